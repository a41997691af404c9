/*
 * Shows a list of teacher rows. Each row has an avatar loaded through FileCacheForImage, a name,
 * grade and subject text, a star rating and an attention button. The list arrives through
 * setInfoList, which also refreshes the view; until then the adapter reports no rows. Rows are
 * recycled through a ViewHolder kept in the view's tag. A click on a row's button goes to the
 * AttentOnListener given to the constructor.
 */
package garneRio.plugin_live.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.support.util.FileCacheForImage;
import com.support.view.CircleImageView;

import java.util.List;

import garneRio.plugin_live.R;
import garneRio.plugin_live.entity.MyTeacherEntity;
import garneRio.plugin_live.view.StarBar;

public class AttentionTeacherAdapter extends BaseAdapter {
    Context context;
    LayoutInflater inflater;
    /**
     * Called on every button click with no null check, so a listener has to be passed to the
     * constructor.
     */
    AttentOnListener attentOnListener;
    public AttentionTeacherAdapter(Context context,AttentOnListener attentOnListener) {
        this.context=context;
        inflater=LayoutInflater.from(context);
        this.attentOnListener=attentOnListener;
    }
    List<MyTeacherEntity> infoList;
    /**
     * Replaces the whole backing list and triggers a redraw. Passing null empties the view, since
     * getCount maps a null list to 0 rows.
     */
    public void setInfoList(List<MyTeacherEntity> infoList) {
        this.infoList=infoList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return infoList==null?0:infoList.size() ;
    }

    @Override
    public Object getItem(int position) {
        return infoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder=null;
        if(view==null){
            view=inflater.inflate(R.layout.activity_attention_teacher_listitem,viewGroup,false);
            holder=new ViewHolder();
            holder.user_head=(CircleImageView) view.findViewById(R.id.user_head);
            holder.tv_attentName=(TextView)view.findViewById(R.id.tv_attentName);
            holder.tv_attentContent=(TextView)view.findViewById(R.id.tv_attentContent);
            holder.btn_Attention=(TextView)view.findViewById(R.id.btn_Attention);
            holder.starBar=(StarBar)view.findViewById(R.id.starBar);
            view.setTag(holder);
        }else{
            holder=(ViewHolder)view.getTag();
        }
        // Tag and image are reset on every bind, so a recycled view always carries the URL of the
        // row it now shows. The default head drawable is handed to the download listener on each
        // bind.
        holder.user_head.setTag(infoList.get(i).img_thumbnail);
        Drawable drawable = context.getResources().getDrawable(R.mipmap.care_default_head);
        FileCacheForImage.DownloadImage(infoList.get(i).img_thumbnail,holder.user_head, new FileCacheForImage.SimpleDownCaCheListener(drawable));
        holder.tv_attentName.setText(infoList.get(i).teacher_name);
        // Grade names and subject are joined by two spaces, so "Grade 7" and "Math" give "Grade 7
        // Math".
        holder.tv_attentContent.setText(infoList.get(i).grade_names+"  "+infoList.get(i).subject_name);
        holder.starBar.setIntegerMark(false);
        holder.starBar.setStarMark((float) infoList.get(i).applause_rate);
        // The anonymous listener needs a final copy of the holder. The listener is replaced on
        // each bind, so the captured position i always matches the row being shown.
        final ViewHolder holder1=holder;
        holder.btn_Attention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first argument is always true here. The caller gets the row position and the
                // row's own button view.
                attentOnListener.onListenrt(true,i,holder1.btn_Attention);
            }
        });
        return view;
    }
    class ViewHolder{
        CircleImageView user_head;
        TextView tv_attentName,tv_attentContent;
        TextView btn_Attention;
        StarBar starBar;
    }
    public interface AttentOnListener{
        void onListenrt(boolean guanzhu, int i, TextView btn_Attention);
    }
}
