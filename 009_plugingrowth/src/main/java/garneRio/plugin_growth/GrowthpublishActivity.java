/*
 * Screen for composing and publishing a growth record: text, up to nine photos or one short video,
 * or a shared web article, plus a location, tagged contacts and a visibility range. Child screens
 * are started for results, and onActivityResult folds their answers into the shared fields
 * pictureLists, pathRotate, setUids, addrString, cameraPath and growthtype. Meanwhile checkRight
 * keeps the title bar's right button enabled only when there is something to publish. When that
 * button is pressed, publish builds a GrowthData_p and its JSON payload from these fields and the
 * publish filter held in GrowthDBImpl. It then finishes the screen and hands the record to
 * GrowthPublishUtil on a background thread, after rotating any photos the user turned.
 */
package garneRio.plugin_growth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvadex.dynamicload.DLPlugin;
import com.talvadex.dynamicload.internal.DLAttachable;
import com.talvadex.dynamicload.internal.DLIntent;
import com.talvadex.dynamicload.internal.DLPluginManager;
import com.support.bean.BaseData;
import com.support.bean.ImageBean;
import com.support.bean.ImageTag;
import com.support.bean.PhotoBean;
import com.support.bean.growth.GrowthData;
import com.support.bean.growth.GrowthData_p;
import com.support.bean.growth.GrowthShareData;
import com.support.bean.growth.util.CompressUtil;
import com.support.bean.growth.util.GrowthPublishUtil;
import com.support.db.dbdata.classdata.IntentData.ActivityClassContactIntentData;
import com.support.db.dbdata.person.PersonData;
import com.support.dialog.CommonDialog;
import com.support.dialog.OperateDialog;
import com.support.dialog.PicturePanel;
import com.support.inf.MTextWatcher;
import com.support.layout.BasePluginTitleActivity;
import com.support.layout.UnDoubleClickListenerEx;
import com.support.util.ActivityListUtil;
import com.support.util.ContactsSelectedUtils;
import com.support.util.FileCacheForImage;
import com.support.util.FilePathUtil;
import com.support.util.MTextUtil;
import com.support.util.ResourcesUtil;
import com.support.util.ScreenlUtil;
import com.support.util.StringFormatUtil;
import com.support.util.intent_data.IntentData_Edu_NbEduAddressEditActivity;
import com.support.view.NoScrollGridView;
import com.support.view.video.VideoView;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import garneRio.plugin_growth.data.GrowthRangeEnum;
import garneRio.plugin_growth.db.FilterData;
import garneRio.plugin_growth.db.GrowthDBImpl;
import garneRio.plugin_growth.filter.GrowthFilterActivity;
import garneRio.plugin_growth.util.FilterDataUtil;
import garneRio.plugin_growth.view.GrowthAvatarsView;
import garneRio.plugin_growth.view.GrowthEmojiFrameLayout;

public class GrowthpublishActivity extends BasePluginTitleActivity implements View.OnLayoutChangeListener {
	/**
	 * Request codes for startActivityForResult; onActivityResult and the click handlers must use
	 * the same constants, so each one has to stay distinct.
	 */
	private final int CODE_SELECT_PICS = 10;
	private final int CODE_PUBLISH_PHOTE = 2;
	private final int CODE_SELECT_RANGE = 3;
	private final int CODE_SELECT_VIDEO = 4;
	private final int CODE_PREVIEW_VIDEO = 5;
	private final int CODE_GET_CONTACT = 6;
	private final int CODE_SELECT_ADDR = 7;

