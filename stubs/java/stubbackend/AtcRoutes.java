/*
 * Part of the stub backend: a stand-in for the app's backend, for local runs and tests.
 * ATC market routes (atc/*): each user's ATC account (free ATC is User.atc, the locked part is
 * kept here, money is User.balance), sell orders that lock ATC, trades that move ATC from seller
 * to buyer and money from buyer to seller with a bill for each side (ATC bills here, wallet bills
 * through WalletRoutes.move), and per-trader figures.
 */
package stubbackend;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.WeakHashMap;

public final class AtcRoutes {

    /** One sell order: amount offered, amount sold, the rest (residue) stays locked until sold or withdrawn. */
    public static final class Order {
        public final long id;
        public final long trader;
        public final BigDecimal price;
        public final long amount;
        public long sold;
        public boolean withdrawn;
        final Date createdAt;

        Order(long id, long trader, BigDecimal price, long amount, Date createdAt) {
            this.id = id;
            this.trader = trader;
            this.price = price;
            this.amount = amount;
            this.createdAt = createdAt;
        }

        public long residue() {
            return withdrawn ? 0 : amount - sold;
        }
    }

    /** One side of a trade: type 1 bought, 2 sold. */
    public static final class Bill {
        public final long id;
        public final long owner;
        public final long trader;
        public final int type;
        public final long amount;
        public final BigDecimal price;
        public final BigDecimal money;
        public final String code;
        final Date createdAt;
        final Date tradeEndAt;

        Bill(long id, long owner, long trader, int type, long amount, BigDecimal price, BigDecimal money, String code,
             Date createdAt, Date tradeEndAt) {
            this.id = id;
            this.owner = owner;
            this.trader = trader;
            this.type = type;
            this.amount = amount;
            this.price = price;
            this.money = money;
            this.code = code;
            this.createdAt = createdAt;
            this.tradeEndAt = tradeEndAt;
        }
    }

    /** The ATC state of one backend. */
    public static final class Market {
        public final List<Order> orders = new ArrayList<>();
        public final List<Bill> bills = new ArrayList<>();
        public final Map<Long, Long> locked = new HashMap<>();
        private long nextId = 1;

        public long locked(User u) {
            Long l = locked.get(u.id);
            return l == null ? 0 : l;
        }

        /** The price of the latest trade, 0 before any. */
        BigDecimal currentPrice() {
            return bills.isEmpty() ? BigDecimal.ZERO.setScale(2) : bills.get(bills.size() - 1).price;
        }

        Order order(String id) throws ApiException {
            for (Order o : orders) {
                if (String.valueOf(o.id).equals(id)) return o;
            }
            throw ApiException.fail("订单不存在");
        }
    }

    private static final Map<Store, Market> MARKETS = new WeakHashMap<>();

    /** The ATC state kept for a backend's store. */
    public static synchronized Market market(Store store) {
        Market m = MARKETS.get(store);
        if (m == null) {
            m = new Market();
            MARKETS.put(store, m);
        }
        return m;
    }

    private AtcRoutes() {
    }

