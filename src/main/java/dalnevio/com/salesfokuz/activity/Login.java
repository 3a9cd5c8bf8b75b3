/*
 * Runs a two-step device registration sign-in. The user types an organisation ID, which gets
 * hyphens added while typing, and an OTP; the screen posts them to a verify endpoint, then posts a
 * second request with device and SIM details to the login endpoint. A successful verify reaches
 * doLogin either directly or after the runtime permission flow. In that case
 * onRequestPermissionsResult or onActivityResult calls doLogin with the org_id and pass fields
 * saved by send. One progress dialog and the res field are shared by both requests, which are
 * queued through AppController. On a successful login the returned profile, panic numbers, feature
 * flags and currency go to Datavalues, and MainActivity replaces this task.
 */
package dalnevio.com.salesfokuz.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import dalnevio.com.salesfokuz.MainActivity;
import dalnevio.com.salesfokuz.R;
import dalnevio.com.salesfokuz.adapter.MyTextView;
import dalnevio.com.salesfokuz.api.ApiUrl;
import dalnevio.com.salesfokuz.manager.AppController;
import dalnevio.com.salesfokuz.manager.Datavalues;
import dalnevio.com.salesfokuz.manager.VersionManager;
import dalnevio.com.salesfokuz.utils.DateUtils;
import dalnevio.com.salesfokuz.utils.LogUtils;

/**
 * Callbacks for the two requests and the permission results all read and write this activity's
 * fields, so those fields carry state from send through to the final doLogin.
 */
public class Login extends AppCompatActivity {
    //  Class For Login For All kind Of Users
    Button login;
    /**
     * org_id is captured in send and reused by any later doLogin call. timestamp belongs to the
     * verify request and timestapp to the login request; each is freshly taken from DateUtils.
     */
    String org_id, timestamp, timestapp;
    EditText org_et, otp_et;
    /**
     * Passed to requestPermissions and matched in onRequestPermissionsResult; any other request
     * code goes to the superclass.
     */
    private final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 124;
    /**
     * OTP text captured in send together with org_id. It must stay set until a deferred doLogin,
     * started from a permission or activity result, reads it.
     */
    String pass;
    MyTextView tv, org_tv, otp_tv;
    /**
     * Chosen by displaysize from the screen size class and density, then handed to dv.
     */
    int pageSize;
    /**
     * doLogin fills these just before copying them into the login request body. device_unique_id
     * is also set by user_reg.
     */
    String device_unique_id, os_version, board_name, brand, manufacture, model_name, operator_code, operator_name, sim_serial, imei_no;
    final static String TAG = "DevicePolicy";
    /**
     * Elapsed-realtime of the last accepted login tap; taps less than a second after it are
     * dropped.
     */
    private long mLastClickTime = 0;

    /**
     * The "Trinity preference" store; editor writes the login marker after a successful login.
     */
    SharedPreferences sp;
    SharedPreferences.Editor editor;
    Datavalues dv;
    /**
     * One progress dialog reused for both the verify and the login request; whichever response
     * arrives dismisses it or retitles it.
     */
    SweetAlertDialog dialog;
    /**
     * Latest JSON response from either request, overwritten by each onResponse.
     */
    JSONObject res;
    DevicePolicyManager devicePolicyManager;
    ComponentName demoDeviceAdmin;
    /**
     * Matched in onActivityResult. A RESULT_OK for this code continues the login the same way a
     * successful verify does.
     */
    static final int ACTIVATION_REQUEST = 47; // identifies our request

    // State of the hyphen formatting of the organisation ID field
    private boolean isFormatting;
    /**
     * beforeTextChanged records three things: whether the pending edit removes exactly one hyphen,
     * where that hyphen sat, and whether it went by backspace (cursor just after it) rather than
     * forward delete. afterTextChanged then acts on these values.
     */
    private boolean deletingHyphen;
    private int hyphenStart;
    private boolean deletingBackward;


