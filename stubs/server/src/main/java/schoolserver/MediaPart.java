// Stand-in for the school's server: albums (main 23), growth posts (main 18) and the school show (main 24), in memory.
package schoolserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Albums hold photos, with likes and comments; growth posts hold pictures, likes and comments; shows
 * hold pictures, likes and follows. Replies are in the forms the app's listeners parse: a JSON
 * object or array, or a bare number where the app reads Integer.valueOf(content).
 */
public class MediaPart implements SchoolServer.Part {
    private SchoolServer s;
    private final SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

    public static class Album {
        public int id, type, classId, visible, allowUpload, allowRepublish;
        public long owner, createUid;
        public String name, remark, created;
        public final List<Photo> photos = new ArrayList<>();
        public int coverPhoto;
    }

    public static class Photo {
        public int id, albumId;
        public long uid;
        public String url, remark, created;
        public final Set<Long> likes = new HashSet<>();
        public final List<JSONObject> comments = new ArrayList<>();
    }

    public static class Post {
        public int id;
        public long uid;
        public JSONObject sent;
        public String created;
        public final List<Long> likes = new ArrayList<>();
        public final List<JSONObject> comments = new ArrayList<>();
    }

    public static class Show {
        public long id;
        public long uid;
        public int funcId, picType;
        public String title, typeIds, phaseIds, addr, created;
        public JSONArray pics = new JSONArray();
        public final Set<Long> likes = new HashSet<>();
        public int watches, shares;
    }

    public final Map<Integer, Album> albums = new LinkedHashMap<>();
    public final Map<Integer, Post> posts = new LinkedHashMap<>();
    public final Map<Long, Show> shows = new LinkedHashMap<>();
    /** client_sign -> post id, so a resent publish is recognised (18/17). */
    public final Map<String, Integer> signs = new LinkedHashMap<>();
    /** Growth messages (likes, comments) waiting to be read, per receiver. */
    public final Map<Long, List<JSONObject>> growthUnread = new LinkedHashMap<>();
    /** Album messages (comments on one's photos), per receiver. */
    public final Map<Long, List<JSONObject>> albumUnread = new LinkedHashMap<>();
    public final Map<Long, Set<Long>> follows = new LinkedHashMap<>();
    /** Photo reports: album_photo_id, reason, uid. */
    public final List<JSONObject> reports = new ArrayList<>();
    private int nextId = 1;

    @Override
    public void install(SchoolServer server) {
        s = server;
        // albums
        s.on(23, 1, this::albumCreate);
        s.on(23, 2, this::albumDelete);
        s.on(23, 3, this::albumEdit);
        s.on(23, 4, this::albumList);
        s.on(23, 5, this::userClasses);
        s.on(23, 6, this::photoAdd);
        s.on(23, 7, this::photoDelete);
        s.on(23, 8, this::albumPhotos);
        s.on(23, 9, this::photoDetail);
        s.on(23, 10, this::photoReprint);
        s.on(23, 11, this::photoSet);
        s.on(23, 12, this::photoComment);
        s.on(23, 13, this::photoCommentDelete);
        s.on(23, 14, r -> photoLike(r, true));
        s.on(23, 15, r -> photoLike(r, false));
        s.on(23, 16, this::photoReport);
        s.on(23, 17, this::albumMessages);
        s.on(23, 18, this::albumUnreadCount);
        s.on(23, 23, r -> res(photo(r.json().optInt("album_photo_id")) == null ? 0 : 1));
        // growth
        s.on(18, 19, this::growthList);
        s.on(18, 22, this::growthSomeone);
        s.on(18, 20, this::growthPublish);
        s.on(18, 17, this::growthCheckSign);
        s.on(18, 23, this::growthDetail);
        s.on(18, 6, this::growthDelete);
        s.on(18, 7, r -> growthLike(r, true));
        s.on(18, 9, r -> growthLike(r, false));
        s.on(18, 27, this::growthComment);
        s.on(18, 3, this::growthCommentDelete);
        s.on(18, 26, this::growthUnreadList);
        s.on(18, 16, this::growthUnreadClear);
        s.on(18, 28, this::growthRange);
        // show
        s.on(24, 1, this::showFuncs);
        s.on(24, 14, this::showTypes);
        s.on(24, 2, this::showPublish);
        s.on(24, 3, this::showList);
        s.on(24, 12, this::showMine);
        s.on(24, 4, this::showDetail);
        s.on(24, 5, this::showWatch);
        s.on(24, 6, this::showDelete);
        s.on(24, 8, r -> showLike(r, true));
        s.on(24, 10, r -> showLike(r, false));
        s.on(24, 11, r -> showFollow(r, true));
        s.on(24, 13, r -> showFollow(r, false));
        s.on(24, 15, this::showShare);
    }

    private String now() {
        return time.format(new Date());
    }

