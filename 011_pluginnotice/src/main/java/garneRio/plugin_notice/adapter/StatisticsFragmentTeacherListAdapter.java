/*
 * Fills each list row from an EduNoticeStatisticsSingleNameBean with a name, an optional child
 * name and a status button, and lets the user send a reminder for entries not yet viewed. getView
 * picks one of three button states from status and cou. The reminder click passes the row's ids to
 * remindRequest, which sends them as JSON through the host's startTcp. On a success or limit reply
 * it raises that row's cou on the activity's UI thread and redraws. The list is stored by
 * reference, not copied, so the caller and the adapter see each other's changes to it, including
 * cou updates.
 */
package garneRio.plugin_notice.adapter;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.support.impl.HostImpl;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import garneRio.plugin_notice.EduNoticeStatisticsActivity;
import garneRio.plugin_notice.R;
import garneRio.plugin_notice.beans.EduNoticeStatisticsSingleNameBean;

public class StatisticsFragmentTeacherListAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<EduNoticeStatisticsSingleNameBean> teacherInfoList;
    /**
     * When false, which the two-argument constructor leaves it, the child-name view is hidden in
     * every row.
     */
    private boolean ShowChildName;


    public StatisticsFragmentTeacherListAdapter(Context context, ArrayList<EduNoticeStatisticsSingleNameBean> teacherInfoList) {
        this.context = context;
        this.teacherInfoList = teacherInfoList;
    }

    public StatisticsFragmentTeacherListAdapter(Context context, ArrayList<EduNoticeStatisticsSingleNameBean> teacherInfoList, boolean ShowChildName) {
        this.context = context;
        this.teacherInfoList = teacherInfoList;
        this.ShowChildName = ShowChildName;
    }

    @Override
    public int getCount() {
        // A null list shows zero rows instead of failing.
        return teacherInfoList == null ? 0 : teacherInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Rows are recycled: a view is inflated and its three TextViews cached in a ViewHolder tag
        // only the first time, and reused views take the holder back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.statistics_fragment_teach_list_layout, parent, false);
            holder.Name = convertView.findViewById(R.id.StatisticsAct_Teach_List_Name);
            holder.Btn = convertView.findViewById(R.id.StatisticsAct_Teach_List_Btn);
            holder.childName = convertView.findViewById(R.id.StatisticsAct_Teach_List_ChildName);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.Name.setText(teacherInfoList.get(position).getReal_name());
        // Visibility is set in both branches because a recycled row may still carry the other
        // state.
        if (ShowChildName) {
            holder.childName.setVisibility(View.VISIBLE);
            holder.childName.setText(teacherInfoList.get(position).getChild_real_name());
        } else {
            holder.childName.setVisibility(View.GONE);
        }
        // Three button states: status 0 with cou at least 5 shows 未读 (unread) with no click
        // action; status 0 with cou below 5 shows 提醒查看 (remind to view) in orange and clickable;
        // any other status shows 已查看 (viewed) with no background. For example, cou 4 stays
        // clickable, one accepted reminder makes it 5, and the next redraw switches the row to the
        // unread state.
        if (teacherInfoList.get(position).getStatus() == 0) {
            if (teacherInfoList.get(position).getCou() >= 5) {
                holder.Btn.setText("未读");
                holder.Btn.setTextColor(context.getResources().getColor(R.color.black));
                // Context.getDrawable(int) exists only from API 21, so older devices take the
                // deprecated Resources path.
                if (Build.VERSION.SDK_INT >= 21) {
                    holder.Btn.setBackground(context.getDrawable(R.drawable.defaut_btn_bg));
                } else {
                    holder.Btn.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.defaut_btn_bg));
                }
                // Clears any listener left over when this view was used for a clickable reminder
                // row.
                holder.Btn.setOnClickListener(null);
            } else {
                holder.Btn.setText("提醒查看");
                holder.Btn.setTextColor(context.getResources().getColor(R.color.white));
                holder.Btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The bean is read again at click time, so the request uses whatever the
                        // list holds at that position when tapped.
                        EduNoticeStatisticsSingleNameBean positionInfo = teacherInfoList.get(position);
                        // class_ids is split on commas: a single id such as "12" is sent as is,
                        // while several such as "12,15" send "0".
                        String[] classId = positionInfo.getClass_ids().split(",");
                        String class_Id;
                        if (classId.length == 1) {
                            class_Id = classId[0];
                        } else {
                            class_Id = "0";
                        }
                        remindRequest(context, positionInfo.getUid_get(), positionInfo.getGet_type(), positionInfo.getUid_child(), class_Id, positionInfo.getSchool_id(), positionInfo.getMes_send_id(), positionInfo.getMessage_type_id(), position);
                    }
                });
                if (Build.VERSION.SDK_INT >= 21) {
                    holder.Btn.setBackground(context.getDrawable(R.drawable.orange_btn_bg));
                } else {
                    holder.Btn.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.orange_btn_bg));
                }
            }
        } else {
            holder.Btn.setText("已查看");
            holder.Btn.setTextColor(context.getResources().getColor(R.color.black));
            if (Build.VERSION.SDK_INT >= 21) {
                holder.Btn.setBackground(null);
            } else {
                holder.Btn.setBackgroundDrawable(null);
            }
            // Each branch resets the text, colour, background and listener because recycled views
            // keep whatever the previous row set.
            holder.Btn.setOnClickListener(null);
        }

        return convertView;
    }

    /**
     * Caches the row's views so recycled rows skip findViewById.
     */
    class ViewHolder {
        TextView Name;
        TextView Btn;
        TextView childName;
    }

    /**
     * uid：用户id
     * user_type：被通知学生查看的用户类型
     * uid_child：孩子id
     * class_id：班级
     * 提醒查看
     */
    public void remindRequest(Context context, long uid, int user_type, long uid_child, String class_id, int school_id, int mes_send_id, int message_type_id, int position) {
        // A JSONException while filling the body is only logged, and the object is sent with
        // whatever keys were added.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", uid);
            jsonObject.put("user_type", user_type);
            jsonObject.put("uid_child", uid_child);
            jsonObject.put("class_id", class_id);

            jsonObject.put("school_id", school_id);
            jsonObject.put("mes_send_id", mes_send_id);
            jsonObject.put("message_type_id", message_type_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The body goes out through the host's startTcp; onResult receives the reply later through
        // the listener.
        HostImpl.getHostInterface(context).startTcp(21, 10, jsonObject.toString(), new onTcpListener() {
            @Override
            public void onResult(Context context, TcpResult tcpResult) {
                Log.v("提醒查看通知结果:", tcpResult.getContent().toString());
                // The statistics screen was left before the reply came.
                if (EduNoticeStatisticsActivity.mStaticThat == null) {
                    return;
                }
                String jsonRes = tcpResult.getContent().toString();
                JSONObject resJsonObject;
                try {
                    // A reply that is not JSON ends in the catch below and shows no toast.
                    resJsonObject = new JSONObject(jsonRes);
                    if (!jsonRes.equals("您当前的网络不稳定，请检查网络或稍候再试!")) {
                        // res 1 (success) and res 2 (already viewed or reminder limit reached, per
                        // its toast) both raise the row's cou by one and redraw, while any other
                        // res only shows a failure toast. Toasts and notifyDataSetChanged go
                        // through runOnUiThread because Android views may only be touched on the
                        // UI thread.
                        if (resJsonObject.optInt("res") == 1) {
                            EduNoticeStatisticsActivity.mStaticThat.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(EduNoticeStatisticsActivity.mStaticThat, "提醒成功", Toast.LENGTH_SHORT).show();
                                    // The increment is written back into the bean in the list, so
                                    // it lasts across redraws; once cou reaches 5 the row turns to
                                    // the unread state.
                                    int positionCou = teacherInfoList.get(position).getCou();
                                    positionCou++;
                                    teacherInfoList.get(position).setCou(positionCou);
                                    notifyDataSetChanged();
                                }
                            });
                        } else if (resJsonObject.optInt("res") == 2) {
                            EduNoticeStatisticsActivity.mStaticThat.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(EduNoticeStatisticsActivity.mStaticThat, "已经查看或提醒次数达到上限", Toast.LENGTH_SHORT).show();
                                    int positionCou = teacherInfoList.get(position).getCou();
                                    positionCou++;
                                    teacherInfoList.get(position).setCou(positionCou);
                                    notifyDataSetChanged();
                                }
                            });
                        } else {
                            EduNoticeStatisticsActivity.mStaticThat.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(EduNoticeStatisticsActivity.mStaticThat, "提醒失败", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
