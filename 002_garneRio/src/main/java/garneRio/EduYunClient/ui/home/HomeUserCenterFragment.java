/*
 * Shows the signed-in user's profile page and keeps it in step with the shared BaseData record.
 * Each time the fragment resumes it requests fresh user data; when the request completes, a
 * message reaches mHandler and setData copies the fields into the views. Tapping the head starts a
 * camera-or-gallery flow through UserHeadPanel, and onActivityResult then crops the image or
 * uploads it. headTempPath carries the file path between these steps and is saved in the instance
 * state. The other taps open settings, profile screens, plugins or numbered modules, and the
 * location fetched on resume is used only in the tutoring-info page URL.
 */
package garneRio.EduYunClient.ui.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.support.bean.BaseData;
import com.support.bean.UserIdentity;
import com.support.dialog.Loading;
import com.support.inf.CommonUtils_GetLocation;
import com.support.layout.UnDoubleClickListener;
import com.support.net.Upload_head;
import com.support.util.ActivityContactSchoolIntentData;
import com.support.util.CommonUtilsManager;
import com.support.util.FileCacheForImage;
import com.support.util.FilePathUtil;
import com.support.util.UriUtil;
import com.support.view.CircleImageView;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import garneRio.EduYunClient.EduYunClientApp;
import garneRio.EduYunClient.IntentData.ActivityUserqrcodeIntentData;
import garneRio.EduYunClient.R;
import garneRio.EduYunClient.net.NetworkRequest;
import garneRio.EduYunClient.ui.base.BaseActivity;
import garneRio.EduYunClient.ui.base.LoadingImpl;
import garneRio.EduYunClient.ui.setting.NewSettingActivity;
import garneRio.EduYunClient.ui.user.NewUserDataActivity;
import garneRio.EduYunClient.ui.user.UserCenterActivity;
import garneRio.EduYunClient.ui.user.UserMoonActivity;
import garneRio.EduYunClient.ui.user.UserqrcodeActivity;
import garneRio.EduYunClient.util.PluginUtil;
import garneRio.EduYunClient.util.SkipActivityUtil;
import garneRio.EduYunClient.util.UserHeadPanel;

public class HomeUserCenterFragment extends Fragment{
    /**
     * Set from the "isLoginUser" argument in getBundleData and defaults to true; false makes
     * initView show the back button.
     */
    boolean isLoginUser = true;//当前显示的是否为登录用户

    /**
     * Fallback head image, shown when there is no thumbnail URL and passed as the placeholder
     * while a thumbnail downloads.
     */
    Drawable headDrawable;
    UserHeadPanel selectHeadPanel;
    /**
     * Path of the image for the current head change: set to a camera path when the head is tapped,
     * then replaced by the gallery file or the crop output, and finally read by UploadHead.
     */
    String headTempPath;

    CircleImageView userHead;
    TextView userName;
    TextView userNickName;
    TextView userMoon;
    TextView userIntegral;//积分
    TextView userGift;//礼物数量
    TextView userTask;//今日任务
    TextView careNumber;//关爱人数量
    TextView deviceNumber;//绑定设备数量
    ImageView userGender;
    TextView isHome;
    RelativeLayout userHome;
    RelativeLayout moonLayout;//月球布局
    ImageButton backButton;

