/*
 * Handles the ID step of teacher certification. It fills the real-name field, the ID-number field
 * and the ID photo from the static Common.authEntity according to teacher.status, and writes edits
 * back to that entity. Picking a photo goes through PicSelect; onActivityResult then calls
 * UploadHead, which uploads the file at headTempPath. On success, UploadHead stores the prefixed
 * URL in card_pic and shows the picture. Two flags record whether the number and the photo were
 * changed, and only when both are true is the ID failure notice hidden and id_audit_status set to
 * 1. setActivity must be called first, because uploads, the wait dialog and prefixed image loads
 * use that activity.
 */
package garneRio.plugin_live.ui.teacher.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.support.db.dbdata.live.teacher.TeacherDetailEntity;
import com.support.util.Common;
import com.support.util.FileCacheForImage;
import com.support.util.FilePathUtil;
import com.support.util.ImageUtils;
import com.support.util.StringFormatUtil;
import com.support.util.UriUtil;
import com.support.util.oss.OSSUtil;

import garneRio.plugin_live.R;
import garneRio.plugin_live.ui.teacher.PersonalAuthInfoActivity;
import garneRio.plugin_live.utils.NetUtil;
import garneRio.plugin_live.utils.OSSImpl;
import garneRio.EduYunClient.plugin.plugin_live.utils.PicSelect;

