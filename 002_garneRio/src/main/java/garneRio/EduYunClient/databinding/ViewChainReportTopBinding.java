/*
 * Binds a layout whose views are inflated straight into a caller-supplied parent and exposes the
 * hint text. The parent itself becomes the binding's root, so getRoot returns the container passed
 * to inflate, not a view from the layout.
 */
package garneRio.EduYunClient.databinding;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.widget.TextView;

import garneRio.EduYunClient.R;

public final class ViewChainReportTopBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView hint;

  private ViewChainReportTopBinding(@NonNull View rootView, @NonNull TextView hint) {
    this.rootView = rootView;
    this.hint = hint;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewChainReportTopBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A parent is required because the layout is added directly into it and then searched; a null
    // parent is rejected before inflation with the message "parent".
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.view_chain_report_top, parent);
    // Binding the parent works because the two-argument inflate attaches into it, and the hint is
    // searched for among the parent's descendants.
    return bind(parent);
  }

  @NonNull
  public static ViewChainReportTopBinding bind(@NonNull View rootView) {
    // On a missing view, id holds its resource id.
    int id;
    missingId: {
      id = R.id.hint;
      TextView hint = rootView.findViewById(id);
      if (hint == null) {
        break missingId;
      }

      // The root is kept as a plain View, so no cast is needed and any view with a hint descendant
      // binds.
      return new ViewChainReportTopBinding(rootView, hint);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
