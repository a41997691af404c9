/*
 * View binding for activity_banner_select. inflate or bind looks up the lion text view and the
 * recycler by id and keeps them in final fields along with the FrameLayout root, so callers reach
 * the views without calling findViewById.
 */
package garneRio.EduYunClient.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.widget.FrameLayout;
import android.widget.TextView;

import garneRio.EduYunClient.R;

/**
 * View binding for the activity_banner_select layout, whose root must be a FrameLayout.
 */
public final class ActivityBannerSelectBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView lion;

  @NonNull
  public final RecyclerView recycler;

  private ActivityBannerSelectBinding(@NonNull FrameLayout rootView, @NonNull TextView lion,
      @NonNull RecyclerView recycler) {
    this.rootView = rootView;
    this.lion = lion;
    this.recycler = recycler;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBannerSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBannerSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToParent false so the parent still supplies layout params. The view is
    // then added by hand, so parent must not be null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_banner_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBannerSelectBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the last id looked up, so breaking out of the block names the first missing
    // view in the exception.
    missingId: {
      id = R.id.lion;
      TextView lion = rootView.findViewById(id);
      if (lion == null) {
        break missingId;
      }

      id = R.id.recycler;
      RecyclerView recycler = rootView.findViewById(id);
      if (recycler == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a FrameLayout.
      return new ActivityBannerSelectBinding((FrameLayout) rootView, lion, recycler);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
