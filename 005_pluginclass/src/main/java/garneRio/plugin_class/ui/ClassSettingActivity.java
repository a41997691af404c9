/*
 * Backs the class settings page of a plugin. onCreate reads the launch data and the cached class
 * record, binds the rows, hides those that do not apply to the user's identity or the class type,
 * and then asks the server for the class info. Every TCP reply comes back through class_listener,
 * which handles failures and the care-person list itself and passes main command 20 replies to
 * operationFunForClass. Those replies fill the fields and text views, update the do-not-disturb
 * record, or remove local class data after a quit or dissolve. Click handlers open other plugin
 * pages using the fields from the latest reply. The static needUpdate flag makes onResume fetch
 * the info again, and hasInit keeps code-driven changes to the SMS switch from sending requests.
 */
package garneRio.plugin_class.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvadex.dynamicload.internal.DLIntent;
import com.talvadex.dynamicload.internal.DLPluginManager;
import com.support.bean.BaseData;
import com.support.bean.ChildBean;
import com.support.db.dbdata.DBCacheImpl;
import com.support.db.dbdata.DBThread;
import com.support.db.dbdata.album.IntentData.IntentData_album_albumBrowseActivity;
import com.support.db.dbdata.chat.ChatDBImpl;
import com.support.db.dbdata.chat.IntentData.ActivitySearchChatRecordIntentData;
import com.support.db.dbdata.chat.utils.ChatTypeUtils;
import com.support.db.dbdata.chat.utils.ChatUtils;
import com.support.db.dbdata.chat.utils.MessageUtil;
import com.support.db.dbdata.classdata.IntentData.ActivityClassEnterSchoolIntentData;
import com.support.db.dbdata.classdata.IntentData.ActivityClassSettingIntentData;
import com.support.db.dbdata.classdata.IntentData.ActivityClassSettingSchoolInfoActivityIntentData;
import com.support.db.dbdata.group.base.BaseClass;
import com.support.db.dbdata.group.class_.ClassData;
import com.support.db.dbdata.group.class_.ClassDataDBImpl;
import com.support.dialog.CommonDialog;
import com.support.impl.HostImpl;
import com.support.layout.BasePluginTitleActivity;
import com.support.layout.UnDoubleClickListenerEx;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;
import com.support.util.ActivityContactSchoolIntentData;
import com.support.util.ActivityListUtil;
import com.support.util.StringFormatUtil;
import com.support.util.Utility;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import garneRio.plugin_class.R;
import garneRio.plugin_class.ui.classmember.ClassMemberCreateActivity;
import garneRio.plugin_class.ui.classmember.ClassMemberJoinActivity;
import garneRio.plugin_class.ui.student.StudentDataActivity;
import garneRio.plugin_class.view.SwitchButton;

//班级资料页面
public class ClassSettingActivity extends BasePluginTitleActivity implements CompoundButton.OnCheckedChangeListener {
    /**
     * The view fields are bound in init(). Several are later hidden by identity, by class type or
     * by flags in the class info reply, and a row that is gone can no longer be clicked.
     */
    RelativeLayout setting_class_agency;
    TextView setting_class_agency_text;
    RelativeLayout classCard;//班级名片
    ImageView classCardIcon;
    RelativeLayout classNews;//班级通知
    RelativeLayout classMember;//班级成员
    RelativeLayout classInformation;//班级资讯
    RelativeLayout classStudent;//学生资料
    RelativeLayout classServer;//班级服务
    RelativeLayout classSchool;//加入学校
    RelativeLayout classCheck;//入班审核
    RelativeLayout chatRecord;//聊天记录查询
    RelativeLayout classMyServer;//我的服务
    RelativeLayout classAlbum;//班级相册

    RelativeLayout myCard;//我的名片
    RelativeLayout myChildren;//我的关爱人
    RelativeLayout messageClear;//清空聊天记录

    TextView classCardText;//班级名称
    TextView classServerText;//班级服务
    TextView classSchoolText;//加入学校
    TextView classCheckText;//入班审核方式
    TextView myCardText;//我的名片
    TextView myChildrenText;//我的关爱人
    TextView classMembersText;//班级成员文字
    SwitchButton messageSwitch;//消息免打扰

    TextView quitClassText;//退出班级
    TextView delectClassText;//删除班级

    RelativeLayout exitClass;//退出班级

    RelativeLayout classMessageService;//短信服务面板
    SwitchButton messageServiceSwitch;//短信服务开关
    TextView classMessageCount;//班级剩余短信

    TextView classMessageStatus;//短信服务状态（家校）

    /**
     * Set in getIntentData() from the "IntentData" extra. Its classID goes into every request, and
     * its identityType decides most visibility and click branches: 0 creator, 1 admin, 2 ordinary
     * member, 3 family-school user, as the album branch's comment lists.
     */
    private ActivityClassSettingIntentData intentData;

    /**
     * Gates the SMS service switch in onCheckedChanged. It stays false until the first class info
     * reply sets the switch, and it is set false around every setChecked the code makes itself, so
     * only a user's toggle sends a subcommand 48 request.
     */
    private boolean hasInit = false;

    //关爱人列表
    private List<ChildBean> loveList=new ArrayList<ChildBean>();

