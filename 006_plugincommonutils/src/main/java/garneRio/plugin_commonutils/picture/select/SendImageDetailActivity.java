/*
 * Shows the photos full screen in a swipeable pager, lets the user mark photos as selected and
 * pick one of three send modes, and returns the choice to the caller. go() packs the start
 * position, the current selection, the send mode, and the album and preview flags into a DLIntent,
 * and onCreate reads them back. In preview mode the photo list comes from the intent; otherwise it
 * comes from the OccasionInfoUtil singleton. Each selection is stored as a string in
 * mSelectPositions, and each photo's isSelect flag mirrors it. Leaving through back, the title's
 * left button or a tap on the image returns the selection with the send flag false; confirm
 * returns it with the flag true.
 */
package garneRio.plugin_commonutils.picture.select;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.talvadex.dynamicload.internal.DLIntent;
import com.talvadex.dynamicload.internal.DLPluginManager;
import com.support.bean.PhotoBean;
import com.support.layout.BasePluginTitleActivity;
import com.support.util.FileCacheForImage;
import com.support.util.OccasionInfoUtil;
import com.support.view.photoview.PhotoView;
import com.support.view.photoview.PhotoViewAttacher;
import com.support.view.photoview.PhotoViewPager;

import java.util.ArrayList;

import garneRio.plugin_commonutils.R;

public class SendImageDetailActivity extends BasePluginTitleActivity implements View.OnClickListener {
    /**
     * Extra key for the page index the pager opens on; onCreate falls back to 0 when it is absent.
     */
    public static final String EXTRA_IMG_DETAIL_POSITION = "extra_img_detail_position";
    /**
     * Request code passed to startPluginActivityForResult so the caller can recognise this
     * activity's result.
     */
    public static final int FLAG_FROM_IMAGE_DETAIL = 1;

    private ImageDetailAdapter mImageDetailAdapter;//图片浏览适配
    /**
     * Set in onCreate and cleared in onDestroy only while it still points at that instance, so an
     * older instance being destroyed never clears a newer one.
     */
    private static SendImageDetailActivity mParentActivity;

    private PhotoViewPager mImageDetailPager;//图片
    private CheckBox mIsSelectCheckBox;//右上角的选择
    private ArrayList<PhotoBean> mPhotoList;
    /**
     * Entries are the pager index as text, or the photo's preview position in preview mode.
     * Because they are strings, removal matches by equals, so "3" removes the entry "3".
     */
    private ArrayList<String> mSelectPositions;
    /**
     * changeTypeStatus only handles 0 to 2; any other value leaves the three icons as they were.
     */
    private int mSendType = 0;//0：标准 1：原图 2：保存到本地
    private TextView mStandardText;//标准
    private TextView mOriginalText;//原图
    private TextView mSaveText;//保存到本地
    private Drawable mSelectDrawble;
    private Drawable mNoSelectDrawble;
    private TextView mCountText;//选择图片数量
    /**
     * When true, onClickRight ignores the PictureSelectActivity photo limit. The flag is also
     * echoed back in saveSelect.
     */
    private boolean isAlbum = false;//是否为相册
    private boolean mIsPreview = false;//是否为预览

