/*
 * Provides typed fields for the nine child views of the register screen under a LinearLayout root:
 * four EditText inputs, a CheckBox, two Buttons and two TextViews. Either inflate overload hands
 * the new tree to bind, which looks up each id in turn and builds the holder only if all are
 * present. A failed lookup stops the sequence and throws a NullPointerException carrying the
 * missing view's resource name.
 */
package garneRio.EduYunClient.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import garneRio.EduYunClient.R;

public final class ActivityRegisterBinding implements ViewBinding {
  /**
   * Private root, returned by getRoot as a LinearLayout so callers need no cast.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText pleaseConfrim;

  @NonNull
  public final EditText pleaseEnterCheckcode;

  @NonNull
  public final CheckBox registerCheck;

  @NonNull
  public final Button registerComplete;

  @NonNull
  public final TextView registerCooperation;

  @NonNull
  public final Button registerNextStep;

  @NonNull
  public final EditText registerPhone;

  @NonNull
  public final TextView registerText;

  @NonNull
  public final EditText settingPassword;

  /**
   * Private, so instances exist only through bind, which has already checked that every argument
   * is non-null.
   */
  private ActivityRegisterBinding(@NonNull LinearLayout rootView,
      @NonNull EditText pleaseConfrim, @NonNull EditText pleaseEnterCheckcode,
      @NonNull CheckBox registerCheck, @NonNull Button registerComplete,
      @NonNull TextView registerCooperation, @NonNull Button registerNextStep,
      @NonNull EditText registerPhone, @NonNull TextView registerText,
      @NonNull EditText settingPassword) {
    this.rootView = rootView;
    this.pleaseConfrim = pleaseConfrim;
    this.pleaseEnterCheckcode = pleaseEnterCheckcode;
    this.registerCheck = registerCheck;
    this.registerComplete = registerComplete;
    this.registerCooperation = registerCooperation;
    this.registerNextStep = registerNextStep;
    this.registerPhone = registerPhone;
    this.registerText = registerText;
    this.settingPassword = settingPassword;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root comes back unattached and the caller decides where it goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is only consulted for layout params here; attaching happens below and needs
    // parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_register, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRegisterBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first, so a missing view can be named in the exception.
    int id;
    // Example: if please_confrim is the missing view, the very first lookup breaks with id =
    // R.id.please_confrim, so none of the other eight views are searched.
    missingId: {
      id = R.id.please_confrim;
      EditText pleaseConfrim = rootView.findViewById(id);
      if (pleaseConfrim == null) {
        break missingId;
      }

      id = R.id.please_enter_checkcode;
      EditText pleaseEnterCheckcode = rootView.findViewById(id);
      if (pleaseEnterCheckcode == null) {
        break missingId;
      }

      id = R.id.register_check;
      // A view with this id that is not a CheckBox throws ClassCastException at this assignment,
      // since the generic lookup result is cast to the declared type.
      CheckBox registerCheck = rootView.findViewById(id);
      if (registerCheck == null) {
        break missingId;
      }

      id = R.id.register_complete;
      Button registerComplete = rootView.findViewById(id);
      if (registerComplete == null) {
        break missingId;
      }

      id = R.id.register_cooperation;
      TextView registerCooperation = rootView.findViewById(id);
      if (registerCooperation == null) {
        break missingId;
      }

      id = R.id.register_next_step;
      Button registerNextStep = rootView.findViewById(id);
      if (registerNextStep == null) {
        break missingId;
      }

      id = R.id.register_phone;
      EditText registerPhone = rootView.findViewById(id);
      if (registerPhone == null) {
        break missingId;
      }

      id = R.id.register_text;
      TextView registerText = rootView.findViewById(id);
      if (registerText == null) {
        break missingId;
      }

      id = R.id.setting_password;
      EditText settingPassword = rootView.findViewById(id);
      if (settingPassword == null) {
        break missingId;
      }

      // Reached only after all nine lookups succeed; the cast requires the root to be a
      // LinearLayout or a ClassCastException is thrown.
      return new ActivityRegisterBinding((LinearLayout) rootView, pleaseConfrim, pleaseEnterCheckcode,
          registerCheck, registerComplete, registerCooperation, registerNextStep, registerPhone,
          registerText, settingPassword);
    }
    // Only a break reaches this point, with id holding the failed lookup's id, which
    // getResourceName turns into a name of the form package:id/entry for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
