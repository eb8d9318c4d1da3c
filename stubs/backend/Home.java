/*
 * Backend stand-in (stubs/, not part of the app): the health home and follow-up endpoints.
 * It adds the health part of the info home (to-do tasks, notices, articles, today's goal with its
 * videos and figures, the meal, the heart-lung ring, invitations; for a login the prescription and
 * the pop-up while it is enabled and not seen) and
 * serves the plan cards, doctors' team invitations and re-applications, the diagnosis and operation
 * search, the self-help plan, the patient's plans, plan detail, progress timeline, monthly tasks, task
 * feedback (comment, date, photos), task details and their uploads, questionnaires and scales (scored
 * from the answers sent), test lists, indicators, tags, the to-do list, the daily check-in and its
 * share. Settings and the patients' cases come from the seed's "home" section; what the app sends is
 * kept there too (records, invitations answered, tags, check-ins, shares). Uploaded photos are served
 * under /files/home/.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.ZoneId;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class Home {

    static final String V2 = "/services/v2";
    static final String FUP = V2 + "/pt/fup";
    static final String TEAM = V2 + "/pt/team";
    static final String HD = "/services/v3/pt/healthData";
    static final String TASK_CHECK = FUP + "/task/check";
    static final String TASK_DETAIL = HD + "/taskDetail";
    static final String INDICATOR_SAVE = HD + "/fupTask/indicator";
    static final String POPUP_READ = "/services/v3/pt/home/popup/read";
    static final String FILES = "/files/home/";

    static final int OUTPATIENT = 4;
    static final int EXAMINATION = 5;
    static final int QUESTIONNAIRE = 6;
    static final int SCALE = 7;
    static final int INDICATOR = 8;

    /** A case with its plan; accepted by the team, waiting for a plan; applied, waiting for the team. */
    static final int PLAN = 2;
    static final int ACCEPTED = 1;
    static final int APPLIED = 0;
    /** A plan's instanceStatus: under way; every task fed back. */
    static final int STARTED = 3;
    static final int FINISHED = 6;

    private static final Map<String, byte[]> PHOTOS = new HashMap<>();

    private Home() {
    }

    static void register(Backend b) {
        Store s = b.store();
        // records of the seed are dated by their day from today
        for (JsonElement e : section(s).getAsJsonArray("records")) {
            JsonObject r = e.getAsJsonObject();
            if (r.has("day")) {
                long at = millis(LocalDate.now().plusDays(r.remove("day").getAsLong()));
                r.addProperty("exactDate", at);
                r.addProperty("feedbackTime", at);
                for (JsonElement m : r.getAsJsonArray("messages")) {
                    m.getAsJsonObject().addProperty("messageTime", at);
                }
            }
        }
        b.route("GET", V2 + "/pt/portal/list4Native", c -> portal(c, s));
        b.route("GET", TEAM + "/invites", c -> invites(c, s));
        b.route("POST", TEAM + "/confirm", c -> confirm(c, s));
        b.route("POST", TEAM + "/doctor/reApply", c -> reApply(c, s));
        b.route("GET", FUP + "/diagnosis/search", c -> search(c, s, "diagnoses"));
        b.route("GET", FUP + "/operation/search", c -> search(c, s, "operations"));
        b.route("POST", "/services/v3/pt/fup/instance/publish", c -> publish(c, s));
        b.route("GET", FUP + "/plan/detail", c -> planDetail(c, s));
        // the plans list by the prescription's link, and again (pull to refresh) by its fixed path
        b.route("GET", Rels.pathOf("sport.user.recovery.plan"), c -> plans(c, s));
        b.route("GET", HD + "/plans", c -> plans(c, s));
        b.route("GET", FUP + "/progress", c -> progress(c, s));
        b.route("DELETE", FUP + "/fupTask4Native", c -> deleteRecord(c, s));
        b.route("GET", FUP + "/task/period4Native", c -> period(c, s));
        // the months before and after, linked by path (caseId/period) as the app follows them
        b.prefix(FUP + "/task/period4Native/", (ex, path) -> {
            Call call = Call.read(ex, s);
            String[] parts = path.substring(FUP.length() + "/task/period4Native/".length()).split("/");
            call.params.put("caseId", parts[0]);
            call.params.put("period", parts.length > 1 ? parts[1] : "");
            JsonObject answer;
            try {
                answer = Backend.envelope(0, 0, "", Backend.GSON.toJsonTree(period(call, s)));
            } catch (Backend.ApiError e) {
                answer = Backend.envelope(e.sysStatus, e.apiStatus, e.getMessage(), JsonNull.INSTANCE);
            }
            Backend.send(ex, 200, "application/json;charset=UTF-8", Backend.GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
        });
        b.route("GET", FUP + "/feedback/detail", c -> feedbackDetail(c, s));
        for (String attachment : new String[]{"", "NoAttachment"}) {
            b.route("POST", FUP + "/feedback/task" + attachment, c -> feedback(c, s, photos(c), task(c, s)));
            b.route("POST", FUP + "/feedback/custom" + attachment, c -> feedback(c, s, photos(c), customTask(c, s)));
            b.route("POST", FUP + "/feedback/comment" + attachment, c -> comment(c, s, photos(c)));
        }
        b.route("GET", FUP + "/testList", c -> testList(c, s));
        b.route("GET", TASK_CHECK, c -> taskCheck(c, s, task(c, s)));
        b.route("GET", HD + "/examination", c -> examinations(c, s));
        b.route("GET", HD + "/testItemDetail", c -> testItems(c, s));
        b.route("POST", HD + "/caseTask/feedbackContent", c -> answers(c, s, customTask(c, s)));
        b.route("POST", HD + "/fupTask/feedbackContent", c -> answers(c, s, task(c, s)));
        b.route("POST", HD + "/caseTask/examination", c -> feedback(c, s, photos(c), customTask(c, s)));
        b.route("POST", HD + "/fupTask/examination", c -> feedback(c, s, photos(c), task(c, s)));
        b.route("POST", HD + "/record/attachment", c -> comment(c, s, photos(c)));
        b.route("GET", TASK_DETAIL, c -> taskDetail(c, s));
        b.route("GET", Rels.pathOf("pt.fup.task.indicator.detail"), c -> indicators(c, s));
        b.route("POST", INDICATOR_SAVE, c -> saveIndicators(c, s));
        b.route(method(s, "pt.course.tag.bind.patient"), Rels.pathOf("pt.course.tag.bind.patient"), c -> bindTags(c, s));
        b.route("GET", Rels.pathOf("sport.user.fill.tobe"), c -> toBeFilled(c, s));
        b.route("GET", Rels.pathOf("pt.fup.task.toBeFilled"), c -> toBeFilled(c, s));
        b.route(method(s, "portal.notice.ignore"), Rels.pathOf("portal.notice.ignore"), c -> ignoreNotice(c, s));
        b.route("POST", POPUP_READ, c -> popupRead(c, s));
        b.route("POST", Core.BASE + "/checkIn", c -> checkIn(c, s));
        b.route("POST", Core.BASE + "/share", c -> share(c, s));
        b.prefix(FILES, (ex, path) -> {
            byte[] photo = PHOTOS.get(path.substring(FILES.length()));
            if (photo == null) {
                Backend.send(ex, 404, "text/plain", "no such photo".getBytes(StandardCharsets.UTF_8));
            } else {
                Backend.send(ex, 200, "image/jpeg", photo);
            }
        });
    }

    /** The photos of a multipart call (its fields join the call's parameters first). */
    private static List<String> photos(Call c) {
        return Multipart.read(c);
    }

    /** A success answered with no data and a message the screen shows. */
    private static Backend.ApiError done(String info) {
        return new Backend.ApiError(0, 0, info);
    }

    private static String method(Store s, String rel) {
        return Rels.entry(s, rel).get("method").getAsString();
    }

    private static JsonObject section(Store s) {
        return s.section("home");
    }

    // ---- info home ----

    /** Adds the health part to the info home; without a login, the parts of nobody in particular. */
    static void home(Call c, Store s, JsonObject account, JsonObject home) {
        String userId = account == null ? "" : id(account);
        JsonObject feed = section(s).getAsJsonObject("feed");
        JsonArray todo = new JsonArray();
        for (JsonObject[] ct : toFill(s, userId)) {
            JsonObject t = new JsonObject();
            t.addProperty("id", String.valueOf(ct[1].get("taskId").getAsLong()));
            t.addProperty("title", ct[1].get("title").getAsString() + " " + display(date(ct[1])));
            t.addProperty("pictureUrl", Content.imageUrl(c, "share-icon"));
            JsonArray actions = new JsonArray();
            actions.add(taskAction(c, ct[1]));
            t.add("actions", actions);
            todo.add(t);
        }
        home.add("tasks", todo);
        home.addProperty("fupDescription", String.format(feed.get("fupDescription").getAsString(), todo.size()));
        home.add("notices", notices(c, s, userId));
        JsonArray articles = new JsonArray();
        for (JsonElement e : feed.getAsJsonArray("articles")) {
            JsonObject a = e.getAsJsonObject();
            JsonObject out = new JsonObject();
            out.add("id", a.get("id"));
            out.add("title", a.get("title"));
            out.add("summary", a.get("summary"));
            out.addProperty("pictureUrl", Content.imageUrl(c, a.get("image").getAsString()));
            out.addProperty("iconUrl", Content.imageUrl(c, a.get("icon").getAsString()));
            JsonObject open = new JsonObject();
            open.addProperty("rel", "app.html5.advertisement");
            open.addProperty("href", c.url(a.get("page").getAsString()));
            open.addProperty("method", "GET");
            open.add("text", a.get("title"));
            JsonArray actions = new JsonArray();
            actions.add(open);
            out.add("actions", actions);
            articles.add(out);
        }
        home.add("choiceArticles", articles);
        if (home.has("todaySportTarget") && home.get("todaySportTarget").isJsonObject()) {
            todayGoal(c, s, home, feed);
        }
        home.add("heartLungCapacityReserve", feed.get("heartLung").deepCopy());
        JsonObject meal = feed.getAsJsonObject("meal");
        JsonObject m = new JsonObject();
        m.add("id", meal.get("id"));
        m.addProperty("weekDay", LocalDate.now().getDayOfWeek().getValue());
        m.add("breakfast", meal.get("breakfast"));
        m.add("lunch", meal.get("lunch"));
        m.add("dinner", meal.get("dinner"));
        m.addProperty("pictureUrl", Content.imageUrl(c, meal.get("image").getAsString()));
        m.addProperty("detailUrl", c.url(meal.get("page").getAsString()));
        home.add("nutritiousMeal", m);
        JsonArray invited = new JsonArray();
        for (JsonObject team : invitedTeams(s, userId)) {
            invited.add(invitation(c, team));
        }
        home.add("invitedList", invited);
        if (account == null) {
            return;
        }
        home.add("recipeDto", recipe(c, s, userId));
        JsonObject popup = feed.getAsJsonObject("popup");
        if (popup.get("enabled").getAsBoolean()
                && !contains(section(s).getAsJsonArray("popupSeen"), userId + "/" + popup.get("activityId").getAsString())) {
            home.add("homePopupActivityListDto", popup(c, popup));
        }
    }

    /** Today's goal as the feed shows it: the day's videos, the list title, two figures done. */
    private static void todayGoal(Call c, Store s, JsonObject home, JsonObject feed) {
        JsonObject target = home.getAsJsonObject("todaySportTarget");
        target.add("targetDescriptionV47", target.get("targetDescription"));
        JsonArray videos = new JsonArray();
        JsonObject all = s.section("sport").getAsJsonObject("videos");
        for (JsonElement id : feed.getAsJsonArray("videos")) {
            videos.add(video(c, all.getAsJsonObject(id.getAsString())));
        }
        target.add("fitnessVideoDtoList", videos);
        target.add("actionListTitle", feed.get("actionListTitle"));
        target.addProperty("actionCompleteProgress", "共<font color='#F5A623'>" + videos.size() + "</font>个动作");
        target.addProperty("actionCount", videos.size());
        JsonArray done = new JsonArray();
        done.add(figure(c, String.valueOf(home.get("todaySportSeconds").getAsLong() / 60), "有效运动", "分钟"));
        done.add(figure(c, home.get("calorieAmount").getAsString(), "消耗", "千卡"));
        target.add("completeList", done);
    }

    /** FitnessVideoDomain of one of the sport section's videos. */
    static JsonObject video(Call c, JsonObject v) {
        JsonObject video = new JsonObject();
        video.add("id", v.get("id"));
        video.add("name", v.get("name"));
        video.addProperty("coverImageUrl", c.url(Sport.FILES + v.get("cover").getAsString() + ".png"));
        video.add("videoTime", v.get("videoTime"));
        video.addProperty("mediaUrl", c.url(Sport.FILES + v.get("media").getAsString()));
        video.add("description", v.get("description"));
        video.addProperty("finished", false);
        return video;
    }

    private static JsonObject figure(Call c, String value, String description, String unit) {
        JsonObject f = new JsonObject();
        f.addProperty("picUrl", Content.imageUrl(c, "share-icon"));
        f.addProperty("completedValue", value);
        f.addProperty("description", description);
        f.addProperty("unit", unit);
        return f;
    }

    private static JsonArray notices(Call c, Store s, String userId) {
        JsonArray out = new JsonArray();
        for (JsonElement e : section(s).getAsJsonObject("feed").getAsJsonArray("notices")) {
            JsonObject n = e.getAsJsonObject();
            if (contains(section(s).getAsJsonArray("ignoredNotices"), userId + "/" + n.get("id").getAsInt())) {
                continue;
            }
            String rel = n.get("rel").getAsString();
            JsonObject open = Rels.action(c, Rels.entry(s, rel));
            if ("pt.course.tag.bind.patient".equals(rel)) {
                open.add("obj", tags(s, userId));
            }
            JsonObject ignore = Sport.action(c, "portal.notice.ignore", method(s, "portal.notice.ignore"),
                    "noticeId=" + n.get("id").getAsInt(), "忽略");
            JsonArray actions = new JsonArray();
            actions.add(open);
            actions.add(ignore);
            JsonObject notice = new JsonObject();
            notice.add("id", n.get("id"));
            notice.add("description", n.get("description"));
            notice.addProperty("headUrl", Content.imageUrl(c, n.get("image").getAsString()));
            notice.add("actions", actions);
            out.add(notice);
        }
        return out;
    }

    private static Object ignoreNotice(Call c, Store s) throws Backend.ApiError {
        String userId = id(c.account());
        String notice = required(c, "noticeId");
        section(s).getAsJsonArray("ignoredNotices").add(userId + "/" + notice);
        return JsonNull.INSTANCE;
    }

    private static JsonObject popup(Call c, JsonObject cfg) {
        JsonObject p = new JsonObject();
        for (String key : new String[]{"activityId", "title", "description", "backgroundColor", "fontColor",
                "buttonText", "buttonBackgroundColor", "buttonFontColor"}) {
            p.add(key, cfg.get(key));
        }
        JsonArray items = new JsonArray();
        for (JsonElement e : cfg.getAsJsonArray("items")) {
            JsonObject i = e.getAsJsonObject();
            JsonObject item = new JsonObject();
            item.add("title", i.get("title"));
            item.add("description", i.get("description"));
            item.addProperty("iconUrl", Content.imageUrl(c, "share-icon"));
            item.addProperty("actionUrl", c.url(i.get("page").getAsString()));
            items.add(item);
        }
        p.add("homePopupActivityItemDtoList", items);
        JsonObject read = new JsonObject();
        read.addProperty("rel", "home.popup.read");
        read.addProperty("href", c.url(POPUP_READ + "?activityId=" + cfg.get("activityId").getAsString()));
        read.addProperty("method", "POST");
        JsonArray actions = new JsonArray();
        actions.add(read);
        p.add("actions", actions);
        return p;
    }

    /** The pop-up was shown: it is not offered again to this account. */
    private static Object popupRead(Call c, Store s) throws Backend.ApiError {
        String userId = id(c.account());
        section(s).getAsJsonArray("popupSeen").add(userId + "/" + required(c, "activityId"));
        return JsonNull.INSTANCE;
    }

    /**
     * CommRecipeDomain: the first plan's diagnosis, the teams' chat groups, the plans as schemes,
     * the sport plan once evaluated.
     */
    private static JsonObject recipe(Call c, Store s, String userId) {
        JsonObject r = new JsonObject();
        JsonArray doctors = new JsonArray();
        JsonArray schemes = new JsonArray();
        for (JsonObject kase : cases(s, userId)) {
            if (!r.has("diagnosis") && kase.has("firstDiagnosis")) {
                r.add("diagnosis", kase.get("firstDiagnosis"));
            }
            JsonObject team = team(s, kase.get("teamId").getAsLong());
            if (team != null && team.has("groupId") && kase.get("status").getAsInt() != APPLIED) {
                JsonObject d = new JsonObject();
                d.add("id", team.get("groupIntId"));
                d.add("teamId", team.get("teamId"));
                d.add("teamName", team.get("teamName"));
                d.add("hospitalName", team.get("hospitalName"));
                d.add("groupId", team.get("groupId"));
                d.add("groupName", team.get("groupName"));
                d.addProperty("groupType", 1);
                d.addProperty("imageUrl", Content.imageUrl(c, "doctor-" + team.get("leader").getAsString()));
                JsonArray actions = new JsonArray();
                actions.add(Rels.action(c, Rels.entry(s, "chat.group.enter")));
                d.add("actions", actions);
                doctors.add(d);
            }
            if (kase.get("status").getAsInt() == PLAN) {
                JsonObject scheme = new JsonObject();
                scheme.add("title", kase.get("plan"));
                scheme.addProperty("description", "待完成随访 " + unfilled(s, kase).size() + " 项");
                scheme.addProperty("imageUrl", Content.imageUrl(c, "share-icon"));
                schemes.add(scheme);
            }
        }
        r.add("myDoctors", doctors);
        r.add("medicalSchemeDtoList", schemes);
        JsonObject plan = Blur.planOf(c, s, userId);
        if (plan != null) {
            r.add("movementPlanDto", plan);
        }
        JsonArray actions = new JsonArray();
        actions.add(Rels.action(c, Rels.entry(s, "sport.health.steward.recipe.enter")));
        actions.add(Rels.action(c, Rels.entry(s, "sport.user.recovery.plan")));
        r.add("actions", actions);
        return r;
    }

    // ---- plan cards, teams ----

    /** HttpResultHomePageDomain: one card per case of the account. */
    private static Object portal(Call c, Store s) throws Backend.ApiError {
        String userId = id(c.account());
        JsonArray content = new JsonArray();
        for (JsonObject kase : cases(s, userId)) {
            content.add(card(c, s, kase));
        }
        JsonObject data = new JsonObject();
        data.add("content", content);
        return data;
    }

    private static JsonObject card(Call c, Store s, JsonObject kase) {
        JsonObject h = new JsonObject();
        h.add("teamPatientId", kase.get("teamPatientId"));
        h.add("caseInfo", caseInfo(s, kase));
        JsonObject team = team(s, kase.get("teamId").getAsLong());
        if (team != null) {
            JsonObject doctor = new JsonObject();
            doctor.addProperty("id", Long.parseLong(team.get("leader").getAsString()));
            doctor.add("name", team.get("leaderName"));
            doctor.add("userName", team.get("leaderName"));
            doctor.add("title", team.get("leaderTitle"));
            doctor.add("hospitalName", team.get("hospitalName"));
            doctor.addProperty("userPhoto", "doctor-" + team.get("leader").getAsString());
            h.add("doctor", doctor);
            if (team.has("groupId") && kase.get("status").getAsInt() != APPLIED) {
                JsonObject group = new JsonObject();
                group.add("id", team.get("groupIntId"));
                group.add("groupId", team.get("groupId"));
                group.add("groupName", team.get("groupName"));
                group.add("teamId", team.get("teamId"));
                h.add("chatGroup", group);
            }
        }
        JsonArray tasks = new JsonArray();
        for (JsonObject t : unfilled(s, kase)) {
            if (!date(t).isAfter(LocalDate.now())) {
                tasks.add(check(c, s, t));
            }
        }
        h.add("task", tasks);
        h.addProperty("toFillNumber", tasks.size());
        float percent = recovery(s, kase);
        h.addProperty("recoveryPercent", percent);
        h.addProperty("recoveryDisplay", Math.round(percent * 100) + "%");
        h.addProperty("flag", kase.get("status").getAsInt());
        return h;
    }

    /** The weight of the tasks fed back over the weight of all tasks of the case (0-1). */
    static float recovery(Store s, JsonObject kase) {
        int all = 0;
        int done = 0;
        for (JsonElement e : kase.getAsJsonArray("tasks")) {
            JsonObject t = e.getAsJsonObject();
            all += t.get("weight").getAsInt();
            if (record(s, t.get("taskId").getAsLong()) != null) {
                done += t.get("weight").getAsInt();
            }
        }
        return all == 0 ? 0 : (float) done / all;
    }

    private static JsonObject caseInfo(Store s, JsonObject kase) {
        JsonObject i = new JsonObject();
        i.add("id", kase.get("id"));
        i.add("teamId", kase.get("teamId"));
        i.add("teamPatientId", kase.get("teamPatientId"));
        JsonObject team = team(s, kase.get("teamId").getAsLong());
        i.addProperty("teamName", team == null ? "自助康复" : team.get("teamName").getAsString());
        i.add("firstDiagnosis", kase.has("firstDiagnosis") ? kase.get("firstDiagnosis") : JsonNull.INSTANCE);
        i.add("operationNames", kase.has("operationNames") ? kase.get("operationNames") : JsonNull.INSTANCE);
        i.addProperty("isOperation", kase.has("operationDay") || kase.has("operationDate"));
        i.addProperty("effectTime", millis(startOf(kase)));
        i.addProperty("status", 0);
        return i;
    }

    private static Object invites(Call c, Store s) throws Backend.ApiError {
        JsonArray content = new JsonArray();
        for (JsonObject team : invitedTeams(s, id(c.account()))) {
            content.add(invitation(c, team));
        }
        JsonObject data = new JsonObject();
        data.add("content", content);
        data.addProperty("totalElements", content.size());
        return data;
    }

    private static JsonObject invitation(Call c, JsonObject team) {
        JsonObject i = new JsonObject();
        i.add("teamId", team.get("teamId"));
        i.add("teamName", team.get("teamName"));
        i.add("hospitalName", team.get("hospitalName"));
        i.add("departmentName", team.get("departmentName"));
        i.add("leaderName", team.get("leaderName"));
        i.addProperty("leaderPhoto", Content.imageUrl(c, "doctor-" + team.get("leader").getAsString()));
        return i;
    }

    /** Accepting (status 1) makes a case with the team, waiting for its plan; declining (0) drops it. */
    private static Object confirm(Call c, Store s) throws Backend.ApiError {
        String userId = id(c.account());
        long teamId = longParam(c, "teamId");
        String status = required(c, "status");
        JsonArray invitations = section(s).getAsJsonArray("invitations");
        JsonObject found = null;
        for (JsonElement e : invitations) {
            JsonObject i = e.getAsJsonObject();
            if (userId.equals(i.get("userId").getAsString()) && i.get("teamId").getAsLong() == teamId) {
                found = i;
            }
        }
        if (found == null) {
            throw Backend.ApiError.business("该邀请已失效");
        }
        invitations.remove(found);
        if ("1".equals(status)) {
            JsonObject kase = new JsonObject();
            kase.addProperty("id", nextId(s, "id"));
            kase.addProperty("userId", userId);
            kase.addProperty("teamId", teamId);
            kase.addProperty("teamPatientId", nextId(s, "teamPatientId"));
            kase.addProperty("status", ACCEPTED);
            kase.addProperty("startDate", LocalDate.now().toString());
            kase.add("tasks", new JsonArray());
            section(s).getAsJsonArray("cases").add(kase);
        }
        return JsonNull.INSTANCE;
    }

    private static Object reApply(Call c, Store s) throws Backend.ApiError {
        String userId = id(c.account());
        long teamPatientId = longParam(c, "teamPatientId");
        for (JsonObject kase : cases(s, userId)) {
            if (kase.get("teamPatientId").getAsLong() == teamPatientId) {
                if (kase.get("status").getAsInt() != APPLIED) {
                    throw Backend.ApiError.business("医生已通过您的申请");
                }
                kase.addProperty("appliedAt", System.currentTimeMillis());
                JsonObject team = team(s, kase.get("teamId").getAsLong());
                throw done("已向" + team.get("leaderName").getAsString() + "医生重新发送申请");
            }
        }
        throw Backend.ApiError.business("找不到申请医生");
    }

    // ---- self-help plan ----

    /** Diagnoses or operations whose name holds the key, paged from pageNumber 0. */
    private static Object search(Call c, Store s, String list) throws Backend.ApiError {
        String key = required(c, "key");
        int number = intParam(c, "pageNumber", 0);
        int size = Math.max(1, intParam(c, "pageSize", 20));
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : section(s).getAsJsonArray(list)) {
            if (e.getAsJsonObject().get("name").getAsString().contains(key)) {
                found.add(e.getAsJsonObject());
            }
        }
        return page(found, number, size);
    }

    /** A self-help case from a diagnosis (and an operation and its date), with its template's tasks. */
    private static Object publish(Call c, Store s) throws Backend.ApiError {
        JsonObject account = c.account();
        JsonObject diagnosis = named(s, "diagnoses", required(c, "diagnosisId"));
        if (diagnosis == null) {
            throw Backend.ApiError.business("请选择诊断");
        }
        JsonObject kase = new JsonObject();
        kase.addProperty("id", nextId(s, "id"));
        kase.addProperty("userId", id(account));
        kase.add("teamId", section(s).get("selfHelpTeam"));
        kase.addProperty("teamPatientId", nextId(s, "teamPatientId"));
        kase.addProperty("status", PLAN);
        kase.add("diagnosisId", diagnosis.get("id"));
        kase.add("firstDiagnosis", diagnosis.get("name"));
        String operationId = c.param("operationId");
        if (operationId != null && !"null".equals(operationId)) {
            JsonObject operation = named(s, "operations", operationId);
            if (operation == null) {
                throw Backend.ApiError.business("请选择治疗方式");
            }
            kase.add("operationId", operation.get("id"));
            kase.add("operationNames", operation.get("name"));
        }
        String date = c.param("operationDate");
        if (date != null && !"null".equals(date)) {
            LocalDate day = parseDay(date);
            if (day.isAfter(LocalDate.now())) {
                throw Backend.ApiError.business("不能选择未来的时间");
            }
            kase.addProperty("operationDate", day.toString());
        }
        kase.addProperty("startDate", LocalDate.now().toString());
        kase.addProperty("plan", "自助康复计划：" + diagnosis.get("name").getAsString());
        JsonArray tasks = new JsonArray();
        kase.add("tasks", tasks);
        section(s).getAsJsonArray("cases").add(kase);
        int day = 1;
        for (JsonElement e : section(s).getAsJsonArray("tests")) {
            JsonObject test = e.getAsJsonObject();
            JsonObject t = new JsonObject();
            t.addProperty("taskId", nextTaskId(s));
            t.add("categoryType", test.get("category"));
            t.add("title", test.get("name"));
            t.add("testId", test.get("id"));
            t.addProperty("date", LocalDate.now().plusDays(day).toString());
            t.addProperty("weight", 5);
            tasks.add(t);
            day += 6;
        }
        JsonObject data = new JsonObject();
        data.addProperty("title", kase.get("plan").getAsString());
        data.add("courseList", new JsonArray());
        return data;
    }

    /**
     * HttpResultMyRecoveryPlanDomain: the account's cases with a plan, each with its team's leader
     * ("自助" for a self-help plan), its start and its state; a doctor's plan opens the recovery
     * steps at that doctor (obj).
     */
    private static Object plans(Call c, Store s) throws Backend.ApiError {
        String userId = id(c.account());
        JsonArray list = new JsonArray();
        for (JsonObject kase : cases(s, userId)) {
            if (kase.get("status").getAsInt() != PLAN) {
                continue;
            }
            JsonObject team = team(s, kase.get("teamId").getAsLong());
            JsonObject doctor = new JsonObject();
            doctor.addProperty("name", team == null ? "自助" : team.get("leaderName").getAsString());
            JsonObject p = new JsonObject();
            p.addProperty("isCustom", kase.get("teamId").getAsLong() == section(s).get("selfHelpTeam").getAsLong());
            p.add("doctor", doctor);
            p.addProperty("fupStartTime", startOf(kase).toString());
            p.addProperty("instanceStatus", recovery(s, kase) < 1 ? STARTED : FINISHED);
            if (team != null) {
                JsonObject steps = Rels.action(c, Rels.entry(s, "sport.user.recovery.doctors"));
                steps.add("obj", team.get("leader"));
                p.add("action", steps);
            }
            list.add(p);
        }
        JsonObject data = new JsonObject();
        data.add("doctorList", list);
        return data;
    }

    private static Object planDetail(Call c, Store s) throws Backend.ApiError {
        JsonObject kase = ownCase(c, s);
        JsonObject d = new JsonObject();
        d.add("caseId", kase.get("id"));
        d.add("id", kase.get("id"));
        d.addProperty("isCustom", kase.get("teamId").getAsLong() == section(s).get("selfHelpTeam").getAsLong());
        JsonObject team = team(s, kase.get("teamId").getAsLong());
        d.addProperty("doctorName", team == null ? "自助" : team.get("leaderName").getAsString());
        d.add("diagnosis", kase.get("firstDiagnosis"));
        d.add("diagnosisId", kase.get("diagnosisId"));
        d.add("operation", kase.get("operationNames"));
        d.add("operationId", kase.get("operationId"));
        LocalDate operation = kase.has("operationDay") ? LocalDate.now().plusDays(kase.get("operationDay").getAsLong())
                : kase.has("operationDate") ? LocalDate.parse(kase.get("operationDate").getAsString()) : null;
        d.addProperty("operationDate", operation == null ? 0 : millis(operation));
        d.addProperty("effectTime", millis(startOf(kase)));
        d.addProperty("instanceStatus", kase.get("status").getAsInt());
        JsonObject template = new JsonObject();
        template.add("title", kase.has("plan") ? kase.get("plan") : JsonNull.INSTANCE);
        JsonArray items = new JsonArray();
        for (JsonElement e : kase.getAsJsonArray("tasks")) {
            JsonObject t = e.getAsJsonObject();
            JsonObject item = new JsonObject();
            item.addProperty("id", String.valueOf(t.get("taskId").getAsLong()));
            item.add("title", t.get("title"));
            item.addProperty("display", display(date(t)));
            item.addProperty("category", category(t.get("categoryType").getAsInt()));
            items.add(item);
        }
        template.add("template", items);
        d.add("template", template);
        return d;
    }

    // ---- progress, monthly tasks ----

    /** The feedback records of a case, newest first, after them the start of its plan; pages from 0. */
    private static Object progress(Call c, Store s) throws Backend.ApiError {
        JsonObject kase = ownCase(c, s);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : section(s).getAsJsonArray("records")) {
            JsonObject r = e.getAsJsonObject();
            if (r.get("caseId").getAsLong() == kase.get("id").getAsLong()) {
                rows.add(0, step(c, r));
            }
        }
        rows.sort((a, b) -> Long.compare(b.get("feedbackTime").getAsLong(), a.get("feedbackTime").getAsLong()));
        JsonObject start = new JsonObject();
        start.add("caseId", kase.get("id"));
        start.addProperty("title", "开始康复计划");
        start.addProperty("feedbackTime", millis(startOf(kase)));
        start.addProperty("feedbackComment", kase.has("plan") ? kase.get("plan").getAsString() : "等待医生制定康复计划");
        start.addProperty("isEmpty", false);
        rows.add(start);
        return page(rows, intParam(c, "pageNumber", 0), Math.max(1, intParam(c, "pageSize", 10)));
    }

    private static JsonObject step(Call c, JsonObject r) {
        JsonObject st = new JsonObject();
        int type = r.get("categoryType").getAsInt();
        st.add("caseId", r.get("caseId"));
        st.add("taskId", r.get("taskId"));
        st.addProperty("category", type);
        st.addProperty("categoryIndex", String.valueOf(type));
        st.addProperty("categoryType", type);
        st.add("title", r.get("title"));
        st.add("feedbackTime", r.get("feedbackTime"));
        st.add("exactDate", r.get("exactDate"));
        st.add("taskStatus", r.get("status"));
        st.addProperty("messageCount", r.getAsJsonArray("messages").size());
        st.add("pictureList", r.get("pictures"));
        st.add("feedbackLevel", r.has("level") ? r.get("level") : new JsonPrimitive(0));
        st.add("displayMsg", r.has("conclusion") ? r.get("conclusion") : JsonNull.INSTANCE);
        st.add("feedbackComment", r.get("comment"));
        return st;
    }

    private static Object deleteRecord(Call c, Store s) throws Backend.ApiError {
        String userId = id(c.account());
        JsonObject r = record(s, longParam(c, "taskId"));
        if (r == null || !userId.equals(r.get("userId").getAsString())) {
            throw Backend.ApiError.business("没有这条记录");
        }
        section(s).getAsJsonArray("records").remove(r);
        throw done("删除成功");
    }

    /**
     * The tasks of a month still to feed back, and the links to the months before and after while
     * the plan has tasks there.
     */
    private static Object period(Call c, Store s) throws Backend.ApiError {
        JsonObject kase = ownCase(c, s);
        YearMonth month;
        try {
            month = YearMonth.parse(required(c, "period"));
        } catch (DateTimeParseException e) {
            throw Backend.ApiError.business("月份格式有误");
        }
        YearMonth first = YearMonth.from(startOf(kase));
        YearMonth last = first;
        JsonArray tasks = new JsonArray();
        for (JsonElement e : kase.getAsJsonArray("tasks")) {
            JsonObject t = e.getAsJsonObject();
            YearMonth m = YearMonth.from(date(t));
            first = m.isBefore(first) ? m : first;
            last = m.isAfter(last) ? m : last;
            if (m.equals(month) && record(s, t.get("taskId").getAsLong()) == null) {
                tasks.add(check(c, s, t));
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("month", month.getYear() + "年" + month.getMonthValue() + "月");
        data.addProperty("currentMonth", month.toString());
        String link = "/pt/fup/task/period4Native/" + kase.get("id").getAsLong() + "/";
        data.addProperty("preUrl", month.isAfter(first) ? link + month.minusMonths(1) : null);
        data.addProperty("nextUrl", month.isBefore(last) ? link + month.plusMonths(1) : null);
        data.add("tasks", tasks);
        return data;
    }

    /** CheckDomain of a task, with the action that opens it and, for a test, its questions. */
    static JsonObject check(Call c, Store s, JsonObject t) {
        int type = t.get("categoryType").getAsInt();
        JsonObject d = new JsonObject();
        d.addProperty("id", t.has("testId") ? t.get("testId").getAsString() : String.valueOf(t.get("taskId").getAsLong()));
        d.add("taskId", t.get("taskId"));
        d.addProperty("categoryType", type);
        d.addProperty("category", category(type));
        d.add("title", t.get("title"));
        d.add("weight", t.get("weight"));
        d.addProperty("created", !date(t).isAfter(LocalDate.now()));
        d.addProperty("dateDisplay", display(date(t)));
        if (t.has("testId")) {
            d.add("content", questions(test(s, t.get("testId").getAsString())));
        }
        if (!date(t).isAfter(LocalDate.now())) {
            d.add("action", taskAction(c, t));
        }
        return d;
    }

    /** What opens a task: its detail, its questions, or its indicators. */
    private static JsonObject taskAction(Call c, JsonObject t) {
        int type = t.get("categoryType").getAsInt();
        long id = t.get("taskId").getAsLong();
        JsonObject a = new JsonObject();
        a.addProperty("method", "GET");
        a.add("text", t.get("title"));
        if (type == QUESTIONNAIRE || type == SCALE) {
            a.addProperty("rel", type == SCALE ? "pt.scale.detail" : "pt.que.detai");
            a.addProperty("href", c.url(TASK_CHECK + "?taskId=" + id));
        } else if (type == INDICATOR) {
            a.addProperty("rel", "pt.fup.task.indicator.detail");
            a.addProperty("href", c.url(Rels.pathOf("pt.fup.task.indicator.detail") + "?taskId=" + id));
        } else {
            a.addProperty("rel", "pt.fup.task.examination.detail");
            a.addProperty("href", c.url(TASK_DETAIL + "?taskId=" + id));
        }
        return a;
    }

    private static Object taskCheck(Call c, Store s, JsonObject[] ct) throws Backend.ApiError {
        if (!ct[1].has("testId")) {
            throw Backend.ApiError.business("该任务没有问题");
        }
        return check(c, s, ct[1]);
    }

    /** The to-do list: every task due by today not fed back yet. */
    private static Object toBeFilled(Call c, Store s) throws Backend.ApiError {
        JsonArray tasks = new JsonArray();
        for (JsonObject[] ct : toFill(s, id(c.account()))) {
            tasks.add(check(c, s, ct[1]));
        }
        JsonObject data = new JsonObject();
        data.add("tasks", tasks);
        return data;
    }

    // ---- feedback ----

    /** HttpResultTaskDomain: a task and what was fed back on it. */
    private static Object feedbackDetail(Call c, Store s) throws Backend.ApiError {
        JsonObject[] ct = task(c, s);
        JsonObject t = ct[1];
        JsonObject r = record(s, t.get("taskId").getAsLong());
        JsonObject d = new JsonObject();
        d.add("caseId", ct[0].get("id"));
        d.add("taskId", t.get("taskId"));
        d.add("teamId", ct[0].get("teamId"));
        d.add("title", t.get("title"));
        d.addProperty("category", category(t.get("categoryType").getAsInt()));
        d.add("categoryIndex", t.get("categoryType"));
        d.addProperty("patientName", c.account().get("name").getAsString());
        if (t.has("tip")) {
            JsonObject guide = new JsonObject();
            guide.add("title", t.get("title"));
            guide.add("content", t.get("tip"));
            d.add("guide", guide);
        }
        d.addProperty("taskStatus", r == null ? 0 : r.get("status").getAsInt());
        if (r != null) {
            d.add("exactDate", r.get("exactDate"));
            d.add("pictures", r.get("pictures"));
            d.add("messages", r.get("messages"));
            d.add("feedbackItems", r.get("items"));
        }
        return d;
    }

    /**
     * Feedback on a task: a comment and/or photos, with the day it was done (not in the future).
     * Answers HttpResultUploadCheckDomain with the points it earned.
     */
    private static Object feedback(Call c, Store s, List<String> photos, JsonObject[] ct) throws Backend.ApiError {
        JsonObject account = c.account();
        JsonObject t = ct[1];
        if (record(s, t.get("taskId").getAsLong()) != null) {
            throw Backend.ApiError.business("该任务已反馈");
        }
        String comment = c.param("comment");
        if (comment == null && photos.isEmpty()) {
            throw Backend.ApiError.business("请选择图片或说点什么");
        }
        LocalDate day = c.param("exactDate") == null ? LocalDate.now() : parseDay(c.param("exactDate"));
        if (day.isAfter(LocalDate.now())) {
            throw Backend.ApiError.business("不能选择未来的时间");
        }
        JsonObject r = newRecord(ct, account, day);
        r.addProperty("comment", comment);
        for (String p : photos) {
            r.getAsJsonArray("pictures").add(p);
        }
        if (comment != null) {
            r.getAsJsonArray("messages").add(message(account, comment));
        }
        section(s).getAsJsonArray("records").add(r);
        return uploaded(c, s, account, t, "感谢您的反馈，医生会及时查看");
    }

    /** A comment (and photos) added to a task fed back before. */
    private static Object comment(Call c, Store s, List<String> photos) throws Backend.ApiError {
        JsonObject account = c.account();
        JsonObject r = record(s, longParam(c, "taskId"));
        if (r == null || !id(account).equals(r.get("userId").getAsString())) {
            throw Backend.ApiError.business("请先完成反馈");
        }
        String comment = c.param("comment");
        if (comment == null && photos.isEmpty()) {
            throw Backend.ApiError.business("请选择图片或说点什么");
        }
        for (String p : photos) {
            r.getAsJsonArray("pictures").add(p);
        }
        if (comment != null) {
            r.getAsJsonArray("messages").add(message(account, comment));
        }
        throw done("提交成功");
    }

    /**
     * The answers of a questionnaire or scale (feedbackContent: the test id and the questions with
     * the chosen options or the typed answer). Every question sent must be answered; the options'
     * scores add up to a total whose conclusion is the result.
     */
    private static Object answers(Call c, Store s, JsonObject[] ct) throws Backend.ApiError {
        JsonObject account = c.account();
        JsonObject content;
        try {
            content = new JsonParser().parse(required(c, "feedbackContent")).getAsJsonObject();
        } catch (JsonParseException | IllegalStateException e) {
            throw Backend.ApiError.business("反馈内容有误");
        }
        JsonObject test = test(s, content.has("id") ? content.get("id").getAsString() : "");
        if (test == null) {
            throw Backend.ApiError.business("找不到该问卷");
        }
        if (record(s, ct[1].get("taskId").getAsLong()) != null) {
            throw Backend.ApiError.business("该任务已反馈");
        }
        Score score = score(test, content.getAsJsonArray("items"));
        JsonObject r = newRecord(ct, account, LocalDate.now());
        r.add("items", score.items);
        r.addProperty("score", score.total);
        r.addProperty("level", score.level);
        r.addProperty("conclusion", "得分" + score.total + "分，" + score.conclusion);
        section(s).getAsJsonArray("records").add(r);
        return uploaded(c, s, account, ct[1], r.get("conclusion").getAsString());
    }

    static final class Score {
        int total;
        int level;
        String conclusion;
        final JsonArray items = new JsonArray();
    }

    /** Scores the answered questions; a question sent without an answer is refused with its number. */
    static Score score(JsonObject test, JsonArray answered) throws Backend.ApiError {
        if (answered == null || answered.size() == 0) {
            throw Backend.ApiError.business("请完成所有题目");
        }
        Score score = new Score();
        int number = 0;
        for (JsonElement e : answered) {
            number++;
            JsonObject q = e.getAsJsonObject();
            JsonObject question = question(test, q.has("id") ? q.get("id").getAsString() : "");
            if (question == null) {
                throw Backend.ApiError.business("第" + number + "题不在该问卷中");
            }
            JsonObject item = new JsonObject();
            item.add("title", question.get("title"));
            if ("input".equals(question.get("widget").getAsString())) {
                String answer = q.has("answer") && !q.get("answer").isJsonNull() ? q.get("answer").getAsString().trim() : "";
                if (answer.isEmpty()) {
                    throw Backend.ApiError.business("请填写第" + number + "题的答案");
                }
                item.addProperty("answer", answer);
                item.addProperty("level", 1);
            } else {
                StringBuilder chosen = new StringBuilder();
                int worst = 0;
                JsonArray options = q.has("items") && q.get("items").isJsonArray() ? q.getAsJsonArray("items") : new JsonArray();
                for (JsonElement o : options) {
                    JsonObject picked = option(question, o.getAsJsonObject().get("id").getAsString());
                    if (picked == null || (o.getAsJsonObject().has("chosen") && !o.getAsJsonObject().get("chosen").getAsBoolean())) {
                        continue;
                    }
                    int points = Integer.parseInt(picked.get("level").getAsString());
                    score.total += points;
                    worst = Math.max(worst, points);
                    chosen.append(chosen.length() == 0 ? "" : "、").append(picked.get("title").getAsString());
                }
                if (chosen.length() == 0) {
                    throw Backend.ApiError.business("请选择第" + number + "题的答案");
                }
                item.addProperty("answer", chosen.toString());
                item.addProperty("level", worst + 1);
            }
            score.items.add(item);
        }
        for (JsonElement e : test.getAsJsonArray("conclusions")) {
            JsonObject con = e.getAsJsonObject();
            if (score.total <= con.get("max").getAsInt()) {
                score.level = con.get("level").getAsInt();
                score.conclusion = con.get("text").getAsString();
                break;
            }
        }
        return score;
    }

    private static JsonObject newRecord(JsonObject[] ct, JsonObject account, LocalDate day) {
        JsonObject t = ct[1];
        JsonObject r = new JsonObject();
        r.add("taskId", t.get("taskId"));
        r.add("caseId", ct[0].get("id"));
        r.addProperty("userId", id(account));
        r.add("categoryType", t.get("categoryType"));
        r.add("title", t.get("title"));
        r.addProperty("exactDate", millis(day));
        r.addProperty("feedbackTime", System.currentTimeMillis());
        r.addProperty("status", 1);
        r.addProperty("recordGuid", UUID.randomUUID().toString());
        r.add("pictures", new JsonArray());
        r.add("messages", new JsonArray());
        r.add("items", new JsonArray());
        return r;
    }

    private static JsonObject message(JsonObject account, String text) {
        JsonObject m = new JsonObject();
        m.addProperty("userType", 2);
        m.add("userName", account.get("name"));
        m.addProperty("message", text);
        m.addProperty("messageTime", System.currentTimeMillis());
        return m;
    }

    /** HttpResultUploadCheckDomain: the points earned (added to the account), the task's detail. */
    private static JsonObject uploaded(Call c, Store s, JsonObject account, JsonObject t, String message) {
        double reassure = section(s).get("reassurePerFeedback").getAsDouble();
        addPoints(account, reassure);
        JsonObject d = new JsonObject();
        d.addProperty("message", message);
        d.addProperty("reassure", reassure);
        d.add("recoveryWeight", t.get("weight"));
        d.add("itemId", t.get("taskId"));
        d.addProperty("recordGuid", record(s, t.get("taskId").getAsLong()).get("recordGuid").getAsString());
        JsonObject detail = new JsonObject();
        detail.addProperty("rel", "pt.healthData.taskDetail");
        detail.addProperty("href", c.url(TASK_DETAIL + "?taskId=" + t.get("taskId").getAsLong()));
        detail.addProperty("method", "GET");
        detail.add("text", t.get("title"));
        d.add("detailAction", detail);
        return d;
    }

    /** HttpResultFupTaskDetailDomain: a task with its record, for the health-record task screen. */
    private static Object taskDetail(Call c, Store s) throws Backend.ApiError {
        JsonObject[] ct = task(c, s);
        JsonObject t = ct[1];
        JsonObject r = record(s, t.get("taskId").getAsLong());
        JsonObject d = new JsonObject();
        d.addProperty("taskId", String.valueOf(t.get("taskId").getAsLong()));
        d.add("caseId", ct[0].get("id"));
        d.add("followupItemType", t.get("categoryType"));
        d.addProperty("category", "1");
        d.add("title", t.get("title"));
        d.add("tip", t.has("tip") ? t.get("tip") : JsonNull.INSTANCE);
        d.add("firstDiagnosis", ct[0].get("firstDiagnosis"));
        d.addProperty("patientName", c.account().get("name").getAsString());
        d.addProperty("taskStatus", r == null ? 0 : r.get("status").getAsInt());
        if (r != null) {
            d.add("exactDate", r.get("exactDate"));
            d.add("feedbackTime", r.get("feedbackTime"));
            d.add("pictures", r.get("pictures"));
            d.add("messages", r.get("messages"));
            d.add("feedbackItems", r.get("items"));
            d.add("recordGuid", r.get("recordGuid"));
        }
        return d;
    }

    /** A task the patient adds to a case from the feedback items (custom): caseId, category or name. */
    private static JsonObject[] customTask(Call c, Store s) throws Backend.ApiError {
        JsonObject kase = ownCase(c, s);
        String name = c.param("itemName") != null ? c.param("itemName") : c.param("name");
        if (name == null) {
            throw Backend.ApiError.business("请选择反馈项");
        }
        String category = c.param("category");
        int type;
        JsonObject test = null;
        if (c.param("feedbackContent") != null) {
            try {
                JsonObject content = new JsonParser().parse(c.param("feedbackContent")).getAsJsonObject();
                test = test(s, content.has("id") ? content.get("id").getAsString() : "");
            } catch (JsonParseException | IllegalStateException e) {
                throw Backend.ApiError.business("反馈内容有误");
            }
            if (test == null) {
                throw Backend.ApiError.business("找不到该问卷");
            }
            type = test.get("category").getAsInt();
        } else if (category != null) {
            type = typeOf(category);
        } else {
            type = category(OUTPATIENT).equals(name) ? OUTPATIENT : EXAMINATION;
        }
        JsonObject t = new JsonObject();
        t.addProperty("taskId", nextTaskId(s));
        t.addProperty("categoryType", type);
        t.addProperty("title", name);
        if (test != null) {
            t.add("testId", test.get("id"));
        }
        t.addProperty("date", LocalDate.now().toString());
        t.addProperty("weight", 0);
        t.addProperty("custom", true);
        kase.getAsJsonArray("tasks").add(t);
        return new JsonObject[]{kase, t};
    }

    // ---- tests, examinations ----

    private static Object testList(Call c, Store s) throws Backend.ApiError {
        JsonObject kase = ownCase(c, s);
        JsonArray content = new JsonArray();
        for (JsonElement e : section(s).getAsJsonArray("tests")) {
            JsonObject test = e.getAsJsonObject();
            JsonObject item = typed(c, test.get("id").getAsString(), test.get("name").getAsString(),
                    test.get("category").getAsInt(), kase);
            item.addProperty("image", Content.imageUrl(c, test.get("image").getAsString()));
            item.addProperty("type", 1);
            item.addProperty("routeName", "test/" + test.get("id").getAsString() + "/" + kase.get("id").getAsLong()
                    + "/" + test.get("name").getAsString());
            content.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("content", content);
        return data;
    }

    private static JsonObject typed(Call c, String id, String name, int category, JsonObject kase) {
        JsonObject item = new JsonObject();
        item.addProperty("id", id);
        item.addProperty("name", name);
        item.addProperty("category", category);
        item.add("caseId", kase.get("id"));
        return item;
    }

    /** The feedback items of a case: examinations, questionnaires, scales. */
    private static Object examinations(Call c, Store s) throws Backend.ApiError {
        JsonObject kase = ownCase(c, s);
        JsonArray exams = new JsonArray();
        for (JsonElement e : section(s).getAsJsonArray("examinations")) {
            JsonObject x = e.getAsJsonObject();
            exams.add(typed(c, x.get("id").getAsString(), x.get("name").getAsString(), EXAMINATION, kase));
        }
        JsonArray ques = new JsonArray();
        JsonArray scales = new JsonArray();
        for (JsonElement e : section(s).getAsJsonArray("tests")) {
            JsonObject test = e.getAsJsonObject();
            int category = test.get("category").getAsInt();
            (category == SCALE ? scales : ques).add(typed(c, test.get("id").getAsString(), test.get("name").getAsString(),
                    category, kase));
        }
        JsonObject data = new JsonObject();
        data.add("examinations", exams);
        data.add("ques", ques);
        data.add("scales", scales);
        return data;
    }

    private static Object testItems(Call c, Store s) throws Backend.ApiError {
        ownCase(c, s);
        JsonObject test = test(s, required(c, "id"));
        if (test == null) {
            throw Backend.ApiError.business("找不到该问卷");
        }
        JsonObject data = new JsonObject();
        data.add("title", test.get("name"));
        data.add("items", questions(test));
        return data;
    }

    /** The questions of a test as TestingDomain, nothing chosen. */
    static JsonArray questions(JsonObject test) {
        JsonArray out = new JsonArray();
        for (JsonElement e : test.getAsJsonArray("questions")) {
            JsonObject q = e.getAsJsonObject();
            JsonObject d = new JsonObject();
            d.add("id", q.get("id"));
            d.add("widget", q.get("widget"));
            d.add("title", q.get("title"));
            d.addProperty("isEnable", true);
            JsonArray items = new JsonArray();
            if (q.has("options")) {
                for (JsonElement o : q.getAsJsonArray("options")) {
                    JsonObject option = o.getAsJsonObject().deepCopy();
                    option.addProperty("chosen", false);
                    items.add(option);
                }
            }
            d.addProperty("hasItems", items.size() > 0);
            d.add("items", items);
            out.add(d);
        }
        return out;
    }

    // ---- indicators, tags ----

    /** The indicators of a task to fill in, with the action that stores them. */
    private static Object indicators(Call c, Store s) throws Backend.ApiError {
        JsonObject t = task(c, s)[1];
        if (t.get("categoryType").getAsInt() != INDICATOR) {
            throw Backend.ApiError.business("该任务没有指标");
        }
        JsonArray content = new JsonArray();
        for (JsonElement e : section(s).getAsJsonArray("indicators")) {
            JsonObject i = e.getAsJsonObject();
            JsonObject flag = new JsonObject();
            flag.add("name", i.get("name"));
            flag.add("unit", i.get("unit"));
            flag.addProperty("value", "");
            content.add(flag);
        }
        JsonObject post = new JsonObject();
        post.addProperty("rel", "pt.fup.task.indicator.save");
        post.addProperty("href", c.url(INDICATOR_SAVE + "?taskId=" + t.get("taskId").getAsLong()));
        post.addProperty("method", "POST");
        JsonObject data = new JsonObject();
        data.add("content", content);
        data.add("postAction", post);
        return data;
    }

    /** values: the indicators with a number each; every indicator of the task must have one. */
    private static Object saveIndicators(Call c, Store s) throws Backend.ApiError {
        JsonObject account = c.account();
        JsonObject[] ct = task(c, s);
        if (record(s, ct[1].get("taskId").getAsLong()) != null) {
            throw Backend.ApiError.business("该任务已反馈");
        }
        JsonArray values;
        try {
            values = new JsonParser().parse(required(c, "values")).getAsJsonArray();
        } catch (JsonParseException | IllegalStateException e) {
            throw Backend.ApiError.business("指标格式有误");
        }
        JsonArray items = new JsonArray();
        for (JsonElement e : section(s).getAsJsonArray("indicators")) {
            String name = e.getAsJsonObject().get("name").getAsString();
            String value = null;
            for (JsonElement v : values) {
                JsonObject flag = v.getAsJsonObject();
                if (name.equals(flag.get("name").getAsString()) && flag.has("value") && !flag.get("value").isJsonNull()) {
                    value = flag.get("value").getAsString().trim();
                }
            }
            if (value == null || value.isEmpty()) {
                throw Backend.ApiError.business("请填写" + name);
            }
            try {
                Double.parseDouble(value);
            } catch (NumberFormatException ex) {
                throw Backend.ApiError.business(name + "应为数字");
            }
            JsonObject item = new JsonObject();
            item.addProperty("title", name);
            item.addProperty("answer", value + e.getAsJsonObject().get("unit").getAsString());
            item.addProperty("level", 1);
            items.add(item);
        }
        JsonObject r = newRecord(ct, account, LocalDate.now());
        r.add("items", items);
        section(s).getAsJsonArray("records").add(r);
        return uploaded(c, s, account, ct[1], "健康指标已记录");
    }

    /** The tags to pick from, the account's own picked. */
    private static JsonArray tags(Store s, String userId) {
        JsonArray mine = userTags(s, userId);
        JsonArray out = new JsonArray();
        for (JsonElement e : section(s).getAsJsonArray("tags")) {
            JsonObject tag = e.getAsJsonObject().deepCopy();
            tag.addProperty("isSelected", contains(mine, tag.get("tagId").getAsString()));
            out.add(tag);
        }
        return out;
    }

    private static JsonArray userTags(Store s, String userId) {
        JsonObject all = section(s).has("userTags") ? section(s).getAsJsonObject("userTags") : new JsonObject();
        section(s).add("userTags", all);
        return all.has(userId) ? all.getAsJsonArray(userId) : new JsonArray();
    }

    /** tagIds: the picked tags, comma separated; answers what the assistant will follow. */
    private static Object bindTags(Call c, Store s) throws Backend.ApiError {
        String userId = id(c.account());
        JsonArray picked = new JsonArray();
        StringBuilder names = new StringBuilder();
        for (String id : required(c, "tagIds").split(",")) {
            JsonObject tag = null;
            for (JsonElement e : section(s).getAsJsonArray("tags")) {
                if (e.getAsJsonObject().get("tagId").getAsString().equals(id.trim())) {
                    tag = e.getAsJsonObject();
                }
            }
            if (tag == null) {
                throw Backend.ApiError.business("没有这个标签");
            }
            picked.add(tag.get("tagId").getAsString());
            names.append(names.length() == 0 ? "" : "、").append(tag.get("tagName").getAsString());
        }
        userTags(s, userId);
        section(s).getAsJsonObject("userTags").add(userId, picked);
        JsonObject data = new JsonObject();
        data.addProperty("title", "术康小助手");
        data.addProperty("content", "已为您关注：" + names);
        data.addProperty("time", String.valueOf(System.currentTimeMillis()));
        return data;
    }

    // ---- check-in, share ----

    /**
     * The daily check-in: the first of a day earns points by the days in a row (the seed's
     * checkInGains, the last one from the fifth day on); a second one earns none.
     */
    private static Object checkIn(Call c, Store s) throws Backend.ApiError {
        JsonObject account = c.account();
        JsonArray gains = section(s).getAsJsonArray("checkInGains");
        String today = LocalDate.now().toString();
        String last = account.has("checkInDay") ? account.get("checkInDay").getAsString() : null;
        boolean first = !today.equals(last);
        int days = account.has("checkInStreak") ? account.get("checkInStreak").getAsInt() : 0;
        double gain = 0;
        if (first) {
            days = LocalDate.now().minusDays(1).toString().equals(last) ? days + 1 : 1;
            gain = gains.get(Math.min(days, gains.size()) - 1).getAsDouble();
            addPoints(account, gain);
            account.addProperty("checkInDay", today);
            account.addProperty("checkInStreak", days);
        }
        JsonObject d = new JsonObject();
        d.addProperty("isFirstCheckIn", first);
        d.addProperty("continueDays", days);
        d.addProperty("reassureCount", gain);
        d.addProperty("reassureTotalCount", points(account));
        d.addProperty("tomorrowReassureCount", gains.get(Math.min(days + 1, gains.size()) - 1).getAsDouble());
        return d;
    }

    /** A share the app reports: the first daily check-in share of a day earns the seed's shareReward. */
    private static Object share(Call c, Store s) throws Backend.ApiError {
        JsonObject account = c.account();
        JsonObject share = new JsonObject();
        share.addProperty("userId", id(account));
        share.addProperty("day", LocalDate.now().toString());
        for (String key : new String[]{"shareType", "title", "content", "pictureUrl", "url"}) {
            share.addProperty(key, c.param(key));
        }
        boolean rewarded = false;
        for (JsonElement e : section(s).getAsJsonArray("shares")) {
            JsonObject old = e.getAsJsonObject();
            rewarded |= old.get("userId").getAsString().equals(id(account)) && old.get("day").getAsString().equals(share.get("day").getAsString())
                    && old.get("reward").getAsDouble() > 0;
        }
        double reward = "1".equals(c.param("shareType")) && !rewarded ? section(s).get("shareReward").getAsDouble() : 0;
        share.addProperty("reward", reward);
        section(s).getAsJsonArray("shares").add(share);
        addPoints(account, reward);
        JsonObject d = new JsonObject();
        d.addProperty("result", reward > 0 ? String.valueOf(reward) : "");
        return d;
    }

    /** Points are kept as the account's points; the user the app reads carries them as reassureCount. */
    private static void addPoints(JsonObject account, double n) {
        double total = Math.round((points(account) + n) * 10) / 10.0;
        account.addProperty("points", total);
        account.addProperty("reassureCount", total);
    }

    private static double points(JsonObject account) {
        return account.has("points") ? account.get("points").getAsDouble() : 0;
    }

    // ---- lookups ----

    private static String id(JsonObject account) {
        return account.get("id").getAsString();
    }

    static List<JsonObject> cases(Store s, String userId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : section(s).getAsJsonArray("cases")) {
            if (userId.equals(e.getAsJsonObject().get("userId").getAsString())) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    private static JsonObject ownCase(Call c, Store s) throws Backend.ApiError {
        String userId = id(c.account());
        long caseId = longParam(c, "caseId");
        for (JsonObject kase : cases(s, userId)) {
            if (kase.get("id").getAsLong() == caseId) {
                return kase;
            }
        }
        throw Backend.ApiError.business("找不到该康复计划");
    }

    /** The case and the task of the call's taskId, the logged-in account's own. */
    private static JsonObject[] task(Call c, Store s) throws Backend.ApiError {
        String userId = id(c.account());
        long taskId = longParam(c, "taskId");
        for (JsonObject kase : cases(s, userId)) {
            for (JsonElement e : kase.getAsJsonArray("tasks")) {
                if (e.getAsJsonObject().get("taskId").getAsLong() == taskId) {
                    return new JsonObject[]{kase, e.getAsJsonObject()};
                }
            }
        }
        throw Backend.ApiError.business("找不到该任务");
    }

    private static List<JsonObject> unfilled(Store s, JsonObject kase) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : kase.getAsJsonArray("tasks")) {
            if (record(s, e.getAsJsonObject().get("taskId").getAsLong()) == null) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    /** The tasks due by today, not fed back, of every case of the account: {case, task}. */
    static List<JsonObject[]> toFill(Store s, String userId) {
        List<JsonObject[]> out = new ArrayList<>();
        for (JsonObject kase : cases(s, userId)) {
            for (JsonObject t : unfilled(s, kase)) {
                if (!date(t).isAfter(LocalDate.now())) {
                    out.add(new JsonObject[]{kase, t});
                }
            }
        }
        return out;
    }

    static JsonObject record(Store s, long taskId) {
        for (JsonElement e : section(s).getAsJsonArray("records")) {
            if (e.getAsJsonObject().get("taskId").getAsLong() == taskId) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject team(Store s, long teamId) {
        for (JsonElement e : section(s).getAsJsonArray("teams")) {
            if (e.getAsJsonObject().get("teamId").getAsLong() == teamId) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static List<JsonObject> invitedTeams(Store s, String userId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : section(s).getAsJsonArray("invitations")) {
            JsonObject i = e.getAsJsonObject();
            if (userId.equals(i.get("userId").getAsString())) {
                out.add(team(s, i.get("teamId").getAsLong()));
            }
        }
        return out;
    }

    private static JsonObject test(Store s, String id) {
        for (JsonElement e : section(s).getAsJsonArray("tests")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject question(JsonObject test, String id) {
        for (JsonElement e : test.getAsJsonArray("questions")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject option(JsonObject question, String id) {
        if (!question.has("options")) {
            return null;
        }
        for (JsonElement e : question.getAsJsonArray("options")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject named(Store s, String list, String id) {
        for (JsonElement e : section(s).getAsJsonArray(list)) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The category name the app sends for a task type, and back. */
    static String category(int type) {
        switch (type) {
            case OUTPATIENT:
                return "门诊随访";
            case EXAMINATION:
                return "检查/检验";
            case QUESTIONNAIRE:
                return "questionnaire";
            case SCALE:
                return "SCALE";
            default:
                return "健康指标";
        }
    }

    private static int typeOf(String category) throws Backend.ApiError {
        for (int type = OUTPATIENT; type <= INDICATOR; type++) {
            if (category(type).equals(category)) {
                return type;
            }
        }
        if ("病情反馈".equals(category)) {
            return QUESTIONNAIRE;
        }
        if ("量表".equals(category)) {
            return SCALE;
        }
        throw Backend.ApiError.business("您的分类信息为" + category + ",不符合请求要求");
    }

    /** The day of a task: its date, or today plus its day offset. */
    static LocalDate date(JsonObject t) {
        return t.has("date") ? LocalDate.parse(t.get("date").getAsString()) : LocalDate.now().plusDays(t.get("day").getAsLong());
    }

    private static LocalDate startOf(JsonObject kase) {
        return kase.has("startDate") ? LocalDate.parse(kase.get("startDate").getAsString())
                : LocalDate.now().plusDays(kase.get("startDay").getAsLong());
    }

    private static String display(LocalDate day) {
        return day.getMonthValue() + "月" + day.getDayOfMonth() + "日";
    }

    private static long millis(LocalDate day) {
        return day.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    /** yyyy-MM-dd, or epoch millis. */
    private static LocalDate parseDay(String text) throws Backend.ApiError {
        try {
            return text.matches("-?\\d+") ? Instant.ofEpochMilli(Long.parseLong(text)).atZone(ZoneId.systemDefault()).toLocalDate()
                    : LocalDate.parse(text);
        } catch (DateTimeParseException | NumberFormatException e) {
            throw Backend.ApiError.business("日期格式有误");
        }
    }

    private static long nextId(Store s, String key) {
        long max = 0;
        for (JsonElement e : section(s).getAsJsonArray("cases")) {
            max = Math.max(max, e.getAsJsonObject().get(key).getAsLong());
        }
        return max + 1;
    }

    private static long nextTaskId(Store s) {
        long max = 0;
        for (JsonElement e : section(s).getAsJsonArray("cases")) {
            for (JsonElement t : e.getAsJsonObject().getAsJsonArray("tasks")) {
                max = Math.max(max, t.getAsJsonObject().get("taskId").getAsLong());
            }
        }
        return max + 1;
    }

    private static boolean contains(JsonArray array, String value) {
        for (JsonElement e : array) {
            if (e.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }

    /** A list page counted from 0: content, number, totalPages. */
    private static JsonObject page(List<JsonObject> all, int number, int size) {
        JsonArray content = new JsonArray();
        for (int i = number * size; i < Math.min(all.size(), (number + 1) * size); i++) {
            content.add(all.get(i));
        }
        JsonObject data = new JsonObject();
        data.add("content", content);
        data.addProperty("number", number);
        data.addProperty("totalPages", (all.size() + size - 1) / size);
        data.addProperty("totalElements", all.size());
        return data;
    }

    private static String required(Call c, String name) throws Backend.ApiError {
        String v = c.param(name);
        if (v == null) {
            throw Backend.ApiError.business("缺少参数" + name);
        }
        return v;
    }

    private static long longParam(Call c, String name) throws Backend.ApiError {
        try {
            return Long.parseLong(required(c, name));
        } catch (NumberFormatException e) {
            throw Backend.ApiError.business("参数" + name + "有误");
        }
    }

    private static int intParam(Call c, String name, int fallback) {
        try {
            return Integer.parseInt(c.param(name));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** The fields and photos of a multipart body: fields join the call's parameters, photos are kept. */
    static final class Multipart {
        private Multipart() {
        }

        static List<String> read(Call c) {
            List<String> photos = new ArrayList<>();
            String type = String.valueOf(c.headers.getFirst("Content-Type"));
            int at = type.indexOf("boundary=");
            if (!type.toLowerCase().startsWith("multipart/") || at < 0) {
                return photos;
            }
            byte[] boundary = ("--" + type.substring(at + 9).replace("\"", "").trim()).getBytes(StandardCharsets.ISO_8859_1);
            byte[] body = c.body;
            int from = indexOf(body, boundary, 0);
            while (from >= 0) {
                int headStart = from + boundary.length + 2;
                int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
                int next = indexOf(body, boundary, headStart);
                if (headEnd < 0 || next < 0) {
                    break;
                }
                String head = new String(body, headStart, headEnd - headStart, StandardCharsets.UTF_8);
                byte[] value = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2);
                String name = attribute(head, "name");
                if (head.contains("filename=")) {
                    String file = UUID.randomUUID() + ".jpg";
                    PHOTOS.put(file, value);
                    photos.add(FILES.substring(1) + file);
                } else if (name != null) {
                    c.params.put(name, new String(value, StandardCharsets.UTF_8));
                }
                from = next;
            }
            return photos;
        }

        private static String attribute(String head, String name) {
            int i = head.indexOf(" " + name + "=\"");
            if (i < 0) {
                return null;
            }
            int start = i + name.length() + 3;
            return head.substring(start, head.indexOf('"', start));
        }

        private static int indexOf(byte[] data, byte[] pattern, int from) {
            outer:
            for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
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
