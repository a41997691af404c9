/*
 * Shows the details of a class or a class group found by search or QR scan and lets the user join
 * it. onCreate reads a serialized IntentData, a classId and a pageIdentify from the launching
 * intent. When no IntentData was passed, one is rebuilt from a NetworkRequest.scanChatroomQrcode
 * reply before init fills the views. init masks the owner phone, renders the name with an optional
 * certification icon through imageGetter, and draws a QR code. A throttled tap on the confirm view
 * then either opens the identity or apply plugin activity or sends a TCP join request, handled by
 * replyGroupInvite or showResult.
 */
package garneRio.plugin_class.ui;

import android.content.Context;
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
import com.support.db.dbdata.DBCacheImpl;
import com.support.db.dbdata.classdata.IntentData.ActivityClassUserEnterApplyIntentData;
import com.support.db.dbdata.classdata.IntentData.ActivityClassUserEnterBindChildIntentData;
import com.support.db.dbdata.classdata.IntentData.ActivityClassUserEnterSearchResultIntentData;
import com.support.dialog.CommonDialog;
import com.support.impl.HostImpl;
import com.support.layout.BasePluginTitleActivity;
import com.support.layout.UnDoubleClickListenerEx;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;
import com.support.util.ActivityListUtil;
import com.support.util.CommonUtilsManager;
import com.support.util.FileCacheUtil;
import com.support.util.NetworkRequest;
import com.support.util.QR_StrUtil;
import com.support.util.StringFormatUtil;

import org.json.JSONException;
import org.json.JSONObject;

import garneRio.plugin_class.R;

/**
 * Both the class flow and the group flow live here, chosen by pageIdentify: 1 means class, any
 * other value means group.
 */
public class ClassUserEnterSearchResultActivity extends BasePluginTitleActivity {
    /**
     * qrImage shows the share QR code; iv_approve shows the certified or uncertified badge in the
     * class flow and is hidden in the group flow.
     */
    private ImageView qrImage,iv_approve;
    private TextView classID,className,classAddr,classOwner,classState,confirm;
    /**
     * Source of every value shown on screen. It comes either from the intent extra or from the
     * scan reply, and init rewrites some of its fields in place for display.
     */
    private ActivityClassUserEnterSearchResultIntentData intentData;
    /**
     * Time in milliseconds of the last confirm tap that isFastDoubleClick accepted; 0 until the
     * first one, so the first tap always passes.
     */
    private long lastClickTime;
    /**
     * QR payload text for this class or group, set in init.
     */
    String shareUrl;

