/*
 * Stand-in for the short-video kit's server (com.ksyun.ts; the real one can't be had). A small
 * HTTP server on this machine that answers the kit's calls in the kit's envelope
 * RequestData {message, result, Error {Type, Code, Message}, Data}, keeps what it is sent (see
 * Store), plays the part of the upload bucket, and serves the seed files under /media/.
 *
 *   POST /Auth {AppId, AppSecret}                 -> {Token, Expire (unix seconds)}
 *   GET  /GlobalConfig                            -> GlobalConfig {Filters, Music, Tags}
 *   GET  /PlayInfo?Uid&VideoId                    -> MediaInfo with a play Url expiring at UrlExpire (ms)
 *   POST /Like {Uid, VideoId, ColumnId}           -> true
 *   GET  /Related?Uid&VideoId&ColumnId            -> [MediaInfo] (same column, without the video)
 *   GET  /Recommend?ColumnId&Page&Size            -> VideoInfos
 *   GET  /UploadVideos?Account&Page&Size          -> VideoInfos (the account's uploads)
 *   POST /DeleteVideo {Account, VideoId}          -> true
 *   POST /UploadConfig {Uid, Type, FileName}      -> UploadConfig
 *   POST /UploadSign {Bucket, ObjectKey, ContentType, Acl} -> UploadSign
 *   PUT  /<bucket>/<key> (signed Authorization)   -> {ObjectKey, Size}
 *   POST /UploadComplete {Uid, Title, Tags, VideoKey, CoverKey, Duration, Width, Height} -> MediaInfo
 *   GET  /<bucket>/<key>, /media/<name>, /play/<id>?expire&sign -> the file (Range supported)
 *
 * Every call but /Auth and the file reads needs the header X-Ksvs-Token with a token from /Auth.
 * Run alone: java ksvs.server.KsvsServer [port] (default: the port of the setting ksvs.server,
 * else 8322); the seed folder is the setting ksvs.seed, else stubs/ksvs/server/seed.
 */
