/*
 * Builds a tabbed show browser with one tab and pager page for each function title, plus a final
 * "我的" page, and an underline view that slides under the selected tab. onCreate wires the views
 * and asks FuncTitle and ShowUtil for data. onFuncList and onFuncResult replace funcTitles and
 * call resetFuncTitles, which recycles the old tabs and fragments, rebuilds both lists and
 * requests the first page of every list. Results reach showResult and are routed by func_id to the
 * matching fragment, while ShowDBImpl change callbacks refresh fragments. onDestroy removes the
 * listeners that onCreate adds.
 */
package garneRio.plugin_show;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvadex.dynamicload.internal.DLIntent;
import com.support.bean.show.ShowDBImpl;
import com.support.layout.BasePluginTitleActivity;
import com.support.layout.UnDoubleClickListener;
import com.support.util.ScreenlUtil;
import com.support.util.ShareUtil;

import java.util.ArrayList;
import java.util.List;

import garneRio.plugin_show.data.FuncTitle;
import garneRio.plugin_show.fragment.FuncShowFragment;
import garneRio.plugin_show.fragment.MyShowFragment;
import garneRio.plugin_show.fragment.ShowFragment;
import garneRio.plugin_show.util.JumpUtil;
import garneRio.plugin_show.util.ShowUtil;

public class ShowActivity extends BasePluginTitleActivity implements ShowUtil.OnGetShowListener,ShowDBImpl.onShowChangeListener,FuncTitle.onFuncTitlesListener{
    public ShareUtil mShare;

    MPagerAdapter mAdapter;
    ViewPager mViewPager;
    LinearLayout tabLayout;
    LinearLayout funcLayout;
    View mTabView;
    float mTabSize;
    float mTabPadding;

