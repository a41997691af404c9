/*
 * Shows one checkbox per option fetched over TCP command 4/56 and returns the checked ones.
 * onCreate first calls readSelect to load preselected ids and the single or multiple mode, then
 * sends the request with the type from optionType. Each returned item goes through addOption,
 * which appends to options and boxes at the same index. onClickRight walks boxes by index,
 * collects the matching SDEnum entries and returns them as IntentData with RESULT_OK. Subclasses
 * override optionType and readSelect to reuse the same flow for another kind of option.
 */
package garneRio.EduYunClient.plugin.plugin_gaoxinshixiao.schooloa.selectutils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import garneRio.EduYunClient.R;
import garneRio.EduYunClient.account.BaseData;
import garneRio.EduYunClient.bean.SDEnum;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;
import garneRio.EduYunClient.plugin.plugin_gaoxinshixiao.applyforsth.bean.UserDateBean;
import garneRio.EduYunClient.ui.base.BaseTitleActivity;

/**
 * 选班级（SELECT_TYPE 0 单选 1 多选，IntentData 为已选的 id）；可选项来自 TCP 4/56，
 * 选好后以 IntentData（ArrayList&lt;SDEnum&gt;）返回
 */
public class SchoolOASelectClassActivity extends BaseTitleActivity {
    /**
     * Indexed by optionType(), so slot 0 only pads the array and types 1, 2 and 3 map straight to
     * the class, subject and teacher titles.
     */
    private static final int[] TITLES = {0, R.string.str_select_class, R.string.str_select_subject, R.string.str_select_teacher};
    /**
     * Filled by readSelect before any option arrives, and only read when a box is created, so
     * later changes do not re-check existing boxes.
     */
    protected final HashSet<Long> selectIds = new HashSet<>();
    protected boolean multi;
    /**
     * options.get(i) and boxes.get(i) always describe the same row; onClickRight depends on this
     * pairing to turn checked boxes back into SDEnum entries.
     */
    private final List<SDEnum> options = new ArrayList<>();
    private final List<CheckBox> boxes = new ArrayList<>();
    private LinearLayout listLayout;

    /** 1 班级 2 科目 3 老师 */
    protected int optionType() {
        return 1;
    }

    @SuppressWarnings("unchecked")
    protected void readSelect() {
        HashSet<Long> ids = (HashSet<Long>) getIntent().getSerializableExtra("IntentData");
        // A missing extra leaves selectIds empty, so no box starts checked.
        if (ids != null) selectIds.addAll(ids);
        // Any SELECT_TYPE other than 1, including a missing extra, gives single choice.
        multi = getIntent().getIntExtra("SELECT_TYPE", 0) == 1;
    }

    @Override
    public void initTitle() {
        setTitleMiddle(TITLES[optionType()]);
        setDefaultBack();
        setTitleRight(R.string.str_complete);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_oa_select);
        listLayout = findViewById(R.id.oa_select_list);
        // Must run before the request so that selectIds and multi are set when addOption builds
        // the boxes.
        readSelect();
        JSONObject param = new JSONObject();
        UserDateBean.updateAlldate(param, BaseData.getInstance(this).getIdentity());
        try {
            // The same number that picks the title tells the server which kind of options to
            // return.
            param.put("type", optionType());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showLoad();
        mHostInterface.startTcp(this, 4, 56, param.toString(), new onTcpListener() {
            @Override
            public void onResult(Context context, TcpResult result) {
                dismissLoad();
                if (!result.isSuccessed()) {
                    showMessage(result.getContent());
                    return;
                }
                try {
                    // A missing list leaves the screen empty; a malformed item stops the loop but
                    // keeps the options already added.
                    JSONArray list = new JSONObject(result.getContent()).optJSONArray("list");
                    for (int i = 0; list != null && i < list.length(); i++) {
                        SDEnum s = new SDEnum();
                        s.id = list.getJSONObject(i).optLong("id");
                        s.name = list.getJSONObject(i).optString("name");
                        addOption(s);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void addOption(SDEnum s) {
        options.add(s);
        CheckBox box = new CheckBox(this);
        box.setText(s.name);
        // Preselection is matched by id, so an id the server no longer returns is dropped from the
        // result.
        box.setChecked(selectIds.contains(s.id));
        box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                // Unchecking the others calls this listener again with isChecked false, so the
                // loop does not recurse; in multiple mode nothing is cleared.
                if (isChecked && !multi) {
                    for (CheckBox other : boxes) {
                        if (other != button) other.setChecked(false);
                    }
                }
            }
        });
        boxes.add(box);
        listLayout.addView(box);
    }

    @Override
    public void onClickRight() {
        ArrayList<SDEnum> select = new ArrayList<>();
        for (int i = 0; i < boxes.size(); i++) {
            if (boxes.get(i).isChecked()) select.add(options.get(i));
        }
        // An empty list is still returned with RESULT_OK when nothing is checked.
        setResult(Activity.RESULT_OK, new Intent().putExtra("IntentData", select));
        finish();
    }
}
