/*
 * Part of the stub backend: a stand-in for the app's backend, for local runs and tests.
 * Scan routes: business-card OCR (the card's QR code with contact fields, read with zxing), mood
 * records with the face result, the mood red packet (paid into the wallet with a red-packet bill),
 * the share link of the red-packet page and the likes friends give there.
 */
package stubbackend;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.client.result.AddressBookParsedResult;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.common.HybridBinarizer;

public final class ScanRoutes {
    private static final DateTimeFormatter UTC_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'").withZone(ZoneOffset.UTC);
    /** The emotion scores a face result must carry (0 to 100 each). */
    static final String[] EMOTIONS = {"sadness", "neutral", "disgust", "anger", "surprise", "fear", "happiness"};
    private static final BigDecimal MIN_PACKET = new BigDecimal("0.10");
    private static final BigDecimal MAX_PACKET = new BigDecimal("2.00");

    /** One mood photo with its face result; amount is set once its red packet is opened. */
    public static final class Mood {
        public final String id;
        public final String avatar;
        public final String result;
        public final double happiness;
        public BigDecimal amount;

        public Mood(String id, String avatar, String result, double happiness) {
            this.id = id;
            this.avatar = avatar;
            this.result = result;
            this.happiness = happiness;
        }
    }

    /** A like a friend gave on the user's shared red-packet page. */
    public static final class Boost {
        public final String id;
        public final User from;
        public final String comments;
        public final long createdAt;

        public Boost(String id, User from, String comments, long createdAt) {
            this.id = id;
            this.from = from;
            this.comments = comments;
            this.createdAt = createdAt;
        }
    }

    private ScanRoutes() {
    }

    static void register(StubBackend b) {
        // File part "card": the picture of a card; its fields come from a QR code on it (vCard or MECARD).
        b.route("contact/ocr", req -> {
            req.user();
            FilePart card = req.file("card");
            if (card == null || card.data.length == 0) throw ApiException.fail("请上传名片图片");
            ParsedResult parsed = ResultParser.parseResult(new Result(readQr(card.data), null, null, null));
            if (!(parsed instanceof AddressBookParsedResult)) throw ApiException.fail("未识别到名片信息");
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("data", cardFields((AddressBookParsedResult) parsed));
            return data;
        });

        b.route("GET mood/get-total-amount", req -> {
            User u = req.user();
            BigDecimal total = BigDecimal.ZERO;
            synchronized (u) {
                for (Mood m : u.moods) if (m.amount != null) total = total.add(m.amount);
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("totalAmount", WalletRoutes.money(total));
            m.put("totalLike", u.boosts.size());
            return m;
        });

        // {result: the face result, URL-encoded JSON}, file part "avatar": the mood photo.
        b.route("mood/submit-mood-record", req -> {
            User u = req.user();
            FilePart photo = req.file("avatar");
            if (photo == null || photo.data.length == 0) throw ApiException.fail("请上传心情照片");
            String encoded = req.require("result", "缺少表情识别结果");
            double happiness;
            String result;
            try {
                result = URLDecoder.decode(encoded, "UTF-8");
                Map<?, ?> face = (Map<?, ?>) ((List<?>) ((Map<?, ?>) Json.parse(result)).get("faces")).get(0);
                Map<?, ?> emotion = (Map<?, ?>) ((Map<?, ?>) face.get("attributes")).get("emotion");
                for (String e : EMOTIONS) ((Number) emotion.get(e)).doubleValue();
                happiness = ((Number) emotion.get("happiness")).doubleValue();
            } catch (Exception e) {
                throw ApiException.fail("表情识别结果无效");
            }
            Mood mood = new Mood(req.store().randomHex(8), req.store().saveFile(photo), result, happiness);
            synchronized (u) {
                u.moods.add(mood);
            }
            return moodJson(mood);
        });

        // {moodRecordId}: opens the record's red packet once; the happier the face, the more money.
        b.route("mood/open", req -> {
            User u = req.user();
            String id = req.require("moodRecordId", "缺少心情记录");
            Mood mood = null;
            synchronized (u) {
                for (Mood m : u.moods) if (m.id.equals(id)) mood = m;
            }
            if (mood == null) throw ApiException.fail("心情记录不存在");
            synchronized (mood) {
                if (mood.amount != null) throw ApiException.fail("红包已领取");
                mood.amount = packetAmount(mood.happiness);
                WalletRoutes.move(req.store(), u, WalletRoutes.RED_PACKET, mood.amount, "心情红包", "心情红包", "", "RED_PACKET");
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("amountObtained", mood.amount.toPlainString());
            m.put("avatar", mood.avatar);
            return m;
        });

        // {userId}: the link of the user's red-packet page, where friends give likes (outside the app).
        b.route("packet/getShowUrl", req -> {
            User u = req.user();
            if (!u.idText().equals(req.param("userId"))) throw ApiException.fail("只能分享自己的红包");
            return req.store().baseUrl + "packet/show?userId=" + u.idText();
        });

        // {userInfoId}: the likes on the user's page, newest first, then one closing row with the
        // owner's own totals (the app shows the likes only).
        b.route("packet/getBoostCommentList", req -> {
            req.user();
            User owner = req.store().userById(Long.parseLong(req.require("userInfoId", "缺少用户")));
            if (owner == null) throw ApiException.fail("用户不存在");
            List<Map<String, Object>> list = new ArrayList<>();
            List<Boost> boosts;
            synchronized (owner) {
                boosts = new ArrayList<>(owner.boosts);
            }
            Collections.reverse(boosts);
            for (Boost bo : boosts) list.add(boostJson(bo.id, bo.from, bo.comments, bo.createdAt, "", ""));
            BigDecimal total = BigDecimal.ZERO;
            for (Mood m : owner.moods) if (m.amount != null) total = total.add(m.amount);
            list.add(boostJson("", owner, "", System.currentTimeMillis(), "", WalletRoutes.money(total)));
            return list;
        });
    }

    /** 0.10 yuan for a face without a smile up to 2.00 for a full one (happiness 0 to 100). */
    static BigDecimal packetAmount(double happiness) {
        double h = Math.max(0, Math.min(100, happiness));
        return MIN_PACKET.add(MAX_PACKET.subtract(MIN_PACKET).multiply(BigDecimal.valueOf(h / 100.0))).setScale(2, RoundingMode.HALF_UP);
    }

    private static Map<String, Object> moodJson(Mood mood) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", mood.id);
        m.put("avatar", mood.avatar);
        m.put("result", mood.result);
        return m;
    }

    private static Map<String, Object> boostJson(String id, User u, String comments, long at, String amount, String total) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("amountObtained", amount);
        m.put("comments", comments);
        m.put("createTime", UTC_TIME.format(Instant.ofEpochMilli(at)));
        m.put("headImage", u.avatar);
        m.put("moodBoostId", id);
        m.put("nickname", u.nickname);
        m.put("totalAmount", total);
        m.put("userInfoId", u.idText());
        m.put("moodBoostReply", new ArrayList<>());
        return m;
    }

