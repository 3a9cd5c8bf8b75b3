/*
 * Stores app and user settings as entries in one private SharedPreferences file, which the
 * constructor opens. Each setter writes through a shared editor and calls apply(). Each getter
 * returns a per-key fallback when the entry is unset. The class also checks connectivity and
 * raises a panic alert. When the device is online and a location is available, it POSTs a JSON
 * body through Volley, and response codes 200 and 212 then text the stored emergency numbers. When
 * offline, it texts those numbers directly. The SMS status receivers live in static fields, so
 * each send replaces the pair registered by the previous send, even across instances.
 */
package dalnevio.com.salesfokuz.manager;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.SmsManager;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONException;
import org.json.JSONObject;

import dalnevio.com.salesfokuz.R;
import dalnevio.com.salesfokuz.api.ApiUrl;
import dalnevio.com.salesfokuz.utils.DateUtils;

public class Datavalues {
    /**
     * Every getter reads this one preferences object, so a value written by any setter is visible
     * to the next getter. apply() updates memory at once and writes to disk in the background.
     */
    SharedPreferences sp;
    /**
     * A single editor is created in the constructor and reused by every setter. Each setter puts
     * one key and applies it straight away.
     */
    SharedPreferences.Editor editor;
    /**
     * Used for preferences, system services, toasts and the pending intents. Receivers are
     * registered on its application context instead.
     */
    Context context;
    /**
     * The pending intents and the receiver filters both use these two action strings, so each
     * intent is matched by the receiver built for it.
     */
    String SMS_SENT = "SMS_SENT";
    String SMS_DELIVERED = "SMS_DELIVERED";
    /**
     * These fields are static, so any instance can unregister receivers that another instance
     * registered. They are null until the first send and again after each unregister.
     */
    private static BroadcastReceiver smsSentReceiver, smsDeliveredReceiver;
    /**
     * panic_alert fills these fields before building the request. The offline branch and
     * message_send declare local lat and lon that shadow these fields.
     */
    String orgid, hash, uniqueid, timestamp, lon, lat;



    /**
     * Opens the preferences in MODE_PRIVATE and creates the editor once. Every getter and setter
     * depends on this setup.
     */
    public Datavalues(Context context) {
        this.context = context;

        sp = context.getSharedPreferences("Trinity", Context.MODE_PRIVATE);
        editor = sp.edit();

    }

    /**
     * Unregisters on the application context, the same context the send paths register on. The
     * null checks make the first call a no-op. Nulling both fields afterwards stops a later call
     * from unregistering the same receiver twice, which Android rejects with an
     * IllegalArgumentException.
     */
    private void unregisterSmsReceivers() {
        Context app = context.getApplicationContext();
        if (smsSentReceiver != null) app.unregisterReceiver(smsSentReceiver);
        if (smsDeliveredReceiver != null) app.unregisterReceiver(smsDeliveredReceiver);
        smsSentReceiver = null;
        smsDeliveredReceiver = null;
    }

    /**
     * The dashboard date, time and status are kept as raw strings under "date", "time" and
     * "status". Each of them reads back as "" when unset.
     */
    public void setdate_dashboard(String value) {
        editor.putString("date", value);
        editor.apply();
    }

    public String getdate_dashboard() {
        return sp.getString("date", "");

    }

    public void settime_dashboard(String value) {
        editor.putString("time", value);
        editor.apply();
    }

    public String gettime_dashboard() {
        return sp.getString("time", "");

    }

    /**
     * Unset reads as "0". The value is whatever string setMockLoc last stored.
     */
    public String getMockLocation() {
        return sp.getString("mockLoc", "0");
    }

    public void setMockLoc(String value) {
        editor.putString("mockLoc", value);
        editor.apply();
    }

    /**
     * Coordinates are stored as strings. Both getLongitude and getLatitude fall back to "0.0",
     * which is the same text String.valueOf(0.0) produces.
     */
    public void setLongitude(String value) {
        editor.putString("longitude", value);
        editor.apply();
    }

    public String getLongitude() {
        return sp.getString("longitude", "0.0");

    }


    public void setLatitude(String value) {
        editor.putString("latitude", value);
        editor.apply();
    }

    public String getLatitude() {
        return sp.getString("latitude", "0.0");

    }

