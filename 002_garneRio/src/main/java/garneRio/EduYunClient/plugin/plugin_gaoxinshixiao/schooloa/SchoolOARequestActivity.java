package garneRio.EduYunClient.plugin.plugin_gaoxinshixiao.schooloa;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import garneRio.EduYunClient.R;
import garneRio.EduYunClient.account.BaseData;
import garneRio.EduYunClient.account.IdentityBean;
import garneRio.EduYunClient.bean.SamplePathBean;
import garneRio.plugin_commonutils.picture.select.PictureSelectActivity;
import garneRio.EduYunClient.plugin.plugin_gaoxinshixiao.schooloa.bean.OAApplyDetailResult;
import garneRio.EduYunClient.plugin.plugin_gaoxinshixiao.schooloa.bean.OAForm;
import garneRio.EduYunClient.plugin.plugin_gaoxinshixiao.schooloa.dialog.OAFormRecordDialog;
import garneRio.EduYunClient.plugin.plugin_gaoxinshixiao.schooloa.dialog.OAFormWheelSelectDialog;
import garneRio.EduYunClient.plugin.plugin_gaoxinshixiao.schooloa.form.OAFormAdapter;
import garneRio.EduYunClient.plugin.plugin_gaoxinshixiao.schooloa.form.forminf.OAFormOperateListener;
import garneRio.EduYunClient.plugin.plugin_gaoxinshixiao.schooloa.selectutils.SchoolOASelectClassActivity;
import garneRio.EduYunClient.plugin.plugin_gaoxinshixiao.schooloa.selectutils.SchoolOASelectSubjectActivity;
import garneRio.EduYunClient.plugin.plugin_gaoxinshixiao.schooloa.utils.OASelectDateUtils;
import garneRio.EduYunClient.plugin.plugin_gaoxinshixiao.schooloa.utils.OASelectSDEnumUtils;
import garneRio.EduYunClient.plugin.plugin_gaoxinshixiao.schooloa.utils.SchoolOARequestUtils;
import garneRio.EduYunClient.plugin.plugin_gaoxinshixiao.schooloa.utils.SchoolOAUtils;
import com.support.bean.PhotoBean;
import com.support.dialog.CommonDialog;
import com.support.dialog.OperateDialog;
import com.support.dialog.SelectDateTime;
import garneRio.EduYunClient.support.inf.OnRequestObjectListener;
import com.support.layout.DividerItemDecoration;
import com.support.util.FilePathUtil;
import com.support.util.UriUtil;
import com.support.util.Utility;
import garneRio.EduYunClient.ui.base.BaseTitleActivity;
import garneRio.EduYunClient.ui.common.MDefaultItemAnimator;
import garneRio.EduYunClient.ui.common.PicturePanel2;
import garneRio.EduYunClient.util.FileProviderUtils;
import garneRio.EduYunClient.util.MyDateUtils;
import garneRio.EduYunClient.util.RecyclerUtil;
import garneRio.EduYunClient.util.ToastSampleUtils;

/**
 * Screen for filling in and launching an OA form. It loads the form definition by id, lets the
 * user fill each field through pickers, dialogs or other screens, and then either submits directly
 * or moves on to choosing auditors.
 */
