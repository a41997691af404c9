/*
 * Lets the user search for people to add as contacts. A typed key goes to the host over TCP
 * command 20/23, and the JSON array reply is parsed into AddContactEntity rows that
 * AddContactAdapter lists. mAddContacats is the shared state: the reply handler clears and refills
 * it on the UI thread, and the adapter reads it for counts, items and ids. A search starts from
 * the keyboard send or enter action or from the search button. A row tap opens that user's center,
 * the QR link opens a scanner in another plugin, and the invite button prepares an SMS.
 */
package garneRio.plugin_contact.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talvadex.dynamicload.internal.DLIntent;
import com.support.bean.BaseData;
import com.support.impl.HostImpl;
import com.support.layout.BasePluginTitleActivity;
import com.support.layout.UnDoubleClickListenerEx;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;
import com.support.util.FileCacheForImage;
import com.support.util.StringFormatUtil;
import com.support.view.CircleImageView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import garneRio.plugin_contact.R;

/**
 * 添加好友
 */
public class AddContactActivity extends BasePluginTitleActivity {
    /**
     * Search results read by the adapter. Each parsed reply clears this list before filling it, so
     * a new search replaces the old rows instead of adding to them.
     */
    private ArrayList<AddContactEntity> mAddContacats = new ArrayList<>();
    private ListView mAddListView;
    private AddContactAdapter mAdapter;
    private EditText mSearchContactEt;
    private ImageView mSearchBar;
    private TextView mQr_code;
    /**
     * Shown when a successful reply has empty content or an empty array. It is hidden when rows
     * are added or when the search field is emptied.
     */
    private View mAddFailedLayout;
    private Button mInviteBar;
    /**
     * Clear icon for the search field. editEtWatcher shows it only while the field has text.
     */
    private View mSearchImg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setContentView must come before initView, because each findViewById there looks up views
        // in this layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_contact);
        initView();
    }

    private void initView() {
        mAddListView = (ListView) findViewById(R.id.add_contact_listview);
        mAdapter = new AddContactAdapter();
        mAddListView.setAdapter(mAdapter);
        mAddListView.setOnItemClickListener(itemListener);
        mSearchContactEt = (EditText) findViewById(R.id.add_contact_search);
        mSearchBar = (ImageView) findViewById(R.id.add_contact_search_bar);
        mQr_code = (TextView) findViewById(R.id.add_contact_qr_code);
        mAddFailedLayout = findViewById(R.id.add_contact_failed);
        mInviteBar = (Button) findViewById(R.id.add_contact_invite_bar);

        // The invite button, the QR link, the search bar and the clear icon all get
        // mUnDoubleClickListener; the handler built in getUnDoubleClickListener branches on these
        // same view ids.
        mInviteBar.setOnClickListener(mUnDoubleClickListener);
        mQr_code.setOnClickListener(mUnDoubleClickListener);

        // setFlags replaces every paint flag with underline alone, which also clears
        // anti-aliasing, so the next line has to run after this one to turn it back on.
        mQr_code.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        mQr_code.getPaint().setAntiAlias(true);//抗锯齿

        mSearchContactEt.addTextChangedListener(editEtWatcher);

        mSearchContactEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Accepts the IME send action or an enter key. event is null for plain IME
                // actions, hence the null check before reading its key code.
                if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    String key = mSearchContactEt.getText().toString().trim();
                    // An empty or all-space key falls through to return false, so the editor
                    // handles the action itself and no request is sent.
                    if (!TextUtils.isEmpty(key)) {
                        requestAddContacts(key);
                        return true;
                    }
                }
                return false;
            }

        });
        mSearchBar.setOnClickListener(mUnDoubleClickListener);
        mSearchImg = findViewById(R.id.search_img);
        mSearchImg.setOnClickListener(mUnDoubleClickListener);
    }

    /**
     * Sends the current uid and the trimmed key as command 20/23. The loading indicator is shown
     * after the request starts. It is dismissed when a null or matching reply arrives. Any other
     * reply is ignored without a UI change.
     */
    private void requestAddContacts(String key) {
        try {
            JSONObject json = new JSONObject();
            json.put("uid", BaseData.getInstance(this).uid);
            json.put("key", key);
            // View changes in this listener are posted with runOnUiThread instead of being applied
            // directly in onResult.
            HostImpl.getHostInterface(that).startTcp(20, 23, json.toString(), new onTcpListener() {
                @Override
                public void onResult(final Context context, final TcpResult tcpResult) {
                    if (tcpResult == null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissLoad();
                            }
                        });
                    } else {
                        if (tcpResult.getMaincommond() == 20 && tcpResult.getSubcommond() == 23) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissLoad();
                                    if (tcpResult.isSuccessed()) {
                                        // A successful reply with empty content counts as no
                                        // match: the failed layout replaces the list.
                                        if (TextUtils.isEmpty(tcpResult.getContent())) {
                                            mAddFailedLayout.setVisibility(View.VISIBLE);
                                            mAddListView.setVisibility(View.GONE);
                                        } else {
                                            try {
                                                // Rows from the previous search are dropped before
                                                // the new array is read.
                                                mAddContacats.clear();
                                                JSONArray jsonArray = new JSONArray(tcpResult.getContent());
                                                // Branches on array size: no entries shows the
                                                // failed layout, one entry is checked on its own,
                                                // and several entries are filtered in the loop
                                                // below.
                                                if (jsonArray.length() == 0) {
                                                    mAddListView.setVisibility(View.GONE);
                                                    mAddFailedLayout.setVisibility(View.VISIBLE);
                                                } else if(jsonArray.length()==1){
                                                    JSONObject item = jsonArray.getJSONObject(0);
                                                    long uid = item.optLong("uid", 0);
                                                    // With one result, uid 0 (the optLong default when
                                                    // uid is missing) and uid 10000 add no row. The
                                                    // user's own uid shows a message instead of a row.
                                                    if ( uid == 0 || uid == 10000) {
                                                    } else if(uid==BaseData.getInstance(that).uid){
                                                            showMessage("你不能添加自己为联系人");
                                                        }else{
                                                            AddContactEntity mAddContactEntity = new AddContactEntity();
                                                            mAddContactEntity.uid = uid;
                                                            // Each optional field is copied only when its key is
                                                            // present and not JSON null, so absent fields stay
                                                            // null on the entity.
                                                            if (!item.isNull("nick_name"))
                                                                mAddContactEntity.nick_name = item.optString("nick_name");
                                                            if (!item.isNull("img_thumbnail"))
                                                                mAddContactEntity.img_thumbnail = item.optString("img_thumbnail");
                                                            if (!item.isNull("img"))
                                                                mAddContactEntity.img = item.optString("img");
                                                            if (!item.isNull("tel"))
                                                                mAddContactEntity.tel = item.optString("tel");
                                                            if (!item.isNull("friends_remark"))
                                                                mAddContactEntity.friends_remark = item.optString("friends_remark");
                                                            if (!item.isNull("real_name"))
                                                                mAddContactEntity.real_name = item.optString("real_name");
                                                            if (!item.isNull("qr_code"))
                                                                mAddContactEntity.qr_code = item.optString("qr_code");
                                                            // gender arrives as a string. A missing key gives an
                                                            // empty string from optString, Byte.valueOf then
                                                            // throws, and the catch sets 1. For example "2"
                                                            // gives 2, while "" or "x" gives 1.
                                                            try {
                                                                mAddContactEntity.gender = Byte.valueOf(item.optString("gender"));
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                                mAddContactEntity.gender = 1;
                                                            }
                                                            mAddContacats.add(mAddContactEntity);
                                                            mAddListView.setVisibility(View.VISIBLE);
                                                            mAddFailedLayout.setVisibility(View.GONE);
                                                            // The invite button is revealed once a row is added;
                                                            // no code in this class hides it again.
                                                            mInviteBar.setVisibility(View.VISIBLE);
                                                        }
                                                    }else{
                                                        // With several results, entries whose uid is 0,
                                                        // 10000 or the user's own are skipped without any
                                                        // message, unlike the single-result path, which
                                                        // reports the own-uid case.
                                                        for (int i = 0; i < jsonArray.length(); i++) {
                                                            JSONObject item = jsonArray.getJSONObject(i);
                                                            long uid = item.optLong("uid", 0);
                                                            if ( uid == 0 || uid == 10000 || uid == BaseData.getInstance(that).uid) {
                                                                continue;
                                                            }
                                                            AddContactEntity mAddContactEntity = new AddContactEntity();
                                                            mAddContactEntity.uid = uid;
                                                            if (!item.isNull("nick_name"))
                                                                mAddContactEntity.nick_name = item.optString("nick_name");
                                                            if (!item.isNull("img_thumbnail"))
                                                                mAddContactEntity.img_thumbnail = item.optString("img_thumbnail");
                                                            if (!item.isNull("img"))
                                                                mAddContactEntity.img = item.optString("img");
                                                            if (!item.isNull("tel"))
                                                                mAddContactEntity.tel = item.optString("tel");
                                                            if (!item.isNull("friends_remark"))
                                                                mAddContactEntity.friends_remark = item.optString("friends_remark");
                                                            if (!item.isNull("real_name"))
                                                                mAddContactEntity.real_name = item.optString("real_name");
                                                            if (!item.isNull("qr_code"))
                                                                mAddContactEntity.qr_code = item.optString("qr_code");
                                                            try {
                                                                mAddContactEntity.gender = Byte.valueOf(item.optString("gender"));
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                                mAddContactEntity.gender = 1;
                                                            }
                                                            mAddContacats.add(mAddContactEntity);
                                                            mAddListView.setVisibility(View.VISIBLE);
                                                            mAddFailedLayout.setVisibility(View.GONE);
                                                            mInviteBar.setVisibility(View.VISIBLE);
                                                            mAdapter.notifyDataSetChanged();
                                                        }
                                                    }
                                                // Runs for every array size, so the list also
                                                // redraws when rows were only cleared.
                                                mAdapter.notifyDataSetChanged();
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    } else {
                                        // On failure the reply content is shown to the user as the
                                        // message.
                                        showMessage(tcpResult.getContent());
                                    }
                                }
                            });
                        }
                    }
                }
            });
            showLoad();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initTitle() {
        setTitleMiddle("添加好友");
        setDefaultBack();
    }

    @Override
    public void onClickLeft() {
        finish();
    }

    /**
     * Each call returns a new handler, which branches on the clicked view's id.
     */
    public UnDoubleClickListenerEx getUnDoubleClickListener() {
        return new UnDoubleClickListenerEx() {
            @Override
            public void onUnDoubleClick(View v) {
                Intent intent;
                switch (v.getId()) {
                    case R.id.search_img:
                        // Clearing the text fires editEtWatcher, which hides the clear icon, the
                        // list and the failed layout. The scroll then puts the list back at its
                        // first row.
                        mSearchContactEt.setText("");
                        mAddListView.smoothScrollToPosition(0);
                        break;
                    case R.id.add_contact_search_bar:
                        // Same trim and empty check as the keyboard path, but here an empty key
                        // shows a prompt instead of doing nothing.
                        String key = mSearchContactEt.getText().toString().trim();
                        if (TextUtils.isEmpty(key)) {
                            showMessage("请输入搜索内容");
                        } else {
                            requestAddContacts(key);
                        }
                        break;
                    case R.id.add_contact_qr_code:
                        // The target is named by plugin package and class name, so it is started
                        // through the host interface rather than with startActivity.
                        DLIntent scanIntent = new DLIntent("garneRio.plugin_commonutils", "garneRio.plugin_commonutils.CaptureActivity");
                        scanIntent.putExtra("task",3); // 标记去添加联系人
                        HostImpl.getHostInterface(that).startPluginActivity(that,scanIntent);
                        break;
                    case R.id.add_contact_invite_bar:
                        String name = BaseData.getInstance(AddContactActivity.this).nick_name;
                        // The untrimmed search text becomes the SMS recipient, so the invite goes
                        // to whatever number the user typed into the search field.
                        String num = mSearchContactEt.getText().toString();
                        Uri smsToUri = Uri.parse("smsto:" + num);
                        intent = new Intent(
                                android.content.Intent.ACTION_SENDTO, smsToUri);
                        intent.setData(smsToUri);
                        // The body starts with the user's own nick name, followed by the
                        // add_friend_system_message string.
                        intent.putExtra("sms_body", "我是" + name + "," + getString(R.string.add_friend_system_message));
                        that.startActivity(intent);

                        break;

                }
            }
        };
    }

    AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // id here is the row's uid, because AddContactAdapter.getItemId returns it. For
            // example, tapping the row for uid 52013 opens the center for user 52013.
            mHostInterface.goUserCenterActivity(that, id);
        }
    };

    /**
     * Reads mAddContacats directly, so code that changes that list must call notifyDataSetChanged
     * afterwards.
     */
    class AddContactAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public AddContactAdapter() {
            mInflater = LayoutInflater.from(AddContactActivity.this);
        }

        @Override
        public int getCount() {
            return mAddContacats == null ? 0 : mAddContacats.size();
        }

        @Override
        public AddContactEntity getItem(int position) {
            return mAddContacats.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Returning the uid as the row id is what lets itemListener pass a user id to the user
            // center.
            return mAddContacats.get(position).uid;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // View-holder reuse: a new row is inflated and its child views cached in the tag,
            // while a recycled row reuses the cached holder.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.activity_add_contact_item, parent, false);
                holder = new ViewHolder();
                holder.img = (CircleImageView) convertView.findViewById(R.id.add_contact_img);
                holder.nick_name = (TextView) convertView.findViewById(R.id.add_contact_nick_name);
                holder.gender = (TextView) convertView.findViewById(R.id.add_contact_gender);
                holder.id = (TextView) convertView.findViewById(R.id.add_contact_uid);
                holder.item_line = convertView.findViewById(R.id.item_line);
                holder.item_line_all = convertView.findViewById(R.id.item_line_all);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Only the last row shows the full-width divider, and every other row shows the normal
            // one. Both views are set on every call because recycled rows keep their previous
            // visibility.
            if (position == getCount() - 1) {
                holder.item_line.setVisibility(View.GONE);
                holder.item_line_all.setVisibility(View.VISIBLE);
            } else {
                holder.item_line.setVisibility(View.VISIBLE);
                holder.item_line_all.setVisibility(View.GONE);
            }

            AddContactEntity entity = getItem(position);

            String name = entity.nick_name;
            if (entity.uid == BaseData.getInstance(AddContactActivity.this).uid) {
                name = entity.nick_name;
            }
            // Falls back to the uid when there is no nick name. For example, uid 1234 with a null
            // nick name shows "1234".
            if (TextUtils.isEmpty(name)) {
                name = String.valueOf(entity.uid);
            }

            holder.nick_name.setText(name);
            holder.gender.setText(StringFormatUtil.getGenderString(entity.gender));
            holder.id.setText("ID:" + entity.uid);
            // The default head drawable goes into the options used to display img_thumbnail in the
            // row's circular image.
            Drawable drawable = getResources().getDrawable(R.mipmap.growth_default_head);
            FileCacheForImage.DisplayImage(entity.img_thumbnail, holder.img, new FileCacheForImage.Options(drawable));

            return convertView;
        }

        class ViewHolder {
            CircleImageView img;
            TextView nick_name;
            TextView gender;
            TextView id;
            View item_line;
            View item_line_all;
        }
    }

    /**
     * One search result. Fields missing from the reply stay null, and gender is 1 when its text
     * can't be parsed.
     */
    public static class AddContactEntity {
        public long uid;
        public String nick_name;
        public byte gender;
        public int birth;
        public String remark;
        public String friends_remark;
        public String tel;
        public String img_thumbnail;
        public String img;
        public String real_name;
        public String qr_code;
    }

    /**
     * Only afterTextChanged does any work; the other two callbacks are empty.
     */
    TextWatcher editEtWatcher = new TextWatcher() {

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
            // An empty field hides the clear icon, the result list and the failed layout. Any text
            // shows the clear icon and refreshes the adapter, but doesn't start a search.
            int length = s.length();
            if (length == 0) {
                mSearchImg.setVisibility(View.GONE);
                mAddFailedLayout.setVisibility(View.GONE);
                mAddListView.setVisibility(View.GONE);
            } else {
                mAdapter.notifyDataSetChanged();
                mSearchImg.setVisibility(View.VISIBLE);
            }
        }
    };
}
