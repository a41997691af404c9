/*
 * Shows one album's local photos in a square-cell grid with their upload state, and lets the user
 * select them and then retry the upload, cancel it, or delete the photos. Data flows from
 * AlbumDBDataCenter into localPhotoEntities, which backs the adapter. The selection lives in a set
 * of localIds that the grid, the select-all button and the title's right button all read.
 * Database-change and upload-result callbacks reload the list and rebind everything, while
 * progress callbacks patch only the visible cell. Thumbnails are decoded asynchronously and cached
 * by path, and both callbacks are registered in onCreate and removed in onDestroy.
 */
package garneRio.plugin_album;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.support.db.dbdata.album.Album_entity_PhotoInfo;
import com.support.db.dbdata.album.DBDataCenter.AlbumDBDataCenter;
import com.support.db.dbdata.album.LocalPhotoEntity;
import com.support.db.dbdata.album._interface.Interface;
import com.support.dialog.CommonDialog;
import com.support.layout.BasePluginTitleActivity;
import com.support.layout.GridDivider;
import com.support.layout.UnDoubleClickListenerEx;
import com.support.util.FileCacheForImage;
import com.support.util.ScreenlUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import garneRio.plugin_album.task.Album_task_photoUploadController;
import garneRio.plugin_album.view.AlbumStateImageView;

public class AlbumUploadStateActivity extends BasePluginTitleActivity {

    /**
     * Used as the GridLayoutManager span count and in the cell-width formula, so it sets how many
     * cells each grid row holds.
     */
    private static final int ROW_NUMBER = 4;

    TextView mRightText;

    /**
     * Read from the "IntentData" extra; 0 means no album was passed and the screen closes at once.
     */
    int mAlbum_id;

    /**
     * Snapshot of the album's local photos, reloaded by updateData; adapter positions index
     * straight into it.
     */
    final List<LocalPhotoEntity> localPhotoEntities = new ArrayList<>();
    /**
     * Selected localIds. Ids of photos no longer in the list can linger here, but every reader
     * walks localPhotoEntities, so such ids are ignored.
     */
    final Set<String> set = new HashSet<>();
    private ImageAdapter mAdapter;
    /**
     * Decoded thumbnails keyed by local file path; a cell reads from here before asking for a
     * decode.
     */
    final HashMap<String, Drawable> cacheDrawables = new HashMap<>();
    /**
     * Paths whose decode has been requested but not yet reported back, so rebinding a cell does
     * not start a second decode of the same file.
     */
    final Set<String> decodeset = new HashSet<>();
    /**
     * Side length in pixels of one square cell, computed in initView and applied as the item
     * height.
     */
    int mWidth;
    /**
     * Mirrors the select-all button label: true while the label offers to cancel the selection.
     */
    boolean selectall = false;

    TextView allText;
    private RecyclerView recyclerView;

    Drawable mDefaulfDrawable = new ColorDrawable(0xffdddedf);

