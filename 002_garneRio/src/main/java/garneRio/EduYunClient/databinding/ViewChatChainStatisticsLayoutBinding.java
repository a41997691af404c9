/*
 * Wraps the view_chat_chain_statistics_layout tree, whose root is a RoundFrameLayout containing an
 * avatar image in its own RoundFrameLayout, a divider view, an editable content field and three
 * text views. Both inflate methods hand the new root to bind. bind resolves the seven children in
 * declaration order and builds the binding, or stops at the first missing one with a
 * NullPointerException naming it. The root and avatarLayout share a type but are separate views,
 * each found by its own route.
 */
package garneRio.EduYunClient.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import garneRio.EduYunClient.R;
import com.support.view.RoundFrameLayout;

public final class ViewChatChainStatisticsLayoutBinding implements ViewBinding {
  /**
   * Kept private and returned through getRoot, which declares RoundFrameLayout so callers need no
   * cast.
   */
  @NonNull
  private final RoundFrameLayout rootView;

  @NonNull
  public final ImageView avatar;

  @NonNull
  public final RoundFrameLayout avatarLayout;

  /**
   * Typed as plain View, so the lookup accepts any view type under line_1.
   */
  @NonNull
  public final View line1;

  /**
   * textContent is an EditText rather than a TextView, so it is declared with the type that
   * exposes editable text.
   */
  @NonNull
  public final EditText textContent;

  @NonNull
  public final TextView textCreate;

  @NonNull
  public final TextView textNum;

  @NonNull
  public final TextView textTitle;

  private ViewChatChainStatisticsLayoutBinding(@NonNull RoundFrameLayout rootView,
      @NonNull ImageView avatar, @NonNull RoundFrameLayout avatarLayout, @NonNull View line1,
      @NonNull EditText textContent, @NonNull TextView textCreate, @NonNull TextView textNum,
      @NonNull TextView textTitle) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.avatarLayout = avatarLayout;
    this.line1 = line1;
    this.textContent = textContent;
    this.textCreate = textCreate;
    this.textNum = textNum;
    this.textTitle = textTitle;
  }

  @Override
  @NonNull
  public RoundFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewChatChainStatisticsLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewChatChainStatisticsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false here so the parent only supplies layout params; the root is added to it
    // afterward only when attachToParent is true.
    View root = inflater.inflate(R.layout.view_chat_chain_statistics_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewChatChainStatisticsLayoutBinding bind(@NonNull View rootView) {
    // On a missing view, id holds its resource id.
    int id;
    // Checks run from avatar to text_title; a gap early in the list hides any later gaps, because
    // only the first missing id is reported.
    missingId: {
      id = R.id.avatar;
      ImageView avatar = rootView.findViewById(id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.avatar_layout;
      // The found view is assigned to RoundFrameLayout, so a view with this id of another type
      // fails with a ClassCastException, not the missing-view exception.
      RoundFrameLayout avatarLayout = rootView.findViewById(id);
      if (avatarLayout == null) {
        break missingId;
      }

      id = R.id.line_1;
      View line1 = rootView.findViewById(id);
      if (line1 == null) {
        break missingId;
      }

      id = R.id.text_content;
      EditText textContent = rootView.findViewById(id);
      if (textContent == null) {
        break missingId;
      }

      id = R.id.text_create;
      TextView textCreate = rootView.findViewById(id);
      if (textCreate == null) {
        break missingId;
      }

      id = R.id.text_num;
      TextView textNum = rootView.findViewById(id);
      if (textNum == null) {
        break missingId;
      }

      id = R.id.text_title;
      TextView textTitle = rootView.findViewById(id);
      if (textTitle == null) {
        break missingId;
      }

      // rootView must itself be a RoundFrameLayout for this cast, separate from the avatarLayout
      // child found above.
      return new ViewChatChainStatisticsLayoutBinding((RoundFrameLayout) rootView, avatar,
          avatarLayout, line1, textContent, textCreate, textNum, textTitle);
    }
    // id names the first child not found, shown in package:id/name form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
