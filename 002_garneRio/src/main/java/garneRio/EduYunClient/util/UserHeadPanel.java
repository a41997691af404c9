/*
 * Shows a bottom dialog for a user avatar with three entries: album, camera and view large
 * picture. Each entry starts its activity from the host Activity with the request codes defined
 * here, and static crop helpers use the crop code. The dialog is built once per panel and reused.
 * show stores the picture to view and decides whether the view entry appears, and OnClick acts on
 * the entry index. The camera entry uses the path last given to setTempPath, so that call belongs
 * before the user picks it.
 */
package garneRio.EduYunClient.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import garneRio.EduYunClient.R;
import garneRio.EduYunClient.account.BaseData;
import com.support.dialog.OperateDialog;
import com.support.util.HeadPortraitUtil;
import garneRio.EduYunClient.ui.base.PermissionActivity;
import garneRio.plugin_SecurityMap.common.CommonBottomOperateDialog;
import garneRio.EduYunClient.ui.picture.PictureActivity;

/**
 * 处理操作完成后用户自己处理Activity的onActivityResult
 */
public class UserHeadPanel implements OperateDialog.OnOperateListener{
    /**
     * The three request codes are consecutive, 27313, 27314 and 27315, so a host can tell pick,
     * camera and crop results apart.
     */
    public static final short REQUEST_CODE_CAMERA = 0x6AB1;//27313
    public static final short REQUEST_CODE_PICK = 0x6AB2;
    public static final short REQUEST_CODE_CROP = 0x6AB3;
    private final Activity mActivity;
    private final OperateDialog dialog;
    private String headTempPath;
    private String picturePath;
    public UserHeadPanel(Activity activity){
        mActivity = activity;
        // Titles are in index order, 0 album, 1 camera and 2 view picture, which OnClick and
        // setVisibility(2, ...) rely on.
        String[] operateTitles = {activity.getString(R.string.select_from_the_album),
                activity.getString(R.string.take_a_picture),activity.getString(R.string.see_big_pic)};
        dialog = new CommonBottomOperateDialog(activity,operateTitles);
        dialog.setOnClickListener(this);
    }

    /**
     * 显示操作对话框，picturePath为空时查看大图使用用户头像
     * @param picturePath
     */
    public void show(String picturePath){
        this.picturePath = picturePath;
        dialog.show(mActivity);
        // Without a picture path the view entry is shown only when the user has an avatar image; a
        // given path always shows it.
        if(TextUtils.isEmpty(this.picturePath)){
            BaseData baseData = BaseData.getInstance(mActivity);
            if(TextUtils.isEmpty(baseData.img)){
                dialog.setVisibility(2,View.GONE);//2指的是item下标，不是View参数
            }else{
                dialog.setVisibility(2,View.VISIBLE);
            }
        }else{
            dialog.setVisibility(2, View.VISIBLE);
        }
    }
    /**
     * 判断是否需要裁切
     * @param imageUri
     * @return
     */
    public static boolean needCrop(String imageUri) {
        return HeadPortraitUtil.needCrop(imageUri);
    }

    /**
     * 裁切图片
     * @param fileuri
     * @param activity
     * @return
     */
    public static String cropPicture(Uri fileuri, Activity activity) {
        return HeadPortraitUtil.cropPicture(activity, fileuri,REQUEST_CODE_CROP);
    }
    public static String cropPicture(Activity activity, String photo_path) {
        return HeadPortraitUtil.cropPicture(activity,photo_path,REQUEST_CODE_CROP);
    }
    public void setTempPath(String path){
        headTempPath = path;
    }


    @Override
    public void OnClick(int index) {
        switch (index){
            case 0:
                Intent pickIntent = new Intent(Intent.ACTION_PICK);
                pickIntent.setType("image/*");
                mActivity.startActivityForResult(pickIntent,REQUEST_CODE_PICK);
                break;
            case 1:
                // The camera entry does nothing unless the host is a PermissionActivity, since
                // image_capture takes that type.
                if(mActivity instanceof PermissionActivity){
                    HeadPortraitUtil.image_capture((PermissionActivity) mActivity,headTempPath,REQUEST_CODE_CAMERA);
                }
                break;
            case 2:{
                // Mirrors show: with no path the user's avatar opens with its thumbnail, and with
                // no avatar the click is ignored; a given path opens without a thumbnail.
                if(TextUtils.isEmpty(picturePath)){
                    BaseData baseData = BaseData.getInstance(mActivity);
                    if(TextUtils.isEmpty(baseData.img)){
                        return;
                    }
                    PictureActivity.showPicture(mActivity,baseData.img,baseData.img_thumbnail);

                }else{
                    PictureActivity.showPicture(mActivity,picturePath,null);
                }

                break;
            }
        }
    }
}
