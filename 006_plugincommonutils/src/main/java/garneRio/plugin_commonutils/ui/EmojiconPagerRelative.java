/*
 * Builds a paged emoji picker panel: a vertical layout holding a ViewPager of 7-column emoji
 * grids, one grid per page, with a row of dots beneath it marking the current page.
 * initEmoJiconPagerRelative is the entry point. It fetches the plugin package resources and then
 * has InitMainView build the grids, the dots and the pager, in that order. The page listener keeps
 * the shared field current up to date, and the click listener reads it to find the adapter of the
 * tapped grid. Tapping an emoji appends its face span to the EditText, and tapping the delete icon
 * removes the character or bracketed code before the cursor.
 */
package garneRio.plugin_commonutils.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.talvadex.dynamicload.internal.DLPluginManager;
import com.support.inf.CommonUtils_Interface;
import com.support.ui.emoj.EmojiEntity;
import com.support.ui.emoj.FaceViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import garneRio.plugin_commonutils.CommonUtils_FaceConversionUtil;
import garneRio.plugin_commonutils.R;
import garneRio.plugin_commonutils.utils.DisplayUtils;

public class EmojiconPagerRelative implements CommonUtils_Interface.initEmoJiconPagerRelative {
    private Context context;
    public EditText EditText;
    /**
     * One inner list per pager page; InitMainView overwrites the argument stored here with the
     * shared list from CommonUtils_FaceConversionUtil.
     */
    private List<List<EmojiEntity>> emojis;

    private View mMainView;
    /**
     * Index of the visible page, kept in step by the page listener; the click listener reads it to
     * pick an adapter, so it must match the page whose grid was tapped.
     */
    private int current = 0;
    private ViewPager viewPager;

    private LinearLayout emojiLayout;

    /**
     * pageViews, pointViews and faceAdapters share indexes: entry i of each belongs to page i.
     */
    private ArrayList<View> pageViews;
    private ArrayList<ImageView> pointViews;
    private LinearLayout layout_point;
    private View view;
    private List<BaseAdapter> faceAdapters;


    private LinearLayout MainViewLayout;

    /**
     * Resources of the plugin package from DLPluginManager; every R.drawable lookup in this class
     * goes through it, so it is set before InitMainView runs.
     */
    private Resources res;

    public LinearLayout initEmoJiconPagerRelative(Context context, EditText EditText, List<List<EmojiEntity>> emojis) {
        this.context = context;
        this.EditText = EditText;
        this.emojis = emojis;
        res = DLPluginManager.getInstance(context).getPackage("garneRio.plugin_commonutils").resources;
        InitMainView();
        return MainViewLayout;
    }

