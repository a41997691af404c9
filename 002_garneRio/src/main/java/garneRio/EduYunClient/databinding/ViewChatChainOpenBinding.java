/*
 * Wraps the view_chat_chain_open layout, a ConstraintLayout with a close image, an enter text and
 * a label. Either inflate method builds the tree and passes its root to bind. bind looks up the
 * three children in a fixed order and builds the binding, or throws a NullPointerException naming
 * the first one it cannot find.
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

public final class ViewChatChainOpenBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * All three child fields are public and final, so callers attach listeners or text to them
   * directly, and the binding cannot be pointed at different views.
   */
  @NonNull
  public final ImageView imageClose;

  @NonNull
  public final TextView textEnter;

  @NonNull
  public final TextView textLabel;

  private ViewChatChainOpenBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imageClose, @NonNull TextView textEnter, @NonNull TextView textLabel) {
    this.rootView = rootView;
    this.imageClose = imageClose;
    this.textEnter = textEnter;
    this.textLabel = textLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewChatChainOpenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewChatChainOpenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach false gives the root layout params from it, and the root is
    // added only if attachToParent is set.
    View root = inflater.inflate(R.layout.view_chat_chain_open, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewChatChainOpenBinding bind(@NonNull View rootView) {
    // On a missing view, id holds its resource id.
    int id;
    // The label-block break shares one error path among all three lookups instead of repeating the
    // throw after each one.
    missingId: {
      id = R.id.image_close;
      ImageView imageClose = rootView.findViewById(id);
      if (imageClose == null) {
        break missingId;
      }

      id = R.id.text_enter;
      TextView textEnter = rootView.findViewById(id);
      if (textEnter == null) {
        break missingId;
      }

      id = R.id.text_label;
      TextView textLabel = rootView.findViewById(id);
      if (textLabel == null) {
        break missingId;
      }

      // The cast assumes the layout's top element is a ConstraintLayout; another type throws a
      // ClassCastException before any binding exists.
      return new ViewChatChainOpenBinding((ConstraintLayout) rootView, imageClose, textEnter,
          textLabel);
    }
    // Reached only by a break; for example, a missing text_label leaves id equal to
    // R.id.text_label, and the message names that entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
