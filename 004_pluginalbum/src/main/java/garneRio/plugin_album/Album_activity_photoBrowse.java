/*
 * Shows one album as a three-column photo grid under a header with the album's name, remark,
 * counters, cover and visibility, and lets permitted users add, delete, reproduce or edit. The
 * activity reads its IntentData, builds the views, loads cached photos, and on every resume asks
 * the host over TCP for the album's current state. Each reply replaces mPhotoList with server
 * photos followed by locally pending uploads. A registered upload listener updates grid cells
 * through mStateImageMap, keyed by localId, and keeps uploadCount and its badge in step with how
 * many entries are still local.
 */
package garneRio.plugin_album;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.andview.refreshview.XRefreshView;
import com.talvadex.dynamicload.internal.DLIntent;
import com.talvadex.dynamicload.internal.DLPluginManager;
import com.support.bean.BaseData;
import com.support.bean.PhotoBean;
import com.support.db.dbdata.DBCacheImpl;
import com.support.db.dbdata.album.Album_entity_PhotoInfo;
import com.support.db.dbdata.album.DBDataCenter.AlbumDBDataCenter;
import com.support.db.dbdata.album.IntentData.IntentData_album_editalbum;
import com.support.db.dbdata.album.IntentData.IntentData_album_photoBrowseActivity;
import com.support.db.dbdata.album.LocalPhotoEntity;
import com.support.db.dbdata.album.PhotoAlbumEntity;
import com.support.db.dbdata.album._interface.Interface;
import com.support.impl.HostImpl;
import com.support.layout.BasePluginActivity;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;
import com.support.util.AlbumUtils;
import com.support.util.EduYunIntentData;
import com.support.util.FileCacheForImage;
import com.support.util.ScreenlUtil;
import com.support.util.StringFormatUtil;
import com.support.util.Utility;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

import garneRio.plugin_album.entity.Album_entity_AlbumInfo;
import garneRio.plugin_album.task.Album_task_photoUploadController;
import garneRio.plugin_album.ui.common.CommonBottomPhotoOperateDialog;
import garneRio.plugin_album.utils.AlbumAppUtil;
import garneRio.plugin_album.view.AlbumStateImageView;

/**
 * 照片浏览
 */
public class Album_activity_photoBrowse extends BasePluginActivity implements View.OnClickListener {
	AQuery mAQuery;
	private RecyclerView mPictureRecyclerView;
	private RecyclerView.Adapter<RecyclerView.ViewHolder> mPictureAdapter;
	private XRefreshView xRefreshView;
	private RelativeLayout mNoExistLayout;//在相册被删除后把页面内置灰
	private Button mAddPhotoButton;
	private ImageButton mRightTitle;
	private ImageView mCoverImage;
	private TextView mVisibleTypeText;
	private TextView mAlbumRemarkText;
	private TextView mGiftCountText;
	private TextView mAmazeCountText;
	private TextView mAlbumNameText;
	private TextView mUploadCountText;//待上传数量
	private View mHeadMarkView;
	private TextView mAuditRemarkText;
	private IntentData_album_photoBrowseActivity intentData;
	private Album_entity_AlbumInfo mAlbumInfo;

	private ArrayList<Album_entity_PhotoInfo> mPhotoList = new ArrayList<>();
	/**
	 * Maps a pending photo's localId to the grid view that currently shows it, so upload callbacks
	 * can update the right cell; entries are added in setContent and pruned in checkStateImageMap.
	 */
	private HashMap<String, AlbumStateImageView> mStateImageMap = new HashMap<>();

	/**
	 * getIntentData must run before initUI, because initUI's permission checks read intentData;
	 * initData then needs the views built by initUI.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_browse);
		mAQuery = new AQuery(this);
		AlbumAppUtil.initAppInstance(that);
		getIntentData();
		initUI();
		initData();
	}

	/**
	 * Reloads the album each time the page returns to the foreground and drops the cached operate
	 * dialog, so the next tap on the more button rebuilds it from fresh permissions and list size.
	 */
	@Override
	public void onResume() {
		requestGetPhotoEntities(true);
		operateDialog = null;
		super.onResume();
	}

	/**
	 * Throws an Error when the extra is missing or of another type, which ends onCreate before any
	 * view is built. For each matching entry in AlbumDBDataCenter.albumList, a personal album
	 * (type 0) created by the current user always gets canProducePicture; any other case copies
	 * reprintAuthority == 1.
	 */
	protected void getIntentData() {
		EduYunIntentData data = (EduYunIntentData) getIntent().getSerializableExtra("IntentData");
		if (data instanceof IntentData_album_photoBrowseActivity) {
			intentData = (IntentData_album_photoBrowseActivity) data;
			for (PhotoAlbumEntity entity : AlbumDBDataCenter.albumList) {
				if (entity.id == intentData.albumId) {
					if (intentData.albumType == 0 && entity.creatorId == BaseData.getInstance(this).uid) {
						intentData.canProducePicture = true;//个人相册创建者可任意转载
					} else
						intentData.canProducePicture = entity.reprintAuthority == 1;
				}
			}
		} else {
			throw new Error("未传入指定数据！");
		}
	}

