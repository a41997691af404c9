/*
 * Inflates the growth publish emoji layout straight into a required parent and binds the emoji
 * face image view found there. Unlike the detached layouts, the parent itself serves as the root,
 * so getRoot returns the container passed to inflate.
 */
package garneRio.EduYunClient.databinding;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.widget.ImageView;

import garneRio.EduYunClient.R;

public final class ViewGrowthPublishEmojiBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView emojiFace;

  private ViewGrowthPublishEmojiBinding(@NonNull View rootView, @NonNull ImageView emojiFace) {
    this.rootView = rootView;
    this.emojiFace = emojiFace;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewGrowthPublishEmojiBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Rejects a null parent up front with a message naming it, because both the inflate call and
    // the bind below use the parent.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.view_growth_publish_emoji, parent);
    // Binds to the parent rather than to a returned view, so the lookup searches everything in the
    // parent, including views that were there before.
    return bind(parent);
  }

  @NonNull
  public static ViewGrowthPublishEmojiBinding bind(@NonNull View rootView) {
    // Finds each required view in turn; the first one missing is reported by its ID.
    int id;
    missingId: {
      id = R.id.emoji_face;
      ImageView emojiFace = rootView.findViewById(id);
      if (emojiFace == null) {
        break missingId;
      }

      return new ViewGrowthPublishEmojiBinding(rootView, emojiFace);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
