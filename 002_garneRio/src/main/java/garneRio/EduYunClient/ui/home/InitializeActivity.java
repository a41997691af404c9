/*
 * Has no screen of its own: for type html it resets the stored new_html_version to 0 and forwards
 * IntentData to ContactSchoolActivity; any other type just finishes.
 */
package garneRio.EduYunClient.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.support.util.FrameSharePreferenceUtil;

import garneRio.plugin_webview.ContactSchoolActivity;

/**
 * 初始化网页资源：记录的新网页包（Html&lt;版本&gt;.zip）不在本地时由网页容器打开。
 * 放弃这个缺失的版本，改用随应用打包的网页，再打开原来要打开的页面。
 */
public class InitializeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if ("html".equals(getIntent().getStringExtra("type"))) {
            FrameSharePreferenceUtil.saveStringToSp(this, "sp_html_name", "new_html_version", "0");
            Intent intent = new Intent(this, ContactSchoolActivity.class);
            intent.putExtra("IntentData", getIntent().getSerializableExtra("IntentData"));
            startActivity(intent);
        }
        // Finishes in every case, so this activity never stays on the back stack.
        finish();
    }
}
