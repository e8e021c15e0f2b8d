// Stand-in for the app's own backend server (it can't be had): a small working replacement, in memory.
package backend;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Stand-in for the app's own backend (the api/... endpoints of net/RestService), in memory.
 * Start: java backend.BackendServer [port]  (default 8080; -Dbackend.host=0.0.0.0 to serve other machines).
 * The sign salt is the app's DefParamValue.SIGN unless -Dgoodtype.sign_salt says otherwise.
 * Every reply is HTTP 200 with {"code","message",...}; 200 is success, 20998 a wrong sign, 20999 a bad token.
 */
public final class BackendServer {

    private static final String SALT = System.getProperty("goodtype.sign_salt", "SIGN_SALT_PLACEHOLDER");
    private static final long TOKEN_TTL = Long.getLong("backend.token_ttl_ms", 7L * 24 * 3600 * 1000);
    private static final long SMS_TTL = 10 * 60 * 1000;
    private static final int NONE = 0, TOKEN = 1, SIGN = 2;
    private static final Gson GSON = new Gson();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String[] WEIGHT = {"i:subUserId", "i:weightId", "l:uploadTime", "l:createTime", "f:weight", "f:bmi",
            "f:bfr", "f:sfr", "f:uvi", "f:rom", "f:bmr", "f:bm", "f:vwc", "f:pp", "i:bodyage", "i:adc", "i:weightLbPoint",
            "i:weightStPoint", "i:weightOriPoint", "i:weightKgPoint", "s:fromDevice", "s:appVersion", "i:bfa_type"};
    private static final String[] GIRTH = {"i:subUserId", "i:girthId", "l:createTime", "l:uploadTime", "f:shoudler",
            "f:upperarmgirth", "f:bust", "f:waistline", "f:hipline", "f:thighgirth", "f:calfgirth", "s:fromDevice", "s:appVersion"};
    private static final String[] USER_EDIT = {"s:nickname", "i:sex", "s:birthday", "s:photo", "i:height", "f:targetWeight", "i:bfa_type"};
    private static final String[] LAST_WEIGHT = {"weight", "bmi", "bfr", "pp", "adc", "vwc", "bmr", "uvi", "bm", "rom", "sfr",
            "bodyage", "bfa_type", "weightId", "uploadTime", "createTime"};

    private interface Route {
        Map<String, Object> run(Req r) throws IOException;
    }

    private static final class Req {
        final Map<String, String> p = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        final Map<String, String> fileNames = new HashMap<>();
        String base;
        Account acc;

        String s(String k) {
            return p.get(k);
        }

        int i(String k) {
            return (int) f64(k);
        }

        long l(String k) {
            return (long) f64(k);
        }

        double f64(String k) {
            String v = p.get(k);
            return v == null || v.isEmpty() ? 0 : Double.parseDouble(v);
        }
    }

    private static final class Account {
        int id;
        String phone, pwd, targetStatus = "";
    }

    /** What one account lets a friend see, and how it names the friend's people. */
    private static final class Link {
        int open = 1;
        final Set<Integer> shared = new LinkedHashSet<>();
        final Map<Integer, String> remarks = new HashMap<>();
    }

    private final HttpServer http;
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, Integer> auth = new HashMap<>();
    private int seq = 1000;
    private final Map<Integer, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Object[]> tokens = new HashMap<>();
    private final Map<String, String[]> sms = new HashMap<>();
    private final TreeMap<Integer, Map<String, Object>> users = new TreeMap<>();
    private final TreeMap<Integer, Map<String, Object>> weights = new TreeMap<>();
    private final TreeMap<Integer, Map<String, Object>> girths = new TreeMap<>();
    private final List<Map<String, Object>> devices = new ArrayList<>();
    private final Map<String, Link> links = new HashMap<>();
    private final Map<String, Map<String, Object>> requests = new LinkedHashMap<>();
    private final Map<String, Integer> thirds = new LinkedHashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final TreeMap<Integer, Map<String, Object>> ads = new TreeMap<>();
    private final Map<Integer, int[]> adCounts = new HashMap<>();
    private final List<Map<String, Object>> articles = new ArrayList<>();
    private final List<Map<String, String>> feedbacks = new ArrayList<>();

