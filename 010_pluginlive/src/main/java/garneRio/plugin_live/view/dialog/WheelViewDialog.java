/*
 * Shows a dialog with a single cyclic wheel over a list and reports the chosen item when the user
 * confirms. onCreate looks up the views and reads colours and sizes from resources. initType then
 * derives a kind code from the first item, and initWheelView builds the adapter with that code.
 * The wheel's change listener keeps object matched to the centred position, and the confirm button
 * passes object and the kind code to the registered CallBackObjectTypeListener.
 */
package garneRio.plugin_live.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.support.db.dbdata.live.grade.GradeEntity;
import com.support.db.dbdata.live.phase.PhaseEntity;
import com.support.db.dbdata.live.subject.SubjectEntity;
import com.support.view.wheel.OnWheelChangedListener;
import com.support.view.wheel.WheelView;

import java.util.ArrayList;
import java.util.List;

import garneRio.plugin_live.R;
import garneRio.plugin_live.adapter.WheelOneOptionAdapter;
import garneRio.plugin_live.interfaces.CallBackObjectTypeListener;
import garneRio.plugin_live.utils.ListUtil;

public class WheelViewDialog<T> extends Dialog implements View.OnClickListener {

    private String title;
    private TextView tv_title;
    private List<T> list;
    /**
     * Starting wheel position, also used to preselect object.
     */
    private int index;
    private WheelView wheel_view;
    private CallBackObjectTypeListener listener;
    private Button c_button;
    private Button o_button;
    /**
     * Item under the wheel centre; it stays null until initWheelView runs on a non-empty list.
     */
    private T object;
    /**
     * Kind code from initType: 1 phase, 2 grade, 3 subject, 4 string, 0 otherwise; it is given
     * both to the adapter and to the listener.
     */
    private int type;
    int textSize;
    int textColor;
    int textCenterColor;
    int height;

    /**
     * index is the initially selected position. It must be valid for a non-empty list, or initWheelView throws
     * when it reads list.get(index).
     */
    public WheelViewDialog(@NonNull Context context, List<T> list, String title,int index) {
        super(context, R.style.dialog_default_style);
        this.list = list;
        this.title = title;
        this.index =index;
    }

    /**
     * Starts with an empty list and no title. Object therefore stays null, and confirm reports
     * null with kind code 0.
     */
    public WheelViewDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        this.list = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_wheel_one);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(title);
        wheel_view = (WheelView) findViewById(R.id.wheel_view);
        c_button = (Button) findViewById(R.id.cancel_button);
        o_button = (Button) findViewById(R.id.comfirm_button);
        c_button.setOnClickListener(this);
        o_button.setOnClickListener(this);
        textColor = getContext().getResources().getColor(R.color.common_text_black_color);
        textCenterColor = getContext().getResources().getColor(R.color.app_common_color);
        textSize = getContext().getResources().getDimensionPixelOffset(R.dimen.common_dp_22);
        height = getContext().getResources().getDimensionPixelSize(R.dimen.common_dp_40);
        // initType must run before initWheelView, because the adapter is built with the type code.
        initType();
        initWheelView();
    }

    private void initWheelView() {
        WheelOneOptionAdapter adapter = new WheelOneOptionAdapter<>(getContext(), list, type);
        adapter.setTextColor(textColor);
        adapter.setTextSize(textSize);
        adapter.setTextColorCenter(textCenterColor);
        adapter.setHeight(height);
        wheel_view.setViewAdapter(adapter);
        // Cyclic wheel: scrolling past the last item wraps around to the first.
        wheel_view.setCyclic(true);
        wheel_view.setCenterDrawable(getContext().getResources().getDrawable(R.drawable.wheel_val));
        wheel_view.setCurrentItem(index);
        if (!ListUtil.isEmpty(list)) {
            object = list.get(index);
        }
        wheel_view.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheelView, int oldValue, int newValue) {
                // newValue is used directly as a list index, so the adapter's item count must
                // match list.size().
                object = list.get(newValue);
            }
        });

    }


    public void setOnCallBackListener(CallBackObjectTypeListener listener) {
        this.listener = listener;
    }


    private void initType() {
        if (!ListUtil.isEmpty(list)){
            T o = list.get(0);
            if (o instanceof PhaseEntity){
                type = 1;
            }else if (o instanceof GradeEntity){
                type = 2;
            }else if (o instanceof SubjectEntity){
                type = 3;
            }else if (o instanceof String){
                type = 4;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.comfirm_button:
                if (listener != null){
                    // If object is still null on a non-empty list, the first item is reported
                    // instead; otherwise object is sent as it is.
                    if (object == null && !ListUtil.isEmpty(list)){
                        listener.callBack(list.get(0),type);
                    }else{
                        listener.callBack(object, type);
                    }
                    // Dismissal happens only when a listener is set; with none, confirm leaves the
                    // dialog open.
                    dismiss();
                }
                break;
            case R.id.cancel_button:
                dismiss();
                break;
        }
    }


}
