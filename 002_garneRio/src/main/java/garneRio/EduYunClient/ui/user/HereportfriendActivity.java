/*
 * Shows a screen where the user picks one of six reasons to report another account and submits it
 * over TCP. The target id comes from the "uid" intent extra. init wires six rows to onClick, which
 * stores the chosen reason (1 to 6) in the field reason and shows only that row's check image. The
 * title's right button runs onClickRight, which blocks submission while no reason is picked and
 * otherwise calls reportuserInfo. The listener hides the loading indicator and, when the reply
 * content is 1, shows a dialog whose close button ends the activity.
 */
package garneRio.EduYunClient.ui.user;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.support.bean.BaseData;
import com.support.dialog.CommonDialog;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;

import org.json.JSONObject;

import garneRio.EduYunClient.R;
import garneRio.EduYunClient.net.TcpClient;
import garneRio.EduYunClient.net.commond.MainCommand;
import garneRio.EduYunClient.net.commond.Sub_Logon;
import garneRio.EduYunClient.ui.base.BaseTitleActivity;

public class HereportfriendActivity extends BaseTitleActivity implements View.OnClickListener{
    /**
     * Check images, one per reason, in the same order as the reason values: check_box_1 goes with
     * reason 1, up to check_box_6 with reason 6.
     */
    private ImageView yellowBox,decptionBox,insultBox,bannerBox,politcsBox,tortBox;
    /**
     * 0 means nothing is chosen yet, and onClickRight refuses to submit in that state; only
     * onClick changes it, always to a value from 1 to 6.
     */
    private int reason = 0;
    private long uid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_he_report_friend);
        // The reported account's id falls back to 0 when the extra is absent, and that 0 is still
        // sent as "uid".
        uid = getIntent().getLongExtra("uid",0);
        init();
    }


    private void init(){
        yellowBox = findViewById(R.id.check_box_1);
        decptionBox = findViewById(R.id.check_box_2);
        insultBox = findViewById(R.id.check_box_3);
        bannerBox = findViewById(R.id.check_box_4);
        politcsBox = findViewById(R.id.check_box_5);
        tortBox = findViewById(R.id.check_box_6);
        findViewById(R.id.he_report_yellow).setOnClickListener(this);
        findViewById(R.id.he_report_decption).setOnClickListener(this);
        findViewById(R.id.he_report_insult).setOnClickListener(this);
        findViewById(R.id.he_report_banner).setOnClickListener(this);
        findViewById(R.id.he_report_politcs).setOnClickListener(this);
        findViewById(R.id.he_report_tort).setOnClickListener(this);
    }

    /**
     * Builds a JSON body with the target uid, the logged-in user's id from BaseData as "uid_from",
     * and the reason. The int field arrives here widened to long. The loading indicator is shown
     * before the client starts, and the listener below dismisses it only for a matching reply.
     * Exceptions are printed and not passed on.
     */
    private void reportuserInfo(long reason){
        try {
            JSONObject json = new JSONObject();
            json.put("uid",uid);
            json.put("uid_from",BaseData.getInstance(this).uid);
            json.put("reason",reason);
            showLoad();
            new TcpClient(this, MainCommand.MDM_LOGIN_MSG, Sub_Logon.ACCUSATION, json.toString(), onTcpListener).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replies that are null or carry another main or sub command are ignored here, so the loading
     * indicator stays until the ACCUSATION reply arrives.
     */
    onTcpListener onTcpListener = new onTcpListener() {

        @Override
        public void onResult(Context context, TcpResult tcpResult) {
            if (tcpResult != null && tcpResult.getMaincommond() == MainCommand.MDM_LOGIN_MSG && tcpResult.getSubcommond() == Sub_Logon.ACCUSATION) {
                dismissLoad();
                if (tcpResult.isSuccessed()) {
                    // The content is parsed as an integer. 1 counts as accepted, and any other
                    // number shows the failure toast.
                    if(Integer.valueOf(tcpResult.getContent())==1){
                        CommonDialog.Build(HereportfriendActivity.this).setTitle("举报提示").setMessage("举报信息已提交，我们将对该账号真实情况进行核查，请耐心等待")
                                .setClose("知道了", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The activity closes only when the dialog is
                                        // acknowledged, so the user stays on the report screen
                                        // until then.
                                        finish();
                                    }
                                }).showclose();
                    }else{
                        showMessage("举报失败");
                    }
                } else {
                    // On an unsuccessful result, the server's content text itself is shown to the
                    // user.
                    showMessage(tcpResult.getContent());
                }
            }
        }
    };

    @Override
    public void onClickLeft() {
        finish();
    }

    @Override
    public void onClickRight() {
        // Example: opening the screen and pressing submit at once leaves reason at 0, so only the
        // prompt to choose a reason is shown.
        if (reason == 0){
            showMessage("请选择举报原因");
        }else {
            reportuserInfo(reason);
        }
    }

    @Override
    public void initTitle() {
        setTitleMiddle("举报");
        setDefaultBack();
        // This right-hand title text is the submit control; tapping it reaches onClickRight.
        setTitleRight("提交 ");
    }

    @Override
    public void onClick(View view) {
        // Each case shows its own check image, hides the other five, and sets reason. Tapping the
        // he_report_insult row, for example, sets reason to 3 and leaves only check_box_3 visible.
        switch (view.getId()){
            case R.id.he_report_yellow:
                // Tapping the row that is already selected changes nothing, so a selection cannot
                // be cleared, only moved to another row.
                if (reason != 1) {
                    yellowBox.setVisibility(View.VISIBLE);
                    decptionBox.setVisibility(View.GONE);
                    insultBox.setVisibility(View.GONE);
                    bannerBox.setVisibility(View.GONE);
                    politcsBox.setVisibility(View.GONE);
                    tortBox.setVisibility(View.GONE);
                    reason = 1;
                }
                break;
            case R.id.he_report_decption:
                if (reason!=2) {
                    yellowBox.setVisibility(View.GONE);
                    decptionBox.setVisibility(View.VISIBLE);
                    insultBox.setVisibility(View.GONE);
                    bannerBox.setVisibility(View.GONE);
                    politcsBox.setVisibility(View.GONE);
                    tortBox.setVisibility(View.GONE);
                    reason = 2;
                }
                break;
            case R.id.he_report_insult:
                if (reason!=3) {
                    yellowBox.setVisibility(View.GONE);
                    decptionBox.setVisibility(View.GONE);
                    insultBox.setVisibility(View.VISIBLE);
                    bannerBox.setVisibility(View.GONE);
                    politcsBox.setVisibility(View.GONE);
                    tortBox.setVisibility(View.GONE);
                    reason = 3;
                }
                break;
            case R.id.he_report_banner:
                if (reason!=4) {
                    yellowBox.setVisibility(View.GONE);
                    decptionBox.setVisibility(View.GONE);
                    insultBox.setVisibility(View.GONE);
                    bannerBox.setVisibility(View.VISIBLE);
                    politcsBox.setVisibility(View.GONE);
                    tortBox.setVisibility(View.GONE);
                    reason = 4;
                }
                break;
            case R.id.he_report_politcs:
                if (reason!=5) {
                    yellowBox.setVisibility(View.GONE);
                    decptionBox.setVisibility(View.GONE);
                    insultBox.setVisibility(View.GONE);
                    bannerBox.setVisibility(View.GONE);
                    politcsBox.setVisibility(View.VISIBLE);
                    tortBox.setVisibility(View.GONE);
                    reason = 5;
                }
                break;
            case R.id.he_report_tort:
                if (reason!=6) {
                    yellowBox.setVisibility(View.GONE);
                    decptionBox.setVisibility(View.GONE);
                    insultBox.setVisibility(View.GONE);
                    bannerBox.setVisibility(View.GONE);
                    politcsBox.setVisibility(View.GONE);
                    tortBox.setVisibility(View.VISIBLE);
                    reason = 6;
                }
                break;
            default:
                break;
        }
    }
}
