package dalnevio.com.salesfokuz.viewpage_adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import dalnevio.com.salesfokuz.fragments.Leave_approved;
import dalnevio.com.salesfokuz.fragments.Leave_pending;
import dalnevio.com.salesfokuz.fragments.Leave_rejected;

/**
 * Tab pager of Leave_List, in the host's tab order: Pending, Approved, Rejected.
 */
public class PageAdapter_Leave extends FragmentStatePagerAdapter {

    private int mNumOfTabs;

    public PageAdapter_Leave(FragmentManager fm, int NumOfTabs) {
        super(fm);
        this.mNumOfTabs = NumOfTabs;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new Leave_pending();
            case 1:
                return new Leave_approved();
            case 2:
                return new Leave_rejected();
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }
}
