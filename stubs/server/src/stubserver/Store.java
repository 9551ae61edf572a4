// Part of the stand-in for the app's HTTP server (see StubServer.java): its state and rules.
package stubserver;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.Period;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The stub server's in-memory state (server-protocol.md §3), seeded from /stubserver/seed.txt,
 * and the rules the replies depend on (§4).
 */
final class Store {
    static final ZoneId TOKYO = ZoneId.of("Asia/Tokyo");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(TOKYO);
    private static final String ALNUM = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    static final int UID_LENGTH = 20;
    static final String[] OPEN_FIELDS = {"nick_name", "area", "age", "height", "prof1", "prof2", "prof3", "prof4", "picture", "movie"};

    static final class Member {
        int id;
        String uid, key, deviceId;
        boolean registered;
        String nick = "";
        int sex;
        LocalDate birthday;
        int height;
        int[] params = new int[4];
        String address = "", country = "";
        double pLat, pLon, dLat, dLon;
        long devAt;
        String intro = "";
        Integer avatar;
        String photo, movie;
        String mail, password;
        int points;
        int crossingFlag = 1, openLocation = 1, lockLocation, rejectRandom, notification = 1, alert;
        String pushToken;
        Map<String, String> crossingConditions = new HashMap<>();
        int profileOpenCd;
        Map<String, String> open = new HashMap<>();
        String invitationCode;
        boolean invitationUsed;
        String language = "ja", version, adId, userAgent;
        long registeredAt, lastLoginAt, informationSeenAt;
        String pendingNotice;

        boolean listed() {
            return !nick.isEmpty();
        }

        /** A field is shown unless open settings are on (profileOpenCd != 0) and its flag is "0". */
        boolean shows(String field) {
            return profileOpenCd == 0 || !"0".equals(open.get(field));
        }
    }

    static final class Chat {
        int id, kind, a, b;
        Set<Integer> hiddenFor = new HashSet<>();
        List<Msg> msgs = new ArrayList<>();

        boolean has(int m) {
            return a == m || b == m;
        }

        int other(int m) {
            return a == m ? b : a;
        }

        Msg last() {
            return msgs.get(msgs.size() - 1);
        }
    }

    static final class Msg {
        int id, sender;
        String text, image, movie;
        long at;
        boolean read, locked;
    }

    static final class SysMsg {
        int id, member;
        String text;
        long at;
        boolean read;
    }

    record Upload(String name, String type, byte[] bytes) {
    }

    record Article(String kind, String lang, long date, String html) {
    }

    record Pair(int a, int b) {
    }

    final SecureRandom random = new SecureRandom();
    final Map<Integer, Member> members = new LinkedHashMap<>();
    final Map<String, Member> byKey = new HashMap<>();
    final List<Chat> chats = new ArrayList<>();
    final List<SysMsg> sysMsgs = new ArrayList<>();
    final Map<Pair, Long> favorites = new HashMap<>(), blocks = new HashMap<>(), warnings = new HashMap<>(),
            visits = new HashMap<>(), crossings = new HashMap<>(), lifts = new HashMap<>();
    final Set<List<Integer>> unlocks = new HashSet<>();
    final List<String[]> inquiries = new ArrayList<>(), secessions = new ArrayList<>(), invitationUses = new ArrayList<>();
    final Map<String, String[]> settlements = new HashMap<>();
    final Map<String, Upload> uploads = new HashMap<>();
    final List<Article> articles = new ArrayList<>();
    final Map<Integer, String> prefectures = new LinkedHashMap<>();
    final Map<Integer, List<String>> cities = new HashMap<>();
    final List<String> avatars = new ArrayList<>();
    final String[] defaultImages = new String[2];
    final Map<Integer, int[]> prices = new HashMap<>();
    final Map<String, Integer> skus = new HashMap<>();
    final Map<String, String> config = new HashMap<>(), flags = new HashMap<>();
    final Map<Integer, Double> radius = new HashMap<>();
    final Map<Integer, String> reasons = new LinkedHashMap<>();
    private int seq, msgSeq, uploadSeq, lastUserId;
    private long clock;

