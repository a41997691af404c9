/*
 * Shows the albums that still have local photos stored in AlbumDBDataCenter, filtered by the
 * intent's album type and class. The user can retry, cancel or delete each album's uploads, or
 * retry or cancel all of them from the title's right button. initData rebuilds albumList from the
 * DB's album and photo lists on create, on resume, on each upload result and on each DB change.
 * Each rebuild creates fresh Album_entity_upload objects, so per-album state (uploading flag,
 * success and failure counts, max count, finished flag) is kept in maps keyed by album id and
 * copied back by checkAll. Upload results update those counts and mark an album finished once
 * failures plus successes reach its max count; getView then shows it as failed and cancels its
 * remaining uploads, while progress events go directly to row image views held through weak
 * references.
 */
package garneRio.plugin_album;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.talvadex.dynamicload.internal.DLIntent;
import com.talvadex.dynamicload.internal.DLPluginManager;
import com.support.db.dbdata.album.Album_entity_PhotoInfo;
import com.support.db.dbdata.album.DBDataCenter.AlbumDBDataCenter;
import com.support.db.dbdata.album.LocalPhotoEntity;
import com.support.db.dbdata.album.PhotoAlbumEntity;
import com.support.db.dbdata.album._interface.Interface;
import com.support.dialog.CommonDialog;
import com.support.layout.BasePluginTitleActivity;
import com.support.util.FileCacheForImage;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import garneRio.plugin_album.entity.Album_entity_upload;
import garneRio.plugin_album.task.Album_task_photoUploadController;
import garneRio.plugin_album.view.AlbumStateFaileImageView;

/**
 * Relies on BasePluginTitleActivity for that, the title setters and the onClickLeft and
 * onClickRight callbacks.
 */
public class    Album_activity_uploadFailed extends BasePluginTitleActivity{
    /**
     * Holds a row's views and is stored as the row view's tag, so recycled rows skip the
     * findViewById lookups.
     */
    class ViewHolder{
        Button deleteButton;
        Button uploadButton;
        TextView alubmName;
        TextView PhtoSize;
        AlbumStateFaileImageView faileView;
    }

    /**
     * Broadcast action whose selectAll and albumId extras ask getView to reset that album's row to
     * not uploading.
     */
    static final String ACTION_CANCER_SELECT_ALL = "action_cancer_select_all";
    /**
     * True while the right title button means start all uploads; onClickRight flips it and
     * checkOnclickAll recomputes it from the rows.
     */
    boolean checkAll = true;
    boolean checkMaxCount = true;
    /**
     * Set by the broadcast and consumed once by getView, which resets selectAll and albumId after
     * acting on them.
     */
    boolean selectAll = false;
    int albumId = 0;
    int albumType = 0 ;
    int classId = 0;
    /**
     * Row index shared by getView and the upload listener; onResult recomputes it with
     * checkCurrentPosition before each use.
     */
    int CurrentPosition ;
    String className = null;
    /**
     * Static, so the uploading flag per album id is shared by every instance of this screen and
     * outlives any one of them, while the other maps start empty in each new activity.
     */
    static Map<Integer,Boolean> mapStatus = new HashMap<>();
    AlbumFaileAdapter albumAdapter;
    ListView albumlistView;
    List<Album_entity_upload> albumList = new ArrayList<>();
    /**
     * Per-album counters keyed by album id; they outlast the Album_entity_upload objects that
     * initData discards on each rebuild.
     */
    Map<Integer, Integer> mapFaile = new HashMap<>();
    Map<Integer, Integer> mapSueceess = new HashMap<>();
    Map<Integer, Integer> mapMax = new HashMap<>();
    Map<Integer, Boolean> mapUpLoadAll = new HashMap<>();
    /**
     * Grows by one weak reference on every getView call; onProgress drops entries whose view has
     * been collected.
     */
    List<WeakReference<AlbumStateFaileImageView>> ListImage = new ArrayList<>();

