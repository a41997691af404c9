/*
 * Builds a CursorLoader over every video on external storage, with a fixed column set and newest
 * first.
 */
package garneRio.plugin_live.cursors.loadercallbacks;

import android.content.Context;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;

/**
 * 本地视频查询（MediaStore.Video），按添加时间倒序
 */
public class VideoLoader extends CursorLoader {

    /**
     * The columns a consumer of this cursor can read; anything not listed here is absent from the
     * result.
     */
    private static final String[] VIDEO_PROJECTION = {
            MediaStore.Video.Media._ID,
            MediaStore.Video.VideoColumns.BUCKET_ID,
            MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME,
            MediaStore.Video.VideoColumns.DATA,
            MediaStore.Video.VideoColumns.TITLE,
            MediaStore.Video.VideoColumns.DURATION,
            MediaStore.Video.VideoColumns.DATE_ADDED
    };

    /**
     * No selection is set, so all videos are returned.
     */
    public VideoLoader(Context context, Bundle args) {
        super(context);
        setProjection(VIDEO_PROJECTION);
        setUri(MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        // DATE_ADDED is in seconds since the epoch, so a video with 1700000100 comes before one
        // with 1700000000.
        setSortOrder(MediaStore.Video.Media.DATE_ADDED + " DESC");
    }
}
