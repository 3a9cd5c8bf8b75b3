/*
 * Shows a list of activity items in a RecyclerView, and shows a null entry as a progress-bar row,
 * while asking for more items as the user scrolls down. getItemViewType and onCreateViewHolder
 * pick a row layout or a spinner layout for each position. onBindViewHolder then fills the row's
 * text, icons and colours from the item's activity type and status. A scroll listener set up in
 * the constructor calls the OnLoadMoreListener near the end of the list and raises the loading
 * flag, which blocks further calls until the caller invokes setLoaded. Tapping a row opens a
 * details screen for the item last bound into that holder.
 */
package dalnevio.com.salesfokuz.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import dalnevio.com.salesfokuz.R;
import dalnevio.com.salesfokuz.activity.Call_details;
import dalnevio.com.salesfokuz.activity.Meeting_details;
import dalnevio.com.salesfokuz.interfaces.OnLoadMoreListener;
import dalnevio.com.salesfokuz.pojo.Details_Activity;
import dalnevio.com.salesfokuz.utils.DateUtils;
import dalnevio.com.salesfokuz.utils.LogUtils;

public class Activity_list_Adapter extends RecyclerView.Adapter {

    /**
     * View-type codes returned by getItemViewType and checked in onCreateViewHolder; any value
     * other than VIEW_ITEM gets the progress layout.
     */
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;
    Context mcontext;
    /**
     * Number of rows from the end at which loading starts; see the worked example in onScrolled.
     */
    private int visibleThreshold = 6;
    private int lastVisibleItem, totalItemCount;
    /**
     * Set true once a load is requested and cleared only by setLoaded, so at most one onLoadMore
     * call is made per load.
     */
    private boolean loading;
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * The list passed to this adapter instance.
     */
    private List<Details_Activity> actlist;
    /**
     * Icon resource lists read by index in onBindViewHolder: itemsimg and itemsimg2 go by type (0
     * meeting, 1 call, 2 email), and itemsimg2_white holds the completed-meeting variants.
     */
    ArrayList<Integer> itemsimg = new ArrayList<>();
    ArrayList<Integer> itemsimg2 = new ArrayList<>();
    ArrayList<Integer> itemsimg2_white = new ArrayList<>();

    /**
     * Holder for a normal activity row; the view references are looked up once here and reused on
     * every rebind.
     */
    public static class ActivityListViewHolder extends RecyclerView.ViewHolder {
        public MyTextView Datetxt;
        public MyTextView Desctxt;
        public MyTextView Loctxt,time_txt;
        CardView card;
        public LinearLayout view;
        public Details_Activity details;
        public int postion;
        ImageView img,icon,calender;
        /**
         * Captured before any bind changes the image, so onBindViewHolder can put the layout's
         * original calendar icon back on a recycled holder.
         */
        Drawable calenderDefault;
        public RelativeLayout relative;

