/*
 * Shows the classes handed over by the previous screen and lets the user open one class's album,
 * or jump to the class plugin's create or search screens. onCreate reads the serialized intent
 * data first, then inflates the layout, binds click handlers and finally fills the list, so
 * classInfosList must be set before initData runs. The inner adapter draws rows straight from
 * classInfosList. The item click listener builds an album-browse request that also carries the
 * reprint fields from this activity's own intent data.
 */
package garneRio.plugin_album;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.androidquery.AQuery;
import com.talvadex.dynamicload.internal.DLIntent;
import com.talvadex.dynamicload.internal.DLPluginManager;
import com.support.db.dbdata.album.IntentData.IntentData_album_albumBrowseActivity;
import com.support.db.dbdata.album.IntentData.IntentData_album_selectClassActivity;
import com.support.db.dbdata.album.SelectClassInfo;
import com.support.layout.BasePluginTitleActivity;
import com.support.util.EduYunIntentData;
import com.support.util.StringFormatUtil;
import com.support.util.Utility;

import java.util.ArrayList;
import java.util.List;

public class Album_activity_selectClass extends BasePluginTitleActivity implements View.OnClickListener {

    AQuery mAQuery;
    List<SelectClassInfo> classInfosList = new ArrayList<SelectClassInfo>();
    SelectClassAdapter adapter;
    private IntentData_album_selectClassActivity intentData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initUI and initData, because the list and the reprint fields come from
        // here; when the extra is absent or of another type it throws an Error, so the screen
        // never opens without it.
        getIntentData();
        setContentView(R.layout.activity_select_class);
        mAQuery = new AQuery(this);
        initUI();
        initData();
    }

    //获取上一个页面的传参
    public void getIntentData() {
        // A missing extra yields null, which fails the instanceof check just like any other
        // EduYunIntentData subtype.
        EduYunIntentData data = (EduYunIntentData) getIntent().getSerializableExtra("IntentData");
        if (data instanceof IntentData_album_selectClassActivity) {
            intentData = (IntentData_album_selectClassActivity) data;
            classInfosList = intentData.classInfosList;
        } else {
            throw new Error("未传入指定数据");
        }
    }

    private void initUI() {
        mAQuery.id(R.id.add_class).clicked(this);
        mAQuery.id(R.id.create_class).clicked(this);
        // The reprinted-class view is hidden on this screen whatever the reprint flag says.
        mAQuery.id(R.id.reprintedClass).visibility(View.GONE);
    }

    private void initData() {
        // The adapter is only created when there is at least one class; an empty list shows the
        // no-class layout instead.
        if (classInfosList.size() != 0) {
            mAQuery.id(R.id.selectclass_lv).visibility(View.VISIBLE);
            mAQuery.id(R.id.layout_NoClassList).visibility(View.GONE);
            adapter = new SelectClassAdapter();
            mAQuery.id(R.id.selectclass_lv).getListView().setAdapter(adapter);
        }else
        {
            mAQuery.id(R.id.selectclass_lv).visibility(View.GONE);
            mAQuery.id(R.id.layout_NoClassList).visibility(View.VISIBLE);
        }
        //点击班级列表，进入班级相册
        mAQuery.id(R.id.selectclass_lv).getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                IntentData_album_albumBrowseActivity intentData = new IntentData_album_albumBrowseActivity();
                intentData.albumType = 1;
                intentData.identity = classInfosList.get(position).user_identity;
                intentData.classId = classInfosList.get(position).class_id;
                String nameString = "";
                // Builds the title for the album screen: with both name and remark present it is
                // "name(remark)", e.g. name "Class 3" and remark "Art" give "Class 3(Art)"; with
                // only one present it is that one; with both empty the remark value is used as is.
                if (StringFormatUtil.isStringEmpty(classInfosList.get(position).class_remark)||StringFormatUtil.isStringEmpty(classInfosList.get(position).name)) {
                    if(!StringFormatUtil.isStringEmpty(classInfosList.get(position).name))
                        nameString += classInfosList.get(position).name;
                    else {
                        nameString += classInfosList.get(position).class_remark;
                    }
                }else {
                    nameString += classInfosList.get(position).name+"("+classInfosList.get(position).class_remark+")";
                }
                intentData.className = nameString;
                //表示使用转载功能
                intentData.isReproduce = Album_activity_selectClass.this.intentData.isReproduce;
                //需要转载的原始相册id
                intentData.resourseAlbumId = Album_activity_selectClass.this.intentData.resourceAlbumId;
                //需要转载的相册内图片集合
                intentData.reproduceIds = Album_activity_selectClass.this.intentData.reproduceIds;

                DLIntent dIntent = new DLIntent(
                        getPackageName(),
                        Album_activity_albumBrowse.class);
                dIntent.putExtra("IntentData", intentData);
                DLPluginManager.getInstance(that).startPluginActivity(that, dIntent);
            }
        });
    }

    /**
     * Rows read classInfosList directly; getItemId returns the position itself, so ids follow the
     * order of the list.
     */
    class SelectClassAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return classInfosList == null ? 0 : classInfosList.size();
        }

        @Override
        public Object getItem(int position) {
            return classInfosList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AQuery mAQuery;
            // The AQuery wrapping a row is stored in its tag on first inflation and read back when
            // the row is recycled, so each row view is wrapped only once.
            if (convertView == null) {
                convertView = LayoutInflater.from(Album_activity_selectClass.this).inflate(R.layout.activity_select_class_list, null);
                mAQuery = new AQuery(convertView);
                convertView.setTag(mAQuery);
            } else {
                mAQuery = (AQuery) convertView.getTag();
            }
            // Recycled rows keep their old visibility, so every divider is set explicitly: the
            // first row shows the head line, the others the base line, and the last row also shows
            // the foot line; a one-row list shows both head and foot.
            if (position == 0) {
                mAQuery.id(R.id.list_head_line).getView().setVisibility(View.VISIBLE);
                mAQuery.id(R.id.list_base_line).getView().setVisibility(View.GONE);
                mAQuery.id(R.id.list_foot_line).getView().setVisibility(View.GONE);
            } else {
                mAQuery.id(R.id.list_head_line).getView().setVisibility(View.GONE);
                mAQuery.id(R.id.list_base_line).getView().setVisibility(View.VISIBLE);
                mAQuery.id(R.id.list_foot_line).getView().setVisibility(View.GONE);
            }
            if (position == getCount() - 1) {
                mAQuery.id(R.id.list_foot_line).getView().setVisibility(View.VISIBLE);
            }

            // Both an empty string and the literal text "null" count as missing; because equals is
            // called directly, name, class_remark and school_name must not be null here.
            if (classInfosList.get(position).name.equals("") || classInfosList.get(position).name.equals("null")) {
                mAQuery.id(R.id.class_name).getTextView().setText((classInfosList.get(position).class_remark));
            } else {
                // 有备注时展示成：名称(备注)
                if(classInfosList.get(position).class_remark.equals("")||classInfosList.get(position).class_remark.equals("null"))
                {
                    mAQuery.id(R.id.class_name).getTextView().setText(classInfosList.get(position).name);

                }else {
                    mAQuery.id(R.id.class_name).getTextView().setText(classInfosList.get(position).name+"("+classInfosList.get(position).class_remark+")");
                }

            }

            if (classInfosList.get(position).school_name.equals("") || classInfosList.get(position).school_name.equals("null")) {
                // The subtitle always starts with "NO:" and the class id, with the school name
                // after five spaces when present, e.g. id 1024 and school "North" give "NO:1024
                // North".
                mAQuery.id(R.id.class_content).getTextView().setText("NO:" + classInfosList.get(position).class_id);
            } else {
                mAQuery.id(R.id.class_content).getTextView().setText("NO:" + classInfosList.get(position).class_id + "     " + classInfosList.get(position).school_name);
            }
            // The last upload message is shown as given, with no empty check.
            mAQuery.id(R.id.class_update).getTextView().setText(classInfosList.get(position).last_upload_message);
            return convertView;
        }
    }

    @Override
    public void initTitle() {
        setTitleMiddle("选择班级");
        setDefaultBack();
    }

    @Override
    public void onClick(View v) {
        // add_class opens ClassCreateActivity and create_class opens ClassUserEnterSearchActivity,
        // both named by string in the garneRio.plugin_class plugin and started through the host
        // interface.
        switch (v.getId()) {
            case R.id.add_class:
                // Utility.PAGE_TYPE is a static flag shared across screens; it is cleared before
                // the create screen starts.
                Utility.PAGE_TYPE = false;
                DLIntent intent = new DLIntent("garneRio.plugin_class",
                        "garneRio.plugin_class.ui.ClassCreateActivity");
                mHostInterface.startPluginActivity(that, intent);
                break;
            case R.id.create_class:
                DLIntent dIntent = new DLIntent("garneRio.plugin_class",
                        "garneRio.plugin_class.ui.ClassUserEnterSearchActivity");
                dIntent.putExtra("pageIdentity", 1);
                mHostInterface.startPluginActivity(that, dIntent);
                break;
        }
    }

    @Override
    public void onClickRight() {
        super.onClickRight();
    }

    @Override
    public void onClickLeft() {
        // Closes the activity before handing over to the base class's left-button handling.
        this.finish();
        super.onClickLeft();
    }

}
