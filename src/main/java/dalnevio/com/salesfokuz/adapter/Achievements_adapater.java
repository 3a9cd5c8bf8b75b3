/*
 * Shows a paged list of achievement records in a RecyclerView. A null list entry becomes a loading
 * row with a spinner, and any other entry becomes a record row. The constructor adds a scroll
 * listener to a LinearLayoutManager; near the end of the list it calls the registered
 * OnLoadMoreListener and sets the loading flag. Further requests stay blocked until the caller
 * invokes setLoaded. Binding fills each record row with the formatted date and time, the product,
 * a status icon and the achieved value, with the currency in front when Datavalues reports a
 * "Money" target.
 */
package dalnevio.com.salesfokuz.adapter;

import android.content.Context;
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
import java.util.Random;

import dalnevio.com.salesfokuz.R;
import dalnevio.com.salesfokuz.interfaces.OnLoadMoreListener;
import dalnevio.com.salesfokuz.manager.Datavalues;
import dalnevio.com.salesfokuz.pojo.Achievements;
import dalnevio.com.salesfokuz.utils.DateUtils;

public class Achievements_adapater extends RecyclerView.Adapter {
    /**
     * The context is static, so every new adapter replaces it for all instances and for the view
     * holders too. The list belongs to this adapter only.
     */
    private List<Achievements> actlist;
    static  Context mcontext;
    /**
     * View type codes returned by getItemViewType and checked in onCreateViewHolder to choose the
     * layout.
     */
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;

    /**
     * How close to the end a downward scroll must get before more rows are requested: with 20
     * items a request fires once the last visible position reaches 14, since 20 <= 14 + 6.
     */
    private int visibleThreshold = 6;
    private int lastVisibleItem, totalItemCount;
    /**
     * Set when a load-more request fires and cleared only by setLoaded, so each request waits
     * until the caller reports that its rows have arrived.
     */
    private boolean loading;
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * Status icons read during binding: index 0 for status "3", 1 for "5" and 2 for "4".
     */
    ArrayList<Integer> itemsimg= new ArrayList<Integer>();
    /**
     * Supplies the target type and currency that decide how the achieved value is labelled.
     */
    Datavalues dv;
    public Achievements_adapater(List<Achievements> actlist, RecyclerView view,final Context context) {
        this.actlist = actlist;
        mcontext = context;
        dv = new Datavalues(mcontext);
        // Paging is wired only for a LinearLayoutManager; with any other layout manager, or none,
        // no load-more request is made.
        if (view.getLayoutManager() instanceof LinearLayoutManager) {

            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) view
                    .getLayoutManager();

            // Ask for more items when scrolling down close to the end of the list
            view.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItem = linearLayoutManager
                            .findLastVisibleItemPosition();
                    // Only downward scrolls (dy > 0) count, and none while a request is still
                    // pending.
                    if (dy > 0 && loading != true) {
                        if (totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                            System.out.println("LOADING VALUEfalse");

                            if (onLoadMoreListener != null) {
                                System.out.println("LOADING VALUE INSIDE IF"+loading);
                                onLoadMoreListener.onLoadMore();
                                System.out.println("LOADING VALUE IFFFF"+loading);
                            }
                            // Set even when no listener is registered, so after that point paging
                            // stays off until setLoaded is called.
                            loading = true;
                        }
                    }
                }
            });
        }
    }
    @Override
    public int getItemViewType(int position) {
        return actlist.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        if (viewType == VIEW_ITEM) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.achievements_list_item, parent, false);

            vh = new ActivityListViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.progress_bar, parent, false);
            vh = new ActivityProgressViewHolder(v);
        }
        return vh;
    }

    /**
     * Holds the views of one record row, plus the record and position last bound to it.
     */
    public static class ActivityListViewHolder extends RecyclerView.ViewHolder{

        public MyTextView Datetxt,Target_type;
        public MyTextView Product_name;
        public MyTextView Amount_txt;
        MyTextView  time_txt;
        public RelativeLayout relative;
        public int postion;
        ImageView img;
        public Achievements details;
        public LinearLayout view;

        public ActivityListViewHolder(View itemView) {
            super(itemView);
            Datetxt = (MyTextView)itemView.findViewById(R.id.date_txt_activity_list);
            Product_name = (MyTextView)itemView.findViewById(R.id.activity_list_title);
            Amount_txt = (MyTextView)itemView.findViewById(R.id.activity_info_txt);
            img = (ImageView)itemView.findViewById(R.id.img_activitylist);
            view = (LinearLayout) itemView.findViewById(R.id.view_activity_list);
            relative = (RelativeLayout) itemView.findViewById(R.id.relative_activity_list);
            time_txt = (MyTextView)itemView.findViewById(R.id.time_txt_lead_scheduled);
            Target_type = (MyTextView)itemView.findViewById(R.id.map_ic_lead);

        }
    }
    public static class ActivityProgressViewHolder extends RecyclerView.ViewHolder{

        /**
         * The progress bar of this holder's own row.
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
            itemsimg.add(R.drawable.green_tick);
            itemsimg.add(R.drawable.pending_ic);
            itemsimg.add(R.drawable.reject_ic);
            Achievements details = actlist.get(postion);
            String date = new DateUtils().getDate(details.getDatetime());
            ActivityListViewHolder activityListViewHolder = (ActivityListViewHolder)holder;
            activityListViewHolder.Datetxt.setText(date);
            activityListViewHolder.Product_name.setText(details.getProduct());
            String time = new DateUtils().getTimeDisp(details.getDatetime());
            activityListViewHolder.time_txt.setText(time);
            System.out.println("Value is "+time);
            // Statuses other than "3", "5" and "4" set no image on the row.
            switch (details.getStatus()){
                case "3":
                    activityListViewHolder.img.setImageResource(itemsimg.get(0));
                    break;
                case "5":
                    activityListViewHolder.img.setImageResource(itemsimg.get(1));
                    break;
                case "4":
                    activityListViewHolder.img.setImageResource(itemsimg.get(2));
                    break;
            }

            // A "Money" target puts the currency before the achieved value, so a currency of "$"
            // and a value of "500" show "$500". Any other target shows the bare value after a
            // "Unit:" label.
            if(dv.getTarget_type().equals("Money")){
                activityListViewHolder.Target_type.setText("Amount:");
                activityListViewHolder.Amount_txt.setText(dv.getcurrency()+details.getAchieved());
            }else {
                activityListViewHolder.Target_type.setText("Unit:");
                activityListViewHolder.Amount_txt.setText(details.getAchieved());
            }
            activityListViewHolder.details = details;
            activityListViewHolder.postion = postion;
            // A random colour from the androidcolors array is picked on every bind, so a row's
            // colour can change when it is bound again.
            int colorr[] = mcontext.getResources().getIntArray(R.array.androidcolors);
            int randomAndroidColor = colorr[new Random().nextInt(colorr.length)];
            activityListViewHolder.view.setBackgroundColor(randomAndroidColor);

        } else {
            System.out.println("INTERMEDIATE");
            ((ActivityProgressViewHolder)holder).progressBar.setIndeterminate(true);
        }
    }
    /**
     * Must be called once the requested rows are in place; until then the scroll listener asks for
     * no further page.
     */
    public void setLoaded() {
        System.out.println("SET LOADED");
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
