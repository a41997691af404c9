/*
 * Implements GetQRCodeImg by forwarding each request to QRCodeUtils with a fixed 375 by 375 size,
 * passing the other arguments unchanged.
 */
package garneRio.plugin_commonutils;

import android.graphics.Bitmap;

import com.support.inf.CommonUtils_Interface;

import garneRio.plugin_commonutils.utils.QRCodeUtils;

public class CommonUtils_GetQRCodeImp implements CommonUtils_Interface.GetQRCodeImg {

    @Override
    public Bitmap getQRCodeWithLogo(String str,String head_photo, String path) {
        // Passes the same 375 by 375 size as getQRCode, so change both together to keep them
        // consistent.
        return QRCodeUtils.getQRCodeWithLogo(str, 375, 375,head_photo,path);
    }

    @Override
    public Bitmap getQRCode(String str,String path) {
        return QRCodeUtils.getQRCode(str, 375, 375,path);
    }
}
