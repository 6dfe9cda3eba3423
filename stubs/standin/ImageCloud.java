// Stand-in for the image cloud (UPYUN's form upload API) that the app's ImageUploader posts images to.
package standin;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the images uploaded with parameters the API handed out (upyun.param.get): a multipart
 * POST to /bucket/ with the parts "policy", "signature" and "file". The policy and signature must
 * be a pair the API issued for that bucket, each used once; the image is kept under the file path
 * they were issued for.
 */
public final class ImageCloud {

    /** Issued and not yet used: policy to {bucket, file, signature}. */
    private final Map<String, String[]> issued = new HashMap<>();
    private final Map<String, byte[]> images = new ConcurrentHashMap<>();

    synchronized void issue(String policy, String bucket, String file, String signature) {
        issued.put(policy, new String[]{bucket, file, signature});
    }

    /**
     * Takes the upload posted to path; its answer, or null when the upload is refused.
     */
    synchronized Object upload(String path, String contentType, byte[] body) {
        Map<String, byte[]> parts = parts(contentType, body);
        String policy = text(parts.get("policy"));
        String[] grant = policy == null ? null : issued.get(policy);
        if (grant == null || !path.equals("/" + grant[0] + "/") || !grant[2].equals(text(parts.get("signature")))
                || parts.get("file") == null) {
            return null;
        }
        issued.remove(policy);
        images.put(grant[0] + grant[1], parts.get("file"));
        return Json.obj().with("code", 200).with("url", grant[1]);
    }

    /**
     * Keeps an image at bucket + file path as if another client had uploaded it there (a test
     * plays that client).
     */
    public void keep(String bucketAndFile, byte[] image) {
        images.put(bucketAndFile, image);
    }

    /** The image kept at bucket + file path, or null; GET /bucket/file serves it. */
    public byte[] image(String bucketAndFile) {
        return images.get(bucketAndFile);
    }

    private static String text(byte[] bytes) {
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
    }

    /** The parts of a multipart/form-data body by name. */
    private static Map<String, byte[]> parts(String contentType, byte[] body) {
        Map<String, byte[]> parts = new HashMap<>();
        int at = contentType.indexOf("boundary=");
        if (at < 0) {
            return parts;
        }
        String boundary = "--" + contentType.substring(at + 9).replace("\"", "");
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split(java.util.regex.Pattern.quote(boundary))) {
            int headersEnd = part.indexOf("\r\n\r\n");
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            if (headersEnd < 0 || !name.find() || name.start() > headersEnd) {
                continue;
            }
            String content = part.substring(headersEnd + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            parts.put(name.group(1), content.getBytes(StandardCharsets.ISO_8859_1));
        }
        return parts;
    }
}
