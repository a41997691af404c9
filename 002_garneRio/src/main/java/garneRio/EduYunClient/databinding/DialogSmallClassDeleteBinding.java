/*
 * Wraps the root view of the dialog_small_class_delete layout and exposes it as a
 * ConstraintLayout. Both inflate overloads build the view tree and pass it to bind. bind only
 * checks for null and casts, because this layout has no child views bound to fields. getRoot is
 * therefore the only way to reach the views.
 */
package garneRio.EduYunClient.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;

import garneRio.EduYunClient.R;

public final class DialogSmallClassDeleteBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private DialogSmallClassDeleteBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSmallClassDeleteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSmallClassDeleteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is never attached during inflation; addView attaches it afterwards, so root stays
    // the layout's own top view. If attachToParent is true while parent is null, addView throws.
    View root = inflater.inflate(R.layout.dialog_small_class_delete, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSmallClassDeleteBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // If the view passed in is not a ConstraintLayout, this cast throws ClassCastException.
    return new DialogSmallClassDeleteBinding((ConstraintLayout) rootView);
  }
}
