/*
 * Shows one time-slot row in a RecyclerView: a text with the time range and an overlay image that
 * marks the slot as taken. A tap first goes to the click-course listener, which can stop it by
 * returning true. Otherwise the text's selected flag flips and the select-change listener gets the
 * new value. Selection lives only in the TextView's state, and marking a slot occupied clears it.
 */
package garneRio.plugin_live.view;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.support.layout.UnDoubleClickListener;

import java.util.Locale;

import garneRio.plugin_live.R;

public class CourseTimeHolder extends RecyclerView.ViewHolder {
    private TextView text;
    private ImageView image;
    private onSelectChangeListener selectChangeListener;
    private onClickCourseListener clickCourseListener;
    /**
     * Holds any object the caller attaches; this class does not read it.
     */
    private Object object;//附加的临时对象

    public CourseTimeHolder(ViewGroup parent) {
        // The view is inflated by a static helper because super must run before any instance code.
        super(createView(parent));
        text = (TextView) itemView.findViewById(R.id.course_time_text);
        image = (ImageView) itemView.findViewById(R.id.course_time_image);
        itemView.setOnClickListener(new UnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                // Occupied means the overlay is visible; a true return leaves the selection
                // unchanged.
                if (clickCourseListener != null && clickCourseListener.onClickCourse(CourseTimeHolder.this, image.getVisibility() == View.VISIBLE)) {
                    //中断选择
                    return;
                }
                boolean isSelect = !text.isSelected();
                text.setSelected(isSelect);
                if (selectChangeListener != null) {
                    selectChangeListener.onSelectChange(CourseTimeHolder.this, isSelect);
                }
            }
        });
    }

    public void setOnSelectChangeListener(onSelectChangeListener l) {
        selectChangeListener = l;
    }

    public void setOnClickCourseListener(onClickCourseListener l) {
        clickCourseListener = l;
    }

    public void setTime(int h1, int m1, int h2, int m2) {
        // Example: setTime(9, 5, 10, 30) shows "09:05" above "10:30".
        text.setText(String.format(Locale.getDefault(), "%02d:%02d\n%02d:%02d", h1, m1, h2, m2));
    }

    public void setTimeText(CharSequence time) {
        text.setText(time);
    }

    /**
     * Changes selection without calling the select-change listener.
     */
    public void setSelected(boolean selected) {
        text.setSelected(selected);
    }

    public boolean isSelected() {
        return text.isSelected();
    }

    //占用状态显示蒙版
    public void setOccupied() {
        setOccupied(R.drawable.beiyue);
    }

    /**
     * A resource of 0 hides the overlay and keeps the selection. Any other value shows it and
     * unselects the slot, but taps still reach the listeners.
     */
    public void setOccupied(int imageRes) {
        if (imageRes == 0) {
            image.setVisibility(View.GONE);
        } else {
            image.setVisibility(View.VISIBLE);
            image.setImageResource(imageRes);
            setSelected(false);//占用时不能选择
        }
    }

    public void setObject(Object o) {
        object = o;
    }

    public Object getObject() {
        return object;
    }

    //恢复正常状态
    public void normalState() {
        // Only the background changes; selection is untouched.
        text.setBackgroundResource(R.drawable.selector_course_time_text_normal_background);
    }

    //显示冲突状态
    public void clashState() {
        text.setBackgroundResource(R.drawable.selector_course_time_text_clash_background);
    }

    public interface onSelectChangeListener {
        void onSelectChange(CourseTimeHolder holder, boolean isSelected);
    }

    public interface onClickCourseListener {
        boolean onClickCourse(CourseTimeHolder holder, boolean isOccupied);//被占用用被点击，返回true中断selected变化事件
    }

    private static View createView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.view_course_time_item_layout, parent, false);
    }
}