    private static String res(int res) throws Exception {
        return new JSONObject().put("res", res).toString();
    }

    private String name(long uid) {
        SchoolServer.User u = s.user(uid);
        if (u == null) return "";
        String n = u.profile.optString("nick_name");
        return n.isEmpty() ? u.profile.optString("real_name", u.tel) : n;
    }

    private String head(long uid) {
        SchoolServer.User u = s.user(uid);
        return u == null ? "" : u.profile.optString("img");
    }

    // ---------------------------------------------------------------- albums (main 23)

    /** The photo's address: the file the OSS put stored at album/&lt;photo_url&gt;. */
    private String photoAddress(String url) {
        if (url == null || url.startsWith("http")) return url;
        return s.base() + "files/album/" + url;
    }

    private Album album(int id) {
        return albums.get(id);
    }

    private Photo photo(int id) {
        for (Album a : albums.values())
            for (Photo p : a.photos)
                if (p.id == id) return p;
        return null;
    }

    private JSONObject albumJson(Album a) throws Exception {
        int likes = 0;
        for (Photo p : a.photos) likes += p.likes.size();
        Photo cover = a.coverPhoto != 0 ? photo(a.coverPhoto) : (a.photos.isEmpty() ? null : a.photos.get(a.photos.size() - 1));
        return new JSONObject().put("type", a.type).put("album_id", a.id).put("album_name", a.name)
                .put("album_remark", a.remark).put("photo_count", a.photos.size()).put("amaze_count", likes)
                .put("gift_count", 0).put("visible_type", a.visible).put("view_range", a.visible)
                .put("last_upload_name", a.photos.isEmpty() ? "" : name(a.photos.get(a.photos.size() - 1).uid))
                .put("cover_photo_url", cover == null ? "" : photoAddress(cover.url))
                .put("cover_photo_create_uid", cover == null ? 0 : cover.uid)
                .put("create_uid", a.createUid).put("allow_all_republish", a.allowRepublish)
                .put("allow_all_upload", a.allowUpload).put("create_time", a.created).put("class_id", a.classId)
                .put("album_status", 1).put("audit_remark", "").put("cover_status", 1);
    }

    // 23/1 {album_type, name, remark, allow_all_republish, uid, view_range | class_id, allow_all_upload} -> {"result":1,"album_id"}
    private String albumCreate(SchoolServer.Request r) throws Exception {
        JSONObject j = r.json();
        int type = j.optInt("album_type");
        long uid = r.uid(s);
        String name = j.optString("name").trim();
        if (name.isEmpty()) return new JSONObject().put("result", 0).toString();
        for (Album a : albums.values())
            if (a.type == type && a.name.equals(name) && (type == 1 ? a.classId == j.optInt("class_id") : a.owner == uid))
                return new JSONObject().put("result", -1).toString();
        Album a = new Album();
        a.id = nextId++;
        a.type = type;
        a.name = name;
        a.remark = j.optString("remark");
        a.allowRepublish = j.optInt("allow_all_republish");
        a.allowUpload = type == 1 ? j.optInt("allow_all_upload") : 1;
        a.visible = j.optInt("view_range");
        a.classId = type == 1 ? j.optInt("class_id") : 0;
        a.owner = uid;
        a.createUid = uid;
        a.created = now();
        albums.put(a.id, a);
        return new JSONObject().put("result", 1).put("album_id", a.id).toString();
    }

    // 23/2 {album_id, uid} -> "1" deleted | "0"
    private String albumDelete(SchoolServer.Request r) throws Exception {
        Album a = album(r.json().optInt("album_id"));
        if (a == null || a.createUid != r.uid(s)) return "0";
        albums.remove(a.id);
        return "1";
    }

    // 23/3 {album_id, name, remark, allow_all_republish, uid, view_range, class_id, allow_all_upload} -> {"result":1|-1|2|3}
    private String albumEdit(SchoolServer.Request r) throws Exception {
        JSONObject j = r.json();
        Album a = album(j.optInt("album_id"));
        if (a == null) return new JSONObject().put("result", 2).toString();
        if (a.createUid != r.uid(s)) return new JSONObject().put("result", 3).toString();
        String name = j.optString("name").trim();
        for (Album o : albums.values())
            if (o != a && o.type == a.type && o.name.equals(name) && o.owner == a.owner && o.classId == a.classId)
                return new JSONObject().put("result", -1).toString();
        a.name = name;
        a.remark = j.optString("remark");
        a.allowRepublish = j.optInt("allow_all_republish");
        if (j.has("view_range")) a.visible = j.optInt("view_range");
        if (a.type == 1) a.allowUpload = j.optInt("allow_all_upload");
        return new JSONObject().put("result", 1).toString();
    }

