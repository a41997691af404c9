/*
 * Hands a fixed list of already-built fragments to a ViewPager. getItem returns the list entry at
 * the page position and getCount returns the list size, so changes to the list must be followed by
 * notifyDataSetChanged.
 */
package garneRio.EduYunClient.ui.edunews.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

public class EduNewsFragmentPagerAdapter extends FragmentStatePagerAdapter {
    List<Fragment> eduNewsFragmentList;
    public EduNewsFragmentPagerAdapter(FragmentManager fm, List<Fragment> eduNewsFragmentList) {
        super(fm);
        this.eduNewsFragmentList = eduNewsFragmentList;

    }

    @Override
    public Fragment getItem(int position) {
        return eduNewsFragmentList.get(position);
    }

    @Override
    public int getCount() {
        return eduNewsFragmentList.size();
    }
}
