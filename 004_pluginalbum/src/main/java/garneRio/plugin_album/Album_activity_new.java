/*
 * Drives a screen for creating a new photo album or editing an existing one. getIntentData reads
 * the caller's IntentData_album_editalbum, which every later step relies on. edit_type 1 pre-fills
 * the form from it, and album_type decides which permission groups are shown. Three radio
 * listeners keep radio_upload, radio_reprint and radio_visible in step with the checked buttons,
 * and those fields feed both the back-press change check and the save request. Saving sends a TCP
 * request with main command 23 (sub 1 to create, sub 3 to edit), and one shared listener handles
 * both replies.
 */
package garneRio.plugin_album;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.androidquery.AQuery;
import com.talvadex.dynamicload.internal.DLIntent;
import com.talvadex.dynamicload.internal.DLPluginManager;
import com.support.bean.BaseData;
import com.support.db.dbdata.album.DBDataCenter.AlbumDBDataCenter;
import com.support.db.dbdata.album.IntentData.IntentData_album_editalbum;
import com.support.db.dbdata.album.IntentData.IntentData_album_photoBrowseActivity;
import com.support.db.dbdata.album.PhotoAlbumEntity;
import com.support.dialog.CommonDialog;
import com.support.impl.HostImpl;
import com.support.layout.BasePluginTitleActivity;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;
import com.support.util.EduYunIntentData;
import com.support.util.InputLengthControler;
import com.support.util.Utility;

import org.json.JSONException;
import org.json.JSONObject;

public class Album_activity_new extends BasePluginTitleActivity {

