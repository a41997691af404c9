/*
 * Second step of course publishing: takes the PublishCouseEntity from the "IntentData" extra,
 * collects a price and an optional discounted price, and forwards the entity to
 * EdirSyllabusActivity. The discount switch controls whether the discount input is visible,
 * through onCheckedChanged. It also decides whether onClickRight reads and checks the discount.
 */
package garneRio.plugin_live.ui.course.publish;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.netease.neliveplayer.util.string.StringUtil;
import com.talvadex.dynamicload.internal.DLIntent;
import com.support.layout.BasePluginTitleActivity;
import com.support.util.MTextUtil;

import garneRio.plugin_live.R;
import garneRio.plugin_live.entity.PublishCouseEntity;
import garneRio.plugin_live.view.SwitchButton;

public class EditCoursepriceActivity extends BasePluginTitleActivity implements CompoundButton.OnCheckedChangeListener {

        SwitchButton mFavorableswitch;
        LinearLayout layout_favorable;
        private PublishCouseEntity publishEntity;
        private EditText mEt_favorable_price, mEt_price;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_edit_courseprice);
            mFavorableswitch = (SwitchButton) findViewById(R.id.favorable_switch);
            layout_favorable = (LinearLayout) findViewById(R.id.layout_favorable);
            mEt_favorable_price = (EditText) findViewById(R.id.et_favorable_price);
            mEt_price = (EditText) findViewById(R.id.et_price);
            // Both price fields are passed to MTextUtil.setDecimalCount with a count of 2.
            MTextUtil.setDecimalCount(mEt_price,2);

            MTextUtil.setDecimalCount(mEt_favorable_price,2);
            mFavorableswitch.setOnCheckedChangeListener(this);
            publishEntity = (PublishCouseEntity) getIntent().getSerializableExtra("IntentData");

        }

        @Override
        public void initTitle() {
            setTitleMiddle(getResources().getString(R.string.course_3));
            setDefaultBack();
            setTitleRight("下一步");
        }

        @Override
        public void onClickRight() {
            super.onClickRight();

            //输入的价格为空
            if (StringUtil.isEmpty(mEt_price.getText().toString().trim())) {
                showMessage("请输入价格!");
                return;
            }
            //开启优惠时输入的金额为空
            else if (mFavorableswitch.isChecked() && StringUtil.isEmpty(mEt_favorable_price.getText().toString().trim())) {
                showMessage("请输入优惠价格!");
                return;
            } else {

                //价格
                publishEntity.price = Double.valueOf(mEt_price.getText().toString().trim());
                //开启了优惠
                if (mFavorableswitch.isChecked()) {
                    //优惠价开关1开启，0关闭
                    publishEntity.disstatus = 1;
                    //优惠价价格
                    publishEntity.disprice = Double.valueOf(mEt_favorable_price.getText().toString().trim());
                    //优惠价需低于原价
                    if (publishEntity.disprice >= publishEntity.price) {
                        showMessage("优惠金额不大于原价");
                        return;
                    }
                } else {
                    // With the switch off only disstatus is set to 0; disprice keeps whatever
                    // value the entity arrived with.
                    publishEntity.disstatus = 0;
                }
                // The same entity continues to the syllabus step under the "IntentData" key.
                DLIntent intent = new DLIntent(getPackageName(), EdirSyllabusActivity.class);
                intent.putExtra("IntentData", publishEntity);
                mHostInterface.startPluginActivity( that,intent);
            }
        }

        /**
         * 监听优惠开关
         *
         * @param compoundButton 被切换的开关
         * @param isChecked 是否开启
         */
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            // Only the discount switch is registered with this listener, so any other id falls
            // through to default.
            switch (compoundButton.getId()) {
                //课程优惠价
                case R.id.favorable_switch:
                    if (isChecked == true) {
                        layout_favorable.setVisibility(View.VISIBLE);

                    } else {
                        // GONE rather than INVISIBLE, so the discount row takes no space while the
                        // switch is off.
                        layout_favorable.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
        }


}
