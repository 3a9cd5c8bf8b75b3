package dalnevio.com.salesfokuz.profile;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.data.Entry;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;

import cn.pedant.SweetAlert.SweetAlertDialog;
import dalnevio.com.salesfokuz.MainActivity;
import dalnevio.com.salesfokuz.R;
import dalnevio.com.salesfokuz.ServerTest;
import dalnevio.com.salesfokuz.activity.Profile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

public class ProfileTest extends ServerTest {

    private Profile openProfile() throws Exception {
        MainActivity home = signIn();
        click(home, R.id.profile_click);
        Profile profile = started(Profile.class);
        waitFor("the profile", () -> profile.findViewById(R.id.relative_profile).getVisibility() == View.VISIBLE);
        return profile;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private JSONObject serverProfile() throws Exception {
        return api("UserProfile", new JSONObject());
    }

    @Test
    public void profileShowsDetailsAndTheYearsAchievements() throws Exception {
        MainActivity home = signIn();
        String lead = api("AddLead", new JSONObject().put("title", "Panels for Lakeview School")
                .put("phone", "9123456780")).getString("lead_id");
        api("AddAchievement", new JSONObject().put("lead_id", lead).put("achievements",
                new JSONArray().put(new JSONObject().put("product_id", "11").put("achievement", "15000"))));

        click(home, R.id.profile_click);
        Profile profile = started(Profile.class);
        waitFor("the profile", () -> profile.findViewById(R.id.relative_profile).getVisibility() == View.VISIBLE);

        assertEquals("Asha Nair", text(profile, R.id.joe_edittext));
        assertEquals("9876543210", text(profile, R.id.ph_no_et));
        assertEquals("asha.nair@example.com", text(profile, R.id.mail_id_txt));
        assertEquals("\u20B9 100000", text(profile, R.id.target_txt));
        assertEquals(serverProfile().getString("leave_count"), text(profile, R.id.leave_txt));
        List<Entry> months = ((CombinedChart) profile.findViewById(R.id.chart1)).getData().getLineData()
                .getDataSets().get(0).getValues();
        assertEquals(12, months.size());
        int now = Calendar.getInstance().get(Calendar.MONTH);
        for (int m = 0; m < 12; m++) {
            assertEquals("month " + (m + 1), m == now ? 15000f : 0f, months.get(m).getY(), 0f);
        }
        // No photo on the server yet: the letter avatar is drawn.
        assertFalse(((ImageView) profile.findViewById(R.id.pro_pic)).getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void updatingNamePhoneAndPhotoIsSavedAndTheNewPhotoLoaded() throws Exception {
        Profile profile = openProfile();
        ShadowActivity shadow = Shadows.shadowOf(profile);
        shadow.clickMenuItem(R.id.edit_pro);
        assertEquals(View.VISIBLE, profile.findViewById(R.id.fab_pro).getVisibility());
        profile.findViewById(R.id.pro_pic).performClick();
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // Take Photo
        Intent capture = shadow.getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Bitmap photo = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        shadow.receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("data", photo));

        type(profile, R.id.joe_edittext, "Asha N. Menon");
        type(profile, R.id.ph_no_et, "+91 98765 43219");
        click(profile, R.id.fab_pro);
        waitFor("the update", () -> dialogText().equals("Success!: Profile Updated"));

        JSONObject saved = serverProfile();
        assertEquals("Asha N. Menon", saved.getString("name"));
        assertEquals("+91 98765 43219", saved.getString("phone"));
        byte[] uploaded = DeviceApi.get(saved.getString("path"));
        assertTrue(uploaded.length > 0);

        // OK reopens the profile, which downloads the new photo from its path and shows it.
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        Profile reopened = started(Profile.class);
        waitFor("the reloaded profile", () -> reopened.findViewById(R.id.relative_profile).getVisibility() == View.VISIBLE);
        assertEquals("Asha N. Menon", text(reopened, R.id.joe_edittext));
        File local = new File(Environment.getExternalStorageDirectory(), "SalezFokuz/" + saved.getString("file"));
        assertArrayEquals(uploaded, Files.readAllBytes(local.toPath()));
        assertTrue(((ImageView) reopened.findViewById(R.id.pro_pic)).getDrawable() instanceof BitmapDrawable);
        assertNotEquals("no_value", RuntimeEnvironment.getApplication().getSharedPreferences("Trinity", 0)
                .getString("photostring", "no_value"));
    }

    @Test
    public void emptyNameAndInvalidPhoneAreRefused() throws Exception {
        Profile profile = openProfile();
        Shadows.shadowOf(profile).clickMenuItem(R.id.edit_pro);

        type(profile, R.id.joe_edittext, "");
        click(profile, R.id.fab_pro);
        assertEquals("Please enter Name", ShadowToast.getTextOfLatestToast());

        type(profile, R.id.joe_edittext, "Asha");
        type(profile, R.id.ph_no_et, "98-ab");
        // pro_send ignores a second tap within a second.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        click(profile, R.id.fab_pro);
        assertEquals("Enter a valid phone number", ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getTitleText());

        assertEquals("Asha Nair", serverProfile().getString("name"));
        assertEquals("9876543210", serverProfile().getString("phone"));
    }

    @Test
    public void savingFromARemovedDeviceShowsTheAlert() throws Exception {
        Profile profile = openProfile();
        DeviceApi.forgetHash();
        Shadows.shadowOf(profile).clickMenuItem(R.id.edit_pro);
        type(profile, R.id.joe_edittext, "Asha Menon");
        click(profile, R.id.fab_pro);
        waitFor("the answer", () -> dialogText().startsWith("Alert!: Your device removed"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("removed", RuntimeEnvironment.getApplication().getSharedPreferences("Trinity", 0)
                .getString("devicestatus", ""));
    }
}
