// Stand-in for the app's API server: the app's switches and settings.
package standin;

import java.util.Map;

/**
 * minebex.app.config.get: the key/value config the app keeps (ConfigManager, BeidaiConfig), as
 * the store holds it now.
 */
public class ConfigApi {

    public void registerWith(ApiStandIn server) {
        server.register("minebex.app.config.get", this::config);
    }

    Object config(ApiCall call) {
        Json.Obj data = Json.obj();
        for (Map.Entry<String, Object> entry : call.store.appConfig.entrySet()) {
            data.with(entry.getKey(), entry.getValue());
        }
        return call.ok(data);
    }
}
