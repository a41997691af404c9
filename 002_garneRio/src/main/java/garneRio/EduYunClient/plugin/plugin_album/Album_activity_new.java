/*
 * Lets the user create a new photo album or edit an existing one, depending on edit_type in the
 * "IntentData" extra. onCreate reads that extra, builds the form, and in edit mode fills it from
 * the same extra. Three radio groups keep the integer fields radio_upload, radio_reprint and
 * radio_visible in step with the checked buttons, and those fields are what gets sent. The title's
 * right button checks the name and sends a JSON request over TCP; one listener handles both the
 * create and the edit reply, told apart by subcommand. Back navigation compares the form with its
 * starting state and asks before discarding changes.
 */
package garneRio.EduYunClient.plugin.plugin_album;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import garneRio.EduYunClient.R;
import garneRio.EduYunClient.account.BaseData;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.commond.MainCommand;
import garneRio.EduYunClient.net.onTcpListener;
import com.support.db.dbdata.album.DBDataCenter.AlbumDBDataCenter;
import com.support.db.dbdata.album.IntentData.IntentData_album_editalbum;
import com.support.db.dbdata.album.IntentData.IntentData_album_photoBrowseActivity;
import com.support.db.dbdata.album.PhotoAlbumEntity;
import com.support.net.commond.Sub_PhotoAlbum;
import com.support.dialog.CommonDialog;
import com.support.util.InputLengthControler;
import com.support.util.Utility;
import garneRio.EduYunClient.ui.base.BaseTitleActivity;
import garneRio.EduYunClient.util.MyTextUtils;

