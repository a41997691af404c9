/*
 * Binds the activity_small_class_detail layout, whose LinearLayout root holds 23 children looked
 * up by ID. These are image views, text views, a RecyclerView list, a ViewPager with a
 * DotIndicatorView, the media widgets SmallClassSeekBar, SeekBarVideo and VisualizerView, a
 * ConstraintLayout, and a ConstraintLayout Group. inflate builds the tree and passes it to bind.
 * bind looks up every ID in field order and stops at the first one missing, throwing with that
 * ID's resource name, so callers never get a partly filled binding. The root is cast to
 * LinearLayout only at construction, so a root of another type fails with ClassCastException after
 * all 23 lookups have succeeded.
 */
package garneRio.EduYunClient.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Group;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import garneRio.EduYunClient.R;
import garneRio.EduYunClient.plugin.plugin_small_class.SmallClassSeekBar;
import garneRio.EduYunClient.view.indicator.DotIndicatorView;
import garneRio.EduYunClient.view.media.SeekBarVideo;
import garneRio.EduYunClient.view.media.VisualizerView;

public final class ActivitySmallClassDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A ConstraintLayout Group draws nothing itself; changing its visibility applies to every view
   * it references in the layout, so hiding a single referenced view can be overridden by the
   * group.
   */
  @NonNull
  public final Group groupMp3;

  @NonNull
  public final ImageView imageCollect;

  @NonNull
  public final ImageView imageDownload;

  @NonNull
  public final ImageView imageMp3;

  @NonNull
  public final ImageView imageShare;

  @NonNull
  public final ImageView imageZan;

  @NonNull
  public final LinearLayout layoutMore;

  @NonNull
  public final RecyclerView listRecycler;

  @NonNull
  public final DotIndicatorView pageIndicator;

  @NonNull
  public final ViewPager pageView;

  /**
   * Same field name and R.id.seek as in the show-video binding, but typed SmallClassSeekBar here.
   * The assignment from findViewById casts to this class, so any other widget under that ID throws
   * ClassCastException instead of the missing-ID message.
   */
  @NonNull
  public final SmallClassSeekBar seek;

  @NonNull
  public final TextView textContent;

  @NonNull
  public final TextView textFile;

  @NonNull
  public final TextView textMore;

  @NonNull
  public final TextView textSee;

  @NonNull
  public final TextView textTime;

  @NonNull
  public final TextView textTitle;

  @NonNull
  public final TextView textType;

  @NonNull
  public final ConstraintLayout videoLayout;

  @NonNull
  public final SeekBarVideo videoView;

  /**
   * viewBack and viewLine are typed as plain View. Any view class with those IDs satisfies bind,
   * and only base View methods are reachable without a cast.
   */
  @NonNull
  public final View viewBack;

  @NonNull
  public final View viewLine;

  @NonNull
  public final VisualizerView viewVisualizer;

  /**
   * Six ImageViews and seven TextViews sit in adjacent parameter positions. Swapping two of the
   * same type compiles without error and only shows as the wrong view being used at runtime, so
   * the order must match the call in bind exactly.
   */
  private ActivitySmallClassDetailBinding(@NonNull LinearLayout rootView,
      @NonNull Group groupMp3, @NonNull ImageView imageCollect, @NonNull ImageView imageDownload,
      @NonNull ImageView imageMp3, @NonNull ImageView imageShare, @NonNull ImageView imageZan,
      @NonNull LinearLayout layoutMore, @NonNull RecyclerView listRecycler,
      @NonNull DotIndicatorView pageIndicator, @NonNull ViewPager pageView,
      @NonNull SmallClassSeekBar seek, @NonNull TextView textContent, @NonNull TextView textFile,
      @NonNull TextView textMore, @NonNull TextView textSee, @NonNull TextView textTime,
      @NonNull TextView textTitle, @NonNull TextView textType,
      @NonNull ConstraintLayout videoLayout, @NonNull SeekBarVideo videoView,
      @NonNull View viewBack, @NonNull View viewLine, @NonNull VisualizerView viewVisualizer) {
    this.rootView = rootView;
    this.groupMp3 = groupMp3;
    this.imageCollect = imageCollect;
    this.imageDownload = imageDownload;
    this.imageMp3 = imageMp3;
    this.imageShare = imageShare;
    this.imageZan = imageZan;
    this.layoutMore = layoutMore;
    this.listRecycler = listRecycler;
    this.pageIndicator = pageIndicator;
    this.pageView = pageView;
    this.seek = seek;
    this.textContent = textContent;
    this.textFile = textFile;
    this.textMore = textMore;
    this.textSee = textSee;
    this.textTime = textTime;
    this.textTitle = textTitle;
    this.textType = textType;
    this.videoLayout = videoLayout;
    this.videoView = videoView;
    this.viewBack = viewBack;
    this.viewLine = viewLine;
    this.viewVisualizer = viewVisualizer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySmallClassDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and stays
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySmallClassDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated before any checks; a missing child is only detected afterwards,
    // inside bind.
    View root = inflater.inflate(R.layout.activity_small_class_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySmallClassDetailBinding bind(@NonNull View rootView) {
    // id is declared outside the labelled block so that after a break it still names the lookup
    // that failed.
    int id;
    missingId: {
      // Lookups follow the field order. For example, if both image_share and text_time are absent,
      // the exception names image_share, because its break skips every later lookup.
      id = R.id.group_mp3;
      Group groupMp3 = rootView.findViewById(id);
      if (groupMp3 == null) {
        break missingId;
      }

      id = R.id.image_collect;
      ImageView imageCollect = rootView.findViewById(id);
      if (imageCollect == null) {
        break missingId;
      }

      id = R.id.image_download;
      ImageView imageDownload = rootView.findViewById(id);
      if (imageDownload == null) {
        break missingId;
      }

      id = R.id.image_mp3;
      ImageView imageMp3 = rootView.findViewById(id);
      if (imageMp3 == null) {
        break missingId;
      }

      id = R.id.image_share;
      ImageView imageShare = rootView.findViewById(id);
      if (imageShare == null) {
        break missingId;
      }

      id = R.id.image_zan;
      ImageView imageZan = rootView.findViewById(id);
      if (imageZan == null) {
        break missingId;
      }

      id = R.id.layout_more;
      LinearLayout layoutMore = rootView.findViewById(id);
      if (layoutMore == null) {
        break missingId;
      }

      id = R.id.list_recycler;
      RecyclerView listRecycler = rootView.findViewById(id);
      if (listRecycler == null) {
        break missingId;
      }

      id = R.id.page_indicator;
      DotIndicatorView pageIndicator = rootView.findViewById(id);
      if (pageIndicator == null) {
        break missingId;
      }

      id = R.id.page_view;
      ViewPager pageView = rootView.findViewById(id);
      if (pageView == null) {
        break missingId;
      }

      id = R.id.seek;
      // The local's type controls the cast applied to findViewById's result, so a mismatched
      // widget class fails here rather than at the null check.
      SmallClassSeekBar seek = rootView.findViewById(id);
      if (seek == null) {
        break missingId;
      }

      id = R.id.text_content;
      TextView textContent = rootView.findViewById(id);
      if (textContent == null) {
        break missingId;
      }

      id = R.id.text_file;
      TextView textFile = rootView.findViewById(id);
      if (textFile == null) {
        break missingId;
      }

      id = R.id.text_more;
      TextView textMore = rootView.findViewById(id);
      if (textMore == null) {
        break missingId;
      }

      id = R.id.text_see;
      TextView textSee = rootView.findViewById(id);
      if (textSee == null) {
        break missingId;
      }

      id = R.id.text_time;
      TextView textTime = rootView.findViewById(id);
      if (textTime == null) {
        break missingId;
      }

      id = R.id.text_title;
      TextView textTitle = rootView.findViewById(id);
      if (textTitle == null) {
        break missingId;
      }

      id = R.id.text_type;
      TextView textType = rootView.findViewById(id);
      if (textType == null) {
        break missingId;
      }

      id = R.id.video_layout;
      ConstraintLayout videoLayout = rootView.findViewById(id);
      if (videoLayout == null) {
        break missingId;
      }

      id = R.id.video_view;
      SeekBarVideo videoView = rootView.findViewById(id);
      if (videoView == null) {
        break missingId;
      }

      id = R.id.view_back;
      View viewBack = rootView.findViewById(id);
      if (viewBack == null) {
        break missingId;
      }

      id = R.id.view_line;
      View viewLine = rootView.findViewById(id);
      if (viewLine == null) {
        break missingId;
      }

      id = R.id.view_visualizer;
      VisualizerView viewVisualizer = rootView.findViewById(id);
      if (viewVisualizer == null) {
        break missingId;
      }

      // The root plus 23 children are passed positionally in lookup order. The LinearLayout cast
      // on the first argument is evaluated only now, after every child was found.
      return new ActivitySmallClassDetailBinding((LinearLayout) rootView, groupMp3, imageCollect,
          imageDownload, imageMp3, imageShare, imageZan, layoutMore, listRecycler, pageIndicator,
          pageView, seek, textContent, textFile, textMore, textSee, textTime, textTitle, textType,
          videoLayout, videoView, viewBack, viewLine, viewVisualizer);
    }
    // The message reads "Missing required view with ID: " followed by the package:id/entry name,
    // for example ending in ":id/view_line" when only that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
