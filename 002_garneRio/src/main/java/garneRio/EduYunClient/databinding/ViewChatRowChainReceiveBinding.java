/*
 * Wraps the view_chat_row_chain_receive layout, a ConstraintLayout row with avatar, sender name,
 * join text, a time stub, a content container and a nested content block. bind resolves the
 * children in order. For the content view, it also runs ViewChatRowChainContentBinding.bind, so
 * the row binding carries a full nested binding rather than a bare view. Any missing view, at
 * either level, ends with a NullPointerException naming it. It differs from the send row by its
 * senderName field and its LinearLayout content container.
 */
package garneRio.EduYunClient.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.viewbinding.ViewBinding;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import garneRio.EduYunClient.R;

public final class ViewChatRowChainReceiveBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView avatar;

  /**
   * Holds a nested binding, not a view; its getRoot returns the LinearLayout that was found under
   * the content id.
   */
  @NonNull
  public final ViewChatRowChainContentBinding content;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final TextView senderName;

  @NonNull
  public final TextView textJoin;

  /**
   * Exposed as the ViewStub itself; the row's time view exists only after a caller inflates the
   * stub, and this field keeps pointing at the stub object.
   */
  @NonNull
  public final ViewStub time;

  private ViewChatRowChainReceiveBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView avatar, @NonNull ViewChatRowChainContentBinding content,
      @NonNull LinearLayout contentLayout, @NonNull TextView senderName,
      @NonNull TextView textJoin, @NonNull ViewStub time) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.content = content;
    this.contentLayout = contentLayout;
    this.senderName = senderName;
    this.textJoin = textJoin;
    this.time = time;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewChatRowChainReceiveBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewChatRowChainReceiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; the root is added to it when attachToParent is true.
    View root = inflater.inflate(R.layout.view_chat_row_chain_receive, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewChatRowChainReceiveBinding bind(@NonNull View rootView) {
    // On a missing view, id holds its resource id.
    int id;
    missingId: {
      id = R.id.avatar;
      ImageView avatar = rootView.findViewById(id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.content;
      // Looked up as a plain View because its type is checked by the nested bind below, which
      // casts it to LinearLayout.
      View content = rootView.findViewById(id);
      if (content == null) {
        break missingId;
      }
      // Runs after the null check so the nested bind never gets null. If an inner text is missing,
      // that call throws with the inner id, and the remaining outer lookups never run.
      ViewChatRowChainContentBinding binding_content = ViewChatRowChainContentBinding.bind(content);

      id = R.id.content_layout;
      LinearLayout contentLayout = rootView.findViewById(id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.sender_name;
      TextView senderName = rootView.findViewById(id);
      if (senderName == null) {
        break missingId;
      }

      id = R.id.text_join;
      TextView textJoin = rootView.findViewById(id);
      if (textJoin == null) {
        break missingId;
      }

      id = R.id.time;
      ViewStub time = rootView.findViewById(id);
      if (time == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout; another root type fails with a ClassCastException.
      return new ViewChatRowChainReceiveBinding((ConstraintLayout) rootView, avatar,
          binding_content, contentLayout, senderName, textJoin, time);
    }
    // Only outer-level misses reach this line; id holds the first one, such as R.id.content when
    // the whole content block is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
