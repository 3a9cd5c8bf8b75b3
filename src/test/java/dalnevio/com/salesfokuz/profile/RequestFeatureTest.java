package dalnevio.com.salesfokuz.profile;

import android.support.design.widget.TextInputLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import dalnevio.com.salesfokuz.MainActivity;
import dalnevio.com.salesfokuz.R;
import dalnevio.com.salesfokuz.ServerTest;
import dalnevio.com.salesfokuz.activity.Login;
import dalnevio.com.salesfokuz.activity.RequestFeature;
import dalnevio.com.salesfokuz.manager.Datavalues;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class RequestFeatureTest extends ServerTest {

    /** Drawer row 11, "Request Feature". */
    private RequestFeature openFromDrawer() throws Exception {
        MainActivity home = signIn();
        home.nav_click(11);
        return started(RequestFeature.class);
    }

    private static void send(RequestFeature screen) {
        // send_request ignores a tap within a second of the last one.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        click(screen, R.id.send_request);
    }

    @Test
    public void featureRequestIsSentAndAnEmptyOneRefused() throws Exception {
        RequestFeature screen = openFromDrawer();
        type(screen, R.id.feature_edit1, "   ");
        type(screen, R.id.feature_edit2, "Only the second field");
        send(screen);
        assertEquals("Please enter a Feature", ((TextInputLayout) screen.findViewById(R.id.textinput1)).getError());
        assertTrue(server.featureRequests().isEmpty());

        type(screen, R.id.feature_edit1, "Offline lead entry");
        type(screen, R.id.feature_edit2, "Sync when back online");
        send(screen);
        waitFor("the answer", () -> dialogText().equals("Success!: Request Sent"));
        assertEquals(1, server.featureRequests().size());
        assertEquals("Offline lead entry", server.featureRequests().get(0).getString("WhatDoYouWish"));
        assertEquals("Sync when back online", server.featureRequests().get(0).getString("AnythingElse"));
        assertEquals("", ((TextView) screen.findViewById(R.id.feature_edit1)).getText().toString());
        assertEquals("", ((TextView) screen.findViewById(R.id.feature_edit2)).getText().toString());
    }

    @Test
    public void removedDeviceIsMarkedAndSentToLogin() throws Exception {
        RequestFeature screen = openFromDrawer();
        DeviceApi.forgetHash();
        type(screen, R.id.feature_edit1, "Dark theme");
        send(screen);
        waitFor("the answer", () -> dialogText().startsWith("Alert!: Your device removed"));
        assertEquals("removed", new Datavalues(RuntimeEnvironment.getApplication()).getDevicestatus());
        assertTrue(server.featureRequests().isEmpty());

        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        started(Login.class);
    }
}
