/*
 * Rotates a picture file and, depending on a compression level, shrinks it until its JPEG encoding
 * fits a byte limit, writing the result as a new file in the temp directory. rotatePictureFile
 * maps the level to a limit. Files with no limit, or already within it, go through noCompress,
 * which re-encodes only when a rotation is requested. Larger files are loaded by decodeStream,
 * which also applies the angle from FileCacheForImage.readPictureDegree. compressBitmap then
 * scales the bitmap down, and saveBitmap rotates it by the caller's angle and writes it. When no
 * new path comes back, the input path is returned unchanged.
 */
package com.support.bean.growth.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.TextUtils;

import com.support.util.FileCacheForImage;
import com.support.util.FilePathUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class CompressUtil {

	/**
	 * The same quality is used to measure size in compressBitmap and to write in saveBitmap, so
	 * the measured size reflects what gets written.
	 */
	private static final int SAVE_QUALITY = 90;

	public static String rotatePictureFile(Context context, String file_path,
			int compressType, int angle) {
		// Levels 0, 1 and 2 give 100, 300 and 500 KiB. Any other level leaves the limit at 0,
		// which means rotate only.
		long limit = 0;
		switch (compressType) {
		case 0:
			limit = 100 * 1024;
			break;
		case 1:
			limit = 300 * 1024;
			break;
		case 2:
			limit = 500 * 1024;
			break;
		}
		/**
		 * 表示压缩级别为原始，不压缩只旋转角度
		 */
		if (limit == 0) {
			file_path = noCompress(context, file_path, angle);
		} else {
			long size = 0;
			try {
				// File.length() reports 0 for a missing file, so such a path takes the no-compress
				// branch below.
				size = new File(file_path).length();
			} catch (Exception e) {

			}
			if (size <= limit) {
				file_path = noCompress(context, file_path, angle);
			} else {
				// Decoding starts at full resolution (sample size 1). decodeStream raises the
				// sample size by itself after an OutOfMemoryError.
				Bitmap bt = decodeStream(file_path, 1);
				bt = compressBitmap(bt, limit);
				// The caller's angle is applied after scaling, to the smaller bitmap.
				String new_path = saveBitmap(context, bt, angle);
				if (!TextUtils.isEmpty(new_path)) {
					file_path = new_path;
				}
			}
		}
		return file_path;
	}

	/**
	 * @Description:不压缩,只负责旋转角度
	 * @param context
	 * @param file_path
	 * @param angle
	 * @return
	 */
	private static String noCompress(Context context, String file_path,
			int angle) {
		// With angle 0 the input path is returned as is, with no decode or copy.
		if (angle != 0) {
			Bitmap bt = decodeStream(file_path, 1);
			String new_path = saveBitmap(context, bt, angle);
			if (!TextUtils.isEmpty(new_path)) {
				file_path = new_path;
			}
		}
		return file_path;
	}

	/**
	 * 产生新的文件，保存。返回保存路径，并按角度旋转（若不需要旋转，角度传入0）
	 * 
	 * @param bt
	 * @return
	 */
	private static String saveBitmap(Context context, Bitmap bt, int angle) {
		// Returns null when bt is null or the write throws IOException, so callers keep their
		// original path.
		String retPath = null;
		if (bt != null) {
			FileOutputStream fos = null;
			try {
				String dir_path = FilePathUtil.getTempPath(context)
						+ File.separator;
				// The name has no extension. A clash within the same millisecond gets one retry
				// with the suffix _1.
				String name = "IMG_" + System.currentTimeMillis();
				File file = new File(dir_path + name);
				if (file.exists()) {
					name = "IMG_" + System.currentTimeMillis() + "_" + 1;
					file = new File(dir_path + name);
				}
				if (angle != 0) {
					Matrix matrix = new Matrix();

					matrix.postRotate(angle);
					// With filtering on, createBitmap returns a new bitmap sized to the rotated
					// bounds, so 90 degrees swaps width and height.
					bt = Bitmap.createBitmap(bt, 0, 0, bt.getWidth(),
							bt.getHeight(), matrix, true);
				}
				fos = new FileOutputStream(file);
				bt.compress(Bitmap.CompressFormat.JPEG, SAVE_QUALITY, fos);
				fos.flush();
				fos.close();
				retPath = dir_path + name;
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return retPath;
	}

	/**
	 * @Description: 压缩
	 * @param bitmap
	 * @param limit
	 * @return
	 */
	private static Bitmap compressBitmap(Bitmap bitmap, long limit) {
		if (bitmap == null) {
			return null;
		}

		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, SAVE_QUALITY, output);
		/**
		 * 判断压缩后图片的大小
		 */
		int length = output.toByteArray().length;
		// The encoded size grows roughly with pixel count. Scaling both sides by
		// sqrt(limit/length) therefore aims at the limit in one step: limit 102400 and length
		// 409600 give a ratio of 0.25 and a scale of 0.5, which quarters the pixels.
		if (length > limit) {

			/**
			 * 缩放
			 */
			float scal = (float) Math.sqrt((double) limit / (double) length);
			Matrix matrix = new Matrix();
			matrix.setScale(scal, scal);
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
					bitmap.getHeight(), matrix, true);
			/**
			 * 重新计算
			 */
			output.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, SAVE_QUALITY, output);
			// If the first estimate still overshoots, each side shrinks by 10% (about 19% fewer
			// pixels), and the bitmap is re-encoded until it fits.
			while (output.toByteArray().length > limit) {
				matrix.setScale(0.9f, 0.9f);
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
						bitmap.getHeight(), matrix, true);
				output.reset();
				bitmap.compress(Bitmap.CompressFormat.JPEG, SAVE_QUALITY, output);
			}
		}

		return bitmap;
	}

	/**
	 * Decodes the whole file as ARGB_8888 at the given sample size, then rotates it by the degree
	 * read from the file. The result is null when decoding fails.
	 */
	private static Bitmap decodeStream(String file_path, int sample_size) {
		BitmapFactory.Options opt = null;
		Bitmap bt = null;
		FileInputStream fins = null;
		boolean cycle = false;
		try {
			opt = new BitmapFactory.Options();
			opt.inJustDecodeBounds = false;
			opt.inSampleSize = sample_size;
			opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
			fins = new FileInputStream(file_path);
			bt = BitmapFactory.decodeStream(fins, null, opt);
			int rotate_angle = FileCacheForImage
					.readPictureDegree(file_path);
			if (rotate_angle != 0) {
				Matrix matrix = new Matrix();
				matrix.postRotate(rotate_angle);
				bt = Bitmap.createBitmap(bt, 0, 0, bt.getWidth(),
						bt.getHeight(), matrix, true);
			}
		} catch (OutOfMemoryError error) {
			// Only OutOfMemoryError triggers a retry. Other exceptions return whatever bt held,
			// possibly null.
			cycle = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fins != null) {
				try {
					fins.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// 内存不足时加大采样率重新解码
		if (cycle) {
			// Each retry raises the sample size by one, for example 1 to 2, which halves each
			// dimension. Retries continue while OutOfMemoryError keeps occurring.
			return decodeStream(file_path, sample_size + 1);
		}
		return bt;
	}
}
