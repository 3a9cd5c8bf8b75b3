/*
 * Lets the user close out a meeting activity by picking a lead stage, a lead temperature and an
 * activity status, entering feedback, and posting it to the server. onCreate reads the meeting
 * bundle and preselects the spinner and temperature radio button from it. complete_meeting then
 * validates the form and calls activity_send, which sends a JSON request through the shared Volley
 * queue. The same progress dialog, pdialog1, is turned into a success or error dialog depending on
 * the response code. Connectivity callbacks, registered in onResume, show or dismiss a reusable
 * no_internet warning dialog, while the menu adds a message badge, a panic alert countdown and
 * other items.
 */
package dalnevio.com.salesfokuz.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.support.annotation.Nullable;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONException;
import org.json.JSONObject;

import dalnevio.com.salesfokuz.R;
import dalnevio.com.salesfokuz.adapter.MyTextView;
import dalnevio.com.salesfokuz.adapter.Spinner_adpater_stages;
import dalnevio.com.salesfokuz.api.ApiUrl;
import dalnevio.com.salesfokuz.manager.AboutUs;
import dalnevio.com.salesfokuz.manager.AppController;
import dalnevio.com.salesfokuz.manager.Datavalues;
import dalnevio.com.salesfokuz.receiver.ConnectivityReceiver;
import dalnevio.com.salesfokuz.services.TrackerService;
import dalnevio.com.salesfokuz.utils.DateUtils;
import dalnevio.com.salesfokuz.utils.LogUtils;
import dalnevio.com.salesfokuz.utils.RateThisApp;

/**
 * Acts as its own spinner listener and connectivity listener, so all form state lives in the
 * fields below and is read only when complete_meeting runs.
 */
public class Complete_Activity extends AppCompatActivity implements AdapterView.OnItemSelectedListener, ConnectivityReceiver.ConnectivityReceiverListener {
    RadioGroup lead_status_rg, activity_status_rg;
    RadioButton lead_status_but, activity_status_but, radiohot, radiocold, radiowarm;

    Datavalues dv;

    /**
     * Holds the last server response, replaced on each successful Volley callback.
     */
    JSONObject res;
    Spinner sp;
    /**
     * lead_stage starts as the stage from the launching bundle and is then overwritten by every
     * spinner selection, so at submit time it is the spinner's value in server form.
     */
    String lead_stage, item;
    String lead, feedback;

    CountDownTimer timer;
    String lead_status, activity_status;
    EditText feedback_et;
    /**
     * Id of the activity being completed; it is sent as "activity_id" in activity_send.
     */
    Intent incoming;
    MyTextView tv;
    /**
     * Elapsed-realtime timestamp of the last accepted submit tap, used by the one-second
     * double-tap guard in complete_meeting.
     */
    private long mLastClickTime = 0;
    /**
     * Read from the launching bundle but not used further in this class.
     */
    String key = "";
    String pk_id;


    ImageView img;
    MenuItem menuitem;
    /**
     * Reusable warning dialog that nointernet fills with a "No Internet Connection" title when
     * connectivity drops and replaces with a fresh instance when it returns.
     */
    SweetAlertDialog no_internet;
    /**
     * Single progress dialog shared by activity_send and both response listeners; it is
     * reconfigured in place rather than replaced, so each request reuses the same instance.
     */
    SweetAlertDialog pdialog1;

