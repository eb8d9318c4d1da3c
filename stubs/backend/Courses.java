/*
 * Backend stand-in (stubs/, not part of the app): courses, training sessions, the heart-rate test and
 * knowledge. The self-help questionnaire and the courses its answers' tags recommend; the
 * catalogue by category, paged; my courses; recovery plans per doctor with their steps, group chat and
 * emergency; the health steward's dialogue (answers kept, the steward marked entered); course detail,
 * join and the class record with its points; the course media (stubs/backend/media, with Range); the
 * heart-rate test, whose target range comes from the samples the app uploads; the assessments; the
 * heart rate of yesterday from the uploaded samples; the knowledge articles under /services/v2/pt/cms.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class Courses {

    static final String FILES = "/files/course/";
    static final String CMS = "/services/v2/pt/cms";
    static final String LIST = "sport.course.list";
    static final String RECORD = "pt.course.record";
    static final String STEPS = "sport.user.recovery.steps";
    /** The media the catalogue's actions name, made by tools/make-course-media.sh. */
    private static final Path MEDIA = Paths.get("stubs/backend/media");

    private Courses() {
    }

    static void register(Backend b) {
        Store s = b.store();
        b.route("GET", Rels.pathOf("pt.course.ques"), c -> questions(c, s));
        b.route(null, Rels.pathOf("pt.course.recommand.by.ques"), c -> recommend(c, s));
        b.route("GET", Rels.pathOf("sport.course.all"), c -> categories(c, s));
        b.route("GET", Rels.pathOf(LIST), c -> list(c, s));
        b.route("GET", Rels.pathOf("sport.user.courses"), c -> myCourses(c, s));
        b.route("GET", Rels.pathOf("sport.user.recovery.doctors"), c -> plans(c, s));
        b.route("GET", Rels.pathOf(STEPS), c -> steps(c, s));
        b.route("GET", Rels.pathOf("sport.health.steward.enter"), c -> steward(c, s, null));
        b.route("GET", Rels.pathOf("sport.health.steward.personal.target.enter"), c -> steward(c, s, null));
        b.route("GET", Rels.pathOf("sport.health.steward.mrs.enter"), c -> steward(c, s, null));
        b.route("GET", Rels.pathOf("sport.health.steward.recipe.enter"), c -> steward(c, s, null));
        b.route(null, Rels.pathOf("sport.health.steward.save"), c -> steward(c, s, c.param("answerId")));
        b.route("GET", Rels.pathOf("pt.course.detail"), c -> detail(c, s));
        b.route("POST", Rels.pathOf("pt.course.join"), c -> join(c, s));
        b.route(null, Rels.pathOf(RECORD), c -> record(c, s));
        b.route(null, Rels.pathOf("pt.heart.rate.test.heartRate"), c -> heartRateTest(c, s));
        b.route("GET", Rels.pathOf("pt.heart.rate.yesterday.statistics"), c -> yesterday(c, s));
        b.route("GET", Rels.pathOf("app.pt.testing"), c -> testing(c, s));
        b.route("GET", CMS + "/guidesAndAdvs", c -> guides(c, s, false));
        b.route("GET", CMS + "/searchGuide", c -> guides(c, s, true));
        b.route("GET", CMS + "/getDepartmentList4Native", c -> section(s).getAsJsonObject("knowledge").get("departments"));
        b.prefix(FILES, (ex, path) -> serve(s, ex, path.substring(FILES.length())));
    }

    private static JsonObject section(Store s) {
        return s.section("courses");
    }

    // ---- questionnaire ----

    private static Object questions(Call c, Store s) {
        JsonObject q = new JsonObject();
        q.add("questionList", section(s).get("questions").deepCopy());
        JsonArray actions = new JsonArray();
        actions.add(Rels.action(c, Rels.entry(s, "pt.course.recommand.by.ques")));
        q.add("actions", actions);
        return q;
    }

    /** The courses whose tags meet the tags of the chosen answers of the questionnaire the app sends back. */
    private static Object recommend(Call c, Store s) throws Backend.ApiError {
        JsonObject account = c.account();
        String ques = c.param("ques");
        if (ques == null) {
            throw Backend.ApiError.business("缺少参数 ques");
        }
        Set<String> tags = new HashSet<>();
        try {
            for (JsonElement page : new JsonParser().parse(ques).getAsJsonObject().getAsJsonArray("questionList")) {
                for (JsonElement item : page.getAsJsonObject().getAsJsonArray("items")) {
                    JsonObject i = item.getAsJsonObject();
                    if (i.has("chosen") && i.get("chosen").getAsBoolean() && i.has("mappingTags")) {
                        tags.add(i.get("mappingTags").getAsString());
                    }
                }
            }
        } catch (JsonParseException | IllegalStateException | NullPointerException e) {
            throw Backend.ApiError.business("参数 ques 不是问卷");
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : section(s).getAsJsonArray("catalogue")) {
            JsonObject course = e.getAsJsonObject();
            boolean tagged = false;
            for (JsonElement t : course.getAsJsonArray("tags")) {
                tagged |= tags.contains(t.getAsString());
            }
            if (tagged && tags.contains(course.get("category").getAsString())) {
                list.add(card(c, s, account, course));
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("title", "推荐课程");
        data.add("courseList", list);
        return data;
    }

    // ---- catalogue ----

    private static Object categories(Call c, Store s) {
        JsonArray actions = new JsonArray();
        for (JsonElement e : section(s).getAsJsonArray("categories")) {
            JsonObject cat = e.getAsJsonObject();
            actions.add(Sport.action(c, LIST, "GET", "category=" + cat.get("key").getAsString(), cat.get("text").getAsString()));
        }
        JsonObject data = new JsonObject();
        data.add("actions", actions);
        return data;
    }

    private static Object list(Call c, Store s) throws Backend.ApiError {
        JsonObject account = c.account();
        String category = c.param("category");
        JsonArray all = new JsonArray();
        for (JsonElement e : section(s).getAsJsonArray("catalogue")) {
            if (e.getAsJsonObject().get("category").getAsString().equals(category)) {
                all.add(card(c, s, account, e.getAsJsonObject()));
            }
        }
        Rels.Page page = Rels.page(c, LIST, all, section(s).get("pageSize").getAsInt());
        JsonObject data = new JsonObject();
        data.add("courseList", page.items);
        data.add("nextAction", page.nextAction);
        return data;
    }

    private static Object myCourses(Call c, Store s) throws Backend.ApiError {
        JsonObject account = c.account();
        JsonObject joined = user(s, account).getAsJsonObject("courses");
        JsonArray list = new JsonArray();
        for (JsonElement e : section(s).getAsJsonArray("catalogue")) {
            if (joined.has(e.getAsJsonObject().get("id").getAsString())) {
                list.add(card(c, s, account, e.getAsJsonObject()));
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("title", "我的课程");
        data.addProperty("isRecommand", false);
        data.add("courseList", list);
        return data;
    }

    /** A course as the lists show it: title, picture, the user's status and step, the detail action. */
    private static JsonObject card(Call c, Store s, JsonObject account, JsonObject course) {
        String id = course.get("id").getAsString();
        JsonObject mine = user(s, account).getAsJsonObject("courses").getAsJsonObject(id);
        JsonObject card = new JsonObject();
        card.add("id", course.get("id"));
        card.add("title", course.get("title"));
        card.addProperty("pictureUrl", c.url(FILES + "course-" + id + ".png"));
        card.add("difficult", course.get("difficult"));
        card.add("target", course.get("target"));
        card.add("unit", course.get("unit"));
        card.add("updateFlag", course.get("updateFlag"));
        card.addProperty("isSystem", true);
        card.addProperty("totalStep", course.getAsJsonArray("classes").size());
        card.add("totalLearn", course.get("totalLearn"));
        card.addProperty("status", mine == null ? 0 : mine.get("status").getAsInt());
        card.addProperty("currentStep", mine == null ? 0 : mine.get("currentStep").getAsInt());
        JsonObject image = new JsonObject();
        image.addProperty("src", c.url(FILES + "course-" + id + ".png"));
        card.add("image", image);
        card.add("action", Sport.action(c, "pt.course.detail", "GET", "id=" + id, course.get("title").getAsString()));
        return card;
    }

    // ---- course detail, join, record ----

    private static JsonObject course(Store s, String id) throws Backend.ApiError {
        for (JsonElement e : section(s).getAsJsonArray("catalogue")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        throw Backend.ApiError.business("没有这个课程");
    }

    private static Object detail(Call c, Store s) throws Backend.ApiError {
        JsonObject account = c.account();
        JsonObject course = course(s, c.param("id"));
        String id = course.get("id").getAsString();
        JsonObject d = card(c, s, account, course);
        int reassure = 0;
        int actionCount = 0;
        JsonArray classes = new JsonArray();
        for (JsonElement e : course.getAsJsonArray("classes")) {
            JsonObject cls = section(s).getAsJsonObject("classes").getAsJsonObject(e.getAsString());
            reassure += cls.get("reassure").getAsInt();
            JsonObject k = classOf(c, id, e.getAsString(), cls);
            actionCount += k.get("TotalActions").getAsInt();
            classes.add(k);
        }
        d.add("courses", classes);
        d.addProperty("totalReassure", reassure);
        d.addProperty("totalActions", actionCount);
        JsonObject share = new JsonObject();
        share.add("title", course.get("title"));
        share.add("desc", course.get("target"));
        share.addProperty("url", c.url(FILES + "intro.html"));
        share.addProperty("picUrl", c.url(FILES + "course-" + id + ".png"));
        d.add("shareDomain", share);
        JsonArray actions = new JsonArray();
        if (d.get("status").getAsInt() != 1) {
            actions.add(Sport.action(c, "pt.course.join", "POST", "id=" + id, "加入计划"));
        }
        JsonObject intro = new JsonObject();
        intro.addProperty("rel", "app.pt.html5");
        intro.addProperty("href", c.url(FILES + "intro.html"));
        intro.addProperty("method", "GET");
        intro.addProperty("text", "课程介绍");
        actions.add(intro);
        d.add("actions", actions);
        return d;
    }

    /** One class (stage) of a course with its actions, their media and the action recording it. */
    private static JsonObject classOf(Call c, String courseId, String classId, JsonObject cls) {
        JsonObject k = new JsonObject();
        k.addProperty("id", classId);
        k.add("title", cls.get("title"));
        k.add("instrument", cls.get("instrument"));
        k.addProperty("reassureCnt", cls.get("reassure").getAsString());
        JsonArray actions = new JsonArray();
        int videoTime = 0;
        int n = 0;
        for (JsonElement e : cls.getAsJsonArray("actions")) {
            JsonObject a = e.getAsJsonObject();
            JsonObject out = new JsonObject();
            String type = a.get("type").getAsString();
            out.addProperty("type", type);
            out.add("title", a.get("title"));
            if ("Rest".equals(type)) {
                out.add("totalTime", a.get("totalTime"));
            } else {
                String prefix = classId + "-" + n;
                out.add("unit", a.get("unit"));
                out.add("group", a.get("group"));
                out.addProperty("interval", a.has("interval") ? a.get("interval").getAsInt() : 0);
                out.add("instrument", cls.get("instrument"));
                out.addProperty("image", c.url(FILES + a.get("image").getAsString() + ".png"));
                out.add("video", unit(c, prefix + "-video", a.get("video").getAsString(), a.get("title").getAsString(), 1000));
                JsonObject audio = new JsonObject();
                JsonArray pre = new JsonArray();
                pre.add(unit(c, prefix + "-pre", "pre.ogg", "下一个动作", 1000));
                audio.add("pre", pre);
                JsonArray go = new JsonArray();
                JsonArray di = new JsonArray();
                int time;
                if ("CountAction".equals(type)) {
                    out.add("count", a.get("count"));
                    for (int i = 0; i < a.get("count").getAsInt(); i++) {
                        JsonObject one = new JsonObject();
                        JsonArray list = new JsonArray();
                        list.add(unit(c, prefix + "-go", "go.ogg", "开始", 1000));
                        one.add("audio", list);
                        go.add(one);
                    }
                    time = a.get("count").getAsInt() * 1000;
                } else {
                    for (int i = 0; i < a.get("seconds").getAsInt(); i++) {
                        di.add(unit(c, prefix + "-di", "di.ogg", "嘀", 1000));
                    }
                    time = a.get("seconds").getAsInt() * 1000;
                }
                audio.add("go", go);
                audio.add("di", di);
                JsonArray audios = new JsonArray();
                audios.add(audio);
                out.add("audio", audios);
                out.addProperty("videoTime", time * a.get("group").getAsInt());
                out.addProperty("totalTime", time * a.get("group").getAsInt());
                videoTime += time * a.get("group").getAsInt();
            }
            actions.add(out);
            n++;
        }
        k.add("courseAction", actions);
        k.addProperty("TotalActions", actions.size());
        k.addProperty("totalVideoTime", videoTime);
        k.addProperty("mins", videoTime);
        k.add("action", Sport.action(c, RECORD, "POST", "courseId=" + courseId + "&classId=" + classId, cls.get("title").getAsString()));
        return k;
    }

    /** A media file of an action: its own file name (the app caches by it), the served file behind. */
    private static JsonObject unit(Call c, String id, String file, String desc, int mins) {
        JsonObject u = new JsonObject();
        u.addProperty("id", id);
        u.addProperty("fileName", id + file.substring(file.lastIndexOf('.')));
        u.addProperty("fileUrl", c.url(FILES + file));
        u.addProperty("desc", desc);
        u.addProperty("mins", mins);
        u.addProperty("count", 1);
        try {
            u.addProperty("fileSize", Files.size(MEDIA.resolve(file)));
        } catch (IOException e) {
            u.addProperty("fileSize", 0);
        }
        return u;
    }

    private static Object join(Call c, Store s) throws Backend.ApiError {
        JsonObject account = c.account();
        String id = course(s, c.param("id")).get("id").getAsString();
        JsonObject mine = new JsonObject();
        mine.addProperty("status", 1);
        mine.addProperty("currentStep", 1);
        mine.addProperty("joinTime", System.currentTimeMillis());
        user(s, account).getAsJsonObject("courses").add(id, mine);
        JsonObject data = new JsonObject();
        data.add("action", Sport.action(c, "pt.course.detail", "GET", "id=" + id, "课程详情"));
        return data;
    }

    /**
     * A class done: the course goes on to its next class (the last one ends it, status 2), the class's
     * points are added to the account once a day per class.
     */
    private static Object record(Call c, Store s) throws Backend.ApiError {
        JsonObject account = c.account();
        JsonObject course = course(s, c.param("courseId"));
        String id = course.get("id").getAsString();
        JsonObject mine = user(s, account).getAsJsonObject("courses").getAsJsonObject(id);
        if (mine == null || mine.get("status").getAsInt() != 1) {
            throw Backend.ApiError.business("请先参加课程");
        }
        String classId = c.param("classId");
        JsonArray classes = course.getAsJsonArray("classes");
        int step = mine.get("currentStep").getAsInt();
        if (classId == null || step < 1 || step > classes.size() || !classes.get(step - 1).getAsString().equals(classId)) {
            throw Backend.ApiError.business("不是当前课程阶段");
        }
        JsonObject cls = section(s).getAsJsonObject("classes").getAsJsonObject(classId);
        String today = LocalDate.now() + "/" + id + "/" + classId;
        JsonArray done = user(s, account).getAsJsonArray("records");
        boolean first = true;
        for (JsonElement e : done) {
            first &= !e.getAsJsonObject().get("key").getAsString().equals(today);
        }
        int points = first ? cls.get("reassure").getAsInt() : 0;
        JsonObject rec = new JsonObject();
        rec.addProperty("key", today);
        rec.addProperty("time", System.currentTimeMillis());
        rec.addProperty("points", points);
        done.add(rec);
        account.addProperty("points", (account.has("points") ? account.get("points").getAsInt() : 0) + points);
        if (step < classes.size()) {
            mine.addProperty("currentStep", step + 1);
        } else {
            mine.addProperty("status", 2);
        }
        JsonObject r = new JsonObject();
        r.add("status", mine.get("status"));
        r.add("currentStep", mine.get("currentStep"));
        r.addProperty("reassureCount", String.valueOf(points));
        r.addProperty("courseMaxReassureCount", cls.get("reassure").getAsString());
        r.addProperty("isSucess", true);
        r.addProperty("isReassureSuccess", points > 0);
        return r;
    }

    // ---- recovery plans ----

    private static Object plans(Call c, Store s) throws Backend.ApiError {
        JsonObject account = c.account();
        JsonArray list = new JsonArray();
        for (JsonElement e : section(s).getAsJsonArray("plans")) {
            JsonObject p = e.getAsJsonObject();
            if (!p.get("userId").getAsString().equals(account.get("id").getAsString())) {
                continue;
            }
            JsonObject doctor = doctor(c, s, p.get("doctorId").getAsLong());
            JsonObject plan = new JsonObject();
            plan.add("doctor", doctor);
            plan.add("fupStarttTime", p.get("start"));
            plan.add("action", Sport.action(c, STEPS, "GET", "caseId=" + p.get("caseId").getAsString(), doctor.get("name").getAsString()));
            list.add(plan);
        }
        JsonObject data = new JsonObject();
        data.add("doctorList", list);
        return data;
    }

    private static JsonObject doctor(Call c, Store s, long id) {
        JsonObject out = new JsonObject();
        for (JsonElement e : s.section("me").getAsJsonArray("doctors")) {
            JsonObject d = e.getAsJsonObject();
            if (d.get("id").getAsLong() == id) {
                out.add("id", d.get("id"));
                out.addProperty("doctorId", d.get("id").getAsString());
                out.add("name", d.get("name"));
                out.add("titleName", d.get("titleName"));
                out.add("departmentName", d.get("departmentName"));
                out.addProperty("userPhoto", Content.imageUrl(c, d.get("photo").getAsString()));
                for (JsonElement h : s.section("me").getAsJsonArray("hospitals")) {
                    if (h.getAsJsonObject().get("id").getAsLong() == d.get("hospitalId").getAsLong()) {
                        out.add("hospitalName", h.getAsJsonObject().get("hospitalName"));
                    }
                }
            }
        }
        return out;
    }

    private static Object steps(Call c, Store s) throws Backend.ApiError {
        JsonObject account = c.account();
        for (JsonElement e : section(s).getAsJsonArray("plans")) {
            JsonObject p = e.getAsJsonObject();
            if (!p.get("caseId").getAsString().equals(c.param("caseId"))
                    || !p.get("userId").getAsString().equals(account.get("id").getAsString())) {
                continue;
            }
            JsonArray all = new JsonArray();
            for (JsonElement st : p.getAsJsonArray("steps")) {
                JsonObject step = st.getAsJsonObject();
                JsonObject out = new JsonObject();
                out.add("title", step.get("title"));
                out.add("summary", step.get("summary"));
                out.add("exactDate", step.get("date"));
                out.add("eventTimeDisplay", step.get("date"));
                out.add("category", step.get("category"));
                out.add("categoryType", step.get("category"));
                out.add("followupItemType", step.get("itemType"));
                out.addProperty("caseId", p.get("caseId").getAsLong());
                all.add(out);
            }
            Rels.Page page = Rels.page(c, STEPS, all, section(s).get("pageSize").getAsInt());
            JsonObject data = new JsonObject();
            data.add("recoveryCourseList", page.items);
            data.add("nextAction", page.nextAction);
            data.add("caseId", p.get("caseId"));
            JsonObject em = p.getAsJsonObject("emergency");
            JsonObject emergency = new JsonObject();
            emergency.add("title", em.get("title"));
            emergency.add("content", em.get("content"));
            JsonObject emAction = new JsonObject();
            emAction.addProperty("rel", "app.pt.html5");
            emAction.addProperty("href", c.url(FILES + em.get("page").getAsString()));
            emAction.addProperty("method", "GET");
            emAction.add("text", em.get("title"));
            emergency.add("emergencyAction", emAction);
            data.add("emergency", emergency);
            for (JsonElement g : s.section("chat").getAsJsonArray("groups")) {
                JsonObject group = g.getAsJsonObject();
                if (group.get("groupId").getAsString().equals(p.get("group").getAsString())) {
                    JsonObject chat = new JsonObject();
                    chat.add("id", group.get("id"));
                    chat.add("groupId", group.get("groupId"));
                    chat.add("groupName", group.get("groupName"));
                    chat.add("groupType", group.get("groupType"));
                    JsonObject ask = new JsonObject();
                    ask.add("chatGroupDto", chat);
                    JsonObject members = new JsonObject();
                    members.addProperty("rel", "app.im.group");
                    members.addProperty("href", c.url(Chat.CHAT + "/groupMemberById4Native"));
                    members.addProperty("method", "GET");
                    members.addProperty("text", "咨询医生");
                    ask.add("freeAskQuestionAction", members);
                    data.add("freeAskQuestion", ask);
                }
            }
            return data;
        }
        throw Backend.ApiError.business("没有这个康复计划");
    }

    // ---- health steward ----

    /**
     * The dialogue so far (each answered question with the answer chosen) and the question now open;
     * with an answerId, the answer is kept first. An answer that navigates (sport.home, sport.begin)
     * is only confirmed; the one that ends the steward marks it entered for the sport home.
     */
    private static Object steward(Call c, Store s, String answerId) throws Backend.ApiError {
        JsonObject account = c.account();
        JsonObject flow = section(s).getAsJsonObject("steward");
        JsonObject dialogues = flow.getAsJsonObject("dialogues");
        JsonObject me = user(s, account);
        JsonArray answered = me.getAsJsonArray("steward");
        String open = current(flow, answered);
        boolean confirmOnly = false;
        if (answerId != null) {
            JsonObject answer = null;
            for (JsonElement e : dialogues.getAsJsonObject(open).getAsJsonArray("answers")) {
                if (e.getAsJsonObject().get("id").getAsString().equals(answerId)) {
                    answer = e.getAsJsonObject();
                }
            }
            if (answer == null) {
                throw Backend.ApiError.business("这个回答不属于当前问题");
            }
            answered.add(answerId);
            if (answer.has("changeSteward") && answer.get("changeSteward").getAsBoolean()) {
                JsonObject users = s.section("sport").getAsJsonObject("users");
                if (!users.has(account.get("id").getAsString())) {
                    users.add(account.get("id").getAsString(), new JsonObject());
                }
                users.getAsJsonObject(account.get("id").getAsString()).addProperty("enteredSteward", true);
            }
            String rel = answer.has("rel") ? answer.get("rel").getAsString() : "";
            confirmOnly = "sport.home".equals(rel) || "sport.begin".equals(rel);
        }
        JsonObject data = new JsonObject();
        JsonArray list = new JsonArray();
        if (answerId == null) {
            String id = flow.get("first").getAsString();
            for (JsonElement a : answered) {
                list.add(dialogue(c, id, dialogues.getAsJsonObject(id), a.getAsString()));
                id = next(dialogues.getAsJsonObject(id), a.getAsString());
            }
            list.add(dialogue(c, id, dialogues.getAsJsonObject(id), null));
        } else if (!confirmOnly) {
            String id = current(flow, answered);
            list.add(dialogue(c, id, dialogues.getAsJsonObject(id), null));
        }
        data.add("dialogues", list);
        data.add("restAction", Rels.action(c, Rels.entry(s, "sport.health.steward.save")));
        return data;
    }

    private static String current(JsonObject flow, JsonArray answered) {
        String id = flow.get("first").getAsString();
        for (JsonElement a : answered) {
            id = next(flow.getAsJsonObject("dialogues").getAsJsonObject(id), a.getAsString());
        }
        return id;
    }

    private static String next(JsonObject dialogue, String answerId) {
        for (JsonElement e : dialogue.getAsJsonArray("answers")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(answerId)) {
                return e.getAsJsonObject().get("next").getAsString();
            }
        }
        return null;
    }

    private static JsonObject dialogue(Call c, String id, JsonObject d, String chosen) {
        JsonObject out = new JsonObject();
        out.addProperty("id", id);
        out.add("title", d.get("title"));
        out.addProperty("type", "text");
        out.addProperty("oldFlag", chosen != null);
        JsonArray answers = new JsonArray();
        for (JsonElement e : d.getAsJsonArray("answers")) {
            JsonObject a = e.getAsJsonObject();
            JsonObject ans = new JsonObject();
            ans.add("id", a.get("id"));
            ans.add("title", a.get("title"));
            ans.addProperty("type", "text");
            ans.addProperty("selected", a.get("id").getAsString().equals(chosen));
            ans.addProperty("changeStewardFlag", a.has("changeSteward") && a.get("changeSteward").getAsBoolean());
            if (a.has("rel")) {
                JsonObject action = new JsonObject();
                action.add("rel", a.get("rel"));
                action.addProperty("href", c.url(Rels.pathOf(a.get("rel").getAsString())));
                action.addProperty("method", "GET");
                action.add("text", a.get("title"));
                ans.add("action", action);
            }
            answers.add(ans);
        }
        out.add("answers", answers);
        out.addProperty("endFlag", answers.size() == 0);
        return out;
    }

    // ---- heart rate ----

    /**
     * The target range from the uploaded samples: rest = the lowest, max = the highest beat;
     * floor and ceiling at 40% and 60% of the reserve above rest. It passes with at least ten samples
     * and a reserve of 20 beats or more. The samples are kept for the day's statistics.
     */
    private static Object heartRateTest(Call c, Store s) throws Backend.ApiError {
        JsonObject account = c.account();
        List<Integer> rates = rates(c.param("heartRates"));
        if (rates.isEmpty()) {
            throw Backend.ApiError.business("没有心率数据");
        }
        int rest = Integer.MAX_VALUE;
        int max = 0;
        for (int r : rates) {
            rest = Math.min(rest, r);
            max = Math.max(max, r);
        }
        int reserve = max - rest;
        JsonObject test = new JsonObject();
        test.addProperty("courseId", c.param("courseId"));
        test.addProperty("periodId", c.param("periodId"));
        test.addProperty("start", longOf(c.param("periodStartTime")));
        test.addProperty("end", longOf(c.param("periodEndTime")));
        test.add("heartRates", Backend.GSON.toJsonTree(rates));
        user(s, account).getAsJsonArray("heartRateTests").add(test);
        JsonObject r = new JsonObject();
        r.addProperty("HRMax", max);
        r.addProperty("HRRest", rest);
        r.addProperty("THRFloor", rest + Math.round(reserve * 0.4f));
        r.addProperty("THRCeiling", rest + Math.round(reserve * 0.6f));
        boolean pass = rates.size() >= 10 && reserve >= 20;
        r.addProperty("passFlag", pass);
        if (pass) {
            JsonObject target = new JsonObject();
            target.addProperty("lower", r.get("THRFloor").getAsInt());
            target.addProperty("upper", r.get("THRCeiling").getAsInt());
            account.add("targetHeartRate", target);
        }
        return r;
    }

    private static List<Integer> rates(String json) throws Backend.ApiError {
        List<Integer> out = new ArrayList<>();
        if (json == null) {
            return out;
        }
        try {
            for (JsonElement e : new JsonParser().parse(json).getAsJsonArray()) {
                int v = e.isJsonObject() ? e.getAsJsonObject().get("heartRateValue").getAsInt() : e.getAsInt();
                if (v > 0) {
                    out.add(v);
                }
            }
        } catch (JsonParseException | IllegalStateException | NullPointerException | NumberFormatException e) {
            throw Backend.ApiError.business("参数 heartRates 不是心率列表");
        }
        return out;
    }

    private static long longOf(String v) {
        try {
            return v == null ? 0 : Long.parseLong(v.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Yesterday's samples of the heart-rate tests: lowest and highest beat, time tested, the target range. */
    private static Object yesterday(Call c, Store s) throws Backend.ApiError {
        JsonObject account = c.account();
        LocalDate day = LocalDate.now().minusDays(1);
        int min = 0;
        int max = 0;
        long millis = 0;
        for (JsonElement e : user(s, account).getAsJsonArray("heartRateTests")) {
            JsonObject t = e.getAsJsonObject();
            if (!Sport.dayOf(t.get("start").getAsLong()).equals(day)) {
                continue;
            }
            millis += Math.max(0, t.get("end").getAsLong() - t.get("start").getAsLong());
            for (JsonElement r : t.getAsJsonArray("heartRates")) {
                min = min == 0 ? r.getAsInt() : Math.min(min, r.getAsInt());
                max = Math.max(max, r.getAsInt());
            }
        }
        JsonObject target = account.has("targetHeartRate") ? account.getAsJsonObject("targetHeartRate") : null;
        JsonObject r = new JsonObject();
        r.addProperty("timeMillisTotalStr", String.valueOf(millis / 60000));
        r.addProperty("thrFloor", target == null ? 0 : target.get("lower").getAsInt());
        r.addProperty("thrCeiling", target == null ? 0 : target.get("upper").getAsInt());
        r.addProperty("hrMin", min);
        r.addProperty("hrMax", max);
        return r;
    }

    // ---- assessments ----

    private static Object testing(Call c, Store s) throws Backend.ApiError {
        c.account();
        JsonArray all = new JsonArray();
        for (JsonElement e : section(s).getAsJsonArray("testing")) {
            JsonObject t = e.getAsJsonObject();
            JsonObject out = new JsonObject();
            out.add("title", t.get("title"));
            out.add("desc", t.get("desc"));
            JsonObject image = new JsonObject();
            image.addProperty("src", c.url(FILES + t.get("image").getAsString() + ".png"));
            out.add("image", image);
            String rel = t.get("rel").getAsString();
            JsonObject action = t.has("page") ? new JsonObject() : Rels.action(c, Rels.entry(s, rel));
            if (t.has("page")) {
                action.addProperty("rel", rel);
                action.addProperty("href", c.url(FILES + t.get("page").getAsString()));
                action.addProperty("method", "GET");
                action.add("text", t.get("title"));
            }
            out.add("action", action);
            all.add(out);
        }
        Rels.Page page = Rels.page(c, "app.pt.testing", all, section(s).get("pageSize").getAsInt());
        JsonObject data = new JsonObject();
        data.add("testingList", page.items);
        data.add("nextAction", page.nextAction);
        return data;
    }

    // ---- knowledge ----

    /**
     * Articles by page (from 0): all of them with the adverts, or those of a category, a department
     * and a search key.
     */
    private static Object guides(Call c, Store s, boolean search) {
        JsonObject k = section(s).getAsJsonObject("knowledge");
        String category = c.param("categoryCode");
        String dept = c.param("deptCode");
        String key = c.param("key");
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : k.getAsJsonArray("guides")) {
            JsonObject g = e.getAsJsonObject();
            if (search && ((category != null && !category.equals(g.get("categoryCode").getAsString()))
                    || (dept != null && !dept.equals(g.get("deptCode").getAsString()))
                    || (key != null && !g.get("title").getAsString().contains(key)))) {
                continue;
            }
            found.add(g);
        }
        int number = Math.max(0, (int) longOf(c.param("pageNumber")));
        int size = (int) longOf(c.param("pageSize"));
        size = size > 0 ? size : 10;
        JsonArray page = new JsonArray();
        for (int i = number * size; i < Math.min(found.size(), (number + 1) * size); i++) {
            JsonObject g = found.get(i);
            JsonObject n = new JsonObject();
            n.add("id", g.get("id"));
            n.add("title", g.get("title"));
            n.add("categoryCode", g.get("categoryCode"));
            n.addProperty("pictureUrl", c.url(FILES + "guide.png"));
            n.addProperty("isRecommend", g.has("recommend") && g.get("recommend").getAsBoolean());
            n.addProperty("url", c.url(FILES + "guide.html?id=" + g.get("id").getAsString()));
            n.addProperty("countUrl", c.url(FILES + "guide.html?id=" + g.get("id").getAsString()));
            page.add(n);
        }
        JsonObject data = new JsonObject();
        data.add(search ? "content" : "guides", page);
        data.addProperty("number", number);
        data.addProperty("size", size);
        data.addProperty("totalElements", found.size());
        data.addProperty("totalPages", (found.size() + size - 1) / size);
        data.addProperty("first", number == 0);
        data.addProperty("last", (number + 1) * size >= found.size());
        data.addProperty("numberOfElements", page.size());
        if (!search) {
            JsonArray advs = new JsonArray();
            for (JsonElement e : k.getAsJsonArray("advs")) {
                JsonObject a = e.getAsJsonObject();
                JsonObject adv = new JsonObject();
                adv.add("name", a.get("name"));
                adv.add("content", a.get("content"));
                adv.addProperty("picUrl", c.url(FILES + "adv.png"));
                adv.addProperty("linkUrl", c.url(FILES + a.get("page").getAsString()));
                adv.addProperty("countUrl", c.url(FILES + a.get("page").getAsString()));
                advs.add(adv);
            }
            data.add("advs", advs);
        }
        return data;
    }

    // ---- files ----

    private static void serve(Store s, HttpExchange ex, String name) throws IOException {
        JsonObject sec = section(s);
        Path file = MEDIA.resolve(name).normalize();
        if (name.endsWith(".png") && sec.getAsJsonObject("images").has(name.substring(0, name.length() - 4))) {
            String color = sec.getAsJsonObject("images").get(name.substring(0, name.length() - 4)).getAsString();
            Backend.send(ex, 200, "image/png", Content.png(160, 120, Integer.parseInt(color.substring(1), 16)));
        } else if (sec.getAsJsonObject("pages").has(name)) {
            JsonObject page = sec.getAsJsonObject("pages").getAsJsonObject(name);
            String doc = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + page.get("title").getAsString()
                    + "</title></head><body><h1>" + page.get("title").getAsString() + "</h1><p>"
                    + page.get("body").getAsString() + "</p></body></html>";
            Backend.send(ex, 200, "text/html;charset=UTF-8", doc.getBytes(StandardCharsets.UTF_8));
        } else if (file.startsWith(MEDIA) && Files.isRegularFile(file)) {
            Content.sendRanged(ex, name.endsWith(".mp4") ? "video/mp4" : "audio/ogg", Files.readAllBytes(file));
        } else {
            Backend.send(ex, 404, "text/plain;charset=UTF-8", ("no such file: " + name).getBytes(StandardCharsets.UTF_8));
        }
    }

    // ---- state ----

    /** What the app posted for an account: joined courses, class records, steward answers, heart-rate tests. */
    private static JsonObject user(Store s, JsonObject account) {
        JsonObject users = section(s).getAsJsonObject("users");
        String id = account.get("id").getAsString();
        if (!users.has(id)) {
            JsonObject u = new JsonObject();
            u.add("courses", new JsonObject());
            u.add("records", new JsonArray());
            u.add("steward", new JsonArray());
            u.add("heartRateTests", new JsonArray());
            users.add(id, u);
        }
        return users.getAsJsonObject(id);
    }
}
