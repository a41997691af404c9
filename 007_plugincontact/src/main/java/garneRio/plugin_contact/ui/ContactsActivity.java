/*
 * Contact-picker screen with several modes: plain browsing, picking contacts for a result, a
 * "growth" variant of picking that can roll back its changes, and forwarding a chat message. The
 * static launchers and the "IntentData" extra choose the mode. Selection state lives in static
 * fields of ContactsSelectedUtils, so launchers set flags before the activity starts, other
 * screens can change the same selection, and onResume reads the completed flag to hand the
 * selection back. Content waits on the contact cache: updateLayout shows a spinner, a failure
 * panel or the category buttons from DBCacheImpl's init state, and a DBCacheChange listener
 * re-runs that on each change until onDestroy removes it.
 */
package garneRio.plugin_contact.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.talvadex.dynamicload.internal.DLIntent;
import com.talvadex.dynamicload.internal.DLPluginManager;
import com.support.bean.ContactsSelectedFile;
import com.support.db.dbdata.DBCache;
import com.support.db.dbdata.DBCacheChange;
import com.support.db.dbdata.DBCacheImpl;
import com.support.db.dbdata.classdata.IntentData.ActivityClassContactIntentData;
import com.support.dialog.CommonDialog;
import com.support.impl.HostImpl;
import com.support.layout.BasePluginTitleActivity;
import com.support.layout.UnDoubleClickListenerEx;
import com.support.util.ContactsSelectedUtils;
import com.support.util.EduYunIntentData;
import com.support.util.intent_data.ActivityChatIntentDataForForward;

import java.util.HashMap;

import garneRio.plugin_contact.R;

public class ContactsActivity extends BasePluginTitleActivity {
    ImageView loadingIamge;
    Animation loadingAnim;
    LinearLayout loadingLayout;
    LinearLayout loadingFailLayout;
    LinearLayout buttonLayout;
    /**
     * Set to true only by the cancel button on the failure panel; from then on, contact-list
     * updates call showData directly, so the buttons stay visible even if cache init never
     * finishes.
     */
    boolean cancelRequest=false;//取消请求

    /**
     * Counts contact-list updates that arrive while isShowLoad is true; dismissLoad runs on the
     * fourth one and on every later one, since the counter is never reset.
     */
    private int mLoadIndex = 0;

    /**
     * Keeps the existing shared selection only when the data is ActivityClassContactIntentData
     * with a non-empty selectedId; any other case starts from an empty selection. The result comes
     * back under request code 1.
     */
    public static void startActivityForResult(Activity activity, EduYunIntentData forResultData) {
        ContactsSelectedUtils.setForResult(true);
        if(forResultData instanceof ActivityClassContactIntentData){
            ActivityClassContactIntentData temp = (ActivityClassContactIntentData)forResultData;
            if(temp.selectedId==null||temp.selectedId.size()==0){
                ContactsSelectedUtils.clear();
            }
        }
        else{
            ContactsSelectedUtils.clear();
        }
        Intent intent = new Intent(activity, ContactsActivity.class);
        intent.putExtra("IntentData",forResultData);
        activity.startActivityForResult(intent,1);
    }

    /**
     * Same as startActivityForResult, but also sets the growth flag and takes a snapshot of the
     * selection so cancelling the exit dialog can restore it.
     */
    public static void startActivityForGrowth(Activity activity, EduYunIntentData forResultData) {
        ContactsSelectedUtils.setForResult(true);
        ContactsSelectedUtils.setForGrowth(true);
        if(forResultData instanceof ActivityClassContactIntentData){
            ActivityClassContactIntentData temp = (ActivityClassContactIntentData)forResultData;
            if(temp.selectedId==null||temp.selectedId.size()==0){
                ContactsSelectedUtils.clear();
            }
        }
        else{
            ContactsSelectedUtils.clear();
        }
        //添加记录
        if(ContactsSelectedUtils.tempSelectedData == null){
            ContactsSelectedUtils.tempSelectedData = new HashMap<>();
        }else{
            ContactsSelectedUtils.tempSelectedData.clear();
        }
        ContactsSelectedUtils.tempSelectedData.putAll(ContactsSelectedUtils.selectedData);
        Intent intent = new Intent(activity, ContactsActivity.class);
        intent.putExtra("IntentData",forResultData);
        activity.startActivityForResult(intent,1);
    }

