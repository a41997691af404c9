/*
 * Gives typed access to the seven views of the chain members dialog layout, whose root is a
 * ConstraintLayout. The inflate methods build the view tree and then pass its root to bind. bind
 * resolves each id in alphabetical order of the id names and builds the binding only when every
 * view is found; otherwise it throws naming the first missing id. The private constructor then
 * stores the views in final fields.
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
import garneRio.EduYunClient.view.RoundLinearLayout;

public final class DialogChainMembersBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView close;

  @NonNull
  public final RoundLinearLayout layout;

  @NonNull
  public final TextView statistics;

  @NonNull
  public final TextView statisticsJoin;

  @NonNull
  public final TextView statisticsNo;

  @NonNull
  public final TextView textJoin;

  @NonNull
  public final TextView textNoJoin;

  /**
   * Reached only from bind with non-null views, so every field of an instance refers into one
   * inflated tree.
   */
  private DialogChainMembersBinding(@NonNull ConstraintLayout rootView, @NonNull TextView close,
      @NonNull RoundLinearLayout layout, @NonNull TextView statistics,
      @NonNull TextView statisticsJoin, @NonNull TextView statisticsNo, @NonNull TextView textJoin,
      @NonNull TextView textNoJoin) {
    this.rootView = rootView;
    this.close = close;
    this.layout = layout;
    this.statistics = statistics;
    this.statisticsJoin = statisticsJoin;
    this.statisticsNo = statisticsNo;
    this.textJoin = textJoin;
    this.textNoJoin = textNoJoin;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogChainMembersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogChainMembersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params at this point; attaching happens below so that the
    // attach decision stays with the caller.
    View root = inflater.inflate(R.layout.dialog_chain_members, parent, false);
    if (attachToParent) {
      // attachToParent true needs a non-null parent, or this call throws a NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogChainMembersBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // With close, layout, statistics, statistics_join, statistics_no, text_join and text_no_join
    // checked in that order, a layout lacking both statistics_no and text_join reports
    // statistics_no.
    missingId: {
      id = R.id.close;
      TextView close = rootView.findViewById(id);
      if (close == null) {
        break missingId;
      }

      id = R.id.layout;
      RoundLinearLayout layout = rootView.findViewById(id);
      if (layout == null) {
        break missingId;
      }

      id = R.id.statistics;
      TextView statistics = rootView.findViewById(id);
      if (statistics == null) {
        break missingId;
      }

      id = R.id.statistics_join;
      TextView statisticsJoin = rootView.findViewById(id);
      if (statisticsJoin == null) {
        break missingId;
      }

      id = R.id.statistics_no;
      TextView statisticsNo = rootView.findViewById(id);
      if (statisticsNo == null) {
        break missingId;
      }

      id = R.id.text_join;
      TextView textJoin = rootView.findViewById(id);
      if (textJoin == null) {
        break missingId;
      }

      id = R.id.text_no_join;
      TextView textNoJoin = rootView.findViewById(id);
      if (textNoJoin == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout throws a ClassCastException here, after all seven
      // lookups have passed.
      return new DialogChainMembersBinding((ConstraintLayout) rootView, close, layout, statistics,
          statisticsJoin, statisticsNo, textJoin, textNoJoin);
    }
    // The message carries the full package:id/name form of the id saved before the break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
