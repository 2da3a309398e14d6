/*
 * Stand-in for the app's own backend (see Backend): uploads (setImage, which FarmApi.uploadImage calls, and
 * setAvatar) are kept in memory and served back by the same server under /upload/<id>/<file name>; the answer names
 * that path, which the app appends to its image host, and its full URL on this server. A file no call uploads (the
 * update package the app's hard-coded URLs name, "/images/app.apk") is kept at the path the app asks for. A file is
 * also served under the image hosts' "/public" directory and with the doubled slashes the app's joins make.
 */
package backend;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;

final class FileEndpoints {

    static final String FILES_PATH = "/upload/";

    private static final String API = "/api/liangdibao/";

    private FileEndpoints() {
    }

    static void register() {
        Backend.route(API + "setImage", new Upload());
        Backend.route(API + "setAvatar", new Avatar());
    }

    /** Keeps one uploaded file and returns its path ("/upload/<id>/<name>"). */
    static String keep(BackendData data, BackendRequest.Upload upload) {
        String id = data.newToken("");
        String name = upload.fileName.replaceAll("[^A-Za-z0-9._-]", "_");
        if (name.isEmpty()) {
            name = "file";
        }
        String path = FILES_PATH + id + "/" + name;
        data.files.put(path, upload);
        Backend.log("upload " + path + " (" + upload.bytes.length + " bytes)");
        return path;
    }

    /** Keeps a file at a path of its own ("/images/app.apk"), served there; returns the path. */
    static String keepAt(BackendData data, String path, BackendRequest.Upload upload) {
        data.files.put(path, upload);
        Backend.log("file " + path + " (" + upload.bytes.length + " bytes)");
        return path;
    }

    /**
     * The path a file request names: as sent (a leading "//" names no host here, though URI reads one), slashes
     * folded, the image hosts' "/public" directory dropped.
     */
    static String filePath(URI uri) {
        return uri.toString().replaceFirst("[?#].*", "").replaceAll("/+", "/").replaceFirst("^/public/", "/");
    }

    /** Whether a request of this path is one for a kept file (under /upload/ or kept at its own path). */
    static boolean serves(BackendData data, String path) {
        if (path.startsWith(FILES_PATH)) {
            return true;
        }
        synchronized (data) {
            return data.files.containsKey(path);
        }
    }

    static JsonObject image(String path) {
        JsonObject image = new JsonObject();
        image.addProperty("image", path);
        image.addProperty("url", Backend.url() + path);
        return image;
    }

    /** setImage: code "1" with the kept file's path; "0" when no file was sent. */
    static final class Upload implements Backend.Endpoint {
        @Override
        public Object answer(BackendRequest request, BackendData data) {
            if (AccountEndpoints.user(request, data) == null && request.has("api_token")) {
                return Backend.reply("0", "用户不存在", null);
            }
            for (BackendRequest.Upload upload : request.uploads.values()) {
                return Backend.reply("1", "上传成功", image(keep(data, upload)));
            }
            return Backend.reply("0", "没有文件", null);
        }
    }

    /** setAvatar: keeps the picture and makes it the user's avatar. */
    static final class Avatar extends AccountEndpoints.UserEndpoint {
        @Override
        Object answer(BackendRequest request, BackendData data, JsonObject user) {
            for (BackendRequest.Upload upload : request.uploads.values()) {
                String path = keep(data, upload);
                user.addProperty("avatar", path);
                return Backend.reply(1, "上传成功", image(path));
            }
            return Backend.reply(0, "没有文件", null);
        }
    }

    /** GET /upload/... or a path a file is kept at: the kept file's bytes, or 404. */
    static void serve(HttpExchange exchange, BackendData data) throws IOException {
        String path = filePath(exchange.getRequestURI());
        BackendRequest.Upload upload;
        synchronized (data) {
            upload = data.files.get(path);
        }
        if (upload == null) {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        String type = upload.contentType != null ? upload.contentType : "application/octet-stream";
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, upload.bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(upload.bytes);
        }
    }
}
