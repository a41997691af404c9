/*
 * Gives typed access to the menu icon and menu text views of the title right menu item layout,
 * which is rooted in a ConstraintLayout. Inflating runs through bind, which finds both views or
 * throws a NullPointerException naming the first one absent. A returned binding therefore always
 * holds both views.
 */
package garneRio.EduYunClient.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.widget.ImageView;
import android.widget.TextView;

import garneRio.EduYunClient.R;

public final class ViewLayoutTitleRightMenuItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView iconMenu;

  @NonNull
  public final TextView textMenu;

  private ViewLayoutTitleRightMenuItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView iconMenu, @NonNull TextView textMenu) {
    this.rootView = rootView;
    this.iconMenu = iconMenu;
    this.textMenu = textMenu;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewLayoutTitleRightMenuItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attach, so the caller must place getRoot in a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewLayoutTitleRightMenuItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach false keeps root as the item view. With attachToParent true, the parent must be
    // non-null for addView.
    View root = inflater.inflate(R.layout.view_layout_title_right_menu_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewLayoutTitleRightMenuItemBinding bind(@NonNull View rootView) {
    // Finds each required view in turn; the first one missing is reported by its ID.
    int id;
    missingId: {
      id = R.id.icon_menu;
      ImageView iconMenu = rootView.findViewById(id);
      if (iconMenu == null) {
        break missingId;
      }

      id = R.id.text_menu;
      TextView textMenu = rootView.findViewById(id);
      if (textMenu == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root and throws ClassCastException otherwise.
      return new ViewLayoutTitleRightMenuItemBinding((ConstraintLayout) rootView, iconMenu,
          textMenu);
    }
    // If icon_menu is missing, text_menu is never looked up and id stays R.id.icon_menu.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
