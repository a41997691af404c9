/*
 * Row holder for one search keyword. setBean shows the key text, and a click on the text reports
 * the bound bean and its current position to SearchKeyInterface.
 */
package garneRio.EduYunClient.search;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.support.layout.UnDoubleClickListener;

class SearchKeyHolder extends RecyclerView.ViewHolder {
    private final TextView mText;
    private SearchKeyBean mBean;
    SearchKeyHolder(View itemView, TextView textView, final SearchKeyInterface inf) {
        super(itemView);
        mText = textView;
        mText.setOnClickListener(new UnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                // mBean is read when the click happens, so a recycled holder reports the bean it
                // shows now.
                inf.onClickSearchKey(mBean,getLayoutPosition());
            }
        });
    }

    public void setBean(SearchKeyBean bean){
        mBean = bean;
        mText.setText(bean.key);
    }
}
