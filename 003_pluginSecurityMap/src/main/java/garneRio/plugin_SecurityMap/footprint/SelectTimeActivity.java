/*
 * Lets the user choose a time window (by default the last 24 hours), a position-type filter and
 * whether to draw route lines for the device passed in the launching intent, then fetches that
 * device's footprint points over TCP and opens the playback screen. onCreate reads the intent
 * extras, builds the views and the position-type popup. The click switch keeps the picked dates,
 * checkboxes and popup in sync, and on confirm checks the device and span before
 * getFootPrintPoints sends command 15/2. The reply reaches no_read_listener, which turns the route
 * array into PosInfo objects and passes them, with the shared filter and checkbox state, to
 * PlayBackActivity.
 */
package garneRio.plugin_SecurityMap.footprint;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talvadex.dynamicload.internal.DLIntent;
import com.support.impl.HostImpl;
import com.support.layout.BasePluginTitleActivity;
import com.support.layout.UnDoubleClickListenerEx;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;
import com.support.util.StringFormatUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import garneRio.plugin_SecurityMap.R;
import garneRio.plugin_SecurityMap.beans.PosInfo;
import garneRio.plugin_SecurityMap.beans.StudentsPoint;
import garneRio.plugin_SecurityMap.view.SelectTimePop;

public class SelectTimeActivity extends BasePluginTitleActivity {

    SelectTimePop selectTimePop;
    private StudentsPoint studentsPoint;
    private TextView tv_date_fpstart, tv_date_fpend, footprint_comfirm;
    private LinearLayout ll_starttime, ll_endtime;
    /**
     * Current query window, seeded in initView and replaced by the picker callbacks; both are
     * formatted for the request and their difference is checked on confirm.
     */
    Date dateStart, dateEnd;
    private CheckBox checkbox_simulate_rout_yes, checkbox_simulate_rout_no;
    /**
     * Used only for the on-screen labels at minute precision; the request strings come from
     * StringFormatUtil.getDateTimeString instead.
     */
    SimpleDateFormat sformat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

