package dalnevio.com.salesfokuz.pojo;

/**
 * One product as kept in the local products table.
 */
public class Products {
    String id;
    String name;

    public Products(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
