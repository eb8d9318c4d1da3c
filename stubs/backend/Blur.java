/*
 * Backend stand-in (stubs/, not part of the app): the body-data and statistics endpoints of the stand-in
 * server (blur module). It keeps the body measurements the app records (seed: the "blur"
 * section) and draws their trend charts; over the sport records, step tests and FMS tests that Sport.java
 * keeps it answers the session list by time and by day, one session's record, the rankings and the
 * heart / movement-risk evaluation with the sport plan of the seed.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Blur {

    /** One session's record (details, track, heart-rate chart) for the record screen. */
    static final String RECORD = "sport.user.sport.record";
    /** Points of a trend chart: the latest measurements of an indicator. */
    static final int TREND_POINTS = 7;
    /** Labels on a trend chart's value axis. */
    static final int Y_LABELS = 5;
    static final int PAGE = 10;

    private static final ZoneId ZONE = ZoneId.systemDefault();

    private Blur() {
    }

    static void register(Backend b) {
        Store s = b.store();
        route(b, s, "sport.personal.physical.change", c -> body(c, s));
        route(b, s, "sport.user.body.indicators", c -> body(c, s));
        route(b, s, "sport.user.body.record.indicator", c -> recordBody(c, s));
        route(b, s, "sport.user.sport.records", c -> records(c, s));
        route(b, s, "sport.user.sport.records.statistic.by.day", c -> byDay(c, s));
        route(b, s, "sport.ranking.today", c -> ranking(c, s, true));
        route(b, s, "sport.ranking.total", c -> ranking(c, s, false));
        route(b, s, "sport.personal.assessment", c -> assessment(c, s));
        route(b, s, "sport.mrs.user", c -> movementRisk(c, s));
        route(b, s, "sport.personal.plan", c -> plan(c, s));
        b.route("GET", Rels.pathOf(RECORD), c -> Sport.recordAnswer(c, s, Sport.record(c, s)));
    }

    private static void route(Backend b, Store s, String rel, Backend.Handler h) {
        b.route(Rels.entry(s, rel).get("method").getAsString(), Rels.pathOf(rel), h);
    }

    private static JsonObject section(Store s) {
        return s.section("blur");
    }

    private static String userId(JsonObject account) {
        return account.get("id").getAsString();
    }

    /** The items of a seed list of this user, oldest first by the given time field. */
    private static List<JsonObject> mine(Store s, String list, String userId, String timeField) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : section(s).getAsJsonArray(list)) {
            if (userId.equals(e.getAsJsonObject().get("userId").getAsString())) {
                out.add(e.getAsJsonObject());
            }
        }
        out.sort(Comparator.comparingLong(o -> o.get(timeField).getAsLong()));
        return out;
    }

    private static JsonObject actionOf(Call c, Store s, String rel) {
        return Rels.action(c, Rels.entry(s, rel));
    }

    // ---- body data ----

    /** BodyDoMain: one trend per indicator that has measurements, from the user's records. */
    static JsonObject body(Call c, Store s) throws Backend.ApiError {
        List<JsonObject> records = mine(s, "bodyRecords", userId(c.account()), "measureTime");
        JsonArray changes = new JsonArray();
        for (JsonElement e : section(s).getAsJsonArray("indicators")) {
            JsonObject kind = e.getAsJsonObject();
            String field = kind.get("field").getAsString();
            List<BigDecimal> values = new ArrayList<>();
            JsonArray xLabels = new JsonArray();
            for (JsonObject r : records) {
                if (r.has(field)) {
                    values.add(r.get(field).getAsBigDecimal());
                    xLabels.add(day(r.get("measureTime").getAsLong(), "MM-dd"));
                }
            }
            if (values.isEmpty()) {
                continue;
            }
            int from = Math.max(0, values.size() - TREND_POINTS);
            List<BigDecimal> shown = values.subList(from, values.size());
            JsonArray x = new JsonArray();
            JsonArray v = new JsonArray();
            for (int i = from; i < values.size(); i++) {
                x.add(xLabels.get(i));
                v.add(values.get(i).stripTrailingZeros().toPlainString());
            }
            String unit = kind.get("unit").getAsString();
            BigDecimal last = values.get(values.size() - 1);
            JsonObject change = new JsonObject();
            change.addProperty("dataKind", kind.get("dataKind").getAsString());
            change.addProperty("description", "最近一次 " + last.stripTrailingZeros().toPlainString() + unit);
            change.addProperty("tips", kind.get("tips").getAsString());
            if (values.size() > 1) {
                BigDecimal diff = last.subtract(values.get(values.size() - 2));
                change.addProperty("changeValue", diff.abs().stripTrailingZeros().toPlainString());
                change.addProperty("changeStatus", diff.signum());
            } else {
                change.addProperty("changeValue", "");
                change.addProperty("changeStatus", 0);
            }
            change.add("xaxisLabels", x);
            change.addProperty("xaxisUnit", "日期");
            change.add("yaxisLabels", axis(shown));
            change.addProperty("yaxisUnit", unit);
            change.add("values", v);
            changes.add(change);
        }
        JsonObject body = new JsonObject();
        body.add("changes", changes);
        JsonArray actions = new JsonArray();
        actions.add(actionOf(c, s, "sport.user.body.record.indicator"));
        body.add("actions", actions);
        return body;
    }

    /**
     * The value axis of a trend, smallest first: Y_LABELS labels a whole "nice" step apart (1, 2 or 5
     * times a power of ten) from a multiple of the step at or under the smallest value, up to or over
     * the largest.
     */
    static JsonArray axis(List<BigDecimal> values) {
        BigDecimal min = values.get(0);
        BigDecimal max = values.get(0);
        for (BigDecimal v : values) {
            min = min.min(v);
            max = max.max(v);
        }
        double range = Math.max(max.subtract(min).doubleValue(), Math.abs(max.doubleValue()) * 0.1);
        double raw = range <= 0 ? 1 : range / (Y_LABELS - 1);
        double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
        BigDecimal step = null;
        for (int f : new int[]{1, 2, 5, 10}) {
            BigDecimal candidate = BigDecimal.valueOf(f * magnitude).stripTrailingZeros();
            BigDecimal low = min.divide(candidate, 0, RoundingMode.FLOOR).multiply(candidate);
            if (low.add(candidate.multiply(BigDecimal.valueOf(Y_LABELS - 1))).compareTo(max) >= 0) {
                step = candidate;
                break;
            }
        }
        if (step == null) {
            step = BigDecimal.valueOf(20 * magnitude).stripTrailingZeros();
        }
        BigDecimal low = min.divide(step, 0, RoundingMode.FLOOR).multiply(step);
        JsonArray labels = new JsonArray();
        for (int i = 0; i < Y_LABELS; i++) {
            labels.add(low.add(step.multiply(BigDecimal.valueOf(i))).stripTrailingZeros().toPlainString());
        }
        return labels;
    }

    /** Stores one measurement: the fields of the indicators that are filled, at measureTime. */
    static JsonObject recordBody(Call c, Store s) throws Backend.ApiError {
        JsonObject account = c.account();
        JsonObject r = new JsonObject();
        r.addProperty("id", "b" + (section(s).getAsJsonArray("bodyRecords").size() + 1));
        r.addProperty("userId", userId(account));
        boolean any = false;
        for (JsonElement e : section(s).getAsJsonArray("indicators")) {
            String field = e.getAsJsonObject().get("field").getAsString();
            String value = c.param(field);
            if (value != null) {
                try {
                    BigDecimal number = new BigDecimal(value);
                    if (number.signum() <= 0) {
                        throw Backend.ApiError.business(e.getAsJsonObject().get("dataKind").getAsString() + "须大于0");
                    }
                    r.addProperty(field, number);
                } catch (NumberFormatException ex) {
                    throw Backend.ApiError.business(e.getAsJsonObject().get("dataKind").getAsString() + "不是数字");
                }
                any = true;
            }
        }
        if (!any) {
            throw Backend.ApiError.business("请填写身体数据");
        }
        r.addProperty("measureTime", longParam(c, "measureTime", System.currentTimeMillis()));
        r.addProperty("afterMedicine", c.param("afterMedicine"));
        r.addProperty("pictureUrl", c.param("pictureUrl"));
        section(s).getAsJsonArray("bodyRecords").add(r);
        JsonObject result = new JsonObject();
        result.add("result", r.get("id"));
        return result;
    }

    // ---- sport statistics (over the records Sport.java keeps) ----

    private static long begin(JsonObject r) {
        long begin = r.get("beginTime").getAsLong();
        return begin > 0 ? begin : r.get("endTime").getAsLong() - r.get("totalDuration").getAsLong();
    }

    private static List<JsonObject> newestFirst(Store s, String userId) {
        List<JsonObject> out = Sport.records(s, userId);
        out.sort(Comparator.comparingLong((JsonObject r) -> r.get("endTime").getAsLong()).reversed());
        return out;
    }

    /** The user's sessions, newest first, in pages: the time list and the training records. */
    static JsonObject records(Call c, Store s) throws Backend.ApiError {
        JsonObject account = c.account();
        String userId = userId(account);
        long redBagSeconds = s.section("sport").getAsJsonObject("redBag").get("minEffectiveSeconds").getAsLong();
        JsonArray all = new JsonArray();
        for (JsonObject r : newestFirst(s, userId)) {
            String id = r.get("id").getAsString();
            boolean outdoor = r.getAsJsonArray("track").size() > 1;
            JsonObject goal = Sport.todayTarget(s, userId, List.of(r));
            long total = r.get("totalDuration").getAsLong() / 1000;
            JsonObject item = new JsonObject();
            item.addProperty("id", id);
            item.addProperty("sportType", outdoor ? 1 : 0);
            item.addProperty("sportTypeText", section(s).getAsJsonObject("sportTypes").get(outdoor ? "gps" : "other").getAsString());
            item.addProperty("sportTimeText", day(begin(r), "yyyy-MM-dd HH:mm"));
            item.addProperty("sportDate", begin(r));
            item.add("completedValue", goal.get("currentValueDisplay"));
            item.add("goalDescription", goal.get("targetTitle"));
            item.addProperty("goalPicUrl", (String) null);
            JsonArray actions = new JsonArray();
            actions.add(Sport.action(c, RECORD, "GET", "recordId=" + id, "运动记录"));
            item.add("actions", actions);
            boolean opened = r.has("redBag");
            item.addProperty("amount", String.valueOf(opened ? r.get("redBag").getAsInt() : 0));
            item.addProperty("canOpenRedBag", !opened && r.get("effectiveDuration").getAsLong() >= redBagSeconds * 1000);
            item.addProperty("createdTimeStr", day(begin(r), "yyyy-MM-dd HH:mm"));
            item.addProperty("timeMillisTotalStr", String.format("%02d:%02d:%02d", total / 3600, total / 60 % 60, total % 60));
            item.add("calorie", r.get("calories"));
            item.addProperty("calorieDisplay", "消耗" + r.get("calories").getAsInt() + "大卡");
            item.add("detailAction", Sport.action(c, Sport.RED_BAG_OPEN, "GET", "recordId=" + id, "拆红包"));
            all.add(item);
        }
        Rels.Page page = Rels.page(c, "sport.user.sport.records", all, PAGE);
        JsonObject out = new JsonObject();
        out.add("userName", account.get("name"));
        out.add("userPhoto", account.get("photo"));
        out.add("dataList", page.items);
        out.add("nextAction", page.nextAction);
        return out;
    }

    /** Each day with sport, newest first: what the day's sessions did towards the user's goal. */
    static JsonObject byDay(Call c, Store s) throws Backend.ApiError {
        String userId = userId(c.account());
        Map<LocalDate, List<JsonObject>> days = new LinkedHashMap<>();
        for (JsonObject r : newestFirst(s, userId)) {
            days.computeIfAbsent(Sport.dayOf(r.get("endTime").getAsLong()), k -> new ArrayList<>()).add(r);
        }
        JsonArray all = new JsonArray();
        for (Map.Entry<LocalDate, List<JsonObject>> d : days.entrySet()) {
            JsonObject goal = Sport.todayTarget(s, userId, d.getValue());
            long effective = 0;
            for (JsonObject r : d.getValue()) {
                effective += r.get("effectiveDuration").getAsLong() / 1000;
            }
            boolean reached = goal.get("completedValue").getAsLong() >= goal.get("targetValue").getAsLong();
            JsonObject item = new JsonObject();
            item.addProperty("sportDateDisplay", d.getKey().format(DateTimeFormatter.ofPattern("MM月dd日")));
            item.add("completedValue", goal.get("completedValue"));
            item.add("completedValueDisplay", goal.get("currentValueDisplay"));
            item.add("goalValue", goal.get("targetValue"));
            item.addProperty("goalValueDisplay", goal.get("targetValue").getAsString() + goal.get("unit").getAsString());
            item.add("goalDescription", goal.get("targetTitle"));
            item.addProperty("validSportSecond", effective);
            item.addProperty("validSportSecondSDisplay", effective / 60 + "分钟");
            item.add("completedRate", goal.get("completedRate"));
            item.addProperty("reachStandDisplay", reached ? "已达标" : "未达标");
            all.add(item);
        }
        Rels.Page page = Rels.page(c, "sport.user.sport.records.statistic.by.day", all, PAGE);
        JsonObject out = new JsonObject();
        out.add("items", page.items);
        out.add("nextAction", page.nextAction);
        return out;
    }

    /** Every user's effective sport seconds (today's or all), most first; the caller's row as myInfo. */
    static JsonObject ranking(Call c, Store s, boolean today) throws Backend.ApiError {
        JsonObject me = c.account();
        LocalDate now = LocalDate.now(ZONE);
        Map<String, long[]> byUser = new LinkedHashMap<>();
        Map<String, Long> first = new LinkedHashMap<>();
        for (JsonElement e : s.section("sport").getAsJsonArray("records")) {
            JsonObject r = e.getAsJsonObject();
            String user = r.get("userId").getAsString();
            long end = r.get("endTime").getAsLong();
            first.merge(user, end, Math::min);
            if (today && !Sport.dayOf(end).equals(now)) {
                continue;
            }
            long[] sum = byUser.computeIfAbsent(user, k -> new long[2]);
            sum[0] += r.get("effectiveDuration").getAsLong() / 1000;
            sum[1] += r.has("redBag") ? r.get("redBag").getAsInt() : 0;
        }
        List<String> users = new ArrayList<>(byUser.keySet());
        users.sort((a, b) -> Long.compare(byUser.get(b)[0], byUser.get(a)[0]));
        JsonArray all = new JsonArray();
        JsonObject mine = null;
        for (int i = 0; i < users.size(); i++) {
            String user = users.get(i);
            JsonObject account = s.account(user);
            JsonObject item = new JsonObject();
            item.addProperty("order", i + 1);
            item.addProperty("userId", user);
            item.add("userName", account.get("name"));
            item.add("userPhoto", account.get("photo"));
            item.addProperty("effectTime", byUser.get(user)[0]);
            item.addProperty("time", byUser.get(user)[0] / 60 + "分钟");
            item.addProperty("amount", String.valueOf(byUser.get(user)[1]));
            item.addProperty("redBagNo1", today && i == 0);
            item.addProperty("newer", Sport.dayOf(first.get(user)).isAfter(now.minusDays(7)));
            all.add(item);
            if (user.equals(userId(me))) {
                mine = item;
            }
        }
        Rels.Page page = Rels.page(c, today ? "sport.ranking.today" : "sport.ranking.total", all, PAGE);
        JsonObject out = new JsonObject();
        out.add("myInfo", mine);
        out.add("list", page.items);
        JsonArray actions = new JsonArray();
        if (today) {
            actions.add(actionOf(c, s, "sport.ranking.total"));
        } else if (page.nextAction != null) {
            actions.add(page.nextAction);
        }
        out.add("actions", actions);
        return out;
    }

    // ---- evaluations (from the step tests and FMS tests Sport.java keeps) ----

    static JsonObject latest(Store s, String list, String userId) {
        JsonObject out = null;
        for (JsonElement e : s.section("sport").getAsJsonArray(list)) {
            JsonObject o = e.getAsJsonObject();
            boolean counts = !o.has("result") || o.getAsJsonObject("result").get("success").getAsBoolean();
            if (counts && userId.equals(o.get("userId").getAsString())
                    && (out == null || o.get("measurementTime").getAsLong() >= out.get("measurementTime").getAsLong())) {
                out = o;
            }
        }
        return out;
    }

    /** The level of a value: the desc of the interval [lower, upper) it falls in, else of the nearest end. */
    static String level(JsonArray intervals, int value) {
        JsonObject first = intervals.get(0).getAsJsonObject();
        JsonObject last = intervals.get(intervals.size() - 1).getAsJsonObject();
        for (JsonElement e : intervals) {
            JsonObject i = e.getAsJsonObject();
            if (value >= i.get("lower").getAsInt() && value < i.get("upper").getAsInt()) {
                return i.get("desc").getAsString();
            }
        }
        return (value < first.get("lower").getAsInt() ? first : last).get("desc").getAsString();
    }

    /**
     * The heart figures of the latest step test: resting rate, the rise during the step and the fall
     * in recovery, each with its level; plus the target heart rate and the plan of the seed.
     */
    private static JsonObject heart(Store s, JsonObject account) {
        JsonObject cfg = section(s).getAsJsonObject("assessment");
        JsonObject test = latest(s, "stepTests", userId(account));
        JsonObject out = new JsonObject();
        out.addProperty("hasTested", test != null);
        out.addProperty("hasDoctorSetHeartRate", account.has("targetHeartRate"));
        if (account.has("targetHeartRate")) {
            JsonObject t = account.getAsJsonObject("targetHeartRate");
            out.addProperty("targetHeartRateDisplay", t.get("lower").getAsInt() + "-" + t.get("upper").getAsInt() + "次/分");
        }
        out.add("sportDetailItemDtos", cfg.get("plan"));
        out.add("sportSuggestDescList", cfg.get("suggestions"));
        out.add("evaluationDescList", new JsonArray());
        if (test == null) {
            return out;
        }
        int rest = Sport.average(test.getAsJsonArray("restingHeartRates"));
        int top = Sport.peak(test.getAsJsonArray("stepHeartRates"));
        int recovered = Sport.average(test.getAsJsonArray("recoveryHeartRates"));
        JsonArray descs = new JsonArray();
        String[][] parts = {{"restHeartRate", "restingHeartRateIntervals", "安静心率"},
                {"upSpeed", "heartRateUpIntervals", "心率上升"}, {"downSpeed", "heartRateDownIntervals", "心率回落"}};
        int[] values = {rest, top - rest, top - recovered};
        for (int i = 0; i < parts.length; i++) {
            String level = level(cfg.getAsJsonArray(parts[i][1]), values[i]);
            out.addProperty(parts[i][0], String.valueOf(values[i]));
            out.addProperty(parts[i][0] + "Level", level);
            out.add(parts[i][1], cfg.get(parts[i][1]));
            descs.add(parts[i][2] + level);
        }
        out.add("evaluationDescList", descs);
        out.addProperty("timeDisplay", day(test.get("measurementTime").getAsLong(), "yyyy-MM-dd"));
        return out;
    }

    /** PersonDoMain: the heart assessment, the movement-risk screen and the steward's entry. */
    static JsonObject assessment(Call c, Store s) throws Backend.ApiError {
        JsonObject account = c.account();
        JsonObject out = heart(s, account);
        JsonObject fms = latest(s, "fmsResults", userId(account));
        out.addProperty("hasEvaluation", fms != null);
        if (fms != null) {
            out.add("movementRiskScreenDto", movementRisk(fms));
        }
        JsonArray actions = new JsonArray();
        actions.add(actionOf(c, s, "sport.health.steward.enter"));
        out.add("actions", actions);
        return out;
    }

    private static JsonObject movementRisk(JsonObject fms) {
        JsonObject out = new JsonObject();
        out.add("measurementTime", fms.get("measurementTime"));
        out.add("items", fms.get("items"));
        return out;
    }

    /** SportDoMain: the user's latest FMS scores, or none. */
    static JsonObject movementRisk(Call c, Store s) throws Backend.ApiError {
        JsonObject fms = latest(s, "fmsResults", userId(c.account()));
        if (fms != null) {
            return movementRisk(fms);
        }
        JsonObject out = new JsonObject();
        out.add("items", new JsonArray());
        return out;
    }

    /** SportEvaluateDomain: the heart assessment, the risk screen and the sport plan together. */
    static JsonObject plan(Call c, Store s) throws Backend.ApiError {
        JsonObject account = c.account();
        JsonObject out = heart(s, account);
        JsonObject fms = latest(s, "fmsResults", userId(account));
        if (fms != null) {
            out.add("movementRiskScreenDto", movementRisk(fms));
        }
        out.add("movementPlanDto", movementPlan(c, s));
        return out;
    }

    /** MovementPlanDomain: the sport plan of the seed, with the action that opens the whole evaluation. */
    private static JsonObject movementPlan(Call c, Store s) {
        JsonObject plan = new JsonObject();
        plan.add("movementPlanInfoDtoList", section(s).getAsJsonObject("assessment").get("plan"));
        JsonArray videos = new JsonArray();
        JsonObject all = s.section("sport").getAsJsonObject("videos");
        for (JsonElement id : section(s).getAsJsonObject("assessment").getAsJsonArray("videos")) {
            videos.add(Home.video(c, all.getAsJsonObject(id.getAsString())));
        }
        plan.add("fitnessVideoDtoList", videos);
        JsonArray actions = new JsonArray();
        actions.add(actionOf(c, s, "sport.personal.plan"));
        plan.add("actions", actions);
        return plan;
    }

    /** The user's sport plan once an FMS test (the evaluation) is done, else null (the app offers the evaluation). */
    static JsonObject planOf(Call c, Store s, String userId) {
        return latest(s, "fmsResults", userId) == null ? null : movementPlan(c, s);
    }

    // ---- helpers ----

    private static long longParam(Call c, String name, long fallback) {
        try {
            return Long.parseLong(c.param(name));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static String day(long millis, String pattern) {
        return Instant.ofEpochMilli(millis).atZone(ZONE).format(DateTimeFormatter.ofPattern(pattern));
    }
}
