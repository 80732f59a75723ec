/*
 * Stand-in for the app's REST server (the real one can't be had). A small HTTP server on this
 * machine that serves the paths of the app's RetrofitRequest interface (/api/<method> and
 * /apiext/<method>), keeps what it is sent (see Store) and answers from that in the JSON shapes
 * the app parses. /media/<name> serves the files it holds. Api holds one handler per method.
 *
 * Run alone: java coveer.server.CoveerServer [port] (default: the port of the setting
 * coveer.server, else 8321).
 */
package coveer.server;

import com.google.gson.JsonElement;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;

public class CoveerServer {
    public final Store store = new Store();
    public final Api api;
    /** Api and the area classes, searched in order for the method that a path names. */
    private final Object[] handlers;
    private final HttpServer http;
    public final String baseUrl;

    private CoveerServer(int port, File seedDir) throws IOException {
        store.load(seedDir);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort();
        api = new Api(store, baseUrl);
        handlers = new Object[]{api, new FeedApi(api), new AccountApi(api), new SocialApi(api),
                new ChannelApi(api), new PublishApi(api), new ArApi(api)};
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.start();
    }

    /** Starts a server on 127.0.0.1:port with the seed data in seedDir. */
    public static CoveerServer start(int port, File seedDir) throws IOException {
        return new CoveerServer(port, seedDir);
    }

    /** The port that the setting coveer.server names. */
    public static int settingPort() {
        return URI.create(System.getProperty("coveer.server", "http://127.0.0.1:8321")).getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String[] parts = path.split("/");
        try {
            if (parts.length >= 3 && parts[1].equals("media")) {
                byte[] data = store.media.get(path.substring("/media/".length()));
                send(ex, data == null ? 404 : 200, contentType(path), data == null ? new byte[0] : data);
            } else if (parts.length == 3 && (parts[1].equals("api") || parts[1].equals("apiext"))) {
                Request request = new Request(ex.getRequestMethod(), parts[2], ex.getRequestURI().getRawQuery(),
                        ex.getRequestHeaders().getFirst("Content-Type"), ex.getRequestBody());
                Object handler = null;
                Method method = null;
                for (Object h : handlers) {
                    try {
                        method = h.getClass().getMethod(parts[2], Request.class);
                        handler = h;
                        break;
                    } catch (NoSuchMethodException e) {
                        // not this area's call
                    }
                }
                if (method == null) {
                    send(ex, 404, "text/plain", ("no such call: " + parts[2]).getBytes(StandardCharsets.UTF_8));
                    return;
                }
                Object result;
                synchronized (store) {
                    result = method.invoke(handler, request);
                }
                String text = result instanceof JsonElement ? result.toString() : String.valueOf(result);
                send(ex, 200, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain", new byte[0]);
            }
        } catch (IllegalAccessException | InvocationTargetException | RuntimeException e) {
            Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
            send(ex, 500, "text/plain", String.valueOf(cause).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String contentType(String path) {
        if (path.endsWith(".png")) return "image/png";
        if (path.endsWith(".jpg")) return "image/jpeg";
        if (path.endsWith(".mp4")) return "video/mp4";
        if (path.endsWith(".mp3")) return "audio/mpeg";
        if (path.endsWith(".html")) return "text/html; charset=utf-8";
        return "application/octet-stream";
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        if (data.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(data);
            out.close();
        }
        ex.close();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : settingPort();
        CoveerServer server = start(port, new File("stubs/coveer/server/seed"));
        System.out.println("Coveer server on " + server.baseUrl);
    }
}
