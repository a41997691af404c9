/*
 * Base activity for plug-in screens: on create it looks up the shared plug-in manager, tells the
 * host that the activity exists and registers a receiver for push and task broadcasts; on destroy
 * it undoes both, and while resumed it is the recorded top activity. Screens start other screens
 * through startPluginActivity, which hands the intent to the manager.
 */
package com.talvadex.dynamicload;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;

import com.support.impl.HostImpl;
import com.support.push.PushInfoReceiver;
import com.support.util.ActivityListUtil;
import com.talvadex.dynamicload.internal.DLIntent;
import com.talvadex.dynamicload.internal.DLPluginManager;

/**
 * Base of every plug-in screen. The screen runs as an activity of the app, so {@code that} is the
 * activity itself; it joins the host's activity list while it lives.
 */
public class DLBasePluginFragmentActivity extends DLProxyFragmentActivity implements DLPlugin {

    /**
     * Plug-in code refers to its activity through this field; here it is the activity itself.
     */
    protected FragmentActivity that = this;

    protected DLPluginManager mPluginManager;

    /**
     * Built with this activity and registered for the whole time between onCreate and onDestroy.
     */
    private final PushInfoReceiver mPushInfoReceiver = new PushInfoReceiver(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPluginManager = DLPluginManager.getInstance(this);
        HostImpl.getHostInterface(this).activityCreate(this);
        IntentFilter pushFilter = new IntentFilter("garneRio.PushMessage");//推送点击与任务提示
        pushFilter.addAction("garneRio.EduYunClient.Action.TaskComplete");
        pushFilter.addAction("garneRio.EduYunClient.Action.GoTask");
        // From Android 13 a receiver is registered with an export flag; not exported, it receives
        // only broadcasts sent within the app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mPushInfoReceiver, pushFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mPushInfoReceiver, pushFilter);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Records the screen in front; onDestroy clears it only if no later screen has taken its
        // place.
        ActivityListUtil.topActivity = this;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Host and receiver are released before super.onDestroy, mirroring onCreate.
        HostImpl.getHostInterface(this).activityDestroy(this);
        unregisterReceiver(mPushInfoReceiver);
        if (ActivityListUtil.topActivity == this) {
            ActivityListUtil.topActivity = null;
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public int startPluginActivity(DLIntent dlIntent) {
        // A request code of -1 starts the screen without asking for a result.
        return startPluginActivityForResult(dlIntent, -1);
    }

    public int startPluginActivityForResult(DLIntent dlIntent, int requestCode) {
        // The manager checks that the named class is an activity and returns its result code
        // instead of throwing.
        return DLPluginManager.getInstance(this).startPluginActivityForResult(this, dlIntent, requestCode);
    }
}
