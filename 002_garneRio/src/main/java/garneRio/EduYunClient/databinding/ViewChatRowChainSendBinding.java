/*
 * Wraps the view_chat_row_chain_send layout, a ConstraintLayout row with an avatar, a join text, a
 * time stub, a content container and a nested content block. bind finds the children in order, and
 * for the content view it runs the content binding's own bind, so the row holds a complete nested
 * binding. It differs from the receive row in having no sender name and a ConstraintLayout content
 * container. A missing view at either level ends with a NullPointerException naming it.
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
import android.widget.TextView;

import garneRio.EduYunClient.R;

public final class ViewChatRowChainSendBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView avatar;

  /**
   * A nested binding whose root is the view with id content, typed through
   * ViewChatRowChainContentBinding.
   */
  @NonNull
  public final ViewChatRowChainContentBinding content;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final TextView textJoin;

  /**
   * Stays a ViewStub reference; the time view appears only once the stub is inflated by a caller.
   */
  @NonNull
  public final ViewStub time;

  private ViewChatRowChainSendBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView avatar, @NonNull ViewChatRowChainContentBinding content,
      @NonNull ConstraintLayout contentLayout, @NonNull TextView textJoin,
      @NonNull ViewStub time) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.content = content;
    this.contentLayout = contentLayout;
    this.textJoin = textJoin;
    this.time = time;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewChatRowChainSendBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewChatRowChainSendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent gives layout params without attaching; attaching happens below only when asked.
    View root = inflater.inflate(R.layout.view_chat_row_chain_send, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewChatRowChainSendBinding bind(@NonNull View rootView) {
    // On a missing view, id holds its resource id.
    int id;
    missingId: {
      id = R.id.avatar;
      ImageView avatar = rootView.findViewById(id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.content;
      // Fetched as a plain View because the nested bind checks its children and casts it to
      // LinearLayout itself.
      View content = rootView.findViewById(id);
      if (content == null) {
        break missingId;
      }
      // Runs only after the null check; a missing child inside the content block throws from this
      // call with that child's id, before content_layout is checked.
      ViewChatRowChainContentBinding binding_content = ViewChatRowChainContentBinding.bind(content);

      id = R.id.content_layout;
      // Unlike the receive row, this container is a ConstraintLayout, so a LinearLayout under
      // content_layout fails here with a ClassCastException.
      ConstraintLayout contentLayout = rootView.findViewById(id);
      if (contentLayout == null) {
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

      return new ViewChatRowChainSendBinding((ConstraintLayout) rootView, avatar,
          binding_content, contentLayout, textJoin, time);
    }
    // Only outer misses land here; for example, a missing text_join leaves id equal to
    // R.id.text_join.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
