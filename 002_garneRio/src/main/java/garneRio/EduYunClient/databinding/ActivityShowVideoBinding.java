/*
 * Binds the activity_show_video layout: a back ImageView, a delete TextView, and the SeekBarSample
 * and SeekBarVideo widgets under a RelativeLayout root. Either inflate overload produces the tree
 * and calls bind. bind checks the four child IDs in a fixed order and throws on the first absent
 * one, so a binding that is built has no null field.
 */
package garneRio.EduYunClient.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import garneRio.EduYunClient.R;
import garneRio.EduYunClient.view.media.SeekBarSample;
import garneRio.EduYunClient.view.media.SeekBarVideo;

public final class ActivityShowVideoBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * This is the same object as rootView, because bind takes it from the root itself and not
   * through an ID lookup.
   */
  @NonNull
  public final RelativeLayout mainLayout;

  @NonNull
  public final ImageView previewBack;

  @NonNull
  public final TextView previewDelete;

  @NonNull
  public final SeekBarSample seek;

  @NonNull
  public final SeekBarVideo video;

  private ActivityShowVideoBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout mainLayout, @NonNull ImageView previewBack,
      @NonNull TextView previewDelete, @NonNull SeekBarSample seek, @NonNull SeekBarVideo video) {
    this.rootView = rootView;
    this.mainLayout = mainLayout;
    this.previewBack = previewBack;
    this.previewDelete = previewDelete;
    this.seek = seek;
    this.video = video;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityShowVideoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityShowVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, the parent is used twice: first for layout params during
    // inflation, then as the target of addView.
    View root = inflater.inflate(R.layout.activity_show_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityShowVideoBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root itself serves as mainLayout, so it gets no lookup and no null check. A root that
      // is not a RelativeLayout throws ClassCastException here, before any child is searched.
      RelativeLayout mainLayout = (RelativeLayout) rootView;

      id = R.id.preview_back;
      ImageView previewBack = rootView.findViewById(id);
      if (previewBack == null) {
        break missingId;
      }

      id = R.id.preview_delete;
      TextView previewDelete = rootView.findViewById(id);
      if (previewDelete == null) {
        break missingId;
      }

      id = R.id.seek;
      // The local's declared type drives the cast of findViewById's result, so a different widget
      // class under R.id.seek fails with ClassCastException, not with the missing-ID message.
      SeekBarSample seek = rootView.findViewById(id);
      if (seek == null) {
        break missingId;
      }

      id = R.id.video;
      SeekBarVideo video = rootView.findViewById(id);
      if (video == null) {
        break missingId;
      }

      return new ActivityShowVideoBinding((RelativeLayout) rootView, mainLayout, previewBack,
          previewDelete, seek, video);
    }
    // The numeric ID left in id is turned into its package:type/entry name; for example, a missing
    // video view yields a message ending in ":id/video".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
