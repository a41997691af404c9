/*
 * Wraps the layout_pop_select layout, giving typed access to its close image, button row, list and
 * selection text. inflate builds the tree and passes it to bind. bind looks up all four ids in
 * order and throws naming the first one missing; otherwise it builds the binding around the
 * LinearLayout root.
 */
package garneRio.EduYunClient.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import garneRio.EduYunClient.R;

public final class LayoutPopSelectBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imageClose;

  @NonNull
  public final RelativeLayout layoutBtn;

  @NonNull
  public final ListView list;

  @NonNull
  public final TextView textSelect;

  private LayoutPopSelectBinding(@NonNull LinearLayout rootView, @NonNull ImageView imageClose,
      @NonNull RelativeLayout layoutBtn, @NonNull ListView list, @NonNull TextView textSelect) {
    this.rootView = rootView;
    this.imageClose = imageClose;
    this.layoutBtn = layoutBtn;
    this.list = list;
    this.textSelect = textSelect;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPopSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPopSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; attaching happens below and needs a non-null parent
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_pop_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPopSelectBinding bind(@NonNull View rootView) {
    // The first view that is not found breaks out with its id for the error message.
    int id;
    missingId: {
      // Order decides the message: if image_close and text_select are both absent, the exception
      // names image_close.
      id = R.id.image_close;
      ImageView imageClose = rootView.findViewById(id);
      if (imageClose == null) {
        break missingId;
      }

      id = R.id.layout_btn;
      RelativeLayout layoutBtn = rootView.findViewById(id);
      if (layoutBtn == null) {
        break missingId;
      }

      id = R.id.list;
      ListView list = rootView.findViewById(id);
      if (list == null) {
        break missingId;
      }

      id = R.id.text_select;
      TextView textSelect = rootView.findViewById(id);
      if (textSelect == null) {
        break missingId;
      }

      // The cast throws ClassCastException unless the layout's root element is a LinearLayout;
      // each view is stored exactly as found.
      return new LayoutPopSelectBinding((LinearLayout) rootView, imageClose, layoutBtn, list,
          textSelect);
    }
    // getResourceName expands the failing id into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
