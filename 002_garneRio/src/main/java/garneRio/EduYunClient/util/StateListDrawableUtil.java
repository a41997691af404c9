/*
 * Builds a pressed/unpressed StateListDrawable for a module's icon button from two downloaded
 * images, and hands it to a listener once both have arrived. Until then, and when a download fails
 * or a URL is missing, the view shows a packaged selector drawable chosen by module id.
 * createSelector resets two completion flags kept in fields and starts both downloads. Each
 * completion callback adds its state to the one shared selector, and whichever finishes second
 * passes the selector on. A separate static table maps module ids to student images.
 */
package garneRio.EduYunClient.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.ImageView;

import com.support.util.FileCacheForImage;
import com.support.util.StringFormatUtil;

import garneRio.EduYunClient.R;
import garneRio.EduYunClient.db.module.ModuleEntity;

/**
 * 给Imageview设置按钮的selector
 */
public class StateListDrawableUtil {
    //下面两个是用来存放下载图片的完成标志
    boolean isCompleted, isDownCompleted;
    ImageView imageView;

    /**
     * Receives the finished selector together with the ImageView passed to createSelector. It is
     * not called when either URL is empty or when either download does not complete.
     */
    public interface OnStateListAbleListener{
        void setSelector(StateListDrawable selector, View view);
    }

    //给imageview设置按钮效果
    public void createSelector(final Context context, final ModuleEntity module, ImageView
            imageView, final OnStateListAbleListener listener) {
        // The flags are instance fields, so they are reset at the start of each call. Starting
        // another createSelector on the same instance before both downloads finish resets the
        // flags that the earlier callbacks still check.
        isCompleted = false;
        isDownCompleted = false;
        final StateListDrawable selector = new StateListDrawable();
        this.imageView = imageView;

        // If either URL is empty, no download starts: the view gets the local selector and the
        // listener is not called.
        if(StringFormatUtil.isStringEmpty(module.module_icon_url)||
                StringFormatUtil.isStringEmpty(module.module_icon_down_url)){
            setLocalBitmap(module,imageView);
        }else {
            // This first download supplies the image for the not-pressed state.
            FileCacheForImage.DownloadImage(module.module_icon_url,
                    imageView, new FileCacheForImage.ImageCacheListener() {
                        @Override
                        public void onStarted(View view, String key) {
                            // onStarted and onFailed both fall back to the local drawable, so the
                            // button shows an icon while loading and after a failure. A failure
                            // leaves its flag false, so the selector is not handed on.
                            ImageView imageView = (ImageView) view;
                            setLocalBitmap(module,imageView);
                        }

                        @Override
                        public void onFailed(View view, String key) {
                            ImageView imageView = (ImageView) view;
                            setLocalBitmap(module,imageView);
                        }

                        @Override
                        public void onCompleted(View view, Bitmap bitmap, String key,
                                                String filepath) {
                            isCompleted = true;
                            Drawable drawable = new BitmapDrawable(context.getResources(), bitmap);
                            // The minus sign makes this state set match when the view is not
                            // pressed. It and the pressed set never match together, so the
                            // finished selector behaves the same whichever download completes
                            // first.
                            selector.addState(new int[]{-android.R.attr.state_pressed}, drawable);
                            //如果其中一张图片下载还没完成，就不设置selector
                            if (!(isCompleted && isDownCompleted)) {
                                return;
                            }
                            // Only the callback that completes second gets here, when both images
                            // are already in the selector.
                            listener.setSelector(selector,imageView);
                        }
                    });


            // This second download supplies the pressed-state image. Its callbacks mirror the
            // first, apart from the flag they set and the state set they add.
            FileCacheForImage.DownloadImage(module.module_icon_down_url,
                    imageView, new FileCacheForImage.ImageCacheListener() {
                        @Override
                        public void onStarted(View view, String key) {
                            ImageView imageView = (ImageView) view;
                            setLocalBitmap(module,imageView);
                        }

                        @Override
                        public void onFailed(View view, String key) {
                            ImageView imageView = (ImageView) view;
                            setLocalBitmap(module,imageView);
                        }

                        @Override
                        public void onCompleted(View view, Bitmap bitmap, String key,
                                                String filepath) {
                            isDownCompleted = true;
                            Drawable drawable = new BitmapDrawable(context.getResources(), bitmap);
                            selector.addState(new int[]{android.R.attr.state_pressed},
                                    drawable);
                            //如果其中一张图片下载还没完成，就不设置selector
                            if (!(isCompleted && isDownCompleted)) {
                                return;
                            }
                            listener.setSelector(selector,imageView);
                        }
                    });
        }
    }
    //没有按钮动画时，设置本地图片
    private static void setLocalBitmap(ModuleEntity module,ImageView imageView){
        // Maps module_id to a packaged selector drawable. Ids not in the table, such as 18 to 22,
        // leave the view's current image unchanged.
        switch (module.module_id) {
            case 1:// 学校主页
                imageView.setImageResource(R.drawable.selector_home_btn_schoolhome);
                break;
            case 2:// 校园公告
                imageView.setImageResource(R.drawable.selector_home_btn_schoolnotice);
                break;
            case 3:// 文字校报
                imageView.setImageResource(R.drawable.selector_home_btn_schooltext);
                break;
            case 4:// 学科报刊
                imageView.setImageResource(R.drawable.selector_home_btn_coursetext);
                break;
            case 5:// 网络授课
                imageView.setImageResource(R.drawable.selector_home_btn_onlineteach);
                break;
            case 6://成长印迹
                imageView.setImageResource(R.drawable.selector_home_btn_growfooter);
                break;
            case 7:// 安全定位
                imageView.setImageResource(R.drawable.selector_home_btn_safelocation);
                break;
            case 8://同步课堂
                imageView.setImageResource(R.drawable.selector_home_btn_synchronousclassroom);
                break;
            case 9://日常练习
                imageView.setImageResource(R.drawable.selector_home_btn_daypractice);
                break;
            case 10://手动签到
                imageView.setImageResource(R.drawable.selector_home_btn_handlyattendence);
                break;
            case 11://作业
                imageView.setImageResource(R.drawable.selector_home_btn_homework);
                break;
            case 12://在家上课
                imageView.setImageResource(R.drawable.selector_home_btn_hometeaching);
                break;
            case 13://日常签到
                imageView.setImageResource(R.drawable.selector_home_btn_dailyattendence);
                break;
            case 14://我的日程
                imageView.setImageResource(R.drawable.selector_home_btn_schedule);
                break;
            case 15://教育新闻
                imageView.setImageResource(R.drawable.selector_home_btn_educationnews);
                break;
            case 16://学生商城
                imageView.setImageResource(R.drawable.selector_home_btn_mall);
                break;
            case 17://相册
                imageView.setImageResource(R.drawable.selector_home_btn_gallery);
                break;
            case 0://更多
                imageView.setImageResource(R.drawable.selector_home_btn_more);
                break;
            case 23://白板版块
                imageView.setImageResource(R.drawable.selector_home_btn_board);
                break;
            default:
                break;
        }
    }

