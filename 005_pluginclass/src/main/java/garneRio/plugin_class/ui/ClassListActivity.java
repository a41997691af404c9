/*
 * Shows the current user's classes in two tabs: classes the user created and classes created by
 * others. The tabs are built from the cached arrays DBCache.classUserArray and
 * DBCache.classStudentArray. parseData rebuilds both lists and sorts them by descending class_id;
 * checkClass then gives the current tab's list to the adapter and shows or hides the empty panel.
 * The lists are rebuilt on resume, on a tab switch and whenever a DBCacheChange callback reports
 * dbType 2; that listener is registered on resume and removed in onDestroy. Pull-to-refresh asks
 * groupImpl.requestClasses to refetch, and the title's right button opens a dialog to create or
 * join a class or join a school.
 */
package garneRio.plugin_class.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.talvadex.dynamicload.internal.DLIntent;
import com.talvadex.dynamicload.internal.DLPluginManager;
import com.support.bean.BaseData;
import com.support.db.dbdata.DBCache;
import com.support.db.dbdata.DBCacheChange;
import com.support.db.dbdata.DBCacheImpl;
import com.support.db.dbdata.classdata.IntentData.ActivityClassEnterSchoolIntentData;
import com.support.db.dbdata.group.base.BaseClass;
import com.support.db.dbdata.group.class_.ClassData;
import com.support.db.dbdata.group.groupImpl;
import com.support.dialog.OperateDialog;
import com.support.impl.HostImpl;
import com.support.inf.onRequestListener;
import com.support.layout.BasePluginTitleActivity;
import com.support.layout.UnDoubleClickListenerEx;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import garneRio.plugin_class.R;
import garneRio.plugin_class.adapter.ClassListAdapter;

/**
 * 班级主界面
 */
public class ClassListActivity extends BasePluginTitleActivity implements RadioGroup.OnCheckedChangeListener {
	XRefreshView classListSwipeRefreshLayout;
	private ListView listView;
	private ClassListAdapter adapter;
	/**
	 * These final lists are reused for the life of the activity; parseData clears and refills
	 * them, and checkClass gives one of them to the adapter.
	 */
	private final List<ClassData> myClassList = new ArrayList<ClassData>();
	private final List<ClassData> othersClassList = new ArrayList<ClassData>();
	private RelativeLayout noClassPanel;
	private TextView noClasshint;
	private TextView createOne;
	private TextView enterOne;
	RadioGroup radioGroup;
	private OperateDialog operPanel;
	/**
	 * True selects the created-by-me tab; it starts false, so the first resume shows classes
	 * created by others.
	 */
	boolean radioType = false;

    @Override
    public void onResume() {
        super.onResume();
        // Registered on every resume and removed only in onDestroy.
        DBCacheChange.addDBCacheChangeListener(dataChangeListener);
        parseData();
        // Equivalent to checkClass(radioType), so the tab chosen last is restored.
        if (radioType)
            checkClass(true);
        else
            checkClass(false);
    }

