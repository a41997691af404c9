/*
 * Shrinks image files. A file is decoded scaled to a width, its JPEG quality is lowered until the
 * bitmap fits a byte budget chosen by type, and the result is written as PNG, either to a new temp
 * file or to a cache path. compressPicture and compressPictureForUniqueFile share this decode,
 * compress, save path; they differ in where the width comes from and where the file is saved.
 * compressPictureForUniqueFile reads screenWidth, which stays 0 until callers set it. Failures
 * fall back to returning the input path or bitmap. isImage, compressFromFile and deleteDir are
 * standalone helpers.
 */
package com.support.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class PictureCompress {

	/**
	 * Budgets in bytes, compared against FileCacheForImage.getBitmapSize.
	 */
	public static final int COMPRESS_SIZE = 100 * 1024;
	public static final int COMPRESS_SIZE_FOR_STANDARD = 300 * 1024;
	public static final int COMPRESS_SIZE_FOR_ORIGINAL = 500 * 1024;

	public static final int COMPRESS_TYPE_STANDARD = 1;
	public static final int COMPRESS_TYPE_ORIGINAL = 2;
	public static final int COMPRESS_TYPE_NORMAL = 0;

	/**
	 * 分配图片高度
	 */
	public static int screenHeight = 0;
	/**
	 * 分配图片宽度
	 */
	public static int screenWidth = 0;

	/**
	 * Quality is the budget as a percentage of the JPEG size at quality 100, floored at 20. Above
	 * 100 the image is already within budget and comes back unchanged. The re-encoded bitmap is
	 * decoded again, and if it still measures at or over the budget, the counted overload
	 * continues from 0. Any exception, including a null image, returns the last bitmap assigned.
	 */
	public static Bitmap compressBitmap(Bitmap image, int size) {

		try
		{
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			boolean isCompressSuccess = image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			if(isCompressSuccess)
			{
				// Example: a 102400-byte budget and a 409600-byte JPEG give quality 25; a
				// 1024000-byte JPEG gives 10, which is raised to 20.
				int Option = (int) (size * 1f / baos.toByteArray().length * 100);
				if (Option < 20) {
					Option = 20;
				}
				if (Option > 100) {
					return image;
				}
				baos.reset();
				isCompressSuccess = image.compress(Bitmap.CompressFormat.JPEG, Option, baos);
				if(isCompressSuccess)
				{
					ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
					baos.close();
					if (isBm.available() > 0)
					{
						image = BitmapFactory.decodeStream(isBm, null, null);
						if (FileCacheForImage.getBitmapSize(image) >= size) {
							// 如果在这里又出现了质量压缩后, 尺寸没到100内呢
							image = compressBitmap(image, size, 0);
						}
					}
				}
			}
		}
		catch (Exception e)
		{

		}
		return image;
	}

	/**
	 * Same pass as the overload above, but it recurses only while maxCount < 3. Starting from 0,
	 * that makes at most four passes here. Each pass re-encodes the already degraded bitmap, so
	 * the quality loss compounds.
	 */
	public static Bitmap compressBitmap(Bitmap image, int size, int maxCount) {
		try
		{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
			boolean isCompressSuccess = image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		if(isCompressSuccess) {
			int Option = (int) (size * 1f / baos.toByteArray().length * 100);
			if (Option < 20) {
				Option = 20;
			}
			if (Option > 100) {
				return image;
			}
			baos.reset();
			isCompressSuccess = image.compress(Bitmap.CompressFormat.JPEG, Option, baos);
			if(isCompressSuccess) {
				ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
				baos.close();
				if (isBm.available() > 0) {
					image = BitmapFactory.decodeStream(isBm, null, null);
					// 如果在这里又出现了质量压缩后, 尺寸没到100内呢
					if (FileCacheForImage.getBitmapSize(image) >= size && maxCount < 3) {
						image = compressBitmap(image, size, maxCount + 1);
					}
				}
			}
		}
	 }catch (Exception e)
		{

		}
		return image;
	}

 	/**
 	 * A null or empty path comes back as given. The budget is always COMPRESS_SIZE. saveBitmap
 	 * returns a new temp path, or the original path if decoding gave null or the write failed.
 	 * OutOfMemoryError is caught as well, so a very large image yields the original path.
 	 */
 	public static String compressPicture(Context context,String imagePath) {
		try {

			if (imagePath == null || imagePath.equals("")) {
				return imagePath;
			}
			Bitmap temp = null;
			int screen_width = ScreenlUtil.getScreenWidth(context);
			temp = FileCacheForImage.decodeStream(imagePath, screen_width, 0);
			temp = compressBitmap(temp, COMPRESS_SIZE);
			imagePath = saveBitmap(context,temp,imagePath);

		} catch (Exception | OutOfMemoryError e) {
			e.printStackTrace();

		}
		return imagePath;
	}


	/**
	 * Missing or non-image files return their path unchanged. type 2 uses the 500 KB budget, type
	 * 1 the 300 KB budget, and any other value the 100 KB budget.
	 */
	public static String compressPicture(Context context,String imagePath,int type) {
		try {
			// 首先检测是不是图片文件
			if (!isImage(imagePath)) {
				return imagePath;
			}
			if (imagePath == null || imagePath.equals("")) {
				return null;
			}
			Bitmap temp = null;
			int screen_width = ScreenlUtil.getScreenWidth(context);
			temp = FileCacheForImage.decodeStream(imagePath, screen_width, 0);


			if (type == COMPRESS_TYPE_ORIGINAL) {
				temp = compressBitmap(temp, COMPRESS_SIZE_FOR_ORIGINAL);
				imagePath = saveBitmap(context,temp,imagePath);
			}else if (type == COMPRESS_TYPE_STANDARD) {
				temp = compressBitmap(temp, COMPRESS_SIZE_FOR_STANDARD);
				imagePath = saveBitmap(context,temp,imagePath);
			}
			else {
				temp = compressBitmap(temp, COMPRESS_SIZE);
				imagePath = saveBitmap(context,temp,imagePath);
			}
		} catch (Exception | OutOfMemoryError e) {
			e.printStackTrace();
		}
		return imagePath;
	}

	/**
	 * synchronized serializes all calls, so two callers never write the same cache file at once.
	 */
	public synchronized static String compressPictureForUniqueFile(Context context, String imagePath, int type, boolean isOverWritePrevious) {
		try {
			// 首先检测是不是图片文件
			if (!isImage(imagePath)) {
				return imagePath;
			}
			if (imagePath == null || imagePath.equals("")) {
				return null;
			}
			Bitmap temp = null;
			temp = FileCacheForImage.decodeStream(imagePath, screenWidth, 0);

			if (type == COMPRESS_TYPE_ORIGINAL) {
				temp = compressBitmap(temp, COMPRESS_SIZE_FOR_ORIGINAL);
				imagePath = saveBitmapForUnique(context,temp,imagePath,isOverWritePrevious);
			} else if (type == COMPRESS_TYPE_STANDARD) {
				temp = compressBitmap(temp, COMPRESS_SIZE_FOR_STANDARD);
				imagePath = saveBitmapForUnique(context,temp,imagePath,isOverWritePrevious);
			} else {
				temp = compressBitmap(temp, COMPRESS_SIZE);
				imagePath = saveBitmapForUnique(context,temp,imagePath,isOverWritePrevious);
			}
		} catch (Exception | OutOfMemoryError e) {
			e.printStackTrace();
		}
		return imagePath;
	}

	/**
	 * 保存图片到缓存文件, 文件已存在且不要求覆盖时直接复用
	 */
	public static String saveBitmapForUnique(Context context, Bitmap b, String bitName, boolean isOverWritePrevious) {
		// The cache path comes from FileCacheUtil.makeFilePath(bitName). An existing file is
		// reused unless overwrite is requested, and the cache path is returned even when nothing
		// was written. A null bitmap or a failed write returns bitName.
		String filePath = bitName;
		if (b != null) {
			FileOutputStream fout;
			try {

				FileCacheUtil fileCacheUtil = new FileCacheUtil(context);
				String uniquePath = fileCacheUtil.makeFilePath(bitName);
				File f = new File(uniquePath);
				if (isOverWritePrevious || !f.exists()) {
					fout = new FileOutputStream(f);
					b.compress(Bitmap.CompressFormat.PNG, 100, fout);
					fout.flush();
					fout.close();
				}
				filePath = uniquePath;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return filePath;
	}

	/**
	 * Decodes bounds only. A missing file, invalid dimensions or an OutOfMemoryError all give
	 * false.
	 */
	public static boolean isImage(String path) {

		File file = new File(path);
		if (!file.exists())
		{
			return false;
		}
		try
		{
			// 获取图片文件的信息
			BitmapFactory.Options options = new BitmapFactory.Options();
			// 设置为ture只获取图片大小
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			// 宽高无效说明该文件不是图片
			return options.outWidth < 1 || options.outHeight < 1? false : true;
		}catch (OutOfMemoryError e){

		}
		return false;

	}

	/**
	 * temp is encoded to JPEG once to read its width, and scale is the smallest shift that brings
	 * the width to maxWidth or below. Example: width 4000 with maxWidth 1080 stops at scale 2, so
	 * inSampleSize is 4 and the result is about 1000 wide. The first compress runs outside the
	 * try, so a null temp throws to the caller.
	 */
	public static Bitmap compressFromFile(Bitmap temp, int maxWidth) {

		Bitmap bitmap = null;
		ByteArrayOutputStream baos = null;
		ByteArrayInputStream isBm = null;
		baos = new ByteArrayOutputStream();
		temp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		isBm = new ByteArrayInputStream(
				baos.toByteArray());
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(isBm, null, opts);
			isBm.close();
			// options.inJustDecodeBounds 设为 true的时候，允许查询图片不为图片申请内存。
			// 设定縮放比例，防止記憶體不夠
			int scale = 0;
			while ((opts.outWidth >> scale) > maxWidth) {
				scale++;
			}
			baos.reset();
			temp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			isBm = new ByteArrayInputStream(baos.toByteArray());
			opts.inSampleSize = (int) Math.pow(2.0, scale);
			opts.inJustDecodeBounds = false;
			bitmap = BitmapFactory.decodeStream(isBm, null, opts);
		} catch (Exception e) {
			bitmap = null;
		}

		return bitmap;
	}

	/**
	 * 保存图片到临时目录
	 */
	public static String saveBitmap(Context context,Bitmap bitmap, String oldImagePath) {
		// Names the file IMG_ plus the current millis, with _1 appended if that name is taken, and
		// no extension. Returns the new path, or oldImagePath if the bitmap is null or the write
		// fails.
		String file_name = oldImagePath;
		if (bitmap != null) {
			FileOutputStream fout;
			try {
				String path = FilePathUtil.getTempPath(context) + File.separator;
				String name = "IMG_" + System.currentTimeMillis();
				File f = new File(path + name);
				if (f.exists()) {
					name = "IMG_" + System.currentTimeMillis() + "_1";
					f = new File(path + name);
				}
				fout = new FileOutputStream(f);
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, fout);
				fout.flush();
				fout.close();
				file_name = path + name;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return file_name;
	}

	/**
	 * 删除目录及其中的文件
	 */
	public static void deleteDir(File dir) {
		// Null, missing and non-directory arguments are ignored. Files are deleted, subdirectories
		// are emptied recursively, and then dir itself is deleted. Failed deletes go unreported,
		// so a directory that still holds something stays.
		try {
			if (null == dir) {
				return;
			}
			if (!dir.exists()) {
				return;
			}
			if (!dir.isDirectory()) {
				return;
			}
			File[] files = dir.listFiles();
			for (int i = 0; files != null && i < files.length; i++) {
				File file = files[i];
				if (file != null && file.isFile()) {
					file.delete();
				} else if (file != null && file.isDirectory()) {
					deleteDir(file);
				}
			}
			dir.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
