/*
 * Feeds a list of strings to a spinner, each row a spinner_item layout showing one string in its
 * text1 view.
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

public class MySpinnerAdapter extends BaseAdapter {

    private ArrayList<String> categoryArray;

    private LayoutInflater inflater;

    public MySpinnerAdapter(Context context, ArrayList<String> p_spinnerItems) {
        super();
        this.categoryArray = p_spinnerItems;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return categoryArray.size();
    }

    @Override
    public Object getItem(int position) {
        return categoryArray.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id follows the position rather than the string.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        getItemViewType(position);
        // Inflates a new row on every call instead of reusing view; BaseAdapter's getDropDownView
        // delegates here, so dropdown rows look the same.
        view = inflater.inflate(R.layout.spinner_item, viewGroup, false);
        TextView txtview = (TextView) view.findViewById(R.id.text1);
        txtview.setText(categoryArray.get(position));
        return view;
    }

}
