/*
 * Backend stand-in (stubs/, not part of the app): the chat endpoints and the doctor side of a
 * chat. The app's session list, one session, a group's members and gifts, a gift paid with points,
 * the member settings (no disturb, real name, nickname), the notice list, IM login error reports and
 * an indicator follow-up (its form, the patient's answer) come from the seed's "chat" section and
 * what the app posted. A doctor writes into a group through POST /services/v2/dr/chat/send, which
 * hands the message to the IM stand-in's server side (com.tencent.imsdk.StandInServer, same JVM).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.tencent.imsdk.StandInServer;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.ext.message.TIMConversationExt;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class Chat {

    static final String CHAT = "/services/v2/pt/chat";
    static final String ONE = "/v3/dr/chat/msg/one";
    static final String NOTICES = "/services/v2/pt/portal/notice4Native";
    static final String DOCTOR_SEND = "/services/v2/dr/chat/send";
    static final String SIGNS_SAVE = "/services/v2/pt/physicalSign/save";

    /** The messages each doctor delivered, by group id, newest last (a revoke takes the last one). */
    private static final Map<String, List<TIMMessage>> SENT = new HashMap<>();

    private Chat() {
    }

    static void register(Backend b) {
        Store s = b.store();
        b.route("GET", CHAT + "/session/all", c -> sessions(c, s));
        b.route("GET", ONE, c -> one(c, s));
        b.route("GET", CHAT + "/groupMemberById4Native", c -> members(c, s));
        b.route("PUT", CHAT + "/sendReassure4Native", c -> gift(c, s));
        b.route("PUT", CHAT + "/disturb4Native", c -> setting(c, s, "disturbFlag", "disturb"));
        b.route("PUT", CHAT + "/trueName4Native", c -> setting(c, s, "trueName", "trueName"));
        b.route("PUT", CHAT + "/nickName4Native", c -> setting(c, s, "nickName", "nickName"));
        b.route("GET", NOTICES, c -> notices(c, s));
        b.route(null, Rels.pathOf("app.im.error"), c -> imError(c, s));
        b.route("GET", Rels.pathOf("pt.physicalSign.detail"), c -> signs(c, s));
        b.route("POST", SIGNS_SAVE, c -> saveSigns(c, s));
        b.route("POST", DOCTOR_SEND, c -> doctorSend(c, s));
    }

    private static JsonObject chat(Store s) {
        return s.section("chat");
    }

    private static String userId(JsonObject account) {
        return account.get("id").getAsString();
    }

    private static boolean contains(JsonArray ids, String id) {
        for (JsonElement e : ids) {
            if (id.equals(e.getAsString())) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject doctor(Store s, String id) {
        for (JsonElement e : chat(s).getAsJsonArray("doctors")) {
            if (id.equals(e.getAsJsonObject().get("userId").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The group of a groupId that the account belongs to. */
    private static JsonObject group(Store s, JsonObject account, String groupId) throws Backend.ApiError {
        for (JsonElement e : chat(s).getAsJsonArray("groups")) {
            JsonObject g = e.getAsJsonObject();
            if (g.get("groupId").getAsString().equals(groupId)) {
                if (account != null && !contains(g.getAsJsonArray("patients"), userId(account))) {
                    throw Backend.ApiError.business("您不在该群组中");
                }
                return g;
            }
        }
        throw Backend.ApiError.business("群组不存在");
    }

    private static JsonObject groupById(Store s, JsonObject account, String chatGroupId) throws Backend.ApiError {
        for (JsonElement e : chat(s).getAsJsonArray("groups")) {
            JsonObject g = e.getAsJsonObject();
            if (g.get("id").getAsString().equals(chatGroupId)) {
                return group(s, account, g.get("groupId").getAsString());
            }
        }
        throw Backend.ApiError.business("群组不存在");
    }

    // ---- sessions ----

    /** ResultMsgDomain: the account's groups, the assistant and the newest notice. */
    private static Object sessions(Call c, Store s) throws Backend.ApiError {
        JsonObject account = c.account();
        JsonArray list = new JsonArray();
        int teams = 0;
        for (JsonElement e : chat(s).getAsJsonArray("groups")) {
            JsonObject g = e.getAsJsonObject();
            if (contains(g.getAsJsonArray("patients"), userId(account))) {
                list.add(session(c, s, g));
                if (g.get("groupType").getAsInt() == 0) {
                    teams++;
                }
            }
        }
        JsonObject out = new JsonObject();
        out.add("list", list);
        out.addProperty("teamSize", teams);
        JsonObject newest = null;
        int unread = 0;
        for (JsonObject n : notices(s, account)) {
            if (!n.get("read").getAsBoolean()) {
                unread++;
            }
            if (newest == null || n.get("created").getAsLong() > newest.get("created").getAsLong()) {
                newest = n;
            }
        }
        out.addProperty("noticeSize", unread);
        out.add("notice", newest == null ? JsonNull.INSTANCE : newest);
        JsonObject cfg = chat(s).getAsJsonObject("assistant");
        JsonObject assistant = new JsonObject();
        assistant.add("title", cfg.get("title"));
        assistant.add("subTitle", cfg.get("subTitle"));
        assistant.addProperty("src", Content.imageUrl(c, cfg.get("image").getAsString()));
        out.add("sukang", assistant);
        return out;
    }

    /** ConversationFromServerDomain of a group. */
    private static JsonObject session(Call c, Store s, JsonObject g) {
        JsonObject o = new JsonObject();
        o.add("id", g.get("id"));
        o.add("groupId", g.get("groupId"));
        o.add("groupName", g.get("groupName"));
        o.add("groupType", g.get("groupType"));
        o.add("order", g.get("order"));
        int doctors = g.getAsJsonArray("doctors").size();
        int patients = g.getAsJsonArray("patients").size();
        o.addProperty("doctorCount", doctors);
        o.addProperty("patientCount", patients);
        o.addProperty("groupNameInfo", "(" + (doctors + patients) + ")");
        JsonArray photos = new JsonArray();
        for (JsonElement id : g.getAsJsonArray("doctors")) {
            photos.add(Content.imageUrl(c, doctor(s, id.getAsString()).get("photo").getAsString()));
        }
        o.add("doctorPhotos", photos);
        o.addProperty("leaderPhoto", Content.imageUrl(c, doctor(s, g.get("leader").getAsString()).get("photo").getAsString()));
        return o;
    }

    /** ResultOneMsgTXDomain: the session of one group (a conversation new to the app's list). */
    private static Object one(Call c, Store s) throws Backend.ApiError {
        JsonObject g = group(s, c.account(), c.param("groupId"));
        JsonObject out = new JsonObject();
        out.add("data", session(c, s, g));
        return out;
    }

    // ---- members, gifts, settings ----

    /** The account's settings in a group, made with the defaults on first use. */
    private static JsonObject settings(JsonObject g, String userId) {
        if (!g.has("settings")) {
            g.add("settings", new JsonObject());
        }
        JsonObject all = g.getAsJsonObject("settings");
        if (!all.has(userId)) {
            JsonObject mine = new JsonObject();
            mine.addProperty("disturbFlag", false);
            mine.addProperty("trueName", true);
            mine.addProperty("nickName", "");
            all.add(userId, mine);
        }
        return all.getAsJsonObject(userId);
    }

    private static JsonObject member(Call c, Store s, JsonObject g, String userId) {
        JsonObject m = new JsonObject();
        m.add("chatGroupId", g.get("id"));
        m.add("teamId", g.get("teamId"));
        m.addProperty("userId", userId);
        JsonObject doctor = doctor(s, userId);
        if (doctor != null) {
            m.addProperty("userType", 1);
            m.add("userName", doctor.get("userName"));
            m.add("userTitle", doctor.get("userTitle"));
            m.add("voipAccount", doctor.get("voipAccount"));
            m.addProperty("userPhoto", Content.imageUrl(c, doctor.get("photo").getAsString()));
            m.addProperty("leader", userId.equals(g.get("leader").getAsString()));
            m.addProperty("trueName", true);
        } else {
            JsonObject account = s.account(userId);
            JsonObject mine = settings(g, userId);
            m.addProperty("userType", 0);
            m.add("userName", account.get("name"));
            m.add("userPhoto", account.get("photo"));
            m.add("voipAccount", account.get("id"));
            m.add("disturbFlag", mine.get("disturbFlag"));
            m.add("trueName", mine.get("trueName"));
            m.add("nickName", mine.get("nickName"));
        }
        return m;
    }

    /** ResultGroupMemberDomain: the group, its doctors and patients, gifts and the account's points. */
    private static Object members(Call c, Store s) throws Backend.ApiError {
        JsonObject account = c.account();
        JsonObject g = group(s, account, c.param("groupId"));
        JsonObject dto = new JsonObject();
        for (String key : new String[]{"id", "groupId", "groupName", "groupType", "teamId"}) {
            dto.add(key, g.get(key));
        }
        JsonObject leader = doctor(s, g.get("leader").getAsString());
        dto.add("leaderName", leader.get("userName"));
        dto.addProperty("leaderPhoto", Content.imageUrl(c, leader.get("photo").getAsString()));
        JsonObject out = new JsonObject();
        out.add("chatGroupDto", dto);
        out.add("currentMember", member(c, s, g, userId(account)));
        JsonArray doctors = new JsonArray();
        for (JsonElement id : g.getAsJsonArray("doctors")) {
            doctors.add(member(c, s, g, id.getAsString()));
        }
        out.add("doctors", doctors);
        JsonArray patients = new JsonArray();
        for (JsonElement id : g.getAsJsonArray("patients")) {
            if (!id.getAsString().equals(userId(account))) {
                patients.add(member(c, s, g, id.getAsString()));
            }
        }
        out.add("patients", patients);
        if (settings(g, userId(account)).get("disturbFlag").getAsBoolean()) {
            out.addProperty("message", "您已开启消息免打扰");
        }
        JsonArray gifts = new JsonArray();
        for (JsonElement e : chat(s).getAsJsonArray("gifts")) {
            JsonObject gift = e.getAsJsonObject().deepCopy();
            gift.addProperty("iconUrl", Content.imageUrl(c, gift.remove("image").getAsString()));
            gifts.add(gift);
        }
        out.add("gifts", gifts);
        out.addProperty("totalPoints", points(account));
        return out;
    }

    private static double points(JsonObject account) {
        return account.has("points") ? account.get("points").getAsDouble() : 0;
    }

    /** A gift to a team, paid with the account's points: ResultStringDomain with the points left. */
    private static Object gift(Call c, Store s) throws Backend.ApiError {
        JsonObject account = c.account();
        String teamId = c.param("teamId");
        JsonObject gift = null;
        for (JsonElement e : chat(s).getAsJsonArray("gifts")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(c.param("imApplicationId"))) {
                gift = e.getAsJsonObject();
            }
        }
        if (gift == null || teamId == null) {
            throw Backend.ApiError.business("礼物不存在");
        }
        double left = points(account) - gift.get("points").getAsDouble();
        if (left < 0) {
            throw Backend.ApiError.business("您的定心丸数量不够");
        }
        account.addProperty("points", left);
        JsonObject record = new JsonObject();
        record.addProperty("userId", userId(account));
        record.addProperty("teamId", teamId);
        record.add("giftId", gift.get("id"));
        record.addProperty("time", System.currentTimeMillis());
        if (!chat(s).has("giftsReceived")) {
            chat(s).add("giftsReceived", new JsonArray());
        }
        chat(s).getAsJsonArray("giftsReceived").add(record);
        JsonObject out = new JsonObject();
        out.addProperty("result", String.valueOf(left));
        return out;
    }

    /** One member setting of the account in a group: "1"/"0" for the flags, text for the nickname. */
    private static Object setting(Call c, Store s, String field, String param) throws Backend.ApiError {
        JsonObject account = c.account();
        JsonObject g = groupById(s, account, c.param("chatGroupId"));
        String value = c.params.get(param);
        if (value == null) {
            throw Backend.ApiError.business("参数有误");
        }
        JsonObject mine = settings(g, userId(account));
        if (field.equals("nickName")) {
            if (value.trim().isEmpty()) {
                throw Backend.ApiError.business("请填写昵称");
            }
            mine.addProperty(field, value.trim());
        } else {
            mine.addProperty(field, "1".equals(value));
        }
        return JsonNull.INSTANCE;
    }

    // ---- notices ----

    private static List<JsonObject> notices(Store s, JsonObject account) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonElement e : chat(s).getAsJsonArray("notices")) {
            if (e.getAsJsonObject().get("userId").getAsString().equals(userId(account))) {
                mine.add(e.getAsJsonObject());
            }
        }
        mine.sort((a, b) -> Long.compare(b.get("created").getAsLong(), a.get("created").getAsLong()));
        return mine;
    }

    /** One page (pageNumber from 0) of the account's notices, newest first; listing marks them read. */
    private static Object notices(Call c, Store s) throws Backend.ApiError {
        List<JsonObject> all = notices(s, c.account());
        int number;
        int size;
        try {
            number = c.param("pageNumber") == null ? 0 : Integer.parseInt(c.param("pageNumber"));
            size = c.param("pageSize") == null ? 10 : Integer.parseInt(c.param("pageSize"));
        } catch (NumberFormatException e) {
            throw Backend.ApiError.business("参数有误");
        }
        JsonArray content = new JsonArray();
        for (int i = number * size; i < Math.min(all.size(), (number + 1) * size); i++) {
            JsonObject n = all.get(i);
            JsonObject item = new JsonObject();
            item.add("noticeId", n.get("id"));
            item.add("title", n.get("title"));
            item.add("content", n.get("content"));
            item.add("eventTime", n.get("created"));
            item.add("isRead", n.get("read"));
            content.add(item);
            n.addProperty("read", true);
        }
        JsonObject page = new JsonObject();
        page.add("content", content);
        page.addProperty("number", number);
        page.addProperty("size", size);
        page.addProperty("numberOfElements", content.size());
        page.addProperty("totalElements", all.size());
        page.addProperty("totalPages", (all.size() + size - 1) / size);
        page.addProperty("first", number == 0);
        page.addProperty("last", (number + 1) * size >= all.size());
        return page;
    }

    /** An IM login error the app reports (ErrorUtil): kept with the reporting account. */
    private static Object imError(Call c, Store s) throws Backend.ApiError {
        JsonObject report = new JsonObject();
        report.addProperty("account", userId(c.account()));
        report.addProperty("userId", c.param("userId"));
        report.addProperty("groupId", c.param("groupId"));
        report.addProperty("errorCode", c.param("errorCode"));
        if (!chat(s).has("imErrors")) {
            chat(s).add("imErrors", new JsonArray());
        }
        chat(s).getAsJsonArray("imErrors").add(report);
        return JsonNull.INSTANCE;
    }

    // ---- indicator follow-up ----

    /** The follow-up of the call's id, if it was sent to the call's account. */
    private static JsonObject followUp(Call c, Store s) throws Backend.ApiError {
        String userId = userId(c.account());
        if (chat(s).has("followUps")) {
            for (JsonElement e : chat(s).getAsJsonArray("followUps")) {
                JsonObject f = e.getAsJsonObject();
                if (f.get("id").getAsString().equals(c.param("id")) && f.get("userId").getAsString().equals(userId)) {
                    return f;
                }
            }
        }
        throw Backend.ApiError.business("随访不存在");
    }

    private static JsonObject action(Call c, String rel, String path, String method) {
        JsonObject a = new JsonObject();
        a.addProperty("rel", rel);
        a.addProperty("href", c.url(path));
        a.addProperty("method", method);
        return a;
    }

    /** BaseRecordDomain of a follow-up: its indicators (with the values given, if answered) and where to post them. */
    private static Object signs(Call c, Store s) throws Backend.ApiError {
        JsonObject f = followUp(c, s);
        JsonObject content = new JsonObject();
        content.add("signs", f.getAsJsonArray("signs").deepCopy());
        JsonObject out = new JsonObject();
        out.add("content", content);
        out.add("postAction", action(c, "pt.physicalSign.save", SIGNS_SAVE + "?id=" + f.get("id").getAsString(), "POST"));
        return out;
    }

    /** The patient's values ("values": the indicators as JSON); answers the card for the chat. */
    private static Object saveSigns(Call c, Store s) throws Backend.ApiError {
        JsonObject f = followUp(c, s);
        JsonArray given;
        try {
            given = new JsonParser().parse(String.valueOf(c.params.get("values"))).getAsJsonArray();
        } catch (JsonParseException | IllegalStateException e) {
            throw Backend.ApiError.business("指标格式有误");
        }
        StringBuilder summary = new StringBuilder();
        for (JsonElement sign : f.getAsJsonArray("signs")) {
            JsonObject mine = sign.getAsJsonObject();
            String value = null;
            for (JsonElement e : given) {
                JsonObject g = e.getAsJsonObject();
                if (g.get("id").getAsLong() == mine.get("id").getAsLong() && g.has("value")) {
                    value = g.get("value").getAsString().trim();
                }
            }
            if (value == null || value.isEmpty()) {
                throw Backend.ApiError.business("请填写" + mine.get("name").getAsString());
            }
            mine.addProperty("value", value);
            summary.append(summary.length() == 0 ? "" : "，").append(mine.get("name").getAsString()).append(value)
                    .append(mine.has("unit") ? mine.get("unit").getAsString() : "");
        }
        f.addProperty("answered", true);
        JsonObject card = new JsonObject();
        card.add("title", f.get("title"));
        card.addProperty("content", summary.toString());
        card.addProperty("categoryName", "[关键指标]");
        card.addProperty("category", 3);
        card.addProperty("isReaded", true);
        card.add("historyAction", action(c, "pt.physicalSign.detail", Rels.pathOf("pt.physicalSign.detail") + "?id=" + f.get("id").getAsString(), "GET"));
        return card;
    }

    // ---- the doctor side ----

    /**
     * A doctor of the group writes into it (doctorId, groupId, type): "text" (text), "indicator" (a
     * follow-up card for patientId asking the seed's indicators, titled text), "typing", or "revoke"
     * (takes back the doctor's last message). Answers the IM message id.
     */
    private static Object doctorSend(Call c, Store s) throws Backend.ApiError {
        JsonObject g = group(s, null, c.param("groupId"));
        String doctorId = c.param("doctorId");
        JsonObject doctor = doctorId == null ? null : doctor(s, doctorId);
        if (doctor == null || !contains(g.getAsJsonArray("doctors"), doctorId)) {
            throw Backend.ApiError.business("医生不在该群组中");
        }
        String type = c.param("type") == null ? "text" : c.param("type");
        String name = doctor.get("userName").getAsString();
        String sender = doctor.get("voipAccount").getAsString();
        String groupId = g.get("groupId").getAsString();
        TIMMessage msg = new TIMMessage();
        switch (type) {
            case "text":
                if (c.param("text") == null) {
                    throw Backend.ApiError.business("请输入内容");
                }
                msg.addElement(text(c.param("text")));
                msg.addElement(custom(name + "|$|[文本]"));
                break;
            case "indicator":
                msg.addElement(text(Backend.GSON.toJson(indicatorCard(c, s, g))));
                msg.addElement(custom(name + "|$|[关键指标]|$|[customMsg]"));
                break;
            case "typing":
                msg.addElement(custom("{\"userAction\":\"TYPING\"}"));
                break;
            case "revoke":
                List<TIMMessage> sent = SENT.get(groupId + "/" + sender);
                if (sent == null || sent.isEmpty()) {
                    throw Backend.ApiError.business("没有可撤回的消息");
                }
                TIMMessage last = sent.remove(sent.size() - 1);
                new TIMConversationExt(TIMManager.getInstance().getConversation(TIMConversationType.Group, groupId))
                        .revokeMessage(last, null);
                JsonObject out = new JsonObject();
                out.addProperty("result", last.getMsgId());
                return out;
            default:
                throw Backend.ApiError.business("不支持的消息类型");
        }
        StandInServer.deliver(TIMConversationType.Group, groupId, sender, msg);
        if (!type.equals("typing")) {
            SENT.computeIfAbsent(groupId + "/" + sender, k -> new ArrayList<>()).add(msg);
        }
        JsonObject out = new JsonObject();
        out.addProperty("result", msg.getMsgId());
        return out;
    }

    /** A new follow-up for patientId of the group, and the card (QuestionJsonDomain) that asks for it. */
    private static JsonObject indicatorCard(Call c, Store s, JsonObject g) throws Backend.ApiError {
        String patientId = c.param("patientId");
        if (patientId == null || !contains(g.getAsJsonArray("patients"), patientId)) {
            throw Backend.ApiError.business("患者不在该群组中");
        }
        if (!chat(s).has("followUps")) {
            chat(s).add("followUps", new JsonArray());
        }
        JsonArray followUps = chat(s).getAsJsonArray("followUps");
        String title = c.param("text") == null ? "请填写健康指标" : c.param("text");
        JsonObject f = new JsonObject();
        f.addProperty("id", String.valueOf(followUps.size() + 1));
        f.addProperty("userId", patientId);
        f.addProperty("groupId", g.get("groupId").getAsString());
        f.addProperty("title", title);
        f.add("signs", chat(s).getAsJsonArray("indicators").deepCopy());
        followUps.add(f);
        StringBuilder names = new StringBuilder();
        for (JsonElement sign : f.getAsJsonArray("signs")) {
            names.append(names.length() == 0 ? "" : "、").append(sign.getAsJsonObject().get("name").getAsString());
        }
        JsonObject card = new JsonObject();
        card.addProperty("title", title);
        card.addProperty("content", names.toString());
        card.addProperty("categoryName", "[关键指标]");
        card.addProperty("category", 3);
        card.add("action", action(c, "pt.physicalSign.detail", Rels.pathOf("pt.physicalSign.detail") + "?id=" + f.get("id").getAsString(), "GET"));
        return card;
    }

    private static TIMTextElem text(String text) {
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        return elem;
    }

    private static TIMCustomElem custom(String data) {
        TIMCustomElem elem = new TIMCustomElem();
        elem.setData(data.getBytes(StandardCharsets.UTF_8));
        return elem;
    }
}
