// Stand-in help server: serves the FAQ entries of a JSON file at GET /faq, the path that
// HelpRetrofitService fetches. Run: java stubs/HelpServer.java PORT FILE
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

public class HelpServer {
    public static void main(String[] args) throws Exception {
        Path file = Path.of(args[1]);
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
        server.createContext("/faq", exchange -> {
            byte[] body = Files.readAllBytes(file);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.out.println("Help server on http://localhost:" + args[0] + "/faq serving " + file);
    }
}
