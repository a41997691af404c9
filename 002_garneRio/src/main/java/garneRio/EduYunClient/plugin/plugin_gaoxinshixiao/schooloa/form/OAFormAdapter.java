/*
 * Renders a list of OAForm items in a RecyclerView, choosing a holder class and layout from each
 * item's ctl_type. Every holder gets this adapter as its callback target, and the adapter
 * implements OAFormOperateListener only to relay those calls to the activity. Relaying happens
 * only when the activity also implements the listener; otherwise every action is dropped. A bind
 * with a payload refreshes only the holder's shown data, while a full bind hands the holder a new
 * form.
 */
package garneRio.EduYunClient.plugin.plugin_gaoxinshixiao.schooloa.form;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import garneRio.EduYunClient.R;
import garneRio.EduYunClient.plugin.plugin_gaoxinshixiao.schooloa.bean.OAForm;
import garneRio.EduYunClient.plugin.plugin_gaoxinshixiao.schooloa.form.forminf.OAFormOperateListener;
import garneRio.EduYunClient.plugin.plugin_gaoxinshixiao.schooloa.utils.OASelectSDEnumUtils;

public class OAFormAdapter extends RecyclerView.Adapter<OAFormHolder> implements OAFormOperateListener{
    /**
     * Kept by reference, not copied, so item count, view type and bound form always reflect the
     * caller's current list contents.
     */
    private final List<OAForm> oaForms;
    private Activity mActivity;
    private OAFormOperateListener mListener;

    public OAFormAdapter(Activity activity, List<OAForm> forms) {
        mActivity = activity;
        oaForms = forms;
        // When the activity does not implement the listener, mListener stays null and every
        // forwarded callback below becomes a no-op.
        if (activity instanceof OAFormOperateListener) {
            mListener = (OAFormOperateListener) activity;
        }
    }

    public Activity getActivity() {
        return mActivity;
    }

