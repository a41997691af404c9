/*
 * Shows a dialog that lays a list out as rows of three checkboxes and collects the checked items
 * into a selection list. judgeType classifies the list by its first element, and initView gives
 * boxes labels, tags and check listeners only when that kind is grade. Each check listener adds or
 * removes its entity in the shared selection list. Checking a box also calls initSelectState to
 * lock boxes of other phases, and emptying the selection calls setEnable to unlock them all. The
 * confirm button hands the selection to the registered CallBackListTypeListener and closes the
 * dialog, or shows a prompt when nothing is checked.
 */
package garneRio.plugin_live.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.support.db.dbdata.live.grade.GradeEntity;
import com.support.db.dbdata.live.phase.PhaseEntity;
import com.support.db.dbdata.live.subject.SubjectEntity;

import java.util.ArrayList;
import java.util.List;

import garneRio.plugin_live.R;
import garneRio.plugin_live.interfaces.CallBackListTypeListener;
import garneRio.plugin_live.utils.ListUtil;

/**
 * T is the item type of the source list, but check listeners cast items to GradeEntity and store
 * them in lists, so the selection logic works only on grade lists.
 */
public class MultiSelectDialog<T> extends Dialog implements View.OnClickListener{

    /**
     * Holds one inflated row per three items; initSelectState and setEnable walk its children by
     * position and cast each one to a row layout, so nothing else should be added to it.
     */
    private LinearLayout ll_parent;
    private String title;
    private TextView tv_title;
    private ImageView iv_close;
    /**
     * Source items, read in order: row r shows items 3r, 3r+1 and 3r+2.
     */
    private List<T> list;
    private Button comfirm_button;
    private T object;
    /**
     * Kind code set by judgeType from the first item: 1 phase, 2 grade, 3 subject, 4 string; stays
     * 0 when the list is empty or holds another type.
     */
    private int type;
    private Context mContext;
    private LayoutInflater mInflater;

    /**
     * Current selection, shared by every check listener and passed to the listener on confirm;
     * entries appear in the order their boxes were checked.
     */
    private List<GradeEntity> lists;

