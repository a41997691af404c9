/*
 * Binds the loading screen's layout, exposing its root RelativeLayout and one child text view.
 * bind finds jump_text by id and reuses the root view itself for the layout field, so that single
 * lookup is the only way the missing-view exception can be reached.
 */
package garneRio.EduYunClient.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.widget.RelativeLayout;
import android.widget.TextView;

import garneRio.EduYunClient.R;

public final class ActivityLoadingBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView jumpText;

  /**
   * Refers to the same object as rootView, because bind assigns the root to both rather than
   * searching for a view by id.
   */
  @NonNull
  public final RelativeLayout layout;

  private ActivityLoadingBinding(@NonNull RelativeLayout rootView, @NonNull TextView jumpText,
      @NonNull RelativeLayout layout) {
    this.rootView = rootView;
    this.jumpText = jumpText;
    this.layout = layout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the caller places the detached root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_loading, parent, false);
    // attachToParent being true needs a non-null parent, as addView is then called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoadingBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first, so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.jump_text;
      TextView jumpText = rootView.findViewById(id);
      if (jumpText == null) {
        break missingId;
      }

      // The root is taken directly instead of through findViewById, so this step cannot break to
      // the missing-id path; a root that is not a RelativeLayout throws ClassCastException here.
      RelativeLayout layout = (RelativeLayout) rootView;

      return new ActivityLoadingBinding((RelativeLayout) rootView, jumpText, layout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
