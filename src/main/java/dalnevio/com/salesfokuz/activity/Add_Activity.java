/*
 * Schedules a new activity for a lead: a call, a meeting (with its place) or an e-mail. It is
 * Edit_Activity's form (R.layout.add_activity2) with the type spinner shown, sent as JSON through
 * Volley to ApiUrl.addactivity with the keys Meeting_Reschedule sends there. Lead_Details and its
 * siblings open it with the Bundle "lead" {pk_id, lead_stage}; pk_id is the lead's id.
 */
package dalnevio.com.salesfokuz.activity;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputEditText;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TypefaceSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TimePicker;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.places.PlaceBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

import dalnevio.com.salesfokuz.R;
import dalnevio.com.salesfokuz.Database.DatabaseHandler;
import dalnevio.com.salesfokuz.adapter.CustomerAdapter;
import dalnevio.com.salesfokuz.adapter.InstantAutoComplete;
import dalnevio.com.salesfokuz.adapter.MyTextView;
import dalnevio.com.salesfokuz.adapter.PlaceArrayAdapter;
import dalnevio.com.salesfokuz.adapter.Spinner_adpater_stages;
import dalnevio.com.salesfokuz.api.ApiUrl;
import dalnevio.com.salesfokuz.manager.AppController;
import dalnevio.com.salesfokuz.manager.Datavalues;
import dalnevio.com.salesfokuz.pojo.Contact_Details;
import dalnevio.com.salesfokuz.utils.DateUtils;
import dalnevio.com.salesfokuz.utils.LogUtils;

public class Add_Activity extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, AdapterView.OnItemSelectedListener {

    private static final int REQUEST_CODE_ASK_PERMISSIONS = 123;
    private static final int REQUEST_CODE_PICK_CONTACTS = 1;
    private static final LatLngBounds BOUNDS_MOUNTAIN_VIEW = new LatLngBounds(
            new LatLng(37.398160, -122.180831), new LatLng(37.430610, -121.972090));

    /**
     * Spinner labels; onItemSelected turns them into the activity_type sent.
     */
    String[] activityTypes = {"Schedule Call", "Schedule Meeting", "Send Mail"};

    Datavalues dv;
    DatabaseHandler db;
    LinearLayout linear;
    MyTextView date_txt, time_txt;
    EditText desc_et, org_name, email, design;
    TextInputEditText phno_text;
    InstantAutoComplete clientname_et;
    AutoCompleteTextView location_et;
    SweetAlertDialog dialog;
    ArrayList<Contact_Details> categories_set = new ArrayList<>();

    /**
     * _id is the lead. dat is "dd-MM-yyyy", tim "H:m" and aTime "h:mm AM" once picked; lat and
     * lng come from a picked place.
     */
    String _id, activity_type = "call", dat = "", tim = "", aTime = "", lat = "0.0", lng = "0.0";
    String emailPattern1 = "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
    private long mLastClickTime = 0;

