/*
 * Backs the preview list of recorded videos, with an "add" entry that initList puts at row 0 ahead
 * of the caller's maps. One playing TextureVideoView, plus the enlarged panel and the select and
 * send marks of the last tapped row, are kept as shared state; getView redraws every row from it
 * by comparing each view's tag with its position. In select mode, tapping the row that is already
 * playing returns its video and thumbnail paths as the Activity result; edit mode shows delete
 * buttons and reports removals through the listener. Clicks cast the context to Activity, so it
 * must be one.
 */
package garneRio.plugin_videorecorder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import garneRio.plugin_chat.view.TextureVideoView;

/**
 * 预览界面视频列表的数据
 */

public class MediaListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<Map<String, Object>> mMediaList;           //数据列表
    private boolean editMode = false;                       //false:选择模式 true:编辑模式
    /**
     * Its tag is the row position set in getView; getView and the click handlers compare against
     * it to tell which row is playing.
     */
    private TextureVideoView textureVideoView = null;       //正在播放的视频
    /**
     * Kept so that tapping a different row can return this panel to its resting scale before the
     * new one grows.
     */
    private FrameLayout mVideoPanel = null;                 //正在播放的视频父布局(FrameLayout)  放大效果
    private TextView mSendSign=null;                        //选中视频的发送标记
    /**
     * This mark and mSendSign are the previous row's marks, which are hidden once another row is
     * tapped.
     */
    private View mSelectMatrix=null;                        //选中的标记
    private OnVideoItemChangeListener listener;             //数据的删除，选中接口

    public void setOnVideoItemChangeListener(OnVideoItemChangeListener listener) {
        this.listener = listener;
    }

    public MediaListAdapter(Context context) {
        this(context, null);
    }

    /**
     * The given list is used as is, not copied, so the caller's list gains the add entry at index
     * 0, and its item i shows at row i+1.
     */
    public MediaListAdapter(Context context, List<Map<String, Object>> list) {
        this.context = context;
        this.mMediaList = list;
        initList();
        inflater = LayoutInflater.from(context);
    }

    /**
     * 每次重置列表数据时调用，在列表头部插入添加项
     */
    private void initList() {
        // With no list, the adapter starts with just the add row, so getCount is 1.
        if (mMediaList == null)
            mMediaList = new ArrayList<>();
        Map<String, Object> map = new HashMap<>();
        map.put("add", "");
        mMediaList.add(0, map);
    }

    //停止正在播放的视频并重置缩放和选中标记
    public void resetView(){
        // Stops playback and drops the reference; getView then treats every row as not playing and
        // restores full alpha.
        if(textureVideoView!=null) {
            textureVideoView.setVisibility(View.INVISIBLE);
            textureVideoView.stop();
            textureVideoView=null;
        }
        if(mVideoPanel!=null){
            // Resting scale depends on mode: 0.9 in edit mode, 1.0 in select mode, the same
            // targets getView animates to.
            if(editMode){
                mVideoPanel.setScaleX(0.9f);
                mVideoPanel.setScaleY(0.9f);
            }else{
                mVideoPanel.setScaleX(1.0f);
                mVideoPanel.setScaleY(1.0f);
            }
        }
        if(mSendSign!=null)
            mSendSign.setVisibility(View.INVISIBLE);
        if(mSelectMatrix!=null)
            mSelectMatrix.setVisibility(View.INVISIBLE);
        MediaListAdapter.this.notifyDataSetChanged();
    }

    /**
     * 更新整个视频列表
     */
    public void setList(List<Map<String, Object>> list) {
        // Playback stops before the list is swapped, because the tags compared later are positions
        // in the old list.
        if(textureVideoView != null){
            textureVideoView.setVisibility(View.INVISIBLE);
            textureVideoView.stop();
            textureVideoView = null;
        }
        this.mMediaList = list;
        initList();
        this.notifyDataSetChanged();
    }

    /**
     * 改变列表编辑模式
     * @param edit  true:编辑模式 false:选择模式，选择模式下再次点击正在播放的视频后返回结果并退出该界面
     */
    public void setEditMode(boolean edit) {
        editMode = edit;
        // The playing video is stopped and its reference dropped. getView then draws every row as not playing.
        if(textureVideoView != null){
            textureVideoView.setVisibility(View.INVISIBLE);
            textureVideoView.stop();
        }
        textureVideoView = null;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Counts the add row too, so three videos give four rows.
        return mMediaList == null ? 0 : mMediaList.size();
    }

    @Override
    public Object getItem(int position) {
        return mMediaList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        final ViewHolder holder;
        // Rows are recycled, with the holder cached in the view's tag, so every visible property
        // must be set on each bind.
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.item_media_list, parent, false);
            holder.item = (RelativeLayout) view.findViewById(R.id.media_item);
            holder.delect = (ImageView) view.findViewById(R.id.media_item_delect);
            holder.panel = (FrameLayout) view.findViewById(R.id.media_item_panel);
            holder.selectSign = view.findViewById(R.id.media_item_select_sign);
            holder.sendSign = (TextView) view.findViewById(R.id.media_item_sign);
            holder.mediaAdd = (ImageView) view.findViewById(R.id.media_item_add);
            holder.tvv = (TextureVideoView) view.findViewById(R.id.media_list_videoview);
            holder.thumbnail = (ImageView) view.findViewById(R.id.media_item_thumbnail);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        //未播放时，播放item为原图  重要！！！
        if(textureVideoView!=null){
            if(!textureVideoView.getTag().equals(position) && holder.item.getAlpha() != 0.5f){
                holder.item.setAlpha(0.5f);
            }
        }else{
            if(holder.item.getAlpha() != 1.0f){
                holder.item.setAlpha(1.0f);
            }
        }

        //未正在播放，缩小界面
        if(textureVideoView==null || !textureVideoView.getTag().equals(position)){
            if(editMode){
                if(holder.panel.getScaleX() != 0.9f && position != 0) MediaItemAnimeUtils.scaleAnime(holder.panel, 1.0f, 0.9f, 200);
            }else{
                if(holder.panel.getScaleX() != 1.0f) MediaItemAnimeUtils.scaleAnime(holder.panel, 0.9f, 1.0f, 200);
            }
        }

        if(textureVideoView!=null && textureVideoView.getTag().equals(position)){
            holder.tvv.setVisibility(View.VISIBLE);
            // The send mark appears only in select mode, since only there does a second tap send
            // the video.
            if(!editMode) holder.sendSign.setVisibility(View.VISIBLE);
            holder.selectSign.setVisibility(View.VISIBLE);
        }else{
            holder.tvv.setVisibility(View.INVISIBLE);
            holder.sendSign.setVisibility(View.INVISIBLE);
            holder.selectSign.setVisibility(View.INVISIBLE);
        }
        //------------item内部控件显示逻辑------------//
        if (position == 0) {//如果是0，显示添加控件
            holder.mediaAdd.setVisibility(View.VISIBLE);/** 视频添加item */
            holder.delect.setVisibility(View.GONE);
        } else {//更多item
            if(editMode){//编辑模式显示删除标记
                holder.delect.setVisibility(View.VISIBLE);
            }else{
                holder.delect.setVisibility(View.GONE);
            }
            holder.mediaAdd.setVisibility(View.GONE);
            // These tags are the positions the click handlers and the playing-row checks compare
            // against.
            holder.panel.setTag(position);
            holder.selectSign.setTag(position);
            holder.tvv.setTag(position);
            holder.sendSign.setTag(position);
            // Each data map needs an "fPath" value, or toString throws a NullPointerException.
            String path = mMediaList.get(position).get("fPath").toString();
            holder.tvv.setVideoPath(path);

            // A new thumbnail task starts on every bind of a data row, recycled or not.
            new VideoThumbnailAsyncTask(holder.thumbnail, path).execute();
        }
        holder.mediaAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity)context).finish();
            }
        });
        // The listener must be set before a delete tap. It receives the map before removal; rows
        // after it then shift down by one and are rebound by notifyDataSetChanged.
        holder.delect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (textureVideoView != null) {
                    textureVideoView.setVisibility(View.INVISIBLE);
                    textureVideoView.stop();
                    textureVideoView=null;
                }
                listener.OnItemChange(mMediaList.get(position));
                mMediaList.remove(position);
                notifyDataSetChanged();
            }
        });
        final ViewHolder clickHolder = holder;
        holder.panel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tapped row goes back to full alpha at once, before the rebind below.
                if(clickHolder.item.getAlpha() != 1.0f){
                    clickHolder.item.setAlpha(1.0f);
                }
                // Tapping row 0's panel skips playback but still reaches the selection callback
                // and rebind below.
                if (position != 0) {
                    //设置正在播放的VideoView
                    if (textureVideoView != null) {
                        // A second tap on the playing row: in select mode it sets the paths as the
                        // result and finishes; in edit mode nothing changes.
                        if(textureVideoView.getTag().equals(v.getTag())){
                            if(!editMode){
                                Intent intent = new Intent();
                                String path=mMediaList.get(position).get("fPath").toString();
                                // The thumbnail path swaps the extension, so "/a/clip.cv" becomes
                                // "/a/clip.ct", the name the recorder gives it. The path needs a
                                // dot, otherwise substring gets -1.
                                String thumbanilPath=path.substring(0,path.lastIndexOf(".")) + ".ct";
                                intent.putExtra("videoPath",path);
                                intent.putExtra("videoThumbPath",thumbanilPath);//缩略图
                                ((Activity)context).setResult(Activity.RESULT_OK,intent);
                                ((Activity)context).finish();
                            }
                        }else{
                            // Another row is playing, so its player is hidden and stopped, and the
                            // tapped row's player takes over.
                            textureVideoView.setVisibility(View.INVISIBLE);
                            textureVideoView.stop();
                            textureVideoView=clickHolder.tvv;
                            clickHolder.tvv.start();
                        }
                    } else {
                        clickHolder.tvv.start();
                        textureVideoView=clickHolder.tvv;
                    }
                    //缩小与放大效果(正在播放与没播放视频的缩小与放大倍数)
                    if (mVideoPanel != null) {
                        // The previous panel returns to the resting scale for the current mode
                        // before the tapped panel is recorded.
                        if(!mVideoPanel.getTag().equals(v.getTag())){
                            if(editMode){
                                mVideoPanel.setScaleX(0.9f);
                                mVideoPanel.setScaleY(0.9f);
                            }else{
                                mVideoPanel.setScaleX(1.0f);
                                mVideoPanel.setScaleY(1.0f);
                            }
                            mVideoPanel=clickHolder.panel;
                        }
                    } else {
                        mVideoPanel = clickHolder.panel;
                    }
                    //选中和缩放标记记录
                    if(mSelectMatrix!=null){
                        if(!mSelectMatrix.getTag().equals(v.getTag())){
                            mSelectMatrix.setVisibility(View.INVISIBLE);
                            mSelectMatrix=clickHolder.selectSign;
                        }
                    }else{
                        mSelectMatrix=clickHolder.selectSign;
                    }
                    if(mSendSign!=null){
                        if(!mSendSign.getTag().equals(v.getTag())){
                            mSendSign.setVisibility(View.GONE);
                            mSendSign=clickHolder.sendSign;
                        }
                    }else{
                        mSendSign=clickHolder.sendSign;
                    }
                    // The panel grows to 1.1 only from its resting scale (0.9 in edit, 1.0 in
                    // select), so tapping an already enlarged panel does not run the animation
                    // again.
                    if(editMode){
                        if(clickHolder.panel.getScaleX()!=1.1f && clickHolder.panel.getScaleX()==0.9f)MediaItemAnimeUtils.scaleAnime(clickHolder.panel , 0.9f, 1.1f);
                    }else{
                        if(clickHolder.panel.getScaleX()!=1.1f && clickHolder.panel.getScaleX()==1.0f)MediaItemAnimeUtils.scaleAnime(clickHolder.panel , 1.0f, 1.1f);
                    }
                }
                // Select mode reports every panel tap, row 0 included.
                if(!editMode)listener.OnItemSelected();

                // The rebind applies the dimming, marks and scales for the new playing row.
                notifyDataSetChanged();
            }
        });
        return view;
    }

    /** item 视图 */
    class ViewHolder {
        RelativeLayout item;     //  选择item
        ImageView thumbnail;     //  视频缩略图
        TextureVideoView tvv;    //  视频播放器
        FrameLayout panel;       //  放大布局
        View selectSign;         //  选中标记
        TextView sendSign;       //  发送标记
        ImageView delect;        //  删除标记
        ImageView mediaAdd;      //  添加标记
    }
}
