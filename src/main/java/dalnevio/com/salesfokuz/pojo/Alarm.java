/*
 * Holds four strings describing one meeting alarm: a meeting id, an event id, a meeting name and
 * an alarm flag. The constructor sets all four, and each has a getter and a setter with no checks.
 */
package dalnevio.com.salesfokuz.pojo;

public class Alarm {
    String meet_id;

    public String getMeet_id() {
        return meet_id;
    }

    public void setMeet_id(String meet_id) {
        this.meet_id = meet_id;
    }

    public String getEvent_id() {
        return event_id;
    }

    public void setEvent_id(String event_id) {
        this.event_id = event_id;
    }

    public String getMeet_name() {
        return meet_name;
    }

    public void setMeet_name(String meet_name) {
        this.meet_name = meet_name;
    }

    public String getIsalarm() {
        return isalarm;
    }

    public void setIsalarm(String isalarm) {
        this.isalarm = isalarm;
    }

    String event_id;
    String meet_name;
    String isalarm;
    /**
     * The arguments are stored in the order given, so a caller that swaps meet_id and event_id
     * gets no error. Null values are kept as they are.
     */
    public Alarm(String meet_id,String event_id,String meet_name,String isalarm){
        this.meet_id=meet_id;

        this.event_id=event_id;
        this.meet_name=meet_name;
        this.isalarm=isalarm;


    }

}
