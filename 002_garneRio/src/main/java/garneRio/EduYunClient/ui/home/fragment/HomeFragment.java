/*
 * Builds the home screen for the current identity: a school header image, an auto-scrolling ad
 * banner, up to four top module buttons, a module grid, a flipper of new messages and an education
 * news list with pull-to-refresh and load-more. onCreateView registers this fragment with the
 * ModuleUtils singleton, inflates the binding, wires every widget in initView and then calls
 * updateFragment, which starts the ad, module and message requests for the identity. Results come
 * back through the listener callbacks, which drop anything for an identity other than mIdentity.
 * The news list, module lists and message list are owned by this fragment and shared with their
 * adapters, which read them directly.
 */
package garneRio.EduYunClient.ui.home.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;

import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

import garneRio.EduYunClient.EduYunClientApp;
import garneRio.EduYunClient.R;
import garneRio.EduYunClient.account.BaseData;
import garneRio.EduYunClient.account.IdentityBean;
import garneRio.EduYunClient.databinding.FragmentHomeBinding;
import garneRio.EduYunClient.databinding.ItemHomeEdunewsBinding;
import garneRio.EduYunClient.databinding.ViewHomeTopBtnBinding;
import garneRio.plugin_commonutils.CaptureActivity;
import garneRio.EduYunClient.plugin.plugin_growth.util.GrowthDateUtils;
import garneRio.EduYunClient.plugin.plugin_small_class.SmallClassActivity;
import garneRio.EduYunClient.support.impl.HostImpl;
import garneRio.EduYunClient.support.inf.OnNetRequestListListener;
import com.support.layout.UnDoubleClickListener;
import com.support.util.FileCacheForImage;
import com.support.util.ScreenlUtil;
import com.support.util.Utility;
import garneRio.EduYunClient.ui.base.BaseActivity;
import garneRio.EduYunClient.ui.base.BaseFragment;
import garneRio.EduYunClient.ui.common.CommonRefreshViewFooter;
import garneRio.EduYunClient.ui.common.MDefaultItemAnimator;
import garneRio.EduYunClient.ui.home.AdvertPage.AutoScrollViewPager;
import garneRio.EduYunClient.ui.home.adapter.ModuleAdapterUtils;
import garneRio.EduYunClient.ui.home.adapter.ModuleBaseAdapter;
import garneRio.EduYunClient.ui.home.adapter.ModulePagerAdapter;
import garneRio.EduYunClient.ui.home.adapter.ModuleStudentAdapter;
import garneRio.EduYunClient.ui.home.advert.AdverBean;
import garneRio.EduYunClient.ui.home.advert.AdvertAdapter;
import garneRio.EduYunClient.ui.home.advert.AdvertManager;
import garneRio.EduYunClient.ui.home.msg.HomeNewMsgFlipper;
import garneRio.EduYunClient.ui.home.msg.HomePageResult;
import garneRio.EduYunClient.ui.module.ModuleIconUtils;
import garneRio.EduYunClient.ui.module.ModuleUtils;
import garneRio.EduYunClient.ui.module.bean.ModuleBean;
import garneRio.EduYunClient.ui.module.bean.ModuleBigBean;
import garneRio.EduYunClient.ui.module.bean.ModuleConfigBean;
import garneRio.EduYunClient.util.RecyclerUtil;
import garneRio.EduYunClient.util.SkipActivityUtil;
import garneRio.EduYunClient.util.ToastSampleUtils;
import garneRio.EduYunClient.view.indicator.DotIndicatorView;

/**
 * Clicks on the title, the four top buttons, the scan button and the "more" news link are
 * registered with this fragment itself and are handled in onUnDoubleClick at the end of the class.
 */
public class HomeFragment extends BaseFragment implements ModuleUtils.onHomeModuleChangeListener, OnNetRequestListListener<AdverBean> {
    private FragmentHomeBinding mBinding;

    private XRefreshView xRefreshView; //下拉刷新
    /**
     * Starts at -1 so that the first changeIdentityType call with any other user type applies the
     * student panel visibility instead of being skipped as "same type".
     */
    private int mCurrentIdentityType = -1;
    /**
     * Identity currently shown; every module callback compares its identity against this field and
     * returns early on a mismatch, so late results for a previous identity cannot overwrite the
     * screen.
     */
    private IdentityBean mIdentity;
    private ModuleUtils mModuleUtils;
    //banner广告
    private AutoScrollViewPager mBannerPager;
    private AdvertAdapter bannerAdapter;

    //学生用的模块Recycle
    private ModuleBaseAdapter mModuleAdapter;
    /**
     * Handed to ModuleAdapterUtils.checkAdapter; it is final and only cleared and refilled in
     * onHomeModuleChange, never reassigned.
     */
    private final List<ModuleBean> homeModules = new ArrayList<>(); //当前身份主页模块

    private LinearLayout home_extra_module_student_layout; //学生模块面板
    private ModuleBaseAdapter mStudentModuleAdapter; //学生模块
    /**
     * Handed to the ModuleStudentAdapter constructor and refilled in place the same way as
     * homeModules.
     */
    private final List<ModuleBean> studentModules = new ArrayList<>(); //当前身份学生成长模块

    //其他身份用的模块ViewPager
    private View mPagerLayout;
    private ModulePagerAdapter mModulePagerAdapter;
    private ViewPager mModulePager;
    private DotIndicatorView mPagerDot;

