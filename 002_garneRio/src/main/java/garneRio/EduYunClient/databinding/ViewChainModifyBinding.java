/*
 * Wraps the view_chain_modify layout and exposes its single text child. Both inflate methods
 * funnel into bind, which finds that child by id and either builds the binding or throws a
 * NullPointerException naming the missing resource.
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

public final class ViewChainModifyBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView modifyText;

  private ViewChainModifyBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView modifyText) {
    this.rootView = rootView;
    this.modifyText = modifyText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewChainModifyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewChainModifyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false lets the parent supply layout params, and the root is
    // only added to it when attachToParent is true.
    View root = inflater.inflate(R.layout.view_chain_modify, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewChainModifyBinding bind(@NonNull View rootView) {
    // On a missing view, id holds its resource id.
    int id;
    // With one child there is only one break, so a failure always reports R.id.modify_text.
    missingId: {
      id = R.id.modify_text;
      TextView modifyText = rootView.findViewById(id);
      if (modifyText == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, so binding a tree whose top view is another type
      // throws a ClassCastException.
      return new ViewChainModifyBinding((ConstraintLayout) rootView, modifyText);
    }
    // getResourceName turns the numeric id into a readable package:id/name string for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
