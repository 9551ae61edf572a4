// Part of the stand-in for the app's HTTP server (see StubServer.java): the request handlers.
package stubserver;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.Store.Article;
import stubserver.Store.Chat;
import stubserver.Store.Member;
import stubserver.Store.Msg;
import stubserver.Store.Pair;
import stubserver.Store.SysMsg;
import stubserver.StubServer.Fail;
import stubserver.StubServer.Req;

/** One handler per path of server-protocol.md §2; each reply is computed from the store and the request. */
final class Api {
    interface Handler {
        String handle(Req r);
    }

    /** A list entry with its sort time. */
    private record Line(long at, String text) {
    }

    /** A search hit: the member and its distance from the reference point (null when unknown). */
    private record Hit(Member m, Double km) {
    }

    final Map<String, Handler> routes = new HashMap<>();
    final Map<String, Handler> pages = new HashMap<>();
    private final Store s;

    Api(Store store) {
        s = store;
        routes.put("crossings/changeFlag", this::changeCrossingFlag);
        routes.put("crossings/registSettings", this::registCrossingSettings);
        routes.put("crossingLogs/getCrossingLogs", this::getCrossingLogs);
        routes.put("messages/getUnreadCount", this::getUnreadCount);
        routes.put("messages/getMessageUserId", this::getMessageUserId);
        routes.put("messages/sendRandomMessage", this::sendRandomMessage);
        routes.put("messages/getMessageId", this::getMessageId);
        routes.put("messages/getMessage", this::getMessage);
        routes.put("messages/getAllMessages", this::getAllMessages);
        routes.put("messages/deleteMessages", this::deleteMessages);
        routes.put("messages/sendMessage", this::sendMessage);
        routes.put("messages/getThreadCounts", this::getThreadCounts);
        routes.put("points/getActionPoint", this::getActionPoint);
        routes.put("points/usePoint", this::usePoint);
        routes.put("inquiries/sendInquiry", this::sendInquiry);
        routes.put("homes/android", this::getAndroidHome);
        routes.put("homes/checkFunction", this::checkFunction);
        routes.put("articles/checkInformations", this::checkInformations);
        routes.put("articles/getHelpContents", this::getHelpContents);
        routes.put("articles/getArticleContents", this::getArticleContents);
        routes.put("settlements/androidConsumable", this::settleAndroidConsumable);
        routes.put("secessions/getOptions", this::getSecessionOptions);
        routes.put("secessions/execute", this::executeSecession);
        routes.put("cities/getCities", this::getCities);
        routes.put("users/getAvatars", this::getAvatars);
        routes.put("users/getUserData", this::getUserData);
        routes.put("users/getChatUserData", this::getChatUserData);
        routes.put("users/getLoginUserData", this::getLoginUserData);
        routes.put("users/search", this::searchUsers);
        routes.put("users/thumbnailSearch", this::searchThumbnails);
        routes.put("users/sendWarning", this::sendWarning);
        routes.put("users/sendFreeUser", this::sendFreeUser);
        routes.put("users/userBlock", this::blockUser);
        routes.put("users/preLoginSucceed", this::login);
        routes.put("users/init", this::initUser);
        routes.put("users/succeed", this::login);
        routes.put("users/activate", this::activateUser);
        routes.put("users/provisionalSearch", this::provisionalSearch);
        routes.put("users/registAll", this::registAll);
        routes.put("users/registAllProfile", this::registAllProfile);
        routes.put("users/registProfileOpenCds", this::registProfileOpenCds);
        routes.put("users/registSettings", this::registSettings);
        routes.put("users/getInvitationCode", this::getInvitationCode);
        routes.put("users/checkCity", this::checkCity);
        routes.put("users/registMailAddress", this::registMailAddress);
        routes.put("users/registNotification", this::registNotification);
        routes.put("users/checkVersion", this::checkVersion);
        routes.put("users/sendInvitationCode", this::sendInvitationCode);
        routes.put("visitLogs/getVisitLogs", this::getVisitLogs);
        routes.put("favorites/getFavorites", this::getFavorites);
        routes.put("favorites/regist", this::registFavorite);
        routes.put("favorites/remove", this::removeFavorite);
        routes.put("articles/unAuthGetArticle", this::getUnauthArticle);
        pages.put("tutorials", r -> "<html><body>\n" + article("tutorial", "ja") + "\n</body></html>");
        pages.put("articles/getAndroidInformations", this::informationPage);
    }

    // ---- reply building (§1 Reply body)

    /** A text value: line breaks become "||", TAB a space, CR is removed. */
    static String clean(Object value) {
        String s = value == null ? "" : value.toString();
        return s.replace("\r\n", "||").replace("\n", "||").replace("\t", " ").replace("\r", "");
    }

    static String row(Object... items) {
        StringJoiner j = new StringJoiner("\t");
        for (Object item : items) {
            j.add(clean(item));
        }
        return j.toString();
    }

