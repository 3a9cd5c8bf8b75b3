/*
 * Shows and edits the signed-in user's profile. On create, and on pull-to-refresh, DisplayProfile
 * posts the stored credentials to the profile endpoint. Its background step downloads the profile
 * picture into external storage; its UI step fills name, phone, email, leave count, target and a
 * twelve-month line chart. The edit menu item unlocks the fields, and pro_send validates them and
 * posts them through SendData as a multipart form. A picture part is attached only when
 * prof_img_status is "true", which happens after a photo is captured or cropped through the
 * permission check, picker dialog, onActivityResult and onCaptureImageResult. Fields such as name,
 * phno, path, file and prof_img_status carry state between these steps, so the order in which they
 * are set matters.
 */
package dalnevio.com.salesfokuz.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TypefaceSpan;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.siyamed.shapeimageview.RoundedImageView;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import dalnevio.com.salesfokuz.Database.DatabaseHandler;
import dalnevio.com.salesfokuz.MainActivity;
import dalnevio.com.salesfokuz.R;
import dalnevio.com.salesfokuz.ServiceHandler.ServiceHandler;
import dalnevio.com.salesfokuz.adapter.MyTextView;
import dalnevio.com.salesfokuz.api.ApiUrl;
import dalnevio.com.salesfokuz.manager.AboutUs;
import dalnevio.com.salesfokuz.manager.AppController;
import dalnevio.com.salesfokuz.manager.Datavalues;
import dalnevio.com.salesfokuz.manager.FileExtenstionCheck;
import dalnevio.com.salesfokuz.manager.FileResize;
import dalnevio.com.salesfokuz.manager.TextDrawable;
import dalnevio.com.salesfokuz.receiver.ConnectivityReceiver;
import dalnevio.com.salesfokuz.services.OfflineDB;
import dalnevio.com.salesfokuz.services.TrackerService;
import dalnevio.com.salesfokuz.utils.DateUtils;
import dalnevio.com.salesfokuz.utils.LogUtils;
import dalnevio.com.salesfokuz.utils.RateThisApp;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;