public class Album_activity_new extends BaseTitleActivity {
    private RadioGroup mRg_Upload;
    private RadioButton mAllow_Upload;
    private RadioButton mNotallow_Upload;
    private RadioGroup mRg_Reprint;
    private RadioButton mAllow_Reprint;
    private RadioButton mNotallow_Reprint;
    private RadioGroup mRg_Visible;
    private RadioButton mAll_visible;
    private RadioButton mFolkandpal_visible;
    private RadioButton mOneself_visible;
    private EditText et_album_name;
    private EditText album_content;
    /**
     * Defaults match an untouched create form: upload allowed (1), reprint allowed (1), visible to
     * all (2); setBack treats exactly these values as "nothing changed".
     */
    private int radio_upload = 1;
    private int radio_reprint = 1;
    private int radio_visible = 2;
    private IntentData_album_editalbum intentData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_photo_album);
        // The extra must be read before initUI, which already reads intentData.album_type to
        // decide which option rows to show.
        getIntentData();
        // initUI attaches the radio listeners before initData runs, so any checked-button change
        // made by initData's setChecked calls flows through them into the radio_* fields.
        initUI();
        // edit_type 1 means edit and is the only case that prefills the form; any other value is
        // treated as creation here.
        if(intentData.edit_type==1){//如果是编辑
            setTitleMiddle(R.string.edit_album);
            initData();
        }else{
            setTitleMiddle(R.string.create_new_album);
        }
    }

    public void getIntentData(){
        intentData = (IntentData_album_editalbum) getIntent().getSerializableExtra("IntentData");
    }

    private void initData(){
        et_album_name.setText(intentData.album_name);
        // A remark that is empty or the literal text "null" leaves the field blank; setBack
        // applies the same rule when comparing, so an untouched field still counts as unchanged.
        if(!TextUtils.isEmpty(intentData.album_remark)&&!intentData.album_remark.equals("null")){
            album_content.setText(intentData.album_remark);
        }
        if(intentData.album_all_republish==1){
            mAllow_Reprint.setChecked(true);
            mNotallow_Reprint.setChecked(false);
        }else{
            mAllow_Reprint.setChecked(false);
            mNotallow_Reprint.setChecked(true);
        }
        if(intentData.album_all_upload==1){
            mAllow_Upload.setChecked(true);
            mNotallow_Upload.setChecked(false);
        }else{
            mAllow_Upload.setChecked(false);
            mNotallow_Upload.setChecked(true);
        }
        // visible_type uses the same encoding as visibleListener: 0 checks oneself only, 1 checks
        // mFolkandpal_visible, and any other value falls back to visible to all.
        if(intentData.visible_type==0){
            mAll_visible.setChecked(false);
            mFolkandpal_visible.setChecked(false);
            mOneself_visible.setChecked(true);
        }else if(intentData.visible_type==1){
            mAll_visible.setChecked(false);
            mFolkandpal_visible.setChecked(true);
            mOneself_visible.setChecked(false);
        }else{
            mAll_visible.setChecked(true);
            mFolkandpal_visible.setChecked(false);
            mOneself_visible.setChecked(false);
        }
    }

    private void initUI() {
        et_album_name = (EditText)findViewById(R.id.et_album_name);
        album_content = (EditText) findViewById(R.id.album_content);
        // The remark is capped at 50 characters with a live counter in tv_limitnum; the name is
        // capped at 20 without a counter.
        InputLengthControler.config(album_content,50,(TextView)findViewById(R.id.tv_limitnum));
        MyTextUtils.ensureInputLength(et_album_name,20);
        MyTextUtils.wipe_Emoji(et_album_name);
        MyTextUtils.wipe_Emoji(album_content);
        Utility.wipe_BlankAndReturn(et_album_name);
        Utility.wipe_BlankAndReturn(album_content);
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

        // album_type 0 shows the visibility row and hides the upload row, 1 does the opposite, and
        // 2 hides reprint, visibility and upload together; other values keep the layout as
        // inflated.
        if (intentData.album_type==0){
            findViewById(R.id.layout_Visible).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_Upload).setVisibility(View.GONE);
        }else if(intentData.album_type==1){
            findViewById(R.id.layout_Visible).setVisibility(View.GONE);
            findViewById(R.id.layout_Upload).setVisibility(View.VISIBLE);
        }else if(intentData.album_type==2){
            findViewById(R.id.layout_Reprint).setVisibility(View.GONE);
            findViewById(R.id.layout_Visible).setVisibility(View.GONE);
            findViewById(R.id.layout_Upload).setVisibility(View.GONE);
        }

        mRg_Upload.setOnCheckedChangeListener(uploadListener);
        mRg_Reprint.setOnCheckedChangeListener(reprintListener);
        mRg_Visible.setOnCheckedChangeListener(visibleListener);
    }

    @Override
    public void initTitle() {
        setDefaultBack();
        setTitleRight(R.string.str_save);
    }

    @Override
    public void onClickLeft() {
        //如果是编辑就到else里，如果是创建就到if里
        setBack();
    }

    @Override
    public void onBackPressed() {
        //如果是编辑就到else里，如果是创建就到if里
        setBack();
    }

    private void setBack(){
        // In create mode the screen closes silently only when both text fields are empty and every
        // radio field still holds its default; any other state shows a confirm dialog whose button
        // finishes.
        if(intentData.edit_type==0){
            if(TextUtils.isEmpty(et_album_name.getText().toString())&&TextUtils.isEmpty(album_content.getText().toString())&&
                    radio_upload!=0&&radio_reprint!=0&&radio_visible==2){
                finish();
            }else{
                CommonDialog.Build(this).setMessage(getString(R.string.tips_is_editing_sure_back))
                        .setConfirm(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        }).showconfirm();
            }
        }else if(intentData.edit_type==1){//如果是编辑
            // In edit mode all five values must equal the extra's originals to close without
            // asking. For example, a stored remark of "null" matches only an empty remark field,
            // and changing visibility from 1 to 2 alone triggers the dialog.
            if(et_album_name.getText().toString().equals(intentData.album_name)&&
                    album_content.getText().toString().equals(TextUtils.isEmpty(intentData.album_remark)||intentData.album_remark.equals("null")?"":intentData.album_remark)&&
                    (radio_upload==intentData.album_all_upload)&&(radio_reprint==intentData.album_all_republish)
                    &&(radio_visible==intentData.visible_type)){
                finish();
            }else{
                CommonDialog.Build(this).setMessage(getString(R.string.tips_is_editing_sure_back))
                        .setConfirm(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        }).showconfirm();
            }
        }
    }

    @Override
    public void onClickRight() {
        // The name is trimmed before the check, so a name of only spaces is rejected and no
        // request is sent.
        if(TextUtils.isEmpty(et_album_name.getText().toString().trim())){
            showMessage(R.string.tips_album_name_not_null);
            return;
        }
        // edit_type 0 creates; any other value goes down the edit path.
        if(intentData.edit_type==0){
            creatAlbum();
        }else{
            editAlbum();
        }
    }

    /**
     * Only allow_Upload yields 1; any other checked id, including -1 when the group is cleared,
     * yields 0.
     */
    RadioGroup.OnCheckedChangeListener uploadListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if (checkedId == R.id.allow_Upload){
                radio_upload = 1;
            }else{
                radio_upload = 0;
            }
        }
    };
    RadioGroup.OnCheckedChangeListener reprintListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if (checkedId == R.id.allow_Reprint){
                radio_reprint = 1;
            }else{
                radio_reprint = 0;
            }
        }
    };
    RadioGroup.OnCheckedChangeListener visibleListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Encoding 2 = all, 1 = mFolkandpal_visible, 0 = anything else; it is sent as
            // view_range and compared with visible_type in setBack.
            if (checkedId == R.id.all_visible){
                radio_visible = 2;
            }else if(checkedId == R.id.folkandpal_visible){
                radio_visible = 1;
            }else{
                radio_visible = 0;
            }
        }
    };

    /**
     * Shared by creatAlbum and editAlbum; which request this is a reply to is read from
     * result.getSubcommond().
     */
    final onTcpListener creatandedit_album_listener=new onTcpListener() {
        @Override
        public void onResult(Context context, TcpResult result) {
            // The loading indicator from showLoad is closed first, so it goes away on every
            // outcome, including failures and parse errors.
            dismissLoad();
            if(!result.isSuccessed()) {
                showMessage(result.getContent());
                return;
            }
            if (result.getSubcommond() == Sub_PhotoAlbum.CREATE_ALBUM) {
                try {
                    JSONObject jsonObject = new JSONObject(result.getContent());
                    // getInt throws when "result" is missing, so a malformed create reply is only
                    // logged. The edit branch uses optInt instead, where a missing field becomes 0
                    // and shows the edit-failed message.
                    int code = jsonObject.getInt("result");
                    switch (code) {
                        case 1://创建成功
                            showMessage(R.string.tips_create_album_success);
                            // The extend object is the PhotoAlbumEntity that creatAlbum passed to
                            // startTcp; its id was 0 until the server's album_id is copied in
                            // below.
                            PhotoAlbumEntity entity = (PhotoAlbumEntity) result.getExtend();
                            entity.isIllegal = 1;
                            entity.isCoverIllegal = 1;
                            int albumId = jsonObject.optInt("album_id");
                            // A missing or zero album_id still counts as success but just closes
                            // the screen, with no database write and no navigation.
                            if(albumId!=0) {
                                entity.id = albumId;
                                // When the static Utility.PAGE flag is set, the new id is returned
                                // to the calling activity as RESULT_OK. Otherwise the album is
                                // saved locally and the photo browser opens with permissions taken
                                // from the current radio choices.
                                if (Utility.PAGE) {
                                    Intent intent = new Intent();
                                    intent.putExtra("IntentData", entity.id);
                                    setResult(RESULT_OK, intent);
                                    finish();
                                }else {
                                    AlbumDBDataCenter.insertOrUpdateAlbumEntities(Album_activity_new.this, entity);//将创建的相册存入数据库
                                    //创建成功之后进入图片浏览页
                                    IntentData_album_photoBrowseActivity intentData1 = new IntentData_album_photoBrowseActivity();
                                    intentData1.albumId = albumId;
                                    intentData1.albumType = entity.albumType;
                                    intentData1.identity = 0;
                                    intentData1.classId = entity.classId;//班级id
                                    intentData1.canProducePicture = radio_reprint == 1;//是否可以进行图片二次加工
                                    intentData1.targetUid = entity.creatorId;//相册创建者id
                                    intentData1.canUploadPicture = radio_upload == 1;//是否可以上传图片
                                    Intent intent = new Intent(Album_activity_new.this, Album_activity_photoBrowse.class);
                                    intent.putExtra("IntentData", intentData1);
                                    startActivity(intent);
                                    finish();
                                }
                            }else{
                                finish();
                            }
                            break;
                        case 0:
                            showMessage(R.string.tips_create_fail);
                            break;
                        case -1:
                            showMessage(R.string.tips_album_create_fail_name_repeat);
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else if(result.getSubcommond() == Sub_PhotoAlbum.EDIT_ALBUM){
                try {
                    JSONObject jsonObject = new JSONObject(result.getContent());
                    int code = jsonObject.optInt("result");
                    switch (code) {
                        case 0:
                            showMessage(R.string.tips_album_edit_fail);
                            break;
                        case 1://完成
                            // Code 1 is the only edit outcome that closes the screen; nothing is
                            // written to the local database on this path.
                            finish();
                            break;
                        case 2://相册不存在
                            showMessage(R.string.tips_album_not_exist);
                            break;
                        case 3:
                            showMessage(R.string.edit_album_no_power);
                            break;
                        case -1://相册名重复
                            showMessage(R.string.tips_album_edit_fail_name_repeat);
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };
    //创建相册
    public void creatAlbum(){
        // The entity mirrors the request so the reply handler can store the album without
        // reloading it; entity.id stays 0 until the server assigns one.
        PhotoAlbumEntity entity = new PhotoAlbumEntity();
        entity.id = 0;
        entity.albumType = intentData.album_type;
        entity.albumName = et_album_name.getText().toString().trim();
        entity.creatorName = BaseData.getInstance(this).nick_name;
        entity.describe = album_content.getText().toString().trim();
        entity.reprintAuthority = radio_reprint;
        entity.creatorId = BaseData.getInstance(this).uid;
        entity.visualRange = radio_visible;
        entity.uploadAuthority = radio_upload;
        // On the create path intentData.album_id carries the class id. Any non-zero album type,
        // type 2 included, copies it into entity.classId, although the JSON below sends class_id
        // only for types other than 0 and 2.
        if (entity.albumType != 0) {
            entity.classId = intentData.album_id;//班级相册要传班级id
        }else{
            entity.classId = 0;
        }

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("album_type", intentData.album_type);
            jsonObject.put("name",et_album_name.getText().toString().trim());
            jsonObject.put("remark",album_content.getText().toString().trim());
            jsonObject.put("allow_all_republish",radio_reprint);
            jsonObject.put("uid",BaseData.getInstance(this).uid);
            // Types 0 and 2 send a visibility range; every other type is treated as a class album
            // and sends class_id and the upload permission instead.
            if(intentData.album_type == 0 || intentData.album_type == 2){
                jsonObject.put("view_range",radio_visible);
            }else {
                jsonObject.put("class_id", intentData.album_id);
                jsonObject.put("allow_all_upload",radio_upload);
            }
            // showLoad runs only after the JSON is built, so a JSONException sends no request and
            // shows no spinner.
            showLoad();
            mHostInterface.startTcp(this,MainCommand.MDM_ALBUM,Sub_PhotoAlbum.CREATE_ALBUM,jsonObject.toString(),entity,creatandedit_album_listener);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
    //编辑相册
    public void editAlbum(){
        try {
            JSONObject jsonObject = new JSONObject();
            // Here album_id identifies the album being edited, and the class comes from the
            // separate class_id field.
            jsonObject.put("album_id", intentData.album_id);
            jsonObject.put("name",et_album_name.getText().toString().trim());
            jsonObject.put("remark",album_content.getText().toString().trim());
            jsonObject.put("allow_all_republish",radio_reprint);
            jsonObject.put("uid",BaseData.getInstance(this).uid);
            // Types 0 and 2 send class_id as an explicit 0, unlike creatAlbum, which leaves the
            // key out for those types.
            if(intentData.album_type == 0 || intentData.album_type == 2){
                jsonObject.put("view_range",radio_visible);
                jsonObject.put("class_id",0);
            }else {
                jsonObject.put("class_id", intentData.class_id);
                jsonObject.put("allow_all_upload", radio_upload);
            }
            showLoad();
            // No entity is attached here, so the reply handler has nothing to store for edits.
            mHostInterface.startTcp(this, MainCommand.MDM_ALBUM, Sub_PhotoAlbum.EDIT_ALBUM, jsonObject.toString(),  creatandedit_album_listener);
    } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
