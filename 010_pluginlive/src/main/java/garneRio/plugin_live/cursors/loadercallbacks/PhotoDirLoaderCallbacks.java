/*
 * Loads video entries from a cursor produced by a VideoLoader and hands them to a Handler as a
 * list of VideoBean. The LoaderManager calls onCreateLoader to build the loader from the given
 * arguments, then onLoadFinished with the resulting cursor. Each row becomes a VideoBean; a row is
 * dropped when its file is missing on disk or it equals an entry already collected. The finished
 * list is posted as the message object.
 */
package garneRio.plugin_live.cursors.loadercallbacks;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.Log;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import garneRio.plugin_live.entity.VideoBean;

public class PhotoDirLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Held weakly so this callback does not keep the context alive; get() returns null once the
     * context has been collected, and onCreateLoader passes that value on as it is.
     */
    private WeakReference<Context> context;
    private FileResultCallback<VideoBean> resultCallback;
    private Handler mHandler;

    public PhotoDirLoaderCallbacks(Context context, Handler mHandler) {
        this.context = new WeakReference<>(context);
        this.mHandler = mHandler;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new VideoLoader(context.get(), args);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        if (data != null) {
            List<VideoBean> directories = new ArrayList<>();
            Log.e("video_select", "onLoadFinished");
            // Rewinds before the loop, because the cursor handed back may already have been read
            // and left at a later row.
            data.moveToPosition(-1);
            while (data.moveToNext()) {
                String bucketId = data.getString(data.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.BUCKET_ID));
                String name = data.getString(data
                        .getColumnIndexOrThrow(MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME));
                String path = data.getString(data.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATA));
                String fileName = data.getString(data.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.TITLE));
                long duraton = data.getLong(data.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DURATION));
                VideoBean videoBean = new VideoBean();
                videoBean.setBucketId(bucketId);
                videoBean.setName(name);
                videoBean.setPath(path);
                videoBean.setFileName(fileName);
                videoBean.setDuration(duraton);
                // Duplicates are judged by VideoBean's equals. The date added is read only for
                // rows that are kept.
                if (!directories.contains(videoBean) && new File(path).exists()) {
                    videoBean.setDateAdded(data.getLong(data.getColumnIndexOrThrow(MediaStore.Video.VideoColumns
                            .DATE_ADDED)));
                    directories.add(videoBean);
                }
            }
            Log.e("data", String.valueOf(directories.toString()));
            if (null != mHandler) {
                Message msg = mHandler.obtainMessage();
                // The list travels only in obj, and what keeps the default from obtainMessage, so
                // the receiver can tell this message apart only by its object.
                msg.obj = directories;
                mHandler.sendMessage(msg);
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

}
