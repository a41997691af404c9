/*
 * Composes a school notice (title, content, target classes and teacher groups, optional scheduled
 * time, SMS flag and up to nine pictures) and sends it over the host's TCP channel, either as a
 * new notice or as a revision of an existing one. onCreate binds the views and reads intent
 * extras; in revision mode it prefills the ids, the labels and the already-published picture URLs.
 * The class and target pickers report back through onActivityResult, which stores their data and
 * posts to `handler` to redraw the labels. Tapping the right title button first uploads local
 * pictures through a popup window that reports to mHandler; once every upload has succeeded, the
 * new-notice or revision request is built from the shared fields and sent. noticePublicPicList
 * feeds both the grid adapter and the picture viewer panel, and the static picsUploadResults
 * collects the uploaded picture names.
 */
package garneRio.plugin_notice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talvadex.dynamicload.internal.DLIntent;
import com.support.bean.ImageBean;
import com.support.bean.ImageTag;
import com.support.bean.PhotoBean;
import com.support.dialog.OperateDialog;
import com.support.dialog.PicturePanel;
import com.support.dialog.SelectDateTime;
import com.support.impl.HostImpl;
import com.support.layout.BasePluginTitleActivity;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;
import com.support.util.FileCacheForImage;
import com.support.util.FilePathUtil;
import com.support.util.ResourcesUtil;
import com.support.util.ScreenlUtil;
import com.support.util.oss.OSSUtil;
import com.support.view.NoScrollGridView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import garneRio.plugin_notice.beans.EduChoseTargetTeacherGroupBean;
import garneRio.plugin_notice.beans.EduNoticeChoseClassItemBean;
import garneRio.plugin_notice.ui.ContactSchoolUploadPicturesPopWindow;
import garneRio.plugin_notice.ui.PicturePanelImpl;

public class EduNoticePublishActivity extends BasePluginTitleActivity implements View.OnClickListener{
    private NoScrollGridView PicGv;//显示图片的girdview
    private EditText noticeTitle;//通知标题
    private LinearLayout Edu_NoticePublishAct_ChoseClass,Edu_NoticePublishAct_ChoseTarget,Edu_NoticePublishAct_ChoseTime;//选择班级，选择发布对象，选择发布时间
    private CheckBox eduNotice_choseClass_list_groupCheckbox;//是否给家长发短信

