/*
 * Routes the app's calls for location, map navigation, POI search, QR codes, WeChat pay, emoji
 * text, the emoji panel and the picture viewer to implementations registered through the static
 * init methods. Location, navigation and POI tools are stored directly. The other tools are
 * registered as providers; the first facade call asks the provider for the tool and keeps it in a
 * static field for later calls. When nothing is registered, each call does nothing or returns
 * null, false or the plain input text, so the init methods must run before these features are
 * used.
 */
package com.support.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableString;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.support.inf.CommonUtils_GetLocation;
import com.support.inf.CommonUtils_InitInterface;
import com.support.inf.CommonUtils_Interface;
import com.support.inf.CommonUtils_PictureShowPanel;
import com.support.inf.CommonUtils_PoiSearch;
import com.support.layout.BasePluginTitleActivity;
import com.support.ui.emoj.EmojiEntity;

import java.util.List;

/**
 *         工具管理器，调用此工具类，实现具体的工具调用
 */
public class CommonUtilsManager {
    /**
     * 位置工具接口
     */
    private static CommonUtils_Interface.GetLocation _gLocationUtils;
    /**
     * 百度地图路线导航工具
     */
    private static CommonUtils_Interface.OpenBaiduMapNavi _gOpenBaiduMapNavi;
    /**
     * Poi搜索工具接口
     */
    public static CommonUtils_Interface.PoiSearch _gPoiSearchUtils;
    /**
     * 获取二维码工具接口
     */
    private static CommonUtils_Interface.GetQRCodeImg _gGetQRCodeImgUtils;
    /**
     * Provider for the QR code tool. It is consulted only while _gGetQRCodeImgUtils is still null,
     * so registering a new provider after the first QR call does not replace the cached tool.
     */
    private static CommonUtils_InitInterface.Utils_Init_GetQRCodeImg _getQRCodeImgInitUtils;

    /**
     * 微信支付接口
     */
    private static CommonUtils_Interface.GetWXPay _gWXpayUtils;
    /**
     * Provider for the pay tool, asked once by doPay. Its result is kept in _gWXpayUtils.
     */
    private static CommonUtils_InitInterface.Utils_Init_WXpayUtils _gGetWXpayUtils;

    /**
     * 表情处理接口
     */
    private static CommonUtils_Interface.EmojUtils _gEmojUtils;
    /**
     * Provider for the emoji tool. It is shared by getExpressionString, getFileText, addFace and
     * getEmojiLists, and whichever of them runs first fills _gEmojUtils.
     */
    private static CommonUtils_InitInterface.Utils_Init_GetEmojUtilsInterface _gGetEmojUtils;
    /**
     * 表情面板处理接口
     */
    private static CommonUtils_Interface.initEmoJiconPagerRelative _ginitEmoJiconPagerRelative;
    /**
     * Provider for the emoji panel builder, read lazily by initEmoJiconPagerRelative.
     */
    private static CommonUtils_InitInterface.Utils_Init_EmoJiconPagerRelative _gGetEmoJiconPagerRelative;
    /**
     * 图片展示面板接口
     */
    private static CommonUtils_Interface.initPictureShowPanel _ginitPictureShowPanel;
    /**
     * Provider for the picture viewer, read lazily by showPictureShowPanel.
     */
    private static CommonUtils_InitInterface.Utils_Init_PictureShowPanel _gGetPictureShowPanel;

    /**
     * 初始化
     *
     * @param getLocationUtils 定位工具实现
     */
    public static void initGetLocationUtils(
            CommonUtils_Interface.GetLocation getLocationUtils) {
        // Replaces any earlier implementation. Passing null turns startGetLocation and
        // stopGetLocation into no-ops.
        _gLocationUtils = getLocationUtils;
    }

    /**
     * 初始化地图导航工具，例如百度地图路径导航工具
     *
     * @param openBaiduMapNaviUtils
     */
    public static void initNavigationUtils(
            CommonUtils_Interface.OpenBaiduMapNavi openBaiduMapNaviUtils) {
        _gOpenBaiduMapNavi = openBaiduMapNaviUtils;
    }

    /**
     * 初始化poi搜索工具
     *
     * @param poiSearchUtils
     */
    public static void initPoiSearchUtils(
            CommonUtils_Interface.PoiSearch poiSearchUtils) {
        _gPoiSearchUtils = poiSearchUtils;
    }

    /**
     * 初始化获取二维码工具接口
     */
    public static void initGetQRCodeImgUtils(
            CommonUtils_InitInterface.Utils_Init_GetQRCodeImg getQRCodeImgUtils) {
        _getQRCodeImgInitUtils = getQRCodeImgUtils;
    }

