/*
 * Shows one homework record: it reads a launch extra that is either a detail-request object or a
 * push payload, asks HomeworkDetailEntity to load the detail, and renders the result. onCreate and
 * onRestart both call requestHomeworkDetail, and the result comes back through onRequest.
 * onRequest stores the entity in mDetail and copies the sender id, class mode and share fields,
 * then calls isSubmitComm and setTitleRight, which read that state to show or hide the submit bar
 * and toolbar actions. Picture paths are parsed into the shared pic list, which is shown in one or
 * two image views or in a grid whose PicAdapter reads the same list.
 */
package garneRio.EduYunClient.plugin.plugin_homeschool.homework.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import garneRio.EduYunClient.R;
import garneRio.EduYunClient.account.BaseData;
import garneRio.EduYunClient.account.IdentityBean;
import garneRio.EduYunClient.plugin.plugin_homeschool.homework.data.HomeworkDetailIntentData;
import garneRio.EduYunClient.plugin.plugin_homeschool.homework.data.MesStatus;
import garneRio.EduYunClient.plugin.plugin_homeschool.homework.entity.HomeworkDetailEntity;
import garneRio.plugin_notice.ui.PicturePanelImpl;
import garneRio.EduYunClient.push.PushInfoEntity;
import com.support.bean.ImageBean;
import com.support.dialog.CommonDialog;
import com.support.dialog.PicturePanel;
import com.support.inf.OnNetRequestListener;
import com.support.layout.UnDoubleClickListenerEx;
import com.support.util.FileCacheForImage;
import com.support.util.ScreenlUtil;
import com.support.util.ShareUtil;
import garneRio.EduYunClient.ui.base.BaseActivity;
import garneRio.EduYunClient.webView.IntentData.ActivityWebIntentData;
import garneRio.EduYunClient.webView.WebViewActivity;