    private TextView Edu_NoticePublishAct_ChoseClass_Tx,Edu_NoticePublishAct_ChoseTarget_Tx,Edu_NoticePublishAct_ChoseTime_Tx;
    private EditText Edu_NoticePublishAct_Context;//通知内容
    private ArrayList<ImageBean> noticePublicPicList = new ArrayList<ImageBean>();
    NoticePicAdapter mNoticePicAdapter;//图片显示
    Drawable imageD; //默认图片
    private int picSize;//图片的大小
    private PicturePanel pictureShowPanel;
    /**
     * Rotation in degrees for each picture, keyed by the ImageBean UUID. It is shared with
     * PicturePanelImpl, and the adapter folds it into each cell's ImageTag, so rotating a picture
     * changes the tag and forces the cell to reload.
     */
    final Map<UUID, Integer> pathRotate = new HashMap<UUID, Integer>();
    private String cameraPath;//摄像头路径
    private OperateDialog operateMenu;
    /**
     * Each successful camera or album result appends OSSUtil.getMessageDirectory(schoolId) to this
     * value.
     */
    private String upPicTargetUrl = "http://img-test.example/";
    /**
     * Caps both the number of grid cells and the maxCount handed to the album picker.
     */
    private final static int MAX_PHOTOS = 9;
    private final int CODE_SELECT_PICS = 10;//相册选择requestCode
    private final int CODE_PUBLISH_PHOTE = 2;//发布相机requestCode
    private int schoolId;//学校ID
    private long uId;//用户的Id
    /**
     * Overwritten by each album pick and passed unchanged to the upload window, so one value
     * covers every picture in an upload.
     */
    private int compressType = 0;//发送图片为原图还是压缩图
    /**
     * Empty means send immediately (is_now 1). Otherwise it holds the time picked in the date
     * dialog, formatted with DATE_FORMATE_STR.
     */
    private String PublishDate = "";//发布时间
    /**
     * These flags serve as request codes for the pickers, as the resultCode onActivityResult
     * compares against, and as `what` codes for handler.
     */
    public final static int CHOSE_CLASS_FLAG = 0x111;//选择发布班级通知
    public final static int CHOSE_TARGET_FLAG = 0x112;//选择发布的目标
    private  boolean isNewPublish;//是否是新的发布
    private int reviseId;//修改的ID
    /**
     * Read only in revision mode, to seed isCheckTeacher and isCheckParent in initData.
     */
    private int object_type;//发布的目标类型
    private boolean isSendSText;//是否给家长发送短信
    private int login_type;//登陆类型
    /** 发布请求参数 **/
    String class_ids;
    String group_ids;
    String string_sender;
    final static public int PublishSuccess = 0x113;//发布成功
    final static public  int PublishFail = 0x114;//发布失败
    //===================  图片上传对的各种标设================
    public static List<PicturesUploadResult> picsUploadResults = new ArrayList<PicturesUploadResult>();
    /**
     * `what` codes sent to mHandler by the upload popup window.
     */
    public static final int MSG_FOR_PICTURE_UPLOAD_SUCCESS = 983042;
    public static final int MSG_FOR_PICTURE_UPLOAD_FAILED = 983043;
    /**
     * Local paths of the pictures not yet published. Its size is the number of upload successes
     * mHandler waits for before it sends the request.
     */
    List<String> photoPathList;
    Handler mHandler;
    //===================  图片上传对的各种定义================
    /**选择班级传递过来的数据**/
    public ArrayList<EduNoticeChoseClassItemBean> publishClassInfoList = new ArrayList<EduNoticeChoseClassItemBean>();
    /**选择发布对象传递过来的数据  isCheckParent 是否选择家长  isCheckTeacher 是否选择老师 TeacherGroupList 老师群组列表**/
    public boolean isCheckParent;
    public boolean isCheckTeacher;
    /**
     * Replaced by reference with EduNoticeChosenTargetActivity.TeacherGroupForPublishList when the
     * target picker returns.
     */
    ArrayList<EduChoseTargetTeacherGroupBean> TeacherGroupList = new ArrayList<EduChoseTargetTeacherGroupBean>();
    /**标记是否进行了修改 isReviseClassChange所选班级是否变化   isReviseTargetChange所选发布目标是否变化**/
    private boolean isReviseClassChange = false;
    private boolean isReviseTargetChange = false;
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.Edu_NoticePublishAct_ChoseClass://选择班级
                DLIntent intent = new DLIntent(getPackageName(), NewEduNoticeChoseClassActivity.class);
                intent.putExtra("shooclId", schoolId );
                mHostInterface.startPluginActivityForResult(that,intent,CHOSE_CLASS_FLAG);
                break;
            case R.id.Edu_NoticePublishAct_ChoseTarget://选择目标
                DLIntent intent_c = new DLIntent(getPackageName(), EduNoticeChosenTargetActivity.class);
                intent_c.putExtra("shooclId", schoolId );
                mHostInterface.startPluginActivityForResult(that,intent_c, CHOSE_TARGET_FLAG);
                break;
            case R.id.Edu_NoticePublishAct_ChoseTime://选择时间
                // The date dialog is created once and reused. It opens anchored on the title bar
                // with no preset date.
                if (selectTimePop == null) {
                    selectTimePop = mHostInterface.getSelectDateTime(that);
                }
                selectTimePop.SelectDataTime(getTitleBar(), null, new SelectDateTime.OnComfirm() {
                    @Override
                    public void comfirm(Date date) {
                        SimpleDateFormat formatter = new SimpleDateFormat(DATE_FORMATE_STR, Locale.getDefault());
                        String dateString = formatter.format(date);
                        Edu_NoticePublishAct_ChoseTime_Tx.setText(formatter.format(date));
                        PublishDate = formatter.format(date);
                    }
                });
                break;
        }

    }
    private SelectDateTime selectTimePop;
    private static final String DATE_FORMATE_STR = "yyyy-MM-dd HH:mm";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edu_notice_publish);
        initView();
        initData();
        initClickEvent();
        initNoticeTitle();
        initPicGv();
        initHandler();
    }

    /**
     * Missing extras fall back to 0, and isNewPublish defaults to true. In revision mode the
     * intent must carry an imgUrl array. Each URL becomes an ImageBean flagged isPublished, so the
     * adapter downloads it instead of decoding a file and updatePic skips it.
     */
    private void initData() {
        schoolId = getIntent().getIntExtra("school_id",0);
        uId = getIntent().getLongExtra("uId",0);
        login_type =getIntent().getIntExtra("login_type",0);
        isNewPublish = getIntent().getBooleanExtra("isNewPublish",true);
        if(isNewPublish){
            class_ids = "";
            group_ids = "";
            string_sender = "genearch,teacher";
        }else {
            Intent intent = getIntent();
            reviseId = intent.getIntExtra("reviseId",0);
           //设置回显数据
            class_ids = intent.getStringExtra("class_ids");
            group_ids = intent.getStringExtra("group_ids");
            Edu_NoticePublishAct_ChoseClass_Tx.setText(intent.getStringExtra("class_names"));
            Edu_NoticePublishAct_ChoseTarget_Tx.setText(intent.getStringExtra("group_names"));
            String[] imgUrl = intent.getStringArrayExtra("imgUrl");
            for(int i = 0;i < imgUrl.length;i++){
                ImageBean exImg = new ImageBean(imgUrl[i]);
                exImg.isPublished = true;
                noticePublicPicList.add(exImg);
            }
            object_type = intent.getIntExtra("object_type",0);
            // object_type 0 and 4 select both parents and teachers, 1 selects teachers only and 2
            // selects parents only. Any other value leaves both flags false.
            if(object_type == 0){
                isCheckTeacher = true;
                isCheckParent = true;
            }else if(object_type == 1){
                isCheckTeacher = true;
            }else if(object_type == 2){
                isCheckParent = true;
            }else if(object_type == 4){
                isCheckTeacher = true;
                isCheckParent = true;
            }
        }
    }

    private void initView() {
        PicGv = (NoScrollGridView) findViewById(R.id.Edu_NoticePublishAct_Show_Gridview);
        noticeTitle = (EditText) findViewById(R.id.Edu_NoticePublishAct_Title);//通知标题
        Edu_NoticePublishAct_ChoseClass = (LinearLayout) findViewById(R.id.Edu_NoticePublishAct_ChoseClass);//选择班级
        Edu_NoticePublishAct_ChoseClass_Tx = (TextView) findViewById(R.id.Edu_NoticePublishAct_ChoseClass_Tx);//所选班级
        Edu_NoticePublishAct_ChoseTarget = (LinearLayout) findViewById(R.id.Edu_NoticePublishAct_ChoseTarget);
        Edu_NoticePublishAct_ChoseTarget_Tx = (TextView) findViewById(R.id.Edu_NoticePublishAct_ChoseTarget_Tx);
        Edu_NoticePublishAct_ChoseTime = (LinearLayout) findViewById(R.id.Edu_NoticePublishAct_ChoseTime);
        Edu_NoticePublishAct_ChoseTime_Tx = (TextView) findViewById(R.id.Edu_NoticePublishAct_ChoseTime_Tx);
        eduNotice_choseClass_list_groupCheckbox = (CheckBox) findViewById(R.id.eduNotice_choseClass_list_groupCheckbox);
        Edu_NoticePublishAct_Context = (EditText) findViewById(R.id.Edu_NoticePublishAct_Context);//通知内容
    }
    private void initClickEvent(){
        Edu_NoticePublishAct_ChoseClass.setOnClickListener(this);
        Edu_NoticePublishAct_ChoseTarget.setOnClickListener(this);
        Edu_NoticePublishAct_ChoseTime.setOnClickListener(this);
        // isSendSText mirrors the checkbox and later becomes the request's "mes" field.
        eduNotice_choseClass_list_groupCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Log.v("isCheckcheck",isChecked + "");
                isSendSText = isChecked;
            }
        });
    }
    /**
     * 显示默认标题
     */
    private void initNoticeTitle(){
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        String str = formatter.format(curDate);
        noticeTitle.setText(str + " 通知");
    }
    /**
     * 初始化选择图片的Gridview
     */
    private void initPicGv() {
        ResourcesUtil rUtil = ResourcesUtil.getInstance(that);
        // Cell edge length: screen width minus the value get_dimen_dp_int(60) returns, split into
        // five columns. For example, a 1080-wide screen with 180 returned gives (1080 - 180) / 5 =
        // 180.
        picSize = (ScreenlUtil.getScreenWidth(that) - rUtil.get_dimen_dp_int(60)) / 5;
        mNoticePicAdapter = new NoticePicAdapter();
        PicGv.setAdapter(mNoticePicAdapter);
        PicGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //点击最后一张图片切最后一张是addPic
                if (position == mNoticePicAdapter.getCount() - 1 && mNoticePicAdapter.getPicCount() < mNoticePicAdapter.getCount()) {
                    getPublishPhoto();
                }  else {
                    // The viewer panel is built once over the live picture list and pathRotate, so
                    // deletions and rotations made in it act on this activity's data directly.
                    // onChange then redraws the grid.
                    if(pictureShowPanel == null){
                        pictureShowPanel = new PicturePanelImpl(that, noticePublicPicList, pathRotate,true);
                        pictureShowPanel.setOnDataChangeListener(new PicturePanel.onDataChangeListener() {
                            @Override
                            public void onChange() {
                                mNoticePicAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                    pictureShowPanel.show(getTitleBar(),position);
                }
            }
        });
    }
    /**
     * The menu is built once. Its title spans cover the three characters of "请选择". Entry 0 starts
     * the camera; entry 1 opens the shared album picker with the remaining quota, for example 9 -
     * 4 = 5 when four pictures are already added.
     */
    public void getPublishPhoto() {
        if (operateMenu == null) {
            SpannableString title = new SpannableString("请选择");
            ResourcesUtil r = ResourcesUtil.getInstance(that);
            title.setSpan(new AbsoluteSizeSpan((int) (r.get_dimen_size("smaller_textsize") + 0.5f)),
                    0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            title.setSpan(new ForegroundColorSpan(r.getColor("common_text_grey_color")),
                    0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            operateMenu = mHostInterface.getBottomOperateDialog(that, title, new String[]{"拍照", "从相册选择"}, true);
            operateMenu.setOnClickListener(new OperateDialog.OnOperateListener() {
                @Override
                public void OnClick(int index) {
                    switch (index) {
                        case 0:
                            camera();
                            break;
                        case 1:
                            DLIntent intent = new DLIntent("garneRio.plugin_commonutils",
                                    "garneRio.plugin_commonutils.picture.select.PictureSelectActivity");
                            intent.putExtra("maxCount", MAX_PHOTOS - mNoticePicAdapter.getPicCount());
                            mHostInterface.startPluginActivityForResult(that, intent, CODE_SELECT_PICS);
                            break;
                    }
                }
            });
        }
        operateMenu.show(that);
        // This runs on every open, so entry 0's visibility follows the current list: VISIBLE only
        // while there are no pictures, GONE after that.
        operateMenu.setVisibility(0, mNoticePicAdapter.getPicCount() == 0 ? View.VISIBLE : View.GONE);
    }
    /**
     * The target path is kept in cameraPath because the result intent is not read for a path;
     * onActivityResult builds the new ImageBean from this field. A later capture overwrites it.
     */
    private void camera() {
        cameraPath = FilePathUtil.getCameraPath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 指定文件存放位置
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cameraPath)));
        that.startActivityForResult(intent, CODE_PUBLISH_PHOTE);
    }
    /**
     * Sets the bar text: middle title "发布通知", default back action and right-hand label "发布".
     */
    public void initTitle() {
        setTitleMiddle("发布通知");
        setDefaultBack();
        setTitleRight("发布");

    }
    @Override
    public void onActivityResult(int requestCode,int resultCode,Intent data){
        super.onActivityResult(requestCode,resultCode,data);
        if (Activity.RESULT_OK == resultCode) {
        switch (requestCode){
            case CODE_PUBLISH_PHOTE:
                // 图片获取
                ImageBean imageB = new ImageBean(cameraPath);
                noticePublicPicList.add(imageB);//显示图片
                mNoticePicAdapter.notifyDataSetChanged();
                upPicTargetUrl = upPicTargetUrl + OSSUtil.getMessageDirectory(schoolId);// 图片上传的地址
                break;
            case CODE_SELECT_PICS://从相册点击选择
                if (data != null) {
                    // Each returned PhotoBean path becomes an unpublished ImageBean appended after
                    // the existing pictures. An empty or missing list changes nothing except
                    // compressType.
                    ArrayList<PhotoBean> mSendPhotos = data.getParcelableArrayListExtra("input_picture_select_extra");
                    compressType = data.getIntExtra("input_picture_type_extra", 0);
                    if (mSendPhotos != null && !mSendPhotos.isEmpty()) {
                        for (PhotoBean bean : mSendPhotos) {
                            noticePublicPicList.add(new ImageBean(bean.getPath()));
                        }
                        mNoticePicAdapter.notifyDataSetChanged();
                        upPicTargetUrl = upPicTargetUrl + OSSUtil.getMessageDirectory(schoolId);// 图片上传的地址
                    }
                }
                break;
        }
      }else if(resultCode == CHOSE_CLASS_FLAG ){
            isReviseClassChange = true;//标记选择的班级发生了改变
            publishClassInfoList = NewEduNoticeChoseClassActivity.publishInfoList;
            handler.sendEmptyMessage(CHOSE_CLASS_FLAG);
        }else if(resultCode == CHOSE_TARGET_FLAG){
            isReviseTargetChange = true;
            // string_sender is cleared here, and the flags are read from `data`, so this branch
            // needs a non-null result intent carrying "ChoseTargetParentFlag" and
            // "ChoseTargetTeacherFlag".
            string_sender = "";
            TeacherGroupList = EduNoticeChosenTargetActivity.TeacherGroupForPublishList;
            isCheckParent = data.getBooleanExtra("ChoseTargetParentFlag",false);
            isCheckTeacher = data.getBooleanExtra("ChoseTargetTeacherFlag",false);
            handler.sendEmptyMessage(CHOSE_TARGET_FLAG);
        }
    }
    /** 用于处理返回的数据**/
        Handler handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if(msg.what == CHOSE_CLASS_FLAG ){//选择班级成功
                    // Joins each class as "name remark," and then drops the final comma. For
                    // example, classes A with remark 1 and B with remark 2 give "A 1,B 2".
                    String classNames = "";
                        for(int i = 0; i < publishClassInfoList.size();i++){
                            classNames = classNames + publishClassInfoList.get(i).getClassInfo().class_name + " " + publishClassInfoList.get(i).getClassInfo().class_remark + ",";
                        }
                        classNames = classNames.substring(0, classNames.length() - 1);
                    Edu_NoticePublishAct_ChoseClass_Tx.setText(classNames);
                }else if(msg.what == CHOSE_TARGET_FLAG){
                    // Builds the target label: "家长," when parents are chosen, and "其他老师," only
                    // when teachers are chosen without any group, followed by each group name.
                    // Parents plus groups X and Y gives "家长,X,Y" after the last comma is cut.
                    String TeacherGroupNames = "";
                    if(isCheckParent){
                        TeacherGroupNames = TeacherGroupNames + "家长,";
                    }
                    if(isCheckTeacher && TeacherGroupList.size() == 0){
                        TeacherGroupNames = TeacherGroupNames + "其他老师,";
                    }
                    if(TeacherGroupList.size() > 0){
                        for(int i = 0; i < TeacherGroupList.size();i++){
                            TeacherGroupNames = TeacherGroupNames + TeacherGroupList.get(i).getGroupInfo().name + ",";
                        }
                    }
                    TeacherGroupNames = TeacherGroupNames.substring(0, TeacherGroupNames.length() - 1);
                    Edu_NoticePublishAct_ChoseTarget_Tx.setText(TeacherGroupNames);
                }else if(msg.what == PublishSuccess){//发布成功
                    Toast.makeText(that,"发布成功",Toast.LENGTH_SHORT).show();
                    if(isNewPublish){
                       that.setResult(PublishFail);
                    }else {
                       that.setResult(CHOSE_CLASS_FLAG);
                    }
                    finish();
                }else if(msg.what == PublishFail){//发布失败
                    Toast.makeText(that,"发布失败 请重试",Toast.LENGTH_SHORT).show();
                }
            }
        };
    /**
     * Shows the pictures plus one trailing add cell, capped at MAX_PHOTOS cells. For example, 3
     * pictures give 4 cells with the add icon last, and 9 pictures give 9 cells with no add icon.
     */
    private class NoticePicAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            int picCount = (noticePublicPicList == null ? 0 : Math.min(getPicCount() + 1, MAX_PHOTOS));
            return picCount;
        }

        int getPicCount() {
            return noticePublicPicList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView v;
            // Recycled cells are reused as they are. New cells get a square picSize layout and a
            // centre-crop scale type.
            if (convertView == null) {
                v = new ImageView(that);
                v.setScaleType(ImageView.ScaleType.CENTER_CROP);
                v.setLayoutParams(new AbsListView.LayoutParams(picSize, picSize));
                convertView = v;
            } else {
                v = (ImageView) convertView;
            }
            // 最后一个是addpic的icon
            if (position == getCount() - 1 && noticePublicPicList.size() < getCount()) {
                v.setTag(null);
                v.setImageResource(R.drawable.addpicture);
            } else if (position < noticePublicPicList.size()) {
                String path = noticePublicPicList.get(position).mPath;
                UUID uuid = noticePublicPicList.get(position).mUUID;
                boolean isPublished = noticePublicPicList.get(position).isPublished;
                Integer degree = pathRotate.get(uuid);
                // The tag pairs the UUID with the current rotation. A recycled cell that already
                // shows the same tag is left as it is, so loading runs only when the picture or
                // its rotation changes.
                ImageTag imageTag = new ImageTag(uuid, degree == null ? 0 : degree);
                if (!imageTag.equals(v.getTag())) {
                    v.setTag(imageTag);
                    // The old bitmap is cleared first so a recycled cell never shows the previous
                    // picture while the asynchronous load runs. Published entries are downloaded
                    // from their URL; local ones are decoded from the file path.
                    v.setImageDrawable(null);
                    if(!isPublished){
                        FileCacheForImage.DecodeBitmap(v
                                , path
                                , new ImageTag.ImageListener(imageD, imageTag));
                    }else {
                        FileCacheForImage.DownloadImage(path
                                , v
                                , new ImageTag.ImageListener(imageD, imageTag));
                    }

                }
            } else {
                // Any position that is neither the add cell nor inside the list shows the default
                // drawable imageD with no tag.
                v.setTag(null);
                v.setImageDrawable(imageD);
            }
            return convertView;
        }
    }
    /**
     * Filled in by the upload window. `result` is the uploaded name that becomes an entry of
     * mes_pic.
     */
    public class PicturesUploadResult {
        public String originalPath;
        public String result;
        public String targetUrl;
    }
    /**
    * 上传图片
    * **/
    private void updatePic() {
        photoPathList = new ArrayList<String>();
        for (int i = 0; i < noticePublicPicList.size(); i++) {
            if(!noticePublicPicList.get(i).isPublished){
                photoPathList.add(noticePublicPicList.get(i).mPath);
            }
        }
        // Upload results come back through mHandler, which onCreate sets up through initHandler().
        ContactSchoolUploadPicturesPopWindow uploadPicturesPopWindow = new ContactSchoolUploadPicturesPopWindow(that, photoPathList, mHandler , schoolId + "", compressType, 0,this);
        uploadPicturesPopWindow.showAtLocation((View) findViewById(R.id.activity_edu_notice_publish), Gravity.BOTTOM | Gravity.CENTER, 0, 0);
    }
    /**
     * 处理图片上传完成之后的业务
     */
    public Handler initHandler() {
        mHandler = new Handler() {
            @Override
            public void dispatchMessage(android.os.Message msg) {
                super.dispatchMessage(msg);
                if (msg.what == MSG_FOR_PICTURE_UPLOAD_SUCCESS) {// 图片上传成功
                    PicturesUploadResult picResult = (PicturesUploadResult) msg.obj;
                    picsUploadResults.add(picResult);
                    // jsonArr holds only the current result, so it is used just to check that the
                    // result was wrapped. The request is gated on the count comparison.
                    JSONArray jsonArr = new JSONArray();
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("name", picResult.result);
                        jsonArr.put(jsonObject);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (jsonArr != null && jsonArr.length() != 0 && picsUploadResults.size() == photoPathList.size()) {//当上传的图片的个数更上传图片集合的大小的时候才执行
                        if(isNewPublish) {
                            NoticePublishRequset();
                        }else {
                            reviseRequest();
                        }
                    }
                } else if (msg.what == MSG_FOR_PICTURE_UPLOAD_FAILED) {
                    showMessage("图片上传失败！");
                }
            }
        };
        return mHandler;
    }

    @Override
    public void onClickRight() {//通知发布的网络请求
        picsUploadResults.clear();
        int hasPubPicCount = 0;
        for(int i = 0;i < noticePublicPicList.size();i++){
            if(noticePublicPicList.get(i).isPublished){
                hasPubPicCount++;
            }
        }
        if(noticePublicPicList.size() == 0 || hasPubPicCount >= noticePublicPicList.size()){
        if(isNewPublish) {
            NoticePublishRequset();
        }else {
            reviseRequest();
        }
        }else {
            updatePic();
        }
    }

    /**
     * 通知发布
     */
    private void NoticePublishRequset() {
        // Joins the class ids into class_ids with commas and trims the trailing one. For example,
        // ids 3 and 7 give "3,7".
        class_ids = "";
        for (int i = 0;i < publishClassInfoList.size();i++){
            class_ids = class_ids + publishClassInfoList.get(i).getClassInfo().class_id + ",";
        }
        if(!class_ids.equals("")){
            class_ids = class_ids.substring(0, class_ids.length() - 1);
        }
        group_ids = "";
        for (int i = 0;i < TeacherGroupList.size();i++){
            group_ids = group_ids + TeacherGroupList.get(i).getGroupInfo().teacher_group_id + ",";
        }
        if(!group_ids.equals("")){
            group_ids = group_ids.substring(0, group_ids.length() - 1);
        }
        // Once a target was chosen, string_sender is built anew from the two flags: parent plus
        // teacher gives "genearch,teacher", and parent alone "genearch,", which keeps its
        // trailing comma.
        if(isReviseTargetChange){
            string_sender = "";
        }
        if(isCheckParent){
            string_sender = string_sender + "genearch,";
        }
        if(isCheckTeacher){
            string_sender = string_sender + "teacher";
        }
        // mes is simply the checkbox state, true when the SMS option is checked.
        boolean mes = false;
        if(isSendSText){
            mes =  isSendSText;
        }
        boolean pic_mes = false;
        // pic_mes is true only when pictures were uploaded during this attempt. mes_pic joins
        // their result names with commas, so names p1 and p2 give "p1,p2".
        if(picsUploadResults.size() != 0){
            pic_mes = true;
        }
        String mes_pic = "";
        for (int i = 0;i < picsUploadResults.size();i++){
            mes_pic = mes_pic + picsUploadResults.get(i).result + ",";
        }
        if(!mes_pic.equals("")){
            mes_pic = mes_pic.substring(0, mes_pic.length() - 1);
        }
        // With no time picked, plan_time is the current minute and is_now is 1. With a picked
        // time, that time is sent and is_now stays 0.
        int is_now = 0;
        String plan_time = PublishDate;
        if(PublishDate.equals("")){
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            Date curDate = new Date(System.currentTimeMillis());//获取当前时间
            plan_time = formatter.format(curDate);
            is_now = 1;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("message_type_id", 2);// 2：通知
            jsonObject.put("title", noticeTitle.getText().toString());
            jsonObject.put("context", Edu_NoticePublishAct_Context.getText().toString());
            jsonObject.put("uid", uId);
            jsonObject.put("school_id", schoolId);
            jsonObject.put("class_ids", class_ids);//要发布的班级id
            jsonObject.put("string_sender", string_sender);//genearch,teacher
            jsonObject.put("group_ids",group_ids);//组ID
            jsonObject.put("mes", mes);//true为要发短信
            jsonObject.put("plan_time",plan_time);
            jsonObject.put("user_type",login_type);
            jsonObject.put("pic_mes",pic_mes);//true为要发图片
            jsonObject.put("mes_pic", mes_pic);
            jsonObject.put("is_now",is_now);//0为不立即发送，1为立即发送
            // The callback only posts PublishSuccess or PublishFail to handler; the toast,
            // setResult and finish happen in handleMessage.
            HostImpl.getHostInterface(that.getApplicationContext()).startTcp(21, 12,jsonObject.toString()
                    , new onTcpListener() {
                        @Override
                        public void onResult(Context that, TcpResult socketResult) {
                            Log.v("发布校务通知结果",socketResult.getContent().toString());
                            String jsonRes = socketResult.getContent().toString();
                            try {
                                JSONObject jsonObject = new JSONObject(jsonRes);
                                // optInt gives 0 when "res" is missing, so a missing field counts
                                // as a failure. A reply that is not JSON is only logged, and no
                                // message is posted.
                                int resType = jsonObject.optInt("res");
                                if(resType > 0){//发送成功
                                    handler.sendEmptyMessage(PublishSuccess);
                                }else {//发送失败
                                    handler.sendEmptyMessage(PublishFail);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * 通知修改
     */
    private void reviseRequest(){
        if(isReviseClassChange){
            class_ids = "";
            for (int i = 0;i < publishClassInfoList.size();i++){
                class_ids = class_ids + publishClassInfoList.get(i).getClassInfo().class_id + ",";
            }
            if(!class_ids.equals("")){
                class_ids = class_ids.substring(0, class_ids.length() - 1);
            }
        }
        if(isReviseTargetChange) {
            group_ids = "";
            for (int i = 0; i < TeacherGroupList.size(); i++) {
                group_ids = group_ids + TeacherGroupList.get(i).getGroupInfo().teacher_group_id + ",";
            }
            if (!group_ids.equals("")) {
                group_ids = group_ids.substring(0, group_ids.length() - 1);
            }
        }
        // Both flags come from initData's object_type mapping or from the target picker. For
        // example, parents only gives "genearch,", and both give "genearch,teacher".
        string_sender = "";
        if(isCheckParent){
            string_sender = string_sender + "genearch,";
        }
        if(isCheckTeacher){
            string_sender = string_sender + "teacher";
        }
        boolean mes = false;
        if(isSendSText){
            mes =  isSendSText;
        }
        //是否发送图片
        boolean pic_mes = false;
        if(picsUploadResults.size() != 0){
            pic_mes = true;
        }
        String mes_pic = "";
        if(!isNewPublish){
            for (int i = 0;i < noticePublicPicList.size();i++){
                if(noticePublicPicList.get(i).isPublished) {//不包含本地新上传的图片
                    // Keeps only the text after the last '/', so a published URL ending in
                    // "/dir/x.jpg" contributes "x.jpg". A path with no '/' is skipped. Any
                    // published picture also sets pic_mes.
                    int position = noticePublicPicList.get(i).mPath.lastIndexOf("/");
                    if (position != -1) {
                        mes_pic = mes_pic + noticePublicPicList.get(i).mPath.substring((position + 1), noticePublicPicList.get(i).mPath.length()) + ",";
                        pic_mes = true;
                    }
                }
            }
        }
        // Names of newly uploaded pictures follow the published ones, and the final trailing comma
        // is removed once, after both loops.
        for (int i = 0;i < picsUploadResults.size();i++){
            mes_pic = mes_pic + picsUploadResults.get(i).result + ",";
        }
        if(!mes_pic.equals("")){
            mes_pic = mes_pic.substring(0, mes_pic.length() - 1);
        }
        int is_now = 0;
        String plan_time = PublishDate;
        if(PublishDate.equals("")){
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            Date curDate = new Date(System.currentTimeMillis());//获取当前时间
            plan_time = formatter.format(curDate);
            is_now = 1;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("message_type_id", 2);// 2：通知
            jsonObject.put("title", noticeTitle.getText().toString());
            jsonObject.put("context", Edu_NoticePublishAct_Context.getText().toString());
            jsonObject.put("uid", uId);
            jsonObject.put("school_id", schoolId);
            jsonObject.put("class_ids", class_ids);//要发布的班级id
            jsonObject.put("string_sender", string_sender);//genearch,teacher
            jsonObject.put("group_ids",group_ids);//组ID
            jsonObject.put("mes", mes);//true为要发短信
            jsonObject.put("plan_time",plan_time);
            jsonObject.put("user_type",login_type);
            jsonObject.put("pic_mes",pic_mes);//true为要发图片
            jsonObject.put("mes_pic", mes_pic);
            jsonObject.put("is_now",is_now);//1为立即发送，0为不立即发送
            // reviseId comes from the intent and identifies which notice the server should update.
            jsonObject.put("id",reviseId);//通知修改ID
            HostImpl.getHostInterface(that.getApplicationContext()).startTcp(21, 11,jsonObject.toString()
                    , new onTcpListener() {
                        @Override
                        public void onResult(Context that, TcpResult socketResult) {
                            Log.v("发布校务修改发布结果",socketResult.getContent().toString());
                            String jsonRes = socketResult.getContent().toString();
                            try {
                                JSONObject jsonObject = new JSONObject(jsonRes);
                                int resType = jsonObject.optInt("res");
                                if(resType > 0){//修改成功
                                    handler.sendEmptyMessage(PublishSuccess);
                                }else {//修改失败
                                    handler.sendEmptyMessage(PublishFail);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
