/*
 * Builds the home tab: an advert banner, a module grid that depends on the user type, a rotating
 * notice of new messages or undone work, and a paged education news list, all inside a
 * pull-to-refresh view. On each resume or pull, getUserIdentity fetches the user's identities, and
 * getSelectedIdentity picks one on a worker thread, matching it against the choice stored in
 * WebUserInfo.dat. The pick is posted to eduHandler, which compares it with the previous identity.
 * If it changed, or a refresh was forced, the handler rebuilds everything through changeView,
 * setModules and updateMsg; otherwise it does the lighter onHomeFragmentResume refresh. Network
 * callbacks write the shared fields currentIdentity, redDot, eduNews, newMsgList and undoList, and
 * setModules and the flipper setters read them back to redraw the screen.
 */
package garneRio.EduYunClient.ui.home;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.support.bean.BaseData;
import com.support.bean.UserIdentity;
import com.support.bean.WebUserInfoEntity;
import com.support.dialog.CommonDialog;
import com.support.impl.HostImpl;
import com.support.layout.UnDoubleClickListenerEx;
import com.support.util.ActivityContactSchoolIntentData;
import com.support.util.CommonUtilsManager;
import com.support.util.FrameSharePreferenceUtil;
import com.support.util.LocalCacheUtil;
import com.support.util.PermissionUtils;
import com.support.util.StringFormatUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

import garneRio.EduYunClient.EduYunClientApp;
import garneRio.EduYunClient.R;
import garneRio.EduYunClient.db.module.ModuleEntity;
import garneRio.EduYunClient.net.handler.EduHandler;
import garneRio.EduYunClient.net.handler.IMessageDefine;
import garneRio.EduYunClient.ui.edunews.EduNewsActivity;
import garneRio.EduYunClient.ui.home.AdvertPage.AdvertPageManager;
import garneRio.EduYunClient.ui.home.AdvertPage.AutoScrollViewPager;
import garneRio.EduYunClient.ui.home.AdvertPage.HomeBannerAdapter;
import garneRio.EduYunClient.ui.home.AdvertPage.NavigationPageChangeListener;
import garneRio.EduYunClient.ui.home.HomeMessage.HomeEduNewsAdapter;
import garneRio.EduYunClient.ui.home.HomeMessage.HomeNewMsgFlipper;
import garneRio.EduYunClient.ui.home.HomeMessage.HomePageResult;
import garneRio.EduYunClient.ui.home.HomeMessage.HomeUndoneWorkEntity;
import garneRio.EduYunClient.ui.home.bean.RedDot;
import garneRio.EduYunClient.util.PluginUtil;
import garneRio.EduYunClient.util.SkipActivityUtil;
import garneRio.EduYunClient.util.UserIdentityUtil;

public class HomeHomePageFragment extends Fragment {
    /**
     * Holds the value currentIdentity had before the latest identity message, so the handler can
     * tell whether the identity actually changed.
     */
    private UserIdentity lastIdentity;
    HomeBannerAdapter bannerAdapter;

    private boolean noIdentity = false;
    /**
     * Stays null until the first MSG_FOR_HOME_TITLE_UPDATE arrives. Until then, changeView and
     * setModules fall back to OriginUserType, and the null-checked lifecycle code skips the
     * flippers.
     */
    private UserIdentity currentIdentity;
    private XRefreshView xRefreshView;
    /**
     * Holds the home results whose message_type_id is non-zero; the message flipper shows them.
     * Stays null until a message callback succeeds, and onResume/onPause check for that before
     * touching msgFlipper.
     */
    private List<HomePageResult> newMsgList;
    /**
     * Holds the news items (message_type_id 0 from getHomeMsg, or pages from getMoreEduNews).
     * getMoreEduNews takes its paging cursor from the last entry.
     */
    private List<HomePageResult> eduNews;
    private HomeEduNewsAdapter eduNewsAdapter;
    private TextView msgCount, undoCount, noEduMsg, noNewMsg;
    private LinearLayout eduNewsMore;
    private TextView middle;
    private HomeNewMsgFlipper msgFlipper, undoFlipper;
    private List<HomeUndoneWorkEntity> undoList;
    private LinearLayout eduNewsLoading;
    private ImageView mIb_online;
    private LinearLayout mLl_online;
    private ListView eduNewsListView;
    private LinearLayout homeNewMessagePanel;
    private LinearLayout newMsglayout;
    private LinearLayout home_undowork;
    private SharedPreferences sp;
    /**
     * Holds the user type known before any network reply: from the app-wide lastIdentity when one
     * is set, else from BaseData. It lets the first layout match the user type before the identity
     * request returns.
     */
    private int OriginUserType;
    LinearLayout home_module_parent_layout;
    LinearLayout home_module_student_layout;
    LinearLayout home_extra_module_student_layout;
    RedDot redDot;
    HomeModuleAdapter studentModuleAdapter;
    /**
     * Holds the display width in pixels, read in initModules. It sizes the module pager and is
     * passed to every HomeModuleAdapter.
     */
    int pagerwidth;
    HomeModuleAdapter studentExtraModuleAdapter;


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Reads the type from the app singleton's lastIdentity first, because getSelectedIdentity
        // stores the last resolved choice there.
        if (EduYunClientApp.getInstance(getContext()).lastIdentity != null)
            OriginUserType = EduYunClientApp.getInstance(getContext()).lastIdentity.user_type;
        else
            OriginUserType = BaseData.getInstance(getContext()).id_userType;

        // initView must run before changeView and setModules, because those two use the module
        // layouts that initModules looks up.
        View view = inflater.inflate(R.layout.fragment_home_homepage,
                container, false);
        initView(view);
        // Loaded before setModules, because dislayLiveBanner uses this drawable as the placeholder
        // and error image for the live-class entry.
        mLineDrawable = getContext().getResources().getDrawable(R.drawable.online_education);
        changeView();
        setModules();

