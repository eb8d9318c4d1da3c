/*
 * Backend stand-in (stubs/, not part of the app): points, coupons, reassurance pay, wallet, welfare and
 * recommend. The coupon shop paid with points (list, detail, exchange), my coupons by status,
 * coupon codes, the points tasks and their detail (legacy /services/v2/pt/base paths), the top-up product
 * and its orders (an order stays unpaid: WeChat Pay is not here), the cash records and withdrawals, the
 * credits-mall pages of the welfare centre (with the URL markers its screen handles) and the recommend
 * page. Points are the account's "points" (the user carries them as reassureCount), cash its cashAmount
 * in fen. Seed data under the top-level key "points"; what the app does is kept there ("owned",
 * "records", "orders", "withdrawals", "welfareOrders").
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

final class Points {

    static final String BASE = "/services/v2/pt/base";
    static final String PAGES = "/m/points/";
    /** The credits mall behind the welfare centre's rel. */
    static final String CREDITS = PAGES + "credits/";
    /** Rels of the actions this class hands out that the seed's catalogue does not list. */
    static final String SHOP_EXCHANGE = "api.dxw.shop.exchange";
    static final String MY_COUPONS = "api.dxw.my.coupons";
    static final String ORDER = "pt.fee.order";
    static final String BIND_INTRODUCE = "sport.user.bind.introduce";
    /** My coupons' states (CouponDetailDomain.status): usable, used, expired. */
    static final int USABLE = 1;
    static final int USED = 3;
    static final int EXPIRED = 4;

    private final Store store;
    private final SecureRandom random = new SecureRandom();

    private Points(Store store) {
        this.store = store;
    }

    static void register(Backend b) {
        Store s = b.store();
        Points p = new Points(s);
        b.route("GET", Rels.pathOf("api.dxw.shop"), p::shop);
        b.route("GET", Rels.pathOf("api.dxw.shop.couponDetail"), p::couponDetail);
        b.route("POST", Rels.pathOf(SHOP_EXCHANGE), p::exchange);
        b.route("GET", Rels.pathOf(MY_COUPONS), p::myCoupons);
        b.route(method(s, "app.dxw.exchange"), Rels.pathOf("app.dxw.exchange"), p::redeem);
        b.route("GET", BASE + "/reassureTask4Native", p::tasks);
        b.route("GET", BASE + "/reassureDetail", p::detail);
        b.route(method(s, "pt.fee.prePay"), Rels.pathOf("pt.fee.prePay"), p::prePay);
        b.route("POST", Rels.pathOf(ORDER), p::order);
        b.route(method(s, "sport.user.amount.records"), Rels.pathOf("sport.user.amount.records"), p::cash);
        b.route(method(s, "sport.user.amount.withdraw"), Rels.pathOf("sport.user.amount.withdraw"), p::withdraw);
        b.route(method(s, "pt.amount.withdraw"), Rels.pathOf("pt.amount.withdraw"), p::withdraw);
        b.prefix(Rels.pathOf("sport.h5.welfare.center"), (ex, path) -> p.page(ex, p.creditsIndex(ex)));
        b.prefix(Rels.pathOf("app.profile.recommend"), (ex, path) -> p.page(ex, p.recommendPage(ex)));
        b.prefix(PAGES, (ex, path) -> p.page(ex, path.startsWith(CREDITS)
                ? p.credits(ex, path.substring(CREDITS.length())) : p.staticPage(path.substring(PAGES.length()))));
    }

    /** The three tabs of my coupons (start answer's myCouponActions): usable, used, expired. */
    static JsonArray couponActions(Call c) {
        JsonArray out = new JsonArray();
        out.add(Sport.action(c, MY_COUPONS, "GET", "status=" + USABLE, "可使用"));
        out.add(Sport.action(c, MY_COUPONS, "GET", "status=" + USED, "已使用"));
        out.add(Sport.action(c, MY_COUPONS, "GET", "status=" + EXPIRED, "已过期"));
        return out;
    }

    private static String method(Store s, String rel) {
        return Rels.entry(s, rel).get("method").getAsString();
    }

    private JsonObject cfg() {
        return store.section("points");
    }

    private static String id(JsonObject o) {
        return o.get("id").getAsString();
    }

    private static String required(Call c, String name) throws Backend.ApiError {
        String v = c.param(name);
        if (v == null) {
            throw Backend.ApiError.business("缺少参数 " + name);
        }
        return v;
    }

    // ---- points ----

    private static double points(JsonObject account) {
        return account.has("points") ? account.get("points").getAsDouble() : 0;
    }

    /** Adds n (may be negative) to the account's points and writes a line of its points detail. */
    private void addPoints(JsonObject account, double n, String description, int eventType) {
        double total = Math.round((points(account) + n) * 10) / 10.0;
        account.addProperty("points", total);
        account.addProperty("reassureCount", total);
        JsonObject r = new JsonObject();
        r.addProperty("userId", id(account));
        r.addProperty("description", description);
        r.addProperty("reassureEventType", eventType);
        r.addProperty("reassureNumber", n);
        r.addProperty("created", System.currentTimeMillis());
        cfg().getAsJsonArray("records").add(r);
    }

    // ---- coupon shop ----

    private JsonObject coupon(String couponId) throws Backend.ApiError {
        for (JsonElement e : cfg().getAsJsonArray("coupons")) {
            if (id(e.getAsJsonObject()).equals(couponId)) {
                return e.getAsJsonObject();
            }
        }
        throw Backend.ApiError.business("优惠券不存在");
    }

    private int ownedCount(String userId, String couponId) {
        int n = 0;
        for (JsonElement e : cfg().getAsJsonArray("owned")) {
            JsonObject o = e.getAsJsonObject();
            n += o.get("userId").getAsString().equals(userId) && o.get("couponId").getAsString().equals(couponId) ? 1 : 0;
        }
        return n;
    }

    private static JsonObject action(Call c, String rel, String path, String text) {
        JsonObject a = new JsonObject();
        a.addProperty("rel", rel);
        a.addProperty("href", c.url(path));
        a.addProperty("method", "GET");
        a.addProperty("text", text);
        return a;
    }

    private static JsonObject detailAction(Call c, JsonObject coupon) {
        return Sport.action(c, "api.dxw.shop.couponDetail", "GET", "id=" + id(coupon), coupon.get("name").getAsString());
    }

    /** DxwShopMainDomain: a page of the shop's coupons, the featured ones as banner, the rule page. */
    private Object shop(Call c) throws Backend.ApiError {
        c.account();
        JsonArray all = new JsonArray();
        for (JsonElement e : cfg().getAsJsonArray("coupons")) {
            JsonObject k = e.getAsJsonObject();
            if (k.has("inShop") && !k.get("inShop").getAsBoolean()) {
                continue;
            }
            JsonObject item = new JsonObject();
            item.add("id", k.get("id"));
            item.add("couponType", k.get("couponType"));
            item.addProperty("imgUrl", Content.imageUrl(c, k.get("image").getAsString()));
            item.add("newProduct", k.get("newProduct"));
            item.add("name", k.get("name"));
            item.add("endlineDate", k.get("endlineDate"));
            item.add("priceDxw", k.get("priceDxw"));
            item.add("referencePrice", k.get("referencePrice"));
            item.add("totalCouponNum", k.get("stock"));
            item.add("action", detailAction(c, k));
            all.add(item);
        }
        Rels.Page page = Rels.page(c, "api.dxw.shop", all, 10);
        JsonObject d = new JsonObject();
        d.add("couponList", page.items);
        JsonArray advs = new JsonArray();
        if (page.items.size() > 0 && c.param("pageNumber") == null) {
            for (JsonElement e : cfg().getAsJsonArray("featured")) {
                JsonObject k = coupon(e.getAsString());
                JsonObject img = new JsonObject();
                img.addProperty("src", Content.imageUrl(c, k.get("image").getAsString()));
                img.add("action", detailAction(c, k));
                img.add("text", k.get("name"));
                advs.add(img);
            }
        }
        d.add("advList", advs);
        d.add("nextAction", page.nextAction);
        d.add("dxwRuleAction", action(c, "api.html5.dxwrule", PAGES + "rule.html", "定心丸规则"));
        return d;
    }

    /** CouponDetailDomain of a shop coupon for this user: how many more it may take, stock, its points. */
    private Object couponDetail(Call c) throws Backend.ApiError {
        JsonObject account = c.account();
        JsonObject k = coupon(required(c, "id"));
        JsonObject d = new JsonObject();
        for (String key : new String[]{"id", "couponType", "name", "saleOff", "endlineDate", "priceDxw", "origPrice"}) {
            d.add(key, k.get(key));
        }
        d.addProperty("imgUrl", Content.imageUrl(c, k.get("image").getAsString()));
        d.addProperty("exchangeNum", Math.max(0, k.get("perUser").getAsInt() - ownedCount(id(account), id(k))));
        d.add("totalCouponNum", k.get("stock"));
        d.addProperty("currentDxw", points(account));
        d.add("exchangeAction", Sport.action(c, SHOP_EXCHANGE, "POST", "id=" + id(k), "立即兑换"));
        d.add("htmlAction", action(c, "api.html5.couponDetail", PAGES + "coupon/" + id(k) + ".html", k.get("name").getAsString()));
        return d;
    }

    /** Takes a shop coupon for its points: the user's limit, the stock and the points must allow it. */
    private Object exchange(Call c) throws Backend.ApiError {
        JsonObject account = c.account();
        JsonObject k = coupon(required(c, "id"));
        double price = k.get("priceDxw").getAsDouble();
        if (ownedCount(id(account), id(k)) >= k.get("perUser").getAsInt()) {
            throw Backend.ApiError.business("您已兑换过该优惠券");
        }
        if (k.get("stock").getAsInt() <= 0) {
            throw Backend.ApiError.business("优惠券已抢光");
        }
        if (points(account) < price) {
            throw Backend.ApiError.business("定心丸不足");
        }
        k.addProperty("stock", k.get("stock").getAsInt() - 1);
        JsonObject owned = own(account, k);
        addPoints(account, -price, "兑换" + k.get("name").getAsString(), 0);
        JsonObject d = new JsonObject();
        d.add("action", action(c, "api.dxw.shop.successExchange",
                PAGES + "mycoupon/" + owned.get("couponCode").getAsString() + ".html", "兑换成功"));
        d.addProperty("currentDxw", points(account));
        return d;
    }

    private JsonObject own(JsonObject account, JsonObject coupon) {
        JsonObject o = new JsonObject();
        o.addProperty("userId", id(account));
        o.add("couponId", coupon.get("id"));
        o.addProperty("couponCode", String.format("C%08d", random.nextInt(100000000)));
        o.addProperty("used", false);
        cfg().getAsJsonArray("owned").add(o);
        return o;
    }

    /** A coupon of mine: used, else expired after its end date, else usable (expiring within a week marked). */
    private static int status(JsonObject owned, JsonObject coupon) {
        if (owned.get("used").getAsBoolean()) {
            return USED;
        }
        return LocalDate.parse(coupon.get("endlineDate").getAsString()).isBefore(LocalDate.now()) ? EXPIRED : USABLE;
    }

    private JsonObject myCoupon(Call c, JsonObject owned) throws Backend.ApiError {
        JsonObject k = coupon(owned.get("couponId").getAsString());
        JsonObject d = new JsonObject();
        d.add("id", k.get("id"));
        d.add("couponType", k.get("couponType"));
        d.add("couponCode", owned.get("couponCode"));
        d.addProperty("imgUrl", Content.imageUrl(c, k.get("image").getAsString()));
        d.add("name", k.get("name"));
        d.add("endlineDate", k.get("endlineDate"));
        int status = status(owned, k);
        d.addProperty("status", status);
        LocalDate end = LocalDate.parse(k.get("endlineDate").getAsString());
        d.addProperty("dateStatus", status == USABLE && !end.isAfter(LocalDate.now().plusDays(7)) ? 1 : 0);
        d.add("action", action(c, "api.dxw.my.couponDetail",
                PAGES + "mycoupon/" + owned.get("couponCode").getAsString() + ".html", k.get("name").getAsString()));
        return d;
    }

    /** A page of my coupons in one state (status = 1 usable, 3 used, 4 expired), newest first. */
    private Object myCoupons(Call c) throws Backend.ApiError {
        JsonObject account = c.account();
        int wanted;
        try {
            wanted = Integer.parseInt(required(c, "status"));
        } catch (NumberFormatException e) {
            throw Backend.ApiError.business("status 无效");
        }
        JsonArray all = new JsonArray();
        JsonArray owned = cfg().getAsJsonArray("owned");
        for (int i = owned.size() - 1; i >= 0; i--) {
            JsonObject o = owned.get(i).getAsJsonObject();
            if (o.get("userId").getAsString().equals(id(account))
                    && status(o, coupon(o.get("couponId").getAsString())) == wanted) {
                all.add(myCoupon(c, o));
            }
        }
        Rels.Page page = Rels.page(c, MY_COUPONS, all, 10);
        JsonObject d = new JsonObject();
        d.add("couponList", page.items);
        d.add("nextAction", page.nextAction);
        return d;
    }

    /** A coupon code: an unknown or used code is refused; else its coupon becomes mine. */
    private Object redeem(Call c) throws Backend.ApiError {
        JsonObject account = c.account();
        String code = required(c, "code").toUpperCase(Locale.ROOT);
        for (JsonElement e : cfg().getAsJsonArray("codes")) {
            JsonObject entry = e.getAsJsonObject();
            if (!entry.get("code").getAsString().equals(code)) {
                continue;
            }
            if (entry.has("usedBy")) {
                throw Backend.ApiError.business("该兑换码已被使用");
            }
            entry.addProperty("usedBy", id(account));
            JsonObject k = coupon(entry.get("couponId").getAsString());
            JsonObject owned = own(account, k);
            JsonObject d = new JsonObject();
            d.addProperty("info", "您已获得" + k.get("name").getAsString());
            d.add("action", myCoupon(c, owned).get("action"));
            return d;
        }
        throw Backend.ApiError.business("兑换码不存在");
    }

    // ---- points tasks and detail (legacy paths) ----

    /** Whether the account did a task: once for profile tasks, today for the daily ones. */
    private boolean done(JsonObject account, int type) {
        String today = LocalDate.now().toString();
        switch (type) {
            case 1:
                return account.has("checkInDay") && today.equals(account.get("checkInDay").getAsString());
            case 3:
                return account.has("photo") && !account.get("photo").isJsonNull();
            case 10:
                return account.has("birthday") && !account.get("birthday").isJsonNull();
            case 11:
                return account.has("region") && !account.get("region").isJsonNull();
            case 5:
            case 8:
                for (JsonElement e : store.section("home").getAsJsonArray("shares")) {
                    JsonObject sh = e.getAsJsonObject();
                    if (sh.get("userId").getAsString().equals(id(account)) && sh.has("shareType")
                            && String.valueOf(type).equals(sh.get("shareType").getAsString())
                            && (!sh.has("day") || today.equals(sh.get("day").getAsString()))) {
                        return true;
                    }
                }
                return false;
            default:
                return false;
        }
    }

    /** HttpResultMyDxwDomain: the points tasks, each marked done or not. */
    private Object tasks(Call c) throws Backend.ApiError {
        JsonObject account = c.account();
        JsonArray content = new JsonArray();
        for (JsonElement e : cfg().getAsJsonArray("tasks")) {
            JsonObject t = e.getAsJsonObject();
            JsonObject d = new JsonObject();
            d.add("description", t.get("description"));
            d.add("reassureEventType", t.get("type"));
            d.add("reassureNumber", t.get("reassureNumber"));
            d.addProperty("isDone", done(account, t.get("type").getAsInt()));
            content.add(d);
        }
        JsonObject data = new JsonObject();
        data.add("content", content);
        return data;
    }

    /** HttpResultMyDxwDomain: a page (pageNumber from 0) of the account's points detail, newest first. */
    private Object detail(Call c) throws Backend.ApiError {
        JsonObject account = c.account();
        List<JsonObject> mine = new ArrayList<>();
        for (JsonElement e : cfg().getAsJsonArray("records")) {
            if (e.getAsJsonObject().get("userId").getAsString().equals(id(account))) {
                mine.add(0, e.getAsJsonObject());
            }
        }
        int number = Math.max(0, intParam(c, "pageNumber", 0));
        int size = Math.max(1, intParam(c, "pageSize", 10));
        JsonArray content = new JsonArray();
        for (int i = number * size; i < Math.min(mine.size(), (number + 1) * size); i++) {
            JsonObject r = mine.get(i);
            JsonObject d = new JsonObject();
            for (String key : new String[]{"description", "reassureEventType", "reassureNumber", "created"}) {
                d.add(key, r.get(key));
            }
            content.add(d);
        }
        int pages = (mine.size() + size - 1) / size;
        JsonObject data = new JsonObject();
        data.add("content", content);
        data.addProperty("number", number);
        data.addProperty("size", size);
        data.addProperty("totalElements", mine.size());
        data.addProperty("totalPages", pages);
        data.addProperty("numberOfElements", content.size());
        data.addProperty("first", number == 0);
        data.addProperty("last", number + 1 >= pages);
        return data;
    }

    private static int intParam(Call c, String name, int fallback) {
        try {
            return Integer.parseInt(c.param(name));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    // ---- top-up ----

    /** PrePayDomain: the points product, its price (fen per point), the payment types, the order action. */
    private Object prePay(Call c) throws Backend.ApiError {
        c.account();
        JsonObject p = cfg().getAsJsonObject("product");
        JsonObject d = new JsonObject();
        d.add("price", p.get("price"));
        d.add("productId", p.get("productId"));
        d.addProperty("exchangeRate", 100 / p.get("price").getAsInt());
        JsonArray types = new JsonArray();
        for (JsonElement e : p.getAsJsonArray("paymentTypes")) {
            JsonObject t = new JsonObject();
            t.add("paymentType", e.getAsJsonObject().get("paymentType"));
            t.add("desc", e.getAsJsonObject().get("desc"));
            types.add(t);
        }
        d.add("thirdPartyPayDefines", types);
        JsonObject order = action(c, ORDER, Rels.pathOf(ORDER), "充值");
        order.addProperty("method", "POST");
        d.add("action", order);
        return d;
    }

    /**
     * PayDomain: an order for quantity points of the product, unpaid, and the signed WeChat Pay request
     * the app hands to WeChat (sign: appid, partnerid, prepayid, package, noncestr, timestamp, sign,
     * orderid). Only WeChat's payment notice could mark it paid, and none comes here.
     */
    private Object order(Call c) throws Backend.ApiError {
        JsonObject account = c.account();
        JsonObject p = cfg().getAsJsonObject("product");
        if (!p.get("productId").getAsString().equals(c.param("productId"))) {
            throw Backend.ApiError.business("商品不存在");
        }
        String type = c.param("paymentType");
        boolean offered = false;
        for (JsonElement e : p.getAsJsonArray("paymentTypes")) {
            offered |= e.getAsJsonObject().get("paymentType").getAsString().equals(type);
        }
        if (!offered) {
            throw Backend.ApiError.business("不支持的支付方式");
        }
        long quantity;
        try {
            quantity = Long.parseLong(required(c, "quantity"));
        } catch (NumberFormatException e) {
            throw Backend.ApiError.business("充值数量无效");
        }
        if (quantity < p.get("minQuantity").getAsLong()) {
            throw Backend.ApiError.business("充值数量至少为" + p.get("minQuantity").getAsLong());
        }
        JsonArray orders = cfg().getAsJsonArray("orders");
        String orderId = String.format("D%06d", orders.size() + 1);
        String prepayId = "wx" + hex(12);
        JsonObject order = new JsonObject();
        order.addProperty("orderId", orderId);
        order.addProperty("userId", id(account));
        order.add("productId", p.get("productId"));
        order.addProperty("quantity", quantity);
        order.addProperty("amount", quantity * p.get("price").getAsLong());
        order.addProperty("paymentType", type);
        order.addProperty("prepayId", prepayId);
        order.addProperty("paid", false);
        order.addProperty("created", System.currentTimeMillis());
        orders.add(order);
        JsonObject sign = new JsonObject();
        sign.addProperty("appid", wechatAppId());
        sign.add("partnerid", p.get("partnerId"));
        sign.addProperty("prepayid", prepayId);
        sign.addProperty("package", "Sign=WXPay");
        sign.addProperty("noncestr", hex(8));
        sign.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        sign.addProperty("orderid", orderId);
        sign.addProperty("sign", md5(sign.toString() + orderId));
        JsonObject pay = new JsonObject();
        pay.addProperty("paymentType", type);
        pay.addProperty("sign", sign.toString());
        return pay;
    }

    private String wechatAppId() {
        for (JsonElement e : store.section("app").getAsJsonArray("thirdPlats")) {
            if ("Wechat".equals(e.getAsJsonObject().get("name").getAsString())) {
                return e.getAsJsonObject().get("appId").getAsString();
            }
        }
        return "";
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder out = new StringBuilder();
        for (byte x : b) {
            out.append(String.format("%02x", x));
        }
        return out.toString();
    }

    private static String md5(String text) {
        try {
            StringBuilder out = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                out.append(String.format("%02X", x));
            }
            return out.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- wallet ----

    private static String yuan(long fen) {
        return String.format(Locale.ROOT, "%.2f", fen / 100.0);
    }

    private static long cash(JsonObject account) {
        return account.has("cashAmount") ? account.get("cashAmount").getAsLong() : 0;
    }

    /** CashRecordDomain: a page of the account's cash moves (seeded, sport red packets, withdrawals), newest first. */
    private Object cash(Call c) throws Backend.ApiError {
        JsonObject account = c.account();
        List<JsonObject> moves = new ArrayList<>();
        for (String list : new String[]{"cash", "withdrawals"}) {
            for (JsonElement e : cfg().getAsJsonArray(list)) {
                if (e.getAsJsonObject().get("userId").getAsString().equals(id(account))) {
                    moves.add(e.getAsJsonObject());
                }
            }
        }
        for (JsonObject r : Sport.records(store, id(account))) {
            if (r.has("redBag") && r.get("redBag").getAsInt() > 0) {
                JsonObject m = new JsonObject();
                m.addProperty("amount", r.get("redBag").getAsInt());
                m.addProperty("type", 1);
                m.addProperty("description", "运动红包");
                m.addProperty("date", java.time.Instant.ofEpochMilli(r.get("endTime").getAsLong())
                        .atZone(java.time.ZoneId.systemDefault()).toLocalDate().toString());
                moves.add(m);
            }
        }
        moves.sort(Comparator.comparing((JsonObject m) -> m.get("date").getAsString()).reversed());
        JsonArray all = new JsonArray();
        for (JsonObject m : moves) {
            JsonObject d = new JsonObject();
            d.addProperty("amount", m.get("amount").getAsString());
            d.add("type", m.get("type"));
            d.add("description", m.get("description"));
            d.add("date", m.get("date"));
            d.add("orderCode", m.get("orderCode"));
            d.add("weChatOrderCode", m.get("weChatOrderCode"));
            all.add(d);
        }
        Rels.Page page = Rels.page(c, "sport.user.amount.records", all, 10);
        JsonObject d = new JsonObject();
        d.add("fundsDetailItemDtoList", page.items);
        d.add("nextAction", page.nextAction);
        d.addProperty("consumeBalance", yuan(cash(account)));
        d.addProperty("withdrawBalance", yuan(cash(account)));
        d.add("bindIntroduceAction", action(c, BIND_INTRODUCE, PAGES + "bind-wechat.html", "绑定微信"));
        return d;
    }

    /** CashOutResultDomain: a withdrawal of amount yuan (a whole 5 to 99, at most the cash) to the bound WeChat. */
    private Object withdraw(Call c) throws Backend.ApiError {
        JsonObject account = c.account();
        if (!account.has("bindWeChat") || !account.get("bindWeChat").getAsBoolean()) {
            throw Backend.ApiError.business("请先绑定微信");
        }
        long yuan;
        try {
            yuan = Long.parseLong(required(c, "amount"));
        } catch (NumberFormatException e) {
            throw Backend.ApiError.business("支持5~99元之间的整数哦");
        }
        if (yuan < 5 || yuan > 99) {
            throw Backend.ApiError.business("支持5~99元之间的整数哦");
        }
        long fen = yuan * 100;
        if (fen > cash(account)) {
            throw Backend.ApiError.business("可提现金额不足");
        }
        account.addProperty("cashAmount", cash(account) - fen);
        JsonArray withdrawals = cfg().getAsJsonArray("withdrawals");
        JsonObject w = new JsonObject();
        w.addProperty("userId", id(account));
        w.addProperty("amount", fen);
        w.addProperty("type", 2);
        w.addProperty("description", "提现到微信");
        w.addProperty("date", LocalDate.now().toString());
        w.addProperty("orderCode", String.format("W%06d", withdrawals.size() + 1));
        w.addProperty("weChatOrderCode", "1000" + hex(10));
        withdrawals.add(w);
        JsonObject d = new JsonObject();
        d.addProperty("withdrawMoney", String.valueOf(fen));
        d.addProperty("amount", yuan(cash(account)));
        d.add("orderCode", w.get("orderCode"));
        d.add("weChatOrderCode", w.get("weChatOrderCode"));
        return d;
    }

    // ---- pages ----

    private void page(HttpExchange ex, String[] titleAndBody) throws IOException {
        if (titleAndBody == null) {
            Backend.send(ex, 404, "text/plain;charset=UTF-8", "no such page".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String doc = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>" + titleAndBody[0] + "</title></head>"
                + "<body><h1>" + titleAndBody[0] + "</h1>" + titleAndBody[1] + "</body></html>";
        Backend.send(ex, 200, "text/html;charset=UTF-8", doc.getBytes(StandardCharsets.UTF_8));
    }

    private JsonObject pageAccount(HttpExchange ex) {
        try {
            return store.sessionAccount(ex.getRequestHeaders().getFirst("X-Ca-Token"));
        } catch (Backend.ApiError e) {
            return null;
        }
    }

    private static String url(HttpExchange ex, String path) {
        String host = ex.getRequestHeaders().getFirst("Host");
        return "http://" + (host != null ? host : "127.0.0.1:" + ex.getLocalAddress().getPort()) + path;
    }

    private static String link(String href, String text) {
        return "<p><a href=\"" + href + "\">" + text + "</a></p>";
    }

    private static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    /** The credits mall: my points, the goods (each opens in a new page), share, phone, back home. */
    private String[] creditsIndex(HttpExchange ex) {
        JsonObject account = pageAccount(ex);
        if (account == null) {
            return new String[]{"积分商城", "<p>请先登录</p>"};
        }
        JsonObject w = cfg().getAsJsonObject("welfare");
        String index = url(ex, Rels.pathOf("sport.h5.welfare.center"));
        StringBuilder b = new StringBuilder("<p id=\"points\">我的积分：" + (long) points(account) + "</p>");
        for (JsonElement e : w.getAsJsonArray("goods")) {
            JsonObject g = e.getAsJsonObject();
            b.append(link(url(ex, CREDITS + "item/" + id(g) + "?dbnewopen"),
                    g.get("name").getAsString() + " " + g.get("credits").getAsInt() + "积分"));
        }
        String share = index + "|" + url(ex, Content.IMG + "share-icon.png") + "|"
                + w.get("shareTitle").getAsString() + "|" + w.get("shareSubtitle").getAsString();
        b.append(link(url(ex, "/client/dbshare?content=" + enc(share)), "分享"));
        b.append(link("tel:" + w.get("phone").getAsString(), "客服电话"));
        b.append(link(index + "?dbbackroot", "返回首页"));
        return new String[]{"积分商城", b.toString()};
    }

    /** The goods page (exchange link) and the exchange itself (then back to a refreshed mall). */
    private String[] credits(HttpExchange ex, String rest) {
        JsonObject account = pageAccount(ex);
        String[] parts = rest.split("/");
        if (account == null || parts.length != 2) {
            return null;
        }
        JsonObject good = null;
        for (JsonElement e : cfg().getAsJsonObject("welfare").getAsJsonArray("goods")) {
            if (id(e.getAsJsonObject()).equals(parts[1])) {
                good = e.getAsJsonObject();
            }
        }
        if (good == null) {
            return null;
        }
        String name = good.get("name").getAsString();
        int credits = good.get("credits").getAsInt();
        String back = link(url(ex, Rels.pathOf("sport.h5.welfare.center") + "?dbbackrefresh"), "返回积分商城");
        if ("item".equals(parts[0])) {
            return new String[]{name, "<p>" + credits + "积分，剩余" + good.get("stock").getAsInt() + "件</p>"
                    + link(url(ex, CREDITS + "exchange/" + id(good)), "立即兑换") + link(url(ex, "") + "?dbback", "返回")};
        }
        if (!"exchange".equals(parts[0])) {
            return null;
        }
        String refused = good.get("stock").getAsInt() <= 0 ? "已兑完" : points(account) < credits ? "积分不足" : null;
        if (refused != null) {
            return new String[]{"兑换失败", "<p>" + refused + "</p>" + back};
        }
        good.addProperty("stock", good.get("stock").getAsInt() - 1);
        addPoints(account, -credits, "积分商城兑换" + name, 0);
        JsonObject order = new JsonObject();
        order.addProperty("userId", id(account));
        order.add("goodsId", good.get("id"));
        order.addProperty("credits", credits);
        order.addProperty("time", System.currentTimeMillis());
        cfg().getAsJsonArray("welfareOrders").add(order);
        return new String[]{"兑换成功", "<p>剩余积分：" + (long) points(account) + "</p>" + back};
    }

    /** The recommend page: its button hands the app's share to the app (JS bridge html.js.shareFriend). */
    private String[] recommendPage(HttpExchange ex) {
        JsonObject r = cfg().getAsJsonObject("recommend");
        JsonObject call = new JsonObject();
        call.addProperty("rel", "html.js.shareFriend");
        JsonObject share = new JsonObject();
        share.add("title", r.get("title"));
        share.add("desc", r.get("desc"));
        share.addProperty("url", url(ex, "/m/share.html"));
        share.addProperty("picUrl", url(ex, Content.IMG + "share-icon.png"));
        call.add("share", share);
        return new String[]{r.get("title").getAsString(), "<p>" + r.get("desc").getAsString() + "</p>"
                + "<button onclick='MobileJavascriptInterface.IntentRedirectInterface(" + Backend.GSON.toJson(call.toString())
                + ")'>邀请好友</button>"};
    }

    /** Plain pages: the points rule, a shop coupon's description, my coupon, the WeChat binding guide. */
    private String[] staticPage(String rest) {
        JsonObject pages = cfg().getAsJsonObject("pages");
        if (pages.has(rest)) {
            JsonObject p = pages.getAsJsonObject(rest);
            return new String[]{p.get("title").getAsString(), "<p>" + p.get("body").getAsString() + "</p>"};
        }
        try {
            if (rest.startsWith("coupon/") && rest.endsWith(".html")) {
                JsonObject k = coupon(rest.substring(7, rest.length() - 5));
                return new String[]{k.get("name").getAsString(), "<p>" + k.get("description").getAsString() + "</p>"};
            }
            if (rest.startsWith("mycoupon/") && rest.endsWith(".html")) {
                String code = rest.substring(9, rest.length() - 5);
                for (JsonElement e : cfg().getAsJsonArray("owned")) {
                    if (e.getAsJsonObject().get("couponCode").getAsString().equals(code)) {
                        JsonObject k = coupon(e.getAsJsonObject().get("couponId").getAsString());
                        return new String[]{k.get("name").getAsString(), "<p>券号：" + code + "</p><p>有效期至 "
                                + k.get("endlineDate").getAsString() + "</p>"};
                    }
                }
            }
        } catch (Backend.ApiError e) {
            return null;
        }
        return null;
    }
}
