import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * This class is the loading screen shown first, while the music folder is chosen.
 */
public class MusicCanvas extends Canvas implements Runnable {

    private MP3Player mp3Player;

    Font fontMedium = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);

    /**
     * Creates the loading screen and starts the thread that leads on to the splash or the
     * download.
     */
    public MusicCanvas(MP3Player mp3Player) {
        this.mp3Player = mp3Player;
        this.setFullScreenMode(true);
        Thread th = new Thread(this);
        th.start();
    }

    /**
     * Paint a plain loading screen.
     */
    protected void paint(Graphics g) {
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, this.getWidth(), this.getHeight());
        g.setColor(0x000000);
        g.setFont(fontMedium);
        g.drawString("Loading...", this.getWidth() / 2, this.getHeight() / 2, Graphics.BASELINE | Graphics.HCENTER);
    }

    /**
     * Waits until startMIDlet has chosen fullMusicPath, picks the art size from the screen
     * width, then shows the splash when all media are stored, else downloads them.
     */
    public void run() {
        while ("".equals(MP3Player.fullMusicPath)) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
            }
        }
        MP3Player.screen_flag = this.getWidth() < 320;
        if (mp3Player.getLstPlayList()) {
            mp3Player.switchDisplayable(null, new SplashScreen(mp3Player));
        } else {
            mp3Player.downloadingform();
        }
    }
}
