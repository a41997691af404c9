/*
 * Shows one user's growth posts as a timeline list and binds each row by post type: text or
 * pictures, video, shared link, or legacy text. initAddrMap runs over the list first. It marks the
 * posts that start a new calendar day and records the first non-empty address for each day.
 * getView reads that state to show the date column and address only on day-opening rows, so
 * update() must follow any change to the list. Row clicks open detail screens, and video views are
 * held weakly so the host can pause and resume them.
 */
package garneRio.plugin_growth.someone;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvadex.dynamicload.internal.DLIntent;
import com.support.bean.BaseData;
import com.support.bean.growth.GrowthData;
import com.support.layout.UnDoubleClickListener;
import com.support.util.CommonUtilsManager;
import com.support.util.FileCacheForImage;
import com.support.util.ResourcesUtil;
import com.support.util.StringFormatUtil;
import com.support.view.image.ImageViewMult;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import garneRio.plugin_growth.GrowthDetailActivity;
import garneRio.plugin_growth.R;
import garneRio.plugin_growth.util.DateUtil;
import garneRio.plugin_growth.util.FilterDataUtil;
import garneRio.plugin_growth.view.GrowthSomeoneImageView;
import garneRio.plugin_growth.view.GrowthVideo;

class GrowthPublishedBySomebodyAdapter extends BaseAdapter {

	private Activity mContext;
	private GrowthPublishedBySomebodyActivity activity;
	/**
	 * Holds the caller's list by reference, so changes the caller makes appear after update().
	 */
	private final List<GrowthData> growthDatas;

	/**
	 * 记录每天对应的地址
	 */
	private final Map<String,String>dateAddr = new HashMap<>();


	/**记录每天第一条记录的创建时间*/
	private final Set<Long> firstDay = new HashSet<>();

	/**
	 * Compared with the logged-in uid in isSelf and passed to every detail screen opened from this
	 * list.
	 */
	private long mUidTarget;

	/**
	 * Placeholder for share images, used when a post has no share url and while a download runs.
	 */
	private Drawable shareD;

	/** 列表中的视频控件 */
	private final List<WeakReference<GrowthVideo>> videoViews = new ArrayList<>( );



	GrowthPublishedBySomebodyAdapter(GrowthPublishedBySomebodyActivity activity ,long uid, List<GrowthData> growthDatas) {
		this.activity = activity;
		this.mContext =  activity.getActivity();
		this.mUidTarget = uid;
		this.growthDatas = growthDatas;
		// Must run before the first getView, because loadGrowthItem reads firstDay and dateAddr.
		initAddrMap();
		shareD = ResourcesUtil.getInstance(mContext).getDefaultImgDrawable();
	}

	/**
	 * Rebuilds the day state before notifying, so redrawn rows match the current list.
	 */
	void update(){
		this.initAddrMap();
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return growthDatas.size();
	}


	/**
	 * dateFlag starts as today's date. On the viewer's own timeline, posts from today therefore
	 * get no header: with today, today, yesterday, only the third is marked. For another user, the
	 * first post is always marked (if its create_time is positive), and later posts are marked
	 * when their day differs from the previous post's day.
	 */
	private void initAddrMap(){
		this.firstDay.clear();
		this.dateAddr.clear();
		String dateFlag = StringFormatUtil.getDateString(new Date( ));
		int size = growthDatas.size();
		for (int i=0;i<size;i++) {
			GrowthData entity = growthDatas.get( i );
			//初始化日期地址存放map
			 try {
			 	// A post with create_time 0 still maps to a day string, but a timestamp of 0 or
			 	// less is never added to firstDay.
			 	String data = StringFormatUtil.getDateString(new Date(entity.create_time));
				 if(!isSelf( ) && i == 0 ) {
				 	dateFlag = data;
				 	if(entity.create_time > 0 ){
						this.firstDay.add(entity.create_time);
					}
				 } else if(!data.equals( dateFlag )){
				 	dateFlag = data;
				 	if(entity.create_time > 0 ){
						this.firstDay.add(entity.create_time);
					}
				}
				if(!TextUtils.isEmpty(entity.addr) && !this.dateAddr.containsKey( data )){
						this.dateAddr.put( data , entity.addr);
				}
			} catch(Exception e) {
				// A failed entry is skipped, and dateFlag keeps the previous day.
				e.printStackTrace( );
			}
		}
	}

