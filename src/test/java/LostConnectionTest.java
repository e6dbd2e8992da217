/*
 * Checks that when the server sends fewer body bytes than its Content-Length, the download form
 * reports a lost connection and stays current, only one request is made, and the santas folder
 * stays empty.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.atomic.AtomicInteger;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;

public class LostConnectionTest {

    @Test
    public void aFileCutShortStopsTheDownloadWithItsError() throws Exception {
        App app = new App();
        // Binds the port that App put in http.proxyPort, so each HTTP request the app makes
        // reaches this socket.
        ServerSocket server = new ServerSocket(Integer.getInteger("http.proxyPort").intValue());
        AtomicInteger served = new AtomicInteger();
        Thread media = new Thread(() -> {
            try {
                while (true) {
                    Socket socket = server.accept();
                    BufferedReader request = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                    // Reads the request headers up to the blank line that ends them; nothing else
                    // of the request is used.
                    while (!request.readLine().isEmpty()) {
                    }
                    OutputStream out = socket.getOutputStream();
                    // Promises 100 bytes but sends only 10 and then closes the socket, so the
                    // app's read ends early.
                    out.write("HTTP/1.1 200 OK\r\nContent-Length: 100\r\n\r\n0123456789".getBytes("US-ASCII"));
                    served.incrementAndGet();
                    socket.close();
                }
            } catch (Exception e) {
            }
        });
        // As a daemon, the accept loop never keeps the JVM alive; any exception ends it.
        media.setDaemon(true);
        media.start();
        app.start();
        Form download = (Form) app.await("javax.microedition.lcdui.Form", 10000);
        StringItem info = (StringItem) download.get(1);
        assertTrue(app.until(10000, () -> info.getText().indexOf("Lost connection") >= 0));
        // The pause gives the app time to switch screens or send another request; the checks below
        // show that it did neither.
        Thread.sleep(1000);
        assertSame(download, app.current());
        assertEquals(1, served.get());
        assertEquals(0, app.santas.list().length);
    }
}
