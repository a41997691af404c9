/*
 * Confirmation screen opened after a photo report is accepted; it shows a fixed layout and title,
 * and its back button just closes it.
 */
package garneRio.plugin_album;

import android.os.Bundle;

import com.support.layout.BasePluginTitleActivity;

public class ReportSucceedActivity extends BasePluginTitleActivity {
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report_succeed);
	}
	@Override
	public void initTitle() {
		setTitleMiddle("举报成功");
		setDefaultBack();
		
	}
	@Override
	public void onClickLeft() {
		finish();
		super.onClickLeft();
	}

}
