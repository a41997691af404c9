/*
 * Supplies lazy factories that, when asked, load a plugin APK through PluginUtil.loadApk and then
 * create a named class from the context's class loader by reflection, cast to a shared interface.
 * init registers five such factories and three in-app implementations with CommonUtilsManager.
 * Each factory getter loads the APK before calling loadClass and creates a new instance on every
 * call. On any failure in loading, construction or the cast, it prints the stack trace and returns
 * null. Two plugin APKs back them: the map plugin for location, POI search and navigation, and
 * plugin_commonutils for the rest.
 */
package garneRio.EduYunClient.util;

import android.content.Context;

import com.support.inf.CommonUtils_InitInterface.Utils_Init_EmoJiconPagerRelative;
import com.support.inf.CommonUtils_InitInterface.Utils_Init_GetEmojUtilsInterface;
import com.support.inf.CommonUtils_InitInterface.Utils_Init_GetLocation;
import com.support.inf.CommonUtils_InitInterface.Utils_Init_GetQRCodeImg;
import com.support.inf.CommonUtils_InitInterface.Utils_Init_OpenBaiduMapNavi;
import com.support.inf.CommonUtils_InitInterface.Utils_Init_PictureShowPanel;
import com.support.inf.CommonUtils_InitInterface.Utils_Init_PoiSearch;
import com.support.inf.CommonUtils_InitInterface.Utils_Init_WXpayUtils;
import com.support.inf.CommonUtils_Interface.EmojUtils;
import com.support.inf.CommonUtils_Interface.GetLocation;
import com.support.inf.CommonUtils_Interface.GetQRCodeImg;
import com.support.inf.CommonUtils_Interface.GetWXPay;
import com.support.inf.CommonUtils_Interface.OpenBaiduMapNavi;
import com.support.inf.CommonUtils_Interface.PoiSearch;
import com.support.inf.CommonUtils_Interface.initEmoJiconPagerRelative;
import com.support.inf.CommonUtils_Interface.initPictureShowPanel;
import com.support.util.CommonUtilsManager;

import garneRio.EduYunClient.util.CommonUtils.CommonUtils_GetLocationImpl;
import garneRio.EduYunClient.util.CommonUtils.CommonUtils_OpenNavigationImpl;
import garneRio.EduYunClient.util.CommonUtils.CommonUtils_PoiSearchImpl;

/**
 * $ CommonUtilsManager管理类
 */
