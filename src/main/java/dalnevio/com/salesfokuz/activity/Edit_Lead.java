/*
 * Lets a user edit an existing sales lead and send the changes to the server as JSON through
 * Volley. onCreate calls initdata, which reads the lead from a Bundle in the launching Intent and
 * then calls resmapping to bind views and build the product, source and stage spinners. The
 * spinner listeners write the chosen ids into shared fields, which lead_send checks and user_reg
 * sends. Picking a lead source starts a second request; its sub sources are stored in the local
 * database on a worker thread and then shown in another spinner. Other features fill the phone
 * field from contacts or the call log, suggest addresses through the Google Places API, react to
 * connectivity changes and send a delayed panic alert.
 */
package dalnevio.com.salesfokuz.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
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
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import dalnevio.com.salesfokuz.R;
import dalnevio.com.salesfokuz.Database.DatabaseHandler;
import dalnevio.com.salesfokuz.adapter.Lead_Source_Sub_Adapter;
import dalnevio.com.salesfokuz.adapter.MyTextView;
import dalnevio.com.salesfokuz.adapter.PlaceArrayAdapter;
import dalnevio.com.salesfokuz.adapter.Spinner_adpater_stages;
import dalnevio.com.salesfokuz.adapter.Spinner_leadsource_adpater;
import dalnevio.com.salesfokuz.adapter.Spinner_product;
import dalnevio.com.salesfokuz.api.ApiUrl;
import dalnevio.com.salesfokuz.manager.AboutUs;
import dalnevio.com.salesfokuz.manager.AppController;
import dalnevio.com.salesfokuz.manager.Datavalues;
import dalnevio.com.salesfokuz.pojo.Lead_Source_Sub;
import dalnevio.com.salesfokuz.pojo.MyClass;
import dalnevio.com.salesfokuz.pojo.My_Class_Source;
import dalnevio.com.salesfokuz.pojo.Projects;
import dalnevio.com.salesfokuz.receiver.ConnectivityReceiver;
import dalnevio.com.salesfokuz.services.OfflineDB;
import dalnevio.com.salesfokuz.services.TrackerService;
import dalnevio.com.salesfokuz.spinner.LeadSourceListener;
import dalnevio.com.salesfokuz.spinner.LeadSourceSpinnerSearch;
import dalnevio.com.salesfokuz.spinner.ProductListener;
import dalnevio.com.salesfokuz.spinner.ProductSpinnerSearch;
import dalnevio.com.salesfokuz.utils.CallLogHelper;
import dalnevio.com.salesfokuz.utils.DateUtils;
import dalnevio.com.salesfokuz.utils.LogUtils;
import dalnevio.com.salesfokuz.utils.RateThisApp;

/**
 * The activity is its own listener for Places client callbacks, connectivity changes, stage
 * spinner selection and dialog clicks, so all of those callbacks below read and write the same
 * fields.
 */