    private GoogleApiClient mGoogleApiClient;
    private PlaceArrayAdapter mPlaceArrayAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_activity2);

        SpannableString s = new SpannableString("Add Activity");
        s.setSpan(new TypefaceSpan("fonts/Aleo_Light.otf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(s);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        _id = getIntent().getBundleExtra("lead").getString("pk_id");
        dv = new Datavalues(getApplicationContext());
        db = new DatabaseHandler(getApplicationContext());

        Spinner spin = (Spinner) findViewById(R.id.spinner_add_activity);
        linear = (LinearLayout) findViewById(R.id.linear_8);
        linear.setVisibility(View.GONE);
        ((Button) findViewById(R.id.next_stage)).setText("Add Activity");
        ((MyTextView) findViewById(R.id.add_txt_lead_activity)).setText("Add Activity");
        desc_et = (EditText) findViewById(R.id.editText_desc);
        date_txt = (MyTextView) findViewById(R.id.date_txt_lead_act);
        time_txt = (MyTextView) findViewById(R.id.time_txt_lead_act);
        clientname_et = (InstantAutoComplete) findViewById(R.id.autocomp3);
        location_et = (AutoCompleteTextView) findViewById(R.id.autocomp2);
        org_name = (EditText) findViewById(R.id.cmpny_name_edittext_addact);
        email = (EditText) findViewById(R.id.mail_name_edittext_addact);
        design = (EditText) findViewById(R.id.design_name_edittext_add);
        phno_text = (TextInputEditText) findViewById(R.id.phno_nametextinput_addact);
        date_txt.setText("Select Date");
        time_txt.setText("Select Time");
        clientname_et.setHint("Contact Name *");
        location_et.setHint("Location *");

        spin.setAdapter(new Spinner_adpater_stages(getApplicationContext(), activityTypes));
        spin.setOnItemSelectedListener(this);

        // Contacts of the lead stored by Lead_Details; picking one fills the other fields.
        ArrayList<String> id = db.getcontacts__id();
        ArrayList<String> c_name = db.getcontacts__name();
        ArrayList<String> c_org = db.getcontacts_org();
        ArrayList<String> c_design = db.getcontacts__design();
        ArrayList<String> c_email = db.getcontacts__email();
        ArrayList<String> c_phone = db.getcontacts__phone();
        for (int i = 0; i < id.size(); i++) {
            categories_set.add(new Contact_Details(id.get(i), c_name.get(i), c_org.get(i), c_design.get(i), c_email.get(i), c_phone.get(i)));
        }
        clientname_et.setThreshold(0);
        clientname_et.setAdapter(new CustomerAdapter(this, R.layout.spinner_item, categories_set));
        clientname_et.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
                Contact_Details c = (Contact_Details) parent.getItemAtPosition(position);
                org_name.setText(c.getOrg());
                phno_text.setText(c.getPhno());
                email.setText(c.getEmail());
                design.setText(c.getDesign());
            }
        });

        // Meeting place suggestions; a picked place sets lat and lng.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Places.GEO_DATA_API)
                .addConnectionCallbacks(this)
                .build();
        mPlaceArrayAdapter = new PlaceArrayAdapter(this, android.R.layout.simple_list_item_1, BOUNDS_MOUNTAIN_VIEW, null);
        location_et.setThreshold(2);
        location_et.setAdapter(mPlaceArrayAdapter);
        location_et.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
                PlaceArrayAdapter.PlaceAutocomplete item = mPlaceArrayAdapter.getItem(position);
                Places.GeoDataApi.getPlaceById(mGoogleApiClient, String.valueOf(item.placeId))
                        .setResultCallback(new ResultCallback<PlaceBuffer>() {
                            @Override
                            public void onResult(PlaceBuffer places) {
                                if (places.getStatus().isSuccess()) {
                                    LatLng latLng = places.get(0).getLatLng();
                                    lat = String.valueOf(latLng.latitude);
                                    lng = String.valueOf(latLng.longitude);
                                }
                                places.release();
                            }
                        });
            }
        });
    }

    /**
     * Position 0 is a call, 1 a meeting (the place row shows), 2 an e-mail.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        activity_type = i == 1 ? "meeting" : i == 2 ? "email" : "call";
        linear.setVisibility(i == 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    @Override
    public void onStart() {
        super.onStart();
        mGoogleApiClient.connect();
    }

    @Override
    public void onStop() {
        if (mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
        super.onStop();
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        mPlaceArrayAdapter.setGoogleApiClient(mGoogleApiClient);
    }

    @Override
    public void onConnectionSuspended(int i) {
        mPlaceArrayAdapter.setGoogleApiClient(null);
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        LogUtils.e("Places", "connection failed: " + connectionResult.getErrorCode());
    }

    /**
     * Date picker from today on, giving dat as dd-MM-yyyy.
     */
    public void dateclick_activity(View v) {
        Calendar c = Calendar.getInstance();
        DatePickerDialog picker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int yr, int month, int day) {
                dat = String.format("%02d-%02d-%d", day, month + 1, yr);
                date_txt.setText(dat);
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        picker.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
        picker.show();
    }

    /**
     * Time picker; tim is "H:m" (e.g. "14:5") and aTime the shown "h:mm AM" (e.g. "2:05 PM"), as
     * Edit_Activity.updateTime makes them.
     */
    public void timeclick(View v) {
        Calendar c = Calendar.getInstance();
        new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hours, int mins) {
                tim = hours + ":" + mins;
                int h = hours % 12 == 0 ? 12 : hours % 12;
                aTime = h + ":" + (mins < 10 ? "0" + mins : String.valueOf(mins)) + " " + (hours < 12 ? "AM" : "PM");
                time_txt.setText(aTime);
            }
        }, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), false).show();
    }

    /**
     * Save button: Edit_Activity's checks (date, description, contact, phone for a call, e-mail
     * for an e-mail, place for a meeting as in Edit_Meeting, phone and e-mail formats), then
     * senddata().
     */
    public void activity_send(View v) {
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        String phone = phno_text.getText().toString();
        String mail = email.getText().toString().trim();
        String warning = null;
        if (dat.isEmpty()) {
            warning = "Please select a Date";
        } else if (tim.isEmpty()) {
            warning = "Please select a Time";
        } else if (desc_et.getText().toString().isEmpty()) {
            warning = "Please enter Description";
        } else if (clientname_et.getText().toString().isEmpty()) {
            warning = "Please enter Contact Name";
        } else if (activity_type.equals("call") && phone.isEmpty()) {
            warning = "Phone Number is required";
        } else if (activity_type.equals("email") && mail.isEmpty()) {
            warning = "Email is required";
        } else if (activity_type.equals("meeting") && location_et.getText().toString().isEmpty()) {
            warning = "Please select a valid Location";
        } else if (!phone.isEmpty() && !Edit_Activity.isValidPhone(phone)) {
            warning = getResources().getString(R.string.valid_phone);
        } else if (!mail.isEmpty() && !mail.matches(emailPattern1)) {
            warning = getResources().getString(R.string.valid_mail);
        } else if (!dv.isNetworkAvailable(getApplicationContext())) {
            warning = "No Internet Connection";
        }
        if (warning != null) {
            new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE).setTitleText(warning).setConfirmText("OK").show();
        } else {
            senddata(phone, mail);
        }
    }

    /**
     * POSTs the activity to ApiUrl.addactivity. A new activity has no activity_id and sends
     * reshedul_status "False" (Meeting_Reschedule sends "True" with the activity_id).
     */
    public void senddata(String phone, String mail) {
        JSONObject jsob = new JSONObject();
        try {
            jsob.put("device_unique_id", dv.getunique_id());
            jsob.put("org_code", dv.getorg_id());
            jsob.put("hashvalue", dv.gethash());
            jsob.put("timestamp", new DateUtils().getTimeStapp());
            jsob.put("datetime", new DateUtils().CurrentDateTime());
            jsob.put("date", dat + " " + tim);
            jsob.put("time", aTime);
            jsob.put("activity_type", activity_type);
            jsob.put("lead_id", _id);
            boolean meeting = activity_type.equals("meeting");
            jsob.put("latitude", meeting ? lat : "0.0");
            jsob.put("longitude", meeting ? lng : "0.0");
            jsob.put("place", meeting ? location_et.getText().toString() : "");
            jsob.put("reshedul_status", "False");
            jsob.put("description", desc_et.getText().toString());
            jsob.put("contact_person", clientname_et.getText().toString());
            jsob.put("designation", design.getText().toString());
            jsob.put("organisation", org_name.getText().toString());
            jsob.put("phone", phone);
            jsob.put("email", mail);
        } catch (JSONException e) {
            LogUtils.e(e);
        }
        LogUtils.d("SEND VALUE:::", jsob.toString());

        dialog = new SweetAlertDialog(Add_Activity.this, SweetAlertDialog.PROGRESS_TYPE);
        dialog.getProgressHelper().setBarColor(Color.parseColor("#1975B2"));
        dialog.setTitleText("Loading");
        dialog.show();
        dialog.setCancelable(false);

        JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, new ApiUrl().base_url + new ApiUrl().addactivity, jsob,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject res) {
                        LogUtils.d("JSON OBJECT RESPONSE", res.toString());
                        try {
                            String code = res.getString("response_code");
                            switch (code) {
                                case "200":
                                    dialog.setTitleText(getResources().getString(R.string.success)).setContentText("Activity Added")
                                            .setConfirmText("OK")
                                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog sDialog) {
                                                    sDialog.dismiss();
                                                    finish();
                                                }
                                            }).changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                                    break;
                                case "203":
                                case "206":
                                    Add_Leave.blocked(Add_Activity.this, dialog, dv, code);
                                    break;
                                case "210":
                                    dialog.setTitleText("Oops..").setContentText("Validation Error,Something went wrong!").changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                    break;
                                case "225":
                                    dialog.setTitleText("Oops..").setContentText("Activity is already scheduled").changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                    break;
                                default:
                                    dialog.setTitleText("Oops..").setContentText("Check your Internet Connection!!").changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                    break;
                            }
                        } catch (Exception e) {
                            LogUtils.e(e);
                            dialog.setTitleText("Oops..").setContentText("Check your Internet Connection!!").changeAlertType(SweetAlertDialog.ERROR_TYPE);
                        }
                    }
                }, Add_Leave.errorListener(Add_Activity.this, dialog));
        AppController.getInstance().addToRequestQueue(req);
    }

    /**
     * Phone number from the contacts: asks for READ_CONTACTS, then picks a number.
     */
    public void contact_lookup_activity(View v) {
        new SweetAlertDialog(this).setTitleText("Select a Number").setContentText("Choose from").setConfirmText("Contacts")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismiss();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                                && checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, REQUEST_CODE_ASK_PERMISSIONS);
                        } else {
                            pickContact();
                        }
                    }
                }).show();
    }

    private void pickContact() {
        startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI), REQUEST_CODE_PICK_CONTACTS);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CODE_ASK_PERMISSIONS) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                pickContact();
            } else {
                Toast.makeText(this, "Contact access denied", Toast.LENGTH_SHORT).show();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_PICK_CONTACTS && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Cursor c = getContentResolver().query(data.getData(), new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
            if (c != null) {
                if (c.moveToFirst()) {
                    phno_text.setText(c.getString(0));
                }
                c.close();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        if (dialog != null) {
            dialog.dismiss();
        }
        super.onDestroy();
    }
}
