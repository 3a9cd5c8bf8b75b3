package dalnevio.com.salesfokuz.profile;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import dalnevio.com.salesfokuz.MainActivity;
import dalnevio.com.salesfokuz.R;
import dalnevio.com.salesfokuz.ServerTest;
import dalnevio.com.salesfokuz.activity.Login;
import dalnevio.com.salesfokuz.activity.Target;
import dalnevio.com.salesfokuz.manager.Datavalues;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class TargetTest extends ServerTest {

    private String addLead(String title) throws Exception {
        return api("AddLead", new JSONObject().put("title", title).put("phone", "9123456780"))
                .getString("lead_id");
    }

    private static JSONArray achievement(String productId, String amount) throws Exception {
        return new JSONArray().put(new JSONObject().put("product_id", productId).put("achievement", amount));
    }

    private static String text(Target target, int id) {
        return ((TextView) target.findViewById(id)).getText().toString();
    }

    @Test
    public void targetShowsTheMonthsLeadsAndAchievements() throws Exception {
        MainActivity home = signIn();
        String won = addLead("Rooftop solar for Hotel Sea View");
        String open = addLead("Inverters for Green Mall");
        api("CompleteLead", new JSONObject().put("lead_id", won).put("status", "Completed")
                .put("achievements", achievement("11", "25000")));
        api("AddAchievement", new JSONObject().put("lead_id", open)
                .put("achievements", achievement("12", "15000")));

        click(home, R.id.target_click);
        Target target = started(Target.class);
        waitFor("the target", () -> target.findViewById(R.id.relative_targets).getVisibility() == View.VISIBLE);

        assertEquals("100000", text(target, R.id.dollar_txt_tar));
        assertEquals("\u20B940000", text(target, R.id.converted_txt));
        assertEquals("2", text(target, R.id.total_leadnum_txt));
        assertEquals("1", text(target, R.id.lead_completed_num_txt));
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(40f, ((CircularProgressBar) target.findViewById(R.id.circularProgressbar)).getProgress(), 0.01f);
    }

    @Test
    public void removedDeviceIsToldSoAndSentToLogin() throws Exception {
        MainActivity home = signIn();
        DeviceApi.forgetHash();
        click(home, R.id.target_click);
        Target target = started(Target.class);
        waitFor("the answer", () -> dialogText().startsWith("Alert!: Your device removed"));
        assertEquals("removed", new Datavalues(RuntimeEnvironment.getApplication()).getDevicestatus());
        assertEquals(View.GONE, target.findViewById(R.id.relative_targets).getVisibility());

        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        started(Login.class);
    }
}
