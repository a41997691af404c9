/*
 * Wraps the RelativeLayout root of the activity_report_succeed layout, which has no child views
 * looked up by ID, so the binding holds only the root. Both inflate overloads build the view tree
 * and pass it to bind, and bind can also be called directly with a view that is already inflated.
 */
package garneRio.EduYunClient.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.widget.RelativeLayout;

import garneRio.EduYunClient.R;

public final class ActivityReportSucceedBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  private ActivityReportSucceedBinding(@NonNull RelativeLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityReportSucceedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityReportSucceedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, lets the inflater derive layout params for the root, while attaching
    // is done by hand just below.
    View root = inflater.inflate(R.layout.activity_report_succeed, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityReportSucceedBinding bind(@NonNull View rootView) {
    // This is the only check, since there are no child lookups: a null view fails with a
    // NullPointerException whose message is just "rootView".
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ActivityReportSucceedBinding((RelativeLayout) rootView);
  }
}
