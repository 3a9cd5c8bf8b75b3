/*
 * Feeds a fixed String array to a spinner, showing each label in the stages layout's text view.
 */
package dalnevio.com.salesfokuz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import dalnevio.com.salesfokuz.R;

public class Spinner_adpater_stages  extends BaseAdapter {

    Context context;
    String[] labels;
    LayoutInflater inflter;

    public Spinner_adpater_stages(Context applicationContext, String[] labels) {
        this.context = applicationContext;
        this.labels = labels;
        inflter = (LayoutInflater.from(applicationContext));
    }

    @Override
    public int getCount() {
        // Count follows the array length, so the spinner offers exactly one row per label.
        return labels.length;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Inflates a fresh view on every call instead of reusing the passed one, and with a null
        // parent no root layout params are applied.
        view = inflter.inflate(R.layout.spinner_stages, null);
        MyTextView label = (MyTextView) view.findViewById(R.id.textView_sp_stage);
        label.setText(labels[i]);

        return view;
    }
}
