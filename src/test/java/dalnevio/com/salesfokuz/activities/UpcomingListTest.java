package dalnevio.com.salesfokuz.activities;

import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import dalnevio.com.salesfokuz.MainActivity;
import dalnevio.com.salesfokuz.R;
import dalnevio.com.salesfokuz.activity.Activity_Upcominglist;

import static org.junit.Assert.assertEquals;

public class UpcomingListTest extends ActivitiesBase {

    private static int rows(Activity_Upcominglist screen, int recyclerId) {
        RecyclerView list = (RecyclerView) screen.findViewById(recyclerId);
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /** Home's "view all" opens the counts and the four tabs, each listing its activities. */
    @Test
    public void homeOpensTheUpcomingActivitiesWithCountsAndTabs() throws Exception {
        MainActivity home = signIn();
        String lead = addLead("Rao Traders order");
        addActivity(lead, "call", inHours(-1));
        addActivity(lead, "meeting", inHours(1));
        String done = addActivity(lead, "email", inHours(-1));
        api("CompleteActivity", new org.json.JSONObject().put("activity_id", done).put("lead_status", "Complete")
                .put("activity_status", "Warm").put("lead_stage", "Inprogress").put("feedback", "sent"));

        home.findViewById(R.id.view_all).performClick();
        final Activity_Upcominglist screen = started(Activity_Upcominglist.class);
        waitFor("the counts", () -> ((TextView) screen.findViewById(R.id.activity_total_txt)).getText().toString().equals("3"));
        assertEquals("1", ((TextView) screen.findViewById(R.id.activity_taken_txt)).getText().toString());
        assertEquals("You have 2 pending activity",
                ((TextView) screen.findViewById(R.id.pending_activity_activitycount)).getText().toString());

        waitFor("the pending tab", () -> rows(screen, R.id.my_recycler_view_activity_pendinglist) == 1);
        ViewPager pager = (ViewPager) screen.findViewById(R.id.viewpager_activity);
        pager.setCurrentItem(1);
        waitFor("the today tab", () -> rows(screen, R.id.my_recycler_view_activity_today) == 3);
        pager.setCurrentItem(2);
        waitFor("the week tab", () -> rows(screen, R.id.my_recycler_view_activity_thisweek) == 3);
        pager.setCurrentItem(3);
        waitFor("the month tab", () -> rows(screen, R.id.my_recycler_view_activity_thismonth) == 3);
        // Each tab keeps its own rows.
        pager.setCurrentItem(0);
        assertEquals(1, rows(screen, R.id.my_recycler_view_activity_pendinglist));
    }

    /** Back on the screen after a row, the reloaded pager shows the tab that stays marked. */
    @Test
    public void aReturnKeepsTheMarkedTabsPage() throws Exception {
        signIn();
        ActivityController<Activity_Upcominglist> screen = Robolectric.buildActivity(Activity_Upcominglist.class).setup();
        ViewPager pager = (ViewPager) screen.get().findViewById(R.id.viewpager_activity);
        waitFor("the pages", () -> pager.getAdapter() != null);
        ((TabLayout) screen.get().findViewById(R.id.tabs_activity)).getTabAt(3).select();
        PagerAdapter first = pager.getAdapter();
        screen.pause().stop().restart().start().resume();
        waitFor("the reload", () -> pager.getAdapter() != first);
        assertEquals(3, pager.getCurrentItem());
    }

    /** With the server out of reach, the Today tab says so in a toast instead of crashing. */
    @Test
    public void anUnreachableServerGivesTheTodayTabAToast() throws Exception {
        signIn();
        addActivity(addLead("Rao Traders order"), "call", inHours(-1));
        final Activity_Upcominglist screen = Robolectric.buildActivity(Activity_Upcominglist.class).setup().get();
        waitFor("the pending tab", () -> rows(screen, R.id.my_recycler_view_activity_pendinglist) == 1);
        System.setProperty("salesfokuz.base_url", "http://127.0.0.1:1/");
        ((ViewPager) screen.findViewById(R.id.viewpager_activity)).setCurrentItem(1);
        waitFor("the error", () -> "An error Occurred".equals(ShadowToast.getTextOfLatestToast()));
        System.setProperty("salesfokuz.base_url", server.baseUrl());
    }
}