public class FragmentStepOne extends Fragment implements View.OnClickListener {
    private TeacherDetailEntity teacher;
    private ImageView mIv_add, mIv_delete;//证件照,图标
    /**
     * Made visible in authFail only when id_audit_status is 2.
     */
    private LinearLayout mLl_id_card_fail;//身份证未通过
    private EditText et_id_card, et_real_name;
    /**
     * Both flags must be true before the ID failure notice is hidden and id_audit_status is set to
     * 1. Filling the saved number and deleting the picture set them back to false.
     */
    private boolean IsCardNumChange = false;
    private boolean IsCardPicChange = false;
    /**
     * Supplies the wait dialog, the main activity used for uploading and the picture prefix.
     */
    private PersonalAuthInfoActivity activity;
    private Drawable drawable;
    /**
     * Local path of the picture to upload. It is set to a camera path when the picker opens, or
     * from the returned URI for request 21667.
     */
    String headTempPath;
    PicSelect selectHeadPanel;
    private TextView tv_card_reason,mTv_status_tip;//未通过原因

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment1, container, false);
        teacher = (TeacherDetailEntity) getArguments().getSerializable("auth");
        initTitle(view);
        return view;
    }

    public void setActivity(PersonalAuthInfoActivity activity) {
        this.activity = activity;

    }

    private void UploadHead() {
        // The wait indicator is dismissed in both the success and the failure branch of the
        // callback below.
        activity.showAWait();
        OSSUtil.onUploadListener onUploadListener = null;
        if (null == onUploadListener) {
            onUploadListener = new OSSUtil.onUploadListener() {

                @Override
                public void result(String uploadUrl, String picName,
                                   String thumbPicName) {
                    // An empty uploadUrl counts as a failed upload.
                    if (!StringFormatUtil.isStringEmpty(uploadUrl)) {
                        activity.dismissAWait();
                        // Stores the full address, which is the picture prefix followed by the
                        // returned upload path.
                        Common.authEntity.card_pic =
                                NetUtil.getPicPrefix(activity.getMainActivity()) + uploadUrl;
                        // The preview is decoded from the local file at the image view's current
                        // size, not downloaded again.
                        Bitmap bitmap = ImageUtils.decodeStream(headTempPath, mIv_add.getWidth(), mIv_add.getHeight());
                        mIv_add.setImageBitmap(bitmap);
                        mIv_delete.setVisibility(View.VISIBLE);
                        IsCardPicChange = true;
                        // A successful upload clears the failure notice only if the ID number was
                        // also edited since the fields were filled.
                        if (IsCardNumChange && IsCardPicChange) {
                            mLl_id_card_fail.setVisibility(View.GONE);
                            Common.authEntity.id_audit_status = 1;
                        }
                    } else {
                        activity.dismissAWait();
                        // On failure card_pic is left as it was, so any earlier picture stays
                        // recorded.
                        Toast.makeText(getContext(), "身份证照上传失败，请重新上传!", Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void progress(int progress, long currentSize,
                                     long totalSize) {

                }
            };
        }
        OSSImpl ossImpl = OSSImpl.getIntance(activity.getMainActivity());
        // Uploads into the "live/" folder under a name derived from the local path, and reports
        // back through the listener above.
        ossImpl.upload_ex(activity.getMainActivity(), "live/", OSSUtil.getOSSPictureName(headTempPath, false),
                headTempPath, onUploadListener);
    }

    public void initTitle(View view) {
        mIv_add = (ImageView) view.findViewById(R.id.iv_add);
        mIv_delete = (ImageView) view.findViewById(R.id.iv_delete);
        mLl_id_card_fail = (LinearLayout) view.findViewById(R.id.ll_id_card_fail);
        et_id_card = (EditText) view.findViewById(R.id.et_id_card);
        et_real_name = (EditText) view.findViewById(R.id.et_real_name);
        tv_card_reason = (TextView) view.findViewById(R.id.card_reason);
        mTv_status_tip =  (TextView) view.findViewById(R.id.tv_status_tip);
        mIv_add.setOnClickListener(this);
        mIv_delete.setOnClickListener(this);
        // Placeholder image passed to every image load in this fragment.
        drawable = getContext().getResources().getDrawable(R.mipmap.growth_default_head);

        et_id_card.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Stored trimmed. Any text change counts as editing the number; the flag set by
                // the setText in the status branch below is cleared afterwards.
                Common.authEntity.card_num = s.toString().trim();
                IsCardNumChange = true;
                if (IsCardNumChange && IsCardPicChange) {
                    mLl_id_card_fail.setVisibility(View.GONE);
                    Common.authEntity.id_audit_status = 1;
                }
            }
        });
        et_real_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit of the real name is stored trimmed in IDC_name and does not touch
                // either flag.
                Common.authEntity.IDC_name = s.toString().trim();
            }
        });
        // status 1 means certified and 2 means failed. For 3, local data is loaded, and any other
        // value leaves the fields empty. The watchers are attached first, so filling et_id_card
        // here sets IsCardNumChange, which is cleared once the fields are filled.
        if (teacher.status == 1) {//已认证
            authSuccess();
        } else if (teacher.status == 2) {//认证失败
            authFail();
        } else if (teacher.status==3){
            initDataLocal(Common.authEntity);
        }
        IsCardNumChange = false;
    }

    private void authSuccess(){
        // Each field is filled only when the stored value is non-empty; otherwise it keeps its
        // layout default.
        if (!StringFormatUtil.isStringEmpty(Common.authEntity.IDC_name)) {
            et_real_name.setText(Common.authEntity.IDC_name);
        }
        if (!StringFormatUtil.isStringEmpty(Common.authEntity.card_num)) {
            et_id_card.setText(Common.authEntity.card_num);
        }
        if (!StringFormatUtil.isStringEmpty(Common.authEntity.card_pic)) {
            // A value containing "/" is used as a full address, while a bare name is joined to the
            // picture prefix from the activity.
            if (Common.authEntity.card_pic.contains("/")){
                FileCacheForImage.DisplayImage(Common.authEntity.card_pic,mIv_add,
                        new FileCacheForImage.Options(drawable));
            }else{
                FileCacheForImage.DisplayImage(NetUtil.getPicPrefix(activity) + Common.authEntity.card_pic, mIv_add,
                        new FileCacheForImage.Options(drawable));
            }

            // The delete icon appears only when a picture was loaded.
            mIv_delete.setVisibility(View.VISIBLE);
        }
    }

    private  void initDataLocal(TeacherDetailEntity authEntity){
        // Sets the status tip text and its grey colour for the locally loaded case.
        mTv_status_tip.setText(getContext().getResources().getString(R.string.audit_first));
        mTv_status_tip.setTextColor(getContext().getResources().getColor(R.color.audit_grey));
        if (!StringFormatUtil.isStringEmpty(authEntity.IDC_name)) {
            et_real_name.setText(authEntity.IDC_name);
        }
        if (!StringFormatUtil.isStringEmpty(authEntity.card_num)) {
            et_id_card.setText(authEntity.card_num);
        }
        if (!StringFormatUtil.isStringEmpty(authEntity.card_pic)) {
            // Here card_pic is passed to the loader as stored, with no prefix check.
            FileCacheForImage.DisplayImage(authEntity.card_pic, mIv_add,
                    new FileCacheForImage.Options(drawable));
            mIv_delete.setVisibility(View.VISIBLE);
        }
    }

    private void authFail(){
        // The reason text is set whatever id_audit_status is, but the notice holding it is shown
        // only for status 2.
        if (Common.authEntity.id_audit_status == 2) {
            mLl_id_card_fail.setVisibility(View.VISIBLE);
        }
        tv_card_reason.setText(Common.authEntity.id_failure_reason);
        mTv_status_tip.setText(getContext().getResources().getString(R.string.audit_failure_hint));
        mTv_status_tip.setTextColor(getContext().getResources().getColor(R.color.auth_red));
        // Unlike authSuccess, the name, number and picture are set without an empty check.
        et_real_name.setText(Common.authEntity.IDC_name);
        et_id_card.setText(Common.authEntity.card_num);
        if (Common.authEntity.card_pic.contains("/")) {
            FileCacheForImage.DisplayImage(Common.authEntity.card_pic, mIv_add,
                    new FileCacheForImage.Options(drawable));
        } else {
            FileCacheForImage.DisplayImage(NetUtil.getPicPrefix(activity) + Common.authEntity.card_pic, mIv_add,
                    new FileCacheForImage.Options(drawable));
        }
        // The delete icon is always shown in this branch.
        mIv_delete.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Three request codes lead to an upload. Only 21667 takes the path from the returned
            // data URI; the other two upload the file already at headTempPath.
            switch (requestCode) {
                case 21666:
                    UploadHead();
                    break;
                case 21667:
                    Uri mExtraUriCrop = data.getData();
                    // Resolves the returned URI to a file path that UploadHead can read.
                    headTempPath = UriUtil.getImageAbsolutePath(getActivity(), mExtraUriCrop);
                    UploadHead();
                    break;
                case 21668:
                    UploadHead();
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_add:
                selectHeadPanel = new PicSelect(getActivity(), 6833);
                // The picker receives the previous path before headTempPath is replaced by a new
                // camera path.
                selectHeadPanel.setTempPath(headTempPath);
                headTempPath = FilePathUtil.getCameraPath();
                selectHeadPanel.show(getActivity(), headTempPath);
                break;
            case R.id.iv_delete:
                // Deleting sets card_pic to an empty string rather than null. IsCardPicChange
                // is set back to false.
                Common.authEntity.card_pic = "";
                IsCardPicChange = false;
                // Restores the add icon and hides the delete icon, so a new picture can be chosen.
                mIv_add.setImageResource(R.mipmap.add_icon);
                mIv_delete.setVisibility(View.GONE);
                break;
        }
    }
}
