/*
 * Pages over a fragment list supplied by the caller: a position maps straight to a list index, and
 * the count is the list size. FragmentPagerAdapter keeps the fragments it creates in the manager,
 * so getItem is asked only for positions it has not built yet. The list is held by reference.
 */
package garneRio.EduYunClient.plugin.plugin_gaoxinshixiao.meetingattendance.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 会议签到列表的分页
 */
public class MeetingPagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments;

    public MeetingPagerAdapter(FragmentManager fm, Context context, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