    // 23/4 {type, ref_id, uid, is_all} -> {"class_name","alnums":[album...]}
    private String albumList(SchoolServer.Request r) throws Exception {
        JSONObject j = r.json();
        int type = j.optInt("type");
        long ref = j.optLong("ref_id");
        long uid = r.uid(s);
        boolean all = j.optInt("is_all", 1) == 1;
        JSONArray out = new JSONArray();
        for (Album a : albums.values()) {
            if (a.type != type) continue;
            if (type == 1 ? a.classId != ref : a.owner != ref) continue;
            if (!all && a.allowRepublish == 0 && a.createUid != uid) continue;
            // visibility 0 = only the owner
            if (type == 0 && a.visible == 0 && a.owner != uid) continue;
            out.put(albumJson(a));
        }
        return new JSONObject().put("class_name", "").put("alnums", out).toString();
    }

    // 23/5 {uid} -> [class...]: the classes the caller is a member of (for the class album)
    private String userClasses(SchoolServer.Request r) throws Exception {
        long uid = r.uid(s);
        JSONArray out = new JSONArray();
        ClassesPart classes = s.part(ClassesPart.class);
        if (classes != null) {
            for (ClassesPart.Room room : classes.rooms.values()) {
                ClassesPart.Member m = room.members.get(uid);
                if (room.kind != 1 || m == null || m.removed) continue;
                SchoolServer.User creator = s.user(room.creator);
                ClassesPart.School sc = classes.schools.get(room.schoolId);
                out.put(new JSONObject().put("class_id", room.id).put("name", room.name).put("creator", room.creator)
                        .put("creator_name", room.creatorName).put("creator_tel", creator == null ? "" : creator.tel)
                        .put("create_date", room.createDate == null ? "" : room.createDate).put("qr_code", "")
                        .put("news", room.news).put("chatroom_user_count", room.members.size())
                        .put("user_identity", m.identity).put("vali_status", room.schoolId != 0 ? 1 : 0).put("service_type", "")
                        .put("school_id", room.schoolId).put("school_name", sc == null ? "" : sc.name).put("imgs", "").put("mode_type", m.modeType)
                        .put("class_addr", room.addr).put("version", String.valueOf(m.version))
                        .put("class_remark", room.remark).put("is_solid_school", room.schoolId == 0 ? 0 : 1)
                        .put("last_upload_message", ""));
            }
        }
        return out.toString();
    }

    private JSONObject photoJson(Photo p, long uid) throws Exception {
        return new JSONObject().put("album_photo_id", p.id).put("album_id", p.albumId).put("create_uid", p.uid)
                .put("create_time", p.created).put("photo_url", photoAddress(p.url))
                .put("photo_thumbnail_url", photoAddress(p.url)).put("comment_count", p.comments.size())
                .put("amazing_count", p.likes.size()).put("gift_count", 0).put("photo_remark", p.remark)
                .put("album_photo_remark", p.remark).put("photo_status", 1).put("remark_status", 1)
                .put("upload_name", name(p.uid)).put("name", name(p.uid)).put("img_thumbnail", head(p.uid))
                .put("is_amazed", p.likes.contains(uid) ? 1 : 0);
    }

    // 23/6 {album_id, photo_url, uid, photo_remark, is_finished, local_oper_code} -> {"res":1,"album_photo_id","photo_url","photo_thumbnail_url"}
    private String photoAdd(SchoolServer.Request r) throws Exception {
        JSONObject j = r.json();
        Album a = album(j.optInt("album_id"));
        if (a == null) return res(0);
        String url = j.optString("photo_url");
        if (url.isEmpty() || s.getFile("album/" + url) == null) return res(-1);
        Photo p = new Photo();
        p.id = nextId++;
        p.albumId = a.id;
        p.uid = r.uid(s);
        p.url = url;
        p.remark = j.optString("photo_remark");
        p.created = now();
        a.photos.add(p);
        return new JSONObject().put("res", 1).put("album_photo_id", p.id).put("photo_url", photoAddress(url))
                .put("photo_thumbnail_url", photoAddress(url)).toString();
    }

    // 23/7 {uid, ids: "1,2"} -> {"result":1|2|3}
    private String photoDelete(SchoolServer.Request r) throws Exception {
        long uid = r.uid(s);
        int result = 2;
        for (String id : r.json().optString("ids").split(",")) {
            if (id.trim().isEmpty()) continue;
            Photo p = photo(Integer.parseInt(id.trim()));
            if (p == null) continue;
            Album a = album(p.albumId);
            if (p.uid != uid && a.createUid != uid) {
                result = 3;
                continue;
            }
            a.photos.remove(p);
            if (result == 2) result = 1;
        }
        return new JSONObject().put("result", result).toString();
    }

