// Stand-in for the app's server status address (ConfigManager.getCheckServerUrl): whether the
// server is being serviced.
package standin;

/**
 * The server's state as the app's server check asks it: while a service window is open (a test
 * opens and closes it, as the server's operators would), status 0 and the address of the notice
 * page on the host the app asked; otherwise status 1, the server works.
 */
public final class ServerCheck {

    static final String PATH = "/server/status";

    private volatile boolean servicing;

    public void startService() {
        servicing = true;
    }

    public void endService() {
        servicing = false;
    }

    Json.Obj answer(String host) {
        if (!servicing) {
            return Json.obj().with("status", "1");
        }
        return Json.obj().with("status", "0").with("url", "http://" + host + "/server/maintenance.html");
    }
}
