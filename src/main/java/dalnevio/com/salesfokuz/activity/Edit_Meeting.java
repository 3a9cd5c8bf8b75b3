/*
 * Lets the user edit an activity that was already scheduled (a call, a meeting or a mail) and post
 * the changes to the server. onCreate calls load_data, which first runs resmapping to bind the
 * views and set up the contact and place autocompletes, then fills every field from the "lead"
 * bundle in the launching Intent. The user can then change the date through
 * StartDatePickerFragment, which writes the static dat and date_txt. The time comes from a
 * TimePickerDialog that feeds updateTime. The phone number can come from the picked contact or the
 * call log, and the place from a Places lookup that sets lat and lng. activity_send validates the
 * form and calls senddata, which posts a JSON body with Volley and reacts to the response_code in
 * the reply.
 */
package dalnevio.com.salesfokuz.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.TypefaceSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.PlaceBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import dalnevio.com.salesfokuz.Database.DatabaseHandler;
import dalnevio.com.salesfokuz.R;
import dalnevio.com.salesfokuz.adapter.CustomerAdapter;
import dalnevio.com.salesfokuz.adapter.InstantAutoComplete;
import dalnevio.com.salesfokuz.adapter.MyTextView;
import dalnevio.com.salesfokuz.adapter.PlaceArrayAdapter;
import dalnevio.com.salesfokuz.api.ApiUrl;
import dalnevio.com.salesfokuz.manager.AboutUs;
import dalnevio.com.salesfokuz.manager.AppController;
import dalnevio.com.salesfokuz.manager.Datavalues;
import dalnevio.com.salesfokuz.pojo.Contact_Details;
import dalnevio.com.salesfokuz.receiver.ConnectivityReceiver;
import dalnevio.com.salesfokuz.services.OfflineDB;
import dalnevio.com.salesfokuz.services.TrackerService;
import dalnevio.com.salesfokuz.utils.CallLogHelper;
import dalnevio.com.salesfokuz.utils.DateUtils;
import dalnevio.com.salesfokuz.utils.LogUtils;
import dalnevio.com.salesfokuz.utils.RateThisApp;

/**
 * The activity is its own listener for the contact autocomplete, connectivity changes, the Places
 * client's connection callbacks and dialog button clicks, so all of these callbacks run against
 * the fields below.
 */