        // Runtime permissions exist only from API 23 (M), so older devices skip the camera prompt.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            sp = getActivity().getSharedPreferences("cameraPermission", Context.MODE_PRIVATE);
            // The count in the private "cameraPermission" preferences stops the prompt from
            // reappearing: once a request is made it becomes 1, and later launches never ask
            // again, even if the permission is still denied.
            int count = sp.getInt("requestCount", 0);
            if (count == 0) {
                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED) {
                    // Request code 3 is the value onRequestPermissionsResult checks before
                    // offering the settings dialog.
                    requestPermissions(new String[]{Manifest.permission.CAMERA}, 3);
                    // Written only when a request was actually made. If the camera was already
                    // granted, the count stays 0 and the check repeats on the next creation.
                    sp.edit().putInt("requestCount", 1).apply();
                }
            }
        }
        return view;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Reacts only to request code 3 when the first permission is CAMERA and it was not
        // granted. The dialog's confirm button opens the app's settings page through
        // PermissionUtils; cancel just closes the dialog.
        if (requestCode == 3 && permissions.length > 0 && grantResults.length > 0 && permissions[0].equals(Manifest.permission.CAMERA) && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            CommonDialog.Build(getActivity())
                    .setMessage("扫一扫功能需打开摄像头权限,是否进入权限设置界面?")
                    .setCancel("取消", null)
                    .setConfirm("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PermissionUtils.startAppSettings(getContext());
                        }
                    }).showconfirm();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts the identity chain every time the fragment becomes visible. The result reaches
        // eduHandler asynchronously, so the code below still sees the old currentIdentity.
        getUserIdentity(); //获取身份信息

        // Another screen can set indexChange on the shared module entity to ask for a rebuild. It
        // is not cleared here, so every resume rebuilds while it stays true.
        if (HomeModuleEntity.getInstance().indexChange == true) {
            setModules();
        }

        // Paired with stopAutoScroll in onPause so the banner does not keep scrolling while the
        // fragment is hidden.
        if (mBannerPager != null) {
            mBannerPager.startAutoScroll();
        }
        // Only one flipper is active for an identity: type 2 uses undoFlipper, other types use
        // msgFlipper. A null list means that flipper was never started, so it is not resumed.
        if (currentIdentity != null) {
            if (currentIdentity.user_type == 2) {
                if (undoFlipper != null && undoList != null) {
                    undoFlipper.resume();
                }
            } else {
                if (msgFlipper != null && newMsgList != null) {
                    msgFlipper.resume();
                }
            }
        }
    }

    @Override
    public void onPause() {
        // Mirrors onResume: it stops the banner and pauses the flipper for the current type before
        // the superclass call.
        if (mBannerPager != null) {
            mBannerPager.stopAutoScroll();
        }
        if (currentIdentity != null) {
            if (currentIdentity.user_type == 2) {
                if (undoFlipper != null && undoList != null) {
                    undoFlipper.pause();
                }
            } else {
                if (msgFlipper != null && newMsgList != null) {
                    msgFlipper.pause();
                }
            }
        }
        super.onPause();
    }

    /**
     * Loads face data on a new plain thread so the file read stays off the caller's thread. The
     * result is not returned to the caller.
     */
    private static void initFaceUtilsData(final Context context) {   //使用表情数据
        new Thread(new Runnable() {
            public void run() {
                CommonUtilsManager.getFileText(context);
            }
        }).start();
    }

    /******************************************新功能页面代码**********************************************************************/
    private Drawable mLineDrawable;

    /**
     * Wires the title, the live entry and the scan button to the shared double-click-guarded
     * listener. It then sets up the refresh view and builds the banner, module, message and news
     * sections in that order.
     */
    private void initView(View view) {
        middle = (TextView) view.findViewById(R.id.text_title_middle);
        mIb_online = (ImageView) view.findViewById(R.id.ib_online);
        mLl_online = (LinearLayout) view.findViewById(R.id.ll_online);
        middle.setOnClickListener(mUnDoubleClickListener);
        mIb_online.setOnClickListener(mUnDoubleClickListener);
        view.findViewById(R.id.fl_title_right).setOnClickListener(mUnDoubleClickListener);

        //refreshview部分
        xRefreshView = (XRefreshView) view.findViewById(R.id.home_rfView);
        // Tells XRefreshView which child scroll view to watch, so pull gestures only start when
        // that scroll view is at its edge. The pinned time holds the header for 2000 ms after a
        // refresh.
        xRefreshView.setNestedScrollView(R.id.home_scrollview);
        xRefreshView.setPullRefreshEnable(true);
        xRefreshView.setPullLoadEnable(true);
        xRefreshView.setPinnedTime(2000);
        xRefreshView.setCustomFooterView(new HomeRefreshViewFooter(getContext()));
        xRefreshView.setCustomHeaderView(HostImpl.getHostInterface(getContext()).getRefreshViewHeader());

        // Pull-to-refresh forces a full reload, because needRefreshMessage makes the handler take
        // the rebuild path even when the identity is unchanged.
        xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh() {
                needRefreshMessage = true;
                getUserIdentity();
                // Load-more stays off during a refresh. The getHomeMsg and getMoreEduNews
                // callbacks turn it back on once news items exist.
                xRefreshView.setPullLoadEnable(false);  //关闭上拉加载功能
            }

            @Override
            public void onLoadMore() {
                // Passes 3, which getMoreEduNews treats as "append". Only the value 1 clears the
                // list first.
                getMoreEduNews(3);
            }
        });

        // initHomeBanner creates bannerAdapter with eduHandler, which the advert message later
        // refreshes. initModules looks up the three layouts that changeView toggles.
        initHomeBanner(view);
        initModules(view);
        initNewMsg(view);
        initEduNews(view);

    }

    /**
     * A single listener serves several views and dispatches on the view id. Ids without a case do
     * nothing.
     */
    private UnDoubleClickListenerEx mUnDoubleClickListener = new UnDoubleClickListenerEx() {
        @Override
        public void onUnDoubleClick(View v) {
            switch (v.getId()) {
                case R.id.text_title_middle:
                    // The identity picker needs a known identity. Before the first handler
                    // message, clicking the title does nothing.
                    if (currentIdentity != null) {
                        StringBuilder sBuilder = new StringBuilder();
                        // Builds a local asset URL with the query in this order: uid, user_type,
                        // school_id, class_id. For example, uid 5, type 1, school 7 and class 9
                        // give
                        // "...choiceclass.html?type=0&uid=5&user_type=1&school_id=7&class_id=9".
                        sBuilder.append("file:///android_asset/homeschoolcommunication/choiceclass.html?type=0&uid=").append(BaseData.getInstance(getContext()).uid);
                        sBuilder.append("&user_type=").append(currentIdentity.user_type);
                        sBuilder.append("&school_id=").append(currentIdentity.school_id);
                        sBuilder.append("&class_id=").append(currentIdentity.class_id);
                        ActivityContactSchoolIntentData data = new ActivityContactSchoolIntentData();
                        data.url = sBuilder.toString();
                        data.title = "选择身份";
                        PluginUtil.startPluginData(getContext(), "plugin_webview.apk", data);
                    }

                    break;
                // The scan and live entries start activities by class name inside plugin APKs
                // through PluginUtil.
                case R.id.fl_title_right:
                    //点击扫一扫
                    PluginUtil.startPlugin(getContext(), "plugin_commonutils.apk", "garneRio.plugin_commonutils.CaptureActivity");
                    break;
                case R.id.ib_online:
                    //直播
                    PluginUtil.startPlugin(getContext(), "plugin_live.apk", "garneRio.plugin_live.ui.CourseListActivity");
                    break;
                // Opens the full news list, with the last argument set to 0.
                case R.id.home_edunews_more:
                    EduNewsActivity.goEduNewsActivity(getContext(), "教育资讯", 0);
                    break;
            }
        }
    };

    /**
     * eduHandler overrides dispatchMessage, so every message sent to it goes through this switch.
     * It receives the resolved identity from getSelectedIdentity's worker thread and the
     * banner-ready signal from AdvertPageManager.
     */
    public EduHandler eduHandler = new EduHandler(getContext()) {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case IMessageDefine.MSG_FOR_HOME_TITLE_UPDATE:
                    // Shifts the previous identity into lastIdentity before storing the new one,
                    // so the comparison below sees old against new.
                    lastIdentity = currentIdentity;
                    currentIdentity = (UserIdentity) msg.obj;
                    // titleName is set on the worker thread just before the message is posted.
                    // When it is empty, for example for a user with no identity, the fixed default
                    // label is shown.
                    middle.setText(TextUtils.isEmpty(titleName) ? "世纪守护" : titleName);
                    // The full reload runs on the first identity, whenever equals() reports a
                    // different identity, or once after a pull-to-refresh. needRefreshMessage is
                    // cleared here so the next resume takes the light path again.
                    if (lastIdentity == null || !lastIdentity.equals(currentIdentity) || needRefreshMessage) {
                        needRefreshMessage = false;
                        changeView();  //身份不一样更换模块
                        setModules();
                        updateMsg(); //身份不一样获取不同的消息
                    } else {
                        // Same identity: refetches only messages, modules and red dots, and leaves
                        // the layout visibility as it is.
                        onHomeFragmentResume();   //身份一样实现页面刷新
                    }
                    break;
                // Sent once banner data is ready. The dots depend on the new page count, so
                // initPoint runs after the adapter refresh and before scrolling restarts.
                case IMessageDefine.MSG_FOR_GET_HOME_ADVERT_PAGE:
                    bannerAdapter.notifyDataSetChanged();
                    initPoint();
                    mBannerPager.startAutoScroll();
                    break;
            }
        }
    };

    /**
     * Shows exactly one module area. Type 2 shows the student grid and the large extra grid and
     * hides the common pager; every other type does the reverse. Before any identity arrives,
     * OriginUserType decides.
     */
    private void changeView() {
        if (currentIdentity == null) {   //没有用户身份信息切换身份未完成   //可能变为学生身份
            if (OriginUserType == 2) {
                home_module_parent_layout.setVisibility(View.GONE);
                home_module_student_layout.setVisibility(View.VISIBLE);   //学生模块显示
                home_extra_module_student_layout.setVisibility(View.VISIBLE);  //显示额外模块
            } else {
                home_module_parent_layout.setVisibility(View.VISIBLE);
                home_module_student_layout.setVisibility(View.GONE);
                home_extra_module_student_layout.setVisibility(View.GONE);
            }
        } else {
            if (currentIdentity.user_type == 2) {
                home_module_parent_layout.setVisibility(View.GONE);
                home_module_student_layout.setVisibility(View.VISIBLE);   //学生模块显示
                home_extra_module_student_layout.setVisibility(View.VISIBLE);  //显示额外模块
            } else {
                home_module_parent_layout.setVisibility(View.VISIBLE);
                home_module_student_layout.setVisibility(View.GONE);
                home_extra_module_student_layout.setVisibility(View.GONE);
            }
        }
    }

    /********************************** 广告标题部分 ********************************************/
    private AutoScrollViewPager mBannerPager;
    private LinearLayout points;

    /**
     * Sets up the advert pager. Its touch listener shares the refresh view's horizontal-move
     * handling with the module pager.
     */
    private void initHomeBanner(View root) {
        //Banner设置
        mBannerPager = (AutoScrollViewPager) root.findViewById(R.id.banner_viewpager);
        // Each touch sets setMoveForHorizontal(true) on the refresh view so horizontal swipes go
        // to the pager instead of starting a pull. Returning false lets the pager still handle the
        // event.
        mBannerPager.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                xRefreshView.setMoveForHorizontal(true);
                return false;
            }
        });
        bannerAdapter = new HomeBannerAdapter(getContext(), eduHandler);
        mBannerPager.setAdapter(bannerAdapter);
        mBannerPager.setPageMargin(0);
        points = (LinearLayout) root.findViewById(R.id.banner_points);
    }

    /********************************** 功能模块部分 ********************************************/
    ViewPager home_module_viewpager;
    HomeModulePagerAdapter modulePagerAdapter;
    LinearLayout home_module_viewpager_layout;
    private LinearLayout modulePagerPoints;

    /**
     * Looks up the student grids and the common module pager and gives them adapters. The common
     * pager's pages are filled later by setModulesPager.
     */
    private void initModules(View root) {

        WindowManager wm = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE));
        // getDefaultDisplay().getWidth() gives the full screen width in pixels. That width is then
        // used for the pager and all module adapters.
        pagerwidth = wm.getDefaultDisplay().getWidth();
        home_module_viewpager_layout = (LinearLayout) root.findViewById(R.id.home_module_viewpager_layout);
        home_module_parent_layout = (LinearLayout) root.findViewById(R.id.home_module_common_layout);
        home_module_student_layout = (LinearLayout) root.findViewById(R.id.home_module_student_layout);

        home_extra_module_student_layout = (LinearLayout) root.findViewById(R.id.home_student_modules_panel);
        GridView studentExtraModulelist = (GridView) home_extra_module_student_layout.findViewById(R.id.home_student_extra_module_gridview);  //最下面的大模块

        GridView studentModulelist = (GridView) root.findViewById(R.id.home_module_gridview_student);   //学生身份的小模块

        // Both student adapters are sized from the same screen width; they differ only in the last
        // constructor argument, 2 or 1.
        studentModuleAdapter = new HomeModuleAdapter(getContext(), pagerwidth, 2);
        studentExtraModuleAdapter = new HomeModuleAdapter(getContext(), pagerwidth, 1);

        studentExtraModulelist.setAdapter(studentExtraModuleAdapter);
        studentModulelist.setAdapter(studentModuleAdapter);

        home_module_viewpager = (ViewPager) root.findViewById(R.id.home_module_viewpager);
        home_module_viewpager.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                xRefreshView.setMoveForHorizontal(true);
                return false;
            }
        });
        home_module_viewpager.setPageMargin(0);
        // Fixes the pager height at width × 9 / 19 with integer division. For example, a 1080 px
        // width gives 9720 / 19 = 511 px.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(pagerwidth, pagerwidth * 9 / 19);
        home_module_viewpager.setLayoutParams(params);
        // The adapter starts empty; setModulesPager later supplies one view per page through
        // setPagers.
        modulePagerAdapter = new HomeModulePagerAdapter();
        home_module_viewpager.setAdapter(modulePagerAdapter);
        modulePagerPoints = (LinearLayout) root.findViewById(R.id.home_module_points);

    }

    /********************************** 新的消息部分 ********************************************/
    private void initNewMsg(View root) {
        // The panel stays hidden until a message or undone-work callback returns at least one
        // item.
        homeNewMessagePanel = (LinearLayout) root.findViewById(R.id.home_newmessage_panel);
        homeNewMessagePanel.setVisibility(View.GONE);

        newMsglayout = (LinearLayout) root.findViewById(R.id.home_newmessage);
        noNewMsg = (TextView) newMsglayout.findViewById(R.id.home_newmsg_nocontent);
        msgCount = (TextView) newMsglayout.findViewById(R.id.home_newmsg_count);
        msgFlipper = (HomeNewMsgFlipper) newMsglayout.findViewById(R.id.home_newmsg_Flipper);

        home_undowork = (LinearLayout) root.findViewById(R.id.home_undowork);
        undoCount = (TextView) home_undowork.findViewById(R.id.home_undo_count);
        undoFlipper = (HomeNewMsgFlipper) home_undowork.findViewById(R.id.home_undo_Flipper);
    }

    /********************************** 教育资讯部分 ********************************************/
    private void initEduNews(View root) {
        // The loading row is visible from creation and is hidden by the first news or home-message
        // callback, whether it succeeds or fails.
        LinearLayout layout = (LinearLayout) root.findViewById(R.id.home_edunews);
        eduNewsListView = (ListView) layout.findViewById(R.id.home_edunews_list);
        noEduMsg = (TextView) layout.findViewById(R.id.home_edunews_nomsg);
        eduNewsMore = (LinearLayout) layout.findViewById(R.id.home_edunews_more);
        eduNewsAdapter = new HomeEduNewsAdapter(getContext());
        eduNewsLoading = (LinearLayout) layout.findViewById(R.id.home_edunews_loading);
        eduNewsLoading.setVisibility(View.VISIBLE);
        LinearLayout giflayout = (LinearLayout) layout.findViewById(R.id.home_edunews_loading_layout);
        // initGif inserts the animated loader as the first child of the loading layout.
        initGif(giflayout);
        eduNewsListView.setAdapter(eduNewsAdapter);
        eduNewsMore.setOnClickListener(mUnDoubleClickListener);
        layout.findViewById(R.id.home_edunews).setOnClickListener(mUnDoubleClickListener);
    }


    private void initGif(LinearLayout layout) {
        GifImageView loadView = new GifImageView(getContext());
        loadView.setImageResource(R.drawable.bottomloading_small);
        layout.addView(loadView, 0, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
    }

    NavigationPageChangeListener pageChangeListener;

    /**
     * 广告下载完成后初始化小原点
     */
    private void initPoint() {
        // Dots are rebuilt from scratch each time banner data arrives. With no page list, one dot
        // is drawn.
        points.removeAllViews();
        int pointCount = 1;

        if (bannerAdapter.advertPages != null) {
            pointCount = bannerAdapter.advertPages.size();
        }
        ImageView[] imageViews = new ImageView[pointCount];

        for (int i = 0; i < pointCount; i++) {
            ImageView imageView = new ImageView(getContext());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(15,
                    15);
            layoutParams.setMargins(10, 0, 10, 0);
            imageView.setLayoutParams(layoutParams);
            imageViews[i] = imageView;
            if (pageChangeListener != null) {
                // Once a listener exists, the highlighted dot is its position modulo the page
                // count. For example, position 7 with 3 pages highlights dot 1; a fresh listener
                // highlights dot 0.
                if (i == pageChangeListener.getPosition() % pointCount) {
                    imageViews[i].setBackgroundResource(R.drawable.shape_banner_point_curr);
                } else {
                    imageViews[i].setBackgroundResource(R.drawable.shape_banner_point);
                }
            } else {
                if (i == 0) {
                    imageViews[i].setBackgroundResource(R.drawable.shape_banner_point_curr);
                } else {
                    imageViews[i].setBackgroundResource(R.drawable.shape_banner_point);
                }
            }
            points.addView(imageViews[i]);
        }
        // The listener is created once and reused. setData swaps in the new dots, and clearing the
        // pager's listeners before adding prevents duplicate callbacks.
        if (pageChangeListener == null) {
            pageChangeListener = new NavigationPageChangeListener(R.drawable.shape_banner_point, R.drawable.shape_banner_point_curr);
        }
        pageChangeListener.setData(pointCount, imageViews);
        mBannerPager.clearOnPageChangeListeners();
        mBannerPager.addOnPageChangeListener(pageChangeListener);
    }

    /**
     * 初始化小原点
     */
    NavigationPageChangeListener modulePageChangeListener;

    /**
     * Builds the dot row for the module pager in the same way as initPoint. With 0 or 1 page, the
     * row is hidden and the listener on the pager is left unchanged.
     */
    private void initModulePagerPoint(int pagerCount, ViewPager viewPager) {
        //如果只有一页则不需要显示小原点
        if (pagerCount < 2) {
            modulePagerPoints.setVisibility(View.GONE);
        } else {
            modulePagerPoints.setVisibility(View.VISIBLE);
            modulePagerPoints.removeAllViews();
            int pointCount = pagerCount;
            ImageView[] imageViews = new ImageView[pointCount];

            for (int i = 0; i < pointCount; i++) {
                ImageView imageView = new ImageView(getContext());
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(15,
                        15);
                layoutParams.setMargins(10, 0, 10, 0);
                imageView.setLayoutParams(layoutParams);
                imageViews[i] = imageView;
                if (modulePageChangeListener != null) {
                    if (i == modulePageChangeListener.getPosition() % pointCount) {
                        imageViews[i].setBackgroundResource(R.drawable.shape_module_point_curr);
                    } else {
                        imageViews[i].setBackgroundResource(R.drawable.shape_module_point);
                    }
                } else {
                    if (i == 0) {
                        imageViews[i].setBackgroundResource(R.drawable.shape_module_point_curr);
                    } else {
                        imageViews[i].setBackgroundResource(R.drawable.shape_module_point);
                    }
                }
                modulePagerPoints.addView(imageViews[i]);
            }
            if (modulePageChangeListener == null) {
                modulePageChangeListener = new NavigationPageChangeListener(R.drawable.shape_module_point, R.drawable.shape_module_point_curr);
            }
            modulePageChangeListener.setData(pointCount, imageViews);
            viewPager.clearOnPageChangeListeners();
            viewPager.addOnPageChangeListener(modulePageChangeListener);
        }

    }
    /**************************************************************************************************************************/
    private boolean needRefreshMessage = false;
    /**
     * Set on the worker thread in getSelectedIdentity and read by eduHandler when the title is
     * updated. It is reset to empty at the start of each selection.
     */
    private String titleName = "";

    /**
     * The callback stops the refresh animation whatever the result. A null list means the request
     * failed; an empty list means the user has no identity.
     */
    private void getUserIdentity() {
        UserIdentityUtil.getUserIdentity(getContext(), BaseData.getInstance(getContext()).uid, new UserIdentity.onUserIdentityListener() {
            @Override
            public void result(List<UserIdentity> list, String description) {
                xRefreshView.stopRefresh();
                if (list != null) {
                    if (list.size() == 0) { // 没有身份
                        noIdentity = true;
                    }
                    ((EduYunClientApp) getContext().getApplicationContext()).userIdentities = list;
                    // The identities are stored on the application object before the selection
                    // thread starts, because getSelectedIdentity reads them from there.
                    getSelectedIdentity();
                    // The title shows the switch icon and accepts clicks only when there are at
                    // least two identities to choose from.
                    if (((EduYunClientApp) getContext().getApplicationContext()).userIdentities.size() > 1) {
                        middle.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.changeid), null);
                        middle.setEnabled(true);
                    } else {
                        middle.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                        middle.setEnabled(false);
                    }
                } else {  //获取身份失败
                    // Failure path: redraws the modules with the fallback user type, hides the
                    // messages and the news list, shows the failure text and disables load-more,
                    // so a pull is the only way to retry.
                    setModules();
                    noIdentity = false;
                    eduNewsLoading.setVisibility(View.GONE);
                    homeNewMessagePanel.setVisibility(View.GONE);
                    eduNewsListView.setVisibility(View.GONE);
                    noEduMsg.setVisibility(View.VISIBLE);
                    noEduMsg.setText("加载失败");
                    xRefreshView.setPullLoadEnable(false);  //关闭上拉加载功能
                }
            }
        });
    }

    //获取当前选择的身份
    private void getSelectedIdentity() {
        // Runs on a new thread because getUserInfoEntity and the save below do file I/O. Its only
        // output to the UI is the message posted to eduHandler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                WebUserInfoEntity webUserInfoEntity = getUserInfoEntity();
                // The stored map is keyed by uid, and each value is a JSON string with the choice
                // last saved for that user.
                String str = webUserInfoEntity.userInfo.get(BaseData.getInstance(getContext()).uid);
                UserIdentity userIdentity = new UserIdentity();
                if (!TextUtils.isEmpty(str)) {
                    try {
                        JSONObject jsonObject = new JSONObject(str);
                        userIdentity.school_id = jsonObject.optInt("school_id");
                        userIdentity.class_id = jsonObject.optInt("class_id");
                        userIdentity.user_type = jsonObject.optInt("user_type");
                        userIdentity.has_course_test = jsonObject.optInt("has_course_test");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // The identity is resolved into a local and handed to the handler, which moves the
                // old currentIdentity into lastIdentity to compare it with the newly resolved one. The
                // app-wide lastIdentity holds the stored choice parsed above. Its fields stay at
                // their defaults when nothing is stored for this uid or the JSON fails to parse.
                EduYunClientApp.getInstance(getContext()).lastIdentity = userIdentity;
                // Looks in the fetched identity list for an entry that equals() the stored choice,
                // and keeps the first one that matches.
                UserIdentity selected = null;
                if (((EduYunClientApp) getContext().getApplicationContext()).userIdentities != null && !((EduYunClientApp) getContext().getApplicationContext()).userIdentities.isEmpty()) { //筛选身份
                    if (EduYunClientApp.getInstance(getContext()).lastIdentity != null) {
                        for (UserIdentity identity : ((EduYunClientApp) getContext().getApplicationContext()).userIdentities) {
                            if (identity.equals(EduYunClientApp.getInstance(getContext()).lastIdentity)) {
                                selected = identity;
                                break;
                            }
                        }
                    }
                    // No stored match: the first fetched identity is chosen and saved, so the next
                    // launch selects it again.
                    if (selected == null) {
                        selected = ((EduYunClientApp) getContext().getApplicationContext()).userIdentities.get(0);  //选择第一个身份
                        try {
                            JSONObject jsonObject = new JSONObject();
                            // Saves the same four identity fields that the parsing above reads
                            // back, plus the uid.
                            jsonObject.put("school_id", selected.school_id);
                            jsonObject.put("class_id", selected.class_id);
                            jsonObject.put("user_type", selected.user_type);
                            jsonObject.put("has_course_test", selected.has_course_test);
                            jsonObject.put("uid", BaseData.getInstance(getContext()).uid);
                            webUserInfoEntity.userInfo.put(BaseData.getInstance(getContext()).uid, jsonObject.toString());

                            String fileName = LocalCacheUtil.getLocalPath(EduYunClientApp.getInstance(getContext())) + "/WebUserInfo.dat";
                            File f = new File(fileName);
                            if (!f.exists()) {
                                try {
                                    f.createNewFile();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // Writes the whole serialized entity and replaces the file's previous
                            // contents. Any failure is only printed, and selection continues with
                            // the chosen identity.
                            FileOutputStream fos = new FileOutputStream(f);
                            ObjectOutputStream objIn = new ObjectOutputStream(fos);
                            objIn.writeObject(webUserInfoEntity);
                            objIn.close();
                            fos.close();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
                titleName = "";
                if (selected != null) {
                    // Makes the chosen identity current on the application object and uses its
                    // trimmed display name as the title.
                    EduYunClientApp.getInstance(getContext()).setCurrentIdentity(selected);
                    EduYunClientApp.getInstance(getContext()).getCurrentIdentity();
                    titleName = selected.getShowName().trim();
                } else { //用户没有任何身份
                    // An empty identity list produces a placeholder of type 1 with zero ids, so
                    // the non-student layout and the common module path are used.
                    selected = new UserIdentity();
                    selected.school_id = 0;
                    selected.class_id = 0;
                    selected.grade_id = 0;
                    selected.has_class = 0;
                    selected.user_type = 1;
                    selected.uid_child = 0L;
                }
                // The result goes back to eduHandler, and all view updates happen from its
                // dispatchMessage.
                eduHandler.sendMessage(eduHandler.obtainMessage(IMessageDefine.MSG_FOR_HOME_TITLE_UPDATE, selected));
            }
        }).start();
    }

    /**
     * Always returns an entity. If the file is missing, it writes an empty serialized entity for
     * next time and returns a new empty one. Otherwise it reads the file, and if reading fails it
     * deletes the file and returns the empty entity created before the read.
     */
    public WebUserInfoEntity getUserInfoEntity() {
        String fileName = LocalCacheUtil.getLocalPath(EduYunClientApp.getInstance(getContext())) + "/WebUserInfo.dat";
        File f = new File(fileName);
        WebUserInfoEntity webUserInfoEntity = null;
        if (!f.exists()) {
            try {
                f.createNewFile();
                FileOutputStream fos = new FileOutputStream(f);
                ObjectOutputStream objIn = new ObjectOutputStream(fos);
                WebUserInfoEntity infoEntity = new WebUserInfoEntity();
                objIn.writeObject(infoEntity);
                objIn.close();
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            webUserInfoEntity = new WebUserInfoEntity();
        } else {
            webUserInfoEntity = new WebUserInfoEntity();
            FileInputStream fis = null;
            ObjectInputStream objOut = null;
            try {
                fis = new FileInputStream(f);
                objOut = new ObjectInputStream(fis);
                webUserInfoEntity = (WebUserInfoEntity) objOut.readObject();
                objOut.close();
                fis.close();
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    f.delete();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            } finally {
                try {
                    // The streams may already have been closed on the success path; closing them
                    // again here covers the failure path.
                    if (objOut != null) objOut.close();
                    if (fis != null) fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return webUserInfoEntity;
    }

    //获取模块配置
    public void getHomeModule() {
        // Requires a non-null currentIdentity; it is called only from updateMsg and
        // onHomeFragmentResume, after the handler has set it. Whatever the config request returns,
        // setModules redraws from the singleton's state.
        HomeModuleEntity.getInstance().getModuleConfig(getContext(), BaseData.getInstance(getContext()).uid,
                currentIdentity.school_id, currentIdentity.class_id, currentIdentity.uid_child, currentIdentity.user_type, new HomeModuleEntity.OnModuleResultListener() {
                    @Override
                    public void onResult() {
                        setModules();
                    }
                });
    }

    //学生模块配置
    public void getHomeStudentModule() {
        // Student counterpart of getHomeModule. It uses the same identity fields, and its callback
        // also redraws through setModules.
        HomeModuleStudentEntity.getInstance().getStudentModule(getContext(), BaseData.getInstance(getContext()).uid,
                currentIdentity.school_id, currentIdentity.class_id, currentIdentity.uid_child, currentIdentity.user_type, new HomeModuleStudentEntity.OnModuleResultListener() {
                    @Override
                    public void onResult() {
                        setModules();
                    }
                });
    }

    /**
     * Fetches the per-module new-item flags for the current identity. The result replaces redDot,
     * and setModules runs again so setModuleDotEntity copies the flags onto the module entries.
     */
    private void getModuleSign() {
        if (redDot == null) {
            redDot = new RedDot();
        }
        RedDot.getRedDot(getContext(), BaseData.getInstance(getContext()).uid, currentIdentity.school_id, currentIdentity.class_id, currentIdentity.user_type, new RedDot.OnHomeRedDotListener() {
            @Override
            public void setResult(RedDot resultRedDot) {
                redDot = resultRedDot;
                setModules();   //重新设置modules刷新模块数据
            }
        });
    }

    /**
     * Copies red-dot flags onto matching modules in place, so the change shows in any list that
     * holds these entries. For example, module_id 11 takes home_work and 14 takes schedule.
     * Modules with other ids keep their previous isExistMsg, and nothing changes while redDot is
     * null.
     */
    private void setModuleDotEntity(List<ModuleEntity> modules) {
        if (redDot != null && modules != null) {
            for (ModuleEntity module : modules) {
                if (module.module_id == 11) {
                    module.isExistMsg = redDot.home_work;
                } else if (module.module_id == 14) {
                    module.isExistMsg = redDot.schedule;
                } else if (module.module_id == 2) {
                    module.isExistMsg = redDot.school_notice;
                } else if (module.module_id == 3) {
                    module.isExistMsg = redDot.school_attendance;
                } else if (module.module_id == 13) {
                    module.isExistMsg = redDot.daily_attendance;
                } else if (module.module_id == 10) {
                    module.isExistMsg = redDot.manual_attendance;
                } else if (module.module_id == 10) {
                    module.isExistMsg = redDot.manual_attendance;
                } else if (module.module_id == 6) {
                    module.isExistMsg = redDot.grow_up;
                } else if (module.module_id == 4) {
                    module.isExistMsg = redDot.course_test;
                } else if (module.module_id == 17) {
                    module.isExistMsg = redDot.album;
                } else if (module.module_id == 1) {
                    module.isExistMsg = redDot.school_home_talk;
                }
            }
        }
    }


    /**
     * Looks for the parent module order in three places: the "Module"/"module_string" preference,
     * then the module singleton's module_string, then the empty string. setModules reads the
     * result as comma-separated module ids.
     */
    private String getUserCustomModuleString() {
        String module_string;

        module_string = (String) FrameSharePreferenceUtil.getObjectSpParams(getContext().getApplicationContext(), "Module", "module_string");

        if (StringFormatUtil.isStringEmpty(module_string)) {
            if (!StringFormatUtil.isStringEmpty(HomeModuleEntity.getInstance().module_string)) {
                module_string = HomeModuleEntity.getInstance().module_string;
            } else {
                module_string = "";
            }
        }

        return module_string;
    }


    /**
     * Same fallback chain for the student small-module ids, under the preference key
     * "module_string_s_b".
     */
    private String getStudentModuleString() {
        String module_string_s_b;
        module_string_s_b = (String) FrameSharePreferenceUtil.getObjectSpParams(getContext().getApplicationContext(), "Module", "module_string_s_b");
        if (StringFormatUtil.isStringEmpty(module_string_s_b)) {
            if (!StringFormatUtil.isStringEmpty(HomeModuleStudentEntity.getInstance().module_string)) {
                module_string_s_b = HomeModuleStudentEntity.getInstance().module_string;
            } else {
                module_string_s_b = "";
            }
        }

        return module_string_s_b;
    }


    /**
     * Same fallback chain for the large student module ids, under "module_string_s", falling back
     * to the student singleton's big_module_string.
     */
    private String getStudentExtraModuleString() {
        String big_module_string_s;
        big_module_string_s = (String) FrameSharePreferenceUtil.getObjectSpParams(getContext(), "Module", "module_string_s");
        if (StringFormatUtil.isStringEmpty(big_module_string_s)) {
            if (!StringFormatUtil.isStringEmpty(HomeModuleStudentEntity.getInstance().big_module_string)) {
                big_module_string_s = HomeModuleStudentEntity.getInstance().big_module_string;
            } else {
                big_module_string_s = "";
            }
        }

        return big_module_string_s;
    }


    /**
     * Uses server modules when loaded, then the app's locally stored list if it is non-empty, then
     * the built-in defaults, so the caller never gets null from this chain.
     */
    private List<ModuleEntity> getModuleList() {
        if (HomeModuleEntity.getInstance().modules != null) {
            return HomeModuleEntity.getInstance().modules;
        } else if (EduYunClientApp.getInstance(getContext()).localModuleList != null && EduYunClientApp.getInstance(getContext()).localModuleList.size() != 0) {
            return EduYunClientApp.getInstance(getContext()).localModuleList;

        } else {
            return HomeModulesDefault.getModules();
        }
    }

    /**
     * Student version of getModuleList, with the same three-step fallback.
     */
    private List<ModuleEntity> getStudentModuleList() {
        if (HomeModuleStudentEntity.getInstance().modules != null) {
            return HomeModuleStudentEntity.getInstance().modules;
        } else if (EduYunClientApp.getInstance(getContext()).studentModuleList != null && EduYunClientApp.getInstance(getContext()).studentModuleList.size() != 0) {
            return EduYunClientApp.getInstance(getContext()).studentModuleList;

        } else {
            return HomeModulesDefault.getStudentModules();
        }
    }


    /**
     * 设置模块数据,如果没有模块数据则显示本地模块
     */
    private void setModules() {
        // Uses the resolved identity's type when one exists, otherwise the type known at creation.
        int user_type;
        if (currentIdentity != null) {
            user_type = currentIdentity.user_type;
        } else {
            user_type = OriginUserType;
        }

        if (currentIdentity != null) {
            // The live-class entry is hidden when the identity's no_modules string contains "27".
            // Before any identity arrives, its visibility is left as it is.
            if (currentIdentity.no_modules.contains("27")) {
                mLl_online.setVisibility(View.GONE);
            } else {
                mLl_online.setVisibility(View.VISIBLE);
            }
        }
        if (user_type == 2) {//学生身份
            List<ModuleEntity> biglist = new ArrayList<>();
            List<ModuleEntity> extralist = new ArrayList<>();

            List<ModuleEntity> studentmodules = getStudentModuleList();
            // A non-empty wangke_pic URL replaces the live-entry image. Without it, the entry
            // keeps whatever it showed before.
            if (!StringFormatUtil.isStringEmpty(HomeModuleStudentEntity.getInstance().wangke_pic)) {//显示直播
                dislayLiveBanner(HomeModuleStudentEntity.getInstance().wangke_pic);
            }
            setModuleDotEntity(studentmodules);

            String bigModules = getStudentModuleString();
            String extraModules = getStudentExtraModuleString();

            // Builds the list in the order the ids appear in the string, not in module-list order.
            // Ids with no matching module are dropped, and a non-numeric token makes parseInt
            // throw NumberFormatException. For example, "11,3" over modules [3, 11] gives [11, 3].
            if (!StringFormatUtil.isStringEmpty(bigModules)) {   //小模块的筛选
                String[] ids = bigModules.split(",");
                for (int i = 0; i < ids.length; i++) {
                    for (ModuleEntity module : studentmodules) {
                        if (module.module_id == Integer.parseInt(ids[i])) {
                            biglist.add(module);
                        }
                    }
                }
            }

            if (!StringFormatUtil.isStringEmpty(extraModules)) {   //大模块的筛选
                String[] ids = extraModules.split(",");
                for (int i = 0; i < ids.length; i++) {
                    for (ModuleEntity module : studentmodules) {
                        if (module.module_id == Integer.parseInt(ids[i])) {
                            extralist.add(module);
                        }
                    }
                }
            }


            // Sets the identity on the extra adapter before its data, so the adapter has it when
            // the new items are bound.
            studentModuleAdapter.setData(biglist);
            studentExtraModuleAdapter.setCurrentIdentity(currentIdentity);
            studentExtraModuleAdapter.setData(extralist);

        } else {
            List<ModuleEntity> custom_modules = new ArrayList<>();
            List<ModuleEntity> modules = getModuleList();
            setModuleDotEntity(modules);
            String custom = getUserCustomModuleString();
            if (!StringFormatUtil.isStringEmpty(HomeModuleEntity.getInstance().wangke_pic)) {//显示直播
                dislayLiveBanner(HomeModuleEntity.getInstance().wangke_pic);
            }
            if (!StringFormatUtil.isStringEmpty(custom)) {   //模块的筛选
                String[] ids = custom.split(",");
                for (int i = 0; i < ids.length; i++) {
                    for (ModuleEntity module : modules) {
                        if (module.module_id == Integer.parseInt(ids[i])) {
                            custom_modules.add(module);
                        }
                    }
                }
                // If a custom order exists, only the listed modules are paged in that order;
                // otherwise the full module list is paged.
                setModulesPager(custom_modules);
            } else {
                setModulesPager(modules);
            }
        }
    }


    /**
     * Shows mLineDrawable while loading and after a failure, and swaps in the downloaded bitmap on
     * success. Cancellation leaves the view as it is.
     */
    private void dislayLiveBanner(String url) {
        ImageLoader.getInstance().displayImage(url, mIb_online, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {
                if (view instanceof ImageView) {
                    ((ImageView) view).setImageDrawable(mLineDrawable);
                }
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                if (view instanceof ImageView) {
                    ((ImageView) view).setImageDrawable(mLineDrawable);
                }
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                if (view instanceof ImageView) {
                    ((ImageView) view).setImageBitmap(bitmap);
                }
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });
    }

    /**
     * Splits modules into pages of 10 with pagerCount = size / 10 + 1. The last page always gets
     * an extra module_id 0 entry. For example, 23 modules give pages of 10, 10 and 3+1; 20 modules
     * give a third page holding only that extra entry.
     */
    private void setModulesPager(List<ModuleEntity> curr_modules) {
        int moduleCount = curr_modules.size();
        int pagerCount = moduleCount / 10 + 1;
        List<View> listview = new ArrayList<>();
        for (int i = 0; i < pagerCount; i++) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_home_modular_list, null);
            GridView home_module_list = (GridView) view.findViewById(R.id.home_module_gridview);
            // Each page gets its own adapter. Every adapter also receives the full module list and
            // the custom id string.
            HomeModuleAdapter moduleAdapter = new HomeModuleAdapter(getContext(), currentIdentity, pagerwidth, 0);
            home_module_list.setAdapter(moduleAdapter);
            if (i == pagerCount - 1) {
                List<ModuleEntity> modulesInpager = new ArrayList<>();
                modulesInpager.addAll(curr_modules.subList(i * 10, moduleCount));
                ModuleEntity module = new ModuleEntity();
                module.module_id = 0;
                modulesInpager.add(module);
                moduleAdapter.setData(modulesInpager, getModuleList(), getUserCustomModuleString());
            } else {
                List<ModuleEntity> modulesInpager = new ArrayList<>();
                modulesInpager.addAll(curr_modules.subList(i * 10, (i + 1) * 10));
                moduleAdapter.setData(modulesInpager, getModuleList(), getUserCustomModuleString());
            }
            listview.add(view);
        }
        // The pages are replaced together and the dots are rebuilt with the new count.
        modulePagerAdapter.setPagers(listview);
        initModulePagerPoint(pagerCount, home_module_viewpager);
    }

    /**
     * Full reload after an identity change. Type 2 loads undone work when has_course_test is 1,
     * otherwise only messages, then the first news page and the student modules. Other types load
     * module config and the combined message/news call. Red dots and banners reload for every
     * type, and the banner uses school 0 when there is no identity.
     */
    public void updateMsg() {
        if (currentIdentity.user_type == 2) {  //学生身份
            if (currentIdentity.has_course_test == 1) {
                getHomeUndo();
            } else {
                getHomeMsgOnly();
            }
            getMoreEduNews(1); //获取第一页教育资讯
            getHomeStudentModule();
        } else {
            getHomeModule();
            getHomeMsg();
        }
        getModuleSign();
        AdvertPageManager.updateData(eduHandler, getContext(), currentIdentity != null ? currentIdentity.school_id : 0);
    }

    /**
     * Light refresh for an unchanged identity. Unlike updateMsg, a student without course tests
     * gets the combined getHomeMsg. The banner is not refetched and the news adapter is only
     * redrawn.
     */
    private void onHomeFragmentResume() {
        getModuleSign();
        if (currentIdentity.user_type == 2) {
            if (currentIdentity.has_course_test == 1) {
                getHomeUndo();
            } else {
                getHomeMsg();
            }
            getHomeStudentModule();
        } else {
            getHomeMsg(); //身份一样刷新消息
            getHomeModule();
        }
        if (currentIdentity != null && currentIdentity.no_modules.contains("27")) {
            mLl_online.setVisibility(View.GONE);
        } else {
            mLl_online.setVisibility(View.VISIBLE);
        }

        eduNewsAdapter.notifyDataSetChanged();
    }

    //获取未完成作业
    private void getHomeUndo() {
        // Copies the result into a reused undoList. An empty list hides the panel; a non-empty one
        // shows the undone-work row and hides the message row, so only one row is ever visible. A
        // failed request hides the panel.
        HomeUndoneWorkEntity.getHomeUndoWork(getContext(), BaseData.getInstance(getContext()).uid, new HomeUndoneWorkEntity.onHomeUndoResultsListener() {
            @Override
            public void result(List<HomeUndoneWorkEntity> list, String description) {
                if (list != null) {
                    if (undoList == null) {
                        undoList = new ArrayList<>();
                    } else {
                        undoList.clear();
                    }
                    for (int i = 0; i < list.size(); i++) {
                        undoList.add(list.get(i));
                    }
                    if (undoList.size() == 0) {
                        homeNewMessagePanel.setVisibility(View.GONE);
                    } else {
                        home_undowork.setVisibility(View.VISIBLE);
                        newMsglayout.setVisibility(View.GONE);
                        homeNewMessagePanel.setVisibility(View.VISIBLE);
                        setUndoWork(); //设置未完成作业滚动公告
                    }
                } else {
                    homeNewMessagePanel.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Requests the kind-1 results and keeps only entries with a non-zero message_type_id. News
     * entries are dropped here because students load news through getMoreEduNews.
     */
    private void getHomeMsgOnly() {
        HomePageResult.getHomePageResults(getContext(), 1, BaseData.getInstance(getContext()).uid, currentIdentity, new HomePageResult.onHomePageResultsListener() {
            @Override
            public void result(List<HomePageResult> list, String description) {
                if (list != null) {
                    if (newMsgList == null) {
                        newMsgList = new ArrayList<>();
                    } else {
                        newMsgList.clear();
                    }
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).message_type_id != 0) //注意0 是资讯部分消息
                            newMsgList.add(list.get(i));
                    }
                    if (newMsgList.size() == 0) {
                        homeNewMessagePanel.setVisibility(View.GONE);
                    } else {
                        newMsglayout.setVisibility(View.VISIBLE);
                        home_undowork.setVisibility(View.GONE);
                        homeNewMessagePanel.setVisibility(View.VISIBLE);
                        setNewMsg();  //设置消息滚动公告
                    }

                } else {
                    homeNewMessagePanel.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Requests the kind-0 results, which carry both messages and news. Entries with
     * message_type_id 0 go to eduNews and the rest to newMsgList. On failure it hides the
     * messages, clears the counter and falls back to getMoreEduNews(1) for the news list.
     */
    private void getHomeMsg() {
        HomePageResult.getHomePageResults(getContext(), 0, BaseData.getInstance(getContext()).uid, currentIdentity, new HomePageResult.onHomePageResultsListener() {
            @Override
            public void result(List<HomePageResult> list, String description) {
                xRefreshView.stopRefresh();
                if (list != null) {
                    eduNewsLoading.setVisibility(View.GONE);
                    if (eduNews == null) {
                        eduNews = new ArrayList<>();
                    } else {
                        eduNews.clear();
                    }
                    if (newMsgList == null) {
                        newMsgList = new ArrayList<>();
                    } else {
                        newMsgList.clear();
                    }
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).message_type_id == 0) {
                            eduNews.add(list.get(i));
                        } else {
                            newMsgList.add(list.get(i));
                        }
                    }
                    if (newMsgList.size() == 0) {
                        homeNewMessagePanel.setVisibility(View.GONE);
                    } else {
                        newMsglayout.setVisibility(View.VISIBLE);
                        home_undowork.setVisibility(View.GONE);
                        homeNewMessagePanel.setVisibility(View.VISIBLE);
                        setNewMsg();
                    }
                    if (eduNews.size() == 0) {
                        noEduMsg.setVisibility(View.VISIBLE);
                        noEduMsg.setText("暂无数据");
                        eduNewsListView.setVisibility(View.GONE);
                        // With no news, load-more is disabled so the footer cannot request pages
                        // after an empty first result.
                        xRefreshView.setPullLoadEnable(false);  //关闭上拉加载功能
                    } else {
                        noEduMsg.setVisibility(View.GONE);
                        eduNewsListView.setVisibility(View.VISIBLE);
                        eduNewsAdapter.setInfoList(eduNews);
                        xRefreshView.setPullLoadEnable(true);  //打开上拉加载功能
                    }
                } else {
                    homeNewMessagePanel.setVisibility(View.GONE);
                    msgCount.setText("");
                    getMoreEduNews(1);
                }
            }
        });
    }

    //设置未完成作业滚动公告
    private void setUndoWork() {
        // The counter starts at "1/N" and follows the flipper: index 2 of 5 shows "3/5". An empty
        // list shows no counter.
        if (undoList.size() == 0) {
            undoCount.setText("");
        } else {
            undoCount.setText(1 + "/" + undoList.size());
        }
        undoFlipper.setUndoList(undoList);
        undoFlipper.setOnItemClickListener(new HomeNewMsgFlipper.OnItemClickListener() {
            @Override
            public void onItemClick(Object item) {
                HomeUndoneWorkEntity entity = (HomeUndoneWorkEntity) item;
                ActivityContactSchoolIntentData data = new ActivityContactSchoolIntentData();
                // entity.request is appended to the asset root, so the web plugin loads a page
                // bundled in the app.
                data.url = "file:///android_asset" + entity.request;
                data.title = entity.subject_name;
                PluginUtil.startPluginData(getContext(), "plugin_webview.apk", data);
            }
        });
        undoFlipper.setOnMsgChangeListener(new HomeNewMsgFlipper.OnMsgChangeListener() {
            @Override
            public void onMsgChange(int index) {
                if (undoList.size() == 0) {
                    undoCount.setText("");
                } else {
                    undoCount.setText((index + 1) + "/" + undoList.size());
                }

            }
        });

        // The flipper starts only after its list and both listeners are in place.
        undoFlipper.startHomeWork();
    }

    //消息公告
    private void setNewMsg() {
        // Same counter scheme as setUndoWork, applied to newMsgList.
        if (newMsgList.size() == 0) {
            msgCount.setText("");
        } else {
            msgCount.setText(1 + "/" + newMsgList.size());
        }
        msgFlipper.setMsgList(newMsgList);
        msgFlipper.setOnItemClickListener(new HomeNewMsgFlipper.OnItemClickListener() {
            @Override
            public void onItemClick(Object item) {
                HomePageResult entity = (HomePageResult) item;
                // Each handled message type is passed to SkipActivityUtil with its own fixed code;
                // clicks on any other type do nothing.
                switch (entity.message_type_id) {
                    case 2:
                        SkipActivityUtil.startModuleEntity(getContext(), -248, entity, currentIdentity);
                        break;
                    case 3:
                        SkipActivityUtil.startModuleEntity(getContext(), -247, entity, currentIdentity);
                        break;
                    case 4:
                        SkipActivityUtil.startModuleEntity(getContext(), -240, entity, currentIdentity);
                        break;
                    case 8:
                        SkipActivityUtil.startModuleEntity(getContext(), -239, entity, currentIdentity);
                        break;
                    case 26:
                        SkipActivityUtil.startModuleEntity(getContext(), -238, entity, currentIdentity);
                        break;
                    case 27:
                        SkipActivityUtil.startModuleEntity(getContext(), -237, entity, currentIdentity);
                        break;
                }
            }
        });

        msgFlipper.setOnMsgChangeListener(new HomeNewMsgFlipper.OnMsgChangeListener() {
            @Override
            public void onMsgChange(int index) {
                if (newMsgList.size() == 0) {
                    msgCount.setText("");
                } else {
                    msgCount.setText((index + 1) + "/" + newMsgList.size());
                }

            }
        });

        msgFlipper.start();
    }

    /**
     * The argument is used as a mode flag: 1 replaces the list, other values append. The cursor is
     * the original_id of the last loaded item, or 0 when nothing is loaded, and the school id is 0
     * without an identity.
     */
    private void getMoreEduNews(int page_size) {
        int first_original_id = 0;
        if (eduNews != null && eduNews.size() > 0) {
            first_original_id = eduNews.get(eduNews.size() - 1).original_id;
        }
        int school_id = 0;
        if (currentIdentity != null) {
            school_id = currentIdentity.school_id;
        }
        HomePageResult.getMoreEduNewsResults(getContext(), BaseData.getInstance(getContext()).uid, school_id,
                first_original_id, page_size, new HomePageResult.onHomePageResultsListener() {
                    @Override
                    public void result(List<HomePageResult> list, String description) {
                        // Ends the footer animation and hides the loading row on every reply,
                        // including failures.
                        xRefreshView.stopLoadMore();
                        eduNewsLoading.setVisibility(View.GONE);
                        if (list != null) {
                            if (eduNews == null) {
                                eduNews = new ArrayList<>();
                            }
                            if (page_size == 1) { //刷新
                                eduNews.clear();
                            }
                            eduNews.addAll(list);
                            if (eduNews.size() == 0) {
                                noEduMsg.setVisibility(View.VISIBLE);
                                noEduMsg.setText("暂无数据");
                                eduNewsListView.setVisibility(View.GONE);
                                xRefreshView.setPullLoadEnable(false);  //关闭上拉加载功能
                            } else {
                                noEduMsg.setVisibility(View.GONE);
                                eduNewsListView.setVisibility(View.VISIBLE);
                                eduNewsAdapter.setInfoList(eduNews);
                                xRefreshView.setPullLoadEnable(true);  //打开上拉加载功能

                                // Load-more stays on only while fewer than 10 items are loaded.
                                // For example, 7 items leave it enabled, while reaching 10 turns
                                // it off for good until a refresh resets the list.
                                if (eduNews.size() > 9) {  //取到10条刷新完毕
                                    xRefreshView.setPullLoadEnable(false);  //关闭上拉加载功能
                                } else {
                                    xRefreshView.setPullLoadEnable(true);  //打开上拉加载功能
                                }
                            }
                        } else {
                            // A failed request hides the list and disables load-more, even if
                            // items from an earlier page are still held in eduNews.
                            noEduMsg.setVisibility(View.VISIBLE);
                            noEduMsg.setText("获取失败");
                            eduNewsListView.setVisibility(View.GONE);
                            xRefreshView.setPullLoadEnable(false);  //关闭上拉加载功能
                        }
                    }
                });
    }

}
