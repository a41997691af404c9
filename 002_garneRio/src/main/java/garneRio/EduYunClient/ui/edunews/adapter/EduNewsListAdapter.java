/*
 * Binds news items to ListView rows and reuses inflated rows through a ViewHolder stored as the
 * row tag. Each row shows the title, a publish time converted from a date string, a comment label,
 * and the first image's thumbnail, which is downloaded asynchronously. The ImageView's tag
 * remembers the URL already requested, so a recycled row showing the same item does not start
 * another download. The list passed to the constructor is the one displayed.
 */
package garneRio.EduYunClient.ui.edunews.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.support.util.FileCacheForImage;

import java.util.ArrayList;

import garneRio.EduYunClient.R;
import garneRio.EduYunClient.ui.edunews.beans.EduNewsListBean;
import garneRio.EduYunClient.ui.home.HomeMessage.DateUtil;

public class EduNewsListAdapter extends BaseAdapter {
    private Drawable defaultHead;
    Context context;
    private LayoutInflater inflater;
    String[] typeNames;
    private int typeNum = 0;
    ArrayList<EduNewsListBean> NewsList = new ArrayList<>();

    public void setTypeNum(int typeNum) {
        this.typeNum = typeNum;
    }

    public EduNewsListAdapter(Context context, int typeOrder, ArrayList<EduNewsListBean> NewsList) {
        this.context = context;
        inflater=LayoutInflater.from(context);
        typeNames = context.getResources().getStringArray(R.array.eduNewsType);
        typeNum = typeOrder;
        this.NewsList = NewsList;
        defaultHead = context.getResources().getDrawable(R.drawable.hotnews_placeholder_img);
    }
    @Override
    public int getCount() {
        return NewsList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {return 0;}

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        // A null convertView means there is no row to recycle. The code inflates one and caches
        // its child views in a holder, so later binds skip findViewById.
        if (convertView==null){
            holder=new ViewHolder();
            convertView=inflater.inflate(R.layout.edunews_list_adapter_layout,viewGroup,false);
            holder.title = (TextView) convertView.findViewById(R.id.eduNewsAct_ListAdapter_Title);
            holder.time = (TextView) convertView.findViewById(R.id.eduNewsAct_ListAdapter_Time);
            holder.commentCount = (TextView) convertView.findViewById(R.id.eduNewsAct_ListAdapter_CommentCount);
            holder.img = (ImageView) convertView.findViewById(R.id.eduNewsAct_ListAdapter_Img);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder)convertView.getTag();
        }
        holder.title.setText(NewsList.get(position).getTitle());

        // publish_time is parsed with the pattern yyyy-MM-dd HH:mm:ss. The resulting number is
        // multiplied by 1000 before getListDate formats it, and Long.parseLong throws if
        // date2TimeStamp returns a non-numeric string.
        holder.time.setText(DateUtil.getListDate(Long.parseLong(DateUtil.date2TimeStamp(NewsList.get(position).getPublish_time(),"yyyy-MM-dd HH:mm:ss"))*1000));

       // A zero value clears the label, because a recycled row may still show the previous item's
       // text.
       if(NewsList.get(position).getComment()==0){
           holder.commentCount.setText("");
       }else {
           holder.commentCount.setText("评论"+NewsList.get(position).getComment_count());
       }
        if (NewsList.get(position).getImgs().size()==0|| TextUtils.isEmpty(NewsList.get(position).getImgs().get(0).getThumbnail_img())){
            // Clearing the tag makes the next bind with a real URL load it, even if that URL was
            // shown before this placeholder.
            holder.img.setTag(null);
            holder.img.setImageResource(R.drawable.hotnews_placeholder_img);
        }else {
            String avaTag = (String)holder.img.getTag();
            String thumbnailUrl = NewsList.get(position).getImgs().get(0).getThumbnail_img();
            // 仅在图片地址变化时重新加载
            if (TextUtils.isEmpty(avaTag) || !avaTag.equals(thumbnailUrl)) {
                holder.img.setTag(thumbnailUrl);
                final ViewHolder finalHolder = holder;
                FileCacheForImage.DownloadImage(thumbnailUrl, holder.img, new FileCacheForImage.ImageCacheListener() {
                    @Override
                    public void onStarted(View view, String imgUrl) {
                        // The placeholder shows while the download runs. On failure it stays,
                        // because onFailed leaves the view unchanged.
                        finalHolder.img.setImageDrawable(defaultHead);
                    }
                    @Override
                    public void onFailed(View view, String imgUrl) {

                    }
                    @Override
                    public void onCompleted(View view, Bitmap bmp, String imgUrl, String filePath) {
                        // finalHolder is the holder that was current when the download started,
                        // and the tag check above decides whether a download starts at all.
                        finalHolder.img.setImageBitmap(bmp);
                    }
                });

            }

        }

        return convertView;
    }
    class ViewHolder{
        TextView title;
        TextView time;
        TextView commentCount;
        ImageView img;
    }
}
