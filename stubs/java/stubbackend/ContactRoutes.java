/*
 * Part of the stub backend: a stand-in for the app's backend, for local runs and tests.
 * Contact routes: friends and friend requests (reqState 1 pending, 2 accepted, 3 refused),
 * each user's server contacts (create, update, sync from an uploaded phone-book file, deleted
 * ones), possible new friends, blacklists, user reports and the user detail by id. Users are
 * named by their IM id (the app's "userId"/"hxId"), or by their user id.
 */
package stubbackend;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ContactRoutes {
    private ContactRoutes() {
    }

    /** The contact state of a store (Store.contactState). */
    public static final class State {
        public final Map<Long, Set<Long>> friends = new LinkedHashMap<>();
        public final List<FriendRequest> requests = new ArrayList<>();
        public final List<Contact> contacts = new ArrayList<>();
        public final Map<Long, Set<Long>> blocked = new LinkedHashMap<>();
        /** targetId, fromId, content, images (URLs), time. */
        public final List<Map<String, Object>> reports = new ArrayList<>();
        public long nextContactId = 1;

        public Set<Long> friendsOf(long id) {
            return friends.computeIfAbsent(id, k -> new LinkedHashSet<>());
        }

        public Set<Long> blockedBy(long id) {
            return blocked.computeIfAbsent(id, k -> new LinkedHashSet<>());
        }

        /** The owner's contacts, deleted ones or not. */
        public List<Contact> contactsOf(long owner, boolean deleted) {
            List<Contact> out = new ArrayList<>();
            for (Contact c : contacts) if (c.owner == owner && c.deleted == deleted) out.add(c);
            return out;
        }
    }

    public static final class FriendRequest {
        public final long from, to;
        public String note;
        public int state = 1;

        public FriendRequest(long from, long to) {
            this.from = from;
            this.to = to;
        }
    }

    public static final class Contact {
        public final long id, owner;
        public String mobile, name, image = "", languageCodes = "";
        public int hometownCode, addressCode;
        public boolean deleted;
        public long createdAt, updatedAt;

        public Contact(long id, long owner) {
            this.id = id;
            this.owner = owner;
            createdAt = updatedAt = System.currentTimeMillis();
        }
    }

    static void register(StubBackend b) {
        // {page, size}: my friends, with the fields of a friend row.
        b.route("friend/list-by-friend-id", req -> {
            User me = req.user();
            List<Map<String, Object>> out = new ArrayList<>();
            for (long id : st(req).friendsOf(me.id)) out.add(row(req.store().userById(id)));
            return Page.of(out, req.intParam("page", 1), req.intParam("size", 20));
        });

        // {page, size}: the requests sent to me, newest first, with note and reqState.
        b.route("friend/list-by-friend-id-with-req-state", req -> {
            User me = req.user();
            List<Map<String, Object>> out = new ArrayList<>();
            for (FriendRequest r : st(req).requests) {
                if (r.to != me.id) continue;
                Map<String, Object> m = row(req.store().userById(r.from));
                m.put("note", r.note);
                m.put("reqState", r.state);
                out.add(0, m);
            }
            return Page.of(out, req.intParam("page", 1), req.intParam("size", 20));
        });

        // {friendId, note}: a new request, or the pending one to the same user renewed.
        b.route("friend/request", req -> {
            User me = req.user();
            User to = other(req, "friendId");
            String note = req.require("note", "请输入备注");
            if (to.id == me.id) throw ApiException.fail("不能添加自己为好友");
            if (st(req).friendsOf(me.id).contains(to.id)) throw ApiException.fail("对方已是您的好友");
            if (st(req).blockedBy(to.id).contains(me.id)) throw ApiException.fail("对方拒绝接收您的申请");
            FriendRequest r = pending(st(req), me.id, to.id);
            if (r == null) {
                r = new FriendRequest(me.id, to.id);
                st(req).requests.add(r);
            }
            r.note = note;
            return null;
        });

        // {friendId}: the pending request from friendId to me is accepted: both are friends.
        b.route("friend/accept", req -> {
            User me = req.user();
            User from = other(req, "friendId");
            FriendRequest r = pending(st(req), from.id, me.id);
            if (r == null) throw ApiException.fail("没有待处理的申请");
            r.state = 2;
            st(req).friendsOf(me.id).add(from.id);
            st(req).friendsOf(from.id).add(me.id);
            return null;
        });

        b.route("friend/reject", req -> {
            User me = req.user();
            FriendRequest r = pending(st(req), other(req, "friendId").id, me.id);
            if (r == null) throw ApiException.fail("没有待处理的申请");
            r.state = 3;
            return null;
        });

        // {id}: a user's public profile, with isFriend; the mobile only to friends and oneself.
        b.route("user/get-by-id", req -> {
            User me = req.user();
            User u = other(req, "id");
            boolean friend = st(req).friendsOf(me.id).contains(u.id);
            Map<String, Object> m = u.toJson(req.store());
            m.remove("hxPwd");
            if (!friend && u.id != me.id) m.put("mobile", "");
            m.put("isFriend", friend);
            m.put("friend", friend);
            return m;
        });

        b.route("blacklist/block", req -> {
            User me = req.user();
            User u = other(req, "userId");
            if (u.id == me.id) throw ApiException.fail("不能拉黑自己");
            st(req).blockedBy(me.id).add(u.id);
            return null;
        });

        b.route("blacklist/unblock", req -> {
            if (!st(req).blockedBy(req.user().id).remove(other(req, "userId").id)) throw ApiException.fail("对方不在黑名单中");
            return null;
        });

        // {page, size}: id (the IM id, used to unblock), nickname, avatar.
        b.route("blacklist/block-users", req -> {
            User me = req.user();
            List<Map<String, Object>> out = new ArrayList<>();
            for (long id : st(req).blockedBy(me.id)) {
                User u = req.store().userById(id);
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", u.hxId);
                m.put("nickname", u.nickname);
                m.put("avatar", u.avatar);
                out.add(m);
            }
            return Page.of(out, req.intParam("page", 1), req.intParam("size", 20));
        });

        // {targetId, content} and up to three "image" parts.
        b.route("user-report", req -> {
            User me = req.user();
            User target = other(req, "targetId");
            String content = req.require("content", "举报描述不能为空");
            List<String> images = new ArrayList<>();
            List<FilePart> parts = req.files.get("image");
            if (parts != null) for (FilePart p : parts) images.add(req.store().saveFile(p));
            if (images.size() > 3) throw ApiException.fail("最多三张图片");
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("targetId", target.idText());
            m.put("fromId", me.idText());
            m.put("content", content);
            m.put("images", images);
            m.put("time", System.currentTimeMillis());
            st(req).reports.add(m);
            return null;
        });

        // {page, size, search?}: my server contacts.
        b.route("contact", req -> {
            User me = req.user();
            String search = req.param("search");
            List<Map<String, Object>> out = new ArrayList<>();
            for (Contact c : st(req).contactsOf(me.id, false)) {
                if (search != null && !c.name.contains(search) && !c.mobile.contains(search)) continue;
                out.add(json(req.store(), c));
            }
            return Page.of(out, req.intParam("page", 1), req.intParam("size", 20));
        });

        b.route("contact/create", req -> {
            User me = req.user();
            String mobile = req.require("mobile", "手机号码不能为空");
            String name = req.require("name", "姓名不能为空");
            for (Contact c : st(req).contactsOf(me.id, false)) {
                if (c.mobile.equals(mobile)) throw ApiException.fail("该号码已在云端通讯录中");
            }
            Contact c = new Contact(st(req).nextContactId++, me.id);
            c.mobile = mobile;
            c.name = name;
            edit(req, c);
            st(req).contacts.add(c);
            return json(req.store(), c);
        });

        b.route("contact/update", req -> {
            Contact c = mine(req, req.require("id", "缺少联系人id"));
            if (req.param("mobile") != null) c.mobile = req.param("mobile");
            if (req.param("name") != null) c.name = req.param("name");
            edit(req, c);
            c.updatedAt = System.currentTimeMillis();
            return json(req.store(), c);
        });

        b.route("contact/get-by-id", req -> json(req.store(), mine(req, req.require("id", "缺少联系人id"))));

        b.route("contact/get-cloud-number", req -> st(req).contactsOf(req.user().id, false).size());

        b.route("contact/get-deleted-list", req -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Contact c : st(req).contactsOf(req.user().id, true)) out.add(json(req.store(), c));
            return out;
        });

        // {contactId}: a deleted contact as it was, with the time it was deleted.
        b.route("contact/get-deleted-history", req -> {
            Contact c = mine(req, req.require("contactId", "缺少联系人id"));
            if (!c.deleted) throw ApiException.fail("该联系人未删除");
            Map<String, Object> m = json(req.store(), c);
            m.put("deletedAt", c.updatedAt);
            return m;
        });

        // My server contacts whose mobile belongs to another registered user who is no friend yet.
        b.route("contact/get-possible-new-friend", req -> {
            User me = req.user();
            List<Map<String, Object>> out = new ArrayList<>();
            for (Contact c : st(req).contactsOf(me.id, false)) {
                User u = req.store().userByMobile(c.mobile);
                if (u == null || u.id == me.id || st(req).friendsOf(me.id).contains(u.id)) continue;
                Map<String, Object> m = json(req.store(), c);
                m.put("image", u.avatar);
                m.put("name", u.nickname.isEmpty() ? c.name : u.nickname);
                m.put("contactHxId", u.hxId);
                m.put("userId", u.hxId);
                m.put("contactUserId", u.idText());
                m.put("languageCodes", join(u.languageCodes));
                out.add(m);
            }
            return out;
        });

        // Part "file": the phone book as a JSON array of {mobile, name}. The server contacts then
        // mirror it: new numbers are added, names follow the file, numbers not in it are deleted.
        b.route("contact/sync", req -> {
            User me = req.user();
            FilePart f = req.file("file");
            if (f == null) throw ApiException.fail("缺少通讯录文件");
            Object parsed = Json.parse(new String(f.data, StandardCharsets.UTF_8));
            if (!(parsed instanceof List)) throw ApiException.fail("通讯录文件格式不正确");
            Map<String, String> book = new LinkedHashMap<>();
            for (Object o : (List<?>) parsed) {
                if (!(o instanceof Map)) continue;
                Object mobile = ((Map<?, ?>) o).get("mobile"), name = ((Map<?, ?>) o).get("name");
                if (mobile == null || mobile.toString().trim().isEmpty()) continue;
                book.put(mobile.toString().replace(" ", ""), name == null ? "" : name.toString());
            }
            int added = 0, deleted = 0;
            for (Contact c : st(req).contactsOf(me.id, false)) {
                String name = book.remove(c.mobile);
                if (name == null) {
                    c.deleted = true;
                    deleted++;
                } else if (!name.isEmpty()) {
                    c.name = name;
                }
                c.updatedAt = System.currentTimeMillis();
            }
            for (Map.Entry<String, String> e : book.entrySet()) {
                Contact c = new Contact(st(req).nextContactId++, me.id);
                c.mobile = e.getKey();
                c.name = e.getValue();
                st(req).contacts.add(c);
                added++;
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("added", added);
            m.put("deleted", deleted);
            m.put("total", st(req).contactsOf(me.id, false).size());
            return m;
        });
    }

    private static State st(Request req) {
        return req.store().contactState;
    }

    private static User other(Request req, String param) throws ApiException {
        User u = ChatRoutes.byImOrUserId(req.store(), req.require(param, "缺少用户id"));
        if (u == null) throw ApiException.fail("用户不存在");
        return u;
    }

    private static FriendRequest pending(State s, long from, long to) {
        for (FriendRequest r : s.requests) if (r.from == from && r.to == to && r.state == 1) return r;
        return null;
    }

    private static Contact mine(Request req, String id) throws ApiException {
        User me = req.user();
        for (Contact c : st(req).contacts) {
            if (c.owner == me.id && String.valueOf(c.id).equals(id)) return c;
        }
        throw ApiException.fail("联系人不存在");
    }

    /** A friend row: userId is the IM id; state 1 when the real name is verified. */
    private static Map<String, Object> row(User u) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("userId", u.hxId);
        m.put("nickName", u.nickname);
        m.put("realName", u.realName);
        m.put("state", u.isAuth() ? 1 : 0);
        m.put("avatar", u.avatar);
        m.put("mobile", u.mobile);
        return m;
    }

    private static void edit(Request req, Contact c) throws ApiException {
        if (req.param("hometownCode") != null) c.hometownCode = req.intParam("hometownCode", 0);
        if (req.param("addressCode") != null) c.addressCode = req.intParam("addressCode", 0);
        List<Long> codes = new ArrayList<>();
        for (String v : req.paramList("languageCodes")) {
            for (String code : v.split(",")) {
                try {
                    long l = Long.parseLong(code.trim());
                    if (req.store().languageName(l) == null) throw ApiException.fail("没有这种语言：" + code);
                    codes.add(l);
                } catch (NumberFormatException e) {
                    throw ApiException.fail("没有这种语言：" + code);
                }
            }
        }
        if (!codes.isEmpty()) c.languageCodes = join(codes);
        FilePart image = req.file("image");
        if (image != null) c.image = req.store().saveFile(image);
    }

    private static String join(List<Long> codes) {
        StringBuilder sb = new StringBuilder();
        for (Long l : codes) sb.append(sb.length() > 0 ? "," : "").append(l);
        return sb.toString();
    }

    private static Map<String, Object> json(Store store, Contact c) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", String.valueOf(c.id));
        m.put("mobile", c.mobile);
        m.put("name", c.name);
        m.put("image", c.image);
        m.put("hometownCode", c.hometownCode == 0 ? "" : String.valueOf(c.hometownCode));
        m.put("hometown", store.regions.names(c.hometownCode));
        m.put("addressCode", c.addressCode == 0 ? "" : String.valueOf(c.addressCode));
        m.put("address", store.regions.names(c.addressCode));
        m.put("languageCodes", c.languageCodes);
        StringBuilder names = new StringBuilder();
        for (String code : c.languageCodes.split(",")) {
            String n = code.isEmpty() ? null : store.languageName(Long.parseLong(code));
            if (n != null) names.append(names.length() > 0 ? "," : "").append(n);
        }
        m.put("languages", names.toString());
        m.put("createdAt", String.valueOf(c.createdAt));
        m.put("updatedAt", String.valueOf(c.updatedAt));
        return m;
    }
}
