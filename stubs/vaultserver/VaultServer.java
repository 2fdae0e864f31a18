/*
 * Stand-in for the app's own web server (the endpoints under Constants.serverUrl), which can't be had
 * here. It runs on this machine: tests call VaultServer.start(port) on a loopback port and point the
 * system property "vault.server.url" at it; by hand, `java -cp target/classes vaultserver.VaultServer
 * 8765 [update.json]`. Mails the real server would send are recorded in sentMails() instead; the
 * purchase- and subscription-verify endpoints are a licence server's and always refuse.
 */
package vaultserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VaultServer {

    /** One recorded mail: the address and the query it was asked to send. */
    public static class Mail {
        public final String endpoint;
        public final Map<String, String> params;

        Mail(String endpoint, Map<String, String> params) {
            this.endpoint = endpoint;
            this.params = params;
        }
    }

    private static final List<Mail> sentMails = Collections.synchronizedList(new ArrayList<Mail>());
    private static volatile String updateJson =
            "{\"new_ver\":\"4.3\",\"build_code\":43,\"apk\":\"\",\"notes\":\"\"}";

    private static volatile String whatsNew = "Bug fixes and improvements";

    private final HttpServer server;

    private VaultServer(HttpServer server) {
        this.server = server;
    }

    public static VaultServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", VaultServer::handle);
        server.start();
        return new VaultServer(server);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static List<Mail> sentMails() {
        return sentMails;
    }

    /** The version data update.php reports. */
    public static void setUpdateJson(String json) {
        updateJson = json;
    }

    /** The what's-new text of the store page. */
    public static void setWhatsNew(String text) {
        whatsNew = text;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = query(exchange.getRequestURI().getRawQuery());
        String type = "text/plain";
        String body;
        int status = 200;
        if (path.endsWith("/pinmail.php") && params.containsKey("email")) {
            sentMails.add(new Mail("pinmail", params));
            body = "sent";
        } else if (path.endsWith("/reset.php") && params.containsKey("femail")) {
            sentMails.add(new Mail("reset", params));
            body = "sent";
        } else if (path.endsWith("/update.php")) {
            type = "application/json";
            body = updateJson;
        } else if (path.endsWith("/inapp_verify.php") || path.endsWith("/sub_verify.php")) {
            body = "fail0";
        } else if (path.endsWith("/open.php")) {
            type = "text/html";
            body = "<html><body><a href=\"filevault://open\">Open the vault</a></body></html>";
        } else if (path.startsWith("/help")) {
            type = "text/html";
            body = "<html><body><h1>Help</h1><p>Lock files in folders protected by your PIN.</p></body></html>";
        } else if (path.startsWith("/store/apps/details")) {
            type = "text/html";
            body = "<html><body><div class=\"DWPxHb\">" + whatsNew + "</div></body></html>";
        } else {
            status = 404;
            body = "not found";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> params = new HashMap<>();
        if (raw == null) {
            return params;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return params;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        if (args.length > 1) {
            setUpdateJson(new String(Files.readAllBytes(Paths.get(args[1])), StandardCharsets.UTF_8));
        }
        start(port);
        System.out.println("VaultServer on http://localhost:" + port + "/");
    }
}
