/*
 * Image view bound to one GrowthData record, loading its small thumbnail as a URL when the id is
 * positive and as a local file path otherwise.
 */
package garneRio.plugin_growth.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;

import com.support.bean.growth.GrowthData;
import com.support.view.image.ImageView9;

public class GrowthImageView extends ImageView9{

	GrowthData growthData;

	@TargetApi(21)
	public GrowthImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	public GrowthImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public GrowthImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GrowthImageView(Context context) {
		super(context);
	}
	
	/**
	 * A null record, or one with the same id as the current record, is ignored so the same image
	 * is not loaded twice; any other record replaces the current one and picks its loader by id.
	 */
	public void setGrowthData(GrowthData growthData) {
		if(growthData != null && (this.growthData == null || this.growthData.id != growthData.id)){
			this.growthData = growthData;
			if (growthData.id > 0) {
				setImageUrl(growthData.pic_thumbnail_s);
			} else {
				setImagePath(growthData.pic_thumbnail_s);
			}
		}
	}

	public GrowthData getGrowthData() {
		return growthData;
	}
}
