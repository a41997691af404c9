/*
 * Lets a teacher add or edit one honor entry, made of a description of up to 150 characters and a
 * photo, and return it as a RewardResult. Given a "honor" extra, it fills the form, shows the
 * delete controls and, when audit_status is 2, the failure reason. Tapping the image opens
 * PicSelect; onActivityResult then uploads headTempPath through OSSImpl and stores the prefixed
 * path in honor_img. Saving returns RESULT_OK with "RewardResult", plus "type" 1 when editing,
 * while the delete button returns only "type" 0.
 */
package garneRio.plugin_live.ui.teacher;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.neliveplayer.util.string.StringUtil;
import com.talvadex.dynamicload.internal.DLIntent;
import com.support.db.dbdata.live.certification.RewardResult;
import com.support.layout.BasePluginTitleActivity;
import com.support.layout.UnDoubleClickListenerEx;
import com.support.util.FileCacheForImage;
import com.support.util.FilePathUtil;
import com.support.util.ImageUtils;
import com.support.util.StringFormatUtil;
import com.support.util.UriUtil;
import com.support.util.Utility;
import com.support.util.oss.OSSUtil;

import garneRio.plugin_live.R;
import garneRio.plugin_live.utils.NetUtil;
import garneRio.plugin_live.utils.OSSImpl;
import garneRio.EduYunClient.plugin.plugin_live.utils.PicSelect;

