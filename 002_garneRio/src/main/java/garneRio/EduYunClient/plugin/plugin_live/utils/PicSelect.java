/*
 * Offers a bottom dialog with two choices, album and camera, and launches the matching system
 * image intent for a result on the activity given to the constructor. The caller must first call
 * show with a non-empty target path. That path is kept for getPath and is passed along when the
 * camera is used. The int type chosen at construction decides which pair of request codes is sent,
 * so the activity's onActivityResult can tell the three groups apart.
 */
package garneRio.EduYunClient.plugin.plugin_live.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.text.TextUtils;

import garneRio.EduYunClient.R;
import com.support.dialog.OperateDialog;
import com.support.util.Utility;
import garneRio.EduYunClient.ui.base.PermissionActivity;
import garneRio.plugin_SecurityMap.common.CommonBottomOperateDialog;
import garneRio.EduYunClient.util.FileProviderUtils;
import garneRio.EduYunClient.util.ToastSampleUtils;

public class PicSelect implements OperateDialog.OnOperateListener {
    //直播间请求码
    public static final short REQUEST_CODE_CARD_CAMERA = 21666;//拍照
    public static final short REQUEST_CODE_CARD_PICK = 21667;//获取图库图片
    public static final short REQUEST_CODE_CARD_CROP = 21668;

    public static final short REQUEST_CODE_EDU_CAMERA = 21669;//拍照
    public static final short REQUEST_CODE_EDU_PICK = 21670;//获取图库图片
    public static final short REQUEST_CODE_EDU_CROP = 21671;

    public static final short REQUEST_CODE_HONOR_CAMERA = 21672;
    public static final short REQUEST_CODE_HONOR_PICK = 21673;
    public static final short REQUEST_CODE_HONOR_CROP = 21664;


    private Activity activity;
    private OperateDialog dialog;
    private String headTempPath;
    private String picturePath;
    private int type;

    /**
     * The order of the options in the dialog array sets the index that OnClick receives: 0 is the
     * album and 1 is the camera.
     */
    public PicSelect(Activity activity, int type){
        this.activity = activity;
        this.type = type;
        dialog = new CommonBottomOperateDialog(activity,
                new String[]{activity.getString(R.string.select_from_the_album),activity.getString(R.string.take_a_picture)});
        dialog.setOnClickListener(this);
    }

    public void show(Activity activity, String picturePath) {
        // An empty or null path returns before the dialog opens and leaves any earlier picturePath
        // in place.
        if (TextUtils.isEmpty(picturePath))
            return;
        this.picturePath = picturePath;
        dialog.show(activity);
    }

    public String getPath(){
        return picturePath;
    }


    public void setTempPath(String headTempPath){
        this.headTempPath = headTempPath;
    }

    @Override
    public void OnClick(int i) {
        if (0 == i) {//从相册中选择
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            // Only types 6833, 6834 and 6835 start an activity, and any other type ignores the
            // tap; for example, type 6834 sends REQUEST_CODE_EDU_PICK (21670).
            if (type == 6833) {
                activity.startActivityForResult(intent, REQUEST_CODE_CARD_PICK);
            }else if(type == 6834){
                activity.startActivityForResult(intent, REQUEST_CODE_EDU_PICK);
            }else if(type == 6835){
                activity.startActivityForResult(intent, REQUEST_CODE_HONOR_PICK);
            }
        } else if (1 == i) {//采用相机拍摄
            // A device with no camera gets a toast instead of an intent.
            if(Utility.getCameraNum() == 0){
                ToastSampleUtils.toastDeviceNotSupportFunction(activity);
                return;
            }
            // When the activity is not a PermissionActivity the camera choice does nothing;
            // otherwise the capture is started from the Runnable handed to checkFunctionPermission
            // for the CAMERA permission.
            if(activity instanceof PermissionActivity) {
                ((PermissionActivity) activity).checkFunctionPermission(Manifest.permission.CAMERA, new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // The stored picturePath goes to FileProviderUtils together with the
                        // intent before launch, so show must already have set it.
                        FileProviderUtils.putExtra_ACTION_IMAGE_CAPTURE(activity, intent,picturePath);
                        if (type == 6833) {
                            activity.startActivityForResult(intent, REQUEST_CODE_CARD_CAMERA);
                        }else if(type == 6834){
                            activity.startActivityForResult(intent, REQUEST_CODE_EDU_CAMERA);
                        }else if(type == 6835){
                            activity.startActivityForResult(intent, REQUEST_CODE_HONOR_CAMERA);
                        }
                    }
                });
            }
        }
    }
}
