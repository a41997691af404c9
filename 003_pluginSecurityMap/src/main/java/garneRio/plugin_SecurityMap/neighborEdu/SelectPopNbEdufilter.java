/*
 * Shows a full-width popup at the bottom of an Activity with a titled single-column wheel picker,
 * confirm and cancel. Each call to selectorPopOption builds a new view and PopupWindow, styles the
 * wheel from resources and preselects the entry equal to the current value. On confirm it hands
 * the chosen index and string to the listener. setAnimeStyle must be called before
 * selectorPopOption to affect that popup, and the context must be an Activity because it is cast
 * for anchoring.
 */
package garneRio.plugin_SecurityMap.neighborEdu;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.support.view.wheel.AbstractWheelTextAdapter;
import com.support.view.wheel.WheelView;

import java.util.ArrayList;
import java.util.List;

import garneRio.plugin_SecurityMap.R;

public class SelectPopNbEdufilter {
    private int textColor;
    private int textCenterColor;
    private int textSize;
    private int height;
    WheelView wv_option;
    TextView tv_title;
    TextView tv_confirm;
    TextView tv_cancel;
    Context context;
    /**
     * Stays 0 until setAnimeStyle is called.
     */
    private int animeStyle;

    public SelectPopNbEdufilter(Context context) {
        this.context = context;
    }

    public void setAnimeStyle(int animeStyle) {
        this.animeStyle = animeStyle;
    }

    /**
     * parent is the currently chosen value. It drives the preselection and stands in as the only
     * row when the list is empty.
     */
    public void selectorPopOption(String title, final List<String> list, final String parent, final OnSelectionComfirmListener listener) {
        final PopupWindow mPopupWindow = new PopupWindow(context);
        View view = LayoutInflater.from(context).inflate(R.layout.view_nbedu_filter_select, null);
        tv_confirm = (TextView) view.findViewById(R.id.nbedu_wheel_comfirm_button);
        tv_cancel = (TextView) view.findViewById(R.id.nbedu_wheel_cancel_button);
        tv_title = (TextView) view.findViewById(R.id.nbedu_wheel_selector_title);
        wv_option = (WheelView) view.findViewById(R.id.nbedu_wheel_selector);
        textColor = context.getResources().getColor(R.color.hint_text);
        textCenterColor = context.getResources().getColor(R.color.common_text_black_color);
        textSize = context.getResources().getDimensionPixelOffset(R.dimen.common_dp_22);
        height = context.getResources().getDimensionPixelSize(R.dimen.common_dp_40);
        tv_title.setText(title);
        AbstractWheelTextAdapter adapter = null;
        // With a null or empty list the wheel shows parent as a single row instead of being blank.
        // Confirm then reports nothing.
        if (list == null || list.size() == 0) {
            List<String> _list = new ArrayList<String>();
            _list.add(parent);
            adapter = new TextAdapter(context, _list);
        } else {
            adapter = new TextAdapter(context, list);
        }
        adapter.setTextColor(textColor);
        adapter.setTextSize(textSize);
        adapter.setTextColorCenter(textCenterColor);
        adapter.setHeight(height);
        wv_option.setCyclic(false);
        wv_option.setShowShadow(false);
        wv_option.setCenterDrawable(context.getResources().getDrawable(R.drawable.nbedu_wheel_val));
        wv_option.setViewAdapter(adapter);
        // The loop does not stop at the first match, so a duplicate value selects its last
        // occurrence. If there is no match, the wheel keeps its default item.
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).equals(parent)) {
                    wv_option.setCurrentItem(i);
                }
            }
        }
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The wheel index maps straight into list because the same list backs the adapter.
                // For the placeholder case nothing is reported, and the popup just closes.
                if (list != null && list.size() != 0) {
                    listener.onComfirm(wv_option.getCurrentItem(), list.get(wv_option.getCurrentItem()));
                }
                mPopupWindow.dismiss();
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
        view.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // On ACTION_UP, a touch above the wheel container's top edge dismisses the popup.
                // Returning true consumes every touch on the view.
                int wheelTop = v.findViewById(R.id.nbedu_wheel_container).getTop();
                if (event.getAction() ==
                        MotionEvent.ACTION_UP) {
                    int touchY = (int) event.getY();
                    if (touchY < wheelTop) {
                        mPopupWindow.dismiss();
                    }
                }
                return true;
            }
        });
        // Focusable plus outside-touchable lets taps outside the window close it.
        mPopupWindow.setContentView(view);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setBackgroundDrawable(null);
        mPopupWindow.setAnimationStyle(animeStyle);
        mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Anchors to the first child of the Activity's content view and sits at the bottom with no
        // offset.
        mPopupWindow.showAtLocation(((ViewGroup) ((Activity) context).findViewById(android.R.id.content)).getChildAt(0), Gravity.BOTTOM, 0, 0);
    }

    class TextAdapter extends AbstractWheelTextAdapter {
        List<String> list;

        protected TextAdapter(Context context, List<String> list) { //定义一个构造方法,传入数据
            super(context);
            this.list = list; //数据集合赋值
        }

        protected CharSequence getItemText(int index) {
            return list.get(index);
        }

        @Override
        public int getItemsCount() {
            // A null list yields zero items.
            return list == null ? 0 : list.size();
        }
    }

    /**
     * Receives the position in the caller's list and the string at that position.
     */
    interface OnSelectionComfirmListener {
        void onComfirm(int index, String value);
    }
}