    private static String ok(Object... items) {
        Object[] all = new Object[items.length + 1];
        all[0] = "SUCCESS";
        System.arraycopy(items, 0, all, 1, items.length);
        return row(all);
    }

    private static String table(List<String> rows) {
        return String.join("\n", rows);
    }

    private static Fail fail(String message) {
        return new Fail(message, "ERROR");
    }

    private static String flag(boolean b) {
        return b ? "1" : "0";
    }

    private static String km(double d) {
        return String.format(java.util.Locale.ROOT, "%.1f", d);
    }

    // ---- common checks

    private Member me(Req r) {
        Member m = s.byKey.get(r.str("id"));
        if (m == null) throw fail("Your session has expired. Please restart the app.");
        return m;
    }

    /** For the endpoints that must never answer FAILED: a bad key gets HTTP 403. */
    private Member me403(Req r) {
        Member m = s.byKey.get(r.str("id"));
        if (m == null) throw new Fail("forbidden", "ERROR", 403);
        return m;
    }

    private Member target(Req r, String name) {
        Member t = s.member(r.get(name));
        if (t == null) throw fail("This member does not exist.");
        return t;
    }

    /** The target of a social action: it must exist and must not be the viewer. */
    private Member other(Req r, Member me) {
        Member t = target(r, "target_user_id");
        if (t == me) throw fail("You cannot do this to yourself.");
        return t;
    }

    private static int code01(Req r, String name) {
        Integer v = r.optInt(name);
        if (v == null || v < 0 || v > 1) throw fail("Invalid setting: " + name);
        return v;
    }

    private static void charge(Member m, int points) {
        if (m.points < points) throw new Fail("You do not have enough points.", "GERROR");
        m.points -= points;
    }

    private Chat myChat(Req r, Member me) {
        Integer id = r.optInt("message_id");
        Chat c = id == null ? null : s.chat(id);
        if (c == null || !c.has(me.id)) throw fail("This conversation does not exist.");
        return c;
    }

    private SysMsg mySysMsg(Req r, Member me) {
        Integer id = r.optInt("message_id");
        for (SysMsg x : s.sysMsgs) {
            if (id != null && x.id == id && x.member == me.id) return x;
        }
        throw fail("This message does not exist.");
    }

    // ---- member display (§4 Profile visibility)

    private static String url(Req r, String upload) {
        return upload == null ? "" : r.base + "uploads/" + upload;
    }

    private String avatarUrl(Req r, Member t) {
        return t.avatar == null || t.avatar >= s.avatars.size() ? "" : url(r, s.avatars.get(t.avatar));
    }

    /** The list image: the public photo, else the avatar image, else "". */
    private String image(Req r, Member t) {
        return t.photo != null && t.shows("picture") ? url(r, t.photo) : avatarUrl(r, t);
    }

    private static String nick(Member t) {
        return t.shows("nick_name") ? t.nick : "";
    }

    private String age(Member t) {
        return t.shows("age") && t.birthday != null ? String.valueOf(s.age(t)) : "";
    }

    /** The prefecture part of "日本, <prefecture>, <city>" (a one-part address is itself). */
    private static String area(Member t) {
        if (!t.shows("area")) return "";
        String[] parts = t.address.split(",");
        return (parts.length > 1 ? parts[1] : parts[0]).trim();
    }

    private String headline(Member t) {
        return (age(t) + " " + area(t)).trim();
    }

    private boolean frame(Member t) {
        return t.registeredAt > System.currentTimeMillis() - s.cfg("frameDays") * 86400_000L;
    }

    /** Crossing and visit rows: 8 columns, sex last. */
    private String logRow(Req r, Member t, long at) {
        return row(t.id, nick(t), age(t), headline(t), t.intro, Store.time(at), image(r, t), t.sex);
    }

    /** The viewer's partners in a relation, newest first, without unlisted members or block pairs. */
    private List<Map.Entry<Member, Long>> partners(Member me, Map<Pair, Long> relation, boolean asFirst, boolean asSecond) {
        List<Map.Entry<Member, Long>> list = new ArrayList<>();
        for (Map.Entry<Pair, Long> e : relation.entrySet()) {
            Pair p = e.getKey();
            Member o = asFirst && p.a() == me.id ? s.members.get(p.b()) : asSecond && p.b() == me.id ? s.members.get(p.a()) : null;
            if (o != null && o != me && o.listed() && !s.blockedEither(me, o)) list.add(Map.entry(o, e.getValue()));
        }
        list.sort((x, y) -> Long.compare(y.getValue(), x.getValue()));
        return list;
    }

    // ---- crossings

    private String changeCrossingFlag(Req r) {
        Member me = me(r);
        me.crossingFlag = code01(r, "crossing_flag");
        return ok();
    }

    private String registCrossingSettings(Req r) {
        Member me = me(r);
        code01(r, "crossing_alert_flag");
        Integer range = r.optInt("range");
        if (range == null || !s.radius.containsKey(range)) throw fail("Choose a crossing area.");
        if (code01(r, "send_content_flag") == 1 && r.str("send_content").isBlank()) throw fail("Enter the message to send.");
        me.crossingConditions = new HashMap<>(r.params);
        me.crossingConditions.remove("id");
        return ok();
    }

