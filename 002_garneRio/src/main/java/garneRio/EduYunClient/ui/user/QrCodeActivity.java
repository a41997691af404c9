package garneRio.EduYunClient.ui.user;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.support.util.CommonUtilsManager;

import garneRio.EduYunClient.R;
import garneRio.EduYunClient.account.BaseData;
import garneRio.EduYunClient.ui.base.BaseTitleActivity;

/**
 * 我的二维码：名片二维码（资料里的 qr_code，没有时用用户 id）
 */
public class QrCodeActivity extends BaseTitleActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_code);
        BaseData base = BaseData.getInstance(this);
        ((TextView) findViewById(R.id.name)).setText(base.nick_name);
        String code = TextUtils.isEmpty(base.qr_code) ? String.valueOf(base.uid) : base.qr_code;
        Bitmap bitmap = CommonUtilsManager.getQRCodeBitmap(code, null);
        if (bitmap != null) ((ImageView) findViewById(R.id.qr_code)).setImageBitmap(bitmap);
    }

    @Override
    public void initTitle() {
        setTitleMiddle(R.string.user_qr_code_title);
        setDefaultBack();
    }
}
