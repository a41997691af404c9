/*
 * Serializable holder that maps user ids to strings in userInfo. The fixed serialVersionUID keeps
 * the stream identifier stable when the class changes.
 */
package com.support.bean;

import android.annotation.SuppressLint;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Web User 消息实体
 */
public class WebUserInfoEntity implements Serializable {

    private static final long serialVersionUID = -5917123608227853704L;

    /**
     * 用户信息当前
     */
    @SuppressLint("UseSparseArrays")
    public Map<Long, String> userInfo = new HashMap<Long, String>();

}
