// Stand-in for pl.droidsonroids.gif.AnimationListener (android-gif-drawable: its native decoder cannot load on the JVM).
package pl.droidsonroids.gif;

/** Told when an animation loop ends. */
public interface AnimationListener {
    void onAnimationCompleted(int loopNumber);
}