	private EditText publishEdit;
	/**
	 * Static, so it is shared by every instance and set through setKeyMode; onLayoutChange reads
	 * it to decide whether the emoji panel is dropped.
	 */
	private static boolean isHideKey = false;
	private TextView rangeText;
	private TextView mapText;
	private TextView mapTextHide;
	private NoScrollGridView picGridView;
	private PicAdapter picAdapter;
	private OperateDialog operateMenu;
	private PicturePanel pictureShowPanel;
	/**
	 * Holds the camera photo's target file in photo mode and the recorded video's path in video
	 * mode; publish reads it for video records.
	 */
	private String cameraPath;
	private final int MAX_PHOTOS = 9;// 发布成长记录图片最多数量
	/**
	 * Compression choice returned by the picture selector; every picked photo is published with
	 * the last value received.
	 */
	private int compressType = 0;
	private String addrString;
	/**
	 * True only while a non-empty address is chosen and shown; publish sends addrString only when
	 * this is set.
	 */
	private boolean mapselect = false;
	final List<ImageBean> pictureLists = new ArrayList<>();
	/**
	 * Rotation in degrees per picture, keyed by the ImageBean's UUID and edited by the picture
	 * panel; a missing entry means no rotation.
	 */
	final Map<UUID, Integer> pathRotate = new HashMap<>();
	GrowthShareData growthShareBean;
	Drawable imageD;
	VideoView videoview;
	LinearLayout shareLayout;
	TextView shareText;
	ImageView shareImage;
	GrowthAvatarsView avatars;
	/**
	 * Uids of the tagged contacts; a set, so a person picked twice is sent once.
	 */
	final Set<Long> setUids = new HashSet<>();

	RelativeLayout mainLayout;
	FrameLayout emojiLayout;

	/**
	 * Opens the publish screen with no shared content, so it starts in the normal photo/text mode.
	 */
	public static void publish(Activity activity) {
		DLIntent intent = new DLIntent("garneRio.plugin_growth",GrowthpublishActivity.class);
		DLPluginManager.getInstance(activity).startPluginActivity(activity, intent);
	}

	/**
	 * 把分享的网页/文章发成一条成长记录：发布页显示分享内容。
	 */
	public static void publish(Activity activity, GrowthShareData shareData) {
		DLIntent intent = new DLIntent("garneRio.plugin_growth",GrowthpublishActivity.class);
		intent.putExtra(GrowthShareData.INTENT_DATA_GROWTH_SHARE, shareData);
		DLPluginManager.getInstance(activity).startPluginActivity(activity, intent);
	}