public class AddHonorActivity extends BasePluginTitleActivity {
    EditText mAddhonor_describe;
    TextView mAddhonor_limit;
    /**
     * 荣誉照片路径
     */
    String honor_img;
    private ImageView mIv_add, mIv_delete;
    private LinearLayout mLl_fail;
    private TextView mTv_fail_reason;
    private Button mBtn_delete;
    /**
     * Null when adding a new honor; holds the honor being edited otherwise.
     */
    private RewardResult entity;
    /**
     * Local file path of the image to upload; set when the image is tapped, or taken from the
     * gallery URI in onActivityResult.
     */
    String headTempPath;
    PicSelect selectHeadPanel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_honor);
        entity = (RewardResult) getIntent().getSerializableExtra("honor");
        Drawable drawable = getResources().getDrawable(R.mipmap.picture_defaut);
        selectHeadPanel = new PicSelect(getActivity(), 6835);
        // headTempPath is still null here; the real path is given to the panel when it is shown.
        selectHeadPanel.setTempPath(headTempPath);
        mAddhonor_describe = (EditText) findViewById(R.id.et_addhonor_describe);
        mAddhonor_limit = (TextView) findViewById(R.id.tv_addhonor_limit);
        mIv_add = (ImageView) findViewById(R.id.iv_add);
        mIv_delete = (ImageView) findViewById(R.id.iv_delete);
        mLl_fail = (LinearLayout) findViewById(R.id.ll_fail);
        mTv_fail_reason = (TextView) findViewById(R.id.tv_fail_reason);
        mBtn_delete = (Button) findViewById(R.id.btn_delete);
        // Passes the description field, the limit label and the limit of 150.
        Utility.textHintFormat(mAddhonor_describe, mAddhonor_limit, 150);
        if (entity == null) {
            mIv_delete.setVisibility(View.GONE);
            mBtn_delete.setVisibility(View.GONE);
            mLl_fail.setVisibility(View.GONE);
        } else {
            mIv_delete.setVisibility(View.VISIBLE);
            mBtn_delete.setVisibility(View.VISIBLE);
            mAddhonor_describe.setText(entity.desc);
            if (!StringFormatUtil.isStringEmpty(entity.pic)) {
                // A pic containing "/" is shown as it is; a bare name is prefixed with
                // NetUtil.getPicPrefix first.
                if (entity.pic.contains("/")) {
                    FileCacheForImage.DisplayImage(entity.pic, mIv_add, new FileCacheForImage.Options(
                            drawable));
                } else {
                    FileCacheForImage.DisplayImage(
                            NetUtil.getPicPrefix(that) + entity.pic, mIv_add, new FileCacheForImage.Options(
                                    drawable));
                }
                mIv_delete.setVisibility(View.VISIBLE);
                // Keeping the stored picture lets an edit be saved without uploading a new photo.
                honor_img = entity.pic;
            }
            //审核未通过时显示失败原因
            if (entity.audit_status == 2) {
                // Shown only for audit_status 2; the text watcher and a successful upload hide it
                // again.
                mLl_fail.setVisibility(View.VISIBLE);
                mTv_fail_reason.setText(entity.failure_reason);
            } else {
                mLl_fail.setVisibility(View.GONE);
            }
        }
        mIv_add.setOnClickListener(mUnDoubleClickListener);
        mIv_delete.setOnClickListener(mUnDoubleClickListener);
        mBtn_delete.setOnClickListener(mUnDoubleClickListener);
        // The watcher is added after setText above, so filling the form does not change
        // audit_status; only user edits do.
        mAddhonor_describe.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (entity != null) {
                    // Any edit puts an existing entry back to audit_status 1 and hides the old
                    // failure reason.
                    entity.audit_status = 1;
                    mLl_fail.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onClickRight() {
        // Whitespace-only text is rejected, but the text saved below is not trimmed.
        if (StringUtil.isEmpty(mAddhonor_describe.getText().toString().trim())) {
            showMessage("请输入荣誉描述!");
        } else if (StringUtil.isEmpty(honor_img)) {
            showMessage("请选择一张荣誉照!");
        } else {
            // A new entry is returned without "type"; an edited one carries "type" 1, so the
            // caller can tell add from update.
            if (entity == null) {
                entity = new RewardResult();
                entity.desc = mAddhonor_describe.getText().toString();
                entity.pic = honor_img;
                DLIntent intent = new DLIntent();
                intent.putExtra("RewardResult", entity);
                that.setResult(RESULT_OK, intent);
            } else {
                entity.desc = mAddhonor_describe.getText().toString();
                entity.pic = honor_img;
                DLIntent intent = new DLIntent();
                intent.putExtra("type", 1);
                intent.putExtra("RewardResult", entity);
                that.setResult(RESULT_OK, intent);
            }
            that.finish();
        }
    }

    @Override
    public void initTitle() {
        setTitleMiddle("增加所获荣誉");
        setTitleRight("保存");
        setDefaultBack();
    }

    @Override
    public UnDoubleClickListenerEx getUnDoubleClickListener() {
        return new UnDoubleClickListenerEx() {
            @Override
            public void onUnDoubleClick(View v) {
                switch (v.getId()) {
                    case R.id.iv_add:
                        // A new camera path is taken on each tap and handed to the picker panel.
                        headTempPath = FilePathUtil.getCameraPath();
                        selectHeadPanel.show(getActivity(), headTempPath);
                        break;
                    case R.id.iv_delete:
                        if (entity != null) {
                            // Clearing both the entity's pic and honor_img makes save refuse until
                            // a new photo is uploaded.
                            entity.pic = "";
                        }
                        honor_img = "";
                        mIv_add.setImageResource(R.mipmap.add_icon);
                        mIv_delete.setVisibility(View.GONE);
                        break;
                    case R.id.btn_delete:
                        // Delete returns only "type" 0 and no RewardResult; the caller removes the
                        // entry.
                        DLIntent intent = new DLIntent();
                        intent.putExtra("type", 0);
                        that.setResult(RESULT_OK, intent);
                        that.finish();
                        break;

                }
            }
        };
    }

    private void UploadHead() {

        // The wait indicator is dismissed in both the success and the failure branch of the upload
        // result.
        showAWait();

        OSSUtil.onUploadListener headListener = null;
        if (headListener == null)
            headListener = new OSSUtil.onUploadListener() {
                @Override
                public void result(String path, String originalPath, String compressionPath) {
                    // An empty path counts as a failed upload; honor_img then keeps its previous
                    // value.
                    if (!StringFormatUtil.isStringEmpty(path)) {
                        dismissAWait();
                        honor_img = NetUtil.getPicPrefix(that) + path;
                        // The preview is decoded from the local file at the image view's size, not
                        // downloaded again.
                        Bitmap bitmap = ImageUtils.decodeStream(headTempPath, mIv_add.getWidth(), mIv_add.getHeight());
                        mIv_add.setImageBitmap(bitmap);
                        mIv_delete.setVisibility(View.VISIBLE);
                        if (entity != null) {
                            entity.audit_status = 1;
                            mLl_fail.setVisibility(View.GONE);
                        }
                    } else {
                        dismissAWait();
                        Toast.makeText(that, "荣誉证书上传失败，请重新上传!", Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void progress(int complete, long currentSize, long totalSize) {
                }
            };
        //处理图片路径
        OSSImpl ossImpl = OSSImpl.getIntance(this);
        // Uploads the file under the "live/" prefix with a name made by OSSUtil.getOSSPictureName
        // from the local path.
        ossImpl.upload_ex(this, "live/", OSSUtil.getOSSPictureName(headTempPath, false), headTempPath, headListener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored; codes 21664 and 21672 upload the path already in
        // headTempPath, while 21673 first turns the returned URI into a file path.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 21664:
                    UploadHead();
                    break;
                case 21672:
                    UploadHead();
                    break;
                case 21673:
                    final Uri uri = data.getData();
                    headTempPath = UriUtil.getImageAbsolutePath(getActivity(), uri);
                    UploadHead();
                    break;
            }
        }
    }
}