        /**
         * The click listener reads details, which is set at the end of each bind. A click
         * therefore opens the item last bound into this holder.
         */
        public ActivityListViewHolder(final View v) {
            super(v);
            Datetxt = (MyTextView) itemView.findViewById(R.id.date_txt_activity_list);
            Desctxt = (MyTextView) itemView.findViewById(R.id.activity_list_title);
            Loctxt = (MyTextView) itemView.findViewById(R.id.activity_info_txt);
            img = (ImageView) itemView.findViewById(R.id.img_activitylist);
            view = (LinearLayout) itemView.findViewById(R.id.view_activity_list);
            card=(CardView)itemView.findViewById(R.id.card_view);
            relative = (RelativeLayout) itemView.findViewById(R.id.relative_activity_list);
            icon=(ImageView)itemView.findViewById(R.id.map_ic_lead);
            calender=(ImageView)itemView.findViewById(R.id.time_activity_img);
            calenderDefault = calender.getDrawable();
            time_txt=(MyTextView)itemView.findViewById(R.id.time_txt_lead_scheduled);

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only "meeting" opens Meeting_details, and every other type, "email"
                    // included, opens Call_details; both put their bundle under the extra key
                    // "meeting". A null details or null type would throw here.
                    if (details.getActivity_type().equals("meeting")) {
                        String meetingId = details.getPk_id();
                        System.out.println("PKID:::" + meetingId);
                        String title=details.getTitle();
                        System.out.println("TITLE"+title);
                        Intent intent = new Intent(view.getContext(), Meeting_details.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("pk_id",meetingId);
                        bundle.putString("key","lead_details");
                        intent.putExtra("meeting", bundle);
                        view.getContext().startActivity(intent);

                    }
                    else {
                        String pKIdcall = details.getPk_id();
                        System.out.println("PKID:::" + pKIdcall);
                        String title=details.getTitle();
                        System.out.println("TITLE"+title);
                        Intent intent = new Intent(view.getContext(), Call_details.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("pk_id",pKIdcall);
                        bundle.putString("key","lead_details");
                        intent.putExtra("meeting", bundle);
                        view.getContext().startActivity(intent);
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

        public ActivityProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);

        }
    }

    /**
     * The load-more listener is attached only if the RecyclerView already has a
     * LinearLayoutManager, so the layout manager must be set before this constructor runs;
     * otherwise onLoadMore is never called.
     */
    public Activity_list_Adapter(List<Details_Activity> activityList, RecyclerView view, Context context) {

        actlist = activityList;
        mcontext = context;
        if (view.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) view.getLayoutManager();
            view.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView,
                                       int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    // Both values are read fresh on every scroll event, so they reflect rows added
                    // since the last load.
                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItem = linearLayoutManager
                            .findLastVisibleItemPosition();
                    // Only downward scrolls count. Example: with 20 items and a threshold of 6,
                    // the last visible position 14 gives 20 <= 20 and triggers a load, while 13
                    // gives 20 <= 19, which is false.
                    if (dy > 0
                            && !loading
                            && totalItemCount <= (lastVisibleItem + visibleThreshold)) {


                        System.out.println("LOADING VALUEfalse");

                        if (onLoadMoreListener != null) {
                            System.out.println("LOADING VALUE INSIDE IF" + loading);
                            onLoadMoreListener.onLoadMore();
                            System.out.println("LOADING VALUE IFFFF" + loading);
                        }
                        // Raised even when no listener is set, so later scrolls stay blocked until
                        // setLoaded is called.
                        loading = true;

                    }
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A null list entry is the marker for the progress row; every non-null entry is a normal
        // activity row.
        return actlist.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        RecyclerView.ViewHolder vh;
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

            itemsimg2_white.add(R.drawable.hand_fill_ic_white);//0
            itemsimg2_white.add(R.drawable.map_ic_white); //1
            itemsimg2_white.add(R.drawable.calander_ic_white); //2

            // The position always points to a non-null entry here, because only non-null entries
            // get an ActivityListViewHolder.
            Details_Activity details = actlist.get(postion);
            String date = new DateUtils().getDate(details.getDatetime());
            ActivityListViewHolder activityholder = (ActivityListViewHolder) holder;
            activityholder.Datetxt.setText(date);
            activityholder.Desctxt.setText(details.getTitle());

            String time_disp=new DateUtils().getTimeDisp(details.getDatetime());
            activityholder.time_txt.setText(time_disp);
            System.out.println("Value is "+time_disp);

            String timeone = new DateUtils().getTimeDispOne(details.getDatetime());
            LogUtils.d("Activity type", details.getActivity_type());
            LogUtils.d("Activity email", details.getEmail());
            LogUtils.d("Activity phone", details.getPhno());
            // The date and time string compared with the current time for status "1" rows.
            String newtime = date + " " + timeone;

            // getLoc must not return null. The type switch below may replace this text with a
            // phone number or an email address.
            if (!details.getLoc().isEmpty()) {
                activityholder.Loctxt.setText(details.getLoc());
            } else {
                activityholder.Loctxt.setText("");
            }

            // The calendar icon is reset to the layout's icon here and set to white only for
            // completed meetings. Unknown types leave the previous holder's icons and
            // colours.
            activityholder.calender.setImageDrawable(activityholder.calenderDefault);
            // String switch, which is case-sensitive; a null type throws a NullPointerException.
            // Only the first three entries of each icon list are read.
            switch (details.getActivity_type()) {
                case "call":
                    activityholder.img.setImageResource(itemsimg.get(1));
                    activityholder.Loctxt.setText(details.getPhno());
                    activityholder.icon.setImageResource(itemsimg2.get(1));
                    activityholder.Datetxt.setTextColor(Color.parseColor("#808080"));
                    activityholder.Desctxt.setTextColor(Color.parseColor("#808080"));
                    activityholder.time_txt.setTextColor(Color.parseColor("#808080"));
                    activityholder.Loctxt.setTextColor(Color.parseColor("#808080"));
                    break;

                case "meeting":
                    activityholder.img.setImageResource(itemsimg.get(0));
                    activityholder.Loctxt.setText(details.getLoc());
                    activityholder.icon.setImageResource(itemsimg2.get(0));
                    activityholder.Datetxt.setTextColor(Color.parseColor("#808080"));
                    activityholder.Desctxt.setTextColor(Color.parseColor("#808080"));
                    activityholder.time_txt.setTextColor(Color.parseColor("#808080"));
                    activityholder.Loctxt.setTextColor(Color.parseColor("#808080"));
                    // A completed meeting (status "2") swaps to the white icons and white text, to
                    // match the coloured card set in the status switch below.
                    if (details.getStatus().equals("2")) {

                        activityholder.img.setImageResource(itemsimg2_white.get(0));
                        activityholder.Loctxt.setText(details.getLoc());
                        activityholder.icon.setImageResource(itemsimg2_white.get(1));
                        activityholder.calender.setImageResource(itemsimg2_white.get(2));
                        activityholder.Datetxt.setTextColor(Color.parseColor("#ffffff"));
                        activityholder.Desctxt.setTextColor(Color.parseColor("#ffffff"));
                        activityholder.time_txt.setTextColor(Color.parseColor("#ffffff"));
                        activityholder.Loctxt.setTextColor(Color.parseColor("#ffffff"));
                    }
                    break;

                case "email":
                    activityholder.img.setImageResource(itemsimg.get(2));
                    activityholder.Loctxt.setText(details.getEmail());
                    activityholder.icon.setImageResource(itemsimg2.get(2));
                    activityholder.Datetxt.setTextColor(Color.parseColor("#808080"));
                    activityholder.Desctxt.setTextColor(Color.parseColor("#808080"));
                    activityholder.time_txt.setTextColor(Color.parseColor("#808080"));
                    activityholder.Loctxt.setTextColor(Color.parseColor("#808080"));
                    break;
            }

            // Sets the card and strip colours by status code. A code outside "1" to "6" leaves the
            // colours from the previous item in this holder.
            switch (details.getStatus()) {
                case "1":
                    activityholder.card.setCardBackgroundColor(Color.parseColor("#ffffff"));

                    // Status "1" rows get the primary colour or the pending colour, depending on
                    // how DateUtils.compareDateTime judges the current time against the item's
                    // time.
                    if (new DateUtils().compareDateTime(new DateUtils().CurrentDateTime(), newtime)) {
                        activityholder.view.setBackgroundColor(mcontext.getResources().getColor(R.color.colorPrimary));
                    } else {
                        activityholder.view.setBackgroundColor(mcontext.getResources().getColor(R.color.pending));
                    }
                    break;
                case "2":
                    activityholder.card.setCardBackgroundColor(Color.parseColor("#3498db"));
                    activityholder.view.setBackgroundColor(mcontext.getResources().getColor(R.color.colorPrimary));
                    break;
                case "3":
                    activityholder.card.setCardBackgroundColor(Color.parseColor("#ffffff"));
                    activityholder.view.setBackgroundColor(mcontext.getResources().getColor(R.color.colorPrimary));
                    break;

                case "4":
                    activityholder.card.setCardBackgroundColor(Color.parseColor("#ffffff"));
                    activityholder.view.setBackgroundColor(mcontext.getResources().getColor(R.color.approved));
                    break;

                case "5":
                    activityholder.card.setCardBackgroundColor(Color.parseColor("#ffffff"));
                    activityholder.view.setBackgroundColor(mcontext.getResources().getColor(R.color.Rejected));
                    break;

                case "6":
                    activityholder.card.setCardBackgroundColor(Color.parseColor("#ffffff"));
                    activityholder.view.setBackgroundColor(mcontext.getResources().getColor(R.color.rescheduled));
                    break;
            }

            // Assigned last, so the click listener always works with the item shown in this
            // holder.
            activityholder.details = details;
            activityholder.postion = postion;

        } else {
            // A progress row binds no data; it only sets the bar to indeterminate.
            System.out.println("INTERMEDIATE");
            ((ActivityProgressViewHolder) holder).progressBar
                    .setIndeterminate(true);
        }

    }

    /**
     * Must be called by the owner after new items are added, or no further onLoadMore calls will
     * happen.
     */
    public void setLoaded() {
        System.out.println("SET LOADED");
        loading = false;
    }

    @Override
    public int getItemCount() {
        // Counts progress-row null entries as well as activity items.
        return actlist.size();
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }
}
