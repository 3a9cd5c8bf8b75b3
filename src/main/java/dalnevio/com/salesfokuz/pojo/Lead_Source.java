package dalnevio.com.salesfokuz.pojo;

/**
 * One lead source as kept in the local lead source table; status 1 is active.
 */
public class Lead_Source {
    String id;
    String name;
    int status;

    public Lead_Source(String id, String name, int status) {
        this.id = id;
        this.name = name;
        this.status = status;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getStatus() {
        return status;
    }
}
