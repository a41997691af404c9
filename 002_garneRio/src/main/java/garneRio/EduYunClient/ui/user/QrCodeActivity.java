/*
 * Shows the signed-in user's nickname and a QR code drawn from the personal QR text for their uid.
 */
package garneRio.EduYunClient.ui.user;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.support.util.CommonUtilsManager;
import com.support.util.QR_StrUtil;

import garneRio.EduYunClient.R;
import garneRio.EduYunClient.account.BaseData;
import garneRio.EduYunClient.ui.base.BaseTitleActivity;

/**
 * 我的二维码：名片二维码（用户二维码的文字，本应用的扫码识别为这个用户）
 */
public class QrCodeActivity extends BaseTitleActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_code);
        BaseData base = BaseData.getInstance(this);
        ((TextView) findViewById(R.id.name)).setText(base.nick_name);
        String code = QR_StrUtil.getPersionQrStr(this, base.uid);
        Bitmap bitmap = CommonUtilsManager.getQRCodeBitmap(code, null);
        // If no bitmap is produced, the image view keeps whatever the layout gives it.
        if (bitmap != null) ((ImageView) findViewById(R.id.qr_code)).setImageBitmap(bitmap);
    }

    @Override
    public void initTitle() {
        setTitleMiddle(R.string.user_qr_code_title);
        setDefaultBack();
    }
}