    /**
     * 加载viewpager
     */
    private void initData() {
        // Needs pageViews from initView; the pager is 140dp tall and starts on page 0, matching
        // the first dot that initPoint highlights.
        viewPager = new ViewPager(context);
        LinearLayout.LayoutParams mViewPagerLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(context, 140));
        viewPager.setLayoutParams(mViewPagerLayoutParams);
        viewPager.setAdapter(new FaceViewPagerAdapter(pageViews));
        viewPager.setCurrentItem(0);
        current = 0;
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            // Records the selected page in current and moves the highlight dot to it.
            public void onPageSelected(int position) {
                current = position;
                draw_Point(position);
            }

            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            public void onPageScrollStateChanged(int arg0) {

            }
        });

    }


    /**
     * Builds one dot per page, so pageViews must already be filled; the margins and the 8x8 size
     * are raw pixels, not dp. Dot 0 starts with the highlighted drawable d2 and the rest with d1.
     */
    private void initPoint() {
        layout_point = new LinearLayout(context);
        LinearLayout.LayoutParams mLayout_pointLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(context, 20));

        layout_point.setLayoutParams(mLayout_pointLayoutParams);

        layout_point.setGravity(Gravity.CENTER);
        layout_point.setOrientation(LinearLayout.HORIZONTAL);

        pointViews = new ArrayList<ImageView>();
        ImageView imageView;
        for (int i = 0; i < pageViews.size(); i++) {
            imageView = new ImageView(context);

            imageView.setBackgroundDrawable(res.getDrawable(R.drawable.d1));

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            layoutParams.leftMargin = 10;
            layoutParams.rightMargin = 10;
            layoutParams.width = 8;
            layoutParams.height = 8;
            layout_point.addView(imageView, layoutParams);
            if (i == 0) {
                imageView.setBackgroundDrawable(res.getDrawable(R.drawable.d2));

            }
            pointViews.add(imageView);

        }
    }

    /**
     * 绘制小点
     */
    public void draw_Point(int index) {
        // Only the dot at index gets d2 and every other dot is reset to d1; an index outside
        // 0..size-1 leaves all dots on d1.
        for (int i = 0; i < pointViews.size(); i++) {
            if (index == i) {
                pointViews.get(i).setBackgroundDrawable(res.getDrawable(R.drawable.d2));
            } else {
                pointViews.get(i).setBackgroundDrawable(res.getDrawable(R.drawable.d1));
            }
        }

    }

    /**
     * 每个页面的view数据
     */
    private void initView() {
        // Creates one GridView and one FaceAdapter per inner list of emojis, so an empty emojis
        // list yields no pages and no dots. The grid height is fixed in pixels, unlike the
        // dp-based pager height.
        pageViews = new ArrayList<View>();
        pageViews.clear();
        faceAdapters = new ArrayList<>();
        for (int i = 0; i < emojis.size(); i++) {

            GridView view = new GridView(context);
            // Adapters are stored in page order so that the click listener can reach the one at
            // current.
            FaceAdapter adapter = new FaceAdapter(context
                    .getApplicationContext(), emojis.get(i));
            view.setAdapter(adapter);
            faceAdapters.add(adapter);
            view.setOnItemClickListener(mOnItemClickListener);
            view.setNumColumns(7);
            view.setHorizontalSpacing(1);
            view.setVerticalSpacing(1);
            view.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            view.setCacheColorHint(0);
            view.setPadding(5, 0, 5, 0);
            view.setSelector(new ColorDrawable(Color.TRANSPARENT));
            view.setLayoutParams(new RelativeLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    687));
            view.setGravity(Gravity.CENTER);
            pageViews.add(view);
        }

    }

    /**
     * Shared by all page grids; it resolves the tapped item through the adapter at current rather
     * than through parent.
     */
    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            EmojiEntity emoji = (EmojiEntity) faceAdapters.get(current).getItem(position);

            // The delete icon removes text before the cursor. For example, with text "ab[smile]"
            // and the cursor at 9, the char before is "]", lastIndexOf("[", 8) gives 2 and
            // indexOf("]", 2) is 8, so range 2..9 is deleted, leaving "ab". A cursor at 0, or -1
            // when there is none, deletes nothing.
            if (emoji.getId() == R.drawable.face_del_icon) {
                int selection = EditText.getSelectionStart();
                String text = EditText.getText().toString();
                if (selection > 0) {
                    String text2 = text.substring(selection - 1, selection);
                    if ("]".equals(text2)) {
                        // delete the whole "[...]" face code before the cursor
                        int start = text.lastIndexOf("[", selection - 1);
                        int end = selection;
                        // If there is no "[" before the "]", or another "]" lies between them, the
                        // code falls through to deleting the single "]".
                        if (start >= 0 && text.indexOf("]", start) == selection - 1) {
                            EditText.getText().delete(start, end);
                            return;
                        }
                    }
                    EditText.getText().delete(selection - 1, selection);
                }
            }
            // Any entry with a non-empty character is turned into a face span by addFace and
            // appended at the end of the text, not at the cursor; blank filler entries add
            // nothing.
            if (!TextUtils.isEmpty(emoji.getCharacter())) {
                SpannableString ss = CommonUtils_FaceConversionUtil.getInstace().addFace(context, emoji.getId(),
                        emoji.getCharacter(), EditText);
                EditText.append(ss);
            }
        }
    };

    /**
     * Retargets the click listener, which reads this field on every tap.
     */
    public void setEditText(EditText EditText) {
        this.EditText = EditText;
    }

    /**
     * mMainView is the layout returned by initEmoJiconPagerRelative, so that must have run first;
     * GONE also frees the space the panel took.
     */
    public void setTypeViewVisible(boolean isVisible) {
        if (isVisible) {
            mMainView.setVisibility(View.VISIBLE);
        } else {
            mMainView.setVisibility(View.GONE);
        }
    }

    /**
     * emojiLayout is that same root layout, so this replaces the background color set in
     * InitMainView.
     */
    public void setLayoutBackGround(int resId) {
        emojiLayout.setBackgroundResource(resId);
    }

    private void InitMainView() {
        // Replaces the emojis passed to initEmoJiconPagerRelative with the shared list.
        emojis = CommonUtils_FaceConversionUtil.getInstace().emojiLists;
        MainViewLayout = new LinearLayout(context);
        LinearLayout.LayoutParams MainViewLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        MainViewLayoutParams.setMargins(0, DisplayUtils.dip2px(context, 10), 0, 0);
        MainViewLayout.setLayoutParams(MainViewLayoutParams);
        MainViewLayout.setOrientation(LinearLayout.VERTICAL);
        MainViewLayout.setBackgroundColor(Color.parseColor("#ffefeff4"));
        MainViewLayout.setGravity(Gravity.CENTER);
        // Both aliases point at the root layout used by setTypeViewVisible and
        // setLayoutBackGround.
        mMainView = MainViewLayout;
        emojiLayout = MainViewLayout;

        // Order matters: initPoint and initData both read pageViews, which initView fills.
        initView();     //初始化每个表情所在的gridview
        initPoint();    //初始化小点集合
        initData();    //初始化viewpager

        // Adds the pager first, then the dot row beneath it in the vertical layout.
        MainViewLayout.addView(viewPager);
        MainViewLayout.addView(layout_point);

    }

}
