package dalnevio.com.salesfokuz.pojo;

/**
 * One lead source in the searchable lead source spinner; selected marks the chosen one.
 */
public class My_Class_Source {
    String id;
    String title;
    boolean selected;

    public My_Class_Source(String id, String title) {
        this.id = id;
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
