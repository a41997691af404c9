/*
 * Shows a bottom sheet with one red delete row and a black cancel row, for acting on a photo
 * comment. show(activity, comment) stores the comment before opening the sheet, and a tap on the
 * delete row passes that comment to the OnDelListener.
 */
package garneRio.plugin_album.ui.popupWindow;

import android.app.Activity;
import android.content.res.Resources;

import garneRio.plugin_album.R;
import garneRio.plugin_album.entity.Album_entity_photoDetailComment;

public class Album_popupWindow_commentDeletePanel extends CommonBottomOperateDialog {
    public Album_popupWindow_commentDeletePanel(Activity context, OnDelListener listener) {
        super(context,null,new String[]{"删除"},true);
        this.listener = listener;
        Resources res = context.getResources();
        setTextColor(res.getColor(R.color.red));
        setCancelTextColor(res.getColor(R.color.common_text_black_color));
        setOnClickListener(new OnClickLis() {
            @Override
            public void OnClick(int index) {
                // Delete is the only operation, so it has index 0. The cancel row reports -1, so
                // it never reaches del. mCommentData is whatever the last show(activity, comment)
                // stored, and stays null if only the inherited show was used.
                if(index == 0 && Album_popupWindow_commentDeletePanel.this.listener != null){
                    Album_popupWindow_commentDeletePanel.this.listener.del(mCommentData);
                }
            }
        });
    }
    OnDelListener listener;
    Album_entity_photoDetailComment mCommentData;
    public void show(Activity activity,Album_entity_photoDetailComment commentData){
        mCommentData = commentData;
        show(activity);
    }

    public interface OnDelListener {
        void del(Album_entity_photoDetailComment entity);
    }
}
