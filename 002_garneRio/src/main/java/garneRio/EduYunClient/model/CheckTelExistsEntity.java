/*
 * Asks the server over TCP whether a phone number exists and turns the reply into a
 * CheckTelExistsEntity holding uid, message and res. checkTelExists builds a JSON body with tel,
 * id_type and user, then starts a TcpClient under the login main command and the CHECK_TEL_EXISTS
 * sub-command. The callback gives the listener either an entity with a null error, or a null
 * entity with error text.
 */
package garneRio.EduYunClient.model;

import android.content.Context;

import garneRio.EduYunClient.net.TcpResult;
import garneRio.EduYunClient.net.onTcpListener;
import com.support.util.StringFormatUtil;

import org.json.JSONException;
import org.json.JSONObject;

import garneRio.EduYunClient.net.TcpClient;
import garneRio.EduYunClient.net.commond.MainCommand;
import garneRio.EduYunClient.net.commond.Sub_Logon;

public class CheckTelExistsEntity {
    public long uid;
    public String message;
    public int res;

    public static void checkTelExists(Context mContext, long tel, final int id_type, String user, final CheckUserExistsResult.OnNetWorkResultListener<CheckTelExistsEntity> listener) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("tel", tel);
            jsonObject.put("id_type", id_type);
            jsonObject.put("user", user);
            new TcpClient(mContext, MainCommand.MDM_LOGIN_MSG, Sub_Logon.CHECK_TEL_EXISTS, jsonObject.toString(), new onTcpListener() {
                @Override
                public void onResult(Context context, TcpResult tcpResult) {
                    // A null reply, or one carrying other command codes, is dropped without
                    // calling the listener, so the caller gets no callback in that case.
                    if (tcpResult != null && tcpResult.getMaincommond() == MainCommand.MDM_LOGIN_MSG && tcpResult.getSubcommond() == Sub_Logon.CHECK_TEL_EXISTS) {
                        if (tcpResult.isSuccessed()) {
                            try {
                                JSONObject jsonRes = new JSONObject(tcpResult.getContent());
                                CheckTelExistsEntity checkTelExistsEntity = new CheckTelExistsEntity();
                                // The opt getters fill absent keys with defaults: a reply of
                                // {"res":1} gives uid 0, an empty message and res 1.
                                checkTelExistsEntity.uid = jsonRes.optLong("uid");
                                checkTelExistsEntity.message = jsonRes.optString("message");
                                checkTelExistsEntity.res = jsonRes.optInt("res");

                                if (listener != null) {
                                    listener.onResult(checkTelExistsEntity, null);
                                }
                            } catch (JSONException e) {
                                // If the content is not valid JSON, the raw content is passed on
                                // as the error when it is non-empty. Otherwise the exception
                                // message is used, and String.valueOf turns a missing message into
                                // the text "null".
                                e.printStackTrace();
                                if (listener != null) {
                                    if (!StringFormatUtil.isStringEmpty(tcpResult.getContent())) {
                                        listener.onResult(null, tcpResult.getContent());
                                    } else {
                                        listener.onResult(null, String.valueOf(e.getMessage()));
                                    }
                                }
                            }
                        } else {
                            if (listener != null) {
                                // A failed result passes the server content on as the error text,
                                // and uses a fixed message when the content is empty.
                                if (!StringFormatUtil.isStringEmpty(tcpResult.getContent())) {
                                    listener.onResult(null, tcpResult.getContent());
                                } else {
                                    listener.onResult(null, "request failed");
                                }
                            }

                        }


                    }

                }
            }).start();
        } catch (JSONException e) {
            // A JSON error while building the request means no TcpClient is started and the
            // listener is never called.
            e.printStackTrace();
        }
    }

}
