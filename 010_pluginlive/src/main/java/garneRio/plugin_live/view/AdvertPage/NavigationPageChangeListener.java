/*
 * Highlights one indicator dot for the selected ViewPager page. A modulo maps the ever-growing
 * page position onto the dots, and the last selected position is kept for getPosition.
 */
package garneRio.plugin_live.view.AdvertPage;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

public class NavigationPageChangeListener implements ViewPager.OnPageChangeListener {
    private TextView TitleTv = null;
    private int position;
    private int count;
    private int drawableId_curr;
    private int drawableId_normal;
    private ImageView[] imageViews;
    public NavigationPageChangeListener(int normal,int curr) {
        this.drawableId_curr = curr;
        this.drawableId_normal = normal;
    }
    /**
     * Must be called with a non-zero count and the dot views before the first page is selected,
     * because setPointStatus uses both.
     */
    public void setData(int pointCount,ImageView[] imageViews){
        count=pointCount;
        this.imageViews=imageViews;
    }
    public void onPageScrollStateChanged(int state) {
    }
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }
    public void onPageSelected(int selectedPosition) {
        position=selectedPosition;
        setPointStatus(selectedPosition);
        if (TitleTv != null) {
        }
    }
    public int getPosition(){
        return position;
    }
    private void setPointStatus(int position){
        // With 3 dots, page 7 gives 7 % 3 = 1, so the second dot gets the current drawable and the
        // rest get the normal one.
        position=position%count;
        for (int i = 0; i < imageViews.length; i++) {
            if (position != i) {
                imageViews[i].setBackgroundResource(drawableId_normal);
            } else {
                imageViews[i].setBackgroundResource(drawableId_curr);
            }
        }
    }
}