public class Profile extends AppCompatActivity implements DialogInterface.OnClickListener,
        ConnectivityReceiver.ConnectivityReceiverListener {
    /**
     * Holds the name last typed or received. pro_send sets it on the UI thread and
     * SendData.doInBackground reads it later on a worker thread. propic also uses its first letter
     * for the letter avatar.
     */
    String name;
    RoundedImageView rimg;
    RelativeLayout relative;
    /**
     * The server's "path" value. A non-empty value makes doInBackground download the picture and
     * makes onPostExecute decode the local copy held in file.
     */
    String disp_image;
    /**
     * orgid, hash, uniqueid and timestamp are filled from Datavalues and DateUtils at the start of
     * DisplayProfile.doInBackground, just before being sent as form parameters.
     */
    String orgid;
    String hash;
    String uniqueid;
    String timestamp;
    String prof_leave;
    String prof_targets;
    String email;
    String phno;
    EditText name_et;
    EditText phno_et;
    File profpic;
    /**
     * Local file for the server's picture, assigned in doInBackground only after the name passes
     * isInsideDirectory. onPostExecute decodes it whenever the response has a non-empty "path", so
     * it relies on that earlier assignment.
     */
    File file;
    MyTextView email_txt;
    MyTextView leave_txt;
    MyTextView target_txt;
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Maps month number (1 to 12) to the achieved value from the "yearly" array. A later entry for
     * the same month overwrites an earlier one.
     */
    HashMap<Integer, Integer> hm;
    /**
     * A single progress dialog, reused across loads. DisplayProfile either dismisses it on success
     * or turns it into an error dialog with changeAlertType.
     */
    SweetAlertDialog pDialog;
    Datavalues dv;
    DatabaseHandler db;
    private Activity activity;
    public Profile() {
    }

    /**
     * generateLineData reads exactly this many values from the list it is given, so that list must
     * hold at least twelve entries.
     */
    private final int itemcount = 12;
    /**
     * One value per month is appended in January-to-December order each time a 200 response is
     * handled. generateLineData only reads the first twelve.
     */
    private final ArrayList<Integer> yData = new ArrayList<>();
    /**
     * Labels for chart x values 0 to 11. The axis formatter indexes into this array.
     */
    protected String[] mMonths = new String[]{
            "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"
    };
    /**
     * Copied into path when a selected file fails the extension check, so a later upload has no
     * path to read.
     */
    String check_empty = "";
    /**
     * Picture state sent as file_status. It is "true" after a new picture is captured or cropped,
     * "exist" when the server already has one, and "false" after removal or when the letter avatar
     * is drawn. Only "true" makes SendData attach the file at path.
     */
    String prof_img_status = "false";
    /**
     * Absolute path of the picture most recently written by this activity. SendData wraps it in a
     * FileBody when prof_img_status is "true".
     */
    String path = "";
    /**
     * Set to "yes" only inside the download step, after the output file has been opened.
     */
    String file_check = "no";
    /**
     * Request code for the storage-permission request. onRequestPermissionsResult switches on it.
     */
    private static final int PERMISSION_REQUEST_CODE = 2;
    /**
     * Builds a dialog with a single OK button wired to okListener. No negative button is set, so
     * BUTTON_POSITIVE is the only button result that can reach onClick.
     */
    private static void showMessageOKCancel(String message, Activity activity, DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancleListener) {
        new android.app.AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .create()
                .show();
    }

    /**
     * Sub-directory of external storage used for downloaded and captured pictures. It is also the
     * base that isInsideDirectory confines server file names to.
     */
    String IMAGE_DIRECTORY_NAME = "SalezFokuz";
    /**
     * Request codes compared in onActivityResult. They must stay distinct from each other and from
     * PERMISSION_REQUEST_CODE's usage path.
     */
    int REQUEST_CAMERA = 0;
    int SELECT_FILE = 1;
    int GALLERY_INTENT_CALLED = 5;
    int GALLERY_KITKAT_INTENT_CALLED = 6;
    int RESULT_CROP = 7;

    String decodephoto;
    /**
     * String flag, "true" or "false", updated whenever the picture is removed, replaced by the
     * letter avatar, or replaced by a new image.
     */
    String fileremove;
    String filename;

    FloatingActionButton fab;

    /**
     * Countdown created in alertdialog. The Dismiss button cancels it so onFinish never sends the
     * alert. The dialog is shown before the timer is built, but both happen in one UI-thread call,
     * so a click cannot arrive while timer is still unset.
     */
    CountDownTimer timer;

    File imageFile;

    /**
     * count receives the byte count of each read in the download loop. ed_count counts taps on the
     * edit menu item: an odd value means edit mode is on.
     */
    int count = 0, ed_count = 0;

    // months 1..12 used as keys for the yearly graph
    Integer[] month = new Integer[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12};

    /**
     * resmapping must run before the listeners and the first load, because it creates dv, pDialog
     * and mSwipeRefreshLayout that they use. Without network the profile is not fetched and only
     * the cached avatar from resmapping is shown.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile);
        SpannableString s = new SpannableString("Profile");
        s.setSpan(new TypefaceSpan("fonts/Aleo_Light.otf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(s);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // Kept so requestPermission can pass it to the static showMessageOKCancel.
        activity=this;
        resmapping();
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.Rejected, R.color.Approved);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mSwipeRefreshLayout.setRefreshing(false);
                // Pull-to-refresh reloads only when Datavalues reports a network. The same task
                // class and progress dialog are used as for the first load.
                if (dv.isNetworkAvailable(Profile.this)) {
                    pDialog.setTitleText("Loading...");
                    pDialog.show();
                    // Non-cancelable, so the dialog stays up until DisplayProfile.onPostExecute
                    // dismisses it or turns it into an error.
                    pDialog.setCancelable(false);
                    new DisplayProfile().execute();

                }

            }
        });
        if (dv.isNetworkAvailable(Profile.this)) {
            pDialog.setTitleText("Loading...");
            pDialog.show();
            pDialog.setCancelable(false);
            new DisplayProfile().execute();

        }

        // rimg starts disabled in resmapping, so this click only fires after the edit menu item
        // enables it.
        rimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photo();
            }
        });
    }

    private CombinedChart mChart;

    /**
     * Binds views and creates helpers, then puts the screen into read-only mode with the content
     * hidden and shows a cached avatar. It must run before anything touches dv, db, pDialog or
     * no_internet.
     */
    public void resmapping() {
        rimg = (RoundedImageView) findViewById(R.id.pro_pic);
        name_et = (EditText) findViewById(R.id.joe_edittext);
        phno_et = (EditText) findViewById(R.id.ph_no_et);
        mChart = (CombinedChart) findViewById(R.id.chart1);

        email_txt = (MyTextView) findViewById(R.id.mail_id_txt);
        leave_txt = (MyTextView) findViewById(R.id.leave_txt);
        target_txt = (MyTextView) findViewById(R.id.target_txt);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_profile);
        relative = (RelativeLayout) findViewById(R.id.relative_profile);
        // The profile body stays hidden until DisplayProfile receives a 200 response.
        relative.setVisibility(View.GONE);
        fab = (FloatingActionButton) findViewById(R.id.fab_pro);
        hm = new HashMap<Integer, Integer>();
        db = new DatabaseHandler(getApplicationContext());
        // Picture, name and phone start locked. The edit menu toggle in onOptionsItemSelected
        // enables them together with the save button.
        rimg.setEnabled(false);
        rimg.setClickable(false);
        name_et.setEnabled(false);
        name_et.setClickable(false);
        phno_et.setClickable(false);
        phno_et.setEnabled(false);
        dv = new Datavalues(getApplicationContext());
        //progress bar
        pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#1975B2"));
        // no_internet is null on the first call. If resmapping runs again, the old warning is
        // dismissed before being replaced.
        if (no_internet != null) {
            no_internet.dismiss();
        }
        no_internet = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
        // An empty stored path draws the letter avatar. The photostring check below can then
        // override it with a cached bitmap, so both checks may run in sequence.
        if (dv.getpath().isEmpty()) {
            propic(dv.getname());  //CALLING PROPIC IF PATH IS EMPTY
        }
        // "no_value" is the sentinel written by Remove photo. Any other value is treated as a
        // Base64 JPEG cached by onCaptureImageResult or onPostExecute and decoded for display.
        if (dv.getphotostring().equals("no_value")) {  //CALLING PROPIC IF SP VALUE NOT THERE
            propic(dv.getname());
        } else {
            byte[] b = Base64.decode(dv.getphotostring(), Base64.DEFAULT);
            Bitmap bit = BitmapFactory.decodeByteArray(b, 0, b.length);
            rimg.setImageBitmap(bit);
        }
    }

    private long mLastClickTime = 0;
    /**
     * Click handler for the save button, taking the View argument used by layout onClick wiring.
     * Values are validated and then uploaded by SendData, which reads name and phno from the
     * fields set here.
     */
    public void pro_send(View v) {

        // mis-clicking prevention, using threshold of 1000 ms
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();

        name = name_et.getText().toString();
        phno = phno_et.getText().toString();

        // The literal text "name" is rejected as well as an empty value.
        if (name.equals("name") || name.equals("") || name.isEmpty()) {
            Toast.makeText(getApplicationContext(), "Please enter Name", Toast.LENGTH_SHORT).show();
        }
        else if (!phno.isEmpty() && !isValidPhone(phno)) {
            new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText(getResources().getString(R.string.valid_phone))
                    .setConfirmText("OK")
                    .show();
        } else {
            // The local cache is updated before the network check, so the new name and phone
            // persist locally even when no upload happens.
            dv.setname(name);
            dv.setph_no(phno);
            //sending data to api
            if (dv.isNetworkAvailable(getApplicationContext())) {
                System.out.println("ASYNC TASK CALLED!!");
                new SendData().execute();
            } else {
                new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("No Internet Connection!")
                        .setConfirmText("OK")
                        .show();

            }
        }

    }

    /**
     * Returns a value in [startsfrom, startsfrom + range). For example, range 10 and startsfrom 5
     * give a value from 5 up to but not including 15.
     */
    protected float getRandom(float range, float startsfrom) {
        return (float) (Math.random() * range) + startsfrom;
    }

    /**
     * Requires READ_EXTERNAL_STORAGE. Without it, only requestPermission runs, and after a grant
     * the picker is shown from onRequestPermissionsResult instead of from here. Choices are
     * matched by their label text, so the items array and the equals checks must change together.
     */
    public void photo() {

        if (!checkPermission()) {
            System.out.println(" DEVICE ADMIN PH READ PERMISSION ");
            requestPermission();
        } else {
            System.out.println("DEVICE ADMIN ACTIVATED");
            final CharSequence[] items = {"Take Photo", "Choose from Library", "Remove photo", "Cancel"};
            AlertDialog.Builder builder = new AlertDialog.Builder(Profile.this);
            builder.setTitle("Add Photo!");
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int item) {
                    if (items[item].equals("Take Photo")) {
                        LogUtils.d("one");
                        // With no output URI supplied, the camera returns a small bitmap in the
                        // "data" extra. onCaptureImageResult reads that extra when REQUEST_CAMERA
                        // comes back.
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        startActivityForResult(intent, REQUEST_CAMERA);
                    } else if (items[item].equals("Choose from Library")) {

                        // ACTION_PICK on the media store returns a content URI. onActivityResult
                        // resolves it to a file path through the DATA column before cropping.
                        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, android.provider.
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        photoPickerIntent.setType("image/*");
                        startActivityForResult(Intent.createChooser(photoPickerIntent, "Select File"),
                                SELECT_FILE);


                    } else if (items[item].equals("Remove photo")) {
                        // Removal resets the cached image to the "no_value" sentinel and clears
                        // path in both the field and Datavalues. It also sets prof_img_status to
                        // "false", so the next save sends an empty file part. path is cleared just
                        // before the check, so the letter avatar is always drawn here.
                        dv.photostring("no_value");
                        System.out.println("Path:: " + path);
                        path = "";
                        fileremove = "true";
                        dv.path("");
                        name = dv.getname();
                        prof_img_status = "false";
                        System.out.println("Name of prof::: " + name);
                        System.out.println("Path of prof::: " + path.isEmpty());
                        if (path.isEmpty()) {

                            propic(name);
                        }

                    } else if (items[item].equals("Cancel")) {
                        dialog.dismiss();
                    }
                }
            });
            builder.show();
        }

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.profile, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.edit_pro) {

            //toggling edit mode of the picture, name_et and phno_et

            System.out.println("Count Before Increment::: " + ed_count);
            // Toggles edit mode by parity. The first tap makes ed_count 1 (odd) and enables the
            // fields; the second makes it 2 (even) and locks them again.
            ed_count++;
            System.out.println("Count After Increment::: " + ed_count);

            if (ed_count % 2 == 0) {
                rimg.setEnabled(false);
                name_et.setEnabled(false);
                phno_et.setEnabled(false);

                rimg.setClickable(false);
                name_et.setClickable(false);
                phno_et.setClickable(false);

                Animation animation1 = AnimationUtils.loadAnimation(getApplication(), R.anim.fade_out);
                // Visibility is changed before the fade animation starts, so the save button is
                // already gone or present when the animation plays.
                fab.setVisibility(View.GONE);
                fab.startAnimation(animation1);


            } else {

                rimg.setEnabled(true);
                name_et.setEnabled(true);
                phno_et.setEnabled(true);

                rimg.setClickable(true);
                name_et.setClickable(true);
                phno_et.setClickable(true);


                Animation animation1 = AnimationUtils.loadAnimation(getApplication(), R.anim.fade_in);
                fab.setVisibility(View.VISIBLE);
                fab.startAnimation(animation1);

            }

        } else if (id == android.R.id.home) {

            // NEW_TASK together with CLEAR_TASK empties the back stack, leaving MainActivity as
            // the only activity. The same path runs in onBackPressed.
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        } else if (id == R.id.ratethisapp) {
            RateThisApp.showRateDialog(Profile.this);
        } else if (id == R.id.panicbell) {
            alertdialog();
        } else if (id == R.id.msg) {
            // finish after starting Messages_notifications, so going back from there does not
            // return to this profile.
            startActivity(new Intent(getApplicationContext(), Messages_notifications.class));
            finish();
        }else if (id == R.id.aboutus) {
            new AboutUs(this).getAlert();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows a three-second countdown, then calls dv.panic_alert unless Dismiss is pressed first.
     * Dismiss cancels timer, so onFinish never runs.
     */
    public void alertdialog() {
        final SweetAlertDialog sDialog = new SweetAlertDialog(this, SweetAlertDialog.NORMAL_TYPE)
                .setTitleText("Panic Alert!")
                .setConfirmText("Dismiss")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        timer.cancel();
                        sweetAlertDialog.dismissWithAnimation();

                    }
                });
        sDialog.show();


        timer = new CountDownTimer(3000, 1000) {

            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 2,990 ms remaining shows "00:2".
                sDialog.setContentText("Alert have been send in 00:" + millisUntilFinished / 1000);

            }

            public void onFinish() {
                try {
                    // panic_alert can throw JSONException. It is only printed, and the dialog
                    // still closes.
                    dv.panic_alert();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                System.out.println("DATA SENT");
                sDialog.dismissWithAnimation();

            }
        }.start();


    }
    @Override
    public void onBackPressed() {

        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();

    }

    /**
     * Two-stage load. doInBackground posts the request and downloads the picture file when needed,
     * returning the raw response text. onPostExecute parses that text again on the UI thread and
     * fills the views, chart and cache. Both stages depend on the same "path" value, and the UI
     * stage relies on file having been set by the background stage.
     */
    public class DisplayProfile extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {

            super.onPreExecute();
        }

        /**
         * Achieved value for the current "yearly" entry. It becomes 0 when the entry holds a null.
         */
        int val = 0;
        @Override
        protected String doInBackground(Void... arg0) {

            //List for string parameters
            orgid = dv.getorg_id();
            hash = dv.gethash();
            uniqueid = dv.getunique_id();
            timestamp = new DateUtils().getTimeStapp();

            // Form parameters identifying organisation, device and request time. The same set is
            // sent as multipart parts by SendData.
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            //values related to key
            params.add(new BasicNameValuePair("org_code", orgid));
            params.add(new BasicNameValuePair("hashvalue", hash));
            params.add(new BasicNameValuePair("device_unique_id", uniqueid));
            params.add(new BasicNameValuePair("timestamp", timestamp));
            params.add(new BasicNameValuePair("datetime", new DateUtils().CurrentDateTime()));


            String base_url = new ApiUrl().base_url;
            String profileurl = new ApiUrl().profiledisplay;
            String url = base_url + profileurl;

            // The method argument 2 is passed to ServiceHandler as-is. The raw text is returned at
            // the end whether or not parsing succeeds.
            String jsonStr = ServiceHandler.makeServiceCall(url, 2, params);
            Log.i("Url: ", "> " + url);
            Log.i("Response: ", "> " + jsonStr);
            JSONObject obj = null;
            // A parse failure leaves obj null, which skips the download. onPostExecute still
            // receives jsonStr and parses it on its own.
            try {
                obj = new JSONObject(jsonStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (obj != null) {  //NULL CHECKING
                if (!obj.toString().equals("null") && !obj.toString().equals("")) {  //IF THE OBJ DON'T RETURN NULL VALUE
                    try {


                        Log.e("inside response try", "rchd response try");
                        String response_code = obj.getString("response_code");
                        Log.e("response_code", "response_code" + response_code);
                        switch (response_code) {
                            case "200":

                                disp_image = obj.getString("path");  //Displaying image
                                // The download is attempted only when the server gave a path that
                                // is neither empty nor the text "null".
                                if (!disp_image.equals("") && !disp_image.equals("null")) {
                                    //Downloading from URL FOR first time
                                    try {
                                        prof_img_status = "exist";
                                        System.out.println("Image:::" + disp_image);
                                        // A malformed URL throws here. The catch below logs it and
                                        // skips the download without touching file.
                                        URL showurl = new URL(disp_image);
                                        // "file" is a server-supplied name joined under
                                        // IMAGE_DIRECTORY_NAME. isInsideDirectory rejects names
                                        // that resolve elsewhere: "../a.jpg" canonicalises to a
                                        // path outside the directory, so IOException is thrown and
                                        // caught below before file is assigned.
                                        String file = obj.getString("file");
                                        LogUtils.d("1");
                                        File m = new File(Environment.getExternalStorageDirectory(), IMAGE_DIRECTORY_NAME);
                                        File m2 = new File(m.getAbsolutePath(), file);
                                        if (!isInsideDirectory(m, m2)) {
                                            throw new IOException("File name outside " + IMAGE_DIRECTORY_NAME + " directory: " + file);
                                        }
                                        String value = m2.getAbsolutePath();
                                        Profile.this.file = new File(value);
                                        LogUtils.d(Profile.this.file.getAbsolutePath());
                                        // An existing local copy is reused as-is. A new download
                                        // happens only when no file with that name exists yet.
                                        if (!Profile.this.file.exists()){
                                            URLConnection conection = showurl.openConnection();
                                            conection.connect();
                                            // getting file length
                                            int lenghtOfFile = conection.getContentLength();
                                            LogUtils.d("2");

                                            //download
                                            InputStream input = new BufferedInputStream(showurl.openStream(),
                                                    8192);
                                            LogUtils.d("3");

                                            // Output stream to write file
                                            String path = Environment.getExternalStorageDirectory().toString();
                                            LogUtils.d("4");
                                            File pather = new File(path + "/SalezFokuz");
                                            LogUtils.d("5");
                                            if (!pather.exists()) {
                                                LogUtils.d("6");
                                                pather.mkdirs();
                                                LogUtils.d("7");
                                            }
                                            LogUtils.d("8");
                                            // Same directory as pather. If creating it fails, the
                                            // task returns null, so onPostExecute gets null
                                            // instead of the response text.
                                            File mediaStorageDir = new File(Environment.getExternalStorageDirectory(), IMAGE_DIRECTORY_NAME);
                                            LogUtils.d("9");
                                            if (!mediaStorageDir.exists()) {
                                                LogUtils.d("10");
                                                if (!mediaStorageDir.mkdirs()) {
                                                    LogUtils.d("11");
                                                    Log.d(IMAGE_DIRECTORY_NAME, "Oops! Failed create "
                                                            + IMAGE_DIRECTORY_NAME + " directory");
                                                    return null;
                                                }
                                            }
                                            LogUtils.d("12");
                                            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
                                            LogUtils.d("13");
                                            LogUtils.d("mediafile", new File(mediaStorageDir.getPath() + File.separator + file).getAbsolutePath());
                                            filename = file;
                                            LogUtils.d("14");
                                            // Same location as Profile.this.file, because the
                                            // directory and name are identical. onPostExecute
                                            // therefore decodes the file written here.
                                            profpic = new File(mediaStorageDir, filename);
                                            LogUtils.d("profpic", profpic.getAbsolutePath());
                                            LogUtils.d("15");
                                            // Opening the stream creates or truncates the file on
                                            // disk.
                                            OutputStream output = new FileOutputStream(profpic);
                                            try {
                                            LogUtils.d("16");
                                            if (!profpic.exists()) {
                                                LogUtils.d("17");
                                                profpic.createNewFile();
                                                file_check = "yes";
                                            }
                                            LogUtils.d("18");
                                            byte data[] = new byte[4096];
                                            LogUtils.d("19");
                                            // Copies in 4096-byte chunks. read returns the number
                                            // of bytes filled, which may be fewer than 4096, and
                                            // -1 at end of stream. Only count bytes are written
                                            // per pass.
                                            while ((count = input.read(data)) != -1) {
                                                int ert = count;
                                                LogUtils.d("20");
                                                // writing data to file
                                                output.write(data, 0, count);

                                            }
                                            LogUtils.d("21");
                                            // flushing output
                                            output.flush();
                                            LogUtils.d("22");
                                            } catch (IOException e) {
                                                profpic.delete();
                                                throw e;
                                            } finally {
                                                // closing streams
                                                output.close();
                                                input.close();
                                            }

                                        }

                                    } catch (Exception ex) {
                                        Log.e("Error: ", ex.getMessage());
                                    }

                                }

                                break;



                        }
                    } catch (Exception ex) {
                        System.out.println("Do in error"+ex);
                    }


                } else {
                    LogUtils.d("NULL");
                }
            }

            return jsonStr;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            mSwipeRefreshLayout.setRefreshing(false);
            JSONObject obj = null;
            try {
                obj = new JSONObject(result);
                if (!obj.toString().isEmpty() && !obj.toString().equals("")) {  //IF THE OBJ DON'T RETURN NULL VALUE
                    try {

                        Log.e("inside response try", "rchd response try");
                        String response_code = obj.getString("response_code");
                        Log.e("response_code", "response_code" + response_code);
                        switch (response_code) {
                            case "200":
                                // Success shows the content and turns pull-to-refresh off. Only
                                // the 201, default and error paths turn it back on.
                                relative.setVisibility(View.VISIBLE);
                                mSwipeRefreshLayout.setEnabled(false);
                                dv.setAppValidity("valid");
                                pDialog.dismiss();

                                prof_leave = obj.getString("leave_count");
                                System.out.println("prof_leave" + prof_leave);
                                prof_targets = obj.getString("target");
                                System.out.println("prof_targets" + prof_targets);

                                leave_txt.setText(prof_leave);


                                // A target type of "Money" prefixes the currency. Any other type
                                // shows the bare number.
                                if (dv.getTarget_type().equals("Money")) {
                                    target_txt.setText(dv.getcurrency() + " " + prof_targets);
                                } else {
                                    target_txt.setText("" + prof_targets);
                                }

                                email = obj.getString("email");
                                email_txt.setText(email);
                                // Server values overwrite the local cache, so the next resmapping
                                // or pro_send starts from them.
                                dv.setemail(email);
                                name = obj.getString("name");
                                name_et.setText(name);
                                dv.setname(name);

                                phno = obj.getString("phone");
                                phno_et.setText(phno);
                                dv.setph_no(phno);

                                // Each element has "month" and "achieved". getString returns the
                                // text "null" for a JSON null, which the check below maps to 0.
                                JSONArray graph = obj.getJSONArray("yearly");  //TARGET

                                System.out.println("yearly_targets" + graph);
                                System.out.println("ARRAY LEANTH:::" + graph.length());
                                // Example: [{month:3,achieved:40},{month:5,achieved:null}] gives
                                // hm = {3:40, 5:0}.
                                for (int c = 0; c < graph.length(); c++) {

                                    LogUtils.d("1");
                                    int dataNumber = (graph.getJSONObject(c).getInt("month"));
                                    LogUtils.d("2");
                                    if (graph.getJSONObject(c).getString("achieved").equals("null")) {
                                        LogUtils.d("3");
                                        val = 0;
                                    } else {
                                        LogUtils.d("4");
                                        val = graph.getJSONObject(c).getInt("achieved");
                                    }

                                    LogUtils.d("5");
                                    hm.put(dataNumber, val);
                                    LogUtils.d("6");
                                }
                                LogUtils.d("7");

                                // Walks months 1 to 12 in order and fills gaps with 0. The example
                                // above yields 0, 0, 40, 0, 0, 0, 0, 0, 0, 0, 0, 0, so March lands
                                // at chart index 2.
                                for (Integer pos : month) {
                                    if (hm.containsKey(pos)) {
                                        yData.add(hm.get(pos));
                                    } else {
                                        yData.add(0);
                                    }

                                }
                                loadgraph(yData);

                                disp_image = obj.getString("path");  //Displaying image
                                System.out.println("Image123" + disp_image);

                                //Displaying image
                                LogUtils.d("001");
                                // Two-pass decode: the first pass reads only the dimensions, then
                                // a power-of-two sample size is picked. For a 1600x1200 image the
                                // loop doubles scale from 1 to 2 to 4 and stops at 4, because
                                // 1200/4/2 = 150 is below 200. The decoded bitmap is 400x300.
                                if (!disp_image.equals("") && !disp_image.isEmpty()) {
                                    BitmapFactory.Options bo = new BitmapFactory.Options();
                                    LogUtils.d("0072");
                                    // By setting this field as true, the actual bitmap pixels are not
                                    // loaded in the memory. Just the bounds are loaded. If
                                    // you try the use the bitmap here, you will get null.
                                    bo.inJustDecodeBounds = true;
                                    LogUtils.d("0082");
                                    // Reads the file set by doInBackground. The server URL itself
                                    // is never decoded here.
                                    BitmapFactory.decodeFile(file.getAbsolutePath(), bo);
                                    LogUtils.d("0089");
                                    LogUtils.d("00102");
                                    LogUtils.d("00112");
                                    int scale = 1;
                                    while ((bo.outWidth / scale / 2) >= 200 && (bo.outHeight / scale / 2) >= 200) {
                                        scale *= 2;
                                    }
                                    LogUtils.d("00122");
                                    bo.inSampleSize = scale;
                                    LogUtils.d("00132");
                                    bo.inJustDecodeBounds = false;

                                    LogUtils.d("00142");

                                    Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), bo);
                                    LogUtils.d("00152");
                                    ByteArrayOutputStream byar = new ByteArrayOutputStream();
                                    LogUtils.d("00162");
                                    // The image is re-encoded as JPEG quality 90 and cached as
                                    // Base64, so resmapping can show it later without a network.
                                    // The bytes are then decoded once more for the view.
                                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, byar);
                                    LogUtils.d("00172");
                                    byte[] ba = byar.toByteArray();
                                    LogUtils.d("00182");
                                    String eachvalue = Base64.encodeToString(ba, Base64.DEFAULT);
                                    LogUtils.d("00192");
                                    dv.photostring(eachvalue);
                                    LogUtils.d("00202");
                                    fileremove = "false";
                                    byte[] b = Base64.decode(eachvalue, Base64.DEFAULT);
                                    Bitmap bit = BitmapFactory.decodeByteArray(b, 0, b.length);
                                    rimg.setImageBitmap(bit);

                                } else if (disp_image.equals("")) {
                                    propic(name);
                                }
                                break;

                            // 203 marks the app invalid in Datavalues and converts the open
                            // progress dialog into an error. The content stays hidden.
                            case "203":
                                System.out.println("Error occured");
                                dv.setAppValidity("invalid");
                                pDialog.setTitleText("Alert!")
                                        .setContentText("Your organization is not active,please contact with your administrator!")
                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sDialog) {

                                            }
                                        }).changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                break;
                            // 206 records the device as removed and reuses the progress dialog as
                            // the error message.
                            case "206":
                                System.out.println("Error occured");
                                dv.setDevicestatus("removed");
                                pDialog.setTitleText("Alert!")
                                        .setContentText("Your device removed,please contact with your administrator!")
                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sDialog) {

                                            }
                                        }).changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                break;
                            case "210":
                                pDialog.setTitleText("Oops..")
                                        .setContentText("Validation Error,Something went wrong!")
                                        .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                break;
                            // 201 re-enables pull-to-refresh and shows a separate cancelable info
                            // dialog.
                            case "201":
                                pDialog.dismiss();
                                dv.setAppValidity("valid");
                                mSwipeRefreshLayout.setEnabled(true);
                                SweetAlertDialog dialogupdate = new SweetAlertDialog(Profile.this);
                                dialogupdate.setCancelable(true);
                                dialogupdate.setCanceledOnTouchOutside(true);
                                dialogupdate.setTitleText("No updation available");
                                dialogupdate.show();
                                break;
                            default:
                                dv.setAppValidity("valid");
                                mSwipeRefreshLayout.setEnabled(true);
                                pDialog.setTitleText("Oops..")
                                        .setContentText("An error occurred please try again")
                                        .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                break;

                        }
                    } catch (Exception ex) {
                        dv.setAppValidity("valid");
                        mSwipeRefreshLayout.setEnabled(true);
                        pDialog.dismiss();
                        System.out.println("Error "+ex);
                    }
                }
                else {
                    dv.setAppValidity("valid");
                    Toast.makeText(Profile.this, "Connection Failure ", Toast.LENGTH_SHORT).show();
                }
            }
            catch (Exception ex){
                dv.setAppValidity("valid");
                mSwipeRefreshLayout.setEnabled(true);

                pDialog.dismiss();
                System.out.println("Error 2"+ex);
            }

        }
    }


    /**
     * Configures the chart and binds the data. Both y axes start at 0; the x axis starts at 0 with
     * granularity 1, so labels fall on whole months. The formatter wraps with modulo, so x = 13
     * would show mMonths[1], "Feb". The legend is turned off.
     */
    public void loadgraph(ArrayList<Integer> ydata) {
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/Aleo_Light.otf");
        mChart.setDescription("");
        mChart.setBackgroundColor(Color.WHITE);
        mChart.setDrawGridBackground(false);
        mChart.setDrawBarShadow(false);
        mChart.setHighlightFullBarEnabled(false);

        Legend l = mChart.getLegend();
        l.setWordWrapEnabled(true);
        l.setEnabled(false);


        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setDrawGridLines(false);
        rightAxis.setAxisMinimum(0f); // this replaces setStartAtZero(true)


        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setDrawGridLines(false);
        leftAxis.setAxisMinimum(0f); // this replaces setStartAtZero(true)

        XAxis xAxis = mChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTH_SIDED);
        xAxis.setAxisMinimum(0f);
        xAxis.setGranularity(1f);
        xAxis.setValueFormatter(new IAxisValueFormatter() {

            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                return mMonths[(int) value % mMonths.length];
            }

            @Override
            public int getDecimalDigits() {
                return 0;
            }
        });

        CombinedData data = new CombinedData();
        LineData lineData = generateLineData(ydata);
        data.setData(lineData);
        // With entries at x 0 to 11, getXMax is 11, so the axis ends at 11.25 and the December
        // point is not drawn on the edge.
        xAxis.setAxisMaximum(data.getXMax() + 0.25f);

        data.setValueTypeface(tf);
        mChart.setData(data);
        mChart.invalidate();

    }

    /**
     * Builds one smoothed line where x is the list index, with 0 for January. The list needs at
     * least itemcount entries or get throws IndexOutOfBoundsException.
     */
    private LineData generateLineData(ArrayList<Integer> ydata) {

        LineData d = new LineData();

        ArrayList<Entry> entries = new ArrayList<Entry>();

        for (int index = 0; index < itemcount; index++)
            entries.add(new Entry(index, ydata.get(index)));
        LineDataSet set = new LineDataSet(entries, "Line DataSet");
        set.setColor(Color.parseColor("#E22100"));
        set.setLineWidth(2.5f);
        set.setCircleColor(Color.parseColor("#E22100"));
        set.setCircleRadius(5f);
        set.setFillColor(Color.parseColor("#E22100"));
        // Cubic Bezier mode smooths the line between months. Point values are hidden and the set
        // is scaled against the left axis.
        set.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        set.setDrawValues(false);
        set.setAxisDependency(YAxis.AxisDependency.LEFT);

        d.addDataSet(set);

        return d;
    }

    /**
     * Uploads name, phone and the optional picture as a multipart POST. The response is parsed in
     * the background, and the result code is mapped to a dialog on the UI thread.
     */
    public class SendData extends AsyncTask<Void, Void, JSONObject> {
        //url values
        String base_url = new ApiUrl().base_url;
        String url_extend = new ApiUrl().profile_send;
        String url = base_url + url_extend;
        String responseString;
        JSONObject jsonObject;
        HttpResponse response;
        /**
         * Each SendData instance has its own progress dialog, so in onPreExecute of a fresh task
         * the null check finds nothing to dismiss.
         */
        SweetAlertDialog pDialog1;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (pDialog1 != null) {
                pDialog1.dismiss();
            }
            pDialog1 = new SweetAlertDialog(Profile.this, SweetAlertDialog.PROGRESS_TYPE);
            pDialog1.setTitleText("Loading...");
            pDialog1.show();
            pDialog1.setCancelable(false);
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            try {
                LogUtils.d("RESPONSE:::", result.toString());


                //Response message
                if (response.toString().equals("null") || response.toString().equals("")) {
                    pDialog1.setTitleText("Oops..")
                            .setContentText("Connection Failure")
                            .changeAlertType(SweetAlertDialog.ERROR_TYPE);

                } else if (response.toString().equals("Fail")) {
                    pDialog1.setTitleText("Oops..")
                            .setContentText("Connection Failure")
                            .changeAlertType(SweetAlertDialog.ERROR_TYPE);

                } else {   //response is not null
                    if (result != null) {

                        String response_code = result.getString("response_code");
                        switch (response_code) {
                            case "200":
                                pDialog1.setTitleText(getResources().getString(R.string.success))
                                        .setContentText("Profile Updated")
                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sDialog) {
                                                sDialog.dismiss();
                                                // Restarting Profile runs onCreate again, which
                                                // reloads the profile from the server with the saved
                                                // values.
                                                Intent intent = new Intent(getApplicationContext(), Profile.class);
                                                startActivity(intent);
                                                finish();

                                            }
                                        })
                                        .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                                break;
                            case "203":
                                dv.setAppValidity("invalid");
                                pDialog1.setTitleText("Alert!")
                                        .setContentText("Your organisation is not active,please contact with your administrator!")
                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sDialog) {

                                            }
                                        }).changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                break;

                            case "206":
                                System.out.println("Error occured");
                                dv.setDevicestatus("removed");

                                pDialog1.setTitleText("Alert!")
                                        .setContentText("Your device removed,please contact with your administrator!")
                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sDialog) {

                                            }
                                        }).changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                break;

                            // 211 is reported as an unsupported file, which can only arise when a
                            // picture part was attached.
                            case "211":

                                pDialog1.setTitleText("Oops..")
                                        .setContentText("File Not supported")
                                        .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                break;
                            case "210":
                                pDialog1.setTitleText("Oops..")
                                        .setContentText("Validation Error,Something went wrong!")
                                        .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                break;
                            default:
                                pDialog1.setTitleText("Oops..")
                                        .setContentText("An error occurred please try again")
                                        .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                break;
                        }
                    } else {

                        pDialog1.setTitleText("Oops..")
                                .setContentText("Connection Failure")
                                .changeAlertType(SweetAlertDialog.ERROR_TYPE);

                    }
                }


            } catch (JSONException | NullPointerException e) {
                pDialog1.dismiss();
                new SweetAlertDialog(Profile.this, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("Oops..")
                        .setContentText("An error occurred please try again")
                        .show();
                e.printStackTrace();
            }
        }

        @Override
        protected JSONObject doInBackground(Void... arg0) {
            HttpClient client = new DefaultHttpClient();
            HttpPost post = new HttpPost(url);
            MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
            try {

                reqEntity.addPart("org_code", new StringBody(dv.getorg_id()));
                System.out.println("org_code" + dv.getorg_id());
                reqEntity.addPart("device_unique_id", new StringBody(dv.getunique_id()));
                System.out.println("device_unique_id:" + dv.getunique_id());
                reqEntity.addPart("timestamp", new StringBody(new DateUtils().getTimeStapp()));
                System.out.println("timestamp:" + new DateUtils().getTimeStapp());
                reqEntity.addPart("hashvalue", new StringBody(dv.gethash()));
                reqEntity.addPart("name", new StringBody(name));
                System.out.println("name:" + name);
                reqEntity.addPart("phone", new StringBody(phno));
                System.out.println("phone:" +  phno);
                reqEntity.addPart("file_status", new StringBody(prof_img_status));
                System.out.println("file_status:" + prof_img_status );
                reqEntity.addPart("datetime", new StringBody(new DateUtils().CurrentDateTime()));

                if (prof_img_status.equals("true")) {
                    //convert to file for sending to API
                    imageFile = new File(path);
                    reqEntity.addPart("file", new FileBody(imageFile));
                } else {
                    reqEntity.addPart("file", new StringBody(""));
                }
            } catch (UnsupportedEncodingException e) {
                // If a part cannot be encoded, the parts added so far are still posted below.
                pDialog1.dismiss();
                System.out.println("Exp" + e);
            }
            System.out.println("Req" + reqEntity);
            post.setEntity(reqEntity);

            try {
                // The response is stored in a field so onPostExecute can inspect it. A failed
                // request leaves it null, which leads to the "Response is Null" log and a null
                // return.
                response = client.execute(post);

            } catch (Exception e) {
                pDialog1.dismiss();
                System.out.println("IO" + e);
            }

            // A content length of 0 skips reading. An unknown length, reported as -1, is still
            // read.
            if (response != null && response.getEntity().getContentLength() != 0) {
                HttpEntity resEntity = response.getEntity();
                if (resEntity != null) {
                    try {
                        // Decoded as UTF-8 and trimmed, so surrounding whitespace does not affect
                        // the JSON parse.
                        responseString = EntityUtils.toString(resEntity, "UTF-8").trim();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        pDialog1.dismiss();
                        System.out.println("IO 2" + e);
                    }
                    try {
                        // A null or non-JSON body leaves jsonObject null, which is the value
                        // returned to onPostExecute.
                        jsonObject = new JSONObject(responseString);

                    } catch (JSONException e) {
                        pDialog1.dismiss();
                        System.out.println("Json" + e);
                    }
                    System.out.println("response" + jsonObject);
                } else {
                    LogUtils.d("Entity is Null");
                }
            } else {
                LogUtils.d("Response is Null");
            }
            return jsonObject;


        }


    }

    //pro pic function
    public void propic(String name) {
        // names without a first character fall back to the "NoName" drawable
        char a = (name == null || name.isEmpty()) ? ' ' : name.charAt(0);
        // Marks the photo as removed before drawing, since a letter avatar replaces any picture.
        fileremove = "true";
        // Chosen by the first character, case-insensitively, with both cases falling into the same
        // branch. "delta" gives a black rounded "D". Digits, symbols, non-ASCII letters, and the
        // blank used for a null or empty name fall to the "NoName" default.
        switch (a) {
            case 'a':
            case 'A':
                TextDrawable drawable = TextDrawable.builder().buildRoundRect("A", Color.BLUE, 10);
                rimg.setImageDrawable(drawable);
                rimg.setDrawingCacheEnabled(true);
                break;
            case 'b':
            case 'B':
                TextDrawable drawable2 = TextDrawable.builder().buildRoundRect("B", Color.RED, 10);
                rimg.setImageDrawable(drawable2);
                break;
            case 'c':
            case 'C':
                TextDrawable drawable3 = TextDrawable.builder().buildRoundRect("C", Color.YELLOW, 10);
                rimg.setImageDrawable(drawable3);
                break;
            case 'd':
            case 'D':
                TextDrawable drawable4 = TextDrawable.builder().buildRoundRect("D", Color.BLACK, 10);
                rimg.setImageDrawable(drawable4);
                break;
            case 'e':
            case 'E':
                TextDrawable drawable5 = TextDrawable.builder().buildRoundRect("E", Color.CYAN, 10);
                rimg.setImageDrawable(drawable5);
                break;
            case 'f':
            case 'F':
                TextDrawable drawable6 = TextDrawable.builder().buildRoundRect("F", Color.DKGRAY, 10);
                rimg.setImageDrawable(drawable6);
                break;
            case 'g':
            case 'G':
                TextDrawable drawable7 = TextDrawable.builder().buildRoundRect("G", Color.GREEN, 10);
                rimg.setImageDrawable(drawable7);
                break;
            case 'h':
            case 'H':
                TextDrawable drawable8 = TextDrawable.builder().buildRoundRect("H", Color.GREEN, 10);
                rimg.setImageDrawable(drawable8);
                break;
            case 'i':
            case 'I':
                TextDrawable drawable9 = TextDrawable.builder().buildRoundRect("I", Color.LTGRAY, 10);
                rimg.setImageDrawable(drawable9);
                break;
            case 'j':
            case 'J':
                TextDrawable drawable10 = TextDrawable.builder().buildRoundRect("J", Color.MAGENTA, 10);
                rimg.setImageDrawable(drawable10);
                break;
            case 'k':
            case 'K':
                TextDrawable drawable11 = TextDrawable.builder().buildRoundRect("K", Color.MAGENTA, 10);
                rimg.setImageDrawable(drawable11);
                break;
            case 'l':
            case 'L':
                TextDrawable drawable12 = TextDrawable.builder().buildRoundRect("L", Color.YELLOW, 10);
                rimg.setImageDrawable(drawable12);
                break;
            case 'm':
            case 'M':
                TextDrawable drawable13 = TextDrawable.builder().buildRoundRect("M", Color.RED, 10);
                rimg.setImageDrawable(drawable13);
                break;
            case 'n':
            case 'N':
                TextDrawable drawable14 = TextDrawable.builder().buildRoundRect("N", Color.RED, 10);
                rimg.setImageDrawable(drawable14);
                break;
            case 'o':
            case 'O':
                TextDrawable drawable15 = TextDrawable.builder().buildRoundRect("O", Color.RED, 10);
                rimg.setImageDrawable(drawable15);
                break;
            case 'p':
            case 'P':
                TextDrawable drawable16 = TextDrawable.builder().buildRoundRect("P", Color.RED, 10);
                rimg.setImageDrawable(drawable16);
                break;
            case 'q':
            case 'Q':
                TextDrawable drawable17 = TextDrawable.builder().buildRoundRect("Q", Color.RED, 10);
                rimg.setImageDrawable(drawable17);
                break;
            case 'r':
            case 'R':
                TextDrawable drawable18 = TextDrawable.builder().buildRoundRect("R", Color.RED, 10);
                rimg.setImageDrawable(drawable18);
                break;
            case 's':
            case 'S':
                TextDrawable drawable19 = TextDrawable.builder().buildRoundRect("S", Color.RED, 10);
                rimg.setImageDrawable(drawable19);
                break;
            case 't':
            case 'T':
                TextDrawable drawable20 = TextDrawable.builder().buildRoundRect("T", Color.RED, 10);
                rimg.setImageDrawable(drawable20);
                break;
            case 'u':
            case 'U':
                TextDrawable drawable21 = TextDrawable.builder().buildRoundRect("U", Color.RED, 10);
                rimg.setImageDrawable(drawable21);
                break;
            case 'v':
            case 'V':
                TextDrawable drawable22 = TextDrawable.builder().buildRoundRect("V", Color.RED, 10);
                rimg.setImageDrawable(drawable22);
                break;
            case 'w':
            case 'W':
                TextDrawable drawable23 = TextDrawable.builder().buildRoundRect("W", Color.RED, 10);
                rimg.setImageDrawable(drawable23);
                break;
            case 'x':
            case 'X':
                TextDrawable drawable24 = TextDrawable.builder().buildRoundRect("X", Color.RED, 10);
                rimg.setImageDrawable(drawable24);
                break;
            case 'y':
            case 'Y':
                TextDrawable drawable25 = TextDrawable.builder().buildRoundRect("Y", Color.RED, 10);
                rimg.setImageDrawable(drawable25);
                break;
            case 'z':
            case 'Z':
                TextDrawable drawable26 = TextDrawable.builder().buildRoundRect("Z", Color.RED, 10);
                rimg.setImageDrawable(drawable26);
                break;
            default:
                TextDrawable drawable28 = TextDrawable.builder().buildRoundRect("NoName", Color.RED, 10);
                rimg.setImageDrawable(drawable28);
                break;

        }
        // A letter avatar means no picture to upload, so the next save sends file_status "false".
        prof_img_status = "false";
    }

    /**
     * Accepts a first character that is a digit or '+', or a bracketed one-to-three-digit code,
     * followed by 6 to 18 digits, hyphens or spaces. "(44)123456" matches. "12345" fails because
     * only four characters follow the first.
     */
    public static boolean isValidPhone(String phone) {
        String expression = "^([0-9\\+]|\\(\\d{1,3}\\))[0-9\\- ]{6,18}$";
        CharSequence inputStr = phone;
        Pattern pattern = Pattern.compile(expression);

        Matcher matcher = pattern.matcher(inputStr);
        return matcher.matches();
    }

    /**
     * True only when READ_EXTERNAL_STORAGE is already granted. photo uses it to choose between
     * showing the picker and asking for permission.
     */
    private boolean checkPermission() {

        int result = ContextCompat.checkSelfPermission(this, READ_EXTERNAL_STORAGE);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {

            return false;
        }
    }

    /**
     * When the system says a rationale should be shown, the OK dialog appears first and its button
     * asks again through onClick. Otherwise the system prompt is shown directly.
     */
    private void requestPermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, READ_EXTERNAL_STORAGE)) {
            showMessageOKCancel("AquilaTrisys requires READ EXTERNAL STORAGE permission. Please grant READ EXTERNAL permission.",
                    activity,
                    Profile.this,
                    Profile.this);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{READ_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
        }
    }

    /**
     * On a grant, this handler shows the photo picker itself. Its gallery choice differs from
     * photo's: it uses ACTION_GET_CONTENT before KitKat and ACTION_OPEN_DOCUMENT after, both
     * limited to JPEG, with their own request codes. An empty grant array counts as denied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    final CharSequence[] items = {"Take Photo", "Choose from Library", "Remove photo", "Cancel"};
                    AlertDialog.Builder builder = new AlertDialog.Builder(Profile.this);
                    builder.setTitle("Add Photo!");
                    builder.setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int item) {

                            if (items[item].equals("Take Photo")) {
                                //camera intent
                                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                startActivityForResult(intent, REQUEST_CAMERA);
                                // Take Photo and Choose from Library set fileremove to "false" as
                                // soon as the intent starts, before any result arrives.
                                fileremove = "false";


                            } else if (items[item].equals("Choose from Library")) {

                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                                    Intent intent2 = new Intent();
                                    intent2.setType("image/jpeg");
                                    intent2.setAction(Intent.ACTION_GET_CONTENT);
                                    startActivityForResult(Intent.createChooser(intent2,"select photo"),GALLERY_INTENT_CALLED);
                                }
                                else {
                                    Intent intent3 = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                                    intent3.addCategory(Intent.CATEGORY_OPENABLE);
                                    intent3.setType("image/jpeg");
                                    startActivityForResult(intent3, GALLERY_KITKAT_INTENT_CALLED);
                                }
                                fileremove = "false";


                            } else if (items[item].equals("Remove photo")) {
                                // Same removal steps as in photo: the cache sentinel, empty path
                                // and letter avatar.
                                dv.photostring("no_value");
                                path = "";
                                dv.path("");
                                name = dv.getname();
                                fileremove = "true";
                                System.out.println("Name::" + name);
                                if (path.isEmpty()) {
                                    System.out.println("Inside empty loop");
                                    propic(name);
                                }

                            } else if (items[item].equals("Cancel")) {
                                dialog.dismiss();
                                fileremove = "false";
                            }
                        }
                    });
                    builder.show();


                } else {
                    Toast.makeText(getApplicationContext(), "Permission Denied, Please Allow permission to browse", Toast.LENGTH_LONG).show();
                }
        }
    }

    /**
     * Receives the OK press from the rationale dialog and requests the permission again. The
     * result arrives in onRequestPermissionsResult under the same code.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            ActivityCompat.requestPermissions(Profile.this,
                    new String[]{READ_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE},
                    PERMISSION_REQUEST_CODE);
        } else if (which == DialogInterface.BUTTON_NEGATIVE) {
            Log.e("Tag", "Application was denied permission!");

        }
    }


    /**
     * Canonical paths resolve ".." and symbolic links before comparing. The separator is appended
     * so a sibling such as base + "2" does not pass the prefix test, and a target equal to base
     * itself returns false.
     */
    private static boolean isInsideDirectory(File base, File target) throws IOException {
        String basePath = base.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        return targetPath.startsWith(basePath + File.separator);
    }

    /**
     * Converts bytes to mebibytes. 5,242,880 bytes gives 5.0; a missing file has length 0 and
     * gives 0.0.
     */
    double getFileSize(String path) {
        double d = (new File(path).length() / 1024.0) / 1024.0;
        System.out.println("File size is " + d);
        return d;

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Cancelled or failed results are ignored, leaving the current picture and path unchanged.
        if (resultCode == RESULT_OK) {
            // A SELECT_FILE result is resolved to a file path by querying the DATA column of the
            // returned URI. That path is handed to performCrop, and the cropped bitmap later comes
            // back as RESULT_CROP.
            if (requestCode == SELECT_FILE) {

                String mPath = null;
                if (intent != null) {
                    System.out.println("RESQUESTCODE");
                    Uri selectedImageURI = intent.getData();
                    LogUtils.d(selectedImageURI.toString());
                    Cursor metaCs = null;
                    String[] proj = {MediaStore.Images.Media.DATA};
                    // A null cursor leaves img_path null, and that null is still passed to
                    // performCrop.
                    metaCs = getContentResolver().query(selectedImageURI, proj, null, null, null);
                    if (metaCs != null) {
                        metaCs.moveToFirst();
                    }
                    Log.d("Profile",DatabaseUtils.dumpCursorToString(metaCs));
                    int actual_image_column_index = 0;
                    if (metaCs != null) {
                        actual_image_column_index = metaCs.getColumnIndex(proj[0]);
                    }
                    String img_path = null;
                    if (metaCs != null) {
                        img_path = metaCs.getString(actual_image_column_index);
                    }
                    LogUtils.d("path is 1", img_path);
                    if (metaCs != null) {
                        metaCs.close();
                    }
                    performCrop(img_path);
                }
            } else if (requestCode == GALLERY_INTENT_CALLED) {
                    String mPath = null;
                    if (intent != null) {
                        Uri selectedImageUri = intent.getData();
                        String[] projection = {MediaStore.Images.Media.DATA};
                        Cursor cursor = getContentResolver().query(selectedImageUri, projection, null, null, null);
                        if (cursor != null) {
                            cursor.moveToFirst();
                        }
                        Log.d("profile", DatabaseUtils.dumpCursorToString(cursor));

                        int column_index = 0;
                        if (cursor != null) {
                            column_index = cursor.getColumnIndex(projection[0]);
                        }
                        mPath = null;
                        if (cursor != null) {
                            mPath = cursor.getString(column_index);
                        }
                        LogUtils.d("path is 2", mPath);
                        if (cursor != null) {
                            cursor.close();
                        }
                        performCrop(mPath);
                    }
                } else if (requestCode == GALLERY_KITKAT_INTENT_CALLED) {
                    String mPath = null;
                    if (intent != null) {
                        Uri selectedImageUri = intent.getData();
                        String[] projection = {MediaStore.Images.Media.DATA};
                        Cursor cursor = getContentResolver().query(selectedImageUri, projection, null, null, null);
                        if (cursor != null) {
                            cursor.moveToFirst();
                        }
                        Log.d("profile", DatabaseUtils.dumpCursorToString(cursor));

                        int column_index = 0;
                        if (cursor != null) {
                            column_index = cursor.getColumnIndex(projection[0]);
                        }
                        mPath = null;
                        if (cursor != null) {
                            mPath = cursor.getString(column_index);
                        }
                        LogUtils.d("path is 3", mPath);
                        if (cursor != null) {
                            cursor.close();
                        }
                        performCrop(mPath);
                    }
                    if (intent != null) {
                        final int takeFlags = intent.getFlags()
                                & (Intent.FLAG_GRANT_READ_URI_PERMISSION
                                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    }
            } else if (requestCode == REQUEST_CAMERA) {
                // The camera result carries its thumbnail in the intent. onCaptureImageResult logs
                // and returns when the intent is null.
                onCaptureImageResult(intent);
            } else if (requestCode==RESULT_CROP) {
                if (intent != null) {
                    onCaptureImageResult(intent);
                }
            }

        }
    }

    /**
     * Wraps the file in a FileProvider content URI under the app's provider authority and asks a
     * crop activity for a square 280x280 result returned in the intent. When no app handles the
     * crop action, ActivityNotFoundException is shown as a toast.
     */
    private void performCrop(String picUri) {
        try {
            //Start Crop Activity

            Intent cropIntent = new Intent("com.android.camera.action.CROP");
            // indicate image type and Uri
            File f = new File(picUri);

            Uri contentUri = FileProvider.getUriForFile(this,
                    "dalnevio.com.salesfokuz.utils.GenericFileProvider",
                    f);

            cropIntent.setDataAndType(contentUri, "image/*");
            // set crop properties
            cropIntent.putExtra("crop", "true");
            // indicate aspect of desired crop
            cropIntent.putExtra("aspectX", 1);
            cropIntent.putExtra("aspectY", 1);
            // indicate output X and Y
            cropIntent.putExtra("outputX", 280);
            cropIntent.putExtra("outputY", 280);
            // retrieve data on return
            cropIntent.putExtra("return-data", true);
            // start the activity - we handle returning in onActivityResult
            startActivityForResult(cropIntent, RESULT_CROP);

        } catch (ActivityNotFoundException ex) {
            Toast toast = Toast
                    .makeText(this, "your device doesn't support the crop action!",
                            Toast.LENGTH_SHORT);
            toast.show();
        } catch (NullPointerException ex) {
            Toast.makeText(this, "Please select a different file from phone", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Takes the bitmap from the "data" extra and compresses it to JPEG quality 90. It caches the
     * Base64 copy, writes the bytes to IMAGE_DIRECTORY_NAME as a millisecond-named .jpg, and
     * records that path in both the field and Datavalues. It then shows the file and sets
     * prof_img_status to "true", so the next save uploads it.
     */
    private void onCaptureImageResult(Intent data) {
        if (data != null) {

            Bitmap thumbnail = null;

            thumbnail = (Bitmap) data.getExtras().get("data");

            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // A null bitmap leaves the stream empty, giving an empty Base64 string and a zero-byte
            // file.
            if (thumbnail != null) {
                thumbnail.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
            }

            String eachvalue = Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT);
            dv.photostring(eachvalue);
            System.out.println("Commit to SP");

            String path = Environment.getExternalStorageDirectory().toString();
            LogUtils.d("1");
            destination = new File(path + "/" + IMAGE_DIRECTORY_NAME,
                    System.currentTimeMillis() + ".jpg");
            System.out.println("FILE PATH:::" + destination.getAbsolutePath());
            LogUtils.d("2");
            String previousPath = this.path;
            this.path = destination.getAbsolutePath();
            LogUtils.d("3");
            dv.path(this.path);
            LogUtils.d("4");
            LogUtils.d("5");
            FileOutputStream fo;
            try {
                // createNewFile throws IOException if the directory is missing. The exception is
                // printed and the earlier path is restored, so nothing new is marked for upload.
                destination.createNewFile();
                LogUtils.d("6");
                fo = new FileOutputStream(destination);
                LogUtils.d("7");
                fo.write(bytes.toByteArray());
                LogUtils.d("8");
                fo.close();
                LogUtils.d("9");
            } catch (IOException e) {
                e.printStackTrace();
                this.path = previousPath;
                dv.path(previousPath);
                return;
            }
            LogUtils.d("10");
            String pathnow = destination.getPath();
            LogUtils.d("11");
            // Displays what was written to disk rather than the in-memory bitmap, so the view
            // matches the file that will be uploaded.
            Bitmap bm = BitmapFactory.decodeFile(pathnow);
            LogUtils.d("12");
            rimg.setImageBitmap(bm);
            LogUtils.d("13");
            prof_img_status = "true";
            fileremove = "false";
        } else {
            System.out.println("intent data returning null");
        }
    }
    /**
     * Resolves the URI to a path, samples it down with the same 200-pixel rule as onPostExecute,
     * then caches, writes and displays it like onCaptureImageResult. The copy goes to the public
     * Downloads directory instead of IMAGE_DIRECTORY_NAME.
     */
    private void onSelectFromGalleryResult(Intent data) {
        Uri selectedImageUri = data.getData();
        String[] projection = { MediaStore.MediaColumns.DATA };
        Cursor cursor = managedQuery(selectedImageUri, projection, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
        cursor.moveToFirst();

        String selectedImagePath = cursor.getString(column_index);

        Bitmap bm;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(selectedImagePath, options);
        final int REQUIRED_SIZE = 200;
        int scale = 1;
        while ((options.outWidth / scale / 2) >= REQUIRED_SIZE
                && (options.outHeight / scale / 2) >= REQUIRED_SIZE)
            scale *= 2;
        options.inSampleSize = scale;
        options.inJustDecodeBounds = false;
        bm = BitmapFactory.decodeFile(selectedImagePath, options);

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();

        bm.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
        String eachvalue = Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT);
        dv.photostring(eachvalue);
        System.out.println("Commit to SP");

        destination = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                System.currentTimeMillis() + ".jpg");
        System.out.println("FILE PATH:::" + destination.getAbsolutePath());
        path = destination.getAbsolutePath();
        dv.path(path);

            FileOutputStream fo;
            try {
                destination.createNewFile();
                fo = new FileOutputStream(destination);
                fo.write(bytes.toByteArray());
                fo.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            rimg.setImageBitmap(bm);
            prof_img_status = "true";
            fileremove = "false";

    }

    /**
     * Last picture file written by either capture handler. path is derived from it.
     */
    File destination;

    //***************************** SELECT FILE ********************************
    public void gallerytofile(String picturePath, Intent intent) {
        // Runs the selected path through checks in order: it must exist, be a regular file, have
        // an extension that FileExtenstionCheck reports as "true", be under 5 MiB, and be an
        // image. Only then is it passed through FileResize. A 6 MiB file stops at "Select a File
        // Under 5 MB!".
        File file = null;
        try {
            if (picturePath != null) {
                file = new File(picturePath);
            }
            if (file != null) {
                if (file.exists()) {
                    if (file.isFile()) {
                        System.out.println(file.getName());
                        String extension = new FileExtenstionCheck().getFilenameExtension(file.getName());
                        System.out.println("File Extension::: " + extension);
                        if (extension.equals("true")) {
                            double c = getFileSize(picturePath);
                            if (c < 5) {
                                String check = new FileExtenstionCheck().IsImageFile(file.getName());
                                System.out.println("File Extension::: " + check);
                                if (check.equals("true")) {
                                    System.out.println("TEMP PATH IS::" + picturePath);
                                    Bitmap tempimg = BitmapFactory.decodeFile(picturePath);
                                    System.out.println("TEMP PATH IS::" + picturePath);
                                    String returnedpath_name[] = new FileResize().getResizeFileWithoutResize(tempimg, file.getName());
                                    // FileResize returns a two-element array: the written path
                                    // first, then its file name.
                                    path = returnedpath_name[0];
                                    System.out.println("PATH FILE:: " + path);
                                    filename = returnedpath_name[1];

                                    if (!path.equals("") || !path.isEmpty()) {
                                        // Hands the intent on only when FileResize actually
                                        // produced a file; otherwise the size toast is shown.
                                        if (new File(path).isFile()) {
                                            onSelectFromGalleryResult(intent);
                                        } else {
                                            Toast.makeText(this, "File size is greater than 5 mb", Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                } else {
                                    if (c < 5) {
                                        new SweetAlertDialog(this)
                                                .setTitleText("Select an Image File!")
                                                .setConfirmText("OK").show();
                                    }

                                }
                            } else {
                                new SweetAlertDialog(this)
                                        .setTitleText("Select a File Under 5 MB!")
                                        .setConfirmText("OK").show();
                            }
                        } else {
                            path = check_empty;
                            Toast.makeText(getApplicationContext(), "Please select a valid file", Toast.LENGTH_SHORT).show();
                        }
                    } else {

                        Toast.makeText(getApplicationContext(), "File not existing!!!!!", Toast.LENGTH_SHORT).show();
                    }
                } else {

                    Toast.makeText(getApplicationContext(), "File not existing!!!!!", Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception io) {
            Log.e("AddMeetings", "File select error", io);
            Toast.makeText(this, "Please select a different  file from phone", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Called by ConnectivityReceiver through the listener that onResume registers with
     * AppController.
     */
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {

        nointernet(isConnected);
    }


    SweetAlertDialog no_internet;

    /**
     * When connected, starts OfflineDB only if it is not already running and the local database
     * holds saved locations. It then closes the warning and prepares a fresh one. When
     * disconnected, it closes the progress dialog and reuses no_internet to show the warning.
     */
    public void nointernet(boolean isConnected) {
        LogUtils.d("NO NET1");
        if (isConnected) {
            if (!isMyServiceRunning(OfflineDB.class)) {

                LogUtils.d("Connected to Internet");
                if (db.getAllLocations().isEmpty()) {
                    LogUtils.d("DATABASE", "Empty");
                } else {
                    Intent intent = new Intent(getBaseContext(), OfflineDB.class);
                    startService(intent);
                }
            } else {
                LogUtils.d("Service already running");
            }
            if(no_internet !=null && no_internet.isShowing()){
                no_internet.dismiss();
            }
            no_internet = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
        } else {
            LogUtils.d("NO NET2");
            if (pDialog != null) {
                LogUtils.d("NO NET3");
                pDialog.dismiss();
                if (pDialog.isShowing()) {
                    pDialog.dismiss();
                }
            }
            LogUtils.d("NO NET4");
            if (no_internet != null) {
                // Dismissing first means a warning already on screen is replaced rather than
                // stacked.
                no_internet.dismiss();
                no_internet.setTitleText("No Internet Connection")
                        .setConfirmText("OK").show();
            }
        }
    }


    /**
     * Re-registers this activity as the connectivity listener on every resume, so events go to the
     * visible screen. It restarts tracking when the dashboard status is "Punched In" but
     * TrackerService is not running.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // register connection status listener
        AppController.getInstance().setConnectivityListener(this);
        boolean service_status = isMyServiceRunning(TrackerService.class);
        if (!service_status && dv.getstatus_dashboard().equals("Punched In")) {
            tracking();
        }

    }

    /**
     * Schedules TrackerService every 15 minutes (1000 * 60 * 15 = 900,000 ms) and also starts it
     * at once through send. Reusing request code 14562 with FLAG_UPDATE_CURRENT yields the same
     * PendingIntent, so a repeat call replaces the alarm instead of adding another.
     */
    public void tracking() {
        Intent myIntent = new Intent(getApplicationContext(), TrackerService.class);
        PendingIntent pendingIntent = PendingIntent.getService(getApplicationContext(), 14562, myIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        long triggerTime = SystemClock.elapsedRealtime();
        long repeatInterval = 1000 * 60 * 15;
        // Type 3 is AlarmManager.ELAPSED_REALTIME, which matches the elapsedRealtime trigger time.
        // Such an alarm does not wake the device; it fires when the device is next awake.
        alarmManager.setRepeating(3, triggerTime, repeatInterval, pendingIntent);
        LogUtils.d("Tracking started from Dash board");
        try {
            pendingIntent.send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }

    }
    /**
     * Matches running services by fully qualified class name. On newer Android versions
     * getRunningServices lists only the caller's own services, which still covers TrackerService
     * and OfflineDB.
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
