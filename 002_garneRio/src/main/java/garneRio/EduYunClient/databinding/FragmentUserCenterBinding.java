/*
 * Wraps the fragment_user_center layout so callers reach its forty-one child views through typed
 * final fields in one object. inflate builds the tree from the layout resource, optionally adds it
 * to a parent, and passes it to bind; bind can also be called on its own for a tree inflated
 * elsewhere. bind resolves each id in the order the fields are declared and throws on the first
 * one it cannot find. Only after all lookups succeed does it pass the views to the private
 * constructor, so no field of a built instance is null. The root must be a LinearLayout, and
 * getRoot returns it unchanged.
 */
package garneRio.EduYunClient.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import garneRio.EduYunClient.R;
import com.support.view.CircleImageView;

public final class FragmentUserCenterBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which returns it typed as LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * back and setting are both typed ImageButton, so the layout must declare those elements as
   * ImageButton or a subclass of it.
   */
  @NonNull
  public final ImageButton back;

  @NonNull
  public final TextView bookS;

  /**
   * careNumber and deviceNumber are TextViews, while userCareNumber and userDeviceNumber further
   * down are ImageViews; they bind to different ids and cannot be swapped.
   */
  @NonNull
  public final TextView careNumber;

  @NonNull
  public final TextView deviceNumber;

  @NonNull
  public final ImageView gender;

  @NonNull
  public final LinearLayout giftLayout;

  @NonNull
  public final TextView giftNum;

  /**
   * Declared as CircleImageView, so the element with id head must be that class or a subclass; any
   * other view class there makes bind throw ClassCastException.
   */
  @NonNull
  public final CircleImageView head;

  @NonNull
  public final ImageView imageQr;

  @NonNull
  public final LinearLayout integralLayout;

  @NonNull
  public final TextView integralNum;

  /**
   * jiFen and layoutTitle are ConstraintLayout here, whereas FragmentSmallClassBinding binds the
   * same layout_title id as a RelativeLayout; each field type follows the element in its own
   * layout file.
   */
  @NonNull
  public final ConstraintLayout jiFen;

  @NonNull
  public final ConstraintLayout layoutTitle;

  @NonNull
  public final TextView name;

  @NonNull
  public final RelativeLayout onlineCoach;

  @NonNull
  public final ImageView onlineIv;

  @NonNull
  public final TextView packageS;

  @NonNull
  public final RelativeLayout schoolLive;

  @NonNull
  public final ImageView schoolliveIv;

  @NonNull
  public final ScrollView scroll;

  @NonNull
  public final ImageButton setting;

  @NonNull
  public final TextView signature;

  @NonNull
  public final LinearLayout taskLayout;

  @NonNull
  public final TextView taskNum;

  @NonNull
  public final RelativeLayout userAlbum;

  @NonNull
  public final ImageView userAlubmImage;

  @NonNull
  public final RelativeLayout userCare;

  @NonNull
  public final ImageView userCareImage;

  @NonNull
  public final ImageView userCareNumber;

  @NonNull
  public final RelativeLayout userClass;

  @NonNull
  public final ImageView userClassImage;

  @NonNull
  public final RelativeLayout userDevice;

  @NonNull
  public final ImageView userDeviceImage;

  @NonNull
  public final ImageView userDeviceNumber;

  @NonNull
  public final RelativeLayout userIntimacy;

  @NonNull
  public final ImageView userIntimacyImage;

  @NonNull
  public final RelativeLayout userMall;

  @NonNull
  public final ImageView userMallImage;

  @NonNull
  public final RelativeLayout userPublish;

  @NonNull
  public final ImageView userPublishImage;

  @NonNull
  public final LinearLayout vipService;

  /**
   * Arguments are positional and many share a type, so swapping two TextView or two ImageView
   * arguments still compiles but puts views into the wrong fields; the call in bind must keep
   * exactly this order.
   */
  private FragmentUserCenterBinding(@NonNull LinearLayout rootView, @NonNull ImageButton back,
      @NonNull TextView bookS, @NonNull TextView careNumber, @NonNull TextView deviceNumber,
      @NonNull ImageView gender, @NonNull LinearLayout giftLayout, @NonNull TextView giftNum,
      @NonNull CircleImageView head, @NonNull ImageView imageQr,
      @NonNull LinearLayout integralLayout, @NonNull TextView integralNum,
      @NonNull ConstraintLayout jiFen, @NonNull ConstraintLayout layoutTitle, @NonNull TextView name,
      @NonNull RelativeLayout onlineCoach, @NonNull ImageView onlineIv,
      @NonNull TextView packageS, @NonNull RelativeLayout schoolLive, @NonNull ImageView schoolliveIv,
      @NonNull ScrollView scroll, @NonNull ImageButton setting, @NonNull TextView signature,
      @NonNull LinearLayout taskLayout, @NonNull TextView taskNum,
      @NonNull RelativeLayout userAlbum, @NonNull ImageView userAlubmImage,
      @NonNull RelativeLayout userCare, @NonNull ImageView userCareImage,
      @NonNull ImageView userCareNumber, @NonNull RelativeLayout userClass,
      @NonNull ImageView userClassImage, @NonNull RelativeLayout userDevice,
      @NonNull ImageView userDeviceImage, @NonNull ImageView userDeviceNumber,
      @NonNull RelativeLayout userIntimacy, @NonNull ImageView userIntimacyImage,
      @NonNull RelativeLayout userMall, @NonNull ImageView userMallImage,
      @NonNull RelativeLayout userPublish, @NonNull ImageView userPublishImage,
      @NonNull LinearLayout vipService) {
    // Each view is stored as received; bind, the only caller, has already checked that every one
    // is non-null.
    this.rootView = rootView;
    this.back = back;
    this.bookS = bookS;
    this.careNumber = careNumber;
    this.deviceNumber = deviceNumber;
    this.gender = gender;
    this.giftLayout = giftLayout;
    this.giftNum = giftNum;
    this.head = head;
    this.imageQr = imageQr;
    this.integralLayout = integralLayout;
    this.integralNum = integralNum;
    this.jiFen = jiFen;
    this.layoutTitle = layoutTitle;
    this.name = name;
    this.onlineCoach = onlineCoach;
    this.onlineIv = onlineIv;
    this.packageS = packageS;
    this.schoolLive = schoolLive;
    this.schoolliveIv = schoolliveIv;
    this.scroll = scroll;
    this.setting = setting;
    this.signature = signature;
    this.taskLayout = taskLayout;
    this.taskNum = taskNum;
    this.userAlbum = userAlbum;
    this.userAlubmImage = userAlubmImage;
    this.userCare = userCare;
    this.userCareImage = userCareImage;
    this.userCareNumber = userCareNumber;
    this.userClass = userClass;
    this.userClassImage = userClassImage;
    this.userDevice = userDevice;
    this.userDeviceImage = userDeviceImage;
    this.userDeviceNumber = userDeviceNumber;
    this.userIntimacy = userIntimacy;
    this.userIntimacyImage = userIntimacyImage;
    this.userMall = userMall;
    this.userMallImage = userMallImage;
    this.userPublish = userPublish;
    this.userPublishImage = userPublishImage;
    this.vipService = vipService;
  }

  /**
   * Returns the same LinearLayout that bind received, typed narrowly so callers can use
   * LinearLayout methods without a cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUserCenterBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root gets no container layout params and stays detached, so adding
    // it somewhere is left to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUserCenterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater build layout params that fit that
    // container, while the attaching is done by hand below.
    View root = inflater.inflate(R.layout.fragment_user_center, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, because addView is called on it
      // without a check.
      parent.addView(root);
    }
    // bind runs on the same root in both cases, so attaching first does not change which views are
    // found.
    return bind(root);
  }

  @NonNull
  public static FragmentUserCenterBinding bind(@NonNull View rootView) {
    // The first view that is not found breaks out with its id for the error message.
    int id;
    // All forty-one lookups run in the listed order, and only the earliest missing id is reported;
    // with both gift_num and task_num absent, the message names gift_num, and task_num is reported
    // only once gift_num is present.
    missingId: {
      id = R.id.back;
      // findViewById searches the root and all of its descendants, so a matching id anywhere in
      // the tree satisfies the lookup.
      ImageButton back = rootView.findViewById(id);
      if (back == null) {
        break missingId;
      }

      id = R.id.book_s;
      TextView bookS = rootView.findViewById(id);
      if (bookS == null) {
        break missingId;
      }

      id = R.id.care_number;
      TextView careNumber = rootView.findViewById(id);
      if (careNumber == null) {
        break missingId;
      }

      id = R.id.device_number;
      TextView deviceNumber = rootView.findViewById(id);
      if (deviceNumber == null) {
        break missingId;
      }

      id = R.id.gender;
      ImageView gender = rootView.findViewById(id);
      if (gender == null) {
        break missingId;
      }

      id = R.id.gift_layout;
      LinearLayout giftLayout = rootView.findViewById(id);
      if (giftLayout == null) {
        break missingId;
      }

      id = R.id.gift_num;
      TextView giftNum = rootView.findViewById(id);
      if (giftNum == null) {
        break missingId;
      }

      id = R.id.head;
      // findViewById is generic and casts to the local's type on assignment, so a view of another
      // class at this id throws ClassCastException instead of taking the break.
      CircleImageView head = rootView.findViewById(id);
      if (head == null) {
        break missingId;
      }

      id = R.id.image_qr;
      ImageView imageQr = rootView.findViewById(id);
      if (imageQr == null) {
        break missingId;
      }

      id = R.id.integral_layout;
      LinearLayout integralLayout = rootView.findViewById(id);
      if (integralLayout == null) {
        break missingId;
      }

      id = R.id.integral_num;
      TextView integralNum = rootView.findViewById(id);
      if (integralNum == null) {
        break missingId;
      }

      id = R.id.ji_fen;
      ConstraintLayout jiFen = rootView.findViewById(id);
      if (jiFen == null) {
        break missingId;
      }

      id = R.id.layout_title;
      ConstraintLayout layoutTitle = rootView.findViewById(id);
      if (layoutTitle == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = rootView.findViewById(id);
      if (name == null) {
        break missingId;
      }

      id = R.id.online_coach;
      RelativeLayout onlineCoach = rootView.findViewById(id);
      if (onlineCoach == null) {
        break missingId;
      }

      id = R.id.online_iv;
      ImageView onlineIv = rootView.findViewById(id);
      if (onlineIv == null) {
        break missingId;
      }

      id = R.id.package_s;
      TextView packageS = rootView.findViewById(id);
      if (packageS == null) {
        break missingId;
      }

      id = R.id.school_live;
      RelativeLayout schoolLive = rootView.findViewById(id);
      if (schoolLive == null) {
        break missingId;
      }

      id = R.id.schoollive_iv;
      ImageView schoolliveIv = rootView.findViewById(id);
      if (schoolliveIv == null) {
        break missingId;
      }

      id = R.id.scroll;
      ScrollView scroll = rootView.findViewById(id);
      if (scroll == null) {
        break missingId;
      }

      id = R.id.setting;
      ImageButton setting = rootView.findViewById(id);
      if (setting == null) {
        break missingId;
      }

      id = R.id.signature;
      TextView signature = rootView.findViewById(id);
      if (signature == null) {
        break missingId;
      }

      id = R.id.task_layout;
      LinearLayout taskLayout = rootView.findViewById(id);
      if (taskLayout == null) {
        break missingId;
      }

      id = R.id.task_num;
      TextView taskNum = rootView.findViewById(id);
      if (taskNum == null) {
        break missingId;
      }

      id = R.id.user_album;
      RelativeLayout userAlbum = rootView.findViewById(id);
      if (userAlbum == null) {
        break missingId;
      }

      id = R.id.user_alubm_image;
      ImageView userAlubmImage = rootView.findViewById(id);
      if (userAlubmImage == null) {
        break missingId;
      }

      id = R.id.user_care;
      RelativeLayout userCare = rootView.findViewById(id);
      if (userCare == null) {
        break missingId;
      }

      id = R.id.user_care_image;
      ImageView userCareImage = rootView.findViewById(id);
      if (userCareImage == null) {
        break missingId;
      }

      id = R.id.user_care_number;
      ImageView userCareNumber = rootView.findViewById(id);
      if (userCareNumber == null) {
        break missingId;
      }

      id = R.id.user_class;
      RelativeLayout userClass = rootView.findViewById(id);
      if (userClass == null) {
        break missingId;
      }

      id = R.id.user_class_image;
      ImageView userClassImage = rootView.findViewById(id);
      if (userClassImage == null) {
        break missingId;
      }

      id = R.id.user_device;
      RelativeLayout userDevice = rootView.findViewById(id);
      if (userDevice == null) {
        break missingId;
      }

      id = R.id.user_device_image;
      ImageView userDeviceImage = rootView.findViewById(id);
      if (userDeviceImage == null) {
        break missingId;
      }

      id = R.id.user_device_number;
      ImageView userDeviceNumber = rootView.findViewById(id);
      if (userDeviceNumber == null) {
        break missingId;
      }

      id = R.id.user_intimacy;
      RelativeLayout userIntimacy = rootView.findViewById(id);
      if (userIntimacy == null) {
        break missingId;
      }

      id = R.id.user_intimacy_image;
      ImageView userIntimacyImage = rootView.findViewById(id);
      if (userIntimacyImage == null) {
        break missingId;
      }

      id = R.id.user_mall;
      RelativeLayout userMall = rootView.findViewById(id);
      if (userMall == null) {
        break missingId;
      }

      id = R.id.user_mall_image;
      ImageView userMallImage = rootView.findViewById(id);
      if (userMallImage == null) {
        break missingId;
      }

      id = R.id.user_publish;
      RelativeLayout userPublish = rootView.findViewById(id);
      if (userPublish == null) {
        break missingId;
      }

      id = R.id.user_publish_image;
      ImageView userPublishImage = rootView.findViewById(id);
      if (userPublishImage == null) {
        break missingId;
      }

      id = R.id.vip_service;
      LinearLayout vipService = rootView.findViewById(id);
      if (vipService == null) {
        break missingId;
      }

      // Reached only after all forty-one lookups succeed; the cast throws ClassCastException
      // unless the layout's root element is a LinearLayout, and the arguments must keep the
      // constructor's order.
      return new FragmentUserCenterBinding((LinearLayout) rootView, back, bookS, careNumber,
          deviceNumber, gender, giftLayout, giftNum, head, imageQr, integralLayout, integralNum,
          jiFen, layoutTitle, name, onlineCoach, onlineIv, packageS, schoolLive, schoolliveIv,
          scroll, setting, signature, taskLayout, taskNum, userAlbum, userAlubmImage, userCare,
          userCareImage, userCareNumber, userClass, userClassImage, userDevice, userDeviceImage,
          userDeviceNumber, userIntimacy, userIntimacyImage, userMall, userMallImage, userPublish,
          userPublishImage, vipService);
    }
    // id still holds the constant set before the failed lookup, so getResourceName turns it into
    // the package:type/entry form shown in the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is thrown as NullPointerException rather than returned as null, so every
    // normal return of bind keeps its @NonNull contract.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
