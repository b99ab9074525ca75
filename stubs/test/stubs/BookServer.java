/*
 * Stand-in for the book service that GetGoodReadsData asks, which these machines cannot reach. A
 * small HTTP server on loopback over the books of a data file (stubs/books.tsv): it answers
 * GET /book/title?format=xml&author=&key=&title= with the book's XML (GoodreadsResponse > book >
 * title, description, authors > author > name), looked up by title and, when given, author; 404
 * when none matches.
 * Start: java -cp target/test-classes stubs.BookServer <port> [books file]
 */
package stubs;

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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BookServer {

    public static HttpServer start(int port, String booksFile) throws IOException {
        final List<String[]> books = new ArrayList<>();
        for (String line : Files.readAllLines(Paths.get(booksFile), StandardCharsets.UTF_8)) {
            if (!line.startsWith("#") && !line.trim().isEmpty())
                books.add(line.split("\t"));
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/book/title", exchange -> {
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            // The key parameter is read into the map but never checked, so any key or none gets an
            // answer; the public book service required a developer key.
            String title = query.getOrDefault("title", ""), author = query.getOrDefault("author", "");
            for (int i = 0; i < books.size(); i++) {
                String[] book = books.get(i);
                if (book[0].equalsIgnoreCase(title) && (author.isEmpty() || book[1].equalsIgnoreCase(author))) {
                    answer(exchange, 200, xml(i + 1, book));
                    return;
                }
            }
            answer(exchange, 404, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<error>book not found</error>\n");
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), args.length > 1 ? args[1] : "stubs/books.tsv");
        System.out.println("Book server on http://127.0.0.1:" + server.getAddress().getPort());
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0)
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8").trim());
            }
        }
        return query;
    }

    private static String xml(int id, String[] book) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<GoodreadsResponse>\n"
                + "  <Request><method>book_title</method></Request>\n"
                + "  <book>\n    <id>" + id + "</id>\n    <title>" + escape(book[0]) + "</title>\n"
                + "    <description><![CDATA[" + book[2] + "]]></description>\n"
                + "    <authors>\n      <author>\n        <id>" + id + "</id>\n        <name>" + escape(book[1])
                + "</name>\n      </author>\n    </authors>\n  </book>\n</GoodreadsResponse>\n";
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static void answer(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/xml");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
