/*
 * Builds a lead search form whose typed title and two spinner choices are copied into Datavalues,
 * after which the results screen is opened. Spinner choices live in the leadstage and leadstatus
 * fields, and resmap rebuilds the views, Datavalues, database handler and spinners in both
 * onCreate and onResume. Each rebuild reselects the spinners from those fields, so a choice
 * survives a return to this screen. The screen also keeps an unread message badge in the action
 * bar, runs a panic alert countdown, and shows a no-internet dialog. When the connection returns,
 * it starts OfflineDB to upload stored locations.
 */
package dalnevio.com.salesfokuz.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputEditText;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TypefaceSpan;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.ArrayList;

import org.json.JSONException;

import dalnevio.com.salesfokuz.Database.DatabaseHandler;
import dalnevio.com.salesfokuz.MainActivity;
import dalnevio.com.salesfokuz.R;
import dalnevio.com.salesfokuz.adapter.MySpinnerAdapter;
import dalnevio.com.salesfokuz.adapter.MyTextView;
import dalnevio.com.salesfokuz.manager.AboutUs;
import dalnevio.com.salesfokuz.manager.AppController;
import dalnevio.com.salesfokuz.manager.Datavalues;
import dalnevio.com.salesfokuz.receiver.ConnectivityReceiver;
import dalnevio.com.salesfokuz.services.OfflineDB;
import dalnevio.com.salesfokuz.utils.LogUtils;
import dalnevio.com.salesfokuz.utils.RateThisApp;

public class Lead_Search_Org extends AppCompatActivity implements ConnectivityReceiver.ConnectivityReceiverListener{


