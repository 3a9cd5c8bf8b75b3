/*
 * Receives Firebase Instance ID token refreshes, fetches the current token and stores it through
 * Datavalues with setgcmid. An empty token is only logged and not stored.
 */
package dalnevio.com.salesfokuz.services;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import dalnevio.com.salesfokuz.manager.Datavalues;
import dalnevio.com.salesfokuz.utils.LogUtils;

public class MyInstanceIDListenerService extends FirebaseInstanceIdService {
    Datavalues dv;
    /**
     * Called when the InstanceID token is generated or refreshed.
     */
    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d("Fokuz", "Refreshed token: " + refreshedToken);

        sendRegistrationToServer(refreshedToken);
    }
    private void sendRegistrationToServer(String token) {
       // A new Datavalues is created on each call and kept in the dv field.
       dv = new Datavalues(MyInstanceIDListenerService.this);
        // A non-empty token replaces whatever setgcmid stored before. An empty string leaves the
        // stored value untouched.
        if(token.isEmpty()){
            LogUtils.d("Registeration Failed", "Firebase Cloud");
        }else{
            dv.setgcmid(token);
        }

    }
}