    private String getCrossingLogs(Req r) {
        Member me = me(r);
        List<String> rows = new ArrayList<>();
        for (Map.Entry<Member, Long> e : partners(me, s.crossings, true, true)) {
            rows.add(logRow(r, e.getKey(), e.getValue()));
        }
        return table(rows);
    }

    // ---- messages

    private String getUnreadCount(Req r) {
        return ok(s.unreadCount(me403(r)));
    }

    private String getMessageUserId(Req r) {
        Member me = me(r);
        return ok(myChat(r, me).other(me.id));
    }

    private String sendRandomMessage(Req r) {
        Member me = me(r);
        String text = r.str("message");
        if (text.isBlank()) throw fail("Enter a message.");
        if (!me.listed()) throw fail("Create your profile first.");
        Integer sex = r.optInt("sex"), round = r.optInt("round");
        Double radius = round == null ? null : s.radius.get(round);
        double[] ref = Store.point(r.get("latitude"), r.get("longitude"));
        List<Member> to = new ArrayList<>();
        for (Member m : s.members.values()) {
            if (m == me || !m.listed() || m.rejectRandom != 0 || s.blockedEither(me, m) || sex != null && m.sex != sex) continue;
            double[] p = s.pos(m);
            if (radius != null && ref != null && (p == null || Store.km(ref, p) > radius)) continue;
            to.add(m);
        }
        if (to.isEmpty()) throw fail("No members were found to send to.");
        if (round != null) charge(me, s.price(8, me, null));
        s.report(me, r.get("latitude"), r.get("longitude"));
        Collections.shuffle(to, s.random);
        for (Member m : to.subList(0, Math.min(to.size(), s.cfg("randomMax")))) {
            s.post(me, m, 1, text, null, null);
        }
        return ok();
    }

    private String getMessageId(Req r) {
        Member me = me(r);
        Chat c = s.chat(me, target(r, "user_id"), 2);
        return ok(c == null ? 0 : c.id);
    }

    private String getMessage(Req r) {
        Member me = me(r);
        int offset = Math.max(0, r.num("offset", 0));
        if (r.num("type", 0) == 3) {
            SysMsg x = mySysMsg(r, me);
            x.read = true;
            return offset > 0 ? "" : row(x.id, 0, 1, x.text, Store.time(x.at), "", "", 0, 0);
        }
        Chat c = myChat(r, me);
        Member partner = s.members.get(c.other(me.id));
        String hide = flag(!partner.listed() || s.blocks.containsKey(new Pair(partner.id, me.id)));
        for (Msg x : c.msgs) {
            if (x.sender != me.id) x.read = true;
        }
        int page = s.cfg("chatPage");
        List<String> rows = new ArrayList<>();
        for (int i = c.msgs.size() - 1 - offset * page, n = 0; i >= 0 && n < page; i--, n++) {
            Msg x = c.msgs.get(i);
            rows.add(row(x.id, x.sender, flag(x.sender != me.id), x.text, Store.time(x.at), url(r, x.image), url(r, x.movie), hide, flag(x.locked)));
        }
        return table(rows);
    }

    private String getAllMessages(Req r) {
        Member me = me403(r);
        List<Line> lines = new ArrayList<>();
        for (Chat c : s.chats) {
            if (!s.visible(c, me)) continue;
            Member p = s.members.get(c.other(me.id));
            Msg last = c.last();
            boolean unread = c.msgs.stream().anyMatch(x -> x.sender != me.id && !x.read);
            lines.add(new Line(last.at, row(c.id, c.kind, p.id, nick(p), age(p), area(p), Store.time(last.at), last.text, image(r, p),
                    flag(s.favorites.containsKey(new Pair(me.id, p.id))), flag(!unread), flag(last.sender != me.id), p.sex)));
        }
        for (SysMsg x : s.sysMsgs) {
            if (x.member == me.id) lines.add(new Line(x.at, row(x.id, 3, "", "", "", "", Store.time(x.at), x.text, "", 0, flag(x.read), 0, 0)));
        }
        lines.sort(Comparator.comparingLong(Line::at).reversed());
        return table(lines.stream().map(Line::text).toList());
    }

    private String deleteMessages(Req r) {
        Member me = me(r);
        if (r.num("type", 0) == 3) s.sysMsgs.remove(mySysMsg(r, me));
        else myChat(r, me).hiddenFor.add(me.id);
        return ok();
    }

    /** Form (#11) or multipart with an optional picture or movie (#12). */
    private String sendMessage(Req r) {
        Member me = me(r);
        Member t = s.member(r.get("user_id"));
        Store.Upload picture = r.files.get("picture"), movie = r.files.get("movie");
        String text = r.str("message");
        if (text.isBlank() && picture == null && movie == null) throw fail("Enter a message.");
        if (!me.listed()) throw fail("Create your profile first.");
        if (t == null || t == me || !t.listed()) throw fail("This member is not available.");
        if (s.blocks.containsKey(new Pair(t.id, me.id))) throw fail("You cannot send messages to this member.");
        int kind = r.num("type", 1) == 0 ? 1 : 2;
        if (kind == 2) charge(me, s.price(9, me, t));
        s.post(me, t, kind, text, picture == null ? null : s.addUpload(picture), movie == null ? null : s.addUpload(movie));
        return ok();
    }

