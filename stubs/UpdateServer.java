// Stand-in for the update server that FirmwareUtil and PackageUpgradeCallback ask, which can't be
// had here. Start it from the project's root, no build needed: java stubs/UpdateServer.java
// It listens on loopback at the port that server_base_url names and holds its updates in
// stubs/updates, each file <kind>/<name> with its description in <kind>/<name>.txt:
//   GET /android/<kind>/<name>  code 20000 with data.url (where it serves the file), data.fileSize
//                               and data.fileMd5 computed from the file, and data.description;
//                               code 40400 when it holds no such update
//   GET /files/<kind>/<name>    the file's bytes
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.HexFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UpdateServer {
    static final Path UPDATES = Path.of("stubs/updates");

    public static void main(String[] args) throws IOException {
        Matcher port = Pattern.compile("server_base_url\">http://[^:]+:(\\d+)")
                .matcher(Files.readString(Path.of("src/main/res/values/strings.xml")));
        port.find();
        HttpServer server = HttpServer.create(
                new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(port.group(1))), 0);
        server.createContext("/", e -> {
            try {
                handle(e);
            } catch (Exception x) {
                e.sendResponseHeaders(404, -1);
                e.close();
            }
        });
        server.start();
        System.out.println("update server stand-in listening on " + server.getAddress());
    }

    static void handle(HttpExchange e) throws Exception {
        String path = e.getRequestURI().getPath();
        if (path.startsWith("/files/")) {
            send(e, Files.readAllBytes(UPDATES.resolve(path.substring(7))));
            return;
        }
        String name = path.substring("/android/".length());
        Path file = UPDATES.resolve(name);
        String json = "{\"code\":40400,\"message\":\"no update for " + name + "\"}";
        if (Files.isRegularFile(file)) {
            byte[] bytes = Files.readAllBytes(file);
            String description = Files.readString(Path.of(file + ".txt")).strip()
                    .replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n");
            json = String.format("{\"code\":20000,\"data\":{\"url\":\"http://%s/files/%s\",\"fileSize\":%d,"
                            + "\"fileMd5\":\"%s\",\"description\":\"%s\"}}",
                    e.getRequestHeaders().getFirst("Host"), name, bytes.length,
                    HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(bytes)), description);
        }
        send(e, json.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange e, byte[] body) throws IOException {
        e.sendResponseHeaders(200, body.length);
        e.getResponseBody().write(body);
        e.close();
    }
}
