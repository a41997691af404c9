/*
 * Carries the settings for opening a page: its title and address, display switches, and a list of
 * right-side buttons, each described by a RightOper. Both classes extend EduYunIntentData and fix
 * their serialVersionUID.
 */
package com.support.util;

import java.util.ArrayList;
import java.util.List;

public class ActivityContactSchoolIntentData extends EduYunIntentData {
    private static final long serialVersionUID = -3329557679430994870L;
    //页面名字
    public String title;
    //页面地址
    public String url;
    public boolean needShut = false;
    public boolean isLele = false;
    public boolean isHorizontal = false;
    //控制显示右侧按钮
    public List<RightOper> rights = new ArrayList<>();
    public boolean hide_title = false;
    public boolean hide_left = false;

    /**
     * A non-static inner class, so each RightOper holds a reference to its enclosing object and is
     * created as outer.new RightOper().
     */
    public class RightOper extends EduYunIntentData {
        private static final long serialVersionUID = 8480783079976538915L;

        //操作按钮的显示名称
        public String rightTitle;
        //操作按钮点击后页面的地址
        public String rightUrl;
        //是否禁用
        public boolean disable = false;
        //按钮类型
        public int titleType;
        //右侧按钮操作类型
        public int rightOperType;

        public String nextTitle;
        //图标
        public String icon;
    }
}
