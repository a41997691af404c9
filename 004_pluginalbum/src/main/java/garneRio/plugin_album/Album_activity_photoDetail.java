/*
 * Shows one album photo with its uploader, description, likes, comments and gift entry, and lets
 * the viewer like, comment, copy or delete comments, or delete the photo. onCreate reads the
 * intent data, builds the comment send and delete popups and the views, and loads a cached entity
 * from AlbumDBDataCenter. onResume and pull-to-refresh then request the detail over TCP. All six
 * requests share photo_Detail_listener, which dispatches each successful result by subcommand to a
 * handler that updates mEntity, mAmazingList or mCommentList and redraws through deployData or
 * refreshAmazingUI. getIntentData must run before anything that reads mIntentData.photoId, and the
 * entity is written back to the local store after a detail response and in finish unless it is
 * marked local.
 */
package garneRio.plugin_album;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.talvadex.dynamicload.internal.DLIntent;
import com.talvadex.dynamicload.internal.DLPluginManager;
import com.support.bean.BaseData;
import com.support.bean.growth.AmazingData;
import com.support.db.dbdata.DBCacheImpl;
import com.support.db.dbdata.album.Album_entity_PhotoInfo;
import com.support.db.dbdata.album.DBDataCenter.AlbumDBDataCenter;
import com.support.db.dbdata.album.IntentData.IntentData_album_albumBrowseActivity;
import com.support.db.dbdata.album.IntentData.IntentData_album_photoDetailActivity;
import com.support.db.dbdata.album.PhotoAlbumEntity;
import com.support.db.dbdata.album._interface.Interface;
import com.support.dialog.CommonDialog;
import com.support.dialog.TextPopupWindow;
import com.support.impl.HostImpl;
import com.support.layout.BasePluginTitleActivity;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;
import com.support.util.ActivityContactSchoolIntentData;
import com.support.util.FileCacheForImage;
import com.support.util.ScreenlUtil;
import com.support.util.StringFormatUtil;
import com.support.util.Utility;
import com.support.view.NoScrollGridView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import garneRio.plugin_album.adapter.Album_adapter_photoDetaiComment;
import garneRio.plugin_album.adapter.Album_adapter_photoDetailAmazing;
import garneRio.plugin_album.entity.Album_entity_photoDetailComment;
import garneRio.plugin_album.ui.popupWindow.Album_popupWindow_commentDeletePanel;
import garneRio.plugin_album.ui.popupWindow.Album_popupWindow_commentSendPanel;
import garneRio.plugin_album.utils.AlbumAppUtil;
import garneRio.plugin_growth.util.ClipboardUtil;
import garneRio.plugin_growth.util.DateUtil;
import garneRio.plugin_album.view.AlbumStateImageView;

/**
 * Registered as an OnLocalDataChangedListener, so a change in the local store reloads mEntity from
 * the store and redraws the page.
 */
public class Album_activity_photoDetail extends BasePluginTitleActivity implements Interface.OnLocalDataChangedListener{

