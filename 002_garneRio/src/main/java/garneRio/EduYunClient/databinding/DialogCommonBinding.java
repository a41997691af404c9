/*
 * Gives typed access to the twelve views of the common dialog layout. These are a title with a sub
 * text, a scrollable message area, a check box, a button row and a top area with its own button.
 * The inflate methods build the view tree and pass its root to bind. bind looks up each id under
 * that root in alphabetical order and hands the twelve views to the private constructor only when
 * all are present. Any missing view raises an exception that names the first absent id, so a
 * caller never receives a binding with a null field.
 */
package garneRio.EduYunClient.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import garneRio.EduYunClient.R;
import com.support.view.RoundFrameLayout;

public final class DialogCommonBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each public field is final and is set once from bind, so callers can store and read the views
   * without null checks.
   */
  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnClose;

  @NonNull
  public final Button btnConfirm;

  @NonNull
  public final TextView btnTop;

  @NonNull
  public final CheckBox checkBox;

  @NonNull
  public final LinearLayout layoutBtn;

  @NonNull
  public final ScrollView layoutMsg;

  @NonNull
  public final TextView textMsg;

  @NonNull
  public final TextView textSub;

  @NonNull
  public final TextView textTitle;

  @NonNull
  public final RoundFrameLayout topL;

  /**
   * Declared as plain View, so the layout may use any view class for this id without breaking the
   * binding.
   */
  @NonNull
  public final View viewLine;

  /**
   * Only bind calls this, after all twelve lookups have succeeded, which keeps the NonNull
   * annotations true.
   */
  private DialogCommonBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnCancel,
      @NonNull Button btnClose, @NonNull Button btnConfirm, @NonNull TextView btnTop,
      @NonNull CheckBox checkBox, @NonNull LinearLayout layoutBtn, @NonNull ScrollView layoutMsg,
      @NonNull TextView textMsg, @NonNull TextView textSub, @NonNull TextView textTitle,
      @NonNull RoundFrameLayout topL, @NonNull View viewLine) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnClose = btnClose;
    this.btnConfirm = btnConfirm;
    this.btnTop = btnTop;
    this.checkBox = checkBox;
    this.layoutBtn = layoutBtn;
    this.layoutMsg = layoutMsg;
    this.textMsg = textMsg;
    this.textSub = textSub;
    this.textTitle = textTitle;
    this.topL = topL;
    this.viewLine = viewLine;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the ConstraintLayout that bind cast the incoming root to.
    return rootView;
  }

  @NonNull
  public static DialogCommonBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root's layout attributes have nothing to be resolved against until it
    // is added to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCommonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attach set to false so that layout params are built from it while
    // attaching stays under the caller's control.
    View root = inflater.inflate(R.layout.dialog_common, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent throws a NullPointerException here, before any
      // lookup.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCommonBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // The ids are checked in this order: btn_cancel, btn_close, btn_confirm, btn_top, check_box,
    // layout_btn, layout_msg, text_msg, text_sub, text_title, top_l, view_line. A layout missing
    // both layout_msg and top_l reports layout_msg.
    missingId: {
      id = R.id.btn_cancel;
      // findViewById's generic return is cast to Button on assignment. A view with this id but of
      // a non-Button class throws a ClassCastException here instead of reaching the missing-id
      // path.
      Button btnCancel = rootView.findViewById(id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_close;
      Button btnClose = rootView.findViewById(id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btn_confirm;
      Button btnConfirm = rootView.findViewById(id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.btn_top;
      TextView btnTop = rootView.findViewById(id);
      if (btnTop == null) {
        break missingId;
      }

      id = R.id.check_box;
      CheckBox checkBox = rootView.findViewById(id);
      if (checkBox == null) {
        break missingId;
      }

      id = R.id.layout_btn;
      LinearLayout layoutBtn = rootView.findViewById(id);
      if (layoutBtn == null) {
        break missingId;
      }

      id = R.id.layout_msg;
      ScrollView layoutMsg = rootView.findViewById(id);
      if (layoutMsg == null) {
        break missingId;
      }

      id = R.id.text_msg;
      TextView textMsg = rootView.findViewById(id);
      if (textMsg == null) {
        break missingId;
      }

      id = R.id.text_sub;
      TextView textSub = rootView.findViewById(id);
      if (textSub == null) {
        break missingId;
      }

      id = R.id.text_title;
      TextView textTitle = rootView.findViewById(id);
      if (textTitle == null) {
        break missingId;
      }

      id = R.id.top_l;
      RoundFrameLayout topL = rootView.findViewById(id);
      if (topL == null) {
        break missingId;
      }

      id = R.id.view_line;
      View viewLine = rootView.findViewById(id);
      if (viewLine == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout fails this cast only after every lookup has passed.
      return new DialogCommonBinding((ConstraintLayout) rootView, btnCancel, btnClose, btnConfirm,
          btnTop, checkBox, layoutBtn, layoutMsg, textMsg, textSub, textTitle, topL, viewLine);
    }
    // Reached only by a break, with id holding the first failed lookup, shown in its full
    // package:id/name form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
