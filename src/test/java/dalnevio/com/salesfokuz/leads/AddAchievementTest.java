package dalnevio.com.salesfokuz.leads;

import android.support.design.widget.TabLayout;
import android.view.ViewGroup;

import org.json.JSONObject;
import org.junit.Test;

import java.util.Arrays;

import dalnevio.com.salesfokuz.MainActivity;
import dalnevio.com.salesfokuz.R;
import dalnevio.com.salesfokuz.activity.Add_achievements;
import dalnevio.com.salesfokuz.activity.Lead_Details;
import dalnevio.com.salesfokuz.fragments.Achievements_Listview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class AddAchievementTest extends LeadsTestBase {

    /** Sales added to a lead show in its Sales tab when its details come back. */
    @Test
    public void addedSalesShowInTheSalesTab() throws Exception {
        MainActivity home = signIn();
        addLead("Inverters for City Mall");
        Lead_Details details = openDetails(home, "Inverters for City Mall");
        click(details, R.id.add_acheivemnts);
        final Add_achievements add = started(Add_achievements.class);
        pick(add.findViewById(R.id.spinner_product), "Inverter 5kVA");
        type(add, R.id.product_value_edittext, "12000");
        click(add, R.id.add_product);
        pick(add.findViewById(R.id.spinner_product), "Battery Pack 150Ah");
        type(add, R.id.product_value_edittext, "3000");
        click(add, R.id.add_product);
        click(add, R.id.exp_add_close_lead);
        confirm("Success");
        assertTrue(add.isFinishing());

        detailsScreen.pause().resume();
        waitFor("the details", () -> details.findViewById(R.id.coordinator_lead_details).isShown());
        ((TabLayout) details.findViewById(R.id.tabs_lead_details)).getTabAt(2).select();
        assertEquals(Arrays.asList("Battery Pack 150Ah", "Inverter 5kVA"), pageRows(details, Achievements_Listview.class,
                R.id.my_recycler_view__activty_sch, R.id.activity_list_title));
    }

    /** A product is added once, an amount of only "." is refused, and an amount typed but not added as a row is pointed out before sending. */
    @Test
    public void duplicateProductsAndUnaddedAmountsAreRefused() throws Exception {
        MainActivity home = signIn();
        String id = addLead("Inverters for Bus Depot");
        Lead_Details details = openDetails(home, "Inverters for Bus Depot");
        click(details, R.id.add_acheivemnts);
        Add_achievements add = started(Add_achievements.class);
        pick(add.findViewById(R.id.spinner_product), "Inverter 5kVA");
        type(add, R.id.product_value_edittext, ".");
        click(add, R.id.add_product);
        assertEquals("Please enter a valid amount: null", dialogText());
        assertEquals(0, ((ViewGroup) add.findViewById(R.id.linearLayoutForm)).getChildCount());
        type(add, R.id.product_value_edittext, "12000");
        click(add, R.id.add_product);
        type(add, R.id.product_value_edittext, "500");
        click(add, R.id.add_product);
        assertEquals("Product already added: null", dialogText());
        click(add, R.id.exp_add_close_lead);
        assertEquals("Please add Inverter 5kVA to the cart: null", dialogText());
        assertEquals(216 + "", api("ActivityList", new JSONObject().put("lead_id", id).put("type", "achievement"))
                .getString("response_code"));
    }
}
