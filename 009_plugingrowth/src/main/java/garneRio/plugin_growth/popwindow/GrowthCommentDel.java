/*
 * Wraps a host-supplied bottom operate dialog that offers one red "删除" (delete) option. A tap on
 * that option is passed to an OnDelListener together with the growth record and comment given to
 * the latest show call.
 */
package garneRio.plugin_growth.popwindow;

import android.app.Activity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.support.bean.growth.CommentData;
import com.support.bean.growth.GrowthData;
import com.support.dialog.OperateDialog;
import com.support.impl.HostImpl;

//成长时光评论删除操作弹框
public class GrowthCommentDel implements OperateDialog.OnOperateListener {
    private OperateDialog dialog;
    private OnDelListener listener;
    private CommentData commentData;
    private GrowthData growthData;
    public GrowthCommentDel(Activity activity, OnDelListener listener) {
        SpannableString spannableString = new SpannableString("删除");
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(0xFFFF0000);
        // The span covers indices 0 to 2, which are exactly the two characters of the label, and
        // the 0xFFFF0000 colour is opaque red.
        spannableString.setSpan(colorSpan,0,2,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        this.dialog = HostImpl.getHostInterface(activity).getBottomOperateDialog(activity,new CharSequence[]{spannableString});
        this.listener = listener;
        dialog.setOnClickListener(this);
    }
    @Override
    public void OnClick(int which) {
        if(listener != null) {
            // Index 0 is the only option built into the dialog, so it means delete was chosen.
            if (which == 0) {
                listener.del(growthData,commentData);
            }
        }
    }

    /**
     * The target pair is stored before showing so that OnClick can report it, and each call
     * replaces the previous pair.
     */
    public void show(Activity activity, GrowthData growthData, CommentData commentData){
        this.growthData = growthData;
        this.commentData = commentData;
        dialog.show(activity);
    }

    public interface OnDelListener{
        void del(GrowthData growthData, CommentData commentData);
    }
}
