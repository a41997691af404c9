/*
 * Builds a screen frame in which a title bar sits above the caller's content inside a vertical
 * LinearLayout. A full-width strip as tall as the navigation bar is pinned to the bottom. Both
 * content constructors run addMainLayout and then initLayout; the one-argument constructor adds no
 * children and creates no TitleBar. A placeholder layout for a keyboard is created on first
 * request. Most public methods just delegate to the TitleBar.
 */
package garneRio.EduYunClient.ui.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import garneRio.EduYunClient.R;
import com.support.util.ScreenlUtil;

public class BaseLayout extends RelativeLayout {
    /**
     * Stays null until getSafeKeyboardLayout is first called.
     */
    private LinearLayout safeKeyboardPlace = null;
    /**
     * Bottom strip sized with ScreenlUtil.getNavBarHeight and painted in the app body color.
     */
    private View mNavBarView;

    /**
     * Both width queries delegate to TitleBar, so they need a content constructor to have created
     * mTitlebar.
     */
    public int getTitleBarMidMaxWidth() {
        return this.mTitlebar.getMidMaxWidth();
    }

    public int getTitleBarLeftMaxWidth() {
        return this.mTitlebar.getLeftMaxWidth();
    }

    /**
     * Created in initLayout and reached by every title method below.
     */
    private TitleBar mTitlebar;
    private LinearLayout mMainLayout;

    /**
     * The inflate call gets mMainLayout so the root's layout params resolve, but attachToRoot is
     * false, so initLayout adds the view itself with MATCH_PARENT params.
     */
    public BaseLayout(Context context, int resContentId) {
        super(context);
        addMainLayout();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.initLayout(inflater.inflate(resContentId, mMainLayout, false));
    }

    public BaseLayout(Context context, View contentView) {
        super(context);
        addMainLayout();
        this.initLayout(contentView);
    }

    /**
     * In a RelativeLayout, children added later draw on top, so mMainLayout, added second and
     * filling the parent, is drawn over the bottom strip.
     */
    private void addMainLayout() {
        Context context = getContext();
        mNavBarView = new View(context);
        mNavBarView.setBackgroundColor(context.getResources().getColor(R.color.app_body_background));
        LayoutParams barLayoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenlUtil.getNavBarHeight(context));
        // ALIGN_PARENT_BOTTOM pins the strip to the bottom edge whatever its height.
        barLayoutParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(mNavBarView, barLayoutParams);

        mMainLayout = new LinearLayout(getContext());
        addView(mMainLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mMainLayout.setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * The title bar is added before the content, so it sits first in the vertical order, and the
     * content is laid out below it.
     */
    private void initLayout(View contentView) {
        Context context = getContext();
        this.setBackgroundColor(context.getResources().getColor(R.color.app_body_background));
        mTitlebar = new TitleBar(context);
        mMainLayout.addView(mTitlebar);
        mMainLayout.addView(contentView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Adds no children, so mTitlebar and mMainLayout stay null with this constructor.
     */
    public BaseLayout(Context context) {
        super(context);
    }


    /**
     * Later calls return the same instance. Being added last, it draws above the other children,
     * and with no alignment rule and WRAP_CONTENT height it sits at the top of this layout.
     */
    public LinearLayout getSafeKeyboardLayout() {
        if (safeKeyboardPlace == null) {
            safeKeyboardPlace = new LinearLayout(getContext());
            safeKeyboardPlace.setOrientation(LinearLayout.VERTICAL);
            addView(safeKeyboardPlace, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return safeKeyboardPlace;
    }

    public void setTitleBarBackground(int color) {
        mTitlebar.setBackgroundColor(color);
    }

    public TitleBar getTitleBar() {
        return mTitlebar;
    }

    public void setTitleLeft(View view) {
        mTitlebar.setTitleLeft(view);
    }

    public void setTitleRight(View view) {
        mTitlebar.setTitleRight(view);
    }

    public void setTitleMiddle(View view) {
        mTitlebar.setTitleMiddle(view);
    }

    public void setBarClickListener(TitleBar.BarClickListener barClickListener) {
        mTitlebar.setBarClickListener(barClickListener);
    }

    public void setLeftEnabled(boolean leftEnabled) {
        mTitlebar.setLeftEnabled(leftEnabled);
    }

    public void setRightEnabled(boolean rightEnabled) {
        mTitlebar.setRightEnabled(rightEnabled);
    }

    public void setMidEnabled(boolean midEnabled) {
        mTitlebar.setMidEnabled(midEnabled);
    }

    public boolean isLeftEnabled() {
        return mTitlebar.isLeftEnabled();
    }

    public boolean isRightEnabled() {
        return mTitlebar.isRightEnabled();
    }

    public boolean isMidEnabled() {
        return mTitlebar.isMidEnabled();
    }

    /**
     * Removal passes null into the TitleBar slot setter, and the three remove methods share this
     * pattern.
     */
    public void removeLeft() {
        mTitlebar.setTitleLeft(null);
    }

    public void removeRight() {
        mTitlebar.setTitleRight(null);
    }

    public void removeMid() {
        mTitlebar.setTitleMiddle(null);
    }

    public View getRightView() {
        return mTitlebar.getRightView();
    }

    public View getLeftView() {
        return mTitlebar.getLeftView();
    }

    public View getMidView() {
        return mTitlebar.getMidView();
    }

    /**
     * Takes a View visibility constant and applies it to the title bar only; the content is
     * unaffected.
     */
    public void setTitleVisibility(int visibility) {
        mTitlebar.setVisibility(visibility);
    }
}
