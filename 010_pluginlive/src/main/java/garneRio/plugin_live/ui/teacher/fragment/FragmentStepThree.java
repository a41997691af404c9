/*
 * Edits the education part of a teacher's authentication data, held in the shared
 * Common.authEntity: education level, school, start and end of study, and a proof picture.
 * onCreateView reads the "auth" TeacherDetailEntity from the arguments, binds the views in
 * initTitle, then fills them in setData according to teacher.status. Touching the level or date
 * fields opens wheel and month pickers whose results are written straight back to
 * Common.authEntity. Tapping the picture opens a picker; onActivityResult then calls UploadHead,
 * which stores the uploaded path. setPersonalActivity must be called before the view is created,
 * since onCreateView and setData dereference activity.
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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.support.db.dbdata.live.teacher.TeacherDetailEntity;
import com.support.dialog.SelectDateTime;
import com.support.impl.HostImpl;
import com.support.util.Common;
import com.support.util.FileCacheForImage;
import com.support.util.FilePathUtil;
import com.support.util.ImageUtils;
import com.support.util.MyTextUtil;
import com.support.util.StringFormatUtil;
import com.support.util.UriUtil;
import com.support.util.oss.OSSUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import garneRio.plugin_live.R;
import garneRio.plugin_live.interfaces.CallBackObjectTypeListener;
import garneRio.plugin_live.ui.course.mycourse.utils.MyCourseInfoUtils;
import garneRio.plugin_live.ui.teacher.PersonalAuthInfoActivity;
import garneRio.plugin_live.utils.NetUtil;
import garneRio.plugin_live.utils.OSSImpl;
import garneRio.EduYunClient.plugin.plugin_live.utils.PicSelect;
import garneRio.plugin_live.view.dialog.WheelViewDialog;

public class FragmentStepThree extends Fragment implements View.OnClickListener,View.OnTouchListener{
    private EditText mEt_educatioin,mEt_select_time,mEt_end_time,mEt_school;
    private ImageView mIv_add,mIv_delete;
    private LinearLayout mll_edu;
    private PersonalAuthInfoActivity activity;
    private TextView mTv_reason;
    /**
     * Built on the first touch of the level field and reused afterwards, so its start position is
     * worked out only once.
     */
    private WheelViewDialog<String> eWheelDialog;
    /**
     * Labels for the level wheel; the list is cleared and refilled with four entries on every
     * touch.
     */
    private List<String> edus;
    private TeacherDetailEntity teacher;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment3,container,false);
        teacher = (TeacherDetailEntity) getArguments().getSerializable("auth");
        drawable=activity.getResources().getDrawable(R.mipmap.picture_defaut);
        initTitle(view);
        setData();
        return view;
    }

    /**
     * Each status value 1, 2 or 3 gets its own fill-in branch; any other value leaves every field
     * empty. Branches 1 and 2 read school, begin, end and education_pic without an emptiness
     * check.
     */
    private void setData() {
        if(teacher.status==1) {
            mEt_educatioin.setText(MyTextUtil.getEdu(Common.authEntity.education));
            mEt_school.setText(Common.authEntity.school);
            if(!StringFormatUtil.isStringEmpty(Common.authEntity.in_school_begin)&&!StringFormatUtil.isStringEmpty(Common.authEntity.in_school_end)) {
                // Values containing "T" are reformatted through MyCourseInfoUtils.getyyyy_MMTime;
                // other values are shown as stored, such as those written by the month picker
                // below.
                if(Common.authEntity.in_school_begin.contains("T"))
                    mEt_select_time.setText(MyCourseInfoUtils.getyyyy_MMTime(Common.authEntity.in_school_begin));
                else
                    mEt_select_time.setText(Common.authEntity.in_school_begin);
                if(Common.authEntity.in_school_end.contains("T"))
                    mEt_end_time.setText(MyCourseInfoUtils.getyyyy_MMTime(Common.authEntity.in_school_end));
                else
                    mEt_end_time.setText(Common.authEntity.in_school_end);
            }
            // A path containing "/" is loaded as given; otherwise the server prefix from
            // NetUtil.getPicPrefix is put in front of the bare name.
            if(Common.authEntity.education_pic.contains("/"))
            FileCacheForImage.DisplayImage(Common.authEntity.education_pic, mIv_add, new FileCacheForImage.Options(drawable));
            else
            FileCacheForImage.DisplayImage(NetUtil.getPicPrefix(activity)+Common.authEntity.education_pic, mIv_add, new FileCacheForImage.Options(drawable));
            mIv_delete.setVisibility(View.VISIBLE);
        }else if(teacher.status==2){
            // Besides filling the fields, this branch shows the reason panel with
            // education_failure_reason only when education_audit_status is 2.
            if(Common.authEntity.education_audit_status==2) {
                mll_edu.setVisibility(View.VISIBLE);
                mTv_reason.setText(Common.authEntity.education_failure_reason);
            }else {
                mll_edu.setVisibility(View.GONE);
            }
            mEt_educatioin.setText(MyTextUtil.getEdu(Common.authEntity.education));
            mEt_school.setText(Common.authEntity.school);
            if(!StringFormatUtil.isStringEmpty(Common.authEntity.in_school_begin)&&!StringFormatUtil.isStringEmpty(Common.authEntity.in_school_end)) {
                if(Common.authEntity.in_school_begin.contains("T"))
                    mEt_select_time.setText(MyCourseInfoUtils.getyyyy_MMTime(Common.authEntity.in_school_begin));
                else
                    mEt_select_time.setText(Common.authEntity.in_school_begin);
                if(Common.authEntity.in_school_end.contains("T"))
                    mEt_end_time.setText(MyCourseInfoUtils.getyyyy_MMTime(Common.authEntity.in_school_end));
                else
                    mEt_end_time.setText(Common.authEntity.in_school_end);
            }
            if(Common.authEntity.education_pic.contains("/"))
            FileCacheForImage.DisplayImage(Common.authEntity.education_pic, mIv_add, new FileCacheForImage.Options(drawable));
            else    FileCacheForImage.DisplayImage(NetUtil.getPicPrefix(activity)+Common.authEntity.education_pic, mIv_add, new FileCacheForImage.Options(drawable));
            mIv_delete.setVisibility(View.VISIBLE);
        }else if(teacher.status==3){
            // In this branch every field is guarded, so empty values or an education code of 0
            // leave the views as laid out.
            if(!StringFormatUtil.isStringEmpty(Common.authEntity.school))
                mEt_school.setText(Common.authEntity.school);
            if(Common.authEntity.education!=0)
            mEt_educatioin.setText(MyTextUtil.getEdu(Common.authEntity.education));
            if(!StringFormatUtil.isStringEmpty(Common.authEntity.in_school_begin)&&!StringFormatUtil.isStringEmpty(Common.authEntity.in_school_end)) {
                if(Common.authEntity.in_school_begin.contains("T"))
                    mEt_select_time.setText(MyCourseInfoUtils.getyyyy_MMTime(Common.authEntity.in_school_begin));
                else
                    mEt_select_time.setText(Common.authEntity.in_school_begin);
                if(Common.authEntity.in_school_end.contains("T"))
                    mEt_end_time.setText(MyCourseInfoUtils.getyyyy_MMTime(Common.authEntity.in_school_end));
                else
                    mEt_end_time.setText(Common.authEntity.in_school_end);
            }
            // The delete icon appears only when a picture is present; after a delete,
            // education_pic is "" and this branch shows nothing.
            if(!StringFormatUtil.isStringEmpty(Common.authEntity.education_pic)){
                if(Common.authEntity.education_pic.contains("/"))
                    FileCacheForImage.DisplayImage(Common.authEntity.education_pic, mIv_add, new FileCacheForImage.Options(drawable));
                else
                    FileCacheForImage.DisplayImage(NetUtil.getPicPrefix(activity)+Common.authEntity.education_pic, mIv_add, new FileCacheForImage.Options(drawable));
                mIv_delete.setVisibility(View.VISIBLE);
            }
        }
    }

    public void initTitle(View view){
        mEt_educatioin=view.findViewById(R.id.et_education);
        mEt_school=view.findViewById(R.id.et_school);
        mEt_select_time=view.findViewById(R.id.et_start_time);
        mEt_end_time=view.findViewById(R.id.et_end_time);
        mIv_add=view.findViewById(R.id.iv_add);
        mIv_delete=view.findViewById(R.id.iv_delete);
        mll_edu=view.findViewById(R.id.ll_edu);
        mTv_reason=view.findViewById(R.id.tv_reason);
        mEt_educatioin.setOnTouchListener(this);
        mIv_add.setOnClickListener(this);
        mEt_school.setOnClickListener(this);
        mEt_select_time.setOnTouchListener(this);
        mEt_end_time.setOnTouchListener(this);
        mIv_delete.setOnClickListener(this);
        // Every edit writes the trimmed school text back to Common.authEntity, so the shared
        // entity always holds what the field shows.
        mEt_school.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                Common.authEntity.school=s.toString().trim();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_add://添加图片
                // A new camera path is made on each tap and handed to the picker. onActivityResult
                // later uploads from headTempPath, so this field must survive until the result
                // arrives.
                selectHeadPanel = new PicSelect(getActivity(),6834);
                selectHeadPanel.setTempPath(headTempPath);
                headTempPath= FilePathUtil.getCameraPath();
                selectHeadPanel.show(getActivity(),headTempPath);
                break;
            case R.id.iv_delete://删除图片
                // Clearing to "" rather than null keeps the later contains("/") and emptiness
                // checks from failing on a null.
                Common.authEntity.education_pic="";
                mIv_add.setImageResource(R.mipmap.add_icon);
                mIv_delete.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Maps a wheel label to the stored education code: the four wheel labels give 1 to 4 in list
     * order, and the fifth label gives 9. For example, picking the third label stores 3. An
     * unmatched string leaves education unchanged.
     */
    private void initEdu(String eduStr) {
        if(eduStr.equals("博士")){
            Common.authEntity.education=1;
        }else if(eduStr.equals("硕士")){
            Common.authEntity.education=2;
        }else if(eduStr.equals("本科")){
            Common.authEntity.education=3;
        }else if(eduStr.equals("大专")){
            Common.authEntity.education=4;
        }else if(eduStr.equals("其他")){
            Common.authEntity.education=9;
        }
    }

    /**
     * Local file of the picked or captured image; it is the upload source and is decoded for the
     * preview.
     */
    String headTempPath;
    PicSelect selectHeadPanel;
    Drawable drawable;
    /**
     * Shows a wait dialog and uploads headTempPath into the "live/" folder. The listener dismisses
     * the wait dialog on both outcomes.
     */
    private void UploadHead() {
        activity.showAWait();
        OSSUtil.onUploadListener headListener = new OSSUtil.onUploadListener() {
                @Override
                public void result(String path, String fileurl, String filename) {
                    // A non-empty path means success. The stored value gets the picture prefix,
                    // and the preview is decoded from the local file scaled to the ImageView's
                    // current size.
                    if (!StringFormatUtil.isStringEmpty(path)) {
                        activity.dismissAWait();
                        Common.authEntity.education_pic = NetUtil.getPicPrefix(activity.getMainActivity())+path;
                        Bitmap bitmap = ImageUtils.decodeStream(headTempPath, mIv_add.getWidth(), mIv_add.getHeight());
                        mIv_add.setImageBitmap(bitmap);
                        mIv_delete.setVisibility(View.VISIBLE);
                        // A new picture sets the audit status to 1 and hides any earlier rejection
                        // reason.
                        Common.authEntity.education_audit_status=1;
                        mll_edu.setVisibility(View.GONE);
                    } else {
                        activity.dismissAWait();
                        Toast.makeText(getContext(),"学历证明上传失败，请重新上传!",Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void progress(int progress, long curr, long total) {

                }
            };
        OSSImpl ossImpl = OSSImpl.getIntance(activity.getMainActivity());
        ossImpl.upload_ex(activity.getMainActivity(), "live/", OSSUtil.getOSSPictureName(headTempPath, false), headTempPath, headListener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored, so a cancelled pick keeps the old picture and
        // starts no upload.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 21670:// 选择照片
                    // A gallery result carries a URI, which is turned into an absolute file path
                    // before upload. The other two codes upload the headTempPath set when the
                    // picker opened.
                    Uri uri = data.getData();
                    headTempPath = UriUtil.getImageAbsolutePath(getActivity(), uri);
                    UploadHead();
                    break;
                case 21669:
                    UploadHead();
                    break;
                case 21671:
                    UploadHead();
                    break;
                default:
                    break;
            }
        }
    }
    /**
     * Created lazily from the host interface on the first date touch, and shared by both date
     * fields.
     */
    SelectDateTime selectTimePop;
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Only ACTION_DOWN opens a picker, so each touch gesture opens it once.
        if(motionEvent.getAction()==MotionEvent.ACTION_DOWN){
            switch (view.getId()){
                case R.id.et_start_time:
                    if(selectTimePop==null)
                        selectTimePop= HostImpl.getHostInterface(getContext()).getSelectDateTime(getActivity());
                    String start_time=mEt_select_time.getText().toString();
                    Date start_date;
                    // An empty field or text that yyyy_mm cannot parse starts the picker at the
                    // current date.
                    if(StringFormatUtil.isStringEmpty(start_time)){
                        start_date=new Date();
                    }else {
                        try {
                            start_date=StringFormatUtil.yyyy_mm.parse(start_time);
                        } catch (ParseException e) {
                            e.printStackTrace();
                            start_date=new Date();
                        }
                    }
                    selectTimePop.SelectYearMonth(activity.getTitleBar(),start_date,new SelectDateTime.OnComfirm() {
                        @Override
                        public void comfirm(Date date) {
                            // The chosen month is formatted with yyyy_mm, shown in the field and
                            // stored as in_school_begin; the end branch below does the same for
                            // in_school_end.
                            String newDate= StringFormatUtil.yyyy_mm.format(date);
                            mEt_select_time.setText(newDate);
                            Common.authEntity.in_school_begin=newDate;
                        }
                    });
                    break;
                case R.id.et_end_time:
                    if(selectTimePop==null)
                        selectTimePop= HostImpl.getHostInterface(getContext()).getSelectDateTime(getActivity());
                    String end_time=mEt_end_time.getText().toString();
                    Date end_date;
                    if(StringFormatUtil.isStringEmpty(end_time)){
                        end_date=new Date();
                    }else {
                        try {
                            end_date=StringFormatUtil.yyyy_mm.parse(end_time);
                        } catch (ParseException e) {
                            e.printStackTrace();
                            end_date=new Date();
                        }
                    }
                    selectTimePop.SelectYearMonth(activity.getTitleBar(),end_date,new SelectDateTime.OnComfirm() {
                        @Override
                        public void comfirm(Date date) {
                            String newDate= StringFormatUtil.yyyy_mm.format(date);
                            mEt_end_time.setText(newDate);
                            Common.authEntity.in_school_end=newDate;
                        }
                    });
                    break;
                case R.id.et_education://学历
                    if(edus==null)
                        edus=new ArrayList<>();
                    edus.clear();
                    edus.add("博士");
                    edus.add("硕士");
                    edus.add("本科");
                    edus.add("大专");
                    if(eWheelDialog==null){
                        int edu_pos=0;
                        String target=mEt_educatioin.getText().toString();
                        if(!StringFormatUtil.isStringEmpty(target)){
                            int length=edus.size();
                            // Scans every entry, so the last label equal to the field text wins.
                            // With no match, or empty text, the wheel opens at index 0.
                            for(int i=0;i<length;i++){
                                if(target.equals(edus.get(i)))
                                    edu_pos=i;
                            }
                        }
                        eWheelDialog=new WheelViewDialog<>(getContext(),edus,"学历",edu_pos);
                        eWheelDialog.setOnCallBackListener(new CallBackObjectTypeListener<String>() {
                            @Override
                            public void callBack(String object, int type) {
                                // Shows the chosen label and converts it to the numeric education
                                // code in Common.authEntity.
                                mEt_educatioin.setText(object);
                                initEdu(object);
                            }
                        });
                    }
                    eWheelDialog.show();
                    break;
                default:break;
            }
        }
        // Returning false leaves the touch unconsumed, so the EditText still gets its normal
        // handling.
        return false;
    }

    /**
     * Must be called before the fragment's view is created.
     */
    public void setPersonalActivity(PersonalAuthInfoActivity activity){
        this.activity=activity;
    }
}
