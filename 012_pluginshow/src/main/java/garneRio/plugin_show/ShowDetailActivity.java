/*
 * Shows one show in a FuncItem. The show comes from a parcelable "data" extra or from a "show_id"
 * long extra. When no ShowData is loaded yet, the detail is requested through ShowDBImpl, and
 * onResult hides the loader. ShowDBImpl change callbacks re-bind the item through update, and
 * deleting this show closes the screen.
 */
package garneRio.plugin_show;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.support.bean.show.ShowDBImpl;
import com.support.bean.show.ShowData;
import com.support.bean.show.ShowDataReference;
import com.support.bean.show.ShowPic;
import com.support.inf.onRequestListener;
import com.support.layout.BasePluginTitleActivity;
import com.support.util.ResourcesUtil;
import com.support.util.ShareUtil;

import java.util.List;

import garneRio.plugin_show.fragment.FuncItem;
import garneRio.plugin_show.util.JumpUtil;
import garneRio.plugin_show.util.ShowUtil;
import garneRio.EduYunClient.plugin.plugin_show.ShowVideoActivity;

public class ShowDetailActivity extends BasePluginTitleActivity implements onRequestListener,ShowDBImpl.onShowChangeListener{

    private ShowDataReference mData;
    private FuncItem mFuncItem;
    private ShareUtil mShare;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_detail);
        initView();
        Intent intent = getIntent();
        // Without a "data" extra, a non-zero "show_id" is needed; id 0 closes the screen.
        mData=intent.getParcelableExtra("data");
        if(mData==null){
            long show_id=intent.getLongExtra("show_id",0);
            if(show_id==0){
                showMessage("show_id 0");
                that.finish();
                return;
            }
            mData=new ShowDataReference(show_id);
            showLoad();
            ShowDBImpl.requestShowDetail(that,show_id,this);
        }else{
            // The detail is fetched only when the passed reference holds no ShowData yet.
            if(!update()){
                if(mData.show_id==0){
                    showMessage("data show_id 0");
                    that.finish();
                    return;
                }
                showLoad();
                ShowDBImpl.requestShowDetail(that,mData.show_id,this);
            }
        }
        ShowDBImpl.addOnShowChangeListener(this);
        mShare= JumpUtil.getShareUtil(that);
    }

    @Override
    public void onResume(){
        super.onResume();
        ShowUtil.updateShows(that);
    }

    @Override
    public void onDestroy(){
        ShowDBImpl.removeOnShowChangeListener(this);
        super.onDestroy();
    }

    private void initView(){
        mFuncItem= (FuncItem) that.findViewById(R.id.show_detial_item);
        mFuncItem.setHeadDrawable(ResourcesUtil.getInstance(that).getDefaultHeadDrawable());
        mFuncItem.setPluginActivity(this);
        mFuncItem.setOnRequestListener(this);
        mFuncItem.setOnClickItemListener(new FuncItem.onClickItemListener() {
            @Override
            public void onClickVideo(ShowDataReference data,int position) {
                ShowData showData = data.getShowData();
                if (showData != null) {
                    List<ShowPic> list = ShowPic.getList(showData.pics);
                    if (list != null&&list.size()>0) {
                        ShowPic pic = list.get(0);
                        // A show_id of 0 plays pic.img with playPath, any other id with playUrl.
                        if(showData.show_id==0){
                            ShowVideoActivity.playPath(that,pic.img);
                        }else{
                            ShowVideoActivity.playUrl(that,pic.img);
                        }
                    }
                }
            }
            @Override
            public void onClickShare(ShowDataReference data,int position) {
                JumpUtil.shareShow(mShare,data);
            }
        });
    }

    @Override
    public void initTitle() {
        setDefaultBack();
        setTitleMiddle("详情");
    }

    @Override
    public void onResult(boolean success, String message) {
        dismissLoad();
        if(!TextUtils.isEmpty(message)){
            showMessage(message);
        }
    }

    /**
     * Binds and shows the item only when the reference holds ShowData; returns false otherwise,
     * leaving the view as it was.
     */
    private boolean update(){
        boolean hasData=false;
        ShowData data= mData.getShowData();
        if(data!=null){
            mFuncItem.setVisibility(View.VISIBLE);
            mFuncItem.setData(mData);
            hasData=true;
        }
        return hasData;
    }

    @Override
    public void showAll() {
        update();
    }

    @Override
    public void showFuncChange(int funcId) {
        update();
    }

    @Override
    public void showChange(long showId, String showKey) {
        // Matches by show_id when it is non-zero, otherwise by a non-empty show_key equal to this
        // show's key.
        if((mData.show_id!=0&&mData.show_id==showId)||(!TextUtils.isEmpty(showKey)&&showKey.equals(mData.show_key))){
            update();
        }
    }

    @Override
    public void showDelete(long showId, String showKey) {
        // Same matching as showChange; a match shows a message and closes the screen.
        if(mData.show_id!=0&&mData.show_id==showId){
            showMessage("才艺秀已被删除");
            finish();
        }else if(!TextUtils.isEmpty(showKey)&&showKey.equals(mData.show_key)){
            showMessage("才艺秀已被删除");
            finish();
        }
    }
}
