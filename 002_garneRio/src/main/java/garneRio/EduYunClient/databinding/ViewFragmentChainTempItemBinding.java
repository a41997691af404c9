/*
 * Gives typed access to the content and label text views of the chain temp item layout, which is
 * rooted in a ConstraintLayout. Both inflate overloads end in bind, which resolves the two views
 * and fails fast if either is absent. Callers can therefore use the public fields without null
 * checks.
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

public final class ViewFragmentChainTempItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView content;

  @NonNull
  public final TextView label;

  private ViewFragmentChainTempItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView content, @NonNull TextView label) {
    this.rootView = rootView;
    this.content = content;
    this.label = label;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewFragmentChainTempItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attach, so the caller must add getRoot to a container
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewFragmentChainTempItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_fragment_chain_temp_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewFragmentChainTempItemBinding bind(@NonNull View rootView) {
    // Finds each required view in turn; the first one missing is reported by its ID.
    int id;
    missingId: {
      id = R.id.content;
      TextView content = rootView.findViewById(id);
      if (content == null) {
        break missingId;
      }

      id = R.id.label;
      TextView label = rootView.findViewById(id);
      if (label == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout makes this cast throw ClassCastException rather than
      // NullPointerException.
      return new ViewFragmentChainTempItemBinding((ConstraintLayout) rootView, content, label);
    }
    // If content is missing, id is still R.id.content, since label is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
