package dalnevio.com.salesfokuz.activities;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Spinner;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Calendar;

import dalnevio.com.salesfokuz.MainActivity;
import dalnevio.com.salesfokuz.R;
import dalnevio.com.salesfokuz.activity.Activity_Upcominglist;
import dalnevio.com.salesfokuz.activity.Add_Activity;
import dalnevio.com.salesfokuz.activity.Call_details;
import dalnevio.com.salesfokuz.activity.Complete_Activity;
import dalnevio.com.salesfokuz.activity.Meeting_Reschedule;
import dalnevio.com.salesfokuz.activity.Meeting_details;

import static org.junit.Assert.assertEquals;

public class ActivityRulesTest extends ActivitiesBase {

    /** With nothing scheduled the Pending tab shows its empty view; losing the network warns. */
    @Test
    public void upcomingListsEmptyAndOffline() throws Exception {
        MainActivity home = signIn();
        home.findViewById(R.id.view_all).performClick();
        Activity_Upcominglist screen = started(Activity_Upcominglist.class);
        waitFor("the counts", () -> text(screen, R.id.activity_total_txt).equals("0"));
        waitFor("the empty pending tab", () -> screen.findViewById(R.id.pendinglist_no_data).getVisibility() == View.VISIBLE);

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor("the offline warning", () -> dialogText().startsWith("No Internet Connection"));
        android.content.Context owner = ShadowDialog.getLatestDialog().getContext();
        while (owner instanceof android.content.ContextWrapper && !(owner instanceof android.app.Activity)) {
            owner = ((android.content.ContextWrapper) owner).getBaseContext();
        }
        assertEquals(screen, owner);
    }

    /** Add_Activity asks for a date first, and for an e-mail address when the type is e-mail. */
    @Test
    public void addActivityValidatesDateAndMail() throws Exception {
        signIn();
        Bundle b = new Bundle();
        b.putString("pk_id", addLead("Rao Traders order"));
        b.putString("lead_stage", "New");
        Add_Activity add = Robolectric.buildActivity(Add_Activity.class,
                new Intent(RuntimeEnvironment.getApplication(), Add_Activity.class).putExtra("lead", b)).setup().get();
        type(add, R.id.autocomp3, "Asha Rao");
        type(add, R.id.editText_desc, "Send the brochure");
        click(add, R.id.next_stage);
        assertEquals("Please select a Date: null", dialogText());

        ((Spinner) add.findViewById(R.id.spinner_add_activity)).setSelection(2);
        Calendar today = Calendar.getInstance();
        click(add, R.id.date_txt_lead_act);
        pickDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        click(add, R.id.time_txt_lead_act);
        pickTime(23, 58);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        click(add, R.id.next_stage);
        assertEquals("Email is required: null", dialogText());
    }

    /** A reschedule needs a new date or time. */
    @Test
    public void rescheduleNeedsANewDateOrTime() throws Exception {
        signIn();
        String meeting = addActivity(addLead("Rao Traders order"), "meeting", inHours(2));
        Meeting_details details = openActivity(Meeting_details.class, meeting);
        waitFor("the meeting", () -> text(details, R.id.next_stage).equals("Punch In Meeting"));
        click(details, R.id.fab2);
        Meeting_Reschedule resch = started(Meeting_Reschedule.class);
        click(resch, R.id.next_stage);
        assertEquals("Select a new Date/Time: null", dialogText());
    }

    /** Punching in at a meeting before the day's punch-in offers the punch-in from where the phone is, then punches the meeting. */
    @Test
    public void meetingPunchPunchesTheDayInFirst() throws Exception {
        signIn();
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(12.9716);
        here.setLongitude(77.5946);
        here.setTime(System.currentTimeMillis());
        Shadows.shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .simulateLocation(here);
        String meeting = addActivity(addLead("Rao Traders order"), "meeting", inHours(1));
        Meeting_details details = openActivity(Meeting_details.class, meeting);
        waitFor("the meeting", () -> text(details, R.id.next_stage).equals("Punch In Meeting"));

        click(details, R.id.next_stage);
        waitFor("the day's punch-in prompt", () -> dialogText().startsWith("Device not Punched In!"));
        tapDialog(true);
        waitFor("the day's punch-in", () -> dialogText().startsWith("Success!"));
        tapDialog(true);
        waitFor("the meeting punch-in", () -> text(details, R.id.next_stage).equals("Punch Out Meeting"));
        assertEquals("2", details(meeting).getJSONObject("activity_details").getString("status"));
        // The day's punch is sent from where the phone is, not from the meeting's place.
        assertEquals("12.9716", server.punches().get(0).getString("latitude"));
    }

    /** Completing needs feedback; nothing is sent without it. */
    @Test
    public void completeNeedsFeedback() throws Exception {
        signIn();
        String call = addActivity(addLead("Rao Traders order"), "call", inHours(1));
        Call_details details = openActivity(Call_details.class, call);
        waitFor("the call", () -> text(details, R.id.contact_txt_com).equals("Asha Rao"));
        click(details, R.id.next_stage);
        tapDialog(true);
        Complete_Activity complete = started(Complete_Activity.class);
        complete.complete_meeting(null);
        assertEquals("Enter Feedback: null", dialogText());
        assertEquals("1", details(call).getJSONObject("activity_details").getString("status"));
    }
}
