/*
 * Shows one device's details, taken from the "info" Parcelable extra, and offers a next button
 * that continues binding unless the "show" extra is true. onCreate reads both extras before init,
 * so init can set the next layout's visibility and showInfo can fill the list. showInfo builds
 * every row at runtime from getTextView, with getLineView separators between rows. The next button
 * sends product types 4 and 5 straight to ChildrenActivity and every other type to
 * DeviceTelActivity for a phone number first.
 */
package garneRio.plugin_device.device.bind;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvadex.dynamicload.internal.DLIntent;
import com.support.bean.DeviceInfo;
import com.support.layout.BasePluginTitleActivity;
import com.support.layout.UnDoubleClickListener;
import com.support.util.FileCacheForImage;
import com.support.util.ResourcesUtil;

import garneRio.plugin_device.R;
import garneRio.plugin_device.child.ChildrenActivity;

public class DeviceInfoActivity extends BasePluginTitleActivity{
    /**
     * Device shown here and passed on unchanged to whichever screen comes next.
     */
    DeviceInfo info;
    ImageView deviceImage;
    LinearLayout infoLayout;
    RelativeLayout nextLayout;
    /**
     * True makes the screen display-only by hiding the next layout; an absent extra gives false.
     */
    boolean justShow = false;
    @Override
    public void onCreate( Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_info);
        info = getIntent().getParcelableExtra("info");
        if (info == null) {
            showMessage("未传入数据");
            that.finish();
        }
        justShow = getIntent().getBooleanExtra("show",false);
        init();
    }

    private void init() {
        deviceImage = (ImageView) that.findViewById(R.id.device_image);
        infoLayout = (LinearLayout) that.findViewById(R.id.device_info_layout);
        nextLayout = (RelativeLayout) that.findViewById(R.id.next_layout);
        // GONE rather than INVISIBLE, so the hidden area takes no space in the layout.
        if (justShow) {
            nextLayout.setVisibility(View.GONE);
        } else {
            nextLayout.setVisibility(View.VISIBLE);
        }
        that.findViewById(R.id.next_button).setOnClickListener(new UnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                // Without a device there is nothing to pass on, so the click does nothing.
                if (info != null) {
                    // Types 4 and 5 skip the phone-number step: product_type_id 4 opens
                    // ChildrenActivity with "tab" set, while 3 opens DeviceTelActivity.
                    if (info.product_type_id == 4 || info.product_type_id == 5) {
                        DLIntent dlIntent = new DLIntent(getPackageName(),
                                ChildrenActivity.class);
                        dlIntent.putExtra("tab",true);
                        dlIntent.putExtra("info", info);
                        startPluginActivity(dlIntent);
                    } else {
                        //下一步填写手机号
                        DLIntent dlIntent = new DLIntent(getPackageName(),
                                DeviceTelActivity.class);
                        dlIntent.putExtra("info", info);
                        startPluginActivity(dlIntent);
                    }
                }
            }
        });
        showInfo();
    }

    private void showInfo() {
        // Clears earlier rows so that calling showInfo again does not duplicate them.
        infoLayout.removeAllViews();
        if (info != null) {
            Drawable drawable = ResourcesUtil.getInstance(that).getDefaultImgDrawable();
            FileCacheForImage.DisplayImage(info.product_img,deviceImage,
                    new FileCacheForImage.Options(drawable));
            // The fixed rows come first (name, id, number), each followed by a divider line.
            TextView textView = getTextView();
            textView.setText("产品名称：" + info.product_name);
            infoLayout.addView(textView);
            infoLayout.addView(getLineView());

            textView = getTextView();
            textView.setText("产品ID：" + info.product_id);
            infoLayout.addView(textView);
            infoLayout.addView(getLineView());

            textView = getTextView();
            textView.setText("产品编号：" + info.product_num);
            infoLayout.addView(textView);
            infoLayout.addView(getLineView());

            // Optional key/value descriptions sit between the fixed rows and the maker row, each
            // shown as key, a full-width colon and value; a null or empty list adds nothing.
            if (info.product_desc != null && !info.product_desc.isEmpty()) {
                TextView descText;
                for (DeviceInfo.ProductDesc desc : info.product_desc) {
                    descText = getTextView();
                    descText.setText(desc.key + "：" + desc.value);
                    infoLayout.addView(descText);
                    infoLayout.addView(getLineView());
                }
            }

            // The maker row comes last with no divider after it, so the list ends without a
            // trailing line.
            textView = getTextView();
            textView.setText("生产厂家：" + info.product_factory);
            infoLayout.addView(textView);
        }
    }

    private View getLineView(){
        View view = new View(that);
        // Full width and 1 pixel high, drawn in the light stroke color.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,1));
        view.setBackgroundColor(getResources().getColor(R.color.stroke_light));
        return view;
    }

    private TextView getTextView() {
        TextView textView = new TextView(that);
        // Each row is full width and common_dp_40 high, with its text centred vertically.
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.common_dp_40)));
        textView.setGravity(Gravity.CENTER_VERTICAL);
        // The dimension is already in pixels, so COMPLEX_UNIT_PX applies it without further
        // scaling.
        int padding = getResources().getDimensionPixelOffset(R.dimen.small_textsize);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,padding);
        textView.setTextColor(getResources().getColor(R.color.common_text_black_color));
        return textView;
    }

    @Override
    public void initTitle() {
        setTitleMiddle("设备信息");
        setDefaultBack();
    }
}
