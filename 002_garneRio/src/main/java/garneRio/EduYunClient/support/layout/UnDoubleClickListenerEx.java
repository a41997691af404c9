/*
 * Throttles clicks per view id: each accepted click stores its time in lastTimeArray, and
 * onUnDoubleClick runs only on a view's first click or when more than 200 ms have passed since the
 * last accepted one, while views without an id go to the parent listener's onClick.
 */
package garneRio.EduYunClient.support.layout;

import android.util.SparseArray;
import android.view.View;

/**
 * Description:控件防双击与连续点击的封装，每个控件每200毫秒只会触发一次事件
 */
public abstract class UnDoubleClickListenerEx extends UnDoubleClickListener {
    private final SparseArray<Long> lastTimeArray = new SparseArray<>();

    @Override
    public final void onClick(View v) {
        int key = v.getId();
        if (key != View.NO_ID) {
            long timeMillis = System.currentTimeMillis();
            // A stored 0 means this id has no accepted click yet, so the first click always
            // passes.
            long lastTime = lastTimeArray.get(key, 0L);
            if (lastTime == 0 ) {
                onUnDoubleClick(v);
                lastTimeArray.put(key, timeMillis);
            } else if (timeMillis - lastTime > 200) { //是否是连续点击
                onUnDoubleClick(v);
                lastTimeArray.put(key, timeMillis);
            }
        } else {
            super.onClick(v);
        }
    }
}