    // 23/8 {album_id, uid} -> album with "photos" (album_id 0 = deleted)
    private String albumPhotos(SchoolServer.Request r) throws Exception {
        Album a = album(r.json().optInt("album_id"));
        if (a == null) return new JSONObject().put("album_id", 0).toString();
        JSONObject o = albumJson(a);
        JSONArray photos = new JSONArray();
        for (Photo p : a.photos) photos.put(photoJson(p, r.uid(s)));
        return o.put("photos", photos).toString();
    }

    // 23/9 {uid, album_photo_id} -> photo with likes and comments
    private String photoDetail(SchoolServer.Request r) throws Exception {
        long uid = r.uid(s);
        Photo p = photo(r.json().optInt("album_photo_id"));
        if (p == null) return new JSONObject().put("album_photo_id", 0).toString();
        JSONObject o = photoJson(p, uid);
        JSONArray likes = new JSONArray();
        for (long l : p.likes)
            likes.put(new JSONObject().put("amazing_uid", l).put("nick_name", name(l)).put("real_name", name(l))
                    .put("img", head(l)).put("img_thumbnail", head(l)));
        JSONArray comments = new JSONArray();
        for (JSONObject c : p.comments) comments.put(c);
        return o.put("gift_status", 0).put("AlbumAmazingList", likes).put("AlbumCommentsList", comments).toString();
    }

    // 23/10 {to_album_id, uid, album_photo_ids} -> count copied | 0 | -2 no upload right | -3 no reprint right
    private String photoReprint(SchoolServer.Request r) throws Exception {
        JSONObject j = r.json();
        long uid = r.uid(s);
        Album to = album(j.optInt("to_album_id"));
        if (to == null) return "0";
        if (to.createUid != uid && to.allowUpload == 0) return "-2";
        int n = 0;
        for (String id : j.optString("album_photo_ids").split(",")) {
            if (id.trim().isEmpty()) continue;
            Photo p = photo(Integer.parseInt(id.trim()));
            if (p == null) continue;
            Album from = album(p.albumId);
            if (from.allowRepublish == 0 && from.createUid != uid) return "-3";
            Photo c = new Photo();
            c.id = nextId++;
            c.albumId = to.id;
            c.uid = uid;
            c.url = p.url;
            c.remark = p.remark;
            c.created = now();
            to.photos.add(c);
            n++;
        }
        return String.valueOf(n);
    }

    // 23/11 {uid, album_photo_id, type: 0 cover | 1 description, content} -> "1" | "0"
    private String photoSet(SchoolServer.Request r) throws Exception {
        JSONObject j = r.json();
        Photo p = photo(j.optInt("album_photo_id"));
        if (p == null) return "0";
        if (j.optInt("type") == 0) album(p.albumId).coverPhoto = p.id;
        else p.remark = j.optString("content");
        return "1";
    }

    // 23/12 {comment_uid, album_photo_id, comment_context, comment_uid_to, par_comment_id} -> "1"
    private String photoComment(SchoolServer.Request r) throws Exception {
        JSONObject j = r.json();
        Photo p = photo(j.optInt("album_photo_id"));
        if (p == null || j.optString("comment_context").trim().isEmpty()) return "0";
        long uid = j.optLong("comment_uid");
        long to = j.optLong("comment_uid_to");
        JSONObject c = new JSONObject().put("commnet_id", nextId++).put("commnet_uid", uid).put("name", name(uid))
                .put("img", head(uid)).put("img_thumbnail", head(uid)).put("commnet_uid_to", to)
                .put("name2", to == 0 ? "" : name(to)).put("par_commnet_id", j.optInt("par_comment_id"))
                .put("comment_time", now()).put("comment_context", j.optString("comment_context")).put("status", 1);
        p.comments.add(c);
        if (p.uid != uid) {
            JSONObject m = new JSONObject().put("uid", uid).put("head_url", head(uid)).put("from_name", name(uid))
                    .put("context", j.optString("comment_context")).put("album_photo_id", p.id)
                    .put("photo_url", photoAddress(p.url)).put("img_thumbnail", head(uid));
            albumUnread.computeIfAbsent(p.uid, k -> new ArrayList<>()).add(m);
        }
        return "1";
    }

    // 23/13 {uid, album_photo_id, comment_id} -> "1" | "0"
    private String photoCommentDelete(SchoolServer.Request r) throws Exception {
        JSONObject j = r.json();
        Photo p = photo(j.optInt("album_photo_id"));
        if (p == null) return "0";
        for (JSONObject c : p.comments)
            if (c.optInt("commnet_id") == j.optInt("comment_id") && c.optLong("commnet_uid") == r.uid(s)) {
                p.comments.remove(c);
                return "1";
            }
        return "0";
    }

