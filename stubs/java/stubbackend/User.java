/*
 * Part of the stub backend: a stand-in for the app's backend, for local runs and tests.
 * A user account kept in memory: login, IM account, profile and balances.
 */
package stubbackend;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class User {
    public static final String MALE = "MALE";
    public static final String FEMALE = "FEMALE";
    public static final String SECRET = "SECRET";

    public final long id;
    public String mobile;
    /** Login password; null when the account has none. */
    public String password;
    /** IM (chat service) account and its password. */
    public final String hxId;
    public final String hxPwd;
    public String nickname = "";
    /** Set by real-name authentication; "" until then. */
    public String realName = "";
    public String avatar = "";
    /** MALE, FEMALE, SECRET or "" when never set. */
    public String gender = "";
    public String email = "";
    /** Area ids from the app's region data; 0 = not set. */
    public int hometownCode;
    public int addressCode;
    /** Language ids in the order the user picked them. */
    public final List<Long> languageCodes = new ArrayList<>();
    /** Pay password; null when none is set. */
    public String payPassword;
    /** Wallet balance in yuan. */
    public BigDecimal balance = BigDecimal.ZERO;
    /** ATC holdings. */
    public BigDecimal atc = BigDecimal.ZERO;
    /** Wallet: bound bank cards and the bills of every money movement, oldest first (WalletRoutes). */
    public final List<WalletRoutes.Card> bankCards = new ArrayList<>();
    public final List<WalletRoutes.Bill> bills = new ArrayList<>();
    /** ID card number given at real-name authentication; "" until then. */
    public String idCardNo = "";
    /** The business card: name, mobileNumber, officeNumber, email, fax, companyName, address. */
    public final Map<String, String> businessCard = new LinkedHashMap<>();
    /** Mood records (photo, face result, red packet), oldest first. */
    public final List<ScanRoutes.Mood> moods = new ArrayList<>();
    /** Likes friends gave on the shared red-packet page, oldest first. */
    public final List<ScanRoutes.Boost> boosts = new ArrayList<>();
    /** Published YinZi posts, oldest first. */
    public final List<YinZiRoutes.Post> yinZis = new ArrayList<>();

    User(long id, String mobile, String hxId, String hxPwd) {
        this.id = id;
        this.mobile = mobile;
        this.hxId = hxId;
        this.hxPwd = hxPwd;
    }

    public String idText() {
        return String.valueOf(id);
    }

    public boolean isAuth() {
        return !realName.isEmpty();
    }

    public boolean hasPayPassword() {
        return payPassword != null;
    }

    /** The gender as the app shows it. */
    public String genderText() {
        if (MALE.equals(gender)) return "男";
        if (FEMALE.equals(gender)) return "女";
        if (SECRET.equals(gender)) return "保密";
        return "";
    }

    /**
     * The user as "user/current" and "user/profile" return it. Unset texts are "" (never JSON
     * null, which org.json's optString would turn into the text "null"); names of places and
     * languages are comma lists, e.g. hometown "广东省,深圳市,南山区".
     */
    public Map<String, Object> toJson(Store store) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", idText());
        m.put("mobile", mobile);
        m.put("hxId", hxId);
        m.put("hxPwd", hxPwd);
        m.put("nickname", nickname);
        m.put("realName", realName);
        m.put("avatar", avatar);
        m.put("gender", genderText());
        m.put("email", email);
        m.put("hometownCode", hometownCode);
        m.put("hometown", store.regions.names(hometownCode));
        m.put("addressCode", addressCode);
        m.put("address", store.regions.names(addressCode));
        StringBuilder codes = new StringBuilder();
        StringBuilder names = new StringBuilder();
        for (Long code : languageCodes) {
            String name = store.languageName(code);
            if (name == null) continue;
            if (codes.length() > 0) {
                codes.append(',');
                names.append(',');
            }
            codes.append(code);
            names.append(name);
        }
        m.put("languageCodes", codes.toString());
        m.put("languages", names.toString());
        // Both spellings, for models read by hand (isAuth) or by Gson from a field "auth".
        m.put("isAuth", isAuth());
        m.put("auth", isAuth());
        m.put("hasPayPassword", hasPayPassword());
        m.put("csoUserId", store.cso == null ? "" : store.cso.hxId);
        return m;
    }
}
