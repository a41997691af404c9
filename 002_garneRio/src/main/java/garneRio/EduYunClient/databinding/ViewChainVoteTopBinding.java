/*
 * Wraps the view_chain_vote_top layout, a LinearLayout holding a hint, a label and a radio group
 * with single and multiple choice buttons. Both inflate methods pass the new root to bind, which
 * resolves the five children in order and throws on the first missing one. The radio buttons are
 * exposed apart from their group, so callers can read or set either button directly.
 */
package garneRio.EduYunClient.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import garneRio.EduYunClient.R;

public final class ViewChainVoteTopBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The group and the two buttons are separate lookups; bind needs each id to be present, but it
   * does not check that the buttons sit inside the group.
   */
  @NonNull
  public final RadioGroup group;

  @NonNull
  public final TextView hint;

  @NonNull
  public final TextView radioLabel;

  @NonNull
  public final RadioButton radioMultiple;

  @NonNull
  public final RadioButton radioSingle;

  private ViewChainVoteTopBinding(@NonNull LinearLayout rootView, @NonNull RadioGroup group,
      @NonNull TextView hint, @NonNull TextView radioLabel, @NonNull RadioButton radioMultiple,
      @NonNull RadioButton radioSingle) {
    this.rootView = rootView;
    this.group = group;
    this.hint = hint;
    this.radioLabel = radioLabel;
    this.radioMultiple = radioMultiple;
    this.radioSingle = radioSingle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewChainVoteTopBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewChainVoteTopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params during inflation; it is added to only when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.view_chain_vote_top, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewChainVoteTopBinding bind(@NonNull View rootView) {
    // On a missing view, id holds its resource id.
    int id;
    // The order of checks decides which id is reported when several are missing; for example, if
    // both hint and radio_single are missing, only hint is named.
    missingId: {
      id = R.id.group;
      RadioGroup group = rootView.findViewById(id);
      if (group == null) {
        break missingId;
      }

      id = R.id.hint;
      TextView hint = rootView.findViewById(id);
      if (hint == null) {
        break missingId;
      }

      id = R.id.radio_label;
      TextView radioLabel = rootView.findViewById(id);
      if (radioLabel == null) {
        break missingId;
      }

      id = R.id.radio_multiple;
      RadioButton radioMultiple = rootView.findViewById(id);
      if (radioMultiple == null) {
        break missingId;
      }

      id = R.id.radio_single;
      RadioButton radioSingle = rootView.findViewById(id);
      if (radioSingle == null) {
        break missingId;
      }

      // The root must be a LinearLayout; a different top-level type fails with a
      // ClassCastException here.
      return new ViewChainVoteTopBinding((LinearLayout) rootView, group, hint, radioLabel,
          radioMultiple, radioSingle);
    }
    // id still holds the child that failed, and getResourceName gives its package:id/name form for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
