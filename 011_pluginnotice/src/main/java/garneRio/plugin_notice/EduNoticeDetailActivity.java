/*
 * Shows one notice handed in through the launching intent: title, publisher with send time, body
 * text and its pictures, plus a title-bar action chosen by whether the viewer sent it and by its
 * status. onCreate reads every extra, fills the text views, then picks an image layout by picture
 * count: one or two fixed ImageViews, otherwise a grid backed by NoticePicAdapter that opens a
 * PicturePanel on tap. The right title button either shares the notice's page, opens
 * EduNoticePublishActivity in revise mode, or shows a panel offering statistics and sharing. When
 * a child screen returns result code GO_REVISE, this screen passes GO_PUBLISH_NOTICE up and
 * closes.
 */
package garneRio.plugin_notice;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvadex.dynamicload.internal.DLIntent;
import com.support.bean.ImageBean;
import com.support.dialog.OperateDialog;
import com.support.dialog.PicturePanel;
import com.support.impl.HostImpl;
import com.support.impl.NetWorkUtilsImpl;
import com.support.inf.NetWorkUtilsInterface;
import com.support.layout.BasePluginTitleActivity;
import com.support.util.FileCacheForImage;
import com.support.util.ResourcesUtil;
import com.support.util.ScreenlUtil;
import com.support.util.ShareUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import garneRio.plugin_notice.ui.PicturePanelImpl;

/**某条通知的详情
 */
