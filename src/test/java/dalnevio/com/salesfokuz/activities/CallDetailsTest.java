package dalnevio.com.salesfokuz.activities;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import dalnevio.com.salesfokuz.R;
import dalnevio.com.salesfokuz.activity.Call_details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

public class CallDetailsTest extends ActivitiesBase {

    private Intent nextIntent() {
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** A call's details show it, and the call button dials its contact. */
    @Test
    public void aCallShowsItsDetailsAndDialsTheContact() throws Exception {
        signIn();
        String call = addActivity(addLead("Rao Traders order"), "call", inHours(1));

        Call_details screen = openActivity(Call_details.class, call);
        waitFor("the call", () -> text(screen, R.id.contact_txt_com).equals("Asha Rao"));
        assertEquals("Rao Traders order", text(screen, R.id.leadtitle_txt));
        assertEquals("Demo of the app", text(screen, R.id.desc_txt_com));

        click(screen, R.id.call_button);
        Intent dial = nextIntent();
        assertNotNull("no call placed", dial);
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:9876543210", dial.getDataString());
    }

    /** An e-mail's details offer mailing its contact. */
    @Test
    public void anEmailMailsTheContact() throws Exception {
        signIn();
        String mail = addActivity(addLead("Rao Traders order"), "email", inHours(1));

        Call_details screen = openActivity(Call_details.class, mail);
        waitFor("the e-mail", () -> text(screen, R.id.contact_txt_com).equals("Asha Rao"));
        click(screen, R.id.call_button);
        Intent chooser = nextIntent();
        assertNotNull("no mail sent", chooser);
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("asha@example.com", send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }
}
