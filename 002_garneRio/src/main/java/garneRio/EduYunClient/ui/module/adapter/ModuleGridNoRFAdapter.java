/*
 * Binds ModuleEntity records to grid cells for adding or removing modules, with the same item
 * layout and icon sizing as the plain module grid. The constructor's adapterType picks the mode: 0
 * puts a remove icon on each editable cell, and any other value puts an add icon. A tap on that
 * icon posts MSG_FOR_MODULE_REMOVE or MSG_FOR_MODULE_ADD with the entity to the shared EduHandler.
 * The adapter never changes its own list; whoever handles the message does that.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import garneRio.EduYunClient.R;
import garneRio.EduYunClient.db.module.ModuleEntity;
import garneRio.EduYunClient.net.handler.EduHandler;
import garneRio.EduYunClient.net.handler.IMessageDefine;
import garneRio.EduYunClient.util.StateListDrawableUtil;

public class ModuleGridNoRFAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context mContext;
	private List<ModuleEntity> modules;
	private EduHandler mEduHandler;
	/**
	 * Any value other than 0 gets the add behaviour, not only 1.
	 */
	private int mAdapterType;// 1增加 0移除
	private int mPageWidth;

	/**
	 * The list is kept by reference, so changes made by the handler appear after
	 * notifyDataSetChanged.
	 */
	public ModuleGridNoRFAdapter(Context c, List<ModuleEntity> modules, int adapterType, int pageWidth, EduHandler eduHandler) {
		mContext = c;
		this.modules = modules;
		mInflater = LayoutInflater.from(c);
		this.mAdapterType = adapterType;
		mPageWidth = pageWidth;
		mEduHandler = eduHandler;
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
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_module, null);
			holder = new ViewHolder();
			holder.all_item_module_img = (ImageView) convertView.findViewById(R.id.all_item_module_img);
			holder.module_rl = (RelativeLayout) convertView.findViewById(R.id.module_rl);
			holder.iv_add_remove = (ImageView) convertView.findViewById(R.id.iv_add_remove);
			holder.all_item_module_name = (TextView) convertView.findViewById(R.id.all_item_module_name);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final ModuleEntity item = (ModuleEntity) this.getItem(position);

		// The background is set to white on every bind so that a recycled cell starts plain.
		holder.module_rl.setBackgroundColor(mContext.getResources().getColor(R.color.white));
		holder.all_item_module_name.setText(item.module_name);

		// Integer-division sizing: a 720 page width gives a 90 by 102 icon.
		LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(mPageWidth / 8, mPageWidth / 7);

		holder.all_item_module_img.setLayoutParams(para);

		StateListDrawableUtil bindSelector = new StateListDrawableUtil();
		bindSelector.createSelector(mContext, item, holder.all_item_module_img, new StateListDrawableUtil.OnStateListAbleListener() {
			@Override
			public void setSelector(StateListDrawable stateListDrawable, View view) {
				((ImageView) view).setImageDrawable(stateListDrawable);
			}
		});

		// Entities with save_manage 0 hide the icon with GONE, freeing its space, and get no add
		// or remove listener.
		if (item.save_manage == 0) {
			holder.iv_add_remove.setVisibility(View.GONE);
		} else {
			// A non-editable entity (can_be_edit 0) hides the icon with INVISIBLE, so it keeps the
			// same cell layout as editable ones.
			if (item.can_be_edit == 0) {
				holder.iv_add_remove.setVisibility(View.INVISIBLE);
			} else {
				holder.iv_add_remove.setVisibility(View.VISIBLE);
			}

			// Type 0 is the remove mode: the icon is the remove drawable, and a tap posts the
			// entity for removal.
			if (mAdapterType == 0) {
				holder.iv_add_remove.setImageResource(R.drawable.remove);

				holder.iv_add_remove.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The final item captured here is the entity bound at this moment, so the
						// message carries the cell's current entity.
						mEduHandler.sendMessage(IMessageDefine.MSG_FOR_MODULE_REMOVE, item);
					}
				});

			} else {
				holder.iv_add_remove.setImageResource(R.drawable.add);

				holder.iv_add_remove.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The entity is posted for addition; the handler decides what to do with
						// it.
						mEduHandler.sendMessage(IMessageDefine.MSG_FOR_MODULE_ADD, item);
					}
				});
			}
		}

		return convertView;
	}

	static class ViewHolder {
		RelativeLayout module_rl;
		ImageView iv_add_remove;
		ImageView all_item_module_img;
		TextView all_item_module_name;
	}
}
