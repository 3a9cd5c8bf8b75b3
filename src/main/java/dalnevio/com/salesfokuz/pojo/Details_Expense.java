package dalnevio.com.salesfokuz.pojo;

/**
 * One expense claim in the expense lists.
 */
public class Details_Expense {
    String pkid;
    String dat;
    String desc;
    String amount;
    String status;

    public Details_Expense(String pkid, String dat, String desc, String amount, String status) {
        this.pkid = pkid;
        this.dat = dat;
        this.desc = desc;
        this.amount = amount;
        this.status = status;
    }

    public String getPkid() {
        return pkid;
    }

    public String getDat() {
        return dat;
    }

    public String getDesc() {
        return desc;
    }

    public String getAmount() {
        return amount;
    }
}
