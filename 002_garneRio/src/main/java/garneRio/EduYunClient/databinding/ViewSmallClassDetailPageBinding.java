/*
 * Inflates the view_small_class_detail_page layout, or wraps a view that is already inflated, and
 * exposes its root and six child views as typed final fields. Both inflate overloads end in bind.
 * bind looks up each child by id under the root and calls the private constructor only after every
 * lookup succeeds, so each field of a returned binding is non-null. A missing child ends bind with
 * an exception instead of returning a partial binding.
 */
package garneRio.EduYunClient.databinding;

import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import garneRio.EduYunClient.R;

/**
 * A view binding for view_small_class_detail_page.xml.
 */
public final class ViewSmallClassDetailPageBinding implements ViewBinding {
  /**
   * Holds the view that bind received, cast to RelativeLayout; getRoot returns this same instance.
   */
  private final RelativeLayout rootView;

  public final ImageView imageEnlarge;

  public final ImageView imageFrame;

  public final ImageView imageMp3;

  public final ImageView imagePlay;

  public final RelativeLayout layoutBar;

  public final ConstraintLayout layoutVideo;

  private ViewSmallClassDetailPageBinding(RelativeLayout rootView, ImageView imageEnlarge,
      ImageView imageFrame, ImageView imageMp3, ImageView imagePlay, RelativeLayout layoutBar,
      ConstraintLayout layoutVideo) {
    this.rootView = rootView;
    this.imageEnlarge = imageEnlarge;
    this.imageFrame = imageFrame;
    this.imageMp3 = imageMp3;
    this.imagePlay = imagePlay;
    this.layoutBar = layoutBar;
    this.layoutVideo = layoutVideo;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent, so the view is built detached and its root layout attributes are not
   * turned into LayoutParams; the caller attaches it where needed.
   */
  public static ViewSmallClassDetailPageBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Always inflates with attachToRoot false, so the inflater returns the layout root rather than
   * parent. parent still supplies the root's LayoutParams. With attachToParent true, parent must
   * be non-null or addView fails.
   */
  public static ViewSmallClassDetailPageBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_small_class_detail_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be this layout's RelativeLayout root, because the cast before the constructor
   * call throws ClassCastException for any other root type.
   */
  public static ViewSmallClassDetailPageBinding bind(View rootView) {
    // Each lookup stores its id so a missing view can be named in the exception.
    int id;
    // Lookups run in field order, and the first null exits this block with id still holding that
    // view's id.
    missingId: {
      id = R.id.image_enlarge;
      ImageView imageEnlarge = rootView.findViewById(id);
      if (imageEnlarge == null) {
        break missingId;
      }

      id = R.id.image_frame;
      ImageView imageFrame = rootView.findViewById(id);
      if (imageFrame == null) {
        break missingId;
      }

      id = R.id.image_mp3;
      ImageView imageMp3 = rootView.findViewById(id);
      if (imageMp3 == null) {
        break missingId;
      }

      id = R.id.image_play;
      ImageView imagePlay = rootView.findViewById(id);
      if (imagePlay == null) {
        break missingId;
      }

      id = R.id.layout_bar;
      RelativeLayout layoutBar = rootView.findViewById(id);
      if (layoutBar == null) {
        break missingId;
      }

      id = R.id.layout_video;
      ConstraintLayout layoutVideo = rootView.findViewById(id);
      if (layoutVideo == null) {
        break missingId;
      }

      return new ViewSmallClassDetailPageBinding((RelativeLayout) rootView, imageEnlarge,
          imageFrame, imageMp3, imagePlay, layoutBar, layoutVideo);
    }
    // Example: if image_enlarge is found but image_frame is not, id equals R.id.image_frame and
    // the message ends with its full resource name in package:id/image_frame form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