    // 23/14, 23/15 {uid, album_photo_id, album_id} -> "1" | "0"
    private String photoLike(SchoolServer.Request r, boolean like) throws Exception {
        Photo p = photo(r.json().optInt("album_photo_id"));
        if (p == null) return "0";
        long uid = r.uid(s);
        return (like ? p.likes.add(uid) : p.likes.remove(uid)) ? "1" : "0";
    }

    // 23/16 {album_photo_id, reason, uid} -> "1" recorded | "0" no such photo
    private String photoReport(SchoolServer.Request r) throws Exception {
        JSONObject j = r.json();
        if (photo(j.optInt("album_photo_id")) == null || j.optString("reason").isEmpty()) return "0";
        reports.add(new JSONObject().put("album_photo_id", j.optInt("album_photo_id")).put("reason", j.optString("reason"))
                .put("uid", r.uid(s)));
        return "1";
    }

    // 23/17 -> the comments on the caller's photos
    private String albumMessages(SchoolServer.Request r) throws Exception {
        List<JSONObject> l = albumUnread.remove(r.uid(s));
        return SchoolServer.array(l == null ? new ArrayList<JSONObject>() : l);
    }

    // 23/18 {class_id, uid, album_type} -> {"no_read_count","img"}
    private String albumUnreadCount(SchoolServer.Request r) throws Exception {
        List<JSONObject> l = albumUnread.get(r.uid(s));
        int n = l == null ? 0 : l.size();
        String img = n == 0 ? "" : l.get(n - 1).optString("img_thumbnail");
        return new JSONObject().put("no_read_count", n).put("img", img).toString();
    }

    // ---------------------------------------------------------------- growth (main 18)

    private JSONObject postJson(Post p, long uid) throws Exception {
        JSONObject o = new JSONObject(p.sent.toString());
        StringBuilder pics = new StringBuilder();
        JSONArray pic = p.sent.optJSONArray("pic");
        for (int i = 0; pic != null && i < pic.length(); i++) {
            if (i > 0) pics.append(',');
            pics.append(pic.getJSONObject(i).optString("pic_url"));
        }
        JSONArray likes = new JSONArray();
        for (long l : p.likes)
            likes.put(new JSONObject().put("uid", l).put("nick_name", name(l)).put("img", head(l)).put("img_thumbnail", head(l)));
        JSONArray comments = new JSONArray();
        for (JSONObject c : p.comments) comments.put(c);
        o.remove("pic");
        WebPart.Share share = s.part(WebPart.class).shares.get(p.sent.optInt("web_share_id"));
        if (share != null) o.put("web_share_title", share.title).put("web_share_pic_url", share.img).put("web_share_body", share.content);
        return o.put("id", p.id).put("create_time", p.created).put("uid_send", p.uid).put("nick_name", name(p.uid))
                .put("img", head(p.uid)).put("img_thumbnail", head(p.uid)).put("pic_url", pics.toString())
                .put("pic_thumbnail", pics.toString()).put("amazeCount", p.likes.size())
                .put("commentCount", p.comments.size()).put("is_amaze", p.likes.contains(uid) ? 1 : 0)
                .put("amazingList", likes).put("commentList", comments);
    }

    /** The caller sees own posts, posts shown to all, and posts naming the caller. */
    private boolean visible(Post p, long uid) {
        if (p.uid == uid) return true;
        if (p.sent.optInt("is_all", 1) == 1) return true;
        for (String id : p.sent.optString("about_me_ids").split(","))
            if (id.equals(String.valueOf(uid))) return true;
        return false;
    }

    private String page(List<Post> list, long uid, int lastId, int size) throws Exception {
        JSONArray out = new JSONArray();
        for (int i = list.size() - 1; i >= 0 && out.length() < size; i--) {
            Post p = list.get(i);
            if (lastId != 0 && p.id >= lastId) continue;
            out.put(postJson(p, uid));
        }
        return out.toString();
    }

    // 18/19 {uid, last_grow_up_id, page_size, range_ids, range, ...} -> [post...] newest first
    private String growthList(SchoolServer.Request r) throws Exception {
        JSONObject j = r.json();
        long uid = r.uid(s);
        // the filter "仅自己": no range ids and no identities -> the caller's own posts
        boolean self = j.has("range_ids") && j.optString("range_ids").isEmpty() && j.optInt("range", -1) == 0;
        List<Post> list = new ArrayList<>();
        for (Post p : posts.values()) if (visible(p, uid) && (!self || p.uid == uid)) list.add(p);
        return page(list, uid, j.optInt("last_grow_up_id"), j.optInt("page_size", 10));
    }

    // 18/22 {uid, uid2, last_grow_up_id, page_size} -> [post...] of uid2
    private String growthSomeone(SchoolServer.Request r) throws Exception {
        JSONObject j = r.json();
        long uid = r.uid(s);
        List<Post> list = new ArrayList<>();
        for (Post p : posts.values()) if (p.uid == j.optLong("uid2") && visible(p, uid)) list.add(p);
        return page(list, uid, j.optInt("last_grow_up_id"), j.optInt("page_size", 10));
    }