    static void register(StubBackend b) {
        // {owner}: the ATC account (free, locked and its value at the latest trade price).
        b.route("atc/get-user-atc", req -> {
            User me = req.user();
            String owner = req.param("owner");
            User u = owner == null ? me : req.store().userById(parseId(owner));
            if (u == null) throw ApiException.fail("用户不存在");
            Market m = market(req.store());
            Map<String, Object> a = new LinkedHashMap<>();
            a.put("atcId", u.idText());
            a.put("amount", atcText(u.atc));
            a.put("lockAmount", String.valueOf(m.locked(u)));
            a.put("money", u.atc.add(BigDecimal.valueOf(m.locked(u))).multiply(m.currentPrice()).setScale(2, RoundingMode.HALF_UP).toPlainString());
            return a;
        });

        // {page, size}: the caller's trade bills, newest first.
        b.route("atc/list-user-atc-trade-bill", req -> {
            User me = req.user();
            Market m = market(req.store());
            List<Map<String, Object>> list = new ArrayList<>();
            for (int i = m.bills.size() - 1; i >= 0; i--) {
                Bill bill = m.bills.get(i);
                if (bill.owner != me.id) continue;
                User t = req.store().userById(bill.trader);
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("billId", String.valueOf(bill.id));
                row.put("amount", String.valueOf(bill.amount));
                row.put("type", bill.type);
                row.put("trader", t.idText());
                row.put("traderName", t.nickname);
                row.put("traderAvatar", t.avatar);
                row.put("tradeEndAt", date(bill.tradeEndAt));
                list.add(row);
            }
            return Page.of(list, req.intParam("page", 1), req.intParam("size", 20));
        });

        // {billId}: one of the caller's bills.
        b.route("atc/get-atc-trade-bill", req -> {
            User me = req.user();
            String id = req.require("billId", "缺少账单号");
            for (Bill bill : market(req.store()).bills) {
                if (!String.valueOf(bill.id).equals(id) || bill.owner != me.id) continue;
                User t = req.store().userById(bill.trader);
                Map<String, Object> d = new LinkedHashMap<>();
                d.put("traderAvatar", t.avatar);
                d.put("name", t.nickname);
                d.put("amount", String.valueOf(bill.amount));
                d.put("type", bill.type);
                d.put("billType", 1);
                // Paid from the wallet balance.
                d.put("channel", 3);
                d.put("price", bill.price.toPlainString());
                d.put("money", bill.money.toPlainString());
                d.put("createdAt", date(bill.createdAt));
                d.put("tradeEndAt", date(bill.tradeEndAt));
                d.put("code", bill.code);
                return d;
            }
            throw ApiException.fail("账单不存在");
        });

        // {page, size, orderBy ASC|DESC, orderType PRICE|AMOUNT|TIME}: the open orders of everyone.
        b.route("atc/list-atc-trade-order", req -> {
            req.user();
            Market m = market(req.store());
            List<Order> open = new ArrayList<>();
            for (Order o : m.orders) {
                if (o.residue() > 0) open.add(o);
            }
            String type = req.param("orderType");
            Comparator<Order> by;
            if ("TIME".equals(type)) {
                by = Comparator.comparingLong(o -> o.id);
            } else if ("AMOUNT".equals(type)) {
                by = Comparator.comparingLong(o -> o.amount);
            } else {
                by = Comparator.comparing(o -> o.price);
            }
            if ("DESC".equals(req.param("orderBy"))) by = by.reversed();
            // Equal keys: the newest first.
            open.sort(by.thenComparing(Comparator.comparingLong((Order o) -> o.id).reversed()));
            return Page.of(orderRows(req.store(), open), req.intParam("page", 1), req.intParam("size", 20));
        });

        // {saler, page, size}: one trader's open orders, newest first.
        b.route("atc/list-saler-atc-trade-order", req -> {
            req.user();
            long saler = parseId(req.require("saler", "缺少交易者"));
            List<Order> open = new ArrayList<>();
            for (Order o : market(req.store()).orders) {
                if (o.trader == saler && o.residue() > 0) open.add(0, o);
            }
            return Page.of(orderRows(req.store(), open), req.intParam("page", 1), req.intParam("size", 20));
        });

        // {saler}: a trader's figures.
        b.route("atc/get-saler-atc-trade-info", req -> {
            req.user();
            User u = req.store().userById(parseId(req.require("saler", "缺少交易者")));
            if (u == null) throw ApiException.fail("用户不存在");
            Map<String, Object> d = figures(market(req.store()), u);
            d.put("userName", u.nickname);
            d.put("userAvatar", u.avatar);
            return d;
        });

        // The caller's figures and free ATC.
        b.route("atc/get-user-atc-trade-info", req -> {
            User me = req.user();
            Map<String, Object> d = figures(market(req.store()), me);
            d.put("userName", me.nickname);
            d.put("amount", atcText(me.atc));
            return d;
        });

        // {page, size}: the caller's orders not withdrawn, newest first.
        b.route("atc/list-user-atc-trade-order", req -> {
            User me = req.user();
            List<Order> mine = new ArrayList<>();
            for (Order o : market(req.store()).orders) {
                if (o.trader == me.id && !o.withdrawn) mine.add(0, o);
            }
            return Page.of(orderRows(req.store(), mine), req.intParam("page", 1), req.intParam("size", 20));
        });

        // {price, amount}: a sell order; the amount moves from free to locked ATC.
        b.route("atc/add-user-atc-trade-order", req -> {
            User me = req.user();
            BigDecimal price;
            try {
                price = new BigDecimal(req.require("price", "请输入单价")).setScale(2, RoundingMode.DOWN);
            } catch (NumberFormatException e) {
                throw ApiException.fail("单价不正确");
            }
            if (price.signum() <= 0) throw ApiException.fail("单价必须大于0");
            long amount = wholeAmount(req.require("amount", "请输入数量"));
            if (BigDecimal.valueOf(amount).compareTo(me.atc) > 0) throw ApiException.fail("可用ATC数量不足");
            Market m = market(req.store());
            me.atc = me.atc.subtract(BigDecimal.valueOf(amount));
            m.locked.put(me.id, m.locked(me) + amount);
            Order o = new Order(m.nextId++, me.id, price, amount, new Date());
            m.orders.add(o);
            return String.valueOf(o.id);
        });

        // {orderId}: withdraws one's own order; its residue goes back to free ATC.
        b.route("atc/delete-user-atc-trade-order", req -> {
            User me = req.user();
            Market m = market(req.store());
            Order o = m.order(req.require("orderId", "缺少订单号"));
            if (o.trader != me.id) throw ApiException.fail("只能撤回自己的订单");
            if (o.withdrawn) throw ApiException.fail("订单已撤回");
            long residue = o.residue();
            o.withdrawn = true;
            m.locked.put(me.id, m.locked(me) - residue);
            me.atc = me.atc.add(BigDecimal.valueOf(residue));
            return null;
        });

        // {orderId, amount} (JSON): buys from an order with the wallet balance.
        b.route("atc/buy-atc-trade-order", req -> {
            User buyer = req.user();
            Market m = market(req.store());
            Order o = m.order(req.require("orderId", "缺少订单号"));
            long amount = wholeAmount(req.require("amount", "请输入购买数量"));
            if (o.trader == buyer.id) throw ApiException.fail("不能买自己的订单");
            if (amount > o.residue()) throw ApiException.fail("购买数量不能大于ATC剩余数量");
            BigDecimal money = o.price.multiply(BigDecimal.valueOf(amount)).setScale(2, RoundingMode.HALF_UP);
            if (money.compareTo(buyer.balance) > 0) throw ApiException.fail("余额不足");
            User seller = req.store().userById(o.trader);
            o.sold += amount;
            m.locked.put(seller.id, m.locked(seller) - amount);
            buyer.atc = buyer.atc.add(BigDecimal.valueOf(amount));
            WalletRoutes.move(req.store(), buyer, WalletRoutes.ATC_BUY, money.negate(), "买入ATC", "ATC交易", null, "BALANCE");
            WalletRoutes.move(req.store(), seller, WalletRoutes.ATC_SELL, money, "卖出ATC", "ATC交易", null, "BALANCE");
            Date now = new Date();
            String code = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(now) + o.id + (m.nextId);
            m.bills.add(new Bill(m.nextId++, buyer.id, seller.id, 1, amount, o.price, money, code, o.createdAt, now));
            m.bills.add(new Bill(m.nextId++, seller.id, buyer.id, 2, amount, o.price, money, code, o.createdAt, now));
            return null;
        });
    }

