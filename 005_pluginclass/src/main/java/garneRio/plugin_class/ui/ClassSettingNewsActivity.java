/*
 * Shows a read-only class or group description taken from the intent. getIntentData turns a
 * missing or empty description into "". init shows the text panel when the text is non-empty and
 * the no-content view otherwise. initTitle uses the class title when pageIdentify is 0 and the
 * group title for any other value.
 */
package garneRio.plugin_class.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.support.layout.BasePluginTitleActivity;
import com.support.util.StringFormatUtil;

import garneRio.plugin_class.R;

/**
 * 查看群说明
 */
public class ClassSettingNewsActivity extends BasePluginTitleActivity {
	private String classNews;
	private TextView classNewsText;
	private RelativeLayout newsPanel;
	private TextView nonews;
	private int pageIdentify;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getIntentData();
		setContentView(R.layout.activity_class_setting_news);
		init();
	}
	/**
	 * 获取上一页面通信内容
	 */
	protected void getIntentData() {
		// getIntentData must run before init, which calls equals on classNews.
		classNews = getIntent().getStringExtra("classNews");
		if(StringFormatUtil.isStringEmpty(classNews))
			classNews = "";
		pageIdentify = getIntent().getIntExtra("pageIdentify", 0);
	}

	private void init() {
		nonews = (TextView) findViewById(R.id.class_setting_nonews);
		classNewsText = (TextView) findViewById(R.id.class_setting_news_content);
		newsPanel = (RelativeLayout) findViewById(R.id.class_setting_news_panel);
		if (!classNews.equals("")) {
			newsPanel.setVisibility(View.VISIBLE);
			nonews.setVisibility(View.GONE);
			classNewsText.setText(classNews);
		} else {
			newsPanel.setVisibility(View.GONE);
			nonews.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void initTitle() {
		if(pageIdentify == 0){
			setTitleMiddle("班级说明");
		}else{
			setTitleMiddle("群组说明");
		}
		setDefaultBack();

	}

	@Override
	public void onClickLeft() {
		finish();
	}
}
