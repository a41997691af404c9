/*
 * Builds object names and folder prefixes for uploads to a cloud object store, and runs the steps
 * of a video upload. The transfer itself and the building of addresses are left to subclasses
 * through the abstract upload, upload_ex and getOSSUrl methods. A name is made of a prefix, a
 * random UUID, optional size metadata and the source file's extension. For a video, the first
 * frame is taken out and written to a temporary image, and that image is uploaded first. Only when
 * that succeeds is the video uploaded, under a name that carries the frame's width and height, so
 * the frame's name can later be rebuilt from the video's name. The instance comes from the host
 * through getInstance, and its application context is used to find the temporary folder.
 */
package com.support.util.oss;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.support.impl.HostImpl;
import com.support.util.FilePathUtil;
import com.support.util.FileTypeUtil;
import com.support.util.VideoUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

/**
 * @ClassName: OSSUtil
 * @Description: OSS云服务的工具类
 */
public abstract class OSSUtil {
    /**
     * Set once in the constructor. The frame upload methods use it to look up the temporary folder
     * where the frame image is written.
     */
    protected Context mContext;
    // OSS 上保存图片的目录，外部传递目录参数
    public static final String DIRECTORY_CHAT_DIR = "ChatResources/"; // 聊天照片目录

    /**
     * Default folder used by the one-argument uploadvideo.
     */
    public static final String DIRECTORY_VIDEO = "VideoResources/";

    public static final String DIRECTORY_SHOW = "TalentShow/";

    private static final String DIRECTORY_EDUCATION = "";

    /**
     * Marker placed between a video's base name and its first size field to name the first-frame
     * image. uploadvideoframe writes names in this shape and getVideoFirstFrameUrl rebuilds them,
     * so both must keep the same layout.
     */
    public static final String DIRECTORY_VIDEO_FRAME_SIGN = "-image";

    private static final String DIRECTORY_MESSAGE = "upload_mes_img/";

    private static final String DIRECTORY_AVATAR = "avatar/"; // 头像目录

    public static  final  String DIRECTORY_ALBUM="album/";

    public static final String DIRECTORY_PRODUCT = "upload_product_img/"; // 商品目录

    public static final String DIRECTORY_ARTICLE = "upload_article/"; // 阅读目录

    public static final String DIRECTORY_SERVER = "upload_server_img/"; // 服务图片目录

    public static final String DIRECTORY_VOICE = "upload_voice/"; // 声音目录
    public static final String DIRECTORY_APP_AD = "upload_app_ad/"; // 广告目录


    public static final String DIRECTORY_GROWTH = "growup_img/";
    public static final String LVIE="live/";
    public static final String SCHOOL_LIVE="schoollive/idcard/";
    public OSSUtil(Context context) {
        // Keeps the application context rather than the caller's, so an activity passed in is not
        // held by this object.
        mContext = context.getApplicationContext();
    }

    /**
     * Callback that upload_ex reports to, once with the finished result and repeatedly with the
     * progress.
     */
    public interface onUploadListener {
        /**
         * 上传结果
         * @param success
         * @param filename 文件名
         * @param url
         */
        void result(String success, String filename, String url);

        /**
         * 上传进度
         * @param percent
         * @param currentSize
         * @param totalSize
         */
        void progress(int percent, long currentSize, long totalSize);
    }

    /**
     * Passes true for isNeedEcode; what that flag changes is decided by the subclass that
     * implements the six-argument overload.
     */
    public void upload_ex(Context context, String Directory, String filename, String uploadFilePath, onUploadListener listener) {
        upload_ex(context, Directory, filename, uploadFilePath, listener, true);
    }

    /**
     * Example: schoolid 12 gives "upload_mes_img/12/" on Android, where File.separatorChar is '/'.
     */
    public static String getMessageDirectory(int schoolid) {
        StringBuilder builder = new StringBuilder();
        builder.append(DIRECTORY_MESSAGE).append(schoolid).append(File.separatorChar);
        return builder.toString();
    }

    /**
     * Example: uid 1001 gives "avatar/1001/".
     */
    public static String getAvatarDirectory(long uid) {
        StringBuilder builder = new StringBuilder();
        builder.append(DIRECTORY_AVATAR).append(uid).append(File.separatorChar);
        return builder.toString();
    }

    /**
     * 上传图片等文件到OSS
     *
     * @param directory
     * @param filename
     * @param uploadFilePath
     * @return 返回在OSS可以获取的地址，错误返回null
     */
    public abstract String upload(String directory, String filename, String uploadFilePath);

    /**
     * 上传图片等文件到OSS
     *
     * @param Directory
     * @param filename
     * @param uploadFilePath
     */
    public abstract void upload_ex(Context context, String Directory, String filename, final String uploadFilePath, onUploadListener listener, boolean isNeedEcode);

