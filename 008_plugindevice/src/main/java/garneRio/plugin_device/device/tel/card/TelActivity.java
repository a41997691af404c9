/*
 * Shows how many phone numbers a watch holds in four categories (family, white list, emergency and
 * care) as "count/capacity" labels, with capacities 4, 10, 4 and 1. onCreate takes the DeviceData
 * from the "device" extra and fetches the counts once through startTcp. While the screen is
 * resumed, a timer polls the device every 2 seconds and drives a sync banner until the reply
 * reports no pending settings. Tapping a row opens that category's editor for a result, and its
 * returned "number" updates the matching label. The clickClose flag is shared by the banner's
 * close button, the banner's auto-hide, onActivityResult and onResume, and it decides whether
 * polling starts again.
 */
package garneRio.plugin_device.device.tel.card;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvadex.dynamicload.internal.DLIntent;
import com.support.bean.DeviceData;
import com.support.layout.BasePluginTitleActivity;
import com.support.layout.UnDoubleClickListenerEx;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

import garneRio.plugin_device.R;

/**
 * 手表电话卡设置
 */
public class TelActivity extends BasePluginTitleActivity {
    /**
     * Same text as the extra key that onActivityResult reads and that WhiteTelActivity writes,
     * although those places use the literal string rather than this constant.
     */
    public static final String DATA_NUM = "number";
    /**
     * Request codes for the four editors; they must stay distinct, because onActivityResult
     * chooses which label to update by this value alone.
     */
    private final static int TEL_FAMILY = 4;
    private final static int TEL_WHITE = 5;
    private final static int TEL_EXIGENT = 3;
    private final static int TEL_CARE = 2;
    RelativeLayout familyButton;
    RelativeLayout whiteButton;
    RelativeLayout exigentButton;
    RelativeLayout careButton;
    TextView familyNumber;
    TextView whiteNumber;
    TextView exigentNumber;
    TextView careNumber;
    /**
     * Taken from the "device" extra and forwarded unchanged to every editor under the same key, so
     * each editor finds the same device.
     */
    DeviceData deviceData;
    RelativeLayout synchronousLayout;
    TextView synchronousText;
    /**
     * Created once in onCreate and cancelled only in onDestroy; each polling round is a new
     * TimerTask on this one timer.
     */
    Timer synchronousTimer;
    TimerTask synchronousTask;
    /**
     * Set to true once the banner is dismissed by the close button or hidden 1.5 s after a sync
     * finishes. While true, onResume starts no polling and synchronousShow ignores replies; a
     * returned edit sets it back to false.
     */
    boolean clickClose = false;//同步弹框被点击

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_set);
        deviceData = getIntent().getParcelableExtra("device");
        // Without a device there is no imei for any request, so the screen closes before any view
        // or timer is set up.
        if (deviceData == null) {
            showMessage("设备数据空");
            that.finish();
            return;
        }
        init();
        getPhoneCount();
        // Placeholder counts with each category's capacity, which stay until the getPhoneCount
        // callback writes the fetched counts.
        familyNumber.setText("0/4");
        whiteNumber.setText("0/10");
        exigentNumber.setText("0/4");
        careNumber.setText("0/1");

        // Must exist before onResume, because startTime schedules on it without a null check.
        synchronousTimer = new Timer();
    }

    /**
     * A cancelled TimerTask cannot be scheduled again, so each start cancels the previous task and
     * builds a new one; this keeps at most one polling task running on the timer.
     */
    private void startTime() {
        if (synchronousTask != null) {
            synchronousTask.cancel();
        }
        synchronousTask = new TimerTask() {
            @Override
            public void run() {
                synchronousState();
            }
        };
        // First poll runs at once, then every 2000 ms until the task is cancelled.
        synchronousTimer.schedule(synchronousTask, 0, 2 * 1000);
    }

    /**
     * Runs on the timer's thread. It sends the imei with codes 7 and 33 and passes the reply's
     * flag to synchronousShow. Failed replies are ignored, so the banner keeps its last text and
     * polling continues.
     */
    private void synchronousState() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("imei", deviceData.imei);
            mHostInterface.startTcp(that, 7, 33, jsonObject.toString(), new onTcpListener() {
                @Override
                public void onResult(Context context, TcpResult result) {
                    if (result.isSuccessed()) {
                        try {
                            JSONObject jsonObject = new JSONObject(result.getContent());
                            // optBoolean returns false when the key is missing, so a reply without
                            // it counts as a finished sync and stops polling.
                            boolean synchronous = jsonObject.optBoolean("isExistsNoupdateSetting");
                            synchronousShow(synchronous);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A true flag keeps the banner showing "syncing" while polling continues. A false flag cancels
     * polling, shows "sync complete" and hides the banner 1.5 s later. After the user closes the
     * banner, nothing here shows it again.
     */
    private void synchronousShow(boolean synchronous) {
        if (!clickClose) {
            synchronousLayout.setVisibility(View.VISIBLE);
            if (!synchronous) {
                if (synchronousTask != null) {
                    synchronousTask.cancel();
                }
                synchronousText.setText("-同步完成-");
                synchronousLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Marks the banner as closed so that later onResume calls do not restart
                        // polling for a sync that has already finished.
                        clickClose = true;
                        if (synchronousLayout.getVisibility() != View.GONE) {
                            synchronousLayout.setVisibility(View.GONE);
                        }
                    }
                }, 1500);
            } else {
                synchronousText.setText("-设备同步中-");
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Polling resumes only while the banner has not been closed; for example, after returning
        // from an editor with RESULT_OK, clickClose is false again and polling restarts.
        if (!clickClose) {
            startTime();
        }
    }

    @Override
    public void onPause() {
        // Stops polling while the screen is not visible; onResume schedules a fresh task.
        synchronousTask.cancel();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Cancelling the Timer ends its background thread; any task still pending is dropped with
        // it.
        if (synchronousTimer != null) {
            synchronousTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled editor or one with no data changes nothing. For example, WhiteTelActivity
        // returning number 3 makes the white-list label "3/10".
        if (resultCode == Activity.RESULT_OK && data != null) {
            int number = data.getIntExtra("number", 0);
            switch (requestCode) {
                case TEL_CARE:
                    careNumber.setText(number + "/" + 1);
                    // A saved edit may leave settings pending on the device, so clickClose is
                    // cleared and the next onResume polls again.
                    clickClose = false;
                    break;
                case TEL_EXIGENT:
                    exigentNumber.setText(number + "/" + 4);
                    clickClose = false;
                    break;
                case TEL_FAMILY:
                    familyNumber.setText(number + "/" + 4);
                    clickClose = false;
                    break;
                case TEL_WHITE:
                    whiteNumber.setText(number + "/" + 10);
                    clickClose = false;
                    break;
            }
        }
    }

    @Override
    public void initTitle() {
        setTitleMiddle("电话号码");
        setDefaultBack();
    }

    private void init() {
        familyButton = (RelativeLayout) that.findViewById(R.id.phone_set_family_button);
        familyButton.setOnClickListener(mUnDoubleClickListener);
        whiteButton = (RelativeLayout) that.findViewById(R.id.phone_set_white_button);
        whiteButton.setOnClickListener(mUnDoubleClickListener);
        exigentButton = (RelativeLayout) that.findViewById(R.id.phone_set_exigent_button);
        exigentButton.setOnClickListener(mUnDoubleClickListener);
        careButton = (RelativeLayout) that.findViewById(R.id.phone_set_care_button);
        careButton.setOnClickListener(mUnDoubleClickListener);
        familyNumber = (TextView) that.findViewById(R.id.phone_set_family_number);
        whiteNumber = (TextView) that.findViewById(R.id.phone_set_white_number);
        exigentNumber = (TextView) that.findViewById(R.id.phone_set_exigent_number);
        careNumber = (TextView) that.findViewById(R.id.phone_set_care_number);

        synchronousLayout = (RelativeLayout) that.findViewById(R.id.synchronous_layout);
        synchronousText = (TextView) that.findViewById(R.id.synchronous_text);
        that.findViewById(R.id.synchronous_close).setOnClickListener(mUnDoubleClickListener);
    }

    /**
     * Sends the imei with codes 7 and 49 behind a loading indicator. A successful reply fills all
     * four labels; a failed reply shows its content as a message.
     */
    private void getPhoneCount() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("imei", deviceData.imei);
            showLoad();
            mHostInterface.startTcp(that, 7, 49, jsonObject.toString(), new onTcpListener() {
                @Override
                public void onResult(Context context, TcpResult result) {
                    dismissLoad();
                    if (result.isSuccessed()) {
                        try {
                            JSONObject jsonObject = new JSONObject(result.getContent());
                            // optInt gives 0 for a missing key, so an absent count shows as "0/4".
                            // The care label is read from "monitor_count".
                            familyNumber.setText(jsonObject.optInt("family_count") + "/4");
                            whiteNumber.setText(jsonObject.optInt("white_count") + "/10");
                            exigentNumber.setText(jsonObject.optInt("exigent_count") + "/4");
                            careNumber.setText(jsonObject.optInt("monitor_count") + "/1");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }else {
                        showMessage(result.getContent());
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public UnDoubleClickListenerEx getUnDoubleClickListener() {
        // Each row opens its editor with the device attached and its own request code. The close
        // button marks the banner closed, hides it and stops polling.
        return new UnDoubleClickListenerEx() {

            @Override
            public void onUnDoubleClick(View v) {
                DLIntent intent = null;
                switch (v.getId()) {
                    case R.id.phone_set_family_button:
                        intent = new DLIntent(getPackageName(), FamilyTelActivity.class);
                        intent.putExtra("device", deviceData);
                        startPluginActivityForResult(intent, TEL_FAMILY);
                        break;
                    case R.id.phone_set_white_button:
                        intent = new DLIntent(getPackageName(), WhiteTelActivity.class);
                        intent.putExtra("device", deviceData);
                        startPluginActivityForResult(intent, TEL_WHITE);
                        break;
                    case R.id.phone_set_exigent_button:
                        intent = new DLIntent(getPackageName(), ExigentTelActivity.class);
                        intent.putExtra("device", deviceData);
                        startPluginActivityForResult(intent, TEL_EXIGENT);
                        break;
                    case R.id.phone_set_care_button:
                        intent = new DLIntent(getPackageName(), CareTelActivity.class);
                        intent.putExtra("device", deviceData);
                        startPluginActivityForResult(intent, TEL_CARE);
                        break;
                    // Unlike the auto-hide, this hides the banner immediately and also cancels the
                    // polling task, so no further reply can show it again.
                    case R.id.synchronous_close:
                        clickClose = true;
                        synchronousLayout.setVisibility(View.GONE);
                        if (synchronousTask != null) {
                            synchronousTask.cancel();
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }
}