    /** Month and total sold, max, min and current (latest) price of a trader's sales. */
    private static Map<String, Object> figures(Market m, User u) {
        long month = 0;
        long all = 0;
        BigDecimal max = null;
        BigDecimal min = null;
        BigDecimal cur = null;
        String thisMonth = new SimpleDateFormat("yyyyMM", Locale.US).format(new Date());
        for (Bill bill : m.bills) {
            if (bill.owner != u.id || bill.type != 2) continue;
            all += bill.amount;
            if (new SimpleDateFormat("yyyyMM", Locale.US).format(bill.tradeEndAt).equals(thisMonth)) month += bill.amount;
            max = max == null || bill.price.compareTo(max) > 0 ? bill.price : max;
            min = min == null || bill.price.compareTo(min) < 0 ? bill.price : min;
            cur = bill.price;
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("monthSaleAmount", String.valueOf(month));
        d.put("allSaleAmount", String.valueOf(all));
        d.put("maxPrice", priceText(max));
        d.put("minPrice", priceText(min));
        d.put("curPrice", priceText(cur));
        return d;
    }

    private static List<Map<String, Object>> orderRows(Store store, List<Order> orders) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Order o : orders) {
            User t = store.userById(o.trader);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("orderId", String.valueOf(o.id));
            row.put("trader", t.idText());
            row.put("traderName", t.nickname);
            row.put("traderAvatar", t.avatar);
            row.put("price", o.price.toPlainString());
            row.put("amount", String.valueOf(o.amount));
            row.put("saledAmount", String.valueOf(o.sold));
            row.put("residueAmount", String.valueOf(o.residue()));
            row.put("createdAt", date(o.createdAt));
            rows.add(row);
        }
        return Collections.unmodifiableList(rows);
    }

    private static long wholeAmount(String text) throws ApiException {
        long n;
        try {
            n = Long.parseLong(text);
        } catch (NumberFormatException e) {
            throw ApiException.fail("数量必须是整数");
        }
        if (n < 1) throw ApiException.fail("数量必须大于0");
        return n;
    }

    private static long parseId(String id) throws ApiException {
        try {
            return Long.parseLong(id);
        } catch (NumberFormatException e) {
            throw ApiException.fail("用户不存在");
        }
    }

    private static String atcText(BigDecimal atc) {
        return atc.setScale(0, RoundingMode.DOWN).toPlainString();
    }

    private static String priceText(BigDecimal price) {
        return (price == null ? BigDecimal.ZERO.setScale(2) : price).toPlainString();
    }

    /** Server dates are UTC "yyyy-MM-dd HH:mm:ss". */
    private static String date(Date d) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(d);
    }
}
