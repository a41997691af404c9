/*
 * Wraps an inflated face-button panel around a given EditText and switches its input between the
 * soft keyboard and an emoji pager. init inflates the layout, adds the pager that
 * CommonUtilsManager builds for the EditText, and sets the parent window to resize when the
 * keyboard opens. Touching the text field hides the pager and reports keyboard mode through
 * GrowthpublishActivity.setKeyMode(true), while the face button toggles between the two. init
 * reads editText and mParentActivity, which the three-argument constructor assigns before calling
 * it.
 */
package garneRio.plugin_growth.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.support.util.CommonUtilsManager;

import garneRio.plugin_growth.GrowthpublishActivity;
import garneRio.plugin_growth.R;

public class GrowthEmojiFrameLayout extends FrameLayout implements View.OnClickListener {

    private ImageView imageView;
    private EditText inVisiEdit;
    private RelativeLayout relative;
    LinearLayout emojiRelative;
    private EditText editText;
    private View mainview;
    /**
     * context builds the emoji pager, while mParentActivity supplies the window and the input
     * method service.
     */
    private Activity context;
    private Activity mParentActivity;
    /**
     * Makes the emoji pager go into the panel only once.
     */
    private boolean showRelative = true;

    public GrowthEmojiFrameLayout(Activity context, Activity activity, EditText edittext) {
        super(context);
        this.context = context;
        this.mParentActivity = activity;
        this.editText = edittext;
        init();
    }

    public GrowthEmojiFrameLayout(Activity context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public GrowthEmojiFrameLayout(Activity context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    private void init() {
        mainview = View.inflate(getContext(), R.layout.view_growth_publish_face, null);
        imageView = (ImageView) mainview.findViewById(R.id.growth_emoji_face);
        imageView.setOnClickListener(this);
        relative = (RelativeLayout) mainview.findViewById(R.id.growth_emoji_content);
        inVisiEdit = (EditText) mainview.findViewById(R.id.comment_edittext);
        editText.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                relative.setVisibility(View.GONE);
                editText.requestFocus();
                GrowthpublishActivity.setKeyMode(true);
                return false;
            }
        });

        if (showRelative) {
            LinearLayout emojiRelative = CommonUtilsManager.initEmoJiconPagerRelative(context, editText, CommonUtilsManager.getEmojiLists());
            relative.addView(emojiRelative);
            showRelative = false;
        }

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.TOP);
        addView(mainview, params);
        // 键盘挤压
        mParentActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.growth_emoji_face:
                GrowthpublishActivity.setKeyMode(false);
                if (relative.getVisibility() == View.GONE) {
                    InputMethodManager imm = (InputMethodManager) mParentActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(inVisiEdit.getWindowToken(), 0);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            relative.setVisibility(View.VISIBLE);
                        }
                    }, 100);
                } else {
                    relative.setVisibility(View.GONE);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            InputMethodManager imm = (InputMethodManager) mParentActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
                        }
                    }, 100);
                    GrowthpublishActivity.setKeyMode(true);
                }
                break;
        }
    }

}