    private static String readQr(byte[] picture) throws ApiException {
        try {
            BufferedImage img = ImageIO.read(new ByteArrayInputStream(picture));
            if (img == null) throw ApiException.fail("图片无法读取");
            int w = img.getWidth();
            int h = img.getHeight();
            int[] pixels = img.getRGB(0, 0, w, h, null, 0, w);
            Map<DecodeHintType, Object> hints = new LinkedHashMap<>();
            hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
            hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))), hints).getText();
        } catch (NotFoundException e) {
            throw ApiException.fail("未识别到名片信息");
        } catch (IOException e) {
            throw ApiException.fail("图片无法读取");
        }
    }

    /** The fields in the shape the app reads (MingPianModel). */
    private static Map<String, Object> cardFields(AddressBookParsedResult card) {
        Map<String, Object> m = new LinkedHashMap<>();
        if (card.getNames() != null && card.getNames().length > 0) m.put("formatted_name", items(card.getNames()[0]));
        if (card.getAddresses() != null && card.getAddresses().length > 0) m.put("origin_address", items(card.getAddresses()[0]));
        if (card.getOrg() != null) {
            Map<String, Object> org = new LinkedHashMap<>();
            org.put("name", card.getOrg());
            m.put("organization", items(org));
        }
        List<Object> phones = new ArrayList<>();
        String[] numbers = card.getPhoneNumbers() == null ? new String[0] : card.getPhoneNumbers();
        for (int i = 0; i < numbers.length; i++) {
            String type = card.getPhoneTypes() == null || card.getPhoneTypes()[i] == null ? "" : card.getPhoneTypes()[i].toUpperCase();
            String kind = type.contains("FAX") ? "facsimile" : type.contains("CELL") ? "cellular"
                    : type.contains("WORK") ? "work" : i == 0 ? "cellular" : "work";
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("number", numbers[i]);
            item.put("type", Collections.singletonList(kind));
            phones.add(Collections.singletonMap("item", item));
        }
        m.put("telephone", phones);
        return m;
    }

    private static List<Object> items(Object item) {
        return Collections.singletonList(Collections.singletonMap("item", item));
    }
}
