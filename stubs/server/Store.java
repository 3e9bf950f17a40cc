/*
 * Part of the replacement of the app's backend server (for tests and the start command): the state
 * it keeps in memory (users, posts, comments, conversations, like notices, block lists, reports,
 * feedback, uploaded files), its configuration (industries and professions, tags, report
 * categories, banned words), and the JSON shapes of the app's beans built from that state.
 * Callers hold the store's lock (synchronized on it) while they read or change anything.
 */
package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class Store {

    static final class User {
        long id;
        String phone;
        String nickname = "";
        String gender = "";
        String weixinId = "";
        String year = "", month = "", date = "";
        String constellation = "";
        String country = "", province = "", city = "", district = "";
        String autograph = "";
        Double longitude, latitude;
        long professionId;
        String[] tags = new String[5];
        String headImg, bgImg;
        List<String> photos = new ArrayList<>();
        /** Device and network facts sent at registration and sign-in (ip, platform, model...). */
        Map<String, String> device = new HashMap<>();
        String regId;
        String status;
        long registered;
    }

    static final class Post {
        long id;
        long userId;
        String content = "";
        String dataType = "0";
        boolean topic;
        String topicTitle = "";
        boolean anonymous;
        boolean showLocation;
        String country = "", province = "", city = "", district = "";
        Double longitude, latitude;
        String ip;
        String status;
        List<String> files = new ArrayList<>();
        long time;
        Set<Long> likers = new LinkedHashSet<>();
        Set<Long> applicants = new LinkedHashSet<>();
        Map<Long, Integer> shares = new HashMap<>();
        boolean top;
        boolean deleted;
        List<Comment> comments = new ArrayList<>();
    }

    static final class Comment {
        long id;
        long postId;
        long userId;
        String content;
        long time;
        Set<Long> likers = new LinkedHashSet<>();
    }

    /** A conversation between two users, with the state of a WeChat request in it. */
    static final class Conversation {
        static final int NONE = 0, PENDING = 1, ACCEPTED = 2, REFUSED = 3;
        long id;
        long userA, userB;
        long applicant;
        int application = NONE;
        /** The WeChat id the receiver sent on accepting. */
        String acceptedWeixinId = "";
        List<Message> messages = new ArrayList<>();
        Map<Long, Integer> unread = new HashMap<>();
        Set<Long> hiddenFor = new LinkedHashSet<>();
        long lastTime;

        boolean has(long userId) {
            return userA == userId || userB == userId;
        }

        long other(long userId) {
            return userA == userId ? userB : userA;
        }
    }

    static final class Message {
        long id;
        long senderId;
        String content;
        long time;
    }

    /** A notice that someone liked one's post or comment. */
    static final class LikeNotice {
        long id;
        long ownerId;
        long likerId;
        long postId;
        long commentId;
        long time;
        boolean read;
    }

    static final class Block {
        long blockedId;
        long time;
    }

    static final class Report {
        long reporterId, categoryId, targetId;
        int type;
        String content;
        long time;
    }

    static final class Feedback {
        long userId;
        String dataType, content;
        List<String> files = new ArrayList<>();
        long time;
    }

    static final class StoredFile {
        final String contentType;
        final byte[] bytes;

        StoredFile(String contentType, byte[] bytes) {
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    static final class Industry {
        final long id;
        final String name;
        final Map<Long, String> professions = new LinkedHashMap<>();

        Industry(long id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    // ---- state ----
    final Map<Long, User> users = new LinkedHashMap<>();
    final Map<Long, Post> posts = new LinkedHashMap<>();
    final Map<Long, Conversation> conversations = new LinkedHashMap<>();
    final Map<Long, LikeNotice> likeNotices = new LinkedHashMap<>();
    /** user id -> the users that user blocked, in the order blocked. */
    final Map<Long, Map<Long, Block>> blocks = new HashMap<>();
    final List<Report> reports = new ArrayList<>();
    final List<Feedback> feedback = new ArrayList<>();
    final Map<String, StoredFile> files = new HashMap<>();
    /** topic title -> id, in the order topics first appeared. */
    final Map<String, Long> topics = new LinkedHashMap<>();

    private long nextUserId = 10001;
    private long nextPostId = 1;
    private long nextCommentId = 1;
    /** Conversations and like notices share one sequence, so a message id names one of them. */
    private long nextMessageId = 1;
    private long nextFileId = 1;
    private long nextTagId;
    private long nextTopicId = 1;

    // ---- configuration ----
    final Map<Long, Industry> industries = new LinkedHashMap<>();
    /** tag name -> id; grows when users save tags the list does not hold yet. */
    final Map<String, Long> tags = new LinkedHashMap<>();
    final Map<Long, String> reportCategories = new LinkedHashMap<>();
    final List<String> bannedWords = new ArrayList<>();

    Store() {
        industry(1, "互联网/IT", 101, "程序员", 102, "产品经理", 103, "设计师", 104, "运营");
        industry(2, "金融", 201, "银行职员", 202, "投资顾问", 203, "会计");
        industry(3, "教育", 301, "教师", 302, "培训师", 303, "学生");
        industry(4, "医疗", 401, "医生", 402, "护士", 403, "药剂师");
        industry(5, "服务业", 501, "厨师", 502, "销售", 503, "导游");
        industry(6, "自由职业", 601, "摄影师", 602, "作家", 603, "主播");
        String[] tagNames = {"旅行", "美食", "电影", "音乐", "健身", "摄影", "读书", "游戏", "宠物", "运动", "咖啡", "动漫"};
        for (String t : tagNames) {
            tags.put(t, ++nextTagId);
        }
        String[] categories = {"色情低俗", "政治敏感", "违法犯罪", "垃圾广告", "人身攻击", "其他"};
        for (int i = 0; i < categories.length; i++) {
            reportCategories.put((long) (i + 1), categories[i]);
        }
        String[] words = {"赌博", "毒品", "枪支", "诈骗", "色情", "代开发票"};
        for (String w : words) {
            bannedWords.add(w);
        }
    }

    private void industry(long id, String name, Object... professions) {
        Industry industry = new Industry(id, name);
        for (int i = 0; i + 1 < professions.length; i += 2) {
            industry.professions.put(((Integer) professions[i]).longValue(), (String) professions[i + 1]);
        }
        industries.put(id, industry);
    }

    // ---- ids and lookups ----

    long newUserId() {
        return nextUserId++;
    }

    long newPostId() {
        return nextPostId++;
    }

    long newCommentId() {
        return nextCommentId++;
    }

    long newMessageId() {
        return nextMessageId++;
    }

    /** The registered user with this id, or a failure. */
    User user(long id) {
        User u = users.get(id);
        if (u == null) {
            throw new Request.Failure(400, "用户不存在");
        }
        return u;
    }

    User userByPhone(String phone) {
        for (User u : users.values()) {
            if (u.phone.equals(phone)) {
                return u;
            }
        }
        return null;
    }

    /** A post that was not deleted, or a failure. */
    Post post(long id) {
        Post p = posts.get(id);
        if (p == null || p.deleted) {
            throw new Request.Failure(400, "动态不存在或已删除");
        }
        return p;
    }

    Industry industryOf(long professionId) {
        for (Industry i : industries.values()) {
            if (i.professions.containsKey(professionId)) {
                return i;
            }
        }
        return null;
    }

    /** Adds a tag name the list does not hold yet. */
    void addTag(String name) {
        if (name != null && !name.trim().isEmpty() && !tags.containsKey(name.trim())) {
            tags.put(name.trim(), ++nextTagId);
        }
    }

    void addTopic(String title) {
        if (!topics.containsKey(title)) {
            topics.put(title, nextTopicId++);
        }
    }

    /** True when either user blocked the other. */
    boolean blockedBetween(long a, long b) {
        Map<Long, Block> ofA = blocks.get(a);
        Map<Long, Block> ofB = blocks.get(b);
        return (ofA != null && ofA.containsKey(b)) || (ofB != null && ofB.containsKey(a));
    }

    /** The conversation between two users, or null. */
    Conversation conversationBetween(long a, long b) {
        if (a == b) {
            return null;
        }
        for (Conversation c : conversations.values()) {
            if (c.has(a) && c.has(b)) {
                return c;
            }
        }
        return null;
    }

    Conversation openConversation(long a, long b) {
        Conversation c = conversationBetween(a, b);
        if (c == null) {
            c = new Conversation();
            c.id = newMessageId();
            c.userA = a;
            c.userB = b;
            conversations.put(c.id, c);
        }
        return c;
    }

    /** Adds a message, counts it unread for the receiver and shows the conversation to both again. */
    void addMessage(Conversation c, long senderId, String content) {
        Message m = new Message();
        m.id = c.messages.size() + 1;
        m.senderId = senderId;
        m.content = content;
        m.time = System.currentTimeMillis();
        c.messages.add(m);
        c.lastTime = m.time;
        long receiver = c.other(senderId);
        c.unread.put(receiver, c.unread.getOrDefault(receiver, 0) + 1);
        // Whoever writes has read what came before.
        c.unread.put(senderId, 0);
        c.hiddenFor.clear();
    }

    /**
     * A WeChat request from one user to another: it opens (or reuses) their conversation, marks
     * the request pending and lands the greeting there as a message for the other user.
     */
    void requestWeChat(long from, long to, String message) {
        user(from);
        user(to);
        if (from == to) {
            throw new Request.Failure(400, "不能向自己申请微信");
        }
        if (blockedBetween(from, to)) {
            throw new Request.Failure(400, "你们之间有拉黑关系，无法申请");
        }
        Conversation c = openConversation(from, to);
        if (c.application == Conversation.PENDING) {
            if (c.applicant == from) {
                throw new Request.Failure(400, "已经提交申请，等待对方通过");
            }
            throw new Request.Failure(400, "对方已向你申请微信，请在消息中回复");
        }
        c.applicant = from;
        c.application = Conversation.PENDING;
        c.acceptedWeixinId = "";
        addMessage(c, from, message);
    }

    // ---- files ----

    /** Keeps an uploaded file and returns the name it is served under (GET /files/<name>). */
    String saveFile(Multipart.FilePart part) {
        String original = part.fileName == null ? "" : part.fileName;
        String ext = "";
        int dot = original.lastIndexOf('.');
        if (dot >= 0 && original.length() - dot <= 6) {
            ext = original.substring(dot).toLowerCase(Locale.ROOT).replaceAll("[^.a-z0-9]", "");
        }
        String name = "f" + (nextFileId++) + ext;
        files.put(name, new StoredFile(part.contentType, part.bytes));
        return name;
    }

    static String url(String base, String fileName) {
        return fileName == null || fileName.isEmpty() ? "" : base + "files/" + fileName;
    }

    static List<String> urls(String base, List<String> fileNames) {
        List<String> out = new ArrayList<>();
        for (String f : fileNames) {
            out.add(url(base, f));
        }
        return out;
    }

    // ---- small helpers ----

    static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(millis));
    }

    /** The form the app's chat screen parses (DateUtils.chineseDateTimeFormat). */
    static String chineseTime(long millis) {
        return new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss", Locale.CHINA).format(new Date(millis));
    }

    static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    static String text(String s) {
        return s == null ? "" : s;
    }

    static Double parseCoordinate(String s) {
        if (empty(s)) {
            return null;
        }
        try {
            double d = Double.parseDouble(s.trim());
            return d == 0.0 ? null : d;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Age in whole years from the birth date, or -1 when the birth year is unknown. */
    static int age(User u) {
        try {
            int y = Integer.parseInt(u.year.trim());
            int m = empty(u.month) ? 1 : Integer.parseInt(u.month.trim());
            int d = empty(u.date) ? 1 : Integer.parseInt(u.date.trim());
            Calendar now = Calendar.getInstance();
            int age = now.get(Calendar.YEAR) - y;
            int nowM = now.get(Calendar.MONTH) + 1;
            if (nowM < m || (nowM == m && now.get(Calendar.DAY_OF_MONTH) < d)) {
                age--;
            }
            return age;
        } catch (NumberFormatException | NullPointerException e) {
            return -1;
        }
    }

    /** Great-circle distance in metres, or 0 when either position is unknown. */
    static double distance(Double lon1, Double lat1, Double lon2, Double lat2) {
        if (lon1 == null || lat1 == null || lon2 == null || lat2 == null) {
            return 0;
        }
        double r = 6371000;
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double dp = Math.toRadians(lat2 - lat1), dl = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return Math.round(2 * r * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)));
    }

    /** One page (1-based; 0 or less counts as 1) in the DataList shape: totalPage, TotalSize, list. */
    static Map<String, Object> page(List<?> all, int pageNum, int pageSize) {
        if (pageSize <= 0) {
            pageSize = all.size() == 0 ? 1 : all.size();
        }
        int p = Math.max(1, pageNum);
        int from = Math.min(all.size(), (p - 1) * pageSize);
        int to = Math.min(all.size(), from + pageSize);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("totalPage", (all.size() + pageSize - 1) / pageSize);
        m.put("TotalSize", all.size());
        m.put("list", new ArrayList<>(all.subList(from, to)));
        return m;
    }

    /** A whole list in the DataList shape. */
    static Map<String, Object> all(List<?> all) {
        return page(all, 1, all.size());
    }

    static Map<String, Object> result(String key, String value) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put(key, value);
        return m;
    }

    /** The first banned word the text holds, or null. */
    String bannedWordIn(String text) {
        if (text == null) {
            return null;
        }
        for (String w : bannedWords) {
            if (text.contains(w)) {
                return w;
            }
        }
        return null;
    }

    // ---- bean shapes ----

    /** UserInfoDetail: the profile of {@code u} as {@code viewerId} sees it. */
    Map<String, Object> userDetail(User u, long viewerId, String base) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("uId", u.id);
        m.put("nickname", u.nickname);
        m.put("headImg", url(base, u.headImg));
        m.put("bgImg", url(base, u.bgImg));
        m.put("gender", u.gender);
        int age = age(u);
        m.put("age", age < 0 ? 0 : age);
        // No membership can be bought here, so every user has grade "0".
        m.put("grade", "0");
        m.put("year", u.year);
        m.put("month", u.month);
        m.put("date", u.date);
        Industry industry = industryOf(u.professionId);
        m.put("industry", industry == null ? "" : industry.name);
        m.put("profession", industry == null ? "" : industry.professions.get(u.professionId));
        m.put("province", u.province);
        m.put("city", u.city);
        for (int i = 0; i < 5; i++) {
            m.put("tag" + (i + 1), text(u.tags[i]));
        }
        // The WeChat id is shown to its owner, and to a user whose request the owner accepted.
        Conversation c = conversationBetween(viewerId, u.id);
        boolean accepted = c != null && c.applicant == viewerId && c.application == Conversation.ACCEPTED;
        m.put("weixinId", viewerId == u.id || accepted ? u.weixinId : "");
        m.put("applicationStatus", hasPendingApplication(viewerId, u.id));
        return m;
    }

    /** UserInfo: the envelope's data for the user queries, sign-in and registration. */
    Map<String, Object> userInfo(User u, long viewerId, String base) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("userInfo", userDetail(u, viewerId, base));
        return m;
    }

    /** True when {@code from} asked {@code to} for the WeChat id and has no answer yet. */
    boolean hasPendingApplication(long from, long to) {
        Conversation c = conversationBetween(from, to);
        return c != null && c.application == Conversation.PENDING && c.applicant == from;
    }

    /** HomeBean: one post as {@code viewerId} sees it; the viewer's position (if known) gives the distance. */
    Map<String, Object> homeBean(Post p, long viewerId, Double lon, Double lat, String base) {
        User author = users.get(p.userId);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("userId", p.userId);
        // An anonymous post shows its author only to the author.
        boolean hidden = author == null || (p.anonymous && viewerId != p.userId);
        m.put("headUrl", hidden ? "" : url(base, author.headImg));
        m.put("nickname", hidden ? (author == null ? "" : "匿名用户") : author.nickname);
        m.put("publishTime", time(p.time));
        m.put("dynamicInfoId", p.id);
        m.put("address", p.showLocation ? text(p.province) + text(p.city) + text(p.district) : "");
        m.put("likes", p.likers.size());
        m.put("likeStatus", p.likers.contains(viewerId));
        m.put("applications", p.applicants.size());
        m.put("applicationStatus", p.applicants.contains(viewerId));
        m.put("attacheFileUrlList", urls(base, p.files));
        m.put("content", p.content);
        m.put("dataType", p.dataType);
        if (lon == null || lat == null) {
            User viewer = users.get(viewerId);
            if (viewer != null) {
                lon = viewer.longitude;
                lat = viewer.latitude;
            }
        }
        m.put("distance", distance(lon, lat, p.longitude, p.latitude));
        m.put("isTopic", p.topic);
        m.put("topicTitle", p.topicTitle);
        m.put("comments", p.comments.size());
        m.put("isAnonymous", p.anonymous);
        m.put("isTop", p.top);
        boolean commented = false;
        for (Comment c : p.comments) {
            commented |= c.userId == viewerId;
        }
        m.put("isComment", commented);
        return m;
    }

    List<Map<String, Object>> homeBeans(List<Post> list, long viewerId, Double lon, Double lat, String base) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Post p : list) {
            out.add(homeBean(p, viewerId, lon, lat, base));
        }
        return out;
    }
}
