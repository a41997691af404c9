/*
 * Shows and edits three phone-number lists for one device (family, exigent and care), each in its
 * own section of a scrolling page under a header showing its count against a cap. onCreate reads
 * the device from the intent, and getData loads all three lists over TCP. Each list is mirrored
 * into its LinearLayout by update, which reuses row views from a shared cache. Rows open an
 * add/edit screen on click, or a delete/edit popup on long click, and results come back through
 * onActivityResult tagged with a packed type_index. Any edit sets bChanged, so leaving asks
 * whether to save, and save sends all three lists back and closes the screen on success.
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
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvadex.dynamicload.internal.DLIntent;
import com.support.bean.DeviceData;
import com.support.dialog.CommonDialog;
import com.support.dialog.TextPopupWindow;
import com.support.layout.BasePluginTitleActivity;
import com.support.layout.UnDoubleClickListener;
import com.support.layout.UnDoubleClickListenerEx;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import garneRio.plugin_device.R;
import garneRio.plugin_device.device.id.IdentityTextView;

/**
 * Listens to global layout and scroll changes to keep each section's count header pinned, and to
 * popup dismissal to undo a row's highlight.
 */
public class TelSetNActivity extends BasePluginTitleActivity implements ViewTreeObserver.OnGlobalLayoutListener,MScrollView.onScrollChangeListener,PopupWindow.OnDismissListener{
    // type_index: high bits hold the list type, low byte holds the position in the list
    public static final int INDEX_CODE = 0xff;
    /**
     * Type codes sit in bits 8 to 11 and are read back with mask 0xf00; e.g. FAMILY_INDEX_TYPE | 3
     * is 0x103, which splits back into type 0x100 and position 3.
     */
    public static final int FAMILY_INDEX_TYPE = 0x100;
    public static final int EXIGENT_INDEX_TYPE = 0x200;
    public static final int CARE_INDEX_TYPE = 0x300;

    /**
     * List layouts hold one row view per entry in list order, so after update child i shows list
     * entry i.
     */
    LinearLayout familyListLayout,exigentListLayout,careListLayout;
    /**
     * Count headers, repositioned by checkNumLayoutPos so each stays visible while its section
     * scrolls.
     */
    RelativeLayout familyNumLayout,exigentNumLayout,careNumLayout;
    TextPopupWindow menuPop;
    TextView familyNum,exigentNum,careNum;
    /**
     * Set from the "device" extra; its imei goes into every load and save request, and it is
     * passed on to the add/edit screen.
     */
    DeviceData deviceData;
    MScrollView scrollView;

    /**
     * Request codes told apart in onActivityResult.
     */
    private final int REQUEST_CODE_TEL = 100, REQUEST_CODE_IDENTITY = 200;
    /**
     * Caps checked before opening the add screen and shown after the slash in each count header.
     */
    private final int FAMILY_TEL_NUM = 20, EXIGENT_TEL_NUM = 5, CARE_TEL_NUM = 5;
    /**
     * Header width and heights, read once on the first pass where the care header has a nonzero
     * width; a width of zero means not measured yet.
     */
    private int layoutWidth = 0, familyHeight = 0, exigentHeight = 0, careHeight = 0;

