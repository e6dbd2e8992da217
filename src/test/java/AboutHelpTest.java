/*
 * Checks that key 7 and then key code -6 on the splash each open a form with the expected title,
 * whose last item is a logo scaled to the form width, and that its back command returns to the
 * splash.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;

import org.junit.Test;

public class AboutHelpTest {

    void assertLogoAndBack(App app, String title) throws Exception {
        Form form = (Form) app.await("javax.microedition.lcdui.Form", 2000);
        assertEquals(title, form.getTitle());
        Image logo = ((ImageItem) form.get(form.size() - 1)).getImage();
        assertEquals(form.getWidth() - 5, logo.getWidth());
        // The height comes from the full form width, not the logo's width, which is 5 less: a form
        // 240 wide would give 240 * 40 / 208 = 46 by integer division.
        assertEquals(form.getWidth() * 40 / 208, logo.getHeight());
        app.command("cmdToLstPlayList");
        app.await("SplashScreen", 2000);
    }

    @Test
    public void aboutAndHelpShowTheScaledLogoAndBackReturnsToTheSplash() throws Exception {
        App app = new App().withFiles().start();
        app.await("SplashScreen");
        app.key(Canvas.KEY_NUM7);
        assertLogoAndBack(app, "About us");
        app.key(-6);
        assertLogoAndBack(app, "Super Santa Help");
    }
}