    @Override
    public OAFormHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // viewType is the item's ctl_type from getItemViewType. Several types share a layout but
        // get different holders: 7, 8, 9, 22, 24, 25 and 26 all inflate the type_3 layout, and 10
        // and 11 both inflate type_6.
        switch (viewType) {
            case 5:
                view = LayoutInflater.from(mActivity).inflate(R.layout.view_school_oa_form_item_ctl_type_1, parent, false);
                return new OAFormHolder1(view, viewType, this);
            case 6:
                view = LayoutInflater.from(mActivity).inflate(R.layout.view_school_oa_form_item_ctl_type_2, parent, false);
                return new OAFormHolder2(view, viewType, this);
            case 7:
                view = LayoutInflater.from(mActivity).inflate(R.layout.view_school_oa_form_item_ctl_type_3, parent, false);
                return new OAFormHolder3(view, viewType, this);
            case 8:
                view = LayoutInflater.from(mActivity).inflate(R.layout.view_school_oa_form_item_ctl_type_3, parent, false);
                return new OAFormHolder4(view, viewType, this);
            case 9:
                view = LayoutInflater.from(mActivity).inflate(R.layout.view_school_oa_form_item_ctl_type_3, parent, false);
                return new OAFormHolder5(view, viewType, this);
            case 10:
                view = LayoutInflater.from(mActivity).inflate(R.layout.view_school_oa_form_item_ctl_type_6, parent, false);
                return new OAFormHolder6(view, viewType, this);
            case 11:
                view = LayoutInflater.from(mActivity).inflate(R.layout.view_school_oa_form_item_ctl_type_6, parent, false);
                return new OAFormHolder7(view, viewType, this);
            case 12:
                view = LayoutInflater.from(mActivity).inflate(R.layout.view_school_oa_form_item_ctl_type_8, parent, false);
                return new OAFormHolder8(view, viewType, this);
            case 13:
                view = LayoutInflater.from(mActivity).inflate(R.layout.view_school_oa_form_item_ctl_type_9, parent, false);
                return new OAFormHolder9(view, viewType, this);
            case 22:
                view = LayoutInflater.from(mActivity).inflate(R.layout.view_school_oa_form_item_ctl_type_3, parent, false);
                return new OAFormHolder13(view,viewType,this);
            case 24:
                view = LayoutInflater.from(mActivity).inflate(R.layout.view_school_oa_form_item_ctl_type_3, parent, false);
                return new OAFormHolder10(view,viewType,this);
            case 25:
                view = LayoutInflater.from(mActivity).inflate(R.layout.view_school_oa_form_item_ctl_type_3, parent, false);
                return new OAFormHolder12(view,viewType,this);
            case 26:
                view = LayoutInflater.from(mActivity).inflate(R.layout.view_school_oa_form_item_ctl_type_3, parent, false);
                return new OAFormHolder11(view,viewType,this);
            // Any other ctl_type gets a bare View with zero width and height and the base holder,
            // so the row occupies no space but the position still exists.
            default:
                view = new View(mActivity);
                view.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
                return new OAFormHolder(view,viewType,this);
        }
    }

    @Override
    public void onBindViewHolder(OAFormHolder holder, int position, List<Object> payloads) {
        // Any non-empty payload, e.g. notifyItemChanged(pos, "x"), skips rebinding and only
        // redraws from the form the holder already holds, so it assumes that holder was bound
        // before.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder,position);
        } else {
            holder.updateFormData();
        }
    }

    @Override
    public void onBindViewHolder(OAFormHolder holder, int position) {
        // Full bind: the holder receives the form at this position, replacing whatever it showed
        // when it was recycled.
        holder.updateForm(oaForms.get(position));
    }

    @Override
    public int getItemCount() {
        return oaForms.size();
    }

    @Override
    public int getItemViewType(int position) {
        // This value selects the branch in onCreateViewHolder, so rows are only recycled between
        // items with the same ctl_type.
        return oaForms.get(position).ctl_type;
    }

    @Override
    public void onOAFormSelectDate(OAForm form, int position, boolean isStart) {
        if (mListener != null) {
            mListener.onOAFormSelectDate(form,position,isStart);
        }
    }

    @Override
    public void onOAFormSelectDateTime(OAForm form, int position) {
        if (mListener != null) {
            mListener.onOAFormSelectDateTime(form,position);
        }
    }

    @Override
    public void onOAFormSelectParam(OAForm form, int position) {
        if (mListener != null) {
            mListener.onOAFormSelectParam(form,position);
        }
    }

    @Override
    public void onOAFormSelectPicture(OAForm form, int position) {
        if (mListener != null) {
            mListener.onOAFormSelectPicture(form,position);
        }
    }

    @Override
    public void onOAFormClickPicture(OAForm form, int position, int pictureIndex) {
        if (mListener != null) {
            mListener.onOAFormClickPicture(form,position,pictureIndex);
        }
    }

    @Override
    public void onOAFormClickRecording(OAForm form, int position) {
        if (mListener != null) {
            mListener.onOAFormClickRecording(form,position);
        }
    }

    @Override
    public void onOAFormPlayAudio(String url,int position) {
        if (mListener != null) {
            mListener.onOAFormPlayAudio(url,position);
        }
    }

    /**
     * Reports false when there is no listener, so holders treat the audio as not playing.
     */
    @Override
    public boolean onOAFormIsAudioPlay(String url) {
        return mListener != null && mListener.onOAFormIsAudioPlay(url);
    }

    @Override
    public void onOAFormSelectFujian(OAForm form, int position) {
        if (mListener != null) {
            mListener.onOAFormSelectFujian(form,position);
        }
    }

    @Override
    public void onOAFormSelectClass(OAForm form, int position, OASelectSDEnumUtils utils) {
        if (mListener != null) {
            mListener.onOAFormSelectClass(form,position,utils);
        }
    }

    @Override
    public void onOAFormSelectTeacher(OAForm form, int position, OASelectSDEnumUtils utils) {
        if (mListener != null) {
            mListener.onOAFormSelectTeacher(form,position,utils);
        }
    }

    @Override
    public void onOAFormSelectSubject(OAForm form, int position, OASelectSDEnumUtils utils) {
        if (mListener != null) {
            mListener.onOAFormSelectSubject(form,position,utils);
        }
    }

    @Override
    public void onOAFormOpenFile(String url) {
        if (mListener != null) {
            mListener.onOAFormOpenFile(url);
        }
    }
}
