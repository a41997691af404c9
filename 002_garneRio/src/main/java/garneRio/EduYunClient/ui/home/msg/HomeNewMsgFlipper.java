/*
 * Shows home messages as auto-scrolling pages that wrap around without end, and keeps an optional
 * external TextView showing the current position as "index/count". setMsgFlipper replaces the
 * shared message list, refreshes the adapter and restarts auto-scrolling only when there is more
 * than one message. The inner adapter reports a huge page count and maps each page position onto
 * the list with a modulo, reusing page views through a small cache. Every page change and every
 * data change recomputes the counter text with the same modulo. A tap on a page is passed to the
 * registered listener with the message bound to that page.
 */
package garneRio.EduYunClient.ui.home.msg;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import garneRio.EduYunClient.databinding.ItemHomeNewmsgBinding;
import garneRio.EduYunClient.plugin.plugin_growth.util.GrowthDateUtils;
import garneRio.EduYunClient.ui.home.AdvertPage.AutoScrollViewPager;
import garneRio.EduYunClient.view.indicator.IndicatorConverter;

/**
 * 站内信翻转控件
 */
public class HomeNewMsgFlipper extends AutoScrollViewPager {
    private MsgAdapter mAdapter;
    /**
     * Shared by the adapter, the counter and resume(). It is only cleared and refilled in place,
     * never replaced, so the adapter always reads the current contents.
     */
    private final List<HomePageResult> newMsgList = new ArrayList<>();
    private TextView mCount;
    private OnItemClickListener itemClickListener;

    public HomeNewMsgFlipper(Context context) {
        super(context);
        init();
    }

    public HomeNewMsgFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init(){
        mAdapter = new MsgAdapter();
        setAdapter(mAdapter);
        addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){
            @Override
            public void onPageSelected(int position) {
                updateIndex();
            }
        });
    }

    /**
     * Pauses first so no auto-scroll step runs while the list is being replaced. For a null or
     * empty input the list stays empty, the counter is blanked and scrolling stays stopped.
     */
    public void setMsgFlipper(List<HomePageResult> newMsgList){
        pause();
        this.newMsgList.clear();
        if(newMsgList == null || newMsgList.size() == 0){
            mAdapter.notifyDataSetChanged();
            updateIndex();
            return;
        }
        this.newMsgList.addAll(newMsgList);
        mAdapter.notifyDataSetChanged();
        updateIndex();
        resume();
    }

    public void setCountText(TextView textView){
        mCount = textView;
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        itemClickListener = listener;
    }

    /**
     * Ties a page view to the message it currently shows. mBean is rebound every time the view is
     * reused, so a click reports whatever was bound last, and a click does nothing while mBean is
     * null.
     */
    private class MsgHolder{
        private final ItemHomeNewmsgBinding binding;
        private HomePageResult mBean;
        private MsgHolder(ItemHomeNewmsgBinding binding){
            this.binding = binding;
            this.binding.getRoot().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(itemClickListener != null && mBean != null)
                        itemClickListener.onItemClick(mBean);
                }
            });
        }
    }

    private class MsgAdapter extends PagerAdapter implements IndicatorConverter{
        private final List<View> cacheView = new ArrayList<>();
        @Override
        public int getCount() {
            // With zero or one message there is a single page, so nothing can be swiped. Otherwise
            // Integer.MAX_VALUE pages let the pager keep moving forward, while instantiateItem
            // wraps each position back into the list.
            if(newMsgList.size() <= 1){
                return 1;
            }else{
                return Integer.MAX_VALUE;
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View itemView = getItemView(container);
            MsgHolder holder = (MsgHolder) itemView.getTag();
            int size = newMsgList.size();
            if(size == 0){
                holder.mBean = null;
            }else{
                // Example: with 3 messages, page 7 gives 7 % 3 = 1 and shows the second message.
                int cur = position % size;
                HomePageResult bean = newMsgList.get(cur);
                holder.mBean = bean;
                holder.binding.content.setText(bean.context);
                String time = GrowthDateUtils.getGrowthListDateString(getContext(), bean.send_time.getTime());
                holder.binding.time.setText(time);
                holder.binding.title.setText(bean.title);
            }
            container.addView(itemView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            container.removeView(view);
            saveItemView(view);
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE for every page makes notifyDataSetChanged discard and
            // rebuild all live pages, so they are rebound to the new list instead of keeping old
            // content.
            return POSITION_NONE; //刷新数据
        }

        /**
         * Reuses a view released by destroyItem when one is cached. A new view gets its MsgHolder
         * stored as the tag, which instantiateItem relies on when it casts getTag().
         */
        private View getItemView(ViewGroup container){
            if(cacheView.size() > 0){
                return cacheView.remove(0);
            }else{
                ItemHomeNewmsgBinding binding = ItemHomeNewmsgBinding.inflate(LayoutInflater.from(getContext()), container, false);
                MsgHolder holder = new MsgHolder(binding);
                binding.getRoot().setTag(holder);
                return binding.getRoot();
            }
        }

        private void saveItemView(View view){
            Object tag = view.getTag();
            if(tag instanceof MsgHolder){
                cacheView.add(view);
            }
        }

        @Override
        public int getIndicatorCount(int position) {
            // The indicator count is the number of messages, while the index is the raw pager
            // position passed through unchanged.
            return newMsgList.size();
        }

        @Override
        public int getIndicatorIndex(int position) {
            return position;
        }
    }

    private void updateIndex(){
        if(mCount == null) {
            return;
        }
        int count = newMsgList.size();
        if(count == 0){
            mCount.setText("");
        }else{
            // Uses the same wrapping as instantiateItem: page 7 with 3 messages shows "2/3".
            int index = getCurrentItem() % count + 1;
            mCount.setText(String.format(Locale.getDefault(), "%d/%d", index, count));
        }
    }

    public void resume(){
        //只有1个或者没有的时候，不滚动
        if(newMsgList != null && newMsgList.size() > 1){
            startAutoScroll();
        }
    }

    public void pause(){
        stopAutoScroll();
    }

    public interface OnItemClickListener{
        void onItemClick(HomePageResult bean);
    }
}
