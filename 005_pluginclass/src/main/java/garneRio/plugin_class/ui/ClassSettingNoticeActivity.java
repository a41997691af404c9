/*
 * Shows a class or group "business card" screen whose content is reloaded from the server on every
 * resume. The TCP reply to command 20/5 is parsed into cardInfo, getData copies and formats its
 * fields into string state, and init then finds the views and fills them with the name line,
 * address, owner, topic and QR code. The pageIdentify extra picks class mode (1) or group mode
 * (any other value), which changes the title, QR string, share text, certification badge and back
 * navigation. While the screen is alive, a static instance lets other screens push a new name or
 * address into it.
 */
package garneRio.plugin_class.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvadex.dynamicload.internal.DLIntent;
import com.talvadex.dynamicload.internal.DLPluginManager;
import com.support.bean.BaseData;
import com.support.db.dbdata.classdata.IntentData.ActivityClassCreateSendNoticeIntentData;
import com.support.impl.HostImpl;
import com.support.impl.NetWorkUtilsImpl;
import com.support.inf.NetWorkUtilsInterface;
import com.support.layout.BasePluginTitleActivity;
import com.support.layout.UnDoubleClickListenerEx;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;
import com.support.util.ActivityListUtil;
import com.support.util.CommonUtilsManager;
import com.support.util.FileCacheUtil;
import com.support.util.QR_StrUtil;
import com.support.util.ShareUtil;
import com.support.util.StringFormatUtil;
import com.support.util.Utility;

import org.json.JSONException;
import org.json.JSONObject;

import garneRio.plugin_class.R;
import garneRio.plugin_class.entity.BusinessCardInfo;

