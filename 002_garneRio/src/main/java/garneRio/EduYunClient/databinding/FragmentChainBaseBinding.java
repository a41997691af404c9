/*
 * Exposes six named child views of the fragment_chain_base layout as final fields. The root of
 * this layout is a RoundLinearLayout. inflate builds the tree and bind resolves the ids in a fixed
 * order. bind returns a binding only if all six views exist under the root; otherwise it throws a
 * NullPointerException naming the first absent id. The private constructor sets the fields once,
 * so every field refers to a view in the same tree as getRoot.
 */
package garneRio.EduYunClient.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.widget.LinearLayout;

import garneRio.EduYunClient.R;
import garneRio.EduYunClient.view.RoundLinearLayout;

public final class FragmentChainBaseBinding implements ViewBinding {
  /**
   * Here the root is typed as RoundLinearLayout. getRoot returns that class, and bind casts the
   * incoming view to it.
   */
  @NonNull
  private final RoundLinearLayout rootView;

  @NonNull
  public final LinearLayout layoutBottom;

  @NonNull
  public final LinearLayout layoutScroll;

  @NonNull
  public final LinearLayout layoutTop;

  /**
   * line is stored as a plain View, so any view class the layout uses for that id is accepted
   * without a narrower cast.
   */
  @NonNull
  public final View line;

  @NonNull
  public final NestedScrollView scroll;

  @NonNull
  public final LinearLayout scrollInner;

  private FragmentChainBaseBinding(@NonNull RoundLinearLayout rootView,
      @NonNull LinearLayout layoutBottom, @NonNull LinearLayout layoutScroll,
      @NonNull LinearLayout layoutTop, @NonNull View line, @NonNull NestedScrollView scroll,
      @NonNull LinearLayout scrollInner) {
    this.rootView = rootView;
    this.layoutBottom = layoutBottom;
    this.layoutScroll = layoutScroll;
    this.layoutTop = layoutTop;
    this.line = line;
    this.scroll = scroll;
    this.scrollInner = scrollInner;
  }

  @Override
  @NonNull
  public RoundLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChainBaseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChainBaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches the root directly; addView attaches it afterwards, so root is
    // always this layout's top view. Passing attachToParent true with a null parent makes addView
    // throw.
    View root = inflater.inflate(R.layout.fragment_chain_base, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChainBaseBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing id is reported by name.
    int id;
    // The lookups run in this order: layout_bottom, layout_scroll, layout_top, line, scroll,
    // scroll_inner. Only the first missing view is reported. For example, a layout that lacks both
    // line and scroll produces a message naming line.
    missingId: {
      id = R.id.layout_bottom;
      LinearLayout layoutBottom = rootView.findViewById(id);
      if (layoutBottom == null) {
        break missingId;
      }

      id = R.id.layout_scroll;
      LinearLayout layoutScroll = rootView.findViewById(id);
      if (layoutScroll == null) {
        break missingId;
      }

      id = R.id.layout_top;
      LinearLayout layoutTop = rootView.findViewById(id);
      if (layoutTop == null) {
        break missingId;
      }

      id = R.id.line;
      View line = rootView.findViewById(id);
      if (line == null) {
        break missingId;
      }

      id = R.id.scroll;
      NestedScrollView scroll = rootView.findViewById(id);
      if (scroll == null) {
        break missingId;
      }

      id = R.id.scroll_inner;
      LinearLayout scrollInner = rootView.findViewById(id);
      if (scrollInner == null) {
        break missingId;
      }

      // A root that is not a RoundLinearLayout passes all six lookups and then fails at this cast
      // with ClassCastException.
      return new FragmentChainBaseBinding((RoundLinearLayout) rootView, layoutBottom, layoutScroll,
          layoutTop, line, scroll, scrollInner);
    }
    // Every break lands here with id set to the failed lookup. The id is turned into its full
    // resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
