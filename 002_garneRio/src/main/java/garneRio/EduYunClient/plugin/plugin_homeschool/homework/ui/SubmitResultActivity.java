/*
 * Screen for writing and sending a result for a homework item. It loads the homework detail, fills
 * in the saved text and the pictures already on the server, and lets the user add pictures by
 * camera or album. On save or submit, every picture path goes to an upload dialog. The dialog's
 * result is joined into one comma list and sent with the trimmed text. publicPicList is shared by
 * the grid adapter, the picture panel and the upload step. onCreate must create the grid adapter
 * before the detail reply arrives, because updateInfo refreshes it.
 */
package garneRio.EduYunClient.plugin.plugin_homeschool.homework.ui;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import garneRio.EduYunClient.EduYunClientApp;
import garneRio.EduYunClient.R;
import garneRio.EduYunClient.account.BaseData;
import garneRio.EduYunClient.account.IdentityBean;
import garneRio.plugin_commonutils.picture.select.PictureSelectActivity;
import garneRio.EduYunClient.plugin.plugin_homeschool.homework.data.HomeworkDetailIntentData;
import garneRio.EduYunClient.plugin.plugin_homeschool.homework.entity.HomeworkDetailEntity;
import garneRio.plugin_notice.ui.PicturePanelImpl;
import garneRio.EduYunClient.plugin.plugin_switchclass.utils.SwitchClassRequestUtils;
import garneRio.EduYunClient.push.PushInfoEntity;
import com.support.bean.ImageBean;
import com.support.bean.ImageTag;
import com.support.bean.PhotoBean;
import com.support.dialog.CommonDialog;
import com.support.dialog.OperateDialog;
import com.support.dialog.PicturePanel;
import com.support.inf.OnNetRequestListener;
import com.support.util.FileCacheForImage;
import com.support.util.FilePathUtil;
import com.support.util.ScreenlUtil;
import com.support.util.Utility;
import com.support.util.oss.OSSUtil;
import garneRio.EduYunClient.ui.base.BaseActivity;
import garneRio.EduYunClient.ui.common.CommonUploadPicturesDialog;
import garneRio.EduYunClient.util.FileProviderUtils;

