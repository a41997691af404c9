/*
 * Shows the reminders stored for one device, and lets the user add, edit, switch on or off and
 * delete them. Each change goes to the host's TCP channel as JSON, and the local list is updated
 * only after the reply. Four pieces of state are shared by the activity, its adapter and the
 * callbacks: the scheduleDatas list, the bEdit batch-mode flag, the selectedId set of chosen ids
 * and the menu popup. Their row views read bEdit and selectedId on every bind, so each state
 * change ends with a notifyDataSetChanged. init must run before getSchedules, because the fetch
 * callback calls refresh, which uses mAdapter, addText and nodataLayout. ScheduleData is the
 * parcelable model passed to and from ScheduleEditActivity and converted to and from the server's
 * JSON.
 */
package garneRio.plugin_device.device.watch_n;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Switch;
import android.widget.TextView;

import com.talvadex.dynamicload.internal.DLIntent;
import com.support.bean.BaseData;
import com.support.bean.DeviceData;
import com.support.dialog.TextPopupWindow;
import com.support.layout.BasePluginTitleActivity;
import com.support.layout.UnDoubleClickListener;
import com.support.layout.UnDoubleClickListenerEx;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;
import com.support.util.StringFormatUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import garneRio.plugin_device.R;
import garneRio.plugin_device.device.util.WeekUtil;

public class ScheduleActivity extends BasePluginTitleActivity implements CompoundButton.OnCheckedChangeListener, PopupWindow.OnDismissListener {
    DeviceData deviceData;
    private ListView listView;

    private ScheduleAdapter mAdapter;
    private LinearLayout nodataLayout;
    private TextView addText;
    /**
     * The request codes let onActivityResult tell a new schedule, which is appended, from an
     * edited one, which is merged by id. MAX_NUMBER caps how many schedules add() will open the
     * editor for.
     */
    private final int REQUEST_CODE_ADD = 100;
    private final int REQUEST_CODE_EDIT = 200;
    private final int MAX_NUMBER = 20;
    /**
     * The single list the adapter renders. It is filled by getSchedules, grown by adding, shrunk
     * by deletion, and mutated in place by edits and switch toggles.
     */
    private final List<ScheduleData> scheduleDatas = new ArrayList<>();
    int selectedColor;

    /**
     * Finishes right away when no "device" parcelable came with the intent, because every request
     * reads deviceData.imei. Otherwise it builds the views, shows the loading indicator and starts
     * the fetch, whose callback dismisses the indicator.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule);
        deviceData = (DeviceData) getIntent().getParcelableExtra("device");
        if (deviceData == null) {
            showMessage("设备数据空");
            that.finish();
        } else {
            init();
            showLoad();
            getSchedules();
        }
    }
    /**
     * Scrolls the list so a long-pressed row has at least a popup's height of room above it within
     * the list. offset is the row's top relative to the list's top on screen. If it is smaller
     * than the popup height, the row's top is moved to v.getTop() + height - offset. For example,
     * a row 50px down with a 200px popup and getTop 50 is repositioned to 200px. Returns false
     * when there is enough room, or when the row is no longer attached as a child.
     */
    private boolean checkPosForMenu(View posView, int listpos) {
        boolean result = false;
        int[] mLocation = new int[2];
        listView.getLocationOnScreen(mLocation);
        int windowY = mLocation[1];
        posView.getLocationOnScreen(mLocation);
        int offset = mLocation[1] - windowY;
        int windowheight = TextPopupWindow.getWindowHeight(that);
        if (offset < windowheight) {
            View v = listView.getChildAt(listpos - listView.getFirstVisiblePosition());
            if (v != null) {
                int position = listView.getPositionForView(v);
                listView.setSelectionFromTop(position, v.getTop() + windowheight - offset);
                result = true;
            }
        }
        return result;
    }
    //弹出提示信息
    View operateView;
    /**
     * operateView is the row currently highlighted for the popup. It is remembered so onDismiss
     * can reset that row's background.
     */
    TextPopupWindow menuPop;
    /**
     * Creates the popup once and reuses it. The clicked schedule travels as the per-show object,
     * so the listener built on the first call still acts on the current row. Index 0 deletes that
     * schedule and index 1 opens it in the editor for an edit result. The row is tinted with
     * selectedColor until the popup is dismissed.
     */
    private void showTextPop(View view, Object object){
        if(menuPop == null){
            menuPop = new TextPopupWindow(that, new String[]{"删除","编辑"}, new TextPopupWindow.onClickText() {
                @Override
                public void click(int index, Object object) {
                    switch (index){
                        case 0:
                            delSchedules((ScheduleData) object);
                            break;
                        case 1:
                            DLIntent intent = new DLIntent(getPackageName(), ScheduleEditActivity.class);
                            intent.putExtra("device",deviceData);
                            intent.putExtra("schedule", (ScheduleData) object);
                            startPluginActivityForResult(intent, REQUEST_CODE_EDIT);
                            break;
                    }
                }
            });
            menuPop.setOnDismissListener(this);
        }
        operateView = view;
        view.setBackgroundColor(selectedColor);
        menuPop.show(view,object);
    }
    /**
     * Only the last highlighted row is reset, and it is always reset to white.
     */
    @Override
    public void onDismiss() {
        if(operateView != null)
            operateView.setBackgroundColor(Color.WHITE);
    }