	@Override
	public GrowthData getItem(int position) {
		return growthDatas.get( position );
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Inflates and builds a holder only for new rows. Recycled rows reuse the holder stored in
		// the tag.
		if( convertView == null ) {
			convertView = LayoutInflater.from( mContext ).inflate( R.layout.item_growth_published_by_somebody ,
					parent ,
					false );
			viewHolder = new ViewHolder(convertView);
			convertView.setTag( viewHolder );
		} else {
			viewHolder = ( ViewHolder ) convertView.getTag( );
		}
		loadGrowthItem(position,viewHolder);
		return convertView;
	}

	private boolean isSelf( ) {
		return mUidTarget == BaseData.getInstance( mContext ).uid;
	}

	/**
	 * Built once per inflated row. Its listeners read the GrowthData from the view or tag at click
	 * time, so a recycled row opens whichever post it currently shows.
	 */
	final class ViewHolder{
		/** 主布局 ，设置背景颜色用 */
		public LinearLayout layout;

		/**左侧的时间轴*/
		View firstDayLayout;
		TextView monthTextView;
		TextView dayTextView;
		TextView addrTextView;

		//图片布局
		GrowthSomeoneImageView growthImage;

		/** 图片、视频、分享图所在的布局 */
		RelativeLayout imagelayout;

		/** 有图时的文本与图片数量 */
		TextView contentTextView;
		TextView picsCountTextView;

		/** 单个文本显示 */
		TextView contentSingleTextView;

		ImageView shareImg;

		/**  视频*/
		GrowthVideo growthVideo;

		ViewHolder(View view){
			ResourcesUtil resUtil = ResourcesUtil.getInstance( mContext );
			firstDayLayout = view.findViewById(R.id.item_growth_published_by_somebody_firstday_layout);
			dayTextView = (TextView) view.findViewById( R.id.item_growth_published_by_somebody_date_day );
			monthTextView = (TextView) view.findViewById( R.id.item_growth_published_by_somebody_date_month );
			addrTextView = (TextView) view.findViewById( R.id.item_growth_published_by_somebody_address );

			growthImage = (GrowthSomeoneImageView) view.findViewById( R.id.item_growth_published_by_somebody_pics );
			growthImage.setDefaultDrawable( resUtil.getDefaultImgDrawable( ) );
			growthImage.setOnImageClickListener( new ImageViewMult.OnImageClickListener( ) {
				@Override
				public void onClick(ImageViewMult m, int position, String url) {
					// position is the index of the tapped picture, so the detail screen opens at
					// that picture.
					GrowthData growthData = ((GrowthSomeoneImageView) m).getGrowthData( );
					if( growthData != null ) {
						GrowthSomeoneDetailActivity.goDetail(activity,mUidTarget,growthData.id, position, getlastid() );
					}
				}
			} );

			layout = (LinearLayout) view.findViewById( R.id.item_growth_published_by_somebody_content_layout );
			layout.setOnClickListener( new UnDoubleClickListener( ) {
				@Override
				public void onUnDoubleClick(View view) {
					// The tag is set on every bind in loadGrowthItem, so it is null only before
					// the first bind.
					GrowthData tagData = (GrowthData) view.getTag( );
					if( tagData != null ) {
						//有图片的跳转详情的adapter
						if(tagData.hasPic( )){
							GrowthSomeoneDetailActivity.goDetail(activity, mUidTarget, tagData.id, 0, getlastid( ) );
						}else {
							//无图片的走原来的流程
							DLIntent intent = new DLIntent(activity.getPackageName(),GrowthDetailActivity.class);
							intent.putExtra( "growth" , tagData );
							activity.startPluginActivity(intent);
						}
					}
				}
			} );
			imagelayout  = (RelativeLayout) view.findViewById( R.id.item_growth_published_by_somebody_image_layout );
			contentTextView = (TextView) view.findViewById( R.id.item_growth_published_by_somebody_content_text );
			picsCountTextView = (TextView) view.findViewById( R.id.item_growth_published_by_somebody_pics_count );
			contentSingleTextView = (TextView) view.findViewById( R.id.item_growth_published_by_somebody_content_single_text );

			shareImg = (ImageView) view.findViewById( R.id.item_growth_published_by_somebody_share_img );

			growthVideo = (GrowthVideo) view.findViewById( R.id.item_growth_published_by_somebody_video );
			growthVideo.setRadius( resUtil.get_dimen_dp( 15 ) );
			growthVideo.setOnClickListener( new View.OnClickListener( ) {
				@Override
				public void onClick(View v) {
					// Only video rows set this tag, at the end of the case-1 branch.
					GrowthData tagData = (GrowthData) v.getTag( );
					if( tagData != null ) {
						GrowthSomeoneDetailActivity.goDetail(activity, mUidTarget, tagData.id, 0, getlastid( ) );
					}
				}
			} );
			// The weak reference lets rows dropped by the list be collected. resume and pause
			// prune the cleared entries.
			videoViews.add( new WeakReference<>( growthVideo ) );
		}
	}

