/*
 * View binding for item_home_edunews. bind looks up the count, img, img_layout, time and title
 * views in that order and keeps them in final fields along with the LinearLayout root, so a list
 * item reaches each view without calling findViewById.
 */
package garneRio.EduYunClient.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import garneRio.EduYunClient.R;

/**
 * Binds item_home_edunews: title, count, time, img_layout holding img, under a LinearLayout root.
 */
public final class ItemHomeEdunewsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView count;

  @NonNull
  public final ImageView img;

  @NonNull
  public final FrameLayout imgLayout;

  @NonNull
  public final TextView time;

  @NonNull
  public final TextView title;

  private ItemHomeEdunewsBinding(@NonNull LinearLayout rootView, @NonNull TextView count,
      @NonNull ImageView img, @NonNull FrameLayout imgLayout, @NonNull TextView time,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.count = count;
    this.img = img;
    this.imgLayout = imgLayout;
    this.time = time;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHomeEdunewsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHomeEdunewsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the parent still gives layout params. With attachToParent true, the
    // parent must not be null.
    View root = inflater.inflate(R.layout.item_home_edunews, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHomeEdunewsBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id first, so on a break id is the first view not found, and the
    // exception names that resource. If both img and title are missing, img is reported.
    missingId: {
      id = R.id.count;
      TextView count = rootView.findViewById(id);
      if (count == null) {
        break missingId;
      }

      id = R.id.img;
      ImageView img = rootView.findViewById(id);
      if (img == null) {
        break missingId;
      }

      id = R.id.img_layout;
      // img_layout is looked up from the root too, not from inside imgLayout, so img only has to
      // be somewhere under the root.
      FrameLayout imgLayout = rootView.findViewById(id);
      if (imgLayout == null) {
        break missingId;
      }

      id = R.id.time;
      TextView time = rootView.findViewById(id);
      if (time == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root is not a LinearLayout.
      return new ItemHomeEdunewsBinding((LinearLayout) rootView, count, img, imgLayout, time, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
