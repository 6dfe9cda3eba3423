// Stand-in for the app's API server: the identity checks (ID card photos and face check).
package standin;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * minebex.finance.beidai.face.auth.status (FaceAuthResult: the identity steps and which are done),
 * ...auth.card.upload.token.get (TokenResult), ...upyun.param.get (UpyunParam: where an image
 * goes, for a request signed with the token's secret), minebex.finance.beidai.ocr.upload (the two
 * ID card photos) and minebex.finance.beidai.face.confirm (the face check's photo), both BaseModel.
 */
public class IdentityApi {

    static final String BUCKET = "beidai-idcard";
    static final String IMAGE_BUCKET = "beidai-image";

    private final SecureRandom random = new SecureRandom();
    /** Upload tokens: sid to {uid, secret}. */
    private final Map<String, String[]> tokens = new HashMap<>();

    public void registerWith(ApiStandIn server) {
        server.register("minebex.finance.beidai.face.auth.status", this::status);
        server.register("minebex.module.finance_beidai.auth.card.upload.token.get", this::token);
        server.register("minebex.module.finance_beidai.upyun.param.get", this::upyunParam);
        server.register("minebex.finance.beidai.ocr.upload", this::ocrUpload);
        server.register("minebex.finance.beidai.face.confirm", this::faceConfirm);
    }

    Object status(ApiCall call) {
        User user = call.requireUser();
        boolean faceDone = call.store.lending.faceChecked.contains(user.uid);
        List<Object> steps = new ArrayList<>();
        steps.add(Json.obj().with("title", "身份证识别").with("desc", "拍摄本人身份证正反面")
                .with("has_finished", user.ocrVerified).with("url", "beidai://bbd/borrow/idcard_verify")
                .with("icon", "http://img.example/beidai/auth_idcard.png"));
        steps.add(Json.obj().with("title", "人脸识别").with("desc", "确认是本人操作")
                .with("has_finished", faceDone).with("url", "beidai://bbd/borrow/liveness_verify")
                .with("icon", "http://img.example/beidai/auth_face.png"));
        return call.ok()
                .with("name", user.realName)
                .with("tip_title", user.ocrVerified && faceDone ? "身份验证已完成" : "完成以下验证即可借款")
                .with("tip", "信息仅用于身份验证，贝贷保障您的信息安全")
                .with("auth_list", steps);
    }

    private String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return String.format("%0" + bytes * 2 + "x", new BigInteger(1, b));
    }

    Object token(ApiCall call) {
        User user = call.requireUser();
        String sid = randomHex(8);
        String secret = randomHex(16);
        tokens.put(sid, new String[]{String.valueOf(user.uid), secret});
        return call.ok(Json.obj().with("sid", sid).with("secret", secret));
    }

    private static String md5Upper(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest)).toUpperCase(Locale.US);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Where the image goes: the ID card space for a user who holds an upload token, else the
     * app's picture space (the chat's and pages' pictures, signed with no secret). The signature
     * covers the image's size, which the request does not name, so only its form is checked. The
     * image cloud takes one upload with the policy and signature given here.
     */
    Object upyunParam(ApiCall call) {
        User user = call.requireUser();
        String upsign = call.param("upsign");
        if (upsign == null || !upsign.matches("[0-9A-F]{32}")) {
            throw new ApiCall.Refusal("上传签名无效");
        }
        String bucket = IMAGE_BUCKET;
        String file = "/bbim/" + user.uid + "/" + randomHex(8) + ".jpg";
        String secret = "";
        for (String[] token : tokens.values()) {
            if (token[0].equals(String.valueOf(user.uid))) {
                bucket = BUCKET;
                file = "/beidai_idcard/" + user.uid + "/" + randomHex(8) + ".jpg";
                secret = token[1];
            }
        }
        String policy = randomHex(16);
        String sign = md5Upper(file + upsign + secret);
        String uri = "http://img.example/" + bucket + file;
        call.store.imageCloud.issue(bucket, file, policy, sign, uri);
        return call.ok().with("bucket", bucket).with("file", file).with("uri", uri).with("policy", policy).with("sign", sign);
    }

    private boolean ownsToken(User user, String sid) {
        String[] token = sid == null ? null : tokens.get(sid);
        return token != null && token[0].equals(String.valueOf(user.uid));
    }

    Object ocrUpload(ApiCall call) {
        User user = call.requireUser();
        for (String side : new String[]{"front", "back"}) {
            String json = call.param(side);
            if (json == null || !json.contains("\"url\"")) {
                throw new ApiCall.Refusal("请上传身份证" + ("front".equals(side) ? "人像面" : "国徽面"));
            }
            java.util.regex.Matcher sid = java.util.regex.Pattern.compile("\"sid\"\\s*:\\s*\"([^\"]*)\"").matcher(json);
            if (!sid.find() || !ownsToken(user, sid.group(1))) {
                throw new ApiCall.Refusal("证件照已失效，请重新拍摄");
            }
        }
        user.ocrVerified = true;
        if (call.param("channel") != null) {
            user.channel = call.param("channel");
        }
        return call.ok().with("message", "身份证信息已提交");
    }

    Object faceConfirm(ApiCall call) {
        User user = call.requireUser();
        String url = call.param("face_url");
        if (url == null || url.isEmpty() || !ownsToken(user, call.param("sid"))) {
            throw new ApiCall.Refusal("人脸验证失败，请重试");
        }
        call.store.lending.faceChecked.add(user.uid);
        return call.ok().with("message", "人脸验证通过");
    }
}
