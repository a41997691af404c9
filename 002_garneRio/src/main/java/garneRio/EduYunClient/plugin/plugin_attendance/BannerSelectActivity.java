/*
 * Base title-bar screen whose content is a RecyclerView with an extra view, mLion, both taken from
 * a view binding in onCreate. Subclasses can use these protected fields once super.onCreate has
 * returned.
 */
package garneRio.EduYunClient.plugin.plugin_attendance;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import garneRio.EduYunClient.databinding.ActivityBannerSelectBinding;
import garneRio.EduYunClient.ui.base.BaseTitleActivity;

/**
 * banner  选择页面
 */
public abstract class BannerSelectActivity extends BaseTitleActivity {
    protected RecyclerView mRecycler;
    protected View mLion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityBannerSelectBinding mBinding = ActivityBannerSelectBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());
        mRecycler = mBinding.recycler;
        mLion = mBinding.lion;
    }
}
