/*
 * Shows the payment result screen and decides where the user goes next. The integer "type" extra,
 * read once in onCreate, picks the earlier activity that both the title's back control and the
 * system back key return to. The single result button instead opens MyCouseMainActivity as a
 * plugin activity.
 */
package garneRio.plugin_live.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvadex.dynamicload.internal.DLIntent;
import com.support.layout.BasePluginTitleActivity;
import com.support.layout.UnDoubleClickListenerEx;
import com.support.util.ActivityListUtil;

import garneRio.plugin_live.R;
import garneRio.plugin_live.ui.course.mycourse.MyCouseMainActivity;
import garneRio.plugin_live.ui.course.mycourse.MyOrderActivity;
import garneRio.plugin_live.ui.teacher.TeacherDetailAcitivty;

public class PayResultActivity extends BasePluginTitleActivity {

	private ImageView mIv_result;
	private TextView mTv_result;
	private int type;
	private Button mBtn_result;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_result_pay);
		// Defaults to -1 when the extra is missing, which makes back() fall through to a plain
		// finish().
		type = getIntent().getIntExtra("type",-1);
		initView();
	}

	private void initView() {
		mIv_result = (ImageView) findViewById(R.id.iv_result);
		mTv_result = (TextView) findViewById(R.id.tv_result);
		mBtn_result = (Button) findViewById(R.id.btn_result);
		mBtn_result.setOnClickListener(mUnDoubleClickListener);
	}


	@Override
	public void initTitle() {
		setTitleMiddle(getString(R.string.pay_result));
		setDefaultBack();
	}

	@Override
	public void onClickLeft() {
		back();
	}

	// Return to the page that started the payment, depending on the "type" extra
	private void back(){
		// Types 1, 2 and 3 map to course detail, teacher detail and order list; any other value
		// only closes this screen.
		if (type == 1){
			ActivityListUtil.BackActivity(PayResultActivity.this, CourseDetailActivity.class);
		}else if (type == 2){
			ActivityListUtil.BackActivity(PayResultActivity.this, TeacherDetailAcitivty.class);
		}else if (type == 3){
			ActivityListUtil.BackActivity(PayResultActivity.this, MyOrderActivity.class);
		}else {
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		back();
	}

	@Override
	public UnDoubleClickListenerEx getUnDoubleClickListener() {
		return new UnDoubleClickListenerEx() {
			@Override
			public void onUnDoubleClick(View v) {
				// Only btn_result is handled; taps on any other view id fall through the switch
				// and do nothing.
				switch (v.getId()){
					case R.id.btn_result:
						DLIntent intent = new DLIntent(getPackageName(), MyCouseMainActivity.class);
						startPluginActivity(intent);
						break;
				}
			}
		};
	}

}
