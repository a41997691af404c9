/*
 * Shows the device's photos in a three-column grid and returns the ones the user ticks to the
 * calling activity. A worker thread loads the PhotoBean list, and then mHandler on the main thread
 * attaches the adapter. Selection is stored in two places that every click path keeps in step:
 * mSelectPositions holds grid positions as strings, and each PhotoBean holds its own isSelect
 * flag, which rebinding cells read. With the "isAlbum" extra the screen offers select-all, lets
 * selection pass photo_max and returns under "SendPhotos". Otherwise it enforces the limit and
 * returns under INPUT_PICTURE_SELECT_EXTRA together with the send type.
 */
package garneRio.plugin_commonutils.picture.select;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.support.bean.PhotoBean;
import com.support.dialog.CommonDialog;
import com.support.layout.BasePluginTitleActivity;
import com.support.layout.UnDoubleClickListenerEx;
import com.support.util.FileCacheForImage;
import com.support.util.ImageUtils;
import com.support.util.OccasionInfoUtil;
import com.support.util.ScreenlUtil;

import java.util.ArrayList;

import garneRio.plugin_commonutils.R;

/**
 * @Description: 发送图片
 */
public class PictureSelectActivity extends BasePluginTitleActivity {
    /**
     * Key under which sendSelectImage stores the chosen PhotoBean list in the result intent;
     * album-mode results use "SendPhotos" instead.
     */
    public static final String INPUT_PICTURE_SELECT_EXTRA = "input_picture_select_extra";
    /**
     * Both launchers pass this request code to startActivityForResult, so the caller matches it in
     * its own onActivityResult.
     */
    public static final int INPUT_PICTURE_SELECT_REQUEST_CODE = 34;

    /**
     * Passes no maxCount extra, so getIntentData leaves the static photo_max unchanged: either the
     * value from an earlier setPhotoMax or launch, or 5 initially.
     */
    public static final void go(Activity activity){
        Intent intent = new Intent(activity, PictureSelectActivity.class);
        activity.startActivityForResult(intent, INPUT_PICTURE_SELECT_REQUEST_CODE);
    }

    /**
     * getIntentData copies maxCount into the static photo_max unless it is -1. Because the field
     * is static, the new limit also applies to later launches through go.
     */
    public static final void startActivityWithMaxCount(Activity activity,int maxCount){
        Intent intent = new Intent(activity, PictureSelectActivity.class);
        intent.putExtra("maxCount",maxCount);
        activity.startActivityForResult(intent, INPUT_PICTURE_SELECT_REQUEST_CODE);
    }

    /**
     * photo_max is static, so this changes the limit for every instance; the view holder's click
     * handlers compare against it.
     */
    public static final void setPhotoMax(int max){
        photo_max = max;
    }

    public static final int getPhotoMax(){
        return photo_max;
    }

    /**
     * Assigned on the worker thread in initPicData and null until then. Entries in
     * mSelectPositions are indexes into this list, so its order must not change after loading.
     */
    private ArrayList<PhotoBean> mPhotoList;

    private RecyclerView mPictureRecyclerView;
    private RecyclerView.Adapter<RecyclerView.ViewHolder> mPictureAdapter;

    private TextView mStandardText, mOriginalText, mSaveText;
    private Drawable mSelectDrawble, mNoSelectDrawble;

