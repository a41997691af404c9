/*
 * Gives the password entry screen typed access to its button and password field under a
 * LinearLayout root. Inflation ends in bind, which looks up btn_next and then edit_pwd and builds
 * the holder only if both exist; otherwise the missing id's name is put into a
 * NullPointerException.
 */
package garneRio.EduYunClient.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import garneRio.EduYunClient.R;

public final class ActivityInputPasswordBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnNext;

  @NonNull
  public final EditText editPwd;

  private ActivityInputPasswordBinding(@NonNull LinearLayout rootView, @NonNull Button btnNext,
      @NonNull EditText editPwd) {
    this.rootView = rootView;
    this.btnNext = btnNext;
    this.editPwd = editPwd;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityInputPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is used, so the returned root is detached and the caller attaches getRoot()
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityInputPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_input_password, parent, false);
    // Requires a non-null parent when true, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityInputPasswordBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first, so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.btn_next;
      Button btnNext = rootView.findViewById(id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.edit_pwd;
      EditText editPwd = rootView.findViewById(id);
      if (editPwd == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout; another type throws ClassCastException
      // instead of the missing-view error.
      return new ActivityInputPasswordBinding((LinearLayout) rootView, btnNext, editPwd);
    }
    // Example: if btn_next is found but edit_pwd is not, id is R.id.edit_pwd here and the message
    // ends with the entry name edit_pwd.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
