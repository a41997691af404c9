/*
 * View binding for layout_home_unread_list. bind finds the new-message count text and the
 * HomeNewMsgFlipper by id and keeps them in final fields along with the LinearLayout root.
 */
package garneRio.EduYunClient.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.widget.LinearLayout;
import android.widget.TextView;

import garneRio.EduYunClient.R;
import garneRio.EduYunClient.ui.home.msg.HomeNewMsgFlipper;

/**
 * Binds layout_home_unread_list: the message flipper and its count under a LinearLayout root.
 */
public final class LayoutHomeUnreadListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView homeNewmsgCount;

  /**
   * Typed as the app's own view class, so the view with this id in the layout must be a
   * HomeNewMsgFlipper or a subclass of it; otherwise the assignment in bind fails with
   * ClassCastException.
   */
  @NonNull
  public final HomeNewMsgFlipper homeNewmsgFlipper;

  private LayoutHomeUnreadListBinding(@NonNull LinearLayout rootView, @NonNull TextView homeNewmsgCount, @NonNull HomeNewMsgFlipper homeNewmsgFlipper) {
    this.rootView = rootView;
    this.homeNewmsgCount = homeNewmsgCount;
    this.homeNewmsgFlipper = homeNewmsgFlipper;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutHomeUnreadListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutHomeUnreadListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the parent gives layout params. With attachToParent true, the parent
    // must not be null because addView is called on it.
    View root = inflater.inflate(R.layout.layout_home_unread_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutHomeUnreadListBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the current lookup, so the exception names whichever of the two views is missing
    // first, checking the count before the flipper.
    missingId: {
      id = R.id.home_newmsg_count;
      TextView homeNewmsgCount = rootView.findViewById(id);
      if (homeNewmsgCount == null) {
        break missingId;
      }

      id = R.id.home_newmsg_flipper;
      HomeNewMsgFlipper homeNewmsgFlipper = rootView.findViewById(id);
      if (homeNewmsgFlipper == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout.
      return new LayoutHomeUnreadListBinding((LinearLayout) rootView, homeNewmsgCount, homeNewmsgFlipper);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
