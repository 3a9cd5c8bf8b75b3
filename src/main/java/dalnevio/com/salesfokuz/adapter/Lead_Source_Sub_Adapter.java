/*
 * Supplies Lead_Source_Sub entries to an AdapterView such as a spinner, showing each entry's name
 * in a spinner_item row. A new view is inflated on each getView call, so no row views are reused.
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
import dalnevio.com.salesfokuz.pojo.Lead_Source_Sub;

public class Lead_Source_Sub_Adapter extends BaseAdapter {
    private ArrayList<Lead_Source_Sub> categoryArray;
    private LayoutInflater inflater;
    public Lead_Source_Sub_Adapter(Context mcontext, ArrayList<Lead_Source_Sub> categoryArray) {
        this.categoryArray = categoryArray;
        inflater = (LayoutInflater) mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
        // The position doubles as the id, so ids follow list order and change if the list is
        // reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        getItemViewType(position);
        // The recycled convertView is replaced with a freshly inflated one, so every call costs
        // one inflation.
        convertView= inflater.inflate(R.layout.spinner_item, parent,false);
        TextView textview=(TextView)convertView.findViewById(R.id.text1);
        Lead_Source_Sub user=(Lead_Source_Sub)getItem(position);
        textview.setText(user.getName());
        System.out.println("Lead sub"+user.getName()+" "+user.getId()+" "+user.getActive());
        return convertView;
    }
}
