/*
 * Keeps the current user's albums, local photos and uploaded photos in static in-memory lists, and
 * mirrors every change to the database on one background thread. init loads all three lists on the
 * worker thread. The query methods filter those lists on the caller's thread. Each mutator edits a
 * list in place, snapshots the whole list, and queues a save on the same worker. It then posts a
 * change notice to the registered listeners on the main looper. Because the worker is
 * single-threaded, queued loads and saves run in the order they were submitted.
 */
package com.support.db.dbdata.album.DBDataCenter;

import android.content.Context;
import android.os.Handler;

import com.support.bean.BaseData;
import com.support.db.dbdata.album.Album_entity_PhotoInfo;
import com.support.db.dbdata.album.LocalPhotoEntity;
import com.support.db.dbdata.album.LocalPhotoEntityDBImpl;
import com.support.db.dbdata.album.PhotoAlbumEntity;
import com.support.db.dbdata.album.PhotoAlbumEntityDBImpl;
import com.support.db.dbdata.album.UploadPhotoEntity;
import com.support.db.dbdata.album.UploadPhotoEntityDBImpl;
import com.support.db.dbdata.album._interface.Interface;
import com.support.util.StringFormatUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AlbumDBDataCenter {
	/**
	 * Single worker thread for every database load and save. Tasks run one at a time in submission
	 * order, so a save queued after init runs only after init's load, and a later full-list save
	 * overwrites an earlier one.
	 */
	public static final ExecutorService SEXEC = Executors
			.newSingleThreadExecutor();
	/**
	 * Album cache. It holds its initial empty list until init's task replaces it with the database
	 * contents; after that it is edited in place and saved whole through updateAlbumEntities.
	 */
	public static List<PhotoAlbumEntity> albumList = new ArrayList<PhotoAlbumEntity>();
	public static List<LocalPhotoEntity> localPhotoEntities = new ArrayList<LocalPhotoEntity>();
	public static List<UploadPhotoEntity> uploadPhotoEntities = new ArrayList<UploadPhotoEntity>();
	/**
	 * Listeners told about every change; they are always called on the main thread through
	 * notificationDataChanged.
	 */
	public static List<Interface.OnLocalDataChangedListener> dataChangeListeners = new ArrayList<Interface.OnLocalDataChangedListener>();

	/**
	 * The uid is read on the calling thread, and everything else runs later on the worker. Code
	 * that reads the lists before that task runs sees their initial empty contents. Local photos
	 * are rewritten and saved before the uploaded photos load, and one notice follows at the end.
	 */
	public static void init(final Context context) {
		final long uid = BaseData.getInstance(context).uid;
		SEXEC.execute(new Runnable() {
			@Override
			public void run() {
				// 初始化图集
				albumList = new PhotoAlbumEntityDBImpl(context, uid).find();
				// 初始化本地照片
				localPhotoEntities = new LocalPhotoEntityDBImpl(context, uid)
						.find();
				// Every loaded local photo gets status 2 in memory, and the save on the next line
				// writes that value back for the whole list.
				for (LocalPhotoEntity localPhotoEntity : localPhotoEntities) {
					localPhotoEntity.status = 2;
				}
				new LocalPhotoEntityDBImpl(context, uid).save(localPhotoEntities);
				// 初始化已经上传的图片
				uploadPhotoEntities = new UploadPhotoEntityDBImpl(context, uid)
						.find();
				// This runs on the worker thread, but the notice itself is posted to the main
				// looper.
				notificationDataChanged(context);
			}
		});
	}

	/**
	 * Posting through a Handler on the context's main looper makes the listener calls run on the
	 * main thread whichever thread made the change. Each listener receives the argument 1. The
	 * post returns immediately and does not wait for any queued save.
	 */
	private static void notificationDataChanged(final Context context) {
		new Handler(context.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// The size is read on every pass, so a listener appended during the loop is also
				// called in this round.
				for (int i = 0; i < dataChangeListeners.size(); i++) {
					dataChangeListeners.get(i).onLocalDataChanged(1);
				}
			}
		});

	}

	/**
	 * The contains check uses equals, so registering the same listener twice still leaves one
	 * entry.
	 */
	public static void addDataChangeListener(Interface.OnLocalDataChangedListener listener) {
		if (!dataChangeListeners.contains(listener)) {
			dataChangeListeners.add(listener);
		}
	}

	public static void removeDataChangeListener(Interface.OnLocalDataChangedListener listener) {
		if (dataChangeListeners.contains(listener)) {
			dataChangeListeners.remove(listener);
		}
	}
	/**
	 * 获得班级空间
	 */
	public static List<PhotoAlbumEntity> getClassPhotoAlbumEntities(int classId) {
		// Keeps albums whose albumType is 1 and whose classId matches. The result is a new list
		// that is empty, not null, when nothing matches. It holds the same album objects as the
		// cache.
		List<PhotoAlbumEntity> list = new ArrayList<PhotoAlbumEntity>();
		for (int i = 0; i < albumList.size(); i++) {
			PhotoAlbumEntity entity = albumList.get(i);
			if (entity.albumType == 1) {
				if (entity.classId == classId) {
					list.add(entity);
				}
			}
		}
		return list;
	}
	/**
	 * 获得图集中的本地图片
	 */
	public static List<LocalPhotoEntity> getAlbumLocalPhotoEntities(int albumid) {
		// Returns null only when the cache reference is null. Otherwise it returns a new list of
		// that album's local photos, sorted newest uploadTime first by LocalPhotoComparator.
		List<LocalPhotoEntity> list = null;
		if (localPhotoEntities != null) {
			 list = new ArrayList<LocalPhotoEntity>();
			for (LocalPhotoEntity photoEntity : localPhotoEntities) {
				if (photoEntity.albumId == albumid) {
					list.add(photoEntity);
				}
			}
			Collections.sort(list, new LocalPhotoComparator());
		}
		return list;
	}
	/**
	 * 获得图集中的已上传图片
	 */
	public static List<UploadPhotoEntity> getAlbumUploatPhotoEntities(int albumid) {
		// Same null rule as the local variant, but the list is left in cache order, unsorted.
		List<UploadPhotoEntity> list = null;
		if (uploadPhotoEntities != null) {
			 list = new ArrayList<UploadPhotoEntity>();
			for (UploadPhotoEntity photoEntity : uploadPhotoEntities) {
				if (photoEntity.albumId == albumid) {
					list.add(photoEntity);
				}
			}
		}
		return list;
	}
	/**
	 * 获得个人空间
	 */
	public static List<PhotoAlbumEntity> getUserPhotoAlbumEntities(long uid) {
		// Keeps albums whose albumType is 0 and whose creatorId equals the given uid; the result
		// is empty, never null, when none match.
		List<PhotoAlbumEntity> list = new ArrayList<PhotoAlbumEntity>();
		for (int i = 0; i < albumList.size(); i++) {
			PhotoAlbumEntity entity = albumList.get(i);
			if (entity.albumType == 0) {
				if (entity.creatorId == uid) {
					list.add(entity);
				}
			}
		}
		return list;
	}
	/**
	 * 通过本地ID获得图片
	 */
	public static Album_entity_PhotoInfo getPhotoEntity(String localId) {
		// Linear search on localId. The first match is wrapped in a new Album_entity_PhotoInfo,
		// and null is returned when none matches.
		for (int i = 0; i < localPhotoEntities.size(); i++) {
			LocalPhotoEntity entity = localPhotoEntities.get(i);
			if (entity.localId.equals(localId)) {
				return new Album_entity_PhotoInfo(entity);
			}
		}
		return null;
	}
	/**
	 * 通过服务器端ID获得图片
	 */
	public static Album_entity_PhotoInfo getPhotoEntity(int photoId) {
		// Linear search on the server id among uploaded photos only; returns null when none
		// matches.
		for (int i = 0; i < uploadPhotoEntities.size(); i++) {
			UploadPhotoEntity entity = uploadPhotoEntities.get(i);
			if (entity.id == photoId) {
				return new Album_entity_PhotoInfo(entity);
			}
		}
		return null;
	}
	/**
	 * 通过操作码判断上传图片是否完毕
	 */
	public static boolean isLastPhotoNeedUpload(String localOperCode) {
		// Counts the local photos that carry the operation code. A count of 0 or 1 gives true, and
		// a count of 2 or more gives false; for example, three photos sharing the code return
		// false.
		int count = 0;
		for (int i = 0; i < localPhotoEntities.size(); i++) {
			LocalPhotoEntity entity = localPhotoEntities.get(i);
			if (entity.localOperCode.equals(localOperCode)) {
				count++;
			}
		}
		if (count == 1 || count == 0) {
			return true;
		}
		return false;
	}
	/**
	 * 删除班级图集
	 */
	public static void removePhotoAlbumEntities(final Context context, int classId) {
		final long uid = BaseData.getInstance(context).uid;
		// Removes every album with this classId, whatever its albumType. The i-- steps back so the
		// element shifted into slot i is checked next. For example, with classIds [5,5,7] and
		// classId 5, both 5s go and 7 remains.
		for (int i = 0; i < albumList.size(); i++) {
			PhotoAlbumEntity photoAlbumEntity = albumList.get(i);
			if (photoAlbumEntity.classId == classId) {
				albumList.remove(i--);
			}
		}
		// Queues a snapshot save of the whole album list, then posts the notice without waiting
		// for the save.
		updateAlbumEntities(context,albumList);
		notificationDataChanged(context);
	}
	/**
	 * 删除个人图集
	 */
	public static void removePhotoAlbumEntities(final Context context, long uidTarget) {
		final long uid = BaseData.getInstance(context).uid;
		// Matches on creatorId only, so albums of any albumType created by uidTarget are dropped.
		for (int i = 0; i < albumList.size(); i++) {
			PhotoAlbumEntity photoAlbumEntity = albumList.get(i);
			if (photoAlbumEntity.creatorId == uidTarget) {
				albumList.remove(i--);
			}
		}
		updateAlbumEntities(context,albumList);
		notificationDataChanged(context);
	}
	/**
	 * 删除图集
	 */
	public static void removePhotoAlbumEntities(final Context context, List<PhotoAlbumEntity> list) {
		// A null or empty list returns at once, with no save and no notice.
		if (list == null || list.isEmpty()) {
			return;
		}
		final long uid = BaseData.getInstance(context).uid;
		for (int i = 0; i < list.size(); i++) {
			PhotoAlbumEntity entity = list.get(i);
			// Cached albums are matched to the given ones by comparing id with ==.
			for (int j = 0; j < albumList.size(); j++) {
				if (entity.id == albumList.get(j).id) {
					albumList.remove(j);
				}
			}
		}
		updateAlbumEntities(context,albumList);
		notificationDataChanged(context);
	}
	/**
	 * 删除图集
	 */
	public static void removePhotoAlbumEntities(final Context context, PhotoAlbumEntity entity) {
		final long uid = BaseData.getInstance(context).uid;
			for (int j = 0; j < albumList.size(); j++) {
				if (entity.id == albumList.get(j).id) {
					albumList.remove(j);
				}
			}
		updateAlbumEntities(context,albumList);
		notificationDataChanged(context);
	}
	/**
	 * 插入图集
	 */
	public static void insertOrUpdateAlbumEntities(final Context context, List<PhotoAlbumEntity> list) {
		// A null or empty list returns at once, with no save and no notice.
		if (list == null || list.isEmpty()) {
			return;
		}
		final long uid = BaseData.getInstance(context).uid;
		for (int i = 0; i < list.size(); i++) {
			PhotoAlbumEntity entity = list.get(i);
			boolean isNewAlbum = true;
			// Every cached album with the same id is replaced by the incoming object, and an album
			// with no match is appended. For example, cache ids [1,2] with incoming [2,3] gives
			// [1, new 2, 3].
			for (int j = 0; j < albumList.size(); j++) {
				if (entity.id == albumList.get(j).id) {
					isNewAlbum = false;
					albumList.set(j, entity);
				}
			}
			if (isNewAlbum) {
				albumList.add(entity);
			}
		}
		updateAlbumEntities(context,albumList);
		notificationDataChanged(context);
	}
	/**
	 * 插入图集
	 */
	public static void insertOrUpdateAlbumEntities(final Context context, PhotoAlbumEntity entity) {
		final long uid = BaseData.getInstance(context).uid;
			boolean isNewAlbum = true;
			for (int j = 0; j < albumList.size(); j++) {
				if (entity.id == albumList.get(j).id) {
					isNewAlbum = false;
					albumList.set(j, entity);
				}
			}
			if (isNewAlbum) {
				albumList.add(entity);
			}
		updateAlbumEntities(context,albumList);
		notificationDataChanged(context);
	}
	/**
	 * 删除图集中的所有图片
	 */
	public static void removeAllPhotoEntitiesByAlbumId(final Context context, int albumId) {
		final long uid = BaseData.getInstance(context).uid;
		// Drops the album's photos from both caches, saves both full lists, and sends a single
		// notice. The album entry itself stays in albumList.
		for (int i = 0; i < localPhotoEntities.size(); i++) {
			if (localPhotoEntities.get(i).albumId == albumId) {
				localPhotoEntities.remove(i--);
			}
		}
		for (int i = 0; i < uploadPhotoEntities.size(); i++) {
			if (uploadPhotoEntities.get(i).albumId == albumId) {
				uploadPhotoEntities.remove(i--);
			}
		}
		insertOrUpdateLocalEntities(context,localPhotoEntities);
		insertOrUpdateUploadEntities(context,uploadPhotoEntities);
		notificationDataChanged(context);
	}
	/**
	 * 删除本地图片
	 */
	public static void removeLocalPhotoEntities_ex(final Context context, List<LocalPhotoEntity> list) {
		// Matching is by localId string equality. The j-- lets consecutive matches all be removed.
		if (list == null || list.isEmpty()) {
			return;
		}
		final long uid = BaseData.getInstance(context).uid;
		for (int i = 0; i < list.size(); i++) {
			LocalPhotoEntity localEntity = list.get(i);
			for (int j = 0; j < localPhotoEntities.size(); j++) {
				if (localPhotoEntities.get(j).localId.equals(localEntity.localId)) {
					localPhotoEntities.remove(j--);
				}
			}
		}
		insertOrUpdateLocalEntities(context,localPhotoEntities);
		notificationDataChanged(context);
	}
	/**
	 * 删除本地图片
	 */
	public static void removeLocalPhotoEntity(final Context context,
			Album_entity_PhotoInfo entity) {
		final long uid = BaseData.getInstance(context).uid;
			// The LocalPhotoEntity is built from the info only to read its localId for matching.
			LocalPhotoEntity localEntity = new LocalPhotoEntity(entity);
			for (int j = 0; j < localPhotoEntities.size(); j++) {
				if (localPhotoEntities.get(j).localId.equals(localEntity.localId)) {
					localPhotoEntities.remove(j--);
				}
			}
		insertOrUpdateLocalEntities(context,localPhotoEntities);
		notificationDataChanged(context);
		
	}
	/**
	 * 按本地路径删除本地图片
	 */
	public static void removeAllUploadPhotoEntitiesByLocalPath(final Context context,
			String localPath) {
		final long uid = BaseData.getInstance(context).uid;
		// Removes local photos whose localPath equals the argument. The uploaded list is neither
		// changed nor saved.
		for (int i = 0; i < localPhotoEntities.size(); i++) {
			if (localPhotoEntities.get(i).localPath.equals(localPath)) {
				localPhotoEntities.remove(i--);
			}
		}
		insertOrUpdateLocalEntities(context,localPhotoEntities);
		notificationDataChanged(context);
	}
	/**
	 * 删除已上传图片
	 */
	public static void removeAllUploadPhotoEntitiesByLocalId(final Context context,
			List<Integer> ids) {
		// A null or empty id list returns early. When an uploaded photo matches any id, it is
		// removed and the break ends the inner loop. The outer i-- then makes the next photo,
		// shifted into slot i, the next one checked.
		if (ids == null || ids.isEmpty()) {
			return;
		}
		final long uid = BaseData.getInstance(context).uid;
		for (int i = 0; i < uploadPhotoEntities.size(); i++) {
			UploadPhotoEntity entity = uploadPhotoEntities.get(i);
			for (int j = 0; j < ids.size(); j++) {
				if (entity.id == ids.get(j)) {
					uploadPhotoEntities.remove(i--);
					break;
				}
			}
		}
		insertOrUpdateUploadEntities(context,uploadPhotoEntities);
		notificationDataChanged(context);
	}
	/**
	 * 按本地路径删除本地图片
	 */
	public static void removeAllUploadPhotoEntitiesByLocalId(final Context context, String localId) {
		final long uid = BaseData.getInstance(context).uid;
		// Removes local photos whose localPath equals the given string; the uploaded list is
		// neither changed nor saved.
		for (int i = 0; i < localPhotoEntities.size(); i++) {
			if (localPhotoEntities.get(i).localPath.equals(localId)) {
				localPhotoEntities.remove(i--);
			}
		}
		insertOrUpdateLocalEntities(context,localPhotoEntities);
		notificationDataChanged(context);
	}
	/**
	 * 删除图集中的所有本地图片
	 */
	public static void removeAllLocalPhotoEntitiesByAlbumId(final Context context, int albumId) {
		final long uid = BaseData.getInstance(context).uid;
		// Only the local cache is filtered and saved; uploaded photos of the album stay.
		for (int i = 0; i < localPhotoEntities.size(); i++) {
			if (localPhotoEntities.get(i).albumId == albumId) {
				localPhotoEntities.remove(i--);
			}
		}
		insertOrUpdateLocalEntities(context,localPhotoEntities);
		notificationDataChanged(context);
	}
	/**
	 * 删除图集中的所有已上传图片
	 */
	public static void removeAllUploadPhotoEntitiesByAlbumId(final Context context, int albumId) {
		final long uid = BaseData.getInstance(context).uid;
		// Only the uploaded cache is filtered and saved; local photos of the album stay.
		for (int i = 0; i < uploadPhotoEntities.size(); i++) {
			if (uploadPhotoEntities.get(i).albumId == albumId) {
				uploadPhotoEntities.remove(i--);
			}
		}
		insertOrUpdateUploadEntities(context,uploadPhotoEntities);
		notificationDataChanged(context);
	}
	/**
	 * 用新的图片列表替换图集中的图片
	 */
	public static void updatePhotoEntitiesByAlbumId(final Context context,
			List<Album_entity_PhotoInfo> list, int albumId) {
		// The album's old photos are first cleared from both caches. Each given item is then
		// routed by isLocal and either replaces the first equal cached entry or is appended. A
		// null list throws on list.size(), because there is no guard here.
		final long uid = BaseData.getInstance(context).uid;
		for (int i = 0; i < localPhotoEntities.size(); i++) {
			if (localPhotoEntities.get(i).albumId == albumId) {
				localPhotoEntities.remove(i--);
			}
		}
		for (int i = 0; i < uploadPhotoEntities.size(); i++) {
			if (uploadPhotoEntities.get(i).albumId == albumId) {
				uploadPhotoEntities.remove(i--);
			}
		}
		for (int i = 0; i < list.size(); i++) {
			Album_entity_PhotoInfo entity = list.get(i);
			if (entity.isLocal) {
				boolean isNewLocalThumb = true;
				LocalPhotoEntity localEntity = new LocalPhotoEntity(entity);
				for (int j = 0; j < localPhotoEntities.size(); j++) {
					// Equality is LocalPhotoEntity's own equals, and the break means only the
					// first equal entry is replaced.
					if (localPhotoEntities.get(j).equals(localEntity)) {
						isNewLocalThumb = false;
						localPhotoEntities.set(j, localEntity);
						break;
					}
				}
				if (isNewLocalThumb) {
					localPhotoEntities.add(localEntity);
				}
			} else {
				boolean isNewUploadThumb = true;
				UploadPhotoEntity uploadEntity = new UploadPhotoEntity(entity);
				for (int j = 0; j < uploadPhotoEntities.size(); j++) {
					if (uploadPhotoEntities.get(j).equals(uploadEntity)) {
						isNewUploadThumb = false;
						uploadPhotoEntities.set(j, uploadEntity);
						break;
					}
				}
				if (isNewUploadThumb) {
					uploadPhotoEntities.add(uploadEntity);
				}
			}
		}
		// Both full lists are saved even if the given list held only one kind of photo.
		insertOrUpdateLocalEntities(context,localPhotoEntities);
		insertOrUpdateUploadEntities(context,uploadPhotoEntities);
		notificationDataChanged(context);
	}

	/**
	 * Uses the same isLocal routing and replace-or-append rule as updatePhotoEntitiesByAlbumId,
	 * but without clearing the album first. A null or empty list returns with no save and no
	 * notice.
	 */
	public static void insertOrUpdatePhotoEntities(final Context context, List<Album_entity_PhotoInfo> list) {
		if (list == null || list.isEmpty()) {
			return;
		}
		final long uid = BaseData.getInstance(context).uid;
		for (int i = 0; i < list.size(); i++) {
			Album_entity_PhotoInfo entity = list.get(i);
			if (entity.isLocal) {
				boolean isNewLocalThumb = true;
				LocalPhotoEntity localEntity = new LocalPhotoEntity(entity);
				for (int j = 0; j < localPhotoEntities.size(); j++) {
					if (localPhotoEntities.get(j).equals(localEntity)) {
						isNewLocalThumb = false;
						localPhotoEntities.set(j, localEntity);
						break;
					}
				}
				if (isNewLocalThumb) {
					localPhotoEntities.add(localEntity);
				}
			} else {
				boolean isNewUploadThumb = true;
				UploadPhotoEntity uploadEntity = new UploadPhotoEntity(entity);
				for (int j = 0; j < uploadPhotoEntities.size(); j++) {
					if (uploadPhotoEntities.get(j).equals(uploadEntity)) {
						isNewUploadThumb = false;
						uploadPhotoEntities.set(j, uploadEntity);
						break;
					}
				}
				if (isNewUploadThumb) {
					uploadPhotoEntities.add(uploadEntity);
				}
			}
		}
		// This overload saves copies of both lists on the worker and does not use the copying
		// helpers. The notice below is posted without waiting for the save.
		final List<LocalPhotoEntity> localTemp = new ArrayList<LocalPhotoEntity>(localPhotoEntities);
		final List<UploadPhotoEntity> uploadTemp = new ArrayList<UploadPhotoEntity>(uploadPhotoEntities);
		SEXEC.execute(new Runnable() {
			@Override
			public void run() {
				new LocalPhotoEntityDBImpl(context, uid)
						.save(localTemp);
				new UploadPhotoEntityDBImpl(context, uid)
						.save(uploadTemp);
			}
		});
		notificationDataChanged(context);
	}

	public static void insertOrUpdatePhotoEntities(final Context context, Album_entity_PhotoInfo entity) {
		// For a single item, only the list it was routed into is saved; the other list is not
		// queued.
		if (entity.isLocal) {
			boolean isNewLocalThumb = true;
			LocalPhotoEntity localEntity = new LocalPhotoEntity(entity);
			for (int j = 0; j < localPhotoEntities.size(); j++) {
				if (localPhotoEntities.get(j).equals(localEntity)) {
					isNewLocalThumb = false;
					localPhotoEntities.set(j, localEntity);
					break;
				}
			}
			if (isNewLocalThumb) {
				localPhotoEntities.add(localEntity);
			}
			insertOrUpdateLocalEntities(context,localPhotoEntities);
		} else {
			boolean isNewUploadThumb = true;
			UploadPhotoEntity uploadEntity = new UploadPhotoEntity(entity);
			for (int j = 0; j < uploadPhotoEntities.size(); j++) {
				if (uploadPhotoEntities.get(j).equals(uploadEntity)) {
					isNewUploadThumb = false;
					uploadPhotoEntities.set(j, uploadEntity);
					break;
				}
			}
			if (isNewUploadThumb) {
				uploadPhotoEntities.add(uploadEntity);
			}
			insertOrUpdateUploadEntities(context,uploadPhotoEntities);
		}

		notificationDataChanged(context);
	}
	
	/**
	 * 获得图集中的所有图片
	 */
	public static ArrayList<Album_entity_PhotoInfo> getPhotoEntities( int albumId) {
		// Collects every local and uploaded photo as info objects, then drops those from other
		// albums with the i-- step-back. The result is never null. Only the local cache is
		// null-checked here.
		ArrayList<Album_entity_PhotoInfo> list = new ArrayList<Album_entity_PhotoInfo>();
		for (int i = 0; localPhotoEntities != null && i < localPhotoEntities.size(); i++) {
			list.add(new Album_entity_PhotoInfo(localPhotoEntities.get(i)));
		}
		for (int i = 0; i < uploadPhotoEntities.size(); i++) {
			list.add(new Album_entity_PhotoInfo(uploadPhotoEntities.get(i)));
		}
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).albumId != albumId) {
				list.remove(i--);
			}
		}
		// PhotoComparator puts uploaded photos before local ones, with each group ordered newest
		// uploadTime first.
		if (list != null && !list.isEmpty()) {
			Collections.sort(list,new PhotoComparator());
		}
		return list;
	}

	/**
	 * The list is copied on the caller's thread. The queued task saves that snapshot, so edits to
	 * the cache made before the worker runs do not change what this task writes.
	 */
	public static final void insertOrUpdateLocalEntities(final Context context, List<LocalPhotoEntity> list) {
		final long uid = BaseData.getInstance(context).uid;
		final List<LocalPhotoEntity> temp = new ArrayList<LocalPhotoEntity>();
		for (LocalPhotoEntity localPhotoEntity : list) {
			temp.add(localPhotoEntity);
		}
		SEXEC.execute(new Runnable() {
			@Override
			public void run() {
				new LocalPhotoEntityDBImpl(context, uid).save(temp);
			}
		});
	}

	/**
	 * Same snapshot-then-queue pattern for the uploaded cache; the whole list is saved on each
	 * call.
	 */
	public static final void insertOrUpdateUploadEntities(final Context context, List<UploadPhotoEntity> list) {
		final long uid = BaseData.getInstance(context).uid;
		final List<UploadPhotoEntity> temp = new ArrayList<UploadPhotoEntity>();
		for (UploadPhotoEntity localPhotoEntity : list) {
			temp.add(localPhotoEntity);
		}
		SEXEC.execute(new Runnable() {
			@Override
			public void run() {
				new UploadPhotoEntityDBImpl(context, uid).save(temp);
			}
		});
	}
	/**
	 * Same snapshot-then-queue pattern for albums; every album insert and remove method ends by
	 * calling it.
	 */
	public static final void updateAlbumEntities(final Context context, List<PhotoAlbumEntity> list) {
		final long uid = BaseData.getInstance(context).uid;
		final List<PhotoAlbumEntity> temp = new ArrayList<PhotoAlbumEntity>();
		for (PhotoAlbumEntity localPhotoEntity : list) {
			temp.add(localPhotoEntity);
		}
		SEXEC.execute(new Runnable() {
			@Override
			public void run() {
				new PhotoAlbumEntityDBImpl(context, uid).save(temp);
			}
		});
	}

	/**
	 * Sorts by parsed uploadTime in descending order: a later lhs returns -1, so it sorts first,
	 * and equal dates return 0. Both strings are parsed again for each check, up to four parses
	 * per compare.
	 */
	public static final class LocalPhotoComparator implements Comparator<LocalPhotoEntity> {
		@Override
		public int compare(LocalPhotoEntity lhs, LocalPhotoEntity rhs) {
			if (StringFormatUtil.getDate(lhs.uploadTime).after(
					StringFormatUtil.getDate(rhs.uploadTime))) {
				return -1;
			}
			if (StringFormatUtil.getDate(lhs.uploadTime).before(
					StringFormatUtil.getDate(rhs.uploadTime))) {
				return 1;
			}
			return 0;
		}
	}
	
	/**
	 * An uploaded photo (isLocal false) always sorts before a local one, and within each group the
	 * later uploadTime comes first. For example, a local photo at 10:00 still sorts after an
	 * uploaded one at 09:00.
	 */
	public static final class PhotoComparator implements Comparator<Album_entity_PhotoInfo> {
		@Override
		public int compare(Album_entity_PhotoInfo lhs, Album_entity_PhotoInfo rhs) {
			if(lhs.isLocal){
				if(!rhs.isLocal){
					return 1;
				}
				else{
					if (StringFormatUtil.getDate(lhs.uploadTime).after(
							StringFormatUtil.getDate(rhs.uploadTime))) {
						return -1;
					}
					if (StringFormatUtil.getDate(lhs.uploadTime).before(
							StringFormatUtil.getDate(rhs.uploadTime))) {
						return 1;
					}
				}
			}
			else{
				if(rhs.isLocal){
					return -1;
				}
				else{
					if (StringFormatUtil.getDate(lhs.uploadTime).after(
							StringFormatUtil.getDate(rhs.uploadTime))) {
						return -1;
					}
					if (StringFormatUtil.getDate(lhs.uploadTime).before(
							StringFormatUtil.getDate(rhs.uploadTime))) {
						return 1;
					}
				}
			}
			return 0;
		}

	}
}
