/*
 * Gives typed access to the icon, name and vote views of the chain vote show item layout, whose
 * root is a LinearLayout. Creation runs inflate, then bind, then the private constructor. bind
 * alone can wrap a root inflated by other code, as long as it contains all three IDs.
 */
package garneRio.EduYunClient.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import garneRio.EduYunClient.R;

public final class ViewFragmentChainVoteShowItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView vote;

  private ViewFragmentChainVoteShowItemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView icon, @NonNull TextView name, @NonNull TextView vote) {
    this.rootView = rootView;
    this.icon = icon;
    this.name = name;
    this.vote = vote;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewFragmentChainVoteShowItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewFragmentChainVoteShowItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false keeps the return value as the item root. When attachToParent is
    // true, the root is added to the parent afterwards, and the parent must then be non-null.
    View root = inflater.inflate(R.layout.view_fragment_chain_vote_show_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewFragmentChainVoteShowItemBinding bind(@NonNull View rootView) {
    // Finds each required view in turn; the first one missing is reported by its ID.
    int id;
    missingId: {
      id = R.id.icon;
      ImageView icon = rootView.findViewById(id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = rootView.findViewById(id);
      if (name == null) {
        break missingId;
      }

      id = R.id.vote;
      TextView vote = rootView.findViewById(id);
      if (vote == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to succeed.
      return new ViewFragmentChainVoteShowItemBinding((LinearLayout) rootView, icon, name, vote);
    }
    // id keeps the value of the failed lookup, so a missing vote view is reported as R.id.vote by
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
