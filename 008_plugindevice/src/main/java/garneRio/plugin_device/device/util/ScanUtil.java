/*
 * Opens CaptureActivity of the plugin_commonutils plugin through the host's plugin launcher,
 * passing a "task" extra of 4 for that activity to read.
 */
package garneRio.plugin_device.device.util;

import android.app.Activity;

import com.talvadex.dynamicload.internal.DLIntent;
import com.support.impl.HostImpl;

public class ScanUtil {

    public static void scan(Activity activity){
        DLIntent in = new DLIntent("garneRio.plugin_commonutils", "garneRio.plugin_commonutils.CaptureActivity");
        in.putExtra("task", 4);
        HostImpl.getHostInterface(activity).startPluginActivity(activity, in);
    }
}
