/*
 * Builds the rows of a contact search result list and decides where a tap on each row leads.
 * inflate creates a row view and stores an ItemHolder in its tag, so the list can take that holder
 * back and hand it to setData with a SearchData and one of the SEARCH_TYPE constants. setData
 * picks the avatar from cached class, group, circle or relation records looked up by the result's
 * id. It highlights the search key in every name through getSpannableStringBuilder and fills up to
 * three extra lines from the nested searchData chain. It also attaches an ItemClick, which
 * switches on the same search type to open an activity, a plugin chat screen or the host's user
 * center.
 */
package garneRio.plugin_contact.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvadex.dynamicload.internal.DLIntent;
import com.support.db.dbdata.DBCacheImpl;
import com.support.db.dbdata.chat.IntentData.ActivityChatIntentDataForGroup;
import com.support.db.dbdata.group.circle.CircleData;
import com.support.db.dbdata.group.class_.ClassData;
import com.support.db.dbdata.group.group.GroupData;
import com.support.db.dbdata.person.RelationData;
import com.support.impl.HostImpl;
import com.support.layout.UnDoubleClickListener;
import com.support.util.ContactsSelectedUtils;
import com.support.view.GroupAvatar;

import garneRio.plugin_contact.R;
import garneRio.plugin_contact.data.SearchData;
import garneRio.plugin_contact.ui.ClassMemberActivity;
import garneRio.plugin_contact.ui.ContactsFamilyMemberActivity;
import garneRio.EduYunClient.plugin.plugin_contact.ui.SchoolContactsDetailActivity;
import garneRio.plugin_contact.ui.SearchSchoolActivity;
import garneRio.plugin_contact.utils.SearchUtil;

public class ItemHolder {
    /**
     * View references filled once by inflate, so a recycled row can be rebound without searching
     * the view tree again.
     */
    public LinearLayout layout;
    public GroupAvatar head;
    public ImageView icon;
    public TextView name;
    /**
     * Extra lines that show successive levels of the nested searchData chain: nameex1 shows
     * sData.searchData.name, nameex2 the level below it, nameex3 the level below that.
     */
    public TextView nameex1,nameex2,nameex3;

    /**
     * Type codes shared by setData and ItemClick; any value outside 0 to 4 hits the default
     * branch, which neither changes the row's views nor opens anything.
     */
    public final static int SEARCH_TYPE_FRIEND = 0;
    public final static int SEARCH_TYPE_CLASS = 1;
    public final static int SEARCH_TYPE_CIRCLE = 2;
    public final static int SEARCH_TYPE_SCHOOL = 3;
    public final static int SEARCH_TYPE_GROUP = 4;

    /**
     * Callers must use the returned view's tag, not a new ItemHolder, because only the tagged
     * holder has its view fields set.
     */
    public static View inflate(Context mPluginContext, ViewGroup parent){
        View ret = View.inflate(mPluginContext, R.layout.view_contact_search_total_item_layout, null);
        ItemHolder holder = new ItemHolder();
        holder.layout = (LinearLayout) ret.findViewById(R.id.search_item_layout);
        holder.head = (GroupAvatar) ret.findViewById(R.id.search_item_avatar);
        holder.icon = (ImageView) ret.findViewById(R.id.search_item_sign);
        holder.name = (TextView) ret.findViewById(R.id.search_item_name);
        holder.nameex1 = (TextView) ret.findViewById(R.id.search_item_name_ex_1);
        holder.nameex2 = (TextView) ret.findViewById(R.id.search_item_name_ex_2);
        holder.nameex3 = (TextView) ret.findViewById(R.id.search_item_name_ex_3);
        // The user default and the grey group background are set once per inflated row; setData
        // only sets the group default drawable, which depends on the search type.
        holder.head.setUserDefaultDrawable(mPluginContext.getResources().getDrawable(R.mipmap.growth_default_head));
        holder.head.setGroupBackDrawable(new ColorDrawable(0xFFDDDEDF));
        // The holder rides in the view tag so a recycled view can be bound again by passing
        // getTag() to setData.
        ret.setTag(holder);
        return ret;
    }

