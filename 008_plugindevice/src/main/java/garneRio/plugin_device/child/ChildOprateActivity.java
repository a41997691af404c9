/*
 * Shows a screen that either adds a new cared-for child account or shows and edits an existing
 * one. The mode comes from the child read from the intent: uid_child 0 means add mode, and any
 * other value means view/edit mode. childmark keeps a copy of the original values, used to restore
 * fields on cancel and to spot changes on save. Saving sends a TCP request: addLovePerson when
 * adding, editChild when editing. If a new head picture was chosen, Upload_head is called next,
 * and its result callback closes the screen. DeviceDBUtil children results refresh the address,
 * and needUpdate asks for a reload when the screen is destroyed.
 */
package garneRio.plugin_device.child;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvadex.dynamicload.internal.DLIntent;
import com.support.bean.BaseData;
import com.support.bean.ChildBean;
import com.support.dialog.OperateDialog;
import com.support.dialog.SelectDateTime;
import com.support.dialog.SelectGender;
import com.support.impl.HostImpl;
import com.support.inf.MTextWatcher;
import com.support.layout.BasePluginTitleActivity;
import com.support.layout.UnDoubleClickListenerEx;
import garneRio.EduYunClient.net.TcpResult;
import com.support.net.Upload_head;
import garneRio.EduYunClient.net.onTcpListener;
import com.support.util.ActivityContactSchoolIntentData;
import com.support.util.FileCacheForImage;
import com.support.util.FilePathUtil;
import com.support.util.HeadPortraitUtil;
import com.support.util.ResourcesUtil;
import com.support.util.StringFormatUtil;
import com.support.util.UriUtil;
import com.support.view.CircleImageView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import garneRio.plugin_device.R;
import garneRio.plugin_device.db.DeviceDBUtil;

