/*
 * Resolves local file paths for growth videos, with an in-memory map from growth id to path in
 * front of the database table read and written through GrowthLocalVideoImpl. Saving writes to both
 * the map and the table. A lookup checks the map first, then the database, and records a miss as a
 * marker so that later lookups skip the database. updateDB trims the table on a background thread,
 * clean empties the map, and getVideoLocalPath picks between a saved path and the download cache
 * for a GrowthData item.
 */
package com.support.bean.growth.util.video;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.support.bean.BaseData;
import com.support.bean.growth.GrowthData;
import com.support.util.FileCacheUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GrowthLocalVideoCache {

	/**
	 * Marker stored in the map for a growth id known to have no usable file, so repeated lookups
	 * return null without querying the database again.
	 */
	private static final String INVALID_PATH = "invalid_path";
	/**
	 * Keyed by growth id alone, so the uid passed to getLocalPath is not part of the map key; the
	 * map is also the lock held around both map and database writes.
	 */
	private static final SparseArray<String> strSparseArray = new SparseArray<String>();

	public static void saveLocalPath(Context context, long uid,
			int growth_id, String path) {
		if (uid == 0l || growth_id <= 0 || TextUtils.isEmpty(path))
			return;

		synchronized (strSparseArray) {
			strSparseArray.put(growth_id, path);
			new GrowthLocalVideoImpl(context).saveLocalPath(uid, growth_id, path);
		}
	}

	/**
	 * Returns null for a non-positive growth id; a path served from the map is checked on disk
	 * again on every call.
	 */
	public static String getLocalPath(Context context, long uid, int growth_id) {
		if (growth_id <= 0)
			return null;

		String path;
		synchronized (strSparseArray) {
			path = strSparseArray.get(growth_id, null);
			// For example, the first lookup of id 5 with no row stores the marker, and every later
			// lookup of id 5 returns null at once until clean runs or saveLocalPath puts a real
			// path.
			if (TextUtils.isEmpty(path)) {
				path = new GrowthLocalVideoImpl(context).getLocalPath(uid,
						growth_id);

				if (TextUtils.isEmpty(path)) {
					strSparseArray.put(growth_id, INVALID_PATH);
					path = null;
				} else {
					strSparseArray.put(growth_id, path);
				}
			} else {
				if (path.equals(INVALID_PATH)) {
					path = null;
				} else {
					// The file was removed after it was cached, so the id is marked invalid rather
					// than returning a dead path.
					if (!(new File(path).exists())) {
						strSparseArray.put(growth_id, INVALID_PATH);
						path = null;
					}
				}
			}
		}
		return path;
	}

	public static void clean() {
		synchronized (strSparseArray) {
			strSparseArray.clear();
		}
	}

	/**
	 * When the table holds more than 1000 rows, keeps the first 1000 rows, in find order, whose
	 * files still exist and deletes every other row. The work runs on a new thread using the
	 * application context.
	 */
	public static void updateDB(final Context context) {
		final Context cc = context.getApplicationContext();
		new Thread(new Runnable() {
			@Override
			public void run() {
				final int max = 1000;
				GrowthLocalVideoImpl impl = new GrowthLocalVideoImpl(cc);
				if (impl.getCount() > max) {
					List<GrowthLocalVideo> list = impl.find();
					if (list != null) {
						int count = 0;
						List<GrowthLocalVideo> dellist = new ArrayList<GrowthLocalVideo>();
						for (GrowthLocalVideo video : list) {
							// Once 1000 existing files are counted, every later row goes to
							// dellist even if its file exists; a row whose file is missing is
							// deleted whatever the count.
							if (count < max) {
								if ((new File(video.local_path)).exists()) {
									count++;
									continue;
								}
							}
							
							dellist.add(video);
						}
						
						impl.delete(dellist);
					}
				}
			}
		}).start();
	}
	
	/**
	 * Only items with grow_up_type 1 and a non-empty pic_url_s are handled, and only the first url
	 * is used; anything else returns null.
	 */
	public static String getVideoLocalPath(Context context, GrowthData data){
		if (data.grow_up_type != 1 || data.pic_url_s == null || data.pic_url_s.size() <= 0)
			return null;
		
		String str = data.pic_url_s.get(0);
		String localPath;
		// A negative id returns the first url as it stands, with no lookup.
		if (data.id < 0) {
			return str;
		} else {
			// The saved path is consulted only when the sender is the current user; otherwise, or
			// when it is absent, the download cache path from FileCacheUtil is tried.
			if (data.uid_send == BaseData.getInstance(context).uid) {
				localPath = GrowthLocalVideoCache.getLocalPath(
						context,
						data.uid_send, data.id);
				if (!TextUtils.isEmpty(localPath)) {
					return localPath;
				}
			}

			localPath = FileCacheUtil.getDownloadFilePath(context, str);
			if (!TextUtils.isEmpty(localPath)) {
				return localPath;
			}
		}
		return null;
	}
}
