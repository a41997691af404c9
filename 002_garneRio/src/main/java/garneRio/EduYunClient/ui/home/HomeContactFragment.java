/*
 * Drives the contacts tab of the home screen, which shows one of three panels: a loading spinner,
 * a failure panel with retry and cancel, or the button panel that opens contact plugin screens.
 * updateLayout chooses the panel from the DBCacheImpl init flags. onResume resets the
 * ContactsSelectedUtils selection state and calls initRefresh, which queues the cache init on
 * DBUtil.DB_THREAD and redraws. Later cache-change callbacks of type 1 and 10 redraw the panels or
 * the school entry. mLoadIndex counts type-1 changes so the host activity's loading indicator is
 * dismissed after enough of them.
 */
package garneRio.EduYunClient.ui.home;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.talvadex.dynamicload.internal.DLIntent;
import com.support.bean.BaseData;
import com.support.db.dbdata.DBCache;
import com.support.db.dbdata.DBCacheChange;
import com.support.db.dbdata.DBCacheImpl;
import com.support.db.dbdata.UserDBHelper;
import com.support.impl.HostImpl;
import com.support.layout.UnDoubleClickListener;
import com.support.util.ContactsSelectedUtils;

import garneRio.EduYunClient.R;
import garneRio.EduYunClient.db.DBCacheUtil;
import garneRio.EduYunClient.db.DBUtil;

