/*
 * Adapter for one page of the emoji grid: it serves the entries of one page list and builds each
 * cell in code as a RelativeLayout holding one ImageView. Cells are recycled through a ViewHolder
 * kept in the view tag. Each bind resets the cell for one of three cases: the delete icon, an
 * empty filler, or a normal emoji. Drawables come from the plugin package resources obtained
 * through DLPluginManager, and each entry's id is used as the drawable id.
 */
package garneRio.plugin_commonutils.ui;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talvadex.dynamicload.internal.DLPluginManager;
import com.support.ui.emoj.EmojiEntity;

import java.util.List;

import garneRio.plugin_commonutils.R;
import garneRio.plugin_commonutils.utils.DisplayUtils;

public class FaceAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<EmojiEntity> data;

    private Context context;
    private Resources res;
    /**
     * Captured once from data.size() in the constructor, so entries later added to or removed from
     * the list are not reflected in getCount.
     */
    private int size = 0;

    public FaceAdapter(Context context, List<EmojiEntity> data) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.data = data;
        this.size = data.size();
        res = DLPluginManager.getInstance(context).getPackage("garneRio.plugin_commonutils").resources;
    }

    @Override
    public int getCount() {
        return size;
    }

    @Override
    public Object getItem(int position) {
        // position must be below size; EmojiconPagerRelative's click listener casts this result to
        // EmojiEntity.
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        EmojiEntity emoji = data.get(position);

        // A new cell is 34x44dp with 6dp padding and holds a 30x30dp image placed 10dp below its
        // top; FIT_XY stretches the drawable to fill that square.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            RelativeLayout mConvertViewLayout = new RelativeLayout(context);
            AbsListView.LayoutParams mLayout_pointLayoutParams = new AbsListView.LayoutParams(DisplayUtils.dip2px(context, 34), DisplayUtils.dip2px(context, 44));
            mConvertViewLayout.setBackgroundDrawable(res.getDrawable(R.drawable.iv_face));
            mConvertViewLayout.setGravity(Gravity.CENTER);
            int SixDp = DisplayUtils.dip2px(context, 6);
            mConvertViewLayout.setPadding(SixDp, SixDp, SixDp, SixDp);
            mConvertViewLayout.setLayoutParams(mLayout_pointLayoutParams);

             ImageView mImg = new ImageView(context);

             RelativeLayout.LayoutParams ImgLayoutParams = new RelativeLayout.LayoutParams(DisplayUtils.dip2px(context, 30),DisplayUtils.dip2px(context, 30));
             ImgLayoutParams.setMargins(0,DisplayUtils.dip2px(context, 10),0,0);
             mImg.setLayoutParams(ImgLayoutParams);

             mImg.setScaleType(ImageView.ScaleType.FIT_XY);

            mConvertViewLayout.addView(mImg);
            convertView = mConvertViewLayout;

            viewHolder.imgFace = mImg;
            convertView.setTag(viewHolder);
        } else {
            // A recycled cell already carries the ViewHolder set in the branch above.
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Each branch sets both the background and the image, because a recycled cell keeps
        // whatever its previous position left. The delete icon gets no frame, only its own
        // drawable.
        if (emoji.getId() == R.drawable.face_del_icon) {
            convertView.setBackgroundDrawable(null);
            viewHolder.imgFace.setImageDrawable(res.getDrawable(emoji.getId()));
        } else {
            // An empty character marks a blank filler cell: no frame and no image, matching the
            // click listener, which appends nothing for it.
            if (TextUtils.isEmpty(emoji.getCharacter())) {
                convertView.setBackgroundDrawable(null);
                viewHolder.imgFace.setImageDrawable(null);
            } else {
                convertView.setBackgroundDrawable(res.getDrawable(R.drawable.iv_face));
                viewHolder.imgFace.setTag(emoji);
                viewHolder.imgFace.setImageDrawable(res.getDrawable(emoji.getId()));
            }
        }
        return convertView;
    }

    /**
     * Holds the cell's image view so a recycled cell can be rebound without searching its
     * children.
     */
    class ViewHolder {
        public ImageView imgFace;
    }

}