    Datavalues dv;
    Button clear_filter;
    TextInputEditText lead_title_txt;
    DatabaseHandler db;
    Spinner sp_lead_stage,sp_lead_status;
    /**
     * The starting values match the spinners' placeholder items, so the first rebuild selects
     * index 0. After that the listeners store "All" for a placeholder and "Inprogress" for "In
     * Progress".
     */
    String lead_title,leadstage="Lead Stage",leadstatus="Lead Status";
    /**
     * The dialog is created in advance, so nointernet can only dismiss it and show it again when
     * the connection drops.
     */
    SweetAlertDialog no_internet;
    CountDownTimer timer;
    /**
     * item, tv and img stay null until onCreateOptionsMenu runs. updateHotCount checks tv for null
     * for this reason.
     */
    MenuItem item;
    MyTextView tv;
    ImageView img;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lead_search_org);
        ActionBar actionBar=getSupportActionBar();
        SpannableString s = new SpannableString("Lead Search");
        s.setSpan(new TypefaceSpan("fonts/Aleo_Light.otf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (actionBar != null) {
            actionBar.setTitle(s);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        resmap();
    }

    public void init(){
        dv=new Datavalues(getApplicationContext());
        db = new DatabaseHandler(getApplicationContext());
    }
    /**
     * Runs from both onCreate and onResume. Each call rebinds the views, replaces the offline
     * dialog with a new one, and creates new dv and db objects before the spinners are rebuilt.
     */
    public void resmap()
    {
        clear_filter=(Button)findViewById(R.id.clear_filter_leadorg);
        sp_lead_stage=(Spinner)findViewById(R.id.spinner_stage_sp_leadorg);
        sp_lead_status=(Spinner)findViewById(R.id.spinner_status_sp_leadorg);
        lead_title_txt=(TextInputEditText)findViewById(R.id.lead_title_txt_leadorg);
        if(no_internet != null)
            no_internet.dismiss();
        no_internet=new SweetAlertDialog(Lead_Search_Org.this, SweetAlertDialog.WARNING_TYPE);

        // init must run before the spinners are built and before onResume uses dv. Submit and the
        // network handler also depend on dv and db being set.
        init();
        initCustomSpinner2();
        initCustomSpinner3();

    }
    /**
     * Click handler for the search button. The title is read at click time, but stage and status
     * come from the fields the listeners have already mapped. Choosing nothing sends "All", and a
     * blank title sends an empty string.
     */
    public void submit_filter_leadorg(View v)
    {

        lead_title = lead_title_txt.getText().toString();
        dv.set_title(lead_title);
        dv.set_leadstage(leadstage);
        dv.set_leadstatus(leadstatus);
        Intent intent=new Intent(getApplicationContext(),Lead_Filter_Org_Results.class);
        startActivity(intent);
    }

    /**
     * Moving a spinner back to position 0 makes its listener store "All" again, but only when the
     * position actually changes.
     */
    public void clear_filter_leadorg(View v)
    {
        lead_title_txt.setText("");
        sp_lead_stage.setSelection(0);
        sp_lead_status.setSelection(0);

    }

    /**
     * Fills the stage spinner and selects the entry matching leadstage. This has to happen after
     * clear_filter is bound, because the listener uses it.
     */
    public void initCustomSpinner2() {


        ArrayList<String> spinnerArray = new ArrayList<String>();
        spinnerArray.add("Lead Stage");
        spinnerArray.add("New");
        spinnerArray.add("In Progress");
        spinnerArray.add("Proposal");
        spinnerArray.add("Negotiation");
        spinnerArray.add("Completed");
        spinnerArray.add("Failed");

        MySpinnerAdapter adapter =
                new MySpinnerAdapter(this, spinnerArray);
        sp_lead_stage.setAdapter(adapter);



        //---------------------------------------to set spinner values to display in edit mode---------------------------------------------------;
        switch (leadstage) {
            case "All":
                sp_lead_stage.setSelection(0);
                break;

            case "Inprogress":
                sp_lead_stage.setSelection(spinnerArray.indexOf("In Progress"));
                break;

            default:
                sp_lead_stage.setSelection(spinnerArray.indexOf(leadstage));
                break;

        }

        //---------------------------------------to set spinner values to display in edit mode ends---------------------------------------------------;


        sp_lead_stage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                clear_filter.setVisibility(View.VISIBLE);

                // Saves the shown text in the form the results screen receives. Position 0 becomes
                // "All" and position 2 becomes "Inprogress".
                leadstage=parent.getItemAtPosition(position).toString();
                if(leadstage.equals("Lead Stage")) leadstage="All";
                else if(leadstage.equals("In Progress")) leadstage="Inprogress";
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
    }

    public void initCustomSpinner3() {


        ArrayList<String> spinnerArray = new ArrayList<String>();
        spinnerArray.add("Lead Status");
        spinnerArray.add("Hot");
        spinnerArray.add("Cold");
        spinnerArray.add("Warm");



        MySpinnerAdapter adapter =
                new MySpinnerAdapter(this, spinnerArray);
        sp_lead_status.setAdapter(adapter);


        // Only the placeholder needs mapping here. The other statuses are stored exactly as
        // listed, so indexOf finds them, for example "Cold" at index 2.
        if(leadstatus.equals("All"))  sp_lead_status.setSelection(0);
        else  sp_lead_status.setSelection(spinnerArray.indexOf(leadstatus));

        sp_lead_status.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                clear_filter.setVisibility(View.VISIBLE);

                leadstatus=parent.getItemAtPosition(position).toString();
                if(leadstatus.equals("Lead Status")) leadstatus="All";
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
    }

    /**
     * Returns to MainActivity in a fresh task. NEW_TASK together with CLEAR_TASK removes every
     * activity below it, so Back cannot come back to this screen.
     */
    @Override
    public void onBackPressed() {
        Intent i=new Intent(getApplicationContext(),MainActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        finish();

    }





    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.main, menu);
        item = menu.findItem(R.id.msg);
        // A custom action view takes over this item's own clicks, so the click listener attached
        // below is what opens the messages screen.
        MenuItemCompat.setActionView(item, R.layout.notification_count);
        RelativeLayout notifCount = (RelativeLayout) MenuItemCompat.getActionView(item);
        img = (ImageView) notifCount.findViewById(R.id.image_view);
        tv =(MyTextView)notifCount.findViewById(R.id.actionbar_notifcation_textview);
        LogUtils.d("count", new Datavalues(getApplicationContext()).get_set_msg_count());
        // The saved count is a string, and parseInt throws unless it is numeric text. tv has to be
        // assigned first, or updateHotCount returns without doing anything.
        updateHotCount(Integer.parseInt(new Datavalues(getApplicationContext()).get_set_msg_count()));
        LogUtils.d("i am here0");



        notifCount.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                Intent i=new Intent(getApplicationContext(),Messages_notifications.class);
                startActivity(i);

            }
        });
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        if (id == android.R.id.home) {
            Intent i=new Intent(getApplicationContext(),MainActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
            finish();
        }
        else if (id == R.id.ratethisapp) {
            RateThisApp.showRateDialog(this);

        }
        else if (id == R.id.panicbell) {

           alertdialog();
        }
        else if (id == R.id.msg) {

           Intent i=new Intent(getApplicationContext(),Messages_notifications.class);
            startActivity(i);

        }
        else if (id == R.id.aboutus) {
            AboutUs au=new AboutUs(this);
            au.getAlert();

        }

        // Every branch falls through to super, including the home branch after finish().
        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens a three-second countdown dialog. Pressing Dismiss cancels the timer, so the alert is
     * never sent. If nobody presses it, onFinish sends dv.panic_alert and closes the dialog.
     */
    public void alertdialog(){
        final SweetAlertDialog pDialog = new SweetAlertDialog(Lead_Search_Org.this, SweetAlertDialog.NORMAL_TYPE)
                .setTitleText("Panic Alert!")
                .setConfirmText("Dismiss")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        timer.cancel();
                        sDialog.dismissWithAnimation();

                    }
                });
        pDialog.show();

        timer= new CountDownTimer(3000, 1000) {
            public void onTick(long millisUntilFinished) {
                // Integer division turns the remaining milliseconds into whole seconds. For
                // example, 2987 ms shows "00:2".
                pDialog.setContentText("Alert have been send in 00:"+ millisUntilFinished / 1000);

            }

            public void onFinish() {
                // A JSONException is only printed. The dialog still closes and "DATA SENT" is
                // still logged.
                try {                   dv.panic_alert();
                } catch (JSONException e) {

                    e.printStackTrace();
                }
                System.out.println("DATA SENT");
                pDialog.dismissWithAnimation();
            }
        };
        timer.start();

    }

    /**
     * Posts the update to the UI thread, so any thread can call this. A count of 0 hides the
     * badge, 12 shows "9+", and 4 shows "4". A negative count goes to the last branch and is shown
     * unchanged.
     */
    public void updateHotCount(final int new_hot_number) {
        LogUtils.d("i am here1", String.valueOf(new_hot_number));
        if (tv == null) return;
        runOnUiThread(new Runnable() {
            public void run() {

                if (new_hot_number == 0) {
                    tv.setVisibility(View.INVISIBLE);
                    LogUtils.d("i am here2", String.valueOf(new_hot_number));
                }

                else if(new_hot_number>9)
                {
                    tv.setVisibility(View.VISIBLE);
                    tv.setText("9+");
                    LogUtils.d("i am here3",String.valueOf(new_hot_number));
                }

                else {
                    tv.setVisibility(View.VISIBLE);
                    tv.setText(Integer.toString(new_hot_number));
                    LogUtils.d("i am here3",String.valueOf(new_hot_number));
                }
            }
        });
    }


    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        nointernet(isConnected);
    }

    /**
     * Called from ConnectivityReceiver through the listener registered in onResume.
     */
    public void nointernet(boolean isConnected) {
        if (isConnected) {
            // Starts the upload service only when it is not already running and the local database
            // has stored locations to send.
            if(!isMyServiceRunning(OfflineDB.class))
            {
                LogUtils.d("Connected to Internet");
                if (db.getAllLocations().isEmpty()) LogUtils.d("DATABASE", "Empty");
                else{
                    Intent myService = new Intent(getBaseContext(), OfflineDB.class);
                    startService(myService);
                }

            }
            else   LogUtils.d("Service already running");
            if(no_internet != null && no_internet.isShowing()) {no_internet.dismiss();}
            // A new dialog replaces the old one, so the next disconnect shows a clean warning.
            no_internet=new SweetAlertDialog(Lead_Search_Org.this, SweetAlertDialog.WARNING_TYPE);


        } else {
            // Reuses the dialog prepared earlier, giving it a title before showing it. Dismissing
            // it first keeps two copies from stacking up.
            if(no_internet != null) {
                no_internet.dismiss();
                no_internet.setTitleText("No Internet Connection").setConfirmText("OK").show();
            }
        }

    }
    @Override
    protected void onResume() {
        // Registers this screen for connectivity callbacks every time it comes to the front.
        AppController.getInstance().setConnectivityListener(this);
        // Rebuilds the form, and the spinners reselect the values stored in leadstage and
        // leadstatus.
        resmap();
        if(dv.isNetworkAvailable(this))
        {
            if(no_internet != null && no_internet.isShowing()) {no_internet.dismiss();}
        }
        else {
            // Replaces the dialog that resmap just created so the warning appears right away when
            // the network is missing at resume time.
            if(no_internet != null) no_internet.dismiss();
            no_internet=new SweetAlertDialog(Lead_Search_Org.this, SweetAlertDialog.WARNING_TYPE);
            no_internet.setTitleText("No Internet Connection").setConfirmText("OK").show();

        }
        super.onResume();
    }
    /**
     * Compares class names against the running services the platform reports. Integer.MAX_VALUE
     * asks for the whole list. On newer Android versions that list contains only this app's own
     * services, which still covers OfflineDB.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
