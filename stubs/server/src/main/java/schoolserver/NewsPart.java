// Stand-in for the school's server: the education news screen (labels, banner, pages of articles).
package schoolserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Labels 21/3 {uid, kind}: the article types of that kind (0 education news, 3 class news), {list:[{id, name}]}.
 * Banner 21/4 {article_type_id, size, index}: the top articles of that type; list 21/5 {article_type_id, size, index}:
 * one page (index from 1) of that type's articles, newest first. Both answer {list:[{id, title, request,
 * publish_time, comment_count, comment, imgs:[{img, thumbnail_img}]}]}; request is the article's bundled page with
 * its title, time and text as parameters.
 */
public class NewsPart implements SchoolServer.Part {
    /** One article; the stand-in sets up a few and {@link #addArticle} adds more. */
    public static class Article {
        public int id, typeId;
        public String title, time, text;
        public boolean top;
    }

    /** The labels: id, name, kind. */
    public static final Object[][] TYPES = {{1, "政策动态", 0}, {2, "校园新闻", 0}, {3, "家庭教育", 0}, {4, "班级资讯", 3}};
    public final List<Article> articles = new ArrayList<>();

    @Override
    public void install(SchoolServer s) {
        s.on(21, 3, this::labels);
        s.on(21, 4, r -> page(r, true));
        s.on(21, 5, r -> page(r, false));
        addArticle(1, "教育部发布新学期工作要点", "2026-09-01 08:00:00", true).text = "新学期重点做好课后服务和作业管理。";
        addArticle(2, "我校举行秋季开学典礼", "2026-09-02 09:30:00", true).text = "全校师生在操场参加开学典礼。";
        addArticle(2, "校园读书月活动启动", "2026-10-08 10:00:00", false).text = "读书月期间每班每周安排一节阅读课。";
        addArticle(3, "如何陪伴孩子养成阅读习惯", "2026-10-12 20:00:00", false).text = "每天和孩子一起读二十分钟书。";
        addArticle(4, "本周班级值日安排", "2026-11-16 07:30:00", false).text = "值日生每天七点半到校打扫教室。";
    }

    public synchronized Article addArticle(int typeId, String title, String time, boolean top) {
        Article a = new Article();
        a.id = articles.size() + 1;
        a.typeId = typeId;
        a.title = title;
        a.time = time;
        a.top = top;
        articles.add(0, a);
        return a;
    }

    private String labels(SchoolServer.Request r) throws Exception {
        int kind = r.json().optInt("kind");
        JSONArray list = new JSONArray();
        for (Object[] t : TYPES) {
            if ((Integer) t[2] == kind) list.put(new JSONObject().put("id", t[0]).put("name", t[1]));
        }
        return new JSONObject().put("list", list).toString();
    }

    private synchronized String page(SchoolServer.Request r, boolean banner) throws Exception {
        JSONObject j = r.json();
        int type = j.optInt("article_type_id");
        int size = Math.max(1, j.optInt("size", 10));
        int skip = (Math.max(1, j.optInt("index", 1)) - 1) * size;
        JSONArray list = new JSONArray();
        for (Article a : articles) {
            if (a.typeId != type || (banner && !a.top)) continue;
            if (skip > 0) {
                skip--;
                continue;
            }
            if (list.length() == size) break;
            list.put(new JSONObject().put("id", a.id).put("title", a.title)
                    .put("request", "/news/detail.html?id=" + a.id + "&title=" + URLEncoder.encode(a.title, "UTF-8")
                            + "&time=" + URLEncoder.encode(a.time, "UTF-8") + "&text=" + URLEncoder.encode(a.text == null ? "" : a.text, "UTF-8")).put("publish_time", a.time)
                    .put("comment_count", 0).put("comment", 0).put("imgs", new JSONArray()));
        }
        return new JSONObject().put("list", list).toString();
    }
}
