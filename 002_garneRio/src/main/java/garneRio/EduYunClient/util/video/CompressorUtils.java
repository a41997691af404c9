package garneRio.EduYunClient.util.video;

import android.app.Activity;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.nio.ByteBuffer;

/**
 * Writes a recorded video to the output path as an MP4 container of its own tracks (no re-encoding),
 * on a worker thread; the listener hears the end on the activity's main thread.
 */
public class CompressorUtils {

    private final String mInput;
    private final String mOutput;
    private final Activity mActivity;

    public CompressorUtils(String inputPath, String outputPath, Activity activity) {
        mInput = inputPath;
        mOutput = outputPath;
        mActivity = activity;
    }

    public void execCommand(final CompressListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String error = remux();
                final String result = error;
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (result == null) {
                            listener.onExecSuccess(mOutput);
                        } else {
                            listener.onExecFail(result);
                        }
                    }
                });
            }
        }).start();
    }

    private String remux() {
        MediaExtractor extractor = new MediaExtractor();
        MediaMuxer muxer = null;
        try {
            extractor.setDataSource(mInput);
            muxer = new MediaMuxer(mOutput, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            int count = extractor.getTrackCount();
            int[] map = new int[count];
            int bufferSize = 1 << 20;
            for (int i = 0; i < count; i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                extractor.selectTrack(i);
                map[i] = muxer.addTrack(format);
                if (format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
                    bufferSize = Math.max(bufferSize, format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE));
                }
            }
            muxer.start();
            ByteBuffer buffer = ByteBuffer.allocate(bufferSize);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            while (true) {
                int size = extractor.readSampleData(buffer, 0);
                if (size < 0) {
                    break;
                }
                info.offset = 0;
                info.size = size;
                info.presentationTimeUs = extractor.getSampleTime();
                info.flags = (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0
                        ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
                muxer.writeSampleData(map[extractor.getSampleTrackIndex()], buffer, info);
                extractor.advance();
            }
            muxer.stop();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return String.valueOf(e.getMessage());
        } finally {
            extractor.release();
            if (muxer != null) {
                try {
                    muxer.release();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
