/*
 * Feeds a list of My_Class_Source entries to a spinner, showing each entry's title in a
 * spinner_item row.
 */
package dalnevio.com.salesfokuz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import dalnevio.com.salesfokuz.R;
import dalnevio.com.salesfokuz.pojo.My_Class_Source;

public class Spinner_leadsource_adpater extends BaseAdapter {

    private ArrayList<My_Class_Source> categoryArray;

    private LayoutInflater inflater;

    public Spinner_leadsource_adpater(Context context, ArrayList<My_Class_Source> categoryArray)  {
        super();
        this.categoryArray = categoryArray;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {

        return categoryArray.size();
    }

    @Override
    public Object getItem(int position) {

        // Returns the list entry itself, so a selection listener can read the chosen object rather
        // than only its text.
        return categoryArray.get(position);
    }

    @Override
    public long getItemId(int position) {

        // The id is just the position, so ids change when the list is reordered.
        return position;
    }



    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        int type = getItemViewType(position);

        // Inflates a new row each call, using parent only for layout params without attaching the
        // view to it.
        convertView = inflater.inflate(R.layout.spinner_item, parent, false);

        ((TextView) convertView.findViewById(R.id.text1)).setText(((My_Class_Source) getItem(position)).getTitle());

        return convertView;
    }




}
