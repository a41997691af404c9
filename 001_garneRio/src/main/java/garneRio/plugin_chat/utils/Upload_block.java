/*
 * Uploads files to an OSS bucket with blocking calls and works out video frame sizes. upload()
 * puts one local file under a key formed from a directory prefix and a file name. uploadvideo()
 * first grabs a thumbnail frame, names both frame and video after the OSS file name plus the
 * frame's width and height, and uploads the frame and then the video. The getVideoSize overloads
 * read those sizes back, from the frame of a local file or from the "_w_h" part of a name.
 */
package garneRio.plugin_chat.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.common.utils.BinaryUtil;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.support.util.LocalCacheUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import garneRio.plugin_chat.ChatApplication;

public class Upload_block {

	public static String upload(Context context, String Directory, String filename, String uploadFilePath) {
		// An empty directory throws an Error instead of returning null; an empty file path only
		// returns null.
		if (TextUtils.isEmpty(Directory)){
			throw new Error("Directory can not null") ;
		}
		if (TextUtils.isEmpty(uploadFilePath)){
			return null;
		}
		// The key is the prefix followed directly by the name; for example, "VideoResources/" and
		// "abc_320_240.mp4" give "VideoResources/abc_320_240.mp4".
		String objectKey = Directory+filename;
		OSSUtil.getInstance(context);
		String ossBucket = OSSUtil.ossBucket;
		PutObjectRequest put = new PutObjectRequest(ossBucket , objectKey, uploadFilePath);
		ObjectMetadata metadata = new ObjectMetadata();
		metadata.setContentType("application/octet-stream");		// 设置内容类型
		try {
			// If the MD5 cannot be computed, the upload goes ahead without a Content-MD5 value.
			metadata.setContentMD5(BinaryUtil.calculateBase64Md5(uploadFilePath)); 	// 设置内容的MD5值
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		put.setMetadata(metadata);										// 设置上传内容的信息
		try {
			OSSUtil.getInstance(context);
			OSSUtil.getOSS().putObject(put);
		} catch (ClientException e) {
			e.printStackTrace();
			return null;
		} catch (ServiceException e) {
			e.printStackTrace();
			return null;
		}
		// Success returns the bare file name, not the full key; client or service errors return
		// null.
		return filename;
	}

	public static Bitmap getvideoframe(String uploadFilePath){
		Bitmap bitmap  = ThumbnailUtils.createVideoThumbnail(uploadFilePath,
						 MediaStore.Images.Thumbnails.MINI_KIND);
		return bitmap ;
	}

	public static Point getVideoSize(String url, boolean isnetwork){
		Point point = null;
		if (!TextUtils.isEmpty(url)){
			if (isnetwork){
				File video = new File(url);
				if (video.exists()){
					Bitmap bitmap = getvideoframe(url);
					if (bitmap != null){
						point = new Point(bitmap.getWidth(), bitmap.getHeight());
					}
				}
			} else {
				// A name is read as prefix_w_h.ext; for "abc_320_240.mp4", the first '_' is at 3
				// and the last at 7, so w = "320", and h is the text from 8 up to the '.' at 11,
				// which is "240".
				int findex = url.indexOf('_');
				int sindex = url.lastIndexOf('_');
				if (findex > 0 && sindex > 0 && sindex - findex > 1){
					try {
						int w = Integer.parseInt(url.substring(findex + 1, sindex));
						int in = url.lastIndexOf('.');
						int i = sindex + 1;
						// Without a '.' after the start of the string, the height runs to the end
						// of the name.
						if (in <= 0){
							in = url.length();
						}
						int h = Integer.parseInt(url.substring(i, in));
						point = new Point(w, h);
					}catch (Exception e){}
				}
			}
		}
		return point;
	}
	/**
	 * Fills the caller's point instead of returning one. A bitmap is returned only when a frame
	 * was read from an existing file; the name-parsing branch returns null. If parsing the height
	 * fails, point.x may already hold the width.
	 */
	public static Bitmap getVideoSize(@NonNull Point point, String url, boolean isnetwork){
		Bitmap bitmap = null;
		if (!TextUtils.isEmpty(url) && point != null){
			if (isnetwork){
				File video = new File(url);
				if (video.exists()){
					bitmap = getvideoframe(url);
					if (bitmap != null){
						point.x = bitmap.getWidth();
						point.y = bitmap.getHeight();
						return bitmap;
					}
				}
			} else {
				int findex = url.indexOf('_');
				int sindex = url.lastIndexOf('_');
				try{
					if (findex > 0 && sindex > 0 && sindex - findex > 1){
						point.x = Integer.parseInt(url.substring(findex + 1, sindex));
						int in = url.lastIndexOf('.');
						int i = sindex + 1;
						if (in <= 0){
							in = url.length();
						}
						point.y = Integer.parseInt(url.substring(i, in));
					}
				}catch (Exception e){}
			}
		}
		return bitmap;
	}

	//	上传视频封面 videoframename
	public static String uploadvideoframe(Context context, String uploadFilePath){
		if (TextUtils.isEmpty(uploadFilePath)){
			return null;
		}
		if (new File(uploadFilePath).exists() == false){
			return null;
		}
		OSSUtil.getInstance(context);
		// The OSS file name is the base for both names; its extension is dropped before the size
		// suffixes are added.
		String videopfilename = OSSUtil.getOSSFileName(uploadFilePath);
		Bitmap bitmap = getvideoframe(uploadFilePath);
		if (bitmap == null){
			return null;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		StringBuilder video = new StringBuilder();
		StringBuilder frame = new StringBuilder();

		int pointIndex = videopfilename.lastIndexOf('.');
		if (pointIndex > 0){
			video.append(videopfilename.substring(0, pointIndex));
		} else {
			video.append(videopfilename);
		}
		// For base "abc" and a 320x240 frame, the frame becomes "abc-image_320_240.jpg" and the
		// video "abc_320_240.mp4".
		frame.append(video).append("-image").append('_').append(w).append('_').append(h).append(".jpg");
		video.append('_').append(w).append('_').append(h).append(".mp4");

//	    将缩略图文件输出到缓存文件夹
		String framepaht = null;
		FileOutputStream out;
		try {
			String dirpath = LocalCacheUtil.getTempPath(ChatApplication.getInstance());
			File file = new File(dirpath);
			if (file.exists() == false) {
				file.mkdirs();
			}
			// The temp directory is restricted to its owner before the frame file is written into
			// it.
			Process chmod = Runtime.getRuntime().exec("chmod 700 " + dirpath);
			try {
				chmod.waitFor();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			} finally {
				chmod.destroy();
			}
			framepaht = dirpath + File.separator + frame.toString();
			File f = new File(framepaht);
			if (f.exists()) {
				f.delete();
			}
			out = new FileOutputStream(f);
			// The frame is written as a JPEG at quality 100 and then uploaded from this temp file.
			bitmap.compress(Bitmap.CompressFormat.JPEG,100,out);
			out.flush();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
			framepaht = null;
		}
		if(TextUtils.isEmpty(framepaht)){
			return null;
		}
		String s =  upload(context, "VideoResources/",frame.toString(),framepaht);
		if(TextUtils.isEmpty(s)){
			return null ;
		}
		// The temp frame is deleted only after the upload has returned a name.
		File f = new File(framepaht);
		if (f.exists()) {
			f.delete();
		}
		// Returns the video name built above, not the frame name, and uploadvideo then uploads
		// under that name.
		return video.toString();
	}

//	上传视频

	public static String uploadvideo(Context context, String uploadFilePath){
		// The frame is uploaded first, and the video upload runs only if the frame upload worked.
		String framename = uploadvideoframe(context, uploadFilePath);
		if (TextUtils.isEmpty(framename)){
			return null;
		}
		return upload(context,"VideoResources/",framename,uploadFilePath);
	}
}