    //模块消息列表flipper
    private HomeNewMsgFlipper msgFlipper; //显示新消息
    //教育新闻列表
    private RecyclerView eduNewsRecycler;
    /**
     * Receives every result whose message_type_id is not 0 and feeds the flipper.
     */
    private final List<HomePageResult> newMsgList = new ArrayList<>(); //最新新消息
    /**
     * Backing list of NewsAdapter, which reads size and items straight from it; getMoreEduNews
     * also uses its last element as the paging start point.
     */
    private final List<HomePageResult> eduNews = new ArrayList<>(); //教育新闻
    private TextView noEduMsg;
    private LinearLayout eduNewsLoading;
    private NewsAdapter newsAdapter;

    /**
     * In non-debug builds the button is hidden and nothing else is set up; in debug builds it is
     * shown with a fixed label and opens SmallClassActivity.
     */
    private void initTestButton(View rootView) {
        if (!EduYunClientApp.getInstance(rootView.getContext()).isDebug()) {
            mBinding.btnTest.setVisibility(View.GONE);
            return;
        }
        mBinding.btnTest.setText("2021-07-23 15:45");
        mBinding.btnTest.setVisibility(View.VISIBLE);
        mBinding.btnTest.setOnClickListener(new UnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                startActivity(new Intent(getActivity(), SmallClassActivity.class));
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: the binding must exist before initView, and initView must run before
        // updateFragment, because updateFragment writes into views and adapters that initView
        // creates and returns early while mBinding is null. The listener added here is removed in
        // onDestroy.
        mModuleUtils = ModuleUtils.getInstance(inflater.getContext());
        mModuleUtils.addOnHomeModuleChangeListener(this);
        mIdentity = BaseData.getInstance(inflater.getContext()).getIdentity();
        mBinding = FragmentHomeBinding.inflate(inflater, container, false);
        initView(mBinding.getRoot());
        updateFragment(mIdentity); //当前身份更新
        return mBinding.getRoot();
    }

    @Override
    public void onDestroy() {
        mModuleUtils.removeOnHomeModuleChangeListener(this);
        super.onDestroy();
    }

    @Override
    public void onIdentityChange(IdentityBean identityBean) {
        // The title is rechecked on every call, while the full reload only runs when there was no
        // previous identity or the new one is not equal to it.
        checkTitle(); //检查是否能切换身份
        IdentityBean oldUser = mIdentity;

        mIdentity = identityBean;
        if (oldUser == null || !oldUser.equals(identityBean)) {
            updateFragment(identityBean); //当前身份更新
        }
    }

    /**
     * Ignores calls before the view is created or without an identity. The steps start the ad,
     * cached module and message loads, then set the title, the student panel and the module
     * container, all for the same identity.
     */
    private void updateFragment(IdentityBean identityBean) {
        if (mBinding == null || identityBean == null) {
            return;
        }
        updateTopImage(identityBean.school_img); //更新顶部图片
        AdvertManager.getData(getContext(), identityBean, this); //加载广告
        mModuleUtils.getLocaleModules(identityBean, this, null); //加载本地身份下模块缓存
        String padName = identityBean.getHomeShowName();
        // An empty show name falls back to the app name with "测试" removed; a name longer than 8
        // characters is cut to its first 8 plus "...", so a 10-character name becomes 11
        // characters on screen.
        mBinding.textTitle.setText(TextUtils.isEmpty(padName) ? getString(R.string.my_app_name_str).replace("测试", "") : padName.length() > 8 ? padName.substring(0, 8) + "..." : padName);
        changeIdentityType(identityBean.user_type); //更新副面板
        updateModuleAdapter(identityBean); //更新模块界面
        updateMsg(identityBean); //更新新闻列表、消息列表
    }

    /**
     * The image view's tag holds the URL that is loaded or loading, so a repeated call with the
     * same URL returns without downloading again. An empty URL clears the tag and image and hides
     * both spacers.
     */
    private void updateTopImage(String school_img) {
        if (TextUtils.isEmpty(school_img)) {
            mBinding.imageTop.setTag(null);
            mBinding.imageTop.setImageDrawable(null);
            mBinding.topSpace.setVisibility(View.GONE);
            mBinding.topModuleSpace.setVisibility(View.GONE);
            mBinding.imageTop.setVisibility(View.INVISIBLE);
            return;
        }
        if (school_img.equals(mBinding.imageTop.getTag())) return;
        mBinding.imageTop.setTag(school_img);
        FileCacheForImage.DownloadImage(school_img, mBinding.imageTop, new FileCacheForImage.ImageCacheListener() {
            @Override
            public void onStarted(View view, String imageUrl) {
                mBinding.topSpace.setVisibility(View.GONE);
                mBinding.topModuleSpace.setVisibility(View.GONE);
                mBinding.imageTop.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onFailed(View view, String failUrl) {
                // Clearing the tag on failure lets the next call with the same URL try the
                // download again instead of returning at the tag check.
                mBinding.imageTop.setTag(null);
                mBinding.topSpace.setVisibility(View.GONE);
                mBinding.topModuleSpace.setVisibility(View.GONE);
                mBinding.imageTop.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onCompleted(View view, Bitmap bitmap, String url, String filePath) {
                mBinding.topSpace.setVisibility(View.VISIBLE);
                mBinding.topModuleSpace.setVisibility(View.VISIBLE);
                mBinding.imageTop.setVisibility(View.VISIBLE);
                mBinding.imageTop.setImageBitmap(bitmap);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Auto-scroll runs only while the fragment is resumed; onPause stops it. Module badge
        // counts are refreshed on each resume and come back through onHomeModuleMsgChange.
        if (mBannerPager != null) {
            mBannerPager.startAutoScroll();
        }
        if (mIdentity != null) {
            mModuleUtils.updateModuleMsg(mIdentity); //更新模块消息
        }
    }

    @Override
    public void onPause() {
        if (mBannerPager != null) {
            mBannerPager.stopAutoScroll();
        }
        super.onPause();
    }

    /**
     * Wires all static widgets once per view creation; data is filled in later by updateFragment
     * and the callbacks.
     */
    private void initView(View rootView) {
        initTestButton(rootView);
        Context context = rootView.getContext();
        Resources resources = context.getResources();
        //状态栏透明和间距处理
        if (Build.VERSION.SDK_INT >= 19) {
            // On API 19 and above the top layout is padded for a transparent status bar; topHeight
            // applies the same condition when it adds the status bar height.
            BaseActivity.setViewFitStatusBar(mBinding.layoutTop);
        }

        //顶部按钮
        ModuleIconUtils moduleIconUtils = ModuleIconUtils.getInstance(context);
        mBinding.topBtn1.getRoot().setOnClickListener(this);
        // The four top buttons get default icons and labels here, but no tag, so a click on them
        // does nothing until onHomeTopModuleChange stores a ModuleBigBean in each tag.
        mBinding.topBtn1.image.setImageDrawable(resources.getDrawable(moduleIconUtils.getTopModuleResId(18)));
        mBinding.topBtn1.text.setText(R.string.app_module_exam_result);

        mBinding.topBtn2.getRoot().setOnClickListener(this);
        mBinding.topBtn2.image.setImageDrawable(resources.getDrawable(moduleIconUtils.getTopModuleResId(56)));
        mBinding.topBtn2.text.setText(R.string.app_module_work_center);

        mBinding.topBtn3.getRoot().setOnClickListener(this);
        mBinding.topBtn3.image.setImageDrawable(resources.getDrawable(moduleIconUtils.getTopModuleResId(64)));
        mBinding.topBtn3.text.setText(R.string.app_module_error_book);

        mBinding.topBtn4.getRoot().setOnClickListener(this);
        mBinding.topBtn4.image.setImageDrawable(resources.getDrawable(moduleIconUtils.getTopModuleResId(-1)));
        mBinding.topBtn4.text.setText(R.string.app_module_puzzle_park);


        mBinding.textTitle.setOnClickListener(this);
        // Sets the title's arrow and enabled state before any identity change arrives.
        checkTitle();

        mBinding.scan.setOnClickListener(this);

        xRefreshView = mBinding.homeRf;
        xRefreshView.setMoveForHorizontal(true);
        xRefreshView.setPullRefreshEnable(true);
        xRefreshView.setPullLoadEnable(true);
        xRefreshView.setPinnedTime(2000); //刷新完成后停留的最短时间
        CommonRefreshViewFooter footer = new CommonRefreshViewFooter(context);
        xRefreshView.setCustomFooterView(footer);
        xRefreshView.setCustomHeaderView(HostImpl.getHostInterface(context).getRefreshViewHeader());
        // Pull-down reloads messages, modules and ads for the current identity; the message
        // callbacks call stopRefresh. Load-more is turned off during a refresh, and with no
        // identity the refresh stops at once since nothing can load.
        xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh() {
                xRefreshView.setPullLoadEnable(false);
                if (mIdentity != null) {
                    updateMsg(mIdentity);
                    mModuleUtils.requestModules(mIdentity, null); //请求最新模块
                    AdvertManager.updateData(HomeFragment.this.getContext(), mIdentity, HomeFragment.this);
                } else {
                    xRefreshView.stopRefresh();
                }
            }

            @Override
            public void onLoadMore() {
                // A page size other than 1 makes getMoreEduNews append after the last loaded item
                // instead of reloading, asking for three more.
                getMoreEduNews(3);
            }
        });

        initHomeBanner();
        initModuleRecycler(rootView);
        initNewMsg();
        initEduNews(rootView);
        // Posted so the height calculation runs after the first layout pass, when measured heights
        // exist.
        mBinding.topSpace.post(new Runnable() {
            @Override
            public void run() {
                topHeight();
            }
        });
    }

    /**
     * Waits, by reposting itself, until the header image has a measured height. It then overlaps
     * the top module row with the image by 40% of the row's height. Example: image 600 px, row 200
     * px gives overlap (int)(80 + 0.5) = 80, topSpace 600 - 80 = 520 and viewTop title height +
     * 80; with a 72 px status bar topSpace becomes 448 and viewTop gains 72.
     */
    private void topHeight() {
        int imageHeight = mBinding.imageTop.getMeasuredHeight();
        if (imageHeight > 0) {
            Resources resources = mBinding.layoutTop.getContext().getResources();
            int v = mBinding.topModule.getVisibility();
            if (v != View.VISIBLE) {
                // The row is made visible only while its measured height is read; its previous
                // visibility is put back right after.
                mBinding.topModule.setVisibility(View.VISIBLE);
            }
            //顶部模块与顶部图片重叠的高度，取顶部模块高度的40%
            int moduleHeight_H = (int) (mBinding.topModule.getMeasuredHeight() * 0.4F + 0.5F);
            if (v != mBinding.topModule.getVisibility()) {
                mBinding.topModule.setVisibility(v);
            }
            int dtScreenHeight = imageHeight - moduleHeight_H;
            int homeTop = resources.getDimensionPixelSize(R.dimen.default_title_height);
            int viewTopHeight = homeTop + moduleHeight_H;
            if (Build.VERSION.SDK_INT >= 19) {
                int statusBar = ScreenlUtil.getStatusBarHeight(mBinding.layoutTop.getContext());
                dtScreenHeight -= statusBar;
                viewTopHeight += statusBar;
            }
            // topSpace never gets shorter than the title bar height, even when the image is small
            // or the overlap is large.
            if (dtScreenHeight < homeTop) {
                dtScreenHeight = homeTop;
            }

            ViewGroup.LayoutParams lp = mBinding.topSpace.getLayoutParams();
            if (lp != null) {
                lp.height = dtScreenHeight;
                mBinding.topSpace.setLayoutParams(lp);
            }

            lp = mBinding.viewTop.getLayoutParams();
            if (lp != null) {
                lp.height = viewTopHeight;
                mBinding.viewTop.setLayoutParams(lp);
            }

            lp = mBinding.topModuleSpace.getLayoutParams();
            if (lp != null) {
                lp.height = moduleHeight_H;
                mBinding.topModuleSpace.setLayoutParams(lp);
            }

        } else {
            mBinding.imageTop.post(new Runnable() {
                @Override
                public void run() {
                    topHeight();
                }
            });
        }
    }

    /**
     * Guarded against a null binding because onIdentityChange can arrive before the view exists.
     * The title only acts as an identity switcher, with a down arrow, when more than one identity
     * is stored.
     */
    private void checkTitle() {
        if (mBinding == null) return;
        List<IdentityBean> list = BaseData.getInstance(mBinding.textTitle.getContext()).getIdentityList();
        if (list.size() > 1) {
            mBinding.textTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.home_icon_down, 0);
            mBinding.textTitle.setEnabled(true);
        } else {
            mBinding.textTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            mBinding.textTitle.setEnabled(false);
        }
    }

    private RecyclerView mModuleRecycler;
    /**
     * Item padding added once per row when updateModulePagerHeight sizes the pager.
     */
    private int mModuleTop;

    /**
     * Sets up both module containers: the recycler used for students and the pager with its dot
     * indicator used for other identities, plus the student panel grid. Without an activity it
     * returns before creating the student and pager adapters, which stay null; later code checks
     * for null before using them.
     */
    private void initModuleRecycler(View rootView) {
        mModuleRecycler = rootView.findViewById(R.id.home_module_recycler);
        mModuleRecycler.setNestedScrollingEnabled(false);
        RecyclerView.ItemAnimator itemAnimator = new MDefaultItemAnimator();
        // A zero removal duration makes removed module items disappear at once instead of
        // animating out.
        itemAnimator.setRemoveDuration(0); //删除动画时长设置为0
        mModuleRecycler.setItemAnimator(itemAnimator);
        Resources resources = rootView.getContext().getResources();
        mModuleTop = resources.getDimensionPixelOffset(R.dimen.home_module_item_padding);

        mPagerLayout = rootView.findViewById(R.id.home_module_viewpager_layout);
        mModulePager = rootView.findViewById(R.id.home_module_viewpager);
        mPagerDot = rootView.findViewById(R.id.home_module_indicator);
        mPagerDot.attachToViewPager(mModulePager);
        mPagerDot.setCenter(true);
        mPagerDot.setIndicatorSelectColor(resources.getColor(R.color.app_common_color));


        home_extra_module_student_layout = rootView.findViewById(R.id.home_student_modules_panel); //学生模块面板
        RecyclerView studentRecycler = home_extra_module_student_layout.findViewById(R.id.home_student_extra_module_recycler);
        studentRecycler.setNestedScrollingEnabled(false);
        studentRecycler.setItemAnimator(new MDefaultItemAnimator());
        FragmentActivity context = getActivity();
        if (context == null) return;
        mStudentModuleAdapter = new ModuleStudentAdapter(context, studentModules);
        studentRecycler.setAdapter(mStudentModuleAdapter);
        // The grid's column count comes from the student adapter so layout and adapter agree.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, mStudentModuleAdapter.getSpanCount());
        studentRecycler.setLayoutManager(gridLayoutManager);

        ModulePagerAdapter adapter = new ModulePagerAdapter(context);
        mModulePager.setAdapter(adapter);
        mModulePagerAdapter = adapter;
    }

    /**
     * Students get the recycler, with checkAdapter returning the adapter to keep in
     * mModuleAdapter; every other identity gets the pager layout, whose contents arrive later in
     * onHomeModuleChange.
     */
    private void updateModuleAdapter(IdentityBean identityBean) {
        FragmentActivity context = getActivity();
        if (context == null) return;
        if (identityBean.isStudent()) {
            mModuleRecycler.setVisibility(View.VISIBLE);
            mModuleAdapter = ModuleAdapterUtils.checkAdapter(context, identityBean, mModuleRecycler, mModuleAdapter, homeModules);
            mPagerLayout.setVisibility(View.GONE);
        } else {
            mModuleRecycler.setVisibility(View.GONE);
            mPagerLayout.setVisibility(View.VISIBLE);
        }
    }

    private void changeIdentityType(int identity_type) {
        // A repeat call with the same user type changes nothing; user type 2 shows the student
        // panel and any other type hides it.
        if (mCurrentIdentityType != identity_type) { //同身份下不做处理

            mCurrentIdentityType = identity_type;
            switch (identity_type) {
                case 2:
                    home_extra_module_student_layout.setVisibility(View.VISIBLE);
                    break;
                default:
                    home_extra_module_student_layout.setVisibility(View.GONE);
                    break;
            }
        }
    }

    private void initHomeBanner() {
        mBannerPager = mBinding.bannerViewpager;
        // The adapter also serves as the indicator's converter; its pages are filled later by
        // onNetRequestList.
        bannerAdapter = new AdvertAdapter(getActivity());
        mBannerPager.setAdapter(bannerAdapter);
        mBannerPager.setPageMargin(0);
        mBinding.bannerIndicator.attachToViewPager(mBannerPager);
        mBinding.bannerIndicator.setIndicatorConverter(bannerAdapter);
    }

    private void initNewMsg() {
        // The message panel stays hidden until getHomeMsg finds at least one message.
        mBinding.newMsg.getRoot().setVisibility(View.GONE);
        msgFlipper = mBinding.newMsg.homeNewmsgFlipper;
        msgFlipper.setCountText(mBinding.newMsg.homeNewmsgCount);
        msgFlipper.setOnItemClickListener(new HomeNewMsgFlipper.OnItemClickListener() {
            @Override
            public void onItemClick(HomePageResult entity) {
                FragmentActivity context = getActivity();
                if (context == null) return;
                // Each listed message type opens the home page module with its own code; a message
                // of any other type does nothing on click.
                switch (entity.message_type_id) {
                    case 27:
                        SkipActivityUtil.startModuleWithHomePage(context,mIdentity,-237,entity);
                        break;
                    case 26:
                        SkipActivityUtil.startModuleWithHomePage(context,mIdentity,-238,entity);
                        break;
                    case 8:
                        SkipActivityUtil.startModuleWithHomePage(context,mIdentity,-239,entity);
                        break;
                    case 4:
                        SkipActivityUtil.startModuleWithHomePage(context,mIdentity,-240, entity);
                        break;
                    case 3:
                        SkipActivityUtil.startModuleWithHomePage(context,mIdentity,-247, entity);
                        break;
                    case 2:
                        SkipActivityUtil.startModuleWithHomePage(context,mIdentity,-248,entity);
                        break;
                }
            }
        });
    }

    private void initEduNews(View rootView) {
        eduNewsRecycler = mBinding.newsRecycler;
        noEduMsg = rootView.findViewById(R.id.home_edunews_nomsg);
        eduNewsLoading = rootView.findViewById(R.id.home_edunews_loading);
        // The loading view is shown until the first news or message result comes back, success or
        // not, from getMoreEduNews; getHomeMsg only hides it on success.
        eduNewsLoading.setVisibility(View.VISIBLE);
        initGif((LinearLayout) rootView.findViewById(R.id.home_edunews_loading_layout));
        newsAdapter = new NewsAdapter(rootView.getContext());
        eduNewsRecycler.setAdapter(newsAdapter);
        eduNewsRecycler.setItemAnimator(new MDefaultItemAnimator());
        // NewsAdapter does not override the view type, so all its items use type 0, and up to ten
        // of their views are kept for reuse.
        eduNewsRecycler.getRecycledViewPool().setMaxRecycledViews(0, 10);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(rootView.getContext());
        eduNewsRecycler.setLayoutManager(layoutManager);
        eduNewsRecycler.setNestedScrollingEnabled(false);
        rootView.findViewById(R.id.home_edunews_more).setOnClickListener(this);
    }

    private void initGif(LinearLayout linearLayout) {
        GifImageView gifImageView = new GifImageView(getContext());
        gifImageView.setImageResource(R.drawable.bottomloading_small);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The GIF is inserted as the first child so it sits before any existing views in the
        // loading layout.
        linearLayout.addView(gifImageView, 0, layoutParams);
    }

    /**
     * Students only get the news list, reloaded from its first page; other identities get the
     * combined home results, which carry both news and messages.
     */
    public void updateMsg(IdentityBean identityBean) {
        if (identityBean == null) return;
        if (identityBean.isStudent()) {
            getMoreEduNews(1);
        } else {
            getHomeMsg();
        }
    }

    private void getHomeMsg() {
        if (mIdentity == null) return;
        // Both lists are rebuilt on every success: the adapter's count is read before clearing so
        // RecyclerUtil can notify from the old count to the new one. On a null result the flipper
        // is hidden and the news-only first page is requested instead.
        HomePageResult.getHomePageResults(getContext(), 0, mIdentity, new HomePageResult.onHomePageResultsListener() {
            @Override
            public void result(List<HomePageResult> results, String errorMessage) {
                xRefreshView.stopRefresh();
                if (results != null) {
                    eduNewsLoading.setVisibility(View.GONE);
                    int itemCount = newsAdapter.getItemCount();
                    eduNews.clear();
                    newMsgList.clear();
                    //message_type_id为0的是新闻，其余为消息
                    for (HomePageResult homePageResult : results) {
                        // message_type_id 0 marks news; every other value goes to the message
                        // flipper.
                        if (homePageResult.message_type_id == 0) {
                            eduNews.add(homePageResult);
                        } else {
                            newMsgList.add(homePageResult);
                        }
                    }
                    if (newMsgList.size() == 0) {
                        mBinding.newMsg.getRoot().setVisibility(View.GONE);
                    } else {
                        mBinding.newMsg.getRoot().setVisibility(View.VISIBLE);
                        msgFlipper.setMsgFlipper(newMsgList);
                    }
                    if (eduNews.size() == 0) {
                        noEduMsg.setVisibility(View.VISIBLE);
                        noEduMsg.setText(R.string.str_no_data);
                        eduNewsRecycler.setVisibility(View.GONE);
                        // With no news there is nothing to page after, so load-more is switched
                        // off; it is switched back on when news exists.
                        xRefreshView.setPullLoadEnable(false);
                    } else {
                        noEduMsg.setVisibility(View.GONE);
                        eduNewsRecycler.setVisibility(View.VISIBLE);
                        xRefreshView.setPullLoadEnable(true);
                    }
                    RecyclerUtil.notifyItemChanged(newsAdapter, itemCount, newsAdapter.getItemCount());
                } else {
                    mBinding.newMsg.getRoot().setVisibility(View.GONE);
                    getMoreEduNews(1);
                }
            }
        });
    }

    /**
     * page_size doubles as a mode: 1 means reload from the start with id 0 and clear the list in
     * the callback, any other value continues after the last loaded item's original_id. Example:
     * with 5 items loaded, onLoadMore passes 3, so id is eduNews.get(4).original_id and up to
     * three results are appended.
     */
    private void getMoreEduNews(int page_size) {
        if (mIdentity == null) return;
        //以最后一条新闻的id作为分页起点 (the first page starts from the newest)
        long id = 0;
        int oldSize = eduNews.size();
        if (oldSize > 0 && page_size != 1) {
            id = eduNews.get(oldSize - 1).original_id;
        }
        HomePageResult.getMoreEduNewsResults(getContext(), mIdentity, id, page_size, new HomePageResult.onHomePageResultsListener() {
            @Override
            public void result(List<HomePageResult> results, String errorMessage) {
                xRefreshView.stopRefresh();
                xRefreshView.stopLoadMore();
                // Both stops (a pupil's pull-down refresh ends here) and hiding the loading view happen
                // before the null check, so a failed request also ends the refreshing and loading state.
                eduNewsLoading.setVisibility(View.GONE);
                if (results != null) {
                    // The old count is taken before the list changes so the adapter can be told
                    // how many rows were replaced or added.
                    int itemCount = newsAdapter.getItemCount();
                    if (page_size == 1) {
                        eduNews.clear();
                    }
                    eduNews.addAll(results);
                    int size = eduNews.size();
                    if (size == 0) {
                        noEduMsg.setVisibility(View.VISIBLE);
                        noEduMsg.setText(R.string.str_no_data);
                        eduNewsRecycler.setVisibility(View.GONE);
                        xRefreshView.setPullLoadEnable(false);
                    } else {
                        noEduMsg.setVisibility(View.GONE);
                        eduNewsRecycler.setVisibility(View.VISIBLE);
                        xRefreshView.setPullLoadEnable(true);
                        // The net effect is that load-more stays available only while the list
                        // holds at most nine items: 8 items keep it on, 11 items turn it off.
                        xRefreshView.setPullLoadEnable(size <= 9);
                    }
                    RecyclerUtil.notifyItemChanged(newsAdapter, itemCount, newsAdapter.getItemCount());
                } else {
                    // On failure the list is hidden, the failure text shown and load-more
                    // disabled.
                    noEduMsg.setVisibility(View.VISIBLE);
                    noEduMsg.setText(R.string.tips_mark_get_fail);
                    eduNewsRecycler.setVisibility(View.GONE);
                    xRefreshView.setPullLoadEnable(false);
                }
            }
        });
    }

    @Override
    public void onHomeModuleIndexUpdate(IdentityBean identityBean, ModuleConfigBean homeModuleConfig) {
    }


    @Override
    public void onHomeTopModuleChange(IdentityBean identityBean, List<ModuleBigBean> mHomeTopModules) {
        // Top modules for another identity are ignored. An empty or null list hides the whole row.
        if (!identityBean.equals(mIdentity)) {
            return;
        }
        if (mHomeTopModules == null || mHomeTopModules.size() == 0) {
            mBinding.topModule.setVisibility(View.GONE);
            return;
        } else {
            mBinding.topModule.setVisibility(View.VISIBLE);
            int moduleNum = mHomeTopModules.size();

            Context context = mBinding.topModule.getContext();
            ModuleIconUtils moduleIconUtils = ModuleIconUtils.getInstance(context);
            // The four fixed buttons take the first four modules in order; buttons past the list
            // size are hidden, so two modules show buttons 1 and 2, and entries beyond the fourth
            // are never shown.
            for (int i = 0; i < 4; i++) {
                ViewHomeTopBtnBinding binding = null;
                switch (i) {
                    case 0:
                        binding = mBinding.topBtn1;
                        break;
                    case 1:
                        binding = mBinding.topBtn2;
                        break;
                    case 2:
                        binding = mBinding.topBtn3;
                        break;
                    case 3:
                        binding = mBinding.topBtn4;
                        break;
                }
                if (i < moduleNum) {
                    binding.getRoot().setVisibility(View.VISIBLE);
                    ModuleBigBean bigBean = mHomeTopModules.get(i);
                    binding.text.setText(bigBean.module_name);
                    // The bean is stored as the tag so the click handler and updateTopModuleMsg
                    // can find which module the button stands for.
                    binding.getRoot().setTag(bigBean);
                    Drawable drawable = context.getResources().getDrawable(moduleIconUtils.getTopModuleResId(bigBean.module_id));
                    ModuleUtils.setModuleImage(binding.image, bigBean, drawable);
                } else {
                    binding.getRoot().setVisibility(View.GONE);
                }
            }

        }
    }

    @Override
    public void onHomeModuleChange(IdentityBean identityBean, List<ModuleBean> useModules, List<ModuleBean> homeModules, List<ModuleBean> studentModules, List<ModuleBean> otherModules) {
        // Ignores other identities. For students the module lists are cleared and refilled in
        // place; for other identities the pager adapter receives the home modules and the
        // indicator and pager height are recalculated.
        if (!identityBean.equals(mIdentity)) {
            return;
        }
        //Initial/update data
        if (identityBean.isStudent()) {
            int oldStuSize = -1;
            // -1 marks an adapter that does not exist yet; in that case no change notification is
            // sent, since the adapter will read the refilled list when created.
            int oldSize = mModuleAdapter != null ? mModuleAdapter.getItemCount() : -1;
            this.homeModules.clear();
            if (identityBean.isStudent()) {
                oldStuSize = mStudentModuleAdapter != null ? mStudentModuleAdapter.getItemCount() : -1;
                this.studentModules.clear();
                if (homeModules != null) {
                    this.homeModules.addAll(homeModules);
                }
                if (studentModules != null) {
                    this.studentModules.addAll(studentModules);
                }
            } else {
                if (homeModules != null) {
                    this.homeModules.addAll(homeModules);
                }
            }
            if (oldSize >= 0) {
                // Badge state is refreshed before the change notification so rebound rows show
                // current counts.
                mModuleAdapter.updateModuleMsg(identityBean, false);
                RecyclerUtil.notifyItemChanged(mModuleAdapter, oldSize, mModuleAdapter.getItemCount());
            }


            if (oldStuSize >= 0) {
                mStudentModuleAdapter.updateModuleMsg(identityBean, false);
                RecyclerUtil.notifyItemChanged(mStudentModuleAdapter, oldStuSize, mStudentModuleAdapter.getItemCount());
            }
        } else {
            if (mModulePagerAdapter != null) {
                mModulePagerAdapter.updateModules(homeModules);
                updateModulePagerLayout();
            }
        }
    }


    @Override
    public void onHomeModuleMsgChange(IdentityBean identityBean) {
        if (!identityBean.equals(mIdentity)) {
            return;
        }
        //Update Recycle item msg if necessary
        if (mModuleAdapter != null) {
            mModuleAdapter.updateModuleMsg(identityBean);
        }
        if (mStudentModuleAdapter != null) {
            mStudentModuleAdapter.updateModuleMsg(identityBean);
        }
        //Update pagerView item msg if necessary
        ModulePagerAdapter.updateModuleMsg(identityBean, mModulePager);

        // The array maps module_id to a message count for this identity; updateTopModuleMsg reads
        // it for each top button.
        SparseIntArray sparseIntArray = ModuleUtils.getInstance(getActivity()).getIdentityModuleMsg(identityBean);

        updateTopModuleMsg(sparseIntArray, mBinding.topBtn1);
        updateTopModuleMsg(sparseIntArray ,mBinding.topBtn2);
        updateTopModuleMsg(sparseIntArray ,mBinding.topBtn3);
        updateTopModuleMsg(sparseIntArray ,mBinding.topBtn4);
    }

    /**
     * Hidden buttons are left alone. A button shows its badge only when it has a module tag and
     * that module's count is above 0; a missing key counts as 0, and untagged default buttons
     * always get an invisible badge.
     */
    private void updateTopModuleMsg(SparseIntArray sparseIntArray ,ViewHomeTopBtnBinding binding) {
        if (binding.getRoot().getVisibility() != View.VISIBLE) {
            return;
        }
        ModuleBigBean tag = (ModuleBigBean) binding.getRoot().getTag();
        if (tag != null && sparseIntArray.get(tag.module_id, 0) > 0) {
            binding.msg.setVisibility(View.VISIBLE);
        } else {
            binding.msg.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The dot indicator is hidden for zero or one page, since there is nothing to page between.
     */
    private void updateModulePagerLayout() {
        ModulePagerAdapter adapter = mModulePagerAdapter;
        if (adapter == null) return;
        int size = adapter.getCount();
        mPagerDot.setVisibility(size <= 1 ? View.GONE : View.VISIBLE);
        postUpdateModulePagerHeight();
    }

    /**
     * Posting defers the height update until after the pending layout pass.
     */
    private void postUpdateModulePagerHeight() {
        mModulePager.post(new Runnable() {
            @Override
            public void run() {
                updateModulePagerHeight();
            }
        });
    }

    /**
     * Keeps reposting itself until the pager has layout params, a module child view is found and
     * that child has a measured height above 0. Height is child height plus mModuleTop, doubled
     * for two rows: 180 + 12 = 192, or 384 with two rows.
     */
    private void updateModulePagerHeight() {
        ViewGroup.LayoutParams layoutParams = mModulePager.getLayoutParams();
        if (layoutParams == null) {
            postUpdateModulePagerHeight();
            return;
        }

        View child = ModulePagerAdapter.getModuleChildView(mModulePager);
        if (child == null) {
            postUpdateModulePagerHeight();
            return;
        }
        int height = child.getMeasuredHeight();
        if (height <= 0) {
            postUpdateModulePagerHeight();
            return;
        }

        height += mModuleTop;
        if (mModulePagerAdapter.isTwoRow()) {
            height *= 2;
        }
        layoutParams.height = height;
        mModulePager.setLayoutParams(layoutParams);
    }

    @Override
    public void onNetRequestList(List<AdverBean> data, int state, String errorMsg) {
        // A null ad list leaves the current banner as it is; new data replaces the pages and
        // restarts auto-scroll.
        if (data != null && bannerAdapter != null) {
            bannerAdapter.updateBanner(data);
            mBannerPager.startAutoScroll();
        }
    }

    @Override
    public void onUnDoubleClick(View v) {
        // Each case returns, so only one action runs per click. Top buttons act only when their
        // tag holds a module bean, and scan first checks that the device reports a camera.
        switch (v.getId()) {
            case R.id.text_title:
                HostImpl.getHostInterface(v.getContext()).switchIdentity();
                return;
            case R.id.top_btn_1:
            case R.id.top_btn_2:
            case R.id.top_btn_3:
            case R.id.top_btn_4:
                FragmentActivity activity = getActivity();
                if (activity == null) {
                    return;
                }
                ModuleBigBean bigBean = (ModuleBigBean) v.getTag();
                if(bigBean != null) {
                    ModuleBean.handlerClickModule(activity, bigBean);
                }
                return;
            case R.id.scan:
                if (Utility.getCameraNum() == 0) {//没有获取到摄像头
                    ToastSampleUtils.toastDeviceNotSupportFunction(getActivity());
                } else {
                    startActivity(new Intent(getActivity(), CaptureActivity.class));
                }
                return;
            case R.id.home_edunews_more:
                SkipActivityUtil.startModule(getActivity(), mIdentity.user_type, 15);
        }
    }


    /**
     * Reads eduNews directly, so its count and rows always follow the fragment's list; callers
     * must notify it after changing the list. The placeholder drawable is loaded once per adapter.
     */
    private class NewsAdapter extends RecyclerView.Adapter<NewsHolder> {
        private final Drawable drawable;

        private NewsAdapter(Context context) {
            drawable = context.getResources().getDrawable(R.drawable.home_new_pic);
        }

        @Override
        public NewsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new NewsHolder(ItemHomeEdunewsBinding.inflate(getLayoutInflater(), parent, false));
        }

        @Override
        public void onBindViewHolder(final NewsHolder holder, int position) {
            // The entity is kept on the holder so its click handler can open and update the same
            // item that is bound.
            HomePageResult entity = eduNews.get(position);
            holder.entity = entity;
            holder.mBinding.title.setText(entity.title);
            Context context = holder.mBinding.title.getContext();
            holder.mBinding.count.setText(context.getString(R.string.read_person_with_count, entity.browse_count));
            // Items without a send time show an empty time instead of a formatted date.
            if (entity.send_time == null) {
                holder.mBinding.time.setText("");
            } else {
                holder.mBinding.time.setText(GrowthDateUtils.getGrowthListDateString(context, entity.send_time.getTime()));
            }
            String imgUrl = null;
            // Only the first image's thumbnail is shown; with no image or an empty URL the image
            // area is hidden and the image tag cleared.
            if (entity.imgs != null && !entity.imgs.isEmpty()) {
                imgUrl = entity.imgs.get(0).thumbnail_img;
            }
            if (TextUtils.isEmpty(imgUrl)) {
                holder.mBinding.imgLayout.setVisibility(View.GONE);
                holder.mBinding.img.setTag(null);
            } else {
                holder.mBinding.imgLayout.setVisibility(View.VISIBLE);
                FileCacheForImage.setImageUrl(holder.mBinding.img, imgUrl, drawable);
            }
        }

        @Override
        public int getItemCount() {
            return eduNews.size();
        }

        @Override
        public long getItemId(int position) {
            // Item ids are positions.
            return position;
        }
    }

    /**
     * The click handler is attached once per holder and reads whichever entity was bound last, so
     * a recycled holder opens its current item.
     */
    private class NewsHolder extends RecyclerView.ViewHolder {
        private final ItemHomeEdunewsBinding mBinding;
        private HomePageResult entity;

        private NewsHolder(ItemHomeEdunewsBinding binding) {
            super(binding.getRoot());
            mBinding = binding;
            binding.getRoot().setOnClickListener(new UnDoubleClickListener() {
                @Override
                public void onUnDoubleClick(View v) {
                    Activity context = getActivity();
                    if (entity == null || context == null) {
                        return;
                    }
                    // The count is raised in memory on the entity, which is the same object held
                    // in eduNews, so a rebind shows the raised number until the list is reloaded.
                    entity.browse_count++; //本地增加浏览量
                    mBinding.count.setText(context.getString(R.string.read_person_with_count, entity.browse_count));
                    SkipActivityUtil.startModuleWithHomePage(context, -249, entity);
                }
            });
        }
    }
}
