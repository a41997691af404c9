/*
 * Gives typed access to the six views of the chain vote dialog layout. inflate builds the tree and
 * passes its root to bind, and bind can also take a root that was inflated elsewhere. bind checks
 * the ids in alphabetical order and builds the binding only when all six are found; otherwise it
 * throws with the first absent id.
 */
package garneRio.EduYunClient.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.widget.ImageView;
import android.widget.TextView;

import garneRio.EduYunClient.R;
import garneRio.EduYunClient.view.RoundLinearLayout;

public final class DialogChainVoteBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Here close is an ImageView, while the same id name is a TextView in the chain members binding.
   * Each binding's type has to match the view in its own layout.
   */
  @NonNull
  public final ImageView close;

  @NonNull
  public final TextView content;

  @NonNull
  public final TextView copy;

  @NonNull
  public final RoundLinearLayout main;

  @NonNull
  public final TextView num;

  @NonNull
  public final TextView title;

  /**
   * Private, so the only way to get an instance is through bind's full set of checks.
   */
  private DialogChainVoteBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView close,
      @NonNull TextView content, @NonNull TextView copy, @NonNull RoundLinearLayout main,
      @NonNull TextView num, @NonNull TextView title) {
    this.rootView = rootView;
    this.close = close;
    this.content = content;
    this.copy = copy;
    this.main = main;
    this.num = num;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogChainVoteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogChainVoteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; whether to attach the root is decided on the next
    // line.
    View root = inflater.inflate(R.layout.dialog_chain_vote, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent throws a NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogChainVoteBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // The order is close, content, copy, main, num, title. For example, if content and title are
    // both missing, the message names content.
    missingId: {
      id = R.id.close;
      ImageView close = rootView.findViewById(id);
      if (close == null) {
        break missingId;
      }

      id = R.id.content;
      TextView content = rootView.findViewById(id);
      if (content == null) {
        break missingId;
      }

      id = R.id.copy;
      TextView copy = rootView.findViewById(id);
      if (copy == null) {
        break missingId;
      }

      id = R.id.main;
      RoundLinearLayout main = rootView.findViewById(id);
      if (main == null) {
        break missingId;
      }

      id = R.id.num;
      TextView num = rootView.findViewById(id);
      if (num == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // The cast to ConstraintLayout runs after all six lookups, so a root of another class fails
      // only at this point.
      return new DialogChainVoteBinding((ConstraintLayout) rootView, close, content, copy, main,
          num, title);
    }
    // Converts the id of the failed lookup into its package:id/name form for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