    /**
     * Only records the request; the row itself changes the next time getView binds that album.
     * Registered in onCreate and unregistered in onDestroy.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ACTION_CANCER_SELECT_ALL)){
                selectAll = intent.getBooleanExtra("selectAll", false);
                albumId = intent.getIntExtra("albumId", 0);
            }
        }
    };

    /**
     * Re-reads the album's stored photos from the DB instead of using localPathList, so the upload
     * set matches what getSelectList later cancels.
     */
    private void sendFailePhoto(Album_entity_upload album_entity_upload) {
        List<LocalPhotoEntity> list = AlbumDBDataCenter.getAlbumLocalPhotoEntities(album_entity_upload.albumId);
        List<Album_entity_PhotoInfo>target = new ArrayList<>();
        for (LocalPhotoEntity entity:list){
          target.add(new Album_entity_PhotoInfo(entity));
        }
        Album_task_photoUploadController.startUploadPhotos(that,target);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the rows from the current DB lists and counters each time the screen returns to
        // the foreground, which on first start repeats the onCreate load.
        initData();
        albumAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getIntentData must run before initData because the album filter reads albumType and
        // classId, and initView must run before initData because initData hands the rows to
        // albumAdapter.
        getIntentData();
        setContentView(R.layout.album_upload_faile_layout);
        initView();
        initData();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_CANCER_SELECT_ALL);
        that.registerReceiver(broadcastReceiver, intentFilter);
    }

    /**
     * Missing extras leave albumType and classId at 0, which selects type-0 albums, and className
     * null, which initTitle replaces with the default title.
     */
    public void getIntentData(){
        Intent intent =  getIntent();
        albumType = intent.getIntExtra("albumType", 0);
        classId = intent.getIntExtra("classId", 0);
        className = intent.getStringExtra("className");
    }

    /**
     * Returns the album's currently stored photos, the same set sendFailePhoto uploads, so cancel
     * and upload act on matching photos.
     */
    private List<LocalPhotoEntity> getSelectList(Album_entity_upload album_entity_upload){
        return AlbumDBDataCenter.getAlbumLocalPhotoEntities(album_entity_upload.albumId);
    }

    /**
     * Groups stored photos by album id and keeps only albums that pass the filter: with albumType
     * 0 only type-0 albums, otherwise only type-1 albums whose classId matches. For example,
     * photos in albums 3, 3 and 7, where album 7 is a type-1 album of another class, give one row
     * for album 3 holding two paths.
     */
    private void initData(){
   albumList.clear();
        // Row order follows the HashSet's iteration order of album ids, not the order of the
        // photos.
        Set<Integer> albumIds = new HashSet<>();
        for(int index = 0;AlbumDBDataCenter.localPhotoEntities!=null && index<AlbumDBDataCenter.localPhotoEntities.size();index++){
            albumIds.add(AlbumDBDataCenter.localPhotoEntities.get(index).albumId);
        }//同样albumid去重
        Iterator<Integer> it = albumIds.iterator();//创建迭代器
        List<LocalPhotoEntity> list = new ArrayList<>();
        while (it.hasNext()) {
            int albumId= it.next();
            // Without an album list no row is added, so the adapter shows an empty list.
            if (AlbumDBDataCenter.albumList ==null || AlbumDBDataCenter.albumList.isEmpty())
                continue;
            for (int albumIndex=0;albumIndex<AlbumDBDataCenter.albumList.size();albumIndex++){
                if(albumType==0){
                    if(AlbumDBDataCenter.albumList.get(albumIndex).albumType==0){
                        setAlbumListData(albumId,albumIndex,list);
                    }
                }else{
                    if(AlbumDBDataCenter.albumList.get(albumIndex).albumType==1){
                        if(classId==AlbumDBDataCenter.albumList.get(albumIndex).classId){
                            setAlbumListData(albumId,albumIndex,list);
                        }
                    }
                }

            }
        }
        // initMaxCount runs after the rows exist so that it sees each album's photo count for this
        // load.
        initMaxCount();
        albumAdapter.setData(albumList);
    }

    /**
     * Acts only when albumList[albumIndex] is the album being collected. list is shared scratch space,
     * cleared before each use.
     */
    private void setAlbumListData(int albumId, int albumIndex, List<LocalPhotoEntity> list) {
        if (albumId == AlbumDBDataCenter.albumList.get(albumIndex).id) {
            list.clear();
            Album_entity_upload album_entity_upload = new Album_entity_upload();
            album_entity_upload.albumName = AlbumDBDataCenter.albumList.get(albumIndex).albumName;
            album_entity_upload.albumId = albumId;
            for (int photoIndex = 0; photoIndex < AlbumDBDataCenter.localPhotoEntities.size(); photoIndex++) {
                if (AlbumDBDataCenter.albumList.get(albumIndex).id == AlbumDBDataCenter.localPhotoEntities.get(photoIndex).albumId) {
                    list.add(AlbumDBDataCenter.localPhotoEntities.get(photoIndex));
                }
            }
            if ( album_entity_upload.localPathList == null) {
                album_entity_upload.localPathList = new ArrayList<>();
            }
            for (int i = 0; i < list.size(); i++) {
                album_entity_upload.localPathList.add(list.get(i).localPath);
            }
            albumList.add(album_entity_upload);
        }
        // Runs on every call, matched or not, restoring map-held state onto all rows collected so
        // far, including the one just added.
        checkAll(albumList);
    }

    /**
     * Sets maxCount once per album. It is fixed at the photo count from the first load that lists
     * the album, e.g. 8 pending photos give 8 even if some are removed later. Later loads get it
     * back from mapMax through checkAll.
     */
    private void initMaxCount(){
        for(int index = 0;index<albumList.size();index++){
            if(!mapMax.containsKey(albumList.get(index).albumId)){
                albumList.get(index).maxCount = albumList.get(index).localPathList.size();
                mapMax.put(albumList.get(index).albumId,albumList.get(index).maxCount);
            }
        }
        checkMaxCount=false;
     }

    /**
     * If several rows share the albumId, the last one wins. No match gives -1.
     */
    private void checkCurrentPosition(Album_entity_PhotoInfo entity){
        CurrentPosition = -1;
        for(int index = 0;index<albumAdapter.getData().size();index++){
            if(albumAdapter.getData().get(index).albumId == entity.albumId){
                CurrentPosition=index;
            }
        }
    }

    /**
     * Any row that is not uploading sets the upload all label with checkAll true; only when every
     * row is uploading does it set cancel all with checkAll false. An empty list changes neither.
     */
    private void checkOnclickAll(){
        for(int index = 0 ; index<albumAdapter.getData().size();index++){
            if(!albumAdapter.getData().get(index).status) {
                checkAll = true;
                setTitleRight("全部上传");
                break;
            }else {
                checkAll = false;
                setTitleRight("全部取消");
            }
        }
    }

    /**
     * Copies each map entry onto the row with the same album id; a row whose id is absent from a
     * map keeps the value the new entity started with.
     */
    private void checkAll(List<Album_entity_upload> list){
        for (Album_entity_upload item:list){
            for(Integer key:mapStatus.keySet()){
                if(key.equals(item.albumId)){ item.status = mapStatus.get(key);}
            }
            for(Integer key:mapUpLoadAll.keySet()){
                if(key.equals(item.albumId)){item.hasUpLoadAll = mapUpLoadAll.get(key);}
            }
            for(Integer key:mapFaile.keySet()){
                if(key.equals(item.albumId)){item.faileCount = mapFaile.get(key);}
            }
            for(Integer key:mapSueceess.keySet()){
                if(key.equals(item.albumId)){item.sucessCount = mapSueceess.get(key);}
            }

            for(Integer key:mapMax.keySet()){
                if(key.equals(item.albumId)){item.maxCount = mapMax.get(key);}
            }
        }
    }

    private void initView(){
        // Both listeners are removed in onDestroy; until then every DB change and upload result
        // calls back into this activity.
        AlbumDBDataCenter.addDataChangeListener(onLocalDataChangedListener);
        Album_task_photoUploadController.addUploadListener(onPhotoUploadingListener);
        albumlistView = (ListView) findViewById(R.id.album_upload_falie_list);
        albumAdapter = new AlbumFaileAdapter(that);
        albumlistView.setAdapter(albumAdapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AlbumDBDataCenter.removeDataChangeListener(onLocalDataChangedListener);
        Album_task_photoUploadController.removeUploadListener(onPhotoUploadingListener);
        that.unregisterReceiver(broadcastReceiver);
    }

    /**
     * Uses the intent's className as the middle title when it is non-empty, otherwise the default
     * album title, and starts the right button in its upload all form to match checkAll's initial
     * true.
     */
    public void initTitle() {
        setDefaultBack();
        if(className!=null && !className.isEmpty()){
            setTitleMiddle(className);
        }else {
            setTitleMiddle("我的相册");
        }
        setTitleRight("全部上传");
    }

    @Override
    public void onClickLeft() {
        super.onClickLeft();
        finish();
    }

    @Override
    public void onClickRight() {
        super.onClickRight();
        // When checkAll is true, marks every row uploading in both the row and mapStatus and
        // starts its uploads; otherwise marks every row idle and cancels its uploads. The flag
        // then flips, so an empty list only toggles it.
        if (checkAll){
            for(int index = 0 ; index<albumAdapter.getData().size();index++){
                albumAdapter.getData().get(index).status = true;
                mapStatus.put(albumAdapter.getData().get(index).albumId,true);
                setTitleRight("全部取消");
                albumAdapter.setData(albumAdapter.getData());
                sendFailePhoto(albumAdapter.getData().get(index));
            }
            checkAll = false;
        }else {
            for(int index = 0 ; index<albumAdapter.getData().size();index++){
                albumAdapter.getData().get(index).status = false;
                mapStatus.put(albumAdapter.getData().get(index).albumId,false);
                albumAdapter.setData(albumAdapter.getData());
                setTitleRight("全部上传");
                Album_task_photoUploadController.cancelUploadPhotos_ex(that,getSelectList(albumAdapter.getData().get(index) ));
            }
            checkAll=true;
        }
     }

    /**
     * mList is the activity's albumList object itself, which initData clears and refills, so the
     * rows edited here and in the upload listener are the same objects.
     */
    class   AlbumFaileAdapter extends BaseAdapter {
        List<Album_entity_upload> mList;
        Context mContext;
        boolean checkOneRight = true;

        public AlbumFaileAdapter(Context context) {
            mContext = context;
        }

        public void setData(List<Album_entity_upload> list) {
            mList = list;
            notifyDataSetChanged();
        }

        public List<Album_entity_upload> getData(){
            return  mList;
        }

        @Override
        public int getCount() {
            // mList stays null until initData first calls setData.
            return (null == mList ? 0 : mList.size());
        }

        @Override
        public Album_entity_upload getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The album id doubles as the stable row id.
            return getItem(position).albumId;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new holder is made on each call, but a recycled row replaces it with the holder
            // from its tag.
            ViewHolder holder = new ViewHolder();
            if (null == convertView) {
                convertView = LayoutInflater.from(Album_activity_uploadFailed.this).inflate(
                        R.layout.album_upload_faile_item, null);
                holder.deleteButton  =  (Button)convertView.findViewById(R.id.album_delete_upload);
                holder.uploadButton  =  (Button)convertView.findViewById(R.id.album_upload);
                holder.alubmName   =  (TextView) convertView.findViewById(R.id.album_name);
                holder.PhtoSize  =  (TextView) convertView.findViewById(R.id.album_photo_size);
                holder.faileView =(AlbumStateFaileImageView)convertView.findViewById(R.id.faileView);
                 // Set only when a row is inflated, not when a recycled row is rebound.
                 CurrentPosition = position;
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final Album_entity_upload album_entity_upload = mList.get(position);
            ListImage.add(new WeakReference<>( holder.faileView));
            // The album id as a string is how onProgress finds this row's image view; a recycled
            // view has its tag rewritten to the new album.
            holder.faileView.setTag(String.valueOf(album_entity_upload.albumId));
            // Names longer than six characters are cut to five plus an ellipsis, so a
            // seven-character name shows its first five and ...; a six-character name shows in
            // full.
            if(album_entity_upload.albumName.length()>6){
               holder.alubmName.setText(album_entity_upload.albumName.substring(0,5)+"...");
            }else {
                holder.alubmName.setText(album_entity_upload.albumName);
            }
            // With f failures and f below the path count, the thumbnail is path f; for example, 2
            // failures out of 5 paths show localPathList[2]. Otherwise it shows the first path.
            // localPathList is not empty here, because each row's album id came from at least one
            // stored photo.
            if(album_entity_upload.faileCount > 0){
                if(album_entity_upload.faileCount < album_entity_upload.localPathList.size()){
                    FileCacheForImage.DisplayImage(album_entity_upload.localPathList.get(album_entity_upload.faileCount), holder.faileView, new FileCacheForImage.Options());
                }else {
                    FileCacheForImage.DisplayImage(album_entity_upload.localPathList.get(0), holder.faileView, new FileCacheForImage.Options());
                }
            }else {
                FileCacheForImage.DisplayImage(album_entity_upload.localPathList.get(0), holder.faileView, new FileCacheForImage.Options());
            }
            // Applies a pending broadcast once: the first bind of the named album while selectAll
            // is true clears the request, marks the album idle in mapStatus and resets the right
            // button.
            if (albumId != 0 && albumId == album_entity_upload.albumId && selectAll) {
                albumId=0;
                checkAll = true;
                selectAll = false;
                setTitleRight("全部上传");
                album_entity_upload.status = false;
                mapStatus.put(album_entity_upload.albumId, false);
            }
            // An uploading row offers cancel and an uploading image state; an idle row offers
            // upload and reports all of its paths as failed.
            if(album_entity_upload.status){
                holder.uploadButton.setText("取消");
                holder.PhtoSize.setText("正在上传...");
                holder.faileView.setState(Alubm_Faile_upload.STATUS_UPLOADING);
            }else {
                holder.uploadButton.setText("上传");
                holder.PhtoSize.setText(album_entity_upload.localPathList.size() + "张图片上传失败");
                holder.faileView.setState(Alubm_Faile_upload.STATUS_FAILED);
            }

            // An album whose round finished with failures is shown failed, set idle and has its
            // remaining uploads cancelled. Its failure count is reset in both the row and
            // mapFaile, so this branch does not repeat until a new failure is counted.
            // checkOnclickAll runs only on the first such bind for this adapter.
            if(album_entity_upload.hasUpLoadAll == true && album_entity_upload.faileCount>0){
                if(checkOneRight){
                    checkOnclickAll();
                    checkOneRight = false;
                }
                holder.faileView.setState(Alubm_Faile_upload.STATUS_FAILED);
                holder.PhtoSize.setText(album_entity_upload.faileCount + "张图片上传失败");
                FileCacheForImage.DisplayImage(album_entity_upload.localPathList.get(0), holder.faileView, new FileCacheForImage.Options());
                album_entity_upload.status = false;
                mapStatus.put(album_entity_upload.albumId,false);
               holder.uploadButton.setText("上传");
                album_entity_upload.faileCount = 0;
                mapFaile.put(album_entity_upload.albumId,album_entity_upload.faileCount);
                Album_task_photoUploadController.cancelUploadPhotos_ex(that, getSelectList(album_entity_upload));
            }
             holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // After confirmation, cancels the album's queued uploads first and then
                    // removes all of its stored photos.
                    CommonDialog.Build(that).setTitle("")
                            .setMessage("确定将该相册所有上传失败的照片删除？")
                            .setConfirm(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                               Album_task_photoUploadController.cancelUploadPhotos_ex(that, getSelectList(album_entity_upload));
                                AlbumDBDataCenter.removeAllLocalPhotoEntitiesByAlbumId(that, album_entity_upload.albumId);

                                }
                            }).showconfirm();
                }
            });

            holder.uploadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Toggles the album: starts or cancels its uploads, keeps mapStatus in step so
                    // rebuilds keep the choice, then refreshes the right button and the rows.
                    if(!album_entity_upload.status){
                        album_entity_upload.status  = true;
                        mapStatus.put(album_entity_upload.albumId,true);
                            sendFailePhoto(album_entity_upload);
                          checkOnclickAll();
                          notifyDataSetChanged();
                    }else {
                        album_entity_upload.status  = false;
                        mapStatus.put(album_entity_upload.albumId,false);
                        Album_task_photoUploadController.cancelUploadPhotos_ex(that, getSelectList(album_entity_upload));
                        checkOnclickAll();
                        notifyDataSetChanged();
                    }
                }
            });
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the per-album upload state screen through the plugin manager and
                    // passes the album id as IntentData.
                    DLIntent intent = new DLIntent( getPackageName(), AlbumUploadStateActivity.class);
                    intent.putExtra("IntentData",album_entity_upload.albumId);
                    DLPluginManager.getInstance(that).startPluginActivity(that,intent);
                }
            });

            return convertView;
        }
    }

     Interface.onPhotoUploadingListener onPhotoUploadingListener = new Interface.onPhotoUploadingListener() {
        @Override
        public void onResult(Album_entity_PhotoInfo entity, boolean isSuccess, String resultDescription) {
            // A null entity is ignored entirely.
            if(entity !=  null){
                if (isSuccess){
                    // CurrentPosition is -1 when no row matches the album, hence the bounds
                    // checks below.
                    checkCurrentPosition(entity);
                    if(CurrentPosition>=0&&CurrentPosition<albumAdapter.getData().size()){
                        albumAdapter.getData().get(CurrentPosition).sucessCount++;
                        mapSueceess.put(albumAdapter.getData().get(CurrentPosition).albumId,albumAdapter.getData().get(CurrentPosition).sucessCount);
                    }
                    // initData rebuilds the rows as new objects and restores counts from the maps,
                    // which is why the increment is written to the map first.
                    initData();
                }else {
                    checkCurrentPosition(entity);
                    if(CurrentPosition>=0&&CurrentPosition<albumAdapter.getData().size()){
                        albumAdapter.getData().get(CurrentPosition).faileCount++;
                        mapFaile.put(albumAdapter.getData().get(CurrentPosition).albumId,albumAdapter.getData().get(CurrentPosition).faileCount);
                    }
                    initData();
                }
                // Looked up again because initData replaced the rows, and the index found before
                // the rebuild need not point to the same album afterwards.
                checkCurrentPosition(entity);
                if(CurrentPosition>=0&&CurrentPosition<albumAdapter.getData().size()){
                    // Finished with failures when at least one photo failed and failures plus
                    // successes reach maxCount; for example, maxCount 8 with 5 successes and 3
                    // failures gives 8 >= 8. The flag also goes into mapUpLoadAll so later
                    // rebuilds keep it.
                    if(albumAdapter.getData().get(CurrentPosition).faileCount>0 &&  albumAdapter.getData().get(CurrentPosition).faileCount + albumAdapter.getData().get(CurrentPosition).sucessCount >= albumAdapter.getData().get(CurrentPosition).maxCount){
                        albumAdapter.getData().get(CurrentPosition).hasUpLoadAll = true;
                        mapUpLoadAll.put(albumAdapter.getData().get(CurrentPosition).albumId,true);
                    }else {
                        albumAdapter.getData().get(CurrentPosition).hasUpLoadAll = false;
                        mapUpLoadAll.put(albumAdapter.getData().get(CurrentPosition).albumId,false);
                    }
                }
            }

        }

        @Override
        public void onProgress(Album_entity_PhotoInfo entity, long currentSize, long totalSize) {
          // Updates only the first live image view tagged with the album, and returns there even
          // when that view is not uploading. Cleared references are removed and i is stepped back,
          // so the element that shifts into slot i is not skipped.
          for (int i = 0;i<ListImage.size();i++){
             AlbumStateFaileImageView al = ListImage.get(i).get();
              if(al!=null){
                  if(String.valueOf(entity.albumId).equals(al.getTag())){
                      if(al.getState() == Alubm_Faile_upload.STATUS_UPLOADING){
                          // Percent is the float ratio truncated to an int; for example, 512 of
                          // 2048 bytes gives 25. A totalSize of 0 makes the ratio infinite or NaN,
                          // which the int cast turns into Integer.MAX_VALUE or 0.
                          int progress = (int) (((float) currentSize / (float) totalSize) * 100);
                          al.setProgress(progress);
                      }
                      return;
                  }
                }else {
                  ListImage.remove(i--);
              }
          }

        }
    };


    /**
     * State codes passed to and read from AlbumStateFaileImageView's setState and getState.
     */
    public class Alubm_Faile_upload{
        // 等待，上传中，失败
        public static final int STATUS_WAIT = 0;
        public static final int STATUS_UPLOADING = 1;
        public static final int STATUS_FAILED = 2;
    }
    /**
     * Rebuilds the rows on every change, whatever the dataType.
     */
    private Interface.OnLocalDataChangedListener onLocalDataChangedListener = new Interface.OnLocalDataChangedListener() {
        @Override
        public void onLocalDataChanged(int dataType) {
            initData();
        }
    };
}