    Store() throws IOException {
        seed();
    }

    /** Current time in ms, strictly increasing so that "newest first" orders are stable. */
    long now() {
        clock = Math.max(System.currentTimeMillis(), clock + 1);
        return clock;
    }

    static String time(long t) {
        return TIME.format(java.time.Instant.ofEpochMilli(t));
    }

    static LocalDate today() {
        return LocalDate.now(TOKYO);
    }

    String token(int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(ALNUM.charAt(random.nextInt(ALNUM.length())));
        }
        return sb.toString();
    }

    int cfg(String key) {
        return Integer.parseInt(config.get(key));
    }

    // ---- members

    Member member(String userId) {
        try {
            return userId == null ? null : members.get(Integer.valueOf(userId.trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    Member byUid(String uid) {
        for (Member m : members.values()) {
            if (m.uid.equals(uid)) return m;
        }
        return null;
    }

    Member byInvitationCode(String code) {
        for (Member m : members.values()) {
            if (code.equals(m.invitationCode)) return m;
        }
        return null;
    }

    Member newMember() {
        Member m = new Member();
        m.id = ++lastUserId;
        m.uid = token(UID_LENGTH);
        members.put(m.id, m);
        return m;
    }

    String issueKey(Member m) {
        if (m.key != null) byKey.remove(m.key);
        m.key = token(32);
        byKey.put(m.key, m);
        return m.key;
    }

    String newInvitationCode() {
        String code;
        do {
            code = token(8).toUpperCase();
        } while (byInvitationCode(code) != null);
        return code;
    }

    int age(Member m) {
        return m.birthday == null ? 0 : Period.between(m.birthday, today()).getYears();
    }

    boolean blockedEither(Member a, Member b) {
        return blocks.containsKey(new Pair(a.id, b.id)) || blocks.containsKey(new Pair(b.id, a.id));
    }

    // ---- positions

    /** A coordinate, or null when missing, unparsable or 0 ("0.0" means unknown). */
    static Double coord(String s) {
        try {
            double d = Double.parseDouble(s.trim());
            return d == 0 || Double.isNaN(d) ? null : d;
        } catch (RuntimeException e) {
            return null;
        }
    }

    static double[] point(String lat, String lon) {
        Double la = coord(lat), lo = coord(lon);
        return la == null || lo == null ? null : new double[]{la, lo};
    }

    /** The last reported device position, else the profile position; the profile one when locked. */
    double[] pos(Member m) {
        if (m.devAt > 0 && m.lockLocation == 0) return new double[]{m.dLat, m.dLon};
        return m.pLat == 0 && m.pLon == 0 ? null : new double[]{m.pLat, m.pLon};
    }

    static double km(double[] p, double[] q) {
        double dLat = Math.toRadians(q[0] - p[0]), dLon = Math.toRadians(q[1] - p[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(p[0])) * Math.cos(Math.toRadians(q[0])) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371.0 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    /** Records a device position and the crossings it makes (§4 Social). */
    void report(Member m, String lat, String lon) {
        double[] p = point(lat, lon);
        if (p == null) return;
        m.dLat = p[0];
        m.dLon = p[1];
        m.devAt = now();
        if (m.crossingFlag != 1 || !m.listed()) return;
        long since = m.devAt - cfg("crossingWindowHours") * 3600_000L;
        for (Member o : members.values()) {
            if (o != m && o.listed() && o.crossingFlag == 1 && o.devAt > since && !blockedEither(m, o)
                    && km(p, new double[]{o.dLat, o.dLon}) <= cfg("crossingRadiusKm")) {
                crossings.put(crossingPair(m.id, o.id), m.devAt);
            }
        }
    }

    static Pair crossingPair(int a, int b) {
        return new Pair(Math.min(a, b), Math.max(a, b));
    }

    // ---- points

    /** price(code, viewer[, target]) of §4 Points; -1 for an unknown code. */
    int price(int code, Member viewer, Member target) {
        int[] p = prices.get(code);
        if (p == null) return -1;
        if (target != null) {
            if ((code == 6 || code == 7) && (viewer == target || unlocks.contains(List.of(viewer.id, target.id, code)))) return 0;
            if (code == 9 && lifts.containsKey(new Pair(viewer.id, target.id))) return 0;
        }
        return p[viewer.sex];
    }

    // ---- messages

    Chat chat(int id) {
        for (Chat c : chats) {
            if (c.id == id) return c;
        }
        return null;
    }

    Chat chat(Member x, Member y, int kind) {
        for (Chat c : chats) {
            if (c.kind == kind && c.has(x.id) && c.has(y.id)) return c;
        }
        return null;
    }

    /** Appends a message to the pair's thread of that kind, creating it; un-hides it for both. */
    Msg post(Member from, Member to, int kind, String text, String image, String movie) {
        Chat c = chat(from, to, kind);
        if (c == null) {
            c = new Chat();
            c.id = ++seq;
            c.kind = kind;
            c.a = from.id;
            c.b = to.id;
            chats.add(c);
        }
        c.hiddenFor.clear();
        Msg x = new Msg();
        x.id = ++msgSeq;
        x.sender = from.id;
        x.text = text;
        x.image = image;
        x.movie = movie;
        x.at = now();
        c.msgs.add(x);
        return x;
    }

    void system(Member m, String text) {
        SysMsg x = new SysMsg();
        x.id = ++seq;
        x.member = m.id;
        x.text = text;
        x.at = now();
        sysMsgs.add(x);
    }

    /** A thread is in the viewer's inbox unless hidden by the viewer or the partner is blocked by the viewer. */
    boolean visible(Chat c, Member viewer) {
        return c.has(viewer.id) && !c.hiddenFor.contains(viewer.id) && !blocks.containsKey(new Pair(viewer.id, c.other(viewer.id)));
    }

    int unreadCount(Member viewer) {
        int n = 0;
        for (Chat c : chats) {
            if (!visible(c, viewer)) continue;
            for (Msg x : c.msgs) {
                if (x.sender != viewer.id && !x.read) n++;
            }
        }
        for (SysMsg x : sysMsgs) {
            if (x.member == viewer.id && !x.read) n++;
        }
        return n;
    }

    // ---- uploads

    String addUpload(Upload file) {
        String name = file.name() == null ? "" : file.name();
        int dot = name.lastIndexOf('.');
        String ext = dot >= 0 && name.substring(dot).matches("\\.[A-Za-z0-9]{1,5}") ? name.substring(dot).toLowerCase() : "";
        String type = file.type() == null || file.type().contains("*") ? contentType(ext) : file.type();
        String stored = "up" + (++uploadSeq) + ext;
        uploads.put(stored, new Upload(stored, type, file.bytes()));
        return stored;
    }

    static String contentType(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".gif")) return "image/gif";
        if (n.endsWith(".webp")) return "image/webp";
        if (n.endsWith(".mp4")) return "video/mp4";
        if (n.endsWith(".3gp")) return "video/3gpp";
        return "application/octet-stream";
    }

    // ---- seed

    private String seedFile(String name) throws IOException {
        if (name == null || uploads.containsKey(name)) return name;
        try (InputStream in = Store.class.getResourceAsStream("/stubserver/" + name)) {
            if (in == null) throw new IOException("missing seed file " + name);
            uploads.put(name, new Upload(name, contentType(name), in.readAllBytes()));
        }
        return name;
    }

    private void seed() throws IOException {
        String text;
        try (InputStream in = Store.class.getResourceAsStream("/stubserver/seed.txt")) {
            if (in == null) throw new IOException("missing /stubserver/seed.txt on the class path");
            text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        long start = now();
        for (String line : text.split("\r?\n")) {
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] f = line.replace("\\n", "\n").split("\t", -1);
            switch (f[0]) {
                case "config" -> config.put(f[1], f[2]);
                case "flag" -> flags.put(f[1], f[2]);
                case "radius" -> radius.put(Integer.valueOf(f[1]), Double.valueOf(f[2]));
                case "price" -> prices.put(Integer.valueOf(f[1]), new int[]{Integer.parseInt(f[2]), Integer.parseInt(f[3])});
                case "sku" -> skus.put(f[1], Integer.valueOf(f[2]));
                case "reason" -> reasons.put(Integer.valueOf(f[1]), f[2]);
                case "avatar" -> avatars.add(seedFile(f[2]));
                case "default" -> defaultImages[Integer.parseInt(f[1])] = seedFile(f[2]);
                case "article" -> articles.add(new Article(f[1], f[2],
                        LocalDate.parse(f[3]).atStartOfDay(TOKYO).toInstant().toEpochMilli(), f[4]));
                case "pref" -> {
                    prefectures.put(Integer.valueOf(f[1]), f[2]);
                    cities.put(Integer.valueOf(f[1]), Arrays.asList(f[3].split(",")));
                }
                case "member" -> seedMember(f, start);
                case "message" -> post(members.get(Integer.valueOf(f[1])), members.get(Integer.valueOf(f[2])), Integer.parseInt(f[3]), f[4], null, null);
                case "system" -> system(members.get(Integer.valueOf(f[1])), f[2]);
                case "favorite" -> favorites.put(new Pair(Integer.parseInt(f[1]), Integer.parseInt(f[2])), now());
                case "visit" -> visits.put(new Pair(Integer.parseInt(f[1]), Integer.parseInt(f[2])), now());
                case "crossing" -> crossings.put(crossingPair(Integer.parseInt(f[1]), Integer.parseInt(f[2])), now());
                case "notice" -> members.get(Integer.valueOf(f[1])).pendingNotice = f[2];
                default -> throw new IOException("unknown seed line: " + line);
            }
        }
    }

    private void seedMember(String[] f, long start) throws IOException {
        Map<String, String> v = new HashMap<>();
        for (int i = 1; i < f.length; i++) {
            int eq = f[i].indexOf('=');
            v.put(f[i].substring(0, eq), f[i].substring(eq + 1));
        }
        Member m = new Member();
        m.id = Integer.parseInt(v.get("id"));
        lastUserId = Math.max(lastUserId, m.id);
        m.uid = v.get("uid");
        m.deviceId = v.get("device");
        m.registered = true;
        m.mail = v.get("mail");
        m.password = v.get("password");
        m.sex = Integer.parseInt(v.get("sex"));
        m.nick = v.get("nick");
        m.birthday = LocalDate.parse(v.get("birthday"));
        m.height = Integer.parseInt(v.get("height"));
        String[] p = v.get("p").split(",");
        for (int i = 0; i < 4; i++) {
            m.params[i] = Integer.parseInt(p[i]);
        }
        m.address = v.get("address");
        m.country = v.get("country");
        m.pLat = Double.parseDouble(v.get("lat"));
        m.pLon = Double.parseDouble(v.get("lon"));
        m.points = Integer.parseInt(v.get("points"));
        m.photo = seedFile(v.get("photo"));
        m.movie = seedFile(v.get("movie"));
        m.avatar = v.containsKey("avatar") ? Integer.valueOf(v.get("avatar")) : null;
        m.registeredAt = start - Long.parseLong(v.get("days")) * 86400_000L;
        m.lastLoginAt = start - Long.parseLong(v.get("login")) * 3600_000L;
        m.invitationCode = v.get("code");
        m.intro = v.getOrDefault("intro", "");
        members.put(m.id, m);
    }
}
