/*
 * Lists message notifications in a RecyclerView, showing sender, text, a date prefixed with "On"
 * and a card colour chosen from the message's status string, and opens Message_Noti_Detailed with
 * the message's pk id on tap. Null list entries are drawn as indeterminate progress rows. A scroll
 * listener added in the constructor asks the OnLoadMoreListener for more data when a forward
 * scroll nears the end of the list, and setLoaded re-arms it. The caller owns the list and its
 * updates.
 */
package dalnevio.com.salesfokuz.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import java.util.List;

import dalnevio.com.salesfokuz.R;
import dalnevio.com.salesfokuz.activity.Message_Noti_Detailed;
import dalnevio.com.salesfokuz.interfaces.OnLoadMoreListener;
import dalnevio.com.salesfokuz.pojo.Message_pojo;
import dalnevio.com.salesfokuz.utils.DateUtils;

public class Messages_Notification_Adapter extends RecyclerView.Adapter {
    private Context mcontext;
    /**
     * Type for real messages; null entries get 0 instead, which onCreateViewHolder maps to the
     * progress row.
     */
    private final int VIEW_ITEM = 1;
    /**
     * Per-instance list, so each adapter and its holders read their own data.
     */
    private List<Message_pojo> mess;
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * Blocks further load-more calls from the scroll listener until setLoaded clears it.
     */
    private boolean loading;
    private int visibleThreshold = 5;
    private int lastVisibleItem, totalItemCount;


    public Messages_Notification_Adapter(List<Message_pojo> mess_pojos, RecyclerView recyclerView, Context context) {
        this.mess = mess_pojos;
        this.mcontext = context;

        // Without a LinearLayoutManager at construction time no load-more listener is added.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {

            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView,
                                       int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                    if (dy>0) {
                        // Fires when the last visible position is within five of the item count,
                        // e.g. 30 items with last visible position 25 gives 30 <= 30.
                        if (!loading
                                && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                            System.out.println("LOADING VALUE"+loading);
                            if (onLoadMoreListener != null) {
                                System.out.println("LOADING VALUE INSIDE IF"+loading);
                                onLoadMoreListener.onLoadMore();
                                System.out.println("LOADING VALUE IFFFF"+loading);
                            }
                            // Set after onLoadMore returns, so setLoaded must come after the new
                            // page is in, not synchronously inside onLoadMore.
                            loading = true;
                        }
                    }
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        return mess.get(position) != null ? VIEW_ITEM : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        if (viewType == VIEW_ITEM) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.mess_layout_item, parent, false);

            vh = new Message_List_Holder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.progress_bar, parent, false);

            vh = new MessageProgressViewHolder(v);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof Message_List_Holder) {
            System.out.println("LOAD DATA");
            // Uses the position parameter, which stays valid while adapter updates are pending.
            Message_pojo singleMessage = mess.get(position);
            ((Message_List_Holder) holder).Nametxt.setText(singleMessage.getSendby());
            ((Message_List_Holder) holder).Desctxt.setText(singleMessage.getMessage());
            // The formatted date from DateUtils is shown after an "On " prefix.
            String newdate = new DateUtils().getDateMonth(singleMessage.getDatetime());
            ((Message_List_Holder) holder).datetime.setText("On " + newdate);
            ((Message_List_Holder) holder).details = singleMessage;
            ((Message_List_Holder) holder).postion = position;
            System.out.println("Value is " + singleMessage.getStatus());
            String status = singleMessage.getStatus();
            // Status "0" gives the card white_t and "1" gives white; any other value sets no
            // colour here.
            switch (status) {
                case "0":
                    ((Message_List_Holder) holder).mycard.setCardBackgroundColor(mcontext.getResources().getColor(R.color.white_t));
                    break;
                case "1":
                    ((Message_List_Holder) holder).mycard.setCardBackgroundColor(mcontext.getResources().getColor(R.color.white));
                    break;
            }
        } else {
            System.out.println("INTERMEDIATE");
            ((MessageProgressViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }

    /**
     * Re-arms the load-more trigger after the caller has added the new items.
     */
    public void setLoaded() {
        System.out.println("SET LOADED");
        loading = false;
    }

    @Override
    public int getItemCount() {
        // Null placeholders count as rows too.
        return mess.size();
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    private static class MessageProgressViewHolder extends RecyclerView.ViewHolder {
        /**
         * The progress bar of this holder.
         */
        public ProgressBar progressBar;

        MessageProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
        }
    }

    /**
     * Inner (non-static) class, so it holds a reference to the adapter, whose list the click
     * handler reads.
     */
    private class Message_List_Holder extends RecyclerView.ViewHolder{
        /**
         * Position recorded at bind time; the click handler uses it to index the adapter's list.
         */
        int postion;
        MyTextView Nametxt;
        MyTextView Desctxt;
        MyTextView datetime;
        public Message_pojo details;
        CardView mycard;

        Message_List_Holder(final View v) {
            super(v);
            Nametxt = (MyTextView) v.findViewById(R.id.name_txt);
            Desctxt = (MyTextView) v.findViewById(R.id.content_txt);
            datetime = (MyTextView) v.findViewById(R.id.date_mess_text);
            mycard = (CardView) v.findViewById(R.id.card_view_mess_item);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Reads the record by the position saved at bind, so it matches only while the
                    // list is unchanged since that bind.
                    Message_pojo details = mess.get(postion);
                    String pkid = details.getPkid();
                    System.out.println("PKID:::" + pkid);

                    // The pk id travels inside a Bundle under the extra key messages, with inner
                    // key pk_id.
                    Intent intent = new Intent(v.getContext(), Message_Noti_Detailed.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("pk_id", pkid);
                    intent.putExtra("messages", bundle);

                    v.getContext().startActivity(intent);
                }
            });
        }
    }
}
