/*
 * Shows a swipeable full-screen viewer over a list of photo entities passed in the launching
 * intent, with a bottom bar for likes, comments, gifts and details and a title-bar menu of actions
 * gated by permission checks. onCreate reads the extras, builds the pager and its adapter, binds
 * the views, then fills the info panel for the starting photo. Detail requests for the current
 * photo go out on page changes and on resume when the list is not empty. Every network request
 * shares photo_listener, which routes successful replies by main and sub command to handlers that
 * update mPhotoLists, mEntity and the visible labels. Each pager page is an ImageDetailFragment
 * that shows a loading animation, then a derived thumbnail, then the full image.
 */
package garneRio.plugin_album;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvadex.dynamicload.internal.DLIntent;
import com.talvadex.dynamicload.internal.DLPluginManager;
import com.support.bean.BaseData;
import com.support.db.dbdata.album.Album_entity_PhotoInfo;
import com.support.db.dbdata.album.DBDataCenter.AlbumDBDataCenter;
import com.support.db.dbdata.album.IntentData.IntentData_album_albumBrowseActivity;
import com.support.db.dbdata.album.IntentData.IntentData_album_photoBrowseActivity;
import com.support.db.dbdata.album.IntentData.IntentData_album_photoDetailActivity;
import com.support.db.dbdata.album.UploadPhotoEntity;
import com.support.dialog.CommonDialog;
import com.support.impl.HostImpl;
import com.support.layout.BasePluginActivity;
import com.support.layout.UnDoubleClickListenerEx;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;
import com.support.util.ActivityContactSchoolIntentData;
import com.support.util.AlbumUtils;
import com.support.util.FileCacheForImage;
import com.support.util.StringFormatUtil;
import com.support.util.Utility;
import com.support.view.photoview.PhotoViewPager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONObject;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

import garneRio.plugin_album.ui.GrowthNew.PopWindow.GrowthDetailForPicturesCommentPanel;
import garneRio.plugin_album.ui.common.CommonBottonPhotoPreviewDialog;
import garneRio.plugin_chat.view.PhotoView;
import garneRio.plugin_album.utils.AlbumAppUtil;
import garneRio.EduYunClient.util.DateFormatUtils;

/**
 * 图片预览页
 */

public class Album_activity_photoPreview extends BasePluginActivity {
    private TextView mDianZanText;
    private ImageView mDianZanImg;
    private LinearLayout myDetail;
    private PhotoViewPager mPager;
    /**
     * Photos behind the pager, read from EXTRA_IMAGE_URL_LIST. The adapter, every click handler
     * and every reply handler index it with mPager.getCurrentItem(). It shrinks when a delete
     * succeeds or when a detail reply reports id 0.
     */
    private ArrayList<Album_entity_PhotoInfo> mPhotoLists;
    /**
     * Starting page index from EXTRA_IMAGE_INDEX, 0 when the extra is absent; used only once, in
     * loadPhotos.
     */
    private int pagerPosition;
    private TextView mIndatorView,mCommentCountText,mGiftCountText,mTitleText,mZanCount;
    private TextView mDespText;
    private ImageView mBackImage,mMore;
    private ImagePagerAdapter mAdapter;
    private LinearLayout myDianZanLayout,myCommentLayout,myGiftLayout,myTitleLayout,mBottomLayout;
    private GrowthDetailForPicturesCommentPanel operComment;
    public final static String EXTRA_IMAGE_INDEX = "extra_image_index";
    public final static String EXTRA_IMAGE_URL_LIST = "extra_image_url_list";
    public final static String EXTRA_POSITION_VISIBLE = "extra_position_visible";
    /**
     * The EDIT menu action writes the description under the literal "describe_extra", which is the
     * same string as this key.
     */
    public final static String DESCRIBE_EXTRA = "describe_extra";

