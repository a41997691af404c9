/*
 * Hosts four tab fragments under a radio group: a checked button leads to switchFragment, which
 * adds each tab's fragment once under the tag home_tab_<index> and afterwards only shows and hides
 * them, recording the visible one in mPage. A static weak reference lets setHomePage switch tabs
 * from elsewhere while the activity is alive. Push and share extras are handled on creation and in
 * onNewIntent and removed after use; activity results go to the visible tab, identity changes to
 * every fragment.
 */
package garneRio.EduYunClient.ui.home;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.support.db.dbdata.chat.utils.ChatUtils;

import java.lang.ref.WeakReference;
import java.util.List;

import garneRio.EduYunClient.EduYunClientApp;
import garneRio.EduYunClient.R;
import garneRio.EduYunClient.account.BaseData;
import garneRio.EduYunClient.account.IdentityBean;
import garneRio.EduYunClient.account.OnIdentityChangeListener;
import garneRio.EduYunClient.push.PushInfoEntity;
import garneRio.EduYunClient.ui.base.BaseActivityK;
import garneRio.EduYunClient.ui.home.fragment.HomeFragment;
import garneRio.EduYunClient.plugin.plugin_small_class.SmallClassFragment;
import garneRio.EduYunClient.ui.home.fragment.SmallWorldFragment;
import garneRio.EduYunClient.ui.home.fragment.UserCenterFragment;
import garneRio.EduYunClient.ui.home.msg.HomePageResult;
import garneRio.EduYunClient.ui.home.msg.HomeRemindUtils;
import garneRio.EduYunClient.ui.module.ModuleUtils;
import garneRio.EduYunClient.util.SkipActivityUtil;
import garneRio.EduYunClient.util.StartFromShareUtil;

/**
 * 首页：底部标签切换首页、微课、小世界、我的
 */
public class HomeFragmentActivity extends BaseActivityK implements RadioGroup.OnCheckedChangeListener {
    /** 各标签页的 Fragment */
    private static final String[] TAB_FRAGMENTS = {HomeFragment.class.getName(), SmallClassFragment.class.getName(),
            SmallWorldFragment.class.getName(), UserCenterFragment.class.getName()};
    /** 推送消息类型 -> 打开的模块（与首页消息相同） */
    private static final int[][] PUSH_MODULES = {{27, -237}, {26, -238}, {8, -239}, {4, -240}, {3, -247}, {2, -248}};
    /**
     * Weak, so this static field does not keep a destroyed activity from being collected.
     */
    private static WeakReference<HomeFragmentActivity> sInstance;
    private RadioGroup mTabs;
    /**
     * -1 means no tab shown yet, so the first switchFragment(0) is not skipped.
     */
    private int mPage = -1;

    /**
     * 打开着的首页切换到第 index 页
     */
    public static void setHomePage(Context context, int index) {
        HomeFragmentActivity home = sInstance == null ? null : sInstance.get();
        // A finishing activity is left alone; nothing happens if no home page is open.
        if (home != null && !home.isFinishing()) {
            home.showPage(index);
        }
    }

