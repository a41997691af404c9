/*
 * A small spinner beside a label, centred with 12dp padding above and below; the spinner is never
 * hidden here, and only the label changes, through setText.
 */
package garneRio.EduYunClient.ui.common;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The header pulled down over a list to refresh it: a spinner and "下拉刷新".
 */
public class CommonRefreshViewHeader extends LinearLayout {

    private final TextView mText;

    public CommonRefreshViewHeader(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // At density 3, 12dp gives 36 pixels, used above, below and as the gap before the label.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        setPadding(0, pad, 0, pad);
        ProgressBar progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        addView(progress);
        mText = new TextView(context);
        mText.setText("下拉刷新");
        mText.setPadding(pad, 0, 0, 0);
        addView(mText);
    }

    public void setText(CharSequence text) {
        mText.setText(text);
    }
}
