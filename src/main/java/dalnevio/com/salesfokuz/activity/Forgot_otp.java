/*
 * Runs a password-recovery screen that takes an email address, checks it, and posts it to the
 * server's forgot-password endpoint. send_otp is the entry point: it ignores repeated taps, checks
 * the input and the network, and calls forgot_otp only for an address that fits emailPattern.
 * forgot_otp shows a progress dialog, builds the JSON body and queues a Volley request. The
 * response and error listeners then reuse that same dialog (pDialog) to show the result or close
 * it. A success, or the back-to-login link, opens Login and finishes this activity.
 */
package dalnevio.com.salesfokuz.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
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

import org.json.JSONObject;

import dalnevio.com.salesfokuz.R;
import dalnevio.com.salesfokuz.adapter.MyTextView;
import dalnevio.com.salesfokuz.api.ApiUrl;
import dalnevio.com.salesfokuz.manager.AppController;
import dalnevio.com.salesfokuz.manager.Datavalues;
import dalnevio.com.salesfokuz.utils.DateUtils;
import dalnevio.com.salesfokuz.utils.LogUtils;

public class Forgot_otp extends AppCompatActivity {
    MyTextView login;

    EditText emaile_et;
    String email;
    String emailPattern = "[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*\\.[a-zA-Z]+";