public class HomeworkDetailActivity extends BaseActivity implements OnNetRequestListener<HomeworkDetailEntity> {
    private TextView mContentText,mTitleText, mDateText, mPublicText, details_nodata;
    private ImageView homework_Image1, homework_Image2, mStateImage;
    private GridView homework_ImageGv;
    /**
     * Created on the first share tap in setShare and reused for every later tap.
     */
    private ShareUtil uMmanager;
    private Drawable gridDrawable;
    private PicturePanel pictureShowPanel;
    private IdentityBean mIdentity;
    private PushInfoEntity mPush;
    private HomeworkDetailIntentData mIntentData;
    private HomeworkDetailEntity mDetail;
    /**
     * Sender uid from the latest response; when it equals the current identity's uid and that
     * identity is a teacher, the homework counts as the viewer's own.
     */
    private long uid_send;
    /**
     * Copied from each response; it picks which result screen the statistics button opens.
     */
    private int is_muti_class = 0;
    private View tv_modification, iv_tongji, iv_fenxiang,submitLayout;
    /**
     * Grid cell edge in pixels. It is computed in onRequest before the adapter is set, and
     * PicAdapter.getView reads it for each new cell.
     */
    private int picSize = 0;
    /**
     * Handed to every PicturePanelImpl built here, so all panels share one map; this class never
     * writes to it.
     */
    private final Map<UUID, Integer> pathRotate=new HashMap<>();
    /**
     * The "intent_data_anim" extra, forwarded unchanged to the edit screen.
     */
    private boolean sms;
    /**
     * Non-empty picture paths from the latest response. It is cleared and refilled on each
     * response and is the backing list for PicAdapter.
     */
    private final List<String> pic=new ArrayList<>();
    /**
     * Title layout, used both to fit the window under the status bar and as the anchor view for
     * the picture panel.
     */
    private View mTitleL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before requestHomeworkDetail, because it sets mIntentData, mPush and mIdentity,
        // which the request and later UI checks read.
        getIntentData();
        setContentView(R.layout.activity_homewrok_detail);
        mTitleL=findViewById(R.id.layout_title);
        Window window=getWindow();
        if (window!=null){
            setViewFitStatusBar(window,mTitleL);
            setLightStatusBar(true);
        }
        initView();
        // The loading indicator stays up until onRequest calls dismissLoad.
        showLoad();
        requestHomeworkDetail();
    }
    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads the detail each time the activity returns from the stopped state, so the status,
        // buttons and pictures reflect the latest server data.
        requestHomeworkDetail();
    }
    protected void getIntentData(){
        // Only two payload types are accepted. If the extra is missing or of another type,
        // mIntentData, mPush and mIdentity all stay null, and requestHomeworkDetail then sends no
        // request.
        Serializable serializable=getIntent().getSerializableExtra("IntentData");
        if (serializable!=null){
            if (serializable instanceof HomeworkDetailIntentData){
                mIntentData=(HomeworkDetailIntentData)serializable;
                // In-app launches use the identity stored for the signed-in account.
                mIdentity= BaseData.getInstance(this).getIdentity();
            }else if (serializable instanceof PushInfoEntity){
                mPush=(PushInfoEntity) serializable;
                // Push launches build the identity from the push payload itself instead.
                mIdentity=new IdentityBean(mPush);
            }
        }
        sms=getIntent().getBooleanExtra("intent_data_anim",false);
    }
    private void initView(){
        mContentText = (TextView) findViewById(R.id.homework_detail_content);
        mContentText.setTextIsSelectable(true);
        mTitleText=(TextView) findViewById(R.id.homework_detail_title);
        mPublicText = (TextView) findViewById(R.id.homework_detail_public);
        mDateText = (TextView) findViewById(R.id.homework_detail_date);
        mStateImage = (ImageView) findViewById(R.id.homework_detail_state);
        homework_Image1 = (ImageView) findViewById(R.id.homework_Image1);
        homework_Image2 = (ImageView) findViewById(R.id.homework_Image2);
        homework_ImageGv = (GridView) findViewById(R.id.homework_ImageGv);
        details_nodata = (TextView) findViewById(R.id.details_nodata);
        findViewById(R.id.iv_exit).setOnClickListener(mUnDoubleClickListener);
        iv_tongji = findViewById(R.id.iv_tongji);
        iv_tongji.setOnClickListener(mUnDoubleClickListener);
        iv_fenxiang = findViewById(R.id.iv_fenxiang);
        iv_fenxiang.setOnClickListener(mUnDoubleClickListener);
        tv_modification = findViewById(R.id.tv_modification);
        tv_modification.setOnClickListener(mUnDoubleClickListener);
        // Placeholder shown by PicAdapter while grid images load.
        gridDrawable = getResources().getDrawable(R.drawable.album_6_8_picture);//获取默认图

        // Its visibility is set only by isSubmitComm after each response.
        submitLayout=findViewById(R.id.layout_submit);
        findViewById(R.id.button_submit).setOnClickListener(mUnDoubleClickListener);

    }
    // Submit bar: user types 2 and 1 on a homework in state 3
    private void isSubmitComm(){
        // Expects mIdentity to be set. A null mDetail, as before the first response, hides the
        // bar.
        if (mDetail!=null&&(mIdentity.user_type==2||mIdentity.user_type==1)
                &&mDetail.mes_status==3){
            submitLayout.setVisibility(View.VISIBLE);
        }else{
            submitLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public UnDoubleClickListenerEx getUnDoubleClickListener() {
        return new UnDoubleClickListenerEx() {
            @Override
            public void onUnDoubleClick(View v) {
                switch (v.getId()) {
                    case R.id.iv_exit:
                        finish();
                        break;
                    case R.id.iv_tongji:
                        // A value of 0 opens the single-class result list with class_id 0; any
                        // other value opens the per-class list. Both are keyed by mes_send_id from
                        // the loaded detail.
                        if(is_muti_class==0){
                            Intent intent_need_submit = new Intent(HomeworkDetailActivity.this,NeedSubmitLookResultActivity.class);
                            intent_need_submit.putExtra("IntentData",mDetail.mes_send_id);
                            intent_need_submit.putExtra("class_id",0);
                            startActivity(intent_need_submit);
                        }else{
                            Intent intent_need_submit_class = new Intent(HomeworkDetailActivity.this,NeedSubmitMoreClassActivity.class);
                            intent_need_submit_class.putExtra("IntentData",mDetail.mes_send_id);
                            startActivity(intent_need_submit_class);
                        }
                        break;
                    case R.id.iv_fenxiang:
                        setShare();
                        break;
                    case R.id.tv_modification:
                        // Hands the whole loaded entity to the assign screen so it can be edited,
                        // together with the animation flag received at launch.
                        Intent intent = new Intent(HomeworkDetailActivity.this, HomeworkAssignActivity.class);
                        intent.putExtra("IntentData",mDetail);
                        intent.putExtra("intent_data_anim",sms);
                        startActivity(intent);
                        break;
                    case R.id.button_submit:
                        if(mDetail!=null){
                            Intent intent_submit = new Intent(HomeworkDetailActivity.this,SubmitResultActivity.class);
                            // Builds a fresh request object carrying only the two ids and the
                            // submit-content page, so the result screen loads its own data. The
                            // push payload is forwarded when present, and this screen then closes.
                            HomeworkDetailIntentData data=new HomeworkDetailIntentData();
                            data.mes_get_id=mDetail.mes_get_id;
                            data.mes_send_id=mDetail.mes_send_id;
                            data.page=HomeworkMoreDetailsActivity.SUBMIT_CONTENT;
                            intent_submit.putExtra("IntentData",data);
                            if (mPush!=null) {
                                intent_submit.putExtra("intent_data_push",mPush);
                            }
                            startActivity(intent_submit);
                            finish();
                        }
                        break;
                }
            }
        };
    }

    /**
     * Maps status to toolbar actions. Status 1 shows only edit, and only to the sending teacher.
     * Statuses 0 and 3 show share to everyone and statistics only to the sending teacher. Any
     * other status, or no detail, hides all three. Example: teacher uid 5, uid_send 5, status 3
     * gives statistics and share visible, edit hidden.
     */
    private void setTitleRight() {
        if (mDetail==null){
            removeIcon();
            return;
        }
        switch (mDetail.mes_status) {
            case 1:
                boolean teacher_homework=uid_send == mIdentity.uid && mIdentity.isTeacher();
                tv_modification.setVisibility(teacher_homework?View.VISIBLE:View.GONE);
                iv_tongji.setVisibility(View.GONE);
                iv_fenxiang.setVisibility(View.GONE);
                break;
            case 0:
            case 3:
                boolean teacher_can=uid_send == mIdentity.uid && mIdentity.isTeacher();
                iv_tongji.setVisibility(teacher_can?View.VISIBLE:View.GONE);
                iv_fenxiang.setVisibility(View.VISIBLE);
                tv_modification.setVisibility(View.GONE);
                break;
            default:
                removeIcon();
                break;
        }
    }
    private void removeIcon(){
        iv_tongji.setVisibility(View.GONE);
        iv_fenxiang.setVisibility(View.GONE);
        tv_modification.setVisibility(View.GONE);
    }

    private void setShare() {
        // The share entity is built only on the first tap, from the share_* values current at that
        // moment. Responses that arrive later update those fields but not the cached ShareUtil.
        if (uMmanager == null) {
            uMmanager = mHostInterface.getShareUtil(this);
            ShareUtil.ShareEntity shareEntity=new ShareUtil.ShareEntity();
            shareEntity.url = share_url;
            shareEntity.title = share_title;
            shareEntity.content = share_content;
            uMmanager.setShare(shareEntity);
        }
        uMmanager.openShare();
    }
    private void requestHomeworkDetail(){
        // A push payload takes precedence over intent data. Both calls pass this activity as the
        // listener, so the result arrives in onRequest.
        if (mPush==null) {
            if (mIntentData!=null) {
                HomeworkDetailEntity.requestHomeworkDetail(this, mIntentData.mes_send_id, mIntentData.mes_get_id
                        , mIntentData.page, mIdentity, this);
            }
        }else{
            HomeworkDetailEntity.requestHomeworkDetail(this,mPush,this);
        }
    }
    /**
     * Empty until a response fills them; setShare reads them.
     */
    private String share_title = "",share_content = "", share_url = "";
    @Override
    public void onRequest(final HomeworkDetailEntity response, String msg) {
        dismissLoad();
        // On failure the message is shown and every previously loaded view and field is left as it
        // was.
        if(response==null) {
            showMessage(msg);
            return;
        }
        // mDetail and the copied fields must be set before isSubmitComm and setTitleRight, which
        // read them.
        mDetail=response;
        uid_send = response.uid_send;
        share_title = response.share_title;
        share_content = response.share_content;
        share_url = response.share_url;
        is_muti_class = response.is_muti_class;
        isSubmitComm();
        setTitleRight();//右侧控件显示问题

        // The same owner test as setTitleRight. The owner sees a fixed label in the selected
        // state, while others see the sender's name unselected.
        if (uid_send == mIdentity.uid && mIdentity.isTeacher()) {
            mPublicText.setText(R.string.str_my_published);
            mPublicText.setSelected(true);
        } else {
            mPublicText.setText(response.name_send);
            mPublicText.setSelected(false);
        }

        // An empty date hides its view rather than showing blank text.
        if(TextUtils.isEmpty(response.date)){
            mDateText.setVisibility(View.GONE);
        }else{
            mDateText.setVisibility(View.VISIBLE);
            mDateText.setText(response.date);
        }
        MesStatus.MesStatusShow(mDetail.mes_status,mStateImage);

/*-------------------------图片显示---------------------------------*/

        pic.clear();
        // Dropping the panel forces the next tap to build a new one from this response's pictures.
        // Empty segments are skipped, so "a,,b" yields [a, b] and an empty string yields no
        // pictures.
        pictureShowPanel = null;
        String data = response.mes_pic;
        if (!TextUtils.isEmpty(data)) {
            for (String path : data.split(",")) {
                if (!TextUtils.isEmpty(path))
                    pic.add(path);
            }
        }
        Drawable def = getResources().getDrawable(R.drawable.album_6_8_picture);//获取默认图
        // Exactly one picture: only the first image view is shown.
        if (pic.size() == 1) {
            homework_Image1.setVisibility(View.VISIBLE);
            homework_Image2.setVisibility(View.GONE);
            homework_ImageGv.setVisibility(View.GONE);
            if (TextUtils.isEmpty(pic.get(0))) {
                homework_Image1.setTag(null);
                homework_Image1.setImageDrawable(def);//设置默认图片
            } else {
                // The tag holds the URL already requested for this view. The download runs only
                // when the URL differs, so a reload from onRestart with the same picture does not
                // fetch it again.
                String url = (String) homework_Image1.getTag();
                if (TextUtils.isEmpty(url) || !url.equals(pic.get(0))) {
                    homework_Image1.setTag(pic.get(0));
                    FileCacheForImage.DownloadImage(pic.get(0),homework_Image1,
                            new FileCacheForImage.SimpleDownCaCheListener(def,def));
                }
            }
            // The list is built per response and captured by the click listener, and the panel
            // opens at index 0.
            final List<ImageBean> pictureLists = new ArrayList<>();
            ImageBean resourceBean = new ImageBean(pic.get(0));
            resourceBean.isPublished = true;
            pictureLists.add(resourceBean);
            homework_Image1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The panel is created on the first tap and reused until the next response,
                    // keeping the picture list it was created with.
                    if (pictureShowPanel == null) {
                        pictureShowPanel = new PicturePanelImpl(HomeworkDetailActivity.this, pictureLists,pathRotate,false,true);
                    }
                    pictureShowPanel.show(mTitleL, 0);
                }
            });

        } else if (pic.size() == 2) {
            homework_Image1.setVisibility(View.VISIBLE);
            homework_Image2.setVisibility(View.VISIBLE);
            homework_ImageGv.setVisibility(View.GONE);
            if (TextUtils.isEmpty(pic.get(0))) {
                homework_Image1.setTag(null);
                homework_Image1.setImageDrawable(def);//设置默认图片
            } else {
                String url = (String) homework_Image1.getTag();
                if (TextUtils.isEmpty(url) || !url.equals(pic.get(0))) {
                    homework_Image1.setTag(pic.get(0));
                    FileCacheForImage.DownloadImage(pic.get(0),homework_Image1,
                            new FileCacheForImage.SimpleDownCaCheListener(def,def));
                }
            }
            final List<ImageBean> pictureLists = new ArrayList<>();
            ImageBean resourceBean = new ImageBean(pic.get(0));
            resourceBean.isPublished = true;
            pictureLists.add(resourceBean);
            if (TextUtils.isEmpty(pic.get(1))) {
                homework_Image2.setTag(null);
                homework_Image2.setImageDrawable(def);//设置默认图片
            } else {
                String url = (String) homework_Image2.getTag();
                if (TextUtils.isEmpty(url) || !url.equals(pic.get(1))) {
                    homework_Image2.setTag(pic.get(1));
                    FileCacheForImage.DownloadImage(pic.get(1),homework_Image2,
                            new FileCacheForImage.SimpleDownCaCheListener(def,def));
                }
            }
            ImageBean resourceBean1 = new ImageBean(pic.get(1));
            resourceBean1.isPublished = true;
            pictureLists.add(resourceBean1);
            homework_Image1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (pictureShowPanel == null) {
                        pictureShowPanel = new PicturePanelImpl(HomeworkDetailActivity.this, pictureLists,pathRotate,false,true);
                    }
                    pictureShowPanel.show(mTitleL, 0);
                }
            });
            homework_Image2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (pictureShowPanel == null) {
                        pictureShowPanel = new PicturePanelImpl(HomeworkDetailActivity.this, pictureLists,pathRotate,false,true);
                    }
                    pictureShowPanel.show(mTitleL, 1);
                }
            });
        } else {
            homework_Image1.setVisibility(View.GONE);
            homework_Image2.setVisibility(View.GONE);

            int screenW = ScreenlUtil.getScreenWidth(HomeworkDetailActivity.this);
            // Three cells share the screen width left after the margin dimension. For example, a
            // 1080 px screen with a 180 px margin gives (1080 - 180) / 3 = 300 px cells.
            picSize = (screenW - getResources().getDimensionPixelSize(R.dimen.common_dp_60)) / 3;
            // A new adapter is set on each response; it reads pic directly, so its count follows
            // the list just refilled above.
            PicAdapter picAdapter = new PicAdapter();
            homework_ImageGv.setVisibility(View.VISIBLE);
            homework_ImageGv.setAdapter(picAdapter);
            final List<ImageBean> pictureLists = new ArrayList<>();
            for(int i=0;i<pic.size();i++){
                ImageBean bean=new ImageBean(pic.get(i));
                bean.isPublished = true;
                pictureLists.add(bean);
            }
            homework_ImageGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The grid position maps directly to the index in pictureLists, because both
                    // come from pic in the same order.
                    if (pictureShowPanel == null) {
                        pictureShowPanel = new PicturePanelImpl(HomeworkDetailActivity.this, pictureLists,pathRotate,false,true);
                    }
                    pictureShowPanel.show(mTitleL, position);
                }
            });
        }

        // The result code is checked after the header and pictures are already filled in. Code 0
        // shows the server reason, -1 swaps in the no-data view, and -2 shows the purchase dialog.
        // Title and content are set only for other codes.
        if (response.res == 0) {
            showMessage(response.reason);
        } else if (response.res == -1) {//作业信息为空
            details_nodata.setVisibility(View.VISIBLE);
            findViewById(R.id.details_data).setVisibility(View.GONE);
        }else if (response.res == -2) {//无使用权限
            // Confirming opens the purchase page at response.gobuy in a web view. Dismissing the
            // dialog by any route finishes this activity.
            CommonDialog.Build(this)
                    .setMessage(getString(R.string.tips_no_buy_service))
                    .setConfirm(getString(R.string.str_view_service), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ActivityWebIntentData data=new ActivityWebIntentData();
                            data.url=response.gobuy;
                            data.title=getString(R.string.str_class_server);
                            WebViewActivity.webActivity(HomeworkDetailActivity.this,data);
                        }
                    }).setDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    finish();
                }
            }).showconfirm();
        } else {
            mContentText.setText(response.content);
            mTitleText.setText(response.title);
        }
    }

/*---------------------图片显示相关-------------------------*/

    //适配器
    private class PicAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return pic.size();
        }

        @Override
        public Object getItem(int position) {
            return pic.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageViewGv;
            View view;
            // New cells get center-crop scaling and a square picSize layout. Recycled cells are
            // reused as they are, so their size stays the one set when they were created.
            if (convertView == null) {
                imageViewGv = new ImageView(HomeworkDetailActivity.this);
                imageViewGv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageViewGv.setLayoutParams(new AbsListView.LayoutParams(picSize, picSize));
                view=imageViewGv;
            } else {
                view=convertView;
                imageViewGv= (ImageView) view;
            }
            // Each bind loads the path for its position, with gridDrawable as the placeholder.
            FileCacheForImage.setImageUrl(imageViewGv,pic.get(position),gridDrawable);
            return view;
        }
    }
}
