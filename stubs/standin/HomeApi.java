// Stand-in for the app's API server: the app home's tab configuration and popup.
package standin;

import java.util.ArrayList;
import java.util.List;

/**
 * minebex.finance.beidai.tab.config.get (HomeTab: data.config, a JSON text of the bottom tabs)
 * and minebex.finance.beidai.home.popup.get (HomePop: the popup this user qualifies for).
 */
public class HomeApi {

    public void registerWith(ApiStandIn server) {
        server.register("minebex.finance.beidai.tab.config.get", this::tabConfig);
        server.register("minebex.finance.beidai.home.popup.get", this::popup);
    }

    Object tabConfig(ApiCall call) {
        List<Object> tabs = new ArrayList<>();
        for (LinkEntry tab : call.store.homeTabs) {
            if (tab.isFor(call.user)) {
                tabs.add(Json.obj().with("index", tab.id).with("title", tab.title).with("target", tab.target));
            }
        }
        return call.ok(Json.obj().with("config", Json.write(tabs)));
    }

    /**
     * The first configured popup whose audience includes the caller; none when no popup fits.
     */
    Object popup(ApiCall call) {
        Json.Obj answer = Json.obj().with("success", true).with("message", "");
        for (LinkEntry popup : call.store.homePopups) {
            if (popup.isFor(call.user)) {
                answer.with("popup", Json.obj()
                        .with("id", String.valueOf(popup.id))
                        .with("title", popup.title)
                        .with("img", popup.img)
                        .with("target", popup.target));
                break;
            }
        }
        return answer;
    }
}
