/*
 * Shows a grid of photo albums, either one person's or one class's depending on albumType, and in
 * reproduce mode serves as the picker for the album that selected photos are copied into. On
 * create it reads the intent data, builds the views and shows any albums cached in
 * AlbumDBDataCenter. Each resume and each pull-to-refresh sends a TCP request for the album list,
 * and the reply replaces the cached albums and rebuilds the grid. Replies to every request here
 * (album list, delete, reproduce, unread count, clear unread, class list) reach the single
 * get_album_listener and are told apart by subcommand. When the user may create albums, a blank
 * entry with id 0 is kept at index 0 and opens the new-album page.
 */
package garneRio.plugin_album;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.androidquery.AQuery;
import com.andview.refreshview.XRefreshView;
import com.talvadex.dynamicload.internal.DLIntent;
import com.talvadex.dynamicload.internal.DLPluginManager;
import com.support.bean.BaseData;
import com.support.db.dbdata.DBCacheImpl;
import com.support.db.dbdata.album.DBDataCenter.AlbumDBDataCenter;
import com.support.db.dbdata.album.IntentData.IntentData_album_albumBrowseActivity;
import com.support.db.dbdata.album.IntentData.IntentData_album_editalbum;
import com.support.db.dbdata.album.IntentData.IntentData_album_photoBrowseActivity;
import com.support.db.dbdata.album.IntentData.IntentData_album_selectClassActivity;
import com.support.db.dbdata.album.LocalPhotoEntity;
import com.support.db.dbdata.album.PhotoAlbumEntity;
import com.support.db.dbdata.album.SelectClassInfo;
import com.support.db.dbdata.album._interface.Interface;
import com.support.db.dbdata.group.base.BaseClass;
import com.support.dialog.CommonDialog;
import com.support.impl.HostImpl;
import com.support.layout.BasePluginTitleActivity;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;
import com.support.util.ActivityListUtil;
import com.support.util.EduYunIntentData;
import com.support.util.FileCacheForImage;
import com.support.util.StringFormatUtil;
import com.support.util.Utility;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import garneRio.plugin_album.adapter.Album_adapter_browse;
import garneRio.plugin_album.entity.Album_entity_noReadCount;
import garneRio.plugin_album.task.Album_task_photoUploadController;
import garneRio.plugin_album.utils.AlbumAppUtil;

/**
 * 相册浏览
 * 此处根据albumType分别显示个人或班级相册，根据identity判断权限，做出是否开放新建相册的功能
 */
