/*
 * Shows the photos of one album in a four-column grid, lets the user tick them, and then either
 * deletes the ticked photos or passes the ticked uploaded photos on for reprinting. onCreate reads
 * album id, operation type and class id from the intent, updateData fills the shared objects list
 * from AlbumDBDataCenter, and initView builds the grid and title bar. Ticks live in two sets,
 * localset keyed by localId and uploadset keyed by id. After every change, checkRight and
 * updateSelectNum recount them against objects. A data-change listener, registered in onCreate and
 * removed in onDestroy, reloads the list when the data center reports type 1 changes.
 */
package garneRio.plugin_album;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvadex.dynamicload.internal.DLIntent;
import com.talvadex.dynamicload.internal.DLPluginManager;
import com.support.bean.BaseData;
import com.support.db.dbdata.DBCacheImpl;
import com.support.db.dbdata.album.DBDataCenter.AlbumDBDataCenter;
import com.support.db.dbdata.album.IntentData.IntentData_album_albumBrowseActivity;
import com.support.db.dbdata.album.LocalPhotoEntity;
import com.support.db.dbdata.album.UploadPhotoEntity;
import com.support.db.dbdata.album._interface.Interface;
import com.support.dialog.CommonDialog;
import com.support.impl.HostImpl;
import com.support.layout.BasePluginTitleActivity;
import com.support.layout.GridDivider;
import com.support.layout.UnDoubleClickListenerEx;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;
import com.support.util.FileCacheForImage;
import com.support.util.ScreenlUtil;
import com.support.util.Utility;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

import garneRio.plugin_album.task.Album_task_photoUploadController;

/**
 * 批量操作
 */
public class BatchOperationActivity extends BasePluginTitleActivity{

    /**
     * Intent extra keys read by getIntentData: album id, operation type and class id.
     */
    public static final String INTENT_DATA_TYPE = "intent_data_type";
    public static final String INTENT_DATA_ID = "intent_data_id";
    public static final String INTENT_DATA_ID_CLASS = "intent_data_id_class";

    /**
     * Operation codes for INTENT_DATA_TYPE; getIntentData finishes the activity for any other
     * value.
     */
    public static final int OPERATION_DELETE = 1;
    public static final int OPERATION_REPRINT = 2;

    /**
     * Used as the grid's span count, so it is the number of columns rather than rows, and also as
     * the divisor in the tile width calculation.
     */
    private static final int ROW_NUMBER = 4;