    DBCacheChange.onDBCacheChangeListener dataChangeListener = new DBCacheChange.onDBCacheChangeListener() {
        @Override
        public void change(int dbType, int action, long id) {
            // Only dbType 2 triggers a rebuild; this also ends a running pull-to-refresh, because
            // refreshed data arrives through this callback.
            if (dbType == 2) {
                classListSwipeRefreshLayout.stopRefresh();
                parseData();
                checkClass(radioType);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_list);
        init();
    }

    @Override
    public void onDestroy() {
        DBCacheChange.removeDBCacheChangeListener(dataChangeListener);
        super.onDestroy();
    }

    /**
     * 处理客户端获取的数据
     */
    private void parseData() {
        myClassList.clear();
        othersClassList.clear();
        // A class is filed by whether its creator equals the current uid, and entries whose base
        // class is null are skipped.
        if (DBCache.classUserArray != null && DBCache.classUserArray.size() > 0) {
            long uid = BaseData.getInstance(that).uid;
            for (int i = 0; i < DBCache.classUserArray.size(); i++) {
                ClassData c = DBCache.classUserArray.valueAt(i);
                BaseClass cData = c.getBaseClass();
                if (cData != null) {
                    if (cData.creator == uid)
                        myClassList.add(c);
                    else
                        othersClassList.add(c);
                }
            }
        }
        // Same filing rule for the second array; nothing here removes a class found in both
        // arrays, so such a class would be listed twice.
        if (DBCache.classStudentArray != null && DBCache.classStudentArray.size() > 0) {
            long uid = BaseData.getInstance(that).uid;
            for (int i = 0; i < DBCache.classStudentArray.size(); i++) {
                ClassData c = DBCache.classStudentArray.valueAt(i);
                BaseClass cData = c.getBaseClass();
                if (cData != null) {
                    if (cData.creator == uid)
                        myClassList.add(c);
                    else
                        othersClassList.add(c);
                }
            }
        }
        // This visibility looks at both lists together. checkClass then sets it again for the
        // current tab.
        descComparator();
        if (myClassList.size() == 0 && othersClassList.size() == 0) {//两个都没有
            noClassPanel.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else{
            noClassPanel.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 排序
     */
    private void descComparator() {
        if (myClassList != null && myClassList.size() > 0) {
            // Orders by class_id from high to low, so ids 3, 10 and 7 come out as 10, 7 and 3;
            // equal ids compare as 0 and keep their order because Collections.sort is stable.
            Comparator<ClassData> comp = new Comparator<ClassData>() {
                @Override
                public int compare(ClassData c1, ClassData c2) {
                    int i = 0;
                    if (c1.class_id > c2.class_id)
                        i = -1;
                    else if (c1.class_id == c2.class_id)
                        i = 0;
                    else if (c1.class_id < c2.class_id)
                        i = 1;
                    return i;
                }
            };
            Collections.sort(myClassList, comp);
        }
        // Others' classes get the same descending class_id order.
        if (othersClassList != null && othersClassList.size() > 0) {
            Comparator<ClassData> comp = new Comparator<ClassData>() {
                @Override
                public int compare(ClassData c1, ClassData c2) {
                    int i = 0;
                    if (c1.class_id > c2.class_id)
                        i = -1;
                    else if (c1.class_id == c2.class_id)
                        i = 0;
                    else if (c1.class_id < c2.class_id)
                        i = 1;
                    return i;
                }
            };
            Collections.sort(othersClassList, comp);
        }
    }

    private void init() {
        //班级列表
        listView = (ListView) that.findViewById(R.id.class_list_listview);
        adapter = new ClassListAdapter(this, that);
        listView.setAdapter(adapter);

        radioGroup = (RadioGroup) that.findViewById(R.id.radiogroup);
        radioGroup.setOnCheckedChangeListener(this);

        noClassPanel = (RelativeLayout) that.findViewById(R.id.class_list_no_class_layout);

        classListSwipeRefreshLayout = (XRefreshView) that.findViewById(R.id.class_list_swipeRefreshLayout);
        // Ties the pull gesture to the class ListView.
        classListSwipeRefreshLayout.setNestedScrollView(R.id.class_list_listview);
        classListSwipeRefreshLayout.setPullRefreshEnable(true);
        classListSwipeRefreshLayout.setPinnedTime(mHostInterface.getRefreshPinnedTime());
        classListSwipeRefreshLayout.setCustomHeaderView(mHostInterface.getRefreshViewHeader());// 设置下拉刷新View
        classListSwipeRefreshLayout.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh() {
                // This callback only stops the indicator and shows Msg on failure; the list itself
                // changes when the cache-change listener fires.
                groupImpl.requestClasses(that, new onRequestListener() {
                    @Override
                    public void onResult(boolean result, String Msg) {
                        classListSwipeRefreshLayout.stopRefresh();
                        if (!result)
                            showMessage(Msg);
                    }
                });
            }
        });
        createOne = (TextView) that.findViewById(R.id.create_one);
        createOne.setOnClickListener(mUnDoubleClickListener);
        enterOne = (TextView) that.findViewById(R.id.enter_one);
        enterOne.setOnClickListener(mUnDoubleClickListener);
        noClasshint = (TextView) that.findViewById(R.id.no_class_text);
    }

    /**
     * Picks the tab's list. When that list is empty, it shows the panel with the create button for
     * the my-classes tab, or the join button for the other tab, each with its own hint. The
     * adapter receives the list even when it is empty, with true marking the my-classes tab.
     */
    private void checkClass(boolean bMyClass) {
        if (bMyClass) {
            if (myClassList.size() == 0) {//我创建的班级没有
                noClassPanel.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                createOne.setVisibility(View.VISIBLE);
                enterOne.setVisibility(View.GONE);
                noClasshint.setText(that.getString(R.string.class_list_no_class_text));

            } else {
                // When the list is non-empty, the create and join buttons are left in whatever
                // visibility they had before.
                noClassPanel.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
            }
            adapter.setInfoList(myClassList, true);
        } else {
            if (othersClassList.size() == 0) {
                noClassPanel.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                createOne.setVisibility(View.GONE);
                enterOne.setVisibility(View.VISIBLE);
                noClasshint.setText(that.getString(R.string.class_list_no_enter_class_text));
            } else {
                noClassPanel.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
            }
            adapter.setInfoList(othersClassList, false);
        }
    }

	@Override
	public void initTitle() {
		setTitleMiddle(that.getString(R.string.class_list));
		setDefaultBack();
		ImageView right = new ImageView(that);
		right.setImageResource(R.drawable.top_bar);
		setTitleRight(right);
	}

	@Override
	public void onClickLeft() {
		that.finish();
	}

	@Override
	public void onClickRight() {
		// The dialog positions 0, 1 and 2 follow the order of this array.
		final String[] list = new String[]{"创建班级", "加入班级", "加入学校"};
		// The dialog and its listener are built once and then reused on each later tap.
		if (operPanel == null) {
			operPanel = HostImpl.getHostInterface(that).getBottomOperateDialog(that, list);
			operPanel.setOnClickListener(new OperateDialog.OnOperateListener() {

				@Override
				public void OnClick(int position) {
					switch (position) {
						case 0:// 创建班级
							DLPluginManager.getInstance(that).startPluginActivity(that,
                                    new DLIntent(getPackageName(), ClassCreateActivity.class));
							break;
						case 1:// 加入班级
                            DLIntent intent = new DLIntent(getPackageName(), ClassUserEnterSearchActivity.class);
                            // Carries the same pageIdentity extra as the join button on the empty
                            // panel.
                            intent.putExtra("pageIdentity",1);
                            DLPluginManager.getInstance(that).startPluginActivity(that, intent);
							break;
						case 2:// 加入学校
                            DLIntent intent2 = new DLIntent(getPackageName(),ClassEnterSchoolActivity.class);
                            // The school screen receives a freshly constructed intent-data object.
                            intent2.putExtra("IntentData",new ActivityClassEnterSchoolIntentData());
                            DLPluginManager.getInstance(that).startPluginActivity(that,intent2);
							break;
						default:
							break;
					}
				}
			});
		}
		operPanel.show(that);
	}

    public void goIconPanel(int classId) {
        // Reads the class from the cache; for class_type 3 nothing is opened.
        BaseClass baseClass = DBCacheImpl.getBaseClass(classId);
        if (baseClass.class_type != 3) {
            DLIntent intent = new DLIntent(getPackageName(), ClassSettingNoticeActivity.class);
            intent.putExtra("classId", classId);
            intent.putExtra("pageIdentify", 1);
            DLPluginManager.getInstance(that).startPluginActivity(that, intent);
        }
    }

    /**
     * 头像和名字都可以点击
     */
    public void goClickPanel(int classId) {
        DLIntent intent = new DLIntent(getPackageName(), ClassDetailActivity.class);
        // The class id is sent as an int under the key IntentData.
        intent.putExtra("IntentData", classId);
        DLPluginManager.getInstance(that).startPluginActivity(that, intent);
    }

	public UnDoubleClickListenerEx getUnDoubleClickListener() {
		return new UnDoubleClickListenerEx() {
            public void onUnDoubleClick(View view) {
                switch (view.getId()) {
                    // The two empty-panel buttons open the same screens as dialog entries 0 and 1.
                    case R.id.create_one://无班级，创建班级
                        DLPluginManager.getInstance(that).startPluginActivity(that,
                                new DLIntent(getPackageName(), ClassCreateActivity.class));
                        break;
                    case R.id.enter_one://无班级，加入班级
                        DLIntent intent = new DLIntent(getPackageName(), ClassUserEnterSearchActivity.class);
                        intent.putExtra("pageIdentity",1);
                        DLPluginManager.getInstance(that).startPluginActivity(that, intent);
                        break;
                    default:
                        break;
                }
            }
        };
	}

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The lists are rebuilt before switching; radioType is set afterwards so that onResume and
        // cache changes later reopen the same tab.
        switch (checkedId) {
            case R.id.radio_create_by_others:
                parseData();
                checkClass(false);
                radioType = false;
                break;
            case R.id.radio_create_by_me:
                parseData();
                checkClass(true);
                radioType = true;
                break;
        }
    }
}
