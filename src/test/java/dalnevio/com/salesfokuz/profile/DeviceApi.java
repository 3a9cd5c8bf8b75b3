package dalnevio.com.salesfokuz.profile;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * The signed-in device's side of the stand-in: the hash value Login stored in the app's
 * Datavalues prefs ("Trinity"), and plain downloads of what the stand-in serves.
 */
final class DeviceApi {

    private DeviceApi() {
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
