/*
 * Gives typed access to the views of the activity_chat_chain_create layout. These are the
 * LinearLayout root, a nested statistics binding for the included view with id create, a
 * FrameLayout with id fragment, and a RadioGroup with four RadioButtons. inflate builds the layout
 * and calls bind. bind checks each id in order and wraps the included view in its own binding. If
 * a view is missing, bind throws a NullPointerException naming the first missing id.
 */
package garneRio.EduYunClient.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import garneRio.EduYunClient.R;

public final class ActivityChatChainCreateBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Not a plain view: it is the binding of the included layout, so its child views are reached
   * through this field.
   */
  @NonNull
  public final ViewChatChainStatisticsLayoutBinding create;

  @NonNull
  public final FrameLayout fragment;

  @NonNull
  public final RadioGroup radioGroup;

  @NonNull
  public final RadioButton radioNormal;

  @NonNull
  public final RadioButton radioReport;

  @NonNull
  public final RadioButton radioTem;

  @NonNull
  public final RadioButton radioVote;

  private ActivityChatChainCreateBinding(@NonNull LinearLayout rootView,
      @NonNull ViewChatChainStatisticsLayoutBinding create, @NonNull FrameLayout fragment,
      @NonNull RadioGroup radioGroup, @NonNull RadioButton radioNormal,
      @NonNull RadioButton radioReport, @NonNull RadioButton radioTem,
      @NonNull RadioButton radioVote) {
    this.rootView = rootView;
    this.create = create;
    this.fragment = fragment;
    this.radioGroup = radioGroup;
    this.radioNormal = radioNormal;
    this.radioReport = radioReport;
    this.radioTem = radioTem;
    this.radioVote = radioVote;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChatChainCreateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChatChainCreateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so bind sees the layout root; a true attachToParent needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.activity_chat_chain_create, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChatChainCreateBinding bind(@NonNull View rootView) {
    // Each missing view breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.create;
      View create = rootView.findViewById(id);
      if (create == null) {
        break missingId;
      }
      // The nested bind runs before the later ids are checked. If the included layout lacks one of
      // its own children, that nested bind's exception is thrown first, and it names the child's
      // id rather than any id from this layout.
      ViewChatChainStatisticsLayoutBinding createBinding = ViewChatChainStatisticsLayoutBinding.bind(create);

      id = R.id.fragment;
      FrameLayout fragment = rootView.findViewById(id);
      if (fragment == null) {
        break missingId;
      }

      id = R.id.radio_group;
      RadioGroup radioGroup = rootView.findViewById(id);
      if (radioGroup == null) {
        break missingId;
      }

      id = R.id.radio_normal;
      RadioButton radioNormal = rootView.findViewById(id);
      if (radioNormal == null) {
        break missingId;
      }

      id = R.id.radio_report;
      RadioButton radioReport = rootView.findViewById(id);
      if (radioReport == null) {
        break missingId;
      }

      id = R.id.radio_tem;
      RadioButton radioTem = rootView.findViewById(id);
      if (radioTem == null) {
        break missingId;
      }

      id = R.id.radio_vote;
      RadioButton radioVote = rootView.findViewById(id);
      if (radioVote == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to succeed.
      return new ActivityChatChainCreateBinding((LinearLayout) rootView, createBinding, fragment,
          radioGroup, radioNormal, radioReport, radioTem, radioVote);
    }
    // id holds the first id whose lookup returned null, and this turns it into a resource name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