    /**
     * Last position reported by getLocation; both stay 0.0 until a fix arrives, and they are only
     * read when building the tutoring-info URL.
     */
    double latitude,longitude;
    /**
     * Passed to RequestUserData as the completion target; super runs first, and only message code
     * 983045 triggers a refresh, while any other code is ignored.
     */
    Handler mHandler = new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what){
                case 983045://用户数据请求完成
                    setData();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the photo path when the fragment is recreated, so a camera or crop result
        // delivered to the new instance can still find the file.
        if (savedInstanceState != null) {
            headTempPath = savedInstanceState.getString("headTempPath");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the path that onCreate restores; without this, a recreated fragment would upload
        // or crop a null path.
        outState.putString("headTempPath", headTempPath);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_user_center, container, false);
        // Must run before initView, because initView reads isLoginUser to decide whether the back
        // button is visible.
        getBundleData();
        initView(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the user data on every resume; the handler then calls setData, so the page
        // also picks up edits made on the screens it opens.
        NetworkRequest.RequestUserData(getContext(), BaseData.getInstance(getContext()).uid, mHandler);
        getLocation();
        // Hides the online-coaching entry when the current identity lists "27" in no_modules; with
        // no identity, or no such list, the entry is shown.
        UserIdentity userIdentity= EduYunClientApp.getInstance(getContext()).getCurrentIdentity();
        if (userIdentity != null && userIdentity.no_modules != null && userIdentity.no_modules.contains("27")) {
            mOnline_coach.setVisibility(View.GONE);
        } else {
            mOnline_coach.setVisibility(View.VISIBLE);
        }
    }

    private void getBundleData(){
        Bundle bundle = getArguments();
        if (bundle != null){
            isLoginUser = bundle.getBoolean("isLoginUser", true);
        }
    }

    private void initView(View contentView){
        selectHeadPanel = new UserHeadPanel(getActivity());
        selectHeadPanel.setTempPath(headTempPath);//如果页面有异常情况被回收，可重新设置此参数
        userHead = (CircleImageView)contentView.findViewById(R.id.user_head);
        userHead.setBorderColor(0xffffffff);
        userHead.setBorderWidth(getResources().getDimensionPixelSize(R.dimen.common_dp_1));//1像素
        headDrawable = getResources().getDrawable(R.drawable.growth_default_head);
        userName = (TextView)contentView.findViewById(R.id.user_name);
        userNickName = (TextView)contentView.findViewById(R.id.user_nick_name);
        userMoon = (TextView)contentView.findViewById(R.id.user_moon);
        userIntegral = (TextView)contentView.findViewById(R.id.user_integral_num);
        userGift = (TextView)contentView.findViewById(R.id.user_gift_num);
        userTask = (TextView)contentView.findViewById(R.id.user_task_num);
        careNumber = (TextView)contentView.findViewById(R.id.care_number);
        deviceNumber = (TextView)contentView.findViewById(R.id.device_number);
        userGender = (ImageView)contentView.findViewById(R.id.user_gender_image);
        isHome = (TextView)contentView.findViewById(R.id.user_center_is_home);
        userHome = (RelativeLayout) contentView.findViewById(R.id.user_home_teach);
        moonLayout = (RelativeLayout)contentView.findViewById(R.id.user_center_moon_layout);
        backButton = (ImageButton) contentView.findViewById(R.id.back);

        // Every clickable view shares one UnDoubleClickListener, which picks the action by view
        // id.
        userHead.setOnClickListener(mUnDoubleClickListener);
        moonLayout.setOnClickListener(mUnDoubleClickListener);
        backButton.setOnClickListener(mUnDoubleClickListener);
        contentView.findViewById(R.id.user_center).setOnClickListener(mUnDoubleClickListener);
        contentView.findViewById(R.id.setting).setOnClickListener(mUnDoubleClickListener);
        contentView.findViewById(R.id.user_qrcode_layout).setOnClickListener(mUnDoubleClickListener);

        contentView.findViewById(R.id.user_care).setOnClickListener(mUnDoubleClickListener);
        contentView.findViewById(R.id.user_publish).setOnClickListener(mUnDoubleClickListener);
        contentView.findViewById(R.id.user_class).setOnClickListener(mUnDoubleClickListener);
        contentView.findViewById(R.id.user_alubm).setOnClickListener(mUnDoubleClickListener);
        contentView.findViewById(R.id.user_mall).setOnClickListener(mUnDoubleClickListener);
        contentView.findViewById(R.id.user_device).setOnClickListener(mUnDoubleClickListener);
        contentView.findViewById(R.id.user_intimacy).setOnClickListener(mUnDoubleClickListener);
        contentView.findViewById(R.id.user_integral_layout).setOnClickListener(mUnDoubleClickListener);
        contentView.findViewById(R.id.user_gift_layout).setOnClickListener(mUnDoubleClickListener);
        contentView.findViewById(R.id.user_task_layout).setOnClickListener(mUnDoubleClickListener);
        contentView.findViewById(R.id.user_data_layout).setOnClickListener(mUnDoubleClickListener);
        contentView.findViewById(R.id.user_home_teach).setOnClickListener(mUnDoubleClickListener);
        // Kept as fields, unlike the other entries, because onResume toggles the visibility of the
        // coaching row.
        mOnline_coach = (RelativeLayout) contentView.findViewById(R.id.online_coach);
        mOnline_coach.setOnClickListener(mUnDoubleClickListener);
        mSchool_live = (RelativeLayout) contentView.findViewById(R.id.school_live);
        mSchool_live.setOnClickListener(mUnDoubleClickListener);

        if (isLoginUser){
            backButton.setVisibility(View.GONE);
        }else {
            backButton.setVisibility(View.VISIBLE);
        }
    }
    private RelativeLayout mOnline_coach;
    private RelativeLayout mSchool_live;

    /**
     * Returns early when getContext() is null, which happens once the fragment is detached and a
     * late handler message arrives; otherwise it reads every value from the BaseData singleton.
     */
    private void setData(){//设置用户信息
        Context context = getContext();
        if (context == null) return;
        BaseData bData=BaseData.getInstance(context.getApplicationContext());
        if (TextUtils.isEmpty(bData.img_thumbnail)) {
            userHead.setTag(null);
            userHead.setImageDrawable(headDrawable);
        } else {
            // The view's tag holds the URL already being shown, so refreshes with an unchanged
            // thumbnail do not start the download again; an empty URL clears the tag so a later
            // URL always loads.
            if (!bData.img_thumbnail.equals(userHead.getTag())) {
                userHead.setTag(bData.img_thumbnail);
                FileCacheForImage.DownloadImage(bData.img_thumbnail, userHead, new FileCacheForImage.SimpleDownCaCheListener(headDrawable));
            }
        }
        // Real name is wrapped in parentheses and cut to 3 characters, e.g. a 4-character name
        // becomes "(" + first 3 + "...)", and a 2-character name is shown whole in parentheses.
        if(!TextUtils.isEmpty(bData.realName)){
            int length = bData.realName.length();
            if (length > 3){
                userName.setText("("+bData.realName.substring(0, 3)+"...)");
            }else{
                userName.setText("("+bData.realName+")");
            }
        }else{
            userName.setText("");
        }
        if(TextUtils.isEmpty(bData.nick_name)){
            userNickName.setText("");
        }else{
            // Nick names longer than 5 characters keep their first 5 plus "...", so 7 characters
            // show as 5 characters followed by "...".
            int length = bData.nick_name.length();
            if (length > 5){
                userNickName.setText(bData.nick_name.substring(0, 5)+"...");
            }else{
                userNickName.setText(bData.nick_name);
            }
        }
        // An empty signature shows an edit prompt instead of a blank line.
        if (TextUtils.isEmpty(bData.remark)) userMoon.setText("点击编辑属于你的个性签名吧");
        else {
            // A remark matching isCharLine is shown as it is; otherwise any remark of 25 or more
            // characters shows its first 25 plus "...", so even exactly 25 characters gain the
            // ellipsis, and 24 are shown whole.
            if(isCharLine(bData.remark)){
                userMoon.setText(bData.remark);
            }else if(bData.remark.length()>=25){
                userMoon.setText(bData.remark.substring(0,25)+"...");
            }else{
                userMoon.setText(bData.remark);
            }
        }
        // Only gender 1 gets the male icon; every other value, including 0 or unknown, gets the
        // female icon.
        if (bData.gender == 1) userGender.setBackgroundResource(R.drawable.man_icon);
        else userGender.setBackgroundResource(R.drawable.female);
        userIntegral.setText(String.valueOf(bData.integral));
        userGift.setText(String.valueOf(bData.gift_number));
        userTask.setText(String.valueOf(bData.today_task));
        // A care count of zero or less shows a prompt, while the device count shows its prompt
        // only for exactly 0 and prints any other value.
        if( bData.care_num <= 0 ) careNumber.setText("您还没有添加关爱人");
        else careNumber.setText(String.valueOf(bData.care_num));
        if (bData.device_num == 0 ) deviceNumber.setText("您还未绑定设备");
        else deviceNumber.setText(String.valueOf(bData.device_num));
        // is_home_tutor 1 labels the user as a tutor and 2 as an institution, and both show the
        // tutoring-info row; any other value hides the label and the row.
        switch (bData.is_home_tutor){
            default:
                isHome.setVisibility(View.GONE);
                userHome.setVisibility(View.GONE);
                break;
            case 1:
                isHome.setVisibility(View.VISIBLE);
                userHome.setVisibility(View.VISIBLE);
                isHome.setText("家教");
                break;
            case 2:
                isHome.setVisibility(View.VISIBLE);
                userHome.setVisibility(View.VISIBLE);
                isHome.setText("机构");
                break;
        }
    }
    //利用正则表达式判断字符串是否为一个汉字后跟若干逗号
    public static boolean isCharLine (String str) {
        boolean isLine = true;
        if(TextUtils.isEmpty(str)){
            isLine = false;
        }else {
            Pattern p = Pattern.compile("^[\u4e00-\u9fa5],{0,}$");
            Matcher m = p.matcher(str);
            isLine = m.matches();
        }
        return isLine;
    }
    /**
     * Stores the output path returned by UserHeadPanel.cropPicture, so the later REQUEST_CODE_CROP
     * result uploads the cropped file rather than the source.
     */
    private void cropPicture(Uri picUri){
        headTempPath = UserHeadPanel.cropPicture(picUri, getActivity());
    }

    /**
     * Shows a loading dialog and uploads headTempPath for the current uid; the callback dismisses
     * the dialog, and an empty url counts as failure.
     */
    private void UploadHead(){
        final Context appContext = getContext().getApplicationContext();
        final Loading mLoading = new LoadingImpl(getContext(), 0);
        mLoading.show();
        Upload_head.onUploadListener headListener = new Upload_head.onUploadListener() {
            @Override
            public void result(String url, String thumb_url) {
                mLoading.dismiss();
                if(TextUtils.isEmpty(url)){
                    Toast.makeText(appContext, "头像上传失败", Toast.LENGTH_LONG).show();
                }else{
                    Toast.makeText(appContext, "头像上传成功", Toast.LENGTH_LONG).show();
                    // On success both URLs go into BaseData and are persisted, so the next setData
                    // shows the new thumbnail; the view is also updated right away.
                    BaseData baseData = BaseData.getInstance(appContext);
                    baseData.img = url;
                    baseData.img_thumbnail = thumb_url;
                    baseData.SaveData();
                    FileCacheForImage.DisplayImage(baseData.img_thumbnail, userHead, new FileCacheForImage.Options());
                }
            }
        };
        Upload_head.upload(getContext(), BaseData.getInstance(getContext()).uid, headTempPath, headListener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored and headTempPath is left unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case UserHeadPanel.REQUEST_CODE_CAMERA:// 调用相机拍照
                    // The camera wrote to the path chosen when the head was tapped; the photo is
                    // cropped if needCrop says so, and uploaded directly otherwise.
                    if(UserHeadPanel.needCrop(headTempPath)) cropPicture(Uri.fromFile(new File(headTempPath)));
                    else UploadHead();
                    break;
                case UserHeadPanel.REQUEST_CODE_PICK://取得图库选中的图片路径
                    // The picked Uri is resolved to an absolute file path that replaces the camera
                    // path, so an upload without cropping sends the picked file.
                    Uri uri = data.getData();
                    headTempPath = UriUtil.getImageAbsolutePath(getActivity(), uri);
                    if(UserHeadPanel.needCrop(headTempPath)) cropPicture(uri);
                    else UploadHead();
                    break;
                case UserHeadPanel.REQUEST_CODE_CROP://裁剪完成
                    // headTempPath now holds the crop output set by cropPicture.
                    UploadHead();
                    break;
                default:
                    break;
            }
        }
    }
    //获取位置信息
    private void getLocation(){
        // Asks for one location per call: the callback stores the coordinates when info is
        // non-null and then stops updates by passing itself, so a null result leaves the old
        // values in place.
        CommonUtilsManager.startGetLocation(getContext(), new CommonUtils_GetLocation.OnLocationResult() {
            @Override
            public void onLocationResult(CommonUtils_GetLocation.BDLocationInfo info) {
                if(info != null){
                    longitude = info.getLongitude();
                    latitude = info.getLatitude();
                }
                CommonUtilsManager.stopGetLocation(this);
            }
        });
    }
    /**
     * Opens the tutoring-info page only for is_home_tutor 1 or 2 and returns without doing
     * anything for other values, matching the row that setData hides.
     */
    private void goEduInfoActivity(){
        ActivityContactSchoolIntentData urlIntentData = new ActivityContactSchoolIntentData();
        BaseData baseData = BaseData.getInstance(getContext());
        switch (baseData.is_home_tutor){
            case 1://个人家教信息
                urlIntentData.title = "个人家教信息";
                break;
            case 2://机构信息
                urlIntentData.title = "机构信息";
                break;
            default:
                return;
        }
        // Builds a local asset page URL with the training center id, position and uid, e.g. before
        // any fix it carries longitude=0.0&latitude=0.0, then opens it in the webview plugin.
        urlIntentData.url = "file:///android_asset/training/trainingcentercomplete.html?training_center_id="+baseData.train_center_id
                +"&longitude="+longitude+"&latitude="+latitude+"&isview=1&type=0&uid="+BaseData.getInstance(getContext()).uid;
        PluginUtil.startPluginData(getContext(), "plugin_webview.apk", urlIntentData);
    }

    private UnDoubleClickListener mUnDoubleClickListener = new UnDoubleClickListener() {
        @Override
        public void onUnDoubleClick(View v) {
            switch (v.getId()){
                case R.id.back:
                    // Finishes every open UserCenterActivity found in BaseActivity.activities, not
                    // only the one hosting this fragment.
                    for (Activity activity : BaseActivity.activities){
                        if (activity instanceof UserCenterActivity){
                            activity.finish();
                        }
                    }
                    break;
                case R.id.user_head:
                    // A new camera path is chosen on each tap and handed to the panel, so a camera
                    // result always has a file path to read.
                    headTempPath = FilePathUtil.getCameraPath();
                    selectHeadPanel.show(getActivity(),headTempPath);
                    break;
                case R.id.setting:
                    startActivity(new Intent(getContext(), NewSettingActivity.class));
                    break;
                // The header and the profile row both open the same profile-editing screen.
                case R.id.user_center:
                case R.id.user_data_layout:
                    Intent intent = new Intent();
                    intent.setClass(getContext(), NewUserDataActivity.class);
                    startActivity(intent);
                    break;
                case R.id.user_home_teach://教务信息
                    goEduInfoActivity();
                    break;
                case R.id.user_center_moon_layout://个性签名
                    startActivity(new Intent(getContext(), UserMoonActivity.class));
                    break;
                case R.id.user_integral_layout://积分
                    // Module entries pass a fixed numeric id to SkipActivityUtil, some together
                    // with an activity class name; the ids are passed through as they are.
                    SkipActivityUtil.startModule(getContext(), -253);
                    break;
                case R.id.user_gift_layout:
                    SkipActivityUtil.startModule(getContext(), -252);
                    break;
                case R.id.user_task_layout:
                    SkipActivityUtil.startModule(getContext(), -255);
                    break;
                case R.id.user_qrcode_layout:
                    // The QR code page gets the uid, nick name, signature and thumbnail URL from
                    // BaseData as they are at tap time.
                    ActivityUserqrcodeIntentData data = new ActivityUserqrcodeIntentData();
                    data.u_id = BaseData.getInstance(getActivity()).uid;
                    data.nick_name = BaseData.getInstance(getActivity()).nick_name;
                    data.remark = BaseData.getInstance(getActivity()).remark;
                    data.img = BaseData.getInstance(getActivity()).img_thumbnail;
                    UserqrcodeActivity.go(getActivity(), data);
                    break;
                case R.id.school_live:
                    // Plugins are started by apk file name plus the full name of the activity
                    // class to open.
                    PluginUtil.startPlugin(getContext(), "plugin_schoollive.apk","garneRio.plugin_schoollive.ui.MyLiveActivity");
                    break;
                case R.id.online_coach:
                    PluginUtil.startPlugin(getContext(), "plugin_live.apk","garneRio.plugin_live.ui.LineCoachActivity");
                    break;
                case R.id.user_care:
                    SkipActivityUtil.startModule(getContext(), -254,"garneRio.plugin_device.child.ChildrenActivity");
                    break;
                case R.id.user_publish:
                    SkipActivityUtil.startModule(getContext(), -256);
                    break;
                case R.id.user_class:
                    SkipActivityUtil.startModule(getContext(), -236);
                    break;
                case R.id.user_alubm:
                    SkipActivityUtil.startModule(getContext(), 17, "garneRio.plugin_album.Album_activity_albumBrowse");
                    break;
                case R.id.user_mall:
                    SkipActivityUtil.startModule(getContext(), 16);
                    break;
                case R.id.user_device:
                    SkipActivityUtil.startModule(getContext(), -251);
                    break;
                case R.id.user_intimacy:
                    SkipActivityUtil.startModule(getContext(), -250);
                    break;
                default:
                    break;
            }
        }
    };
}
