/*
 * Binds a list of ModuleEntity items to home-screen module tiles. The type field picks one of
 * three item layouts, the icon size as a fraction of pagerwidth, and where icons come from. Icons
 * come either from a state drawable built by StateListDrawableUtil, or, for type 1, from a
 * downloaded image with a local fallback. A tap routes by module_id: id 8 goes to SkipActivityUtil
 * with the current identity, and id 0 is the "more" tile that opens ModuleActivity with full_list
 * and module_string. Any other id starts its module through SkipActivityUtil.
 */
package garneRio.EduYunClient.ui.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.support.bean.UserIdentity;
import com.support.layout.UnDoubleClickListener;
import com.support.util.FileCacheForImage;
import com.support.util.StringFormatUtil;

import java.util.ArrayList;
import java.util.List;

import garneRio.EduYunClient.R;
import garneRio.EduYunClient.db.module.ModuleEntity;
import garneRio.EduYunClient.db.version.PluginVersionEntityDBImpl;
import garneRio.EduYunClient.ui.module.ModuleActivity;
import garneRio.EduYunClient.util.SkipActivityUtil;
import garneRio.EduYunClient.util.StateListDrawableUtil;

public class HomeModuleAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private PluginVersionEntityDBImpl versionEntityDB;
    /**
     * The rows shown. While it is null, getCount reports 0, so no view is requested.
     */
    List<ModuleEntity> entity;
    /**
     * Set only by the three-argument setData and read only by the "more" tile's click handler.
     */
    List<ModuleEntity> full_list;
    int pagerwidth;
    String module_string;
    UserIdentity currentIdentity;
    /**
     * 2 selects item_home_student_module, 1 selects item_home_student_extra_module, and any other
     * value selects item_home_module. The same value also decides icon size, icon source and text
     * size.
     */
    int type = 0;

    public HomeModuleAdapter(Context context, UserIdentity currentIdentity, int pagerwidth, int type) {
        this.context = context;
        this.currentIdentity = currentIdentity;
        this.pagerwidth = pagerwidth;
        this.type = type;
        inflater = LayoutInflater.from(context);
        versionEntityDB = PluginVersionEntityDBImpl.getInstance(context);
    }

    /**
     * currentIdentity stays null here until setCurrentIdentity is called, and it is passed as null
     * on click until then.
     */
    public HomeModuleAdapter(Context context, int pagerwidth, int type) {
        this.context = context;
        this.pagerwidth = pagerwidth;
        this.type = type;
        inflater = LayoutInflater.from(context);
        versionEntityDB = PluginVersionEntityDBImpl.getInstance(context);
    }

    /**
     * Leaves type at 0, so the default layout is used, and pagerwidth at 0, so the icon params
     * come out as 0 by 0.
     */
    public HomeModuleAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        versionEntityDB = PluginVersionEntityDBImpl.getInstance(context);
    }

    /**
     * The only way to supply full_list and module_string for the "more" tile.
     */
    public void setData(List<ModuleEntity> entity, List<ModuleEntity> all, String module_string) {
        this.entity = entity;
        this.module_string = module_string;
        full_list = all;
        notifyDataSetChanged();
    }

    /**
     * Keeps whatever full_list and module_string were set before.
     */
    public void setData(List<ModuleEntity> entity) {
        this.entity = entity;
        notifyDataSetChanged();
    }

    /**
     * No redraw is needed, because the click handlers read this field when tapped, so already
     * bound tiles pick up the new identity.
     */
    public void setCurrentIdentity(UserIdentity currentIdentity) {
        this.currentIdentity = currentIdentity;

    }

    @Override
    public int getCount() {
        return entity == null ? 0 : entity.size();

    }

    @Override
    public Object getItem(int position) {
        return entity.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Recycled views are reused without a layout check; this works because type is fixed for
        // the adapter's lifetime.
        if (convertView == null) {
            if (type == 2) {
                convertView = inflater.inflate(R.layout.item_home_student_module, parent, false);
            } else if (type == 1) {
                convertView = inflater.inflate(R.layout.item_home_student_extra_module, parent, false);
            } else {
                convertView = inflater.inflate(R.layout.item_home_module, parent, false);
            }
            holder = new ViewHolder();
            holder.moduleImg = (ImageView) convertView.findViewById(R.id.home_item_module_img);
            holder.moduleName = (TextView) convertView.findViewById(R.id.home_item_module_name);
            holder.moduleInfo = (TextView) convertView.findViewById(R.id.home_item_module_unread_count);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        //随便写只为显示保持一个比例
        if (type == 2) {
            // With pagerwidth 720, type 2 gives a 120 px square icon, type 1 gives 60 px and the
            // default gives 90 px.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(pagerwidth / 6, pagerwidth / 6);
            holder.moduleImg.setLayoutParams(params);
        } else if (type == 1) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(pagerwidth / 12, pagerwidth / 12);
            holder.moduleImg.setLayoutParams(params);
        } else {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(pagerwidth / 8, pagerwidth / 8);
            holder.moduleImg.setLayoutParams(params);
        }
        holder.moduleImg.setScaleType(ImageView.ScaleType.FIT_CENTER);
        final ModuleEntity item = entity.get(position);
        // Only the value 1 shows the unread marker. The else branch is needed so a recycled view
        // does not keep a previous row's marker.
        if (item.isExistMsg == 1) {
            holder.moduleInfo.setVisibility(View.VISIBLE);
        } else {
            holder.moduleInfo.setVisibility(View.GONE);
        }
        if (type == 1) {
            // An empty URL uses the local image straight away. Otherwise the local image is set
            // when the download starts and again if it fails, and it is replaced by the bitmap
            // when the download completes.
            if (StringFormatUtil.isStringEmpty(item.module_icon_url)) {
                StateListDrawableUtil.setStudentLocalImg(item.module_id, holder.moduleImg);
            } else {
                FileCacheForImage.DownloadImage(item.module_icon_url, holder.moduleImg, new FileCacheForImage.ImageCacheListener() {
                    @Override
                    public void onStarted(View view, String imgUrl) {
                        StateListDrawableUtil.setStudentLocalImg(item.module_id, (ImageView) view);
                    }

                    @Override
                    public void onFailed(View view, String imgUrl) {
                        StateListDrawableUtil.setStudentLocalImg(item.module_id, (ImageView) view);
                    }

                    @Override
                    public void onCompleted(View view, final Bitmap bitmap, String imgUrl, String filePath) {
                        ((ImageView) view).setImageBitmap(bitmap);

                    }
                });
            }
        } else {
            // For the other types, createSelector builds a pressed/normal drawable for the item
            // and hands it back through the callback.
            new StateListDrawableUtil().createSelector(context, item, holder.moduleImg,
                    new StateListDrawableUtil.OnStateListAbleListener() {
                        @Override
                        public void setSelector(StateListDrawable stateDrawable, View view) {
                            ((ImageView) view).setImageDrawable(stateDrawable);
                        }
                    });
        }


        if (type == 2) {
            // Only type 2 sets a text size; the other layouts keep their XML size.
            holder.moduleName.setTextSize(14);
        }
        // The tile with module_id 0 is labelled "更多" ("more") instead of its own name.
        if (item.module_id == 0) {
            holder.moduleName.setText("更多");
        } else {
            holder.moduleName.setText(item.module_name);
        }
        // A new listener is set on every bind, so a recycled view always acts on the item of its
        // current position.
        convertView.setOnClickListener(new UnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                if (item.module_id == 8) {
                    SkipActivityUtil.startModuleEntity(context, 8, null, currentIdentity);
                } else if (item.module_id == 0) {
                    Intent intent = new Intent(context, ModuleActivity.class);
                    intent.putExtra("Identity", currentIdentity);
                    // The cast requires full_list to be an ArrayList or null; any other List type
                    // throws ClassCastException when the tile is tapped.
                    intent.putExtra("module_list", (ArrayList<ModuleEntity>) full_list);
                    intent.putExtra("module_string", module_string);
                    context.startActivity(intent);
                } else {
                    SkipActivityUtil.startModuleWithEntity(context, item);
                }
            }
        });
        return convertView;
    }

    class ViewHolder {
        ImageView moduleImg;
        TextView moduleInfo, moduleName;
    }
}
