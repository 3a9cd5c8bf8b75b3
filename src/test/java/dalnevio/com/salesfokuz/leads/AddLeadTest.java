package dalnevio.com.salesfokuz.leads;

import android.support.v7.widget.RecyclerView;
import android.widget.Spinner;

import org.json.JSONObject;
import org.junit.Test;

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
        final RecyclerView list = leads.findViewById(R.id.my_recycler_view_leadall);
        waitFor("the new lead", () -> rowTexts(list, R.id.lead_list_title).contains("Inverter for Green Farms"));
        JSONObject row = api("LeadList", new JSONObject().put("type", "All")).getJSONObject("lead").getJSONArray("data").getJSONObject(0);
        JSONObject lead = lead(row.getString("_id"));
        assertEquals("Live chat", lead.getString("leadsource_subcategory_name"));
        assertEquals("12", lead.getJSONArray("products").getJSONObject(0).getString("id"));
    }
}
