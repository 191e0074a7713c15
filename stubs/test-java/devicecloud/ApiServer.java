/*
 * Stand-in for the app's API server (https://api.device-cloud.example:9123, see AppClient/ApiStores): a small
 * working backend on 127.0.0.1:9123 written from the app's calls. It keeps users, SMS codes, measurements, scenes,
 * comments, likes and uploaded images in memory while it runs, serves the images at /images/<name>, and serves the
 * special topics listed in stubs/projects/projects.json (read relative to the working directory, the repo root) with
 * their pages and covers at /projects/<file>.html|png. The SMS gateway's place is taken by the log lines
 * "SMS code for <mobile>: <code>" and "SMS password for <mobile>: <password>" (forget_password).
 */
package devicecloud;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ApiServer {
    public static final int PORT = 9123;
    /** Host name the app uses; URLs handed out point back at this server through it. */
    public static final String BASE_URL = "https://api.device-cloud.example:" + PORT;
    private static final char[] TLS_PASSWORD = "devicecloud".toCharArray();
    static final int CODE_SECONDS = 120;
    /** scene_list and scene_alone page size; ContentFragment caches at most the first 8 notes of page 0. */
    static final int NOTE_PAGE_SIZE = 10;
    /** comment_list and like_list page size. */
    static final int LIST_PAGE_SIZE = 20;
    static final Path PROJECTS_DIR = Paths.get("stubs", "projects");
    /** The calls the app sends as GET with a query string; every other call is a POST. */
    private static final Set<String> QUERY_PATHS = Set.of("Air_User/v1/user/check_verify_code",
            "Air_Social/v1/social_realtime/scene_list");
    private static final Pattern PAGE_NAME = Pattern.compile("[\\w.-]+\\.(html|png)");

    /** System property slot holding the listening HttpServer, shared by every class loader in the JVM. */
    private static final String RUNNING = "devicecloud.ApiServer.http";

    private static ApiServer instance;

    private final HttpServer http;
    private final Gson gson = new Gson();
    private final Random random = new SecureRandom();
    /** Ids keep counting across reset() so that ids cached by an earlier run never match new rows. */
    private final AtomicLong ids = new AtomicLong(1000);
    /** The special topics of projects.json, and those obtain_specialtopic serves (see setProjects). */
    private final List<JsonObject> topics = new ArrayList<>();
    private final List<JsonObject> projects = new ArrayList<>();

    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Code> codes = new HashMap<>();
    private final Map<String, String> newPasswords = new HashMap<>();
    private final Map<String, String> thirdParty = new HashMap<>();
    private final Map<String, Reading> readings = new LinkedHashMap<>();
    private final List<Deletion> deletions = new ArrayList<>();
    private final List<Note> notes = new ArrayList<>();
    private final List<Comment> comments = new ArrayList<>();
    private final List<Like> likes = new ArrayList<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private final List<String> suggestions = new ArrayList<>();
    private final List<String> reports = new ArrayList<>();
    private final List<String> logouts = new ArrayList<>();

    static final class User {
        final String id;
        String mobile, nickname, password, icon = "", iconSmall = "";
        long dataTimestamp;

        User(String id, String mobile, String nickname, String password) {
            this.id = id;
            this.mobile = mobile;
            this.nickname = nickname;
            this.password = password;
        }
    }

    record Code(String code, long expires) {}

    record Reading(String eventId, String userId, long timeCreated, int pm25, int pm10, double temperature, int tUnit,
                   double humidity, int aqi, String position, long changed) {}

    record Deletion(String eventId, String userId, long time) {}

    record Note(long id, String userId, String text, Reading reading, String image, String imageSmall, long time) {}

    record Comment(String id, long noteId, String userId, String text, String replyName, long time) {}

    record Like(String id, long noteId, String userId, long time) {}

    record Request(Map<String, String> params, Map<String, byte[]> files) {
        String get(String name) {
            return params.get(name);
        }

        int getInt(String name, int def) {
            String v = params.get(name);
            return v == null || v.isEmpty() ? def : Integer.parseInt(v);
        }
    }

    /** A failure answered inside the envelope; the app toasts res_msg. */
    static final class Fail extends RuntimeException {
        final String code;

        Fail(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private ApiServer() throws IOException {
        try (var list = Files.newBufferedReader(PROJECTS_DIR.resolve("projects.json"), StandardCharsets.UTF_8)) {
            for (JsonElement e : gson.fromJson(list, JsonArray.class)) {
                topics.add(e.getAsJsonObject());
            }
        }
        projects.addAll(topics);
        HttpsServer https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls()));
        http = https;
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "api-server");
            t.setDaemon(true);
            return t;
        }));
        http.start();
    }

    /** The server's TLS identity: a certificate for api.device-cloud.example, which runs trust through stubs/tls/trust.p12. */
    private static SSLContext tls() throws IOException {
        try (InputStream in = Files.newInputStream(Paths.get("stubs", "tls", "server.p12"))) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, TLS_PASSWORD);
            KeyManagerFactory factory = KeyManagerFactory.getInstance("SunX509");
            factory.init(keys, TLS_PASSWORD);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(factory.getKeyManagers(), null, null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /**
     * Starts the server once; later calls return the running instance. Robolectric loads this class again in each
     * sandbox, so a server started by another class loader gives up the port to this one.
     */
    public static synchronized ApiServer start() {
        Object running = System.getProperties().get(RUNNING);
        if (instance == null || running != instance.http) {
            if (running instanceof HttpServer) {
                ((HttpServer) running).stop(0);
                ((ExecutorService) ((HttpServer) running).getExecutor()).shutdown();
            }
            try {
                instance = new ApiServer();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            System.getProperties().put(RUNNING, instance.http);
        }
        return instance;
    }

    /** The server start() last returned in this class loader, or null before start(). */
    public static synchronized ApiServer get() {
        return instance;
    }

    /** Forgets all users, codes, measurements, scenes, comments, likes, images, feedback and reports; serves projects.json again. */
    public synchronized void reset() {
        setProjects(topics.size());
        users.clear();
        codes.clear();
        newPasswords.clear();
        thirdParty.clear();
        readings.clear();
        deletions.clear();
        notes.clear();
        comments.clear();
        likes.clear();
        images.clear();
        suggestions.clear();
        reports.clear();
        logouts.clear();
    }

    /** Serves count special topics until reset(): those of projects.json in turn, each round a day older than the last. */
    public synchronized void setProjects(int count) {
        projects.clear();
        for (int i = 0; i < count; i++) {
            JsonObject p = topics.get(i % topics.size()).deepCopy();
            p.addProperty("time_created", p.get("time_created").getAsLong() - i / topics.size() * 86400L);
            projects.add(p);
        }
    }

    /** The SMS code last sent to this mobile (also written to the log), or null. */
    public synchronized String codeFor(String mobile) {
        Code c = codes.get(mobile);
        return c == null ? null : c.code();
    }

    /** The password last sent to this mobile by forget_password, or null. */
    public synchronized String newPasswordFor(String mobile) {
        return newPasswords.get(mobile);
    }

    /** Texts received by suggestion, oldest first. */
    public synchronized List<String> suggestions() {
        return new ArrayList<>(suggestions);
    }

    /** Ids of the users that logged out, oldest first. */
    public synchronized List<String> logouts() {
        return new ArrayList<>(logouts);
    }

    /** Comment reports received by comment_tip, as "user_id:comment_id", oldest first. */
    public synchronized List<String> reports() {
        return new ArrayList<>(reports);
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/images/")) {
                byte[] img;
                synchronized (this) {
                    img = images.get(path.substring("/images/".length()));
                }
                if (img == null) {
                    send(ex, 404, "text/plain", "no such image".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, imageType(img), img);
                }
                return;
            }
            if (path.startsWith("/projects/")) {
                String name = path.substring("/projects/".length());
                Path file = PROJECTS_DIR.resolve(name);
                if (PAGE_NAME.matcher(name).matches() && Files.isRegularFile(file)) {
                    String type = name.endsWith(".png") ? "image/png" : "text/html; charset=utf-8";
                    send(ex, 200, type, Files.readAllBytes(file));
                } else {
                    send(ex, 404, "text/plain", "no such page".getBytes(StandardCharsets.UTF_8));
                }
                return;
            }
            Object reply;
            int status = 200;
            try {
                Request req = parse(ex);
                if (ex.getRequestMethod().equals("GET") != QUERY_PATHS.contains(path.substring(1))) {
                    throw new Fail("E_0405", "请求方式有误");
                }
                synchronized (this) {
                    reply = route(path.substring(1), req);
                }
                if (reply == null) {
                    status = 404;
                    reply = fail("E_0404", "接口不存在");
                }
            } catch (Fail f) {
                reply = fail(f.code, f.getMessage());
            } catch (RuntimeException e) {
                System.out.println("api-server: " + path + " failed: " + e);
                reply = fail("E_0400", "请求数据有误");
            }
            send(ex, status, "application/json; charset=utf-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
    }

    /** Query string, url-encoded form and multipart text parts all land in params; multipart files in files. */
    private static Request parse(HttpExchange ex) throws IOException {
        Map<String, String> params = new HashMap<>();
        Map<String, byte[]> files = new HashMap<>();
        decodeForm(ex.getRequestURI().getRawQuery(), params);
        byte[] body;
        try (InputStream in = ex.getRequestBody()) {
            body = in.readAllBytes();
        }
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            decodeForm(new String(body, StandardCharsets.UTF_8), params);
        } else if (type != null && type.startsWith("multipart/form-data")) {
            Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
            if (!b.find()) {
                throw new Fail("E_0400", "请求数据有误");
            }
            parseMultipart(body, ("\r\n--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1), params, files);
        }
        return new Request(params, files);
    }

    private static void decodeForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static final Pattern NAME = Pattern.compile("\\bname=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("\\bfilename=\"");

    /**
     * delimiter is CRLF--boundary; the body is prefixed with CRLF so the first delimiter matches too. Parts with a
     * filename go to files, the others to params.
     */
    private static void parseMultipart(byte[] raw, byte[] delimiter, Map<String, String> params,
                                       Map<String, byte[]> files) {
        byte[] body = new byte[raw.length + 2];
        body[0] = '\r';
        body[1] = '\n';
        System.arraycopy(raw, 0, body, 2, raw.length);
        byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            int next = indexOf(body, delimiter, start);
            int headersEnd = indexOf(body, headerEnd, start);
            if (next < 0 || headersEnd < 0 || headersEnd > next) {
                break;
            }
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headersEnd + headerEnd.length, next);
            Matcher name = NAME.matcher(headers);
            if (name.find()) {
                if (FILENAME.matcher(headers).find()) {
                    files.put(name.group(1), content);
                } else {
                    params.put(name.group(1), new String(content, StandardCharsets.UTF_8));
                }
            }
            at = next;
        }
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = from; i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // ---------------------------------------------------------------- endpoints

    /** Answers one API call; null for an unknown path. Runs under the server lock. */
    private Object route(String path, Request r) {
        long now = System.currentTimeMillis() / 1000;
        switch (path) {
            case "Air_User/v1/user/check_mobile":
                if (byMobile(r.get("mobile")) != null) {
                    throw new Fail("E_1001", "该手机号已注册");
                }
                return ok();
            case "Air_User/v1/user/getsms_verify_code": {
                String mobile = required(r, "mobile");
                String code = String.format("%06d", random.nextInt(1_000_000));
                codes.put(mobile, new Code(code, now + CODE_SECONDS));
                System.out.println("SMS code for " + mobile + ": " + code);
                return ok("expired_seconds", CODE_SECONDS);
            }
            case "Air_User/v1/user/check_verify_code":
                checkCode(r.get("mobile"), r.get("verify_code"), now);
                return ok();
            case "Air_User/v1/user/register": {
                String mobile = required(r, "login_name");
                if (byMobile(mobile) != null) {
                    throw new Fail("E_1001", "该手机号已注册");
                }
                checkCode(mobile, r.get("sms_verify_code"), now);
                codes.remove(mobile);
                User u = new User(nextId(), mobile, required(r, "nickname"), required(r, "password"));
                users.put(u.id, u);
                return loginReply(u);
            }
            case "Air_User/v1/user/login": {
                String account = r.get("mobile") != null ? r.get("mobile") : r.get("login_name");
                User u = byMobile(account);
                if (u == null) {
                    throw new Fail("E_1002", "该手机号未注册");
                }
                if (!u.password.equals(required(r, "password"))) {
                    throw new Fail("E_1003", "密码错误");
                }
                return loginReply(u);
            }
            case "Air_User/v1/user/login_wx":
            case "Air_User/v1/user/login_weibo": {
                String userId = thirdParty.get(platform(path) + required(r, "thirdpart_id"));
                if (userId == null) {
                    throw new Fail("E_1004", "该账号尚未绑定，请先用手机号登录后绑定");
                }
                return loginReply(users.get(userId));
            }
            case "Air_User/v1/user/binding_wechat":
            case "Air_User/v1/user/binding_weibo":
                thirdParty.put(platform(path) + required(r, "thirdpart_id"), user(r).id);
                return ok();
            case "Air_User/v1/user/forget_password": {
                User u = byMobile(r.get("mobile"));
                if (u == null) {
                    throw new Fail("E_1002", "该手机号未注册");
                }
                String password = String.format("%06d", random.nextInt(1_000_000));
                u.password = md5(password);
                newPasswords.put(u.mobile, password);
                System.out.println("SMS password for " + u.mobile + ": " + password);
                return ok();
            }
            case "Air_User/v1/user/change_user_nickname":
                user(r).nickname = required(r, "nick_name");
                return ok();
            case "Air_User/v1/user/change_password": {
                User u = user(r);
                if (!u.password.equals(required(r, "password"))) {
                    throw new Fail("E_1003", "原密码错误");
                }
                u.password = required(r, "new_password");
                return ok();
            }
            case "Air_User/v1/user/change_user_mobile": {
                // The app verifies the old mobile first and then sends that code along with the new mobile.
                User u = user(r);
                String mobile = required(r, "mobile");
                User other = byMobile(mobile);
                if (other != null && other != u) {
                    throw new Fail("E_1001", "该手机号已注册");
                }
                String codeMobile = codes.containsKey(u.mobile) ? u.mobile : mobile;
                checkCode(codeMobile, r.get("sms_verify_code"), now);
                codes.remove(codeMobile);
                u.mobile = mobile;
                return ok();
            }
            case "Air_User/v1/user/suggestion":
                user(r);
                suggestions.add(required(r, "text"));
                return ok();
            case "Air_User/v1/user/logout":
                logouts.add(user(r).id);
                return ok();
            case "Air_Social/v1/social_realtime/change_user_icon": {
                User u = user(r);
                byte[] icon = file(r, "icon");
                u.icon = storeImage(icon);
                u.iconSmall = storeImage(thumbnail(icon));
                return ok("icon", u.icon, "icon_small", u.iconSmall);
            }
            case "Air_Business/v1/business_data/data_event_up": {
                JsonObject data = json(file(r, "data"));
                User u = users.get(data.get("user_id").getAsString());
                if (u == null) {
                    throw new Fail("E_1005", "用户不存在");
                }
                return ok("event_id", addReading(u, data, now).eventId());
            }
            case "Air_Business/v1/business_data/c2s_syncs": {
                User u = user(r);
                JsonObject data = json(file(r, "data"));
                if (data.has("deleted")) {
                    for (JsonElement e : data.getAsJsonArray("deleted")) {
                        deleteReading(u, e.getAsJsonObject().get("event_id").getAsString(), now);
                    }
                }
                Map<String, Object> created = new LinkedHashMap<>();
                if (data.has("created")) {
                    for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("created").entrySet()) {
                        created.put(e.getKey(), addReading(u, e.getValue().getAsJsonObject(), now).eventId());
                    }
                }
                return ok("created", map("created", created));
            }
            case "Air_Business/v1/business_data/s2c_syncs": {
                User u = user(r);
                long since = r.getInt("time_lastsync", 0);
                List<Object> created = readings.values().stream()
                        .filter(x -> x.userId().equals(u.id) && x.changed() >= since)
                        .map(ApiServer::readingJson).collect(Collectors.toList());
                List<Object> deleted = deletions.stream()
                        .filter(d -> d.userId().equals(u.id) && d.time() >= since)
                        .map(d -> map("event_id", d.eventId())).collect(Collectors.toList());
                return ok("created", created, "deleted", deleted);
            }
            case "Air_Business/v1/business_data/air_event_delete": {
                User u = user(r);
                Reading x = readings.get(required(r, "data_id"));
                if (x == null || !x.userId().equals(u.id)) {
                    throw new Fail("E_2001", "该记录不存在");
                }
                deleteReading(u, x.eventId(), now);
                return ok();
            }
            case "Air_Social/v1/social_realtime/scene": {
                User u = user(r);
                JsonObject data = json(file(r, "data"));
                byte[] image = file(r, "imageFile");
                Note n = new Note(ids.incrementAndGet(), u.id, r.get("text"), reading(null, u.id, data, now),
                        storeImage(image), storeImage(thumbnail(image)), now);
                notes.add(n);
                return ok("note_id", String.valueOf(n.id()));
            }
            case "Air_Social/v1/social_realtime/scene_list":
                return ok("notes", notePage(n -> true, r.get("user_id"), r.getInt("page", 0)));
            case "Air_Social/v1/social_realtime/scene_alone": {
                // Only one user id is sent: the owner of the notes, who is also the one "liked" is answered for.
                String owner = user(r).id;
                return ok("notes", notePage(n -> n.userId().equals(owner), owner, r.getInt("page", 0)));
            }
            case "Air_Social/v1/social_realtime/scene_delete": {
                User u = user(r);
                Note n = note(r);
                if (!n.userId().equals(u.id)) {
                    throw new Fail("E_3002", "只能删除自己发布的实景");
                }
                notes.remove(n);
                comments.removeIf(c -> c.noteId() == n.id());
                likes.removeIf(l -> l.noteId() == n.id());
                return ok();
            }
            case "Air_Social/v1/social_realtime/like": {
                User u = user(r);
                Note n = note(r);
                if (likes.stream().anyMatch(l -> l.noteId() == n.id() && l.userId().equals(u.id))) {
                    throw new Fail("E_3003", "已经赞过了");
                }
                likes.add(new Like(nextId(), n.id(), u.id, now));
                return ok();
            }
            case "Air_Social/v1/social_realtime/like_list": {
                Note n = note(r);
                List<Like> all = newestFirst(likes, l -> l.noteId() == n.id() && before(l.time(), r));
                int page = r.getInt("page", 0);
                List<Object> rows = page(all, page, LIST_PAGE_SIZE).stream()
                        .map(l -> map("comment_id", l.id(), "user", userJson(users.get(l.userId()), false),
                                "time_created", l.time()))
                        .collect(Collectors.toList());
                return ok("nextpage", nextPage(all.size(), page, LIST_PAGE_SIZE), "likes", rows);
            }
            case "Air_Social/v1/social_realtime/comment": {
                User u = user(r);
                Note n = note(r);
                comments.add(new Comment(nextId(), n.id(), u.id, required(r, "text"), r.get("reply_name"), now));
                return ok();
            }
            case "Air_Social/v1/social_realtime/comment_list": {
                Note n = note(r);
                List<Comment> all = newestFirst(comments, c -> c.noteId() == n.id() && before(c.time(), r));
                int page = r.getInt("page", 0);
                List<Object> rows = page(all, page, LIST_PAGE_SIZE).stream()
                        .map(c -> map("comment_id", c.id(), "user", userJson(users.get(c.userId()), false),
                                "text", c.text(), "reply_name", c.replyName(), "time_created", c.time()))
                        .collect(Collectors.toList());
                return ok("nextpage", nextPage(all.size(), page, LIST_PAGE_SIZE), "comments", rows);
            }
            case "Air_Social/v1/social_realtime/comment_delete": {
                User u = user(r);
                Comment c = comment(r);
                if (!c.userId().equals(u.id)) {
                    throw new Fail("E_3005", "只能删除自己的评论");
                }
                comments.remove(c);
                return ok();
            }
            case "Air_Social/v1/social_realtime/comment_tip":
                reports.add(user(r).id + ":" + comment(r).id());
                return ok();
            case "Air_Social/v1/obtain_specialtopic": {
                int page = r.getInt("page", 0);
                int size = r.getInt("pageSize", 20);
                List<Object> rows = page(projects, page, size).stream().map(p -> {
                    JsonObject row = p.deepCopy();
                    row.addProperty("html_url", BASE_URL + "/projects/" + row.remove("page").getAsString());
                    row.addProperty("image", BASE_URL + "/projects/" + row.get("image").getAsString());
                    return row;
                }).collect(Collectors.toList());
                return ok("nextpage", nextPage(projects.size(), page, size), "data", rows);
            }
            default:
                return null;
        }
    }

    // ---------------------------------------------------------------- helpers

    private Map<String, Object> loginReply(User u) {
        return ok("user", userJson(u, true), "user_id", u.id, "status", 1, "data_timestamp", u.dataTimestamp);
    }

    private static Map<String, Object> userJson(User u, boolean withMobile) {
        Map<String, Object> m = map("user_id", u.id, "nickname", u.nickname, "icon", u.icon, "icon_small", u.iconSmall);
        if (withMobile) {
            m.put("mobile", u.mobile);
        }
        return m;
    }

    private static Map<String, Object> readingJson(Reading x) {
        return map("event_id", x.eventId(), "time_created", x.timeCreated(), "pm2.5", x.pm25(), "pm10", x.pm10(),
                "temperature", x.temperature(), "t_unit", x.tUnit(), "humidity", x.humidity(), "aqi", x.aqi(),
                "position", x.position());
    }

    private List<Object> notePage(Predicate<Note> which, String viewer, int page) {
        return page(newestFirst(notes, which), page, NOTE_PAGE_SIZE).stream().map(n -> {
            Reading x = n.reading();
            boolean liked = likes.stream().anyMatch(l -> l.noteId() == n.id() && l.userId().equals(viewer));
            Map<String, Object> detail = map("pm2p5", x.pm25(), "pm10", x.pm10(), "aqi", x.aqi(),
                    "humidity", x.humidity(), "temperature", x.temperature(), "t_unit", x.tUnit(),
                    "position", x.position(), "image", n.image(), "image_small", n.imageSmall(),
                    "time_created", x.timeCreated());
            Map<String, Object> content = map("id", n.id(), "type", 1, "note_id", String.valueOf(n.id()),
                    "time_created", n.time(), "liked", liked,
                    "comments_count", comments.stream().filter(c -> c.noteId() == n.id()).count(),
                    "like_count", likes.stream().filter(l -> l.noteId() == n.id()).count(),
                    "content_detail", detail);
            return map("id", n.id(), "user_id", n.userId(), "user", userJson(users.get(n.userId()), false),
                    "note_content", content);
        }).collect(Collectors.toList());
    }

    private Reading addReading(User u, JsonObject data, long now) {
        Reading x = reading(nextId(), u.id, data, now);
        readings.put(x.eventId(), x);
        u.dataTimestamp = now;
        return x;
    }

    private static Reading reading(String eventId, String userId, JsonObject o, long now) {
        return new Reading(eventId, userId, o.get("time_created").getAsLong(), o.get("pm2.5").getAsInt(),
                o.get("pm10").getAsInt(), o.get("temperature").getAsDouble(), o.get("t_unit").getAsInt(),
                o.get("humidity").getAsDouble(), o.get("aqi").getAsInt(),
                o.has("position") ? o.get("position").getAsString() : "", now);
    }

    private void deleteReading(User u, String eventId, long now) {
        Reading x = readings.get(eventId);
        if (x != null && x.userId().equals(u.id)) {
            readings.remove(eventId);
            deletions.add(new Deletion(eventId, u.id, now));
            u.dataTimestamp = now;
        }
    }

    private void checkCode(String mobile, String code, long now) {
        Code c = mobile == null ? null : codes.get(mobile);
        if (c == null || !c.code().equals(code)) {
            throw new Fail("E_1006", "验证码错误");
        }
        if (now > c.expires()) {
            throw new Fail("E_1007", "验证码已过期，请重新获取");
        }
    }

    private User byMobile(String mobile) {
        return users.values().stream().filter(u -> u.mobile.equals(mobile)).findFirst().orElse(null);
    }

    private User user(Request r) {
        User u = users.get(r.get("user_id"));
        if (u == null) {
            throw new Fail("E_1005", "用户不存在");
        }
        return u;
    }

    private Note note(Request r) {
        String id = r.get("note_id");
        return notes.stream().filter(n -> String.valueOf(n.id()).equals(id)).findFirst()
                .orElseThrow(() -> new Fail("E_3001", "该实景已被删除"));
    }

    private Comment comment(Request r) {
        String id = r.get("comment_id");
        return comments.stream().filter(c -> c.id().equals(id)).findFirst()
                .orElseThrow(() -> new Fail("E_3004", "该评论已被删除"));
    }

    /** A list timestamp above 0 shows the rows as they were at that time (seconds). */
    private static boolean before(long time, Request r) {
        int at = r.getInt("timestamp", 0);
        return at <= 0 || time <= at;
    }

    private static String required(Request r, String name) {
        String v = r.get(name);
        if (v == null || v.isEmpty()) {
            throw new Fail("E_0400", "缺少参数 " + name);
        }
        return v;
    }

    private static byte[] file(Request r, String name) {
        byte[] p = r.files().get(name);
        if (p == null) {
            throw new Fail("E_0400", "缺少文件 " + name);
        }
        return p;
    }

    private JsonObject json(byte[] p) {
        return gson.fromJson(new String(p, StandardCharsets.UTF_8), JsonObject.class);
    }

    /** Keeps the image and answers its URL; the name's extension follows the bytes (thumbnails are PNG). */
    private String storeImage(byte[] bytes) {
        String type = imageType(bytes);
        String name = ids.incrementAndGet() + (type.startsWith("image/") ? "." + type.substring(6) : "");
        images.put(name, bytes);
        return BASE_URL + "/images/" + name;
    }

    /** A copy at most 240 px wide; bytes ImageIO cannot read are kept as they are. */
    private static byte[] thumbnail(byte[] bytes) {
        try {
            BufferedImage img = ImageIO.read(new ByteArrayInputStream(bytes));
            if (img == null || img.getWidth() <= 240) {
                return bytes;
            }
            int h = Math.max(1, img.getHeight() * 240 / img.getWidth());
            BufferedImage small = new BufferedImage(240, h, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = small.createGraphics();
            g.drawImage(img, 0, 0, 240, h, null);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(small, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            return bytes;
        }
    }

    private static String imageType(byte[] bytes) {
        try {
            String type = URLConnection.guessContentTypeFromStream(new ByteArrayInputStream(bytes));
            return type == null ? "application/octet-stream" : type;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static String platform(String path) {
        return path.endsWith("weibo") ? "weibo:" : "wechat:";
    }

    private String nextId() {
        return String.valueOf(ids.incrementAndGet());
    }

    private static <T> List<T> newestFirst(List<T> rows, Predicate<T> which) {
        List<T> list = rows.stream().filter(which).collect(Collectors.toList());
        Collections.reverse(list);
        return list;
    }

    private static <T> List<T> page(List<T> rows, int page, int size) {
        int from = Math.max(0, page) * size;
        return from >= rows.size() ? List.of() : rows.subList(from, Math.min(rows.size(), from + size));
    }

    /** The next page index, or 0 when this page is the last. */
    private static int nextPage(int total, int page, int size) {
        return (page + 1) * size < total ? page + 1 : 0;
    }

    private static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, Object> ok(Object... keyValues) {
        Map<String, Object> m = map("res_code", "E_0000", "res_msg", "成功");
        m.putAll(map(keyValues));
        return m;
    }

    private static Map<String, Object> fail(String code, String msg) {
        return map("res_code", code, "res_msg", msg);
    }

    private static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            m.put((String) keyValues[i], keyValues[i + 1]);
        }
        return m;
    }
}
