/*
 * Binds the view_video_seekbar_layout layout, a LinearLayout root, to a play ImageView, a SeekBar
 * and two TextViews held as final fields. inflate creates the view, attaches it only on request
 * and passes it to bind. bind looks up the four children in order and builds the binding only when
 * every one is present; otherwise it throws a NullPointerException naming the first missing id.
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
 * A view binding for view_video_seekbar_layout.xml.
 */
public final class ViewVideoSeekbarLayoutBinding implements ViewBinding {
  /**
   * The LinearLayout root given to bind is cast and stored here, and getRoot returns it.
   */
  private final LinearLayout rootView;

  public final ImageView play;

  public final SeekBar seekBar;

  public final TextView textLeft;

  public final TextView textRight;

  private ViewVideoSeekbarLayoutBinding(LinearLayout rootView, ImageView play, SeekBar seekBar,
      TextView textLeft, TextView textRight) {
    this.rootView = rootView;
    this.play = play;
    this.seekBar = seekBar;
    this.textLeft = textLeft;
    this.textRight = textRight;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ViewVideoSeekbarLayoutBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ViewVideoSeekbarLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Passing parent while attachToRoot is false gives the root its LayoutParams without adding
    // it. attachToParent true then needs a non-null parent.
    View root = inflater.inflate(R.layout.view_video_seekbar_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Requires a LinearLayout root with descendants play, seek_bar, text_left and text_right.
   */
  public static ViewVideoSeekbarLayoutBinding bind(View rootView) {
    // Each lookup stores its id so a missing view can be named in the exception.
    int id;
    missingId: {
      // play is looked up first, so if it is missing the exception names play even when later
      // views are also absent.
      id = R.id.play;
      ImageView play = rootView.findViewById(id);
      if (play == null) {
        break missingId;
      }

      id = R.id.seek_bar;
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

      return new ViewVideoSeekbarLayoutBinding((LinearLayout) rootView, play, seekBar, textLeft,
          textRight);
    }
    // Runs only after a break; getResourceName turns the stored int id into its package:id/name
    // form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
