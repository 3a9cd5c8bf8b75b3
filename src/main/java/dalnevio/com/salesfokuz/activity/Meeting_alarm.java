/*
 * Lets a user pick a date and time for a meeting passed in through the launching intent, then
 * writes that meeting into the device calendar as a one-hour event with an alert reminder. It
 * stores the event id locally so later taps update the same event instead of adding another. The
 * date and time pickers fill shared static fields plus the calSet calendar, which the Set button
 * handler checks and hands to setAlarm or UpdateCalendarEntry. On Android M and later, a missing
 * calendar write permission diverts setAlarm into a permission request, and
 * onRequestPermissionsResult runs setAlarm again once it is granted. The screen also watches
 * connectivity, starting the OfflineDB service when the network returns and queued locations
 * exist, and carries the shared menu with a message badge and a delayed panic alert.
 */
package dalnevio.com.salesfokuz.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.CalendarContract;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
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
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.json.JSONException;

import dalnevio.com.salesfokuz.Database.DatabaseHandler;
import dalnevio.com.salesfokuz.R;
import dalnevio.com.salesfokuz.adapter.MyTextView;
import dalnevio.com.salesfokuz.manager.AboutUs;
import dalnevio.com.salesfokuz.manager.AppController;
import dalnevio.com.salesfokuz.manager.Datavalues;
import dalnevio.com.salesfokuz.pojo.Alarm;
import dalnevio.com.salesfokuz.receiver.ConnectivityReceiver;
import dalnevio.com.salesfokuz.services.OfflineDB;
import dalnevio.com.salesfokuz.utils.DateUtils;
import dalnevio.com.salesfokuz.utils.LogUtils;
import dalnevio.com.salesfokuz.utils.RateThisApp;

/**
 * Acts as its own listener for the permission-rationale dialog buttons, and is registered with
 * AppController in onResume so connectivity changes reach onNetworkConnectionChanged.
 */