//提交成果
public class SubmitResultActivity extends BaseActivity implements CommonUploadPicturesDialog.onCommonUploadPicturesListener {
    /**
     * Caps the grid cell count in getCount and sets how many more pictures the album picker may
     * return.
     */
    private static final int MAX_PHOTOS = 20;//最多可以添加20张图片
    /**
     * Request code that onActivityResult uses to tell an album result apart from a camera result.
     */
    private static final int CODE_SELECT_PICS = 0x0a;//选择多张照片
    private static final int CODE_PUBLISH_PHOTE = 2;//拍照
    /**
     * Order here is the grid order: position N in the grid shows element N. Pictures loaded from
     * the server have isPublished set, so they are downloaded rather than decoded from a file.
     */
    private final ArrayList<ImageBean> publicPicList = new ArrayList<>();//所有发布成果；
    /**
     * Rotation angles keyed by image UUID, shared with the picture panel; the adapter reads them
     * so a rotated picture gets a new tag and is redrawn.
     */
    private final Map<UUID, Integer> pathRotate = new HashMap<>();
    private HomeworkDetailIntentData mIntentData;
    private EditText et_content;//内容
    private PushInfoEntity mPush;
    private GridView PicGv;
    private AddPicAdapter mAddPicAdapter;
    /**
     * Side length in pixels of each square grid cell, computed once in initPicGv.
     */
    private int picSize;
    private OperateDialog operateMenu;
    private String cameraPath;
    private boolean isNewPublish;
    private View mTitle;
    private PicturePanel pictureShowPanel;
    /**
     * When a detail entity has been loaded, isModify uses this flag alone to decide whether the
     * pictures count as changed.
     */
    private boolean pictureChange = false;//成果图片改变，重新提交
    private final List<String> localImages = new ArrayList<>();//本地图片地址
    /**
     * Keyed by picture path; for server pictures the value is the file name after the last slash,
     * set in updateInfo.
     */
    private final Map<String, String> uploadMap = new HashMap<>();//所有图片的缓存，已上传的或本次上传成功的都放在里面，上传失败不放
    private CommonUploadPicturesDialog uploadDialog;
    /**
     * Set just before each markCommit and read again in the commit callback, so its value is the
     * one chosen by the last button pressed.
     */
    private int is_only_save = 0;//只保存，不提交
    /**
     * Comes from the push entity when the screen was opened from a push, otherwise from the stored
     * BaseData identity.
     */
    private IdentityBean mIdentity;
    /**
     * Stays null until the detail request returns an entity, and back navigation treats null as
     * "nothing loaded".
     */
    HomeworkDetailEntity mEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any view work because mIntentData and mIdentity are read by
        // requestHomeworkDetail below.
        getIntentData();
        setContentView(R.layout.activity_submit_result);
        mTitle = findViewById(R.id.layout_title);
        final Window window = getWindow();
        if (window != null) {
            this.setViewFitStatusBar(window, mTitle);
            this.setLightStatusBar(true);
        }
        initView();
        // Must come before requestHomeworkDetail so that mAddPicAdapter exists when updateInfo
        // calls notifyDataSetChanged.
        initPicGv();
        requestHomeworkDetail();
    }

    /**
     * Reads the serialized homework ids and an optional push entity, and picks the identity source
     * from whether the push is present.
     */
    protected void getIntentData() {
        Intent intent = getIntent();
        mIntentData = (HomeworkDetailIntentData) intent.getSerializableExtra("IntentData");
        mPush = (PushInfoEntity)getIntent().getSerializableExtra("intent_data_push");
        if (mPush == null){
            mIdentity = BaseData.getInstance(this).getIdentity();
        }else{
            mIdentity = new IdentityBean(mPush);
        }
    }

    private void initView() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.fl_title_right_save).setOnClickListener(this);
        findViewById(R.id.fl_title_right_complete).setOnClickListener(this);
        et_content = findViewById(R.id.et_content);
        TextView tv_addexpan_limit = findViewById(R.id.tv_addexpan_limit);
        Utility.textHintFormat(et_content,tv_addexpan_limit, 1000);
        PicGv = findViewById(R.id.homework_Gridview);
    }

    @Override
    public void onUnDoubleClick(View v) {
        if (v.getId() == R.id.iv_back) {
            backActivity();
        } else if (v.getId() == R.id.fl_title_right_save) {
            //先保存内容到服务器
            if (nullContent()) return;
            is_only_save =1;
            markCommit();
        } else if (v.getId() == R.id.fl_title_right_complete) {
            if (nullContent()) return;
            CommonDialog.Build(this)
                    .setTitle(getString(R.string.tips_confirm_submit))
                    .setMessage(getString(R.string.tips_confirm_submit_content)).setConfirm(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    is_only_save=0;
                    markCommit();
                }
            }).showconfirm();
        }
    }


    /**
     * Returns true and shows a tip only when there are no pictures and the text is empty after
     * trimming, so input of only spaces counts as empty.
     */
    private boolean nullContent(){
        if (publicPicList.size() == 0 && TextUtils.isEmpty(et_content.getText().toString().trim())) {
            CommonDialog.Build(this).setMessage(getString(R.string.tips_submit_homework)).showclose();
            return true;
        }
        return false;
    }
    //评价先将图片上传oss，成功后再提交
    private void markCommit(){
        localImages.clear();
        for (ImageBean imageBean : publicPicList) {
            localImages.add(imageBean.mPath);
        }
        uploadDialog = new CommonUploadPicturesDialog(this, localImages, uploadMap,this);
        uploadDialog.show();
    }

    @Override
    public void onUploadPicturesResult(List<String> listResult) {
        StringBuilder imagePath = new StringBuilder();
        if (listResult != null && listResult.size() > 0) {
            for (String s : listResult) {
                imagePath.append(s).append(',');
            }
            imagePath.deleteCharAt(imagePath.length() - 1);
        }
        getMarkCommit(imagePath.toString());
    }

    @Override
    public void onUploadPicturesFail(int index, String failResult) {
        if (!TextUtils.isEmpty(failResult)) {
            if (EduYunClientApp.getInstance(this).isDebug()) {
                showMessage(failResult);
            } else {
                if (index >= 0) {
                    showMessage(getString(R.string.tips_picture_index_upload_fail, (index + 1)));
                } else {
                    showMessage(failResult);
                }
            }
        }
    }

    @Override
    public String getOSSDirDirectory() {
        // Upload folder is derived from the school id of the identity chosen in getIntentData.
        return OSSUtil.getUploadHomework(mIdentity.school_id, 0);
    }

    /**
     * The server message is shown on every reply. Only a positive result on a real submit opens
     * the more-details screen for the same ids and closes this one; a save leaves the user here.
     */
    private void getMarkCommit(String photoUrl) {
        String content = et_content.getText().toString().trim();
        showLoad();
        SwitchClassRequestUtils.getMarkCommit(this, mIdentity, mIntentData.mes_get_id, content,
                photoUrl, is_only_save, new OnNetRequestListener<Integer>(){
            @Override
            public void onRequest(Integer data, String message) {
                dismissLoad();
                showMessage(message);
                if (data>0&&is_only_save==0){
                    HomeworkDetailIntentData intentData = new HomeworkDetailIntentData();
                    intentData.mes_get_id =  mIntentData.mes_get_id;
                    intentData.mes_send_id =mIntentData.mes_send_id;
                    Intent intent = new Intent(SubmitResultActivity.this,HomeworkMoreDetailsActivity.class);
                    intent.putExtra("IntentData",intentData);
                    startActivity(intent);
                    finish();
                }
            }
        });
    }

    // 获取作业详情；
    private void requestHomeworkDetail() {
        // A null entity shows the message and leaves the screen empty. An entity whose res is not
        // 1 is stored but not shown, so back navigation still compares against it.
        HomeworkDetailEntity.requestHomeworkDetail(this, mIntentData.mes_send_id,
                mIntentData.mes_get_id, mIntentData.page, mIdentity, new OnNetRequestListener<HomeworkDetailEntity>() {
                    @Override
                    public void onRequest(HomeworkDetailEntity entity, String message) {
                        if (entity == null) {
                            showMessage(message);
                            return;
                        }
                        mEntity = entity;
                        if (mEntity.res == 1) {
                            updateInfo(mEntity);
                        }
                    }
                });
    }

    private void updateInfo(HomeworkDetailEntity entity) {
        // Fills the text and adds each comma-separated picture whose string contains a slash,
        // marking it as published. For "x/y/a.jpg" the cache entry maps the full string to
        // "a.jpg".
        isNewPublish = entity == null;
        et_content.setText(mEntity.content);
        if (!TextUtils.isEmpty(mEntity.mes_pic)) {
            String[] picPath = mEntity.mes_pic.split(",");
            if (picPath.length > 0) {
                for (String str : picPath) {
                    int index = str.lastIndexOf("/");
                    if (index != -1) {
                        ImageBean bean = new ImageBean(str);
                        bean.isPublished = true;
                        publicPicList.add(bean);
                        uploadMap.put(str, str.substring(index + 1));
                    }
                }
            }
            mAddPicAdapter.notifyDataSetChanged();
        }
    }

    /******************************************图片相关代码****************************************************************/

    private void initPicGv() {
        // Screen width minus a 60dp margin, split over three columns; for example, 1080 px minus
        // 180 px at density 3 leaves 900, giving 300 px cells.
        picSize = (ScreenlUtil.getScreenWidth(this) - getResources().getDimensionPixelSize(R.dimen.common_dp_60))/3;
        mAddPicAdapter = new AddPicAdapter();
        PicGv.setAdapter(mAddPicAdapter);
        PicGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The last cell is the add button only while the picture count is below the cell
                // count; with 20 pictures getCount is also 20, so every cell opens the viewer.
                if (position == mAddPicAdapter.getCount()-1 && mAddPicAdapter.getPicCount() < mAddPicAdapter.getCount()) {
                    getPublishPhoto();
                } else {
                    // The panel is created once and works on the same list and rotation map. Its
                    // change listener redraws the grid and marks the pictures as changed, so the
                    // next back press asks before leaving.
                    if (pictureShowPanel == null) {
                        pictureShowPanel = new PicturePanelImpl(SubmitResultActivity.this, publicPicList,pathRotate, true,
                                false);
                        pictureShowPanel.setOnDataChangeListener(new PicturePanel.onDataChangeListener() {
                            @Override
                            public void onChange() {
                                mAddPicAdapter.notifyDataSetChanged();
                                pictureChange = true;
                            }
                        });
                    }
                    pictureShowPanel.show(mTitle, position);
                }
            }
        });
    }

    public void getPublishPhoto() {
        // The camera/album menu is built on first use and reused after that; "which" is 0 for
        // camera and 1 for album.
        if (operateMenu == null) {
            operateMenu = mHostInterface.getCameraAndSelecAlbumDialog(this);
            operateMenu.setOnClickListener(new OperateDialog.OnOperateListener() {
                @Override
                public void OnClick(int which) {
                    switch (which) {
                        case 0://拍照
                            // Devices that report no camera get a notice instead of a camera
                            // intent.
                            if (Utility.getCameraNum() == 0) {
                                toastDeviceNotSupportFunction();
                                return;
                            }
                            camera();
                            break;
                        case 1://选取
                            Intent intent = new Intent(SubmitResultActivity.this, PictureSelectActivity.class);
                            // Asks only for the free slots; for example, with 17 pictures the
                            // picker is limited to 3.
                            intent.putExtra("maxCount", MAX_PHOTOS - mAddPicAdapter.getPicCount());
                            startActivityForResult(intent, CODE_SELECT_PICS);
                            break;
                    }
                }
            });
        }
        operateMenu.show(this);
    }


    //拍照
    private void camera() {
        //获取相机
        checkFunctionPermission(Manifest.permission.CAMERA, new Runnable() {
            @Override
            public void run() {
                // The target path is stored in a field before the camera starts, because the
                // camera result carries no path and onActivityResult adds this one.
                cameraPath = FilePathUtil.getCameraPath();
                Intent intent = FileProviderUtils.getCameraIntent(SubmitResultActivity.this,cameraPath);
                startActivityForResult(intent, CODE_PUBLISH_PHOTE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so a photo path that was prepared but not used
        // is never added.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CODE_PUBLISH_PHOTE://拍照
                    publicPicList.add(new ImageBean(cameraPath));
                    mAddPicAdapter.notifyDataSetChanged();
                    pictureChange = true;
                    break;
                case CODE_SELECT_PICS://相册选取的照片，可能会有多余这一个图片添加
                    if (data != null) {
                        // Every returned PhotoBean path is appended after the existing pictures,
                        // and pictureChange is set only when at least one came back.
                        ArrayList<PhotoBean> imagePathList = data.getParcelableArrayListExtra("input_picture_select_extra");
                        if (imagePathList != null && !imagePathList.isEmpty()) {
                            for (PhotoBean str : imagePathList) {
                                publicPicList.add(new ImageBean(str.getPath()));
                            }
                            mAddPicAdapter.notifyDataSetChanged();
                            pictureChange = true;
                        }
                    }
                    break;
            }
        }
    }


    /**
     * Shows one cell per picture plus one add cell, up to MAX_PHOTOS in total; for example, 3
     * pictures give 4 cells and 20 pictures give 20 cells with no add cell.
     */
    private class AddPicAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Cell count is the picture count plus the add cell, never more than MAX_PHOTOS.
            return Math.min(getPicCount() + 1, MAX_PHOTOS);
        }

        int getPicCount() {
            return publicPicList.size();
        }

        @Override
        public Object getItem(int position) {
            // Cells read publicPicList by position directly, so items and ids from the adapter are
            // not used.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View v, ViewGroup parent) {
            ViewHolder holder;
            // Reuses the recycled cell and its holder; only newly inflated cells look up their
            // views.
            if (v == null) {
                v = LayoutInflater.from(SubmitResultActivity.this).inflate(R.layout.item_grid_image, parent, false);
                holder = new ViewHolder();
                holder.mImg_Add = v.findViewById(R.id.iv_add);
                holder.mIv_delete = v.findViewById(R.id.iv_delete);
                v.setTag(holder);
            } else {
                holder = (ViewHolder) v.getTag();
            }

            final Drawable defaultDrawable = getResources().getDrawable(R.drawable.picture_defaut);
            v.setLayoutParams(new AbsListView.LayoutParams(picSize, picSize));
            // Same add-cell rule as the click handler; the tag is cleared so a later picture bound
            // to this recycled view always reloads.
            if (position == (getCount() - 1) && publicPicList.size() < getCount()) {
                holder.mImg_Add.setTag(null);
                holder.mImg_Add.setImageResource(R.drawable.addpicture);
                holder.mImg_Add.setLayoutParams(new RelativeLayout.LayoutParams(picSize, picSize));
                holder.mIv_delete.setVisibility(View.GONE);
            } else {
                if (position < publicPicList.size()) {
                    final String path = publicPicList.get(position).mPath;
                    UUID uuid = publicPicList.get(position).mUUID;
                    boolean isNetSource = publicPicList.get(position).isPublished;
                    Integer angle = pathRotate.get(uuid);
                    ImageTag idTag = new ImageTag(uuid, angle == null ? 0 : angle);
                    // The tag pairs UUID and angle, so rebinding the same picture at the same
                    // rotation skips reloading, while a new rotation or a different picture clears
                    // the view and loads again.
                    if (!idTag.equals(holder.mImg_Add.getTag())) {
                        holder.mImg_Add.setTag(idTag);
                        holder.mImg_Add.setImageDrawable(null);
                        // Pictures taken or picked here are decoded from the local file; published
                        // ones are downloaded by their path.
                        if (!isNetSource) {
                            FileCacheForImage.DecodeBitmap(holder.mImg_Add, path, new ImageTag.ImageListener(defaultDrawable, idTag));
                        } else {
                            FileCacheForImage.DownloadImage(path, holder.mImg_Add, new ImageTag.ImageListener(defaultDrawable, idTag));
                        }
                    }
                } else {
                    // A position past the list end shows the default drawable with no tag.
                    holder.mImg_Add.setTag(null);
                    holder.mImg_Add.setImageDrawable(defaultDrawable);
                }
                holder.mIv_delete.setVisibility(View.GONE);
            }

            final int pos = position;
            holder.mIv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    publicPicList.remove(pos);
                    mAddPicAdapter.notifyDataSetChanged();
                }
            });
            return v;
        }
    }

    /**
     * Holds the picture view and the delete icon of one cell so recycled cells skip findViewById.
     */
    static class ViewHolder {
        private ImageView mImg_Add, mIv_delete;
    }

    @Override
    public void onBackPressed() {
        backActivity();
    }

    /**
     * Counts the screen as changed when isModify says so. Otherwise, with nothing loaded, any text
     * counts as a change; with an entity, the text must differ from the loaded content.
     */
    private void backActivity() {
        String content = et_content.getText().toString().trim();
        boolean changed;
        if (isModify()) {
            changed = true;
        } else if (isNewPublish || mEntity == null) {
            changed = !TextUtils.isEmpty(content);
        } else {
            changed = !mEntity.content.equals(content);
        }
        if (changed) {
            // On confirm, opens the homework detail screen: with ids rebuilt and the content page
            // when there was no push, or with the original push entity when there was one.
            CommonDialog.Build(this).setMessage(getString(R.string.tips_content_modify_back)).setConfirm(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(SubmitResultActivity.this,HomeworkDetailActivity.class);
                    if (mPush==null){
                        HomeworkDetailIntentData intentData = new HomeworkDetailIntentData();
                        intentData.mes_get_id = mIntentData.mes_get_id;
                        intentData.mes_send_id = mIntentData.mes_send_id;
                        intentData.page = HomeworkMoreDetailsActivity.HOMEWORK_CONTENT;
                        intent.putExtra("IntentData",intentData);
                    }else{
                        intent.putExtra("IntentData",mPush);
                    }
                    startActivity(intent);
                    finish();
                }
            }).showconfirm();
        } else {
            finish();
        }
    }

    /**
     * A non-empty loaded text that differs from the trimmed input counts as a change first. For
     * example, loaded "abc" against input "abc " trims to equal text, so the decision falls to the
     * picture check.
     */
    private boolean isModify() {
        String mark = et_content.getText().toString().trim();
        String content = mEntity == null ? "" : mEntity.content;
        boolean isModify;
        if (!TextUtils.isEmpty(content) && !content.equals(mark)) {
            isModify = true;
        } else {
            // With no entity, any picture is a change; with one, only an edit recorded in
            // pictureChange is.
            if (mEntity == null) {
                isModify = publicPicList.size() > 0;
            } else {
                isModify = this.pictureChange;
            }
        }
        return isModify;
    }


}
