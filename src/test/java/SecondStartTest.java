import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class SecondStartTest {

    @Test
    public void storedMediaGoStraightToTheSplash() throws Exception {
        App app = new App().withFiles().start();
        long end = System.currentTimeMillis() + 10000;
        while (!"SplashScreen".equals(app.current().getClass().getName()) && System.currentTimeMillis() < end) {
            assertFalse(app.current() instanceof javax.microedition.lcdui.Form);
            Thread.sleep(10);
        }
        assertEquals("SplashScreen", app.current().getClass().getName());
    }
}
