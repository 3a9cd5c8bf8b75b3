/*
 * Shows a paged list of leave entries in a RecyclerView, where a null entry stands for a loading
 * spinner row at the end. Each data row gets two dates formatted by DateUtils, a title, a green
 * tick icon and a random background colour. Tapping a row opens Leave_Details with the entry's
 * pk_id. The constructor adds a scroll listener that calls the registered OnLoadMoreListener when
 * the user nears the end. It then makes no further calls until setLoaded resets the loading flag.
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

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import dalnevio.com.salesfokuz.R;
import dalnevio.com.salesfokuz.activity.Leave_Details;
import dalnevio.com.salesfokuz.interfaces.OnLoadMoreListener;
import dalnevio.com.salesfokuz.pojo.Details_Leave;
import dalnevio.com.salesfokuz.utils.DateUtils;

public class LeaveListAdapter extends RecyclerView.Adapter {
    /**
     * Written on each scroll event and used only by the load-more test.
     */
    private int lastVisibleItem,totalItemCount;
    /**
     * Blocks repeated onLoadMore calls between a trigger and the matching setLoaded.
     */
    private boolean loading;
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * Gains one drawable id per bound row, but only index 0 is ever read.
     */
    ArrayList<Integer> itemsimg = new ArrayList<Integer>();
    /**
     * The context and list belong to this adapter instance.
     */
    Context mcontext;
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;
    /**
     * Rows from the end at which the next page is requested.
     */
    private int visibleThreshold = 5;
    private List<Details_Leave> leavelist;

    public LeaveListAdapter(List<Details_Leave> leavelist, RecyclerView recyclerView, Context context) {
        this.leavelist = leavelist;
        this.mcontext = context;
        // Without a LinearLayoutManager no scroll listener is attached, so paging never triggers.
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
                            // Triggers only on downward scrolls. Example: 30 items with last
                            // visible position 24 gives 30 <= 29, which is false, so nothing
                            // happens; at position 25, 30 <= 30 holds and a load starts.
                            if (!loading && dy > 0
                                    && totalItemCount <= lastVisibleItem + visibleThreshold) {
                                System.out.println("LOADING VALUE" + "false");
                                if (onLoadMoreListener != null) {
                                    System.out.println("LOADING VALUE INSIDE IF" + loading);
                                    onLoadMoreListener.onLoadMore();
                                    System.out.println("LOADING VALUE IFFFF" + loading);
                                }
                                // Set whether or not a listener exists, so the caller must call
                                // setLoaded before the next page can be requested.
                                loading = true;

                            }
                        }
                    });
        }
    }
    @Override
    public int getItemViewType(int position) {
        // A null entry produces the footer spinner type and any other entry produces a leave row.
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
            // Every bind appends the same green_tick id, so get(0) below always yields that icon.
            itemsimg.add(R.drawable.green_tick);
            // Reached only for non-null entries, because nulls are bound as footers.
            Details_Leave leave = leavelist.get(postion);
            LeaveListViewHolder vh = (LeaveListViewHolder) holder;
            vh.Datetxt.setText(new DateUtils().getDate(leave.getDat()));
            vh.Datetxt2.setText(new DateUtils().getDate(leave.getDat2()));
            vh.Titletxt.setText(leave.getTitle());
            System.out.println("Value is "+leave.getTitle());
            vh.status_img.setImageResource(itemsimg.get(0));
            // Stored so that the click listener set up in the holder can read the bound entry's
            // pk_id.
            vh.details = leave;
            vh.postion  = postion;
            // A colour is picked at random from R.array.androidcolors on every bind, so a row's
            // colour changes each time it is rebound; an empty array would make nextInt throw
            // IllegalArgumentException.
            int[] androidColors = mcontext.getResources().getIntArray(R.array.androidcolors);
            int randomAndroidColor = androidColors[new Random().nextInt(androidColors.length)];
            vh.view.setBackgroundColor(randomAndroidColor);
        }else{
            System.out.println("INTERMEDIATE");
            ((LeaveProgressViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }
    /**
     * Call this once the requested page has been added, to allow the next load.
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
        public MyTextView Datetxt,Datetxt2,Titletxt;
        public LinearLayout view;
        public ImageView status_img;
        public Details_Leave details;
        public int postion;

        public LeaveListViewHolder(View view) {
            super(view);
            Datetxt = (MyTextView) view.findViewById(R.id.date_txt_leave_list);
            Titletxt = (MyTextView) view.findViewById(R.id.leave_list_title);
            status_img = (ImageView) view.findViewById(R.id.status_img);
            Datetxt2 = (MyTextView) view.findViewById(R.id.date_txt_leave_list2);
            this.view = (LinearLayout) view.findViewById(R.id.view_leave_list);
            // The listener is on the holder's root view. It reads the entry stored in this holder
            // at bind time.
            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // details is assigned in onBindViewHolder, so the pk_id read here is that of
                    // the entry currently bound to this holder.
                    String pkid=   details.getPk_id();
                    System.out.println("PKID:::"+pkid);
                    Intent intent=new Intent(view.getContext(), Leave_Details.class);
                    Bundle bundle = new Bundle();
                    // Leave_Details receives the id nested in a Bundle stored under the "leave"
                    // extra, not as a direct extra.
                    bundle.putString("pk_id", pkid);
                    intent.putExtra("leave", bundle);
                    view.getContext().startActivity(intent);
                }
            });
        }
    }
    public static class LeaveProgressViewHolder extends RecyclerView.ViewHolder{
        /**
         * The progress bar of this holder's own footer view.
         */
        public ProgressBar progressBar;
        public LeaveProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
        }
    }
}
