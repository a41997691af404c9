/*
 * Shows the members of one class or circle inside a dynamically loaded plugin, with a search box,
 * a title bar and two popup menus that open other plugin screens. The static go method packs the
 * class id, circle flag and optional search key into a DLIntent, and onCreate reads them back,
 * sets the title and builds the member fragment and both menus. Selection state lives in the
 * shared ContactsSelectedUtils.selectedData map. onResume and onItemChecked rebuild the right-hand
 * title from that map, and onClickRight uses it to either return a result or open the menu sized
 * to the selection. The static needShut flag and ContactsSelectedUtils.completeChosed() let a
 * resumed instance close itself.
 */
package garneRio.plugin_contact.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvadex.dynamicload.DLProxyFragmentActivity;
import com.talvadex.dynamicload.internal.DLIntent;
import com.talvadex.dynamicload.internal.DLPluginManager;
import com.support.bean.BaseData;
import com.support.bean.ContactsSelectedFile;
import com.support.db.dbdata.DBCache;
import com.support.db.dbdata.DBCacheImpl;
import com.support.db.dbdata.chat.IntentData.ActivityChatIntentDataForGroup;
import com.support.db.dbdata.classdata.IntentData.ActivityClassCreateSendNoticeIntentData;
import com.support.db.dbdata.classdata.IntentData.ActivityClassSettingIntentData;
import com.support.db.dbdata.group.base.BaseClass;
import com.support.db.dbdata.group.circle.CircleData;
import com.support.db.dbdata.group.class_.ClassData;
import com.support.db.dbdata.person.PersonData;
import com.support.dialog.CommonDialog;
import com.support.impl.HostImpl;
import com.support.layout.BasePluginTitleActivity;
import com.support.util.ActivityListUtil;
import com.support.util.ContactsSelectedUtils;
import com.support.util.intent_data.ActivityBatchSendingIntentData;
import com.support.util.intent_data.ActivityChatIntentDataForSingle;

import java.util.Collection;
import java.util.Iterator;

import garneRio.plugin_contact.R;
import garneRio.plugin_contact.fragment.TeacherClassMemberFragment;
import garneRio.plugin_contact.view.MenuPopupWindowView;

public class ClassMemberActivity extends BasePluginTitleActivity {
	/**
	 * Static, so one flag is shared by every instance. setNeedShut sets it, onCreate clears it,
	 * and onResume finishes the activity and clears it again when it is true.
	 */
	private static boolean needShut = false;
	private int mClassId;
    private boolean isCircle = false;
    private FragmentManager mFragmentManager;
    private TeacherClassMemberFragment mClassMemberFragment;
    private LinearLayout mMemberSearchLayout;
    /**
     * Two menus are built once in initPopMenuView. The single menu is shown when at most one
     * contact is selected and the group menu when more are. Item clicks dismiss whichever of them
     * is showing.
     */
    MenuPopupWindowView mSinglePopWindow;
    MenuPopupWindowView mGroupPopWindow;

