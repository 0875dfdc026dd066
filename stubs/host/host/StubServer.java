// Host harness: the wallpaper list server. Serves the files of one folder (stubs/ for the app,
// a test's own folder for the tests) on this machine, at the port that R.string.wall_url names.
package host;

import android.content.Context;

import com.obrivio.urbanwalls.R;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;

public class StubServer {

    public static HttpServer serve(File root, Context context) throws IOException {
        URL list = new URL(context.getString(R.string.wall_url));
        HttpServer server = HttpServer.create(new InetSocketAddress(list.getHost(), list.getPort()), 0);
        server.createContext("/", exchange -> {
            File file = new File(root, exchange.getRequestURI().getPath());
            byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : null;
            exchange.sendResponseHeaders(body != null ? 200 : 404, body != null ? body.length : -1);
            if (body != null) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
        return server;
    }
}
