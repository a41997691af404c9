/*
 * Base for uploading files to OSS object storage. Static helpers build directory prefixes and
 * unique object names: a prefix, a random UUID, optional size parts and the file extension.
 * Subclasses supply the real upload, bucket and URL methods. A video upload first takes a frame
 * bitmap and uploads it under a name derived from the video's key, and only then uploads the video
 * under that key. This lets getVideoFirstFrameUrl rebuild the frame name from the video name
 * alone. The shared instance lives on EduYunClientApp and is fetched through getInstance.
 */
package garneRio.EduYunClient.support.util.oss;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.alibaba.sdk.android.oss.OSS;

import java.io.File;
import java.util.UUID;

import garneRio.EduYunClient.EduYunClientApp;
import com.support.util.FileCacheForImage;
import com.support.util.FileTypeUtil;
import com.support.util.VideoUtil;

/**
 * oss方法基类
 */
public abstract class OSSUtil {
	private static final String DIRECTORY_MESSAGE="upload_mes_img/";
	private static final String DIRECTORY_AVATAR="avatar/";//头像目录
	public static final String SCHOOL_LIVE="schoollive/idcard/";//用来存放身份照片
	public static final String LIVE="live/";//用来存放直播商家图片
	public static final String SOLICIT="solicit/";//用来存放求职简历图片
	public static final String SCHOOL_COVER="schoollive/audio/";//用来存放直播封面图片
	public static final String DIRECTORY_GROWTH="growup_img/";//用来上传成长之路图片
	private static final String UPLOAD_HOMEWORK="upload_homework/";//用来上传作业图片
	public static final String UPLOAD_TEAHCER_LEAVE_PHOTO="teacher_leave/";//老师上传请假照片
	public static final String DIRECTORY_ALBUM="album/";//学校相册目录
	public static final String DIRECTORY_SCHOOL_OA = "oa/";//用来上传OA相关的音频图片
	public static final String DIRECTORY_SHOW="TalentShow/";
	public static final String DIRECTORY_VOICE="upload_voice/";
	public static final String DIRECTORY_VIDEO="VideoResources/";
	public static final String DIRECTORY_CHAT_DIR ="ChatResources/";

	/**
	 * Per-user avatar prefix, e.g. user 15 gives "avatar/15/" on Android, where the separator char
	 * is '/'.
	 */
	public static String getAvatarDirectory(long user_id){
		return DIRECTORY_AVATAR+user_id+File.separatorChar;
	}

	public static String getMessageDirectory(int receiver_id) {
		return getMessageDirectory(String.valueOf(receiver_id));
	}

	public static String getMessageDirectory(String receiverId){
		return DIRECTORY_MESSAGE+receiverId+File.separatorChar;
	}

	/**
	 * Type 0 selects the student subfolder and any other value the teacher one, e.g. homework 7
	 * with type 0 gives "upload_homework/7/student/".
	 */
	public static String getUploadHomework(int homework_id,int type){
		if(type==0){
			return UPLOAD_HOMEWORK+homework_id+"/"+"student"+File.separatorChar;
		}
		return UPLOAD_HOMEWORK+homework_id+"/"+"teacher"+File.separatorChar;
	}
	
	
	public abstract String getOSSUrl(String directorystr, String key);
	public abstract String getOSSImageHeader();
	public abstract String getOSSBucket();
	
	/**
	 * 由前缀、随机值、中间部分和文件后缀构造一个OSS文件名
	 * 
	 * @param filepath
	 * @return
	 */
	private static String getossfilename(String head, String middle, String filepath){
		// Returns null for an empty prefix or path; an empty middle part is simply skipped.
		if(TextUtils.isEmpty(head) || TextUtils.isEmpty(filepath)){
			return null;
		}
		StringBuilder key=new StringBuilder(head);
		// The UUID makes each call produce a different key, even for the same local file.
		key.append(UUID.randomUUID().toString());
		if(!TextUtils.isEmpty(middle)) {
			key.append(middle);
		}
		// The extension is taken from the last dot when it is not the first character, e.g.
		// "/sd/a.png" adds ".png".
		int index = filepath.lastIndexOf('.');
		if(index>0) key.append(filepath.substring(index));
		else{
			// With no usable dot, FileTypeUtil is asked for a type, which is appended after a dot;
			// if it returns empty, no extension is added.
			String temp = FileTypeUtil.getFileType(filepath);
			if(!TextUtils.isEmpty(temp)){
				key.append('.').append(temp);
			}
		}
		return key.toString();
	}
	
	/**
	 * 根据文件路径得到imageurl
	 * 命名规则：oss-1-（随机值）_高度_宽度.后缀
	 * @param path
	 * @return
	 */
	public static String getOSSPictureName(String path,boolean isNew){
		if (TextUtils.isEmpty(path))
			return null;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// Only the bounds are decoded, so the image's size is read without loading its pixels.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		StringBuilder middle=new StringBuilder();
		// Height comes before width here, e.g. an 800-high, 600-wide "a.jpg" with isNew gives
		// "oss-1-<uuid>_800_600.jpg".
		middle.append('_').append(opts.outHeight).append('_').append(opts.outWidth);
		return getossfilename(isNew?"oss-1-":"oss-",middle.toString(),path);
	}

	public static String getOSSFileName(String path){
		return getossfilename("oss-",null,path);
	}

