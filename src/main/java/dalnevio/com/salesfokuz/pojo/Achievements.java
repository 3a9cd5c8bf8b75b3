package dalnevio.com.salesfokuz.pojo;

/**
 * One achievement row of a lead: when it was recorded, the product, the amount
 * achieved and its approval status, all kept as the Strings the server sent.
 */
public class Achievements {
    String datetime;
    String product_id;
    String product;
    String pk_id;
    String achieved;
    String status;

    public Achievements(String datetime, String product_id, String product, String pk_id,
            String achieved, String status) {
        this.datetime = datetime;
        this.product_id = product_id;
        this.product = product;
        this.pk_id = pk_id;
        this.achieved = achieved;
        this.status = status;
    }

    public String getDatetime() {
        return datetime;
    }

    public String getProduct() {
        return product;
    }

    public String getAchieved() {
        return achieved;
    }

    public String getStatus() {
        return status;
    }
}
