/*
 * Dialog whose only content is a spinner over a transparent window; the spinner's click goes to
 * this dialog as the OnClickListener that Loading provides.
 */
package garneRio.EduYunClient.ui.base;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.ProgressBar;

import com.support.dialog.Loading;

/**
 * 带任务号的等待框：一个转圈，点击关闭
 */
public class LoadingImpl extends Loading {

    public LoadingImpl(Context context, int taskId) {
        super(context, taskId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before any setContentView, so it runs ahead of super.onCreate too.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        ProgressBar bar = new ProgressBar(getContext());
        bar.setOnClickListener(this);
        setContentView(bar);
        if (getWindow() != null) getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Touches outside the spinner do not close it.
        setCanceledOnTouchOutside(false);
    }
}
