/*
 * A TextView that shows a relation label with its avatar on the left. onDraw translates the canvas
 * so the icon and text, or just the text or hint, sit centred horizontally. setIdentity gets a
 * scaled bitmap from GetIdentityImage and installs it as the left compound drawable. clearIdentity
 * removes the text, the icon and the set background.
 */
package garneRio.plugin_device.device.id;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import garneRio.plugin_device.R;

public class IdentityTextView extends TextView {
    public IdentityTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public IdentityTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public IdentityTextView(Context context) {
        super(context);
        init();
    }

    private void init() {
        setHint("设置身份");
        setHintTextColor(getResources().getColor(R.color.app_common_color));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Index 0 of getCompoundDrawables is the left drawable.
        Drawable[] location = getCompoundDrawables();
        Drawable drawableLeft = location[0];
        if (drawableLeft != null) {

            float text_width = getPaint().measureText(getText().toString());
            int padding = getCompoundDrawablePadding();
            int drawable_width = drawableLeft.getBounds().width();

            // Example: a view 200 wide, text 40, padding 8 and icon 32 give a total of 80, so the
            // canvas shifts by 60.
            float alldrawableWidth = text_width + padding + drawable_width;
            // Math.max keeps content wider than the view from being shifted left off its start.
            canvas.translate(Math.max(0, (getWidth() - alldrawableWidth) / 2.0f), 0);

        }else if(!TextUtils.isEmpty(getText())){
            float text_width = getPaint().measureText(getText().toString());
            canvas.translate(Math.max(0, (getWidth() - text_width) / 2.0f), 0);
        }else if(!TextUtils.isEmpty(getHint())){
            float text_width = getPaint().measureText(getHint().toString());
            canvas.translate(Math.max(0, (getWidth() - text_width) / 2.0f), 0);
        }
        super.onDraw(canvas);
    }

    public void setIdentity(String iden){
        // The default icon height comes from the common_dp_20 dimension.
        setIdentity(iden, getResources().getDimensionPixelSize(R.dimen.common_dp_20));
    }

    public void setIdentity(String iden, int imageHeight) {
        setText(iden);
        setBackgroundResource(R.drawable.shape_tel_identity_text_bg_set);
        // imageHeight must be positive. For zero or less, getIdentityImage returns null and
        // bitmap.getWidth() below would throw.
        Bitmap bitmap = GetIdentityImage.getIdentityImage(getContext(), iden, imageHeight);
        Drawable drawable = new BitmapDrawable(bitmap);
        // setCompoundDrawables needs explicit bounds, and onDraw reads this width to centre the
        // content.
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        setCompoundDrawables(drawable, null, null, null);
    }

    public void clearIdentity() {
        setText("");
        setBackgroundResource(R.drawable.shape_tel_identity_text_bg_clean);
        // With no left drawable, onDraw falls back to centring the text or hint alone.
        setCompoundDrawables(null, null, null, null);
    }
}
