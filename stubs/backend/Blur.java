/*
 * Backend stand-in (stubs/, not part of the app): the body-data and sport-statistics endpoints of the
 * stand-in server (issue 6, blur module). It keeps the body measurements the app records and the sport
 * sessions it uploads (seed: the "blur" section of seed.json) and builds every answer from them: the
 * trend charts per indicator, the session list by time and by day, one session's details / track /
 * heart-rate curve, the rankings, the Borg rating and the session's red packet. The evaluations a
 * doctor enters (heart assessment, movement-risk screen, sport plan) are read per user from the seed.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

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

    static final String RECORD_DETAIL = Rels.PREFIX + "sport/record/detail";
    static final String RECORD_BROG = Rels.PREFIX + "sport/record/brog";
    static final String RED_BAG_OPEN = Rels.PREFIX + "sport/red/bag/open";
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
        route(b, s, "sport.freestyle.data.upload", c -> upload(c, s));
        route(b, s, "sport.ranking.today", c -> ranking(c, s, true));
        route(b, s, "sport.ranking.total", c -> ranking(c, s, false));
        route(b, s, "sport.personal.assessment", c -> assessment(c, s));
        route(b, s, "sport.mrs.user", c -> movementRisk(c, s));
        route(b, s, "sport.personal.plan", c -> plan(c, s));
        b.route("GET", RECORD_DETAIL, c -> recordDomain(c, s, record(c, s), false));
        b.route("POST", RECORD_BROG, c -> brog(c, s));
        b.route("POST", RED_BAG_OPEN, c -> openRedBag(c, s));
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

    private static JsonObject link(Call c, String rel, String path, String method, String id) {
        JsonObject a = new JsonObject();
        a.addProperty("rel", rel);
        a.addProperty("href", c.url(path + "?id=" + id));
        a.addProperty("method", method);
        a.addProperty("text", "");
        return a;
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

    // ---- sport sessions ----

    /** Stores a finished session from the samples the app uploads and answers its record. */
    static JsonObject upload(Call c, Store s) throws Backend.ApiError {
        JsonObject account = c.account();
        String sportId = c.param("sportId");
        String list = c.param("exerciseDataList");
        if (sportId == null || list == null) {
            throw Backend.ApiError.business("运动数据为空");
        }
        JsonArray data;
        try {
            data = new JsonParser().parse(list).getAsJsonArray();
        } catch (JsonParseException | IllegalStateException e) {
            throw Backend.ApiError.business("运动数据格式错误");
        }
        JsonObject r = null;
        for (JsonObject old : mine(s, "sportRecords", userId(account), "beginTime")) {
            if (sportId.equals(old.get("sportId").getAsString())) {
                r = old;
            }
        }
        if (r == null) {
            r = new JsonObject();
            r.addProperty("id", "s" + (section(s).getAsJsonArray("sportRecords").size() + 1));
            r.addProperty("userId", userId(account));
            r.addProperty("sportId", sportId);
            section(s).getAsJsonArray("sportRecords").add(r);
        }
        long end = longParam(c, "endTime", System.currentTimeMillis());
        long total = longParam(c, "totalTime", 0);
        long begin = longParam(c, "beginTime", -1);
        r.addProperty("exerciseType", (int) longParam(c, "exerciseType", 0));
        r.addProperty("beginTime", begin > 0 ? begin : end - total * 1000);
        r.addProperty("endTime", end);
        r.addProperty("totalTime", total);
        r.addProperty("businessId", c.param("businessId"));
        JsonArray heartRates = new JsonArray();
        JsonArray track = new JsonArray();
        int calories = 0;
        int distance = 0;
        for (JsonElement e : data) {
            JsonObject d = e.getAsJsonObject();
            calories = Math.max(calories, intOf(d, "calories"));
            int type = d.has("dataType") ? d.get("dataType").getAsInt() : 0;
            if (type == 1 || type == 2) {
                JsonArray samples;
                try {
                    samples = new JsonParser().parse(d.get("data").getAsString()).getAsJsonArray();
                } catch (JsonParseException | IllegalStateException | NullPointerException ex) {
                    throw Backend.ApiError.business("运动数据格式错误");
                }
                for (JsonElement p : samples) {
                    JsonObject o = p.getAsJsonObject();
                    if (type == 1) {
                        JsonObject point = new JsonObject();
                        point.addProperty("time", o.get("time").getAsLong());
                        point.addProperty("value", o.get("value").getAsInt());
                        heartRates.add(point);
                    } else {
                        JsonObject point = new JsonObject();
                        point.addProperty("longitude", o.get("longitude").getAsDouble());
                        point.addProperty("latitude", o.get("latitude").getAsDouble());
                        track.add(point);
                    }
                }
                if (type == 2) {
                    distance = intOf(d, "distance");
                }
            } else if (type == 3) {
                r.addProperty("videoPlayInfo", d.get("data").getAsString());
            }
        }
        r.addProperty("calories", calories);
        r.addProperty("distance", distance);
        r.add("heartRates", heartRates);
        r.add("track", track);
        JsonObject rule = section(s).getAsJsonObject("redBag");
        boolean earns = total >= rule.get("minSeconds").getAsLong();
        r.addProperty("redBagAmount", earns ? rule.get("amount").getAsInt() : 0);
        r.addProperty("redBagOpened", false);
        return recordDomain(c, s, r, true);
    }

    private static JsonObject record(Call c, Store s) throws Backend.ApiError {
        String id = c.param("id");
        for (JsonObject r : mine(s, "sportRecords", userId(c.account()), "beginTime")) {
            if (r.get("id").getAsString().equals(id)) {
                return r;
            }
        }
        throw Backend.ApiError.business("运动记录不存在");
    }

    /** Seconds of sport of each day of a user, by local date. */
    private static Map<LocalDate, Long> daily(List<JsonObject> records) {
        Map<LocalDate, Long> days = new LinkedHashMap<>();
        for (JsonObject r : records) {
            days.merge(date(r.get("beginTime").getAsLong()), r.get("totalTime").getAsLong(), Long::sum);
        }
        return days;
    }

    /** SportRecordDomain of one session: details against that day's goal, track, heart-rate curve. */
    static JsonObject recordDomain(Call c, Store s, JsonObject r, boolean uploaded) throws Backend.ApiError {
        List<JsonObject> all = mine(s, "sportRecords", r.get("userId").getAsString(), "beginTime");
        Map<LocalDate, Long> days = daily(all);
        long goal = section(s).get("dailyGoalSeconds").getAsLong();
        long done = days.getOrDefault(date(r.get("beginTime").getAsLong()), 0L);
        int rate = (int) (done * 100 / goal);
        String doneText = minutes(done);
        String goalText = "目标" + minutes(goal);
        String type = typeText(s, r);

        JsonObject goalDto = new JsonObject();
        goalDto.addProperty("completedValue", done / 60);
        goalDto.addProperty("targetValue", goal / 60);
        goalDto.addProperty("typeDescription", type);
        goalDto.addProperty("goalDescription", goalText);
        JsonArray items = new JsonArray();
        items.add(detailItem("时长", minutes(r.get("totalTime").getAsLong()), ""));
        items.add(detailItem("消耗", String.valueOf(r.get("calories").getAsInt()), "千卡"));
        if (r.get("distance").getAsInt() > 0) {
            items.add(detailItem("距离", new BigDecimal(r.get("distance").getAsInt())
                    .divide(BigDecimal.valueOf(1000), 2, RoundingMode.HALF_UP).toPlainString(), "公里"));
        }
        JsonArray rates = r.getAsJsonArray("heartRates");
        if (rates.size() > 0) {
            items.add(detailItem("平均心率", String.valueOf(average(rates)), "次/分"));
        }
        JsonObject details = new JsonObject();
        details.addProperty("completedRate", rate);
        details.addProperty("completedValueDisplay", doneText);
        details.addProperty("sportValue", Math.min(100, rate));
        details.add("todayGoalForSportDetailDto", goalDto);
        details.add("sportDetail", items);

        JsonObject chart = new JsonObject();
        chart.add("heartRates", curve(rates, (int) longParam(c, "heartRateCurvePoint", rates.size())));
        chart.addProperty("unit", "次/分");
        chart.addProperty("maxHeartRate", rates.size() == 0 ? "--" : String.valueOf(extreme(rates, true)));
        chart.addProperty("minHeartRate", rates.size() == 0 ? "--" : String.valueOf(extreme(rates, false)));
        chart.addProperty("averageHeartRate", rates.size() == 0 ? "--" : String.valueOf(average(rates)));
        chart.addProperty("sportTime", r.get("totalTime").getAsLong());

        JsonObject trackGoal = new JsonObject();
        trackGoal.addProperty("completedText", doneText);
        trackGoal.addProperty("completedValue", String.valueOf(done / 60));
        trackGoal.addProperty("goalDescription", goalText);
        trackGoal.addProperty("targetValue", String.valueOf(goal / 60));
        trackGoal.addProperty("targetValueDisplay", minutes(goal));
        trackGoal.addProperty("targetValueUnitDisplay", "分钟");
        trackGoal.addProperty("typeDescription", type);
        JsonObject trail = new JsonObject();
        trail.addProperty("completedRate", String.valueOf(rate));
        trail.addProperty("completedValueDisplay", doneText);
        trail.addProperty("sportDate", day(r.get("beginTime").getAsLong(), "yyyy-MM-dd HH:mm"));
        trail.add("todayGoalForGpsTraceDto", trackGoal);
        trail.add("gpsRates", r.getAsJsonArray("track"));

        JsonObject out = new JsonObject();
        out.addProperty("sportDays", days.size());
        out.add("brogAction", uploaded ? link(c, "sport.brog", RECORD_BROG, "POST", r.get("id").getAsString()) : null);
        out.addProperty("shopUrl", actionOf(c, s, "sport.shop.webView").get("href").getAsString());
        out.add("gpsTraceDto", trail);
        out.add("heartRateStatisticDto", chart);
        out.add("sportDetailDto", details);
        return out;
    }

    private static JsonObject detailItem(String description, String value, String unit) {
        JsonObject item = new JsonObject();
        item.addProperty("description", description);
        item.addProperty("completedValue", value);
        item.addProperty("unit", unit);
        item.addProperty("picUrl", (String) null);
        return item;
    }

    /** At most `points` samples, evenly spread over the session, first and last included. */
    static JsonArray curve(JsonArray rates, int points) {
        if (points <= 0 || rates.size() <= points) {
            return rates;
        }
        JsonArray out = new JsonArray();
        if (points == 1) {
            out.add(rates.get(0));
            return out;
        }
        for (int i = 0; i < points; i++) {
            out.add(rates.get((int) ((long) i * (rates.size() - 1) / (points - 1))));
        }
        return out;
    }

    private static int average(JsonArray rates) {
        long sum = 0;
        for (JsonElement e : rates) {
            sum += e.getAsJsonObject().get("value").getAsInt();
        }
        return (int) Math.round((double) sum / rates.size());
    }

    private static int extreme(JsonArray rates, boolean max) {
        int out = rates.get(0).getAsJsonObject().get("value").getAsInt();
        for (JsonElement e : rates) {
            int v = e.getAsJsonObject().get("value").getAsInt();
            out = max ? Math.max(out, v) : Math.min(out, v);
        }
        return out;
    }

    /** The user's sessions, newest first, in pages: the time list and the training records. */
    static JsonObject records(Call c, Store s) throws Backend.ApiError {
        JsonObject account = c.account();
        List<JsonObject> mine = mine(s, "sportRecords", userId(account), "beginTime");
        JsonArray all = new JsonArray();
        long goal = section(s).get("dailyGoalSeconds").getAsLong();
        for (int i = mine.size() - 1; i >= 0; i--) {
            JsonObject r = mine.get(i);
            String id = r.get("id").getAsString();
            long begin = r.get("beginTime").getAsLong();
            JsonObject item = new JsonObject();
            item.addProperty("id", id);
            item.addProperty("sportType", r.get("exerciseType").getAsInt());
            item.addProperty("sportTypeText", typeText(s, r));
            item.addProperty("sportTimeText", day(begin, "yyyy-MM-dd HH:mm"));
            item.addProperty("sportDate", begin);
            item.addProperty("completedValue", minutes(r.get("totalTime").getAsLong()));
            item.addProperty("goalDescription", "目标" + minutes(goal));
            item.addProperty("goalPicUrl", (String) null);
            JsonArray actions = new JsonArray();
            actions.add(link(c, "sport.record.detail", RECORD_DETAIL, "GET", id));
            item.add("actions", actions);
            int amount = r.get("redBagAmount").getAsInt();
            boolean opened = r.get("redBagOpened").getAsBoolean();
            item.addProperty("amount", String.valueOf(opened ? amount : 0));
            item.addProperty("canOpenRedBag", amount > 0 && !opened);
            item.addProperty("createdTimeStr", day(begin, "yyyy-MM-dd HH:mm"));
            item.addProperty("timeMillisTotalStr", clock(r.get("totalTime").getAsLong()));
            item.addProperty("calorie", r.get("calories").getAsInt());
            item.addProperty("calorieDisplay", "消耗" + r.get("calories").getAsInt() + "千卡");
            item.add("detailAction", link(c, "sport.red.bag.open", RED_BAG_OPEN, "POST", id));
            all.add(item);
        }
        Rels.Page page = Rels.page(c, "sport.user.sport.records", all, PAGE);
        JsonObject out = new JsonObject();
        out.addProperty("userName", account.get("name").getAsString());
        out.add("userPhoto", account.get("photo"));
        out.add("dataList", page.items);
        out.add("nextAction", page.nextAction);
        return out;
    }

    /** Each day with sport, newest first: the seconds done against the daily goal. */
    static JsonObject byDay(Call c, Store s) throws Backend.ApiError {
        Map<LocalDate, Long> days = daily(mine(s, "sportRecords", userId(c.account()), "beginTime"));
        long goal = section(s).get("dailyGoalSeconds").getAsLong();
        List<LocalDate> dates = new ArrayList<>(days.keySet());
        dates.sort(Comparator.reverseOrder());
        JsonArray all = new JsonArray();
        for (LocalDate d : dates) {
            long done = days.get(d);
            JsonObject item = new JsonObject();
            item.addProperty("sportDateDisplay", d.format(DateTimeFormatter.ofPattern("MM月dd日")));
            item.addProperty("completedValue", done);
            item.addProperty("completedValueDisplay", minutes(done));
            item.addProperty("goalValue", goal);
            item.addProperty("goalValueDisplay", minutes(goal));
            item.addProperty("goalDescription", "目标" + minutes(goal));
            item.addProperty("validSportSecond", done);
            item.addProperty("validSportSecondSDisplay", minutes(done));
            item.addProperty("completedRate", (int) (done * 100 / goal));
            item.addProperty("reachStandDisplay", done >= goal ? "已达标" : "未达标");
            all.add(item);
        }
        Rels.Page page = Rels.page(c, "sport.user.sport.records.statistic.by.day", all, PAGE);
        JsonObject out = new JsonObject();
        out.add("items", page.items);
        out.add("nextAction", page.nextAction);
        return out;
    }

    /** Every user's sport seconds (today's or all), most first; the caller's own row as myInfo. */
    static JsonObject ranking(Call c, Store s, boolean today) throws Backend.ApiError {
        JsonObject me = c.account();
        LocalDate now = LocalDate.now(ZONE);
        Map<String, long[]> byUser = new LinkedHashMap<>();
        Map<String, Long> first = new LinkedHashMap<>();
        for (JsonElement e : section(s).getAsJsonArray("sportRecords")) {
            JsonObject r = e.getAsJsonObject();
            String user = r.get("userId").getAsString();
            long begin = r.get("beginTime").getAsLong();
            first.merge(user, begin, Math::min);
            if (today && !date(begin).equals(now)) {
                continue;
            }
            long[] sum = byUser.computeIfAbsent(user, k -> new long[2]);
            sum[0] += r.get("totalTime").getAsLong();
            if (r.get("redBagOpened").getAsBoolean()) {
                sum[1] += r.get("redBagAmount").getAsInt();
            }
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
            item.addProperty("time", minutes(byUser.get(user)[0]));
            item.addProperty("amount", String.valueOf(byUser.get(user)[1]));
            item.addProperty("redBagNo1", today && i == 0);
            item.addProperty("newer", date(first.get(user)).isAfter(now.minusDays(7)));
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
            page.nextAction.addProperty("rel", "sport.ranking.total");
            actions.add(page.nextAction);
        }
        out.add("actions", actions);
        return out;
    }

    /** The Borg rating (0-10) of an uploaded session; answers the scale and the steward's entry. */
    static JsonObject brog(Call c, Store s) throws Backend.ApiError {
        JsonObject r = record(c, s);
        int brog;
        try {
            brog = Integer.parseInt(c.param("brog"));
        } catch (NumberFormatException e) {
            throw Backend.ApiError.business("请选择主观用力度");
        }
        if (brog < 0 || brog > 10) {
            throw Backend.ApiError.business("主观用力度须在0到10之间");
        }
        r.addProperty("brog", brog);
        JsonObject out = section(s).getAsJsonObject("brogScale").deepCopy();
        out.addProperty("defaultValue", brog);
        JsonArray actions = new JsonArray();
        actions.add(actionOf(c, s, "sport.health.steward.enter"));
        out.add("actions", actions);
        return out;
    }

    /** Opens a session's red packet once: the amount (fen) goes to the account's cash. */
    static JsonObject openRedBag(Call c, Store s) throws Backend.ApiError {
        JsonObject r = record(c, s);
        int amount = r.get("redBagAmount").getAsInt();
        if (amount <= 0) {
            throw Backend.ApiError.business("本次运动没有红包");
        }
        if (r.get("redBagOpened").getAsBoolean()) {
            throw Backend.ApiError.business("红包已领取");
        }
        r.addProperty("redBagOpened", true);
        JsonObject account = c.account();
        account.addProperty("cashAmount", account.get("cashAmount").getAsLong() + amount);
        JsonObject out = new JsonObject();
        out.addProperty("result", String.valueOf(amount));
        return out;
    }

    // ---- evaluations (entered by the doctor, seeded per user) ----

    private static JsonObject evaluation(Store s, JsonObject account) {
        JsonObject all = section(s).getAsJsonObject("evaluations");
        String id = userId(account);
        return all.has(id) ? all.getAsJsonObject(id) : null;
    }

    /** PersonDoMain: the heart assessment and plan of the user, or the untested state. */
    static JsonObject assessment(Call c, Store s) throws Backend.ApiError {
        JsonObject account = c.account();
        JsonObject e = evaluation(s, account);
        JsonObject out = e == null ? new JsonObject() : e.getAsJsonObject("heart").deepCopy();
        out.addProperty("hasTested", e != null);
        out.addProperty("hasEvaluation", e != null && e.has("movementRisk"));
        out.addProperty("hasDoctorSetHeartRate", account.has("targetHeartRate"));
        if (account.has("targetHeartRate")) {
            JsonObject t = account.getAsJsonObject("targetHeartRate");
            out.addProperty("targetHeartRateDisplay", t.get("lower").getAsInt() + "-" + t.get("upper").getAsInt() + "次/分");
        }
        if (e != null && e.has("movementRisk")) {
            out.add("movementRiskScreenDto", e.get("movementRisk"));
        }
        JsonArray actions = new JsonArray();
        actions.add(actionOf(c, s, "sport.health.steward.enter"));
        out.add("actions", actions);
        return out;
    }

    /** SportDoMain: the user's movement-risk screen, or none. */
    static JsonObject movementRisk(Call c, Store s) throws Backend.ApiError {
        JsonObject e = evaluation(s, c.account());
        JsonObject out = new JsonObject();
        if (e != null && e.has("movementRisk")) {
            out = e.getAsJsonObject("movementRisk").deepCopy();
        } else {
            out.add("items", new JsonArray());
        }
        return out;
    }

    /** SportEvaluateDomain: the heart assessment, the risk screen and the sport plan together. */
    static JsonObject plan(Call c, Store s) throws Backend.ApiError {
        JsonObject e = evaluation(s, c.account());
        if (e == null) {
            throw Backend.ApiError.business("暂无运动处方");
        }
        JsonObject out = e.getAsJsonObject("heart").deepCopy();
        out.add("movementRiskScreenDto", e.get("movementRisk"));
        out.add("movementPlanDto", e.get("plan"));
        return out;
    }

    // ---- helpers ----

    private static String typeText(Store s, JsonObject r) {
        JsonObject types = section(s).getAsJsonObject("sportTypes");
        String key = String.valueOf(r.get("exerciseType").getAsInt());
        return (types.has(key) ? types.get(key) : types.get("other")).getAsString();
    }

    private static long longParam(Call c, String name, long fallback) {
        try {
            return Long.parseLong(c.param(name));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static int intOf(JsonObject o, String name) {
        try {
            return o.has(name) && !o.get(name).isJsonNull() ? (int) Double.parseDouble(o.get(name).getAsString()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static LocalDate date(long millis) {
        return Instant.ofEpochMilli(millis).atZone(ZONE).toLocalDate();
    }

    private static String day(long millis, String pattern) {
        return Instant.ofEpochMilli(millis).atZone(ZONE).format(DateTimeFormatter.ofPattern(pattern));
    }

    private static String minutes(long seconds) {
        return (seconds / 60) + "分钟";
    }

    private static String clock(long seconds) {
        return String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}
