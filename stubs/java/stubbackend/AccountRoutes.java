/*
 * Part of the stub backend: a stand-in for the app's backend, for local runs and tests.
 * Account routes: SMS codes, login by code or password, registration, forgotten password,
 * the current user and profile edits, the language list, and admin/seed for tries.
 */
package stubbackend;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class AccountRoutes {
    /** SMS types: REGISTER serves both login and registration; FORGET_PASSWORD the password reset. */
    static final String SMS_REGISTER = "REGISTER";
    static final String SMS_FORGET_PASSWORD = "FORGET_PASSWORD";
    static final int MIN_PASSWORD = 8;

    private AccountRoutes() {
    }

    static void register(StubBackend b) {
        // {type, mobile}: a random code, printed instead of sent.
        b.route("sms/send-sms", req -> {
            String mobile = mobile(req);
            String type = req.require("type", "缺少验证码类型");
            if (SMS_FORGET_PASSWORD.equals(type) && req.store().userByMobile(mobile) == null) {
                throw ApiException.fail("该号码未注册");
            }
            req.store().sendSms(mobile, type);
            return null;
        });

        // {type, mobile, code}: checks the code; the action that follows uses it up.
        b.route("sms/verify", req -> {
            String mobile = mobile(req);
            String type = req.require("type", "缺少验证码类型");
            req.store().checkSms(mobile, type, req.param("code"));
            return null;
        });

        // {clientType, code, mobile}
        b.route("login/sms", req -> {
            String mobile = mobile(req);
            User u = req.store().userByMobile(mobile);
            if (u == null) throw ApiException.fail("该号码未注册，请先注册");
            req.store().useSms(mobile, SMS_REGISTER, req.param("code"));
            return loginInfo(req.store(), u);
        });

        // {clientType, password, mobile}
        b.route("login/mobile", req -> {
            String mobile = mobile(req);
            String password = req.require("password", "请输入密码");
            User u = req.store().userByMobile(mobile);
            if (u == null || u.password == null || !u.password.equals(password)) {
                throw ApiException.fail("手机号或密码错误");
            }
            return loginInfo(req.store(), u);
        });

        // {mobile} -> true when the number has an account.
        b.route("register/exists", req -> req.store().userByMobile(mobile(req)) != null);

        // {password, code, mobile}: creates the account and signs it in.
        b.route("register/register", req -> {
            String mobile = mobile(req);
            String password = password(req);
            if (req.store().userByMobile(mobile) != null) throw ApiException.fail("此号码已注册");
            req.store().useSms(mobile, SMS_REGISTER, req.param("code"));
            User u = req.store().createUser(mobile, password);
            return loginInfo(req.store(), u);
        });

        // {code, mobile, password}: the forgotten-password reset.
        b.route("register/reset-password", req -> {
            String mobile = mobile(req);
            String password = password(req);
            User u = req.store().userByMobile(mobile);
            if (u == null) throw ApiException.fail("该号码未注册");
            req.store().useSms(mobile, SMS_FORGET_PASSWORD, req.param("code"));
            u.password = password;
            return null;
        });

        b.route("user/current", req -> req.user().toJson(req.store()));

        // Query params and an optional "avatar" file part; only the fields sent change.
        b.route("user/profile", req -> {
            User u = req.user();
            editProfile(req, u);
            return u.toJson(req.store());
        });

        // {page, size}: pages from 1.
        b.route("language", req -> Page.of(req.store().languageList(), req.intParam("page", 1), req.intParam("size", 20)));

        // For tries: {mobile, password?, payPassword?, balance?, atc?, nickname?, realName?, gender?,
        // email?, hometownCode?, addressCode?, languageCodes?} creates or updates a user.
        b.route("admin/seed", req -> {
            String mobile = mobile(req);
            User u = req.store().userByMobile(mobile);
            if (u == null) u = req.store().createUser(mobile, null);
            if (req.param("password") != null) u.password = req.param("password");
            if (req.param("payPassword") != null) u.payPassword = req.param("payPassword");
            if (req.param("balance") != null) u.balance = amount(req.param("balance"));
            if (req.param("atc") != null) u.atc = amount(req.param("atc"));
            if (req.param("realName") != null) u.realName = req.param("realName");
            editProfile(req, u);
            Map<String, Object> data = new LinkedHashMap<>(u.toJson(req.store()));
            data.put("balance", u.balance);
            data.put("atc", u.atc);
            return data;
        });
    }

    private static void editProfile(Request req, User u) throws ApiException {
        String id = req.param("id");
        if (id != null && !id.equals(u.idText())) throw ApiException.fail("只能修改自己的资料");
        String mobile = req.param("mobile");
        if (mobile != null && !mobile.equals(u.mobile)) throw ApiException.fail("修改手机号需要短信验证");
        int hometown = req.intParam("hometownCode", 0);
        int address = req.intParam("addressCode", 0);
        List<Long> languages = new ArrayList<>();
        for (String value : req.paramList("languageCodes")) {
            for (String code : value.split(",")) {
                if (code.trim().isEmpty()) continue;
                long c;
                try {
                    c = Long.parseLong(code.trim());
                } catch (NumberFormatException e) {
                    throw ApiException.fail("语言代码不正确：" + code);
                }
                if (req.store().languageName(c) == null) throw ApiException.fail("没有这种语言：" + code);
                if (!languages.contains(c)) languages.add(c);
            }
        }
        String gender = req.param("gender");
        if (gender != null && !gender.equals(User.MALE) && !gender.equals(User.FEMALE) && !gender.equals(User.SECRET)) {
            throw ApiException.fail("性别不正确：" + gender);
        }
        String email = req.param("email");
        if (email != null && !email.matches("[^@\\s]+@[^@\\s]+")) throw ApiException.fail("邮箱格式不正确");

        if (hometown > 0) u.hometownCode = hometown;
        if (address > 0) u.addressCode = address;
        if (!languages.isEmpty()) {
            u.languageCodes.clear();
            u.languageCodes.addAll(languages);
        }
        if (gender != null) u.gender = gender;
        if (email != null) u.email = email;
        if (req.param("nickname") != null) u.nickname = req.param("nickname");
        FilePart avatar = req.file("avatar");
        if (avatar != null && avatar.data.length > 0) u.avatar = req.store().saveFile(avatar);
    }

    /** What login/mobile, login/sms and register/register return (LoginInfoModel). */
    private static Map<String, Object> loginInfo(Store store, User u) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("userId", u.idText());
        m.put("accessToken", store.issueToken(u));
        // Both spellings of the "mobile bound" flag, for a Gson field "bind" or "isBind".
        m.put("bind", u.mobile != null);
        m.put("isBind", u.mobile != null);
        return m;
    }

    private static String mobile(Request req) throws ApiException {
        String mobile = req.require("mobile", "请输入手机号");
        if (!mobile.matches("1\\d{10}")) throw ApiException.fail("请输入正确手机号码");
        return mobile;
    }

    private static String password(Request req) throws ApiException {
        String password = req.require("password", "请输入密码");
        if (password.length() < MIN_PASSWORD) throw ApiException.fail("请输入至少" + MIN_PASSWORD + "位的密码");
        return password;
    }

    private static BigDecimal amount(String text) throws ApiException {
        try {
            return new BigDecimal(text).setScale(2, RoundingMode.HALF_UP);
        } catch (NumberFormatException e) {
            throw ApiException.fail("金额不正确：" + text);
        }
    }
}
