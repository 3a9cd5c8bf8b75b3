/*
 * Queries the device call log through a ContentResolver and returns the raw cursor, newest call
 * first.
 */
package dalnevio.com.salesfokuz.utils;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

public class CallLogHelper {

    public static Cursor getAllCallLogs(ContentResolver cr) {
        // reading all data in descending order according to DATE
        String strOrder = android.provider.CallLog.Calls.DATE + " DESC";
        Uri callUri = Uri.parse("content://call_log/calls");
        // Null projection and selection return every column and row; the caller owns the cursor
        // and must close it.
        Cursor curCallLogs = cr.query(callUri,null, null,null, strOrder);
        return curCallLogs;
    }

}
