// Stand-in for the app's API server: the HTTP server and its router by API method name.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A small HTTP server on 127.0.0.1 that answers the app's API calls the way BaseApiRequest sends
 * them: GET or POST to any path, query parameter "method" naming the API method, the other query
 * parameters and a form body as its parameters, header "Session" for the logged-in user. Each
 * method is answered by the ApiMethod registered for it, from the Store; an unknown method gets
 * HTTP 404.
 */
public class ApiStandIn {

    public static final int DEFAULT_PORT = 8089;
    private static final int MAX_BODY = 16 * 1024 * 1024;

    private final Store store = new Store();
    private final Map<String, ApiMethod> methods = new ConcurrentHashMap<>();
    private final List<String> calledMethods = Collections.synchronizedList(new ArrayList<String>());
    private final List<String> servedPages = Collections.synchronizedList(new ArrayList<String>());
    private final HttpServer server;
    private final ExecutorService executor;
    private final ImServer imServer;
    private final ImageCloud imageCloud = new ImageCloud();
    private final ServerCheck serverCheck = new ServerCheck();
    private final LogReports logReports = new LogReports();
    private final AdsApi adsApi = new AdsApi();

    private ApiStandIn(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        final AtomicInteger threads = new AtomicInteger();
        executor = Executors.newFixedThreadPool(4, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "api-stand-in-" + threads.incrementAndGet());
                thread.setDaemon(true);
                return thread;
            }
        });
        server.setExecutor(executor);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    serve(exchange);
                } finally {
                    exchange.close();
                }
            }
        });
        new MallApi().registerWith(this);
        new HomeApi().registerWith(this);
        new BorrowApi().registerWith(this);
        new CouponApi().registerWith(this);
        new MineApi().registerWith(this);
        new UserApi().registerWith(this);
        new ConfigApi().registerWith(this);
        new LoanApi().registerWith(this);
        new RepayApi().registerWith(this);
        new BankCardApi().registerWith(this);
        new LoanCouponApi().registerWith(this);
        new PartnerApi().registerWith(this);
        new LoginApi().registerWith(this);
        new IncomeApi().registerWith(this);
        new IdentityApi(imageCloud).registerWith(this);
        new TradeApi().registerWith(this);
        new CheckoutApi().registerWith(this);
        new CartApi().registerWith(this);
        new OrderApi().registerWith(this);
        new ShipmentApi().registerWith(this);
        new RatingApi().registerWith(this);
        new MemberApi().registerWith(this);
        new MemberMineApi().registerWith(this);
        new WalletApi().registerWith(this);
        imServer = new ImServer(store);
        new MessageApi(imServer).registerWith(this);
        new SettingApi().registerWith(this);
        new BabyApi().registerWith(this);
        adsApi.registerWith(this);
    }

    /**
     * Starts a stand-in on 127.0.0.1:port; port 0 takes a free port (see getPort).
     */
    public static ApiStandIn start(int port) throws IOException {
        ApiStandIn standIn = new ApiStandIn(port);
        standIn.server.start();
        return standIn;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /**
     * The address to use in place of the app's API host, e.g. http://127.0.0.1:8089/gateway/route.
     */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/gateway/route";
    }

    /** The image cloud the upload parameters (upyun.param.get) send images to. */
    public ImageCloud getImageCloud() {
        return imageCloud;
    }

    /** The server's state that the app's server check reads. */
    public ServerCheck getServerCheck() {
        return serverCheck;
    }

    /** The log server the app's reporter posts its batches to. */
    public LogReports getLogReports() {
        return logReports;
    }

    /** The rewarded video ads watched and the privacy policy in force. */
    public AdsApi getAdsApi() {
        return adsApi;
    }

    /** The IM (XMPP) server that minebex.im.token.get points the app at. */
    public ImServer getImServer() {
        return imServer;
    }

    public void stop() {
        server.stop(0);
        try {
            imServer.stop();
        } catch (IOException e) {
            // closed already
        }
        executor.shutdownNow();
    }

    public Store getStore() {
        return store;
    }

    /**
     * Logs tel in, creating the account if needed, and returns a valid session for the Session
     * header.
     */
    public String createSession(String tel) {
        synchronized (store) {
            return store.openSession(store.userOrCreate(tel));
        }
    }

    /**
     * Adds (or replaces) the handler of an API method.
     */
    public void register(String method, ApiMethod handler) {
        methods.put(method, handler);
    }

    /**
     * The API methods called so far, in order (unknown ones included).
     */
    public List<String> getCalledMethods() {
        synchronized (calledMethods) {
            return new ArrayList<>(calledMethods);
        }
    }

    /**
     * The H5 pages served so far, in order: each path with its query.
     */
    public List<String> getServedPages() {
        synchronized (servedPages) {
            return new ArrayList<>(servedPages);
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        String httpMethod = exchange.getRequestMethod();
        if (!"GET".equals(httpMethod) && !"POST".equals(httpMethod)) {
            respond(exchange, 405, Json.obj().with("success", false).with("message", "method not allowed: " + httpMethod));
            return;
        }
        Map<String, String> query = new LinkedHashMap<>(Forms.parse(exchange.getRequestURI().getRawQuery()));
        String method = query.remove("method");
        if (method == null || method.isEmpty()) {
            method = exchange.getRequestHeaders().getFirst("Api-Method");
        }
        if (method == null && AdsApi.PRIVACY_PATH.equals(exchange.getRequestURI().getPath())) {
            // the privacy request names its method only in a header the app's interceptor drops
            method = AdsApi.PRIVACY_METHOD;
        }
        byte[] body = readBody(exchange.getRequestBody());
        if (method == null && LogReports.PATH.equals(exchange.getRequestURI().getPath())) {
            respond(exchange, logReports.receive(body) ? 200 : 400, Json.obj());
            return;
        }
        Map<String, String> form = new LinkedHashMap<>();
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        if (body.length > 0 && (contentType == null || contentType.startsWith("application/x-www-form-urlencoded"))) {
            form.putAll(Forms.parse(new String(body, StandardCharsets.UTF_8)));
        }
        if (method == null && "/ads/app.html".equals(exchange.getRequestURI().getPath())) {
            // the ad server: it keeps no ads, every slot is empty
            respond(exchange, 200, Json.obj());
            return;
        }
        if (method == null && ServerCheck.PATH.equals(exchange.getRequestURI().getPath())) {
            respond(exchange, 200, serverCheck.answer(exchange.getRequestHeaders().getFirst("Host")));
            return;
        }
        if (method == null && Pages.isPage(exchange.getRequestURI().getPath())) {
            servedPages.add(exchange.getRequestURI().toString());
            byte[] page = Pages.page(exchange.getRequestURI().getPath(), query).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            return;
        }
        if (method == null && WeexBundles.isBundle(exchange.getRequestURI().getPath())) {
            byte[] bundle = WeexBundles.bundle(exchange.getRequestURI().getPath(), query).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/javascript; charset=utf-8");
            exchange.sendResponseHeaders(200, bundle.length);
            exchange.getResponseBody().write(bundle);
            return;
        }
        byte[] image = method == null && "GET".equals(httpMethod)
                ? imageCloud.image(exchange.getRequestURI().getPath().substring(1)) : null;
        if (image != null) {
            exchange.getResponseHeaders().set("Content-Type", image.length > 0 && image[0] == (byte) 0x89 ? "image/png" : "image/jpeg");
            exchange.sendResponseHeaders(200, image.length);
            exchange.getResponseBody().write(image);
            return;
        }
        if (method == null && "POST".equals(httpMethod) && contentType != null
                && contentType.startsWith("multipart/form-data")) {
            Object upload = imageCloud.upload(exchange.getRequestURI().getPath(), contentType, body);
            respond(exchange, upload == null ? 401 : 200,
                    upload == null ? Json.obj().with("code", 401).with("message", "policy or signature invalid") : upload);
            return;
        }
        calledMethods.add(method);
        ApiMethod handler = method == null ? null : methods.get(method);
        if (handler == null) {
            respond(exchange, 404, Json.obj().with("success", false).with("message", "unknown API method: " + method));
            return;
        }
        Object answer;
        synchronized (store) {
            ApiCall call = new ApiCall(method, query, form, exchange.getRequestHeaders().getFirst("Session"),
                    exchange.getRequestHeaders().getFirst("Client-Info"), store);
            if (call.user != null) {
                store.accounts.sawClient(call.session, call.clientInfo);
            }
            try {
                answer = handler.answer(call);
            } catch (ApiCall.Refusal refusal) {
                answer = call.fail(refusal.getMessage());
            } catch (RuntimeException e) {
                e.printStackTrace();
                respond(exchange, 500, Json.obj().with("success", false).with("message", "stand-in error: " + e));
                return;
            }
        }
        respond(exchange, 200, answer);
    }

    private static byte[] readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
            if (out.size() > MAX_BODY) {
                throw new IOException("request body too large");
            }
        }
        return out.toByteArray();
    }

    private static void respond(HttpExchange exchange, int status, Object answer) throws IOException {
        byte[] bytes = Json.write(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /**
     * Runs the stand-in on args[0] (default 8089) until the process is stopped.
     */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        ApiStandIn standIn = start(port);
        System.out.println("API stand-in listening on 127.0.0.1:" + standIn.getPort());
        System.out.println(standIn.getBaseUrl());
    }
}
