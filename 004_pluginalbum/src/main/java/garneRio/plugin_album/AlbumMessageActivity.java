/*
 * Shows the comment and gift messages for one growth album as a list. onCreate reads the album
 * intent data, registers this activity as a download listener, builds the list and adapter, and
 * then asks for messages over TCP; the parsed reply replaces the list. Binding a row starts
 * downloads for head images, photos and gift images. Finished gift downloads arrive in result,
 * which records the local path and refreshes the list; a DecocdeThread then decodes the file and
 * hands it to the view if the view's tag still names that url. downloadUrl, downloadUrlpath and
 * drawables are shared across rows and threads.
 */
package garneRio.plugin_album;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.TextUtils;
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
import com.talvadex.dynamicload.internal.DLPluginManager;
import com.support.bean.BaseData;
import com.support.db.dbdata.album.IntentData.IntentData_album_editalbum;
import com.support.db.dbdata.album.IntentData.IntentData_album_photoDetailActivity;
import com.support.impl.HostImpl;
import com.support.layout.BasePluginTitleActivity;
import com.support.layout.UnDoubleClickListener;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;
import com.support.util.ActivityContactSchoolIntentData;
import com.support.util.CommonUtilsManager;
import com.support.util.EduYunIntentData;
import com.support.util.FileCacheForImage;
import com.support.util.FileCacheUtil;
import com.support.util.FileTypeUtil;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * 成长相册 -》评论或打赏详细页
 */
public class AlbumMessageActivity extends BasePluginTitleActivity implements FileCacheUtil.onDownloadListener {

    /**
     * Backing list for MessageAdapter. getMessage replaces its contents on success, and getView
     * reads it by position.
     */
    private final List<AlbumMessage> albumMessages = new ArrayList<>();
    MessageAdapter mAdapter;
    IntentData_album_editalbum intentData;
    int gifSize;
    /**
     * Gift urls that getView has asked to download. Each url stays here until about two seconds
     * after result reports it, so rows that share a url start only one download.
     */
    final Set<String> downloadUrl = new HashSet<>();
    /**
     * Maps a gift url to its downloaded local path. A url is added only when the download returns
     * a non-empty path, and getView decodes only urls found here.
     */
    final HashMap<String, String> downloadUrlpath = new HashMap<>();
    final int DEFAULT_IMG_RES = R.drawable.defaultimg;

    /**
     * Opens the photo detail activity for the message's photo, passing the album type from this
     * activity's intent data.
     */
    private void getDetail(AlbumMessage msg) {
        IntentData_album_photoDetailActivity intentData = new IntentData_album_photoDetailActivity();
        intentData.photoId = msg.album_photo_id;
        intentData.albumType = this.intentData.album_type;
        DLIntent intent = new DLIntent(getPackageName(), Album_activity_photoDetail.class);
        intent.putExtra("IntentData", intentData);
        DLPluginManager.getInstance(that).startPluginActivity(that, intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_message);
        // Must run before init and getMessage, because both read intentData.
        getIntentData();
        // Registered here and removed in onDestroy, so downloads finishing after the activity is
        // gone are not delivered to it.
        FileCacheUtil.addDownloadListener(this);
        init();
        getMessage();
    }

    /**
     * Requires an IntentData_album_editalbum under the "IntentData" extra. Any other value,
     * including none, throws an Error and stops the activity from starting.
     */
    public void getIntentData() {
        EduYunIntentData data = (EduYunIntentData) getIntent().getSerializableExtra("IntentData");
        if (data instanceof IntentData_album_editalbum) {
            intentData = (IntentData_album_editalbum) data;
        } else {
            throw new Error("未传入指定数据！");
        }
    }

    @Override
    public void onDestroy() {
        FileCacheUtil.removeDownloadListener(this);
        super.onDestroy();
    }