    /**
     * 初始化支付工具接口
     */
    public static void initWXpayUtils(
            CommonUtils_InitInterface.Utils_Init_WXpayUtils getWXpayUtils) {
        _gGetWXpayUtils = getWXpayUtils;
    }

    /**
     * 初始化表情工具接口
     */
    public static void initEmojUtils(
            CommonUtils_InitInterface.Utils_Init_GetEmojUtilsInterface getEmojUtils) {
        _gGetEmojUtils = getEmojUtils;
    }

    /**
     * 初始化表情面板工具接口
     */
    public static void initEmojiconPagerRelativeUtils(
            CommonUtils_InitInterface.Utils_Init_EmoJiconPagerRelative getEmojiconPagerRelative) {
        _gGetEmoJiconPagerRelative = getEmojiconPagerRelative;
    }

    /**
     * 初始化的图片展示工具接口
     */
    public static void initPictureShowPanelUtils(
            CommonUtils_InitInterface.Utils_Init_PictureShowPanel getPictureShowPanel) {
        _gGetPictureShowPanel = getPictureShowPanel;
    }

    /**
     * 开始定位
     *
     * @param context
     * @param onLocationResult 定位结果接口
     */
    public static void startGetLocation(Context context,
                                        CommonUtils_GetLocation.OnLocationResult onLocationResult) {
        // Without a registered tool the callback is never invoked, so callers waiting on a result
        // get nothing.
        if (_gLocationUtils != null)
            _gLocationUtils.startLocation(context, onLocationResult);
    }

    /**
     * 停止定位
     *
     * @param onLocationResult
     */
    public static void stopGetLocation(
            final CommonUtils_GetLocation.OnLocationResult onLocationResult) {
        if (_gLocationUtils != null)
            _gLocationUtils.stopLocation(onLocationResult);
    }

    /**
     * 打开百度地图路径导航
     *
     * @param context
     * @param data
     * @return
     */
    public static boolean openBaiduMapNavi(Context context, String data) {
        // Returns false both when no tool is registered and when the tool itself reports false, so
        // the caller cannot tell these cases apart.
        if (_gOpenBaiduMapNavi == null)
            return false;
        else
            return _gOpenBaiduMapNavi.openNavi(context, data);
    }

    /**
     * 根据参数，直接生成二维码，如果指定保存路径则保存
     *
     * @param code
     * @param filePath
     * @return
     */
    public static Bitmap getQRCodeBitmap(String code, String filePath) {
        // Lazy fetch: the provider is asked only while no tool is cached. If the provider returns
        // null, the cache stays null and the next call asks the provider again.
        if (_gGetQRCodeImgUtils == null) {
            if (_getQRCodeImgInitUtils == null)
                return null;
            _gGetQRCodeImgUtils = _getQRCodeImgInitUtils.getQRCodeInterface();
        }
        // Re-checked because the provider may have returned null just above.
        if (_gGetQRCodeImgUtils != null) {
            return _gGetQRCodeImgUtils.getQRCode(code, filePath);
        }
        return null;
    }

    /**
     * 根据参数，直接生成二维码，中间带有图标
     */
    public static Bitmap getQRCodeBitmapWithLogo(String code, String logo,
                                                 String filePath) {
        // Uses the same cached tool and provider as getQRCodeBitmap, so either method can be the
        // one that fills the cache.
        if (_gGetQRCodeImgUtils == null) {
            if (_getQRCodeImgInitUtils == null)
                return null;
            _gGetQRCodeImgUtils = _getQRCodeImgInitUtils.getQRCodeInterface();
        }
        if (_gGetQRCodeImgUtils != null) {
            return _gGetQRCodeImgUtils.getQRCodeWithLogo(code, logo, filePath);
        }
        return null;
    }

    /**
     * Forwards straight to the directly registered POI tool. With none registered,
     * onPoiSearchResult is never called.
     */
    public static void searchInCity(Context context, String key, String city, CommonUtils_PoiSearch.PoiSearchResult onPoiSearchResult) {
        if (_gPoiSearchUtils != null) {
            _gPoiSearchUtils.searchInCity(context, key, city, onPoiSearchResult);
        }
    }

    /**
     * 表情处理
     */
    public static SpannableString getExpressionString(Context context, String str, final TextView textView) {
        // Falls back to the unchanged text wrapped as a SpannableString, so callers always get
        // something they can display even without an emoji tool.
        if (_gEmojUtils == null) {
            if (_gGetEmojUtils == null)
                return SpannableString.valueOf(str);
            _gEmojUtils = _gGetEmojUtils.getEmojUtilsInterface();
        }
        if (_gEmojUtils == null)
            return SpannableString.valueOf(str);
        else
            return _gEmojUtils.getExpressionString(context, str, textView);
    }

