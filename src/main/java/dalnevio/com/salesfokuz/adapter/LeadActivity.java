/*
 * Feeds a RecyclerView with a lead's activities (meetings, calls, emails) plus spinner rows, and
 * requests more data when the user scrolls near the end. A null list entry becomes a spinner row.
 * Each other entry gets an icon, text colors, a card color and a side-strip color chosen from its
 * activity type, its status and a comparison of its date and time with the current one. The scroll
 * listener and setLoaded share the loading flag, so after one load request no other is made until
 * setLoaded runs. Tapping a row opens Meeting_details for meetings and Call_details for every
 * other type.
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

import java.util.ArrayList;
import java.util.List;

import dalnevio.com.salesfokuz.R;
import dalnevio.com.salesfokuz.activity.Call_details;
import dalnevio.com.salesfokuz.activity.Meeting_details;
import dalnevio.com.salesfokuz.interfaces.OnLoadMoreListener;
import dalnevio.com.salesfokuz.pojo.LeadActivity_pojo;
import dalnevio.com.salesfokuz.utils.DateUtils;

public class LeadActivity extends RecyclerView.Adapter {
    /**
     * Icon resource lists filled inside onBindViewHolder with three ids on every bind; only
     * indices 0 to 2 are read, so lookups always hit the first three ids added.
     */
    ArrayList<Integer> itemsimg= new ArrayList<>();
    ArrayList<Integer> itemsimg2= new ArrayList<>();
    ArrayList<Integer> itemsimg2_white= new ArrayList<>();
    /**
     * Held per adapter. Each holder opens the activity stored in its bound details.
     */
    private List<LeadActivity_pojo> actlist;
    /**
     * Kept as passed in, not converted to the application context, and used only to read color
     * resources.
     */
    Context mcontext;
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;
    // The minimum amount of items to have below your current scroll position
    // before loading more.
    private int visibleThreshold = 3;
    private int lastVisibleItem, totalItemCount;
    private boolean loading;
    private OnLoadMoreListener onLoadMoreListener;

    /**
     * Attaches the load-more scroll listener only when a LinearLayoutManager (or a subclass) is
     * already set on the RecyclerView; otherwise this adapter never triggers onLoadMore.
     */
    public LeadActivity(List<LeadActivity_pojo> datas, RecyclerView recyclerView, Context context) {
        actlist = datas;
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

                            totalItemCount = linearLayoutManager.getItemCount();
                            lastVisibleItem = linearLayoutManager
                                    .findLastVisibleItemPosition();

                            // With visibleThreshold 3 and 20 items, last visible 17 gives 20 <= 20
                            // and triggers, while last visible 16 gives 20 <= 19 and does not;
                            // upward scrolls (dy <= 0) never trigger.
                            if (dy>0 && !loading
                                    && totalItemCount <= (lastVisibleItem
                                    + visibleThreshold)) {
                                // End has been reached
                                System.out.println("LOADING VALUE"+loading);
                                if (onLoadMoreListener != null) {
                                    System.out.println("LOADING VALUE INSIDE IF"+loading);
                                    onLoadMoreListener.onLoadMore();
                                    System.out.println("LOADING VALUE IFFFF"+loading);

                                }
                                // Set after the callback returns and even without a listener, so a
                                // setLoaded call made inside onLoadMore is overwritten and only a
                                // later setLoaded allows the next request.
                                loading = true;
                            }
                        }
                    });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry stands for the spinner row; any other entry is an activity row.
        return actlist.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh = null;
        if (viewType == VIEW_ITEM) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.activity_lead, parent, false);

            vh = new ActivityListViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.progress_bar, parent, false);
            vh = new ActivityProgressViewHolder(view);
        }


        return vh;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int postion) {
        // Branches on the holder's class, so every spinner holder takes the else branch.
        if (holder instanceof ActivityListViewHolder) {
            System.out.println("LOAD DATA");

            // Index order matters below: itemsimg holds meeting, call and email icons at 0, 1 and
            // 2, and itemsimg2_white supplies the white meeting icon at 0 and the white calendar
            // at 2; itemsimg2 is not read in this class.
            itemsimg.add(R.drawable.hand_fill_ic);
            itemsimg.add(R.drawable.call_fill_ic);
            itemsimg.add(R.drawable.mail_ic);

            itemsimg2.add(R.drawable.map_ic);
            itemsimg2.add(R.drawable.call_lineic);
            itemsimg2.add(R.drawable.mail_ic);

            itemsimg2_white.add(R.drawable.hand_fill_ic_white);
            itemsimg2_white.add(R.drawable.map_ic_white);
            itemsimg2_white.add(R.drawable.calander_ic_white);
            LeadActivity_pojo leadActivity_pojo = actlist.get(postion);
            DateUtils dateUtils = new DateUtils();
            // The formatted date is both displayed and reused, joined with time_sec, to build
            // action_datetime for the time comparison.
            String date = dateUtils.getDate(leadActivity_pojo.getDatetime());
            ActivityListViewHolder activitylist = (ActivityListViewHolder) holder;

            activitylist.Datetxt.setText(date);
            activitylist.Desctxt.setText(leadActivity_pojo.getTitle());
            // getTimeDisp gives the time that is displayed; getTimeDispOne gives the form joined
            // to the date for comparison with the current date-time.
            String time_value = dateUtils.getTimeDisp(leadActivity_pojo.getDatetime());
            String time_sec= dateUtils.getTimeDispOne(leadActivity_pojo.getDatetime());
            String twelve_hrs_time=time_value;
            activitylist.time_txt.setText(twelve_hrs_time);
            System.out.println("Value is " + leadActivity_pojo.getTitle());
            System.out.println("Value is" + leadActivity_pojo.getStatus());
            String action_datetime= date+" "+time_sec;


            // If compareDateTime returns true, the strip gets the approved color, otherwise
            // pending; the status switch below may replace this.
            if(dateUtils.compareDateTime(dateUtils.CurrentDateTime(),action_datetime)) {
                activitylist.view.setBackgroundColor(mcontext.getResources().getColor(R.color.approved));
                System.out.println("trueeee");
            }
            else
            {
                activitylist.view.setBackgroundColor(mcontext.getResources().getColor(R.color.pending));
                System.out.println("falseee");
            }

            // Location text is set only when non-empty, and the meeting, call and email cases then
            // overwrite it with the lead title, so it stays visible only for other types; when
            // skipped, a recycled row keeps its previous text.
            if (!leadActivity_pojo.getLoc().isEmpty()) {
                activitylist.Loctxt.setText(leadActivity_pojo.getLoc());
            }

            // Restores the calendar icon captured in the holder constructor, undoing the white
            // icon a recycled row may carry from a status "2" meeting.
            activitylist.calender.setImageDrawable(activitylist.calenderDefault);
            // A Java string switch, so a null activity type throws NullPointerException; types
            // other than these three keep the icon and text colors left from the row's previous
            // bind.
            switch (leadActivity_pojo.getActivity_type()) {

                case "meeting":
                    activitylist.img.setImageResource(itemsimg.get(0));
                    activitylist.Loctxt.setText(leadActivity_pojo.getLead_title());
                    activitylist.Datetxt.setTextColor(Color.parseColor("#808080"));
                    activitylist.Desctxt.setTextColor(Color.parseColor("#808080"));
                    activitylist.time_txt.setTextColor(Color.parseColor("#808080"));
                    activitylist.Loctxt.setTextColor(Color.parseColor("#808080"));
                    // Status "2" meetings switch to white icons and white text, which matches the
                    // blue card the status switch below sets for "2".
                    if (leadActivity_pojo.getStatus().equals("2")) {

                        activitylist.img.setImageResource(itemsimg2_white.get(0));
                        activitylist.Loctxt.setText(leadActivity_pojo.getLead_title());
                        activitylist.calender.setImageResource(itemsimg2_white.get(2));
                        activitylist.Datetxt.setTextColor(Color.parseColor("#ffffff"));
                        activitylist.Desctxt.setTextColor(Color.parseColor("#ffffff"));
                        activitylist.time_txt.setTextColor(Color.parseColor("#ffffff"));
                        activitylist.Loctxt.setTextColor(Color.parseColor("#ffffff"));
                    }
                    break;
                case "call":
                    activitylist.img.setImageResource(itemsimg.get(1));
                    activitylist.Loctxt.setText(leadActivity_pojo.getLead_title());
                    activitylist.Datetxt.setTextColor(Color.parseColor("#808080"));
                    activitylist.Desctxt.setTextColor(Color.parseColor("#808080"));
                    activitylist.time_txt.setTextColor(Color.parseColor("#808080"));
                    activitylist.Loctxt.setTextColor(Color.parseColor("#808080"));
                    break;
                case "email":
                    activitylist.img.setImageResource(itemsimg.get(2));
                    activitylist.Loctxt.setText(leadActivity_pojo.getLead_title());
                    activitylist.Datetxt.setTextColor(Color.parseColor("#808080"));
                    activitylist.Desctxt.setTextColor(Color.parseColor("#808080"));
                    activitylist.time_txt.setTextColor(Color.parseColor("#808080"));
                    activitylist.Loctxt.setTextColor(Color.parseColor("#808080"));
                    break;
            }


            // Overrides card and strip colors by status; for "1" the strip again depends on the
            // date-time comparison, using colorPrimary instead of approved when it is true.
            // Statuses outside "1" to "6" keep the strip color chosen above and the card color
            // from the previous bind.
            switch (leadActivity_pojo.getStatus()) {
                case "1":
                    activitylist.card.setCardBackgroundColor(Color.parseColor("#ffffff"));
                    if(dateUtils.compareDateTime(dateUtils.CurrentDateTime(),action_datetime)) {
                        activitylist.view.setBackgroundColor(mcontext.getResources().getColor(R.color.colorPrimary));
                    }
                    else
                    {
                        activitylist.view.setBackgroundColor(mcontext.getResources().getColor(R.color.pending));

                    }
                    break;

                case "2":
                    activitylist.card.setCardBackgroundColor(Color.parseColor("#3498db"));
                    activitylist.view.setBackgroundColor(mcontext.getResources().getColor(R.color.colorPrimary));

                    break;
                case "3":
                    activitylist.card.setCardBackgroundColor(Color.parseColor("#ffffff"));
                    activitylist.view.setBackgroundColor(mcontext.getResources().getColor(R.color.colorPrimary));

                    break;
                case "4":
                    activitylist.card.setCardBackgroundColor(Color.parseColor("#ffffff"));
                    activitylist.view.setBackgroundColor(mcontext.getResources().getColor(R.color.approved));
                    break;
                case "5":
                    activitylist.card.setCardBackgroundColor(Color.parseColor("#ffffff"));
                    activitylist.view.setBackgroundColor(mcontext.getResources().getColor(R.color.Rejected));
                    break;
                case "6":
                    activitylist.card.setCardBackgroundColor(Color.parseColor("#ffffff"));
                    activitylist.view.setBackgroundColor(mcontext.getResources().getColor(R.color.rescheduled));
                    break;
            }

            // Stored on the holder because its click listener, created once per holder, reads the
            // activity bound most recently.
            activitylist.details=leadActivity_pojo;
            // The bound position is stored alongside the bound activity.
            activitylist.postion = postion;

        } else {
            System.out.println("INTERMEDIATE");
            ((ActivityProgressViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }

    /**
     * Clears the flag set by the scroll listener, so the next downward scroll near the end can
     * request another load.
     */
    public void setLoaded() {
        System.out.println("SET LOADED");
        loading = false;
    }

    @Override
    public int getItemCount() {
        // The count includes null spinner entries as well as activities.
        return actlist.size();
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public static class ActivityListViewHolder extends RecyclerView.ViewHolder {
        public MyTextView Datetxt, Desctxt, Loctxt,time_txt;
        ImageView img, icon,calender;
        /**
         * Holds the drawable the layout first gives the calendar icon, taken once here so
         * onBindViewHolder can restore it on every bind.
         */
        Drawable calenderDefault;
        public LinearLayout view;
        public LeadActivity_pojo details;
        public int postion;
        CardView card;

        public ActivityListViewHolder(View v) {
            super(v);
            Datetxt = (MyTextView) v.findViewById(R.id.date_txt_activity_list);
            Desctxt = (MyTextView) v.findViewById(R.id.activity_list_title);
            Loctxt = (MyTextView) v.findViewById(R.id.activity_info_txt);
            img = (ImageView) v.findViewById(R.id.img_activitylist);
            view = (LinearLayout) v.findViewById(R.id.view_activity_list);
            card=(CardView)v.findViewById(R.id.card_view_activitylead);
            calender=(ImageView)v.findViewById(R.id.time_activity_img);
            calenderDefault = calender.getDrawable();
            time_txt=(MyTextView)v.findViewById(R.id.time_txt_lead_scheduled);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Only "meeting" opens Meeting_details with key "leads"; every other type,
                    // email included, opens Call_details with key "lead". Both put pk_id in a
                    // Bundle stored under the "meeting" extra.
                    if (details.getActivity_type().equals("meeting")) {

                        String pkid = details.getPk_id();
                        System.out.println("PKID:::" + pkid);
                        String title = details.getTitle();
                        System.out.println("TITLE" + title);
                        Intent intent = new Intent(view.getContext(), Meeting_details.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("pk_id", pkid);
                        bundle.putString("key", "leads");
                        intent.putExtra("meeting", bundle);
                        view.getContext().startActivity(intent);

                    } else { // call details

                        String pk_id = details.getPk_id();
                        System.out.println("PKID:::" + pk_id);
                        String title = details.getTitle();
                        System.out.println("TITLE" + title);
                        Intent intent = new Intent(view.getContext(), Call_details.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("pk_id", pk_id);
                        bundle.putString("key", "lead");
                        intent.putExtra("meeting", bundle);
                        view.getContext().startActivity(intent);

                    }
                }

            });
        }

    }

    public static class ActivityProgressViewHolder extends RecyclerView.ViewHolder {
        /**
         * The bar of this progress holder.
         */
        public ProgressBar progressBar;

        public ActivityProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
        }
    }
}
