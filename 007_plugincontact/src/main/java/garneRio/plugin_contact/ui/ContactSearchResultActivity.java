/*
 * Shows a search result that arrives as a JSON string in the "content" extra, one inflated row per
 * entry of its "list" array. Entries whose original_id equals the current user's uid are skipped.
 * onCreate reads the extra, sets the layout and finds the panel before setData parses and fills
 * the rows, so that order must hold. Each row's button and avatar carry a long[] tag. The click
 * listener from getUnDoubleClickListener works only from that tag, and copies its values into the
 * shared original_id and is_related fields.
 */
package garneRio.plugin_contact.ui;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvadex.dynamicload.internal.DLIntent;
import com.support.bean.BaseData;
import com.support.impl.HostImpl;
import com.support.layout.BasePluginTitleActivity;
import com.support.layout.UnDoubleClickListenerEx;
import com.support.view.GroupAvatar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import garneRio.plugin_contact.R;
import garneRio.plugin_contact.view.ItemHolder;

public class ContactSearchResultActivity extends BasePluginTitleActivity {

    /**
     * Container that receives every row built in setData; it is looked up in initView, which must
     * run first.
     */
    private LinearLayout search_hasResult_panel;


    private LayoutInflater layoutInflater;
    private String searchResult;
    /**
     * These view fields point at the views of the row currently being built; once setData finishes
     * they refer to the last row inflated.
     */
    private GroupAvatar searchItemAvatar;
    private TextView searchItemName;
    private TextView searchItemId;
    private Button searchBtn;
    /**
     * Scratch state: set for each parsed entry in setData and again from the clicked view's tag,
     * so it only reflects whichever happened last.
     */
    long original_id;
    int is_related = -1;

    private TextView searchItemRealName;