    private BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(System.getProperty("backend.host", "127.0.0.1"), port), 0);
        http.createContext("/", this::serve);
        accountRoutes();
        userRoutes();
        measurementRoutes();
        friendRoutes();
        deviceRoutes();
        http.start();
        log("listening on port " + port());
    }

    public static BackendServer start(int port) throws IOException {
        return new BackendServer(port);
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The last SMS code "sent" to this phone, or null. */
    public synchronized String lastSmsCode(String phone) {
        String[] c = sms.get(phone);
        return c == null ? null : c[0];
    }

    /** Makes a token expired now: requests with it answer 20999 until api/user/active renews it. */
    public synchronized void expire(String token) {
        Object[] t = tokens.get(token);
        if (t != null) {
            t[1] = 0L;
        }
    }

    public synchronized int addAd(String img, String url, int seconds) {
        int id = ++seq;
        ads.put(id, map("adId", id, "img", img, "url", url, "time", Math.max(1, Math.min(10, seconds))));
        adCounts.put(id, new int[2]);
        return id;
    }

    /** How often the ad was handed out and how often it was tapped (api/ad/record). */
    public synchronized int[] adCounts(int adId) {
        return adCounts.get(adId).clone();
    }

    /** The feedback forms received (api/user/feedback), oldest first. */
    public synchronized List<Map<String, String>> feedbacks() {
        return new ArrayList<>(feedbacks);
    }

    public synchronized int addArticle(String topTitle, String title, String subTitle, String showImg, String url, int type) {
        int id = ++seq;
        articles.add(0, map("id", id, "topTitle", topTitle, "title", title == null ? "" : title, "subTitle", subTitle,
                "showImg", showImg, "url", url, "type", type, "createTime", System.currentTimeMillis()));
        return id;
    }

    // ---------------------------------------------------------------- HTTP

    private void on(String route, int level, Route r) {
        routes.put(route, r);
        auth.put(route, level);
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(1);
            if (ex.getRequestMethod().equals("GET") && path.startsWith("files/")) {
                byte[] file;
                synchronized (this) {
                    file = uploads.get(path);
                }
                send(ex, file == null ? 404 : 200, guessType(path), file == null ? new byte[0] : file);
                return;
            }
            String key = ex.getRequestMethod() + " " + path;
            Route route = routes.get(key);
            if (route == null) {
                send(ex, 404, "application/json; charset=utf-8", json(err(404, "没有这个接口")));
                return;
            }
            Req r = new Req();
            r.base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
            query(ex.getRequestURI().getRawQuery(), r.p);
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            byte[] body = readAll(ex.getRequestBody());
            if (type.startsWith("application/x-www-form-urlencoded")) {
                query(new String(body, StandardCharsets.UTF_8), r.p);
            } else if (type.startsWith("multipart/")) {
                multipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), r);
            }
            Map<String, Object> reply;
            synchronized (this) {
                reply = check(auth.get(key), r);
                if (reply == null) {
                    reply = route.run(r);
                }
            }
            log(key + " -> " + reply.get("code"));
            send(ex, 200, "application/json; charset=utf-8", json(reply));
        } catch (RuntimeException e) {
            log("error: " + e);
            send(ex, 200, "application/json; charset=utf-8", json(err(20000, "参数错误")));
        } finally {
            ex.close();
        }
    }

    /** null when the request may go on, else the refusal. */
    private Map<String, Object> check(int level, Req r) {
        if (level == NONE) {
            return null;
        }
        String token = r.s("token") == null ? "" : r.s("token");
        if (level == SIGN && !md5(r.s("t") + token + SALT).toLowerCase().equals(r.s("sign"))) {
            return err(20998, "签名错误");
        }
        Object[] t = tokens.get(token);
        if (t == null || (Long) t[1] < System.currentTimeMillis()) {
            return err(20999, "登录已失效，请重新登录");
        }
        r.acc = accounts.get((Integer) t[0]);
        return null;
    }

    private static void query(String raw, Map<String, String> into) throws UnsupportedEncodingException {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            into.put(URLDecoder.decode(k, "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static void multipart(byte[] body, String boundary, Req r) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delim, 0);
        while (at >= 0) {
            int start = at + delim.length + 2;
            int next = indexOf(body, delim, start);
            if (next < 0) {
                break;
            }
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headEnd + 4, next - 2);
            String name = attr(head, "name"), file = attr(head, "filename");
            if (file != null) {
                r.files.put(name, content);
                r.fileNames.put(name, file);
            } else {
                r.p.put(name, new String(content, StandardCharsets.UTF_8));
            }
            at = next;
        }
    }

    private static String attr(String head, String name) {
        int i = head.indexOf(" " + name + "=\"");
        if (i < 0) {
            i = head.indexOf(";" + name + "=\"");
        }
        return i < 0 ? null : head.substring(i + name.length() + 3, head.indexOf('"', i + name.length() + 3));
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = from; i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (data[i + j] != what[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static String guessType(String path) {
        String p = path.toLowerCase();
        return p.endsWith(".png") ? "image/png" : p.endsWith(".jpg") || p.endsWith(".jpeg") ? "image/jpeg"
                : p.endsWith(".zip") ? "application/zip" : "application/octet-stream";
    }

    private static byte[] json(Object o) {
        return GSON.toJson(o).getBytes(StandardCharsets.UTF_8);
    }

    private static void log(String s) {
        System.out.println("[backend] " + s);
    }

    private static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private static Map<String, Object> ok(Object... kv) {
        Map<String, Object> m = map("code", 200, "message", "成功");
        m.putAll(map(kv));
        return m;
    }

    private static Map<String, Object> err(int code, String message) {
        return map("code", code, "message", message);
    }

    /** Copies the fields named "type:name" from the request; types i int, l long, f float, s string. */
    private static void fill(Map<String, Object> into, String[] fields, Req r, boolean onlyGiven) {
        for (String f : fields) {
            String k = f.substring(2);
            if (onlyGiven && r.s(k) == null) {
                continue;
            }
            char t = f.charAt(0);
            into.put(k, t == 'i' ? (Object) r.i(k) : t == 'l' ? (Object) r.l(k) : t == 'f' ? (Object) (float) r.f64(k) : r.s(k));
        }
    }

    private static String abs(Req r, String url) {
        return url == null || url.contains("http") ? url : r.base + url;
    }

    // ---------------------------------------------------------------- account

    private String newToken(int accountId) {
        String token = md5(accountId + ":" + RANDOM.nextLong() + ":" + System.nanoTime()).toLowerCase();
        tokens.put(token, new Object[]{accountId, System.currentTimeMillis() + TOKEN_TTL});
        return token;
    }

    private Account byPhone(String phone) {
        for (Account a : accounts.values()) {
            if (a.phone.equals(phone)) {
                return a;
            }
        }
        return null;
    }

    /** Takes the code sent to phone for purpose; false when wrong, expired or for another purpose. */
    private boolean takeCode(String phone, String code, String purpose, boolean consume) {
        String[] c = sms.get(phone);
        boolean good = c != null && c[0].equals(code) && (purpose == null || c[1].equals(purpose))
                && Long.parseLong(c[2]) + SMS_TTL > System.currentTimeMillis();
        if (good && consume) {
            sms.remove(phone);
        }
        return good;
    }

    private void accountRoutes() {
        for (String path : new String[]{"sendSmsCode", "sendSmsCodeByForgetPwd"}) {
            on("POST api/user/" + path, NONE, r -> {
                String phone = r.s("phone");
                if (phone == null || !phone.matches("1\\d{10}")) {
                    return err(20102, "手机号格式不正确");
                }
                boolean known = byPhone(phone) != null;
                if (path.equals("sendSmsCode") && known) {
                    return err(20101, "该手机号已注册");
                }
                if (path.equals("sendSmsCodeByForgetPwd") && !known) {
                    return err(20110, "该手机号未注册");
                }
                String code = String.format("%06d", RANDOM.nextInt(1000000));
                sms.put(phone, new String[]{code, path, String.valueOf(System.currentTimeMillis())});
                log("SMS to " + phone + ": " + code);
                return ok();
            });
        }
        on("POST api/user/validateSmsCode", NONE, r -> takeCode(r.s("phone"), r.s("code"), null, false)
                ? ok() : err(20105, "验证码错误或已过期"));
        on("POST api/user/register", NONE, r -> {
            String phone = r.s("phone");
            if (phone == null || byPhone(phone) != null) {
                return err(20101, "该手机号已注册");
            }
            if (r.s("password") == null || r.s("password").isEmpty()) {
                return err(20101, "密码不能为空");
            }
            if (!takeCode(phone, r.s("code"), "sendSmsCode", true)) {
                return err(20101, "验证码错误或已过期");
            }
            Account a = new Account();
            a.id = ++seq;
            a.phone = phone;
            a.pwd = r.s("password");
            accounts.put(a.id, a);
            return ok();
        });
        on("POST api/user/login", NONE, r -> {
            Account a = byPhone(String.valueOf(r.s("phone")));
            if (a == null) {
                return err(20110, "该手机号未注册");
            }
            if (!a.pwd.equals(r.s("password"))) {
                return err(20106, "密码错误");
            }
            return ok("token", newToken(a.id));
        });
        on("POST api/user/resetPwd", NONE, r -> {
            Account a = byPhone(String.valueOf(r.s("phone")));
            if (a == null || r.s("password") == null || !takeCode(a.phone, r.s("code"), "sendSmsCodeByForgetPwd", true)) {
                return err(20111, "验证码错误或已过期");
            }
            a.pwd = r.s("password");
            return ok();
        });
        // logging out always succeeds, so a stale token never starts a refresh
        on("POST api/user/loginout", NONE, r -> {
            tokens.remove(r.s("token"));
            return ok();
        });
        // renews a known token, expired or not: requests that failed together all refresh it
        on("POST api/user/active", NONE, r -> {
            Object[] t = r.s("token") == null ? null : tokens.get(r.s("token"));
            if (t == null) {
                return err(20999, "登录已失效，请重新登录");
            }
            t[1] = System.currentTimeMillis() + TOKEN_TTL;
            return ok("token", r.s("token"));
        });
        on("POST api/user/deleteAccount", TOKEN, r -> {
            int id = r.acc.id;
            for (Map<String, Object> u : new ArrayList<>(users.values())) {
                if ((Integer) u.get("parentId") == id) {
                    deleteUser((Integer) u.get("subUserId"));
                }
            }
            devices.removeIf(d -> (Integer) d.get("userId") == id);
            links.keySet().removeIf(k -> k.startsWith(id + ">") || k.endsWith(">" + id));
            requests.keySet().removeIf(k -> k.startsWith(id + ">") || k.endsWith(">" + id));
            thirds.values().removeIf(v -> v == id);
            tokens.values().removeIf(v -> (Integer) v[0] == id);
            sms.remove(r.acc.phone);
            accounts.remove(id);
            return ok();
        });
        on("POST api/user/thirdLogin", NONE, r -> {
            Integer id = thirds.get(r.i("platform") + ":" + r.s("thirdId"));
            return id == null ? err(20108, "未绑定手机号") : ok("token", newToken(id), "bindPhone", accounts.get(id).phone);
        });
        on("POST api/user/bindPhone", NONE, r -> {
            Account a = byPhone(String.valueOf(r.s("phone")));
            if (a == null || r.s("thirdId") == null || r.s("thirdId").isEmpty()) {
                return err(20110, "该手机号未注册");
            }
            thirds.put(r.i("platform") + ":" + r.s("thirdId"), a.id);
            return ok();
        });
        on("GET api/user/thirdInfo", SIGN, r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            thirds.forEach((k, id) -> {
                if (id == r.acc.id) {
                    list.add(map("platform", Integer.parseInt(k.substring(0, k.indexOf(':'))), "thirdId", k.substring(k.indexOf(':') + 1)));
                }
            });
            return ok("data", list);
        });
        on("POST api/user/unBindPhone", SIGN, r -> {
            String k = r.i("platform") + ":" + r.s("thirdId");
            if (!Integer.valueOf(r.acc.id).equals(thirds.get(k))) {
                return err(20109, "没有绑定该账号");
            }
            thirds.remove(k);
            return ok();
        });
        on("POST api/user/getTargetStatus", TOKEN, r -> ok("target_status", r.acc.targetStatus));
        on("POST api/user/setTargetStatus", TOKEN, r -> {
            r.acc.targetStatus = r.s("target_status") == null ? "" : r.s("target_status");
            return ok("target_status", r.acc.targetStatus);
        });
    }

    // ---------------------------------------------------------------- sub-users and uploads

    private List<Map<String, Object>> usersOf(int accountId) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> u : users.values()) {
            if ((Integer) u.get("parentId") == accountId) {
                list.add(u);
            }
        }
        return list;
    }

    private Map<String, Object> mainUser(int accountId) {
        List<Map<String, Object>> list = usersOf(accountId);
        return list.isEmpty() ? null : list.get(0);
    }

    private Map<String, Object> ownUser(Req r, int subUserId) {
        Map<String, Object> u = users.get(subUserId);
        return u != null && (Integer) u.get("parentId") == r.acc.id ? u : null;
    }

    private void deleteUser(int subUserId) {
        users.remove(subUserId);
        weights.values().removeIf(w -> (Integer) w.get("subUserId") == subUserId);
        girths.values().removeIf(g -> (Integer) g.get("subUserId") == subUserId);
        for (Link l : links.values()) {
            l.shared.remove(subUserId);
            l.remarks.remove(subUserId);
        }
    }

    private String store(Req r, String part) {
        byte[] data = r.files.get(part);
        if (data == null) {
            return null;
        }
        String path = "files/" + (++seq) + "_" + r.fileNames.get(part).replaceAll("[^A-Za-z0-9._-]", "_");
        uploads.put(path, data);
        return path;
    }

    private void userRoutes() {
        on("POST api/user/addSubUser", SIGN, r -> {
            String nickname = r.s("nickname") == null ? "" : r.s("nickname").trim();
            if (nickname.isEmpty() || nickname.length() > 20) {
                return err(20201, "昵称不能为空且不能超过20个字");
            }
            for (Map<String, Object> u : usersOf(r.acc.id)) {
                if (nickname.equals(u.get("nickname"))) {
                    return err(20202, "该昵称已存在");
                }
            }
            if (r.s("birthday") == null || !r.s("birthday").matches("\\d{4}-\\d{1,2}-\\d{1,2}")) {
                return err(20203, "生日格式不正确");
            }
            if (r.i("height") <= 0 || r.f64("targetWeight") < 0) {
                return err(20204, "身高或目标体重不正确");
            }
            int id = ++seq, now = (int) (System.currentTimeMillis() / 1000);
            Map<String, Object> u = map("subUserId", id, "parentId", r.acc.id);
            fill(u, USER_EDIT, r, false);
            u.put("nickname", nickname);
            if (r.s("photo") == null || r.s("photo").isEmpty()) {
                u.remove("photo");
            }
            u.putAll(map("createTime", now, "updateTime", now, "status", usersOf(r.acc.id).isEmpty() ? 1 : 0));
            users.put(id, u);
            return ok("data", u);
        });
        on("POST api/user/delSubUser", SIGN, r -> {
            Map<String, Object> u = ownUser(r, r.i("subUserId"));
            if (u == null) {
                return err(20206, "该用户不存在");
            }
            if (u == mainUser(r.acc.id)) {
                return err(20205, "主用户不能删除");
            }
            deleteUser(r.i("subUserId"));
            return ok();
        });
        on("GET api/user/findAllSubUser", SIGN, r -> ok("data", usersOf(r.acc.id)));
        // the app sends bfa_type; the other profile fields are taken when given
        on("POST api/subUser/modify", TOKEN, r -> {
            Map<String, Object> u = ownUser(r, r.i("suid"));
            if (u == null) {
                return err(20206, "该用户不存在");
            }
            fill(u, USER_EDIT, r, true);
            u.put("updateTime", (int) (System.currentTimeMillis() / 1000));
            return ok("data", u);
        });
        on("POST api/user/uploadHead", TOKEN, r -> {
            String path = store(r, "files");
            return path == null ? err(20207, "没有收到文件") : ok("data", map("path", path));
        });
        on("POST api/user/uploadLog", NONE, r -> {
            String path = store(r, "files");
            return path == null ? err(20207, "没有收到文件") : ok("data", map("path", path));
        });
        on("POST api/user/feedback", NONE, r -> {
            if (r.s("content") == null || r.s("content").trim().isEmpty()) {
                return err(20401, "反馈内容不能为空");
            }
            feedbacks.add(new HashMap<>(r.p));
            return ok();
        });
    }

    // ---------------------------------------------------------------- weights and girths

    /** Whether the requester may read this sub-user's weights: its own, or shared and open by a friend. */
    private boolean maySee(Req r, Map<String, Object> u) {
        int owner = (Integer) u.get("parentId");
        if (owner == r.acc.id) {
            return true;
        }
        Link mine = links.get(r.acc.id + ">" + owner), theirs = links.get(owner + ">" + r.acc.id);
        if (mine == null || theirs == null) {
            return false;
        }
        return u == mainUser(owner) ? theirs.open == 1 : theirs.shared.contains(u.get("subUserId"));
    }

    private Map<String, Object> add(Req r, TreeMap<Integer, Map<String, Object>> table, String[] fields, String idKey) {
        Map<String, Object> u = ownUser(r, r.i("subUserId"));
        if (u == null) {
            return err(20303, "该用户不存在");
        }
        long created = r.l("createTime") > 0 ? r.l("createTime") : System.currentTimeMillis();
        for (Map<String, Object> row : table.values()) {
            if (row.get("subUserId").equals(u.get("subUserId")) && (Long) row.get("createTime") == created) {
                return ok("data", row);
            }
        }
        int id = ++seq;
        Map<String, Object> row = new LinkedHashMap<>();
        fill(row, fields, r, false);
        row.putAll(map(idKey, id, "createTime", created, "uploadTime", System.currentTimeMillis()));
        table.put(id, row);
        return ok("data", row);
    }

    private List<Map<String, Object>> after(TreeMap<Integer, Map<String, Object>> table, int subUserId, int maxId) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> row : table.tailMap(maxId, false).values()) {
            if ((Integer) row.get("subUserId") == subUserId) {
                list.add(row);
            }
        }
        return list;
    }

    private Map<String, Object> latestWeight(int subUserId) {
        Map<String, Object> last = null;
        for (Map<String, Object> w : after(weights, subUserId, 0)) {
            if (last == null || (Long) w.get("createTime") >= (Long) last.get("createTime")) {
                last = w;
            }
        }
        return last;
    }

    private Map<String, Object> delete(Req r, TreeMap<Integer, Map<String, Object>> table, String idKey, int notFound) {
        Map<String, Object> row = table.get(r.i(idKey));
        if (row == null) {
            return err(notFound, "该记录不存在");
        }
        if (ownUser(r, (Integer) row.get("subUserId")) == null) {
            return err(20303, "没有权限");
        }
        table.remove(r.i(idKey));
        return ok();
    }

    private void measurementRoutes() {
        on("GET api/subUser/userWeightList", SIGN, r -> {
            Map<String, Object> u = users.get(r.i("subUserId"));
            if (u == null || !maySee(r, u)) {
                return err(20303, "没有权限查看该用户的数据");
            }
            List<Map<String, Object>> list = after(weights, r.i("subUserId"), r.i("maxWeightId"));
            if (r.s("size") != null) {
                list.sort((a, b) -> Long.compare((Long) b.get("createTime"), (Long) a.get("createTime")));
                int from = Math.min(list.size(), r.i("page") * r.i("size"));
                list = new ArrayList<>(list.subList(from, Math.min(list.size(), from + r.i("size"))));
            }
            return ok("data", list);
        });
        on("POST api/subUser/addUserWeight", SIGN, r -> add(r, weights, WEIGHT, "weightId"));
        on("POST api/subUser/delUserWeight", SIGN, r -> delete(r, weights, "weightId", 20301));
        on("GET api/subUser/userGirthList", SIGN, r -> ownUser(r, r.i("subUserId")) == null
                ? err(20303, "没有权限查看该用户的数据") : ok("data", after(girths, r.i("subUserId"), r.i("maxGirthId"))));
        on("POST api/subUser/addUserGirth", SIGN, r -> add(r, girths, GIRTH, "girthId"));
        on("POST api/subUser/delUserGirth", SIGN, r -> delete(r, girths, "girthId", 20302));
    }

    // ---------------------------------------------------------------- friends

    /** 2 friends, 0 my request waits, 1 may be asked. */
    private int friendStatus(int me, int other) {
        if (links.containsKey(me + ">" + other)) {
            return 2;
        }
        Map<String, Object> q = requests.get(me + ">" + other);
        return q != null && (Integer) q.get("status") == 0 ? 0 : 1;
    }

    private Map<String, Object> person(Account a, int status) {
        Map<String, Object> main = mainUser(a.id);
        Map<String, Object> m = map("parentId", a.id, "phone", a.phone, "status", status);
        if (main != null) {
            m.putAll(map("subUserId", main.get("subUserId"), "nickname", main.get("nickname"), "sex", main.get("sex"),
                    "photo", main.get("photo")));
        }
        return m;
    }

    /** My sub-user ids from "id,id,...", the main one left out (it is open through the open flag). */
    private Set<Integer> ownIds(Req r, String csv) {
        Set<Integer> ids = new LinkedHashSet<>();
        for (String s : String.valueOf(csv).split(",")) {
            if (s.trim().matches("\\d+")) {
                Map<String, Object> u = ownUser(r, Integer.parseInt(s.trim()));
                if (u != null && u != mainUser(r.acc.id)) {
                    ids.add((Integer) u.get("subUserId"));
                }
            }
        }
        return ids;
    }

    private Map<String, Object> friendEntry(Map<String, Object> u, Link mine, int mainUser, int status) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (String k : new String[]{"parentId", "subUserId", "nickname", "photo", "sex"}) {
            m.put(k, u.get(k));
        }
        String remark = mine.remarks.get(u.get("subUserId"));
        if (remark != null && !remark.isEmpty()) {
            m.put("nickname", remark);
        }
        m.putAll(map("mainUser", mainUser, "status", status));
        Map<String, Object> last = status == 1 ? latestWeight((Integer) u.get("subUserId")) : null;
        for (String k : LAST_WEIGHT) {
            m.put(k, last == null ? 0 : last.get(k));
        }
        return m;
    }

    private void friendRoutes() {
        on("GET api/friends/friendList", SIGN, r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            links.forEach((k, mine) -> {
                if (k.startsWith(r.acc.id + ">")) {
                    int other = Integer.parseInt(k.substring(k.indexOf('>') + 1));
                    Link theirs = links.get(other + ">" + r.acc.id);
                    Map<String, Object> main = mainUser(other);
                    if (main != null) {
                        list.add(friendEntry(main, mine, 1, theirs.open));
                    }
                    for (int id : theirs.shared) {
                        list.add(friendEntry(users.get(id), mine, 0, 1));
                    }
                }
            });
            return ok("data", list);
        });
        on("POST api/friends/findUserByPhone", SIGN, r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (String phone : new LinkedHashSet<>(Arrays.asList(String.valueOf(r.s("phoneStr")).split(",")))) {
                Account a = byPhone(phone.trim());
                if (a != null && a != r.acc) {
                    list.add(person(a, friendStatus(r.acc.id, a.id)));
                }
            }
            return ok("data", list);
        });
        on("GET api/friends/searchFriendsByMacAddress", SIGN, r -> {
            Set<String> macs = new LinkedHashSet<>();
            Set<Integer> found = new LinkedHashSet<>();
            for (Map<String, Object> d : devices) {
                if ((Integer) d.get("userId") == r.acc.id) {
                    macs.add((String) d.get("macAddress"));
                }
            }
            for (Map<String, Object> d : devices) {
                int owner = (Integer) d.get("userId");
                if (owner != r.acc.id && macs.contains(d.get("macAddress")) && friendStatus(r.acc.id, owner) != 2) {
                    found.add(owner);
                }
            }
            List<Map<String, Object>> list = new ArrayList<>();
            for (int id : found) {
                list.add(person(accounts.get(id), friendStatus(r.acc.id, id)));
            }
            return ok("data", list);
        });
        on("POST api/friends/searchFriendByUsername", SIGN, r -> {
            Account a = byPhone(String.valueOf(r.s("username")).trim());
            return ok("data", a == null ? null : mainUser(a.id));
        });
        on("POST api/friends/sendFriendRequest", SIGN, r -> {
            int to = r.i("friendParentId");
            if (to == r.acc.id) {
                return err(20401, "不能添加自己为好友");
            }
            if (!accounts.containsKey(to)) {
                return err(20403, "该用户不存在");
            }
            if (links.containsKey(r.acc.id + ">" + to)) {
                return err(20402, "你们已经是好友了");
            }
            requests.remove(r.acc.id + ">" + to);
            requests.put(r.acc.id + ">" + to, map("from", r.acc.id, "status", 0, "remark",
                    r.s("remark") == null ? "" : r.s("remark"), "subs", ownIds(r, r.s("ownerSubUserStr"))));
            return ok();
        });
        on("GET api/friends/requestList", SIGN, r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            requests.forEach((k, q) -> {
                Map<String, Object> main = mainUser((Integer) q.get("from"));
                if (k.endsWith(">" + r.acc.id) && main != null) {
                    list.add(0, map("status", q.get("status"), "parentId", q.get("from"), "subUserId", main.get("subUserId"),
                            "nickname", main.get("nickname"), "sex", main.get("sex"), "remark", q.get("remark"), "photo", main.get("photo")));
                }
            });
            return ok("data", list);
        });
        on("GET api/friends/countTreatRequest", SIGN, r -> {
            int n = 0;
            for (Map.Entry<String, Map<String, Object>> e : requests.entrySet()) {
                n += e.getKey().endsWith(">" + r.acc.id) && (Integer) e.getValue().get("status") == 0 ? 1 : 0;
            }
            return ok("data", n);
        });
        on("POST api/friends/confirmFirendRequest", SIGN, r -> {
            int from = r.i("friendParentId");
            Map<String, Object> q = requests.get(from + ">" + r.acc.id);
            if (q == null || (Integer) q.get("status") != 0) {
                return err(20404, "该好友请求不存在");
            }
            if (r.i("status") != 1) {
                requests.remove(from + ">" + r.acc.id);
                return ok();
            }
            q.put("status", 1);
            Link mine = new Link(), theirs = new Link();
            mine.shared.addAll(ownIds(r, r.s("ownerSubUserStr")));
            Map<String, Object> fromMain = mainUser(from);
            if (fromMain != null && r.s("remarkName") != null) {
                mine.remarks.put((Integer) fromMain.get("subUserId"), r.s("remarkName"));
            }
            @SuppressWarnings("unchecked")
            Set<Integer> subs = (Set<Integer>) q.get("subs");
            for (int id : subs) {
                if (users.containsKey(id)) {
                    theirs.shared.add(id);
                }
            }
            links.put(r.acc.id + ">" + from, mine);
            links.put(from + ">" + r.acc.id, theirs);
            requests.remove(r.acc.id + ">" + from);
            return ok();
        });
        on("POST api/friends/updFriendInfo", SIGN, r -> {
            Link mine = links.get(r.acc.id + ">" + r.i("friendParentId"));
            if (mine == null) {
                return err(20405, "你们还不是好友");
            }
            mine.remarks.put(r.i("friendSubUserId"), r.s("remarkName") == null ? "" : r.s("remarkName"));
            mine.open = r.i("status") == 1 ? 1 : 0;
            return ok();
        });
        on("GET api/friends/getOpenStatus", SIGN, r -> {
            Link mine = links.get(r.acc.id + ">" + r.i("friendParentId"));
            return mine == null ? err(20405, "你们还不是好友") : ok("data", mine.open);
        });
        on("POST api/friends/delFriend", SIGN, r -> {
            int other = r.i("friendParentId");
            Link theirs = links.get(other + ">" + r.acc.id);
            if (theirs == null) {
                return err(20405, "你们还不是好友");
            }
            Map<String, Object> main = mainUser(other);
            if (main != null && !main.get("subUserId").equals(r.i("friendSubUserId"))) {
                theirs.shared.remove(r.i("friendSubUserId"));
                return ok();
            }
            for (String k : new String[]{r.acc.id + ">" + other, other + ">" + r.acc.id}) {
                links.remove(k);
                requests.remove(k);
            }
            return ok();
        });
    }

    // ---------------------------------------------------------------- devices, ads, curated list

    private Map<String, Object> device(int account, String mac) {
        for (Map<String, Object> d : devices) {
            if ((Integer) d.get("userId") == account && d.get("macAddress").equals(mac)) {
                return d;
            }
        }
        return null;
    }

    private void deviceRoutes() {
        on("POST api/device/bind", SIGN, r -> {
            String mac = r.s("macAddress");
            if (r.i("userId") != r.acc.id) {
                return err(20501, "用户不匹配");
            }
            if (mac == null || mac.isEmpty()) {
                return err(20502, "设备地址不能为空");
            }
            Map<String, Object> d = device(r.acc.id, mac);
            if (d == null) {
                devices.add(d = map("userId", r.acc.id, "macAddress", mac));
            }
            d.putAll(map("remarkName", r.s("remarkName"), "byName", r.s("btName"), "deviceType", r.i("deviceType"),
                    "type", r.i("type"), "model", r.i("model")));
            return ok();
        });
        on("POST api/device/unBind", SIGN, r -> {
            Map<String, Object> d = r.i("userId") == r.acc.id ? device(r.acc.id, r.s("macAddress")) : null;
            if (d == null) {
                return err(20503, "该设备未绑定");
            }
            devices.remove(d);
            return ok();
        });
        on("GET api/device/bindList", SIGN, r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> d : devices) {
                if ((Integer) d.get("userId") == r.acc.id) {
                    list.add(d);
                }
            }
            return ok("data", list);
        });
        // the ad handed out least often goes next
        on("GET api/ad/next", NONE, r -> {
            Map<String, Object> next = null;
            for (Map<String, Object> ad : ads.values()) {
                if (next == null || adCounts.get(ad.get("adId"))[0] < adCounts.get(next.get("adId"))[0]) {
                    next = ad;
                }
            }
            if (next == null) {
                return err(60001, "暂无广告");
            }
            adCounts.get(next.get("adId"))[0]++;
            Map<String, Object> data = new LinkedHashMap<>(next);
            data.put("img", abs(r, (String) next.get("img")));
            return ok("data", data);
        });
        on("POST api/ad/record", NONE, r -> {
            int[] counts = adCounts.get(r.i("adId"));
            if (counts == null) {
                return err(60002, "广告不存在");
            }
            counts[1]++;
            return ok();
        });
        on("GET api/jingxuan/list", NONE, r -> {
            int size = r.s("size") == null ? 10 : Math.max(0, r.i("size")), from = Math.max(0, r.i("page")) * size;
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> a : articles.subList(Math.min(from, articles.size()), Math.min(from + size, articles.size()))) {
                Map<String, Object> m = new LinkedHashMap<>(a);
                m.put("showImg", abs(r, (String) a.get("showImg")));
                list.add(m);
            }
            return ok("data", list);
        });
        on("POST admin/ad", NONE, r -> ok("data", addAd(r.s("img"), r.s("url"), r.i("time"))));
        on("POST admin/jingxuan", NONE, r -> ok("data", addArticle(r.s("topTitle"), r.s("title"), r.s("subTitle"),
                r.s("showImg"), r.s("url"), r.i("type"))));
    }
}
