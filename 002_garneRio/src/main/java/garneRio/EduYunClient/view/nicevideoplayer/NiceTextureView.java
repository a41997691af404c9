/*
 * Sizes a TextureView so it keeps the aspect ratio of the video given through adaptVideoSize,
 * within the space the parent offers. When the view is turned 90 or 270 degrees, width and height
 * constraints are swapped before measuring. Changing the video size or the rotation triggers a new
 * layout only when the value actually changes.
 */
package garneRio.EduYunClient.view.nicevideoplayer;

import android.content.Context;
import android.view.TextureView;

/**
 * 高度自定义的TextureView
 */
public class NiceTextureView extends TextureView {

    private int videoWidth;
    private int videoHeight;

    public NiceTextureView(Context context) {
        super(context);
    }

    /**
     * Until both sizes are positive, onMeasure falls back to default sizing.
     */
    public void adaptVideoSize(int videoWidth, int videoHeight) {
        if (this.videoWidth != videoWidth || this.videoHeight != videoHeight) {
            this.videoWidth = videoWidth;
            this.videoHeight = videoHeight;
            requestLayout();
        }
    }

    @Override
    public void setRotation(float rotation) {
        // Measurement depends on the rotation, so a change has to trigger a new layout.
        if (rotation != getRotation()) {
            super.setRotation(rotation);
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float viewRotation = getRotation();
        // Swapped so the rotated content fits the parent's space.
        if (viewRotation == 90 || viewRotation == 270) {
            int temp = widthMeasureSpec;
            widthMeasureSpec = heightMeasureSpec;
            heightMeasureSpec = temp;
        }
        int width = getDefaultSize(videoWidth, widthMeasureSpec);
        int height = getDefaultSize(videoHeight, heightMeasureSpec);

        // Width and height restart from the full specs and are then cut down to match the video's
        // aspect ratio.
        if (videoWidth > 0 && videoHeight > 0) {
            int wMode = MeasureSpec.getMode(widthMeasureSpec);
            width = MeasureSpec.getSize(widthMeasureSpec);
            int hMode = MeasureSpec.getMode(heightMeasureSpec);
            height = MeasureSpec.getSize(heightMeasureSpec);

            // Both sides fixed: the side that is too long is shrunk. Example: 1080x1920 for a
            // 1920x1080 video gives 1920*1920 > 1080*1080, so height becomes 1080*1080/1920 = 607.
            if (wMode == MeasureSpec.EXACTLY && hMode == MeasureSpec.EXACTLY) {
                if (videoWidth * height < width * videoHeight) {
                    width = height * videoWidth / videoHeight;
                } else if (videoWidth * height > width * videoHeight) {
                    height = width * videoHeight / videoWidth;
                }
            } else if (wMode == MeasureSpec.EXACTLY) {
                // Width fixed: height follows the ratio unless an AT_MOST cap is smaller, in which
                // case width is reduced to fit the cap.
                int desiredHeight = width * videoHeight / videoWidth;
                if (hMode == MeasureSpec.AT_MOST && desiredHeight > height) {
                    width = height * videoWidth / videoHeight;
                } else {
                    height = desiredHeight;
                }
            } else if (hMode == MeasureSpec.EXACTLY) {
                // Same as the case above with the roles of width and height swapped.
                int desiredWidth = height * videoWidth / videoHeight;
                if (wMode == MeasureSpec.AT_MOST && desiredWidth > width) {
                    height = width * videoHeight / videoWidth;
                } else {
                    width = desiredWidth;
                }
            } else {
                // Neither side fixed: start from the video's own size. Scale down to an AT_MOST
                // height cap, then to an AT_MOST width cap, keeping the ratio at each step.
                int desiredWidth;
                if (hMode == MeasureSpec.AT_MOST && videoHeight > height) {
                    desiredWidth = height * videoWidth / videoHeight;
                } else {
                    desiredWidth = videoWidth;
                    height = videoHeight;
                }
                if (wMode == MeasureSpec.AT_MOST && desiredWidth > width) {
                    height = width * videoHeight / videoWidth;
                } else {
                    width = desiredWidth;
                }
            }
        }
        setMeasuredDimension(width, height);
    }
}