    // 18/20 the publish JSON -> the new post id (0 = refused)
    private String growthPublish(SchoolServer.Request r) throws Exception {
        JSONObject j = r.json();
        String sign = j.optString("client_sign");
        if (signs.containsKey(sign)) return String.valueOf(signs.get(sign));
        long uid = j.optLong("uid_send", r.uid(s));
        if (s.user(uid) == null) return "0";
        JSONArray pic = j.optJSONArray("pic");
        if (j.optString("context").trim().isEmpty() && (pic == null || pic.length() == 0) && j.optInt("web_share_id") == 0) return "0";
        Post p = new Post();
        p.id = nextId++;
        p.uid = uid;
        p.sent = j;
        p.created = now();
        posts.put(p.id, p);
        if (!sign.isEmpty()) signs.put(sign, p.id);
        return String.valueOf(p.id);
    }

    // 18/17 {"list":[{"client_sign"}]} -> {"list":[{"client_sign","exists": id | 0}]}
    private String growthCheckSign(SchoolServer.Request r) throws Exception {
        JSONArray in = r.json().optJSONArray("list");
        JSONArray out = new JSONArray();
        for (int i = 0; in != null && i < in.length(); i++) {
            String sign = in.getJSONObject(i).optString("client_sign");
            Integer id = signs.get(sign);
            out.put(new JSONObject().put("client_sign", sign).put("exists", id == null || !posts.containsKey(id) ? 0 : id));
        }
        return new JSONObject().put("list", out).toString();
    }

    // 18/23 {id, uid} -> post ({"id":0} when gone)
    private String growthDetail(SchoolServer.Request r) throws Exception {
        Post p = posts.get(r.json().optInt("id"));
        if (p == null) return new JSONObject().put("id", 0).toString();
        return postJson(p, r.uid(s)).toString();
    }

    // 18/6 {id, uid} -> "0" deleted | "1"
    private String growthDelete(SchoolServer.Request r) throws Exception {
        Post p = posts.get(r.json().optInt("id"));
        if (p == null || p.uid != r.uid(s)) return "1";
        posts.remove(p.id);
        return "0";
    }

    private void notifyGrowth(Post p, long from, int type, String text) throws Exception {
        if (p.uid == from) return;
        JSONObject m = new JSONObject().put("id", nextId++).put("grow_up_id", p.id).put("img_uid", from)
                .put("message_type_id", type).put("mes_push_context", text).put("grow_up_context", p.sent.optString("context"))
                .put("img", head(from)).put("img_thumbnail", head(from)).put("real_name", name(from)).put("do_time", now())
                .put("grow_up_type", p.sent.optInt("grow_up_type"));
        growthUnread.computeIfAbsent(p.uid, k -> new ArrayList<>()).add(m);
    }

    // 18/7 {grow_up_id, amazing_uid, amazing_time} | 18/9 {growup_id, uid} -> "0" done | "1"
    private String growthLike(SchoolServer.Request r, boolean like) throws Exception {
        JSONObject j = r.json();
        Post p = posts.get(like ? j.optInt("grow_up_id") : j.optInt("growup_id"));
        if (p == null) return "1";
        long uid = like ? j.optLong("amazing_uid") : r.uid(s);
        if (like) {
            if (p.likes.contains(uid)) return "1";
            p.likes.add(0, uid);
            notifyGrowth(p, uid, 1, "赞了你的成长足迹");
        } else if (!p.likes.remove(uid)) {
            return "1";
        }
        return "0";
    }

    // 18/27 {grow_up_id, comment, comment_uid, comment_name, comment_time, parent_comment_id} -> {"comment_id"}
    private String growthComment(SchoolServer.Request r) throws Exception {
        JSONObject j = r.json();
        Post p = posts.get(j.optInt("grow_up_id"));
        if (p == null || j.optString("comment").trim().isEmpty()) return new JSONObject().put("comment_id", 0).toString();
        long uid = j.optLong("comment_uid");
        long to = 0;
        int parent = j.optInt("parent_comment_id");
        for (JSONObject c : p.comments) if (c.optInt("id") == parent) to = c.optLong("comment_uid");
        JSONObject c = new JSONObject().put("id", nextId++).put("comment", j.optString("comment")).put("comment_uid", uid)
                .put("nick_name", name(uid)).put("img", head(uid)).put("img_thumbnail", head(uid))
                .put("comment_time", now()).put("uid2", to).put("nick_name2", to == 0 ? "" : name(to));
        p.comments.add(c);
        notifyGrowth(p, uid, 2, j.optString("comment"));
        return new JSONObject().put("comment_id", c.optInt("id")).toString();
    }