    private String getThreadCounts(Req r) {
        Member me = me(r);
        return ok(myChat(r, me).msgs.size());
    }

    // ---- points

    private String getActionPoint(Req r) {
        Member me = me(r);
        Integer code = r.optInt("type");
        Member t = r.has("target_user_id") ? target(r, "target_user_id") : null;
        int price = code == null ? -1 : s.price(code, me, t);
        if (price < 0) throw fail("Unknown action.");
        return ok(price);
    }

    private String usePoint(Req r) {
        Member me = me(r);
        int code = r.num("type", 0);
        if (code != 6 && code != 7) throw fail("Unknown action.");
        Member t = target(r, "target_user_id");
        charge(me, s.price(code, me, t));
        s.unlocks.add(List.of(me.id, t.id, code));
        return ok();
    }

    // ---- inquiries, home, articles

    private String sendInquiry(Req r) {
        Member me = me(r);
        if (r.str("content").isBlank()) throw fail("Enter your inquiry.");
        s.inquiries.add(new String[]{String.valueOf(me.id), r.str("content"), Store.time(s.now())});
        return ok();
    }

    private String getAndroidHome(Req r) {
        List<String> review = Arrays.asList(s.flags.getOrDefault("reviewVersions", "").split(","));
        return ok(flag(!review.contains(r.str("version"))));
    }

    private String checkFunction(Req r) {
        return ok(s.flags.get("randomEnabled"), s.flags.get("invitationEnabled"));
    }

    private String checkInformations(Req r) {
        Member me = me(r);
        long newest = 0;
        for (Article a : s.articles) {
            if (a.kind().equals("info")) newest = Math.max(newest, a.date());
        }
        if (newest <= me.informationSeenAt) return ok(0);
        me.informationSeenAt = s.now();
        return ok(1);
    }

    /** The newest article of that kind in the language, falling back to "ja". */
    private String article(String kind, String language) {
        for (String lang : new String[]{language, "ja"}) {
            Article found = null;
            for (Article a : s.articles) {
                if (a.kind().equals(kind) && a.lang().equals(lang) && (found == null || a.date() > found.date())) found = a;
            }
            if (found != null) return found.html();
        }
        throw fail("This article is not available.");
    }

    private String typedArticle(Req r, String language) {
        int type = r.num("type", -1);
        if (type < 0 || type > 2) throw fail("This article is not available.");
        return ok(article(String.valueOf(type), language));
    }

    private String getHelpContents(Req r) {
        return ok(article("help", me(r).language));
    }

    private String getArticleContents(Req r) {
        return typedArticle(r, me(r).language);
    }

    private String getUnauthArticle(Req r) {
        return typedArticle(r, r.str("language"));
    }

    private String informationPage(Req r) {
        List<Article> list = new ArrayList<>();
        for (Article a : s.articles) {
            if (a.kind().equals("info")) list.add(a);
        }
        list.sort(Comparator.comparingLong(Article::date).reversed());
        StringBuilder html = new StringBuilder("<html><body>\n");
        for (Article a : list) {
            html.append("<p>").append(Store.time(a.date()), 0, 10).append("</p>\n").append(a.html()).append("\n");
        }
        return html.append("</body></html>").toString();
    }

    // ---- settlements