    @Override
    protected boolean useTitleBar() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_fragment);
        mTabs = (RadioGroup) findViewById(R.id.home_tabs);
        mTabs.setOnCheckedChangeListener(this);
        sInstance = new WeakReference<>(this);
        showPage(0);
        handlePush(getIntent());
        handleShare(getIntent());
        new HomeRemindUtils(this).checkRemind();
        // 自动登录（保存的会话）直接进首页时在此连接聊天；登录时已连上或正在连接则不再连接
        if (EduYunClientApp.getInstance(this).getLoginStatus()) {
            ChatUtils.getXMPPConnection(this, new Handler(Looper.getMainLooper()));
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handlePush(intent);
        handleShare(intent);
    }

    @Override
    protected void onDestroy() {
        // Cleared only if it still points here, since a newer instance may already have replaced
        // it.
        if (sInstance != null && sInstance.get() == this) sInstance = null;
        super.onDestroy();
    }

    public int getHomePage() {
        return mPage;
    }

    private void showPage(int index) {
        if (index < 0 || index >= mTabs.getChildCount()) index = 0;
        RadioButton tab = (RadioButton) mTabs.getChildAt(index);
        // Checking an unchecked button fires onCheckedChanged, which switches; an already checked
        // button fires nothing, so switchFragment is called directly and returns at once if that
        // tab is showing.
        if (!tab.isChecked()) tab.setChecked(true);
        else switchFragment(index);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Converts the button id to its position in the group, which is also its index into
        // TAB_FRAGMENTS.
        switchFragment(group.indexOfChild(group.findViewById(checkedId)));
    }

    private void switchFragment(int index) {
        if (index == mPage) return;
        FragmentManager manager = getSupportFragmentManager();
        Fragment fragment = manager.findFragmentByTag("home_tab_" + index);
        FragmentTransaction transaction = manager.beginTransaction();
        if (fragment == null) {
            // The first visit creates the fragment by class name; later visits reuse it, so each
            // tab keeps its state while hidden.
            fragment = Fragment.instantiate(this, TAB_FRAGMENTS[index]);
            transaction.add(R.id.home_content, fragment, "home_tab_" + index);
        } else {
            transaction.show(fragment);
        }
        Fragment current = manager.findFragmentByTag("home_tab_" + mPage);
        if (current != null) transaction.hide(current);
        // Committed now so the tag lookups that follow see this change, and allowing state loss so
        // a switch made after the state is saved does not throw.
        transaction.commitNowAllowingStateLoss();
        mPage = index;
    }

    /**
     * 标签页借本页打开的页面（如换头像），结果交给当前标签页
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment current = getSupportFragmentManager().findFragmentByTag("home_tab_" + mPage);
        // Requests started from a fragment through the support library carry the fragment's index
        // in the upper 16 bits and are routed by the superclass; only requests started by the
        // activity itself, upper bits zero, go to the visible tab.
        if (current != null && (requestCode >> 16) == 0) current.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 身份切换后通知各标签页
     */
    @Override
    public void onIdentityChange(IdentityBean identity) {
        super.onIdentityChange(identity);
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        // Every attached fragment, visible or hidden, is told; instanceof also skips null entries.
        for (Fragment fragment : fragments) {
            if (fragment instanceof OnIdentityChangeListener) {
                ((OnIdentityChangeListener) fragment).onIdentityChange(identity);
            }
        }
    }

    /**
     * 点推送进入：切到推送所属的身份，打开消息对应的模块
     */
    private void handlePush(Intent intent) {
        PushInfoEntity push = (PushInfoEntity) intent.getSerializableExtra("IntentData");
        if (push == null) return;
        // Removed so the same push is not handled again when the intent is read later.
        intent.removeExtra("IntentData");
        BaseData data = BaseData.getInstance(this);
        IdentityBean identity = new IdentityBean(push);
        int index = data.getIdentityList().indexOf(identity);
        // Switches only if the push's identity is among the user's and is not already current.
        if (index >= 0 && !identity.equals(data.getIdentity())) data.setIdentity(index);
        showPage(0);
        for (int[] module : PUSH_MODULES) {
            if (module[0] == push.msgType) {
                HomePageResult entity = new HomePageResult();
                entity.mes_send_id = (int) push.msgID;
                entity.message_type_id = push.msgType;
                // Entries match on the push type, e.g. type 8 opens module -239, using the
                // identity that is current after the switch above.
                SkipActivityUtil.startModuleWithHomePage(this, data.getIdentity(), module[1], entity);
            }
        }
    }

    /**
     * 从分享链接打开应用：登录后到首页，再打开链接所指的页面
     */
    private void handleShare(Intent intent) {
        String share = intent.getStringExtra(StartFromShareUtil.START_APP_FROM_SHARE_EXTRA);
        if (TextUtils.isEmpty(share)) return;
        // Removed so the link is opened only once per intent.
        intent.removeExtra(StartFromShareUtil.START_APP_FROM_SHARE_EXTRA);
        StartFromShareUtil.goActivityFromShare(this, Uri.parse(share));
    }

    /**
     * 有新消息时刷新首页消息与模块角标
     */
    public void updateMsg() {
        IdentityBean identity = BaseData.getInstance(this).getIdentity();
        if (identity == null) return;
        // The home fragment is refreshed only if it has been created; module counts are updated
        // regardless.
        Fragment home = getSupportFragmentManager().findFragmentByTag("home_tab_0");
        if (home instanceof HomeFragment) ((HomeFragment) home).updateMsg(identity);
        ModuleUtils.getInstance(this).updateModuleMsg(identity);
    }
}