    /**
     * Resets the completed flag first, because a flag left true would make onResume return a
     * result and finish at once. This launcher starts the screen by an action string, not by
     * class.
     */
    public static void startActivityForResultFromMall(Activity activity, EduYunIntentData forResultData) {
        ContactsSelectedUtils.completeChosed(false);
        ContactsSelectedUtils.setForResult(true);
        if(forResultData instanceof ActivityClassContactIntentData){
            ActivityClassContactIntentData temp = (ActivityClassContactIntentData)forResultData;
            if(temp.selectedId==null||temp.selectedId.size()==0){
                ContactsSelectedUtils.clear();
            }
        }
        else{
            ContactsSelectedUtils.clear();
        }
        Intent intent = new Intent("garneRio.EduYunClient.SelectContacts");
        intent.putExtra("IntentData",forResultData);
        activity.startActivityForResult(intent,1);
    }


    /**
     * Forwarding clears only the completed flag, leaves the rest of the shared selection state as
     * it is, and returns no result.
     */
    public static void startActivityForForward(Activity activity, ActivityChatIntentDataForForward forForwardData) {
        ContactsSelectedUtils.completeChosed(false);
        Intent intent = new Intent(activity, ContactsActivity.class);
        intent.putExtra("IntentData",forForwardData);
        activity.startActivity(intent);
    }

    /**
     * Browse mode: every flag is reset and the selection is cleared, so onClickRight opens
     * ContactsMoreActivity instead of returning a result.
     */
    public static void startActivity(Context context){
        ContactsSelectedUtils.clear();
        ContactsSelectedUtils.setForResult(false);
        ContactsSelectedUtils.setForGrowth(false);
        ContactsSelectedUtils.completeChosed(false);
        context.startActivity(new Intent(context, ContactsActivity.class));
    }

    private LinearLayout mContactSearchLayout;
    private RelativeLayout mGroupLayout;  //联系底部的群投
    private RelativeLayout mSchoolLayout;
    /**
     * Called only once the buttons are shown, from showData or from a school update while the
     * buttons are visible, so mSchoolLayout must already be bound by initView.
     */
    private void updateshchoollayout(){

        if (DBCache.schoolArray==null || DBCache.schoolArray.size()==0 || mForwardData != null) {       //没有学校或转发时隐藏学校选择界面
            mSchoolLayout.setVisibility(View.GONE);
        } else {
            mSchoolLayout.setVisibility(View.VISIBLE);
        }
    }

    private ActivityChatIntentDataForForward mForwardData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The mode flags and mForwardData are set before super.onCreate, so anything the base
        // class runs during creation already sees the right mode.
        if(that.getIntent().getSerializableExtra("IntentData") != null){
            if(that.getIntent().getSerializableExtra("IntentData") instanceof ActivityClassContactIntentData){
                ContactsSelectedUtils.completeChosed(false);
                ContactsSelectedUtils.setForResult(true);
                ActivityClassContactIntentData temp = (ActivityClassContactIntentData)that.getIntent().getSerializableExtra("IntentData");
                // Marks the caller's ids as selected and takes the growth flag from the data
                // rather than from the launcher.
                ContactsSelectedUtils.checkChosed(temp.selectedId);
                ContactsSelectedUtils.setForGrowth( temp.forGrowth);
            }else if (that.getIntent().getSerializableExtra("IntentData") instanceof ActivityChatIntentDataForForward) {
                // Forward mode leaves the shared selection flags as they are; mForwardData alone
                // switches the title and the class, family and friend entries into forwarding.
                mForwardData = (ActivityChatIntentDataForForward) that.getIntent().getSerializableExtra("IntentData");
            }
            else{
                // Any other IntentData type means result mode with an empty selection.
                ContactsSelectedUtils.completeChosed(false);
                ContactsSelectedUtils.setForResult(true);
                ContactsSelectedUtils.clear();
            }
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts);
        initView();

