/*
 * An activity that takes all its behaviour from ContactSchoolActivity, plus a static launcher. The
 * launcher copies ActivityWebIntentData field by field into ActivityContactSchoolIntentData,
 * including every right-side operation, and starts this activity with it under the extra key
 * "IntentData". The static picsUploadResults list lives as long as the process and is shared by
 * all code that uses it.
 */
package garneRio.EduYunClient.webView;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.support.util.ActivityContactSchoolIntentData;

import java.util.ArrayList;
import java.util.List;

import garneRio.EduYunClient.webView.IntentData.ActivityWebIntentData;
import garneRio.EduYunClient.webView.IntentData.RightOper;
import garneRio.plugin_webview.ContactSchoolActivity;

/**
 * 宿主的网页页面：就是通用网页容器（同一套 JS 桥接），由宿主以 ActivityWebIntentData 打开。
 */
public class WebViewActivity extends ContactSchoolActivity {

    /** 宿主网页（NewWebActivity）上传的一张图片；over 标出一批里的最后一张。 */
    public static class PicturesUploadResult {
        public String originalPath;
        public String result;
        public String targetUrl;
        public boolean over;
    }

    public static List<PicturesUploadResult> picsUploadResults = new ArrayList<>();

    public static void webActivity(Context context, ActivityWebIntentData data) {
        ActivityContactSchoolIntentData intentData = new ActivityContactSchoolIntentData();
        intentData.url = data.url;
        intentData.title = data.title;
        intentData.hide_title = data.hide_title;
        for (RightOper item : data.rights) {
            // RightOper there is an inner class, so each one is created through the intent data
            // instance.
            ActivityContactSchoolIntentData.RightOper oper = intentData.new RightOper();
            oper.rightTitle = item.rightTitle;
            oper.nextTitle = item.nextTitle;
            oper.rightUrl = item.rightUrl;
            oper.rightOperType = item.rightOperType;
            oper.titleType = item.titleType;
            oper.disable = item.disable;
            intentData.rights.add(oper);
        }
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("IntentData", intentData);
        // A context that is not an activity has no task to start into, so FLAG_ACTIVITY_NEW_TASK
        // is needed; activities keep the default task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
