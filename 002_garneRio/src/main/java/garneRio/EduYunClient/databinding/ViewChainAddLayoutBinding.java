/*
 * Wraps the inflated view_chain_add_layout tree and gives typed access to its add row, its text,
 * the confirm text and the space image. Callers either inflate the layout through one of the two
 * inflate methods or pass an already inflated root to bind. Both paths end in bind, which looks up
 * each child by id in a fixed order and builds the single instance. The first child not found
 * stops the scan with a NullPointerException that names its resource.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import garneRio.EduYunClient.R;

/**
 * Every field is final and set once by the private constructor, so a binding always refers to the
 * views it was built from.
 */
public final class ViewChainAddLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout add;

  @NonNull
  public final TextView addText;

  @NonNull
  public final TextView confirm;

  @NonNull
  public final ImageView space;

  private ViewChainAddLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull LinearLayout add,
      @NonNull TextView addText, @NonNull TextView confirm, @NonNull ImageView space) {
    this.rootView = rootView;
    this.add = add;
    this.addText = addText;
    this.confirm = confirm;
    this.space = space;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewChainAddLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewChainAddLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attach set to false so the inflater can still take layout params
    // from it, while adding to the parent stays under the flag below.
    View root = inflater.inflate(R.layout.view_chain_add_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewChainAddLayoutBinding bind(@NonNull View rootView) {
    // On a missing view, id holds its resource id.
    int id;
    // Each failed lookup breaks out of this block with id still holding that child's id, so the
    // code after the block always knows which view was missing.
    missingId: {
      id = R.id.add;
      LinearLayout add = rootView.findViewById(id);
      if (add == null) {
        break missingId;
      }

      id = R.id.add_text;
      TextView addText = rootView.findViewById(id);
      if (addText == null) {
        break missingId;
      }

      id = R.id.confirm;
      TextView confirm = rootView.findViewById(id);
      if (confirm == null) {
        break missingId;
      }

      id = R.id.space;
      ImageView space = rootView.findViewById(id);
      if (space == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout; any other root type fails
      // here with a ClassCastException, not the missing-view exception.
      return new ViewChainAddLayoutBinding((ConstraintLayout) rootView, add, addText, confirm,
          space);
    }
    // Reached only through a break. For example, if confirm is absent, id equals R.id.confirm and
    // the message ends with that entry in package:id/name form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
