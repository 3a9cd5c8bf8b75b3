package dalnevio.com.salesfokuz.pojo;

/**
 * One upcoming activity in the today / week / month / pending lists; title is its
 * description.
 */
public class Upcoming_Activity {
    String pkid;
    String dat;
    String title;
    String place;
    String activity_type;
    String phno;
    String email;
    String lead_id;
    String lead_title;

    public Upcoming_Activity(String pkid, String dat, String title, String place,
            String activity_type, String phno, String email, String lead_id, String lead_title) {
        this.pkid = pkid;
        this.dat = dat;
        this.title = title;
        this.place = place;
        this.activity_type = activity_type;
        this.phno = phno;
        this.email = email;
        this.lead_id = lead_id;
        this.lead_title = lead_title;
    }

    public String getPkid() {
        return pkid;
    }

    public String getDat() {
        return dat;
    }

    public String getTitle() {
        return title;
    }

    public String getPlace() {
        return place;
    }

    public String getActivity_type() {
        return activity_type;
    }

    public String getLead_title() {
        return lead_title;
    }
}
