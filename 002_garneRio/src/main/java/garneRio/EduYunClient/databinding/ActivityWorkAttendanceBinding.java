/*
 * Gives typed access to the three views of the work attendance layout. Both inflate methods build
 * the layout's view tree and then hand its root to bind, which can also be called on a root that
 * was inflated elsewhere. bind looks up the map and the two text views by id and builds the
 * binding only when all three are found. If any is absent, it throws instead of returning a partly
 * filled binding.
 */
package garneRio.EduYunClient.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;

import garneRio.EduYunClient.R;

public final class ActivityWorkAttendanceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MapView map;

  @NonNull
  public final TextView workAttBtn;

  @NonNull
  public final TextView workAttRefresh;

  private ActivityWorkAttendanceBinding(@NonNull LinearLayout rootView, @NonNull MapView map,
      @NonNull TextView workAttBtn, @NonNull TextView workAttRefresh) {
    this.rootView = rootView;
    this.map = map;
    this.workAttBtn = workAttBtn;
    this.workAttRefresh = workAttRefresh;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWorkAttendanceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWorkAttendanceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach set to false lets the inflater build layout params for the
    // root from that parent while adding it to the parent is left to the next step. With
    // attachToParent true and a null parent, the addView call below throws a NullPointerException.
    View root = inflater.inflate(R.layout.activity_work_attendance, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWorkAttendanceBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.map;
      MapView map = rootView.findViewById(id);
      if (map == null) {
        break missingId;
      }

      id = R.id.work_att_btn;
      TextView workAttBtn = rootView.findViewById(id);
      if (workAttBtn == null) {
        break missingId;
      }

      id = R.id.work_att_refresh;
      TextView workAttRefresh = rootView.findViewById(id);
      if (workAttRefresh == null) {
        break missingId;
      }

      // The cast runs only after every lookup has succeeded, so a layout whose root is not a
      // LinearLayout fails here with a ClassCastException rather than with the missing-view
      // message.
      return new ActivityWorkAttendanceBinding((LinearLayout) rootView, map, workAttBtn,
          workAttRefresh);
    }
    // getResourceName returns the full resource name, such as package:id/work_att_refresh, so the
    // message names the exact id that has to be restored in the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
