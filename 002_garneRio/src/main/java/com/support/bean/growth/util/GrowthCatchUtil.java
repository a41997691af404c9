/*
 * Per-user file cache for growth records. It holds the main list, one list file per other user's
 * uid, and pending-publish GrowthData_p records stored one file per client_sign. Everything lives
 * under a directory named by host.MD5 of "growth" plus the uid. Writes and deletes are queued on
 * the single-thread GROWTH_CACHE_THREAD, so they run in submission order off the caller's thread.
 * The getters read synchronously on the caller's thread and may miss writes still queued.
 * getInstance rebuilds the singleton when BaseData's uid changes. Static helpers merge pending
 * records into fetched lists and sort them newest first.
 */
package com.support.bean.growth.util;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.support.bean.BaseData;
import com.support.bean.growth.GrowthData;
import com.support.bean.growth.GrowthData_p;
import com.support.impl.HostImpl;
import com.support.inf.HostInterface;
import com.support.util.FilePathUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Description:用户缓存成长数据获取
 */
public class GrowthCatchUtil {

	private static final String GROWTH_CATCH_DIR = "growth";
	/**
	 * One worker thread serializes all cache file work. For example, an update queued before a
	 * delete of the same client_sign is written before the delete runs.
	 */
	public static final ExecutorService GROWTH_CACHE_THREAD = Executors
			.newSingleThreadExecutor();
	public static final int GROWTH_PAGE_SIZE = 10;

	private long uid;
	private String mDir;
	
	/**
	 * 成长列表数据
	 */
	private final String GROWTH_CATCH_FIEL;

	/**
	 * 待发布的列表数据
	 */
	private final String GROWTH_SEND_CATCH_DIR;
	
	private final String GROWTH_CATCH_RANGE;
	
	private final String GROWTH_SOMEONE_DIR;

	private static GrowthCatchUtil mInstance;

	/**
	 * The uid-specific directory and the hashed file names are computed once here. Each instance
	 * is therefore bound to one user.
	 */
	GrowthCatchUtil(Context context, long uid) {
		this.uid = uid;
		HostInterface host = HostImpl.getHostInterface(context);
		mDir = FilePathUtil.getLocalPath(context)
				+ File.separator
				+ host.MD5(GROWTH_CATCH_DIR + uid)
				+ File.separator;
		GROWTH_CATCH_FIEL = host.MD5("growth_list");
		GROWTH_SEND_CATCH_DIR = host.MD5("growth_send_list");
		GROWTH_CATCH_RANGE = host.MD5("growth_range");
		GROWTH_SOMEONE_DIR = host.MD5("growth_someone");
	}

	public static GrowthCatchUtil getInstance(Context context) {
		long uid = BaseData.getInstance(context).uid;
		// A new instance is made on first use or when the logged-in uid differs. Tasks already
		// queued keep the file paths they captured.
		if (null == mInstance || mInstance.uid != uid) {
			mInstance = new GrowthCatchUtil(context, uid);
		}
		return mInstance;
	}

	private File getCatchFile() {
		return new File(mDir + GROWTH_CATCH_FIEL);
	}

	private File getSendFile(int client_id) {
		return new File(mDir + GROWTH_SEND_CATCH_DIR + File.separator
				+ client_id);
	}

	private File getSendDir() {
		return new File(mDir + GROWTH_SEND_CATCH_DIR);
	}
	
	public static File getRangeFile(Context context){
		return getInstance(context)._getRangeFile();
	}
	
	private File _getRangeFile(){
		return new File(mDir + GROWTH_CATCH_RANGE);
	}
	
	private File getSomeoneFile(long target_uid){
		return new File(mDir + GROWTH_SOMEONE_DIR + File.separator
				+ target_uid);
	}
	