public class CommonUtilsManagerHelper {
    //====================获取地址信息初始化方法===================
    public static Utils_Init_GetLocation createGetLocationInitHelper(final Context context) {
        // The anonymous factory only captures the context; no plugin code is touched until
        // getLocationInterface is called, and every call repeats the APK load and builds a new
        // instance.
        return new Utils_Init_GetLocation() {
            @Override
            public GetLocation getLocationInterface() {
                GetLocation getLocation = null;
                // Loaded before the lookup so the class below is requested only after the map
                // plugin has been asked for; POI search and navigation load the same APK.
                PluginUtil.loadApk(context, "plugin_SecurityMap.apk");
                try {//地图SDK
                    // A missing class throws ClassNotFoundException, which the catch below
                    // swallows, leaving getLocation null.
                    Class<?> getLocationInterfaceImpl = context.getClassLoader().loadClass("garneRio.plugin_SecurityMap.CommonUtils.CommonUtils_GetLocationImpl");
                    // newInstance needs an accessible no-argument constructor; if the loaded class
                    // does not implement GetLocation the cast throws ClassCastException, which is
                    // also caught below.
                    getLocation = ((GetLocation) getLocationInterfaceImpl.newInstance());//获取接口实现
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Callers of getLocationInterface must handle null, since every failure above is
                // only printed.
                return getLocation;
            }
        };
    }

    //===================poi搜索的初始化方法===================
    public static Utils_Init_PoiSearch createPoiSearchInitHelper(final Context context) {
        return new Utils_Init_PoiSearch() {
            @Override
            public PoiSearch getPoiSearchInterface() {
                // Here the APK is loaded before the local is declared, the reverse of the location
                // factory; the two steps are independent, so the order has no effect.
                PluginUtil.loadApk(context, "plugin_SecurityMap.apk");
                PoiSearch search = null;
                try {
                    // Resolved from the same plugin package as the location class, under its
                    // CommonUtils subpackage.
                    Class<?> getPoiSearchInterfaceImpl = context.getClassLoader().loadClass("garneRio.plugin_SecurityMap.CommonUtils.CommonUtils_PoiSearchImpl");
                    search = (PoiSearch) getPoiSearchInterfaceImpl.newInstance();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Null if the lookup, the construction or the cast to PoiSearch failed.
                return search;
            }
        };
    }

    //=================初始化二维码模块================
    public static Utils_Init_GetQRCodeImg createQRCodeImgInitHelper(final Context context) {
        return new Utils_Init_GetQRCodeImg() {
            @Override
            public GetQRCodeImg getQRCodeInterface() {
                // This and the next four factories all load plugin_commonutils.apk and differ only
                // in the class name and the interface they cast to.
                PluginUtil.loadApk(context, "plugin_commonutils.apk");
                GetQRCodeImg imgInterface = null;
                try {
                    // The QR class sits at the plugin's package root, while the pay, UI and popup
                    // classes below use the wxapi, ui and popwindow subpackages.
                    Class<?> CommonUtils_GetQRCodeImp = context.getClassLoader().loadClass("garneRio.plugin_commonutils.CommonUtils_GetQRCodeImp");
                    imgInterface = (GetQRCodeImg) CommonUtils_GetQRCodeImp.newInstance();//获取接口实现
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return imgInterface;
            }
        };
    }

    //============微信支付功能加载===============
    public static Utils_Init_WXpayUtils createGetWXpayUtilsHelper(final Context context) {
        return new Utils_Init_WXpayUtils() {
            @Override
            public GetWXPay getWXpayUtilsInterface() {
                PluginUtil.loadApk(context, "plugin_commonutils.apk");
                GetWXPay getWXPay = null;
                try {
                    // The class name ends in WxPayUtile as spelled; a rename in the plugin would
                    // make this return null rather than throw to the caller.
                    Class<?> getWXpayUtils = context.getClassLoader().loadClass("garneRio.plugin_commonutils.wxapi.WxPayUtile");
                    getWXPay = (GetWXPay) getWXpayUtils.newInstance();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return getWXPay;
            }
        };
    }

    //==========初始化表情工具===============
    public static Utils_Init_GetEmojUtilsInterface createGetEmojUtilsHelper(final Context context) {
        return new Utils_Init_GetEmojUtilsInterface() {
            @Override
            public EmojUtils getEmojUtilsInterface() {
                PluginUtil.loadApk(context, "plugin_commonutils.apk");
                EmojUtils emojUtils = null;
                try {
                    Class<?> getEmojUtils = context.getClassLoader().loadClass("garneRio.plugin_commonutils.CommonUtils_FaceConversionUtil");
                    // The created object is cast straight to EmojUtils; a class that does not
                    // implement it is treated like a missing one and yields null.
                    emojUtils = (EmojUtils) getEmojUtils.newInstance();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return emojUtils;
            }
        };
    }

    //=============初始化，需要引入的表情界面=============
    public static Utils_Init_EmoJiconPagerRelative createInitEmoJiconPagerRelative(final Context context) {
        return new Utils_Init_EmoJiconPagerRelative() {
            @Override
            public initEmoJiconPagerRelative getInitEmoJiconPagerRelativeInterface() {
                PluginUtil.loadApk(context, "plugin_commonutils.apk");
                initEmoJiconPagerRelative relative = null;
                try {
                    Class<?> EmoJiconPagerRelative = context.getClassLoader().loadClass("garneRio.plugin_commonutils.ui.EmojiconPagerRelative");
                    // Like the others, this makes a fresh pager object per call; nothing here
                    // caches it between requests.
                    relative = (initEmoJiconPagerRelative) EmoJiconPagerRelative.newInstance();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return relative;
            }
        };
    }
    //=========初始化大图界面=========
    public static Utils_Init_PictureShowPanel createInitPictureShowPanel(final Context context){
        return new Utils_Init_PictureShowPanel() {
            @Override
            public initPictureShowPanel getInitPictureShowPanelInterface() {
                PluginUtil.loadApk(context, "plugin_commonutils.apk");
                initPictureShowPanel panel=null;
                try {
                    Class<?> PictureShowPanel = context.getClassLoader().loadClass("garneRio.plugin_commonutils.popwindow.PictureShowPanel");
                    // Same outcome rules as above: null on any exception, including the cast to
                    // initPictureShowPanel.
                    panel=(initPictureShowPanel) PictureShowPanel.newInstance();
                }catch (Exception e){
                    e.printStackTrace();
                }
                return panel;
            }
        };
    }
    /**
     * Builds a navigation factory from the map plugin's CommonUtils_OpenNavigationImpl, which
     * shares its simple name with the in-app class that init registers directly; being private, it
     * is reachable only from this class.
     */
    private static Utils_Init_OpenBaiduMapNavi createNavigationInitHelper(final Context context) {
        return new Utils_Init_OpenBaiduMapNavi() {
            @Override
            public OpenBaiduMapNavi getNaviInterface() {
                OpenBaiduMapNavi mapNavi = null;
                PluginUtil.loadApk(context, "plugin_SecurityMap.apk");
                try {//地图SDK
                    // The fully qualified name distinguishes the plugin class from the imported
                    // in-app CommonUtils_OpenNavigationImpl with the same simple name.
                    Class<?> OpenNavigationImpl = context.getClassLoader().loadClass("garneRio.plugin_SecurityMap.CommonUtils.CommonUtils_OpenNavigationImpl");
                    mapNavi = ((OpenBaiduMapNavi) OpenNavigationImpl.newInstance());//获取接口实现
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return mapNavi;
            }
        };
    }
    /**
     * Location, navigation and POI search are registered with in-app implementations built
     * immediately. The other five are registered as factories that load plugin code only when
     * first requested; the emoji tool is asked at once to load the emoji table.
     */
    public static void init(final Context context) {
        //初始化地址信息
        CommonUtilsManager.initGetLocationUtils(new CommonUtils_GetLocationImpl());
        //继续跳转地图
        CommonUtilsManager.initNavigationUtils(new CommonUtils_OpenNavigationImpl());
        //poi搜索定位
        CommonUtilsManager.initPoiSearchUtils(new CommonUtils_PoiSearchImpl());
        //生成二维码
        CommonUtilsManager.initGetQRCodeImgUtils(createQRCodeImgInitHelper(context));
        //微信支付
        CommonUtilsManager.initWXpayUtils(createGetWXpayUtilsHelper(context));
        //    显示表情
        CommonUtilsManager.initEmojUtils(createGetEmojUtilsHelper(context));
        // 注册表情需要的管理类
        CommonUtilsManager.initEmojiconPagerRelativeUtils(createInitEmoJiconPagerRelative(context));
        //注册查看大图的管理类
        CommonUtilsManager.initPictureShowPanelUtils(createInitPictureShowPanel(context));
        //载入表情表：各表情面板（聊天、相册、成长、直播）由它分页
        CommonUtilsManager.getFileText(context);
    }


}
