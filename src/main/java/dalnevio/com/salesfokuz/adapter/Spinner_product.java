/*
 * Feeds a list of MyClass entries to a spinner, showing each entry's title in a spinner_item row.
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
import dalnevio.com.salesfokuz.pojo.MyClass;

public class Spinner_product extends BaseAdapter {

    private ArrayList<MyClass> categoryArray;

    private LayoutInflater inflater;

    public Spinner_product(Context context, ArrayList<MyClass> categoryArray) {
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

        // Returns the stored MyClass object, so callers can cast the selected item back to
        // MyClass.
        return categoryArray.get(position);
    }

    @Override
    public long getItemId(int position) {

        // Position doubles as the id; it carries no identity of the product itself.
        return position;
    }




    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        int type = getItemViewType(position);

        // Builds a fresh row for every position, without reusing convertView; parent supplies
        // layout params without attaching the view.
        convertView = inflater.inflate(R.layout.spinner_item, parent, false);


            ((TextView) convertView.findViewById(R.id.text1)).setText(((MyClass) getItem(position)).getTitle());



        return convertView;
    }




}
