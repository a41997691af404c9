/*
 * Binds the view_small_class_seek_bar layout, a LinearLayout root, and exposes two ImageViews, a
 * SeekBar and two TextViews as final fields. inflate creates the view unattached, optionally adds
 * it to the parent, and passes it to bind. bind finds the five children in field order and calls
 * the private constructor only when all are present. Otherwise bind throws a NullPointerException
 * naming the first missing id.
 */
package garneRio.EduYunClient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import garneRio.EduYunClient.R;

/**
 * A view binding for view_small_class_seek_bar.xml.
 */
public final class ViewSmallClassSeekBarBinding implements ViewBinding {
  /**
   * Holds the root after the LinearLayout cast; getRoot returns it unchanged.
   */
  private final LinearLayout rootView;

  public final ImageView imageEnlarge;

  public final ImageView play;

  public final SeekBar seekBar;

  public final TextView textLeft;

  public final TextView textRight;

  private ViewSmallClassSeekBarBinding(LinearLayout rootView, ImageView imageEnlarge,
      ImageView play, SeekBar seekBar, TextView textLeft, TextView textRight) {
    this.rootView = rootView;
    this.imageEnlarge = imageEnlarge;
    this.play = play;
    this.seekBar = seekBar;
    this.textLeft = textLeft;
    this.textRight = textRight;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ViewSmallClassSeekBarBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ViewSmallClassSeekBarBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // parent gives the root its LayoutParams, but attachToRoot is false, so the returned view is
    // the layout root. A null parent with attachToParent true makes addView fail.
    View root = inflater.inflate(R.layout.view_small_class_seek_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be the LinearLayout root; any other root type fails the cast in the return
   * statement.
   */
  public static ViewSmallClassSeekBarBinding bind(View rootView) {
    // Each lookup stores its id so a missing view can be named in the exception.
    int id;
    // The order of lookups sets which id is reported: image_enlarge first, then play, seek_bar,
    // text_left and text_right.
    missingId: {
      id = R.id.image_enlarge;
      ImageView imageEnlarge = rootView.findViewById(id);
      if (imageEnlarge == null) {
        break missingId;
      }

      id = R.id.play;
      ImageView play = rootView.findViewById(id);
      if (play == null) {
        break missingId;
      }

      id = R.id.seek_bar;
      // The assignment casts the found view, so the seek_bar view must be a SeekBar or a
      // ClassCastException is thrown.
      SeekBar seekBar = rootView.findViewById(id);
      if (seekBar == null) {
        break missingId;
      }

      id = R.id.text_left;
      TextView textLeft = rootView.findViewById(id);
      if (textLeft == null) {
        break missingId;
      }

      id = R.id.text_right;
      TextView textRight = rootView.findViewById(id);
      if (textRight == null) {
        break missingId;
      }

      // Reached only when all five lookups returned non-null views.
      return new ViewSmallClassSeekBarBinding((LinearLayout) rootView, imageEnlarge, play, seekBar,
          textLeft, textRight);
    }
    // Example: if image_enlarge and play exist but seek_bar does not, id equals R.id.seek_bar and
    // the message names it in package:id/seek_bar form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
