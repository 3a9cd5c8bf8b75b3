/*
 * Binds a list of Details_Activity entries to a RecyclerView. Each non-null entry becomes a row
 * with date, title, time and a type icon, and each null entry becomes a spinning progress row. The
 * constructor attaches a scroll listener that calls the registered OnLoadMoreListener once a
 * downward scroll comes within a few rows of the end. It then makes no further calls until
 * setLoaded is invoked, so the caller has to call setLoaded after handling each load for the next
 * one to fire. Tapping a row opens Meeting_details for meetings and Call_details for any other
 * type, passing the entry's pk_id.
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
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.List;

import dalnevio.com.salesfokuz.R;
import dalnevio.com.salesfokuz.activity.Call_details;
import dalnevio.com.salesfokuz.activity.Meeting_details;
import dalnevio.com.salesfokuz.interfaces.OnLoadMoreListener;
import dalnevio.com.salesfokuz.pojo.Details_Activity;
import dalnevio.com.salesfokuz.utils.DateUtils;
import dalnevio.com.salesfokuz.utils.LogUtils;

/**
 * Adapter to show a list of activities that asks for more items when scrolled near the end
 */
public class DashBoard_Adapter extends RecyclerView.Adapter {
    /**
     * The list shown by this adapter; click listeners in the view holders read the item bound to
     * them.
     */
    private List<Details_Activity> actlist;

    Context mcontext;
    /**
     * View-type codes returned by getItemViewType: 1 for a data row and 0 for the progress row
     * that a null list entry produces.
     */
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;