    /**
     * Writes the same "latitude" entry as setLatitude, so either setter overwrites the other's
     * value.
     */
    public void setDummyLatitude(String value) {
        editor.putString("latitude", value);
        editor.apply();
    }

    /**
     * Reads the "latitude" entry. Only the fallback differs from getLatitude: "3" here, "0.0"
     * there.
     */
    public String getDummyLatitude() {
        return sp.getString("latitude", "3");

    }

    /**
     * An install that never stored a validity reads as "valid".
     */
    public void setAppValidity(String value) {
        editor.putString("validity", value);
        editor.apply();
    }

    public String gettAppValidity() {
        return sp.getString("validity", "valid");

    }

    public void setstatus_dashboard(String value) {
        editor.putString("status", value);
        editor.apply();
    }

    public String getstatus_dashboard() {
        return sp.getString("status", "");

    }

    /**
     * Stored under "hash_trinity". gethash returns that same key text when unset, and panic_alert
     * sends it as-is in that case.
     */
    public void hashvalue(String hash) {
        editor.putString("hash_trinity", hash);
        editor.apply();
    }

    /**
     * The three emergency numbers live under "number1", "number2" and "number3". The SMS code
     * reads these keys directly rather than through getnum1 to getnum3.
     */
    public void num1(String num1) {
        editor.putString("number1", num1);
        editor.apply();
    }

    public void num2(String num2) {
        editor.putString("number2", num2);
        editor.apply();
    }

    public void num3(String num3) {
        editor.putString("number3", num3);
        editor.apply();
    }

    /**
     * An unset photo string reads as "no_value", as does an unset id.
     */
    public void photostring(String string) {
        editor.putString("photostring", string);
        editor.apply();
    }

    public String getphotostring() {

        return sp.getString("photostring", "no_value");

    }

    public void setid(String id) {
        editor.putString("_id", id);
        editor.apply();
    }

    public String getid() {

        return sp.getString("_id", "no_value");

    }

    /**
     * The int is stored as its decimal string, so 5 becomes "5". getdisplay_size returns a string
     * that callers must parse, with "4" when unset.
     */
    public void displaysize(int size) {
        editor.putString("display_size", String.valueOf(size));
        editor.apply();
    }

    /**
     * An unset path reads as the literal "path".
     */
    public void path(String path) {
        editor.putString("path", path);
        editor.apply();
    }

    public String getpath() {

        return sp.getString("path", "path");

    }

    public String getdisplay_size() {
        return sp.getString("display_size", "4");
    }

    public String gethash() {
        return sp.getString("hash_trinity", "hash_trinity");
    }

    public String getnum1() {
        // These getters return null, not "", for a number that was never stored. The SMS code
        // reads the numbers with an empty default instead.
        return sp.getString("number1", null);
    }

    public String getnum2() {
        return sp.getString("number2", null);
    }

    public String getnum3() {
        return sp.getString("number3", null);
    }

    /**
     * The argument is stored under "orgid". getorg_id falls back to "orgid", the same text as the
     * key.
     */
    public void org_id(String hash) {
        editor.putString("orgid", hash);
        editor.apply();
    }

    /**
     * This fallback goes straight into the panic request's org_code when no value was stored. The
     * same holds for the unique id and hash fallbacks.
     */
    public String getorg_id() {
        return sp.getString("orgid", "orgid");
    }

    /**
     * Stored under "unique". getunique_id falls back to the key text "unique".
     */
    public void unique_id(String hash) {
        editor.putString("unique", hash);
        editor.apply();
    }

    public String getunique_id() {
        return sp.getString("unique", "unique");
    }

    /**
     * Name, email, position, uninstall code, phone and gcm all fall back to their own key text. A
     * caller therefore cannot tell an unset value from a stored one equal to that text.
     */
    public void setname(String name) {
        editor.putString("name", name);
        editor.apply();
    }

    /**
     * The SMS messages embed this value, so an unset name shows up in the text as "name".
     */
    public String getname() {
        return sp.getString("name", "name");
    }

    public void setemail(String email) {
        editor.putString("email", email);
        editor.apply();
    }

    public String getemail() {
        return sp.getString("email", "email");
    }

    public void setposition(String position) {
        editor.putString("position", position);
        editor.apply();
    }

    public String getposition() {
        return sp.getString("position", "position");
    }

