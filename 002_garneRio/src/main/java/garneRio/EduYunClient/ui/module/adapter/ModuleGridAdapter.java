/*
 * Binds a list of ModuleEntity records to grid cells built from the item_module layout, and turns
 * a click on a cell into a module launch. getView reuses recycled cells through a ViewHolder kept
 * in the view's tag. It sizes each icon from the page width given to the constructor, picks one
 * badge per cell from the entity's flags and installs a state-list icon. Clicks go to switchSkip,
 * which chooses one of two SkipActivityUtil entry points.
 */
package garneRio.EduYunClient.ui.module.adapter;

import android.content.Context;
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

import java.util.List;

import garneRio.EduYunClient.R;
import garneRio.EduYunClient.db.module.ModuleEntity;
import garneRio.EduYunClient.util.SkipActivityUtil;
import garneRio.EduYunClient.util.StateListDrawableUtil;

public class ModuleGridAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context mContext;
	private List<ModuleEntity> modules;
	private UserIdentity mEntity;

	/**
	 * Icon cells are sized from this width as width/8 by width/7 with integer division, so 720
	 * gives 90 by 102.
	 */
	private int mPageWidth;

	public ModuleGridAdapter(Context context, UserIdentity userIdentity, List<ModuleEntity> modules, int pageWidth) {
		this.mContext = context;
		this.modules = modules;
		mInflater = LayoutInflater.from(mContext);
		mEntity = userIdentity;
		mPageWidth = pageWidth;
	}

	@Override
	public int getCount() {
		return modules.size();
	}

	@Override
	public Object getItem(int position) {
		return modules.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		// Only a fresh inflation looks up the child views; a recycled cell gets them back from its
		// tag, which is why setTag must follow the lookups.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_module, null);
			holder = new ViewHolder();
			holder.home_item_module_layout = (LinearLayout) convertView.findViewById(R.id.home_item_module_layout);
			holder.iv_add_remove = (ImageView) convertView.findViewById(R.id.iv_add_remove);
			holder.all_item_module_img = (ImageView) convertView.findViewById(R.id.all_item_module_img);
			holder.all_item_module_name = (TextView) convertView.findViewById(R.id.all_item_module_name);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final ModuleEntity item = (ModuleEntity) this.getItem(position);

		// Params are rebuilt on every bind, so a recycled cell always takes the current page
		// width.
		LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(mPageWidth / 8, mPageWidth / 7);

		holder.all_item_module_img.setLayoutParams(para);
		holder.all_item_module_name.setText(item.module_name);

		// Only when save_manage is 0 is a badge shown; an unread message (isExistMsg 1) wins over
		// the new label (has_new 1). INVISIBLE keeps the badge's space, so the cells stay aligned.
		if (item.save_manage == 0) {
			if (item.isExistMsg == 1) {
				holder.iv_add_remove.setImageResource(R.drawable.redpoint);
				holder.iv_add_remove.setVisibility(View.VISIBLE);
			} else {
				if (item.has_new == 1) {
					holder.iv_add_remove.setImageResource(R.drawable.new_label);
					holder.iv_add_remove.setVisibility(View.VISIBLE);
				} else {
					holder.iv_add_remove.setVisibility(View.INVISIBLE);
				}
			}
		} else {
			holder.iv_add_remove.setVisibility(View.INVISIBLE);
		}

		// A new selector is built on each bind, and its callback puts the drawable on the icon
		// view passed in.
		StateListDrawableUtil bindSelector = new StateListDrawableUtil();
		bindSelector.createSelector(mContext, item, holder.all_item_module_img, new StateListDrawableUtil.OnStateListAbleListener() {
			@Override
			public void setSelector(StateListDrawable stateListDrawable, View view) {
				((ImageView) view).setImageDrawable(stateListDrawable);
			}
		});

		// The listener is set again on every bind so that a recycled cell launches its current
		// item and not the one it showed before.
		holder.home_item_module_layout.setOnClickListener(new UnDoubleClickListener() {
			public void onUnDoubleClick(View v) {
				switchSkip(item);
			}
		});

		return convertView;
	}

	static class ViewHolder {
		LinearLayout home_item_module_layout;
		ImageView iv_add_remove;
		ImageView all_item_module_img;
		TextView all_item_module_name;
	}

	/**
	 * Entities whose module_id is 8 are started by id with a null argument and the user identity;
	 * all other entities are passed whole.
	 */
	private void switchSkip(ModuleEntity item) {
		if (item.module_id != 8) {
			SkipActivityUtil.startModuleWithEntity(mContext, item);
		} else {
			SkipActivityUtil.startModuleEntity(mContext, item.module_id, null, mEntity);
		}
	}

}
