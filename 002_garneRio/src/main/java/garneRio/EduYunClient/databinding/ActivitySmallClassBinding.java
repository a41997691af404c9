/*
 * Holds typed references to the views of the activity_small_class layout, so callers can reach
 * them without doing their own lookups. Both inflate overloads inflate the layout and pass the
 * root to bind. bind looks up each required child by id in a fixed order and builds an instance
 * only when every lookup succeeds. The root itself must be an XRefreshView: getRoot returns it,
 * and refreshView refers to that same view.
 */
package garneRio.EduYunClient.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidkun.xtablayout.XTabLayout;
import com.andview.refreshview.XRefreshView;

import garneRio.EduYunClient.R;
import garneRio.EduYunClient.ui.home.AdvertPage.AutoScrollViewPager;
import garneRio.EduYunClient.view.indicator.DotIndicatorView;

/**
 * Instances are created only through bind, so every public field is non-null once a caller holds
 * one.
 */
public final class ActivitySmallClassBinding implements ViewBinding {
    /**
     * Root of the inflated layout; it is the same object as refreshView.
     */
    @NonNull
    private final XRefreshView rootView;

    @NonNull
    public final DotIndicatorView bannerIndicator;

    @NonNull
    public final AutoScrollViewPager bannerView;

    @NonNull
    public final LinearLayout layoutBtn;

    @NonNull
    public final TextView lionView;

    @NonNull
    public final RecyclerView listRecycler;

    /**
     * Not looked up by id: bind casts the root view into this field.
     */
    @NonNull
    public final XRefreshView refreshView;

    @NonNull
    public final XTabLayout tabView;

    @NonNull
    public final TextView textRes;

    @NonNull
    public final TextView textSearch;

    @NonNull
    public final TextView textSubject;

    private ActivitySmallClassBinding(@NonNull XRefreshView rootView,
            @NonNull DotIndicatorView bannerIndicator, @NonNull AutoScrollViewPager bannerView,
            @NonNull LinearLayout layoutBtn, @NonNull TextView lionView,
            @NonNull RecyclerView listRecycler, @NonNull XRefreshView refreshView,
            @NonNull XTabLayout tabView, @NonNull TextView textRes, @NonNull TextView textSearch,
            @NonNull TextView textSubject) {
        this.rootView = rootView;
        this.bannerIndicator = bannerIndicator;
        this.bannerView = bannerView;
        this.layoutBtn = layoutBtn;
        this.lionView = lionView;
        this.listRecycler = listRecycler;
        this.refreshView = refreshView;
        this.tabView = tabView;
        this.textRes = textRes;
        this.textSearch = textSearch;
        this.textSubject = textSubject;
    }

    /**
     * Narrows the ViewBinding return type to XRefreshView, so callers need no cast.
     */
    @Override
    @NonNull
    public XRefreshView getRoot() {
        return rootView;
    }

    /**
     * Inflates without a parent, so the root gets no layout params from a container and is not
     * attached anywhere.
     */
    @NonNull
    public static ActivitySmallClassBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Always inflates with attachToParent false and then adds the root by hand, so parent still
     * supplies layout params. When attachToParent is true, parent must be non-null or the addView
     * call throws a NullPointerException.
     */
    @NonNull
    public static ActivitySmallClassBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_small_class, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivitySmallClassBinding bind(@NonNull View rootView) {
        // Holds the id of the view currently being looked up, so after a break it names the first
        // view that was missing.
        int id;
        // Any failed lookup breaks out of this block and skips the constructor, so a missing view
        // ends in an exception rather than a binding with null fields.
        missingId: {
            id = R.id.banner_indicator;
            DotIndicatorView bannerIndicator = (DotIndicatorView) rootView.findViewById(id);
            if (bannerIndicator == null) {
                break missingId;
            }

            id = R.id.banner_view;
            AutoScrollViewPager bannerView = (AutoScrollViewPager) rootView.findViewById(id);
            if (bannerView == null) {
                break missingId;
            }

            id = R.id.layout_btn;
            LinearLayout layoutBtn = (LinearLayout) rootView.findViewById(id);
            if (layoutBtn == null) {
                break missingId;
            }

            id = R.id.lion_view;
            TextView lionView = (TextView) rootView.findViewById(id);
            if (lionView == null) {
                break missingId;
            }

            id = R.id.list_recycler;
            RecyclerView listRecycler = (RecyclerView) rootView.findViewById(id);
            if (listRecycler == null) {
                break missingId;
            }

            // If the layout root is not an XRefreshView, this cast throws ClassCastException
            // instead of reporting a missing id.
            XRefreshView refreshView = (XRefreshView) rootView;

            id = R.id.tab_view;
            XTabLayout tabView = (XTabLayout) rootView.findViewById(id);
            if (tabView == null) {
                break missingId;
            }

            id = R.id.text_res;
            TextView textRes = (TextView) rootView.findViewById(id);
            if (textRes == null) {
                break missingId;
            }

            id = R.id.text_search;
            TextView textSearch = (TextView) rootView.findViewById(id);
            if (textSearch == null) {
                break missingId;
            }

            id = R.id.text_subject;
            TextView textSubject = (TextView) rootView.findViewById(id);
            if (textSubject == null) {
                break missingId;
            }

            return new ActivitySmallClassBinding((XRefreshView) rootView, bannerIndicator,
                    bannerView, layoutBtn, lionView, listRecycler, refreshView, tabView, textRes,
                    textSearch, textSubject);
        }
        // Turns the numeric id into a readable resource name such as package:id/text_res, so the
        // message shows which view is absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
