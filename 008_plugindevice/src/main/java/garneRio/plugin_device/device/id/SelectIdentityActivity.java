/*
 * A screen for choosing a relation label, either from a fixed grid of six or by typing a custom
 * one. The grid choice lives in index (-1 for none) and the typed choice lives in edit. Clicking a
 * cell clears the text, and typing clears the cell, so at most one choice is active. It needs the
 * "device" and "index" extras and finishes without them. On save, the label is returned to the
 * caller directly when no phone number was supplied. Otherwise it is first sent to the server over
 * TCP and returned only when the server reports 0.
 */
package garneRio.plugin_device.device.id;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.support.bean.DeviceData;
import com.support.layout.BasePluginTitleActivity;
import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;
import com.support.view.NoScrollGridView;

import org.json.JSONObject;

import garneRio.plugin_device.R;
import garneRio.plugin_device.device.tel.watch_g.TelSetGActivity;

public class SelectIdentityActivity extends BasePluginTitleActivity implements TextWatcher {

    /**
     * Grid positions equal indexes into this array, which is what index refers to.
     */
    final String[] identities = new String[]{"爸爸", "妈妈", "爷爷", "奶奶", "儿子", "女儿"};
    NoScrollGridView identityView;
    IdentityAdapter identityAdapter;
    EditText edit;
    DeviceData deviceData;
    String selectTel;
    /**
     * The caller's list position, echoed back in the result so the caller knows which row to
     * update.
     */
    int listIndex;
    int index = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_identity);
        Intent intent = getIntent();
        deviceData = intent.getParcelableExtra("device");
        if (deviceData == null) {
            showMessage("设备数据空");
            that.finish();
            return;
        }
        selectTel = intent.getStringExtra("phone");
        // The default of -1 means the extra is missing.
        listIndex = intent.getIntExtra("index", -1);
        if (listIndex == -1) {
            showMessage("list索引错误");
            that.finish();
            return;
        }
        // init must run first because the loop below uses identityAdapter and edit.
        init();
        String initIdentity = intent.getStringExtra("identity");
        if (!TextUtils.isEmpty(initIdentity)) {
            // break leaves i at the matching position. So i equals identities.length only when
            // nothing matched; for example, "妈妈" stops with i = 1.
            int i = 0;
            for (String identity : identities) {
                if (initIdentity.equals(identity)) {
                    index = i;
                    identityAdapter.notifyDataSetChanged();
                    break;
                }
                i++;
            }
            if (i == identities.length) {
                // A label that is not in the grid goes into the text field. afterTextChanged does
                // nothing here because index is still -1.
                edit.setText(initIdentity);
            }
        }
    }

    private void init() {
        identityView = (NoScrollGridView) that.findViewById(R.id.identity_view);
        identityAdapter = new IdentityAdapter();
        identityView.setAdapter(identityAdapter);
        identityView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (index != position) {
                    index = position;
                    identityAdapter.notifyDataSetChanged();
                }
                // Clearing the text gives afterTextChanged an empty string, so the cell just
                // selected stays selected.
                edit.setText(null);
            }
        });
        edit = (EditText) that.findViewById(R.id.identity_edit);
        edit.addTextChangedListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Any typed character deselects the grid cell; the guard avoids redrawing when none was
        // selected.
        if (s.length() > 0 && index >= 0) {
            index = -1;
            identityAdapter.notifyDataSetChanged();
        }
    }

    public void initTitle() {
        setTitleMiddle("选择身份");
        setDefaultBack();
        setTitleRight("保存");
    }

    public void onClickRight() {
        // Non-empty text always wins. The grid choice is used only when the field is empty.
        String iden = edit.getText().toString();
        if (TextUtils.isEmpty(iden)) {
            if (index < 0 || index >= identities.length) {
                showMessage("请选择或输入身份");
                return;
            } else {
                iden = identities[index];
            }
        }
        // Without a phone number, the label is returned to the caller without contacting the
        // server.
        if (TextUtils.isEmpty(selectTel)) {
            returnIdentity(iden);
        } else {
            setIdentity(iden);
        }
    }

    private void returnIdentity(String iden) {
        Intent intent = new Intent();
        intent.putExtra("identity", iden);
        intent.putExtra("index", listIndex);
        that.setResult(RESULT_OK, intent);
        that.finish();
    }

    private void setIdentity(final String iden) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("username", selectTel);
            jsonObject.put("imei", deviceData.imei);
            jsonObject.put("relation", iden);
            showLoad();
            // The callback returns result.getExtend() as the identity rather than iden itself.
            mHostInterface.startTcp(that, 7, 58, jsonObject.toString(),
                    iden, new onTcpListener() {
                        public void onResult(Context context, TcpResult result) {
                            dismissLoad();
                            if (result.isSuccessed()) {
                                // The content is parsed as an integer: 0 means success and any
                                // other number means failure.
                                int res = Integer.parseInt(result.getContent());
                                if (res == 0) {
                                    showMessage("设置成功");
                                    TelSetGActivity.clearcarelist();
                                    returnIdentity(result.getExtend().toString());
                                } else {
                                    showMessage("设置失败");
                                }
                            } else {
                                // For a failed request, the content text is shown to the user as
                                // the message.
                                showMessage(result.getContent());
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final class IdentityAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return identities.length;
        }

        @Override
        public Object getItem(int position) {
            // No item objects or ids are provided; the click listener relies only on the position.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            IdentityHolder holder;
            if (convertView == null) {
                holder = new IdentityHolder();
                convertView = LayoutInflater.from(that).inflate(R.layout.item_identity, parent, false);
                holder.identity = (TextView) convertView.findViewById(R.id.identity_text);
                holder.image = (ImageView) convertView.findViewById(R.id.identity_image);
                holder.bg = (RelativeLayout) convertView.findViewById(R.id.identity_bg);
                convertView.setTag(holder);
            } else {
                holder = (IdentityHolder) convertView.getTag();
            }
            // The bg tag caches the selection state last drawn, so the background resource is
            // reset only when that state changes. It is null on a freshly inflated view.
            Boolean shownSelected = (Boolean) holder.bg.getTag();
            boolean isSelect = position == index;
            if (shownSelected == null || shownSelected.booleanValue() != isSelect) {
                holder.bg.setTag(isSelect);
                if (isSelect) {
                    holder.bg.setBackgroundResource(R.drawable.shape_device_watch_identity_bg_selected);
                } else {
                    holder.bg.setBackgroundResource(R.drawable.shape_device_watch_identity_bg_normal);
                }
            }
            // The identity tag caches the position last bound, so a recycled view reloads its text
            // and icon only for a different position.
            Integer shownPosition = (Integer) holder.identity.getTag();
            if (shownPosition == null || shownPosition.intValue() != position) {
                holder.identity.setText(identities[position]);
                holder.image.setImageDrawable(GetIdentityImage.getIdentityImage(that, identities[position]));
                holder.identity.setTag(position);
            }
            return convertView;
        }

        /**
         * Caches the cell's child views in the convertView tag so findViewById runs once per
         * inflated view.
         */
        final class IdentityHolder {
            TextView identity;
            ImageView image;
            RelativeLayout bg;
        }
    }
}
