/*
 * Backend stand-in (stubs/, not part of the app): the community endpoints. It holds the
 * posts, hot topics, replies, likes, follows, signatures, notices and information articles of the
 * seed's "community" section and every change the app makes to them, and serves the community rels:
 * the latest, follows and information feeds, a post's detail, like, reply and delete, publishing,
 * a user's home with its counts, follow/unfollow, the signature, the follows/fans/likers lists,
 * user search and the notices (marked read by the action each page hands out); its places join the
 * place search. Lists are paged by
 * nextAction. Pictures of published posts are the objects the app uploaded to the bucket (Common).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class Community {

    /** Page size of every community list (the screens take a shorter page as the last one). */
    private static final int PAGE = 10;

    private Community() {
    }

    static void register(Backend b) {
        Store s = b.store();
        JsonObject com = s.section("community");
        for (Map.Entry<String, JsonElement> e : com.getAsJsonObject("images").entrySet()) {
            s.section("images").add(e.getKey(), e.getValue());
        }
        // the homes, schools, buildings and malls around the community's places join the place search
        s.data().getAsJsonArray("places").addAll(com.getAsJsonArray("places"));
        for (JsonElement e : com.getAsJsonArray("articles")) {
            JsonObject a = e.getAsJsonObject();
            JsonObject page = new JsonObject();
            page.add("title", a.get("title"));
            page.add("body", a.get("body"));
            s.section("pages").add(articlePage(a), page);
        }
        route(b, s, "community.home.dynamic", c -> newest(c, s));
        route(b, s, "community.home.attention", c -> follows(c, s));
        route(b, s, "community.home.information", c -> information(c, s));
        route(b, s, "community.dynamic", c -> publish(c, s));
        route(b, s, "community.dynamic.detail", c -> detail(c, s));
        route(b, s, "community.dynamic.like", c -> like(c, s));
        route(b, s, "community.dynamic.delete", c -> delete(c, s));
        // POST adds a reply; DELETE (the action each own reply carries) takes it back
        b.route(null, Rels.pathOf("community.dynamic.reply"),
                c -> "DELETE".equals(c.method) ? deleteReply(c, s) : reply(c, s));
        route(b, s, "community.user.home", c -> userHome(c, s));
        route(b, s, "update.attention.state", c -> follow(c, s));
        route(b, s, "update.user.description", c -> signature(c, s));
        route(b, s, "community.add.friend", c -> users(c, s, "community.add.friend"));
        route(b, s, "community.user.attention", c -> users(c, s, "community.user.attention"));
        route(b, s, "community.my.fans", c -> users(c, s, "community.my.fans"));
        route(b, s, "community.like.me", c -> users(c, s, "community.like.me"));
        route(b, s, "community.like.dynamic", c -> users(c, s, "community.like.dynamic"));
        route(b, s, "community.search.user", c -> search(c, s));
        // GET lists the notices; PUT (the action each page hands out) marks them read
        b.route(null, Rels.pathOf("community.message.center"),
                c -> "PUT".equals(c.method) ? markRead(c, s) : notices(c, s));
    }

    private static void route(Backend b, Store s, String rel, Backend.Handler h) {
        b.route(Rels.entry(s, rel).get("method").getAsString(), Rels.pathOf(rel), h);
    }

    // ---- data ----

    private static JsonObject com(Store s) {
        return s.section("community");
    }

    private static JsonArray posts(Store s) {
        return com(s).getAsJsonArray("posts");
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static String id(JsonObject o) {
        return o.get("id").getAsString();
    }

    private static boolean hot(Store s, JsonObject post) {
        return tag(s, "hot").equals(str(post, "tagId"));
    }

    private static String tag(Store s, String name) {
        return com(s).getAsJsonObject("tags").get(name).getAsString();
    }

    /** The next id of a kind ("d" posts, "r" replies, "n" notices), kept in the community section. */
    private static String nextId(Store s, String prefix) {
        JsonObject ids = com(s).getAsJsonObject("nextIds");
        long n = ids.get(prefix).getAsLong();
        ids.addProperty(prefix, n + 1);
        return prefix + n;
    }

    private static JsonObject post(Store s, String id) throws Backend.ApiError {
        if (id != null) {
            for (JsonElement e : posts(s)) {
                if (id.equals(id(e.getAsJsonObject()))) {
                    return e.getAsJsonObject();
                }
            }
        }
        throw new Backend.ApiError(0, -1, "该动态已被删除");
    }

    private static JsonObject user(Store s, String userId) throws Backend.ApiError {
        JsonObject a = userId == null ? null : s.account(userId);
        if (a == null) {
            throw Backend.ApiError.business("用户不存在");
        }
        return a;
    }

    /** The user a call names by userId, else the caller. */
    private static JsonObject subject(Call c, Store s, JsonObject me) throws Backend.ApiError {
        return c.param("userId") == null ? me : user(s, c.param("userId"));
    }

    private static JsonObject profile(Store s, String userId) {
        JsonObject profiles = com(s).getAsJsonObject("profiles");
        if (!profiles.has(userId)) {
            profiles.add(userId, new JsonObject());
        }
        return profiles.getAsJsonObject(userId);
    }

    private static String name(JsonObject account) {
        return str(account, "name");
    }

    private static String photo(JsonObject account) {
        return str(account, "photo");
    }

    private static List<String> ids(JsonArray a) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : a) {
            out.add(e.getAsString());
        }
        return out;
    }

    private static JsonArray follows(Store s) {
        return com(s).getAsJsonArray("follows");
    }

    private static boolean follows(Store s, String from, String to) {
        for (JsonElement e : follows(s)) {
            JsonObject f = e.getAsJsonObject();
            if (from.equals(str(f, "from")) && to.equals(str(f, "to"))) {
                return true;
            }
        }
        return false;
    }

    private static List<String> followed(Store s, String from, boolean fans) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : follows(s)) {
            JsonObject f = e.getAsJsonObject();
            if (from.equals(str(f, fans ? "to" : "from"))) {
                out.add(str(f, fans ? "from" : "to"));
            }
        }
        return out;
    }

    /** Posts (no hot topics) by the given authors (null: everyone), newest first. */
    private static List<JsonObject> dynamics(Store s, List<String> authors) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : posts(s)) {
            JsonObject p = e.getAsJsonObject();
            if (!hot(s, p) && (authors == null || authors.contains(str(p, "userId")))) {
                out.add(p);
            }
        }
        out.sort((a, b) -> Long.compare(b.get("createdTime").getAsLong(), a.get("createdTime").getAsLong()));
        return out;
    }

    // ---- actions ----

    private static JsonObject action(Call c, String rel, String method, String query) {
        JsonObject a = new JsonObject();
        a.addProperty("rel", rel);
        a.addProperty("href", c.url(Rels.pathOf(rel) + (query == null ? "" : "?" + query)));
        a.addProperty("method", method);
        a.addProperty("text", "");
        return a;
    }

    private static JsonObject action(Call c, Store s, String rel, String query) {
        return action(c, rel, Rels.entry(s, rel).get("method").getAsString(), query);
    }

    private static JsonObject userHomeAction(Call c, Store s, String userId) {
        return action(c, s, "community.user.home", "userId=" + userId);
    }

    // ---- views of the data ----

    private static String display(long time) {
        long ago = System.currentTimeMillis() - time;
        if (ago < 60_000L) {
            return "刚刚";
        } else if (ago < 3_600_000L) {
            return ago / 60_000L + "分钟前";
        } else if (ago < 86_400_000L) {
            return ago / 3_600_000L + "小时前";
        }
        return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(time));
    }

    private static JsonArray pictures(Call c, JsonObject post) {
        JsonArray out = new JsonArray();
        for (JsonElement e : post.getAsJsonArray("pictures")) {
            String p = e.getAsString();
            out.add(p.contains("/") ? p : Content.imageUrl(c, p));
        }
        return out;
    }

    /** ReplyDomain; isDelete 1 (with the delete action) on the caller's own replies. */
    private static JsonObject reply(Call c, Store s, String me, JsonObject post, JsonObject r) {
        JsonObject author = s.account(str(r, "userId"));
        JsonObject o = new JsonObject();
        o.addProperty("id", id(r));
        o.addProperty("userName", name(author));
        o.addProperty("userPhoto", photo(author));
        o.addProperty("content", str(r, "content"));
        o.add("replyTime", r.get("time"));
        o.addProperty("replyTimeDisplay", display(r.get("time").getAsLong()));
        String target = str(r, "replyId");
        for (JsonElement e : post.getAsJsonArray("replies")) {
            JsonObject t = e.getAsJsonObject();
            if (id(t).equals(target)) {
                o.addProperty("targetName", name(s.account(str(t, "userId"))));
                o.addProperty("targetContent", str(t, "content"));
            }
        }
        boolean mine = me.equals(str(r, "userId"));
        o.addProperty("isDelete", mine ? 1 : 0);
        o.add("action", mine ? action(c, "community.dynamic.reply", "DELETE", "replyId=" + id(r)) : JsonNull.INSTANCE);
        JsonArray actions = new JsonArray();
        actions.add(userHomeAction(c, s, str(r, "userId")));
        o.add("actions", actions);
        return o;
    }

    private static JsonArray replies(Call c, Store s, String me, JsonObject post) {
        JsonArray out = new JsonArray();
        for (JsonElement e : post.getAsJsonArray("replies")) {
            out.add(reply(c, s, me, post, e.getAsJsonObject()));
        }
        return out;
    }

    /** NewestDynamicDomain: answererPhotos are the likers', isDelete 1 on the caller's own posts. */
    private static JsonObject dynamic(Call c, Store s, String me, JsonObject p) {
        JsonObject author = s.account(str(p, "userId"));
        List<String> likes = ids(p.getAsJsonArray("likes"));
        JsonObject o = new JsonObject();
        o.addProperty("id", id(p));
        o.addProperty("userName", name(author));
        o.addProperty("userPhoto", photo(author));
        o.add("description", profile(s, str(p, "userId")).get("description"));
        o.add("createdTime", p.get("createdTime"));
        o.addProperty("createdTimeDisplay", display(p.get("createdTime").getAsLong()));
        o.addProperty("dynamicContent", str(p, "content"));
        o.addProperty("position", str(p, "position"));
        JsonArray pictures = pictures(c, p);
        o.add("pictureUrls", pictures);
        o.add("pictureUrl", pictures.size() > 0 ? pictures.get(0) : JsonNull.INSTANCE);
        o.addProperty("replyCount", p.getAsJsonArray("replies").size());
        o.add("replyDtos", replies(c, s, me, p));
        o.addProperty("hasLiked", likes.contains(me));
        o.addProperty("likeCount", likes.size());
        JsonArray likers = new JsonArray();
        for (String id : likes) {
            likers.add(photo(s.account(id)));
        }
        o.add("answererPhotos", likers);
        boolean mine = me.equals(str(p, "userId"));
        o.addProperty("isDelete", mine ? 1 : 0);
        String q = "dynamicId=" + id(p);
        JsonArray actions = new JsonArray();
        actions.add(action(c, s, "community.dynamic.detail", q));
        actions.add(action(c, s, "community.dynamic.like", q));
        actions.add(action(c, s, "community.dynamic.reply", q));
        actions.add(action(c, s, "community.like.dynamic", q));
        actions.add(userHomeAction(c, s, str(p, "userId")));
        if (mine) {
            actions.add(action(c, s, "community.dynamic.delete", q));
        }
        o.add("actions", actions);
        return o;
    }

    /** HotDynamicDomain: answererPhotos are the repliers' (each once). */
    private static JsonObject hotTopic(Call c, Store s, String me, JsonObject p) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id(p));
        JsonArray pictures = pictures(c, p);
        o.add("pictureUrl", pictures.size() > 0 ? pictures.get(0) : JsonNull.INSTANCE);
        o.addProperty("dynamicContent", str(p, "content"));
        o.addProperty("replyCount", p.getAsJsonArray("replies").size());
        o.add("replyDtos", replies(c, s, me, p));
        Set<String> repliers = new LinkedHashSet<>();
        for (JsonElement e : p.getAsJsonArray("replies")) {
            repliers.add(str(e.getAsJsonObject(), "userId"));
        }
        JsonArray photos = new JsonArray();
        for (String id : repliers) {
            photos.add(photo(s.account(id)));
        }
        o.add("answererPhotos", photos);
        o.addProperty("hasLiked", ids(p.getAsJsonArray("likes")).contains(me));
        o.addProperty("isDelete", 0);
        String q = "dynamicId=" + id(p);
        JsonArray actions = new JsonArray();
        actions.add(action(c, s, "community.dynamic.detail", q));
        actions.add(action(c, s, "community.dynamic.reply", q));
        o.add("actions", actions);
        return o;
    }

    private static JsonObject view(Call c, Store s, String me, JsonObject p) {
        return hot(s, p) ? hotTopic(c, s, me, p) : dynamic(c, s, me, p);
    }

    // ---- feeds ----

    /** DynamicDomain of the given authors; the first page carries the hot topics and the notice tip. */
    private static JsonObject feed(Call c, Store s, String rel, List<String> authors) throws Backend.ApiError {
        String me = id(c.account());
        JsonArray all = new JsonArray();
        for (JsonObject p : dynamics(s, authors)) {
            all.add(dynamic(c, s, me, p));
        }
        Rels.Page page = Rels.page(c, rel, all, PAGE);
        JsonObject o = new JsonObject();
        o.add("communityNewestDynamics", page.items);
        o.add("nextAction", page.nextAction == null ? JsonNull.INSTANCE : page.nextAction);
        if (c.param("pageNumber") == null || "1".equals(c.param("pageNumber"))) {
            JsonArray hot = new JsonArray();
            for (JsonElement e : posts(s)) {
                if (hot(s, e.getAsJsonObject())) {
                    hot.add(hotTopic(c, s, me, e.getAsJsonObject()));
                }
            }
            o.add("communityHotDynamics", hot);
        }
        List<JsonObject> unread = new ArrayList<>();
        for (JsonElement e : com(s).getAsJsonArray("notices")) {
            JsonObject n = e.getAsJsonObject();
            if (me.equals(str(n, "toUserId")) && !n.get("read").getAsBoolean()) {
                unread.add(n);
            }
        }
        o.addProperty("tipContent", unread.isEmpty() ? "" : unread.size() + "条新消息");
        o.addProperty("headImage", unread.isEmpty() ? null : photo(s.account(str(unread.get(unread.size() - 1), "fromUserId"))));
        JsonArray actions = new JsonArray();
        actions.add(action(c, s, "community.message.center", null));
        actions.add(action(c, s, "community.dynamic", null));
        actions.add(action(c, s, "community.add.friend", null));
        o.add("actions", actions);
        return o;
    }

    private static Object newest(Call c, Store s) throws Backend.ApiError {
        return feed(c, s, "community.home.dynamic", null);
    }

    private static Object follows(Call c, Store s) throws Backend.ApiError {
        return feed(c, s, "community.home.attention", followed(s, id(c.account()), false));
    }

    private static String articlePage(JsonObject a) {
        return "/m/community/" + id(a) + ".html";
    }

    /** InfomationDomain: the chosen articles and the others, newest first; each opens its page. */
    private static Object information(Call c, Store s) throws Backend.ApiError {
        c.account();
        List<JsonObject> articles = new ArrayList<>();
        for (JsonElement e : com(s).getAsJsonArray("articles")) {
            articles.add(e.getAsJsonObject());
        }
        articles.sort((a, b) -> Long.compare(b.get("createdTime").getAsLong(), a.get("createdTime").getAsLong()));
        JsonArray choice = new JsonArray();
        JsonArray newest = new JsonArray();
        for (JsonObject a : articles) {
            JsonObject o = new JsonObject();
            o.addProperty("id", id(a));
            o.addProperty("title", str(a, "title"));
            o.addProperty("content", str(a, "summary"));
            o.addProperty("pictureUrl", Content.imageUrl(c, str(a, "image")));
            o.add("createdTime", a.get("createdTime"));
            o.addProperty("createdTimeDisplay", display(a.get("createdTime").getAsLong()));
            JsonObject detail = new JsonObject();
            detail.addProperty("rel", "community.information.detail");
            detail.addProperty("href", c.url(articlePage(a)));
            detail.addProperty("method", "GET");
            detail.addProperty("text", str(a, "title"));
            o.add("detailAction", detail);
            (a.get("choice").getAsBoolean() ? choice : newest).add(o);
        }
        JsonObject o = new JsonObject();
        o.add("choiceCommunityPosts", choice);
        o.add("newestCommunityPosts", newest);
        return o;
    }

    // ---- one post ----

    private static Object detail(Call c, Store s) throws Backend.ApiError {
        String me = id(c.account());
        return view(c, s, me, post(s, c.param("dynamicId")));
    }

    /** Publishes content, the comma-joined picture URLs of the uploaded objects and a position. */
    private static Object publish(Call c, Store s) throws Backend.ApiError {
        String me = id(c.account());
        String content = c.param("content");
        JsonArray pictures = new JsonArray();
        if (c.param("pictureUrl") != null) {
            for (String url : c.param("pictureUrl").split(",")) {
                if (!url.trim().isEmpty()) {
                    pictures.add(picture(c, s, url.trim()));
                }
            }
        }
        if (content == null && pictures.size() == 0) {
            throw Backend.ApiError.business("发布内容不能为空");
        }
        JsonObject p = new JsonObject();
        p.addProperty("id", nextId(s, "d"));
        p.addProperty("userId", me);
        p.addProperty("tagId", tag(s, "dynamic"));
        p.addProperty("content", content == null ? "" : content);
        p.add("pictures", pictures);
        p.addProperty("position", c.param("position"));
        p.addProperty("createdTime", System.currentTimeMillis());
        p.add("likes", new JsonArray());
        p.add("replies", new JsonArray());
        posts(s).add(p);
        JsonObject o = new JsonObject();
        o.addProperty("title", "发布成功");
        o.addProperty("result", "你的动态已发布到社区");
        o.addProperty("content", str(p, "content"));
        return o;
    }

    /**
     * A picture the app names by its bucket's public address (the object key is the path): the same
     * object in the bucket this server keeps (Common), at this server's address.
     */
    private static String picture(Call c, Store s, String url) throws Backend.ApiError {
        return c.url("/" + s.section("common").get("bucket").getAsString() + "/" + key(url));
    }

    /** The object key of a picture URL (its path without the leading slash). */
    private static String key(String url) throws Backend.ApiError {
        try {
            String path = new URI(url).getPath();
            if (path != null && path.length() > 1) {
                return path.substring(1);
            }
        } catch (java.net.URISyntaxException e) {
            // reported below
        }
        throw Backend.ApiError.business("图片地址有误: " + url);
    }

    /** status is the like state the app shows: 1 takes the like back, 0 likes. */
    private static Object like(Call c, Store s) throws Backend.ApiError {
        String me = id(c.account());
        JsonObject p = post(s, c.param("dynamicId"));
        List<String> likes = ids(p.getAsJsonArray("likes"));
        if ("1".equals(c.param("status"))) {
            likes.remove(me);
        } else if (!likes.contains(me)) {
            likes.add(me);
            notice(s, me, str(p, "userId"), p, "");
        }
        JsonArray a = new JsonArray();
        likes.forEach(a::add);
        p.add("likes", a);
        return view(c, s, me, p);
    }

    private static Object delete(Call c, Store s) throws Backend.ApiError {
        String me = id(c.account());
        JsonObject p = post(s, c.param("dynamicId"));
        if (!me.equals(str(p, "userId"))) {
            throw Backend.ApiError.business("只能删除自己的动态");
        }
        posts(s).remove(p);
        JsonArray keep = new JsonArray();
        for (JsonElement e : com(s).getAsJsonArray("notices")) {
            if (!id(p).equals(str(e.getAsJsonObject(), "postId"))) {
                keep.add(e);
            }
        }
        com(s).add("notices", keep);
        return new JsonObject();
    }

    /** A reply to the post, or (replyId) to one of its replies; the post's and the reply's authors get a notice. */
    private static Object reply(Call c, Store s) throws Backend.ApiError {
        String me = id(c.account());
        JsonObject p = post(s, c.param("dynamicId"));
        String content = c.param("content");
        if (content == null) {
            throw Backend.ApiError.business("评论不能为空");
        }
        String target = c.param("replyId");
        JsonObject to = null;
        if (target != null) {
            for (JsonElement e : p.getAsJsonArray("replies")) {
                if (id(e.getAsJsonObject()).equals(target)) {
                    to = e.getAsJsonObject();
                }
            }
            if (to == null) {
                throw Backend.ApiError.business("该评论已被删除");
            }
        }
        JsonObject r = new JsonObject();
        r.addProperty("id", nextId(s, "r"));
        r.addProperty("userId", me);
        r.addProperty("content", content);
        r.addProperty("replyId", target);
        r.addProperty("time", System.currentTimeMillis());
        p.getAsJsonArray("replies").add(r);
        if (str(p, "userId") != null) {
            notice(s, me, str(p, "userId"), p, content);
        }
        if (to != null && !str(to, "userId").equals(str(p, "userId"))) {
            notice(s, me, str(to, "userId"), p, content);
        }
        return view(c, s, me, p);
    }

    private static Object deleteReply(Call c, Store s) throws Backend.ApiError {
        String me = id(c.account());
        String id = c.param("replyId");
        for (JsonElement e : posts(s)) {
            JsonObject p = e.getAsJsonObject();
            for (JsonElement r : p.getAsJsonArray("replies")) {
                if (id(r.getAsJsonObject()).equals(id)) {
                    if (!me.equals(str(r.getAsJsonObject(), "userId"))) {
                        throw Backend.ApiError.business("只能删除自己的评论");
                    }
                    p.getAsJsonArray("replies").remove(r);
                    return view(c, s, me, p);
                }
            }
        }
        throw Backend.ApiError.business("该评论已被删除");
    }

    // ---- users ----

    /** UserDynamicHomeDomain of the user a call names (default the caller), with that user's posts. */
    private static Object userHome(Call c, Store s) throws Backend.ApiError {
        JsonObject meAccount = c.account();
        String me = id(meAccount);
        JsonObject user = subject(c, s, meAccount);
        String uid = id(user);
        List<JsonObject> own = dynamics(s, List.of(uid));
        JsonArray all = new JsonArray();
        int likes = 0;
        for (JsonObject p : own) {
            all.add(dynamic(c, s, me, p));
            likes += p.getAsJsonArray("likes").size();
        }
        Rels.Page page = Rels.page(c, "community.user.home", all, PAGE);
        JsonObject profile = profile(s, uid);
        JsonObject info = new JsonObject();
        info.addProperty("userId", Integer.parseInt(uid));
        info.addProperty("userName", name(user));
        info.addProperty("photo", photo(user));
        info.add("sex", user.get("sex"));
        info.add("description", profile.get("description"));
        info.addProperty("attentionCount", followed(s, uid, false).size());
        info.addProperty("fansCount", followed(s, uid, true).size());
        info.addProperty("likeCount", likes);
        info.addProperty("attentionStatus", follows(s, me, uid));
        JsonObject sport = new JsonObject();
        sport.add("validSportDays", profile.has("validSportDays") ? profile.get("validSportDays") : null);
        sport.add("validSportMinutes", profile.has("validSportMinutes") ? profile.get("validSportMinutes") : null);
        sport.add("currentDegree", user.get("userSportLevelTitle"));
        sport.addProperty("currentDegreePicture", Content.imageUrl(c, str(com(s), "degreeImage")));
        String q = "userId=" + uid;
        JsonArray actions = new JsonArray();
        actions.add(action(c, s, "community.user.attention", q));
        actions.add(action(c, s, "community.my.fans", q));
        actions.add(action(c, s, "community.like.me", q));
        if (uid.equals(me)) {
            actions.add(action(c, s, "update.user.description", null));
        } else {
            actions.add(action(c, s, "update.attention.state", q));
        }
        actions.add(action(c, s, "community.message.center", null));
        actions.add(action(c, s, "community.dynamic", null));
        JsonObject o = new JsonObject();
        o.add("userInfo", info);
        o.add("sportStatisticInfo", sport);
        o.add("userDynamics", page.items);
        o.addProperty("dynamicCount", own.size());
        o.add("nextAction", page.nextAction == null ? JsonNull.INSTANCE : page.nextAction);
        o.add("actions", actions);
        return o;
    }

    /** attentionStatus is the state the app shows: true unfollows, false follows. */
    private static Object follow(Call c, Store s) throws Backend.ApiError {
        String me = id(c.account());
        String to = id(user(s, c.param("userId")));
        if (me.equals(to)) {
            throw Backend.ApiError.business("不能关注自己");
        }
        boolean following = follows(s, me, to);
        if (Boolean.parseBoolean(c.param("attentionStatus"))) {
            for (JsonElement e : follows(s)) {
                JsonObject f = e.getAsJsonObject();
                if (me.equals(str(f, "from")) && to.equals(str(f, "to"))) {
                    follows(s).remove(e);
                    break;
                }
            }
        } else if (!following) {
            JsonObject f = new JsonObject();
            f.addProperty("from", me);
            f.addProperty("to", to);
            follows(s).add(f);
        }
        JsonObject o = new JsonObject();
        o.addProperty("attentionStatus", follows(s, me, to));
        return o;
    }

    private static Object signature(Call c, Store s) throws Backend.ApiError {
        String me = id(c.account());
        String text = c.param("text");
        if (text == null) {
            throw Backend.ApiError.business("个人简介不能为空");
        }
        profile(s, me).addProperty("description", text);
        return new JsonObject();
    }

    /** FansAndFollowAndThumbDomain.UserBehavior of a user as the caller sees it. */
    private static JsonObject behavior(Call c, Store s, String me, String uid) {
        JsonObject user = s.account(uid);
        JsonObject o = new JsonObject();
        o.addProperty("id", uid);
        o.addProperty("userName", name(user));
        o.addProperty("userPhoto", photo(user));
        o.add("userDescription", profile(s, uid).get("description"));
        o.addProperty("attentionStatus", follows(s, me, uid));
        JsonArray images = new JsonArray();
        for (JsonObject p : dynamics(s, List.of(uid))) {
            for (JsonElement e : pictures(c, p)) {
                if (images.size() < 3) {
                    images.add(e);
                }
            }
        }
        o.add("images", images);
        String q = "userId=" + uid;
        JsonArray actions = new JsonArray();
        if (!uid.equals(me)) {
            actions.add(action(c, s, "update.attention.state", q));
        }
        actions.add(userHomeAction(c, s, uid));
        o.add("actions", actions);
        return o;
    }

    /**
     * The user lists: people to add (everyone else, most fans first), whom a user follows, a
     * user's fans, who liked a user's posts (latest first) and who liked one post.
     */
    private static Object users(Call c, Store s, String rel) throws Backend.ApiError {
        JsonObject meAccount = c.account();
        String me = id(meAccount);
        List<String> ids = new ArrayList<>();
        switch (rel) {
            case "community.add.friend":
                for (JsonElement e : s.accounts()) {
                    if (!me.equals(id(e.getAsJsonObject()))) {
                        ids.add(id(e.getAsJsonObject()));
                    }
                }
                ids.sort((a, b) -> followed(s, b, true).size() - followed(s, a, true).size());
                break;
            case "community.user.attention":
                ids.addAll(followed(s, id(subject(c, s, meAccount)), false));
                break;
            case "community.my.fans":
                ids.addAll(followed(s, id(subject(c, s, meAccount)), true));
                break;
            case "community.like.me":
                Set<String> likers = new LinkedHashSet<>();
                for (JsonObject p : dynamics(s, List.of(id(subject(c, s, meAccount))))) {
                    likers.addAll(ids(p.getAsJsonArray("likes")));
                }
                ids.addAll(likers);
                break;
            default:
                ids.addAll(ids(post(s, c.param("dynamicId")).getAsJsonArray("likes")));
                break;
        }
        JsonArray all = new JsonArray();
        for (String id : ids) {
            all.add(behavior(c, s, me, id));
        }
        Rels.Page page = Rels.page(c, rel, all, PAGE);
        JsonObject o = new JsonObject();
        o.add("userBehaviorDtos", page.items);
        o.add("nextAction", page.nextAction == null ? JsonNull.INSTANCE : page.nextAction);
        JsonArray actions = new JsonArray();
        actions.add(action(c, s, "community.search.user", null));
        o.add("actions", actions);
        return o;
    }

    /** BlurUserDomain: users whose name holds the key, the match marked for the screen's HTML. */
    private static Object search(Call c, Store s) throws Backend.ApiError {
        c.account();
        String key = c.param("key");
        JsonArray all = new JsonArray();
        if (key != null) {
            for (JsonElement e : s.accounts()) {
                JsonObject a = e.getAsJsonObject();
                String name = name(a);
                int at = name == null ? -1 : name.toLowerCase(Locale.ROOT).indexOf(key.toLowerCase(Locale.ROOT));
                if (at >= 0) {
                    JsonObject o = new JsonObject();
                    o.addProperty("userId", id(a));
                    o.addProperty("userName", html(name.substring(0, at)) + "<font color=\"#F27A59\">"
                            + html(name.substring(at, at + key.length())) + "</font>" + html(name.substring(at + key.length())));
                    o.addProperty("photo", photo(a));
                    o.add("description", profile(s, id(a)).get("description"));
                    JsonArray actions = new JsonArray();
                    actions.add(userHomeAction(c, s, id(a)));
                    o.add("actions", actions);
                    all.add(o);
                }
            }
        }
        Rels.Page page = Rels.page(c, "community.search.user", all, PAGE);
        JsonObject o = new JsonObject();
        o.add("userInfoDtoList", page.items);
        o.add("nextAction", page.nextAction == null ? JsonNull.INSTANCE : page.nextAction);
        return o;
    }

    private static String html(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // ---- notices ----

    /** A notice to a post's author (or a replied-to user) of a like (empty content) or a reply. */
    private static void notice(Store s, String from, String to, JsonObject post, String content) {
        if (to == null || to.equals(from)) {
            return;
        }
        JsonObject n = new JsonObject();
        n.addProperty("id", nextId(s, "n"));
        n.addProperty("toUserId", to);
        n.addProperty("fromUserId", from);
        n.addProperty("postId", id(post));
        n.addProperty("content", content);
        n.addProperty("time", System.currentTimeMillis());
        n.addProperty("read", false);
        com(s).getAsJsonArray("notices").add(n);
    }

    /** NoticeMessageDomain: the caller's notices, newest first; action marks this page read. */
    private static Object notices(Call c, Store s) throws Backend.ApiError {
        String me = id(c.account());
        List<JsonObject> mine = new ArrayList<>();
        for (JsonElement e : com(s).getAsJsonArray("notices")) {
            if (me.equals(str(e.getAsJsonObject(), "toUserId"))) {
                mine.add(0, e.getAsJsonObject());
            }
        }
        JsonArray all = new JsonArray();
        for (JsonObject n : mine) {
            JsonObject p = post(s, str(n, "postId"));
            JsonObject from = s.account(str(n, "fromUserId"));
            JsonArray pictures = pictures(c, p);
            JsonObject o = new JsonObject();
            o.addProperty("id", id(n));
            o.addProperty("content", str(n, "content"));
            o.addProperty("replyTime", str(n, "time"));
            o.addProperty("replyTimeDisplay", display(n.get("time").getAsLong()));
            o.addProperty("tagId", str(p, "tagId"));
            o.addProperty("srcId", id(p));
            o.add("srcImage", pictures.size() > 0 ? pictures.get(0) : JsonNull.INSTANCE);
            o.addProperty("userName", name(from));
            o.addProperty("userImage", photo(from));
            o.add("action", action(c, s, "community.dynamic.detail", "dynamicId=" + id(p)));
            all.add(o);
        }
        Rels.Page page = Rels.page(c, "community.message.center", all, PAGE);
        List<String> shown = new ArrayList<>();
        for (JsonElement e : page.items) {
            shown.add(str(e.getAsJsonObject(), "id"));
        }
        JsonObject o = new JsonObject();
        o.add("messageDtos", page.items);
        o.add("nextAction", page.nextAction == null ? JsonNull.INSTANCE : page.nextAction);
        o.add("action", shown.isEmpty() ? JsonNull.INSTANCE
                : action(c, "community.message.center", "PUT", "ids=" + String.join(",", shown)));
        return o;
    }

    private static Object markRead(Call c, Store s) throws Backend.ApiError {
        String me = id(c.account());
        List<String> ids = c.param("ids") == null ? List.of() : Arrays.asList(c.param("ids").split(","));
        for (JsonElement e : com(s).getAsJsonArray("notices")) {
            JsonObject n = e.getAsJsonObject();
            if (me.equals(str(n, "toUserId")) && ids.contains(id(n))) {
                n.addProperty("read", true);
            }
        }
        return new JsonObject();
    }
}
