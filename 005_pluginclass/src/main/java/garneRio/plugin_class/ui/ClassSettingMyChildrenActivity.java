/*
 * Lists the user's children passed in through the intent and opens a child's page in another
 * plugin when a row is tapped. getIntentData reads the serialized ChildBean list, and init gives
 * that same list to LoveAdapter and sets the click handler. getView fills each row with the
 * nickname, real name and a thumbnail. A tap starts ChildOprateActivity in the
 * garneRio.plugin_device plugin through the host interface, passing the tapped ChildBean and a
 * mark of 1.
 */
package garneRio.plugin_class.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talvadex.dynamicload.internal.DLIntent;
import com.support.bean.ChildBean;
import com.support.layout.BasePluginTitleActivity;
import com.support.util.FileCacheForImage;
import com.support.view.CircleImageView;

import java.util.List;

import garneRio.plugin_class.R;

public class ClassSettingMyChildrenActivity extends BasePluginTitleActivity {

	private List<ChildBean> loveList;
	private ListView listView;
	private LoveAdapter adapter;
	private int mark = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_setting_my_children);
		getIntentData();
		init();
	}
	
	protected void getIntentData() {
		try {
			
			// A missing extra leaves loveList null, and the adapter then reports zero rows.
			loveList = (List<ChildBean>) getIntent().getSerializableExtra("loveList");
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	

	private void init() {
		listView = (ListView) findViewById(R.id.class_setting_my_children_list);
		adapter = new LoveAdapter(that);
		adapter.setloveList(loveList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// mark is set to 1 before each launch and passed as the "mark" extra.
				mark = 1;
				DLIntent intent = new DLIntent("garneRio.plugin_device","garneRio.plugin_device.child.ChildOprateActivity");
				intent.putExtra("mark", mark);
				// The tapped bean is passed as a Parcelable, so this cast throws unless ChildBean
				// implements Parcelable.
				intent.putExtra("love", (Parcelable) loveList.get(position));
				mHostInterface.startPluginActivity(that, intent);
			}
		});
	}

	
	
	
	/**
	 * Row adapter over the same list the activity holds. setloveList must be called before rows
	 * are requested, and getCount treats a null list as empty.
	 */
	public class LoveAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		
		
		private List<ChildBean> loveList;
		
		public LoveAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}
		public void setloveList(List<ChildBean> loveList){
			this.loveList = loveList;
		}

		@Override
		public int getCount() {
			return loveList == null ? 0 : loveList.size();
		}

		@Override
		public ChildBean getItem(int position) {
			return loveList.get(position);
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are recycled: a view is inflated and its children stored in a ViewHolder only
			// when convertView is null; otherwise the stored holder is reused.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.view_love_list, parent, false);
				holder.loveName = (TextView) convertView.findViewById(R.id.love_name);
				holder.loveImg = (CircleImageView) convertView.findViewById(R.id.love_img);
				holder.loveRealname = (TextView) convertView.findViewById(R.id.love_realname);
				holder.divider = convertView.findViewById(R.id.item_divider);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The last row hides its divider and every other row shows it. Both states are set
			// each time because a recycled view may carry either. With 3 children, rows 0 and 1
			// show it and row 2 hides it.
			if(position == getCount() - 1){
				holder.divider.setVisibility(View.GONE);
			}else{
				holder.divider.setVisibility(View.VISIBLE);
			}
			ChildBean love = loveList.get(position);
			holder.loveName.setText("昵称：" + love.nick_name);
			holder.loveRealname.setText("真实姓名："+love.real_name);
			
			
			// Without a thumbnail, the default head is shown and the tag cleared, so a later bind
			// with a URL never matches a stale tag.
			if(TextUtils.isEmpty(love.img_thumbnail)){
				holder.loveImg.setTag(null);
				holder.loveImg.setImageResource(R.drawable.growth_default_head);
			}else{
				// The image view's tag holds the URL already requested, and a download starts only
				// when the tag is empty or differs, so rebinding the same row does not fetch
				// again. The default head is passed as both drawables of the listener.
				String tag = (String) holder.loveImg.getTag();
				if(TextUtils.isEmpty(tag) || !tag.equals(love.img_thumbnail)){
					holder.loveImg.setTag(love.img_thumbnail);
					Drawable drawable = that.getResources().getDrawable(R.drawable.growth_default_head);
					FileCacheForImage.DownloadImage(love.img_thumbnail,holder.loveImg,new FileCacheForImage.SimpleDownCaCheListener(drawable,drawable));
				}
			}
			return convertView;
		}

		private class ViewHolder {
			TextView loveName;
			CircleImageView loveImg;
			TextView loveRealname;
			View divider;
		}
	}
	
	@Override
	public void initTitle() {
		
		setTitleMiddle("我的子女");
		 setDefaultBack();

	}
	
	@Override
	public void onClickLeft() {
		super.onClickLeft();
		finish();
	}

}
