/*
 * Page listener for the advert carousel: setData must be called before the first page change,
 * giving the dot count and dot views, and each selection lights the dot at position modulo that
 * count and, when a title view and list were given, shows that entry's title.
 */
package garneRio.EduYunClient.ui.home.AdvertPage;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import garneRio.EduYunClient.ui.edunews.beans.EduNewsListBean;

/**
 * 轮播图翻页：点亮对应的圆点，有标题时换成当前这张的标题。position 可能超过张数，按张数取余。
 */
public class NavigationPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    private final int drawableId_normal;
    private final int drawableId_curr;
    private final TextView titleTv;
    private final List<EduNewsListBean> list;
    private int position;
    private int count;
    private ImageView[] imageViews;

    public NavigationPageChangeListener(int normal, int curr) {
        this(normal, curr, null, null);
    }

    public NavigationPageChangeListener(int normal, int curr, TextView titleTv, List<EduNewsListBean> list) {
        this.drawableId_normal = normal;
        this.drawableId_curr = curr;
        this.titleTv = titleTv;
        this.list = list;
    }

    public void setData(int pointCount, ImageView[] imageViews) {
        count = pointCount;
        this.imageViews = imageViews;
    }

    @Override
    public void onPageSelected(int arg0) {
        // The raw position, not reduced, is what getPosition returns.
        position = arg0;
        // E.g. with 3 dots, position 7 maps to dot 1 and title entry 1.
        int index = arg0 % count;
        for (int i = 0; i < imageViews.length; i++) {
            imageViews[i].setBackgroundResource(i == index ? drawableId_curr : drawableId_normal);
        }
        if (titleTv != null && index < list.size()) {
            titleTv.setText(list.get(index).getTitle());
        }
    }

    public int getPosition() {
        return position;
    }
}
