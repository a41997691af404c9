/*
 * Shows who can see one growth post. showRange starts this screen inside the plugin with the
 * GrowthData, and onCreate finishes at once if the data is missing. Otherwise onCreate sets up the
 * list and requests the range over TCP, sending the user id and the post id. The reply's list
 * array is parsed into RangeEntity rows held in rangeEntities. RangeAdapter draws those rows,
 * cutting each row's main text so it fits beside its bracketed qout text.
 */
package garneRio.plugin_growth.range;

import android.content.Context;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talvadex.dynamicload.internal.DLIntent;
import com.talvadex.dynamicload.internal.DLPluginManager;
import com.support.bean.BaseData;
import com.support.bean.growth.GrowthData;
import com.support.layout.BasePluginTitleActivity;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;
import com.support.util.ResourcesUtil;
import com.support.util.ScreenlUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import garneRio.plugin_growth.R;

/**
 * 动态可见范围
 */

public class GrowthShowRangeActivity extends BasePluginTitleActivity {
    GrowthData growthData;
    /**
     * Static launcher. The growth extra is left out when the data is null, which makes onCreate
     * close the screen.
     */
    public static void showRange(Context context, GrowthData growthData){
        DLIntent intent = new DLIntent("garneRio.plugin_growth",
                GrowthShowRangeActivity.class);
        if (growthData!=null)
            intent.putExtra("growth",growthData);
        DLPluginManager.getInstance(context).startPluginActivity(context,intent);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_growth_show_range);
        growthData=getIntent().getParcelableExtra("growth");
        if (growthData==null){
            showMessage("data null");
            that.finish();
            return;
        }
        // InitView runs before getRange so that mAdapter exists when the reply calls
        // notifyDataSetChanged.
        InitView();
        getRange();
    }

    public void initTitle() {
        setTitleMiddle("可见范围");
        setDefaultBack();
    }

    /**
     * Changed only by a successful reply. It is cleared first, so a repeated request replaces rows
     * rather than adding to them.
     */
    final List<RangeEntity> rangeEntities=new ArrayList<>();
    private void getRange(){
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("uid", BaseData.getInstance(that).uid);
            jsonObject.put("grow_up_id",growthData.id);
            // showLoad runs only after both fields are put. dismissLoad runs on every reply,
            // success or failure.
            showLoad();
            mHostInterface.startTcp(that,18,28, jsonObject.toString(), new onTcpListener() {
                @Override
                public void onResult(Context context, TcpResult tcpResult) {
                    dismissLoad();
                    if (tcpResult.isSuccessed()){
                        rangeEntities.clear();
                        try {
                            JSONObject object = new JSONObject(tcpResult.getContent());
                            final JSONArray jsonArray = object.optJSONArray("list");
                            if (jsonArray!=null){
                                int size = jsonArray.length();
                                if (size>0){
                                    // A null entry from optJSONObject still becomes a row, with
                                    // both fields null.
                                    for (int i=0;i<size;i++)
                                        rangeEntities.add(new RangeEntity(jsonArray.optJSONObject(i)));
                                }
                            }
                            mAdapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            // Only the outer parse of the content can throw here, so the list
                            // stays empty and the refresh shows no rows.
                            e.printStackTrace();
                            mAdapter.notifyDataSetChanged();
                        }
                    }else {
                        // On failure the reply content is shown as a message and the existing rows
                        // are kept.
                        showMessage(tcpResult.getContent());
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
    RangeAdapter mAdapter;
    private void InitView(){
        ListView listView=that.findViewById(R.id.growth_range_listview);
        mAdapter=new RangeAdapter();
        listView.setAdapter(mAdapter);
    }

    private class RangeAdapter extends BaseAdapter {
        int mWidth;
        RangeAdapter(){
            // Usable text width is the screen width minus a 10 dp margin on each side. For
            // example, a 1080 px screen with 10 dp equal to 30 px leaves 1020 px.
            mWidth=ScreenlUtil.getScreenWidth(that)-ResourcesUtil.getInstance(that).get_dimen_dp_int(10)*2;
        }
        @Override
        public int getCount() {
            return rangeEntities.size();
        }

        @Override
        public RangeEntity getItem(int position) {
            return rangeEntities.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RangeHolder holder;
            if (convertView==null){
                holder=new RangeHolder();
                convertView= LayoutInflater.from(that).inflate(R.layout.view_growth_show_range_item,parent,false);
                holder.text=convertView.findViewById(R.id.range_item_text);
                holder.range=convertView.findViewById(R.id.range_item_text_range);
                holder.divider=convertView.findViewById(R.id.range_item_divider);
                convertView.setTag(holder);
            }else {
                holder=(RangeHolder)convertView.getTag();
            }
            // The divider is hidden on the first row, so lines appear only between rows.
            if (position==0){
                holder.divider.setVisibility(View.GONE);
            }else
                holder.divider.setVisibility(View.VISIBLE);
            RangeEntity entity=getItem(position);
            // Without qout the text is shown uncut, and the range text is cleared because a
            // recycled row may still hold an old one.
            if (TextUtils.isEmpty(entity.qout)){
                holder.text.setText(entity.show);
                holder.range.setText("");
            }else {
                String rangeStr="("+entity.qout+")";
                holder.range.setText(rangeStr);
                if (TextUtils.isEmpty(entity.show))
                    holder.text.setText("");
                else {
                    //计算剩余的空间
                    float v= mWidth -holder.range.getPaint().measureText(rangeStr);
                    // Starting from the first character, the loop appends one character at a time
                    // while the text built so far fits in v. The check comes before the append, so
                    // the last character can push the text past v. With 10 px characters and v =
                    // 45, the loop stops at 5 characters (50 px).
                    String textStr = String.valueOf(entity.show.charAt(0));
                    int index=1,len=entity.show.length();
                    TextPaint textPaint = holder.text.getPaint();
                    while (index < len && textPaint.measureText(textStr) <= v) {
                        textStr = textStr + entity.show.charAt(index);
                        index++;
                    }
                    // index < len, or a built text still wider than the space, means the text
                    // was cut. For "ABCDEFGH" stopping at "ABCDE" the
                    // result is "ABC...": two characters are dropped, then "..." is added. A cut
                    // text of 3 or fewer characters, such as "AB", just gets "..." appended
                    // ("AB...").
                    if (index < len || textPaint.measureText(textStr) > v){
                        final int length = textStr.length();
                        if (length>3)
                            textStr = textStr.substring(0,length-2)+"...";
                        else
                            textStr = textStr + "...";
                    }
                    holder.text.setText(textStr);
                }
            }
            return convertView;
        }
    }

    /**
     * Caches the row's two text views and its divider so recycled rows skip the view lookups.
     */
    class RangeHolder{
        TextView text,range;
        View divider;
    }

    /**
     * Each field stays null when its key is missing or JSON null. The adapter treats null and
     * empty alike through TextUtils.isEmpty.
     */
    static class RangeEntity{
        String qout;
        String show;
        RangeEntity(JSONObject jsonObject){
            if (jsonObject!=null){
                if (!jsonObject.isNull("show"))
                    show=jsonObject.optString("show");
                if (!jsonObject.isNull("qout"))
                    qout=jsonObject.optString("qout");
            }
        }
    }
}
