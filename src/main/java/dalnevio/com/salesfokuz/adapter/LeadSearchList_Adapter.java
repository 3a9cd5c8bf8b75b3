/*
 * Shows a paged list of search-result leads in a RecyclerView and opens a detail screen when a row
 * is tapped. The constructor adds a scroll listener that calls the OnLoadMoreListener once the
 * last visible row comes within five rows of the end. It then makes no further calls until
 * setLoaded clears the loading flag. A null entry in the list is drawn as a spinner row; any other
 * entry becomes a lead row whose icons, text and background come from the lead's status, email and
 * stage. Tapping a row picks an activity by stage and passes the lead key plus values read from
 * the shared Datavalues object.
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
import dalnevio.com.salesfokuz.activity.Lead_Details_Completed_Results;
import dalnevio.com.salesfokuz.activity.Lead_Details_Search_Results;
import dalnevio.com.salesfokuz.interfaces.OnLoadMoreListener;
import dalnevio.com.salesfokuz.manager.Datavalues;
import dalnevio.com.salesfokuz.pojo.Details_Lead;

public class LeadSearchList_Adapter  extends RecyclerView.Adapter{
    /**
     * Static and assigned by reference in the constructor, so every instance shares it; the
     * adapter built most recently decides which list all instances read.
     */
    private static List<Details_Lead> leadlist;
    /**
     * A non-null lead gives VIEW_ITEM; a null slot gives VIEW_PROG, the spinner row.
     */
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;
    /**
     * Static; onBindViewHolder uses it to resolve the stage background colours.
     */
    static Context mcontext;
    /**
     * Both icon lists are appended to on every bind, but only their first three entries are read,
     * by fixed index.
     */
    ArrayList<Integer> itemsimg=new ArrayList<>();
    ArrayList<Integer>status_indi=new ArrayList<>();
    // The minimum amount of items to have below your current scroll position
    // before loading more.
    private  int visibleThreshold = 5;
    /**
     * Both are refreshed from the layout manager on each scroll event, before the threshold test.
     */
    private  int lastVisibleItem, totalItemCount;
    /**
     * True from the moment a load-more is triggered until setLoaded is called; while it is true,
     * scrolling triggers nothing.
     */
    private boolean loading;
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * Static and built from the constructor's context; every holder's click handler reads its
     * values at tap time.
     */
    static Datavalues dv;

    public LeadSearchList_Adapter(List<Details_Lead> leadlist, RecyclerView recyclerView, Context context) {
        this.leadlist=leadlist;
        this.mcontext = context;
        dv=new Datavalues(context);
        // Load-more works only if the RecyclerView already has a LinearLayoutManager when the
        // adapter is built; otherwise no scroll listener is added and onLoadMore is never called.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {

            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();

                    // Fires only on a downward scroll. Example: with 20 items and last visible
                    // position 15, 20 <= 15 + 5 holds, so it triggers; at position 14, 20 <= 19
                    // fails.
                    if (dy>0&&!loading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                        System.out.println("LOADING VALUEfalse");
                        if (onLoadMoreListener != null) {
                            System.out.println("LOADING VALUE INSIDE IF"+loading);
                            onLoadMoreListener.onLoadMore();
                            System.out.println("LOADING VALUE IFFFF"+loading);

                        }
                        // This is set even when no listener is registered, so later scrolls stay
                        // quiet until setLoaded.
                        loading = true;


                    }
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry marks the spinner row.
        return (leadlist.get(position) != null ? VIEW_ITEM : VIEW_PROG);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        if (viewType == VIEW_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.lead_list_item, parent, false);
            vh = new LeadSearchList_Adapter.LeadListViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.progress_bar, parent, false);
            vh = new LeadSearchList_Adapter.LeaveProgressViewHolder(v);
        }
        return vh;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int postion) {
        if (holder instanceof LeadSearchList_Adapter.LeadListViewHolder) {
            System.out.println("LOAD DATA");
            final Details_Lead details = leadlist.get(postion);
            LeadSearchList_Adapter.LeadListViewHolder detailslead = (LeadSearchList_Adapter.LeadListViewHolder) holder;
            // Each bind appends the same three values in the same order, so the first three
            // entries, the only ones indexed below, never change.
            itemsimg.add(R.drawable.map_ic);
            itemsimg.add(R.drawable.phone_ic2);
            itemsimg.add(R.drawable.mail_ic);
            status_indi.add(R.drawable.hot_indicator);
            status_indi.add(R.drawable.cold_indicator);
            status_indi.add(R.drawable.warm_indicator);
            detailslead.Titletxt.setText(details.getTitle());
            detailslead.timetxt.setText(details.getTime());
            detailslead.Datetxt.setText(details.getDate());
            System.out.println("Lead Stage... " + details.getLead_stage());
            // Status picks the indicator: Hot takes index 0, Cold index 1 and Warm index 2,
            // matching the order the values were appended above.
            switch (details.getStatus()) {
                case "Hot":
                    detailslead.status_indicator.setImageResource(status_indi.get(0));
                    break;
                case "Warm":
                    detailslead.status_indicator.setImageResource(status_indi.get(2));
                    break;

                case "Cold":
                    detailslead.status_indicator.setImageResource(status_indi.get(1));
                    break;

            }
            // With no email, the row shows the phone icon (index 1) and the phone number;
            // otherwise it shows the mail icon (index 2) and the email.
            if (details.getEmail().isEmpty()) {
                detailslead.status_img.setImageResource(itemsimg.get(1));
            } else {
                detailslead.status_img.setImageResource(itemsimg.get(2));
            }
            if (!details.getEmail().isEmpty()) {
                detailslead.infotxt.setText(details.getEmail());
            } else {
                detailslead.infotxt.setText(details.getPhno());
            }
            detailslead.details = details;
            // The position is stored on the holder. The click listener reads the lead stored on
            // the holder when the row is tapped.
            detailslead.postion = postion;
            // Stage picks the row background colour; the stage strings must match exactly,
            // including "Inprogress".
            switch (details.getLead_stage()) {
                case "New":
                    detailslead.view.setBackgroundColor(mcontext.getResources().getColor(R.color.color_new));
                    break;
                case "Inprogress":
                    detailslead.view.setBackgroundColor(mcontext.getResources().getColor(R.color.color_inprogress));
                    break;

                case "Proposal":
                    detailslead.view.setBackgroundColor(mcontext.getResources().getColor(R.color.color_proposal));
                    break;
                case "Negotiation":
                    detailslead.view.setBackgroundColor(mcontext.getResources().getColor(R.color.color_negotiation));
                    break;
                case "Completed":
                    detailslead.view.setBackgroundColor(mcontext.getResources().getColor(R.color.color_completed));
                    break;
                case "Failed":
                    detailslead.view.setBackgroundColor(mcontext.getResources().getColor(R.color.color_failed));
                    break;

            }


        } else {
            // Null slot: the spinner row is set to indeterminate because there is no progress
            // value to show.
            System.out.println("INTERMEDIATE");
            ((LeadSearchList_Adapter.LeaveProgressViewHolder) holder).progressBar
                    .setIndeterminate(true);
        }
    }

    /**
     * The owner calls this after a load finishes; until then the scroll listener starts no further
     * loads.
     */
    public void setLoaded() {
        System.out.println("SET LOADED");
        loading = false;
    }

    @Override
    public int getItemCount() {
        // The count includes any null spinner entries.
        return leadlist.size();
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public static class LeaveProgressViewHolder extends RecyclerView.ViewHolder {
        public  ProgressBar progressBar;

        public LeaveProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
        }
    }

    /**
     * Holder for one lead row. The click handler reads the lead last bound to this holder when the
     * row is tapped, not the lead that was current when the holder was built.
     */
    private static class LeadListViewHolder extends RecyclerView.ViewHolder{
        MyTextView Titletxt,Datetxt,timetxt,infotxt;
        LinearLayout view;
        ImageView status_img,status_indicator;
        Details_Lead details;
        int postion;

        LeadListViewHolder(View v){
            super(v);
            Datetxt=(MyTextView)v.findViewById(R.id.date_txt_lead_list);
            timetxt=(MyTextView) v.findViewById(R.id.time_txt_lead);
            this.Titletxt = (MyTextView) v.findViewById(R.id.lead_list_title);
            status_img=(ImageView)v.findViewById(R.id.map_ic_lead);
            infotxt=(MyTextView)v.findViewById(R.id.info_txt);
            view=(LinearLayout)v.findViewById(R.id.view_lead_list);
            status_indicator=(ImageView)v.findViewById(R.id.hot_lead_img);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the lead bound most recently, so a recycled holder opens the row it
                    // currently shows.
                    String pkid=details.getPkid();
                    System.out.println("STATUS:::"+details.getLead_stage());
                    // Completed and Failed both open the completed-results screen, and every other
                    // stage opens the search-results screen; each branch sends the same bundle
                    // under the extra key "lead".
                    if (details.getLead_stage().equals("Completed"))
                    {
                        System.out.println("completed");
                        Intent intent = new Intent(view.getContext(), Lead_Details_Completed_Results.class);
                        System.out.println("not completed");
                        Bundle b = new Bundle();
                        b.putString("pk_id",pkid);
                        // These extras come from the shared Datavalues at tap time, not from the
                        // lead itself.
                        b.putString("title",dv.get_title());
                        b.putString("leadstatus", dv.get_leadstatus());
                        b.putString("leadstage", dv.get_leadstage());
                        b.putString("from_date", dv.get_fromdate());
                        b.putString("to_date", dv.get_todate());
                        intent.putExtra("lead",b);
                        view.getContext().startActivity(intent);
                    }else if (details.getLead_stage().equals("Failed"))
                    {
                        Intent intent = new Intent(view.getContext(), Lead_Details_Completed_Results.class);
                        System.out.println("failed");
                        Bundle b = new Bundle();
                        b.putString("pk_id",pkid);
                        b.putString("title",dv.get_title());
                        b.putString("leadstatus", dv.get_leadstatus());
                        b.putString("leadstage", dv.get_leadstage());
                        b.putString("from_date", dv.get_fromdate());
                        b.putString("to_date", dv.get_todate());
                        intent.putExtra("lead",b);
                        view.getContext().startActivity(intent);
                    }else{
                        Intent intent = new Intent(view.getContext(), Lead_Details_Search_Results.class);
                        Bundle b = new Bundle();
                        b.putString("pk_id", pkid);
                        b.putString("title",dv.get_title());
                        b.putString("leadstatus", dv.get_leadstatus());
                        b.putString("leadstage", dv.get_leadstage());
                        b.putString("from_date", dv.get_fromdate());
                        b.putString("to_date", dv.get_todate());
                        intent.putExtra("lead", b);
                        view.getContext().startActivity(intent);
                    }


                }
            });


        }

    }
}