    /**
     * Binds views, fonts and preferences and records the page size. It sends the user to
     * onboarding if that is not complete, then wires the organisation ID formatter, the login
     * button and the forgot-OTP link.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);

        tv = (MyTextView) findViewById(R.id.forgot_otp);
        org_tv = (MyTextView) findViewById(R.id.org_text);
        otp_tv = (MyTextView) findViewById(R.id.otp_text);
        login = (Button) findViewById(R.id.login_button);
        org_et = (EditText) findViewById(R.id.input_orgid);
        otp_et = (EditText) findViewById(R.id.input_password);
        // dv must exist before displaysize and every handler below, since all of them write
        // through it.
        dv = new Datavalues(getApplicationContext());

        // Returning false from onCreateActionMode stops the text-selection action mode from
        // starting, so the organisation ID field gets no cut, copy or paste toolbar. Typed text
        // still passes through the hyphen watcher.
        org_et.setCustomSelectionActionModeCallback(new android.view.ActionMode.Callback() {
            public boolean onPrepareActionMode(android.view.ActionMode actionMode,
                                               Menu menu) {
                return false;
            }

            public void onDestroyActionMode(android.view.ActionMode actionMode) {
            }

            public boolean onCreateActionMode(android.view.ActionMode actionMode,
                                              Menu menu) {
                return false;
            }

            public boolean onActionItemClicked(android.view.ActionMode actionMode,
                                               MenuItem item) {
                return false;
            }
        });

        // Created once here and shown later by user_reg and doLogin; the bar colour only affects
        // its spinner.
        dialog = new SweetAlertDialog(Login.this, SweetAlertDialog.PROGRESS_TYPE);
        dialog.getProgressHelper().setBarColor(Color.parseColor("#1975B2"));

        Typeface myface = Typeface.createFromAsset(this.getAssets(), "fonts/Aleo_Light.otf");
        Typeface myface1 = Typeface.createFromAsset(this.getAssets(), "fonts/aleo_regular.ttf");
        login.setTypeface(myface, Typeface.NORMAL);
        org_tv.setTypeface(myface1);
        otp_tv.setTypeface(myface1);

        // The onboarding flag is read from "my_preferences", while login state lives in the
        // separate "Trinity preference" store opened below.
        SharedPreferences prefs = this.getSharedPreferences("my_preferences", Context.MODE_PRIVATE);
        sp = getSharedPreferences("Trinity preference",
                Context.MODE_PRIVATE);
        editor = sp.edit();

        LogUtils.d("Login");
        // displaysize writes through dv, so it has to run after dv is created above.
        displaysize();
        // A missing key counts as not completed; in that case the onboarding screen is started and
        // this activity is finished.
        if (!prefs.getBoolean("onboarding_complete", false)) {
            LogUtils.d("prefs inside" + prefs.getBoolean("onboarding_complete", false));
            startActivity(new Intent(Login.this, OnBoardingScreen.class));
            finish();
        }

        org_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (isFormatting) {
                    return;
                }

                // Equal selection start and end means a plain cursor, so a hyphen removed as part
                // of a selected range is not treated specially.
                final int selectionStart = Selection.getSelectionStart(s);
                final int selectionEnd = Selection.getSelectionEnd(s);

                int len = s.length();
                // count 1 with after 0 is a single-character deletion, and the flags are set only
                // when that character is '-'. Example: in "AB-12" with the cursor after the
                // hyphen, backspace gives start 2 and selectionStart 3, so deletingBackward is
                // true.
                if (len > 1 && count == 1 && after == 0 && s.charAt(start) == '-' && selectionStart == selectionEnd) {
                    deletingHyphen = true;
                    hyphenStart = start;
                    deletingBackward = selectionStart == start + 1;
                } else {
                    deletingHyphen = false;
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The delete and append calls below fire this watcher again; this early return
                // keeps those edits from being formatted a second time.
                if (isFormatting) {
                    return;
                }
                isFormatting = true;
                // Removing a hyphen also removes the character next to it. Backspace in "AB-12"
                // first leaves "AB12", then the character at hyphenStart - 1 goes, giving "A12".
                // Forward delete with the cursor before the hyphen leaves "AB12", then drops the
                // character at hyphenStart, giving "AB2". A hyphen at position 0 skips this branch
                // and falls to the length check.
                if (deletingHyphen && hyphenStart > 0) {
                    if (deletingBackward) {
                        // The bounds checks keep each delete inside the current text.
                        if (hyphenStart - 1 < s.length()) {
                            s.delete(hyphenStart - 1, hyphenStart);
                        }
                    } else if (hyphenStart < s.length()) {
                        s.delete(hyphenStart, hyphenStart + 1);
                    }
                } else if (s.length() == 2 || s.length() == 7) {
                    s.append('-');
                }
                // Cleared on every path before returning, so the next user edit is formatted
                // again.
                isFormatting = false;
                LogUtils.d("TEXT IS",org_et.getText().toString());

            }
        });

        login.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Taps within 1000 ms of the last accepted tap are ignored, so one press cannot
                // start two verify requests. elapsedRealtime is used because it does not jump when
                // the wall clock changes.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                // The network check comes before any field validation; without a connection a
                // warning is shown and send is never called.
                if (dv.isNetworkAvailable(getApplicationContext())) {

                    hideKeyboard();
                    send();
                } else {
                    dialog.dismiss();
                    SweetAlertDialog error = new SweetAlertDialog(Login.this, SweetAlertDialog.WARNING_TYPE);
                    error.setCancelable(true);
                    error.setCanceledOnTouchOutside(true);
                    error.setTitleText("Warning!!");
                    error.setContentText("No Internet Conncetion");
                    error.show();

                }


            }
        });

        // The forgot-OTP link leaves this screen through forgot_otp.
        tv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                forgot_otp();
            }
        });
    }

    /**
     * Maps the screen size class to a page size and passes it to dv: large gives 6, xlarge gives
     * 7, normal depends on density, and anything else (small or undefined) gives 4. Each test
     * recomputes the masked screenLayout, but the value is the same every time.
     */
    public void displaysize() {
        if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
            pageSize = 6;
            LogUtils.d("Page Size", String.valueOf(pageSize));
            dv.displaysize(pageSize);
        }
        else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            pageSize = 7;
            LogUtils.d("Page Size", String.valueOf(pageSize));
            dv.displaysize(pageSize);
        } else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            // Normal screens above 250 dpi get 4 and the rest get 6. For example, a normal screen
            // at 320 dpi gets 4 and one at 240 dpi gets 6.
            if (metrics.densityDpi > 250) {
                pageSize = 4;
                LogUtils.d("Page Size", String.valueOf(pageSize));
                dv.displaysize(pageSize);

            } else {
                pageSize = 6;
                LogUtils.d("Page Size", String.valueOf(pageSize));
                dv.displaysize(pageSize);

            }
        } else {
            pageSize = 4;
            LogUtils.d("Page Size", String.valueOf(pageSize));
            dv.displaysize(pageSize);
        }
    }

    /**
     * Reads both fields into org_id and pass, which later deferred doLogin calls reuse, then
     * validates them. The first failing check dismisses the progress dialog and shows a warning;
     * user_reg runs only when no check matches.
     */
    public void send() {

        org_id = org_et.getText().toString();
        pass = otp_et.getText().toString();

        LogUtils.d("login details", org_id);
        Log.e("hi", "details" + org_id);
        // Check if  organisation code is  null or empty
        if (org_id.equals("") || (org_id.equals("null") && pass.equals("")) || (pass.equals("null"))) {
            dialog.dismiss();
            SweetAlertDialog error = new SweetAlertDialog(Login.this, SweetAlertDialog.WARNING_TYPE);
            error.setCancelable(true);
            error.setCanceledOnTouchOutside(true);
            error.setTitleText("Warning!!");
            error.setContentText("Please enter Organisation ID");
            error.show();
        }
        // Check if  login id  is null or empty
        else if (org_id.equals("") || org_id.isEmpty()) {
            dialog.dismiss();
            SweetAlertDialog error = new SweetAlertDialog(Login.this, SweetAlertDialog.WARNING_TYPE);
            error.setCancelable(true);
            error.setCanceledOnTouchOutside(true);
            error.setTitleText("Warning!!");
            error.setContentText("Please enter Organisation ID");
            error.show();
        }
        // Check if password is null or empty
        else if (pass.equals("") || pass.isEmpty()) {
            dialog.dismiss();
            SweetAlertDialog error = new SweetAlertDialog(Login.this, SweetAlertDialog.WARNING_TYPE);
            error.setCancelable(true);
            error.setCanceledOnTouchOutside(true);
            error.setTitleText("Warning!!");
            error.setContentText("Please enter OTP");
            error.show();
        } else {
                user_reg();
        }
    }


    /**
     * First request: verifies the organisation code and OTP for this device. The body holds
     * ANDROID_ID, the organisation code, the OTP, a formatted date-time and a timestamp. It shows
     * the progress dialog and queues a POST to base_url plus verifyuser; the callbacks handle the
     * result.
     */
    public void user_reg() {


        // ANDROID_ID identifies the device to the server and is also recorded in dv; doLogin reads
        // it again rather than relying on this field.
        device_unique_id = Settings.Secure.getString(Login.this.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        dv.unique_id(device_unique_id);

        //Get the Timestamp
        DateUtils dateUtils = new DateUtils();
        timestamp = dateUtils.getTimeStapp();

        // Organisation code
        dv.org_id(org_id);


        // If building or queuing the request throws, the exception is logged, the progress dialog
        // is dismissed and nothing further happens.
        JSONObject request = new JSONObject();
        try {
            request.put("device_unique_id", device_unique_id);
            request.put("org_code", org_id);
            request.put("otp", pass);
            request.put("datetime", dateUtils.CurrentDateTime());
            request.put("timestamp", timestamp);
            System.out.println("SEND VALUE:::" + request);
            dialog.setTitleText("Loading");
            dialog.show();
            // Non-cancellable, so the user cannot dismiss it while the request is pending; only
            // the callbacks close it.
            dialog.setCancelable(false);
            LogUtils.d("SEND URL:::", new ApiUrl().base_url + new ApiUrl().verifyuser);
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, new ApiUrl().base_url + new ApiUrl().verifyuser, request,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            LogUtils.d("JSON OBJECT RESPONSE", response.toString());
                            res = response;
                            // Check for the Response from the JSON
                            if (res.toString().equals("") && res.toString().equals("null")) {
                                LogUtils.d("Step 3");
                                dialog.setTitleText("Oops..").
                                        setContentText("Check your Internet Connection!!").changeAlertType(1);
                            } else {
                                Log.e("Json value.....", "lll " + res.toString());
                                try {
                                    String response_code = res.getString("response_code");
                                    LogUtils.d("RESONSE CODE::", response_code);
                                    LogUtils.d("RESONSE String::", res.getString("response_string"));
                                    final SweetAlertDialog error = new SweetAlertDialog(Login.this);
                                    // The server's response_code is a string, so the switch
                                    // compares text. Codes 202 to 205 each map to a warning
                                    // dialog, and unlisted codes fall to default.
                                    switch (response_code) {

                                        case "200":
                                            LogUtils.d("response", "success");
                                            dialog.dismiss();
                                            // Fine location and phone state are tested here. When
                                            // either is missing, the permission flow takes over and doLogin
                                            // runs later from onRequestPermissionsResult, once all
                                            // three permissions are granted.
                                            if (!checkPermission()) {
                                                LogUtils.d(" DEVICE ADMIN PH READ PERMISSION ");
                                                insertDummyContactWrapper();
                                            } else {
                                                LogUtils.d("DEVICE ADMIN ACTIVATED");
                                                // Version code and name are recorded before doLogin,
                                                // which writes them again and also sends them in the
                                                // login body.
                                                VersionManager versionManager = new VersionManager(Login.this);
                                                dv.setAppVersionCode("versionCode", versionManager.getVersionCode());
                                                dv.setAppVersionName("versionName", versionManager.getVersionName());
                                                doLogin(org_id, pass);
                                            }
                                            break;
                                        case "202":
                                            dialog.dismiss();
                                            error.setCancelable(true);
                                            error.setCanceledOnTouchOutside(true);
                                            error.setTitleText("Warning!!");
                                            error.setContentText("Organisation ID or OTP  is not valid");
                                            error.show();
                                            break;
                                        case "203":
                                            dialog.dismiss();
                                            error.setCancelable(true);
                                            error.setTitleText("Warning!!");
                                            error.setCanceledOnTouchOutside(true);
                                            error.setContentText("Organisation is not Active");
                                            error.show();
                                            break;
                                        case "204":
                                            dialog.dismiss();
                                            error.setCancelable(true);
                                            error.setTitleText("Warning!!");
                                            error.setCanceledOnTouchOutside(true);
                                            error.setContentText("User is already Registered");
                                            error.show();
                                            break;
                                        case "205":
                                            dialog.dismiss();
                                            error.setCancelable(true);
                                            error.setTitleText("Warning!!");
                                            error.setCanceledOnTouchOutside(true);
                                            error.setContentText("Device is already registered");
                                            error.show();
                                            break;

                                        default:
                                            LogUtils.d("Step 1");
                                            dialog.dismiss();
                                            error.setTitleText("Oops..").
                                                    setContentText("Check your Internet Connection!!").changeAlertType(1);
                                            error.show();
                                            break;
                                    }
                                } catch (Exception e) {
                                    LogUtils.d("Step 2");
                                    e.printStackTrace();
                                    dialog.setTitleText("Oops..").
                                            setContentText("Check your Internet Connection!!").changeAlertType(1);
                                }
                            }

                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d("error", "Error: " + error.getMessage());
                    Log.e("inside error response", "rchd error response");
                    Toast.makeText(getApplicationContext(),
                            "Network Problem occurred", Toast.LENGTH_SHORT).show();
                    dialog.dismiss();

                }
            });
            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(jsonObjReq);
        } catch (Exception e) {
            LogUtils.d(String.valueOf(e));
            dialog.dismiss();
        }
    }

    /**
     * Hides the soft keyboard for whichever view has focus; with no focused view nothing happens.
     */
    private void hideKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Back goes to the onboarding screen and finishes this one, instead of returning to whatever
     * started Login.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(getApplicationContext(), OnBoardingScreen.class);
        startActivity(intent);
        finish();
    }
    /**
     * Second request: registers this device under the verified organisation. It collects build and
     * SIM details and nests them as the single element of a "data" array next to org_code, otp and
     * timestamp. It then posts to base_url plus login and, on success, stores the returned profile
     * and launches MainActivity.
     */
    public void doLogin(String OrgId, String otp) {
        // getDeviceId and getSimSerialNumber need READ_PHONE_STATE, which is one of the
        // permissions insertDummyContactWrapper asks for.
        TelephonyManager telephonyManager = ((TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE));
        device_unique_id = Settings.Secure.getString(Login.this.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        dv.unique_id(device_unique_id);

        /*********************ALL FOR DEVICE INFORMATIONS*************************/
        os_version = android.os.Build.VERSION.RELEASE;
        board_name = android.os.Build.BOARD;
        brand = android.os.Build.BRAND;
        manufacture = android.os.Build.MANUFACTURER;
        model_name = android.os.Build.MODEL;
        operator_code = telephonyManager.getSimOperator();
        operator_name = telephonyManager.getSimOperatorName();
        sim_serial = telephonyManager.getSimSerialNumber();
        imei_no = telephonyManager.getDeviceId();

        //Get the Timestamp
        DateUtils dateUtils = new DateUtils();
        timestapp = dateUtils.getTimeStapp();

        // Organisation code
        dv.org_id(OrgId);

        dv.setAppVersionCode("versionCode", new VersionManager(this).getVersionCode());
        dv.setAppVersionName("versionName", new VersionManager(this).getVersionName());

        // Defining the  jsonobject and jsonArray for request
        JSONObject request1 = new JSONObject();
        // Body shape is {"data":[{device fields}], "org_code", "otp", "timestamp"}. "phone" and
        // "model_name" both carry Build.MODEL.
        JSONObject request = new JSONObject();
        JSONArray jsonArray = new JSONArray();

        try {
            request.put("phone", model_name);
            request.put("os_name", "Android");
            request.put("os_version", os_version);
            request.put("board_name", board_name);
            request.put("brand", brand);
            request.put("device_unique_id", device_unique_id);
            request.put("manufacture", manufacture);
            request.put("model_name", model_name);
            request.put("operator_name", operator_name);
            request.put("operator_code", operator_code);
            request.put("sim_serial", sim_serial);
            request.put("IMEINumber", imei_no);
            request.put("GCM",  dv.getgcmid());
            request.put("version_code", new VersionManager(this).getVersionCode());
            request.put("version_name", new VersionManager(this).getVersionName());
            jsonArray.put(request);
            request1.put("data", jsonArray);
            request1.put("org_code", OrgId);
            request1.put("otp", otp);
            request1.put("timestamp", timestapp);
        } catch (JSONException e) {
            // A JSONException while filling the body is only printed; the request is still sent
            // with whatever fields were added before it.
            e.printStackTrace();
        }
        // The progress dialog is shown again here; when doLogin follows a verify response, that
        // response has already dismissed it.
        dialog.setTitleText("Loading");
        dialog.show();
        Log.e("json value", "json " + request1);
        LogUtils.d("URL FOR LOGIN", new ApiUrl().base_url + new ApiUrl().login);
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, new ApiUrl().base_url + new ApiUrl().login,
                request1, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                LogUtils.d("JSON OBJECT RESPONSE", response.toString());
                res = response;
                // The progress dialog closes before parsing, so each branch below only shows its
                // own message.
                dialog.dismiss();
                SweetAlertDialog error = new SweetAlertDialog(Login.
                        this, SweetAlertDialog.ERROR_TYPE);
                // The body text is compared with "null", "" and "Fail"; any of these gives a
                // "Connection Failure" toast without parsing.
                if (!res.toString().equals("null")
                        && !res.toString().equals("")
                        && !res.toString().equals("Fail")) {
                    try {
                        String response_code = res.getString("response_code");
                        Log.e("response_code", "response_code" + response_code);
                        String response_string = res.getString("response_string");
                        Log.e("response_string", " response_string is " + response_string);
                        switch (response_code) {
                            case "202":
                                // Within 202, the exact response_string picks the message; any
                                // other string is shown verbatim in a toast.
                                switch (response_string) {
                                    case "Organization code or otp  is not valid":
                                        LogUtils.d("org code is not valid");
                                        error.setCancelable(true);
                                        error.setTitleText("Error!!");
                                        error.setCanceledOnTouchOutside(true);
                                        error.setContentText("Organisation ID or OTP  is not valid");
                                        error.show();
                                        break;
                                    case "User is already registered":
                                        LogUtils.d("otp code is not valid");
                                        error.setCancelable(true);
                                        error.setTitleText("Error!!");
                                        error.setCanceledOnTouchOutside(true);
                                        error.setContentText("User is already registered!");
                                        error.show();
                                        break;
                                    default:
                                        Toast.makeText(Login.this, response_string, Toast.LENGTH_SHORT).show();
                                        break;
                                }

                                break;
                            case "200":

                                // Every value below is read with getString, which throws on a
                                // missing key. Values stored before that point stay stored,
                                // including the login marker, and the catch shows a connection
                                // toast instead of opening MainActivity.
                                String has_value = res.getString("hashvalue");
                                dv.hashvalue(has_value);
                                editor.putString("login", "login");
                                // commit writes synchronously, so the login marker is saved before
                                // MainActivity starts.
                                editor.commit();

                                String P_number1 = res.getString("panic_number1");
                                LogUtils.d("PanicNumber1", P_number1);
                                dv.num1(P_number1);

                                String P_number2 = res.getString("panic_number2");
                                LogUtils.d("PanicNumber2", P_number2);
                                dv.num2(P_number2);

                                String P_number3 = res.getString("panic_number3");
                                LogUtils.d("PanicNumber3", P_number3);
                                dv.num3(P_number3);

                                String name = res.getString("name");
                                LogUtils.d("Name", name);
                                dv.setname(name);

                                String email = res.getString("email");
                                System.out.println("Emif(name.equals(\"\")||name.equals(null))\n" +
                                        "                                    {\n" +
                                        "                                        name=\"NoName\";\n" +
                                        "                                    }ail" + email);
                                dv.setemail(email);

                                String position = res.getString("position");
                                LogUtils.d("position", position);
                                dv.setposition(position);

                                String uninstall_code = res.getString("uninstall_code");
                                LogUtils.d("UninstallCode", uninstall_code);
                                dv.setun_code(uninstall_code);

                                String mobile_number = res.getString("phone");
                                LogUtils.d("phone", mobile_number);
                                dv.setph_no(mobile_number);


                                // These two markers are set locally, not read from the response.
                                dv.setAppValidity("valid");
                                dv.setDevicestatus("active");


                                String status = dv.getstatus_dashboard();
                                LogUtils.d("Punch Status:: ", status);
                                String track = res.getString("tracking");
                                String leave = res.getString("leave");
                                String expense = res.getString("expense");
                                dv.settracking(track);
                                dv.setleave(leave);
                                dv.setexpense(expense);

                                String target_type = res.getString("target_type");
                                dv.setTarget_type(target_type);

                                String currency = res.getString("currency_type");
                                // EUR and INR are stored as their Unicode currency signs, USD as
                                // "$", and QAR and AED as the code itself. Any other code leaves
                                // the stored currency untouched.
                                switch (currency) {
                                    case "EUR":
                                        dv.setcurrency("" + "\u20AC");
                                        LogUtils.d("Currency", currency);
                                        break;

                                    case "QAR":
                                        dv.setcurrency("QAR");
                                        LogUtils.d("Currency", currency);
                                        break;
                                    case "INR":
                                        dv.setcurrency("" + "\u20B9");
                                        LogUtils.d("Currency", currency);
                                        break;
                                    case "AED":
                                        dv.setcurrency("AED");
                                        LogUtils.d("Currency", currency);
                                        break;
                                    case "USD":
                                        dv.setcurrency("$");
                                        LogUtils.d("Currency", currency);
                                        break;
                                }


                                Context context = getApplicationContext();
                                Intent intent = new Intent(context, MainActivity.class);
                                // NEW_TASK together with CLEAR_TASK discards the existing task, so
                                // Login and everything under it are removed and back from
                                // MainActivity does not return here.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                                LogUtils.d("Bug Here");
                                break;
                            // A 500 shows an error dialog, while other unlisted codes only show a
                            // toast.
                            case "500":
                                error.setCancelable(true);
                                error.setTitleText("Error!!");
                                error.setCanceledOnTouchOutside(true);
                                error.setContentText("Could not establish connection");
                                error.show();
                                LogUtils.d("500 Response Error");
                                break;
                            default:
                                Toast.makeText(Login.this, "Could not establish connection", Toast.LENGTH_SHORT).show();
                                break;

                        }


                    } catch (JSONException e) {
                        Log.e("Exp occured at", "exp is " + e);
                        Toast.makeText(Login.this, "Could not establish connection", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Log.e("Json value.....", "lll " + res.toString());
                    Toast.makeText(getApplicationContext(),
                            "Connection Failure", Toast.LENGTH_SHORT).show();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A network-level failure shows a toast and closes the progress dialog; nothing is
                // stored.
                Toast.makeText(Login.this, "Connection failure", Toast.LENGTH_SHORT).show();
                VolleyLog.d("error", "Error: " + error.getMessage());
                Log.e("inside error response", "rchd error response");
                dialog.dismiss();
            }
        });
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }



    /**
     * On RESULT_OK for ACTIVATION_REQUEST, it keeps the screen on and goes through the same
     * permission check as a successful verify, ending in doLogin with the saved org_id and pass. A
     * refusal is only logged. The return skips the superclass for this request code only.
     */
    @Override
    protected void onActivityResult(
            int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case ACTIVATION_REQUEST:
                if (resultCode == Activity.RESULT_OK) {

                    Log.i(TAG, "Enabled!");
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    if (!checkPermission()) {
                        LogUtils.d(" DEVICE ADMIN PH READ PERMISSION ");
                        insertDummyContactWrapper();
                    } else {
                        LogUtils.d("DEVICE ADMIN ACTIVATED");
                        VersionManager versionManager = new VersionManager(Login.this);
                        dv.setAppVersionCode("versionCode", versionManager.getVersionCode());
                        dv.setAppVersionName("versionName", versionManager.getVersionName());
                        doLogin(org_id, pass);
                    }
                } else {
                    Log.i(TAG, "Administration enable FAILED!");
                }
                return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * True when fine location and phone state are granted; storage is not checked here.
     */
    private boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.ACCESS_FINE_LOCATION);
        int phoneResult = ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.READ_PHONE_STATE);
        return result == PackageManager.PERMISSION_GRANTED && phoneResult == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Collects whichever of phone state, storage and fine location are not yet granted, then asks
     * for them. If some need no rationale, their labels are joined into one message, e.g. "You
     * need to grant access to Read Phone State, Location", shown in an OK/Cancel dialog whose OK
     * sends the request; otherwise the request goes out directly. When nothing is missing, or
     * below API 23, no request is made and onRequestPermissionsResult is never reached.
     */
    private void insertDummyContactWrapper() {
        List<String> permissionsNeeded = new ArrayList<String>();

        final List<String> permissionsList = new ArrayList<String>();
        if (!addPermission(permissionsList, Manifest.permission.READ_PHONE_STATE))
            permissionsNeeded.add("Read Phone State");
        if (!addPermission(permissionsList, Manifest.permission.READ_EXTERNAL_STORAGE))
            permissionsNeeded.add("Storage");
        if (!addPermission(permissionsList, Manifest.permission.ACCESS_FINE_LOCATION))
            permissionsNeeded.add("Location");
        if (permissionsList.size() > 0) {
            if (permissionsNeeded.size() > 0) {
                String message = "You need to grant access to " + permissionsNeeded.get(0);
                for (int i = 1; i < permissionsNeeded.size(); i++)
                    message = message + ", " + permissionsNeeded.get(i);
                showMessageOKCancel(message,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    requestPermissions(permissionsList.toArray(new String[permissionsList.size()]),
                                            REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
                                }
                            }
                        });
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(permissionsList.toArray(new String[permissionsList.size()]),
                        REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
            }
        }
    }

    /**
     * On API 23 and later, adds the permission to the list when it is not granted. It returns
     * false only when the permission is also one for which the platform says no rationale should
     * be shown. Below API 23 it always returns true and adds nothing.
     */
    private boolean addPermission(List<String> permissionsList, String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                // Check for Rationale Option
                permissionsList.add(permission);
                if (!shouldShowRequestPermissionRationale(permission))
                    return false;
            }
        }
        return true;
    }

    /**
     * Cancel has no listener, so declining just closes the dialog and no permission request is
     * made.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(Login.this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Only REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS is handled here, and doLogin runs only if all
        // three permissions end up granted.
        switch (requestCode) {
            case REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS: {
                // Each permission starts as granted because the request held only the missing
                // ones; the results then overwrite those that were asked for. Example: if only
                // phone state was requested and it was denied, its entry becomes denied and the
                // toast is shown.
                Map<String, Integer> perms = new HashMap<String, Integer>();
                perms.put(Manifest.permission.READ_PHONE_STATE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.ACCESS_FINE_LOCATION, PackageManager.PERMISSION_GRANTED);

                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);
                if (perms.get(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    // All Permissions Granted
                    doLogin(org_id, pass);
                } else {
                    // Permission Denied
                    Toast.makeText(this, "Some Permission is Denied", Toast.LENGTH_SHORT)
                            .show();
                }
            }
            break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Opens the OTP recovery screen and finishes this one, so Login is removed from the back
     * stack.
     */
    public void forgot_otp() {
        final Intent intent = new Intent(getApplicationContext(), Forgot_otp.class);
        startActivity(intent);
        finish();

    }


}