	/**
	 * @param target_uid
	 * @param list
	 */
	public void catchSomeoneList(long target_uid, List<GrowthData> list){
		final File file = getSomeoneFile(target_uid);
		// An empty or null list deletes the file on GROWTH_CACHE_THREAD. This delete is ordered
		// after writes already queued there.
		if(list == null || list.isEmpty()){
			GROWTH_CACHE_THREAD.execute(new Runnable() {
				@Override
				public void run() {
					if(file.exists()){
						file.delete();
					}
				}
			});
		}else{
			GROWTH_CACHE_THREAD.execute(new Runnable() {
				
				@Override
				public void run() {
					try {
						JSONArray jsons = new JSONArray();
						// The list is read when the task runs, not when it is queued. Only records
						// with id > 0 are stored.
						for(GrowthData data : list){
							if(data.id > 0){
								jsons.put(data.toJSON());
							}
						}
						saveFile(file, jsons.toString());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	public List<GrowthData> getSomeoneCatchList(long target_uid){
		File file = getSomeoneFile(target_uid);
		List<GrowthData> list = null;
		// Returns null for a missing file, empty content, an empty array or any parse error, never
		// an empty list.
		if(!file.exists()) {
			return list;
		}
		try {
			String json = readFile(file);
			if (!TextUtils.isEmpty(json)) {
				JSONArray jsonArr = new JSONArray(json);
				int count = jsonArr.length();
				if(count > 0){
					list = new ArrayList<GrowthData>();
					for (int i = 0; i < count; i++){
						GrowthData data = new GrowthData(jsonArr.getJSONObject(i));
						list.add(data);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			list = null;
		}
		return list;
	}

	public static void UpdateGrowth_p(Context context, GrowthData_p growth_p) {
		if(growth_p != null){
			getInstance(context)._updateGrowth_p(growth_p);
		}
	}

	private void _updateGrowth_p(@NonNull final GrowthData_p growth_p) {
		GROWTH_CACHE_THREAD.execute(new Runnable() {

			@Override
			public void run() {
				// The file is keyed by client_sign, so a later save for the same sign replaces the
				// earlier one.
				File file = getSendFile(growth_p.client_sign);
				try {
					saveFile(file, growth_p.toJSON().toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	public static void deleteGrowth_p(Context context, GrowthData_p growth_p) {
		if(growth_p != null){
			getInstance(context)._deleteGrowth_p(growth_p);
		}
	}

	private void _deleteGrowth_p(@NonNull final GrowthData_p growth_p) {
		GROWTH_CACHE_THREAD.execute(new Runnable() {

			@Override
			public void run() {
				File file = getSendFile(growth_p.client_sign);
				if(file.exists()){
					file.delete();
				}
			}
		});
	}

	/**
	 * A synchronous read that sees only writes already finished on GROWTH_CACHE_THREAD.
	 */
	public GrowthData_p getGrowthData_p(int client_id) {
		File file = getSendFile(client_id);
		if (file.exists()) {
			try {
				String json = readFile(file);
				if (!TextUtils.isEmpty(json)) {
					GrowthData_p growth_p = new GrowthData_p(new JSONObject(
							json));
					return growth_p;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public void UpdateGrowthState(final int client_sign, final int state) {
		GROWTH_CACHE_THREAD.execute(new Runnable() {

			@Override
			public void run() {
				File file = getSendFile(client_sign);
				if (file.exists()) {
					try {
						String json = readFile(file);
						if (!TextUtils.isEmpty(json)) {
							GrowthData_p growth_p = new GrowthData_p(
									new JSONObject(json));
							// A read-modify-write on the cache thread, so it applies on top of
							// earlier queued saves for the same sign. A missing file is left
							// absent.
							growth_p.state = state;
							// 更新不会判断写是否成功
							saveFile(file, growth_p.toJSON().toString());
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	public List<GrowthData_p> getSendList() {
		List<GrowthData_p> list = null;
		File dataDir = getSendDir();
		if (dataDir.exists()) {
			File[] files = dataDir.listFiles();
			// Returns null when the directory is missing or empty, but may return an empty list.
			// Files that are empty or hold state 6 are deleted right here on the caller's thread.
			// Unparsable files are skipped but kept. Order follows listFiles().
			if (files != null && files.length > 0) {
				list = new ArrayList<GrowthData_p>();
				for (File dataFile : files) {
					if (dataFile.isFile()) {
						GrowthData_p growth_p = null;
						try {
							String json = readFile(dataFile);
							if (TextUtils.isEmpty(json)) {
								dataFile.delete();
							} else {
								growth_p = new GrowthData_p(new JSONObject(json));
								if(growth_p.state == 6){
									growth_p = null;
									dataFile.delete();
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							growth_p = null;
						}
						if (growth_p != null) {
							list.add(growth_p);
						}
					}
				}
			}
		}
		return list;
	}

	public void CatchList(final List<GrowthData> list){
		final File file = getCatchFile();
		if(list == null || list.isEmpty()){
			GROWTH_CACHE_THREAD.execute(new Runnable() {
				@Override
				public void run() {
					if(file.exists()){
						file.delete();
					}
				}
			});
		}else{
			GROWTH_CACHE_THREAD.execute(new Runnable() {
				
				@Override
				public void run() {
					try {
						JSONArray jsons = new JSONArray();
						// Unlike catchSomeoneList, every record is stored, whatever its id.
						for(GrowthData data : list){
							jsons.put(data.toJSON());
						}
						saveFile(file, jsons.toString());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * 读取本地缓存的成长列表，涉及文件读取，在UI线程调用需谨慎
	 * @return
	 */
	public List<GrowthData> getCatchList(){
		File file = getCatchFile();
		if(!file.exists()) {
			return null;
		}
		try {
			String json = readFile(file);
			if (!TextUtils.isEmpty(json)) {
				JSONArray jsonArr = new JSONArray(json);
				int count = jsonArr.length();
				if(count > 0){
					List<GrowthData> list = new ArrayList<GrowthData>();
					for (int i = 0; i < count; i++){
						GrowthData data = new GrowthData(jsonArr.getJSONObject(i));
						list.add(data);
					}
					return list;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 在UI线程调用谨慎, 获取本地成长记录中最新的一条的 id
	 * @return
	 */
	public int getNewestId(){
		File file = getCatchFile();
		// The first array element is taken as the newest, which matches the descending order from
		// sortGrowthDatas. Returns 0 when nothing is cached.
		int growt_id = 0;
		if (file.exists()) {
			try {
				String json = readFile(file);
				if (!TextUtils.isEmpty(json)) {
					JSONArray jsonArr = new JSONArray(json);
					int count = jsonArr.length();
					if (count > 0) {
						GrowthData data = new GrowthData(jsonArr.getJSONObject(0));
						growt_id = data.id;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return growt_id;
	}

	private static void saveFile(File file, String content) throws IOException {
		if (file.exists()) {
			// The stream below recreates the file after delete. Parent directories are created
			// only when the file did not exist yet.
			file.delete();
		} else {
			file.getParentFile().mkdirs();
			file.createNewFile();
		}
		FileOutputStream fos = new FileOutputStream(file);
		try {
			// Uses the platform default charset, which readFile also relies on through
			// baos.toString().
			fos.write(content.getBytes());
			fos.flush();
		} finally {
			fos.close();
		}
	}

	public static String readFile(File file) throws IOException {
		FileInputStream fins = new FileInputStream(file);
		byte[] buf = new byte[1024];
		int count;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// read() returns -1 at end of file, which ends the loop.
		while ((count = fins.read(buf)) > 0) {
			baos.write(buf, 0, count);
		}
		baos.close();
		fins.close();
		return baos.toString();
	}

	/**
	 * @param growthDatas 接口返回的数据
	 * @param localList
	 * @param sort
	 * @param addsigns
	 */
	public static void mixLocalData(List<GrowthData> growthDatas, List<GrowthData_p> localList,
			boolean sort, HashSet<Integer> addsigns) {
		// Does nothing on an empty or null localList, a null growthDatas or a null addsigns.
		// addsigns carries the client_signs already merged across calls, so repeated calls do not
		// add the same pending record twice.
		if (localList == null || localList.isEmpty() || growthDatas == null || addsigns == null) {
			return;
		}
		boolean add = false;
		for (GrowthData_p growth_p : localList) {
			// Records in state 6 or 7 are skipped. Others are appended and their sign is
			// remembered.
			if(growth_p.state != 7 && growth_p.state != 6 && !addsigns.contains(growth_p.client_sign)){
				add = true;
				addsigns.add(growth_p.client_sign);
				growthDatas.add(growth_p.growthData);
			}
		}
		/**
		 * 判断当前列表是否包含已删除的
		 */
		for (int i = 0; i < growthDatas.size(); i++) {
			GrowthData growth = growthDatas.get(i);
			// A negative id is matched against client_sign. An entry whose sign is gone from
			// localList is dropped from both the list and addsigns.
			if (growth.id < 0) {
				boolean contain = false;
				for (GrowthData_p growth_p : localList) {
					if (growth_p.client_sign == growth.id) {
						contain = true;
						break;
					}
				}
				if (!contain) {
					addsigns.remove(growth.id);
					growthDatas.remove(i);
					// Stepping i back makes the next pass re-check the element that shifted into
					// slot i.
					i--;
				}
			}
		}
		// Re-sorts when asked to or when anything was appended.
		if (sort || add) {
			sortGrowthDatas(growthDatas);
		}
	}
	
	public static boolean addLocalData(List<GrowthData> growthDatas, List<GrowthData_p> localList){
		boolean added = false;
		// Unlike mixLocalData, there is no deduplication. It returns true and sorts whenever
		// localList is non-empty and growthDatas is non-null, even if every record was filtered
		// out.
		if(localList != null && !localList.isEmpty() && growthDatas != null){
			for(GrowthData_p growthData_p : localList){
				if(growthData_p.state != 7 && growthData_p.state != 6){
					growthDatas.add(growthData_p.growthData);
				}
			}
			sortGrowthDatas(growthDatas);
			added = true;
		}
		return added;
	}
	
	
	public static void sortGrowthDatas(List<GrowthData> growthDatas){
		if(growthDatas != null && growthDatas.size() >= 2){
			Collections.sort(growthDatas, new Comparator<GrowthData>() {
				
				@Override
				public int compare(GrowthData arg0, GrowthData arg1) {
					// Orders by create_time, largest first. Equal times compare as 0, and
					// Collections.sort is stable, so their order is kept.
					return arg0.create_time < arg1.create_time ? 1 : (arg0.create_time > arg1.create_time ? -1 : 0);
				}
			});
		}
	}
}