        //是否等待加载
        isShowLoad = DBCacheImpl.isDataInitFinish();
        // Registered after initView because the callback uses buttonLayout and the loading views.
        DBCacheChange.addDBCacheChangeListener(listener);
        updateLayout();
    }
    private boolean isShowLoad;
    
    DBCacheChange.onDBCacheChangeListener listener=new DBCacheChange.onDBCacheChangeListener() {
        @Override
        public void change(int type, int extend_i, long extend_l) {
            // Type 1 is a contact-list change and type 10 a school-data change; other types are
            // ignored.
            if (type == 1) {           //联系人列表更新时
                if (isShowLoad) {      //正在加载，判断是不是被动加载
                    mLoadIndex++;
                    if (mLoadIndex >= 4) dismissLoad();
                }
                if(cancelRequest){
                    // After the user cancels, updateLayout is skipped, since it would bring back
                    // the spinner or failure panel while init is still unfinished.
                    showData();
                }else{
                    updateLayout();
                }
            } else if (type == 10) {        //学校数据更新
                // The school row is only re-evaluated once contacts are shown, so a school update
                // during loading does not reveal it early.
                if (buttonLayout.getVisibility()==View.VISIBLE) {          //联系人已经加载
                    updateshchoollayout();
                }
            }
        }
    };

    private void showData(){
        // Shows the buttons and hides both the loading and the failure panels; the school row
        // follows its own rule.
        buttonLayout.setVisibility(View.VISIBLE);
        updateshchoollayout();
        loadingFailLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
    }
    private void updateLayout(){
        // Three states: finished shows the buttons, failed shows the retry panel, and anything
        // else shows the spinning image. Each branch sets all three panels, so only one is visible
        // at a time.
        if(DBCacheImpl.isDataInitFinish()){
            showData();
        }else{
            if(DBCacheImpl.isDataInitFail()){
                loadingFailLayout.setVisibility(View.VISIBLE);
                buttonLayout.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.GONE);
            }else{
                loadingLayout.setVisibility(View.VISIBLE);
                loadingIamge.startAnimation(loadingAnim);
                buttonLayout.setVisibility(View.GONE);
                loadingFailLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onDestroy(){
        // Unregistering stops later cache changes from reaching this activity's views after it is
        // gone.
        DBCacheChange.removeDBCacheChangeListener(listener);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        if(ContactsSelectedUtils.forResult()){
            // With three selected, the title is "完成(3人)"; lastIndexOf("(") is 2 and the length is
            // 6, so characters 2 to 6, "(3人)", get the rgb(255,153,0) colour. This refreshes the
            // count that initTitle first set after returning from other screens.
            String titleString = "完成("+ ContactsSelectedUtils.selectedData.size()+"人)";
            SpannableStringBuilder builder = new SpannableStringBuilder(titleString);
            ForegroundColorSpan yellowSpan = new ForegroundColorSpan(Color.rgb(255,153,0));
            builder.setSpan(yellowSpan, titleString.lastIndexOf("("), titleString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            setTitleRight(builder);
        }
        //设置不是跳转过来时就清除选择数据
        if(!ContactsSelectedUtils.forResult() ){
            // In browse mode, any selection left in the shared state is dropped on each resume.
            ContactsSelectedUtils.clear();
        }
        // When the completed flag is true, this screen returns the selection and closes on resume.
        // That is why launchers reset the flag before a new pick.
        if( ContactsSelectedUtils.completeChosed() ){
            Intent intent = new Intent();
            ContactsSelectedFile result = new ContactsSelectedFile();
            // The static map object itself is assigned to the result, not a copy.
            result.selectedData = ContactsSelectedUtils.selectedData;
            intent.putExtra("result",result);
            that.setResult(RESULT_OK,intent);
            that.finish();
        }
        super.onResume();
    }

    private void initView() {
        loadingLayout= (LinearLayout) that.findViewById(R.id.contact_loading_layout);
        loadingFailLayout = (LinearLayout) that.findViewById(R.id.contact_loading_fail_layout);
        loadingIamge = (ImageView) that.findViewById(R.id.contact_loading_iamge);
        loadingAnim = AnimationUtils.loadAnimation(that, R.anim.rotate);

        buttonLayout = (LinearLayout) that.findViewById(R.id.contact_button_layout);

        // Every click target goes through mUnDoubleClickListener, so all their handling is in
        // getUnDoubleClickListener.
        that.findViewById(R.id.contact_loading_fail_get).setOnClickListener(mUnDoubleClickListener);
        that.findViewById(R.id.contact_loading_fail_cancel).setOnClickListener(mUnDoubleClickListener);
        that.findViewById(R.id.search_edittext).setOnClickListener(mUnDoubleClickListener);
        mSchoolLayout = (RelativeLayout) that.findViewById(R.id.item_select_school);
        mSchoolLayout.setOnClickListener(mUnDoubleClickListener);
        that.findViewById(R.id.item_select_class).setOnClickListener(mUnDoubleClickListener);
        that.findViewById(R.id.item_select_family).setOnClickListener(mUnDoubleClickListener);
        that.findViewById(R.id.item_select_friend).setOnClickListener(mUnDoubleClickListener);
        that.findViewById(R.id.item_select_group).setOnClickListener(mUnDoubleClickListener);
        mContactSearchLayout = (LinearLayout) that.findViewById(R.id.contact_search_layout);
        mGroupLayout = (RelativeLayout) that.findViewById(R.id.item_select_group);
        // The search bar is hidden while picking for growth.
        if(ContactsSelectedUtils.forGrowth()){
            mContactSearchLayout.setVisibility(View.GONE);
        }else{
            mContactSearchLayout.setVisibility(View.VISIBLE);
        }
            // The group row is always hidden, so its click case cannot be reached by a tap.
            mGroupLayout.setVisibility(View.GONE);          //屏蔽群投
    }

    @Override
    public void initTitle() {
        setTitleMiddle("联系人");
        setDefaultBack();
        if (mForwardData == null) {          //转发时没有右上角的加号
            if(ContactsSelectedUtils.forResult()){
                String titleString = "完成("+ ContactsSelectedUtils.selectedData.size()+"人)";
                SpannableStringBuilder builder = new SpannableStringBuilder(titleString);
                ForegroundColorSpan yellowSpan = new ForegroundColorSpan(Color.rgb(255,153,0));
                builder.setSpan(yellowSpan, titleString.lastIndexOf("("), titleString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                setTitleRight(builder);
            }else{
                setTitleRightByResource(R.mipmap.add);
            }
        }
    }

    @Override
    public void onClickLeft() {
        if(ContactsSelectedUtils.forGrowth()){
            if(!ContactsSelectedUtils.hasSelectedChanged()){
                finish();
            }else{
                CommonDialog.Build(that).setMessage("确定退出，使用已选中的联系人？")
                        .setConfirm(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ContactsSelectedUtils.completeChosed(true);
                                Intent intent = new Intent();
                                ContactsSelectedFile result = new ContactsSelectedFile();
                                result.selectedData = ContactsSelectedUtils.selectedData;
                                intent.putExtra("result",result);
                                that.setResult(RESULT_OK,intent);
                                that.finish();
                            }
                        })
                        .setCancel(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //还原选择数据
                                ContactsSelectedUtils.selectedData.clear();
                                // The snapshot comes from startActivityForGrowth; restoring into
                                // the same map keeps any other holder of selectedData in step.
                                ContactsSelectedUtils.selectedData.putAll(ContactsSelectedUtils.tempSelectedData);
                                finish();
                            }
                        })
                        .showconfirm();
            }
        }else{
            ContactsSelectedUtils.setForResult(false);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        //成长选择联系人时，选择有变化则按返回退出时打开退出提示框
        if(ContactsSelectedUtils.forGrowth()){
            if(!ContactsSelectedUtils.hasSelectedChanged()){
                finish();
            }else{
                CommonDialog.Build(that).setMessage("确定退出，使用已选中的联系人？")
                        .setConfirm(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ContactsSelectedUtils.completeChosed(true);
                                Intent intent = new Intent();
                                ContactsSelectedFile result = new ContactsSelectedFile();
                                result.selectedData = ContactsSelectedUtils.selectedData;
                                intent.putExtra("result",result);
                                that.setResult(RESULT_OK,intent);
                                that.finish();
                            }
                        })
                        .setCancel(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //还原选择数据
                                ContactsSelectedUtils.selectedData.clear();
                                ContactsSelectedUtils.selectedData.putAll(ContactsSelectedUtils.tempSelectedData);
                                finish();
                            }
                        })
                        .showconfirm();
            }
        }else{
            ContactsSelectedUtils.setForResult(false);
            finish();
        }
    }

    @Override
    public void onClickRight() {
        //成长选择联系人且未选择时，点击完成按钮直接返回
        if(ContactsSelectedUtils.forGrowth() && ContactsSelectedUtils.selectedData.size() == 0){
            that.finish();
        }else if(ContactsSelectedUtils.forResult()){
            ContactsSelectedUtils.completeChosed(true);
            Intent intent = new Intent();
            ContactsSelectedFile result = new ContactsSelectedFile();
            result.selectedData = ContactsSelectedUtils.selectedData;
            intent.putExtra("result",result);
            that.setResult(RESULT_OK,intent);
            that.finish();
        }
        else{
            DLIntent moreIntent = new DLIntent(getPackageName(), ContactsMoreActivity.class);
            DLPluginManager.getInstance(that).startPluginActivity(that, moreIntent);
        }
    }

    @Override
    public UnDoubleClickListenerEx getUnDoubleClickListener() {
        // The returned listener serves every view bound in initView, dispatching on the view id.
        return new UnDoubleClickListenerEx() {
            @Override
            public void onUnDoubleClick(View v) {
                switch (v.getId()){
                    case R.id.contact_loading_fail_get:
                        // Retry only re-reads the cache init state; it shows the buttons if
                        // loading finished meanwhile.
                        updateLayout();
                        break;
                    case R.id.contact_loading_fail_cancel:
                        // Sets cancelRequest so later contact-list updates keep showing the
                        // buttons instead of the loading state.
                        cancelRequest = true;
                        showData();
                        break;
                    case R.id.search_edittext:
                        DLIntent searchIntent = new DLIntent(getPackageName(), SearchTotalActivity.class);
                        DLPluginManager.getInstance(that).startPluginActivity(that, searchIntent);
                        break;
                    case R.id.item_select_school:
                        DLIntent schoolIntent = new DLIntent(getPackageName(), ContactsSchoolActivity.class);
                        DLPluginManager.getInstance(that).startPluginActivity(that, schoolIntent);
                        break;
                    case R.id.item_select_class:
                        // In forward mode, the forward data is passed on through
                        // ContactsClassActivity.go; otherwise a plain plugin intent opens the
                        // screen with no extras. The family and friend cases below follow the same
                        // rule.
                        if (mForwardData != null) {
                            ContactsClassActivity.go(that, ContactsActivity.this, mForwardData);
                        } else {
                            DLIntent classIntent = new DLIntent(getPackageName(), ContactsClassActivity.class);
                            DLPluginManager.getInstance(that).startPluginActivity(that, classIntent);
                        }
                        break;
                    case R.id.item_select_family:
                        if (mForwardData != null) {
                            ContactsFamilyActivity.go(that, ContactsActivity.this, mForwardData);
                        } else {
                            DLIntent familyIntent = new DLIntent(getPackageName(), ContactsFamilyActivity.class);
                            DLPluginManager.getInstance(that).startPluginActivity(that, familyIntent);
                        }
                        break;
                    case R.id.item_select_friend:
                        if (mForwardData != null) {
                            ContactsFriendActivity.go(that, ContactsActivity.this, mForwardData);
                        } else {
                            DLIntent friendIntent = new DLIntent(getPackageName(), ContactsFriendActivity.class);
                            DLPluginManager.getInstance(that).startPluginActivity(that, friendIntent);
                        }
                        break;

                    case R.id.item_select_group:
                        // Unlike the other entries, the group screen is named by package and class
                        // strings and started through the host interface.
                        DLIntent groupIntent = new DLIntent(  "garneRio.plugin_contact",  "garneRio.plugin_contact.ui.ContactsGroupActivity");
                        HostImpl.getHostInterface(getActivity()).startPluginActivity(getActivity(), groupIntent);
                        break;
                }
            }
        };
    }
}
