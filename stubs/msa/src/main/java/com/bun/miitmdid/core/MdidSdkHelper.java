// Stand-in for the MSA OAID SDK: no vendor OAID service here, so it answers "not supported" at once.
package com.bun.miitmdid.core;

import android.content.Context;

public class MdidSdkHelper {
    /** @return the SDK's result code; 0 = the call was made */
    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        if (listener != null) listener.OnSupport(false, null);
        return 0;
    }
}
