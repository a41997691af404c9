/*
 * One page of the meeting sign-in list. newInstance stores state and type in the arguments, and
 * onCreateView reads them and sets up a RecyclerView over the meetings list. onResume reloads the
 * page, sending the identity plus state on command 4/43 or 4/46 depending on type. Each reply
 * replaces the rows and toggles the empty view. For type 0, rows show the state text and sign
 * count and open the QR page on tap; for other types, rows show signed or unsigned.
 */
package garneRio.EduYunClient.plugin.plugin_gaoxinshixiao.meetingattendance.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import garneRio.EduYunClient.R;
import garneRio.EduYunClient.account.BaseData;
import garneRio.EduYunClient.net.TcpClient;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;
import garneRio.EduYunClient.plugin.plugin_gaoxinshixiao.applyforsth.bean.UserDateBean;
import garneRio.EduYunClient.plugin.plugin_gaoxinshixiao.meetingattendance.SignInQuickMarkActivity;
import garneRio.EduYunClient.ui.base.BaseFragment;

/**
 * 会议签到列表的一页：state 99 全部，0 待签到，1 签到中，2 已结束；
 * type 0 是我发起的会议（TCP 4/43，点开看签到二维码），1 是我要参加的会议（TCP 4/46）
 */
public class MeetingFragment extends BaseFragment {
    /**
     * Read from the arguments in onCreateView, which runs before onResume calls load().
     */
    private int state, type;
    /**
     * Raw JSON rows, cleared and refilled by load() and read by position in the adapter.
     */
    private final List<JSONObject> meetings = new ArrayList<>();
    private MeetingAdapter adapter;
    private TextView empty;

    public static MeetingFragment newInstance(int state, int type) {
        MeetingFragment fragment = new MeetingFragment();
        Bundle args = new Bundle();
        args.putInt("state", state);
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        state = getArguments().getInt("state");
        type = getArguments().getInt("type");
        View view = inflater.inflate(R.layout.fragment_meeting, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.meeting_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new MeetingAdapter();
        recyclerView.setAdapter(adapter);
        empty = view.findViewById(R.id.meeting_empty);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume refreshes counts and states after returning from the QR page.
        load();
    }

    private void load() {
        JSONObject object = new JSONObject();
        UserDateBean.updateAlldate(object, BaseData.getInstance(getContext()).getIdentity());
        try {
            object.put("state", state);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new TcpClient(getContext(), 4, type == 0 ? 43 : 46, object.toString(), new onTcpListener() {
            @Override
            public void onResult(Context context, TcpResult result) {
                // Drops a reply that arrives after the fragment is detached, when getString and
                // the views are no longer usable.
                if (!isAdded()) return;
                if (!result.isSuccessed()) {
                    showMessage(result.getContent());
                    return;
                }
                // Cleared only after the success check, so a failed request keeps the previous
                // rows.
                meetings.clear();
                try {
                    JSONArray list = new JSONObject(result.getContent()).optJSONArray("list");
                    for (int i = 0; list != null && i < list.length(); i++) {
                        // getJSONObject throws on an element that is not an object. The catch then
                        // keeps the rows added before that element.
                        meetings.add(list.getJSONObject(i));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                adapter.notifyDataSetChanged();
                // The empty view also shows when "list" is missing or the body did not parse.
                empty.setVisibility(meetings.isEmpty() ? View.VISIBLE : View.GONE);
            }
        }).start();
    }

    /**
     * Indexed by the meeting's "state" field: 0, 1 and 2 select these strings in order, so state 1
     * gives sign_in_ing.
     */
    private static final int[] STATES = {R.string.being_sign_in, R.string.sign_in_ing, R.string.sign_in_end};

    class MeetingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // An empty anonymous subclass, because RecyclerView.ViewHolder is abstract.
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_meeting_item, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Final so that the click listener captures this row's meeting.
            final JSONObject meeting = meetings.get(position);
            View v = holder.itemView;
            ((TextView) v.findViewById(R.id.meeting_title)).setText(meeting.optString("title"));
            ((TextView) v.findViewById(R.id.meeting_time)).setText(meeting.optString("start_time") + " - " + meeting.optString("end_time"));
            ((TextView) v.findViewById(R.id.meeting_address)).setText(meeting.optString("address"));
            TextView stateView = v.findViewById(R.id.meeting_state);
            if (type == 0) {
                // Example: state 2, sign_count 8 and total 10 give the sign_in_end text followed
                // by " 8/10".
                stateView.setText(getString(STATES[meeting.optInt("state")]) + " " + meeting.optInt("sign_count") + "/" + meeting.optInt("total"));
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Passes the meeting id as the int extra "IntentData", which is the key
                        // SignInQuickMarkActivity reads.
                        startActivity(new Intent(getContext(), SignInQuickMarkActivity.class).putExtra("IntentData", meeting.optInt("id")));
                    }
                });
            } else {
                // Only signed == 1 shows the signed text; any other value, or a missing key, shows
                // unsigned.
                stateView.setText(meeting.optInt("signed") == 1 ? R.string.str_signed : R.string.str_unsigned);
            }
        }

        @Override
        public int getItemCount() {
            return meetings.size();
        }
    }
}