public class Meeting_alarm extends AppCompatActivity implements DialogInterface.OnClickListener,
        ConnectivityReceiver.ConnectivityReceiverListener
{

    /**
     * Ids passed to showDialog; onCreateDialog switches on them to build the matching picker.
     */
    static final int DATE_PICKER_ID = 1111;
    static final int TIME_PICKER_ID = 2222;
    /**
     * Request code shared by every WRITE_CALENDAR request here; onRequestPermissionsResult acts
     * only on this value.
     */
    private static final int PERMISSION_REQUEST_CODE = 3;

    Calendar alarm_calendar, calNow, calSet;
    CountDownTimer timer;
    Datavalues dv;
    DatabaseHandler db;
    DateUtils du;
    Button set_remainder, cancel;
    TextView date_txt, time_txt;
    String event_id;
    /**
     * "novalue" means nothing has been picked yet; the Set handler checks datet and timet against
     * it, and dat is replaced only once a time is picked.
     */
    String dat = "novalue", datet = "novalue", timet = "novalue";
    ImageView img;
    MyTextView tv;
    String source;
    Intent inc;
    /**
     * Static, so these meeting fields are shared by every instance and outlive the activity;
     * load_data overwrites them from each launching intent.
     */
    static String pk_id, title, location, des;
    Alarm alarm;
    long _eventId;
    MenuItem menuitem;
    SweetAlertDialog no_internet,pDialog;
    private Activity activity;

    /**
     * Elapsed-realtime stamp of the last accepted Set tap, used to ignore taps that come within
     * one second of it.
     */
    private long mLastClickTime = 0;

    /**
     * Copies the fixed database file in 1024-byte chunks to a file named MYDB at the root of
     * external storage. Any IOException from opening, reading or writing propagates to the caller,
     * and the streams are closed only after a full copy.
     */
    public static void backupDatabase() throws IOException {
        File dbFile = new File("/data/data/dalnevio.com.salesfokuz/databases/trackerdatabase");
        FileInputStream fis = new FileInputStream(dbFile);
        String outFileName = Environment.getExternalStorageDirectory() + "/MYDB";
        OutputStream output = new FileOutputStream(outFileName);
        byte[] buffer = new byte[1024];
        int length;
        while ((length = fis.read(buffer)) > 0) {
            output.write(buffer, 0, length);
        }
        System.out.println("DB COPIED");
        output.flush();
        output.close();
        fis.close();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.meeting_alarm);
        SpannableString s = new SpannableString("Set Alarm");

        s.setSpan(new TypefaceSpan("fonts/Aleo_Light.otf"), 0, s.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setTitle(s);
            ab.setDisplayHomeAsUpEnabled(true);
        }
        // resmap binds the views first so that load_data can attach click listeners to them.
        resmap();
        load_data();
    }

    /**
     * Reads the "meeting" bundle from the intent, then creates the helpers and wires the buttons.
     * The bundle must be present, and desc and location must be non-null, because setAlarm and
     * UpdateCalendarEntry call isEmpty on them.
     */
    public void load_data() {

        inc=getIntent();
        Bundle val=inc.getBundleExtra("meeting");
        pk_id=val.getString("pk_id");
        title=val.getString("title");
        location=val.getString("location");
        des=val.getString("desc");
        source=val.getString("source");
        alarm_calendar = Calendar.getInstance();

        dv = new Datavalues(getApplicationContext());
        du = new DateUtils();
        pDialog=new SweetAlertDialog(Meeting_alarm.this, SweetAlertDialog.NORMAL_TYPE);
        db = new DatabaseHandler(this);
        // Kept so the dialog onClick callback, which receives no activity, can request permissions
        // against this screen.
        activity=this;

        resmap();


        set_remainder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A second tap within 1000 ms of the last accepted tap is dropped, so a quick
                // double tap cannot insert two calendar events.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                // Checks run in order: a date is picked, a time is picked, then the chosen moment
                // is compared with the current time through DateUtils. calSet is used only when
                // all three pass.
                if (datet.equals("novalue")) {
                    SweetAlertDialog sdl = new SweetAlertDialog(Meeting_alarm.this);
                    sdl.setCancelable(true);
                    sdl.setCanceledOnTouchOutside(true);
                    sdl.setTitleText("Please select a date!");
                    sdl.show();
                } else if (timet.equals("novalue")) {
                    SweetAlertDialog sdl = new SweetAlertDialog(Meeting_alarm.this);
                    sdl.setCancelable(true);
                    sdl.setCanceledOnTouchOutside(true);
                    sdl.setTitleText("Please select a time!");
                    sdl.show();
                }
               else if(!(new DateUtils().compareDateTime(new DateUtils().CurrentDateTime(),dat))) {
                    Toast.makeText(Meeting_alarm.this,"Invalid Date/Time",Toast.LENGTH_LONG).show();
                }
                else {
                    System.out.println("Inside else");
                    // A stored event id for this pk_id means the meeting is already in the
                    // calendar, so the existing event row is updated instead of a duplicate being
                    // inserted.
                    String evt_id = db.event_id(pk_id);
                    if (evt_id == null || evt_id.isEmpty()) {
                        LogUtils.d("EVENT TABLE", "NOT NULL");
                        // setAlarm receives calSet; if it turns to a permission request instead,
                        // the later retry uses alarm_calendar, which holds the same moment.
                        setAlarm(calSet, getApplicationContext(), activity);
                    } else {
                            LogUtils.d("Event_id", evt_id);
                            // The stored id must be a decimal integer string; anything else throws
                            // NumberFormatException here.
                            int event_id = Integer.parseInt(evt_id);
                            // Updates the event in place and closes the screen; no new local
                            // record is written because one already exists.
                            UpdateCalendarEntry(event_id, calSet);
                            Toast.makeText(getApplicationContext(), "Alarm set successfully",
                                    Toast.LENGTH_SHORT).show();
                            finish();
                    }
                }
            }
        });


        cancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The pickers use the managed-dialog API, so onCreateDialog builds each one once and later
        // showDialog calls reuse it, keeping its first minimum date and starting time.
        date_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showDialog(DATE_PICKER_ID);
            }
        });

        time_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showDialog(TIME_PICKER_ID);
            }
        });
    }

    /**
     * Rebinds the views and replaces the no-internet dialog, dismissing any earlier one first. It
     * runs from onCreate, load_data and onResume.
     */
    public void resmap()
    {
        date_txt = (TextView) findViewById(R.id.calender_txt);
        time_txt = (TextView) findViewById(R.id.alarm_txt);

        cancel = (Button) findViewById(R.id.cancel_but);
        set_remainder = (Button) findViewById(R.id.set_but);


        if (no_internet != null) {
            no_internet.dismiss();
        }
        no_internet = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
    }

    //Calendar set

    @SuppressLint("NewApi")
    private int UpdateCalendarEntry(int topicId, Calendar alarm_calendar) {

        // Copies the year through the second of the given calendar into a GregorianCalendar,
        // dropping milliseconds, then updates that event row with a one-hour span. Description and
        // location are written only when non-empty, so an update leaves their stored values as
        // they were. Returns the affected row count.
        GregorianCalendar calDate = new GregorianCalendar(
                alarm_calendar.get(Calendar.YEAR),
                alarm_calendar.get(Calendar.MONTH),
                alarm_calendar.get(Calendar.DAY_OF_MONTH),
                alarm_calendar.get(Calendar.HOUR_OF_DAY),
                alarm_calendar.get(Calendar.MINUTE),
                alarm_calendar.get(Calendar.SECOND)
        );

        Uri EVENTS_URI = Uri.parse("content://com.android.calendar/events");
        // API levels 7 and below use the older calendar authority.
        if (Build.VERSION.SDK_INT <= 7) {                         // legacy calendar provider on old platforms
            EVENTS_URI = Uri.parse("content://calendar/events");
        }

        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.DTSTART, calDate.getTimeInMillis());
        // End is start plus 3,600,000 ms, one hour; for example, a start of 10:00 gives an end of
        // 11:00.
        values.put(CalendarContract.Events.DTEND, calDate.getTimeInMillis() + 60 * 60 * 1000);

        values.put(CalendarContract.Events.TITLE, title);
        LogUtils.d("UPDATE",title);

        if (!des.isEmpty()){
            values.put(CalendarContract.Events.DESCRIPTION, des);
            LogUtils.d("UPDATE",des);
        }
        if (!location.isEmpty()){
            values.put(CalendarContract.Events.EVENT_LOCATION, location);
            LogUtils.d("UPDATE",location);
        }
        // Calendar id 1 is fixed, so the event goes to the calendar whose row id is 1.
        values.put(CalendarContract.Events.CALENDAR_ID, 1);
        values.put(CalendarContract.Events.EVENT_TIMEZONE, Calendar.getInstance()
                .getTimeZone().getID());
        // Appends the event id to the events URI, so the update touches only that one row and
        // needs no selection.
        Uri UPDATE_URI = ContentUris.withAppendedId(EVENTS_URI, topicId);
        int numAffected = getContentResolver().update(UPDATE_URI, values, null,
                null);

        LogUtils.d("Calender","Updated");
        return numAffected;
    }


    /**
     * Static picker results shared across instances: onDateSet fills yr, mon and day_mon, and
     * onTimeSet reads them together with hr and min to build calSet.
     */
    static int yr, mon, day_mon, hr, min, sec;
    //date piker
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case DATE_PICKER_ID:
                Calendar c = Calendar.getInstance();
                // The names are crossed: month holds the day of the month and day holds the
                // zero-based month. They are still passed in DatePickerDialog's year, month, day
                // order, so the picker opens on today.
                int month = c.get(Calendar.DAY_OF_MONTH);
                int year = c.get(Calendar.YEAR);
                int day = c.get(Calendar.MONTH);

                System.out.println("Day::" + month + "Month::" + day + "Year::" + year);
                DatePickerDialog mDP = new DatePickerDialog(this, pickerListener, year, day, month);
                // The minimum date is now minus one second, so today stays selectable while
                // earlier days are blocked.
                mDP.getDatePicker().setMinDate(System.currentTimeMillis()-1000);
                mDP.getDatePicker().setCalendarViewShown(false);
                return mDP;

            case TIME_PICKER_ID:

                Calendar c1 = Calendar.getInstance();
                int hour = c1.get(Calendar.HOUR_OF_DAY);
                int minute = c1.get(Calendar.MINUTE);
                // false selects the 12-hour clock layout; unknown ids fall through to the null
                // return below.
                android.app.TimePickerDialog tp = new android.app.TimePickerDialog(this, timePickerListener, hour, minute, false);
                return tp;
        }
        return null;
    }

    private DatePickerDialog.OnDateSetListener pickerListener = new DatePickerDialog.OnDateSetListener() {

        // Stores the picked date in the static fields and shows it as day-month-year with the
        // month made one-based; for example, day 5 and month index 3 show "5-4-" followed by the
        // year. When a time was already picked, it rebuilds calSet and dat from the new date and
        // that time.
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
            yr = selectedYear;
            mon = selectedMonth;
            day_mon = selectedDay;
            LogUtils.d("date alarm", day_mon + " " + mon + " " + yr);

            datet = day_mon + "-" + (mon + 1) + "-" + yr;

            date_txt.setText(datet);
            if (!timet.equals("novalue")) {
                timePickerListener.onTimeSet(null, hr, min);
            }
        }
    };
    private android.app.TimePickerDialog.OnTimeSetListener timePickerListener = new android.app.TimePickerDialog.OnTimeSetListener()
    {
        // Builds the final moment from the last picked date plus this time. When the date is
        // picked after the time, onDateSet runs this again, so calSet and dat follow the new date.
        public void onTimeSet(TimePicker view, int selectedHour, int selectedMinute)
        {

            String ds;
            hr = selectedHour;
            min = selectedMinute;
            sec = 0;
            int month;

            // Prefixing "0" and parsing back leaves the number unchanged, so month always equals
            // mon, the zero-based month index.
            if (mon < 10) {
                month = Integer.parseInt("0" + mon);
                LogUtils.d("<10",String.valueOf(month));
            } else {
                month = Integer.parseInt(String.valueOf(mon));
                LogUtils.d(String.valueOf(month));
            }

            // ds is the day with a leading zero below 10, so 5 becomes "05"; it feeds both dat
            // and, parsed back, calSet's DATE.
            if (day_mon < 10) {

                ds = "0" + day_mon;

                LogUtils.d(ds);

            } else {

                ds = String.valueOf(day_mon);
                LogUtils.d(ds);

            }

            // For example, day 5, month index 3 and 9:05 give "05-4-", then the year, then "
            // 9:5:00"; hour and minute are not zero-padded.
            dat = ds + "-" + (month + 1) + "-" + yr + " " + hr + ":" + min + ":00";

            LogUtils.d(dat);

            calNow = Calendar.getInstance();
            // calSet starts as a clone of now, so fields not set below, such as the time zone,
            // come from the current calendar.
            calSet = (Calendar) calNow.clone();

            calSet.set(Calendar.YEAR, yr);
            calSet.set(Calendar.MONTH, month);
            calSet.set(Calendar.DATE, Integer.parseInt(ds));
            calSet.set(Calendar.HOUR_OF_DAY, hr);
            calSet.set(Calendar.MINUTE, min);
            calSet.set(Calendar.SECOND, sec);
            // Milliseconds are zeroed so the event starts exactly on the minute.
            calSet.set(Calendar.MILLISECOND, 0);

            String d1 = (mon + 1) + "-" + day_mon + "-" + yr + " " + hr + ":" + min + ":00";

            System.out.println("noti id" + pk_id);
            System.out.println("date Set " + d1);

            // timet holds the DateUtils display form of the time and also clears the "novalue"
            // check in the Set handler.
            timet = du.getTimeOnly(hr+":"+min+":00");
            time_txt.setText(timet);

            // alarm_calendar mirrors calSet field by field. It is the calendar that
            // onRequestPermissionsResult passes to setAlarm after a grant, because calSet itself
            // is not available there.
            alarm_calendar.set(Calendar.YEAR, calSet.get(Calendar.YEAR));
            System.out.println("date Set yr ");
            alarm_calendar.set(Calendar.MONTH, calSet.get(Calendar.MONTH));
            System.out.println("date Set month ");
            alarm_calendar.set(Calendar.DAY_OF_MONTH, calSet.get(Calendar.DAY_OF_MONTH));
            System.out.println("date Set day ");
            alarm_calendar.set(Calendar.HOUR_OF_DAY, calSet.get(Calendar.HOUR_OF_DAY));
            System.out.println("date Set hr ");
            alarm_calendar.set(Calendar.MINUTE, calSet.get(Calendar.MINUTE));
            System.out.println("date Set min ");
            alarm_calendar.set(Calendar.SECOND, calSet.get(Calendar.SECOND));
            System.out.println("date Set sec ");
            alarm_calendar.set(Calendar.MILLISECOND, calSet.get(Calendar.MILLISECOND));
            System.out.println("date Set milli ");

            String d2 = new DateUtils().CurrentDateTime();

            System.out.println("date current" +d2);

        }
    };


    //alarm set
    public void setAlarm(Calendar alarm_calendar, Context context, Activity activity)
    {
        // Builds event values as UpdateCalendarEntry does: one hour long, calendar 1, default time
        // zone. It then either asks for calendar permission and returns, or inserts the event,
        // adds a reminder, records the event locally and closes the screen. Any exception is
        // printed and reported in a toast, leaving the screen open.
        GregorianCalendar calDate = new GregorianCalendar(
                alarm_calendar.get(Calendar.YEAR),
                alarm_calendar.get(Calendar.MONTH),
                alarm_calendar.get(Calendar.DAY_OF_MONTH),
                alarm_calendar.get(Calendar.HOUR_OF_DAY),
                alarm_calendar.get(Calendar.MINUTE),
                alarm_calendar.get(Calendar.SECOND)
        );
        System.out.println("Insidecalendar Gergorian");
        try {
            System.out.println("Insidecalendar Gergorian try");
            ContentValues values = new ContentValues();
            System.out.println("Insidecalendar DTSTART"+calDate.getTimeInMillis());
            values.put(CalendarContract.Events.DTSTART, calDate.getTimeInMillis());
            System.out.println("Insidecalendar DTEND"+calDate.getTimeInMillis() + 3600000);
            values.put(CalendarContract.Events.DTEND, calDate.getTimeInMillis() + 3600000);

            System.out.println("Insidecalendar TITLE"+ title);
            values.put(CalendarContract.Events.TITLE, title);

            if (!des.isEmpty()){
                System.out.println("Insidecalendar DESCRIPTION"+ des);
                values.put(CalendarContract.Events.DESCRIPTION, des);
            }
            if (!location.isEmpty()){
                System.out.println("Insidecalendar EVENT_LOCATION"+ location);
                values.put(CalendarContract.Events.EVENT_LOCATION, location);
            }
            System.out.println("Insidecalendar CALENDAR_ID1");
            values.put(CalendarContract.Events.CALENDAR_ID, 1);
            System.out.println("Insidecalendar EVENT_TIMEZONE"+Calendar.getInstance().getTimeZone().getID());
            values.put(CalendarContract.Events.EVENT_TIMEZONE, Calendar.getInstance().getTimeZone().getID());

            //Get current timezone
            System.out.println("Insidecalendar Gergorian try");
            System.out.println(Calendar.getInstance().getTimeZone().getID());
            // Below Android M the permission is granted at install, so only M and later are
            // checked. When it is missing, nothing is inserted and the flow resumes in
            // onRequestPermissionsResult.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !checkPermission(context)) {
                System.out.println("Insidecalendar check permission");
                System.out.println(" DEVICE ADMIN Calendar Write PERMISSION ");
                requestPermission(activity);
            } else {
                ContentResolver cr = context.getContentResolver();
                System.out.println("DEVICE ADMIN ACTIVATED");
                Uri uri = cr.insert(CalendarContract.Events.CONTENT_URI, values);

                if (uri != null) {
                    // The last path segment of the returned URI is the new event's row id; when
                    // insert returns null, _eventId and event_id keep their earlier values.
                    _eventId = Long.parseLong(uri.getLastPathSegment());
                    LogUtils.d("Event id", String.valueOf(_eventId));
                    event_id = String.valueOf(_eventId);
                }

                // A reminder of 0 minutes fires at the event's start.
                setReminder(cr, _eventId, 0, context, activity);
                // This pk_id to event id pair is what db.event_id finds on the next Set tap, which
                // switches that meeting to the update path.
                alarm = new Alarm(pk_id, event_id, title, "false");
                db.addAlarm(alarm);

                Toast.makeText(context, "Alarm set successfully", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
        catch (Exception e){
            e.printStackTrace();
            Toast.makeText(context, "Unable to set alarm", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * True only when WRITE_CALENDAR is granted.
     */
    private boolean checkPermission(Context context) {
        System.out.println("Insidecalendar check permission method");
        int result = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALENDAR);
        System.out.println("Insidecalendar check permission method result"+result);
        if ((result == PackageManager.PERMISSION_GRANTED))
        {
            System.out.println("Insidecalendar check permission method if");
            return true;
        } else {
            System.out.println("Insidecalendar check permission method else");
            return false;
        }
    }

    /**
     * If the user has declined before, a rationale dialog is shown whose OK button reaches this
     * class's onClick, which makes the actual request. Otherwise the system prompt is shown
     * directly. Either way, the answer arrives in onRequestPermissionsResult.
     */
    private void requestPermission(Activity activity) {
        System.out.println("Insidecalendar request method permission");
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_CALENDAR )) {
            showMessageOKCancel("Brightfield requires Write Calendar permission. Please grant Write Calendar permission.",
                    Meeting_alarm.this, Meeting_alarm.this, Meeting_alarm.this);
            System.out.println("Insidecalendar check not granded");
        } else {
            System.out.println("Insidecalendar request permission else");
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_CALENDAR}, PERMISSION_REQUEST_CODE);
        }
    }

    /**
     * Only a positive button is attached, so the dialog closes through OK or by being cancelled.
     */
    private static void showMessageOKCancel(String message, Activity activity, DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {
        System.out.println("Insidecalendar show msg permission");
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .create()
                .show();
    }


    /**
     * Adds a reminder row for the event with the given lead time in minutes and the alert method,
     * then reads the event's reminders back and logs the first one's minutes. Without permission
     * it requests it and adds nothing; exceptions are printed and swallowed.
     */
    public void setReminder(ContentResolver cr, long eventID, int time, Context context, Activity activity) {
        try{
            if (!checkPermission(context)) {
                System.out.println("Insidecalendar check permission");
                System.out.println(" DEVICE ADMIN Calendar Write PERMISSION ");
                requestPermission(activity);
            } else {
                System.out.println("DEVICE ADMIN ACTIVATED");
                ContentValues values = new ContentValues();

                values.put(CalendarContract.Reminders.MINUTES, time);
                values.put(CalendarContract.Reminders.EVENT_ID, eventID);
                values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
                cr.insert(CalendarContract.Reminders.CONTENT_URI, values);
                System.out.println("INDSIDE URI");
                Cursor c = CalendarContract.Reminders.query(cr, eventID,
                        new String[]{CalendarContract.Reminders.MINUTES});
                System.out.println("INDSIDE CURSOR");
                if (c.moveToFirst()) {
                    System.out.println("calendar" + c.getInt(c.getColumnIndex(CalendarContract.Reminders.MINUTES)));
                }
                c.close();
            }
        }
        catch (Exception e){e.printStackTrace();}
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAlarm(alarm_calendar, getApplicationContext(), this);
                } else {
                    Toast.makeText(getApplicationContext(), "Permission Denied, Please Allow permission  Write Calendar For setting alarm", Toast.LENGTH_LONG).show();
                }
                break;
            }
        }
    }



    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        if (which == DialogInterface.BUTTON_POSITIVE)
        {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_CALENDAR, Manifest.permission.WRITE_CALENDAR}, PERMISSION_REQUEST_CODE);
        }
        else if (which == DialogInterface.BUTTON_NEGATIVE)
        {
            Log.e("TAG", "Application was denied permission!");
        }
    }

    @Override
    public void onBackPressed() {

        // Both branches finish, so source does not change back behaviour, but it must still be
        // non-null here.
        if(source.equals("meeting"))
        {
            finish();
        }
        else
            finish();

    }


    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        nointernet(isConnected);
    }

    /**
     * When connected, starts OfflineDB only if it is not already running and the local store
     * returns at least one location, then dismisses and replaces the warning dialog. When
     * disconnected, shows the existing dialog again with the no-internet text.
     */
    public void nointernet(boolean isConnected) {

        if (isConnected) {
            if (!isMyServiceRunning(OfflineDB.class)) {
                LogUtils.d("Connected to Internet");

                List allUrls = db.getAllLocations();

                if(allUrls.isEmpty()) {
                    LogUtils.d("DATABASE", "Empty");
                }
                else{
                    startService(new Intent(getBaseContext(), OfflineDB.class));
                }
            } else {
                LogUtils.d("Service already running");
            }
            if (no_internet != null && no_internet.isShowing()) {
                no_internet.dismiss();
            }
            no_internet = new SweetAlertDialog(Meeting_alarm.this, SweetAlertDialog.WARNING_TYPE);
        } else {

            if (no_internet != null) {
                no_internet.dismiss();
                no_internet.setTitleText("No Internet Connection").setConfirmText("OK").show();

            }
        }
    }

    @Override
    protected void onResume() {
        // Registers this screen for connectivity callbacks each time it returns to the foreground.
        // dv must already exist, which load_data in onCreate ensures.
        AppController.getInstance().setConnectivityListener(this);
        resmap();
        if (dv.isNetworkAvailable(this)) {
            if (no_internet != null && no_internet.isShowing()) {
                no_internet.dismiss();
            }
        }
        else {
            if (no_internet != null) {
                no_internet.dismiss();
            }
            no_internet = new SweetAlertDialog(Meeting_alarm.this, SweetAlertDialog.WARNING_TYPE);
            no_internet.setTitleText("No Internet Connection").setConfirmText("OK").show();
        }
        super.onResume();
    }

    /**
     * Scans all running services and matches by fully qualified class name.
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


    @Override
    public boolean onCreateOptionsMenu(Menu mymenu)
    {
        // Attaches a custom badge layout to the message item. The stored count is parsed as an
        // int, so it must be a numeric string.
        getMenuInflater().inflate(R.menu.main,mymenu);
        menuitem=mymenu.findItem(R.id.msg);
        MenuItemCompat.setActionView(menuitem, R.layout.notification_count);
        RelativeLayout badgeLayout = (RelativeLayout) MenuItemCompat.getActionView(menuitem);
        img=(ImageView)badgeLayout.findViewById(R.id.image_view);
        tv=(MyTextView) badgeLayout
                .findViewById(R.id.actionbar_notifcation_textview);
        LogUtils.d("count",new Datavalues(getApplicationContext()).get_set_msg_count());
        updateHotCount(Integer.parseInt(new Datavalues(getApplicationContext()).get_set_msg_count()));
        LogUtils.d("i am here0");

        badgeLayout .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in=new Intent(getApplicationContext(),Messages_notifications.class);
                startActivity(in);
            }

        });
        return true;
    }

    /**
     * Does nothing until onCreateOptionsMenu has set tv; the change is posted to the UI thread so
     * it can be called from any thread.
     */
    public void updateHotCount( final int new_hot_number) {
        LogUtils.d("i am here1",String.valueOf(new_hot_number));
        if (tv == null) return;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 0 hides the badge and counts above 9 show "9+"; for example, 12 shows "9+" and 4
                // shows "4".
                if (new_hot_number == 0) {
                    tv.setVisibility(View.INVISIBLE);
                    LogUtils.d("i am here2",String.valueOf(new_hot_number));
                }
                else if (new_hot_number > 9){
                    tv.setVisibility(View.VISIBLE);
                    tv.setText("9+");
                    LogUtils.d("i am here3",String.valueOf(new_hot_number));
                }
                else {
                    tv.setVisibility(View.VISIBLE);
                    tv.setText(Integer.toString(new_hot_number));
                    LogUtils.d("i am here3",String.valueOf(new_hot_number));
                }
            }
        });
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The checks are independent ifs, and super is always called afterwards.
        int id = item.getItemId();
        if (id == android.R.id.home) {
            if(source.equals("meeting"))
            {
                finish();
            }
            else
                finish();
        }
         if(id==R.id.ratethisapp) {
            RateThisApp.showRateDialog(Meeting_alarm.this);
        }
         if(id==R.id.panicbell){
            alertdialog();

        }
         // Opening messages from here also closes this screen.
         if (id==R.id.msg){
            startActivity(new Intent(getApplicationContext(), Messages_notifications.class));
            finish();
        }
        if(id==R.id.aboutus){
            new AboutUs(this).getAlert();
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Shows a panic dialog and a three-second countdown that ticks each second. Dismiss cancels
     * the timer so no alert is sent; otherwise onFinish calls dv.panic_alert and closes the
     * dialog.
     */
    public void alertdialog() {
        final SweetAlertDialog noButtonDialog = new SweetAlertDialog(this, SweetAlertDialog.NORMAL_TYPE)
                .setTitleText("Panic Alert")
                .setConfirmText("Dismiss")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                       timer.cancel();
                        sDialog.dismissWithAnimation();
                    }
                });
        noButtonDialog.show();
        timer = new CountDownTimer(3000, 1000) {

            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so the text shows whole seconds remaining, rounded
                // down.
                noButtonDialog.setContentText("Alert have been send in 00:" + millisUntilFinished / 1000);
            }

            public void onFinish() {
                try {
                    // A JSONException from sending is printed, and the dialog still closes.
                    dv.panic_alert();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                System.out.println("DATA SENT");
                noButtonDialog.dismissWithAnimation();
            }
        }.start();

    }

}
