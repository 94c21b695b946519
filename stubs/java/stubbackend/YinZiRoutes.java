/*
 * Part of the stub backend: a stand-in for the app's backend, for local runs and tests.
 * YinZi routes: a user's short posts, their pages, and the search of a user by a post or a name.
 */
package stubbackend;

import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class YinZiRoutes {
    private static final DateTimeFormatter UTC_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'").withZone(ZoneOffset.UTC);

    /** One published post. */
    public static final class Post {
        public final String content;
        public final long createdAt;

        public Post(String content, long createdAt) {
            this.content = content;
            this.createdAt = createdAt;
        }

        Map<String, Object> toJson() {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("content", content);
            m.put("createdAt", UTC_TIME.format(Instant.ofEpochMilli(createdAt)));
            return m;
        }
    }

    private YinZiRoutes() {
    }

    static void register(StubBackend b) {
        // {content}: any non-empty text (the app lets whitespace through).
        b.route("yin-zi/create", req -> {
            User u = req.user();
            String content = req.param("content");
            if (content == null || content.isEmpty()) throw ApiException.fail("请输入引子内容");
            synchronized (u) {
                u.yinZis.add(new Post(content, System.currentTimeMillis()));
            }
            return null;
        });

        // {page, size}: the user's own posts, newest first.
        b.route("GET yin-zi/list", req -> {
            User u = req.user();
            List<Map<String, Object>> list = new ArrayList<>();
            synchronized (u) {
                for (int i = u.yinZis.size() - 1; i >= 0; i--) list.add(u.yinZis.get(i).toJson());
            }
            return Page.of(list, req.intParam("page", 1), req.intParam("size", 20));
        });

        // {search}: the first user (other than the caller) whose latest post contains the word, or
        // whose nickname does; one object with the post shown under the name ("" when none).
        b.route("GET yin-zi/search-user", req -> {
            User me = req.user();
            String word = req.param("search");
            if (word == null || word.trim().isEmpty()) throw ApiException.fail("请输入搜索内容");
            User byName = null;
            for (User u : req.store().users()) {
                if (u == me) continue;
                Post latest = latestMatching(u, word);
                if (latest != null) return hit(u, latest.content);
                if (byName == null && u.nickname != null && u.nickname.contains(word)) byName = u;
            }
            if (byName == null) throw ApiException.fail("没有找到用户");
            Post last = byName.yinZis.isEmpty() ? null : byName.yinZis.get(byName.yinZis.size() - 1);
            return hit(byName, last == null ? "" : last.content);
        });
    }

    private static Post latestMatching(User u, String word) {
        synchronized (u) {
            for (int i = u.yinZis.size() - 1; i >= 0; i--) {
                if (u.yinZis.get(i).content.contains(word)) return u.yinZis.get(i);
            }
        }
        return null;
    }

    private static Map<String, Object> hit(User u, String content) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("avatar", u.avatar);
        m.put("content", content);
        m.put("nickname", u.nickname);
        // The app opens the user's detail with this id as an hxId (ContactInfoDetailActivity).
        m.put("userId", u.hxId);
        return m;
    }
}
