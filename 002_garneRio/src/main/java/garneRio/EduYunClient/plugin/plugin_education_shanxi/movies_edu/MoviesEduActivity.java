/*
 * Placeholder screen: onCreate only shows the short module-not-available toast and calls finish,
 * so no layout is ever displayed.
 */
package garneRio.EduYunClient.plugin.plugin_education_shanxi.movies_edu;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import garneRio.EduYunClient.R;

/**
 * 影视教育：这一部分不在本应用中，打开时提示暂未开放
 */
public class MoviesEduActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toast.makeText(this, R.string.module_not_available, Toast.LENGTH_SHORT).show();
        finish();
    }
}