    /**
     * Starts this activity through the plugin manager of the host context, using the package name
     * of that. The class id travels under the key "IntentData".
     */
    public static final void go(Context host, Context that, int classid, boolean isCircle,int class_type,String searchKey) {
        DLIntent intent = new DLIntent(that.getPackageName(), ClassMemberActivity.class);
        intent.putExtra("IntentData",classid);
        intent.putExtra("isCircle",isCircle);
        // The searchKey extra is added only when non-empty, so onCreate gets null for a missing or
        // empty key and no automatic search runs.
        if(!TextUtils.isEmpty(searchKey)){
            intent.putExtra("searchKey",searchKey);
        }
        intent.putExtra("class_type",class_type);
        DLPluginManager.getInstance(host).startPluginActivity(host, intent);
    }
    /**
     * Search text taken from the launch intent. onResume writes it into the search box on every
     * resume while it is non-empty.
     */
    private String mNeedSearch;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Cleared here so that a needShut value left from an earlier instance does not finish this
		// new one on its first onResume.
		needShut = false;
		setContentView(R.layout.activity_contacts_class_member);
		mClassId = getIntent().getIntExtra("IntentData", 0);
        isCircle=getIntent().getBooleanExtra("isCircle",false);
        mNeedSearch=getIntent().getStringExtra("searchKey");
		// A missing or zero id finishes the activity before initView, so the fragment, search box
		// and menus are never built for it.
		if (mClassId == 0) {
			finish();
		} else {
            BaseClass baseClass=DBCacheImpl.getBaseClass(mClassId);
            // The title lookup depends on the cached class type: 0 reads the class name, 1 the
            // circle name and 3 the student class name. Any other type falls back to showing the
            // numeric id as text.
            if (baseClass.class_type==0) {
                setTitleMiddle(DBCacheImpl.getClassName(mClassId));
            }else if(baseClass.class_type==1){
                setTitleMiddle(DBCacheImpl.getCircleName(mClassId));
            }else if(baseClass.class_type==3){
                setTitleMiddle(DBCacheImpl.getStudentClassName(mClassId));
            }else{
                setTitleMiddle(String.valueOf(mClassId));
            }

            // Enables the middle title as a click target, which reaches onClickMiddle and reloads
            // the member list.
            setMidEnabled(true);
            initView();
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Sets a fixed title, the back button and the right-hand title. In selection-for-result mode
	 * the right-hand title shows a count; otherwise it shows the top_bar icon.
	 */
	public void initTitle() {
		setTitleMiddle("班级");
		setMidEnabled(true);
		// 设置返回按钮
		setDefaultBack();
		if(ContactsSelectedUtils.forResult()) {
            // The span starts at the last "(" and runs to the end of the text. For 3 selected
            // people the text "完成(3人)" has length 6, so indices 2 to 6 get the color and only
            // "(3人)" is colored.
            String titleString = "完成("+ContactsSelectedUtils.selectedData.size()+"人)";
            SpannableStringBuilder builder = new SpannableStringBuilder(titleString);
            ForegroundColorSpan yellowSpan = new ForegroundColorSpan(0xFFFF9900);
            builder.setSpan(yellowSpan, titleString.lastIndexOf("("), titleString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            setTitleRight(builder);
        }else{
            setTitleRightByResource(R.mipmap.top_bar);
        }
    }

	@Override
	public void onClickLeft() {
		finish();
	}

	/**
	 * Handles the right title button in four ordered cases. Growth mode with nothing selected and
	 * result mode both return the selection. Otherwise at most one selected opens the single menu
	 * and two or more open the group menu.
	 */
	public void onClickRight() {
        // Growth mode with an empty selection returns immediately with an empty map.
        // completeChosed(true) is set first so that any instance that later resumes with the flag
        // set finishes in onResume.
        if(ContactsSelectedUtils.forGrowth()&&ContactsSelectedUtils.selectedData.size()==0){
            ContactsSelectedUtils.completeChosed(true);
            Intent intent=new Intent();
            ContactsSelectedFile result=new ContactsSelectedFile();
            result.selectedData=ContactsSelectedUtils.selectedData;
            intent.putExtra("result",result);
            that.setResult(Activity.RESULT_OK, intent);
            that.finish();
        }else
        if(ContactsSelectedUtils.forResult()) {
            ContactsSelectedUtils.completeChosed(true);
            Intent intent = new Intent();
            ContactsSelectedFile result=new ContactsSelectedFile();
            result.selectedData=ContactsSelectedUtils.selectedData;
            intent.putExtra("result",result);
            that.setResult(Activity.RESULT_OK, intent);
            that.finish();
        }else if(ContactsSelectedUtils.selectedData.size()<=1){
            mSinglePopWindow.showPopupWindow(super.mBaseLayout.getRightView());
        }else {
            mGroupPopWindow.showPopupWindow(super.mBaseLayout.getRightView());
        }
	}

	EditText editText = null;
	/**
	 * Builds the member fragment, the search box and both popup menus. onClickRight, onResume and
	 * onClickMiddle all use fields set here, so it must run before any of them.
	 */
	private void initView() {
		mFragmentManager = getSupportFragmentManager();
		FragmentTransaction mFragmentTransaction = mFragmentManager
				.beginTransaction();
		mClassMemberFragment = new TeacherClassMemberFragment();
        mClassMemberFragment.setParentActivity(this);
		mClassMemberFragment.setClassID(mClassId);
        mClassMemberFragment.setIsCircle(isCircle);
		// The fragment is added under its class name as tag and given the class id and circle flag
		// before the commit, so it knows which members to list from the start.
		mFragmentTransaction.add(R.id.contact_container, mClassMemberFragment,
                mClassMemberFragment.getClass().getName());
		mFragmentTransaction.show(mClassMemberFragment);
		mFragmentTransaction.commit();

		editText = (EditText) findViewById(R.id.contact_search_et);
		// Only afterTextChanged does work. It sends the full current text to the fragment's search
		// on every edit, including the setText that onResume posts.
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				mClassMemberFragment.search(s.toString());
			}
		});
		mMemberSearchLayout=(LinearLayout)findViewById(R.id.member_search_layout);
		// In growth mode the search bar is hidden, so typed search is not offered there.
		if(ContactsSelectedUtils.forGrowth()){
            mMemberSearchLayout.setVisibility(View.GONE);
        }else{
            mMemberSearchLayout.setVisibility(View.VISIBLE);
        }
		initPopMenuView();
	}
	
	/**
	 * Inflates two copies of the same menu layout and fills them with items. Each item's position
	 * argument picks a top, middle or bottom background, so every list starts with a 0 and ends
	 * with a 1.
	 */
	private void initPopMenuView(){
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View conentView = inflater.inflate(R.layout.layout_contact_menu, null);
		LinearLayout layout=(LinearLayout) conentView.findViewById(R.id.pop_layout);
		addMenuItemView(R.mipmap.menu_classsession, isCircle ? "家人会话" : "班级会话", layout, inflater,0);
        // The contact item is added when the user's identity in this class is below 3, or when the
        // screen is in result mode.
        if (DBCacheImpl.getUser_identity(mClassId,BaseData.getInstance(this).uid)<3||ContactsSelectedUtils.forResult()) {
		    addMenuItemView(R.mipmap.menu_contact, "联系TA", layout, inflater,2);
        }
        // For a circle, identity below 3 adds settings and invite as the last items. Any other
        // identity adds contact and settings instead.
        if(isCircle){
            if (DBCacheImpl.getUser_identity(mClassId,BaseData.getInstance(this).uid)<3) {
                {
                    addMenuItemView(R.mipmap.menu_classset, "聊天设置", layout, inflater, 2);
                    addMenuItemView(R.mipmap.menu_add, "邀请家人", layout, inflater,1);
                }
            }else{
                addMenuItemView(R.mipmap.menu_contact, "联系TA", layout, inflater,2);
                addMenuItemView(R.mipmap.menu_classset, "聊天设置", layout, inflater, 1);
            }
        }else {
            // Example for a non-circle class of type 0 with identity below 3: the single menu
            // lists session (top), contact (middle), class info (middle), then add/invite
            // (bottom).
            addMenuItemView(R.mipmap.classinfor, "班级资料", layout, inflater, 2);
            BaseClass baseClass = DBCacheImpl.getBaseClass(mClassId);
            // Classes whose cached type is not 0 get a contact-teacher item as the bottom entry
            // instead of add/invite.
            if (baseClass.class_type != 0) {
                addMenuItemView(R.mipmap.teacharcall, "联系老师", layout, inflater, 1);

            }else {
                addMenuItemView(R.mipmap.menu_add, "添加/邀请", layout, inflater, 1);
            }
        }

		mSinglePopWindow=new MenuPopupWindowView(this,conentView);

		// The group menu always has session on top and the bulk-sending item second. The bottom
		// items follow the same circle and identity split as the single menu.
		View groupConentView = inflater.inflate(R.layout.layout_contact_menu, null);
        LinearLayout GroupLayout=(LinearLayout) groupConentView.findViewById(R.id.pop_layout);
        addMenuItemView(R.mipmap.menu_classsession, isCircle ? "家人会话" : "班级会话", GroupLayout, inflater,0);
        addMenuItemView(R.mipmap.menu_moremesages, "群发助手", GroupLayout, inflater,2);
        if(isCircle){
            if (DBCacheImpl.getUser_identity(mClassId,BaseData.getInstance(this).uid)<3) {
                {
                    addMenuItemView(R.mipmap.menu_classset, "聊天设置", GroupLayout, inflater, 2);
                    addMenuItemView(R.mipmap.menu_add, isCircle ? "邀请家人" : "添加/邀请", GroupLayout, inflater,1);
                }
            }else {
                addMenuItemView(R.mipmap.menu_classset, "聊天设置", GroupLayout, inflater, 1);
            }
        }else {
            addMenuItemView(R.mipmap.classinfor, "班级资料", GroupLayout, inflater, 2);
            addMenuItemView(R.mipmap.menu_add, isCircle ? "邀请家人" : "添加/邀请", GroupLayout, inflater,1);
        }
        mGroupPopWindow=new MenuPopupWindowView(this,groupConentView);
	}


	/**
	 * Inflates one menu row and appends it to parent with full width and a fixed 48dp-dimension
	 * height. Position 0 gives the top background, 1 the bottom, and any other value the middle.
	 */
	private void addMenuItemView(final int iconRes,String menuText,LinearLayout parent,LayoutInflater inflater,int position){
		View itemView=inflater.inflate(R.layout.item_contact_popmenu, null);
		switch (position) {
		case 0:itemView.setBackgroundResource(R.drawable.contact_popmenu_top);break;
		case 1:itemView.setBackgroundResource(R.drawable.contact_popmenu_bottom);break;
		default:itemView.setBackgroundResource(R.drawable.contact_popmenu_middle);break;}
		
		ImageView iconView = (ImageView) itemView.findViewById(R.id.icon_menu);
		iconView.setImageResource(iconRes);
		TextView menuTextView=(TextView) itemView.findViewById(R.id.text_menu);
		menuTextView.setText(menuText);
		LinearLayout.LayoutParams param=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.common_dp_48));
		
		itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The click action is chosen by icon resource, not by label. Rows that share an
				// icon, such as the two contact rows, therefore do the same thing.
				switch (iconRes) {
				case R.mipmap.classinfor:
                    ActivityClassSettingIntentData settingData=new ActivityClassSettingIntentData();
                    settingData.classID=mClassId;
                    // The identity is read from the cache at click time, so the settings screen
                    // gets the current value rather than the one used to build the menu.
                    settingData.identityType= DBCacheImpl.getUser_identity(mClassId,BaseData.getInstance(getApplicationContext()).uid);
                    DLIntent intent=new DLIntent("garneRio.plugin_class","garneRio.plugin_class.ui.ClassSettingActivity");
                    intent.putExtra("IntentData",settingData);
                    mHostInterface.startPluginActivity(that,intent);
					break;
				case R.mipmap.menu_add:
                    // A circle opens this plugin's invite screen. A class opens the class plugin's
                    // notice screen with the class id.
                    if(isCircle){
                        DLIntent schoolIntent=new DLIntent(getPackageName(),InviteActivity.class);
                        DLPluginManager.getInstance(that).startPluginActivity(that, schoolIntent);
                    }else {
                        ActivityClassCreateSendNoticeIntentData data = new ActivityClassCreateSendNoticeIntentData();
                        data.ClassID = mClassId;
                        DLIntent intent1 = new DLIntent("garneRio.plugin_class", "garneRio.plugin_class.ui.ClassCreateSendNoticeActivity");
                        intent1.putExtra("IntentData", data);
                        mHostInterface.startPluginActivity(that, intent1);
                    }
					break;
				case R.mipmap.menu_classsession:
                    ActivityChatIntentDataForGroup chatIntentDataForGroup=new ActivityChatIntentDataForGroup();
                    // The class id is looked up first in the class map, then the circle map, then
                    // the student class map. If none match, the chat intent keeps the default
                    // field values of a new ActivityChatIntentDataForGroup.
                    if(DBCache.classUserArray.get(mClassId)!=null){
                        ClassData classData= DBCache.classUserArray.get(mClassId);
                        chatIntentDataForGroup.classID=mClassId;
                        // groupType comes from isCircle, not from which map matched: 1 for a
                        // circle, 0 otherwise.
                        chatIntentDataForGroup.groupType=isCircle?1:0;
                        chatIntentDataForGroup.className=classData.getClassName();
                        chatIntentDataForGroup.identityType=classData.user_identity;
                    }else if(DBCache.circleUserArray.get(mClassId)!=null){
                        CircleData circleData= DBCache.circleUserArray.get(mClassId);
                        chatIntentDataForGroup.classID=mClassId;
                        chatIntentDataForGroup.groupType=isCircle?1:0;
                        chatIntentDataForGroup.className=circleData.getClassName();
                        chatIntentDataForGroup.identityType=circleData.user_identity;
                    }else if(DBCache.classStudentArray .get(mClassId)!=null){
                        ClassData classData= DBCache.classStudentArray.get(mClassId);
                        chatIntentDataForGroup.classID=mClassId;
                        chatIntentDataForGroup.groupType=isCircle?1:0;
                        chatIntentDataForGroup.className=classData.getClassName();
                        chatIntentDataForGroup.identityType=classData.user_identity;
                    }
                    DLIntent groupIntent = new DLIntent("garneRio.plugin_chat", "garneRio.plugin_chat.ui.ChatActivity");
                    groupIntent.putExtra("IntentData", chatIntentDataForGroup);
                    mHostInterface.startPluginActivity(that, groupIntent);
					break;
				case R.mipmap.menu_classset:
                    // Only circles open a settings screen. The host settings screen opens when the
                    // circle's creator uid equals the current user's uid, and the other-member
                    // screen opens otherwise.
                    if (isCircle){
                        CircleData circleData= DBCache.circleUserArray.get(mClassId);

                        ActivityChatIntentDataForGroup data=new ActivityChatIntentDataForGroup();
                        data.className=circleData.getClassName();
                        data.classID=circleData.class_id;
                        data.identityType=circleData.user_identity;
                        if(circleData.getBaseClass().creator==BaseData.getInstance(ClassMemberActivity.this).uid){
                            DLIntent intent2=new DLIntent("garneRio.plugin_chat","garneRio.plugin_chat.ui.SettingOfHostActivity");
                            intent2.putExtra("IntentData",data);
                            mHostInterface.startPluginActivity(that,intent2);
                        }else{
                            DLIntent intent1=new DLIntent("garneRio.plugin_chat","garneRio.plugin_chat.ui.SettingOfOtherActivity");
                            intent1.putExtra("IntentData",data);
                            mHostInterface.startPluginActivity(that,intent1);
                        }
                    }

                    break;
				case R.mipmap.menu_contact:
                    // Zero selections shows a prompt dialog. Chat opens only for exactly one
                    // selection; with two or more this row does nothing.
                    if(ContactsSelectedUtils.selectedData.size()==0){
                        CommonDialog.Build(that).setTitle("提示").setMessage("请至少选择一个联系人").showclose();
                        break;
                    }
                    // With size 1 the iterator yields one person, so exactly one single-chat
                    // screen is started, targeting that uid.
                    if (ContactsSelectedUtils.selectedData.size() == 1) {
                        Collection<PersonData> contactConnection = ContactsSelectedUtils.selectedData.values();
                        if (contactConnection.size() == 1) {
                            Iterator<PersonData> iterator = contactConnection.iterator();
                            while (iterator.hasNext()) {
                                PersonData contactEntity = iterator.next();
                                ActivityChatIntentDataForSingle data=new ActivityChatIntentDataForSingle();
                                data.uid_target=contactEntity.uid;
                                DLIntent intent1=new DLIntent("garneRio.plugin_chat","garneRio.plugin_chat.ui.ChatActivity");
                                intent1.putExtra("IntentData",data);
                                mHostInterface.startPluginActivity(that,intent1);
                            }
                        }
                    }
					break;
				case R.mipmap.teacharcall:
					DLIntent teacharintent = new DLIntent(ClassMemberActivity.this.getPackageName(), ContactTeacherActivity.class);
					teacharintent.putExtra("class_id", mClassId);
					HostImpl.getHostInterface(that).startPluginActivity(ClassMemberActivity.this.that, teacharintent);
					break;
                case R.mipmap.menu_moremesages:
                    boolean back = false;
                    // Scans the host's activity list for a proxy whose loaded plugin is the
                    // bulk-sending screen. If one is found, the app goes back to it instead of
                    // starting a second instance.
                    for (Activity activity : mHostInterface.getActivities()) {
                        if(activity instanceof DLProxyFragmentActivity){
                            Object object = ((DLProxyFragmentActivity) activity).getDLPlugin();
                            if(object.getClass().getName().equals("garneRio.plugin_chat.ui.BatchSendingActivity")){
                                back = true;//该界面在当前任务栈中存在
                                break;
                            }
                        }
                    }
                    if(!back){
                        ActivityBatchSendingIntentData intentData = new ActivityBatchSendingIntentData();
                        intentData.class_id = mClassId;
                        DLIntent batchIntent = new DLIntent("garneRio.plugin_chat", "garneRio.plugin_chat.ui.BatchSendingActivity");
                        batchIntent.putExtra("IntentData", intentData);
                        HostImpl.getHostInterface(that).startPluginActivity(that,batchIntent);
                    }else {
                        ActivityListUtil.BackActivity(that,"garneRio.plugin_chat.ui.BatchSendingActivity");
                    }
                    break;
				default:
					break;
				}
                // Runs after every menu action, including the early break for an empty selection,
                // so the menu never stays open after a tap.
                if(mSinglePopWindow.isShowing())
                    mSinglePopWindow.dismiss();
                if(mGroupPopWindow.isShowing())
                    mGroupPopWindow.dismiss();
                }
			});
		parent.addView(itemView,param);
	}

	@Override
	public void onClickMiddle() {
		// Reloads the member list after the base class handles the middle title click.
		super.onClickMiddle();
		mClassMemberFragment.refreshList();
	}


	@Override
	public void onResume() {
		// finish() is only requested here, so the rest of onResume still runs before the activity
		// closes.
		if (needShut) {
			needShut = false;
			finish();
		}
        // Rebuilds the right title from the shared selection, which may have changed on another
        // screen. Result mode shows the count, one contact shows "联系TA", more than one shows the
        // count, and none shows the top_bar icon.
        if(ContactsSelectedUtils.forResult()){
            String titleString = "完成("+ContactsSelectedUtils.selectedData.size()+"人)";
            SpannableStringBuilder builder = new SpannableStringBuilder(titleString);
            ForegroundColorSpan yellowSpan = new ForegroundColorSpan(0xFFFF9900);
            builder.setSpan(yellowSpan, titleString.lastIndexOf("("), titleString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            setTitleRight(builder);
        }else if(ContactsSelectedUtils.selectedData.size()>0){
            if(ContactsSelectedUtils.selectedData.size()==1){
                setTitleRight("联系TA");
            }else{
                String titleString = "完成("+ContactsSelectedUtils.selectedData.size()+"人)";
                SpannableStringBuilder builder = new SpannableStringBuilder(titleString);
                ForegroundColorSpan yellowSpan = new ForegroundColorSpan(0xFFFF9900);
                builder.setSpan(yellowSpan, titleString.lastIndexOf("("), titleString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                setTitleRight(builder);
            }
        }else {
            setTitleRightByResource(R.mipmap.top_bar);
        }
        // Once a selection has been completed with completeChosed(true), any instance that resumes
        // finishes, so the selection screens close one after another.
        if(ContactsSelectedUtils.completeChosed()){
            finish();
        }
        if(!TextUtils.isEmpty(mNeedSearch)){
            // Posting to the view queue applies the search text after the current frame. The
            // setText call fires the text watcher, which starts the fragment search.
            editText.post(new Runnable() {
                @Override
                public void run() {
                    editText.setText(mNeedSearch);

                }
            });

        }
		super.onResume();
	}

    /**
     * Recomputes the right title from selectedData using the same rules as onResume, so the count
     * or label follows each change in the selection.
     */
    public void onItemChecked() {
        if(ContactsSelectedUtils.forResult()){
            String titleString = "完成("+ContactsSelectedUtils.selectedData.size()+"人)";
            SpannableStringBuilder builder = new SpannableStringBuilder(titleString);
            ForegroundColorSpan yellowSpan = new ForegroundColorSpan(0xFFFF9900);
            builder.setSpan(yellowSpan, titleString.lastIndexOf("("), titleString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            setTitleRight(builder);
        }else if(ContactsSelectedUtils.selectedData.size()>0){
            if(ContactsSelectedUtils.selectedData.size()==1){
                setTitleRight("联系TA");
            }else{
                String titleString = "完成("+ContactsSelectedUtils.selectedData.size()+"人)";
                SpannableStringBuilder builder = new SpannableStringBuilder(titleString);
                ForegroundColorSpan yellowSpan = new ForegroundColorSpan(0xFFFF9900);
                builder.setSpan(yellowSpan, titleString.lastIndexOf("("), titleString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                setTitleRight(builder);
            }
        }else {
            setTitleRightByResource(R.mipmap.top_bar);
        }
        if(ContactsSelectedUtils.forGrowth()){
        }
    }

	/**
	 * Sets the shared flag that makes the next onResume of any instance finish that activity.
	 */
	public static void setNeedShut(boolean needShut) {
		ClassMemberActivity.needShut = needShut;
	}

    /**
     * Returns the activity reference that this screen uses for starting activities and setting
     * results.
     */
    public Activity getMainActivity() {
        return that;
    }
}