    /**
     * Requests the device's schedules, keyed by imei and the account tel. On success the list is
     * cleared and rebuilt, so repeated calls do not duplicate entries. A missing array simply
     * leaves the list empty before refresh. A failure reply shows its content as a message and
     * leaves the list untouched. A JSON or parse error is only printed, and refresh is skipped.
     */
    private void getSchedules(){
        try {
            final JSONObject jsonObject = new JSONObject();
            jsonObject.put("imei", deviceData.imei);
            jsonObject.put("tel", BaseData.getInstance(that).tel);
            mHostInterface.startTcp(that, 7, 88, jsonObject.toString(), new onTcpListener() {
                public void onResult(Context context, TcpResult result) {
                    dismissLoad();
                    if(result.isSuccessed()){
                        try {
                            scheduleDatas.clear();
                            JSONObject object = new JSONObject(result.getContent());
                            // The reply key is read exactly as spelled here. Any other spelling
                            // gives null and an empty list.
                            JSONArray array = object.optJSONArray("CheduleList");
                            if(array != null){
                                final int len = array.length();
                                for(int i=0;i<len;++i){
                                    scheduleDatas.add(new ScheduleData(array.getJSONObject(i)));
                                }
                            }
                            refresh();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }else
                        showMessage(result.getContent());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Deletes one schedule by wrapping its id in a one-element list, so single deletes and batch
     * deletes share one request path.
     */
    private void delSchedules(ScheduleData data){
        List<String> list = new ArrayList<>();
        list.add(data.scheduleid);
        delSchedules(list);
    }
    /**
     * An empty or null collection sends nothing. The ids are sent as one comma-joined string, and
     * the same collection is handed to startTcp as extra data. The callback reads it back through
     * getExtend to know which rows to drop.
     */
    private void delSchedules(Collection<String> del_ids){
        if(del_ids != null && !del_ids.isEmpty()){
            try {
                final JSONObject jsonObject = new JSONObject();
                jsonObject.put("imei", deviceData.imei);
                jsonObject.put("tel", BaseData.getInstance(that).tel);
                // Joins the ids in iteration order. For a HashSet that order is unspecified, which
                // does not matter for a set of ids. For example, "a" and "b" give "a,b," before
                // the trim below.
                StringBuilder stringBuilder = new StringBuilder();
                for(String str:del_ids){
                    stringBuilder.append(str).append(',');
                }
                // Removes the trailing comma, so "a,b," becomes "a,b". The guard skips an empty
                // builder, although the isEmpty check above already rules that case out.
                if(!TextUtils.isEmpty(stringBuilder))
                    stringBuilder.deleteCharAt(stringBuilder.length()-1);
                jsonObject.put("scheduleid", stringBuilder.toString());
                showLoad();
                mHostInterface.startTcp(that, 7, 90, jsonObject.toString(),del_ids, new onTcpListener() {
                    public void onResult(Context context, TcpResult result) {
                        dismissLoad();
                        if(result.isSuccessed()){
                            try {
                                final JSONObject object = new JSONObject(result.getContent());
                                final int code = object.optInt("retcode");
                                if(code == 1){
                                    showMessage("删除成功");
                                    // The list removal uses the ids carried with the request, not
                                    // the current selectedId. This keeps the removal correct even
                                    // if the selection changes while the request is in flight.
                                    final Collection<String> del_ids = (Collection<String>) result.getExtend();

                                    // The loop steps i back after each removal so the element that
                                    // shifts into slot i is still checked. Without that, two
                                    // adjacent matching schedules would leave the second behind.
                                    for(int i =0;i<scheduleDatas.size();++i){
                                        if(del_ids.contains(scheduleDatas.get(i).scheduleid)){
                                            scheduleDatas.remove(i);
                                            i--;
                                        }
                                    }
                                    // The selection is cleared only after a successful delete.
                                    // After a failed one, the batch choice stays so the user can
                                    // retry.
                                    selectedId.clear();
                                    refresh();
                                } else {
                                    String str = "删除失败";
                                    if(!object.isNull("retmsg"))
                                        str = object.getString("retmsg");
                                    showMessage(str);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }else
                            showMessage(result.getContent());
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * When the list becomes empty, it leaves batch mode, removes the title's right button and
     * shows the no-data panel instead of the footer add link. Otherwise the footer add link is
     * hidden only while in batch mode, and the right button is relabelled to match bEdit.
     */
    private void refresh(){
        mAdapter.notifyDataSetChanged();
        if(mAdapter.getCount() == 0) {
            addText.setVisibility(View.GONE);
            nodataLayout.setVisibility(View.VISIBLE);
            removeRight();
            bEdit = false;
        } else {
            addText.setVisibility(bEdit?View.GONE:View.VISIBLE);
            nodataLayout.setVisibility(View.GONE);
            updateRigeht();
        }
    }
    /**
     * Sets the right title button to either the batch-delete action or the enter-batch-mode
     * action, depending on bEdit.
     */
    private void updateRigeht(){
        if(bEdit)
            setTitleRight("删除");
        else
            setTitleRight("批量管理");
    }
    /**
     * The footer holding the add link is attached before setAdapter, which some ListView versions
     * require for footers. The add link in that footer and the add button in the no-data panel
     * share one click listener, which dispatches by view id.
     */
    private void init(){
        selectedColor = getResources().getColor(R.color.device_watch_n_item_selected);
        listView = (ListView) that.findViewById(R.id.schedule_list);
        LayoutInflater inflater = LayoutInflater.from(that);
        View view_foot = inflater.inflate(R.layout.view_schedule_foot, listView,false);
        listView.addFooterView(view_foot);
        nodataLayout = (LinearLayout) findViewById(R.id.nodata_panner);
        that.findViewById(R.id.nodata_add).setOnClickListener(mUnDoubleClickListener);
        addText = (TextView) view_foot.findViewById(R.id.schedule_add_text);
        addText.setOnClickListener(mUnDoubleClickListener);
        mAdapter = new ScheduleAdapter();
        listView.setAdapter(mAdapter);
    }
    /**
     * Sets the title text and the default back button. No right button is set here, so it appears
     * only after refresh finds schedules.
     */
    public void initTitle() {
        setTitleMiddle("定时提醒");
        setDefaultBack();
    }

    /**
     * The left button and the system back key both come here. In batch mode they only leave batch
     * mode and drop the selection. Otherwise they finish the activity.
     */
    @Override
    public void onClickLeft() {
        if(bEdit) {
            bEdit = false;
            editupdate();
            selectedId.clear();
        } else
            that.finish();
    }

    @Override
    public void onBackPressed() {
        onClickLeft();
    }

    /**
     * Outside batch mode the right button enters batch mode. Inside it, the button deletes every
     * selected id, or shows a message when nothing is selected.
     */
    @Override
    public void onClickRight() {
        if(bEdit){
            if(selectedId.size() == 0)
                showMessage("至少选中一个");
            else
                delSchedules(selectedId);
        } else {
            bEdit = true;
            editupdate();
        }
    }
    /**
     * Re-renders the whole list so each row switches between showing its checkbox icon and showing
     * its on/off switch.
     */
    private void editupdate() {
        addText.setVisibility(bEdit?View.GONE:View.VISIBLE);
        updateRigeht();
        mAdapter.notifyDataSetChanged();
    }
    /**
     * The limit is checked against the local list only. Reaching 20 shows a message instead of
     * opening the editor.
     */
    private void add(){
        if(scheduleDatas.size() >= MAX_NUMBER){
            showMessage("最多只能设置"+MAX_NUMBER+ "个提醒");
        } else {
            DLIntent intent = new DLIntent(getPackageName(), ScheduleEditActivity.class);
            intent.putExtra("device",deviceData);
            startPluginActivityForResult(intent, REQUEST_CODE_ADD);
        }
    }

    /**
     * Anything other than RESULT_OK with data is ignored. An added schedule is appended as
     * returned. An edited one is matched by scheduleid, and its fields are copied into the
     * existing object, so the list keeps its instance and order. An edit result with an empty id
     * changes nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && data != null) {
            ScheduleData scheduleData = data.getParcelableExtra("schedule");
            switch (requestCode){
                case REQUEST_CODE_ADD:
                    scheduleDatas.add(scheduleData);
                    refresh();
                    break;
                case REQUEST_CODE_EDIT:
                    if(!TextUtils.isEmpty(scheduleData.scheduleid)){
                        for(ScheduleData msd:scheduleDatas){
                            if(scheduleData.scheduleid.equals(msd.scheduleid)){
                                msd.copyParam(scheduleData);
                                mAdapter.notifyDataSetChanged();
                                break;
                            }
                        }
                    }
                    break;
            }
        }
    }

    /**
     * The returned listener guards against double clicks, and both add entry points lead to the
     * same add() check.
     */
    @Override
    public UnDoubleClickListenerEx getUnDoubleClickListener() {
        return new UnDoubleClickListenerEx() {
            @Override
            public void onUnDoubleClick(View v) {
                switch (v.getId()){
                    case R.id.nodata_add:
                        add();
                        break;
                    case R.id.schedule_add_text:
                        add();
                        break;
                }
            }
        };
    }

    /**
     * The switch's tag holds the schedule bound to the row. The adapter detaches this listener
     * while it sets the switch state, so only user toggles reach here.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        ScheduleData data = (ScheduleData) buttonView.getTag();
        if(data != null)
            editSchedule(data, isChecked);
    }
    /**
     * Sends the schedule's full JSON with status replaced by the new switch state. The id goes
     * along as extra data so the reply can find the right row. On success the cached status is
     * flipped rather than set from isChecked. On failure the list is re-rendered, which puts the
     * switch back to the cached status.
     */
    private void editSchedule(ScheduleData data,final boolean isChecked){
        try {
            final JSONObject jsonObject = data.getJsonObject(that, deviceData);
            jsonObject.put("status", isChecked?1:0);
            showLoad();
            // The cached status changes only after the server confirms. Until then the switch
            // shows the new state but the model keeps the old one.
            mHostInterface.startTcp(that, 7, 89, jsonObject.toString(), data.scheduleid, new onTcpListener() {
                public void onResult(Context context, TcpResult result) {
                    dismissLoad();
                    if(result.isSuccessed()){
                        try {
                            final JSONObject object = new JSONObject(result.getContent());
                            final int code = object.optInt("retcode");
                            if(code == 1){
                                showMessage("保存成功");
                                String scheduleId = (String) result.getExtend();
                                if(!TextUtils.isEmpty(scheduleId)){
                                    for(ScheduleData msd:scheduleDatas){
                                        if(scheduleId.equals(msd.scheduleid)){
                                            if(msd.status != 0) {
                                                msd.status = 0;
                                            } else
                                                msd.status = 1;
                                            break;
                                        }
                                    }
                                }
                            } else {
                                String str = "保存失败";
                                if(!object.isNull("retmsg"))
                                    str = object.getString("retmsg");
                                showMessage(str);
                                mAdapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        showMessage(result.getContent());
                        mAdapter.notifyDataSetChanged();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * One reminder. repeat chooses between a weekly pattern stored in week and a one-off date
     * stored in time_yyyy_MM_dd. time_HH_mm always supplies the time of day. status is 1 for on
     * and 0 for off.
     */
    public static class ScheduleData implements Parcelable {
        public String scheduleid;//创建之前为空
        public int repeat;//0 or 1
        public String content;
        public long time_yyyy_MM_dd;//repeat为0时的日期
        public long time_HH_mm;
        public int week;//8位
        public int status; //0关闭 1开启

        /**
         * Defaults for a new schedule: it repeats, uses the week mask shown here, is switched on,
         * and has both times set to now. scheduleid stays null until the server assigns one.
         */
        public ScheduleData() {
            time_yyyy_MM_dd = time_HH_mm = System.currentTimeMillis();
            repeat = 1;
            week = 254;
            status = 1;
        }
        /**
         * Builds a schedule from a server item. A missing "time", or one that cannot be parsed,
         * falls back to now for both fields. A missing "week" leaves the mask at 0. A missing
         * "status" or "repeat" reads as 0.
         */
        public ScheduleData(JSONObject jsonObject){
            repeat = jsonObject.optInt("repeat");
            if(!jsonObject.isNull("content")) {
                content = jsonObject.optString("content");
            }
            Date date;
            if(!jsonObject.isNull("time")){
                // Repeating items carry only a time of day, while one-off items carry a full
                // date-time. So the parser depends on repeat, and for a repeating item the date
                // field is just set to now.
                if(repeat!=0)
                    date = StringFormatUtil.parseTimeString(jsonObject.optString("time"));
                else
                    date = StringFormatUtil.getDate(jsonObject.optString("time"));
                if(date != null){
                    if(repeat == 0)
                        time_yyyy_MM_dd = date.getTime();
                    else
                        time_yyyy_MM_dd = System.currentTimeMillis();
                    time_HH_mm = date.getTime();
                } else
                    time_yyyy_MM_dd = time_HH_mm = System.currentTimeMillis();

            } else
                time_yyyy_MM_dd = time_HH_mm = System.currentTimeMillis();
            if(!jsonObject.isNull("week")) {
                try {
                    // The week text is parsed as a binary string. For example, "00000110" gives 6.
                    // A malformed string sets the mask to 0 instead of throwing.
                    week = Integer.parseInt(jsonObject.optString("week"), 2);
                } catch (Exception e) {
                    week = 0;
                }
            }
            if(!jsonObject.isNull("scheduleid")) {
                scheduleid = jsonObject.optString("scheduleid");
            }
            status = jsonObject.optInt("status");
        }
        /**
         * Builds the request body for saving a schedule. A one-off schedule sends its date and
         * time joined by a space, and a repeating one sends only the time. The tel comes from the
         * shared account data for the given context.
         */
        public JSONObject getJsonObject(Context context, DeviceData deviceData) throws JSONException{
            final JSONObject jsonObject = new JSONObject();
            // scheduleid and status are sent only for a schedule the server already knows. A new
            // one goes without them.
            if(!TextUtils.isEmpty(scheduleid)){
                jsonObject.put("scheduleid", scheduleid);
                jsonObject.put("status", status);
            }
            jsonObject.put("imei", deviceData.imei);
            jsonObject.put("repeat", repeat);
            jsonObject.put("content", content);
            if(repeat!=0)
                jsonObject.put("time", StringFormatUtil.getTimeString(new Date(time_HH_mm)));
            else
                jsonObject.put("time", StringFormatUtil.getDateString(new Date(time_yyyy_MM_dd)) + " " + StringFormatUtil.getTimeString(new Date(time_HH_mm)));
            // Left-pads the binary mask to eight digits, so 6 becomes "110" and then "00000110".
            // This matches the format the JSON constructor parses. A mask needing more than eight
            // digits is sent unpadded.
            String weeks = Integer.toBinaryString(week);
            while (weeks.length() < 8)
                weeks = "0" + weeks;
            jsonObject.put("week", weeks);
            jsonObject.put("tel", BaseData.getInstance(context).tel);
            return jsonObject;
        }
        /**
         * The label for the second line of a row: the weekday text for a repeating schedule, or
         * the formatted date for a one-off one.
         */
        public String getWeekStr() {
            return (repeat != 0)?WeekUtil.getWeekStr(week):StringFormatUtil.getDateString(new Date(time_yyyy_MM_dd));
        }
        /**
         * Copies every field except scheduleid, so the target keeps its own identity and stays
         * findable by id.
         */
        public void copyParam(ScheduleData data) {
            this.repeat = data.repeat;
            this.content = data.content;
            this.time_yyyy_MM_dd = data.time_yyyy_MM_dd;
            this.time_HH_mm = data.time_HH_mm;
            this.week = data.week;
            this.status = data.status;
        }
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The field order written here must match the private Parcel constructor below exactly.
         * Reordering one side without the other shifts every value after it.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.repeat);
            dest.writeString(this.content);
            dest.writeLong(this.time_yyyy_MM_dd);
            dest.writeLong(this.time_HH_mm);
            dest.writeInt(this.week);
            dest.writeString(this.scheduleid);
            dest.writeInt(this.status);
        }

        private ScheduleData(Parcel in) {
            this.repeat = in.readInt();
            this.content = in.readString();
            this.time_yyyy_MM_dd = in.readLong();
            this.time_HH_mm = in.readLong();
            this.week = in.readInt();
            this.scheduleid = in.readString();
            this.status = in.readInt();
        }

        /**
         * Required by Android to rebuild ScheduleData from a Parcel when it travels in an Intent
         * extra to and from the editor.
         */
        public static final Parcelable.Creator<ScheduleData> CREATOR = new Parcelable.Creator<ScheduleData>() {
            @Override
            public ScheduleData createFromParcel(Parcel source) {
                return new ScheduleData(source);
            }

            @Override
            public ScheduleData[] newArray(int size) {
                return new ScheduleData[size];
            }
        };
    }


    /**
     * Formats the hour and minute shown in each row, using the device's default locale.
     */
    final SimpleDateFormat HH_mm = new SimpleDateFormat("HH:mm", Locale.getDefault());
    /**
     * Renders scheduleDatas directly. Its size and items change whenever the list does, so every
     * mutation must be followed by notifyDataSetChanged.
     */
    class ScheduleAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return scheduleDatas.size();
        }

        @Override
        public ScheduleData getItem(int position) {
            return scheduleDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Listeners are attached once per inflated view and read the holder's current position at
         * click time. Recycled rows therefore act on the schedule they show now, not the one they
         * were created for.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if(convertView == null){
                holder = new ViewHolder();
                convertView = LayoutInflater.from(that).inflate(R.layout.view_schedule_item, parent,false);
                holder.dividertop = convertView.findViewById(R.id.divider_top);
                holder.time = (TextView) convertView.findViewById(R.id.item_time_text);
                holder.week = (TextView) convertView.findViewById(R.id.item_week_text);
                holder.content = (TextView) convertView.findViewById(R.id.item_content_text);
                holder.switchB = (Switch) convertView.findViewById(R.id.item_switch_button);
                holder.icon = (ImageView) convertView.findViewById(R.id.item_select_icon);
                convertView.setTag(holder);
                // In batch mode a tap toggles the row's id in selectedId and updates its icon and
                // background directly. Outside batch mode it opens the editor for an edit result.
                convertView.setOnClickListener(new UnDoubleClickListener() {
                    @Override
                    public void onUnDoubleClick(View v) {
                        final ViewHolder holder = (ViewHolder) v.getTag();
                        if(holder != null){
                            final ScheduleData data = getItem(holder.position);
                            if(bEdit){
                                if(selectedId.contains(data.scheduleid)){
                                    selectedId.remove(data.scheduleid);
                                    holder.icon.setImageResource(R.drawable.invite_unselected);
                                    v.setBackgroundColor(Color.WHITE);
                                } else {
                                    selectedId.add(data.scheduleid);
                                    holder.icon.setImageResource(R.drawable.invite_selected);
                                    v.setBackgroundColor(selectedColor);
                                }
                            } else {
                                DLIntent intent = new DLIntent(getPackageName(), ScheduleEditActivity.class);
                                intent.putExtra("device",deviceData);
                                intent.putExtra("schedule", data);
                                startPluginActivityForResult(intent, REQUEST_CODE_EDIT);
                            }
                        }
                    }
                });
                // A long press works only outside batch mode. It first scrolls the row into place,
                // then posts the popup so it is shown after that scroll has been laid out.
                // Returning true consumes the press, so the tap handler does not also fire.
                convertView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(final View v) {
                        if(!bEdit){
                            final ViewHolder holder = (ViewHolder) v.getTag();
                            if(holder != null){
                                final ScheduleData data = getItem(holder.position);
                                checkPosForMenu(v, holder.position);
                                v.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        showTextPop(v,data);
                                    }
                                });
                                return true;
                            }
                        }
                        return false;
                    }
                });
            } else
                holder = (ViewHolder) convertView.getTag();
            // Refreshed on every bind, because the click listeners rely on it.
            holder.position = position;

            // Only the first row shows the top divider. The visibility checks avoid redundant
            // layout requests on recycled views.
            if(position == 0){
                if(holder.dividertop.getVisibility() != View.VISIBLE)
                    holder.dividertop.setVisibility(View.VISIBLE);
            } else if(holder.dividertop.getVisibility() != View.GONE)
                holder.dividertop.setVisibility(View.GONE);

            final ScheduleData data = getItem(position);
            // Batch mode shows the selection icon and highlight taken from selectedId. Normal mode
            // hides the icon and resets the background to white, which also clears any tint left
            // from the popup.
            if(bEdit){
                if(holder.icon.getVisibility() != View.VISIBLE)
                    holder.icon.setVisibility(View.VISIBLE);
                if(selectedId.contains(data.scheduleid)){
                    holder.icon.setImageResource(R.drawable.invite_selected);
                    convertView.setBackgroundColor(selectedColor);
                }else {
                    holder.icon.setImageResource(R.drawable.invite_unselected);
                    convertView.setBackgroundColor(Color.WHITE);
                }
            } else {
                if(holder.icon.getVisibility() != View.GONE)
                    holder.icon.setVisibility(View.GONE);
                convertView.setBackgroundColor(Color.WHITE);
            }

            String weekstr = data.getWeekStr();
            if(data.repeat!=0){
                // Repeating labels longer than eight characters are split into two lines:
                // characters 0 to 7, a newline, then everything from index 9. The character at
                // index 8 is not shown.
                if(!TextUtils.isEmpty(weekstr) && weekstr.length() > 8) {
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append(weekstr.substring(0,8)).append('\n').append(weekstr.substring(9,weekstr.length()));
                    holder.week.setText(stringBuilder);
                }else
                    holder.week.setText(weekstr);
            } else
                holder.week.setText(weekstr);
            holder.time.setText(HH_mm.format(new Date(data.time_HH_mm)));
            // The tag is set on every bind, so onCheckedChanged always gets the row's current
            // schedule.
            holder.switchB.setTag(data);
            if(bEdit){
                if(holder.switchB.getVisibility() != View.GONE)
                    holder.switchB.setVisibility(View.GONE);
            } else {
                if(holder.switchB.getVisibility() != View.VISIBLE)
                    holder.switchB.setVisibility(View.VISIBLE);
                // The listener is removed before setChecked. Otherwise binding a recycled row
                // would fire onCheckedChanged and send a save request for a change the user never
                // made.
                holder.switchB.setOnCheckedChangeListener(null);
                holder.switchB.setChecked(data.status !=0);
                holder.switchB.setOnCheckedChangeListener(ScheduleActivity.this);
            }
            holder.content.setText(data.content);
            return convertView;
        }
    }
    /**
     * Caches a row's child views and the list position it is currently bound to.
     */
    class ViewHolder{
        int position;
        TextView time;
        TextView week;
        TextView content;
        Switch switchB;
        View dividertop;
        ImageView icon;
    }
    /**
     * True while batch-delete mode is active. It controls the title button, the footer add link,
     * and whether rows show icons or switches.
     */
    boolean bEdit = false;
    /**
     * The scheduleids ticked in batch mode. It is cleared after a successful delete and when batch
     * mode is left through the back button.
     */
    final Set<String> selectedId = new HashSet<>();
}
