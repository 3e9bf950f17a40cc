/*
 * Part of the replacement of the app's backend server (for tests and the start command): the
 * find/message/... endpoints of app.net.api.ApiService (conversation list with the likes summary,
 * likes received, mark all read, accept or refuse a WeChat request, one conversation's messages,
 * sending, deleting).
 */
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * handle picks an endpoint from the path length, the fourth segment and the HTTP method, and
 * returns false on any mismatch so the caller answers 404; otherwise it writes the payload to
 * out[0]. Some reads change state: reading a conversation's messages resets the caller's unread
 * count there, and the likes page marks the notices it returns as read, while updateAll does both
 * for everything the caller has. delete removes a like notice outright but only hides a
 * conversation from the caller. Lists leave out anyone blocked either way, sending to them fails,
 * and only the non-applicant can answer a pending WeChat request.
 */
final class MessageApi {

    private final Store store;

    MessageApi(Store store) {
        this.store = store;
    }

    /** Answers the call into out[0]; false when no endpoint matches. */
    boolean handle(Request r, Object[] out) {
        String m = r.method;
        if (r.size() == 5 && r.seg(4).equals("messages") && m.equals("GET")) {
            out[0] = messages(r, r.idAt(2), r.idAt(3));
            return true;
        }
        if (r.size() != 4) return false;
        long uid = r.idAt(2);
        switch (r.seg(3)) {
            case "all":
                if (!m.equals("GET")) return false;
                out[0] = all(r, uid);
                return true;
            case "likes":
                if (!m.equals("GET")) return false;
                out[0] = likes(r, uid);
                return true;
            case "send":
                if (!m.equals("POST")) return false;
                out[0] = send(r, store.user(uid));
                return true;
            case "reply":
                if (!m.equals("PUT")) return false;
                out[0] = reply(r, store.user(uid));
                return true;
            case "updateAll":
                if (!m.equals("PUT")) return false;
                for (Store.Conversation c : store.conversations.values()) {
                    if (c.has(uid)) {
                        c.unread.put(uid, 0);
                    }
                }
                for (Store.LikeNotice n : store.likeNotices.values()) {
                    if (n.ownerId == uid) {
                        n.read = true;
                    }
                }
                out[0] = Store.result("updateStatus", "OK");
                return true;
            case "delete":
                if (!m.equals("DELETE")) return false;
                out[0] = delete(uid, r.requiredLong("id2"));
                return true;
            case "deleteLikes":
                if (!m.equals("DELETE")) return false;
                out[0] = delete(uid, r.requiredLong("messageId"));
                return true;
            default:
                return false;
        }
    }

