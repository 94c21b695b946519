/*
 * Part of the stub backend: a stand-in for the app's backend, for local runs and tests.
 * Wallet routes: the balance, recharge orders (WeChat Pay / Alipay stay unpaid: billing happens
 * outside), the pay password, bank cards and the bank list, withdrawals, and the bills of every
 * money movement with their month totals. Other routes that move money call move(...).
 */
package stubbackend;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public final class WalletRoutes {
    /** Bill type codes, sent as "code" to wallet/list-source-order (the app asks for 7, red packets). */
    public static final int RECHARGE = 1;
    public static final int WITHDRAW = 2;
    public static final int ATC_BUY = 3;
    public static final int ATC_SELL = 4;
    public static final int RED_PACKET = 7;
    static final String SMS_ADD_BANK_CARD = "ADD_BANK_CARD";

    /** The banks a card may belong to, with the colour of the picture drawn for each. */
    static final String[][] BANKS = {
            {"中国工商银行", "#C7000B"}, {"中国农业银行", "#008E6E"}, {"中国银行", "#A71E32"}, {"中国建设银行", "#0066B3"},
            {"交通银行", "#1D2088"}, {"招商银行", "#D7000F"}, {"中国邮政储蓄银行", "#007D3A"}, {"浦发银行", "#1B3F8B"},
            {"兴业银行", "#004A94"}, {"民生银行", "#00A0E9"}, {"光大银行", "#6B2C91"}, {"平安银行", "#F15A22"},
            {"华夏银行", "#D6001C"}, {"广发银行", "#C9151E"}, {"中信银行", "#E60012"}, {"北京银行", "#E5002D"}};

    private static final DateTimeFormatter UTC_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'").withZone(ZoneOffset.UTC);
    private static final DateTimeFormatter MONTH = DateTimeFormatter.ofPattern("yyyy-MM").withZone(ZoneId.systemDefault());

    /** A bound bank card. */
    public static final class Card {
        public final String id;
        public final String bankName;
        public final String code;
        public final String mobile;

        public Card(String id, String bankName, String code, String mobile) {
            this.id = id;
            this.bankName = bankName;
            this.code = code;
            this.mobile = mobile;
        }
    }

    /** One money movement of a user: amount is signed (+ in, - out). */
    public static final class Bill {
        public final String orderId;
        public final int code;
        public final BigDecimal amount;
        public final long createdAt;
        public String tradeTypeLabel;
        public String operationLabel;
        public String operationImage;
        public String payType;
        public boolean processing;
        public String resultLabel;
        public String progressLabel;
        /** When the money arrived; 0 while it is on its way. */
        public long arrivedAt;

        public Bill(String orderId, int code, BigDecimal amount, long createdAt) {
            this.orderId = orderId;
            this.code = code;
            this.amount = amount;
            this.createdAt = createdAt;
        }

        String month() {
            return MONTH.format(Instant.ofEpochMilli(createdAt));
        }

        Map<String, Object> toJson() {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("orderId", orderId);
            m.put("code", code);
            m.put("amount", amount.toPlainString());
            m.put("createdAt", UTC_TIME.format(Instant.ofEpochMilli(createdAt)));
            m.put("arrivedAt", arrivedAt == 0 ? "" : UTC_TIME.format(Instant.ofEpochMilli(arrivedAt)));
            m.put("tradeTypeLabel", tradeTypeLabel);
            m.put("operationCode", payType);
            m.put("operationLabel", operationLabel);
            m.put("operationImage", operationImage == null ? "" : operationImage);
            m.put("payType", payType);
            m.put("processing", processing);
            m.put("resultLabel", resultLabel);
            m.put("progressLabel", progressLabel);
            return m;
        }
    }

    /** A recharge order; the payment service would report it paid, which nothing here does. */
    public static final class RechargeOrder {
        public final String orderId;
        public final long userId;
        public final BigDecimal amount;
        /** WXPAY or ALIPAY. */
        public final String payType;
        public boolean paid;

        RechargeOrder(String orderId, long userId, BigDecimal amount, String payType) {
            this.orderId = orderId;
            this.userId = userId;
            this.amount = amount;
            this.payType = payType;
        }
    }

    private WalletRoutes() {
    }

    /**
     * Moves money in (+) or out (-) of the user's balance and writes the bill. An amount out that is
     * more than the balance is refused.
     */
    public static Bill move(Store store, User u, int code, BigDecimal signedAmount, String tradeTypeLabel,
                            String operationLabel, String operationImage, String payType) throws ApiException {
        synchronized (store) {
            BigDecimal balance = u.balance.add(signedAmount);
            if (balance.signum() < 0) throw ApiException.fail("余额不足");
            u.balance = balance.setScale(2, RoundingMode.HALF_UP);
            Bill b = new Bill(store.randomHex(16).toUpperCase(), code, signedAmount.setScale(2, RoundingMode.HALF_UP), System.currentTimeMillis());
            b.tradeTypeLabel = tradeTypeLabel;
            b.operationLabel = operationLabel;
            b.operationImage = operationImage;
            b.payType = payType;
            b.resultLabel = "成功";
            b.progressLabel = "已到账";
            b.arrivedAt = b.createdAt;
            u.bills.add(b);
            return b;
        }
    }

    static void register(StubBackend b) {
        b.route("wallet/amount", req -> money(req.user().balance));

        // {amount, appId, payType WXPAY|ALIPAY, tradeType}: an unpaid order and what the payment SDK needs.
        b.route("wallet/recharge", req -> {
            User u = req.user();
            BigDecimal amount = amount(req);
            String payType = req.require("payType", "缺少支付方式");
            if (!payType.equals("WXPAY") && !payType.equals("ALIPAY")) throw ApiException.fail("不支持的支付方式：" + payType);
            String appId = req.require("appId", "缺少appId");
            Store s = req.store();
            RechargeOrder order = new RechargeOrder(s.randomHex(16).toUpperCase(), u.id, amount, payType);
            s.rechargeOrders.put(order.orderId, order);
            Map<String, Object> pay = new LinkedHashMap<>();
            if (payType.equals("WXPAY")) {
                pay.put("appId", appId);
                pay.put("partnerId", "1900000109");
                pay.put("prepayId", "wx" + order.orderId.toLowerCase());
                pay.put("nonceStr", s.randomHex(16));
                pay.put("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
                pay.put("packageValue", "Sign=WXPay");
                // The prepayId here is made from the order id, and the sign is random hex rather
                // than a signature computed over these fields. The WeChat Pay SDK therefore gets
                // parameters that WeChat will not accept as a real payment, so the order stays
                // unpaid.
                pay.put("sign", s.randomHex(16).toUpperCase());
            } else {
                // The Alipay order string ends in a random hex sign rather than a real signature
                // over its fields, so Alipay will not accept it as a real payment either.
                pay.put("body", "app_id=" + appId + "&method=alipay.trade.app.pay&out_trade_no=" + order.orderId
                        + "&total_amount=" + money(amount) + "&sign=" + s.randomHex(32));
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("orderId", order.orderId);
            data.put("amount", money(amount));
            data.put("payType", payType);
            data.put("status", "UNPAID");
            data.put("tpPayParams", pay);
            return data;
        });

        // {payPassword}
        b.route("password/verify", req -> {
            checkPayPassword(req.user(), req.param("payPassword"));
            return true;
        });

        // {code, password}: the SMS code sent to the account's mobile (FORGET_PASSWORD) and six digits.
        b.route("password/reset-pay-password", req -> {
            User u = req.user();
            String password = req.require("password", "请输入支付密码");
            if (!password.matches("\\d{6}")) throw ApiException.fail("支付密码为6位数字");
            req.store().useSms(u.mobile, AccountRoutes.SMS_FORGET_PASSWORD, req.param("code"));
            u.payPassword = password;
            return null;
        });

        b.route("bank-card/list-bank", req -> {
            req.user();
            List<Map<String, Object>> list = new ArrayList<>();
            for (String[] bank : BANKS) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("name", bank[0]);
                m.put("image", bankImage(req.store(), bank[0]));
                list.add(m);
            }
            return list;
        });

        b.route("bank-card", req -> {
            User u = req.user();
            List<Map<String, Object>> list = new ArrayList<>();
            for (Card c : u.bankCards) list.add(cardJson(req.store(), c));
            return list;
        });

        // {mobile, bankName, code (card number), payPassword, smsCode (ADD_BANK_CARD, sent to mobile)}
        b.route("bank-card/add-with-verify", req -> {
            User u = req.user();
            if (!u.isAuth()) throw ApiException.fail("请先实名认证");
            checkPayPassword(u, req.param("payPassword"));
            String bankName = req.require("bankName", "请选择银行");
            if (bankColor(bankName) == null) throw ApiException.fail("不支持的银行：" + bankName);
            String number = req.require("code", "请输入卡号").replace(" ", "");
            if (!number.matches("\\d{13,19}")) throw ApiException.fail("卡号不正确");
            for (Card c : u.bankCards) {
                if (c.code.equals(number)) throw ApiException.fail("该银行卡已绑定");
            }
            String mobile = req.require("mobile", "请输入银行预留手机号");
            req.store().useSms(mobile, SMS_ADD_BANK_CARD, req.param("smsCode"));
            Card card = new Card(req.store().randomHex(8), bankName, number, mobile);
            u.bankCards.add(card);
            return cardJson(req.store(), card);
        });

        // {amount, bankCardId, payPassword, payType BANKCARD}: the money leaves at once; the bank pays it out.
        b.route("wallet/withdraw", req -> {
            User u = req.user();
            checkPayPassword(u, req.param("payPassword"));
            BigDecimal amount = amount(req);
            String cardId = req.require("bankCardId", "请选择到账银行卡");
            Card card = null;
            for (Card c : u.bankCards) {
                if (c.id.equals(cardId)) card = c;
            }
            if (card == null) throw ApiException.fail("银行卡不存在");
            if (amount.compareTo(u.balance) > 0) throw ApiException.fail("余额不足");
            Bill bill = move(req.store(), u, WITHDRAW, amount.negate(), "提现",
                    card.bankName + "(尾号" + card.code.substring(card.code.length() - 4) + ")", bankImage(req.store(), card.bankName), "BANKCARD");
            bill.processing = true;
            bill.resultLabel = "处理中";
            bill.progressLabel = "银行处理中，预计1-3个工作日到账";
            bill.arrivedAt = 0;
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("orderId", bill.orderId);
            data.put("amount", money(amount));
            data.put("balance", money(u.balance));
            return data;
        });

        // {date yyyy-MM (default: this month)}: income and expense (negative) of the month.
        b.route("wallet/month-balance", req -> {
            User u = req.user();
            String month = month(req);
            BigDecimal income = BigDecimal.ZERO;
            BigDecimal expense = BigDecimal.ZERO;
            for (Bill bill : u.bills) {
                if (!bill.month().equals(month)) continue;
                if (bill.amount.signum() > 0) income = income.add(bill.amount);
                else expense = expense.add(bill.amount);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("income", money(income));
            data.put("expense", money(expense));
            return data;
        });

        // {page, size, date yyyy-MM?, code?}: the bills, newest first.
        b.route("wallet/list-source-order", req -> {
            User u = req.user();
            String month = req.param("date") == null ? null : month(req);
            int code = req.intParam("code", 0);
            List<Map<String, Object>> list = new ArrayList<>();
            for (int i = u.bills.size() - 1; i >= 0; i--) {
                Bill bill = u.bills.get(i);
                if (month != null && !bill.month().equals(month)) continue;
                if (code != 0 && bill.code != code) continue;
                list.add(bill.toJson());
            }
            return Page.of(list, req.intParam("page", 1), req.intParam("size", 20));
        });
    }

    private static void checkPayPassword(User u, String payPassword) throws ApiException {
        if (!u.hasPayPassword()) throw ApiException.fail("请先设置支付密码");
        if (payPassword == null || !payPassword.equals(u.payPassword)) throw ApiException.fail("支付密码错误");
    }

    private static String month(Request req) throws ApiException {
        String month = req.param("date");
        if (month == null) return MONTH.format(Instant.now());
        if (!month.matches("\\d{4}-(0[1-9]|1[0-2])")) throw ApiException.fail("日期格式应为yyyy-MM");
        return month;
    }

    private static BigDecimal amount(Request req) throws ApiException {
        String text = req.require("amount", "请输入金额");
        BigDecimal amount;
        try {
            amount = new BigDecimal(text);
        } catch (NumberFormatException e) {
            throw ApiException.fail("金额不正确：" + text);
        }
        if (amount.signum() <= 0) throw ApiException.fail("金额必须大于0");
        if (amount.stripTrailingZeros().scale() > 2) throw ApiException.fail("金额最多两位小数");
        return amount.setScale(2, RoundingMode.HALF_UP);
    }

    static String money(BigDecimal amount) {
        return amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static Map<String, Object> cardJson(Store store, Card c) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", c.id);
        m.put("bankName", c.bankName);
        m.put("bankImage", bankImage(store, c.bankName));
        m.put("code", c.code);
        m.put("mobile", c.mobile);
        return m;
    }

    private static String bankColor(String name) {
        for (String[] bank : BANKS) {
            if (bank[0].equals(name)) return bank[1];
        }
        return null;
    }

    /** The bank's picture: a disc in its colour, stored once as a served file. */
    static String bankImage(Store store, String name) {
        String color = bankColor(name);
        if (color == null) return "";
        synchronized (store) {
            String url = store.bankImages.get(name);
            if (url != null) return url;
            BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = img.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g.setColor(Color.decode(color));
            g.fillOval(0, 0, 64, 64);
            g.setColor(Color.WHITE);
            g.fillOval(20, 20, 24, 24);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(img, "png", out);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            url = store.saveFile(new FilePart("image", name + ".png", "image/png", out.toByteArray()));
            store.bankImages.put(name, url);
            return url;
        }
    }
}
