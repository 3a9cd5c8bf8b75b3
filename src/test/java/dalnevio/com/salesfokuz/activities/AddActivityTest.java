package dalnevio.com.salesfokuz.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.Spinner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Calendar;

import dalnevio.com.salesfokuz.R;
import dalnevio.com.salesfokuz.activity.Add_Activity;
import dalnevio.com.salesfokuz.activity.Lead_Details;

import static org.junit.Assert.assertEquals;

public class AddActivityTest extends ActivitiesBase {

    /** Lead_Details opened as the lead list opens it: Bundle "lead" {pk_id}. */
    private static ActivityController<Lead_Details> leadDetails(String leadId) {
        Bundle b = new Bundle();
        b.putString("pk_id", leadId);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Lead_Details.class).putExtra("lead", b);
        return Robolectric.buildActivity(Lead_Details.class, intent).setup();
    }

    private static int scheduled(Lead_Details screen) {
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.my_recycler_view__activty_sch);
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /** A meeting added from the lead's details shows in its Scheduled tab and in today's list. */
    @Test
    public void aMeetingAddedFromTheLeadShowsInItsScheduledTabAndTheUpcomingLists() throws Exception {
        signIn();
        String lead = addLead("Rao Traders order");
        ActivityController<Lead_Details> details = leadDetails(lead);
        waitFor("the lead", () -> ((android.widget.TextView) details.get().findViewById(R.id.title_lead_details)).getText().toString().equals("Rao Traders order"));
        click(details.get(), R.id.activity_add);
        Add_Activity add = started(Add_Activity.class);

        ((Spinner) add.findViewById(R.id.spinner_add_activity)).setSelection(1);
        waitFor("the place field", () -> add.findViewById(R.id.linear_8).getVisibility() == android.view.View.VISIBLE);
        type(add, R.id.autocomp3, "Asha Rao");
        type(add, R.id.phno_nametextinput_addact, "9876543210");
        type(add, R.id.editText_desc, "Show the demo");
        type(add, R.id.autocomp2, "MG Road");
        Calendar today = Calendar.getInstance();
        click(add, R.id.date_txt_lead_act);
        pickDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        click(add, R.id.time_txt_lead_act);
        pickTime(23, 59);
        click(add, R.id.next_stage);
        waitFor("the answer", () -> dialogText().contains("Activity Added"));

        JSONObject todays = api("UpcommingActivity", new JSONObject().put("type", "Today"));
        JSONArray rows = todays.getJSONObject("activity").getJSONArray("data");
        assertEquals(1, rows.length());
        assertEquals("meeting", rows.getJSONObject(0).getString("activity_type"));
        assertEquals("MG Road", rows.getJSONObject(0).getString("place"));
        assertEquals(lead, rows.getJSONObject(0).getJSONObject("lead").getString("_id"));

        details.pause().stop().restart().start().resume();
        waitFor("the scheduled tab", () -> scheduled(details.get()) == 1);
    }
}
