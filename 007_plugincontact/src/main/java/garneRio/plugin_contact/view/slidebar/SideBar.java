/*
 * onDraw splits the view's height into one equal slot per entry of letters. dispatchTouchEvent
 * maps the finger's y position to the slot under it. choose holds the highlighted slot and is
 * shared by both methods. The listener and the dialog text are only updated when the slot changes,
 * and lifting the finger clears both the highlight and the dialog.
 */
package garneRio.plugin_contact.view.slidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * The A-Z index at the side of a contact list. Touching a letter reports it to the listener and
 * shows it in the given TextView while the finger is down.
 */
public class SideBar extends View {
    public static String[] letters = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
            "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    private OnTouchingLetterChangedListener listener;
    private TextView textDialog;
    /**
     * -1 means no letter is highlighted.
     */
    private int choose = -1;
    private Paint paint = new Paint();

    public SideBar(Context context) {
        super(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setTextView(TextView textDialog) {
        this.textDialog = textDialog;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        int width = getWidth();
        // Integer division: a height of 540 gives 20 pixels for each of the 27 entries. Letter i
        // has its baseline at 20*(i+1), the bottom of its slot, and any leftover pixels stay empty
        // at the bottom.
        int singleHeight = height / letters.length;
        paint.setAntiAlias(true);
        // An 11-unit text size scaled by screen density.
        paint.setTextSize(getResources().getDisplayMetrics().density * 11);
        for (int i = 0; i < letters.length; i++) {
            paint.setColor(i == choose ? Color.parseColor("#3399ff") : Color.parseColor("#666666"));
            // Centres each letter horizontally by its measured width.
            float x = width / 2 - paint.measureText(letters[i]) / 2;
            canvas.drawText(letters[i], x, singleHeight * i + singleHeight, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int height = getHeight();
        // The y fraction is scaled to the 27 entries: y 100 on a height of 540 gives 5, which is
        // "F". A height of 0 before layout is treated as slot 0.
        int c = height <= 0 ? 0 : (int) (event.getY() / height * letters.length);
        // Lifting or cancelling resets the highlight and hides the dialog without telling the
        // listener.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            choose = -1;
            if (textDialog != null) textDialog.setVisibility(View.INVISIBLE);
            invalidate();
            return true;
        }
        // Moving inside the same slot does nothing. Dragging above the top or below the bottom
        // gives an index outside 0..26, which is ignored, so the last letter stays chosen.
        if (c != choose && c >= 0 && c < letters.length) {
            if (listener != null) listener.onTouchingLetterChanged(letters[c]);
            if (textDialog != null) {
                textDialog.setText(letters[c]);
                textDialog.setVisibility(View.VISIBLE);
            }
            choose = c;
            invalidate();
        }
        // Always true, so this view receives the rest of the gesture. Because dispatchTouchEvent
        // is overridden directly, an OnTouchListener set on this view is not called.
        return true;
    }
}
