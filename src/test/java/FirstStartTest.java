/*
 * With nothing stored and the media server running, checks that the download form shows its title
 * and ticker, then the splash follows, and that every frame is stored as a non-empty PNG with no
 * .a file left behind.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Form;

import org.junit.Test;

public class FirstStartTest {

    @Test
    public void downloadsAllMediaThenShowsTheSplash() throws Exception {
        App app = new App().withMedia().start();
        Form download = (Form) app.await("javax.microedition.lcdui.Form", 10000);
        assertEquals(" Downloading..", download.getTitle());
        assertNotNull(download.getTicker());
        app.await("SplashScreen");
        for (int[] range : App.FRAMES) {
            for (int n = range[0]; n <= range[1]; n++) {
                File frame = new File(app.santas, n + ".png");
                assertTrue(n + ".png", frame.length() > 0);
                assertTrue(n + ".a", !new File(app.santas, n + ".a").exists());
            }
        }
        // MediaServer draws frames as wide as the folder they are fetched from, so a width of 240
        // shows this frame came from the 240 folder.
        assertEquals(240, ImageIO.read(new File(app.santas, "945.png")).getWidth());
        // The stored sound 2 must have exactly the byte count of stubs/2.mp3.
        assertEquals(new File("stubs/2.mp3").length(), new File(app.santas, "2.mp3").length());
    }
}
