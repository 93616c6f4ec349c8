// Stand-in for the promo list server that app.promo.NativeAdLoader fetches More apps from, which
// this machine can't reach. JDK only. It serves two requests from the files of one folder:
//   /apps_new/get_native_list.php?cnt=N   the first N entries of catalogue.txt, one windows-1251
//                                         line of "packageId@name@imageName@description@category"
//                                         entries joined by ';'
//   /apps_new/get_app_image.php?name=X    the file X of that folder (a PNG)
// The app reaches it through the JVM settings http.proxyHost=127.0.0.1 and http.proxyPort=<port>.
// Usage: java -cp target/classes promo.PromoServer <port> <folder>
package promo;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class PromoServer {
    private static final Charset CATALOGUE_CHARSET = Charset.forName("windows-1251");

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("Promo server stand-in on port " + server.getAddress().getPort());
    }

    /**
     * Starts serving the folder on 127.0.0.1; port 0 takes a free one.
     */
    public static HttpServer start(int port, final File folder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/apps_new/get_native_list.php", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                String catalogue = new String(Files.readAllBytes(new File(folder, "catalogue.txt").toPath()),
                        CATALOGUE_CHARSET).trim();
                String[] entries = catalogue.split(";");
                String count = query(exchange).get("cnt");
                int cnt = count == null ? entries.length : Math.min(Integer.parseInt(count), entries.length);
                reply(exchange, String.join(";", Arrays.copyOf(entries, cnt)).getBytes(CATALOGUE_CHARSET));
            }
        });
        server.createContext("/apps_new/get_app_image.php", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                File image = new File(folder, new File(String.valueOf(query(exchange).get("name"))).getName());
                if (!image.isFile()) {
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                    return;
                }
                reply(exchange, Files.readAllBytes(image.toPath()));
            }
        });
        server.start();
        return server;
    }

    private static Map<String, String> query(HttpExchange exchange) throws IOException {
        Map<String, String> values = new HashMap<String, String>();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] parts = pair.split("=", 2);
                values.put(URLDecoder.decode(parts[0], "UTF-8"), parts.length > 1 ? URLDecoder.decode(parts[1], "UTF-8") : "");
            }
        }
        return values;
    }

    private static void reply(HttpExchange exchange, byte[] body) throws IOException {
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
