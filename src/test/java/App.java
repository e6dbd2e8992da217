import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the app as the README does, in MicroEmulator's headless mode, on a phone with an SD card
 * whose storage is a temporary folder, and drives it as a user does. One app start a JVM.
 */
class App {

    static final int[][] FRAMES = { { 361, 598 }, { 643, 945 } };

    final File santas;
    MIDlet midlet;

    App() throws Exception {
        File home = Files.createTempDirectory("phone").toFile();
        santas = new File(home, ".microemulator/filesystem/SDCard/santas");
        santas.mkdirs();
        System.setProperty("user.home", home.getPath());
        System.setProperty("java.awt.headless", "true");
        System.setProperty("http.proxyHost", "127.0.0.1");
        ServerSocket free = new ServerSocket(0);
        System.setProperty("http.proxyPort", String.valueOf(free.getLocalPort()));
        free.close();
    }

    /** Starts the media stand-in on the port the proxy setting names. */
    App withMedia() throws Exception {
        MediaServer.start(Integer.getInteger("http.proxyPort").intValue());
        return this;
    }

    /** Stores all frames (1x1 images) and sound 2, as a finished download left them. */
    App withFiles() throws Exception {
        BufferedImage frame = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
        for (int[] range : FRAMES) {
            for (int n = range[0]; n <= range[1]; n++) {
                ImageIO.write(frame, "png", new File(santas, n + ".png"));
            }
        }
        Files.copy(new File("stubs/2.mp3").toPath(), new File(santas, "2.mp3").toPath());
        return this;
    }

    App start(String... args) throws Exception {
        Headless.main(args.length == 0 ? new String[] { "--impl", "Phone", "MP3Player" } : args);
        until(10000, () -> (midlet = MIDletBridge.getCurrentMIDlet()) != null);
        return this;
    }

    /** Polls the condition until it holds or the time is up, and returns its last answer. */
    boolean until(long millis, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (!condition.call().booleanValue() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        return condition.call().booleanValue();
    }

    Displayable current() {
        return display().getCurrent();
    }

    DisplayAccess display() {
        return access().getDisplayAccess();
    }

    MIDletAccess access() {
        return MIDletBridge.getMIDletAccess(midlet);
    }

    /** Waits for the current screen to be of the named class, and returns it. */
    Displayable await(String screen) throws Exception {
        return await(screen, 60000);
    }

    Displayable await(String screen, long millis) throws Exception {
        if (!until(millis, () -> current() != null && current().getClass().getName().equals(screen))) {
            throw new AssertionError("no " + screen + " screen; current: " + current());
        }
        return current();
    }

    void key(int code) {
        display().keyPressed(code);
    }

    void command(String name) throws Exception {
        display().commandAction((Command) get(midlet, name), current());
    }

    boolean destroyed() throws Exception {
        return until(5000, () -> MIDletBridge.getCurrentMIDlet() != midlet);
    }

    /** A field of the app's own classes, which MicroEmulator loads apart from the test's. */
    Object get(Object target, String name) throws Exception {
        Class type = target instanceof Class ? (Class) target : target.getClass();
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target instanceof Class ? null : target);
    }

    Object player() throws Exception {
        return get(midlet.getClass(), "player");
    }

    int frame() throws Exception {
        return ((Integer) get(current(), "imgIndex")).intValue();
    }
}
