/*
 * Binds four child views of the dialog_small_class_download layout to final fields: two buttons, a
 * RecyclerView and a title TextView. Callers then use these fields instead of calling findViewById
 * themselves. inflate builds the view tree and hands it to bind. bind looks up each id under the
 * root and either returns a complete binding or throws a NullPointerException naming the first id
 * it could not find. Every field is set once in the private constructor, so a binding always
 * points into the one tree it was made from.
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
import android.widget.TextView;

import garneRio.EduYunClient.R;

public final class DialogSmallClassDownloadBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnCon;

  @NonNull
  public final RecyclerView recycler;

  @NonNull
  public final TextView textTitle;

  private DialogSmallClassDownloadBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnCancel, @NonNull Button btnCon, @NonNull RecyclerView recycler,
      @NonNull TextView textTitle) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnCon = btnCon;
    this.recycler = recycler;
    this.textTitle = textTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSmallClassDownloadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSmallClassDownloadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so the inflater can build layout parameters for the root. Attaching
    // happens afterwards through addView, so inflate returns the layout's own root, which is the
    // view bind expects.
    View root = inflater.inflate(R.layout.dialog_small_class_download, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSmallClassDownloadBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing id is reported by name.
    int id;
    // When a lookup fails, the labelled block jumps to the shared error path while id still holds
    // the id that failed. For example, if btn_cancel is found but btn_con is not, id is
    // R.id.btn_con when the break happens, so the message names btn_con.
    missingId: {
      id = R.id.btn_cancel;
      Button btnCancel = rootView.findViewById(id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_con;
      Button btnCon = rootView.findViewById(id);
      if (btnCon == null) {
        break missingId;
      }

      id = R.id.recycler;
      RecyclerView recycler = rootView.findViewById(id);
      if (recycler == null) {
        break missingId;
      }

      id = R.id.text_title;
      TextView textTitle = rootView.findViewById(id);
      if (textTitle == null) {
        break missingId;
      }

      // The root is cast only after all four lookups succeed. A root that is not a
      // ConstraintLayout therefore fails here with ClassCastException, not with a missing-view
      // message.
      return new DialogSmallClassDownloadBinding((ConstraintLayout) rootView, btnCancel, btnCon,
          recycler, textTitle);
    }
    // getResourceName turns the numeric id into its full resource name so that the message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
