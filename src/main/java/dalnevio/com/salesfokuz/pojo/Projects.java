package dalnevio.com.salesfokuz.pojo;

/**
 * One product of a lead as kept in the local projects table.
 */
public class Projects {
    String id;
    String project_name;

    public Projects(String id, String project_name) {
        this.id = id;
        this.project_name = project_name;
    }

    public String getId() {
        return id;
    }

    public String getProject_name() {
        return project_name;
    }
}
