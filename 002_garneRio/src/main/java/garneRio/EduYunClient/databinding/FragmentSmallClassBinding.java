/*
 * Wraps the fragment_small_class layout so callers reach its thirteen child views through typed
 * final fields instead of repeated lookups. A caller either calls inflate, which builds the tree
 * and hands it to bind, or calls bind directly on a tree that already exists. bind looks up each
 * id in a fixed order and calls the private constructor only after every lookup has returned a
 * view, so a built instance never holds a null field. The root must be a LinearLayout, and getRoot
 * returns that same object.
 */
package garneRio.EduYunClient.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidkun.xtablayout.XTabLayout;

import garneRio.EduYunClient.R;
import garneRio.EduYunClient.ui.home.AdvertPage.AutoScrollViewPager;
import garneRio.EduYunClient.view.indicator.DotIndicatorView;

public final class FragmentSmallClassBinding implements ViewBinding {
  /**
   * Kept private so callers reach the root only through getRoot, which returns it typed as
   * LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppBarLayout barLayout;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final RelativeLayout btnRight;

  @NonNull
  public final DotIndicatorView indicator;

  @NonNull
  public final LinearLayout layoutBtn;

  @NonNull
  public final RelativeLayout layoutTitle;

  @NonNull
  public final TextView lionView;

  @NonNull
  public final RecyclerView listRecycler;

  @NonNull
  public final XTabLayout tabView;

  @NonNull
  public final TextView textRes;

  @NonNull
  public final TextView textSearch;

  @NonNull
  public final TextView textSubject;

  @NonNull
  public final AutoScrollViewPager viewPager;

  private FragmentSmallClassBinding(@NonNull LinearLayout rootView, @NonNull AppBarLayout barLayout,
      @NonNull ImageView btnBack, @NonNull RelativeLayout btnRight,
      @NonNull DotIndicatorView indicator, @NonNull LinearLayout layoutBtn,
      @NonNull RelativeLayout layoutTitle, @NonNull TextView lionView,
      @NonNull RecyclerView listRecycler, @NonNull XTabLayout tabView, @NonNull TextView textRes,
      @NonNull TextView textSearch, @NonNull TextView textSubject,
      @NonNull AutoScrollViewPager viewPager) {
    // bind is the only caller of this private constructor and has already checked every argument
    // is non-null.
    this.rootView = rootView;
    this.barLayout = barLayout;
    this.btnBack = btnBack;
    this.btnRight = btnRight;
    this.indicator = indicator;
    this.layoutBtn = layoutBtn;
    this.layoutTitle = layoutTitle;
    this.lionView = lionView;
    this.listRecycler = listRecycler;
    this.tabView = tabView;
    this.textRes = textRes;
    this.textSearch = textSearch;
    this.textSubject = textSubject;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSmallClassBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no container layout params and stays detached until the caller
    // adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSmallClassBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params that fit it; attaching is
    // done by hand below, so bind receives the same root either way.
    View root = inflater.inflate(R.layout.fragment_small_class, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must not be null, since addView is called on it
      // without a check.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSmallClassBinding bind(@NonNull View rootView) {
    // The first view that is not found breaks out with its id for the error message.
    int id;
    // Lookups run in this order, so when several ids are absent only the earliest is reported;
    // with both btn_back and indicator missing, the message names btn_back.
    missingId: {
      id = R.id.bar_layout;
      // findViewById matches the root itself or any descendant; if the view at this id is of
      // another class, assigning it to the typed local throws ClassCastException instead of taking
      // the break.
      AppBarLayout barLayout = rootView.findViewById(id);
      if (barLayout == null) {
        break missingId;
      }

      id = R.id.btn_back;
      ImageView btnBack = rootView.findViewById(id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_right;
      RelativeLayout btnRight = rootView.findViewById(id);
      if (btnRight == null) {
        break missingId;
      }

      id = R.id.indicator;
      DotIndicatorView indicator = rootView.findViewById(id);
      if (indicator == null) {
        break missingId;
      }

      id = R.id.layout_btn;
      LinearLayout layoutBtn = rootView.findViewById(id);
      if (layoutBtn == null) {
        break missingId;
      }

      id = R.id.layout_title;
      RelativeLayout layoutTitle = rootView.findViewById(id);
      if (layoutTitle == null) {
        break missingId;
      }

      id = R.id.lion_view;
      TextView lionView = rootView.findViewById(id);
      if (lionView == null) {
        break missingId;
      }

      id = R.id.list_recycler;
      RecyclerView listRecycler = rootView.findViewById(id);
      if (listRecycler == null) {
        break missingId;
      }

      id = R.id.tab_view;
      XTabLayout tabView = rootView.findViewById(id);
      if (tabView == null) {
        break missingId;
      }

      id = R.id.text_res;
      TextView textRes = rootView.findViewById(id);
      if (textRes == null) {
        break missingId;
      }

      id = R.id.text_search;
      TextView textSearch = rootView.findViewById(id);
      if (textSearch == null) {
        break missingId;
      }

      id = R.id.text_subject;
      TextView textSubject = rootView.findViewById(id);
      if (textSubject == null) {
        break missingId;
      }

      id = R.id.view_pager;
      AutoScrollViewPager viewPager = rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      // Reached only after all thirteen lookups succeed; the cast throws ClassCastException unless
      // the layout's root element is a LinearLayout.
      return new FragmentSmallClassBinding((LinearLayout) rootView, barLayout, btnBack, btnRight,
          indicator, layoutBtn, layoutTitle, lionView, listRecycler, tabView, textRes, textSearch,
          textSubject, viewPager);
    }
    // id still holds the value set just before the failed lookup, so getResourceName expands it
    // into the package:type/entry name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
