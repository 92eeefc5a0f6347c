/*
 * Stand-in for the game's server script logo_api.php, for local runs and tests.
 * Players live in memory. Topic "1" comes from src/main/assets/level_1/level_1_data, the other
 * topics from stubs/logoapi/topics.txt (under the working directory, or -Dlogoapi.root=DIR).
 * Pictures of those topics are small solid-colour PNGs made at /img/<name>.png.
 * Run: java -cp <classes> logoapi.LogoApiServer [port]   (default 18080, 127.0.0.1 only)
 */
package logoapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public final class LogoApiServer {
    public static final int DEFAULT_PORT = 18080;
    public static final int START_TIM = 20;
    public static final int FB_REWARD = 15;
    public static final int REFERRAL_REWARD = 15;
    public static final int PAGE_SIZE = 10;
    /** update_user_tim: event ids and the TIM each one gives per number_request (7 is special). */
    private static final List<String> EVENTS = Arrays.asList("8", "9", "10", "11", "4", "16", "2", "3",
            "5", "17", "18", "19");
    private static final int[] EVENT_TIM = {-1, -5, -15, -15, 2, 1, 15, 15, 55, 120, 230, 400};
    private static final List<String> USER_ACTIONS = Arrays.asList("get_user_info", "update_user_tim",
            "update_user_star", "get_day_gift", "check_active_code", "delete_friend_actived", "update_topic",
            "update_logo_quiz", "dongbo");

    /** One player; tests may read and set these fields directly. */
    public static final class Player {
        public final String userId;
        public String deviceId;
        public String facebookId;
        public String activeCode;
        public boolean active;
        /** Day of the last daily gift, yyyy-MM-dd; "" when never taken. */
        public String giftDate = "";
        public int tim = START_TIM;
        public int star;
        public int earnedStar;
        public int friendActived;
        /** Unlocked topic id to its played quiz ids. */
        public final Map<String, Set<String>> played = new LinkedHashMap<String, Set<String>>();

        Player(String userId) {
            this.userId = userId;
        }
    }

    private static final class Topic {
        String id, lv, nameEn, nameVi, image;
        boolean served;
        final List<String[]> quizzes = new ArrayList<String[]>(); // id, name, level, en, vi, img, full
    }

    private final Map<String, Player> players = new LinkedHashMap<String, Player>();
    private final Map<String, byte[]> pngs = new HashMap<String, byte[]>();
    private final Random random = new Random();
    private List<Topic> topics;
    private int nextId = 1;
    private HttpServer server;
    private ExecutorService pool;

    public static void main(String[] args) throws IOException {
        LogoApiServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("LogoApiServer serving " + s.url());
    }

    /** Starts on 127.0.0.1; port 0 takes a free port (see port()). */
    public static LogoApiServer start(int port) throws IOException {
        final LogoApiServer s = new LogoApiServer();
        s.topics = loadTopics();
        s.server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        s.pool = Executors.newFixedThreadPool(4);
        s.server.setExecutor(s.pool);
        s.server.createContext("/", ex -> s.handle(ex));
        s.server.start();
        return s;
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port() + "/logo_api.php";
    }

    /** Forgets all players and reloads the topic files. */
    public synchronized void reset() {
        players.clear();
        nextId = 1;
        topics = loadTopics();
    }

    /** The player with this id, or null. */
    public synchronized Player player(String userId) {
        return players.get(userId);
    }

    private void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.endsWith("logo_api.php")) {
                Map<String, String> p = params(ex);
                String host = ex.getRequestHeaders().getFirst("Host");
                if (host == null || !host.matches("[A-Za-z0-9.:\\[\\]-]+")) {
                    host = "127.0.0.1:" + port();
                }
                boolean coin = "add_coin".equals(p.get("action"));
                String body = coin ? addCoin(p) : Json.write(answer(p, "http://" + host));
                send(ex, 200, coin ? "text/plain" : "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
            } else if (path.matches("/img/[A-Za-z0-9_-]+\\.png")) {
                send(ex, 200, "image/png", png(path.substring(5, path.length() - 4)));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Throwable t) {
            try {
                send(ex, 200, "application/json", "{\"status\":\"fail\"}".getBytes(StandardCharsets.UTF_8));
            } catch (Throwable ignored) {
                // the client went away
            }
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    /** The GET query and a POST form body, URL-decoded as UTF-8. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
            InputStream in = ex.getRequestBody();
            byte[] b = new byte[8192];
            for (int n; (n = in.read(b)) > 0; ) {
                buf.write(b, 0, n);
            }
        }
        Map<String, String> p = new HashMap<String, String>();
        String query = ex.getRequestURI().getRawQuery();
        for (String pair : ((query == null ? "" : query) + "&" + buf.toString("UTF-8")).split("&")) {
            int eq = pair.indexOf('=');
            try {
                p.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (RuntimeException e) {
                // a malformed pair is skipped
            }
        }
        return p;
    }

    private synchronized Map<String, Object> answer(Map<String, String> p, String base) {
        String action = str(p, "action");
        boolean en = !"vi".equals(p.get("language"));
        try {
            if ("get_user".equals(action)) {
                return getUser(str(p, "device_id"), str(p, "facebook_id"), str(p, "user_id"));
            } else if ("get_list_category".equals(action)) {
                List<Object> data = new ArrayList<Object>();
                for (Topic t : topics) {
                    data.add(Json.map("topic_id", t.id, "lv_number", t.lv, "topic_name_en", t.nameEn,
                            "topic_name_vi", t.nameVi, "Image", link(t.image, t, base), "is_update", "true",
                            "count", "" + t.quizzes.size()));
                }
                return Json.map("status", "success", "data", data);
            } else if ("get_list_question_by_category".equals(action)) {
                return quizPage(topic(str(p, "topic_id")), num(p, "offset", 0), players.get(str(p, "user_id")), base);
            } else if (!USER_ACTIONS.contains(action)) {
                return fail("unknown action");
            }
            Player pl = user(str(p, "user_id"));
            if (pl == null) {
                return fail("no user_id");
            }
            switch (action) {
                case "get_user_info":
                    return success(pl);
                case "update_user_tim":
                    return updateTim(pl, str(p, "event_id"), num(p, "number_request", 1));
                case "update_user_star":
                    int n = num(p, "star_number", 0);
                    if (pl.star + (long) n < 0) {
                        return fail("not enough star");
                    }
                    pl.star = Math.addExact(pl.star, n);
                    pl.earnedStar = Math.addExact(pl.earnedStar, Math.max(n, 0));
                    return success(pl);
                case "get_day_gift":
                    if (today().equals(pl.giftDate)) {
                        return result(false, en ? "You have already taken today's gift. Come back tomorrow."
                                : "Hôm nay bạn đã nhận quà rồi, hãy quay lại vào ngày mai.", pl);
                    }
                    pl.giftDate = today();
                    pl.tim++;
                    return result(true, en ? "You've got 1 TIM - a daily gift." : "Bạn vừa nhận được 1 TIM quà hàng ngày.", pl);
                case "check_active_code":
                    return activeCode(pl, str(p, "active_code").toUpperCase(), en);
                case "delete_friend_actived":
                    pl.friendActived = 0;
                    return Json.map("status", "success");
                case "update_topic":
                case "update_logo_quiz":
                    if (str(p, "topic_id").isEmpty()) {
                        return fail("no topic_id");
                    }
                    Set<String> quizzes = unlock(pl, str(p, "topic_id"));
                    if ("update_logo_quiz".equals(action) && !str(p, "logo_id").isEmpty()) {
                        quizzes.add(str(p, "logo_id"));
                    }
                    return Json.map("status", "success");
                default: // "dongbo", the sync of unlocked topics and played quizzes
                    if ("1".equals(p.get("is_up"))) {
                        return syncUp(pl, str(p, "data"));
                    }
                    return "0".equals(p.get("is_up")) ? syncDown(pl, base) : fail("is_up must be 0 or 1");
            }
        } catch (RuntimeException e) {
            return fail("bad request: " + e.getMessage());
        }
    }

    /** By facebook_id (linked to the player of user_id or device_id on first use), else device_id. */
    private Map<String, Object> getUser(String device, String fb, String userId) {
        if (!fb.isEmpty()) {
            for (Player pl : players.values()) {
                if (fb.equals(pl.facebookId)) {
                    return Json.map("status", "success", "user_id", pl.userId, "fb_login_reward", "false");
                }
            }
            Player pl = players.get(userId);
            if (pl == null || pl.facebookId != null) {
                pl = byDevice(device);
            }
            if (pl == null || pl.facebookId != null) {
                pl = newPlayer(null, device);
            }
            pl.facebookId = fb;
            pl.tim += FB_REWARD;
            return Json.map("status", "success", "user_id", pl.userId, "fb_login_reward", "true");
        }
        Player pl = device.isEmpty() ? players.get(userId) : byDevice(device);
        if (pl == null && !device.isEmpty()) {
            pl = newPlayer(null, device);
        }
        return pl == null ? fail("no device_id") : Json.map("status", "success", "user_id", pl.userId);
    }

    private Map<String, Object> updateTim(Player pl, String event, int n) {
        if (n < 0) {
            return fail("number_request below 0");
        }
        if ("7".equals(event)) { // 10 stars buy 1 TIM
            if (pl.star < Math.multiplyExact(n, 10)) {
                return fail("not enough star");
            }
            pl.star -= n * 10;
            pl.tim = Math.addExact(pl.tim, n);
            return success(pl);
        }
        if (!EVENTS.contains(event)) {
            return fail("unknown event_id");
        }
        int tim = Math.addExact(pl.tim, Math.multiplyExact(EVENT_TIM[EVENTS.indexOf(event)], n));
        if (tim < 0) {
            return fail("not enough TIM");
        }
        pl.tim = tim;
        return success(pl);
    }

    private Map<String, Object> activeCode(Player pl, String code, boolean en) {
        Player owner = null;
        for (Player o : players.values()) {
            owner = code.equals(o.activeCode) ? o : owner;
        }
        if (pl.active) {
            return result(false, en ? "You have already entered a referral code." : "Bạn đã nhập mã giới thiệu rồi.", pl);
        }
        if (owner == null || owner == pl) {
            return result(false, en ? "The referral code is wrong!" : "Mã giới thiệu chưa đúng!", pl);
        }
        pl.active = true;
        pl.tim += REFERRAL_REWARD;
        owner.tim += REFERRAL_REWARD;
        owner.friendActived += REFERRAL_REWARD;
        return result(true, en ? "Code accepted: you and your friend get " + REFERRAL_REWARD + " TIM."
                : "Nhập mã thành công: bạn và bạn bè được cộng " + REFERRAL_REWARD + " TIM.", pl);
    }

    private Map<String, Object> quizPage(Topic t, int offset, Player pl, String base) {
        if (t == null || offset < 0 || offset >= t.quizzes.size()) {
            return Json.map("status", "fail", "message", "no more quizzes", "data", new ArrayList<Object>());
        }
        Set<String> played = pl == null ? null : pl.played.get(t.id);
        List<Object> data = new ArrayList<Object>();
        for (String[] q : t.quizzes.subList(offset, Math.min(offset + PAGE_SIZE, t.quizzes.size()))) {
            data.add(Json.map("quest_id", q[0], "topic_id", t.id, "quest_name", q[1], "level", q[2],
                    "answer_word_en", q[3], "answer_word_vi", q[4], "is_played", isPlayed(played, q),
                    "image", link(q[5], t, base), "image_full", link(q[6], t, base)));
        }
        return Json.map("status", "success", "data", data);
    }

    /** Stores {"data_sync":[{"topic_id":"1","quiz_list":"1,2,3"}, ...]} in place of the old data. */
    private Map<String, Object> syncUp(Player pl, String data) {
        Object root = Json.parse(data);
        Object list = root instanceof Map ? ((Map<?, ?>) root).get("data_sync") : null;
        if (!(list instanceof List)) {
            return fail("data has no data_sync list");
        }
        Map<String, Set<String>> synced = new LinkedHashMap<String, Set<String>>();
        for (Object o : (List<?>) list) {
            Object topicId = o instanceof Map ? ((Map<?, ?>) o).get("topic_id") : null;
            if (topicId == null) {
                return fail("bad data_sync entry");
            }
            Set<String> ids = new LinkedHashSet<String>();
            for (String id : String.valueOf(((Map<?, ?>) o).get("quiz_list")).split(",")) {
                if (!id.trim().isEmpty() && !"null".equals(id.trim())) {
                    ids.add(id.trim());
                }
            }
            synced.put(topicId.toString(), ids);
        }
        pl.played.clear();
        pl.played.putAll(synced);
        return Json.map("status", "OK");
    }

    /** Every stored topic that the server knows, with all its quizzes. */
    private Map<String, Object> syncDown(Player pl, String base) {
        List<Object> data = new ArrayList<Object>();
        for (Topic t : topics) {
            Set<String> played = pl.played.get(t.id);
            if (played == null) {
                continue;
            }
            List<Object> quizzes = new ArrayList<Object>();
            for (String[] q : t.quizzes) {
                quizzes.add(Json.map("quiz_id", q[0], "quiz_name", q[1], "quiz_level", q[2], "quiz_des_en", q[3],
                        "quiz_des_vi", q[4], "quiz_is_play", isPlayed(played, q), "quiz_image_link", link(q[5], t, base),
                        "quiz_image_link_full", link(q[6], t, base)));
            }
            data.add(Json.map("topic_id", t.id, "topic_name_en", t.nameEn, "topic_name_vi", t.nameVi,
                    "Image", link(t.image, t, base), "lv_number", t.lv, "count", t.quizzes.size(), "quiz_list", quizzes));
        }
        return Json.map("status", "OK", "data", data);
    }

    /** The top-up check: Base64 JSON, "unpaid" when md5(reqid + secret) matches the checksum. */
    private static String addCoin(Map<String, String> p) {
        String secret = System.getProperty("logoapi.secret", "YOUR_SECRET_KEY");
        String reqid = str(p, "reqid");
        Map<String, Object> m = Json.map("status", "invalid_checksum", "message", "checksum does not match");
        if (!reqid.isEmpty() && md5(reqid + secret).equalsIgnoreCase(str(p, "checksum"))) {
            m = Json.map("status", "unpaid", "message", "transaction not paid", "transid", str(p, "transid"),
                    "uid", str(p, "uid"), "coin", "0");
        }
        return Base64.getEncoder().encodeToString(Json.write(m).getBytes(StandardCharsets.UTF_8));
    }

    /** The player of this id; an unknown id (e.g. held by the game across a restart) gets a new one. */
    private Player user(String userId) {
        if (userId.isEmpty()) {
            return null;
        }
        Player pl = players.get(userId);
        return pl != null ? pl : newPlayer(userId, "");
    }

    private Player byDevice(String device) {
        for (Player pl : players.values()) {
            if (!device.isEmpty() && device.equals(pl.deviceId)) {
                return pl;
            }
        }
        return null;
    }

    private Player newPlayer(String userId, String device) {
        while (userId == null && players.containsKey("" + nextId)) {
            nextId++;
        }
        Player pl = new Player(userId == null ? "" + nextId++ : userId);
        pl.deviceId = device.isEmpty() ? null : device;
        String chars = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        do {
            StringBuilder sb = new StringBuilder();
            for (int k = 0; k < 6; k++) {
                sb.append(chars.charAt(random.nextInt(chars.length())));
            }
            pl.activeCode = sb.toString();
            for (Player o : players.values()) {
                pl.activeCode = pl.activeCode.equals(o.activeCode) ? null : pl.activeCode;
            }
        } while (pl.activeCode == null);
        unlock(pl, "1");
        players.put(pl.userId, pl);
        return pl;
    }

    private static Set<String> unlock(Player pl, String topicId) {
        if (!pl.played.containsKey(topicId)) {
            pl.played.put(topicId, new LinkedHashSet<String>());
        }
        return pl.played.get(topicId);
    }

    private Topic topic(String id) {
        for (Topic t : topics) {
            if (t.id.equals(id)) {
                return t;
            }
        }
        return null;
    }

    private static Map<String, Object> success(Player pl) {
        Map<String, Object> info = Json.map("tim", "" + pl.tim, "star", "" + pl.star, "earned_star", "" + pl.earnedStar,
                "have_gift", today().equals(pl.giftDate) ? "false" : "true");
        if (pl.friendActived > 0) {
            info.put("friend_actived", "" + pl.friendActived);
        }
        info.put("is_actived", pl.active ? "1" : "0");
        info.put("active_code", pl.activeCode);
        return Json.map("status", "success", "user_id", pl.userId, "user_info", info);
    }

    private static Map<String, Object> result(boolean ok, String msg, Player pl) {
        return Json.map("status", ok ? "success" : "fail", "result", ok ? "OK" : "FAIL", "messenger", msg, "tim", "" + pl.tim);
    }

    private static Map<String, Object> fail(String msg) {
        return Json.map("status", "fail", "message", msg);
    }

    private static String str(Map<String, String> p, String key) {
        return p.containsKey(key) ? p.get(key).trim() : "";
    }

    private static int num(Map<String, String> p, String key, int dflt) {
        return str(p, key).isEmpty() ? dflt : Integer.parseInt(str(p, key));
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    private static String isPlayed(Set<String> played, String[] quiz) {
        return played != null && played.contains(quiz[0]) ? "1" : "0";
    }

    private static String link(String value, Topic t, String base) {
        return t.served ? base + "/img/" + value + ".png" : value;
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static List<Topic> loadTopics() {
        File root = new File(System.getProperty("logoapi.root", "."));
        List<Topic> list = new ArrayList<Topic>();
        File asset = new File(root, "src/main/assets/level_1/level_1_data");
        try {
            Map<?, ?> json = (Map<?, ?>) Json.parse(new String(Files.readAllBytes(asset.toPath()), StandardCharsets.UTF_8));
            Map<?, ?> info = (Map<?, ?>) json.get("topic_info");
            Topic t = new Topic();
            t.id = String.valueOf(info.get("topic_id"));
            t.lv = String.valueOf(info.get("lv_number"));
            t.nameEn = String.valueOf(info.get("topic_name_en"));
            t.nameVi = String.valueOf(info.get("topic_name_vi"));
            t.image = String.valueOf(info.get("Image"));
            String[] keys = {"quest_id", "quest_name", "level", "answer_word_en", "answer_word_vi", "image", "image_full"};
            for (Object o : (List<?>) json.get("data")) {
                String[] q = new String[keys.length];
                for (int k = 0; k < keys.length; k++) {
                    q[k] = String.valueOf(((Map<?, ?>) o).get(keys[k]));
                }
                t.quizzes.add(q);
            }
            list.add(t);
        } catch (Exception e) {
            System.err.println("logoapi: no topic 1 from " + asset + " (" + e + ")");
        }
        File file = new File(root, "stubs/logoapi/topics.txt");
        try {
            Topic t = null;
            for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
                String[] f = line.trim().split("\\|");
                if ("T".equals(f[0]) && f.length == 5) {
                    t = new Topic();
                    t.id = f[1];
                    t.lv = f[2];
                    t.nameEn = f[3];
                    t.nameVi = f[4];
                    t.image = "topic_" + f[1];
                    t.served = true;
                    list.add(t);
                } else if ("Q".equals(f[0]) && f.length == 6 && t != null && f[2].matches("[A-Z ]+")
                        && f[2].replace(" ", "").length() <= 14 && f[3].matches("[1-4]")) {
                    t.quizzes.add(new String[] {f[1], f[2], f[3], f[4], f[5], t.id + "_" + f[1], t.id + "_" + f[1] + "_full"});
                } else if (!f[0].isEmpty() && !f[0].startsWith("#")) {
                    System.err.println("logoapi: skipped line in " + file + ": " + line);
                }
            }
        } catch (IOException e) {
            System.err.println("logoapi: no extra topics from " + file + " (" + e + ")");
        }
        return list;
    }

    /** A solid-colour RGB PNG, 64 px (128 px for names ending in _full), its colour from the name. */
    private synchronized byte[] png(String name) throws IOException {
        if (!pngs.containsKey(name)) {
            int size = name.endsWith("_full") ? 128 : 64;
            int h = name.replace("_full", "").hashCode();
            byte[] raw = new byte[size * (size * 3 + 1)]; // each row: filter byte 0, then RGB pixels
            for (int k = 0; k < raw.length; k++) {
                int x = k % (size * 3 + 1);
                raw[k] = x == 0 ? 0 : (byte) (64 + ((h >> (8 * ((x - 1) % 3))) & 0x7f));
            }
            ByteArrayOutputStream z = new ByteArrayOutputStream();
            DeflaterOutputStream dz = new DeflaterOutputStream(z);
            dz.write(raw);
            dz.close();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(buf);
            out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(out, "IHDR", new byte[] {0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0});
            chunk(out, "IDAT", z.toByteArray());
            chunk(out, "IEND", new byte[0]);
            pngs.put(name, buf.toByteArray());
        }
        return pngs.get(name);
    }

    private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.US_ASCII));
        crc.update(data);
        out.writeInt(data.length);
        out.writeBytes(type);
        out.write(data);
        out.writeInt((int) crc.getValue());
    }
}
