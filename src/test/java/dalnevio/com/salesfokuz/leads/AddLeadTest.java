package dalnevio.com.salesfokuz.leads;

import android.widget.Spinner;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import dalnevio.com.salesfokuz.MainActivity;

import dalnevio.com.salesfokuz.R;
import dalnevio.com.salesfokuz.activity.Add_Lead;
import dalnevio.com.salesfokuz.activity.Leads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class AddLeadTest extends LeadsTestBase {

    /** The add button's form sends the lead with its source, sub source and product; the list then shows it. */
    @Test
    public void addedLeadShowsInTheList() throws Exception {
        Leads leads = openLeads(signIn());
        click(leads, R.id.lead_add);
        final Add_Lead add = started(Add_Lead.class);
        type(add, R.id.title_textinput_lead, "Inverter for Green Farms");
        type(add, R.id.contact_nametextinput, "Meera Das");
        type(add, R.id.phno_nametextinput, "9847098470");
        pick(add.findViewById(R.id.spinner_lead_source), "Website");
        waitFor("the sub sources", () -> add.findViewById(R.id.lead_source_layout2).isShown());
        // The sub sources of Website behind the "Select Sub Source" row: Contact form, Live chat.
        ((Spinner) add.findViewById(R.id.spinner_lead_source_sub)).setSelection(2);
        pick(add.findViewById(R.id.spinner_lead), "Inverter 5kVA");
        click(add, R.id.exp_add);
        confirm("Success");
        assertTrue(add.isFinishing());

        leadsScreen.pause().resume();
        // The reload builds a new pager, so the list is looked up again on each try.
        waitFor("the new lead", () -> rowTexts(leads.findViewById(R.id.my_recycler_view_leadall), R.id.lead_list_title).contains("Inverter for Green Farms"));
        JSONObject row = api("LeadList", new JSONObject().put("type", "All")).getJSONObject("lead").getJSONArray("data").getJSONObject(0);
        JSONObject lead = lead(row.getString("_id"));
        assertEquals("Live chat", lead.getString("leadsource_subcategory_name"));
        assertEquals("12", lead.getJSONArray("products").getJSONObject(0).getString("id"));
    }

    /** The form asks for a title first, and a lead the server already has is answered "Lead already Added". */
    @Test
    public void missingTitleIsAskedForAndADuplicateIsRefused() throws Exception {
        MainActivity home = signIn();
        addLead("Solar for Hotel Sea View");
        Leads leads = openLeads(home);
        click(leads, R.id.lead_add);
        Add_Lead add = started(Add_Lead.class);
        type(add, R.id.contact_nametextinput, "Ravi Menon");
        type(add, R.id.phno_nametextinput, "9847012345");
        click(add, R.id.exp_add);
        assertEquals("Lead Title required: null", dialogText());

        type(add, R.id.title_textinput_lead, "Solar for Hotel Sea View");
        // A hyphen, a digit and more than one dot in the domain are fine: the form goes to the server.
        type(add, R.id.mail_nametextinput, "ravi@mail-2.example.co.in");
        pick(add.findViewById(R.id.spinner_lead_source), "Walk-in");
        pick(add.findViewById(R.id.spinner_lead), "Solar Panel 300W");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        click(add, R.id.exp_add);
        waitFor("the server's answer", () -> dialogText().equals("Oops..: Lead already Added"));
        assertEquals(1, api("LeadList", new JSONObject().put("type", "All")).getJSONObject("lead").getInt("total"));
    }
}
