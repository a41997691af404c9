/*
 * Gives typed access to five views of the chain vote item layout: an image view named delete, the
 * edit field, its hint text, a label and a space text view. The inflate overloads create the
 * layout detached and send its root to bind. bind checks the views in declaration order and builds
 * the binding only when all five are present. The constructor is private, so bind is the single
 * way to obtain an instance.
 */
package garneRio.EduYunClient.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import garneRio.EduYunClient.R;

public final class ViewFragmentChainVoteItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView delete;

  @NonNull
  public final EditText edit;

  @NonNull
  public final TextView editHint;

  @NonNull
  public final TextView label;

  @NonNull
  public final TextView space;

  private ViewFragmentChainVoteItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView delete, @NonNull EditText edit, @NonNull TextView editHint,
      @NonNull TextView label, @NonNull TextView space) {
    this.rootView = rootView;
    this.delete = delete;
    this.edit = edit;
    this.editHint = editHint;
    this.label = label;
    this.space = space;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewFragmentChainVoteItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewFragmentChainVoteItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if given, only shapes layout params. Attaching happens through addView, so
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.view_fragment_chain_vote_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewFragmentChainVoteItemBinding bind(@NonNull View rootView) {
    // Finds each required view in turn; the first one missing is reported by its ID.
    int id;
    missingId: {
      id = R.id.delete;
      ImageView delete = rootView.findViewById(id);
      if (delete == null) {
        break missingId;
      }

      id = R.id.edit;
      EditText edit = rootView.findViewById(id);
      if (edit == null) {
        break missingId;
      }

      id = R.id.edit_hint;
      TextView editHint = rootView.findViewById(id);
      if (editHint == null) {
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

      // The cast requires the layout root to be a ConstraintLayout; otherwise ClassCastException
      // is thrown.
      return new ViewFragmentChainVoteItemBinding((ConstraintLayout) rootView, delete, edit,
          editHint, label, space);
    }
    // With five lookups, the message names the first missing view in order; for example it is
    // edit_hint when delete and edit exist but edit_hint does not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
