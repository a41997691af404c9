/*
 * Keeps a photo list and a chat message list in static fields behind a lazily created,
 * unsynchronized singleton. The setters store the caller's list reference, not a copy, so later
 * changes to that list show through the getters, which return null until something is set.
 */
package com.support.util;

import com.support.bean.ChatMessageInfo;
import com.support.bean.PhotoBean;

import java.util.ArrayList;
import java.util.List;

public class OccasionInfoUtil {
    private static OccasionInfoUtil sOccasionInfoUtil;
    private static ArrayList<PhotoBean> sPhotoList;
    private static List<ChatMessageInfo> sMessageList;

    public static OccasionInfoUtil getInstance() {
        if (sOccasionInfoUtil == null) {
            sOccasionInfoUtil = new OccasionInfoUtil();
        }
        return sOccasionInfoUtil;
    }

    public void setPhotoList(ArrayList<PhotoBean> list) {
        sPhotoList = list;
    }

    public ArrayList<PhotoBean> getPhotoList() {
        return sPhotoList;
    }
    public void setMessageList( List<ChatMessageInfo> list){
        sMessageList = list;
    }
    public List<ChatMessageInfo> getMessageList(){
        return sMessageList;
    }

}
