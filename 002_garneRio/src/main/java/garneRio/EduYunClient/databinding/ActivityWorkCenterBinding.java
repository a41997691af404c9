/*
 * Gives typed access to the 24 views of the work center layout: web views, a refresh container, a
 * recycler list and many title-bar and filter controls. Callers get an instance only through
 * inflate or bind, because the constructor is private. bind looks up each id under the given root
 * in the alphabetical order of the id names. A missing view stops the lookup at once and raises an
 * exception that names it, so a binding never holds a null field. After that, every field is final
 * and points into the same view tree that getRoot returns.
 */
package garneRio.EduYunClient.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;

import garneRio.EduYunClient.R;
import garneRio.EduYunClient.view.TriangleView;
import garneRio.plugin_webview.WebViewJavascriptBridge.BridgeWebView;
import garneRio.EduYunClient.webnew.MyWebView;

/**
 * The fields are public and final so that screen code reads views directly. Adding a view to the
 * binding means adding a field, a constructor parameter, the assignment and a lookup in bind.
 */
public final class ActivityWorkCenterBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which the ViewBinding interface requires.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView allSelectImage;

  @NonNull
  public final TextView allSelectText;

  @NonNull
  public final LinearLayout checkAll;

  @NonNull
  public final BridgeWebView elephantWebView;

  @NonNull
  public final XRefreshView homeworkRefresh;

  @NonNull
  public final RelativeLayout ivExit;

  @NonNull
  public final RelativeLayout ivMore;

  @NonNull
  public final LinearLayout ivPublish;

  @NonNull
  public final LinearLayout ivSeach;

  @NonNull
  public final RelativeLayout layoutHomework;

  @NonNull
  public final LinearLayout layoutNetwork;

  @NonNull
  public final LinearLayout layoutTraining;

  @NonNull
  public final TriangleView leftIcon;

  @NonNull
  public final TextView leftText;

  @NonNull
  public final TextView noInfo;

  @NonNull
  public final LinearLayout popLl;

  @NonNull
  public final LinearLayout rLeft;

  @NonNull
  public final TextView rRight;

  @NonNull
  public final RecyclerView recyclerHomework;

  @NonNull
  public final LinearLayout titleBar;

  @NonNull
  public final LinearLayout titleLayout;

  @NonNull
  public final Space titleSpace;

  @NonNull
  public final Button tvShaixuan;

  @NonNull
  public final MyWebView webTraining;

  /**
   * Only bind calls this, after each argument has been checked as non-null, so the NonNull
   * annotations hold for every instance.
   */
  private ActivityWorkCenterBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView allSelectImage, @NonNull TextView allSelectText,
      @NonNull LinearLayout checkAll, @NonNull BridgeWebView elephantWebView,
      @NonNull XRefreshView homeworkRefresh, @NonNull RelativeLayout ivExit,
      @NonNull RelativeLayout ivMore, @NonNull LinearLayout ivPublish,
      @NonNull LinearLayout ivSeach, @NonNull RelativeLayout layoutHomework,
      @NonNull LinearLayout layoutNetwork, @NonNull LinearLayout layoutTraining,
      @NonNull TriangleView leftIcon, @NonNull TextView leftText, @NonNull TextView noInfo,
      @NonNull LinearLayout popLl, @NonNull LinearLayout rLeft, @NonNull TextView rRight,
      @NonNull RecyclerView recyclerHomework, @NonNull LinearLayout titleBar,
      @NonNull LinearLayout titleLayout, @NonNull Space titleSpace, @NonNull Button tvShaixuan,
      @NonNull MyWebView webTraining) {
    this.rootView = rootView;
    this.allSelectImage = allSelectImage;
    this.allSelectText = allSelectText;
    this.checkAll = checkAll;
    this.elephantWebView = elephantWebView;
    this.homeworkRefresh = homeworkRefresh;
    this.ivExit = ivExit;
    this.ivMore = ivMore;
    this.ivPublish = ivPublish;
    this.ivSeach = ivSeach;
    this.layoutHomework = layoutHomework;
    this.layoutNetwork = layoutNetwork;
    this.layoutTraining = layoutTraining;
    this.leftIcon = leftIcon;
    this.leftText = leftText;
    this.noInfo = noInfo;
    this.popLl = popLl;
    this.rLeft = rLeft;
    this.rRight = rRight;
    this.recyclerHomework = recyclerHomework;
    this.titleBar = titleBar;
    this.titleLayout = titleLayout;
    this.titleSpace = titleSpace;
    this.tvShaixuan = tvShaixuan;
    this.webTraining = webTraining;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the same object that bind received, typed as the LinearLayout it was cast to.
    return rootView;
  }

  @NonNull
  public static ActivityWorkCenterBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no container to build layout params from, so the root's
    // layout attributes in the XML take no effect until the root is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWorkCenterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params here; the root is attached below, and only when
    // the caller asks for it.
    View root = inflater.inflate(R.layout.activity_work_center, parent, false);
    if (attachToParent) {
      // This requires a non-null parent. Calling it with attachToParent true and a null parent
      // throws a NullPointerException before bind runs.
      parent.addView(root);
    }
    // Binding after attaching means a missing view is reported only after the root is already in
    // the parent.
    return bind(root);
  }

  @NonNull
  public static ActivityWorkCenterBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // The lookups follow the alphabetical order of the id names, and that order decides which id
    // is reported. For example, if both iv_more and web_training are gone, the exception names
    // iv_more and web_training is never checked.
    missingId: {
      id = R.id.all_select_image;
      // findViewById is generic, so the cast to each local's type happens at assignment. A view
      // that exists with this id but has a different class throws a ClassCastException here
      // instead of breaking out with the missing-id message.
      ImageView allSelectImage = rootView.findViewById(id);
      if (allSelectImage == null) {
        break missingId;
      }

      id = R.id.all_select_text;
      TextView allSelectText = rootView.findViewById(id);
      if (allSelectText == null) {
        break missingId;
      }

      id = R.id.check_all;
      LinearLayout checkAll = rootView.findViewById(id);
      if (checkAll == null) {
        break missingId;
      }

      id = R.id.elephant_web_view;
      BridgeWebView elephantWebView = rootView.findViewById(id);
      if (elephantWebView == null) {
        break missingId;
      }

      id = R.id.homework_refresh;
      XRefreshView homeworkRefresh = rootView.findViewById(id);
      if (homeworkRefresh == null) {
        break missingId;
      }

      id = R.id.iv_exit;
      RelativeLayout ivExit = rootView.findViewById(id);
      if (ivExit == null) {
        break missingId;
      }

      id = R.id.iv_more;
      RelativeLayout ivMore = rootView.findViewById(id);
      if (ivMore == null) {
        break missingId;
      }

      id = R.id.iv_publish;
      LinearLayout ivPublish = rootView.findViewById(id);
      if (ivPublish == null) {
        break missingId;
      }

      id = R.id.iv_seach;
      LinearLayout ivSeach = rootView.findViewById(id);
      if (ivSeach == null) {
        break missingId;
      }

      id = R.id.layout_homework;
      RelativeLayout layoutHomework = rootView.findViewById(id);
      if (layoutHomework == null) {
        break missingId;
      }

      id = R.id.layout_network;
      LinearLayout layoutNetwork = rootView.findViewById(id);
      if (layoutNetwork == null) {
        break missingId;
      }

      id = R.id.layout_training;
      LinearLayout layoutTraining = rootView.findViewById(id);
      if (layoutTraining == null) {
        break missingId;
      }

      id = R.id.left_icon;
      TriangleView leftIcon = rootView.findViewById(id);
      if (leftIcon == null) {
        break missingId;
      }

      id = R.id.left_text;
      TextView leftText = rootView.findViewById(id);
      if (leftText == null) {
        break missingId;
      }

      id = R.id.no_info;
      TextView noInfo = rootView.findViewById(id);
      if (noInfo == null) {
        break missingId;
      }

      id = R.id.pop_ll;
      LinearLayout popLl = rootView.findViewById(id);
      if (popLl == null) {
        break missingId;
      }

      id = R.id.r_left;
      LinearLayout rLeft = rootView.findViewById(id);
      if (rLeft == null) {
        break missingId;
      }

      id = R.id.r_right;
      TextView rRight = rootView.findViewById(id);
      if (rRight == null) {
        break missingId;
      }

      id = R.id.recycler_homework;
      RecyclerView recyclerHomework = rootView.findViewById(id);
      if (recyclerHomework == null) {
        break missingId;
      }

      id = R.id.title_bar;
      LinearLayout titleBar = rootView.findViewById(id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.title_layout;
      LinearLayout titleLayout = rootView.findViewById(id);
      if (titleLayout == null) {
        break missingId;
      }

      id = R.id.title_space;
      Space titleSpace = rootView.findViewById(id);
      if (titleSpace == null) {
        break missingId;
      }

      id = R.id.tv_shaixuan;
      Button tvShaixuan = rootView.findViewById(id);
      if (tvShaixuan == null) {
        break missingId;
      }

      id = R.id.web_training;
      MyWebView webTraining = rootView.findViewById(id);
      if (webTraining == null) {
        break missingId;
      }

      // The cast comes last, so a root that is not a LinearLayout fails only after all 24 lookups
      // have passed.
      return new ActivityWorkCenterBinding((LinearLayout) rootView, allSelectImage, allSelectText,
          checkAll, elephantWebView, homeworkRefresh, ivExit, ivMore, ivPublish, ivSeach,
          layoutHomework, layoutNetwork, layoutTraining, leftIcon, leftText, noInfo, popLl, rLeft,
          rRight, recyclerHomework, titleBar, titleLayout, titleSpace, tvShaixuan, webTraining);
    }
    // Only reached by a break, so id still holds the first id whose lookup returned null.
    // getResourceName turns it into the full package:id/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