    /**
     * @param filename OSS上文件名字
     * @return 返回在OSS可以获取的地址
     * @Description: 获取OSS图片地址
     * @Return String
     */
    public abstract String getOSSUrl(String directory, String filename);


    /**
     * Returns filepre, then a random UUID, then metadata when it is not empty, then an extension.
     * It returns null when the prefix or the source path is empty. Because of the UUID, two calls
     * for the same file give different names.
     */
    private static String getossfilename(String filepre, String metadata, String uploadFilePath) {
        String fileName = null;

        // The do/while(false) lets each failed check break out to the single return with fileName
        // still null.
        do {
            if (TextUtils.isEmpty(filepre) || TextUtils.isEmpty(uploadFilePath)) {
                break;
            }
            StringBuilder builder = new StringBuilder(filepre);
            builder.append(UUID.randomUUID().toString());
            if (!TextUtils.isEmpty(metadata)) {
                builder.append(metadata);
            }


            do {//后缀名
                int pos = uploadFilePath.lastIndexOf('.');
                // The extension is whatever follows the last dot of the file name, dot included. A
                // dot at index 0 or inside a directory name does not count as an extension.
                if (pos > 0 && pos > uploadFilePath.lastIndexOf(File.separatorChar)) {//文件本省就带后缀名
                    builder.append(uploadFilePath.substring(pos, uploadFilePath.length()));
                    break;
                }
                // Reached when the path has no dot after its last separator. Example:
                // "/sdcard/a.b/photo" has its last dot inside a folder name, so the type comes
                // from FileTypeUtil instead. If that is empty as well, the name gets no extension.
                String t = FileTypeUtil.getFileType(uploadFilePath);//获取文件后缀名
                if (!TextUtils.isEmpty(t)) {
                    builder.append('.').append(t);
                }
            } while (false);
            fileName = builder.toString();
        } while (false);
        return fileName;
    }

    /**
     * Example: a picture 1080 wide and 1920 high, with isOriginal false, gives
     * "oss-<uuid>_1920_1080.jpg". The height comes before the width, the opposite of the video
     * names below. An original picture gets the prefix "oss-1-" instead.
     */
    public static String getOSSPictureName(String uploadFilePath, boolean isOriginal) {
        String fileName = null;
        do {
            if (TextUtils.isEmpty(uploadFilePath)) {
                break;
            }
            StringBuilder builder = new StringBuilder();
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Only the image header is read, so no pixel buffer is allocated. The Bitmap returned
            // by decodeFile is ignored, and only outHeight and outWidth are used.
            options.inJustDecodeBounds = true;

            BitmapFactory.decodeFile(uploadFilePath, options);
            builder.append('_').append(options.outHeight).append('_').append(options.outWidth);
            String filepre=isOriginal?"oss-1-":"oss-";

            fileName = getossfilename(filepre,builder.toString() , uploadFilePath);
        } while (false);
        return fileName;
    }

    /**
     * @param uploadFilePath
     * @return 返回OSS文件名
     * @Description: 获取OSS文件名
     * @Return String
     */
    public static String getOSSFileName(String uploadFilePath) {
        // No metadata is passed, so the result is "oss-", a UUID and the extension, or null for an
        // empty path.
        return getossfilename("oss-", null, uploadFilePath);
    }

    /**
     * 通过视频的OSS文件名称得到首帧图片名称
     *
     * @param videoUrl
     * @return
     */
    public static String getVideoFirstFrameUrl(String videoUrl) {
        String firstComplete = null;
        do {
            if (TextUtils.isEmpty(videoUrl)) {
                break;
            }
            // Example: "oss-abc_640_480.mp4" has its first '_' at index 7. That gives
            // "oss-abc-image_640_480.mp4", and the extension step below turns it into
            // "oss-abc-image_640_480.jpg". An underscore at index 0, or no underscore, leaves the
            // name without the marker.
            int length = videoUrl.indexOf('_');
            StringBuilder builder = new StringBuilder();
            if (length > 0) {
                String s1 = videoUrl.substring(length, videoUrl.length());
                builder.append(videoUrl.substring(0, length));
                builder.append(DIRECTORY_VIDEO_FRAME_SIGN).append(s1);
            } else {
                builder.append(videoUrl);
            }
            length = builder.lastIndexOf(".");
            if (length > 0) {
                // Deletes only what follows the last dot, so the dot stays and the extension
                // becomes "jpg". A name with no dot past index 0 keeps its ending.
                builder.delete(length + 1, builder.length()).append("jpg");
            }
            firstComplete = builder.toString();
        } while (false);
        return firstComplete;
    }

