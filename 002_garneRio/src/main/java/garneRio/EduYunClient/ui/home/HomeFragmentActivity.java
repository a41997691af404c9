package garneRio.EduYunClient.ui.home;

import android.content.Context;
import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.lang.ref.WeakReference;

import garneRio.EduYunClient.R;
import garneRio.EduYunClient.ui.base.BaseActivityK;

/**
 * 首页：底部标签切换各页
 */
public class HomeFragmentActivity extends BaseActivityK implements RadioGroup.OnCheckedChangeListener {
    private static WeakReference<HomeFragmentActivity> sInstance;
    private static int sPendingPage = -1;
    private RadioGroup mTabs;
    private int mPage = 0;

    /**
     * 切换到第 index 页（首页不在时，下次打开首页时切换）
     */
    public static void setHomePage(Context context, int index) {
        HomeFragmentActivity home = sInstance == null ? null : sInstance.get();
        if (home != null && !home.isFinishing()) {
            home.showPage(index);
        } else {
            sPendingPage = index;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_fragment);
        mTabs = (RadioGroup) findViewById(R.id.home_tabs);
        mTabs.setOnCheckedChangeListener(this);
        sInstance = new WeakReference<>(this);
        int page = sPendingPage >= 0 ? sPendingPage : 0;
        sPendingPage = -1;
        showPage(page);
    }

    @Override
    protected void onDestroy() {
        if (sInstance != null && sInstance.get() == this) sInstance = null;
        super.onDestroy();
    }

    public int getHomePage() {
        return mPage;
    }

    private void showPage(int index) {
        if (index < 0 || index >= mTabs.getChildCount()) index = 0;
        mPage = index;
        RadioButton tab = (RadioButton) mTabs.getChildAt(index);
        if (!tab.isChecked()) tab.setChecked(true);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        mPage = group.indexOfChild(group.findViewById(checkedId));
    }

    /**
     * 有新消息时刷新首页消息
     */
    public void updateMsg() {
        mTabs.invalidate();
    }
}