    /**
     * The extra keys here must match the ones onCreate reads. mPreviewList is only read when
     * isPreview is true.
     */
    public static void go(Context that, Context pluginContext, int position, ArrayList<String> select,
                          int type, boolean isAlbum, boolean isPreview, ArrayList<PhotoBean> mPreviewList) {
        DLIntent itent = new DLIntent(pluginContext.getPackageName(), SendImageDetailActivity.class);
        itent.putExtra(EXTRA_IMG_DETAIL_POSITION, position);
        itent.putExtra("input_picture_type_extra", type);
        itent.putStringArrayListExtra("input_image_select_extra", select);
        itent.putExtra("isAlbum", isAlbum);
        itent.putExtra("is_preview", isPreview);
        itent.putParcelableArrayListExtra("list_preview", mPreviewList);
        DLPluginManager.getInstance(that).startPluginActivityForResult(that, itent, FLAG_FROM_IMAGE_DETAIL);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_image_detail);
        mParentActivity = this;
        Intent intent = getIntent();
        // Without a launch intent there are no photos or selection to show, so the activity closes
        // immediately.
        if (intent == null) {
            finish();
            return;
        }
        isAlbum = intent.getBooleanExtra("isAlbum",false);
        mIsPreview = intent.getBooleanExtra("is_preview", false);
        if(mIsPreview){
            mPhotoList = intent.getParcelableArrayListExtra("list_preview");
        }else {
            mPhotoList = OccasionInfoUtil.getInstance().getPhotoList();
        }
        int index = intent.getIntExtra(EXTRA_IMG_DETAIL_POSITION, 0);
        mSelectPositions = intent.getStringArrayListExtra("input_image_select_extra");
        mSendType = intent.getIntExtra("input_picture_type_extra", 0);
        // mSelectPositions must be non-null here, since its size is used at once for the title
        // count.
        setTitleMiddle("已选(" + mSelectPositions.size() + ")");
        mImageDetailAdapter = new ImageDetailAdapter(getSupportFragmentManager());
        mImageDetailPager = (PhotoViewPager) findViewById(R.id.pager);
        mImageDetailPager.setAdapter(mImageDetailAdapter);
        mImageDetailPager.setCurrentItem(index);

        // The checkbox starts in the current photo's isSelect state; index must be inside
        // mPhotoList or get throws. onCreate and the page listener both use mIsSelectCheckBox, so
        // initTitle must already have created it.
        if (mPhotoList.get(mImageDetailPager.getCurrentItem()).getIsSelect() == 1) {
            mIsSelectCheckBox.setChecked(true);
        } else {
            mIsSelectCheckBox.setChecked(false);
        }
        mStandardText = (TextView) findViewById(R.id.btn_standard);
        mStandardText.setOnClickListener(this);
        mOriginalText = (TextView) findViewById(R.id.btn_original);
        mOriginalText.setOnClickListener(this);
        mSaveText = (TextView) findViewById(R.id.btn_save);
        mSaveText.setOnClickListener(this);

        // setCompoundDrawables draws a drawable at its own bounds, so bounds are set from the
        // minimum size. Without them the icons would have zero size.
        mSelectDrawble = getResources().getDrawable(R.drawable.green_down);
        mSelectDrawble.setBounds(0, 0, mSelectDrawble.getMinimumWidth(), mSelectDrawble.getMinimumHeight());
        mNoSelectDrawble = getResources().getDrawable(R.drawable.gray_nodown);
        mNoSelectDrawble.setBounds(0, 0, mNoSelectDrawble.getMinimumWidth(), mNoSelectDrawble.getMinimumHeight());

        mCountText = (TextView) findViewById(R.id.select_count);
        // The count badge is only made visible when something is already selected; otherwise it
        // keeps its layout visibility.
        if (mSelectPositions.size() > 0) {
            mCountText.setVisibility(View.VISIBLE);
            mCountText.setText("" + mSelectPositions.size());
        }
        changeTypeStatus();
        findViewById(R.id.confirm).setOnClickListener(this);
        mImageDetailPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {
                // Keeps the title checkbox in step with the isSelect flag of each page as it is
                // swiped to.
                if (mPhotoList.get(i).getIsSelect() == 1) {
                    mIsSelectCheckBox.setChecked(true);
                } else {
                    mIsSelectCheckBox.setChecked(false);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_standard:
                // Each mode button stores its code and refreshes the icons, so the last one tapped
                // is what confirm or saveSelect returns.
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
            case R.id.confirm:
                Intent sendIntent = new Intent();
                sendIntent.putExtra("input_image_is_send_flag", true);
                // Confirm with nothing selected sends the photo on screen. For example, on page 4
                // outside preview mode the list becomes ["4"], so the result always holds at least
                // one entry.
                if (mSelectPositions.size() == 0) {
                    if(mIsPreview){
                        mSelectPositions.add(String.valueOf(mPhotoList.get(mImageDetailPager.getCurrentItem()).getPreviewPosition()));
                    }else {
                        mSelectPositions.add("" + mImageDetailPager.getCurrentItem());
                    }
                    mIsSelectCheckBox.setChecked(true);
                }
                sendIntent.putExtra("input_picture_type_extra", mSendType);
                sendIntent.putStringArrayListExtra("input_image_select_extra", mSelectPositions);
                that.setResult(RESULT_OK, sendIntent);
                finish();
                break;
        }
    }

