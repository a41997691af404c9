/*
 * Picture row that redraws its thumbnails from enums on each refresh. While the item is editable
 * and has fewer than 9 pictures, it also adds an "add" button. Clicks go to the adapter with the
 * row position, and thumbnail clicks also pass the picture index.
 */
package garneRio.EduYunClient.plugin.plugin_gaoxinshixiao.schooloa.form;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.support.util.FileCacheForImage;

import garneRio.EduYunClient.R;

/**
 * ctl_type 11：图片（最多 9 张），enums 为图片路径；点图片预览，点“添加”选图
 */
public class OAFormHolder7 extends OAFormHolder {
    private final LinearLayout container;

    public OAFormHolder7(View itemView, int viewType, OAFormAdapter adapter) {
        super(itemView, viewType, adapter);
        container = itemView.findViewById(R.id.ctl_type_6_container);
    }

    @Override
    public void updateFormData() {
        container.removeAllViews();
        // 56dp converted to pixels, for example 168 px at density 3.0; the same size is used for
        // decoding and layout.
        int size = (int) (56 * itemView.getResources().getDisplayMetrics().density);
        for (int i = 0; i < mForm.enums.size(); i++) {
            // A copy of i for the click listener, which needs an effectively final value.
            final int index = i;
            ImageView image = new ImageView(itemView.getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Each path is decoded with the thumbnail size as its bounds.
            image.setImageBitmap(FileCacheForImage.decodeStream(mForm.enums.get(i), size, size));
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOAFormAdapter.onOAFormClickPicture(mForm, getLayoutPosition(), index);
                }
            });
            container.addView(image, new LinearLayout.LayoutParams(size, size));
        }
        // A read-only item or one with 9 pictures gets no add button; 8 pictures still show it.
        if (mForm.can_edit != 0 && mForm.enums.size() < 9) {
            TextView add = new TextView(itemView.getContext());
            add.setText(R.string.str_add_picture);
            add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOAFormAdapter.onOAFormSelectPicture(mForm, getLayoutPosition());
                }
            });
            container.addView(add, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, size));
        }
    }
}
