/*
 * Shows a paged list of activities in a RecyclerView, where null entries become spinner rows. A
 * scroll listener on a LinearLayoutManager calls the OnLoadMoreListener near the end of the list
 * and blocks further calls until setLoaded. Binding shows each activity's date, time, title and
 * place or lead title, and picks an icon by activity type. It colours the row's view by comparing
 * the current date and time with the activity's. Tapping a row opens Meeting_details for meetings
 * and Call_details for any other type, passing the record's pkid in a bundle.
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

public class ActivityListAll extends RecyclerView.Adapter {
    /**
     * This adapter's list; the click handler in the view holder reads it too.
     */
    private List<Upcoming_Activity> actlist;
    static  Context mcontext;
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;
    /**
     * Set when a load-more request fires and cleared only by setLoaded, so scrolling cannot fire a
     * second request while one is pending.
     */
    private boolean loading;
    // The minimum amount of items to have below your current scroll position
    // before loading more.
    private int visibleThreshold = 3;
    /**
     * Refreshed on every scroll; with 10 items and the threshold of 3, a request fires once
     * position 7 is the last visible one, since 10 <= 7 + 3.
     */
    private int lastVisibleItem, totalItemCount;
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * Filled icons for meeting, call and email, read in that order at indexes 0 to 2.
     */
    ArrayList<Integer> itemsimg= new ArrayList<Integer>();
    ArrayList<Integer> itemsimg2= new ArrayList<Integer>();

    public ActivityListAll(List<Upcoming_Activity> actlist, RecyclerView view,final Context context) {
        this.actlist = actlist;
        mcontext = context;
        // Paging is wired only when the RecyclerView already has a LinearLayoutManager at
        // construction time.
        if (view.getLayoutManager() instanceof LinearLayoutManager) {

            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) view
                    .getLayoutManager();

            view.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItem = linearLayoutManager
                            .findLastVisibleItemPosition();
                    // Only downward scrolls (dy > 0) count, and none while the loading flag is
                    // set.
                    if (dy > 0 && loading != true) {
                        if (totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                            System.out.println("LOADING VALUEfalse");

                            if (onLoadMoreListener != null) {
                                System.out.println("LOADING VALUE INSIDE IF"+loading);
                                onLoadMoreListener.onLoadMore();
                                System.out.println("LOADING VALUE IFFFF"+loading);
                            }
                            // Set even with no listener registered, so later scrolls do nothing
                            // until setLoaded clears it.
                            loading = true;
                        }
                    }
                }
            });
        }
    }
    @Override
    public int getItemViewType(int position) {
        // Null entries get the progress type; any other entry gets a record row.
        return actlist.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates activity_lead for records and progress_bar for placeholders, matching
        // getItemViewType.
        RecyclerView.ViewHolder vh;
        if (viewType == VIEW_ITEM) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.activity_lead, parent, false);

            vh = new ActivityListViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.progress_bar, parent, false);
            vh = new ActivityProgressViewHolder(v);
        }
        return vh;
    }

    /**
     * Kept non-static so its click handler can read the adapter's actlist. The postion field,
     * written at bind time, selects the tapped record.
     */
    public class ActivityListViewHolder extends RecyclerView.ViewHolder{

        public MyTextView Datetxt;
        public MyTextView Desctxt;
        public MyTextView Loctxt;
        MyTextView  time_txt;
        public int postion;
        ImageView img,icon;
        public Upcoming_Activity details;
        public LinearLayout view;

        public ActivityListViewHolder(View itemView) {
            super(itemView);
            Datetxt = (MyTextView)itemView.findViewById(R.id.date_txt_activity_list);
            Desctxt = (MyTextView)itemView.findViewById(R.id.activity_list_title);
            Loctxt = (MyTextView)itemView.findViewById(R.id.activity_info_txt);
            img = (ImageView)itemView.findViewById(R.id.img_activitylist);
            view = (LinearLayout) itemView.findViewById(R.id.view_activity_list);
            icon = (ImageView)itemView.findViewById(R.id.map_ic_lead);
            time_txt = (MyTextView)itemView.findViewById(R.id.time_txt_lead_scheduled);
            // Meetings open the meeting details, everything else the call details
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Meetings send the key "leads" and other types send "lead". Both put the pkid
                    // and key in a bundle stored under the "meeting" extra.
                    String keyval="leads";
                    // The record is looked up in actlist by the position stored at bind time, not
                    // taken from the details field.
                    if(actlist.get(postion).getActivity_type().equals("meeting")){
                        String _id = actlist.get(postion).getPkid();
                        System.out.println("PKID:::"+_id);
                        String _title = actlist.get(postion).getTitle();
                        System.out.println("TITLE"+_title  );
                        Intent next = new Intent(v.getContext(), Meeting_details.class);
                        Bundle b = new Bundle();
                        b.putString("pk_id", _id);
                        b.putString("key", keyval);
                        next.putExtra("meeting", b);
                        v.getContext().startActivity(next);
                    }else{
                        String _id = actlist.get(postion).getPkid();
                        System.out.println("PKID:::"+_id);
                        String _title = actlist.get(postion).getTitle();
                        System.out.println("TITLE"+_title  );
                        Intent next = new Intent(v.getContext(), Call_details.class);
                        Bundle b = new Bundle();
                        b.putString("pk_id", _id);
                        b.putString("key", "lead");
                        next.putExtra("meeting", b);
                        v.getContext().startActivity(next);
                    }
                }
            });
        }
    }
    /**
     * Static because it needs nothing from the adapter, only its own progress bar.
     */
    public static class ActivityProgressViewHolder extends RecyclerView.ViewHolder{

        /**
         * The progress bar of this holder.
         */
        public ProgressBar progressBar;
        public ActivityProgressViewHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar)itemView.findViewById(R.id.progressBar1);

        }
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
            Upcoming_Activity details = actlist.get(postion);
            // Date and time shown in the row are both formatted from the same getDat value.
            String date=new DateUtils().getDate(details.getDat());
            ActivityListViewHolder activityListViewHolder = (ActivityListViewHolder)holder;
            activityListViewHolder.Datetxt.setText(date);
            activityListViewHolder.Desctxt.setText(details.getTitle());
            String time = new DateUtils().getTimeDisp(details.getDat());
            // This second time format is used only to build the date-and-time string compared with
            // the current moment.
            String time_filter = new DateUtils().getTimeDispOne(details.getDat());
            activityListViewHolder.time_txt.setText(time);
            System.out.println("Value is "+details.getTitle());
            String dateandtime = date+" "+time_filter;
            // When compareDateTime returns true for the current date and time against the
            // activity's, the row gets the approved colour, otherwise the pending colour.
            Boolean isgreater = new DateUtils().compareDateTime(new DateUtils().CurrentDateTime(),dateandtime);
            if(isgreater){
                activityListViewHolder.view.setBackgroundColor(mcontext.getResources().getColor(R.color.approved));
                System.out.println("trueeee");
            }else {
                activityListViewHolder.view.setBackgroundColor(mcontext.getResources().getColor(R.color.pending));
                System.out.println("falseee");
            }

            // An empty place writes an empty string, so a recycled row does not keep the place of
            // an earlier record.
            if(!details.getPlace().isEmpty()){
                activityListViewHolder.Loctxt.setText(details.getPlace());
            }else {
                activityListViewHolder.Loctxt.setText("");
            }

            // Any other activity type keeps the place text and shows no icon.
            switch (details.getActivity_type()){
                // Meeting, call and email rows replace the place text with the lead title.
                case "meeting":
                    activityListViewHolder.img.setImageResource(itemsimg.get(0));
                    activityListViewHolder.Loctxt.setText(details.getLead_title());
                    break;
                case "call":
                    activityListViewHolder.img.setImageResource(itemsimg.get(1));
                    activityListViewHolder.Loctxt.setText(details.getLead_title());
                    break;
                case "email":
                    activityListViewHolder.img.setImageResource(itemsimg.get(2));
                    activityListViewHolder.Loctxt.setText(details.getLead_title());
                    break;
                default:
                    activityListViewHolder.img.setImageDrawable(null);
                    break;
            }

            // The click handler reads postion, so it has to be written on every bind, or a
            // recycled row would open the record it showed before.
            activityListViewHolder.details = details;
            activityListViewHolder.postion = postion;


        } else {
            System.out.println("INTERMEDIATE");
            ((ActivityProgressViewHolder)holder).progressBar.setIndeterminate(true);
        }
    }
    /**
     * Must be called after the requested rows are added, or the scroll listener never asks for
     * another page.
     */
    public void setLoaded() {
        loading = false;
    }


    @Override
    public int getItemCount() {
        return actlist.size();
    }
    /**
     * Only one listener is kept; setting another replaces it.
     */
    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

}
