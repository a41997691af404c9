/*
 * Gives typed access to the image, msg and text views of the home top button layout, which is
 * rooted in a ConstraintLayout. Both inflate overloads inflate detached and hand the root to bind.
 * bind resolves the three views and passes them to the private constructor, so every public field
 * is non-null once a binding exists.
 */
package garneRio.EduYunClient.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.widget.ImageView;
import android.widget.TextView;

import garneRio.EduYunClient.R;

public final class ViewHomeTopBtnBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView msg;

  @NonNull
  public final TextView text;

  private ViewHomeTopBtnBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView image,
      @NonNull TextView msg, @NonNull TextView text) {
    this.rootView = rootView;
    this.image = image;
    this.msg = msg;
    this.text = text;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewHomeTopBtnBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent there are no container layout params, and the caller must attach getRoot
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewHomeTopBtnBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // If attachToParent is true and the parent is null, addView fails with NullPointerException.
    View root = inflater.inflate(R.layout.view_home_top_btn, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewHomeTopBtnBinding bind(@NonNull View rootView) {
    // Finds each required view in turn; the first one missing is reported by its ID.
    int id;
    missingId: {
      id = R.id.image;
      ImageView image = rootView.findViewById(id);
      if (image == null) {
        break missingId;
      }

      id = R.id.msg;
      TextView msg = rootView.findViewById(id);
      if (msg == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = rootView.findViewById(id);
      if (text == null) {
        break missingId;
      }

      // Casting requires the layout root to be a ConstraintLayout.
      return new ViewHomeTopBtnBinding((ConstraintLayout) rootView, image, msg, text);
    }
    // For a layout missing msg, id is R.id.msg here and text is never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