public class ChildOprateActivity extends BasePluginTitleActivity implements SelectDateTime.OnComfirm,
        Upload_head.onUploadListener, SelectGender.onSelectGender, DeviceDBUtil.onGetChildrenListener {
    /**
     * Request codes passed to the started activities; onActivityResult switches on them.
     * REQUEST_CODE_PWD is used only in add mode, where the password comes back as a result.
     */
    private final short REQUEST_CODE_PWD = 2;
    private final short REQUEST_CODE_CAMERA = 3;//相机返回码
    private final short REQUEST_CODE_PICK = 4;//图像选择返回码
    private final short REQUEST_CODE_CROP = 5;//图像裁剪返回码

    /**
     * Working copy that the UI writes into (gender, birth, names, address). Its uid_child picks
     * between add and edit behaviour throughout the class.
     */
    private ChildBean child;
    /**
     * Copy of the child as first received, and null in add mode. setvalue fills the fields from
     * it, and cancelEdit restores from it. cancelEdit is only reached with bEdit true, which only
     * happens for an existing child, so the copy exists there.
     */
    private ChildBean childmark;

    private int blackTextColor;
    private int greyTextColor;
    private LinearLayout focuslayout;
    private TextView idText;
    private CircleImageView userhead;
    private TextView headText;
    private EditText nickEdit;
    private EditText nameEdit;
    private ImageView nickEditC;
    private ImageView nameEditC;
    private TextView genderText;
    private TextView dateText;
    private RelativeLayout datelayout;

    private LinearLayout setlayout;
    private RelativeLayout addrlayout;
    private RelativeLayout phonelayout;
    private TextView addrText;
    private TextView pwdText;

    private TextView leftText;
    private View leftBack;

    private Drawable defaultHead;

    /**
     * True only while an existing child is being edited. onClickRight sets it, and cancelEdit
     * clears it.
     */
    private boolean bEdit = false;

    /**
     * Password sent for a new child. A non-null "pwd" extra from SetPwdActivity replaces it. It is
     * passed through the host's MD5Encrypt before it is sent.
     */
    String pwd = "123456";

    SelectGender genderSelect;
    SelectDateTime timeSelector;
    HeadPanel selectHeadPanel;

    /**
     * Camera output path, prepared each time the head panel opens. On camera return it moves into
     * headpathString and is cleared.
     */
    String tempPath;//相机返回照片地址
    /**
     * Local path of a newly chosen head picture still waiting for upload. When it is empty, a save
     * finishes at once; when it is set, the save goes on to upload.
     */
    String headpathString;

    boolean needUpdate = false;//主界面是否刷新
    boolean updateAddr = false;//刷新地址

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The child to show arrives as the parcelable extra "love"; with none, a blank bean is
        // used.
        child = getIntent().getParcelableExtra("love");
        if (child == null) {
            child = new ChildBean();
        } else {
            childmark = new ChildBean(child);
        }
        // The layout must be set before init looks up views. The listener registered here receives
        // children list results in result(List, String) until onDestroy removes it.
        setContentView(R.layout.activity_child_operate);
        init();
        selectHeadPanel = new HeadPanel();
        DeviceDBUtil.addChildrenListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set when the address list page was opened. Asking for the children again on return lets
        // result(List, String) pick up an edited address.
        if (updateAddr) {
            updateAddr = false;
            DeviceDBUtil.requestChildren(that);
        }
    }

    @Override
    public void onDestroy() {
        // The listener is removed first, so the request below only reloads the list for other
        // listeners and never calls back into this closing screen.
        DeviceDBUtil.removeChildrenListener(this);
        if (needUpdate) {
            DeviceDBUtil.requestChildren(that);
        }
        super.onDestroy();
    }

    private void init() {
        Resources resources = getResources();
        defaultHead = resources.getDrawable(R.drawable.child_default_head);
        blackTextColor = resources.getColor(R.color.common_text_black_color);
        greyTextColor = resources.getColor(R.color.common_text_grey_color);

        focuslayout = that.findViewById(R.id.focus_layout);

        idText = that.findViewById(R.id.user_id);

        userhead = that.findViewById(R.id.user_head);
        // Head, gender, date, address, phone and password clicks all go through
        // mUnDoubleClickListener. The ids are handled in the switch in getUnDoubleClickListener.
        userhead.setOnClickListener(mUnDoubleClickListener);
        headText = that.findViewById(R.id.user_head_editText);
        headText.setOnClickListener(mUnDoubleClickListener);
        nameEdit = that.findViewById(R.id.user_real_name);
        nickEdit = that.findViewById(R.id.user_nick_name);
        nameEditC = that.findViewById(R.id.user_real_name_clear);
        nameEditC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nameEdit.setText(null);
            }
        });
        nickEditC = that.findViewById(R.id.user_nick_name_clear);
        nickEditC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nickEdit.setText(null);
            }
        });
        // The clear button is shown only while the field has focus and holds text; losing focus
        // always hides it.
        nameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (TextUtils.isEmpty(nameEdit.getText())) {
                        nameEditC.setVisibility(View.GONE);
                    } else {
                        nameEditC.setVisibility(View.VISIBLE);
                    }
                } else {
                    nameEditC.setVisibility(View.GONE);
                }
            }
        });
        // In view mode the button stays hidden, so text filled in by setvalue never shows a clear
        // button. In add or edit mode it follows text and focus.
        nameEdit.addTextChangedListener(new MTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (child.uid_child == 0 || bEdit) {
                    if (!TextUtils.isEmpty(s) && nameEdit.hasFocus()) {
                        nameEditC.setVisibility(View.VISIBLE);
                    } else {
                        nameEditC.setVisibility(View.GONE);
                    }
                } else {
                    nameEditC.setVisibility(View.GONE);
                }
            }
        });
        nickEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (TextUtils.isEmpty(nickEdit.getText())) {
                        nickEditC.setVisibility(View.GONE);
                    } else {
                        nickEditC.setVisibility(View.VISIBLE);
                    }
                } else {
                    nickEditC.setVisibility(View.GONE);
                }
            }
        });
        nickEdit.addTextChangedListener(new MTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (child.uid_child == 0 || bEdit) {
                    if (!TextUtils.isEmpty(s) && nickEdit.hasFocus()) {
                        nickEditC.setVisibility(View.VISIBLE);
                    } else {
                        nickEditC.setVisibility(View.GONE);
                    }
                } else {
                    nickEditC.setVisibility(View.GONE);
                }
            }
        });
        genderText = that.findViewById(R.id.user_gender);
        genderText.setOnClickListener(mUnDoubleClickListener);
        dateText = that.findViewById(R.id.user_date);
        datelayout = that.findViewById(R.id.user_date_panner);
        datelayout.setOnClickListener(mUnDoubleClickListener);

        setlayout = that.findViewById(R.id.child_set_layout);
        addrlayout = that.findViewById(R.id.child_addr_layout);
        phonelayout = that.findViewById(R.id.child_phone_layout);
        addrlayout.setOnClickListener(mUnDoubleClickListener);
        phonelayout.setOnClickListener(mUnDoubleClickListener);
        that.findViewById(R.id.child_pwd_layout).setOnClickListener(mUnDoubleClickListener);
        addrText = that.findViewById(R.id.child_addr);
        pwdText = that.findViewById(R.id.child_pwd);

        // initValue uses the views found above, so it must run last.
        initValue();
    }

    private void initValue() {
        // Add mode: every field is editable, the id row and the settings block are hidden, and the
        // right button saves.
        if (child.uid_child == 0) {//添加关爱人
            idText.setVisibility(View.GONE);
            nickEdit.setEnabled(true);
            nameEdit.setEnabled(true);
            genderText.setEnabled(true);
            datelayout.setEnabled(true);
            headText.setVisibility(View.VISIBLE);
            headText.setText("上传头像");
            setTitleRight("保存");
            // leftBack is only assigned in initTitle, so this needs initTitle to have run already.
            setTitleLeft(leftBack);
            setlayout.setVisibility(View.GONE);
            pwdText.setText("设置登录密码");
            userhead.setImageDrawable(defaultHead);
        } else {//更新关爱人数据
            idText.setVisibility(View.VISIBLE);
            // Shows the child's id number formatted with the default locale.
            idText.setText(String.format(Locale.getDefault(), "守护号：%d", child.uid_child));
            headText.setText("编辑头像");
            // updateEdit with bEdit false puts the screen in view mode; setvalue then fills the
            // fields from childmark.
            updateEdit();
            setvalue(true);
            pwdText.setText("更改登录密码");

            // The address comes from child, not childmark; result(List, String) updates it later.
            addrText.setText(child.address);
        }
    }

    //更新界面数值
    private void setvalue(boolean head) {
        // Nothing is filled in add mode, because childmark is null there.
        if (childmark != null) {
            nameEdit.setText(childmark.real_name);
            nickEdit.setText(childmark.nick_name);
            // Gender 0 and 1 map to the two labels; any other value leaves the field blank.
            switch (childmark.gender) {
                case 0:
                    genderText.setText("女");
                    break;
                case 1:
                    genderText.setText("男");
                    break;
                default:
                    genderText.setText(null);
                    break;
            }
            dateText.setText(StringFormatUtil.getDateString(childmark.getBirth()));
            if (head) {
                if (TextUtils.isEmpty(childmark.img_thumbnail)) {
                    userhead.setTag(null);
                    userhead.setImageDrawable(defaultHead);
                } else {
                    // The tag records the image source now shown. The thumbnail is reloaded only
                    // when the tag differs, for example after showHead set a local path, so
                    // restoring an unchanged head does no extra load.
                    String tag = (String) userhead.getTag();
                    if (!childmark.img_thumbnail.equals(tag)) {
                        userhead.setTag(childmark.img_thumbnail);
                        FileCacheForImage.DisplayImage(childmark.img_thumbnail, userhead, new FileCacheForImage.Options(defaultHead));
                    }
                }
            }
        }
    }

    @Override
    public void initTitle() {
        if (child.uid_child == 0) {
            setTitleMiddle("添加关爱人");
        } else {
            setTitleMiddle("关爱人详情");
        }
        // leftBack is the host's back view used in view and add mode; leftText is the cancel label
        // swapped in by updateEdit while editing.
        leftBack = mHostInterface.getDefauleBackView();
        leftText = new TextView(that);
        ResourcesUtil res = ResourcesUtil.getInstance(that);
        leftText.setTextColor(res.getColorStateList("titlebar_text_color"));
        leftText.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getMediumTextSize());
        leftText.setText("取消");
        leftText.setGravity(Gravity.CENTER_VERTICAL);
        // The label copies its parent's pressed state, so it highlights together with the title
        // bar button.
        leftText.setDuplicateParentStateEnabled(true);//和parent具有相同的按下状态
    }

    @Override
    public void onBackPressed() {
        // Back goes through onClickLeft, so pressing it while editing cancels the edit instead of
        // leaving the screen.
        onClickLeft();
    }

    @Override
    public void onClickLeft() {
        if (bEdit) {
            cancelEdit(true);
        } else {
            super.onClickLeft();
        }
    }

    /**
     * Restores birth and gender on child, since those are written on each pick; names are reset
     * through setvalue. head true throws away a chosen picture and reloads the old thumbnail. head
     * false keeps headpathString so an upload can follow.
     */
    private void cancelEdit(boolean head) {
        // Moving focus away from the text fields makes their focus listeners hide the clear
        // buttons.
        focuslayout.requestFocus();
        bEdit = false;
        child.birth = childmark.birth;
        child.gender = childmark.gender;
        if (head) {
            headpathString = null;
        }
        updateEdit();
        setvalue(head);
    }

    @Override
    public void onClickRight() {
        // The right button saves in add or edit mode; in view mode it switches to editing.
        if (child.uid_child == 0 || bEdit) {
            child.nick_name = nickEdit.getText().toString().trim();
            if (TextUtils.isEmpty(child.nick_name)) {
                showMessage("请填写昵称");
            } else {
                // A disabled real-name field (child in a class) keeps the original name, not
                // whatever text it shows.
                if (nameEdit.isEnabled()) {
                    child.real_name = nameEdit.getText().toString().trim();
                } else {
                    child.real_name = childmark.real_name;
                }
                if (child.uid_child == 0) {
                    // TextUtils.isEmpty also covers a null pwd, which happens when SetPwdActivity
                    // returned no "pwd" extra.
                    if (TextUtils.isEmpty(pwd)) {
                        showMessage("请设置登录密码");
                    } else {
                        addLovePerson();
                    }
                } else {
                    // Only the four text/choice fields are compared. Example: the user changed
                    // only the head picture, so change stays false. headpathString is set, so the
                    // last branch leaves edit mode and uploads without sending editChild.
                    boolean change = false;
                    if (!child.real_name.equals(childmark.real_name)) change = true;
                    if (!child.nick_name.equals(childmark.nick_name)) change = true;
                    if (child.gender != childmark.gender) change = true;
                    if (child.birth != childmark.birth) change = true;
                    if (change) {
                        editChild();
                    } else if (TextUtils.isEmpty(headpathString)) {
                        showMessage("保存成功");
                        that.finish();
                    } else {
                        cancelEdit(false);
                        showLoad();
                        upload(child.uid_child);
                    }
                }
            }
        } else {
            bEdit = true;
            updateEdit();
        }
    }

    //编辑更新界面
    private void updateEdit() {
        nickEdit.setEnabled(bEdit);
        // The real name can be edited only for a child with is_in_class 0, and then only in edit
        // mode; otherwise it is greyed while editing.
        nameEdit.setEnabled(child.is_in_class == 0 && bEdit);
        genderText.setEnabled(bEdit);
        datelayout.setEnabled(bEdit);
        if (bEdit) {
            // Clear button visibility on entering edit mode is based on the child's stored names,
            // not the current field text.
            nickEditC.setVisibility(nickEdit.hasFocus() && !TextUtils.isEmpty(child.nick_name) ? View.VISIBLE : View.GONE);
            nameEditC.setVisibility(nameEdit.isEnabled() && nameEdit.hasFocus() && !TextUtils.isEmpty(child.real_name) ? View.VISIBLE : View.GONE);
            nameEdit.setTextColor(nameEdit.isEnabled() ? blackTextColor : greyTextColor);
            headText.setVisibility(View.VISIBLE);
            setTitleRight("保存");
            setTitleLeft(leftText);
        } else {
            nickEditC.setVisibility(View.GONE);
            nameEditC.setVisibility(View.GONE);
            nameEdit.setTextColor(blackTextColor);
            headText.setVisibility(View.GONE);
            setTitleLeft(leftBack);
            setTitleRight("编辑");
        }
    }

    private void editChild() {
        // Builds the update request. Birth goes as a yyyyMMdd integer: 7 March 2015 becomes
        // 20150307. With no date, or if formatting or parsing fails, 0 is sent.
        try {
            showLoad();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", BaseData.getInstance(that).uid);
            jsonObject.put("uid_child", child.uid_child);
            jsonObject.put("real_name", child.real_name);
            jsonObject.put("nick_name", child.nick_name);
            jsonObject.put("gender", child.gender);
            Date birth = child.getBirth();
            if (birth != null) {
                SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
                try {
                    jsonObject.put("birth", Integer.valueOf(format.format(birth)));
                } catch (Exception e) {
                    jsonObject.put("birth", 0);
                }
            } else {
                jsonObject.put("birth", 0);
            }
            // The host sends the JSON over TCP with the two command numbers given here, and
            // onResult receives the reply.
            mHostInterface.startTcp(that, 3, 47, jsonObject.toString(), new onTcpListener() {
                @Override
                public void onResult(Context context, TcpResult result) {
                    if (result.isSuccessed()) {
                        try {
                            JSONObject jsonObject = new JSONObject(result.getContent());
                            // res 1 means success. needUpdate is set after finish(), which still
                            // counts because onDestroy runs later and reads it there.
                            if (jsonObject.optInt("res") == 1) {
                                if (TextUtils.isEmpty(headpathString)) {
                                    showMessage("保存成功");
                                    finish();
                                    if (!needUpdate) needUpdate = true;
                                } else {
                                    // The saved values go into childmark, so the following
                                    // cancelEdit(false) keeps them on screen. They also stay if
                                    // the upload then fails; the loading dialog stays up until
                                    // result(String, String).
                                    childmark.real_name = child.real_name;
                                    childmark.nick_name = child.nick_name;
                                    childmark.birth = child.birth;
                                    childmark.gender = child.gender;
                                    cancelEdit(false);
                                    upload(child.uid_child);
                                }
                            } else {
                                dismissLoad();
                                String message;
                                // The server's "reason" text is shown when present; otherwise a
                                // generic failure message is shown.
                                if (jsonObject.isNull("reason")) {
                                    message = "保存失败";
                                } else {
                                    message = jsonObject.getString("reason");
                                }
                                showMessage(message);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        dismissLoad();
                        showMessage(result.getContent());
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * Builds the add request. The real name goes under "child_name", and birth uses the same
     * yyyyMMdd-or-0 rule as editChild. The password is hashed by the host.
     */
    private void addLovePerson() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", BaseData.getInstance(that).uid);
            jsonObject.put("child_name", child.real_name);
            jsonObject.put("nick_name", child.nick_name);
            Date birthD = child.getBirth();
            int birth;
            if (birthD == null) {
                birth = 0;
            } else {
                SimpleDateFormat sp = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
                try {
                    birth = Integer.valueOf(sp.format(birthD));
                } catch (Exception e) {
                    birth = 0;
                }
            }
            jsonObject.put("birth", birth);
            jsonObject.put("gender", child.gender);
            jsonObject.put("pwd", mHostInterface.MD5Encrypt(pwd));
            jsonObject.put("short_abc", "");
            showLoad();
            mHostInterface.startTcp(that, 7, 38, jsonObject.toString(), new onTcpListener() {
                @Override
                public void onResult(Context context, TcpResult result) {
                    if (result.isSuccessed()) {
                        try {
                            JSONObject jsonObject = new JSONObject(result.getContent());
                            int res = jsonObject.optInt("res");
                            if (res == 1) {
                                // The child now exists, so the list needs a reload even if the
                                // head upload later fails.
                                if (!needUpdate) needUpdate = true;
                                if (TextUtils.isEmpty(headpathString)) {
                                    dismissLoad();
                                    showMessage("添加成功");
                                    that.finish();
                                } else {
                                    // Uploads under the new id from the reply. child.uid_child is
                                    // still 0, so result(String, String) takes the add branch and
                                    // closes the screen.
                                    long uid = jsonObject.optLong("uid_child");
                                    upload(uid);//在上传中关闭界面
                                }
                            } else {
                                dismissLoad();
                                showMessage("添加失败");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        dismissLoad();
                        showMessage(result.getContent());
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**************************************头像处理***************************************************/
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Canceled results are ignored, so a dismissed camera or picker leaves the current head
        // unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_PWD:
                    if (data != null) {
                        // Only add mode starts SetPwdActivity for a result, so this only replaces
                        // the password for a new child.
                        pwd = data.getStringExtra("pwd");
                    }
                    break;
                case REQUEST_CODE_CAMERA://相机返回
                    headpathString = tempPath;
                    tempPath = null;
                    // If cropping is needed, cropPicture replaces headpathString with the crop
                    // output path. REQUEST_CODE_CROP then shows that file.
                    if (HeadPortraitUtil.needCrop(headpathString)) {
                        cropPicture(Uri.fromFile(new File(headpathString)));
                    } else {
                        showHead();
                    }
                    break;
                case REQUEST_CODE_PICK://图像选择返回
                    Uri uri = data.getData();
                    // The picked Uri is turned into a file path for upload and display; cropping
                    // still uses the original Uri.
                    headpathString = UriUtil.getImageAbsolutePath(that, uri);
                    if (HeadPortraitUtil.needCrop(headpathString)) {
                        cropPicture(uri);
                    } else {
                        showHead();
                    }
                    break;
                case REQUEST_CODE_CROP://图像裁剪返回
                    showHead();
                    break;
            }
        }
    }

    /**
     * 裁剪图像
     */
    private void cropPicture(Uri picUri) {
        headpathString = HeadPortraitUtil.cropPicture(that, picUri, REQUEST_CODE_CROP);
    }

    private void showHead() {
        // Tagging the view with the local path makes the next setvalue see a different source and
        // reload the thumbnail.
        userhead.setTag(headpathString);
        FileCacheForImage.DecodeBitmap(userhead, headpathString, new FileCacheForImage.SimpleDownCaCheListener(defaultHead));
    }

    private void upload(long uid) {
        // The outcome is delivered to result(String url, String reason) on this activity.
        Upload_head.upload(that, uid, headpathString, this);
    }

    @Override
    public UnDoubleClickListenerEx getUnDoubleClickListener() {
        return new UnDoubleClickListenerEx() {
            @Override
            public void onUnDoubleClick(View v) {
                switch (v.getId()) {
                    case R.id.user_head://头像选择
                    case R.id.user_head_editText://头像编辑
                        // The head can only be changed in add or edit mode; a fresh camera path is
                        // prepared before the panel opens.
                        if (child.uid_child == 0 || bEdit) {
                            tempPath = FilePathUtil.getCameraPath();
                            selectHeadPanel.show();
                        }
                        break;
                    case R.id.user_gender://性别
                        // The gender and date selectors are created on first use and reused after
                        // that.
                        if (genderSelect == null) genderSelect = new SelectGender(that);
                        genderSelect.selectGender(ChildOprateActivity.this);
                        break;
                    case R.id.child_pwd_layout:
                        DLIntent intent = new DLIntent(getPackageName(), SetPwdActivity.class);
                        // A new child's password comes back through onActivityResult. For an
                        // existing child, SetPwdActivity gets uid_child and no result is expected.
                        if (child.uid_child == 0) {
                            startPluginActivityForResult(intent, REQUEST_CODE_PWD);
                        } else {
                            intent.putExtra("uid_child", child.uid_child);
                            startPluginActivity(intent);
                        }
                        break;
                    case R.id.child_addr_layout:
                        //地址
                        ActivityContactSchoolIntentData data = new ActivityContactSchoolIntentData();
                        // Opens the address list page in the webview plugin for this child. Its
                        // right button runs the page's addAddress() script, with operation type 2.
                        data.url = "file:///android_asset/mall/addresslist.html?uid="
                                + child.uid_child + "&type=0";
                        data.title = "地址列表";
                        ActivityContactSchoolIntentData.RightOper operRight = data.new RightOper();
                        operRight.rightTitle = "添加";
                        operRight.rightUrl = "addAddress()";
                        operRight.rightOperType = 2;
                        data.rights.add(operRight);
                        DLIntent intent1 = new DLIntent("garneRio.plugin_webview", "garneRio.plugin_webview.ContactSchoolActivity");
                        intent1.putExtra("IntentData", data);
                        mHostInterface.startPluginActivity(that, intent1);
                        // Makes onResume ask for the children again, so an edited address shows on
                        // return.
                        updateAddr = true;
                        break;
                    case R.id.user_date_panner:
                        if (timeSelector == null) {
                            timeSelector = mHostInterface.getSelectDateTime(that);
                        }
                        timeSelector.SelectData(getTitleBar(), child.getBirth(), ChildOprateActivity.this);
                        break;
                    case R.id.child_phone_layout:
                        // Phones can only be linked to a child that already has an id.
                        if (child.uid_child != 0) {
                            DLIntent intent2 = new DLIntent(getPackageName(), AssociatedTelActivity.class);
                            intent2.putExtra("uid_child", child.uid_child);
                            startPluginActivity(intent2);
                        }
                        break;
                }
            }
        };
    }

    @Override
    public void comfirm(Date birth) {
        // Only child changes; childmark keeps the old date so cancelEdit can restore it.
        dateText.setText(StringFormatUtil.getDateString(birth));
        child.setBirth(birth);
    }

    @Override
    public void result(String url, String reason) {
        // In add mode the child already exists, so the screen closes whether or not the picture
        // upload worked.
        if (child.uid_child == 0) {
            showMessage("添加成功");
            that.finish();
        } else {
            dismissLoad();
            // An empty url means the upload failed: the pending path is dropped and the old
            // thumbnail is shown again. The screen stays open in view mode, which
            // cancelEdit(false) set before the upload.
            if (TextUtils.isEmpty(url)) {
                showMessage("头像上传失败");
                headpathString = null;
                userhead.setTag(childmark.img_thumbnail);
                FileCacheForImage.DisplayImage(childmark.img_thumbnail, userhead,
                        new FileCacheForImage.Options(defaultHead));
            } else {
                showMessage("保存成功");
                finish();
                if (!needUpdate) needUpdate = true;
            }
        }
    }

    @Override
    public void onSelected(int gender) {
        genderText.setText(StringFormatUtil.getGenderString(gender));
        // Stored on child only; cancelEdit restores it from childmark.
        child.gender = gender;
    }

    @Override
    public void result(List<ChildBean> list, String reason) {
        // Ignored in add mode or when no list came back. The first entry with the same uid_child
        // supplies the address, and the rest are not checked.
        if (list != null && child.uid_child != 0) {
            for (ChildBean childBean : list) {
                if (childBean.uid_child == child.uid_child) {
                    child.address = childBean.address;
                    addrText.setText(child.address);
                    return;
                }
            }
        }
    }

    /********************************选择头像*******************************/
    private class HeadPanel implements OperateDialog.OnOperateListener {
        private OperateDialog dialog;

        private HeadPanel() {
            dialog = HostImpl.getHostInterface(that).getBottomOperateDialog(that,
                    new String[]{"从相册选择", "拍照", "查看大图",});
            dialog.setOnClickListener(HeadPanel.this);
        }

        void show() {
            dialog.show(that);
            // "View large" is hidden when there is nothing to show: no new picture and either add
            // mode or no server image.
            if (TextUtils.isEmpty(headpathString)) {
                if (child.uid_child == 0 || TextUtils.isEmpty(child.img)) {
                    dialog.setVisibility(2, View.GONE);
                } else {
                    dialog.setVisibility(2, View.VISIBLE);
                }
            } else {
                dialog.setVisibility(2, View.VISIBLE);
            }
        }

        @Override
        public void OnClick(int index) {
            switch (index) {
                case 0://相册选择
                    HeadPortraitUtil.action_pick(that, REQUEST_CODE_PICK);
                    break;
                case 1://拍照
                    HeadPortraitUtil.image_capture(that, tempPath, REQUEST_CODE_CAMERA);
                    break;
                case 2://查看大图
                    // A newly chosen local picture takes priority; otherwise the server image is
                    // opened together with its thumbnail.
                    if (TextUtils.isEmpty(headpathString)) {
                        if (child.uid_child != 0) {
                            if (!TextUtils.isEmpty(child.img)) {
                                mHostInterface.showPicture(that, child.img, child.img_thumbnail);
                            }
                        }
                    } else {
                        mHostInterface.showPicture(that, headpathString, null);
                    }
                    break;
            }
        }
    }
}
