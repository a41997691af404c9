/*
 * Shows a newly created class's number and a QR code, and offers three actions: skip, go to the
 * send-notice screen, or share the class. Everything depends on the "IntentData" extra, whose
 * classID and className fill the views and the share card. shareUrl is built once in onCreate and
 * used for both the QR image and the share link. When this screen is destroyed, it also asks
 * ActivityListUtil to finish ClassCreateActivity.
 */
package garneRio.plugin_class.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvadex.dynamicload.internal.DLIntent;
import com.talvadex.dynamicload.internal.DLPluginManager;
import com.support.db.dbdata.classdata.IntentData.ActivityClassCreateCompleteIntentData;
import com.support.db.dbdata.classdata.IntentData.ActivityClassCreateSendNoticeIntentData;
import com.support.layout.BasePluginTitleActivity;
import com.support.layout.UnDoubleClickListenerEx;
import com.support.util.ActivityListUtil;
import com.support.util.CommonUtilsManager;
import com.support.util.FileCacheUtil;
import com.support.util.QR_StrUtil;
import com.support.util.ShareUtil;

import garneRio.plugin_class.R;

/**
 * 班级创建成功界面
 */
public class ClassCreateCompleteActivity extends BasePluginTitleActivity {

	private ActivityClassCreateCompleteIntentData intentData;

	ImageView qrImage;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_create_complete);

		// Must run before init, because init reads intentData.classID.
		getIntentData();

		init();

		// Runs after init because qrImage is only looked up there; the same string later becomes
		// the share link.
		shareUrl = QR_StrUtil.getClassQrStr(this, intentData.classID);
		int qrWidth = getResources().getDimensionPixelSize(R.dimen.common_dp_200);
		// The helper is given the string and a cache file path derived from it; if it returns
		// null, the image view keeps its layout default.
		Bitmap qrbitmap=CommonUtilsManager.getQRCodeBitmap(shareUrl, FileCacheUtil.getDownloadFilePath(that, shareUrl));
		if(qrbitmap!=null){
			qrImage.setImageBitmap(qrbitmap);
		}

	}

	protected void getIntentData() {
		intentData = (ActivityClassCreateCompleteIntentData) getIntent()
				.getSerializableExtra("IntentData");
	}

	private void init() {
		// 获取班级号设置进去
		TextView classID = (TextView) findViewById(R.id.class_create_complete_class_id);
		classID.setText(String.valueOf(intentData.classID));

		TextView noNotice = (TextView) findViewById(R.id.class_create_complete_no_notice);
		noNotice.setOnClickListener(mUnDoubleClickListener);
		TextView sendNotice = (TextView) findViewById(R.id.class_create_complete_send_notice);
		sendNotice.setOnClickListener(mUnDoubleClickListener);
		TextView share = (TextView)findViewById(R.id.class_create_complete_share);
		share.setOnClickListener(mUnDoubleClickListener);
		qrImage = (ImageView)findViewById(R.id.class_create_complete_class_qrcode);
	}

	@Override
	public void initTitle() {
		setTitleMiddle("班级号");
		setDefaultBack();
	}

	@Override
	public void onBackPressed() {
		// Back closes only this screen; onDestroy then handles the creation screen.
		finish();
	}

	@Override
	public void onClickLeft() {
		super.onClickLeft();
		finish();
	}

	@Override
	public UnDoubleClickListenerEx getUnDoubleClickListener() {
		return new UnDoubleClickListenerEx() {
			@Override
			public void onUnDoubleClick(View v) {
				    ActivityClassCreateSendNoticeIntentData data;
					DLIntent intent;
				switch (v.getId()) {
				case R.id.class_create_complete_no_notice:
					// 不需要发布
					finish();
					break;
				case R.id.class_create_complete_send_notice:
					// Passes only the class id to the send-notice screen and leaves this screen
					// open underneath.
					data = new ActivityClassCreateSendNoticeIntentData();
					data.ClassID = intentData.classID;
					intent = new DLIntent(getPackageName(), ClassCreateSendNoticeActivity.class);
					intent.putExtra("IntentData", data);
					DLPluginManager.getInstance(that).startPluginActivity(that,intent);
					break;
				case R.id.class_create_complete_share:// 分享班级
					// The share helper is created and configured on the first tap only, and later
					// taps reopen it. The title is the class name followed by the id in brackets,
					// e.g. "Grade 3【1024】".
					if(uMmanager==null){
						uMmanager = mHostInterface.getShareUtil(that); 
						ShareUtil.ShareEntity shareEntity = new ShareUtil.ShareEntity();
						shareEntity.url = shareUrl;
						shareEntity.title = intentData.className+"【"+intentData.classID+"】";
						shareEntity.content="我们都在班里，等您来加入哦~在这里，成长和学习变成了一件轻松的事，还有更多有趣的功能尽在世纪守护手机客户端http://download.example";
						uMmanager.setShare(shareEntity);
					}
					uMmanager.openShare();
					break;
				default:
					break;
				}

			}
		};
	}
	
	@Override
    public void onDestroy() {
        super.onDestroy();
        // Closing this screen also asks ActivityListUtil to finish the creation screen, so back
        // navigation does not return to the form.
        ActivityListUtil.finishActivity(that, ClassCreateActivity.class);
    }

	/**
	 * Set in onCreate and read by the share branch.
	 */
	String shareUrl;
	ShareUtil uMmanager;
}
