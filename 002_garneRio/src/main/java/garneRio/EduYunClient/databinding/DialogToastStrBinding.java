/*
 * Binds the one TextView with id text in the dialog_toast_str layout and exposes it next to the
 * ConstraintLayout root. inflate builds the tree and delegates to bind. bind returns a binding
 * only when the text view exists under the root; otherwise it throws a NullPointerException that
 * names the id.
 */
package garneRio.EduYunClient.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.widget.TextView;

import garneRio.EduYunClient.R;

public final class DialogToastStrBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView text;

  private DialogToastStrBinding(@NonNull ConstraintLayout rootView, @NonNull TextView text) {
    this.rootView = rootView;
    this.text = text;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogToastStrBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogToastStrBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used here only for layout parameters. Any attaching is done by addView, so root is
    // always the inflated layout itself.
    View root = inflater.inflate(R.layout.dialog_toast_str, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogToastStrBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing id is reported by name.
    int id;
    missingId: {
      id = R.id.text;
      TextView text = rootView.findViewById(id);
      if (text == null) {
        break missingId;
      }

      // If bind is given a view that is not a ConstraintLayout, this cast throws
      // ClassCastException. That happens even when the text view was found.
      return new DialogToastStrBinding((ConstraintLayout) rootView, text);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