    /**
     * Class id from the "classId" extra, defaulting to 0. Only used when no IntentData was passed
     * and the data has to be fetched.
     */
    int id;
    /**
     * Page mode from the "pageIdentify" extra, defaulting to 1 (class). Copied into intentData
     * when it is rebuilt, and read by initTitle when intentData is still null.
     */
    int pageIdentify;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // getIntentData must run before initData, which branches on whether intentData was set.
        // setContentView must also come first, because init looks up views with findViewById.
        super.onCreate(savedInstanceState);
        getIntentData();
        setContentView(R.layout.activity_class_search_result);
        initData();
    }

    /**
     * With IntentData already present, init runs at once. Otherwise the views stay unfilled until
     * the scan request returns.
     */
    private void initData() {
        if (this.intentData == null) {
            NetworkRequest.scanChatroomQrcode(that, id, true, new NetworkRequest.onScanChatroomQrcodeListener() {
                public void result(NetworkRequest.ScanChatroomQrcodeBean scan, String errorMsg, boolean success) {
                    // A failed request or an empty bean leaves the screen unfilled, with no
                    // message and no retry.
                    if (!success || scan == null) {
                        return;
                    }
                    intentData = new ActivityClassUserEnterSearchResultIntentData();
                    intentData.classID = scan.baseClass.class_id;
                    intentData.className = scan.baseClass.getClassName();
                    intentData.aboutClass = scan.baseClass.news;
                    intentData.ownerTel = scan.baseClass.creator_tel;
                    intentData.ownerName = scan.baseClass.creator_name;
                    // The school name is looked up from the local DB cache by class id, not taken
                    // from the reply.
                    intentData.schoolName = DBCacheImpl.getSchoolName(scan.baseClass.class_id);
                    intentData.flag = scan.flag;
                    intentData.validate_type = scan.validate_type;
                    // A record rebuilt from a scan is never an invite and never from an admin. So
                    // the click handler takes the non-invite branches: the class identity page, or
                    // a group apply or direct request chosen by validate_type.
                    intentData.is_invite = false;
                    intentData.is_from_admin = false;
                    intentData.classAddr = scan.baseClass.class_addr;
                    intentData.member_count = scan.baseClass.chatroom_user_count;
                    intentData.is_validated = scan.is_validated;
                    intentData.topic = scan.baseClass.topic;
                    intentData.pageIdentify = pageIdentify;
                    // class_type is read from a static field of the bean class, not from the scan
                    // instance.
                    intentData.class_type = NetworkRequest.ScanChatroomQrcodeBean.class_type;
                    init();
                }
            });
        }else{
            init();
        }
    }

    protected void getIntentData() {
        this.intentData = (ActivityClassUserEnterSearchResultIntentData) this.getIntent().getSerializableExtra("IntentData");
        id = this.getIntent().getIntExtra("classId",0);
        pageIdentify = this.getIntent().getIntExtra("pageIdentify",1);
    }


    private void init() {
        // Keeps the first (len-4)/2 characters, puts four asterisks in the middle, and keeps the
        // rest after skipping four characters. With 12345678901 (length 11): (11-4)/2 = 3, so 123
        // + **** + substring(7) = 123****8901. Numbers of six characters or fewer are left as they
        // are.
        if (!TextUtils.isEmpty(intentData.ownerTel) && intentData.ownerTel.length() > 6) {
            // 对手机号中间部分加*号
            intentData.ownerTel = intentData.ownerTel.substring(0, (intentData.ownerTel.length() - 4) / 2) +
                    "****" + intentData.ownerTel.substring(((intentData.ownerTel.length() - 4) / 2 + 4));
        }
        // Normalizes an empty address to ""; the label below still shows 未设置 for it.
        if (StringFormatUtil.isStringEmpty(intentData.classAddr)) {
            intentData.classAddr="";
        }
        classID= (TextView) this.findViewById(R.id.class_search_result_id);
        classID.setText("No."+intentData.classID);

        className= (TextView) this.findViewById(R.id.class_search_result_classname);
        //填充校名
        if (!TextUtils.isEmpty(this.intentData.schoolName)) {
            // Appends the school name in parentheses, for example Math + (North School) gives
            // Math(North School). This edits intentData itself, so the stored className holds the
            // display form afterward.
            this.intentData.className = this.intentData.className + "(" + this.intentData.schoolName + ")";
        }
        iv_approve = (ImageView) findViewById(R.id.iv_approve);
        String classNameString;
        // The name is HTML-escaped because the result is passed to Html.fromHtml. Without this,
        // characters like < or & in a class name would be read as markup.
        String classNameHtml = TextUtils.htmlEncode(String.valueOf(intentData.className));
        // Only the class flow shows certification: is_validated 0 gives the uncertified badge. Any
        // other value gives the certified badge plus an inline img tag. Member count is always
        // shown against a fixed 100, for example [37/100].
        if (intentData.pageIdentify == 1){
            if(intentData.is_validated == 0){
                classNameString = classNameHtml+" ["+intentData.member_count+"/100]";
                iv_approve.setBackgroundDrawable(getResources().getDrawable(R.drawable.stu_uncertification));
            }else{
                // The img src is the drawable resource id written as a decimal string. imageGetter
                // parses it back into an id.
                classNameString = classNameHtml + " <img src=\"" + R.drawable.certificationcard + "\" />["+intentData.member_count+"/100]";
                iv_approve.setBackgroundDrawable(getResources().getDrawable(R.drawable.stu_certification));
            }
        }else{
            classNameString = classNameHtml+" ["+intentData.member_count+"/100]";

            iv_approve.setVisibility(View.GONE);
        }
        // Html.fromHtml calls imageGetter once for each img tag, so only the certified branch
        // triggers a drawable load.
        className.setText(Html.fromHtml(classNameString, imageGetter, null));

        classAddr= (TextView) this.findViewById(R.id.class_search_result_class_address);
        if (StringFormatUtil.isStringEmpty(intentData.classAddr)){
            classAddr.setText("未设置");
        }else {
            classAddr.setText(intentData.classAddr);
        }

        classOwner= (TextView) this.findViewById(R.id.class_search_result_owner_info);
        // A phone value of "0" is treated as no phone, so only the owner name is shown. Otherwise
        // name and masked phone are joined with a full-width space.
        if (!TextUtils.isEmpty(intentData.ownerTel) && !intentData.ownerTel.equals("0")) {
            classOwner.setText(intentData.ownerName + "　" + intentData.ownerTel);
        }else{
            classOwner.setText(intentData.ownerName);
        }
        classState= (TextView) this.findViewById(R.id.class_search_result_owner_state);
        if (!StringFormatUtil.isStringEmpty(intentData.topic)) {
            classState.setText(intentData.topic);
        }else{
            classState.setText("未设置");
        }
        qrImage= (ImageView) this.findViewById(R.id.class_search_result_qrcode);
        // Class and group use different QR payload builders on the same class id, so the code
        // scanned from here leads back into the matching flow.
        if (intentData.pageIdentify == 1) {
            shareUrl = QR_StrUtil.getClassQrStr(that, intentData.classID);
        }else{
            shareUrl = QR_StrUtil.getGroupQrStr(that, intentData.classID);
        }
        getResources().getDimensionPixelSize(R.dimen.common_dp_200);
        // The bitmap is built from shareUrl with a cache file path derived from the same string.
        // If null is returned, the ImageView keeps whatever the layout gave it.
        Bitmap qrBitmap = CommonUtilsManager.getQRCodeBitmap(shareUrl, FileCacheUtil.getDownloadFilePath(that, shareUrl));
        if (qrBitmap != null) {
            qrImage.setImageBitmap(qrBitmap);
        }
        confirm= (TextView) this.findViewById(R.id.class_search_result_comfirm);
        // The label only reads as an application (申请加入) when validation is required (validate_type
        // not 0) and the entry is not from an admin. The click handler uses the same rule to set
        // data.validate_type.
        if (intentData.validate_type != 0) {
            if (intentData.is_from_admin) {
                confirm.setText("确认加入");
            } else {
                confirm.setText("申请加入");
            }
        }else{
            confirm.setText("确认加入");
        }
        confirm.setOnClickListener(mUnDoubleClickListener);

    }

    /**
     * Turns an img src into a drawable by treating src as a resource id. Bounds are set to the
     * intrinsic size because a drawable without bounds is drawn with zero size inside the text. A
     * non-numeric src makes Integer.parseInt throw.
     */
    Html.ImageGetter imageGetter = new Html.ImageGetter() {

        @Override
        public Drawable getDrawable(String source) {

            int rId = Integer.parseInt(source);

            Drawable drawable = getResources().getDrawable(rId);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());

            return drawable;
        }
    };

    /**
     * Accepts a tap only if more than 2000 ms have passed since the last accepted one; rejected
     * taps do not move lastClickTime. Example: accepted at t=10000, tap at 11500 gives timeD 1500
     * and is rejected, tap at 12100 gives 2100 and is accepted. A zero or negative gap, such as
     * after a clock change, also counts as accepted.
     */
    public boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < 2000) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * Handles the confirm view only. The three checks (already a member, joining refused unless
     * invited, full) are the same for class and group and stop the flow with a message.
     */
    public UnDoubleClickListenerEx getUnDoubleClickListener() {
        return new UnDoubleClickListenerEx() {

            public void onUnDoubleClick(View v) {
                switch (v.getId()) {
                    case R.id.class_search_result_comfirm:
                        if (!isFastDoubleClick()) {
                            if (intentData.pageIdentify == 1) {
                                if (intentData.flag == 1) {
                                    showMessage("当前已在班级中，无需重复加入！");
                                    return;
                                }
                                if (intentData.validate_type == 2 && !intentData.is_invite) {
                                    showMessage("该班级拒绝加入");
                                    return;
                                }
                                if (intentData.is_ful == 1) {
                                    showMessage("该班级已满员");
                                    return;
                                }
                                // 进入选择身份页面
                                ActivityClassUserEnterBindChildIntentData data = new ActivityClassUserEnterBindChildIntentData();
                                // The identity page receives validate_type 1 only when validation
                                // is required and the entry is not from an admin; every other case
                                // is passed as 0.
                                if (intentData.validate_type != 0) {
                                    if (intentData.is_from_admin) {
                                        data.validate_type = 0;
                                    } else {
                                        data.validate_type = 1;
                                    }
                                }else{
                                    data.validate_type = 0;
                                }
                                data.uid_from = intentData.uid_from;
                                data.invite_id = intentData.invite_id;
                                data.is_invited = intentData.is_invite;
                                data.is_from_admin = intentData.is_from_admin;
                                data.classID = intentData.classID;

                                // Launches through DLPluginManager with this plugin's package
                                // name, because activities in this package are started as plugin
                                // activities rather than with a plain startActivity.
                                DLIntent intent = new DLIntent(getPackageName(), ClassUserEnterIdentityActivity.class);
                                intent.putExtra("IntentData", data);
                                DLPluginManager.getInstance(that).startPluginActivity(that, intent);
                                break;
                            }else{//班级群的加入流程
                                if (intentData.flag == 1) {
                                    showMessage("当前已在群组中，无需重复加入！");
                                    return;
                                }
                                if (intentData.validate_type == 2 && !intentData.is_invite) {
                                    showMessage("该群组拒绝加入");
                                    return;
                                }
                                if (intentData.is_ful == 1) {
                                    showMessage("该群组已满员");
                                    return;
                                }
                                // Group flow: an admin invite is confirmed directly. A member
                                // invite, or a scan with validate_type 1, goes to the apply page
                                // to write a verification message. Any other scan sends the join
                                // request straight away.
                                if (intentData.is_invite) {//被班级群邀请确认加入
                                    if (intentData.is_from_admin) {
                                        //不用填写会验证信息，直接申请
                                        replyGroupInvite();
                                    } else {
                                        //填写会验证信息，然后申请
                                        ActivityClassUserEnterApplyIntentData data = new ActivityClassUserEnterApplyIntentData();
                                        data.classID = intentData.classID;
                                        // The apply page receives the current user's uid as a
                                        // string in childIDs.
                                        data.childIDs = BaseData.getInstance(that).uid+"";
                                        data.class_type = intentData.class_type;
                                        DLIntent intent = new DLIntent(getPackageName(), ClassUserEnterApplyActivity.class);
                                        intent.putExtra("IntentData", data);
                                        intent.putExtra("pageIdentify", intentData.pageIdentify);
                                        DLPluginManager.getInstance(that).startPluginActivity(that, intent);
                                    }
                                    break;
                                } else {//群组二维码扫描得到的结果
                                    if (intentData.validate_type == 1) {
                                        ActivityClassUserEnterApplyIntentData data = new ActivityClassUserEnterApplyIntentData();
                                        data.classID = intentData.classID;
                                        data.childIDs = BaseData.getInstance(that).uid+"";
                                        data.class_type = intentData.class_type;
                                        DLIntent intent = new DLIntent(getPackageName(), ClassUserEnterApplyActivity.class);
                                        intent.putExtra("IntentData", data);
                                        intent.putExtra("pageIdentify", intentData.pageIdentify);
                                        DLPluginManager.getInstance(that).startPluginActivity(that, intent);
                                        break;
                                    } else {
                                        requestGroupClass();
                                        break;
                                    }
                                }
                            }
                        }
                        break;
                }
            }
        };
    }

    /**
     * Confirms a group invite over TCP with confirm_type 1 and the invite's id, sender and class
     * id. The listener may run off the main thread, so the result is handled inside runOnUiThread.
     */
    private void replyGroupInvite() {
        JSONObject json = new JSONObject();
        try {
            json.put("invite_id",intentData.invite_id);
            json.put("confirm_type",1);
            json.put("uid_from",intentData.uid_from);
            json.put("uid", BaseData.getInstance(this).uid);
            json.put("class_id",intentData.classID);
        } catch (JSONException e) {
            dismissLoad();
            e.printStackTrace();
        }
        // The request goes out with main command 22 and sub command 29; the reply below is
        // accepted only when it is successful and echoes both values.
        HostImpl.getHostInterface(getApplicationContext()).startTcp(
                22, 29, json.toString(), new onTcpListener() {

                    public void onResult(Context context, final TcpResult tcpResult) {
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                if (tcpResult.isSuccessed() && tcpResult.getMaincommond() ==
                                        22 && tcpResult.getSubcommond() == 29) {
                                    dismissLoad();
                                    try {
                                        // Content is expected to be an integer flag: 1 means
                                        // joined and closes this screen, any other number shows a
                                        // retry message. Non-numeric content is caught and nothing
                                        // is shown.
                                        int flag = Integer.valueOf(tcpResult.getContent());
                                        if (flag == 1) {
                                            showMessage("您已经加入该群组");
                                            finish();
                                        } else {
                                            showMessage("网络异常，请重试");
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
                    }
                });
    }

    /**
     * Sends a direct group join request (22, 30) with an empty message. showLoad is called before
     * sending and dismissLoad in the callback, so the loading indicator covers the whole round
     * trip.
     */
    private void requestGroupClass() {
        try {
            JSONObject json1 = new JSONObject();
            json1.put("uid", BaseData.getInstance(this).uid);
            // The sent name is realName, falling back to nick_name only when realName is null; an
            // empty realName is still sent.
            json1.put("name", BaseData.getInstance(this).realName != null ? BaseData.getInstance(this).realName : BaseData.getInstance(this).nick_name);
            json1.put("message", "");
            json1.put("class_id", intentData.classID);
            showLoad();
            HostImpl.getHostInterface(getContext())
                    .startTcp(getActivity(),
                            22, 30, json1.toString(),
                            new onTcpListener() {
                                public void onResult(Context context, TcpResult r) {
                                    dismissLoad();
                                    // A null result leaves the screen unchanged. A failed result
                                    // shows the server's content text, and a successful one is
                                    // parsed by showResult.
                                    if (r != null) {
                                        if (!r.isSuccessed()) {
                                            showMessage(r.getContent());
                                        } else {
                                            showResult(r.getContent());
                                        }
                                    }
                                }
                            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The reply content is parsed as an integer code: 1 means joined, 0 and every other value are
     * reported as a failed application.
     */
    private void showResult(String string) {
        int r = Integer.parseInt(string);
        switch (r) {
            case 0:
                showMessage("申请失败");
                break;
            case 1:
                CommonDialog.Build(that)
                        .setTitle("提示")
                        .setMessage("加入群组成功")
                        .setClose(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Closing the success dialog finishes any open instances of this
                                // screen and of the search screen through ActivityListUtil, then
                                // this one, so the user returns past the whole search flow.
                                ActivityListUtil.finishActivity(that, ClassUserEnterSearchResultActivity.class);
                                ActivityListUtil.finishActivity(that, ClassUserEnterSearchActivity.class);
                                finish();

                            }
                        }).showclose();
                break;
            default:
                showMessage("申请失败");
                break;
        }

    }

    /**
     * Uses intentData.pageIdentify once intentData exists, and otherwise the pageIdentify extra.
     * The title is therefore right even before a scan reply has filled intentData.
     */
    public void initTitle() {
        if (intentData == null) {
            if (pageIdentify == 1) {
                setTitleMiddle(getString(R.string.class_search_result));
            } else {
                setTitleMiddle("加入群组");
            }
        }else{
            if (intentData.pageIdentify == 1){
                setTitleMiddle(getString(R.string.class_search_result));
            }else{
                setTitleMiddle("加入群组");
            }
        }
        setDefaultBack();
    }

    @Override
    public void onClickLeft() {
        finish();
    }

}
