/*
 * Holds typed references to the fifteen child views of the growth publish screen, including the
 * app's own widget classes such as TopicEditText, GrowthEmojiLayout, NoScrollGridView, VideoView
 * and GrowthAvatarsView. Both inflate overloads end in bind, which finds each view by id in a
 * fixed order and, once all are present, hands them to the private constructor. The first id that
 * finds nothing stops the lookups, so later views are not checked, and its resource name goes into
 * a NullPointerException.
 */
package garneRio.EduYunClient.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import garneRio.EduYunClient.R;
import garneRio.plugin_growth.view.GrowthAvatarsView;
import garneRio.EduYunClient.plugin.plugin_growth.view.GrowthEmojiLayout;
import garneRio.EduYunClient.topic.TopicEditText;
import garneRio.EduYunClient.view.NoScrollGridView;
import garneRio.EduYunClient.view.video.VideoView;

public final class ActivityGrowthPublishBinding implements ViewBinding {
  /**
   * The root LinearLayout, reached only through getRoot; it is the same object that was passed to
   * bind, cast to its concrete type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TopicEditText edit;

  @NonNull
  public final GrowthEmojiLayout emojiLayout;

  @NonNull
  public final RelativeLayout growthMapTextLayout;

  @NonNull
  public final LinearLayout growthRangePanner;

  @NonNull
  public final LinearLayout growthWhoPanner;

  @NonNull
  public final TextView mapText;

  @NonNull
  public final TextView mapTextHide;

  @NonNull
  public final NoScrollGridView pictureGrid;

  @NonNull
  public final TextView rangeText;

  @NonNull
  public final ImageView shareImage;

  @NonNull
  public final LinearLayout shareLayout;

  @NonNull
  public final TextView shareText;

  @NonNull
  public final RecyclerView topicRecycler;

  @NonNull
  public final VideoView videoView;

  @NonNull
  public final GrowthAvatarsView whoAvatar;

  /**
   * Private, so instances come only from bind; every field is assigned once here and is final
   * afterwards.
   */
  private ActivityGrowthPublishBinding(@NonNull LinearLayout rootView,
      @NonNull TopicEditText edit, @NonNull GrowthEmojiLayout emojiLayout,
      @NonNull RelativeLayout growthMapTextLayout, @NonNull LinearLayout growthRangePanner,
      @NonNull LinearLayout growthWhoPanner, @NonNull TextView mapText,
      @NonNull TextView mapTextHide, @NonNull NoScrollGridView pictureGrid,
      @NonNull TextView rangeText, @NonNull ImageView shareImage, @NonNull LinearLayout shareLayout,
      @NonNull TextView shareText, @NonNull RecyclerView topicRecycler, @NonNull VideoView videoView,
      @NonNull GrowthAvatarsView whoAvatar) {
    this.rootView = rootView;
    this.edit = edit;
    this.emojiLayout = emojiLayout;
    this.growthMapTextLayout = growthMapTextLayout;
    this.growthRangePanner = growthRangePanner;
    this.growthWhoPanner = growthWhoPanner;
    this.mapText = mapText;
    this.mapTextHide = mapTextHide;
    this.pictureGrid = pictureGrid;
    this.rangeText = rangeText;
    this.shareImage = shareImage;
    this.shareLayout = shareLayout;
    this.shareText = shareText;
    this.topicRecycler = topicRecycler;
    this.videoView = videoView;
    this.whoAvatar = whoAvatar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGrowthPublishBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, leaving the root detached for the caller to add wherever it is
    // needed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGrowthPublishBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given so layout params can be built from it, but attachment is deferred to the
    // flag below; attachToParent set to true with a null parent makes addView run on null.
    View root = inflater.inflate(R.layout.activity_growth_publish, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGrowthPublishBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first, so a missing view can be named in the exception.
    int id;
    // Example: if edit and emoji_layout resolve but growth_map_text_layout does not, id still
    // holds R.id.growth_map_text_layout at the break, so the message names that id and none of the
    // twelve views after it are looked up.
    missingId: {
      id = R.id.edit;
      TopicEditText edit = rootView.findViewById(id);
      if (edit == null) {
        break missingId;
      }

      id = R.id.emoji_layout;
      GrowthEmojiLayout emojiLayout = rootView.findViewById(id);
      if (emojiLayout == null) {
        break missingId;
      }

      id = R.id.growth_map_text_layout;
      RelativeLayout growthMapTextLayout = rootView.findViewById(id);
      if (growthMapTextLayout == null) {
        break missingId;
      }

      id = R.id.growth_range_panner;
      LinearLayout growthRangePanner = rootView.findViewById(id);
      if (growthRangePanner == null) {
        break missingId;
      }

      id = R.id.growth_who_panner;
      LinearLayout growthWhoPanner = rootView.findViewById(id);
      if (growthWhoPanner == null) {
        break missingId;
      }

      id = R.id.map_text;
      TextView mapText = rootView.findViewById(id);
      if (mapText == null) {
        break missingId;
      }

      id = R.id.map_text_hide;
      TextView mapTextHide = rootView.findViewById(id);
      if (mapTextHide == null) {
        break missingId;
      }

      id = R.id.picture_grid;
      // findViewById is generic, so its result is assigned straight to NoScrollGridView; a view
      // with this id of some other type throws ClassCastException at this assignment rather than
      // taking the missing-id path.
      NoScrollGridView pictureGrid = rootView.findViewById(id);
      if (pictureGrid == null) {
        break missingId;
      }

      id = R.id.range_text;
      TextView rangeText = rootView.findViewById(id);
      if (rangeText == null) {
        break missingId;
      }

      id = R.id.share_image;
      ImageView shareImage = rootView.findViewById(id);
      if (shareImage == null) {
        break missingId;
      }

      id = R.id.share_layout;
      LinearLayout shareLayout = rootView.findViewById(id);
      if (shareLayout == null) {
        break missingId;
      }

      id = R.id.share_text;
      TextView shareText = rootView.findViewById(id);
      if (shareText == null) {
        break missingId;
      }

      id = R.id.topic_recycler;
      RecyclerView topicRecycler = rootView.findViewById(id);
      if (topicRecycler == null) {
        break missingId;
      }

      id = R.id.video_view;
      VideoView videoView = rootView.findViewById(id);
      if (videoView == null) {
        break missingId;
      }

      id = R.id.who_avatar;
      GrowthAvatarsView whoAvatar = rootView.findViewById(id);
      if (whoAvatar == null) {
        break missingId;
      }

      // Reached only after all fifteen lookups succeed; the cast requires the root to be a
      // LinearLayout or a ClassCastException is thrown.
      return new ActivityGrowthPublishBinding((LinearLayout) rootView, edit, emojiLayout,
          growthMapTextLayout, growthRangePanner, growthWhoPanner, mapText, mapTextHide, pictureGrid,
          rangeText, shareImage, shareLayout, shareText, topicRecycler, videoView, whoAvatar);
    }
    // Reached only by a break; getResourceName turns the stored id into a full name of the form
    // package:id/entry for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
