/*
 * Looks up the app's own package info once, when constructed. It returns the version name and code
 * as strings and prints each to standard output.
 */
package dalnevio.com.salesfokuz.manager;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class VersionManager {
    PackageInfo info = null;
    public VersionManager(Context act) {
        PackageManager manager = act.getPackageManager();
        try {
            // Flags 0 asks only for basic package info. If the lookup fails, info stays null and
            // both getters then throw NullPointerException.
            info = manager.getPackageInfo(
                    act.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
    public String getVersionName() {
        String  appversionname= info.versionName ;
        System.out.println("APP VERSON NAME:: "+appversionname);
        return appversionname;
    }
    public String getVersionCode() {
        // versionCode is an int turned into text, so 12 becomes "12".
        String appversioncode = String.valueOf(info.versionCode);
        System.out.println("APP VERSON CODE:: "+appversioncode);
        return appversioncode;
    }
}