package ksvs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class KsvsServer {
    public static final String SETTING = "ksvs.server";
    public static final String DEFAULT_SERVER = "http://127.0.0.1:8322";
    public static final String TOKEN_HEADER = "X-Ksvs-Token";
    private static final long TOKEN_LIFETIME_SECONDS = 2 * 60 * 60;
    private static final long URL_LIFETIME_MS = 60 * 60 * 1000L;
    private static final int RELATED_LIMIT = 10;

    public final Store store = new Store();
    public final String baseUrl;
    private final HttpServer http;
    private final ExecutorService executor = Executors.newFixedThreadPool(4);
    private final byte[] urlKey = new byte[32];

    /** A call that ends with the envelope's Error. */
    static class ApiError extends Exception {
        final int status;
        final String code;

        ApiError(int status, String code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    private KsvsServer(int port, File seedDir) throws IOException {
        store.load(seedDir);
        new SecureRandom().nextBytes(urlKey);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort();
        http.createContext("/", this::handle);
        http.setExecutor(executor);
        http.start();
    }

    /** Starts a server on 127.0.0.1:port with the seed of seedDir(). */
    public static KsvsServer start(int port) throws IOException {
        return start(port, seedDir());
    }

    public static KsvsServer start(int port, File seedDir) throws IOException {
        return new KsvsServer(port, seedDir);
    }

    /** The port that the setting ksvs.server names. */
    public static int settingPort() {
        return URI.create(System.getProperty(SETTING, DEFAULT_SERVER)).getPort();
    }

    public static File seedDir() {
        return new File(System.getProperty("ksvs.seed", "stubs/ksvs/server/seed"));
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        KsvsServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : settingPort());
        System.out.println("ksvs server on " + server.baseUrl);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath();
            String bucketPrefix = "/" + store.bucket + "/";
            if (method.equals("GET") && path.startsWith("/media/")) {
                byte[] data;
                synchronized (store) {
                    data = store.media.get(path.substring("/media/".length()));
                }
                sendFile(ex, data, contentType(path));
            } else if (method.equals("GET") && path.startsWith("/play/")) {
                sendFile(ex, play(path.substring("/play/".length()), query(ex)), "video/mp4");
            } else if (path.startsWith(bucketPrefix)) {
                String key = path.substring(bucketPrefix.length());
                if (method.equals("PUT")) {
                    JsonElement data;
                    synchronized (store) {
                        data = putObject(key, ex.getRequestHeaders().getFirst("Authorization"),
                                ex.getRequestHeaders().getFirst("Content-Type"), ex.getRequestBody().readAllBytes());
                    }
                    sendJson(ex, 200, ok(data));
                } else {
                    Store.StoredObject object;
                    synchronized (store) {
                        object = store.objects.get(store.bucket + "/" + key);
                    }
                    sendFile(ex, object == null ? null : object.data, object == null ? "" : object.contentType);
                }
            } else {
                JsonElement data;
                synchronized (store) {
                    data = api(method + " " + path, ex);
                }
                sendJson(ex, 200, ok(data));
            }
        } catch (ApiError e) {
            sendJson(ex, e.status, fail(e.code, e.getMessage()));
        } catch (RuntimeException e) {
            sendJson(ex, 500, fail("InternalError", String.valueOf(e)));
        }
    }

    private JsonElement api(String call, HttpExchange ex) throws ApiError, IOException {
        if (call.equals("POST /Auth")) {
            return auth(body(ex));
        }
        String appId = authorized(ex.getRequestHeaders().getFirst(TOKEN_HEADER));
        Map<String, String> query = query(ex);
        switch (call) {
            case "GET /GlobalConfig":
                return globalConfig();
            case "GET /PlayInfo":
                return playInfo(query.get("Uid"), intParam(query, "VideoId"));
            case "POST /Like":
                return like(body(ex));
            case "GET /Related":
                return related(query.get("Uid"), intParam(query, "VideoId"), intParam(query, "ColumnId"));
            case "GET /Recommend":
                return recommend(query.get("ColumnId"), pageParam(query, "Page", 1), pageParam(query, "Size", 20));
            case "GET /UploadVideos":
                return uploadVideos(query.get("Account"), pageParam(query, "Page", 1), pageParam(query, "Size", 20));
            case "POST /DeleteVideo":
                return deleteVideo(body(ex));
            case "POST /UploadConfig":
                return uploadConfig(body(ex));
            case "POST /UploadSign":
                return uploadSign(appId, body(ex));
            case "POST /UploadComplete":
                return uploadComplete(body(ex));
            default:
                throw new ApiError(404, "NotFound", "No such call: " + call);
        }
    }

    // ---- calls -------------------------------------------------------------------------------

    private JsonElement auth(JsonObject body) throws ApiError {
        String appId = string(body, "AppId");
        String secret = string(body, "AppSecret");
        if (!secret.equals(store.apps.get(appId))) {
            throw new ApiError(401, "InvalidAppKey", "Unknown app id or wrong secret");
        }
        String token = UUID.randomUUID().toString();
        long expire = System.currentTimeMillis() / 1000 + TOKEN_LIFETIME_SECONDS;
        store.tokens.put(token, new Store.Token(appId, expire * 1000));
        JsonObject data = new JsonObject();
        data.addProperty("Token", token);
        data.addProperty("Expire", expire);
        return data;
    }

    /** The app id the token was given to. */
    private String authorized(String token) throws ApiError {
        Store.Token entry = token == null ? null : store.tokens.get(token);
        if (entry == null || entry.expireAt < System.currentTimeMillis()) {
            throw new ApiError(401, "Unauthorized", "Not authorized: call /Auth first");
        }
        return entry.appId;
    }

    private JsonElement globalConfig() {
        JsonObject config = new JsonObject();
        JsonArray filters = new JsonArray();
        for (JsonObject seed : store.filters) {
            JsonObject filter = new JsonObject();
            filter.addProperty("Name", seed.get("Name").getAsString());
            filter.addProperty("Type", seed.get("Type").getAsString());
            filter.addProperty("UrlLarge", baseUrl + "/media/" + seed.get("Image").getAsString());
            filters.add(filter);
        }
        JsonArray music = new JsonArray();
        for (JsonObject seed : store.music) {
            JsonObject entry = new JsonObject();
            entry.addProperty("Id", seed.get("Id").getAsInt());
            entry.addProperty("Name", seed.get("Name").getAsString());
            String url = baseUrl + "/media/" + seed.get("File").getAsString();
            entry.addProperty("Download", url);
            entry.addProperty("Audition", url);
            music.add(entry);
        }
        config.add("Filters", filters);
        config.add("Music", music);
        config.add("Tags", store.tags.deepCopy());
        return config;
    }

    private JsonElement playInfo(String uid, int videoId) throws ApiError {
        return mediaInfo(existing(videoId), uid);
    }

    private JsonElement like(JsonObject body) throws ApiError {
        String uid = string(body, "Uid");
        Store.Video video = existing(integer(body, "VideoId"));
        int columnId = body.has("ColumnId") ? body.get("ColumnId").getAsInt() : 0;
        if (store.likes.add(uid + "|" + video.id + "|" + columnId)) {
            video.likeAmount++;
        }
        return new com.google.gson.JsonPrimitive(true);
    }

    private JsonElement related(String uid, int videoId, int columnId) throws ApiError {
        Store.Video current = existing(videoId);
        int column = columnId > 0 ? columnId : current.columnId;
        JsonArray list = new JsonArray();
        for (Store.Video video : newestFirst()) {
            if (video.id != videoId && !video.uploaded && video.columnId == column && list.size() < RELATED_LIMIT) {
                list.add(mediaInfo(video, uid));
            }
        }
        return list;
    }

    private JsonElement recommend(String columnId, int page, int size) {
        int column = 0;
        try {
            column = columnId == null ? 0 : Integer.parseInt(columnId.trim());
        } catch (NumberFormatException e) {
            column = 0;
        }
        List<Store.Video> videos = new ArrayList<>();
        for (Store.Video video : newestFirst()) {
            if (column <= 0 || video.columnId == column) {
                videos.add(video);
            }
        }
        return videoInfos(videos, page, size, null);
    }

    private JsonElement uploadVideos(String account, int page, int size) throws ApiError {
        if (account == null) {
            throw new ApiError(400, "MissingParameter", "Account");
        }
        List<Store.Video> videos = new ArrayList<>();
        for (Store.Video video : newestFirst()) {
            if (video.uploaded && account.equals(video.uid)) {
                videos.add(video);
            }
        }
        return videoInfos(videos, page, size, account);
    }

    private JsonElement deleteVideo(JsonObject body) throws ApiError {
        String account = string(body, "Account");
        Store.Video video = existing(integer(body, "VideoId"));
        if (!video.uploaded || !account.equals(video.uid)) {
            throw new ApiError(404, "NotFound", "No upload " + video.id + " of " + account);
        }
        store.videos.remove(video);
        store.objects.remove(store.bucket + "/" + video.file);
        if (video.cover != null) {
            store.objects.remove(store.bucket + "/" + video.cover);
        }
        return new com.google.gson.JsonPrimitive(true);
    }

    private JsonElement uploadConfig(JsonObject body) throws ApiError {
        String type = string(body, "Type");
        int n = store.nextUpload++;
        JsonObject config = new JsonObject();
        config.addProperty("Acl", "public-read");
        config.addProperty("Bucket", store.bucket);
        config.addProperty("Endpoint", baseUrl);
        config.addProperty("Domain", baseUrl + "/" + store.bucket);
        config.addProperty("VideoDir", "video/");
        config.addProperty("VideoName", "v" + n + ".mp4");
        config.addProperty("CoverDir", "cover/");
        config.addProperty("CoverName", "c" + n + ".jpg");
        String fileName = body.has("FileName") && !body.get("FileName").isJsonNull() ? body.get("FileName").getAsString() : "";
        int dot = fileName.lastIndexOf('.');
        config.addProperty("CustomDir", type.replaceAll("[^A-Za-z0-9_-]", "_") + "/");
        config.addProperty("CustomName", "f" + n + (dot >= 0 ? fileName.substring(dot) : ""));
        return config;
    }

    private JsonElement uploadSign(String appId, JsonObject body) throws ApiError {
        String bucket = string(body, "Bucket");
        String key = string(body, "ObjectKey");
        String contentType = body.has("ContentType") ? body.get("ContentType").getAsString() : "";
        String acl = body.has("Acl") && !body.get("Acl").isJsonNull() ? body.get("Acl").getAsString() : "private";
        if (!bucket.equals(store.bucket)) {
            throw new ApiError(404, "NotFound", "No bucket " + bucket);
        }
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        String date = format.format(new Date());
        String toSign = "PUT\n\n" + contentType + "\n" + date + "\nx-kss-acl:" + acl + "\n/" + bucket + "/" + key;
        String authorization = "KSS " + appId + ":" + Base64.getEncoder().encodeToString(
                hmac("HmacSHA1", store.apps.get(appId).getBytes(StandardCharsets.UTF_8), toSign));
        store.signatures.put(bucket + "/" + key, authorization);
        JsonObject sign = new JsonObject();
        sign.addProperty("Bucket", bucket);
        sign.addProperty("Endpoint", baseUrl);
        sign.addProperty("ObjectKey", key);
        sign.addProperty("Date", date);
        JsonObject headers = new JsonObject();
        headers.addProperty("x-kss-acl", acl);
        sign.add("CustomHeader", headers);
        sign.addProperty("Authorization", authorization);
        return sign;
    }

    private JsonElement putObject(String key, String authorization, String contentType, byte[] data) throws ApiError {
        String id = store.bucket + "/" + key;
        String expected = store.signatures.get(id);
        if (expected == null || !expected.equals(authorization)) {
            throw new ApiError(403, "SignatureDoesNotMatch", "The object was not signed for this upload");
        }
        store.signatures.remove(id);
        store.objects.put(id, new Store.StoredObject(data, contentType == null ? "application/octet-stream" : contentType));
        JsonObject result = new JsonObject();
        result.addProperty("ObjectKey", key);
        result.addProperty("Size", data.length);
        return result;
    }

    private JsonElement uploadComplete(JsonObject body) throws ApiError {
        String uid = string(body, "Uid");
        String videoKey = string(body, "VideoKey");
        if (!store.objects.containsKey(store.bucket + "/" + videoKey)) {
            throw new ApiError(400, "InvalidParameter", "No uploaded object " + videoKey);
        }
        String coverKey = body.has("CoverKey") && !body.get("CoverKey").isJsonNull() ? body.get("CoverKey").getAsString() : null;
        if (coverKey != null && !store.objects.containsKey(store.bucket + "/" + coverKey)) {
            throw new ApiError(400, "InvalidParameter", "No uploaded object " + coverKey);
        }
        Store.Video video = new Store.Video();
        video.id = store.nextVideoId++;
        video.title = body.has("Title") && !body.get("Title").isJsonNull() ? body.get("Title").getAsString() : "";
        video.uploaded = true;
        video.uid = uid;
        video.author = uid;
        video.file = videoKey;
        video.cover = coverKey;
        video.time = System.currentTimeMillis();
        video.duration = body.has("Duration") ? body.get("Duration").getAsLong() : 0;
        video.width = body.has("Width") ? body.get("Width").getAsInt() : 0;
        video.height = body.has("Height") ? body.get("Height").getAsInt() : 0;
        if (body.has("Tags") && body.get("Tags").isJsonArray()) {
            JsonArray tags = body.getAsJsonArray("Tags");
            video.tags = new int[tags.size()];
            for (int i = 0; i < tags.size(); i++) {
                video.tags[i] = tags.get(i).getAsInt();
            }
        }
        store.videos.add(video);
        return mediaInfo(video, uid);
    }

    // ---- answers -----------------------------------------------------------------------------

    private List<Store.Video> newestFirst() {
        List<Store.Video> videos = new ArrayList<>(store.videos);
        videos.sort((a, b) -> Long.compare(b.time, a.time));
        return videos;
    }

    /** A video as the kit's MediaInfo, with a play address that expires. */
    private JsonObject mediaInfo(Store.Video video, String uid) {
        long expire = System.currentTimeMillis() + URL_LIFETIME_MS;
        JsonObject info = new JsonObject();
        info.addProperty("Id", video.id);
        info.addProperty("Title", video.title);
        info.addProperty("Url", baseUrl + "/play/" + video.id + "?expire=" + expire + "&sign=" + playSign(video.id, expire));
        info.addProperty("UrlExpire", expire);
        if (video.cover != null) {
            info.addProperty("Cover", video.uploaded ? baseUrl + "/" + store.bucket + "/" + video.cover
                    : baseUrl + "/media/" + video.cover);
        }
        if (video.authorCover != null) {
            info.addProperty("AuthorCover", baseUrl + "/media/" + video.authorCover);
        }
        info.addProperty("Ext", "mp4");
        info.addProperty("Time", video.time);
        info.addProperty("Width", video.width);
        info.addProperty("Hight", video.height);
        info.addProperty("Duration", video.duration);
        info.addProperty("Author", video.author);
        info.addProperty("LikeAmount", video.likeAmount);
        info.addProperty("Like", uid != null && store.liked(uid, video.id) ? 1 : 0);
        return info;
    }

    private JsonElement videoInfos(List<Store.Video> videos, int page, int size, String uid) {
        int from = Math.min((page - 1) * size, videos.size());
        int to = Math.min(from + size, videos.size());
        JsonArray list = new JsonArray();
        for (Store.Video video : videos.subList(from, to)) {
            list.add(mediaInfo(video, uid));
        }
        JsonObject infos = new JsonObject();
        infos.add("Videos", list);
        infos.addProperty("Page", page);
        infos.addProperty("Size", size);
        infos.addProperty("TotalCount", videos.size());
        infos.addProperty("TotalPages", (videos.size() + size - 1) / size);
        if (!videos.isEmpty()) {
            infos.addProperty("RefreshCursor", videos.get(0).time);
        }
        if (to > from) {
            infos.addProperty("LoadCursor", videos.get(to - 1).time);
        }
        return infos;
    }

    private byte[] play(String id, Map<String, String> query) {
        synchronized (store) {
            try {
                int videoId = Integer.parseInt(id);
                long expire = Long.parseLong(query.get("expire"));
                if (expire < System.currentTimeMillis() || !playSign(videoId, expire).equals(query.get("sign"))) {
                    return null;
                }
                Store.Video video = store.video(videoId);
                return video == null ? null : store.videoData(video);
            } catch (RuntimeException e) {
                return null;
            }
        }
    }

    private String playSign(int videoId, long expire) {
        byte[] mac = hmac("HmacSHA256", urlKey, videoId + ":" + expire);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(mac);
    }

    private static byte[] hmac(String algorithm, byte[] key, String text) {
        try {
            Mac mac = Mac.getInstance(algorithm);
            mac.init(new SecretKeySpec(key, algorithm));
            return mac.doFinal(text.getBytes(StandardCharsets.UTF_8));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private Store.Video existing(int videoId) throws ApiError {
        Store.Video video = store.video(videoId);
        if (video == null) {
            throw new ApiError(404, "NotFound", "No video " + videoId);
        }
        return video;
    }

    // ---- envelope and requests ---------------------------------------------------------------

    static JsonObject ok(JsonElement data) {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("message", "ok");
        envelope.addProperty("result", true);
        envelope.add("Data", data);
        return envelope;
    }

    static JsonObject fail(String code, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("Type", code.equals("InternalError") ? "Receiver" : "Sender");
        error.addProperty("Code", code);
        error.addProperty("Message", message);
        JsonObject envelope = new JsonObject();
        envelope.addProperty("message", message);
        envelope.addProperty("result", false);
        envelope.add("Error", error);
        return envelope;
    }

    private static JsonObject body(HttpExchange ex) throws IOException, ApiError {
        String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        try {
            JsonElement element = JsonParser.parseString(text);
            if (element.isJsonObject()) {
                return element.getAsJsonObject();
            }
        } catch (RuntimeException e) {
            // answered below
        }
        throw new ApiError(400, "InvalidParameter", "The body is not a JSON object");
    }

    private static Map<String, String> query(HttpExchange ex) {
        Map<String, String> query = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw == null) {
            return query;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq >= 0 ? pair.substring(0, eq) : pair, StandardCharsets.UTF_8);
            String value = eq >= 0 ? URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8) : "";
            query.put(name, value);
        }
        return query;
    }

    private static String string(JsonObject body, String name) throws ApiError {
        if (!body.has(name) || body.get(name).isJsonNull()) {
            throw new ApiError(400, "MissingParameter", name);
        }
        return body.get(name).getAsString();
    }

    private static int integer(JsonObject body, String name) throws ApiError {
        try {
            return Integer.parseInt(string(body, name));
        } catch (NumberFormatException e) {
            throw new ApiError(400, "InvalidParameter", name);
        }
    }

    private static int intParam(Map<String, String> query, String name) throws ApiError {
        String value = query.get(name);
        if (value == null) {
            throw new ApiError(400, "MissingParameter", name);
        }
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            throw new ApiError(400, "InvalidParameter", name);
        }
    }

    private static int pageParam(Map<String, String> query, String name, int fallback) throws ApiError {
        if (!query.containsKey(name)) {
            return fallback;
        }
        int value = intParam(query, name);
        if (value < 1) {
            throw new ApiError(400, "InvalidParameter", name);
        }
        return value;
    }

    private static String contentType(String path) {
        if (path.endsWith(".png")) {
            return "image/png";
        }
        if (path.endsWith(".jpg")) {
            return "image/jpeg";
        }
        if (path.endsWith(".mp4")) {
            return "video/mp4";
        }
        if (path.endsWith(".m4a")) {
            return "audio/mp4";
        }
        return "application/octet-stream";
    }

    private static void sendJson(HttpExchange ex, int status, JsonObject body) throws IOException {
        byte[] data = body.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    /** A file, or the part a "Range: bytes=a-b" header asks for; 404 when there is none. */
    private static void sendFile(HttpExchange ex, byte[] data, String contentType) throws IOException {
        if (data == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        int from = 0;
        int to = data.length - 1;
        int status = 200;
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=") && data.length > 0) {
            String[] bounds = range.substring("bytes=".length()).split("-", 2);
            try {
                if (bounds[0].isEmpty()) {
                    from = Math.max(0, data.length - Integer.parseInt(bounds[1]));
                } else {
                    from = Integer.parseInt(bounds[0]);
                    if (bounds.length > 1 && !bounds[1].isEmpty()) {
                        to = Math.min(to, Integer.parseInt(bounds[1]));
                    }
                }
                if (from > to) {
                    ex.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
                    ex.sendResponseHeaders(416, -1);
                    ex.close();
                    return;
                }
                status = 206;
                ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
            } catch (NumberFormatException e) {
                from = 0;
                to = data.length - 1;
            }
        }
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        int length = to - from + 1;
        if (ex.getRequestMethod().equals("HEAD") || length <= 0) {
            ex.sendResponseHeaders(status, -1);
            ex.close();
            return;
        }
        ex.sendResponseHeaders(status, length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data, from, length);
        }
    }
}
