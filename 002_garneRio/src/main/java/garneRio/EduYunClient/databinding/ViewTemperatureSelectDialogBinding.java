/*
 * Binds the view_temperature_select_dialog layout, whose root is a RoundFrameLayout, to one
 * ImageView and two TextViews held as final fields. Both inflate overloads pass the new view to
 * bind. bind builds the binding only if image_delete, text_student and text_teacher are all found,
 * and otherwise throws a NullPointerException naming the first missing one.
 */
package garneRio.EduYunClient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.widget.ImageView;
import android.widget.TextView;

import garneRio.EduYunClient.R;
import com.support.view.RoundFrameLayout;

/**
 * A view binding for view_temperature_select_dialog.xml.
 */
public final class ViewTemperatureSelectDialogBinding implements ViewBinding {
  /**
   * The root is typed as RoundFrameLayout, so bind only accepts a root of that class, and getRoot
   * returns it with that type.
   */
  private final RoundFrameLayout rootView;

  public final ImageView imageDelete;

  public final TextView textStudent;

  public final TextView textTeacher;

  private ViewTemperatureSelectDialogBinding(RoundFrameLayout rootView, ImageView imageDelete,
      TextView textStudent, TextView textTeacher) {
    this.rootView = rootView;
    this.imageDelete = imageDelete;
    this.textStudent = textStudent;
    this.textTeacher = textTeacher;
  }

  @Override
  public RoundFrameLayout getRoot() {
    return rootView;
  }

  public static ViewTemperatureSelectDialogBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ViewTemperatureSelectDialogBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so the layout root itself is returned. Attachment happens only through
    // addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.view_temperature_select_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Casting rootView to RoundFrameLayout happens after the lookups, so a root of the wrong class
   * passes them all and then throws ClassCastException.
   */
  public static ViewTemperatureSelectDialogBinding bind(View rootView) {
    // Each lookup stores its id so a missing view can be named in the exception.
    int id;
    // Lookups stop at the first null, leaving id set to that view's id for the message after the
    // block.
    missingId: {
      id = R.id.image_delete;
      ImageView imageDelete = rootView.findViewById(id);
      if (imageDelete == null) {
        break missingId;
      }

      id = R.id.text_student;
      TextView textStudent = rootView.findViewById(id);
      if (textStudent == null) {
        break missingId;
      }

      id = R.id.text_teacher;
      TextView textTeacher = rootView.findViewById(id);
      if (textTeacher == null) {
        break missingId;
      }

      // All three child views are non-null at this point.
      return new ViewTemperatureSelectDialogBinding((RoundFrameLayout) rootView, imageDelete,
          textStudent, textTeacher);
    }
    // Example: if text_student is missing, id equals R.id.text_student, text_teacher is never
    // looked up, and the message names text_student.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
