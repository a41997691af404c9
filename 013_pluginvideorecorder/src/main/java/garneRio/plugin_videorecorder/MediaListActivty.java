/*
 * Shows the user's recorded videos in a grid, keeping only entries whose file type is cv and
 * ordering them by the number in their names. The edit button toggles the adapter's edit mode,
 * during which the adapter reports items through OnItemChange into a pending delete list. Pressing
 * done deletes those files together with their matching .ct files, while cancel empties the list
 * and reloads from disk. OnItemSelected puts the title bar into a cancel state that the next edit
 * tap clears before any mode change.
 */
package garneRio.plugin_videorecorder;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.support.bean.BaseData;
import com.support.layout.BasePluginTitleActivity;
import com.support.util.LocalCacheUtil;
import com.support.view.NoScrollGridView;
import com.yixia.camera.VCamera;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 录制视频本地列表
 */
public class MediaListActivty extends BasePluginTitleActivity implements
		View.OnClickListener, OnVideoItemChangeListener {
	private NoScrollGridView mediaGridView;
	private ImageView medialistBack;//返回图标
	private TextView medialistEdit;//编辑文本按钮
	private TextView medialistCancel;//取消文本按钮

	private List<Map<String, Object>> mList;
	/**
	 * Maps queued for deletion during edit mode; created on the first OnItemChange and emptied
	 * after deleting or cancelling.
	 */
	private List<Map<String, Object>> mDeletList;
	private MediaListAdapter adapter;

	private RelativeLayout listPanel;//列表容器布局
	private boolean isEditMode = false;//编辑模式
	/**
	 * Set by OnItemSelected and checked first on an edit tap, so a selection is cleared before
	 * edit mode can toggle.
	 */
	private boolean hasSelect = false;//是否已经选中item

	public static void go(Activity activty) {
		Intent intent = new Intent(activty, MediaListActivty.class);
		activty.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_media_list);
		if (Build.VERSION.SDK_INT >= 19) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		initView();
	}

    public void initTitle(){
    }

	@Override
	public void onResume() {
		super.onResume();
		// onCreate has already built the adapter by the first resume, so the list is reloaded from
		// disk on every resume, including the first.
		if (adapter != null) {
			initVideo();
			adapter.notifyDataSetChanged();
		}
	}

	private void initView() {

		mediaGridView = (NoScrollGridView) findViewById(R.id.media_list);
		medialistEdit = (TextView) findViewById(R.id.media_list_edit);
		medialistCancel = (TextView) findViewById(R.id.media_list_cancel);
		medialistBack = (ImageView) findViewById(R.id.media_list_back);
		listPanel = (RelativeLayout) findViewById(R.id.media_list_list_panel);

		listPanel.setOnClickListener(this);
		medialistEdit.setOnClickListener(this);
		medialistBack.setOnClickListener(this);
		medialistCancel.setOnClickListener(this);

		adapter = new MediaListAdapter(that);
		adapter.setOnVideoItemChangeListener(this);

		initVideo();
	}

	/**
	 * 初始化列表数据
	 */
	private void initVideo() {
		final String dPath = VCamera.getVideoCachePath() + File.separator
				+ BaseData.getInstance(this).uid;
		mList = GetFilesUtils.getInstance().getSonNode(LocalCacheUtil.getVideoPath(that.getApplicationContext()));
		if(mList != null && mList.size() > 0){
			// Removing through the iterator filters the list in place without a
			// ConcurrentModificationException.
			for(Iterator<Map<String, Object>> iterator = mList.iterator();iterator.hasNext();){
				Map<String, Object> map = iterator.next();
				if(!map.get("fFileType").equals("cv")){
					iterator.remove();
				}
			}
		}

		/**
		 * 按时间排序
		 */
		if (mList != null && mList.size() > 0) {
			Collections.sort(mList, new Comparator<Map<String, Object>>() {
				public int compare(Map<String, Object> l,
						Map<String, Object> r) {
					String lName = l.get("fName").toString();
					String rName = r.get("fName").toString();
					// The name must be digits before its last dot, e.g. 1500.cv parses to 1500;
					// anything else throws NumberFormatException.
					long tl = Long.parseLong(lName.substring(0,
							lName.lastIndexOf(".")));
					long tr = Long.parseLong(rName.substring(0,
							rName.lastIndexOf(".")));
					// Compares by sign instead of narrowing the long difference to int, giving
					// ascending order with the smaller number first.
					return tl - tr > 0 ? 1 : -1;
				}
			});
		}
		adapter.setList(mList);
		// The adapter is set again on each reload so the grid rebinds to the freshly built list.
		mediaGridView.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.media_list_back:
			setResult(0);
			finish();
			break;
		case R.id.media_list_edit:
            /**
             * 是否选中，选中则取消
			 */
			if (hasSelect) {
				hasSelect = false;
				medialistEdit.setText("编辑");
				medialistBack.setVisibility(View.VISIBLE);
				adapter.resetView();
				return;
			}

            /**
             * 是否编辑模式，是则完成
             */
			if (isEditMode) {
                adapter.setEditMode(false);
                medialistEdit.setText("编辑");
                medialistBack.setVisibility(View.VISIBLE);
                medialistCancel.setVisibility(View.GONE);
                // Files are deleted only when leaving edit mode with done, after the title bar is
                // restored.
                changeVideoFile();
            } else {
                adapter.setEditMode(true);
                medialistEdit.setText("完成");
                medialistBack.setVisibility(View.GONE);
            }
            isEditMode = !isEditMode;

			break;
		case R.id.media_list_cancel:
			// Nothing has been deleted yet, so dropping the queue and reloading from disk brings
			// back every queued item.
			if (mDeletList != null && mDeletList.size() != 0) {
				mDeletList.clear();
			}
			medialistCancel.setVisibility(View.GONE);
			initVideo();
			break;
		case R.id.media_list_list_panel:
            /**
             * 点击空白处取消选中，非编辑模式下恢复标题栏
             */
			if (!isEditMode) {
				medialistBack.setVisibility(View.VISIBLE);
				medialistEdit.setText("编辑");
			}
			adapter.resetView();
			break;
		}
	}

	/**
	 * 删除选中文件
	 */
	private void changeVideoFile() {
		if (mDeletList == null || mDeletList.size() == 0) {
			return;
		}
		int count = mDeletList.size();
		for (int i = 0; i < count; i++) {
			File file = new File(mDeletList.get(i).get("fPath").toString());
			String cturl = mDeletList.get(i).get("fPath").toString();
			// Builds the companion file path by swapping the extension, e.g. /v/1500.cv becomes
			// /v/1500.ct.
			cturl = cturl.substring(0, cturl.lastIndexOf(".")) + ".ct";
			File ctfile = new File(cturl);
			if (ctfile.exists()) {
				ctfile.delete();
			}
			if (file.exists()) {
				file.delete();
			}
			// Removes the entry from mList by map equality, so it disappears from the list the
			// grid was given.
			mList.remove(mDeletList.get(i));
		}
		mDeletList.clear();
	}

	@Override
	public void OnItemChange(Map<String, Object> map) {
		// 增加删除
		if (mDeletList == null) {
			mDeletList = new ArrayList<Map<String, Object>>();
		}
		// No duplicate check is made; a map queued twice just finds its files already gone on the
		// second pass.
		mDeletList.add(map);
		if (medialistCancel.getVisibility() != View.VISIBLE) {
			medialistCancel.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void OnItemSelected() {
		// Hides the back icon while an item is selected so the edit button, now reading cancel, is
		// the way out.
		if (medialistBack.getVisibility() != View.GONE) {
			medialistBack.setVisibility(View.GONE);
		}
		hasSelect = true;
		medialistEdit.setText("取消");
	}
}
