/*
 * Gives activities a ready screen built from a binding with a main layout, a RecyclerView and a
 * text view named lionView. The binding root goes through the final setContentView of
 * BaseTitleActivity, which wraps it with a title bar and calls initTitle. initTitle installs the
 * default back button. Subclasses customise the screen through the getBackgroundColor and
 * initLionText hooks.
 */
package garneRio.EduYunClient.ui.base;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import garneRio.EduYunClient.databinding.ActivityBaseRecyclerBinding;

public abstract class BaseRecyclerViewActivity extends BaseTitleActivity {

    protected RecyclerView mRecyclerView;
    protected View mLionText;
    protected View mLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityBaseRecyclerBinding binding = ActivityBaseRecyclerBinding.inflate(getLayoutInflater());
        // setContentView wraps the root and runs initTitle before the fields below are assigned,
        // so an initTitle override can't use mRecyclerView yet.
        setContentView(binding.getRoot());
        int backgroundColor = getBackgroundColor();
        // A return of 0 keeps the binding layout's own background.
        if (backgroundColor != 0) {
            binding.getRoot().setBackgroundColor(backgroundColor);
        }
        // Runs before mLionText is set, so the hook must work with its argument.
        initLionText(binding.lionView);
        this.mLayout = binding.mainLayout;
        this.mRecyclerView = binding.recyclerView;
        this.mLionText = binding.lionView;
    }

    public int getBackgroundColor() {
        return 0;
    }

    public void initLionText(TextView textView) {

    }

    @Override
    public void initTitle() {
        this.setDefaultBack();
    }

    protected void setRecyclerPadding(int left, int top, int right, int bottom) {
        // Does nothing before onCreate has assigned mRecyclerView.
        if (mRecyclerView == null) return;
        mRecyclerView.setPadding(left, top, right, bottom);
        mRecyclerView.setClipToPadding(false);//允许绘制到padding区域
        mRecyclerView.setClipChildren(false);   // 让子View（如阴影）不被裁剪
    }


    /**
     * For example, 16 gives setRecyclerPadding(0, 16, 0, 16).
     */
    protected void setRecyclerPaddingVertical(int padding) {
        setRecyclerPadding(0, padding, 0, padding);
    }
}
