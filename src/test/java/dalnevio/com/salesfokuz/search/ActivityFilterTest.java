package dalnevio.com.salesfokuz.search;

import android.support.v7.widget.RecyclerView;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import dalnevio.com.salesfokuz.MainActivity;
import dalnevio.com.salesfokuz.R;
import dalnevio.com.salesfokuz.activity.Activity_filter_result;
import dalnevio.com.salesfokuz.activity.Call_Details_Results;
import dalnevio.com.salesfokuz.activity.Lead_Filtering;
import dalnevio.com.salesfokuz.activity.Leads;
import dalnevio.com.salesfokuz.activity.Meeting_details;

import static org.junit.Assert.assertEquals;

public class ActivityFilterTest extends SearchTest {

    /** The filter set to activities; a call opens its call details, a meeting the meeting screen. */
    @Test
    public void filterActivitiesAndOpenCallAndMeeting() throws Exception {
        MainActivity home = signIn();
        String lead = addLead("Acme pumps", "Hot");
        addActivity(lead, "call", "Call about pumps", "10-01-2030");
        addActivity(lead, "meeting", "Meet the buyer", "12-01-2030");

        Lead_Filtering filter = openFilter(home);
        ((Spinner) filter.findViewById(R.id.spinner_search_sp)).setSelection(1);
        waitFor("the activity rows", () -> filter.findViewById(R.id.relative_filter4).getVisibility() == View.VISIBLE);
        clickButton(filter, "Search");

        Activity_filter_result results = started(Activity_filter_result.class);
        RecyclerView list = rows(results, R.id.my_recycler_view_act_filter);
        assertEquals("Meet the buyer|Call about pumps", texts(list, R.id.activity_list_title));
        tapRow(list, R.id.activity_list_title, "Call about pumps");
        Call_Details_Results call = started(Call_Details_Results.class);
        waitFor("the call's details", () -> LeadFilterTest.text(call, R.id.desc_txt_com).equals("Call about pumps"));
        tapRow(list, R.id.activity_list_title, "Meet the buyer");
        Meeting_details meeting = started(Meeting_details.class);
        waitFor("the meeting's details", () -> LeadFilterTest.text(meeting, R.id.desc_txt_com).equals("Meet the buyer"));
    }

    /** The type spinner's "Mail" is sent as "email", and only that type comes back. */
    @Test
    public void activityTypeFilterKeepsOnlyThatType() throws Exception {
        MainActivity home = signIn();
        String lead = addLead("Acme pumps", "Hot");
        addActivity(lead, "call", "Call about pumps", "10-01-2030");
        addActivity(lead, "email", "Mail the brochure", "11-01-2030");

        Lead_Filtering filter = openFilter(home);
        ((Spinner) filter.findViewById(R.id.spinner_search_sp)).setSelection(1);
        ((Spinner) filter.findViewById(R.id.spinner_act_type_sp)).setSelection(2);
        waitFor("the activity rows", () -> filter.findViewById(R.id.relative_filter4).getVisibility() == View.VISIBLE);
        clickButton(filter, "Search");

        RecyclerView list = rows(started(Activity_filter_result.class), R.id.my_recycler_view_act_filter);
        assertEquals("Mail the brochure", texts(list, R.id.activity_list_title));
    }

    /** A start after the end is refused; a valid period keeps only the activities dated in it. */
    @Test
    public void datePeriodIsCheckedAndNarrowsTheActivities() throws Exception {
        MainActivity home = signIn();
        String lead = addLead("Acme pumps", "Hot");
        addActivity(lead, "call", "Call in January", "10-01-2030");
        addActivity(lead, "call", "Call in March", "10-03-2030");

        Lead_Filtering filter = openFilter(home);
        ((Spinner) filter.findViewById(R.id.spinner_search_sp)).setSelection(1);
        pickDate(filter, R.id.start_date_relative, 2030, 1, 1);
        pickDate(filter, R.id.end_date_relative, 2029, 12, 1);
        assertEquals("01-01-2030", LeadFilterTest.text(filter, R.id.start_date_txt));
        clickButton(filter, "Search");
        assertEquals("Enter a valid date period: null", dialogText());

        pickDate(filter, R.id.end_date_relative, 2030, 1, 31);
        clickButton(filter, "Search");
        RecyclerView list = rows(started(Activity_filter_result.class), R.id.my_recycler_view_act_filter);
        assertEquals("Call in January", texts(list, R.id.activity_list_title));
    }

    /** Taps a date row and sets the picker it opens, as a user does. */
    private void pickDate(Lead_Filtering filter, int row, int year, int month, int day) throws Exception {
        click(filter, row);
        waitFor("the date picker", () -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog
                && ShadowDialog.getLatestDialog().isShowing());
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month - 1, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the picker to close", () -> !picker.isShowing());
    }

    /** Home, the Leads tile, its search button. */
    static Lead_Filtering openFilter(MainActivity home) {
        click(home, R.id.lead);
        click(started(Leads.class), R.id.lead_search);
        return started(Lead_Filtering.class);
    }
}