    /**
     * Exactly one of the three buttons gets the selected icon, chosen by mSendType; the other two
     * get the unselected icon.
     */
    private void changeTypeStatus() {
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
        }
    }

    @Override
    public void onBackPressed() {
        // When the user hits the back button, set the selected image(s) to
        // the intent and return it to the parent activity that started this
        // one.
        saveSelect();
        // saveSelect runs first so the result is set before the activity finishes.
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        if (mParentActivity == this) {
            mParentActivity = null;
        }
        super.onDestroy();
    }

    @Override
    public void initTitle() {
        setDefaultBack();
        LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = mInflater.inflate(R.layout.base_generic_right_checkbox, null);
        // The checkbox is inflated into the title's right slot. onClickRight drives its state
        // rather than a change listener.
        mIsSelectCheckBox = (CheckBox) v.findViewById(R.id.select_picture_checkbox);
        setTitleRight(v);
    }

    @Override
    public void onClickLeft() {
        // Same exit path as the back button: store the result, then finish.
        saveSelect();
        finish();
    }

    public void saveSelect() {
        DLIntent backIntent = new DLIntent();
        // False separates this from confirm, which sends true. The method only sets the result and
        // does not finish; each caller finishes afterwards.
        backIntent.putExtra("input_image_is_send_flag", false);
        backIntent.putExtra("input_picture_type_extra", mSendType);
        backIntent.putStringArrayListExtra("input_image_select_extra", mSelectPositions);
        backIntent.putExtra("isAlbum",isAlbum);
        that.setResult(RESULT_OK, backIntent);
    }

    @Override
    public void onClickRight() {
        // A checked box means the current photo is selected, so the tap deselects it by removing
        // its key and clearing its flag. Otherwise the photo is added if the count is under the
        // limit.
        if (mIsSelectCheckBox.isChecked()) {
            if(mIsPreview){
                mSelectPositions.remove(String.valueOf(mPhotoList.get(mImageDetailPager.getCurrentItem()).getPreviewPosition()));
            }else {
                mSelectPositions.remove("" + mImageDetailPager.getCurrentItem());
            }
            mPhotoList.get(mImageDetailPager.getCurrentItem()).setIsSelect(0);
            mIsSelectCheckBox.setChecked(false);
        } else {
            if(mSelectPositions.size() < PictureSelectActivity.getPhotoMax()){
                if(mIsPreview){
                    mSelectPositions.add(String.valueOf(mPhotoList.get(mImageDetailPager.getCurrentItem()).getPreviewPosition()));
                }else {
                    mSelectPositions.add("" + mImageDetailPager.getCurrentItem());
                }
                mPhotoList.get(mImageDetailPager.getCurrentItem()).setIsSelect(1);
            } else {
                // At the limit, album mode still adds the photo; any other mode shows a toast and
                // adds nothing. For example, with a limit of 9 and 9 selected outside album mode,
                // the flag stays 0 and the box ends unchecked.
                if(isAlbum){
                    if(mIsPreview){
                        mSelectPositions.add(String.valueOf(mPhotoList.get(mImageDetailPager.getCurrentItem()).getPreviewPosition()));
                    }else {
                        mSelectPositions.add("" + mImageDetailPager.getCurrentItem());
                    }
                    mPhotoList.get(mImageDetailPager.getCurrentItem()).setIsSelect(1);
                    setTitleMiddle("已选(" + mSelectPositions.size() + ")");
                    mCountText.setVisibility(View.VISIBLE);
                    mCountText.setText("" + mSelectPositions.size());
                }else{
                    Toast.makeText(getApplicationContext(), "最多选择" + PictureSelectActivity
                            .getPhotoMax() + "张", Toast.LENGTH_SHORT).show();
                }
                mIsSelectCheckBox.setChecked(false);
            }
            // Whatever branch ran, the box is finally set from the photo's flag, so the box and
            // the flag agree.
            mIsSelectCheckBox.setChecked(mPhotoList.get(mImageDetailPager.getCurrentItem()).getIsSelect() == 1);
        }
        // The title and badge always show the new count; the badge is hidden when the count
        // reaches zero.
        setTitleMiddle("已选(" + mSelectPositions.size() + ")");
        mCountText.setText("" + mSelectPositions.size());
        if (mSelectPositions.size() > 0) {
            mCountText.setVisibility(View.VISIBLE);
        } else {
            mCountText.setVisibility(View.GONE);
        }
    }

    /**
     * One pager page showing a single photo, loaded from the path given to newInstance.
     */
    public static class SendImageDetailFragment extends Fragment {
        private static final String PHOTO_PARCELABLE_DATA_EXTRA = "image_data_extra";
        private String mPhotoPath;
        private PhotoView mPhotoView;
        private DisplayImageOptions mDisplayImageOptions;

        /**
         * The path is kept in the arguments Bundle so a fragment rebuilt by the framework still
         * knows which photo to load.
         */
        public static SendImageDetailFragment newInstance(String photo) {
            final SendImageDetailFragment f = new SendImageDetailFragment();
            Bundle args = new Bundle();
            args.putString(PHOTO_PARCELABLE_DATA_EXTRA, photo);
            f.setArguments(args);
            return f;
        }

        /**
         * Fragments need a public no-argument constructor so the framework can recreate them;
         * state comes from the arguments instead.
         */
        public SendImageDetailFragment() {
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // A missing arguments Bundle leaves the path null rather than throwing.
            mPhotoPath = getArguments() != null ? getArguments().getString(PHOTO_PARCELABLE_DATA_EXTRA) : null;
            mDisplayImageOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(false).cacheOnDisc(true)
                    .showImageOnLoading(R.drawable.defaultimg)
                    .showImageOnFail(R.drawable.defaultimg)
                    .showImageForEmptyUri(R.drawable.defaultimg)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .considerExifParams(true).build();
        }

        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View v = inflater.inflate(R.layout.send_image_detail_fragment, container, false);
            mPhotoView = (PhotoView) v.findViewById(R.id.photoView);
            // Tapping the photo saves the selection and closes the activity, just like the back
            // button.
            mPhotoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    ((SendImageDetailActivity) getActivity()).saveSelect();
                    getActivity().finish();
                }
            });
            return v;
        }

        @Override
        public void onActivityCreated(@Nullable Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            // Loading waits until onActivityCreated, when mPhotoView has already been inflated in
            // onCreateView.
            FileCacheForImage.DisplayImage(mPhotoPath,mPhotoView, new FileCacheForImage.Options());
        }
    }

    /**
     * FragmentStatePagerAdapter drops pages that are off screen and rebuilds them through getItem.
     * Each rebuild makes a new fragment from the photo's path.
     */
    private class ImageDetailAdapter extends FragmentStatePagerAdapter {
        public ImageDetailAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return SendImageDetailFragment.newInstance(mPhotoList.get(position).getPath());
        }

        @Override
        public int getCount() {
            // The page count equals the list size, so pager indexes map one to one onto
            // mPhotoList. This is why the current item can be used as a list index everywhere.
            return mPhotoList.size();
        }
    }
}