    //The minimum amount of items to have below your current scroll position before loading more.
    private int visibleThreshold = 6;
    /**
     * Refreshed from the layout manager on every scroll event and read only by the scroll
     * listener.
     */
    private int lastVisibleItem, totalItemCount;
    /**
     * Set to true when a load is requested and cleared only by setLoaded; while it is true, no
     * further onLoadMore calls are made.
     */
    private boolean loading;
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * Drawable ids filled while binding: itemsimg holds the meeting icons (0 plain hand, 1 punched
     * in) and itemsimg1 the type icons (0 hand, 1 call, 2 mail).
     */
    ArrayList<Integer> itemsimg = new ArrayList<Integer>();
ArrayList<Integer> itemsimg1 = new ArrayList<Integer>();
    /**
     * Keeps a reference to the caller's list, so entries the caller adds appear once the adapter
     * is notified. The load-more listener is attached only when the RecyclerView already has a
     * LinearLayoutManager; with any other layout manager, or none, onLoadMore is never called.
     */
    public DashBoard_Adapter(List<Details_Activity> activities, RecyclerView recyclerView, Context context) {
        actlist = activities;
        mcontext = context;
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {

            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView
                    .getLayoutManager();

            recyclerView
                    .addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrolled(RecyclerView recyclerView,
                                               int dx, int dy) {
                            super.onScrolled(recyclerView, dx, dy);

                            // The count includes null progress entries, because getItemCount
                            // returns the full list size.
                            totalItemCount = linearLayoutManager.getItemCount();
                            lastVisibleItem = linearLayoutManager
                                    .findLastVisibleItemPosition();
                            // Only downward scrolls with a positive dy can request a load;
                            // callbacks with dy of 0 or an upward scroll never do.
                            if (dy > 0) {
                                // Example: with 20 items and the last visible row at position 14,
                                // 20 <= 14 + 6 holds and a load is requested; at position 13 the
                                // sum is 19 and nothing happens.
                                if (!loading
                                        && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                                    // End has been reached
                                    System.out.println("LOADING VALUE" + loading);

                                    if (onLoadMoreListener != null) {
                                        System.out.println("LOADING VALUE INSIDE IF" + loading);
                                        onLoadMoreListener.onLoadMore();

                                        System.out.println("LOADING VALUE IFFFF" + loading);
                                    }
                                    // Set even when no listener is registered, so a listener added
                                    // later fires only after setLoaded has been called.
                                    loading = true;
                                }
                            }

                        }
                    });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry stands for the loading row; any other entry is a data row.
        return actlist.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        // Both layouts are inflated without attaching to the parent, because RecyclerView adds the
        // row view itself.
        if (viewType == VIEW_ITEM) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.dashboard_list, parent, false);
            vh = new ActivityListViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.progress_bar, parent, false);
            vh = new ActivityProgressViewHolder(v);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int postion) {
        // The holder's class decides how to bind, matching the view type chosen in getItemViewType
        // for this position.
        if (holder instanceof ActivityListViewHolder) {
            System.out.println("LOAD DATA");
// These ids are appended on each bind. The lookups below read only the leading indices, which hold
// the drawables appended first, in this order.
itemsimg.add(R.drawable.hand_fill_ic);
            itemsimg.add(R.drawable.hand_fill_punchin);
itemsimg1.add(R.drawable.hand_fill_ic);
            itemsimg1.add(R.drawable.call_fill_ic);
            itemsimg1.add(R.drawable.mail_ic);
            Details_Activity singleActivity = actlist.get(postion);
            // Date and time are both formatted by DateUtils from the same datetime value of the
            // entry.
            String date = new DateUtils().getDate(singleActivity.getDatetime());
            ActivityListViewHolder userViewHolder = (ActivityListViewHolder) holder;
            userViewHolder.Datetxt.setText(date);
            userViewHolder.Desctxt.setText(singleActivity.getTitle());
            String time = new DateUtils().getTimeDisp(singleActivity.getDatetime());

LogUtils.d("time",time);
            userViewHolder.timetxt.setText(time);
            System.out.println("Value is " + singleActivity.getTitle());
            LogUtils.d("Activity type", singleActivity.getActivity_type());
            LogUtils.d("Activity email", singleActivity.getEmail());
            LogUtils.d("Activity phone", singleActivity.getPhno());


            // Picks the icon by type: call gives the call icon, email the mail icon, and any other
            // type, meeting included, the hand icon. A null type throws NullPointerException here,
            // since a String switch calls hashCode on its value.
            switch (singleActivity.getActivity_type()) {
                case "call":
                    userViewHolder.img.setImageResource(itemsimg1.get(1));
                    break;
                case "email":
                    userViewHolder.img.setImageResource(itemsimg1.get(2));
                    break;
                default:
                    userViewHolder.img.setImageResource(itemsimg1.get(0));
                    break;
            }
// Meetings are refined after the first switch: punch status "2" replaces the hand icon with the
// punched-in one, and any other status keeps the hand icon. Example: type meeting with status 2
// ends showing hand_fill_punchin.
if(singleActivity.getActivity_type().equals("meeting")){
    switch (singleActivity.getPunch_status()) {
        case "2":
            userViewHolder.img.setImageResource(itemsimg.get(1));
            break;
        default:
            userViewHolder.img.setImageResource(itemsimg.get(0));
            break;
    }


}



            // The holder keeps the entry for its click listener; when a recycled holder is
            // rebound, it points at its new entry.
            userViewHolder.details = singleActivity;
            // The position of the row it was last bound to is kept.
            userViewHolder.postion = postion;
        } else {
            // Progress rows carry no data; the bar is only set to spin indeterminately.
            System.out.println("INTERMEDIATE");
            ((ActivityProgressViewHolder) holder).progressBar
                    .setIndeterminate(true);
        }
    }

    /**
     * Call after a requested page has been handled; until then the scroll listener requests no
     * more items.
     */
    public void setLoaded() {
        System.out.println("SET LOADED");
        loading = false;
    }


    @Override
    public int getItemCount() {
        // Null progress entries count as rows too.
        return actlist.size();
    }

    /**
     * May be set after construction. It is read on each qualifying scroll, so only the listener
     * present at that moment is called.
     */
    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * Holder for the loading row produced by a null list entry.
     */
    public static class ActivityProgressViewHolder extends RecyclerView.ViewHolder {
        /**
         * The progress bar of this holder.
         */
        public ProgressBar progressBar;

        public ActivityProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);

        }
    }

    /**
     * Holds the row's text and icon views plus one click listener created with the holder. The
     * listener reads details at click time, so it follows whichever entry was bound last.
     */
    public static class ActivityListViewHolder extends RecyclerView.ViewHolder {
        public MyTextView Datetxt, Desctxt, timetxt;
        public Details_Activity details;
        public int postion;
ImageView img;
        public ActivityListViewHolder(final View view) {
            super(view);

Datetxt=(MyTextView)view.findViewById(R.id.date_txt_view_dash_);
            Desctxt=(MyTextView)view.findViewById(R.id.view_dash__title);
            timetxt=(MyTextView)view.findViewById(R.id.date_txt_view_dash2);
            img=(ImageView)view.findViewById(R.id.status_img_view_dash);

            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Meetings open Meeting_details, and every other type, calls and emails
                    // included, opens Call_details. Both send a Bundle with pk_id and key
                    // "dashboard" under the extra name "meeting".
                    if (details.getActivity_type().equals("meeting")) {
                        String pk_id = details.getPk_id();
                        System.out.println("PKID:::" + pk_id);
                        String title = details.getTitle();
                        System.out.println("TITLE" + title);
                        Intent intent = new Intent(v.getContext(), Meeting_details.class);
                        Bundle args = new Bundle();
                        args.putString("pk_id", pk_id);
                        args.putString("key", "dashboard");
                        intent.putExtra("meeting", args);
                        v.getContext().startActivity(intent);
                    }
                    else
                            {
                                String pk_id = details.getPk_id();
                                System.out.println("PKID:::" + pk_id);
                                String title = details.getTitle();
                                System.out.println("TITLE" + title);
                                Intent intent = new Intent(v.getContext(), Call_details.class);
                                Bundle args = new Bundle();
                                args.putString("pk_id", pk_id);
                                args.putString("key", "dashboard");
                                intent.putExtra("meeting", args);
                                v.getContext().startActivity(intent);

                            }
                }
            });

        }

    }
}