    /**
     * Rebuilt for every entry that is not the current user; groups and classes show the whole
     * list, while a user avatar uses it only when it holds exactly one entry.
     */
    List<String> imgses;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra is read before setData needs it, and the inflater is fetched before setData
        // inflates rows.
        getIntentData();
        setContentView(R.layout.activity_search_result);
        layoutInflater = getLayoutInflater();
        initView();
        setData();
    }

    private void setData() {
        // A null or empty extra leaves the panel without rows; a missing "list" key throws
        // JSONException, which is caught below.
        if (!TextUtils.isEmpty(searchResult)) {
            try {
                JSONObject object = new JSONObject(searchResult);
                JSONArray list = object.getJSONArray("list");
                // Each pass inflates a fresh row with no parent, so it only appears once it is
                // added to the panel at the end of the pass.
                for (int i = 0; i < list.length(); i++) {
                    //加载条目布局
                    View view = layoutInflater.inflate(R.layout.item_search_result, null);
                    //找到控件
                    searchItemAvatar = (GroupAvatar) view.findViewById(R.id.search_item_avatar);
                    searchItemAvatar.setOnClickListener(mUnDoubleClickListener);
                    searchItemName = (TextView) view.findViewById(R.id.search_item_name);
                    searchItemRealName = (TextView) view.findViewById(R.id.search_item_realName);
                    searchItemId = (TextView) view.findViewById(R.id.search_item_id);
                    searchBtn = (Button) view.findViewById(R.id.search_btn_join);
                    searchBtn.setOnClickListener(mUnDoubleClickListener);
                    //循环设置参数
                    JSONObject jsonObject = list.getJSONObject(i);

                    String name = jsonObject.optString("name");
                    // optLong gives 0 when the key is absent, so such an entry is skipped only if
                    // the uid is also 0.
                    original_id = jsonObject.optLong("original_id");
                    //排除本人
                    if (original_id != BaseData.getInstance(that).uid){
                        // type defaults to 0 when absent, which renders the entry as a class; a
                        // type outside 0 to 2 still adds the row but leaves its texts and tags
                        // unset.
                        int type = jsonObject.optInt("type");
                        is_related = jsonObject.optInt("is_related");
                        JSONArray imgs = jsonObject.optJSONArray("imgs");
                        // Each row starts with a new image list, filled only from a non-empty "imgs"
                        // array. Entries whose "img" is JSON null or empty are left out, so the
                        // list can end up empty.
                        imgses = new ArrayList<>();
                        if (imgs != null && imgs.length() > 0) {
                            for (int m = 0; m < imgs.length(); m++) {
                                JSONObject obj = imgs.optJSONObject(m);
                                if(obj.isNull("img")) continue;
                                String img = obj.optString("img");
                                if (!TextUtils.isEmpty(img))
                                    imgses.add(img);
                            }
                        }
                        switch (type) {
                            //班级
                            case 0:
                                searchItemAvatar.setGroupDefaultDrawable(
                                        getResources().getDrawable(R.mipmap.classiconrounded),
                                        new ColorDrawable(-2236705)
                                );
                                searchItemName.setText(name);
                                // The id text is built into the label and also passed on its own
                                // to the helper, e.g. id 123 gives "班级号:123" with "123" as the
                                // second argument.
                                searchItemId.setText(ItemHolder.getSpannableStringBuilder(that, "班级号:" + original_id, original_id + ""));
                                if (is_related == 0) searchBtn.setText("加入班级");
                                else searchBtn.setText("查看班级");
                                searchItemAvatar.setGroupUrls(imgses);
                                // Button and avatar get the same kind-0 tag, so tapping either one
                                // follows the class path in the click listener.
                                searchBtn.setTag(new long[]{0, original_id, is_related});
                                searchItemAvatar.setTag(new long[]{0, original_id, is_related});
                                break;
                            //群组
                            case 1:
                                searchItemAvatar.setGroupDefaultDrawable(
                                        getResources().getDrawable(R.mipmap.icon_group),
                                        new ColorDrawable(-2236705)
                                );
                                searchItemAvatar.setGroupUrls(imgses);
                                searchItemName.setText(name);
                                searchItemId.setText(ItemHolder.getSpannableStringBuilder(that, "群组号:" + original_id, original_id + ""));
                                if (is_related == 0) searchBtn.setText("加入群组");
                                else searchBtn.setText("查看群组");
                                // Both views get kind 1, which the click listener sends to the
                                // class plugin with pageIdentify 2 instead of 1.
                                searchBtn.setTag(new long[]{1, original_id, is_related});
                                searchItemAvatar.setTag(new long[]{1, original_id, is_related});
                                break;
                            //用户
                            case 2:
                                // The user avatar URL is set only when exactly one non-empty image
                                // was collected; with none or several, the avatar is left
                                // unchanged.
                                if (imgses != null && imgses.size() == 1 && !TextUtils.isEmpty(imgses.get(0))) {
                                    searchItemAvatar.setUserUrl(imgses.get(0));
                                }
                                searchItemName.setText(name);
                                // The real name is shown in parentheses only when the key exists
                                // and is not JSON null; otherwise the view keeps the visibility
                                // from its layout.
                                if (!jsonObject.isNull("real_name")) {
                                    String realName = jsonObject.optString("real_name");
                                    searchItemRealName.setVisibility(View.VISIBLE);
                                    searchItemRealName.setText("(" + realName + ")");
                                }
                                searchItemId.setText(ItemHolder.getSpannableStringBuilder(that, "守护号:" + original_id, original_id + ""));
                                if (original_id == BaseData.getInstance(that).uid)
                                    searchBtn.setText("查看");
                                else if (is_related == 0) searchBtn.setText("添加好友");
                                else searchBtn.setText("查看好友");
                                searchBtn.setTag(new long[]{2, original_id, is_related});
                                // The avatar gets kind 3, so tapping it always opens the user
                                // centre, while the button's kind 2 branches on the relation
                                // value.
                                searchItemAvatar.setTag(new long[]{3, original_id, is_related});
                                break;
                        }
                        // Only entries that passed the self check reach this line and are added.
                        search_hasResult_panel.addView(view);
                    }
                }
            } catch (JSONException e) {
                // A parse failure is only logged; rows added before it stay on screen, and the
                // remaining entries are not shown.
                e.printStackTrace();
            }

        }
    }

    private void initView() {
        search_hasResult_panel = (LinearLayout) findViewById(R.id.search_hasResult_panel);
    }

    private void getIntentData() {
        searchResult = getIntent().getStringExtra("content");
    }

    /**
     * Builds a new listener on each call; it expects each clicked view's tag to be the
     * three-element long[] set in setData.
     */
    public UnDoubleClickListenerEx getUnDoubleClickListener() {
        return new UnDoubleClickListenerEx() {
            public void onUnDoubleClick(View view) {
                // Tags are set in setData as {kind, id, relation}: kind 0 is a class, 1 a group,
                // 2 a user's button and 3 a user's avatar.
                long[] data = (long[]) view.getTag();
                int tag = (int) data[0];
                // The clicked row's id and relation overwrite the shared fields before the target
                // is chosen.
                original_id = data[1];
                is_related = (int) data[2];
                switch (tag) {
                    case 0:
                        String moveTo;
                        // Relation 0 opens the join page; any other value opens the notice page.
                        // Both pages are in the class plugin.
                        if (is_related == 0)
                            moveTo = "garneRio.plugin_class.ui.ClassUserEnterSearchResultActivity";
                        else
                            moveTo = "garneRio.plugin_class.ui.ClassSettingNoticeActivity";
                        DLIntent classIntent = new DLIntent("garneRio.plugin_class", moveTo);
                        // The id is narrowed to int for the extra; pageIdentify 1 marks a class
                        // here, and 2 marks a group in the next case.
                        classIntent.putExtra("classId", (int) original_id);
                        classIntent.putExtra("pageIdentify", 1);
                        HostImpl.getHostInterface(that).startPluginActivity(that, classIntent);
                        break;
                    case 1:
                        String moveToGroup;
                        if (is_related == 0)
                            moveToGroup = "garneRio.plugin_class.ui.ClassUserEnterSearchResultActivity";
                        else
                            moveToGroup = "garneRio.plugin_class.ui.ClassSettingNoticeActivity";
                        DLIntent groupIntent = new DLIntent("garneRio.plugin_class", moveToGroup);
                        groupIntent.putExtra("classId", (int) original_id);
                        groupIntent.putExtra("pageIdentify", 2);
                        HostImpl.getHostInterface(that).startPluginActivity(that, groupIntent);
                        break;
                    case 2:
                        // Only relation 1 opens the user centre; 0 or any other value opens the
                        // friend request page.
                        if (is_related == 1) {
                            mHostInterface.goUserCenterActivity(that, original_id);
                        } else {
                            mHostInterface.goApplyFriendActivity(that, original_id);
                        }
                        break;
                    case 3:
                        mHostInterface.goUserCenterActivity(that, original_id);
                        break;
                }
            }
        };
    }

    /**
     * Sets the default back action and the fixed title for this screen.
     */
    public void initTitle() {
        setDefaultBack();
        setTitleMiddle("搜索结果");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Puts the relation back to its initial value of -1.
        is_related = -1;
    }
}