    /**
     * Working copies of the three lists; save sends them in list order, so the order here is the
     * order saved.
     */
    final List<TelEntity> familyTels = new ArrayList<>(),exigentTels = new ArrayList<>(),careTels = new ArrayList<>();
    /**
     * Set by any add, edit, remark change or delete, and decides whether leaving asks to save;
     * nothing in this class clears it again.
     */
    boolean bChanged = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_set_n);
        // init needs the inflated layout, and it binds the still-empty lists so the headers show 0
        // of each cap before data arrives.
        init();

        deviceData = getIntent().getParcelableExtra("device");
        // Without a device there is no imei to query, so the screen closes right away.
        if (deviceData == null) {
            showMessage("设备数据空");
            that.finish();
        } else {
            getData();
        }
    }

    /**
     * Highlight color for a row while its popup menu is open.
     */
    int operateColro;
    private void init(){
        operateColro = getResources().getColor(R.color.device_watch_n_item_selected);

        scrollView = (MScrollView) that.findViewById(R.id.tel_scrollview);
        // Both layout passes and scrolling reposition the headers, because header sizes are only
        // known after layout.
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        scrollView.setOnScrollChangeListener(this);
        familyNum = (TextView) that.findViewById(R.id.family_tel_num);
        exigentNum = (TextView) that.findViewById(R.id.exigent_tel_num);
        careNum = (TextView) that.findViewById(R.id.care_tel_num);
        familyListLayout = (LinearLayout) that.findViewById(R.id.family_tel_list_layout);
        familyNumLayout = (RelativeLayout) that.findViewById(R.id.family_tel_num_layout);
        exigentListLayout = (LinearLayout) that.findViewById(R.id.exigent_tel_list_layout);
        exigentNumLayout = (RelativeLayout) that.findViewById(R.id.exigent_tel_num_layout);
        careListLayout = (LinearLayout) that.findViewById(R.id.care_tel_list_layout);
        careNumLayout = (RelativeLayout) that.findViewById(R.id.care_tel_num_layout);

        // The listener handed out by getUnDoubleClickListener switches on these three ids.
        that.findViewById(R.id.family_tel_add_text).setOnClickListener(mUnDoubleClickListener);
        that.findViewById(R.id.exigent_tel_add_text).setOnClickListener(mUnDoubleClickListener);
        that.findViewById(R.id.care_tel_add_text).setOnClickListener(mUnDoubleClickListener);

        updateFamily();
        updateExigent();
        updateCare();
    }

    @Override
    public void onGlobalLayout() {
        checkNumLayoutPos();
    }

    @Override
    public void onScrollChanged(int x, int y, int oldx, int oldy) {
        checkNumLayoutPos();
    }

    /**
     * Each section updater rebinds its rows with its type code and writes the header as size/cap;
     * e.g. three family entries give 3/20.
     */
    private void updateFamily() {
        update(FAMILY_INDEX_TYPE, familyListLayout, familyTels);
        familyNum.setText(new StringBuilder().append(familyTels.size()).append('/').append(FAMILY_TEL_NUM));
    }
    private void updateExigent() {
        update(EXIGENT_INDEX_TYPE, exigentListLayout, exigentTels);
        exigentNum.setText(new StringBuilder().append(exigentTels.size()).append('/').append(EXIGENT_TEL_NUM));
    }
    private void updateCare() {
        update(CARE_INDEX_TYPE, careListLayout, careTels);
        careNum.setText(new StringBuilder().append(careTels.size()).append('/').append(CARE_TEL_NUM));
    }

    /**
     * Makes the layout's children match the list without re-inflating. The first min(size,
     * childsize) rows are rebound in place, surplus rows move to the view cache, and missing rows
     * come from getView. Rebinding every row also renumbers type_index, so positions stay right
     * after a delete.
     */
    private void update(int type,LinearLayout layout,List<TelEntity> list){
        int childsize = layout.getChildCount();
        int size = list.size();

        int i;
        for (i = 0;i<size&&i<childsize;i++){
            View view = layout.getChildAt(i);
            ViewHolder holder = (ViewHolder) view.getTag();
            // Rows without a holder are left unbound; getView always tags the rows it inflates.
            if(holder != null){
                holder.setData(type,i,list.get(i));
            }
        }
        if (childsize > size){
            // i is not advanced because removeView shifts the next child into slot i; e.g. 5 rows
            // for 3 entries removes the child at 3 twice.
            for (;i<layout.getChildCount();){
                View view = layout.getChildAt(i);
                cacehView(view);
                layout.removeView(view);
            }
        }else if(size>childsize){
            for (;i<size;i++){
                // getView returns a cached or newly inflated row that already carries its
                // ViewHolder.
                View view = getView();
                ViewHolder holder = (ViewHolder) view.getTag();
                if(holder != null){
                    holder.setData(type,i,list.get(i));
                }
                layout.addView(view);
            }
        }
    }
    /**
     * Removes the row's view and its entry by the position stored in the holder, then rebinds
     * that section's rows and refreshes its count.
     */
    private void deleteTel(ViewHolder holder) {
        if (!bChanged){//只在第一次改变时设为true
            bChanged = true;
        }
        // Same mask split as onActivityResult; a type other than the three codes matches no case
        // and nothing is deleted.
        int type = holder.type_index&0xf00;
        int index = holder.type_index&0xff;
        switch (type){
            case FAMILY_INDEX_TYPE:
                delete(index,familyListLayout,familyTels);
                // update must follow delete, because the rows after the removed one still hold
                // their old positions in type_index until they are rebound.
                update(FAMILY_INDEX_TYPE, familyListLayout, familyTels);
                familyNum.setText(new StringBuilder().append(familyTels.size()).append('/').append(FAMILY_TEL_NUM));
                break;
            case EXIGENT_INDEX_TYPE:
                delete(index,exigentListLayout,exigentTels);
                update(EXIGENT_INDEX_TYPE, exigentListLayout, exigentTels);
                exigentNum.setText(new StringBuilder().append(exigentTels.size()).append('/').append(EXIGENT_TEL_NUM));
                break;
            case CARE_INDEX_TYPE:
                delete(index,careListLayout,careTels);
                update(CARE_INDEX_TYPE, careListLayout, careTels);
                careNum.setText(new StringBuilder().append(careTels.size()).append('/').append(CARE_TEL_NUM));
                break;
        }
    }
    /**
     * Removes the child at index and the list entry at index together, which relies on child i
     * showing entry i. An out-of-range index changes nothing, and the removed view goes to the
     * cache for reuse.
     */
    private void delete(int index,LinearLayout layout,List<TelEntity> list){
        int size = list.size();
        if (index >= 0 && index < size) {
            View view = layout.getChildAt(index);
            if (view != null){
                cacehView(view);
                layout.removeView(view);
            }
            list.remove(index);
        }
    }

    /**
     * Pins each count header to the top of the viewport while its list scrolls under it, by
     * setting its bounds directly with layout. y is the list's top relative to the visible area.
     * Once y is negative, the family and exigent headers sit at 0 but get pushed up as the list's
     * bottom comes near. Example: list top 100, bottom 500, header height 40 and scroll 480 give y
     * = -380, then min(0, 500 - 480 - 40) = -20, so the header is drawn 20px above the top.
     */
    private void checkNumLayoutPos(){
        if (layoutWidth == 0){
            layoutWidth = careNumLayout.getWidth();
            // Not measured yet, so this call does nothing and a later global layout call retries.
            if (layoutWidth == 0){
                return;
            }
            careHeight = careNumLayout.getHeight();
            familyHeight = familyNumLayout.getHeight();
            exigentHeight = exigentNumLayout.getHeight();
        }

        int y = familyListLayout.getTop() - scrollView.getScrollY();
        if (y < 0){
            y = Math.min(0,familyListLayout.getBottom() - scrollView.getScrollY() - familyHeight);
        }
        familyNumLayout.layout(0, y, layoutWidth , y + familyHeight);

        y = exigentListLayout.getTop() - scrollView.getScrollY();
        if (y < 0){
            y = Math.min(0,exigentListLayout.getBottom() - scrollView.getScrollY() - exigentHeight);
        }
        exigentNumLayout.layout(0, y, layoutWidth , y + exigentHeight);

        y = careListLayout.getTop() - scrollView.getScrollY();
        // The care header is only clamped at 0, with no push-up from its list's bottom.
        if (y < 0){
            y = 0;
        }
        careNumLayout.layout(0, y, layoutWidth , y + careHeight);
    }

    /**
     * Requests all three lists for the device's imei and, on success, replaces each list from its
     * JSON array and rebinds its section. A missing array leaves that list empty. A parse error
     * aborts the rest, so the later lists keep their old content because they have not been
     * cleared yet.
     */
    private void getData() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("imei", deviceData.imei);
            showLoad();
            mHostInterface.startTcp(that, 7, 72, jsonObject.toString(), new onTcpListener() {
                @Override
                public void onResult(Context context, TcpResult result) {
                    // The loading indicator is dismissed first in the callback, whether or not the
                    // request succeeded.
                    dismissLoad();
                    if (result.isSuccessed()) {
                        try {
                            JSONObject jsonObject = new JSONObject(result.getContent());
                            familyTels.clear();
                            JSONArray jsonArray = jsonObject.optJSONArray("mt_family");
                            if (jsonArray != null) {
                                for (int i = 0, length = jsonArray.length(); i < length; i++) {
                                    familyTels.add(new TelEntity(jsonArray.getJSONObject(i)));
                                }
                            }
                            updateFamily();

                            exigentTels.clear();
                            jsonArray = jsonObject.optJSONArray("mt_exigent");
                            if (jsonArray != null) {
                                for (int i = 0, length = jsonArray.length(); i < length; i++) {
                                    exigentTels.add(new TelEntity(jsonArray.getJSONObject(i)));
                                }
                            }
                            updateExigent();

                            careTels.clear();
                            jsonArray = jsonObject.optJSONArray("mt_stmonitor");
                            if (jsonArray != null) {
                                for (int i = 0, length = jsonArray.length(); i < length; i++) {
                                    careTels.add(new TelEntity(jsonArray.getJSONObject(i)));
                                }
                            }
                            updateCare();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }else {
                        // On failure the result's content is shown as the message.
                        showMessage(result.getContent());
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Sends all three lists in one request. Each entry carries its id, the device imei, tel,
     * remark, short_number and a sort value numbered from 1 in list order within its section; e.g.
     * the third family row is sent with sort 3. A res of 1 closes the screen; any other res shows
     * a failure message and keeps the screen open with the edits intact.
     */
    private void save(){
        try{
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("imei",deviceData.imei);

            int sort = 1;
            JSONArray jsonArray = new JSONArray();
            for (TelEntity entity : familyTels){
                JSONObject itemObject = new JSONObject();
                itemObject.put("id",entity.id);
                itemObject.put("imei",deviceData.imei);
                // org.json drops a key whose put value is null, so an entry without a tel or
                // remark is sent without that key.
                itemObject.put("tel",entity.tel);
                itemObject.put("sort",sort);
                itemObject.put("remark",entity.remark);
                itemObject.put("short_number",entity.short_number);
                jsonArray.put(itemObject);
                sort++;
            }
            jsonObject.put("mt_family", jsonArray);

            sort = 1;
            JSONArray jsonArray1 = new JSONArray();
            for (TelEntity entity : exigentTels){
                JSONObject itemObject = new JSONObject();
                itemObject.put("id",entity.id);
                itemObject.put("imei",deviceData.imei);
                itemObject.put("tel",entity.tel);
                itemObject.put("sort",sort);
                itemObject.put("remark",entity.remark);
                itemObject.put("short_number",entity.short_number);
                jsonArray1.put(itemObject);
                sort++;
            }
            jsonObject.put("mt_exigent", jsonArray1);

            sort = 1;
            JSONArray jsonArray2 = new JSONArray();
            for (TelEntity entity : careTels){
                JSONObject itemObject = new JSONObject();
                itemObject.put("id",entity.id);
                itemObject.put("imei",deviceData.imei);
                itemObject.put("tel",entity.tel);
                itemObject.put("sort",sort);
                itemObject.put("remark",entity.remark);
                itemObject.put("short_number",entity.short_number);
                jsonArray2.put(itemObject);
                sort++;
            }
            jsonObject.put("mt_stmonitor", jsonArray2);
            showLoad();
            mHostInterface.startTcp(that, 7, 73, jsonObject.toString() , new onTcpListener() {
                @Override
                public void onResult(Context context, TcpResult result) {
                    dismissLoad();
                    if (result.isSuccessed()) {
                        try {
                            JSONObject jsonObject = new JSONObject(result.getContent());
                            // optInt yields 0 when res is missing or not a number, and that counts
                            // as a failure.
                            if (jsonObject.optInt("res") == 1){
                                showMessage("保存成功");
                                that.finish();
                            }
                            else{
                                showMessage("保存失败");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }else {
                        showMessage(result.getContent());
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void initTitle() {
        setTitleMiddle("电话设置");

        setDefaultBack();
        // The right title action saves, through onClickRight.
        setTitleRight("完成");
    }

    @Override
    public void onClickLeft() {
        // Unsaved edits bring up a dialog: confirm saves, and the screen then closes only if the
        // save succeeds; cancel discards the edits and closes.
        if (bChanged){
            CommonDialog.Build(that)
                    .setMessage("电话号码已改变，是否保存设置？").setConfirm("保存", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    save();
                }
            }).setCancel("不保存", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    that.finish();
                }
            }).showconfirm();
        }else {
            that.finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes through the same unsaved-changes check as the title's back button.
        onClickLeft();
    }

    @Override
    public void onClickRight() {
        save();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results carry the packed type_index in the "index" extra and are split with the same
        // masks as in deleteTel; a missing extra gives 0, which matches no type code and is
        // ignored.
        if (resultCode == RESULT_OK && data != null){
            switch (requestCode){
                case REQUEST_CODE_TEL:
                    TelEntity entity = data.getParcelableExtra("tel");
                    if(entity !=null){
                        if (!bChanged){
                            bChanged = true;
                        }
                        int type_index = data.getIntExtra("index",0);
                        int type = type_index&0xf00;
                        int index = type_index&0xff;
                        switch (type){
                            case FAMILY_INDEX_TYPE:
                                // A position inside the list means an edit: copyData overwrites
                                // tel, remark and short_number but keeps the stored id, so save
                                // sends the existing id. A position at or past the end, such as
                                // the 255 from an add request, appends the returned entity.
                                if (index < familyTels.size()){
                                    familyTels.get(index).copyData(entity);
                                }else {
                                    familyTels.add(entity);
                                }
                                updateFamily();
                                break;
                            case EXIGENT_INDEX_TYPE:
                                if (index < exigentTels.size()){
                                    exigentTels.get(index).copyData(entity);
                                }else {
                                    exigentTels.add(entity);
                                }
                                updateExigent();
                                break;
                            case CARE_INDEX_TYPE:
                                if (index < careTels.size()){
                                    careTels.get(index).copyData(entity);
                                }else {
                                    careTels.add(entity);
                                }
                                updateCare();
                                break;

                        }
                    }
                    break;
                case REQUEST_CODE_IDENTITY:
                    if (!bChanged){
                        bChanged = true;
                    }
                    // Only the remark is replaced here; a position outside the list is ignored,
                    // though the flag is still set.
                    String name = data.getStringExtra("identity");
                    int type_index = data.getIntExtra("index",0);
                    int type = type_index&0xf00;
                    int index = type_index&0xff;
                    switch (type){
                        case FAMILY_INDEX_TYPE:
                            if (index < familyTels.size()){
                                familyTels.get(index).remark = name;
                                updateFamily();
                            }
                            break;
                        case EXIGENT_INDEX_TYPE:
                            if (index < exigentTels.size()){
                                exigentTels.get(index).remark = name;
                                updateExigent();
                            }
                            break;
                        case CARE_INDEX_TYPE:
                            if (index < careTels.size()){
                                careTels.get(index).remark = name;
                                updateCare();
                            }
                            break;
                    }
                    break;
            }
        }
    }

    @Override
    public UnDoubleClickListenerEx getUnDoubleClickListener() {
        return new UnDoubleClickListenerEx() {
            @Override
            public void onUnDoubleClick(View view) {
                int id = view.getId();
                switch (id){
                    case R.id.family_tel_add_text:
                        if(familyTels.size()>=FAMILY_TEL_NUM){
                            showMessage("最多只能设置"+FAMILY_TEL_NUM+"个亲情号码");
                            return;
                        }
                        DLIntent intent = new DLIntent(getPackageName(), TelSetNAddActivity.class);
                        intent.putExtra("device",deviceData);
                        intent.putExtra("index",FAMILY_INDEX_TYPE | INDEX_CODE);
                        startPluginActivityForResult(intent, REQUEST_CODE_TEL);
                        break;
                    case R.id.exigent_tel_add_text:
                        if(exigentTels.size()>=EXIGENT_TEL_NUM){
                            showMessage("最多只能设置"+EXIGENT_TEL_NUM+"个紧急号码");
                            return;
                        }
                        intent = new DLIntent(getPackageName(), TelSetNAddActivity.class);
                        intent.putExtra("device",deviceData);
                        intent.putExtra("index",EXIGENT_INDEX_TYPE | INDEX_CODE);
                        startPluginActivityForResult(intent, REQUEST_CODE_TEL);
                        break;
                    case R.id.care_tel_add_text:
                        if(careTels.size()>=CARE_TEL_NUM){
                            showMessage("最多只能设置"+CARE_TEL_NUM+"个监护号码");
                            return;
                        }
                        intent = new DLIntent(getPackageName(), TelSetNAddActivity.class);
                        intent.putExtra("device",deviceData);
                        intent.putExtra("index",CARE_INDEX_TYPE | INDEX_CODE);
                        startPluginActivityForResult(intent, REQUEST_CODE_TEL);
                        break;
                }
            }
        };
    }

    /**
     * Detached row views kept for reuse by getView. Each keeps the ViewHolder set when it was
     * inflated, so update only needs to rebind it.
     */
    final List<View> cacheView = new ArrayList<>();
    private View getView(){
        View view;
        if(cacheView.size()>0){
            view = cacheView.get(0);
            cacheView.remove(0);
        }else {
            view = LayoutInflater.from(that).inflate(R.layout.view_device_phone_watch_n_item, null);
            ViewHolder holder = new ViewHolder(view);
            view.setTag(holder);
        }
        return view;
    }
    private void cacehView(View view){
        cacheView.add(view);
    }

    /**
     * Checks whether the long-pressed row's top is hidden under its section's pinned header and,
     * if so, scrolls up just enough to reveal it. The header's bottom on screen is its top plus
     * its cached height; e.g. a header bottom at 300 and a row top at 260 give offset 40, so the
     * scroll position drops by 40 and true is returned. Returns false when no scroll was needed or
     * the type code is unknown.
     */
    private boolean checkPosForMenu(View posView,ViewHolder holder){
        int[] mLocation = new int[2];

        int y;
        int type = holder.type_index&0xf00;
        switch (type){
            case FAMILY_INDEX_TYPE:
                familyNumLayout.getLocationOnScreen(mLocation);
                y =  mLocation[1] + familyHeight;
                break;
            case EXIGENT_INDEX_TYPE:
                exigentNumLayout.getLocationOnScreen(mLocation);
                y =  mLocation[1] + exigentHeight;
                break;
            case CARE_INDEX_TYPE:
                careNumLayout.getLocationOnScreen(mLocation);
                y =  mLocation[1] + careHeight;
                break;
            default:
                return false;
        }

        posView.getLocationOnScreen(mLocation);
        int offset = y - mLocation[1];
        if (offset > 0){
            scrollView.scrollTo(scrollView.getScrollX(), scrollView.getScrollY() - offset);
            return true;
        }
        return false;
    }
    /**
     * Builds the delete/edit popup once and reuses it for every row. The click callback casts its
     * object back to ViewHolder, the type passed to show, to act on the row last long-pressed.
     * operateView is recorded first so that onDismiss can clear the highlight set here.
     */
    private void showTextPop(View view,final ViewHolder holder){
        operateView = view;

        if(menuPop ==  null ){
            menuPop = new TextPopupWindow(that, new String[]{"删除", "编辑"}, new TextPopupWindow.onClickText() {
                @Override
                public void click(int index,  Object object) {
                    switch (index){
                        case 0 :
                            deleteTel((ViewHolder) object);
                            break;
                        case 1:{
                            ViewHolder holder = (ViewHolder) object;
                            if (holder.telEntity != null){
                                DLIntent intent = new DLIntent(getPackageName(),TelSetNAddActivity.class);
                                intent.putExtra("device",deviceData);
                                intent.putExtra("index",holder.type_index);
                                intent.putExtra("tel",holder.telEntity);
                                startPluginActivityForResult(intent, REQUEST_CODE_TEL);
                            }
                        }
                        break;
                    }
                }
            });
            menuPop.setOnDismissListener(this);
        }
        view.setBackgroundColor(operateColro);
        if(holder != null) {
            holder.identity.setBackgroundResource(R.drawable.shape_tel_identity_text_bg_clean_checked);
        }
        menuPop.show(view,holder);
    }

    View operateView;
    @Override
    public void onDismiss() {
        if (operateView != null){
            ViewHolder holder = (ViewHolder) operateView.getTag();
            if(holder != null) {
                holder.identity.setBackgroundResource(R.drawable.shape_tel_identity_text_bg_clean);
            }
            operateView.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * Holds one row's child views and the entry and packed type_index it currently shows. Both
     * change whenever update rebinds the row, and the listeners read them at click time, so a
     * reused row acts on its current entry.
     */
    class ViewHolder{
        TelEntity telEntity;
        IdentityTextView identity;
        TextView index;
        TextView tel;
        TextView short_tel;
        int type_index;

        ViewHolder(View view){
            identity = (IdentityTextView) view.findViewById(R.id.phone_item_identity);
            index = (TextView) view.findViewById(R.id.phone_item_index);
            tel = (TextView) view.findViewById(R.id.phone_item_number);
            short_tel = (TextView) view.findViewById(R.id.phone_item_short_number);

            view.setOnClickListener(new UnDoubleClickListener() {
                @Override
                public void onUnDoubleClick(View view) {
                    // A row that is not yet bound has no entity and ignores clicks; otherwise the
                    // click opens the edit screen with the entity and its position.
                    if (telEntity != null){
                        DLIntent intent = new DLIntent(getPackageName(),TelSetNAddActivity.class);
                        intent.putExtra("device",deviceData);
                        intent.putExtra("index",type_index);
                        intent.putExtra("tel",telEntity);
                        startPluginActivityForResult(intent, REQUEST_CODE_TEL);
                    }
                }
            });

            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(final View view) {
                    if (checkPosForMenu(view,ViewHolder.this)){
                        // After a scroll, the popup is posted to run once the scroll has been
                        // processed, so it anchors to the row's new position.
                        view.post(new Runnable() {
                            @Override
                            public void run() {
                                showTextPop(view,ViewHolder.this);
                            }
                        });
                    }else {
                        showTextPop(view,ViewHolder.this);
                    }
                    // Returning true consumes the long press, so the click listener does not fire
                    // as well.
                    return true;
                }
            });
        }
        /**
         * index must stay below 256 to survive the 0xff mask applied when results come back.
         */
        void setData(int type, int index, TelEntity bean){
            this.type_index = type | index;
            this.telEntity = bean;

            // Row numbering is shown 1-based.
            this.index.setText(String.valueOf(index+1));
            if (TextUtils.isEmpty(bean.remark)){
                identity.clearIdentity();
            }else {
                identity.setIdentity(bean.remark);
            }

            this.tel.setText(bean.tel);
            // A short_number of 0, which is also what optLong gives when the field is absent, is
            // shown as blank.
            if(bean.short_number == 0){
                this.short_tel.setText(null);
            }else {
                this.short_tel.setText(String.valueOf(bean.short_number));
            }
        }
    }

    /**
     * One phone entry, built from the server's JSON and passed to and from the add/edit screen as
     * a Parcelable.
     */
    public static class TelEntity implements Parcelable {
        public String tel,remark;
        public long short_number;
        public int id;

        public TelEntity(){
        }

        /**
         * Leaves id untouched, so an edited entry keeps its server id.
         */
        public void copyData(TelEntity bean){
            this.tel = bean.tel;
            this.remark = bean.remark;
            this.short_number = bean.short_number;
        }

        /**
         * isNull is checked first because optString would turn a JSON null into the text "null"; a
         * null or absent tel or remark stays null, and an absent id or short_number becomes 0.
         */
        public TelEntity(JSONObject jsonObject){
            this.id = jsonObject.optInt("id");
            if(!jsonObject.isNull("tel")){
                this.tel = jsonObject.optString("tel");
            }
            if (!jsonObject.isNull("remark")){
                this.remark = jsonObject.optString("remark");
            }
            this.short_number = jsonObject.optLong("short_number");
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel objectContainer, int flags) {
            // The write order id, tel, remark, short_number must match the read order in the
            // Parcel constructor.
            objectContainer.writeInt(this.id);
            objectContainer.writeString(this.tel);
            objectContainer.writeString(this.remark);
            objectContainer.writeLong(this.short_number);
        }

        public static final Parcelable.Creator<TelEntity> CREATOR = new Parcelable.Creator<TelEntity>() {
            @Override
            public TelEntity createFromParcel(Parcel source) {
                return new TelEntity(source);
            }
            @Override
            public TelEntity[] newArray(int size) {
                return new TelEntity[size];
            }
        };

        public TelEntity(Parcel objectContainer) {
            this.id = objectContainer.readInt();
            this.tel = objectContainer.readString();
            this.remark = objectContainer.readString();
            this.short_number = objectContainer.readLong();
        }
    }
}
