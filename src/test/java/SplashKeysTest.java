/*
 * Drives the splash by keys: digits 1 to 6 select frame ranges, keys 2 and 4 also replace the
 * player with just one left registered, a missing sound file does not stop the frames, and after a
 * form and back, key -4 steps through animations.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.List;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class SplashKeysTest {

    /**
     * Each pair gives the first and last frame of animations 1 to 6; the last is compared with
     * endImgIndex.
     */
    static final int[][] ANIMATIONS = { { 361, 425 }, { 426, 489 }, { 490, 598 }, { 643, 722 },
            { 773, 837 }, { 838, 945 } };

    void assertAnimation(App app, int number) throws Exception {
        int[] range = ANIMATIONS[number - 1];
        assertEquals(Integer.valueOf(range[1]), app.get(app.current(), "endImgIndex"));
        int frame = app.frame();
        assertTrue(number + ": " + frame, frame >= range[0] && frame <= range[1]);
    }

    @Test
    public void numberKeysSelectAnimationsAndSoundsAndLeftRightWrap() throws Exception {
        App app = new App().withFiles().start();
        app.await("SplashScreen");
        for (int number = 1; number <= 6; number++) {
            // The MIDP digit key codes are consecutive, so KEY_NUM0 plus n is the code for digit
            // n.
            app.key(Canvas.KEY_NUM0 + number);
            Thread.sleep(200);
            assertAnimation(app, number);
        }
        Object before = app.player();
        app.key(Canvas.KEY_NUM2);
        // Key 2 must create a new player object, and soundFileIndex must then read 2.
        assertTrue(app.until(5000, () -> app.player() != null && app.player() != before));
        assertEquals(Integer.valueOf(2), app.get(app.current(), "soundFileIndex"));
        Object two = app.player();
        app.key(Canvas.KEY_NUM4);
        assertTrue(app.until(5000, () -> app.player() != null && app.player() != two));
        // MicroEmulator's static players list holding one entry after the swap shows that the
        // earlier player is no longer registered.
        assertEquals(1, ((List) app.get(MIDletBridge.class, "players")).size());
        // With the sound file gone, key 2 must still let animation 2, which starts at 426, advance
        // past frame 435.
        assertTrue(new File(app.santas, "2.mp3").delete());
        app.key(Canvas.KEY_NUM2);
        assertTrue(app.until(3000, () -> app.frame() > 435));

        app.key(Canvas.KEY_NUM1);
        app.key(-3);
        app.await("javax.microedition.lcdui.Form", 2000);
        app.command("cmdToLstPlayList");
        Displayable splash = app.await("SplashScreen", 2000);
        // Key -4 pressed twice moves to animation 1 and then to animation 2, on the same splash
        // instance.
        app.key(-4);
        Thread.sleep(200);
        assertAnimation(app, 1);
        app.key(-4);
        Thread.sleep(200);
        assertAnimation(app, 2);
        assertEquals(splash, app.current());
    }
}
