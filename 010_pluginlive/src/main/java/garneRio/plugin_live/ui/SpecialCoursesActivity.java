/*
 * Lists the child courses of one parent course, given by the "course_id" extra, and opens a detail
 * page for a tapped row. getChildCourses sends a TCP request with the user id and parent id, and
 * its callback refills courseEntities in place. The adapter was built on that same list instance,
 * so notifying it is enough to redraw. Pull-to-refresh reruns the same request, and load-more does
 * nothing. initView runs before the first request because the callback uses mXr_fv and mAdapter.
 */
package garneRio.plugin_live.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.andview.refreshview.XRefreshView;
import com.talvadex.dynamicload.internal.DLIntent;
import com.support.bean.BaseData;
import com.support.layout.BasePluginTitleActivity;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import garneRio.plugin_live.R;
import garneRio.plugin_live.adapter.SpecialCourseAdapter;
import garneRio.plugin_live.entity.CourseEntity;
import garneRio.plugin_live.utils.ListUtil;

public class SpecialCoursesActivity extends BasePluginTitleActivity {
	private String course_name;
	private int course_id;
	private XRefreshView mXr_fv;
	private ListView mCourse_lv;
	private List<CourseEntity> courseEntities;
	private SpecialCourseAdapter mAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_special_course);
		// -1 when the extra is missing; that value is still sent as par_course_id.
		course_id = getIntent().getIntExtra("course_id", -1);
		initView();
		getChildCourses();
	}

	private void getChildCourses() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("uid", BaseData.getInstance(that).uid);
			jsonObject.put("par_course_id", course_id);
            // 25 and 31 are the request codes passed to the host; the result comes back on
            // onResult.
            mHostInterface.startTcp(that, 25, 31, jsonObject.toString(), new onTcpListener() {
                @Override
                public void onResult(Context context, TcpResult tcpResult) {
                    // The refresh indicator stops on both success and failure; a failed result
                    // leaves the current rows unchanged.
                    mXr_fv.stopRefresh();
                    if (tcpResult.isSuccessed()){
                        // initView has already created the list, so this only matters if the
                        // callback arrives without it.
                        if (courseEntities == null) {
                            courseEntities = new ArrayList<CourseEntity>();
                        }
                        List<CourseEntity> courseEntityList = CourseEntity.parseJson(tcpResult.getContent());
                        // Clearing and refilling keeps the list object the adapter holds;
                        // assigning a new list would leave the adapter showing the old one. An
                        // empty or missing parse result leaves the list empty.
                        if (!ListUtil.isEmpty(courseEntities)){
                            courseEntities.clear();
                        }
						if(!ListUtil.isEmpty(courseEntityList)) {
							courseEntities.addAll(courseEntityList);
						}
                        mAdapter.notifyDataSetChanged();
                    }
                }
            });
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void initView(){
		mXr_fv = (XRefreshView) that.findViewById(R.id.xr_fv);
		mCourse_lv = (ListView) that.findViewById(R.id.course_rv);
		// Tells the refresh view which child scrolls, so pull-down only triggers at the list's
		// top.
		mXr_fv.setNestedScrollView(R.id.course_rv);
		mXr_fv.setPullRefreshEnable(true);
		mXr_fv.setPinnedTime(mHostInterface.getRefreshPinnedTime());
		mXr_fv.setCustomHeaderView(mHostInterface.getRefreshViewHeader());
		mXr_fv.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener(){
			@Override
			public void onRefresh() {
				getChildCourses();
			}
			@Override
			public void onLoadMore() {
			}
		});
		mCourse_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				DLIntent dlIntent = new DLIntent(getPackageName(), CourseDetailActivity.class);
				// The position indexes courseEntities directly, because the adapter's rows are
				// that same list with no header rows.
				dlIntent.putExtra("course_id",courseEntities.get(position).course_id);
				mHostInterface.startPluginActivity(that, dlIntent);
			}
		});
		if (courseEntities == null) {
			courseEntities = new ArrayList<CourseEntity>();
		}
		// The adapter gets the shared list that getChildCourses later fills.
		mAdapter = new SpecialCourseAdapter(that, courseEntities);
		mCourse_lv.setAdapter(mAdapter);
	}

	@Override
	public void initTitle() {
		course_name = getIntent().getStringExtra("course_name");
		setTitleMiddle(course_name);
		setDefaultBack();
	}
}
