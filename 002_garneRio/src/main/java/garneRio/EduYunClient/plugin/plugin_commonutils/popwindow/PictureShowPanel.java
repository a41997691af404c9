/*
 * A full-screen popup that pages through image URLs and can delete the current one. show() keeps
 * the caller's list, installs a new PagerAdapter over it, jumps to the given index and displays
 * the popup. The delete button removes the item from that same list, refreshes the pager and the
 * "current/total" label, closes the popup when nothing is left, and reports the removed position
 * and URL. The list is held by reference, so the caller's list shrinks with each deletion.
 */
package garneRio.EduYunClient.plugin.plugin_commonutils.popwindow;

import android.app.Activity;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.support.util.FileCacheForImage;

import java.util.List;

/**
 * 全屏查看网页上的图片，可删除当前这张：删除后告诉页面删的是第几张。
 */
public class PictureShowPanel extends PopupWindow {

    /**
     * Called after the removal and after any dismiss, with the position the image had before it
     * was removed.
     */
    public interface onDataChangeListener {
        /** which：删除的图片序号；url：那张图片。 */
        void dataChange(int which, String url);
    }

    private final onDataChangeListener listener;
    private final ViewPager viewPager;
    private final TextView indexView;
    private List<String> list;

    public PictureShowPanel(Activity activity, onDataChangeListener listener, boolean canRotate) {
        super(activity);
        this.listener = listener;
        FrameLayout main = new FrameLayout(activity);
        main.setBackgroundColor(Color.BLACK);
        viewPager = new ViewPager(activity);
        main.addView(viewPager);
        indexView = new TextView(activity);
        indexView.setTextColor(Color.WHITE);
        // -2 is WRAP_CONTENT for both width and height, which places the label at the top centre.
        main.addView(indexView, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        TextView delete = new TextView(activity);
        delete.setText("删除");
        delete.setTextColor(Color.WHITE);
        delete.setPadding(40, 40, 40, 40);
        main.addView(delete, new FrameLayout.LayoutParams(-2, -2, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = viewPager.getCurrentItem();
                // Ignores a tap before show() has supplied a list.
                if (list == null || index >= list.size()) return;
                String url = list.remove(index);
                // Because getItemPosition returns POSITION_NONE, this rebuilds every page, so no
                // stale image is left at a shifted position.
                viewPager.getAdapter().notifyDataSetChanged();
                // The label is recomputed from the pager's current item and the reduced list size.
                updateIndex();
                // The popup is dismissed before the listener call, so when the last image is
                // deleted the listener runs with the popup already closed.
                if (list.isEmpty()) dismiss();
                listener.dataChange(index, url);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndex();
            }
        });
        setContentView(main);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Focusable so the popup receives focus and key input while shown.
        setFocusable(true);
    }

    public void show(View parent, List<String> list, int index) {
        this.list = list;
        // A new adapter is built on every call, so showing a different list never reuses the old
        // pages.
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return PictureShowPanel.this.list.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(container.getContext());
                // Loading and caching are left to FileCacheForImage, with no options.
                FileCacheForImage.DisplayImage(PictureShowPanel.this.list.get(position), image, (FileCacheForImage.Options) null);
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getItemPosition(Object object) {
                return POSITION_NONE;
            }
        });
        // No smooth scroll, so the panel opens directly on the chosen image.
        viewPager.setCurrentItem(index, false);
        updateIndex();
        // If the popup is already showing, a repeated call only swaps the list and the position.
        if (!isShowing()) showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    private void updateIndex() {
        // Example: item 0 of four images shows "1/4". This needs a list from show(), and every
        // caller runs only after show() has set one.
        indexView.setText((viewPager.getCurrentItem() + 1) + "/" + list.size());
    }
}
