package dalnevio.com.salesfokuz.activities;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import dalnevio.com.salesfokuz.ServerTest;

/**
 * Helpers for the activity tests: requests to the stand-in with the signed-in device's
 * credentials (from the app's "Trinity" prefs), and the screens opened with the intents the
 * app's lists send.
 */
public abstract class ActivitiesBase extends ServerTest {

    protected String addLead(String title) throws Exception {
        return api("AddLead", new JSONObject().put("title", title).put("contact_person", "Asha Rao")
                .put("phone", "9876543210").put("email", "asha@example.com").put("lead_stage", "New")
                .put("organisation", "Rao Traders HQ").put("designation", "Director")
                .put("lead_status", "Warm")).getString("lead_id");
    }

    /** Schedules an activity of the lead at a time "dd-MM-yyyy HH:mm:ss". */
    protected String addActivity(String leadId, String type, String date) throws Exception {
        return api("AddActivity", new JSONObject().put("lead_id", leadId).put("activity_type", type)
                .put("date", date).put("description", "Demo of the app").put("contact_person", "Asha Rao")
                .put("phone", "9876543210").put("email", "asha@example.com").put("organisation", "Rao Traders")
                .put("designation", "Owner").put("place", type.equals("meeting") ? "MG Road" : "")
                .put("latitude", type.equals("meeting") ? "12.97" : "0.0")
                .put("longitude", type.equals("meeting") ? "77.59" : "0.0")).getString("activity_id");
    }

    protected JSONObject details(String activityId) throws Exception {
        return api("ActivityDetails", new JSONObject().put("activity_id", activityId));
    }

    /** A time from now, as "dd-MM-yyyy HH:mm:ss". */
    protected static String inHours(int hours) {
        return new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.ENGLISH)
                .format(new Date(System.currentTimeMillis() + hours * 3600000L));
    }

    /** A screen opened as the activity lists open it: Bundle "meeting" {pk_id, key}. */
    protected static <T extends Activity> T openActivity(Class<T> type, String activityId) {
        Bundle b = new Bundle();
        b.putString("pk_id", activityId);
        b.putString("key", "lead");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("meeting", b);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Text of a TextView of a screen. */
    protected static String text(Activity screen, int id) {
        return ((android.widget.TextView) screen.findViewById(id)).getText().toString();
    }

    /** Taps the confirm (or cancel) button of the SweetAlertDialog showing. */
    protected static void tapDialog(boolean confirm) {
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(confirm ? cn.pedant.SweetAlert.R.id.confirm_button : cn.pedant.SweetAlert.R.id.cancel_button).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks a date in the date picker dialog that is showing. */
    protected static void pickDate(int year, int month, int day) {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        d.updateDate(year, month, day);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks a time in the time picker dialog that is showing. */
    protected static void pickTime(int hour, int minute) {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        TimePickerDialog d = (TimePickerDialog) ShadowDialog.getLatestDialog();
        d.updateTime(hour, minute);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }
}