    /**
     * Gates every visibility decision in initData, onPageSelected and refreshData; when false,
     * initData changes nothing and the panel keeps its layout defaults.
     */
    private boolean mIsPositionVisible = false;
    private CommonBottonPhotoPreviewDialog operateDialog;
    private RelativeLayout photo_isIllegal_view;
    /**
     * The photo that refreshData renders. onPageSelected sets it from the list, refrsh reloads it
     * from the local database, and a matching detail reply replaces it. It stays null until the
     * first of these runs.
     */
    Album_entity_PhotoInfo mEntity;
    /**
     * Permission context handed to every AlbumUtils check and copied into the detail and dialog
     * setup, so the launching intent must carry it under the "IntentData" key.
     */
    private IntentData_album_photoBrowseActivity intentData;
    /**
     * getIntentData must run first because loadPhotos sizes the adapter from mPhotoLists and jumps
     * to pagerPosition. setContentView must come before loadPhotos and initView because both look
     * up views. loadPhotos must come before initData because initData reads mPager's current item.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getIntentData();
        setContentView(R.layout.activity_photo_preview);
        loadPhotos();
        initView();
        initData();
    }

    /**
     * Fills the info panel for the current page when mIsPositionVisible is set. It hides the
     * separate page indicator, because the title carries the position instead. It then picks
     * visibility by permissions, sets the description text, the counts and the like state.
     */
    private void initData() {
        if(mIsPositionVisible){
            mDespText.setVisibility(View.VISIBLE);
            mIndatorView.setVisibility(View.GONE);
            // The negated conjunction makes this branch run when any one of the edit, reproduce or
            // upload checks fails. A viewer with all three rights takes the else branch.
            if (!(AlbumUtils.canEditPicture(that,intentData,mPhotoLists.get(mPager.getCurrentItem()).uploaderId)&&AlbumUtils.getCanReproduce(that,intentData)&&AlbumUtils.getCanUploadPicture(that,intentData))) {
                if (mPhotoLists.get(mPager.getCurrentItem()).isDescriptionIllegal == 1)
                    mDespText.setVisibility(View.GONE);
                else {
                    if (StringFormatUtil.isStringEmpty(mPhotoLists.get(mPager.getCurrentItem()).photoDescription))
                        mDespText.setVisibility(View.GONE);
                    else
                        mDespText.setVisibility(View.VISIBLE);
                }
                // For viewers lacking full rights, a photo flagged illegal gets a black overlay
                // and the title-bar menu is hidden. With full rights the overlay shows but the
                // menu stays.
                if (mPhotoLists.get(mPager.getCurrentItem()).isIllegal==1){
                    photo_isIllegal_view.setVisibility(View.VISIBLE);
                    photo_isIllegal_view.setBackgroundResource(R.color.image_black);
                    mMore.setVisibility(View.GONE);
                }
                    
                else {
                    photo_isIllegal_view.setVisibility(View.GONE);
                    mMore.setVisibility(View.VISIBLE);
                }
            }else {
                if (mPhotoLists.get(mPager.getCurrentItem()).isIllegal==1){
                    photo_isIllegal_view.setVisibility(View.VISIBLE);
                }else {
                    photo_isIllegal_view.setVisibility(View.GONE);
                }
                if (StringFormatUtil.isStringEmpty(mPhotoLists.get(mPager.getCurrentItem()).photoDescription))
                    mDespText.setVisibility(View.GONE);
                else
                    mDespText.setVisibility(View.VISIBLE);
            }
            
            
            // The text is chosen by the description flag separately from the visibility set above.
            // A flagged description therefore gets the audit remark as its text even when the view
            // is hidden.
            if (mPhotoLists.get(mPager.getCurrentItem()).isDescriptionIllegal == 1)//如果描述违规，则显示描述违规文案
                mDespText.setText(StringFormatUtil.isStringEmpty(mPhotoLists.get(mPager.getCurrentItem()).descriptionIllegalContent)?"":mPhotoLists.get(mPager.getCurrentItem()).descriptionIllegalContent);
            else {
                mDespText.setText(StringFormatUtil.isStringEmpty(mPhotoLists.get(mPager.getCurrentItem()).photoDescription)?"":mPhotoLists.get(mPager.getCurrentItem()).photoDescription);
            }
    
    
            mCommentCountText.setText(mPhotoLists.get(mPager.getCurrentItem()).commentNum+" ");
            mGiftCountText.setText(mPhotoLists.get(mPager.getCurrentItem()).giftNum+" ");
            // The title holds the relative upload time, a newline and a one-based position. For
            // example, the third of five photos ends with "3/5".
            mTitleText.setText(DateFormatUtils.getRelativeTime(that,StringFormatUtil.getDate(mPhotoLists.get(mPager.getCurrentItem()).uploadTime).getTime())+"\n"+(mPager.getCurrentItem()+1)+"/"+mPhotoLists.size());
            // Only hasAmazing values 0 and 1 change the like label and icon here; any other value
            // leaves them as they were.
            if (mPhotoLists.get(mPager.getCurrentItem()).hasAmazing==1){
                mDianZanImg.setBackgroundDrawable(getResources().getDrawable(R.drawable.album_27_2_likedown));
                // The label follows hasAmazing: 1 shows "取消" and 0 shows "赞".
                mDianZanText.setText("取消");
                mZanCount.setText(""+mPhotoLists.get(mPager.getCurrentItem()).praiseNum);
            }else if (mPhotoLists.get(mPager.getCurrentItem()).hasAmazing==0){
                mDianZanText.setText("赞");
                mDianZanImg.setBackgroundDrawable(getResources().getDrawable(R.drawable.album_27_1_like));
                mZanCount.setText(""+mPhotoLists.get(mPager.getCurrentItem()).praiseNum);
            }
        }
    }

    //获取intent信息方法
    public void getIntentData() {
        // The unchecked casts rely on the launcher putting a serializable ArrayList of photo
        // entities and the browse intent data under these same keys.
        mPhotoLists = (ArrayList<Album_entity_PhotoInfo>) getIntent().getSerializableExtra(EXTRA_IMAGE_URL_LIST);
        pagerPosition = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
        mIsPositionVisible = getIntent().getBooleanExtra(EXTRA_POSITION_VISIBLE, false);
        intentData = (IntentData_album_photoBrowseActivity) getIntent().getSerializableExtra("IntentData");
    }
    private void initView(){
        // Binds every view that initData, refreshData and the click handler write to. The
        // clickable ones all share mUnDoubleClickListener, so routing relies on their view ids.
        myDetail = (LinearLayout) findViewById(R.id.id_photo_detail);
        mZanCount = (TextView) findViewById(R.id.id_photo_zan_count);
        mCommentCountText = (TextView) findViewById(R.id.id_photo_comment_count);
        mGiftCountText = (TextView) findViewById(R.id.id_photo_gift_count);
        myDianZanLayout = (LinearLayout) findViewById(R.id.id_my_photo_dianzan_layout);
        myCommentLayout = (LinearLayout) findViewById(R.id.id_my_photo_pinglun_layout);
        myGiftLayout = (LinearLayout) findViewById(R.id.id_my_photo_gift_layout);
        // The like handler casts this tag to boolean on each tap, so it has to be set before the
        // first click. It starts false.
        myDianZanLayout.setTag(false);
        mDianZanText = (TextView) findViewById(R.id.id_text_dianzan);
        mIndatorView = (TextView) findViewById(R.id.id_text_pager_count);
        mDespText = (TextView) findViewById(R.id.id_desp_text);
        mDianZanImg = (ImageView) findViewById(R.id.id_img_dianzan);
        mBackImage = (ImageView) findViewById(R.id.preview_title_left);
        mTitleText = (TextView) findViewById(R.id.preview_title_middle);
        mMore = (ImageView) findViewById(R.id.preview_title_right);
        mMore.setOnClickListener(mUnDoubleClickListener);
        mBackImage.setOnClickListener(mUnDoubleClickListener);
        myTitleLayout = (LinearLayout) findViewById(R.id.preview_for_picture_title);
        mBottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);
        photo_isIllegal_view = (RelativeLayout) findViewById(R.id.phpoto_isIllegal_view);

