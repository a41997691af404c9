/*
 * Shows the classes passed in the "IntentData" extra so the user can pick one and browse its class
 * albums. A tap forwards the chosen class, together with the caller's reproduce settings, to
 * Album_activity_albumBrowse. An empty list is replaced by a placeholder layout. The view holds
 * two buttons that open the class-creation and class-search screens. SelectClassAdapter draws each
 * row from classInfosList and looks up the class images in DBCacheImpl.
 */
package garneRio.EduYunClient.plugin.plugin_album;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import garneRio.EduYunClient.R;
import garneRio.plugin_class.ui.ClassCreateActivity;
import garneRio.plugin_class.ui.ClassUserEnterSearchActivity;
import com.support.db.dbdata.DBCacheImpl;
import com.support.db.dbdata.album.IntentData.IntentData_album_albumBrowseActivity;
import com.support.db.dbdata.album.IntentData.IntentData_album_selectClassActivity;
import com.support.db.dbdata.album.SelectClassInfo;
import com.support.db.dbdata.group.base.BaseClass;
import com.support.util.StringFormatUtil;
import com.support.util.Utility;
import garneRio.EduYunClient.ui.base.BaseTitleActivity;
import garneRio.EduYunClient.view.GroupAvatar;

public class Album_activity_selectClass extends BaseTitleActivity {

