package dalnevio.com.salesfokuz.viewpage_adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import dalnevio.com.salesfokuz.fragments.Achievements_Listview_Completed;
import dalnevio.com.salesfokuz.fragments.Activity_Completed_Lead;

/**
 * Tab pager of a completed or failed lead (Lead_details_Completed,
 * Lead_Details_Completed_Results): Complete, Sales.
 */
public class PageAdapter_Complete extends FragmentStatePagerAdapter {

    private int mNumOfTabs;

    public PageAdapter_Complete(FragmentManager fm, int NumOfTabs) {
        super(fm);
        this.mNumOfTabs = NumOfTabs;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new Activity_Completed_Lead();
            case 1:
                return new Achievements_Listview_Completed();
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }
}
