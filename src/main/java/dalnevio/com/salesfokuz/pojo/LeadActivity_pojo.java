package dalnevio.com.salesfokuz.pojo;

/**
 * One activity of a lead, with the lead it belongs to.
 */
public class LeadActivity_pojo {
    String pk_id;
    String title;
    String loc;
    String datetime;
    String activity_type;
    String status;
    String phno;
    String email;
    String punch_status;
    String lead_id;
    String lead_title;

    public LeadActivity_pojo(String pk_id, String title, String loc, String datetime,
            String activity_type, String status, String phno, String email, String punch_status,
            String lead_id, String lead_title) {
        this.pk_id = pk_id;
        this.title = title;
        this.loc = loc;
        this.datetime = datetime;
        this.activity_type = activity_type;
        this.status = status;
        this.phno = phno;
        this.email = email;
        this.punch_status = punch_status;
        this.lead_id = lead_id;
        this.lead_title = lead_title;
    }

    public String getPk_id() {
        return pk_id;
    }

    public String getTitle() {
        return title;
    }

    public String getLoc() {
        return loc;
    }

    public String getDatetime() {
        return datetime;
    }

    public String getActivity_type() {
        return activity_type;
    }

    public String getStatus() {
        return status;
    }

    public String getLead_title() {
        return lead_title;
    }
}
