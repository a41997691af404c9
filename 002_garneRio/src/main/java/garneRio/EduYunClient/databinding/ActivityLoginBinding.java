/*
 * Collects the nineteen child views of the login screen into one immutable holder with a
 * ConstraintLayout root: nine TextViews, three LinearLayouts, two EditTexts, two ImageButtons, an
 * ImageView, a RelativeLayout and a ConstraintLayout Group. Both inflate overloads route into
 * bind, which resolves each id in alphabetical order and constructs the holder only after all
 * nineteen are found. The first absent view cuts the sequence short and is named, through its
 * resource name, in a NullPointerException.
 */
package garneRio.EduYunClient.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Group;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import garneRio.EduYunClient.R;

public final class ActivityLoginBinding implements ViewBinding {
  /**
   * Private root, exposed through getRoot with the narrower ConstraintLayout type so callers can
   * use constraint-specific APIs without a cast.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton displayPwd;

  @NonNull
  public final EditText editName;

  @NonNull
  public final EditText editPwd;

  @NonNull
  public final TextView forgetPwd;

  @NonNull
  public final ImageView ivWeixin;

  /**
   * A Group is a ConstraintLayout helper whose visibility applies to the views it references; it
   * is found by id like any other view here.
   */
  @NonNull
  public final Group ivWeixinLayout;

  @NonNull
  public final LinearLayout keyboardPlace;

  @NonNull
  public final TextView loginBtn;

  @NonNull
  public final LinearLayout loginInputLayout;

  @NonNull
  public final LinearLayout loginRegisterLayout;

  @NonNull
  public final TextView loginRelateCustomerLabel;

  @NonNull
  public final ImageButton nameClear;

  @NonNull
  public final TextView privacyPolicy;

  @NonNull
  public final RelativeLayout pwdParent;

  @NonNull
  public final TextView registerBtn;

  @NonNull
  public final TextView serverProtocol;

  @NonNull
  public final TextView telNum;

  @NonNull
  public final TextView tvOtherLogin;

  @NonNull
  public final TextView versionCode;

