/*
 * Gives typed access to the views of the activity_base layout: the RelativeLayout root, the
 * keyboardPlace and main LinearLayouts, and the TitleBar. inflate builds the layout and then calls
 * bind, which finds each child by id in a fixed order. The first child that is missing stops the
 * lookup, and bind throws a NullPointerException naming that id.
 */
package garneRio.EduYunClient.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import garneRio.EduYunClient.R;
import garneRio.EduYunClient.ui.base.TitleBar;

public final class ActivityBaseBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout keyboardPlace;

  @NonNull
  public final LinearLayout main;

  @NonNull
  public final TitleBar titleBar;

  private ActivityBaseBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout keyboardPlace, @NonNull LinearLayout main,
      @NonNull TitleBar titleBar) {
    this.rootView = rootView;
    this.keyboardPlace = keyboardPlace;
    this.main = main;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBaseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached so that bind receives its root; attaching happens after
    // that, and needs parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_base, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBaseBinding bind(@NonNull View rootView) {
    // Each missing view breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.keyboard_place;
      LinearLayout keyboardPlace = rootView.findViewById(id);
      if (keyboardPlace == null) {
        break missingId;
      }

      id = R.id.main;
      LinearLayout main = rootView.findViewById(id);
      if (main == null) {
        break missingId;
      }

      id = R.id.title_bar;
      // findViewById returns the TitleBar type directly, so the view with title_bar must actually
      // be a TitleBar, or a ClassCastException results.
      TitleBar titleBar = rootView.findViewById(id);
      if (titleBar == null) {
        break missingId;
      }

      // The root must be a RelativeLayout for this cast to succeed.
      return new ActivityBaseBinding((RelativeLayout) rootView, keyboardPlace, main, titleBar);
    }
    // Turns the id of the first missing view into its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