	/**
	 * Pull-to-refresh reloads without the loading dialog, since the refresh header already shows
	 * progress.
	 */
	private XRefreshView.SimpleXRefreshListener xRefreshListener = new XRefreshView.SimpleXRefreshListener() {
		@Override
		public void onRefresh() {
			requestGetPhotoEntities(false);
		}
	};

	/**
	 * Cell side length and margin in pixels, both set in initUI and read when each grid cell is
	 * created.
	 */
	int mImageWidth;
	int mImagePadding;

	/**
	 * Wires every view and sets the visibility of the more and add buttons from AlbumUtils
	 * permission checks; the add button may later be changed again by onGetPhotoEntitiesResult
	 * once the server reply is known.
	 */
	private void initUI() {
		ScrollView scrollView = (ScrollView) findViewById(R.id.album_scrollview);
		scrollView.setVerticalScrollBarEnabled(false);
		//刷新控件的内容部分
		xRefreshView = (XRefreshView) findViewById(R.id.album_rfView);
		xRefreshView.setPullRefreshEnable(true);
		xRefreshView.setPullLoadEnable(false);
		xRefreshView.setAutoRefresh(false);
		xRefreshView.setPinnedTime(mHostInterface.getRefreshPinnedTime());
		xRefreshView.setCustomHeaderView(mHostInterface.getRefreshViewHeader());
		xRefreshView.setXRefreshViewListener(xRefreshListener);

		mHeadMarkView = findViewById(R.id.photo_browse_mark);
		mNoExistLayout = (RelativeLayout) findViewById(R.id.layout_no_exist);//获取相册被删除时的控件
		// Example: a 1080 px wide screen gives 360 px cells and a 1080 / 3 / 120 = 3 px margin.
		mImageWidth = ScreenlUtil.getScreenWidth(getApplicationContext()) / 3;
		mImagePadding = mImageWidth / 120;

		mPictureRecyclerView = (RecyclerView) findViewById(R.id.photo_show_recyclerView);
		GridLayoutManager gridLayoutManager = new GridLayoutManager(this.getApplicationContext(), 3);
		mPictureRecyclerView.setLayoutManager(gridLayoutManager);
		// Negative padding of twice the margin at the sides and one margin at top and bottom; with
		// a 3 px margin this is -6 and -3 px.
		mPictureRecyclerView.setPadding(-mImagePadding * 2, -mImagePadding, -mImagePadding * 2, -mImagePadding);
		mPictureAdapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
			@Override
			public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
				View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_photo_browse_gvlist, parent, false);
				// Every cell is a square mImageWidth on each side with mImagePadding on all four
				// edges.
				RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(mImageWidth, mImageWidth);
				layoutParams.setMargins(mImagePadding, mImagePadding, mImagePadding, mImagePadding);
				view.setLayoutParams(layoutParams);
				return new PictureBrowseViewHolder(view);
			}

			@Override
			public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
				((PictureBrowseViewHolder) holder).setContent(mPhotoList.get(position));
			}

			@Override
			public int getItemCount() {
				return mPhotoList.size();
			}
		};
		mPictureRecyclerView.setAdapter(mPictureAdapter);
		mAQuery.id(R.id.ibtn_exit).clicked(this);
		mRightTitle = (ImageButton) findViewById(R.id.ibtn_more);
		mRightTitle.setOnClickListener(this);
		// The more button is hidden only when every one of these permission checks returns false.
		if (!AlbumUtils.getCanUploadPicture(getApplicationContext(), intentData) && !AlbumUtils.getEditPicture(getApplicationContext(), intentData) &&
				!AlbumUtils.getCanReproduce(getApplicationContext(), intentData) && !AlbumUtils.getCanReproducePhoto(getApplicationContext(), intentData) &&
				!AlbumUtils.getEditPicture(getApplicationContext(), intentData) && !AlbumUtils.getCanDeletePicture(getApplicationContext(), intentData, 0L)) {//没有相关权限时 此按钮不可见
			mRightTitle.setVisibility(View.GONE);
		}
		mAQuery.id(R.id.add_album).clicked(this);
		mAQuery.id(R.id.btn_addPhoto).clicked(this);
		mAddPhotoButton = (Button) findViewById(R.id.btn_addPhoto);
		// INVISIBLE rather than GONE keeps the button's space in the layout.
		if (AlbumUtils.getCanUploadPicture(getApplicationContext(), intentData)) {
			mAddPhotoButton.setVisibility(View.VISIBLE);
		} else {
			mAddPhotoButton.setVisibility(View.INVISIBLE);
		}
		mVisibleTypeText = (TextView) findViewById(R.id.album_detail_visible_type);
		mAlbumRemarkText = (TextView) findViewById(R.id.album_detail_album_remark);
		mGiftCountText = (TextView) findViewById(R.id.album_detail_gift_count);
		mAmazeCountText = (TextView) findViewById(R.id.album_detail_amaze_count);
		mUploadCountText = (TextView) findViewById(R.id.album_detail_uploading_count);
		mUploadCountText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the upload-state page for this album, passing only the album id as the
				// extra.
				DLIntent intent = new DLIntent(getPackageName(), AlbumUploadStateActivity.class);
				intent.putExtra("IntentData", intentData.albumId);
				DLPluginManager.getInstance(that).startPluginActivity(that, intent);
			}
		});
		mAlbumNameText = (TextView) findViewById(R.id.album_name);
		mAuditRemarkText = (TextView) findViewById(R.id.album_detail_audit_remark);
		mCoverImage = (ImageView) findViewById(R.id.tv_coverPhoto);
	}

	/**
	 * Removes map entries whose localId no longer belongs to any entry in mPhotoList, then
	 * recounts uploadCount from the entries still flagged isLocal and shows the count, or hides
	 * the badge at zero.
	 */
	private void checkStateImageMap() {
		List<String> keys = new ArrayList<>();
		for (String key : mStateImageMap.keySet()) {
			boolean flag = false;
			for (Album_entity_PhotoInfo entity : mPhotoList) {
				if (TextUtils.isEmpty(entity.localId)) continue;
				if (key.equals(entity.localId)) {
					flag = true;
					break;
				}
			}
			if (!flag) {
				keys.add(key);
			}
		}
		// Keys are collected first and removed afterwards, because removing from the map while
		// iterating its keySet would throw ConcurrentModificationException.
		for (String key : keys) {
			if (mStateImageMap.containsKey(key)) {
				mStateImageMap.remove(key);
			}
		}

		int count = 0;
		for (Album_entity_PhotoInfo entity : mPhotoList) {
			if (entity.isLocal) {
				count++;
			}
		}
		uploadCount = count;
		if (uploadCount == 0) {
			mUploadCountText.setVisibility(View.GONE);
		} else {
			mUploadCountText.setVisibility(View.VISIBLE);
			mUploadCountText.setText(String.valueOf(uploadCount));
		}
	}

	private int uploadCount;

	/**
	 * Registers the upload listener, which onDestroy removes, then fills the list from the local
	 * cache so the grid has data before the server replies.
	 */
	private void initData() {
		Album_task_photoUploadController.addUploadListener(onPhotoUploadingListener);
		checkStateImageMap();
		mPictureAdapter.notifyDataSetChanged();
		// Assigns a new list object; the adapter reads mPhotoList on each call, so it sees the new
		// list.
		mPhotoList = AlbumDBDataCenter.getPhotoEntities(intentData.albumId);
		mUploadCountText.setVisibility(View.GONE);
		// Adds the cached local entries onto whatever uploadCount already holds and shows the
		// badge only when the total is non-zero.
		for (int i = 0; i < mPhotoList.size(); i++) {
			if (mPhotoList.get(i).isLocal) {
				uploadCount++;
			}
		}
		if (uploadCount != 0) {
			mUploadCountText.setVisibility(View.VISIBLE);
			mUploadCountText.setText(String.valueOf(uploadCount));
		}
	}

	/**
	 * Sends the album id and current uid as JSON through the host's TCP channel; the reply arrives
	 * at get_album_listener. JSON or send errors are only printed, leaving the screen unchanged.
	 */
	private void requestGetPhotoEntities(boolean showLoad) {
		try {
			JSONObject json = new JSONObject();
			json.put("album_id", intentData.albumId);
			json.put("uid", BaseData.getInstance(this).uid);
			HostImpl.getHostInterface(that).startTcp(that, 23, 8, json.toString(), get_album_listener);
			if (showLoad) {
				showLoad();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Always stops both the loading dialog and the refresh header, even on failure, so neither
	 * stays on screen; only a successful reply with subcommand 8 is parsed.
	 */
	final onTcpListener get_album_listener = new onTcpListener() {
		public void onResult(Context mContext, TcpResult result) {
			dismissLoad();
			xRefreshView.stopRefresh();
			if (result != null && result.isSuccessed()) {
				switch (result.getSubcommond()) {
					case 8:
						onGetPhotoEntitiesResult(result.getContent());
						break;
				}
			}
		}
	};

	/**
	 * Parses the album reply. Header fields use getString and getInt, so a missing key throws, is
	 * caught below, and leaves mAlbumInfo partly updated and the grid unchanged.
	 */
	private void onGetPhotoEntitiesResult(String res) {
		try {
			JSONObject json = new JSONObject(res);
			// A deleted album hides the more button and the photo area and shows the not-exist
			// layout; nothing else is parsed.
			if (json.getInt("album_id") == 0) {//id为0 时  就认为相册已经被删除了
				mRightTitle.setVisibility(View.GONE);
				findViewById(R.id.layout_photo).setVisibility(View.GONE);
				mNoExistLayout.setVisibility(View.VISIBLE);
				return;
			}
			if (mAlbumInfo == null)
				mAlbumInfo = new Album_entity_AlbumInfo();
			mAlbumInfo.album_name = json.getString("album_name");
			mAlbumInfo.amaze_count = json.getInt("amaze_count");
			mAlbumInfo.gift_count = json.getInt("gift_count");
			mAlbumInfo.album_remark = json.getString("album_remark");
			mAlbumInfo.cover_photo_url = json.getString("cover_photo_url");
			mAlbumInfo.cover_status = json.getInt("cover_status");
			mAlbumInfo.visible_type = json.getInt("visible_type");
			mAlbumInfo.album_status = json.getInt("album_status");
			mAlbumInfo.audit_remark = json.getString("audit_remark");
			mAlbumInfo.allow_all_upload = json.getInt("allow_all_upload");//这个属性是所有相册都有的

			// Personal albums (types 0 and 2) let only the owner add photos; other types allow
			// anyone when allow_all_upload is 1, else only identities below 3.
			if (intentData.albumType == 0 || intentData.albumType == 2) {
				if (intentData.targetUid == BaseData.getInstance(this).uid) {
					mAddPhotoButton.setVisibility(View.VISIBLE);
				} else {
					mAddPhotoButton.setVisibility(View.GONE);
				}
			} else {
				if (mAlbumInfo.allow_all_upload == 1) {
					mAddPhotoButton.setVisibility(View.VISIBLE);
				} else {
					if (intentData.identity < 3)//是老师
						mAddPhotoButton.setVisibility(View.VISIBLE);
					else
						mAddPhotoButton.setVisibility(View.GONE);
				}
			}
			// Overwrites the permission flag that later AlbumUtils checks read, so the dialog
			// built after this reply reflects the server's setting.
			intentData.canUploadPicture = (mAlbumInfo.allow_all_upload == 1);
			mAlbumInfo.allow_all_republish = json.getInt("allow_all_republish");//这个属性是所有相册都有的
			if (intentData.albumType == 0) {
				mAlbumInfo.view_range = json.getInt("view_range");
			}
			initAlbumInfo();

			// Photo fields use opt getters, so a missing field becomes 0 or an empty string
			// instead of aborting the parse.
			JSONArray array = json.optJSONArray("photos");
			mPhotoList.clear();
			for (int index = 0; index < array.length(); index++) {
				JSONObject item = array.optJSONObject(index);
				Album_entity_PhotoInfo entity = new Album_entity_PhotoInfo();
				entity.id = item.optInt("album_photo_id");
				entity.status = 5;
				entity.uploaderId = item.optLong("create_uid");
				entity.uploadTime = StringFormatUtil.getDateTimeString(StringFormatUtil.getDate(item.optString("create_time")));
				entity.url = item.optString("photo_url");
				entity.urlThumbnail = item.optString("photo_thumbnail_url");
				entity.albumId = intentData.albumId;
				entity.commentNum = item.optInt("comment_count");
				entity.praiseNum = item.optInt("amazing_count");
				entity.giftNum = item.optInt("gift_count");
				entity.photoDescription = item.optString("photo_remark");
				entity.isLocal = false;
				// The server's status is inverted here: photo_status 1 gives isIllegal 0 and any
				// other value, e.g. 2, gives 1; remark_status is mapped the same way below.
				entity.isIllegal = (item.optInt("photo_status") == 1 ? 0 : 1);
				entity.uploaderName = item.optString("upload_name");
				entity.hasAmazing = item.optInt("is_amazed");
				entity.isDescriptionIllegal = (item.optInt("remark_status") == 1 ? 0 : 1);
				mPhotoList.add(entity);
			}
			//保存数据
			AlbumDBDataCenter.removeAllUploadPhotoEntitiesByAlbumId(that, intentData.albumId);
			AlbumDBDataCenter.insertOrUpdatePhotoEntities(that, mPhotoList);
			//加上待上传的信息
			List<LocalPhotoEntity> localList = AlbumDBDataCenter.getAlbumLocalPhotoEntities(intentData.albumId);
			List<Album_entity_PhotoInfo> list = new ArrayList<>();
			for (LocalPhotoEntity localEntity : localList) {
				list.add(new Album_entity_PhotoInfo(localEntity));
			}
			mPhotoList.addAll(list);
			checkStateImageMap();
			mPictureAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fills the header from mAlbumInfo. Type 1 hides visibility and gifts, type 2 hides only
	 * visibility, and every other type shows both.
	 */
	private void initAlbumInfo() {
		if (intentData.albumType == 1) {
			mVisibleTypeText.setVisibility(View.GONE);
			mGiftCountText.setVisibility(View.GONE);
		} else if (intentData.albumType == 2) {
			mVisibleTypeText.setVisibility(View.GONE);
			mGiftCountText.setVisibility(View.VISIBLE);
			mGiftCountText.setText(String.valueOf(mAlbumInfo.gift_count));
		} else {
			mVisibleTypeText.setVisibility(View.VISIBLE);
			// A visible_type outside 0 to 3 leaves the label's previous text.
			switch (mAlbumInfo.visible_type) {
				case 0:
					mVisibleTypeText.setText("仅自己可见");
					break;
				case 1:
					mVisibleTypeText.setText("家人与好友可见");
					break;
				case 2:
					mVisibleTypeText.setText("所有人可见");
					break;
				case 3://用在用户没有获取此信息的权限时
					mVisibleTypeText.setVisibility(View.GONE);
					break;
			}

			mGiftCountText.setVisibility(View.VISIBLE);
			mGiftCountText.setText(String.valueOf(mAlbumInfo.gift_count));
		}

		mAlbumRemarkText.setText(StringFormatUtil.isStringEmpty(mAlbumInfo.album_remark) ? "" : mAlbumInfo.album_remark);
		// The audit remark shows for every album_status other than 1.
		if (mAlbumInfo.album_status == 1) {
			mAuditRemarkText.setVisibility(View.GONE);
		} else {
			mAuditRemarkText.setVisibility(View.VISIBLE);
			mAuditRemarkText.setText(StringFormatUtil.isStringEmpty(mAlbumInfo.audit_remark) ? "" : mAlbumInfo.audit_remark);
		}
		mAmazeCountText.setText(String.valueOf(mAlbumInfo.amaze_count));
		mAlbumNameText.setText(mAlbumInfo.album_name);

		if (TextUtils.isEmpty(mAlbumInfo.cover_photo_url)) {
			mCoverImage.setImageResource(R.drawable.album_6_8_picture);
		} else {
			// The URL stored as the view's tag prevents downloading the same cover again on each
			// refresh; the mark colour is also changed only when the URL changes.
			String avaTag = (String) mCoverImage.getTag();
			if (TextUtils.isEmpty(avaTag) || !avaTag.equals(mAlbumInfo.cover_photo_url)) {
				mCoverImage.setTag(mAlbumInfo.cover_photo_url);
				Drawable drawable = that.getResources().getDrawable(R.drawable.morenpicture);
				FileCacheForImage.DownloadImage(mAlbumInfo.cover_photo_url, mCoverImage, new FileCacheForImage.SimpleDownCaCheListener(drawable, drawable));
				// ARGB colours: opaque black when cover_status is 0, otherwise black at alpha
				// 0x55.
				mHeadMarkView.setBackgroundColor(mAlbumInfo.cover_status == 0 ? 0xFF000000 : 0x55000000);
			}
		}

	}

	@Override
	public void onBackPressed() {
		Utility.PAGE = false;
		that.finish();
		super.onBackPressed();
	}

	/**
	 * Exit, add and more are handled here; grid cells and the upload badge have their own
	 * listeners.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ibtn_exit:
				Utility.PAGE = false;
				that.finish();
				break;
			case R.id.btn_addPhoto:
			case R.id.add_album:
				//添加图片
				{
					// Starts the shared picture picker in album mode; its result returns with
					// request code 200 to onActivityResult.
					DLIntent intent = new DLIntent("garneRio.plugin_commonutils", "garneRio.plugin_commonutils.picture.select.PictureSelectActivity");
					intent.putExtra("isAlbum", true);
					mHostInterface.startPluginActivityForResult(that, intent, 200);

				}
				break;
			case R.id.ibtn_more:
				//删除，编辑
			{
				// The dialog is built once and reused until onResume clears it. An empty album
				// offers only EDIT, and only with edit permission.
				if (operateDialog == null) {
					operateDialog = new CommonBottomPhotoOperateDialog(that, null, true, intentData.albumType);
					if (mPhotoList.size() == 0) {
						if (AlbumUtils.getEditPicture(getApplicationContext(), intentData)) {
							operateDialog.addItemView(CommonBottomPhotoOperateDialog.OperateItemType.EDIT);
						}
					} else {
						// Delete is gated on the upload permission, not on getCanDeletePicture.
						if (AlbumUtils.getCanUploadPicture(getApplicationContext(), intentData)) {
							operateDialog.addItemView(CommonBottomPhotoOperateDialog.OperateItemType.DELETE);
						}
						if (AlbumUtils.getCanReproduce(getApplicationContext(), intentData)) {
							operateDialog.addItemView(CommonBottomPhotoOperateDialog.OperateItemType.REPRODUCE);
						}
						if (AlbumUtils.getEditPicture(getApplicationContext(), intentData)) {
							operateDialog.addItemView(CommonBottomPhotoOperateDialog.OperateItemType.EDIT);
						}
					}
					operateDialog.setOnClickListener(new CommonBottomPhotoOperateDialog.OnClickLis() {
						@Override
						public void OnClick(CommonBottomPhotoOperateDialog.OperateItemType operateItemType) {
							switch (operateItemType) {
								case DELETE://批量删除
								{
									DLIntent intent = new DLIntent(getPackageName(), BatchOperationActivity.class);
									intent.putExtra("intent_data_id", intentData.albumId);
									intent.putExtra("intent_data_id_class", intentData.classId);
									// Type 1 opens the batch page for deletion; the reproduce case
									// passes 2 and waits for a result with request code 300.
									intent.putExtra("intent_data_type", 1);
									DLPluginManager.getInstance(that).startPluginActivity(that, intent);
									break;
								}
								case EDIT:
									// Editing needs the network; without it only a message is
									// shown.
									if (Utility.isNetworkAvailable(Album_activity_photoBrowse.this)) {
										edit_Album();
									} else
										showMessage("网络异常");
									break;
								case REPRODUCE://转载
								{
									DLIntent intent = new DLIntent(getPackageName(), BatchOperationActivity.class);
									intent.putExtra("intent_data_id", intentData.albumId);
									intent.putExtra("intent_data_id_class", intentData.classId);
									intent.putExtra("intent_data_type", 2);
									DLPluginManager.getInstance(that).startPluginActivityForResult(that, intent, 300);
									break;
								}
							}
						}
					});
					operateDialog.init();
				}
				operateDialog.show(Album_activity_photoBrowse.this);
			}
			break;
		}
	}

	/**
	 * Copies the header values from the last server reply into an edit request; does nothing until
	 * at least one reply has set mAlbumInfo.
	 */
	private void edit_Album() {
		if (mAlbumInfo == null) return;
		IntentData_album_editalbum albumData = new IntentData_album_editalbum();
		albumData.edit_type = 1;
		albumData.album_id = intentData.albumId;
		albumData.album_name = mAlbumInfo.album_name;
		albumData.album_remark = mAlbumInfo.album_remark;
		albumData.visible_type = mAlbumInfo.visible_type;
		albumData.album_name = mAlbumInfo.album_name;
		albumData.album_all_republish = mAlbumInfo.allow_all_republish;
		albumData.album_all_upload = mAlbumInfo.allow_all_upload;
		albumData.album_type = intentData.albumType;
		albumData.class_id = intentData.classId;
		DLIntent intent = new DLIntent(getPackageName(), Album_activity_new.class);
		intent.putExtra("IntentData_EditAlbum", albumData);
		DLPluginManager.getInstance(that).startPluginActivity(that, intent);
	}

	/**
	 * Accumulates the path of every photo picked during this activity's life.
	 */
	List<String> pics = new ArrayList<>();

	/**
	 * Turns each photo picked with request code 200 into a local pending entry, caches it, starts
	 * its upload and appends it to the grid.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (Activity.RESULT_OK == resultCode && requestCode == 200 && data != null) {
			ArrayList<PhotoBean> mSendPhotos = data.getParcelableArrayListExtra("SendPhotos");
			if (mSendPhotos != null && !mSendPhotos.isEmpty()) {
				if (pics == null)
					pics = new ArrayList<String>();
				// One operation code is shared by the whole batch, while each photo gets its own
				// localId, which is the key used by mStateImageMap and the upload callbacks.
				String localOperCode = UUID.randomUUID().toString();
				List<Album_entity_PhotoInfo> target = new ArrayList<>();
				for (int i = 0; i < mSendPhotos.size(); i++) {
					String path = mSendPhotos.get(i).getPath();
					pics.add(path);
					Album_entity_PhotoInfo temp = new Album_entity_PhotoInfo();
					temp.albumId = intentData.albumId;
					temp.isLocal = true;
					// Picker value 0 maps to compressType 1, 1 to 2 and 2 to 0; any other value
					// leaves compressType as the entity created it.
					switch (data.getIntExtra("input_picture_type_extra", 0)) {//上传的图片压缩方式
						case 0:
							temp.compressType = 1;
							break;
						case 1:
							temp.compressType = 2;
							break;
						case 2:
							temp.compressType = 0;
							break;
					}
					temp.localId = UUID.randomUUID().toString();
					temp.localOperCode = localOperCode;
					temp.localPath = path;
					temp.uploaderId = BaseData.getInstance(this).uid;
					temp.uploaderAvatar = BaseData.getInstance(this).img_thumbnail;
					temp.status = 1;
					temp.uploadTime = StringFormatUtil.getDateTimeString(new Date());

					target.add(temp);
					mPhotoList.add(temp);
					uploadCount++;
				}
				AlbumDBDataCenter.insertOrUpdatePhotoEntities(that, target);
				Album_task_photoUploadController.startUploadPhotos(that, target);
				// Runs after the new entries were added, so uploadCount is recounted from every
				// isLocal entry and the badge is shown again if it had been hidden.
				checkStateImageMap();
				mUploadCountText.setText(String.valueOf(uploadCount));
			}
		}
	}

	CommonBottomPhotoOperateDialog operateDialog;

	/**
	 * Grid cell holding one photo; it shows the server thumbnail when there is one, otherwise the
	 * local file.
	 */
	private class PictureBrowseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		private AlbumStateImageView mPicView;
		private Album_entity_PhotoInfo mPhotoInfo;

		public PictureBrowseViewHolder(View itemView) {
			super(itemView);
			mPicView = (AlbumStateImageView) itemView.findViewById(R.id.main_gridView_item_photo);
			mPicView.setOnClickListener(this);
		}

		/**
		 * Binding also moves the localId mapping: a recycled view is first removed from
		 * mStateImageMap so progress for its old photo cannot draw over the new one.
		 */
		public void setContent(Album_entity_PhotoInfo photoInfo) {
			mPhotoInfo = photoInfo;
			Drawable drawable = that.getResources().getDrawable(R.drawable.morenpicture);
			if (!StringFormatUtil.isStringEmpty(mPhotoInfo.urlThumbnail)) {
				String avaTag = (String) mPicView.getTag();
				// Same URL-tag check as the cover, so rebinding a cell to the same thumbnail does
				// not download it again.
				if (TextUtils.isEmpty(avaTag) || !avaTag.equals(mPhotoInfo.urlThumbnail)) {
					mPicView.setTag(mPhotoInfo.urlThumbnail);
					FileCacheForImage.DownloadImage(mPhotoInfo.urlThumbnail, mPicView, new FileCacheForImage.SimpleDownCaCheListener(drawable, drawable));
				}
			} else {
				// Clearing the tag makes a later bind with a thumbnail URL always start a
				// download.
				mPicView.setTag(null);
				FileCacheForImage.DisplayImage("file://" + mPhotoInfo.localPath, mPicView, new FileCacheForImage.Options(drawable, drawable));
			}
			// Collection.remove on the values view drops a single entry holding this view, enough
			// because setContent maps each view to at most one key.
			mStateImageMap.values().remove(mPicView);
			// Only entries that are both local and carry a localId are registered for upload
			// callbacks; state and illegal flags are set the same way in both branches.
			if (TextUtils.isEmpty(photoInfo.localId) || !photoInfo.isLocal) {
				mPicView.setState(photoInfo.status);
				mPicView.setIsIllegal(photoInfo.isIllegal, canDelete(photoInfo));
			} else {
				mStateImageMap.put(photoInfo.localId, mPicView);
				mPicView.setState(photoInfo.status);
				mPicView.setIsIllegal(photoInfo.isIllegal, canDelete(photoInfo));
			}
		}

		/**
		 * Opens the preview only for server photos, passing just the non-local entries and
		 * shifting the index down once for each local entry before the tapped one. Example: list
		 * [local, remote, local, remote] tapped at 3 gives the two remotes and index 1.
		 */
		@Override
		public void onClick(View v) {
			if (!mPhotoList.get(getLayoutPosition()).isLocal) {
				ArrayList<Album_entity_PhotoInfo> list = new ArrayList<>();
				int position = getLayoutPosition();
				int count = 0;
				for (Album_entity_PhotoInfo entity : mPhotoList) {
					if (!entity.isLocal) {
						list.add(entity);
					} else if (count < getLayoutPosition()) {
						position--;
					}
					count++;
				}

				DLIntent intent = new DLIntent(getPackageName(), Album_activity_photoPreview.class);
				intent.putExtra("extra_image_url_list", list);
				intent.putExtra("extra_image_index", position);
				intent.putExtra("extra_position_visible", true);
				intent.putExtra("IntentData", intentData);
				DLPluginManager.getInstance(that).startPluginActivity(that, intent);
			}
		}
	}

	/**
	 * Looks up the photo's album in AlbumDBDataCenter.albumList and returns false when it is
	 * absent. Personal albums (types 0 and 2) allow only their creator. Other albums need a
	 * non-zero classId; identities below 3 may always delete, others only their own uploads when
	 * uploadAuthority is 1.
	 */
	public boolean canDelete(Album_entity_PhotoInfo mEntity) {
		if (mEntity != null) {
			int albumId = mEntity.albumId;
			PhotoAlbumEntity temp = null;
			for (PhotoAlbumEntity entity : AlbumDBDataCenter.albumList) {
				if (entity.id == albumId) {
					temp = entity;
					break;
				}
			}
			if (temp == null) return false;

			if (temp.albumType == 0 || temp.albumType == 2) {//个人相册
				if (temp.creatorId == BaseData.getInstance(this).uid) {
					return true;
				}
			} else {
				if (temp.classId != 0) {//圈圈相册（班级和家族、机构等）非个人相册
					int identify = DBCacheImpl.getUser_identity(temp.classId, BaseData.getInstance(this).uid);
					if (identify < 3) {//老师（个人相册无相关概念）
						return true;
					} else {
						if (temp.uploadAuthority == 1) {//家长
							if (mEntity.uploaderId == BaseData.getInstance(this).uid) {
								return true;
							}
						}
					}
				}
			}
		}


		return false;
	}

	/**
	 * Receives upload results and progress; each callback scans mPhotoList for entries whose
	 * localId equals the callback entity's.
	 */
	Interface.onPhotoUploadingListener onPhotoUploadingListener = new Interface.onPhotoUploadingListener() {

		// Failure sets status 2 and re-saves the whole list, but only while the photo's cell is
		// mapped. Success sets status 4, copies the server id and URLs, clears isLocal and
		// decrements uploadCount. Either way the album is reloaded, which rebuilds the list from
		// the server and the cache.
		@Override
		public void onResult(Album_entity_PhotoInfo entity, boolean isSuccess, String resultDescription) {
			for (int i = 0; i < mPhotoList.size(); i++) {
				if (TextUtils.isEmpty(mPhotoList.get(i).localId)) continue;
				if (mPhotoList.get(i).localId.equals(entity.localId)) {
					if (!isSuccess) {
						if (mStateImageMap.get(mPhotoList.get(i).localId) != null) {//滚动时请求可能比view显示早，防止空指针
							mStateImageMap.get(mPhotoList.get(i).localId).setState(2);
							mPhotoList.get(i).status = 2;
							AlbumDBDataCenter.insertOrUpdatePhotoEntities(that, mPhotoList);
						}
					} else {
						//检查有没有加载过网络上传上来的图并修改状态
						boolean hasUpload = false;
						// When every entry is still local, the album has no server photo on screen
						// yet, so the first finished upload becomes the shown cover.
						for (Album_entity_PhotoInfo temp : mPhotoList) {
							if (!temp.isLocal) {//存在网络上传的图
								hasUpload = true;
							}
						}
						if (!hasUpload) {//如果不存在，则修改相册封面显示
							mCoverImage.setTag(entity.url);
							Drawable drawable = that.getResources().getDrawable(R.drawable.morenpicture);
							FileCacheForImage.DownloadImage(entity.url, mCoverImage, new FileCacheForImage.SimpleDownCaCheListener(drawable, drawable));
						}
						if (mStateImageMap.get(mPhotoList.get(i).localId) != null) {
							mStateImageMap.get(mPhotoList.get(i).localId).setState(4);
						}

						Album_entity_PhotoInfo target = mPhotoList.get(i);
						target.id = entity.id;
						target.url = entity.url;
						target.urlThumbnail = entity.urlThumbnail;
						target.isLocal = false;
						mPhotoList.get(i).status = 4;

						uploadCount--;
						if (uploadCount == 0) {
							mUploadCountText.setVisibility(View.GONE);
						} else {
							mUploadCountText.setVisibility(View.VISIBLE);
							mUploadCountText.setText(String.valueOf(uploadCount));
						}
					}
					//成功与失败都重新获取照片列表
					requestGetPhotoEntities(true);
				}

			}
		}

		// Scales bytes sent to a percentage, e.g. 512 of 2048 gives 25. With totalSize 0 the float
		// division yields Infinity or NaN, which the int cast turns into Integer.MAX_VALUE or 0.
		@Override
		public void onProgress(Album_entity_PhotoInfo entity, long currentSize, long totalSize) {
			for (int i = 0; i < mPhotoList.size(); i++) {
				if (TextUtils.isEmpty(mPhotoList.get(i).localId)) continue;
				if (mPhotoList.get(i).localId.equals(entity.localId)) {
					int progress = (int) ((float) currentSize / totalSize * 100);
					if (mStateImageMap.get(mPhotoList.get(i).localId) != null) {//同上
						mStateImageMap.get(mPhotoList.get(i).localId).setProgress(progress);
					}
				}
			}
		}
	};

	/**
	 * Unregisters the listener added in initData so upload callbacks stop reaching this activity
	 * after it is destroyed.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		Album_task_photoUploadController.removeUploadListener(onPhotoUploadingListener);
	}
}
