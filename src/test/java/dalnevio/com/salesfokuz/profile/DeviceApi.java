package dalnevio.com.salesfokuz.profile;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import apistub.ApiServer;

/**
 * Calls the stand-in's endpoints as the signed-in device does: with the org code, hash value and
 * device id that Login stored in the app's Datavalues prefs ("Trinity").
 */
final class DeviceApi {

    private DeviceApi() {
    }

    /** Posts the fields with the device's credentials as JSON and returns the answer. */
    static JSONObject post(ApiServer server, String endpoint, JSONObject fields) throws Exception {
        SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences("Trinity", Context.MODE_PRIVATE);
        fields.put("org_code", sp.getString("orgid", ""))
                .put("hashvalue", sp.getString("hash_trinity", ""))
                .put("device_unique_id", sp.getString("unique", ""));
        HttpURLConnection conn = (HttpURLConnection) new URL(server.baseUrl() + endpoint).openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = conn.getOutputStream()) {
            out.write(fields.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = conn.getInputStream()) {
            return new JSONObject(new String(readAll(in), StandardCharsets.UTF_8));
        }
    }

    /**
     * Replaces the device's stored hash value with one the server never issued, so that the server
     * answers this phone as it answers a device the office removed (206).
     */
    static void forgetHash() {
        RuntimeEnvironment.getApplication().getSharedPreferences("Trinity", Context.MODE_PRIVATE).edit()
                .putString("hash_trinity", "stale").commit();
    }

    static byte[] get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return readAll(in);
        }
    }

    private static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