    private LinearLayout selecttime_postype_panel;
    private TextView selecttime_postype_text;
    private int positionType = 1; //位置类型，1 卫星定位, 0 全部位置
    private PopupWindow mPopup;
    private LinearLayout pop_text;
    private TextView postype_pop_text;
    /**
     * Not used here except to be read from the launching intent and forwarded unchanged to the
     * playback screen.
     */
    private int terminalType = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getIntentData();
        setContentView(R.layout.activity_footprint_time_select);
        initView();
        // The picker helper is built after initView, so it exists before any date row can be
        // tapped.
        selectTimePop = new SelectTimePop(that);
    }

    protected void getIntentData() {
        // Yields null when the caller sent no device; the confirm case checks for this before
        // building a request.
        studentsPoint = getIntent().getParcelableExtra("garneRio.EduYunClient.map.StudentsPoint");
        terminalType = getIntent().getIntExtra("terminalType", 0);
    }

    private void initView() {
        tv_date_fpstart = (TextView) findViewById(R.id.tv_date_fpstart);
        tv_date_fpend = (TextView) findViewById(R.id.tv_date_fpend);
        footprint_comfirm = (TextView) findViewById(R.id.footprint_comfirm);
        checkbox_simulate_rout_yes = (CheckBox) findViewById(R.id.checkbox_simulate_rout_yes);
        checkbox_simulate_rout_no = (CheckBox) findViewById(R.id.checkbox_simulate_rout_no);
        // The two checkboxes act as a radio pair, starting on "yes"; the "yes" state later becomes
        // the drawLines flag.
        checkbox_simulate_rout_yes.setChecked(true);
        checkbox_simulate_rout_no.setChecked(false);
        ll_starttime = (LinearLayout) findViewById(R.id.ll_starttime);
        ll_endtime = (LinearLayout) findViewById(R.id.ll_endtime);

        selecttime_postype_panel = (LinearLayout) findViewById(R.id.selecttime_postype_panel);
        selecttime_postype_text = (TextView) findViewById(R.id.selecttime_postype_text);
        // positionType starts at 1, so the panel first reads as satellite positioning.
        selecttime_postype_text.setText(positionType == 1 ? "卫星定位" : "全部位置");

        dateEnd = new Date();
        // 24 * 60 * 60 * 1000 = 86,400,000 ms, so the default span is exactly the largest one the
        // confirm check accepts.
        dateStart = new Date(dateEnd.getTime() - 24 * 60 * 60 * 1000);
        tv_date_fpstart.setText(sformat.format(dateStart));
        tv_date_fpend.setText(sformat.format(dateEnd));
        footprint_comfirm.setOnClickListener(mUnDoubleClickListener);
        ll_starttime.setOnClickListener(mUnDoubleClickListener);
        ll_endtime.setOnClickListener(mUnDoubleClickListener);
        checkbox_simulate_rout_yes.setOnClickListener(mUnDoubleClickListener);
        checkbox_simulate_rout_no.setOnClickListener(mUnDoubleClickListener);

        // Each view registered here has a matching case in the switch in getUnDoubleClickListener.
        selecttime_postype_panel.setOnClickListener(mUnDoubleClickListener);

        initpop();
    }

    private void initpop() {
        pop_text = (LinearLayout) LayoutInflater.from(this)
                .inflate(R.layout.item_postype_pop, null);
        postype_pop_text = (TextView) pop_text.findViewById(R.id.postype_pop_text);
        // The popup always offers the option the panel is not showing: with positionType 1 the
        // panel says 卫星定位 and the popup offers 全部位置.
        postype_pop_text.setText(positionType == 0 ? "卫星定位" : "全部位置");
        pop_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Choosing the popup entry flips positionType between 0 and 1 and swaps both
                // labels, so the panel shows the new choice and the popup the other one.
                if (positionType == 0) {
                    positionType = 1;
                    postype_pop_text.setText("全部位置");
                    selecttime_postype_text.setText("卫星定位");
                } else {
                    positionType = 0;
                    postype_pop_text.setText("卫星定位");
                    selecttime_postype_text.setText("全部位置");
                }
                mPopup.dismiss();
            }
        });
        mPopup = new PopupWindow(pop_text, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable together with a focusable popup lets a touch outside the popup
        // close it.
        mPopup.setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        mPopup.setFocusable(true);
    }

    @Override
    public void initTitle() {
        setTitleMiddle("足迹时间");
        setDefaultBack();
    }

    @Override
    public void onClickLeft() {
        finish();
    }

    private void showDialog() {
        showLoad();
    }

    private void shutDialog() {
        dismissLoad();
    }

    public UnDoubleClickListenerEx getUnDoubleClickListener() {
        return new UnDoubleClickListenerEx() {
            @Override
            public void onUnDoubleClick(View v) {
                switch (v.getId()) {
                    case R.id.ll_starttime:
                        // The picker opens on the current start; its callback updates both the
                        // stored date and its label, with no comparison to the end date.
                        selectTimePop.SelectDataTime(SelectTimeActivity.this, dateStart, new SelectTimePop.OnComfirm() {
                            @Override
                            public void comfirm(Date date) {
                                dateStart = date;
                                tv_date_fpstart.setText(sformat.format(date));
                            }
                        });
                        break;
                    case R.id.ll_endtime:
                        selectTimePop.SelectDataTime(SelectTimeActivity.this, dateEnd, new SelectTimePop.OnComfirm() {
                            @Override
                            public void comfirm(Date date) {
                                dateEnd = date;
                                tv_date_fpend.setText(sformat.format(date));
                            }
                        });
                        break;
                    case R.id.selecttime_postype_panel:
                        // Tapping the panel again while the popup is open closes it instead of
                        // reopening it.
                        if (mPopup.isShowing()) {
                            mPopup.dismiss();
                        } else {
                            mPopup.showAsDropDown(selecttime_postype_panel, 0, 0);
                        }
                        break;
                    case R.id.checkbox_simulate_rout_yes:
                        checkbox_simulate_rout_yes.setChecked(true);
                        checkbox_simulate_rout_no.setChecked(false);
                        break;
                    case R.id.checkbox_simulate_rout_no:
                        checkbox_simulate_rout_yes.setChecked(false);
                        checkbox_simulate_rout_no.setChecked(true);
                        break;
                    case R.id.footprint_comfirm:
                        // A missing device from the intent stops here with a message, before dates
                        // are read.
                        if (studentsPoint == null) {
                            showMessage("未选择设备");
                            return;
                        }
                        long start = dateStart.getTime();
                        long end = dateEnd.getTime();
                        // Spans of up to exactly 86,400,000 ms pass; for example 24 hours and 1
                        // minute is rejected.
                        if ((end - start) > 24 * 60 * 60 * 1000) {
                            showMessage("请选择24小时内的时间段进行查询！");
                            return;
                        }
                        getFootPrintPoints(positionType, studentsPoint.getImei(), StringFormatUtil.getDateTimeString(dateStart), StringFormatUtil.getDateTimeString(dateEnd));
                        break;
                }
            }
        };
    }

    /**
     * 获取足迹点的回调
     */
    final onTcpListener no_read_listener = new onTcpListener() {
        @Override
        public void onResult(Context context, TcpResult result) {
            // A null result still dismisses the loading indicator before reporting an unknown
            // error.
            if (result == null) {
                shutDialog();
                showMessage("未知错误");
                return;
            } else if (result.getMaincommond() == 15 && result.getSubcommond() == 2) {
                shutDialog();
                // A failed reply just closes the loading indicator without a message.
                if (!result.isSuccessed())
                    return;
                try {
                    JSONObject jSonResult = new JSONObject(result.getContent());
                    // The route list arrives as a string and is parsed again below; if the key is
                    // absent optString gives "", JSONArray then throws, and the catch at the end
                    // means no screen opens.
                    String geoPtArray = jSonResult.optString("mTPositionRepotLogRouteEntityResult");
                    String startTime = jSonResult.optString("time_begin");
                    String endTime = jSonResult.optString("time_end");
                    String IMEI = jSonResult.optString("imei");
                    JSONArray object = new JSONArray(geoPtArray);
                    ArrayList<PosInfo> footPrintPoints = new ArrayList<>();
                    for (int i = 0; i < object.length(); i++) {
                        PosInfo pointInfo = new PosInfo();
                        JSONObject jsonObject = object.getJSONObject(i);
                        String optValue;
                        try {
                            optValue = jsonObject.optString("report_time");
                            // The server time separates date and time with 'T', which is swapped
                            // for a space to fit the parse pattern.
                            optValue = optValue.replace('T', ' ');
                            SimpleDateFormat timeformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                            Date date = timeformat.parse(optValue);
                            pointInfo.reportTime = ConvertDateFormatToLong(date);
                            // reportTime is a 14-digit yyyyMMddHHmmss number, so dividing by
                            // 1,000,000 keeps its first eight digits, the day; the first point,
                            // and any point whose day differs from the one before it, starts a new
                            // day.
                            if (footPrintPoints.size() == 0)
                                pointInfo.isStartOfDay = true;
                            else if (pointInfo.reportTime / 1000000 != footPrintPoints.get(footPrintPoints.size() - 1).reportTime / 1000000) {
                                pointInfo.isStartOfDay = true; //日期与上一个点不同，标记为当天起点
                            } else
                                pointInfo.isStartOfDay = false;
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        // optDouble returns NaN for a missing coordinate, distance or speed.
                        pointInfo.baiduLat = jsonObject.optDouble("lat_baidu");
                        pointInfo.baiduLon = jsonObject.optDouble("lng_baidu");
                        pointInfo.IMEIName = jsonObject.optString("name");
                        pointInfo.address = jsonObject.optString("addr");
                        pointInfo.locationType = jsonObject.optString("position_type");
                        pointInfo.IMEI = jsonObject.optString("imei");
                        pointInfo.powerOfBattery = jsonObject.optInt("bat");
                        pointInfo.distanceToSchool = jsonObject.optDouble("distance");
                        pointInfo.speed = jsonObject.optDouble("spd");
                        pointInfo.stayTime = "";
                        // Only an io value of exactly 1 counts as inside; any other or missing
                        // value counts as outside.
                        pointInfo.bInOrOut = (jsonObject.optInt("io") == 1);
                        pointInfo.isGPS = jsonObject.optInt("type");
                        pointInfo.iState = jsonObject.optInt("status");
                        footPrintPoints.add(pointInfo);
                    }

                    // An empty route shows a message and stays on this screen instead of opening
                    // playback.
                    if (footPrintPoints.size() <= 0)
                        showMessage("当前时间段无路径回放，请重新选择！");
                    else {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("foot_print", footPrintPoints);
                        bundle.putString("startTime", startTime);
                        bundle.putString("endTime", endTime);
                        bundle.putString("imei", IMEI);
                        // The checkbox is read when the reply arrives, not when confirm was
                        // pressed.
                        bundle.putBoolean("drawLines", checkbox_simulate_rout_yes.isChecked());
                        bundle.putParcelable("garneRio.EduYunClient.map.StudentsPoint", studentsPoint);
                        bundle.putInt("terminalType", terminalType);
                        // The playback screen is started through the plugin loader, with this
                        // plugin's own package name.
                        DLIntent intent = new DLIntent(getPackageName(), PlayBackActivity.class);
                        intent.putExtras(bundle);
                        startPluginActivity(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    private void getFootPrintPoints(int type, String IMEI, String startTime, String endTime) {
        // Without both time strings nothing is sent and no loading indicator appears.
        if (startTime == null || endTime == null)
            return;
        // The indicator stays up until no_read_listener dismisses it on a null or 15/2 result.
        showDialog();

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("imei", IMEI);
            jsonObject.put("time_begin", startTime);
            jsonObject.put("time_end", endTime);
            jsonObject.put("position_type", type); //1 卫星定位, 0 全部位置
            // The command pair 15, 2 here must match the check in no_read_listener, or the reply
            // will not be handled.
            HostImpl.getHostInterface(getContext()).startTcp(getActivity(), 15, 2, jsonObject.toString(), no_read_listener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 将时间对象转换成 yyyyMMddHHmmss 格式的 Long 值
     */
    protected long ConvertDateFormatToLong(Date date) {
        new String();
        // Uses the Date getters in the device's time zone, adding 1900 to the year and 1 to the
        // zero-based month, and zero-pads every field, so the result always has 14 digits for a
        // four-digit year and sorts in time order.
        long alarmtime = Long.parseLong(String.format(Locale.getDefault(), "%1$04d%2$02d%3$02d%4$02d%5$02d%6$02d",
                (date.getYear() + 1900), (date.getMonth() + 1), date.getDate(),
                date.getHours(), date.getMinutes(), date.getSeconds()));
        return alarmtime;
    }
}
