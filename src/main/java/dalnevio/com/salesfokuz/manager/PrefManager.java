/*
 * Keeps one flag in the app-private "my_preferences" file that records whether the onboarding flow
 * still applies. A fresh install reads as first launch until setFirstTimeLaunch(false) is stored.
 */
package dalnevio.com.salesfokuz.manager;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefManager
{
    SharedPreferences pref;
    Context _context;
    SharedPreferences.Editor editor;
    /**
     * 0 is the value of Context.MODE_PRIVATE.
     */
    int PRIVATE_MODE = 0;
    private static final String PREF_NAME = "my_preferences";
    private static final String IS_FIRST_TIME_LAUNCH = "onboarding_complete";
    public PrefManager(Context context)
    {
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    public void setFirstTimeLaunch(boolean isFirstTime) {
        editor.putBoolean(IS_FIRST_TIME_LAUNCH, isFirstTime);
        // commit writes synchronously, blocking the caller until the value is stored.
        editor.commit();
    }

    public boolean isFirstTimeLaunch() {
        // The default is true, so a missing key counts as first launch.
        return pref.getBoolean(IS_FIRST_TIME_LAUNCH, true);
    }
}
