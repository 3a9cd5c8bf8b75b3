package dalnevio.com.salesfokuz.spinner;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import dalnevio.com.salesfokuz.R;
import dalnevio.com.salesfokuz.pojo.MyClass;

/**
 * Spinner that opens a searchable dialog allowing one product to be chosen, like
 * LeadSourceSpinnerSearch for lead sources.
 */
public class ProductSpinnerSearch extends Spinner implements DialogInterface.OnCancelListener {

    private static final String TAG = "ProductSpinnerSearch";

    /**
     * Static, so the dialog is shared by every instance and only the most recently opened one is
     * dismissed on click.
     */
    public static AlertDialog.Builder builder;
    public static AlertDialog ad;

    private List<MyClass> items;

    /**
     * Keeping the recurrent reference to the listener to let the higher level
     * know where to receive the event of selected items
     */
    private ProductListener listener;

    /**
     * The default text that is shown instead of a selected item.
     */
    private String defaultText = "";
    private String spinnerTitle = "";

    MyAdapterProduct adapter;

    public ProductSpinnerSearch(Context context) {
        super(context);
    }

    public ProductSpinnerSearch(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.MultiSpinnerSearch);

        int N = a.getIndexCount();
        for (int i = 0; i < N; ++i) {
            int attr = a.getIndex(i);
            //Get the title of the spinner which you will see later while creating the MultiSpinnerSearch object.
            if (attr == 0) {
                spinnerTitle = a.getString(attr);
                defaultText = spinnerTitle;
                break;
            }
        }
        Log.i(ProductSpinnerSearch.TAG, "spinnerTitle: " + spinnerTitle);
        a.recycle();
    }

    public ProductSpinnerSearch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Also called directly after a row click and from setItems, not only when the dialog is
     * cancelled.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        // refresh text on spinner
        String spinnerValue = null;

        // Only the first selected item's title is shown.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isSelected()) {
                spinnerValue = items.get(i).getTitle();
                break;
            }
        }

        if (spinnerValue == null) {
            spinnerValue = defaultText;
        }

        String[] items = {spinnerValue};

        ArrayAdapter<String> adapter2 = new ArrayAdapter<>(getContext(), R.layout
                .textview_for_spinner, items);

        this.setAdapter(adapter2);

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }


        // Calls the listener even when nothing changed; throws if setItems was never called.
        listener.onItemsSelected(this.items);
    }

    public boolean performClick() {
        // Create and show the dialog.
        builder = new AlertDialog.Builder(getContext());
        builder.setTitle(spinnerTitle);

        LayoutInflater layoutInflaterAndroid = (LayoutInflater) getContext().getSystemService(Context
                .LAYOUT_INFLATER_SERVICE);

        View dialogView = layoutInflaterAndroid.inflate(R.layout
                .alert_dialog_listview_search, null);

        builder.setView(dialogView);

        ListView listView = (ListView) dialogView.findViewById(R.id.alertSearchListView);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        listView.setFastScrollEnabled(false);
        adapter = new MyAdapterProduct(getContext(), items);
        listView.setAdapter(adapter);

        // Scrolls the list so the current selection starts at the top.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isSelected()) {
                //Set Selected Item on Top Position.
                listView.setSelection(i);
                break;
            }
        }

        TextView tvEmpty = (TextView) dialogView.findViewById(R.id.empty);

        listView.setEmptyView(tvEmpty);
        EditText et = (EditText) dialogView.findViewById(R.id.alertSearchEditText);
        et.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable arg0) {
            }

            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {
            }

            public void onTextChanged(CharSequence cs, int arg1, int arg2,
                                      int arg3) {
                // When user changed the Text
                adapter.getFilter().filter(cs.toString());
            }
        });

        ad = builder.show();
        return true;
    }

    /**
     * A position of -1 leaves selection as it is; any other value must be a valid index and
     * selects that item, then refreshes the spinner text and fires the listener.
     */
    public void setItems(List<MyClass> items, int position, ProductListener listener) {
        this.items = items;
        this.listener = listener;

        // the first selected item becomes the default text
        for (MyClass item : items) {
            if (item.isSelected()) {
                defaultText = item.getTitle();
                break;
            }
        }
        String[] sample = {defaultText};

        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout
                .textview_for_spinner, sample);
        this.setAdapter(adapter);

        // Marks this item selected without clearing others already selected.
        if (position != -1) {
            items.get(position).setSelected(true);
            onCancel(null);
        }

    }
    private class ViewHolder {
        TextView textView;
    }

    /**
     * Adapter whose rows act as a single choice; filtering swaps the shown list while
     * mOriginalValues keeps the full one.
     */
    public class MyAdapterProduct extends BaseAdapter implements Filterable {
        LayoutInflater inflater;
        List<MyClass> arrayList;
        List<MyClass> mOriginalValues; // Original Values

        public MyAdapterProduct(Context context, List<MyClass> apps1) {
            arrayList = apps1;
            inflater = LayoutInflater.from(context);
        }

        public int getCount() {
            return arrayList.size();
        }

        public Object getItem(int i) {
            // Returns the position itself, not the item.
            return i;
        }

        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup
                parent) {
            Log.i(TAG, "getView() enter");
            ViewHolder holder = new ViewHolder();
            final View rowView = inflater.inflate(R.layout.item_listview_single, parent, false);
            holder.textView = (TextView) rowView.findViewById(R.id.alertTextView);
            // Set the View Holder into the Row View.
            rowView.setTag(holder);

            // GET Item
            MyClass app = arrayList.get(position);
            holder.textView.setText(app.getTitle());
            holder.textView.setTypeface(null, Typeface.NORMAL);

            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int size = arrayList.size();
                    // Clears every visible item and selects only the clicked one; items hidden by
                    // the filter keep their previous flag.
                    for (int i = 0; i < size; i++) {
                        // now it will show only one checked
                        arrayList.get(i).setSelected(false);
                        if (i == position) {
                            arrayList.get(i).setSelected(true);
                            Log.i(TAG, "On Click Selected Item : " + arrayList.get(i).getTitle() + " : " + arrayList.get(i).isSelected());

                        }
                    }
                    ad.dismiss();
                    // call ondismiss
                    ProductSpinnerSearch.this.onCancel(ad);
                }
            });


            return rowView;
        }

        // Filter Class
        @SuppressLint("DefaultLocale")
        public Filter getFilter() {
            return new Filter() {

                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    arrayList = (List<MyClass>) results
                            .values; // has
                    // the
                    // filtered
                    // values
                    notifyDataSetChanged(); // notifies the data with new filtered
                    // values
                }

                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults results = new FilterResults(); // Holds the results of a filtering
                    List<MyClass> FilteredArrList = new ArrayList<>();
                    if (mOriginalValues == null) {
                        // Captured on the first filter call, so the full list is the one shown
                        // before any search text was typed.
                        mOriginalValues = new ArrayList<>(arrayList); // saves the original data in mOriginalValues
                    }
                    if (constraint == null || constraint.length() == 0) {
                        // set the Original result to return
                        results.count = mOriginalValues.size();
                        results.values = mOriginalValues;
                    } else {
                        // Matching is a case-insensitive substring test; for example "pro" matches
                        // "Premium Product".
                        constraint = constraint.toString().toLowerCase();
                        for (int i = 0; i < mOriginalValues.size(); i++) {
                            Log.i(TAG, "Filter : " + mOriginalValues.get(i).getTitle() + " -> " + mOriginalValues.get(i).isSelected());

                            String data = mOriginalValues.get(i).getTitle();
                            if (data.toLowerCase().contains(constraint.toString())) {
                                FilteredArrList.add(mOriginalValues.get(i));
                            }
                        }
                        // set the Filtered result to return
                        results.count = FilteredArrList.size();
                        results.values = FilteredArrList;
                    }
                    return results;
                }
            };
        }

    }
}
