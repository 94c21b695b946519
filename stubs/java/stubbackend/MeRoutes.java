/*
 * Part of the stub backend: a stand-in for the app's backend, for local runs and tests.
 * "Me" tab routes: the balances the dashboard shows, the change of the bound phone, the business
 * card, the login password, real-name authentication and the client-version record with its APK.
 */
package stubbackend;

import java.util.LinkedHashMap;
import java.util.Map;

public final class MeRoutes {
    static final String SMS_CHANGE_MOBILE = "CHANGE_MOBILE";
    /** The fields of a business card, as the app sends and reads them (MingPianModel). */
    static final String[] CARD_FIELDS = {"name", "mobileNumber", "officeNumber", "email", "fax", "companyName", "address"};
    /** Weights and check characters of an 18-character ID number (GB 11643). */
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CHECKS = "10X98765432";

    private MeRoutes() {
    }

    static void register(StubBackend b) {
        // {code, mobile}: the code was sent to the new number with type CHANGE_MOBILE.
        b.route("user/update-mobile", req -> {
            User u = req.user();
            String mobile = req.require("mobile", "请输入手机号");
            if (!mobile.matches("1\\d{10}")) throw ApiException.fail("请输入正确手机号码");
            if (mobile.equals(u.mobile)) throw ApiException.fail("新手机号与当前绑定的相同");
            if (req.store().userByMobile(mobile) != null) throw ApiException.fail("该号码已被其他账号绑定");
            req.store().useSms(mobile, SMS_CHANGE_MOBILE, req.param("code"));
            u.mobile = mobile;
            return null;
        });

        b.route("GET business-card", req -> card(req.user()));

        // The card as the form holds it: a field not sent is blank.
        b.route("POST business-card", req -> {
            User u = req.user();
            String mobile = req.param("mobileNumber");
            if (mobile != null && !mobile.matches("1\\d{10}")) throw ApiException.fail("手机号码不正确");
            String email = req.param("email");
            if (email != null && !email.matches("[^@\\s]+@[^@\\s]+")) throw ApiException.fail("邮箱格式不正确");
            for (String f : CARD_FIELDS) {
                String v = req.param(f);
                u.businessCard.put(f, v == null ? "" : v);
            }
            return card(u);
        });

        b.route("password/check-has-password", req -> req.user().password != null);

        // {oldPassword}: true when it is the login password.
        b.route("password/check-old-password", req -> {
            User u = req.user();
            return u.password != null && u.password.equals(req.param("oldPassword"));
        });

        // {oldPassword?, password}: a change needs the old password; a first password does not.
        b.route("password/change-password", req -> {
            User u = req.user();
            String password = req.require("password", "请输入密码");
            if (password.length() < AccountRoutes.MIN_PASSWORD) {
                throw ApiException.fail("请输入至少" + AccountRoutes.MIN_PASSWORD + "位的密码");
            }
            if (u.password != null && !u.password.equals(req.param("oldPassword"))) {
                throw ApiException.fail("原密码不正确");
            }
            u.password = password;
            return null;
        });

        // {idCardNo, realName}
        b.route("user-info/auth-real-name", req -> {
            User u = req.user();
            String name = req.require("realName", "请输入真实姓名");
            String id = req.require("idCardNo", "请输入身份证号码").toUpperCase();
            if (u.isAuth()) throw ApiException.fail("已经实名认证过了");
            if (!isIdCardNo(id)) throw ApiException.fail("身份证号码不正确");
            for (User other : req.store().users()) {
                if (other != u && id.equals(other.idCardNo)) throw ApiException.fail("该身份证已认证其他账号");
            }
            u.realName = name;
            u.idCardNo = id;
            return null;
        });

        // {versionCode, appName}: the listed version when it is newer than the caller's, else null.
        b.route("GET client-version/android-alasioo", req -> {
            Map<String, Object> v = req.store().clientVersion;
            if (v.isEmpty()) return null;
            int current = req.intParam("versionCode", 0);
            return ((Integer) v.get("versionCode")) > current ? new LinkedHashMap<>(v) : null;
        });

        // For tries: {versionCode, versionName, notes} with the APK as the file part "apk".
        b.route("POST admin/client-version", req -> {
            FilePart apk = req.file("apk");
            if (apk == null || apk.data.length == 0) throw ApiException.fail("缺少安装包");
            String name = req.require("versionName", "缺少版本名");
            return publishVersion(req.store(), req.intParam("versionCode", 0), name, req.param("notes"), apk.data);
        });
    }

    /** Lists a client version whose APK the server keeps and serves under files/. */
    public static Map<String, Object> publishVersion(Store store, int versionCode, String versionName, String notes, byte[] apk) {
        synchronized (store) {
            String url = store.saveFile(new FilePart("apk", "alx.apk", "application/vnd.android.package-archive", apk));
            Map<String, Object> v = store.clientVersion;
            v.clear();
            v.put("versionCode", versionCode);
            v.put("versionName", versionName);
            v.put("notes", notes == null ? "" : notes);
            v.put("url", url);
            v.put("size", apk.length);
            return new LinkedHashMap<>(v);
        }
    }

    private static Map<String, Object> card(User u) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (String f : CARD_FIELDS) {
            String v = u.businessCard.get(f);
            m.put(f, v == null ? "" : v);
        }
        return m;
    }

    /** 15 digits, or 17 digits and a check character that matches them. */
    static boolean isIdCardNo(String id) {
        if (id.matches("\\d{15}")) return true;
        if (!id.matches("\\d{17}[\\dX]")) return false;
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * ID_WEIGHTS[i];
        return ID_CHECKS.charAt(sum % 11) == id.charAt(17);
    }
}
