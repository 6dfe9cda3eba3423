// Stand-in for the image cloud (UPYUN) the app uploads pictures to: form uploads to a bucket.
package standin;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The upload permissions the API hands out (...upyun.param.get: bucket, file, policy, signature)
 * and the images uploaded with them: a multipart form POST to "/bucket/" whose policy and
 * signature are one pair the API issued, once, stores its file part under the address the API
 * named for it.
 */
public class ImageCloud {

    /** Issued permissions by policy: {bucket, file, signature, uri}. */
    private final Map<String, String[]> issued = new HashMap<>();
    /** Uploaded images by address. */
    public final Map<String, byte[]> images = new LinkedHashMap<>();

    public void issue(String bucket, String file, String policy, String signature, String uri) {
        issued.put(policy, new String[]{bucket, file, signature, uri});
    }

    /** Whether path is a bucket's upload address. */
    public static boolean isUpload(String path, String contentType) {
        return path.matches("/[\\w-]+/") && contentType != null && contentType.startsWith("multipart/form-data");
    }

    /** Takes an upload; HTTP 200 with the file's path, or 401 when the form is not one issued. */
    public synchronized Object[] upload(String path, String contentType, byte[] body) {
        Map<String, byte[]> parts = parts(contentType, body);
        String policy = text(parts.get("policy"));
        String[] permit = policy == null ? null : issued.get(policy);
        if (permit == null || !path.equals("/" + permit[0] + "/") || !permit[2].equals(text(parts.get("signature")))
                || parts.get("file") == null) {
            return new Object[]{401, Json.obj().with("code", 401).with("message", "Unauthorized")};
        }
        issued.remove(policy);
        images.put(permit[3], parts.get("file"));
        return new Object[]{200, Json.obj().with("code", 200).with("message", "ok").with("url", permit[1])};
    }

    private static String text(byte[] bytes) {
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
    }

    /** The parts of a multipart form by their names. */
    static Map<String, byte[]> parts(String contentType, byte[] body) {
        Map<String, byte[]> parts = new HashMap<>();
        int b = contentType.indexOf("boundary=");
        if (b < 0) {
            return parts;
        }
        byte[] delimiter = ("--" + contentType.substring(b + 9).replace("\"", "").trim()).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length + 2;
            int next = indexOf(body, delimiter, start);
            if (next < 0 || start >= body.length) {
                break;
            }
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String headers = new String(body, start, Math.max(0, headersEnd - start), StandardCharsets.UTF_8);
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (headersEnd > 0 && headersEnd < next && name.find()) {
                byte[] value = new byte[next - 2 - (headersEnd + 4)];
                System.arraycopy(body, headersEnd + 4, value, 0, value.length);
                parts.put(name.group(1), value);
            }
            at = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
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
