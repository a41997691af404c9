/*
 * Binds the activity_small_class_search layout under a LinearLayout root. It holds an
 * EditTextWithIcon search field, two RecyclerViews (keyRecycler and listRecycler), a
 * ConstraintLayout labelLayout and three TextViews. Either inflate overload produces the view tree
 * and passes it to bind. bind resolves the seven IDs in order and throws on the first missing one,
 * so a returned binding has every field non-null.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import garneRio.EduYunClient.R;
import com.support.view.EditTextWithIcon;

public final class ActivitySmallClassSearchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditTextWithIcon editSearch;

  /**
   * keyRecycler and listRecycler share a type and sit next to each other in the constructor. A
   * swap there or in bind would compile and would only show as lists bound to the wrong views at
   * runtime.
   */
  @NonNull
  public final RecyclerView keyRecycler;

  @NonNull
  public final ConstraintLayout labelLayout;

  @NonNull
  public final TextView lionView;

  @NonNull
  public final RecyclerView listRecycler;

  @NonNull
  public final TextView textClear;

  @NonNull
  public final TextView textLabel;

  /**
   * Parameter order must match the argument order in bind position by position, because three
   * parameters are TextView and two are RecyclerView.
   */
  private ActivitySmallClassSearchBinding(@NonNull LinearLayout rootView,
      @NonNull EditTextWithIcon editSearch, @NonNull RecyclerView keyRecycler,
      @NonNull ConstraintLayout labelLayout, @NonNull TextView lionView,
      @NonNull RecyclerView listRecycler, @NonNull TextView textClear, @NonNull TextView textLabel) {
    this.rootView = rootView;
    this.editSearch = editSearch;
    this.keyRecycler = keyRecycler;
    this.labelLayout = labelLayout;
    this.lionView = lionView;
    this.listRecycler = listRecycler;
    this.textClear = textClear;
    this.textLabel = textLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySmallClassSearchBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent: the root is inflated on its own and no layout params come from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySmallClassSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here; attaching, when requested, happens through addView so the
    // view still reaches bind.
    View root = inflater.inflate(R.layout.activity_small_class_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySmallClassSearchBinding bind(@NonNull View rootView) {
    int id;
    // A lookup that returns null breaks out with id set to that view's ID. For example, if
    // label_layout is missing, edit_search and key_recycler were already found, but the error
    // names label_layout.
    missingId: {
      id = R.id.edit_search;
      EditTextWithIcon editSearch = rootView.findViewById(id);
      if (editSearch == null) {
        break missingId;
      }

      id = R.id.key_recycler;
      RecyclerView keyRecycler = rootView.findViewById(id);
      if (keyRecycler == null) {
        break missingId;
      }

      id = R.id.label_layout;
      ConstraintLayout labelLayout = rootView.findViewById(id);
      if (labelLayout == null) {
        break missingId;
      }

      id = R.id.lion_view;
      TextView lionView = rootView.findViewById(id);
      if (lionView == null) {
        break missingId;
      }

      id = R.id.list_recycler;
      RecyclerView listRecycler = rootView.findViewById(id);
      if (listRecycler == null) {
        break missingId;
      }

      id = R.id.text_clear;
      TextView textClear = rootView.findViewById(id);
      if (textClear == null) {
        break missingId;
      }

      id = R.id.text_label;
      TextView textLabel = rootView.findViewById(id);
      if (textLabel == null) {
        break missingId;
      }

      // The LinearLayout cast runs only after all seven lookups pass, so a wrong root type
      // surfaces as ClassCastException, not as the missing-ID message.
      return new ActivitySmallClassSearchBinding((LinearLayout) rootView, editSearch, keyRecycler,
          labelLayout, lionView, listRecycler, textClear, textLabel);
    }
    // getResourceName turns the numeric ID into package:id/entry text, e.g. ending in
    // ":id/text_clear".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