	final boolean DEFAULT_BACK_LIST = true;
	/**
	 * When true, publish makes sure a growth list screen is left under this one before it
	 * finishes.
	 */
	boolean backlist = DEFAULT_BACK_LIST;
	int growthtype = 0; // 0：默认普通成长记录；1：视频成长记录
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// cameraPath must survive recreation while the camera app is in front, because the
			// CODE_PUBLISH_PHOTE result only says OK and the file path is known only from this
			// field.
			cameraPath = savedInstanceState.getString("camera_path");
		}
		setContentView(R.layout.activity_growth_publish);
		// A null share bean selects the photo grid layout in updatelayout; a non-null one hides
		// the grid and shows the shared article instead.
		growthShareBean = getIntent().getParcelableExtra("intent_data_growth_share");
		imageD = ResourcesUtil.getInstance(that).getDefaultImgDrawable();
		init();
		updatelayout();
		// The publish range label needs the filter data; if it is not loaded yet, the label is
		// filled by the callback once initData finishes, otherwise right away.
		if(GrowthDBImpl.filterArray == null){
			GrowthDBImpl.initData(that, new Runnable() {
				@Override
				public void run() {
					rangeText.setText(FilterDataUtil.getPublishRangeText());
				}
			});
		}else{
			rangeText.setText(FilterDataUtil.getPublishRangeText());
		}
		// Sets the initial state of the done button: with an empty editor and no pictures it is
		// disabled, unless content is being shared.
		checkRight(null);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The listener is added on every resume so that onLayoutChange can close the emoji panel
		// when the layout grows taller.
		mainLayout.addOnLayoutChangeListener(this);
		// Playback is resumed, paused and stopped only while the video view is visible, which is
		// only in video mode.
		if(videoview.getVisibility() == View.VISIBLE){
			videoview.resume();
		}
		//发布成长记录，默认不弹出键盘
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(publishEdit.getWindowToken(), 0);
	}

	@Override
	public void onPause() {
		if(videoview.getVisibility() == View.VISIBLE){
			videoview.pause();
		}
		super.onPause();
	}

	@Override
	public void onDestroy() {
		if(videoview.getVisibility() == View.VISIBLE){
			videoview.stop();
		}
		super.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("camera_path", cameraPath);
	}

	private void updatelayout() {
		publishEdit.setHint("说点什么，记录下孩子的一点一滴...");
		// Normal records show the picture grid; shared records replace it with the article's
		// picture and title.
		if (growthShareBean == null) {
			picGridView.setVisibility(View.VISIBLE);
			shareLayout.setVisibility(View.GONE);
		} else {
			picGridView.setVisibility(View.GONE);
			shareLayout.setVisibility(View.VISIBLE);
			showShare();
		}
	}

	private void showShare() {
		FileCacheForImage.DisplayImage(growthShareBean.pic_url, shareImage,
				FileCacheForImage.Options.getDefaultPictureListener(that));
		shareText.setText(growthShareBean.title);
	}
	
	private void init(){
		publishEdit = (EditText) that.findViewById(R.id.growth_publish_content_edit);
		publishEdit.clearFocus();
		publishEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each click on the editor adds a new emoji panel to emojiLayout; onLayoutChange
				// clears it with removeAllViews.
				GrowthEmojiFrameLayout Layout = new GrowthEmojiFrameLayout(that, GrowthpublishActivity.this, publishEdit);
				emojiLayout.addView(Layout);

			}
		});
		publishEdit.addTextChangedListener(new MTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				// The edited text is passed in because the watcher already has it; other callers
				// pass null and checkRight reads the editor.
				checkRight(s);
			}
		});
		MTextUtil.wipe_Emoji(publishEdit);

		setKeyMode(true);
		mainLayout = (RelativeLayout) that.findViewById(R.id.publish_layout);
		emojiLayout = (FrameLayout) that.findViewById(R.id.publish_emoji);

		ResourcesUtil rUtil = ResourcesUtil.getInstance(that);
		// Five thumbnails fit across the screen after 60dp of margins; for example, a 1080px-wide
		// screen at density 3 gives (1080 - 180) / 5 = 180px per cell.
		picSize = (ScreenlUtil.getScreenWidth(that) - rUtil.get_dimen_dp_int(60)) / 5;

		videoview = (VideoView) that.findViewById(R.id.growth_publish_videoview);
		videoview.setOnClickListener(mUnDoubleClickListener);

		picGridView = (NoScrollGridView) that.findViewById(R.id.growth_publish_pictrue_show_gridview);
		picAdapter = new PicAdapter();
		picGridView.setAdapter(picAdapter);
		picGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// The last cell is the plus tile only when fewer pictures exist than cells; with 3
				// pictures there are 4 cells, and tapping position 3 opens the add menu.
				if(position == picAdapter.getCount()-1 && picAdapter.getPicCount() < picAdapter.getCount()){
					getPublishPhoto();
				}else{
					if(pictureShowPanel == null){
						// The panel is created once and works on the same pictureLists and
						// pathRotate objects, so its deletions and rotations show up here
						// directly.
						pictureShowPanel = mHostInterface.getPicturePanel(that, pictureLists, pathRotate);
						pictureShowPanel.setOnDataChangeListener(new PicturePanel.onDataChangeListener() {
							@Override
							public void onChange() {
								// After the panel changes the pictures, the done button and the
								// grid are refreshed so the count and rotations stay in step.
								checkRight(null);
								picAdapter.notifyDataSetChanged();
							}
						});
					}
					pictureShowPanel.show(getTitleBar(), position);
				}
			}
		});
		
		shareLayout = (LinearLayout) that.findViewById(R.id.growth_publish_share_layout);
		shareText = (TextView) that.findViewById(R.id.growth_publish_share_text);
		shareImage = (ImageView) that.findViewById(R.id.growth_publish_share_image);
		rangeText = (TextView) that.findViewById(R.id.growth_range_text);
		mapText = (TextView) that.findViewById(R.id.growth_map_text);
		mapTextHide = (TextView) that.findViewById(R.id.growth_map_text_hide);
		that.findViewById(R.id.growth_map_text_layout).setOnClickListener(mUnDoubleClickListener);

		that.findViewById(R.id.growth_who_panner).setOnClickListener(mUnDoubleClickListener);
		that.findViewById(R.id.growth_range_panner).setOnClickListener(mUnDoubleClickListener);
		avatars = (GrowthAvatarsView) that.findViewById(R.id.growth_who_avatar);
		avatars.setImageSize(rUtil.get_dimen_dp_int(30), rUtil.get_dimen_dp_int(3));
		avatars.setDefaultDrawable(rUtil.getDefaultHeadDrawable());
	}

	@Override
	public void initTitle() {
		setTitleMiddle("发布成长足迹");
		setDefaultBack();
		setTitleRight("完成");
	}

	@Override
	public void onClickLeft() {
		// Asks for confirmation only when something would be lost: a video, shared content,
		// non-blank text or at least one picture.
		if(growthtype == 1 || growthShareBean != null || !TextUtils.isEmpty(publishEdit.getText().toString().trim()) || picAdapter.getPicCount() > 0){
			CommonDialog.Build(that).setMessage("您当前正处于编辑界面，确定返回吗？").setConfirm(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					back();
				}
			}).showconfirm();
		}else{
			back();
		}
	}

	private void back(){
		// The growth filter data is cleared only if no growth list screen is still open to use it.
		if(!ActivityListUtil.isActivityExists(that, GrowthActivity.class)){//没有成长记录activity时清除数据
			GrowthDBImpl.cleanData();
		}
		that.finish();
	}

	@Override
	public void onBackPressed() {
		onClickLeft();
	}

	private void publish(boolean check) {
		String content = publishEdit.getText().toString().trim();
		// With check false the empty-content test is skipped; shared and video records are never
		// treated as empty.
		if (growthShareBean == null && check && growthtype != 1 && TextUtils.isEmpty(content) && picAdapter.getPicCount() == 0) {
			showMessage("内容不能为空！");
			return;
		}

		final GrowthData_p growthData_p = new GrowthData_p();
		growthData_p.client_sign = GrowthData_p.makeClientSign();
		BaseData bData = BaseData.getInstance(that);
		growthData_p.growthData = new GrowthData();
		// The record carries the client sign as its id, and the counters start at zero.
		growthData_p.growthData.id = growthData_p.client_sign;
		growthData_p.growthData.create_time = new Date().getTime();
		growthData_p.growthData.giftCount=0;
		growthData_p.growthData.real_name = bData.realName;
		growthData_p.growthData.nick_name = bData.nick_name;
		growthData_p.growthData.context = content;
		if (growthShareBean == null) {
			growthData_p.growthData.web_share_id = 0;
		} else {
			// For shared content, the share type replaces growthtype, so grow_up_type and the
			// JSON's grow_up_type both follow the share.
			growthtype = growthShareBean.share_type;
			growthData_p.growthData.web_share_id = growthShareBean.id;
			growthData_p.growthData.web_share_title = growthShareBean.title;
			growthData_p.growthData.web_share_body = growthShareBean.body;
			growthData_p.growthData.web_share_pic_url = growthShareBean.pic_url;
		}
		growthData_p.growthData.commentCount = 0;
		growthData_p.growthData.amazeCount = 0;
		growthData_p.growthData.is_amaze = false;
		growthData_p.growthData.img_thumbnail = bData.img_thumbnail;
		growthData_p.growthData.img = bData.img;
		growthData_p.growthData.grow_up_type = growthtype;
		// A video record sends the single file in cameraPath as its only pic, with no rotation; a
		// photo record sends one PicEntity per picture in list order.
		if (growthtype == 1) {
			growthData_p.growthData.pic_url_s = new ArrayList<>();
			growthData_p.growthData.pic_url_s.add(cameraPath);
			growthData_p.growthData.pic_thumbnail_s = new ArrayList<>();
			growthData_p.pics = new ArrayList<>();
			GrowthData_p.PicEntity en = new GrowthData_p.PicEntity();
			en.localpath = cameraPath;
			growthData_p.pics.add(en);
		} else if (picAdapter.getPicCount() > 0) {
			growthData_p.pics = new ArrayList<>();
			for (ImageBean bean : pictureLists) {
				GrowthData_p.PicEntity en = new GrowthData_p.PicEntity();
				en.localpath = bean.mPath;
				Integer rotate = pathRotate.get(bean.mUUID);
				// A picture the user never rotated has no map entry and is sent with rotation 0.
				en.rotate = (rotate == null ? 0 : rotate);
				en.compressType = compressType;
				growthData_p.pics.add(en);
			}
		}
		growthData_p.growthData.uid_send = bData.uid;
		if (mapselect && !TextUtils.isEmpty(addrString)) {
			growthData_p.growthData.addr = addrString;
		}
		growthData_p.growthData.about_me_ids = setUids;
		FilterData f = null;
		if(GrowthDBImpl.filterArray != null){
			f = GrowthDBImpl.filterArray.get(FilterData.FILTER_RANGE_PUBLISH_ID, null);
		}
		// With no publish filter stored, the record defaults to is_all 1, matching the default
		// branch in makePublishJson.
		if(f == null){
			growthData_p.growthData.is_all = 1;
		}else{
			growthData_p.growthData.is_all = f.range;
		}
		growthData_p.uid = bData.uid;
		// Built after addr is set, because makePublishJson reads the address from growthData.
		growthData_p.sendObject = makePublishJson(growthData_p);
		
		if (backlist) {
			boolean lastlist = false;
			List<Activity> activities = mHostInterface.getActivities();
			// The entry just below the last one in the host's list is checked; if it already hosts
			// GrowthActivity, the list will show once this screen finishes.
			if (activities.size() >= 2) {
				Activity ac = activities.get(activities.size() - 2);
				if (ac instanceof DLAttachable) {
					DLAttachable dl = (DLAttachable) ac;
					DLPlugin dlp = dl.getDLPlugin();
					if (dlp instanceof GrowthActivity) {
						lastlist = true;
					}
				}
			}
			// Otherwise the first open GrowthActivity host is closed and a new one is started, so
			// the user lands on a fresh list.
			if (!lastlist) {
				for (Activity activity : activities) {
					if (!(activity instanceof DLAttachable)) {
						continue;
					}
					DLAttachable dl = (DLAttachable) activity;
					DLPlugin dlp = dl.getDLPlugin();
					if (dlp instanceof GrowthActivity) {
						activity.finish();
						break;
					}
				}
				startPluginActivity(new DLIntent(getPackageName(), GrowthActivity.class));
			}
		}
		// The screen finishes before the upload starts; the thread keeps only the application
		// context, so it does not hold this activity.
		that.finish();
		final Context context = getApplicationContext();
		new Thread(new Runnable() {
			@Override
			public void run() {

				// Rotation runs here, off the main thread; unrotated photos keep their original
				// path for both the full image and the thumbnail, while rotated ones use the file
				// returned by rotatePictureFile.
				if(growthData_p.growthData.grow_up_type == 0 && growthData_p.pics != null && growthData_p.pics.size()>0){
					growthData_p.growthData.pic_url_s = new ArrayList<>();
					growthData_p.growthData.pic_thumbnail_s = new ArrayList<>();
					for (GrowthData_p.PicEntity entity:growthData_p.pics){
						if(entity.rotate == 0){
							growthData_p.growthData.pic_url_s.add(entity.localpath);
							growthData_p.growthData.pic_thumbnail_s.add(entity.localpath);
						}else{
							String path = CompressUtil.rotatePictureFile(context,entity.localpath,entity.compressType,entity.rotate);
							growthData_p.growthData.pic_url_s.add(path);
							growthData_p.growthData.pic_thumbnail_s.add(path);
						}
					}
				}
				GrowthPublishUtil.getInstance(context).PublishGrowth(growthData_p);
			}
		}).start();
	}
	
	public void onClickRight() {
		publish(true);
	}
	
	private void checkRight(Editable s){
		if (growthShareBean == null) {
			// Enabled for video records, or when the trimmed text is non-empty or at least one
			// picture exists; shared content is always publishable.
			boolean clickable = growthtype == 1 ? true : false;
			if (!clickable){
				String text;
				if(s == null){
					text = publishEdit.getText().toString().trim();
				}else{
					text = s.toString().trim();
				}
				clickable = (TextUtils.isEmpty(text) && picAdapter.getPicCount() <= 0) ? false : true;
			}
			setRightEnabled(clickable);
		} else {
			setRightEnabled(true);
		}
	}

	/**
	 * Builds the upload payload. The range fields come from the stored publish filter, or all
	 * identities, classes and schools when there is none. Returns null if any put throws
	 * JSONException.
	 */
	private JSONObject makePublishJson(GrowthData_p growthData_p) {
		JSONObject json;
		try {
			json = new JSONObject();
			json.put("client_sign", String.valueOf(growthData_p.client_sign));
			FilterData f = null;
			if(GrowthDBImpl.filterArray != null){
				f = GrowthDBImpl.filterArray.get(FilterData.FILTER_RANGE_PUBLISH_ID, null);
			}
			json.put("view_range_group_ids", "");
			String allClass = GrowthDBImpl.allClassids();
			String allSchool = GrowthDBImpl.publishAllSchoolids();
			// No stored filter: visible to everyone, with view_range "0,1,2" and every class and
			// school id.
			if(f == null){
				json.put("range", GrowthRangeEnum.IdentityAll());
				json.put("is_all", 1);
				json.put("view_range", "0,1,2");
				json.put("view_range_class_ids", allClass);
				json.put("view_range_school_ids", allSchool);
			}else{
				String classids = GrowthDBImpl.getPublishClassids();
				String schoolids = GrowthDBImpl.getPublishSchoolids();
				json.put("view_range",FilterDataUtil.getRangeStr(f, classids, schoolids));
				json.put("is_all", f.range);
				// RANGE_ALL sends every class and school, RANGE_PART sends the filter's identity
				// flags with the chosen ids, and RANGE_SELT sends range 0 with empty id lists.
				switch (f.range){
					case GrowthRangeEnum.RANGE_ALL:
						json.put("range", GrowthRangeEnum.IdentityAll());
						json.put("view_range_class_ids", allClass);
						json.put("view_range_school_ids", allSchool);
						break;
					case GrowthRangeEnum.RANGE_PART:
						json.put("range", f.flag_identity);
						json.put("view_range_class_ids", classids);
						json.put("view_range_school_ids", schoolids);
						break;
					case GrowthRangeEnum.RANGE_SELT:
						json.put("range", 0);
						json.put("view_range_class_ids", "");
						json.put("view_range_school_ids", "");
						break;

				}
			}
			json.put("uid_send", BaseData.getInstance(that).uid);
			json.put("context", growthData_p.growthData.context);
			if (growthShareBean == null) {
				json.put("web_share_id", 0);
			} else {
				json.put("web_share_id", growthShareBean.id);
			}
			json.put("create_time", StringFormatUtil.getDateTimeString(growthData_p.growthData.create_time));
			json.put("grade_id", 0);
			json.put("class_id", 0);
			// The uids are wrapped in commas, so tagging uids 5 and 7 gives ",5,7," (order follows
			// the HashSet), and no tags gives an empty string.
			if (setUids.size() == 0) {
				json.put("about_me_ids", "");
			} else {
				StringBuilder sBuilder = new StringBuilder();
				sBuilder.append(',');
				for (long l : setUids) {
					sBuilder.append(l).append(',');
				}
				json.put("about_me_ids", sBuilder.toString());
			}
			String addr = growthData_p.growthData.addr;
			if (TextUtils.isEmpty(addr)) {
				addr = "";
			}
			json.put("addr", addr);
			// growthtype was already replaced by share_type in publish for shared records, so this
			// matches grow_up_type.
			json.put("grow_up_type", growthtype);
			return json;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK are ignored, so a cancelled camera leaves pictureLists
		// unchanged.
		if (Activity.RESULT_OK == resultCode) {
			switch (requestCode) {
			case CODE_PUBLISH_PHOTE:
				// The camera wrote to cameraPath, set in camera() or restored in onCreate, so that
				// path becomes the new picture.
				pictureLists.add(new ImageBean(cameraPath));
				picAdapter.notifyDataSetChanged();
				checkRight(null);
				break;
			case CODE_SELECT_RANGE:
				rangeText.setText(FilterDataUtil.getPublishRangeText());
				break;
			case CODE_SELECT_VIDEO:
				if (data != null) {
					cameraPath = data.getStringExtra("videoPath");
					File file = new File(cameraPath);
					// Video mode is entered only if the returned file exists; growthtype 1 makes
					// the adapter report 0 cells, which empties the grid.
					if (file.exists()) {
						videoview.setVisibility(View.VISIBLE);
						videoview.setVideoPath(cameraPath);
						growthtype = 1;
						picAdapter.notifyDataSetChanged();
						videoview.start();
						checkRight(null);
					} else {
						showMessage("文件不存在");
					}
				}
				break;
			case CODE_PREVIEW_VIDEO:
				// An OK result from the preview discards the video and returns to photo mode, so
				// the grid and its plus tile come back.
				videoview.stop();
				videoview.setVisibility(View.GONE);
				growthtype = 0;
				picAdapter.notifyDataSetChanged();
				checkRight(null);
				break;
			case CODE_GET_CONTACT:
				List<String> avatarStr = new ArrayList<>();
				// The tagged set is rebuilt from the contact selection; avatars are added only for
				// uids not yet in the set, so duplicates appear once.
				setUids.clear();
				for (Map.Entry<String, PersonData> entry : ContactsSelectedUtils.selectedData.entrySet()) {
					PersonData personData = entry.getValue();
					if (setUids.add(personData.uid)) {
						avatarStr.add(personData.img_thumbnail);
					}
				}
				avatars.setImageUrl(avatarStr);
				break;
			case CODE_SELECT_ADDR:
				if (data == null) {
					addrString = null;
				} else {
					addrString = data.getStringExtra("address");
				}
				// A missing or empty address switches the location off and shows the failure text
				// with the gray icon.
				if (TextUtils.isEmpty(addrString)) {
					mapselect = false;
					mapText.setText("获取地址失败!");
					mapTextHide.setVisibility(View.GONE);
					mapText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.locantiongray,0,0,0);
				} else {
					mapselect = true;
					mapText.setText(addrString);
					mapTextHide.setVisibility(View.VISIBLE);
					mapText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.locantion,0,0,0);
				}
				break;
			case CODE_SELECT_PICS:
				if(data == null){
					break;
				}
				ArrayList<PhotoBean> mSendPhotos = data.getParcelableArrayListExtra("input_picture_select_extra");
				// The compression type is stored even when no photos come back.
				compressType = data.getIntExtra("input_picture_type_extra", 0);
				if(mSendPhotos != null && !mSendPhotos.isEmpty()){
					for(PhotoBean bean:mSendPhotos){
						pictureLists.add(new ImageBean(bean.getPath()));
					}
					picAdapter.notifyDataSetChanged();
					checkRight(null);
				}
				break;
			}
		}
	}
	
	/**
	 * Thumbnail cell edge in pixels, computed in init before the adapter creates any views.
	 */
	private int picSize;

	@Override
	public UnDoubleClickListenerEx getUnDoubleClickListener() {
		return new UnDoubleClickListenerEx(){
			@Override
			public void onUnDoubleClick(View v) {
				switch (v.getId()) {
				case R.id.growth_publish_videoview:
					VideoPreviewActivity.priview(that, cameraPath, CODE_PREVIEW_VIDEO);
					break;
				case R.id.growth_map_text_layout:
					// Tapping while a location is shown only switches it off; otherwise the
					// address editor opens, pre-filled with the last address.
					if (mapselect) {
						mapText.setText("显示所在位置");
						mapTextHide.setVisibility(View.GONE);
						mapselect = false;
						mapText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.locantiongray,0,0,0);
					} else {
						IntentData_Edu_NbEduAddressEditActivity dataTemp = new IntentData_Edu_NbEduAddressEditActivity();
						dataTemp.address = addrString;
						DLIntent intent = new DLIntent("garneRio.plugin_SecurityMap", "garneRio.plugin_SecurityMap.neighborEdu.NbEduAddressEditActivity");
						intent.putExtra("IntentData", dataTemp);
						mHostInterface.startPluginActivityForResult(that, intent, CODE_SELECT_ADDR);
					}
					break;
				case R.id.growth_who_panner:
					ActivityClassContactIntentData data = new ActivityClassContactIntentData();
					data.selectedId = new ArrayList<>();
					data.forGrowth = true;
					// The current tags are sent as strings so the contact picker can show them as
					// already selected.
					if (setUids.size() > 0) {
						for (long l : setUids) {
							data.selectedId.add(String.valueOf(l));
						}
					}
					DLIntent intent = new DLIntent("garneRio.plugin_contact", "garneRio.plugin_contact.ui.ContactsActivity"); 
					intent.putExtra("IntentData", data);
					mHostInterface.startPluginActivityForResult(that, intent, CODE_GET_CONTACT);
					break;
				case R.id.growth_range_panner:
					DLIntent intent1 = new DLIntent(getPackageName(), GrowthFilterActivity.class);
					// The filter screen edits the publish range entry; on return only the label is
					// refreshed, because publish reads the stored filter itself.
					intent1.putExtra("range_id", FilterData.FILTER_RANGE_PUBLISH_ID);
					startPluginActivityForResult(intent1, CODE_SELECT_RANGE);
					break;
				}
			}};
	}

	public void getPublishPhoto() {
		if (operateMenu == null) {
			SpannableString title = new SpannableString("请选择");
			ResourcesUtil r = ResourcesUtil.getInstance(that);
			// Both spans cover characters 0 to 3, the whole three-character title; adding 0.5
			// before the int cast rounds the text size.
			title.setSpan(new AbsoluteSizeSpan((int) (r.get_dimen_size("smaller_textsize") + 0.5f)), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			title.setSpan(new ForegroundColorSpan(r.getColor("common_text_grey_color")), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			operateMenu = mHostInterface.getBottomOperateDialog(that, title, new String[] { "小视频", "拍照", "从相册选择" }, true);
			operateMenu.setOnClickListener(new OperateDialog.OnOperateListener() {
				@Override
				public void OnClick(int index) {
					switch (index) {
					case 0:
						DLIntent intent = new DLIntent("garneRio.plugin_videorecorder", "garneRio.plugin_videorecorder.MediaRecorderActivity");
						mHostInterface.startPluginActivityForResult(that, intent, CODE_SELECT_VIDEO);
						break;
					case 1:
						camera();
						break;
					case 2:
						DLIntent intent1 = new DLIntent("garneRio.plugin_commonutils", "garneRio.plugin_commonutils.picture.select.PictureSelectActivity");
						// Limits the selection to the free slots; for example, with 4 pictures
						// already chosen at most 5 more can be picked.
						intent1.putExtra("maxCount", MAX_PHOTOS - picAdapter.getPicCount());
						mHostInterface.startPluginActivityForResult(that, intent1, CODE_SELECT_PICS);
						break;
					}
				}
			});
		}
		operateMenu.show(that);
		// Passes the values of View.VISIBLE and View.GONE for entry 0, the video option, so video
		// is offered only while no pictures are chosen.
		operateMenu.setVisibility(0, picAdapter.getPicCount() == 0 ? 0 : 8);
	}

	private void camera() {
		// A new path is taken for each capture and stored before launch, because the camera writes
		// the image to this file.
		cameraPath = FilePathUtil.getCameraPath();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cameraPath)));
		that.startActivityForResult(intent, CODE_PUBLISH_PHOTE);
	}

	@Override
	public void onLayoutChange(View arg0, int arg1, int arg2, int arg3, int bottom, int arg5, int arg6, int arg7, int oldBottom) {
		// Zero bottoms occur around the first layout pass and are skipped; a taller layout while
		// isHideKey is set removes the emoji panel.
		if (oldBottom == 0 || bottom == 0) return;
		if (bottom > oldBottom && isHideKey) {
			emojiLayout.removeAllViews();
		}
	}

	public static void setKeyMode(boolean key) {
		isHideKey = key;
	}

	private class PicAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Video mode shows no cells; otherwise one extra cell for the plus tile, capped at
			// MAX_PHOTOS, so 8 pictures give 9 cells and 9 pictures also give 9 with no plus tile.
			return growthtype == 1 ? 0 : Math.min(getPicCount() + 1,MAX_PHOTOS);
		}
		
		int getPicCount(){
			return pictureLists.size(); 
		}
		
		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView;
			if(convertView == null){
				imageView = new ImageView(that);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageView.setLayoutParams(new AbsListView.LayoutParams(picSize,picSize));
				convertView = imageView;
			}else{
				imageView = (ImageView) convertView;
			}
			if (position == getCount()-1 && getPicCount() < getCount()) {//加号图标
				imageView.setTag(null);
				imageView.setImageResource(R.drawable.addpicture);
			} else if (position < pictureLists.size()) {
				String path = pictureLists.get(position).mPath;
				UUID uuid = pictureLists.get(position).mUUID;
				Integer rotate = pathRotate.get(uuid);
				ImageTag imageTag = new ImageTag(uuid,rotate == null ? 0 : rotate);
				// The tag pairs the UUID with its rotation, so a recycled view already showing the
				// same image and angle is not decoded again, while a new rotation makes the tag
				// differ and forces a reload.
				if(!imageTag.equals(imageView.getTag())){
					imageView.setTag(imageTag);
					// Clears the recycled view's old bitmap so it is not shown while the new one
					// decodes.
					imageView.setImageDrawable(null);
					FileCacheForImage.DecodeBitmap(imageView, path, new ImageTag.ImageListener(imageD, imageTag));
				}
			}else{//默认图标
				imageView.setTag(null);
				imageView.setImageDrawable(imageD);
			}
			return convertView;
		}
	}
}
