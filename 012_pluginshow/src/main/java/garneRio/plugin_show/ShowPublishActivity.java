/*
 * Lets the user compose a post from text, up to nine pictures or one short video, an optional
 * address, and at least one selected type and phase, then hands it to ShowDBImpl.PublishShow and
 * closes. Pictures and the video arrive through onActivityResult from the system camera, a picture
 * picker or a video recorder screen. Each result updates pictureLists or cameraPath, may switch
 * showpicType, refreshes PicAdapter and calls checkRight to enable the right title button. Type
 * and phase options arrive asynchronously in onGetFilters; the grids toggle their flag_publish
 * fields in place, and publish later keeps only the flagged ones. pictureLists and pathRotate are
 * shared with the picture panel, whose edits trigger a grid refresh.
 */
package garneRio.plugin_show;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvadex.dynamicload.internal.DLIntent;
import com.support.bean.ImageBean;
import com.support.bean.ImageTag;
import com.support.bean.PhotoBean;
import com.support.bean.show.PhaseID;
import com.support.bean.show.ShowDBImpl;
import com.support.bean.show.TypeID;
import com.support.bean.show.publish.ShowPicP;
import com.support.bean.show.publish.ShowPublishData;
import com.support.dialog.CommonDialog;
import com.support.dialog.OperateDialog;
import com.support.dialog.PicturePanel;
import com.support.layout.BasePluginTitleActivity;
import com.support.layout.UnDoubleClickListenerEx;
import com.support.util.FileCacheForImage;
import com.support.util.FilePathUtil;
import com.support.util.MTextUtil;
import com.support.util.ResourcesUtil;
import com.support.util.ScreenlUtil;
import com.support.util.intent_data.IntentData_Edu_NbEduAddressEditActivity;
import com.support.view.NoScrollGridView;
import com.support.view.video.VideoView;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import garneRio.plugin_show.adapter.FilterAdapter;
import garneRio.plugin_show.util.ShowUtil;
import garneRio.EduYunClient.plugin.plugin_show.ShowVideoActivity;

public class ShowPublishActivity extends BasePluginTitleActivity implements ShowUtil.OnGetFilterListener {
    /**
     * Caps the picture grid (PicAdapter.getCount) and sets how many more the picker may return
     * (maxCount = MAX_PHOTOS minus pictures held).
     */
    private final int MAX_PHOTOS = 9;
    /**
     * Passed to the recorder as "max_time".
     */
    private final int VIDEO_LONG_TIME = 60;
    /**
     * Request codes; each must stay distinct because onActivityResult dispatches on them.
     */
    private final int CODE_SELECT_PICS = 10;
    private final int CODE_PUBLISH_PHOTE = 2;
    private final int CODE_SELECT_VIDEO = 3;
    private final int CODE_PREVIEW_VIDEO = 4;
    private final int CODE_SELECT_ADDR = 5;
    private EditText publishEdit;
    private OperateDialog operateMenu;

    private String addrString;
    private TextView mapText;
    private TextView mapTextHide;
    private PicturePanel mPanel;
    private PicAdapter picAdapter;
    int picSize;
    private String cameraPath;
    /**
     * Set from the picker's result and copied into every picture entry at publish time, including
     * photos taken with the camera; a later album pick overwrites it.
     */
    private int compressType = 0;
    Drawable imageD;

    /**
     * Selected pictures in display order; the same list object is given to the picture panel, so
     * changes made there show up here.
     */
    final List<ImageBean> pictureLists = new ArrayList<>();
    /**
     * Rotation per picture, keyed by ImageBean.mUUID; a missing key is read as 0 both in publish
     * and in PicAdapter.
     */
    final Map<UUID, Integer> pathRotate = new HashMap<>();

    /**
     * 0 means the post carries pictures, 1 means it carries the video at cameraPath; 1 also hides
     * the picture grid, whose count drops to 0.
     */
    int showpicType = 0;

