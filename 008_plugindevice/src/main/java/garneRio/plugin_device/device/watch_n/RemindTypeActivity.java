/*
 * Loads a device's reminder pattern and volume over TCP, shows them in two radio groups, and saves
 * the user's choice. onCreate needs a "device" extra; with one, it binds the groups and calls
 * getParam, whose reply fills the volume and pattern fields and then setData checks the matching
 * buttons. On save, getType and getVolume turn the checked buttons back into codes. If those codes
 * equal the loaded values the screen just closes; otherwise set sends them and the screen closes
 * only when the reply's retcode is 1.
 */
package garneRio.plugin_device.device.watch_n;

import android.content.Context;
import android.os.Bundle;
import android.widget.RadioGroup;

import com.support.bean.BaseData;
import com.support.bean.DeviceData;
import com.support.layout.BasePluginTitleActivity;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;

import org.json.JSONObject;

import garneRio.plugin_device.R;

public class RemindTypeActivity extends BasePluginTitleActivity {
    DeviceData deviceData;
    /**
     * Both stay null until getParam's reply arrives; setData and the no-change check in
     * onClickRight test for null before using them.
     */
    Integer volume=null;
    Integer pattern=null;
    RadioGroup typeGroup;
    RadioGroup volumeGroup;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remind_type);
        deviceData=getIntent().getParcelableExtra("device");
        // Every request needs deviceData.imei, so without the extra the activity closes before
        // binding views or sending anything.
        if(deviceData==null){
            showMessage("设备数据空");
            that.finish();
        }else{
            init();
            getParam();
        }
    }

    private void init() {
        typeGroup=that.findViewById(R.id.type_group);
        volumeGroup=that.findViewById(R.id.volume_group);
    }

    private void setData(){
        // Until both values are loaded, the groups keep whatever the layout checks by default.
        if(pattern!=null&&volume!=null){
            // Codes 1 and 2 have their own buttons; any other value, including the fallback 3,
            // checks voice plus vibrate, the same mapping getType reverses.
            switch (pattern){
                case 1:
                    typeGroup.check(R.id.type_voice);
                    break;
                case 2:
                    typeGroup.check(R.id.type_vibrate);
                    break;
                default:
                    typeGroup.check(R.id.type_voice_vibrate);
                    break;
            }
            // Only 3 to 6 have their own buttons, so any other value falls back to volume_2. For
            // example, a device reporting 1 shows volume_2, getVolume then returns 2, and saving
            // sends a request because 2 differs from 1.
            switch (volume){
                case 3:
                    volumeGroup.check(R.id.volume_3);
                    break;
                case 4:
                    volumeGroup.check(R.id.volume_4);
                    break;
                case 5:
                    volumeGroup.check(R.id.volume_5);
                    break;
                case 6:
                    volumeGroup.check(R.id.volume_max);
                    break;
                default:
                    volumeGroup.check(R.id.volume_2);
                    break;
            }
        }
    }

    public void initTitle() {
        setTitleMiddle("提醒方式");
        setDefaultBack();
        setTitleRight("保存");
    }

    public void onClickRight() {
        int type=getType();
        int vo=getVolume();
        // This skips the request when nothing changed, e.g. loaded pattern 3 and volume 6 with no
        // edits. If loading failed, both fields are null, so a request is always sent.
        if(volume!=null&&volume==vo&&pattern!=null&&pattern==type){
            showMessage("保存成功");
            that.finish();
        }else{
            set(type,vo);
        }
    }

    //获取当前模式、音量接口
    private void getParam(){
        try{
            JSONObject jsonObject=new JSONObject();
            jsonObject.put("imei",deviceData.imei);
            showLoad();
            mHostInterface.startTcp(that, 7, 81, jsonObject.toString(), new onTcpListener() {
                @Override
                public void onResult(Context context, TcpResult result) {
                    dismissLoad();
                    if(result.isSuccessed()){
                        try{
                            JSONObject jsonObject=new JSONObject(result.getContent());
                            // A missing volume becomes 6, which checks the max button.
                            volume=jsonObject.optInt("volume",6);
                            // The pattern arrives as text and is parsed here; a null or
                            // non-numeric value falls back to 3.
                            if(!jsonObject.isNull("pattern")){
                                String patternText=jsonObject.getString("pattern");
                                try{
                                    pattern=Integer.parseInt(patternText);
                                }catch (Exception ee){
                                  pattern=3;
                                }
                            }else{
                                pattern=3;
                            }
                            // This runs only after a successful, parsable reply, so a failed load
                            // leaves the layout defaults on screen.
                            setData();
                        }catch (Exception e){
                            e.printStackTrace();
                            showMessage("获取失败");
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
    //设置当前模式
    private void set(int type,final int volume){
        try{
            JSONObject jsonObject=new JSONObject();
            jsonObject.put("imei",deviceData.imei);
            jsonObject.put("tel", BaseData.getInstance(that).tel);
            jsonObject.put("volume",volume);
            // The pattern is sent as a string, matching the text form read back in getParam, while
            // the volume is sent as a number.
            jsonObject.put("pattern",String.valueOf(type));
            showLoad();
            mHostInterface.startTcp(that, 7, 80, jsonObject.toString(), new onTcpListener() {
                @Override
                public void onResult(Context context, TcpResult result) {
                   dismissLoad();
                   if(result.isSuccessed()){
                       try{
                           JSONObject jsonObject=new JSONObject(result.getContent());
                           int retcode=jsonObject.optInt("retcode");
                           // optInt returns 0 when retcode is missing, so only an explicit 1
                           // counts as success; otherwise retmsg is shown, or a default failure
                           // text if retmsg is null.
                           if(retcode==1){
                               showMessage("保存成功");
                               that.finish();
                           }else{
                               String retmsg=jsonObject.isNull("retmsg")?"保存失败":jsonObject.getString("retmsg");
                               showMessage(retmsg);
                           }
                       }catch (Exception e){
                           e.printStackTrace();
                           showMessage("保存失败");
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
    /**
     * Returns 3 when no button is checked, because getCheckedRadioButtonId then gives -1 and falls
     * to the default.
     */
    private int getType(){
        int id=typeGroup.getCheckedRadioButtonId();
        int type;
        switch (id){
            case R.id.type_voice:
                type=1;
                break;
            case R.id.type_vibrate:
                type=2;
                break;
            default:
                type=3;
                break;
        }
        return type;
    }
    /**
     * Both the max button and the no-selection case return 6, the same default the loader uses.
     */
    private int getVolume(){
        int id=volumeGroup.getCheckedRadioButtonId();
        int vo;
        switch (id){
            case R.id.volume_2:
                vo=2;
                break;
            case R.id.volume_3:
                vo=3;
                break;
            case R.id.volume_4:
                vo=4;
                break;
            case R.id.volume_5:
                vo=5;
                break;
            default:
                vo=6;
                break;
        }
        return vo;
    }
}
