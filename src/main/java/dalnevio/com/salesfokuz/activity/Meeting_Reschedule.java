/*
 * Reschedules an existing lead activity: the launching intent's lead bundle fills the form, the
 * user picks a new date and time and may change the contact and place, and the result is posted to
 * the server as JSON. load_data reads the bundle after resmapping has bound the views and built
 * two autocompletes: one for contacts and one for places, the latter backed by a GoogleApiClient
 * that connects in onStart and disconnects in onStop. The date picker, time picker and place
 * callbacks write into shared fields such as dat, tim, aTime, place, lat and lng. activity_send
 * validates those fields and senddata then reads them. Connectivity changes and menu actions show
 * warning, message-count and panic dialogs.
 */
package dalnevio.com.salesfokuz.activity;

import android.app.ActivityManager;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TypefaceSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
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
import dalnevio.com.salesfokuz.utils.DateUtils;
import dalnevio.com.salesfokuz.utils.LogUtils;
import dalnevio.com.salesfokuz.utils.RateThisApp;

/**
 * Implements the listener interfaces it registers on itself: item click and selection for the
 * adapters, connectivity changes through AppController, and Google API connection callbacks.
 */
public class Meeting_Reschedule extends AppCompatActivity implements
        AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener, ConnectivityReceiver.ConnectivityReceiverListener, GoogleApiClient.OnConnectionFailedListener,
        GoogleApiClient.ConnectionCallbacks
{
    /**
     * Static so the static StartDatePickerFragment can write the picked date into it; it refers to
     * the view bound by the latest resmapping call.
     */
    static MyTextView date_txt;
    private static final String LOG_TAG = "Add Activity";
    static final int TIME_DIALOG_ID = 1111;
    /**
     * Shared with StartDatePickerFragment: mDay, mMonth and mYear hold the picker's start values
     * with mMonth counted from zero, while dy, mn and yr hold the picked date with mn counted from
     * one.
     */
    public static int mMonth, mDay, mYear, mn, dy, yr;
    /**
     * dat holds the date as dd-MM-yyyy; it starts as the bundle's date, onDateSet replaces it, and
     * senddata sends it.
     */
    public static String startformattedMonth, startformattedDay, dat;
    /**
     * After updateTime runs, tim holds the time as unpadded 24-hour H:m and aTime holds the
     * 12-hour text that is shown and sent as time.
     */
    String lead_stage, phone, email_id, contact, tim, lead_status, activity_type, lat, lng, desc, pk_id, place, designation, aTime, _id;
    MyTextView add_txt;
    Intent inc;
    org.json.JSONObject res;
    MenuItem menuitem;
    int hour, minute;
    /**
     * Captured in load_data; activity_send compares them with dat and tim to refuse a reschedule
     * that changes neither.
     */
    String samp_date, samp_time;
    String org_id;
    Calendar c;
    TextInputLayout desc_input;
    InstantAutoComplete autotext;
    EditText desc_et, org_name, ph_no, email, design, feedback_et;
    ImageView img;
    TextInputLayout org_text, email_text, phno_text, design_text, contact_text, feedback_text;
    Contact_Details my1;
    Button send;
    SweetAlertDialog no_internet, dialog;
    DatabaseHandler db;
    ArrayList<Contact_Details> categories_set;
    CountDownTimer timer;
    LinearLayout linear;
    AutoCompleteTextView place_txt;
    DateUtils du;
    Datavalues dv;
    MyTextView time_txt;
    private GoogleApiClient mGoogleApiClient;
    private PlaceArrayAdapter mPlaceArrayAdapter;
    Spinner spin;
    MyTextView tv;
    /**
     * Bounds passed to PlaceArrayAdapter together with the place autocomplete.
     */
    private static final LatLngBounds BOUNDS_MOUNTAIN_VIEW = new LatLngBounds(
            new LatLng(37.398160, -122.180831), new LatLng(37.430610, -121.972090));
    /**
     * Labels matched by onItemSelected; each position must match the spinner entry at the same
     * index.
     */
    String activityTypes[] = {"Schedule Call", "Schedule Meeting", "Send Mail"};

    /**
     * Time of the last accepted send tap, taken from SystemClock.elapsedRealtime and used to drop
     * taps that come less than a second apart.
     */
    private long mLastClickTime = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.meet_reschedule);
        // Action bar title whose whole length carries a TypefaceSpan naming the font path.
        SpannableString s = new SpannableString("Reschedule");
        s.setSpan(new TypefaceSpan("fonts/Aleo_Light.otf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ActionBar sup = getSupportActionBar();
        // getSupportActionBar returns null when the theme has no action bar, so the title and up
        // arrow are set only when one exists.
        if (sup != null)
        {
            sup.setTitle(s);
            sup.setDisplayHomeAsUpEnabled(true);
        }
        // load_data starts with resmapping, so the views are bound before the bundle values are
        // written into them.
        load_data();

    }//METHOD


    /**
     * Copies the activity being rescheduled from the intent's lead bundle into fields and views,
     * then turns the bundled 12-hour time into the hour and minute used by the time picker.
     */
    public void load_data()
    {
        resmapping();
        inc = getIntent();
        Bundle bucket = inc.getBundleExtra("lead");
        pk_id = bucket.getString("pk_id");//ACTIVITY ID
        lead_stage = bucket.getString("lead_stage");//LEAD STAGE
        phone = bucket.getString("phone");//LEAD PHONE
        email_id = bucket.getString("email");//LEAD EMAIL
        contact = bucket.getString("contact");//LEAD CONTACT PERSON
        lead_status = bucket.getString("lead_status");//LEAD STATUS
        activity_type = bucket.getString("activity_type");//LEAD ACTIVITY TYPE
        dat = bucket.getString("date");//LEAD DATE
        tim = bucket.getString("time");//LEAD TIME
        LogUtils.d("TIME:::" + tim);
        // The original date is kept so activity_send can tell whether the user picked a new one.
        samp_date = dat;
        lng = bucket.getString("long");//LEAD LOGITUDE
        lat = bucket.getString("lat");//LEAD LATITUDE
        _id = bucket.getString("lead_id");//LEAD ID
        LogUtils.d("lead Id", _id);
        place = bucket.getString("place");//PLACE
        designation = bucket.getString("designation");//designation
        desc = bucket.getString("desc");
        org_id = bucket.getString("organisation");//org id
        date_txt.setText(dat);
        time_txt.setText(tim);
        desc_et.setText(desc);
        autotext.setText(contact);
        design.setText(designation);
        ph_no.setText(phone);
        email.setText(email_id);
        // The organisation bundle value is written directly into the organisation name field.
        org_name.setText(org_id);
        place_txt.setText(place);

        // The bundled time is read as 12-hour text with a marker; for example 02:30 PM parses to
        // hour 14 and minute 30.
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
        Date d_date = null;
        try
        {
            d_date = sdf.parse(tim);
            LogUtils.d("Time Value::" + d_date);
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }
        // Calendar converts the parsed Date into a 24-hour hour and minute for updateTime and for
        // the picker built in onCreateDialog.
        c = Calendar.getInstance();
        c.setTime(d_date);
        hour = c.get(Calendar.HOUR_OF_DAY);
        minute = c.get(Calendar.MINUTE);
        LogUtils.d("hour" + hour);
        LogUtils.d("minute" + minute);
        final Calendar c = Calendar.getInstance();
        LogUtils.d("HOUR::" + hour);
        LogUtils.d("MINUTE::" + minute);
        // set current time into output textview
        updateTime(hour, minute);
        // samp_time is taken after updateTime, so it has the same H:m form that tim keeps after
        // later picks. With 14 and 30 both read 14:30, so an unchanged time compares equal in
        // activity_send.
        samp_time = tim;
    }


    /**
     * Binds every view, relabels the shared layout for rescheduling, hides the activity type
     * spinner, and sets up the contact and place autocompletes. It runs from load_data and again
     * from every onResume. Each call replaces the adapters and the no-internet dialog, but the
     * GoogleApiClient is created only once.
     */
    public void  resmapping()
    {
        spin = (Spinner)findViewById(R.id.spinner_add_activity);
        // The activity type comes from the bundle, so the type spinner is hidden.
        spin.setVisibility(View.GONE);
        linear = (LinearLayout)findViewById(R.id.linear_8);
        send = (Button)findViewById(R.id.next_stage);
        send.setText("Reschedule Meeting");
        add_txt = (MyTextView)findViewById(R.id.add_txt_lead_activity);
        add_txt.setText("Reschedule Meeting");
        place_txt = (AutoCompleteTextView)findViewById(R.id.autocomp2);
        desc_et = (EditText)findViewById(R.id.editText_desc);
        date_txt = (MyTextView)findViewById(R.id.date_txt_lead_act);
        time_txt = (MyTextView)findViewById(R.id.time_txt_lead_act);
        desc_input = (TextInputLayout)findViewById(R.id.desc_textinput);
        autotext = (InstantAutoComplete)findViewById(R.id.autocomp3);
        org_name = (EditText)findViewById(R.id.cmpny_name_edittext_addact);
        email = (EditText)findViewById(R.id.mail_name_edittext_addact);
        ph_no = (EditText)findViewById(R.id.phno_name_edittext_addact);
        design = (EditText)findViewById(R.id.design_name_edittext_add);
        feedback_et = (EditText)findViewById(R.id.editText_feed);
        org_text = (TextInputLayout)findViewById(R.id.cmpny_nametextinput_addact);
        email_text = (TextInputLayout)findViewById(R.id.mail_nametextinput_addact);
        phno_text = (TextInputLayout)findViewById(R.id.phno_nametextinput_addact);
        design_text = (TextInputLayout)findViewById(R.id.design_nametextinput_add);
        contact_text = (TextInputLayout)findViewById(R.id.contact_nametextinput_addact);
        feedback_text = (TextInputLayout)findViewById(R.id.feed_textinput);
        du = new DateUtils();
        dv = new Datavalues(getApplicationContext());
        db = new DatabaseHandler(getApplicationContext());
        // A dialog left from an earlier call is dismissed before a fresh one replaces the
        // reference.
        if (no_internet != null)
        {
            no_internet.dismiss();
        }
        no_internet = new SweetAlertDialog(Meeting_Reschedule.this, SweetAlertDialog.WARNING_TYPE);
        spinner();
        // A single client is kept across onResume calls so the connection made in onStart is not
        // lost.
        if (mGoogleApiClient == null)
        {
            mGoogleApiClient = new GoogleApiClient.Builder(this).addApi(Places.GEO_DATA_API).addConnectionCallbacks(this).build();
        }
        // Place suggestions begin after two characters have been typed.
        place_txt.setThreshold(2);
        place_txt.setOnItemClickListener(mAutocompleteClickListener);
        mPlaceArrayAdapter = new PlaceArrayAdapter(this, android.R.layout.simple_list_item_1, BOUNDS_MOUNTAIN_VIEW, null);
        place_txt.setAdapter(mPlaceArrayAdapter);
        // If the client connected before this new adapter was created, onConnected will not fire
        // again, so the adapter receives the client here; otherwise onConnected hands it over.
        if (mGoogleApiClient.isConnected())
        {
            mPlaceArrayAdapter.setGoogleApiClient(mGoogleApiClient);
        }

    }//FUNCTION


    /**
     * Builds categories_set from six parallel lists read through DatabaseHandler, using index i of
     * each list for one Contact_Details, so every list must be at least as long as the id list. It
     * ends by attaching the list to the contact autocomplete.
     */
    public void spinner()
    {
        categories_set = new ArrayList<>();
        ArrayList<String> contact_id = db.getcontacts__id();
        ArrayList<String> contact_name = db.getcontacts__name();
        ArrayList<String> contact_org = db.getcontacts_org();
        ArrayList<String> contact_design = db.getcontacts__design();
        ArrayList<String> contact_email = db.getcontacts__email();
        ArrayList<String> contact_phno = db.getcontacts__phone();

        if (contact_id != null)
        {
            for (int i = 0; i < contact_id.size(); i++)
            {
                if (contact_id != null)
                {
                    my1 = new Contact_Details(contact_id.get(i), contact_name.get(i), contact_org.get(i), contact_design.get(i), contact_email.get(i),
                            contact_phno.get(i));
                }
                categories_set.add(i, my1);
            }//FOR
        }
        dataautocomple();
    }//FUNCTION


    /**
     * A threshold of 0 lets the contact list drop down before any text is typed; this activity
     * receives both selection and click events from it.
     */
    public void dataautocomple()
    {
        CustomerAdapter customerAdapter = new CustomerAdapter(Meeting_Reschedule.this, R.layout.spinner_item, categories_set);
        autotext.setThreshold(0);
        autotext.setAdapter(customerAdapter);
        autotext.setOnItemSelectedListener(this);
        autotext.setOnItemClickListener(this);
    }

    @Override
    public void onBackPressed()
    {
        // Closes the screen without sending anything.
        finish();
    }

    /**
     * Date picker dialog that opens on the date passed to newInstance and writes the picked date
     * back through the outer class's static fields and date_txt.
     */
    public static class StartDatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener
    {
        /**
         * The date string travels in the fragment arguments under the key start, so it survives
         * when the fragment is recreated.
         */
        public static StartDatePickerFragment newInstance(String title)
        {
            StartDatePickerFragment frag = new StartDatePickerFragment();
            Bundle args = new Bundle();
            args.putString("start", title);
            frag.setArguments(args);
            return frag;
        }

        @SuppressWarnings("deprecation")
        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState)
        {
            Calendar cal = Calendar.getInstance();
            // Expects dd-MM-yyyy. For example, 05-09-yyyy gives day 5 and month 9, which becomes 8
            // because DatePickerDialog and Calendar count months from 0.
            String strtdate = getArguments().getString("start");
            LogUtils.d("DATE::", strtdate);
            if (strtdate != null)
            {
                StringTokenizer strt = new StringTokenizer(strtdate, "-");
                mDay = Integer.parseInt(strt.nextToken());
                mMonth = Integer.parseInt(strt.nextToken());
                mMonth = mMonth - 1;
                mYear = Integer.parseInt(strt.nextToken());
                LogUtils.d("start date", String.valueOf(mDay + mMonth + mYear));
                cal.set(mYear, mMonth, mDay);
            }
            else
            {
                // When no date is passed, the picker opens on today.
                mYear = cal.get(Calendar.YEAR);
                mMonth = cal.get(Calendar.MONTH);
                mDay = cal.get(Calendar.DAY_OF_MONTH);
                System.out.println("start date" + mMonth);
            }
            return new DatePickerDialog(getActivity(), this, mYear, mMonth, mDay);
        }

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
        {
            // The date is updated only when the picker view is on screen, so a callback from a
            // view that is no longer shown changes nothing.
            if (view.isShown())
            {
                dy = dayOfMonth;
                mn = monthOfYear + 1;
                yr = year;
                startformattedMonth = String.valueOf(mn);
                startformattedDay = String.valueOf(dy);
                // Day and month are padded to two digits. A monthOfYear below 9 is a one-digit
                // month once 1 is added, so 8 becomes 09; a dayOfMonth of 4 becomes 04.
                if (dayOfMonth < 10)
                {
                    startformattedDay = "0" + dayOfMonth;
                }//IF

                if (monthOfYear < 9)
                {
                    startformattedMonth = "0" + startformattedMonth;
                }//IF

                // The result has the same dd-MM-yyyy form the fragment parses when it opens, so
                // reopening the picker starts on the picked date.
                dat = startformattedDay + "-" + startformattedMonth + "-" + yr;
                date_txt.setText(dat);
            }//IF

        }//METHOD
    }//CLASS

    /**
     * Fills organisation, phone, email and designation from the contact at the clicked position in
     * categories_set.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        Contact_Details const_data = categories_set.get(position);
        String constitl_id = const_data.getId();
        System.out.println("Item::" + constitl_id);
        String title = const_data.getEmail();
        System.out.println("Title::" + title);
        org_name.setText(const_data.getOrg());
        ph_no.setText(const_data.getPhno());
        email.setText(const_data.getEmail());
        design.setText(const_data.getDesign());
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
        // activityTypes is indexed by the position of the activity type spinner, so selections
        // reported by other adapters, such as the contact autocomplete, are ignored.
        if (parent != spin)
        {
            return;
        }
        // Labels are mapped to the type codes meeting, call and email. Call and mail clear place,
        // and only meeting shows the linear section.
        activity_type = activityTypes[position];
        if (activityTypes[position].equals("Schedule Meeting"))
        {
            linear.setVisibility(View.VISIBLE);
            activity_type = "meeting";
        }
        else
        {
            linear.setVisibility(View.GONE);
        }
        if (activityTypes[position].equals("Schedule Call"))
        {
            activity_type = "call";
            place = "";
        }
        else if (activityTypes[position].equals("Send Mail"))
        {
            activity_type = "email";
            place = "";
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent)
    {
    }

    /**
     * Called through the listener that onResume registers with AppController.
     */
    @Override
    public void onNetworkConnectionChanged(boolean isConnected)
    {
        nointernet(isConnected);
    }//NO INTERNET

    /**
     * On reconnect, starts OfflineDB when it is not already running and getAllLocations() returns
     * entries, then replaces the no-internet dialog with a new one. On disconnect, dismisses the
     * send progress dialog and shows the no-internet warning.
     */
    public void nointernet(boolean isConnected)
    {
        if (isConnected)
        {
            if (!isMyServiceRunning(OfflineDB.class))
            {
                LogUtils.d("Connected to Internet");
                if (db.getAllLocations().isEmpty())
                {
                    LogUtils.d("DATABASE", "Empty");
                }
                else
                {
                    startService(new Intent(getBaseContext(), OfflineDB.class));
                }
            }
            else
            {
                LogUtils.d("Service already running");
            }
            if (no_internet != null)
            {
                if (no_internet.isShowing())
                {
                    no_internet.dismiss();
                }
            }
            // A new instance is made so the next disconnect shows a fresh warning rather than the
            // dismissed one.
            no_internet = new SweetAlertDialog(Meeting_Reschedule.this, SweetAlertDialog.WARNING_TYPE);
        }
        else
        {
            if (dialog != null)
            {
                dialog.dismiss();
                if (dialog.isShowing())
                {
                    dialog.dismiss();
                }
            }
            if (no_internet != null)
            {
                no_internet.dismiss();
                no_internet.setTitleText("No Internet Connection")
                        .setConfirmText("OK")
                        .show();
            }
        }
    }

    @Override
    public void onStop()
    {
        // Disconnecting here pairs with connect in onStart, so the client is held only while the
        // screen is visible.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected())
        {
            mGoogleApiClient.disconnect();
        }
        super.onStop();
    }

    @Override
    public void onStart()
    {
        super.onStart();
        if (mGoogleApiClient != null)
        {
            mGoogleApiClient.connect();
        }
    }

    @Override
    public void onConnected(@Nullable Bundle bundle)
    {
        // The place adapter can only query suggestions once it holds a connected client.
        mPlaceArrayAdapter.setGoogleApiClient(mGoogleApiClient);
        Log.i(LOG_TAG, "Google Places API connected.");
    }

    @Override
    public void onConnectionSuspended(int i)
    {
        // Clearing the client stops the adapter from querying while the connection is down.
        mPlaceArrayAdapter.setGoogleApiClient(null);
        Log.e(LOG_TAG, "Google Places API connection suspended.");
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult)
    {
        Log.e(LOG_TAG, "Google Places API connection failed with error code: " + connectionResult.getErrorCode());
    }

    /**
     * Handles a tap on a place suggestion. The description becomes place at once, while latitude
     * and longitude arrive later through mUpdatePlaceDetailsCallback after a getPlaceById request.
     */
    private AdapterView.OnItemClickListener mAutocompleteClickListener = new AdapterView.OnItemClickListener()
    {
        //ON ITEM CLICK
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int
                position, long id)
        {
            final PlaceArrayAdapter.PlaceAutocomplete item = mPlaceArrayAdapter.getItem(position);
            final String placeId = String.valueOf(item.placeId);
            Log.i(LOG_TAG, "Selected: " + item.description);
            place = String.valueOf(item.description);
            // The lookup is asynchronous, so lat and lng keep their earlier values until onResult
            // runs.
            PendingResult<PlaceBuffer> placeResult = Places.GeoDataApi.getPlaceById(mGoogleApiClient, placeId);
            placeResult.setResultCallback(mUpdatePlaceDetailsCallback);
            Log.i(LOG_TAG, "Fetching details for ID: " + item.placeId);
        }
    };

    //CALL BACK
    private ResultCallback<PlaceBuffer> mUpdatePlaceDetailsCallback = new ResultCallback<PlaceBuffer>()
    {
        @Override
        public void onResult(PlaceBuffer places)
        {
            // The PlaceBuffer is released on both the failure and the success path, as the Places
            // API requires for buffers.
            if (!places.getStatus().isSuccess())
            {
                Log.e(LOG_TAG, "Place query did not complete. Error: " + places.getStatus().toString());
                places.release();
                return;
            }
            // Get the Place object from the buffer.
            final Place place = places.get(0);
            CharSequence attributions = places.getAttributions();
            // A local place shadows the place field, which keeps the description set on click;
            // only the coordinates are stored here, as strings.
            LatLng queriedLocation = place.getLatLng();
            System.out.println("Location Geo: " + queriedLocation);
            lat = String.valueOf(queriedLocation.latitude);
            lng = String.valueOf(queriedLocation.longitude);
            if (lat.equals("null") && lng.equals("null"))
            {
                lat = "0.0";
                lng = "0.0";
            }
            System.out.println("Latitude" + lat + "Longitude" + lng);

            places.release();
        }
    };

    /**
     * Registers for connectivity changes, rebinds the screen, then shows or clears the no-internet
     * warning to match the current network state.
     */
    @Override
    protected void onResume()
    {
        AppController.getInstance().setConnectivityListener(this);
        // Runs resmapping on every resume, which looks up views again, rebuilds the contact list
        // and adapters, and keeps the GoogleApiClient that onStart connected.
        resmapping();
        if (dv.isNetworkAvailable(Meeting_Reschedule.this))
        {
            if (no_internet != null && no_internet.isShowing())
            {
                no_internet.dismiss();
            }
        }
        else
        {
            if (no_internet != null)
            {
                no_internet.dismiss();
            }
            no_internet = new SweetAlertDialog(Meeting_Reschedule.this, SweetAlertDialog.WARNING_TYPE);
            no_internet.setTitleText("No Internet Connection").setConfirmText("OK").show();
        }
        super.onResume();
    }//RESUME


    public void dateclick_activity(View view)
    {
        datepicker();
    }//CLICK


    /**
     * The picker opens on the current dat, so after one pick the next opening starts from that
     * picked date.
     */
    public void datepicker()
    {
        DialogFragment newFragment = new StartDatePickerFragment();
        newFragment = StartDatePickerFragment.newInstance(dat);
        newFragment.show(getSupportFragmentManager(), "StartDatePicker");
    }

    /**
     * Backs showDialog(TIME_DIALOG_ID). The Activity keeps the dialog this returns, so it runs
     * only the first time, and the picker starts at the hour and minute held then. Passing false
     * selects the 12-hour layout.
     */
    protected Dialog onCreateDialog(int id)
    {
        switch (id)
        {
            case TIME_DIALOG_ID:
                return new TimePickerDialog(this, timePickerListener, hour, minute,
                        false);
        }
        // Any other id gets no dialog.
        return null;
    }//onCreateDialog

    /**
     * Stores the picked 24-hour hour and minute, then refreshes tim, aTime and the time text.
     */
    private TimePickerDialog.OnTimeSetListener timePickerListener = new TimePickerDialog.OnTimeSetListener()
    {
        public void onTimeSet(TimePicker view, int selectedHour, int selectedMinute)
        {
            hour = selectedHour;
            minute = selectedMinute;
            LogUtils.d(hour + ":" + minute);
            // set current time into textview
            updateTime(hour, minute);
        }
    };

    /**
     * Pads one-digit values with a leading zero, so 7 gives 07 and 12 stays 12.
     */
    private static String utilTime(int value)
    {
        if (value < 10)
            return "0" + String.valueOf(value);
        else
            return String.valueOf(value);
    }

    /**
     * Stores the raw H:m form in tim and builds the 12-hour aTime shown in time_txt. Hours 13 to
     * 23 lose 12 and take PM, 0 becomes 12 AM, and 12 stays 12 PM; for example, 14 and 5 give tim
     * 14:5 and aTime 2:05 PM.
     */
    private void updateTime(int hours, int mins)
    {
        // Minutes are not padded in tim, so 9:05 is stored as 9:5. samp_time uses the same form,
        // which keeps the equality check in activity_send consistent.
        tim = hours + ":" + mins;
        String timeSet = "";
        if (hours > 12)
        {
            hours -= 12;
            timeSet = "PM";
        }
        else if (hours == 0)
        {
            hours += 12;
            timeSet = "AM";
        }
        else if (hours == 12)
            timeSet = "PM";
        else
            timeSet = "AM";

        String minutes = "";
        if (mins < 10)
            minutes = "0" + mins;
        else
            minutes = String.valueOf(mins);

        // Append in a StringBuilder
        aTime = new StringBuilder().append(hours < 10 ? Integer.parseInt(utilTime(hours)) : hours)
                .append(':').append(minutes).append(" ").append(timeSet).toString();

        // Hours below 10 pass through utilTime and then parseInt, which yields the plain number,
        // so the text reads 2:05 PM rather than 02:05 PM.
        time_txt.setText(aTime);

    }//updateTime


    /**
     * Opens the activity-managed time picker built in onCreateDialog.
     */
    public void timeclick(View view)
    {
        showDialog(TIME_DIALOG_ID);
    }//timeclick

    /**
     * Click handler for send. It drops taps within 1000 ms of the last accepted one, then checks
     * in order that a date exists, that the date or time changed, that the description and contact
     * name are filled, and that the network is up, stopping at the first failure.
     */
    public void activity_send(View view)
    {
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000)
        {
            return;
        }//IF
        mLastClickTime = SystemClock.elapsedRealtime();
        // dat comes from the bundle or the picker, so an empty value means no date is set.
        if (dat.isEmpty())
        {
            new SweetAlertDialog(Meeting_Reschedule.this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("Please select a Date")
                    .setConfirmText("OK")
                    .show();
        }
        else if (samp_date.equals(dat) && samp_time.equals(tim))
        {
            new SweetAlertDialog(Meeting_Reschedule.this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("Select a new Date/Time")
                    .setConfirmText("OK")
                    .show();
        }
        else if (desc_input.getEditText().getText().toString().isEmpty())
        {
            // The error is set on the TextInputLayout so the message shows under the field, and
            // nothing is sent.
            desc_input.setError("Enter description");
        }
        else if (autotext.getText().toString().isEmpty())
        {
            // The name error appears on contact_text, the layout bound for the contact name input.
            contact_text.setError("Please enter name");
        }
        else if (dv.isNetworkAvailable(getApplicationContext()))
        {
            senddata();
        }
        else
        {
            new SweetAlertDialog(Meeting_Reschedule.this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("No Internet Connection")
                    .setConfirmText("OK")
                    .show();
        }
    }//SEND

    /**
     * Shows a progress dialog that cannot be cancelled, builds the reschedule JSON from fields and
     * form inputs, and posts it with Volley through AppController's queue. The same dialog later
     * becomes the success or error message, or is dismissed on a network error.
     */
    public void senddata()
    {
        dialog = new SweetAlertDialog(Meeting_Reschedule.this, SweetAlertDialog.PROGRESS_TYPE);
        dialog.getProgressHelper().setBarColor(Color.parseColor("#1975B2"));
        dialog.setTitleText("Loading");
        dialog.show();
        dialog.setCancelable(false);
        JSONObject jsob = new JSONObject();
        try
        {
            jsob.put("device_unique_id", dv.getunique_id());
            jsob.put("org_code", dv.getorg_id());//ORG ID
            jsob.put("hashvalue", dv.gethash());//hash value
            jsob.put("timestamp", new DateUtils().getTimeStapp());//TIME STAMP
            jsob.put("datetime", new DateUtils().CurrentDateTime());
            // date carries the dd-MM-yyyy date plus the 24-hour H:m time, for example dd-MM-yyyy
            // 14:30, while time carries the 12-hour aTime such as 2:30 PM.
            jsob.put("date", dat + " " + tim);//TIME
            jsob.put("time", aTime);//TIME
            jsob.put("activity_type", activity_type);//ACTIVITY TYPE
            jsob.put("activity_id", pk_id);//LEAD ACTIVITY ID
            jsob.put("lead_id", _id);//LEAD ID
            jsob.put("latitude", lat);//LATITUDE
            jsob.put("longitude", lng);//LONGITUDE
            jsob.put("place", place);//address place or area
            // Marks the request as a reschedule; it goes with activity_id to the same addactivity
            // endpoint.
            jsob.put("reshedul_status", "True");
            jsob.put("feedback", feedback_text.getEditText().getText().toString());//FEEDBACK
            jsob.put("description", desc_input.getEditText().getText().toString());//DESCRIPTION
            jsob.put("contact_person", autotext.getText().toString());//CONTACT PERSON
            jsob.put("designation", design_text.getEditText().getText().toString());//designation
            jsob.put("organisation", org_text.getEditText().getText().toString());//ORGANISATION
            jsob.put("phone", phno_text.getEditText().getText().toString());//PHONE
            jsob.put("email", email_text.getEditText().getText().toString());//EMAIL ID
            System.out.println("SEND VALUE:::" + jsob);
            // The endpoint is ApiUrl's base_url joined with addactivity.
            final String send_url = new ApiUrl().base_url + new ApiUrl().addactivity;
            LogUtils.d("SEND URL:::", send_url);
            JsonObjectRequest jsonreq_send = new JsonObjectRequest(Request.Method.POST, send_url, jsob, new Response.Listener<JSONObject>()
            {

                @Override
                public void onResponse(JSONObject response)
                {
                    LogUtils.d("JSON OBJECT RESPONSE", response.toString());
                    res = response;
                    int i = -1;

                    if (res.toString().equals("") && res.toString().equals("null"))
                    {
                        LogUtils.d("Step 3");
                        dialog.setTitleText("Oops..")
                                .setContentText("Check your Internet Connection!!")
                                .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                    }//IF
                    else
                    {
                        Log.e("Json value.....", "lll " + res.toString());
                        try
                        {
                            String status = res.getString("response_code");//response code
                            LogUtils.d("RESONSE CODE::", status);
                            // Maps response_code to a case number. The constants are
                            // String.hashCode values: for example, 200 gives 50*961 + 48*31 + 48 =
                            // 49586, and equals guards against another string with the same hash.
                            // 200 maps to 0, 210 to 1, 203 to 2 and 206 to 3; anything else leaves
                            // -1.
                            switch (status.hashCode())
                            {
                                case 49586:
                                    if (status.equals("200"))
                                    {
                                        i = 0;
                                    }
                                    break;
                                case 49589:
                                    if (status.equals("203"))
                                    {
                                        i = 2;
                                    }
                                    break;
                                case 49592:
                                    if (status.equals("206"))
                                    {
                                        i = 3;
                                    }
                                    break;
                                case 49617:
                                    if (status.equals("210"))
                                    {
                                        i = 1;
                                    }
                                    break;
                            }
                            switch (i)
                            {
                                // Success: the confirm button closes the dialog and finishes this
                                // screen.
                                case 0:
                                    LogUtils.d("response", "success");
                                    dialog.setTitleText(getResources().getString(R.string.success))
                                            .setContentText("Meeting Rescheduled")
                                            .setConfirmText("OK")
                                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener()
                                            {
                                                @Override
                                                public void onClick(SweetAlertDialog sDialog)
                                                {
                                                    sDialog.dismiss();
                                                    finish();
                                                }
                                            })
                                            .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                                    break;
                                case 1:
                                    dialog.setTitleText("Oops..")
                                            .setContentText("Validation Error,Something went wrong!")
                                            .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                    break;
                                case 2:
                                    System.out.println("Error occured");
                                    // Marks the app as invalid. The confirm button stops
                                    // TrackerService when the dashboard status is Punched In, then
                                    // sends the user to Login.
                                    dv.setAppValidity("invalid");
                                    dialog.setTitleText("Alert!")
                                            .setContentText("Your organization is not active,please contact with your administrator!")
                                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener()
                                            {
                                                @Override
                                                public void onClick(SweetAlertDialog sweetAlertDialog)
                                                {
                                                    if (dv.getstatus_dashboard().equals("Punched In"))
                                                    {
                                                        stopService(new Intent(Meeting_Reschedule.this, TrackerService.class));
                                                    }
                                                    Intent intnt = new Intent(Meeting_Reschedule.this, Login.class);
                                                    startActivity(intnt);
                                                    finish();

                                                }
                                            }).changeAlertType(SweetAlertDialog.ERROR_TYPE);

                                    break;
                                case 3:
                                    System.out.println("Error occurred");
                                    // Marks the device as removed, then takes the same route to
                                    // Login as code 203.
                                    dv.setDevicestatus("removed");
                                    dialog.setTitleText("Alert!")
                                            .setContentText("Your device removed,please contact with your administrator!")
                                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener()
                                            {
                                                @Override
                                                public void onClick(SweetAlertDialog sweetAlertDialog)
                                                {
                                                    if (dv.getstatus_dashboard().equals("Punched In"))
                                                    {
                                                        stopService(new Intent(Meeting_Reschedule.this, TrackerService.class));
                                                    }
                                                    Intent intnt = new Intent(Meeting_Reschedule.this, Login.class);
                                                    startActivity(intnt);
                                                    finish();

                                                }
                                            }).changeAlertType(SweetAlertDialog.ERROR_TYPE);

                                    break;
                                default:
                                    // Codes outside the four known values arrive here with i still
                                    // -1.
                                    LogUtils.d("Step 1");
                                    // The dialog stays open and shows this error message.
                                    dialog.setTitleText("Oops..")
                                            .setContentText("Check your Internet Connection!!")
                                            .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                    break;
                            }
                        }
                        catch (Exception e)
                        {
                            // A missing response_code makes getString throw JSONException, which
                            // lands here and shows the same error message.
                            LogUtils.d("Step 2");
                            e.printStackTrace();
                            dialog.setTitleText("Oops..")
                                    .setContentText("Check your Internet Connection!!")
                                    .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                        }
                    }
                }
            }, new Response.ErrorListener()
            {

                @Override
                public void onErrorResponse(VolleyError error)
                {
                    // Volley errors such as timeouts or failed connections close the progress
                    // dialog and show a toast, leaving the form as it was for another try.
                    VolleyLog.d("error", "Error: " + error.getMessage());
                    Log.e("inside error response", "rchd error response");
                    Toast.makeText(getApplicationContext(), "Network Problem occurred", Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                }
            });
            AppController.getInstance().addToRequestQueue(jsonreq_send);
        }
        catch (Exception ex)
        {
            // Reached when building the JSON or the request throws; the progress dialog is closed
            // so the screen is usable again.
            LogUtils.d(String.valueOf(ex));
            dialog.dismiss();
        }
    }

    /**
     * Compares the class name with each service that ActivityManager reports as running;
     * Integer.MAX_VALUE asks for the whole list.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass)
    {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE))
        {
            if (serviceClass.getName().equals(service.service.getClassName()))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Inflates the main menu, replaces the msg item with a custom badge layout, and shows the
     * stored message count on it; tapping the badge opens Messages_notifications.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        menuitem = menu.findItem(R.id.msg);
        MenuItemCompat.setActionView(menuitem, R.layout.notification_count);
        RelativeLayout notifCount = (RelativeLayout) MenuItemCompat.getActionView(menuitem);
        img = (ImageView) notifCount.findViewById(R.id.image_view);
        tv = (MyTextView) notifCount.findViewById(R.id.actionbar_notifcation_textview);
        LogUtils.d("count", new Datavalues(getApplicationContext()).get_set_msg_count());
        // The stored count string must be numeric, since Integer.parseInt throws
        // NumberFormatException otherwise.
        updateHotCount(Integer.parseInt(new Datavalues(getApplicationContext()).get_set_msg_count()));
        LogUtils.d("i am here0");
        notifCount.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent i = new Intent(getApplicationContext(), Messages_notifications.class);
                startActivity(i);
            }
        });
        return true;
    }

    /**
     * Updates the badge on the UI thread: 0 hides it, 1 to 9 show the number, and anything above 9
     * shows 9+, so 12 shows 9+. It does nothing until onCreateOptionsMenu has found the badge text
     * view.
     */
    public void updateHotCount(final int new_hot_number)
    {
        LogUtils.d("i am here1", String.valueOf(new_hot_number));
        if (tv == null) return;
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {

                if (new_hot_number == 0)
                {
                    // INVISIBLE hides the badge but keeps its space in the layout.
                    tv.setVisibility(View.INVISIBLE);
                    LogUtils.d("i am here2", String.valueOf(new_hot_number));
                }
                else if (new_hot_number > 9)
                {
                    tv.setVisibility(View.VISIBLE);
                    tv.setText("9+");
                    LogUtils.d("i am here3", String.valueOf(new_hot_number));
                }
                else
                {
                    tv.setVisibility(View.VISIBLE);
                    tv.setText(Integer.toString(new_hot_number));
                    LogUtils.d("i am here3", String.valueOf(new_hot_number));
                }

            }
        });
    }

    //OPTIONS
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        if (id == android.R.id.home)
        {
            finish();
        }//HOME
        else if (id == R.id.ratethisapp)
        {
            RateThisApp.showRateDialog(Meeting_Reschedule.this);
        }
        else if (id == R.id.panicbell)
        {
            alertdialog();
        }//PANIC BELL
        else if (id == R.id.msg)
        {
            // Unlike the badge tap, this route also finishes this screen.
            startActivity(new Intent(getApplicationContext(), Messages_notifications.class));
            Meeting_Reschedule.this.finish();
        }
        else if (id == R.id.aboutus)
        {
            AboutUs obj_abt_us = new AboutUs(this);
            obj_abt_us.getAlert();
        }
        return super.onOptionsItemSelected(item);
    }//OPTIONS


    /**
     * Shows a panic alert with a three-second countdown. Unless Dismiss is tapped first, onFinish
     * runs panic_alert() and closes the dialog.
     */
    public void alertdialog()
    {
        final SweetAlertDialog noButtonDialog = new SweetAlertDialog(this, SweetAlertDialog.NORMAL_TYPE)
                .setTitleText("Panic Alert")
                .setConfirmText("Dismiss")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener()
                {
                    @Override
                    public void onClick(SweetAlertDialog sDialog)
                    {
                        // Cancelling the timer stops onFinish, so panic_alert() is not called.
                        timer.cancel();//TIMER STOPPED
                        sDialog.dismissWithAnimation();
                    }
                });
        noButtonDialog.show();

        // Counts down 3000 ms with a tick every 1000 ms.
        timer = new CountDownTimer(3000, 1000)
        {
            public void onTick(long millisUntilFinished)
            {
                // Integer division shows whole seconds left; for example, 2400 ms shows 00:2.
                noButtonDialog.setContentText("Alert have been send in 00:" + millisUntilFinished / 1000);
            }

            public void onFinish()
            {
                try
                {
                    // A JSONException from panic_alert() is only logged, and the dialog still
                    // closes.
                    dv.panic_alert();//SENDING DATA'S
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
                System.out.println("DATA SENT");
                noButtonDialog.dismissWithAnimation();

            }
        }.start();

    }
}