    /**
     * Same kind of lookup, with its own table of stu_ drawables, so one id can pick a different
     * image here. For example, 3 gives stu_attendence, while setLocalBitmap gives the school-text
     * selector for 3. Unlisted ids change nothing.
     */
    public static void setStudentLocalImg(int moduleID, ImageView imageView) {
        switch (moduleID) {
            case 9://日常练习
                imageView.setImageResource(R.drawable.stu_practise);
                break;
            case 11://作业
                imageView.setImageResource(R.drawable.stu_homework);
                break;
            case 3://考勤签到
                imageView.setImageResource(R.drawable.stu_attendence);
                break;
            case 8://同步课堂
                imageView.setImageResource(R.drawable.stu_syn_class);
                break;
            case 19://校园活动
                imageView.setImageResource(R.drawable.stu_activity);
                break;
            case 18://考试成绩
                imageView.setImageResource(R.drawable.stu_examscore);
                break;
            case 2:// 校园公告
                imageView.setImageResource(R.drawable.stu_notice);
                break;
            case 20://作文辅导
                imageView.setImageResource(R.drawable.stu_writing);
                break;
            case 21://成语接龙
                imageView.setImageResource(R.drawable.stu_idiom);
                break;
            case 22://词典
                imageView.setImageResource(R.drawable.stu_dictionary);
                break;
            default:
                break;
        }
    }
}
