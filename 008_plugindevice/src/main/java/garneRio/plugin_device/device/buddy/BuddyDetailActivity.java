/*
 * Shows one buddy's profile for a device and lets the user save a remark name for that buddy. The
 * device and the buddy arrive as parcelable intent extras, and onCreate checks both before init
 * fills the views and picks a title. The title bar's right button calls onClickRight, which sends
 * a non-empty remark through setMark as a TCP request via the host interface. When the server
 * answers 0, the remark and the caller's row index go back through setResult, and the screen
 * closes.
 */
package garneRio.plugin_device.device.buddy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.support.bean.DeviceData;
import com.support.layout.BasePluginTitleActivity;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;
import com.support.util.FileCacheForImage;
import com.support.util.StringFormatUtil;

import org.json.JSONObject;

import garneRio.plugin_device.R;

public class BuddyDetailActivity extends BasePluginTitleActivity {
    DeviceData deviceData;
    BuddyData buddyData;
    /**
     * Row position supplied by the caller, or -1 when the extra is absent; it is never used here
     * and is echoed back unchanged in the result intent so the caller can locate the row.
     */
    int index;
    ImageView headImage;
    TextView nameText,nicknameText,genderText,birthText;
    EditText remarkEdit;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buddy_detail);
        Intent intent=getIntent();
        deviceData=intent.getParcelableExtra("device");
        // Finishing and returning early keeps init from dereferencing a null device or buddy.
        if(deviceData==null){
            showMessage("设备数据空");
            that.finish();
            return;
        }
        buddyData=intent.getParcelableExtra("buddy");
        if(buddyData==null){
            showMessage("学生数据null");
            that.finish();
            return;
        }
        index=intent.getIntExtra("index",-1);
        init();
    }

    private void init(){
        headImage=(ImageView)that.findViewById(R.id.detail_head);
        nameText=(TextView)that.findViewById(R.id.detail_name);
        nicknameText=(TextView)that.findViewById(R.id.detail_nickname);
        genderText=(TextView)that.findViewById(R.id.detail_gender);
        birthText=(TextView)that.findViewById(R.id.detail_birth);
        remarkEdit=(EditText) that.findViewById(R.id.buddy_remark);
        FileCacheForImage.DisplayImage(buddyData.img,headImage, FileCacheForImage.Options.getDefaultHeadOptions(that));
        nameText.setText(buddyData.real_name);
        nicknameText.setText(buddyData.nick_name);
        genderText.setText(StringFormatUtil.getGenderString(buddyData.gender));
        // A null birth shows a fixed placeholder instead of being passed to the date formatter.
        if(buddyData.birth==null){
            birthText.setText("未设置");
        }else{
            birthText.setText(StringFormatUtil.getDateString(buddyData.birth));
        }
        remarkEdit.setText(buddyData.relation);
        // Title fallback order is remark, then nickname, then real name, then a fixed label; e.g.
        // relation "" and nick_name "Tom" gives the title "Tom".
        if(!TextUtils.isEmpty(buddyData.relation)){
            setTitleMiddle(buddyData.relation);
        }else if(!TextUtils.isEmpty(buddyData.nick_name)){
            setTitleMiddle(buddyData.nick_name);
        }else if(!TextUtils.isEmpty(buddyData.real_name)){
            setTitleMiddle(buddyData.real_name);
        }else{
            setTitleMiddle("小伙伴");
        }
    }



    @Override
    public void initTitle() {
        setDefaultBack();
        setTitleRight("保存");
    }
    @Override
    public void onClickRight() {
        String mark=remarkEdit.getText().toString();
        // An empty remark is rejected locally and no request is sent.
        if(TextUtils.isEmpty(mark)){
            showMessage("请输入备注名");
        }else{
            setMark(mark);
        }
    }

    private void setMark(String mark){
        try{
            JSONObject jsonObject=new JSONObject();
            jsonObject.put("friendid",buddyData.friendid);
            jsonObject.put("imei",deviceData.imei);
            jsonObject.put("relation",mark);
            showLoad();
            // The remark is also passed as the request's extra value, and the callback reads it
            // back with getExtend(), so the result carries exactly the text that was sent and not
            // the edit box's current contents.
            mHostInterface.startTcp(that, 7, 57, jsonObject.toString(), mark, new onTcpListener() {
                @Override
                public void onResult(Context context, TcpResult result) {
                    dismissLoad();
                    if(result.isSuccessed()){
                        // The success content is parsed as an integer, where 0 means the remark
                        // was set and any other number is reported as a failure.
                        int res=Integer.parseInt(result.getContent());
                        if(res==0){//设置成功
                            showMessage("备注成功");
                            Intent intent=new Intent();
                            intent.putExtra("relation",(String)(result.getExtend()));
                            intent.putExtra("index",index);
                            that.setResult(Activity.RESULT_OK,intent);
                            that.finish();
                        }else{
                            showMessage("备注失败");
                        }
                    }else{
                        showMessage(result.getContent());
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
