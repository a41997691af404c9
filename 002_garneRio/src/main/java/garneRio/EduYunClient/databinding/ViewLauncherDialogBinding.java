/*
 * Gives typed access to the agree, cancel and content text views of the launcher dialog layout,
 * whose root is a RoundFrameLayout. The inflate overloads create the layout and call bind, which
 * finds the views in that order and builds the binding only when all are present. bind can also
 * wrap a root inflated elsewhere.
 */
package garneRio.EduYunClient.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.widget.TextView;

import garneRio.EduYunClient.R;
import com.support.view.RoundFrameLayout;

public final class ViewLauncherDialogBinding implements ViewBinding {
  @NonNull
  private final RoundFrameLayout rootView;

  @NonNull
  public final TextView agree;

  @NonNull
  public final TextView cancel;

  @NonNull
  public final TextView contentText;

  private ViewLauncherDialogBinding(@NonNull RoundFrameLayout rootView, @NonNull TextView agree,
      @NonNull TextView cancel, @NonNull TextView contentText) {
    this.rootView = rootView;
    this.agree = agree;
    this.cancel = cancel;
    this.contentText = contentText;
  }

  @Override
  @NonNull
  public RoundFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewLauncherDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewLauncherDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached, so the result is the layout root. The parent, if any, only supplies
    // layout params until addView attaches the root on request.
    View root = inflater.inflate(R.layout.view_launcher_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewLauncherDialogBinding bind(@NonNull View rootView) {
    // Finds each required view in turn; the first one missing is reported by its ID.
    int id;
    missingId: {
      id = R.id.agree;
      TextView agree = rootView.findViewById(id);
      if (agree == null) {
        break missingId;
      }

      id = R.id.cancel;
      TextView cancel = rootView.findViewById(id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.content_text;
      TextView contentText = rootView.findViewById(id);
      if (contentText == null) {
        break missingId;
      }

      // The root must be a RoundFrameLayout; otherwise this cast throws ClassCastException.
      return new ViewLauncherDialogBinding((RoundFrameLayout) rootView, agree, cancel, contentText);
    }
    // id names the first missing view; for example it is R.id.cancel when agree exists but cancel
    // does not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