  /**
   * Private, so bind is the single entry point; each reference is stored once and cannot be
   * reassigned.
   */
  private ActivityLoginBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton displayPwd, @NonNull EditText editName, @NonNull EditText editPwd,
      @NonNull TextView forgetPwd, @NonNull ImageView ivWeixin, @NonNull Group ivWeixinLayout,
      @NonNull LinearLayout keyboardPlace, @NonNull TextView loginBtn,
      @NonNull LinearLayout loginInputLayout, @NonNull LinearLayout loginRegisterLayout,
      @NonNull TextView loginRelateCustomerLabel, @NonNull ImageButton nameClear,
      @NonNull TextView privacyPolicy, @NonNull RelativeLayout pwdParent,
      @NonNull TextView registerBtn, @NonNull TextView serverProtocol, @NonNull TextView telNum,
      @NonNull TextView tvOtherLogin, @NonNull TextView versionCode) {
    this.rootView = rootView;
    this.displayPwd = displayPwd;
    this.editName = editName;
    this.editPwd = editPwd;
    this.forgetPwd = forgetPwd;
    this.ivWeixin = ivWeixin;
    this.ivWeixinLayout = ivWeixinLayout;
    this.keyboardPlace = keyboardPlace;
    this.loginBtn = loginBtn;
    this.loginInputLayout = loginInputLayout;
    this.loginRegisterLayout = loginRegisterLayout;
    this.loginRelateCustomerLabel = loginRelateCustomerLabel;
    this.nameClear = nameClear;
    this.privacyPolicy = privacyPolicy;
    this.pwdParent = pwdParent;
    this.registerBtn = registerBtn;
    this.serverProtocol = serverProtocol;
    this.telNum = telNum;
    this.tvOtherLogin = tvOtherLogin;
    this.versionCode = versionCode;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the root returned by getRoot() is not attached anywhere until the caller
    // adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving the parent with false lets the inflater derive layout params from it while attachment
    // is left to the flag; attachToParent true with a null parent ends in addView on null.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first, so a missing view can be named in the exception.
    int id;
    // Example: with every view present except tel_num, the first sixteen lookups succeed, id is
    // R.id.tel_num at the break, and tv_other_login and version_code are never searched.
    missingId: {
      id = R.id.display_pwd;
      ImageButton displayPwd = rootView.findViewById(id);
      if (displayPwd == null) {
        break missingId;
      }

      id = R.id.edit_name;
      EditText editName = rootView.findViewById(id);
      if (editName == null) {
        break missingId;
      }

      id = R.id.edit_pwd;
      EditText editPwd = rootView.findViewById(id);
      if (editPwd == null) {
        break missingId;
      }

      id = R.id.forget_pwd;
      TextView forgetPwd = rootView.findViewById(id);
      if (forgetPwd == null) {
        break missingId;
      }

      id = R.id.iv_weixin;
      ImageView ivWeixin = rootView.findViewById(id);
      if (ivWeixin == null) {
        break missingId;
      }

      id = R.id.iv_weixin_layout;
      // The generic findViewById result is assigned to Group, so a view with this id that is not a
      // Group throws ClassCastException here rather than being reported as missing.
      Group ivWeixinLayout = rootView.findViewById(id);
      if (ivWeixinLayout == null) {
        break missingId;
      }

      id = R.id.keyboard_place;
      LinearLayout keyboardPlace = rootView.findViewById(id);
      if (keyboardPlace == null) {
        break missingId;
      }

      id = R.id.login_btn;
      TextView loginBtn = rootView.findViewById(id);
      if (loginBtn == null) {
        break missingId;
      }

      id = R.id.login_input_layout;
      LinearLayout loginInputLayout = rootView.findViewById(id);
      if (loginInputLayout == null) {
        break missingId;
      }

      id = R.id.login_register_layout;
      LinearLayout loginRegisterLayout = rootView.findViewById(id);
      if (loginRegisterLayout == null) {
        break missingId;
      }

      id = R.id.login_relate_customer_label;
      TextView loginRelateCustomerLabel = rootView.findViewById(id);
      if (loginRelateCustomerLabel == null) {
        break missingId;
      }

      id = R.id.name_clear;
      ImageButton nameClear = rootView.findViewById(id);
      if (nameClear == null) {
        break missingId;
      }

      id = R.id.privacy_policy;
      TextView privacyPolicy = rootView.findViewById(id);
      if (privacyPolicy == null) {
        break missingId;
      }

      id = R.id.pwd_parent;
      RelativeLayout pwdParent = rootView.findViewById(id);
      if (pwdParent == null) {
        break missingId;
      }

      id = R.id.register_btn;
      TextView registerBtn = rootView.findViewById(id);
      if (registerBtn == null) {
        break missingId;
      }

      id = R.id.server_protocol;
      TextView serverProtocol = rootView.findViewById(id);
      if (serverProtocol == null) {
        break missingId;
      }

      id = R.id.tel_num;
      TextView telNum = rootView.findViewById(id);
      if (telNum == null) {
        break missingId;
      }

      id = R.id.tv_other_login;
      TextView tvOtherLogin = rootView.findViewById(id);
      if (tvOtherLogin == null) {
        break missingId;
      }

      id = R.id.version_code;
      TextView versionCode = rootView.findViewById(id);
      if (versionCode == null) {
        break missingId;
      }

      // Reached only when all nineteen lookups succeed; the cast requires the root to be a
      // ConstraintLayout, otherwise ClassCastException is thrown.
      return new ActivityLoginBinding((ConstraintLayout) rootView, displayPwd, editName, editPwd,
          forgetPwd, ivWeixin, ivWeixinLayout, keyboardPlace, loginBtn, loginInputLayout,
          loginRegisterLayout, loginRelateCustomerLabel, nameClear, privacyPolicy, pwdParent,
          registerBtn, serverProtocol, telNum, tvOtherLogin, versionCode);
    }
    // Only the break path arrives here; id still holds the failed lookup's id, and getResourceName
    // turns it into a name of the form package:id/entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