public class Edit_Lead extends AppCompatActivity
        implements GoogleApiClient.OnConnectionFailedListener, GoogleApiClient.ConnectionCallbacks,
        ConnectivityReceiver.ConnectivityReceiverListener, AdapterView.OnItemSelectedListener, DialogInterface.OnClickListener {

    /**
     * Tag used for the Places connection and selection log lines.
     */
    private static final String LOG_TAG = "Add Lead";

    DatabaseHandler db;

    /**
     * Static so the static StartDatePickerFragment, which has no outer instance, can use them.
     * mDay, mMonth and mYear hold the picker's starting date, with the month counted from zero.
     * dy, mn and yr hold the last chosen date, with the month counted from one.
     */
    public static int mDay, mMonth, mYear, dy, mn, yr;


    /**
     * Request code for the call log permission; a grant opens the call log list through alert().
     */
    private static final int PERMISSION_REQUEST_CODE = 2;


    /**
     * Bounds passed to PlaceArrayAdapter to bias address suggestions.
     */
    private static final LatLngBounds BOUNDS_MOUNTAIN_VIEW = new LatLngBounds(
            new LatLng(37.398160, -122.180831), new LatLng(37.430610, -121.972090));

    //Text views and editText variable creation
    TextInputEditText title_txt, desc_txt, leadval_txt, cmpnyname_txt,
            design_txt, contactnum_txt, email_txt, phno_txt;

    /**
     * Static product row views: add_projectList and add_project point them at the newest row, and
     * lead_send points pro_id_text at each row in turn while it collects ids.
     */
    static MyTextView pro_id_text, projects_txt;
    /**
     * Static because StartDatePickerFragment writes the chosen date straight into this view.
     */
    static MyTextView date_txt;

    AlertDialog.Builder builderSingle;
    AlertDialog alertDialog;


    /**
     * Scratch item objects, one per list being built; each loop overwrites them before adding them
     * to the spinner lists.
     */
    Lead_Source_Sub leadSubSourceItem;
    My_Class_Source leadSourceItem;
    RelativeLayout relative;
    MyClass categoryItem;
    LinearLayout myLayout3;
    Button update;
    RadioButton lead_status_but;
    /**
     * Lead values read from the Bundle in initdata and copied into the views by resmapping;
     * lead_stage, lead_status, phone, email, item and categoryId are changed again by the
     * spinners, add_projectList and lead_send before they are sent.
     */
    String _id,adsress_txt,lead_status, title, place, desc, location, contact, phone, email, lead_stage, lead_value, design, categoryId, cmpny_name, pro_name, item, item3;
    /**
     * Expected close date as dd-MM-yyyy text. Static so onDateSet can set it; user_reg sends it as
     * expected_closedate.
     */
    static String close_date;
    /**
     * arr_projects holds the ids of the product rows in myLayout3 and is used to reject
     * duplicates. The con* lists are parallel call log columns filled by setCallLogs: index i of
     * every list describes the same call.
     */
    ArrayList<String> arr_projects, msg_projects, conNames, conType, conNumbers, conDate, conTime;

    /**
     * Zero-padded day and month strings built in onDateSet.
     */
    public static String startformattedDay, startformattedMonth;

    AutoCompleteTextView address;
    SweetAlertDialog pDialog, no_internet;

    /**
     * Position in Stages_lead to preselect, set in initdata from the incoming stage name.
     */
    int stageIndex;

    /**
     * Title of the chosen lead source; lead_send rejects the placeholder title "Select Lead
     * Source".
     */
    String item2;
    ProductSpinnerSearch spinnerCustom;
    Spinner spinner_stage, spinner_subsource;
    /**
     * leadsource_id and lead_subsourceid start with the Bundle values and select database rows.
     * lead_sub_id is the sub source picked in the spinner, and it is the value that gets sent. An
     * empty string means nothing is chosen.
     */
    String leadsource_id = "", lead_subsourceid = "", lead_sub_id = "";
    /**
     * Coordinates as strings. initdata overwrites them from the Bundle, and the Places details
     * callback overwrites them again when an address suggestion is picked.
     */
    String lat = "0.0", lng = "0.0";


    /**
     * Starting date for the picker: the lead's close date, or today from DateUtils when the lead
     * has none.
     */
    static String dummyclose_date;
    ArrayList<MyClass> categories_set;
    ArrayList<Lead_Source_Sub> leadsource_sub_set;
    ArrayList<My_Class_Source> leadsource_set;
    /**
     * jarry3 collects {"id": ...} product objects in lead_send, and user_reg sends it as products.
     * Both objects are rebuilt on every send.
     */
    JSONObject jobj3;
    JSONArray jarry3;
    RelativeLayout relative_spinner, relative_spinner_sub;
    /**
     * Either Stages or Stages2, chosen in initdata; onItemSelected indexes it with the spinner
     * position.
     */
    String[] Stages_lead;
    DateUtils du;
    RadioGroup lead_status_rg, leadassign;
    RadioButton hot_rb, warm_rb, cold_rb, self, other;
    ScrollView scroll;
    static final String TAG = Add_Lead.class.getSimpleName();


    /**
     * Source of the device id, org code, hash, network check and stored flags used in requests and
     * dialogs.
     */
    Datavalues dv;
    SweetAlertDialog dialog;
    Intent inc;

    MenuItem menuitem;
    MyTextView notificationCountView;

    ImageView img;

    /**
     * Request code for the contacts permission; a grant opens the system contact picker.
     */
    private final int REQUEST_CODE_ASK_PERMISSIONS = 123;

    /**
     * Request code for the contact picker result handled in onActivityResult.
     */
    static final int REQUEST_CODE_PICK_CONTACTS = 1;

    private Uri uriContact;

    private String contactID;     // contacts unique ID

    String emailPattern = "[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+";

    /**
     * Sub source names, kept as a field and filled when the sub source spinner is built.
     */
    List<String> categories_leadsource_sub = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_lead);

        // initdata has to run first: it reaches resmapping, which binds address, and the
        // autocomplete setup below dereferences that view.
        initdata();
        // The client is only built here. onStart connects it, and onConnected hands it to the
        // adapter, so suggestions start once the connection is up.
        mGoogleApiClient = new GoogleApiClient.Builder(Edit_Lead.this)
                .addApi(Places.GEO_DATA_API)
                .addConnectionCallbacks(Edit_Lead.this)
                .build();
        // Suggestions are requested only once at least two characters are typed.
        address.setThreshold(2);
        address.setOnItemClickListener(mAutocompleteClickListener);
        // The adapter starts without a client; onConnected supplies it and onConnectionSuspended
        // takes it away.
        mPlaceArrayAdapter = new PlaceArrayAdapter(Edit_Lead.this, android.R.layout
                .simple_list_item_1, BOUNDS_MOUNTAIN_VIEW, null);
        address.setAdapter(mPlaceArrayAdapter);
    }

    /**
     * Builds a dialog on the given activity with the message and a single OK button wired to
     * okListener, and shows it.
     */
    private static void showMessageOKCancel(String message, Activity context,
                                            DialogInterface.OnClickListener okListener,
                                            DialogInterface.OnClickListener cancelListener) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .create()
                .show();

    }

    /**
     * Binds every view, fills the views with the values initdata read, marks the required fields
     * and builds the product rows and spinners. It must run after the Bundle has been read,
     * because it copies those fields into the views.
     */
    public void resmapping() {
        arr_projects = new ArrayList<>();
        myLayout3 = (LinearLayout) findViewById(R.id.linearLayoutForm3);
        title_txt = (TextInputEditText) findViewById(R.id.title_textinput_lead);
        desc_txt = (TextInputEditText) findViewById(R.id.desc_textinput_lead);
        leadval_txt = (TextInputEditText) findViewById(R.id.lead_value_textinput);
        cmpnyname_txt = (TextInputEditText) findViewById(R.id.cmpny_nametextinput);
        contactnum_txt = (TextInputEditText) findViewById(R.id.contact_nametextinput);
        phno_txt = (TextInputEditText) findViewById(R.id.phno_nametextinput);
        email_txt = (TextInputEditText) findViewById(R.id.mail_nametextinput);
        design_txt = (TextInputEditText) findViewById(R.id.design_nametextinput);
        leadassign = (RadioGroup) findViewById(R.id.radiogroup_add_lead);
        self = (RadioButton) findViewById(R.id.radioButton_add_lead);
        other = (RadioButton) findViewById(R.id.radioButton2_add_lead);
        date_txt = (MyTextView) findViewById(R.id.date_txt_lead);
        scroll = (ScrollView) findViewById(R.id.scroll_addlead);
        relative = (RelativeLayout) findViewById(R.id.relative_add_lead);
        spinnerCustom = (ProductSpinnerSearch) findViewById(R.id.spinner_lead);
        relative_spinner = (RelativeLayout) findViewById(R.id.lead_stage_spinner);
        relative_spinner_sub = (RelativeLayout) findViewById(R.id.lead_source_layout2);
        spinner_stage = (Spinner) findViewById(R.id.spinner_lead_stage);
        lead_status_rg = (RadioGroup) findViewById(R.id.radiogroup_add_lead1);
        hot_rb = (RadioButton) findViewById(R.id.radioButton_add_lead1);
        warm_rb = (RadioButton) findViewById(R.id.radioButton2_add_lead2);
        cold_rb = (RadioButton) findViewById(R.id.radioButton2_add_lead3);
        address = (AutoCompleteTextView) findViewById(R.id.address_edittext);

        relative_spinner.setVisibility(View.VISIBLE);
        update = (Button) findViewById(R.id.exp_add);
        update.setText("Update Lead");


        // An older no-network dialog is dismissed and a new one is created but not shown, so later
        // code can set its text and show it.
        if (no_internet != null) {
            no_internet.dismiss();
        }
        no_internet = new SweetAlertDialog(Edit_Lead.this, SweetAlertDialog.WARNING_TYPE);

        // The call log columns start empty here; setCallLogs appends one entry to each list per
        // call.
        conNames = new ArrayList<>();
        conNumbers = new ArrayList<>();
        conTime = new ArrayList<>();
        conDate = new ArrayList<>();
        conType = new ArrayList<>();

        // A missing close date shows the placeholder text. lead_send treats that text as "no date
        // chosen".
        if (close_date != null && !close_date.isEmpty()) {
            date_txt.setText(close_date);
        } else {
            date_txt.setText("Expected Close Date");
        }

        relative.setVisibility(View.GONE);
        title_txt.setText(title);
        desc_txt.setText(desc);
        leadval_txt.setText(lead_value);
        cmpnyname_txt.setText(cmpny_name);
        contactnum_txt.setText(contact);
        phno_txt.setText(phone);
        email_txt.setText(email);
        design_txt.setText(design);
        address.setText(adsress_txt);


        // Red star in the hint: "Lead Title " is 11 characters long, so the span covers only
        // positions 11 to 12, which is the star itself.
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        stringBuilder.append("Lead Title ");
        int start = stringBuilder.length();
        stringBuilder.append("*");
        int end = stringBuilder.length();
        stringBuilder.setSpan(new ForegroundColorSpan(Color.RED), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        title_txt.setHint(stringBuilder);

        // Same pattern: "Contact Name " has 13 characters, so only the star at positions 13 to 14
        // is red.
        SpannableStringBuilder stringBuilder3 = new SpannableStringBuilder();
        stringBuilder3.append("Contact Name ");
        int start3 = stringBuilder3.length();
        stringBuilder3.append("*");
        int end3 = stringBuilder3.length();
        stringBuilder3.setSpan(new ForegroundColorSpan(Color.RED), start3, end3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        contactnum_txt.setHint(stringBuilder3);

        // Order matters. add_projectList leaves item and categoryId holding the last stored
        // project, then the product spinner is built, and the source spinner uses the
        // leadsource_id read in initdata.
        add_projectList();
        initCustomSpinner();
        initCustomSpinner_leadsource();
        initCustomSpinner_stage();
        if (!lead_subsourceid.isEmpty()) {
            relative_spinner.setVisibility(View.VISIBLE);
        }


    }

    /**
     * Titles the action bar, reads every lead field from the "lead" Bundle extra, picks the stage
     * list and the preselected index, then calls resmapping and checks the status radio button.
     * The Bundle and its lead_stage and lead_status strings are used without null checks.
     */
    public void initdata() {
        SpannableString s = new SpannableString("Edit Lead");
        // Update the action bar title with the TypefaceSpan instance
        TypefaceSpan span = new TypefaceSpan("fonts/Aleo_Light.otf");
        s.setSpan(span, 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(s);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        du = new DateUtils();

        dv = new Datavalues(getApplicationContext());
        db = new DatabaseHandler(getApplicationContext());
        inc = getIntent();
        Bundle b = inc.getBundleExtra("lead");
        _id = b.getString("pk_id");

        lead_stage = b.getString("lead_stage");

        System.out.println("12345"+lead_stage);

        // A lead still at New gets the list that contains New. Any other stage gets Stages2, which
        // has no New entry.
        if (lead_stage.equals("New")){
            Stages_lead = Stages;

            // In this branch lead_stage is New, so the switch sets stageIndex 1, the New entry of
            // Stages.
            switch (lead_stage) {
                case "In progress":
                    stageIndex = 2;
                    LogUtils.d(String.valueOf(stageIndex));
                    break;
                case "Proposal":
                    stageIndex = 3;
                    LogUtils.d(String.valueOf(stageIndex));
                    break;
                case "Negotiation":
                    stageIndex = 4;
                    LogUtils.d(String.valueOf(stageIndex));
                    break;
                case "New":
                    stageIndex = 1;
                    LogUtils.d(String.valueOf(stageIndex));
                    break;
                default:
                    stageIndex = 0;
                    LogUtils.d(String.valueOf(stageIndex));
                    break;
            }
        } else{
            Stages_lead = Stages2;
            // Maps the stored name to its position in Stages2: Proposal gives 2 and Negotiation
            // gives 3. A name with no case gives 0, the placeholder, and lead_send rejects that
            // until a stage is picked.
            switch (lead_stage) {
                case "In progress":
                case "Inprogress":
                    stageIndex = 1;
                    LogUtils.d(String.valueOf(stageIndex));
                    break;
                case "Proposal":
                    stageIndex = 2;
                    LogUtils.d(String.valueOf(stageIndex));
                    break;
                case "Negotiation":
                    stageIndex = 3;
                    LogUtils.d(String.valueOf(stageIndex));
                    break;
                default:
                    stageIndex = 0;
                    LogUtils.d(String.valueOf(stageIndex));
                    break;
            }

        }


        title = b.getString("title");
        desc = b.getString("desc");
        contact = b.getString("contact_person");
        phone = b.getString("phone");
        email = b.getString("email");
        // The Bundle coordinates replace the field defaults; a Places selection can overwrite them
        // later.
        lat = b.getString("latitude");
        lng = b.getString("longitude");
        lead_status = b.getString("lead_status");

        LogUtils.d("LEAD STATUS",lead_status);
        lead_value = b.getString("lead_value");
        // close_date is static, so this replaces any value left over from an earlier opening of
        // this screen.
        close_date = b.getString("close_date");


        // The picker always gets a date to start from: the stored close date when there is one,
        // otherwise today.
        if (close_date != null && !close_date.isEmpty()) {
            dummyclose_date = close_date;
            LogUtils.d("NOT NULL");
        } else {
            dummyclose_date = du.CurrentDate();
            LogUtils.d("NULL");
        }
        LogUtils.d("CLOSE DATE",close_date);
        design = b.getString("design");
        cmpny_name = b.getString("cmpny_name");
        pro_name = b.getString("product");
        leadsource_id = b.getString("lead_sourceid");
        System.out.println("Lead Source++++++++++"+leadsource_id);
        LogUtils.d("lead source id is", leadsource_id);
        // This id is used later to select the sub source rows in initCustomSpinner_leadsource_sub.
        lead_subsourceid = b.getString("lead_subsourceid");
        System.out.println("Lead Details"+lead_subsourceid+" and "+lead_subsourceid);
        adsress_txt = b.getString("location");


        // Views are bound only now, after all fields are read, because resmapping copies those
        // fields into the views.
        resmapping();


        // Checks the radio button for the stored status. Any other value leaves no button checked,
        // and lead_send reads the checked button.
        switch (lead_status) {
            case "Hot":
                hot_rb.setChecked(true);
                break;
            case "Warm":
                warm_rb.setChecked(true);
                break;
            case "Cold":
                cold_rb.setChecked(true);
                break;
        }
    }


    /**
     * Builds MyClass items from the parallel product name and id lists in the database, preselects
     * the lead's product by name, and records the chosen product in categoryId and item. Index i
     * pairs the two lists, so they must have the same length and order.
     */
    private void initCustomSpinner() {
        categories_set = new ArrayList<>();


        List<String> categories = db.getproducts_name();
        final List<String> categories_id = db.getproducts_id();


        if (categories != null) {
            for (int i = 0; i < categories.size(); i++) {
                if (categories_id != null) {
                    categoryItem = new MyClass(categories_id.get(i), categories.get(i));
                }
                categories_set.add(i, categoryItem);
            }
        }



        spinnerCustom.setAdapter(new Spinner_product(Edit_Lead.this, categories_set));

        // Position of the current product by name; indexOf gives -1 when pro_name is not among the
        // names.
        spinnerCustom.setSelection(categories.indexOf(pro_name));

        // The listener scans the items and takes the selected entry's id and title from
        // categories_set at the same index, so the items must follow the order of categories_set.
        spinnerCustom.setItems(categories_set, 0, new ProductListener() {
            @Override
            public void onItemsSelected(List<MyClass> items) {
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).isSelected()) {
                        MyClass myClass = categories_set.get(i);
                        categoryId = myClass.getId();
                        System.out.println("Item::"+categoryId);
                        item = myClass.getTitle();
                    }
                }
            }
        });
    }


    /**
     * Builds the lead source spinner from database rows looked up with the lead's leadsource_id
     * and preselects that id. On a new selection it stores the id and title and clears
     * lead_sub_id. The placeholder hides the sub source area; any other source fetches its sub
     * sources through sub_category.
     */
    private void initCustomSpinner_leadsource() {
        LeadSourceSpinnerSearch spinner = (LeadSourceSpinnerSearch) findViewById(R.id.spinner_lead_source);
        leadsource_set = new ArrayList<>();

        List<String> categories = db.editleadsource_name(leadsource_id);

        final List<String> categories_id = db.editleadsource_id(leadsource_id);

        if (categories != null) {
            for (int i = 0; i < categories.size(); i++) {
                if (categories_id != null) {
                    leadSourceItem = new My_Class_Source(categories_id.get(i), categories.get(i));
                }
                leadsource_set.add(i, leadSourceItem);
            }
        }

        for (int i = 0; i < categories.size(); i++) {
            if (categories_id != null) {
                System.out.println("Lead Source ID"+categories_id.get(i));
                LogUtils.d(categories.get(i), categories_id.get(i));
            }
        }

        spinner.setAdapter(new Spinner_leadsource_adpater(Edit_Lead.this, leadsource_set));

        if (leadsource_id == null || leadsource_id.isEmpty()) {
            spinner.setItems(leadsource_set, 0, new LeadSourceListener() {
                @Override
                public void onItemsSelected(List<My_Class_Source> items) {
                    for (int i = 0; i < items.size(); i++) {
                        if (items.get(i).isSelected()) {
                            My_Class_Source myClass = leadsource_set.get(i);
                            leadsource_id = myClass.getId();
                            System.out.println("leadsource_id::"+leadsource_id);
                            item2 = myClass.getTitle();
                            // lead_sub_id is cleared on every source change, so a sub source that
                            // belonged to the previous source is never sent.
                            lead_sub_id = "";
                            System.out.println("ITEM"+item2);
                            if (item2.equals("Select Lead Source")) {
                                item3 = "";
                                relative_spinner_sub.setVisibility(View.GONE);
                                leadsource_id = "";
                            } else {
                                sub_category();
                            }
                            LogUtils.d("leadsource Name", item2);
                        }
                    }
                }
            });
        } else {
            // Preselects the position of leadsource_id in the id list and passes the same position
            // to setItems as the starting selection.
            spinner.setSelection(categories_id.indexOf(leadsource_id));

            spinner.setItems(leadsource_set, categories_id.indexOf(leadsource_id), new LeadSourceListener() {
                @Override
                public void onItemsSelected(List<My_Class_Source> items) {
                    for (int i = 0; i < items.size(); i++) {
                        if (items.get(i).isSelected()) {
                            My_Class_Source myClass = leadsource_set.get(i);
                            leadsource_id = myClass.getId();
                            System.out.println("leadsource_id::"+leadsource_id);
                            item2 = myClass.getTitle();
                            lead_sub_id = "";
                            System.out.println("ITEM"+item2);
                            // The placeholder title clears the source id and hides the sub source
                            // spinner. A real source starts a sub source request, and its response
                            // decides whether that spinner appears.
                            if (item2.equals("Select Lead Source")) {
                                item3 = "";
                                relative_spinner_sub.setVisibility(View.GONE);
                                leadsource_id = "";
                            } else {
                                sub_category();
                            }
                            LogUtils.d("leadsource Name", item2);
                        }
                    }
                }
            });
        }
    }

    /**
     * Stage names as shown to the user. Field initialisers run when the activity is constructed,
     * before onCreate, so initdata can already assign these arrays to Stages_lead.
     */
    String[] Stages = {"Select a Lead Stage", "New", "In Progress", "Proposal", "Negotiation"};
    String[] Stages2 = {"Select a Lead Stage", "In Progress", "Proposal", "Negotiation"};
    /**
     * Shows Stages_lead with this activity as the listener and preselects stageIndex. The
     * selection fires onItemSelected, which sets lead_stage.
     */
    public void initCustomSpinner_stage() {
        spinner_stage.setOnItemSelectedListener(this);
        Spinner_adpater_stages aa = new Spinner_adpater_stages(getApplicationContext(), Stages_lead);
        spinner_stage.setAdapter(aa);
        spinner_stage.setSelection(stageIndex);
        LogUtils.d("Lead Stage",lead_stage);

    }

    /**
     * Builds the sub source spinner from the rows MyThread_lead stored, as three parallel lists of
     * id, name and status. It preselects the lead's lead_subsourceid and records the picked id in
     * lead_sub_id. It runs on the UI thread after the rows have been written.
     */
    private void initCustomSpinner_leadsource_sub() {
        spinner_subsource = (Spinner) findViewById(R.id.spinner_lead_source_sub);
        leadsource_sub_set = new ArrayList<>();
        System.out.println("Lead Id "+lead_subsourceid);

        categories_leadsource_sub = db.editleadsource_sub_name(lead_subsourceid);
        List<String> categories_id = db.editleadsource_sub_id(lead_subsourceid);
        List<Integer> categories_status_value = db.editleadsource_sub_status(lead_subsourceid);

        if (categories_leadsource_sub != null) {
            for (int i = 0; i < categories_leadsource_sub.size(); i++) {
                if (categories_id != null) {
                    // Row i of the three lists makes one Lead_Source_Sub, so the lists must match
                    // in length and order.
                    leadSubSourceItem = new Lead_Source_Sub(categories_id.get(i), categories_leadsource_sub.get(i), categories_status_value.get(i));
                    System.out.println("Values"+categories_id.get(i)+" "+categories_leadsource_sub.get(i)+" "+categories_status_value.get(i));
                }
                leadsource_sub_set.add(i, leadSubSourceItem);
            }
        }

        for (int i = 0; i < categories_leadsource_sub.size(); i++) {
            LogUtils.d(categories_leadsource_sub.get(i), categories_id.get(i));
        }

        spinner_subsource.setAdapter(new Lead_Source_Sub_Adapter(Edit_Lead.this, leadsource_sub_set));

        // The saved sub source is preselected only when the lead arrived with one.
        if (!lead_subsourceid.isEmpty() && categories_id != null) {
            spinner_subsource.setSelection(categories_id.indexOf(lead_subsourceid));
        }

        spinner_subsource.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // The position indexes leadsource_sub_set directly, which matches the order of the
                // adapter's rows.
                Lead_Source_Sub myClass = leadsource_sub_set.get(pos);
                lead_sub_id = myClass.getId();
                item3 = myClass.getName();
                // The placeholder row clears lead_sub_id, so lead_send shows "Select Sub Source"
                // while the sub source area is visible.
                if (item3.equals("Select Sub Source")) {
                    lead_sub_id = "";
                }

                LogUtils.d("leadsource Name", item3);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }



    /**
     * View click handler that opens the close date picker.
     */
    public void dateclick_lead(View view) {
        datepicker();
    }


    /**
     * Back closes the screen without sending anything.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    public void datepicker() {
        // The picker starts from dummyclose_date, which initdata set to the close date or to
        // today.
        android.support.v4.app.DialogFragment newFragment = StartDatePickerFragment.newInstance(dummyclose_date);
        newFragment.show (getSupportFragmentManager(), "StartDatePicker");
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        lead_stage = Stages_lead[i];
        if (lead_stage.equals("In Progress")) {
            lead_stage = "Inprogress";
        }
        LogUtils.d("LEAD STAGE SELECTED",lead_stage);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Date picker for the expected close date
     */
    public static  class StartDatePickerFragment extends android.support.v4.app.DialogFragment implements
            DatePickerDialog.OnDateSetListener {


        /**
         * @param date The initial date as dd-MM-yyyy, or null for today
         * @return The new instance of the DatePickerFragment
         */
        public static StartDatePickerFragment  newInstance (String date) {
            // The date travels in the fragment arguments, which survive fragment recreation.
            StartDatePickerFragment newFragment = new StartDatePickerFragment ();
            Bundle args = new Bundle();
            args.putString("start", date);
            newFragment.setArguments(args);
            return newFragment;
        }
        /**
         * Splits "start" on "-" into day, month and year tokens. Tokens 07, 11 and a year give
         * mDay 7 and mMonth 10, because Calendar months count from zero. With no argument, today
         * is used. The string needs three numeric tokens, otherwise parseInt throws.
         */
        @Override
        @NonNull
        public Dialog onCreateDialog (Bundle savedInstanceState) {

            // Dates before now cannot be picked
            long minTime = System.currentTimeMillis() - 1000;
            // Start from the passed date, or from today if there is none
            final Calendar c = Calendar.getInstance();
            String calendarString = getArguments().getString("start");

            LogUtils.d("DATE::", calendarString);

            if (calendarString != null) {
                StringTokenizer st = new StringTokenizer(calendarString, "-");
                mDay = Integer.parseInt(st.nextToken());

                mMonth = Integer.parseInt(st.nextToken())
                        ;
                mMonth = mMonth - 1;
                mYear = Integer.parseInt(st.nextToken());
                LogUtils.d("start date", String.valueOf(mDay + mMonth + mYear));
                c.set(mYear, mMonth, mDay);
            } else {
                mYear = c.get(Calendar.YEAR);
                mMonth = c.get(Calendar.MONTH);
                mDay = c.get(Calendar.DAY_OF_MONTH);
                System.out.println("start date"+mMonth);
            }

            // Create a new instance of DatePickerDialog and return it
            DatePickerDialog dialog = new DatePickerDialog(getActivity(), this, mYear, mMonth, mDay);
            // The minimum is one second before now, so today can still be picked while earlier
            // days are blocked.
            dialog.getDatePicker().setMinDate(minTime);
            return  dialog;
        }

        /**
         * Builds close_date as dd-MM-yyyy and shows it in date_txt. Day 5 with month index 2 and
         * year Y gives mn 3, and padding yields 05-03-Y. The month is padded when its zero-based
         * index is below 9, that is for months 1 to 9.
         */
        @Override
        public void onDateSet(DatePicker view, int yr, int month, int day) {
            // The date is stored only while the picker view is on screen.
            if (view.isShown()){
                dy = day;
                mn = month + 1;
                Edit_Lead.yr = yr;
                startformattedDay = String.valueOf(dy);
                startformattedMonth = String.valueOf(mn);
                if (day < 10) {
                    startformattedDay = "0" + day;
                }
                if (month < 9) {
                    startformattedMonth = "0" + startformattedMonth;
                }
                close_date = startformattedDay + "-" + startformattedMonth + "-" + Edit_Lead.yr;
                date_txt.setText(close_date);
            }

        }

    }


    /*Location*/

    private GoogleApiClient mGoogleApiClient;
    private PlaceArrayAdapter mPlaceArrayAdapter;


    /**
     * Disconnects the Places client when the screen stops; onStart reconnects it.
     */
    @Override
    public void onStop() {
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
    public void onConnected(@Nullable Bundle bundle) {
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
        Log.e(LOG_TAG, "Google Places API connection failed with error code: " + connectionResult.getErrorCode());

    }

    /**
     * When a suggestion is picked, keeps its description in place and asks for full details by
     * place id. mUpdatePlaceDetailsCallback receives them later.
     */
    private AdapterView.OnItemClickListener mAutocompleteClickListener
            = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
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
     * Reads the first place in the buffer and stores its coordinates as strings in lat and lng.
     * The buffer is released on both the failure path and the success path.
     */
    private ResultCallback<PlaceBuffer> mUpdatePlaceDetailsCallback
            = new ResultCallback<PlaceBuffer>() {
        @Override
        public void onResult(PlaceBuffer places) {
            if (!places.getStatus().isSuccess()) {
                Log.e(LOG_TAG, "Place query did not complete. Error: " + places.getStatus().toString());
                places.release();
                return;
            } else {
                final Place place = places.get(0);

                CharSequence attributions = places.getAttributions();

                LatLng geo = place.getLatLng();
                System.out.println("Location Geo: " + geo);
                lat = String.valueOf(geo.latitude);
                lng = String.valueOf(geo.longitude);
                System.out.println("Location Geo: " + geo);
            }

            places.release();
        }
    };


    /**
     * Save button handler. Reads phone, email, close date and status from the views, checks the
     * fields in a fixed order and shows the first rule that fails. When online, it builds the
     * products array and calls user_reg.
     */
    public void lead_send(View view) {
        // Taps within 1000 ms of the last accepted tap are ignored. For example, taps at elapsed
        // times 5000 and 5600 ms send only once.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        jarry3 = new JSONArray();

        jobj3 = new JSONObject();


        phone = phno_txt.getText().toString();

        email = email_txt.getText().toString();


        // Only a picked date replaces close_date; the placeholder text keeps the loaded value.
        if (!date_txt.getText().toString().equals("Expected Close Date")){
            close_date = date_txt.getText().toString();
        }


        // The status is the text of the checked radio button, such as Hot, so a button must be
        // checked here.
        lead_status_but = (RadioButton) findViewById(lead_status_rg.getCheckedRadioButtonId());

        lead_status = String.valueOf(lead_status_but.getText());


        LogUtils.d("Lead Stage", lead_stage);


        // Checks stop at the first failure. A lead value, when given, must be a whole number
        // without a leading zero: 250 passes, while 0, 0250 and 12.5 fail. A value also requires a
        // close date.
        if (title_txt.getText().toString().isEmpty()) {
            new SweetAlertDialog(Edit_Lead.this, SweetAlertDialog.WARNING_TYPE).setTitleText("Lead Title required").setConfirmText("OK").show();
        } else if (!leadval_txt.getText().toString().isEmpty() && !leadval_txt.getText().toString().trim().matches("^[1-9][0-9]*$")) {
            new SweetAlertDialog(Edit_Lead.this, SweetAlertDialog.WARNING_TYPE).setTitleText("Enter a valid amount").setConfirmText("OK").show();
        } else if (!leadval_txt.getText().toString().isEmpty() && date_txt.getText().toString().equals("Expected Close Date")) {
            new SweetAlertDialog(Edit_Lead.this, SweetAlertDialog.WARNING_TYPE).setTitleText("Please Enter Close Date").setConfirmText("OK").show();
            System.out.println("Clicked");
        } else if (item2.equals("Select Lead Source")) {
            new SweetAlertDialog(Edit_Lead.this, SweetAlertDialog.WARNING_TYPE).setTitleText("Select Lead Source").setConfirmText("OK").show();
        } else if (relative_spinner_sub.getVisibility() == View.VISIBLE && lead_sub_id.isEmpty()) {
            new SweetAlertDialog(Edit_Lead.this, SweetAlertDialog.WARNING_TYPE).setTitleText("Select Sub Source").setConfirmText("OK").show();
        } else if (contactnum_txt.getText().toString().isEmpty()) {
            new SweetAlertDialog(Edit_Lead.this, SweetAlertDialog.WARNING_TYPE).setTitleText("Contact Name required").setConfirmText("OK").show();
        } else if (phone.isEmpty() && email.isEmpty()) {
            new SweetAlertDialog(Edit_Lead.this, SweetAlertDialog.WARNING_TYPE).setTitleText("Required:").setContentText(getResources().getString(R.string.no_ph_no_email)).setConfirmText("OK").show();
        } else if (!phone.isEmpty() && !isValidPhone(phone)) {
            new SweetAlertDialog(Edit_Lead.this, SweetAlertDialog.WARNING_TYPE).setTitleText(getResources().getString(R.string.valid_phone)).setConfirmText("OK").show();
        } else if (!email.isEmpty() && !email.matches(emailPattern)) {
            new SweetAlertDialog(Edit_Lead.this, SweetAlertDialog.WARNING_TYPE).setTitleText(getResources().getString(R.string.valid_mail)).setConfirmText("OK").show();
        } else if (lead_stage.equals("Select a Lead Stage")) {
            new SweetAlertDialog(Edit_Lead.this, SweetAlertDialog.WARNING_TYPE).setTitleText("Select a Lead Stage").setConfirmText("OK").show();
        } else {
            // Sending needs a network. When offline, a fresh warning dialog replaces any one
            // already showing.
            if (dv.isNetworkAvailable(getApplicationContext())) {

                msg_projects = new ArrayList<>();
                msg_projects.clear();
                // With product rows present, each row's texttitle id goes into jarry3. With no
                // rows, the spinner's categoryId is sent as the only product.
                if (!arr_projects.isEmpty()) {
                    LogUtils.d(String.valueOf(myLayout3.getChildCount()));
                    // Every child of myLayout3 is a RelativeLayout inflated from projects_row, so
                    // the cast holds for each row.
                    for (int i = 0; i < myLayout3.getChildCount(); i++) {
                        RelativeLayout relRowLayout = (RelativeLayout) myLayout3.getChildAt(i);
                        pro_id_text = (MyTextView) relRowLayout.findViewById(R.id.texttitle);

                        msg_projects.add(projects_txt.getText().toString());


                        // Rows are collected only while myLayout3 is visible.
                        if (myLayout3.getVisibility() == View.VISIBLE) {
                            JSONObject jo = new JSONObject();
                            try {
                                jo.put("id", pro_id_text.getText().toString());
                                jarry3.put(jo);
                                jobj3.put("projects", jarry3);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else {
                    LogUtils.d("MSG LIST NULL");
                    JSONObject jo = new JSONObject();
                    try {
                        jo.put("id", categoryId);
                        jarry3.put(jo);
                        jobj3.put("projects", jarry3);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // No product rows and the placeholder product selected means there is no product,
                // so sending stops; otherwise user_reg sends the lead.
                if (arr_projects.isEmpty() && item.equals("Select a Product")) {
                    new SweetAlertDialog(Edit_Lead.this, SweetAlertDialog.WARNING_TYPE).setTitleText("Select a Product").setConfirmText("OK").show();
                } else {
                    user_reg();
                }
            } else {
                if (no_internet != null && no_internet.isShowing()) {
                    no_internet.dismiss();
                }
                no_internet = new SweetAlertDialog(Edit_Lead.this, SweetAlertDialog.WARNING_TYPE);
                no_internet.setTitleText("No Internet Connection").setConfirmText("OK").show();
            }
        }
        }

    private long mLastClickTime = 0;

    JSONObject res;

    /**
     * Needs a digit or "+", or one to three digits in parentheses, followed by 7 to 18 digits,
     * hyphens or spaces. +1234567890 and (12)3456789 pass. 12345 fails, because only four
     * characters follow the first.
     */
    public static boolean isValidPhone(String phone) {
        String regex = "^([0-9\\+]|\\(\\d{1,3}\\))[0-9\\- ]{7,18}$";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(phone);
        return matcher.matches();
    }

    /**
     * Sends the edited lead with device, organisation, timestamp and hash fields from Datavalues
     * and DateUtils. It shows a progress dialog that cannot be cancelled and POSTs to base_url
     * plus editlead. The response callbacks turn that same dialog into a success or an error
     * message.
     */
    public void user_reg() {


        JSONObject jo = new JSONObject();
        try {
            jo.put("device_unique_id", dv.getunique_id());
            jo.put("org_code", dv.getorg_id());
            jo.put("timestamp", new DateUtils().getTimeStapp());
            jo.put("hashvalue", dv.gethash());
            jo.put("datetime", new DateUtils().CurrentDateTime());

            jo.put("title", title_txt.getText().toString());
            jo.put("description", desc_txt.getText().toString());
            jo.put("contact_person", contactnum_txt.getText().toString());
            jo.put("designation", design_txt.getText().toString());
            jo.put("organisation", cmpnyname_txt.getText().toString());
            jo.put("phone", phone);
            // lead_id ties the request to the lead being edited.
            jo.put("lead_id", _id);

            jo.put("email", email);
            jo.put("location", address.getText().toString());
            // jarry3 has to be filled by lead_send before this call.
            jo.put("products", jarry3);
            jo.put("lead_source", leadsource_id);
            jo.put("leadsource_subcategory", lead_sub_id);
            jo.put("expected_target", leadval_txt.getText().toString());
            jo.put("expected_closedate",close_date);

            jo.put("lead_stage",lead_stage);
            jo.put("lead_status",lead_status);

            // The lead is always sent as assigned to self.
            jo.put("assign_to", "self");
            System.out.println("SEND VALUE:::" + jo);

            dialog = new SweetAlertDialog(Edit_Lead.this, SweetAlertDialog.PROGRESS_TYPE);
            dialog.getProgressHelper().setBarColor(Color.parseColor("#1975B2"));
            dialog.setTitleText("Loading");
            dialog.show();
            dialog.setCancelable(false);


            LogUtils.d("SEND URL:::", new ApiUrl().base_url + new ApiUrl().editlead);

            // Volley delivers both callbacks on the main thread, so they can change the dialog
            // directly.
            JsonObjectRequest volleyPatchReq = new JsonObjectRequest(Request.Method.POST, new ApiUrl().base_url + new ApiUrl().editlead, jo,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            LogUtils.d("JSON OBJECT RESPONSE",response.toString());
                            res = response;
                            String testval;

                            if (res.toString().equals("") && res.toString().equals("null")) {
                                LogUtils.d("Step 3");
                                dialog.setTitleText("Oops..").setContentText("Check your Internet Connection!!").changeAlertType(SweetAlertDialog.ERROR_TYPE);
                            } else {
                                Log.e("Json value.....", "lll " + res.toString());
                                try {
                                    // The response_code string picks the outcome. A missing key
                                    // throws into the catch below, which shows a connection error.
                                    testval = res.getString("response_code");
                                    LogUtils.d("RESONSE CODE::",testval);
                                    switch (testval) {
                                        // 200 marks the app valid, and pressing OK finishes the
                                        // screen.
                                        case "200":
                                            dv.setAppValidity("valid");
                                            dialog.setTitleText(getResources().getString(R.string.success)).setContentText("Lead Edited").setConfirmText("OK").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog sDialog) {
                                                    sDialog.dismissWithAnimation();
                                                    finish();
                                                }
                                            }).changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                                            break;

                                        case "211":

                                            dialog.setTitleText("Oops..").setContentText("File Not supported").changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                            break;

                                        case "210":

                                            dialog.setTitleText("Oops..").setContentText("Validation Errors").changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                            break;

                                        case "230":

                                            dialog.setTitleText("Oops..").setContentText("Lead already Added").changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                            break;

                                        // 203 marks the app invalid. Confirming stops
                                        // TrackerService when the user is punched in, then opens
                                        // Login and closes this screen.
                                        case "203":
                                            System.out.println("Error occured");
                                            dv.setAppValidity("invalid");
                                            dialog.setTitleText("Alert!").setContentText("Your organization is not active,please contact with your administrator!").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog sDialog) {

                                                    if (dv.getstatus_dashboard().equals("Punched In")) {
                                                        stopService(new Intent(Edit_Lead.this, TrackerService.class));
                                                    }
                                                    final Intent in = new Intent(Edit_Lead.this, Login.class);
                                                    startActivity(in);
                                                    finish();
                                                }
                                            }).changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                            break;

                                        // 206 marks the device as removed and follows the same
                                        // path to Login.
                                        case "206":
                                            System.out.println("Error occured");
                                            dv.setDevicestatus("removed");
                                            dialog.setTitleText("Alert!").setContentText("Your device removed,please contact with your administrator!").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog sDialog) {

                                                    if (dv.getstatus_dashboard().equals("Punched In")) {
                                                        stopService(new Intent(Edit_Lead.this, TrackerService.class));
                                                    }
                                                    final Intent in = new Intent(Edit_Lead.this, Login.class);
                                                    startActivity(in);
                                                    finish();
                                                }
                                            }).changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                            break;

                                        // Any other code keeps the app valid and shows a generic
                                        // error.
                                        default:
                                            dv.setAppValidity("valid");
                                            dialog.setTitleText("Oops..").setContentText("An Error occurred!").changeAlertType(SweetAlertDialog.ERROR_TYPE);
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
            // The request joins the app-wide Volley queue held by AppController.
            AppController.getInstance().addToRequestQueue(volleyPatchReq);

        } catch (Exception e) {

            LogUtils.d(String.valueOf(e));
            dialog.dismiss();
        }
    }

    /**
     * Adds one removable row per stored project except the placeholder, writes the name and id
     * into the row, and adds the id to arr_projects. After the loop, item and categoryId hold the
     * last project added, and add_project and lead_send read them.
     */
    public void add_projectList() {
        final ArrayList<Projects> projects_list = db.getprojects();
        for (int i = 0; i < projects_list.size(); i++) {
            LogUtils.d("1");
            if (!projects_list.get(i).getProject_name().equals("Select a Product")) {
                LayoutInflater inflater = getLayoutInflater();
                // Inflated with myLayout3 as parent for layout parameters but not attached, then
                // added to it explicitly.
                final View hiddenInfo = inflater.inflate(R.layout.projects_row,
                        myLayout3, false);
                LogUtils.d("4");
                myLayout3.addView(hiddenInfo);
                LogUtils.d("5");
                pro_id_text = (MyTextView) hiddenInfo.findViewById(R.id.texttitle);
                LogUtils.d("7");
                ImageButton remove = (ImageButton) hiddenInfo.findViewById(R.id.btnRemove);
                LogUtils.d("8");
                projects_txt = (MyTextView) hiddenInfo.findViewById(R.id.projects_txt);
                LogUtils.d("9");
                LogUtils.d("10");
                item = projects_list.get(i).getProject_name();

                projects_txt.setText(item);
                categoryId = projects_list.get(i).getId();
                LogUtils.d("11");
                pro_id_text.setText(categoryId);
                LogUtils.d("12");
                arr_projects.add(categoryId);
                LogUtils.d("pressed");

                // Removing a row takes it out of the layout and takes its id out of arr_projects.
                // The id is read from that row's own texttitle, so the right id goes even after
                // newer rows were added.
                remove.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String k = ((MyTextView) hiddenInfo.findViewById(R.id.texttitle)).getText().toString();
                        myLayout3.removeView(hiddenInfo);
                        arr_projects.remove(k);
                        LogUtils.d("TEXTVIEW", projects_txt.getText().toString());
                        LogUtils.d("view", String.valueOf(hiddenInfo.findViewById(R.id.projects_txt)));
                    }
                });
            }
        }
    }

    public void add_projects(View view) {
        add_project();
    }

    /**
     * Adds the product chosen in the spinner (item and categoryId) as a new row, unless it is the
     * placeholder or its id is already in arr_projects.
     */
    public void add_project() {

        if (item.equals("Select a Product")) {
            new SweetAlertDialog(Edit_Lead.this, SweetAlertDialog.WARNING_TYPE).setTitleText("Select a Product").setConfirmText("OK").show();
        } else {
            if (arr_projects.contains(categoryId)) {
                new SweetAlertDialog(Edit_Lead.this, SweetAlertDialog.WARNING_TYPE).setTitleText("Product already added").setConfirmText("OK").show();
            } else {

                LogUtils.d("1");
                RelativeLayout relRowLayout1 = (RelativeLayout) findViewById(R.id.rowdetail_projects);
                LogUtils.d("2");
                LogUtils.d("3");
                LayoutInflater inflater = getLayoutInflater();
                final View hiddenInfo = inflater.inflate(R.layout.projects_row,
                        myLayout3, false);
                LogUtils.d("4");
                myLayout3.addView(hiddenInfo);
                LogUtils.d("5");
                pro_id_text = (MyTextView) hiddenInfo.findViewById(R.id.texttitle);
                LogUtils.d("7");
                ImageButton remove = (ImageButton) hiddenInfo.findViewById(R.id.btnRemove);
                LogUtils.d("8");
                projects_txt = (MyTextView) hiddenInfo.findViewById(R.id.projects_txt);
                LogUtils.d("9");
                LogUtils.d("10");
                projects_txt.setText(item);
                LogUtils.d("11");
                pro_id_text.setText(categoryId);
                LogUtils.d("12");
                arr_projects.add(categoryId);
                LogUtils.d("pressed");
                hideKeyboard();


                remove.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The id is read from this row's own views, not from the shared static
                        // views, which always point at the newest row.
                        String k = ((MyTextView) hiddenInfo.findViewById(R.id.projects_txt)).getText().toString();
                        String h = ((MyTextView) hiddenInfo.findViewById(R.id.texttitle)).getText().toString();
                        myLayout3.removeView(hiddenInfo);
                        arr_projects.remove(h);
                        LogUtils.d("TEXTVIEW", projects_txt.getText().toString());
                        LogUtils.d("view", String.valueOf(hiddenInfo.findViewById(R.id.projects_txt)));
                    }
                });
            }
        }
    }

    private void hideKeyboard() {
        // Only hides the keyboard when a view has focus, since the window token comes from that
        // view.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        menuitem = menu.findItem(R.id.msg);
        MenuItemCompat.setActionView(menuitem, R.layout.notification_count);
        RelativeLayout notifCount = (RelativeLayout) MenuItemCompat.getActionView(menuitem);

        img = (ImageView) notifCount.findViewById(R.id.image_view);

        notificationCountView = (MyTextView) notifCount.findViewById(R.id.actionbar_notifcation_textview);

        LogUtils.d("count", new Datavalues(getApplicationContext()).get_set_msg_count());
        int new_notif_number = Integer.parseInt(new Datavalues(getApplicationContext()).get_set_msg_count());
        updateHotCount(new_notif_number);
        LogUtils.d("i am here0");

        notifCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in = new Intent(getApplicationContext(), Messages_notifications.class);
                Edit_Lead.this.startActivity(in);

            }
        });

        return true;
    }

    /**
     * Does nothing until the menu has created the badge view. A count of 0 hides the badge, 12
     * shows "9+", and 4 shows "4".
     */
    public void updateHotCount(final int new_hot_number) {
        LogUtils.d("i am here1", String.valueOf(new_hot_number));
        if (notificationCountView == null) return;
        // Posting to the UI thread lets callers pass a new count from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (new_hot_number == 0) {
                    notificationCountView.setVisibility(View.INVISIBLE);
                    LogUtils.d("i am here2", String.valueOf(new_hot_number));
                } else if (new_hot_number > 9) {
                    notificationCountView.setVisibility(View.VISIBLE);
                    notificationCountView.setText("9+");
                    LogUtils.d("i am here3", String.valueOf(new_hot_number));
                } else {
                    notificationCountView.setVisibility(View.VISIBLE);
                    notificationCountView.setText(Integer.toString(new_hot_number));
                    LogUtils.d("i am here3", String.valueOf(new_hot_number));
                }
            }
        });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {

            case android.R.id.home:
                finish();
                break;
            case R.id.ratethisapp:
                RateThisApp.showRateDialog(Edit_Lead.this);
                break;
            case R.id.panicbell:
                alertdialog();
                break;
            case R.id.msg:
                startActivity(new Intent(getApplicationContext(), Messages_notifications.class));
                finish();
                break;

            case R.id.aboutus:
                new AboutUs(Edit_Lead.this).getAlert();
                break;
            default:

                break;
        }


        return super.onOptionsItemSelected(item);
    }

    CountDownTimer Ctimer;

    /**
     * Panic alert: shows a dialog with a three-second countdown that ticks every second. Unless it
     * is dismissed first, dv.panic_alert runs at the end and the dialog closes.
     */
    public void alertdialog() {
        SweetAlertDialog alert = new SweetAlertDialog(Edit_Lead.this, SweetAlertDialog.NORMAL_TYPE).setTitleText("Panic Alert").setConfirmText("Dismiss").setConfirmClickListener(
                new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        // Ctimer is assigned right after show, in the same UI-thread call, so it
                        // already exists when a click is handled. Cancelling it means panic_alert
                        // does not run.
                        Ctimer.cancel();
                        sDialog.dismissWithAnimation();

                    }
                });
        alert.show();

        // 3000 = 3 sec
        Ctimer = new CountDownTimer(3000, 1000) {

            public void onTick(long millisUntilFinished) {
                // Shows whole seconds left; for example, 2999 ms shows "00:2".
                alert.setContentText("Alert have been send in 00:" + millisUntilFinished / 1000);
            }

            public void onFinish() {
                try {
                    dv.panic_alert();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                System.out.println("DATA SENT");
                alert.dismissWithAnimation();
            }
        }.start();
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        nointernet(isConnected);
    }

    /**
     * On reconnect, starts OfflineDB when stored locations exist and the service is not already
     * running, then replaces the no-network dialog with a fresh one that is not shown. On loss,
     * closes the progress dialog and shows the no-network dialog.
     */
    public void nointernet(boolean isConnected) {
        if (isConnected) {
            if (!isMyServiceRunning(OfflineDB.class)) {
                LogUtils.d("Connected to Internet");
                //Check if database is empty or not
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
            no_internet = new SweetAlertDialog(Edit_Lead.this, SweetAlertDialog.WARNING_TYPE);

        } else {
            if (dialog != null) {
                dialog.dismiss();
                if (dialog.isShowing()) {
                    dialog.dismissWithAnimation();
                }
            }
            if (no_internet != null) {
                no_internet.dismiss();
                no_internet.setTitleText("No Internet Connection").setConfirmText("OK").show();
            }
        }
    }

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

    @Override
    protected void onResume() {
        // register connection status listener
        AppController.getInstance().setConnectivityListener(this);
        if (!dv.isNetworkAvailable(Edit_Lead.this)) {
            if (no_internet != null) {
                no_internet.dismiss();
            }

            no_internet = new SweetAlertDialog(Edit_Lead.this, SweetAlertDialog.WARNING_TYPE);
            no_internet.setTitleText("No Internet Connection").setConfirmText("OK").show();
        } else if (no_internet != null && no_internet.isShowing()) {
            no_internet.dismiss();
        }
        super.onResume();
    }

    /**
     * Compares running services by fully qualified class name.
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
     * Asks the server for the sub sources of leadsource_id behind a progress dialog. Code 200
     * hands the lead_source array to MyThread_lead on a new thread. 216 means there are none, so
     * the sub source area is hidden and the ids are cleared. Other codes or parse errors turn the
     * dialog into an error.
     */
    public void sub_category() {

        pDialog = new SweetAlertDialog(Edit_Lead.this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.setTitleText("Loading...");
        pDialog.show();
        pDialog.setCancelable(false);

        JSONObject jo = new JSONObject();
        try {
            jo.put("device_unique_id", dv.getunique_id());
            jo.put("org_code", dv.getorg_id());
            jo.put("hashvalue", dv.gethash());
            jo.put("source_id", leadsource_id);

            System.out.println("SEND VALUE:::" + jo);

            LogUtils.d("SEND URL:::", new ApiUrl().base_url + new ApiUrl().lead_source_sub);


            JsonObjectRequest volleyPatchReq = new JsonObjectRequest(Request.Method.POST, new ApiUrl().base_url + new ApiUrl().lead_source_sub, jo,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            LogUtils.d("JSON OBJECT RESPONSE", response.toString());
                            res = response;
                            String test;
                            if (res.toString().equals("") && res.toString().equals("null")) {
                                LogUtils.d("Step 3");
                                pDialog.setTitleText("Oops..").setContentText("Check your Internet Connection!!").changeAlertType(SweetAlertDialog.ERROR_TYPE);
                            } else {


                                try {

                                    test = res.getString("response_code");
                                    LogUtils.d("RESONSE CODE Salesfokuz::", test);
                                    switch (test) {
                                        case "200":

                                            pDialog.dismiss();

                                            // This local jobj3 shadows the field of the same name.
                                            JSONArray jobj3 = res.getJSONArray("lead_source");

                                            MyThread_lead thread = new Edit_Lead.MyThread_lead(jobj3);

                                            LogUtils.d("Step 0");
                                            // The database writes run off the main thread;
                                            // MyThread_lead posts the spinner build back with
                                            // runOnUiThread.
                                            new Thread(thread).start();

                                            break;
                                        case "216":
                                            relative_spinner_sub.setVisibility(View.GONE);
                                            item3 = "";
                                            lead_subsourceid = "";
                                            pDialog.dismissWithAnimation();
                                            break;
                                        default:
                                            LogUtils.d("Step 1");
                                            pDialog.setTitleText("Oops..").setContentText("Check your Internet Connection!!").changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                            break;

                                    }
                                } catch (Exception e) {
                                    LogUtils.d("Step 2");
                                    e.printStackTrace();
                                    pDialog.setTitleText("Oops..").setContentText("Check your Internet Connection!!").changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                }
                            }
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(getApplicationContext(), "Network Problem occurred", Toast.LENGTH_SHORT).show();
                    pDialog.dismiss();
                }
            });
            AppController.getInstance().addToRequestQueue(volleyPatchReq);

        } catch (Exception e) {
            LogUtils.d(String.valueOf(e));
            pDialog.dismiss();
        }

    }

    /**
     * Replaces the stored sub sources with a placeholder row followed by one row per JSON entry.
     * It then builds and shows the sub source spinner on the UI thread.
     */
    public class MyThread_lead implements Runnable {
        JSONArray jarray;

        public MyThread_lead(JSONArray jarray) {
            this.jarray = jarray;
        }

        public void run() {

            if (!db.getleadsource_sub_id().isEmpty()) {
                db.deleteAllLeadsource_sub();
            }
            String leadsource_sub, leadsource_sub_id, status;

            // The placeholder is written first so it sits at position 0, and its name is what the
            // selection listener treats as "none".
            Lead_Source_Sub initValues = new Lead_Source_Sub("000000", "Select Sub Source",1);
            db.addlead_source_sub(initValues);
            for (int i = 0; i < jarray.length(); i++) {
                LogUtils.d("Step 1 lead");
                // Each key is read on its own, and a missing key becomes null.
                try {
                    leadsource_sub = jarray.getJSONObject(i).getString("name");
                } catch (JSONException e) {
                    e.printStackTrace();
                    leadsource_sub = null;
                }
                try {
                    leadsource_sub_id = jarray.getJSONObject(i).getString("_id");
                } catch (JSONException e) {
                    e.printStackTrace();
                    leadsource_sub_id = null;
                }
                try {
                    status = jarray.getJSONObject(i).getString("status");
                } catch (JSONException e) {
                    e.printStackTrace();
                    status = null;
                }

                LogUtils.d("thread leadsource is", leadsource_sub);
                LogUtils.d("thread leadsource id is", leadsource_sub_id);
                System.out.println("Lead Source Id"+leadsource_sub_id+" "+status);
                // If status is missing or not a number, this entry is skipped and the remaining
                // rows are still added.
                try {
                    Lead_Source_Sub lead_source_initvalues = new Lead_Source_Sub(leadsource_sub_id, leadsource_sub,Integer.valueOf(status));
                    db.addlead_source_sub(lead_source_initvalues);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

            }
            // Spinner building touches views, so it goes back to the UI thread after all rows are
            // stored.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    initCustomSpinner_leadsource_sub();
                    relative_spinner_sub.setVisibility(View.VISIBLE);
                }
            });
        }


    }

    /**
     * Asks whether to pick a number from contacts; confirming runs insertDummyContactWrapper.
     */
    public void contact_lookup(View view) {

        final SweetAlertDialog pDialog = new SweetAlertDialog(this);
        pDialog.setTitleText("Select a Number");
        pDialog.setContentText("Choose from");
        pDialog.setConfirmText("Contacts");
        pDialog.setCanceledOnTouchOutside(true);
        pDialog.showCancelButton(true).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                pDialog.dismiss();
                insertDummyContactWrapper();
            }
        }) .show();

    }

    /**
     * Shows the device call log as a list in a dialog; tapping a row copies its number into the
     * phone field. It is reached after the call log permission is granted.
     */
    public void alert() {
        builderSingle = new AlertDialog.Builder(this);
        builderSingle.setIcon(R.drawable.fokuz);
        builderSingle.setTitle("Select One Number:-");
        builderSingle.setNegativeButton(
                "Cancel",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        ListView conversations = new ListView(Edit_Lead.this);
        // setCallLogs refills the con* lists created in resmapping.
        setCallLogs(CallLogHelper.getAllCallLogs(getContentResolver()));
        MyAdapter adapter = new MyAdapter(this, android.R.layout.simple_list_item_1, R.id.tvNameMain, conNames);

        conversations.setAdapter(adapter);
        conversations.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            }
        });
        builderSingle.setView(conversations);
        alertDialog = builderSingle.show();
    }

    /**
     * Reads each call into the parallel lists. A missing cached name becomes Unknown. The date in
     * milliseconds is formatted as dd-MMM-yyyy HH:mm. Type 1, CallLog.Calls.INCOMING_TYPE, becomes
     * Incoming and any other type Outgoing. The duration is kept as text in seconds.
     */
    private void setCallLogs(Cursor cursor) {
        conNames.clear();
        conNumbers.clear();
        conTime.clear();
        conDate.clear();
        conType.clear();
        while (cursor.moveToNext()) {
            String callNumber = cursor.getString(cursor.getColumnIndex(CallLog.Calls.NUMBER));
            conNumbers.add(callNumber);

            String callerName = cursor.getString(cursor.getColumnIndex(CallLog.Calls.CACHED_NAME));

            if (callerName == null)
                conNames.add("Unknown");
            else
                conNames.add(callerName);

            String callDate = cursor.getString(cursor.getColumnIndex(CallLog.Calls.DATE));
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy HH:mm");
            String callDayTime = dateFormat.format(new Date(Long.parseLong(callDate)));
            conDate.add(callDayTime);

            String callType = cursor.getString(cursor.getColumnIndex(CallLog.Calls.TYPE));
            if (callType.equals("1")) {
                conType.add("Incoming");
            } else {
                conType.add("Outgoing");
            }

            String callTime = cursor.getString(cursor.getColumnIndex(CallLog.Calls.DURATION));
            conTime.add(callTime);
        }
        cursor.close();
    }

    /**
     * List adapter over conNames. Each row is drawn from all five parallel lists at the same
     * position, and a fresh row view is inflated on every call.
     */
    private class MyAdapter extends ArrayAdapter<String> {

        public MyAdapter(Context context, int resource, int textViewResourceId, ArrayList<String> Cons) {
            super(context, resource, textViewResourceId, Cons);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            return setList(position, parent);
        }

        private View setList(final int position, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View customView = inflater.inflate(R.layout.loglist_itemrow, parent, false);

            TextView txtName = (TextView) customView.findViewById(R.id.tvNameMain);
            TextView txtNumber = (TextView) customView.findViewById(R.id.tvNumberMain);
            TextView txtTime = (TextView) customView.findViewById(R.id.tvTime);
            TextView txtDate = (TextView) customView.findViewById(R.id.tvDate);
            TextView txtType = (TextView) customView.findViewById(R.id.tvType);

            txtName.setText(conNames.get(position));
            txtNumber.setText(conNumbers.get(position));
            txtTime.setText("( " + conTime.get(position) + "sec )");
            txtDate.setText(conDate.get(position));
            txtType.setText("( " + conType.get(position) + " )");

            // A row click writes the number into the phone field and closes the dialog kept in
            // alertDialog.
            customView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    phno_txt.setText(conNumbers.get(position));
                    alertDialog.dismiss();
                }
            });
            return customView;
        }
    }


    //This callback is invoked when this Activity is invoked after the choose contact screen opens.
    @Override
    protected void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        // Only the contact pick request is handled; a cancelled pick leaves the phone field
        // unchanged.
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


    /**
     * Used when the contact has a single number. Finds the contact id from uriContact, then reads
     * that contact's phone rows of any type and writes the first number into the phone field.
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

        phno_txt.setText(contactNumber);
        Log.d(TAG, "Contact Phone Number: " + contactNumber);
    }


    @Override
    public void onRequestPermissionsResult( int requestCode, String[] permissions, int[] grantResults ) {
        switch ( requestCode ) {
            case REQUEST_CODE_ASK_PERMISSIONS:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startActivityForResult(new Intent(Intent.ACTION_PICK,
                            ContactsContract.Contacts.CONTENT_URI), REQUEST_CODE_PICK_CONTACTS);
                } else {
                    Toast.makeText(this, "Contact access denied", Toast.LENGTH_SHORT).show();
                }

                break;
            case PERMISSION_REQUEST_CODE: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    alert();

                } else {
                    Toast.makeText(this, "READ LOGS Denied", Toast.LENGTH_SHORT).show();
                }
                return;
            }
            default:
                super.onRequestPermissionsResult( requestCode, permissions, grantResults );
        }
    }

    /**
     * Asks for the contacts permission if needed, otherwise opens the contact picker.
     */
    private void insertDummyContactWrapper() {
        // Below Android M the value stays 0, which equals PERMISSION_GRANTED, because permissions
        // there are granted at install.
        int hasReadContactPermission = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        hasReadContactPermission = checkSelfPermission( Manifest.permission.READ_CONTACTS );
}
        if ( hasReadContactPermission != PackageManager.PERMISSION_GRANTED ) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
