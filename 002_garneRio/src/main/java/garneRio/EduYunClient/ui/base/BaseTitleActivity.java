/*
 * Wraps any content view in a BaseLayout and makes this activity the title bar's click listener.
 * Both setContentView overloads are final and run in a fixed order: build and install the
 * BaseLayout, contentInit, initTitle, then register for layout changes. contentInit sets up the
 * immersive status bar, the bar listener and the default text sizes. Text setters reuse the
 * TextView already in a slot or create one, then shrink its font until the text fits the slot
 * width. Layout changes are used to report the soft keyboard showing or hiding.
 */
package garneRio.EduYunClient.ui.base;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import garneRio.EduYunClient.R;
import com.support.util.ScreenlUtil;

public abstract class BaseTitleActivity extends BaseActivity implements TitleBar.BarClickListener, View.OnLayoutChangeListener {
    /**
     * Pixel sizes read from dimens in contentInit; they stay 0 until setContentView runs.
     */
    private int mDefualtTitleTextSize =0;
    private int mDefualtLeftTextSize =0;
    private BaseLayout mBaseLayout;
    public abstract void initTitle();

    @Override
    public final void setContentView(int layoutResID) {
        // Every title method uses mBaseLayout, so none of them may be called before
        // setContentView.
        mBaseLayout = new BaseLayout(this, layoutResID);
        super.setContentView(mBaseLayout);
        // contentInit must come before initTitle, because it loads the default text sizes that
        // text setters called from initTitle rely on.
        contentInit();
        initTitle();
        mBaseLayout.addOnLayoutChangeListener(this);
    }


    @Override
    public final void setContentView(View view) {
        mBaseLayout = new BaseLayout(this, view);
        super.setContentView(mBaseLayout);
        contentInit();
        initTitle();
        mBaseLayout.addOnLayoutChangeListener(this);
    }

