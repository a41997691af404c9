/*
 * Static in-memory cache, keyed by show_id, that sits in front of LocalVideoImpl. Writes go to
 * both the map and the database. Reads check the map first and fall back to the database, and the
 * outcome of a miss is stored in the map as well. Every map access holds the map's lock. updateDB
 * trims the database in the background, and getVideoLocalPath falls back to the downloaded-file
 * cache for video shows.
 */
package com.support.bean.show.publish.video;

import android.content.Context;
import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;

import com.support.bean.show.ShowData;
import com.support.bean.show.ShowDataReference;
import com.support.bean.show.ShowPic;
import com.support.util.FileCacheUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 本地视频路径缓存
 */
public class ShowLocalVideoCache {

	/**
	 * Marker stored for ids whose lookup found no usable file, so later calls return null without
	 * querying the database again. saveLocalPath overwrites the marker.
	 */
	private static final String INVALID_PATH = "invalid_path";

	/**
	 * 本地路径缓存
	 */
	private static final LongSparseArray<String> strSparseArray = new LongSparseArray<String>();

	/**
	 * 保存本地视频路径
	 * @param context
	 * @param show_id
	 * @param path
	 */
	public static void saveLocalPath(Context context, long show_id, String path) {
		if (show_id == 0 || TextUtils.isEmpty(path)) {
			return;
		}
		// The map write and the database write happen under one lock, so a concurrent getLocalPath
		// cannot cache the old database result over the new path.
		synchronized (strSparseArray) {
			strSparseArray.put(show_id, path);
			new LocalVideoImpl(context).saveLocalPath(show_id, path);
		}
	}

	/**
	 * 获取id对应的视频的本地路径
	 * @param context
	 * @param show_id
	 * @return
	 */
	public static String getLocalPath(Context context, long show_id) {
		if (show_id == 0) {
			return null;
		}
		String path;
		synchronized (strSparseArray) {
			// Example: show_id 42 has no row. The database returns null, 42 is mapped to
			// INVALID_PATH, and the next call returns null through the INVALID_PATH check without
			// a query.
			path = strSparseArray.get(show_id, null);
			if (TextUtils.isEmpty(path)) {
				/**
				 * 先从缓存里取
				 * 如果缓存里没有,在从本地数据库中查询
				 */
				path = new LocalVideoImpl(context).getLocalPath(show_id);
				if (TextUtils.isEmpty(path)) {
					/**
					 * 缓存无效数据
					 */
					strSparseArray.put(show_id, INVALID_PATH);
					path = null;
				} else {
					strSparseArray.put(show_id, path);
				}
			} else {
				if (path.equals(INVALID_PATH)) {
					path = null;
				} else {
					// A cached path is checked against the disk again. If the file is gone, only
					// the memory entry is marked invalid, and the database row is left for
					// LocalVideoImpl to remove.
					if (!(new File(path)).exists()) {
						/**
						 * 缓存无效数据
						 */
						strSparseArray.put(show_id, INVALID_PATH);
						path = null;
					}
				}
			}
		}
		return path;
	}

	/**
	 * 清空缓存的视频的路径
	 */
	public static void clean() {
		synchronized (strSparseArray) {
			strSparseArray.clear();
		}
	}

	/**
	 * 更新数据库保留前1000条数据,无效的过时数据全部删掉
	 * 
	 * @param context
	 */
	public static void updateDB(Context context) {
		// The application context is used because the worker thread may outlive the caller's
		// context.
		final Context cc = context.getApplicationContext();
		new Thread(new Runnable() {
			@Override
			public void run() {
				LocalVideoImpl impl = new LocalVideoImpl(cc);
				if (impl.getCount() > 1000) {
					List<LocalVideo> list = impl.find();
					if (list != null) {
						int count = 0;
						List<LocalVideo> dellist = new ArrayList<>();
						for (LocalVideo video : list) {
							// Rows are kept in the order find() returns them. The first 1000 whose
							// files exist survive, and every later or missing-file row is deleted.
							// Example: 1200 rows, all existing, lose the last 200.
							if (count < 1000 && (new File(video.local_path)).exists()) {
								count++;
							} else {
								dellist.add(video);
							}
						}
						impl.delete(dellist);
					}
				}
			}
		}).start();
	}

	/**
	 * 获取视频类型数据的本地路径
	 * 
	 * @param context
	 * @param dataReference
	 * @return
	 */
	public static String getVideoLocalPath(Context context, ShowDataReference dataReference) {
		if (dataReference != null) {
			ShowData data = dataReference.getShowData();
			if (data != null && data.pic_type == 1 && data.show_id != 0) {
				/**
				 * pic_type == 1 视频展示
				 * data.show_id != 0 id不为空
				 */
				String path = getLocalPath(context, data.show_id);
				if (!TextUtils.isEmpty(path)) {
					return path;
				}
				List<ShowPic> pics = ShowPic.getList(data.pics);
				if (pics != null && pics.size() > 0) {
					/**
					 * 服务器视频地址
					 */
					String url = pics.get(0).img;
					// The server URL of the first pic is mapped to the file cache's download path
					// for it. The result is returned only when that path is non-empty.
					path = FileCacheUtil.getDownloadFilePath(context, url);
					if (!TextUtils.isEmpty(path)) {
						return path;
					}
				}
			}
		}
		return null;
	}

}