public class SchoolOARequestActivity extends BaseTitleActivity implements OnRequestObjectListener<OAApplyDetailResult>
        , OAFormOperateListener, OAFormRecordDialog.onOAFormRecordListener,
        PicturePanel2.OnPicturePanel2Listener<SamplePathBean> {

    private static final int CODE_SELECT_PICS = 11;
    private static final int CODE_SELECT_PHOTO = 21;
    private static final int CODE_SELECT_FILE = 31;
    private static final int CODE_SELECT_DATE = 51;
    private static final int CODE_SELECT_TEACHER = 61;
    private static final int CODE_SELECT_CLASS = 71;
    private static final int CODE_SELECT_SUBJECT = 81;

    private int mFormId;
    private String mFormCode;
    private OAFormAdapter mAdapter;
    private final List<OAForm> oaFormList = new ArrayList<>();
    private SelectDateTime mDateTimePop;
    private OAForm mOperateOAForm;
    private int mOperateOAFormIndex;
    private OAApplyDetailResult mFormDetail;
    private IdentityBean mIdentity;
    private SchoolOARequestUtils requestUtils;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        mFormId = getIntent().getIntExtra("IntentData", 0);
        mFormCode = getIntent().getStringExtra("intent_data_anim");
        // Only the form id is required. The code extra may be null and is passed on as is.
        if (mFormId == 0) {
            showMessage("form id or code null");
            finish();
            return;
        }
        setContentView(R.layout.activity_school_oa_request);
        mIdentity = BaseData.getInstance(this).getIdentity();
        // Form id 2 replaces the default launch title with the cancel-leave title.
        if (mFormId == 2) {
            setTitleMiddle(R.string.str_cancel_leave);
        }
        initView();
        getFormDetail();
    }

    @Override
    public void onStop() {
        // Stops and releases any playing audio so it does not continue after the screen is no
        // longer visible.
        endMediaPlayer();
        super.onStop();
    }

    private void initView() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.school_oa_form_reycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new MDefaultItemAnimator());
        mAdapter = new OAFormAdapter(this, oaFormList);
        recyclerView.setAdapter(mAdapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(new ColorDrawable(getResources().getColor(R.color.app_line_color)), 1));
    }

    @Override
    public void initTitle() {
        setDefaultBack();
        setTitleMiddle(R.string.str_launch_item);
    }

    @Override
    public void onClickLeft() {
        // Asks for confirmation only when an editable field holds a value. Non-editable values do
        // not count as user input.
        if (hasInput()) {
            CommonDialog.Build(this).setMessage(getString(R.string.tips_is_editing_sure_back))
                    .setConfirm(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SchoolOARequestActivity.this.finish();
                        }
                    }).showconfirm();
        } else {
            super.onClickLeft();
        }
    }

    @Override
    public void onBackPressed() {
        // The back key goes through the same unsaved-input check as the title back button.
        onClickLeft();
    }

    @Override
    public void onClickRight() {
        // Ignored until the form detail has loaded, because both branches need it.
        if (mFormDetail == null) {
            return;
        }

        if (checkInput()) {
            // A form with no auditor groups is submitted from here. Otherwise the detail is passed
            // to the auditor screen. This must match the title choice in onRequestObject.
            if (mFormDetail.groups.size() == 0) {
                if (requestUtils == null)
                    requestUtils = new SchoolOARequestUtils(this, mFormDetail, mFormId, null);
                requestUtils.finishRequest();
            } else {
                Intent intent = new Intent(this, SchoolOARequestAuditorActivity.class);
                intent.putExtra("IntentData", mFormDetail);
                intent.putExtra("form_id", mFormId);
                this.startActivity(intent);
            }
        } else {
            showMessage(R.string.tips_please_full_form);
        }
    }

    /**
     * Stops at the first incomplete field. An empty form counts as complete.
     */
    private boolean checkInput() {
        boolean isNext = true;
        for (OAForm oaForm : oaFormList) {
            if (!SchoolOAUtils.isFormInputComplete(oaForm)) {
                isNext = false;
                break;
            }
        }
        return isNext;
    }

    private boolean hasInput() {
        for (OAForm oaForm : oaFormList) {
            if (oaForm.can_edit != 0 && !TextUtils.isEmpty(oaForm.value)) {
                return true;
            }
        }
        return false;
    }

    //获取表单详情
    private void getFormDetail() {
        showLoad();
        OAApplyDetailResult.getFormDetial(this, mIdentity, mFormId, mFormCode, this);
    }

    @Override
    public void onRequestObject(OAApplyDetailResult oaApplyDetailResult, String errorMessage) {
        dismissLoad();
        // On failure the list stays empty and the right title button is never set.
        if (oaApplyDetailResult == null) {
            showMessage(errorMessage);
        } else {
            mFormDetail = oaApplyDetailResult;
            RecyclerUtil.updateRecycler(mAdapter, oaFormList, mFormDetail.form);
            // No groups means a final "complete" action, otherwise a "next step". This must stay
            // in line with onClickRight.
            if (mFormDetail.groups.size() == 0) {
                setTitleRight(R.string.str_complete);
            } else {
                setTitleRight(getString(R.string.str_next_step));
            }
        }
    }

    @Override
    public void onOAFormSelectDate(OAForm oaForm, int index, boolean multi) {
        saveOperateForm(oaForm, index);
        if (multi) {
            ArrayList<Date> datas = OASelectDateUtils.parseDateStr(MyDateUtils.format_date(), oaForm.value);
            Intent intent = new Intent(this, CalendarSelectDateActivity.class);
            intent.putExtra("calendar_select_mult", true);
            // Existing dates are passed only when the current value parses to at least one, so the
            // calendar preselects them.
            if (datas.size() > 0) {
                intent.putExtra("IntentData", datas);
            }
            startActivityForResult(intent, CODE_SELECT_DATE);
        } else {
            selectSingleDate();
        }
    }

    private void selectSingleDate() {
        if (mOperateOAForm == null) return;
        checkDateTimePop();
        Date selectDate = null;
        // An empty value opens the picker with no preset date.
        if (!TextUtils.isEmpty(mOperateOAForm.value)) {
            selectDate = MyDateUtils.parseDate(mOperateOAForm.value);
        }
        mDateTimePop.SelectData(getTitleBar(), selectDate, new SelectDateTime.OnComfirm() {
            @Override
            public void comfirm(Date date) {
                mOperateOAForm.value = MyDateUtils.formatDate(date);
                mAdapter.notifyItemChanged(mOperateOAFormIndex, 0);
            }
        });
    }

    @Override
    public void onOAFormSelectDateTime(OAForm oaForm, int index) {
        saveOperateForm(oaForm, index);
        checkDateTimePop();
        Date selectDate = null;
        if (!TextUtils.isEmpty(oaForm.value)) {
            // Parsing and formatting both use the DateTime4 pair, so a saved value can be read
            // back.
            selectDate = MyDateUtils.parseDateTime4(oaForm.value);
        }
        mDateTimePop.SelectDataTime(getTitleBar(), selectDate, new SelectDateTime.OnComfirm() {
            @Override
            public void comfirm(Date date) {
                mOperateOAForm.value = MyDateUtils.formatDateTime4(date);
                mAdapter.notifyItemChanged(mOperateOAFormIndex, 0);
            }
        });
    }

    private OAFormWheelSelectDialog oaFormSelect;

    @Override
    public void onOAFormSelectParam(OAForm oaForm, int index) {
        saveOperateForm(oaForm, index);
        if (oaFormSelect == null) {
            oaFormSelect = new OAFormWheelSelectDialog(this);
        }
        oaFormSelect.selectValue(oaForm.enums, new OAFormWheelSelectDialog.onOAFormWheelSelectListener() {
            @Override
            public void onOAFormWheelSelect(String value) {
                mOperateOAForm.value = value;
                mAdapter.notifyItemChanged(mOperateOAFormIndex, 0);
            }
        });
    }

    @Override
    public void onOAFormSelectPicture(OAForm oaForm, int index) {
        saveOperateForm(oaForm, index);
        checkPictureSelectDialog();
        oaPictureSelect.show(this);
    }

    @Override
    public void onOAFormClickPicture(OAForm oaForm, int index, int position) {
        saveOperateForm(oaForm, index);
        checkPicturePanel();
        if (samplePathBeans.size() > 0) {
            samplePathBeans.clear();
        }
        // The shared preview list is rebuilt from the field's paths every time. Preview positions
        // then match enums indexes, which onPicturePanel2Delete relies on.
        for (String path : oaForm.enums) {
            samplePathBeans.add(new SamplePathBean(path));
        }
        mPicturePanel.show(samplePathBeans, position);
    }

    @Override
    public void onOAFormClickRecording(final OAForm oaForm, final int position) {
        saveOperateForm(oaForm, position);
        checkRecordDialog();
        // The recorder opens only once audio recording permission has been granted.
        checkFunctionPermission(Manifest.permission.RECORD_AUDIO, new Runnable() {
            @Override
            public void run() {
                oaRecordDialog.showRecord(oaForm, position);
            }
        });
    }

    private String mAudioPlayPath;
    /**
     * -1 means no audio row is active.
     */
    private int mAudioIndex = -1, mAudioIndexOld = -1;

    @Override
    public void onOAFormPlayAudio(String filePath, int index) {
        mAudioIndexOld = mAudioIndex;
        mAudioIndex = index;
        playSound(filePath);
    }

    @Override
    public boolean onOAFormIsAudioPlay(String filePath) {
        // With nothing playing, no file reports as playing.
        if (!TextUtils.isEmpty(mAudioPlayPath)) {
            return mAudioPlayPath.equals(filePath);
        }
        return false;
    }

    @Override
    public void onOAFormSelectFujian(OAForm oaForm, int index) {
        saveOperateForm(oaForm, index);
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        // Accepts any MIME type, but only openable content. The result is stored as an absolute
        // path in CODE_SELECT_FILE.
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(Intent.createChooser(intent, getString(R.string.str_select_enclosure)), CODE_SELECT_FILE);
    }

    private OASelectSDEnumUtils mOperateSDenumUtils;

    @Override
    public void onOAFormSelectClass(OAForm oaForm, int index, OASelectSDEnumUtils selectSDenumUtils) {
        saveOperateForm(oaForm, index);
        // The selection helper comes from the adapter. The class, teacher and subject results
        // reset it in onActivityResult, and the row refresh shows the new choice.
        mOperateSDenumUtils = selectSDenumUtils;
        Intent intent = new Intent(this, SchoolOASelectClassActivity.class);
        HashSet<Long> idslist = mOperateSDenumUtils.getSelectIds();
        if (idslist != null) {
            intent.putExtra("IntentData", idslist);
        }
        // 0 asks the class screen for single choice and 1 for multiple choice, following the
        // field's muti_chose flag.
        intent.putExtra("SELECT_TYPE", oaForm.muti_chose == 0 ? 0 : 1);
        startActivityForResult(intent, CODE_SELECT_CLASS);
    }

    @Override
    public void onOAFormSelectTeacher(OAForm oaForm, int index, OASelectSDEnumUtils selectSDenumUtils) {
        saveOperateForm(oaForm, index);
        mOperateSDenumUtils = selectSDenumUtils;
        Intent intent = new Intent(this, TeacherAndSubjectSelectActivity.class);
        intent.putExtra("IntentData", oaForm);
        intent.putExtra("selectList", mOperateSDenumUtils.getSelect());
        startActivityForResult(intent, CODE_SELECT_TEACHER);
    }

    @Override
    public void onOAFormSelectSubject(OAForm oaForm, int index, OASelectSDEnumUtils selectSDenumUtils) {
        saveOperateForm(oaForm, index);
        mOperateSDenumUtils = selectSDenumUtils;
        startActivityForResult(new Intent(this, SchoolOASelectSubjectActivity.class)
                .putExtra("list", mOperateSDenumUtils.getSelect())
                .putExtra("IntentData", oaForm), CODE_SELECT_SUBJECT);
    }

    //保存选中的目标表单
    private void saveOperateForm(OAForm oaForm, int index) {
        mOperateOAForm = oaForm;
        mOperateOAFormIndex = index;
    }

    //获取时间选择器的实例
    private void checkDateTimePop() {
        if (mDateTimePop == null) {
            mDateTimePop = mHostInterface.getSelectDateTime(this);
        }
    }

    //获取录音Dialog
    private OAFormRecordDialog oaRecordDialog;

    private void checkRecordDialog() {
        if (oaRecordDialog == null) {
            oaRecordDialog = new OAFormRecordDialog(this, this);
        }
    }

    //获取图片选择Dialog
    private OperateDialog oaPictureSelect;

    private void checkPictureSelectDialog() {
        if (oaPictureSelect == null) {
            oaPictureSelect = mHostInterface.getCameraAndSelecAlbumDialog(this);
            // The listener is attached once, when the dialog is first created. Option 0 is the
            // camera and option 1 is the album.
            oaPictureSelect.setOnClickListener(new OperateDialog.OnOperateListener() {
                @Override
                public void OnClick(int index) {
                    switch (index) {
                        case 0:
                            // Devices without a camera get a notice instead of a capture intent.
                            if (Utility.getCameraNum() == 0) {
                                ToastSampleUtils.toastDeviceNotSupportFunction(SchoolOARequestActivity.this);
                                return;
                            }
                            camera();
                            break;
                        case 1:
                            if (mOperateOAForm != null && mOperateOAForm.ctl_type == 11) {
                                Intent selectPicture = new Intent(SchoolOARequestActivity.this, PictureSelectActivity.class);
                                // Caps the picture field at 9 images in total. For example, with 4
                                // already attached the album allows 5 more.
                                selectPicture.putExtra("maxCount", 9 - mOperateOAForm.enums.size());
                                startActivityForResult(selectPicture, CODE_SELECT_PICS);
                            }
                            break;
                    }
                }
            });
        }
    }

    private PicturePanel2<SamplePathBean> mPicturePanel;
    private final List<SamplePathBean> samplePathBeans = new ArrayList<>();

    private void checkPicturePanel() {
        if (mPicturePanel == null) {
            mPicturePanel = new PicturePanel2<>(this, this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed pickers leave the field unchanged. Each case also checks that the
        // stored field has the control type that launched that picker, so a result never writes
        // into a field of a different kind.
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case CODE_SELECT_PICS:
                    if (data != null && mOperateOAForm != null && mOperateOAForm.ctl_type == 11) {
                        ArrayList<PhotoBean> selectApics = data.getParcelableArrayListExtra("input_picture_select_extra");
                        if (selectApics != null && !selectApics.isEmpty()) {
                            for (PhotoBean bean : selectApics) {
                                mOperateOAForm.enums.add(bean.getPath());
                            }
                        }
                        mAdapter.notifyItemChanged(mOperateOAFormIndex, 0);
                    }
                    break;
                // The capture intent returns no data here. The photo is read from cameraPath, the
                // file handed to the camera in camera().
                case CODE_SELECT_PHOTO:
                    if (mOperateOAForm != null && mOperateOAForm.ctl_type == 11) {
                        mOperateOAForm.enums.add(cameraPath);
                        mAdapter.notifyItemChanged(mOperateOAFormIndex, 0);
                    }
                    break;
                case CODE_SELECT_FILE:
                    if (data != null && mOperateOAForm != null && mOperateOAForm.ctl_type == 13) {
                        Uri uri = data.getData();
                        mOperateOAForm.value = UriUtil.getAbsolutePathFromUri(this, uri);
                        mAdapter.notifyItemChanged(mOperateOAFormIndex, 0);
                    }
                    break;
                case CODE_SELECT_DATE:
                    // Only the multi-date calendar returns through here. Single dates are written
                    // directly by the popup callback in selectSingleDate.
                    if (data != null && mOperateOAForm != null && mOperateOAForm.ctl_type == 22) {
                        boolean isMulti = data.getBooleanExtra("calendar_select_mult", false);
                        if (isMulti) {
                            @SuppressWarnings("unchecked")
                            ArrayList<Date> dates = (ArrayList<Date>) data.getSerializableExtra("IntentData");
                            mOperateOAForm.value = OASelectDateUtils.dateToStr(MyDateUtils.format_date(), dates);
                            mAdapter.notifyItemChanged(mOperateOAFormIndex, 0);
                        }
                    }
                    break;
                case CODE_SELECT_TEACHER:
                    if (data != null && mOperateOAForm != null && mOperateOAForm.ctl_type == 24) {
                        if (mOperateSDenumUtils != null) {
                            ArrayList sdEnums = (ArrayList) data.getSerializableExtra("IntentData");
                            mOperateSDenumUtils.resetSelect(sdEnums);
                            mAdapter.notifyItemChanged(mOperateOAFormIndex, 0);
                        }
                    }
                    break;
                case CODE_SELECT_CLASS:
                    if (data != null && mOperateOAForm != null && mOperateOAForm.ctl_type == 26) {
                        if (mOperateSDenumUtils != null) {
                            ArrayList sdEnums = (ArrayList) data.getSerializableExtra("IntentData");
                            mOperateSDenumUtils.resetSelect(sdEnums);
                            mAdapter.notifyItemChanged(mOperateOAFormIndex, 0);
                        }
                    }
                    break;

                case CODE_SELECT_SUBJECT:
                    if (data != null && mOperateOAForm != null && mOperateOAForm.ctl_type == 25) {
                        if (mOperateSDenumUtils != null) {
                            ArrayList sdEnums = (ArrayList) data.getSerializableExtra("IntentData");
                            mOperateSDenumUtils.resetSelect(sdEnums);
                            mAdapter.notifyItemChanged(mOperateOAFormIndex, 0);
                        }
                    }
                    break;
            }
        }
    }

    private String cameraPath;

    private void camera() {
        checkFunctionPermission(Manifest.permission.CAMERA, new Runnable() {
            @Override
            public void run() {
                // The target path is chosen only after permission is granted and before the camera
                // starts, so the CODE_SELECT_PHOTO result can read it.
                cameraPath = FilePathUtil.getCameraPath();
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                FileProviderUtils.putExtra_ACTION_IMAGE_CAPTURE(SchoolOARequestActivity.this, intent, cameraPath);
                startActivityForResult(intent, CODE_SELECT_PHOTO);
            }
        });
    }

    @Override
    public void onOAFormRecord(OAForm oaForm, int position, String filePath) {
        // Uses the form and position passed back by the record dialog, not the stored operate
        // field.
        oaForm.value = filePath;
        mAdapter.notifyItemChanged(position, 0);
    }

    @Override
    public void onPicturePanel2Delete(SamplePathBean bean, int position) {
        if (mOperateOAForm != null && mOperateOAForm.ctl_type == 11) {
            // Guards against a position past the end of the field's picture list.
            if (position < mOperateOAForm.enums.size()) {
                mOperateOAForm.enums.remove(position);
                mAdapter.notifyItemChanged(mOperateOAFormIndex, 0);
            }
        }
    }

    //播放音频
    private void playSound(String filePath) {
        // Toggle rule: onOAFormPlayAudio saves the previous index before setting the new one. If a
        // player exists and the same row is tapped again, playback stops instead of restarting.
        // Otherwise the old player is released and its row refreshed before the new file starts.
        if (mAudioMediaPlayer != null) {
            if (mAudioIndex == mAudioIndexOld) {
                endMediaPlayer();
                return;
            }
            mAudioPlayPath = filePath;
            releaseMediaPlayer(mAudioIndexOld);
        } else {
            mAudioPlayPath = filePath;
        }
        if (TextUtils.isEmpty(mAudioPlayPath)) {
            endMediaPlayer();
            return;
        }
        File file = new File(mAudioPlayPath);
        if (!file.exists()) {
            endMediaPlayer();
            return;
        }
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
        // mAudioPlayPath is already set at this point, so the refreshed row sees
        // onOAFormIsAudioPlay return true for its file and can draw the playing state.
        mAdapter.notifyItemChanged(mAudioIndex, 0);
        mAudioMediaPlayer = new MediaPlayer();
        try {
            mAudioMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mAudioMediaPlayer.setDataSource(mAudioPlayPath);
            // prepare() is synchronous, so start() below runs only on a fully prepared player. A
            // bad or unreadable file lands in the catch and resets the play state.
            mAudioMediaPlayer.prepare();
            mAudioMediaPlayer.setLooping(false);
            mAudioMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    endMediaPlayer();
                }
            });
            // 播放音频
            mAudioMediaPlayer.start();
        } catch (IOException e) {
            endMediaPlayer();
        }
    }

    private MediaPlayer mAudioMediaPlayer;

    private void endMediaPlayer() {
        // The path is cleared before the row refresh in releaseMediaPlayer, so that row redraws as
        // not playing.
        mAudioPlayPath = null;
        releaseMediaPlayer(mAudioIndex);
        // The stopped index becomes the old one and the current index goes back to -1. A later tap
        // on the same row therefore finds no player and starts playback again instead of toggling.
        mAudioIndexOld = mAudioIndex;
        mAudioIndex = -1;
    }

    private void releaseMediaPlayer(int index) {
        if (mAudioMediaPlayer != null) {
            mAudioMediaPlayer.release();
            mAudioMediaPlayer = null;
        }
        // An index of -1 means no row is playing, so no refresh is sent.
        if (index >= 0)
            mAdapter.notifyItemChanged(index, 0);
    }

    @Override
    public void onOAFormOpenFile(String path) {
        // An empty path is ignored instead of being opened.
        if (TextUtils.isEmpty(path)) return;
        openUrlFile(path);
    }
}
