/*
 * ImageView4 subclass bound to one GrowthData record, loading its small thumbnail as a URL for a
 * positive id and as a local file path otherwise.
 */
package garneRio.plugin_growth.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;

import com.support.bean.growth.GrowthData;

public class GrowthSomeoneImageView extends ImageView4 {

	GrowthData growthData;

	@TargetApi(21)
	public GrowthSomeoneImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	public GrowthSomeoneImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public GrowthSomeoneImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GrowthSomeoneImageView(Context context) {
		super(context);
	}
	
	/**
	 * Null records and records sharing the current id are skipped, so rebinding the same record
	 * loads nothing; otherwise the record is kept and its id chooses URL or path loading.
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
