/*
 * Binds the activity_update_version layout: an update Button and three TextViews named versionNew,
 * versionNow and versionNum, under a ConstraintLayout root. Either inflate overload builds the
 * tree and hands it to bind. bind looks up the four IDs in field order and throws a
 * NullPointerException naming the first one absent, so a returned binding never holds a null view.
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
import android.widget.TextView;

import garneRio.EduYunClient.R;

public final class ActivityUpdateVersionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnUpdate;

  @NonNull
  public final TextView versionNew;

  @NonNull
  public final TextView versionNow;

  @NonNull
  public final TextView versionNum;

  /**
   * The three TextView parameters are adjacent and share a type, so their order must match the
   * call in bind exactly; a swap compiles silently.
   */
  private ActivityUpdateVersionBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnUpdate, @NonNull TextView versionNew, @NonNull TextView versionNow,
      @NonNull TextView versionNum) {
    this.rootView = rootView;
    this.btnUpdate = btnUpdate;
    this.versionNew = versionNew;
    this.versionNow = versionNow;
    this.versionNum = versionNum;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUpdateVersionBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the root is inflated detached and without layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUpdateVersionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if given, supplies layout params during inflation; attaching is a separate
    // addView step, so both inflate paths return through bind.
    View root = inflater.inflate(R.layout.activity_update_version, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUpdateVersionBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so after a break it holds the ID that returned null. With
    // version_now missing, btn_update and version_new are found first, then the block exits.
    missingId: {
      id = R.id.btn_update;
      Button btnUpdate = rootView.findViewById(id);
      if (btnUpdate == null) {
        break missingId;
      }

      id = R.id.version_new;
      TextView versionNew = rootView.findViewById(id);
      if (versionNew == null) {
        break missingId;
      }

      id = R.id.version_now;
      TextView versionNow = rootView.findViewById(id);
      if (versionNow == null) {
        break missingId;
      }

      id = R.id.version_num;
      TextView versionNum = rootView.findViewById(id);
      if (versionNum == null) {
        break missingId;
      }

      // The ConstraintLayout cast happens only after all four lookups succeed, so a root of
      // another type throws ClassCastException here.
      return new ActivityUpdateVersionBinding((ConstraintLayout) rootView, btnUpdate, versionNew,
          versionNow, versionNum);
    }
    // getResourceName gives package:id/entry, so the version_now example yields a message ending
    // in ":id/version_now".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
