/*
 * Gives typed access to the avatar, edit and label views of the chain normal item layout. Either
 * inflate overload creates the layout and passes its root to bind, which looks up all three views
 * and builds the binding. bind also works on a view inflated elsewhere. The private constructor
 * means a binding exists only when every view was found.
 */
package garneRio.EduYunClient.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.widget.EditText;
import android.widget.TextView;

import garneRio.EduYunClient.R;
import com.support.view.CircleImageView;

public final class ViewFragmentChainNormalItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CircleImageView avatar;

  @NonNull
  public final EditText edit;

  @NonNull
  public final TextView label;

  private ViewFragmentChainNormalItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull CircleImageView avatar, @NonNull EditText edit, @NonNull TextView label) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.edit = edit;
    this.label = label;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewFragmentChainNormalItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewFragmentChainNormalItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached even when a parent is given, so the parent only supplies layout params and
    // the returned root is the item itself. If attachToParent is true and the parent is null,
    // addView fails with NullPointerException.
    View root = inflater.inflate(R.layout.view_fragment_chain_normal_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewFragmentChainNormalItemBinding bind(@NonNull View rootView) {
    // Finds each required view in turn; the first one missing is reported by its ID.
    int id;
    missingId: {
      id = R.id.avatar;
      CircleImageView avatar = rootView.findViewById(id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.edit;
      EditText edit = rootView.findViewById(id);
      if (edit == null) {
        break missingId;
      }

      id = R.id.label;
      TextView label = rootView.findViewById(id);
      if (label == null) {
        break missingId;
      }

      return new ViewFragmentChainNormalItemBinding((ConstraintLayout) rootView, avatar, edit,
          label);
    }
    // id still holds the ID whose lookup failed, so the message names that view; for example it is
    // R.id.edit when avatar was found but edit was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
