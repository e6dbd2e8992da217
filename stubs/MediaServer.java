import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the media server, which can't be had here. It serves on 127.0.0.1 and the port
 * given, reached through java's http.proxyHost and http.proxyPort: .../J2ME/{240|320}/N.png for
 * the app's frames, as placeholder frames (transparent, N written in the middle) as wide as that
 * folder's screen, and .../J2ME/240/2.mp3 as the silent stubs/2.mp3. Anything else is 404.
 */
public class MediaServer implements HttpHandler {

    private static final Pattern FRAME = Pattern.compile(".*/J2ME/(240|320)/(\\d+)\\.png");

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new MediaServer());
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]));
    }

    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Matcher frame = FRAME.matcher(path);
        byte[] body = null;
        if (frame.matches()) {
            int n = Integer.parseInt(frame.group(2));
            if ((n >= 361 && n <= 598) || (n >= 643 && n <= 945)) {
                body = frame(Integer.parseInt(frame.group(1)), n);
            }
        } else if (path.endsWith("/J2ME/240/2.mp3")) {
            body = Files.readAllBytes(new File("stubs/2.mp3").toPath());
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }
        exchange.close();
    }

    private static byte[] frame(int width, int n) throws IOException {
        BufferedImage image = new BufferedImage(width, width * 4 / 3, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.BLACK);
        g.drawString(String.valueOf(n), width / 2 - 10, width * 2 / 3);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }
}
