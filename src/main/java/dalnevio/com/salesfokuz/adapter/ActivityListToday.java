/*
 * Binds upcoming activities to a RecyclerView, where a null entry in the list stands for a loading
 * row shown as an indeterminate progress bar. The constructor adds a scroll listener to the given
 * list. When the user scrolls down to within three rows of the end, that listener calls the
 * load-more listener, then makes no further request until setLoaded is called. Each data row shows
 * the date, time, title and a type icon. Its background color comes from comparing the activity's
 * date and time with the current one. Tapping a row opens meeting or call details for that
 * activity's pk id.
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
import dalnevio.com.salesfokuz.pojo.Upcoming_Activity;
import dalnevio.com.salesfokuz.utils.DateUtils;

public class ActivityListToday extends RecyclerView.Adapter {
    /**
     * Static, so it is shared by every instance of this adapter. Every new adapter replaces
     * the list, including for an adapter built earlier.
     */
    private static List<Upcoming_Activity> actlist;
    /**
     * Used during binding to look up the approved and pending background colors.
     */
    Context mcontext;
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;
    /**
     * Set when a page is requested and cleared only by setLoaded. The owner must call setLoaded
     * after appending each page, or no further page is ever requested.
     */
    private boolean loading;
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * Rows from the end at which the next page is requested. With 20 items, last visible position
     * 17 triggers a load (20 <= 17 + 3), while position 16 does not (20 > 19).
     */
    private int visibleThreshold = 3;
    private int lastVisibleItem, totalItemCount;
    /**
     * Binding reads the main icon by index: 0 for meeting, 1 for call, 2 for email. These indices
     * always hold the first three drawables added, because later binds only append after them.
     */
    ArrayList<Integer>itemsimg = new ArrayList<>();
    ArrayList<Integer>itemsimg2 = new ArrayList<>();
    public ActivityListToday(List<Upcoming_Activity> actlist, RecyclerView list,Context mcontext) {
        this.actlist = actlist;
        this.mcontext=mcontext;
        // The scroll hook needs findLastVisibleItemPosition. With any other layout manager no
        // listener is added, so onLoadMore is never called.
        if (list.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager)list.getLayoutManager();
            list.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                    // Only downward scrolls count, so scrolling back up near the end never
                    // triggers a request.
                    if (dy > 0) {
                        if (!loading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                            System.out.println("LOADING VALUEfalse");
                            // Near the end of the list: ask for the next page
                            if (onLoadMoreListener != null) {System.out.println("LOADING VALUE INSIDE IF"+loading);
                                onLoadMoreListener.onLoadMore();
                                System.out.println("LOADING VALUE IFFFF"+loading);
                            }

                            // Set even when no listener is registered, so a listener attached
                            // later still waits for setLoaded before its first call.
                            loading = true;
                        }
                    }
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry marks the loading row at that position; any other entry is a normal
        // activity row.
        return  actlist.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh ;
        // VIEW_ITEM inflates the activity row layout; the only other type, VIEW_PROG, inflates the
        // progress bar layout.
        if (viewType == VIEW_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_lead, parent, false);

                 vh = new ActivityListViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.progress_bar,parent, false);
                 vh = new ActivityProgressViewHolder(v);
        }
        return vh;
    }

    public static class ActivityProgressViewHolder extends RecyclerView.ViewHolder {
        /**
         * The progress bar of this holder.
         */
        public ProgressBar progressBar;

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
            // Position indexes the shared static list, the same list whose size getItemCount
            // reports.
            Upcoming_Activity details = actlist.get(position);

             String date = new DateUtils().getDate(details.getDat());


            ((ActivityListViewHolder) holder).Datetxt.setText(date);
            ((ActivityListViewHolder) holder).Desctxt.setText(details.getTitle());
            String time=new DateUtils().getTimeDisp(details.getDat());
            // This second time format only builds the date-time string for the color check; the
            // row displays the other format, time.
            String time_24=new DateUtils().getTimeDispOne(details.getDat());
            ((ActivityListViewHolder) holder).time_txt.setText(time);
            System.out.println("Value is " + details.getTitle());
            String date_time = date + " " + time_24;
            // Compares the current date-time with date and time_24 joined by one space. True gives
            // the approved color and false the pending color.
            if(new DateUtils().compareDateTime(new DateUtils().CurrentDateTime(), date_time)) {
                ((ActivityListViewHolder) holder).view.setBackgroundColor( mcontext.getResources().getColor(R.color.approved));
                System.out.println("trueeee");
            }
            else {
                ((ActivityListViewHolder) holder).view.setBackgroundColor( mcontext.getResources().getColor(R.color.pending));
                System.out.println("falseee");
            }
            // Place text stays only for types other than call, meeting and email, because those
            // cases overwrite it with the lead title. getPlace must return non-null, or isEmpty
            // throws.
            if(!details.getPlace().isEmpty())
            ((ActivityListViewHolder) holder).Loctxt.setText(details.getPlace());
            else
            ((ActivityListViewHolder) holder).Loctxt.setText("");
            // A switch on a String throws NullPointerException if the activity type is null. Any
            // other type shows no icon.
            switch (details.getActivity_type()) {
                case "call":
                    ((ActivityListViewHolder) holder).img.setImageResource(itemsimg.get(1));
                    ((ActivityListViewHolder) holder).Loctxt.setText(details.getLead_title());
                    break;
                case "meeting":
                    ((ActivityListViewHolder) holder).img.setImageResource(itemsimg.get(0));
                    ((ActivityListViewHolder) holder).Loctxt.setText(details.getLead_title());
                    break;
                case "email":
                    ((ActivityListViewHolder) holder).img.setImageResource(itemsimg.get(2));
                    ((ActivityListViewHolder) holder).Loctxt.setText(details.getLead_title());
                    break;
                default:
                    ((ActivityListViewHolder) holder).img.setImageDrawable(null);
                    break;
            }
            ((ActivityListViewHolder) holder).details = details;
            ((ActivityListViewHolder) holder).postion = position;
        } else {
            System.out.println("INTERMEDIATE");

            ((ActivityProgressViewHolder) holder).progressBar.setIndeterminate(true);

        }
    }

    /**
     * Call this after the requested page has been added to the list, so the scroll listener can
     * ask for the next one.
     */
    public void setLoaded() {

        loading = false;
    }

    @Override
    public int getItemCount() {
        return  actlist.size();
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }
    /**
     * Holds the views of one activity row, and on tap opens the details of the activity bound to
     * it.
     */
    public static class ActivityListViewHolder extends RecyclerView.ViewHolder {

        public MyTextView Datetxt;
        public MyTextView Desctxt;
        public MyTextView Loctxt;
        ImageView img;
        MyTextView time_txt;
        public int postion;
        ImageView icon;
        public Upcoming_Activity details;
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
            // Meeting rows open Meeting_details with key "leads". Every other type, including
            // unknown ones, opens Call_details with key "lead". Both put the bundle, with the
            // activity's pk id, under the extra name "meeting".
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (details.getActivity_type().equals("meeting")) {
                        String pk_id = details.getPkid();
                        System.out.println("PKID:::"+pk_id);
                        String title=details.getTitle();
                        System.out.println("TITLE"+title);
                        Intent intent = new Intent(view.getContext(), Meeting_details.class);
                        Bundle b = new Bundle();
                        b.putString("pk_id", pk_id);
                        b.putString("key","leads");
                        intent.putExtra("meeting",b);

                       view.getContext().startActivity(intent);
                    }
                    else
                    {
                        String pk_id = details.getPkid();
                        System.out.println("PKID:::"+pk_id);
                        String title=details.getTitle();
                        System.out.println("TITLE"+title);
                        Intent intent = new Intent(view.getContext(), Call_details.class);
                        Bundle b = new Bundle();
                        b.putString("pk_id", pk_id);
                        b.putString("key","lead");
                        intent.putExtra("meeting",b);
                        view.getContext().startActivity(intent);

                    }
                }
            });
        }


    }
}
