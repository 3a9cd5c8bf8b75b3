/*
 * Feeds a RecyclerView with a paged list of Details_Lead entries. A null entry is drawn as a
 * progress row, and every other entry as a lead row with title, date, time, contact text, contact
 * icon, status indicator and a stage colour. A scroll listener added in the constructor calls the
 * registered OnLoadMoreListener when the last visible item is within five of the end, then sets
 * the loading flag, which only setLoaded() clears. Each bound holder keeps its lead, and clicking
 * the row opens Lead_Details with that lead's pkid.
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

import dalnevio.com.salesfokuz.R;
import dalnevio.com.salesfokuz.activity.Lead_Details;
import dalnevio.com.salesfokuz.interfaces.OnLoadMoreListener;
import dalnevio.com.salesfokuz.manager.Datavalues;
import dalnevio.com.salesfokuz.pojo.Details_Lead;

public class LeadListAll extends RecyclerView.Adapter {
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;
    /**
     * The list shown by this adapter. The click handlers read the lead bound to each row.
     */
    private List<Details_Lead> leadlist;
    /**
     * itemsimg indices 1 and 2 hold the phone and mail contact icons; status_indi holds hot at 0,
     * cold at 1 and warm at 2. Both lists are appended to on every bind, so these indices keep
     * reading the first entries added.
     */
    ArrayList<Integer> itemsimg = new ArrayList<>();
    ArrayList<Integer> status_indi=new ArrayList<>();
    // The minimum amount of items to have below your current scroll position
    // before loading more.
    private int visibleThreshold = 5;
    private int lastVisibleItem, totalItemCount;
    private boolean loading;
    private OnLoadMoreListener onLoadMoreListener;
    Context mcontext;
    /**
     * Created in the constructor from the given context; being static, it is shared by every
     * instance and holds the one made by the latest constructor call.
     */
    static Datavalues dv;

    public LeadListAll(List<Details_Lead> myDataset, RecyclerView recyclerView, Context context) {
        leadlist = myDataset;
        mcontext = context;
        dv=new Datavalues(context);
        // Without a LinearLayoutManager no scroll listener is attached and no load-more call is
        // ever made.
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
                            // Example with visibleThreshold 5: 30 items and last visible position
                            // 25 gives 30 <= 30, so a downward scroll fires it; position 24 gives
                            // 30 <= 29 and does not.
                            if (dy>0 && !loading
                                    && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                                System.out.println("LOADING VALUE"+loading);
                                // End has been reached
                                if (onLoadMoreListener != null) {
                                    System.out.println("LOADING VALUE INSIDE IF"+loading);

                                    onLoadMoreListener.onLoadMore();
                                    System.out.println("LOADING VALUE IFFFF"+loading);
                                }
                                // The flag is set after onLoadMore returns, so a setLoaded() made
                                // synchronously inside the listener is overwritten and no further
                                // load fires until a later setLoaded(). The flag is set even when
                                // no listener is registered.
                                loading = true;
                            }
                        }
                    });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Null entries become progress rows; getItemCount includes them.
        return leadlist.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == VIEW_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.lead_list_item, parent, false);
            holder = new LeadListViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.progress_bar, parent, false);

            holder = new LeaveProgressViewHolder(v);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int postion) {
        if (holder instanceof LeadListViewHolder) {
            System.out.println("LOAD DATA");
            itemsimg.add(R.drawable.map_ic);
            itemsimg.add(R.drawable.phone_ic2);
            itemsimg.add(R.drawable.mail_ic);

            status_indi.add(R.drawable.hot_indicator);
            status_indi.add(R.drawable.cold_indicator);
            status_indi.add(R.drawable.warm_indicator);
            // The lead's date and time strings are shown as given, without any formatting.
            Details_Lead s = leadlist.get(postion);
            LeadListViewHolder vh = (LeadListViewHolder) holder;
            vh.Titletxt.setText(s.getTitle());
            vh.timetxt.setText(s.getTime());
            vh.Datetxt.setText(s.getDate());
            System.out.println("Lead Stage... " + s.getLead_stage());
            // Warm maps to index 2 and Cold to index 1 of status_indi. Any other status sets no
            // image, so a recycled holder keeps the indicator of its previous lead, and a null
            // status throws.
            switch (s.getStatus()) {
                case "Hot":
                    vh.status_indicator.setImageResource(status_indi.get(0));
                    break;
                case "Warm":
                    vh.status_indicator.setImageResource(status_indi.get(2));
                    break;
                case "Cold":
                    vh.status_indicator.setImageResource(status_indi.get(1));
                    break;
            }

            // An empty email shows the phone icon and the phone number; otherwise the mail icon
            // and the email. Example: email "" with a phone number set gives itemsimg index 1 and
            // the phone text.
            if (s.getEmail().isEmpty())
                vh.status_img.setImageResource(itemsimg.get(1));
            else
                vh.status_img.setImageResource(itemsimg.get(2));
            if (!s.getEmail().isEmpty())
                vh.infotxt.setText(s.getEmail());
            else
                vh.infotxt.setText(s.getPhno());


            vh.details = s;
            vh.postion = postion;
            // Each known stage sets its own background colour. An unknown stage changes nothing,
            // so a recycled row keeps its old colour, and a null stage throws.
            switch (s.getLead_stage()) {
                case "New":
                    vh.view.setBackgroundColor(mcontext.getResources().getColor(R.color.color_new));
                    break;
                case "Inprogress":
                    vh.view.setBackgroundColor(mcontext.getResources().getColor(R.color.color_inprogress));
                    break;
                case "Proposal":
                    vh.view.setBackgroundColor(mcontext.getResources().getColor(R.color.color_proposal));
                    break;
                case "Negotiation":
                    vh.view.setBackgroundColor(mcontext.getResources().getColor(R.color.color_negotiation));
                    break;
                case "Completed":
                    vh.view.setBackgroundColor(mcontext.getResources().getColor(R.color.color_completed));
                    break;
                case "Failed":
                    vh.view.setBackgroundColor(mcontext.getResources().getColor(R.color.color_failed));
                    break;
            }


        } else {
            System.out.println("INTERMEDIATE");
            ((LeaveProgressViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }

    /**
     * Clears the flag so the next qualifying scroll can trigger onLoadMore again.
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

    /**
     * Private, so only this adapter creates or binds these holders.
     */
    private static class LeadListViewHolder extends RecyclerView.ViewHolder {
        MyTextView Datetxt, Titletxt, infotxt,timetxt;
        Details_Lead details;
        LinearLayout view;
        ImageView status_img,status_indicator;
        int postion;

        LeadListViewHolder(View v) {
            super(v);
            Datetxt = (MyTextView) v.findViewById(R.id.date_txt_lead_list);
            timetxt= (MyTextView) v.findViewById(R.id.time_txt_lead);
            Titletxt = (MyTextView) v.findViewById(R.id.lead_list_title);
            status_img = (ImageView) v.findViewById(R.id.map_ic_lead);
            infotxt = (MyTextView) v.findViewById(R.id.info_txt);
            this.view = (LinearLayout) v.findViewById(R.id.view_lead_list);
            status_indicator = (ImageView) v.findViewById(R.id.hot_lead_img);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The lead is the one from the last bind. Unlike the activity adapter, this
                    // one does not finish the current activity.
                    String pkid = details.getPkid();
                    System.out.println("PKID:::" + pkid);
                    Intent i = new Intent(v.getContext(), Lead_Details.class);
                    // Lead_Details receives the pkid inside a Bundle stored under the extra
                    // "lead", not as a top-level extra.
                    Bundle bb = new Bundle();
                    bb.putString("pk_id", pkid);
                    i.putExtra("lead", bb);
                    v.getContext().startActivity(i);

                }
            });
        }
    }

    public static class LeaveProgressViewHolder extends RecyclerView.ViewHolder {
        /**
         * The bar of this holder's row.
         */
        public ProgressBar progressBar;

        /**
         * Used for null entries; binding only switches the bar to indeterminate mode.
         */
        public LeaveProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
        }
    }
}
