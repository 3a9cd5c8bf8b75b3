/*
 * Feeds a RecyclerView with a paged list of Details_Activity entries. A null entry is drawn as a
 * progress row, and every other entry as an activity row with date, title, time, info text and
 * type icons. The constructor attaches a scroll listener: once the last visible item is within the
 * threshold of the end, it sets the loading flag and calls the registered OnLoadMoreListener, and
 * no further call happens until setLoaded() clears the flag. Binding colours each row by comparing
 * its scheduled date-time with the current one and stores the entry on the holder. The holder's
 * click handler opens a meeting or call details screen and finishes the current activity.
 */
package dalnevio.com.salesfokuz.adapter;

import android.app.Activity;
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

public class LeadActivity_Results extends RecyclerView.Adapter {
    /**
     * View-type codes returned by getItemViewType and checked in onCreateViewHolder; VIEW_PROG
     * marks a null list entry.
     */
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;
    /**
     * Each adapter instance keeps its own list. Click handlers read the entry stored on the holder.
     */
    private List<Details_Activity> actlist;
    /**
     * Icon tables indexed 0, 1 and 2 for meeting, call and email: itemsimg holds the type icons
     * and itemsimg2 the info icons. onBindViewHolder appends to both on every bind, so those
     * indices keep reading the first three entries added.
     */
    ArrayList<Integer> itemsimg = new ArrayList<>();
    ArrayList<Integer> itemsimg2 = new ArrayList<>();
    // The minimum amount of items to have below your current scroll position
    // before loading more.
    private int visibleThreshold = 3;
    /**
     * Refreshed from the layout manager on every scroll event and read only by the load-more
     * check.
     */
    private int lastVisibleItem, totalItemCount;
    private boolean loading;
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * Used in onBindViewHolder to resolve the row colours; being static, it holds the context
     * passed to the most recently constructed adapter, and every instance reads that one.
     */
    static Context mcontext;

