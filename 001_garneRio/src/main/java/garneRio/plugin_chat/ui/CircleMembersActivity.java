/*
 * Shows the members of one circle, read from the local DB cache by the circle id that arrives as
 * the "IntentData" extra, and keeps the list current through a cache change listener added in
 * onCreate and removed in onDestroy. Each row shows a creator badge, a name and an avatar. A tap
 * opens the member's user center through the host interface. A long press by the circle's creator
 * on another member opens a kick popup, then a confirmation dialog, then a TCP request (main 20,
 * sub 41); a reply of "1" deletes the member from the cache, and the list reloads when the cache
 * reports a member change for this circle.
 */
package garneRio.plugin_chat.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talvadex.dynamicload.internal.DLIntent;
import com.talvadex.dynamicload.internal.DLPluginManager;
import com.support.bean.BaseData;
import com.support.db.dbdata.DBCache;
import com.support.db.dbdata.DBCacheChange;
import com.support.db.dbdata.DBCacheImpl;
import com.support.db.dbdata.group.circle.CircleData;
import com.support.db.dbdata.person.MemberData;
import com.support.dialog.CommonDialog;
import com.support.impl.HostImpl;
import com.support.layout.BasePluginTitleActivity;
import com.support.layout.UnDoubleClickListener;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;
import com.support.util.FileCacheForImage;
import com.support.util.StringFormatUtil;
import com.support.view.CircleImageView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import garneRio.plugin_chat.R;

