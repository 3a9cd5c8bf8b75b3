package dalnevio.com.salesfokuz.pojo;

/**
 * One lead in the lead lists and search results.
 */
public class Details_Lead {
    String pkid;
    String date;
    String time;
    String status;
    String title;
    String phno;
    String email;
    String contact_person;
    String lead_stage;

    public Details_Lead(String pkid, String date, String time, String status, String title,
            String phno, String email, String contact_person, String lead_stage) {
        this.pkid = pkid;
        this.date = date;
        this.time = time;
        this.status = status;
        this.title = title;
        this.phno = phno;
        this.email = email;
        this.contact_person = contact_person;
        this.lead_stage = lead_stage;
    }

    public String getPkid() {
        return pkid;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }

    public String getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public String getPhno() {
        return phno;
    }

    public String getEmail() {
        return email;
    }

    public String getLead_stage() {
        return lead_stage;
    }
}
