/*
 * Wraps the view_attendance_course_radio_title layout, a RelativeLayout root holding a RadioGroup
 * and two RadioButtons, as typed fields. bind looks up the group, then the left and right buttons,
 * and throws on the first one missing. inflate builds the tree, optionally attaches it, and
 * delegates to bind.
 */
package garneRio.EduYunClient.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import garneRio.EduYunClient.R;

public final class ViewAttendanceCourseRadioTitleBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RadioGroup radioGroup;

  @NonNull
  public final RadioButton radioLeft;

  @NonNull
  public final RadioButton radioRight;

  private ViewAttendanceCourseRadioTitleBinding(@NonNull RelativeLayout rootView,
      @NonNull RadioGroup radioGroup, @NonNull RadioButton radioLeft,
      @NonNull RadioButton radioRight) {
    this.rootView = rootView;
    this.radioGroup = radioGroup;
    this.radioLeft = radioLeft;
    this.radioRight = radioRight;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // The root here is a RelativeLayout, unlike the LinearLayout roots of the other bindings, so
    // getRoot's return type differs to match.
    return rootView;
  }

  @NonNull
  public static ViewAttendanceCourseRadioTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewAttendanceCourseRadioTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_attendance_course_radio_title, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true; the inflate call above only borrows
      // it for layout params.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewAttendanceCourseRadioTitleBinding bind(@NonNull View rootView) {
    // The first view that is not found breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.radio_group;
      RadioGroup radioGroup = rootView.findViewById(id);
      if (radioGroup == null) {
        break missingId;
      }

      id = R.id.radio_left;
      // Both buttons are looked up from the root, not from radioGroup, so they are found wherever
      // they sit in the tree; nothing here checks that they are inside the group.
      RadioButton radioLeft = rootView.findViewById(id);
      if (radioLeft == null) {
        break missingId;
      }

      id = R.id.radio_right;
      RadioButton radioRight = rootView.findViewById(id);
      if (radioRight == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root element is not a RelativeLayout.
      return new ViewAttendanceCourseRadioTitleBinding((RelativeLayout) rootView, radioGroup,
          radioLeft, radioRight);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