    /**
     * mClass_id stays 0 when the extra is absent; 0 skips the identity filter in updateData and
     * sends album_type 0 in delete.
     */
    int mType, mAlbum_id, mClass_id;
    private ImageAdapter mAdapter;
    private RecyclerView recyclerView;
    /**
     * Mixed list of LocalPhotoEntity and UploadPhotoEntity items; adapter positions index it
     * directly, so it must only change together with a notify on mAdapter.
     */
    final List<Object> objects = new ArrayList<>();
    /**
     * Selections are stored by key, not by position, so they survive a reload of objects; keys
     * whose items are gone are ignored because all counting walks objects.
     */
    final Set<String> localset = new HashSet<>();
    final Set<Integer> uploadset = new HashSet<>();
    /**
     * True only while every item in objects is selected; only updateSelectNum changes it, and the
     * select-all button reads it to decide between selecting and clearing.
     */
    boolean selectall = false;
    TextView mTitleText, allText;
    /**
     * Side length in pixels of each square tile, computed in initView.
     */
    int mWidth;
    /**
     * Placeholder shown while an image loads or after it fails.
     */
    Drawable mDefaulfDrawable = new ColorDrawable(0xFFdddedf);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_batch_operation);

        // getIntentData must run first because updateData needs mAlbum_id and mType, and initView
        // must follow updateData so the title count and adapter see the loaded list.
        getIntentData();
        updateData();
        initView();

        // Registered after initView so mAdapter already exists when the listener fires.
        AlbumDBDataCenter.addDataChangeListener(listener);
    }

    public void getIntentData() {
        // 0 is treated as a missing album id.
        mAlbum_id = getIntent().getIntExtra(INTENT_DATA_ID, 0);
        if (mAlbum_id == 0) {
            showMessage("id 0");
            finish();
            return;
        }
        // Defaults to reprint when no type is supplied.
        mType = getIntent().getIntExtra(INTENT_DATA_TYPE, OPERATION_REPRINT);
        if (mType != OPERATION_DELETE && mType != OPERATION_REPRINT) {
            showMessage("not suppert type");
            finish();
            return;
        }
        mClass_id = getIntent().getIntExtra(INTENT_DATA_ID_CLASS, 0);
    }

    @Override
    public void onDestroy() {
        AlbumDBDataCenter.removeDataChangeListener(listener);
        super.onDestroy();
    }

    Interface.OnLocalDataChangedListener listener = new Interface.OnLocalDataChangedListener() {
        @Override
        public void onLocalDataChanged(int dataType) {
            // Only type 1 changes trigger a refresh; the list is rebuilt and the whole adapter
            // redrawn, then the button state and title are recomputed from the surviving
            // selections.
            if (dataType == 1) {
                updateData();
                mAdapter.notifyDataSetChanged();
                checkRight();
                updateSelectNum();
            }
        }
    };

    /**
     * Rebuilds objects from scratch for the current mType; a null list from the data center simply
     * contributes nothing.
     */
    private void updateData() {
        objects.clear();
        switch (mType) {
            case OPERATION_REPRINT:
                // Reprint mode lists only uploaded photos, so every item in objects is an
                // UploadPhotoEntity, which onClickRight relies on when it casts.
                List<UploadPhotoEntity> uploadList = AlbumDBDataCenter.getAlbumUploatPhotoEntities(mAlbum_id);
                if (uploadList != null) {
                    // photos flagged as illegal cannot be reprinted
                    List<UploadPhotoEntity> legalList = new ArrayList<>();
                    for (UploadPhotoEntity en : uploadList) {
                        if (!en.isIllegal()) {
                            legalList.add(en);
                        }
                    }
                    objects.addAll(legalList);
                }
                break;
            case OPERATION_DELETE:
                // Delete mode lists local photos first, then uploaded ones, so local entries
                // occupy the leading grid positions.
                List<LocalPhotoEntity> localList = AlbumDBDataCenter.getAlbumLocalPhotoEntities(mAlbum_id);
                if (localList != null) {
                    objects.addAll(localList);
                }
                List<UploadPhotoEntity> uploadList2 = AlbumDBDataCenter.getAlbumUploatPhotoEntities(mAlbum_id);
                if (uploadList2 != null) {
                    long m_uid = BaseData.getInstance(this).uid;
                    // For a class album where the user's identity value is above 2, only photos
                    // uploaded by this user are added, and the break skips the full addAll below;
                    // for example, with 5 uploads of which 2 have uploaderId equal to m_uid,
                    // objects gets the local photos plus those 2.
                    if (mClass_id > 0) {
                        int identity = DBCacheImpl.getUser_identity(mClass_id, m_uid);
                        if (identity > 2) {
                            List<UploadPhotoEntity> list = new ArrayList<>();
                            for (UploadPhotoEntity en : uploadList2) {
                                if (m_uid == en.uploaderId) {
                                    list.add(en);
                                }
                            }
                            objects.addAll(list);
                            break;
                        }
                    }
                    objects.addAll(uploadList2);
                }
                break;
            default:
                break;
        }
    }

    private void initView() {
        // The middle title shows the selection count; updateSelectNum runs before allText is
        // assigned, which works because with nothing selected and selectall false it never touches
        // allText.
        mTitleText = new TextView(that);
        mTitleText.setTextColor(getResources().getColor(R.color.app_titleBar_text_color));
        mTitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimensionPixelOffset(R.dimen.medium_textsize));
        mTitleText.setGravity(Gravity.CENTER);
        mTitleText.setMaxLines(1);
        mTitleText.setEllipsize(TextUtils.TruncateAt.END);
        setTitleMiddle(mTitleText);
        updateSelectNum();
        switch (mType) {
            case OPERATION_REPRINT:
                setTitleRight("转载");
                break;
            case OPERATION_DELETE:
                setTitleRight("删除");
                break;
            default:
                break;
        }
        // Disabled until checkRight finds at least one selected item.
        setRightEnabled(false);

        recyclerView = (RecyclerView) findViewById(R.id.picture_recyclerView);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, ROW_NUMBER);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setHasFixedSize(true);
        // Allows up to 32 recycled views of type 0, the only view type this adapter uses.
        recyclerView.getRecycledViewPool().setMaxRecycledViews(0,32);
        int decorationSize = getResources().getDimensionPixelSize(R.dimen.common_dp_3);
        recyclerView.addItemDecoration(new GridDivider(decorationSize, ROW_NUMBER));
        // Screen width minus the gaps between four columns, split evenly; with a 1080 px screen
        // and 9 px gaps, (1080 - 27) / 4 = 263 px per tile, using integer division.
        mWidth = (ScreenlUtil.getScreenWidth(this) - decorationSize * (ROW_NUMBER - 1)) / ROW_NUMBER;
        mAdapter = new ImageAdapter();
        recyclerView.setAdapter(mAdapter);
        allText = (TextView) findViewById(R.id.button_select_all);
        allText.setOnClickListener(mUnDoubleClickListener);
    }

    @Override
    public void initTitle() {
        setDefaultBack();
    }

    @Override
    public void onClickRight() {
        switch (mType) {
            case OPERATION_REPRINT:
                // Collects selected ids in grid order and hands them to the album browse screen in
                // reproduce mode, with this album as the source.
                List<Integer> reproduceIds = new ArrayList<>();
                int size = objects.size();
                for (int i = 0; i < size; i++) {
                    UploadPhotoEntity entity = (UploadPhotoEntity) objects.get(i);
                    if (uploadset.contains(entity.id)) {
                        reproduceIds.add(entity.id);
                    }
                }
                IntentData_album_albumBrowseActivity intentData = new IntentData_album_albumBrowseActivity();
                intentData.albumType = 0;
                intentData.targetUid = BaseData.getInstance(this).uid;
                intentData.isReproduce = true;
                intentData.reproduceIds = reproduceIds;
                intentData.resourseAlbumId = this.mAlbum_id;
                Utility.PAGE = true;
                DLIntent pluginIntent = new DLIntent(getPackageName(), Album_activity_albumBrowse.class);
                pluginIntent.putExtra("IntentData", intentData);
                DLPluginManager.getInstance(that).startPluginActivity(that, pluginIntent);
                break;
            case OPERATION_DELETE:
                // Built once and reused; the spans start at index 10, the newline after the
                // ten-character question, so the second line is grey and 2 px smaller than
                // small_textsize.
                if (deleteMsg == null) {
                    deleteMsg = new SpannableString("确定删除已勾选照片？\n照片所收打赏，已保存至“我的礼物”");
                    Resources resources = getResources();
                    deleteMsg.setSpan(new ForegroundColorSpan(resources.getColor(R.color.common_text_grey_color)), 10, deleteMsg.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    deleteMsg.setSpan(new AbsoluteSizeSpan(resources.getDimensionPixelSize(R.dimen.small_textsize) - 2), 10, deleteMsg.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                CommonDialog.Build(that).setMessage(1.5f).setTitle(false).setMessage(deleteMsg).setConfirm(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Splits the current selection into local and uploaded photos by walking
                        // objects, so only items still listed are deleted.
                        List<LocalPhotoEntity> localPhotoEntities = new ArrayList<>();
                        List<UploadPhotoEntity> uploadPhotoEntities = new ArrayList<>();
                        int size = objects.size();
                        for (int i = 0; i < size; i++) {
                            Object object = objects.get(i);
                            if (object instanceof LocalPhotoEntity) {
                                LocalPhotoEntity entity = (LocalPhotoEntity) object;
                                if (localset.contains(entity.localId)) {
                                    localPhotoEntities.add(entity);
                                }
                            } else if (object instanceof UploadPhotoEntity) {
                                UploadPhotoEntity entity = (UploadPhotoEntity) object;
                                if (uploadset.contains(entity.id)) {
                                    uploadPhotoEntities.add(entity);
                                }
                            }
                        }
                        // Local photos are dropped from localset first, then their pending uploads
                        // are cancelled before their records are removed from the data center.
                        if (localPhotoEntities.size() > 0) {
                            for (LocalPhotoEntity en : localPhotoEntities) {
                                localset.remove(en.localId);
                            }
                            Album_task_photoUploadController.cancelUploadPhotos_ex(that, localPhotoEntities);
                            AlbumDBDataCenter.removeLocalPhotoEntities_ex(that, localPhotoEntities);
                        }
                        if (uploadPhotoEntities.size() > 0) {
                            // Uploaded photos need a server request; their ticks are only cleared
                            // when the server reports success.
                            delete(BatchOperationActivity.this, mClass_id, uploadPhotoEntities);
                        }
                    }
                }).showconfirm();
                break;
        }
    }

    SpannableString deleteMsg;

    /**
     * Sends one request that deletes all given uploaded photos; the empty check guarantees at
     * least one id, so deleteCharAt always removes a trailing comma, e.g. ids 5 and 8 become
     * "5,8".
     */
    private void delete(BatchOperationActivity activity, int classid, List<UploadPhotoEntity> entities) {
        if (entities == null || entities.isEmpty()) {
            return;
        }
        // The callback holds the activity only weakly, so it neither keeps a closed screen alive
        // nor touches it once it is gone.
        final WeakReference<BatchOperationActivity> mActivity = new WeakReference<>(activity);
        final List<Integer> ids = new ArrayList<>();
        for (UploadPhotoEntity en : entities) {
            ids.add(en.id);
        }
        try {
            JSONObject jsonObject = new JSONObject();
            // album_type is 0 when there is no class id and 1 otherwise.
            jsonObject.put("album_type", classid == 0 ? 0 : 1);
            jsonObject.put("class_id", classid);
            jsonObject.put("uid", BaseData.getInstance(activity).uid);
            StringBuilder stringBuilder = new StringBuilder();
            for (int id : ids) {
                stringBuilder.append(id).append(',');
            }
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
            jsonObject.put("ids", stringBuilder.toString());
            // The loading indicator is shown just before the request, and each callback branch
            // dismisses it if the activity still exists.
            activity.showLoad();
            HostImpl.getHostInterface(getContext()).startTcp(getActivity(), 23, 7, jsonObject.toString(), new onTcpListener() {
                @Override
                public void onResult(Context context, final TcpResult result) {
                    if (result.isSuccessed()) {
                        // code stays 0 if the body cannot be parsed or has no result field, which
                        // falls to the failure message.
                        int code = 0;
                        try {
                            JSONObject json = new JSONObject(result.getContent());
                            code = json.optInt("result", 0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (code == 1) {
                            // Local records are removed on success even when the activity is no
                            // longer reachable.
                            AlbumDBDataCenter.removeAllUploadPhotoEntitiesByLocalId(that, ids);
                        }
                        final BatchOperationActivity ba = mActivity.get();
                        if (ba != null) {
                            final int sid = code;
                            ba.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ba.dismissLoad();
                                    // Result 1 clears the deleted ids from uploadset, result 2
                                    // means the album no longer exists and closes the screen, and
                                    // any other value is reported as failure.
                                    switch (sid) {
                                        case 1:
                                            for (int id : ids) {
                                                ba.uploadset.remove(id);
                                            }
                                            ba.showMessage("删除成功");
                                            break;
                                        case 2:
                                            ba.showMessage("相册不存在");
                                            ba.finish();
                                            break;
                                        default:
                                            ba.showMessage("删除失败");
                                            break;
                                    }
                                }
                            });
                        }
                    } else {
                        // When the request itself fails, the result content is shown as the
                        // message.
                        final BatchOperationActivity ba = mActivity.get();
                        if (ba != null) {
                            ba.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ba.dismissLoad();
                                    ba.showMessage(result.getContent());
                                }
                            });
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public UnDoubleClickListenerEx getUnDoubleClickListener() {
        // Select all either fills both sets with every listed item or leaves them empty. Because
        // updateSelectNum flips selectall before the notify, the payload carries the new state;
        // for example, with 3 items and none ticked, the sets fill, sum 3 equals size, selectall
        // becomes true, and every checkbox is redrawn on.
        return new UnDoubleClickListenerEx() {
            @Override
            public void onUnDoubleClick(View v) {
                switch (v.getId()) {
                    case R.id.button_select_all:
                        int size = objects.size();
                        // With an empty list nothing happens, so selectall cannot become true.
                        if (size == 0) {
                            return;
                        }
                        localset.clear();
                        uploadset.clear();
                        if (!selectall) {
                            for (int i = 0; i < size; i++) {
                                Object object = objects.get(i);
                                if (object instanceof LocalPhotoEntity) {
                                    localset.add(((LocalPhotoEntity) object).localId);
                                } else if (object instanceof UploadPhotoEntity) {
                                    uploadset.add(((UploadPhotoEntity) object).id);
                                }
                            }
                        }
                        checkRight();
                        updateSelectNum();
                        mAdapter.notifyItemRangeChanged(0, mAdapter.getItemCount(), selectall);
                        break;
                }
            }
        };
    }

    /**
     * Enables the action button as soon as any listed item is selected; stale keys in the sets do
     * not count.
     */
    private void checkRight() {
        boolean enabled = false;
        int size = objects.size();
        for (int i = 0; i < size; i++) {
            Object object = objects.get(i);
            if (object instanceof LocalPhotoEntity) {
                if (localset.contains(((LocalPhotoEntity) object).localId)) {
                    enabled = true;
                    break;
                }
            } else if (object instanceof UploadPhotoEntity) {
                if (uploadset.contains(((UploadPhotoEntity) object).id)) {
                    enabled = true;
                    break;
                }
            }
        }
        setRightEnabled(enabled);
    }

    /**
     * Counts selected items among those listed, so it can be lower than the set sizes after a
     * reload.
     */
    private void updateSelectNum() {
        int sum = 0;
        int size = objects.size();
        for (int i = 0; i < size; i++) {
            Object object = objects.get(i);
            if (object instanceof LocalPhotoEntity) {
                if (localset.contains(((LocalPhotoEntity) object).localId)) {
                    sum++;
                }
            } else if (object instanceof UploadPhotoEntity) {
                if (uploadset.contains(((UploadPhotoEntity) object).id)) {
                    sum++;
                }
            }
        }
        // selectall becomes true only when at least one item exists and every item is selected;
        // the button text is changed only when the state flips.
        if (sum > 0 && sum == size) {
            if (!selectall) {
                selectall = true;
                allText.setText("取消全选");
            }
        } else if (selectall) {
            selectall = false;
            allText.setText("全选");
        }
        // For example, 3 selected items show "已选择(3)".
        if (sum > 0) {
            mTitleText.setText(new StringBuilder("已选择(").append(sum).append(')'));
        } else {
            mTitleText.setText("未选择");
        }
    }


    /**
     * Binds objects to grid tiles, showing a checkbox for the selection state over a thumbnail
     * taken from a local file or a remote URL.
     */
    private class ImageAdapter extends RecyclerView.Adapter<ImageHolder> {

        @Override
        public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Only the height is forced to mWidth; the grid supplies the width, giving square
            // tiles.
            View view = LayoutInflater.from(BatchOperationActivity.this).inflate(R.layout.view_album_batch_operation_item, parent, false);
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            if (lp != null) {
                lp.height = mWidth;
            }
            return new ImageHolder(view);
        }

        @Override
        public void onBindViewHolder(ImageHolder holder, int position, List<Object> payloads) {
            if (payloads.isEmpty()) {
                onBindViewHolder(holder, position);
            } else {
                boolean contain = (Boolean) payloads.get(0);
                if (contain) {
                    holder.icon.setImageResource(R.drawable.checkbox_1_on);
                } else {
                    holder.icon.setImageResource(R.drawable.checkbox_1_off);
                }
            }
        }

        @Override
        public void onBindViewHolder(ImageHolder holder, int position) {
            Object object = objects.get(position);
            if (object instanceof LocalPhotoEntity) {
                LocalPhotoEntity entity = (LocalPhotoEntity) object;
                if (localset.contains(entity.localId)) {
                    holder.icon.setImageResource(R.drawable.checkbox_1_on);
                } else {
                    holder.icon.setImageResource(R.drawable.checkbox_1_off);
                }
                // An empty path returns after setting the checkbox; a matching tag means this view
                // already holds or is loading this image.
                if (TextUtils.isEmpty(entity.localPath) || entity.localPath.equals(holder.imageView.getTag())) {
                    return;
                }
                // The tag is set before loading so a later bind of the same view with another
                // photo is detected.
                holder.imageView.setTag(entity.localPath);
                // A cached bitmap is shown at once; otherwise the file is decoded in the
                // background and ImageListener updates the view.
                Bitmap bitmap = FileCacheForImage.getInstance(BatchOperationActivity.this).getBitmap(entity.localPath);
                if (bitmap == null) {
                    FileCacheForImage.DecodeBitmap(holder.imageView, entity.localPath, new ImageListener(entity.localPath));
                } else {
                    holder.imageView.setImageBitmap(bitmap);
                }
            } else if (object instanceof UploadPhotoEntity) {
                UploadPhotoEntity entity = (UploadPhotoEntity) object;
                if (uploadset.contains(entity.id)) {
                    holder.icon.setImageResource(R.drawable.checkbox_1_on);
                } else {
                    holder.icon.setImageResource(R.drawable.checkbox_1_off);
                }
                if (TextUtils.isEmpty(entity.urlThumbnail) || entity.urlThumbnail.equals(holder.imageView.getTag())) {
                    return;
                }
                holder.imageView.setTag(entity.urlThumbnail);
                // Same flow as local photos, but a cache miss downloads the thumbnail URL.
                Bitmap bitmap = FileCacheForImage.getInstance(BatchOperationActivity.this).getBitmap(entity.urlThumbnail);
                if (bitmap == null) {
                    FileCacheForImage.DownloadImage(entity.urlThumbnail, holder.imageView, new ImageListener(entity.urlThumbnail));
                } else {
                    holder.imageView.setImageBitmap(bitmap);
                }
            }
        }

        @Override
        public int getItemCount() {
            return objects.size();
        }
    }

    /**
     * Image callback bound to the path or URL it was created for; callbacks reporting a different
     * param are ignored.
     */
    private class ImageListener implements FileCacheForImage.ImageCacheListener {
        String param;

        ImageListener(String param) {
            this.param = param;
        }

        @Override
        public void onStarted(View view, String param) {
            // Shows the placeholder while loading starts.
            if (this.param.equals(param)) {
                ((ImageView) view).setImageDrawable(mDefaulfDrawable);
            }
        }

        @Override
        public void onFailed(View view, String param) {
            if (this.param.equals(param)) {
                // Clearing the tag lets the next bind of this view try the load again.
                view.setTag(null);
                ((ImageView) view).setImageDrawable(mDefaulfDrawable);
            }
        }

        @Override
        public void onCompleted(View view, Bitmap bitmap, String url, String path) {
            // Completion matches on either the URL or the local path, since local decodes and
            // downloads report through the same method.
            if (param.equals(url) || param.equals(path)) {
                ((ImageView) view).setImageBitmap(bitmap);
            }
        }
    }

    /**
     * Tile view holder; a tap anywhere on the tile toggles that photo's selection.
     */
    final class ImageHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView icon, imageView;

        ImageHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.item_icon);
            imageView = (ImageView) itemView.findViewById(R.id.item_iamge);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The layout position is used directly as an index into objects.
            int p = getLayoutPosition();
            Object object = objects.get(p);
            if (object instanceof LocalPhotoEntity) {
                LocalPhotoEntity entity = (LocalPhotoEntity) object;
                // The checkbox icon is updated here directly, so no adapter notify is needed for
                // the toggle.
                if (localset.contains(entity.localId)) {
                    localset.remove(entity.localId);
                    icon.setImageResource(R.drawable.checkbox_1_off);
                } else {
                    localset.add(entity.localId);
                    icon.setImageResource(R.drawable.checkbox_1_on);
                }
            } else if (object instanceof UploadPhotoEntity) {
                UploadPhotoEntity entity = (UploadPhotoEntity) object;
                if (uploadset.contains(entity.id)) {
                    uploadset.remove(entity.id);
                    icon.setImageResource(R.drawable.checkbox_1_off);
                } else {
                    uploadset.add(entity.id);
                    icon.setImageResource(R.drawable.checkbox_1_on);
                }
            }
            // The button state and title are recomputed after every toggle, which may also flip
            // selectall and the select-all text.
            checkRight();
            updateSelectNum();
        }
    }

}