	/**
	 * Rows are recycled, so each branch sets every visibility and text it depends on. Otherwise,
	 * values from the post previously bound to the row would show through.
	 */
	private void loadGrowthItem(int position, ViewHolder holder) {
		final GrowthData entity = getItem(position);

		// 处理左侧时间线
		if(firstDay.contains( entity.create_time )){
			if(holder.dayTextView.getVisibility() !=View.VISIBLE)
				holder.dayTextView.setVisibility(View.VISIBLE);
			// The date column has three forms: today shows only "今天" with firstDayLayout hidden;
			// yesterday shows "昨天" without a month; an older day shows the day and month strings.
			if(DateUtils.isToday( entity.create_time )){
				holder.firstDayLayout.setVisibility(View.GONE);
				holder.monthTextView.setVisibility(View.GONE);
				holder.dayTextView.setText("今天");
			}else {
				holder.firstDayLayout.setVisibility(View.VISIBLE);
				if(DateUtil.afterYesterday( entity.create_time )){
					holder.monthTextView.setVisibility(View.GONE);
					holder.dayTextView.setText("昨天");
				}else {
					holder.monthTextView.setVisibility(View.VISIBLE);
					holder.dayTextView.setText( entity.getDay() );
					holder.monthTextView.setText( entity.getMonthString() );
				}
			}

			String data = StringFormatUtil.getDateString(new Date( entity.create_time ));
			// The address can come from a later post on the same day, since dateAddr keeps the
			// first non-empty addr for that day.
			if(this.dateAddr.containsKey( data )){
				holder.addrTextView.setVisibility(View.VISIBLE);
				holder.addrTextView.setText( this.dateAddr.get( data ) );
			}else {
				holder.addrTextView.setVisibility(View.GONE);
			}
		} else {
			// A row that does not open a day hides the whole date column.
			holder.firstDayLayout.setVisibility(View.GONE);
			holder.monthTextView.setVisibility(View.GONE);
			holder.dayTextView.setVisibility(View.GONE);
			holder.addrTextView.setVisibility(View.GONE);
		}
		holder.layout.setTag( entity );
		// Type 0 is text and pictures, 1 is video, 2 to 4 are shared content, and any other value
		// shows old_version_context.
		switch (entity.grow_up_type) {
			case 0:
				// A null picture list counts as zero pictures. For example, 0 pictures uses the
				// text-only card, while 3 pictures shows the grid and "共3张".
				int picsize = entity.pic_url_s == null ? 0 : entity.pic_url_s.size( );
				if( picsize == 0 ) {
					/** 单个文字显示背景 **/
					holder.layout.setBackgroundResource( R.drawable.select_growth_text_single );
					if( holder.imagelayout.getVisibility( ) != View.GONE )
						holder.imagelayout.setVisibility( View.GONE );
					if( TextUtils.isEmpty( entity.context ) ) {
						if( holder.contentSingleTextView.getVisibility( ) != View.GONE )
							holder.contentSingleTextView.setVisibility( View.GONE );
					} else {
						SpannableString content = CommonUtilsManager.getExpressionString( mContext.getApplicationContext( ) , entity.context , holder.contentSingleTextView );
						holder.contentSingleTextView.setText( content );
						if( holder.contentSingleTextView.getVisibility( ) != View.VISIBLE )
							holder.contentSingleTextView.setVisibility( View.VISIBLE );
					}
				} else {
					/** 显示图片 **/
					holder.layout.setBackgroundColor(0);
					if(holder.imagelayout.getVisibility() != View.VISIBLE)
						holder.imagelayout.setVisibility(View.VISIBLE);
					if(holder.growthVideo.getVisibility()!= View.GONE)
						holder.growthVideo.setVisibility(View.GONE);
					if(holder.shareImg.getVisibility() != View.GONE)
						holder.shareImg.setVisibility(View.GONE);
					if(holder.growthImage.getVisibility() != View.VISIBLE)
						holder.growthImage.setVisibility(View.VISIBLE);
					if(holder.contentSingleTextView.getVisibility() != View.GONE)
						holder.contentSingleTextView.setVisibility( View.GONE );
					if(TextUtils.isEmpty(entity.context)){
						holder.contentTextView.setText(null);
					}else{
						SpannableString content = CommonUtilsManager.getExpressionString(mContext.getApplicationContext(),entity.context, holder.contentTextView);
						holder.contentTextView.setText( content );
						((RelativeLayout.LayoutParams)holder.contentTextView.getLayoutParams()).addRule( RelativeLayout.CENTER_VERTICAL, 0);
					}
					// A single picture shows no count text.
					if (picsize <= 1) {
						holder.picsCountTextView.setText(null);
					}else{
						holder.picsCountTextView.setText("共"+picsize+"张");
					}
					holder.growthImage.setGrowthData(entity);
				}
				break;
			case 1:
				/** 视频显示 **/
				holder.layout.setBackgroundColor(0);
				if( holder.contentSingleTextView.getVisibility( ) != View.GONE )
					holder.contentSingleTextView.setVisibility( View.GONE );
				if(holder.imagelayout.getVisibility() != View.VISIBLE)
					holder.imagelayout.setVisibility(View.VISIBLE);
				if(TextUtils.isEmpty(entity.context)){
					holder.contentTextView.setText(null);
				}else{
					SpannableString content = CommonUtilsManager.getExpressionString(mContext.getApplicationContext(),entity.context, holder.contentTextView);
					holder.contentTextView.setText( content );
					((RelativeLayout.LayoutParams)holder.contentTextView.getLayoutParams()).addRule( RelativeLayout.CENTER_VERTICAL, 0);
				}
				holder.picsCountTextView.setText(null);
				if(holder.shareImg.getVisibility() != View.GONE)
					holder.shareImg.setVisibility(View.GONE);
				if(holder.growthImage.getVisibility() != View.GONE)
					holder.growthImage.setVisibility(View.GONE);
				if(holder.growthVideo.getVisibility()!= View.VISIBLE)
					holder.growthVideo.setVisibility(View.VISIBLE);
				// The entry is given both to the player and to the tag that its click listener
				// reads.
				holder.growthVideo.setGrowthData(entity);
				holder.growthVideo.setTag(entity );
				break;
			/** 分享类内容 */
			case 2:
			case 3:
			case 4:
				holder.layout.setBackgroundResource( R.drawable.select_growth_text_single );
				/** 单个文字显示背景 **/
				if( TextUtils.isEmpty( entity.context ) ) {
					if( holder.contentSingleTextView.getVisibility( ) != View.GONE )
						holder.contentSingleTextView.setVisibility( View.GONE );
				} else {
					SpannableString content = CommonUtilsManager.getExpressionString( mContext.getApplicationContext( ) , entity.context , holder.contentSingleTextView );
					holder.contentSingleTextView.setText( content );
					if( holder.contentSingleTextView.getVisibility( ) != View.VISIBLE )
						holder.contentSingleTextView.setVisibility( View.VISIBLE );
				}
				//显示分享图
				if(holder.imagelayout.getVisibility() != View.VISIBLE)
					holder.imagelayout.setVisibility(View.VISIBLE);
				if(holder.growthVideo.getVisibility()!= View.GONE)
					holder.growthVideo.setVisibility(View.GONE);
				if(holder.growthImage.getVisibility() != View.GONE)
					holder.growthImage.setVisibility(View.GONE);
				if(holder.shareImg.getVisibility() != View.VISIBLE)
					holder.shareImg.setVisibility(View.VISIBLE);
				// The tag caches the bound url, so rebinding the same url skips a new download. An
				// empty url clears the tag, so a later url on this view is fetched again.
				if(TextUtils.isEmpty(entity.web_share_pic_url)){
					holder.shareImg.setTag(null);
					holder.shareImg.setImageDrawable(shareD);
				}else if(!entity.web_share_pic_url.equals(holder.shareImg.getTag())){
					holder.shareImg.setTag(entity.web_share_pic_url);
					FileCacheForImage.DownloadImage(entity.web_share_pic_url,holder.shareImg,new FileCacheForImage.SimpleDownCaCheListener(shareD));
				}
				if(TextUtils.isEmpty(entity.web_share_title)){
					holder.contentTextView.setText(null);
				}else{
					// Share rows show the share title here, vertically centered, while the post
					// text goes in contentSingleTextView.
					SpannableString content = CommonUtilsManager.getExpressionString(mContext.getApplicationContext(),entity.web_share_title, holder.contentTextView);
					holder.contentTextView.setText( content );
					((RelativeLayout.LayoutParams)holder.contentTextView.getLayoutParams()).addRule( RelativeLayout.CENTER_VERTICAL);
				}
				holder.picsCountTextView.setText(null);
				break;
			/*** 其他类型显示旧版本内容 */
			default:
				// Unknown types fall back to plain legacy text with the media area hidden.
				holder.layout.setBackgroundResource( R.drawable.select_growth_text_single );
				if( holder.imagelayout.getVisibility( ) != View.GONE )
					holder.imagelayout.setVisibility( View.GONE );
				if( holder.contentSingleTextView.getVisibility( ) != View.VISIBLE )
					holder.contentSingleTextView.setVisibility( View.VISIBLE );
				holder.contentSingleTextView.setText( entity.old_version_context );
				break;
		}
	}

	/**
	 * Derived from the whole current list and passed to every detail launch.
	 */
	private int getlastid(){
		return FilterDataUtil.getGrowthDatasLastId(this.growthDatas);
	}

	/**
	 * Iterates by index so that cleared references can be removed in place. The i-- keeps the next
	 * element from being skipped. Only visible videos are resumed.
	 */
	void resume(){
		for( int i = 0 ; i<this.videoViews.size( ) ; i++ ) {
			GrowthVideo view = videoViews.get( i ).get( );
			if( view != null ) {
				if( view.getVisibility( ) == View.VISIBLE )
					view.resume( );
			} else {
				videoViews.remove( i-- );
			}
		}
	}

	/**
	 * Pauses every live video, visible or not, and prunes cleared references the same way as
	 * resume.
	 */
	void pause(){
		for( int i = 0 ; i<this.videoViews.size( ) ; i++ ) {
			GrowthVideo view = videoViews.get( i ).get( );
			if( view != null ) {
				view.pause( );
			} else {
				videoViews.remove( i-- );
			}
		}
	}


}