    // 18/3 {id} -> "0" deleted | "1"
    private String growthCommentDelete(SchoolServer.Request r) throws Exception {
        int id = r.json().optInt("id");
        long uid = r.uid(s);
        for (Post p : posts.values())
            for (JSONObject c : p.comments)
                if (c.optInt("id") == id && (c.optLong("comment_uid") == uid || p.uid == uid)) {
                    p.comments.remove(c);
                    return "0";
                }
        return "1";
    }

    // 18/26 {uid, read_type, index, page_count} -> {"GrowUpNoreadListResult":[...]}
    private String growthUnreadList(SchoolServer.Request r) throws Exception {
        List<JSONObject> l = growthUnread.get(r.uid(s));
        JSONArray a = new JSONArray();
        if (l != null) for (JSONObject m : l) a.put(m);
        return new JSONObject().put("GrowUpNoreadListResult", a).toString();
    }

    // 18/16 {uid} -> "1" (the unread messages are cleared)
    private String growthUnreadClear(SchoolServer.Request r) throws Exception {
        growthUnread.remove(r.uid(s));
        return "1";
    }

    // 18/28 {id} -> {"list":[{"show","qout"}]}: who the post is shown to (is_all 1 all, 2 some, 3 only its author)
    private String growthRange(SchoolServer.Request r) throws Exception {
        Post p = posts.get(r.json().optInt("grow_up_id", r.json().optInt("id")));
        JSONArray a = new JSONArray();
        if (p != null) {
            int all = p.sent.optInt("is_all", 1);
            String show = all == 1 ? "所有人" : all == 3 ? "仅自己可见" : "部分人";
            a.put(new JSONObject().put("show", show).put("qout", all == 3 ? "" : p.sent.optString("view_range")));
        }
        return new JSONObject().put("list", a).toString();
    }

    // ---------------------------------------------------------------- show (main 24)

    private static final String[][] FUNCS = {{"1", "才艺"}, {"2", "作品"}};
    private static final String[][] TYPES = {{"1", "唱歌"}, {"2", "舞蹈"}, {"3", "绘画"}};
    private static final String[][] PHASES = {{"1", "小学"}, {"2", "初中"}, {"3", "高中"}};

    // 24/1 -> {"list":[{func_id, func_name, r, g, b}]}
    private String showFuncs(SchoolServer.Request r) throws Exception {
        JSONArray a = new JSONArray();
        for (String[] f : FUNCS)
            a.put(new JSONObject().put("func_id", Integer.parseInt(f[0])).put("func_name", f[1]).put("r", 255).put("g", 128).put("b", 0));
        return new JSONObject().put("list", a).toString();
    }

    // 24/14 -> {"type_ids":[{type_id,type_name}],"phase_ids":[{phase_id,phase_name}]}
    private String showTypes(SchoolServer.Request r) throws Exception {
        JSONArray t = new JSONArray(), ph = new JSONArray();
        for (String[] f : TYPES) t.put(new JSONObject().put("type_id", Integer.parseInt(f[0])).put("type_name", f[1]));
        for (String[] f : PHASES) ph.put(new JSONObject().put("phase_id", Integer.parseInt(f[0])).put("phase_name", f[1]));
        return new JSONObject().put("type_ids", t).put("phase_ids", ph).toString();
    }

    private JSONObject showJson(Show sh, long uid) throws Exception {
        Set<Long> f = follows.get(uid);
        return new JSONObject().put("show_id", sh.id).put("order_id", sh.id).put("show_title", sh.title).put("uid", sh.uid)
                .put("img", head(sh.uid)).put("img_thumbnail", head(sh.uid)).put("nick_name", name(sh.uid))
                .put("watch_times", sh.watches).put("amazing_times", sh.likes.size()).put("upload_time", sh.created)
                .put("gift_count", 0).put("is_amazed", sh.likes.contains(uid) ? 1 : 0)
                .put("is_attention", f != null && f.contains(sh.uid) ? 1 : 0).put("is_gifted", 0).put("pics", sh.pics)
                .put("pic_type", sh.picType).put("share_count", sh.shares).put("addr", sh.addr)
                .put("type_ids", labels(sh.typeIds, TYPES, "type_id", "type_name"))
                .put("phase_ids", labels(sh.phaseIds, PHASES, "phase_id", "phase_name"));
    }

    /** "1,2" -> [{id, name}...], the labels a show row shows. */
    private static JSONArray labels(String ids, String[][] names, String idKey, String nameKey) throws Exception {
        JSONArray a = new JSONArray();
        for (String id : (ids == null ? "" : ids).split(","))
            for (String[] n : names)
                if (n[0].equals(id.trim())) a.put(new JSONObject().put(idKey, Integer.parseInt(n[0])).put(nameKey, n[1]));
        return a;
    }