    /**
     * True only while a non-empty address is chosen and shown; publish attaches addrString only
     * when this is set.
     */
    private boolean mapselect = false;

    TypeAdapter typeAdapter;
    final List<TypeID> typeIDs = new ArrayList<>();
    LinearLayout typeLayout;
    GridView typeGrid;

    FilterAdapter phaseAdapter;
    final List<PhaseID> phaseIDs = new ArrayList<>();
    LinearLayout phaseLayout;
    GridView phaseGrid;

    VideoView videoview;

    /**
     * Calls updateTypeLayout before the filters are requested, so both option sections start
     * hidden until onGetFilters fills the lists.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_publish);

        imageD = ResourcesUtil.getInstance(that).getDefaultImgDrawable();

        init();

        // Disables the right button at start, since no picture or video is held yet.
        checkRight();

        updateTypeLayout();
        //获取分类列表
        ShowUtil.getFilterList(that, this, true);
    }

    /**
     * An empty message means success: both option lists are replaced, a null list counts as empty,
     * and the sections are re-shown; otherwise only the message is displayed and the old lists
     * stay.
     */
    @Override
    public void onGetFilters(List<TypeID> vTypeIDs, List<PhaseID> vPhaseIDs, String message) {
        if (TextUtils.isEmpty(message)) {
            typeIDs.clear();
            if (vTypeIDs != null) {
                typeIDs.addAll(vTypeIDs);
            }
            phaseIDs.clear();
            if (vPhaseIDs != null) {
                phaseIDs.addAll(vPhaseIDs);
            }
            updateTypeLayout();
        } else {
            showMessage(message);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The video view is only visible while a video is attached, so playback is resumed, paused
        // and stopped just in that state.
        if (videoview.getVisibility() == View.VISIBLE) {
            videoview.resume();
        }
    }

    @Override
    public void onPause() {
        if (videoview.getVisibility() == View.VISIBLE) {
            videoview.pause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {

        if(videoview.getVisibility() == View.VISIBLE){
            videoview.stop();
        }

        super.onDestroy();
    }

    /*
     * 初始化所有界面控件
     */
    private void init() {
        publishEdit = (EditText) that.findViewById(R.id.growth_publish_content_edit);
        MTextUtil.wipe_Emoji(publishEdit);

        ResourcesUtil rUtil = ResourcesUtil.getInstance(that);
        // Splits the screen width, minus get_dimen_dp_int(60), into five square cells; for example
        // a 1080 px width and a return of 180 gives 900 / 5 = 180 px per cell.
        picSize = (ScreenlUtil.getScreenWidth(that) - rUtil.get_dimen_dp_int(60)) / 5;
        videoview = (VideoView) that.findViewById(R.id.show_publish_videoview);
        videoview.setOnClickListener(mUnDoubleClickListener);
        final NoScrollGridView picGridView = (NoScrollGridView) that
                .findViewById(R.id.show_publish_pictrue_gridview);
        picAdapter = new PicAdapter();
        picGridView.setAdapter(picAdapter);
        picGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The add cell is the last position only while fewer pictures than cells exist;
                // with 3 pictures the count is 4 and position 3 opens the menu, with 9 pictures
                // all cells are pictures.
                if (position == picAdapter.getCount() - 1 && picAdapter.getPicCount() < picAdapter.getCount()) {// 添加按钮
                    getPublishPhoto();
                } else {// 图片浏览器、视频浏览器
                    // The panel is built on first use and reused; its change callback re-checks
                    // the right button and redraws the grid, since the panel may edit the shared
                    // list.
                    if (mPanel == null) {
                        mPanel = mHostInterface.getPicturePanel(that, pictureLists, pathRotate);
                        mPanel.setOnDataChangeListener(new PicturePanel.onDataChangeListener() {
                            @Override
                            public void onChange() {
                                checkRight();
                                picAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                    mPanel.show(getTitleBar(), position);
                }
            }
        });

        mapText = (TextView) that.findViewById(R.id.growth_map_text);
        mapTextHide = (TextView) that.findViewById(R.id.growth_map_text_hide);
        that.findViewById(R.id.growth_map_text_layout).setOnClickListener(mUnDoubleClickListener);

        typeLayout = (LinearLayout) that.findViewById(R.id.show_type_layout);
        typeGrid = (GridView) that.findViewById(R.id.show_type_gridview);
        typeAdapter = new TypeAdapter();
        typeGrid.setAdapter(typeAdapter);
        typeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TypeID typeID = typeAdapter.getItem(position);
                // Toggles the option in place; getTypeIDs later collects every entry with a
                // non-zero flag.
                if (typeID.flag_publish == 0) {
                    typeID.flag_publish = 1;
                } else {
                    typeID.flag_publish = 0;
                }
                // The tag is the TextView stored by TypeAdapter.getView, so the selection
                // highlight updates without redrawing the grid.
                Object o = view.getTag();
                if (o != null && o instanceof TextView) {
                    ((TextView) o).setSelected(typeID.flag_publish != 0);
                }
            }
        });

        phaseLayout = (LinearLayout) that.findViewById(R.id.show_phase_layout);
        phaseGrid = (GridView) that.findViewById(R.id.show_phase_gridview);
        // Phase options use the shared filter adapter, which reads checked state from flag_publish
        // and toggles it on click.
        phaseAdapter = new FilterAdapter<PhaseID>(that, phaseIDs) {
            @Override
            public boolean isChecked(PhaseID o) {
                return o.flag_publish != 0;
            }

            @Override
            public void onClickItem(PhaseID phaseID) {
                if (phaseID.flag_publish == 0) {
                    phaseID.flag_publish = 1;
                } else {
                    phaseID.flag_publish = 0;
                }
            }
        };
        phaseGrid.setAdapter(phaseAdapter);
    }

    //更新筛选条件
    private void updateTypeLayout() {
        if (typeAdapter.getCount() == 0) {
            typeLayout.setVisibility(View.GONE);
        } else {
            typeLayout.setVisibility(View.VISIBLE);
        }
        typeAdapter.notifyDataSetChanged();

        if (phaseAdapter.getCount() == 0) {
            phaseLayout.setVisibility(View.GONE);
        } else {
            phaseLayout.setVisibility(View.VISIBLE);
        }
        phaseAdapter.notifyDataSetChanged();
    }

    @Override
    public void initTitle() {
        setTitleMiddle(getResources().getString(R.string.show_name));
        setDefaultBack();
        setTitleRight("上传");
    }

    /**
     * Asks for confirmation before leaving when anything was entered (a video, non-blank text or
     * at least one picture); the system back key takes the same path.
     */
    @Override
    public void onClickLeft() {
        if (showpicType == 1 || !TextUtils.isEmpty(publishEdit.getText().toString().trim())
                || picAdapter.getPicCount() > 0) {
            CommonDialog.Build(that).setMessage("您当前正处于编辑界面，确定返回吗？").setConfirm(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    back();
                }
            }).showconfirm();
        } else {
            back();
        }
    }

    private void back(){
        that.finish();
    }

    @Override
    public void onBackPressed() {
        onClickLeft();
    }

    /**
     * With check set, a post without pictures or a video is refused even if text was typed; text
     * alone is not enough.
     */
    private void publish(boolean check) {
        String content = publishEdit.getText().toString().trim();
        if (check && showpicType != 1 && picAdapter.getPicCount() == 0) {
            showMessage("内容不能为空！");
        } else {
            final List<TypeID> tlist = getTypeIDs();
            // Publishing also requires at least one flagged type and one flagged phase; getTypeIDs
            // and getPhaseIDs return an empty list, never null, when nothing is flagged.
            if (tlist == null || tlist.size() == 0) {
                showMessage("请至少选择一个展示类型！");
            } else {
                final List<PhaseID> plist = getPhaseIDs();
                if (plist == null || plist.size() == 0) {
                    showMessage("请至少选择一个学段！");
                } else {
                    ShowPublishData showPublishData = new ShowPublishData();

                    // A fresh random key is generated for each publish call.
                    showPublishData.key = UUID.randomUUID().toString();

                    if (mapselect && !TextUtils.isEmpty(addrString)) {
                        showPublishData.addr = addrString;
                    }

                    showPublishData.pic_type = showpicType;

                    showPublishData.type_ids = TypeID.getTypeIDs(tlist);

                    showPublishData.phase_ids = PhaseID.getPhaseIDs(plist);

                    showPublishData.show_title = content;

                    showPublishData.create_time = new Date().getTime();

                    List<ShowPicP> list = new ArrayList<>();
                    // In picture mode each picture becomes one entry with the shared compressType
                    // and its rotation; in video mode a single entry carries cameraPath.
                    switch (showpicType) {
                        case 0:
                            // 图片或者拍照
                            for (ImageBean bean : pictureLists) {
                                ShowPicP p = new ShowPicP();
                                p.img_path = bean.mPath;
                                p.compressType = compressType;
                                Integer rotate = pathRotate.get(bean.mUUID);
                                p.rotate = rotate == null ? 0 : rotate;
                                list.add(p);
                            }
                            break;
                        case 1:
                            // 秒拍
                            ShowPicP p = new ShowPicP();
                            p.img_path = cameraPath;
                            list.add(p);
                            break;
                    }

                    // The entries are serialized to a string by ShowPicP.getArrayStr before being
                    // stored on the data object.
                    showPublishData.list = ShowPicP.getArrayStr(list);

                    // The screen finishes right after handing the data over, so nothing here waits
                    // for or reports the outcome of the publish.
                    ShowDBImpl.PublishShow(that, showPublishData);

                    that.finish();
                }
            }
        }
    }

    /**
     * Returns a new list of the type options whose flag_publish is non-zero, in server order.
     */
    public List<TypeID> getTypeIDs() {
        List<TypeID> list = new ArrayList<>();
        for (TypeID id : typeIDs) {
            if (id.flag_publish != 0) {
                list.add(id);
            }
        }
        return list;
    }

    /**
     * Same filtering as getTypeIDs, applied to the phase options.
     */
    public List<PhaseID> getPhaseIDs() {
        List<PhaseID> list = new ArrayList<>();
        for (PhaseID id : phaseIDs) {
            if (id.flag_publish != 0) {
                list.add(id);
            }
        }
        return list;
    }

    @Override
    public void onClickRight() {
        publish(true);
    }

    /**
     * The right button is usable only while a video is attached or at least one picture is held.
     */
    private void checkRight() {
        setRightEnabled(showpicType == 1 || picAdapter.getPicCount() > 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK (-1) returns are handled; a cancelled camera, picker, recorder or address
        // screen leaves the state unchanged.
        if (-1 == resultCode) {
            switch (requestCode) {
                case CODE_PUBLISH_PHOTE:
                    // 拍照
                    pictureLists.add(new ImageBean(cameraPath));
                    picAdapter.notifyDataSetChanged();
                    checkRight();
                    break;
                case CODE_SELECT_PICS:
                    if (data != null) {
                        ArrayList<PhotoBean> mSendPhotos = data.getParcelableArrayListExtra("input_picture_select_extra");
                        // The picker's compression choice replaces any earlier one and applies to
                        // all pictures in the post.
                        compressType = data.getIntExtra("input_picture_type_extra", 0);
                        // 相册选择
                        if (mSendPhotos != null && !mSendPhotos.isEmpty()) {
                            for (PhotoBean bean : mSendPhotos) {
                                pictureLists.add(new ImageBean(bean.getPath()));
                            }
                            picAdapter.notifyDataSetChanged();
                            checkRight();
                        }
                    }
                    break;
                case CODE_SELECT_VIDEO:
                    // 小视频
                    if (data != null) {
                        cameraPath = data.getStringExtra("videoPath");
                        // The video is attached only if the returned file exists; attaching
                        // switches to video mode, which empties the picture grid and starts
                        // playback.
                        File file = new File(cameraPath);
                        if(file.exists()){
                            videoview.setVisibility(View.VISIBLE);
                            videoview.setVideoPath(cameraPath);
                            showpicType = 1;
                            picAdapter.notifyDataSetChanged();
                            videoview.start();
                            checkRight();
                        }else{
                            showMessage("文件不存在");
                        }
                    }
                    break;
                // Any OK return from the preview screen detaches the video and goes back to
                // picture mode; pictureLists is not cleared, so earlier pictures reappear.
                case CODE_PREVIEW_VIDEO:
                    videoview.stop();
                    videoview.setVisibility(View.GONE);
                    showpicType = 0;
                    picAdapter.notifyDataSetChanged();
                    checkRight();
                    break;
                case CODE_SELECT_ADDR:
                    // A null result or an empty address clears the selection and shows the failure
                    // text with the grey icon.
                    if(data == null){
                        addrString = null;
                    }else{
                        addrString = data.getStringExtra("address");
                    }
                    if (!TextUtils.isEmpty(addrString)) {
                        mapselect = true;
                        mapText.setText(addrString);
                        mapTextHide.setVisibility(View.VISIBLE);
                        mapText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.locantion, 0, 0, 0);
                    } else {
                        mapselect = false;
                        mapText.setText("获取地址失败!");
                        mapTextHide.setVisibility(View.GONE);
                        mapText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.locantiongray, 0, 0, 0);
                    }
                    break;
            }
        }
    }

    /**
     * Clicking the video opens the preview for cameraPath; clicking the address row either drops
     * the current address or, when none is selected, opens the address editor.
     */
    @Override
    public UnDoubleClickListenerEx getUnDoubleClickListener() {
        return new UnDoubleClickListenerEx() {

            @Override
            public void onUnDoubleClick(View v) {
                switch (v.getId()) {
                    case R.id.show_publish_videoview:// 视频预览
                        ShowVideoActivity.priview(that, cameraPath, CODE_PREVIEW_VIDEO);
                        break;
                    case R.id.growth_map_text_layout:
                        // Deselecting keeps addrString, which is then passed to the editor as the
                        // starting address the next time it is opened.
                        if (mapselect) {
                            mapText.setText("显示所在位置");
                            mapTextHide.setVisibility(View.GONE);
                            mapselect = false;
                            mapText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.locantiongray, 0, 0, 0);
                        } else {
                            IntentData_Edu_NbEduAddressEditActivity dataTemp = new IntentData_Edu_NbEduAddressEditActivity();
                            dataTemp.address = addrString;
                            DLIntent intent = new DLIntent("garneRio.plugin_SecurityMap",
                                    "garneRio.plugin_SecurityMap.neighborEdu.NbEduAddressEditActivity");
                            intent.putExtra("IntentData", dataTemp);
                            mHostInterface.startPluginActivityForResult(that, intent, CODE_SELECT_ADDR);
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Builds the bottom menu once and reuses it; its three entries launch the recorder, the
     * camera, or the picture picker.
     */
    public void getPublishPhoto() {
        if (operateMenu == null) {
            SpannableString title = new SpannableString("请选择");
            ResourcesUtil r = ResourcesUtil.getInstance(that);
            // The spans cover characters 0 to 3, the whole three-character title; adding 0.5f
            // before the int cast rounds the size to the nearest pixel.
            title.setSpan(new AbsoluteSizeSpan((int) (r.get_dimen_size("smaller_textsize") + 0.5f)), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            title.setSpan(new ForegroundColorSpan(r.getColor("common_text_grey_color")), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            operateMenu = mHostInterface.getBottomOperateDialog(that, title, new String[]{"小视频", "拍照", "从相册选择"}, true);
            operateMenu.setOnClickListener(new OperateDialog.OnOperateListener() {
                @Override
                public void OnClick(int index) {
                    switch (index) {
                        case 0:
                            // 小视频
                            DLIntent intent = new DLIntent("garneRio.plugin_videorecorder",
                                    "garneRio.plugin_videorecorder.MediaRecorderActivity");
                            intent.putExtra("max_time", VIDEO_LONG_TIME);
                            mHostInterface.startPluginActivityForResult(that, intent, CODE_SELECT_VIDEO);
                            break;
                        case 1:
                            // 拍照
                            camera();
                            break;
                        case 2:
                            // 从相册选择
                            DLIntent intent2 = new DLIntent("garneRio.plugin_commonutils",
                                    "garneRio.plugin_commonutils.picture.select.PictureSelectActivity");
                            // Limits the picker to the free slots; for example with 4 pictures
                            // held it may return at most 5.
                            intent2.putExtra("maxCount", MAX_PHOTOS - picAdapter.getPicCount());
                            mHostInterface.startPluginActivityForResult(that, intent2, CODE_SELECT_PICS);
                            break;
                    }
                }
            });
        }
        operateMenu.show(that);
        // The second argument depends on whether any picture is held yet: 0 when the grid is
        // empty, 8 otherwise.
        operateMenu.setVisibility(0, (picAdapter.getPicCount() == 0) ? 0 : 8);
    }

    /**
     * 调用系统相机拍照
     */
    private void camera() {
        cameraPath = FilePathUtil.getCameraPath();
        Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cameraPath)));
        that.startActivityForResult(intent, CODE_PUBLISH_PHOTE);
    }

    /**
     * 展示类型适配器
     */
    private class TypeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return typeIDs.size();
        }

        @Override
        public TypeID getItem(int position) {
            return typeIDs.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView textView;
            if (convertView == null) {
                convertView = LayoutInflater.from(that).inflate(R.layout.view_type_item, parent, false);
                textView = (TextView) convertView.findViewById(R.id.item_name);
                // The TextView is kept as the row's tag so recycled rows and the grid click
                // handler can reach it directly.
                convertView.setTag(textView);
            } else {
                textView = (TextView) convertView.getTag();
            }
            TypeID typeID = getItem(position);
            textView.setText(typeID.type_name);
            textView.setSelected(typeID.flag_publish != 0);
            return convertView;
        }
    }

    /**
     * 发布界面图片列表的适配器
     */
    private class PicAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // One extra cell is kept for the add button until MAX_PHOTOS is reached; video mode
            // shows no cells.
            return showpicType == 1 ? 0 : Math.min(getPicCount() + 1, MAX_PHOTOS);
        }

        int getPicCount() {
            return pictureLists.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView;
            if (convertView == null) {
                imageView = new ImageView(that);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setLayoutParams(new AbsListView.LayoutParams(picSize, picSize));
                convertView = imageView;
            } else {
                imageView = (ImageView) convertView;
            }
            // Same add-button rule as the grid click handler; its tag is cleared so a later
            // picture bound to this view is always decoded.
            if (position == getCount() - 1 && getPicCount() < getCount()) {
                // 添加按钮
                imageView.setTag(null);
                imageView.setImageResource(R.drawable.addpicture);
            } else {
                if (position < pictureLists.size()) {
                    String path = pictureLists.get(position).mPath;
                    UUID uuid = pictureLists.get(position).mUUID;
                    Integer rotate = pathRotate.get(uuid);
                    ImageTag imageTag = new ImageTag(uuid, rotate == null ? 0 : rotate);
                    // Decoding is skipped when the view already shows this picture at this
                    // rotation; a new picture or rotation gives a different tag and reloads the
                    // bitmap.
                    if (!imageTag.equals(imageView.getTag())) {
                        imageView.setTag(imageTag);
                        imageView.setImageDrawable(null);
                        FileCacheForImage.DecodeBitmap(imageView, path,
                                new ImageTag.ImageListener(imageD, imageTag));
                    }
                } else {
                    // Positions with no picture show the default drawable.
                    imageView.setTag(null);
                    imageView.setImageDrawable(imageD);
                }
            }
            return convertView;
        }
    }
}
