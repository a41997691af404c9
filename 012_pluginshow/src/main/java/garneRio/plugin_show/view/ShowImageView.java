/*
 * Image grid view that takes a ShowDataReference, collects the thumbnail field of each ShowPic
 * parsed from its ShowData pics, and hands that list to the inherited ImageView9 loader. The
 * accepted reference is kept so callers can read it back through getShowDataR.
 */
package garneRio.plugin_show.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.support.bean.show.ShowData;
import com.support.bean.show.ShowDataReference;
import com.support.bean.show.ShowPic;
import com.support.view.image.ImageView9;

import java.util.ArrayList;
import java.util.List;

public class ShowImageView extends ImageView9 {

    public ShowImageView(Context context) {
        super(context);
    }

    public ShowImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShowImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ShowImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Last accepted reference; its show_id decides whether a later setShowData call reloads
     * anything.
     */
    ShowDataReference showData;

    public void setShowData(ShowDataReference data) {
        // Null input is ignored and a repeated show_id is a no-op, so rebinding the same item does
        // not reload images. A different show_id replaces the reference even when its ShowData or
        // pics list is null, which yields an empty url list.
        if (data != null && (showData == null || showData.show_id != data.show_id)) {
            showData = data;
            ShowData d = showData.getShowData();
            List<String> urls = new ArrayList<>();
            if (d != null) {
                List<ShowPic> list = ShowPic.getList(d.pics);
                if (list != null) {
                    for (ShowPic showPic : list) {
                        urls.add(showPic.img_thumbnail);
                    }
                }
            }
            // A non-empty show_key sends the list through setImagePath, otherwise through
            // setImageUrl.
            if (!TextUtils.isEmpty(showData.show_key))
                setImagePath(urls);
            else
                setImageUrl(urls);
        }
    }

    public ShowDataReference getShowDataR() {
        return showData;
    }
}
