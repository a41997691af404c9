/*
 * Launches show-related screens and shares from the show plugin. jumpGift builds intent data for a
 * web page in the webview plugin, picking the author's gift page or the mall by who is viewing,
 * and asks the host to start that activity. getShareUtil gets the host's share helper and installs
 * a finish listener that reports a completed share by show id. shareShow fills that helper with
 * title, text, link and a preview bitmap, then opens it.
 */
package garneRio.plugin_show.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.talvadex.dynamicload.internal.DLIntent;
import com.support.bean.BaseData;
import com.support.bean.show.ShowData;
import com.support.bean.show.ShowDataReference;
import com.support.bean.show.ShowPic;
import com.support.impl.HostImpl;
import com.support.impl.NetWorkUtilsImpl;
import com.support.util.ActivityContactSchoolIntentData;
import com.support.util.FileCacheForImage;
import com.support.util.ShareUtil;
import com.support.util.oss.OSSUtil;

import java.util.ArrayList;
import java.util.List;

public class JumpUtil {

    /**
     * 打赏跳转，根据当前用户是不是作者进行不同的跳转
     */
    public static void jumpGift(Activity activity, ShowDataReference sdata) {
        // Nothing is launched when the reference or its data is missing, or when show_id is 0.
        if (sdata == null) return;
        ShowData showData = sdata.getShowData();
        if (showData == null || showData.show_id == 0) return;
        long m_uid = BaseData.getInstance(activity).uid;

        ActivityContactSchoolIntentData data = new ActivityContactSchoolIntentData();

        // An author viewing their own show sees their received gifts, with a shortcut to the mall.
        // Anyone else lands on the mall list with the author preset as the gift receiver, with a
        // shortcut to their orders.
        if (showData.uid == m_uid) {
            data.url = "file:///android_asset/customer/mygift.html?uid=" + m_uid + "&from_type=6&original_id=" + showData.show_id + "&type=0";
            data.title = "我的礼物";
            data.rights = new ArrayList<>();
            ActivityContactSchoolIntentData.RightOper rightOper = data.new RightOper();
            rightOper.rightTitle = "商城";
            rightOper.nextTitle = "商城";
            rightOper.rightUrl = "/mall/productlist.html?uid=" + m_uid + "&defaultsel=0&type=0";
            rightOper.rightOperType = 1;
            data.rights.add(rightOper);
        } else {
            // The nickname is URL-encoded because it sits in a query string, where characters such
            // as & or spaces would split or break the parameters.
            data.url = "file:///android_asset/mall/productlist.html?uid=" + m_uid + "&from_type=6&original_id=" + showData.show_id + "&receive_uids=" + showData.uid + "&receive_names=" + Uri.encode(showData.nick_name) + "&type=0";
            data.title = "商城";
            data.rights = new ArrayList<>();
            ActivityContactSchoolIntentData.RightOper rightOper = data.new RightOper();
            rightOper.rightTitle = "我的订单";
            rightOper.nextTitle = "我的订单";
            rightOper.rightUrl = "/mall/orderlist.html?uid=" + m_uid + "&type=0";
            rightOper.rightOperType = 1;
            data.rights.add(rightOper);
        }

        // The target activity is named by plugin package and class name, and the host interface
        // starts it.
        DLIntent dlIntent = new DLIntent("garneRio.plugin_webview", "garneRio.plugin_webview.ContactSchoolActivity");
        dlIntent.putExtra("IntentData", data);
        HostImpl.getHostInterface(activity).startPluginActivity(activity, dlIntent);

        // Runs for both branches, after the page launch has been requested.
        ShowUtil.updateAddShowId(showData.show_id);
    }

    public static void shareShow(ShareUtil shareUtil, ShowDataReference sdata) {
        if (sdata == null) return;
        ShowData data = sdata.getShowData();
        if (data == null || data.show_id == 0) return;
        ShareUtil.ShareEntity entity = new ShareUtil.ShareEntity();
        entity.title = "才艺秀";
        entity.content = "分享了" + data.nick_name + "的才艺秀精彩内容";
        // The host's share prefix ends with "?uid=", so the uid value and then show_id follow it.
        entity.url = NetWorkUtilsImpl.getNetWorkInterface(shareUtil.getContext()).getShareShowUrl() + BaseData.getInstance(shareUtil.getContext()).uid + "&show_id=" + data.show_id;
        shareUtil.setShare(entity);

        // Only the first picture supplies the preview. pic_type 0 reads its thumbnail from the
        // image cache, and 1 reads the cached first video frame. Any other type, or an empty list,
        // leaves the bitmap null.
        List<ShowPic> list = ShowPic.getList(data.pics);

        Bitmap bitmap = null;
        if (list != null && list.size() > 0) {
            ShowPic pic = list.get(0);
            switch (data.pic_type) {
                case 0://图片
                    bitmap = FileCacheForImage.getInstance(shareUtil.getContext()).getBitmap(pic.img_thumbnail);
                    break;
                case 1://视频
                    String videoFirstFrame = OSSUtil.getVideoFirstFrameUrl(pic.img);
                    bitmap = FileCacheForImage.getInstance(shareUtil.getContext()).getBitmap(videoFirstFrame);
                    break;
            }
        }
        shareUtil.setBitmap(bitmap);
        // The show id goes in as a long, which matches the Long check in the listener installed by
        // getShareUtil.
        shareUtil.setFinishCallBack(data.show_id);
        shareUtil.openShare();
    }

    public static ShareUtil getShareUtil(Activity activity) {
        ShareUtil shareUtil = HostImpl.getHostInterface(activity).getShareUtil(activity);
        // The listener acts only on a Long finish object, which it passes on as the show id whose
        // share is recorded.
        shareUtil.setOnFinishListener(new ShareUtil.onFinishListener() {
            @Override
            public void onFinish(Context context, Object object) {
                if (object != null && object instanceof Long) {
                    long show_id = (long) object;
                    ShowUtil.requestAddShare(context, show_id);
                }
            }
        });
        return shareUtil;
    }

}
