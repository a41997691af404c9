// Stand-in for the school server's web-share commands (share records and their page info), in memory.
package schoolserver;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Shares: 7/117 records what is shared (title, text, picture, the page address it opens) and
 * answers its id; api/share/info gives a share's page back for the share link to open.
 */
public class WebPart implements SchoolServer.Part {

    public static class Share {
        public int id;
        public long uid;
        public int shareType;
        public int type;
        public String title;
        public String content;
        public String img;
        public String url;
        public String pageTitle;
        public boolean hideTitle;
    }

    public final Map<Integer, Share> shares = new LinkedHashMap<>();
    private int nextId = 701;

    @Override
    public void install(SchoolServer s) {
        s.on(7, 117, this::createShare);
        s.onPath("api/share/info", this::shareInfo);
    }

    // 7/117 {"title","context","img","share_type","type","dst_addr","dst_title","share_uid","hide_title"} -> {"res": share id}
    private synchronized String createShare(SchoolServer.Request r) throws Exception {
        JSONObject j = r.json();
        if (j.optString("dst_addr").isEmpty()) return SchoolServer.res(0, "分享地址为空");
        Share sh = new Share();
        sh.id = nextId++;
        sh.uid = j.optLong("share_uid");
        sh.shareType = j.optInt("share_type");
        sh.type = j.optInt("type");
        sh.title = j.optString("title");
        sh.content = j.optString("context");
        sh.img = j.optString("img");
        sh.url = j.optString("dst_addr");
        sh.pageTitle = j.optString("dst_title");
        sh.hideTitle = j.optBoolean("hide_title");
        shares.put(sh.id, sh);
        return SchoolServer.res(sh.id, "");
    }

    // api/share/info {"id", ...} -> {"status":1,"data":{"url","urlType","title","hideTilte","children":[]}} | {"status":0}
    private synchronized String shareInfo(SchoolServer.Request r) throws Exception {
        Share sh = shares.get(r.json().optInt("id"));
        if (sh == null) return new JSONObject().put("status", 0).put("reason", "分享不存在").toString();
        boolean local = !sh.url.startsWith("http");
        JSONObject data = new JSONObject().put("url", sh.url).put("urlType", local ? 1 : 3)
                .put("title", sh.pageTitle.isEmpty() ? sh.title : sh.pageTitle).put("hideTilte", sh.hideTitle)
                .put("children", new org.json.JSONArray());
        return new JSONObject().put("status", 1).put("data", data).toString();
    }
}
