/*
 * Backend stand-in (stubs/, not part of the app): the Me tab's and the doctors' endpoints:
 * feedback, avatar upload (rel sport.user.upload.head and the older /base/head/upload4Native),
 * attachment upload, hospitals by region, doctors by hospital or by search (pages from
 * 0, as the screens count them), my doctor teams, a doctor's detail by id or by the card link its QR
 * code holds, applying to a doctor's team and sending a pennant. Seed data under the top-level key
 * "me"; what the app posts is kept there ("feedback", "attachments", "applications",
 * "pennants") and uploaded files are served back under /files/upload/.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Me {

    static final String BASE = "/services/v2/pt/base";
    static final String TEAM = "/services/v2/pt/team";
    static final String FEEDBACK = "/services/v2/co/feedback4Native";
    static final String UPLOADS = "/files/upload/";
    /** The doctor's card link (DoctorDetailActivity shares it, the doctor's QR code holds it). */
    private static final Pattern CARD = Pattern.compile("/m/doctor/card/(\\d+)\\.do");
    /** Team member states (DoctorTeamDomain.userStatus): applied, joined. */
    private static final int APPLIED = 1;
    private static final int JOINED = 2;

    private final Store store;
    private final Map<String, byte[]> files = new HashMap<>();

    private Me(Store store) {
        this.store = store;
    }

    static void register(Backend b) {
        Me me = new Me(b.store());
        b.route("POST", FEEDBACK, me::feedback);
        b.route(Rels.entry(b.store(), "sport.user.upload.head").get("method").getAsString(),
                Rels.pathOf("sport.user.upload.head"), me::head);
        b.route("POST", BASE + "/head/upload4Native", me::head);
        b.route("POST", BASE + "/upload", me::attachments);
        b.route("GET", BASE + "/hospitals", me::hospitals);
        b.route("GET", BASE + "/doctors/byHospital", me::doctorsByHospital);
        b.route("GET", TEAM + "/doctors/search", me::searchDoctors);
        b.route("GET", TEAM + "/doctors4Native", me::myTeams);
        b.route("GET", TEAM + "/doctorDetail4Native", me::detail);
        b.route("POST", TEAM + "/doctor/apply", me::apply);
        b.route("POST", TEAM + "/pennants", me::pennant);
        b.prefix(UPLOADS, (ex, path) -> {
            byte[] file = me.files.get(path.substring(UPLOADS.length()));
            if (file == null) {
                Backend.send(ex, 404, "text/plain", new byte[0]);
            } else {
                Backend.send(ex, 200, path.endsWith(".png") ? "image/png" : "image/jpeg", file);
            }
        });
        BigScreen.register(b);
    }

    private JsonObject cfg() {
        return store.section("me");
    }

    private static String id(JsonObject o) {
        return o.get("id").getAsString();
    }

    // ---- feedback, uploads ----

    private Object feedback(Call c) throws Backend.ApiError {
        JsonObject account = c.account();
        String content = c.param("content");
        if (content == null) {
            throw Backend.ApiError.business("请输入反馈内容");
        }
        JsonObject record = new JsonObject();
        record.add("userId", account.get("id"));
        record.addProperty("content", content);
        record.addProperty("time", System.currentTimeMillis());
        cfg().getAsJsonArray("feedback").add(record);
        return new Backend.Reply("感谢您的反馈", null);
    }

    /** The multipart files of a call, stored under /files/upload/; their URLs, in order. */
    private List<JsonObject> store(Call c, JsonObject account) throws Backend.ApiError {
        List<JsonObject> out = new ArrayList<>();
        for (Multipart.Part part : Multipart.parse(c)) {
            if (part.fileName == null) {
                continue;
            }
            String ext = part.fileName.toLowerCase(Locale.ROOT).endsWith(".png") ? ".png" : ".jpg";
            String name = account.get("id").getAsString() + "-" + (files.size() + 1) + ext;
            files.put(name, part.body);
            JsonObject file = new JsonObject();
            file.addProperty("fileName", part.fileName);
            file.addProperty("fileSize", part.body.length);
            file.addProperty("fileType", ext.substring(1));
            file.addProperty("url", c.url(UPLOADS + name));
            out.add(file);
        }
        if (out.isEmpty()) {
            throw Backend.ApiError.business("请选择图片");
        }
        return out;
    }

    /** Avatar: the first file becomes the photo; answers the user. */
    private Object head(Call c) throws Backend.ApiError {
        JsonObject account = c.account();
        account.add("photo", store(c, account).get(0).get("url"));
        return Core.user(c, store, account);
    }

    /** Attachments (photos of records): answered as a page of AttachmentDomain with their ids. */
    private Object attachments(Call c) throws Backend.ApiError {
        JsonObject account = c.account();
        JsonArray kept = cfg().getAsJsonArray("attachments");
        JsonArray content = new JsonArray();
        for (JsonObject file : store(c, account)) {
            file.addProperty("id", kept.size() + 1);
            file.add("createdBy", account.get("id"));
            file.addProperty("createdTime", System.currentTimeMillis());
            file.add("thumbnail", file.get("url"));
            kept.add(file);
            content.add(file);
        }
        return page(content, 0, Math.max(1, content.size()));
    }

    // ---- hospitals and doctors ----

    private Object hospitals(Call c) {
        String region = c.param("regionCode");
        String key = c.param("key");
        JsonArray content = new JsonArray();
        for (JsonElement e : cfg().getAsJsonArray("hospitals")) {
            JsonObject h = e.getAsJsonObject();
            if ((region == null || region.equals(h.get("region").getAsString()))
                    && (key == null || h.get("hospitalName").getAsString().contains(key))) {
                content.add(h);
            }
        }
        JsonObject data = new JsonObject();
        data.add("content", content);
        return data;
    }

    private Object doctorsByHospital(Call c) throws Backend.ApiError {
        JsonObject account = c.accountOrNull();
        String hospital = c.param("hospitalId");
        JsonArray found = new JsonArray();
        for (JsonElement e : cfg().getAsJsonArray("doctors")) {
            if (e.getAsJsonObject().get("hospitalId").getAsString().equals(hospital)) {
                found.add(relative(c, account, e.getAsJsonObject()));
            }
        }
        return page(c, found);
    }

    private Object searchDoctors(Call c) throws Backend.ApiError {
        JsonObject account = c.accountOrNull();
        String key = c.param("key");
        JsonArray found = new JsonArray();
        for (JsonElement e : cfg().getAsJsonArray("doctors")) {
            JsonObject d = e.getAsJsonObject();
            String text = d.get("name").getAsString() + " " + hospitalName(d) + " " + d.get("departmentName").getAsString()
                    + " " + d.get("genius").getAsString();
            if (key == null || text.contains(key)) {
                found.add(relative(c, account, d));
            }
        }
        return page(c, found);
    }

    /** DoctorRelativeDomain: the doctor and whether the user is in the doctor's team. */
    private JsonObject relative(Call c, JsonObject account, JsonObject doctor) {
        JsonObject r = new JsonObject();
        r.addProperty("isRelative", account != null && memberState(teamOf(doctor), account) == JOINED);
        r.add("doctor", doctor(c, doctor));
        return r;
    }

    /** A page counted from 0 (pageNumber, pageSize), as the doctor lists ask for it. */
    private static JsonObject page(Call c, JsonArray all) throws Backend.ApiError {
        try {
            int number = c.param("pageNumber") == null ? 0 : Integer.parseInt(c.param("pageNumber"));
            int size = c.param("pageSize") == null ? 10 : Integer.parseInt(c.param("pageSize"));
            if (number < 0 || size <= 0) {
                throw new NumberFormatException();
            }
            return page(all, number, size);
        } catch (NumberFormatException e) {
            throw Backend.ApiError.business("分页参数有误");
        }
    }

    private static JsonObject page(JsonArray all, int number, int size) {
        JsonArray content = new JsonArray();
        for (int i = number * size; i < Math.min(all.size(), (number + 1) * size); i++) {
            content.add(all.get(i));
        }
        int pages = (all.size() + size - 1) / size;
        JsonObject data = new JsonObject();
        data.add("content", content);
        data.addProperty("number", number);
        data.addProperty("size", size);
        data.addProperty("numberOfElements", content.size());
        data.addProperty("totalElements", all.size());
        data.addProperty("totalPages", pages);
        data.addProperty("first", number == 0);
        data.addProperty("last", number + 1 >= pages);
        return data;
    }

    private JsonObject doctorById(String id) {
        for (JsonElement e : cfg().getAsJsonArray("doctors")) {
            if (id(e.getAsJsonObject()).equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private String hospitalName(JsonObject doctor) {
        for (JsonElement e : cfg().getAsJsonArray("hospitals")) {
            if (id(e.getAsJsonObject()).equals(doctor.get("hospitalId").getAsString())) {
                return e.getAsJsonObject().get("hospitalName").getAsString();
            }
        }
        return "";
    }

    private JsonObject teamOf(JsonObject doctor) {
        for (JsonElement e : cfg().getAsJsonArray("teams")) {
            for (JsonElement d : e.getAsJsonObject().getAsJsonArray("doctors")) {
                if (d.getAsString().equals(id(doctor))) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private static int memberState(JsonObject team, JsonObject account) {
        if (team == null) {
            return 0;
        }
        JsonObject members = team.getAsJsonObject("members");
        String id = id(account);
        return members.has(id) ? members.get(id).getAsInt() : 0;
    }

    private int pennants(JsonObject doctor, JsonObject account) {
        int n = 0;
        for (JsonElement e : cfg().getAsJsonArray("pennants")) {
            JsonObject p = e.getAsJsonObject();
            if (p.get("doctorId").getAsString().equals(id(doctor))
                    && (account == null || p.get("userId").getAsString().equals(id(account)))) {
                n++;
            }
        }
        return n;
    }

    /** DoctorDomain of a seeded doctor. */
    private JsonObject doctor(Call c, JsonObject d) {
        JsonObject o = new JsonObject();
        o.addProperty("id", d.get("id").getAsLong());
        o.add("name", d.get("name"));
        o.add("userName", d.get("name"));
        o.add("titleName", d.get("titleName"));
        o.add("departmentName", d.get("departmentName"));
        o.add("genius", d.get("genius"));
        o.add("hospitalId", d.get("hospitalId"));
        o.addProperty("hospitalName", hospitalName(d));
        o.addProperty("userPhoto", d.has("photo") ? Content.imageUrl(c, d.get("photo").getAsString()) : null);
        o.addProperty("cardUrl", c.url("/m/doctor/card/" + id(d) + ".do"));
        o.addProperty("championFlagCount", pennants(d, null));
        JsonObject team = teamOf(d);
        if (team != null) {
            o.addProperty("teamCode", team.get("teamId").getAsInt());
        }
        return o;
    }

    /** The teams the user is in (status: only those in that state), each as DoctorDomain with its team and doctors. */
    private Object myTeams(Call c) throws Backend.ApiError {
        JsonObject account = c.account();
        String status = c.param("status");
        JsonArray content = new JsonArray();
        for (JsonElement e : cfg().getAsJsonArray("teams")) {
            JsonObject team = e.getAsJsonObject();
            int state = memberState(team, account);
            if (state == 0 || (status != null && !status.equals(String.valueOf(state)))) {
                continue;
            }
            JsonArray doctors = new JsonArray();
            for (JsonElement d : team.getAsJsonArray("doctors")) {
                doctors.add(doctor(c, doctorById(d.getAsString())));
            }
            JsonObject t = new JsonObject();
            for (String key : new String[]{"teamId", "teamName", "isPublic", "groupId", "groupName", "groupType", "chatGroupId"}) {
                if (team.has(key)) {
                    t.add(key, team.get(key));
                }
            }
            JsonObject leader = doctorById(team.get("doctors").getAsJsonArray().get(0).getAsString());
            t.add("leader", leader.get("name"));
            t.addProperty("hospitalName", hospitalName(leader));
            t.add("departmentName", leader.get("departmentName"));
            t.addProperty("userStatus", state);
            t.addProperty("currentTeamUserStatus", state);
            t.addProperty("doctorNumber", doctors.size());
            JsonObject row = doctor(c, leader);
            row.add("team", t);
            row.add("doctors", doctors);
            content.add(row);
        }
        return page(content, 0, Math.max(1, content.size()));
    }

    /** DetailNative data of a doctor named by doctorId, or by url (the card link of the doctor's QR code). */
    private Object detail(Call c) throws Backend.ApiError {
        JsonObject account = c.accountOrNull();
        String id = c.param("doctorId");
        if (id == null && c.param("url") != null) {
            Matcher m = CARD.matcher(c.param("url"));
            id = m.find() ? m.group(1) : null;
        }
        JsonObject d = id == null ? null : doctorById(id);
        if (d == null) {
            throw Backend.ApiError.business("未找到该医生");
        }
        JsonObject doctor = doctor(c, d);
        JsonObject team = teamOf(d);
        JsonObject data = new JsonObject();
        data.add("doctor", doctor);
        data.add("id", doctor.get("id"));
        data.addProperty("isRelative", account != null && memberState(team, account) == JOINED);
        data.addProperty("isSendFlag", account != null && pennants(d, account) > 0);
        for (String key : new String[]{"userName", "titleName", "departmentName", "genius", "hospitalName", "hospitalId",
                "userPhoto", "teamCode"}) {
            data.add(key, doctor.has(key) ? doctor.get(key) : JsonNull.INSTANCE);
        }
        for (String key : new String[]{"workYear", "clinicTime", "medicalCount", "score"}) {
            data.add(key, d.has(key) ? d.get(key) : JsonNull.INSTANCE);
        }
        data.addProperty("championFlagCount", String.valueOf(pennants(d, null)));
        return data;
    }

    /** An application to join the doctor's team (with the ids of the uploaded photos); the user waits for review. */
    private Object apply(Call c) throws Backend.ApiError {
        JsonObject account = c.account();
        JsonObject d = c.param("doctorId") == null ? null : doctorById(c.param("doctorId"));
        JsonObject team = d == null ? null : teamOf(d);
        if (team == null) {
            throw Backend.ApiError.business("该医生暂未开通团队");
        }
        if (c.param("patientName") == null) {
            throw Backend.ApiError.business("请填写真实姓名");
        }
        int state = memberState(team, account);
        if (state == JOINED || state == APPLIED) {
            throw Backend.ApiError.business(state == JOINED ? "您已加入该医生团队" : "您的申请正在审核中");
        }
        JsonObject application = new JsonObject();
        for (Map.Entry<String, String> e : c.params.entrySet()) {
            application.addProperty(e.getKey(), e.getValue());
        }
        application.add("userId", account.get("id"));
        application.add("teamId", team.get("teamId"));
        cfg().getAsJsonArray("applications").add(application);
        team.getAsJsonObject("members").addProperty(id(account), APPLIED);
        return new Backend.Reply("申请已提交，请等待医生审核", null);
    }

    private Object pennant(Call c) throws Backend.ApiError {
        JsonObject account = c.account();
        JsonObject d = c.param("doctorId") == null ? null : doctorById(c.param("doctorId"));
        if (d == null) {
            throw Backend.ApiError.business("未找到该医生");
        }
        if (pennants(d, account) > 0) {
            throw Backend.ApiError.business("您已送过锦旗");
        }
        JsonObject p = new JsonObject();
        p.add("doctorId", d.get("id"));
        p.add("userId", account.get("id"));
        p.addProperty("message", c.param("message") == null ? "" : c.param("message"));
        p.addProperty("time", System.currentTimeMillis());
        cfg().getAsJsonArray("pennants").add(p);
        return null;
    }

    /** multipart/form-data bodies. */
    static final class Multipart {
        static final class Part {
            String name;
            String fileName;
            byte[] body;
        }

        static List<Part> parse(Call c) throws Backend.ApiError {
            String type = String.valueOf(c.headers.getFirst("Content-Type"));
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
            if (!type.toLowerCase(Locale.ROOT).startsWith("multipart/") || !m.find()) {
                throw Backend.ApiError.business("请选择图片");
            }
            byte[] delimiter = ("\r\n--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1);
            byte[] body = new byte[c.body.length + 2];
            body[0] = '\r';
            body[1] = '\n';
            System.arraycopy(c.body, 0, body, 2, c.body.length);
            List<Part> parts = new ArrayList<>();
            int at = indexOf(body, delimiter, 0);
            while (at >= 0) {
                int start = at + delimiter.length;
                if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                    break;
                }
                int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                int next = indexOf(body, delimiter, start);
                if (headEnd < 0 || next < 0) {
                    break;
                }
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                Part part = new Part();
                Matcher name = Pattern.compile("(?i)\\bname=\"([^\"]*)\"").matcher(head);
                Matcher file = Pattern.compile("(?i)filename=\"([^\"]*)\"").matcher(head);
                part.name = name.find() ? name.group(1) : null;
                part.fileName = file.find() ? file.group(1) : null;
                part.body = java.util.Arrays.copyOfRange(body, headEnd + 4, next);
                parts.add(part);
                at = next;
            }
            return parts;
        }

        private static int indexOf(byte[] data, byte[] pattern, int from) {
            outer:
            for (int i = from; i <= data.length - pattern.length; i++) {
                for (int j = 0; j < pattern.length; j++) {
                    if (data[i + j] != pattern[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }
    }
}
