/*
 * Lists the user's own shows with a picture grid or video preview, label chips, counters, and
 * share and delete buttons. It follows its base's cycle: onRefresh binds a lazily built adapter
 * and toggles the empty text, and pull-to-refresh and load-more call ShowUtil.requestMyShowList
 * with 0 or the last loaded show id. Rows keep a ViewHolder in the view tag. setData rebinds the
 * heavy parts only when the row's item changes, but updates the counters on every bind. Deleting
 * goes through a confirm dialog and ShowDBImpl.deleteShow, with this fragment passed as the
 * listener whose onResult hides the loading state.
 */
package garneRio.plugin_show.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.support.bean.show.ShowDBImpl;
import com.support.bean.show.ShowData;
import com.support.bean.show.ShowDataReference;
import com.support.bean.show.ShowPic;
import com.support.dialog.CommonDialog;
import com.support.layout.UnDoubleClickListener;
import com.support.util.ResourcesUtil;
import com.support.util.ScreenlUtil;
import com.support.util.VideoUtil;
import com.support.util.oss.OSSUtil;
import com.support.view.image.ImageViewMult;

import java.util.List;

import garneRio.plugin_show.R;
import garneRio.plugin_show.ShowPictureActivity;
import garneRio.plugin_show.label.LabelAdapter;
import garneRio.plugin_show.label.LabelLayoutManager;
import garneRio.plugin_show.util.JumpUtil;
import garneRio.plugin_show.util.MDateUtil;
import garneRio.plugin_show.util.ShowUtil;
import garneRio.plugin_show.video.ShowVideoListActivity;
import garneRio.plugin_show.view.ShowImageView;
import garneRio.plugin_show.view.ShowVideoFrame;

public class MyShowFragment extends ShowFragment {

    /**
     * Created on the first refresh and kept for the view's life. Its constructor reads mActivity,
     * which must be known by then.
     */
    private ShowAdapter mAdapter = null;

    public MyShowFragment(Context context) {
        super(context);
    }

