/*
 * Edits one scheduled sales activity and posts the changes to the server. onCreate reads the
 * activity from the Intent's "lead" bundle into the form and into shared fields. Pickers for date,
 * time, contact, location, contact phone and call-log phone then overwrite fields such as dat,
 * tim, aTime, lat, lng and place. activity_send checks those values in a fixed order and, when
 * online, senddata posts them as JSON through Volley, turning one progress dialog into the
 * outcome. Lifecycle hooks re-map views on resume, connect the Places client between onStart and
 * onStop, and react to connectivity changes.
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
import android.os.SystemClock;
import android.provider.CallLog;
import android.provider.ContactsContract;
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

import dalnevio.com.salesfokuz.R;
import dalnevio.com.salesfokuz.Database.DatabaseHandler;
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
 * The activity is its own listener for item selection and clicks on the contact field,
 * connectivity changes, Places connection events and a dialog button, so all of those callbacks
 * read and write this instance's fields directly.
 */
public class Edit_Activity extends AppCompatActivity implements AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener, ConnectivityReceiver.ConnectivityReceiverListener,
        GoogleApiClient.OnConnectionFailedListener,
        GoogleApiClient.ConnectionCallbacks, DialogInterface.OnClickListener {

    private static final String LOG_TAG = "Add Activity";
    /**
     * Static so the static StartDatePickerFragment can write the chosen date into it without
     * holding a reference to the activity; it points at the view found by the most recent
     * resmapping call.
     */
    static MyTextView date_txt;
    /**
     * Static date parts shared with StartDatePickerFragment: mDay, mMonth and mYear hold the
     * picker's starting value (mMonth zero-based), while dy, mn and yr hold the last chosen day,
     * one-based month and year.
     */
    public static int mDay, dy, mn, mMonth, yr, mYear;
    /**
     * Zero-padded day and month strings built in onDateSet, for example day 5 becomes "05", before
     * they are joined into dat.
     */
    public static String startformattedDay, startformattedMonth;
    /**
     * Activity date as "dd-MM-yyyy". It is seeded from the bundle, replaced by onDateSet, checked
     * for emptiness by activity_send and sent together with tim in senddata. It is static so the
     * picker fragment can update it.
     */
    static String dat;
    /**
     * Request code used when asking for READ_CONTACTS; a grant under this code makes
     * onRequestPermissionsResult launch the contact picker.
     */
    private final int REQUEST_CODE_ASK_PERMISSIONS = 123;
    String emailPattern1 = "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
    /**
     * Id passed to showDialog by timeclick and matched in onCreateDialog(int) to build the time
     * picker.
     */
    static final int TIME_DIALOG_ID = 1111;
    /**
     * Progress dialog created by senddata and then changed in place into the success or error
     * dialog; it is also closed when connectivity drops and in onDestroy.
     */
    SweetAlertDialog dialog;
    /**
     * Local store read for the contact suggestions in spinner and for pending locations in
     * nointernet.
     */
    DatabaseHandler db;
    EditText desc_et, design, email, org_name;
    TextInputLayout desc_input, org_text, email_text, design_text, contact_text;
    TextInputEditText phno_text;
    LinearLayout linear;
    Button send;
    DateUtils du;
    /**
     * Supplies the device id, org code, hash, network checks, message count, status flags and the
     * panic alert used across this screen.
     */
    Datavalues dv;
    /**
     * Warning dialog for the no-connection message; resmapping, nointernet and onResume dismiss
     * the old instance and put a fresh one here.
     */
    SweetAlertDialog no_internet;
    MyTextView time_txt,
            tv, add_txt;
    /**
     * Display labels for the activity type; onItemSelected maps index 0, 1 and 2 to the server
     * codes "call", "meeting" and "email".
     */
    String[] activityTypes = {"Schedule Call", "Schedule Meeting", "Send Mail"};
    Spinner spin;
    AutoCompleteTextView location_et;
    ImageView img;
    /**
     * Coordinates kept as strings. A lat of "0.0" means no location has been picked, which
     * activity_send rejects for meetings. The values are replaced from the bundle or by the Places
     * details callback.
     */
    String lat = "0.0";
    String lng = "0.0";
    EditText description_input;
    InstantAutoComplete clientname_et;
    /**
     * Form values as read from the launch bundle. activity_type also decides which field
     * activity_send requires, and it is sent unchanged.
     */
    String contact, email_id, phone, activity_type, designation, desc, org_id;
    /**
     * Holds the bundle's "hh:mm a" time until onCreate calls updateTime. After that it holds the
     * unpadded 24-hour "H:m" form, for example "14:5", which senddata appends to the date field.
     */
    String tim;
    Intent inc;
    /**
     * _id is sent as activity_id and identifies the record the server updates.
     */
    String _id, lead_stage, lead_status;
    /**
     * 24-hour minute; together with hour it is the time picker's starting value and the input to
     * updateTime.
     */
    int minute;
    Calendar c;
    /**
     * Contact suggestions for the contact field; onItemClick reads them by the clicked position.
     */
    ArrayList<Contact_Details> categories_set;
    Contact_Details my1;
    int hour;
    JSONObject res;
    /**
     * Stores the picked 24-hour time in the activity's fields (the parameters shadow them, hence
     * the qualified names) and refreshes tim, aTime and the time label.
     */
    TimePickerDialog.OnTimeSetListener timePickerListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hour, int minute) {
            Edit_Activity.this.hour = hour;
            Edit_Activity.this.minute = minute;
            LogUtils.d(Edit_Activity.this.hour + ":" + Edit_Activity.this.minute);
            updateTime(Edit_Activity.this.hour, Edit_Activity.this.minute);
        }
    };
    /**
     * Call-log chooser shown by alert(); MyAdapter rows dismiss it after filling the phone field.
     */
    AlertDialog alertDialog;
    /**
     * Panic countdown, kept in a field so the Dismiss button can cancel it before onFinish sends
     * the alert.
     */
    CountDownTimer timer;
    /**
     * Request code for the system contact picker, matched in onActivityResult.
     */
    private static final int REQUEST_CODE_PICK_CONTACTS = 1;
    /**
     * URI of the picked contact; set in onActivityResult and read by retrieveContactNumber.
     */
    private Uri uriContact;
    private String contactID;
    /**
     * Request code whose grant opens the call-log chooser through alert().
     */
    private static final int PERMISSION_REQUEST_CODE = 2;
    /**
     * conNames, conNumbers, conDate, conType and conTime are parallel lists: index i of each
     * describes the same call-log row, filled together by setCallLogs and read together by
     * MyAdapter.
     */
    private ArrayList<String> conNames;
    private ArrayList<String> conNumbers, conDate, conType, conTime;
    AlertDialog.Builder builderSingle;
    /**
     * Places client. load_data builds it once, onStart connects it, onStop disconnects it, and it
     * is handed to mPlaceArrayAdapter only while connected.
     */
    private GoogleApiClient mGoogleApiClient;
    /**
     * Bias bounds passed to PlaceArrayAdapter when it is created for the location field.
     */
    private static final LatLngBounds BOUNDS_MOUNTAIN_VIEW = new LatLngBounds(
            new LatLng(37.398160, -122.180831), new LatLng(37.430610, -121.972090));
    private PlaceArrayAdapter mPlaceArrayAdapter;
    private static final String TAG = Add_Lead.class.getSimpleName();
    /**
     * Time of the last accepted Update tap on the elapsedRealtime clock, used to drop repeat taps
     * within one second.
     */
    private long mLastClickTime = 0;
    /**
     * Description of the chosen place, set from the bundle or the autocomplete; onItemSelected
     * clears it for the call and email types.
     */
    String place;

    /**
     * Receives details for the place chosen in the location autocomplete and stores its
     * coordinates in lat and lng. After a failed query the previous coordinates stay as they were.
     * The buffer is released on both paths, because it holds its results until it is released.
     */
    private ResultCallback<PlaceBuffer> mUpdatePlaceDetailsCallback = new ResultCallback<PlaceBuffer>() {
        @Override
        public void onResult(PlaceBuffer places) {
            if (!places.getStatus().isSuccess()) {
                Log.e(LOG_TAG, "Place query did not complete. Error: " + places.getStatus().toString());
                places.release();
                return;
            }
            // Only the first result is read, since the lookup was made for a single place id.
            Place selectedPlace = places.get(0);
            places.getAttributions();
            LatLng latLng = selectedPlace.getLatLng();
            System.out.println("Location Geo: " + latLng);
            // Until this callback runs, lat and lng still hold the previous location, so place and
            // the coordinates can briefly describe different places.
            lat = String.valueOf(latLng.latitude);
            lng = String.valueOf(latLng.longitude);
            if (lat.equals("null") && lng.equals("null")) {
                lat = "0.0";
                lng = "0.0";
            }
            System.out.println("Latitude" + lat + "Longitude" + lng);
            places.release();
        }
    };

    /**
     * Handles a tap on a location suggestion. It keeps the description in place at once and starts
     * an asynchronous details lookup, whose result arrives in mUpdatePlaceDetailsCallback.
     */
    private AdapterView.OnItemClickListener mAutocompleteClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            PlaceArrayAdapter.PlaceAutocomplete item = mPlaceArrayAdapter.getItem(position);
            String placeId = String.valueOf(item.placeId);
            Log.i(LOG_TAG, "Selected: " + item.description);
            place = String.valueOf(item.description);
            Places.GeoDataApi.getPlaceById(mGoogleApiClient, placeId)
                    .setResultCallback(mUpdatePlaceDetailsCallback);
            Log.i(LOG_TAG, "Fetching details for ID: " + item.placeId);
        }
    };

    /**
     * Left-pads values below ten with a zero, so 7 gives "07" and 12 gives "12".
     */
    private static String utilTime(int value) {

        if (value < 10)
            return "0" + String.valueOf(value);
        else
            return String.valueOf(value);
    }

    /**
     * Shows message in a platform AlertDialog with a single OK button bound to okListener.
     */
    private static void showMessageOKCancel(String message, Activity activity, DialogInterface.OnClickListener okListener,
                                            DialogInterface.OnClickListener cancelListener) {
        new android.app.AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .create()
                .show();
    }

    /**
     * Reads the activity to edit from the "lead" bundle of the launch Intent, fills the form and
     * turns the bundle's time into hour and minute. The Intent must carry that bundle, since its
     * keys are read without a check.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_activity2);

        // The title is wrapped in a TypefaceSpan that names a font asset path.
        SpannableString s = new SpannableString("Edit Activity");
        s.setSpan(new TypefaceSpan("fonts/Aleo_Light.otf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(s);
            actionBar.setDisplayHomeAsUpEnabled(true);

        }
        // The views must be mapped before the bundle values are written into them below.
        resmapping();

        inc = getIntent();
        Bundle bundle = inc.getBundleExtra("lead");

        _id = bundle.getString("pk_id");
        lead_stage = bundle.getString("lead_stage");
        phone = bundle.getString("phone");
        email_id = bundle.getString("email");
        contact = bundle.getString("contact");
        lead_status = bundle.getString("lead_status");
        activity_type = bundle.getString("activity_type");
        dat = bundle.getString("date");
        tim = bundle.getString("time");
        designation = bundle.getString("designation");
        desc = bundle.getString("desc");
        org_id = bundle.getString("organisation");

        // The location keys are optional. When they are absent, lat and lng keep "0.0" and place
        // stays unset.
        if (bundle.containsKey("latitude")) {
            lat = bundle.getString("latitude");
        }

        if (bundle.containsKey("longitude")) {
            lng = bundle.getString("longitude");
        }

        if (bundle.containsKey("place")) {
            place = bundle.getString("place");
            location_et.setText(place);
        }

        LogUtils.d(_id + " " + lead_stage + " " + phone + " " + email_id + " "
                + contact + " " + lead_status + " " + activity_type + " "
                + dat + " " + tim + " " + designation + " " + desc);

        // The stored values are shown as received. The time label is overwritten shortly after by
        // updateTime with the normalised form.
        date_txt.setText(dat);
        time_txt.setText(tim);
        desc_et.setText(desc);
        clientname_et.setText(contact);
        design.setText(designation);
        phno_text.setText(phone);
        email.setText(email_id);
        org_name.setText(org_id);

        // The bundle time must be a 12-hour "hh:mm a" string; for example "02:30 PM" gives
        // HOUR_OF_DAY 14 and MINUTE 30 from the Calendar below.
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
        Date d1 = null;
        try {
            d1 = sdf.parse(tim);
            LogUtils.d("Time Value::" + d1);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        c = Calendar.getInstance();
        c.setTime(d1);

        hour = c.get(Calendar.HOUR_OF_DAY);
        minute = c.get(Calendar.MINUTE);

        LogUtils.d("hour" + hour);
        LogUtils.d("minute" + minute);
        Calendar.getInstance();

        LogUtils.d("HOUR::" + hour);
        LogUtils.d("MINUTE::" + minute);
        // Rewrites tim into 24-hour form and aTime into display form from the parsed values, so
        // both the label and the later request use the normalised time.
        updateTime(hour, minute);

        // Builds the Places client and location adapter; onResume calls load_data again on every
        // resume.
        load_data();

    }

    @Override
    public void onBackPressed() {
        // Finishes directly without calling the default back handling.
        Edit_Activity.this.finish();
    }

    /**
     * Re-maps the views through resmapping, then builds the Places client if there is none yet and
     * gives the location field a fresh PlaceArrayAdapter. Suggestions start after two typed
     * characters, and the adapter only gets the client once it is connected.
     */
    public void load_data() {
        resmapping();


        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addApi(Places.GEO_DATA_API)
                    .addConnectionCallbacks(this)
                    .build();
        }

        location_et.setThreshold(2);
        location_et.setOnItemClickListener(mAutocompleteClickListener);

        mPlaceArrayAdapter = new PlaceArrayAdapter(this, android.R.layout.simple_list_item_1,
                BOUNDS_MOUNTAIN_VIEW, null);
        if (mGoogleApiClient.isConnected()) {
            mPlaceArrayAdapter.setGoogleApiClient(mGoogleApiClient);
        }
        location_et.setAdapter(mPlaceArrayAdapter);
    }

    /**
     * Looks up every form view and resets per-screen state. It replaces the no-connection dialog,
     * hides the type spinner and the linear_8 section, and relabels the button. It also empties
     * the call-log lists, recreates the helpers, reloads contact suggestions and sets the
     * required-field hints. It runs from onCreate and from every load_data call, so each step must
     * stay repeatable.
     */
    public void resmapping() {
        if (no_internet != null) {
            no_internet.dismiss();
        }
        no_internet = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);

        spin = (Spinner) findViewById(R.id.spinner_add_activity);
        // The activity type comes from the bundle and is not chosen on this screen, so the type
        // spinner stays hidden.
        spin.setVisibility(View.GONE);

        linear = (LinearLayout) findViewById(R.id.linear_8);
        linear.setVisibility(View.GONE);

        send = (Button) findViewById(R.id.next_stage);
        send.setText("Update Activity");
        add_txt = (MyTextView) findViewById(R.id.add_txt_lead_activity);
        add_txt.setText("Update Activity");

        desc_et = (EditText) findViewById(R.id.editText_desc);

        date_txt = (MyTextView) findViewById(R.id.date_txt_lead_act);
        time_txt = (MyTextView) findViewById(R.id.time_txt_lead_act);
        desc_input = (TextInputLayout) findViewById(R.id.desc_textinput);
        description_input = (EditText) findViewById(R.id.editText_desc);

        clientname_et = (InstantAutoComplete) findViewById(R.id.autocomp3);
        location_et = (AutoCompleteTextView) findViewById(R.id.autocomp2);

        org_name = (EditText) findViewById(R.id.cmpny_name_edittext_addact);
        email = (EditText) findViewById(R.id.mail_name_edittext_addact);
        design = (EditText) findViewById(R.id.design_name_edittext_add);

        org_text = (TextInputLayout) findViewById(R.id.cmpny_nametextinput_addact);
        email_text = (TextInputLayout) findViewById(R.id.mail_nametextinput_addact);
        phno_text = (TextInputEditText) findViewById(R.id.phno_nametextinput_addact);
        design_text = (TextInputLayout) findViewById(R.id.design_nametextinput_add);
        contact_text = (TextInputLayout) findViewById(R.id.contact_nametextinput_addact);

        // Fresh empty lists, so call-log rows from an earlier chooser are dropped each time the
        // views are re-mapped.
        conNames = new ArrayList<String>();
        conNumbers = new ArrayList<String>();
        conTime = new ArrayList<String>();
        conDate = new ArrayList<String>();
        conType = new ArrayList<String>();

        du = new DateUtils();
        dv = new Datavalues(getApplicationContext());
        db = new DatabaseHandler(getApplicationContext());

        spinner();

        // Each hint is a label followed by a red asterisk, and the span covers only the asterisk.
        // For example, "Add Description " has length 16, so the span runs from 16 to 17; "Contact
        // Name " gives 13 to 14.
        SpannableStringBuilder builder = new SpannableStringBuilder();
        String redSpannable = "Add Description ";

        builder.append(redSpannable);
        int start = builder.length();
        String redSpannable1 = "*";
        builder.append(redSpannable1);
        int end = builder.length();
        builder.setSpan(new ForegroundColorSpan(Color.RED), start, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        description_input.setHint(builder);

        SpannableStringBuilder clientBuilder = new SpannableStringBuilder();
        String clientSpannable = "Contact Name ";

        clientBuilder.append(clientSpannable);
        int clientStart = clientBuilder.length();
        String clientSpannable1 = "*";
        clientBuilder.append(clientSpannable1);
        int clientEnd = clientBuilder.length();
        clientBuilder.setSpan(new ForegroundColorSpan(Color.RED), clientStart, clientEnd,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        clientname_et.setHint(clientBuilder);

        SpannableStringBuilder locationBuilder = new SpannableStringBuilder();
        String locationSpannable = "Location ";

        locationBuilder.append(locationSpannable);
        int locationStart = locationBuilder.length();
        String locationSpannable1 = "*";
        locationBuilder.append(locationSpannable1);
        int locationEnd = locationBuilder.length();
        locationBuilder.setSpan(new ForegroundColorSpan(Color.RED), locationStart, locationEnd,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        location_et.setHint(locationBuilder);

    }

    /**
     * Builds Contact_Details suggestions from six column lists read from the database, pairing
     * entries by index, then attaches them to the contact field. Every list must be at least as
     * long as the id list; a null id list leaves the suggestions empty.
     */
    public void spinner() {
        categories_set = new ArrayList<Contact_Details>();

        ArrayList<String> id = db.getcontacts__id();

        ArrayList<String> c_name = db.getcontacts__name();
        ArrayList<String> c_org = db.getcontacts_org();
        ArrayList<String> c_design = db.getcontacts__design();
        ArrayList<String> c_eamil = db.getcontacts__email();
        ArrayList<String> c_phone = db.getcontacts__phone();

        // Example: three ids give three Contact_Details inserted at positions 0, 1 and 2, each
        // taking the name, org, designation, email and phone at the same index.
        if (id != null) {
            for (int i = 0; i < id.size(); i++) {
                if (id != null) {
                    my1 = new Contact_Details(id.get(i), c_name.get(i), c_org.get(i), c_design.get(i), c_eamil.get(i), c_phone.get(i));
                }

                categories_set.add(i, my1);

            }

        }
        dataautocomple();

    }

    /**
     * Attaches the contact suggestions to the contact-name field with a threshold of 0, and
     * registers this activity for both item selection and item clicks on it.
     */
    public void dataautocomple() {
        CustomerAdapter customerAdapter = new CustomerAdapter(this, R.layout.spinner_item, categories_set);
        clientname_et.setThreshold(0);
        clientname_et.setAdapter(customerAdapter);

        clientname_et.setOnItemSelectedListener(this);
        clientname_et.setOnItemClickListener(this);

    }

    /**
     * Opens the date picker seeded with the current dat string; the fragment writes the result
     * back into dat and date_txt.
     */
    public void datepicker() {
        DialogFragment start_fragment = StartDatePickerFragment.newInstance(
                dat);
        start_fragment.show(getSupportFragmentManager(), "StartDatePicker");
    }

    @Override
    public void onStop() {
        // Disconnects only a connected client, so the Places connection is not kept while the
        // screen is stopped.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
        super.onStop();
    }

    @Override
    public void onStart() {
        // Connects the client that load_data built; onConnected then hands it to the
        // adapter.
        super.onStart();
        if (mGoogleApiClient != null)
            mGoogleApiClient.connect();
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // The adapter can fetch predictions only after it has a connected client.
        mPlaceArrayAdapter.setGoogleApiClient(mGoogleApiClient);
        Log.i(LOG_TAG, "Google Places API connected.");

    }

    @Override
    public void onConnectionSuspended(int i) {
        // Detaches the client from the adapter while the connection is suspended.
        mPlaceArrayAdapter.setGoogleApiClient(null);
        Log.e(LOG_TAG, "Google Places API connection suspended.");

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        Log.e(LOG_TAG, "Google Places API connection failed with error code: "
                + connectionResult.getErrorCode());
    }

    /**
     * Maps position i in activityTypes to activity_type. Position 0 gives "call", 1 gives "meeting"
     * and shows linear_8, and 2 gives "email". Call and email also clear place, since they carry
     * no location.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        if (adapterView != spin) {
            return;
        }
        activity_type = activityTypes[i];
        if (activityTypes[i].equals("Schedule Meeting")) {
            linear.setVisibility(View.VISIBLE);
            activity_type = "meeting";
        } else {
            linear.setVisibility(View.GONE);
        }

        if (activityTypes[i].equals("Schedule Call")) {
            activity_type = "call";
            place = "";
        } else if (activityTypes[i].equals("Send Mail")) {
            activity_type = "email";
            place = "";
        }
    }


    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Fills organisation, phone, email and designation from the Contact_Details at the clicked
     * position of categories_set; the autocomplete itself puts the name into the field.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View arg1, int position,
                            long arg3) {
        Contact_Details my2 = categories_set.get(position);
        String value2 = my2.getId();
        System.out.println("Item::" + value2);

        String misc = my2.getEmail();
        System.out.println("Title::" + misc);

        org_name.setText(my2.getOrg());
        phno_text.setText(my2.getPhno());
        email.setText(my2.getEmail());
        design.setText(my2.getDesign());
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // Called through the listener that onResume registers with AppController.
        nointernet(isConnected);
    }

    /**
     * On reconnect, starts OfflineDB to send stored locations, but only when it is not already
     * running and the local location table has rows; it then swaps in a fresh warning dialog. On
     * disconnect, it closes any progress dialog and shows the no-connection warning.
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

            if (no_internet != null) {
                if (no_internet.isShowing()) {
                    no_internet.dismiss();
                }
            }
            no_internet = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
        } else {
            if (dialog != null) {
                // The progress dialog is closed first, so the warning is not left behind a spinner
                // whose request cannot complete.
                dialog.dismiss();
                if (dialog.isShowing()) {
                    dialog.dismissWithAnimation();
                }
            }
            if (no_internet != null) {
                no_internet.dismiss();
                no_internet.setTitleText("No Internet Connection")
                        .setConfirmText("OK")
                        .show();
            }
        }
    }

    /**
     * Registers for connectivity callbacks, re-maps the screen through load_data, and shows or
     * hides the no-connection warning from the current network state.
     */
    @Override
    protected void onResume() {
        AppController.getInstance().setConnectivityListener(this);
        load_data();
        if (dv.isNetworkAvailable(this)) {
            if (no_internet != null && no_internet.isShowing()) {
                no_internet.dismiss();
            }
        } else {
            if (no_internet != null) {
                no_internet.dismiss();
            }
            no_internet = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
            no_internet.setTitleText("No Internet Connection")
                    .setConfirmText("OK")
                    .show();
        }
        super.onResume();
    }


    /**
     * Handler for the Update button. It clears the field errors and checks, in order: date,
     * description, contact name, phone for calls, email for emails, location for meetings, then
     * phone and email format when filled. It stops at the first failure with a warning dialog.
     * senddata runs only when every check passes and the network is available.
     */
    public void activity_send(View v) {


        // Example: an accepted tap at 5000 ms sets mLastClickTime; a tap at 5600 ms gives 600,
        // under 1000, and is dropped.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();

        desc_input.setError("");
        contact_text.setError("");
        email_text.setError("");

        if (dat.isEmpty()) {
            new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("Please select a Date")
                    .setConfirmText("OK")
                    .show();
        } else if (desc_input.getEditText().getText().toString().isEmpty()) {
            new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("Please enter Description")
                    .setConfirmText("OK")
                    .show();
        } else if (clientname_et.getText().toString().isEmpty()) {
            new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("Please enter Contact Name")
                    .setConfirmText("OK")
                    .show();
        } else if (activity_type.equals("call") && phno_text.getText().toString().isEmpty()) {
            new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("Phone Number is required")
                    .setConfirmText("OK")
                    .show();
        } else if (activity_type.equals("email") && email_text.getEditText().getText().toString().isEmpty()) {
            new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("Email is required")
                    .setConfirmText("OK")
                    .show();
        } else if (activity_type.equals("meeting") && lat.equals("0.0")) {
            new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("Please select a valid Location")
                    .setConfirmText("OK")
                    .show();
        } else if (!phno_text.getText().toString().isEmpty() && !isValidPhone(phno_text.getText().toString())) {
            new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText(getResources().getString(R.string.valid_phone))
                    .setConfirmText("OK")
                    .show();
        } else if (!email_text.getEditText().getText().toString().isEmpty() && !email_text.getEditText().getText().toString().trim().matches(emailPattern1)) {
            new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText(getResources().getString(R.string.valid_mail))
                    .setConfirmText("OK")
                    .show();

        } else {
            if (dv.isNetworkAvailable(getApplicationContext())) {
                senddata();
            } else {
                new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("No Internet Connection")
                        .setConfirmText("OK")
                        .show();

            }

        }

    }

    /**
     * The whole string must be a leading digit, plus sign or one to three digits in brackets,
     * followed by 7 to 18 digits, hyphens or spaces. Example: "(12)3456789" matches, while "12345"
     * fails because only four characters follow the first.
     */
    public static boolean isValidPhone(String phone0) {
        Pattern pattern0 = Pattern.compile("^([0-9\\+]|\\(\\d{1,3}\\))[0-9\\- ]{7,18}$");
        Matcher matcher0 = pattern0.matcher(phone0);
        return matcher0.matches();
    }

    /**
     * Shows a non-cancelable progress dialog, builds the JSON body from stored fields and form
     * inputs, and queues a POST to base_url plus editactivity on AppController's Volley queue. The
     * response listener changes that same dialog according to response_code, and the error
     * listener shows a toast and dismisses it. An exception while building the request also
     * dismisses it.
     */
    public void senddata() {
        dialog = new SweetAlertDialog(Edit_Activity.this, SweetAlertDialog.PROGRESS_TYPE);
        dialog.getProgressHelper().setBarColor(Color.parseColor("#1975B2"));
        dialog.setTitleText("Loading");
        dialog.show();
        dialog.setCancelable(false);

        JSONObject jsondata = new JSONObject();
        try {
            // Device id, org code and hash from Datavalues go with the request alongside the two
            // DateUtils timestamps.
            jsondata.put("device_unique_id", dv.getunique_id());
            jsondata.put("org_code", dv.getorg_id());
            jsondata.put("hashvalue", dv.gethash());
            jsondata.put("timestamp", new DateUtils().getTimeStapp());
            jsondata.put("datetime", new DateUtils().CurrentDateTime());

            // The date field joins the picked date and the 24-hour tim with a space, while time
            // carries the 12-hour aTime. For example, tim "14:5" goes into date and aTime "2:05
            // PM" is sent as time.
            jsondata.put("date", dat + " " + tim);

            jsondata.put("time", aTime);
            jsondata.put("latitude", lat);
            jsondata.put("longitude", lng);

            jsondata.put("activity_type", activity_type);
            jsondata.put("activity_id", _id);
            jsondata.put("description", desc_input.getEditText().getText().toString());
            jsondata.put("contact_person", clientname_et.getText().toString());
            // Designation and organisation are read through the inner EditTexts of their
            // TextInputLayouts.
            jsondata.put("designation", design_text.getEditText().getText().toString());
            jsondata.put("organisation", org_text.getEditText().getText().toString());
            jsondata.put("phone", phno_text.getText().toString());
            jsondata.put("email", email_text.getEditText().getText().toString());


            System.out.println("SEND VALUE:::" + jsondata);

            LogUtils.d("SEND URL:::", new ApiUrl().base_url + new ApiUrl().editactivity);

            JsonObjectRequest jsonObjReq = new JsonObjectRequest(
                    Request.Method.POST, new ApiUrl().base_url + new ApiUrl().editactivity
                    , jsondata,
                    new com.android.volley.Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            LogUtils.d("JSON OBJECT RESPONSE", response.toString());
                            res = response;

                            if (res.toString().equals("") && res.toString().equals("null")) {
                                LogUtils.d("Step 3");
                                dialog.setTitleText("Oops..").setContentText("Check your Internet Connection!!")
                                        .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                            } else {
                                Log.e("Json value.....", "lll " + res.toString());

                                try {

                                    // response_code is read as a string and dispatched below. A
                                    // missing key throws into the catch, which shows the generic
                                    // connection error.
                                    String s = res.getString("response_code");
                                    LogUtils.d("RESONSE CODE::", s);
                                    switch (s) {
                                        // Code 200 means success; confirming closes the dialog and
                                        // finishes this screen.
                                        case "200":
                                            LogUtils.d("response", "success");

                                            dialog.setTitleText(getResources().getString(R.string.success)).setContentText("Activity Edited")
                                                    .setConfirmText("OK")
                                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                        @Override
                                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                            sweetAlertDialog.dismiss();
                                                            finish();
                                                        }
                                                    }).changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                                            break;

                                        // Code 203 marks the app invalid in Datavalues. On
                                        // confirm, TrackerService is stopped if the dashboard
                                        // status is "Punched In", then Login opens and this screen
                                        // finishes.
                                        case "203":
                                            System.out.println("Error occured");
                                            dv.setAppValidity("invalid");
                                            dialog.setTitleText("Alert!")
                                                    .setContentText("Your organization is not active,please contact with your administrator!")
                                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                        @Override
                                                        public void onClick(SweetAlertDialog sweetAlertDialog) {

                                                            if (dv.getstatus_dashboard().equals("Punched In")) {
                                                                stopService(new Intent(Edit_Activity.this, TrackerService.class));

                                                            }
                                                            Intent ten = new Intent(Edit_Activity.this, Login.class);
                                                            startActivity(ten);
                                                            finish();


                                                        }
                                                    })
                                                    .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                            break;
                                        // Code 206 follows the same flow as 203 but records the
                                        // device status as "removed".
                                        case "206":
                                            System.out.println("Error occurred");
                                            dv.setDevicestatus("removed");
                                            dialog.setTitleText("Alert!")
                                                    .setContentText("Your device removed,please contact with your administrator!")
                                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                        @Override
                                                        public void onClick(SweetAlertDialog sweetAlertDialog) {

                                                            if (dv.getstatus_dashboard().equals("Punched In")) {
                                                                stopService(new Intent(Edit_Activity.this, TrackerService.class));

                                                            }
                                                            Intent ten = new Intent(Edit_Activity.this, Login.class);
                                                            startActivity(ten);
                                                            finish();


                                                        }
                                                    })
                                                    .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                            break;
                                        // Codes 210 and 225 leave the user on the form with an
                                        // error message, so the values can be changed and sent
                                        // again.
                                        case "210":
                                            dialog.setTitleText("Oops..").setContentText("Validation Error,Something went wrong!")
                                                    .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                            break;
                                        case "225":
                                            dialog.setTitleText("Oops..").setContentText("Activity is already scheduled")
                                                    .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                            break;
                                        // Any other code falls back to the generic connection
                                        // error.
                                        default:
                                            LogUtils.d("Step 1");
                                            dialog.setTitleText("Oops..").setContentText("Check your Internet Connection!!")
                                                    .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                    }
                                } catch (Exception ex) {
                                    LogUtils.d("Step 2");
                                    ex.printStackTrace();

                                    dialog.setTitleText("Oops..").setContentText("Check your Internet Connection!!")
                                            .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d("error", "Error: " + error.getMessage());
                    Log.e("inside error response", "rchd error response");
                    Toast.makeText(
                            getApplicationContext(),
                            "Network Problem occurred",
                            Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                }
            });
            AppController.getInstance().addToRequestQueue(jsonObjReq);


        } catch (Exception ex) {
            LogUtils.d(String.valueOf(ex));
            dialog.dismiss();

        }


    }

    /**
     * Walks every running service reported by ActivityManager and compares its class name with
     * serviceClass, returning true on the first match.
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
     * 12-hour display time, for example "2:05 PM", shown in time_txt and sent as the time field.
     */
    String aTime;

    /**
     * Turns a 24-hour hour and minute into tim, the unpadded "H:m" string, and aTime, the 12-hour
     * label. Hours above 12 lose 12 and get PM, 0 becomes 12 AM, 12 stays PM, and the rest are AM.
     * Minutes are zero-padded, but hours are not, because utilTime's padding is parsed back to an
     * int. Example: 14 and 5 give "14:5" and "2:05 PM"; 0 and 30 give "0:30" and "12:30 AM".
     */
    private void updateTime(int hours, int mins) {
        // tim is built from the raw parameters before hours is shifted into 12-hour form.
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


        String minutes = "";
        if (mins < 10)
            minutes = "0" + mins;
        else
            minutes = String.valueOf(mins);

        if (hours < 10) {
            aTime = Integer.parseInt(utilTime(hours)) + ":"
                    + minutes + " " + timeSet;
        } else {
            aTime = hours + ":"
                    + minutes + " " + timeSet;
        }


        // Set the selected time into TextView
        time_txt.setText(aTime);
    }

    /**
     * Button handler that asks where to take a number from. The Contacts button runs the
     * permission check and then opens the contact picker; no handler is set for the cancel button.
     */
    public void contact_lookup_activity(View v) {
        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this);
        sweetAlertDialog.setTitleText("Select a Number");
        sweetAlertDialog.setContentText("Choose from");
        sweetAlertDialog.setConfirmText("Contacts");
        sweetAlertDialog.setCanceledOnTouchOutside(true);
        sweetAlertDialog.showCancelButton(true)
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                        insertDummyContactWrapper();
                    }
                }).show();
    }


    /**
     * Click handler for the date label; opens StartDatePickerFragment.
     */
    public void dateclick_activity(View v) {
        datepicker();
    }

    // Show Timepicker
    @Override
    protected Dialog onCreateDialog(int id) {
        // Only TIME_DIALOG_ID is handled: it builds a 12-hour-mode picker preset to hour and
        // minute that reports through timePickerListener. Any other id returns null.
        switch (id) {
            case TIME_DIALOG_ID:

                return new TimePickerDialog(this,
                        timePickerListener, hour, minute, false);


        }
        return null;
    }

    // Called when the time text view is clicked; shows the time picker dialog.
    public void timeclick(View v) {
        // showDialog keeps the dialog created for this id, so later taps reuse it instead of
        // calling onCreateDialog again.
        showDialog(TIME_DIALOG_ID);
    }

    /**
     * Inflates the main menu, replaces the msg item with a custom badge view and shows the unread
     * count from Datavalues. The stored count must be a numeric string, since Integer.parseInt
     * reads it. Tapping the badge opens Messages_notifications without finishing this screen.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        menuitem = menu.findItem(R.id.msg);
        MenuItemCompat.setActionView(menuitem, R.layout.notification_count);
        RelativeLayout notifCount = (RelativeLayout) MenuItemCompat
                .getActionView(menuitem);
        img = (ImageView) notifCount.findViewById(R.id.image_view);
        tv = (MyTextView) notifCount.findViewById(R.id.actionbar_notifcation_textview);
        LogUtils.d("count", new Datavalues(getApplicationContext()).get_set_msg_count());
        int h = Integer.parseInt(new Datavalues(getApplicationContext()).get_set_msg_count());


        updateHotCount(h);
        LogUtils.d("i am here0");

        notifCount.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent to_msg = new Intent(getApplicationContext(), Messages_notifications.class);
                startActivity(to_msg);
            }
        });

        return true;
    }

    MenuItem menuitem;

    /**
     * Shows the badge count: 0 hides the text, 1 to 9 shows the digit and anything above 9 shows
     * "9+". It returns early until the menu has created tv, and it posts the change to the UI
     * thread so it can be called from any thread.
     */
    public void updateHotCount(final int new_hot_number) {

        LogUtils.d("i am here1", String.valueOf(new_hot_number));
        if (tv == null) return;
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

    /**
     * Home finishes the screen. The msg item opens messages and also finishes this screen, unlike
     * the badge click. Panic bell starts the countdown in alertdialog, and About Us shows the
     * AboutUs alert.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();

        } else if (id == R.id.ratethisapp) {
            RateThisApp.showRateDialog(this);
        } else if (id == R.id.panicbell) {
            alertdialog();
        } else if (id == R.id.msg) {
            Intent to_msg = new Intent(getApplicationContext(), Messages_notifications.class);
            startActivity(to_msg);
            finish();
        } else if (id == R.id.aboutus) {
            AboutUs aboutUs = new AboutUs(Edit_Activity.this);
            aboutUs.getAlert();
        }

        return super.onOptionsItemSelected(item);


    }


    /**
     * Panic countdown: shows a dialog and starts a three-second CountDownTimer that ticks every
     * second. Pressing Dismiss cancels the timer, so nothing is sent. When the timer finishes,
     * Datavalues.panic_alert is called and the dialog closes.
     */
    public void alertdialog() {
        int count = 3;
        final SweetAlertDialog noButtonDialog = new SweetAlertDialog(this, SweetAlertDialog.NORMAL_TYPE)
                .setTitleText("Panic Alert")
                .setConfirmText("Dismiss")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        // Cancelling before onFinish runs is what keeps the alert from being sent.
                        timer.cancel();
                        sDialog.dismissWithAnimation();
                    }
                });
        noButtonDialog.show();


        timer = new CountDownTimer(count * 1000, 1000) {

            public void onTick(long millisUntilFinished) {
                // Shows whole seconds left by integer division; for example, 2400 ms remaining
                // shows "00:2".
                noButtonDialog.setContentText("Alert have been send in 00:" + (millisUntilFinished / 1000));
            }

            public void onFinish() {

                try {
                    dv.panic_alert();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                System.out.println("DATA SENT");

                noButtonDialog.dismissWithAnimation();
            }

        }.start();

    }

    /**
     * Handles the contact picker result and processes only RESULT_OK. It stores the contact URI
     * for retrieveContactNumber and resolves the contact's numbers in multiple_numbers.
     */
    @Override
    protected void onActivityResult(int reqCode, int resultCode, Intent data) {

        super.onActivityResult(reqCode, resultCode, data);

        switch (reqCode) {
            case (REQUEST_CODE_PICK_CONTACTS):
                if (resultCode == Activity.RESULT_OK) {
                    Log.d(TAG, "Response: " + data.toString());
                    uriContact = data.getData();
                    multiple_numbers(data);

                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // A grant under REQUEST_CODE_ASK_PERMISSIONS opens the contact picker, and a grant under
        // PERMISSION_REQUEST_CODE opens the call-log chooser; a denial shows a toast. Only the
        // first result is read because each request asks for one permission.
        switch (requestCode) {
            case REQUEST_CODE_ASK_PERMISSIONS:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), REQUEST_CODE_PICK_CONTACTS);
                } else {
                    Toast.makeText(this, "WRITE_CONTACTS Denied", Toast.LENGTH_SHORT).show();
                }
                break;
            case PERMISSION_REQUEST_CODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    alert();
                } else {
                    Toast.makeText(this, "READ LOGS Denied", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Builds a chooser that lists the device call log. It reads all calls through CallLogHelper,
     * appends them to the parallel lists and shows them with MyAdapter. Picking a row is handled
     * by each row's own click listener in MyAdapter, not by the empty ListView listener below.
     */
    public void alert() {
        builderSingle = new AlertDialog.Builder(this);
        builderSingle.setIcon(R.drawable.fokuz);
        builderSingle.setTitle("Select One Number:-");
        builderSingle.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        final ListView v = new ListView(this);

        Cursor cursor = CallLogHelper.getAllCallLogs(getContentResolver());

        setCallLogs(cursor);
        cursor.close();
        // conNames sets the row count, and the other four lists are read at the same positions.
        v.setAdapter(new MyAdapter(this, android.R.layout.simple_list_item_1, R.id.tvNameMain, conNames));

        v.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

        builderSingle.setView(v);
        alertDialog = builderSingle.show();

    }

    /**
     * Appends one entry to each of the five lists per cursor row, so they stay index-aligned. A
     * missing cached name becomes "Unknown", and the DATE value in epoch milliseconds is formatted
     * as "dd-MMM-yyyy HH:mm". Type code 1 becomes Incoming and every other code Outgoing, and
     * DURATION is kept as seconds text.
     */
    private void setCallLogs(Cursor cursor) {
        while (cursor.moveToNext()) {
            String num = cursor.getString(cursor.getColumnIndex(CallLog.Calls.NUMBER));
            conNumbers.add(num);
            String name = cursor.getString(cursor.getColumnIndex(CallLog.Calls.CACHED_NAME));
            if (name == null)
                conNames.add("Unknown");
            else
                conNames.add(name);
            String ddate = cursor.getString(cursor.getColumnIndex(CallLog.Calls.DATE));
            String formattedDate = new SimpleDateFormat("dd-MMM-yyyy HH:mm").format(new Date(Long.parseLong(ddate)));
            conDate.add(formattedDate);
            String dircode = cursor.getString(cursor.getColumnIndex(CallLog.Calls.TYPE));
            if (dircode.equals("1")) {// "1" is the incoming call type
                conType.add("Incoming");
            } else {
                conType.add("Outgoing");
            }
            String duration = cursor.getString(cursor.getColumnIndex(CallLog.Calls.DURATION));
            conTime.add(duration);

        }
    }

    /**
     * Opens the contact picker when READ_CONTACTS is granted. Below Android M the check is skipped
     * and the value stays 0, which equals PERMISSION_GRANTED, so the picker opens directly.
     * Otherwise the permission is requested, first behind an explanatory dialog when
     * shouldShowRequestPermissionRationale is false. Either way, the answer arrives in
     * onRequestPermissionsResult.
     */
    private void insertDummyContactWrapper() {
        int hasWriteContactsPermission = 0;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            hasWriteContactsPermission = checkSelfPermission(Manifest.permission.READ_CONTACTS);
        }

        if (hasWriteContactsPermission == PackageManager.PERMISSION_GRANTED) {
            // Picker results come back in onActivityResult under REQUEST_CODE_PICK_CONTACTS.
            Intent data = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
            startActivityForResult(data, REQUEST_CODE_PICK_CONTACTS);
        } else {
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
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{Manifest.permission.READ_CONTACTS},
                        REQUEST_CODE_ASK_PERMISSIONS);
            }
            return;
        }

    }

    /**
     * Explanation dialog: OK runs okListener and Cancel just closes it.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    /**
     * Finds the picked contact's phone with two queries: the contact _ID from uriContact, then the
     * first number of any type with that CONTACT_ID. Both cursors are closed after use. When no
     * number exists, contactNumber stays null and that value is set on phno_text.
     */
    private void retrieveContactNumber() {

        String contactNumber = null;

        // getting contacts ID
        Cursor cursorID = getContentResolver().query(uriContact,
                new String[]{ContactsContract.Contacts._ID},
                null, null, null);

        if (cursorID != null && cursorID.moveToFirst()) {
            contactID = cursorID.getString(cursorID.getColumnIndex(ContactsContract.Contacts._ID));
        }

        if (cursorID != null) {
            cursorID.close();
        }

        Log.d(TAG, "Contact ID: " + contactID);

        // Using the contact ID now we will get contact phone number
        Cursor cursorPhone = getContentResolver().query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,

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
     * Takes the contact id from the last path segment of the picker URI and queries all of its
     * phone rows. With more than one row it offers a "label: number" list; with exactly one it
     * hands over to retrieveContactNumber; with none nothing changes.
     */
    private void multiple_numbers(final Intent data) {
        Uri result = data.getData();
        Log.v(TAG, "Got a result: "
                + result.toString());
        String id = result.getLastPathSegment();
        Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?", new String[]{id}, null);

        int phoneIdx = 0, phoneType = 0;
        if (phones != null) {


            phoneIdx = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);

            phoneType = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE);
        }
        if (phones != null) {
            if (phones.getCount() > 1) {

                // One label per cursor row, so the array size matches getCount.
                final CharSequence[] numbersLabels = new CharSequence[phones.getCount()];
                int i = 0;
                if (phones.moveToFirst()) {
                    while (!phones.isAfterLast()) {


                        // getTypeLabel turns the numeric phone type into a readable label, with an
                        // empty custom label.
                        final String type = (String) ContactsContract.CommonDataKinds.Phone.getTypeLabel(getResources(), phones.getInt(phoneType), "");
                        final String number = phones.getString(phoneIdx);


                        numbersLabels[i++] = type + ": " + number;

                        phones.moveToNext();
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("Pick Number");
                    builder.setItems(numbersLabels, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int item) {
                            // Labels are "<type>: <number>", keep only the number
                            String selectedNumber = numbersLabels[item].toString();
                            // Example: "Mobile: 555 0100" has its colon at index 6, so the number
                            // starts at index 8, after the colon and the space.
                            selectedNumber = selectedNumber.substring(selectedNumber.indexOf(":") + 2);

                            phno_text.setText(selectedNumber);
                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.setOwnerActivity(this);
                    alert.show();
                } else
                    Log.w(TAG, "No results");
            } else if (phones.getCount() == 1)
                retrieveContactNumber();
            phones.close();
        }
    }

    /**
     * Dialog button callback on the activity itself; it only logs when the negative button is
     * pressed.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_NEGATIVE) {
            Log.e(TAG, "Application was denied permission");
        }
    }

    /**
     * Dismisses the progress and warning dialogs before the activity goes away, so their windows
     * are not left attached to it.
     */
    @Override
    protected void onDestroy() {
        if (dialog != null) {
            dialog.dismiss();
        }

        if (no_internet != null) {
            no_internet.dismiss();
        }

        super.onDestroy();

    }

    /**
     * Row adapter for the call-log chooser. Each row shows the name, number, duration, date and
     * direction stored at its position in the five parallel lists.
     */
    private class MyAdapter extends ArrayAdapter<String> {


        public MyAdapter(Context context, int resource, int textViewResourceId, ArrayList<String> objects) {
            super(context, resource, textViewResourceId, objects);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            return setList(position, parent);
        }

        /**
         * Inflates a new row for every call without reusing convertView. Tapping a row copies that
         * call's number into the phone field and closes the chooser.
         */
        private View setList(final int position, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View listItem = inflater.inflate(R.layout.loglist_itemrow, parent, false);

            TextView tvName = (TextView) listItem.findViewById(R.id.tvNameMain);
            TextView tvNumber = (TextView) listItem.findViewById(R.id.tvNumberMain);
            TextView tvTime = (TextView) listItem.findViewById(R.id.tvTime);
            TextView tvDate = (TextView) listItem.findViewById(R.id.tvDate);
            TextView tvType = (TextView) listItem.findViewById(R.id.tvType);

            tvName.setText(conNames.get(position));
            tvNumber.setText(conNumbers.get(position));
            tvTime.setText("( " + conTime.get(position) + "sec )");
            tvDate.setText(conDate.get(position));
            tvType.setText("( " + conType.get(position) + " )");

            listItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    phno_text.setText(conNumbers.get(position));
                    alertDialog.dismiss();


                }
            });

            return listItem;
        }

    }

    /**
     * Date picker dialog that starts at the given "dd-MM-yyyy" string or at today, blocks past
     * days, and writes the chosen date into the activity's static dat and date_txt.
     */
    public static class StartDatePickerFragment extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {

        public static StartDatePickerFragment newInstance(
                String start) {
            StartDatePickerFragment frag = new StartDatePickerFragment();

            Bundle args = new Bundle();
            args.putString("start", start);
            frag.setArguments(args);
            return frag;
        }

        @Override
        @NonNull
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // One second before now, so today stays selectable while earlier days are disabled.
            long date = System.currentTimeMillis() - 1000;
            final Calendar c = Calendar.getInstance();

            String start = getArguments().getString("start");
            LogUtils.d("DATE::", start);
            DatePickerDialog datePickerDialog;
            if (start != null) {
                // Tokens are day, month and year in that order, and the month token is one-based;
                // for example, a month token of 3 becomes index 2 before it is given to the
                // dialog.
                StringTokenizer tokens = new StringTokenizer(start, "-");
                mDay = Integer.parseInt(tokens.nextToken());
                mMonth = Integer.parseInt(tokens.nextToken());
                mMonth = mMonth - 1;// DatePickerDialog months are zero-based
                mYear = Integer.parseInt(tokens.nextToken());
                LogUtils.d("start date", String.valueOf(mDay + mMonth + mYear));
                c.set(mYear, mMonth, mDay);

            } else {
                mYear = c.get(Calendar.YEAR);
                mMonth = c.get(Calendar.MONTH);
                mDay = c.get(Calendar.DAY_OF_MONTH);
                System.out.println("start date" + mMonth);
            }
            datePickerDialog = new DatePickerDialog(getActivity(),
                    this, mYear, mMonth, mDay);
            datePickerDialog.getDatePicker().setMinDate(date);


            return datePickerDialog;
        }

        @Override
        public void onDateSet(DatePicker view, int yr, int month1, int day) {

            // The new date is stored only while the picker view is shown.
            if (view.isShown()) {


                // The results go into the activity's static fields, because the fragment holds no
                // reference to its fields.
                dy = day;
                mn = month1 + 1;
                Edit_Activity.yr = yr;
                startformattedDay = String.valueOf(dy);

                startformattedMonth = String.valueOf(mn);
                if (day < 10) {
                    startformattedDay = "0" + day;

                }
                // A month1 below 9 means a one-based month below 10, which needs the leading zero.
                if (month1 < 9) {
                    startformattedMonth = "0" + startformattedMonth;
                }

                // Example: day 5 and month index 3 give "05-04-" followed by the year, in the same
                // format that onCreateDialog parses back.
                dat = startformattedDay + "-" + startformattedMonth + "-" + yr;
                date_txt.setText(dat);
            }


        }
    }

}