    /**
     * Chooses what the right title button does: start uploading the selection when true, cancel it
     * when false.
     */
    boolean allFailed = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_upload_state);
        mAlbum_id = getIntent().getIntExtra("IntentData", 0);
        // Without a valid album there is nothing to load, and returning here also skips
        // registering the listeners.
        if (mAlbum_id == 0) {
            showMessage("id 0");
            finish();
            return;
        }
        // updateData writes the right-button label, so mRightText must already exist from
        // initTitle; it also fills the list before the adapter is attached in initView.
        updateData();
        initView();
        // Both listeners capture this activity, so they must be removed in onDestroy.
        AlbumDBDataCenter.addDataChangeListener(listener);
        Album_task_photoUploadController.addUploadListener(uploadingListener);
    }


    @Override
    public void onDestroy() {
        Album_task_photoUploadController.removeUploadListener(uploadingListener);
        AlbumDBDataCenter.removeDataChangeListener(listener);
        super.onDestroy();
    }

    /**
     * Replaces the list from the database, keeping it empty on a null result, and recomputes
     * allFailed and the right-button label.
     */
    private void updateData() {
        localPhotoEntities.clear();
        List<LocalPhotoEntity> list = AlbumDBDataCenter.getAlbumLocalPhotoEntities(mAlbum_id);
        if (list != null) {
            localPhotoEntities.addAll(list);
        }
        // "upload" only when every local photo has failed (status 2)
        if (localPhotoEntities.size() > 0) {
            allFailed = true;
            for (LocalPhotoEntity entity : localPhotoEntities) {
                if (entity.status != 2) {
                    allFailed = false;
                    break;
                }
            }
        } else allFailed = false;
        if (allFailed)
            mRightText.setText("上传");
        else
            mRightText.setText("取消上传");
    }

    private void initView() {
        recyclerView = findViewById(R.id.picture_recyclerView);
        // setHasFixedSize is valid because every cell has the same fixed height, mWidth.
        recyclerView.setLayoutManager(new GridLayoutManager(this, ROW_NUMBER));
        recyclerView.setHasFixedSize(true);
        // Keeps up to 32 spare cells of the single view type (0) for reuse while scrolling.
        recyclerView.getRecycledViewPool().setMaxRecycledViews(0, 32);

        int padding = getResources().getDimensionPixelSize(R.dimen.common_dp_3);
        //为recyclerview的每个item设置间隔,recyclerview没有这样的属性
        recyclerView.addItemDecoration(new GridDivider(padding, ROW_NUMBER));
        // Screen width minus the gaps between columns, split evenly; e.g. 1080 px with 9 px
        // padding gives (1080 - 27) / 4 = 263 px after integer division.
        mWidth = (ScreenlUtil.getScreenWidth(this) - padding * (ROW_NUMBER - 1)) / ROW_NUMBER;

        mAdapter = new ImageAdapter();
        recyclerView.setAdapter(mAdapter);

        allText = findViewById(R.id.button_select_all);
        allText.setOnClickListener(mUnDoubleClickListener);
        findViewById(R.id.button_delete).setOnClickListener(mUnDoubleClickListener);
    }

    @Override
    public void initTitle() {
        setTitleMiddle("相册");
        setDefaultBack();
        mRightText = new TextView(that);
        mRightText.setTextColor(getResources().getColorStateList(R.color.titlebar_right_text_color));
        mRightText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                .getDimensionPixelOffset(R.dimen.medium_textsize));
        mRightText.setGravity(Gravity.CENTER_VERTICAL);
        mRightText.setDuplicateParentStateEnabled(true);
        mBaseLayout.setTitleRight(mRightText);
        setTitleRight(mRightText);
        setRightEnabled(false);
    }

    @Override
    public void onClickRight() {
        // Acts only on the selected photos; the button is enabled only while at least one selected
        // id is in the list, see checkRight.
        if (allFailed) {
            List<LocalPhotoEntity> list = getSelectList();
            List<Album_entity_PhotoInfo> entities = new ArrayList<>();
            for (LocalPhotoEntity entity : list) {
                entities.add(new Album_entity_PhotoInfo(entity));
            }
            Album_task_photoUploadController.startUploadPhotos(that, entities);
        } else {
            // The broadcast carries the current select-all flag and album id before the selected
            // uploads are cancelled.
            Intent intent = new Intent("action_cancer_select_all");
            intent.putExtra("selectAll", selectall);
            intent.putExtra("albumId", mAlbum_id);
            that.sendBroadcast(intent);
            Album_task_photoUploadController.cancelUploadPhotos_ex(that, getSelectList());
        }
    }

    @Override
    public UnDoubleClickListenerEx getUnDoubleClickListener() {
        return new UnDoubleClickListenerEx() {
            @Override
            public void onUnDoubleClick(View v) {
                switch (v.getId()) {
                    case R.id.button_select_all:
                        try {
                            if (localPhotoEntities.size() == 0) {
                                return;
                            }
                            // The set is cleared in both branches, so deselecting drops every id,
                            // and selecting rebuilds it from the current list.
                            set.clear();
                            if (selectall) {
                                selectall = false;
                                allText.setText("全选");
                            } else {
                                for (LocalPhotoEntity entity : localPhotoEntities) {
                                    set.add(entity.localId);
                                }
                                selectall = true;
                                allText.setText("取消全选");
                            }
                            checkRight();
                            // The SELECT payload rebinds only the checkboxes and leaves images and
                            // states untouched.
                            mAdapter.notifyItemRangeChanged(0, mAdapter.getItemCount(), UPDATE_TYPE_SELECT);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        break;
                    case R.id.button_delete:
                        // The selection is captured now, so the dialog acts on the photos that
                        // were selected when it opened.
                        final List<LocalPhotoEntity> list = getSelectList();
                        if (list == null || list.isEmpty()) return;
                        CommonDialog.Build(that).setMessage("确定将所选照片从相册中删除？").setConfirm(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The ids leave the selection before the database removal, so the
                                // set no longer holds them when the list is reloaded.
                                Interface.isNeedLoad = true;
                                for (LocalPhotoEntity entity : list) {
                                    set.remove(entity.localId);
                                }
                                AlbumDBDataCenter.removeLocalPhotoEntities_ex(that, list);
                            }
                        }).showconfirm();
                        break;
                }
            }
        };
    }

    /**
     * Enables the right button if any photo in the current list is selected, otherwise disables
     * it.
     */
    private void checkRight() {
        for (LocalPhotoEntity entity : localPhotoEntities) {
            if (set.contains(entity.localId)) {
                setRightEnabled(true);
                return;
            }
        }
        setRightEnabled(false);
    }

    /**
     * Sets selectall and its label to match whether every photo in the list is selected, changing
     * the label only when the flag flips.
     */
    private void checkAll() {
        for (LocalPhotoEntity entity : localPhotoEntities) {
            if (!set.contains(entity.localId)) {
                if (selectall) {
                    selectall = false;
                    allText.setText("全选");
                }
                return;
            }
        }
        if (!selectall) {
            selectall = true;
            allText.setText("取消全选");
        }
    }


    /**
     * Bit flags used as RecyclerView payloads; they combine with OR, and 0B111 means all three
     * parts.
     */
    private static final int UPDATE_TYPE_IMAGE = 0B0001;
    private static final int UPDATE_TYPE_STATE = 0B0010;
    private static final int UPDATE_TYPE_SELECT = 0B0100;

    private class ImageAdapter extends RecyclerView.Adapter<ImageHolder> {

        @Override
        public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(AlbumUploadStateActivity.this).inflate(R.layout.view_album_upload_state_item, parent, false);
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            // Forces each cell to be mWidth tall, so with the grid splitting the width the cells
            // come out square.
            if (lp != null) {
                lp.height = mWidth;
            }
            return new ImageHolder(view);
        }

        @Override
        public void onBindViewHolder(ImageHolder holder, int position, List<Object> payloads) {
            // An empty payload list means a full bind. Otherwise the flags of every payload
            // are combined and applied.
            if (payloads.isEmpty()) {
                onBindViewHolder(holder, position);
            } else {
                // Several queued payloads merge into one mask; e.g. IMAGE (1) and SELECT (4) give
                // 5, so the image and checkbox are refreshed and the state overlay is skipped.
                int updateType = 0;
                for (Object payload : payloads) {
                    updateType |= (int) payload;
                }
                upadteViewHolder(holder, updateType);
            }
        }

        @Override
        public void onBindViewHolder(ImageHolder holder, int position) {
            // A full bind refreshes image, upload state and checkbox together.
            upadteViewHolder(holder, 0B111);
        }

        @Override
        public int getItemCount() {
            return localPhotoEntities.size();
        }

        void upadteViewHolder(RecyclerView.ViewHolder vholder, int updateType) {
            ImageHolder holder = (ImageHolder) vholder;
            // The holder's current layout position maps it to its photo in localPhotoEntities.
            LocalPhotoEntity entity = localPhotoEntities.get(holder.getLayoutPosition());
            if ((updateType & UPDATE_TYPE_IMAGE) != 0) {
                // 从缓存中取图片，没有则开始解码
                Drawable drawable = cacheDrawables.get(entity.localPath);
                if (drawable == null) {
                    // A decode starts only if none is pending for this path; in both cases the
                    // grey placeholder shows until the cached drawable arrives.
                    if (!decodeset.contains(entity.localPath)) {
                        decodeset.add(entity.localPath);
                        FileCacheForImage.DecodeBitmap(holder.imageView, entity.localPath, new ImageListener());
                    }
                    holder.imageView.setImageDrawable(mDefaulfDrawable);
                } else
                    holder.imageView.setImageDrawable(drawable);
            }
            if ((updateType & UPDATE_TYPE_STATE) != 0) {
                holder.imageView.setState(entity.status);
            }
            if ((updateType & UPDATE_TYPE_SELECT) != 0) {
                if (set.contains(entity.localId)) {
                    holder.icon.setImageResource(R.drawable.checkbox_1_on);
                } else
                    holder.icon.setImageResource(R.drawable.checkbox_1_off);
            }
        }
    }

    /**
     * The whole cell is the click target; a tap toggles that photo's selection.
     */
    class ImageHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView icon;
        AlbumStateImageView imageView;

        ImageHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.item_icon);
            imageView = itemView.findViewById(R.id.item_iamge);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getLayoutPosition();
            LocalPhotoEntity entity = localPhotoEntities.get(position);
            if (set.contains(entity.localId)) {
                set.remove(entity.localId);
                // The checkbox icon is set directly rather than through a rebind; the right button
                // and select-all label are then brought in line.
                icon.setImageResource(R.drawable.checkbox_1_off);
            } else {
                set.add(entity.localId);
                icon.setImageResource(R.drawable.checkbox_1_on);
            }
            checkRight();
            checkAll();
        }
    }

    private class ImageListener implements FileCacheForImage.ImageCacheListener {

        @Override
        public void onStarted(View view, String localPath) {
            // A path leaves decodeset on start, failure or completion, so only completion fills
            // the cache.
            decodeset.remove(localPath);
        }

        @Override
        public void onFailed(View view, String localPath) {
            decodeset.remove(localPath);
        }

        @Override
        public void onCompleted(View view, Bitmap bitmap, String url, String localPath) {
            decodeset.remove(localPath);
            // After caching, every cell is rebound with the IMAGE payload, so any cell whose path
            // is now cached swaps its placeholder for the thumbnail.
            cacheDrawables.put(localPath, new BitmapDrawable(bitmap));
            mAdapter.notifyItemRangeChanged(0, mAdapter.getItemCount(), UPDATE_TYPE_IMAGE);
        }
    }

    /**
     * Returns the selected photos in list order, not in the order they were tapped.
     */
    private List<LocalPhotoEntity> getSelectList() {
        List<LocalPhotoEntity> list = new ArrayList<>();
        for (LocalPhotoEntity entity : localPhotoEntities) {
            if (set.contains(entity.localId)) {
                list.add(entity);
            }
        }
        return list;
    }

    final Interface.OnLocalDataChangedListener listener = new Interface.OnLocalDataChangedListener() {
        @Override
        public void onLocalDataChanged(int dataType) {
            // Only data type 1 triggers a reload; other types are ignored here.
            if (dataType == 1) {
                updateData();
                mAdapter.notifyDataSetChanged();
                checkRight();
                checkAll();
            }
        }
    };

    final Interface.onPhotoUploadingListener uploadingListener = new Interface.onPhotoUploadingListener() {
        @Override
        public void onResult(Album_entity_PhotoInfo entity, boolean isSuccess, String resultDescription) {
            // Only results for photos in this album's list cause a reload and full rebind.
            for (LocalPhotoEntity en : localPhotoEntities) {
                if (en.localId.equals(entity.localId)) {
                    updateData();
                    mAdapter.notifyDataSetChanged();
                    checkRight();
                    checkAll();
                    break;
                }
            }
        }

        @Override
        public void onProgress(Album_entity_PhotoInfo entity, long currentSize, long totalSize) {
            // Progress updates only attached cells, so a photo scrolled out of view gets no
            // in-memory status change here; it is refreshed on the next reload.
            int count = recyclerView.getChildCount();
            for (int i = 0; i < count; i++) {
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(recyclerView.getChildAt(i));
                final int pos = holder.getLayoutPosition();
                if (pos < localPhotoEntities.size()) {
                    LocalPhotoEntity l = localPhotoEntities.get(pos);
                    if (entity.localId.equals(l.localId)) {
                        l.status = entity.status;
                        ImageHolder imageHolder = (ImageHolder) holder;
                        imageHolder.imageView.setState(entity.status);
                        // Percentage in float then truncated; e.g. 512 of 2048 bytes gives 25.
                        imageHolder.imageView.setProgress((int) ((float) currentSize / totalSize * 100));
                        return;
                    }
                }
            }
        }
    };
}