    // 保存班级基础信息
    ClassData classuserdata;
    private int issolidschool;// 判断是否实体学校 0 不是 1是
    private int is_hiding_class_service;//班级服务屏蔽标志（0：不屏蔽，1：屏蔽）

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order below matters. getIntentData must come first because init reads intentData and
        // classuserdata. The class info request comes last so that its reply finds every view
        // already bound.
        super.onCreate(savedInstanceState);
        getIntentData();
        setContentView(R.layout.activity_class_setting);
        init();
        requestClassSettingInfo();
    }

    /**
     * Static, so it is shared by every instance of this page. Click handlers set it before opening
     * pages that can change class data, and onResume clears it after fetching the class info
     * again.
     */
    private static boolean needUpdate = false;

    @Override
    public void onResume() {
        super.onResume();
        // Only a flagged return refreshes. An ordinary resume keeps the data from the last reply,
        // which avoids a server round trip and a loading view every time the page comes back.
        if (needUpdate) {
            requestClassSettingInfo();
            needUpdate = false;
        }
    }

    //设置页面需要刷新的标识，用于从其他页面返回时自动刷新该页面数据
    public static void setNeedUpdate(boolean bNeed) {
        // Can be called from other pages as well as from this one's click handlers. The refresh
        // happens on the next onResume of this page, not at once.
        needUpdate = bNeed;
    }

    //获取传入的页面数据
    protected void getIntentData() {
        // The page expects this extra. Its classID is used right away to look up the cached class.
        intentData = (ActivityClassSettingIntentData) getIntent().getSerializableExtra("IntentData");
        // class_type selects which cached member record is loaded: 3 reads the student record and
        // any other value reads the user record. The result may be null, so later uses of
        // classuserdata check for null first.
        BaseClass baseClass = DBCacheImpl.getBaseClass(intentData.classID);
        if (baseClass.class_type == 3)
            classuserdata = DBCacheImpl.getClassStudentData(intentData.classID);
        else
            classuserdata = DBCacheImpl.getClassUserData(intentData.classID);
    }

    private int checkType;//入班审核方式
    /**
     * These fields stay null or 0 until the first subcommand 8 reply fills them. Click handlers
     * that read them before that reply pass those defaults on to the next page.
     */
    private String classAddr;
    private String className;
    private String classCheckName;
    private int schoolID;
    private String schoolName;
    private String nickName;
    private String serviceType;
    private String noticeContent;//班级通知
    private String tel;
    private String childIds;
    private String childStr;
    private int member_count;
    private String ownerName;
    private long creator_id;

    /**
     * Binds every view, wires the shared click listener and the switch listeners, and sets the
     * first visibility from identityType. It finishes with adjustPageForClassType, which can hide
     * rows again for non-zero class types.
     */
    private void init() {

        // 班级代办
        setting_class_agency = (RelativeLayout) findViewById(R.id.setting_class_agency);
        setting_class_agency_text = (TextView) findViewById(R.id.setting_class_agency_text);
        //班级名片
        classCard = (RelativeLayout) findViewById(R.id.setting_class_card);
        classCardIcon = (ImageView) findViewById(R.id.setting_class_card_icon);
        //班级通知
        classNews = (RelativeLayout) findViewById(R.id.setting_class_news);
        //班级成员
        classMember = (RelativeLayout) findViewById(R.id.setting_class_member);
        //学生资料、班级资讯
        classStudent = (RelativeLayout) findViewById(R.id.setting_student_info);
        // Identity 3 loses the student info row and the class service row, but is the only
        // identity that keeps the my-service and my-children rows, which are hidden for 0 to 2.
        classInformation = (RelativeLayout) findViewById(R.id.setting_class_information);
        //家校讯通用户没有学生资料
        if (intentData.identityType == 3) {
            classStudent.setVisibility(View.GONE);
        }

        //班级服务
        classServer = (RelativeLayout) findViewById(R.id.setting_class_server);
        if (intentData.identityType == 3) {
            classServer.setVisibility(View.GONE);
        }
        //加入学校
        classSchool = (RelativeLayout) findViewById(R.id.setting_school_in);
        classCheck = (RelativeLayout) findViewById(R.id.setting_class_check);
        chatRecord = (RelativeLayout) findViewById(R.id.setting_chat_record_search);
        classMyServer = (RelativeLayout) findViewById(R.id.setting_class_myserver);
        if (intentData.identityType != 3) {
            classMyServer.setVisibility(View.GONE);
        }
        classAlbum = (RelativeLayout) findViewById(R.id.setting_class_album);

        setting_class_agency.setOnClickListener(mUnDoubleClickListener);
        classCard.setOnClickListener(mUnDoubleClickListener);
        classNews.setOnClickListener(mUnDoubleClickListener);
        classMember.setOnClickListener(mUnDoubleClickListener);
        classStudent.setOnClickListener(mUnDoubleClickListener);
        classServer.setOnClickListener(mUnDoubleClickListener);
        classSchool.setOnClickListener(mUnDoubleClickListener);
        classCheck.setOnClickListener(mUnDoubleClickListener);
        chatRecord.setOnClickListener(mUnDoubleClickListener);
        classMyServer.setOnClickListener(mUnDoubleClickListener);
        classAlbum.setOnClickListener(mUnDoubleClickListener);
        classInformation.setOnClickListener(mUnDoubleClickListener);
        findViewById(R.id.setting_class_forbid).setOnClickListener(mUnDoubleClickListener);

        myCard = (RelativeLayout) findViewById(R.id.setting_my_card);
        myChildren = (RelativeLayout) findViewById(R.id.setting_my_children);
        if (intentData.identityType != 3) {
            myChildren.setVisibility(View.GONE);
        }
        messageClear = (RelativeLayout) findViewById(R.id.setting_my_message_clear);

        myCard.setOnClickListener(mUnDoubleClickListener);
        myChildren.setOnClickListener(mUnDoubleClickListener);
        messageClear.setOnClickListener(mUnDoubleClickListener);


        // These text views are empty until the class info reply runs the set* helpers that write
        // into them.
        classCardText = (TextView) findViewById(R.id.setting_class_card_text);
        classServerText = (TextView) findViewById(R.id.setting_class_server_text);
        classSchoolText = (TextView) findViewById(R.id.setting_school_in_text);
        classCheckText = (TextView) findViewById(R.id.setting_class_check_text);
        myCardText = (TextView) findViewById(R.id.setting_my_card_text);
        myChildrenText = (TextView) findViewById(R.id.setting_my_children_text);

        classMembersText = (TextView) findViewById(R.id.setting_class_member_text);
        // Identities 0 to 2 see the member management label and 3 sees the plain member label. The
        // click handler uses the same split to choose between the create page and the join page.
        if (intentData.identityType < 3)
            classMembersText.setText(getString(R.string.class_setting_members_manage));
        else
            classMembersText.setText(getString(R.string.class_setting_members));

        messageSwitch = (SwitchButton) findViewById(R.id.setting_my_message_switch);
        // The checked state comes from the cached mode_type (1 means do-not-disturb is on). It is
        // set before the listener is attached so that this first setChecked does not send a
        // request.
        if (classuserdata != null)
            messageSwitch.setChecked(classuserdata.mode_type == 1);
        messageSwitch.setOnCheckedChangeListener(this);

        quitClassText = (TextView) findViewById(R.id.class_setting_quit_class_text);
        delectClassText = (TextView) findViewById(R.id.class_setting_delect_class_text);
        // Only the creator sees the delete label. Everyone else sees the quit label, which matches
        // the exit dialog's choice between dissolving and quitting.
        if (intentData.identityType == 0) {
            quitClassText.setVisibility(View.GONE);
            delectClassText.setVisibility(View.VISIBLE);
        } else {
            quitClassText.setVisibility(View.VISIBLE);
            delectClassText.setVisibility(View.GONE);
        }

        exitClass = (RelativeLayout) findViewById(R.id.setting_class_exit);
        exitClass.setOnClickListener(mUnDoubleClickListener);

        classMessageService = (RelativeLayout) findViewById(R.id.class_setting_message_service_panel);
        messageServiceSwitch = (SwitchButton) findViewById(R.id.class_setting_message_service_switch);
        classMessageCount = (TextView) findViewById(R.id.class_setting_message_service_count);
        classMessageStatus = (TextView) findViewById(R.id.class_setting_message_service_status);
        // The creator gets the working SMS switch and the remaining-count text. Other identities
        // only get a status text, which the class info reply later sets to opened or not opened.
        if (intentData.identityType == 0) {
            messageServiceSwitch.setVisibility(View.VISIBLE);
            classMessageCount.setVisibility(View.VISIBLE);
            classMessageStatus.setVisibility(View.GONE);
        } else {
            messageServiceSwitch.setVisibility(View.GONE);
            classMessageCount.setVisibility(View.GONE);
            classMessageStatus.setVisibility(View.VISIBLE);
        }
        classMessageService.setOnClickListener(mUnDoubleClickListener);
        // Both switches share this activity as listener, and onCheckedChanged tells them apart by
        // view ID.
        messageServiceSwitch.setOnCheckedChangeListener(this);

        // init runs before the first reply, so schoolID still holds its default 0 here. At this
        // point only the creator (identity 0) gets the school arrow. The same three-way rule
        // appears in the school-in click case and in setAgency.
        if (schoolID == 0 && intentData.identityType == 0) {
            ImageView schoolin = (ImageView) findViewById(R.id.school_in_next);
            schoolin.setVisibility(View.VISIBLE);
        } else if (schoolID != 0) {
            ImageView schoolin = (ImageView) findViewById(R.id.school_in_next);
            schoolin.setVisibility(View.VISIBLE);
        } else {
            ImageView schoolin = (ImageView) findViewById(R.id.school_in_next);
            schoolin.setVisibility(View.GONE);
        }

        // The join-review arrow is shown only to identities 0 and 1, the same identities for which
        // the join-review click opens the check page.
        ImageView classcheck = (ImageView) findViewById(R.id.class_check_next);
        if (intentData.identityType < 2)
            classcheck.setVisibility(View.VISIBLE);
        else
            classcheck.setVisibility(View.GONE);
        // 按班级类型调整页面显示
        adjustPageForClassType();
    }

    // 判断班级类型，设置页面属性
    private void adjustPageForClassType() {
        // 根据班级class_id 判断班级类型
        BaseClass baseClass = DBCacheImpl.getBaseClass(intentData.classID);
        // 判断班级类型，保留相应的东西
        if (baseClass.class_type != 0) {

            // For any class_type other than 0 the class card is made unclickable and most
            // management rows are hidden. This runs after the identity rules in init, so it
            // overrides them.
            classCard.setClickable(false);
            classCardIcon.setVisibility(View.GONE);
            classAlbum.setVisibility(View.GONE);
            classStudent.setVisibility(View.GONE);
            //班级服务
            classServer.setVisibility(View.GONE);
            //短信服务
            classMessageService.setVisibility(View.GONE);
            classCheck.setVisibility(View.GONE);
            myChildren.setVisibility(View.GONE);
            classMyServer.setVisibility(View.GONE);
            // 隐藏退出按钮
            exitClass.setVisibility(View.GONE);
            // Besides hiding the row, this drops its background. updateExitBtn later keeps the row
            // hidden for these classes too, because it requires class_type 0.
            exitClass.setBackgroundResource(0);
            delectClassText.setVisibility(View.GONE);
            quitClassText.setVisibility(View.GONE);
            // 班级资讯
            classInformation.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the fixed page title and the default back button.
     */
    public void initTitle() {
        setTitleMiddle("班级资料");
        setDefaultBack();
    }

    @Override
    public void onClickLeft() {
        finish();
    }

    /**
     * One listener serves every clickable row, dispatched on view ID. Rows hidden in init() or
     * adjustPageForClassType() cannot be clicked.
     */
    public UnDoubleClickListenerEx getUnDoubleClickListener() {
        return new UnDoubleClickListenerEx() {
            @Override
            public void onUnDoubleClick(View v) {
                // Dispatches on the ID of the row that was clicked. Several branches check
                // identityType again, so a row that is visible for an identity does not always act
                // for it.
                switch (v.getId()) {
                    // Opens the notice page in its class-card mode (pageIdentify 1), keyed by
                    // class ID.
                    case R.id.setting_class_card://班级名片
                        DLIntent intent = new DLIntent(getPackageName(), ClassSettingNoticeActivity.class);
                        intent.putExtra("classId", intentData.classID);
                        intent.putExtra("pageIdentify", 1);
                        DLPluginManager.getInstance(that).startPluginActivity(that, intent);
                        break;
                    case R.id.setting_class_news://班级通知
                        // Identities 0 and 1 get the editable notice page and others get the
                        // read-only one. Both receive the notice text from the last reply, which
                        // is null if no reply has arrived yet.
                        if (intentData.identityType < 2) {
                            DLIntent it = new DLIntent(getPackageName(), ClassSettingNewsEditActivity.class);
                            it.putExtra("classID", intentData.classID);
                            it.putExtra("classNews", noticeContent);
                            it.putExtra("identityType", intentData.identityType);
                            it.putExtra("pageIdentify", 0);
                            DLPluginManager.getInstance(that).startPluginActivity(that, it);
                        } else {
                            DLIntent it = new DLIntent(getPackageName(), ClassSettingNewsActivity.class);
                            it.putExtra("classID", intentData.classID);
                            it.putExtra("classNews", noticeContent);
                            it.putExtra("identityType", intentData.identityType);
                            it.putExtra("pageIdentify", 0);
                            DLPluginManager.getInstance(that).startPluginActivity(that, it);
                        }
                        break;
                    // albumType 1 and pageType 1 are fixed values for the album plugin, and the
                    // creator ID from the reply is passed as targetUid.
                    case R.id.setting_class_album://班级相册
                        IntentData_album_albumBrowseActivity data = new IntentData_album_albumBrowseActivity();
                        data.albumType = 1;
                        data.pageType = 1;
                        // 身份 0 cretor 1 管理员 2 普通用户 3 家校讯通用户
                        data.identity = intentData.identityType;
                        // 班级id
                        data.classId = intentData.classID;
                        // 创建者id
                        data.targetUid = creator_id;
                        // Builds the same label as setClassName. For classCheckName "A" and
                        // className "B" the result is "A(B)". With only classCheckName set it is
                        // "A", and otherwise it is className alone.
                        String nameString = "";
                        if (!StringFormatUtil.isStringEmpty(classCheckName)
                                && !StringFormatUtil.isStringEmpty(className)) {
                            nameString = nameString + classCheckName + "(" + className + ")";
                        } else if (!StringFormatUtil.isStringEmpty(classCheckName)) {
                            nameString = nameString + classCheckName;
                        } else {
                            nameString = nameString + className;
                        }
                        data.className = nameString;
                        Utility.PAGE = false;
                        // The album page is in a different plugin, so it is started through the
                        // host interface by package and class name rather than by class reference.
                        DLIntent dataIntent = new DLIntent("garneRio.plugin_album", "garneRio.plugin_album.Album_activity_albumBrowse");
                        dataIntent.putExtra("IntentData", data);
                        mHostInterface.startPluginActivity(that, dataIntent);
                        break;
                    case R.id.setting_class_information://班级资讯
                        // Class news is opened in the host's news page with a fixed title and type
                        // 3. The update flag makes this page refetch its class info when it
                        // becomes visible again.
                        setNeedUpdate(true);
                        HostImpl.getHostInterface(that).goEduNewsActivity(that, "班级资讯", 3);
                        break;
                    case R.id.setting_class_member://班级成员
                        // Identities below 3 open the member create page and identity 3 opens the
                        // join page. Both get the same class ID, identity and group type extras.
                        if (intentData.identityType < 3) {
                            DLIntent intent1 = new DLIntent(getPackageName(), ClassMemberCreateActivity.class);
                            intent1.putExtra("classID", intentData.classID);
                            intent1.putExtra("identityType", intentData.identityType);
                            intent1.putExtra("groupType", intentData.groupType);
                            DLPluginManager.getInstance(that).startPluginActivity(that, intent1);
                        } else {
                            DLIntent intent1 = new DLIntent(getPackageName(), ClassMemberJoinActivity.class);
                            intent1.putExtra("classID", intentData.classID);
                            intent1.putExtra("identityType", intentData.identityType);
                            intent1.putExtra("groupType", intentData.groupType);
                            DLPluginManager.getInstance(that).startPluginActivity(that, intent1);
                        }

                        break;
                    // Passes the class ID and the creator ID from the last reply to the student
                    // info page.
                    case R.id.setting_student_info://学生资料
                        DLIntent intent2 = new DLIntent(getPackageName(), StudentDataActivity.class);
                        intent2.putExtra("classid", intentData.classID);
                        intent2.putExtra("creatorid", creator_id);
                        DLPluginManager.getInstance(that).startPluginActivity(that, intent2);
                        break;
                    case R.id.setting_class_server://班级服务
                        // Ordinary members and family-school users (identity above 1) get nothing
                        // when the reply gave no service type or gave the not-set marker.
                        // Identities 0 and 1 always reach the service page.
                        if (intentData.identityType > 1) {
                            if (StringFormatUtil.isStringEmpty(serviceType) || serviceType.equals("未设置")) {
                                break;
                            }
                        }
                        setNeedUpdate(true);
                        ActivityContactSchoolIntentData data1 = new ActivityContactSchoolIntentData();
                        data1.url = "file:///android_asset/customer/classservice.html?" + "uid="
                                + BaseData.getInstance(ClassSettingActivity.this).uid + "&classid="
                                + intentData.classID + "&type=0";
                        data1.title = "班级服务";
                        // Only identities 0 and 1 get a right-side action that opens the service
                        // setup page with the same uid, class and type parameters.
                        if (intentData.identityType < 2) {
                            data1.rights = new ArrayList<>();
                            ActivityContactSchoolIntentData.RightOper rightOper = data1.new RightOper();
                            rightOper.rightTitle = "重新设置";
                            rightOper.nextTitle = "重新设置";
                            rightOper.rightUrl = "/customer/setclassservice.html?" + "uid="
                                    + BaseData.getInstance(ClassSettingActivity.this).uid + "&classid="
                                    + intentData.classID + "&type=0";
                            rightOper.rightOperType = 1;
                            data1.rights.add(rightOper);
                        }
                        // The web page is hosted by the webview plugin and opened through the host
                        // interface with the built data.
                        DLIntent intent4 = new DLIntent("garneRio.plugin_webview", "garneRio.plugin_webview.ContactSchoolActivity");// 联系学校
                        intent4.putExtra("IntentData", data1);
                        ClassSettingActivity.this.mHostInterface.startPluginActivity(that, intent4);
                        break;
                    case R.id.class_setting_message_service_panel:
                        // 班主任才可编辑
                        if (intentData.identityType == 0) {
                            // Only the creator can open the SMS page. For other identities the
                            // click does nothing.
                            setNeedUpdate(true);
                            ActivityContactSchoolIntentData data2 = new ActivityContactSchoolIntentData();
                            // When the reply gave no class name, the class ID is used as the
                            // class_names value. For example, class 7 with an empty name sends
                            // class_names=7.
                            data2.url = "file:///android_asset/customer/classmsg.html?" + "class_ids="
                                    + intentData.classID + "&class_names="
                                    + (StringFormatUtil.isStringEmpty(className) ? "" + intentData.classID : className)
                                    + "&uid=" + BaseData.getInstance(ClassSettingActivity.this).uid + "&type=0";
                            data2.title = "短信服务";
                            DLIntent intent5 = new DLIntent("garneRio.plugin_webview",
                                    "garneRio.plugin_webview.ContactSchoolActivity");// 联系学校
                            intent5.putExtra("IntentData", data2);
                            ClassSettingActivity.this.mHostInterface.startPluginActivity(that, intent5);
                        }
                        break;
                    case R.id.setting_school_in:
                        // Uses the school ID from the last reply. A creator of a class with no
                        // school is sent to the enter-school page, anyone in a class that has a
                        // school sees the school info page, and any other case only shows a
                        // message.
                        if (schoolID == 0 && intentData.identityType == 0) {
                            // 班主任
                            ActivityClassEnterSchoolIntentData data2 = new ActivityClassEnterSchoolIntentData();
                            data2.classID = intentData.classID;
                            DLIntent intent3 = new DLIntent(getPackageName(), ClassEnterSchoolActivity.class);
                            intent3.putExtra("IntentData", data2);
                            DLPluginManager.getInstance(that).startPluginActivity(that, intent3);

                        } else if (schoolID != 0) {
                            ActivityClassSettingSchoolInfoActivityIntentData data2 = new ActivityClassSettingSchoolInfoActivityIntentData();
                            data2.schoolID = schoolID;
                            data2.classID = intentData.classID;
                            data2.identityType = intentData.identityType;
                            DLIntent intent3 = new DLIntent(getPackageName(), ClassSettingSchoolInfoActivity.class);
                            intent3.putExtra("IntentData", data2);
                            DLPluginManager.getInstance(that).startPluginActivity(that, intent3);
                        } else {
                            showMessage("该班级未加入任何学校");
                        }

                        break;
                    // Only identities 0 and 1 can open the join-review page. It receives the
                    // current review type from the reply so that it can show the selected option.
                    case R.id.setting_class_check:
                        if (intentData.identityType < 2) {
                            DLIntent intent3 = new DLIntent(getPackageName(), ClassSettingCheckActivity.class);
                            intent3.putExtra("classID", intentData.classID);
                            intent3.putExtra("checkType", checkType);
                            DLPluginManager.getInstance(that).startPluginActivity(that, intent3);
                        }
                        break;
                    // Passes the agent name and phone from the last reply. Both are null until the
                    // first reply arrives.
                    case R.id.setting_class_agency:
                        DLIntent intent7 = new DLIntent(getPackageName(), ClassAgencyActivity.class);
                        intent7.putExtra("agent_name", agent_name);
                        intent7.putExtra("agent_tel", agent_tel);
                        DLPluginManager.getInstance(that).startPluginActivity(that, intent7);
                        break;
                    // The group card page edits the current user's own card, so uidTarget is the
                    // logged-in uid and the nickname from the reply is passed in.
                    case R.id.setting_my_card://我的名片
                        DLIntent intent6 = new DLIntent(getPackageName(), ClassSettingGroupCardActivity.class);
                        intent6.putExtra("classID", intentData.classID);
                        intent6.putExtra("uidTarget", BaseData.getInstance(ClassSettingActivity.this).uid);
                        intent6.putExtra("groupName", nickName);
                        intent6.putExtra("pageIdentify", 0);
                        DLPluginManager.getInstance(that).startPluginActivity(that, intent6);
                        break;
                    case R.id.setting_my_children://我的关爱人
                        // Nothing is opened here. The care-person list is requested, and the page
                        // to open is chosen in class_listener once the main 7 / sub 60 reply
                        // arrives. The request is sent only for identity 3 and only when the reply
                        // listed child IDs.
                        if (!StringFormatUtil.isStringEmpty(childIds)) {
                            if (intentData.identityType == 3) {
                                requestLove();
                            }
                        }
                        break;
                    // Same service URL as the class service row, but the right-side action always
                    // points at the service rules page, and it is offered to every identity that
                    // can see this row.
                    case R.id.setting_class_myserver:
                        setNeedUpdate(true);
                        ActivityContactSchoolIntentData data2 = new ActivityContactSchoolIntentData();
                        data2.url = "file:///android_asset/customer/classservice.html?" + "uid="
                                + BaseData.getInstance(ClassSettingActivity.this).uid + "&classid="
                                + intentData.classID + "&type=0";
                        data2.title = "班级服务";
                        data2.rights = new ArrayList<>();
                        ActivityContactSchoolIntentData.RightOper rightOper = data2.new RightOper();
                        rightOper.rightTitle = "服务规则";
                        rightOper.nextTitle = "服务规则";
                        rightOper.rightUrl = "/customer/classservicerule.html";
                        rightOper.rightOperType = 1;
                        data2.rights.add(rightOper);
                        DLIntent intent8 = new DLIntent("garneRio.plugin_webview", "garneRio.plugin_webview.ContactSchoolActivity");// 联系学校
                        intent8.putExtra("IntentData", data2);
                        ClassSettingActivity.this.mHostInterface.startPluginActivity(that, intent8);
                        break;
                    // Opens chat record search in the chat plugin. The class ID is passed as a
                    // string target together with the class chat type.
                    case R.id.setting_chat_record_search:
                        //进入聊天记录查找入口
                        ActivitySearchChatRecordIntentData data3 = new ActivitySearchChatRecordIntentData();
                        data3.uid_target = "" + intentData.classID;
                        data3.chat_type = ChatTypeUtils.ChatType.CLASS;
                        DLIntent intent9 = new DLIntent("garneRio.plugin_chat", "garneRio.plugin_chat.ui.SearchChatRecordActivity");
                        intent9.putExtra("IntentData", data3);
                        ClassSettingActivity.this.mHostInterface.startPluginActivity(that, intent9);
                        break;
                    // Chat forbid settings are handed to a static helper in another plugin, with
                    // the class ID.
                    case R.id.setting_class_forbid://群禁言
                        garneRio.EduYunClient.plugin.plugin_chat.ui.ChatForbidSettingActivity.chatForbid(that, intentData.classID);
                        break;
                    // Asks for confirmation before clearing local chat records. Nothing is sent to
                    // the server.
                    case R.id.setting_my_message_clear:
                        showDeleteDialog();
                        break;
                    case R.id.setting_class_exit:
                        // The creator is asked to dissolve the class (subcommand 39) and everyone
                        // else to quit it (subcommand 19). The request is sent only after the user
                        // confirms.
                        CommonDialog.Build(that).setTitle("提示")
                                .setMessage(intentData.identityType == 0 ? "确定解散该班级吗？" : "确定退出该班级吗？")
                                .setConfirm(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (intentData.identityType == 0) {
                                            requestDeleteClass();
                                        } else {
                                            requestQuitClass();
                                        }
                                    }
                                }).showconfirm();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    // 获取班级信息
    private void requestClassSettingInfo() {
        // Main command 20, subcommand 8, with class ID and uid. The reply is handled in
        // operationFunForClass case 8, which fills every reply-driven field and text.
        try {
            JSONObject json = new JSONObject();
            json.put("classid", intentData.classID);
            json.put("uid", BaseData.getInstance(ClassSettingActivity.this).uid);
            // The loading view shown here is dismissed at the start of class_listener.onResult for
            // any reply.
            showLoad();
            HostImpl.getHostInterface(getContext()).startTcp(getActivity(), 20,
                    8, json.toString(), class_listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 开关班级短信服务
    private void requestClassSettingMessageService(boolean bOpen) {
        try {
            JSONObject json = new JSONObject();
            json.put("class_id", intentData.classID);
            json.put("uid", BaseData.getInstance(this).uid);
            // sms_switch carries the state the user just chose.
            json.put("sms_switch", bOpen);
            showLoad();
            // bOpen is passed again as an extra argument. The listener reads getExtend() as this
            // requested state, both to turn the switch back on failure and to pick the success or
            // failure message.
            HostImpl.getHostInterface(getContext()).startTcp(getActivity(), 20,
                    48, json.toString(), bOpen, class_listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 退班
    private void requestQuitClass() {
        // Subcommand 19. On success case 19 removes the local class data and closes the related
        // pages.
        try {
            JSONObject json = new JSONObject();
            json.put("class_id", intentData.classID);
            json.put("uid", BaseData.getInstance(this).uid);
            showLoad();
            HostImpl.getHostInterface(getContext()).startTcp(getActivity(), 20,
                    19, json.toString(), class_listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 删除班级
    private void requestDeleteClass() {
        // Subcommand 39, sent only for the creator. On success case 39 removes local data and
        // closes pages as a quit does.
        try {
            JSONObject json = new JSONObject();
            json.put("class_id", intentData.classID);
            json.put("uid", BaseData.getInstance(this).uid);
            showLoad();
            HostImpl.getHostInterface(getContext()).startTcp(getActivity(), 20,
                    39, json.toString(), class_listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 获取关爱人列表
    private void requestLove() {
        // Uses main command 7, not 20, so its reply is handled inside class_listener and never
        // reaches operationFunForClass.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", BaseData.getInstance(this).uid);
            jsonObject.put("class_id", intentData.classID);
            showLoad();
            HostImpl.getHostInterface(getContext()).startTcp(getActivity(), 7,
                    60, jsonObject.toString(), class_listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 设置免打扰
    private void setMsgAvoid(boolean isAvoid) {
        // No loading view is shown here, although the listener still calls dismissLoad for this
        // reply.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", BaseData.getInstance(this).uid);
            jsonObject.put("class_id", intentData.classID);
            // The server receives mode_type 1 to turn do-not-disturb on and 0 to turn it off, the
            // same encoding as classuserdata.mode_type.
            jsonObject.put("mode_type", isAvoid ? 1 : 0);// 0 关闭
            // 1打开
            HostImpl.getHostInterface(getContext()).startTcp(getActivity(), 20,
                    3, jsonObject.toString(), class_listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One listener is shared by every request on this page. It first dismisses the loading view,
     * then branches on main command and subcommand.
     */
    final onTcpListener class_listener = new onTcpListener() {
        @Override
        public void onResult(Context context, TcpResult result) {
            // Runs for every response, including do-not-disturb, which never showed a loading
            // view. A failed result shows the server text, moves back the switch it belongs to,
            // and returns before operationFun, so none of the other per-command handling runs.
            dismissLoad();
            if (!result.isSuccessed()) {
                showMessage(result.getContent());
                // A failed do-not-disturb request puts the switch back to the cached mode_type. A
                // failed SMS request flips the switch back to the opposite of the requested state,
                // with hasInit false around the change so that no new request is sent.
                if (result.getMaincommond() == 20 && result.getSubcommond() == 3 && classuserdata != null) {
                    resetMessageSwitch();
                } else if (result.getMaincommond() == 20 && result.getSubcommond() == 48 && result.getExtend() != null) {
                    hasInit = false;
                    messageServiceSwitch.setChecked(!(Boolean) result.getExtend());
                    hasInit = true;
                }
                return;
            }
            // Care-person list reply. The list is cleared first, so a repeated request never adds
            // duplicates.
            if (result.getMaincommond() == 7
                    && result.getSubcommond() == 60) {
                System.out.println(result.getContent());
                try {
                    loveList.clear();
                    JSONObject object = new JSONObject(result.getContent());
                    JSONArray jsArray = object.optJSONArray("careSelResult");
                    System.out.println("jsArray===" + jsArray);
                    // A missing careSelResult array is treated as an empty list, which leads to
                    // the failure message below.
                    for (int i = 0; jsArray != null && i < jsArray.length(); i++) {
                        JSONObject jsonobj = jsArray.getJSONObject(i);
                        // Each entry is built with a yyyyMMdd date format in the device locale,
                        // which the ChildBean constructor receives along with the JSON object.
                        SimpleDateFormat sp = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
                        ChildBean love = new ChildBean(jsonobj, sp);

                        loveList.add(love);
                    }
                    // With exactly one care person, that person's operation page in the device
                    // plugin opens directly with mark 1. With several, this plugin's list page
                    // opens. With none, a failure message is shown.
                    if (loveList.size() == 1) {
                        DLIntent intent = new DLIntent("garneRio.plugin_device",
                                "garneRio.plugin_device.child.ChildOprateActivity");
                        int mark = 1;
                        intent.putExtra("mark", mark);
                        intent.putExtra("love", (Parcelable) loveList.get(0));
                        mHostInterface.startPluginActivity(that, intent);
                    } else if (loveList.size() > 1) {
                        DLIntent intent = new DLIntent(getPackageName(), ClassSettingMyChildrenActivity.class);
                        intent.putExtraWithOutClassLoader("loveList", (Serializable) loveList);
                        DLPluginManager.getInstance(that).startPluginActivity(that, intent);
                    } else if (loveList.size() == 0) {
                        showMessage("关爱人列表获取失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Runs for every successful reply. The care-list reply passes through too, but
            // operationFun only handles main command 20, so nothing more happens for it.
            operationFun(result);
        }
    };

    /**
     * Routes main command 20 replies to the class handler and ignores all other main commands.
     */
    public void operationFun(TcpResult result) {
        switch (result.getMaincommond()) {
            case 20:
                operationFunForClass(result);
                break;
            default:
                break;
        }
    }

    private void operationFunForClass(TcpResult result) {
        int res;
        switch (result.getSubcommond()) {
            // The reply content is expected to be "1" on success. Content that does not parse
            // becomes 0 and is treated as a failure.
            case 3:// 免打扰
                try {
                    res = Integer.valueOf(result.getContent());
                } catch (Exception e) {
                    res = 0;
                    e.printStackTrace();
                }
                if (res == 1) {
                    if (classuserdata != null) {
                        // On success the cached mode_type is flipped rather than set from the
                        // request. For example, mode_type 0 and the switch turned on gives 1,
                        // which matches the switch.
                        if (classuserdata.mode_type == 1) {
                            classuserdata.mode_type = 0;
                            showMessage("消息免打扰已关闭");
                        } else {
                            classuserdata.mode_type = 1;
                            showMessage("消息免打扰已开启");
                        }
                        // Only the mode_type column is written, on the DBThread.SEXEC executor, so
                        // the database write stays off the reply callback.
                        DBThread.SEXEC.execute(new Runnable() {
                            @Override
                            public void run() {
                                ClassDataDBImpl dbImpl = new ClassDataDBImpl(ClassSettingActivity.this,
                                        BaseData.getInstance(ClassSettingActivity.this).uid);
                                dbImpl.update(classuserdata, new String[]{"mode_type"});
                            }
                        });
                    }
                } else {
                    // On a "0" or unreadable reply the switch goes back to the cached state,
                    // because mode_type was not changed.
                    showMessage("设置失败");
                    if (classuserdata != null) {
                        resetMessageSwitch();
                    }
                }
                break;
            case 8:// 班级信息
                JSONObject json;
                try {
                    // Content that is not valid JSON throws here. The catch then skips every field
                    // update and every view setter for this reply.
                    json = new JSONObject(result.getContent());
                    checkType = json.optInt("validate_type");
                    className = json.optString("name");
                    if (StringFormatUtil.isStringEmpty(className)) {
                        className = "";
                    }
                    creator_id = json.optLong("creator");
                    // isNull covers both a missing key and a JSON null, so both give an empty
                    // check name.
                    if (json.isNull("class_check_name")) {
                        classCheckName = "";
                    } else {
                        classCheckName = json.optString("class_check_name");
                    }
                    // optInt gives 0 when school_id is missing, which every school rule on this
                    // page treats as not having joined a school.
                    schoolID = json.optInt("school_id");
                    schoolName = json.optString("school_name");
                    if (StringFormatUtil.isStringEmpty(schoolName)) {
                        schoolName = "";
                    }
                    nickName = json.optString("nickname");
                    if (StringFormatUtil.isStringEmpty(nickName)) {
                        nickName = "";
                    }

                    noticeContent = json.optString("topic");
                    if (StringFormatUtil.isStringEmpty(noticeContent)) {
                        noticeContent = "";
                    }
                    // childIds only gates the my-children click, and childStr is the text shown in
                    // that row.
                    childIds = json.optString("children_uid");
                    if (StringFormatUtil.isStringEmpty(childIds)) {
                        childIds = "";
                    }
                    childStr = json.optString("children");
                    if (StringFormatUtil.isStringEmpty(childStr)) {
                        childStr = "";
                    }
                    ownerName = json.optString("real_name");
                    tel = json.optString("tel");
                    serviceType = json.optString("service_type");
                    if (StringFormatUtil.isStringEmpty(serviceType)) {
                        serviceType = "";
                    }
                    classAddr = json.optString("class_address");
                    if (StringFormatUtil.isStringEmpty(classAddr)) {
                        classAddr = "";
                    }
                    // member_count is stored with the other reply fields.
                    member_count = json.optInt("member_count");
                    // For the creator the remaining SMS count is shown. The switch is set with
                    // hasInit false so that onCheckedChanged does not send a subcommand 48
                    // request. Setting hasInit true afterwards is what enables user toggles from
                    // the first reply on.
                    if (intentData.identityType == 0) {
                        classMessageCount.setText("(剩余" + json.optInt("remain_sms_count") + "条)");
                        hasInit = false;
                        messageServiceSwitch.setChecked(json.optBoolean("sms_switch"));
                        hasInit = true;
                    } else {
                        // Non-creators only see a status text built from the same sms_switch flag.
                        if (json.optBoolean("sms_switch")) {
                            classMessageStatus.setText("短信已开启");
                        } else {
                            classMessageStatus.setText("未开启");
                        }
                    }

                    // A student reply hides my-children even for identity 3. Like the service flag
                    // below, it only ever hides rows and never shows them again.
                    if (json.optInt("is_student") == 1) {
                        // 学生隐藏我的关爱人
                        myChildren.setVisibility(View.GONE);
                    }
                    // Stored for updateExitBtn, which decides whether the exit row is visible.
                    issolidschool = json.optInt("is_solid_school");
                    is_hiding_class_service = json.optInt("is_hiding_class_service");
                    // A flag of 1 hides both the class service row and the my-service row,
                    // whatever identity init used.
                    if (is_hiding_class_service == 1){
                        classServer.setVisibility(View.GONE);
                        classMyServer.setVisibility(View.GONE);
                    }
                    // An empty agent name gives an empty text in the agency row. The name and
                    // phone are kept for the agency click.
                    agent_name = json.optString("agent_name");
                    if (StringFormatUtil.isStringEmpty(agent_name)) {
                        agent_name = "";
                    }
                    setting_class_agency_text.setText(agent_name);
                    agent_tel = json.optString("agent_tel");
                    if (StringFormatUtil.isStringEmpty(agent_tel)) {
                        agent_tel = "";
                    }
                    agent_addr = json.optString("agent_addr");
                    if (StringFormatUtil.isStringEmpty(agent_addr)) {
                        agent_addr = "";
                    }
                    // Views are refreshed only after every field has been read, so each setter
                    // sees values from this single reply.
                    setCheckType();
                    setClassName();
                    setSchoolName();
                    setNickName();
                    setChildName();
                    setServiceType();
                    updateExitBtn();
                    setAgency();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 39:// 解散班级
                try {
                    res = Integer.valueOf(result.getContent());
                } catch (Exception e) {
                    res = 0;
                    e.printStackTrace();
                }
                // Only a "1" reply counts as success. The local cleanup then runs in order: unread
                // count reset to 0, local class record removed, chat message list removed, and the
                // chat, member and class detail pages closed before this page.
                if (res == 1) {
                    showMessage("解散班级成功");
                    MessageUtil.updateUnreadCount(getActivity(), intentData.classID, 0);
                    // Local class data is removed only after the server has confirmed the dissolve.
                    DBCacheImpl.deleteUserClass(that, intentData.classID);
                    // The class ID is passed as a string because the chat helpers key groups by
                    // string ID.
                    ChatUtils.deleteGroupMessageListForUser("" + intentData.classID);// 删除聊天记录
                    ActivityListUtil.finishActivity(that, "garneRio.plugin_chat.ui.ChatActivity");
                    ActivityListUtil.finishActivity(that, "garneRio.plugin_contact.ui.ClassMemberActivity");
                    ActivityListUtil.finishActivity(that, ClassDetailActivity.class);
                    finish();
                } else {
                    showMessage("操作失败");
                }
                break;
            case 19:// 退班
                try {
                    res = Integer.valueOf(result.getContent());
                } catch (Exception e) {
                    res = 0;
                    e.printStackTrace();
                }
                // Same cleanup as dissolving, plus deleteGroupInfo on the chat database for this
                // class and user.
                if (res == 1) {
                    showMessage("退出班级成功");
                    // 把班级未读消息数改成0
                    MessageUtil.updateUnreadCount(getActivity(), intentData.classID, 0);
                    DBCacheImpl.deleteUserClass(that, intentData.classID);
                    new ChatDBImpl(that, BaseData.getInstance(that).uid).deleteGroupInfo("" + intentData.classID,
                            "" + BaseData.getInstance(this).uid);// 删除聊天记录
                    ChatUtils.deleteGroupMessageListForUser("" + intentData.classID);// 删除聊天记录
                    ActivityListUtil.finishActivity(that, "garneRio.plugin_chat.ui.ChatActivity");
                    ActivityListUtil.finishActivity(that, "garneRio.plugin_contact.ui.ClassMemberActivity");
                    ActivityListUtil.finishActivity(that, ClassDetailActivity.class);
                    finish();
                } else {
                    showMessage("操作失败");
                }
                break;
            case 48:// 短信服务
                try {
                    res = Integer.valueOf(result.getContent());
                } catch (Exception e) {
                    res = 0;
                    e.printStackTrace();
                }
                // The message depends on the requested state read back from getExtend(). A
                // successful reply without that state shows no message.
                if (res == 1) {
                    if (result.getExtend() != null) {
                        if ((Boolean) result.getExtend()) {
                            showMessage("短信服务已开启");
                        } else {
                            showMessage("短信服务已关闭");
                        }
                    }
                } else {
                    // On a "0" reply the failure message names the change that was attempted.
                    if ((Boolean) result.getExtend()) {
                        showMessage("短信服务开启失败");
                    } else {
                        showMessage("短信服务关闭失败");
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Uses the same rule as the school-in arrow, but with the schoolID from the reply. The agency
     * row is shown for a creator whose class has no school, or for any class that has a school.
     */
    private void setAgency() {
        if (schoolID == 0 && intentData.identityType == 0) {
            setting_class_agency.setVisibility(View.VISIBLE);
        } else if (schoolID != 0) {
            setting_class_agency.setVisibility(View.VISIBLE);
        } else {
            setting_class_agency.setVisibility(View.GONE);
        }
    }

    /**
     * Combines the two names. Check name "A" with class name "B" gives "A(B)", only "A" gives "A",
     * and otherwise the class name is shown alone.
     */
    private void setClassName() {
        String nameString = "";
        if (!StringFormatUtil.isStringEmpty(classCheckName)
                && !StringFormatUtil.isStringEmpty(className)) {
            nameString = nameString + classCheckName + "(" + className + ")";
        } else if (!StringFormatUtil.isStringEmpty(classCheckName)) {
            nameString = nameString + classCheckName;
        } else {
            nameString = nameString + className;
        }
        classCardText.setText(nameString);
    }

    /**
     * An empty school name shows a fixed no-school text instead of a blank row.
     */
    private void setSchoolName() {
        if (TextUtils.isEmpty(schoolName)) {
            classSchoolText.setText("暂无加入的学校");
        } else {
            classSchoolText.setText(schoolName);
        }

    }

    /**
     * These three setters copy reply fields straight into their rows. The fields are never null
     * here because case 8 turned empty values into "".
     */
    private void setNickName() {
        myCardText.setText(nickName);
    }

    private void setChildName() {
        myChildrenText.setText(childStr);
    }

    private void setServiceType() {
        classServerText.setText(serviceType);
    }

    /**
     * The listener is removed while setChecked runs, so that putting the switch back does not call
     * setMsgAvoid again. Callers make sure classuserdata is not null first.
     */
    private void resetMessageSwitch() {
        messageSwitch.setOnCheckedChangeListener(null);
        messageSwitch.setChecked(classuserdata.mode_type == 1);
        messageSwitch.setOnCheckedChangeListener(this);
    }

    private void updateExitBtn() {
        // The exit row is shown only for class_type 0 classes that are not real schools
        // (issolidschool 0). It runs after every class info reply.
        BaseClass baseClass = DBCacheImpl.getBaseClass(intentData.classID);
        if (issolidschool == 0 && baseClass.class_type == 0) {
            exitClass.setVisibility(View.VISIBLE);
        } else {
            exitClass.setVisibility(View.GONE);
        }
    }

    /**
     * Review types 0 to 3 each map to one string resource. Any other value leaves the previous
     * text unchanged.
     */
    private void setCheckType() {
        switch (checkType) {
            case 0:
                classCheckText.setText(getString(R.string.class_setting_check_noneed));
                break;
            case 1:
                classCheckText.setText(getString(R.string.class_setting_check_open));
                break;
            case 2:
                classCheckText.setText(getString(R.string.class_setting_check_refuse));
                break;
            case 3:
                classCheckText.setText(getString(R.string.class_setting_check_hide));
                break;
            default:
                break;
        }
    }

    //清空聊天记录
    private void showDeleteDialog() {
        // Clears only local data, after the user confirms: the group info in the chat database and
        // the group message list. The class stays joined on the server.
        CommonDialog.Build(that).setTitle("提示")
                .setMessage("聊天记录清空后不可恢复")
                .setConfirm(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The confirmation text is shown before the deletes run.
                        showMessage("聊天记录已清空");
                        new ChatDBImpl(that, BaseData.getInstance(that).uid).deleteGroupInfo("" + intentData.classID,
                                "" + BaseData.getInstance(ClassSettingActivity.this).uid);// 删除聊天记录
                        ChatUtils.deleteGroupMessageListForUser("" + intentData.classID);// 删除聊天记录
                    }
                })
                .showconfirm();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Both switches report here and are told apart by view ID.
        switch (buttonView.getId()) {
            case R.id.class_setting_message_service_switch:
                // Changes made by code set hasInit false first, so only user toggles after the
                // first class info reply reach the server.
                if (hasInit) {
                    requestClassSettingMessageService(isChecked);
                }
                break;
            case R.id.setting_my_message_switch:
                // Not gated by hasInit. Code-driven changes to this switch avoid a request by
                // setting it before the listener is attached or by detaching the listener in
                // resetMessageSwitch.
                setMsgAvoid(isChecked);
                break;
            default:
                break;
        }
    }

    /**
     * Filled from the class info reply, with empty values turned into "". The name and phone go to
     * the agency page.
     */
    private String agent_name;
    private String agent_tel;
    private String agent_addr;
}
