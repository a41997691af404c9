/*
 * Wraps the view_small_class_file_item layout, a ConstraintLayout root with one ImageView and two
 * TextViews, as a binding with typed final fields. inflate builds the view and bind checks it.
 * Each field is set once, in the private constructor, and bind reaches the constructor only when
 * all three lookups have found a view.
 */
package garneRio.EduYunClient.databinding;

import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.widget.ImageView;
import android.widget.TextView;

import garneRio.EduYunClient.R;

/**
 * A view binding for view_small_class_file_item.xml.
 */
public final class ViewSmallClassFileItemBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final ImageView imageIcon;

  public final TextView textSize;

  public final TextView textTitle;

  private ViewSmallClassFileItemBinding(ConstraintLayout rootView, ImageView imageIcon,
      TextView textSize, TextView textTitle) {
    this.rootView = rootView;
    this.imageIcon = imageIcon;
    this.textSize = textSize;
    this.textTitle = textTitle;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ViewSmallClassFileItemBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ViewSmallClassFileItemBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The view is created unattached, and a separate addView follows only when the caller asks for
    // it; when attachToParent is true, parent must not be null.
    View root = inflater.inflate(R.layout.view_small_class_file_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root passed in must be a ConstraintLayout, because it is cast when the binding is built.
   */
  public static ViewSmallClassFileItemBinding bind(View rootView) {
    // Each lookup stores its id so a missing view can be named in the exception.
    int id;
    // image_icon is checked first, then text_size, then text_title; if several views are missing,
    // only the first in that order is reported.
    missingId: {
      id = R.id.image_icon;
      ImageView imageIcon = rootView.findViewById(id);
      if (imageIcon == null) {
        break missingId;
      }

      id = R.id.text_size;
      TextView textSize = rootView.findViewById(id);
      if (textSize == null) {
        break missingId;
      }

      id = R.id.text_title;
      TextView textTitle = rootView.findViewById(id);
      if (textTitle == null) {
        break missingId;
      }

      return new ViewSmallClassFileItemBinding((ConstraintLayout) rootView, imageIcon, textSize,
          textTitle);
    }
    // getResourceName turns the int id back into its readable package:id/name form for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