public class HomeContactFragment extends Fragment {
    /**
     * Each branch of updateLayout leaves exactly one of these three panels visible, and showData
     * leaves only buttonLayout visible.
     */
    LinearLayout buttonLayout, loadingLayout, loadingFailLayout;
    ImageView loadingIamge;
    Animation loadingAnim;
    /**
     * Set true only by the cancel button and not reset in this class. While it is true, type-1
     * cache changes call showData and skip the init-flag check in updateLayout.
     */
    boolean cancelRequest = false;
    /**
     * Snapshot of DBCacheImpl.isDataInitFinish taken in onCreateView and in initRefresh. It gates
     * both the showLoad call and the mLoadIndex counting in the listener.
     */
    private boolean isShowLoad;
    private int mLoadIndex = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_contact, container, false);
        initView(view);
        // Read before the listener is registered, so a change arriving right after registration
        // already sees a defined flag.
        isShowLoad = DBCacheImpl.isDataInitFinish();
        DBCacheChange.addDBCacheChangeListener(listener);
        updateLayout();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        //重新选择时要清空列表
        ContactsSelectedUtils.clear();
        //重置只发送不带返回值的标示
        ContactsSelectedUtils.setForResult(false);
        ContactsSelectedUtils.setForGrowth(false);
        ContactsSelectedUtils.completeChosed(false);
        // Runs on every resume, so returning to this tab re-queues the cache init and re-evaluates
        // the panels.
        initRefresh();

    }

    public void initRefresh() {
        isShowLoad = DBCacheImpl.isDataInitFinish();
        mLoadIndex = 0;
        // Captured before posting, so the background runnable works with the activity of this call
        // rather than calling getActivity later from another thread.
        final Activity activity = getActivity();
        // Runs on the same DBUtil.DB_THREAD executor that HomeModuleEntity.saveModuleData uses for
        // its module writes.
        DBUtil.DB_THREAD.execute(new Runnable() {
            @Override
            public void run() {
                // The helper is bound to the uid currently held by BaseData, so the cache is built
                // for the logged-in user at the time the task runs.
                UserDBHelper userDBHelper = new UserDBHelper(activity, BaseData.getInstance(activity).uid);
                // The writable database is opened once before initDBCache runs; it stays open,
                // shared by every helper of its file.
                userDBHelper.getWritableDatabase();
                DBCacheUtil.initDBCache(activity);
            }
        });
        DBCacheChange.addDBCacheChangeListener(listener);
        // Shows the panel for the flags as they are now; the outcome of the queued init arrives
        // later through the listener.
        updateLayout();
        // The cast requires the host to be HomeFragmentActivity; any other host activity throws
        // ClassCastException here.
        if (isShowLoad) {
            ((HomeFragmentActivity) getActivity()).showLoad();
        }
    }

    /**
     * Only types 1 and 10 are handled; index and time are ignored, and any other type does
     * nothing.
     */
    DBCacheChange.onDBCacheChangeListener listener = new DBCacheChange.onDBCacheChangeListener() {

        @Override
        public void change(final int type, int index, long time) {
            if (type == 1) {
                if (isShowLoad) {
                    mLoadIndex++;
                    // mLoadIndex is reset on each refresh. It counts type-1 changes since then, so
                    // dismissLoad runs on the fourth such change and on every one after it.
                    if (mLoadIndex >= 4) {
                        ((HomeFragmentActivity) getActivity()).dismissLoad();
                    }

                }
                // After a cancel, the buttons are forced visible even if init is still running or
                // has failed.
                if (cancelRequest) {
                    showData();
                } else {
                    updateLayout();
                }
            } else if (type == 10) {
                // The school entry is re-evaluated only while the button panel is showing;
                // showData re-checks it anyway when the panel appears.
                if (buttonLayout.getVisibility() == View.VISIBLE) {
                    updateshchoollayout();
                }
            }


        }
    };
    private RelativeLayout mSchoolLayout;

    /**
     * Each entry opens a screen from the garneRio.plugin_contact plugin through the host
     * interface.
     */
    private UnDoubleClickListener mUnDoubleClickListener = new UnDoubleClickListener() {
        @Override
        public void onUnDoubleClick(View v) {
            int id = v.getId();
            switch (id) {
                // Each case dispatches by view id, because every clickable item set up in initView
                // shares this one listener.
                case R.id.contact_loading_fail_get:
                    // Retry re-runs the cache init and redraws for the current state.
                    initRefresh();
                    break;
                case R.id.contact_loading_fail_cancel:
                    // Sets the flag before showData so that later type-1 changes keep the button
                    // panel visible.
                    cancelRequest = true;
                    showData();
                    break;
                case R.id.search_edittext: {
                    DLIntent intent = new DLIntent("garneRio.plugin_contact",
                            "garneRio.plugin_contact.ui.SearchTotalActivity");
                    HostImpl.getHostInterface(getActivity()).
                            startPluginActivity(getActivity(), intent);
                    break;
                }
                case R.id.item_select_school: {
                    DLIntent intent = new DLIntent("garneRio.plugin_contact",
                            "garneRio.plugin_contact.ui.ContactsSchoolActivity");
                    HostImpl.getHostInterface(getActivity()).
                            startPluginActivity(getActivity(), intent);
                    break;
                }
                case R.id.item_select_class: {
                    DLIntent intent = new DLIntent("garneRio.plugin_contact",
                            "garneRio.plugin_contact.ui.ContactsClassActivity");
                    HostImpl.getHostInterface(getActivity()).
                            startPluginActivity(getActivity(), intent);
                    break;
                }
                case R.id.item_select_family: {
                    DLIntent intent = new DLIntent("garneRio.plugin_contact",
                            "garneRio.plugin_contact.ui.ContactsFamilyActivity");
                    HostImpl.getHostInterface(getActivity()).
                            startPluginActivity(getActivity(), intent);
                    break;
                }
                case R.id.item_select_friend: {
                    DLIntent intent = new DLIntent("garneRio.plugin_contact",
                            "garneRio.plugin_contact.ui.ContactsFriendActivity");
                    HostImpl.getHostInterface(getActivity()).
                            startPluginActivity(getActivity(), intent);
                    break;
                }
                case R.id.item_select_group: {
                    DLIntent intent = new DLIntent("garneRio.plugin_contact",
                            "garneRio.plugin_contact.ui.ContactsGroupActivity");
                    HostImpl.getHostInterface(getActivity()).
                            startPluginActivity(getActivity(), intent);
                    break;
                }

            }
        }
    };
    private RelativeLayout mTitleLayout;
    private LinearLayout mContactSearchLayout;

    /**
     * Ignores the init flags entirely. It is reached from updateLayout once init has finished, and
     * from the cancel path.
     */
    private void showData() {
        buttonLayout.setVisibility(View.VISIBLE);
        updateshchoollayout();
        loadingFailLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
    }

    private void updateshchoollayout() {
        // For example, a null or empty schoolArray hides the entry, while two schools show it.
        if (DBCache.schoolArray == null || DBCache.schoolArray.size() == 0) {
            mSchoolLayout.setVisibility(View.GONE);
        } else {
            mSchoolLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy, so the listener stops touching this fragment's
        // views once it is torn down.
        DBCacheChange.removeDBCacheChangeListener(listener);
        super.onDestroy();
    }

    private void initView(View view) {
        loadingLayout = (LinearLayout) view.findViewById(R.id.contact_loading_layout);
        loadingFailLayout = (LinearLayout) view.findViewById(R.id.contact_loading_fail_layout);
        loadingIamge = (ImageView) view.findViewById(R.id.contact_loading_iamge);
        // Loaded once per view and started in the loading branch of updateLayout.
        loadingAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
        buttonLayout = (LinearLayout) view.findViewById(R.id.contact_button_layout);
        view.findViewById(R.id.contact_loading_fail_get).setOnClickListener(mUnDoubleClickListener);
        view.findViewById(R.id.contact_loading_fail_cancel).setOnClickListener(mUnDoubleClickListener);
        view.findViewById(R.id.search_edittext).setOnClickListener(mUnDoubleClickListener);
        mSchoolLayout = (RelativeLayout) view.findViewById(R.id.item_select_school);
        mSchoolLayout.setOnClickListener(mUnDoubleClickListener);
        view.findViewById(R.id.item_select_class).setOnClickListener(mUnDoubleClickListener);
        view.findViewById(R.id.item_select_family).setOnClickListener(mUnDoubleClickListener);
        view.findViewById(R.id.item_select_friend).setOnClickListener(mUnDoubleClickListener);
        view.findViewById(R.id.item_select_group).setOnClickListener(mUnDoubleClickListener);
        mContactSearchLayout = (LinearLayout) view.findViewById(R.id.contact_search_layout);
        //如果是成长日记要选择联系人
        if (ContactsSelectedUtils.forGrowth()) {
            mContactSearchLayout.setVisibility(View.GONE);
        } else {
            mContactSearchLayout.setVisibility(View.VISIBLE);
        }
        mTitleLayout = (RelativeLayout) view.findViewById(R.id.layout_title);
        // Unlike the other items, this button uses a plain OnClickListener, so it does not go
        // through the double-click guard.
        view.findViewById(R.id.fl_title_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DLIntent intent = new DLIntent("garneRio.plugin_contact",
                        "garneRio.plugin_contact.ui.ContactsMoreActivity");
                HostImpl.getHostInterface(getActivity()).
                        startPluginActivity(getActivity(), intent);
            }
        });
    }

    private void updateLayout() {
        // The finish flag is tested before the fail flag, so if both are set the buttons win.
        if (DBCacheImpl.isDataInitFinish()) {
            showData();
        } else if (DBCacheImpl.isDataInitFail()) {
            loadingFailLayout.setVisibility(View.VISIBLE);
            buttonLayout.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.GONE);
        } else {
            loadingLayout.setVisibility(View.VISIBLE);
            // The spinner animation restarts every time this branch runs, including on repeated
            // type-1 changes while loading.
            loadingIamge.startAnimation(loadingAnim);
            buttonLayout.setVisibility(View.GONE);
            loadingFailLayout.setVisibility(View.GONE);
        }
    }
}