    public LeadActivity_Results(List<Details_Activity> myDataset, RecyclerView recyclerView, Context context) {
        actlist = myDataset;
        mcontext = context;
        // Load-more detection works only with a LinearLayoutManager; with any other layout manager
        // no scroll listener is added and onLoadMoreListener is never called.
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
                            // Fires only on a downward scroll (dy>0). Example with
                            // visibleThreshold 3: 20 items and last visible position 17 gives 20
                            // <= 20, so it fires; at position 16 it gives 20 <= 19 and does not.
                            if (dy>0 && !loading
                                    && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                                System.out.println("LOADING VALUE"+loading);
                                // End has been reached
                                // The flag is set even when no listener is registered. After that,
                                // nothing triggers until setLoaded() is called.
                                loading = true;
                                if (onLoadMoreListener != null) {
                                    System.out.println("LOADING VALUE INSIDE IF"+loading);

                                    // The loading flag is set before the listener runs, so a
                                    // synchronous setLoaded() call inside it clears the flag.
                                    onLoadMoreListener.onLoadMore();
                                    System.out.println("LOADING VALUE IFFFF"+loading);
                                }
                            }
                        }
                    });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry becomes a progress row, and onBindViewHolder picks its branch by the holder
        // class created for that type.
        return actlist.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Any viewType other than VIEW_ITEM gets the progress layout.
        if (viewType == VIEW_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_list_item, parent, false);
            holder = new ActivityListViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.progress_bar, parent, false);

            holder = new ActivityProgressViewHolder(v);
        }
        return holder;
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

            // The entry's datetime string is formatted three ways by DateUtils: getDate for the
            // date label, getTimeDisp for the time label and getTimeDispOne for the comparison
            // string built below.
            Details_Activity s = actlist.get(postion);
            String split_date = new DateUtils().getDate(s.getDatetime());
            ActivityListViewHolder vh = (ActivityListViewHolder) holder;
            vh.Datetxt.setText(split_date);
            vh.Desctxt.setText(s.getTitle());

            String time_ = new DateUtils().getTimeDisp(s.getDatetime());
            String time2_ = new DateUtils().getTimeDispOne(s.getDatetime());
            vh.time_txt.setText(time_);
            System.out.println("Value is " + s.getTitle());

            // complete_time joins the shown date and the second time form with one space and is
            // compared with DateUtils.CurrentDateTime(); true paints the row with the approved
            // colour and false with pending. Both branches set a colour, so a recycled row does
            // not keep the previous one.
            String complete_time = split_date + " " + time2_;
            if (new DateUtils().compareDateTime(new DateUtils().CurrentDateTime(), complete_time)) {
                vh.view.setBackgroundColor(mcontext.getResources().getColor(R.color.approved));
                System.out.println("trueeee");
            } else {
                vh.view.setBackgroundColor(mcontext.getResources().getColor(R.color.pending));
                System.out.println("falseee");
            }
            if (!s.getLoc().isEmpty()) {
                vh.Loctxt.setText(s.getLoc());
            }

            // Activity types other than meeting, call or email show no icons and the location as
            // info text. A null type throws.
            switch (s.getActivity_type()) {
                case "meeting":
                    vh.img.setImageResource(itemsimg.get(0));
                    vh.Loctxt.setText(s.getLoc());
                    vh.icon.setImageResource(itemsimg2.get(0));
                    break;
                case "call":
                    vh.img.setImageResource(itemsimg.get(1));
                    vh.Loctxt.setText(s.getPhno());
                    vh.icon.setImageResource(itemsimg2.get(1));
                    break;
                case "email":
                    vh.img.setImageResource(itemsimg.get(2));
                    vh.Loctxt.setText(s.getEmail());
                    vh.icon.setImageResource(itemsimg2.get(2));
                    break;
                default:
                    // Clearing both images stops a recycled holder from showing the icons of its
                    // previous entry.
                    vh.img.setImageDrawable(null);
                    vh.Loctxt.setText(s.getLoc());
                    vh.icon.setImageDrawable(null);
                    break;
            }

            // The click handler reads details, so it must be assigned on every bind for the row to
            // open the entry it shows.
            vh.details = s;
            // The position is stored on the holder; the click handler reads the stored entry.
            // The position becomes stale if items are inserted or removed without a rebind.
            vh.postion = postion;

        } else {
            System.out.println("INTERMEDIATE");
            ((ActivityProgressViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }

    /**
     * Must be called once the requested items have been added; until then the scroll listener
     * triggers no further load.
     */
    public void setLoaded() {
        System.out.println("SET LOADED");
        loading = false;
    }

    @Override
    public int getItemCount() {

        // Counts progress (null) entries as well as real ones.
        return actlist.size();
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * Holds the views of one activity row and the entry last bound to it.
     */
    public static class ActivityListViewHolder extends RecyclerView.ViewHolder {
        public MyTextView Datetxt, Desctxt, Loctxt;
        ImageView img;
        ImageView icon;
        MyTextView time_txt;
        public Details_Activity details;
        public LinearLayout view;
        public int postion;

        public ActivityListViewHolder(View v) {
            super(v);
            Datetxt = (MyTextView) v.findViewById(R.id.date_txt_activity_list);
            Desctxt = (MyTextView) v.findViewById(R.id.activity_list_title);
            Loctxt = (MyTextView) v.findViewById(R.id.activity_info_txt);
            img = (ImageView) v.findViewById(R.id.img_activitylist);
            this.view = (LinearLayout) v.findViewById(R.id.view_activity_list);
            icon = (ImageView) v.findViewById(R.id.map_ic_lead);
            time_txt = (MyTextView) v.findViewById(R.id.time_txt_lead_scheduled);
            // The listener is attached once per holder and reads details at click time, so it
            // follows whatever entry the holder was last bound to.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Only the exact type "meeting" goes to Meeting_details; every other type,
                    // email included, goes to Call_details. Both pass a Bundle under the extra
                    // "meeting" with pk_id and key "search_act", then finish the hosting screen;
                    // the cast to Activity throws if the view's context is not an Activity.
                    if (details.getActivity_type().equals("meeting")) {
                        String pkid = details.getPk_id();
                        System.out.println("PKID:::" + pkid);
                        String Title = details.getTitle();
                        System.out.println("TITLE" + Title);
                        Intent i = new Intent(v.getContext(), Meeting_details.class);
                        Bundle bb = new Bundle();
                        bb.putString("pk_id", pkid);
                        bb.putString("key", "search_act");
                        i.putExtra("meeting", bb);
                        v.getContext().startActivity(i);
                        ((Activity) v.getContext()).finish();
                    } else {
                        String pkid = details.getPk_id();
                        System.out.println("PKID:::" + pkid);
                        String Title = details.getTitle();
                        System.out.println("TITLE" + Title);
                        Intent i = new Intent(v.getContext(), Call_details.class);
                        Bundle bb = new Bundle();
                        bb.putString("pk_id", pkid);
                        bb.putString("key", "search_act");
                        i.putExtra("meeting", bb);
                        v.getContext().startActivity(i);
                        ((Activity) v.getContext()).finish();
                    }
                }
            });
        }
    }

    public static class ActivityProgressViewHolder extends RecyclerView.ViewHolder {
        /**
         * The progress bar of this holder.
         */
        public ProgressBar progressBar;

        /**
         * Progress rows carry no data; onBindViewHolder only switches the bar to indeterminate
         * mode.
         */
        public ActivityProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
        }
    }
}
