/*
 * Gives typed access to the delete and page index text views and the view pager of the picture
 * show panel 2 layout, whose root is a RelativeLayout. Either inflate overload creates the layout
 * and passes its root to bind. bind resolves the three views in order and builds the binding only
 * when all are found. Fields are final and set once, so the binding holds the same views for its
 * lifetime.
 */
package garneRio.EduYunClient.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.widget.RelativeLayout;
import android.widget.TextView;

import garneRio.EduYunClient.R;

public final class ViewPictureShowPanel2Binding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView delete;

  @NonNull
  public final TextView pageIndex;

  @NonNull
  public final ViewPager viewPager;

  private ViewPictureShowPanel2Binding(@NonNull RelativeLayout rootView, @NonNull TextView delete,
      @NonNull TextView pageIndex, @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.delete = delete;
    this.pageIndex = pageIndex;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewPictureShowPanel2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewPictureShowPanel2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach false returns the panel root itself. addView attaches it only when attachToParent is
    // true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.view_picture_show_panel_2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewPictureShowPanel2Binding bind(@NonNull View rootView) {
    // Finds each required view in turn; the first one missing is reported by its ID.
    int id;
    missingId: {
      id = R.id.delete;
      TextView delete = rootView.findViewById(id);
      if (delete == null) {
        break missingId;
      }

      id = R.id.page_index;
      TextView pageIndex = rootView.findViewById(id);
      if (pageIndex == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager viewPager = rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, or this cast throws ClassCastException.
      return new ViewPictureShowPanel2Binding((RelativeLayout) rootView, delete, pageIndex,
          viewPager);
    }
    // id holds the failed lookup; for example it is R.id.view_pager when both text views exist.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
