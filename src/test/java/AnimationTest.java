/*
 * Checks that the splash starts at frame 838 or later, reaches 723, and then keeps cycling inside
 * 723 to 772.
 */
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AnimationTest {

    @Test
    public void theIntroEndsInTheIdleLoop() throws Exception {
        App app = new App().withFiles().start();
        app.await("SplashScreen");
        assertTrue(app.frame() >= 838);
        app.until(15000, () -> app.frame() == 723);
        boolean end772 = false;
        boolean again = false;
        long end = System.currentTimeMillis() + 7000;
        while (!again && System.currentTimeMillis() < end) {
            int frame = app.frame();
            assertTrue(String.valueOf(frame), frame >= 723 && frame <= 772);
            end772 |= frame == 772;
            // A frame under 730 seen after 772 shows that the loop restarted, rather than only
            // passing through the range once.
            again = end772 && frame < 730;
            Thread.sleep(10);
        }
        assertTrue(again);
    }
}
