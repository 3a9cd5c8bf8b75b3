package dalnevio.com.salesfokuz.viewpage_adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import dalnevio.com.salesfokuz.fragments.Expense_approved;
import dalnevio.com.salesfokuz.fragments.Expense_pending;
import dalnevio.com.salesfokuz.fragments.Expense_rejected;

/**
 * Tab pager of Expense_list, in the host's tab order: Pending, Approved, Rejected.
 */
public class PagerAdapter extends FragmentStatePagerAdapter {

    private int mNumOfTabs;

    public PagerAdapter(FragmentManager fm, int NumOfTabs) {
        super(fm);
        this.mNumOfTabs = NumOfTabs;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new Expense_pending();
            case 1:
                return new Expense_approved();
            case 2:
                return new Expense_rejected();
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }
}