    private TextView mCountText, mSelectAll;
    private String mTopBarTitle;
    /**
     * 0, 1 or 2, set by btn_standard, btn_original and btn_save or restored from the detail
     * screen's result; it is passed to that screen and written into the non-album result.
     */
    private int mSendType = 0;
    private static int photo_max = 5;
    /**
     * Comes from the "isAlbum" extra; neither launcher here sets it, so it is true only when a
     * caller builds its own intent with that extra.
     */
    private boolean isAlbum = false;
    private RelativeLayout mSelectConform;
    /**
     * mImageWidth is one grid cell, a third of the screen width, and mImagePadding is 1/120 of a
     * cell. For example, a 1080 px screen gives 360 px cells and 3 px margins, with integer
     * division rounding down.
     */
    int mImagePadding, mImageWidth;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_picture);
        // Must run before initView, because initView reads isAlbum to choose the album controls.
        getIntentData();
        // Computed before initView, which uses mImagePadding for the grid padding, and before the
        // adapter, which sizes cells from both values.
        mImageWidth = ScreenlUtil.getScreenWidth(getApplicationContext()) / 3;
        mImagePadding = mImageWidth / 120;
        initView();
        // Loading is asynchronous, so the RecyclerView has no adapter until mHandler receives the
        // load message.
        initPicData();
    }

    private void getIntentData() {
        isAlbum = getIntent().getBooleanExtra("isAlbum", false);
        int max = getIntent().getIntExtra("maxCount",-1);
        if(-1!=max){
            setPhotoMax(max);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case SendImageDetailActivity.FLAG_FROM_IMAGE_DETAIL:
                    //大图界面返回的发送类型、是否直接发送以及选中图片的位置
                        mSendType = data.getIntExtra("input_picture_type_extra", 0);
                        changeTypeStatus();
                        // When the detail screen asks to send, its selection replaces the local
                        // one and the activity finishes at once, either by upload or by send,
                        // without redrawing the grid.
                        if (data.getBooleanExtra("input_image_is_send_flag", false)) {
                            //更新选泽的图片
                            mSelectPositions = data.getStringArrayListExtra("input_image_select_extra");
                            if(isAlbum){
                                uploadPhoto();
                            }else{
                                sendSelectImage();
                            }

                        } else {
                            //先把原来选中的状态取消
                            for (int i = 0; i < mSelectPositions.size(); i++) {
                                PictureSelectViewHolder viewHolder = (PictureSelectViewHolder) mPictureRecyclerView.findViewHolderForLayoutPosition(Integer.parseInt(mSelectPositions.get(i)));
                                if (viewHolder != null) {
                                    viewHolder.setUnSelect();
                                }
                            }
                            mSelectPositions.clear();
                            //更新选择的图片
                            mSelectPositions = data.getStringArrayListExtra("input_image_select_extra");
                            for (int i = 0; i < mSelectPositions.size(); i++) {
                                int position = Integer.parseInt(mSelectPositions.get(i));
                                PictureSelectViewHolder viewHolder = (PictureSelectViewHolder) mPictureRecyclerView.findViewHolderForLayoutPosition(position);
                                if (viewHolder != null) {
                                    // setSelect draws the checkbox from the bean's own isSelect
                                    // flag, not from membership in mSelectPositions.
                                    viewHolder.setSelect(mPhotoList.get(position));

                                }
                            }
                            mCountText.setText(mSelectPositions.size() + "");
                            // Album mode keeps the titles and the select-all label in step with
                            // the new count. With zero picks the title reverts to the picker text
                            // with a cancel button; when every photo is picked, the label switches
                            // to deselect.
                            if (isAlbum) {
                                if (mSelectPositions.size() == 0) {
                                    setTitleMiddle("图片选择");
                                    setTitleRight("取消");
                                } else {
                                    setTitleMiddle("已选择" + "(" + mSelectPositions.size() + ")");
                                    setTitleRight("上传");
                                }
                                if (mSelectPositions.size() == mPhotoList.size()) {
                                    // The tag must stay a Boolean, because the select_all click
                                    // handler casts it back.
                                    mSelectAll.setTag(true);
                                    mSelectAll.setText("取消全选");
                                } else {
                                    mSelectAll.setTag(false);
                                    mSelectAll.setText("全选");
                                }
                            }
                        }
                    break;
                default:
                    break;
            }
        }
    }

    private void initView() {
        mPictureRecyclerView = (RecyclerView) findViewById(R.id.picture_recyclerView);
        // Three columns, matching mImageWidth being a third of the screen width.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 3);



        mPictureRecyclerView.setLayoutManager(gridLayoutManager);
        // Negative padding extends the content area past the view's edges to make room for the
        // per-cell margins set in onCreateViewHolder.
        mPictureRecyclerView.setPadding(-mImagePadding * 2, -mImagePadding, -mImagePadding * 2, -mImagePadding);


        mStandardText = (TextView) findViewById(R.id.btn_standard);
        mStandardText.setOnClickListener(mUnDoubleClickListener);
        mOriginalText = (TextView) findViewById(R.id.btn_original);
        mOriginalText.setOnClickListener(mUnDoubleClickListener);
        mSaveText = (TextView) findViewById(R.id.btn_save);
        mSaveText.setOnClickListener(mUnDoubleClickListener);
        mCountText = (TextView) findViewById(R.id.select_count);
        mSelectAll = (TextView) findViewById(R.id.select_all);
        mSelectConform = (RelativeLayout) findViewById(R.id.select_confirm);
        mSelectConform.setOnClickListener(mUnDoubleClickListener);
        // Every bottom-bar control shares one listener, whose onUnDoubleClick dispatches on the
        // view id.
        findViewById(R.id.text_picture_preview).setOnClickListener(mUnDoubleClickListener);
        // mSelectPositions is always empty during onCreate, so this branch sets the cancel text.
        // Album mode hides the confirm button, leaving the right title as the upload trigger, and
        // seeds the select-all tag with false so that later casts succeed.
        if (isAlbum) {
            if (mSelectPositions.size() == 0) {
                setTitleRight("取消");
            } else {
                setTitleRight("上传");
            }
            mSelectAll.setVisibility(View.VISIBLE);
            mSelectConform.setVisibility(View.GONE);
            mSelectAll.setTag(false);
            mSelectAll.setOnClickListener(mUnDoubleClickListener);
        }
        // setCompoundDrawables draws using the drawable's bounds, so the bounds are set here once,
        // at intrinsic size, before changeTypeStatus uses these drawables.
        mSelectDrawble = getResources().getDrawable(R.drawable.green_down);
        mSelectDrawble.setBounds(0, 0, mSelectDrawble.getMinimumWidth(), mSelectDrawble.getMinimumHeight());
        mNoSelectDrawble = getResources().getDrawable(R.drawable.gray_nodown);
        mNoSelectDrawble.setBounds(0, 0, mNoSelectDrawble.getMinimumWidth(), mNoSelectDrawble.getMinimumHeight());

    }

    private void initPicData() {
        // The loading indicator is dismissed by mHandler one second after the photo list arrives.
        showLoad();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs off the main thread; mPhotoList is read on the main thread only after the
                // message below has been handled. The same list is also handed to the
                // OccasionInfoUtil singleton.
                mPhotoList = ImageUtils.getPhotos(getApplicationContext());
                OccasionInfoUtil.getInstance().setPhotoList(mPhotoList);
                // Posts to mHandler, whose handleMessage runs on the main thread and builds the
                // adapter.
                mHandler.sendEmptyMessage(MY_HANDLER_CREATE);
            }
        }).start();
    }

    private void initRecyclerView() {
        mPictureAdapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_picture, parent, false);
                // Square cells one third of the screen wide, with mImagePadding margins on all
                // four sides.
                RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(mImageWidth, mImageWidth);
                params.setMargins(mImagePadding, mImagePadding, mImagePadding, mImagePadding);
                view.setLayoutParams(params);
                return new PictureSelectViewHolder(view);
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((PictureSelectViewHolder) holder).setContent(mPhotoList.get(position));
            }

            @Override
            public int getItemCount() {
                // mPhotoList is already set here, because the adapter is only created after
                // loading finishes.
                return mPhotoList.size();
            }
        };
        mPictureRecyclerView.setAdapter(mPictureAdapter);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The middle title shows the count when album mode already has a selection. The non-album
     * right title is always the cancel button; in album mode, initView sets the right title
     * instead.
     */
    public void initTitle() {
        this.mTopBarTitle = getString(R.string.title_picture_select);
        this.setTitleMiddle(mTopBarTitle);
        setDefaultBack();
        if (isAlbum) {
            if (mSelectPositions.size() == 0) {
                setTitleMiddle(mTopBarTitle);
            } else {
                setTitleMiddle("已选择" + "(" + mSelectPositions.size() + ")");
            }
        } else {
            setTitleRight("取消");
        }
    }

    /**
     * In album mode with a selection, a confirm dialog must be accepted before finishing. Every
     * other case finishes directly without setting a result.
     */
    public void onClickLeft() {
        if (isAlbum) {
            if (mSelectPositions.size() == 0) {
                finish();
            } else {
                CommonDialog.Build(that).setMessage("确定取消上传").setConfirm(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }).showconfirm();
            }
        } else {
            finish();
        }
    }

    @Override
    public void onClickRight() {
        if (isAlbum) {
            if (mSelectPositions.size() == 0) {
                finish();
            } else {
                uploadPhoto();
            }
        } else {
            finish();
        }
    }

    /**
     * Builds the album result in tap order: each string in mSelectPositions is parsed as an index
     * into mPhotoList, and the beans go under "SendPhotos" with no send type.
     */
    private void uploadPhoto() {
        Intent intent = new Intent();
        ArrayList<PhotoBean> SendPhotos = new ArrayList<>();
        for (int i = 0; i < mSelectPositions.size(); i++) {
            SendPhotos.add(mPhotoList.get(Integer.parseInt(mSelectPositions.get(i))));
        }
        intent.putParcelableArrayListExtra("SendPhotos", SendPhotos);
        that.setResult(RESULT_OK, intent);
        that.finish();
    }

    /**
     * One grid cell. Its click handlers update both selection stores, the counter and, in album
     * mode, the titles and the select-all label.
     */
    private class PictureSelectViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView mPicView;
        private PhotoBean mPhotoBean;

        private CheckBox mCheckBox;
        /**
         * mSelectBgView is the overlay shown while a cell is selected. mSelectView is a separate
         * tap area whose handler toggles the checkbox itself.
         */
        private View mSelectBgView, mSelectView;

        public PictureSelectViewHolder(View itemView) {
            super(itemView);
            mPicView = (ImageView) itemView.findViewById(R.id.img_picture);
            mCheckBox = (CheckBox) itemView.findViewById(R.id.select_picture_checkbox);
            mSelectBgView = itemView.findViewById(R.id.select_image_bg);
            mSelectView = itemView.findViewById(R.id.select_picture);
            mSelectView.setOnClickListener(this);
            mCheckBox.setOnClickListener(this);
            mPicView.setOnClickListener(this);
        }

        public void setContent(PhotoBean photoBean) {
            mPhotoBean = photoBean;
            FileCacheForImage.DisplayImage(mPhotoBean.getPath(), mPicView, new FileCacheForImage.Options());
            if (mPhotoBean.getIsSelect() == IS_SELECT) {
                mCheckBox.setChecked(true);
                mSelectBgView.setVisibility(View.VISIBLE);

            } else {
                mCheckBox.setChecked(false);
                mSelectBgView.setVisibility(View.GONE);
            }
        }

        /**
         * With a null bean the views are left unchanged.
         */
        public void setSelect(PhotoBean photoBean) {
            mPhotoBean = photoBean;
            if (mPhotoBean != null) {
                if (mPhotoBean.getIsSelect() == IS_SELECT) {
                    mCheckBox.setChecked(true);
                    mSelectBgView.setVisibility(View.VISIBLE);
                } else {
                    mCheckBox.setChecked(false);
                    mSelectBgView.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Changes only the visuals; the bean flag and mSelectPositions are untouched.
         */
        public void setUnSelect() {
            mCheckBox.setChecked(false);
            mSelectBgView.setVisibility(View.GONE);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                //选择图片
                case R.id.select_picture_checkbox:
                    // A CheckBox has already toggled itself before onClick runs, so isChecked()
                    // being true means the user has just checked it.
                    if (mCheckBox.isChecked()) {
                        // With photo_max 5 and four picks, the fifth tap is accepted here and a
                        // sixth falls to the else branch.
                        if (mSelectPositions.size() < photo_max) {
                            mSelectPositions.add(getLayoutPosition() + "");
                            mPhotoList.get(getLayoutPosition()).setIsSelect(IS_SELECT);
                            mSelectBgView.setVisibility(View.VISIBLE);

                            mCountText.setText(mSelectPositions.size() + "");
                            if (isAlbum) {
                                setTitleMiddle("已选择" + "(" + mSelectPositions.size() + ")");
                                setTitleRight("上传");
                            }
                        } else {
                            // At the limit, album mode still accepts the pick. Non-album mode
                            // reverts the checkbox and shows the limit message, leaving both
                            // stores unchanged.
                            if(isAlbum){
                                mSelectPositions.add(getLayoutPosition() + "");
                                mPhotoList.get(getLayoutPosition()).setIsSelect(IS_SELECT);
                                mSelectBgView.setVisibility(View.VISIBLE);
                                mCheckBox.setChecked(true);
                                if (isAlbum) {
                                    if (mSelectPositions.size() == 0) {
                                        setTitleMiddle("图片选择");
                                        setTitleRight("取消");
                                    } else {
                                        setTitleMiddle("已选择" + "(" + mSelectPositions.size() + ")");
                                        setTitleRight("上传");
                                    }
                                    if (mSelectPositions.size() == mPhotoList.size()) {
                                        mSelectAll.setTag(true);
                                        mSelectAll.setText("取消全选");
                                    } else {
                                        mSelectAll.setTag(false);
                                        mSelectAll.setText("全选");
                                    }
                                }
                            }else{
                                showMessage("最多选择" + photo_max + "张");
                                mCheckBox.setChecked(false);
                            }

                        }
                    } else {
                        // Because the list holds Strings, this remove(Object) call deletes the
                        // entry equal to the position, for example "7", not the element at index
                        // 7.
                        mSelectPositions.remove(getLayoutPosition() + "");
                        mPhotoList.get(getLayoutPosition()).setIsSelect(NO_SELECT);
                        mSelectBgView.setVisibility(View.GONE);
                        mCountText.setText(mSelectPositions.size() + "");
                        if (isAlbum) {
                            if (mSelectPositions.size() == 0) {
                                setTitleMiddle("图片选择");
                                setTitleRight("取消");
                            } else {
                                setTitleMiddle("已选择" + "(" + mSelectPositions.size() + ")");
                                setTitleRight("上传");
                            }
                            if (mSelectPositions.size() == mPhotoList.size()) {
                                mSelectAll.setTag(true);
                                mSelectAll.setText("取消全选");
                            } else {
                                mSelectAll.setTag(false);
                                mSelectAll.setText("全选");
                            }
                        }

                    }
                    break;
                // Tapping this area does not toggle the checkbox, so the code reads its current
                // state and sets it explicitly in each branch.
                case R.id.select_picture:
                    if (mCheckBox.isChecked()) {
                        mSelectPositions.remove(getLayoutPosition() + "");
                        mPhotoList.get(getLayoutPosition()).setIsSelect(NO_SELECT);
                        mSelectBgView.setVisibility(View.GONE);
                        mCheckBox.setChecked(false);
                        mCountText.setText(mSelectPositions.size() + "");
                        if (isAlbum) {
                            if (mSelectPositions.size() == 0) {
                                setTitleMiddle("图片选择");
                                setTitleRight("取消");
                            } else {
                                setTitleMiddle("已选择" + "(" + mSelectPositions.size() + ")");
                                setTitleRight("上传");
                            }

                        }
                    } else {
                        if (mSelectPositions.size() < photo_max) {

                            mSelectPositions.add(getLayoutPosition() + "");
                            mPhotoList.get(getLayoutPosition()).setIsSelect(IS_SELECT);
                            mSelectBgView.setVisibility(View.VISIBLE);
                            mCheckBox.setChecked(true);


                            mCountText.setText(mSelectPositions.size() + "");
                            if (isAlbum) {
                                setTitleMiddle("已选择" + "(" + mSelectPositions.size() + ")");
                                setTitleRight("上传");
                            }
                        } else {
                            if(isAlbum){
                                mSelectPositions.add(getLayoutPosition() + "");
                                mPhotoList.get(getLayoutPosition()).setIsSelect(IS_SELECT);
                                mSelectBgView.setVisibility(View.VISIBLE);
                                mCheckBox.setChecked(true);
                                if (isAlbum) {
                                    if (mSelectPositions.size() == 0) {
                                        setTitleMiddle("图片选择");
                                        setTitleRight("取消");
                                    } else {
                                        setTitleMiddle("已选择" + "(" + mSelectPositions.size() + ")");
                                        setTitleRight("上传");
                                    }
                                    if (mSelectPositions.size() == mPhotoList.size()) {
                                        mSelectAll.setTag(true);
                                        mSelectAll.setText("取消全选");
                                    } else {
                                        mSelectAll.setTag(false);
                                        mSelectAll.setText("全选");
                                    }
                                }
                            }else{
                                showMessage("最多选择" + photo_max + "张");
                                mCheckBox.setChecked(false);
                            }

                        }
                    }

                    break;
                // Opens the detail screen at this cell's position with the current selection and
                // send type. The two modes differ only in the first boolean argument, and the
                // result returns through onActivityResult.
                case R.id.img_picture:
                    if (isAlbum) {
                        SendImageDetailActivity.go(that,PictureSelectActivity.this, getLayoutPosition(), mSelectPositions, mSendType, true, false,null);
                    } else {
                        SendImageDetailActivity.go(that,PictureSelectActivity.this, getLayoutPosition(), mSelectPositions, mSendType, false, false,null);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Non-album result: the selected beans in tap order under INPUT_PICTURE_SELECT_EXTRA, plus the
     * current send type.
     */
    private void sendSelectImage() {
        Intent intent = new Intent();
        ArrayList<PhotoBean> sendPhotoBeans = new ArrayList<>();
        for (int i = 0; i < mSelectPositions.size(); i++) {
            sendPhotoBeans.add(mPhotoList.get(Integer.parseInt(mSelectPositions.get(i))));
        }
        intent.putParcelableArrayListExtra(INPUT_PICTURE_SELECT_EXTRA, sendPhotoBeans);
        intent.putExtra("input_picture_type_extra", mSendType);
        that.setResult(Activity.RESULT_OK, intent);
        finish();
    }


    /**
     * Returns a new listener on each call; a single switch on the view id handles every bottom-bar
     * control.
     */
    public UnDoubleClickListenerEx getUnDoubleClickListener() {
        return new UnDoubleClickListenerEx() {
            @Override
            public void onUnDoubleClick(View v) {
                switch (v.getId()) {
                    // Each type button stores its number in mSelectDrawble's owner field mSendType
                    // and redraws the marks, so exactly one button shows the selected drawable.
                    case R.id.btn_standard:
                        mSendType = 0;
                        changeTypeStatus();
                        break;
                    case R.id.btn_original:
                        mSendType = 1;
                        changeTypeStatus();
                        break;
                    case R.id.btn_save:
                        mSendType = 2;
                        changeTypeStatus();
                        break;
                    // Sending needs at least one pick; with none, only a message is shown.
                    case R.id.select_confirm:
                        if (mSelectPositions.size() == 0) {
                            showMessage("至少选择一张图片发送");
                        } else {
                            sendSelectImage();
                        }
                        break;
                    case R.id.select_all:
                        // Only album mode attaches this listener to select_all, and initView seeds
                        // its tag with a Boolean there, so the cast has a value to read.
                        boolean isAll = (boolean) mSelectAll.getTag();
                        if (!isAll) {
                            mSelectAll.setTag(true);
                            mSelectAll.setText("取消全选");
                            setSelectAll(true);
                        } else {
                            mSelectAll.setTag(false);
                            mSelectAll.setText("全选");
                            setSelectAll(false);
                        }
                        break;
                    // Collects the selected beans, stamps each with its grid position through
                    // setPreviewPosition, and opens the detail screen at index 0 of that list.
                    // With nothing selected, nothing happens.
                    case R.id.text_picture_preview:
                        if (mSelectPositions.size() > 0) {
                            ArrayList<PhotoBean> previewList = new ArrayList<>();
                            for (int i = 0; i < mSelectPositions.size(); i++) {

                                PhotoBean photoBean = (mPhotoList.get(Integer.parseInt(mSelectPositions.get(i))));
                                photoBean.setPreviewPosition(Integer.parseInt(mSelectPositions.get(i)));
                                previewList.add(photoBean);
                            }
                            SendImageDetailActivity.go(that,PictureSelectActivity.this, 0, mSelectPositions, mSendType, true, true,previewList);
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Rebuilds the selection from scratch. Selecting all adds "0" to "n-1" in grid order and flags
     * every bean, while deselecting clears every flag. The titles are set inside the loop, so an
     * empty photo list leaves them as they were.
     */
    private void setSelectAll(boolean selectAll) {
        mSelectPositions.clear();
        for (int i = 0; i < mPhotoList.size(); i++) {
            if (selectAll) {
                mPhotoList.get(i).setIsSelect(IS_SELECT);
                mSelectPositions.add(String.valueOf(i));
                setTitleRight("上传");
                setTitleMiddle("已选择" + "(" + mSelectPositions.size() + ")");
            } else {
                mPhotoList.get(i).setIsSelect(NO_SELECT);
                setTitleRight("取消");
                setTitleMiddle("图片选择");
            }
        }
        if (!selectAll) {
            mSelectPositions.clear();
        }
        // Rebinds the visible cells, which read the new flags in setContent.
        mPictureAdapter.notifyDataSetChanged();
    }


    /**
     * @description 改变选择的类型状态
     */
    private void changeTypeStatus() {
        // Marks the button for the current send type; any value other than 0, 1 or 2 leaves all
        // three marks as they were.
        switch (mSendType) {
            case 0:
                mStandardText.setCompoundDrawables(mSelectDrawble, null, null, null);
                mOriginalText.setCompoundDrawables(mNoSelectDrawble, null, null, null);
                mSaveText.setCompoundDrawables(mNoSelectDrawble, null, null, null);
                break;
            case 1:
                mStandardText.setCompoundDrawables(mNoSelectDrawble, null, null, null);
                mOriginalText.setCompoundDrawables(mSelectDrawble, null, null, null);
                mSaveText.setCompoundDrawables(mNoSelectDrawble, null, null, null);
                break;
            case 2:
                mStandardText.setCompoundDrawables(mNoSelectDrawble, null, null, null);
                mOriginalText.setCompoundDrawables(mNoSelectDrawble, null, null, null);
                mSaveText.setCompoundDrawables(mSelectDrawble, null, null, null);

                break;
            default:
                break;
        }
    }

    private static final int MAX_SELECT_ALBUM_PHOTO = 200;
    /**
     * Created while the activity is constructed on the main thread, so it runs on the main looper.
     * It ignores msg.what, builds the adapter at once and hides the loading indicator after one
     * second.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissLoad();
                }
            }, 1000);
            initRecyclerView();
        }
    };

    /**
     * Selected grid positions as decimal strings in tap order. It is the source for counts, titles
     * and result lists, it is passed to the detail screen, and it is replaced from that screen's
     * result.
     */
    private ArrayList<String> mSelectPositions = new ArrayList<>();

    /**
     * Values stored through PhotoBean.setIsSelect and compared in setContent and setSelect.
     */
    private static final int IS_SELECT = 1;
    private static final int NO_SELECT = 0;

    /**
     * The message code sent from the worker thread; mHandler does not check it.
     */
    private static final int MY_HANDLER_CREATE = 0x110;
}
