/*
 * Binds the activity_small_class_type_list layout under a LinearLayout root. The root holds an
 * EditTextWithIcon, an XRefreshView, a RecyclerView and two TextViews (lionView and textSearch).
 * Both inflate overloads end in bind. bind finds the five IDs in field order and throws on the
 * first one missing, naming it by resource name, so every public field of a returned binding is
 * non-null.
 */
package garneRio.EduYunClient.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;

import garneRio.EduYunClient.R;
import com.support.view.EditTextWithIcon;

public final class ActivitySmallClassTypeListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditTextWithIcon editSearch;

  @NonNull
  public final TextView lionView;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * bind only requires the view under refresh_view to be assignable to XRefreshView from the
   * com.andview.refreshview library; any other class there throws ClassCastException during the
   * lookup.
   */
  @NonNull
  public final XRefreshView refreshView;

  @NonNull
  public final TextView textSearch;

  private ActivitySmallClassTypeListBinding(@NonNull LinearLayout rootView,
      @NonNull EditTextWithIcon editSearch, @NonNull TextView lionView,
      @NonNull RecyclerView recyclerView, @NonNull XRefreshView refreshView,
      @NonNull TextView textSearch) {
    this.rootView = rootView;
    this.editSearch = editSearch;
    this.lionView = lionView;
    this.recyclerView = recyclerView;
    this.refreshView = refreshView;
    this.textSearch = textSearch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySmallClassTypeListBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent; the returned root is unattached and has no parent-derived
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySmallClassTypeListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with attachToRoot false gives the root layout params from the
    // parent without adding it; the add follows only when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_small_class_type_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySmallClassTypeListBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block lets each null lookup jump straight to the error path with id still
    // holding the failing ID.
    missingId: {
      id = R.id.edit_search;
      EditTextWithIcon editSearch = rootView.findViewById(id);
      if (editSearch == null) {
        break missingId;
      }

      id = R.id.lion_view;
      TextView lionView = rootView.findViewById(id);
      if (lionView == null) {
        break missingId;
      }

      // recycler_view and refresh_view are each searched from the root. bind does not check how
      // they are nested, because findViewById searches the whole subtree.
      id = R.id.recycler_view;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.refresh_view;
      XRefreshView refreshView = rootView.findViewById(id);
      if (refreshView == null) {
        break missingId;
      }

      id = R.id.text_search;
      TextView textSearch = rootView.findViewById(id);
      if (textSearch == null) {
        break missingId;
      }

      // The LinearLayout cast is evaluated only after all five children were found.
      return new ActivitySmallClassTypeListBinding((LinearLayout) rootView, editSearch, lionView,
          recyclerView, refreshView, textSearch);
    }
    // For example, a missing text_search produces "Missing required view with ID: " followed by a
    // name ending in ":id/text_search".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
