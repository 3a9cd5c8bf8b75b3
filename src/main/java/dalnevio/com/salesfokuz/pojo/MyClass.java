package dalnevio.com.salesfokuz.pojo;

/**
 * One product in the searchable product spinner; selected marks the chosen one.
 */
public class MyClass {
    String id;
    String title;
    boolean selected;

    public MyClass(String id, String title) {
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
