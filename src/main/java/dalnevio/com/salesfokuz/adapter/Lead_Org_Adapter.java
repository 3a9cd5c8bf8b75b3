/*
 * Shows a paged list of Lead_Org records in a RecyclerView, with a spinner row while more data
 * loads. A non-null list entry becomes a row inflated from lead_search_org_list, and a null entry
 * becomes a progress_bar footer, so a null placed in the list shows the spinner. The constructor
 * adds a scroll listener to the given RecyclerView. That listener calls the registered
 * OnLoadMoreListener near the end of the list, then blocks further calls until setLoaded is
 * called. The list is kept by reference, so changes the caller makes to it appear here once the
 * adapter is notified.
 */
package dalnevio.com.salesfokuz.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import java.util.List;

import dalnevio.com.salesfokuz.R;
import dalnevio.com.salesfokuz.interfaces.OnLoadMoreListener;
import dalnevio.com.salesfokuz.manager.Datavalues;
import dalnevio.com.salesfokuz.pojo.Lead_Org;

public class Lead_Org_Adapter extends RecyclerView.Adapter{
    /**
     * Refreshed on every scroll event and read only by the load-more check in the listener.
     */
    private int lastVisibleItem,totalItemCount;
    /**
     * True from the moment a load is triggered until setLoaded; while true, scrolling never calls
     * onLoadMore.
     */
    private boolean loading;
    private OnLoadMoreListener onLoadMoreListener;
    Context mcontext;
    Datavalues dv;
    /**
     * View type codes passed from getItemViewType to onCreateViewHolder: 1 for a data row, 0 for
     * the footer spinner.
     */
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;
    /**
     * Number of rows from the end at which the next page is requested.
     */
    private int visibleThreshold = 5;
    /**
     * The list passed to this instance's constructor.
     */
    private List<Lead_Org> leadlist;

    public Lead_Org_Adapter(List<Lead_Org> leadlist, RecyclerView recyclerView, Context context){
        this.leadlist = leadlist;
        this.mcontext = context;
        this.dv = new Datavalues(context);
        // Only a LinearLayoutManager offers findLastVisibleItemPosition, so with any other layout
        // manager no listener is added and onLoadMore is never called.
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
                            // Fires only on downward scrolls (dy > 0). Example: with 20 items,
                            // last visible position 15 and threshold 5, 20 <= 15 + 5 holds and a
                            // load starts; at position 14, 20 <= 19 fails.
                            if (!loading && dy > 0
                                    && totalItemCount <= lastVisibleItem + visibleThreshold) {
                                System.out.println("LOADING VALUE" + "false");
                                if (onLoadMoreListener != null) {
                                    System.out.println("LOADING VALUE INSIDE IF" + loading);
                                    onLoadMoreListener.onLoadMore();
                                    System.out.println("LOADING VALUE IFFFF" + loading);
                                }
                                // Set even when no listener is registered, so no later scroll
                                // triggers a load until setLoaded is called.
                                loading = true;

                            }
                        }
                    });
        }
    }
    @Override
    public int getItemViewType(int position) {
        // A null entry selects the spinner layout; any other entry selects a lead row.
        return leadlist.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        RecyclerView.ViewHolder vh;
        if (i == VIEW_ITEM) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.lead_search_org_list, viewGroup, false);
            vh = new LeadListViewHolder(view);
        } else {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.progress_bar, viewGroup, false);
            vh = new LeaveProgressViewHolder(view);
        }

        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int postion) {
        if(holder instanceof LeadListViewHolder){
            System.out.println("LOAD DATA");
            // Only non-null entries reach here, because getItemViewType maps nulls to the footer
            // holder.
            Lead_Org lead = leadlist.get(postion);
            LeadListViewHolder vh = (LeadListViewHolder) holder;
            vh.Titletxt.setText(lead.getTitle());
            vh.Datetxt.setText(lead.getCreated());
            vh.place.setText(lead.getLocation());
            vh.status_txt.setText(lead.getLead_stage());
            System.out.println("Lead Stage... "+lead.getLead_stage());
            // The holder keeps the bound record and its index for later use by the row.
            vh.details = lead;
            vh.postion  = postion;
        }else{
            System.out.println("INTERMEDIATE");
            ((ProgressBar) holder.itemView.findViewById(R.id.progressBar1)).setIndeterminate(true);
        }
    }
    /**
     * Must be called after each page has been added; until then the scroll listener stays blocked.
     */
    public void setLoaded() {
        System.out.println("SET LOADED");
        loading = false;
    }

    @Override
    public int getItemCount() {
        return leadlist.size();
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    private static class LeadListViewHolder extends RecyclerView.ViewHolder{
        MyTextView Datetxt,Titletxt,place,status_txt;
        LinearLayout view;
        Lead_Org details;
        int postion;

        LeadListViewHolder(View view) {
            super(view);
            Datetxt = (MyTextView) view.findViewById(R.id.date_txt_lead_list_searchorg);
            Titletxt = (MyTextView) view.findViewById(R.id.lead_list_title_searchorg);
            place = (MyTextView) view.findViewById(R.id.info_txt_searchorg);
            this.view = (LinearLayout) view.findViewById(R.id.view_lead_list);
            status_txt = (MyTextView) view.findViewById(R.id.progress_info_txt_searchorg);
        }
    }

    public static class LeaveProgressViewHolder extends RecyclerView.ViewHolder{
        /**
         * Static, so every footer holder writes the same field, and it ends up pointing at the
         * last footer created.
         */
        public static ProgressBar progressBar;
        public LeaveProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
        }
    }
}