    private static boolean matches(String ids, String filter) {
        if (filter == null || filter.isEmpty()) return true;
        for (String want : filter.split(","))
            for (String have : (ids == null ? "" : ids).split(","))
                if (want.trim().equals(have.trim())) return true;
        return false;
    }

    // 24/2 {uid, key, type_ids, phase_ids, show_title, list:[{img,pic_type}], pic_type, addr} -> {"res": show_id}
    private String showPublish(SchoolServer.Request r) throws Exception {
        JSONObject j = r.json();
        JSONArray list = j.optJSONArray("list");
        if (list == null || list.length() == 0) return res(0);
        Show sh = new Show();
        sh.id = nextId++;
        sh.uid = r.uid(s);
        sh.title = j.optString("show_title");
        sh.typeIds = j.optString("type_ids");
        sh.phaseIds = j.optString("phase_ids");
        sh.picType = j.optInt("pic_type");
        sh.addr = j.optString("addr");
        sh.created = now();
        sh.funcId = 1;
        for (int i = 0; i < list.length(); i++) {
            String img = list.getJSONObject(i).optString("img");
            sh.pics.put(new JSONObject().put("img", img).put("img_thumbnail", img).put("pic_index", i));
        }
        shows.put(sh.id, sh);
        return new JSONObject().put("res", sh.id).toString();
    }

    private String showPage(long uid, long lastId, int size, boolean mine, JSONObject filter) throws Exception {
        List<Show> all = new ArrayList<>(shows.values());
        JSONArray out = new JSONArray();
        for (int i = all.size() - 1; i >= 0 && out.length() < size; i--) {
            Show sh = all.get(i);
            if (lastId != 0 && sh.id >= lastId) continue;
            if (mine && sh.uid != uid) continue;
            if (filter != null && filter.optInt("func_id") != 0 && filter.optInt("func_id") != sh.funcId) continue;
            if (filter != null && (!matches(sh.typeIds, filter.optString("type_ids")) || !matches(sh.phaseIds, filter.optString("phase_ids"))))
                continue;
            out.put(showJson(sh, uid));
        }
        return new JSONObject().put("list", out).toString();
    }

    // 24/3 {uid, func_id, type_ids, phase_ids, last_order_id, page_size} -> {"list":[show...]}
    private String showList(SchoolServer.Request r) throws Exception {
        JSONObject j = r.json();
        return showPage(r.uid(s), j.optLong("last_order_id"), j.optInt("page_size", 10), false, j);
    }

    // 24/12 {last_id, uid, page_size} -> {"list":[own show...]}
    private String showMine(SchoolServer.Request r) throws Exception {
        JSONObject j = r.json();
        return showPage(r.uid(s), j.optLong("last_id"), j.optInt("page_size", 10), true, null);
    }

    // 24/4 {show_id, uid} -> show ({"show_id":0} when gone)
    private String showDetail(SchoolServer.Request r) throws Exception {
        Show sh = shows.get(r.json().optLong("show_id"));
        if (sh == null) return new JSONObject().put("show_id", 0).toString();
        return showJson(sh, r.uid(s)).toString();
    }

    // 24/5 {show_id, uid} -> {"res":1}
    private String showWatch(SchoolServer.Request r) throws Exception {
        Show sh = shows.get(r.json().optLong("show_id"));
        if (sh == null) return res(0);
        sh.watches++;
        return res(1);
    }

    // 24/15 {show_id, uid} -> {"res":1}: the show was shared once more
    private String showShare(SchoolServer.Request r) throws Exception {
        Show sh = shows.get(r.json().optLong("show_id"));
        if (sh == null) return res(0);
        sh.shares++;
        return res(1);
    }

    // 24/6 {show_id, uid} -> {"res":1} deleted
    private String showDelete(SchoolServer.Request r) throws Exception {
        Show sh = shows.get(r.json().optLong("show_id"));
        if (sh == null || sh.uid != r.uid(s)) return res(0);
        shows.remove(sh.id);
        return res(1);
    }

    // 24/8, 24/10 {show_id, uid} -> {"res":1}
    private String showLike(SchoolServer.Request r, boolean like) throws Exception {
        Show sh = shows.get(r.json().optLong("show_id"));
        if (sh == null) return res(0);
        long uid = r.uid(s);
        return res((like ? sh.likes.add(uid) : sh.likes.remove(uid)) ? 1 : 0);
    }

    // 24/11, 24/13 {concern_uid, uid} -> {"res":1}
    private String showFollow(SchoolServer.Request r, boolean follow) throws Exception {
        JSONObject j = r.json();
        Set<Long> f = follows.computeIfAbsent(r.uid(s), k -> new HashSet<>());
        return res((follow ? f.add(j.optLong("concern_uid")) : f.remove(j.optLong("concern_uid"))) ? 1 : 0);
    }
}
