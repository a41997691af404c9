/*
 * Wraps the view_small_class_item layout, a ConstraintLayout root, and exposes seventeen child
 * views as public final fields: images, text views, a CardView and nested layouts. inflate always
 * hands the new view to bind. bind fetches every child by id in field order and builds the binding
 * only after all seventeen lookups succeed, so a holder never sees a half-filled binding. If any
 * child is missing, the first one absent in that order is reported by resource name in a
 * NullPointerException.
 */
package garneRio.EduYunClient.databinding;

import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import garneRio.EduYunClient.R;
import com.support.view.CircleImageView;
import com.support.view.RoundFrameLayout;

/**
 * A view binding for view_small_class_item.xml.
 */
public final class ViewSmallClassItemBinding implements ViewBinding {
  /**
   * This is the view bind received, and it is returned as-is by getRoot.
   */
  private final ConstraintLayout rootView;

  public final ImageView image;

  public final ImageView imageCollect;

  public final ImageView imageDel;

  /**
   * Typed as CircleImageView, so the image_head view in the layout must be that class.
   */
  public final CircleImageView imageHead;

  public final RoundFrameLayout imageLayout;

  public final ImageView imageSelect;

  public final ImageView imageShare;

  public final CardView layoutItem;

  public final ConstraintLayout operateLayout;

  public final TextView textContent;

  public final TextView textCount;

  public final TextView textName;

  public final TextView textTime;

  public final TextView textTitle;

  public final TextView textTop;

  public final TextView textType;

  public final LinearLayout userLayout;

  /**
   * The arguments are positional, and many share a type: ten are ImageView or TextView in a row.
   * Swapping two arguments of the same type still compiles but puts the wrong view in a field, so
   * the order must match the argument list in bind.
   */
  private ViewSmallClassItemBinding(ConstraintLayout rootView, ImageView image,
      ImageView imageCollect, ImageView imageDel, CircleImageView imageHead,
      RoundFrameLayout imageLayout, ImageView imageSelect, ImageView imageShare,
      CardView layoutItem, ConstraintLayout operateLayout, TextView textContent, TextView textCount,
      TextView textName, TextView textTime, TextView textTitle, TextView textTop, TextView textType,
      LinearLayout userLayout) {
    this.rootView = rootView;
    this.image = image;
    this.imageCollect = imageCollect;
    this.imageDel = imageDel;
    this.imageHead = imageHead;
    this.imageLayout = imageLayout;
    this.imageSelect = imageSelect;
    this.imageShare = imageShare;
    this.layoutItem = layoutItem;
    this.operateLayout = operateLayout;
    this.textContent = textContent;
    this.textCount = textCount;
    this.textName = textName;
    this.textTime = textTime;
    this.textTitle = textTitle;
    this.textTop = textTop;
    this.textType = textType;
    this.userLayout = userLayout;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ViewSmallClassItemBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ViewSmallClassItemBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout root itself. The optional addView then
    // attaches it, and a null parent with attachToParent true fails there.
    View root = inflater.inflate(R.layout.view_small_class_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView is cast to ConstraintLayout only at the end, so a root of another type passes every
   * lookup and then throws ClassCastException.
   */
  public static ViewSmallClassItemBinding bind(View rootView) {
    // Each lookup stores its id so a missing view can be named in the exception.
    int id;
    // Each failed lookup breaks out with id set to the view that was not found. The code after the
    // block runs only in that case, because a full match returns from inside the block.
    missingId: {
      id = R.id.image;
      ImageView image = rootView.findViewById(id);
      if (image == null) {
        break missingId;
      }

      id = R.id.image_collect;
      ImageView imageCollect = rootView.findViewById(id);
      if (imageCollect == null) {
        break missingId;
      }

      id = R.id.image_del;
      ImageView imageDel = rootView.findViewById(id);
      if (imageDel == null) {
        break missingId;
      }

      id = R.id.image_head;
      // findViewById is generic, so this assignment casts the result. A view with this id that is
      // not a CircleImageView throws ClassCastException rather than the missing-view message.
      CircleImageView imageHead = rootView.findViewById(id);
      if (imageHead == null) {
        break missingId;
      }

      id = R.id.image_layout;
      // Like image_head, this lookup is cast to a library type, RoundFrameLayout, so the id's view
      // must be that class.
      RoundFrameLayout imageLayout = rootView.findViewById(id);
      if (imageLayout == null) {
        break missingId;
      }

      id = R.id.image_select;
      ImageView imageSelect = rootView.findViewById(id);
      if (imageSelect == null) {
        break missingId;
      }

      id = R.id.image_share;
      ImageView imageShare = rootView.findViewById(id);
      if (imageShare == null) {
        break missingId;
      }

      id = R.id.layout_item;
      CardView layoutItem = rootView.findViewById(id);
      if (layoutItem == null) {
        break missingId;
      }

      id = R.id.operate_layout;
      ConstraintLayout operateLayout = rootView.findViewById(id);
      if (operateLayout == null) {
        break missingId;
      }

      id = R.id.text_content;
      TextView textContent = rootView.findViewById(id);
      if (textContent == null) {
        break missingId;
      }

      id = R.id.text_count;
      TextView textCount = rootView.findViewById(id);
      if (textCount == null) {
        break missingId;
      }

      id = R.id.text_name;
      TextView textName = rootView.findViewById(id);
      if (textName == null) {
        break missingId;
      }

      id = R.id.text_time;
      TextView textTime = rootView.findViewById(id);
      if (textTime == null) {
        break missingId;
      }

      id = R.id.text_title;
      TextView textTitle = rootView.findViewById(id);
      if (textTitle == null) {
        break missingId;
      }

      id = R.id.text_top;
      TextView textTop = rootView.findViewById(id);
      if (textTop == null) {
        break missingId;
      }

      id = R.id.text_type;
      TextView textType = rootView.findViewById(id);
      if (textType == null) {
        break missingId;
      }

      id = R.id.user_layout;
      LinearLayout userLayout = rootView.findViewById(id);
      if (userLayout == null) {
        break missingId;
      }

      // Reached only when all seventeen lookups are non-null. The arguments must stay in the
      // constructor's order.
      return new ViewSmallClassItemBinding((ConstraintLayout) rootView, image, imageCollect,
          imageDel, imageHead, imageLayout, imageSelect, imageShare, layoutItem, operateLayout,
          textContent, textCount, textName, textTime, textTitle, textTop, textType, userLayout);
    }
    // Example: with every view present except text_top, id still equals R.id.text_top here, so the
    // message names text_top even though text_type and user_layout were never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
