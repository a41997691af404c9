/*
 * Declares provider interfaces, each with a single getter returning one matching service type from
 * CommonUtils_Interface. An object implementing one of them can hand out that service, so callers
 * can ask for a capability through a narrow interface rather than through a concrete class. Each
 * provider is independent, and one object may implement several of them.
 */
package com.support.inf;

public class CommonUtils_InitInterface {

    public interface Utils_Init_GetLocation {
        CommonUtils_Interface.GetLocation getLocationInterface();
    }

    public interface Utils_Init_OpenBaiduMapNavi {
        CommonUtils_Interface.OpenBaiduMapNavi getNaviInterface();
    }

    public interface Utils_Init_GetQRCodeImg {
        CommonUtils_Interface.GetQRCodeImg getQRCodeInterface();
    }

    public interface Utils_Init_PoiSearch {
        CommonUtils_Interface.PoiSearch getPoiSearchInterface();
    }

    public interface Utils_Init_GetEmojUtilsInterface {
        CommonUtils_Interface.EmojUtils getEmojUtilsInterface();
    }


    public interface Utils_Init_WXpayUtils {
        CommonUtils_Interface.GetWXPay getWXpayUtilsInterface();
    }

    /**
     * These last two providers hand out UI helpers rather than data services: an emoji pager
     * builder and a picture viewer.
     */
    public interface Utils_Init_EmoJiconPagerRelative {
        CommonUtils_Interface.initEmoJiconPagerRelative getInitEmoJiconPagerRelativeInterface();
    }

    public interface Utils_Init_PictureShowPanel {
        CommonUtils_Interface.initPictureShowPanel getInitPictureShowPanelInterface();
    }
}