    public MyShowFragment(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MyShowFragment(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MyShowFragment(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        if (mAdapter == null)
            mAdapter = new ShowAdapter();
        // detachView drops the adapter, so a reattached fragment sets it again here.
        if (listView.getAdapter() == null)
            listView.setAdapter(mAdapter);
        // getCount also loads showDatas from the cache after a reset, so this check and later
        // load-more use the current list.
        if (mAdapter.getCount() == 0)
            nodate.setVisibility(VISIBLE);
        else
            nodate.setVisibility(GONE);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void startRequest() {
        super.startRequest();
        // 0 requests the first page.
        ShowUtil.requestMyShowList(mActivity, 0);
    }

    @Override
    public void startLoadmore() {
        super.startLoadmore();
        // Asks for shows after the last loaded id, taken from showDatas as loaded by getCount.
        ShowUtil.requestMyShowList(mActivity, ShowUtil.getLastShowId(showDatas));
    }

    private class ShowAdapter extends BaseAdapter {

        /**
         * space is the pixel gap between pictures and picSize the side of each picture, sized so
         * three fit per row. filterColor is passed to every row's LabelAdapter.
         */
        int space, picSize;
        int filterColor;

        ShowAdapter() {
            space = 10;
            Resources res = mActivity.getResources();
            // Screen width minus the dimension taken twice minus two gaps, split three ways with
            // integer division. For example, a 1080 px screen and a 45 px dimension give (1080 -
            // 90 - 20) / 3 = 970 / 3 = 323.
            picSize = (ScreenlUtil.getScreenWidth(mActivity) - res.getDimensionPixelOffset(R.dimen.common_dp_15) * 2 - space * 2) / 3;
            filterColor = res.getColor(R.color.common_text_grey_color);
        }

        @Override
        public int getCount() {
            // When showDatas was reset, this pulls the list for func_id from
            // ShowDBImpl.funcShowDatas. An invalid func_id or a missing entry yields zero rows.
            if (showDatas == null) {
                if (func_id == INVALID_FUNC_ID)
                    return 0;
                if (ShowDBImpl.funcShowDatas != null)
                    showDatas = ShowDBImpl.funcShowDatas.get(func_id);
                if (showDatas == null)
                    return 0;
            }
            return showDatas.size();
        }

        @Override
        public ShowDataReference getItem(int i) {
            return showDatas.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Ids are unused, so all rows return 0.
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // New rows are inflated and wired once. Recycled rows reuse the holder kept in the
            // tag.
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(mActivity).inflate(R.layout.view_my_show_item, viewGroup, false);
                initView(holder, view);
                view.setTag(holder);
            } else
                holder = (ViewHolder) view.getTag();
            setData(holder, i);
            return view;
        }

        /**
         * Finds the row's views and attaches listeners once per row. The click handlers take their
         * target from tags, or from the image view that setData updates, so they act on the row's
         * current item rather than the one the row was created for.
         */
        private void initView(final ViewHolder holder, View view) {
            holder.recyclerView = (RecyclerView) view.findViewById(R.id.show_item_recycle);
            RecyclerView.LayoutManager layoutManager = new LabelLayoutManager(mActivity);
            holder.recyclerView.setLayoutManager(layoutManager);
            holder.labelAdapter = new LabelAdapter(mActivity, filterColor);
            holder.recyclerView.setAdapter(holder.labelAdapter);
            // All rows share the activity's recycled view pool for label items, so showActivity
            // must be set before the first row is built.
            holder.recyclerView.setRecycledViewPool(showActivity.mRecyclePool);
            holder.imageView = (ShowImageView) view.findViewById(R.id.show_item_pics);
            holder.imageView.setImageSize(picSize, space);
            holder.imageView.setDefaultDrawable(ResourcesUtil.getInstance(mActivity).getDefaultImgDrawable());
            holder.imageView.setOnImageClickListener(new ImageViewMult.OnImageClickListener() {
                @Override
                public void onClick(ImageViewMult imageViewMult, int position, String url) {
                    // The image view carries the ShowDataReference given to setShowData. Nothing
                    // opens if it has none.
                    ShowDataReference d = ((ShowImageView) imageViewMult).getShowDataR();
                    if (d != null)
                        ShowPictureActivity.showPicture(mActivity, d, position);
                }
            });
            holder.videoFrame = (ShowVideoFrame) view.findViewById(R.id.show_item_video);
            holder.videoFrame.setOnClickListener(new UnDoubleClickListener() {
                @Override
                public void onUnDoubleClick(View view) {
                    // The tag is the row position, which setData sets only for video rows.
                    Integer index = (Integer) view.getTag();
                    if (index != null)
                        ShowVideoListActivity.showVideoList(mActivity, func_id, index);
                }
            });

            holder.share = (RelativeLayout) view.findViewById(R.id.show_item_share);
            holder.share.setOnClickListener(new UnDoubleClickListener() {
                @Override
                public void onUnDoubleClick(View view) {
                    // setData tags the share and delete buttons with the row's item.
                    ShowDataReference data = (ShowDataReference) view.getTag();
                    if (data != null)
                        JumpUtil.shareShow(showActivity.mShare, data);
                }
            });

            holder.del = (RelativeLayout) view.findViewById(R.id.show_item_del);
            holder.del.setOnClickListener(new UnDoubleClickListener() {
                @Override
                public void onUnDoubleClick(View view) {
                    final ShowDataReference data = (ShowDataReference) view.getTag();
                    if (data != null) {
                        // Deletion waits for the confirm dialog. The loading state then shows
                        // until deleteShow reports to onResult, which hides it and shows any
                        // message.
                        CommonDialog.Build(mActivity)
                                .setMessage("确定删除")
                                .setConfirm(new OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        showActivity.showLoad();
                                        ShowDBImpl.deleteShow(showActivity.getContext(), data, MyShowFragment.this);
                                    }
                                })
                                .showconfirm();
                    }
                }
            });
            holder.title = (TextView) view.findViewById(R.id.show_item_title);
            holder.addr = (TextView) view.findViewById(R.id.show_item_addr);
            holder.read = (TextView) view.findViewById(R.id.show_item_read_count);
            holder.time = (TextView) view.findViewById(R.id.show_item_time);
            holder.gift = (TextView) view.findViewById(R.id.show_item_gift_count);
            holder.zan = (TextView) view.findViewById(R.id.show_item_zan_count);
        }

        /**
         * Binds item i. A holder already showing an equal item skips the tags, labels, media,
         * title and address, and only the counters below are refreshed.
         */
        private void setData(ViewHolder holder, int i) {
            ShowDataReference d = getItem(i);
            ShowData data = d.getShowData();
            if (holder.mData == null || !holder.mData.equals(d)) {
                holder.mData = d;
                holder.del.setTag(d);
                holder.share.setTag(d);
                if (data != null) {
                    holder.labelAdapter.notifyChanged(data.getTypeIDs(), data.getPhaseIDs());
                    // Hides the label strip when the item yields no labels.
                    holder.recyclerView.setVisibility(holder.labelAdapter.getItemCount() > 0 ? VISIBLE : GONE);
                    // pic_type 0 shows the picture grid, 1 shows a video preview, and any other
                    // value hides both.
                    switch (data.pic_type) {
                        case 0:
                            holder.videoFrame.setVisibility(GONE);
                            holder.imageView.setVisibility(VISIBLE);
                            holder.imageView.setShowData(d);
                            break;
                        case 1:
                            holder.imageView.setVisibility(GONE);
                            holder.videoFrame.setVisibility(VISIBLE);
                            // The position is stored for the video click handler.
                            holder.videoFrame.setTag(i);
                            List<ShowPic> list = ShowPic.getList(data.pics);
                            ShowPic pic = null;
                            // Only the first entry of the pics list is used as the preview. A null
                            // or empty list clears it.
                            if (list != null && list.size() > 0)
                                pic = list.get(0);
                            if (pic == null)
                                holder.videoFrame.setImageUrl(null);
                            else {
                                // An item with show_id 0, or with a non-empty show_key, has its
                                // frame taken by VideoUtil.getVideoFirstFrame from pic.img.
                                // Otherwise, for example with show_id 42 and an empty show_key,
                                // the preview URL comes from OSSUtil.getVideoFirstFrameUrl.
                                boolean ispath = d.show_id == 0 || !TextUtils.isEmpty(d.show_key);
                                if (ispath) {
                                    if (TextUtils.isEmpty(pic.img))
                                        holder.videoFrame.setImageUrl(null);
                                    else
                                        holder.videoFrame.setImageBitmap(VideoUtil.getVideoFirstFrame(pic.img));
                                } else
                                    holder.videoFrame.setImageUrl(OSSUtil.getVideoFirstFrameUrl(pic.img));
                            }
                            break;
                        default:
                            holder.videoFrame.setVisibility(GONE);
                            holder.imageView.setVisibility(GONE);
                            break;
                    }

                    String tStr = data.show_title;
                    // An empty title or address hides its view, because a reused row may still
                    // show another item's text.
                    if (TextUtils.isEmpty(tStr))
                        holder.title.setVisibility(GONE);
                    else {
                        holder.title.setVisibility(VISIBLE);
                        tStr += " ";
                        holder.title.setText(tStr);
                    }
                    if (TextUtils.isEmpty(data.addr))
                        holder.addr.setVisibility(GONE);
                    else {
                        holder.addr.setVisibility(VISIBLE);
                        holder.addr.setText(data.addr);
                    }
                }
            }
            //更新经常变化的数据
            if (data != null) {
                // These values are set on every bind, outside the equality check, so new numbers
                // appear even when the item is unchanged.
                holder.read.setText(String.valueOf(data.watch_times));
                holder.time.setText(MDateUtil.getListDate(data.upload_time));
                holder.gift.setText(String.valueOf(data.gift_count));
                holder.zan.setText(String.valueOf(data.amazing_times));
            }
        }
    }

    /**
     * Per-row cache of child views and the row's own label adapter, stored in the row's tag.
     */
    private class ViewHolder {
        RecyclerView recyclerView;
        ShowImageView imageView;
        ShowVideoFrame videoFrame;
        LabelAdapter labelAdapter;
        TextView title, addr, read, time, gift, zan;
        RelativeLayout del, share;
        /**
         * Item last bound to this holder, compared in setData to skip rebinding. It is null until
         * the first bind.
         */
        ShowDataReference mData = null;
    }

}