public class Album_activity_albumBrowse extends BasePluginTitleActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * Request code for the new-album page. On a successful result in reproduce mode,
     * onActivityResult reproduces into the album that page returns.
     */
    public static final int PAGE_BY_VALUE = 200;
    /**
     * Albums backing the grid. When creation is allowed it also holds a blank entry at index 0.
     * Several paths replace the list object rather than clearing it, and refreshUI builds a new
     * adapter each time so the grid always sees the current object.
     */
    private List<PhotoAlbumEntity> list = new ArrayList<>();//相册列表
    private XRefreshView xRefreshView;
    /**
     * Set by getIntentData in onCreate. Almost every method reads it, so nothing may run before
     * that call.
     */
    private IntentData_album_albumBrowseActivity intentData;
    private Album_adapter_browse albumBrowseAdapter;
    /**
     * Filled from the subcommand 18 reply. Its count and image drive the unread banner.
     */
    private Album_entity_noReadCount noReadCount;
    AQuery mAQuery;
    /**
     * Reset to an empty list on every onResume, then appended to by the subcommand 5 reply before
     * it decides where to navigate.
     */
    List<SelectClassInfo> classInfosList;
    /**
     * Taken from the class_name field of each album-list reply. optString leaves it empty when the
     * field is absent.
     */
    String class_name = null;
    /**
     * Index into list recorded when an album's delete icon is tapped. deleteAlbum reads it only
     * after the user confirms the dialog.
     */
    int mDeletePosition = 0;

    //获取传递过来的intentData
    public void getIntentData() {
        // The caller must put the serializable data under the key "IntentData".
        EduYunIntentData data = (EduYunIntentData) getIntent().getSerializableExtra("IntentData");
        // instanceof is false for null, so a missing extra also ends in this Error.
        if (!(data instanceof IntentData_album_albumBrowseActivity)) {
            throw new Error("未传入指定数据！");
        }
        intentData = (IntentData_album_albumBrowseActivity) data;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initUI and initLocalData, because both read intentData.
        getIntentData();
        setContentView(R.layout.activity_photo_album_browse);
        //初始化Application
        AlbumAppUtil.initAppInstance(that);
        // Registered here and removed in onDestroy, so cache change notifications only reload
        // albums while this page exists.
        AlbumDBDataCenter.addDataChangeListener(onLocalDataChangeListenr);
        initUI();
        initLocalData();
    }

    @Override
    public void onDestroy() {
        AlbumDBDataCenter.removeDataChangeListener(onLocalDataChangeListenr);
        super.onDestroy();
    }

    //刷新本地缓存数据的监听
    private Interface.OnLocalDataChangedListener onLocalDataChangeListenr = new Interface.OnLocalDataChangedListener() {
        @Override
        public void onLocalDataChanged(int dataType) {
            // Only change type 1 reloads the albums. Every other type is ignored.
            if (dataType == 1) {
                initLocalData();
            }
        }
    };

    //初始化缓存数据
    private void initLocalData() {
        // Cached albums are loaded only into an empty list, so a change notification never
        // overwrites albums already received from the network.
        if (list == null || list.isEmpty()) {
            if (intentData.albumType == 0) {
                list = AlbumDBDataCenter.getUserPhotoAlbumEntities(intentData.targetUid);
            } else {
                list = AlbumDBDataCenter.getClassPhotoAlbumEntities(intentData.classId);
            }
            // A null return from the data center becomes an empty list, which keeps later size()
            // and isEmpty() calls working.
            if (list == null) {
                list = new ArrayList<>();
            }
            // An empty cache leaves the views as they are, so the network reply decides whether
            // the empty-state layout is shown.
            if (!list.isEmpty()) {
                refreshUI();
            }
        }
    }

    //检查本地数据（检查是否存在上传失败的数据）
    private void checkLocalData() {
        // Looks for any local photo with status 2 (the entries this check treats as failed
        // uploads) whose album matches this page's scope.
        boolean haveFailed = false;
        for (LocalPhotoEntity localPhotoEntity : AlbumDBDataCenter.localPhotoEntities) {
            if (localPhotoEntity.status == 2) {
                boolean isRightAlbum = false;
                for (PhotoAlbumEntity entity : AlbumDBDataCenter.albumList) {
                    // An album counts only if both its id and its album type match. Everything
                    // else is skipped.
                    if (entity.id != localPhotoEntity.albumId || intentData.albumType != entity.albumType) {
                        continue;
                    }
                    // For personal albums a matching id and type are enough; the owner uid is not
                    // compared.
                    if (intentData.albumType == 0) {
                        isRightAlbum = true;
                        break;
                    }
                    // For class albums the cached album's classId must also equal this page's
                    // class.
                    if (entity.classId == intentData.classId) {
                        isRightAlbum = true;
                        break;
                    }
                }
                if (isRightAlbum) {
                    haveFailed = true;
                    break;
                }
            }
        }
        // The failed-upload banner appears only outside reproduce mode and only when a matching
        // failed photo was found.
        if (haveFailed && !intentData.isReproduce) {
            mAQuery.id(R.id.btn_upload).getView().setVisibility(View.VISIBLE);
        } else {
            mAQuery.id(R.id.btn_upload).getView().setVisibility(View.GONE);
        }
    }

    //重载resume，回到子项页面后刷新最新列表
    @Override
    public void onResume() {
        // Lets the grid accept an item click again after the user returns from a page that an
        // earlier click opened.
        ifclick = false;
        // A fresh list, so class entries from an earlier visit's subcommand 5 reply do not pile
        // up.
        classInfosList = new ArrayList<>();
        getAlbumList();
        if (canCreatePhotoAlbum()) {//没有新建相册权限，也没有未读数可以查看
            checkLocalData();
            getAlbumNoReadCountEntity();
        }
        super.onResume();
    }

    //初始化界面
    private void initUI() {
        // AQuery must exist before onResume runs checkLocalData, which uses it to toggle the
        // upload banner.
        mAQuery = new AQuery(that);
        mAQuery.id(R.id.reprintedAlbum).visibility(View.GONE);
        mAQuery.id(R.id.btn_upload).clicked(this);
        // Own personal album: the title is "我的相册" and the right button leads to class albums.
        // Someone else's album: the title uses their name, the right button returns to the user's
        // own albums, and upload is hidden.
        if (intentData.albumType == 0) {
            if (intentData.targetUid == BaseData.getInstance(this).uid) {//点的自己
                setTitleMiddle("我的相册");
                setTitleRight("班级相册");
            } else {//点的别人
                setTitleMiddle(intentData.targetName + "的相册");
                setTitleRight("我的相册");

                mAQuery.id(R.id.btn_upload).visibility(View.GONE);
            }
        } else if (intentData.albumType == 2) {
            if (intentData.targetUid == BaseData.getInstance(this).uid) {//群组列表点进来的自己
                setTitleMiddle("相册");
            } else {//群组列表点进来的别人
                setTitleMiddle(intentData.targetName + "的相册");
                setTitleRight("我的相册");
            }
        } else {
            // Any type other than 0 or 2 is treated as a class album. A class_type of 2 shows the
            // group name instead of the class name.
            BaseClass baseClass = DBCacheImpl.getBaseClass(intentData.classId);
            if (baseClass.class_type == 2) {
                setTitleMiddle(DBCacheImpl.getGroupName(intentData.classId));
            } else {
                setTitleMiddle(DBCacheImpl.getClassName(intentData.classId));
            }
            setTitleRight("我的相册");
        }
        if (intentData.isReproduce) {
            mAQuery.id(R.id.reprintedAlbum).visibility(View.VISIBLE);
        }
        // Unread and upload banners stay hidden in reproduce mode or when the user may not create
        // albums.
        if (intentData.isReproduce || !canCreatePhotoAlbum()) {//如果是转载，或没有新建相册权限的时候，要带有未读消息和上传的影藏
            mAQuery.id(R.id.btn_unread).visibility(View.GONE);
            mAQuery.id(R.id.btn_upload).visibility(View.GONE);
        }
        // Field initialisers run before onCreate, so ifclick is still false here and the grid
        // listener is always attached.
        if (!ifclick) {
            mAQuery.id(R.id.gv_photoalbum).getGridView().setOnItemClickListener(this);
        }
        mAQuery.id(R.id.btn_upload).clicked(this);
        mAQuery.id(R.id.btn_unread).clicked(this);
        mAQuery.id(R.id.add_album).clicked(this);

        mAQuery.id(R.id.btn_delete_noreadCount).clicked(this);
        mAQuery.id(R.id.btn_delete_upload).clicked(this);
        //滚动视图
        ScrollView scrollView = (ScrollView) findViewById(R.id.album_scrollview);
        scrollView.setVerticalScrollBarEnabled(false);
        xRefreshView = (XRefreshView) findViewById(R.id.album_rfView);
        // Only pull-down refresh is enabled; there is no load-more.
        xRefreshView.setPullRefreshEnable(true);
        xRefreshView.setPullLoadEnable(false);
        xRefreshView.setAutoRefresh(false);
        // Pin time and header view come from the host interface, so the refresh look matches the
        // host app.
        xRefreshView.setPinnedTime(mHostInterface.getRefreshPinnedTime());
        xRefreshView.setCustomHeaderView(mHostInterface.getRefreshViewHeader());
        xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh repeats the same requests that onResume sends.
                getAlbumList();
                if (canCreatePhotoAlbum()) {
                    checkLocalData();
                    getAlbumNoReadCountEntity();
                }
            }
        });
    }

    /**
     * Stays true until the first refreshUI call. Until then, a failed or null reply still calls
     * refreshUI so the empty state is shown; afterwards, failures leave the current grid alone.
     */
    private boolean isFirst = true;

    //通过判断相册list是否为空，来决定主页显示形式（有相册|无相册）
    private void refreshUI() {
        // Ends any pull-to-refresh animation whether this call came from the cache, a reply or a
        // failure.
        xRefreshView.stopRefresh();
        isFirst = false;
        // In reproduce mode the blank create entry is added even before the size check. With
        // creation allowed, an empty list then has size 1 and takes the grid branch instead of the
        // empty state.
        if (intentData.isReproduce) {
            makePhotoList();
        }

        // Empty list: text and icon are chosen by album type and by whose album it is.
        if (list.size() == 0) {
            if (intentData.albumType == 1) {
                if (DBCacheImpl.getBaseClass(intentData.classId).class_type == 2) {
                    mAQuery.id(R.id.noalbum_text).getTextView().setText("该群组还没有相册哟~");
                } else {
                    mAQuery.id(R.id.noalbum_text).getTextView().setText("该班级还没有相册哟~");
                }

                // Class members with identity 2 or lower get the add button. Others see the
                // lionfive icon, and the add button is hidden.
                if (intentData.identity <= 2) {//有新建相册权限时相册为空
                    mAQuery.id(R.id.layout_album).visibility(View.GONE);
                    mAQuery.id(R.id.layout_noAlbum).visibility(View.VISIBLE);
                    mAQuery.id(R.id.layout_noAlbum_add).visibility(View.VISIBLE);
                } else {
                    mAQuery.id(R.id.layout_noAlbum).visibility(View.VISIBLE);
                    mAQuery.id(R.id.layout_noAlbum_add).visibility(View.VISIBLE);
                    mAQuery.id(R.id.noalbum_icon).getImageView().setImageResource(R.drawable.lionfive);
                    mAQuery.id(R.id.add_album).visibility(View.GONE);
                }
            } else if (intentData.targetUid != BaseData.getInstance(this).uid) {//其他人的相册为空
                mAQuery.id(R.id.add_album).visibility(View.GONE);
                mAQuery.id(R.id.layout_noAlbum).visibility(View.VISIBLE);
                mAQuery.id(R.id.layout_noAlbum_add).visibility(View.VISIBLE);
                mAQuery.id(R.id.noalbum_icon).getImageView().setImageResource(R.drawable.lionfive);
                mAQuery.id(R.id.noalbum_text).getTextView().setText("TA还没有相册哟~");
            } else {//自己的相册为空
                mAQuery.id(R.id.noalbum_text).getTextView().setText("您还没有相册哟~");
                mAQuery.id(R.id.layout_album).visibility(View.GONE);
                mAQuery.id(R.id.layout_noAlbum).visibility(View.VISIBLE);
                mAQuery.id(R.id.layout_noAlbum_add).visibility(View.VISIBLE);
            }
            // An adapter is still attached to the empty list so the grid drops entries from any
            // earlier load.
            albumBrowseAdapter = new Album_adapter_browse(this, that, intentData, list, listener);
            mAQuery.id(R.id.gv_photoalbum).getGridView().setAdapter(albumBrowseAdapter);
        } else {
            mAQuery.id(R.id.layout_album).visibility(View.VISIBLE);
            mAQuery.id(R.id.layout_noAlbum).visibility(View.GONE);
            mAQuery.id(R.id.layout_noAlbum_add).visibility(View.GONE);
            // makePhotoList removes stale id-0 entries and re-adds one blank entry when allowed.
            // For example, [A(5), B(7)] becomes [blank, A(5), B(7)].
            makePhotoList();
            albumBrowseAdapter = new Album_adapter_browse(this, that, intentData, list, listener);
            mAQuery.id(R.id.gv_photoalbum).getGridView().setAdapter(albumBrowseAdapter);
        }
    }

    @Override
    public void initTitle() {
        setDefaultBack();
    }

    @Override
    public void onClickLeft() {
        finish();
    }

    @Override
    public void onClickRight() {
        // Requests the user's class list (subcommand 5). Its reply decides which album page opens
        // next.
        selectUserClassListEntity();
        super.onClickRight();
    }

    /**
     * Set after an item click is handled, so further taps do nothing until onResume clears it.
     * This stops a double tap from opening a page twice.
     */
    private boolean ifclick = false;

    //点击列表子项，（未命名相册/个人班级相册（可新建相册）|已命名相册/其它人的相册/其它班级相册（图片浏览））
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            if (!ifclick) {
                // Only the blank entry has id 0 here, and makePhotoList inserts it only when
                // creation is allowed; the permission check repeats that condition.
                if (canCreatePhotoAlbum() && list.get(position).id == 0) { //去新建相册
                    IntentData_album_editalbum albumData = new IntentData_album_editalbum();
                    albumData.edit_type = 0;
                    // For a new album, album_id carries the class id, not an album id.
                    albumData.album_id = intentData.classId;
                    albumData.album_type = intentData.albumType;

                    DLIntent intent = new DLIntent(getPackageName(), Album_activity_new.class);
                    intent.putExtra("IntentData_EditAlbum", albumData);
                    // This uses the same request code that onActivityResult checks. A successful
                    // result in reproduce mode makes it reproduce into the album id the new-album
                    // page returns.
                    DLPluginManager.getInstance(that).startPluginActivityForResult(that, intent, PAGE_BY_VALUE);
                } else {//进入某个相册
                    // In reproduce mode the clicked album becomes the target. The return skips
                    // setting ifclick, so another album can still be tapped if the request fails.
                    if (intentData.isReproduce) {
                        requestReproduce(list.get(position).id);
                        return;
                    } else {
                        IntentData_album_photoBrowseActivity data = new IntentData_album_photoBrowseActivity();
                        data.albumId = list.get(position).id;
                        data.albumType = intentData.albumType;
                        data.identity = intentData.identity;
                        data.classId = intentData.classId;
                        data.classname = intentData.className;
                        // An album's reprint and upload authority values of 1 become the photo
                        // page's permission flags.
                        data.canProducePicture = list.get(position).reprintAuthority == 1;//可转载
                        data.targetUid = intentData.targetUid;
                        data.canUploadPicture = list.get(position).uploadAuthority == 1;//可上传
                        DLIntent intent = new DLIntent(getPackageName(), Album_activity_photoBrowse.class);
                        intent.putExtra("IntentData", data);
                        DLPluginManager.getInstance(that).startPluginActivity(that, intent);
                    }
                }
            }
            // Reached after the new-album and photo-browse branches. Exceptions skip it, so a
            // failed tap does not block later ones.
            ifclick = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //点击按钮
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_album:
                IntentData_album_editalbum albumData = new IntentData_album_editalbum();
                albumData.edit_type = 0;
                albumData.album_id = intentData.classId;
                albumData.album_type = intentData.albumType;

                DLIntent intent = new DLIntent(getPackageName(), Album_activity_new.class);
                intent.putExtra("IntentData_EditAlbum", albumData);
                // Uses the same request code as the blank grid entry. onActivityResult acts on the
                // result only in reproduce mode.
                DLPluginManager.getInstance(that).startPluginActivityForResult(that, intent, PAGE_BY_VALUE);
                break;
            case R.id.btn_unread:
                // The edit-album data type is reused just to pass the class id and album type to
                // the message page.
                albumData = new IntentData_album_editalbum();
                albumData.album_id = intentData.classId;
                albumData.album_type = intentData.albumType;
                intent = new DLIntent(getPackageName(), AlbumMessageActivity.class);
                intent.putExtra("IntentData", albumData);
                DLPluginManager.getInstance(that).startPluginActivity(that, intent);
                break;
            case R.id.btn_delete_noreadCount:
                // Both close buttons only hide their banner; no request is sent.
                mAQuery.id(R.id.btn_unread).visibility(View.GONE);
                break;
            case R.id.btn_upload:
                intent = new DLIntent(getPackageName(), Album_activity_uploadFailed.class);
                // The failed-upload page receives the album scope as separate extras instead of
                // one data object.
                intent.putExtra("albumType", intentData.albumType);
                intent.putExtra("classId", intentData.classId);
                intent.putExtra("className", intentData.className);
                DLPluginManager.getInstance(that).startPluginActivity(that, intent);
                break;
            case R.id.btn_delete_upload:
                mAQuery.id(R.id.btn_upload).visibility(View.GONE);
                break;
            default:
                break;
        }
    }

    //获取相册列表
    private void getAlbumList() {
        try {
            JSONObject json = new JSONObject();
            json.put("type", intentData.albumType);
            // ref_id is the target user for types 0 and 2 and the class id for type 1. Any other
            // type is sent without ref_id.
            if (intentData.albumType == 0 || intentData.albumType == 2) {
                json.put("ref_id", intentData.targetUid);
            } else if (intentData.albumType == 1) {
                json.put("ref_id", intentData.classId);
            }
            json.put("uid", BaseData.getInstance(this).uid);
            // is_all is 0 in reproduce mode and 1 otherwise.
            if (intentData.isReproduce) {
                json.put("is_all", 0);//0代表转载权限
            } else {
                json.put("is_all", 1);
            }
            // The reply is handled by case 4 of get_album_listener.
            HostImpl.getHostInterface(getContext()).startTcp(getActivity(), 23, 4, json.toString(), get_album_listener);
            // The loading dialog appears only when there is nothing on screen yet. A refresh over
            // existing albums does not block the page.
            if (list == null || list.isEmpty()) {
                showLoad();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //批量转载
    private void requestReproduce(int targetAlbumId) {
        try {
            JSONObject json = new JSONObject();
            json.put("to_album_id", targetAlbumId);
            json.put("uid", BaseData.getInstance(this).uid);
            // Builds a comma-separated id list. For example, reproduceIds [11, 12, 13] gives
            // "11,12,13", and an empty list gives "".
            String ids = "";
            for (int i = 0; i < intentData.reproduceIds.size(); i++) {
                ids += (i == 0 ? "" : ",") + intentData.reproduceIds.get(i);
            }
            json.put("album_photo_ids", ids);
            // Sends subcommand 10 with the target album id as the extend value. The reply lands in
            // case 10.
            HostImpl.getHostInterface(getContext()).startTcp(getActivity(), 23, 10, json.toString(), targetAlbumId, get_album_listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //相册网络请求回调
    final onTcpListener get_album_listener = new onTcpListener() {
        @Override
        public void onResult(Context context, TcpResult result) {
            // Every reply closes the loading dialog and the refresh animation, whatever its
            // subcommand.
            dismissLoad();
            xRefreshView.stopRefresh();
            // A null result rebuilds the views only if the first load has not been shown yet.
            if (result == null) {
                if (isFirst) {
                    refreshUI();
                }
                return;
            }
            switch (result.getSubcommond()) {
                case 4://第一步获取相册列表
                    if (result.isSuccessed()) {
                        // getList parses the albums, replaces the cached ones and redraws the
                        // grid.
                        getList(result.getContent());//获得相册列表(传入上一个接口获取到的json数据)
                    } else {
                        if (isFirst) {
                            refreshUI();
                        }
                    }
                    break;

                case 2://删除相册
                    if (result.isSuccessed()) {
                        switch (result.getContent()) {
                            //删除成功
                            case "1":
                                showMessage("删除成功!");
                                // The extend value is the entity that deleteAlbum passed. Its
                                // pending uploads are cancelled, then the album and its photos are
                                // removed from the cache.
                                PhotoAlbumEntity entity = (PhotoAlbumEntity) result.getExtend();
                                if (entity != null) {
                                    Album_task_photoUploadController.cancelUploadPhotos_ex(that, AlbumDBDataCenter.getAlbumLocalPhotoEntities(entity.id));
                                    AlbumDBDataCenter.removePhotoAlbumEntities(that, entity);
                                    AlbumDBDataCenter.removeAllPhotoEntitiesByAlbumId(that, entity.id);
                                }
                                // Replacing the list makes the following getAlbumList show the
                                // loading dialog, and the grid is rebuilt from a fresh list.
                                list = new ArrayList<>();
                                getAlbumList();
                                break;
                            //删除失败
                            case "0":
                                showMessage("删除失败");
                                break;
                        }
                    }
                    break;

                case 10://批量转载
                    if (result.isSuccessed()) {
                        int state = Integer.valueOf(result.getContent());
                        // Positive state: the app goes back to the photo preview page if it is in
                        // the activity stack, otherwise to the photo browse page. Negative values
                        // other than -2 and -3 show no message.
                        if (state > 0) {
                            showMessage("转载成功");
                            if (ActivityListUtil.isActivityExists(that, Album_activity_photoPreview.class)) {
                                ActivityListUtil.BackActivity(that, Album_activity_photoPreview.class);
                            } else {
                                ActivityListUtil.BackActivity(that, Album_activity_photoBrowse.class);
                            }
                        } else if (state == 0) {
                            showMessage("转载失败");
                        } else if (state == -2) {
                            showMessage("转载失败，没有上传权限");
                        } else if (state == -3) {
                            showMessage("转载失败，没有转载权限");
                        }
                        // Reset after any successful reproduce reply, whatever the state value.
                        Utility.PAGE = false;
                    }
                    //无break，继续执行下面的未读消息处理

                case 18://查询班级未读消息
                    if (result.isSuccessed()) {
                        try {
                            noReadCount = new Album_entity_noReadCount();
                            JSONObject json = new JSONObject(result.getContent());
                            // getInt and getString throw on missing keys. That is caught below and
                            // leaves the banner unchanged.
                            noReadCount.no_read_count = json.getInt("no_read_count");
                            noReadCount.img = json.getString("img");

                            // A count of 0 hides the banner. Otherwise it is shown outside
                            // reproduce mode with the image and text; for example, 3 gives
                            // "有3条未读消息".
                            if (noReadCount.no_read_count == 0) {
                                mAQuery.id(R.id.btn_unread).visibility(View.GONE);
                            } else {
                                if (!intentData.isReproduce) {
                                    mAQuery.id(R.id.btn_unread).visibility(View.VISIBLE);
                                } else {
                                    mAQuery.id(R.id.btn_unread).visibility(View.GONE);
                                }
                                FileCacheForImage.DisplayImage(noReadCount.img, mAQuery.id(R.id.iv_img).getImageView(), new FileCacheForImage.Options(null, null));
                                mAQuery.id(R.id.tv_noreadCount).getTextView().setText("有" + noReadCount.no_read_count + "条未读消息");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // On failure the server's content is shown as the message.
                        showMessage(result.getContent());
                    }
                    break;

                case 19://清空未读消息
                    if (result.isSuccessed()) {
                        int content = Integer.valueOf(result.getContent());
                        // 0 shows a failure message and 1 hides the banner. Any other value
                        // changes nothing.
                        if (content == 0) {//清空消息失败
                            showMessage("清空消息失败");
                        } else if (content == 1) {
                            mAQuery.id(R.id.btn_unread).visibility(View.GONE);
                        }
                    }
                    break;
                case 5:
                    if (result.isSuccessed()) {
                        try {
                            // A missing key on any class throws out of the loop. The catch below
                            // then skips all navigation.
                            JSONArray jsonArray = new JSONArray(result.getContent());
                            for (int i = 0; i < jsonArray.length(); i++) {
                                SelectClassInfo selectClassInfo = new SelectClassInfo();
                                JSONObject jsonItems = jsonArray.getJSONObject(i);
                                selectClassInfo.class_id = jsonItems.getInt("class_id");
                                selectClassInfo.name = jsonItems.getString("name");
                                selectClassInfo.creator = jsonItems.getLong("creator");
                                selectClassInfo.creator_name = jsonItems.getString("creator_name");
                                selectClassInfo.creator_tel = jsonItems.getString("creator_tel");
                                selectClassInfo.create_date = jsonItems.getString("create_date");
                                selectClassInfo.qr_code = jsonItems.getString("qr_code");
                                selectClassInfo.news = jsonItems.getString("news");
                                selectClassInfo.chatroom_user_count = jsonItems.getInt("chatroom_user_count");
                                selectClassInfo.user_identity = jsonItems.getInt("user_identity");
                                selectClassInfo.vali_status = jsonItems.getInt("vali_status");
                                selectClassInfo.service_type = jsonItems.getString("service_type");
                                selectClassInfo.school_id = jsonItems.getInt("school_id");
                                selectClassInfo.school_name = jsonItems.getString("school_name");
                                selectClassInfo.imgs = jsonItems.getString("imgs");
                                selectClassInfo.mode_type = jsonItems.getInt("mode_type");
                                selectClassInfo.class_addr = jsonItems.getString("class_addr");
                                selectClassInfo.version = jsonItems.getString("version");
                                selectClassInfo.class_remark = jsonItems.getString("class_remark");
                                selectClassInfo.is_solid_school = jsonItems.getInt("is_solid_school");
                                selectClassInfo.last_upload_message = jsonItems.getString("last_upload_message");
                                classInfosList.add(selectClassInfo);
                            }
                            // Own personal or type 2 album: exactly one class opens that class's
                            // album directly. Any other count, including zero, opens the class
                            // picker.
                            if (isAlbumMine()){//当前是自己的相册
                                if (classInfosList.size()==1){//只带1个班级
                                    IntentData_album_albumBrowseActivity data = new IntentData_album_albumBrowseActivity();
                                    data.albumType = 1;
                                    data.identity = classInfosList.get(0).user_identity;
                                    data.classId = classInfosList.get(0).class_id;
                                    String className = "";
                                    // Display name: name "一班" with remark "A" gives "一班(A)". Name
                                    // alone gives the name; otherwise the remark is used alone.
                                    if (!StringFormatUtil.isStringEmpty(classInfosList.get(0).class_remark)&& !StringFormatUtil.isStringEmpty(classInfosList.get(0).name)){
                                        className += classInfosList.get(0).name+"("+classInfosList.get(0).class_remark+")";
                                    }else if(!StringFormatUtil.isStringEmpty(classInfosList.get(0).name)){
                                        className += classInfosList.get(0).name;
                                    }else{
                                        className += classInfosList.get(0).class_remark;
                                    }
                                    data.className = className;
                                    // Reproduce state is passed on so the class album page can
                                    // also act as the copy target.
                                    data.isReproduce = intentData.isReproduce;
                                    data.reproduceIds = intentData.reproduceIds;
                                    DLIntent intent = new DLIntent(getPackageName(), Album_activity_albumBrowse.class);
                                    intent.putExtra("IntentData", data);
                                    DLPluginManager.getInstance(that).startPluginActivity(that, intent);
                                }else{//多班跳转老师班级列表
                                    IntentData_album_selectClassActivity data = new IntentData_album_selectClassActivity();
                                    data.isReproduce = intentData.isReproduce;
                                    data.reproduceIds = intentData.reproduceIds;
                                    data.resourceAlbumId = intentData.resourseAlbumId;
                                    data.classInfosList = classInfosList;
                                    DLIntent intent = new DLIntent(getPackageName(), Album_activity_selectClass.class);
                                    intent.putExtra("IntentData", data);
                                    DLPluginManager.getInstance(that).startPluginActivity(that, intent);
                                }
                            }else {//个人相册
                                IntentData_album_albumBrowseActivity data = new IntentData_album_albumBrowseActivity();
                                data.albumType = 0;
                                data.targetUid = BaseData.getInstance(that).uid;
                                DLIntent intent = new DLIntent(getPackageName(), Album_activity_albumBrowse.class);
                                intent.putExtra("IntentData", data);
                                DLPluginManager.getInstance(that).startPluginActivity(that, intent);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                    break;
            }

        }
    };
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK. Outside reproduce mode any result from the new-album page is
        // ignored.
        if (-1 == resultCode && intentData.isReproduce) {
            switch (requestCode) {
                case PAGE_BY_VALUE:
                    // The new album's id is read under INTEN_DATA_ALBUM_ID. A missing extra gives
                    // 0.
                    requestReproduce(data.getIntExtra(INTEN_DATA_ALBUM_ID, 0));
                    break;
            }
        }
    }
    /**
     * Extra key under which a result intent carries the id of the new album.
     */
    public static final String INTEN_DATA_ALBUM_ID = "intent_data_album_id";

    //获取相册列表（传入上一个接口获取到的json数据）
    private void getList(String json) {
        try {
            // The list is cleared before parsing. If parsing throws part way, the list keeps the
            // entries read so far and refreshUI is not called.
            list.clear();
            JSONObject jsonObject = new JSONObject(json);
            class_name = jsonObject.optString("class_name");
            // The array key is read as "alnums". getJSONArray throws if it is absent, and that is
            // caught below.
            JSONArray jsonArray = jsonObject.getJSONArray("alnums");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonItems = jsonArray.getJSONObject(i);
                PhotoAlbumEntity photoAlbum = new PhotoAlbumEntity();

                photoAlbum.albumType = jsonItems.optInt("type");
                photoAlbum.id = jsonItems.optInt("album_id");
                //资源相册不显示在列表中
                if (photoAlbum.id == intentData.resourseAlbumId) {
                    continue;
                }
                photoAlbum.albumName = jsonItems.optString("album_name");
                photoAlbum.describe = jsonItems.optString("album_remark");
                photoAlbum.photoSum = jsonItems.optInt("photo_count");
                photoAlbum.optSum = jsonItems.optInt("amaze_count");
                photoAlbum.giftSum = jsonItems.optInt("gift_count");
                photoAlbum.visualRange = jsonItems.optInt("visible_type");
                photoAlbum.endOperator = jsonItems.optString("last_upload_name");
                photoAlbum.coverUrl = jsonItems.optString("cover_photo_url");
                photoAlbum.creatorId = jsonItems.optLong("create_uid");
                photoAlbum.reprintAuthority = jsonItems.optInt("allow_all_republish");
                photoAlbum.uploadAuthority = jsonItems.optInt("allow_all_upload");
                photoAlbum.createTime = jsonItems.optString("create_time");
                photoAlbum.classId = jsonItems.optInt("class_id");
                photoAlbum.isIllegal = jsonItems.optInt("album_status");
                photoAlbum.illegalDescription = jsonItems.optString("audit_remark");
                photoAlbum.isCoverIllegal = jsonItems.optInt("cover_status");
                photoAlbum.coverUploaderId = jsonItems.optLong("cover_photo_create_uid");
                list.add(photoAlbum);
            }
            //先将本地旧数据删除，再将新返回的数据插入
            if (intentData.albumType == 0) {
                AlbumDBDataCenter.removePhotoAlbumEntities(that, intentData.targetUid);
            } else {
                AlbumDBDataCenter.removePhotoAlbumEntities(that, intentData.classId);
            }
            // Inserts the parsed albums after the old ones were removed, then redraws. The blank
            // entry is added only later, inside refreshUI.
            AlbumDBDataCenter.insertOrUpdateAlbumEntities(that, list);
            refreshUI();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //获取未读消息数
    private void getAlbumNoReadCountEntity() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("class_id", intentData.classId);
            jsonObject.put("uid", BaseData.getInstance(this).uid);
            jsonObject.put("album_type", intentData.albumType);
            // The reply is handled by case 18 of get_album_listener.
            HostImpl.getHostInterface(getContext()).startTcp(getActivity(), 23, 18, jsonObject.toString(), get_album_listener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //相册删除回调
    protected Album_adapter_browse.AlbumOnListener listener = new Album_adapter_browse.AlbumOnListener() {
        @Override
        public void onListenrt(int position, ImageView tv) {
            // Deletion is offered only where albums may be created. The network check happens only
            // after the user confirms.
            if (canCreatePhotoAlbum()) {
                mDeletePosition = position;
                CommonDialog.Build(that).setTitle("确定删除相册？").setMessage("照片所收打赏，已保存至“我的礼物”").setConfirm(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (Utility.isNetworkAvailable(Album_activity_albumBrowse.this)) {//判断网络是否可用
                            deleteAlbum();
                        } else {
                            showMessage("您当前的网络不稳定，请检查网络或稍候再试！");
                        }
                    }
                }).showconfirm();
            }
        }
    };


    //删除相册
    private void deleteAlbum() {
        try {
            // The entity is also passed as the extend value so the reply (case 2) can clean up its
            // cached photos.
            PhotoAlbumEntity entity = list.get(mDeletePosition);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", BaseData.getInstance(this).uid);//用户id
            jsonObject.put("album_id", entity.id);//相册id
            showLoad();
            HostImpl.getHostInterface(getContext()).startTcp(getActivity(), 23,
                    2,//删除相册
                    jsonObject.toString(), entity, get_album_listener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //配置相册列表视图显示
    public void makePhotoList() {
        if (list == null) {
            list = new ArrayList<>();
        }

        // remove(i--) re-checks the element that moved into the removed slot. For example, [0, 0,
        // 5] becomes [5] with no entry skipped.
        for (int i = 0; list != null && i < list.size(); i++) {
            PhotoAlbumEntity entity = list.get(i);
            if (entity.id == 0) {
                list.remove(i--);
            }
        }

        if (canCreatePhotoAlbum()) {
            // The blank entry always goes to index 0, the position onItemClick treats as the
            // create entry.
            list.add(0, new PhotoAlbumEntity());
        }
    }

    //能否创建相册判断
    public boolean canCreatePhotoAlbum() {
        // True for one's own type 0 or type 2 album, or for a class album (type 1) when identity
        // is 2 or lower.
        return (intentData.albumType == 0 && intentData.targetUid == BaseData.getInstance(this).uid)
                || (intentData.albumType == 2 && intentData.targetUid == BaseData.getInstance(this).uid)
                || (intentData.albumType == 1 && intentData.identity <= 2);
    }

    //判断是否为我的班级/个人相册
    public boolean isAlbumMine() {
        // The same owner rules as canCreatePhotoAlbum without the class clause. Class albums
        // always return false.
        return (intentData.albumType == 0 && intentData.targetUid == BaseData.getInstance(this).uid)
                || (intentData.albumType == 2 && intentData.targetUid == BaseData.getInstance(this).uid);
    }

    private void selectUserClassListEntity() {
        try {
            JSONObject json = new JSONObject();
            json.put("uid", BaseData.getInstance(this).uid);
            // type is 1 in reproduce mode and 0 otherwise. The reply is handled by case 5 of
            // get_album_listener.
            json.put("type", intentData.isReproduce ? 1 : 0);
            showLoad();
            HostImpl.getHostInterface(getContext()).startTcp(getActivity(), 23, 5, json.toString(), get_album_listener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