public class EduNoticeDetailActivity extends BasePluginTitleActivity {
    /**
     * Send id handed to the statistics screen and appended to the share link.
     */
    private int mes_send_id;
    private TextView edu_notice_messageDetail_title,
            edu_notice_messageDetail_infoTv,
            edu_notice_messageDetail_content;
    private ImageView edu_notice_messageDetail_Image1,edu_notice_messageDetail_Image2;
    private String title,context,publisher,get_date,mes_pic;
    /**
     * Only compared against 1: for the sender, 1 gives the statistics-and-share panel and any
     * other value gives the edit button.
     */
    private int status;
    private NetWorkUtilsInterface hostNetWorkInterface;
    private boolean isMine;
    private int classId;
    private String class_names;//班级名称
    private String class_ids;//班级id
    private String group_names;//分组名称
    private String group_ids;//分组id
    /**
     * reviseId and object_type are only passed through to EduNoticePublishActivity when editing.
     */
    private int reviseId;
    private int object_type;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edu_notice_detail);
        // Must run before initView and initPic, which read title, get_date and imgUrl set here.
        GetData();
        initView();
        initPic();
    }


    private void GetData() {
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        context = intent.getStringExtra("context");
        publisher = intent.getStringExtra("publisher");
        get_date = intent.getStringExtra("get_date");
        mes_pic = intent.getStringExtra("mes_pic");
        status = intent.getIntExtra("status",0);
        isMine = intent.getBooleanExtra("isMine",false);
        mes_send_id = intent.getIntExtra("sendId", 0);
        classId = intent.getIntExtra("classId",0);
        // mes_pic must not be null. A list "a,b,c" gives three URLs; split drops trailing empty
        // parts, so "a," gives one; an empty string gives a zero-length array, which initPic sends
        // to the grid branch with no cells.
        imgUrl = mes_pic.isEmpty() ? new String[0] : mes_pic.split(",");
        schoolId = intent.getIntExtra("school_id",0);
        login_type = intent.getIntExtra("login_type",0);
        uId = intent.getLongExtra("uId",0);
        class_names = intent.getStringExtra("class_names");
        class_ids = intent.getStringExtra("class_ids");
        group_names = intent.getStringExtra("group_names");
        group_ids = intent.getStringExtra("group_ids");
        object_type = intent.getIntExtra("object_type",0);
        reviseId = intent.getIntExtra("reviseId",0);
    }

    private void initView() {
        edu_notice_messageDetail_title = (TextView) findViewById(R.id.edu_notice_messageDetail_title);
        edu_notice_messageDetail_infoTv = (TextView) findViewById(R.id.edu_notice_messageDetail_infoTv);
        edu_notice_messageDetail_content = (TextView) findViewById(R.id.edu_notice_messageDetail_content);
        edu_notice_messageDetail_ImageGv = (GridView) findViewById(R.id.edu_notice_messageDetail_ImageGv);
        edu_notice_messageDetail_Image1 = (ImageView) findViewById(R.id.edu_notice_messageDetail_Image1);
        edu_notice_messageDetail_Image2 = (ImageView) findViewById(R.id.edu_notice_messageDetail_Image2);
        edu_notice_messageDetail_title.setText(title);
        // get_date must contain a 'T', or allTime[1] throws; for "xTy" the text shows the
        // publisher, two spaces, then "x" and "y" joined with nothing between them.
        String[] allTime = get_date.split("T");
        edu_notice_messageDetail_infoTv.setText(publisher + "  " + allTime[0] + allTime[1]);
        edu_notice_messageDetail_content.setText(context);
    }

    public void initTitle(){
        setDefaultBack();
        setTitleMiddle("通知详情");
        setTitleRightView();
    }
    ImageView rightView;
    /**
     * Reads status and isMine straight from the intent rather than relying on the fields, so the
     * button is right whichever of initTitle and GetData runs first.
     */
    private void setTitleRightView() {
        Intent intent = this.getIntent();
        status = intent.getIntExtra("status",0);
        isMine = intent.getBooleanExtra("isMine",false);

        if (!isMine){
            // rightView is built once and reused on later calls, keeping the image set when it was
            // first created.
            if (rightView == null){
                rightView = new ImageView(that);
                rightView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                rightView.setImageResource(R.drawable.notice_web_share_button);
            }
            setTitleRight(rightView);
        }else {
            // Three cases, matched one for one by onClickRight: someone else's notice gets the
            // share icon, the sender's notice with status other than 1 gets the "修改" text, and
            // with status 1 the other icon.
            if (status != 1) {
                setTitleRight("修改");
            } else {
                if (isMine&&status == 1) {
                    if (rightView == null){
                        rightView = new ImageView(that);
                        rightView.setImageResource(R.drawable.edu_notice_top_bar_right);
                    }
                    setTitleRight(rightView);
                }
            }
        }
    }

    private OperateDialog eduNoticeOperatorPanel;
    @Override
    public void onClickRight() {
        super.onClickRight();
        // Must be set before openShare, which reads it to build the share URL.
        hostNetWorkInterface = NetWorkUtilsImpl.getNetWorkInterface(that);

        if(!isMine){
            openShare();

        }else{
            if (status != 1){
                DLIntent reviseIntent = new DLIntent(getPackageName(), EduNoticePublishActivity.class);
                reviseIntent.putExtra("school_id",schoolId);
                reviseIntent.putExtra("uId",uId);
                reviseIntent.putExtra("login_type",login_type);
                reviseIntent.putExtra("isNewPublish", false);
                reviseIntent.putExtra("class_names",class_names);
                reviseIntent.putExtra("class_ids",class_ids);
                reviseIntent.putExtra("group_names",group_names);
                reviseIntent.putExtra("group_ids",group_ids);
                reviseIntent.putExtra("imgUrl",imgUrl);
                reviseIntent.putExtra("object_type",object_type);
                reviseIntent.putExtra("reviseId",reviseId);
                // GO_REVISE is the request code here, yet onActivityResult matches it against the
                // result code, so the revise screen must finish with result code 273 for this
                // screen to close.
                startPluginActivityForResult(reviseIntent, GO_REVISE);
            }else{
                if(isMine&&status == 1) {
                    eduNoticeOperatorPanel = HostImpl.getHostInterface(that).
                            getBottomOperateDialog(that, new String[]{"查看统计", "分享"});
                    eduNoticeOperatorPanel.setOnClickListener(new OperateDialog.OnOperateListener() {
                        @Override
                        public void OnClick(int which) {
                            switch (which) {
                                case 0:
                                    // The statistics screen receives sendId, classId and schoolId
                                    // under these keys.
                                    DLIntent toStatisticIntent = new DLIntent(getPackageName(), EduNoticeStatisticsActivity.class);
                                    toStatisticIntent.putExtra("sendId", mes_send_id);
                                    toStatisticIntent.putExtra("classId", classId);
                                    toStatisticIntent.putExtra("schoolId", schoolId);
                                    startPluginActivity(toStatisticIntent);
                                    break;
                                case 1:
                                    openShare();
                                    break;
                            }
                        }
                    });
                    eduNoticeOperatorPanel.show(that);
                }
            }
        }
    }

    /** The share of this notice's page: the reader's title button and the sender's panel open it. */
    private void openShare() {
        // The ShareUtil and its entity are built only on the first call; later calls reopen the
        // same share with the URL and title captured then.
        if (uMmanager == null){
            uMmanager = ShareUtil.build(that);
            ShareUtil.ShareEntity shareEntity = new ShareUtil.ShareEntity();
            shareEntity.url = hostNetWorkInterface.getShareEduNotice();
            // Parameters go in a fixed order. With uId 5, classId 7, login_type 1 and mes_send_id 9, the
            // appended tail is "5&class_id=7&user_type=1&mes_send_id=9&message_type_id=2".
            shareEntity.url += uId;
            shareEntity.url += "&class_id=" + classId;
            shareEntity.url += "&user_type=" + login_type;
            shareEntity.url += "&mes_send_id=" + mes_send_id;
            shareEntity.url += "&message_type_id=2"; //分享的时候，加类型ID

            shareEntity.title = title;
            shareEntity.content = "分享了校务通知";
            uMmanager.setShare(shareEntity);
        }
        uMmanager.openShare();
    }

    /*显示图片*/
    private PicturePanel pictureShowPanel;
    final Map<UUID, Integer> pathRotate = new HashMap<UUID, Integer>();
    private GridView edu_notice_messageDetail_ImageGv;
    ShareUtil uMmanager;
    private String[] imgUrl;
    private long uId;
    private int login_type;
    private int schoolId;
    Bitmap shareBitmap;
    private int picSize;
    /**
     * 273 serves both as the request code for the revise screen and as the result code checked in
     * onActivityResult.
     */
    public static final int GO_REVISE = 273;
    private void initPic() {
        // One placeholder drawable is shared by the fixed image views while they load.
        final Drawable defaultHead = that.getResources().getDrawable(R.drawable.edu_lion_loading);
        // One or two pictures use the fixed image views; zero or three and more use the grid.
        if (imgUrl.length == 1) {
            edu_notice_messageDetail_Image1.setVisibility(View.VISIBLE);
            FileCacheForImage.DownloadImage(imgUrl[0], edu_notice_messageDetail_Image1, new FileCacheForImage.ImageCacheListener() {
                @Override
                public void onStarted(View view, String url) {
                    edu_notice_messageDetail_Image1.setImageDrawable(defaultHead);//图片加载中

                }

                // Nothing is done on failure, so the loading placeholder stays in place.
                @Override
                public void onFailed(View view, String url) {

                }

                @Override
                public void onCompleted(View view, Bitmap bitmap, String url, String filePath) {
                    edu_notice_messageDetail_Image1.setImageBitmap(bitmap);
                }
            });
        } else if (imgUrl.length == 2) {
            edu_notice_messageDetail_Image1.setVisibility(View.VISIBLE);
            FileCacheForImage.DownloadImage(imgUrl[0], edu_notice_messageDetail_Image1, new FileCacheForImage.ImageCacheListener() {
                @Override
                public void onStarted(View view, String url) {
                    edu_notice_messageDetail_Image1.setImageDrawable(defaultHead);//图片加载中

                }

                @Override
                public void onFailed(View view, String url) {

                }

                @Override
                public void onCompleted(View view, Bitmap bitmap, String url, String filePath) {
                    edu_notice_messageDetail_Image1.setImageBitmap(bitmap);
                }
            });
            edu_notice_messageDetail_Image2.setVisibility(View.VISIBLE);
            FileCacheForImage.DownloadImage(imgUrl[1], edu_notice_messageDetail_Image2, new FileCacheForImage.ImageCacheListener() {
                @Override
                public void onStarted(View view, String url) {
                    edu_notice_messageDetail_Image2.setImageDrawable(defaultHead);//图片加载中

                }

                @Override
                public void onFailed(View view, String url) {

                }

                @Override
                public void onCompleted(View view, Bitmap bitmap, String url, String filePath) {
                    edu_notice_messageDetail_Image2.setImageBitmap(bitmap);
                }
            });
        } else {
            /** 展示图片*/
            final ArrayList<ImageBean> imgListForShow = new ArrayList<ImageBean>();
            // Every URL becomes an ImageBean marked as published, for the panel opened on tap.
            for(int i = 0; i < imgUrl.length; i++){
                ImageBean imgBean = new ImageBean(imgUrl[i]);
                imgBean.isPublished = true;
                imgListForShow.add(imgBean);
            }
            ResourcesUtil rUtil = ResourcesUtil.getInstance(that);
            // Three square cells per row after 60 dp of margins: if the screen is 1080 px and 60
            // dp comes to 180 px, each cell is (1080 - 180) / 3 = 300 px.
            picSize = (ScreenlUtil.getScreenWidth(that) - rUtil.get_dimen_dp_int(60)) / 3;
            NoticePicAdapter mPicAdapter = new NoticePicAdapter();
            edu_notice_messageDetail_ImageGv.setVisibility(View.VISIBLE);
            edu_notice_messageDetail_ImageGv.setAdapter(mPicAdapter);
            edu_notice_messageDetail_ImageGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The panel is created on the first tap and reused after that, keeping
                    // imgListForShow and pathRotate from that moment.
                    if(pictureShowPanel == null)
                        pictureShowPanel = new PicturePanelImpl(that, imgListForShow, pathRotate, false);
                    // Opens at the tapped picture, anchored to the title bar.
                    pictureShowPanel.show(getTitleBar(), position);
                }
            });
        }
    }



    /**
     * Grid adapter over imgUrl; picSize must be computed before it is attached, because new cells
     * take their size from it.
     */
    private class NoticePicAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // A null imgUrl counts as zero cells.
            return imgUrl==null?0:imgUrl.length;
        }

        @Override
        public Object getItem(int position) {
            // Item objects and ids are not used; the click listener works from the position alone.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imgView;
            // Cells get their size only when first created; a recycled view keeps its size and
            // starts a new download for its new position.
            if(convertView == null) {
                imgView = new ImageView(that);
                imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imgView.setLayoutParams(new AbsListView.LayoutParams(
                        picSize,
                        picSize));
                convertView = imgView;
            }else{
                imgView = (ImageView) convertView;
            }

            // Final copy so the anonymous listener can set the bitmap on this cell.
            final ImageView picView = imgView;
            FileCacheForImage.DownloadImage(imgUrl[position],
                    imgView,
                    new FileCacheForImage.ImageCacheListener() {
                        @Override
                        public void onStarted(View v, String imgUrl) {
                        }

                        @Override
                        public void onFailed(View v, String imgUrl) {

                        }

                        @Override
                        public void onCompleted(View v, Bitmap bitmap,
                                                String imgUrl, String md5) {
                            picView.setImageBitmap(bitmap);
                        }
                    });
            return convertView;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Switches on resultCode rather than requestCode, so any child that finishes with 273
        // triggers this.
        switch (resultCode){
            case GO_REVISE:
                // Passes GO_PUBLISH_NOTICE up as this screen's result code, then closes it so the
                // caller receives that result.
                that.setResult(EduNoticeActivity.GO_PUBLISH_NOTICE);
                finish();
                break;
        }
    }
}
