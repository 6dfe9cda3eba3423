// Stand-in for the app's API server: the rewarded video ads and the privacy policy.
package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * rebate.fish.video.done: a user (uid, 0 when logged out) watched the video ad bizId of scene
 * sceneId to its end; cipherText must be bizId as the app encrypts it. Each ad counts once per
 * user: the watched ads are kept, in order. rebate.download.record: the download events, kept.
 * minebex.module.member.privacy.client.get (GET /privacy/client): the privacy policy in force (none until a test puts
 * one in force as the server's operators would), the same for every client.
 */
public class AdsApi {

    static final String PRIVACY_PATH = "/privacy/client";
    static final String PRIVACY_METHOD = "minebex.module.member.privacy.client.get";

    private final Map<String, List<String>> watched = new HashMap<>();
    private final List<String> downloads = new ArrayList<>();
    private Json.Obj privacyPolicy;

    public void registerWith(ApiStandIn server) {
        server.register("rebate.fish.video.done", this::videoDone);
        server.register("rebate.download.record", this::downloadRecord);
        server.register(PRIVACY_METHOD, this::privacy);
    }

    synchronized Object videoDone(ApiCall call) {
        String bizId = call.param("bizId");
        if (bizId == null || bizId.isEmpty() || !bizId.equals(Crypto.decrypt(call.param("cipherText")))) {
            return call.fail("视频校验失败");
        }
        List<String> ads = watched.computeIfAbsent(call.param("uid"), uid -> new ArrayList<>());
        if (ads.contains(bizId)) {
            return call.fail("该视频的奖励已领取");
        }
        ads.add(bizId);
        return call.ok();
    }

    synchronized Object downloadRecord(ApiCall call) {
        downloads.add(call.param("channel") + "/" + call.param("event_name"));
        return call.ok();
    }

    synchronized Object privacy(ApiCall call) {
        return privacyPolicy == null ? call.ok() : call.ok(privacyPolicy);
    }

    /** The video ads uid watched to the end, in order. */
    public synchronized List<String> watchedBy(String uid) {
        return new ArrayList<>(watched.getOrDefault(uid, new ArrayList<>()));
    }

    /** Puts a privacy policy in force. */
    public synchronized void setPrivacyPolicy(int version, String title, String content) {
        privacyPolicy = Json.obj().with("version", version).with("title", title).with("content", content);
    }

    public synchronized void endPrivacyPolicy() {
        privacyPolicy = null;
    }
}
