/*
 * The launcher. Until Login has stored "login" in the "Trinity preference" file it hands over to
 * Login (which itself sends a first launch to OnBoardingScreen). Otherwise it shows the DashBoard
 * fragment under the action bar, with a navigation drawer (Nav_Adapter) that opens the app's sections.
 * Each section returns here through a new, cleared task, so opening one finishes this screen, as
 * the dashboard tiles do.
 */
package dalnevio.com.salesfokuz;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import dalnevio.com.salesfokuz.activity.Activity_Upcominglist;
import dalnevio.com.salesfokuz.activity.Expense_list;
import dalnevio.com.salesfokuz.activity.Lead_Search_Org;
import dalnevio.com.salesfokuz.activity.Leads;
import dalnevio.com.salesfokuz.activity.Leave_List;
import dalnevio.com.salesfokuz.activity.Login;
import dalnevio.com.salesfokuz.activity.Messages_notifications;
import dalnevio.com.salesfokuz.activity.Product_list;
import dalnevio.com.salesfokuz.activity.Profile;
import dalnevio.com.salesfokuz.activity.RequestFeature;
import dalnevio.com.salesfokuz.activity.Target;
import dalnevio.com.salesfokuz.adapter.Nav_Adapter;
import dalnevio.com.salesfokuz.fragments.DashBoard;
import dalnevio.com.salesfokuz.manager.Datavalues;
import dalnevio.com.salesfokuz.utils.LogUtils;

public class MainActivity extends AppCompatActivity {

    static final String DASHBOARD_TAG = "dashboard";

    /**
     * Drawer rows 1..n, in this order; nav_click maps a row position to its screen.
     */
    String TITLES[] = {"Home", "Leads", "Activities", "Leaves", "Expenses", "Target", "Products",
            "Profile", "Messages", "Lead Search", "Request Feature"};
    int ICONS[] = {R.drawable.fokuz, R.drawable.hand_fill_ic, R.drawable.call_fill_ic,
            R.drawable.calander_ic_white, R.drawable.pdf_ic, R.drawable.green_tick, R.drawable.jpg_ic,
            R.drawable.phone_ic2, R.drawable.mail_ic, R.drawable.map_ic, R.drawable.ic_action_edit};

    DrawerLayout drawer;
    RecyclerView mRecyclerView;
    Nav_Adapter mAdapter;
    ActionBarDrawerToggle mDrawerToggle;
    Datavalues dv;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Login writes "login"="login" here after a successful sign-in.
        SharedPreferences sp = getSharedPreferences("Trinity preference", Context.MODE_PRIVATE);
        if (!"login".equals(sp.getString("login", ""))) {
            LogUtils.d("Not logged in");
            startActivity(new Intent(getApplicationContext(), Login.class));
            finish();
            return;
        }

        setContentView(R.layout.activity_main);
        dv = new Datavalues(getApplicationContext());

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        mRecyclerView = (RecyclerView) findViewById(R.id.nav_recycler_view);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new Nav_Adapter(TITLES, ICONS, dv.getname(), dv.getemail(), R.drawable.fokuz, this);
        mRecyclerView.setAdapter(mAdapter);

        // Nav_Adapter's rows have no click action of their own, so taps are caught here.
        final GestureDetector mGestureDetector = new GestureDetector(MainActivity.this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });
        mRecyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView recyclerView, @NonNull MotionEvent motionEvent) {
                View child = recyclerView.findChildViewUnder(motionEvent.getX(), motionEvent.getY());
                if (child != null && mGestureDetector.onTouchEvent(motionEvent)) {
                    nav_click(recyclerView.getChildAdapterPosition(child));
                    return true;
                }
                return false;
            }

            @Override
            public void onTouchEvent(@NonNull RecyclerView recyclerView, @NonNull MotionEvent motionEvent) {
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean b) {
            }
        });

        mDrawerToggle = new ActionBarDrawerToggle(this, drawer, R.string.app_name, R.string.app_name);
        drawer.addDrawerListener(mDrawerToggle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mDrawerToggle.syncState();

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container_body, new DashBoard(), DASHBOARD_TAG)
                    .commit();
        }
    }

    /**
     * Opens the screen of drawer row position (0 is the header, 1 is Home). The extras are the
     * ones the dashboard tiles send.
     */
    public void nav_click(int position) {
        drawer.closeDrawer(GravityCompat.START);
        Intent i;
        switch (position) {
            case 2:
                i = new Intent(getApplicationContext(), Leads.class);
                Bundle b = new Bundle();
                b.putString("position", "0");
                b.putString("tab", "scheduled");
                i.putExtra("lead", b);
                break;
            case 3:
                i = new Intent(getApplicationContext(), Activity_Upcominglist.class);
                break;
            case 4:
                i = new Intent(getApplicationContext(), Leave_List.class);
                i.putExtra("postion", 0);
                break;
            case 5:
                i = new Intent(getApplicationContext(), Expense_list.class);
                i.putExtra("postion", 0);
                break;
            case 6:
                i = new Intent(getApplicationContext(), Target.class);
                break;
            case 7:
                i = new Intent(getApplicationContext(), Product_list.class);
                break;
            case 8:
                i = new Intent(getApplicationContext(), Profile.class);
                break;
            case 9:
                i = new Intent(getApplicationContext(), Messages_notifications.class);
                break;
            case 10:
                i = new Intent(getApplicationContext(), Lead_Search_Org.class);
                break;
            case 11:
                i = new Intent(getApplicationContext(), RequestFeature.class);
                break;
            default:
                // The header and Home stay on the dashboard.
                return;
        }
        startActivity(i);
        finish();
    }

    /**
     * DashBoard asks for location through ActivityCompat with this activity (code 2), so that
     * result arrives here and is handed on to it.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(DASHBOARD_TAG);
        if (fragment instanceof DashBoard) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return mDrawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (drawer != null && drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }
}
