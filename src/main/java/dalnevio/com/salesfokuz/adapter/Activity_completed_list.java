/*
 * Adapts a list of activity records to a RecyclerView, where each entry shows as a row with date,
 * time, title, a pair of icons and a background colored by status, and each null entry shows as a
 * progress spinner. The constructor attaches a scroll listener that calls the load-more listener
 * when a downward scroll comes within three items of the end. It then sets loading so that no
 * further request fires until setLoaded is called. Tapping a row opens a details screen and passes
 * the row's pk_id in a bundle.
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
import dalnevio.com.salesfokuz.activity.Call_details;
import dalnevio.com.salesfokuz.activity.Meeting_details;
import dalnevio.com.salesfokuz.interfaces.OnLoadMoreListener;
import dalnevio.com.salesfokuz.pojo.Details_Activity;
import dalnevio.com.salesfokuz.utils.DateUtils;

public class Activity_completed_list extends RecyclerView.Adapter {
    /**
     * Each adapter keeps its own list. The click handlers in ActivityListViewHolder read the
     * row bound to the holder.
     */
    private List<Details_Activity> actlist;
    /**
     * Used only to resolve color resources in onBindViewHolder.
     */
    Context mcontext;

    /**
     * getItemViewType returns VIEW_ITEM for a non-null entry and VIEW_PROG for a null one, and
     * onCreateViewHolder picks the layout from that value.
     */
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;
    /**
     * Filled in onBindViewHolder, which reads only indices 0 to 2, so the order of the first three
     * adds decides which drawable each activity type gets.
     */
    ArrayList<Integer> itemsimg = new ArrayList<>();
    ArrayList<Integer> itemsimg2 = new ArrayList<>();
    // The minimum amount of items to have below your current scroll position
    // before loading more.
    private int visibleThreshold = 3;
    /**
     * Both values are refreshed from the layout manager on every scroll event.
     */
    private int lastVisibleItem, totalItemCount;
    /**
     * True once a load-more request has fired. It blocks further requests until setLoaded clears
     * it.
     */
    private boolean loading;
    private OnLoadMoreListener onLoadMoreListener;

    public Activity_completed_list(List<Details_Activity> lst, RecyclerView recyclerView, Context context) {
        actlist = lst;
        this.mcontext = context;
        // The listener is attached only when the RecyclerView already has a LinearLayoutManager
        // (or a subclass) at construction time. Otherwise scrolling never requests more items.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {

            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    // Example: with 20 items and last visible position 17, 20 <= 17 + 3 holds and
                    // a load fires. At position 16, 20 <= 19 fails.
                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                    // Only downward scrolls (dy > 0) can start a load, and not while one is
                    // pending.
                    if (dy > 0 && !loading) {
                        if (totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                            // End has been reached
                            System.out.println("LOADING VALUE" + loading);

                            if (onLoadMoreListener != null) {
                                System.out.println("LOADING VALUE INSIDE IF" + loading);
                                onLoadMoreListener.onLoadMore();
                                System.out.println("LOADING VALUE IFFFF" + loading);

                            }
                            // Set even when no listener is registered, so a listener added later
                            // still waits for setLoaded.
                            loading = true;
                        }
                    }

                }
            });
        }


    }


    @Override
    public int getItemViewType(int pos) {
        // A null placeholder in the list is how a progress row is shown.
        return actlist.get(pos) != null ? VIEW_ITEM : VIEW_PROG;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;

        // Any view type other than VIEW_ITEM gets the progress layout.
        if (viewType == VIEW_ITEM) {

            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.activity_list_item, parent, false);

            vh = new ActivityListViewHolder(v);

        } else {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.progress_bar, parent, false);

            vh = new ActivityProgressViewHolder(v);
        }

        return vh;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int postion) {

        if (holder instanceof ActivityListViewHolder) {
            System.out.println("LOAD DATA");
            itemsimg.add(R.drawable.hand_fill_ic);
            itemsimg.add(R.drawable.call_fill_ic);
            itemsimg.add(R.drawable.mail_ic);
            itemsimg2.add(R.drawable.map_ic);
            itemsimg2.add(R.drawable.call_lineic);
            itemsimg2.add(R.drawable.mail_ic);


            // Never null here, because this holder type is only created for positions whose entry
            // is non-null.
            final Details_Activity details = actlist.get(postion);
            // DateUtils formats the same datetime three ways: the date for Datetxt, getTimeDispOne
            // for the TimeDisp string used by status "1", and getTimeDisp for time_txt.
            String TitleDate = new DateUtils().getDate(details.getDatetime());
            ActivityListViewHolder activityListViewHolder = (ActivityListViewHolder) holder;
            activityListViewHolder.Datetxt.setText(TitleDate);


            String Time = new DateUtils().getTimeDispOne(details.getDatetime());
            activityListViewHolder.Desctxt.setText(details.getTitle());
            String time_sp = new DateUtils().getTimeDisp(details.getDatetime());
            activityListViewHolder.time_txt.setText(time_sp);
            // The date and the time joined by a space. It is compared with the current date-time
            // when the status is "1".
            String TimeDisp = TitleDate + " " + Time;
            System.out.println("Value is " + details.getTitle());
            // getLoc() must not be null here, or isEmpty() throws. An empty location clears Loctxt.
            if (!details.getLoc().isEmpty()) {
                activityListViewHolder.Loctxt.setText(details.getLoc());
            } else {
                activityListViewHolder.Loctxt.setText("");
            }
            // Each type picks an icon pair by index: call uses 1, meeting uses 0 and email uses 2.
            // Loctxt then shows the phone number, location or email. Any other type clears the
            // icons, since holders are reused.
            switch (details.getActivity_type()) {
                // Switching on a String throws NullPointerException if getActivity_type() returns
                // null.
                case "call":
                    activityListViewHolder.img.setImageResource(itemsimg.get(1));
                    activityListViewHolder.Loctxt.setText(details.getPhno());
                    activityListViewHolder.icon.setImageResource(itemsimg2.get(1));
                    break;
                case "meeting":
                    activityListViewHolder.img.setImageResource(itemsimg.get(0));
                    activityListViewHolder.Loctxt.setText(details.getLoc());
                    activityListViewHolder.icon.setImageResource(itemsimg2.get(0));
                    break;
                case "email":
                    activityListViewHolder.img.setImageResource(itemsimg.get(2));
                    activityListViewHolder.Loctxt.setText(details.getEmail());
                    activityListViewHolder.icon.setImageResource(itemsimg2.get(2));
                    break;
                default:
                    activityListViewHolder.img.setImageDrawable(null);
                    activityListViewHolder.icon.setImageDrawable(null);
                    break;
            }
            // Status "1" picks colorPrimary when compareDateTime(current, TimeDisp) returns true
            // and the pending color otherwise. Statuses "2" and "3" use colorPrimary, and "4" to
            // "6" each have their own color. Any other status sets no color, so a reused holder
            // keeps its previous background.
            switch (details.getStatus()) {
                case "1":
                    if (new DateUtils().compareDateTime(new DateUtils().CurrentDateTime(), TimeDisp)) {
                        ((ActivityListViewHolder) holder).view.setBackgroundColor(mcontext.getResources().getColor(R.color.colorPrimary));

                    }
                    else {
                        ((ActivityListViewHolder) holder).view.setBackgroundColor(mcontext.getResources().getColor(R.color.pending));
                    }
                    //pending
                    break;
                case "2":
                    ((ActivityListViewHolder) holder).view.setBackgroundColor(mcontext.getResources().getColor(R.color.colorPrimary));

                    break;
                case "3":
                    ((ActivityListViewHolder) holder).view.setBackgroundColor(mcontext.getResources().getColor(R.color.colorPrimary));
                    break;
                case "4":
                    //approved
                    ((ActivityListViewHolder) holder).view.setBackgroundColor(mcontext.getResources().getColor(R.color.approved));
                    break;
                case "5":
                    ((ActivityListViewHolder) holder).view.setBackgroundColor(mcontext.getResources().getColor(R.color.Rejected));
                    break;
                case "6":
                    ((ActivityListViewHolder) holder).view.setBackgroundColor(mcontext.getResources().getColor(R.color.rescheduled));
                    break;
            }


            ((ActivityListViewHolder)holder).details=details;
            ((ActivityListViewHolder)holder).postion=postion;
        }
        else {
            // Progress row: the bar is looked up in this holder's own view and set to
            // indeterminate.
            System.out.println("INTERMEDIATE");
            ((ProgressBar) holder.itemView.findViewById(R.id.progressBar1)).setIndeterminate(true);
        }
    }


    /**
     * Caches the row's views. It also keeps the bound record and position so that the click
     * listener, created once per holder, acts on whichever record is bound when the row is tapped.
     */
    public static class ActivityListViewHolder extends RecyclerView.ViewHolder {
        public MyTextView Datetxt;
        public MyTextView Desctxt;
        public MyTextView Loctxt;
        ImageView img, icon;
        public Details_Activity details;
        public int postion;
        MyTextView time_txt;
        public LinearLayout view;

        public ActivityListViewHolder(View v) {
            super(v);
            Datetxt = (MyTextView) v.findViewById(R.id.date_txt_activity_list);
            Desctxt = (MyTextView) v.findViewById(R.id.activity_list_title);
            Loctxt = (MyTextView) v.findViewById(R.id.activity_info_txt);
            img = (ImageView) v.findViewById(R.id.img_activitylist);
            view=(LinearLayout) v.findViewById(R.id.view_activity_list);
            icon = (ImageView) v.findViewById(R.id.map_ic_lead);
            time_txt = (MyTextView) v.findViewById(R.id.time_txt_lead_scheduled);



            // Reads details at click time rather than capturing it, so a rebind to another record
            // changes what the tap opens.
            v.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v)
                {


                    // Only "meeting" goes to Meeting_details. Every other type, including call and
                    // email, opens Call_details.
                    if (details.getActivity_type().equals("meeting"))
                    {

                        String pkid=details.getPk_id();
                        System.out.println("PKID:::"+pkid);
                        String title=details.getTitle();
                        System.out.println("TITLE"+title);
                        Intent intent = new Intent(v.getContext(), Meeting_details.class);

                        // Both branches send the same keys: pk_id, key set to "activity", and
                        // position fixed at "1".
                        Bundle bundle1 = new Bundle();
                        bundle1.putString("pk_id", pkid);
                        bundle1.putString("key", "activity");
                        bundle1.putString("position", "1");

                        intent.putExtra("meeting", bundle1);
                        v.getContext().startActivity(intent);


                        }

                    else{


                        String pkid=details.getPk_id();
                        System.out.println("PKID:::"+pkid);
                        String title=details.getTitle();
                        System.out.println("TITLE"+title);
                        Intent intent = new Intent(v.getContext(), Call_details.class);

                        Bundle bundle1 = new Bundle();
                        bundle1.putString("pk_id", pkid);
                        bundle1.putString("key", "activity");
                        bundle1.putString("position", "1");

                        // The bundle travels under the extra name "meeting" in this branch too, so
                        // Call_details receives it under that name.
                        intent.putExtra("meeting", bundle1);
                        v.getContext().startActivity(intent);

                    }
                }
            });



        }


    }



    @Override
    public int getItemCount() {
        // Includes null placeholders, each counted as one progress row.
        return actlist.size();
    }

    /**
     * Re-arms the scroll trigger after a load finishes. Without this call, no further load is
     * requested.
     */
    public void setLoaded() {
        System.out.println("SET LOADED");
        loading = false;
    }

    /**
     * Can be called after construction, because the scroll listener reads this field on each
     * event.
     */
    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.onLoadMoreListener = listener;

    }

    public static class ActivityProgressViewHolder extends RecyclerView.ViewHolder {
        /**
         * Static, so one field is shared across all instances and holds the bar of the most
         * recently created progress holder.
         */
        public static ProgressBar progressBar;

        public ActivityProgressViewHolder(View v) {
            super(v);

            progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
        }


    }
}
