/*
 * Binds searched activities to a RecyclerView, where null entries appear as loading rows with an
 * indeterminate progress bar. The constructor adds a scroll listener that calls the load-more
 * listener when the user scrolls down to within three rows of the end. It then waits for setLoaded
 * before asking again. Each data row shows the date, time, title, two type icons and a contact
 * line (phone, location or email, by type). Its background color comes from comparing the
 * activity's date and time with now. Tapping a row opens meeting details or call results and
 * finishes the current activity.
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
import dalnevio.com.salesfokuz.activity.Call_Details_Results;
import dalnevio.com.salesfokuz.activity.Meeting_details;
import dalnevio.com.salesfokuz.interfaces.OnLoadMoreListener;
import dalnevio.com.salesfokuz.pojo.Details_Activity;
import dalnevio.com.salesfokuz.utils.DateUtils;

public class Activity_Search_List extends RecyclerView.Adapter {
    /**
     * The list shown by this adapter. The click listener reads the activity bound to each row.
     */
    private List<Details_Activity> actlist;
    /**
     * Static, so every instance reads the context passed to the adapter constructed last. Binding
     * uses it to resolve the row colors.
     */
    static Context mcontext;
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;
    /**
     * True from the moment a page is requested until setLoaded clears it. While true, scrolling
     * never calls onLoadMore again.
     */
    private boolean loading;
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * Rows from the end that trigger a request. With 15 items, last visible position 12 triggers
     * one (15 <= 12 + 3), while position 11 does not (15 > 14).
     */
    private int visibleThreshold = 3;
    private int lastVisibleItem, totalItemCount;
    /**
     * Both lists are read by index 0 for meeting, 1 for call and 2 for email. These indices always
     * hold the first three drawables added, because each bind only appends after them.
     */
    ArrayList<Integer>itemsimg = new ArrayList<>();
    ArrayList<Integer>itemsimg2 = new ArrayList<>();
    public Activity_Search_List(List<Details_Activity> actlist, RecyclerView list, Context mcontext) {
        this.actlist = actlist;
        this.mcontext=mcontext;
        // Without a LinearLayoutManager no scroll listener is added, so no page is ever requested.
        if (list.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager)list.getLayoutManager();
            list.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                    // Only downward scrolls can trigger a request; scrolling up near the end does
                    // nothing.
                    if (dy > 0) {
                        if (!loading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                            System.out.println("LOADING VALUEfalse");
                            // Near the end of the list: ask for the next page
                            if (onLoadMoreListener != null) {System.out.println("LOADING VALUE INSIDE IF"+loading);
                                onLoadMoreListener.onLoadMore();
                                System.out.println("LOADING VALUE IFFFF"+loading);
                            }

                            // Set whether or not a listener exists, so requests stop until
                            // setLoaded runs.
                            loading = true;
                        }
                    }
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry at this position is drawn as the loading row instead of an activity.
        return  actlist.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh ;
        if (viewType == VIEW_ITEM) {
            // Data rows here use the activity_list_item layout; the other type uses the progress
            // bar layout.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_list_item, parent, false);

                 vh = new ActivityListViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.progress_bar,parent, false);
                 vh = new ActivityProgressViewHolder(v);
        }
        return vh;
    }

    public static class ActivityProgressViewHolder extends RecyclerView.ViewHolder {
        /**
         * Shared across all progress holders, so it refers to the most recently created bar.
         * Binding uses each holder's own bar instead.
         */
        public static ProgressBar progressBar;

        public ActivityProgressViewHolder(View v) {
            super(v);
            progressBar =  v.findViewById(R.id.progressBar1);

        }
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ActivityListViewHolder) {
            System.out.println("LOAD DATA");
            itemsimg.add(R.drawable.hand_fill_ic);
            itemsimg.add(R.drawable.call_fill_ic);
            itemsimg.add(R.drawable.mail_ic);
            itemsimg2.add(R.drawable.map_ic);
            itemsimg2.add(R.drawable.call_lineic);
            itemsimg2.add(R.drawable.mail_ic);

            // Reads the row's activity from this adapter's own list at the bound position.
            Details_Activity details = actlist.get(position);

             String date = new DateUtils().getDate(details.getDatetime());


            ((ActivityListViewHolder) holder).Datetxt.setText(date);
            ((ActivityListViewHolder) holder).Desctxt.setText(details.getTitle());
            String time=new DateUtils().getTimeDisp(details.getDatetime());
            // This second time format builds the date-time string compared below; the row displays
            // the other format, time.
            String time_24=new DateUtils().getTimeDispOne(details.getDatetime());
            ((ActivityListViewHolder) holder).time_txt.setText(time);
            System.out.println("Value is " + details.getTitle());
            String date_time = date + " " + time_24;
            // Compares the current date-time with date and time_24 joined by one space. True
            // colors the row approved, false colors it pending.
            if(new DateUtils().compareDateTime(new DateUtils().CurrentDateTime(), date_time))
            {
                ((ActivityListViewHolder) holder).view.setBackgroundColor( mcontext.getResources().getColor(R.color.approved));
                System.out.println("trueeee");
            }
            else {
                ((ActivityListViewHolder) holder).view.setBackgroundColor( mcontext.getResources().getColor(R.color.pending));
                System.out.println("falseee");
            }
            // Location text remains only for unknown types, since call, meeting and email
            // overwrite it below. getLoc must not return null, or isEmpty throws.
            if(!details.getLoc().isEmpty())
            ((ActivityListViewHolder) holder).Loctxt.setText(details.getLoc());
            else
            ((ActivityListViewHolder) holder).Loctxt.setText("");

            // A null activity type throws here. An unknown type clears the recycled row's icons.
            switch (details.getActivity_type()) {
                // Each known type sets the main icon and the secondary icon from the same index.
                // It also chooses the contact line: phone number for call, location for meeting,
                // email address for email.
                case "call":
                    ((ActivityListViewHolder) holder).img.setImageResource(itemsimg.get(1));
                    ((ActivityListViewHolder) holder).Loctxt.setText(details.getPhno());
                    ((ActivityListViewHolder) holder).icon.setImageResource(itemsimg2.get(1));
                    break;
                case "meeting":
                    ((ActivityListViewHolder) holder).img.setImageResource(itemsimg.get(0));
                    ((ActivityListViewHolder) holder).Loctxt.setText(details.getLoc());
                    ((ActivityListViewHolder) holder).icon.setImageResource(itemsimg2.get(0));
                    break;
                case "email":
                    ((ActivityListViewHolder) holder).img.setImageResource(itemsimg.get(2));
                    ((ActivityListViewHolder) holder).Loctxt.setText(details.getEmail());
                    ((ActivityListViewHolder) holder).icon.setImageResource(itemsimg2.get(2));
                    break;
                default:
                    ((ActivityListViewHolder) holder).img.setImageDrawable(null);
                    ((ActivityListViewHolder) holder).icon.setImageDrawable(null);
                    break;
            }
            ((ActivityListViewHolder) holder).details = details;
            ((ActivityListViewHolder) holder).postion = position;
        } else {
            System.out.println("INTERMEDIATE");

            ((ProgressBar) holder.itemView.findViewById(R.id.progressBar1)).setIndeterminate(true);

        }
    }

    /**
     * Clears the request flag. Call it once the requested page is in the list, so the next scroll
     * can ask again.
     */
    public void setLoaded() {System.out.println("SET LOADED");

        loading = false;
    }

    @Override
    public int getItemCount() {
        return  actlist.size();
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }
    public static class ActivityListViewHolder extends RecyclerView.ViewHolder {

        public MyTextView Datetxt;
        public MyTextView Desctxt;
        public MyTextView Loctxt;
        ImageView img;
        MyTextView time_txt;
        public int postion;
        ImageView icon;
        /**
         * Assigned on each bind, and read by the click listener when the row is tapped.
         */
        public Details_Activity details;
        public LinearLayout view;

        public ActivityListViewHolder(View itemView) {
            super(itemView);
            Datetxt = (MyTextView) itemView.findViewById(R.id.date_txt_activity_list);
            Desctxt = (MyTextView) itemView.findViewById(R.id.activity_list_title);
            Loctxt = (MyTextView) itemView.findViewById(R.id.activity_info_txt);
            img = (ImageView) itemView.findViewById(R.id.img_activitylist);
            view = (LinearLayout) itemView.findViewById(R.id.view_activity_list);
            icon = (ImageView) itemView.findViewById(R.id.map_ic_lead);
            time_txt=(MyTextView)itemView.findViewById(R.id.time_txt_lead_scheduled);

            // Meeting rows open Meeting_details, and every other type opens Call_Details_Results.
            // Both pass the pk id and key "search_act" in a bundle under "meeting". The cast
            // requires the row's context to be an Activity, which is finished after the new screen
            // starts, taking it off the back stack.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (details.getActivity_type().equals("meeting")) {
                        String pk_id = details.getPk_id();
                        System.out.println("PKID:::"+pk_id);
                        String title=details.getTitle();
                        System.out.println("TITLE"+title);
                        Intent intent = new Intent(view.getContext(), Meeting_details.class);
                        Bundle b = new Bundle();
                        b.putString("pk_id", pk_id);
                        b.putString("key","search_act");
                        intent.putExtra("meeting",b);

                        view.getContext().startActivity(intent);
                        ((Activity) view.getContext()).finish();
                    }
                    else
                    {
                        String pk_id = details.getPk_id();
                        System.out.println("PKID:::"+pk_id);
                        String title=details.getTitle();
                        System.out.println("TITLE"+title);
                        Intent intent = new Intent(view.getContext(), Call_Details_Results.class);
                        Bundle b = new Bundle();
                        b.putString("pk_id", pk_id);
                        b.putString("key","search_act");
                        intent.putExtra("meeting",b);

                        view.getContext().startActivity(intent);
                        ((Activity) view.getContext()).finish();
                    }
                }
            });
        }

    }
}