public class ClassSettingNoticeActivity extends BasePluginTitleActivity {
    private TextView  share, notice;
    private String classNameStr, classIDStr, ownerNameStr, ownerTelStr, ownerState, classAddr, classCheckName;
    private TextView className;
    private TextView  classID, classAddress, classOwner, classState;
    private int classID_int, member_count, identityType, pageIdentify;
    private ImageView iv_approve;
    ImageView qrImage;
    /**
     * Set in onCreate and cleared in onDestroy only if it still points to the activity being
     * destroyed, so a newer instance is not cleared by an older one's teardown.
     */
    private static ClassSettingNoticeActivity instance;
    String shareUrl;
    /**
     * Filled field by field in get_listener before getData and init read it; until the first
     * successful reply it holds default values.
     */
    BusinessCardInfo cardInfo = new BusinessCardInfo();
    BaseData baseData;
    ShareUtil uMmanager;
    private NetWorkUtilsInterface hostNetWorkInterface;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra yields 0 for both values; pageIdentify 0 falls into group mode
        // everywhere below.
        classID_int = getIntent().getIntExtra("classId", 0);
        pageIdentify = getIntent().getIntExtra("pageIdentify", 0);
        setContentView(R.layout.activity_class_setting_notice);
        instance = this;
        hostNetWorkInterface = NetWorkUtilsImpl.getNetWorkInterface(that);
    }

    /**
     * Rebuilds the plain name part of the same combination that init uses, but without HTML
     * encoding, member count or certification icon. Check name "A" with name "B" gives "A(B)"; if
     * only one is non-empty, that one is shown; if the check name is empty, name is used as given.
     */
    public static void setUpdateName(String name) {
        if (instance == null) return;
        instance.classNameStr = name;
        String nameInfo = "";
        if (StringFormatUtil.isStringEmpty(instance.classCheckName) || StringFormatUtil.isStringEmpty(name)) {
            if (!StringFormatUtil.isStringEmpty(instance.classCheckName))
                nameInfo += instance.classCheckName;
            else
                nameInfo += name;
        } else {
            nameInfo += instance.classCheckName + "(" + name + ")";
        }
        instance.className.setText(nameInfo);
    }

    public static void setUpdateAddress(String address) {
        if (instance == null) return;
        instance.classAddress.setText(address);
    }

    private void getData() {
        // Class id 123 becomes "No.123".
        classIDStr = "No." + classID_int;
        identityType = cardInfo.user_identity;
        classCheckName = cardInfo.class_name;
        classNameStr = cardInfo.class_remark;
        classAddr = cardInfo.addr;
        ownerNameStr = cardInfo.creator_name;
        ownerState = cardInfo.topic;
        if (StringFormatUtil.isStringEmpty(ownerNameStr))
            ownerNameStr = "";
        ownerTelStr = cardInfo.tel;
        if (StringFormatUtil.isStringEmpty(ownerTelStr))
            ownerTelStr = "";
        // Mask the middle four digits of the phone number
        if (ownerTelStr.length() > 6) {
            // Traced for an 11-digit number 13812345678: (11 - 4) / 2 = 3, so "138" + "****" +
            // substring(7) "5678" gives "138****5678". Numbers of 6 digits or fewer are left
            // unmasked.
            ownerTelStr = ownerTelStr.substring(0, (ownerTelStr.length() - 4) / 2) + "****" + ownerTelStr.substring((ownerTelStr.length() - 4) / 2 + 4);
        }
        member_count = cardInfo.member_count;
    }

    private void init() {
        // Identity values below 2 get the edit button; onClickRight checks the same condition
        // before opening the editor.
        if (identityType < 2)
            setTitleRight(getString(R.string.class_setting_notice_right));
        classID = (TextView) findViewById(R.id.class_setting_notice_id);
        classID.setText(classIDStr);
        className = (TextView) findViewById(R.id.class_setting_notice_classname);
        String nameInfo = "";
        // Names are HTML-encoded because the result goes through Html.fromHtml, so characters such
        // as < or & in a name display literally instead of being parsed as markup.
        if (StringFormatUtil.isStringEmpty(classCheckName) || StringFormatUtil.isStringEmpty(classNameStr)) {
            if (!StringFormatUtil.isStringEmpty(classCheckName))
                nameInfo += htmlText(classCheckName);
            else
                nameInfo += htmlText(classNameStr);
        } else {
            nameInfo += htmlText(classCheckName) + "(" + htmlText(classNameStr) + ")";
        }
        iv_approve = (ImageView) findViewById(R.id.iv_approve);
        // In class mode a validated class gets an inline img tag whose src is the drawable
        // resource id; imageGetter turns that number back into a drawable. The count is shown
        // against 100, e.g. 12 members gives "[12/100]".
        if (pageIdentify == 1) {
            if (cardInfo.is_validated == 0) {
                nameInfo += " [" + member_count + "/100]";
                iv_approve.setBackgroundDrawable(getResources().getDrawable(R.drawable.stu_uncertification));
            } else {
                nameInfo += " <img src=\"" + R.drawable.certificationcard + "\" />" + "[" + member_count + "/100]";
                iv_approve.setBackgroundDrawable(getResources().getDrawable(R.drawable.stu_certification));
            }

        } else {
            nameInfo += " [" + member_count + "/100]";
            iv_approve.setVisibility(View.GONE);
        }

        className.setText(Html.fromHtml(nameInfo, imageGetter, null));

        classAddress = (TextView) findViewById(R.id.class_setting_notice_class_address);
        if (!StringFormatUtil.isStringEmpty(classAddr))
            classAddress.setText(classAddr);
        else
            classAddress.setText("未设置");

        classOwner = (TextView) findViewById(R.id.class_setting_notice_owner_info);
        // A phone value of "0" means no number, so only the name is shown; an empty number still
        // gets the full-width space appended after the name.
        if (!ownerTelStr.equals("0"))
            classOwner.setText(ownerNameStr + "　" + ownerTelStr);
        else
            classOwner.setText(ownerNameStr);


        classState = (TextView) findViewById(R.id.class_setting_notice_owner_state);
        if (!StringFormatUtil.isStringEmpty(ownerState))
            classState.setText(ownerState);
        else
            classState.setText("未设置");


        notice = (TextView) findViewById(R.id.class_setting_notice_some);
        share = (TextView) findViewById(R.id.class_setting_notice_shared);
        notice.setOnClickListener(mUnDoubleClickListener);
        share.setOnClickListener(mUnDoubleClickListener);

        qrImage = (ImageView) findViewById(R.id.class_setting_notice_qrcode);

        // The QR string differs between class and group mode and is also reused as the share URL
        // for classes.
        if (pageIdentify == 1) {
            shareUrl = QR_StrUtil.getClassQrStr(instance, classID_int);
        } else {
            shareUrl = QR_StrUtil.getGroupQrStr(instance, classID_int);
        }
        getResources().getDimensionPixelSize(R.dimen.common_dp_200);

        // The bitmap is looked up or created under a cache path derived from the same string; when
        // null is returned the image view keeps whatever it showed before.
        Bitmap qrBitmap = CommonUtilsManager.getQRCodeBitmap(shareUrl, FileCacheUtil.getDownloadFilePath(that, shareUrl));
        if (qrBitmap != null) {
            qrImage.setImageBitmap(qrBitmap);
        }

    }


    /**
     * Null passes through unchanged instead of being encoded.
     */
    private static String htmlText(String text) {
        return text == null ? null : TextUtils.htmlEncode(text);
    }

    /**
     * Receives the src attribute of the img tags built in init, which are always resource ids, so
     * parseInt succeeds; bounds must be set to the intrinsic size or the drawable would render
     * with zero size.
     */
    Html.ImageGetter imageGetter = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(String source) {
            int id = Integer.parseInt(source);
            Drawable d = getResources().getDrawable(id);
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            return d;
        }
    };

    @Override
    public UnDoubleClickListenerEx getUnDoubleClickListener() {
        return new UnDoubleClickListenerEx() {

            @Override
            public void onUnDoubleClick(View v) {

                switch (v.getId()) {
                    case R.id.class_setting_notice_shared:
                        // The share entity is built only on the first click and then reused, so
                        // later name changes on this screen do not alter what is shared.
                        if (uMmanager == null) {
                            uMmanager = mHostInterface.getShareUtil(that);
                            ShareUtil.ShareEntity shareEntity = new ShareUtil.ShareEntity();
                            if (pageIdentify == 1) {
                                shareEntity.url = shareUrl;
                                shareEntity.title = classNameStr + "【" + classID_int + "】";
                                shareEntity.content = "我们都在班里，等您来加入哦~在这里，成长和学习变成了一件轻松的事，还有更多有趣的功能尽在世纪守护手机客户端http://app.example";
                            } else {
                                baseData = BaseData.getInstance(that);
                                // The group link is the host-provided base URL followed by the
                                // user id and "&group_id=" plus the group id.
                                shareEntity.url = hostNetWorkInterface.getWebPluginShareChatGroup() + baseData.uid + "&group_id=" + classID_int;
                                shareEntity.title = classNameStr + "【" + classID_int + "】";
                                shareEntity.content = "这是\"" + classNameStr + "\"的群组号哟，快来加入吧，就差你了！";
                            }
                            uMmanager.setShare(shareEntity);
                        }
                        uMmanager.openShare();
                        break;
                    case R.id.class_setting_notice_some:
                        // The notice screen receives the id and pageIdentify as groupType, so it
                        // knows whether it posts to a class or a group.
                        ActivityClassCreateSendNoticeIntentData data = new ActivityClassCreateSendNoticeIntentData();
                        data.ClassID = classID_int;
                        data.groupType = pageIdentify;
                        DLIntent intent = new DLIntent(getPackageName(), ClassCreateSendNoticeActivity.class);
                        intent.putExtra("IntentData", data);
                        DLPluginManager.getInstance(that).startPluginActivity(that, intent);
                        break;
                    default:
                        break;
                }
            }
        };
    }

    @Override
    public void onResume() {
        // Reloading on every resume lets edits made in the editor appear on return; when offline
        // only a message is shown and the views keep their previous content, or stay empty on the
        // first visit.
        if (Utility.isNetworkAvailable(that)) {
            getBusinessCard();
        } else {
            showMessage("网络异常");
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        if (instance == this)
            instance = null;
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void initTitle() {
        if (pageIdentify == 1) {
            setTitleMiddle(getString(R.string.class_setting_notice));
        } else {
            setTitleMiddle("群名片");
        }
        setDefaultBack();
    }

    @Override
    public void onClickLeft() {
        onBack();
    }


    public void onBackPressed() {
        onBack();
    }

    public void onBack() {
        // Utility.PAGE_TYPE is a shared static flag; when set, back navigation reopens the contact
        // plugin's class or group list, closes its ContactsMoreActivity, and then clears the flag
        // so the detour happens only once.
        if (Utility.PAGE_TYPE) {
            if (pageIdentify == 1) {
                DLIntent intent1 = new DLIntent("garneRio.plugin_contact", "garneRio.plugin_contact.ui.ContactsClassActivity");
                HostImpl.getHostInterface(getActivity()).startPluginActivity(getActivity(), intent1);
            } else {
                DLIntent intent1 = new DLIntent("garneRio.plugin_contact", "garneRio.plugin_contact.ui.ContactsGroupActivity");
                HostImpl.getHostInterface(getActivity()).startPluginActivity(getActivity(), intent1);
            }
            ActivityListUtil.finishActivity(that, "garneRio.plugin_contact.ui.ContactsMoreActivity");
            that.finish();
            Utility.PAGE_TYPE = false;
        } else
            finish();
    }

    @Override
    public void onClickRight() {
        if (identityType < 2) {

            DLIntent intent = new DLIntent(
                    getPackageName(), ClassSettingNoticeEditActivity.class);
            intent.putExtra("className", classNameStr);
            intent.putExtra("classCheckName", classCheckName);
            intent.putExtra("classID", classID_int);
            // The address is read from the displayed text, so when no address is set the editor
            // receives the "未设置" placeholder.
            intent.putExtra("classAddr", classAddress.getText().toString());
            // The validation status is sent as a boolean, true for any non-zero value.
            intent.putExtra("is_validated", cardInfo.is_validated != 0 ? true : false);
            intent.putExtra("pageIdentify", pageIdentify);
            DLPluginManager.getInstance(that).startPluginActivity(
                    that, intent);
        }
    }


    /**
     * Builds the request body with class id, user id and is_invited, then sends it as main command
     * 20, sub command 5, which get_listener matches; a JSONException while building it is only
     * logged and no loading indicator is shown.
     */
    public void getBusinessCard() {
        try {

            JSONObject jsonObj = new JSONObject();
            jsonObj.put("class_id", classID_int);
            jsonObj.put("uid", BaseData.getInstance(this).uid);
            jsonObj.put("is_invited", "1");
            showLoad();
            HostImpl.getHostInterface(getContext()).startTcp(getActivity(), 20,
                    5, jsonObj.toString(), get_listener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Ignores results for other commands and dismisses the loading indicator only for the 20/5
     * reply. A failed reply leaves the screen unchanged. Every key is read with a strict getter,
     * so a missing or mistyped field throws, is logged, and skips getData and init for that reply.
     */
    final onTcpListener get_listener = new onTcpListener() {
        @Override
        public void onResult(Context context, TcpResult result) {
            if (result != null) {
                if (result.getMaincommond() == 20
                        && result.getSubcommond() == 5) {
                    dismissLoad();
                    if (result.isSuccessed()) {
                        try {
                            JSONObject jsonObj = new JSONObject(result.getContent());
                            cardInfo.topic = jsonObj.getString("topic");
                            cardInfo.member_count = jsonObj.getInt("member_count");
                            cardInfo.tel = jsonObj.getString("tel");
                            cardInfo.create_uid = jsonObj.getLong("create_uid");
                            cardInfo.qr_code = jsonObj.getString("qr_code");
                            cardInfo.addr = jsonObj.getString("addr");
                            cardInfo.user_identity = jsonObj.getInt("user_identity");
                            cardInfo.class_remark = jsonObj.getString("class_remark");
                            cardInfo.class_id = jsonObj.getInt("class_id");
                            cardInfo.flag = jsonObj.getInt("flag");
                            cardInfo.create_date = jsonObj.getString("create_date");
                            cardInfo.validate_type = jsonObj.getInt("validate_type");
                            cardInfo.is_solid_school = jsonObj.getInt("is_solid_school");
                            cardInfo.class_name = jsonObj.getString("name");
                            cardInfo.class_type = jsonObj.getInt("class_type");
                            cardInfo.is_validated = jsonObj.getInt("is_validated");
                            cardInfo.creator_name = jsonObj.getString("creator_name");
                            cardInfo.is_full = jsonObj.getInt("is_full");
                            // getData must run before init, because init reads the strings and
                            // counts that getData copies out of cardInfo.
                            getData();
                            init();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    };
}
