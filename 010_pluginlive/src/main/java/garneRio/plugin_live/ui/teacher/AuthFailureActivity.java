/*
 * Shows the audit-failure notice for a teacher passed as a TeacherDetailEntity under IntentData,
 * with the audit time formatted into the auth_fail text. Without that extra, the screen shows a
 * message and closes at once. Its one button opens PersonalAuthInfoActivity with the same entity.
 */
package garneRio.plugin_live.ui.teacher;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talvadex.dynamicload.internal.DLIntent;
import com.support.db.dbdata.live.teacher.TeacherDetailEntity;
import com.support.layout.BasePluginTitleActivity;
import com.support.layout.UnDoubleClickListenerEx;
import com.support.util.StringFormatUtil;

import java.util.Date;

import garneRio.plugin_live.R;

public class AuthFailureActivity extends BasePluginTitleActivity {

    private TextView tv_time;
    private TeacherDetailEntity entity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth_failure);
        tv_time = (TextView) findViewById(R.id.tv_time);
        findViewById(R.id.btn_check_course).setOnClickListener(mUnDoubleClickListener);
        entity = (TeacherDetailEntity) getIntent().getSerializableExtra("IntentData");
        if (entity == null) {
            showMessage("data null");
            finish();
            // The return keeps initData from reading a null entity after finish has been called.
            return;
        }
        initData();
    }

    private void initData() {
        // id_audit_time is parsed to a Date and reduced to a year-month string before being placed
        // into the auth_fail resource.
        Date date = StringFormatUtil.getDate(entity.id_audit_time);
        String time = StringFormatUtil.getyyyy_mmString(date);
        tv_time.setText(getString(R.string.auth_fail,time));
    }

    @Override
    public void initTitle() {
        setTitleMiddle(getResources().getString(R.string.auth_failure));
        setDefaultBack();
    }

    @Override
    public UnDoubleClickListenerEx getUnDoubleClickListener() {
        return new UnDoubleClickListenerEx() {
            @Override
            public void onUnDoubleClick(View view) {
                switch (view.getId()){
                    case R.id.btn_check_course://查看认证信息
                        DLIntent dlIntent = new DLIntent(getPackageName(),PersonalAuthInfoActivity.class);
                        if (entity != null) {
                            dlIntent.putExtra("IntentData",entity);
                        }
                        startPluginActivity(dlIntent);
                        break;
                }
            }
        };
    }
}
