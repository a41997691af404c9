package garneRio.plugin_growth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvadex.dynamicload.internal.DLIntent;
import com.support.bean.BaseData;
import com.support.inf.onDecodeDrawableListener;
import com.support.layout.BasePluginTitleActivity;
import com.support.layout.UnDoubleClickListener;
import com.support.util.ActivityContactSchoolIntentData;
import com.support.util.CommonUtilsManager;
import com.support.util.FileCacheForImage;
import com.support.util.FileCacheUtil;
import com.support.util.ResourcesUtil;
import com.support.util.oss.OSSUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

import garneRio.plugin_growth.data.GrowthMessage;

/**
 * Lists the unread growth messages taken from GrowthActivity. The screen closes at once when there
 * are none, or when deletions empty the list. It also receives the gift file downloads it starts
 * itself.
 */
public class GrowthMessageActivity extends BasePluginTitleActivity implements FileCacheUtil.onDownloadListener {
    /**
     * These are gift URLs whose download was started here and has not ended, or ended less than 2
     * seconds ago. getView skips them, so each URL is requested once at a time.
     */
    final Set<String> downloadUrl = new HashSet<>();
    /**
     * Maps a gift URL to the local path of its finished download.
     */
    final HashMap<String, String> downloadUrlpath = new HashMap<>();
    final SparseArray<Drawable> drawables = new SparseArray<>();
    final List<GrowthMessage> growthMessages = new ArrayList<>();
    private MessageAdapter mAdapter;
    private int gifSize;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_growth_message);
        IntentFilter locatlintentFilter = new IntentFilter();
        locatlintentFilter.addAction("action:action_delete_growth_success");
        LocalBroadcastManager.getInstance(that).registerReceiver(localbroadcastReceiver, locatlintentFilter);
        List<GrowthMessage> list = GrowthActivity.getGrowthMessages();
        // When the list is null or empty, the listener, adapter and unread reset are all skipped.
        // The screen finishes with mAdapter still null.
        if (list != null && !list.isEmpty()) {
            growthMessages.addAll(list);
            FileCacheUtil.addDownloadListener(this);
            init();
            clearAllNoRead();
        } else {
            showMessage("没有未读消息");
            that.finish();
        }
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(that).unregisterReceiver(localbroadcastReceiver);
        FileCacheUtil.removeDownloadListener(this);
        super.onDestroy();
    }

    /**
     * Removes every message with this growth id. The adapter is only notified when something was
     * removed, and the screen closes once nothing is left.
     */
    private void delete(int growthid) {
        int size = growthMessages.size();
        for (int i = 0; i < growthMessages.size(); i++) {
            GrowthMessage msg = growthMessages.get(i);
            if (msg.grow_up_id == growthid) {
                // Stepping i back re-checks the element that shifted into the freed slot. For ids
                // [5, 5, 7], deleting 5 leaves [7] instead of [5, 7].
                growthMessages.remove(i--);
            }
        }
        if (growthMessages.size() != size) {
            mAdapter.notifyDataSetChanged();
        }
        if (growthMessages.size() == 0) {
            that.finish();
        }
    }

    BroadcastReceiver localbroadcastReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "action:action_delete_growth_success":
                    // A broadcast without the extra reads as 0, so it only removes messages whose
                    // grow_up_id is 0.
                    int growthid = intent.getIntExtra("growth_id", 0);
                    delete(growthid);
                    break;
            }
        }
    };


    /**
     * Only URLs requested by this screen count. An empty result records no path, so the row keeps
     * its placeholder.
     */
    public void result(String url, String result) {
        //下载结束
        if (downloadUrl.contains(url)) {
            final String removeUrl = url;
            // The URL stays marked for 2 more seconds. On failure, rows bound within that time do
            // not request it again. After that, the next bind retries.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    downloadUrl.remove(removeUrl);
                }
            }, 2000);
            if (!TextUtils.isEmpty(result)) {
                downloadUrlpath.put(url, result);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    public void progress(String url, float p, long count, long allLength) {

    }

    private void init() {
        // The 20dp size is used both for the gif view's layout and for decoding the gift image.
        gifSize = ResourcesUtil.getInstance(that).get_dimen_dp_int(20);
        ListView listView = (ListView) that.findViewById(R.id.message_listview);
        View foot = new View(that);
        foot.setBackgroundColor(getResources().getColor(R.color.stroke_dark));
        // This is a 1px line below the last row. The last row hides its own divider, so the line
        // is not drawn twice.
        foot.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 1));
        listView.addFooterView(foot);
        mAdapter = new MessageAdapter();
        listView.setAdapter(mAdapter);
    }

    public void clearAllNoRead() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", BaseData.getInstance(that).uid);
            // Sends the current uid to reset the unread state. Any failure is only printed, and
            // the list stays on screen.
            mHostInterface.startTcp(18, 16, jsonObject.toString(), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initTitle() {
        setTitleMiddle("我的消息");
        setDefaultBack();
    }

    final class MessageAdapter extends BaseAdapter {
        private Drawable gifD, imageD, headD;

        MessageAdapter() {
            ResourcesUtil res = ResourcesUtil.getInstance(that);
            gifD = res.getDefaultImgDrawable();
            imageD = res.getDefaultImgDrawable();
            headD = res.getDefaultHeadDrawable();
        }

        @Override
        public int getCount() {
            return growthMessages.size();
        }

        @Override
        public GrowthMessage getItem(int position) {
            return growthMessages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(that).inflate(R.layout.view_growth_message_item, parent, false);
                holder.imgHead = (ImageView) convertView.findViewById(R.id.imgView);
                holder.nameText = (TextView) convertView.findViewById(R.id.item_name);
                holder.context = (TextView) convertView.findViewById(R.id.item_context);
                holder.text = (TextView) convertView.findViewById(R.id.item_text);
                holder.img = (ImageView) convertView.findViewById(R.id.item_image);
                holder.divider = convertView.findViewById(R.id.item_divider);
                LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.item_context_layout);
                holder.gifeImage = mHostInterface.getGifview(that);
                // Each inflated row gets its own gif view, placed first in the context layout.
                layout.addView(holder.gifeImage, 0, new LinearLayout.LayoutParams(gifSize, gifSize));
                holder.growthLayout = (RelativeLayout) convertView.findViewById(R.id.item_growth_context_layout);
                holder.growthLayout.setOnClickListener(new UnDoubleClickListener() {
                    public void onUnDoubleClick(View v) {
                        // The tag holds the message itself, and it is reset on every bind.
                        GrowthMessage msg = (GrowthMessage) v.getTag();
                        if (msg != null) {
                            DLIntent intent = new DLIntent(getPackageName(), GrowthDetailActivity.class);
                            intent.putExtra("id", msg.grow_up_id);
                            startPluginActivity(intent);
                        }
                    }
                });
                convertView.setTag(holder);
                convertView.setOnClickListener(new UnDoubleClickListener() {
                    public void onUnDoubleClick(View v) {
                        ViewHolder viewHolder = (ViewHolder) v.getTag();
                        if (viewHolder != null) {
                            GrowthMessage msg = getItem(viewHolder.index);
                            // A gift_id of 0 marks a plain message, which opens the growth detail.
                            // Otherwise the gift page is opened in the webview plugin, with uid
                            // and gift id in its query.
                            if (msg.gift_id == 0) {
                                DLIntent intent = new DLIntent(getPackageName(), GrowthDetailActivity.class);
                                intent.putExtra("id", msg.grow_up_id);
                                startPluginActivity(intent);
                            } else {
                                ActivityContactSchoolIntentData data = new ActivityContactSchoolIntentData();
                                data.url = "file:///android_asset/customer/giftdetail.html?uid=" + BaseData.getInstance(getApplicationContext()).uid + "&type=0&id=" + msg.gift_id;
                                data.title = "礼物";
                                DLIntent intent = new DLIntent("garneRio.plugin_webview", "garneRio.plugin_webview.ContactSchoolActivity");
                                intent.putExtra("IntentData", data);
                                mHostInterface.startPluginActivity(that, intent);
                            }
                        }
                    }

                });
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.index = position;
            // Recycled views may come from the last row, so the divider must be made visible again
            // here.
            if (position == getCount() - 1)
                holder.divider.setVisibility(View.GONE);
            else holder.divider.setVisibility(View.VISIBLE);

            GrowthMessage msg = getItem(position);
            holder.growthLayout.setTag(msg);
            if (msg.gift_id == 0) {
                holder.gifeImage.setVisibility(View.GONE);
                // Tag 0 forces a decode when this view is later bound to a row with a real gift
                // id.
                holder.gifeImage.setTag(0);
            } else {
                holder.gifeImage.setVisibility(View.VISIBLE);
                String path = downloadUrlpath.get(msg.gift_url);
                // No local file yet: show the placeholder and start one download, unless the URL
                // is empty or already pending.
                if (path == null) {
                    holder.gifeImage.setImageDrawable(gifD);
                    if (!TextUtils.isEmpty(msg.gift_url) && !downloadUrl.contains(msg.gift_url)) {
                        downloadUrl.add(msg.gift_url);
                        FileCacheUtil.DownloadFile(that, msg.gift_url);
                    }
                } else {
                    Integer tagid = (Integer) holder.gifeImage.getTag();
                    // The view is decoded only when it does not already show this gift. The tag is
                    // unboxed, so the ids are compared by value.
                    if (tagid == null || tagid != msg.gift_id) {
                        holder.gifeImage.setTag(msg.gift_id);
                        mHostInterface.decodeDrawables(holder.gifeImage, msg.gift_id, path, new onDecodeDrawableListener() {
                            public void result(ImageView imageView, int gid, Drawable drawable) {
                                if (drawable instanceof BitmapDrawable) {
                                    drawables.put(gid, drawable);
                                }
                                Integer giftId = (Integer) imageView.getTag();
                                // Decoding finishes later, so the image is set only if the view
                                // still shows the same gift. A recycled view showing a different
                                // gift is left alone.
                                if (giftId != null && giftId == gid) {
                                    imageView.setImageDrawable(drawable);
                                }
                            }
                        }, gifSize);
                    }
                }
            }
            if (TextUtils.isEmpty(msg.img_thumbnail)) {
                holder.imgHead.setTag(null);
                holder.imgHead.setImageDrawable(headD);
            } else {
                String tag = (String) holder.imgHead.getTag();
                if (TextUtils.isEmpty(tag) || !tag.equals(msg.img_thumbnail)) {
                    holder.imgHead.setTag(msg.img_thumbnail);
                    FileCacheForImage.DownloadImage(msg.img_thumbnail, holder.imgHead,
                            new FileCacheForImage.SimpleDownCaCheListener(headD));
                }
            }
            holder.nameText.setText(msg.real_name);
            SpannableString spannableString = CommonUtilsManager.getExpressionString(getApplicationContext(), msg.mes_push_context, holder.context);
            holder.context.setText(spannableString);
            // Type 1 is a video: show the first frame made from pic_url and hide the text. With no
            // thumbnail the row shows text; otherwise it shows the thumbnail.
            if (msg.grow_up_type == 1) {
                //视频的空间链接第一帧
                String tag;
                String url;
                url = OSSUtil.getVideoFirstFrameUrl(msg.pic_url);
                tag = (String) holder.img.getTag();
                if (TextUtils.isEmpty(tag) || !tag.equals(url)) {
                    holder.img.setTag(url);
                    FileCacheForImage.DownloadImage(url, holder.img,
                            new FileCacheForImage.SimpleDownCaCheListener(imageD));
                }
                if (holder.img.getVisibility() != View.VISIBLE)
                    holder.img.setVisibility(View.VISIBLE);
                if (holder.text.getVisibility() != View.GONE)
                    holder.text.setVisibility(View.GONE);
            } else if (TextUtils.isEmpty(msg.pic_thumbnail)) {
                //文本
                if (holder.img.getVisibility() != View.GONE)
                    holder.img.setVisibility(View.GONE);
                if (holder.text.getVisibility() != View.VISIBLE)
                    holder.text.setVisibility(View.VISIBLE);
                // Empty content clears the text, so a recycled row does not show the previous
                // message.
                if (TextUtils.isEmpty(msg.grow_up_context))
                    holder.text.setText(null);
                else
                    holder.text.setText(CommonUtilsManager.getExpressionString(getApplicationContext(), msg.grow_up_context, holder.text));
            } else {
                if (holder.text.getVisibility() != View.GONE)
                    holder.text.setVisibility(View.GONE);
                if (holder.img.getVisibility() != View.VISIBLE)
                    holder.img.setVisibility(View.VISIBLE);
                String tag = (String) holder.img.getTag();
                if (TextUtils.isEmpty(tag) || !tag.equals(msg.pic_thumbnail)) {
                    holder.img.setTag(msg.pic_thumbnail);
                    FileCacheForImage.DownloadImage(msg.pic_thumbnail, holder.img,
                            new FileCacheForImage.SimpleDownCaCheListener(imageD));
                }
            }
            return convertView;
        }
    }

    private static class ViewHolder {
        TextView text, context;
        ImageView img;
        ImageView imgHead;
        TextView nameText;
        int index;
        ImageView gifeImage;
        RelativeLayout growthLayout;
        View divider;
    }

}