    /**
     * MessageAll (which also reads as a DataList of MessageDetail): the caller's conversations,
     * latest first, and the likes summary (unread count, latest notice).
     */
    private Map<String, Object> all(Request r, long uid) {
        List<Store.Conversation> list = new ArrayList<>();
        for (Store.Conversation c : store.conversations.values()) {
            if (c.has(uid) && !c.messages.isEmpty() && !c.hiddenFor.contains(uid)
                    && !store.blockedBetween(uid, c.other(uid))) {
                list.add(c);
            }
        }
        list.sort((a, b) -> Long.compare(b.lastTime, a.lastTime));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Store.Conversation c : list) {
            rows.add(detail(c, uid, r.base));
        }
        Map<String, Object> page = Store.page(rows, r.intParam("pageNum", 1), r.intParam("pageSize", 20));
        Map<String, Object> out = new LinkedHashMap<>();
        int unreadLikes = 0;
        Store.LikeNotice latest = null;
        for (Store.LikeNotice n : notices(uid)) {
            if (!n.read) {
                unreadLikes++;
            }
            if (latest == null) {
                latest = n;
            }
        }
        Map<String, Object> likes = new LinkedHashMap<>();
        likes.put("count1", unreadLikes);
        likes.put("content1", latest == null ? "" : noticeText(latest));
        out.put("likes", likes);
        out.put("totalPage", page.get("totalPage"));
        out.put("totalCount", rows.size());
        out.put("TotalSize", rows.size());
        out.put("list", page.get("list"));
        return out;
    }

    /** MessageDetail: one conversation as the given user sees it. */
    private Map<String, Object> detail(Store.Conversation c, long uid, String base) {
        long otherId = c.other(uid);
        Store.User other = store.users.get(otherId);
        boolean hasRequest = c.application != Store.Conversation.NONE;
        boolean applicant = hasRequest && c.applicant == uid;
        int flag;
        String weixinId = "";
        if (!hasRequest) {
            flag = 0;
        } else if (applicant) {
            flag = c.application == Store.Conversation.ACCEPTED ? 1 : 0;
            weixinId = c.application == Store.Conversation.ACCEPTED ? c.acceptedWeixinId : "";
        } else {
            flag = c.application == Store.Conversation.PENDING ? 0 : c.application == Store.Conversation.ACCEPTED ? 1 : 2;
            weixinId = c.application == Store.Conversation.ACCEPTED && other != null ? other.weixinId : "";
        }
        Store.Message last = c.messages.get(c.messages.size() - 1);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("messageId", c.id);
        m.put("userId", otherId);
        m.put("head", other == null ? "" : Store.url(base, other.headImg));
        m.put("nickname", other == null ? "" : other.nickname);
        m.put("type", hasRequest ? "1" : "0");
        m.put("flag", flag);
        m.put("flag2", hasRequest && !applicant ? 1 : 0);
        m.put("content2", last.content);
        m.put("count2", c.unread.getOrDefault(uid, 0));
        m.put("createTime", Store.time(last.time));
        m.put("weixinId", weixinId);
        m.put("isOrNotApplication", applicant);
        return m;
    }

    /** The caller's like notices, newest first, leaving out users blocked either way. */
    private List<Store.LikeNotice> notices(long uid) {
        List<Store.LikeNotice> list = new ArrayList<>();
        for (Store.LikeNotice n : store.likeNotices.values()) {
            if (n.ownerId == uid && !store.blockedBetween(uid, n.likerId)) {
                list.add(n);
            }
        }
        list.sort((a, b) -> Long.compare(b.time, a.time));
        return list;
    }

    private String noticeText(Store.LikeNotice n) {
        Store.User liker = store.users.get(n.likerId);
        return (liker == null ? "" : liker.nickname) + (n.commentId != 0 ? " 赞了你的评论" : " 赞了你的动态");
    }

    /** MessageLikeDetail pages; the notices on the page count as read. */
    private Map<String, Object> likes(Request r, long uid) {
        List<Store.LikeNotice> all = notices(uid);
        Map<String, Object> page = Store.page(all, r.intParam("pageNum", 1), r.intParam("pageSize", 15));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Object o : (List<?>) page.get("list")) {
            Store.LikeNotice n = (Store.LikeNotice) o;
            n.read = true;
            Store.User liker = store.users.get(n.likerId);
            Store.Post p = store.posts.get(n.postId);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("messageId", n.id);
            m.put("content", noticeText(n));
            m.put("type", n.commentId != 0 ? "2" : "1");
            m.put("userId", n.likerId);
            m.put("head", liker == null ? "" : Store.url(r.base, liker.headImg));
            m.put("attacheType", p == null || p.files.isEmpty() ? "0" : p.dataType);
            m.put("dynamicInfoId", n.postId);
            m.put("filenameList", p == null ? new ArrayList<String>() : Store.urls(r.base, p.files));
            rows.add(m);
        }
        page.put("list", rows);
        return page;
    }

    /** MessageInfo pages of the conversation between other and self, oldest first; they count as read for self. */
    private Map<String, Object> messages(Request r, long otherId, long selfId) {
        Store.Conversation c = store.conversationBetween(otherId, selfId);
        List<Map<String, Object>> rows = new ArrayList<>();
        if (c != null) {
            c.unread.put(selfId, 0);
            for (Store.Message msg : c.messages) {
                Store.User sender = store.users.get(msg.senderId);
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("messageId", msg.id);
                m.put("sendUserId", msg.senderId);
                m.put("sendUserNickname", sender == null ? "" : sender.nickname);
                m.put("sendUserHead", sender == null ? "" : Store.url(r.base, sender.headImg));
                m.put("sendDateTime", Store.chineseTime(msg.time));
                m.put("content", msg.content);
                rows.add(m);
            }
        }
        return Store.page(rows, r.intParam("pageNum", 1), r.intParam("pageSize", 20));
    }

    private Store.Conversation conversation(long id, long uid) {
        Store.Conversation c = store.conversations.get(id);
        if (c == null || !c.has(uid)) {
            throw new Request.Failure(400, "会话不存在");
        }
        return c;
    }

    /** Sends a text in the conversation messageId. */
    private Map<String, Object> send(Request r, Store.User u) {
        Store.Conversation c = conversation(r.requiredLong("messageId"), u.id);
        if (store.blockedBetween(u.id, c.other(u.id))) {
            throw new Request.Failure(400, "你们之间有拉黑关系，无法发送");
        }
        store.addMessage(c, u.id, r.required("content"));
        return Store.result("send", "OK");
    }

    /**
     * Answers the pending WeChat request in conversation messageId: type "1" accepts and sends
     * weChatId (kept as the caller's WeChat id when none is stored), type "0" refuses with the
     * reason in content. Either answer lands as a message for the requester.
     */
    private Map<String, Object> reply(Request r, Store.User u) {
        Store.Conversation c = conversation(r.requiredLong("messageId"), u.id);
        if (c.application != Store.Conversation.PENDING || c.applicant == u.id) {
            throw new Request.Failure(400, "没有待你回复的微信申请");
        }
        String type = r.required("type").trim();
        if (type.equals("1")) {
            String weChatId = r.required("weChatId").trim();
            if (Store.empty(u.weixinId)) {
                u.weixinId = weChatId;
            }
            c.application = Store.Conversation.ACCEPTED;
            c.acceptedWeixinId = weChatId;
            store.addMessage(c, u.id, "我同意了你的微信申请，我的微信号是：" + weChatId);
        } else if (type.equals("0")) {
            c.application = Store.Conversation.REFUSED;
            store.addMessage(c, u.id, r.required("content"));
        } else {
            throw new Request.Failure(400, "type 只能是 1（同意）或 0（拒绝）");
        }
        return Store.result("REPLY", "OK");
    }

    /** Deletes one of the caller's like notices, or hides a conversation from the caller's list. */
    private Map<String, Object> delete(long uid, long id) {
        Store.LikeNotice n = store.likeNotices.get(id);
        if (n != null && n.ownerId == uid) {
            store.likeNotices.remove(id);
            return Store.result("DELETE", "OK");
        }
        Store.Conversation c = store.conversations.get(id);
        if (c != null && c.has(uid)) {
            c.hiddenFor.add(uid);
            c.unread.put(uid, 0);
            return Store.result("DELETE", "OK");
        }
        throw new Request.Failure(400, "消息不存在");
    }
}
