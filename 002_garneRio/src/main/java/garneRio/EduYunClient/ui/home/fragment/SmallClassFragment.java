/*
 * Inflates the small-class home tab through view binding and opens SmallClassActivity when its
 * class button is tapped.
 */
package garneRio.EduYunClient.ui.home.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import garneRio.EduYunClient.R;
import garneRio.EduYunClient.databinding.FragmentSmallClassBinding;
import garneRio.EduYunClient.plugin.plugin_small_class.SmallClassActivity;
import garneRio.EduYunClient.ui.base.BaseFragment;

public class SmallClassFragment extends BaseFragment {

    private FragmentSmallClassBinding mBinding;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBinding = FragmentSmallClassBinding.inflate(inflater, container, false);
        // The fragment registers itself as the listener, which BaseFragment allows, so taps arrive
        // in onUnDoubleClick below.
        mBinding.classBtn.setOnClickListener(this);
        return mBinding.getRoot();
    }

    @Override
    public void onUnDoubleClick(View v) {
        // The id check makes sure that only the class button opens the activity.
        if (v.getId() == R.id.class_btn) {
            startActivity(new Intent(getActivity(), SmallClassActivity.class));
        }
    }
}
