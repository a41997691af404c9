package com.talvadex.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class DLUtils {

    /**
     * The package information of an APK file, or null when there is no such file.
     */
    public static PackageInfo getPackageInfo(Context context, String apkFilepath) {
        PackageManager pm = context.getPackageManager();
        PackageInfo pkgInfo = null;
        try {
            pkgInfo = pm.getPackageArchiveInfo(apkFilepath,
                    PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES);
            if (pkgInfo == null) {
                // joined app: the plug-in "plugin_x.apk" is the package garneRio.plugin_x of this app,
                // its activities those of the one manifest in that package, the first one its entry
                String name = new java.io.File(apkFilepath).getName().replaceFirst("\\.apk$", "");
                PackageInfo app = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
                java.util.List<android.content.pm.ActivityInfo> list = new java.util.ArrayList<>();
                for (android.content.pm.ActivityInfo a : app.activities) {
                    if (a.name.toLowerCase().startsWith(("garneRio." + name + ".").toLowerCase())) list.add(a);
                }
                if (!list.isEmpty()) {
                    pkgInfo = new PackageInfo();
                    pkgInfo.packageName = list.get(0).name.substring(0, ("garneRio." + name).length());
                    pkgInfo.activities = list.toArray(new android.content.pm.ActivityInfo[0]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pkgInfo;
    }
}