    /**
     * Titles in tab order: title i owns tab i and fragments index i, and the "我的" page sits at
     * index size.
     */
    final List<FuncTitle> funcTitles=new ArrayList<>();
    /**
     * True only between onResume and onPause; showResult shows error messages only while it is
     * set.
     */
    private boolean bResume=false;
    /**
     * Tab TextViews taken out of tabLayout, reused by getTab before any new tab is created.
     */
    final List<TextView> caches=new ArrayList<>();
    /**
     * Pages from the previous layout, reused by getFragment before any new FuncShowFragment is
     * created.
     */
    final List<ShowFragment> fragmentCache=new ArrayList<>();
    /**
     * Pages served by MPagerAdapter in order; after resetFuncTitles the last entry is
     * myShowFragment.
     */
    final List<ShowFragment> fragments=new ArrayList<>();
    MyShowFragment myShowFragment;
    public RecyclerView.RecycledViewPool mRecyclePool;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show);
        mRecyclePool=new RecyclerView.RecycledViewPool();
        // Lets up to 100 recycled views of view type 0 be kept in this pool.
        mRecyclePool.setMaxRecycledViews(0,100);
        initView();
        // The loader stays up until onFuncList or onFuncResult receives a non-null list.
        showLoad();
        FuncTitle.getFuncTitles(that,this);
        ShowUtil.getShowList(that);
        ShowDBImpl.addOnShowChangeListener(this);
        ShowDBImpl.check(that);
        mShare= JumpUtil.getShareUtil(that);
        ShowUtil.addOnGetShowListener(this);
    }

    @Override
    public void onResume(){
        super.onResume();
        bResume=true;
        ShowUtil.updateShows(that);
    }

    @Override
    public void onPause(){
        bResume=false;
        super.onPause();
    }

    /**
     * Rebuilds tabs and pages from funcTitles. For example, with 3 titles on a 1080px-wide screen,
     * mTabSize is 1080/4 = 270 and mTabPadding is 67.5. The underline is then (int)(270-135+0.5) =
     * 135 wide, and under tab i it starts at i*270+67.5.
     */
    private void resetFuncTitles() {
        int index=mViewPager.getCurrentItem();
        int size=funcTitles.size();
        cacehTabs(tabLayout);
        // Every old page, the "我的" page included, is cached and reset. The "我的" page is added back
        // at the end in any case.
        fragmentCache.addAll(fragments);
        for(ShowFragment sf:fragmentCache){
            sf.resetData();
        }
        fragments.clear();
        // POSITION_NONE makes this notify drop the old pages while fragments is empty.
        if(mAdapter!=null){
            mAdapter.notifyDataSetChanged();
        }
        // With no titles the tab row is hidden, and mTabSize 0 turns off every underline move, so
        // the pager holds only the "我的" page.
        if(size==0){
            funcLayout.setVisibility(View.GONE);
            mTabSize =0;
        }else{
            funcLayout.setVisibility(View.VISIBLE);
            for(int i=0;i<size;++i){
                FuncTitle funcTitle=funcTitles.get(i);
                TextView tab=getTab();
                // The tag is the page index that the tab's click listener reads.
                tab.setTag(i);
                tab.setText(funcTitle.func_name);
                tabLayout.addView(tab);
                FuncShowFragment fragment=getFragment();
                fragment.setFunc_id(funcTitle.func_id);
                fragments.add(fragment);
            }
            // The extra last tab belongs to the "我的" page at index size.
            TextView tab=getTab();
            tab.setTag(size);
            tab.setText("我的");
            tabLayout.addView(tab);

            // Each tab gets an equal share of the screen width, counting the extra "我的" tab.
            mTabSize =ScreenlUtil.getScreenWidth(that)/(size+1f);
            mTabPadding=mTabSize/4f;
            // The underline leaves mTabPadding on each side of the tab width; -1 is MATCH_PARENT
            // height, and +0.5f rounds to the nearest pixel.
            RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams((int)(mTabSize-mTabPadding*2f+0.5f),-1);

            mTabView.setLayoutParams(lp);
        }
        fragments.add(myShowFragment);
        mAdapter.notifyDataSetChanged();
        // Keeps the previously shown page if it still exists, otherwise falls back to the first
        // page.
        if(index<0||index>=mAdapter.getCount()){
            index=0;
        }
        mViewPager.setCurrentItem(index);
        if(mTabSize >0){
            tabViewColor(index);
            tabViewPos(index);
        }
        // Asks for the first page (last id 0) of the "我的" list and of every title; showResult
        // stops the pull-to-refresh for these.
        ShowUtil.requestMyShowList(that,0L);
        for(FuncTitle funcTitle:funcTitles){
            ShowUtil.requestFuncShowList(that,funcTitle.func_id,0L);
        }
    }

    /**
     * Takes the oldest cached page. A cached page that is not a FuncShowFragment is dropped, and
     * the method recurses to the next one; a new page is created only when the cache is empty.
     */
    private FuncShowFragment getFragment() {
        FuncShowFragment result=null;
        if(fragmentCache.size()>0){
            ShowFragment fragment=fragmentCache.get(0);
            fragmentCache.remove(0);
            if(fragment instanceof FuncShowFragment){
                result= (FuncShowFragment) fragment;
            }else{
                result=getFragment();
            }
        }else{
            result=new FuncShowFragment(that);
            result.setShowActivity(this);
        }
        return result;
    }

    private void cacehTabs(LinearLayout layout){
        int count=layout.getChildCount();
        View view;
        for(int i=0;i<count;++i){
            view=layout.getChildAt(i);
            if(view instanceof TextView){
                caches.add((TextView)view);
            }
        }
        layout.removeAllViews();
    }

    /**
     * A reused tab keeps the styling and click listener set by newTab; only its tag and text
     * change.
     */
    private TextView getTab() {
        TextView view;
        if(caches.size()>0){
            view=caches.get(0);
            caches.remove(0);
        }else{
            view=newTab();
        }
        return view;
    }

    private TextView newTab(){
        TextView textView=new TextView(that);
        // A weight of 1 on every tab splits the row evenly, which matches the mTabSize width used
        // for the underline.
        textView.setLayoutParams(new LinearLayout.LayoutParams(-1,-1,1));
        textView.setTextColor(greyColor);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimensionPixelOffset(R.dimen.small_textsize));
        textView.setGravity(Gravity.CENTER);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Integer index= (Integer) v.getTag();
                // Ignores tabs without a tag and clicks on the tab already shown.
                if(index!=null&&index!=mViewPager.getCurrentItem()){
                    mViewPager.setCurrentItem(index,true);
                }
            }
        });
        return textView;
    }

    @Override
    public void onDestroy(){
        // Undoes the registrations made in onCreate, then clears the shared show lists in
        // ShowDBImpl and ShowUtil.
        ShowDBImpl.removeOnShowChangeListener(this);
        ShowUtil.removeOnGetShowListener(this);
        ShowDBImpl.clearShowList();
        ShowUtil.clearfuncComplete();
        super.onDestroy();
    }

    @Override
    public void showAll() {
        refresh();
    }

    @Override
    public void showFuncChange(int funcId) {
        // Only the first page whose func id matches is refreshed; the "我的" page has func id 0.
        for(ShowFragment fragment:fragments){
            if(funcId==fragment.getFunc_id()){
                fragment.refresh();
                break;
            }
        }
    }

    @Override
    public void showChange(long showId, String showKey) {
        refresh();
    }

    @Override
    public void showDelete(long showId, String showKey) {
        refresh();
    }

    private void refresh() {
        for(ShowFragment sf:fragments){
            sf.refresh();
        }
    }

    int greyColor;
    int orengeColor;
    private void initView(){
        Resources resources=getResources();
        greyColor=resources.getColor(R.color.common_text_grey_color);
        orengeColor=resources.getColor(R.color.app_common_color);
        funcLayout= (LinearLayout) that.findViewById(R.id.func_layout);
        tabLayout= (LinearLayout) that.findViewById(R.id.func_title_layout);
        mViewPager= (ViewPager) that.findViewById(R.id.func_viewpager);
        mTabView=that.findViewById(R.id.tab_flag_view);
        myShowFragment=new MyShowFragment(that);
        myShowFragment.setShowActivity(this);
        myShowFragment.setFunc_id(0);
        mAdapter=new MPagerAdapter();
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // drag is true from the start of a user drag until the pager goes idle or settles;
            // currentIndex is the page shown when the drag began.
            boolean drag=false;
            int currentIndex;
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if(mTabSize >0&&drag) {
                    // The underline follows the finger only while the scrolled position is within
                    // one page of where the drag began.
                    int p=(Math.abs(currentIndex-position));
                    if(p<=1) {
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTabView.getLayoutParams();
                        if(position>=currentIndex) {
                            // Both branches give the same left edge. For example, with mTabSize
                            // 270 and padding 67.5, dragging right from page 1 (position 1, offset
                            // 0.4) gives 270+67.5+108+0.5, that is 446. Dragging left from page 2
                            // (position 1, offset 0.4) gives 540+67.5-162+0.5, also 446.
                            lp.leftMargin = (int) (position *mTabSize + mTabPadding +mTabSize *positionOffset +0.5f);
                        }else{
                            lp.leftMargin = (int) (currentIndex *mTabSize + mTabPadding -mTabSize *(1-positionOffset) +0.5f);
                        }
                        mTabView.setLayoutParams(lp);
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {

                tabViewColor(position);
                // During a drag the underline already tracks onPageScrolled and snaps into place
                // when the drag ends.
                if(!drag){
                    tabViewPos(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // State 1 is SCROLL_STATE_DRAGGING.
                if(state==1){
                    if(!drag){
                        drag=true;
                        currentIndex=mViewPager.getCurrentItem();
                    }
                }else{
                    /**
                     * <code>SCROLL_STATE_IDLE</code> and <code>SCROLL_STATE_SETTLING</code>
                     */
                    if(drag){
                        drag=false;
                        tabViewPos(mViewPager.getCurrentItem());
                    }
                }
            }
        });
        that.findViewById(R.id.show_add).setOnClickListener(new UnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View view) {
                startPluginActivity(new DLIntent(getPackageName(), ShowPublishActivity.class));
            }
        });
    }

    /**
     * Casts every child to TextView, so tabLayout must hold only tabs.
     */
    private void tabViewColor(int index) {
        int size=tabLayout.getChildCount();
        for(int i=0;i<size;++i){
            TextView textView= (TextView) tabLayout.getChildAt(i);
            if(index==i){
                textView.setTextColor(orengeColor);
            }else{
                textView.setTextColor(greyColor);
            }
        }
    }

    private void tabViewPos(int index) {
        if(mTabSize >0) {
            RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams)mTabView.getLayoutParams();
            lp.leftMargin= (int) (index*mTabSize +mTabPadding+0.5f);
            mTabView.setLayoutParams(lp);
        }
    }

    /**
     * Each page object is the ShowFragment itself used as a View, so the view and its key are the
     * same object.
     */
    private class MPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view==o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // A page left attached when destroyed is never laid out again by the pager.
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE forces the pager to re-create every page on notifyDataSetChanged,
            // which resetFuncTitles needs after it swaps the fragments.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view=fragments.get(position);
            // A page must not be added twice.
            if(!containView(container,view)){
                container.addView(view);
            }
            return view;
        }

        boolean containView(ViewGroup viewGroup,View view){
            int count=viewGroup.getChildCount();
            if(count>0){
                for(int i=0;i<count;++i){
                    if(view==viewGroup.getChildAt(i)){
                        return true;
                    }
                }
            }
            return false;
        }
    }

    @Override
    public void initTitle() {
        setTitleMiddle(getResources().getString(R.string.show_name));
        setDefaultBack();
        ImageView imageView=new ImageView(that);
        imageView.setImageResource(R.drawable.screening);
        this.setTitleRight(imageView);
    }

    @Override
    public void onClickRight(){
        DLIntent intent = new DLIntent(getPackageName(), FilterActivity.class);
        // Request code 11 is handled in onActivityResult.
        startPluginActivityForResult(intent, 11);
    }

    @Override
    public void onActivityResult(int requestCode, int result, Intent data) {
        if (result == RESULT_OK) {
            switch (requestCode) {
                case 11: {
                    // Skips the last page ("我的") and reloads every title page. The visible page
                    // first tries startRefresh and falls back to startRequest if that returns
                    // false.
                    int size=fragments.size();
                    if(size>1){
                        size--;
                        int index=mViewPager.getCurrentItem();
                        ShowFragment fragment;
                        for(int i=0;i<size;++i){
                            fragment=fragments.get(i);
                            if(i==index){
                                if(!fragment.startRefresh()){
                                    fragment.startRequest();
                                }
                            }else{
                                fragment.startRequest();
                            }
                        }

                    }
                } break;
                default:
                    break;
            }
        }
    }

    @Override
    public void showResult(int func_id, long last_id, int size, String reason) {
        for(ShowFragment fragment:fragments){
            if(func_id!=fragment.getFunc_id()){
                continue;
            }
            if(last_id==0){
                fragment.stopRefresh();
            }
            if(TextUtils.isEmpty(reason)){
                fragment.loadComplete(size<10);
            }else{
                fragment.stopLoadMore();
            }
            break;
        }
        // The reason is shown only while resumed, and only if the visible page belongs to this
        // func_id.
        if(bResume&&!TextUtils.isEmpty(reason)){
            int index=mViewPager.getCurrentItem();
            if(index<fragments.size()) {
                ShowFragment sf = fragments.get(index);
                if(sf.getFunc_id()==func_id){
                    showMessage(reason);
                }
            }
        }
    }

    @Override
    public void onFuncList(List<FuncTitle> list) {
        if(list!=null){
            dismissLoad();
            funcTitles.clear();
            funcTitles.addAll(list);
        }
        resetFuncTitles();
    }

    @Override
    public void onFuncResult(List<FuncTitle> list) {
        if(list!=null){
            dismissLoad();
            boolean equals=true;
            if(list.size()==funcTitles.size()){
                int size=list.size();
                for(int i=0;i<size;++i){
                    if(!list.get(i).equals(funcTitles.get(i))){
                        equals=false;
                        break;
                    }
                }
            }else{
                equals=false;
            }
            if(!equals){
                funcTitles.clear();
                funcTitles.addAll(list);
                resetFuncTitles();
            }
        }
    }
}
