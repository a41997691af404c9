/*
 * Fills a list of nearby education providers, either individuals (type 0) or institutions, around
 * a given center point. setList replaces the data and the center together and refreshes. getView
 * binds each row through a recycled ViewHolder and resets every part that varies, so values from
 * an earlier row do not carry over. A row tap opens a detail page in a web-view plugin activity
 * through the host interface, and the navigation link opens Baidu Map navigation from the center
 * point to the entry. Thumbnails load through FileCacheForImage, and each image view's tag records
 * the URL last requested for it.
 */
package garneRio.plugin_SecurityMap.neighborEdu;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.talvadex.dynamicload.internal.DLIntent;
import com.support.bean.BaseData;
import com.support.inf.HostInterface;
import com.support.layout.UnDoubleClickListener;
import com.support.util.ActivityContactSchoolIntentData;
import com.support.util.FileCacheForImage;

import java.util.List;

import garneRio.plugin_SecurityMap.R;

public class NbEduListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<NbEduListData.EduInfo> mList;
    private Context context;
    /**
     * Used both as the coordinates in detail URLs and as the navigation start point; set together
     * with the list.
     */
    private LatLng centerPoint;
    private HostInterface mHostInterface;

    public NbEduListAdapter(Context context,HostInterface hostInterface) {
        this.context = context;
        this.mHostInterface = hostInterface;
        inflater = LayoutInflater.from(context);
    }
    /**
     * The list is kept by reference, not copied.
     */
    public void setList(List<NbEduListData.EduInfo> data, LatLng centerPoint){
        mList = data;
        this.centerPoint = centerPoint;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Has no bounds or null check; callers pass positions below getCount.
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // On first use the row is inflated and its views are cached in the tag; recycled rows
        // reuse them.
        if (convertView == null){
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_nbedu_list,parent,false);

            holder.age = (TextView) convertView.findViewById(R.id.item_nbedu_age);
            holder.bg = (LinearLayout) convertView.findViewById(R.id.item_nbedu_panel);
            holder.distance = (TextView) convertView.findViewById(R.id.item_nbedu_distance);
            holder.subject = (TextView) convertView.findViewById(R.id.item_nbedu_Subject);
            holder.name = (TextView) convertView.findViewById(R.id.item_nbedu_name);
            holder.price = (TextView) convertView.findViewById(R.id.item_nbedu_price);
            holder.navi = (TextView) convertView.findViewById(R.id.item_nbedu_navi);
            holder.head = (ImageView) convertView.findViewById(R.id.item_nbedu_head);
            holder.medals = new ImageView[3];
            holder.medals[0] = (ImageView) convertView.findViewById(R.id.item_nbedu_medal_1);
            holder.medals[1] = (ImageView) convertView.findViewById(R.id.item_nbedu_medal_2);
            holder.medals[2] = (ImageView) convertView.findViewById(R.id.item_nbedu_medal_3);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        final NbEduListData.EduInfo entity = (NbEduListData.EduInfo) getItem(position);
        holder.name.setText(entity.name);
        // Type 0 shows years of teaching and an icon right of the name: sex 0 gets the boy
        // drawable, and any other value gets the girl drawable.
        if (entity.type ==0){
            holder.bg.setBackgroundResource(R.drawable.peison);
            holder.age.setText(entity.year+"年教龄");
            if (entity.sex == 0){
                holder.name.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.drawable.boy), null);
            }else {
                holder.name.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.drawable.girl), null);
            }
        }else {
            holder.age.setText(entity.teacher_count);
            holder.bg.setBackgroundResource(R.drawable.goverment);
            // Clears any icon left on a recycled row.
            holder.name.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
        // All three medal slots reset to their gray images first, so medals from an earlier row
        // never show here.
        holder.medals[0].setImageResource(R.drawable.good_gray);
        holder.medals[1].setImageResource(R.drawable.activehands_gray);
        holder.medals[2].setImageResource(R.drawable.zan_gray);
        // Medal types map to slots: 0 to the first, 1 and 3 to the second, 2 and 4 to the third. A
        // later medal in the same slot overwrites an earlier one, and other types are ignored.
        // Example: type 1 colored followed by type 3 gray leaves the gray study-hard image in slot
        // two.
        for (int i = 0;i<entity.medals.size();i++){
            boolean is_gray;
            int type = entity.medals.get(i).type;
            // is_gray equal to 1 means gray; any other value means colored.
            if (entity.medals.get(i).is_gray == 1){
                is_gray = true;
            }else
                is_gray = false;
            switch (type){
                case 0://好孩子/好员工
                    if (is_gray){
                        holder.medals[0].setImageResource(R.drawable.good_gray);
                    }else {
                        holder.medals[0].setImageResource(R.drawable.good);
                    }
                    break;
                case 1://学习刻苦/活动积极
                    if (is_gray){
                        holder.medals[1].setImageResource(R.drawable.activehands_gray);
                    }else {
                        holder.medals[1].setImageResource(R.drawable.activehands);
                    }
                    break;
                case 2://热情点赞/热情点赞
                    if (is_gray){
                        holder.medals[2].setImageResource(R.drawable.zan_gray);
                    }else {
                        holder.medals[2].setImageResource(R.drawable.zan);
                    }
                    break;
                case 3://学习刻苦/活动积极
                    if (is_gray){
                        holder.medals[1].setImageResource(R.drawable.studyhard_gray);
                    }else {
                        holder.medals[1].setImageResource(R.drawable.studyhard);
                    }
                    break;
                case 4://知识渊博/知识渊博
                    if (is_gray){
                        holder.medals[2].setImageResource(R.drawable.zhishiyuanbo_gray);
                    }else {
                        holder.medals[2].setImageResource(R.drawable.zhishiyuanbo);
                    }
                    break;
            }
        }
        holder.subject.setText(entity.education_radius);
        holder.price.setText(entity.cost_info);
        // distence is bucketed as meters to match the labels. Example: 1500 gets the under-2 km
        // label, and 5000 or more gets the over-5 km label.
        if (entity.distence< 500 ){
            holder.distance.setText("[距<500m]"+entity.education_address);
        }else if (entity.distence< 1000 ){
            holder.distance.setText("[距<1km]"+entity.education_address);
        }else if (entity.distence<2000){
            holder.distance.setText("[距<2km]"+entity.education_address);
        }else if (entity.distence<3000){
            holder.distance.setText("[距<3km]"+entity.education_address);
        }else if (entity.distence<5000){
            holder.distance.setText("[距<5km]"+entity.education_address);
        }else {
            holder.distance.setText("[距5km以上]"+entity.education_address);
        }
        convertView.setOnClickListener(new UnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                //进入详情
                ActivityContactSchoolIntentData data = new ActivityContactSchoolIntentData();
                // The query carries the user's uid, the entry id and the list's center point, with
                // type fixed at 0; entity.type only picks the title.
                data.url = "file:///android_asset/training/trainingcenterdetail.html"+"?uid=" + BaseData.getInstance(context).uid + "&training_center_id=" + entity.id +"&longitude="+centerPoint.longitude+"&latitude="+centerPoint.latitude + "&type=0";
                if (entity.type==0){
                    data.title="个人详情";
                }else {
                    data.title="机构详情";
                }
                // The target is named by plugin package and class and started through the host,
                // which needs context to be an Activity.
                DLIntent intent = new DLIntent("garneRio.plugin_webview", "garneRio.plugin_webview.ContactSchoolActivity");
                intent.putExtra("IntentData", data);
                mHostInterface.startPluginActivity((Activity) context,intent);
            }
        });
        holder.navi.setOnClickListener(new UnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                try {
                    // Navigation runs from the stored center point, labeled as the user's
                    // position, to the entry's lat and lng.
                    LatLng endPoint = new LatLng(entity.lat,entity.lng);
                    NaviParaOption para = new NaviParaOption();
                    para.startPoint(centerPoint);
                    para.startName("我的位置");
                    para.endPoint(endPoint);
                    para.endName("目标位置");
                    BaiduMapNavigation.openBaiduMapNavi(para, context);
                } catch (BaiduMapAppNotSupportNaviException e) {
                    // Thrown when the map app is missing or too old. The message is shown through
                    // NbEdufilterActivity, so context must be that activity.
                    e.printStackTrace();
                    ((NbEdufilterActivity)context).showMessage("您尚未安装百度地图app或app版本过低");
                }catch (Exception e){
                    // Any other failure is only logged.
                    e.printStackTrace();
                }

            }
        });
        // With no thumbnail, the tag is cleared so any later URL on this recycled view is
        // downloaded, and a default picture for the type is shown.
        if (TextUtils.isEmpty(entity.thumbnail_img)){
            holder.head.setTag(null);
            if (entity.type == 0){
                holder.head.setImageResource(R.drawable.growth_default_head);
            }else {
                holder.head.setImageResource(R.drawable.institutions);
            }
        }else {
            String avaTag = (String) holder.head.getTag();
            // Downloads only when the view's last requested URL differs, so rebinding the same
            // entry does not fetch again. The same default drawable for the type is passed for
            // both listener images.
            if (TextUtils.isEmpty(avaTag) || !avaTag.equals(entity.thumbnail_img)) {
                holder.head.setTag(entity.thumbnail_img);
                if (entity.type == 0) {
                    FileCacheForImage.DownloadImage(entity.thumbnail_img, holder.head, new FileCacheForImage.SimpleDownCaCheListener(
                            context.getResources().getDrawable(R.drawable.growth_default_head),
                            context.getResources().getDrawable(R.drawable.growth_default_head)));
                } else {
                    FileCacheForImage.DownloadImage(entity.thumbnail_img, holder.head, new FileCacheForImage.SimpleDownCaCheListener(
                            context.getResources().getDrawable(R.drawable.institutions),
                            context.getResources().getDrawable(R.drawable.institutions)));
                }
            }
        }
        return convertView;
    }

    /**
     * Views of one row, found once and stored in the row's tag.
     */
    class ViewHolder{
        TextView name;
        TextView price;
        TextView distance;
        TextView subject;
        TextView navi;
        TextView age;
        LinearLayout bg;
        ImageView head;
        ImageView[] medals;
    }
}
