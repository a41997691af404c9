/*
 * Binds a layout that is inflated directly into a caller's parent and exposes an image, a name
 * field, four number fields and a text view. The parent acts as the root, so getRoot hands back
 * the container given to inflate. bind checks the seven children in declaration order, and the
 * first one missing ends the scan with a NullPointerException that names it.
 */
package garneRio.EduYunClient.databinding;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import garneRio.EduYunClient.R;

public final class ViewChainTempEditBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  /**
   * The four number fields are separate views, each looked up under its own id, from edit_num_1 to
   * edit_num_4.
   */
  @NonNull
  public final ImageView dian;

  @NonNull
  public final EditText editName;

  @NonNull
  public final EditText editNum1;

  @NonNull
  public final EditText editNum2;

  @NonNull
  public final EditText editNum3;

  @NonNull
  public final EditText editNum4;

  @NonNull
  public final TextView textC;

  private ViewChainTempEditBinding(@NonNull View rootView, @NonNull ImageView dian,
      @NonNull EditText editName, @NonNull EditText editNum1, @NonNull EditText editNum2,
      @NonNull EditText editNum3, @NonNull EditText editNum4, @NonNull TextView textC) {
    this.rootView = rootView;
    this.dian = dian;
    this.editName = editName;
    this.editNum1 = editNum1;
    this.editNum2 = editNum2;
    this.editNum3 = editNum3;
    this.editNum4 = editNum4;
    this.textC = textC;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewChainTempEditBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Rejected up front because the layout has no standalone root here; its views only exist
    // inside the parent they are inflated into.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches into the parent, so the views are already in place when
    // bind searches the parent on the next line.
    inflater.inflate(R.layout.view_chain_temp_edit, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewChainTempEditBinding bind(@NonNull View rootView) {
    // On a missing view, id holds its resource id.
    int id;
    // Lookups stop at the first gap. For example, if edit_num_3 is absent, the first two number
    // fields are found, id becomes R.id.edit_num_3, and the exception names it.
    missingId: {
      id = R.id.dian;
      ImageView dian = rootView.findViewById(id);
      if (dian == null) {
        break missingId;
      }

      id = R.id.edit_name;
      EditText editName = rootView.findViewById(id);
      if (editName == null) {
        break missingId;
      }

      id = R.id.edit_num_1;
      EditText editNum1 = rootView.findViewById(id);
      if (editNum1 == null) {
        break missingId;
      }

      id = R.id.edit_num_2;
      EditText editNum2 = rootView.findViewById(id);
      if (editNum2 == null) {
        break missingId;
      }

      id = R.id.edit_num_3;
      EditText editNum3 = rootView.findViewById(id);
      if (editNum3 == null) {
        break missingId;
      }

      id = R.id.edit_num_4;
      EditText editNum4 = rootView.findViewById(id);
      if (editNum4 == null) {
        break missingId;
      }

      id = R.id.text_c;
      TextView textC = rootView.findViewById(id);
      if (textC == null) {
        break missingId;
      }

      // rootView is stored uncast as a View, so this path cannot fail on the root's type.
      return new ViewChainTempEditBinding(rootView, dian, editName, editNum1, editNum2, editNum3,
          editNum4, textC);
    }
    // Reached only through a break, so id is the child that was not found, turned into a
    // package:id/name string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
