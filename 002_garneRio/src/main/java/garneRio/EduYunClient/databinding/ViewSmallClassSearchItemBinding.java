/*
 * Binds the view_small_class_search_item layout, a RelativeLayout root holding one TextView,
 * text_key. inflate creates the view and passes it to bind. bind returns a binding only when
 * text_key is present, and otherwise throws with the id's resource name.
 */
package garneRio.EduYunClient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.widget.RelativeLayout;
import android.widget.TextView;

import garneRio.EduYunClient.R;

/**
 * A view binding for view_small_class_search_item.xml.
 */
public final class ViewSmallClassSearchItemBinding implements ViewBinding {
  private final RelativeLayout rootView;

  public final TextView textKey;

  private ViewSmallClassSearchItemBinding(RelativeLayout rootView, TextView textKey) {
    this.rootView = rootView;
    this.textKey = textKey;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  public static ViewSmallClassSearchItemBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ViewSmallClassSearchItemBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The parent supplies LayoutParams but never attaches the view during inflation; addView
    // attaches it only on request.
    View root = inflater.inflate(R.layout.view_small_class_search_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Requires a RelativeLayout root, because of the cast below, and a descendant with id text_key.
   */
  public static ViewSmallClassSearchItemBinding bind(View rootView) {
    // Each lookup stores its id so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.text_key;
      TextView textKey = rootView.findViewById(id);
      if (textKey == null) {
        break missingId;
      }

      // With a single lookup, the only way out of this block other than this return is a missing
      // text_key.
      return new ViewSmallClassSearchItemBinding((RelativeLayout) rootView, textKey);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
