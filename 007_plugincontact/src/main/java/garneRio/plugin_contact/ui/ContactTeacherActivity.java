/*
 * Shows the teachers of one class, taken from the "class_id" intent extra, as a searchable list
 * grouped by initial letter, with a contact menu for each row. onCreate builds the views and then
 * asks the host, over TCP, for the list. The reply listener parses the JSON into teachList, sorts
 * it by each entry's getChar result with '#' entries last, and hands it to the adapter. Typing in
 * the search box filters teachList into the adapter's own list, and the side bar scrolls to the
 * first row of a touched letter. Tapping a row's masked phone number opens a popup menu whose
 * actions read the shared teacherItme field.
 */
package garneRio.plugin_contact.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvadex.dynamicload.internal.DLIntent;
import com.support.bean.BaseData;
import com.support.bean.TeacherItme;
import com.support.impl.HostImpl;
import com.support.layout.BasePluginTitleActivity;
import com.support.layout.UnDoubleClickListener;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;
import com.support.util.ContactsSelectedUtils;
import com.support.util.intent_data.ActivityChatIntentDataForSingle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import garneRio.plugin_contact.R;
import garneRio.plugin_contact.utils.ImageCacheUtil2;
import garneRio.plugin_contact.view.MenuPopupWindowView;
import garneRio.plugin_contact.view.slidebar.DividerDecoration;
import garneRio.plugin_contact.view.slidebar.SideBar;
import garneRio.plugin_contact.view.slidebar.StickyRecyclerHeadersAdapter;
import garneRio.plugin_contact.view.slidebar.StickyRecyclerHeadersDecoration;

/**
 * Builds its views in onCreate and fills them when the server reply arrives; the reply listener,
 * the search box and the side bar all go through the fields below, so initUI must run before any
 * of them is used.
 */
public class ContactTeacherActivity extends BasePluginTitleActivity {

    /**
     * Class whose teachers are requested; 0 when the intent carries no "class_id" extra.
     */
    private int mClassId;
    /**
     * 通讯录快速定位视图
     */
    private SideBar mSideBar;

    /**
     * Handed to the side bar, which shows the touched letter in it.
     */
    private TextView mUserDialog;
    private RecyclerView mTeacherRecyclerView;
    private LinearLayoutManager mLinearLayoutManager;
    private TeacherListAdapter listAdapter;
    /**
     * Shown when the reply has at least one teacher; action_notteacher is the empty-state view
     * shown in its place when the reply has none.
     */
    private LinearLayout class_list_content;
    private LinearLayout action_notteacher;
    /**
     * Search box; every edit re-filters the list through search.
     */
    EditText editText = null;

    /**
     * Full, sorted result of the last reply. The adapter shows either a copy of this list or a
     * filtered subset of it, and search always filters from here, so a narrower query never starts
     * from an already filtered set.
     */
    private List<TeacherItme> teachList = new ArrayList<TeacherItme>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mClassId = getIntent().getIntExtra("class_id", 0);

