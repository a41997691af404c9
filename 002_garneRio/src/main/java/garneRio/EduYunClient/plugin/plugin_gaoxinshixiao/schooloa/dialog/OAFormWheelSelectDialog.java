/*
 * Bottom-anchored dialog that shows a list of strings on a non-cyclic wheel and reports the
 * centered one when confirm is tapped. selectValue copies the list, stores the listener, shows the
 * dialog and then attaches a fresh adapter. By then onCreate has set up the wheel and the colours
 * and sizes the adapter reads. Both buttons dismiss, and onDismiss clears the listener.
 */
package garneRio.EduYunClient.plugin.plugin_gaoxinshixiao.schooloa.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;

import garneRio.EduYunClient.R;
import garneRio.EduYunClient.ui.base.BaseDialog;
import com.support.view.wheel.AbstractWheelTextAdapter;
import com.support.view.wheel.WheelView;

public class OAFormWheelSelectDialog extends BaseDialog implements View.OnClickListener, DialogInterface.OnDismissListener {
    public interface onOAFormWheelSelectListener {
        void onOAFormWheelSelect(String str);
    }

    public OAFormWheelSelectDialog(Activity activity) {
        super(activity);
    }

    /**
     * Colour and size values read in onCreate and used by each new adapter; they stay zero until
     * the first show.
     */
    private int black;//文字颜色值，从资源文件获取
    private int grey;
    private int textsize;
    private int textheight;
    private WheelView wheelView;
    /**
     * The dialog's own copy of the caller's list, so later changes to the caller's list do not
     * reach the wheel.
     */
    private final List<String> valueList=new ArrayList<>();
    private onOAFormWheelSelectListener mListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_school_oa_wheel_dialog);
        findViewById(R.id.school_oa_wheel_dialog_cancle).setOnClickListener(this);
        findViewById(R.id.school_oa_wheel_dialog_yes).setOnClickListener(this);
        wheelView = findViewById(R.id.school_oa_wheel_dialog_wheelview);
        wheelView.setShowShadow(false);
        wheelView.setCyclic(false);
        Resources resources = getContext().getResources();
        black = resources.getColor(R.color.common_text_black_color);
        grey = resources.getColor(R.color.app_text_color_hint);
        textsize = resources.getDimensionPixelSize(R.dimen.title_text_size);
        textheight = resources.getDimensionPixelSize(R.dimen.common_dp_40);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected boolean updateAttributes(WindowManager.LayoutParams params) {
        super.updateAttributes(params);
        params.gravity = Gravity.BOTTOM;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        return true;
    }

    @Override
    public void onClick(View v) {
        // The wheel index is checked against the list before lookup; any other click, including
        // cancel, only dismisses.
        if (v.getId() == R.id.school_oa_wheel_dialog_yes) {
            if(mListener != null){
                final int value_index = wheelView.getCurrentItem();
                if(value_index >=0 && value_index < valueList.size()){
                    mListener.onOAFormWheelSelect(valueList.get(value_index));
                }
            }
        }
        dismiss();
    }


    /**
     * Reads valueList directly, so its items and count follow the copy held by the dialog.
     */
    private class WheelSelectAdapter extends AbstractWheelTextAdapter {
        WheelSelectAdapter(Context context) {
            super(context);
            setTextColorCenter(black);
            setTextColor(grey);
            setGravity(Gravity.CENTER);
            setIfBold(false);
            setTextSize(textsize);
            setHeight(textheight);
        }

        @Override
        protected CharSequence getItemText(int index) {
            return valueList.get(index);
        }

        @Override
        public int getItemsCount() {
            return valueList.size();
        }
    }

    public void selectValue(List<String> valueList, onOAFormWheelSelectListener listener) {
        // A null or empty list shows nothing and leaves the previous listener in place.
        if (valueList == null || valueList.size() == 0)
            return;
        mListener = listener;
        this.valueList.clear();
        this.valueList.addAll(valueList);
        // show runs onCreate on the first call, so wheelView and the style values exist before the
        // adapter is built.
        super.show();
        wheelView.setViewAdapter(new WheelSelectAdapter(getContext()));
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        mListener = null;
    }
}