        myDetail.setOnClickListener(mUnDoubleClickListener);
        myDianZanLayout.setOnClickListener(mUnDoubleClickListener);
        myCommentLayout.setOnClickListener(mUnDoubleClickListener);
        myGiftLayout.setOnClickListener(mUnDoubleClickListener);
    }
    private void loadPhotos() {
        // The adapter is attached before setCurrentItem so that the starting index is within its
        // count.
        mAdapter = new ImagePagerAdapter(getSupportFragmentManager());
        mPager = (PhotoViewPager) findViewById(R.id.id_pager);
        mPager.setAdapter(mAdapter);
        mPager.setCurrentItem(pagerPosition);
        // The listener is added after the initial setCurrentItem, so the starting page does not
        // fire onPageSelected. The first detail request and the first fill of mEntity therefore
        // come from onResume.
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            // On each page change, updates the title and the panel visibility, points mEntity at
            // the new photo, renders it at once, and then asks the server for fresh details that
            // initDtaDetail will merge.
            @Override
            public void onPageSelected(int position) {
                ImageDetailFragment detailFragment = (ImageDetailFragment) mAdapter.instantiateItem(mPager, mPager.getCurrentItem());
                detailFragment.getImageUrl();
                mTitleText.setText(DateFormatUtils.getRelativeTime(that,StringFormatUtil.getDate(mPhotoLists.get(mPager.getCurrentItem()).uploadTime).getTime())+"\n"+(mPager.getCurrentItem()+1)+"/"+mPhotoLists.size());
                // The same permission rules as initData, with the branches in the opposite order:
                // the full-rights case comes first here.
                if(mIsPositionVisible){
                    if (AlbumUtils.canEditPicture(that,intentData,mPhotoLists.get(mPager.getCurrentItem()).uploaderId)&&AlbumUtils.getCanReproduce(that,intentData)&&AlbumUtils.getCanUploadPicture(that,intentData)) {
                        if (mPhotoLists.get(position).isIllegal==1)
                            photo_isIllegal_view.setVisibility(View.VISIBLE);
                        else
                            photo_isIllegal_view.setVisibility(View.GONE);
                        if (StringFormatUtil.isStringEmpty(mPhotoLists.get(mPager.getCurrentItem()).photoDescription))
                            mDespText.setVisibility(View.GONE);
                        else
                            mDespText.setVisibility(View.VISIBLE);
                    }else {
                        if (mPhotoLists.get(mPager.getCurrentItem()).isDescriptionIllegal==1)
                            mDespText.setVisibility(View.GONE);
                        else {
                            if (StringFormatUtil.isStringEmpty(mPhotoLists.get(mPager.getCurrentItem()).photoDescription))
                                mDespText.setVisibility(View.GONE);
                            else
                                mDespText.setVisibility(View.VISIBLE);
                        }
    
                        if (mPhotoLists.get(position).isIllegal==1){
                            photo_isIllegal_view.setVisibility(View.VISIBLE);
                            photo_isIllegal_view.setBackgroundResource(R.color.image_black);
                            mMore.setVisibility(View.GONE);
                        }
                        else {
                            photo_isIllegal_view.setVisibility(View.GONE);
                            mMore.setVisibility(View.VISIBLE);
                        }
                    }
                }

                // refreshData renders mEntity, so mEntity must be set before it runs. The detail
                // reply later replaces mEntity only if this photo is still current.
                mEntity = mPhotoLists.get(position);
                refreshData();

                requestGetPhotoEntities();//请求这张照片的详细信息
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }
    /**
     * Sends the current user's uid and a single photo id under "ids" with sub-command 7. Case 7 of
     * operationFunForClass handles the reply; a JSON error is only printed.
     */
    private void deletePhoto(int id){
        try {
            JSONObject json = new JSONObject();
            json.put("uid", BaseData.getInstance(this).uid);
            json.put("ids", id);
            HostImpl.getHostInterface(that).startTcp(that, 23, 7, json.toString(), photo_listener);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Builds the listener that routes each tap by view id: back, menu, like, comment, gift and
     * detail. Each action except back first checks that the list is not empty, because each one
     * reads the current item.
     */
    public UnDoubleClickListenerEx getUnDoubleClickListener() {
        return new UnDoubleClickListenerEx(){

            @Override
            public void onUnDoubleClick(View v) {
                switch (v.getId()){
                    case R.id.preview_title_left:
                        finish();
                        break;
                    case R.id.preview_title_right:
                        if (mPhotoLists.size()>0)
                            clickRigtht();
                        break;
                    case R.id.id_my_photo_dianzan_layout:
                        //点赞
                        if(mPhotoLists.size()>0){
                            // flag alternates between 0 and 1 on every like tap and on every
                            // refreshData call.
                            flag=(flag+1)%2;
                            // Whichever way the tag points, the request is chosen only by
                            // hasAmazing. A value of 1 sends a cancel (sub-command 15) and 0 sends
                            // an add (sub-command 14). The tag only records the alternation.
                            boolean isclick = (boolean) myDianZanLayout.getTag();
                            if (!isclick){
                                if (mPhotoLists.get(mPager.getCurrentItem()).hasAmazing==1)
                                    amazePhotoCancle(mPhotoLists.get(mPager.getCurrentItem()).id);
                                else if (mPhotoLists.get(mPager.getCurrentItem()).hasAmazing==0)
                                    amazePhotoAdd(mPhotoLists.get(mPager.getCurrentItem()).id);
                                myDianZanLayout.setTag(true);
                            }else{
                                if (mPhotoLists.get(mPager.getCurrentItem()).hasAmazing==1)
                                    amazePhotoCancle(mPhotoLists.get(mPager.getCurrentItem()).id);
                                else if (mPhotoLists.get(mPager.getCurrentItem()).hasAmazing==0)
                                    amazePhotoAdd(mPhotoLists.get(mPager.getCurrentItem()).id);
                                myDianZanLayout.setTag(false);
                            }
                        }
                        break;
                    case R.id.id_my_photo_pinglun_layout:
                        if(mPhotoLists.size()>0){
                            // Only the panel's send button is handled. Empty text is ignored and
                            // the panel stays open; without network a message shows instead. A
                            // sent comment closes the panel, and the reply updates the count in
                            // case 12.
                            final View.OnClickListener myListener = new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    switch (v.getId()) {
                                        case R.id.popwindow_growth_detail_for_pictures_comment_send:
                                            if (Utility.isNetworkAvailable(Album_activity_photoPreview.this)) {
                                                String content = operComment.getCommentContent();
                                                if (!TextUtils.isEmpty(content)) {
                                                    commentPhoto(content,mPhotoLists.get(mPager.getCurrentItem()).id);
                                                    operComment.dismiss();
                                                }
                                            } else
                                                showMessage("网络异常");
                                            break;
                                    }
                                }
                            };
                            // A new panel is created on every tap, anchored on the like count
                            // view.
                            operComment = new GrowthDetailForPicturesCommentPanel(that, myListener);
            
                            operComment.show(mZanCount);
                        }
                        break;
                    case R.id.id_my_photo_gift_layout:
                        if(mPhotoLists.size()>0){
                            // If the current user uploaded the photo, the gift tap opens that
                            // user's own gift page. Otherwise it opens the mall to send a gift to
                            // the uploader. Both open in the webview plugin's activity with one
                            // right-hand action.
                            if (mPhotoLists.get(mPager.getCurrentItem()).uploaderId==BaseData.getInstance(Album_activity_photoPreview.this).uid){
                                ActivityContactSchoolIntentData data = new ActivityContactSchoolIntentData();
                                data.url = "file:///android_asset/customer/mygift.html?uid="+ BaseData.getInstance(Album_activity_photoPreview.this).uid+"&from_type="+5+"&original_id="+mPhotoLists.get(mPager.getCurrentItem()).id+"&type="+0;
                                data.title = "我的礼物";
                                data.rights = new ArrayList<>();
                                ActivityContactSchoolIntentData.RightOper rightOper = data.new RightOper();
                                rightOper.rightTitle = "商城";
                                rightOper.nextTitle = "商城";
                                rightOper.rightUrl = "/mall/productlist.html?uid="+BaseData.getInstance(Album_activity_photoPreview.this).uid + "&defaultsel=1" +"&type="+0;
                                rightOper.rightOperType = 1;
                                data.rights.add(rightOper);


                                DLIntent intent = new DLIntent("garneRio.plugin_webview",
                                        "garneRio.plugin_webview.ContactSchoolActivity");
                                intent.putExtra("IntentData", data);
                                mHostInterface.startPluginActivity(that, intent);
                            }else {
                                ActivityContactSchoolIntentData data = new ActivityContactSchoolIntentData();
                                // The uploader's name is passed through Uri.encode because it is
                                // placed in a query string, where spaces or non-ASCII characters
                                // would otherwise break the URL.
                                data.url = "file:///android_asset/mall/productlist.html?uid="+ BaseData.getInstance(Album_activity_photoPreview.this).uid+"&from_type="+5+"&original_id="+mPhotoLists.get(mPager.getCurrentItem()).id+"&receive_uids="+mPhotoLists.get(mPager.getCurrentItem()).uploaderId+"&receive_names="+Uri.encode(mPhotoLists.get(mPager.getCurrentItem()).uploaderName)+"&type="+0;
                                data.title = "商城";
                                data.rights = new ArrayList<>();
                                ActivityContactSchoolIntentData.RightOper rightOper = data.new RightOper();
                                rightOper.rightTitle = "我的订单";
                                rightOper.nextTitle = "我的订单";
                                rightOper.rightUrl = "/mall/orderlist.html?uid="+BaseData.getInstance(Album_activity_photoPreview.this).uid +"&type="+0;
                                rightOper.rightOperType = 1;
                                data.rights.add(rightOper);


                                DLIntent intent = new DLIntent("garneRio.plugin_webview",
                                        "garneRio.plugin_webview.ContactSchoolActivity");
                                intent.putExtra("IntentData", data);
                                mHostInterface.startPluginActivity(that, intent);
        
                            }

                        }
        
                        break;
                    case R.id.id_photo_detail:
                        if(mPhotoLists.size()>0){
                            // Opens the detail page for the current photo. It carries the album
                            // type, class and identity from intentData so that the detail page can
                            // apply the same permission checks.
                            IntentData_album_photoDetailActivity datadetail = new IntentData_album_photoDetailActivity();
                            datadetail.photoId=mPhotoLists.get(mPager.getCurrentItem()).id;
                            datadetail.fromDetailList=true;
                            datadetail.albumType=intentData.albumType;
                            datadetail.classId=intentData.classId;
                            datadetail.identity=intentData.identity;
                            DLIntent intent = new DLIntent(getPackageName(), Album_activity_photoDetail.class);
                            intent.putExtra("IntentData", datadetail);
                            DLPluginManager.getInstance(that).startPluginActivity(that, intent);
                        }
                        break;
                }
            }
        };
    }
    /**
     * Builds a new bottom dialog on every menu tap and drops any previous one. Items are added in
     * a fixed order: edit, album cover, family cover, report, reprint, delete. Each is added only
     * when its check passes. The listener and init() come after all items are added, and show is
     * last.
     */
    private void clickRigtht(){
        if(operateDialog != null)
            operateDialog = null;
        if(operateDialog == null){
            operateDialog = new CommonBottonPhotoPreviewDialog(that,null,true,intentData.albumType);
            //给相关按钮设置权限
            if(AlbumUtils.getCanUploadPhoto(that,intentData,mPhotoLists.get(mPager.getCurrentItem()).uploaderId)){
                operateDialog.addItemView(CommonBottonPhotoPreviewDialog.OperateItemType.EDIT);
            }
            if(AlbumUtils.getEditPicture(that,intentData)){
                operateDialog.addItemView(CommonBottonPhotoPreviewDialog.OperateItemType.ALBUMCOVER);
            }
            // The family cover option needs album type 2 and the album's target user being the
            // logged-in user.
            if(intentData.albumType == 2&&intentData.targetUid == BaseData.getInstance(this).uid) {//家教留影册家长自己可设封面
                operateDialog.addItemView(CommonBottonPhotoPreviewDialog.OperateItemType.FAMILYCOVER);
            }
            //设置举报
            if(AlbumUtils.getReportPicture(that,intentData,mPhotoLists.get(mPager.getCurrentItem()).uploaderId)){
                operateDialog.addItemView(CommonBottonPhotoPreviewDialog.OperateItemType.REPORT);
            }
            //点击转载后跳转到相册浏览页面添加照片
            if(AlbumUtils.getCanReproducePhoto(that,intentData)){
                operateDialog.addItemView(CommonBottonPhotoPreviewDialog.OperateItemType.REPRINT);
            }
            //设置删除
            if(AlbumUtils.getCanDeletePicture(that,intentData,mPhotoLists.get(mPager.getCurrentItem()).uploaderId)){
                operateDialog.addItemView(CommonBottonPhotoPreviewDialog.OperateItemType.DELETE);
            }
            //按钮监听事件
            operateDialog.setOnClickListener(new CommonBottonPhotoPreviewDialog.OnClickLis(){
                @Override
                public void OnClick(CommonBottonPhotoPreviewDialog.OperateItemType operateItemType) {
                    switch (operateItemType){
                        // Opens album browse in reproduce mode, aimed at the current user's albums
                        // (albumType 0). It carries the source album id and this photo's id as the
                        // entry added to reproduceIds.
                        case REPRINT://转载
                            IntentData_album_albumBrowseActivity data = new IntentData_album_albumBrowseActivity();
                            data.albumType = 0;
                            data.resourseAlbumId = mPhotoLists.get(mPager.getCurrentItem()).albumId;
                            data.targetUid = BaseData.getInstance(Album_activity_photoPreview.this).uid;
                            data.isReproduce = true;
                            data.reproduceIds.add(mPhotoLists.get(mPager.getCurrentItem()).id);
                            Utility.PAGE = true;
                            DLIntent intent1 = new DLIntent(getPackageName(), Album_activity_albumBrowse.class);
                            intent1.putExtra("IntentData", data);
                            DLPluginManager.getInstance(that).startPluginActivity(that, intent1);
                            break;
                        case CANCEL:
                            operateDialog.cancel();
                            break;
                        case ALBUMCOVER:
                            if (Utility.isNetworkAvailable(Album_activity_photoPreview.this))
                                setingCover(mPhotoLists.get(mPager.getCurrentItem()).id);
                            else
                                showMessage("网络异常");
                            break;
                        case FAMILYCOVER:
                            if (Utility.isNetworkAvailable(Album_activity_photoPreview.this))
                                setingFamilyEducationCover(mPhotoLists.get(mPager.getCurrentItem()).id);
                            else
                                showMessage("网络异常");
                            break;
                        case DELETE:
                            // Deletion waits for confirmation. Network is checked when confirm is
                            // pressed, not when the menu is opened, and the reply arrives in case
                            // 7.
                            String msg = "照片所收打赏，已保存至“我的礼物”";
                            CommonDialog.Build(that).setTitle("确认删除此照片").setMessage(msg).setConfirm(v1 -> {
                                if (Utility.isNetworkAvailable(Album_activity_photoPreview.this))
                                    deletePhoto(mPhotoLists.get(mPager.getCurrentItem()).id);
                                else
                                    showMessage("网络异常");
                            }).setCancel(v1 -> {
                            }).showconfirm();
                            break;
                        case EDIT:
                            // The editor gets the photo id and the current description, or "" when
                            // there is none. The edited text reappears through onResume, which
                            // requests details again.
                            DLIntent intent = new DLIntent(getPackageName(), Album_activity_editPhotoDescription.class);
                            intent.putExtra("photoId", mPhotoLists.get(mPager.getCurrentItem()).id);
                            intent.putExtra("describe_extra", StringFormatUtil.isStringEmpty(mPhotoLists.get(mPager.getCurrentItem()).photoDescription)?"":mPhotoLists.get(mPager.getCurrentItem()).photoDescription);
                            DLPluginManager.getInstance(that).startPluginActivity(that, intent);
                            break;
                        case REPORT:
                            DLIntent intent2 = new DLIntent(getPackageName(), ReportActivity.class);
                            intent2.putExtra("photoId", mPhotoLists.get(mPager.getCurrentItem()).id);
                            DLPluginManager.getInstance(that).startPluginActivity(that, intent2);
                            break;
                    }
                }
            });
            operateDialog.init();
        }
        operateDialog.show(that);
    }
    /**
     * Sends sub-command 15 for the given photo. Case 15 applies the result to whatever photo is
     * current when the reply arrives.
     */
    private void amazePhotoCancle(int id){
        try {
            JSONObject json = new JSONObject();
            json.put("uid", BaseData.getInstance(this).uid);
            json.put("album_photo_id", id);
            HostImpl.getHostInterface(that).startTcp(that, 23, 15, json.toString(), photo_listener);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Sends sub-command 14 for the given photo. Case 14 sets hasAmazing and praiseNum on the
     * current photo when the reply arrives.
     */
    private void amazePhotoAdd(int id){
        try {

            JSONObject json = new JSONObject();
            json.put("uid", BaseData.getInstance(this).uid);
            json.put("album_photo_id", id);
            HostImpl.getHostInterface(that).startTcp(that, 23, 14, json.toString(), photo_listener);
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    /**
     * Posts a top-level comment: the target user and the parent comment are both 0. The reply is
     * handled in case 12.
     */
    private void commentPhoto(String content,int id){
        try {
            JSONObject json = new JSONObject();
            json.put("comment_uid", BaseData.getInstance(this).uid);//当前登录用户
            json.put("album_photo_id", id);//相册里照片id
            json.put("comment_context", content);//评论内容
            json.put("comment_uid_to", 0);//评论某人时，他的id
            json.put("par_comment_id", 0);//点击评论时的评论id
            HostImpl.getHostInterface(that).startTcp(that, 23, 12, json.toString(), photo_listener);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Sets the album cover with type 0 through sub-command 11. The reply body is parsed as a plain
     * integer in case 11.
     */
    private void setingCover(int albumPhotoId) {
        try {
            JSONObject json = new JSONObject();
            json.put("uid", BaseData.getInstance(this).uid);
            json.put("album_photo_id", albumPhotoId);
            json.put("type", 0);
            HostImpl.getHostInterface(that).startTcp(that, 23, 11, json.toString(), photo_listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the family cover through sub-command 23. Unlike case 11, the reply is JSON, read
     * through its "res" field.
     */
    private void setingFamilyEducationCover(int albumPhotoId) {
        try {
            JSONObject json = new JSONObject();
            json.put("uid", BaseData.getInstance(this).uid);
            json.put("album_photo_id", albumPhotoId);
            HostImpl.getHostInterface(that).startTcp(that, 23, 23, json.toString(), photo_listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Asks for the current photo's full details with sub-command 9. initDtaDetail later compares
     * the reply's id with the photo that is current at that time.
     */
    private void requestGetPhotoEntities(){

        try {
            JSONObject json = new JSONObject();
            json.put("uid", BaseData.getInstance(this).uid);//当前登录用户
            json.put("album_photo_id", mPhotoLists.get(mPager.getCurrentItem()).id);//当前照片id
            HostImpl.getHostInterface(that).startTcp(that,23,9,json.toString(),photo_listener);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 接口回调监听主要处理
     */
    onTcpListener photo_listener = new onTcpListener() {
        // A null result or an unsuccessful one is dropped without any message, so a failed request
        // shows nothing to the user.
        @Override
        public void onResult(Context context, TcpResult result) {
            if (result!=null)
                if (result.isSuccessed()){
                    operationFun(result);
                }
        }
    };
    /**
     * Only main command 23 is routed. Replies with any other main command are ignored.
     */
    private void operationFun(TcpResult result){
        switch (result.getMaincommond()){
            case 23:
                operationFunForClass(result);
                break;
        }
    }
    /**
     * Reply bodies differ by sub-command. Case 7 is JSON with "result", cases 11 and 12 are plain
     * integers, case 23 is JSON with "res", cases 14 and 15 are the strings "1" or "0", and case 9
     * is a JSON detail object.
     */
    private void operationFunForClass(TcpResult result){
        switch (result.getSubcommond()){
            case 7://删除一个照片
                try {
                    int resDeletePhoto = new JSONObject(result.getContent()).getInt("result");
                    switch (resDeletePhoto) {
                        case 0:
                            //失败
                            showMessage("失败");
                            break;
                        case 1:
                            //成功
                            showMessage("删除成功");
                            // The entity attached to the result, if any, is also removed from the
                            // local photo cache so that it does not come back on reload.
                            Album_entity_PhotoInfo entity = (Album_entity_PhotoInfo)result.getExtend();
                            if(entity != null){
                                AlbumDBDataCenter.removeLocalPhotoEntity(that,entity);
                            }
                            // Removes the entry at the pager's position when the reply arrives,
                            // not the id that was sent.
                            mPhotoLists.remove(mPager.getCurrentItem());
            
                            if (mPhotoLists.size()<=0){
                                that.finish();
                            }
                            mAdapter.notifyDataSetChanged();
                            // Re-setting the adapter after notifyDataSetChanged rebuilds the
                            // pages; getItemPosition returning POSITION_NONE makes every fragment
                            // get recreated.
                            mPager.setAdapter(mAdapter);
                            initData();
                            break;
                        case 2:
                            //相册不存在
                            showMessage("相册不存在");
                            break;
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            case 9://取一个照片详情
                initDtaDetail(result.getContent());
                break;
            case 11://设置封面
                try {
                    // Integer.valueOf throws on a non-numeric body; that exception is caught and
                    // only printed.
                    int res = Integer.valueOf(result.getContent());
                    if (res==1)
                        showMessage("已成功设置为封面");
                    else
                        showMessage("失败");
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            case 23:
                try {
                    JSONObject json = new JSONObject(result.getContent());
                    int res = json.optInt("res");
                    if (res==1)
                        showMessage("家教展示图片设置成功");
                    else
                        showMessage("失败");
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            case 12://添加一条评论
                // A body of 1 increments the local comment count and shows it without refetching.
                // Any other integer shows a failure message.
                int resCommentAdd = Integer.valueOf(result.getContent());
                if (resCommentAdd==1){
                    mPhotoLists.get(mPager.getCurrentItem()).commentNum++;
                    mCommentCountText.setText(""+mPhotoLists.get(mPager.getCurrentItem()).commentNum);
                }else{
                    showMessage("失败");
                }
                break;
            case 14://添加一个赞
                switch (result.getContent()){
                    case "1":
                        // On success the photo is marked liked and its count goes up by one. On
                        // "0" hasAmazing is put back to 0, the state before the add.
                        mPhotoLists.get(mPager.getCurrentItem()).hasAmazing=1;
                        mPhotoLists.get(mPager.getCurrentItem()).praiseNum++;
                        refreshAmazingUI();
                        break;
                    case "0":
                        showMessage("点赞失败");
                        mPhotoLists.get(mPager.getCurrentItem()).hasAmazing=0;
                        refreshAmazingUI();
                        break;
                }
                break;
            case 15://取消一个赞
                switch (result.getContent()){
                    case "1":
                        mPhotoLists.get(mPager.getCurrentItem()).hasAmazing=0;
                        mPhotoLists.get(mPager.getCurrentItem()).praiseNum--;
                        // Keeps the count from going negative. For example, a count of 0 with a
                        // successful cancel becomes -1 and is reset to 0.
                        if(mPhotoLists.get(mPager.getCurrentItem()).praiseNum < 0){
                            mPhotoLists.get(mPager.getCurrentItem()).praiseNum = 0;
                        }
                        refreshAmazingUI();
                        break;
                    case "0":
                        showMessage("失败");
                        mPhotoLists.get(mPager.getCurrentItem()).hasAmazing=1;
                        refreshAmazingUI();
                        break;
                }
                break;
        }
    }
    /**
     * Merges a detail reply into the current photo. temp starts from mEntity through
     * UploadPhotoEntity, and the fields carried by the reply are overwritten. An id of 0 means the
     * photo is gone and it is removed from the list. A matching id replaces the entry, saves it to
     * the local database and re-renders. A reply for a photo that is no longer current matches
     * neither case and is ignored.
     */
    private void initDtaDetail(String result){
        Album_entity_PhotoInfo temp = new Album_entity_PhotoInfo(new UploadPhotoEntity(mEntity));

        try {
            JSONObject json = new JSONObject(result);
            temp.id = json.optInt("album_photo_id");
            if(temp.id == 0){//照片已删除，用户看不到照片,从列表中移除
                int index = mPager.getCurrentItem();
                mPhotoLists.remove(index);
                if(mPhotoLists.isEmpty()){
                    finish();
                }else{
                    mAdapter.notifyDataSetChanged();
                    // Keeps the index in range after removal. For example, with three photos at
                    // index 2, removal leaves size 2, so the pager moves to 1; at index 0 it stays
                    // at 0.
                    mPager.setCurrentItem(index == mPhotoLists.size()?(index-1):index);
                    initData();
                }
            }else if(temp.id == mPhotoLists.get(mPager.getCurrentItem()).id){
                temp.descriptionIllegalContent = json.optString("audit_remark");
                temp.photoDescription = json.optString("album_photo_remark");
                temp.commentNum = json.optInt("comment_count");
                temp.praiseNum = json.optInt("amazing_count");
                temp.giftNum = json.optInt("gift_count");
                // The status fields are inverted. remark_status 0 gives isDescriptionIllegal 1 and
                // any other value gives 0; photo_status maps to isIllegal the same way.
                temp.isDescriptionIllegal = json.optInt("remark_status") == 0?1:0;
                temp.isIllegal = json.optInt("photo_status") == 0?1:0;
                temp.hasAmazing = json.optInt("is_amazed");
                mEntity = temp;
                AlbumDBDataCenter.insertOrUpdatePhotoEntities(that,mEntity);

                mPhotoLists.set(mPager.getCurrentItem(),mEntity);
                mAdapter.notifyDataSetChanged();
                refreshData();
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Each resume with a non-empty list requests fresh details, reloads mEntity from the local
     * database and renders it. refrsh must come before refreshData because refreshData reads
     * mEntity. This is also what fills the panel for the starting page, which the page listener
     * never reports.
     */
    @Override
    public void onResume() {
        if (mPhotoLists.size()>0) {
                requestGetPhotoEntities();
                refrsh();
                refreshData();
        }
        super.onResume();
    }
    /**
     * Any hasAmazing other than 0 shows the liked state here, unlike initData, which reacts only
     * to 0 and 1. The count shown always comes from the current list entry.
     */
    private void refreshAmazingUI(){
        if (mPhotoLists.get(mPager.getCurrentItem()).hasAmazing==0){
            mDianZanText.setText("赞");
            mDianZanImg.setBackgroundDrawable(getResources().getDrawable(R.drawable.album_27_1_like));
        }else{
            mDianZanText.setText("取消");
            mDianZanImg.setBackgroundDrawable(getResources().getDrawable(R.drawable.album_27_2_likedown));
        }
        mZanCount.setText(""+mPhotoLists.get(mPager.getCurrentItem()).praiseNum);
    }
    //刷新单张图片的信息
    private void refreshData(){
        // refreshData renders mEntity rather than the list entry. It updates the like state,
        // permission-based visibility, description text and the three counts, but leaves the title
        // and the menu button alone.
        flag=(flag+1)%2;
        if (mEntity.hasAmazing==1){
            mDianZanText.setText("取消");
            mDianZanImg.setBackgroundDrawable(getResources().getDrawable(R.drawable.album_27_2_likedown));
        }else if (mEntity.hasAmazing==0){
            mDianZanText.setText("赞");
            mDianZanImg.setBackgroundDrawable(getResources().getDrawable(R.drawable.album_27_1_like));
        }
        if(mIsPositionVisible){
            if (AlbumUtils.canEditPicture(that,intentData,mPhotoLists.get(mPager.getCurrentItem()).uploaderId)&&AlbumUtils.getCanReproduce(that,intentData)&&AlbumUtils.getCanUploadPicture(that,intentData)) {
                if (mEntity.isIllegal == 1)
                    photo_isIllegal_view.setVisibility(View.VISIBLE);
                else
                    photo_isIllegal_view.setVisibility(View.GONE);
                if (StringFormatUtil.isStringEmpty(mEntity.photoDescription))
                    mDespText.setVisibility(View.GONE);
                else
                    mDespText.setVisibility(View.VISIBLE);
            }else {
                if (mEntity.isDescriptionIllegal==1)
                    mDespText.setVisibility(View.GONE);
                else {
                    if (StringFormatUtil.isStringEmpty(mEntity.photoDescription))
                        mDespText.setVisibility(View.GONE);
                    else
                        mDespText.setVisibility(View.VISIBLE);
                }
                if (mEntity.isIllegal==1){
                    photo_isIllegal_view.setVisibility(View.VISIBLE);
                    photo_isIllegal_view.setBackgroundResource(R.color.image_black);

                }
                else {
                    photo_isIllegal_view.setVisibility(View.GONE);
                }
            }
        }

        // As in initData, a flagged description shows the audit remark text even when the view was
        // hidden above.
        if (mEntity.isDescriptionIllegal==1)
            mDespText.setText(StringFormatUtil.isStringEmpty(mEntity.descriptionIllegalContent)?"":mEntity.descriptionIllegalContent);
        else{
            mDespText.setText(StringFormatUtil.isStringEmpty(mEntity.photoDescription)?"":mEntity.photoDescription);
        }
        mZanCount.setText(""+mEntity.praiseNum);
        mGiftCountText.setText(""+mEntity.giftNum);
        mCommentCountText.setText(""+mEntity.commentNum);
    }
    private void refrsh(){
        // Replaces mEntity with the locally stored copy of the current photo, looked up by its id.
        mEntity = AlbumDBDataCenter.getPhotoEntity(mPhotoLists.get(mPager.getCurrentItem()).id);
    }
    /**
     * One pager page. It holds its URL in the fragment arguments, shows a looping loading
     * animation, then a thumbnail when one can be derived, then the full image. The containing
     * adapter creates it through newInstance.
     */
    public static class ImageDetailFragment extends Fragment {
        private String mImageUrl;
        private PhotoView mPhotoView;
        private GifDrawable gifDrawable;
        private GifImageView gifImageView;
        private RelativeLayout layout;
        private static final String IMAGE_DATA_EXTRA = "extra_image_data";
        private ImageView thumbnailPhotoView;
        /**
         * The URL goes into the arguments bundle, so it is still available when
         * FragmentStatePagerAdapter recreates the fragment from saved state.
         */
        public static ImageDetailFragment newInstance(String imageUrl) {
            final ImageDetailFragment f = new ImageDetailFragment();

            final Bundle args = new Bundle();
            args.putString(IMAGE_DATA_EXTRA, imageUrl);
            f.setArguments(args);
            return f;
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            mImageUrl = getArguments() != null ? getArguments().getString(IMAGE_DATA_EXTRA).toString() : null;
            try {
                // The loading animation is decoded separately for each fragment. If decoding
                // fails, gifDrawable stays null and handleImageMessage adds no animation view.
                gifDrawable = new GifDrawable(AlbumAppUtil.getInstance().getResources(), R.drawable.bottomloading);
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }catch (IOException e){
                e.printStackTrace();
            }

        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            // Inflates the page layout. The full image starts centred and fitted, and
            // handleImageMessage later fills it once the activity exists.
            final View v = inflater.inflate(R.layout.image_detail_fragment, container, false);
            layout = (RelativeLayout) v.findViewById(R.id.image_detail_layout);
            mPhotoView = (PhotoView) v.findViewById(R.id.photoView);
            mPhotoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            mPhotoView.enable();

            thumbnailPhotoView = (ImageView) v.findViewById(R.id.image_detail_thumbnail_photo);
            mPhotoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean isclick = false;
                }
            });
            return v;
        }
        /**
         * Captures what the photo view currently draws and writes it as a PNG under
         * "EduYun/savepicture/". It uses external storage when mounted and the app's files
         * directory otherwise. It then registers the file with MediaStore and the media scanner,
         * and finishes the host activity whether or not the save worked.
         */
        private void savePicture(){
            mPhotoView.setDrawingCacheEnabled(true);
            Bitmap bitmap = mPhotoView.getDrawingCache();
            String savePath;
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                savePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
            }else {
                File fileDir = getActivity().getFilesDir();
                savePath = fileDir.getPath()+ File.separator;
            }
            savePath=savePath+"EduYun/savepicture/";
            // The file name is "IMG_" followed by the current time in milliseconds and ".png", so
            // saves made in different milliseconds do not collide.
            String fileName = "IMG_"+System.currentTimeMillis() + ".png";
            FileOutputStream out = null;
            try {
                File file = new File(savePath);
                if (!file.exists()){
                    file.mkdirs();
                }
                Runtime.getRuntime().exec("chmod 777 " + savePath);
                File f = new File(savePath+fileName);
                if (f.exists())
                    f.delete();
                out = new FileOutputStream(f);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
                out.close();
                ((Album_activity_photoPreview)getActivity()).showMessage("图片已保存在："+savePath+fileName);
                try {
                    MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), f.getAbsolutePath(), fileName, null);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            Uri.parse("file://" + savePath + fileName)));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                ((Album_activity_photoPreview)getActivity()).showMessage("图片保存失败");
            }catch (IOException e){
                e.printStackTrace();
                ((Album_activity_photoPreview)getActivity()).showMessage("图片保存失败");
            }finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                mPhotoView.setDrawingCacheEnabled(false);
                getActivity().finish();
            }
        }

        public String getImageUrl() {
            return mImageUrl;
        }

        @Override
        public void onActivityCreated(@Nullable Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            handleImageMessage(mImageUrl);
        }

        /**
         * Starts the loading animation, hides both image views, then downloads the thumbnail and
         * the full image at the same time. A thumbnail is shown only while the full image is still
         * hidden, and the full image hides the animation and the thumbnail when it arrives.
         */
        private void handleImageMessage(final String mImageUrl) {
            if(gifDrawable != null){

                gifImageView = new GifImageView(getActivity());
                gifImageView.setImageDrawable(gifDrawable);
                gifDrawable.reset();
                gifDrawable.start();
                layout.addView(gifImageView,new ViewGroup.LayoutParams(-1,-1));
            }

            mPhotoView.setVisibility(View.GONE);
            thumbnailPhotoView.setVisibility(View.GONE);


            // A thumbnail is derived only for URLs that are not already thumbnails and do not
            // contain "avatar". For example, ".../a/b.jpg" becomes ".../a/thumbnail_b.jpg".
            if (mImageUrl != null && !mImageUrl.contains("thumbnail_") && !mImageUrl.contains("avatar")) {
                if(mImageUrl.lastIndexOf('/') >= 0){
                    String thumbnailString = mImageUrl.substring(0, mImageUrl.lastIndexOf('/') + 1) + "thumbnail_" + mImageUrl.substring(mImageUrl.lastIndexOf('/') + 1);
                    FileCacheForImage.DownloadImage(thumbnailString, thumbnailPhotoView, new FileCacheForImage.ImageCacheListener() {
                        @Override
                        public void onStarted(View view, String imageUrl) {

                        }

                        @Override
                        public void onFailed(View view, String imageUrl) {

                        }

                        @Override
                        public void onCompleted(View view, Bitmap bitmap, String imageUrl, String cachePath) {
                            // If the full image arrived first, the thumbnail result is discarded
                            // so that it does not cover the full image.
                            if(mPhotoView.getVisibility() == View.GONE){
                                if(view instanceof ImageView){
                                    ImageView imageView = (ImageView) view;
                                    imageView.setImageBitmap(bitmap);
                                }
                                thumbnailPhotoView.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                }else{
                    thumbnailPhotoView.setVisibility(View.GONE);
                }
            } else {
                thumbnailPhotoView.setVisibility(View.GONE);
            }

            FileCacheForImage.DownloadImage(mImageUrl, mPhotoView, new FileCacheForImage.ImageCacheListener() {
                @Override
                public void onStarted(View view, String imageUrl) {

                }

                @Override
                public void onFailed(View view, String imageUrl) {
                    // On failure the animation stops. The empty full-image view is shown only when
                    // no thumbnail is visible, so a loaded thumbnail stays as the fallback.
                    gifDrawable.stop();
                    gifDrawable.setVisible(false,false);
                    gifImageView.setVisibility(View.GONE);
                    if(thumbnailPhotoView.getVisibility() != View.VISIBLE){
                        mPhotoView.setVisibility(View.VISIBLE);
                    }

                }

                @Override
                public void onCompleted(View view, Bitmap bitmap, String imageUrl, String cachePath) {
                    // The full image replaces everything else: the animation stops, the thumbnail
                    // is hidden and the bitmap is shown in the zoomable view.
                    gifDrawable.stop();
                    gifDrawable.setVisible(false,false);
                    gifImageView.setVisibility(View.GONE);
                    thumbnailPhotoView.setVisibility(View.GONE);
                    mPhotoView.setVisibility(View.VISIBLE);
                    mPhotoView.setImageBitmap(bitmap);
                }
            });
        }
    }


    /**
     * Builds one ImageDetailFragment per list entry from its url. The count is 0 while the list is
     * null. Returning POSITION_NONE makes notifyDataSetChanged recreate every page, which keeps
     * the pages in line with mPhotoLists after removals and detail merges.
     */
    class ImagePagerAdapter extends FragmentStatePagerAdapter {
        public ImagePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            String url = mPhotoLists.get(position).url;
            return ImageDetailFragment.newInstance(url);
        }

        @Override
        public int getCount() {
            return mPhotoLists == null ? 0 : mPhotoLists.size();
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    private int flag = 0;
}
