/*
 * Backend stand-in (stubs/, not part of the app): the gym's heart-rate big screen. Each screen of the
 * seed ("me"."bigScreens") shows the code http://<host>/HRMBigScreen/<id>; the app binds to it with
 * POST /binding {bindingMark: that code, userId} and unbinds with POST /unbinding, and sends its live
 * heart rate over the WebSocket /wsapp/senderHandler?senderSystemId=<userId> ({msgType: 1, data:
 * "{\"heartRate\":\"72\"}"}); the server asks once for a status check (msgType 2), which the app
 * echoes. GET /HRMBigScreen/<id> is the screen: who is bound and the heart rates received.
 * The WebSocket side is plain RFC 6455: handshake, masked client frames, text/ping/close.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class BigScreen {

    static final String SCREEN = "/HRMBigScreen/";
    static final String SOCKET = "/wsapp/senderHandler";
    private static final String WS_GUID = "258EAFA5-E914-47DA-95CA-C5AB0DC85B11";
    private static final Pattern CODE = Pattern.compile("/HRMBigScreen/([a-zA-Z0-9]+)$");
    private static final Pattern SENDER = Pattern.compile("[?&]senderSystemId=([^& ]*)");
    private static final Pattern KEY = Pattern.compile("(?im)^sec-websocket-key:\\s*(\\S+)\\s*$");

    private final Store store;

    private BigScreen(Store store) {
        this.store = store;
    }

    static void register(Backend b) {
        BigScreen screen = new BigScreen(b.store());
        b.route("POST", "/binding", screen::bind);
        b.route("POST", "/unbinding", screen::unbind);
        b.prefix(SCREEN, (ex, path) -> Backend.send(ex, 200, "text/html;charset=UTF-8",
                screen.page(path.substring(SCREEN.length())).getBytes(StandardCharsets.UTF_8)));
        b.upgrade(SOCKET, screen::socket);
    }

    private JsonArray screens() {
        return store.section("me").getAsJsonArray("bigScreens");
    }

    private JsonObject screen(String id) {
        for (JsonElement e : screens()) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The screen a bindingMark (the scanned code) names. */
    private JsonObject screenOf(Call c) throws Backend.ApiError {
        String mark = c.param("bindingMark");
        Matcher m = mark == null ? null : CODE.matcher(mark);
        JsonObject screen = m != null && m.find() ? screen(m.group(1)) : null;
        if (screen == null) {
            throw Backend.ApiError.business("未找到该大屏");
        }
        return screen;
    }

    private JsonObject user(Call c) throws Backend.ApiError {
        String userId = c.param("userId");
        JsonObject account = userId == null ? null : store.account(userId);
        if (account == null) {
            throw Backend.ApiError.business("用户不存在");
        }
        return account;
    }

    private Object bind(Call c) throws Backend.ApiError {
        JsonObject screen = screenOf(c);
        JsonObject account = user(c);
        String bound = screen.has("userId") ? screen.get("userId").getAsString() : null;
        if (bound != null && !bound.equals(account.get("id").getAsString())) {
            throw Backend.ApiError.business("该大屏已被其他用户连接");
        }
        screen.add("userId", account.get("id"));
        if (!screen.has("received")) {
            screen.add("received", new JsonArray());
        }
        return new Backend.Reply("已连接" + screen.get("name").getAsString(), null);
    }

    private Object unbind(Call c) throws Backend.ApiError {
        JsonObject screen = screenOf(c);
        JsonObject account = user(c);
        if (!screen.has("userId") || !screen.get("userId").getAsString().equals(account.get("id").getAsString())) {
            throw Backend.ApiError.business("未连接该大屏");
        }
        screen.remove("userId");
        return new Backend.Reply("已断开" + screen.get("name").getAsString(), null);
    }

    /** The screen a user is bound to, or null. */
    private JsonObject boundTo(String userId) {
        for (JsonElement e : screens()) {
            JsonObject s = e.getAsJsonObject();
            if (s.has("userId") && s.get("userId").getAsString().equals(userId)) {
                return s;
            }
        }
        return null;
    }

    private String page(String id) {
        JsonObject screen = screen(id);
        if (screen == null) {
            return "<!DOCTYPE html><html><body><p>未找到该大屏</p></body></html>";
        }
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(screen.get("name").getAsString()).append("</title></head><body><h1>")
                .append(screen.get("name").getAsString()).append("</h1>");
        if (screen.has("userId")) {
            JsonObject account = store.account(screen.get("userId").getAsString());
            html.append("<p id=\"user\">").append(account.get("name").getAsString()).append("</p>");
        } else {
            html.append("<p id=\"user\">未连接</p>");
        }
        if (screen.has("received")) {
            html.append("<ol id=\"heartRates\">");
            for (JsonElement r : screen.getAsJsonArray("received")) {
                JsonObject o = r.getAsJsonObject();
                if (o.has("heartRate")) {
                    html.append("<li>").append(o.get("heartRate").getAsString()).append("</li>");
                }
            }
            html.append("</ol><p id=\"statusChecks\">").append(count(screen, "status")).append("</p>");
        }
        return html.append("</body></html>").toString();
    }

    private static int count(JsonObject screen, String key) {
        int n = 0;
        for (JsonElement r : screen.getAsJsonArray("received")) {
            if (r.getAsJsonObject().has(key)) {
                n++;
            }
        }
        return n;
    }

    // ---- WebSocket ----

    private void socket(Socket socket, String head, InputStream in) throws IOException {
        Matcher key = KEY.matcher(head);
        Matcher sender = SENDER.matcher(head.substring(0, head.indexOf('\r')));
        OutputStream out = socket.getOutputStream();
        if (!key.find() || !sender.find()) {
            out.write("HTTP/1.1 400 Bad Request\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            return;
        }
        String userId = sender.group(1);
        out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                + "Sec-WebSocket-Accept: " + accept(key.group(1)) + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        send(out, 0x1, "{\"msgType\":2,\"data\":\"status\"}".getBytes(StandardCharsets.UTF_8));
        DataInputStream frames = new DataInputStream(in);
        ByteArrayOutputStream message = new ByteArrayOutputStream();
        while (true) {
            int b0 = frames.read();
            if (b0 < 0) {
                return;
            }
            int b1 = frames.readUnsignedByte();
            long length = b1 & 0x7F;
            if (length == 126) {
                length = frames.readUnsignedShort();
            } else if (length == 127) {
                length = frames.readLong();
            }
            byte[] mask = new byte[4];
            if ((b1 & 0x80) != 0) {
                frames.readFully(mask);
            }
            byte[] payload = new byte[(int) length];
            frames.readFully(payload);
            for (int i = 0; i < payload.length; i++) {
                payload[i] ^= mask[i % 4];
            }
            int opcode = b0 & 0x0F;
            if (opcode == 0x8) {
                send(out, 0x8, payload);
                return;
            } else if (opcode == 0x9) {
                send(out, 0xA, payload);
            } else if (opcode == 0x1 || opcode == 0x0) {
                message.write(payload);
                if ((b0 & 0x80) != 0) {
                    received(userId, new String(message.toByteArray(), StandardCharsets.UTF_8));
                    message.reset();
                }
            }
        }
    }

    /** Keeps a sender's message on the screen it is bound to. */
    private void received(String userId, String text) {
        synchronized (store) {
            JsonObject screen = boundTo(userId);
            if (screen == null) {
                return;
            }
            JsonObject record = new JsonObject();
            try {
                JsonObject message = new JsonParser().parse(text).getAsJsonObject();
                int type = message.get("msgType").getAsInt();
                if (type == 1) {
                    JsonObject data = new JsonParser().parse(message.get("data").getAsString()).getAsJsonObject();
                    record.add("heartRate", data.get("heartRate"));
                } else if (type == 2) {
                    record.addProperty("status", text);
                } else {
                    return;
                }
            } catch (JsonParseException | IllegalStateException | NullPointerException | UnsupportedOperationException e) {
                return;
            }
            record.addProperty("time", System.currentTimeMillis());
            screen.getAsJsonArray("received").add(record);
        }
    }

    private static String accept(String key) {
        try {
            byte[] sha1 = MessageDigest.getInstance("SHA-1").digest((key + WS_GUID).getBytes(StandardCharsets.ISO_8859_1));
            return Base64.getEncoder().encodeToString(sha1);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** One unmasked server frame. */
    private static synchronized void send(OutputStream out, int opcode, byte[] payload) throws IOException {
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        frame.write(0x80 | opcode);
        if (payload.length < 126) {
            frame.write(payload.length);
        } else {
            frame.write(126);
            frame.write(payload.length >> 8);
            frame.write(payload.length);
        }
        frame.write(payload);
        out.write(frame.toByteArray());
        out.flush();
    }
}
