/*
 * Gives fragments shared helpers that act through their host. Loading calls are forwarded to the
 * hosting BaseActivity when the host is one; otherwise they do nothing or answer false or -1.
 * Clicks on views that use this fragment as their listener go through a UnDoubleClickListenerEx,
 * which calls back into onUnDoubleClick. Messages go to the EduYunClientApp instance only while a
 * Context is attached. Identity changes reach an empty hook.
 */
package garneRio.EduYunClient.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import garneRio.EduYunClient.EduYunClientApp;
import garneRio.EduYunClient.account.IdentityBean;
import garneRio.EduYunClient.account.OnIdentityChangeListener;
import com.support.layout.UnDoubleClickListenerEx;

public class BaseFragment extends Fragment implements OnIdentityChangeListener, View.OnClickListener {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener is only created here, so onClick depends on onCreate having run first; its
        // callback calls back into this fragment, so subclasses override onUnDoubleClick rather
        // than onClick.
        mClickListener = new UnDoubleClickListenerEx() {
            @Override
            public void onUnDoubleClick(View v) {
                BaseFragment.this.onUnDoubleClick(v);
            }
        };
    }

    private UnDoubleClickListenerEx mClickListener;

    @Override
    public void onClick(View v) {
        // Each click is handed to mClickListener, and that listener decides whether and when
        // onUnDoubleClick is called.
        mClickListener.onClick(v);
    }

    /**
     * Empty hook for subclasses; it receives the clicks forwarded by mClickListener.
     */
    public void onUnDoubleClick(View v) {
    }

    public void showLoad() {
        FragmentActivity activity = getActivity();
        // getActivity() is null before attach and after detach, and instanceof is false for null,
        // so the call is silently skipped then or when the host is another activity type.
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).showLoad();
        }
    }

    public void showLoad(int taskId) {
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).showLoad(taskId);
        }
    }

    public void dismissLoad() {
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).dismissLoad();
        }
    }

    public boolean isloading() {
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseActivity) {
            return ((BaseActivity) activity).isloading();
        }
        // With no BaseActivity host, this reports that nothing is loading.
        return false;
    }

    public boolean isloading(int taskId) {
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseActivity) {
            return ((BaseActivity) activity).isloading(taskId);
        }
        return false;
    }

    public int getloadingTaskId() {
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseActivity) {
            return ((BaseActivity) activity).getloadingTaskId();
        }
        // -1 is returned when there is no BaseActivity host to ask.
        return -1;
    }

    public void showMessage(String msg) {
        Context activity = getContext();
        // getContext() is null while the fragment is detached, and the message is then dropped.
        if (activity != null) {
            EduYunClientApp.getInstance(activity).showMessage(msg);
        }
    }

    public void showMessage(int resId) {
        Context activity = getContext();
        if (activity != null) {
            EduYunClientApp.getInstance(activity).showMessage(resId);
        }
    }

    /**
     * Empty hook for subclasses that react to identity changes.
     */
    @Override
    public void onIdentityChange(IdentityBean identityBean) {

    }
}
