/*
 * Supplies the fragments for a tabbed pager, creating a fresh pending, today, this-week or
 * this-month fragment for positions 0 to 3. The tab count comes from the constructor, and the
 * stored context is passed to the current fragment whenever the pager re-checks item positions.
 */
package dalnevio.com.salesfokuz.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import dalnevio.com.salesfokuz.fragments.Activity_PendingList;
import dalnevio.com.salesfokuz.fragments.Activity_Thismonth;
import dalnevio.com.salesfokuz.fragments.Activity_Thisweek;
import dalnevio.com.salesfokuz.fragments.Activity_Todays;
import dalnevio.com.salesfokuz.fragments.Lead_list;

public class PageAdapter_Activitylist extends FragmentStatePagerAdapter {

    private int mNumOfTabs;
    private Context context;
    public PageAdapter_Activitylist(FragmentManager fm, int NumOfTabs, Context context) {

        super(fm);
        this.mNumOfTabs = NumOfTabs;
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {


        // A new fragment is created on every call, and the pager keeps it. A position above 3
        // returns null, so a constructor tab count over four leads to that case.
        switch (position) {

            case 0:

                return new Activity_PendingList();
            case 1:

                return new Activity_Todays();
            case 2:

                return new Activity_Thisweek();
            case 3:

                return new Activity_Thismonth();

                default:
                    return null;
        }
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }
    /**
     * The object is cast to Lead_list and refreshed with the stored context before the default
     * position result is returned.
     */
    @Override
    public int getItemPosition(Object object) {
        Lead_list fragmentlist = (Lead_list) object;
        if(fragmentlist != null)
        {
            fragmentlist.updateLastSeen(context);
        }
        return super.getItemPosition(object);
    }
}
