/*
 * Declares the service contracts that the CommonUtils_InitInterface providers return: location,
 * map navigation, QR code images, POI search, emoji text, a GetWXPay payment call, an emoji pager
 * builder and a picture viewer. Some results come back as return values, while location, POI
 * search and picture edits arrive through callbacks declared in CommonUtils_GetLocation,
 * CommonUtils_PoiSearch and CommonUtils_PictureShowPanel.
 */
package com.support.inf;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableString;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.support.layout.BasePluginTitleActivity;
import com.support.ui.emoj.EmojiEntity;

import java.util.List;

public class CommonUtils_Interface {

    public interface GetLocation {
        /**
         * Results are pushed to onLocationResult instead of being returned.
         */
        public void startLocation(Context context, CommonUtils_GetLocation.OnLocationResult onLocationResult);

        /**
         * Stopping takes a listener argument instead of a handle or id.
         */
        public void stopLocation(CommonUtils_GetLocation.OnLocationResult onLocationResult);
    }

    public interface OpenBaiduMapNavi {
        /**
         * Both coordinates travel in the single latlng string.
         */
        public boolean openNavi(Context context, String latlng);
    }

    public interface GetQRCodeImg {
        /**
         * size is passed as a String, not a number; the logo variant adds a url argument for the
         * logo.
         */
        public Bitmap getQRCode(String content, String size);

        public Bitmap getQRCodeWithLogo(String content, String size, String url);
    }

    public interface PoiSearch {
        /**
         * Matches are delivered through the PoiSearchResult callback, not returned.
         */
        public void searchInCity(Context context, String city, String keyword,
                                 CommonUtils_PoiSearch.PoiSearchResult searchResult);
    }

    public interface EmojUtils {

        /**
         * Builds a SpannableString from an image id and text, with the target EditText passed
         * alongside.
         */
        public SpannableString addFace(Context context, int imgId,
                                       String spannableString, EditText et);

        public void getFileText(Context context);

        public List<List<EmojiEntity>> getEmojiLists();

        /**
         * The two overloads differ only in the extra zhengze string; both return styled text and
         * take the TextView it is meant for.
         */
        public SpannableString getExpressionString(Context context, String str,
                                                   String zhengze, TextView tv_group_message_content);

        public SpannableString getExpressionString(Context context,
                                                   String str, TextView tv_group_message_content);
    }

    public interface GetWXPay {
        /**
         * Every payment field, timestamp included, is passed as a String.
         */
        public void doPay(Context context, String appid, String partnerid,
                          String prepayid, String packageValue, String noncestr,
                          String timestamp, String sign);
    }

    public interface initEmoJiconPagerRelative{
        /**
         * Returns the built LinearLayout, taking the EditText and the emoji lists it should use.
         */
        public LinearLayout initEmoJiconPagerRelative(Context context, EditText edittext,
                                                      List<List<EmojiEntity>> emojis);
    }

    public interface initPictureShowPanel{
        /**
         * show returns nothing; edits come back through onDataChangeListener, and hideDelete
         * controls the delete option.
         */
        public void show(BasePluginTitleActivity activity,
                                                    List<String> mFacesPath, int index,
                                                    CommonUtils_PictureShowPanel.onDataChangeListener onDataChangeListener, boolean hideDelete);
    }
}
