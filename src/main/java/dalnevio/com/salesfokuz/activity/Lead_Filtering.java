/*
 * Presents a filter form for either leads or activities and hands the chosen criteria to a result
 * screen. A type spinner switches which filter rows are visible, four more spinners and a title
 * field collect criteria, and two nested dialog fragments pick a start and an end date. When the
 * screen reopens with a "details" bundle, those values are restored into fields before load_data
 * runs, so each spinner initialiser can preselect the matching entry. The date fragments write
 * straight into static fields of the activity (startday, endday and the two date labels), which
 * submit_filter reads later. submit_filter stores the criteria in Datavalues and starts the lead
 * or activity result screen. Connectivity callbacks show or dismiss a warning dialog and may start
 * the OfflineDB service.
 */
package dalnevio.com.salesfokuz.activity;

import android.app.ActivityManager;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputEditText;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.TypefaceSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.StringTokenizer;

import org.json.JSONException;

import dalnevio.com.salesfokuz.Database.DatabaseHandler;
import dalnevio.com.salesfokuz.R;
import dalnevio.com.salesfokuz.adapter.MySpinnerAdapter;
import dalnevio.com.salesfokuz.adapter.MyTextView;
import dalnevio.com.salesfokuz.manager.AboutUs;
import dalnevio.com.salesfokuz.manager.AppController;
import dalnevio.com.salesfokuz.manager.Datavalues;
import dalnevio.com.salesfokuz.receiver.ConnectivityReceiver;
import dalnevio.com.salesfokuz.services.OfflineDB;
import dalnevio.com.salesfokuz.utils.DateUtils;
import dalnevio.com.salesfokuz.utils.LogUtils;
import dalnevio.com.salesfokuz.utils.RateThisApp;

/**
 * Implements the connectivity listener so that AppController can call onNetworkConnectionChanged
 * once onResume has registered this instance.
 */
