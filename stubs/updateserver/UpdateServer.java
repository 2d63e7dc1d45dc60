// Stand-in for the update server, bound to 127.0.0.1 only: not the real server. It serves a data folder:
//   GET /basic/config?app=NAME  the folder's NAME.json (version, apkUrl, updateDescription, forceUpdate)
//   GET /apk/FILE               the folder's FILE, with its Content-Length
// Anything else is 404. Run: java -cp target/classes updateserver.UpdateServer PORT FOLDER
package updateserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class UpdateServer {

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("update server stand-in on http://127.0.0.1:" + server.getAddress().getPort());
    }

    /** Starts serving folder on port (0 picks a free one); stop() the server when done. */
    public static HttpServer start(int port, File folder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/basic/config", exchange -> {
            String query = exchange.getRequestURI().getQuery();
            boolean exact = "/basic/config".equals(exchange.getRequestURI().getPath());
            String app = exact && query != null && query.startsWith("app=") ? query.substring(4) : null;
            send(exchange, app == null ? null : new File(folder, app + ".json"), folder, "application/json; charset=utf-8");
        });
        server.createContext("/apk/", exchange -> send(exchange,
                new File(folder, exchange.getRequestURI().getPath().substring("/apk/".length())), folder,
                "application/vnd.android.package-archive"));
        server.start();
        return server;
    }

    private static void send(HttpExchange exchange, File file, File folder, String contentType) throws IOException {
        boolean found = file != null && file.isFile() && folder.equals(file.getParentFile())
                && "GET".equals(exchange.getRequestMethod());
        if (!found) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(200, file.length());
        try (OutputStream body = exchange.getResponseBody()) {
            Files.copy(file.toPath(), body);
        }
    }
}
