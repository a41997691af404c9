/*
 * Supplies the concrete layout for the abstract seek bar control by inflating a data-bound layout
 * into itself and handing that layout's seek bar, play button and two time labels to the base
 * class. It shows no total-time label.
 */
package garneRio.EduYunClient.view.media;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import garneRio.EduYunClient.databinding.ViewVideoSeekbarLayoutBinding;

public class SeekBarSample extends SeekBarView {

    /**
     * Set by init(), which runs after the base constructor. The base class reads these views
     * through the getters only in a posted task, so by then the binding exists.
     */
    private ViewVideoSeekbarLayoutBinding mBinding;

    public SeekBarSample(Context context) {
        super(context);
        init();
    }

    public SeekBarSample(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SeekBarSample(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    public SeekBar getSeekBar() {
        return mBinding == null ? null : mBinding.seekBar;
    }

    @Override
    public ImageView getPlayView() {
        return mBinding == null ? null : mBinding.play;
    }

    @Override
    public TextView getTimeText() {
        return mBinding == null ? null : mBinding.textLeft;
    }

    @Override
    public TextView getTimeLeftText() {
        return mBinding == null ? null : mBinding.textRight;
    }

    @Override
    public TextView getTimeAllText() {
        // No total-duration label in this layout, so the base class skips that text.
        return null;
    }

    private void init() {
        // Attaches the inflated views directly to this frame.
        mBinding = ViewVideoSeekbarLayoutBinding.inflate(LayoutInflater.from(getContext()), this, true);
    }

    public void setShowLeft(boolean show){
        // Needs init() to have run, which every constructor does.
        mBinding.textRight.setVisibility(show ? VISIBLE : GONE);
    }


}
