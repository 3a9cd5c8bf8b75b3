package dalnevio.com.salesfokuz.leads;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Spinner;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import dalnevio.com.salesfokuz.R;
import dalnevio.com.salesfokuz.activity.Edit_Lead;
import dalnevio.com.salesfokuz.activity.Lead_Details;
import dalnevio.com.salesfokuz.activity.Lead_Details_Search_Results;

import static org.junit.Assert.assertEquals;

public class EditLeadTest extends LeadsTestBase {

    /** The edit form starts from the lead, its pickers come from LeadList's products and sources, and the change is stored. */
    @Test
    public void editedLeadIsStored() throws Exception {
        dalnevio.com.salesfokuz.MainActivity home = signIn();
        String id = addLead("Rooftop for Hill Cafe");
        // A meeting with someone of another company adds a contact to the lead's contact list.
        api("AddActivity", new JSONObject().put("lead_id", id).put("activity_type", "Meeting").put("date", "20-12-2030 10:00")
                .put("description", "Meet the architect").put("contact_person", "Anil Rao").put("organisation", "Rao Architects"));
        Lead_Details details = openDetails(home, "Rooftop for Hill Cafe");
        click(details, R.id.edit_lead);
        final Edit_Lead edit = started(Edit_Lead.class);
        assertEquals("Rooftop for Hill Cafe", LeadDetailsTest.text(edit, R.id.title_textinput_lead));
        assertEquals("Menon Estates", LeadDetailsTest.text(edit, R.id.cmpny_nametextinput));
        type(edit, R.id.title_textinput_lead, "Rooftop for Hill Cafe and Bakery");
        type(edit, R.id.mail_nametextinput, "ravi@menon-estates.co.in");
        edit.contact_lookup(null);
        dalnevio.com.salesfokuz.activities.EditActivityTest.pickContact(edit);
        pick(edit.findViewById(R.id.spinner_lead_source), "Referral");
        // Referral has one sub source behind the "Select Sub Source" row.
        waitFor("the sub sources of Referral", () -> edit.findViewById(R.id.lead_source_layout2).isShown()
                && ((Spinner) edit.findViewById(R.id.spinner_lead_source_sub)).getAdapter() != null
                && ((Spinner) edit.findViewById(R.id.spinner_lead_source_sub)).getAdapter().getCount() == 2);
        ((Spinner) edit.findViewById(R.id.spinner_lead_source_sub)).setSelection(1);
        pick(edit.findViewById(R.id.spinner_lead), "Battery Pack 150Ah");
        edit.add_projects(null);
        click(edit, R.id.exp_add);
        confirm("Success");

        JSONObject lead = lead(id);
        assertEquals("Rooftop for Hill Cafe and Bakery", lead.getString("title"));
        assertEquals("ravi@menon-estates.co.in", lead.getString("email"));
        assertEquals("04842345678", lead.getString("phone"));
        assertEquals("22", lead.getString("lead_source"));
        assertEquals("33", lead.getString("leadsource_subcategory"));
        assertEquals(2, lead.getJSONArray("products").length());
        assertEquals("Menon Estates", lead.getString("organisation"));
    }

    /** A lead in progress, edited from a search result, opens on "In Progress" and saves as it is. */
    @Test
    public void leadInProgressIsSavedWithItsStage() throws Exception {
        dalnevio.com.salesfokuz.MainActivity home = signIn();
        String id = addLead("Rooftop for Hill Cafe");
        // Completing a call moves the lead to the server's "Inprogress".
        String call = api("AddActivity", new JSONObject().put("lead_id", id).put("activity_type", "call")
                .put("date", "20-12-2030 10:00")).getString("activity_id");
        api("CompleteActivity", new JSONObject().put("activity_id", call).put("lead_status", "Complete")
                .put("lead_stage", "Inprogress"));
        // The Leads screen stores the products and sources the edit form offers.
        openLeads(home);
        Bundle b = new Bundle();
        b.putString("pk_id", id);
        Lead_Details_Search_Results details = Robolectric.buildActivity(Lead_Details_Search_Results.class,
                new Intent(RuntimeEnvironment.getApplication(), Lead_Details_Search_Results.class).putExtra("lead", b)).setup().get();
        waitFor("the lead", () -> LeadDetailsTest.text(details, R.id.title_lead_details).equals("Rooftop for Hill Cafe"));
        click(details, R.id.edit_lead);
        Edit_Lead edit = started(Edit_Lead.class);

        // A lead past New is offered: placeholder, "In Progress", Proposal, Negotiation.
        assertEquals(1, ((Spinner) edit.findViewById(R.id.spinner_lead_stage)).getSelectedItemPosition());
        // Website asks for a sub source; Walk-in has none. This screen does not list the lead's products.
        pick(edit.findViewById(R.id.spinner_lead_source), "Walk-in");
        pick(edit.findViewById(R.id.spinner_lead), "Battery Pack 150Ah");
        click(edit, R.id.exp_add);
        confirm("Success");
        assertEquals("Inprogress", lead(id).getString("lead_stage"));
    }
}