    /**
     * AQuery wrapper used to look up the name and description EditTexts and to toggle layout
     * visibility by id.
     */
    AQuery mAQuery;
    RadioGroup mRg_Upload;
    RadioGroup mRg_Reprint;
    RadioGroup mRg_Visible;
    RadioButton mAllow_Upload;
    RadioButton mNotallow_Upload;
    RadioButton mAllow_Reprint;
    RadioButton mNotallow_Reprint;
    RadioButton mAll_visible;
    RadioButton mFolkandpal_visible;
    RadioButton mOneself_visible;
    /**
     * Defaults match a fresh album: upload 1 and reprint 1 mean allowed, and visible 2 means the
     * "所有人可见" button; setBack treats any other value in new mode as a change.
     */
    int radio_upload=1;
    int radio_reprint=1;
    int radio_visible=2;
    /**
     * Extra key the caller must use for the serializable IntentData_album_editalbum.
     */
    public static final String INTENT_DATA_EDITALBUM = "IntentData_EditAlbum";
    private IntentData_album_editalbum intentData;//传入传出数据

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters: initUI reads intentData.album_type, so getIntentData must run first, and
        // initData checks radio buttons that initUI looks up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_photo_album);
        mAQuery = new AQuery(this);
        getIntentData();
        initUI();
        // Only edit_type 1 pre-fills the form; any other value leaves the layout defaults and the
        // new-album title.
        if(intentData.edit_type==1){
            setTitleMiddle("编辑相册");
            initData();
        }else{
            setTitleMiddle("新建相册");
        }
    }
    /**
     * A missing extra also fails the instanceof test, because instanceof is false for null, so
     * both a missing and a wrongly typed extra throw an Error and stop the screen.
     */
    public void getIntentData(){
        EduYunIntentData data = (EduYunIntentData)getIntent().getSerializableExtra(INTENT_DATA_EDITALBUM);
        if(!(data instanceof IntentData_album_editalbum)){
            throw new Error("未传入指定数据！");
        }else{
            intentData = (IntentData_album_editalbum)data;
        }
    }

    private void initData(){
        mAQuery.id(R.id.et_album_name).getEditText().setText(intentData.album_name);
        // A remark that is empty or the literal text "null" leaves the description field blank.
        if(!TextUtils.isEmpty(intentData.album_remark)&&!intentData.album_remark.equals("null")) {
            mAQuery.id(R.id.album_content).getEditText().setText(intentData.album_remark);
        }
        // The group listeners are already attached by initUI, so checking a button here fires them
        // and copies the loaded values into the radio_* fields that setBack later compares
        // against.
        if(intentData.album_all_republish==1) {
            mAllow_Reprint.setChecked(true);
            mNotallow_Reprint.setChecked(false);
        }else {
            mAllow_Reprint.setChecked(false);
            mNotallow_Reprint.setChecked(true);
        }
        if(intentData.album_all_upload==1) {
            mAllow_Upload.setChecked(true);
            mNotallow_Upload.setChecked(false);
        }else {
            mAllow_Upload.setChecked(false);
            mNotallow_Upload.setChecked(true);
        }
        // visible_type 0 checks oneself, 1 checks family and friends, and any other value falls
        // back to all visible, so an unknown value becomes 2 through the listener.
        if(intentData.visible_type==0) {
            mAll_visible.setChecked(false);
            mFolkandpal_visible.setChecked(false);
            mOneself_visible.setChecked(true);
        }else if(intentData.visible_type==1) {
            mAll_visible.setChecked(false);
            mFolkandpal_visible.setChecked(true);
            mOneself_visible.setChecked(false);
        }else {
            mAll_visible.setChecked(true);
            mFolkandpal_visible.setChecked(false);
            mOneself_visible.setChecked(false);
        }
    }

    private void initUI(){
        // Input helpers are attached before initData sets any text, so loaded text passes through
        // the same limits and filters as typed text.
        InputLengthControler.config(mAQuery.id(R.id.album_content).getEditText(),50,mAQuery.id(R.id.tv_limitnum).getTextView());
        Utility.limitSum(mAQuery.id(R.id.et_album_name).getEditText(),20);
        Utility.wipe_Emoji(mAQuery.id(R.id.et_album_name).getEditText());
        Utility.wipe_Emoji(mAQuery.id(R.id.album_content).getEditText());
        Utility.wipe_BlankAndReturn(mAQuery.id(R.id.et_album_name).getEditText());
        Utility.wipe_BlankAndReturn(mAQuery.id(R.id.album_content).getEditText());

        mRg_Upload = (RadioGroup)findViewById(R.id.rg_Upload);
        mRg_Reprint = (RadioGroup)findViewById(R.id.rg_Reprint);
        mRg_Visible = (RadioGroup)findViewById(R.id.rg_Visible);
        mAllow_Upload = (RadioButton)findViewById(R.id.allow_Upload);
        mNotallow_Upload = (RadioButton)findViewById(R.id.notallow_Upload);
        mAllow_Reprint = (RadioButton)findViewById(R.id.allow_Reprint);
        mNotallow_Reprint = (RadioButton)findViewById(R.id.notallow_Reprint);
        mAll_visible = (RadioButton)findViewById(R.id.all_visible);
        mFolkandpal_visible = (RadioButton)findViewById(R.id.folkandpal_visible);
        mOneself_visible = (RadioButton)findViewById(R.id.oneself_visible);

        // album_type 0 shows the visibility group and hides upload, 1 does the reverse, and 2
        // hides all three groups including reprint; any other value keeps the layout's default
        // visibility.
        if(intentData.album_type==0){
            mAQuery.id(R.id.layout_Visible).visibility(View.VISIBLE);
            mAQuery.id(R.id.layout_Upload).visibility(View.GONE);
        }else if(intentData.album_type==1){
            mAQuery.id(R.id.layout_Visible).visibility(View.GONE);
            mAQuery.id(R.id.layout_Upload).visibility(View.VISIBLE);
        }else if(intentData.album_type==2){
            mAQuery.id(R.id.layout_Reprint).visibility(View.GONE);
            mAQuery.id(R.id.layout_Visible).visibility(View.GONE);
            mAQuery.id(R.id.layout_Upload).visibility(View.GONE);

        }
        // Listeners are attached only after every button field is assigned, because initData's
        // setChecked calls rely on them.
        mRg_Upload.setOnCheckedChangeListener(uploadListener);
        mRg_Reprint.setOnCheckedChangeListener(reprintListener);
        mRg_Visible.setOnCheckedChangeListener(visibleListener);
    }

    /**
     * Puts a default back control on the left and the "保存" text on the right; tapping the right
     * side runs onClickRight.
     */
    public void initTitle() {
        setDefaultBack();
        setTitleRight("保存");
    }

    @Override
    public void onClickLeft() {
        setBack();
    }
    @Override
    public void onBackPressed() {
        setBack();
    }

    private void setBack(){
        // In new mode, any typed name or description, or any radio moved off its default, asks for
        // confirmation before closing.
        if(intentData.edit_type==0) {
            if(!TextUtils.isEmpty(mAQuery.id(R.id.et_album_name).getEditText().getText().toString())||!TextUtils.isEmpty(mAQuery.id(R.id.album_content).getEditText().getText().toString())||radio_upload==0||radio_reprint==0||radio_visible!=2){
                CommonDialog.Build(that).setTitle("提示").setMessage("您当前处于编辑页面，确定返回吗？").setConfirm(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }).showconfirm();
            }else{
                finish();
            }
        }else if(intentData.edit_type==1){
            // In edit mode, the raw field text and radio values are compared with the loaded data,
            // treating a "null" remark as "". For example, loaded album_all_upload 1 with "not
            // allowed" picked gives radio_upload 0, the comparison fails, and the dialog shows.
            if( mAQuery.id(R.id.et_album_name).getEditText().getText().toString().equals(intentData.album_name)
                        &&mAQuery.id(R.id.album_content).getEditText().getText().toString().equals(TextUtils.isEmpty(intentData.album_remark)||intentData.album_remark.equals("null")?"":intentData.album_remark)
                        &&radio_upload==intentData.album_all_upload
                        &&radio_reprint==intentData.album_all_republish
                        &&radio_visible==intentData.visible_type){
                finish();
            }else {
                    CommonDialog.Build(that).setTitle("提示").setMessage("您当前处于编辑页面，确定返回吗？").setConfirm(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    }).showconfirm();
            }

        }

    }
    RadioGroup.OnCheckedChangeListener uploadListener=new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // The value comes from the group's checked id and the button's label, not from the
            // button id: text "允许" gives 1 and any other text gives 0.
            int radiobutton = group.getCheckedRadioButtonId();
            RadioButton rb = (RadioButton) Album_activity_new.this.findViewById(radiobutton);
            if(rb.getText().equals("允许")){
                radio_upload=1;
            }else{
                radio_upload=0;
            }
        }
    };
    RadioGroup.OnCheckedChangeListener reprintListener=new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            int radiobutton = group.getCheckedRadioButtonId();
            RadioButton rb = (RadioButton) Album_activity_new.this.findViewById(radiobutton);
            if(rb.getText().equals("允许")){
                radio_reprint=1;
            }else{
                radio_reprint=0;
            }
        }
    };
    RadioGroup.OnCheckedChangeListener visibleListener=new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {

            int radiobutton = group.getCheckedRadioButtonId();
            RadioButton rb = (RadioButton) Album_activity_new.this.findViewById(radiobutton);
            // Labels map to 2, 1 and 0; a label matching none of them leaves radio_visible
            // unchanged.
            if(rb.getText().equals("所有人可见")){
                radio_visible=2;
            }else if(rb.getText().equals("家人和好友可见")){
                radio_visible=1;
            }else if(rb.getText().equals("仅自己可见")){
                radio_visible=0;
            }
        }
    };
    @Override
    public void onClickRight() {
        // The name is trimmed before the check, so a name of only spaces is rejected.
        if (TextUtils.isEmpty(mAQuery.id(R.id.et_album_name).getEditText().getText().toString().trim())) {
            showMessage("相册名称不能为空");
        } else {
            if (!Utility.isNetworkAvailable(this)) {
                showMessage("网络异常");
            } else if(intentData.edit_type==0){
                creatAlbum();
            }else {
                editAlbum();
            }
        }
    }


    /**
     * 新建相册
     */
    public void creatAlbum() {
        // The entity is not sent as JSON. It rides along as the request's extend object and comes
        // back through result.getExtend() in the listener, which fills in the server id.
        PhotoAlbumEntity entity = new PhotoAlbumEntity();
        entity.id=0;//相册id
        entity.albumType=intentData.album_type;//相册类型

        entity.albumName=mAQuery.id(R.id.et_album_name).getEditText().getText().toString().trim();//相册名
        entity.creatorName= BaseData.getInstance(this).nick_name;//创建者
        entity.describe=mAQuery.id(R.id.album_content).getEditText().getText().toString().trim();//相册描述
        entity.reprintAuthority=radio_reprint;//是否可转载
        entity.creatorId=BaseData.getInstance(this).uid;//创建者用户id

        entity.visualRange=radio_visible;//查看权限
        entity.uploadAuthority=radio_upload;//是否可上传
        // Type 0 albums have no class; for other types the class id is taken from
        // intentData.album_id.
        entity.classId= entity.albumType==0?0:intentData.album_id;//班级id
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("album_type",intentData.album_type);//相册类型
            // The Editable objects themselves are put here, so the JSON carries the untrimmed text
            // while the entity holds trimmed text.
            jsonObject.put("name",mAQuery.id(R.id.et_album_name).getEditText().getText());//相册名称
            jsonObject.put("remark", mAQuery.id(R.id.album_content).getEditText().getText());//简介或描述
            jsonObject.put("allow_all_republish",radio_reprint);// 设置是否可转载 0：不允许  1：允许

            jsonObject.put("uid",BaseData.getInstance(this).uid);

            // Types 0 and 2 send view_range; every other type sends class_id and allow_all_upload
            // instead.
            if(intentData.album_type==0 || intentData.album_type==2){
                jsonObject.put("view_range", radio_visible);//查看权限
            }else{
                jsonObject.put("class_id",intentData.album_id);
                jsonObject.put("allow_all_upload",radio_upload);//设置是否可上传 0：不允许  1：允许
            }
            // The loading indicator is shown before the request, and the listener's first step
            // dismisses it.
            showLoad();
            // Main command 23 with sub command 1 is the create request, and the listener
            // dispatches on those same numbers.
            HostImpl.getHostInterface(getContext()).startTcp(getActivity(), 23,
                    1,jsonObject.toString(),
                    entity, creatandedit_album_listener);//相册添加
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles both create (sub 1) and edit (sub 3) replies, branching on the result's command
     * numbers.
     */
    final onTcpListener creatandedit_album_listener = new onTcpListener() {
        @Override
        public void onResult(Context context, TcpResult result) {
            dismissLoad();
            // A null result returns only after the loader is dismissed.
            if (result == null)
                return;
            if(result.getMaincommond()== 23){
                if(result.getSubcommond()== 1){//创建相册
                    if (result.isSuccessed()) {
                        try {
                            JSONObject json = new JSONObject(result.getContent());
                            // Result -1 means a duplicate name, 0 a failure and 1 success; other
                            // codes are ignored without a message.
                            int code = json.getInt("result");
                            switch (code) {
                                case -1:
                                    showMessage("创建失败，当前目录下已存在对应相册名称");
                                    break;
                                case 0:
                                    showMessage("创建失败");
                                    break;
                                case 1://创建成功
                                    showMessage("相册创建成功!");
                                    PhotoAlbumEntity appendData = (PhotoAlbumEntity) result.getExtend();
                                    // Both flags are set to 1 on the new entity before it is
                                    // stored or returned.
                                    appendData.isIllegal = 1;
                                    appendData.isCoverIllegal = 1;

                                    int album_id =  json.optInt("album_id");//相册创建成功返回相册id;
                                    // optInt yields 0 when album_id is absent, and the screen then
                                    // just closes without storing or navigating.
                                    if(album_id!=0 && appendData!=null){
                                        appendData.id=album_id;
                                        // When Utility.PAGE is set, the new id goes back to the
                                        // caller with RESULT_OK. Otherwise the album is saved
                                        // locally and the photo browse screen opens.
                                        if(Utility.PAGE){
                                            Intent intent = new Intent();
                                            intent.putExtra("intent_data_album_id",appendData.id);
                                            that.setResult(Activity.RESULT_OK,intent);
                                            that.finish();
                                        }else{
                                            //在本地留存节点;
                                            AlbumDBDataCenter.insertOrUpdateAlbumEntities(that,appendData);
                                            //跳转节点
                                            IntentData_album_photoBrowseActivity data = new IntentData_album_photoBrowseActivity();
                                            data.albumId = album_id;
                                            data.albumType=appendData.albumType;
                                            data.identity=0;
                                            data.classId = appendData.classId;
                                            // The browse screen's permissions are taken from the
                                            // radio values chosen here rather than from server
                                            // data.
                                            data.canProducePicture =(radio_reprint==1?true:false);//照片可否转载，
                                            data.targetUid=appendData.creatorId;
                                            data.canUploadPicture = (radio_upload==1?true:false);//是否可上传
                                            DLIntent intent = new DLIntent(getPackageName(), Album_activity_photoBrowse.class);
                                            intent.putExtra("IntentData", data);
                                            // The browse screen is started through the plugin
                                            // manager with a DLIntent, and this screen then
                                            // closes.
                                            DLPluginManager.getInstance(Album_activity_new.this.that).startPluginActivity(Album_activity_new.this.that, intent);
                                            finish();
                                        }
                                    }else{
                                        finish();
                                    }
                                    break;
                                default:
                                    break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }if(result.getSubcommond()== 3){//编辑相册
                    if (result.isSuccessed()) {
                        try {
                            JSONObject json = new JSONObject(result.getContent());
                            // optInt returns 0 when "result" is missing, so a reply without it
                            // shows the edit-failed message.
                            int code = json.optInt("result");
                            switch (code) {
                                case 0:
                                    showMessage("编辑失败");
                                    break;
                                case -1:
                                    showMessage("编辑失败，当前目录下已存在对应相册名称");
                                    break;
                                case 1:
                                    // Success closes the screen silently; codes outside 0 to 3 do
                                    // nothing.
                                    Album_activity_new.this.finish();
                                    break;
                                case 2:
                                    showMessage("相册不存在");
                                    break;
                                case 3:
                                    showMessage("无权限编辑相册");
                                    break;
                            }
                        }catch(Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    };

    /**
     * 编辑相册
     */
    public void editAlbum() {
        try {
            JSONObject jsonObject = new JSONObject();
            // The edit payload identifies the album by album_id and sends trimmed text, unlike the
            // create payload.
            jsonObject.put("album_id", intentData.album_id);//相册id
            jsonObject.put("name", mAQuery.id(R.id.et_album_name).getEditText().getText().toString().trim());//相册名称
            jsonObject.put("remark", mAQuery.id(R.id.album_content).getEditText().getText().toString().trim());//简介或描述
            jsonObject.put("allow_all_republish", radio_reprint);//设置是否可转载 0：不允许  1：允许

            jsonObject.put("uid",BaseData.getInstance(this).uid);

            // Types 0 and 2 send view_range with class_id 0; other types send the class id from
            // intentData.class_id and the upload flag.
            if(intentData.album_type==0 || intentData.album_type==2){
                jsonObject.put("view_range", radio_visible);//查看权限
                jsonObject.put("class_id",0);
            }else{
                jsonObject.put("class_id",intentData.class_id);
                jsonObject.put("allow_all_upload",radio_upload);//设置是否可上传 0：不允许  1：允许
            }
            // Sub command 3 is the edit request; no entity is passed, and no loading indicator is
            // shown before it.
            HostImpl.getHostInterface(getContext()).startTcp(getActivity(), 23,
                    3,jsonObject.toString(),
                    creatandedit_album_listener);//相册编辑
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



}
