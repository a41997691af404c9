/*
 * Static helpers that start property animations on a view and return immediately: an alpha fade
 * over 200 ms, or equal X and Y scaling over 500 ms or a caller-given duration.
 */
package garneRio.plugin_videorecorder;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;

public class MediaItemAnimeUtils {

	public static void alphaAnime(View view, final float start, final float end) {
		// ObjectAnimator capitalises the property name into a setter call, so "Alpha" drives the
		// view's setAlpha just as "alpha" would.
		final PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("Alpha",
				start, end);
        ObjectAnimator.ofPropertyValuesHolder(view, alpha).setDuration(200).start();
    }


    public static void scaleAnime(View view, final float start, final float end) {
		final PropertyValuesHolder animatorX = PropertyValuesHolder.ofFloat(
				"scaleX", start, end);
		final PropertyValuesHolder animatorY = PropertyValuesHolder.ofFloat(
				"scaleY", start, end);
		ObjectAnimator.ofPropertyValuesHolder(view, animatorX, animatorY)
				.setDuration(500).start();
	}

    /**
     * time is the duration in milliseconds; the same start and end values are applied to both
     * axes, so the view keeps its proportions.
     */
    public static void scaleAnime(View view, final float start, final float end,int time) {
        final PropertyValuesHolder animatorX = PropertyValuesHolder.ofFloat(
                "scaleX", start, end);
        final PropertyValuesHolder animatorY = PropertyValuesHolder.ofFloat(
                "scaleY", start, end);
        ObjectAnimator.ofPropertyValuesHolder(view, animatorX, animatorY)
                .setDuration(time).start();
    }
}