// When no rationale is due, an explanation dialog comes first and the permission is requested from
// its OK button.
if (!shouldShowRequestPermissionRationale( Manifest.permission.READ_CONTACTS ) ) {
                showMessageOKCancel( "You need to allow access to Contacts", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick( DialogInterface dialog, int which ) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            requestPermissions( new String[]{ Manifest.permission.READ_CONTACTS }, REQUEST_CODE_ASK_PERMISSIONS );
                        }
                    }
                });
                return;
            }
}
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions( new String[]{ Manifest.permission.READ_CONTACTS }, REQUEST_CODE_ASK_PERMISSIONS );
            }
            return;
        }
            startActivityForResult(new Intent(Intent.ACTION_PICK,
                ContactsContract.Contacts.CONTENT_URI), REQUEST_CODE_PICK_CONTACTS);
    }

    /**
     * Variant with OK and Cancel buttons; Cancel only closes the dialog.
     */
    private void showMessageOKCancel( String message, DialogInterface.OnClickListener okListener ) {
        new android.support.v7.app.AlertDialog.Builder( this )
                .setMessage( message )
                .setPositiveButton( "OK", okListener )
                .setNegativeButton( "Cancel", null )
                .create()
                .show();
    }

    //Callback invoked on completion of "Allow Contacts" permission alert-box.
    @Override
    public void onClick( DialogInterface dialog, int which ) {
        // Activity-level dialog callback that only logs a negative answer.
        if ( which == DialogInterface.BUTTON_NEGATIVE ) {
            Log.e( TAG, "Application was denied permission" );
        }
    }

    /**
     * Loads every phone row of the picked contact, using the last path segment of the result URI
     * as the contact id. More than one number opens a chooser, exactly one goes through
     * retrieveContactNumber, and none does nothing.
     */
    private void multiple_numbers(Intent data) {

        Uri cursor = data.getData();

        Log.v(TAG, "Got a result: "
                + cursor.toString());

        String id = cursor.getLastPathSegment();

        Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                null,
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?",
                new String[]{id},
                null);

        int index = 0;

        if (phones != null) {
            index = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
        }

        int type_index = 0;
        if (phones != null) {
            type_index = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE);
        }

        int numberOfPhoneNumbers = 0;
        if (phones != null) {
            numberOfPhoneNumbers = phones.getCount();
        }

        if (numberOfPhoneNumbers > 1) {

            CharSequence[] numbers = new CharSequence[phones .getCount()];
            int i = 0;
            String number;
            if (phones.moveToFirst()) {
                while (!phones.isAfterLast()) {

                    // Each entry reads "<type label>: <number>"
                    number = (String) ContactsContract.CommonDataKinds.Phone.getTypeLabel(getResources(), phones.getInt(type_index), "") + ": " + phones.getString(index);
                    numbers[i] = number;
                    phones.moveToNext();
                    i++;
                }
                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
                builder.setTitle("Pick Number");

                builder.setItems(numbers, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, final int item) {
                        // Strip the type label and keep the number
                        String selectedNumber = (String) numbers[item];
                        // Drops the label and the ": " separator. In "Mobile: 12345" the colon is
                        // at index 6, so substring(8) gives 12345.
                        int endIndex = selectedNumber.indexOf(":");
                        selectedNumber = selectedNumber.substring(endIndex + 2);
                        phno_txt.setText(selectedNumber);
                    }
                });

                android.support.v7.app.AlertDialog alert = builder.create();
                // The chooser is tied to this activity as its owner.
                alert.setOwnerActivity(Edit_Lead.this);
                alert.show();
            } else {
                Log.w(TAG, "No results");
            }
        } else if (numberOfPhoneNumbers == 1) {

            retrieveContactNumber();

        }
        if (phones != null) {
            phones.close();
        }
    }
}
