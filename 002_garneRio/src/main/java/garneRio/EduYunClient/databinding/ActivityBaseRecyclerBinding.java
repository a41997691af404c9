/*
 * Gives typed access to the views of the activity_base_recycler layout: the ConstraintLayout root,
 * the lionView TextView and the RecyclerView. The root is also exposed a second time as
 * mainLayout. inflate builds the layout and calls bind, which finds the other views by id and
 * throws a NullPointerException naming the first one it cannot find.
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
import android.widget.TextView;

import garneRio.EduYunClient.R;

public final class ActivityBaseRecyclerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView lionView;

  @NonNull
  public final ConstraintLayout mainLayout;

  @NonNull
  public final RecyclerView recyclerView;

  private ActivityBaseRecyclerBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView lionView, @NonNull ConstraintLayout mainLayout,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.lionView = lionView;
    this.mainLayout = mainLayout;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBaseRecyclerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBaseRecyclerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached keeps root pointing at the layout's top view; with attachToParent true,
    // parent must not be null.
    View root = inflater.inflate(R.layout.activity_base_recycler, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBaseRecyclerBinding bind(@NonNull View rootView) {
    // Each missing view breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.lion_view;
      TextView lionView = rootView.findViewById(id);
      if (lionView == null) {
        break missingId;
      }

      // mainLayout is the root itself and is not looked up by id, so it can never be missing;
      // mainLayout and getRoot() return the same object.
      ConstraintLayout mainLayout = (ConstraintLayout) rootView;

      id = R.id.recycler_view;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      // Both rootView and mainLayout receive the same cast root, which must be a ConstraintLayout.
      return new ActivityBaseRecyclerBinding((ConstraintLayout) rootView, lionView, mainLayout,
          recyclerView);
    }
    // The id of the first view not found becomes its resource name in the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
