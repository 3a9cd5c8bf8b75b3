/*
 * Shows an about dialog for the app. The dialog's title is the app label read from the package
 * manager, and its body is a string resource followed by the URL resource. The positive button
 * runs aboutListener, which opens that same URL with an ACTION_VIEW intent. The negative button
 * only dismisses the dialog. The constructor stores the context, which is used both for building
 * the dialog and for launching the intent.
 */
package dalnevio.com.salesfokuz.manager;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import dalnevio.com.salesfokuz.R;

public class AboutUs {

    Context context;

    public AboutUs(Context context) {
        this.context = context;
    }

    /**
     * Reads the URL resource again at click time and hands it to whatever activity handles
     * ACTION_VIEW for it.
     */
    public DialogInterface.OnClickListener aboutListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.trinity_url)));
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            context.startActivity(intent);
        }
    };

    public void getAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // loadLabel returns the label declared for the application, so the title follows the
        // installed app's name rather than a fixed string.
        final String appName = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        System.out.println("Application Name.."+appName);
        builder.setTitle(appName);
        builder.setMessage(context.getString(R.string.trinity_content) + "\n\n" + context.getString(R.string.trinity_url));
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setPositiveButton(context.getString(R.string.open_browser), aboutListener);
        builder.setNegativeButton(context.getString(R.string.cancel_browser), null);
        builder.show();
    }
}
