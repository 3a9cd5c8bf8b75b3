package dalnevio.com.salesfokuz.pojo;

/**
 * One product of the organisation; doc is "true" when it has a document, which path points
 * at and file names.
 */
public class Details_Product {
    String product_id;
    String name;
    String desc;
    String doc;
    String path;
    String file;

    public Details_Product(String product_id, String name, String desc, String doc, String path,
            String file) {
        this.product_id = product_id;
        this.name = name;
        this.desc = desc;
        this.doc = doc;
        this.path = path;
        this.file = file;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public String getDoc() {
        return doc;
    }

    public String getPath() {
        return path;
    }

    public String getFile() {
        return file;
    }
}
