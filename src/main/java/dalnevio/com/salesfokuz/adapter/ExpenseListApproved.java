/*
 * Binds a list of Details_Expense entries to a RecyclerView. Each non-null entry becomes a row
 * with date, description and a currency-prefixed amount on the approved background color, and each
 * null entry becomes a spinning progress row. The constructor attaches a scroll listener that
 * calls the registered OnLoadMoreListener when a downward scroll comes within five rows of the
 * end. The listener then stays silent until setLoaded is called. Tapping a row opens
 * Expense_Details with the expense's pk_id and description.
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import java.util.List;

import dalnevio.com.salesfokuz.R;
import dalnevio.com.salesfokuz.activity.Expense_Details;
import dalnevio.com.salesfokuz.interfaces.OnLoadMoreListener;
import dalnevio.com.salesfokuz.manager.Datavalues;
import dalnevio.com.salesfokuz.pojo.Details_Expense;
import dalnevio.com.salesfokuz.utils.DateUtils;

/**
 * Adapter to show a list of approved expenses that asks for more items when scrolled near the end
 */
public class ExpenseListApproved extends RecyclerView.Adapter {
    /**
     * The list shown by this adapter. The click listener reads the expense bound to each row.
     */
    private List<Details_Expense> explist;

    /**
     * Static, so it holds the context of the most recently constructed ExpenseListApproved, and
     * every instance uses it for the row color in onBindViewHolder.
     */
    static Context mcontext;
    /**
     * View-type codes: 1 for a data row and 0 for the progress row of a null entry.
     */
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;

    //The minimum amount of items to have below your current scroll position before loading more.
    private int visibleThreshold = 5;
    private int lastVisibleItem, totalItemCount;
    /**
     * True from the moment a load is requested until setLoaded clears it; no onLoadMore calls are
     * made meanwhile.
     */
    private boolean loading;
    private OnLoadMoreListener onLoadMoreListener;
/**
 * Supplies the currency label placed before each amount; it is built once from the constructor's
 * context.
 */
Datavalues dv;
    /**
     * Keeps a reference to the caller's list rather than copying it. The scroll listener is
     * attached only if the RecyclerView already has a LinearLayoutManager; otherwise onLoadMore is
     * never called.
     */
    public ExpenseListApproved(List<Details_Expense> expenses, RecyclerView recyclerView, Context context) {
        explist = expenses;
        mcontext = context;
        dv=new Datavalues(context);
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
                            // Only downward scrolls with a positive dy can request a load.
                            if (dy > 0) {
                                // Example: with 30 items and the last visible row at position 25,
                                // 30 <= 25 + 5 holds and a load is requested; at position 24 the
                                // sum is 29 and nothing happens.
                                if (!loading
                                        && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                                    // End has been reached
                                    System.out.println("LOADING VALUE" + loading);

                                    if (onLoadMoreListener != null) {
                                        System.out.println("LOADING VALUE INSIDE IF" + loading);
                                        onLoadMoreListener.onLoadMore();

                                        System.out.println("LOADING VALUE IFFFF" + loading);
                                    }
                                    // Set even without a listener, so a listener registered
                                    // afterwards fires only after setLoaded.
                                    loading = true;
                                }
                            }

                        }
                    });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry marks the loading row.
        return explist.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        if (viewType == VIEW_ITEM) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.expense_list_item, parent, false);
            vh = new ExpenseListViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.progress_bar, parent, false);
            vh = new LeaveProgressViewHolder(v);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int postion) {
        // The holder type chosen in onCreateViewHolder decides how to bind.
        if (holder instanceof ExpenseListViewHolder) {
            System.out.println("LOAD DATA");
            Details_Expense singleExpense = explist.get(postion);
            String date = new DateUtils().getDate(singleExpense.getDat());
            ExpenseListViewHolder userViewHolder = (ExpenseListViewHolder) holder;
            userViewHolder.Datetxt.setText(date);
            userViewHolder.Desctxt.setText(singleExpense.getDesc());
            System.out.println("Value is " + singleExpense.getDesc());
            // The text is the currency label, a space, then the amount; for example, label "INR"
            // with amount "250" shows "INR 250".
            userViewHolder.Amountxt.setText(dv.getcurrency()+" "+singleExpense.getAmount());
            // Stored so the click listener opens this row's expense; a recycled holder is
            // overwritten on rebind.
            userViewHolder.details = singleExpense;
            userViewHolder.postion = postion;
// Colors the inner view_exp_list layout, not the whole row, with the approved color.
userViewHolder.view.setBackgroundColor(mcontext.getResources().getColor(R.color.approved));
        } else {
            // Progress rows hold no data; the bar only spins.
            System.out.println("INTERMEDIATE");
            ((LeaveProgressViewHolder) holder).progressBar
                    .setIndeterminate(true);
        }
    }

    /**
     * Call after a requested page has been handled so that scrolling can request the next one.
     */
    public void setLoaded() {
        System.out.println("SET LOADED");
        loading = false;
    }


    @Override
    public int getItemCount() {
        // Null progress entries count as rows.
        return explist.size();
    }

    /**
     * Read at each qualifying scroll, so it may be registered after construction.
     */
    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public static class LeaveProgressViewHolder extends RecyclerView.ViewHolder {
        /**
         * The progress bar of this holder.
         */
        public ProgressBar progressBar;

        public LeaveProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);

        }
    }

    /**
     * The constructor parameter view is the whole row and gets the click listener. The field view
     * is the inner view_exp_list layout that onBindViewHolder colors.
     */
    public static class ExpenseListViewHolder extends RecyclerView.ViewHolder {
        public MyTextView Datetxt, Desctxt, Amountxt;
        public Details_Expense details;
        public int postion;public LinearLayout view;
        public ExpenseListViewHolder(final View view) {
            super(view);

            Datetxt= (MyTextView) view.findViewById(R.id.date_txt_exp_list);
            Desctxt=(MyTextView)view. findViewById(R.id.exp_list_title);
            Amountxt=(MyTextView)view. findViewById(R.id.amount_txt_exp);
this.view=(LinearLayout) view.findViewById(R.id.view_exp_list);
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Uses the expense saved at bind time as the one that was clicked.
                    String pk_id = details.getPkid();
                    System.out.println("PKID:::" + pk_id);
                    String title = details.getDesc();
                    System.out.println("TITLE" + title);
                    // Expense_Details gets a Bundle under the extra name "expense" holding pk_id
                    // and the description as title.
                    Intent intent = new Intent(v.getContext(), Expense_Details.class);
                    Bundle args = new Bundle();
                    args.putString("pk_id", pk_id);
                    args.putString("title",title);
                    intent.putExtra("expense", args);
                    v.getContext().startActivity(intent);
                }
            });

        }

    }
}
