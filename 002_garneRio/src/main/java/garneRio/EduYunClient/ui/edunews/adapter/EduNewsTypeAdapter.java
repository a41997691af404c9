/*
 * Binds news category labels to a RecyclerView, draws the selected one larger and in the
 * typeSelected colour, and reports taps through MyItemClickListener. Each MyViewHolder keeps the
 * listener it was given when created and forwards its own clicks with the holder's position.
 */
package garneRio.EduYunClient.ui.edunews.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import garneRio.EduYunClient.R;
import garneRio.EduYunClient.ui.edunews.beans.EduNewsLabelBean;

public class EduNewsTypeAdapter extends RecyclerView.Adapter {
    Context context;
    List<EduNewsLabelBean> newsLabelList ;
    private LayoutInflater inflater;
    /**
     * The listener is copied into each holder when the holder is created. It must be set before
     * the RecyclerView creates holders, because holders made earlier keep the listener they were
     * built with, which may be null.
     */
    public void setOnItemClickListener(MyItemClickListener listener){
        mItemClickListener=listener;
    }
    private MyItemClickListener mItemClickListener;
    public EduNewsTypeAdapter(Context context, List<EduNewsLabelBean> newsLabelList ) {
        this.context=context;
        this.newsLabelList=newsLabelList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.edunews_typename_layout, parent, false),mItemClickListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((MyViewHolder)holder).typeName.setText(newsLabelList.get(position).getTypeName());
        // Both branches set colour and size, so a recycled holder never keeps the style of its
        // previous label. Sizes are in sp: 20 when selected and 15 otherwise.
        if (newsLabelList.get(position).isTypeStatu()){
            ((MyViewHolder)holder).typeName.setTextColor(context.getResources().getColor(R.color.typeSelected));
            ((MyViewHolder)holder).typeName.setTextSize(20);
        }else {
            ((MyViewHolder)holder).typeName.setTextColor(context.getResources().getColor(R.color.black));
            ((MyViewHolder)holder).typeName.setTextSize(15);
        }
    }

    @Override
    public long getItemId(int position) {return 0;}

    @Override
    public int getItemCount() {
        return newsLabelList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        TextView typeName;
        private  MyItemClickListener mListener;
        public MyViewHolder(View view,MyItemClickListener listener) {
            super(view);
            typeName = (TextView) view.findViewById(R.id.eduNews_TypeName_Tv);
            mListener=listener;
            view.setOnClickListener(this);
        }
        @Override
        public void onClick(View view) {

            // Taps are ignored when no listener was set.
            if(mListener!=null){
                mListener.onItemClick(view,getPosition());
            }

        }
    }
    public interface MyItemClickListener{

        void onItemClick(View view,int postion);

    }
}
