/*
 * Backend stand-in (stubs/, not part of the app): the sport endpoints. It adds the sport part
 * of the info home (free-style rounds, today's goal and today's figures, ring, GPS and Borg settings),
 * today's goal choices and the choice, the upload of a finished sport (kept as a record with its heart
 * rates, track, effective time worked out from the account's target heart rate, and its red packet and
 * Borg rating), a record's result, opening its red packet, the Borg rating, the heart-lung step test
 * (its result sets the account's target heart rate) and the FMS test with the scores of the answers.
 * Settings come from the seed's "sport" section; what the app posts is kept in that section too
 * (records, stepTests, fmsResults, users). Files (covers, placeholder videos and sounds, two pages) are
 * served under /files/sport/.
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
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.Period;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

final class Sport {

    static final String FILES = "/files/sport/";
    static final String FMS_UPLOAD = "sport.mrs.update";
    static final String GOAL_UPDATE = "sport.today.goal.update";
    static final String RED_BAG_OPEN = "sport.red.bag.open";
    static final String BROG_UPLOAD = "sport.brog.upload";
    static final String RECORD_DETAIL = "sport.user.sport.record.detail";
    static final String STEWARD_ENTER = "sport.health.steward.enter";

    /** Heart-rate samples further apart than this do not count as effective time (as the app counts). */
    private static final long MAX_GAP_MS = 3000;

    private Sport() {
    }

    static void register(Backend b) {
        Store s = b.store();
        b.route("GET", Rels.pathOf("sport.today.goal.detail"), c -> goals(c, s));
        b.route("POST", Rels.pathOf(GOAL_UPDATE), c -> chooseGoal(c, s));
        b.route("POST", Rels.pathOf("sport.freestyle.data.upload"), c -> upload(c, s));
        b.route("POST", Rels.pathOf("sport.course.heart.rate.record"), c -> upload(c, s));
        b.route("GET", Rels.pathOf(RECORD_DETAIL), c -> result(c, s, record(c, s), pointNumber(c)));
        b.route("GET", Rels.pathOf(RED_BAG_OPEN), c -> openRedBag(c, s));
        b.route("POST", Rels.pathOf(BROG_UPLOAD), c -> brog(c, s));
        b.route("GET", Rels.pathOf("sport.user.heart.lung.test"), c -> test(c, section(s).getAsJsonObject("stepTest")));
        b.route("GET", Rels.pathOf("sport.course.quiet"), c -> test(c, section(s).getAsJsonObject("stepTest")));
        b.route("POST", Rels.pathOf("sport.step.experiment.data.upload.highLeg"), c -> stepTestUpload(c, s));
        b.route("GET", Rels.pathOf("sport.mrs.test"), c -> fms(c, s));
        b.route("POST", Rels.pathOf(FMS_UPLOAD), c -> fmsUpload(c, s));
    }

    private static JsonObject section(Store s) {
        return s.section("sport");
    }

    // ---- home ----

    /** Adds the sport part to the info home; the account's part only when someone is logged in. */
    static void home(Call c, Store s, JsonObject account, JsonObject home) {
        JsonObject cfg = section(s).getAsJsonObject("home");
        for (String key : new String[]{"encourageSlogan", "todayShouldSportMinutes", "warningTitle",
                "warningContent", "warningContentUnit", "gpsConfiguration", "brogDegreeDto"}) {
            home.add(key, cfg.get(key).deepCopy());
        }
        home.add("ringColors", cfg.get("ringColors").deepCopy());
        home.addProperty("redBagRuleUrl", c.url(FILES + cfg.get("redBagRule").getAsString()));
        home.addProperty("hearRateSportIntroduceUrl", c.url(FILES + cfg.get("heartRateIntroduce").getAsString()));
        JsonObject style = new JsonObject();
        style.add("freeStyle", freeStyle(c, s));
        home.add("sportStyle", style);
        if (account == null) {
            return;
        }
        String userId = account.get("id").getAsString();
        boolean entered = user(s, userId).get("enteredSteward").getAsBoolean();
        home.addProperty("enteredSteward", entered);
        if (entered) {
            JsonArray actions = home.getAsJsonArray("actions");
            for (int i = actions.size() - 1; i >= 0; i--) {
                if (STEWARD_ENTER.equals(actions.get(i).getAsJsonObject().get("rel").getAsString())) {
                    actions.remove(i);
                }
            }
        }
        List<JsonObject> today = today(s, userId);
        long effectiveMs = 0;
        int calories = 0;
        for (JsonObject r : today) {
            effectiveMs += r.get("effectiveDuration").getAsLong();
            calories += r.get("calories").getAsInt();
        }
        long totalEffectiveMs = 0;
        int redBags = 0;
        for (JsonObject r : records(s, userId)) {
            totalEffectiveMs += r.get("effectiveDuration").getAsLong();
            if (r.has("redBag")) {
                redBags += r.get("redBag").getAsInt();
            }
        }
        home.addProperty("todaySportSeconds", effectiveMs / 1000);
        home.addProperty("calorieAmount", String.valueOf(calories));
        home.addProperty("sportTimeAmount", String.valueOf(totalEffectiveMs / 1000));
        home.addProperty("redBagAmount", String.valueOf(redBags));
        home.addProperty("todayRanking", ranking(s, userId));
        home.addProperty("hasWarning", effectiveMs / 60000 >= cfg.get("warningContent").getAsLong());
        home.add("todaySportTarget", todayTarget(s, userId, today));
    }

    private static JsonObject freeStyle(Call c, Store s) {
        JsonObject cfg = section(s).getAsJsonObject("freeStyle");
        JsonObject style = new JsonObject();
        style.add("id", cfg.get("id"));
        style.add("title", cfg.get("title"));
        style.add("styleName", cfg.get("styleName"));
        JsonArray rounds = new JsonArray();
        for (JsonElement e : cfg.getAsJsonArray("rounds")) {
            JsonObject round = e.getAsJsonObject().deepCopy();
            JsonArray fitness = new JsonArray();
            for (JsonElement id : round.remove("fitness").getAsJsonArray()) {
                JsonObject v = section(s).getAsJsonObject("videos").getAsJsonObject(id.getAsString());
                JsonObject video = new JsonObject();
                video.add("id", v.get("id"));
                video.add("name", v.get("name"));
                video.addProperty("coverImageUrl", c.url(FILES + v.get("cover").getAsString() + ".png"));
                video.add("videoTime", v.get("videoTime"));
                video.addProperty("mediaUrl", c.url(FILES + v.get("media").getAsString()));
                video.add("description", v.get("description"));
                video.addProperty("finished", false);
                fitness.add(video);
            }
            round.add("fitness", fitness);
            rounds.add(round);
        }
        style.add("rounds", rounds);
        return style;
    }

    /**
     * SportTodayTargetDomain: the chosen goal and how far today's records went towards it. Target
     * and completed values are in the units the app counts in: seconds of effective time or of
     * sport (types 1 and 4), kcal (2), meters (3).
     */
    static JsonObject todayTarget(Store s, String userId, List<JsonObject> today) {
        JsonObject goal = goalOf(s, chosenTarget(s, userId));
        JsonObject target = targetOf(goal, chosenTarget(s, userId));
        int goalType = goal.get("goalType").getAsInt();
        long done = 0;
        for (JsonObject r : today) {
            if (goalType == 1) {
                done += r.get("effectiveDuration").getAsLong() / 1000;
            } else if (goalType == 2) {
                done += r.get("calories").getAsInt();
            } else if (goalType == 3) {
                done += r.get("distance").getAsLong();
            } else {
                done += r.get("totalDuration").getAsLong() / 1000;
            }
        }
        int value = target.get("value").getAsInt();
        int factor = goalType == 2 ? 1 : goalType == 3 ? 1000 : 60;
        String unit = goal.get("unit").getAsString();
        JsonObject t = new JsonObject();
        t.addProperty("goalType", goalType);
        t.addProperty("targetTitle", goal.get("title").getAsString() + value + unit);
        t.add("targetDescription", target.get("description"));
        t.addProperty("targetValue", value * factor);
        t.add("titleInsideCircle", goal.get("title"));
        t.addProperty("unit", unit);
        t.addProperty("completedValue", done);
        t.addProperty("completedRate", Math.min(100, done * 100 / ((long) value * factor)));
        t.addProperty("currentValueDisplay", done / factor + unit);
        return t;
    }

    private static String ranking(Store s, String userId) {
        long mine = 0;
        for (JsonObject r : today(s, userId)) {
            mine += r.get("effectiveDuration").getAsLong();
        }
        if (mine == 0) {
            return "暂无排名";
        }
        int ahead = 0;
        for (JsonElement a : s.accounts()) {
            String other = a.getAsJsonObject().get("id").getAsString();
            long theirs = 0;
            for (JsonObject r : today(s, other)) {
                theirs += r.get("effectiveDuration").getAsLong();
            }
            if (!other.equals(userId) && theirs > mine) {
                ahead++;
            }
        }
        return "第" + (ahead + 1) + "名";
    }

    // ---- today's goal ----

    /** SupernatantDomain: one tab per goal type, the chosen target flagged. */
    private static Object goals(Call c, Store s) throws Backend.ApiError {
        String userId = c.account().get("id").getAsString();
        String chosen = chosenTarget(s, userId);
        JsonArray tabs = new JsonArray();
        for (JsonElement e : section(s).getAsJsonArray("goals")) {
            JsonObject goal = e.getAsJsonObject();
            JsonObject tab = new JsonObject();
            tab.addProperty("id", "goal-" + goal.get("goalType").getAsInt());
            tab.add("title", goal.get("title"));
            tab.add("goalType", goal.get("goalType"));
            tab.add("condition", goal.get("condition"));
            // the heart-rate goals (1, 2) ask for the heart-lung test until the account has done one
            tab.addProperty("needPopup", goal.get("goalType").getAsInt() <= 2 && Blur.latest(s, "stepTests", userId) == null);
            boolean tabChosen = false;
            JsonArray targets = new JsonArray();
            for (JsonElement te : goal.getAsJsonArray("targets")) {
                JsonObject t = te.getAsJsonObject();
                String id = t.get("id").getAsString();
                JsonObject target = new JsonObject();
                target.addProperty("id", id);
                target.add("title", goal.get("title"));
                target.add("description", t.get("description"));
                target.add("unit", goal.get("unit"));
                target.addProperty("value", t.get("value").getAsString());
                target.add("action", action(c, GOAL_UPDATE, "POST", "targetId=" + id, "确定"));
                target.addProperty("chosen", id.equals(chosen));
                tabChosen |= id.equals(chosen);
                targets.add(target);
            }
            tab.addProperty("chosen", tabChosen);
            tab.add("targets", targets);
            tabs.add(tab);
        }
        JsonObject domain = new JsonObject();
        domain.add("sportTargets", tabs);
        return domain;
    }

    private static Object chooseGoal(Call c, Store s) throws Backend.ApiError {
        String userId = c.account().get("id").getAsString();
        String targetId = c.param("targetId");
        if (targetId == null || goalOf(s, targetId) == null) {
            throw Backend.ApiError.business("请选择今日目标");
        }
        user(s, userId).addProperty("goal", targetId);
        return new JsonObject();
    }

    private static String chosenTarget(Store s, String userId) {
        JsonObject u = user(s, userId);
        return u.has("goal") ? u.get("goal").getAsString() : section(s).get("defaultGoal").getAsString();
    }

    private static JsonObject goalOf(Store s, String targetId) {
        for (JsonElement e : section(s).getAsJsonArray("goals")) {
            if (targetOf(e.getAsJsonObject(), targetId) != null) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject targetOf(JsonObject goal, String targetId) {
        for (JsonElement t : goal.getAsJsonArray("targets")) {
            if (t.getAsJsonObject().get("id").getAsString().equals(targetId)) {
                return t.getAsJsonObject();
            }
        }
        return null;
    }

    // ---- records ----

    /**
     * A finished sport: the sport result form (sportId, beginTime, endTime, heartRates, calorie) or the
     * record form (exerciseDataList of heart-rate and GPS data, sportId, beginTime, endTime, totalTime).
     * The same sportId uploaded again replaces its record.
     */
    private static Object upload(Call c, Store s) throws Backend.ApiError {
        JsonObject account = c.account();
        String userId = account.get("id").getAsString();
        String sportId = c.param("sportId");
        if (sportId == null) {
            sportId = UUID.randomUUID().toString().replace("-", "");
        }
        long begin = longParam(c, "beginTime", 0);
        long end = longParam(c, "endTime", System.currentTimeMillis());
        JsonArray heartRates = new JsonArray();
        JsonArray track = new JsonArray();
        int calories = (int) longParam(c, "calorie", 0);
        long distance = 0;
        String exercise = c.param("exerciseDataList");
        if (exercise != null) {
            for (JsonElement e : parseArray(exercise, "exerciseDataList")) {
                JsonObject data = e.getAsJsonObject();
                int type = data.has("dataType") ? data.get("dataType").getAsInt() : 0;
                if (data.has("calories") && !data.get("calories").isJsonNull()) {
                    calories = (int) Double.parseDouble(data.get("calories").getAsString());
                }
                if (type == 1 && data.has("data")) {
                    heartRates = parseArray(data.get("data").getAsString(), "data");
                } else if (type == 2 && data.has("data")) {
                    track = parseArray(data.get("data").getAsString(), "data");
                    distance = data.has("distance") ? (long) Double.parseDouble(data.get("distance").getAsString()) : 0;
                }
            }
        } else if (c.param("heartRates") != null) {
            heartRates = parseArray(c.param("heartRates"), "heartRates");
        }
        long total = c.param("totalTime") != null ? longParam(c, "totalTime", 0) * 1000 : Math.max(0, end - begin);
        JsonObject record = null;
        for (JsonObject r : records(s, userId)) {
            if (sportId.equals(r.get("sportId").getAsString())) {
                record = r;
            }
        }
        if (record == null) {
            record = new JsonObject();
            record.addProperty("id", String.valueOf(section(s).getAsJsonArray("records").size() + 1));
            record.addProperty("userId", userId);
            record.addProperty("sportId", sportId);
            section(s).getAsJsonArray("records").add(record);
        }
        record.addProperty("beginTime", begin);
        record.addProperty("endTime", end);
        record.addProperty("totalDuration", total);
        record.addProperty("calories", calories);
        record.addProperty("distance", distance);
        record.add("heartRates", points(heartRates));
        record.add("track", track);
        record.addProperty("effectiveDuration", effectiveDuration(record.getAsJsonArray("heartRates"), lower(s, account)));
        if (exercise != null) {
            return recordAnswer(c, s, record);
        }
        return result(c, s, record, pointNumber(c));
    }

    /** Heart-rate points as {time, value}, in time order as sent. */
    private static JsonArray points(JsonArray raw) {
        JsonArray out = new JsonArray();
        for (JsonElement e : raw) {
            JsonObject p = e.getAsJsonObject();
            JsonObject point = new JsonObject();
            point.addProperty("time", p.has("time") ? p.get("time").getAsLong() : 0);
            point.addProperty("value", p.has("value") ? p.get("value").getAsInt() : 0);
            out.add(point);
        }
        return out;
    }

    /** Milliseconds between samples under 3 s apart whose earlier sample is at or over the lower bound. */
    static long effectiveDuration(JsonArray heartRates, int lower) {
        long effective = 0;
        for (int i = 1; i < heartRates.size(); i++) {
            JsonObject prev = heartRates.get(i - 1).getAsJsonObject();
            long gap = heartRates.get(i).getAsJsonObject().get("time").getAsLong() - prev.get("time").getAsLong();
            if (gap > 0 && gap < MAX_GAP_MS && prev.get("value").getAsInt() >= lower) {
                effective += gap;
            }
        }
        return effective;
    }

    private static int lower(Store s, JsonObject account) {
        JsonObject target = (account.has("targetHeartRate") ? account : s.section("newAccount"))
                .getAsJsonObject("targetHeartRate");
        return target.get("lower").getAsInt();
    }

    static JsonObject record(Call c, Store s) throws Backend.ApiError {
        String userId = c.account().get("id").getAsString();
        String id = c.param("recordId");
        for (JsonObject r : records(s, userId)) {
            if (r.get("id").getAsString().equals(id)) {
                return r;
            }
        }
        throw Backend.ApiError.business("没有这条运动记录");
    }

    /** SportResultDomain of a record, its heart rates thinned to pointNumber points. */
    private static JsonObject result(Call c, Store s, JsonObject record, int pointNumber) throws Backend.ApiError {
        JsonObject account = c.account();
        JsonObject target = (account.has("targetHeartRate") ? account : s.section("newAccount"))
                .getAsJsonObject("targetHeartRate");
        JsonArray rates = record.getAsJsonArray("heartRates");
        int max = 0;
        int min = 0;
        long sum = 0;
        for (JsonElement e : rates) {
            int v = e.getAsJsonObject().get("value").getAsInt();
            max = Math.max(max, v);
            min = min == 0 ? v : Math.min(min, v);
            sum += v;
        }
        String id = record.get("id").getAsString();
        long effective = record.get("effectiveDuration").getAsLong();
        JsonObject range = section(s).getAsJsonObject("redBag");
        JsonObject r = new JsonObject();
        r.addProperty("id", id);
        r.add("recordGuid", record.get("sportId"));
        r.addProperty("effectiveDuration", effective);
        r.add("calories", record.get("calories"));
        r.addProperty("averageHeartRate", rates.size() == 0 ? 0 : sum / rates.size());
        r.addProperty("maxHeartRate", max);
        r.addProperty("minHeartRate", min);
        r.add("targetHeartRateLower", target.get("lower"));
        r.add("targetHeartRateUpper", target.get("upper"));
        r.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(record.get("endTime").getAsLong())));
        r.addProperty("createdTime", record.get("endTime").getAsLong());
        r.add("totalDuration", record.get("totalDuration"));
        r.add("heartRates", thin(rates, pointNumber));
        r.addProperty("defeatPercent", defeatPercent(s, record) + "%");
        JsonObject amount = new JsonObject();
        amount.add("min", range.get("min"));
        amount.add("max", range.get("max"));
        r.add("redPacketAmountRange", amount);
        r.addProperty("redPacketAmountRangeDisplay", yuan(range.get("min").getAsInt()) + "~"
                + yuan(range.get("max").getAsInt()) + "元");
        boolean canOpen = !record.has("redBag") && effective >= range.get("minEffectiveSeconds").getAsLong() * 1000;
        r.addProperty("canOpenRedBag", canOpen);
        if (canOpen) {
            r.add("redBagAction", action(c, RED_BAG_OPEN, "GET", "recordId=" + id, "拆红包"));
        }
        if (record.has("redBag")) {
            r.addProperty("redPacketValue", record.get("redBag").getAsInt() / 100f);
            r.addProperty("redPacketValueDisplay", yuan(record.get("redBag").getAsInt()));
        }
        if (record.has("brog")) {
            r.add("brog", record.get("brog"));
        } else {
            r.add("brogAction", action(c, BROG_UPLOAD, "POST", "recordId=" + id, "Borg量表"));
        }
        JsonObject steward = stewardAction(c, s, account);
        if (steward != null) {
            r.add("healthStewardAction", steward);
        }
        return r;
    }

    /** SportRecordDomain of an uploaded record (the record screen's heart-rate chart, track and detail). */
    static JsonObject recordAnswer(Call c, Store s, JsonObject record) throws Backend.ApiError {
        JsonObject account = c.account();
        String userId = account.get("id").getAsString();
        JsonObject result = result(c, s, record, (int) longParam(c, "heartRateCurvePoint", 250));
        JsonObject chart = new JsonObject();
        chart.add("heartRates", result.get("heartRates"));
        chart.addProperty("unit", "bpm");
        chart.addProperty("maxHeartRate", result.get("maxHeartRate").getAsString());
        chart.addProperty("minHeartRate", result.get("minHeartRate").getAsString());
        chart.addProperty("averageHeartRate", result.get("averageHeartRate").getAsString());
        chart.addProperty("sportTime", record.get("totalDuration").getAsLong() / 1000);
        JsonObject goalTarget = todayTarget(s, userId, today(s, userId));
        JsonObject goal = new JsonObject();
        goal.add("completedValue", goalTarget.get("completedValue"));
        goal.add("targetValue", goalTarget.get("targetValue"));
        goal.add("typeDescription", goalTarget.get("titleInsideCircle"));
        goal.add("goalDescription", goalTarget.get("targetTitle"));
        JsonArray items = new JsonArray();
        items.add(item("有效时长", String.valueOf(record.get("effectiveDuration").getAsLong() / 60000), "分钟"));
        items.add(item("卡路里", record.get("calories").getAsString(), "大卡"));
        items.add(item("距离", String.format("%.2f", record.get("distance").getAsLong() / 1000.0), "公里"));
        JsonObject detail = new JsonObject();
        detail.add("completedRate", goalTarget.get("completedRate"));
        detail.add("completedValueDisplay", goalTarget.get("currentValueDisplay"));
        detail.addProperty("sportValue", record.get("effectiveDuration").getAsLong() / 60000);
        detail.add("todayGoalForSportDetailDto", goal);
        detail.add("sportDetail", items);
        JsonObject answer = new JsonObject();
        answer.addProperty("sportDays", sportDays(s, userId));
        answer.addProperty("context", "本次有效运动" + record.get("effectiveDuration").getAsLong() / 60000 + "分钟");
        answer.add("heartRateStatisticDto", chart);
        answer.add("sportDetailDto", detail);
        if (record.getAsJsonArray("track").size() > 0) {
            JsonArray points = new JsonArray();
            for (JsonElement e : record.getAsJsonArray("track")) {
                JsonObject p = new JsonObject();
                p.add("latitude", e.getAsJsonObject().get("latitude"));
                p.add("longitude", e.getAsJsonObject().get("longitude"));
                points.add(p);
            }
            JsonObject trace = new JsonObject();
            trace.add("gpsRates", points);
            trace.add("completedRate", goalTarget.get("completedRate"));
            trace.add("completedValueDisplay", goalTarget.get("currentValueDisplay"));
            answer.add("gpsTraceDto", trace);
        }
        answer.add("brogAction", result.get("brogAction"));
        return answer;
    }

    private static JsonObject item(String description, String value, String unit) {
        JsonObject i = new JsonObject();
        i.addProperty("description", description);
        i.addProperty("completedValue", value);
        i.addProperty("unit", unit);
        return i;
    }

    /** Opens the record's red packet: more money for a longer effective time, into the account's cash. */
    private static Object openRedBag(Call c, Store s) throws Backend.ApiError {
        JsonObject account = c.account();
        JsonObject record = record(c, s);
        JsonObject range = section(s).getAsJsonObject("redBag");
        if (record.has("redBag")) {
            throw Backend.ApiError.business("红包已领取");
        }
        long seconds = record.get("effectiveDuration").getAsLong() / 1000;
        if (seconds < range.get("minEffectiveSeconds").getAsLong()) {
            throw Backend.ApiError.business("有效运动时长不足一分钟");
        }
        int min = range.get("min").getAsInt();
        int max = range.get("max").getAsInt();
        int amount = (int) (min + (max - min) * Math.min(seconds, 1800) / 1800);
        record.addProperty("redBag", amount);
        int cash = account.has("cashAmount") ? account.get("cashAmount").getAsInt() : 0;
        account.addProperty("cashAmount", cash + amount);
        JsonObject answer = new JsonObject();
        answer.addProperty("result", yuan(amount));
        return answer;
    }

    /** The Borg rating (0 to 10) of a record; answers the actions to go on with (the steward, if not yet entered). */
    private static Object brog(Call c, Store s) throws Backend.ApiError {
        JsonObject account = c.account();
        JsonObject record = record(c, s);
        int brog;
        try {
            brog = Integer.parseInt(c.param("brog"));
        } catch (NumberFormatException e) {
            throw Backend.ApiError.business("请选择主观用力度");
        }
        if (brog < 0 || brog > 10) {
            throw Backend.ApiError.business("请选择主观用力度");
        }
        record.addProperty("brog", brog);
        JsonObject answer = section(s).getAsJsonObject("home").getAsJsonObject("brogDegreeDto").deepCopy();
        answer.addProperty("result", String.valueOf(brog));
        JsonArray actions = new JsonArray();
        JsonObject steward = stewardAction(c, s, account);
        if (steward != null) {
            actions.add(steward);
        }
        answer.add("actions", actions);
        return answer;
    }

    private static JsonObject stewardAction(Call c, Store s, JsonObject account) {
        if (user(s, account.get("id").getAsString()).get("enteredSteward").getAsBoolean()) {
            return null;
        }
        JsonObject entry = Rels.entry(s, STEWARD_ENTER);
        return entry == null ? null : Rels.action(c, entry);
    }

    /** Percent of all other records with less effective time. */
    private static int defeatPercent(Store s, JsonObject record) {
        JsonArray all = section(s).getAsJsonArray("records");
        if (all.size() < 2) {
            return 100;
        }
        int less = 0;
        long mine = record.get("effectiveDuration").getAsLong();
        for (JsonElement e : all) {
            if (e.getAsJsonObject().get("effectiveDuration").getAsLong() < mine) {
                less++;
            }
        }
        return less * 100 / (all.size() - 1);
    }

    private static JsonArray thin(JsonArray rates, int pointNumber) {
        if (pointNumber <= 0 || rates.size() <= pointNumber) {
            return rates.deepCopy();
        }
        JsonArray out = new JsonArray();
        for (int i = 0; i < pointNumber; i++) {
            out.add(rates.get((int) ((long) i * rates.size() / pointNumber)).deepCopy());
        }
        return out;
    }

    private static int sportDays(Store s, String userId) {
        List<LocalDate> days = new ArrayList<>();
        for (JsonObject r : records(s, userId)) {
            LocalDate d = dayOf(r.get("endTime").getAsLong());
            if (!days.contains(d)) {
                days.add(d);
            }
        }
        return days.size();
    }

    // ---- heart-lung step test ----

    /** TestDomain: one period of the test's actions, each with its video under /files/sport/. */
    private static Object test(Call c, JsonObject cfg) throws Backend.ApiError {
        c.account();
        JsonObject test = new JsonObject();
        test.add("id", cfg.get("id"));
        test.add("type", cfg.get("type"));
        test.add("title", cfg.get("title"));
        test.addProperty("pictureUrl", c.url(FILES + cfg.get("picture").getAsString() + ".png"));
        if (cfg.has("difficult")) {
            test.add("difficult", cfg.get("difficult"));
            test.add("target", cfg.get("target"));
        }
        JsonArray actions = new JsonArray();
        int totalTime = 0;
        int index = 0;
        for (JsonElement e : cfg.getAsJsonArray("actions")) {
            JsonObject a = e.getAsJsonObject();
            JsonObject action = new JsonObject();
            action.add("type", a.get("type"));
            action.add("title", a.get("title"));
            action.add("videoTime", a.get("videoTime"));
            action.add("totalTime", a.get("videoTime"));
            action.add("group", a.get("group"));
            action.addProperty("count", 0);
            action.addProperty("pictureUrl", c.url(FILES + a.get("picture").getAsString() + ".png"));
            if (a.has("instrument")) {
                action.add("instrument", a.get("instrument"));
            }
            JsonObject video = new JsonObject();
            video.addProperty("id", cfg.get("id").getAsString() + "-" + ++index);
            video.add("audioName", a.get("title"));
            video.addProperty("fileUrl", c.url(FILES + a.get("media").getAsString()));
            action.add("video", video);
            action.add("audios", audios(c, a, video.get("id").getAsString()));
            actions.add(action);
            totalTime += a.get("videoTime").getAsInt();
        }
        JsonObject period = new JsonObject();
        period.addProperty("id", cfg.get("id").getAsString() + "-1");
        period.add("title", cfg.get("title"));
        period.addProperty("totalActions", actions.size());
        period.addProperty("totalTime", totalTime);
        period.addProperty("totalVideoTime", totalTime);
        period.add("actions", actions);
        JsonArray periods = new JsonArray();
        periods.add(period);
        test.addProperty("totalStep", actions.size());
        test.add("periods", periods);
        return test;
    }

    /**
     * The sounds of each group of a timed action: the announcement of the action, then one tick a
     * second for the group's share of the action's time (the app times the action by the ticks).
     */
    private static JsonArray audios(Call c, JsonObject action, String id) {
        JsonArray audios = new JsonArray();
        int groups = Math.max(1, action.get("group").getAsInt());
        for (int g = 0; g < groups; g++) {
            JsonObject pre = new JsonObject();
            pre.addProperty("id", id + "-pre");
            pre.add("audioName", action.get("title"));
            pre.addProperty("fileUrl", c.url(FILES + action.get("media").getAsString().replace(".mp4", "-pre.mp3")));
            JsonObject di = new JsonObject();
            di.addProperty("id", "di");
            di.addProperty("fileUrl", c.url(FILES + "di.mp3"));
            di.addProperty("count", action.get("videoTime").getAsInt() / 1000 / groups);
            JsonObject group = new JsonObject();
            group.add("pre", single(pre));
            group.add("go", new JsonArray());
            group.add("di", single(di));
            audios.add(group);
        }
        return audios;
    }

    private static JsonArray single(JsonElement e) {
        JsonArray a = new JsonArray();
        a.add(e);
        return a;
    }

    /**
     * TestResultDomain. A test counts when each part has readings and the step raised the heart rate
     * over the resting one; then the target heart rate is 40% to 60% of the heart-rate reserve over the
     * resting rate (maximum 220 minus age), and it becomes the account's.
     */
    private static Object stepTestUpload(Call c, Store s) throws Backend.ApiError {
        JsonObject account = c.account();
        JsonArray resting = parseArray(c.param("restingHeartRates"), "restingHeartRates");
        JsonArray step = parseArray(c.param("stepHeartRates"), "stepHeartRates");
        JsonArray recovery = parseArray(c.param("recoveryHeartRates"), "recoveryHeartRates");
        JsonObject test = new JsonObject();
        test.addProperty("userId", account.get("id").getAsString());
        test.addProperty("measurementTime", longParam(c, "measurementTime", System.currentTimeMillis()));
        test.add("restingHeartRates", resting);
        test.add("stepHeartRates", step);
        test.add("recoveryHeartRates", recovery);
        JsonObject answer = new JsonObject();
        if (resting.size() == 0 || step.size() == 0 || recovery.size() == 0) {
            answer.addProperty("success", false);
            answer.addProperty("message", "没有收到完整的心率数据，请佩戴好心率带后重新测试");
        } else if (peak(step) <= average(resting)) {
            answer.addProperty("success", false);
            answer.addProperty("message", "台阶试验中心率没有升高，请跟着视频节奏完成台阶试验");
        } else {
            int rest = average(resting);
            int reserve = Math.max(0, 220 - age(account) - rest);
            JsonObject target = new JsonObject();
            target.addProperty("lower", rest + Math.round(reserve * 0.4f));
            target.addProperty("upper", rest + Math.round(reserve * 0.6f));
            account.add("targetHeartRate", target);
            answer.addProperty("success", true);
            answer.add("targetHeartRate", target.deepCopy());
            answer.addProperty("message", "你的目标心率是" + target.get("lower") + "-" + target.get("upper"));
        }
        test.add("result", answer.deepCopy());
        section(s).getAsJsonArray("stepTests").add(test);
        return answer;
    }

    static int average(JsonArray rates) {
        long sum = 0;
        for (JsonElement e : rates) {
            sum += e.getAsJsonObject().get("value").getAsInt();
        }
        return rates.size() == 0 ? 0 : (int) (sum / rates.size());
    }

    static int peak(JsonArray rates) {
        int max = 0;
        for (JsonElement e : rates) {
            max = Math.max(max, e.getAsJsonObject().get("value").getAsInt());
        }
        return max;
    }

    private static int age(JsonObject account) {
        if (!account.has("birthday") || account.get("birthday").isJsonNull()) {
            return 40;
        }
        LocalDate born = dayOf(account.get("birthday").getAsLong());
        return Period.between(born, LocalDate.now()).getYears();
    }

    // ---- FMS ----

    /** ResultFMSTestDomain: the introduction, the test actions, the questions (as JSON text) and the upload action. */
    private static Object fms(Call c, Store s) throws Backend.ApiError {
        JsonObject cfg = section(s).getAsJsonObject("fms");
        JsonObject intro = cfg.getAsJsonObject("introduce");
        JsonObject introduce = new JsonObject();
        introduce.add("title", intro.get("title"));
        introduce.add("description", intro.get("description"));
        introduce.addProperty("pictureUrl", c.url(FILES + intro.get("picture").getAsString() + ".png"));
        introduce.add("preparations", intro.get("preparations"));
        JsonArray questions = new JsonArray();
        for (JsonElement e : cfg.getAsJsonArray("questions")) {
            JsonObject q = e.getAsJsonObject();
            JsonObject question = new JsonObject();
            question.add("id", q.get("id"));
            question.add("text", q.get("text"));
            JsonArray choice = new JsonArray();
            for (JsonElement ce : q.getAsJsonArray("choice")) {
                JsonObject answer = new JsonObject();
                answer.add("id", ce.getAsJsonObject().get("id"));
                answer.add("text", ce.getAsJsonObject().get("text"));
                choice.add(answer);
            }
            question.add("choice", choice);
            questions.add(question);
        }
        JsonArray actions = new JsonArray();
        actions.add(Rels.action(c, Rels.entry(s, FMS_UPLOAD)));
        JsonObject domain = new JsonObject();
        domain.add("actions", actions);
        domain.add("introduce", introduce);
        domain.add("training", (JsonObject) test(c, cfg.getAsJsonObject("training")));
        domain.addProperty("questions", Backend.GSON.toJson(questions));
        return domain;
    }

    /**
     * FMSTestResultDomain: each answered question's score (0 to 3) and the conclusion for that
     * score; a question answered again counts with its last answer.
     */
    private static Object fmsUpload(Call c, Store s) throws Backend.ApiError {
        JsonObject account = c.account();
        JsonObject cfg = section(s).getAsJsonObject("fms");
        Map<Integer, JsonObject> scored = new LinkedHashMap<>();
        for (JsonElement e : parseArray(c.param("answers"), "answers")) {
            JsonObject answer = e.getAsJsonObject();
            JsonObject question = null;
            for (JsonElement q : cfg.getAsJsonArray("questions")) {
                if (q.getAsJsonObject().get("id").getAsInt() == answer.get("questionId").getAsInt()) {
                    question = q.getAsJsonObject();
                }
            }
            JsonObject choice = null;
            if (question != null) {
                for (JsonElement ch : question.getAsJsonArray("choice")) {
                    if (ch.getAsJsonObject().get("id").getAsInt() == answer.get("answerId").getAsInt()) {
                        choice = ch.getAsJsonObject();
                    }
                }
            }
            if (choice == null) {
                throw Backend.ApiError.business("答案无效");
            }
            int score = choice.get("score").getAsInt();
            JsonObject item = new JsonObject();
            item.add("name", question.get("name"));
            item.addProperty("score", score);
            item.add("conclusion", cfg.getAsJsonArray("conclusions").get(score));
            scored.put(question.get("id").getAsInt(), item);
        }
        JsonArray items = new JsonArray();
        for (JsonObject item : scored.values()) {
            items.add(item);
        }
        JsonObject result = new JsonObject();
        result.add("items", items);
        result.addProperty("measurementTime", System.currentTimeMillis());
        JsonObject stored = result.deepCopy();
        stored.addProperty("userId", account.get("id").getAsString());
        section(s).getAsJsonArray("fmsResults").add(stored);
        return result;
    }

    // ---- files ----

    static boolean serves(String path) {
        return path.startsWith(FILES);
    }

    /** Cover PNGs, the two pages, and placeholder videos and sounds (bytes of the seed's size, the same each time). */
    static void serve(Backend backend, HttpExchange ex, String path) throws IOException {
        JsonObject media = section(backend.store()).getAsJsonObject("media");
        String name = path.substring(FILES.length());
        if (name.endsWith(".png") && media.getAsJsonObject("images").has(name.substring(0, name.length() - 4))) {
            String color = media.getAsJsonObject("images").get(name.substring(0, name.length() - 4)).getAsString();
            Backend.send(ex, 200, "image/png", Content.png(360, 200, Integer.parseInt(color.substring(1), 16)));
        } else if (media.getAsJsonObject("pages").has(name)) {
            JsonObject page = media.getAsJsonObject("pages").getAsJsonObject(name);
            String doc = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + page.get("title").getAsString()
                    + "</title></head><body><h1>" + page.get("title").getAsString() + "</h1><p>"
                    + page.get("body").getAsString() + "</p></body></html>";
            Backend.send(ex, 200, "text/html;charset=UTF-8", doc.getBytes(StandardCharsets.UTF_8));
        } else if (name.endsWith(".mp4") || name.endsWith(".mp3")) {
            int kb = media.get(name.endsWith(".mp4") ? "mp4SizeKb" : "mp3SizeKb").getAsInt();
            byte[] bytes = new byte[kb * 1024];
            new Random(name.hashCode()).nextBytes(bytes);
            Content.sendRanged(ex, name.endsWith(".mp4") ? "video/mp4" : "audio/mpeg", bytes);
        } else {
            Backend.send(ex, 404, "text/plain;charset=UTF-8", ("no such file: " + path).getBytes(StandardCharsets.UTF_8));
        }
    }

    // ---- helpers ----

    /** The sport state of an account (its goal, whether it entered the health steward), made on first use. */
    private static JsonObject user(Store s, String userId) {
        JsonObject users = section(s).getAsJsonObject("users");
        if (!users.has(userId)) {
            JsonObject u = new JsonObject();
            u.addProperty("enteredSteward", false);
            users.add(userId, u);
        }
        return users.getAsJsonObject(userId);
    }

    static List<JsonObject> records(Store s, String userId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : section(s).getAsJsonArray("records")) {
            if (userId.equals(e.getAsJsonObject().get("userId").getAsString())) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    private static List<JsonObject> today(Store s, String userId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : records(s, userId)) {
            if (dayOf(r.get("endTime").getAsLong()).equals(LocalDate.now())) {
                out.add(r);
            }
        }
        return out;
    }

    static LocalDate dayOf(long millis) {
        return Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    /** An action on this server for a rel that carries its own parameters in the href. */
    static JsonObject action(Call c, String rel, String method, String query, String text) {
        JsonObject a = new JsonObject();
        a.addProperty("rel", rel);
        a.addProperty("href", c.url(Rels.pathOf(rel) + "?" + query));
        a.addProperty("method", method);
        a.addProperty("text", text);
        return a;
    }

    private static JsonArray parseArray(String text, String name) throws Backend.ApiError {
        if (text == null) {
            throw Backend.ApiError.business("缺少参数 " + name);
        }
        try {
            return new JsonParser().parse(text).getAsJsonArray();
        } catch (JsonParseException | IllegalStateException e) {
            throw Backend.ApiError.business("参数 " + name + " 不是列表");
        }
    }

    private static long longParam(Call c, String name, long fallback) throws Backend.ApiError {
        String v = c.param(name);
        if (v == null) {
            return fallback;
        }
        try {
            return (long) Double.parseDouble(v);
        } catch (NumberFormatException e) {
            throw Backend.ApiError.business("参数 " + name + " 不是数字");
        }
    }

    private static int pointNumber(Call c) throws Backend.ApiError {
        return (int) longParam(c, "pointNumber", 0);
    }

    private static String yuan(int cents) {
        return String.format("%.2f", cents / 100f);
    }
}