    /**
     * The inflater and the empty selection list are created by both constructors. The themed
     * constructor below leaves the list unset.
     */
    public MultiSelectDialog(@NonNull Context context, List<T> list, String title) {
        super(context, R.style.dialog_default_style);
        this.list = list;
        this.title = title;
        this.lists = new ArrayList<>();
        mContext = context;
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public MultiSelectDialog(@NonNull Context context, @StyleRes int theme) {
        super(context, theme);
        this.lists = new ArrayList<>();
        mContext = context;
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run after setContentView because it looks its views up in this layout.
        setContentView(R.layout.dialog_multiselect);
        initView();

    }

    /**
     * Builds ceil(size/3) rows: a size divisible by three gives only full rows, otherwise one
     * extra row holds the one or two leftover items and hides the unused slots. Example: 7 items
     * give 7/3+1 = 3 rows, rows 0 and 1 take items 0–5, and row 2 shows item 6 in its first slot.
     */
    private void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_close = (ImageView) findViewById(R.id.iv_close);
        ll_parent = (LinearLayout) findViewById(R.id.ll_parent);
        comfirm_button = (Button) findViewById(R.id.comfirm_button);

        tv_title.setText(title);

        // type must be known before the loops, because labels, tags and listeners are set only
        // when it equals 2.
        judgeType();

        if (!ListUtil.isEmpty(list)){
            // Example: 6 items give 6/3 = 2 full rows covering indexes 0–5.
            if (list.size()%3 == 0){
                for (int _index =0;_index< list.size()/3;_index++){
                    // Each row layout supplies three checkboxes; the row is inflated without a
                    // parent and attached with addView at the end of the iteration.
                    final View child = mInflater.inflate(R.layout.layout_checkbox_oto, null);
                    final CheckBox cb_first = (CheckBox) child.findViewById(R.id.cb_first);
                    final CheckBox cb_second = (CheckBox) child.findViewById(R.id.cb_second);
                    final CheckBox cb_third = (CheckBox) child.findViewById(R.id.cb_third);
                    if (type == 2){
                        final GradeEntity tFirst = (GradeEntity) list.get(_index*3);
                        final GradeEntity tSecond = (GradeEntity) list.get(_index*3+1);
                        final GradeEntity tThird = (GradeEntity) list.get(_index*3+2);
                        cb_first.setText(tFirst.name);
                        cb_second.setText(tSecond.name);
                        cb_third.setText(tThird.name);

                        // The tag carries the entity so initSelectState can read the phase of any
                        // box, not just the one that was checked.
                        cb_first.setTag(tFirst);
                        cb_second.setTag(tSecond);
                        cb_third.setTag(tThird);
                        setOnCheckListener(cb_first, cb_second, cb_third, tFirst, tSecond, tThird);
                    }
                    ll_parent.addView(child);
                }
            }else {
                // The partial row is the one where _index equals size/3; all earlier rows are
                // full.
                for (int _index =0;_index< list.size()/3+1;_index++){
                    final View child = mInflater.inflate(R.layout.layout_checkbox_oto, null);
                    final CheckBox cb_first = (CheckBox) child.findViewById(R.id.cb_first);
                    final CheckBox cb_second = (CheckBox) child.findViewById(R.id.cb_second);
                    final CheckBox cb_third = (CheckBox) child.findViewById(R.id.cb_third);

                    if (list.size()%3 ==1){
                        if (type == 2){
                            // Last row with one leftover item: for example, with 4 items, _index 1
                            // reads item 3 only.
                            if(list.size()/3 == _index){
                                final GradeEntity tFirst = (GradeEntity) list.get(_index*3);
                                cb_first.setText(tFirst.name);
                                // INVISIBLE instead of GONE keeps the empty slots' space, so the
                                // single box stays aligned with the column above it.
                                cb_second.setVisibility(View.INVISIBLE);
                                cb_third.setVisibility(View.INVISIBLE);
                                cb_first.setTag(tFirst);
                                // Repeats the add-and-lock or remove-and-unlock logic of
                                // setOnCheckListener for the lone box in this row.
                                cb_first.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                    @Override
                                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                        if (isChecked){
                                            if (!lists.contains(tFirst)){
                                                lists.add(tFirst);
                                            }
                                            initSelectState(buttonView);

                                        }else {
                                            if (lists.contains(tFirst)){
                                                lists.remove(tFirst);
                                            }
                                            if (lists.size() == 0){
                                                setEnable();
                                            }
                                        }
                                    }
                                });
                            }else {
                                // Rows before the last are full, so indexes _index*3 through
                                // _index*3+2 all exist.
                                final GradeEntity tFirst = (GradeEntity) list.get(_index*3);
                                final GradeEntity tSecond = (GradeEntity) list.get(_index*3+1);
                                final GradeEntity tThird = (GradeEntity) list.get(_index*3+2);

                                cb_first.setText(tFirst.name);
                                cb_second.setText(tSecond.name);
                                cb_third.setText(tThird.name);

                                cb_first.setTag(tFirst);
                                cb_second.setTag(tSecond);
                                cb_third.setTag(tThird);
                                setOnCheckListener(cb_first, cb_second, cb_third, tFirst, tSecond, tThird);
                            }
                        }
                    }else if (list.size()%3 ==2){
                        if(type == 2){
                            // Last row with two leftover items: for example, with 8 items, _index
                            // 2 reads items 6 and 7, and only the third box is hidden.
                            if (list.size()/3 == _index){
                                final GradeEntity tFirst = (GradeEntity) list.get(_index*3);
                                final GradeEntity tSecond = (GradeEntity) list.get(_index*3+1);

                                cb_first.setText(tFirst.name);
                                cb_second.setText(tSecond.name);
                                cb_third.setVisibility(View.INVISIBLE);

                                cb_first.setTag(tFirst);
                                cb_second.setTag(tSecond);
                                cb_first.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                    @Override
                                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                        if (isChecked){
                                            if (!lists.contains(tFirst)){
                                                lists.add(tFirst);
                                            }
                                            initSelectState(buttonView);

                                        }else {
                                            if (lists.contains(tFirst)){
                                                lists.remove(tFirst);
                                            }
                                            if (lists.size() == 0){
                                                setEnable();
                                            }
                                        }

                                    }
                                });
                                cb_second.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                    @Override
                                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                        if (isChecked){
                                            if (!lists.contains(tSecond)){
                                                lists.add(tSecond);
                                            }
                                            initSelectState(buttonView);

                                        }else {
                                            if (lists.contains(tSecond)){
                                                lists.remove(tSecond);
                                            }
                                            if (lists.size() == 0){
                                                setEnable();
                                            }
                                        }
                                    }
                                });
                            }else{
                                final GradeEntity tFirst = (GradeEntity) list.get(_index*3);
                                final GradeEntity tSecond = (GradeEntity) list.get(_index*3+1);
                                final GradeEntity tThird = (GradeEntity) list.get(_index*3+2);

                                cb_first.setText(tFirst.name);
                                cb_second.setText(tSecond.name);
                                cb_third.setText(tThird.name);

                                cb_first.setTag(tFirst);
                                cb_second.setTag(tSecond);
                                cb_third.setTag(tThird);
                                setOnCheckListener(cb_first, cb_second, cb_third, tFirst, tSecond, tThird);
                            }
                        }
                    }
                    ll_parent.addView(child);
                }
            }
        }
        // Close and confirm are both routed through onClick, which tells them apart by view id.
        iv_close.setOnClickListener(this);
        comfirm_button.setOnClickListener(this);

    }

    /**
     * Wires the three boxes of a full row to their entities. Checking adds the entity (the
     * contains check skips it when an equal entry is already held) and locks boxes of other
     * phases. Unchecking removes it and, once the selection is empty, unlocks every box.
     */
    private void setOnCheckListener(CheckBox cb_first, CheckBox cb_second, CheckBox cb_third, final GradeEntity tFirst, final GradeEntity tSecond, final GradeEntity tThird) {
        cb_first.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    if (!lists.contains(tFirst)){
                        lists.add(tFirst);
                    }
                    // Runs on every check, not only the first; since other-phase boxes are already
                    // unclickable, later calls lock the same boxes again.
                    initSelectState(buttonView);
                    Log.e("devtag", lists.toString());
                }else {
                    if (lists.contains(tFirst)){
                        lists.remove(tFirst);
                    }
                    // Boxes are unlocked only when the selection becomes empty. While anything
                    // stays checked, the clickable boxes still belong to the locked phase, so the
                    // greyed set is still correct.
                    if (lists.size() == 0){
                        setEnable();
                    }
                }
            }
        });
        cb_second.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    if (!lists.contains(tSecond)){
                        lists.add(tSecond);
                    }
                    initSelectState(buttonView );
                    Log.e("devtag", lists.toString());

                }else {
                    if (lists.contains(tSecond)){
                        lists.remove(tSecond);
                    }
                    if (lists.size() == 0){
                        setEnable();
                    }
                }
            }
        });
        cb_third.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    if (!lists.contains(tThird)){
                        lists.add(tThird);
                    }
                    initSelectState(buttonView );
                    Log.e("devtag", lists.toString());

                }else {
                    if (lists.contains(tThird)){
                        lists.remove(tThird);
                    }
                    if (lists.size() == 0){
                        setEnable();
                    }
                }
            }
        });
    }

    // Greys out and locks every checkbox whose grade belongs to another phase than the checked one
    private void initSelectState(CompoundButton buttonView) {
        // Each row is assumed to be a LinearLayout of three LinearLayout cells, each holding its
        // CheckBox as child 0; a different row layout would make these casts fail.
        int childCount = ll_parent.getChildCount();
        // The checked box's entity decides which phase stays selectable.
        GradeEntity tag = (GradeEntity) buttonView.getTag();
        for (int _index = 0; _index< childCount;_index++){
            LinearLayout childAt = (LinearLayout) ll_parent.getChildAt(_index);
            LinearLayout childAt_f = (LinearLayout) childAt.getChildAt(0);
            LinearLayout childAt_s = (LinearLayout) childAt.getChildAt(1);
            LinearLayout childAt_t = (LinearLayout) childAt.getChildAt(2);

            CheckBox checkBox_f = (CheckBox) childAt_f.getChildAt(0);
            CheckBox checkBox_s = (CheckBox) childAt_s.getChildAt(0);
            CheckBox checkBox_t = (CheckBox) childAt_t.getChildAt(0);
            GradeEntity checkBox_f_g = (GradeEntity) checkBox_f.getTag();
            GradeEntity checkBox_s_g = (GradeEntity) checkBox_s.getTag();
            GradeEntity checkBox_t_g = (GradeEntity) checkBox_t.getTag();
            // Null tags mark hidden or unfilled slots and are skipped. Boxes of the same phase are
            // left untouched, so this method never undoes an earlier lock.
            if (checkBox_f_g != null && checkBox_f_g.phase_id != tag.phase_id){
                // setClickable(false) stops taps from toggling the box, and its checked state is
                // left as it is.
                checkBox_f.setClickable(false);
                checkBox_f.setTextColor(mContext.getResources().getColor(R.color.edit_hint));
            }
            if (checkBox_s_g != null && checkBox_s_g.phase_id != tag.phase_id){
                checkBox_s.setClickable(false);
                checkBox_s.setTextColor(mContext.getResources().getColor(R.color.edit_hint));
            }
            if (checkBox_t_g != null && checkBox_t_g.phase_id != tag.phase_id){
                checkBox_t.setClickable(false);
                checkBox_t.setTextColor(mContext.getResources().getColor(R.color.edit_hint));
            }
        }

    }

    /**
     * Unlocks and recolours every box in every row, hidden slots included, which restores the look
     * from before the first check; it relies on the same row structure as initSelectState.
     */
    private void setEnable() {
        int childCount = ll_parent.getChildCount();
        for (int _index = 0; _index< childCount;_index++){
            LinearLayout childAt = (LinearLayout) ll_parent.getChildAt(_index);
            LinearLayout childAt_f = (LinearLayout) childAt.getChildAt(0);
            LinearLayout childAt_s = (LinearLayout) childAt.getChildAt(1);
            LinearLayout childAt_t = (LinearLayout) childAt.getChildAt(2);

            CheckBox checkBox_f = (CheckBox) childAt_f.getChildAt(0);
            CheckBox checkBox_s = (CheckBox) childAt_s.getChildAt(0);
            CheckBox checkBox_t = (CheckBox) childAt_t.getChildAt(0);
            checkBox_f.setClickable(true);
            checkBox_s.setClickable(true);
            checkBox_t.setClickable(true);
            checkBox_f.setTextColor(mContext.getResources().getColor(R.color.color_black_333333));
            checkBox_s.setTextColor(mContext.getResources().getColor(R.color.color_black_333333));
            checkBox_t.setTextColor(mContext.getResources().getColor(R.color.color_black_333333));

        }
    }

    /**
     * Looks only at the first element, so a mixed list is typed by whatever comes first; an empty
     * list leaves type unchanged.
     */
    private void judgeType() {
        if (!ListUtil.isEmpty(list)){
            T o = list.get(0);
            if (o instanceof PhaseEntity){
                type = 1;
            }else if (o instanceof GradeEntity){
                type = 2;
            }else if (o instanceof SubjectEntity){
                type = 3;
            }else if (o instanceof String){
                type = 4;
            }
        }
    }

    /**
     * Receives the selection on confirm; when no listener is set, confirm does nothing and the
     * dialog stays open.
     */
    private CallBackListTypeListener listener;

    public void setCallBackListTypeListener(CallBackListTypeListener listener){
        this.listener = listener;
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_close:
                dismiss();
                break;
            // Confirm needs a non-empty selection. It then passes lists with the fixed kind code 2
            // and dismisses; otherwise it shows a long toast and keeps the dialog open.
            case R.id.comfirm_button:
                Log.e("devtag", lists.toString());
                if (listener!=null){
                    if (!ListUtil.isEmpty(lists)){
                        listener.callBack(lists, 2);
                        dismiss();
                    }
                    else{
                        Toast.makeText(mContext, "至少选择一个学段哟!", Toast.LENGTH_LONG).show();
                    }
                }
                break;

        }
    }
}
