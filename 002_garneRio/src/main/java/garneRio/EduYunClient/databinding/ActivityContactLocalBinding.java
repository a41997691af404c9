/*
 * Wraps the contact-list screen layout so callers get its seven child views as typed fields
 * instead of looking each one up by id. Either inflate overload passes the new view tree to bind,
 * which looks the views up in a fixed order and builds the immutable holder only once all are
 * found. The first absent id ends the search and is reported by resource name in a
 * NullPointerException.
 */
package garneRio.EduYunClient.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import garneRio.EduYunClient.R;

public final class ActivityContactLocalBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which narrows the return type to RelativeLayout
   * so callers need no cast.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView allImage;

  @NonNull
  public final RelativeLayout allSelect;

  @NonNull
  public final TextView allText;

  @NonNull
  public final ListView contactsListView;

  @NonNull
  public final TextView lion;

  @NonNull
  public final TextView title;

  @NonNull
  public final LinearLayout titleLayout;

  /**
   * Private, so bind is the only way to get an instance; each argument is stored once and the
   * public fields stay fixed for the holder's lifetime.
   */
  private ActivityContactLocalBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView allImage, @NonNull RelativeLayout allSelect, @NonNull TextView allText,
      @NonNull ListView contactsListView, @NonNull TextView lion, @NonNull TextView title,
      @NonNull LinearLayout titleLayout) {
    this.rootView = rootView;
    this.allImage = allImage;
    this.allSelect = allSelect;
    this.allText = allText;
    this.contactsListView = contactsListView;
    this.lion = lion;
    this.title = title;
    this.titleLayout = titleLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityContactLocalBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root comes back detached and the caller must place getRoot()
    // into a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityContactLocalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build the root's layout params from the parent
    // without attaching it, and the flag below decides attachment; when attachToParent is true,
    // parent must be non-null because addView is called on it directly.
    View root = inflater.inflate(R.layout.activity_contact_local, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityContactLocalBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first, so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.all_image;
      ImageView allImage = rootView.findViewById(id);
      if (allImage == null) {
        break missingId;
      }

      id = R.id.all_select;
      RelativeLayout allSelect = rootView.findViewById(id);
      if (allSelect == null) {
        break missingId;
      }

      id = R.id.all_text;
      TextView allText = rootView.findViewById(id);
      if (allText == null) {
        break missingId;
      }

      id = R.id.contacts_list_view;
      ListView contactsListView = rootView.findViewById(id);
      if (contactsListView == null) {
        break missingId;
      }

      id = R.id.lion;
      TextView lion = rootView.findViewById(id);
      if (lion == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      id = R.id.title_layout;
      LinearLayout titleLayout = rootView.findViewById(id);
      if (titleLayout == null) {
        break missingId;
      }

      // The cast requires the bound view to be a RelativeLayout; a root of another type throws
      // ClassCastException here even when every id was found.
      return new ActivityContactLocalBinding((RelativeLayout) rootView, allImage, allSelect,
          allText, contactsListView, lion, title, titleLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
