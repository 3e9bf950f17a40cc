/*
 * Part of the replacement of the app's backend server (for tests and the start command): the
 * find/dynamic/... and find/comment/... endpoints of app.net.api.ApiService (posting with files,
 * own and other users' lists, the filtered feed, topics, post detail, likes, shares, pins,
 * deleting, WeChat requests on a post or to a user, comments and their likes).
 */
package server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class PostApi {

    private final Store store;

    PostApi(Store store) {
        this.store = store;
    }

    /** Answers the call into out[0]; false when no endpoint matches. */
    boolean handle(Request r, Object[] out) {
        String m = r.method;
        if (r.seg(1).equals("comment")) {
            if (r.size() != 4) return false;
            long uid = r.idAt(2);
            switch (r.seg(3)) {
                case "query":
                    if (!m.equals("GET")) return false;
                    out[0] = comments(r, uid);
                    return true;
                case "release":
                    if (!m.equals("POST")) return false;
                    out[0] = comment(r, store.user(uid));
                    return true;
                case "likes":
                    if (!m.equals("PUT")) return false;
                    out[0] = likeComment(r, store.user(uid));
                    return true;
                default:
                    return false;
            }
        }
        if (r.size() == 5 && r.seg(4).equals("otherList") && m.equals("GET")) {
            out[0] = userList(r, r.idAt(2), r.idAt(3));
            return true;
        }
        if (r.size() != 4) return false;
        long uid = r.idAt(2);
        switch (r.seg(3)) {
            case "release":
                if (!m.equals("POST")) return false;
                out[0] = release(r, store.user(uid));
                return true;
            case "info":
                if (!m.equals("GET")) return false;
                out[0] = store.homeBean(store.post(r.requiredLong("dynamicInfoId")), uid,
                        r.coordinate("longitude"), r.coordinate("latitude"), r.base);
                return true;
            case "mylist":
                if (!m.equals("GET")) return false;
                out[0] = userList(r, uid, uid);
                return true;
            case "screen":
                if (!m.equals("GET")) return false;
                out[0] = screen(r, uid);
                return true;
            case "find-title":
                if (!m.equals("GET")) return false;
                out[0] = byTopic(r, uid);
                return true;
            case "search-title":
                if (!m.equals("GET")) return false;
                out[0] = searchTopics(r.param("keywords", ""));
                return true;
            case "hots":
                if (!m.equals("GET")) return false;
                List<Map<String, Object>> top = topicBeans(uid);
                Map<String, Object> hot = new LinkedHashMap<>();
                hot.put("hots", new ArrayList<>(top.subList(0, Math.min(10, top.size()))));
                out[0] = hot;
                return true;
            case "hot-topic":
                if (!m.equals("GET")) return false;
                out[0] = Store.all(topicBeans(uid));
                return true;
            case "hot-topics":
                if (!m.equals("GET")) return false;
                out[0] = hotTopics(r, uid);
                return true;
            case "likes":
                if (!m.equals("PUT")) return false;
                out[0] = likePost(r, store.user(uid));
                return true;
            case "share":
                if (!m.equals("PUT")) return false;
                store.user(uid);
                Store.Post shared = store.post(r.requiredLong("dynamicInfoId"));
                shared.shares.merge(uid, 1, Integer::sum);
                out[0] = Store.result("shared", "OK");
                return true;
            case "topping":
                if (!m.equals("PUT")) return false;
                Store.Post pinned = ownPost(r, uid);
                pinned.top = !pinned.top;
                out[0] = Store.result("topping", "OK");
                return true;
            case "delete":
                if (!m.equals("PUT")) return false;
                Store.Post deleted = ownPost(r, uid);
                deleted.deleted = true;
                store.likeNotices.values().removeIf(n -> n.postId == deleted.id);
                out[0] = Store.result("DELETED", "OK");
                return true;
            case "application":
                if (!m.equals("PUT")) return false;
                Store.Post asked = store.post(r.requiredLong("dynamicInfoId"));
                store.requestWeChat(uid, asked.userId, r.required("message"));
                asked.applicants.add(uid);
                out[0] = Store.result("APPLICATION", "OK");
                return true;
            case "apply":
                if (!m.equals("PUT")) return false;
                store.requestWeChat(uid, r.requiredLong("userId"), r.required("message"));
                out[0] = Store.result("APPLICATION", "OK");
                return true;
            default:
                return false;
        }
    }

    // ---- posting ----

    /** The multipart post: UserRegParams' keys (content, attacheInfoDataType, publicStatus, isTopic, topicTitle, isAnonymous, place) and "files". */
    private Map<String, Object> release(Request r, Store.User u) {
        Store.Post p = new Store.Post();
        p.userId = u.id;
        p.content = r.param("content", "");
        if (r.multipart != null) {
            for (Multipart.FilePart f : r.multipart.files("files")) {
                p.files.add(store.saveFile(f));
            }
        }
        if (p.content.trim().isEmpty() && p.files.isEmpty()) {
            throw new Request.Failure(400, "发布内容不能为空");
        }
        p.dataType = r.param("attacheInfoDataType", p.files.isEmpty() ? "0" : "1");
        String title = bareTitle(r.param("topicTitle", ""));
        p.topic = "1".equals(r.param("isTopic")) && !title.isEmpty();
        if (p.topic) {
            // The app sends the title without its '#' and shows and passes on titles with it.
            p.topicTitle = "#" + title;
            store.addTopic(p.topicTitle);
        }
        p.anonymous = "1".equals(r.param("isAnonymous"));
        p.showLocation = "1".equals(r.param("publicStatus"));
        p.country = r.param("country", u.country);
        p.province = r.param("province", u.province);
        p.city = r.param("city", u.city);
        p.district = r.param("district", r.param("city") == null ? u.district : "");
        Double lon = Store.parseCoordinate(r.param("longitude"));
        Double lat = Store.parseCoordinate(r.param("latitude"));
        p.longitude = lon != null && lat != null ? lon : u.longitude;
        p.latitude = lon != null && lat != null ? lat : u.latitude;
        p.ip = r.param("ip");
        p.status = r.param("status");
        p.time = System.currentTimeMillis();
        p.id = store.newPostId();
        store.posts.put(p.id, p);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("RELEASE", "OK");
        m.put("RELEASED", "OK");
        return m;
    }

    private Store.Post ownPost(Request r, long uid) {
        Store.Post p = store.post(r.requiredLong("dynamicInfoId"));
        if (p.userId != uid) {
            throw new Request.Failure(400, "只能操作自己的动态");
        }
        return p;
    }

    // ---- lists ----

    private boolean visible(Store.Post p, long viewer) {
        return !p.deleted && !store.blockedBetween(viewer, p.userId);
    }

    private static final Comparator<Store.Post> NEWEST = (a, b) -> a.time != b.time ? Long.compare(b.time, a.time) : Long.compare(b.id, a.id);

    /** One user's posts, pinned first, then newest; anonymous posts only on the owner's own list. */
    private Map<String, Object> userList(Request r, long viewer, long owner) {
        List<Store.Post> list = new ArrayList<>();
        for (Store.Post p : store.posts.values()) {
            if (p.userId == owner && !p.deleted && (viewer == owner || !p.anonymous)) {
                list.add(p);
            }
        }
        list.sort((a, b) -> a.top != b.top ? (a.top ? -1 : 1) : NEWEST.compare(a, b));
        return Store.page(store.homeBeans(list, viewer, null, null, r.base), r.intParam("pageNum", 1), r.intParam("pageSize", 20));
    }

    /**
     * The feed, newest first, holding the posts whose author (or post) matches every filter sent:
     * gender ("2" or empty = all), age range (maxAge 50 = no upper end), constellation (comma list), dataType
     * ("1" pictures, "2" voice, else all), provinceList/cityList (comma lists), industryId,
     * professionId and tags (comma list, any one). A value the author never gave (no birth date, no
     * place) does not exclude the post.
     */
    private Map<String, Object> screen(Request r, long uid) {
        String gender = r.param("gender", "").trim();
        int minAge = r.intParam("minAge", 0);
        int maxAge = r.intParam("maxAge", 0);
        String constellation = r.param("constellation", "").trim();
        String dataType = r.param("dataType", "").trim();
        List<String> provinces = list(r.param("provinceList"));
        List<String> cities = list(r.param("cityList"));
        String industry = r.param("industryId", "").trim();
        String profession = r.param("professionId", "").trim();
        List<String> tags = list(r.param("tags"));
        List<Store.Post> list = new ArrayList<>();
        for (Store.Post p : store.posts.values()) {
            Store.User a = store.users.get(p.userId);
            if (a == null || !visible(p, uid)) continue;
            if (!gender.isEmpty() && !gender.equals("2") && !gender.equals(a.gender)) continue;
            int age = Store.age(a);
            if (age >= 0 && minAge > 0 && age < minAge) continue;
            if (age >= 0 && maxAge > 0 && maxAge < 50 && age > maxAge) continue;
            if (!constellation.isEmpty() && !constellation.equals("不限") && !Store.empty(a.constellation)
                    && !list(constellation).contains(a.constellation)) continue;
            if (dataType.equals("1") || dataType.equals("2")) {
                if (!dataType.equals(p.dataType)) continue;
            }
            if (!place(provinces, Store.empty(p.province) ? a.province : p.province)) continue;
            if (!place(cities, Store.empty(p.city) ? a.city : p.city)) continue;
            if (!industry.isEmpty() && !industry.equals("-1")) {
                Store.Industry i = store.industryOf(a.professionId);
                if (i == null || !industry.equals(String.valueOf(i.id))) continue;
            }
            if (!profession.isEmpty() && !profession.equals("-1") && !profession.equals(String.valueOf(a.professionId))) continue;
            if (!tags.isEmpty()) {
                List<String> own = Arrays.asList(a.tags);
                boolean any = false;
                for (String t : tags) {
                    any |= own.contains(t);
                }
                if (!any) continue;
            }
            list.add(p);
        }
        list.sort(NEWEST);
        return Store.page(store.homeBeans(list, uid, r.coordinate("longitude"), r.coordinate("latitude"), r.base),
                r.intParam("pageNum", 1), r.intParam("pageSize", 15));
    }

    private static List<String> list(String commaList) {
        List<String> out = new ArrayList<>();
        if (commaList != null) {
            for (String s : commaList.split(",")) {
                if (!s.trim().isEmpty()) {
                    out.add(s.trim());
                }
            }
        }
        return out;
    }

    /** A place passes an empty filter; an unknown place passes; else one entry must name it ("广东" matches "广东省"). */
    private static boolean place(List<String> wanted, String actual) {
        if (wanted.isEmpty() || Store.empty(actual)) {
            return true;
        }
        for (String w : wanted) {
            if (w.startsWith(actual) || actual.startsWith(w)) {
                return true;
            }
        }
        return false;
    }

    // ---- topics ----

    private static String bareTitle(String title) {
        String t = title == null ? "" : title.trim();
        while (t.startsWith("#")) {
            t = t.substring(1);
        }
        return t;
    }

    private Map<String, Object> byTopic(Request r, long uid) {
        String title = bareTitle(r.required("topicTitle"));
        List<Store.Post> list = new ArrayList<>();
        for (Store.Post p : store.posts.values()) {
            if (p.topic && bareTitle(p.topicTitle).equals(title) && visible(p, uid)) {
                list.add(p);
            }
        }
        list.sort(NEWEST);
        return Store.page(store.homeBeans(list, uid, r.coordinate("longitude"), r.coordinate("latitude"), r.base),
                r.intParam("pageNum", 1), r.intParam("pageSize", 15));
    }

    /** Topic title -> its live posts (newest first), the topics with most posts first. */
    private List<Map.Entry<String, List<Store.Post>>> topicPosts(long uid) {
        Map<String, List<Store.Post>> byTitle = new LinkedHashMap<>();
        List<Store.Post> all = new ArrayList<>(store.posts.values());
        all.sort(NEWEST);
        for (Store.Post p : all) {
            if (p.topic && visible(p, uid)) {
                byTitle.computeIfAbsent(p.topicTitle, k -> new ArrayList<>()).add(p);
            }
        }
        List<Map.Entry<String, List<Store.Post>>> entries = new ArrayList<>(byTitle.entrySet());
        entries.sort((a, b) -> {
            int c = Integer.compare(b.getValue().size(), a.getValue().size());
            return c != 0 ? c : Long.compare(b.getValue().get(0).time, a.getValue().get(0).time);
        });
        return entries;
    }

    /** TopicBean list. */
    private List<Map<String, Object>> topicBeans(long uid) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map.Entry<String, List<Store.Post>> e : topicPosts(uid)) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("topicTitle", e.getKey());
            out.add(m);
        }
        return out;
    }

    /** HotTopicBean pages: title, number of posts and up to three pictures from them. */
    private Map<String, Object> hotTopics(Request r, long uid) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map.Entry<String, List<Store.Post>> e : topicPosts(uid)) {
            List<String> pictures = new ArrayList<>();
            for (Store.Post p : e.getValue()) {
                if ("1".equals(p.dataType)) {
                    for (String f : p.files) {
                        if (pictures.size() < 3) {
                            pictures.add(Store.url(r.base, f));
                        }
                    }
                }
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("totalCount", e.getValue().size());
            m.put("topicTitle", e.getKey());
            m.put("attacheFileList", pictures);
            out.add(m);
        }
        return Store.page(out, r.intParam("pageNum", 1), r.intParam("pageSize", 20));
    }

    /** NameIdBean list of the topics whose title holds the keywords. */
    private Map<String, Object> searchTopics(String keywords) {
        String k = bareTitle(keywords).toLowerCase();
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map.Entry<String, Long> t : store.topics.entrySet()) {
            boolean live = false;
            for (Store.Post p : store.posts.values()) {
                live |= p.topic && !p.deleted && p.topicTitle.equals(t.getKey());
            }
            if (live && !k.isEmpty() && t.getKey().toLowerCase().contains(k)) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", t.getValue());
                m.put("name", t.getKey());
                out.add(m);
            }
        }
        return Store.all(out);
    }

    // ---- likes ----

    /** type "1" likes, "0" takes the like back; the owner gets a like notice. */
    private Map<String, Object> likePost(Request r, Store.User u) {
        Store.Post p = store.post(r.requiredLong("dynamicInfoId"));
        boolean like = likeType(r);
        if (like) {
            if (p.likers.add(u.id)) {
                notice(p.userId, u.id, p.id, 0);
            }
        } else if (p.likers.remove(u.id)) {
            store.likeNotices.values().removeIf(n -> n.postId == p.id && n.commentId == 0 && n.likerId == u.id);
        }
        return likeResult();
    }

    private Map<String, Object> likeComment(Request r, Store.User u) {
        long commentId = r.requiredLong("commentId");
        Store.Comment c = null;
        for (Store.Post p : store.posts.values()) {
            for (Store.Comment each : p.comments) {
                if (each.id == commentId && !p.deleted) {
                    c = each;
                }
            }
        }
        if (c == null) {
            throw new Request.Failure(400, "评论不存在");
        }
        final Store.Comment comment = c;
        if (likeType(r)) {
            if (comment.likers.add(u.id)) {
                notice(comment.userId, u.id, comment.postId, comment.id);
            }
        } else if (comment.likers.remove(u.id)) {
            store.likeNotices.values().removeIf(n -> n.commentId == comment.id && n.likerId == u.id);
        }
        return likeResult();
    }

    private static boolean likeType(Request r) {
        String type = r.required("type").trim();
        if (!type.equals("1") && !type.equals("0")) {
            throw new Request.Failure(400, "type 只能是 1（点赞）或 0（取消）");
        }
        return type.equals("1");
    }

    private static Map<String, Object> likeResult() {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("LIKES", "OK");
        m.put("LIKED", "OK");
        return m;
    }

    private void notice(long owner, long liker, long postId, long commentId) {
        if (owner == liker) {
            return;
        }
        Store.LikeNotice n = new Store.LikeNotice();
        n.id = store.newMessageId();
        n.ownerId = owner;
        n.likerId = liker;
        n.postId = postId;
        n.commentId = commentId;
        n.time = System.currentTimeMillis();
        store.likeNotices.put(n.id, n);
    }

    // ---- comments ----

    private Map<String, Object> comment(Request r, Store.User u) {
        Store.Post p = store.post(r.requiredLong("dynamicInfoId"));
        Store.Comment c = new Store.Comment();
        c.id = store.newCommentId();
        c.postId = p.id;
        c.userId = u.id;
        c.content = r.required("content");
        c.time = System.currentTimeMillis();
        p.comments.add(c);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("RELEASE", "OK");
        m.put("RELEASED", "OK");
        return m;
    }

    /** CommentBean pages, newest first. */
    private Map<String, Object> comments(Request r, long uid) {
        Store.Post p = store.post(r.requiredLong("dynamicInfoId"));
        List<Map<String, Object>> out = new ArrayList<>();
        for (int i = p.comments.size() - 1; i >= 0; i--) {
            Store.Comment c = p.comments.get(i);
            if (store.blockedBetween(uid, c.userId)) {
                continue;
            }
            Store.User a = store.users.get(c.userId);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("userId", c.userId);
            m.put("commentId", c.id);
            m.put("nickname", a == null ? "" : a.nickname);
            m.put("head", a == null ? "" : Store.url(r.base, a.headImg));
            m.put("content", c.content);
            m.put("dateTime", Store.time(c.time));
            m.put("isOrNotLikes", c.likers.contains(uid) ? "1" : "0");
            m.put("likes", c.likers.size());
            out.add(m);
        }
        return Store.page(out, r.intParam("pageNum", 1), r.intParam("pageSize", 15));
    }
}
