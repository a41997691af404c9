/*
 * Binds the three views of the activity_set_pwd layout: two EditText fields and a finish Button
 * under a LinearLayout root. Either inflate overload builds the view tree and hands it to bind.
 * bind looks up each child by ID and fails fast if any is absent, so a returned binding always has
 * every field set.
 */
package garneRio.EduYunClient.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import garneRio.EduYunClient.R;

public final class ActivitySetPwdBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText pwdEdit;

  @NonNull
  public final EditText pwdEditToo;

  @NonNull
  public final Button pwdFinish;

  private ActivitySetPwdBinding(@NonNull LinearLayout rootView, @NonNull EditText pwdEdit,
      @NonNull EditText pwdEditToo, @NonNull Button pwdFinish) {
    this.rootView = rootView;
    this.pwdEdit = pwdEdit;
    this.pwdEditToo = pwdEditToo;
    this.pwdFinish = pwdFinish;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySetPwdBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the layout is inflated on its own and is not attached to anything.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySetPwdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false still lets the inflater build layout params from the
    // parent; the add is done separately so that both paths end in bind.
    View root = inflater.inflate(R.layout.activity_set_pwd, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySetPwdBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out of this labelled block with id still holding the ID that was not
    // found. Lookups run in field order, so the first missing view is the one reported.
    missingId: {
      id = R.id.pwd_edit;
      EditText pwdEdit = rootView.findViewById(id);
      if (pwdEdit == null) {
        break missingId;
      }

      id = R.id.pwd_edit_too;
      EditText pwdEditToo = rootView.findViewById(id);
      if (pwdEditToo == null) {
        break missingId;
      }

      id = R.id.pwd_finish;
      Button pwdFinish = rootView.findViewById(id);
      if (pwdFinish == null) {
        break missingId;
      }

      return new ActivitySetPwdBinding((LinearLayout) rootView, pwdEdit, pwdEditToo, pwdFinish);
    }
    // getResourceName gives the package:type/entry form, so a missing pwd_edit_too produces a
    // message ending in ":id/pwd_edit_too".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
