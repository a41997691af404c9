/*
 * Pager adapter that builds a fresh GrowthSomeoneDetailFragment for each detail object in the
 * shared list and gives it the activity and its entry. getItemPosition returns POSITION_NONE, so
 * each notifyDataSetChanged rebuilds all pages from the list as it stands.
 */
package garneRio.plugin_growth.someone;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * desc : 他人成长详情的 适配器
 */

class GrowthSomeoneDetailAdapter extends FragmentStatePagerAdapter {

	private GrowthSomeoneDetailActivity gActivity;
	/**
	 * Held by reference, so the owner's changes take effect on the next notifyDataSetChanged.
	 */
	private final List<GrowthSomeoneDetailObject> detailObjects;

	GrowthSomeoneDetailAdapter(GrowthSomeoneDetailActivity g , List<GrowthSomeoneDetailObject> detailObjects) {
		super( g.getActivity().getSupportFragmentManager() );
		this.detailObjects = detailObjects;
		this.gActivity = g;
	}



	@Override
	public Fragment getItem(int position) {
		GrowthSomeoneDetailFragment fragment = new GrowthSomeoneDetailFragment();
		fragment.setData(gActivity, getEntity(position));
		return fragment;
	}

	GrowthSomeoneDetailObject getEntity(int position){
		return detailObjects.get(position);
	}


	@Override
	public int getCount() {
		return detailObjects.size();
	}

	@Override
	public int getItemPosition(Object object){
		// Reporting every page as gone forces recreation, so removed or changed entries are not
		// left as stale fragments.
		return POSITION_NONE;
	}
}
