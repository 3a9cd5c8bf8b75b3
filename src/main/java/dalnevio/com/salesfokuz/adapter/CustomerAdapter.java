/*
 * Supplies contact names to an auto-complete view, showing each Contact_Details by name and
 * filtering by name prefix. A copy of the initial list is kept, so each filter pass searches the
 * full set even after the shown list has been replaced. performFiltering builds the matches, and
 * publishResults swaps them into the adapter with clear/add, leaving the list as it is when
 * nothing matches.
 */
package dalnevio.com.salesfokuz.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import java.util.ArrayList;

import dalnevio.com.salesfokuz.R;
import dalnevio.com.salesfokuz.pojo.Contact_Details;

public class CustomerAdapter extends ArrayAdapter<Contact_Details> {
    private final String MY_DEBUG_TAG = "CustomerAdapter";
    private ArrayList<Contact_Details> items;
    /**
     * Full copy made at construction; later changes to the adapter's shown list do not affect what
     * filtering searches.
     */
    private ArrayList<Contact_Details> itemsAll;
    private ArrayList<Contact_Details> suggestions;
    private int viewResourceId;

    public CustomerAdapter(Context context, int viewResourceId, ArrayList<Contact_Details> items) {
        super(context, viewResourceId, items);
        this.items = items;
        this.itemsAll = (ArrayList<Contact_Details>) items.clone();
        this.suggestions = new ArrayList<>();
        this.viewResourceId = viewResourceId;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        View v = convertView;
        // Reuses a recycled row when one is given and inflates a new one only when none exists.
        if (v == null) {
            LayoutInflater vi;
            vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(viewResourceId, null);
        }
        Contact_Details customer = items.get(position);
        if (customer != null) {
            TextView customerNameLabel = (TextView) v.findViewById(R.id.text1);
            if (customerNameLabel != null) {
                customerNameLabel.setText(customer.getName());
            }
        }
        return v;
    }

    @NonNull
    @Override
    public Filter getFilter() {
        return nameFilter;
    }

    private Filter nameFilter = new Filter() {
        @Override
        public String convertResultToString(Object resultValue) {
            return ((Contact_Details) resultValue).getName();
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // A null constraint returns empty results with count 0, so publishResults keeps the
            // current list.
            if (constraint != null) {
                // A new suggestions list is built and returned as the result on every pass.
                ArrayList<Contact_Details> suggestions = new ArrayList<>();
                for (Contact_Details customer : itemsAll) {
                    // Case-insensitive prefix match; for example, "an" matches "Anita" but not
                    // "Joanna". getName must not be null.
                    if (customer.getName().toLowerCase().startsWith(constraint.toString().toLowerCase())) {
                        suggestions.add(customer);
                    }
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = suggestions;
                filterResults.count = suggestions.size();
                return filterResults;
            } else {
                return new FilterResults();
            }
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            ArrayList<Contact_Details> filteredList = (ArrayList<Contact_Details>) results.values;
            // When there are no matches, the shown list is left unchanged rather than emptied.
            if (results.count > 0) {
                clear();
                for (Contact_Details c : filteredList) {
                    add(c);
                }
                notifyDataSetChanged();
            }
        }
    };
}
