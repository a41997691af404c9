/*
 * Base activity for plugin screens. It keeps one current loading dialog at a time and caches a
 * Loading per task id, so a task's dialog is reused. It also creates a single wait dialog lazily.
 * Both dialogs come from mHostInterface, which onCreate fetches, so the show methods can only be
 * used after onCreate has run. Subclasses supply a click throttler by overriding
 * getUnDoubleClickListener.
 */
package com.support.layout;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.SparseArray;

import com.talvadex.dynamicload.DLBasePluginFragmentActivity;
import com.support.db.dbdata.chat.utils.DesktopUnreadUtils;
import com.support.dialog.AWaitDialog;
import com.support.dialog.Loading;
import com.support.impl.HostImpl;
import com.support.inf.HostInterface;

public class BasePluginActivity extends DLBasePluginFragmentActivity implements Loading.LoadUtil, AWaitDialog.AWaitImpl{

    /**
     * Loading dialogs keyed by task id; entries are only ever put, never removed, so showing a
     * task again reuses its dialog.
     */
    private SparseArray<Loading> mLoadingArray = new SparseArray<>();
	
	private Loading mLoading;

    @Override
	public int showLoad() {
		return showLoad(0);
	}

	@Override
	public int showLoad(int task_id) {

        if (task_id < 0){

            task_id = 0;

        }

		// 有一个dialog存在了，那么直接取消它。然后新显示。
		if (mLoading != null) {

			// If the same task is already current, it is reshown when hidden and kept. A different
			// task's dialog is cancelled before switching, so only one is up. For example,
			// showLoad(3) while task 1 shows cancels task 1, then reuses or creates the dialog for
			// 3.
			if (mLoading.getTaskId() == task_id) {

				if (!mLoading.isShowing()) {

					try {

						mLoading.show();
					} catch (Exception e) {

						e.printStackTrace();
					}

				}

				return task_id;

			} else {
				mLoading.cancel();
			}

		}

        Loading loading = mLoadingArray.get(task_id,null);
        if (loading == null) {
            mLoading = mHostInterface.getLoading(that, task_id);
            mLoadingArray.put(task_id, mLoading);
        }else{
            mLoading = loading;
        }

		// A failing show is only logged; the task id is still returned.
		try {

            mLoading.show();
		} catch (Exception e) {

			e.printStackTrace();
		}

		return task_id;
	}

	@Override
	public void dismissLoad() {

		if (mLoading != null) {

			mLoading.dismiss();
		}

	}

	@Override
	public void dismissLoad(int taskid) {
		if (mLoading != null && mLoading.getTaskId() == taskid) {

			mLoading.dismiss();
		}
	}

	@Override
	public boolean isloading() {

		return mLoading != null && mLoading.isShowing();
	}

	@Override
	public boolean isloading(int taskid) {

		if (mLoading != null) {

			if (mLoading.getTaskId() == taskid && mLoading.isShowing()) {

				return true;
			}
		}
		return false;
	}

	@Override
	public int getloadingTaskId() {

		if (mLoading != null && mLoading.isShowing()) {

			return mLoading.getTaskId();

		}

		// -1 signals that no loading dialog is currently showing.
		return -1;
	}

	public static final String INTENT_DATA = "IntentData";

	protected HostInterface mHostInterface;

	protected UnDoubleClickListenerEx mUnDoubleClickListener;

	public void showMessage(String message) {
		mHostInterface.showMessage(message);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mUnDoubleClickListener = getUnDoubleClickListener();

		mHostInterface = HostImpl.getHostInterface(that);

		DesktopUnreadUtils.sendBadgeNumber(that,"");

	}

	public UnDoubleClickListenerEx getUnDoubleClickListener() {
		return null;
	}

	public Context getContext() {
		return that;
	}

	public FragmentActivity getActivity() {
		return that;
	}

	private AWaitDialog aWaitDialog;

	@Override
	public void showAWait() {
		// The first call asks the host for the dialog and keeps it; later calls reshow the same
		// one, and only when it is hidden.
		if (aWaitDialog != null) {

			if (!aWaitDialog.isShowing()) {
				aWaitDialog.show();
			}

		} else {
			aWaitDialog = mHostInterface.getAWaitDialog(that);
			aWaitDialog.show();
		}
	}

	@Override
	public void dismissAWait() {

		if (aWaitDialog != null) {
			aWaitDialog.dismiss();
		}
	}
}
