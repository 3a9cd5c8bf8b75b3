package dalnevio.com.salesfokuz.activities;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import dalnevio.com.salesfokuz.R;
import dalnevio.com.salesfokuz.activity.Call_details;
import dalnevio.com.salesfokuz.activity.Edit_Activity;
import dalnevio.com.salesfokuz.activity.Edit_Meeting;
import dalnevio.com.salesfokuz.activity.Lead_Details;
import dalnevio.com.salesfokuz.activity.Meeting_details;
import dalnevio.com.salesfokuz.adapter.InstantAutoComplete;
import dalnevio.com.salesfokuz.pojo.Contact_Details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class EditActivityTest extends ActivitiesBase {

    /** The phone's contacts: contact 7, whose only number is a home number. */
    public static class PhoneBook extends ContentProvider {
        private SQLiteDatabase phones;

        @Override
        public boolean onCreate() {
            phones = SQLiteDatabase.create(null);
            phones.execSQL("CREATE TABLE phones (contact_id TEXT, data1 TEXT, data2 INTEGER)");
            phones.execSQL("INSERT INTO phones VALUES ('7', '04842345678', " + ContactsContract.CommonDataKinds.Phone.TYPE_HOME + ")");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            if (uri.getPath().startsWith("/contacts/")) {
                MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.Contacts._ID});
                c.addRow(new Object[]{uri.getLastPathSegment()});
                return c;
            }
            return phones.query("phones", projection, selection, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    /** Picks contact 7 in the phone's contacts, after a screen's Contacts button was tapped. */
    public static void pickContact(Activity screen) {
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        tapDialog(true);
        ShadowActivity shadow = Shadows.shadowOf(screen);
        shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.android.contacts/contacts/7")));
    }

    /** A call edited with a contact picked from the lead's contacts, which fill its other fields. */
    @Test
    public void aCallIsEditedWithAContactFromTheLead() throws Exception {
        signIn();
        String lead = addLead("Rao Traders order");
        String call = addActivity(lead, "call", inHours(2));
        // The lead's details store its contacts for the suggestions.
        Bundle b = new Bundle();
        b.putString("pk_id", lead);
        Lead_Details leadScreen = Robolectric.buildActivity(Lead_Details.class,
                new Intent(RuntimeEnvironment.getApplication(), Lead_Details.class).putExtra("lead", b)).setup().get();
        waitFor("the lead", () -> text(leadScreen, R.id.title_lead_details).equals("Rao Traders order"));

        Call_details details = openActivity(Call_details.class, call);
        waitFor("the call", () -> text(details, R.id.contact_txt_com).equals("Asha Rao"));
        click(details, R.id.edit_activity);
        Edit_Activity edit = started(Edit_Activity.class);

        InstantAutoComplete contact = (InstantAutoComplete) edit.findViewById(R.id.autocomp3);
        contact.setText("As");
        waitFor("the suggestions", () -> contact.getAdapter().getCount() == 1);
        // A tap on the suggestion in the drop-down list.
        ListView dropDown = new ListView(edit);
        dropDown.setAdapter(contact.getAdapter());
        contact.setText(((Contact_Details) contact.getAdapter().getItem(0)).getName());
        contact.getOnItemClickListener().onItemClick(dropDown, null, 0, 0);
        assertEquals("Rao Traders HQ", text(edit, R.id.cmpny_name_edittext_addact));
        assertEquals("Director", text(edit, R.id.design_name_edittext_add));
        // A contact whose only number is a home number fills the phone field.
        edit.contact_lookup_activity(null);
        pickContact(edit);
        assertEquals("04842345678", text(edit, R.id.phno_nametextinput_addact));
        type(edit, R.id.editText_desc, "Call back about pricing");
        click(edit, R.id.next_stage);
        waitFor("the answer", () -> dialogText().contains("Activity Edited"));

        JSONObject saved = details(call).getJSONObject("activity_details");
        assertEquals("Call back about pricing", saved.getString("description"));
        assertEquals("Rao Traders HQ", saved.getString("organisation"));
        assertEquals("Director", saved.getString("designation"));
        assertEquals("call", saved.getString("activity_type"));
    }

    /** A meeting edited from its details keeps its place and gets the new description, time and picked number. */
    @Test
    public void aMeetingIsEditedWithANewPlace() throws Exception {
        signIn();
        String meeting = addActivity(addLead("Rao Traders order"), "meeting", inHours(2));
        Meeting_details details = openActivity(Meeting_details.class, meeting);
        waitFor("the meeting", () -> text(details, R.id.next_stage).equals("Punch In Meeting"));
        click(details, R.id.fab4);
        Edit_Meeting edit = started(Edit_Meeting.class);

        assertEquals("MG Road", text(edit, R.id.autocomp2));
        edit.contact_lookup_activity(null);
        pickContact(edit);
        type(edit, R.id.editText_desc, "Demo at the new office");
        click(edit, R.id.time_txt_lead_act);
        pickTime(16, 45);
        click(edit, R.id.next_stage);
        waitFor("the answer", () -> dialogText().contains("Activity Edited"));

        JSONObject saved = details(meeting).getJSONObject("activity_details");
        assertEquals("MG Road", saved.getString("place"));
        assertTrue(saved.getString("date"), saved.getString("date").endsWith(" 16:45:00"));
        assertEquals("Demo at the new office", saved.getString("description"));
        assertEquals("04842345678", saved.getString("phone"));
        assertEquals("meeting", saved.getString("activity_type"));
    }
}
