/*
 * Builds and shows the right-hand title menu for the small class screens. The menu is created on
 * the first clickRight call and reused after that, so later clicks only show it again. Each of its
 * two items opens SmallClassTypeListActivity with a Courseware under the extra key IntentData; the
 * two items differ only in id and title.
 */
package garneRio.EduYunClient.plugin.plugin_small_class;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import garneRio.EduYunClient.R;
import garneRio.EduYunClient.plugin.plugin_small_class.bean.Courseware;
import garneRio.EduYunClient.ui.common.TitleRightMenu;
import garneRio.EduYunClient.ui.common.TitleRightMenu.MenuItem;

class SmallClassRightBtnUtils {
    private final Activity mActivity;
    /**
     * Null until the first clickRight; checkMenu fills it.
     */
    private TitleRightMenu mMenu;

    SmallClassRightBtnUtils(Activity activity) {
        mActivity = activity;
    }

    public void clickRight() {
        checkMenu();
        mMenu.show();
    }

    private void checkMenu() {
        if (mMenu == null) {
            // Items appear in the order they are added: collection first, then download.
            List<MenuItem> itemList = new ArrayList<MenuItem>();
            {
                MenuItem mMenuItem = new MenuItem();
                mMenuItem.mItemStrRes = R.string.str_my_collection;
                mMenuItem.mClick = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 11: 我的收藏
                        Courseware mInfo = new Courseware(11, mActivity.getString(R.string.str_my_collection));
                        mActivity.startActivity(new Intent(mActivity, SmallClassTypeListActivity.class).putExtra("IntentData", mInfo));
                    }
                };
                itemList.add(mMenuItem);
            }
            {
                MenuItem mMenuItem = new MenuItem();
                mMenuItem.mItemStrRes = R.string.str_my_download;
                mMenuItem.mClick = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 12: 我的下载
                        Courseware mInfo = new Courseware(12, mActivity.getString(R.string.str_my_download));
                        mActivity.startActivity(new Intent(mActivity, SmallClassTypeListActivity.class).putExtra("IntentData", mInfo));
                    }
                };
                itemList.add(mMenuItem);
            }
            mMenu = new TitleRightMenu(mActivity, itemList);
            // The arrow offset is the common_dp_20 dimension, converted to pixels.
            mMenu.setArrowPos(mActivity.getResources().getDimensionPixelSize(R.dimen.common_dp_20));
        }
    }

}
