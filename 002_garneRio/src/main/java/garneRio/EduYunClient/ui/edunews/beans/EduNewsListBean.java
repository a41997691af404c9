/*
 * Mutable holder for one news article, with a private field and a getter/setter pair per value and
 * no logic of its own. The fragment's banner parser fills id, title, request and imgs. Its list
 * parser fills those plus comment_count, comment and a reformatted publish_time. Fields neither
 * parser sets keep their Java defaults: 0, 0L or null.
 */
package garneRio.EduYunClient.ui.edunews.beans;

import java.util.ArrayList;

/**
 * 类功能说明:教育资讯item实体类
 */


public class EduNewsListBean {

    /**
     * The only field held as a long; neither parser in the fragment copies a uid into the bean.
     */
    private long uid;
    private int id;
    private int school_id;
    private String school_name;
    private String title;
    private String request;
    /**
     * Holds the display string produced by StringFormatUtil.getDateTimeString, not the raw server
     * value; banner items leave it null.
     */
    private String publish_time;
    /**
     * Read with optInt by the list parser, so a missing key gives 0 rather than an error; the same
     * holds for comment.
     */
    private int comment_count;
    private int comment;
    /**
     * Null until setImgs is called; both parsers always set a list, and it is empty when a list
     * item has no imgs array.
     */
    private ArrayList<EduNewsImgBean> imgs;
    private String puber_detail;
    private int article_type_id;
    private int is_anonymous;
    private int favorite_count;
    private String article_type_name;
    private int top;
    private int status;
    private int bad;
    private int pic;
    private int comment_count_no;
    private int row_index;
    private int share_count;
    private int qus_type;
    private int good;
    private int recommend;
    private int browse_count;
    private String real_name;
    private String context;

    /**
     * Returns the stored list reference itself, so changes made through it change this bean.
     */
    public ArrayList<EduNewsImgBean> getImgs() {
        return imgs;
    }

    /**
     * Stores the caller's list reference as given, so the caller and the bean share one list.
     */
    public void setImgs(ArrayList<EduNewsImgBean> imgs) {
        this.imgs = imgs;
    }

    public String getPuber_detail() {
        return puber_detail;
    }

    public void setPuber_detail(String puber_detail) {
        this.puber_detail = puber_detail;
    }

    public String getArticle_type_name() {
        return article_type_name;
    }

    public void setArticle_type_name(String article_type_name) {
        this.article_type_name = article_type_name;
    }

    public String getSchool_name() {
        return school_name;
    }

    public void setSchool_name(String school_name) {
        this.school_name = school_name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getRequest() {
        return request;
    }

    public void setRequest(String request) {
        this.request = request;
    }

    public String getPublish_time() {
        return publish_time;
    }

    /**
     * No parsing or validation happens here; whatever string the caller passes is shown as the
     * date.
     */
    public void setPublish_time(String publish_time) {
        this.publish_time = publish_time;
    }

    public String getReal_name() {
        return real_name;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getShare_count() {
        return share_count;
    }

    public void setShare_count(int share_count) {
        this.share_count = share_count;
    }

    public int getQus_type() {
        return qus_type;
    }

    public void setQus_type(int qus_type) {
        this.qus_type = qus_type;
    }

    public int getGood() {
        return good;
    }

    public void setGood(int good) {
        this.good = good;
    }

    public int getRecommend() {
        return recommend;
    }

    public void setRecommend(int recommend) {
        this.recommend = recommend;
    }

    public int getSchool_id() {
        return school_id;
    }

    public void setSchool_id(int school_id) {
        this.school_id = school_id;
    }

    /**
     * The banner parser reads id with getInt, so a banner item without it aborts the whole banner
     * parse; the list parser uses optInt and gets 0.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getRow_index() {
        return row_index;
    }

    public void setRow_index(int row_index) {
        this.row_index = row_index;
    }

    public int getArticle_type_id() {
        return article_type_id;
    }

    public void setArticle_type_id(int article_type_id) {
        this.article_type_id = article_type_id;
    }

    public int getIs_anonymous() {
        return is_anonymous;
    }

    public void setIs_anonymous(int is_anonymous) {
        this.is_anonymous = is_anonymous;
    }

    public int getFavorite_count() {
        return favorite_count;
    }

    public void setFavorite_count(int favorite_count) {
        this.favorite_count = favorite_count;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public int getComment_count() {
        return comment_count;
    }

    public void setComment_count(int comment_count) {
        this.comment_count = comment_count;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getBad() {
        return bad;
    }

    public void setBad(int bad) {
        this.bad = bad;
    }

    public int getPic() {
        return pic;
    }

    public void setPic(int pic) {
        this.pic = pic;
    }

    public int getComment_count_no() {
        return comment_count_no;
    }

    public void setComment_count_no(int comment_count_no) {
        this.comment_count_no = comment_count_no;
    }

    public int getComment() {
        return comment;
    }

    public void setComment(int comment) {
        this.comment = comment;
    }

    public int getBrowse_count() {
        return browse_count;
    }

    public void setBrowse_count(int browse_count) {
        this.browse_count = browse_count;
    }
}