    /**
     * Replaced by the list from the intent extra in getIntentData, so the empty ArrayList only
     * applies until then.
     */
    private List<SelectClassInfo> classInfosList = new ArrayList<>();
    private IntentData_album_selectClassActivity intentData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getIntentData();
        setContentView(R.layout.activity_select_class);
        initUI();
        initData();
    }

    public void getIntentData(){
        intentData = (IntentData_album_selectClassActivity) getIntent().getSerializableExtra("IntentData");
        classInfosList = intentData.classInfosList ;
    }

    private void initUI(){
        // Both buttons use this activity as listener; clicks arrive in onUnDoubleClick.
        findViewById(R.id.add_class).setOnClickListener(this);
        findViewById(R.id.create_class).setOnClickListener(this);
        findViewById(R.id.reprintedClass).setVisibility(View.GONE);
    }

    private void initData(){
        ListView lvClass = (ListView) findViewById(R.id.selectclass_lv);
        View layout_NoClassList = findViewById(R.id.layout_NoClassList);
        // An empty list hides the ListView and shows the no-class layout; no adapter or click
        // listener is set in that case.
        if(classInfosList.size()==0) {
            lvClass.setVisibility(View.GONE);
            layout_NoClassList.setVisibility(View.VISIBLE);
        }else{
            lvClass.setVisibility(View.VISIBLE);
            layout_NoClassList.setVisibility(View.GONE);
            lvClass.setAdapter(new SelectClassAdapter());
            lvClass.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    IntentData_album_albumBrowseActivity intentData1 = new IntentData_album_albumBrowseActivity();
                    // albumType 1 marks the browse as class albums, and identity is the user's
                    // role in the tapped class.
                    intentData1.albumType = 1;
                    intentData1.identity = classInfosList.get(position).user_identity;
                    intentData1.classId = classInfosList.get(position).class_id;
                    String className;
                    // The title joins name and remark only when both are present, for example name
                    // "Class 3" and remark "Math" give "Class 3(Math)"; otherwise it uses
                    // whichever one is non-empty.
                    if(StringFormatUtil.isStringEmpty(classInfosList.get(position).class_remark) || StringFormatUtil.isStringEmpty(classInfosList.get(position).name)){
                        if(!StringFormatUtil.isStringEmpty(classInfosList.get(position).name)) {
                            className = "" + classInfosList.get(position).name;
                        }else {
                            className = classInfosList.get(position).class_remark + "";
                        }
                    }else {
                        className = classInfosList.get(position).name + "(" + classInfosList.get(position).class_remark + ")";
                    }
                    intentData1.className = className;
                    // The reproduce flag, source album id and ids come unchanged from this
                    // screen's own extra, so a reprint flow survives the class choice.
                    intentData1.isReproduce = intentData.isReproduce;
                    intentData1.resourseAlbumId = intentData.resourceAlbumId;
                    intentData1.reproduceIds = intentData.reproduceIds;

                    Intent intent = new Intent(Album_activity_selectClass.this,Album_activity_albumBrowse.class);
                    intent.putExtra("IntentData",intentData1);
                    startActivity(intent);
                }
            });
        }
    }

    @Override
    public void onUnDoubleClick(View v) {
        switch (v.getId()) {
            case R.id.add_class:
                // The static Utility.PAGE_TYPE flag is cleared just before ClassCreateActivity is
                // opened.
                Utility.PAGE_TYPE = false;
                startActivity(new Intent(Album_activity_selectClass.this,ClassCreateActivity.class));
                break;
            case R.id.create_class:{
                Intent intent = new Intent(Album_activity_selectClass.this, ClassUserEnterSearchActivity.class);
                // pageIdentity 1 is passed to ClassUserEnterSearchActivity as an extra.
                intent.putExtra("pageIdentity",1);
                startActivity(intent);
            }
            break;
        }
    }

    @Override
    public void initTitle() {
        setTitleMiddle(R.string.str_select_class);
        setDefaultBack();
    }


    class SelectClassAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // A null list is treated as empty, so the adapter reports zero rows instead of
            // throwing.
            return classInfosList==null?0:classInfosList.size();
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
            sHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(Album_activity_selectClass.this).inflate(R.layout.activity_select_class_list, parent, false);
                holder = new sHolder(convertView);
                // Default drawables and the grey background are set only when a row is first
                // inflated; recycled rows keep them through the holder.
                holder.mAvatar.setUserDefaultDrawable(getResources().getDrawable(R.drawable.default_head));
                holder.mAvatar.setGroupDefaultDrawable(getResources().getDrawable(R.drawable.icon_class));
                holder.mAvatar.setGroupBackDrawable(new ColorDrawable(0xFFDDDEDF));
                convertView.setTag(holder);
            } else {
                holder = (sHolder) convertView.getTag();
            }
            // The first row shows the head divider and every other row shows the base divider. The
            // last row also shows the foot divider, so a one-row list shows both head and foot.
            if (position == 0) {
                holder.list_head_line.setVisibility(View.VISIBLE);
                holder.list_base_line.setVisibility(View.GONE);
                holder.list_foot_line.setVisibility(View.GONE);
            } else {
                holder.list_head_line.setVisibility(View.GONE);
                holder.list_base_line.setVisibility(View.VISIBLE);
                holder.list_foot_line.setVisibility(View.GONE);
            }
            if (position == getCount() - 1) {
                holder.list_foot_line.setVisibility(View.VISIBLE);
            }

            SelectClassInfo myClass = classInfosList.get(position);
            // The class may not be in the local cache; a null lookup passes null image URLs and
            // leaves the avatar on its defaults.
            BaseClass baseClass = DBCacheImpl.getBaseClass(myClass.class_id);
            String[] imgs = baseClass == null ? null : baseClass.getImgs();
            holder.mAvatar.setGroupUrls(imgs);

            // Same naming rule as the click handler: remark alone, name alone, or "name(remark)"
            // when both exist.
            if (TextUtils.isEmpty(myClass.name)) {
                holder.class_name.setText(myClass.class_remark);
            } else {
                if (TextUtils.isEmpty(myClass.class_remark)) {
                    holder.class_name.setText(myClass.name);
                } else {
                    holder.class_name.setText(String.format("%s(%s)", myClass.name, myClass.class_remark));
                }
            }
            // The second line always shows "NO:" plus the class id and adds the school name after
            // spaces only when one is present.
            if (TextUtils.isEmpty(myClass.school_name)) {
                holder.class_content.setText("NO:" + myClass.class_id);
            } else {
                holder.class_content.setText("NO:" + myClass.class_id + "     " + myClass.school_name);
            }
            holder.class_update.setText(myClass.last_upload_message);
            return convertView;
        }
    }

    /**
     * Holds a row's child views once, so recycled rows reuse them through the view tag instead of
     * looking them up again.
     */
    private static class sHolder {
        private View list_head_line,list_base_line,list_foot_line;
        private TextView
                class_name,// 名称
                class_content,// 简介
                class_update;// 更新
        private GroupAvatar mAvatar;// 头像

        sHolder(View view) {
            list_head_line = view.findViewById(R.id.list_head_line);
            list_base_line = view.findViewById(R.id.list_base_line);
            list_foot_line = view.findViewById(R.id.list_foot_line);
            class_name = (TextView) view.findViewById(R.id.class_name);
            class_content = (TextView) view.findViewById(R.id.class_content);
            class_update = (TextView) view.findViewById(R.id.class_update);
            mAvatar = (GroupAvatar) view.findViewById(R.id.class_avatar);
        }
    }
}