    MyTextView activity_header;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_act2);
        ActionBar ab = getSupportActionBar();
        SpannableString s = new SpannableString("Complete");
        s.setSpan(new TypefaceSpan("fonts/Aleo_Light.otf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (ab != null) {
            ab.setTitle(s);
            ab.setDisplayHomeAsUpEnabled(true);
        }
        // Views must be bound before init and the switches below, because those switches call
        // setChecked and setSelection on these views.
        resmap();
        init();

        incoming = getIntent();
        // The launching intent must carry a "meeting" bundle with "pk_id", "key", "stage" and
        // "status" strings.
        Bundle getup = incoming.getBundleExtra("meeting");
        pk_id = getup.getString("pk_id");

        key = getup.getString("key");
        lead_stage = getup.getString("stage");
        lead = getup.getString("status");
        LogUtils.d("stage",lead_stage);
        // Preselect the spinner entry matching the current lead stage
        switch (lead_stage) {

            // Server stage names map to spinner positions in Stages, so the order here must match
            // that array: for example "Proposal" becomes 2 and Stages[2] is "Proposal". Any
            // unknown stage falls through to 0, the placeholder entry.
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
        // Runs after stageIndex is set, because initCustomSpinner passes it to setSelection.
        initCustomSpinner();
        // Lead temperature defaults to warm for any status other than "Hot" or "Cold".
        switch (lead) {
            case "Hot":
                radiohot.setChecked(true);
                break;
            case "Cold":
                radiocold.setChecked(true);
                break;
            default:
                radiowarm.setChecked(true);
                break;
        }

    }


    /**
     * Binds every view this class uses. lead_status_rg holds the hot, warm and cold buttons. The
     * other group supplies the activity status.
     */
    public void  resmap() {
        sp = findViewById(R.id.spinner_close_lead);
        activity_header=findViewById(R.id.call_status_txt);

        feedback_et = findViewById(R.id.feedback_txt);
        lead_status_rg = findViewById(R.id.radiogroup_update_lead);
        activity_status_rg = findViewById(R.id.radiogroup_update_lead1);
        radiohot = findViewById(R.id.radioButton_update_lead1);
        radiowarm = findViewById(R.id.radioButton2_update_lead2);
        radiocold = findViewById(R.id.radioButton2_update_lead3);
    }


    /**
     * Creates the Datavalues helper and both dialogs. Any existing no_internet dialog is dismissed
     * before it is replaced, so a showing dialog is not left attached to the window.
     */
    public void init() {
        dv = new Datavalues(getApplicationContext());
        pdialog1 = new SweetAlertDialog(Complete_Activity.this, SweetAlertDialog.PROGRESS_TYPE);
        // Sets the progress bar color to a fixed hex value.
        pdialog1.getProgressHelper().setBarColor(Color.parseColor("#1975B2"));
        if (no_internet != null) {
            no_internet.dismiss();
        }
        no_internet = new SweetAlertDialog(Complete_Activity.this, SweetAlertDialog.WARNING_TYPE);

    }

    /**
     * Spinner position to preselect. It is set from the incoming stage in onCreate and read once
     * by initCustomSpinner.
     */
    int stageIndex =0;
    public void initCustomSpinner() {
        // The listener is attached before setSelection, so the preselected position is also passed
        // to onItemSelected and copied into lead_stage.
        sp.setOnItemSelectedListener(this);

        Spinner_adpater_stages dataAdapter2 = new Spinner_adpater_stages(getApplicationContext(),Stages);
        sp.setAdapter(dataAdapter2);
        sp.setSelection(stageIndex);
        LogUtils.d("Lead Stage",lead_stage);
    }


    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // Copies the chosen label into lead_stage. "In Progress" is rewritten to "Inprogress" so
        // the value matches the server form accepted in onCreate. The placeholder at index 0 is
        // kept as is, and complete_meeting rejects it.
        lead_stage=Stages[i];

        if(lead_stage.equals("In Progress")) {
            lead_stage="Inprogress";
        }
        LogUtils.d(lead_stage);
    }


    /**
     * Spinner labels indexed by position. Index 0 is a placeholder that blocks submission, and
     * positions 1 to 3 must stay aligned with the stageIndex switch in onCreate.
     */
    String[] Stages = {"Select a Lead Stage", "In Progress", "Proposal", "Negotiation"};
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        nointernet(isConnected);

    }

    /**
     * On reconnect, a showing warning is dismissed and a fresh, untitled dialog is created for the
     * next drop. On disconnect, the in-flight progress dialog is closed first, and then the
     * existing warning is retitled and shown.
     */
    public void nointernet(boolean isConnected) {
        if (isConnected) {
            if (no_internet != null && no_internet.isShowing()) {
                no_internet.dismiss();
            }
            no_internet = new SweetAlertDialog(Complete_Activity.this, SweetAlertDialog.WARNING_TYPE);


        } else {

            if (pdialog1 != null) {
                pdialog1.dismiss();
                if (pdialog1.isShowing()) {
                    pdialog1.dismissWithAnimation();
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

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }


    /**
     * Submit handler for the complete button, wired from the layout. Taps within 1000 ms of the
     * last accepted one are ignored: with a tap at 5000 ms and another at 5600 ms, the second
     * returns because 600 is less than 1000.
     */
    public void complete_meeting(View v) {

        // preventing double, using threshold of 1000 ms
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return;
        }

        // The timestamp is updated before any validation, so a tap that fails validation still
        // blocks taps for the next second.
        mLastClickTime = SystemClock.elapsedRealtime();


        if (dv.isNetworkAvailable(Complete_Activity.this)) {




            // The field lead_status takes the text of the hot, warm or cold button checked in
            // lead_status_rg. activity_send sends it under the "activity_status" key.
            int select2 = lead_status_rg.getCheckedRadioButtonId();
            activity_status_but = (RadioButton) findViewById(select2);
            lead_status = String.valueOf(activity_status_but.getText());
            LogUtils.d("radio",lead_status);

            // activity_status takes the text of the button checked in activity_status_rg and is
            // sent under the "lead_status" key.
            int select = activity_status_rg.getCheckedRadioButtonId();
            lead_status_but = (RadioButton) findViewById(select);
            activity_status = String.valueOf(lead_status_but.getText());

            feedback = feedback_et.getText().toString();


            // Validation order: feedback must be non-empty, then a real stage must be chosen. Only
            // when both pass is the request sent, and each failure shows its own warning dialog.
            if (feedback.isEmpty()) {
                new SweetAlertDialog(Complete_Activity.this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("Enter Feedback")
                        .setConfirmText("OK")
                        .show();


            } else if (lead_stage.equals("Select a Lead Stage")){

                new SweetAlertDialog(Complete_Activity.this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("Select Lead Stage")


                        .setConfirmText("OK")
                        .show();

            }


            else {
                activity_send();
            }

        } else {
            new SweetAlertDialog(Complete_Activity.this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("No Internet Connection")
                    .setConfirmText("OK")
                    .show();
        }
    }


    /**
     * Registers this activity as the app-wide connectivity listener on every resume, so callbacks
     * reach the screen currently in front.
     */
    @Override
    protected void onResume() {
        AppController.getInstance().setConnectivityListener(this);
        super.onResume();
    }

    /**
     * Inflates the shared menu and swaps the message item for a custom action view holding an icon
     * and a count badge. The stored count string is parsed as an int, so it must hold a number.
     */
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        menuitem = menu.findItem(R.id.msg);
        MenuItemCompat.setActionView(menuitem, R.layout.notification_count);
        RelativeLayout actionView = (RelativeLayout) MenuItemCompat.getActionView(menuitem);
        img = (ImageView) actionView.findViewById(R.id.image_view);
        tv = (MyTextView) actionView.findViewById(R.id.actionbar_notifcation_textview);
        LogUtils.d("count",new Datavalues(getApplicationContext()).get_set_msg_count());
        updateHotCount(Integer.parseInt(new Datavalues(getApplicationContext()).get_set_msg_count()));
        LogUtils.d("i am here0");
        // A custom action view does not route taps through onOptionsItemSelected, so it needs its
        // own click listener to open the messages screen.
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), Messages_notifications.class);

                startActivity(i);
            }
        });
        return true;
    }


    /**
     * Returns early until onCreateOptionsMenu has bound tv. The badge is hidden at 0, shows "9+"
     * above 9 (for example 12 shows "9+"), and otherwise shows the number itself (for example 4
     * shows "4").
     */
    public void updateHotCount(final int new_hot_number) {
        LogUtils.d("i am here1",String.valueOf(new_hot_number));
        if (tv == null) return;

        // Posts to the UI thread so the method can be called from any thread.
        Complete_Activity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (new_hot_number == 0) {
                    tv.setVisibility(View.INVISIBLE);
                    LogUtils.d("i am here2",String.valueOf(new_hot_number));
                } else {
                    if (new_hot_number > 9) {
                        tv.setVisibility(View.VISIBLE);
                        tv.setText("9+");
                        LogUtils.d("i am here3",String.valueOf(new_hot_number));
                    } else {
                        tv.setVisibility(View.VISIBLE);
                        tv.setText(Integer.toString(new_hot_number));
                        LogUtils.d("i am here3",String.valueOf(new_hot_number));
                    }
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            finish();
        } else if (id == R.id.ratethisapp) {
            RateThisApp.showRateDialog(Complete_Activity.this);
        } else if (id == R.id.panicbell) {
            alertdialog();
        } else if (id == R.id.msg) {

            // Unlike the badge click, this menu path finishes the screen after opening messages.
            startActivity(new Intent(getApplicationContext(), Messages_notifications.class));
            finish();

        } else if (id == R.id.aboutus) {


            AboutUs al = new AboutUs(Complete_Activity.this);
            al.getAlert();
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Shows a panic dialog with a three-second countdown and sends the panic alert only if the
     * user does not dismiss it first. Pressing Dismiss cancels the timer, so onFinish and
     * dv.panic_alert never run.
     */
    public void alertdialog(){
        final SweetAlertDialog sd=new SweetAlertDialog(Complete_Activity.this, SweetAlertDialog.NORMAL_TYPE)
                .setTitleText("Panic Alert")
                .setConfirmText("Dismiss")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        timer.cancel();
                        sDialog.dismissWithAnimation();
                    }
                });
        sd.show();
        // Ticks every 1000 ms over 3000 ms. The seconds shown use integer division, so 2999 ms
        // left displays "00:2".
        timer = new CountDownTimer(3000, 1000) {
            public void onTick(long millisUntilFinished) {
                sd.setContentText("Alert have been send in 00:" + millisUntilFinished / 1000);

            }

            // Runs only if the timer was not cancelled. A JSONException from panic_alert is only
            // printed, and the dialog is still dismissed.
            public void onFinish() {
                try {
                    dv.panic_alert();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                System.out.println("DATA SENT");
                sd.dismissWithAnimation();
            }
        }.start();
    }

    /**
     * Shows pdialog1 as a non-cancellable loading spinner, builds the request body from the fields
     * captured in complete_meeting, and queues a POST to the complete-activity endpoint. Both
     * Volley callbacks end by either reconfiguring or dismissing pdialog1.
     */
    public void activity_send() {


        pdialog1.setTitleText("Loading...");
        pdialog1.showCancelButton(false);
        pdialog1.show();
        pdialog1.setCancelable(false);


        JSONObject params = new JSONObject();


        try {
            // The device id, org code and hash from Datavalues go with every request, together
            // with the current date-time from DateUtils.
            params.put("device_unique_id", dv.getunique_id());
            params.put("org_code", dv.getorg_id());
            params.put("hashvalue", dv.gethash());
            params.put("datetime", new DateUtils().CurrentDateTime());
            params.put("activity_id", pk_id);
            params.put("activity_status", lead_status);
            params.put("lead_stage", lead_stage);

            params.put("lead_status", activity_status);
            params.put("feedback", feedback);
            System.out.println("SEND VALUE:::" + params);
            LogUtils.d("SEND URL:::", new ApiUrl().base_url + new ApiUrl().completeactivity);
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                    new ApiUrl().base_url + new ApiUrl().completeactivity, params,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject testresponse) {

                            LogUtils.d("JSON OBJECT RESPONSE",testresponse.toString());

                            res = testresponse;
                            if(!res.toString().equals("")||!res.toString().equals("null")) {
                                Log.e("Json value.....", "lll " + res.toString());

                                try {
                                    // The server's result comes from a "response_code" string in
                                    // the body, not from the HTTP status. A body without it throws
                                    // and reaches the catch below, which dismisses the dialog.
                                    final String status_code = res.getString("response_code");
                                    LogUtils.d("RESONSE CODE::",status_code);
                                    switch (status_code) {

                                        case "200":
                                            // A 200 response must also contain "lead_id". If it is
                                            // missing, getString throws and the dialog is
                                            // dismissed instead of showing success.
                                            final String lead_id = res.getString("lead_id");
                                            LogUtils.d("response","success");
                                            // Turns the progress dialog into a success dialog, and
                                            // its OK button closes this screen, after opening
                                            // Add_Activity for the lead when key is "call_create".
                                            pdialog1.setTitleText(getResources().getString(R.string.success))
                                                    .setContentText("Activity Completed")
                                                    .setConfirmText("OK")
                                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                        @Override
                                                        public void onClick(SweetAlertDialog sDialog) {
                                                            if (key.equals("call_create")) {
                                                                Intent intent = new Intent(getApplicationContext(), Add_Activity.class);
                                                                Bundle b = new Bundle();
                                                                b.putString("pk_id", lead_id);
                                                                intent.putExtra("lead", b);
                                                                startActivity(intent);
                                                            }
                                                            finish();
                                                        }
                                                    }).changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                                            break;
                                        // 210 leaves the user on this screen with an error dialog,
                                        // so the form can be resubmitted.
                                        case "210":

                                            pdialog1.setTitleText("Oops..")
                                                    .setContentText("Validation Error,Something went wrong")
                                                    .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                            break;
                                        case "203":
                                            System.out.println("Error occured");
                                            // 203 marks the app invalid before showing the error.
                                            // On confirm, the tracker service is stopped if the
                                            // dashboard status is "Punched In", and the user is
                                            // sent to Login.
                                            dv.setAppValidity("invalid");
                                            pdialog1.setTitleText("Alert")
                                                    .setContentText("Your organization is not active,please contact with your administrator")
                                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                        @Override
                                                        public void onClick(SweetAlertDialog sDialog) {

                                                            if(dv.getstatus_dashboard().equals("Punched In"))
                                                            {
                                                                stopService(new Intent(Complete_Activity.this, TrackerService.class));
                                                            }
                                                            Intent intent=new Intent(Complete_Activity.this, Login.class);
                                                            startActivity(intent);
                                                            finish();
                                                        }
                                                    })
                                                    .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                            break;
                                        case "206":
                                            System.out.println("Error occured");
                                            // 206 records the device as removed and then follows
                                            // the same confirm path as 203: stop tracking if
                                            // punched in, open Login, and finish.
                                            dv.setDevicestatus("removed");
                                            pdialog1.setTitleText("Alert")
                                                    .setContentText("Your device removed,please contact with your administrator")
                                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                        @Override
                                                        public void onClick(SweetAlertDialog sDialog) {

                                                            if(dv.getstatus_dashboard().equals("Punched In"))
                                                            {
                                                                stopService(new Intent(Complete_Activity.this, TrackerService.class));
                                                            }
                                                            Intent intent=new Intent(Complete_Activity.this, Login.class);
                                                            startActivity(intent);
                                                            finish();
                                                        }
                                                    })
                                                    .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                            break;


                                        default:
                                            LogUtils.d("Step 1");
                                            // Any other code marks the app valid again and shows a
                                            // generic error.
                                            dv.setAppValidity("valid");
                                            pdialog1.setTitleText("Oops..")
                                                    .setContentText("An Error occurred")
                                                    .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                    }

                                } catch (Exception JSONException) {
                                    pdialog1.dismiss();
                                    LogUtils.d("Step 2");
                                    JSONException.printStackTrace();
                                }
                            }
                            else {
                                pdialog1.dismiss();
                                LogUtils.d("Step 3");

                            }

                        }
                    },
                    new Response.ErrorListener() {
                        // Transport failures never reach onResponse. Each Volley error type is
                        // mapped to a toast message, and then the progress dialog is dismissed so
                        // the screen stays usable for another attempt.
                        @Override
                        public void onErrorResponse(VolleyError error) {

                            VolleyLog.d("error", "Error: " + error.getMessage());
                            Log.e("inside error response", "rchd error response");
                            String toastMessage = null;
                            if (error instanceof NetworkError) {
                                toastMessage = "Cannot connect to Internet...Please check your connection!";
                            } else if (error instanceof ServerError) {
                                toastMessage = "The server could not be found. Please try again after some time!!";
                            } else if (error instanceof AuthFailureError) {
                                toastMessage = "Cannot connect to Internet...Please check your connection!";
                            } else if (error instanceof ParseError) {
                                toastMessage = "Parsing error! Please try again after some time!!";
                            } else if (error instanceof NoConnectionError) {
                                toastMessage = "Cannot connect to Internet...Please check your connection!";
                            } else if (error instanceof TimeoutError) {
                                toastMessage = "Connection TimeOut! Please check your internet connection.";
                            }
                            Toast.makeText(getApplicationContext(), toastMessage, Toast.LENGTH_SHORT).show();
                            pdialog1.dismiss();

                        }
                    });

            // The request runs on the app-wide Volley queue, and its callbacks are delivered on
            // the main thread, so they can update dialogs directly.
            AppController.getInstance().addToRequestQueue(jsonObjectRequest);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.d(String.valueOf(e));
        }

    }


    /**
     * Both dialogs are dismissed before the activity is destroyed, so no dialog window outlives
     * it.
     */
    @Override

    protected void onDestroy() {
        if (pdialog1 != null) {
            pdialog1.dismiss();
        }
        if (no_internet != null) {
            no_internet.dismiss();
        }

        super.onDestroy();

    }


}