    /**
     * 上传视频的首帧到OSS并且返回相应的视频的服务器文件名
     *
     * @param uploadFilePath 视频的路径
     * @return 返回OSS上面的视频名称包括视频的宽高
     */
    public String uploadvideoframe(String dir, String uploadFilePath) {
        String videoname = null;
        do {
            if (TextUtils.isEmpty(uploadFilePath)) {
                break;
            }
            File file = new File(uploadFilePath);
            if (!file.exists()) {
                break;
            }
            String uploadFileName = null;
            // The frame and the video share this one base name, because the UUID is drawn only
            // once here. That shared base is what lets getVideoFirstFrameUrl find the frame from
            // the video's name.
            uploadFileName = getOSSFileName(uploadFilePath);
            Bitmap videoframe = VideoUtil.getvideoframe(uploadFilePath);
            if (videoframe == null) {
                break;
            }
            //判断图片的宽和高
            int videoframe_width = videoframe.getWidth();
            int videoframe_height = videoframe.getHeight();

            StringBuilder meta = new StringBuilder();
            meta.append(DIRECTORY_VIDEO_FRAME_SIGN)
                    .append("_").append(videoframe_width)
                    .append("_").append(videoframe_height).append(".jpg");

            StringBuilder filename = new StringBuilder();
            // Strips the extension. Example: "oss-abc.mp4" with a 640x480 frame gives the frame
            // name "oss-abc-image_640_480.jpg" and the video name "oss-abc_640_480.mp4". The video
            // name always ends in ".mp4", whatever the source extension is.
            int pos = uploadFileName.lastIndexOf('.');
            if (pos > 0) {
                filename.append(uploadFileName.substring(0, pos));
            } else {
                filename.append(uploadFileName);
            }
            // Must be read before the size fields are added to filename below; taken later, the
            // frame name would carry the sizes twice.
            String frameFileName = filename + meta.toString();

            filename.append("_").append(videoframe_width)
                    .append("_").append(videoframe_height)
                    .append(".mp4");

            String frameFilePath = null;

            // Makes the temporary folder if needed, runs chmod on it and waits for that to finish,
            // then writes the frame. If the command cannot be started, the IOException leaves
            // frameFilePath null and the next block returns null.
            do {//生成视频首帧的临时图片
                try {
                    String frameDirPath = FilePathUtil.getTempPath(mContext);

                    File frameDir = new File(frameDirPath);
                    String command = "chmod 777 " + frameDirPath;
                    if (!frameDir.exists()) {
                        frameDir.mkdirs();
                    }
                    Runtime runtime = Runtime.getRuntime();
                    Process process = runtime.exec(command);
                    try {
                        process.waitFor();
                    } catch (InterruptedException e) {
                        // Puts the interrupt flag back for the caller; the process is destroyed in
                        // either case.
                        Thread.currentThread().interrupt();
                    } finally {
                        process.destroy();
                    }

                    frameFilePath = frameDirPath + File.separator + frameFileName;
                    file = new File(frameFilePath);
                    // Removes any file already at this path so the frame is written fresh.
                    if (file.exists()) {
                        file.delete();
                    }
                    FileOutputStream fout = new FileOutputStream(file);
                    videoframe.compress(Bitmap.CompressFormat.PNG, 100, fout);
                    fout.flush();
                    fout.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } while (false);

            // The temporary image is deleted only after a successful upload. The method's result
            // is the video's name, not the frame's address.
            do {//把视频的首帧上传到OSS
                if (TextUtils.isEmpty(frameFilePath)) {
                    break;
                }
                String ossFileName = upload(dir, frameFileName, frameFilePath);
                if (TextUtils.isEmpty(ossFileName)) {
                    break;
                }
                file = new File(frameFilePath);
                if (file.exists()) {
                    file.delete();
                }

                videoname = filename.toString();
            } while (false);
        } while (false);
        return videoname;
    }


    /**
     * Same steps and same result as uploadvideoframe, with the frame uploaded into dir.
     * uploadAuditdvideo relies on it.
     */
    public String uploadAuditVideoFrame(String dir, String uploadFilePath) {
        String videoname = null;
        do {
            if (TextUtils.isEmpty(uploadFilePath)) {
                break;
            }
            File file = new File(uploadFilePath);
            if (!file.exists()) {
                break;
            }
            String uploadFileName = null;
            uploadFileName = getOSSFileName(uploadFilePath);
            Bitmap videoframe = VideoUtil.getvideoframe(uploadFilePath);
            if (videoframe == null) {
                break;
            }
            //判断图片的宽和高
            int videoframe_width = videoframe.getWidth();
            int videoframe_height = videoframe.getHeight();

            StringBuilder meta = new StringBuilder();
            meta.append(DIRECTORY_VIDEO_FRAME_SIGN)
                    .append("_").append(videoframe_width)
                    .append("_").append(videoframe_height).append(".jpg");

            StringBuilder filename = new StringBuilder();
            int pos = uploadFileName.lastIndexOf('.');
            if (pos > 0) {
                filename.append(uploadFileName.substring(0, pos));
            } else {
                filename.append(uploadFileName);
            }
            String frameFileName = filename + meta.toString();

            filename.append("_").append(videoframe_width)
                    .append("_").append(videoframe_height)
                    .append(".mp4");

            String frameFilePath = null;

            do {//生成视频首帧的临时图片
                try {
                    String frameDirPath = FilePathUtil.getTempPath(mContext);

                    File frameDir = new File(frameDirPath);
                    String command = "chmod 777 " + frameDirPath;
                    if (!frameDir.exists()) {
                        frameDir.mkdirs();
                    }
                    Runtime runtime = Runtime.getRuntime();
                    Process process = runtime.exec(command);
                    try {
                        process.waitFor();
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    } finally {
                        process.destroy();
                    }

                    frameFilePath = frameDirPath + File.separator + frameFileName;
                    file = new File(frameFilePath);
                    if (file.exists()) {
                        file.delete();
                    }
                    FileOutputStream fout = new FileOutputStream(file);
                    videoframe.compress(Bitmap.CompressFormat.PNG, 100, fout);
                    fout.flush();
                    fout.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } while (false);

            do {//把视频的首帧上传到OSS
                if (TextUtils.isEmpty(frameFilePath)) {
                    break;
                }
                String ossFileName = upload(dir,frameFileName, frameFilePath);
                if (TextUtils.isEmpty(ossFileName)) {
                    break;
                }
                file = new File(frameFilePath);
                if (file.exists()) {
                    file.delete();
                }

                videoname = filename.toString();
            } while (false);
        } while (false);
        return videoname;
    }
    /**
     * 上传视频的首帧，成功后再上传视频
     *
     * @param uploadFilePath 视频的路径
     * @return 返回视频上传的结果，失败返回null
     */
    public String uploadAuditdvideo(String dir,String uploadFilePath) {

        // The video is uploaded under the name returned by the frame step, so its name leads back
        // to its frame. A failed frame upload stops the video upload.
        String videoFileName = uploadAuditVideoFrame(dir, uploadFilePath);
        if (TextUtils.isEmpty(videoFileName)) {//获取上传首帧图片失败
            return null;
        }

        String videoname;
        do {//把视频首帧上传做成功会继续视频的上传
            // Returns whatever upload gives for the video, which by upload's contract is the
            // address or null on error.
            videoname = upload(dir, videoFileName, uploadFilePath);
            if (TextUtils.isEmpty(videoname)) {//上传视频失败
                break;
            }
        } while (false);
        return videoname;
    }

    /**
     * 上传视频到OSS
     *
     * @param uploadFilePath
     * @return
     */
    public String uploadvideo(String uploadFilePath) {
        // Uses "VideoResources/" for both the frame and the video.
        return uploadvideo(DIRECTORY_VIDEO, uploadFilePath);
    }

    public String uploadvideo(String dir, String uploadFilePath) {
        // The video is uploaded only when its frame upload succeeded, and both go into the same
        // dir.
        String videoFileName = uploadvideoframe(dir,uploadFilePath);
        if (TextUtils.isEmpty(videoFileName)) {//获取上传首帧图片失败
            return null;
        }

        String videoname;
        do {//把视频首帧上传做成功会继续视频的上传
            videoname = upload(dir, videoFileName, uploadFilePath);
            if (TextUtils.isEmpty(videoname)) {//上传视频失败
                break;
            }
        } while (false);
        return videoname;
    }

    public static OSSUtil getInstance(Context context) {
        // Asks the host each time; this class holds no shared instance of its own.
        return HostImpl.getHostInterface(context).getOSSUtil();
    }

    private static final String UPLOAD_HOMEWORK = "upload_homework/"; // 作业图片目录

    /**
     * The homework's folder: students' pictures (type 0) or the teacher's.
     */
    public static String getUploadHomework(int homework_id, int type) {
        // Example: homework 5 with type 0 gives "upload_homework/5/student/". Any other type, such
        // as 1 or -1, gives "upload_homework/5/teacher/".
        if (type == 0) {
            return UPLOAD_HOMEWORK + homework_id + "/" + "student" + File.separatorChar;
        }
        return UPLOAD_HOMEWORK + homework_id + "/" + "teacher" + File.separatorChar;
    }

    /**
     * The address every stored file's directory and name are appended to.
     */
    public String getOSSImageHeader() {
        return getOSSUrl("", "");
    }
}
