/*
 * Shows completed leads in a paged RecyclerView list and opens a completed-lead detail screen when
 * a row is tapped. The constructor adds a scroll listener that calls the OnLoadMoreListener when
 * the last visible row comes within three rows of the end. It then makes no further calls until
 * setLoaded resets the loading flag. Null list entries become spinner rows. Other entries become
 * rows whose icon and text depend on whether an email is present and whose background depends on
 * the lead stage. A tap passes only the lead key to the next screen.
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
import dalnevio.com.salesfokuz.activity.Lead_details_Completed;
import dalnevio.com.salesfokuz.interfaces.OnLoadMoreListener;
import dalnevio.com.salesfokuz.pojo.Details_Lead;

public class Lead_Completed extends RecyclerView.Adapter{
    /**
     * Assigned by reference in the constructor; getItemCount, binding and the click handler all
     * read this same list.
     */
    private List<Details_Lead> leadlist;
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;
    /**
     * onBindViewHolder uses it to resolve the stage background colours.
     */
    Context mcontext;
    /**
     * Appended to on every bind; only the first three entries are read, by fixed index.
     */
    ArrayList<Integer> itemsimg=new ArrayList<>();
    // The minimum amount of items to have below your current scroll position
    // before loading more.
    private int visibleThreshold = 3;
    private  int lastVisibleItem, totalItemCount;
    /**
     * True from the moment a load-more is triggered until setLoaded is called; while it is true,
     * scrolling triggers nothing.
     */
    private boolean loading;

    private OnLoadMoreListener onLoadMoreListener;

    public Lead_Completed(List<Details_Lead> leadlist, RecyclerView recyclerView, Context context) {
        this.leadlist=leadlist;
        this.mcontext = context;
        // Load-more works only if a LinearLayoutManager is set before the adapter is built;
        // otherwise no listener is added.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {

            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();

                    // Downward scrolls only. Example: with 20 items and last visible position 17,
                    // 20 <= 17 + 3 holds, so it triggers; at position 16, 20 <= 19 fails.
                    if (dy>0&&!loading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                        System.out.println("LOADING VALUEfalse");
                        if (onLoadMoreListener != null) {
                            System.out.println("LOADING VALUE INSIDE IF"+loading);
                            onLoadMoreListener.onLoadMore();
                            System.out.println("LOADING VALUE IFFFF"+loading);

                        }
                        // This is set even with no listener registered, so nothing more fires
                        // until setLoaded.
                        loading = true;


                    }
                }
            });
        }
    }


    @Override
    public int getItemViewType(int position) {
        // A null entry becomes the spinner row.
        return (leadlist.get(position) != null ? VIEW_ITEM : VIEW_PROG);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        if (viewType == VIEW_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.lead_list_item, parent, false);
            vh = new Lead_Completed.LeadListViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.progress_bar, parent, false);
            vh = new Lead_Completed.LeaveProgressViewHolder(v);
        }
        return vh;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int postion) {
        if (holder instanceof LeadListViewHolder) {
            System.out.println("LOAD DATA");
            final Details_Lead details = leadlist.get(postion);
            Lead_Completed.LeadListViewHolder detailslead = (Lead_Completed.LeadListViewHolder) holder;
            // The same three values are appended in the same order on each bind, so indices 1 and
            // 2 always mean phone and mail.
            itemsimg.add(R.drawable.map_ic);
            itemsimg.add(R.drawable.phone_ic2);
            itemsimg.add(R.drawable.mail_ic);
            detailslead.Titletxt.setText(details.getTitle());
            detailslead.timetxt.setText(details.getTime());
            detailslead.Datetxt.setText(details.getDate());
            System.out.println("Value is " + details.getTitle());
            // With no email, the row shows the phone icon and the phone number; otherwise it shows
            // the mail icon and the email.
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
            // Saved so the click handler can look the lead up in leadlist; it uses the position
            // from the holder's last bind.
            detailslead.postion = postion;
            // Stage picks the row background colour; the stage strings must match exactly.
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
            // Null slot: the spinner is indeterminate because there is no progress value.
            System.out.println("INTERMEDIATE");
            ((Lead_Completed.LeaveProgressViewHolder) holder).progressBar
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
     * Not static, so the click handler can reach the adapter's leadlist.
     */
    public class LeadListViewHolder extends RecyclerView.ViewHolder{
        MyTextView Titletxt,Datetxt,timetxt,infotxt;
        LinearLayout view;
        ImageView status_img;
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
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the adapter's current list at the position stored during binding, not
                    // the stored details object.
                    String pkid=leadlist.get(postion).getPkid();
                    System.out.println("PKID:::"+pkid);
                    Intent intent = new Intent(view.getContext(), Lead_details_Completed.class);
                    Bundle b = new Bundle();
                    b.putString("pk_id",pkid);
                    // Only pk_id goes into the bundle, sent under the extra key "lead".
                    intent.putExtra("lead",b);
                    view.getContext().startActivity(intent);


                }
            });


        }

    }

}