public class Lead_Filtering extends AppCompatActivity implements ConnectivityReceiver.ConnectivityReceiverListener {
    Spinner sp_type, sp_lead_stage, sp_lead_status, sp_actitivty_status, activity_type_sp;
    DateUtils du;
    DatabaseHandler db;
    TextInputEditText lead_title;
    MyTextView tv;
    ImageView img;
    MenuItem menuitem;
    /**
     * Static because the static nested picker fragments have no reference to the activity and can
     * only reach static members. The same reason applies to the date labels and the date strings
     * below.
     */
    static Calendar c;
    static MyTextView start_date_txt, end_date_txt;
    /**
     * startday and endday hold dates as dd-MM-yyyy, and an empty string means no date was chosen.
     * startdate2 and enddate2 seed the pickers. As statics, they keep their values across activity
     * instances within the process.
     */
    public static String startdate2, enddate2, startday, endday, endformattedDay, startformattedDay;
    public static String endformattedMonth, startformattedMonth;
    public static int mYear, mMonth, mDay;
    public static int mYear2, mMonth2, mDay2, yr, mn, dy;
    public static int yr2, mn2, dy2;
    RelativeLayout end_d, start_d, relative_filter, relative_filter1, relative_filter2, relative_filter3, relative_filter4;
    String item;
    CountDownTimer timer;
    Button clear_filter;
    Intent inc;
    /**
     * Each default equals its spinner's placeholder text, so indexOf finds it at position 0. Once
     * a spinner reports a selection, its placeholder is replaced by "All".
     */
    String lead_til, leadstage = "Lead Stage", leadstatus = "Lead Status", activitystatus = "Activity Status", activitytype = "Activity Type";
    /**
     * Stays "lead" unless the incoming bundle supplies another value. The type spinner's initial
     * selection is based on it.
     */
    String filter_type = "lead";
    Datavalues dv;
    /**
     * Replaced by the "position" string of the "lead" bundle when that bundle is present.
     */
    String position = "0";
    SweetAlertDialog no_internet;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lead_act_filter);
        // The TypefaceSpan gets the font path as its family name and covers the whole title, from
        // 0 to its length.
        SpannableString s = new SpannableString("Filter");
        s.setSpan(new TypefaceSpan("fonts/Aleo_Light.otf"), 0, s.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(s);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // initdata must run first because the no-bundle branch below calls du.CurrentDate().
        // resmapping must run before load_data, which attaches listeners to the views it looks up.
        initdata();
        resmapping();
        lead_title = (TextInputEditText) findViewById(R.id.lead_title_txt);
        start_date_txt = (MyTextView) findViewById(R.id.start_date_txt);
        end_date_txt = (MyTextView) findViewById(R.id.end_date_txt);
        LogUtils.d("step 1");
        inc = getIntent();
        // Carries the previous filter state when the form is reopened. When it is absent, the form
        // starts with placeholders.
        final Bundle extras = inc.getBundleExtra("details");
        if (extras != null) {
            filter_type = extras.getString("filter_type");
            LogUtils.d("Filter_type", filter_type);
            // Values are restored only when filter_type is present. Otherwise every criterion
            // keeps its field default.
            if (filter_type != null) {
                if (filter_type.equals("activity")) {
                    // The activity branch restores only the activity type, the activity status and
                    // the dates. The lead spinners keep their placeholder defaults.
                    activitytype = extras.getString("activity");
                    activitystatus = extras.getString("activitystatus");
                    startday = extras.getString("from_date");
                    endday = extras.getString("to_date");
                    // An empty date string means no date was chosen, so the label falls back to
                    // its placeholder text instead of showing an empty value.
                    if (!startday.isEmpty()) {
                        start_date_txt.setText(startday);
                    } else {
                        start_date_txt.setText("Start Date");
                    }
                    if (!endday.isEmpty()) {
                        end_date_txt.setText(endday);
                    } else {
                        end_date_txt.setText("End Date");
                    }
                    LogUtils.d(startday, endday);
                } else {
                    LogUtils.d("step 2");
                    lead_til = extras.getString("title");
                    LogUtils.d("title", lead_til);
                    // The title is set only when it is non-empty, so an empty filter leaves the
                    // field's hint visible.
                    if (!lead_til.isEmpty()) {
                        lead_title.setText(lead_til);
                    }
                    leadstage = extras.getString("leadstage");
                    LogUtils.d("leadstage", leadstage);
                    leadstatus = extras.getString("leadstatus");
                    LogUtils.d("leadstatus", leadstatus);
                    startday = extras.getString("from_date");
                    endday = extras.getString("to_date");
                    if (!startday.isEmpty()) {
                        start_date_txt.setText(startday);
                    } else {
                        start_date_txt.setText("Start Date");
                    }
                    if (!endday.isEmpty()) {
                        end_date_txt.setText(endday);
                    } else {
                        end_date_txt.setText("End Date");
                    }
                    LogUtils.d(startday, endday);
                }
            }

        } else {
            // On a fresh open, both pickers are seeded with today's date from du.CurrentDate(),
            // and the empty start and end strings mean no date range is applied. On the restore
            // path startdate2 and enddate2 are not touched, so they keep the last static values,
            // or null, in which case the pickers fall back to today.
            start_date_txt.setText("Start Date");
            end_date_txt.setText("End Date");
            startdate2 = du.CurrentDate();
            enddate2 = du.CurrentDate();
            startday = "";
            endday = "";
        }
        final Bundle extras2 = inc.getBundleExtra("lead");
        if (extras2 != null) {
            position = extras2.getString("position");
        }
        LogUtils.d("step 3");
        // Must come after restoring, because each spinner initialiser reads leadstage, leadstatus,
        // activitystatus, activitytype or filter_type to choose its first selection.
        load_data();


        // Any non-empty change shows the clear button. Deleting text (count 0) never hides it
        // again.
        lead_title.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                System.out.println("count" + count);
                if (count > 0) {
                    clear_filter.setVisibility(View.VISIBLE);
                }
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Called from both onCreate and onResume, so every resume replaces Datavalues, DateUtils and
     * DatabaseHandler with new instances.
     */
    public void initdata() {
        dv = new Datavalues(getApplicationContext());
        du = new DateUtils();
        db = new DatabaseHandler(getApplicationContext());
    }

    public void load_data() {

        start_d.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // start date picker dialog
                new StartDatePickerFragment();
                // Seeds the picker from startdate2, a dd-MM-yyyy string or null. The chosen date
                // comes back only through onDateSet, which writes the static startday and
                // start_date_txt.
                DialogFragment startDatePicker = StartDatePickerFragment.newInstance(startdate2);
                startDatePicker.show(getSupportFragmentManager(), "StartDatePicker");
            }
        });

        end_d.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // end date picker dialog
                new EndDatePickerFragment();
                // Seeded from enddate2. The result is written to the static endday and
                // end_date_txt by the fragment's onDateSet.
                DialogFragment newFragment = EndDatePickerFragment.newInstance(enddate2);
                newFragment.show(getSupportFragmentManager(), "startTimePicker");
            }
        });
        // These run last because each one reads a restored criterion field to pick its initial
        // entry.
        initCustomSpinner();
        initCustomSpinner2();
        initCustomSpinner3();
        initCustomSpinner4();
        initCustomSpinner5();
    }

    /**
     * Also runs on every resume. Any existing no_internet dialog is dismissed before a new one
     * replaces the reference, so the old one does not stay on screen with nothing pointing to it.
     */
    public void resmapping() {
        sp_type = (Spinner) findViewById(R.id.spinner_search_sp);
        sp_lead_stage = (Spinner) findViewById(R.id.spinner_stage_sp);
        sp_lead_status = (Spinner) findViewById(R.id.spinner_status_sp);
        sp_actitivty_status = (Spinner) findViewById(R.id.spinner_act_status_sp);
        activity_type_sp = (Spinner) findViewById(R.id.spinner_act_type_sp);
        start_d = (RelativeLayout) findViewById(R.id.start_date_relative);
        end_d = (RelativeLayout) findViewById(R.id.end_date_relative);
        if (no_internet != null) {
            no_internet.dismiss();
        }
        no_internet = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
        clear_filter = (Button) findViewById(R.id.clear_filter);
        relative_filter = (RelativeLayout) findViewById(R.id.relative_filter);
        relative_filter1 = (RelativeLayout) findViewById(R.id.relative_filter1);
        relative_filter2 = (RelativeLayout) findViewById(R.id.relative_filter2);
        relative_filter3 = (RelativeLayout) findViewById(R.id.relative_filter3);
        relative_filter4 = (RelativeLayout) findViewById(R.id.relative_filter4);

    }


    /**
     * item is assigned only inside this spinner's listener, and submit_filter compares it against
     * "Lead" to choose the result screen.
     */
    public void initCustomSpinner() {


        ArrayList<String> spinnerArray = new ArrayList<String>();
        spinnerArray.add("Lead");
        spinnerArray.add("Activity");

        MySpinnerAdapter spinnerAdapter = new MySpinnerAdapter(this, spinnerArray);
        sp_type.setAdapter(spinnerAdapter);
        if ("activity".equals(filter_type)) {
            sp_type.setSelection(1);
            LogUtils.d("act", filter_type);
        } else {
            sp_type.setSelection(0);
            LogUtils.d("lead", filter_type);
        }


        sp_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                item = adapterView.getItemAtPosition(i).toString();
                // "Activity" shows rows 3 and 4 and hides rows 0, 1 and 2. Any other choice shows
                // exactly the opposite set, so the two modes never show the same row.
                if (item.equals("Activity")) {

                    relative_filter.setVisibility(View.GONE);
                    relative_filter4.setVisibility(View.VISIBLE);
                    relative_filter3.setVisibility(View.VISIBLE);
                    relative_filter2.setVisibility(View.GONE);
                    relative_filter1.setVisibility(View.GONE);

                } else {
                    relative_filter.setVisibility(View.VISIBLE);
                    relative_filter4.setVisibility(View.GONE);
                    relative_filter3.setVisibility(View.GONE);
                    relative_filter2.setVisibility(View.VISIBLE);
                    relative_filter1.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Preselection example: a restored leadstage of "Proposal" gives indexOf 3, which selects the
     * fourth entry. "All" is matched explicitly and selects the placeholder at 0.
     */
    public void initCustomSpinner2() {
        ArrayList<String> spinnerArray1 = new ArrayList<String>();
        spinnerArray1.add("Lead Stage");
        spinnerArray1.add("New");
        spinnerArray1.add("In Progress");
        spinnerArray1.add("Proposal");
        spinnerArray1.add("Negotiation");
        spinnerArray1.add("Completed");
        spinnerArray1.add("Failed");

        MySpinnerAdapter spinnerAdapter1 = new MySpinnerAdapter(this, spinnerArray1);
        sp_lead_stage.setAdapter(spinnerAdapter1);
        switch (leadstage) {
            case "All":
                sp_lead_stage.setSelection(0);
                break;
            default:
                int spinnerPosition = spinnerArray1.indexOf(leadstage);
                sp_lead_stage.setSelection(spinnerPosition);
        }
        sp_lead_stage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                clear_filter.setVisibility(View.VISIBLE);
                // Converts the display label to the stored value. The placeholder becomes "All"
                // and "In Progress" becomes "Inprogress", while the other labels are stored as
                // shown.
                leadstage = adapterView.getItemAtPosition(i).toString();
                if (leadstage.equals("Lead Stage")) {
                    leadstage = "All";
                } else if (leadstage.equals("In Progress")) {
                    leadstage = "Inprogress";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    public void initCustomSpinner3() {
        ArrayList<String> spinnerArray2 = new ArrayList<String>();
        spinnerArray2.add("Lead Status");
        spinnerArray2.add("Hot");
        spinnerArray2.add("Cold");
        spinnerArray2.add("Warm");
        MySpinnerAdapter spinnerAdapter2 = new MySpinnerAdapter(this, spinnerArray2);
        sp_lead_status.setAdapter(spinnerAdapter2);
        // "All" selects the placeholder. Any other restored value is looked up by text, for
        // example "Cold" gives indexOf 2.
        if (leadstatus.equals("All")) {
            sp_lead_status.setSelection(0);
        } else {
            int spinnerPosition1 = spinnerArray2.indexOf(leadstatus);
            sp_lead_status.setSelection(spinnerPosition1);
        }
        sp_lead_status.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                clear_filter.setVisibility(View.VISIBLE);
                // The placeholder "Lead Status" is stored as "All". Hot, Cold and Warm are stored
                // exactly as displayed.
                leadstatus = adapterView.getItemAtPosition(i).toString();
                if (leadstatus.equals("Lead Status")) {
                    leadstatus = "All";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    public void initCustomSpinner4() {
        ArrayList<String> spinnerArray3 = new ArrayList<String>();
        spinnerArray3.add("Activity Status");
        spinnerArray3.add("Pending");
        spinnerArray3.add("Upcoming");
        spinnerArray3.add("Ongoing");
        spinnerArray3.add("Completed");
        spinnerArray3.add("Canceled");
        spinnerArray3.add("Rescheduled");
        MySpinnerAdapter spinnerAdapter3 = new MySpinnerAdapter(this, spinnerArray3);
        sp_actitivty_status.setAdapter(spinnerAdapter3);
        // Example: a restored "Rescheduled" gives indexOf 6, the last entry, and "All" selects the
        // placeholder at 0.
        if (activitystatus.equals("All")) {
            sp_actitivty_status.setSelection(0);
        } else {
            int spinnerPosition3 = spinnerArray3.indexOf(activitystatus);
            sp_actitivty_status.setSelection(spinnerPosition3);
        }
        sp_actitivty_status.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                clear_filter.setVisibility(View.VISIBLE);
                // The placeholder label is replaced by "All". The other statuses are stored
                // exactly as displayed.
                activitystatus = adapterView.getItemAtPosition(i).toString();
                if (activitystatus.equals("Activity Status")) {
                    activitystatus = "All";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    public void initCustomSpinner5() {
        ArrayList<String> spinnerArray4 = new ArrayList<String>();
        spinnerArray4.add("Activity Type");
        spinnerArray4.add("Call");
        spinnerArray4.add("Mail");
        spinnerArray4.add("Meeting");

        MySpinnerAdapter spinnerAdapter4 = new MySpinnerAdapter(this, spinnerArray4);
        activity_type_sp.setAdapter(spinnerAdapter4);
        // Example: a restored "Meeting" gives indexOf 3, and "All" selects the placeholder at 0.
        if (activitytype.equals("All")) {
            activity_type_sp.setSelection(0);
        } else {
            int spinnerPosition4 = spinnerArray4.indexOf(activitytype);
            activity_type_sp.setSelection(spinnerPosition4);
        }
        activity_type_sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                clear_filter.setVisibility(View.VISIBLE);
                // Two mappings apply: the placeholder becomes "All" and the "Mail" label becomes
                // "email". Call and Meeting are stored as displayed.
                activitytype = adapterView.getItemAtPosition(i).toString();
                if (activitytype.equals("Activity Type")) {
                    activitytype = "All";
                }
                if (activitytype.equals("Mail")) {
                    activitytype = "email";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }


    /**
     * Resets the form. Setting the criterion spinners to index 0 makes their listeners store "All"
     * again. The dates return to today's seed with empty start and end strings, which
     * submit_filter treats as no date chosen.
     */
    public void clear_filter(View view) {
        sp_type.setSelection(0);
        sp_lead_stage.setSelection(0);
        sp_lead_status.setSelection(0);
        sp_actitivty_status.setSelection(0);
        activity_type_sp.setSelection(0);
        lead_title.setText("");
        start_date_txt.setText("Start Date");
        end_date_txt.setText("End Date");
        startdate2 = du.CurrentDate();
        enddate2 = du.CurrentDate();
        startday = "";
        endday = "";

    }

    //////////////// menu code for notifications/////////////////

    public boolean onCreateOptionsMenu(Menu menu1) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu1);

        // The notification item gets a custom action view, so clicks arrive through the listener
        // set below and not only through onOptionsItemSelected.
        menuitem = menu1.findItem(R.id.msg);

        MenuItemCompat.setActionView(menuitem, R.layout.notification_count);
        RelativeLayout notificationCount = (RelativeLayout) MenuItemCompat.getActionView(menuitem);
        img = (ImageView) notificationCount.findViewById(R.id.image_view);
        tv = (MyTextView) notificationCount.findViewById(R.id.actionbar_notifcation_textview);
        LogUtils.d("count", new Datavalues(getApplicationContext()).get_set_msg_count());
        // The stored count is a string and is parsed here. A value that is not numeric makes
        // Integer.parseInt throw NumberFormatException.
        updateHotCount(Integer.parseInt(new Datavalues(getApplicationContext()).get_set_msg_count()));
        LogUtils.d("i am here0");


        notificationCount.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), Messages_notifications.class);
                startActivity(intent);
            }
        });

        return true;
    }

    /**
     * Returns early while tv is null, that is, before the menu has been inflated. Badge rules: 0
     * hides the badge, 4 shows "4", and 12 is capped to "9+".
     */
    public void updateHotCount(final int new_hot_number) {
        LogUtils.d("i am here1", String.valueOf(new_hot_number));
        if (tv == null) return;
        // Posted with runOnUiThread so the badge can also be updated by callers that are not on
        // the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (new_hot_number == 0) {
                    tv.setVisibility(View.INVISIBLE);
                    LogUtils.d("i am here2", String.valueOf(new_hot_number));
                } else if (new_hot_number > 9) {
                    tv.setVisibility(View.VISIBLE);
                    tv.setText("9+");
                    LogUtils.d("i am here3", String.valueOf(new_hot_number));

                } else {
                    tv.setVisibility(View.VISIBLE);
                    tv.setText(Integer.toString(new_hot_number));
                    LogUtils.d("i am here3", String.valueOf(new_hot_number));
                }
            }
        });
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
        } else if (id == R.id.ratethisapp) {
            RateThisApp.showRateDialog(Lead_Filtering.this);
        } else if (id == R.id.panicbell) {
            alertdialog();
        } else if (id == R.id.msg) {
            Intent intent = new Intent(getApplicationContext(), Messages_notifications.class);
            startActivity(intent);
            finish();
        } else if (id == R.id.aboutus) {
            AboutUs aboutus_alert;
            aboutus_alert = new AboutUs(this);
            aboutus_alert.getAlert();
        }

        // Every branch falls through to the superclass, which receives the item even when a branch
        // above has already handled it.
        return super.onOptionsItemSelected(item);
    }


    /**
     * Shows the panic dialog and starts a 3-second countdown that ticks once per second. The alert
     * is sent only when the timer finishes; pressing Dismiss cancels the timer first, so
     * panic_alert is never called.
     */
    public void alertdialog() {

        final SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.NORMAL_TYPE)
                .setTitleText("Panic Alert!")
                .setConfirmText("Dismiss")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        // Cancelling the timer is what stops the alert from being sent. Closing
                        // the dialog alone would leave onFinish to fire anyway.
                        timer.cancel();
                        sDialog.dismissWithAnimation();
                    }
                });
        pDialog.show();
        timer = new CountDownTimer(3000, 1000) {

            public void onTick(long millisUntilFinished) {

                // millisUntilFinished / 1000 is integer division, so about 2500 ms left is shown
                // as 2 seconds.
                pDialog.setContentText("Alert have been send in 00:" + millisUntilFinished / 1000);

            }

            public void onFinish() {
                try {
                    // A JSONException from building the alert is only printed. The dialog is still
                    // dismissed below.
                    dv.panic_alert();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                System.out.println("DATA SENT");
                pDialog.dismissWithAnimation();
            }

        }.start();
    }


    /**
     * Nested and static, so it has no activity reference. It reports its result by writing the
     * activity's static startday and start_date_txt.
     */
    public static class StartDatePickerFragment extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {
        public static StartDatePickerFragment newInstance(String startdayt) {
            StartDatePickerFragment f = new StartDatePickerFragment();
            Bundle bundle = new Bundle();
            bundle.putString("start", startdayt);
            f.setArguments(bundle);
            return f;
        }

        @Override
        @NonNull
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            c = Calendar.getInstance();
            Bundle bundle = getArguments();
            // Expects a dd-MM-yyyy string. A null value seeds the picker with today's date.
            String sdate = bundle.getString("start");
            LogUtils.d("DATE::", sdate);
            if (sdate != null) {
                StringTokenizer token = new StringTokenizer(sdate, "-");
                mDay = Integer.parseInt(token.nextToken());
                mMonth = Integer.parseInt(token.nextToken());
                // Calendar and DatePickerDialog count months from 0, so a month token of 03
                // becomes 2.
                mMonth -= 1;
                mYear = Integer.parseInt(token.nextToken());
                LogUtils.d("start date", String.valueOf(mDay + mMonth + mYear));
                c.set(mYear, mMonth, mDay);
            } else {
                mYear = c.get(Calendar.YEAR);
                mMonth = c.get(Calendar.MONTH);
                mDay = c.get(Calendar.DAY_OF_MONTH);
                LogUtils.d("start date", String.valueOf(mDay + mMonth + mYear));

            }
            // Create a new instance of DatePickerDialog and return it
            return new DatePickerDialog(getActivity(), this, mYear, mMonth, mDay);
        }

        public void onDateSet(DatePicker view, int year, int month, int day) {
            // The result is used only while the picker view is on screen. Otherwise the callback
            // changes nothing.
            if (view.isShown()) {


                dy = day;
                // month arrives 0-based, so it is shifted to 1-based for display. Index 2 becomes
                // 3.
                mn = month + 1;
                yr = year;

                startformattedDay = dy + "";
                startformattedMonth = mn + "";

                // Pads to two digits: day 7 becomes "07". The test month < 9 matches mn < 10, so
                // index 8 (mn 9) becomes "09", while index 9 (mn 10) stays "10".
                if (dy < 10) {
                    startformattedDay = "0" + dy;
                }
                if (month < 9) {
                    startformattedMonth = "0" + startformattedMonth;
                }

                // Builds dd-MM-yyyy in the same format the picker parses on reopen. Writing the
                // static field and the static label is how the activity receives the date.
                startday = startformattedDay + "-" + startformattedMonth + "-" + yr;
                start_date_txt.setText(startday);


            }
        }
    }

    /**
     * Mirrors the start picker, but uses its own static fields (mDay2, mMonth2, mYear2) and
     * reports through endday and end_date_txt.
     */
    public static class EndDatePickerFragment extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {
        public static EndDatePickerFragment newInstance(String enddayt) {
            EndDatePickerFragment e = new EndDatePickerFragment();
            Bundle bundle = new Bundle();
            bundle.putString("end", enddayt);
            e.setArguments(bundle);
            return e;
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final Calendar calender = Calendar.getInstance();
            Bundle bundle = getArguments();
            String edate = bundle.getString("end");
            if (edate != null) {
                StringTokenizer token = new StringTokenizer(edate, "-");
                mDay2 = Integer.parseInt(token.nextToken());
                mMonth2 = Integer.parseInt(token.nextToken());
                // Converted to a 0-based month for DatePickerDialog, so a token of 12 becomes 11.
                mMonth2 -= 1;
                mYear2 = Integer.parseInt(token.nextToken());
                LogUtils.d("end date", String.valueOf(mDay2 + mMonth2 + mYear2));
                calender.set(mYear, mMonth, mDay);
            } else {
                mYear2 = calender.get(Calendar.YEAR);
                mMonth2 = calender.get(Calendar.MONTH);
                mDay2 = calender.get(Calendar.DAY_OF_MONTH);
            }
            // The dialog is built from mYear2, mMonth2 and mDay2, the values parsed or defaulted
            // just above.
            return new DatePickerDialog(getActivity(), this, mYear2, mMonth2, mDay2);
        }

        public void onDateSet(DatePicker view, int year, int month, int day) {

            if (view.isShown()) {

                dy2 = day;
                mn2 = month + 1;
                yr2 = year;

                // day 3 becomes "03" and month index 10 becomes "11". Months are padded only when
                // the 0-based index is below 9.
                endformattedDay = day + "";
                endformattedMonth = mn2 + "";

                if (day < 10) {
                    endformattedDay = "0" + day;
                }

                if (month < 9) {
                    endformattedMonth = "0" + endformattedMonth;
                }
                // Uses the same dd-MM-yyyy layout as startday, so the two strings can be compared
                // by DateUtils and can re-seed the picker.
                endday = endformattedDay + "-" + endformattedMonth + "-" + yr2;
                end_date_txt.setText(endday);


            }
        }
    }

    /**
     * Requires a network. Three paths follow. If the start is empty and the end is set, the form
     * is submitted without any date check. Otherwise compareDateTimeleave must accept the pair, or
     * an "Enter a valid date period" dialog is shown.
     */
    public void submit_filter(View view) {
        if (dv.isNetworkAvailable(this)) {
            if (startday.isEmpty() && !endday.isEmpty()) {
                // Anything other than "Lead" is treated as an activity filter. The intents carry
                // no extras, because all criteria travel through the Datavalues setters.
                if (item.equals("Lead")) {
                    Intent intent = new Intent(getApplicationContext(), Lead_filter_results.class);
                    // A lead filter stores the title, dates, stage and status. The activity branch
                    // below stores only the dates, status and type.
                    dv.set_title(lead_title.getText().toString());
                    dv.set_fromdate(startday);
                    dv.set_todate(endday);
                    dv.set_leadstage(leadstage);
                    dv.set_leadstatus(leadstatus);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getApplicationContext(), Activity_filter_result.class);
                    dv.set_fromdate(startday);
                    dv.set_todate(endday);
                    dv.set_act_status(activitystatus);
                    dv.set_act_type(activitytype);
                    LogUtils.d("activitytype", activitytype);
                    LogUtils.d("activitystatus", activitystatus);

                    startActivity(intent);
                }
            } else if (new DateUtils().compareDateTimeleave(startday, endday)) {
                LogUtils.d("One");
                if (item.equals("Lead")) {
                    Intent intent = new Intent(getApplicationContext(), Lead_filter_results.class);
                    dv.set_title(lead_title.getText().toString());
                    dv.set_fromdate(startday);
                    dv.set_todate(endday);
                    dv.set_leadstage(leadstage);
                    dv.set_leadstatus(leadstatus);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getApplicationContext(), Activity_filter_result.class);
                    dv.set_fromdate(startday);
                    dv.set_todate(endday);
                    dv.set_act_status(activitystatus);
                    dv.set_act_type(activitytype);
                    LogUtils.d("activitytype", activitytype);
                    LogUtils.d("activitystatus", activitystatus);

                    startActivity(intent);
                }
            } else {
                LogUtils.d("Two");
                new SweetAlertDialog(this)
                        .setTitleText("Enter a valid date period")
                        .setConfirmText("OK")
                        .show();
            }
        } else {
            new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("No Internet Connection")
                    .setConfirmText("OK")
                    .show();
        }
    }

    /**
     * Finishes directly without calling super, so the screen closes the same way as the home
     * button.
     */
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        nointernet(isConnected);
    }


    /**
     * When the connection returns, starts OfflineDB only if it is not already running and
     * getAllLocations returns at least one row. It then dismisses any warning and prepares a new
     * dialog for the next disconnect. When the connection is lost, the existing dialog is reused
     * and reshown.
     */
    public void nointernet(boolean isConnected) {
        if (isConnected) {

            if (!isMyServiceRunning(OfflineDB.class)) {
                LogUtils.d("Connected to Internet");
                if (db.getAllLocations().isEmpty()) {
                    LogUtils.d("DATABASE", "Empty");
                } else {
                    startService(new Intent(getBaseContext(), OfflineDB.class));
                }
            } else {
                LogUtils.d("Service already running");
            }
            if (no_internet != null && no_internet.isShowing()) {
                no_internet.dismiss();
            }
            // A new dialog is created after a dismissal so that the next disconnect shows a
            // freshly built warning.
            no_internet = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);

        } else {
            if (no_internet != null) {
                no_internet.dismiss();
                // Titles and shows the dialog that resmapping or the connected branch prepared. If
                // no_internet is null, no warning appears.
                no_internet.setTitleText("No Internet Connection")
                        .setConfirmText("OK")
                        .show();
            }
        }
    }

    @Override
    protected void onResume() {
        // Registering on every resume keeps AppController pointing at the visible instance. After
        // this, onNetworkConnectionChanged calls arrive here.
        AppController.getInstance().setConnectivityListener(this);
        // Rebuilds the helpers and views before the network check below, which needs dv and
        // no_internet.
        initdata();
        resmapping();
        if (dv.isNetworkAvailable(this)) {
            if (no_internet != null && no_internet.isShowing())
                no_internet.dismiss();
        } else {
            if (no_internet != null) {
                no_internet.dismiss();
            }
            // An earlier warning is dismissed before the reference is replaced, so at most one
            // warning shown by this method is open.
            no_internet = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
            no_internet.setTitleText("No Internet Connection")
                    .setConfirmText("OK")
                    .show();
        }
        super.onResume();
    }

    /**
     * Compares fully qualified class names against every running service that ActivityManager
     * reports. It stops at the first match and returns false when none matches.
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
