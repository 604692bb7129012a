// Stand-in for the app's API server (every AkkaService endpoint) and for the Qiniu upload cloud
// (form upload and mkblk/bput/mkfile as qiniu-android-sdk 7.0.5 sends them), on loopback.
// Error codes it answers: 1001 bad or missing token, 1003 wrong user name or password,
// 1004 user name taken, 1005 e-mail taken or unknown, 2001 no such video, 3001 no such comment,
// 4001 no such user, 5001 bad upload.
package co.drasafen.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.zip.CRC32;

import javax.imageio.ImageIO;

public class AkkaServer {
    public static final String SEED = "stubs/test/co/drasafen/server/seed.json";

    static class Acc { int id; String name, email, password, icon, realName, mobile, city, description, token, deviceToken;
        Set<Integer> following = new LinkedHashSet<>(), blocked = new LinkedHashSet<>();
        Map<String, Integer> settings = new LinkedHashMap<>(); String settingsTime; }
    static class Track { int id, userId, cell; String url; }
    static class Video { int id, userId, parentId, rhythm; String description, videoUrl, imageUrl, templateId, createTime;
        float videoTime; int shares; boolean deleted; Set<Integer> likes = new LinkedHashSet<>(), reports = new HashSet<>();
        List<Track> tracks = new ArrayList<>(); Set<Integer> topics = new LinkedHashSet<>(); }
    static class Comment { int id, videoId, userId; String content, createTime; }
    static class Topic { int id; String name, bg, border, font, image; }
    static class Note { int id, to, type, from, videoId; String content; List<Chat> chats = new ArrayList<>(); }
    static class Chat { int id, fromUser; String content; }
    static class Fame { int userId, points; long time; }

    final Map<Integer, Acc> users = new LinkedHashMap<>();
    final Map<Integer, Video> videos = new LinkedHashMap<>();
    final Map<Integer, Comment> comments = new LinkedHashMap<>();
    final Map<Integer, Topic> topics = new LinkedHashMap<>();
    final Map<Integer, Note> notes = new LinkedHashMap<>();
    final List<Fame> fame = new ArrayList<>();
    final List<Map<String, Object>> adverts = new ArrayList<>();
    final Set<String> upTokens = new HashSet<>();
    final Map<String, byte[]> blocks = new HashMap<>();
    int nextId = 1000;
    File store;
    final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    ServerSocket socket;
    public String base;

    public AkkaServer(File seed, File store) throws IOException {
        this.store = store;
        store.mkdirs();
        load(new JsonParser().parse(Files.readString(seed.toPath())).getAsJsonObject());
    }