        setContentView(R.layout.activity_contacts_teachar);
        // initUI has to run first because the reply listener writes into listAdapter and the two
        // content layouts, which exist only after initUI.
        initUI();
        getTeacharList();
    }

    private void initUI() {
        class_list_content = (LinearLayout) findViewById(R.id.class_list_content);
        action_notteacher = (LinearLayout) findViewById(R.id.action_notteacher);
        mSideBar = (SideBar) findViewById(R.id.contact_sidebar);
        mSideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                int position = listAdapter.getPositionForSection(s.charAt(0));
                // getPositionForSection returns -1 when no displayed row has that letter, for
                // example after search has filtered the letter out, and scrolling is then skipped.
                if (position != -1) {
                    mTeacherRecyclerView.scrollToPosition(position);
                }
            }
        });
        mUserDialog = (TextView) findViewById(R.id.contact_dialog);
        mSideBar.setTextView(mUserDialog);

        mTeacherRecyclerView = (RecyclerView) findViewById(R.id.memberRecyclerView);
        mLinearLayoutManager = new LinearLayoutManager(getApplicationContext());
        mTeacherRecyclerView.setLayoutManager(mLinearLayoutManager);

        // Tells RecyclerView that adapter changes do not alter its own size, so it need not
        // re-measure itself on each notifyDataSetChanged.
        mTeacherRecyclerView.setHasFixedSize(true);

        listAdapter = new TeacherListAdapter();
        // The sticky header decoration asks listAdapter for header ids and header views, so it
        // must wrap the same adapter that is set below.
        StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(listAdapter);
        mTeacherRecyclerView.addItemDecoration(headersDecor);
        mTeacherRecyclerView.addItemDecoration(new DividerDecoration(that));
        mTeacherRecyclerView.setAdapter(listAdapter);

        editText = (EditText) findViewById(R.id.contact_search_et);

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
                // Filters on every change, deletions included, so clearing the box brings back the
                // full list.
                search(s.toString());
            }
        });
    }

    @Override
    public void initTitle() {
        setTitleMiddle("联系老师");
        setDefaultBack();
    }

    @Override
    public void onClickLeft() {
        super.onClickLeft();
    }

    private void getTeacharList() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("class_id", mClassId);
            // The loading indicator is dismissed only by the listener, and only for a reply
            // carrying the matching command pair.
            showLoad();
            // Sent through the host with command pair 22 and 37; the reply reaches
            // get_teacharList_listener, which accepts only that same pair.
            HostImpl.getHostInterface(getContext()).startTcp(
                    getActivity(), 22, 37,
                    jsonObject.toString(), get_teacharList_listener);
        } catch (JSONException ex) {
            // put runs before showLoad, so a failure while building the request shows no loading
            // indicator.
            ex.printStackTrace();
        }
    }

    final onTcpListener get_teacharList_listener = new onTcpListener() {

        @Override
        public void onResult(Context context, TcpResult result) {
            // Null results and replies with any other command pair are ignored, and the loader
            // stays up for them.
            if (result != null && result.getMaincommond() == 22 && result.getSubcommond() == 37) {
                dismissLoad();
                // Clearing first makes a repeated reply replace the old result instead of
                // appending to it; the adapter keeps showing its old rows until addAll below.
                teachList.clear();
                try {
                    JSONObject jsonObject = new JSONObject(result.getContent());
                    // getJSONArray throws when "list" is missing, while the opt calls below fall
                    // back to 0 or an empty string for any missing field.
                    JSONArray jsonArray = jsonObject.getJSONArray("list");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject json = jsonArray.getJSONObject(i);
                        TeacherItme teacherItme = new TeacherItme();
                        teacherItme.uid = json.optInt("uid");
                        teacherItme.group_card = json.optString("group_card");
                        teacherItme.remark = json.optString("remark");
                        teacherItme.tel = json.optString("tel");
                        teacherItme.img = json.optString("img");
                        teacherItme.type = json.optInt("type");
                        teacherItme.user_identity = json.optInt("user_identity");
                        teacherItme.version = json.optLong("version");
                        teacherItme.nick_name = json.optString("nick_name");
                        teacherItme.tel_published = json.optInt("tel_published");
                        teacherItme.class_id = json.optInt("class_id");
                        teacherItme.change_mode = json.optInt("change_mode");
                        teacherItme.img_thumbnail = json.optString("img_thumbnail");
                        teacherItme.real_name = json.optString("real_name");
                        teachList.add(teacherItme);
                    }
                    if (teachList.size() > 0) {
                        // Puts '#' entries after all others and orders the rest by comparing their
                        // single characters. Trace: lhs 'B' and rhs '#' returns -1, so B comes
                        // first; lhs '#' and rhs 'A' returns 1; 'A' against 'C' compares the two
                        // strings and returns a negative value.
                        Collections.sort(teachList, new Comparator<TeacherItme>() {
                            @Override
                            public int compare(TeacherItme lhs, TeacherItme rhs) {
                                if (String.valueOf(rhs.getChar(rhs))
                                        .equals("#")) {
                                    if (String.valueOf(lhs.getChar(lhs)).equals("#")) {
                                        return 0;
                                    }
                                    return -1;
                                } else if (String.valueOf(lhs.getChar(lhs))
                                        .equals("#")) {
                                    return 1;
                                } else {
                                    return String.valueOf(lhs.getChar(lhs))
                                            .compareTo(
                                                    String.valueOf(rhs
                                                            .getChar(rhs)));
                                }
                            }
                        });
                        // The adapter copies the sorted entries into its own list, so later
                        // filtering never reorders or shrinks teachList.
                        listAdapter.addAll(teachList);
                        class_list_content.setVisibility(View.VISIBLE);
                        action_notteacher.setVisibility(View.GONE);
                    } else {
                        // For an empty result the adapter is not refreshed; the list is hidden and
                        // the empty-state layout is shown in its place.
                        class_list_content.setVisibility(View.GONE);
                        action_notteacher.setVisibility(View.VISIBLE);

                    }
                } catch (JSONException ex) {
                    // A parse error leaves teachList holding whatever entries were parsed before
                    // it, and the two layouts keep their current visibility.
                    ex.printStackTrace();
                }
            }
        }
    };

    /**
     * list holds the displayed rows, which are teachList or a subset of it in the same order. The
     * adapter also supplies sticky headers, and adjacent rows that share a header id sit under one
     * header.
     */
    private class TeacherListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
            implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {

        private List<TeacherItme> list = new ArrayList<>();
        int position;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_class_teacher, parent, false);
            // Every new row holder rebuilds the popup menu and replaces morePopWindow, so every
            // row uses the most recently built menu.
            initPopMenuView();
            return new TeacherViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            this.position = position;
            ((TeacherViewHolder) holder).setContent(list.get(position));
        }


        public int getPositionForSection(char section) {
            // Returns the first row whose initial equals section, or -1 if there is none.
            for (int i = 0; i < getItemCount(); i++) {
                // A linear scan; because rows are sorted by this same character, the first match
                // is the top of that letter's group.
                if (list.get(i).getChar(list.get(i)) == section) {
                    return i;
                }
            }
            return -1;
        }

        @Override
        public long getHeaderId(int position) {
            // The header id is the initial's char code, for example 'A' gives 65, so consecutive
            // rows with the same initial share one sticky header.
            return String.valueOf(list.get(position).getChar(list.get(position)))
                    .charAt(0);
        }

        @Override
        public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
            // Header views are bound in onBindHeaderViewHolder, which casts the root of this
            // layout to TextView.
            View view = LayoutInflater.from(that).inflate(R.layout.contact_header, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Every row's header shows its initial.
            if (position < getItemCount()) {
                // This cast throws unless the root of contact_header is a TextView.
                TextView textView = (TextView) holder.itemView;
                String showValue = String.valueOf(list.get(position).getChar(list.get(position)));
                textView.setText(showValue);
            }
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        public void search(String keyStr) {
            // A null or empty query shows the full list.
            if (TextUtils.isEmpty(keyStr)) {
                addAll(teachList);
            } else {
                // A query made only of spaces trims to empty and also shows the full list; any
                // other query is matched in its trimmed form.
                String key = keyStr.trim();
                if (TextUtils.isEmpty(key)) {
                    addAll(teachList);
                } else {
                    List<TeacherItme> templist = getSearchList(key);
                    addAll(templist);
                }
            }
        }

        /**
         * Case-sensitive substring match, tried on remark first and then on real_name; the else-if
         * stops a teacher that matches both from being added twice. The result keeps teachList
         * order. Example: key "Li" matches the remark "Ms Li" but not "li".
         */
        private List<TeacherItme> getSearchList(String key) {
            List<TeacherItme> templist = new ArrayList<TeacherItme>();
            for (TeacherItme itme : teachList) {
                if (!TextUtils.isEmpty(itme.remark) && itme.remark.contains(key)) {
                    templist.add(itme);
                } else if (!TextUtils.isEmpty(itme.real_name) && itme.real_name.contains(key)) {
                    templist.add(itme);
                }
            }
            return templist;
        }

        private void addAll(List<TeacherItme> teacherItmes) {
            // Clearing first turns this into a replace, and notifyDataSetChanged redraws every row
            // and header.
            list.clear();
            list.addAll(teacherItmes);
            notifyDataSetChanged();
        }
    }

    public class TeacherViewHolder extends RecyclerView.ViewHolder {
        /**
         * Both option arguments use the default head image.
         */
        ImageCacheUtil2.Options options = new ImageCacheUtil2.Options(R.mipmap.growth_default_head, R.mipmap.growth_default_head);
        private ImageView avatar;
        private TextView teacher_name;
        private TextView mContactPhoneText;
        private RelativeLayout mInfoLayout;

        public TeacherViewHolder(View itemView) {
            super(itemView);
            avatar = (ImageView) itemView.findViewById(R.id.avatar);
            teacher_name = (TextView) itemView.findViewById(R.id.teacher_name);
            mContactPhoneText = (TextView) itemView.findViewById(R.id.teacher_tel);
            mInfoLayout = (RelativeLayout) itemView.findViewById(R.id.info_layout);
        }

        public void setContent(TeacherItme entity) {
            // Binding overwrites the shared teacherItme with every row drawn, so the field holds
            // the last bound row until a phone tap points it at the tapped row.
            teacherItme = entity;
            ImageCacheUtil2.DisplayImage(entity.img, avatar, options);
            // Falls back to nick_name when real_name is empty.
            if (TextUtils.isEmpty(entity.real_name)) {
                teacher_name.setText(entity.nick_name);
            } else {
                teacher_name.setText(entity.real_name);
            }


            // A tel of "0" is treated the same as no number, and the phone view is hidden.
            if (TextUtils.isEmpty(entity.tel) || entity.tel.equals("0")) {
                mContactPhoneText.setVisibility(View.GONE);
            } else {
                mContactPhoneText.setVisibility(View.VISIBLE);
                String telString = entity.tel;
                // Keeps the outer digits and masks four in the middle. Example: "13812345678" has
                // length 11, so (11-4)/2 = 3, giving "138" + "****" + substring(7) =
                // "138****5678". Numbers shorter than 6 are shown unmasked.
                if (entity.tel.length() >= 6) {
                    telString = entity.tel.substring(0, (entity.tel.length() - 4) / 2) + "****" + entity.tel.substring((entity.tel.length() - 4) / 2 + 4);
                }
                // The number is shown and can be tapped when it is published or when
                // ContactsSelectedUtils.sSendType is 1; both branches behave the same way.
                if (entity.tel_published == 1) {
                    mContactPhoneText.setText(telString);
                    mContactPhoneText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping your own number does nothing. Otherwise the menu opens and
                            // teacherItme is reset to this row, because binding may have pointed
                            // it at another row.
                            if (entity.uid != BaseData.getInstance(that).uid) {
                                morePopWindow.showPopupWindowCenter(mContactPhoneText);
                                teacherItme = entity;
                            }
                        }
                    });
                } else if (ContactsSelectedUtils.sSendType == 1) {
                    mContactPhoneText.setText(telString);
                    mContactPhoneText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (entity.uid != BaseData.getInstance(that).uid) {
                                morePopWindow.showPopupWindowCenter(mContactPhoneText);
                                teacherItme = entity;
                            }
                        }
                    });
                } else {
                    mContactPhoneText.setText("免打扰");
                    // A recycled view may still carry a listener from an earlier row, and turning
                    // off clickability keeps taps from reaching it.
                    mContactPhoneText.setClickable(false);
                }
            }
            // Tapping the info area opens the host's user page for this row's uid, whatever the
            // phone state.
            mInfoLayout.setOnClickListener(new UnDoubleClickListener() {
                @Override
                public void onUnDoubleClick(View v) {
                    HostImpl.getHostInterface(that).goUserCenterActivity(that, entity.uid);
                }
            });
        }
    }

    /**
     * The null check covers calls made before initUI has created the adapter.
     */
    public void search(String key) {
        if (listAdapter != null) {
            listAdapter.search(key);
        }
    }

    /**
     * Shared popup menu, rebuilt by initPopMenuView for each new row holder and shown by the phone
     * taps.
     */
    MenuPopupWindowView morePopWindow;

    private void initPopMenuView() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View conentView = inflater.inflate(R.layout.layout_contact_menu_single, null);
        LinearLayout layout = (LinearLayout) conentView.findViewById(R.id.pop_layout);
        // The last argument chooses the background: 0 is top, 1 is bottom and anything else is
        // middle. With IP calls on, the order is chat (top), SMS and call (middle), network call
        // (bottom); with them off, call is the bottom item.
        addMenuItemView(R.mipmap.menu_faqihuihua, "发起会话", layout, inflater, 0);
        addMenuItemView(R.mipmap.menu_sendmessage, "发送短信", layout, inflater, 2);
        if (HostImpl.getHostInterface(this).getIsIpCallOpen(this)) {
            addMenuItemView(R.mipmap.menu_call, "拨打电话", layout, inflater, 2);
            addMenuItemView(R.mipmap.callnet, "网络电话", layout, inflater, 1);
        } else {
            addMenuItemView(R.mipmap.menu_call, "拨打电话", layout, inflater, 1);
        }
        morePopWindow = new MenuPopupWindowView(this, conentView);
    }

    /**
     * Row the menu actions act on. It is set when rows bind and when a number is tapped, and stays
     * null until the first bind.
     */
    TeacherItme teacherItme;

    private void addMenuItemView(final int iconRes, String menuText, LinearLayout parent, LayoutInflater inflater, int position) {
        View itemView = inflater.inflate(R.layout.item_contact_popmenu, null);
        switch (position) {
            case 0:
                itemView.setBackgroundResource(R.drawable.contact_popmenu_top);
                break;
            case 1:
                itemView.setBackgroundResource(R.drawable.contact_popmenu_bottom);
                break;
            default:
                itemView.setBackgroundResource(R.drawable.contact_popmenu_middle);
                break;
        }
        ((ImageView) itemView.findViewById(R.id.icon_menu)).setImageResource(iconRes);
        TextView textView = (TextView) itemView.findViewById(R.id.text_menu);
        textView.setText(menuText);
        // Each item is full width, with its height taken from the common_dp_48 dimension.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.common_dp_48));

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Actions are keyed on the icon resource id, so the icon passed to addMenuItemView
                // decides what the item does.
                switch (iconRes) {
                    case R.mipmap.menu_call:
                        if (teacherItme != null) {
                            // ACTION_DIAL opens the dialer with the number filled in, without
                            // placing the call. The resolveActivity check skips the launch when no
                            // app can handle it, since startActivity would otherwise throw.
                            Intent intent = new Intent(Intent.ACTION_DIAL);
                            intent.setData(Uri.parse("tel:" + teacherItme.tel));
                            if (intent.resolveActivity(that.getPackageManager()) != null) {
                                that.startActivity(intent);
                            }
                        }
                        // The call item dismisses the menu even when teacherItme is null; the chat
                        // and SMS items dismiss it only when teacherItme is set.
                        if (morePopWindow.isShowing()) {
                            morePopWindow.dismiss();
                        }
                        break;
                    case R.mipmap.menu_faqihuihua:
                        if (teacherItme != null) {
                            ActivityChatIntentDataForSingle activityChatIntentDataForSingle = new ActivityChatIntentDataForSingle();
                            activityChatIntentDataForSingle.uid_target = teacherItme.uid;
                            // Targets the chat plugin's activity by package and class name; the
                            // host starts it with the target uid wrapped under the "IntentData"
                            // key.
                            DLIntent intent = new DLIntent("garneRio.plugin_chat", "garneRio.plugin_chat.ui.ChatActivity");
                            intent.putExtra("IntentData", activityChatIntentDataForSingle);//通过指定key传递
                            HostImpl.getHostInterface(that).startPluginActivity(getActivity(), intent);
                            if (morePopWindow.isShowing()) {
                                morePopWindow.dismiss();
                            }
                        }
                        break;
                    case R.mipmap.menu_sendmessage:
                        if (teacherItme != null) {
                            // The smsto scheme opens a message composer addressed to the number,
                            // with an empty body.
                            Uri uri = Uri.parse("smsto:" + teacherItme.tel);
                            Intent it = new Intent(Intent.ACTION_SENDTO, uri);
                            it.putExtra("sms_body", "");
                            if (it.resolveActivity(that.getPackageManager()) != null) {
                                that.startActivity(it);
                            }
                            if (morePopWindow.isShowing()) {
                                morePopWindow.dismiss();
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        });

        // Items are appended, so the order of the calls in initPopMenuView is the display order.
        parent.addView(itemView, param);
    }
}
