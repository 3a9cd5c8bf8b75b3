package dalnevio.com.salesfokuz.search;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.json.JSONObject;

import dalnevio.com.salesfokuz.ServerTest;

/**
 * Helpers for the search tests: leads and activities are created through the stand-in's own
 * AddLead/AddActivity endpoints with the signed-in device's credentials, and result lists are
 * read off their RecyclerView.
 */
abstract class SearchTest extends ServerTest {

    /** A new lead with the given title and status (Hot, Warm, Cold), as Add_Lead sends it; returns its id. */
    protected String addLead(String title, String status) throws Exception {
        return api("AddLead", new JSONObject().put("title", title).put("lead_stage", "New").put("lead_status", status)
                .put("contact_person", "Ravi").put("phone", "98" + Math.abs(title.hashCode()))
                .put("email", "").put("organisation", title + " Ltd").put("location", "Kochi"))
                .getString("lead_id");
    }

    /** Closes the lead as Completed or Failed, as Close_Lead does. */
    protected void closeLead(String leadId, String stage) throws Exception {
        api("CompleteLead", new JSONObject().put("lead_id", leadId).put("status", stage).put("feedback", "done"));
    }

    /** An activity of the lead, of type call, email or meeting, on the given date (dd-MM-yyyy). */
    protected String addActivity(String leadId, String type, String description, String date) throws Exception {
        return api("AddActivity", new JSONObject().put("lead_id", leadId).put("activity_type", type)
                .put("date", date).put("time", "10:30 AM").put("description", description).put("place", "Office")
                .put("phone", "9812345678").put("email", "ravi@example.com").put("contact_person", "Ravi"))
                .getString("activity_id");
    }

    /** The rows a result list shows, once it shows any. */
    protected RecyclerView rows(final Activity screen, int listId) throws Exception {
        final RecyclerView list = (RecyclerView) screen.findViewById(listId);
        waitFor("the result rows", () -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            return list.getChildCount() > 0;
        });
        return list;
    }

    /** The text of the view id inside each row, in order. */
    protected static String texts(RecyclerView list, int id) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.append(i == 0 ? "" : "|").append(((TextView) list.getChildAt(i).findViewById(id)).getText());
        }
        return out.toString();
    }

    /** Taps the row whose view id shows the text. */
    protected static void tapRow(RecyclerView list, int id, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i).findViewById(id)).getText().toString().equals(text)) {
                list.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no row " + text + " in " + texts(list, id));
    }

    /** Taps the button showing the text (the forms' buttons have an onClick but no id). */
    protected static void clickButton(Activity activity, String text) {
        Button button = findButton(activity.getWindow().getDecorView(), text);
        if (button == null) {
            throw new AssertionError("no button " + text);
        }
        button.performClick();
    }

    private static Button findButton(View view, String text) {
        if (view instanceof Button && ((Button) view).getText().toString().equals(text)) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = findButton(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
