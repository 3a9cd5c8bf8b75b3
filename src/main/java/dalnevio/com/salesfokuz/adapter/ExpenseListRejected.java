/*
 * Feeds a RecyclerView with rejected-expense rows and a spinner row, and asks for more data as the
 * user scrolls near the end of the list. A null list entry becomes the spinner row. Every other
 * entry is bound to a row tinted with the Rejected color, and tapping that row opens
 * Expense_Details. The scroll listener and setLoaded share the loading flag: once a load has been
 * requested, no other is asked for until setLoaded clears it.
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

public class ExpenseListRejected extends RecyclerView.Adapter {
    Datavalues dv;
    /**
     * The list shown by this adapter. The click handler reads the expense bound to each row.
     */
    private List<Details_Expense> explist;
    /**
     * Static, so every instance of this adapter shares it; each constructor call replaces it with
     * the application context of the context passed in, and onBindViewHolder reads the row color
     * through it.
     */
    static Context mcontext;
    /**
     * View-type codes returned by getItemViewType; onCreateViewHolder compares only against
     * VIEW_ITEM, so any other value produces a progress holder.
     */
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;
    // The minimum amount of items to have below your current scroll position
    // before loading more.
    private int visibleThreshold = 5;
    /**
     * Refreshed from the layout manager on every scroll event, just before the threshold test.
     */
    private int lastVisibleItem, totalItemCount;
    /**
     * True from the moment a load is triggered until setLoaded is called; while it is true the
     * scroll listener requests nothing.
     */
    private boolean loading;
    private OnLoadMoreListener onLoadMoreListener;

    /**
     * The load-more listener is attached only when the RecyclerView already has a
     * LinearLayoutManager (or a subclass such as GridLayoutManager) at construction time; with any
     * other manager, or none, this adapter never calls onLoadMore.
     */
    public ExpenseListRejected(List<Details_Expense> datas, RecyclerView recyclerView, Context context) {
        explist = datas;
        mcontext = context.getApplicationContext();
        dv = new Datavalues(context);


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

                            // Triggers only on downward scrolls (dy > 0) with no load pending and
                            // the last visible position within visibleThreshold of the end: with
                            // 20 items, last visible 15 gives 20 <= 20 and triggers, while last
                            // visible 14 gives 20 <= 19 and does not.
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
                                // Set after the callback returns and even when no listener is
                                // registered, so a setLoaded call made inside onLoadMore is
                                // overwritten, and further triggers wait for a later setLoaded
                                // call.
                                loading = true;
                            }
                        }
                    });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry stands for the spinner row; every non-null expense is an ordinary row.
        return explist.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh = null;
        if (viewType == VIEW_ITEM) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.expense_list_item, parent, false);

            vh = new ExpenseListViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.progress_bar, parent, false);
            vh = new LeaveProgressViewHolder(view);
        }

        return vh;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int postion) {
        // Branches on the holder's class rather than on the view type, so every spinner holder
        // falls to the else branch.
        if (holder instanceof ExpenseListViewHolder) {
            System.out.println("LOAD DATA");
            Details_Expense details_expense = explist.get(postion);
            ExpenseListViewHolder expenseListViewHolder = (ExpenseListViewHolder) holder;
            DateUtils dateUtils = new DateUtils();
            // The stored date of the expense is reformatted by DateUtils before display.
            String date= dateUtils.getDate(details_expense.getDat());

            expenseListViewHolder.Datetxt.setText(date);
            expenseListViewHolder.Desctxt.setText(details_expense.getDesc());
            System.out.println("Value is "+details_expense.getDesc());
            // Shows the currency string from Datavalues, then a space, then the amount exactly as
            // the expense holds it.
            expenseListViewHolder.Amountxt.setText(dv.getcurrency()+" "+details_expense.getAmount());
            // Stored on the holder because its click listener is created once per holder and must
            // act on the expense currently bound, not the one present when the holder was made.
            expenseListViewHolder.details=details_expense;
            expenseListViewHolder.postion=postion;
            // Every bound row gets the same Rejected tint, and it is read through the static
            // application context.
            expenseListViewHolder.view.setBackgroundColor(mcontext.getResources().getColor(R.color.Rejected));
        } else {
            System.out.println("INTERMEDIATE");
            ((LeaveProgressViewHolder) holder).progressBar.setIndeterminate(true);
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
        // The count includes null spinner entries as well as expenses.
        return explist.size();
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public static class ExpenseListViewHolder extends RecyclerView.ViewHolder {
       public MyTextView Datetxt,Desctxt,Amountxt;
        public LinearLayout view;
        public  Details_Expense details;
        public int postion;
        public ExpenseListViewHolder(View v) {
            super(v);
            // The casts require these ids to be MyTextView and LinearLayout views in the
            // expense_list_item layout.
            Datetxt = (MyTextView) v.findViewById(R.id.date_txt_exp_list);
            Desctxt = (MyTextView) v.findViewById(R.id.exp_list_title);
            Amountxt = (MyTextView) v.findViewById(R.id.amount_txt_exp);
            view= (LinearLayout) v.findViewById(R.id.view_exp_list);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Uses the expense stored at the last bind.
                    String pkid = details.getPkid();
                    System.out.println("PKID:::" + pkid);
                    String title = details.getDesc();
                    System.out.println("TITLE" + title);
                    // pk_id and desc go into a Bundle nested under the "expense" extra rather than
                    // as direct extras, so a receiver finds them inside that bundle.
                    Intent intent = new Intent(view.getContext(), Expense_Details.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("pk_id", pkid);
                    bundle.putString("title", title);
                    intent.putExtra("expense", bundle);
                    view.getContext().startActivity(intent);
                }

            });
        }
    }
    public static class LeaveProgressViewHolder extends RecyclerView.ViewHolder {
        /**
         * The bar of this progress holder. Binding a progress row sets its own bar.
         */
        public ProgressBar progressBar;

        public LeaveProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
        }
    }
}
