package dalnevio.com.salesfokuz.pojo;

/**
 * One leave request in the leave lists: dat is the from date, dat2 the to date, title the
 * reason.
 */
public class Details_Leave {
    String pk_id;
    String dat;
    String dat2;
    String title;
    String status;

    public Details_Leave(String pk_id, String dat, String dat2, String title, String status) {
        this.pk_id = pk_id;
        this.dat = dat;
        this.dat2 = dat2;
        this.title = title;
        this.status = status;
    }

    public String getPk_id() {
        return pk_id;
    }

    public String getDat() {
        return dat;
    }

    public String getDat2() {
        return dat2;
    }

    public String getTitle() {
        return title;
    }
}
