package dalnevio.com.salesfokuz.pojo;

/**
 * One contact person of a lead, as stored in the local contacts table and offered in the
 * contact autocomplete.
 */
public class Contact_Details {
    String id;
    String name;
    String org;
    String design;
    String email;
    String phno;

    public Contact_Details(String id, String name, String org, String design, String email,
            String phno) {
        this.id = id;
        this.name = name;
        this.org = org;
        this.design = design;
        this.email = email;
        this.phno = phno;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getOrg() {
        return org;
    }

    public String getDesign() {
        return design;
    }

    public String getEmail() {
        return email;
    }

    public String getPhno() {
        return phno;
    }
}
