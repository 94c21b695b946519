/*
 * Part of the stub backend: a stand-in for the app's backend, for local runs and tests.
 * All server state, in memory: users, login tokens, SMS codes, uploaded files, the language
 * list and the region names. Routes reach it through Request.store().
 */
package stubbackend;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Store {
    /** An SMS code lives this long unless it is used first. */
    static final long SMS_LIFETIME_MS = 10 * 60 * 1000L;

    private final SecureRandom random = new SecureRandom();
    private final Map<Long, User> users = new LinkedHashMap<>();
    private final Map<String, Long> tokens = new HashMap<>();
    private final Map<String, SmsCode> smsCodes = new HashMap<>();
    private final Map<String, FilePart> files = new HashMap<>();
    private final Map<Long, String> languages = new LinkedHashMap<>();
    private long nextUserId = 10000;
    private long nextFileId = 1;
    final Regions regions;
    /** The customer-service account every user is given as csoUserId. */
    final User cso;
    /** Base of the URLs of stored files, e.g. "http://127.0.0.1:8080/service/api/v2/". */
    String baseUrl = "";
    /** Chat notifications (notification/on-chat-message-sent), oldest first: fromUserId, toUserId, content, time. */
    public final List<Map<String, Object>> chatNotifications = new ArrayList<>();
    /** Privacy-number bindings (user-axb/bind): "callerMobile|calleeMobile" to the middle number. */
    public final Map<String, String> axbBindings = new LinkedHashMap<>();
    /** Wallet: recharge orders by orderId, and the bank list's picture URLs by bank name (WalletRoutes). */
    public final Map<String, WalletRoutes.RechargeOrder> rechargeOrders = new LinkedHashMap<>();
    final Map<String, String> bankImages = new HashMap<>();
    /** The listed client version (versionCode, versionName, notes, url, size); empty when none. */
    final Map<String, Object> clientVersion = new LinkedHashMap<>();
    /** Friends, friend requests, server contacts, blacklists and reports (ContactRoutes). */
    public final ContactRoutes.State contactState = new ContactRoutes.State();

    private static final class SmsCode {
        final String code;
        final long expiresAt;

        SmsCode(String code, long expiresAt) {
            this.code = code;
            this.expiresAt = expiresAt;
        }
    }

    Store(Regions regions) {
        this.regions = regions;
        String[] names = {"中文", "英语", "粤语", "日语", "韩语", "法语", "德语", "西班牙语", "俄语", "阿拉伯语",
                "葡萄牙语", "意大利语", "泰语", "越南语", "印尼语", "马来语", "印地语", "土耳其语", "荷兰语", "希腊语",
                "波兰语", "瑞典语", "蒙古语", "藏语", "维吾尔语", "闽南语", "客家话", "上海话"};
        for (int i = 0; i < names.length; i++) {
            languages.put((long) (i + 1), names[i]);
        }
        cso = createUser(null, null);
        cso.nickname = "首席客服服务官";
    }

    // ---------------------------------------------------------------- users and tokens

    public synchronized User createUser(String mobile, String password) {
        long id = nextUserId++;
        User u = new User(id, mobile, "hx" + id, randomHex(8));
        u.password = password;
        users.put(id, u);
        return u;
    }

    public synchronized User userById(long id) {
        return users.get(id);
    }

    public synchronized User userByMobile(String mobile) {
        if (mobile == null) return null;
        for (User u : users.values()) {
            if (mobile.equals(u.mobile)) return u;
        }
        return null;
    }

    public synchronized User userByHxId(String hxId) {
        if (hxId == null) return null;
        for (User u : users.values()) {
            if (hxId.equals(u.hxId)) return u;
        }
        return null;
    }

    public synchronized Collection<User> users() {
        return new ArrayList<>(users.values());
    }

    /** A new login token for the user; earlier tokens stay valid (other devices). */
    public synchronized String issueToken(User user) {
        String token = randomHex(16);
        tokens.put(token, user.id);
        return token;
    }

    public synchronized User userByToken(String token) {
        Long id = tokens.get(token);
        return id == null ? null : users.get(id);
    }

    // ---------------------------------------------------------------- SMS codes

    /** Makes a random 6-digit code for mobile and type, replacing an earlier one, and "sends" it. */
    public synchronized String sendSms(String mobile, String type) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(mobile + "|" + type, new SmsCode(code, System.currentTimeMillis() + SMS_LIFETIME_MS));
        System.out.println("SMS to " + mobile + " [" + type + "]: " + code);
        return code;
    }

    /** Checks a code without using it up (the app checks a code, then sends it again to act). */
    public synchronized void checkSms(String mobile, String type, String code) throws ApiException {
        if (code == null) throw ApiException.fail("请输入验证码");
        SmsCode sent = smsCodes.get(mobile + "|" + type);
        if (sent == null) throw ApiException.fail("请先获取验证码");
        if (System.currentTimeMillis() > sent.expiresAt) {
            smsCodes.remove(mobile + "|" + type);
            throw ApiException.fail("验证码已过期，请重新获取");
        }
        if (!sent.code.equals(code)) throw ApiException.fail("验证码不正确");
    }

    /** Checks a code and uses it up. */
    public synchronized void useSms(String mobile, String type, String code) throws ApiException {
        checkSms(mobile, type, code);
        smsCodes.remove(mobile + "|" + type);
    }

    // ---------------------------------------------------------------- files

    /** Keeps an uploaded file and returns the URL it is served at. */
    public synchronized String saveFile(FilePart part) {
        String id = (nextFileId++) + "-" + randomHex(4);
        files.put(id, part);
        return baseUrl + "files/" + id;
    }

    public synchronized FilePart file(String id) {
        return files.get(id);
    }

    // ---------------------------------------------------------------- languages

    public synchronized List<Map<String, Object>> languageList() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map.Entry<Long, String> e : languages.entrySet()) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", e.getKey());
            m.put("name", e.getValue());
            list.add(m);
        }
        return list;
    }

    public synchronized String languageName(long id) {
        return languages.get(id);
    }

    // ---------------------------------------------------------------- helpers

    public String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x & 0xff));
        return sb.toString();
    }
}
