/*
 * Edits a pending leave: Add_Leave's form prefilled from the Bundle "leave" that Leave_Details
 * passes {pk_id, status, reason, doc, filename, path, leave_type, disp_startdate, disp_enddate
 * (dd-MM-yyyy)}, posted as multipart/form-data to ApiUrl.leave_edit with leave_id. A newly
 * chosen file is sent as the "file" part; without one the server keeps the current attachment.
 * On success it finishes back to Leave_Details, which reloads on resume.
 */
package dalnevio.com.salesfokuz.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.Button;

import java.util.Arrays;
import java.util.Map;

import dalnevio.com.salesfokuz.R;
import dalnevio.com.salesfokuz.api.ApiUrl;
import dalnevio.com.salesfokuz.manager.AppController;
import dalnevio.com.salesfokuz.utils.DateUtils;

public class Edit_Leave extends Add_Leave {

    String pk_id;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleSpan(this, "Edit Leave");
        ((Button) findViewById(R.id.leave_submit)).setText("Update Leave");

        Bundle b = getIntent().getBundleExtra("leave");
        pk_id = b.getString("pk_id");
        from_date = b.getString("disp_startdate", "");
        to_date = b.getString("disp_enddate", "");
        from_txt.setText(from_date);
        to_txt.setText(to_date);
        reason_et.setText(b.getString("reason"));
        int type = Arrays.asList(LEAVE_TYPES).indexOf(b.getString("leave_type"));
        if (type >= 0) {
            type_spinner.setSelection(type);
        }
        if ("true".equals(b.getString("doc"))) {
            file_txt.setText(b.getString("filename"));
        }
    }

    /**
     * Add_Leave's parts plus leave_id, and the "file" part only for a newly chosen file.
     */
    @Override
    void post() {
        Map<String, String> parts = leaveParts(new DateUtils().getTimeStapp(), new DateUtils().CurrentDateTime());
        parts.put("leave_id", pk_id);
        AppController.getInstance().addToRequestQueue(new FormRequest(new ApiUrl().base_url + new ApiUrl().leave_edit,
                parts, file, replyListener(this, dialog, "Leave Edited"), errorListener(this, dialog)));
    }
}