    /**
     * Download callback for every url FileCacheUtil fetches, so it ignores urls this activity did
     * not request. new Handler() binds to the looper of the thread calling result.
     */
    @Override
    public void result(String url, final String path) {
        if (downloadUrl.contains(url)) {
            final String removeUrl = url;
            // Removing the url after a delay, not at once, lets it be requested again later. After
            // a failed download, a later bind of a row with this url starts a new download because
            // no path was stored.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    downloadUrl.remove(removeUrl);
                }
            }, 2000l);
            // An empty path means no file was stored. The rows then keep the default image.
            if (!TextUtils.isEmpty(path)) {
                downloadUrlpath.put(url, path);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void progress(String url, float percentage, long loadelength, long downloadlength) {
    }

    private void getMessage() {
        try {
            JSONObject jsonObject = new JSONObject();
            // The album id is sent as class_id, and album_type is derived from it: album_id 0
            // gives type 0, and any other id gives type 1.
            jsonObject.put("class_id", intentData.album_id);
            jsonObject.put("uid", BaseData.getInstance(this).uid);
            jsonObject.put("album_type", intentData.album_id == 0 ? 0 : 1);
            showLoad();
            // The loading indicator is dismissed in the callback whatever the outcome. On failure
            // the result content is shown as a message.
            HostImpl.getHostInterface(getContext()).startTcp(getActivity(), 23, 17, jsonObject.toString(), new onTcpListener() {
                @Override
                public void onResult(Context context, TcpResult result) {
                    dismissLoad();
                    if (result.isSuccessed()) {
                        try {
                            JSONArray jsonArray = new JSONArray(result.getContent());
                            int length = jsonArray.length();
                            // Messages are parsed into a separate list first. A parse error
                            // part-way leaves the list already on screen unchanged, because clear
                            // runs only after every element has parsed.
                            List<AlbumMessage> parsed = new ArrayList<>();
                            for (int i = 0; i < length; i++) {
                                parsed.add(new AlbumMessage(jsonArray.getJSONObject(i)));
                            }
                            albumMessages.clear();
                            albumMessages.addAll(parsed);
                            mAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        showMessage(result.getContent());
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void init() {
        // Gift images are drawn at this square size, and bitmap gifts are decoded down to it.
        gifSize = getResources().getDimensionPixelSize(R.dimen.common_dp_20);
        ListView listView = (ListView) findViewById(R.id.message_listview);
        // A one-pixel line in the stroke colour added as a footer. It closes the list, which is
        // why getView hides the divider on the last row.
        View foot = new View(that);
        foot.setBackgroundColor(getResources().getColor(R.color.stroke_dark));
        foot.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 1));
        listView.addFooterView(foot);
        mAdapter = new MessageAdapter();
        listView.setAdapter(mAdapter);
    }

    @Override
    public void onClickLeft() {
        finish();
    }

    @Override
    public void initTitle() {
        setTitleMiddle("我的消息");
        setDefaultBack();
    }

    /**
     * Image callbacks for a row's head image. Each callback acts only when the reported url equals
     * the head_url of the message it was built for: a default head while loading or on failure,
     * and the bitmap once loaded.
     */
    class HeadImageListener implements FileCacheForImage.ImageCacheListener {

        AlbumMessage msg;

        public HeadImageListener(AlbumMessage msg) {
            this.msg = msg;
        }

        @Override
        public void onStarted(View v, String url) {
            if (msg != null && url.equals(msg.head_url))
                ((ImageView) v).setImageResource(R.drawable.growth_default_head);
        }

        @Override
        public void onFailed(View v, String url) {
            if (msg != null && url.equals(msg.head_url))
                ((ImageView) v).setImageResource(R.drawable.growth_default_head);
        }

        @Override
        public void onCompleted(View v, Bitmap bitmap, String url, String path) {
            if (msg != null && url.equals(msg.head_url))
                ((ImageView) v).setImageBitmap(bitmap);
        }
    }

    /**
     * Decoded non-gif gift images keyed by url, shared by all decode threads. Access is
     * synchronized on the map itself so that two threads do not decode the same url twice. Gif
     * files are decoded anew each time.
     */
    final HashMap<String, Drawable> drawables = new HashMap<>();

    final class DecocdeThread extends Thread {

        String url;
        String path;
        /**
         * Held weakly so a running decode does not keep a recycled or destroyed view alive.
         */
        WeakReference<GifImageView> imageRef;

        public DecocdeThread(String path, GifImageView v, String url) {
            this.url = url;
            this.path = path;
            imageRef = new WeakReference<GifImageView>(v);
        }

        public void run() {
            Drawable drawable = null;
            // Gif files become animated GifDrawables. An IOException leaves the drawable null, and
            // nothing is posted.
            if (FileTypeUtil.isGifFile(path)) {
                try {
                    drawable = new GifDrawable(new File(path));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                synchronized (drawables) {
                    drawable = drawables.get(url);
                    if (drawable == null) {
                        drawable = new BitmapDrawable(getResources(), FileCacheForImage.decodeStream(path, gifSize, gifSize));
                        drawables.put(url, drawable);
                    }
                }
            }

            if (drawable != null) {
                final Drawable finalDrawable = drawable;
                // Checked once before posting and again on the UI thread, because the view can be
                // collected in between.
                final GifImageView v = imageRef.get();
                if (v != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            GifImageView v = imageRef.get();
                            if (v != null) {
                                String tag = (String) v.getTag();
                                // The row may have been rebound to another gift, or to none (tag
                                // null), while decoding. The image is set only if the view still
                                // carries this url.
                                if (url.equals(tag)) {
                                    v.setImageDrawable(finalDrawable);
                                }
                            }
                        }
                    });
                }
            }
        }
    }

    final class MessageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return albumMessages.size();
        }

        @Override
        public AlbumMessage getItem(int position) {
            return albumMessages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Row listeners are attached once, when a row is created, and read the tags at click time.
         * Each bind therefore only updates the tags and index, and clicks always act on the
         * message currently shown.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(AlbumMessageActivity.this).inflate(R.layout.view_growth_message_item, parent, false);
                holder.imgHead = (ImageView) convertView.findViewById(R.id.imgView);
                // The head image's tag holds its AlbumMessage, and a click opens that user's page.
                holder.imgHead.setOnClickListener(new UnDoubleClickListener() {
                    @Override
                    public void onUnDoubleClick(View v) {
                        AlbumMessage msg = (AlbumMessage) v.getTag();
                        if (msg != null)
                            mHostInterface.goUserCenterActivity(that, msg.uid);
                    }
                });
                holder.nameText = (TextView) convertView.findViewById(R.id.item_name);
                holder.context = (TextView) convertView.findViewById(R.id.item_context);
                holder.img = (ImageView) convertView.findViewById(R.id.item_image);
                holder.img.setVisibility(View.VISIBLE);
                holder.divider = convertView.findViewById(R.id.item_divider);
                LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.item_context_layout);
                // The gift image is made in code and inserted as the first child of the content
                // layout, sized gifSize by gifSize.
                holder.gifeImage = new GifImageView(that);
                layout.addView(holder.gifeImage, 0, new LinearLayout.LayoutParams(gifSize, gifSize));
                holder.imagelayout = (RelativeLayout) convertView.findViewById(R.id.item_growth_context_layout);
                holder.imagelayout.setOnClickListener(new UnDoubleClickListener() {
                    @Override
                    public void onUnDoubleClick(View v) {
                        AlbumMessage msg = (AlbumMessage) v.getTag();
                        if (msg != null)
                            getDetail(msg);
                    }
                });
                convertView.setTag(holder);
                convertView.setOnClickListener(new UnDoubleClickListener() {
                    @Override
                    public void onUnDoubleClick(View v) {
                        ViewHolder holder = (ViewHolder) v.getTag();
                        if (holder != null) {
                            // holder.index is updated on each bind, so this gives the message
                            // shown now. A non-zero gift_id opens the gift web page; otherwise the
                            // photo detail opens.
                            AlbumMessage msg = getItem(holder.index);
                            if (msg.gift_id != 0) {
                                ActivityContactSchoolIntentData intentdata = new ActivityContactSchoolIntentData();
                                // 打开h5页面
                                intentdata.url = "file:///android_asset/customer/giftdetail.html?uid=" + BaseData.getInstance(getApplicationContext()).uid + "&type=" + 0 + "&id=" + msg.gift_id;
                                intentdata.title = "礼物";
                                DLIntent intent = new DLIntent("garneRio.plugin_webview", "garneRio.plugin_webview.ContactSchoolActivity");
                                intent.putExtra("IntentData", intentdata);
                                mHostInterface.startPluginActivity(that, intent);
                            } else
                                getDetail(msg);
                        }
                    }
                });
            } else
                holder = (ViewHolder) convertView.getTag();

            AlbumMessage msg = getItem(position);

            holder.index = position;
            holder.imagelayout.setTag(msg);
            // Compares object identity. A head download starts only when the row now shows a
            // different AlbumMessage instance, so a reload in getMessage, which makes new objects,
            // fetches heads again.
            if (msg != holder.imgHead.getTag()) {
                FileCacheForImage.DownloadImage(msg.head_url, holder.imgHead, new HeadImageListener(msg));
            }
            holder.imgHead.setTag(msg);

            // The last row's divider is hidden; the footer line below it takes its place.
            if (position == getCount() - 1)
                holder.divider.setVisibility(View.GONE);
            else
                holder.divider.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(msg.gift_url)) {
                holder.gifeImage.setVisibility(View.GONE);
                holder.gifeImage.setTag(null);
            } else {
                holder.gifeImage.setVisibility(View.VISIBLE);
                // No path yet means the file is not downloaded. The row shows the default image
                // and its tag is cleared, so a decode still running for an older url is not
                // applied here.
                String path = downloadUrlpath.get(msg.gift_url);
                if (path == null) {
                    holder.gifeImage.setImageResource(DEFAULT_IMG_RES);
                    holder.gifeImage.setTag(null);
                    // For example, if rows 0 and 3 share one gift_url, only the row bound first
                    // calls DownloadFile. When result stores the path, notifyDataSetChanged
                    // rebinds both rows, and each then decodes from that path.
                    if (!TextUtils.isEmpty(msg.gift_url) && !downloadUrl.contains(msg.gift_url)) {
                        downloadUrl.add(msg.gift_url);
                        FileCacheUtil.DownloadFile(AlbumMessageActivity.this, msg.gift_url);
                    }
                } else {
                    String url = (String) holder.gifeImage.getTag();
                    // A matching tag means this view already shows, or is decoding, this gift, so
                    // no second thread is started.
                    if (!msg.gift_url.equals(url)) {
                        holder.gifeImage.setTag(msg.gift_url);
                        new DecocdeThread(path, holder.gifeImage, msg.gift_url).start();
                    }
                }
            }
            holder.nameText.setText(msg.from_name);
            SpannableString spannableString = CommonUtilsManager.getExpressionString(getApplicationContext(), msg.context, holder.context);
            holder.context.setText(spannableString);
            String photo_url = (String) holder.img.getTag();
            // The photo is downloaded only when the row's tag holds another url or none, and the
            // tag is set first so the next bind sees it.
            if (TextUtils.isEmpty(photo_url) || !photo_url.equals(msg.photo_url)) {
                holder.img.setTag(msg.photo_url);
                FileCacheForImage.DownloadImage(msg.photo_url, holder.img, new FileCacheForImage.SimpleDownCaCheListener());
            }
            return convertView;
        }

        private class ViewHolder {
            ImageView imgHead;
            TextView nameText;
            TextView context;
            ImageView img;
            View divider;
            GifImageView gifeImage;
            RelativeLayout imagelayout;
            int index;
        }
    }

    /**
     * One message row parsed from a JSON object in the TCP reply.
     */
    public static class AlbumMessage {

        public AlbumMessage(JSONObject jsonObject) {
            uid = jsonObject.optLong("uid");
            // isNull guards leave each string field null when its key is missing or holds JSON
            // null. The numeric fields fall back to 0 through optLong and optInt, and a gift_id of
            // 0 makes a row click open the photo detail rather than the gift page.
            if (!jsonObject.isNull("head_url"))
                head_url = jsonObject.optString("head_url");
            if (!jsonObject.isNull("from_name"))
                from_name = jsonObject.optString("from_name");
            if (!jsonObject.isNull("context"))
                context = jsonObject.optString("context");
            if (!jsonObject.isNull("photo_url"))
                photo_url = jsonObject.optString("photo_url");
            album_photo_id = jsonObject.optInt("album_photo_id");
            if (!jsonObject.isNull("gift_url"))
                gift_url = jsonObject.optString("gift_url");
            gift_id = jsonObject.optInt("gift_id");
        }

        public long uid;
        public String head_url;
        public String from_name;
        public String context;
        public String photo_url;
        public int album_photo_id;
        public String gift_url;
        public int gift_id;
    }
}
