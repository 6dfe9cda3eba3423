// Stand-in for the app's log server (the reporter's batches to /n3.gif): the records it received.
package standin;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * Takes the report batches the app posts (gzip of the Base64 of a DES-encrypted JSON array of
 * records, under the report key the app and the server share) and keeps their records, oldest
 * first.
 */
public final class LogReports {

    static final String PATH = "/n3.gif";
    /** The report key of the app's build (Consts.REPORT_DES_KEY). */
    private static final String KEY = "YOUR_REPORT_DES_KEY";

    private final List<Map<String, Object>> records = new ArrayList<>();

    /** Reads one batch; false when it cannot be read. */
    @SuppressWarnings("unchecked")
    boolean receive(byte[] body) {
        try {
            byte[] text = Base64.getMimeDecoder().decode(gunzip(body));
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES")
                    .generateSecret(new DESKeySpec(KEY.getBytes(StandardCharsets.UTF_8))));
            Object batch = Json.parse(new String(cipher.doFinal(text), StandardCharsets.UTF_8));
            synchronized (records) {
                for (Object record : (List<Object>) batch) {
                    records.add((Map<String, Object>) record);
                }
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** The records received so far. */
    public List<Map<String, Object>> getRecords() {
        synchronized (records) {
            return new ArrayList<>(records);
        }
    }

    private static byte[] gunzip(byte[] body) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(body))) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
        return out.toByteArray();
    }
}
