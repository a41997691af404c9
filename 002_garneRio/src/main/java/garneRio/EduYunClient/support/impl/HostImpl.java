package garneRio.EduYunClient.support.impl;

import android.content.Context;

import com.support.inf.onHostInterface;

import garneRio.EduYunClient.util.HostInterfaceImpl;

/**
 * The host's services for host screens: the one HostInterfaceImpl the Application hands out.
 */
public class HostImpl {

    public static HostInterfaceImpl getHostInterface(Context context) {
        return (HostInterfaceImpl) ((onHostInterface) context.getApplicationContext()).getHostInterface();
    }
}
