/*
 * Lists the device's phone contacts, sorted by their sort key, in a ListView with letter section
 * headers and a floating letter title that the next section's header pushes up. Row taps and the
 * all-select control toggle selections, kept by list position in selectArray. The title's right
 * action gathers the selected numbers, drops the user's own number, and sends one TCP invite
 * request: command pair 20/16 when a class id is present, otherwise 20/35. The shared
 * localOf_listener handles the reply for both pairs. It finishes the screen when nothing failed,
 * or offers an SMS invite to the failed entries.
 */
package garneRio.plugin_class.ui;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AlphabetIndexer;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.support.bean.BaseData;
import com.support.db.dbdata.classdata.IntentData.ActivityLocalContactIntentData;
import com.support.dialog.CommonDialog;
import com.support.impl.HostImpl;
import com.support.layout.BasePluginTitleActivity;
import com.support.layout.UnDoubleClickListener;
import com.support.layout.UnDoubleClickListenerEx;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import garneRio.plugin_class.R;

public class LocalOfContactActivity extends BasePluginTitleActivity{

	/**
	 * Filled once in iniView. An index into this list is also the adapter position and the key
	 * used in selectArray.
	 */
	private List<Contact> contacts = new ArrayList<Contact>();;
	private ListView contactsListView;
	private AlphabetIndexer indexer;
	private ContactAdapter adapter;
	private TextView title;
	LinearLayout nodataLayout;
	/**
	 * Section letters for the AlphabetIndexer. Section n is shown as alphabet.charAt(n), so '#' is
	 * section 0.
	 */
	private String alphabet = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	/**
	 * Starts at -1 so that the first onScroll call always sets the floating title.
	 */
	private int lastFirstVisibleItem = -1;
	private LinearLayout titleLayout;
	/**
	 * Maps list position to selected state. Positions never touched are absent and read as false.
	 * Positions toggled off stay present as false, so isAllSelected must scan the values and not
	 * only count the entries.
	 */
	SparseBooleanArray selectArray = new SparseBooleanArray();
	RelativeLayout allSelect;
	TextView allSelectTextView;
	ImageView allSelectImage;
	/**
	 * Read from the "IntentData" extra. Its classId later picks which invite request onClickRight
	 * sends.
	 */
	private ActivityLocalContactIntentData intentData;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact_local);
		getIntentData();
		iniView();
	}

	/**
	 * Wires the views, then loads contacts synchronously from the Phone content URI and builds the
	 * section indexer over the same cursor.
	 */
	private void iniView(){
		allSelect = (RelativeLayout)findViewById(R.id.all_select);
		allSelect.setOnClickListener(mUnDoubleClickListener);
		allSelectImage = (ImageView)findViewById(R.id.all_select_image);
		allSelectTextView = (TextView)findViewById(R.id.all_select_textview);
		adapter = new ContactAdapter(that, R.layout.contact_item, contacts);
		titleLayout = (LinearLayout) findViewById(R.id.title_layout);
		title = (TextView) findViewById(R.id.title);
		contactsListView = (ListView) findViewById(R.id.contacts_list_view);
		//设置点击监听
		contactsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A position never tapped defaults to false, so the first tap selects it.
				boolean bcheck = selectArray.get(position,false);
				bcheck = !bcheck;
				selectArray.put(position,bcheck);
				adapter.notifyDataSetChanged();
				// Refreshes the all-select indicator, so selecting the last unselected row lights
				// it up.
				CheckAllImage();
			}
		});

		// The query returns one row per phone number, so a person with two numbers appears as two
		// list entries.
		Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
		Cursor cursor = that.getContentResolver().query(uri,
				new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER,
						ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY }, 
						null, null, ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY );
		// Rows arrive ordered by SORT_KEY_PRIMARY, so list order lines up with the indexer's
		// sections. getSortKey reduces each key to a single letter or '#'.
		if (cursor != null && cursor.moveToFirst() ) {
			do {
				String name = cursor.getString(0);
				String tel = cursor.getString(1);
				String sortKey = getSortKey(cursor.getString(2));
				Contact contact = new Contact();
				contact.setName(name);
				contact.setTel(tel);
				contact.setSortKey(sortKey);
				contacts.add(contact);
			} while (cursor.moveToNext());
		}
		// The cursor is kept open and managed by the activity because the AlphabetIndexer keeps
		// reading it for section lookups.
		startManagingCursor(cursor);
		// Column 2 is SORT_KEY_PRIMARY in the projection above; the indexer compares its first
		// letter against alphabet.
		indexer = new AlphabetIndexer(cursor,2, alphabet);
		if(indexer.equals("#")){
			title.setVisibility(View.GONE);
		}
		// getView calls mIndexer on every row, so the indexer must be set before the adapter is
		// attached to the list.
		adapter.setIndexer(indexer);
		// With no contacts, the list never gets an adapter and the no-data layout is shown
		// instead.
		if (contacts.size() > 0) {
			setupContactsListView();
		}
		nodataLayout = (LinearLayout)findViewById(R.id.nodata_layout);
		if(contacts.isEmpty()){
			allSelect.setVisibility(View.GONE);
			nodataLayout.setVisibility(View.VISIBLE);
		}else{
			allSelect.setVisibility(View.VISIBLE);
			for(Contact info:contacts){
				// Strips spaces in place, e.g. "138 0013 8000" becomes "13800138000". The adapter
				// holds the same objects, so later reads of tel, including the own-number check
				// and the SMS address, see the stripped value.
				info.tel = info.tel.replaceAll(" ", "");
			}
		}

	}

	public void getIntentData(){
		intentData = (ActivityLocalContactIntentData)getIntent().getSerializableExtra("IntentData");
	}

	/**
	 * Returns true only when the number of entries equals the adapter count and every value is
	 * true. For example, with 3 contacts, toggling 0 and 1 gives size 2, which is not 3, so the
	 * result is false. With zero contacts, both sizes are 0, the loop is skipped, and the result
	 * is true.
	 */
	private boolean isAllSelected(){
		boolean IsAllSelected = false;
		int size = selectArray.size();
		int totalsize = adapter.getCount();
		if (size == totalsize){
			boolean IsSelected = true;
			for (int pos=0;pos<size;pos++){
				IsSelected = selectArray.valueAt(pos);
				if (!IsSelected){
					break;
				}
			}
			IsAllSelected = IsSelected;
		}
		return IsAllSelected;
	}

	/**
	 * Sets the all-select image and text colour from the current result of isAllSelected.
	 */
	private void CheckAllImage()
	{
		boolean isall = isAllSelected();
		if (isall){
			allSelectImage.setImageResource(R.drawable.invite_selected);
			allSelectTextView.setTextColor(that.getResources().getColor(R.color.app_common_color));
		}else{
			allSelectImage.setImageResource(R.drawable.invite_unselected);
			allSelectTextView.setTextColor(that.getResources().getColor(R.color.blacktext));
		}
	}

	/**
	 * Attaches the adapter and a scroll listener that keeps the floating title showing the section
	 * of the top visible row.
	 */
	private void setupContactsListView() {
		contactsListView.setAdapter(adapter);
		
		contactsListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// section is the section of the top row; nextSecPosition is the first row of the
				// following section.
				int section = indexer.getSectionForPosition(firstVisibleItem);
                int nextSecPosition = indexer.getPositionForSection(section + 1);
                // The margin and text are only reset when the top row changes, so repeated scroll
                // callbacks for the same row cause no extra layout passes.
                if (firstVisibleItem != lastFirstVisibleItem) {
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) titleLayout
                            .getLayoutParams();
                    params.topMargin = 0;
                    titleLayout.setLayoutParams(params);
                    // The section index maps straight into alphabet because the indexer was built
                    // from that string.
                    title.setText(String.valueOf(alphabet.charAt(section)));
                }
                // the next section header pushes the floating title up
                if (nextSecPosition == firstVisibleItem + 1) {
                    // When the top row is the last one of its section, its bottom edge shows how
                    // far the next header has moved into the title.
                    View childView = view.getChildAt(0);
                    if (childView != null) {
                        int titleHeight = titleLayout.getHeight();
                        int bottom = childView.getBottom();
                        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) titleLayout
                                .getLayoutParams();
                        if (bottom < titleHeight) {
                            // Example: titleHeight 60 and bottom 40 give a topMargin of -20,
                            // sliding the title up by 20px.
                            float pushedDistance = bottom - titleHeight;
                            params.topMargin = (int) pushedDistance;
                            titleLayout.setLayoutParams(params);
                        } else {
                            // Resets to 0 only when a push was applied, so no layout pass is
                            // requested when the margin is already 0.
                            if (params.topMargin != 0) {
                                params.topMargin = 0;
                                titleLayout.setLayoutParams(params);
                            }
                        }
                    }
                }
                lastFirstVisibleItem = firstVisibleItem;
			}
		});
	}
	
	/**
	 * Uppercases the first character with the default locale. Only plain A–Z letters survive; any
	 * other character, such as a digit, maps to "#".
	 */
	private String getSortKey(String sortKeyString) {
        String key = sortKeyString.substring(0, 1).toUpperCase(Locale.getDefault());
        if (key.matches("[A-Z]")) {
            return key;
        }
        return "#";
    }
	
	/**
	 * Holds one phone row. Besides the getters, the activity also reads and rewrites tel directly.
	 */
	class Contact{
		private String name;
		private String sortKey;
		private String tel;
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public String getSortKey() {
			return sortKey;
		}
		public void setSortKey(String sortKey) {
			this.sortKey = sortKey;
		}
		public String getTel() {
			return tel;
		}
		public void setTel(String tel) {
			this.tel = tel;
		}
	}
	
	/**
	 * Renders a row's selection state from selectArray and shows the letter header only on the
	 * first row of each section.
	 */
	class ContactAdapter extends ArrayAdapter<Contact>{

		private int resource;
		private SectionIndexer mIndexer;
		public ContactAdapter(Context context, int textViewResourceId,
				List<Contact> objects) {
			super(context, textViewResourceId, objects);
			resource = textViewResourceId;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final Contact contact = getItem(position);
			LinearLayout layout;
			// A recycled row keeps the previous contact's colours and listener, so both branches
			// below reset every one of them.
			if (convertView == null) {
				layout = (LinearLayout) LayoutInflater.from(that).inflate(resource, null);
			} else {
				layout = (LinearLayout) convertView;
			}
			TextView name = (TextView) layout.findViewById(R.id.name);
			LinearLayout sortKeyLayout = (LinearLayout) layout.findViewById(R.id.sort_key_layout);
			TextView sortKey = (TextView) layout.findViewById(R.id.sort_key);
			ImageView selectImage = (ImageView)layout.findViewById(R.id.select_image);
			TextView inviteTextView = (TextView)layout.findViewById(R.id.local_invite_textview);
			boolean IsSelect = selectArray.get(position,false);
			if (IsSelect){
				selectImage.setImageResource(R.drawable.invite_selected);
				name.setTextColor(getResources().getColor(R.color.app_common_color));
				inviteTextView.setTextColor(getResources().getColor(R.color.app_common_color));
				//点击事件
				inviteTextView.setOnClickListener(new UnDoubleClickListener() {
					@Override
					public void onUnDoubleClick(View v) {
						String telstr = contact.tel;
						Uri smsToUri = Uri.parse("smsto:" + telstr);
						Intent intent = new Intent(Intent.ACTION_SENDTO,smsToUri);
						intent.putExtra("sms_body",getResources().getString(R.string.add_friend_system_message));
						that.startActivity(intent);
					}
				});
			}else{
				selectImage.setImageResource(R.drawable.invite_unselected);
				inviteTextView.setTextColor(getResources().getColor(R.color.gray));
				// Clearing the listener stops a recycled row from sending an SMS to the contact it
				// showed before.
				inviteTextView.setOnClickListener(null);
				name.setTextColor(getResources().getColor(R.color.blacktext));
			}
			name.setText(contact.getName());
			// Example: rows 0–2 are under A and row 3 is the first under B, so headers show on
			// rows 0 and 3 only.
			int section = mIndexer.getSectionForPosition(position);
			if (position == mIndexer.getPositionForSection(section)) {
				sortKey.setText(contact.getSortKey());
				sortKeyLayout.setVisibility(View.VISIBLE);
			} else {
				sortKeyLayout.setVisibility(View.GONE);
			}
			return layout;
		}
		
		public void setIndexer(SectionIndexer indexer) {
			mIndexer = indexer;
		}
	}

	@Override
	public void initTitle() {
		// The right-hand title action is handled by onClickRight.
		setTitleMiddle("联系人");
		setDefaultBack();
		setTitleRight("邀请");
	}

	@Override
	public void onClickLeft() {
		super.onClickLeft();
		finish();
	}

	/**
	 * Collects the selected numbers and prompts if there are none. It then removes the user's own
	 * number and prompts again if that leaves nothing. Otherwise it sends one of the two invite
	 * requests.
	 */
	public void onClickRight(){
		List<String> list = getInviteList();
		if (list == null || list.isEmpty()) {
			showMessage("请选择邀请人");
		} else {
			for (int i = 0; i < list.size(); i++) {
				String tel = list.get(i);
				if (!TextUtils.isEmpty(tel)) {
					if (tel.equals(BaseData.getInstance(this).tel)) {
						// After remove, i-- keeps the index on the element that shifted into this
						// slot, so consecutive matches are not skipped: [own, own, x] becomes [x].
						list.remove(i--);
					}
				}
			}
			if (list.isEmpty()) {
				showMessage("不能邀请自己");
			} else {
				//通道发送邀请
				if (intentData.classId!=0){
					sendInviteClassMemberRequest(list);
				}else{
					sendInviteRequest(list);
				}
			}
		}
	}

	//发送邀请
	private void sendInviteRequest(List<String> list) {
		try {
			if (list == null || list.isEmpty()) {
				return;
			} else {
				JSONObject json = new JSONObject();
				json.put("uid_from", BaseData.getInstance(this).uid);
				json.put("from_name ", BaseData.getInstance(this).nick_name);
				// The phone numbers are sent as the "uid_to" array.
				JSONArray jsonArray = new JSONArray(list);
				json.put("uid_to", jsonArray);

				// The loading indicator is dismissed in localOf_listener when a reply with the
				// matching command pair arrives.
				showLoad();
				HostImpl.getHostInterface(getContext()).startTcp(getActivity(), 20, 35, json.toString(),
						localOf_listener);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//发送班级邀请
	private void sendInviteClassMemberRequest(List<String> list) {
		try {
			if (list == null || list.isEmpty()) {
				return;
			} else {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("uid_from", BaseData.getInstance(this).uid);
				jsonObject.put("class_id", intentData.classId);
				JSONArray jsonArray = new JSONArray(list);
				jsonObject.put("uid_to", jsonArray);

				showLoad();
				// Same flow as sendInviteRequest, but the payload carries class_id and the command
				// pair is 20/16.
				HostImpl.getHostInterface(getContext()).startTcp(getActivity(), 20, 16,
						jsonObject.toString(), localOf_listener);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Walks the entries in ascending key order and keeps the numbers of positions marked true.
	 * Positions outside the contacts list are skipped, so the result follows list order.
	 */
	private List<String> getInviteList(){
		List<String> list = new ArrayList<String>();
		if (contacts == null || contacts.isEmpty())
		{
			return list;
		}
		int contactsSize = contacts.size();
		for (int pos=0;pos<selectArray.size();pos++){
			if (selectArray.valueAt(pos)){
				int listpos = selectArray.keyAt(pos);
				if (listpos>=0 && listpos<contactsSize){
					Contact info = contacts.get(listpos);
					list.add(info.tel);
				}
			}
		}
		return list;
	}

	//自带短信邀请
	private void sendTo(String messagestr, List<String> list){
		if (TextUtils.isEmpty(messagestr)){
			return;
		}
			if (list != null && !list.isEmpty()) {
				String telstr = "";
				for (String strvalue : list) {
					telstr = telstr + strvalue;
					telstr = telstr + ";";
				}
				telstr = telstr.substring(0, telstr.length() - 1);
				Uri smsToUri = Uri.parse("smsto:" + telstr);
				Intent intent = new Intent(Intent.ACTION_SENDTO,smsToUri);
				intent.putExtra("sms_body",messagestr);
				that.startActivity(intent);
			}
	}

	//monitor
	final onTcpListener localOf_listener = new onTcpListener() {
		@Override
		public void onResult(Context context, TcpResult result) {
			if (result == null)
				return;
			if (result.getMaincommond() == 20 && result.getSubcommond() == 35) {
				dismissLoad();
				if (result.isSuccessed()) {
					try {
						JSONArray jsonArray = new JSONArray(result.getContent());
						int length = jsonArray.length();
						JSONObject jsonObject;
						List<String> list = new ArrayList<>();
						for (int i = 0; i < length; i++) {
							jsonObject = jsonArray.getJSONObject(i);
							// isNull is true for a missing key or a JSON null, so only entries
							// with an actual failed_key are counted.
							if (!jsonObject.isNull("failed_key")) {
								list.add(jsonObject.optString("failed_key"));
							}
						}
						// No failures: shows a success message and closes the screen.
						if (list.isEmpty()) {
							showMessage("邀请成功");
							finish();
						} else {
							// Joins the failures with commas, e.g. ["a","b","c"] becomes "a,b,c".
							// Confirming the dialog sends the preset SMS to those entries through
							// sendTo.
							String inviteString = list.get(0);
							for (int i = 1; i < list.size(); i++) {
								inviteString = inviteString + "," + list.get(i);
							}

							CommonDialog.Build(that).setMessage("以下账号未邀请成功：" + inviteString + "，是否发送短信邀请开通？")
									.setConfirm(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											//发送短信，传回去内容
											sendTo(getResources().getString(R.string.add_friend_system_message),list);

										}
									}).showconfirm();

						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					showMessage(result.getContent());
				}
			}
			
			// The same handling as above, for the class invite reply.
			if (result.getMaincommond() == 20 && result.getSubcommond() == 16) {
				dismissLoad();
				if (result.isSuccessed()) {
					try {
						JSONArray jsonArray = new JSONArray(result.getContent());
						int length = jsonArray.length();
						JSONObject jsonObject;
						List<String> list = new ArrayList<>();
						for (int i = 0; i < length; i++) {
							jsonObject = jsonArray.getJSONObject(i);
							if (!jsonObject.isNull("failed_key")) {
								list.add(jsonObject.optString("failed_key"));
							}
						}
						if (list.isEmpty()) {
							showMessage("邀请成功");
							finish();
						} else {
							String inviteString = list.get(0);
							for (int i = 1; i < list.size(); i++) {
								inviteString = inviteString + "," + list.get(i);
							}

							CommonDialog.Build(that).setMessage("以下账号未邀请成功：" + inviteString + "，是否发送短信邀请开通？")
									.setConfirm(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											//弹出短信
											sendTo(getResources().getString(R.string.add_friend_system_message),list);
										}
									}).showconfirm();
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					showMessage(result.getContent());
				}
			}

		}
	};

	/**
	 * Toggles every row. If all rows are selected, it clears selectArray so every position reads
	 * false. Otherwise it puts true for each adapter position 0..count-1, so isAllSelected then
	 * holds. The indicator is updated here directly rather than through CheckAllImage.
	 */
	public UnDoubleClickListenerEx getUnDoubleClickListener(){
		return new UnDoubleClickListenerEx() {
			@Override
			public void onUnDoubleClick(View v) {
				switch (v.getId()){
					case R.id.all_select:
						boolean IsAllSelected = isAllSelected();
						if (IsAllSelected){
							allSelectImage.setImageResource(R.drawable.invite_unselected);
							allSelectTextView.setTextColor(that.getResources().getColor(R.color.blacktext));
							selectArray.clear();
						}else{
							allSelectImage.setImageResource(R.drawable.invite_selected);
							allSelectTextView.setTextColor(that.getResources().getColor(R.color.app_common_color));
							int totalsize = adapter.getCount();
							for (int index=0;index<totalsize;index++){
								selectArray.put(index,true);
							}
						}
						adapter.notifyDataSetChanged();
						break;


				}
			}
		};
	}
}