    /** Starts on 127.0.0.1 (port 0 = any free port); base is then http://127.0.0.1:PORT. */
    public AkkaServer start(int port) throws IOException {
        socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        base = "http://127.0.0.1:" + socket.getLocalPort();
        java.util.concurrent.ExecutorService pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "AkkaServer"); t.setDaemon(true); return t; });
        pool.execute(() -> {
            while (!socket.isClosed()) {
                try { Socket s = socket.accept(); pool.execute(() -> serve(s)); } catch (IOException e) { /* closed */ }
            }
        });
        return this;
    }

    public void stop() throws IOException { socket.close(); }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        AkkaServer s = new AkkaServer(new File(args.length > 1 ? args[1] : SEED), new File("target/akka-store")).start(port);
        System.out.println("AkkaServer on " + s.base + "  (app setting ip=" + s.base + ", upload_host=" + s.base + ")");
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- seed

    synchronized void load(JsonObject seed) throws IOException {
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject o = e.getAsJsonObject();
            Acc a = new Acc(); a.id = o.get("userId").getAsInt(); a.name = o.get("userName").getAsString();
            a.email = o.get("email").getAsString(); a.password = o.get("password").getAsString();
            a.icon = image("u" + a.id + ".png", o.get("color").getAsString());
            defaults(a); users.put(a.id, a);
        }
        for (JsonElement e : seed.getAsJsonArray("follows")) {
            int from = e.getAsJsonArray().get(0).getAsInt(), to = e.getAsJsonArray().get(1).getAsInt();
            users.get(from).following.add(to); notify(to, 3, from, 0, "");
        }
        for (JsonElement e : seed.getAsJsonArray("topics")) {
            JsonObject o = e.getAsJsonObject(); Topic t = new Topic(); t.id = ++nextId; t.name = o.get("topic").getAsString();
            t.bg = o.get("bgColor").getAsString(); t.border = o.get("borderColor").getAsString(); t.font = o.get("fontColor").getAsString();
            t.image = image("t" + t.id + ".png", t.bg); topics.put(t.id, t);
        }
        for (JsonElement e : seed.getAsJsonArray("videos")) {
            JsonObject o = e.getAsJsonObject(); Video v = new Video(); v.id = ++nextId; v.userId = o.get("userId").getAsInt();
            v.parentId = o.has("parent") ? videoIdAt(o.get("parent").getAsInt()) : 0;
            v.description = o.get("description").getAsString(); v.templateId = o.get("templateId").getAsString();
            v.videoTime = o.get("videoTime").getAsFloat(); v.createTime = now(-o.get("minutesAgo").getAsLong() * 60000);
            String color = o.get("color").getAsString();
            v.videoUrl = clip("v" + v.id + ".mp4", color, v.videoTime); v.imageUrl = image("v" + v.id + ".jpg", color);
            JsonArray tc = o.getAsJsonArray("tracks");
            for (int i = 0; i < tc.size(); i++) {
                Track t = new Track(); t.id = ++nextId; t.userId = v.userId; t.cell = i;
                t.url = clip("tr" + t.id + ".mp4", tc.get(i).getAsString(), v.videoTime); v.tracks.add(t);
            }
            tagTopics(v, "");
            videos.put(v.id, v);
            for (JsonElement l : o.getAsJsonArray("likes")) { v.likes.add(l.getAsInt()); notify(v.userId, 2, l.getAsInt(), v.id, ""); }
        }
        for (JsonElement e : seed.getAsJsonArray("comments")) {
            JsonObject o = e.getAsJsonObject(); Comment c = new Comment(); c.id = ++nextId; c.videoId = videoIdAt(o.get("video").getAsInt());
            c.userId = o.get("userId").getAsInt(); c.content = o.get("content").getAsString(); c.createTime = now(0); comments.put(c.id, c);
        }
        for (JsonElement e : seed.getAsJsonArray("adverts")) {
            JsonObject o = e.getAsJsonObject(); Map<String, Object> ad = new LinkedHashMap<>(); int id = ++nextId;
            String img = image("a" + id + ".png", o.get("color").getAsString());
            ad.put("imagePath", img); ad.put("shareImagePath", img); ad.put("title", o.get("title").getAsString());
            ad.put("topic", o.get("topic").getAsString()); ad.put("jumpUrl", "/pages/" + id + ".html"); adverts.add(ad);
        }
        for (JsonElement e : seed.getAsJsonArray("notices")) {
            JsonObject o = e.getAsJsonObject(); notify(o.get("to").getAsInt(), 0, 0, 0, o.get("content").getAsString());
        }
    }

    int videoIdAt(int index) { return new ArrayList<>(videos.keySet()).get(index); }

    void defaults(Acc a) {
        for (String k : new String[]{"push", "notificationAKKA", "notificationShare", "notificationComment", "notificationFollow", "notificationLike", "notificationAT"})
            a.settings.put(k, 1);
        a.settingsTime = now(0);
    }

    /** Stored file names are handed out as URLs on this server ("/files/NAME"), resolved in replies. */
    String image(String name, String color) throws IOException {
        File f = new File(store, name);
        if (!f.exists()) {
            BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics g = img.getGraphics(); g.setColor(Color.decode(color)); g.fillRect(0, 0, 64, 64); g.dispose();
            ImageIO.write(img, name.endsWith(".jpg") ? "jpg" : "png", f);
        }
        return "/files/" + name;
    }

    String clip(String name, String color, float seconds) throws IOException {
        File f = new File(store, name);
        if (!f.exists()) {
            try {
                Process p = new ProcessBuilder("ffmpeg", "-loglevel", "error", "-y", "-f", "lavfi", "-i",
                        "color=c=" + color.replace("#", "0x") + ":s=240x240:r=15:d=" + seconds, "-f", "lavfi", "-i",
                        "sine=frequency=440:duration=" + seconds, "-c:v", "libx264", "-pix_fmt", "yuv420p", "-c:a", "aac",
                        "-shortest", f.getAbsolutePath()).redirectErrorStream(true).start();
                p.getInputStream().readAllBytes();
                p.waitFor();
            } catch (InterruptedException e) { throw new IOException(e); }
        }
        return "/files/" + name;
    }

    // ---------------------------------------------------------------- HTTP

    interface H { Object run(Req r) throws Exception; }
    record Route(String method, Pattern path, H h) {}
    static class Req { String method, path; Matcher m; Map<String, String> q = new HashMap<>(), f = new HashMap<>(); byte[] body;
        Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        String p(int i) { return m.group(i); } int pi(int i) { return Integer.parseInt(m.group(i)); }
        String s(String k) { String v = f.containsKey(k) ? f.get(k) : q.get(k); return v == null ? "" : v; }
        boolean has(String k) { return f.containsKey(k) || q.containsKey(k); }
        int i(String k) { String v = s(k); return v.isEmpty() ? 0 : Integer.parseInt(v.trim()); } }
    static class Fail extends RuntimeException { final int code; Fail(int code, String msg) { super(msg); this.code = code; } }

    final List<Route> routes = new ArrayList<>();
    void on(String method, String path, H h) { routes.add(new Route(method, Pattern.compile(path.replace("{}", "([^/]+)")), h)); }

    {
        on("POST", "/user", this::register);
        on("POST", "/user/login", this::login);
        on("POST", "/user/thirdpartylogin", this::thirdPartyLogin);
        on("GET", "/system/email/{}", r -> { if (byEmail(r.p(1)) != null) throw new Fail(1005, "email taken"); return ok(); });
        on("GET", "/user/{}/checkUserPasswordExist", r -> ok("exists", user(r.pi(1)).password.isEmpty() ? 0 : 1));
        on("POST", "/user/resetpassword", this::resetPassword);
        on("DELETE", "/user/{}/login", r -> { Acc a = auth(r); a.token = null; a.deviceToken = null; return ok(); });
        on("POST", "/user/{}/setDeviceToken", r -> { auth(r).deviceToken = r.s("deviceToken"); return ok(); });
        on("GET", "/user/{}/fullProfile", this::fullProfile);
        on("PUT", "/user/{}", this::updateProfile);
        on("POST", "/user/{}/setPassword", this::setPassword);
        on("GET", "/v2/video/hot", this::hot);
        on("GET", "/v2/video/fresh", r -> home(page(live().sorted(byIdDesc()), r.s("marker"), r.i("pagesize")), r.i("currentUser"), null));
        on("GET", "/v2/topic", this::topicVideos);
        on("GET", "/v2/video/{}/children", r -> home(page(live().filter(v -> v.parentId == r.pi(1)).sorted(byIdDesc()), r.s("marker"), r.i("pagesize")), r.i("currentUser"), null));
        on("GET", "/v2/video/{}", r -> ok("video", videoJson(video(r.pi(1)), r.i("currentUser"))));
        on("GET", "/v2/user/{}/akka", r -> myAkka(r, live().filter(v -> v.userId == r.pi(1))));
        on("GET", "/v2/user/{}/repost", r -> myAkka(r, live().filter(v -> v.userId == r.pi(1) && v.parentId != 0)));
        on("GET", "/v2/user/{}/homepage", this::homepage);
        on("POST", "/video/share", this::share);
        on("POST", "/video/{}/like", r -> like(r, true));
        on("DELETE", "/video/{}/like", r -> like(r, false));
        on("GET", "/video/{}/comments", this::comments);
        on("POST", "/video/{}/comments", this::postComment);
        on("DELETE", "/video/{}/comment/{}", this::deleteComment);
        on("POST", "/video/{}/report", r -> { video(r.pi(1)).reports.add(auth(r).id); return ok(); });
        on("DELETE", "/video/{}", this::deleteVideo);
        on("POST", "/video", this::uploadVideo);
        on("GET", "/user/{}/fame", r -> ok("userFame", fameJson(user(r.pi(1)).id)));
        on("GET", "/upload/{}", this::uploadToken);
        on("GET", "/hottopic", r -> ok("modelTopics", hotTopics().stream().map(this::topicModel).collect(Collectors.toList())));
        on("GET", "/user/{}/followings", r -> follows(r, "follows", user(r.pi(1)).following.stream().map(this::user)));
        on("GET", "/user/{}/followers", r -> follows(r, "followers", users.values().stream().filter(a -> a.following.contains(r.pi(1)))));
        on("POST", "/user/{}/follow/{}", r -> follow(r, true));
        on("DELETE", "/user/{}/follow/{}", r -> follow(r, false));
        on("GET", "/search", this::search);
        on("GET", "/user/{}/notification", this::notifications);
        on("POST", "/v1/user/{}/notification/{}/chat", this::sendChat);
        on("GET", "/v1/user/{}/notification/{}/chat", this::chats);
        on("GET", "/user/{}/blackList", r -> ok("blockedUser", auth(r).blocked.stream().map(id -> userJson(user(id), r.pi(1))).collect(Collectors.toList())));
        on("POST", "/user/{}/blackList/{}", r -> { Acc a = auth(r); user(r.pi(2)); a.blocked.add(r.pi(2)); a.following.remove(r.pi(2)); return ok(); });
        on("DELETE", "/user/{}/blackList/{}", r -> { auth(r).blocked.remove(r.pi(2)); return ok(); });
        on("GET", "/user/{}/notificationSettings", this::settings);
        on("POST", "/user/{}/notificationSettings", this::updateSettings);
        // Qiniu upload host
        on("POST", "/", this::formUpload);
        on("POST", "/mkblk/{}", this::mkblk);
        on("POST", "/bput/{}/{}", this::bput);
        on("POST", "/mkfile/{}(/.*)?", this::mkfile);
        // what it hands out
        on("GET", "/files/{}", r -> new File(store, r.p(1)));
        on("GET", "/pages/{}", r -> "<html><body><h1>" + adverts.stream().filter(a -> r.p(1).equals(a.get("jumpUrl").toString().substring(7)))
                .map(a -> a.get("title").toString()).findFirst().orElse("AKKA") + "</h1></body></html>");
    }

    /** One request per connection (answered with Connection: close); the header names keep their case, as the Qiniu SDK wants. */
    void serve(Socket sock) {
        try (sock; InputStream in = new BufferedInputStream(sock.getInputStream()); OutputStream os = sock.getOutputStream()) {
            Req r = new Req();
            String[] line = readLine(in).split(" ");
            if (line.length < 2) return;
            r.method = line[0]; r.path = line[1].contains("?") ? line[1].substring(0, line[1].indexOf('?')) : line[1];
            parse(line[1].contains("?") ? line[1].substring(line[1].indexOf('?') + 1) : null, r.q);
            for (String h = readLine(in); !h.isEmpty(); h = readLine(in)) r.headers.put(h.substring(0, h.indexOf(':')).trim(), h.substring(h.indexOf(':') + 1).trim());
            if ("100-continue".equalsIgnoreCase(r.headers.get("Expect"))) { os.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1)); os.flush(); }
            if ("chunked".equalsIgnoreCase(r.headers.get("Transfer-Encoding"))) {
                ByteArrayOutputStream b = new ByteArrayOutputStream();
                for (int n = Integer.parseInt(readLine(in).split(";")[0].trim(), 16); n > 0; n = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) { b.write(in.readNBytes(n)); readLine(in); }
                r.body = b.toByteArray();
            } else r.body = in.readNBytes(Integer.parseInt(r.headers.getOrDefault("Content-Length", "0")));
            String type = r.headers.get("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) parse(new String(r.body, StandardCharsets.UTF_8), r.f);
            respond(r, os);
        } catch (IOException e) { /* client went away */ }
    }

    static String readLine(InputStream in) throws IOException {
        StringBuilder b = new StringBuilder();
        for (int c = in.read(); c != -1 && c != '\n'; c = in.read()) if (c != '\r') b.append((char) c);
        return b.toString();
    }

    void respond(Req r, OutputStream os) throws IOException {
        Object reply; int status = 200;
        try {
            H h = null;
            for (Route rt : routes) {
                Matcher m = rt.path().matcher(r.path);
                if ((rt.method().equals(r.method) || rt.method().equals("GET") && r.method.equals("HEAD")) && m.matches()) { r.m = m; h = rt.h(); break; }
            }
            if (h == null) { status = 404; reply = Map.of("errCode", 404, "errMsg", "no such endpoint"); }
            else synchronized (this) { reply = h.run(r); }
        } catch (Fail e) {
            // Codes under 1000 are the upload cloud's HTTP statuses; the API answers 200 with errCode.
            reply = e.code < 1000 ? Map.of("error", e.getMessage()) : Map.of("errCode", e.code, "errMsg", e.getMessage());
            if (e.code < 1000) status = e.code;
        } catch (Exception e) {
            e.printStackTrace(); status = 500; reply = Map.of("error", String.valueOf(e));
        }
        byte[] out; String ctype = "application/json; charset=utf-8";
        if (reply instanceof File f) {
            if (!f.isFile()) { status = 404; out = new byte[0]; } else out = Files.readAllBytes(f.toPath());
            ctype = f.getName().endsWith(".mp4") ? "video/mp4" : f.getName().endsWith(".jpg") ? "image/jpeg" : "image/png";
        } else if (reply instanceof String s) { out = s.getBytes(StandardCharsets.UTF_8); ctype = "text/html; charset=utf-8"; }
        else out = gson.toJson(resolve(reply)).getBytes(StandardCharsets.UTF_8);
        if (Boolean.getBoolean("akka.log")) System.out.println("AkkaServer: " + r.method + " " + r.path + " -> " + status);
        os.write(("HTTP/1.1 " + status + (status == 200 ? " OK" : " Error") + "\r\nContent-Type: " + ctype + "\r\nContent-Length: " + out.length
                + "\r\nX-Reqid: " + Long.toHexString(System.nanoTime()) + "\r\nX-Log: akka-stand-in\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        if (!"HEAD".equals(r.method)) os.write(out);
        os.flush();
    }

    /** Local paths ("/files/..", "/pages/..") in a reply become absolute URLs on this server. */
    Object resolve(Object o) {
        if (o instanceof String s && (s.startsWith("/files/") || s.startsWith("/pages/"))) return base + s;
        if (o instanceof Map<?, ?> m) { Map<Object, Object> c = new LinkedHashMap<>(); m.forEach((k, v) -> c.put(k, resolve(v))); return c; }
        if (o instanceof List<?> l) return l.stream().map(this::resolve).collect(Collectors.toList());
        return o;
    }

    static void parse(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) into.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    // ---------------------------------------------------------------- helpers

    static Map<String, Object> ok(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>(); m.put("errCode", 0);
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static String now(long offsetMs) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"); f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(System.currentTimeMillis() + offsetMs));
    }

    Acc user(int id) { Acc a = users.get(id); if (a == null) throw new Fail(4001, "no such user"); return a; }
    Acc byEmail(String email) { return users.values().stream().filter(a -> email.equalsIgnoreCase(a.email)).findFirst().orElse(null); }
    Acc byName(String name) { return users.values().stream().filter(a -> name.equalsIgnoreCase(a.name)).findFirst().orElse(null); }
    Video video(int id) { Video v = videos.get(id); if (v == null || v.deleted) throw new Fail(2001, "no such video"); return v; }
    java.util.stream.Stream<Video> live() { return videos.values().stream().filter(v -> !v.deleted); }
    static Comparator<Video> byIdDesc() { return Comparator.comparingInt((Video v) -> v.id).reversed(); }

    /** The Authorization header must hold a live token; its account is the one acting. */
    Acc auth(Req r) {
        String t = r.headers.get("Authorization");
        for (Acc a : users.values()) if (t != null && t.equals(a.token)) return a;
        throw new Fail(1001, "please log in again");
    }

    /** Paging by marker: items after the one whose id is marker, pagesize of them (10 when 0). */
    static <T> List<T> page(java.util.stream.Stream<T> s, String marker, int size, Function<T, Integer> id) {
        List<T> all = s.collect(Collectors.toList()); int from = 0;
        if (marker != null && !marker.isEmpty())
            for (int i = 0; i < all.size(); i++) if (String.valueOf(id.apply(all.get(i))).equals(marker)) from = i + 1;
        return all.subList(Math.min(from, all.size()), Math.min(all.size(), from + (size > 0 ? size : 10)));
    }
    static List<Video> page(java.util.stream.Stream<Video> s, String marker, int size) { return page(s, marker, size, v -> v.id); }

    Map<String, Object> userJson(Acc a, int viewer) {
        Map<String, Object> m = new LinkedHashMap<>();
        int total = fameSince(a.id, 0);
        m.put("userId", a.id); m.put("userName", a.name); m.put("userIcon", a.icon); m.put("level", level(total));
        m.put("follow", a.following.size()); m.put("follwers", users.values().stream().filter(o -> o.following.contains(a.id)).count());
        m.put("point", total);
        Acc v = users.get(viewer);
        m.put("followed", v == null ? 2 : v.blocked.contains(a.id) ? 3 : v.following.contains(a.id) ? 1 : 2);
        return m;
    }

    Map<String, Object> session(Acc a) { return ok("user", userJson(a, a.id), "token", a.token); }

    Map<String, Object> commentJson(Comment c) {
        Acc a = users.get(c.userId);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("commentId", c.id); m.put("videoId", c.videoId); m.put("userId", c.userId); m.put("userName", a.name);
        m.put("userIcon", a.icon); m.put("content", c.content); m.put("createTime", c.createTime);
        return m;
    }

    List<Comment> commentsOf(int videoId) {
        return comments.values().stream().filter(c -> c.videoId == videoId).sorted(Comparator.comparingInt((Comment c) -> c.id).reversed()).collect(Collectors.toList());
    }

    Map<String, Object> videoJson(Video v, int viewer) {
        Acc a = users.get(v.userId);
        Map<String, Object> m = new LinkedHashMap<>();
        List<Video> children = live().filter(c -> c.parentId == v.id).collect(Collectors.toList());
        List<Comment> cs = commentsOf(v.id);
        m.put("videoId", v.id); m.put("userId", v.userId); m.put("userName", a.name); m.put("userIcon", a.icon);
        m.put("description", v.description); m.put("imageUrl", v.imageUrl); m.put("videoUrl", v.videoUrl); m.put("createTime", v.createTime);
        m.put("commentCount", cs.size()); m.put("likeCount", v.likes.size()); m.put("shareCount", v.shares); m.put("followCount", children.size());
        m.put("liked", v.likes.contains(viewer) ? 1 : 0);
        m.put("comments", cs.stream().limit(3).map(this::commentJson).collect(Collectors.toList()));
        m.put("akka", children.stream().map(c -> c.userId).distinct().map(id -> userJson(users.get(id), viewer)).collect(Collectors.toList()));
        m.put("templateId", v.templateId); m.put("rhythm", v.rhythm); m.put("videoTime", v.videoTime);
        List<Map<String, Object>> ts = new ArrayList<>();
        for (Track t : v.tracks) {
            Map<String, Object> tm = new LinkedHashMap<>();
            tm.put("trackId", t.id); tm.put("trackUrl", t.url); tm.put("userId", t.userId); tm.put("userName", users.get(t.userId).name);
            tm.put("trackCellId", t.cell); tm.put("videoId", v.id); tm.put("videoType", 1); tm.put("videoTime", v.videoTime); tm.put("createTime", v.createTime);
            ts.add(tm);
        }
        m.put("tracks", ts);
        return m;
    }

    Map<String, Object> topicModel(Topic t) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("topicId", t.id); m.put("topic", t.name); m.put("bgColor", t.bg); m.put("borderColor", t.border); m.put("fontColor", t.font);
        return m;
    }

    Map<String, Object> topicRow(Topic t) { Map<String, Object> m = new LinkedHashMap<>(); m.put("imagePath", t.image); m.put("title", t.name); return m; }

    List<Topic> hotTopics() {
        return topics.values().stream().sorted(Comparator.comparingLong((Topic t) -> live().filter(v -> v.topics.contains(t.id)).count()).reversed()).collect(Collectors.toList());
    }

    /** Topics from the ids sent plus every #word of the description (new words become topics). */
    void tagTopics(Video v, String ids) {
        for (String id : ids.split(",")) if (!id.trim().isEmpty() && topics.containsKey(Integer.parseInt(id.trim()))) v.topics.add(Integer.parseInt(id.trim()));
        Matcher m = Pattern.compile("#([^\\s#@]+)").matcher(v.description == null ? "" : v.description);
        while (m.find()) {
            String name = m.group(1);
            Topic t = topics.values().stream().filter(x -> x.name.equalsIgnoreCase(name)).findFirst().orElse(null);
            if (t == null) { t = new Topic(); t.id = ++nextId; t.name = name; t.bg = "#2b2b2b"; t.border = "#9c8d6c"; t.font = "#fdfcf9"; t.image = "/files/" + new File(v.imageUrl).getName(); topics.put(t.id, t); }
            v.topics.add(t.id);
        }
    }

    Map<String, Object> home(List<Video> page, int viewer, Map<String, Object> extra) {
        Map<String, Object> m = ok("videos", page.stream().map(v -> videoJson(v, viewer)).collect(Collectors.toList()), "total", page.size());
        if (extra != null) m.putAll(extra);
        return m;
    }

    // ---------------------------------------------------------------- fame and notifications

    static final String[] SETTING = {null, "notificationAT", "notificationLike", "notificationFollow", "notificationComment", "notificationAKKA", "notificationShare"};
    static final int[] POINTS = {0, 1, 1, 100, 10, 100, 100, -1000};

    void notify(int to, int type, int from, int videoId, String content) {
        Acc a = users.get(to);
        if (a == null || (from != 0 && (from == to || a.blocked.contains(from)))) return;
        Fame f = new Fame(); f.userId = to; f.points = POINTS[type]; f.time = System.currentTimeMillis(); fame.add(f);
        if (type > 0 && type < SETTING.length && a.settings.get(SETTING[type]) == 0) return;
        Note n = new Note(); n.id = ++nextId; n.to = to; n.type = type; n.from = from; n.videoId = videoId; n.content = content;
        notes.put(n.id, n);
    }

    void unfame(int to, int type) { Fame f = new Fame(); f.userId = to; f.points = -POINTS[type]; f.time = System.currentTimeMillis(); fame.add(f); }

    int fameSince(int userId, long since) { return fame.stream().filter(f -> f.userId == userId && f.time >= since).mapToInt(f -> f.points).sum(); }

    static int level(int total) { return Math.max(1, Math.min(11, 1 + total / 1000)); }

    Map<String, Object> fameJson(int userId) {
        long now = System.currentTimeMillis(); int total = fameSince(userId, 0);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("userId", userId); m.put("level", level(total)); m.put("totalFame", total);
        m.put("weekFame", fameSince(userId, now - 7 * 86400000L)); m.put("monthFame", fameSince(userId, now - 30 * 86400000L));
        return m;
    }

    // ---------------------------------------------------------------- accounts

    Object register(Req r) throws IOException {
        if (r.s("userName").isEmpty() || r.s("passWord").isEmpty()) throw new Fail(1003, "user name and password needed");
        if (byName(r.s("userName")) != null) throw new Fail(1004, "user name taken");
        if (!r.s("email").isEmpty() && byEmail(r.s("email")) != null) throw new Fail(1005, "email taken");
        Acc a = new Acc(); a.id = ++nextId; a.name = r.s("userName"); a.email = r.s("email"); a.password = r.s("passWord");
        a.realName = r.s("realName"); a.mobile = r.s("mobileNumber");
        a.icon = r.s("userIcon").isEmpty() ? image("u" + a.id + ".png", "#9c8d6c") : r.s("userIcon").startsWith("http") ? r.s("userIcon") : "/files/" + r.s("userIcon");
        defaults(a); a.token = UUID.randomUUID().toString(); users.put(a.id, a);
        return session(a);
    }

    Object login(Req r) {
        Acc a = byName(r.s("userName"));
        if (a == null) a = byEmail(r.s("userName"));
        if (a == null || a.password.isEmpty() || !a.password.equals(r.s("passWord"))) throw new Fail(1003, "wrong user name or password");
        if (a.token == null) a.token = UUID.randomUUID().toString();
        return session(a);
    }

    Object thirdPartyLogin(Req r) throws IOException {
        String email = "platform" + r.s("platform") + "-" + r.s("thirdPartyId");
        Acc a = byEmail(email);
        if (a == null) {
            a = new Acc(); a.id = ++nextId; a.email = email; a.password = "";
            String name = r.s("userName").isEmpty() ? "user" + a.id : r.s("userName");
            a.name = byName(name) == null ? name : name + a.id; a.icon = image("u" + a.id + ".png", "#787878");
            defaults(a); users.put(a.id, a);
        }
        if (a.token == null) a.token = UUID.randomUUID().toString();
        return session(a);
    }

    Object resetPassword(Req r) {
        Acc a = byEmail(r.s("email"));
        if (a == null) throw new Fail(1005, "unknown email");
        a.password = UUID.randomUUID().toString().substring(0, 8);
        a.token = null;
        System.out.println("AkkaServer: new password for " + a.email + ": " + a.password);
        return ok();
    }

    Object fullProfile(Req r) {
        auth(r);
        String id = r.p(1);
        Acc a = id.matches("\\d+") ? user(Integer.parseInt(id)) : byName(id);
        if (a == null) throw new Fail(4001, "no such user");
        return ok("user", userJson(a, r.i("currentUser")));
    }

    Object updateProfile(Req r) {
        Acc a = auth(r);
        if (!r.s("userName").isEmpty() && !r.s("userName").equalsIgnoreCase(a.name) && byName(r.s("userName")) != null) throw new Fail(1004, "user name taken");
        if (!r.s("userName").isEmpty()) a.name = r.s("userName");
        if (!r.s("userIcon").isEmpty()) a.icon = r.s("userIcon").startsWith("http") ? r.s("userIcon") : "/files/" + r.s("userIcon");
        if (r.has("realName")) a.realName = r.s("realName");
        if (r.has("city")) a.city = r.s("city");
        if (r.has("mobileNumber")) a.mobile = r.s("mobileNumber");
        if (r.has("description")) a.description = r.s("description");
        return ok();
    }

    Object setPassword(Req r) {
        Acc a = auth(r);
        if (!a.password.isEmpty() && !a.password.equals(r.s("oldPassWord"))) throw new Fail(1003, "wrong password");
        a.password = r.s("newPassWord");
        return ok();
    }

    Object follow(Req r, boolean on) {
        Acc a = auth(r); Acc b = user(r.pi(2));
        if (on && a.following.add(b.id)) notify(b.id, 3, a.id, 0, "");
        if (!on && a.following.remove(b.id)) unfame(b.id, 3);
        return ok();
    }

    Object follows(Req r, String key, java.util.stream.Stream<Acc> list) {
        auth(r);
        List<Acc> p = page(list, r.s("marker"), r.i("pagesize"), a -> a.id);
        return ok(key, p.stream().map(a -> userJson(a, r.pi(1))).collect(Collectors.toList()), "total", p.size());
    }

    Object settings(Req r) {
        Acc a = auth(r);
        Map<String, Object> m = new LinkedHashMap<>(a.settings);
        m.put("settingId", a.id); m.put("userId", a.id); m.put("updateTime", a.settingsTime);
        return ok("notificationSettings", m);
    }

    Object updateSettings(Req r) {
        Acc a = auth(r);
        for (String k : a.settings.keySet()) if (r.f.containsKey(k)) a.settings.put(k, r.i(k));
        a.settingsTime = now(0);
        return ok();
    }

    // ---------------------------------------------------------------- videos

    Object hot(Req r) {
        List<Video> all = live().sorted(Comparator.comparingInt((Video v) -> v.likes.size() + commentsOf(v.id).size() + v.shares).reversed().thenComparing(byIdDesc())).collect(Collectors.toList());
        int from = Math.min(all.size(), r.i("pageNumber") * 10);
        return home(all.subList(from, Math.min(all.size(), from + 10)), r.i("currentUser"), null);
    }

    Object topicVideos(Req r) {
        Topic t = topics.values().stream().filter(x -> x.name.equalsIgnoreCase(r.s("topic").replace("#", ""))).findFirst().orElse(null);
        List<Video> p = t == null ? List.of() : page(live().filter(v -> v.topics.contains(t.id)).sorted(byIdDesc()), r.s("marker"), r.i("pagesize"));
        return home(p, r.i("currentUser"), t != null && r.s("marker").isEmpty() ? Map.of("topics", List.of(topicRow(t))) : null);
    }

    Object homepage(Req r) {
        Acc a = auth(r);
        List<Video> p = page(live().filter(v -> v.userId == a.id || a.following.contains(v.userId)).sorted(byIdDesc()), r.s("marker"), r.i("pagesize"));
        Map<String, Object> extra = new LinkedHashMap<>();
        if (r.i("recommendPage") == 0) {
            extra.put("topics", hotTopics().stream().limit(1).map(this::topicRow).collect(Collectors.toList()));
            extra.put("singers", users.values().stream().filter(u -> u.id != a.id && !a.blocked.contains(u.id))
                    .sorted(Comparator.comparingInt((Acc u) -> fameSince(u.id, 0)).reversed()).limit(5).map(u -> userJson(u, a.id)).collect(Collectors.toList()));
            extra.put("adverts", adverts);
        }
        return home(p, a.id, extra);
    }

    Object myAkka(Req r, java.util.stream.Stream<Video> list) {
        List<Video> p = page(list.sorted(byIdDesc()), r.s("marker"), r.i("pagesize"));
        Acc a = user(r.pi(1));
        // The app keeps this userInfo as its session when it shows its own profile, so the owner's
        // own request carries the token.
        Map<String, Object> info = ok("user", userJson(a, r.i("currentUser")), "token", r.i("currentUser") == a.id ? a.token : null);
        return home(p, r.i("currentUser"), Map.of("userInfo", info));
    }

    Object like(Req r, boolean on) {
        Acc a = auth(r); Video v = video(r.pi(1));
        if (on && v.likes.add(a.id)) notify(v.userId, 2, a.id, v.id, "");
        if (!on && v.likes.remove(a.id)) unfame(v.userId, 2);
        return ok();
    }

    Object share(Req r) {
        Acc a = auth(r); Video v = video(r.i("videoId"));
        v.shares++; notify(v.userId, 6, a.id, v.id, v.description);
        return ok();
    }

    Object comments(Req r) {
        video(r.pi(1));
        List<Comment> p = page(commentsOf(r.pi(1)).stream(), r.s("marker"), r.i("pagesize"), c -> c.id);
        return ok("comments", p.stream().map(this::commentJson).collect(Collectors.toList()), "total", p.size());
    }

    Object postComment(Req r) {
        Acc a = auth(r); Video v = video(r.pi(1));
        if (r.s("content").trim().isEmpty()) throw new Fail(3001, "empty comment");
        Comment c = new Comment(); c.id = ++nextId; c.videoId = v.id; c.userId = a.id; c.content = r.s("content"); c.createTime = now(0);
        comments.put(c.id, c);
        notify(v.userId, 4, a.id, v.id, c.content);
        for (String id : r.s("atUsersId").split(",")) if (id.trim().matches("\\d+")) notify(Integer.parseInt(id.trim()), 1, a.id, v.id, c.content);
        return ok("comment", commentJson(c));
    }

    Object deleteComment(Req r) {
        Acc a = auth(r); Video v = video(r.pi(1)); Comment c = comments.get(r.pi(2));
        if (c == null || c.videoId != v.id) throw new Fail(3001, "no such comment");
        if (c.userId != a.id && v.userId != a.id) throw new Fail(3001, "not your comment");
        comments.remove(c.id);
        return ok();
    }

    Object deleteVideo(Req r) {
        Acc a = auth(r); Video v = video(r.pi(1));
        if (v.userId != a.id) throw new Fail(2001, "not your video");
        v.deleted = true;
        return ok();
    }

    Object uploadVideo(Req r) {
        Acc a = auth(r);
        Video v = new Video(); v.id = ++nextId; v.userId = a.id;
        v.parentId = r.s("parentVideoId").matches("\\d+") ? Integer.parseInt(r.s("parentVideoId")) : 0;
        Video parent = videos.get(v.parentId);
        if (v.parentId != 0 && (parent == null || parent.deleted)) throw new Fail(2001, "no such video");
        if (r.s("videoUrl").isEmpty()) throw new Fail(5001, "no video");
        v.videoUrl = fileUrl(r.s("videoUrl")); v.imageUrl = fileUrl(r.s("imageUrl"));
        v.templateId = r.s("templateId"); v.rhythm = r.i("rhythm"); v.description = r.s("description"); v.createTime = now(0);
        // Cells of the parent carry over; the uploader's own tracks fill the cells after them.
        if (parent != null) { v.templateId = parent.templateId; v.videoTime = parent.videoTime; for (Track t : parent.tracks) v.tracks.add(t); }
        // A number names a track of the parent, carried over above; "AKKA" is a cell left empty.
        int cell = v.tracks.size();
        for (String u : r.s("tracks").split(",")) {
            if (u.isEmpty() || u.matches("\\d+")) continue;
            if (u.equals("AKKA")) { cell++; continue; }
            Track t = new Track(); t.id = ++nextId; t.userId = a.id; t.cell = cell++; t.url = fileUrl(u); v.tracks.add(t);
        }
        tagTopics(v, r.s("topics"));
        videos.put(v.id, v);
        if (parent != null) notify(parent.userId, 5, a.id, parent.id, v.description);
        for (String id : (r.s("atUsersId") + "," + r.s("invite")).split(",")) if (id.trim().matches("\\d+")) notify(Integer.parseInt(id.trim()), 1, a.id, v.id, v.description);
        return ok("video", videoJson(v, a.id));
    }

    /** An uploaded key names a stored file; a full URL stays as it is. */
    String fileUrl(String keyOrUrl) {
        if (keyOrUrl.startsWith("http")) return keyOrUrl;
        if (!new File(store, keyOrUrl).isFile()) throw new Fail(5001, "not uploaded: " + keyOrUrl);
        return "/files/" + keyOrUrl;
    }

    Object search(Req r) {
        String k = r.s("keyword").trim(); int viewer = r.i("currentUser"); int from = r.i("marker") * 10;
        List<Acc> us = List.of(); List<Video> vs = List.of();
        if (k.startsWith("@")) us = users.values().stream().filter(a -> a.name.toLowerCase().contains(k.substring(1).toLowerCase())).collect(Collectors.toList());
        else if (k.startsWith("#")) vs = live().filter(v -> v.topics.stream().anyMatch(t -> topics.get(t).name.equalsIgnoreCase(k.substring(1)))).sorted(byIdDesc()).collect(Collectors.toList());
        else {
            us = users.values().stream().filter(a -> a.name.toLowerCase().contains(k.toLowerCase())).collect(Collectors.toList());
            vs = live().filter(v -> v.description.toLowerCase().contains(k.toLowerCase())).sorted(byIdDesc()).collect(Collectors.toList());
        }
        return ok("users", us.subList(Math.min(from, us.size()), Math.min(us.size(), from + 10)).stream().map(a -> userJson(a, viewer)).collect(Collectors.toList()),
                "videos", vs.subList(Math.min(from, vs.size()), Math.min(vs.size(), from + 10)).stream().map(v -> videoJson(v, viewer)).collect(Collectors.toList()));
    }

    // ---------------------------------------------------------------- notifications and chats

    Object notifications(Req r) {
        Acc a = auth(r);
        List<Note> p = page(notes.values().stream().filter(n -> n.to == a.id).sorted(Comparator.comparingInt((Note n) -> n.id).reversed()), r.s("marker"), r.i("pagesize"), n -> n.id);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Note n : p) {
            Map<String, Object> m = new LinkedHashMap<>(); Acc from = users.get(n.from); Video v = videos.get(n.videoId);
            m.put("notificationId", n.id); m.put("type", n.type); m.put("content", n.content);
            m.put("fromUserId", n.from); m.put("fromUserName", from == null ? "AKKA" : from.name); m.put("fromUserIcon", from == null ? null : from.icon);
            m.put("userName", a.name); m.put("imageUrl", v == null ? null : v.imageUrl); m.put("videoId", n.videoId);
            out.add(m);
        }
        return ok("notifications", out, "total", out.size());
    }

    Note note(Req r) {
        Acc a = auth(r); Note n = notes.get(r.pi(2));
        if (n == null || n.to != a.id || a.id != r.pi(1)) throw new Fail(4001, "no such notification");
        return n;
    }

    Map<String, Object> chatJson(Chat c) { return new LinkedHashMap<>(Map.of("chatId", c.id, "content", c.content, "isFromUser", c.fromUser)); }

    Object sendChat(Req r) {
        Note n = note(r);
        if (r.s("content").trim().isEmpty()) throw new Fail(3001, "empty message");
        Chat c = new Chat(); c.id = ++nextId; c.fromUser = 1; c.content = r.s("content"); n.chats.add(c);
        return ok("chats", chatJson(c));
    }

    /** Chats before the marker chat (the whole tail when no marker), oldest first, 10 at most. */
    Object chats(Req r) {
        Note n = note(r);
        List<Chat> all = new ArrayList<>();
        if (n.type == 0) { Chat first = new Chat(); first.id = n.id; first.content = n.content; all.add(first); }
        all.addAll(n.chats);
        int end = all.size();
        for (int i = 0; i < all.size(); i++) if (String.valueOf(all.get(i).id).equals(r.s("marker"))) end = i;
        List<Chat> p = all.subList(Math.max(0, end - 10), end);
        return ok("chats", p.stream().map(this::chatJson).collect(Collectors.toList()), "total", p.size());
    }

    // ---------------------------------------------------------------- Qiniu upload cloud

    Object uploadToken(Req r) {
        String policy = "{\"scope\":\"" + r.p(1) + "\",\"deadline\":" + (System.currentTimeMillis() / 1000 + 3600) + "}";
        // The middle part is a random id rather than the HMAC-SHA1 signature of the policy that a
        // Qiniu upload token carries. checkUpToken accepts a token only if it is in upTokens.
        String token = "akka-ak:" + UUID.randomUUID().toString().replace("-", "") + ":" + Base64.getUrlEncoder().encodeToString(policy.getBytes(StandardCharsets.UTF_8));
        upTokens.add(token);
        return ok("qiniuToken", token);
    }

    void checkUpToken(String token) {
        if (token == null || !upTokens.contains(token)) throw new Fail(401, "bad token");
        // Only the policy's deadline is checked here. Qiniu also holds the upload to the scope's
        // bucket and, for a bucket:key scope, to that key.
        JsonObject policy = new JsonParser().parse(new String(Base64.getUrlDecoder().decode(token.substring(token.lastIndexOf(':') + 1)), StandardCharsets.UTF_8)).getAsJsonObject();
        if (policy.get("deadline").getAsLong() < System.currentTimeMillis() / 1000) throw new Fail(401, "token out of date");
    }

    Object stored(String key, byte[] data) throws IOException {
        // Keys holding "/" or ".." are replaced by the content hash in this stub, while Qiniu
        // stores any such key as given.
        if (key == null || key.isEmpty() || key.contains("/") || key.contains("..")) key = etag(data);
        // An existing file under the key is always overwritten in this stub. Qiniu answers 614
        // when the key already holds other content and the token's scope names only the bucket.
        Files.write(new File(store, key).toPath(), data);
        Map<String, Object> m = new LinkedHashMap<>(); m.put("key", key); m.put("hash", etag(data));
        return m;
    }

    Object formUpload(Req r) throws IOException {
        String type = r.headers.get("Content-Type");
        if (type == null || !type.contains("boundary=")) throw new Fail(400, "multipart form expected");
        byte[] boundary = ("--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        Map<String, String> fields = new HashMap<>(); byte[] file = null;
        List<Integer> cuts = new ArrayList<>();
        for (int i = 0; i + boundary.length <= r.body.length; i++) if (Arrays.equals(r.body, i, i + boundary.length, boundary, 0, boundary.length)) cuts.add(i);
        for (int c = 0; c + 1 < cuts.size(); c++) {
            int start = cuts.get(c) + boundary.length + 2, end = cuts.get(c + 1) - 2;
            String part = new String(r.body, start, end - start, StandardCharsets.ISO_8859_1);
            int split = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part.substring(0, split));
            if (!name.find()) continue;
            if (name.group(1).equals("file")) file = Arrays.copyOfRange(r.body, start + split + 4, end);
            else fields.put(name.group(1), new String(r.body, start + split + 4, end - start - split - 4, StandardCharsets.UTF_8));
        }
        checkUpToken(fields.get("token"));
        if (file == null) throw new Fail(400, "file is empty");
        if (fields.containsKey("crc32") && !fields.get("crc32").equals(String.valueOf(crc(file)))) throw new Fail(406, "crc32 not match");
        return stored(fields.get("key"), file);
    }

    String upToken(Req r) {
        String h = r.headers.get("Authorization");
        String t = h != null && h.startsWith("UpToken ") ? h.substring(8) : null;
        checkUpToken(t);
        return t;
    }

    Object chunkReply(String ctx, byte[] block, byte[] chunk) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("ctx", ctx); m.put("checksum", etag(chunk)); m.put("crc32", crc(chunk)); m.put("offset", block.length); m.put("host", base);
        return m;
    }

    Object mkblk(Req r) {
        // The block size in the path is never read, so a block is just whatever its chunks add up
        // to. Qiniu takes that value as the block's full size.
        upToken(r);
        String ctx = UUID.randomUUID().toString().replace("-", "");
        blocks.put(ctx, r.body);
        return chunkReply(ctx, r.body, r.body);
    }

    Object bput(Req r) {
        upToken(r);
        byte[] prev = blocks.remove(r.p(1));
        if (prev == null || prev.length != r.pi(2)) throw new Fail(701, "bad context or offset");
        byte[] block = Arrays.copyOf(prev, prev.length + r.body.length);
        System.arraycopy(r.body, 0, block, prev.length, r.body.length);
        String ctx = UUID.randomUUID().toString().replace("-", "");
        blocks.put(ctx, block);
        return chunkReply(ctx, block, r.body);
    }

    Object mkfile(Req r) throws IOException {
        upToken(r);
        String key = null; String[] parts = (r.m.group(2) == null ? "" : r.m.group(2)).split("/");
        // Only the key segment of the path is read in this stub. Qiniu also honours mimeType and
        // x: variable segments.
        for (int i = 1; i + 1 < parts.length; i += 2) if (parts[i].equals("key")) key = new String(Base64.getUrlDecoder().decode(parts[i + 1]), StandardCharsets.UTF_8);
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        for (String ctx : new String(r.body, StandardCharsets.UTF_8).split(",")) {
            byte[] b = blocks.remove(ctx.trim());
            if (b == null) throw new Fail(701, "unknown block " + ctx);
            all.write(b);
        }
        if (all.size() != r.pi(1)) throw new Fail(701, "size mismatch");
        return stored(key, all.toByteArray());
    }

    static long crc(byte[] b) { CRC32 c = new CRC32(); c.update(b); return c.getValue(); }

    /** Qiniu's etag: sha1 of the data (one 4 MB block) or of the block sha1s, url-safe base64 with a prefix byte. */
    static String etag(byte[] data) {
        try {
            int bs = 4 * 1024 * 1024; List<byte[]> sums = new ArrayList<>();
            for (int i = 0; i < Math.max(1, (data.length + bs - 1) / bs); i++)
                sums.add(MessageDigest.getInstance("SHA-1").digest(Arrays.copyOfRange(data, i * bs, Math.min(data.length, (i + 1) * bs))));
            byte[] sha; byte prefix = 0x16;
            if (sums.size() == 1) sha = sums.get(0);
            else { MessageDigest md = MessageDigest.getInstance("SHA-1"); for (byte[] s : sums) md.update(s); sha = md.digest(); prefix = (byte) 0x96; }
            byte[] out = new byte[21]; out[0] = prefix; System.arraycopy(sha, 0, out, 1, 20);
            return Base64.getUrlEncoder().encodeToString(out);
        } catch (Exception e) { throw new RuntimeException(e); }
    }
}
