/*
 * Binds the fragment_home layout: banner pager and indicator, module pager and recyclers, refresh
 * view, title, and the top-area views. Five included sub-layouts get their own binding objects.
 * inflate builds the tree, and bind walks 30 ids in a fixed order. It returns a full binding, or
 * throws a NullPointerException with the name of the first missing id. For new_msg and top_btn_1
 * through top_btn_4, bind first checks that the view exists. It then passes that view to
 * LayoutHomeUnreadListBinding.bind or ViewHomeTopBtnBinding.bind and stores the resulting binding
 * in place of the raw view.
 */
package garneRio.EduYunClient.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;

import garneRio.EduYunClient.R;
import garneRio.EduYunClient.ui.home.AdvertPage.AutoScrollViewPager;
import garneRio.EduYunClient.view.indicator.DotIndicatorView;
import garneRio.EduYunClient.view.indicator.SliderIndicatorView;

public final class FragmentHomeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final SliderIndicatorView bannerIndicator;

  @NonNull
  public final AutoScrollViewPager bannerViewpager;

  @NonNull
  public final TextView btnTest;

  @NonNull
  public final LinearLayout homeEdunews;

  @NonNull
  public final LinearLayout homeEdunewsLoading;

  @NonNull
  public final LinearLayout homeEdunewsLoadingLayout;

  @NonNull
  public final TextView homeEdunewsMore;

  @NonNull
  public final TextView homeEdunewsNomsg;

  @NonNull
  public final DotIndicatorView homeModuleIndicator;

  @NonNull
  public final RecyclerView homeModuleRecycler;

  @NonNull
  public final ViewPager homeModuleViewpager;

  @NonNull
  public final LinearLayout homeModuleViewpagerLayout;

  @NonNull
  public final XRefreshView homeRf;

  /**
   * homeStudentModulesPanel, like viewTop and line-style views, is kept as a plain View. No cast
   * to a narrower class is made for it.
   */
  @NonNull
  public final View homeStudentModulesPanel;

  @NonNull
  public final ImageView imageTop;

  @NonNull
  public final ConstraintLayout layoutTop;

  @NonNull
  public final RelativeLayout layoutTopR;

  /**
   * This field holds the binding built from the view found under new_msg, not the view itself.
   * Child views of that included layout are reached through this object.
   */
  @NonNull
  public final LayoutHomeUnreadListBinding newMsg;

  @NonNull
  public final RecyclerView newsRecycler;

  @NonNull
  public final ImageView scan;

  @NonNull
  public final TextView textTitle;

  /**
   * The four top-button fields share the ViewHomeTopBtnBinding type. Each is built from a
   * different included view, top_btn_1 to top_btn_4, so their child views are separate objects.
   */
  @NonNull
  public final ViewHomeTopBtnBinding topBtn1;

  @NonNull
  public final ViewHomeTopBtnBinding topBtn2;

  @NonNull
  public final ViewHomeTopBtnBinding topBtn3;

  @NonNull
  public final ViewHomeTopBtnBinding topBtn4;

  @NonNull
  public final ConstraintLayout topModule;

  @NonNull
  public final RelativeLayout topModuleR;

  @NonNull
  public final Space topModuleSpace;

  @NonNull
  public final Space topSpace;

  @NonNull
  public final View viewTop;

  /**
   * The constructor is private and is called only at the end of bind. Many neighbouring parameters
   * share a type: four ViewHomeTopBtnBinding, several LinearLayout, TextView and RelativeLayout,
   * and two Space. A swapped argument would still compile and silently put the wrong view in a
   * field, so the parameter order must match that call exactly.
   */
  private FragmentHomeBinding(@NonNull ConstraintLayout rootView,
      @NonNull SliderIndicatorView bannerIndicator, @NonNull AutoScrollViewPager bannerViewpager,
      @NonNull TextView btnTest, @NonNull LinearLayout homeEdunews,
      @NonNull LinearLayout homeEdunewsLoading, @NonNull LinearLayout homeEdunewsLoadingLayout,
      @NonNull TextView homeEdunewsMore, @NonNull TextView homeEdunewsNomsg,
      @NonNull DotIndicatorView homeModuleIndicator, @NonNull RecyclerView homeModuleRecycler,
      @NonNull ViewPager homeModuleViewpager, @NonNull LinearLayout homeModuleViewpagerLayout,
      @NonNull XRefreshView homeRf, @NonNull View homeStudentModulesPanel,
      @NonNull ImageView imageTop, @NonNull ConstraintLayout layoutTop,
      @NonNull RelativeLayout layoutTopR, @NonNull LayoutHomeUnreadListBinding newMsg,
      @NonNull RecyclerView newsRecycler, @NonNull ImageView scan, @NonNull TextView textTitle,
      @NonNull ViewHomeTopBtnBinding topBtn1, @NonNull ViewHomeTopBtnBinding topBtn2,
      @NonNull ViewHomeTopBtnBinding topBtn3, @NonNull ViewHomeTopBtnBinding topBtn4,
      @NonNull ConstraintLayout topModule, @NonNull RelativeLayout topModuleR,
      @NonNull Space topModuleSpace, @NonNull Space topSpace, @NonNull View viewTop) {
    this.rootView = rootView;
    this.bannerIndicator = bannerIndicator;
    this.bannerViewpager = bannerViewpager;
    this.btnTest = btnTest;
    this.homeEdunews = homeEdunews;
    this.homeEdunewsLoading = homeEdunewsLoading;
    this.homeEdunewsLoadingLayout = homeEdunewsLoadingLayout;
    this.homeEdunewsMore = homeEdunewsMore;
    this.homeEdunewsNomsg = homeEdunewsNomsg;
    this.homeModuleIndicator = homeModuleIndicator;
    this.homeModuleRecycler = homeModuleRecycler;
    this.homeModuleViewpager = homeModuleViewpager;
    this.homeModuleViewpagerLayout = homeModuleViewpagerLayout;
    this.homeRf = homeRf;
    this.homeStudentModulesPanel = homeStudentModulesPanel;
    this.imageTop = imageTop;
    this.layoutTop = layoutTop;
    this.layoutTopR = layoutTopR;
    this.newMsg = newMsg;
    this.newsRecycler = newsRecycler;
    this.scan = scan;
    this.textTitle = textTitle;
    this.topBtn1 = topBtn1;
    this.topBtn2 = topBtn2;
    this.topBtn3 = topBtn3;
    this.topBtn4 = topBtn4;
    this.topModule = topModule;
    this.topModuleR = topModuleR;
    this.topModuleSpace = topModuleSpace;
    this.topSpace = topSpace;
    this.viewTop = viewTop;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated without attaching. When asked to, addView then attaches it, so bind
    // always gets this layout's own root. With attachToParent true and a null parent, addView
    // throws.
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing id is reported by name.
    int id;
    // Every lookup that fails breaks out of this block with id still set to that view's id. For
    // example, if home_rf is absent, the first twelve lookups succeed, id becomes R.id.home_rf,
    // the remaining lookups are skipped, and the message names home_rf.
    missingId: {
      id = R.id.banner_indicator;
      SliderIndicatorView bannerIndicator = rootView.findViewById(id);
      if (bannerIndicator == null) {
        break missingId;
      }

      id = R.id.banner_viewpager;
      AutoScrollViewPager bannerViewpager = rootView.findViewById(id);
      if (bannerViewpager == null) {
        break missingId;
      }

      id = R.id.btn_test;
      TextView btnTest = rootView.findViewById(id);
      if (btnTest == null) {
        break missingId;
      }

      id = R.id.home_edunews;
      LinearLayout homeEdunews = rootView.findViewById(id);
      if (homeEdunews == null) {
        break missingId;
      }

      id = R.id.home_edunews_loading;
      LinearLayout homeEdunewsLoading = rootView.findViewById(id);
      if (homeEdunewsLoading == null) {
        break missingId;
      }

      id = R.id.home_edunews_loading_layout;
      LinearLayout homeEdunewsLoadingLayout = rootView.findViewById(id);
      if (homeEdunewsLoadingLayout == null) {
        break missingId;
      }

      id = R.id.home_edunews_more;
      TextView homeEdunewsMore = rootView.findViewById(id);
      if (homeEdunewsMore == null) {
        break missingId;
      }

      id = R.id.home_edunews_nomsg;
      TextView homeEdunewsNomsg = rootView.findViewById(id);
      if (homeEdunewsNomsg == null) {
        break missingId;
      }

      id = R.id.home_module_indicator;
      DotIndicatorView homeModuleIndicator = rootView.findViewById(id);
      if (homeModuleIndicator == null) {
        break missingId;
      }

      id = R.id.home_module_recycler;
      RecyclerView homeModuleRecycler = rootView.findViewById(id);
      if (homeModuleRecycler == null) {
        break missingId;
      }

      id = R.id.home_module_viewpager;
      ViewPager homeModuleViewpager = rootView.findViewById(id);
      if (homeModuleViewpager == null) {
        break missingId;
      }

      id = R.id.home_module_viewpager_layout;
      LinearLayout homeModuleViewpagerLayout = rootView.findViewById(id);
      if (homeModuleViewpagerLayout == null) {
        break missingId;
      }

      id = R.id.home_rf;
      XRefreshView homeRf = rootView.findViewById(id);
      if (homeRf == null) {
        break missingId;
      }

      id = R.id.home_student_modules_panel;
      View homeStudentModulesPanel = rootView.findViewById(id);
      if (homeStudentModulesPanel == null) {
        break missingId;
      }

      id = R.id.image_top;
      ImageView imageTop = rootView.findViewById(id);
      if (imageTop == null) {
        break missingId;
      }

      id = R.id.layout_top;
      ConstraintLayout layoutTop = rootView.findViewById(id);
      if (layoutTop == null) {
        break missingId;
      }

      id = R.id.layout_top_r;
      RelativeLayout layoutTopR = rootView.findViewById(id);
      if (layoutTopR == null) {
        break missingId;
      }

      id = R.id.new_msg;
      // new_msg is first looked up as a plain View and checked for null. This way, a missing
      // include is reported through the shared message under new_msg's own id.
      View newMsg = rootView.findViewById(id);
      if (newMsg == null) {
        break missingId;
      }
      // If this nested bind throws, the exception leaves this method directly and does not pass
      // through the missing-id message below. In that case the later ids such as news_recycler are
      // never looked up.
      LayoutHomeUnreadListBinding binding_newMsg = LayoutHomeUnreadListBinding.bind(newMsg);

      id = R.id.news_recycler;
      RecyclerView newsRecycler = rootView.findViewById(id);
      if (newsRecycler == null) {
        break missingId;
      }

      id = R.id.scan;
      ImageView scan = rootView.findViewById(id);
      if (scan == null) {
        break missingId;
      }

      id = R.id.text_title;
      TextView textTitle = rootView.findViewById(id);
      if (textTitle == null) {
        break missingId;
      }

      id = R.id.top_btn_1;
      View topBtn1 = rootView.findViewById(id);
      if (topBtn1 == null) {
        break missingId;
      }
      // Each top-button include is bound right after its own lookup. top_btn_1 is therefore fully
      // bound before top_btn_2 is looked up, and a failure in a later button leaves nothing
      // half-stored, because no binding is returned.
      ViewHomeTopBtnBinding binding_topBtn1 = ViewHomeTopBtnBinding.bind(topBtn1);

      id = R.id.top_btn_2;
      View topBtn2 = rootView.findViewById(id);
      if (topBtn2 == null) {
        break missingId;
      }
      ViewHomeTopBtnBinding binding_topBtn2 = ViewHomeTopBtnBinding.bind(topBtn2);

      id = R.id.top_btn_3;
      View topBtn3 = rootView.findViewById(id);
      if (topBtn3 == null) {
        break missingId;
      }
      ViewHomeTopBtnBinding binding_topBtn3 = ViewHomeTopBtnBinding.bind(topBtn3);

      id = R.id.top_btn_4;
      View topBtn4 = rootView.findViewById(id);
      if (topBtn4 == null) {
        break missingId;
      }
      ViewHomeTopBtnBinding binding_topBtn4 = ViewHomeTopBtnBinding.bind(topBtn4);

      id = R.id.top_module;
      ConstraintLayout topModule = rootView.findViewById(id);
      if (topModule == null) {
        break missingId;
      }

      id = R.id.top_module_r;
      RelativeLayout topModuleR = rootView.findViewById(id);
      if (topModuleR == null) {
        break missingId;
      }

      id = R.id.top_module_space;
      Space topModuleSpace = rootView.findViewById(id);
      if (topModuleSpace == null) {
        break missingId;
      }

      id = R.id.top_space;
      Space topSpace = rootView.findViewById(id);
      if (topSpace == null) {
        break missingId;
      }

      id = R.id.view_top;
      View viewTop = rootView.findViewById(id);
      if (viewTop == null) {
        break missingId;
      }

      // The root is cast only after all 30 lookups succeed. A root that is not a ConstraintLayout
      // fails here with ClassCastException, after the nested bindings have already been created.
      return new FragmentHomeBinding((ConstraintLayout) rootView, bannerIndicator, bannerViewpager,
          btnTest, homeEdunews, homeEdunewsLoading, homeEdunewsLoadingLayout, homeEdunewsMore,
          homeEdunewsNomsg, homeModuleIndicator, homeModuleRecycler, homeModuleViewpager,
          homeModuleViewpagerLayout, homeRf, homeStudentModulesPanel, imageTop, layoutTop,
          layoutTopR, binding_newMsg, newsRecycler, scan, textTitle, binding_topBtn1,
          binding_topBtn2, binding_topBtn3, binding_topBtn4, topModule, topModuleR, topModuleSpace,
          topSpace, viewTop);
    }
    // This is the single error exit for every break above. getResourceName turns the recorded id
    // into its full resource name, so the message points at the exact view that was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
