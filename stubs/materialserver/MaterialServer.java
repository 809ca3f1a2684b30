// Stands in for the maker's material server: answers "/<kind>/<uniqid>.zip" with the files of the folder <root>/<kind>/<uniqid>, zipped.
package materialserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class MaterialServer {

    /** Starts serving root on the given port (0: any free port); the base url is http://127.0.0.1:<getAddress().getPort()>. */
    public static HttpServer start(final File root, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                File[] files = new File(root, path.replaceAll("\\.zip$", "")).listFiles();
                if (!path.endsWith(".zip") || files == null) {
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                    return;
                }
                ByteArrayOutputStream data = new ByteArrayOutputStream();
                ZipOutputStream zip = new ZipOutputStream(data);
                for (File file : files) {
                    zip.putNextEntry(new ZipEntry(file.getName()));
                    zip.write(Files.readAllBytes(file.toPath()));
                    zip.closeEntry();
                }
                zip.close();
                exchange.sendResponseHeaders(200, data.size());
                exchange.getResponseBody().write(data.toByteArray());
                exchange.close();
            }
        });
        server.start();
        return server;
    }

    // java materialserver.MaterialServer [root [port]]
    public static void main(String[] args) throws IOException {
        HttpServer server = start(new File(args.length > 0 ? args[0] : "stubs/materialserver/files"), args.length > 1 ? Integer.parseInt(args[1]) : 8090);
        System.out.println("material server at http://127.0.0.1:" + server.getAddress().getPort());
    }
}
