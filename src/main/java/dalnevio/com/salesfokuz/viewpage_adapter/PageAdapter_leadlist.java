package dalnevio.com.salesfokuz.viewpage_adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import dalnevio.com.salesfokuz.fragments.Lead_Activity;
import dalnevio.com.salesfokuz.fragments.Lead_Failed;
import dalnevio.com.salesfokuz.fragments.Lead_completed;
import dalnevio.com.salesfokuz.fragments.Lead_list;
import dalnevio.com.salesfokuz.interfaces.OnSetLastSeenListener;

/**
 * Tab pager of the Leads screen, in the host's tab order: scheduled leads, completed leads,
 * failed leads, activity.
 */
public class PageAdapter_leadlist extends FragmentStatePagerAdapter {

    private int mNumOfTabs;
    private Context context;

    public PageAdapter_leadlist(FragmentManager fm, int NumOfTabs, Context context) {
        super(fm);
        this.mNumOfTabs = NumOfTabs;
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new Lead_list();
            case 1:
                return new Lead_completed();
            case 2:
                return new Lead_Failed();
            case 3:
                return new Lead_Activity();
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }

    @Override
    public int getItemPosition(Object object) {
        // Only the scheduled-leads page (Lead_list) implements the last-seen hook.
        if (object instanceof OnSetLastSeenListener) {
            ((OnSetLastSeenListener) object).updateLastSeen(context);
        }
        return super.getItemPosition(object);
    }
}
