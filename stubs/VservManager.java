import java.util.Hashtable;

/**
 * Stand-in for the Vserv ad SDK, which can't be had here. It shows no ads: at start it hands
 * straight over to the app, and at the end it ends the MIDlet.
 */
public class VservManager {

    public static boolean startMainApp;

    private MP3Player midlet;

    public VservManager(MP3Player midlet, Hashtable config) {
        this.midlet = midlet;
    }

    public void showAtStart() {
        startMainApp = true;
        midlet.constructorMainApp();
        midlet.startMainApp();
    }

    public void showAtEnd() {
        midlet.notifyDestroyed();
    }
}