    private static String jsonString(String json, String name) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*(\\[\\s*)?\"([^\"]*)\"").matcher(json);
        return m.find() ? m.group(2) : null;
    }

    private static String md5(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private String settleAndroidConsumable(Req r) {
        Member me = me(r);
        String json = r.str("original_json").trim();
        String sku = jsonString(json, "productId");
        if (sku == null) sku = jsonString(json, "productIds");
        String token = jsonString(json, "purchaseToken");
        if (!json.startsWith("{") || sku == null || token == null || token.isEmpty()) throw fail("The purchase data is invalid.");
        Integer points = s.skus.get(sku);
        if (points == null) throw fail("Unknown item: " + sku);
        String account = jsonString(json, "obfuscatedAccountId");
        if (account != null && !account.equals(md5(me.uid))) throw fail("This purchase belongs to another account.");
        if (s.settlements.containsKey(token)) return ok(0, me.points);
        s.settlements.put(token, new String[]{String.valueOf(me.id), sku, String.valueOf(points), Store.time(s.now())});
        me.points += points;
        s.system(me, String.format(java.util.Locale.ROOT, s.config.get("settlementText"), points));
        return ok(points, me.points);
    }

    // ---- secessions, cities, avatars

    private String getSecessionOptions(Req r) {
        me(r);
        List<String> rows = new ArrayList<>();
        s.reasons.forEach((id, label) -> rows.add(row(id, label)));
        return table(rows);
    }

    private String executeSecession(Req r) {
        Member me = me(r);
        Integer reason = r.optInt("reason");
        if (reason == null || !s.reasons.containsKey(reason)) throw fail("Choose a reason.");
        s.secessions.add(new String[]{String.valueOf(me.id), String.valueOf(reason), Store.time(s.now())});
        me.nick = "";
        return ok();
    }

    private String getCities(Req r) {
        Integer cd = r.optInt("prefecture_cd");
        List<String> cities = cd == null ? null : s.cities.get(cd);
        return cities == null ? "" : table(cities.stream().map(Api::clean).toList());
    }

    private String getAvatars(Req r) {
        me(r);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < s.avatars.size(); i++) {
            rows.add(row(i, url(r, s.avatars.get(i))));
        }
        return table(rows);
    }

    // ---- member data

    private String getUserData(Req r) {
        Member me = me(r);
        Member t = s.member(r.get("target_user_id"));
        if (t == null || !t.listed() || s.blockedEither(me, t)) throw new Fail("This member is no longer available.", "DUMMY");
        if (t != me) {
            Pair visit = new Pair(me.id, t.id);
            if (!s.visits.containsKey(visit)) charge(me, s.price(2, me, t));
            s.visits.put(visit, s.now());
        }
        double[] a = s.pos(me), b = s.pos(t);
        boolean photo = t.photo != null && t.shows("picture");
        Object[] params = new Object[4];
        for (int i = 0; i < 4; i++) {
            params[i] = t.shows("prof" + (i + 1)) ? t.params[i] : "";
        }
        return ok(nick(t), t.sex, t.shows("area") ? t.address : "", t.shows("age") && t.birthday != null ? t.birthday : "",
                t.intro.isEmpty() ? " " : t.intro, t.height == 0 || !t.shows("height") ? "" : t.height,
                params[0], params[1], params[2], params[3],
                t.avatar != null ? avatarUrl(r, t) : url(r, s.defaultImages[t.sex]),
                photo ? url(r, t.photo) : "", photo ? "1" : "",
                t.shows("movie") ? url(r, t.movie) : "",
                flag(s.favorites.containsKey(new Pair(me.id, t.id))), flag(s.lifts.containsKey(new Pair(me.id, t.id))),
                flag(s.warnings.containsKey(new Pair(me.id, t.id))),
                a != null && b != null && t.openLocation == 1 ? km(Store.km(a, b)) : "", t.id);
    }

    private String getChatUserData(Req r) {
        Member me = me(r);
        Member t = target(r, "target_user_id");
        return ok(nick(t), t.sex, image(r, t), flag(s.favorites.containsKey(new Pair(me.id, t.id))),
                flag(s.lifts.containsKey(new Pair(me.id, t.id))), flag(s.warnings.containsKey(new Pair(me.id, t.id))));
    }

    private String getLoginUserData(Req r) {
        Member me = me(r);
        LocalDate birthday = me.birthday != null ? me.birthday : Store.today().minusYears(18);
        return ok(me.nick, me.sex, me.address, me.country, me.avatar == null ? "" : me.avatar, birthday,
                me.mail, me.password, me.intro, me.height, me.params[0], me.params[1], me.params[2], me.params[3],
                me.photo != null ? url(r, me.photo) : avatarUrl(r, me), url(r, me.movie), me.points, me.profileOpenCd, me.openLocation);
    }

    // ---- search (§4 Search)

    private List<Hit> find(Req r, Member me, double[] ref) {
        Integer sex = r.optInt("sex"), minAge = r.optInt("min_age"), maxAge = r.optInt("max_age");
        Integer minHeight = r.optInt("min_height"), maxHeight = r.optInt("max_height");
        Integer attachment = r.optInt("attachment"), round = r.optInt("round");
        Double radius = round == null || ref == null ? null : s.radius.get(round);
        String word = r.str("word").trim().toLowerCase();
        List<Hit> hits = new ArrayList<>();
        for (Member m : s.members.values()) {
            if (m == me || !m.listed() || s.blockedEither(me, m) || sex != null && m.sex != sex) continue;
            int age = s.age(m);
            if (minAge != null && age < minAge || maxAge != null && age > maxAge) continue;
            if ((minHeight != null || maxHeight != null)
                    && (m.height == 0 || minHeight != null && m.height < minHeight || maxHeight != null && m.height > maxHeight)) continue;
            boolean match = true;
            for (int i = 0; i < 4; i++) {
                Integer p = r.optInt("prof" + (i + 1));
                if (p != null && m.params[i] != p) match = false;
            }
            if (!match || attachment != null && (attachment == 0 && m.photo == null || attachment == 1 && m.movie == null)) continue;
            if (!word.isEmpty() && !m.nick.toLowerCase().contains(word) && !m.intro.toLowerCase().contains(word)) continue;
            double[] p = s.pos(m);
            Double km = ref == null || p == null ? null : Store.km(ref, p);
            if (radius != null && (km == null || km > radius)) continue;
            hits.add(new Hit(m, km));
        }
        int order = r.num("order", 0);
        Comparator<Hit> c = order == 2 ? Comparator.comparingDouble(h -> h.km() == null ? Double.MAX_VALUE : h.km())
                : order == 1 ? Comparator.comparingLong(h -> -h.m().lastLoginAt)
                : Comparator.comparingLong(h -> -h.m().registeredAt);
        hits.sort(c.thenComparingInt(h -> -h.m().id));
        return hits;
    }

    /** Shared start of #31 and #32: charge price(1) when gold > 0, record the device position. */
    private Member startSearch(Req r) {
        Member me = me(r);
        if (r.num("gold", 0) > 0) charge(me, s.price(1, me, null));
        s.report(me, r.get("latitude"), r.get("longitude"));
        return me;
    }

    private static <T> List<T> page(List<T> list, int index, int size) {
        int from = Math.min(list.size(), Math.max(0, index) * size);
        return list.subList(from, Math.min(list.size(), from + size));
    }

    private String searchUsers(Req r) {
        Member me = startSearch(r);
        double[] ref = Store.point(r.get("search_latitude"), r.get("search_longitude"));
        List<Hit> hits = find(r, me, ref != null ? ref : Store.point(r.get("latitude"), r.get("longitude")));
        List<String> rows = new ArrayList<>();
        for (Hit h : page(hits, 0, s.cfg("searchCap"))) {
            Member t = h.m();
            double[] p = s.pos(t);
            boolean map = t.openLocation == 1 && p != null;
            rows.add(row(t.id, nick(t), t.sex, image(r, t), t.intro, age(t), map ? p[0] : "0", map ? p[1] : "0",
                    h.km() == null ? "0" : km(h.km()), flag(map)));
        }
        return table(rows);
    }

    private String searchThumbnails(Req r) {
        Member me = startSearch(r);
        List<String> rows = new ArrayList<>();
        for (Hit h : page(find(r, me, Store.point(r.get("latitude"), r.get("longitude"))), r.num("offset", 0), s.cfg("thumbnailPage"))) {
            rows.add(row(h.m().id, h.m().sex, image(r, h.m()), flag(frame(h.m()))));
        }
        return table(rows);
    }

    private String provisionalSearch(Req r) {
        Member me = me(r);
        double[] ref = Store.point(r.get("latitude"), r.get("longitude"));
        List<Hit> hits = new ArrayList<>();
        for (Member m : s.members.values()) {
            if (m == me || !m.listed() || m.sex == me.sex || s.blockedEither(me, m)) continue;
            double[] p = s.pos(m);
            hits.add(new Hit(m, ref == null || p == null ? null : Store.km(ref, p)));
        }
        Comparator<Hit> c = ref != null ? Comparator.comparingDouble(h -> h.km() == null ? Double.MAX_VALUE : h.km())
                : Comparator.comparingLong(h -> -h.m().registeredAt);
        hits.sort(c.thenComparingInt(h -> -h.m().id));
        List<String> rows = new ArrayList<>();
        for (Hit h : page(hits, r.num("offset", 0), s.cfg("thumbnailPage"))) {
            rows.add(row(image(r, h.m()), flag(frame(h.m())), h.m().id));
        }
        return table(rows);
    }

    // ---- warnings, limit lifts, blocks, favorites, logs

    private String sendWarning(Req r) {
        Member me = me(r);
        s.warnings.putIfAbsent(new Pair(me.id, other(r, me).id), s.now());
        return ok();
    }

    private String sendFreeUser(Req r) {
        Member me = me(r);
        Pair lift = new Pair(me.id, other(r, me).id);
        if (!s.lifts.containsKey(lift)) {
            charge(me, s.price(14, me, s.members.get(lift.b())));
            s.lifts.put(lift, s.now());
        }
        return ok();
    }

    private String blockUser(Req r) {
        Member me = me(r);
        s.blocks.putIfAbsent(new Pair(me.id, other(r, me).id), s.now());
        return ok();
    }

    private String getVisitLogs(Req r) {
        Member me = me(r);
        List<String> rows = new ArrayList<>();
        for (Map.Entry<Member, Long> e : partners(me, s.visits, false, true)) {
            rows.add(logRow(r, e.getKey(), e.getValue()));
        }
        return table(rows);
    }

    private String getFavorites(Req r) {
        Member me = me(r);
        List<String> rows = new ArrayList<>();
        for (Map.Entry<Member, Long> e : partners(me, s.favorites, true, false)) {
            Member t = e.getKey();
            rows.add(row(t.id, nick(t), age(t), headline(t), t.intro, image(r, t), t.sex));
        }
        return table(rows);
    }

    private String registFavorite(Req r) {
        Member me = me(r);
        s.favorites.putIfAbsent(new Pair(me.id, other(r, me).id), s.now());
        return ok();
    }

    private String removeFavorite(Req r) {
        Member me = me(r);
        s.favorites.remove(new Pair(me.id, other(r, me).id));
        return ok();
    }

    // ---- accounts (§4 Accounts)

    /** users/preLoginSucceed and users/succeed: a new key for the member with that mail and password. */
    private String login(Req r) {
        String mail = r.str("mail_address").trim(), password = r.str("password");
        for (Member m : s.members.values()) {
            if (m.registered && !mail.isEmpty() && mail.equals(m.mail) && password.equals(m.password)) {
                return ok(m.uid, s.issueKey(m), flag(m.listed()));
            }
        }
        throw fail("The mail address or password is incorrect.");
    }

    /** §1 users/init onetime_password: the UID follows one random char; the last char is the marker. */
    private Member decodeOnetimePassword(String op) {
        if (op.length() < 3 || op.charAt(0) < '1' || op.charAt(0) > '9') return null;
        int split = op.charAt(0) - '0';
        String rest = op.substring(1);
        if (rest.length() <= split) return null;
        String text;
        try {
            String b64 = (rest.substring(0, split) + rest.substring(split + 1)).replaceAll("\\s", "");
            text = new String(Base64.getMimeDecoder().decode(b64), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
        if (text.length() < Store.UID_LENGTH + 2 || text.charAt(text.length() - 1) != rest.charAt(split)) return null;
        return s.byUid(text.substring(1, 1 + Store.UID_LENGTH));
    }

    private String initUser(Req r) {
        Member m = decodeOnetimePassword(r.str("onetime_password"));
        if (m == null || !m.registered) throw fail("Login failed.");
        String key = s.issueKey(m);
        m.lastLoginAt = s.now();
        if (!r.str("language").isEmpty()) m.language = r.str("language");
        if (!r.str("identification_id").isEmpty()) m.deviceId = r.str("identification_id");
        m.version = r.get("version");
        m.adId = r.get("android_advertising_id");
        m.userAgent = r.get("user_agent");
        s.report(m, r.get("latitude"), r.get("longitude"));
        String notice = m.pendingNotice;
        m.pendingNotice = null;
        return notice == null || notice.isBlank() ? ok(key, flag(m.listed())) : ok(key, flag(m.listed()), notice);
    }

    private String activateUser(Req r) {
        String device = r.str("identification_id");
        if (device.isEmpty()) throw fail("The device could not be identified.");
        Member registered = null, pending = null;
        for (Member m : s.members.values()) {
            if (!device.equals(m.deviceId)) continue;
            if (m.registered && (registered == null || m.lastLoginAt > registered.lastLoginAt)) registered = m;
            if (!m.registered) pending = m;
        }
        Member m = registered != null ? registered : pending != null ? pending : s.newMember();
        m.deviceId = device;
        if (!r.str("language").isEmpty()) m.language = r.str("language");
        m.adId = r.get("android_advertising_id");
        m.userAgent = r.get("user_agent");
        s.report(m, r.get("latitude"), r.get("longitude"));
        return registered != null ? ok("PREVIOUS_ID", m.uid, flag(m.listed())) : ok(m.uid);
    }

    /** Grants the invitation bonuses (§4 Points) and returns the invitee's bonus. */
    private int invite(Member invitee, Member inviter) {
        int bonus = s.cfg("inviteeBonus"), inviterBonus = s.cfg("inviterBonus");
        invitee.points += bonus;
        inviter.points += inviterBonus;
        invitee.invitationUsed = true;
        s.invitationUses.add(new String[]{String.valueOf(inviter.id), String.valueOf(invitee.id), Store.time(s.now())});
        s.system(invitee, String.format(java.util.Locale.ROOT, s.config.get("invitationText"), bonus));
        s.system(inviter, String.format(java.util.Locale.ROOT, s.config.get("invitationText"), inviterBonus));
        return bonus;
    }

    private String registAll(Req r) {
        Member m = s.byUid(r.str("id"));
        if (m == null || m.registered) throw fail("This account cannot be registered.");
        int sex = r.num("sex", -1);
        if (sex != 0 && sex != 1) throw fail("Choose your sex.");
        String nick = r.str("nick_name").trim(), age = r.str("age").trim();
        if (nick.isEmpty()) throw fail("Enter a nickname.");
        if (!age.matches("\\d{2}") || Integer.parseInt(age) < 18) throw fail("Enter an age from 18 to 99.");
        String code = r.str("invitation_code").trim();
        Member inviter = code.isEmpty() ? null : s.byInvitationCode(code);
        if (!code.isEmpty() && (inviter == null || inviter == m)) throw fail("This invitation code is not valid.");
        m.registered = true;
        m.sex = sex;
        if (!r.str("identification_id").isEmpty()) m.deviceId = r.str("identification_id");
        m.nick = nick;
        m.address = r.str("address");
        m.country = r.str("country");
        double[] p = Store.point(r.get("latitude"), r.get("longitude"));
        m.pLat = p == null ? 0 : p[0];
        m.pLon = p == null ? 0 : p[1];
        m.birthday = Store.today().minusYears(Integer.parseInt(age));
        m.invitationCode = s.newInvitationCode();
        m.crossingFlag = 1;
        m.openLocation = 1;
        m.notification = 1;
        m.registeredAt = m.lastLoginAt = s.now();
        m.points = s.cfg("initialPoints") + s.cfg("signUpBonus");
        s.system(m, s.config.get("welcomeText"));
        int granted = s.cfg("signUpBonus") + (inviter == null ? 0 : invite(m, inviter));
        return granted > 0 ? ok(granted) : ok();
    }

    private String registAllProfile(Req r) {
        Member me = me(r);
        String nick = r.str("nick_name").trim();
        if (nick.isEmpty()) throw fail("Enter a nickname.");
        LocalDate birthday = me.birthday;
        if (!r.str("birth_day").isBlank()) {
            try {
                birthday = LocalDate.parse(r.str("birth_day").trim());
            } catch (DateTimeParseException e) {
                throw fail("The birthday is not a valid date.");
            }
        }
        Integer avatar = me.avatar;
        if (!r.str("avatar").isBlank()) {
            avatar = r.optInt("avatar");
            if (avatar == null || avatar < 0 || avatar >= s.avatars.size()) throw fail("Unknown avatar.");
        }
        me.nick = nick;
        me.birthday = birthday;
        me.avatar = avatar;
        me.address = r.params.getOrDefault("address", me.address);
        me.country = r.params.getOrDefault("country", me.country);
        double[] p = Store.point(r.get("latitude"), r.get("longitude"));
        if (p != null) {
            me.pLat = p[0];
            me.pLon = p[1];
        }
        me.intro = r.params.getOrDefault("self_introduction", me.intro);
        me.height = r.num("height", me.height);
        for (int i = 0; i < 4; i++) {
            me.params[i] = r.num("prof" + (i + 1), me.params[i]);
        }
        if (r.files.containsKey("picture")) me.photo = s.addUpload(r.files.get("picture"));
        if (r.files.containsKey("movie")) me.movie = s.addUpload(r.files.get("movie"));
        return ok();
    }

    private String registProfileOpenCds(Req r) {
        Member me = me(r);
        Integer cd = r.optInt("profile_open_cd");
        if (cd == null || cd < 0) throw fail("Invalid setting: profile_open_cd");
        for (String field : Store.OPEN_FIELDS) {
            if (r.has(field)) code01(r, field);
        }
        me.profileOpenCd = cd;
        for (String field : Store.OPEN_FIELDS) {
            if (r.has(field)) me.open.put(field, r.get(field).trim());
        }
        return ok();
    }

    /** #44 (coord/random/navi/alert) or #45 (location). */
    private String registSettings(Req r) {
        Member me = me(r);
        if (r.has("location")) {
            me.openLocation = code01(r, "location");
            return ok();
        }
        int coord = code01(r, "coord"), random = code01(r, "random"), navi = code01(r, "navi");
        me.lockLocation = coord;
        me.rejectRandom = random;
        me.notification = navi;
        me.alert = r.num("alert", 1);
        return ok();
    }

    private String getInvitationCode(Req r) {
        Member me = me(r);
        if (me.invitationCode == null) me.invitationCode = s.newInvitationCode();
        return ok(me.invitationCode, s.cfg("inviterBonus"), s.cfg("inviteeBonus"), flag(me.invitationUsed));
    }

    private String checkCity(Req r) {
        String[] parts = r.str("address").split(",");
        if (parts.length == 3 && parts[0].trim().equals("日本")) {
            for (Map.Entry<Integer, String> e : s.prefectures.entrySet()) {
                if (e.getValue().equals(parts[1].trim()) && s.cities.get(e.getKey()).contains(parts[2].trim())) return ok();
            }
        }
        throw fail("The address could not be confirmed. Choose a prefecture and a city.");
    }

    private String registMailAddress(Req r) {
        Member me = me(r);
        String mail = r.str("mail_address").trim(), password = r.str("password");
        if (!mail.contains("@") || password.isEmpty()) throw fail("Enter a valid mail address and a password.");
        for (Member m : s.members.values()) {
            if (m != me && mail.equalsIgnoreCase(m.mail)) throw fail("This mail address is already in use.");
        }
        me.mail = mail;
        me.password = password;
        return ok();
    }

    private String registNotification(Req r) {
        me(r).pushToken = r.get("notification_id");
        return ok();
    }

    private String checkVersion(Req r) {
        String message = s.flags.getOrDefault("updateMessage", "");
        return message.isEmpty() ? ok() : ok(message);
    }

    private String sendInvitationCode(Req r) {
        Member me = me(r);
        String code = r.str("invitation_code").trim();
        Member inviter = code.isEmpty() ? null : s.byInvitationCode(code);
        if (inviter == null) throw fail("This invitation code is not valid.");
        if (inviter == me) throw fail("You cannot use your own invitation code.");
        if (me.invitationUsed) throw fail("You have already used an invitation code.");
        return ok(invite(me, inviter));
    }
}
