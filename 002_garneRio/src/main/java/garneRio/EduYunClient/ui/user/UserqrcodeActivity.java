/*
 * Shows a user's name card: nickname, remark, and a QR code that encodes the person string
 * QR_StrUtil builds from the user id. The same string is the link shared through ShareImpl.
 * onCreate first draws a plain code. If an avatar URL exists, it downloads the avatar and redraws
 * the code with the bitmap passed in, and keeps that bitmap in headBitmap for sharing.
 * onClickRight builds the share entity once, using a default head image until the avatar has
 * arrived.
 */
package garneRio.EduYunClient.ui.user;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.support.bean.BaseData;
import com.support.util.CommonUtilsManager;
import com.support.util.FileCacheForImage;
import com.support.util.QR_StrUtil;
import com.support.util.ShareUtil;
import com.umeng.socialize.UMShareAPI;

import garneRio.EduYunClient.IntentData.ActivityUserqrcodeIntentData;
import garneRio.EduYunClient.R;
import garneRio.EduYunClient.share.ShareImpl;
import garneRio.EduYunClient.ui.base.BaseTitleActivity;

/**
 * 主要功能: 个人详情里的二维码
 */

public class UserqrcodeActivity extends BaseTitleActivity {


    private ImageView image;
    private TextView nickName,autograph;
    /**
     * Read from the serializable "IntentData" extra that go() puts in. It is loaded before init,
     * because init and setData read its fields.
     */
    private ActivityUserqrcodeIntentData intentData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getIntentData();
        setContentView(R.layout.activity_user_qr_code);
        init();
        // shareUrl is both the QR payload and the shared link, so the scanned code and the shared
        // URL always match.
        shareUrl = QR_StrUtil.getPersionQrStr(this,intentData.u_id);
        getResources().getDimensionPixelOffset(R.dimen.qrcode_size);
        // A null second argument gives a code without an avatar. If the result is null, the view
        // keeps whatever the layout set.
        Bitmap qrcode = CommonUtilsManager.getQRCodeBitmap(shareUrl,null);
        if (qrcode != null)
            image.setImageBitmap(qrcode);
        if (!TextUtils.isEmpty(intentData.img)) {
            FileCacheForImage.DownloadImage(intentData.img, image, new FileCacheForImage.ImageCacheListener() {
                @Override
                public void onStarted(View view, String url) {

                }

                @Override
                public void onFailed(View view, String url) {

                }

                @Override
                public void onCompleted(View view, Bitmap bitmap, String url, String cachePath) {
                    // The avatar is kept for sharing even when the redraw below returns null.
                    headBitmap = bitmap;
                    Bitmap qrcode_img = CommonUtilsManager.getQRCodeBitmap(shareUrl, bitmap);
                    if (qrcode_img != null) {
                        image.setImageBitmap(qrcode_img);
                        // The first plain code is recycled only after the view has switched to the
                        // new bitmap, never while it is still displayed.
                        qrcode.recycle();
                    }
                }
            });
        }
    }

    /**
     * Entry point for other screens; it packs the card data under the same "IntentData" key that
     * getIntentData reads.
     */
    public static void go(Context context , ActivityUserqrcodeIntentData data){
        Intent intent = new Intent(context,UserqrcodeActivity.class);
        intent.putExtra("IntentData",data);
        context.startActivity(intent);
    }

    protected void getIntentData(){
        intentData = (ActivityUserqrcodeIntentData) getIntent().getSerializableExtra("IntentData");
    }

    private void init(){
        image = findViewById(R.id.user_qr_code);
        nickName = findViewById(R.id.user_nick_name);
        autograph = findViewById(R.id.user_singna_true);
        setData();
    }

    private void setData(){
        nickName.setText(intentData.nick_name);
        autograph.setText(intentData.remark);
    }

    @Override
    public void initTitle() {
        // The title says "mine" only when the card's id equals the logged-in user's uid, and
        // "TA's" otherwise.
        if (intentData.u_id == BaseData.getInstance(this).uid) {
            setTitleMiddle("我的二维码");
        }else {
            setTitleMiddle("TA的二维码");
        }
        setDefaultBack();
        setTitleRightByResource(R.drawable.web_share_button);
    }


    ShareImpl uMmanager;
    Bitmap headBitmap;
    String shareUrl;
    /**
     * Set to true once the share image is final: either there is no avatar URL, or the downloaded
     * avatar has been applied.
     */
    boolean setBitmap = false;

    @Override
    protected void onDestroy() {
        // Releases the share SDK's hold on this activity; onActivityResult below forwards results
        // so share callbacks reach the SDK.
        UMShareAPI.get(this).release();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClickRight() {

        // The share object is built on the first tap and reused on later taps.
        if (uMmanager == null) {
            uMmanager = new ShareImpl(this);
            ShareUtil.ShareEntity shareEntity = new ShareUtil.ShareEntity();
            shareEntity.url = shareUrl;
            shareEntity.title = "分享了个人名片";
            shareEntity.content = intentData.nick_name + "  守护号:" + intentData.u_id;
            uMmanager.setShare(shareEntity);
            Bitmap bitmap = null;
            // With no avatar URL, the default head is already final. With a URL but no download
            // yet, the default head is only provisional and setBitmap stays false.
            if (TextUtils.isEmpty(intentData.img)) {
                setBitmap = true;
            } else {
                bitmap = headBitmap;
                if (bitmap != null)
                    setBitmap = true;
            }
            if (bitmap == null)
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.growth_default_head);
            uMmanager.setBitmap(bitmap);
        }
        // Example: the first tap comes before the download and shares the default head; after
        // onCompleted sets headBitmap, the next tap swaps in the avatar and marks it final.
        if (!setBitmap && headBitmap != null) {
            setBitmap = true;
            uMmanager.setBitmap(headBitmap);
        }
        uMmanager.openShare();
    }
}
