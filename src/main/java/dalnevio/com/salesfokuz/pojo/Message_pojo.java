package dalnevio.com.salesfokuz.pojo;

/**
 * One message from the office in the message inbox; status "0" unread, "1" read.
 */
public class Message_pojo {
    String pkid;
    String sendby;
    String message;
    String datetime;
    String status;

    public Message_pojo(String pkid, String sendby, String message, String datetime,
            String status) {
        this.pkid = pkid;
        this.sendby = sendby;
        this.message = message;
        this.datetime = datetime;
        this.status = status;
    }

    public String getPkid() {
        return pkid;
    }

    public String getSendby() {
        return sendby;
    }

    public String getMessage() {
        return message;
    }

    public String getDatetime() {
        return datetime;
    }

    public String getStatus() {
        return status;
    }
}
