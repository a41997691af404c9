/*
 * Shows one meeting's details, sign-in count and QR code. The meeting id comes from the int extra
 * "IntentData", which is 0 when absent, and onCreate sends it once as {"id": …} on TCP command
 * 4/45. The reply fills in the title, time range, address and "signed x/total". It also supplies
 * the text for a QR bitmap built at 400 by 400.
 */
package garneRio.EduYunClient.plugin.plugin_gaoxinshixiao.meetingattendance;

import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import garneRio.EduYunClient.R;
import garneRio.EduYunClient.net.TcpClient;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;
import garneRio.EduYunClient.ui.base.BaseTitleActivity;
import garneRio.plugin_commonutils.utils.QRCodeUtils;

/**
 * 会议签到二维码：IntentData 为会议 id，参会人扫码签到（TCP 4/45 取会议与签到情况）
 */
public class SignInQuickMarkActivity extends BaseTitleActivity {
    private int meetingId;

    @Override
    public void initTitle() {
        setTitleMiddle(R.string.str_sign_in_qr);
        setDefaultBack();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before load(), because load() sends this value.
        meetingId = getIntent().getIntExtra("IntentData", 0);
        // The layout is set before the request, because the callback looks up views inside it.
        setContentView(R.layout.activity_sign_in_quick_mark);
        load();
    }

    private void load() {
        showLoad();
        JSONObject object = new JSONObject();
        try {
            object.put("id", meetingId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new TcpClient(this, 4, 45, object.toString(), new onTcpListener() {
            @Override
            public void onResult(Context context, TcpResult result) {
                // The loading indicator is dismissed on both success and failure.
                dismissLoad();
                if (!result.isSuccessed()) {
                    showMessage(result.getContent());
                    return;
                }
                try {
                    JSONObject meeting = new JSONObject(result.getContent());
                    ((TextView) findViewById(R.id.sign_title)).setText(meeting.optString("title"));
                    ((TextView) findViewById(R.id.sign_time)).setText(meeting.optString("start_time") + " - " + meeting.optString("end_time"));
                    ((TextView) findViewById(R.id.sign_address)).setText(meeting.optString("address"));
                    ((TextView) findViewById(R.id.sign_count)).setText(getString(R.string.str_signed) + " " + meeting.optInt("sign_count") + "/" + meeting.optInt("total"));
                    ((ImageView) findViewById(R.id.sign_qr)).setImageBitmap(QRCodeUtils.getQRCode(meeting.optString("qr"), 400, 400, null));
                } catch (JSONException e) {
                    // If the body does not parse, the error is only logged and the views keep
                    // their layout defaults.
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
