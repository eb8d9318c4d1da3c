/*
 * Backend stand-in (stubs/, not part of the app): the common services of the stand-in server:
 * the OSS upload ticket and the bucket the OSS SDK talks to (PUT stores an object's bytes, GET returns
 * them; a picture posted to rel community.upload.dynamic.picture is kept there too), the share record
 * (rel sport.share), the web page that calls the app's JS bridge, and payment: an order endpoint the
 * page's js.pay names and the balance pay rel (sport.fee.balancePay). Seed data
 * under the top-level key "common"; what the app posts is kept there ("shares", "orders").
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.Instant;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

final class Common {

    /** Where the app asks for an upload ticket (AliOss.ALIYUN_OSS_TICKET). */
    static final String OSS_TICKET = "/sports/api/common/oss/ticket";
    /** The order behind a page's js.pay: POST with orderId and type (wechatAppPay or balancePay). */
    static final String PAY_ORDER = "/sports/api/common/pay/order";
    /** The web page that calls the JS bridge. */
    static final String BRIDGE_PAGE = "/h5/bridge.html";

    private final Store store;
    private final SecureRandom random = new SecureRandom();
    /** Objects of the bucket by key. */
    private final Map<String, byte[]> objects = new HashMap<>();
    /** Issued tickets by access key id. */
    private final Map<String, JsonObject> tickets = new HashMap<>();

    private Common(Store store) {
        this.store = store;
    }

    static void register(Backend b) {
        Store s = b.store();
        Common common = new Common(s);
        b.route("GET", OSS_TICKET, common::ticket);
        b.prefix("/" + common.cfg().get("bucket").getAsString() + "/", common::bucket);
        b.route(Rels.entry(s, "community.upload.dynamic.picture").get("method").getAsString(),
                Rels.pathOf("community.upload.dynamic.picture"), common::picture);
        b.route(Rels.entry(s, "sport.share").get("method").getAsString(), Rels.pathOf("sport.share"), common::share);
        b.route("POST", PAY_ORDER, common::order);
        b.route(Rels.entry(s, "sport.fee.balancePay").get("method").getAsString(), Rels.pathOf("sport.fee.balancePay"),
                common::balancePay);
        b.prefix(BRIDGE_PAGE, (ex, path) -> Backend.send(ex, 200, "text/html;charset=UTF-8",
                common.bridgePage().getBytes(StandardCharsets.UTF_8)));
    }

    private JsonObject cfg() {
        return store.section("common");
    }

    // ---- OSS ----

    /** AliOssDomain: STS credentials for the logged-in user, valid for the seed's ticketMinutes. */
    private Object ticket(Call c) throws Backend.ApiError {
        JsonObject account = c.account();
        JsonObject t = new JsonObject();
        t.addProperty("accessKeyId", "STS." + hex(8));
        t.addProperty("accessKeySecret", hex(16));
        t.addProperty("securityToken", hex(24));
        t.addProperty("expiration", Instant.now().plusSeconds(60L * cfg().get("ticketMinutes").getAsInt()).toString());
        t.addProperty("requestId", UUID.randomUUID().toString());
        t.addProperty("status", "200");
        JsonObject issued = t.deepCopy();
        issued.add("userId", account.get("id"));
        tickets.put(t.get("accessKeyId").getAsString(), issued);
        return t;
    }

    /** PUT needs an unexpired ticket (Authorization "OSS id:signature" and its security token); GET is public. */
    private void bucket(HttpExchange ex, String path) throws IOException {
        String key = path.substring(path.indexOf('/', 1) + 1);
        String method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
        if ("PUT".equals(method)) {
            byte[] body;
            try (InputStream in = ex.getRequestBody()) {
                body = in.readAllBytes();
            }
            String denied = checkTicket(ex);
            if (denied != null) {
                ossError(ex, 403, "AccessDenied", denied);
                return;
            }
            objects.put(key, body);
            ex.getResponseHeaders().set("ETag", "\"" + md5(body) + "\"");
            ex.getResponseHeaders().set("x-oss-request-id", UUID.randomUUID().toString());
            Backend.send(ex, 200, "text/plain", new byte[0]);
        } else if ("GET".equals(method) || "HEAD".equals(method)) {
            byte[] object = objects.get(key);
            if (object == null) {
                ossError(ex, 404, "NoSuchKey", "The specified key does not exist.");
                return;
            }
            Backend.send(ex, 200, contentType(key), object);
        } else {
            ossError(ex, 405, "MethodNotAllowed", method + " is not allowed");
        }
    }

    /** ResultStringDomain: the address of the first posted file, kept in the bucket as the user's image. */
    private Object picture(Call c) throws Backend.ApiError {
        JsonObject account = c.account();
        for (Me.Multipart.Part part : Me.Multipart.parse(c)) {
            if (part.fileName != null) {
                String key = "images/" + account.get("id").getAsString() + "/" + (objects.size() + 1)
                        + (part.fileName.toLowerCase(Locale.ROOT).endsWith(".png") ? ".png" : ".jpg");
                objects.put(key, part.body);
                JsonObject result = new JsonObject();
                result.addProperty("result", c.url("/" + cfg().get("bucket").getAsString() + "/" + key));
                return result;
            }
        }
        throw Backend.ApiError.business("请选择图片");
    }

    private String checkTicket(HttpExchange ex) {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth == null || !auth.startsWith("OSS ") || auth.indexOf(':') < 0) {
            return "no credentials";
        }
        JsonObject t = tickets.get(auth.substring(4, auth.indexOf(':')));
        if (t == null) {
            return "unknown access key";
        }
        if (Instant.parse(t.get("expiration").getAsString()).isBefore(Instant.now())) {
            return "the ticket has expired";
        }
        if (!t.get("securityToken").getAsString().equals(ex.getRequestHeaders().getFirst("x-oss-security-token"))) {
            return "wrong security token";
        }
        return null;
    }

    private static void ossError(HttpExchange ex, int status, String code, String message) throws IOException {
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>" + code + "</Code><Message>" + message
                + "</Message><RequestId>" + UUID.randomUUID() + "</RequestId><HostId>127.0.0.1</HostId></Error>";
        ex.getResponseHeaders().set("x-oss-request-id", UUID.randomUUID().toString());
        Backend.send(ex, status, "application/xml", xml.getBytes(StandardCharsets.UTF_8));
    }

    private static String contentType(String key) {
        String k = key.toLowerCase(Locale.ROOT);
        if (k.endsWith(".png")) {
            return "image/png";
        } else if (k.endsWith(".jpg") || k.endsWith(".jpeg")) {
            return "image/jpeg";
        }
        return "application/octet-stream";
    }

    // ---- share record ----

    /** Keeps the share the app reports (ShareServiceImpl.shareRecord), with who and when. */
    private Object share(Call c) {
        JsonObject record = new JsonObject();
        JsonObject account = c.accountOrNull();
        record.addProperty("userId", account == null ? null : account.get("id").getAsString());
        for (String field : new String[]{"title", "desc", "url", "picUrl", "pictureUrl", "platformType",
                "businessType", "contentType", "isSuccess"}) {
            record.addProperty(field, c.params.get(field));
        }
        record.addProperty("time", System.currentTimeMillis());
        JsonArray shares = cfg().getAsJsonArray("shares");
        shares.add(record);
        JsonObject result = new JsonObject();
        result.addProperty("result", String.valueOf(shares.size()));
        return result;
    }

    // ---- pay ----

    /** PayDomain of an unpaid order: what WeChat pay needs, or what the balance pay rel takes. */
    private Object order(Call c) throws Backend.ApiError {
        c.account();
        String orderId = c.param("orderId");
        JsonObject order = orderId == null ? null : orders().getAsJsonObject(orderId);
        if (order == null) {
            throw Backend.ApiError.business("订单不存在");
        }
        if (order.has("paid") && order.get("paid").getAsBoolean()) {
            throw Backend.ApiError.business("订单已支付");
        }
        String type = c.param("type");
        JsonObject sign = new JsonObject();
        if ("wechatAppPay".equals(type)) {
            String prepayId = "wx" + hex(12);
            order.addProperty("prepayId", prepayId);
            sign.addProperty("appid", wechatAppId());
            sign.addProperty("partnerid", cfg().get("wechatPartnerId").getAsString());
            sign.addProperty("prepayid", prepayId);
            sign.addProperty("package", "Sign=WXPay");
            sign.addProperty("noncestr", hex(8));
            sign.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            sign.addProperty("orderid", orderId);
            sign.addProperty("sign", md5((sign.toString() + orderId).getBytes(StandardCharsets.UTF_8)).toUpperCase(Locale.ROOT));
        } else if ("balancePay".equals(type)) {
            sign.addProperty("orderId", orderId);
            sign.addProperty("amount", order.get("amount").getAsString());
        } else {
            throw Backend.ApiError.business("不支持的支付方式");
        }
        JsonObject pay = new JsonObject();
        pay.addProperty("paymentType", type);
        pay.addProperty("sign", sign.toString());
        return pay;
    }

    /** ResultPayDomain: paid from the user's balance when it covers the order, else not paid. */
    private Object balancePay(Call c) throws Backend.ApiError {
        JsonObject account = c.account();
        String orderId = c.param("orderId");
        JsonObject order = orderId == null ? null : orders().getAsJsonObject(orderId);
        if (order == null) {
            throw Backend.ApiError.business("订单不存在");
        }
        String userId = account.get("id").getAsString();
        JsonObject balances = cfg().getAsJsonObject("balances");
        double balance = balances.has(userId) ? balances.get(userId).getAsDouble() : 0;
        double amount = order.get("amount").getAsDouble();
        boolean paid = !(order.has("paid") && order.get("paid").getAsBoolean()) && balance >= amount;
        if (paid) {
            balances.addProperty(userId, balance - amount);
            order.addProperty("paid", true);
            order.addProperty("paidBy", userId);
        }
        JsonObject result = new JsonObject();
        result.addProperty("success", paid);
        return result;
    }

    private JsonObject orders() {
        return cfg().getAsJsonObject("orders");
    }

    private String wechatAppId() {
        for (com.google.gson.JsonElement e : store.section("app").getAsJsonArray("thirdPlats")) {
            JsonObject p = e.getAsJsonObject();
            if ("Wechat".equals(p.get("name").getAsString())) {
                return p.get("appId").getAsString();
            }
        }
        return "";
    }

    // ---- the bridge page ----

    private String bridgePage() {
        JsonObject page = cfg().getAsJsonObject("bridgePage");
        String orderId = page.get("orderId").getAsString();
        String title = page.get("title").getAsString();
        JsonObject share = new JsonObject();
        share.addProperty("title", title);
        share.addProperty("desc", page.get("shareDesc").getAsString());
        share.addProperty("url", BRIDGE_PAGE);
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + title + "</title><script>"
                + "function ready(fn){if(window.WebViewJavascriptBridge){fn();}else{"
                + "document.addEventListener('WebViewJavascriptBridgeReady',fn,false);}}"
                + "function show(t){document.getElementById('out').textContent=t;}"
                + "function send(rel,data){WebViewJavascriptBridge.send(JSON.stringify({rel:rel,data:data}),show);}"
                + "function pay(type){send('js.pay',{orderId:'" + orderId + "',type:type,action:'" + PAY_ORDER
                + "?orderId=" + orderId + "&type='+type});}"
                + "ready(function(){send('js.setTitle'," + Backend.GSON.toJson(title) + ");"
                + "send('js.showShare'," + share + ");});"
                + "</script></head><body><h1>" + title + "</h1>"
                + "<p><button onclick=\"send('js.getHeaders')\">请求头</button> "
                + "<button onclick=\"send('js.toast','你好')\">提示</button> "
                + "<button onclick='send(\"js.share\"," + share + ")'>分享</button> "
                + "<button onclick=\"pay('wechatAppPay')\">微信支付</button> "
                + "<button onclick=\"pay('balancePay')\">余额支付</button> "
                + "<button onclick=\"send('js.refresh.all')\">刷新</button> "
                + "<button onclick=\"send('js.close')\">关闭</button></p>"
                + "<pre id=\"out\"></pre></body></html>";
    }

    // ---- helpers ----

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(data)) {
                sb.append(String.format("%02x", x));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
