package dalnevio.com.salesfokuz.activities;

import android.widget.Spinner;

import org.json.JSONObject;
import org.junit.Test;

import dalnevio.com.salesfokuz.R;
import dalnevio.com.salesfokuz.activity.Add_Activity;
import dalnevio.com.salesfokuz.activity.Call_details;
import dalnevio.com.salesfokuz.activity.Complete_Activity;

import static org.junit.Assert.assertEquals;

public class CompleteDeleteTest extends ActivitiesBase {

    private Call_details callScreen(String id) throws Exception {
        Call_details details = openActivity(Call_details.class, id);
        waitFor("the call", () -> text(details, R.id.contact_txt_com).equals("Asha Rao"));
        return details;
    }

    /** Completes the call through the given button of Call_details' dialog, up to the answer. */
    private void complete(String call, String button) throws Exception {
        click(callScreen(call), R.id.next_stage);
        tapDialog(button.equals("Complete"));
        Complete_Activity complete = started(Complete_Activity.class);
        ((Spinner) complete.findViewById(R.id.spinner_close_lead)).setSelection(1);
        click(complete, R.id.radioButton_update_lead1);
        type(complete, R.id.feedback_txt, "Agreed to a trial");
        complete.complete_meeting(null);
        waitFor("the answer", () -> dialogText().contains("Activity Completed"));
    }

    /** A completed call leaves the pending list and counts, and shows as completed. */
    @Test
    public void aCompletedCallLeavesTheUpcomingListsAndShowsAsCompleted() throws Exception {
        signIn();
        String lead = addLead("Rao Traders order");
        String call = addActivity(lead, "call", inHours(-1));
        complete(call, "Complete");

        assertEquals("216", api("UpcommingActivity", new JSONObject().put("type", "Pending")).getString("response_code"));
        JSONObject counts = api("ActivityCount", new JSONObject());
        assertEquals("0", counts.getString("pending_activity"));
        assertEquals("1", counts.getString("completed_activity"));
        JSONObject done = details(call);
        assertEquals("4", done.getJSONObject("activity_details").getString("status"));
        assertEquals("Agreed to a trial", done.getJSONObject("activity_details").getString("feedback"));
        assertEquals("Hot", done.getJSONObject("lead").getString("lead_status"));
        assertEquals("Inprogress", done.getJSONObject("lead").getString("lead_stage"));
        assertEquals(call, api("ActivityList", new JSONObject().put("lead_id", lead).put("type", "completed"))
                .getJSONObject("lead").getJSONArray("data").getJSONObject(0).getString("_id"));
    }

    /** "Complete & Create" completes the call, and its OK opens Add_Activity for the call's lead. */
    @Test
    public void completeAndCreateOpensAddActivityForTheLead() throws Exception {
        signIn();
        String lead = addLead("Rao Traders order");
        complete(addActivity(lead, "call", inHours(-1)), "Complete & Create");
        tapDialog(true);
        assertEquals(lead, started(Add_Activity.class).getIntent().getBundleExtra("lead").getString("pk_id"));
    }

    /** A deleted call is gone from the server. */
    @Test
    public void aCallIsDeleted() throws Exception {
        signIn();
        String call = addActivity(addLead("Rao Traders order"), "call", inHours(1));
        Call_details details = callScreen(call);
        click(details, R.id.del_activity);
        tapDialog(true);
        waitFor("the answer", () -> details(call).getString("response_code").equals("216"));
        assertEquals("0", api("ActivityCount", new JSONObject()).getString("total_activity"));
    }
}
