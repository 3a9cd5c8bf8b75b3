package dalnevio.com.salesfokuz.activities;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CalendarContract;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import dalnevio.com.salesfokuz.Database.DatabaseHandler;
import dalnevio.com.salesfokuz.R;
import dalnevio.com.salesfokuz.activity.Meeting_Reschedule;
import dalnevio.com.salesfokuz.activity.Meeting_alarm;
import dalnevio.com.salesfokuz.activity.Meeting_details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class RescheduleAlarmTest extends ActivitiesBase {

    /** The phone's calendar: keeps the events and reminders inserted. */
    public static class CalendarProvider extends ContentProvider {
        static final List<ContentValues> events = new ArrayList<>();
        static final List<ContentValues> reminders = new ArrayList<>();

        @Override
        public boolean onCreate() {
            events.clear();
            reminders.clear();
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            List<ContentValues> rows = uri.getPath().startsWith("/reminders") ? reminders : events;
            rows.add(values);
            return ContentUris.withAppendedId(uri, rows.size());
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(projection);
            for (ContentValues r : reminders) {
                c.addRow(new Object[]{r.get(CalendarContract.Reminders.MINUTES)});
            }
            return c;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    private Meeting_details meetingScreen(String meeting) throws Exception {
        Meeting_details details = openActivity(Meeting_details.class, meeting);
        waitFor("the meeting", () -> text(details, R.id.next_stage).equals("Punch In Meeting"));
        return details;
    }

    /** Rescheduling keeps the old meeting as rescheduled with the feedback and adds the new one. */
    @Test
    public void aMeetingIsRescheduled() throws Exception {
        signIn();
        String lead = addLead("Rao Traders order");
        String meeting = addActivity(lead, "meeting", inHours(-2));
        click(meetingScreen(meeting), R.id.fab2);
        Meeting_Reschedule resch = started(Meeting_Reschedule.class);

        Calendar next = Calendar.getInstance();
        next.add(Calendar.DAY_OF_MONTH, 1);
        click(resch, R.id.date_txt_lead_act);
        pickDate(next.get(Calendar.YEAR), next.get(Calendar.MONTH), next.get(Calendar.DAY_OF_MONTH));
        click(resch, R.id.time_txt_lead_act);
        pickTime(10, 30);
        type(resch, R.id.editText_feed, "Client was travelling");
        click(resch, R.id.next_stage);
        waitFor("the answer", () -> dialogText().contains("Meeting Rescheduled"));

        JSONObject old = details(meeting).getJSONObject("activity_details");
        assertEquals("6", old.getString("status"));
        assertEquals("Client was travelling", old.getString("feedback"));
        JSONArray scheduled = api("ActivityList", new JSONObject().put("lead_id", lead).put("type", "scheduled"))
                .getJSONObject("lead").getJSONArray("data");
        assertEquals(1, scheduled.length());
        JSONObject moved = scheduled.getJSONObject(0);
        assertEquals("meeting", moved.getString("activity_type"));
        assertEquals("MG Road", moved.getString("place"));
        assertTrue(moved.getString("date"), moved.getString("date").endsWith(" 10:30:00"));
    }

    /** An alarm for a meeting puts an event with a reminder in the calendar and a meetingalarm row. */
    @Test
    public void anAlarmIsSetForAMeeting() throws Exception {
        Robolectric.setupContentProvider(CalendarProvider.class, CalendarContract.AUTHORITY);
        signIn();
        String meeting = addActivity(addLead("Rao Traders order"), "meeting", inHours(30));
        click(meetingScreen(meeting), R.id.fab1);
        Meeting_alarm alarm = started(Meeting_alarm.class);

        Calendar next = Calendar.getInstance();
        next.add(Calendar.DAY_OF_MONTH, 1);
        click(alarm, R.id.calender_txt);
        pickDate(next.get(Calendar.YEAR), next.get(Calendar.MONTH), next.get(Calendar.DAY_OF_MONTH));
        click(alarm, R.id.alarm_txt);
        pickTime(9, 0);
        click(alarm, R.id.set_but);

        assertEquals(1, CalendarProvider.events.size());
        assertEquals("Meeting with Asha Rao", CalendarProvider.events.get(0).getAsString(CalendarContract.Events.TITLE));
        assertEquals("MG Road", CalendarProvider.events.get(0).getAsString(CalendarContract.Events.EVENT_LOCATION));
        assertEquals(1, CalendarProvider.reminders.size());
        assertEquals("1", new DatabaseHandler(alarm).event_id(meeting));
        assertTrue(alarm.isFinishing());
    }

    /** A date picked after the time still puts the event on that day at that time. */
    @Test
    public void anAlarmTakesADatePickedAfterTheTime() throws Exception {
        Robolectric.setupContentProvider(CalendarProvider.class, CalendarContract.AUTHORITY);
        signIn();
        String meeting = addActivity(addLead("Rao Traders order"), "meeting", inHours(30));
        click(meetingScreen(meeting), R.id.fab1);
        Meeting_alarm alarm = started(Meeting_alarm.class);

        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 2);
        click(alarm, R.id.alarm_txt);
        pickTime(9, 0);
        click(alarm, R.id.calender_txt);
        pickDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        click(alarm, R.id.set_but);

        assertEquals(1, CalendarProvider.events.size());
        Calendar at = new GregorianCalendar(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH), 9, 0);
        assertEquals(at.getTime(), new Date(CalendarProvider.events.get(0).getAsLong(CalendarContract.Events.DTSTART)));
    }
}
