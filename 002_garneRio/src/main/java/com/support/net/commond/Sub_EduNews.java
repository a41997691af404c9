/*
 * Sub command numbers 4 to 6, each sent together with a main command.
 */
package com.support.net.commond;

public class Sub_EduNews {
    /**
     * 获取首页推荐文章列表
     */
    public final static int GET_ARTICLE_TOP_LIST = 4;
    public final static int GET_ARTICLE_PAGER = 5;
    public final static int GET_ENUM_ARTICLE_TYPE = 6;
}