    /**
     * When the emoji tool is unavailable, the fallback returns only str and the name is not
     * included. When the tool is available, a null name is treated as empty text.
     */
    public static SpannableString getExpressionString(Context context, String name, String str, final TextView textView) {
        if (_gEmojUtils == null) {
            if (_gGetEmojUtils == null)
                return SpannableString.valueOf(str);
            _gEmojUtils = _gGetEmojUtils.getEmojUtilsInterface();
        }
        if (_gEmojUtils == null)
            return SpannableString.valueOf(str);
        else
            // the sender's name, then the message with its emoji (the tool's 4-argument form takes a pattern, not a name)
            return SpannableString.valueOf(new android.text.SpannableStringBuilder(name == null ? "" : name)
                    .append(_gEmojUtils.getExpressionString(context, str, textView)));
    }

    /**
     * Only triggers the emoji tool's own getFileText. It returns nothing, and silently does
     * nothing when no tool or provider exists.
     */
    public static void getFileText(Context context) {
        if (_gEmojUtils == null) {
            if (_gGetEmojUtils == null)
                return;
            _gEmojUtils = _gGetEmojUtils.getEmojUtilsInterface();
        }
        if (_gEmojUtils != null)
            _gEmojUtils.getFileText(context);
    }

    /*************************************
     * 微信支付
     ******************************************************/

    /**
     * 支付接口
     *
     * @param context
     */
    public static void doPay(Context context, String total_fee, String notify_url,
                             String body, String outTradNo, String nonce_str, String prepay_id, String sign) {
        // Gets the pay tool lazily, like the other tools. With no provider, or a provider
        // returning null, the payment is silently skipped and the caller gets no signal.
        if (_gWXpayUtils == null) {
            if (_gGetWXpayUtils == null)
                return;
            _gWXpayUtils = _gGetWXpayUtils.getWXpayUtilsInterface();
        }
        if (_gWXpayUtils != null)
            _gWXpayUtils.doPay(context, total_fee, notify_url, body, outTradNo, nonce_str, prepay_id, sign);
    }
    /*************************************
     * 微信支付End
     ******************************************************/

    /**
     * 将表情解析成图片
     *
     * @param context
     * @param imgId
     * @param spannableString
     * @return
     */
    public static SpannableString addFace(Context context, int imgId, String spannableString, EditText editText) {
        // Unlike getExpressionString, this returns null rather than plain text when no emoji tool
        // is available, so callers must handle null.
        if (_gEmojUtils == null) {
            if (_gGetEmojUtils == null)
                return null;
            _gEmojUtils = _gGetEmojUtils.getEmojUtilsInterface();
        }
        if (_gEmojUtils != null)
            return _gEmojUtils.addFace(context, imgId, spannableString, editText);
        return null;
    }

    /**
     * Returns null, not an empty list, when no emoji tool can be obtained.
     */
    public static List<List<EmojiEntity>> getEmojiLists() {
        if (_gEmojUtils == null) {
            if (_gGetEmojUtils == null)
                return null;
            _gEmojUtils = _gGetEmojUtils.getEmojUtilsInterface();
        }
        if (_gEmojUtils != null)
            return _gEmojUtils.getEmojiLists();
        return null;
    }

    /**
     * 初始化表情面板
     */
    public static LinearLayout initEmoJiconPagerRelative(Activity activity, EditText editText, List<List<EmojiEntity>> emojiLists) {
        // Builds the emoji panel through a lazily fetched builder. A null return means no builder
        // is registered.
        if (_ginitEmoJiconPagerRelative == null) {
            if (_gGetEmoJiconPagerRelative == null)
                return null;
            _ginitEmoJiconPagerRelative = _gGetEmoJiconPagerRelative.getInitEmoJiconPagerRelativeInterface();
        }
        if (_ginitEmoJiconPagerRelative != null) {
            return _ginitEmoJiconPagerRelative.initEmoJiconPagerRelative(activity, editText, emojiLists);
        }
        return null;
    }

    /**
     * 显示图片查看面板
     */
    public static void showPictureShowPanel(BasePluginTitleActivity activity,
                                            List<String> imgUrls, final int position, CommonUtils_PictureShowPanel.onDataChangeListener onDataChangeListener, boolean canRotate) {
        // Shows the picture viewer for imgUrls starting at position. It returns silently when no
        // viewer is registered.
        if (_ginitPictureShowPanel == null) {
            if (_gGetPictureShowPanel == null)
                return;
            _ginitPictureShowPanel = _gGetPictureShowPanel.getInitPictureShowPanelInterface();
        }
        if (_ginitPictureShowPanel != null) {
            _ginitPictureShowPanel.show(activity, imgUrls, position, onDataChangeListener, canRotate);
        }
    }


}
