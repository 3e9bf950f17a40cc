/*
 * Part of the replacement of the app's backend server (for tests and the start command): the
 * find/user/... endpoints of app.net.api.ApiService (phone check, registration with photos,
 * sign-in, profiles, profile updates, avatar and cover images, push id, nearby people, block list,
 * report categories and reports, feedback, tags, professions) and the text/image check
 * find/censor/... (text holding a banned word is refused; images pass).
 */
package server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class UserApi {

    private final Store store;

    UserApi(Store store) {
        this.store = store;
    }

    /** Answers the call into out[0] (and out[1] for a special message); false when no endpoint matches. */
    boolean handle(Request r, Object[] out) {
        String m = r.method;
        if (r.seg(1).equals("censor") && r.size() == 3 && m.equals("POST")) {
            return censor(r, out);
        }
        if (r.size() == 3) {
            switch (r.seg(2)) {
                case "isreg":
                    if (!m.equals("GET")) return false;
                    Map<String, Object> isReg = new LinkedHashMap<>();
                    isReg.put("isReg", store.userByPhone(r.required("phone").trim()) != null);
                    out[0] = isReg;
                    return true;
                case "reg":
                    if (!m.equals("POST")) return false;
                    out[0] = register(r);
                    return true;
                case "login":
                    if (!m.equals("PUT")) return false;
                    out[0] = login(r);
                    return true;
                case "tags":
                    if (!m.equals("GET")) return false;
                    out[0] = Store.all(tagBeans(new ArrayList<>(store.tags.keySet())));
                    return true;
                case "hot-tags":
                    if (!m.equals("GET")) return false;
                    out[0] = Store.all(tagBeans(hotTags()));
                    return true;
                case "search-tag":
                    if (!m.equals("GET")) return false;
                    out[0] = Store.all(tagBeans(searchTags(r.param("keywords", ""))));
                    return true;
                case "professions":
                    if (!m.equals("GET")) return false;
                    out[0] = Store.all(professions());
                    return true;
                default:
                    return false;
            }
        }
        if (r.size() == 5 && r.seg(4).equals("queryOther") && m.equals("GET")) {
            long viewer = r.idAt(2);
            out[0] = store.userInfo(store.user(r.idAt(3)), viewer, r.base);
            return true;
        }
        if (r.size() != 4) {
            return false;
        }
        long uid = r.idAt(2);
        switch (r.seg(3)) {
            case "query":
            case "queryWeixin":
                if (!m.equals("GET")) return false;
                out[0] = store.userInfo(store.user(uid), uid, r.base);
                return true;
            case "update":
                if (!m.equals("PUT")) return false;
                out[0] = update(r, store.user(uid));
                return true;
            case "head":
                if (!m.equals("PUT")) return false;
                out[0] = image(r, store.user(uid), "headIconFile", true);
                return true;
            case "background":
                if (!m.equals("PUT")) return false;
                out[0] = image(r, store.user(uid), "backgroundIconFile", false);
                return true;
            case "uploadRegId":
                if (!m.equals("PUT")) return false;
                store.user(uid).regId = r.required("regId");
                out[0] = Store.result("UPLOADREGID", "OK");
                return true;
            case "look":
                if (!m.equals("GET")) return false;
                out[0] = look(r, uid);
                return true;
            case "look-details":
                if (!m.equals("GET")) return false;
                out[0] = lookDetail(r, uid, store.user(r.requiredLong("detailsUserId")));
                return true;
            case "pushOrPull":
                if (!m.equals("POST")) return false;
                out[0] = pushOrPull(r, store.user(uid));
                return true;
            case "blacklist":
                if (!m.equals("GET")) return false;
                out[0] = blacklist(r, uid);
                return true;
            case "report-categories":
                if (!m.equals("GET")) return false;
                out[0] = Store.all(reportTypes());
                return true;
            case "report":
                if (!m.equals("POST")) return false;
                out[0] = report(r, store.user(uid));
                return true;
            case "feedback":
                if (!m.equals("POST")) return false;
                out[0] = feedback(r, store.user(uid));
                return true;
            default:
                return false;
        }
    }

    // ---- sign-up and sign-in ----

    private Map<String, Object> register(Request r) {
        String phone = r.required("phone").trim();
        if (store.userByPhone(phone) != null) {
            throw new Request.Failure(400, "该手机号已注册");
        }
        Store.User u = new Store.User();
        u.phone = phone;
        applyFields(r, u);
        if (r.multipart != null) {
            for (Multipart.FilePart f : r.multipart.files("files")) {
                u.photos.add(store.saveFile(f));
            }
        }
        if (!u.photos.isEmpty()) {
            u.headImg = u.photos.get(0);
        }
        u.id = store.newUserId();
        u.registered = System.currentTimeMillis();
        store.users.put(u.id, u);
        return store.userInfo(u, u.id, r.base);
    }

    private Map<String, Object> login(Request r) {
        Store.User u = store.userByPhone(r.required("phone").trim());
        if (u == null) {
            throw new Request.Failure(400, "该手机号未注册");
        }
        applyFields(r, u);
        return store.userInfo(u, u.id, r.base);
    }

    /** Copies the registration fields that were sent (UserRegParams' keys) onto the user. */
    private void applyFields(Request r, Store.User u) {
        String[] deviceKeys = {"ip", "platform", "imei", "model", "sysName", "sysCode", "networkMode"};
        for (String k : deviceKeys) {
            if (r.param(k) != null) {
                u.device.put(k, r.param(k));
            }
        }
        if (!Store.empty(r.param("professionId"))) {
            u.professionId = professionId(r.param("professionId"));
        }
        u.nickname = r.param("nickname", u.nickname);
        u.gender = r.param("gender", u.gender);
        u.weixinId = r.param("weixinId", u.weixinId);
        u.year = r.param("year", u.year);
        u.month = r.param("month", u.month);
        u.date = r.param("date", u.date);
        u.constellation = r.param("constellation", u.constellation);
        u.autograph = r.param("autograph", u.autograph);
        u.status = r.param("status", u.status);
        if (r.param("province") != null || r.param("city") != null) {
            u.country = r.param("country", u.country);
            u.province = r.param("province", "");
            u.city = r.param("city", "");
            u.district = r.param("district", "");
        }
        Double lon = Store.parseCoordinate(r.param("longitude"));
        Double lat = Store.parseCoordinate(r.param("latitude"));
        if (lon != null && lat != null) {
            u.longitude = lon;
            u.latitude = lat;
        }
        for (int i = 0; i < 5; i++) {
            String t = r.param("tag" + (i + 1));
            if (t != null) {
                u.tags[i] = t.trim();
                store.addTag(t);
            }
        }
    }

    private long professionId(String value) {
        long id;
        try {
            id = (long) Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            throw new Request.Failure(400, "职业编号无效");
        }
        if (store.industryOf(id) == null) {
            throw new Request.Failure(400, "职业不存在");
        }
        return id;
    }

    // ---- profile ----

    /** Applies the UpdateUserInfo body: an absent or null member leaves that field as it is. */
    private Map<String, Object> update(Request r, Store.User u) {
        r.requiredJson();
        String nickname = r.jsonString("nickname");
        if (nickname != null && !nickname.trim().isEmpty()) {
            u.nickname = nickname.trim();
        }
        if (r.jsonString("autograph") != null) u.autograph = r.jsonString("autograph");
        if (r.jsonString("year") != null) u.year = r.jsonString("year");
        if (r.jsonString("month") != null) u.month = r.jsonString("month");
        if (r.jsonString("date") != null) u.date = r.jsonString("date");
        if (r.jsonString("constellation") != null) u.constellation = r.jsonString("constellation");
        if (r.jsonString("weixinId") != null) u.weixinId = r.jsonString("weixinId").trim();
        if (!Store.empty(r.jsonString("professionId"))) {
            u.professionId = professionId(r.jsonString("professionId"));
        }
        for (int i = 0; i < 5; i++) {
            String t = r.jsonString("tag" + (i + 1));
            if (t != null) {
                u.tags[i] = t.trim();
                store.addTag(t);
            }
        }
        return Store.result("updateUserInfo", "OK");
    }

    private Map<String, Object> image(Request r, Store.User u, String field, boolean head) {
        List<Multipart.FilePart> parts = r.multipart == null ? new ArrayList<>() : r.multipart.files(field);
        if (parts.isEmpty()) {
            throw new Request.Failure(400, "缺少图片：" + field);
        }
        String name = store.saveFile(parts.get(0));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", u.id);
        if (head) {
            u.headImg = name;
            m.put("head", Store.url(r.base, name));
        } else {
            u.bgImg = name;
            m.put("bg", Store.url(r.base, name));
        }
        return m;
    }

    // ---- nearby people ----

    /** Other users (not blocked either way), nearest first when the caller's position is known. */
    private Map<String, Object> look(Request r, long uid) {
        Store.User viewer = store.users.get(uid);
        Double lon = r.coordinate("longitude");
        Double lat = r.coordinate("latitude");
        if (viewer != null && lon != null && lat != null) {
            viewer.longitude = lon;
            viewer.latitude = lat;
        }
        if ((lon == null || lat == null) && viewer != null) {
            lon = viewer.longitude;
            lat = viewer.latitude;
        }
        List<Store.User> people = new ArrayList<>();
        for (Store.User u : store.users.values()) {
            if (u.id != uid && !store.blockedBetween(uid, u.id)) {
                people.add(u);
            }
        }
        final Double fLon = lon, fLat = lat;
        Comparator<Store.User> newest = (a, b) -> Long.compare(b.registered, a.registered);
        if (fLon != null && fLat != null) {
            people.sort((a, b) -> {
                boolean ka = a.longitude != null && a.latitude != null;
                boolean kb = b.longitude != null && b.latitude != null;
                if (ka != kb) {
                    return ka ? -1 : 1;
                }
                if (ka) {
                    int c = Double.compare(Store.distance(fLon, fLat, a.longitude, a.latitude),
                            Store.distance(fLon, fLat, b.longitude, b.latitude));
                    if (c != 0) {
                        return c;
                    }
                }
                return newest.compare(a, b);
            });
        } else {
            people.sort(newest);
        }
        List<Map<String, Object>> beans = new ArrayList<>();
        for (Store.User u : people) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("uid", u.id);
            m.put("nickname", u.nickname);
            int age = Store.age(u);
            m.put("age", age < 0 ? 0 : age);
            m.put("province", u.province);
            m.put("img", Store.url(r.base, u.photos.isEmpty() ? u.headImg : u.photos.get(0)));
            m.put("applicationStatus", store.hasPendingApplication(uid, u.id));
            beans.add(m);
        }
        return Store.page(beans, r.intParam("pageNum", 1), r.intParam("pageSize", 10));
    }

    private Map<String, Object> lookDetail(Request r, long viewerId, Store.User u) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("nickname", u.nickname);
        int age = Store.age(u);
        m.put("age", age < 0 ? 0 : age);
        m.put("gender", u.gender);
        m.put("constellation", u.constellation);
        Store.Industry industry = store.industryOf(u.professionId);
        m.put("industry", industry == null ? "" : industry.name);
        m.put("profession", industry == null ? "" : industry.professions.get(u.professionId));
        m.put("province", u.province);
        m.put("city", u.city);
        m.put("district", u.district);
        for (int i = 0; i < 5; i++) {
            m.put("tag" + (i + 1), Store.text(u.tags[i]));
        }
        List<String> photos = new ArrayList<>(u.photos);
        if (photos.isEmpty() && u.headImg != null) {
            photos.add(u.headImg);
        }
        m.put("attacheList", Store.urls(r.base, photos));
        m.put("applicationStatus", store.hasPendingApplication(viewerId, u.id));
        return m;
    }

    // ---- block list ----

    private Map<String, Object> pushOrPull(Request r, Store.User u) {
        r.requiredJson();
        long type = r.jsonLong("type");
        long other = r.jsonLong("blackUserId");
        Map<Long, Store.Block> list = store.blocks.computeIfAbsent(u.id, k -> new LinkedHashMap<>());
        if (type == 1) {
            if (other == u.id) {
                throw new Request.Failure(400, "不能拉黑自己");
            }
            store.user(other);
            if (!list.containsKey(other)) {
                Store.Block b = new Store.Block();
                b.blockedId = other;
                b.time = System.currentTimeMillis();
                list.put(other, b);
            }
            return Store.result("PUSH", "OK");
        } else if (type == 0) {
            list.remove(other);
            return Store.result("PULL", "OK");
        }
        throw new Request.Failure(400, "type 只能是 1（拉黑）或 0（取消拉黑）");
    }

    private Map<String, Object> blacklist(Request r, long uid) {
        List<Store.Block> list = new ArrayList<>(store.blocks.getOrDefault(uid, new LinkedHashMap<>()).values());
        list.sort((a, b) -> Long.compare(b.time, a.time));
        List<Map<String, Object>> beans = new ArrayList<>();
        for (Store.Block b : list) {
            Store.User u = store.users.get(b.blockedId);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", b.blockedId);
            m.put("nickname", u == null ? "" : u.nickname);
            m.put("head", u == null ? "" : Store.url(r.base, u.headImg));
            m.put("time", Store.time(b.time));
            beans.add(m);
        }
        return Store.page(beans, r.intParam("pageNum", 1), r.intParam("pageSize", 20));
    }

    // ---- reports and feedback ----

    private List<Map<String, Object>> reportTypes() {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map.Entry<Long, String> e : store.reportCategories.entrySet()) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("reportTypeId", e.getKey());
            m.put("reportTypeName", e.getValue());
            out.add(m);
        }
        return out;
    }

    /** ReportContentBean: reportType 1 reports a post (beingReportId = post id), 2 a user. */
    private Map<String, Object> report(Request r, Store.User u) {
        r.requiredJson();
        Store.Report report = new Store.Report();
        report.reporterId = u.id;
        report.categoryId = r.jsonLong("categoryId");
        report.targetId = r.jsonLong("beingReportId");
        report.type = (int) r.jsonLong("reportType");
        report.content = Store.text(r.jsonString("reportContent"));
        report.time = System.currentTimeMillis();
        if (!store.reportCategories.containsKey(report.categoryId)) {
            throw new Request.Failure(400, "举报类型不存在");
        }
        if (report.type == 1) {
            store.post(report.targetId);
        } else if (report.type == 2) {
            store.user(report.targetId);
        } else {
            throw new Request.Failure(400, "reportType 只能是 1（动态）或 2（用户）");
        }
        store.reports.add(report);
        return Store.result("reported", "OK");
    }

    private Map<String, Object> feedback(Request r, Store.User u) {
        Store.Feedback f = new Store.Feedback();
        f.userId = u.id;
        f.dataType = r.param("dataType", "0");
        f.content = r.param("content", "");
        if (r.multipart != null) {
            for (Multipart.FilePart part : r.multipart.files("files")) {
                f.files.add(store.saveFile(part));
            }
        }
        if (f.content.trim().isEmpty() && f.files.isEmpty()) {
            throw new Request.Failure(400, "反馈内容不能为空");
        }
        f.time = System.currentTimeMillis();
        store.feedback.add(f);
        return Store.result("FEEDBACK", "OK");
    }

    // ---- tags and professions ----

    private List<Map<String, Object>> tagBeans(List<String> names) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (String n : names) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", store.tags.get(n));
            m.put("name", n);
            out.add(m);
        }
        return out;
    }

    /** The ten tags most users hold (ties in list order). */
    private List<String> hotTags() {
        List<String> names = new ArrayList<>(store.tags.keySet());
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (String n : names) {
            counts.put(n, 0);
        }
        for (Store.User u : store.users.values()) {
            for (String t : u.tags) {
                if (t != null && counts.containsKey(t)) {
                    counts.put(t, counts.get(t) + 1);
                }
            }
        }
        names.sort((a, b) -> counts.get(b) - counts.get(a));
        return names.subList(0, Math.min(10, names.size()));
    }

    private List<String> searchTags(String keywords) {
        List<String> out = new ArrayList<>();
        String k = keywords.trim().toLowerCase();
        for (String n : store.tags.keySet()) {
            if (!k.isEmpty() && n.toLowerCase().contains(k)) {
                out.add(n);
            }
        }
        return out;
    }

    /** ProfessionBean: each industry with its professions. */
    private List<Map<String, Object>> professions() {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Store.Industry i : store.industries.values()) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", i.id);
            m.put("name", i.name);
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map.Entry<Long, String> p : i.professions.entrySet()) {
                Map<String, Object> pm = new LinkedHashMap<>();
                pm.put("id", p.getKey());
                pm.put("name", p.getValue());
                list.add(pm);
            }
            m.put("list", list);
            out.add(m);
        }
        return out;
    }

    // ---- text and image check ----

    /** ExamineBean: COMPLIANCE is false when the text holds a banned word; images always pass. */
    private boolean censor(Request r, Object[] out) {
        String kind = r.seg(2);
        if (!kind.equals("text") && !kind.equals("images") && !kind.equals("union")) {
            return false;
        }
        String word = kind.equals("images") ? null : store.bannedWordIn(r.param("content"));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("COMPLIANCE", word == null);
        out[0] = m;
        out[1] = word == null ? "内容合规" : "内容含有违规词“" + word + "”，请修改后再提交";
        return true;
    }
}
