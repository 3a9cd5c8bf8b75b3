package dalnevio.com.salesfokuz;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;

import dalnevio.com.salesfokuz.activity.Activity_Upcominglist;
import dalnevio.com.salesfokuz.activity.Expense_list;
import dalnevio.com.salesfokuz.activity.Lead_Search_Org;
import dalnevio.com.salesfokuz.activity.Leads;
import dalnevio.com.salesfokuz.activity.Leave_List;
import dalnevio.com.salesfokuz.activity.Messages_notifications;
import dalnevio.com.salesfokuz.activity.Product_list;
import dalnevio.com.salesfokuz.activity.Profile;
import dalnevio.com.salesfokuz.activity.RequestFeature;
import dalnevio.com.salesfokuz.activity.Target;
import dalnevio.com.salesfokuz.manager.Datavalues;
import dalnevio.com.salesfokuz.manager.VersionManager;

import static org.junit.Assert.assertEquals;

/**
 * The home screen: MainActivity with DashBoard, the version report and the drawer.
 */
public class HomeTest extends ServerTest {

    @Test
    public void homeShowsWhatDashboardReturns() throws Exception {
        MainActivity home = signIn();
        JSONObject lead = api("AddLead", new JSONObject().put("title", "Rooftop solar").put("phone", "9000011111"));
        api("AddActivity", new JSONObject().put("lead_id", lead.getString("lead_id")).put("activity_type", "call")
                .put("description", "Call the owner")
                .put("date", new SimpleDateFormat("dd-MM-yyyy 23:30:00", Locale.US).format(new Date())));
        // A fresh home screen asks Dashboard again.
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        final MainActivity shown = home;
        final RecyclerView activities = (RecyclerView) shown.findViewById(R.id.horizontal_recycler_view);
        waitFor("today's activity", () -> activities.getAdapter() != null && activities.getAdapter().getItemCount() == 1);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("\u20b9 100000", ((TextView) shown.findViewById(R.id.target_count)).getText().toString());
        assertEquals("Welcome, Asha Nair", ((TextView) shown.findViewById(R.id.profile_click)).getText().toString());
        assertEquals("1", new Datavalues(shown).get_set_msg_count());
    }

    @Test
    public void aChangedVersionIsReported() throws Exception {
        MainActivity home = signIn();
        final Datavalues dv = new Datavalues(home);
        dv.setAppVersionCode("versionCode", "0");
        Robolectric.buildActivity(MainActivity.class).setup();
        final String code = new VersionManager(home).getVersionCode();
        waitFor("the version reported", () -> code.equals(dv.getAppVersionCode()));
    }

    @Test
    public void theDrawerOpensEachSection() throws Exception {
        Class<?>[] sections = {Leads.class, Activity_Upcominglist.class, Leave_List.class, Expense_list.class,
                Target.class, Product_list.class, Profile.class, Messages_notifications.class,
                Lead_Search_Org.class, RequestFeature.class};
        MainActivity home = signIn();
        for (int i = 0; i < sections.length; i++) {
            home.nav_click(i + 2);
            Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(sections[i].getName(), next.getComponent().getClassName());
        }
    }

}