    public void setun_code(String code) {
        editor.putString("uninstall", code);
        editor.apply();
    }

    public String getun_code() {
        return sp.getString("uninstall", "uninstall");
    }


    public void setph_no(String phone) {
        editor.putString("phone", phone);
        editor.apply();
    }

    public String getph_no() {
        return sp.getString("phone", "phone");
    }

    public void setgcmid(String gcm) {
        editor.putString("gcm", gcm);
        editor.apply();
    }

    public String getgcmid() {
        return sp.getString("gcm", "gcm");
    }

    /**
     * Walks every network entry. SUSPENDED entries are skipped and the first CONNECTED entry
     * returns true.
     */
    public boolean isNetworkAvailable(Context context) {
        // getSystemService can return null here. The check below then sends control straight to
        // the final return false.
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    Log.w("INTERNET:", String.valueOf(i));
                    // A SUSPENDED entry does not end the loop. For example, with mobile SUSPENDED
                    // and Wi-Fi CONNECTED, the second entry returns true.
                    if (info[i].getState() == NetworkInfo.State.SUSPENDED) {
                        continue;
                    } else {

                        // Entries in any other state, such as CONNECTING or DISCONNECTED, also
                        // fall through to the next entry.
                        if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                            Log.w("INTERNET:", "connected!");
                            return true;
                        }
                    }
                }
            }
        }
        // Reached when there is no ConnectivityManager, no entries, or no entry is connected.
        return false;
    }

    /**
     * Stored as an int with getInt and putInt, unlike the string entries. It reads as 0 until
     * setNotifyID is first called.
     */
    public int getNotifyID() {
        return sp.getInt("notify", 0);
    }

    public void setNotifyID(int value) {
        editor.putInt("notify", value);
        editor.apply();
    }

    /**
     * An unset device status reads as "removed".
     */
    public String getDevicestatus() {
        return sp.getString("devicestatus", "removed");
    }

    public void setDevicestatus(String value) {
        editor.putString("devicestatus", value);
        editor.apply();
    }

    /**
     * An unset punch status reads as "PunchedOut".
     */
    public String getPunchStatus() {
        return sp.getString("punch", "PunchedOut");
    }

    public void setPunchStatus(String value) {
        editor.putString("punch", value);
        editor.apply();
    }

    /**
     * Reads and writes the same "punch" entry as getPunchStatus and setPunchStatus, so both pairs
     * see one shared value.
     */
    public String getMeetingPunchStatus() {
        return sp.getString("punch", "PunchedOut");
    }

    public void setMeetingPunchStatus(String value) {
        editor.putString("punch", value);
        editor.apply();
    }

    /**
     * Only value is written, under "versionName". getAppVersionName returns "0" when unset, and
     * the version code works the same way under "versionCode".
     */
    public void setAppVersionName(String token, String value) {
        editor.putString("versionName", value);
        editor.apply();
    }

    public String getAppVersionName() {
        return sp.getString("versionName", "0");
    }

    public void setAppVersionCode(String token, String value) {
        editor.putString("versionCode", value);
        editor.apply();
    }

    public String getAppVersionCode() {
        return sp.getString("versionCode", "0");
    }

    /**
     * Every entry from here through the activity status falls back to "" when unset.
     */
    public void setrestrict(String date) {
        editor.putString("restrict", date);
        editor.apply();
    }

    public String getrestrict() {
        return sp.getString("restrict", "");
    }

    public void settracking(String tracking) {
        editor.putString("tracking", tracking);
        editor.apply();
    }

    public String gettracking() {
        return sp.getString("tracking", "");
    }

    public void setcurrency(String currency) {
        editor.putString("currency", currency);
        editor.apply();
    }

    public String getcurrency() {
        return sp.getString("currency", "");
    }

    /**
     * Stored under the key "type", not a key containing "target".
     */
    public void setTarget_type(String target_type) {
        editor.putString("type", target_type);
        editor.apply();
    }

    public String getTarget_type() {
        return sp.getString("type", "");
    }

    public void setleave(String leave) {
        editor.putString("leave", leave);
        editor.apply();
    }

    public String getleave() {
        return sp.getString("leave", "");
    }

    public void setexpense(String expense) {
        editor.putString("expense", expense);
        editor.apply();
    }

    public String getexpense() {
        return sp.getString("expense", "");
    }

    public void set_fromdate(String fromdate) {
        editor.putString("from_date", fromdate);
        editor.apply();
    }

    public String get_fromdate() {
        return sp.getString("from_date", "");
    }

    public void set_todate(String todate) {
        editor.putString("to_date", todate);
        editor.apply();
    }

    public String get_todate() {
        return sp.getString("to_date", "");
    }

    public void set_title(String title) {
        editor.putString("title", title);
        editor.apply();
    }

    public String get_title() {
        return sp.getString("title", "");
    }


    public void set_leadstage(String leadstage) {
        editor.putString("lead_stage", leadstage);
        editor.apply();
    }

    public String get_leadstage() {
        return sp.getString("lead_stage", "");
    }

    public void set_leadstatus(String leadstatus) {
        editor.putString("lead_status", leadstatus);
        editor.apply();
    }

    public String get_leadstatus() {
        return sp.getString("lead_status", "");
    }

    public void set_act_type(String actType) {
        editor.putString("act_type", actType);
        editor.apply();
    }

    public String get_act_type() {
        return sp.getString("act_type", "");
    }

    public void set_act_status(String actStatus) {
        editor.putString("act_status", actStatus);
        editor.apply();
    }

    public String get_act_status() {
        return sp.getString("act_status", "");
    }


    /**
     * Stored under "set_msg_count" and read back by get_set_msg_count, which returns "0" when
     * unset.
     */
    public void set_msg_count(String msg_count) {
        editor.putString("set_msg_count", msg_count);
        editor.apply();
    }

    public String get_set_msg_count() {
        return sp.getString("set_msg_count", "0");
    }

    /**
     * Stored under "value" and read by get_positionvalue, which returns "0" when unset.
     */
    public void set_positionvalue(String posvalue) {
        editor.putString("value", posvalue);
        editor.apply();
    }

    public String get_positionvalue() {
        return sp.getString("value", "0");
    }

    /**
     * Call panic_alert api
     *
     * @throws JSONException
     */

    public void panic_alert() throws JSONException {
        // This branch decides the path. With a connected network the server is contacted, and
        // texts go out only after its reply. Without one, texts are sent directly and no request
        // is made.
        if (isNetworkAvailable(context)) {

            // The credentials come from preferences. Unset entries are sent as their key-name
            // fallbacks.
            orgid = getorg_id();
            hash = gethash();
            uniqueid = getunique_id();
            timestamp = (new DateUtils()).getTimeStapp();
            // If no location can be obtained while online, only the GPS toast is shown. Neither
            // the request nor any SMS is sent.
            if (new LocationTracker(context).canGetLocation()) {

                // Each coordinate is read through a fresh LocationTracker instance and turned into
                // text with Double.toString.
                lat = Double.toString(new LocationTracker(context).getLatitude());
                lon = Double.toString(new LocationTracker(context).getLongitude());
                System.out.println("Latitude:::" + lat + "Longitude::" + lon);
                // The body carries the org code, hash, device id, timestamp, both coordinates as
                // strings, and the current date-time.
                JSONObject object = new JSONObject();
                object.put("org_code", orgid);
                object.put("hashvalue", hash);
                object.put("device_unique_id", uniqueid);
                object.put("timestamp", timestamp);
                object.put("longitude", lon);
                object.put("latitude", lat);
                object.put("datetime", new DateUtils().CurrentDateTime());
                System.out.println("JSON: " + object);
                System.out.println("Org_id" + orgid + "Hash" + hash + "Unique" + uniqueid);
                // POSTs to base_url followed by panic_url. Volley calls the listeners below later,
                // after panic_alert has returned.
                JsonObjectRequest jsonobj = new JsonObjectRequest(Request.Method.POST, new ApiUrl().base_url + new ApiUrl().panic_url, object,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                try {
                                    // getString coerces a numeric value, so a reply of 200 matches
                                    // "200". A missing response_code throws the JSONException
                                    // caught below, which shows no toast and sends no SMS.
                                    String response_code = response.getString("response_code");
                                    Log.e("response_code", "response_code" + response_code);
                                    System.out.println("Exception  1 onsuccess" + response.toString());
                                    // On "200" the alert-sent toast is shown and the contacts are
                                    // texted. On "212" the location toast is shown and the
                                    // contacts are still texted. On "210" a toast is shown and
                                    // nothing is texted. Any other code shows the not-sent toast.
                                    switch (response_code) {
                                        case "200":
                                            Toast.makeText(context, R.string.alert_send, Toast.LENGTH_SHORT).show();
                                            message_send();

                                            break;
                                        case "210":
                                            Toast.makeText(context, "Something went wrong", Toast.LENGTH_SHORT).show();

                                            break;
                                        case "212":
                                            Toast.makeText(context, "Cannot access your Longitude & Latitude", Toast.LENGTH_SHORT).show();
                                            message_send();

                                            break;
                                        default:
                                            Toast.makeText(context, R.string.alert_not_send, Toast.LENGTH_SHORT).show();
                                            break;
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        },
                        new Response.ErrorListener() {


                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // A network or HTTP failure only shows a toast. There is no SMS
                                // fallback on this path.
                                VolleyLog.d("error", "Error: " + error.getMessage());
                                Log.e("inside error response", "rchd error response");

                                Toast.makeText(context, "An error occured. Please try again", Toast.LENGTH_SHORT).show();


                            }
                        });
                Log.e("Login request", "jsont " + jsonobj);
                // The request is queued on the shared AppController instance. The response arrives
                // asynchronously.
                AppController.getInstance().addToRequestQueue(jsonobj);


            } else {
                Toast.makeText(context, "Please enable Gps ", Toast.LENGTH_SHORT).show();
            }
        } else {
            // The "" defaults keep the isEmpty checks below from meeting null.
            String number1 = sp.getString("number1", "");
            String number2 = sp.getString("number2", "");
            String number3 = sp.getString("number3", "");
            // These locals shadow the fields. String.valueOf gives "0.0" for a zero coordinate,
            // which the check below tests for.
            String lat = String.valueOf(new LocationTracker(context).getLatitude());
            String lon = String.valueOf(new LocationTracker(context).getLongitude());
            String appName = context.getResources().getString(R.string.app_name);
            String message;
            // Either coordinate being exactly zero drops the location from the text. For example,
            // latitude 12.5 with longitude 0.0 produces the "cannot access location" message.
            if (lat.equals("0.0") || lon.equals("0.0")) {
                message = "Message from " + appName + ":" + getname() + " needs attention, but cannot access location";
            } else
                message = "Message from " + appName + ":" + getname() + " needs attention, Latitude: " + lat + ", Longitude: " + lon;

            System.out.println("NUMBER1" + number1);
            System.out.println("Number2" + number2);
            System.out.println("Number3" + number3);
            System.out.println("LATITUDE FOR OFLINE:::" + new LocationTracker(context).getLatitude());
            System.out.println("LONGITUDE FOR OFLINE:::" + new LocationTracker(context).getLongitude());
            System.out.println("Message" + message);

            // The try catches any exception from building or sending the texts, such as a
            // SecurityException when the SMS permission is absent, and turns it into a toast.
            try {
                // All three must be empty to show the no-contacts toast. An unset number reads as
                // empty.
                if (number1.isEmpty() && number2.isEmpty() && number3.isEmpty()) {

                    Toast.makeText(context, "Sorry, No emergency contact number is assigned by your organization", Toast.LENGTH_SHORT).show();

                } else {
                    PendingIntent sentPI;

                    // Both calls use request code 0 and fixed actions, so getBroadcast returns the
                    // same PendingIntent each time. That intent is shared by all three messages,
                    // and a result broadcast cannot tell which number it came from.
                    sentPI = PendingIntent.getBroadcast(context, 0, new Intent(SMS_SENT), 0);
                    PendingIntent deliveredPI = PendingIntent.getBroadcast(context, 0, new Intent(SMS_DELIVERED), 0);
                    SmsManager smsmanager = SmsManager.getDefault();


                    // Each number is checked and sent on its own. For example, with only number2
                    // stored, one SMS is sent and one sent-result toast follows.
                    if (number1.isEmpty()) {
                        System.out.println("Number 1 is null");
                    } else {
                        smsmanager.sendTextMessage(number1, null, message, sentPI, deliveredPI);

                    }
                    if (number2.isEmpty()) {
                        System.out.println("Number 2 is null");
                    } else {
                        smsmanager.sendTextMessage(number2, null, message, sentPI, deliveredPI);

                    }
                    if (number3.isEmpty()) {
                        System.out.println("Number 2 is null");
                    } else {
                        smsmanager.sendTextMessage(number3, null, message, sentPI, deliveredPI);

                    }

                    // Receivers are registered after sending and on every call, replacing those
                    // from the previous call.
                    unregisterSmsReceivers();
                    // The new receiver goes into the static field while it is registered, so the
                    // next call's unregisterSmsReceivers can remove it.
                    context.getApplicationContext().registerReceiver(smsSentReceiver = new BroadcastReceiver() {

                        @Override
                        public void onReceive(Context context, Intent intent) {
                            // RESULT_OK shows the success toast, and each listed error code shows
                            // a failure toast. Any other result code shows nothing.
                            switch (getResultCode()) {
                                case Activity.RESULT_OK:
                                    System.out.println("Success");
                                    Toast.makeText(context, "SMS sent successfully", Toast.LENGTH_SHORT).show();
                                    break;
                                case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                                    System.out.println("GENERIC_FAILURE");
                                    Toast.makeText(context, R.string.sms_sending_failed, Toast.LENGTH_SHORT).show();
                                    break;
                                case SmsManager.RESULT_ERROR_RADIO_OFF:
                                    System.out.println("RESULT_ERROR_RADIO_OFF");
                                    Toast.makeText(context, "Alert sending failed", Toast.LENGTH_SHORT).show();
                                    break;
                                case SmsManager.RESULT_ERROR_NULL_PDU:
                                    System.out.println("RESULT_ERROR_NULL_PDU");
                                    Toast.makeText(context, "Alert sending failed", Toast.LENGTH_SHORT).show();
                                    break;
                                case SmsManager.RESULT_ERROR_NO_SERVICE:
                                    System.out.println("RESULT_ERROR_NO_SERVICE");
                                    Toast.makeText(context, "Alert sending failed", Toast.LENGTH_SHORT).show();
                                    break;
                            }

                        }
                    }, new IntentFilter(SMS_SENT));

                    //---when the SMS has been delivered---
                    context.getApplicationContext().registerReceiver(smsDeliveredReceiver = new BroadcastReceiver() {
                        @Override
                        public void onReceive(Context context, Intent intent) {
                            // Only RESULT_OK and RESULT_CANCELED produce a toast. The delivered
                            // receiver gets one broadcast per message that reports delivery.
                            switch (getResultCode()) {
                                case Activity.RESULT_OK:
                                    System.out.println("RESULT_OK");
                                    Toast.makeText(context, "SMS delivered", Toast.LENGTH_SHORT).show();
                                    break;
                                case Activity.RESULT_CANCELED:
                                    System.out.println("RESULT_CANCELED");
                                    Toast.makeText(context, "SMS not delivered", Toast.LENGTH_SHORT).show();
                                    break;
                            }
                        }
                    }, new IntentFilter(SMS_DELIVERED));

                }
            } catch (Exception e) {
                // A failure here may leave earlier numbers already texted, because the sends are
                // not rolled back.
                e.printStackTrace();
                System.out.println("CANNOT SEND SMS MESSAGE:::SOMETHING WENT WRONG!!");
                Toast.makeText(context, "Something went wrong", Toast.LENGTH_SHORT).show();
            }

        }


    }

    /**
     * Send SMS
     */
    private void message_send() {
        // Runs from the server reply for codes 200 and 212, so the numbers and location are read
        // when the reply arrives, not when the request was built.
        String number1 = sp.getString("number1", "");
        String number2 = sp.getString("number2", "");
        String number3 = sp.getString("number3", "");
        String lat = String.valueOf(new LocationTracker(context).getLatitude());
        String lon = String.valueOf(new LocationTracker(context).getLongitude());
        String appName = context.getResources().getString(R.string.app_name);
        String message;
        // The same zero test and message format as the offline branch. A zero latitude or
        // longitude drops the coordinates from the text.
        if (lat.equals("0.0") || lon.equals("0.0")) {
            message = "Message from " + appName + ":" + getname() + " needs attention, but cannot access location";
        } else
            message = "Message from " + appName + ":" + getname() + " needs attention, Latitude: " + lat + ", Longitude: " + lon;
        System.out.println("NUMBER1" + number1);
        System.out.println("Number2" + number2);
        System.out.println("Number3" + number3);
        System.out.println("LATITUDE FOR OFLINE:::" + new LocationTracker(context).getLatitude());
        System.out.println("LONGITUDE FOR OFLINE:::" + new LocationTracker(context).getLongitude());
        System.out.println("Message" + message);
        // An empty number is skipped. The no-contacts toast appears only when all three numbers
        // are empty.
        try {
            // A never-stored number reads as empty and is skipped.
            if ((number1.isEmpty()) && (number2.isEmpty()) && (number3.isEmpty())) {

                Toast.makeText(context, "Sorry, No emergency contact number is assigned by your organization", Toast.LENGTH_SHORT).show();

            } else {
                PendingIntent sentPI;

                // As in panic_alert, both pending intents are shared by every message sent in this
                // call.
                sentPI = PendingIntent.getBroadcast(context, 0, new Intent(SMS_SENT), 0);
                PendingIntent deliveredPI = PendingIntent.getBroadcast(context, 0, new Intent(SMS_DELIVERED), 0);
                SmsManager smsmanager = SmsManager.getDefault();

                if (number1.isEmpty()) {
                    System.out.println("Number 1 is null");
                } else {
                    smsmanager.sendTextMessage(number1, null, message, sentPI, deliveredPI);

                }
                if (number2.isEmpty()) {
                    System.out.println("Number 2 is null");
                } else {
                    smsmanager.sendTextMessage(number2, null, message, sentPI, deliveredPI);

                }
                if (number3.isEmpty()) {
                    System.out.println("Number 2 is null");
                } else {
                    smsmanager.sendTextMessage(number3, null, message, sentPI, deliveredPI);

                }

                // Replaces the receivers registered by the previous call.
                unregisterSmsReceivers();
                // Registration happens after the sends, through the same static field and
                // application context as panic_alert. A later call from either method therefore
                // replaces this pair.
                context.getApplicationContext().registerReceiver(smsSentReceiver = new BroadcastReceiver() {

                    @Override
                    public void onReceive(Context context, Intent intent) {
                        switch (getResultCode()) {
                            case Activity.RESULT_OK:
                                System.out.println("Success");
                                Toast.makeText(context, "SMS sent successfully", Toast.LENGTH_SHORT).show();
                                break;
                            case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                                System.out.println("GENERIC_FAILURE");
                                // This failure toast uses literal text, while panic_alert's
                                // receiver uses the sms_sending_failed resource for the same code.
                                Toast.makeText(context, "Sms Sending Failed", Toast.LENGTH_SHORT).show();
                                break;
                            case SmsManager.RESULT_ERROR_RADIO_OFF:
                                System.out.println("RESULT_ERROR_RADIO_OFF");
                                Toast.makeText(context, "Alert sending failed", Toast.LENGTH_SHORT).show();
                                break;
                            case SmsManager.RESULT_ERROR_NULL_PDU:
                                System.out.println("RESULT_ERROR_NULL_PDU");
                                Toast.makeText(context, "Alert sending failed", Toast.LENGTH_SHORT).show();
                                break;
                            case SmsManager.RESULT_ERROR_NO_SERVICE:
                                System.out.println("RESULT_ERROR_NO_SERVICE");
                                Toast.makeText(context, "Alert sending failed", Toast.LENGTH_SHORT).show();
                                break;
                        }

                    }
                }, new IntentFilter(SMS_SENT));
//---when the SMS has been delivered---
                context.getApplicationContext().registerReceiver(smsDeliveredReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        switch (getResultCode()) {
                            case Activity.RESULT_OK:
                                System.out.println("RESULT_OK");
                                Toast.makeText(context, "SMS delivered", Toast.LENGTH_SHORT).show();
                                break;
                            case Activity.RESULT_CANCELED:
                                System.out.println("RESULT_CANCELED");
                                Toast.makeText(context, "SMS not delivered", Toast.LENGTH_SHORT).show();
                                break;
                        }
                    }
                }, new IntentFilter(SMS_DELIVERED));

            }
        } catch (Exception e) {
            // Any exception while sending is logged and shown as a generic toast. Numbers already
            // texted stay sent.
            e.printStackTrace();
            System.out.println("CANNOT SEND SMS MESSAGE:::SOMETHING WENT WRONG!!");
            Toast.makeText(context, "Something went wrong", Toast.LENGTH_SHORT).show();
        }

    }
}
