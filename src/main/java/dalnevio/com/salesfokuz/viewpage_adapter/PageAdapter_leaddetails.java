package dalnevio.com.salesfokuz.viewpage_adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import dalnevio.com.salesfokuz.fragments.Achievements_Listview;
import dalnevio.com.salesfokuz.fragments.Activity_Completed;
import dalnevio.com.salesfokuz.fragments.Activty_Scheduled;

/**
 * Tab pager of an open lead (Lead_Details, Lead_Details_Search_Results): Scheduled, Complete,
 * Sales. The lead id the pages load comes from the pref "_id" the host writes.
 */
public class PageAdapter_leaddetails extends FragmentStatePagerAdapter {

    private int mNumOfTabs;

    public PageAdapter_leaddetails(FragmentManager fm, int NumOfTabs) {
        super(fm);
        this.mNumOfTabs = NumOfTabs;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new Activty_Scheduled();
            case 1:
                return new Activity_Completed();
            case 2:
                return new Achievements_Listview();
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }
}
