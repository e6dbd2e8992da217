/*
 * Checks that key code -7 on the splash, once a player exists, ends the MIDlet and leaves the
 * static player field null.
 */
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ExitTest {

    @Test
    public void rightSoftKeyReleasesThePlayerAndEndsTheApp() throws Exception {
        App app = new App().withFiles().start();
        app.await("SplashScreen");
        app.until(5000, () -> app.player() != null);
        app.key(-7);
        assertTrue(app.destroyed());
        assertNull(app.player());
    }
}
