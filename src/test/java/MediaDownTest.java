/*
 * With no server on the proxy port, checks that the download form shows an error about downloading
 * a song and keeps showing it, that nothing is stored, and that its exit command ends the MIDlet.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;

public class MediaDownTest {

    @Test
    public void downloadFormStaysWithItsErrorAndExitEndsTheApp() throws Exception {
        App app = new App().start();
        Form download = (Form) app.await("javax.microedition.lcdui.Form", 10000);
        StringItem info = (StringItem) download.get(1);
        // Waits for any Error text; the next line then checks for the exact message and prints the
        // actual text when it fails.
        app.until(10000, () -> info.getText().indexOf("Error") >= 0);
        assertTrue(info.getText(), info.getText().indexOf("Error Downloading Song") >= 0);
        Thread.sleep(1000);
        assertSame(download, app.current());
        assertEquals(0, app.santas.list().length);
        app.command("cmdExit");
        assertTrue(app.destroyed());
    }
}
