/*
 * Gives typed access to three text views, content, label and space, in the chain report show item
 * layout. Inflating goes through bind, which finds the views in that order and stops at the first
 * absent one. bind can also wrap an already inflated root. All fields are final and are set only
 * by the private constructor.
 */
package garneRio.EduYunClient.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.widget.TextView;

import garneRio.EduYunClient.R;

public final class ViewFragmentChainReportShowItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView content;

  @NonNull
  public final TextView label;

  @NonNull
  public final TextView space;

  private ViewFragmentChainReportShowItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView content, @NonNull TextView label, @NonNull TextView space) {
    this.rootView = rootView;
    this.content = content;
    this.label = label;
    this.space = space;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewFragmentChainReportShowItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewFragmentChainReportShowItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false, so the returned view is the item root and not the parent. A
    // non-null parent still supplies layout params, and the root is added to it by addView only
    // when asked.
    View root = inflater.inflate(R.layout.view_fragment_chain_report_show_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewFragmentChainReportShowItemBinding bind(@NonNull View rootView) {
    // Finds each required view in turn; the first one missing is reported by its ID.
    int id;
    missingId: {
      id = R.id.content;
      TextView content = rootView.findViewById(id);
      if (content == null) {
        break missingId;
      }

      id = R.id.label;
      TextView label = rootView.findViewById(id);
      if (label == null) {
        break missingId;
      }

      id = R.id.space;
      TextView space = rootView.findViewById(id);
      if (space == null) {
        break missingId;
      }

      return new ViewFragmentChainReportShowItemBinding((ConstraintLayout) rootView, content, label,
          space);
    }
    // Reached only through a break, so id is the last one tried; for example it is R.id.space if
    // content and label were found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