    private ListView detailListview;
    private TextView mUploadTime, mUploaderName, mPhotoDescription, mDelete,mCommentCount;
    private AlbumStateImageView mPhoto;
    private ImageView mAvatar;
    /**
     * Both lists are final and are handed to their adapters in initUI. They are cleared and
     * refilled in place, never replaced, and the adapters show the new contents only after
     * notifyDataSetChanged.
     */
    private final List<Album_entity_photoDetailComment> mCommentList = new ArrayList<>();
    private final List<AmazingData> mAmazingList = new ArrayList<>();
    private Album_adapter_photoDetaiComment mCommentAdapter;
    private Album_adapter_photoDetailAmazing mAmazingAdapter;
    /**
     * Set by getIntentData; its photoId keys the cache lookup and every request that names the
     * photo.
     */
    private IntentData_album_photoDetailActivity mIntentData;
    /**
     * Null, or an entity whose id is 0, makes deployData show the not-exist layout instead of the
     * detail. A detail response updates this object in place when one exists.
     */
    private Album_entity_PhotoInfo mEntity;
    private XRefreshView xRefreshView;
    private LinearLayout mNoExistLayout, operLayout;
    private ImageView mAmazingIcon;
    private TextView mAmazingCount, mGiftCount, mIllegalDescription;
    private RelativeLayout mAmazingOperLayout, mCommentOperLayout, mGiftOperLayout;
    public Album_popupWindow_commentSendPanel mCommentSendPanel;
    public Album_popupWindow_commentDeletePanel mCommentDeletePanel;
    private RelativeLayout mIllegalPanel, mIllegalPanelDelete;
    private boolean mHasDeleteIllegalInfo = false; //用于标记审核不通过的提示是否被删除了
    private View mCommentDivideLine;
    private ScaleAnimation mAmazingAnimation;
    /**
     * Actions to run once the like animation ends: onAnimationEnd runs each one, then clears the
     * list, and skips the step when the list is null.
     */
    private List<Runnable> mAmazingrunnables;
    /**
     * True between the start and the end of the like icon animation.
     */
    private boolean bAnimation;
    private LinearLayout mGiftLayout,zancommentLayout,mAmazingLayout;
    private TextView mHeaderGiftCount,mAmISend;
    private NoScrollGridView mAmazingGridView;
    private boolean mAmISendGift = false;//我有没有打赏


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_photo_detail);
        AlbumAppUtil.initAppInstance(that);
        // Must come before initData, which reads mIntentData.photoId. getIntentData throws an
        // Error when the extra is missing or of another type, so the activity cannot start without
        // it.
        getIntentData();
        mCommentSendPanel = new Album_popupWindow_commentSendPanel(that, new Album_popupWindow_commentSendPanel.OnSendListener() {
            // entiy is the comment being replied to, or null for a top-level comment;
            // requestSendComment sends uid and parent 0 in the null case. The loading state is
            // cleared when the shared listener gets any result.
            @Override
            public void send(String send, Album_entity_photoDetailComment entiy) {
                if (Utility.isNetworkAvailable(Album_activity_photoDetail.this)) {
                    showLoad();
                    requestSendComment(send, entiy);
                } else {
                    showMessage("网络异常");
                }
            }

            // When showing the emoji panel, the soft keyboard is hidden first so the two do not
            // cover the input at the same time. A second tap hides the panel again.
            @Override
            public void emoji(RelativeLayout layout, EditText editText) {
                //表情键盘的显示和隐藏
                if (layout.getVisibility() == View.GONE) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(editText.getWindowToken(), 0); //强制隐藏键盘
                    layout.setVisibility(View.VISIBLE);
                } else {
                    layout.setVisibility(View.GONE);
                }
            }
        });
        mCommentDeletePanel = new Album_popupWindow_commentDeletePanel(that, new Album_popupWindow_commentDeletePanel.OnDelListener() {
            // Deletion is requested without a network check here; the loading indicator shown
            // first is dismissed by the shared listener on any result.
            @Override
            public void del(Album_entity_photoDetailComment entity) {
                showLoad();
                requestDeleteComment(entity);
            }
        });
        initUI();
        // Only loads the cached entity; no view is filled until deployData runs after the detail
        // response or a local-data change.
        initData();
    }

    /**
     * Requests the detail each time the activity comes to the foreground, so this, not onCreate,
     * performs the first load.
     */
    @Override
    public void onResume() {
        super.onResume();
        requestGetPhotoDetail();
    }

    private void initUI() {
        xRefreshView = findViewById(R.id.album_rfView);
        xRefreshView.setNestedScrollView(R.id.album_photo_detail_listview);
        xRefreshView.setPullRefreshEnable(true);
        // Auto refresh is off because onResume already issues the first request; a manual pull
        // calls the same request, and the shared listener calls stopRefresh to end it.
        xRefreshView.setAutoRefresh(false);
        xRefreshView.setPinnedTime(mHostInterface.getRefreshPinnedTime());
        xRefreshView.setCustomHeaderView(mHostInterface.getRefreshViewHeader());
        xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh() {
                requestGetPhotoDetail();
            }
        });

        mNoExistLayout = findViewById(R.id.layout_no_exist);

        Resources resources = getResources();
        final int gridviewSpace = resources.getDimensionPixelSize(R.dimen.common_dp_3);

        final View headview;
        detailListview = (ListView) findViewById(R.id.album_photo_detail_listview);
        // Inflated with the list as parent but not attached, so the header gets list layout params
        // and the list itself adds it as its header row.
        headview = LayoutInflater.from(that).inflate(R.layout.view_album_photo_detail_head, detailListview, false);
        detailListview.addHeaderView(headview);
        View footview = new View(that);
        footview.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, resources.getDimensionPixelSize(R.dimen.common_dp_10)));
        // A 10dp empty footer leaves space below the last comment.
        detailListview.addFooterView(footview);
        //计算Gridview的ItemWidth
        final int width = (ScreenlUtil.getScreenWidth(that) - resources.getDimensionPixelSize(R.dimen.common_dp_80) - gridviewSpace * 6) / 7;
        // width splits the screen, less 80dp and six 3dp gaps, into seven columns with integer
        // division. For example, a 1080px screen at 3x density gives (1080 - 240 - 54) / 7 =
        // 112px. The same width goes to both adapters and the like icon height.
        mCommentAdapter = new Album_adapter_photoDetaiComment(this,that, mCommentList, width);
        detailListview.setAdapter(mCommentAdapter);

        mAvatar = (ImageView) headview.findViewById(R.id.album_photo_detail_avatar);
        mPhoto = headview.findViewById(R.id.album_photo_detail_picture);
        mGiftLayout = headview.findViewById(R.id.album_photo_detail_gift_count_layout);
        mHeaderGiftCount = headview.findViewById(R.id.album_photo_detail_gift_count);
        mAmISend = headview.findViewById(R.id.album_photo_detail_gift_myself);
        mUploaderName = (TextView) headview.findViewById(R.id.album_photo_detail_sender_name);
        mPhotoDescription = (TextView) headview.findViewById(R.id.album_photo_detail_content);
        mUploadTime = (TextView) headview.findViewById(R.id.album_photo_detail_send_time);
        // Unlike the fields above, the delete button, bottom bar and illegal panel are looked up
        // in the activity layout, not in the list header.
        mDelete = (TextView) findViewById(R.id.album_photo_detail_delete);
        mDelete.setOnClickListener(new DeleteOperListener());

        zancommentLayout = headview.findViewById(R.id.zan_comment_layout);

        ImageView zanImage = headview.findViewById(R.id.zan_iamge);
        // The like icon beside the avatar grid is given the avatar width as its height, so it
        // matches one grid cell.
        zanImage.getLayoutParams().height = width;

        mAmazingLayout = headview.findViewById(R.id.zan_layout);
        mAmazingGridView = (NoScrollGridView) headview.findViewById(R.id.album_photo_detail_zan_avatars);
        mAmazingAdapter = new Album_adapter_photoDetailAmazing(this,that, mAmazingList, width);
        mAmazingGridView.setAdapter(mAmazingAdapter);
        mCommentDivideLine = headview.findViewById(R.id.album_photo_detail_zan_line);
        operLayout = (LinearLayout) findViewById(R.id.album_photo_detail_oper_layout);

        mAmazingOperLayout = (RelativeLayout) findViewById(R.id.album_photo_detail_item_like_panel);
        mAmazingOperLayout.setOnClickListener(new AmazingOperListener());

        mCommentOperLayout = (RelativeLayout) findViewById(R.id.album_photo_detail_comment_panel);
        mCommentOperLayout.setOnClickListener(new CommentOperListener());
        mAmazingIcon = (ImageView) findViewById(R.id.album_photo_detail_likes_image);

        mAmazingCount = (TextView) findViewById(R.id.album_photo_detail_likes_count);
        mCommentCount = (TextView) findViewById(R.id.album_photo_detail_comment_count);

        mGiftOperLayout = (RelativeLayout) findViewById(R.id.album_photo_detail_comment_gift);
        mGiftOperLayout.setOnClickListener(new GiftOperListener());
        mGiftCount = (TextView) findViewById(R.id.album_photo_detail_bottom_gift_count);

        mIllegalPanel = (RelativeLayout) findViewById(R.id.album_photo_detail_illegal_panel);
        mIllegalDescription = (TextView) findViewById(R.id.album_photo_detail_illegal_description);
        mIllegalPanelDelete = (RelativeLayout) findViewById(R.id.album_photo_detail_illegal_description_delete);
        mIllegalPanelDelete.setOnClickListener(new DeleteIllegalPanelListener());
    }

    /**
     * May leave mEntity null when the photo is not cached; deployData then shows the not-exist
     * layout until a detail response arrives.
     */
    public void initData() {
        mEntity = AlbumDBDataCenter.getPhotoEntity(mIntentData.photoId);
    }

    /**
     * Redraws the whole page from mEntity, mAmazingList and mCommentList, and is called after
     * every detail response and local-data change. Adapters are notified before the existence
     * check, so the lists refresh even when the photo is shown as missing.
     */
    @SuppressLint("SetTextI18n")
    public void deployData() {
        mAmazingAdapter.notifyDataSetChanged();
        mCommentAdapter.notifyDataSetChanged();
        if (mEntity == null || mEntity.id == 0) {
            mNoExistLayout.setVisibility(View.VISIBLE);
            operLayout.setVisibility(View.GONE);
            detailListview.setVisibility(View.GONE);
            return;
        }
        mNoExistLayout.setVisibility(View.GONE);
        operLayout.setVisibility(View.VISIBLE);
        detailListview.setVisibility(View.VISIBLE);
        //删除选项
        if (canDelete()) {
            // Only viewers for whom canDelete holds see the delete button; the same check also
            // gates the illegal-photo and illegal-description views below.
            mDelete.setVisibility(View.VISIBLE);
        } else {
            mDelete.setVisibility(View.GONE);
        }
        Drawable mDrawable = that.getResources().getDrawable(R.drawable.growh_head);
        FileCacheForImage.DisplayImage(mEntity.uploaderAvatar, mAvatar,new FileCacheForImage.Options(mDrawable, mDrawable));
        mAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mEntity.uploaderId == BaseData.getInstance(Album_activity_photoDetail.this).uid){
                    mHostInterface.goUserCenterActivity(that,BaseData.getInstance(Album_activity_photoDetail.this).uid);
                }else {
                    mHostInterface.goUserCenterActivity(that, mEntity.uploaderId);
                }
            }
        });

        // The photo's tag holds the URL last requested, so a repeated deployData with the same URL
        // does not download again. Clearing the tag forces a reload on the next call with a URL.
        String urlTag = (String) mPhoto.getTag();
        if (mEntity.isIllegal == 1) {
            // For a photo that failed review, viewers who can delete still get the image with its
            // illegal state (the extra true argument). Others only get the illegal state, their
            // tag is cleared, and no viewer click listener is set.
            if (canDelete()) {
                if (TextUtils.isEmpty(urlTag) || !urlTag.equals(mEntity.url)) {
                    mPhoto.setTag(mEntity.url);
                    FileCacheForImage.DownloadImage(mEntity.url, mPhoto, new ImageListener());
                    mPhoto.setIsIllegal(mEntity.isIllegal, true);
                }
            } else {
                mPhoto.setTag(null);
                mPhoto.setIsIllegal(mEntity.isIllegal);
            }
        } else {
            if (TextUtils.isEmpty(urlTag) || !urlTag.equals(mEntity.url)) {
                mPhoto.setTag(mEntity.url);
                FileCacheForImage.DownloadImage(mEntity.url, mPhoto, new ImageListener());
                mPhoto.setIsIllegal(mEntity.isIllegal);
            }
            // A legal photo opens the common image viewer with a one-item URL list at index 0.
            mPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<String> list = new ArrayList<String>();
                    list.add(mEntity.url);
                    DLIntent intent = new DLIntent("garneRio.plugin_commonutils", "garneRio.plugin_commonutils.picture.ImageDetailActivity");
                    intent.putStringArrayListExtra("extra_image_url_list", list);
                    intent.putExtra("extra_image_index", 0);
                    intent.putExtra("extra_position_visible", true);
                    mHostInterface.startPluginActivity(that, intent);
                }
            });
        }

        if (hasAmazing()) {
            mAmazingIcon.setImageResource(R.drawable.zandown);
        } else {
            mAmazingIcon.setImageResource(R.drawable.dianzan);
        }
        mUploaderName.setText(mEntity.uploaderName);
        Date date = StringFormatUtil.getDate(mEntity.uploadTime);
        // A create time that StringFormatUtil cannot parse falls back to timestamp 0.
        mUploadTime.setText(DateUtil.getDetailDate(date == null ? 0 : date.getTime()));
        mPhotoDescription.setText(StringFormatUtil.isStringEmpty(mEntity.photoDescription) ? "" : mEntity.photoDescription);
        if (mEntity.isDescriptionIllegal == 1) {//说明不合法
            // The audit reason is shown only to viewers who can delete and who have not dismissed
            // the panel. In every other case the panel is hidden and the description text is
            // blanked, so a flagged description is never shown as plain text.
            if (!mHasDeleteIllegalInfo && canDelete()) {
                mIllegalPanel.setVisibility(View.VISIBLE);
                mIllegalDescription.setText(mEntity.descriptionIllegalContent);
            } else {
                mIllegalPanel.setVisibility(View.GONE);
                mPhotoDescription.setText("");
            }
        } else {
            mIllegalPanel.setVisibility(View.GONE);
        }
        // The label reads "取消 n" once the viewer has liked, and "赞 n" otherwise, where n is
        // praiseNum.
        if (mEntity.hasAmazing == 1) {
            mAmazingCount.setText("取消 " + mEntity.praiseNum);
        } else {
            mAmazingCount.setText("赞 " + mEntity.praiseNum);
        }
        mCommentCount.setText("评论 " + mEntity.commentNum);

        if(mEntity.giftNum == 0 || mEntity.uploaderId == BaseData.getInstance(this).uid){
            mGiftLayout.setVisibility(View.GONE);
        }else{
            mGiftLayout.setVisibility(View.VISIBLE);
            mHeaderGiftCount.setText("收到打赏  (" + mEntity.giftNum + "个)");
            if(mAmISendGift){
                mAmISend.setVisibility(View.VISIBLE);
            }else{
                mAmISend.setVisibility(View.GONE);
            }
        }

        if(mEntity.uploaderId == BaseData.getInstance(this).uid) {
            // Only the uploader sees the gift count in the bottom bar; everyone else sees the
            // plain label.
            mGiftCount.setText("打赏 " + mEntity.giftNum);
        }else{
            mGiftCount.setText("打赏");
        }
        //赞动画
        mAmazingAnimation = new ScaleAnimation(1.0f, 1.5f, 1.0f, 1.5f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        // The like icon scales from 1x to 1.5x about its centre over 200ms. A new animation object
        // is built on every deployData, and the like and unlike handlers start the current one, so
        // deployData must have run before a like result arrives.
        mAmazingAnimation.setDuration(200);
        mAmazingAnimation.setFillBefore(true);
        mAmazingAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                bAnimation = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The icon image is swapped only after the pulse ends, from the hasAmazing state
                // set by the result handler.
                bAnimation = false;
                if (mAmazingrunnables != null) {
                    for (Runnable run : mAmazingrunnables) {
                        run.run();
                    }
                    mAmazingrunnables.clear();
                }
                if (hasAmazing()) {
                    mAmazingIcon.setImageResource(R.drawable.zandown);
                } else {
                    mAmazingIcon.setImageResource(R.drawable.dianzan);
                }
            }
        });

        CheckZanCommentLayout();
    }

    /**
     * Both lists filled shows the likes row, the divider and the comments. Both empty hides the
     * whole block. With one filled, the divider is hidden and the likes row is shown only when it
     * has likes; for example, 3 likes and 0 comments shows only the likes row.
     */
    private void CheckZanCommentLayout(){
        if(mAmazingAdapter.getCount()>0 && mCommentAdapter.getCount()>0){
            zancommentLayout.setVisibility(View.VISIBLE);
            mAmazingLayout.setVisibility(View.VISIBLE);
            mCommentDivideLine.setVisibility(View.VISIBLE);
        }else if(mAmazingAdapter.getCount()==0 && mCommentAdapter.getCount()==0){
            zancommentLayout.setVisibility(View.GONE);
        }else{
            zancommentLayout.setVisibility(View.VISIBLE);
            mCommentDivideLine.setVisibility(View.GONE);

            if(mAmazingAdapter.getCount()>0){
                mAmazingLayout.setVisibility(View.VISIBLE);
            }else{
                mAmazingLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Used after a like or unlike changes mAmazingList and praiseNum, so the list and label update
     * without a full deployData. It does nothing to the label when mEntity is null.
     */
    public void refreshAmazingUI() {
        mAmazingAdapter.notifyDataSetChanged();
        CheckZanCommentLayout();
        if (mEntity != null) {
            if (mEntity.hasAmazing != 0) {
                mAmazingCount.setText("取消 " + mEntity.praiseNum);
            } else {
                mAmazingCount.setText("赞 " + mEntity.praiseNum);
            }
        }
    }

    private TextPopupWindow mGrowthTextPopOne;
    private TextPopupWindow mGrowthTextPopTwo;

    /**
     * The copy-only popup is created on first use and reused after that. It copies either a plain
     * String or a comment's content and ignores any other object type; dismissing it clears the
     * selected comment.
     */
    public void showTextPopOne(View view,Object object) {
        if (mGrowthTextPopOne == null) {
            mGrowthTextPopOne = new TextPopupWindow(that,new String[]{"复制"},new TextPopupWindow.onClickText() {
                @Override
                public void click(int index,Object object) {
                    if(index == 0 && object != null) {
                        if (object instanceof String) {
                            String content = (String)object;
                            ClipboardUtil.clip(that, content);
                            showMessage("已复制文本至剪贴板");
                        } else if (object instanceof Album_entity_photoDetailComment) {
                            String content = ((Album_entity_photoDetailComment) object).content;
                            ClipboardUtil.clip(that, content);
                            showMessage("已复制文本至剪贴板");
                        }
                    }
                }
            });
            mGrowthTextPopOne.setOnDismissListener(textPoplis);
        }
        mGrowthTextPopOne.show(view,object);
    }

    /**
     * The copy-and-delete popup is likewise created once. Copy handles only comment objects, and
     * delete sends the request after a network check without showing the loading indicator.
     */
    public void showTextPopTwo(View view,Object object) {
        if (mGrowthTextPopTwo == null) {
            mGrowthTextPopTwo = new TextPopupWindow(that,new String[]{"复制","删除"},new TextPopupWindow.onClickText() {
                @Override
                public void click(int index,Object object) {
                    if(object != null) {
                        switch (index) {
                            case 0:
                                if(object instanceof Album_entity_photoDetailComment) {
                                    String content = ((Album_entity_photoDetailComment) object).content;
                                    ClipboardUtil.clip(that, content);
                                    showMessage("已复制文本至剪贴板");
                                }
                                break;
                            case 1:
                                if(Utility.isNetworkAvailable(Album_activity_photoDetail.this)) {
                                    if(object instanceof Album_entity_photoDetailComment)
                                        requestDeleteComment((Album_entity_photoDetailComment)object);
                                }else{
                                    showMessage("网络异常");
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }
            });
            mGrowthTextPopTwo.setOnDismissListener(textPoplis);
        }
        mGrowthTextPopTwo.show(view,object);
    }

    /**
     * Shared by both popups: on dismiss, the comment adapter's selected comment id is reset to 0.
     */
    PopupWindow.OnDismissListener textPoplis = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            mCommentAdapter.setSelectCommentId(0);
        }
    };

    /**
     * Every request here uses command 23 with its own subcommand, a JSON body and
     * photo_Detail_listener. Build or send exceptions are only logged, so no result arrives for a
     * request that failed this way.
     */
    public void requestGetPhotoDetail() {
        try {
            JSONObject json = new JSONObject();
            json.put("uid", BaseData.getInstance(this).uid);
            json.put("album_photo_id", mIntentData.photoId);
            HostImpl.getHostInterface(that).startTcp(that, 23, 9, json.toString(), photo_Detail_listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the entity's id under "ids"; it is reachable only through the delete button, which
     * deployData shows only when an entity exists.
     */
    private void requestDeletePicture() {
        try {
            JSONObject json = new JSONObject();
            json.put("uid", BaseData.getInstance(this).uid);
            json.put("ids", mEntity.id);
            HostImpl.getHostInterface(that).startTcp(that, 23, 7, json.toString(), photo_Detail_listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * If building the request throws, including a NullPointerException when mEntity is null,
     * refreshOper re-enables the like button that the click disabled, because no response will
     * come to do it.
     */
    public void requestSendAmazing() {
        try {
            JSONObject json = new JSONObject();
            json.put("uid", BaseData.getInstance(this).uid);
            json.put("album_photo_id", mIntentData.photoId);
            json.put("album_id", mEntity.albumId);
            HostImpl.getHostInterface(that).startTcp(that, 23, 14, json.toString(), photo_Detail_listener);
        } catch (Exception e) {
            e.printStackTrace();
            refreshOper();
        }
    }

    public void requestCacelAmazing() {
        try {
            JSONObject json = new JSONObject();
            json.put("uid", BaseData.getInstance(this).uid);
            json.put("album_photo_id", mIntentData.photoId);
            json.put("album_id", mEntity.albumId);
            HostImpl.getHostInterface(that).startTcp(that, 23, 15, json.toString(), photo_Detail_listener);
        } catch (Exception e) {
            e.printStackTrace();
            refreshOper();
        }
    }

    /**
     * A reply is kept two levels deep. Replying to top-level comment 42 (parent 0) sends parent
     * 42, and replying to comment 57 whose parent is 42 also sends 42. comment_uid_to is the
     * author of the comment replied to.
     */
    public void requestSendComment(String content, Album_entity_photoDetailComment entity) {
        try {
            JSONObject json = new JSONObject();
            json.put("comment_uid", BaseData.getInstance(this).uid);
            json.put("album_photo_id", mIntentData.photoId);
            json.put("comment_context", content);
            if (entity != null) {
                json.put("comment_uid_to", entity.uid);
                json.put("par_comment_id", entity.parentId == 0 ? entity.id : entity.parentId);//如果是第二层的评论回复，则传父评论id
            } else {
                json.put("comment_uid_to",0);
                json.put("par_comment_id",0);
            }
            HostImpl.getHostInterface(that).startTcp(that, 23, 12, json.toString(), photo_Detail_listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void requestDeleteComment(Album_entity_photoDetailComment entity) {
        try {
            JSONObject json = new JSONObject();
            json.put("uid", BaseData.getInstance(this).uid);
            json.put("album_photo_id", mIntentData.photoId);
            json.put("comment_id", entity.id);
            HostImpl.getHostInterface(that).startTcp(that, 23, 13, json.toString(), photo_Detail_listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Throws Error rather than an Exception, so ordinary catch blocks do not absorb a missing or
     * wrong-typed IntentData extra.
     */
    protected void getIntentData() {
        if ((getIntent().getSerializableExtra("IntentData") instanceof IntentData_album_photoDetailActivity)) {
            mIntentData = (IntentData_album_photoDetailActivity) getIntent().getSerializableExtra("IntentData");
        } else {
            throw new Error("未传入指定数据");
        }
    }

    @Override
    public void initTitle() {
        setDefaultBack();
        setTitleMiddle("照片详情");
    }

    @Override
    public void onClickLeft() {
        that.finish();
    }

    /**
     * Opens album browsing with albumType 1 and the class fields copied from this page's intent
     * data, and sets Utility.PAGE to false before starting it.
     */
    @Override
    public void onClickRight() {
        /**打开相册浏览页面*/
        IntentData_album_albumBrowseActivity data = new IntentData_album_albumBrowseActivity();
        data.albumType = 1;
        data.identity = mIntentData.identity;
        data.classId = mIntentData.classId;
        data.className = mIntentData.className;
        Utility.PAGE = false;
        DLIntent intent = new DLIntent(getPackageName(), Album_activity_albumBrowse.class);
        intent.putExtra("IntentData", data);
        DLPluginManager.getInstance(that).startPluginActivity(that, intent);
        super.onClickRight();
    }

    @Override
    public void finish() {
        // After a successful photo delete, mEntity is set to null before finish, so the deleted
        // photo is not written back to the store here.
        if (mEntity != null && !mEntity.isLocal)
            AlbumDBDataCenter.insertOrUpdatePhotoEntities(that,mEntity);
        super.finish();
    }

    @Override
    public void onLocalDataChanged(int dataType) {
        // Replaces mEntity with the stored copy before redrawing; the like and comment lists are
        // not reloaded here.
        initData();
        deployData();
    }

    /**
     * A reusable buffer for getLocationOnScreen in checkPosForMenu; it is overwritten on each
     * call.
     */
    final int[] mLocation = new int[2];

    /**
     * Re-enables the like button that AmazingOperListener disables before sending.
     */
    private void refreshOper(){
        mAmazingOperLayout.setEnabled(true);
    }

    /**
     * Any result, including a failed or null one, first re-enables the like button, dismisses
     * loading and stops the refresh. Only successful results are dispatched by subcommand, and a
     * failed result shows no message.
     */
    onTcpListener photo_Detail_listener = new onTcpListener() {
        @Override
        public void onResult(Context context, TcpResult result) {
            refreshOper();
            dismissLoad();
            xRefreshView.stopRefresh();
            if (result != null && result.isSuccessed()) {
                switch (result.getSubcommond()) {
                    case 7:
                        onDetelePhotoResult(result);
                        break;
                    case 9:
                        initDataFromNetworkResponse(result.getContent());
                        break;
                    case 12:
                        onCommentAddResult(result);
                        break;
                    case 13:
                        onCommentDelResult(result);
                        break;
                    case 14:
                        onAmazingAddResult(result);
                        break;
                    case 15:
                        onAmazingDeleteResult(result);
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * The uploader is sent to the gift list page, with a mall button on the right. Anyone else is
     * sent to the mall page with the uploader as receiver, and the name is URI-encoded so that
     * characters in it cannot break the query string.
     */
    private class GiftOperListener implements android.view.View.OnClickListener {

        @Override
        public void onClick(android.view.View v) {
            if(mEntity.uploaderId == BaseData.getInstance(Album_activity_photoDetail.this).uid) {
                final ActivityContactSchoolIntentData data = new ActivityContactSchoolIntentData();
                data.url = "file:///android_asset/customer/mygift.html?uid=" + BaseData.getInstance(Album_activity_photoDetail.this).uid + "&from_type=5&original_id=" + mEntity.id + "&type=0";
                data.title = "我的礼物";
                data.rights = new ArrayList<>();
                final ActivityContactSchoolIntentData.RightOper rightOper = data.new RightOper();
                rightOper.rightTitle = "商城";
                rightOper.nextTitle = "商城";
                rightOper.rightUrl = "/mall/productlist.html?uid=" + BaseData.getInstance(Album_activity_photoDetail.this).uid + "&defaultsel=0&type=0";
                rightOper.rightOperType = 1;
                data.rights.add(rightOper);
                DLIntent intent = new DLIntent("garneRio.plugin_webview", "garneRio.plugin_webview.ContactSchoolActivity");
                intent.putExtra("IntentData", data);
                mHostInterface.startPluginActivity(that, intent);
            }else{
                final ActivityContactSchoolIntentData data = new ActivityContactSchoolIntentData();
                data.url = "file:///android_asset/mall/productlist.html?uid=" + BaseData.getInstance(Album_activity_photoDetail.this).uid + "&from_type=5&original_id=" + mEntity.id + "&receive_uids="+mEntity.uploaderId+"&receive_names="+Uri.encode(mEntity.uploaderName)+"&type=0";
                data.title = "商城";
                data.rights = new ArrayList<>();
                final ActivityContactSchoolIntentData.RightOper rightOper = data.new RightOper();
                rightOper.rightTitle = "我的订单";
                rightOper.nextTitle = "我的订单";
                rightOper.rightUrl = "/mall/orderlist.html?uid=" + BaseData.getInstance(Album_activity_photoDetail.this).uid + "&type=0";
                rightOper.rightOperType = 1;
                data.rights.add(rightOper);
                DLIntent intent = new DLIntent("garneRio.plugin_webview", "garneRio.plugin_webview.ContactSchoolActivity");
                intent.putExtra("IntentData", data);
                mHostInterface.startPluginActivity(that, intent);
            }
        }
    }

    /**
     * 评论监听器
     */
    private class CommentOperListener implements View.OnClickListener {
        /**
         * Opens the send panel with no target comment, so the comment is posted at top level.
         */
        @Override
        public void onClick(View v) {
            mCommentSendPanel.show(v, null);
        }
    }

    /**
     * Copies the list into a new ArrayList because the parcelable-list extra requires an
     * ArrayList.
     */
    public void goGrowthLike(List<AmazingData> mList) {
        DLIntent intent = new DLIntent("garneRio.plugin_growth", "garneRio.plugin_growth.GrowthLikeListActivity");
        intent.putParcelableArrayListExtra("amaze", new ArrayList<>(mList));
        mHostInterface.startPluginActivity(that, intent);
    }

    /**
     * The uploader and other viewers get different confirm dialogs. Both check the network and
     * then call requestDeletePicture, and neither shows the loading indicator.
     */
    private class DeleteOperListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if(mEntity.uploaderId == BaseData.getInstance(Album_activity_photoDetail.this).uid) {
                CommonDialog.Build(that)
                        .setTitle("确认删除照片？")
                        .setMessage("照片已收打赏，已保存至\"我的礼物\"")
                        .setConfirm(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (Utility.isNetworkAvailable(Album_activity_photoDetail.this)) {
                                    requestDeletePicture();
                                } else {
                                    showMessage("网络异常");
                                }
                            }
                        }).showconfirm();
            }else{
                CommonDialog.Build(that).setTitle("提示").setMessage("确认删除此照片？").setConfirm(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (Utility.isNetworkAvailable(Album_activity_photoDetail.this)) {
                            requestDeletePicture();
                        } else {
                            showMessage("网络异常");
                        }
                    }
                }).showconfirm();
            }
        }
    }

    /**
     * Result 1 clears mEntity and finishes, so finish skips saving the deleted photo. Codes 0, 2
     * and 3 each show their own failure message, any other code shows the generic one, and parse
     * errors are only logged.
     */
    private void onDetelePhotoResult(TcpResult res) {
        try {
            JSONObject json = new JSONObject(res.getContent());
            int resDeletePhoto = json.getInt("result");
            switch (resDeletePhoto) {
                case 0:
                    showMessage("删除失败");
                    break;
                case 1:
                    showMessage("删除成功");
                    mEntity = null;
                    finish();
                    break;
                case 2:
                    showMessage("删除失败,相册不存在");
                    break;
                case 3:
                    showMessage("删除失败，无操作权限");
                    break;
                default:
                    showMessage("删除失败");
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onAmazingAddResult(TcpResult res) {
        try {
            // The response body is a bare integer. Non-numeric content throws
            // NumberFormatException, which is logged, and nothing changes.
            int resAmazingAdd = Integer.valueOf(res.getContent());
            switch (resAmazingAdd) {
                case 0:
                    showMessage("点赞失败");
                    break;
                case 1:
                    mEntity.hasAmazing = 1;
                    // Removes any existing own entry before putting a new one at the top, so the
                    // viewer appears once, first in the grid, built from the current user's
                    // profile.
                    removeSelfAmazing();
                    AmazingData entity = new AmazingData();
                    entity.uid = BaseData.getInstance(this).uid;
                    entity.nick_name = BaseData.getInstance(this).nick_name;
                    entity.real_name = BaseData.getInstance(this).realName;
                    entity.img = BaseData.getInstance(this).img;
                    entity.img_thumbnail = BaseData.getInstance(this).img_thumbnail;
                    mAmazingList.add(0, entity);
                    mEntity.praiseNum++;
                    refreshAmazingUI();
                    mAmazingIcon.startAnimation(mAmazingAnimation);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends unlike when the entity is liked and like otherwise, and shows a network message
     * without sending when offline.
     */
    private class AmazingOperListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The button is disabled only when a request is attempted, and comes back through
            // refreshOper when the shared listener receives a response or the request fails.
            if (hasAmazing()) {
                if (Utility.isNetworkAvailable(Album_activity_photoDetail.this)) {
                    v.setEnabled(false);
                    requestCacelAmazing();
                } else {
                    showMessage("网络异常");
                }
            } else {
                if (Utility.isNetworkAvailable(Album_activity_photoDetail.this)) {
                    v.setEnabled(false);
                    requestSendAmazing();
                } else {
                    showMessage("网络异常");
                }
            }
        }
    }

    private void onAmazingDeleteResult(TcpResult res) {
        try {
            int resAmazingDelete = Integer.valueOf(res.getContent());
            switch (resAmazingDelete) {
                case 0:
                    showMessage("取消点赞失败");
                    break;
                case 1:
                    // On success, the own entry is removed and the count goes down by one. This is
                    // a local update, not a refetch, so the list and label may differ from the
                    // server until the next detail response.
                    mEntity.hasAmazing = 0;
                    removeSelfAmazing();
                    mEntity.praiseNum--;
                    refreshAmazingUI();
                    mAmazingIcon.startAnimation(mAmazingAnimation);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onCommentAddResult(TcpResult res) {
        try {
            int resCommentAdd = Integer.valueOf(res.getContent());
            switch (resCommentAdd) {
                case 0:
                    showMessage("评论失败");
                    break;
                case 1:
                    // On success the whole detail is fetched again rather than inserting the
                    // comment locally, so the list and counts come from the server.
                    requestGetPhotoDetail();
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onCommentDelResult(TcpResult res) {
        try {
            int resCommentDel = Integer.valueOf(res.getContent());
            switch (resCommentDel) {
                case 0:
                    showMessage("删除评论失败");
                    break;
                case 1:
                    // As with adding, a successful delete triggers a full refetch instead of
                    // removing the comment from mCommentList.
                    requestGetPhotoDetail();
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The flag lasts for the life of the activity, so every later deployData keeps the panel
     * hidden and also blanks the flagged description.
     */
    private class DeleteIllegalPanelListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            mHasDeleteIllegalInfo = true;
            mIllegalPanel.setVisibility(View.GONE);
        }
    }

    /**
     * Each callback checks the URL against the current entity, so a download that finishes after
     * the photo URL changed is ignored.
     */
    final class ImageListener implements FileCacheForImage.ImageCacheListener {

        public void onStarted(View view, String url) {

        }

        public void onFailed(View view, String url) {
            // On failure, the height goes back to wrap content and the tag is cleared, so the next
            // deployData retries the download; the default image is shown in the meantime.
            if (mEntity != null && url.equals(mEntity.url)) {
                mPhoto.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                mPhoto.setTag(null);
                mPhoto.setImageResource(R.drawable.defaultimg); //显示默认照片
            }
        }

        public void onCompleted(View view, Bitmap b, String url, String imgName) {
            if (mEntity != null && url.equals(mEntity.url)) {
                mPhoto.setImageBitmap(b);  //显示照片
            }
        }
    }

    private void initDataFromNetworkResponse(String content) {
        // Updates the current entity object in place when there is one. A response with
        // album_photo_id 0 therefore sets the existing entity's id to 0, or leaves mEntity null,
        // and deployData shows the not-exist layout.
        Album_entity_PhotoInfo temp = mEntity != null ? mEntity : new Album_entity_PhotoInfo();
        try {
            JSONObject json = new JSONObject(content);
            temp.id = json.optInt("album_photo_id");
            if (temp.id == 0) {
                deployData();
                return;
            }
            temp.albumId = json.optInt("album_id");
            temp.uploaderId = json.optLong("create_uid");
            temp.uploadTime = StringFormatUtil.getDateTimeString(StringFormatUtil.getDate(json.optString("create_time")));
            temp.url = json.optString("photo_url");
            temp.photoDescription = json.optString("album_photo_remark");
            temp.uploaderAvatar = json.optString("img_thumbnail");
            temp.uploaderName = json.optString("name");
            temp.commentNum = json.optInt("comment_count");
            temp.praiseNum = json.optInt("amazing_count");      //赞
            temp.giftNum = json.optInt("gift_count");   //打赏
            // Status values are inverted into flags, so remark_status or photo_status 0 becomes
            // illegal 1 and any other value becomes 0. audit_remark is copied only when present
            // and non-null; otherwise the earlier text stays.
            temp.isDescriptionIllegal = (json.optInt("remark_status") == 0 ? 1 : 0);
            temp.isIllegal = (json.optInt("photo_status") == 0 ? 1 : 0);
            temp.hasAmazing = json.optInt("is_amazed");//1点赞，0没点赞
            if (!json.isNull("audit_remark"))
                temp.descriptionIllegalContent = json.optString("audit_remark");
            mAmISendGift = json.optInt("gift_status") == 1;
            // mEntity is assigned before the lists are parsed. If a list throws, the entity fields
            // are already updated, the store write is skipped, and deployData still runs below
            // with whatever was filled.
            mEntity = temp;
            initAmazingList(json.optJSONArray("AlbumAmazingList"));
            initCommentList(json.optJSONArray("AlbumCommentsList"));
            AlbumDBDataCenter.insertOrUpdatePhotoEntities(that,mEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
        deployData();
    }

    /**
     * Always clears first, so a missing or null array leaves an empty likes grid. An element that
     * is not an object throws to the caller, leaving the list partly filled.
     */
    private void initAmazingList(JSONArray array) throws JSONException {
        mAmazingList.clear();
        if (array != null) {
            for (int i = 0, len = array.length(); i < len; i++) {
                JSONObject json = array.getJSONObject(i);
                AmazingData temp = new AmazingData();
                temp.uid = json.optLong("amazing_uid");
                temp.img_thumbnail = json.optString("img_thumbnail");
                temp.img = json.optString("img");
                temp.nick_name = json.optString("nick_name");
                temp.real_name = json.optString("real_name");
                mAmazingList.add(temp);
            }
        }
    }

    private void initCommentList(JSONArray array) throws JSONException {
        mCommentList.clear();
        if (array != null) {
            for (int i = 0, len = array.length(); i < len; i++) {
                JSONObject json = array.getJSONObject(i);
                Album_entity_photoDetailComment temp = new Album_entity_photoDetailComment();
                // The comment keys are read exactly as spelled here. A status of 2 marks the
                // comment illegal and any other status does not.
                temp.id = json.optInt("commnet_id");
                temp.uid = json.optLong("commnet_uid");
                temp.imgThumbnail = json.optString("img_thumbnail");
                temp.img = json.optString("img");
                temp.name = json.optString("name");
                temp.replyUid = json.optLong("commnet_uid_to");
                temp.replyName = json.optString("name2");
                temp.parentId = json.optInt("par_commnet_id");
                temp.sendTime = StringFormatUtil.getDateTimeString(StringFormatUtil.getDate(json.optString("comment_time")));
                temp.content = json.optString("comment_context");
                temp.isIllegal = json.optInt("status") == 2 ? 1 : 0;
                mCommentList.add(temp);
            }
        }
    }

    /**
     * 移除列表中自己的赞
     */
    private void removeSelfAmazing() {
        // remove(i--) steps the index back, so the element that slides into slot i is checked too.
        // With [me, me, other], both own entries are removed.
        for (int i = 0; i < mAmazingList.size(); i++) {
            if (mAmazingList.get(i).uid == BaseData.getInstance(this).uid) {
                mAmazingList.remove(i--);
            }
        }
    }

    private boolean hasAmazing() {
        // False while no entity is loaded.
        return mEntity != null ? mEntity.hasAmazing == 1 : false;
    }

    /**
     * Looks the photo's album up by id in AlbumDBDataCenter.albumList, and returns false when it
     * is not found. Album type 0 allows only its creator. Other types need a class id; then a user
     * identity below 3 allows deletion, and otherwise the viewer must be the uploader in an album
     * whose uploadAuthority is 1.
     */
    public boolean canDelete() {
        if (mEntity != null) {
            int albumId = mEntity.albumId;
            PhotoAlbumEntity temp = null;
            for (PhotoAlbumEntity albumEntity : AlbumDBDataCenter.albumList) {
                if (albumEntity.id == albumId) {
                    temp = albumEntity;
                    break;
                }
            }
            if (temp == null) return false;
            if (temp.albumType == 0) {//个人相册
                return temp.creatorId == BaseData.getInstance(this).uid;
            } else {
                if (temp.classId == 0) {
                    return false;
                }
                int identity = DBCacheImpl.getUser_identity(temp.classId, BaseData.getInstance(this).uid);
                if (identity < 3) {
                    return true;
                } else {
                    if (temp.uploadAuthority == 1) {
                        return mEntity.uploaderId == BaseData.getInstance(this).uid;
                    } else {
                        return false;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 点击位置距列表顶部不足弹出窗口高度时，滚动列表为弹出窗口留出空间
     */

    public boolean checkPosForMenu(View toppost, int pos) {
        // Returns whether the list was scrolled. When the anchor view sits closer to the list top
        // than the popup height, the child at pos + 1 is moved down by the shortfall.
        boolean bscrolled = false;
        detailListview.getLocationOnScreen(mLocation);
        int windowY = mLocation[1];
        toppost.getLocationOnScreen(mLocation);
        int postY = mLocation[1];
        // postY becomes the anchor's offset from the list top. For example, a list top at 200 and
        // an anchor at 350 give 150.
        postY -= windowY;
        int windowheight = TextPopupWindow.getWindowHeight(that);
        if (postY < windowheight) {
            pos++;
            // getChildAt takes an index among visible children, so the position is shifted by the
            // first visible position. A null view, when that row is off screen, leaves the list
            // unscrolled.
            final View v = detailListview.getChildAt(pos - detailListview.getFirstVisiblePosition());
            if (v != null) {
                // The target row keeps its position but its top moves down by windowheight -
                // postY. With a popup of 300, postY 150 and a row top of 100, the new top is 250.
                detailListview.setSelectionFromTop(detailListview.getPositionForView(v), v.getTop() + windowheight - postY);
                bscrolled = true;
            }
        }
        return bscrolled;
    }

}
