/*
 * Stand-in for the vendor servers (cloud store, APK share codes, policy configs, reports; the app
 * reaches it through the API host setting). It stores what it is sent and serves it back: an upload id's parts are joined in index
 * order once all have arrived, files are kept under "<deviceId>/<fileName>" and served below
 * /project/cloud/, and reports are kept in order. A shared APK's parts are joined on merge and the
 * file gets a share code, which a later quick upload of the same MD5 is answered with. Runtime
 * policy configs are answered from the store kept per package (policies). A store quota makes it refuse parts that do not
 * fit. Requests are served concurrently; a path the app does not call gets 404. Run alone: java vendor.VendorServer [port].
 */
package vendor;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class VendorServer {
    public static final String STORE = "/project/cloud/";
    static final String SHARE = "/api/v1/helper/wechat/apk/upload/";
    /** Stored files by key. */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** Reports received (cloud events and helper reports), as JSON, in order. */
    public final List<JsonObject> reports = new CopyOnWriteArrayList<>();
    /** The path of each request, in order. */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    /** Runtime policy config of each package. */
    public final Map<String, JsonObject> policies = new ConcurrentHashMap<>();
    /** Share info of each shared file, by MD5. */
    public final Map<String, Map<String, Object>> shares = new ConcurrentHashMap<>();
    private final Map<String, Upload> uploads = new ConcurrentHashMap<>();
    private final long quota;
    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();

    private static class Upload {
        final String key;
        final TreeMap<Integer, byte[]> parts = new TreeMap<>();

        Upload(String key) {
            this.key = key;
        }
    }

    /** Listens on 127.0.0.1 (port 0: any free port); quota caps the bytes stored. */
    public VendorServer(int port, long quota) throws IOException {
        this.quota = quota;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
        server.start();
    }

    public String getHost() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdown();
    }

    public static void main(String[] args) throws IOException {
        VendorServer s = new VendorServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080, Long.MAX_VALUE);
        System.out.println("vendor server at " + s.getHost());
    }

    private long stored() {
        long total = 0;
        for (byte[] f : files.values()) {
            total += f.length;
        }
        for (Upload u : uploads.values()) {
            for (byte[] p : u.parts.values()) {
                total += p.length;
            }
        }
        return total;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            requests.add(path);
            byte[] body = read(ex.getRequestBody());
            if ("GET".equals(ex.getRequestMethod()) && path.startsWith(STORE)) {
                byte[] file = files.get(URLDecoder.decode(path.substring(STORE.length()), "UTF-8"));
                send(ex, file == null ? 404 : 200, file == null ? new byte[0] : file);
                return;
            }
            if (path.endsWith("/user/agreement/getRuntimeConfig")) {
                JsonObject policy = policies.get(query(ex.getRequestURI().getRawQuery()).get("packageName"));
                Map<String, Object> answer = answer(200, null);
                answer.put("success", true);
                answer.put("result", policy);
                reply(ex, answer);
                return;
            }
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                Map<String, Object> answer = part(multipart(body, type.substring(type.indexOf("boundary=") + 9)));
                send(ex, answer.get("code").equals(0) ? 200 : 413, new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8));
                return;
            }
            JsonObject json = body.length == 0 ? new JsonObject() : new JsonParser().parse(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
            Map<String, Object> answer = api(path, json);
            if (answer == null) {
                send(ex, 404, new byte[0]);
            } else {
                reply(ex, answer);
            }
        } catch (RuntimeException e) {
            send(ex, 400, e.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private Map<String, Object> api(String path, JsonObject json) {
        String key = str(json, "deviceId") + "/" + str(json, "fileName");
        switch (path) {
            case "/api/file/upload/id":
                String id = UUID.randomUUID().toString();
                uploads.put(id, new Upload(key));
                return answer(0, map("uploadId", id));
            case "/api/file/exist":
                return answer(0, map("exist", files.containsKey(key)));
            case "/api/file/delete":
                return answer(files.remove(key) != null ? 0 : 1, null);
            case "/api/file/presigned/url":
                return answer(0, str(json, "url"));
            case SHARE + "quick":
                Map<String, Object> share = shares.get(str(json, "fileMd5"));
                return answer(0, share != null ? share : map("quickUploadFlag", 0));
            case SHARE + "h5Part/pre":
                String shareId = UUID.randomUUID().toString();
                uploads.put(shareId, new Upload(null));
                return answer(0, shareId);
            case SHARE + "h5Merge/new":
                return merge(str(json, "keyword"), str(json, "fileName"));
            case "/api/report/sdk/event":
            case "/api/v1/helper/wechat/record/apk/open":
                reports.add(json);
                return answer(0, null);
            default:
                return null;
        }
    }

    private synchronized Map<String, Object> merge(String uploadId, String fileName) {
        Upload upload = uploadId == null ? null : uploads.remove(uploadId);
        if (upload == null || upload.parts.isEmpty()) {
            return answer(1, null);
        }
        ByteArrayOutputStream joined = new ByteArrayOutputStream();
        for (byte[] p : upload.parts.values()) {
            joined.write(p, 0, p.length);
        }
        byte[] bytes = joined.toByteArray();
        String md5 = md5(bytes);
        Map<String, Object> share = shares.get(md5);
        if (share == null) {
            share = new HashMap<>();
            share.put("shareCode", String.format("%06d", shares.size() + 1));
            share.put("md5", md5);
            share.put("apkName", fileName);
            share.put("apkLength", bytes.length);
            share.put("quickUploadFlag", 1);
            shares.put(md5, share);
            files.put("share/" + share.get("shareCode") + "/" + fileName, bytes);
        }
        return answer(0, share);
    }

    static String md5(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : java.security.MessageDigest.getInstance("MD5").digest(bytes)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private synchronized Map<String, Object> part(Map<String, byte[]> form) {
        Upload upload = uploads.get(text(form, "uploadId"));
        byte[] file = form.containsKey("pluginFile") ? form.get("pluginFile") : form.get("file");
        if (upload == null || file == null) {
            return answer(1, null);
        }
        if (stored() + file.length > quota) {
            return answer(2, null);
        }
        upload.parts.put(Integer.parseInt(text(form, "index")), file);
        if (form.containsKey("partNum") && upload.parts.size() == Integer.parseInt(text(form, "partNum"))) {
            ByteArrayOutputStream joined = new ByteArrayOutputStream();
            for (byte[] p : upload.parts.values()) {
                joined.write(p, 0, p.length);
            }
            uploads.remove(text(form, "uploadId"));
            files.put(upload.key, joined.toByteArray());
        }
        return answer(0, null);
    }

    /** The fields of a multipart/form-data body by name. */
    static Map<String, byte[]> multipart(byte[] body, String boundary) {
        Map<String, byte[]> form = new HashMap<>();
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String section : all.split("--" + boundary)) {
            int split = section.indexOf("\r\n\r\n");
            int name = section.indexOf("name=\"");
            if (split < 0 || name < 0 || name > split) {
                continue;
            }
            String content = section.substring(split + 4, section.length() - 2);
            form.put(section.substring(name + 6, section.indexOf('"', name + 6)), content.getBytes(StandardCharsets.ISO_8859_1));
        }
        return form;
    }

    static Map<String, String> query(String query) throws IOException {
        Map<String, String> params = new HashMap<>();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    static Map<String, Object> answer(int code, Object data) {
        Map<String, Object> answer = new HashMap<>();
        answer.put("code", code);
        answer.put("msg", code == 0 ? "ok" : "refused");
        answer.put("message", answer.get("msg"));
        answer.put("data", data);
        return answer;
    }

    static Map<String, Object> map(String key, Object value) {
        Map<String, Object> map = new HashMap<>();
        map.put(key, value);
        return map;
    }

    static String str(JsonObject json, String key) {
        return json.has(key) && !json.get(key).isJsonNull() ? json.get(key).getAsString() : null;
    }

    static String text(Map<String, byte[]> form, String key) {
        byte[] value = form.get(key);
        return value == null ? null : new String(value, StandardCharsets.UTF_8);
    }

    static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[65536];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    static void reply(HttpExchange ex, Map<String, Object> answer) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "application/json");
        send(ex, 200, new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int status, byte[] bytes) throws IOException {
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
