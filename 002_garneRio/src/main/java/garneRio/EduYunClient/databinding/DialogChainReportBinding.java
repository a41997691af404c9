/*
 * Gives typed access to the seven views of the chain report dialog layout: a title, a recycler
 * list, a divider and three buttons in a button row. Both inflate paths end in bind, which finds
 * each view by id under the root and stores it in a final public field through the private
 * constructor. Lookup stops at the first absent id, which is then reported in a
 * NullPointerException, so no instance is ever built with a null view.
 */
package garneRio.EduYunClient.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import garneRio.EduYunClient.R;

public final class DialogChainReportBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout buttonLayout;

  @NonNull
  public final Button cancel;

  @NonNull
  public final Button confirm;

  @NonNull
  public final Button delete;

  @NonNull
  public final View line;

  @NonNull
  public final RecyclerView recycler;

  @NonNull
  public final TextView title;

  private DialogChainReportBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout buttonLayout, @NonNull Button cancel, @NonNull Button confirm,
      @NonNull Button delete, @NonNull View line, @NonNull RecyclerView recycler,
      @NonNull TextView title) {
    // Each field is assigned once here and is never reassigned, because all of them are final.
    this.rootView = rootView;
    this.buttonLayout = buttonLayout;
    this.cancel = cancel;
    this.confirm = confirm;
    this.delete = delete;
    this.line = line;
    this.recycler = recycler;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogChainReportBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogChainReportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root; attaching is
    // done separately below.
    View root = inflater.inflate(R.layout.dialog_chain_report, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true, or it throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogChainReportBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // Ids are checked in alphabetical order: button_layout, cancel, confirm, delete, line,
    // recycler, title. If only title is missing, all six earlier lookups succeed before the break.
    missingId: {
      id = R.id.button_layout;
      LinearLayout buttonLayout = rootView.findViewById(id);
      if (buttonLayout == null) {
        break missingId;
      }

      id = R.id.cancel;
      Button cancel = rootView.findViewById(id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.confirm;
      Button confirm = rootView.findViewById(id);
      if (confirm == null) {
        break missingId;
      }

      id = R.id.delete;
      Button delete = rootView.findViewById(id);
      if (delete == null) {
        break missingId;
      }

      id = R.id.line;
      // Typed as plain View, so any view class with this id is accepted. Unlike the other lookups,
      // this one can fail only by being absent, never by a ClassCastException.
      View line = rootView.findViewById(id);
      if (line == null) {
        break missingId;
      }

      id = R.id.recycler;
      RecyclerView recycler = rootView.findViewById(id);
      if (recycler == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; any other class throws a ClassCastException here.
      return new DialogChainReportBinding((ConstraintLayout) rootView, buttonLayout, cancel,
          confirm, delete, line, recycler, title);
    }
    // id still holds the failed lookup, turned into its package:id/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
