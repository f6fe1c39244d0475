/*
 * Stand-in for the online effects server (the app's server is not reachable): a small HTTP server
 * on loopback that serves one folder. The base path answers the JSON list of the folder's files
 * in name order, {"dir":[{"file":"00.mp4"},...]}; <base><name> answers that file; anything else
 * is 404.
 *
 * Start: java -cp target/classes effectserver.EffectsServer <port> <folder> [<base path>]
 */
package effectserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;

public class EffectsServer implements HttpHandler {
    public static final String BASE = "/videoeffects/VidLab/";

    private final HttpServer server;
    private final File folder;
    private final String base;

    public EffectsServer(int port, File folder, String base) throws IOException {
        this.folder = folder;
        this.base = base;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this);
        server.start();
    }

    /** The address the app's mURL is set to. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + base;
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String[] names = folder.list();
        byte[] body = null;
        if (names != null && path.equals(base)) {
            Arrays.sort(names);
            StringBuilder json = new StringBuilder("{\"dir\":[");
            for (int i = 0; i < names.length; i++) {
                json.append(i == 0 ? "" : ",").append("{\"file\":\"")
                        .append(names[i].replace("\\", "\\\\").replace("\"", "\\\"")).append("\"}");
            }
            body = json.append("]}").toString().getBytes("UTF-8");
            exchange.getResponseHeaders().set("Content-Type", "application/json");
        } else if (names != null && path.startsWith(base) && Arrays.asList(names).contains(path.substring(base.length()))) {
            body = Files.readAllBytes(new File(folder, path.substring(base.length())).toPath());
        }
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        if (body != null) {
            out.write(body);
        }
        out.close();
    }

    public static void main(String[] args) throws IOException {
        EffectsServer server = new EffectsServer(Integer.parseInt(args[0]), new File(args[1]),
                args.length > 2 ? args[2] : BASE);
        System.out.println("Serving " + args[1] + " at " + server.url());
    }
}