public class CircleMembersActivity extends BasePluginTitleActivity {
    private ListView mlistview;
    private FamilyMembersAdapter adapter;
    /**
     * Backing list for the adapter; the cache listener replaces it with a fresh read rather than
     * changing it in place, then notifies the adapter.
     */
    private List<MemberData> mList;
    /**
     * Holds 0 when the extra is absent, and onCreate treats 0 as no circle.
     */
    private int circlesID;
    private AlertDialog alertDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_members);
        circlesID = getIntent().getIntExtra("IntentData", 0);
        if (circlesID == 0) {
            showMessage("circle id 0");
            finish();
        } else {
            // Loaded before initView so the first layout pass already has rows; getCount still
            // copes with a null list.
            mList = DBCacheImpl.getGroupMemberExs(circlesID);
            initView();
            DBCacheChange.addDBCacheChangeListener(listener);
        }

    }

    @Override
    public void onDestroy() {
        DBCacheChange.removeDBCacheChangeListener(listener);
        super.onDestroy();
    }

    /**
     * Builds a plugin intent for the package of pluginContext and starts it through the plugin
     * manager from the host context; the circle id travels as "IntentData", which onCreate reads.
     */
    public static void go(Context that, Context pluginContext, int circleid) {
        DLIntent intent = new DLIntent(pluginContext.getPackageName(), CircleMembersActivity.class);
        intent.putExtra("IntentData", circleid);
        DLPluginManager.getInstance(that).startPluginActivity(that, intent);
    }

    /**
     * content is the server reply parsed as an int: 0 shows a failure message, 1 shows success and
     * removes uid from this circle in the cache, and any other number does nothing. Non-numeric
     * content makes Integer.parseInt throw NumberFormatException.
     */
    protected void showResult(String content, final long uid) {
        int i = Integer.parseInt(content);
        switch (i) {
            case 0:
                showMessage("失败！");
                break;
            case 1:
                showMessage("成功！");
                DBCacheImpl.DeleteGroupMemeber(this, circlesID, uid);
                break;
        }
    }

    private void initView() {
        mlistview = (ListView) findViewById(R.id.family_members_listview);
        adapter = new FamilyMembersAdapter();
        mlistview.setAdapter(adapter);
    }

    //家庭成员列表的adapter
    class FamilyMembersAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        class ViewHolder {
            TextView createrTv; //创建者标识
            CircleImageView img;
            TextView nameTv;
            View item_line_all;
            View item_line;
        }

        public FamilyMembersAdapter() {
            this.mInflater = LayoutInflater.from(CircleMembersActivity.this);
        }

        @Override
        public int getCount() {
            // Null-safe so the adapter can report zero rows before a list exists.
            return mList == null ? 0 : mList.size();
        }

        @Override
        public MemberData getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is the row position, not the member uid.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row view is inflated only when no recycled one is offered; otherwise its
            // holder is taken from the view's tag.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_family_members, parent, false);
                holder = new ViewHolder();
                holder.nameTv = (TextView) convertView.findViewById(R.id.family_members_name);
                holder.img = (CircleImageView) convertView.findViewById(R.id.family_members_img);
                holder.createrTv = (TextView) convertView.findViewById(R.id.family_member_creater);
                holder.item_line = convertView.findViewById(R.id.item_line);
                holder.item_line_all = convertView.findViewById(R.id.item_line_all);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The last row shows the full-width divider, every other row the inset one. This
            // choice is made each time a row view is bound to a position.
            if (position == getCount() - 1) {
                holder.item_line.setVisibility(View.GONE);
                holder.item_line_all.setVisibility(View.VISIBLE);
            } else {
                holder.item_line.setVisibility(View.VISIBLE);
                holder.item_line_all.setVisibility(View.GONE);
            }
            // Every visible state below is set on both branches, because a recycled view keeps
            // whatever the previous position left on it.
            final MemberData entity = getItem(position);
            // user_identity 0 marks the creator, who gets the yellow badge.
            if (entity.user_identity == 0) {
                holder.createrTv.setVisibility(View.VISIBLE);
                holder.createrTv.setText("创建人");
                holder.createrTv.setBackgroundResource(R.drawable.shape_class_member_manager_yellow);
            } else {
                holder.createrTv.setVisibility(View.GONE);
            }
            // The shown name falls back from real_name to nick_name to the uid as text; for
            // example, with both names empty and uid 1024 the row reads "1024".
            String name = entity.getPersonData().real_name;
            if (!StringFormatUtil.isStringEmpty(name)) {
                name = entity.getPersonData().real_name;
            }
            if (StringFormatUtil.isStringEmpty(name)) {
                name = entity.getPersonData().nick_name;
            }
            if (StringFormatUtil.isStringEmpty(name)) {
                name = entity.uid + "";
            }
            holder.nameTv.setText(name);
            FileCacheForImage.DisplayImage(entity.getPersonData().img_thumbnail, holder.img, FileCacheForImage.Options.getDefaultHeadOptions(that));
            // New listeners are attached on each bind so they capture this position's entity, not
            // the one a recycled view last showed.
            convertView.setOnClickListener(new UnDoubleClickListener() {
                @Override
                public void onUnDoubleClick(View v) {
                    mHostInterface.goUserCenterActivity(that, entity.uid);
                }
            });
            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The popup opens only when the pressed member is not the current user and the
                    // current user is the creator recorded in DBCache.circleUserArray for this
                    // circle. The press is consumed (true) whether or not the popup opens.
                    if (entity.uid != BaseData.getInstance(CircleMembersActivity.this).uid)//过滤本人
                        if (DBCache.circleUserArray.get(circlesID).getBaseClass().creator == BaseData.getInstance(CircleMembersActivity.this).uid) {//判断是否为圈子创建人
                            popKickMember(entity);
                        }
                    return true;
                }
            });
            return convertView;
        }
    }

    /**
     * The popup's content view is set after show(), so the custom layout replaces the content the
     * AlertDialog puts in place when it is first shown. The dialog is kept in a field so both
     * buttons can dismiss it.
     */
    private void popKickMember(final MemberData mEx) {
        alertDialog = new AlertDialog.Builder(that).create();
        alertDialog.show();
        alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.pop_bg);
        View layout = View.inflate(this, R.layout.dialog_class_delete, null);
        TextView delete = (TextView) layout.findViewById(R.id.dialog_class_delete_delete_button);
        delete.setText("踢出圈子");
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirmation dialog opens before this popup is dismissed; only the confirm
                // step goes on to send the request.
                createDeleteConfirmDialog(mEx);
                alertDialog.dismiss();
            }
        });
        TextView cancel = (TextView) layout.findViewById(R.id.dialog_class_delete_cancel_button);
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.setContentView(layout);
    }

    /**
     * Confirming calls requestDeleteMember with the member's uid.
     */
    private void createDeleteConfirmDialog(final MemberData mEx) {
        // The confirmation names the member by nick_name (or the uid when it is missing), even
        // where the row itself displays real_name.
        CommonDialog.Build(that).setTitle("提示")
                .setMessage("确定将" + (StringFormatUtil.isStringEmpty(mEx.getPersonData().nick_name) ? mEx.uid + "" : mEx.getPersonData().nick_name) + " 踢出圈子吗？")
                .setConfirm(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestDeleteMember(mEx.uid);
                    }
                }).showconfirm();
    }

    /**
     * Sends the current user as uid_from, the member as uid_to and the circle id as class_id. The
     * result is handled on the UI thread because showResult shows messages and updates the cache;
     * a null or unsuccessful result produces no message.
     */
    private void requestDeleteMember(final long targetUid) {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("uid_from", BaseData.getInstance(that).uid);
            json.put("uid_to", targetUid);
            json.put("class_id", circlesID);
            HostImpl.getHostInterface(that).startTcp(20, 41, json.toString(), new onTcpListener() {
                @Override
                public void onResult(Context context, final TcpResult tcpResult) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (tcpResult != null && tcpResult.isSuccessed()) {
                                showResult(tcpResult.getContent(), targetUid);
                            }
                        }
                    });
                }
            });
        } catch (JSONException e) {
            // If building the JSON fails, no request is sent.
            e.printStackTrace();
        }


    }

    DBCacheChange.onDBCacheChangeListener listener = new DBCacheChange.onDBCacheChangeListener() {

        @Override
        public void change(int type, int modifier, long uid) {
            // type 6: group member change; modifier 0 means all groups
            if (type == 6 && (modifier == 0 || modifier == circlesID)) {
                // Re-reads the whole member list from the cache and redraws; the uid argument is
                // not used for this.
                mList = DBCacheImpl.getGroupMemberExs(circlesID);
                adapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public void initTitle() {
        setTitleMiddle("家庭成员");
        setDefaultBack();
    }

    @Override
    public void onClickLeft() {
        // Back runs the base handling, then closes this screen.
        super.onClickLeft();
        finish();
    }
}
