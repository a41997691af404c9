/*
 * View binding for fragment_small_world. It only wraps the FrameLayout root, because the layout
 * has no views with ids to look up.
 */
package garneRio.EduYunClient.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.widget.FrameLayout;

import garneRio.EduYunClient.R;

/**
 * Binds fragment_small_world, a FrameLayout root with no child views.
 */
public final class FragmentSmallWorldBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private FragmentSmallWorldBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSmallWorldBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSmallWorldBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, supplies layout params. Attaching is done by addView, which needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.fragment_small_world, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSmallWorldBinding bind(@NonNull View rootView) {
    // The null is checked here by hand because, with no child ids, there is no earlier lookup that
    // would fail first.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // Throws ClassCastException if the root is not a FrameLayout.
    return new FragmentSmallWorldBinding((FrameLayout) rootView);
  }
}
