package garneRio.plugin_contact.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The search box of the contact search screens: a plain one-line EditText.
 */
public class ContactSearchEditText extends EditText {

    public ContactSearchEditText(Context context) {
        super(context);
    }

    public ContactSearchEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContactSearchEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
