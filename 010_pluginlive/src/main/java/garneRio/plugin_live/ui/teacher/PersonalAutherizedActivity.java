/*
 * Shows a confirmation screen for personal certification. onCreate reads the TeacherDetailEntity
 * passed under the "IntentData" extra, and initView fills the time label from it. The confirm
 * button is handled through the double-click-guarded listener and passes `that` and
 * LineCoachActivity.class to ActivityListUtil.BackActivity.
 */
package garneRio.plugin_live.ui.teacher;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.support.db.dbdata.live.teacher.TeacherDetailEntity;
import com.support.layout.BasePluginTitleActivity;
import com.support.layout.UnDoubleClickListenerEx;
import com.support.util.ActivityListUtil;
import com.support.util.DateUtil;
import com.support.util.StringFormatUtil;

import garneRio.plugin_live.R;
import garneRio.plugin_live.ui.LineCoachActivity;

public class PersonalAutherizedActivity extends BasePluginTitleActivity {
    private TeacherDetailEntity entity;
    private Button mBtn_sure;//确定
    private TextView mTv_time;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_autherized_info);
        // May be null when no extra was sent; initView checks for that before reading createtime.
        entity = (TeacherDetailEntity) getIntent().getSerializableExtra("IntentData");
        initView();
    }

    private void initView(){
        mBtn_sure = (Button) findViewById(R.id.btn_sure);
        mTv_time = (TextView) findViewById(R.id.tv_time);
        // Only a non-empty createtime containing a "T" separator is parsed and reformatted. A null
        // entity, an empty value or a value without "T" shows the current time instead.
        if (entity == null ||StringFormatUtil.isStringEmpty(entity.createtime) || !entity.createtime.contains("T")){
            mTv_time.setText(DateUtil.getTimeDate(System.currentTimeMillis()));
        }else{
            mTv_time.setText(StringFormatUtil.getyyyy_mmString(StringFormatUtil.getDate(entity.createtime)));
        }

        // Clicks go through the inherited mUnDoubleClickListener field; the handling is defined in
        // getUnDoubleClickListener below.
        mBtn_sure.setOnClickListener(mUnDoubleClickListener);
    }
    @Override
    public UnDoubleClickListenerEx getUnDoubleClickListener() {
        return new UnDoubleClickListenerEx() {
            @Override
            public void onUnDoubleClick(View v) {
                // Only btn_sure is handled; taps on any other view id do nothing.
                switch (v.getId()) {
                    //确定按钮
                    case R.id.btn_sure:
                        ActivityListUtil.BackActivity(that,LineCoachActivity.class);
                        break;
                }
            }
        };
    }


    @Override
    public void initTitle() {
        setTitleMiddle("个人认证");
    }
}
