package dalnevio.com.salesfokuz.pojo;

/**
 * One activity (call, meeting, e-mail …) in the activity lists; punch_status is the meeting's
 * punch state where the list has one, otherwise "null".
 */
public class Details_Activity {
    String pk_id;
    String title;
    String loc;
    String datetime;
    String activity_type;
    String status;
    String phno;
    String email;
    String punch_status;

    public Details_Activity(String pk_id, String title, String loc, String datetime,
            String activity_type, String status, String phno, String email, String punch_status) {
        this.pk_id = pk_id;
        this.title = title;
        this.loc = loc;
        this.datetime = datetime;
        this.activity_type = activity_type;
        this.status = status;
        this.phno = phno;
        this.email = email;
        this.punch_status = punch_status;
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

    public String getPhno() {
        return phno;
    }

    public String getEmail() {
        return email;
    }

    public String getPunch_status() {
        return punch_status;
    }
}
