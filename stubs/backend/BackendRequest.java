/*
 * Stand-in for the app's own backend (see Backend): one request as the server reads it, with the query, the
 * form fields (application/x-www-form-urlencoded), the multipart parts (text parts as fields, file parts as
 * uploads) that FarmApi's calls send, and the members of a JSON object body (application/json) as fields.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

public final class BackendRequest {

    /** A file part of a multipart body. */
    public static final class Upload {
        public final String field;
        public final String fileName;
        public final String contentType;
        public final byte[] bytes;

        Upload(String field, String fileName, String contentType, byte[] bytes) {
            this.field = field;
            this.fileName = fileName;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    public final String method;
    public final String path;
    /** Query, form and multipart text fields; a later one of the same name wins. */
    public final Map<String, String> fields = new LinkedHashMap<>();
    public final Map<String, Upload> uploads = new LinkedHashMap<>();

    BackendRequest(String method, String path, String rawQuery, String contentType, byte[] body) {
        this.method = method;
        this.path = path;
        parseForm(rawQuery);
        if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8));
        } else if (contentType != null && contentType.startsWith("multipart/")) {
            parseMultipart(contentType, body);
        } else if (contentType != null && contentType.startsWith("application/json")) {
            parseJson(new String(body, StandardCharsets.UTF_8));
        }
    }

    /** The top-level members of a JSON object body as fields (a member that is no plain value as its JSON text). */
    private void parseJson(String json) {
        try {
            for (Map.Entry<String, JsonElement> member : JsonParser.parseString(json).getAsJsonObject().entrySet()) {
                JsonElement value = member.getValue();
                fields.put(member.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
            }
        } catch (RuntimeException e) {
            // no JSON object: no fields
        }
    }

    /** A field's value, or null when it was not sent. */
    public String field(String name) {
        return fields.get(name);
    }

    /** A field's value, or "" when it was not sent. */
    public String text(String name) {
        String value = fields.get(name);
        return value == null ? "" : value;
    }

    public boolean has(String name) {
        return fields.containsKey(name);
    }

    private void parseForm(String form) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(decode(name), decode(value));
        }
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return text;
        }
    }

    private void parseMultipart(String contentType, byte[] body) {
        String boundary = null;
        for (String parameter : contentType.split(";")) {
            parameter = parameter.trim();
            if (parameter.startsWith("boundary=")) {
                boundary = parameter.substring("boundary=".length()).replace("\"", "");
            }
        }
        if (boundary == null) {
            return;
        }
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int partStart = start + delimiter.length;
            if (partStart + 1 < body.length && body[partStart] == '-' && body[partStart + 1] == '-') {
                break;
            }
            partStart += 2; // CRLF after the delimiter
            int next = indexOf(body, delimiter, partStart);
            if (next < 0) {
                break;
            }
            int partEnd = next - 2; // CRLF before the next delimiter
            readPart(Arrays.copyOfRange(body, partStart, Math.max(partStart, partEnd)));
            start = next;
        }
    }

    private void readPart(byte[] part) {
        int headerEnd = indexOf(part, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), 0);
        if (headerEnd < 0) {
            return;
        }
        String headers = new String(part, 0, headerEnd, StandardCharsets.UTF_8);
        byte[] content = Arrays.copyOfRange(part, headerEnd + 4, part.length);
        String name = null;
        String fileName = null;
        String type = null;
        for (String header : headers.split("\r\n")) {
            String lower = header.toLowerCase();
            if (lower.startsWith("content-disposition:")) {
                name = headerParameter(header, "name");
                fileName = headerParameter(header, "filename");
            } else if (lower.startsWith("content-type:")) {
                type = header.substring("content-type:".length()).trim();
            }
        }
        if (name == null) {
            return;
        }
        if (fileName != null) {
            uploads.put(name, new Upload(name, fileName, type, content));
        } else {
            fields.put(name, new String(content, StandardCharsets.UTF_8));
        }
    }

    private static String headerParameter(String header, String parameter) {
        for (String piece : header.split(";")) {
            piece = piece.trim();
            if (piece.startsWith(parameter + "=")) {
                String value = piece.substring(parameter.length() + 1);
                if (value.startsWith("\"") && value.endsWith("\"") && value.length() >= 2) {
                    value = value.substring(1, value.length() - 1);
                }
                return value;
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
