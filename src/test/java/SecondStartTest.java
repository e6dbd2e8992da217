/*
 * With all frames and sound 2 already stored, checks that the app reaches the splash without ever
 * showing a Form.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SecondStartTest {

    @Test
    public void storedMediaGoStraightToTheSplash() throws Exception {
        App app = new App().withFiles().start();
        assertTrue(app.until(10000, () -> {
            // Asserted inside the poll, so a Form seen at any moment while waiting fails the test.
            assertFalse(app.current() instanceof javax.microedition.lcdui.Form);
            return app.current() != null && "SplashScreen".equals(app.current().getClass().getName());
        }));
    }
}
