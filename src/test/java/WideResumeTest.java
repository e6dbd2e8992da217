/*
 * Starts a 360-wide device where 500.png is missing, 2.mp3 is cut to 10 bytes and a stray 520.a
 * exists, then checks screen_flag, that only the missing frame is fetched from the 320 folder,
 * that .a files are gone and that sound 2 is fetched again.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Test;

public class WideResumeTest {

    @Test
    public void wideScreenRemovesLeftoversAndFetchesMissingFilesFromThe320FolderAndSoundTwoAgain() throws Exception {
        App app = new App().withMedia().withFiles();
        assertTrue(new File(app.santas, "500.png").delete());
        Files.write(new File(app.santas, "2.mp3").toPath(), new byte[10]);
        assertTrue(new File(app.santas, "520.a").createNewFile());
        // A width of 360 is not under 320, so MusicCanvas.run sets screen_flag to false.
        app.start("--impl", "Phone", "--resizableDevice", "360", "640", "MP3Player");
        app.await("SplashScreen");
        assertEquals(Boolean.FALSE, app.get(app.midlet.getClass(), "screen_flag"));
        assertEquals(320, ImageIO.read(new File(app.santas, "500.png")).getWidth());
        // 501.png keeps the 1 pixel width from withFiles, which shows that stored frames are not
        // fetched again.
        assertEquals(1, ImageIO.read(new File(app.santas, "501.png")).getWidth());
        assertFalse(new File(app.santas, "520.a").exists());
        assertFalse(new File(app.santas, "500.a").exists());
        assertEquals(new File("stubs/2.mp3").length(), new File(app.santas, "2.mp3").length());
    }
}