	public static final String UPLOAD_VIDEO_SUFFIX=".mp4";//带格式后缀的视频文件名
	public static final String UPLOAD_VIDEO_FRAME_SUFFIX=".jpg";//视频第一帧jpg文件
	public static final String DIRECTORY_VIDEO_FRAME_SIGN="-image";//视频第一帧存储标识

	/***
	 * 获取视频第一帧转成jpg文件名
	 * @param value
	 * @return
	 */
	public static String getVideoFirstFrameUrl(String value){
		// The text is split at the first underscore; the UUID part of the name contains none, so
		// the split falls right before the size part.
		if(TextUtils.isEmpty(value)) return null;
		int index = value.indexOf('_');
		StringBuilder builder = new StringBuilder();
		if(index>0){
			String suffix = value.substring(index);
			builder.append(value.substring(0, index));
			// For "oss-<uuid>_640_480.mp4", this builds "oss-<uuid>-image_640_480.mp4", and the
			// replace below turns it into "oss-<uuid>-image_640_480.jpg", the same name
			// uploadvideoframe gives the frame.
			builder.append(DIRECTORY_VIDEO_FRAME_SIGN).append(suffix);
		}else builder.append(value);
		return builder.toString().replace(UPLOAD_VIDEO_SUFFIX,UPLOAD_VIDEO_FRAME_SUFFIX);
	}

	/***
	 * 获取视频第一帧图片并上传oss
	 * @param directorystr
	 * @param videopath
	 * @return
	 */
	public String uploadvideoframe(String directorystr,String videopath){
		return uploadvideoframe(directorystr,videopath,null);
	}

	/***
	 * 获取视频第一帧并上传oss
	 * @param directorystr
	 * @param videopath 视频本地路径
	 * @param framepath 第一帧图片本地路径
	 * @return
	 */
	public String uploadvideoframe(String directorystr,String videopath,String framepath){
		// Returns null when the path is empty or the file is not on disk.
		if(TextUtils.isEmpty(videopath) || !new File(videopath).exists()) return null;
		Bitmap bitmap =null;
		// The video key is made first so that the frame and the video share one UUID.
		String startValue = getOSSFileName(videopath);
		// Without a frame path the frame is taken from the video itself; otherwise it is decoded
		// from the given image file.
		if(TextUtils.isEmpty(framepath)) bitmap = VideoUtil.getvideoframe(videopath);//获取第一帧
		else bitmap = FileCacheForImage.decodeStream(framepath,1);
		if(bitmap == null) {
			return null;
		}
		int width= bitmap.getWidth();
		int height=bitmap.getHeight();
		StringBuilder value = new StringBuilder();
		// The extension is dropped so the size and a fixed suffix can be appended instead.
		int index = startValue.lastIndexOf('.');
		if(index>0){
			value.append(startValue.substring(0,index));
		}else {
			value.append(startValue);
		}
		StringBuilder frameName = new StringBuilder();
		// Width comes before height here, e.g. 640x480 gives "oss-<uuid>-image_640_480.jpg" for
		// the frame and "oss-<uuid>_640_480.mp4" for the video.
		frameName.append(value).append(DIRECTORY_VIDEO_FRAME_SIGN).append('_').append(width).append('_').append(height).append(UPLOAD_VIDEO_FRAME_SUFFIX);//视频第一帧jpg文件
		value.append('_').append(width).append('_').append(height).append(UPLOAD_VIDEO_SUFFIX);//带后缀的视频文件
		// The frame must upload before the video key is handed back; if it fails, null is returned
		// and no video key exists.
		String frameURL = upload(directorystr,frameName.toString(),bitmap);//上传视频第一帧
		if(TextUtils.isEmpty(frameURL)) return null;
		// Returns the video's object name, not a URL; the video itself is not uploaded here.
		return value.toString();
	}

	/***
	 * 根据视频oss地址反推出视频第一帧地址
	 * @param video
	 * @return
	 */
	public static String getuploadvideoframename(String video){
		return getVideoFirstFrameUrl(video);
	}

	public String uploadvideo(String videopath){
		return uploadvideo(DIRECTORY_VIDEO,videopath);
	}

	public String uploadvideo(String directorystr,String videopath){
		//视频第一帧
		String video = uploadvideoframe(directorystr,videopath);
		if(TextUtils.isEmpty(video)) return null;
		// The video goes up under the key whose frame has already been uploaded.
		return upload(directorystr,video,videopath);//上传视频
	}

	public abstract String upload(String directorystr, String imageurl, String path);
	public abstract String upload(String directorystr, String imageurl, Bitmap bitmap);
	public void upload_ex(String directorystr, String key, String path,OSSUtil.onUploadListener listener){
		// Defaults the last flag to true.
		upload_ex(directorystr,key,path,listener,true);
	}
	public abstract void upload_ex(String directorystr, String key, String path,OSSUtil.onUploadListener listener,boolean normal);

	public abstract OSS getOSS();

	public interface onUploadListener{
		void progress(int HashCode, long currentSize, long totalSize);
		void result(String localPath, String remotePath,String url);
	}

	protected Context mContext;
	public OSSUtil(Context context){
		// Only the application context is kept, so passing an Activity does not tie this object to
		// it.
		this.mContext = context.getApplicationContext();
	}
	
	public static OSSUtil getInstance(Context context)
	{
		// Requires the application object to be an EduYunClientApp and returns its ossImpl field.
		return ((EduYunClientApp) context.getApplicationContext()).ossImpl;
	}
}
