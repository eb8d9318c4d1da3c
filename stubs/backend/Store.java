/*
 * Backend stand-in (stubs/, not part of the app): the state of the stand-in server, in memory. It is
 * seeded from one plain data file (stubs/backend/seed.json: accounts, sessions, app settings, images,
 * pages, places, the rel catalogue) and holds what the app posts: accounts made on first SMS login,
 * device tokens and their sessions, SMS codes the gateway sent (written to the log).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Store {

    /** sysStatus values MyHttpCallback routes. */
    static final int SESSION_OK = 0;
    static final int TOKEN_NOT_BIND = 3;
    static final int LOGGED_OUT = 4;
    static final int RELOGIN = 5;
    static final int TOKEN_NOT_EXIST = 6;

    /** A device token: issued at start, bound to an account by a login. */
    static final class Session {
        final String token;
        String userId;
        int status = TOKEN_NOT_BIND;
        JsonObject device;

        Session(String token) {
            this.token = token;
        }
    }

    private final JsonObject data;
    private final Map<String, Session> sessions = new LinkedHashMap<>();
    private final Map<String, String> seededSessions = new LinkedHashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, String> sent = new HashMap<>();
    private final List<String> smsLog = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private long nextId;

    private Store(JsonObject data) {
        this.data = data;
        for (JsonElement e : accounts()) {
            nextId = Math.max(nextId, Long.parseLong(e.getAsJsonObject().get("id").getAsString()));
        }
        if (data.has("sessions")) {
            for (JsonElement e : data.getAsJsonArray("sessions")) {
                JsonObject s = e.getAsJsonObject();
                Session session = new Session(s.get("token").getAsString());
                session.userId = s.get("userId").getAsString();
                session.status = SESSION_OK;
                sessions.put(session.token, session);
                seededSessions.put(session.token, account(session.userId).get("mobile").getAsString());
            }
        }
    }

    static Store load(Path seed) throws IOException {
        String text = new String(java.nio.file.Files.readAllBytes(seed), StandardCharsets.UTF_8);
        return new Store(new JsonParser().parse(text).getAsJsonObject());
    }

    /** The live state: the seed data with every change the app made. */
    public JsonObject data() {
        return data;
    }

    JsonObject section(String name) {
        return data.getAsJsonObject(name);
    }

    JsonArray accounts() {
        return data.getAsJsonArray("accounts");
    }

    public JsonObject account(String id) {
        for (JsonElement e : accounts()) {
            if (id.equals(e.getAsJsonObject().get("id").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    public JsonObject accountByMobile(String mobile) {
        for (JsonElement e : accounts()) {
            JsonObject a = e.getAsJsonObject();
            if (a.has("mobile") && mobile.equals(a.get("mobile").getAsString())) {
                return a;
            }
        }
        return null;
    }

    /** A new account for a mobile, from the seed's newAccount defaults, as a first SMS login makes it. */
    JsonObject createAccount(String mobile) {
        JsonObject a = section("newAccount").deepCopy();
        String id = String.valueOf(++nextId);
        String prefix = a.has("namePrefix") ? a.remove("namePrefix").getAsString() : "";
        a.addProperty("id", id);
        a.addProperty("accountId", "a" + id);
        a.addProperty("mobile", mobile);
        a.addProperty("connectMobile", mobile);
        a.addProperty("name", prefix + mobile.substring(mobile.length() - 4));
        accounts().add(a);
        return a;
    }

    /** Keeps a known token (its device info renewed), else issues a new one. */
    String issueToken(String current, JsonObject device) {
        Session s = current == null ? null : sessions.get(current);
        if (s == null) {
            byte[] b = new byte[16];
            random.nextBytes(b);
            StringBuilder hex = new StringBuilder();
            for (byte x : b) {
                hex.append(String.format("%02x", x));
            }
            s = new Session(hex.toString());
            sessions.put(s.token, s);
        }
        s.device = device;
        return s.token;
    }

    Session session(String token) {
        return token == null ? null : sessions.get(token);
    }

    /** The session of a token a login may bind, or TokenNotExist. */
    Session knownSession(String token) throws Backend.ApiError {
        Session s = session(token);
        if (s == null) {
            throw new Backend.ApiError(TOKEN_NOT_EXIST, 0, "凭证不存在");
        }
        return s;
    }

    /** The account logged in on this token, or the sysStatus of why there is none. */
    JsonObject sessionAccount(String token) throws Backend.ApiError {
        Session s = knownSession(token);
        switch (s.status) {
            case SESSION_OK:
                return account(s.userId);
            case LOGGED_OUT:
                throw new Backend.ApiError(LOGGED_OUT, 0, "已退出登录");
            case RELOGIN:
                throw new Backend.ApiError(RELOGIN, 0, "帐号在其他地方登录");
            default:
                throw new Backend.ApiError(TOKEN_NOT_BIND, 0, "凭证未绑定用户");
        }
    }

    /** Binds the token to the account; another token of the same account is logged in elsewhere now. */
    void bind(Session s, String userId) {
        for (Session other : sessions.values()) {
            if (other != s && userId.equals(other.userId) && other.status == SESSION_OK) {
                other.status = RELOGIN;
            }
        }
        s.userId = userId;
        s.status = SESSION_OK;
    }

    void logout(String token) {
        Session s = session(token);
        if (s != null) {
            s.status = LOGGED_OUT;
        }
    }

    /** The user id logged in on a token, or null. */
    public String userOf(String token) {
        Session s = session(token);
        return s != null && s.status == SESSION_OK ? s.userId : null;
    }

    /** The device info the app sent with its token request. */
    public JsonObject deviceOf(String token) {
        Session s = session(token);
        return s == null ? null : s.device;
    }

    /** Sessions of the seed: token -> mobile (the logged-in demo accounts). */
    public Map<String, String> seededSessions() {
        return seededSessions;
    }

    /** The SMS gateway: a random 6-digit code, sent to the mobile (written to the log). */
    String sendSms(String mobile) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(mobile, code);
        sent.put(mobile, code);
        String line = "SMS to " + mobile + ": 您的验证码是 " + code;
        smsLog.add(line);
        System.out.println("[backend] " + line);
        return code;
    }

    /** True when the code is the one last sent to the mobile; a matched code is used up. */
    boolean takeCode(String mobile, String code) {
        if (code != null && code.equals(codes.get(mobile))) {
            codes.remove(mobile);
            return true;
        }
        return false;
    }

    String lastSmsCode(String mobile) {
        return sent.get(mobile);
    }

    List<String> smsLog() {
        return new ArrayList<>(smsLog);
    }
}
