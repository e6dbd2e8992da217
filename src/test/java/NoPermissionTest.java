/*
 * Starting without --impl Phone leaves the file and http permissions unset, so the permission
 * request form must appear, and its exit command must end the MIDlet.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Form;

import org.junit.Test;

public class NoPermissionTest {

    @Test
    public void withoutPermissionsTheRequestFormShowsAndExitEndsTheApp() throws Exception {
        App app = new App().start("MP3Player");
        Form form = (Form) app.await("javax.microedition.lcdui.Form", 10000);
        assertEquals("Request permissions", form.getTitle());
        app.command("cmdExit");
        assertTrue(app.destroyed());
    }
}
