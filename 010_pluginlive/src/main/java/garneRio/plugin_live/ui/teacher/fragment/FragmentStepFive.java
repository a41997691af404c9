/*
 * Manages the honors step of teacher certification, keeping the entries in the static
 * Common.authEntity.rs list. initData binds an HonorAdapter directly to that list. Tapping "add"
 * or an entry starts AddHonorActivity through the host for a result, and onActivityResult appends,
 * replaces or removes entries in that same list before notifying the adapter. The protocol link
 * opens the agreement URL in the webview plugin, and checkbox changes go to the OnCheckedListener
 * set by the owning screen. setActivity must be called before any click, because every host launch
 * uses that activity.
 */
package garneRio.plugin_live.ui.teacher.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talvadex.dynamicload.internal.DLIntent;
import com.support.db.dbdata.live.certification.RewardResult;
import com.support.db.dbdata.live.teacher.TeacherDetailEntity;
import com.support.impl.HostImpl;
import com.support.util.ActivityContactSchoolIntentData;
import com.support.util.Common;
import com.support.util.StringFormatUtil;

import java.util.ArrayList;

import garneRio.plugin_live.R;
import garneRio.plugin_live.adapter.HonorAdapter;
import garneRio.plugin_live.interfaces.OnCheckedListener;
import garneRio.plugin_live.ui.teacher.AddHonorActivity;
import garneRio.plugin_live.utils.ListUtil;

public class FragmentStepFive extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private TeacherDetailEntity teacher;
    private Activity activity;
    /**
     * Request codes that tell an add result apart from an edit result in onActivityResult.
     */
    private static final int ADD_HONOR = 43955;//添加荣誉
    private static final int EDIT_HONOR = 43956;//编辑荣誉
    private LinearLayout mAdd_honor;//添加荣誉
    private HonorAdapter mAdapter;
    private ListView mLv;
    /**
     * Index of the entry last opened for editing; onActivityResult replaces or removes the entry
     * at this index.
     */
    private int mPosition;
    private String mPackage_name;
    /**
     * Receives the protocol checkbox state; it may stay null.
     */
    private OnCheckedListener listener;
    private CheckBox check_box_protocol;
    private TextView tv_protocol;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment5, container, false);
        teacher = (TeacherDetailEntity) getArguments().getSerializable("auth");
        initTitle(view);
        initData();
        return view;
    }

    public void initTitle(View view) {
        mAdd_honor = (LinearLayout) view.findViewById(R.id.add_honor);
        check_box_protocol = (CheckBox) view.findViewById(R.id.check_box_protocol);
        tv_protocol = (TextView) view.findViewById(R.id.tv_protocol);
        mAdd_honor.setOnClickListener(this);
        tv_protocol.setOnClickListener(this);
        check_box_protocol.setOnCheckedChangeListener(this);
        mLv = (ListView) view.findViewById(R.id.lv);
    }

    private void initData() {
        mPackage_name = getArguments().getString("package_name");
        // Creating the list when it is missing means the adapter and the later add calls work on
        // one non-null list instance.
        if (Common.authEntity.rs==null){
            Common.authEntity.rs = new ArrayList<>();
        }
        // The adapter wraps the shared list itself, so changes made in onActivityResult appear
        // after notifyDataSetChanged.
        mAdapter = new HonorAdapter(getContext(),Common.authEntity.rs);
        // The list is made visible only when entries already exist; otherwise it keeps its layout
        // visibility.
        if (!ListUtil.isEmpty(Common.authEntity.rs)) {
            mLv.setVisibility(View.VISIBLE);
        }
        mLv.setAdapter(mAdapter);
        mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DLIntent intent = new DLIntent(mPackage_name, AddHonorActivity.class);
                // The tapped entry is sent under "honor", and its position is kept so that the
                // edit result can be applied in place.
                intent.putExtra("honor", Common.authEntity.rs.get(position));
                mPosition = position;
                HostImpl.getHostInterface(activity).startPluginActivityForResult(activity,intent,EDIT_HONOR);
            }
        });
    }

    public void setActivity(Activity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_honor://添加荣誉
                DLIntent intent = new DLIntent(mPackage_name, AddHonorActivity.class);
                // No extra is sent, so the activity opens without an existing honor.
                HostImpl.getHostInterface(activity).startPluginActivityForResult(activity,intent,ADD_HONOR);
                break;
            case R.id.tv_protocol://入驻协议
                ActivityContactSchoolIntentData data = new ActivityContactSchoolIntentData();
                // With no agreement URL the tap does nothing.
                if (!StringFormatUtil.isStringEmpty(Common.authEntity.agreement)) {
                    data.url = Common.authEntity.agreement;
                    data.title = activity.getResources().getString(R.string.teacher_protocol);
                    // Targets the webview plugin by package and class name strings; the URL and
                    // title travel in the "IntentData" extra.
                    DLIntent intent1 = new DLIntent("garneRio.plugin_webview", "garneRio.plugin_webview.ContactSchoolActivity");
                    intent1.putExtra("IntentData", data);
                    HostImpl.getHostInterface(activity).startPluginActivity(activity, intent1);
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK leaves the list unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case ADD_HONOR://添加荣誉
                    if (data != null) {
                        RewardResult rewardResult = (RewardResult) data.getSerializableExtra("RewardResult");
                        // The returned RewardResult is appended, and the list is shown because it
                        // now holds at least one entry.
                        Common.authEntity.rs.add(rewardResult);
                        mLv.setVisibility(View.VISIBLE);
                        mAdapter.notifyDataSetChanged();
                    }
                    break;
                case EDIT_HONOR://编辑荣誉
                    if (data != null) {
                        // type 0 deletes and type 1 replaces the entry at mPosition. The default
                        // -1, or any other value, changes nothing, but the adapter is still
                        // refreshed.
                        int type = data.getIntExtra("type",-1);
                        if (type == 0){//删除
                            Common.authEntity.rs.remove(mPosition);
                        }else if (type == 1){//修改
                            RewardResult rewardResult = (RewardResult) data.getSerializableExtra("RewardResult");
                            // Removing and then inserting at mPosition keeps the order. For
                            // example, with [A,B,C] and mPosition 1, an edited B' gives [A,B',C].
                            Common.authEntity.rs.remove(mPosition);
                            Common.authEntity.rs.add(mPosition,rewardResult);
                        }


                        // Hides the list once the last entry has been deleted.
                        if (ListUtil.isEmpty(Common.authEntity.rs)) {
                            mLv.setVisibility(View.GONE);
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    }

    public void setProtocolListener(OnCheckedListener listener){
        this.listener = listener;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()){
            case R.id.check_box_protocol:
                // Without a listener the checkbox change has no further effect.
                if (listener!=null){
                    listener.onChecked(isChecked);
                }
                break;
        }
    }
}