    /**
     * Every branch sets the visibility of icon and all three extra lines, because a recycled row
     * may still show views left visible by a result of another type.
     */
    public static void setData(Activity that, Context mPluginContext, ItemHolder itemHolder,
                               SearchData sData, String key, int searchType){
        // With a null holder or data nothing is bound, and the row keeps whatever a previous bind
        // put there.
        if(itemHolder==null || sData==null)
            return;
        // The listener is replaced on every bind so a recycled row opens the result it now shows,
        // not an older one.
        itemHolder.layout.setOnClickListener(new ItemClick(that, mPluginContext, sData, searchType));
        RelationData entity ;
        ClassData classdata;
        switch (searchType){
            case SEARCH_TYPE_CLASS:
                // The class is looked up first through getClassUserData, and getClassStudentData
                // is tried only when that returns null; if both fail, null URLs are passed to the
                // avatar.
                classdata = DBCacheImpl.getClassUserData((int)sData.id);
                if(classdata==null)
                    classdata = DBCacheImpl.getClassStudentData((int)sData.id);
                itemHolder.head.setGroupDefaultDrawable(mPluginContext.getResources().getDrawable(R.mipmap.classiconrounded));
                itemHolder.head.setGroupUrls(classdata == null ? null : classdata.getBaseClass().getImgs());
                if(TextUtils.isEmpty(sData.name))
                    itemHolder.name.setText("");
                else itemHolder.name.setText(getSpannableStringBuilder(mPluginContext,sData.name, key));
                // The sign icon shows only for a cached class whose vali_status equals 1; any
                // other status, or no cached class, hides it.
                if(classdata!=null && classdata.vali_status==1)
                    itemHolder.icon.setVisibility(View.VISIBLE);
                else itemHolder.icon.setVisibility(View.GONE);
                // Each deeper line is shown only when the level above it has a non-empty name.
                // Example: a result whose searchData is named "A", with a child named "B", shows
                // nameex1 "A" and nameex2 "B", and nameex3 stays hidden.
                if(sData.searchData!=null && !TextUtils.isEmpty(sData.searchData.name)){
                    itemHolder.nameex1.setVisibility(View.VISIBLE);
                    itemHolder.nameex1.setText(getSpannableStringBuilder(mPluginContext,sData.searchData.name, key));
                    if(sData.searchData.searchData!=null && !TextUtils.isEmpty(sData.searchData.searchData.name)){
                        itemHolder.nameex2.setVisibility(View.VISIBLE);
                        itemHolder.nameex2.setText(getSpannableStringBuilder(mPluginContext,sData.searchData.searchData.name, key));
                    }else itemHolder.nameex2.setVisibility(View.GONE);
                } else {
                    itemHolder.nameex1.setVisibility(View.GONE);
                    itemHolder.nameex2.setVisibility(View.GONE);
                }
                itemHolder.nameex3.setVisibility(View.GONE);
                break;
            case SEARCH_TYPE_GROUP:
                // Groups are looked up only through getGroupUserData; unlike the class branch
                // there is no second lookup.
                GroupData groupData = DBCacheImpl.getGroupUserData((int)sData.id);
                {
                    itemHolder.head.setGroupDefaultDrawable(mPluginContext.getResources().getDrawable(R.mipmap.icon_group));
                    if (groupData == null) itemHolder.head.setGroupUrls(null);
                    else if (groupData.getBaseClass() != null) itemHolder.head.setGroupUrls(groupData.getBaseClass().getImgs());
                    if (TextUtils.isEmpty(sData.name))
                        itemHolder.name.setText("");
                    else
                        itemHolder.name.setText(getSpannableStringBuilder(mPluginContext, sData.name, key));
                    itemHolder.icon.setVisibility(View.GONE);
                    if (sData.searchData != null && !TextUtils.isEmpty(sData.searchData.name)) {
                        itemHolder.nameex1.setVisibility(View.VISIBLE);
                        itemHolder.nameex1.setText(getSpannableStringBuilder(mPluginContext, sData.searchData.name, key));
                        if (sData.searchData.searchData != null && !TextUtils.isEmpty(sData.searchData.searchData.name)) {
                            itemHolder.nameex2.setVisibility(View.VISIBLE);
                            itemHolder.nameex2.setText(getSpannableStringBuilder(mPluginContext, sData.searchData.searchData.name, key));
                        } else itemHolder.nameex2.setVisibility(View.GONE);
                    } else {
                        itemHolder.nameex1.setVisibility(View.GONE);
                        itemHolder.nameex2.setVisibility(View.GONE);
                    }
                    itemHolder.nameex3.setVisibility(View.GONE);
                }
                break;
            // Circles use a single extra line, so nameex2 and nameex3 are always hidden here even
            // when the chain is deeper.
            case SEARCH_TYPE_CIRCLE:
                CircleData circledata = DBCacheImpl.getCircleUserData((int)sData.id);
                itemHolder.head.setGroupDefaultDrawable(mPluginContext.getResources().getDrawable(R.mipmap.familyrounded));
                itemHolder.head.setGroupUrls(circledata == null ? null : circledata.getBaseClass().getImgs());
                if(TextUtils.isEmpty(sData.name))
                    itemHolder.name.setText("");
                else itemHolder.name.setText(getSpannableStringBuilder(mPluginContext,sData.name, key));
                itemHolder.icon.setVisibility(View.GONE);
                if(sData.searchData!=null && !TextUtils.isEmpty(sData.searchData.name)){
                    itemHolder.nameex1.setVisibility(View.VISIBLE);
                    itemHolder.nameex1.setText(getSpannableStringBuilder(mPluginContext,sData.searchData.name, key));
                } else itemHolder.nameex1.setVisibility(View.GONE);
                itemHolder.nameex2.setVisibility(View.GONE);
                itemHolder.nameex3.setVisibility(View.GONE);
                break;
            // Schools have no cache lookup, so the avatar always gets null URLs; this is the only
            // type that walks the chain three levels deep into nameex3.
            case SEARCH_TYPE_SCHOOL:
                itemHolder.head.setGroupDefaultDrawable(mPluginContext.getResources().getDrawable(R.mipmap.schoolrounded));
                itemHolder.head.setGroupUrls(null);
                if(TextUtils.isEmpty(sData.name))
                    itemHolder.name.setText("");
                else itemHolder.name.setText(getSpannableStringBuilder(itemHolder.name.getContext(),sData.name, key));
                itemHolder.icon.setVisibility(View.GONE);
                if(sData.searchData!=null && !TextUtils.isEmpty(sData.searchData.name)){
                    itemHolder.nameex1.setVisibility(View.VISIBLE);
                    itemHolder.nameex1.setText(getSpannableStringBuilder(mPluginContext,sData.searchData.name, key));
                    if(sData.searchData.searchData!=null && !TextUtils.isEmpty(sData.searchData.searchData.name)){
                        itemHolder.nameex2.setVisibility(View.VISIBLE);
                        itemHolder.nameex2.setText(getSpannableStringBuilder(mPluginContext,sData.searchData.searchData.name, key));
                        if(sData.searchData.searchData.searchData!=null && !TextUtils.isEmpty(sData.searchData.searchData.searchData.name)){
                            itemHolder.nameex3.setVisibility(View.VISIBLE);
                            itemHolder.nameex3.setText(getSpannableStringBuilder(mPluginContext,sData.searchData.searchData.searchData.name, key));
                        } else itemHolder.nameex3.setVisibility(View.GONE);
                    } else {
                        itemHolder.nameex2.setVisibility(View.GONE);
                        itemHolder.nameex3.setVisibility(View.GONE);
                    }
                } else {
                    itemHolder.nameex1.setVisibility(View.GONE);
                    itemHolder.nameex2.setVisibility(View.GONE);
                    itemHolder.nameex3.setVisibility(View.GONE);
                }
                break;
            // Friends show a user avatar from the cached relation's person image, or an empty URL
            // when no relation is cached; no extra lines are shown.
            case SEARCH_TYPE_FRIEND:
                entity = DBCacheImpl.getRelationData(sData.id);
                if(entity==null)itemHolder.head.setUserUrl("");
                else itemHolder.head.setUserUrl(entity.getPersonData().img);
                itemHolder.icon.setVisibility(View.GONE);
                if(TextUtils.isEmpty(sData.name))
                    itemHolder.name.setText("");
                else itemHolder.name.setText(getSpannableStringBuilder(that,sData.name, key));
                itemHolder.nameex1.setVisibility(View.GONE);
                itemHolder.nameex2.setVisibility(View.GONE);
                itemHolder.nameex3.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Captures the activity, plugin context, result and type at bind time; onUnDoubleClick routes
     * by type, mirroring the branches of setData.
     */
    static class ItemClick extends UnDoubleClickListener {
        Activity mActivity;
        Context mPluginConetxt;
        SearchData sData;
        int searchType;

        ItemClick(Activity that, Context mPluginContext, SearchData sData, int searchType){
            this.mActivity = that;
            mPluginConetxt = mPluginContext;
            this.sData=sData;
            this.searchType=searchType;
        }

        @Override
        public void onUnDoubleClick(View v) {
            switch (searchType){
                case SEARCH_TYPE_CLASS:
                    // The current search key is forwarded only when the class matched through a
                    // nested entry; a direct name match passes null.
                    ClassMemberActivity.go(mActivity, mPluginConetxt, (int) sData.id,false,0,sData.searchData==null?null: SearchUtil.getSearchKey());
                    break;
                case SEARCH_TYPE_CIRCLE:
                    // When ContactsSelectedUtils.forResult() is true, a circle opens
                    // ClassMemberActivity with the boolean flag set to true, like a class but
                    // flagged; otherwise it opens the family member screen.
                    if(ContactsSelectedUtils.forResult())
                        ClassMemberActivity.go(mActivity, mPluginConetxt, (int) sData.id, true, 0, sData.searchData == null ? null : SearchUtil.getSearchKey());
                    else ContactsFamilyMemberActivity.go(mActivity, mPluginConetxt, (int) sData.id);
                    break;
                case SEARCH_TYPE_SCHOOL:
                    // A school matched on its own name opens its detail screen; one matched
                    // through a nested entry opens SearchSchoolActivity instead.
                    if(sData.searchData==null){
                        SchoolContactsDetailActivity.go(mActivity, (int) sData.id, 1);
                    } else {
                        SearchSchoolActivity.go(mActivity, mPluginConetxt,(int) sData.id,true);
                    }
                    break;
                case SEARCH_TYPE_GROUP:
                    ActivityChatIntentDataForGroup chatData = new ActivityChatIntentDataForGroup();
                    // The chat screen is built from the cached group, so if the group is no longer
                    // cached the tap does nothing.
                    GroupData groupData = DBCacheImpl.getGroupUserData((int) sData.id);
                    if (groupData == null)
                        break;
                    chatData.classID = groupData.class_id;
                    chatData.groupType = 2;
                    chatData.identityType = groupData.user_identity;
                    chatData.className = groupData.getGroupName();
                    // DLIntent names the chat plugin's package and activity class, and the host
                    // interface starts it with the chat data under the "IntentData" extra.
                    DLIntent groupIntent = new DLIntent("garneRio.plugin_chat", "garneRio.plugin_chat.ui.ChatActivity");
                    groupIntent.putExtra("IntentData",chatData);
                    HostImpl.getHostInterface(mActivity).startPluginActivity(mActivity,groupIntent);
                    break;
                case SEARCH_TYPE_FRIEND://用户
                    // For a friend, navigation is left to the host app, which receives the
                    // result's id.
                    HostImpl.getHostInterface(mActivity).goUserCenterActivity(mActivity, sData.id);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Colours only the first, case-sensitive occurrence of key. For example, s "Class 3A" with key
     * "3" gives index 6, so span 6 to 7 covers just the "3". s and key must be non-null, since
     * indexOf and length are called on them; callers pass s only after checking it is not empty.
     */
    public static SpannableStringBuilder getSpannableStringBuilder(Context mContext, String s, String key) {
        SpannableStringBuilder builder = new SpannableStringBuilder(s);
        int index = s.indexOf(key);
        if(index!=-1)
            builder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.app_common_color)),index,index+key.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }
}
