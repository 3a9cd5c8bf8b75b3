/*
 * Shows a paged list of pending leave entries in a RecyclerView, with a null entry standing for a
 * loading spinner footer. Each data row shows formatted start and end dates, a title, a pending
 * icon and a randomly chosen background colour. Tapping a row opens Leave_Details with the entry's
 * pk_id packed in a Bundle. The constructor installs a scroll listener that asks the registered
 * OnLoadMoreListener for more data near the end. The listener stays silent until setLoaded clears
 * the loading flag. The context is held in a static field, so colours are read through whichever
 * context was passed to the most recent construction.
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

public class LeaveListPending extends RecyclerView.Adapter {
    /**
     * Updated on every scroll callback; only the load-more condition reads them.
     */
    private int lastVisibleItem,totalItemCount;
    /**
     * Stops onLoadMore from firing again between a trigger and setLoaded.
     */
    private boolean loading;
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * Grows by one pending_ic id per bind; only its first element is used.
     */
    ArrayList<Integer> itemsimg = new ArrayList<Integer>();
    /**
     * Static: the newest constructor call replaces the context for every instance. The list
     * belongs to this adapter instance.
     */
    static Context mcontext;
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;
    /**
     * Rows left before the end at which the next page is requested.
     */
    private int visibleThreshold = 5;
    private List<Details_Leave> leavelist;

    public LeaveListPending(List<Details_Leave> leavelist, RecyclerView recyclerView, Context context) {
        this.leavelist = leavelist;
        LeaveListPending.mcontext = context;
        // Paging needs findLastVisibleItemPosition, so no listener is added for other layout
        // managers.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView
                    .getLayoutManager();
            recyclerView
                    .addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrolled(RecyclerView recyclerView,
                                               int dx, int dy) {
                            super.onScrolled(recyclerView, dx, dy);
                            totalItemCount = linearLayoutManager.getItemCount();
                            lastVisibleItem = linearLayoutManager
                                    .findLastVisibleItemPosition();
                            // Only downward scrolls count. Example: 12 items, last visible
                            // position 7 and threshold 5 give 12 <= 12, so a load starts; at
                            // position 6, 12 <= 11 fails.
                            if (!loading && dy > 0
                                    && totalItemCount <= lastVisibleItem + visibleThreshold) {
                                System.out.println("LOADING VALUE" + "false");
                                if (onLoadMoreListener != null) {
                                    System.out.println("LOADING VALUE INSIDE IF" + loading);
                                    onLoadMoreListener.onLoadMore();
                                    System.out.println("LOADING VALUE IFFFF" + loading);
                                }
                                // Raised even with no listener registered, so nothing more loads
                                // until setLoaded is called.
                                loading = true;

                            }
                        }
                    });
        }
    }
    @Override
    public int getItemViewType(int position) {
        // Null entries map to the spinner footer and all others map to leave rows.
        return leavelist.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        RecyclerView.ViewHolder vh;
        if (i == VIEW_ITEM) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.leave_list_item, viewGroup, false);
            vh = new LeaveListViewHolder(view);
        } else {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.progress_bar, viewGroup, false);
            vh = new LeaveProgressViewHolder(view);
        }

        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int postion) {
        if(holder instanceof LeaveListViewHolder){
            System.out.println("LOAD DATA");
            // Each bind adds pending_ic again, so the get(0) below always returns that icon.
            itemsimg.add(R.drawable.pending_ic);
            Details_Leave leave = leavelist.get(postion);
            LeaveListViewHolder vh = (LeaveListViewHolder) holder;
            vh.Datetxt.setText(new DateUtils().getDate(leave.getDat()));
            vh.Datetxt2.setText(new DateUtils().getDate(leave.getDat2()));
            vh.Titletxt.setText(leave.getTitle());
            System.out.println("Value is "+leave.getTitle());
            vh.status_img.setImageResource(itemsimg.get(0));
            vh.details = leave;
            vh.postion  = postion;
            // Resources come through the static context, shared by every instance of this adapter.
            int[] androidColors = mcontext.getResources().getIntArray(R.array.androidcolors);
            // A new random index on each bind means a row's colour can change when it is rebound;
            // an empty colour array would make nextInt throw.
            int randomAndroidColor = androidColors[new Random().nextInt(androidColors.length)];
            vh.view.setBackgroundColor(randomAndroidColor);
        }else{
            System.out.println("INTERMEDIATE");
            ((LeaveProgressViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }
    /**
     * The owner calls this after adding a page, which re-enables the scroll trigger.
     */
    public void setLoaded() {
        System.out.println("SET LOADED");
        loading = false;
    }

    @Override
    public int getItemCount() {
        return leavelist.size();
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public static class LeaveListViewHolder extends RecyclerView.ViewHolder{
        /**
         * Declared as TextView, unlike Datetxt2, which is cast to MyTextView.
         */
        public TextView Datetxt,Titletxt;
        public MyTextView Datetxt2;
        public LinearLayout view;
        public ImageView status_img;
        public Details_Leave details;
        public int postion;

        public LeaveListViewHolder(View view) {
            super(view);
            Datetxt = (TextView) view.findViewById(R.id.date_txt_leave_list);
            Titletxt = (TextView) view.findViewById(R.id.leave_list_title);
            status_img = (ImageView) view.findViewById(R.id.status_img);
            Datetxt2 = (MyTextView) view.findViewById(R.id.date_txt_leave_list2);
            this.view = (LinearLayout) view.findViewById(R.id.view_leave_list);
            // The click reads the entry stored in this holder at bind time.
            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Uses the entry assigned to this holder in onBindViewHolder, so the id
                    // matches the row as it is currently shown.
                    String pkid=   details.getPk_id();
                    System.out.println("PKID:::"+pkid);
                    Intent intent=new Intent(view.getContext(), Leave_Details.class);
                    Bundle bundle = new Bundle();
                    // The id travels inside a Bundle stored under the "leave" extra, which is the
                    // shape Leave_Details is handed here.
                    bundle.putString("pk_id", pkid);
                    intent.putExtra("leave", bundle);
                    view.getContext().startActivity(intent);
                }
            });
        }
    }
    public static class LeaveProgressViewHolder extends RecyclerView.ViewHolder{
        /**
         * The progress bar of this holder.
         */
        public ProgressBar progressBar;
        public LeaveProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
        }
    }
}
