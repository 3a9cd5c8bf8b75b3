/*
 * Shows leave records in a RecyclerView, each row with two dates, a title, a fixed status icon and
 * a random background colour, and opens Leave_Details for the tapped record. A null entry in the
 * list is drawn as an indeterminate progress row instead of a record. The constructor attaches a
 * scroll listener that calls the OnLoadMoreListener when a forward scroll comes within five items
 * of the end, then blocks further calls until setLoaded clears the loading flag. The adapter only
 * reads the list; adding records or placeholders and notifying the adapter is left to the caller.
 */
package dalnevio.com.salesfokuz.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import dalnevio.com.salesfokuz.R;
import dalnevio.com.salesfokuz.activity.Leave_Details;
import dalnevio.com.salesfokuz.interfaces.OnLoadMoreListener;
import dalnevio.com.salesfokuz.pojo.Details_Leave;
import dalnevio.com.salesfokuz.utils.DateUtils;

public class LeaveListRejected extends RecyclerView.Adapter{
    /**
     * View types returned by getItemViewType: a non-null record gets VIEW_ITEM, a null placeholder
     * gets VIEW_PROG.
     */
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;
    /**
     * The list this adapter shows; each adapter instance keeps its own.
     */
    private List<Details_Leave> leavelist;
    /**
     * Drawable ids for the status icon; every bind of a record row appends the reject icon, and
     * only the first entry is ever read.
     */
    ArrayList<Integer> itemsimg = new ArrayList<>();
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * True from the moment a load-more is triggered until setLoaded runs, so repeated scroll
     * events near the end do not fire onLoadMore again.
     */
    private boolean loading;
    /**
     * How close, in items, the last visible position must come to the item count before loading is
     * triggered.
     */
    private int visibleThreshold = 5;
    /**
     * Refreshed from the layout manager on every scroll event before the trigger check.
     */
    private int lastVisibleItem, totalItemCount;

    Context mcontext;


    public LeaveListRejected(List<Details_Leave> leavelist, RecyclerView recyclerView,Context context) {
        this.leavelist = leavelist;
        this.mcontext = context;

        // Load-more only works when a LinearLayoutManager is set before this adapter is built;
        // otherwise no scroll listener is added.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {

            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView,
                                       int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                    // Only forward scrolls (positive dy) can trigger loading.
                    if (dy>0) {
                        // Example: 20 items with last visible position 15 gives 20 <= 15 + 5, so
                        // loading starts; at position 14 it gives 20 <= 19 and nothing happens.
                        if (!loading
                                && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                            System.out.println("LOADING VALUE"+loading);
                                    if (onLoadMoreListener != null) {
                                        System.out.println("LOADING VALUE INSIDE IF"+loading);
                                        onLoadMoreListener.onLoadMore();
                                        System.out.println("LOADING VALUE IFFFF"+loading);
                            }
                            // Set after onLoadMore returns, even with no listener, so a setLoaded
                            // call made synchronously inside onLoadMore is overwritten; setLoaded
                            // has to be called once the new items have arrived.
                            loading = true;
                        }
                    }
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A null element marks the progress row; any non-null record is a normal row.
        return leavelist.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        // Any type other than VIEW_ITEM gets the progress_bar layout.
        if (viewType == VIEW_ITEM) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.leave_list_item, parent, false);

            vh = new LeaveListViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.progress_bar, parent, false);

            vh = new LeaveProgressViewHolder(v);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int postion) {
        if (holder instanceof LeaveListViewHolder) {
            System.out.println("LOAD DATA");
            itemsimg.add(R.drawable.reject_ic);
            // Uses the bind-time position to pick this row's data from the list.
            Details_Leave singleLeave = leavelist.get(postion);
            LeaveListViewHolder leaveListViewHolder = (LeaveListViewHolder) holder;
            leaveListViewHolder.Datetxt.setText(new DateUtils().getDate(singleLeave.getDat()));
            leaveListViewHolder.Datetxt2.setText(new DateUtils().getDate(singleLeave.getDat2()));
            leaveListViewHolder.Titletxt.setText(singleLeave.getTitle());
            System.out.println("Value is "+singleLeave.getTitle());
            // Index 0 holds the first id ever added, so every row shows the reject icon.
            leaveListViewHolder.status_img.setImageResource(itemsimg.get(0));
            // Stored so the holder's click listener opens the record bound last to this row.
            leaveListViewHolder.details = singleLeave;
            leaveListViewHolder.postion = postion;

            int[] androidColors = mcontext.getResources().getIntArray(R.array.androidcolors);
            // A fresh random pick on every bind, so a row's colour can change when it scrolls back
            // into view.
            int randomAndroidColor = androidColors[new Random().nextInt(androidColors.length)];

            leaveListViewHolder.view.setBackgroundColor(randomAndroidColor);

        } else {
            System.out.println("INTERMEDIATE");
            ((LeaveProgressViewHolder) holder).progressBar.setIndeterminate(true);
        }

    }

    /**
     * Clears the loading flag so the next forward scroll near the end can trigger onLoadMore
     * again.
     */
    public void setLoaded() {
        System.out.println("SET LOADED");
        loading = false;
    }

    @Override
    public int getItemCount() {
        // Includes null placeholders, each of which counts as one progress row.
        return leavelist.size();
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public static class LeaveProgressViewHolder extends RecyclerView.ViewHolder {
        /**
         * The progress bar of this holder.
         */
        public ProgressBar progressBar;

        public LeaveProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
        }
    }

    /**
     * Holds a row's views and the record bound to it; static, so it keeps no reference to the
     * adapter.
     */
    public static class LeaveListViewHolder extends RecyclerView.ViewHolder {
        public MyTextView Datetxt2;
        public TextView Datetxt;
        public TextView Titletxt;
        public ImageView status_img;
        public Details_Leave details;
        public LinearLayout view;
        public int postion;
        public LeaveListViewHolder(final View v) {
            super(v);
            Datetxt = (TextView) v.findViewById(R.id.date_txt_leave_list);
            Titletxt = (TextView) v.findViewById(R.id.leave_list_title);
            status_img = (ImageView) v.findViewById(R.id.status_img);
            Datetxt2 = (MyTextView) v.findViewById(R.id.date_txt_leave_list2);
            view = (LinearLayout) v.findViewById(R.id.view_leave_list);
            // The listener is set once per holder and reads whatever record the latest bind stored
            // in details.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Uses the record saved on this holder during binding, not the holder's
                    // current adapter position.
                    Details_Leave details = LeaveListViewHolder.this.details;
                    String pkid = details.getPk_id();
                    System.out.println("PKID:::" + pkid);

                    // Leave_Details gets pk_id inside a Bundle stored under the extra key leave,
                    // not as a direct extra.
                    Intent intent = new Intent(v.getContext(), Leave_Details.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("pk_id", pkid);
                    intent.putExtra("leave", bundle);

                    v.getContext().startActivity(intent);
                }
            });
        }
    }
}
