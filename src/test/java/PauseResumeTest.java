/*
 * Checks that pausing sets midletPaused, and that calling startApp again clears it and keeps the
 * same splash instance current.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Displayable;

import org.junit.Test;

public class PauseResumeTest {

    @Test
    public void startAfterPauseResumesWhereTheAppWas() throws Exception {
        App app = new App().withFiles().start();
        Displayable splash = app.await("SplashScreen");
        app.access().pauseApp();
        assertEquals(Boolean.TRUE, app.get(app.midlet, "midletPaused"));
        app.access().startApp();
        // Half a second lets any screen switch made by startApp take effect before the check.
        Thread.sleep(500);
        assertSame(splash, app.current());
        assertEquals(Boolean.FALSE, app.get(app.midlet, "midletPaused"));
    }
}
