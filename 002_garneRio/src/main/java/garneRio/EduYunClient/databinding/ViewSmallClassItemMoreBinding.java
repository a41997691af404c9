/*
 * Binds the view_small_class_item_more layout, a ConstraintLayout root with two TextViews, to
 * typed final fields. Both inflate overloads go through bind, which builds the binding only after
 * finding both views.
 */
package garneRio.EduYunClient.databinding;

import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.widget.TextView;

import garneRio.EduYunClient.R;

/**
 * A view binding for view_small_class_item_more.xml.
 */
public final class ViewSmallClassItemMoreBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final TextView textMore;

  public final TextView textTitle;

  private ViewSmallClassItemMoreBinding(ConstraintLayout rootView, TextView textMore,
      TextView textTitle) {
    this.rootView = rootView;
    this.textMore = textMore;
    this.textTitle = textTitle;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ViewSmallClassItemMoreBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ViewSmallClassItemMoreBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The root is always inflated unattached. It is added to parent only when attachToParent is
    // true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.view_small_class_item_more, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a ConstraintLayout containing both text_more and text_title.
   */
  public static ViewSmallClassItemMoreBinding bind(View rootView) {
    // Each lookup stores its id so a missing view can be named in the exception.
    int id;
    // text_more is checked before text_title, so if both are missing, the message names text_more.
    missingId: {
      id = R.id.text_more;
      TextView textMore = rootView.findViewById(id);
      if (textMore == null) {
        break missingId;
      }

      id = R.id.text_title;
      TextView textTitle = rootView.findViewById(id);
      if (textTitle == null) {
        break missingId;
      }

      // Both views are non-null here; the cast throws if the root is not a ConstraintLayout.
      return new ViewSmallClassItemMoreBinding((ConstraintLayout) rootView, textMore, textTitle);
    }
    // This line runs only after a break, with id holding the missing view's id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
