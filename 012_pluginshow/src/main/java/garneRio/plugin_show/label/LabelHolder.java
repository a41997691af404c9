/*
 * Holds one label view and writes text into it only when that view is a TextView; for any other
 * view, setText does nothing.
 */
package garneRio.plugin_show.label;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

public class LabelHolder extends RecyclerView.ViewHolder {

    TextView mText;

    public LabelHolder(View itemView) {
        super(itemView);
        if (itemView instanceof TextView) {
            mText = (TextView) itemView;
        }
    }

    public void setText(CharSequence str) {
        if (mText != null) {
            mText.setText(str);
        }
    }

}