public class Edit_Meeting extends AppCompatActivity implements AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener, ConnectivityReceiver.ConnectivityReceiverListener
        , GoogleApiClient.OnConnectionFailedListener, GoogleApiClient.ConnectionCallbacks, DialogInterface.OnClickListener {
    /**
     * Passed to showDialog in timeclick; onCreateDialog builds the time picker only for this id.
     */
    static final int TIME_DIALOG_ID = 1111;
    private static final String LOG_TAG = "Add Activity";
    /**
     * Request code for the contact picker; onActivityResult acts only when it sees this code
     * together with RESULT_OK.
     */
    private static final int REQUEST_CODE_PICK_CONTACTS = 1;
    /**
     * When a permission result carries this code and is granted, onRequestPermissionsResult opens
     * the call-log chooser through alert().
     */
    private static final int PERMISSION_REQUEST_CODE = 2;
    /**
     * Passed to PlaceArrayAdapter as its bounds argument when the location autocomplete is built.
     */
    private static final LatLngBounds BOUNDS_MOUNTAIN_VIEW = new LatLngBounds(
            new LatLng(37.398160, -122.180831), new LatLng(37.430610, -121.972090));
    private static final String TAG = Add_Lead.class.getSimpleName();
    /**
     * Request code for the READ_CONTACTS request; when it is granted, onRequestPermissionsResult
     * launches the contact picker.
     */
    private final int REQUEST_CODE_ASK_PERMISSIONS = 123;
    /**
     * Written by StartDatePickerFragment.onDateSet as two-digit strings, for example month index 2
     * gives "03", and then joined into dat.
     */
    public static String startformattedDay, startformattedMonth;
    SweetAlertDialog dialog;
    /**
     * Throttles the no-internet warning: nointernet shows the dialog only while this is 0, sets it
     * to 1, and a delayed Runnable sets it back to 0 after 2000 ms.
     */
    int flag = 0;
    InstantAutoComplete clientname_et;
    DatabaseHandler db;
    /**
     * Contacts from the local database in the order the adapter shows them; onItemClick reads this
     * list by the clicked position, so both must stay in the same order.
     */
    ArrayList<Contact_Details> categories_set;
    String contact;
    Spinner spin;
    DateUtils du;
    Datavalues dv;
    Button send;
    TextInputLayout desc_input;
    EditText desc_et;
    ImageView img;
    String emailPattern1 = "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
    MenuItem menuitem;
    AutoCompleteTextView location_et;
    Intent inc;
    /**
     * Loaded from the "lead" bundle in load_data. aTime is not loaded; updateTime builds it as a
     * 12-hour string such as "3:05 PM" and senddata sends it as "time".
     */
    String pk_id, lead_stage, phone, email_id, lead_status, activity_type, aTime, desc;
    MyTextView add_txt;
    /**
     * Indexed by position in onItemSelected, which turns each label into the activity_type code;
     * flags lines up with it index for index.
     */
    String[] activityTypes = {"Schedule Call", "Schedule Meeting", "Send Mail"};
    int[] flags = {R.drawable.call_fill_ic, R.drawable.hand_fill_ic, R.drawable.mail_ic};
    EditText design;
    EditText description_input;
    /**
     * yr, mn and dy hold the last date chosen, with a 1-based month. mYear, mMonth and mDay hold
     * the picker's starting date, with a 0-based month as DatePickerDialog expects.
     */
    public static int mn, yr, dy;
    public static int mDay, mMonth, mYear;
    LinearLayout linear;
    TextInputLayout contact_text;
    TextInputEditText phno_text;
    TextInputLayout org_text;
    EditText org_name, email, ph_no;
    TextInputLayout email_text;
    TextInputLayout design_text;
    MyTextView time_txt, tv;
    JSONObject res;
    int hour;
    int minute;
    /**
     * tim first holds the bundle time in "hh:mm a" form; every updateTime call replaces it with
     * unpadded 24-hour "H:m", for example "15:5". senddata sends that value inside "date".
     */
    String tim, _id;
    Calendar c;
    Contact_Details my1;
    String designation;
    AlertDialog.Builder builderSingle;
    AlertDialog alertDialog;
    String org_id;
    /**
     * Parallel lists filled by setCallLogs: the same index in each list describes the same call,
     * and MyAdapter reads all five lists by one position.
     */
    private ArrayList<String> conNames, conNumbers, conTime, conDate, conType;
    private Uri uriContact;
    private String contactID;
    private GoogleApiClient mGoogleApiClient;
    /**
     * Time of the last accepted tap on the send button, in SystemClock.elapsedRealtime
     * milliseconds, used for the 1000 ms debounce in activity_send.
     */
    private long mLastClickTime = 0;
    private PlaceArrayAdapter mPlaceArrayAdapter;
    /**
     * Receives the details for a place chosen in the location autocomplete. On failure it logs and
     * releases the buffer, keeping the previous lat and lng. On success it stores the coordinates
     * as strings for senddata.
     */
    private ResultCallback<PlaceBuffer> mUpdatePlaceDetailsCallback = new ResultCallback<PlaceBuffer>() {
        @Override
        public void onResult(PlaceBuffer places) {
            if (!places.getStatus().isSuccess()) {
                Log.e(LOG_TAG, "Place query did not complete. Error: " + places.getStatus().toString());
                places.release();
                return;
            }
            // getPlaceById is asked for a single ID, so the first entry is the place that was
            // picked.
            final Place place = places.get(0);
            places.getAttributions();
            LatLng queriedLocation = place.getLatLng();
            System.out.println("Location Geo: " + queriedLocation);
            lat = String.valueOf(queriedLocation.latitude);
            lng = String.valueOf(queriedLocation.longitude);
            if (lat.equals("null") && lng.equals("null")) {
                lat = "0.0";
                lng = "0.0";
            }
            System.out.println("Latitude" + lat + "Longitude" + lng);
            // The buffer is released on both paths so the place data is freed once the coordinates
            // have been copied out.
            places.release();
        }
    };
    /**
     * place starts as the bundle value. The location autocomplete replaces it with the chosen
     * description, and onItemSelected clears it for call and email types. lat and lng change only
     * when the details callback succeeds.
     */
    String place, lat, lng;
    /**
     * Stores the picked hour (0–23) and minute in the fields, so a later time dialog and senddata
     * see them, then reformats the label through updateTime.
     */
    private TimePickerDialog.OnTimeSetListener timePickerListener = new TimePickerDialog.OnTimeSetListener() {
        public void onTimeSet(TimePicker view, int selectedHour,
                              int selectedMinute) {
            hour = selectedHour;
            minute = selectedMinute;
            LogUtils.d(hour + ":" + minute);
            updateTime(hour, minute);
        }
    };
    /**
     * Sets place to the chosen description at once, then asks the Geo Data API for the place's
     * details. lat and lng change only when mUpdatePlaceDetailsCallback runs, so a send before
     * that callback carries the earlier coordinates.
     */
    private AdapterView.OnItemClickListener mAutocompleteClickListener
            = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long id) {
            final PlaceArrayAdapter.PlaceAutocomplete item = mPlaceArrayAdapter.getItem(position);
            final String placeId = String.valueOf(item.placeId);
            Log.i(LOG_TAG, "Selected: " + item.description);
            place = String.valueOf(item.description);
            PendingResult<PlaceBuffer> placeResult = Places.GeoDataApi
                    .getPlaceById(mGoogleApiClient, placeId);
            placeResult.setResultCallback(mUpdatePlaceDetailsCallback);
            Log.i(LOG_TAG, "Fetching details for ID: " + item.placeId);
        }
    };

    /**
     * Pads single-digit values with a leading zero, for example 7 gives "07" while 12 stays "12".
     */
    private static String utilTime(int value) {
        if (value < 10)
            return "0" + String.valueOf(value);
        else
            return String.valueOf(value);
    }

    /**
     * Shows a platform AlertDialog on the given activity with the message and a single OK button
     * wired to okListener.
     */
    private static void showMessageOKCancel(String message, Activity activity, DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {
        new android.app.AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .create()
                .show();
    }

    /**
     * Accepts a leading digit or '+', or a 1–3 digit code in parentheses, followed by 7–18 digits,
     * hyphens or spaces. "+91 9876543210" matches ('+' then 11 more characters), and "12345" fails
     * because only 4 characters follow the first digit.
     */
    public static boolean isValidPhone(String phone) {
        String expression = "^([0-9\\+]|\\(\\d{1,3}\\))[0-9\\- ]{7,18}$";
        CharSequence inputStr = phone;
        Pattern pattern = Pattern.compile(expression);
        Matcher matcher = pattern.matcher(inputStr);
        return matcher.matches();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The edit screen reuses the add-activity layout; resmapping later hides and relabels the
        // parts that differ.
        setContentView(R.layout.add_activity2);
        SpannableString s = new SpannableString("Edit Activity");
        s.setSpan(new TypefaceSpan("fonts/Aleo_Light.otf"), 0, s.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(s);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // Must run after setContentView, because resmapping looks up the views that load_data then
        // fills.
        load_data();
    }

    /**
     * Runs resmapping first so every view field is bound, then copies the "lead" bundle's strings
     * into fields and views. The phone number goes into phno_text, and the organisation value is
     * shown as the company name.
     */
    public void load_data() {
        resmapping();
        inc = getIntent();
        Bundle b = inc.getBundleExtra("lead");
        pk_id = b.getString("pk_id");
        lead_stage = b.getString("lead_stage");
        phone = b.getString("phone");
        email_id = b.getString("email");
        contact = b.getString("contact");
        lead_status = b.getString("lead_status");
        activity_type = b.getString("activity_type");
        dat = b.getString("date");
        tim = b.getString("time");
        lng = b.getString("longitude");
        lat = b.getString("latitude");
        _id = b.getString("lead_id");
        LogUtils.d("lead Id", _id);
        place = b.getString("place");
        designation = b.getString("designation");
        desc = b.getString("desc");
        org_id = b.getString("organisation");
        date_txt.setText(dat);
        time_txt.setText(tim);
        desc_et.setText(desc);
        clientname_et.setText(contact);
        design.setText(designation);
        phno_text.setText(phone);
        email.setText(email_id);
        org_name.setText(org_id);
        location_et.setText(place);
        // The bundle time is read as 12-hour "hh:mm a". For example "03:30 PM" parses to a
        // Calendar with HOUR_OF_DAY 15 and MINUTE 30, and updateTime turns that back into "3:30
        // PM".
        final SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
        Date d = null;
        try {
            d = sdf.parse(tim);
            LogUtils.d("Time Value::" + d);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        c = Calendar.getInstance();
        c.setTime(d);   // assigns calendar to given date
        hour = c.get(Calendar.HOUR_OF_DAY);
        minute = c.get(Calendar.MINUTE);
        LogUtils.d("hour" + hour);
        LogUtils.d("minute" + minute);
        Calendar.getInstance();
        LogUtils.d("HOUR::" + hour);
        LogUtils.d("MINUTE::" + minute);
        // Replaces the current-time label that resmapping set with the stored time, and rewrites
        // tim into "H:m" form.
        updateTime(hour, minute);
    }

    /**
     * Binds the shared layout's views and relabels it for editing. It loads the contact list for
     * the name autocomplete, builds the Places client and adapter for the location field, and adds
     * a red asterisk to the three required-field hints.
     */
    public void resmapping() {
        spin = (Spinner) findViewById(R.id.spinner_add_activity);
        // The type spinner is hidden, so the activity_type loaded from the bundle is kept unless
        // onItemSelected changes it.
        spin.setVisibility(View.GONE);
        linear = (LinearLayout) findViewById(R.id.linear_8);
        send = (Button) findViewById(R.id.next_stage);
        send.setText("Update Activity");
        add_txt = (MyTextView) findViewById(R.id.add_txt_lead_activity);
        add_txt.setText("Update Activity");
        // desc_et and description_input are the same view; load_data sets text through one and
        // resmapping sets the hint through the other.
        desc_et = (EditText) findViewById(R.id.editText_desc);
        date_txt = (MyTextView) findViewById(R.id.date_txt_lead_act);
        time_txt = (MyTextView) findViewById(R.id.time_txt_lead_act);
        desc_input = (TextInputLayout) findViewById(R.id.desc_textinput);
        description_input = (EditText) findViewById(R.id.editText_desc);
        clientname_et = (InstantAutoComplete) findViewById(R.id.autocomp3);
        location_et = (AutoCompleteTextView) findViewById(R.id.autocomp2);
        org_name = (EditText) findViewById(R.id.cmpny_name_edittext_addact);
        email = (EditText) findViewById(R.id.mail_name_edittext_addact);
        ph_no = (EditText) findViewById(R.id.phno_name_edittext_addact);
        design = (EditText) findViewById(R.id.design_name_edittext_add);
        org_text = (TextInputLayout) findViewById(R.id.cmpny_nametextinput_addact);
        email_text = (TextInputLayout) findViewById(R.id.mail_nametextinput_addact);
        phno_text = (TextInputEditText) findViewById(R.id.phno_nametextinput_addact);
        design_text = (TextInputLayout) findViewById(R.id.design_nametextinput_add);
        contact_text = (TextInputLayout) findViewById(R.id.contact_nametextinput_addact);
        du = new DateUtils();
        dv = new Datavalues(getApplicationContext());
        db = new DatabaseHandler(getApplicationContext());
        conNames = new ArrayList<>();
        conNumbers = new ArrayList<>();
        conTime = new ArrayList<>();
        conDate = new ArrayList<>();
        conType = new ArrayList<>();
        // Shows the current time until load_data overwrites it with the stored time.
        final Calendar calendar = Calendar.getInstance();
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);
        updateTime(hour, minute);
        spinner();
        // GoogleApiClient for the Places Geo Data API; connect() and disconnect() are called in onStart() and onStop().
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Places.GEO_DATA_API)
                .addConnectionCallbacks(this)
                .build();
        // Place suggestions start once at least two characters have been typed.
        location_et.setThreshold(2);
        location_et.setOnItemClickListener(mAutocompleteClickListener);
        // Adapter that retrieves place suggestions from the Places Geo Data API.
        mPlaceArrayAdapter = new PlaceArrayAdapter(this, android.R.layout.simple_list_item_1,
                BOUNDS_MOUNTAIN_VIEW, null);
        location_et.setAdapter(mPlaceArrayAdapter);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append("Add Description ");
        // "Add Description " is 16 characters, so start is 16 and end is 17, and only the asterisk
        // turns red. The same steps give 13–14 for "Contact Name " and 9–10 for "Location ".
        int start = builder.length();
        builder.append("*");
        int end = builder.length();
        builder.setSpan(new ForegroundColorSpan(Color.RED), start, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        description_input.setHint(builder);
        SpannableStringBuilder builder0 = new SpannableStringBuilder();
        builder0.append("Contact Name ");
        int start0 = builder0.length();
        builder0.append("*");
        int end0 = builder0.length();
        builder0.setSpan(new ForegroundColorSpan(Color.RED), start0, end0,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        clientname_et.setHint(builder0);
        SpannableStringBuilder builder1 = new SpannableStringBuilder();
        builder1.append("Location ");
        int start1 = builder1.length();
        builder1.append("*");
        int end1 = builder1.length();
        builder1.setSpan(new ForegroundColorSpan(Color.RED), start1, end1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        location_et.setHint(builder1);
    }

    /**
     * Reads six parallel contact columns from the local database and zips them by index into
     * Contact_Details entries. It relies on every list having the same length as the id list; a
     * null id list leaves the contact list empty.
     */
    public void spinner() {
        categories_set = new ArrayList<>();
        ArrayList<String> all_id = db.getcontacts__id();
        ArrayList<String> all_name = db.getcontacts__name();
        ArrayList<String> all_org = db.getcontacts_org();
        ArrayList<String> all_design = db.getcontacts__design();
        ArrayList<String> all_email = db.getcontacts__email();
        ArrayList<String> all_phno = db.getcontacts__phone();
        if (all_id != null) {
            for (int x = 0; x < all_id.size(); x++) {
                if (all_id != null) {
                    my1 = new Contact_Details(all_id.get(x), all_name.get(x), all_org.get(x), all_design.get(x), all_email.get(x), all_phno.get(x));
                }
                // x grows by one each pass, so inserting at index x appends and keeps the database
                // order.
                categories_set.add(x, my1);
            }
        }
        dataautocomple();
    }

    /**
     * Attaches the contacts to the name field and registers this activity for both item selection
     * and item clicks on it.
     */
    public void dataautocomple() {
        CustomerAdapter adapter = new CustomerAdapter(this, R.layout.spinner_item, categories_set);
        clientname_et.setThreshold(0);
        clientname_et.setAdapter(adapter);
        clientname_et.setOnItemSelectedListener(this);
        clientname_et.setOnItemClickListener(this);
    }

    /**
     * Passes the current dat so the dialog opens on the stored date rather than today.
     */
    public void datepicker() {
        DialogFragment startPicker = StartDatePickerFragment.newInstance(dat);
        startPicker.show(getSupportFragmentManager(), "StartDatePicker");
    }

    /**
     * Copies the chosen contact's organisation, phone, email and designation into the form; the
     * autocomplete itself fills in the name.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Contact_Details name_model = categories_set.get(position);
        String item_id = name_model.getId();
        System.out.println("Item::" + item_id);
        String status = name_model.getEmail();
        System.out.println("Title::" + status);
        org_name.setText(name_model.getOrg());
        phno_text.setText(name_model.getPhno());
        email.setText(name_model.getEmail());
        design.setText(name_model.getDesign());
    }

    /**
     * Converts a position in activityTypes into the server's activity_type code. Position 1 shows
     * the meeting-only layout and sets "meeting". Position 0 sets "call" and position 2 sets
     * "email"; both hide that layout and clear place.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (parent != spin) {
            return;
        }
        activity_type = activityTypes[position];
        if (activityTypes[position].equals("Schedule Meeting")) {
            linear.setVisibility(View.VISIBLE);
            activity_type = "meeting";
        } else
            linear.setVisibility(View.GONE);
        if (activityTypes[position].equals("Schedule Call")) {
            activity_type = "call";
            place = "";
        } else if (activityTypes[position].equals("Send Mail")) {
            activity_type = "email";
            place = "";
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /* Method to check Internet Connection*/
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {

        // Called through the listener that onResume registers with AppController.
        nointernet(isConnected);
    }

    /**
     * When online, it starts OfflineDB only if that service is not already running and the local
     * database holds stored locations. When offline, it dismisses any progress dialog and shows
     * the warning at most once per 2-second window.
     */
    public void nointernet(boolean isConnected) {
        if (isConnected) {
            if (!isMyServiceRunning(OfflineDB.class)) {
                LogUtils.d("Connected to Internet");
                if (db.getAllLocations().isEmpty()) {
                    LogUtils.d("DATABASE", "Empty");
                } else {
                    Intent myIntent = new Intent(getBaseContext(), OfflineDB.class);
                    startService(myIntent);
                }
            } else {
                LogUtils.d("Service already running");
            }
        } else {
            // Dismisses the senddata progress dialog, if one exists, so the user is not left
            // waiting on a spinner.
            if (dialog != null) {
                dialog.dismiss();
                if (dialog.isShowing()) {
                    dialog.dismissWithAnimation();
                }
            }
            // Example: two offline callbacks 500 ms apart show one dialog, because the second
            // finds flag at 1 until the first delayed reset runs.
            if (flag == 0) {
                final SweetAlertDialog nointernet = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("No Internet Connection")
                        .setConfirmText("OK");
                nointernet.show();


                flag = 1;
            }
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    flag = 0;

                }
            }, 2000);
        }

    }


    @Override
    protected void onResume() {
        // Registered on every resume, so whichever activity is in front receives the connectivity
        // callbacks.
        AppController.getInstance().setConnectivityListener(this);
        super.onResume();
    }

    @Override
    public void onStop() {
        // Disconnects only a connected client; onStart reconnects it when the activity returns.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
        super.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        }
    }

    @Override
    protected void onDestroy() {
        date_txt = null;
        super.onDestroy();
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Gives the adapter the connected client for its suggestion queries; onConnectionSuspended
        // takes it away again by passing null.
        mPlaceArrayAdapter.setGoogleApiClient(mGoogleApiClient);
        Log.i(LOG_TAG, "Google Places API connected.");
    }

    @Override
    public void onConnectionSuspended(int i) {
        mPlaceArrayAdapter.setGoogleApiClient(null);
        Log.e(LOG_TAG, "Google Places API connection suspended.");
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        Log.e(LOG_TAG, "Google Places API connection failed with error code: "
                + connectionResult.getErrorCode());
    }

    /**
     * Entry point for the date field's click, reached through the layout's onClick attribute since
     * it takes a View.
     */
    public void dateclick_activity(View v) {
        datepicker();
    }

    /**
     * Handles only TIME_DIALOG_ID. It opens a 12-hour picker (is24HourView false) at the current
     * hour and minute, and other ids get null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case TIME_DIALOG_ID:
                return new TimePickerDialog(this, timePickerListener, hour, minute, false);
        }
        return null;
    }

    /**
     * Keeps tim in 24-hour "H:m" and builds aTime in 12-hour form for display and sending.
     * Examples: (15, 5) gives tim "15:5" and "3:05 PM"; (0, 30) gives "12:30 AM"; (12, 0) gives
     * "12:00 PM".
     */
    private void updateTime(int hours, int mins) {
        tim = hours + ":" + mins;
        String timeSet = "";
        if (hours > 12) {
            hours -= 12;
            timeSet = "PM";
        } else if (hours == 0) {
            hours += 12;
            timeSet = "AM";
        } else if (hours == 12)
            timeSet = "PM";
        else
            timeSet = "AM";

        // Padding and then parsing back to an int gives the same number, so the hour appears
        // without a leading zero, for example 3 stays 3.
        hours = (hours < 10) ? Integer.parseInt(utilTime(hours)) : hours;
        aTime = new StringBuilder()
                .append(hours)
                .append(':')
                .append(((mins < 10) ? "0" + mins : String.valueOf(mins)))
                .append(" ").append(timeSet).toString();
        time_txt.setText(aTime);
    }

    public void timeclick(View v) {
        // Opens the managed dialog built by onCreateDialog for TIME_DIALOG_ID.
        showDialog(TIME_DIALOG_ID);
    }

    @Override
    public void onBackPressed() {
        // Closes the screen without sending, so any edits are dropped.
        finish();
    }

    /**
     * Inflates the menu and puts a badge view on the messages item. It sets the unread count from
     * Datavalues and opens the notifications screen when the badge is tapped.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        menuitem = menu.findItem(R.id.msg);
        MenuItemCompat.setActionView(menuitem, R.layout.notification_count);
        RelativeLayout notifCount = (RelativeLayout) MenuItemCompat.getActionView(menuitem);
        img = (ImageView) notifCount.findViewById(R.id.image_view);
        tv = (MyTextView) notifCount.findViewById(R.id.actionbar_notifcation_textview);
        LogUtils.d("count", new Datavalues(getApplicationContext()).get_set_msg_count());
        // The stored count is a string and is parsed to an int before the badge is updated.
        updateHotCount(Integer.parseInt(new Datavalues(getApplicationContext()).get_set_msg_count()));
        LogUtils.d("i am here0");
        notifCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), Messages_notifications.class);
                startActivity(intent);
            }
        });
        return true;
    }


    /**
     * Returns early until the menu has created the badge text view. Otherwise, on the UI thread,
     * it hides the badge for 0, shows "9+" above 9 and shows the number itself for 1–9.
     */
    public void updateHotCount(final int new_hot_number) {
        LogUtils.d("i am here1", String.valueOf(new_hot_number));
        if (tv == null)
            return;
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

    /* Method to handle the menu bar onclick events*/
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The messages item opens the notifications screen and also finishes this one, so unsent
        // edits are lost.
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            finish();
        } else if (itemId == R.id.ratethisapp) {
            RateThisApp.showRateDialog(Edit_Meeting.this);
        } else if (itemId == R.id.msg) {
            startActivity(new Intent(getApplicationContext(), Messages_notifications.class));
            finish();
        } else if (itemId == R.id.panicbell) {
            alertdialog();
        } else if (itemId == R.id.aboutus) {

            new AboutUs(Edit_Meeting.this).getAlert();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Kept as a field so the Dismiss button in alertdialog can cancel the countdown before it
     * fires.
     */
    CountDownTimer timer;

    /**
     * Shows a 3-second countdown that ticks every second. Pressing Dismiss cancels the timer, so
     * dv.panic_alert never runs; if the timer finishes, the alert is sent and the dialog closes.
     */
    public void alertdialog() {
        final SweetAlertDialog pDialog = new SweetAlertDialog(Edit_Meeting.this, SweetAlertDialog.NORMAL_TYPE)
                .setTitleText("Panic Alert")
                .setConfirmText("Dismiss")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        timer.cancel();
                        sDialog.dismissWithAnimation();
                    }
                });

        pDialog.show();
        timer = new CountDownTimer(3000, 1000) {
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so a tick with 2995 ms left shows "00:2".
                pDialog.setContentText("Alert have been send in 00:" + millisUntilFinished / 1000);
            }

            public void onFinish() {
                try {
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
     * Static so the static StartDatePickerFragment can write the chosen date and update the label
     * without a reference to this activity. dat is a "dd-MM-yyyy" string split on '-'.
     */
    static String dat;
    static MyTextView date_txt;

    /**
     * After the debounce, it checks date, description, contact name, meeting place, phone format,
     * email format and then the network, in that order. The first failing check shows a warning
     * and stops; senddata runs only when every check passes.
     */
    public void activity_send(View v) {
        // mis-clicking prevention, using threshold of 1000 ms
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        if (dat.isEmpty()) {
            final SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(Edit_Meeting.this, SweetAlertDialog.WARNING_TYPE);
            sweetAlertDialog.setTitleText("Please select a Date");
            sweetAlertDialog.setConfirmText("OK");
            sweetAlertDialog.show();
        } else if (desc_input.getEditText().getText().toString().isEmpty()) {
            final SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(Edit_Meeting.this, SweetAlertDialog.WARNING_TYPE);
            sweetAlertDialog.setTitleText("Please enter Description");
            sweetAlertDialog.setConfirmText("OK");
            sweetAlertDialog.show();
        } else if (clientname_et.getText().toString().isEmpty()) {
            final SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(Edit_Meeting.this, SweetAlertDialog.WARNING_TYPE);
            sweetAlertDialog.setTitleText("Please enter Contact Name");
            sweetAlertDialog.setConfirmText("OK");
            sweetAlertDialog.show();
        } else if ((activity_type.equals("meeting")) && ((location_et.getText().toString()).equals(""))) {
            final SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(Edit_Meeting.this, SweetAlertDialog.WARNING_TYPE);
            sweetAlertDialog.setTitleText("Place is Required");
            sweetAlertDialog.setConfirmText("OK");
            sweetAlertDialog.show();
        } else if (!phno_text.getText().toString().isEmpty() && !isValidPhone(phno_text.getText().toString())) {

            final SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(Edit_Meeting.this, SweetAlertDialog.WARNING_TYPE);
            sweetAlertDialog.setTitleText(getResources().getString(R.string.valid_phone));
            sweetAlertDialog.setConfirmText("OK");
            sweetAlertDialog.show();
        } else if (!(email_text.getEditText().getText().toString().isEmpty()) && !email_text.getEditText().getText().toString().trim().matches(emailPattern1)) {
            final SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(Edit_Meeting.this, SweetAlertDialog.WARNING_TYPE);
            sweetAlertDialog.setTitleText(getResources().getString(R.string.valid_mail));
            sweetAlertDialog.setConfirmText("OK");
            sweetAlertDialog.show();
        } else if (dv.isNetworkAvailable(getApplicationContext())) {
            senddata();
        } else {
            final SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(Edit_Meeting.this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("No Internet Connection")
                    .setConfirmText("OK");
            sweetAlertDialog.show();
        }
    }

    /**
     * Shows a non-cancelable progress dialog and builds the JSON body from the form and the stored
     * identifiers. It posts the body to base_url plus editactivity and then turns the same dialog
     * into a success or error message based on response_code.
     */
    public void senddata() {
        dialog = new SweetAlertDialog(Edit_Meeting.this, SweetAlertDialog.PROGRESS_TYPE);
        dialog.getProgressHelper().setBarColor(Color.parseColor("#1975B2"));
        dialog.setTitleText("Loading");
        dialog.show();
        dialog.setCancelable(false);
        JSONObject params = new JSONObject();
        try {
            params.put("device_unique_id", dv.getunique_id());
            params.put("org_code", dv.getorg_id());
            params.put("hashvalue", dv.gethash());
            params.put("timestamp", new DateUtils().getTimeStapp());
            params.put("datetime", new DateUtils().CurrentDateTime());
            // Joins the picked date with tim, giving a value such as the dat string followed by "
            // 15:5".
            params.put("date", dat + " " + tim);
            params.put("time", aTime);
            params.put("activity_type", activity_type);
            // pk_id from the launching bundle tells the server which activity record to change.
            params.put("activity_id", pk_id);
            // lat and lng are strings, either from the bundle or from the last successful place
            // lookup.
            params.put("latitude", lat);
            params.put("longitude", lng);
            params.put("place", place);
            params.put("description", desc_input.getEditText().getText().toString());
            params.put("contact_person", clientname_et.getText().toString());
            params.put("designation", design_text.getEditText().getText().toString());
            params.put("organisation", org_text.getEditText().getText().toString());
            params.put("phone", phno_text.getText().toString());
            params.put("email", email_text.getEditText().getText().toString());
            LogUtils.d("SEND URL:::", new ApiUrl().base_url + new ApiUrl().editactivity);
            // Volley calls both listeners on the main thread, so they can update the dialog and
            // start activities directly.
            JsonObjectRequest request_json = new JsonObjectRequest(Request.Method.POST, new ApiUrl().base_url + new ApiUrl().editactivity, params, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    LogUtils.d("JSON OBJECT RESPONSE", response.toString());
                    res = response;
                    if (res.toString().equals("") && (res.toString().equals("null"))) {
                        LogUtils.d("Step 3");
                        dialog.setTitleText("Oops..").setContentText("Check your Internet Connection!!").changeAlertType(SweetAlertDialog.ERROR_TYPE);
                    } else {
                        Log.e("Json value.....", "lll " + res.toString());
                        try {
                            // getString throws if response_code is missing, and the catch below
                            // then shows the generic connection error.
                            String responseCode = res.getString("response_code");
                            LogUtils.d("RESONSE CODE::", responseCode);
                            switch (responseCode) {
                                case "200":
                                    LogUtils.d("response", "success");
                                    // On 200 the progress dialog becomes a success message, and
                                    // its OK button closes this screen.
                                    dialog.setTitleText(getResources().getString(R.string.success)).setContentText("Activity Edited").setConfirmText("OK").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismiss();
                                            finish();
                                        }
                                    }).changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                                    break;
                                case "210":
                                    dialog.setTitleText("Oops..").setContentText("Validation Error,Something went wrong!").changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                    break;
                                case "203":
                                    System.out.println("Error occured");
                                    // On 203 the app is marked invalid. Confirming stops
                                    // TrackerService when the dashboard status is "Punched In",
                                    // then opens Login and finishes this screen.
                                    dv.setAppValidity("invalid");
                                    dialog.setTitleText("Alert!").setContentText("Your organization is not active,please contact with your administrator!").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            if (dv.getstatus_dashboard().equals("Punched In")) {
                                                stopService(new Intent(Edit_Meeting.this, TrackerService.class));
                                            }
                                            Intent intent = new Intent(Edit_Meeting.this, Login.class);
                                            startActivity(intent);
                                            finish();
                                        }
                                    }).changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                    break;
                                case "206":
                                    System.out.println("Error occurred");
                                    // On 206 the device is marked removed, and confirming leaves
                                    // for Login the same way as for 203.
                                    dv.setDevicestatus("removed");
                                    dialog.setTitleText("Alert!").setContentText("Your device removed,please contact with your administrator!").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            if (dv.getstatus_dashboard().equals("Punched In")) {
                                                stopService(new Intent(Edit_Meeting.this, TrackerService.class));
                                            }
                                            Intent intent = new Intent(Edit_Meeting.this, Login.class);
                                            startActivity(intent);
                                            finish();
                                        }
                                    }).changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                    break;
                                default:
                                    LogUtils.d("Step 1");
                                    dialog.setTitleText("Oops..").setContentText("Check your Internet Connection!!").changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                    break;
                            }
                        } catch (Exception e) {
                            LogUtils.d("Step 2");
                            e.printStackTrace();
                            dialog.setTitleText("Oops..").setContentText("Check your Internet Connection!!").changeAlertType(SweetAlertDialog.ERROR_TYPE);
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d("error", "Error: " + error.getMessage());
                    Log.e("inside error response", "rchd error response");
                    Toast.makeText(getApplicationContext(), "Network Problem occurred", Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                }
            });
            AppController.getInstance().addToRequestQueue(request_json);
        } catch (Exception e) {
            LogUtils.d(String.valueOf(e));
            dialog.dismiss();
        }
    }

    /**
     * Looks for a running service whose class name equals the given class's name and returns false
     * when none matches.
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

    /**
     * Asks where to take a number from; only the Contacts button has an action, which goes through
     * the permission check before the picker opens.
     */
    public void contact_lookup_activity(View v) {
        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this);
        sweetAlertDialog.setTitleText("Select a Number");
        sweetAlertDialog.setContentText("Choose from");
        sweetAlertDialog.setConfirmText("Contacts");
        sweetAlertDialog.setCanceledOnTouchOutside(true);
        sweetAlertDialog.showCancelButton(true);
        sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                sDialog.dismiss();
                insertDummyContactWrapper();
            }
        })
                .show();
    }

    /**
     * Builds a single-choice dialog of call-log entries. setCallLogs refills the parallel lists
     * with the cursor rows, and MyAdapter shows them. A tapped row copies its number into the phone
     * field and dismisses alertDialog.
     */
    public void alert() {
        builderSingle = new AlertDialog.Builder(this);
        builderSingle.setIcon(R.drawable.fokuz);
        builderSingle.setTitle("Select One Number:-");
        builderSingle.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        final ListView lv = new ListView(this);
        Cursor c = CallLogHelper.getAllCallLogs(getContentResolver());
        setCallLogs(c);
        c.close();
        // The adapter is backed by conNames for its count; each row reads the other four lists at
        // the same position.
        lv.setAdapter(new MyAdapter(this, android.R.layout.simple_list_item_1, R.id.tvNameMain, conNames));
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
        builderSingle.setView(lv);
        alertDialog = builderSingle.show();
    }

    /**
     * Renders a call-log row from the five parallel lists. It inflates a new row for every
     * position instead of reusing convertView.
     */
    private class MyAdapter extends ArrayAdapter<String> {

        public MyAdapter(Context context, int resource, int textViewResourceId,
                         ArrayList<String> objects) {
            super(context, resource, textViewResourceId, objects);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            return setList(position, parent);
        }

        private View setList(final int position, ViewGroup parent) {

            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View row = inflater.inflate(R.layout.loglist_itemrow, parent, false);
            TextView nametv = (TextView) row.findViewById(R.id.tvNameMain);
            TextView numbertv = (TextView) row.findViewById(R.id.tvNumberMain);
            TextView timetv = (TextView) row.findViewById(R.id.tvTime);
            TextView datetv = (TextView) row.findViewById(R.id.tvDate);
            TextView typetv = (TextView) row.findViewById(R.id.tvType);

            nametv.setText(conNames.get(position));
            numbertv.setText(conNumbers.get(position));
            // Duration is shown in seconds, for example "( 42sec )".
            timetv.setText("( " + conTime.get(position) + "sec )");
            datetv.setText(conDate.get(position));
            typetv.setText("( " + conType.get(position) + " )");
            row.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    // Writes the chosen number into the phone field and closes the call-log dialog
                    // stored in alertDialog.
                    phno_text.setText(conNumbers.get(position));

                    alertDialog.dismiss();

                }
            });
            return row;
        }
    }

    /**
     * Refills the five lists with one value per call-log row, in the same order, so index i
     * refers to the same call in each list. A missing cached name becomes "Unknown". The DATE
     * column holds epoch milliseconds and is formatted as "dd-MMM-yyyy HH:mm".
     */
    private void setCallLogs(Cursor cursor) {
        conNames.clear();
        conNumbers.clear();
        conTime.clear();
        conDate.clear();
        conType.clear();
        while (cursor.moveToNext()) {
            String number = cursor.getString(cursor.getColumnIndex(CallLog.Calls.NUMBER));
            conNumbers.add(number);

            String name = cursor.getString(cursor.getColumnIndex(CallLog.Calls.CACHED_NAME));
            if (name == null) {
                conNames.add("Unknown");
            } else {
                conNames.add(name);
            }

            String date = cursor.getString(cursor.getColumnIndex(CallLog.Calls.DATE));
            SimpleDateFormat formatter = new SimpleDateFormat("dd-MMM-yyyy HH:mm");
            String dateString = formatter.format(new Date(Long.parseLong(date)));
            conDate.add(dateString);

            String type = cursor.getString(cursor.getColumnIndex(CallLog.Calls.TYPE));
            // CallLog.Calls.TYPE 1 is an incoming call; any other type value is labeled Outgoing.
            if (type.equals("1")) {
                conType.add("Incoming");
            } else {
                conType.add("Outgoing");
            }

            // DURATION is the call length in seconds, shown as-is by MyAdapter.
            String time = cursor.getString(cursor.getColumnIndex(CallLog.Calls.DURATION));
            conTime.add(time);
        }
    }

    /**
     * Handles the result of {@link #REQUEST_CODE_PICK_CONTACTS}: reads the
     * picked contact's phone numbers; if there is more than one, a dialog is
     * shown so the user can decide which number to use.
     */
    @Override
    protected void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);

        if (reqCode == REQUEST_CODE_PICK_CONTACTS && resultCode == RESULT_OK) {
            Log.d(TAG, "Response: " + data.toString());
            // The contact URI is kept in a field because retrieveContactNumber queries it later,
            // when the contact has exactly one phone row.
            uriContact = data.getData();

            multiple_numbers(data);
        }
    }

    /**
     * Finds all phone rows whose CONTACT_ID is the last path segment of the picked contact URI.
     * With two or more rows it offers a "Label: number" chooser; with exactly one it calls
     * retrieveContactNumber; with none the phone field is left unchanged.
     */
    private void multiple_numbers(Intent data) {


        Uri result = data.getData();
        Log.v(TAG, "Got a result: "
                + result.toString());
        String id = result.getLastPathSegment();
        Cursor cursor = getContentResolver().query(Phone.CONTENT_URI, null, Phone.CONTACT_ID + "=?", new String[]{id}, null);
        int phoneIdx = 0;
        int phoneNumberIdx = 0;
        if (cursor != null) {
            phoneIdx = cursor.getColumnIndex(Phone.DATA);
            phoneNumberIdx = cursor.getColumnIndex(Phone.TYPE);
        }
        if (cursor != null) {
            if (cursor.getCount() > 1) {
                final CharSequence[] numbers = new CharSequence[cursor.getCount()];
                int df = 0;
                if (cursor.moveToFirst()) {
                    while (cursor.isAfterLast() == false) {
                        // The type code becomes a display label such as "Mobile", so an entry
                        // reads "Mobile: 98765 43210".
                        String type = (String) Phone.getTypeLabel(this.getResources(), cursor.getInt(phoneNumberIdx), "");
                        String number = cursor.getString(phoneIdx);
                        numbers[df] = type + ": " + number;
                        cursor.moveToNext();
                        df++;
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("Pick Number");
                    builder.setItems(numbers, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int item) {
                            String selectedNumber = (String) numbers[item];
                            // Skips the first ':' and the space after it, so "Work: +1 555 0100"
                            // becomes "+1 555 0100".
                            selectedNumber = selectedNumber.substring(selectedNumber.indexOf(":") + 2);

                            phno_text.setText(selectedNumber);
                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.setOwnerActivity(this);
                    alert.show();
                } else {
                    Log.w(TAG, "No results");
                }
            } else if (cursor.getCount() == 1) {
                retrieveContactNumber();
            }
            cursor.close();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_PERMISSIONS:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Got permission.
                    startActivityForResult(new Intent(Intent.ACTION_PICK,
                            ContactsContract.Contacts.CONTENT_URI),
                            REQUEST_CODE_PICK_CONTACTS);
                } else {
                    // Permission denied.
                    Toast.makeText(this, "WRITE_CONTACTS Denied", Toast.LENGTH_SHORT)
                            .show();
                }
                break;
            case PERMISSION_REQUEST_CODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    alert();
                    // Got permission.
                } else {
                    // Permission denied.
                    Toast.makeText(this, "READ LOGS Denied", Toast.LENGTH_SHORT)
                            .show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Below Android M the value stays 0, which is PERMISSION_GRANTED, so the picker opens
     * directly. On M and above, a missing permission is requested, and when no rationale is due an
     * explanation dialog comes first and asks only after OK. The picker then opens from
     * onRequestPermissionsResult.
     */
    private void insertDummyContactWrapper() {
        int hasWriteContactsPermission = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            hasWriteContactsPermission = checkSelfPermission(Manifest.permission.READ_CONTACTS);
        }
        if (hasWriteContactsPermission != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !shouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS)) {
                showMessageOKCancel("You need to allow access to Contacts",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    requestPermissions(new String[]{Manifest.permission.READ_CONTACTS},
                                            REQUEST_CODE_ASK_PERMISSIONS);
                                }

                            }
                        });
                // Returns here so the picker is not launched before the user answers the
                // explanation and permission dialogs.
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{Manifest.permission.READ_CONTACTS},
                        REQUEST_CODE_ASK_PERMISSIONS);
            }
            return;
        }
        startActivityForResult(new Intent(Intent.ACTION_PICK,
                ContactsContract.Contacts.CONTENT_URI), REQUEST_CODE_PICK_CONTACTS);


    }

    /**
     * Shows the message with an OK button bound to okListener and a Cancel button that only closes
     * the dialog.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(Edit_Meeting.this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    /**
     * Query the Uri and read the contact's phone number (multiple_numbers calls this when there is
     * just one), which is then written to the phone field and logcat.
     */
    private void retrieveContactNumber() {


        // Stays null if no number is found, and setText(null) then clears the phone field.
        String contactNumber = null;

        // getting contacts ID
        Cursor cursorID = getContentResolver().query(uriContact,
                new String[]{ContactsContract.Contacts._ID},
                null,
                null,
                null);

        // Reads the contact's _ID from the picked URI; the cursor is closed either way before the
        // phone query runs.
        if (cursorID != null && cursorID.moveToFirst()) {
            contactID = cursorID.getString(cursorID.getColumnIndex(ContactsContract.Contacts._ID));
        }

        if (cursorID != null) {
            cursorID.close();
        }

        Log.d(TAG, "Contact ID: " + contactID);

        // Using the contact ID now we will get contact phone number
        Cursor cursorPhone = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER},

                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",

                new String[]{contactID},
                null);

        if (cursorPhone != null && cursorPhone.moveToFirst()) {
            contactNumber = cursorPhone.getString(cursorPhone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
        }

        if (cursorPhone != null) {
            cursorPhone.close();
        }
        phno_text.setText(contactNumber);
        Log.d(TAG, "Contact Phone Number: " + contactNumber);

    }

    /**
     * Dialog clicks sent to the activity itself are only logged, and only for the negative button.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_NEGATIVE:
                Log.e(TAG, "Application was denied permission");
                break;

        }

    }

    /**
     * Static so the fragment can be recreated by the framework. It reaches the activity's state
     * only through the static dat, date_txt and date-part fields.
     */
    public static class StartDatePickerFragment extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {

        /**
         * Stores the starting date in the fragment arguments, so it is still there when the dialog
         * is rebuilt after recreation.
         */
        public static StartDatePickerFragment newInstance(String start) {
            StartDatePickerFragment startDatePickerFragment = new StartDatePickerFragment();
            Bundle args = new Bundle();
            args.putString("start",start);
            startDatePickerFragment.setArguments(args);
            return startDatePickerFragment;
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // The calendar will be used to create the inital
            // values for the DatePickerDialog
            Calendar c = Calendar.getInstance();
            // Expects "dd-MM-yyyy". Tokens "07" and "03" give mDay 7 and mMonth 2, since the month
            // is lowered by one for DatePickerDialog's 0-based months. A null start opens on
            // today.
            String start = getArguments().getString("start");
            LogUtils.d("DATE::",start);
            if (start != null) {
                StringTokenizer st = new StringTokenizer(start, "-");
                mDay = Integer.parseInt(st.nextToken());
                mMonth = Integer.parseInt(st.nextToken());
                mMonth = mMonth - 1;
                mYear = Integer.parseInt(st.nextToken());
                LogUtils.d("start date", String.valueOf(mDay + mMonth + mYear));
                c.set(mYear, mMonth, mDay);

            } else {
                mYear = c.get(Calendar.YEAR);
                mMonth = c.get(Calendar.MONTH);
                mDay = c.get(Calendar.DAY_OF_MONTH);
                System.out.println("start date" + mMonth);
            }
            // Create a new instance of DatePickerDialog and return it
            return new DatePickerDialog(getActivity(), this, mYear, mMonth, mDay);
        }

        /**
         * Acts only while the picker view is on screen. It zero-pads day and month, rebuilds dat
         * as "dd-MM-yyyy" and updates the shared label.
         */
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            if (view.isShown()) {
                dy = day;
                mn = month + 1;
                yr = year;

                startformattedDay = String.valueOf(dy);
                startformattedMonth = String.valueOf(mn);
                if (day < 10)
                    startformattedDay = "0" + day;
                // month is still 0-based here, so month < 9 means mn is at most 9. For example
                // month 8 gives mn 9 and "09", while month 9 gives "10".
                if (month < 9) {
                    startformattedMonth = "0" + startformattedMonth;
                }
                dat = startformattedDay + "-" + startformattedMonth + "-" + yr;
                date_txt.setText(dat);
            }
        }
    }
}
