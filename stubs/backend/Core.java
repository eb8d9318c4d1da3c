/*
 * Backend stand-in (stubs/, not part of the app): the core endpoints of the stand-in server:
 * token, root actions, info, advert, update, share settings, SMS code, login by mobile + code, current
 * user, user info update, change phone, logout, the legacy /services/v2/pt/base paths over the same
 * accounts, and the place search the AMap search stand-in calls. The other parts add their endpoints in
 * their own classes and register them from register().
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.time.Instant;
import java.time.LocalDate;
import java.time.Period;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

final class Core {

    static final String ROOT = "/services/v3/co/root";
    static final String TOKEN = "/services/v3/co/token";
    static final String INFO = "/services/v3/co/info";
    static final String ADV = "/services/v3/co/adv";
    static final String UPDATE = "/services/v3/co/update";
    static final String SHARE = "/services/v3/co/share";
    static final String BASE = "/services/v2/pt/base";
    /** The legacy version check (HttpServiceCo.checkVersion): same answer with its field names. */
    static final String CHECK_VERSION = "/services/v2/co/update/checkByAppVersion4Native";
    static final String POI = "/services/amap/poi";

    /** The mobile number rule of the app's own check (TestingUtils.isMobileNO). */
    private static final Pattern MOBILE = Pattern.compile("^((1[3-9]))\\d{9}$");

    /** Account fields that stay on the server (not part of UserDomain). */
    private static final List<String> PRIVATE = List.of("password", "targetHeartRate", "points",
            "changedDefaultPwd", "lastLoginDay", "continueDays", "checkInDay");

    private Core() {
    }

    static void register(Backend b) {
        Store s = b.store();
        b.route("GET", ROOT, c -> root(c, s));
        b.route("POST", TOKEN, c -> token(c, s));
        b.route("GET", INFO, c -> info(c, s));
        b.route("GET", ADV, c -> adv(c, s));
        b.route("GET", UPDATE, c -> update(c, s));
        b.route("GET", SHARE, c -> share(c, s));
        b.route("GET", POI, c -> places(c, s));
        Sport.register(b);

        b.route(method(s, "sport.user.randcode"), Rels.pathOf("sport.user.randcode"), c -> smsCode(c, s, null));
        b.route(method(s, "sport.user.mobile.login"), Rels.pathOf("sport.user.mobile.login"), c -> mobileLogin(c, s));
        b.route(method(s, "sport.user.logout"), Rels.pathOf("sport.user.logout"), c -> logout(c, s, true));
        b.route(method(s, "sport.user.profile"), Rels.pathOf("sport.user.profile"), c -> user(c, s, c.account()));
        b.route(method(s, "app.u.getInfo"), Rels.pathOf("app.u.getInfo"), c -> user(c, s, c.account()));
        b.route(method(s, "sport.user.update.info"), Rels.pathOf("sport.user.update.info"),
                c -> user(c, s, updateUser(c, s, c.account())));
        b.route(method(s, "sport.user.update.connect.mobile"), Rels.pathOf("sport.user.update.connect.mobile"),
                c -> alterPhone(c, s));

        b.route("POST", BASE + "/token", c -> token(c, s));
        b.route("GET", CHECK_VERSION, c -> update(c, s));
        b.route("POST", BASE + "/login4Native", c -> passwordLogin(c, s));
        b.route("GET", BASE + "/regCode", c -> smsCode(c, s, Boolean.FALSE));
        b.route("POST", BASE + "/register4Native", c -> register(c, s));
        b.route("GET", BASE + "/resetCode", c -> smsCode(c, s, Boolean.TRUE));
        b.route("POST", BASE + "/pwd/reset4Native", c -> resetPassword(c, s));
        b.route("POST", BASE + "/changeDefaultPwd4Native", c -> changePassword(c, s, false));
        b.route("POST", BASE + "/pwd/change4Native", c -> changePassword(c, s, true));
        b.route("PUT", BASE + "/current", c -> legacyUser(c, s, updateUser(c, s, c.account())));
        b.route("GET", BASE + "/info", c -> profile(c, s));
        b.route("GET", BASE + "/loginInfo", c -> loginInfo(c.account()));
        b.route("POST", BASE + "/logout4Native", c -> logout(c, s, false));
        Common.register(b);
        Chat.register(b);
        Community.register(b);
        Blur.register(b);
        Me.register(b);
        Courses.register(b);
        Home.register(b);
        Points.register(b);
    }

    private static String method(Store s, String rel) {
        return Rels.entry(s, rel).get("method").getAsString();
    }

    // ---- start ----

    /** Device info: the form field BodyEntit (JSON), else a JSON body, else the form fields. */
    private static Object token(Call c, Store s) {
        JsonObject device = null;
        String body = c.params.get("BodyEntit");
        try {
            if (body != null && !body.isEmpty()) {
                device = new JsonParser().parse(body).getAsJsonObject();
            } else if (c.json != null && c.json.isJsonObject()) {
                device = c.json.getAsJsonObject();
            }
        } catch (JsonParseException | IllegalStateException e) {
            device = null;
        }
        if (device == null) {
            device = Backend.GSON.toJsonTree(c.params).getAsJsonObject();
        }
        String token = s.issueToken(c.token(), device);
        String version = text(device, "appVersion");
        JsonObject start = new JsonObject();
        start.addProperty("result", token);
        start.add("actions", Rels.actions(c, s));
        start.add("bluetoothNames", app(s).get("bluetoothNames"));
        start.add("currentAppProfile", app(s).get("thirdPlats"));
        start.add("shareDomain", shareDomain(c, s));
        start.add("advertisement", adv(c, s));
        JsonObject update = versionFor(c, s, version);
        if (update != null) {
            JsonObject info = new JsonObject();
            info.add("forceUpdate", update.get("forceUpdate"));
            info.add("versionName", update.get("appVersion"));
            info.add("releaseTitle", update.get("releaseTitle"));
            info.add("releaseNote", update.get("releaseNote"));
            info.add("href", update.get("downloadUrl"));
            start.add("updateInfo", info);
        }
        return start;
    }

    private static Object root(Call c, Store s) {
        JsonObject root = new JsonObject();
        root.add("actions", Rels.actions(c, s));
        root.add("myCouponActions", Points.couponActions(c));
        JsonArray shares = new JsonArray();
        shares.add(shareDomain(c, s));
        root.add("shares", shares);
        root.add("version", versionFor(c, s, clientVersion(c, s)));
        root.add("bluetoothNames", app(s).get("bluetoothNames"));
        // the third-party platforms as the JSON text DataComm.setThirdPlats stores
        root.addProperty("appProfile", Backend.GSON.toJson(app(s).get("thirdPlats")));
        return root;
    }

    /** CommResultInfoDomain: the user of the session (if any), home data, customer service. */
    private static JsonObject info(Call c, Store s) {
        JsonObject account = c.accountOrNull();
        JsonObject info = new JsonObject();
        info.add("user", account == null ? JsonNull.INSTANCE : user(c, s, account));
        JsonObject home = new JsonObject();
        home.add("actions", Rels.actions(c, s));
        home.add("targetHeartRate", (account != null && account.has("targetHeartRate") ? account
                : s.section("newAccount")).get("targetHeartRate"));
        JsonArray adverts = new JsonArray();
        JsonElement adv = adv(c, s);
        if (!adv.isJsonNull()) {
            adverts.add(adv);
        }
        home.add("advertisementDtos", adverts);
        Sport.home(c, s, account, home);
        Home.home(c, s, account, home);
        info.add("home", home);
        JsonObject support = app(s).getAsJsonObject("support").deepCopy();
        String image = support.has("image") ? support.remove("image").getAsString() : null;
        support.addProperty("src", Content.imageUrl(c, image));
        // the action the customer-service chat opens with: its text is the chat title, its href the source
        JsonObject action = new JsonObject();
        action.addProperty("rel", "app.support");
        action.add("text", support.get("title"));
        action.addProperty("href", c.url(support.has("page") ? support.remove("page").getAsString() : "/"));
        action.addProperty("method", "GET");
        support.add("action", action);
        info.add("supportInfo", support);
        return info;
    }

    /** The first enabled advert (ResultAdvDomain, with the legacy src/action too), or null. */
    private static JsonElement adv(Call c, Store s) {
        for (JsonElement e : app(s).getAsJsonArray("adverts")) {
            JsonObject a = e.getAsJsonObject();
            if (!a.has("enabled") || a.get("enabled").getAsBoolean()) {
                String picture = Content.imageUrl(c, a.get("image").getAsString());
                String link = c.url(a.get("page").getAsString());
                String name = a.get("name").getAsString();
                JsonObject adv = new JsonObject();
                adv.add("id", a.get("id"));
                adv.addProperty("name", name);
                adv.addProperty("pictureUrl", picture);
                adv.addProperty("linkUrl", link);
                adv.add("duration", a.get("duration"));
                JsonObject share = new JsonObject();
                share.addProperty("title", name);
                share.addProperty("desc", name);
                share.addProperty("url", link);
                share.addProperty("picUrl", picture);
                adv.add("shareDomain", share);
                adv.addProperty("src", picture);
                JsonObject action = new JsonObject();
                action.addProperty("rel", "api.html5.ad");
                action.addProperty("href", link);
                action.addProperty("method", "GET");
                action.addProperty("text", name);
                adv.add("action", action);
                adv.add("share", share);
                return adv;
            }
        }
        return JsonNull.INSTANCE;
    }

    /** VersionDomain of the newer version (with the legacy field names too), or null when up to date. */
    private static JsonElement update(Call c, Store s) {
        JsonObject v = versionFor(c, s, clientVersion(c, s));
        return v == null ? JsonNull.INSTANCE : v;
    }

    private static String clientVersion(Call c, Store s) {
        String v = c.param("version");
        if (v == null) {
            v = c.headers.getFirst("X-Ca-App-Version");
        }
        return v != null ? v : text(s.deviceOf(c.token()), "appVersion");
    }

    /** Forced when the client is older than minVersion; none when it has the latest already. */
    private static JsonObject versionFor(Call c, Store s, String client) {
        JsonObject u = app(s).getAsJsonObject("update");
        String latest = u.get("appVersion").getAsString();
        if (client != null && compareVersions(client, latest) >= 0) {
            return null;
        }
        boolean forced = client != null && compareVersions(client, u.get("minVersion").getAsString()) < 0;
        String size = String.format("%.2fM", Content.apk(u).length / 1048576.0);
        JsonObject v = new JsonObject();
        v.addProperty("appVersion", latest);
        v.addProperty("newVersion", latest);
        v.add("releaseTitle", u.get("releaseTitle"));
        v.add("releaseNote", u.get("releaseNote"));
        v.addProperty("downloadUrl", c.url(Content.APK + u.get("apk").getAsString()));
        v.addProperty("fileSize", size);
        v.addProperty("newVersionFileSize", size);
        v.addProperty("forceUpdate", forced);
        v.addProperty("isForceUpdate", forced);
        return v;
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(part(x, i), part(y, i));
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static int part(String[] parts, int i) {
        try {
            return i < parts.length ? Integer.parseInt(parts[i].replaceAll("\\D.*", "")) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** ResultShareDomain. */
    private static Object share(Call c, Store s) {
        JsonObject cfg = app(s).getAsJsonObject("share");
        JsonObject share = new JsonObject();
        share.add("title", cfg.get("title"));
        share.add("descriptions", cfg.get("descriptions"));
        share.addProperty("qrCodeUrl", c.url(cfg.get("page").getAsString()));
        return share;
    }

    /** The share settings as a ShareDomain (root shares, legacy start). */
    private static JsonObject shareDomain(Call c, Store s) {
        JsonObject cfg = app(s).getAsJsonObject("share");
        JsonObject share = new JsonObject();
        share.add("title", cfg.get("title"));
        StringBuilder desc = new StringBuilder();
        for (JsonElement d : cfg.getAsJsonArray("descriptions")) {
            desc.append(desc.length() == 0 ? "" : "，").append(d.getAsString());
        }
        share.addProperty("desc", desc.toString());
        share.addProperty("url", c.url(cfg.get("page").getAsString()));
        share.addProperty("picUrl", Content.imageUrl(c, cfg.get("image").getAsString()));
        return share;
    }

    private static String text(JsonObject o, String key) {
        return o != null && o.has(key) && o.get(key).isJsonPrimitive() ? o.get(key).getAsString() : null;
    }

    private static JsonObject app(Store s) {
        return s.section("app");
    }

    // ---- account ----

    private static String mobile(Call c) throws Backend.ApiError {
        String mobile = c.param("mobile");
        if (mobile == null) {
            throw Backend.ApiError.business("请输入手机号");
        }
        if (!MOBILE.matcher(mobile).matches()) {
            throw Backend.ApiError.business("手机号格式不正确");
        }
        return mobile;
    }

    /** The code the app sends: randCode (as the legacy register sends it), or code. */
    private static void checkCode(Call c, Store s, String mobile) throws Backend.ApiError {
        String code = c.param("randCode") != null ? c.param("randCode") : c.param("code");
        if (code == null) {
            throw Backend.ApiError.business("请输入验证码");
        }
        if (!s.takeCode(mobile, code)) {
            throw Backend.ApiError.business("验证码错误");
        }
    }

    /** registered: null = any mobile, FALSE = must be new (register), TRUE = must exist (reset). */
    private static Object smsCode(Call c, Store s, Boolean registered) throws Backend.ApiError {
        String mobile = mobile(c);
        if (Boolean.FALSE.equals(registered) && s.accountByMobile(mobile) != null) {
            throw Backend.ApiError.business("该手机号已注册");
        }
        if (Boolean.TRUE.equals(registered) && s.accountByMobile(mobile) == null) {
            throw Backend.ApiError.business("该手机号未注册");
        }
        s.sendSms(mobile);
        if (registered != null) {
            return JsonNull.INSTANCE;
        }
        JsonObject sent = new JsonObject();
        sent.addProperty("result", mobile);
        return sent;
    }

    /** Login by mobile + SMS code; a new mobile gets an account. Answers CommResultInfoDomain. */
    private static Object mobileLogin(Call c, Store s) throws Backend.ApiError {
        String mobile = mobile(c);
        Store.Session session = s.knownSession(c.token());
        checkCode(c, s, mobile);
        JsonObject account = s.accountByMobile(mobile);
        if (account == null) {
            account = s.createAccount(mobile);
        }
        s.bind(session, account.get("id").getAsString());
        return info(c, s);
    }

    private static Object passwordLogin(Call c, Store s) throws Backend.ApiError {
        String mobile = mobile(c);
        Store.Session session = s.knownSession(c.token());
        JsonObject account = s.accountByMobile(mobile);
        String password = c.param("password");
        if (account == null || !account.has("password") || !account.get("password").getAsString().equals(password)) {
            throw Backend.ApiError.business("用户名或密码错误");
        }
        s.bind(session, account.get("id").getAsString());
        return legacyUser(c, s, account);
    }

    private static Object register(Call c, Store s) throws Backend.ApiError {
        String mobile = mobile(c);
        Store.Session session = s.knownSession(c.token());
        if (s.accountByMobile(mobile) != null) {
            throw Backend.ApiError.business("该手机号已注册");
        }
        String password = password(c, "password");
        checkCode(c, s, mobile);
        JsonObject account = s.createAccount(mobile);
        account.addProperty("password", password);
        account.addProperty("changedDefaultPwd", true);
        s.bind(session, account.get("id").getAsString());
        return legacyUser(c, s, account);
    }

    private static Object resetPassword(Call c, Store s) throws Backend.ApiError {
        String mobile = mobile(c);
        JsonObject account = s.accountByMobile(mobile);
        if (account == null) {
            throw Backend.ApiError.business("该手机号未注册");
        }
        String password = password(c, "newPassword");
        checkCode(c, s, mobile);
        account.addProperty("password", password);
        return JsonNull.INSTANCE;
    }

    /** checkOld: pwd/change4Native (old password checked); else changeDefaultPwd4Native. */
    private static Object changePassword(Call c, Store s, boolean checkOld) throws Backend.ApiError {
        JsonObject account = c.account();
        if (checkOld && !(account.has("password") && account.get("password").getAsString().equals(c.param("oldPassword")))) {
            throw Backend.ApiError.business("原密码错误");
        }
        account.addProperty("password", password(c, "newPassword"));
        account.addProperty("changedDefaultPwd", true);
        return JsonNull.INSTANCE;
    }

    /** The app's own password rule (TestingUtils.isPwd): 6 to 16 characters. */
    private static String password(Call c, String name) throws Backend.ApiError {
        String p = c.param(name);
        if (p == null) {
            throw Backend.ApiError.business("请输入密码");
        }
        if (p.length() < 6 || p.length() > 16) {
            throw Backend.ApiError.business("密码长度为6-16位");
        }
        return p;
    }

    /** withData: the new logout answers ResultStringDomain; the legacy one answers no data. */
    private static Object logout(Call c, Store s, boolean withData) throws Backend.ApiError {
        JsonObject account = c.account();
        s.logout(c.token());
        if (!withData) {
            return JsonNull.INSTANCE;
        }
        JsonObject out = new JsonObject();
        out.add("result", account.get("id"));
        return out;
    }

    /** Change phone: the code must be the one sent to the new number. Answers UserDomain. */
    private static Object alterPhone(Call c, Store s) throws Backend.ApiError {
        JsonObject account = c.account();
        String mobile = mobile(c);
        checkCode(c, s, mobile);
        account.addProperty("connectMobile", mobile);
        return user(c, s, account);
    }

    /** Stores the UserDomain fields the app posts (PerfectInfoActivityV2, ProfilePresenter). */
    private static JsonObject updateUser(Call c, Store s, JsonObject account) throws Backend.ApiError {
        for (String key : List.of("name", "photo", "regionFullName")) {
            if (c.param(key) != null) {
                account.addProperty(key, c.param(key));
            }
        }
        try {
            if (c.param("sex") != null) {
                account.addProperty("sex", Integer.parseInt(c.param("sex")));
            }
            for (String key : List.of("weight", "height")) {
                if (c.param(key) != null) {
                    account.addProperty(key, Float.parseFloat(c.param(key)));
                }
            }
            String birthday = c.param("birthday");
            if (birthday != null) {
                account.addProperty("birthday", birthday.matches("-?\\d+") ? Long.parseLong(birthday)
                        : LocalDate.parse(birthday).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli());
            }
        } catch (RuntimeException e) {
            throw Backend.ApiError.business("资料格式有误");
        }
        String region = c.param("region");
        if (region != null) {
            account.addProperty("region", region);
            for (JsonElement r : s.data().getAsJsonArray("regions")) {
                if (region.equals(r.getAsJsonObject().get("code").getAsString())) {
                    account.add("regionFullName", r.getAsJsonObject().get("fullName"));
                }
            }
        }
        return account;
    }

    /** UserDomain of an account, with its actions and the IM identity. */
    static JsonObject user(Call c, Store s, JsonObject account) {
        JsonObject user = new JsonObject();
        for (Map.Entry<String, JsonElement> e : account.entrySet()) {
            if (!PRIVATE.contains(e.getKey())) {
                user.add(e.getKey(), e.getValue());
            }
        }
        if (account.has("birthday") && !account.get("birthday").isJsonNull()) {
            LocalDate born = Instant.ofEpochMilli(account.get("birthday").getAsLong()).atZone(ZoneId.systemDefault()).toLocalDate();
            user.addProperty("age", Period.between(born, LocalDate.now()).getYears());
        }
        user.add("actions", Rels.actions(c, s));
        JsonObject im = app(s).getAsJsonObject("im");
        JsonObject tx = new JsonObject();
        tx.add("appId", im.get("appId"));
        tx.add("accountType", im.get("accountType"));
        tx.addProperty("userSig", imSignature(im.get("secret").getAsString(), account.get("id").getAsString()));
        user.add("tencentIMDto", tx);
        return user;
    }

    private static String imSignature(String secret, String id) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return Base64.getEncoder().encodeToString(mac.doFinal(id.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The legacy login answer: UserDomain plus userName and isChangePassd. */
    private static JsonObject legacyUser(Call c, Store s, JsonObject account) {
        JsonObject user = user(c, s, account);
        user.add("userName", account.get("mobile"));
        // isChangePassd: still on the default password a doctor gave (the app then asks for a new one first)
        user.addProperty("isChangePassd", !(account.has("changedDefaultPwd") && account.get("changedDefaultPwd").getAsBoolean()));
        return user;
    }

    /** Legacy /info (HttpResultProfileDomain data). */
    private static Object profile(Call c, Store s) throws Backend.ApiError {
        JsonObject account = c.account();
        JsonObject p = new JsonObject();
        p.add("patient", user(c, s, account));
        p.addProperty("amount", String.valueOf(account.has("cashAmount") ? account.get("cashAmount").getAsInt() : 0));
        p.addProperty("bindWechat", account.has("bindWeChat") && account.get("bindWeChat").getAsBoolean());
        return p;
    }

    /** LoginInfoDomain: consecutive login days, counted on the first call of each day. */
    private static Object loginInfo(JsonObject account) {
        String today = LocalDate.now().toString();
        String last = account.has("lastLoginDay") ? account.get("lastLoginDay").getAsString() : null;
        boolean first = !today.equals(last);
        if (first) {
            int days = LocalDate.now().minusDays(1).toString().equals(last) && account.has("continueDays")
                    ? account.get("continueDays").getAsInt() + 1 : 1;
            account.addProperty("continueDays", days);
            account.addProperty("lastLoginDay", today);
        }
        JsonObject info = new JsonObject();
        info.add("continueDays", account.get("continueDays"));
        info.addProperty("todayFirstLogin", first);
        info.addProperty("checkIn", account.has("checkInDay") && today.equals(account.get("checkInDay").getAsString()));
        info.addProperty("dodoNum", account.has("points") ? account.get("points").getAsDouble() : 0);
        return info;
    }

    // ---- places (AMap search stand-in) ----

    /** Places of the seed within radius metres of lat/lon whose title or address holds a keyword. */
    private static Object places(Call c, Store s) throws Backend.ApiError {
        double lat;
        double lon;
        double radius;
        try {
            lat = Double.parseDouble(c.param("lat"));
            lon = Double.parseDouble(c.param("lon"));
            radius = c.param("radius") == null ? 3000 : Double.parseDouble(c.param("radius"));
        } catch (NullPointerException | NumberFormatException e) {
            throw Backend.ApiError.business("位置参数有误");
        }
        String keywords = c.param("keywords");
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : s.data().getAsJsonArray("places")) {
            JsonObject p = e.getAsJsonObject();
            if (distance(lat, lon, p.get("lat").getAsDouble(), p.get("lon").getAsDouble()) <= radius
                    && matches(p, keywords)) {
                found.add(p);
            }
        }
        found.sort(Comparator.comparingDouble(p -> distance(lat, lon, p.get("lat").getAsDouble(), p.get("lon").getAsDouble())));
        JsonArray out = new JsonArray();
        for (JsonObject p : found) {
            out.add(p.deepCopy());
        }
        return out;
    }

    private static boolean matches(JsonObject place, String keywords) {
        if (keywords == null) {
            return true;
        }
        String text = place.get("title").getAsString() + " " + place.get("address").getAsString();
        for (String k : keywords.split("[|\\s]+")) {
            if (!k.isEmpty() && text.contains(k)) {
                return true;
            }
        }
        return false;
    }

    /** Great-circle distance in metres. */
    private static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