    /**
     * Keyboard threshold in pixels, computed at the first layout change in which both bottoms are
     * nonzero.
     */
    private int mKeyBoardFlag = 0;

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Called on every layout change, before any keyboard check.
        onActivityVisibleDisplayChange();
        // On the first layout oldBottom is 0, so that pass is skipped.
        if (oldBottom != 0 && bottom != 0) {
            if (mKeyBoardFlag == 0) {
                // Portrait takes the larger screen dimension and landscape the smaller, giving the
                // vertical extent. For example, 1080x1920 in portrait gives 1920 and a threshold
                // of 640.
                int screenHeight = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ?
                        Math.max(ScreenlUtil.getScreenHeight(this), ScreenlUtil.getScreenWidth(this)) :
                        Math.min(ScreenlUtil.getScreenHeight(this), ScreenlUtil.getScreenWidth(this));
                mKeyBoardFlag = screenHeight / 3;

            }
            // With a threshold of 640, a bottom that drops from 1920 to 1100 (a change of 820)
            // reports true. A change of 640 or less either way reports nothing.
            if (oldBottom - bottom > mKeyBoardFlag) {
                onKeyboardPopListener(true);
            } else if (bottom - oldBottom > mKeyBoardFlag) {
                onKeyboardPopListener(false);
            }
        }
    }

    protected void onKeyboardPopListener(boolean pop) {
    }

    protected void onActivityVisibleDisplayChange() {
    }

    @Override
    protected void onDestroy() {
        // mBaseLayout is null if setContentView never ran.
        if (mBaseLayout != null) {
            mBaseLayout.removeOnLayoutChangeListener(this);
        }
        super.onDestroy();
    }

    public void setTitleLeft(View view) {
        mBaseLayout.setTitleLeft(view);
    }

    public void setDefaultBack() {
        ImageView backView = new ImageView(this);
        backView.setImageResource(R.drawable.backgray);
        // Lets the back image follow the pressed and enabled state of its parent slot.
        backView.setDuplicateParentStateEnabled(true);
        this.setTitleLeft(backView);
    }

    public void setTitleRightImage(int resId) {
        // Resource id 0 clears the right slot.
        if (resId == 0) {
            setTitleRight((View) null);
        } else {
            View rightView = mBaseLayout.getRightView();
            ImageView rightImageView;
            // An existing ImageView is reused, so only its image changes; any other view in the
            // slot is replaced.
            if (rightView instanceof ImageView) {
                rightImageView = (ImageView) rightView;
            } else {
                rightImageView = new ImageView(this);
                rightImageView.setDuplicateParentStateEnabled(true);
                setTitleRight(rightImageView);
            }
            rightImageView.setImageResource(resId);
        }
    }

    public void setTitleRight(View view) {
        mBaseLayout.setTitleRight(view);
    }

    public void setTitleRight(CharSequence text) {
        // Null or empty text clears the slot. Otherwise the right text is sized against
        // getTitleBarLeftMaxWidth and mDefualtLeftTextSize, the same limits used for the left
        // slot.
        if (TextUtils.isEmpty(text)) {
            mBaseLayout.setTitleRight(null);
        } else {
            View rightView = mBaseLayout.getRightView();
            TextView textView;
            if (rightView instanceof TextView) {
                textView = (TextView) rightView;
            } else {
                textView = TitleBar.newSecondaryTitleTextView(this);
                mBaseLayout.setTitleRight(textView);
            }
            adjustTvTextSize(textView, mBaseLayout.getTitleBarLeftMaxWidth(), text, mDefualtLeftTextSize);
        }
    }

    public void setTitleRight(int resId) {
        if (resId == 0) {
            mBaseLayout.setTitleRight(null);
        } else {
            setTitleRight(getString(resId));
        }
    }


    public void setTitleLeft(CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            mBaseLayout.setTitleLeft(null);
        } else {
            View leftView = mBaseLayout.getLeftView();
            TextView textView;
            if (leftView instanceof TextView) {
                textView = (TextView) leftView;
            } else {
                textView = TitleBar.newSecondaryTitleTextView(this);
                mBaseLayout.setTitleLeft(textView);
            }
            adjustTvTextSize(textView, mBaseLayout.getTitleBarLeftMaxWidth(), text, mDefualtLeftTextSize);
        }
    }

    public void setTitleLeft(int resId) {
        if (resId == 0) {
            mBaseLayout.setTitleLeft(null);
        } else {
            setTitleLeft(getString(resId));
        }
    }

    public void setTitleMiddle(View view) {
        mBaseLayout.setTitleMiddle(view);
    }

    public void setTitleMiddle(CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            mBaseLayout.setTitleMiddle(null);
        } else {
            View midView = mBaseLayout.getMidView();
            TextView textView;
            if (midView instanceof TextView) {
                textView = (TextView) midView;
            } else {
                // Only a newly created middle text view triggers setMidEnabled(false); a reused
                // one keeps its enabled state.
                textView = TitleBar.newTitleTextView(this);
                mBaseLayout.setTitleMiddle(textView);
                setMidEnabled(false);
            }
            adjustTvTextSize(textView, mBaseLayout.getTitleBarMidMaxWidth(), text, mDefualtTitleTextSize);
        }
    }

    public void setTitleMiddle(int resId) {
        if (resId == 0) {
            mBaseLayout.setTitleMiddle(null);
        } else {
            setTitleMiddle(getString(resId));
        }
    }

    //根据文字宽度调整文字大小，使textView的内容不超过Limitwidth，其中oriTextSize以像素为单位
    public static void adjustTvTextSize(TextView textView, int LimitWidth, CharSequence characterSequence, int oriTextSize) {
        // Measures with a copy of the view's paint, so the view itself changes only at the end.
        // From oriTextSize the size drops 1px at a time while the text is wider than LimitWidth.
        // For example, text 320px wide at 48px with a 300px limit keeps shrinking until it
        // measures 300 or less. The two branches differ only in the measureText overload used.
        TextPaint textPaint = new TextPaint(textView.getPaint());
        float textSize = oriTextSize;
        textPaint.setTextSize(textSize);
        if (characterSequence instanceof String) {
            while (textPaint.measureText((String) characterSequence) > LimitWidth) {
                textSize -= 1;
                textPaint.setTextSize(textSize);
            }
        } else {
            while (textPaint.measureText(characterSequence, 0, characterSequence.length()) > LimitWidth) {
                textSize -= 1;
                textPaint.setTextSize(textSize);
            }
        }
        // The size is in pixels because it comes from getDimensionPixelSize, so COMPLEX_UNIT_PX
        // avoids rescaling it.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        textView.setText(characterSequence);
    }


    public void setTitleBarBackground(int color) {
        mBaseLayout.setTitleBarBackground(color);
    }

    public void setTitleVisibility(int visibility) {
        mBaseLayout.setTitleVisibility(visibility);
    }

    public void removeLeft() {
        mBaseLayout.removeLeft();
    }

    public void removeRight() {
        mBaseLayout.removeRight();
    }

    public void removeMid() {
        mBaseLayout.removeMid();
    }

    private void contentInit() {
        // Applies only when immerse() is true, which is the default, and on KitKat or later; the
        // status bar fitting targets the title bar.
        if (immerse() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setViewFitStatusBar(getWindow(), getTitleBar());
            setLightStatusBar(true);
        }
        // Taps on the bar reach onClickLeft, onClickMiddle and onClickRight below.
        mBaseLayout.setBarClickListener(this);
        Resources resources = getResources();
        mDefualtTitleTextSize = resources.getDimensionPixelSize(R.dimen.title_text_size);
        mDefualtLeftTextSize = resources.getDimensionPixelSize(R.dimen.medium_text_size);
    }

    public TitleBar getTitleBar() {
        return mBaseLayout.getTitleBar();
    }

    public int getTitleHeight() {
        TitleBar titleBar = mBaseLayout.getTitleBar();
        return titleBar.getTitleHeight();
    }

    public boolean immerse() {
        return true;
    }

    @Override
    public void onClickLeft() {
        // By default the left slot acts as back and closes the activity.
        finish();
    }

    @Override
    public void onClickMiddle() {

    }

    @Override
    public void onClickRight() {

    }

    public void setLeftEnabled(boolean leftEnabled) {
        // The enabled setters forward only when the state actually changes.
        if (leftEnabled != mBaseLayout.isLeftEnabled()) {
            mBaseLayout.setLeftEnabled(leftEnabled);
        }
    }

    public void setRightEnabled(boolean rightEnabled) {
        if (rightEnabled != mBaseLayout.isRightEnabled()) {
            mBaseLayout.setRightEnabled(rightEnabled);
        }
    }

    public void setMidEnabled(boolean midEnabled) {
        if (midEnabled != mBaseLayout.isMidEnabled()) {
            mBaseLayout.setMidEnabled(midEnabled);
        }
    }

    public boolean isLeftEnabled() {
        return mBaseLayout.isLeftEnabled();
    }

    public boolean isRightEnabled() {
        return mBaseLayout.isRightEnabled();
    }

    public boolean isMidEnabled() {
        return mBaseLayout.isMidEnabled();
    }

    public boolean hasContentView() {
        // True once either setContentView overload has run.
        return mBaseLayout != null;
    }

    public void setSafeKeyBoard(EditText... editTexts) {
        // Needs at least one EditText, since the first one's parent is passed on together with the
        // keyboard placeholder and the base layout.
        setSafeKeyBoard(mBaseLayout.getSafeKeyboardLayout(), mBaseLayout, (View) editTexts[0].getParent(), editTexts);
    }

}
