// Stand-in for the yixia recording model (com.yixia.camera.model.MediaObject): the recorded parts, their durations and the output paths.
package com.yixia.camera.model;

import android.os.SystemClock;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class MediaObject {
    private final String mKey;
    private final String mOutputDirectory;
    private int mMaxDuration;
    private final LinkedList<MediaPart> mMediaList = new LinkedList<>();

    public MediaObject(String key, String path) {
        this.mKey = key;
        this.mOutputDirectory = path;
        new File(path).mkdirs();
    }

    public String getKey() {
        return mKey;
    }

    public String getOutputDirectory() {
        return mOutputDirectory;
    }

    public void setMaxDuration(int duration) {
        this.mMaxDuration = duration;
    }

    public int getMaxDuration() {
        return mMaxDuration;
    }

    /** The joined video, next to the parts' directory. */
    public String getOutputVideoPath() {
        return mOutputDirectory + ".mp4";
    }

    public String getOutputVideoThumbPath() {
        return mOutputDirectory + ".jpg";
    }

    public LinkedList<MediaPart> getMedaParts() {
        return mMediaList;
    }

    /** Recorded time in ms, the part being recorded counted up to now, never above the maximum. */
    public int getDuration() {
        int duration = 0;
        for (MediaPart part : mMediaList) {
            duration += part.getDuration();
        }
        return mMaxDuration > 0 ? Math.min(duration, mMaxDuration) : duration;
    }

    public MediaPart buildMediaPart() {
        MediaPart part = new MediaPart();
        part.index = mMediaList.size();
        part.mediaPath = mOutputDirectory + File.separator + part.index + ".v";
        part.startTime = SystemClock.uptimeMillis();
        part.recording = true;
        mMediaList.add(part);
        return part;
    }

    public MediaPart getCurrentPart() {
        return mMediaList.isEmpty() ? null : mMediaList.getLast();
    }

    /** Deletes every part and the parts' directory. */
    public void delete() {
        for (MediaPart part : new ArrayList<>(mMediaList)) {
            new File(part.mediaPath).delete();
        }
        mMediaList.clear();
        new File(mOutputDirectory).delete();
    }

    public static class MediaPart {
        public int index;
        public String mediaPath;
        public long startTime;
        public long endTime;
        public int duration;
        public boolean recording;
        public boolean remove;

        public int getDuration() {
            if (recording) {
                return (int) (SystemClock.uptimeMillis() - startTime);
            }
            return duration;
        }

        public void stop() {
            endTime = SystemClock.uptimeMillis();
            duration = (int) (endTime - startTime);
            recording = false;
        }
    }

}
