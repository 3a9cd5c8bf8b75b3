package dalnevio.com.salesfokuz.pojo;

/**
 * One lead of the organisation-wide lead search.
 */
public class Lead_Org {
    String id;
    String title;
    String organisation;
    String location;
    String lead_stage;
    String created;

    public Lead_Org(String id, String title, String organisation, String location,
            String lead_stage, String created) {
        this.id = id;
        this.title = title;
        this.organisation = organisation;
        this.location = location;
        this.lead_stage = lead_stage;
        this.created = created;
    }

    public String getTitle() {
        return title;
    }

    public String getLocation() {
        return location;
    }

    public String getLead_stage() {
        return lead_stage;
    }

    public String getCreated() {
        return created;
    }
}
