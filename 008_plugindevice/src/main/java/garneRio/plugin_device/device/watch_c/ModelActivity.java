/*
 * Screen for choosing a watch's alert mode with a bell check box and a vibrate check box. Their
 * four combinations map to MODEL_NONE, MODEL_BELL, MODEL_VIBRA and MODEL_TWO of ModelData_watch_C.
 * The screen needs a "device" extra and takes an optional "model" extra; without the latter, it
 * first fetches the current mode from the watch. The right title button reads the boxes into
 * model, and save sends the mode over TCP. On success, save returns the model to the caller as the
 * "model" result extra with RESULT_OK.
 */
package garneRio.plugin_device.device.watch_c;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;

import com.support.bean.DeviceData;
import com.support.layout.BasePluginTitleActivity;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;

import org.json.JSONObject;

import garneRio.plugin_device.R;
import garneRio.plugin_device.device.data.ModelData_watch_C;

public class ModelActivity extends BasePluginTitleActivity {
    CheckBox check_bell;
    CheckBox check_vibra;
    DeviceData deviceData;
    /**
     * Holds the mode reported by the watch fetch. Only getModel_watch_c assigns it, so it stays 0
     * when the model arrives in the intent.
     */
    int initModel = 0;
    /**
     * onClickRight writes the checked mode into this object before save sends it. It therefore
     * already holds the new mode even when the save fails.
     */
    ModelData_watch_C model;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_model);
        // init must run before initData, which dereferences both check boxes.
        init();
        deviceData = getIntent().getParcelableExtra("device");
        if (deviceData == null) {
            showMessage("设备数据空");
            // Finishing here skips the rest of the setup, so model stays null on this path.
            that.finish();
        } else {
            model = getIntent().getParcelableExtra("model");
            if (model == null) {
                // This default object is shown at once by initData below and is overwritten when
                // the fetch's listener answers.
                model = new ModelData_watch_C();
                getModel_watch_c();
            }
            initData();
        }
    }

    private void init() {
        check_bell = (CheckBox) that.findViewById(R.id.check_bell);
        check_vibra = (CheckBox) that.findViewById(R.id.check_vibra);
    }

    private void initData() {
        switch (model.model) {
            case ModelData_watch_C.MODEL_NONE:
                check_bell.setChecked(false);
                check_vibra.setChecked(false);
                break;
            case ModelData_watch_C.MODEL_BELL:
                check_bell.setChecked(true);
                check_vibra.setChecked(false);
                break;
            case ModelData_watch_C.MODEL_VIBRA:
                check_bell.setChecked(false);
                check_vibra.setChecked(true);
                break;
            case ModelData_watch_C.MODEL_TWO:
                check_bell.setChecked(true);
                check_vibra.setChecked(true);
                break;
            // Any unknown mode value leaves the boxes as they were.
            default:
                break;
        }
    }

    private int getCheckResult() {
        int value;
        if (check_bell.isChecked()) {
            if (check_vibra.isChecked()) {
                value = ModelData_watch_C.MODEL_TWO;
            } else {
                value = ModelData_watch_C.MODEL_BELL;
            }
        } else {
            if (check_vibra.isChecked()) {
                value = ModelData_watch_C.MODEL_VIBRA;
            } else {
                value = ModelData_watch_C.MODEL_NONE;
            }
        }
        return value;
    }

    private void getModel_watch_c() {
        showLoad();
        ModelData_watch_C.getModel(that, deviceData.imei, new ModelData_watch_C.ModelListener() {
            @Override
            public void result(ModelData_watch_C modelM, String reason) {
                dismissLoad();
                // A null model means the fetch failed and reason is shown, and the boxes keep
                // their default state.
                if (modelM == null) {
                    showMessage(reason);
                } else {
                    model.model = modelM.model;
                    initModel = modelM.model;
                    initData();
                }
            }
        });
    }

    public void save() {
        try {
            JSONObject json = new JSONObject();
            json.put("imei", deviceData.imei);
            json.put("pattern", model.model);
            showLoad();
            mHostInterface.startTcp(that, 7, 63, json.toString(), new onTcpListener() {
                @Override
                public void onResult(Context context, TcpResult result) {
                    dismissLoad();
                    if (result.isSuccessed()) {
                        // The reply content is a bare integer, and 1 means saved. Any other number
                        // shows a failure and keeps the screen open.
                        int res = Integer.parseInt(result.getContent());
                        if (res == 1) {
                            showMessage("保存成功");
                            Intent intent = new Intent();
                            intent.putExtra("model", model);
                            that.setResult(Activity.RESULT_OK, intent);
                            that.finish();
                        } else {
                            showMessage("保存失败");
                        }
                    } else {
                        showMessage(result.getContent());
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initTitle() {
        setTitleMiddle("响铃模式");
        setDefaultBack();
        setTitleRight("完成");
    }

    @Override
    public void onClickRight() {
        model.model = getCheckResult();
        // An unchanged mode closes the screen without a request, but only when it isn't
        // MODEL_NONE; MODEL_NONE always goes through save. No result intent is set on this early
        // path, so the caller gets no "model" extra.
        if (initModel == model.model && model.model != ModelData_watch_C.MODEL_NONE) {
            showMessage("保存成功");
            that.finish();
            return;
        }
        save();
    }
}
