import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ExitTest {

    @Test
    public void rightSoftKeyReleasesThePlayerAndEndsTheApp() throws Exception {
        App app = new App().withFiles().start();
        app.await("SplashScreen");
        long end = System.currentTimeMillis() + 5000;
        while (app.player() == null && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        app.key(-7);
        assertTrue(app.destroyed());
        assertNull(app.player());
    }
}
