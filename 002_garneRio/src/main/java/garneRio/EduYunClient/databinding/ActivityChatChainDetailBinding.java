/*
 * Gives typed access to the views of the activity_chat_chain_detail layout. These are the
 * LinearLayout root, a nested statistics binding for the included view with id create, an export
 * TextView and a FrameLayout with id fragment. inflate builds the layout and calls bind. bind
 * checks ids in a fixed order and throws a NullPointerException naming the first one missing.
 */
package garneRio.EduYunClient.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import garneRio.EduYunClient.R;

public final class ActivityChatChainDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Holds the binding of the included layout, so its children are reached through this field, not
   * as direct views.
   */
  @NonNull
  public final ViewChatChainStatisticsLayoutBinding create;

  @NonNull
  public final TextView export;

  @NonNull
  public final FrameLayout fragment;

  private ActivityChatChainDetailBinding(@NonNull LinearLayout rootView,
      @NonNull ViewChatChainStatisticsLayoutBinding create, @NonNull TextView export,
      @NonNull FrameLayout fragment) {
    this.rootView = rootView;
    this.create = create;
    this.export = export;
    this.fragment = fragment;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChatChainDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChatChainDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so bind gets the layout root; when attachToParent is true, parent must
    // not be null.
    View root = inflater.inflate(R.layout.activity_chat_chain_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChatChainDetailBinding bind(@NonNull View rootView) {
    // Each missing view breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.create;
      View create = rootView.findViewById(id);
      if (create == null) {
        break missingId;
      }
      // If the included layout is missing one of its children, the nested bind throws before
      // export and fragment are checked.
      ViewChatChainStatisticsLayoutBinding createBinding = ViewChatChainStatisticsLayoutBinding.bind(create);

      id = R.id.export;
      TextView export = rootView.findViewById(id);
      if (export == null) {
        break missingId;
      }

      id = R.id.fragment;
      FrameLayout fragment = rootView.findViewById(id);
      if (fragment == null) {
        break missingId;
      }

      // The cast requires the root view to be a LinearLayout.
      return new ActivityChatChainDetailBinding((LinearLayout) rootView, createBinding, export,
          fragment);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
