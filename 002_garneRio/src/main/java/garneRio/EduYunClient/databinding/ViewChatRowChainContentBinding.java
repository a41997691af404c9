/*
 * Wraps the view_chat_row_chain_content layout, a LinearLayout with two text lines, a label and an
 * open text. Besides its own inflate methods, its bind is called by the receive and send row
 * bindings on their content child. So this class sets what those rows need from that child. A
 * missing text here throws from inside their bind calls.
 */
package garneRio.EduYunClient.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.widget.LinearLayout;
import android.widget.TextView;

import garneRio.EduYunClient.R;

public final class ViewChatRowChainContentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * text1 and text2 are separate lookups under text_1 and text_2.
   */
  @NonNull
  public final TextView text1;

  @NonNull
  public final TextView text2;

  @NonNull
  public final TextView textLabel;

  @NonNull
  public final TextView textOpen;

  private ViewChatRowChainContentBinding(@NonNull LinearLayout rootView, @NonNull TextView text1,
      @NonNull TextView text2, @NonNull TextView textLabel, @NonNull TextView textOpen) {
    this.rootView = rootView;
    this.text1 = text1;
    this.text2 = text2;
    this.textLabel = textLabel;
    this.textOpen = textOpen;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewChatRowChainContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewChatRowChainContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout params during inflation; it is added to only when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.view_chat_row_chain_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewChatRowChainContentBinding bind(@NonNull View rootView) {
    // On a missing view, id holds its resource id.
    int id;
    // Lookups run text_1, text_2, text_label, text_open, and the first absent one is the only id
    // reported.
    missingId: {
      id = R.id.text_1;
      TextView text1 = rootView.findViewById(id);
      if (text1 == null) {
        break missingId;
      }

      id = R.id.text_2;
      TextView text2 = rootView.findViewById(id);
      if (text2 == null) {
        break missingId;
      }

      id = R.id.text_label;
      TextView textLabel = rootView.findViewById(id);
      if (textLabel == null) {
        break missingId;
      }

      id = R.id.text_open;
      TextView textOpen = rootView.findViewById(id);
      if (textOpen == null) {
        break missingId;
      }

      // The root must be a LinearLayout. When called from a row binding, this means the view with
      // id content in that row must be a LinearLayout.
      return new ViewChatRowChainContentBinding((LinearLayout) rootView, text1, text2, textLabel,
          textOpen);
    }
    // Reached only by a break, so the message names this layout's missing child, even when the
    // caller was a row binding.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
