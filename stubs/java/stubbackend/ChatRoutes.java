/*
 * Part of the stub backend: a stand-in for the app's backend, for local runs and tests.
 * Chat routes: users looked up by IM id for the chat screens, the "message sent" notification,
 * and the privacy-number ("AXB") binding of the dial screen and the contact detail.
 */
package stubbackend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ChatRoutes {
    private ChatRoutes() {
    }

    static void register(StubBackend b) {
        // {ids} repeated (IMHttpTool sends "ids=a&ids=b"): the users with these IM ids (or user
        // ids), in the order asked; unknown ids are left out.
        b.route("user/get-by-ids", req -> {
            req.user();
            List<Map<String, Object>> out = new ArrayList<>();
            for (String id : req.paramList("ids")) {
                User u = byImOrUserId(req.store(), id);
                if (u == null) continue;
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", u.idText());
                m.put("hxId", u.hxId);
                m.put("nickname", u.nickname);
                m.put("realName", u.realName);
                m.put("avatar", u.avatar);
                // Friendships are kept by the contact routes.
                m.put("isFriend", req.store().contactState.friendsOf(req.user().id).contains(u.id));
                out.add(m);
            }
            return out;
        });

        // {content, toUserId}: the caller has sent a chat message to toUserId (an IM id); the
        // server keeps the notification for the receiver.
        b.route("notification/on-chat-message-sent", req -> {
            User from = req.user();
            User to = byImOrUserId(req.store(), req.require("toUserId", "缺少接收人"));
            if (to == null) throw ApiException.fail("接收人不存在");
            Map<String, Object> n = new LinkedHashMap<>();
            n.put("fromUserId", from.idText());
            n.put("toUserId", to.idText());
            n.put("content", req.param("content") == null ? "" : req.param("content"));
            n.put("time", System.currentTimeMillis());
            req.store().chatNotifications.add(n);
            return null;
        });

        // {id}: a user id (contact detail) or a phone number (dial screen). Binds the caller's
        // number A to B's number and answers the middle number X to dial; the same pair keeps
        // its number.
        b.route("user-axb/bind", req -> {
            User me = req.user();
            String id = req.require("id", "缺少对方号码");
            String callee;
            if (id.matches("1\\d{10}")) {
                callee = id;
            } else {
                User u = byImOrUserId(req.store(), id);
                if (u == null) throw ApiException.fail("号码不正确");
                if (u.mobile == null) throw ApiException.fail("对方没有绑定手机号");
                callee = u.mobile;
            }
            if (me.mobile == null) throw ApiException.fail("请先绑定手机号");
            if (me.mobile.equals(callee)) throw ApiException.fail("不能拨打自己的号码");
            String key = me.mobile + "|" + callee;
            String x = req.store().axbBindings.get(key);
            if (x == null) {
                x = String.format("1700000%04d", req.store().axbBindings.size() + 1);
                req.store().axbBindings.put(key, x);
            }
            return x;
        });
    }

    /** The user with this IM id, else with this user id; null when none. */
    static User byImOrUserId(Store store, String id) {
        User u = store.userByHxId(id);
        if (u == null && id.matches("\\d{1,18}")) u = store.userById(Long.parseLong(id));
        return u;
    }
}
