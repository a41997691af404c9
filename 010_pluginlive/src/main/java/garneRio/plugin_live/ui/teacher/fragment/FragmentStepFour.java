/*
 * Manages the teaching-experience step of teacher certification in the same pattern as the honor
 * step. The entries live in the static Common.authEntity.esp list, and an AuthFourAdapter is bound
 * directly to it. AddTeachingExpenenceActivity is started through the host for a result, either
 * blank to add an entry or with an existing entry to edit it. onActivityResult applies the
 * returned EducationSpResult, or a delete request, to the shared list and refreshes the adapter.
 * setActivity must be called before any launch, because the host interface is looked up from that
 * activity.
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
import android.widget.LinearLayout;

import com.talvadex.dynamicload.internal.DLIntent;
import com.support.db.dbdata.live.certification.EducationSpResult;
import com.support.db.dbdata.live.teacher.TeacherDetailEntity;
import com.support.impl.HostImpl;
import com.support.util.Common;
import com.support.view.NoScrollListView;

import java.util.ArrayList;

import garneRio.plugin_live.R;
import garneRio.plugin_live.adapter.AuthFourAdapter;
import garneRio.plugin_live.ui.teacher.AddTeachingExpenenceActivity;
import garneRio.plugin_live.utils.ListUtil;

public class FragmentStepFour extends Fragment implements View.OnClickListener {
    private TeacherDetailEntity teacher;
    private LinearLayout mAdd_expenence_ll;//添加教学经验
    /**
     * Request codes that tell an add result apart from an edit result.
     */
    private static final int ADD_EDU_EX = 241;//添加教学经验
    private static final int EDIT_EDU_EX = 242;//编辑教学经验
    private String mPackage_name;
    private Activity activity;
    private AuthFourAdapter mAdapter;
    private NoScrollListView mLv;
    /**
     * Position of the entry opened for editing, read when its result returns.
     */
    private int mPosition;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment4, container, false);
        teacher = (TeacherDetailEntity) getArguments().getSerializable("auth");
        initTitle(view);
        initData();
        return view;
    }

    public void initTitle(View view) {
        mAdd_expenence_ll = (LinearLayout) view.findViewById(R.id.add_expenence);
        mAdd_expenence_ll.setOnClickListener(this);
        mLv = (NoScrollListView) view.findViewById(R.id.lv);
    }

    private void initData() {
        mPackage_name = getArguments().getString("package_name");
        // Guarantees a non-null list, so the adapter and the later add calls share one instance.
        if (Common.authEntity.esp==null){
            Common.authEntity.esp = new ArrayList<>();
        }
        mAdapter = new AuthFourAdapter(getContext(),Common.authEntity.esp);
        if (!ListUtil.isEmpty(Common.authEntity.esp)) {
            // The list is shown only when entries already exist.
            mLv.setVisibility(View.VISIBLE);
        }
        mLv.setAdapter(mAdapter);
        mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DLIntent intent = new DLIntent(mPackage_name, AddTeachingExpenenceActivity.class);
                // The entry travels under "EducationSpResult", the same key the edited result is
                // read from.
                intent.putExtra("EducationSpResult", Common.authEntity.esp.get(position));
                mPosition = position;
                HostImpl.getHostInterface(activity).startPluginActivityForResult(activity,intent,EDIT_EDU_EX);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_expenence://添加教学经验
                DLIntent intent = new DLIntent(mPackage_name, AddTeachingExpenenceActivity.class);
                // Started without an extra, so the editor opens with no existing entry.
                HostImpl.getHostInterface(activity).startPluginActivityForResult(activity,intent,ADD_EDU_EX);
                break;
        }
    }

    public void setActivity(Activity that) {
        this.activity = that;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case ADD_EDU_EX://添加教学经验
                    // Appended at the end; the list is shown because it now holds at least one
                    // entry.
                    EducationSpResult spResult = (EducationSpResult) data.getSerializableExtra("EducationSpResult");
                    Common.authEntity.esp.add(spResult);
                    mLv.setVisibility(View.VISIBLE);
                    mAdapter.notifyDataSetChanged();
                    break;
                case EDIT_EDU_EX://编辑教学经验
                    // 0 removes and 1 replaces the entry at mPosition. -1, or any other value,
                    // leaves the list as it is before the refresh.
                    int type = data.getIntExtra("type",-1);
                    if (type == 0){//删除
                        Common.authEntity.esp.remove(mPosition);
                    }else if (type == 1){//修改
                        EducationSpResult editedSpResult = (EducationSpResult) data.getSerializableExtra("EducationSpResult");
                        Common.authEntity.esp.remove(mPosition);
                        // Inserting at the same index keeps the order. For example, [X,Y] with
                        // mPosition 0 and an edited X' becomes [X',Y].
                        Common.authEntity.esp.add(mPosition,editedSpResult);
                    }
                    // Hides the list after its last entry is removed.
                    if (ListUtil.isEmpty(Common.authEntity.esp)) {
                        mLv.setVisibility(View.GONE);
                    }
                    mAdapter.notifyDataSetChanged();
                    break;
            }
        }
    }
}