    /**
     * Holds the elapsedRealtime of the last accepted tap on send_otp. The initial 0 lets the first
     * tap through once the device has been up for over a second.
     */
    private long mLastClickTime = 0;
    /**
     * Holds the latest server response so the listener can read fields from it.
     */
    JSONObject res;
    /**
     * Created here, and replaced with a fresh instance on each forgot_otp call. The listeners
     * always act on the current instance.
     */
    SweetAlertDialog pDialog;
    Datavalues dv;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.forgot_otp);


        emaile_et=(EditText)findViewById(R.id.input_email);

        dv=new Datavalues(getApplicationContext());

        pDialog = new SweetAlertDialog(this,SweetAlertDialog.PROGRESS_TYPE);

        login=(MyTextView)findViewById(R.id.login_back);

        // Calling finish after starting Login removes this screen from the back stack, so Back
        // does not return here.
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent login = new Intent(Forgot_otp.this.getApplicationContext(),Login.class);
                startActivity(login);
                finish();
            }
        });


    }


    /**
     * Checks run in this order: empty field, then network, then pattern. Only the first failing
     * check gives feedback, so an empty field shows the dialog even when offline.
     */
    public void send_otp(View view) {

        //Forgot password
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        email=emaile_et.getText().toString();

        if(email.isEmpty()){
            SweetAlertDialog sDialog = new SweetAlertDialog(Forgot_otp.this,SweetAlertDialog.WARNING_TYPE);
            sDialog.setCancelable(true);
            sDialog.setCanceledOnTouchOutside(true);
            sDialog.setTitleText("Warning!!");
            sDialog.setContentText("Please enter an email");
            sDialog.show();
        }else if(!dv.isNetworkAvailable(getApplicationContext())){
            SweetAlertDialog sDialog = new SweetAlertDialog(Forgot_otp.this,SweetAlertDialog.WARNING_TYPE);
            sDialog.setCancelable(true);
            sDialog.setCanceledOnTouchOutside(true);
            sDialog.setTitleText("Warning!!");
            sDialog.setContentText("No Internet Conncetion");
            sDialog.show();
        }else if(email.matches(emailPattern)){

            forgot_otp();

        }else
        {
            // An address that fails the pattern gets an inline field error instead of a dialog,
            // and no request is sent.
            emaile_et.setError(getResources().getString(R.string.valid_mail));
        }

    }

    public void forgot_otp(){
        // Progress dialog that stays on screen during the request. The listeners later turn it
        // into the result dialog instead of opening a new one.
        pDialog = new SweetAlertDialog(this,SweetAlertDialog.PROGRESS_TYPE);
        pDialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#1975B2"));
        pDialog.setTitleText("Loading...");
        pDialog.showCancelButton(false);
        pDialog.show();
        // Set after show so Back and outside taps cannot close the loader while the request is
        // pending.
        pDialog.setCancelable(false);
        JSONObject send = new JSONObject();
        try {

            send.put("email",email);
            // The body carries the email and the current date-time from DateUtils, both as JSON
            // string values.
            send.put("datetime",new DateUtils().CurrentDateTime());

            System.out.println("SEND VALUE:::"+send);

            LogUtils.d("SEND URL:::",new ApiUrl().base_url + new ApiUrl().forgetpassword);

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, new ApiUrl().base_url + new ApiUrl().forgetpassword, send,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            LogUtils.d("JSON OBJECT RESPONSE", response.toString());


                            res=response;
                            if(res.toString().equals("") && res.toString().equals("null")){
                                pDialog.dismiss();
                                LogUtils.d("Step 3");

                            }else{
                                Log.e("Json value.....","lll "+res.toString());

                                String resp_code;
                                try {

                                    // Throws if "response_code" is absent. That lands in the catch
                                    // below, which closes the dialog without any message to the
                                    // user.
                                    resp_code = res.getString("response_code");
                                    LogUtils.d("RESONSE CODE::",resp_code);

                                    switch(resp_code){

                                        case "200":
                                            // On code "200", the progress dialog becomes a success
                                            // dialog. Its OK button opens Login and finishes this
                                            // activity. All other codes leave the user on this
                                            // screen.
                                            pDialog.setTitleText(getResources().getString(R.string.success))
                                                    .setContentText("User Credential sent to your Email ID")
                                                    .setConfirmText("OK")

                                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                        @Override
                                                        public void onClick(SweetAlertDialog sweetAlertDialog) {

                                                            Intent login = new Intent(Forgot_otp.this.getApplicationContext(),Login.class);
                                                            startActivity(login);
                                                            finish();
                                                        }
                                                    })

                                                    .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);

                                            break;
                                        case "210":
                                            pDialog.setTitleText("Oops...")
                                                    .setContentText("Validation Error")
                                                    .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                            break;
                                        case "220":
                                            pDialog.setTitleText("Oops...")
                                                    .setContentText("Please try again after some time")
                                                    .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                            break;
                                        case "221":
                                            pDialog.setTitleText("Oops...")
                                                    .setContentText("Could not find the Email ID given")
                                                    .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                            break;
                                        default:

                                            // Any code not listed above marks the app validity as
                                            // "valid" in Datavalues before showing the generic
                                            // error.
                                            dv.setAppValidity("valid");
                                            pDialog.setTitleText("Oops...")
                                                    .setContentText("Something went wrong!")
                                                    .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                            break;
                                    }
                                } catch (Exception e) {
                                    pDialog.dismiss();

                                    LogUtils.d("Step 2");
                                    e.printStackTrace();
                                }
                            }


                        }
                    },
                    new Response.ErrorListener() {



                        // Builds a toast from the Volley error type, then closes the dialog. In
                        // Volley, NoConnectionError extends NetworkError, so the NetworkError
                        // branch catches it first. The NoConnectionError branch therefore does not
                        // pick the message for those errors. A type matching none of the branches
                        // leaves message null.
                        public void onErrorResponse(VolleyError error) {
                            VolleyLog.d("error", "Error: " + error.getMessage());

                            String message = null;
                            Log.e("inside error response", "rchd error response");
                            if (error instanceof NetworkError) {
                                message = "Cannot connect to Internet...Please check your connection!";
                            } else if (error instanceof ServerError) {
                                message = "The server could not be found. Please try again after some time!!";
                            } else if (error instanceof AuthFailureError) {
                                message = "Cannot connect to Internet...Please check your connection!";
                            } else if (error instanceof ParseError) {
                                message = "Parsing error! Please try again after some time!!";
                            } else if (error instanceof NoConnectionError) {
                                message = "Cannot connect to Internet...Please check your connection!";
                            } else if (error instanceof TimeoutError) {
                                message = "Connection TimeOut! Please check your internet connection.";
                            }

                            Toast.makeText(getApplicationContext(),
                                    message, Toast.LENGTH_SHORT).show();

                            pDialog.dismiss();

                        }
                    });

            // Hands the request to the app-wide queue in AppController. The listeners run later,
            // after forgot_otp has returned.
            AppController.getInstance().addToRequestQueue(jsonObjectRequest);
        } catch (Exception e) {
            // Reached if building the JSON body or the request throws before queuing. Closing the
            // dialog here keeps the non-cancelable loader from staying up forever.
            pDialog.dismiss();

            e.printStackTrace();
            LogUtils.d(String.valueOf(e));

        }
    }
}
