package dalnevio.com.salesfokuz.pojo;

/**
 * One sub source of a lead source as kept in the local table; active 1 is active.
 */
public class Lead_Source_Sub {
    String id;
    String name;
    int active;

    public Lead_Source_Sub(String id, String name, int active) {
        this.id = id;
        this.name = name;
        this.active = active;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getActive() {
        return active;
    }
}
