/*
 * Plays a full-screen, frame-by-frame animation by loading numbered PNG files from the music path,
 * and lets keys choose which animation runs. The constructor starts a thread whose run loop
 * advances imgIndex every 100 ms and asks for repaints. paint then opens the file for the current
 * index and draws it over a background. Keys rewrite the frame range and sound fields that the
 * loop reads. The static MP3Player.anim_flag is set when a clip's sound starts and cleared by keys
 * or by the end of the intro, and it decides whether a finished range replays or falls back to the
 * idle range.
 */
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * This class is the Splash Screen for this application.
 */
public class SplashScreen extends Canvas implements Runnable {

    private MP3Player mp3Player;

    Font fontMedium = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    Image image;
    /**
     * Frame number of the file to draw; paint appends it and ".png" to MP3Player.fullMusicPath.
     */
    int imgIndex = 838;
    int startImgIndex = 838;
    /**
     * Last frame of the current range; run() increments imgIndex until it equals this value.
     */
    int endImgIndex = 945;
    int anim_type = 0;
    /**
     * Frame at which run() starts sound clip soundFileIndex, provided anim_flag is clear at that
     * moment.
     */
    int soundPlayIndex = 840;
    int soundFileIndex = 5;
    /**
     * Static, so the last selection is shared by every instance; 0 means no selection has been
     * made yet.
     */
    static int selected_keycode = 0;
    private Alert alert = new Alert("Error", "", null, AlertType.WARNING);

    /**
     * Creates the splash screen and starts its animation thread.
     */
    public SplashScreen(
            MP3Player mp3Player) {
        System.out.println("in splash");
        this.mp3Player = mp3Player;
        this.setFullScreenMode(true);
        imgIndex = 838;
        endImgIndex = 945;
        anim_type = 0;
        soundPlayIndex = 840;
        soundFileIndex = 5;
        // The loop has no exit, so this thread keeps changing the frame fields for the life of the
        // object.
        Thread th = new Thread(this);
        th.start();

    }

    /**
     * Paint the background and the current animation frame.
     */
    protected void paint(Graphics g) {
        FileConnection filecon = null;
        InputStream is = null;
        try {
            // A new connection and image are created on each repaint, about ten times a second, so
            // frames are read from storage rather than cached.
            filecon = (FileConnection) Connector.open(MP3Player.fullMusicPath + imgIndex + ".png");
            is = filecon.openInputStream();
            image = Image.createImage(is);
            // screen_flag chooses between the two background images; false selects bgs_320.
            if (MP3Player.screen_flag == false) {
                g.drawImage(mp3Player.getImage("bgs_320"), this.getWidth() / 2, this.getHeight() / 2, Graphics.VCENTER | Graphics.HCENTER);
            } else {
                g.drawImage(mp3Player.getImage("bgs_240"), this.getWidth() / 2, this.getHeight() / 2, Graphics.VCENTER | Graphics.HCENTER);
            }
            g.drawImage(image, this.getWidth() / 2, this.getHeight() / 2, Graphics.VCENTER | Graphics.HCENTER);

            g.setFont(fontMedium);
            g.drawString("  Help", 5, this.getHeight(), Graphics.BOTTOM | Graphics.LEFT);
            g.drawString("Exit  ", this.getWidth(), this.getHeight(), Graphics.BOTTOM | Graphics.RIGHT);
            // The stream and connection are closed only if the connection still reports open;
            // dropping the image reference lets System.gc() reclaim it before the next frame.
            if (filecon.isOpen()) {
                image = null;
                is.close();
                filecon.close();
                filecon = null;
            }
            System.gc();

        } catch (IOException e) {
            // A missing or unreadable frame file ends up here; the alert shows the failing frame
            // number, and any opened stream and connection are then closed with close errors
            // ignored.
            alert.setString(imgIndex + " Error Resuming the Player. Error message: " + e.getMessage());
            mp3Player.switchDisplayable(alert, null);
            try {
                if (is != null) is.close();
                if (filecon != null) filecon.close();
            } catch (IOException e2) {
            }
        }

    }

    /**
     * Animation loop: advances the frame every 100 ms and starts the
     * sound when the sound trigger frame is reached.
     */
    public void run() {
        while (true) {
            // Setting the flag before playing keeps later passes over the same trigger frame
            // silent until something clears it.
            if ((imgIndex == soundPlayIndex) && (MP3Player.anim_flag == false)) {
                MP3Player.anim_flag = true;
                mp3Player.processPlay(soundFileIndex);

            }
            // Intro example: 838 counts up to 945, playing clip 5 at 840, and then the next branch
            // moves to the idle range 723 to 772.
            if (imgIndex < endImgIndex) {
                imgIndex++;
            } else if (imgIndex == 945) {
                // end of the intro animation: switch to the idle loop
                imgIndex = 723;
                endImgIndex = 772;
                MP3Player.anim_flag = false;
            } else
            {
                // Reached when a range other than the intro ends. With the flag clear, as in the
                // idle range, frames restart at 723. With the flag still set after a selected
                // clip, for example key 1, frames jump back to startImgIndex 361 and replay
                // without restarting the sound at 365.
                if (MP3Player.anim_flag == false) {
                    imgIndex = 723;
                    endImgIndex = 772;
                    this.repaint();

                } else {
                    imgIndex = startImgIndex;
                }
            }
            try {
                // The sleep sets the pace at roughly ten frames per second, plus the time each
                // pass takes.
                Thread.sleep(100);

                this.repaint();
            } catch (Exception e) {
                alert.setString(imgIndex + " Error Resuming the Player. Error message: " + e.getMessage());
                mp3Player.switchDisplayable(alert, null);
            }
        }
    }

    /**
     * Keys 1-6 select an animation, 7 shows the about form, left/right
     * cycle through the selections and the soft keys show help or exit.
     */
    protected void keyPressed(int keycode) {
        // Clearing the flag on every key lets the next trigger frame start a sound, and lets a
        // range that ends before its sound starts fall back to idle.
        MP3Player.anim_flag = false;
        if (keycode == KEY_NUM1) {
            // The current player is deallocated before the range changes, so the previous clip
            // does not keep sounding over the new animation.
            if (MP3Player.player != null) {
                MP3Player.player.deallocate();
            }
            anim_type = 1;
            selected_keycode = keycode;
            imgIndex = 361;
            endImgIndex = 425;
            soundFileIndex = 1;
            soundPlayIndex = 365;
        } else if (keycode == KEY_NUM2) {
            if (MP3Player.player != null) {
                MP3Player.player.deallocate();
            }
            anim_type = 2;
            selected_keycode = keycode;
            imgIndex = 426;
            endImgIndex = 489;
            soundFileIndex = 2;
            soundPlayIndex = 430;
        } else if (keycode == KEY_NUM3) {
            if (MP3Player.player != null) {
                MP3Player.player.deallocate();
            }
            anim_type = 3;
            selected_keycode = keycode;
            imgIndex = 490;
            endImgIndex = 598;
            soundFileIndex = 3;
            soundPlayIndex = 495;
        } else if (keycode == KEY_NUM4) {
            if (MP3Player.player != null) {
                MP3Player.player.deallocate();
            }
            anim_type = 4;
            selected_keycode = keycode;
            imgIndex = 643;
            endImgIndex = 722;
            soundFileIndex = 4;
            soundPlayIndex = 645;
        } else if (keycode == KEY_NUM5) {
            if (MP3Player.player != null) {
                MP3Player.player.deallocate();
            }
            anim_type = 5;
            selected_keycode = keycode;
            imgIndex = 773;
            endImgIndex = 837;
            soundFileIndex = 1;
            soundPlayIndex = 775;
        } else if (keycode == KEY_NUM6) {
            if (MP3Player.player != null) {
                MP3Player.player.deallocate();
            }
            anim_type = 5;
            selected_keycode = keycode;
            imgIndex = 838;
            endImgIndex = 945;
            soundFileIndex = 5;
            soundPlayIndex = 840;

        } else if (keycode == KEY_NUM7) {
            selected_keycode = keycode;
            mp3Player.getDisplay().setCurrent(mp3Player.getFrmAbout());
        } else if (keycode == -3) {

            if (selected_keycode != 0) {
                selected_keycode = selected_keycode - 1;
                // Left cycles back through KEY_NUM1..KEY_NUM7 (codes 49..55) and wraps KEY_NUM1 to
                // KEY_NUM7, so the previous selection can land on 7 and open the about form.
                if (selected_keycode < KEY_NUM1) {
                    selected_keycode = KEY_NUM7;
                }
                // The recursive call treats the new code as a fresh key press, which clears
                // anim_flag and stores selected_keycode again.
                keyPressed(selected_keycode);
            } else {
                keyPressed(KEY_NUM1);
            }
        } else if (keycode == -4) {
            if (selected_keycode != 0) {
                // Right steps forward and wraps KEY_NUM7 to KEY_NUM1. With no earlier selection,
                // both directions start at KEY_NUM1.
                selected_keycode = selected_keycode + 1;
                if (selected_keycode > KEY_NUM7) {
                    selected_keycode = KEY_NUM1;
                }
                // Example: after key 6 (code 54), right gives 55 and opens the about form;
                // pressing right again from 55 gives 56, which wraps to KEY_NUM1.
                keyPressed(selected_keycode);
            } else {
                keyPressed(KEY_NUM1);
            }
        } else if (keycode == -7) {
            mp3Player.exitMIDlet();
        } else if ((keycode == -6) || (keycode == -10)) {
            mp3Player.getDisplay().setCurrent(mp3Player.getHelp());
        }
        // This remembers the first frame of the selected animation so run() can replay it from
        // here; other keys leave it.
        if (keycode >= KEY_NUM1 && keycode <= KEY_NUM6) {
            startImgIndex = imgIndex;
        }
    }
}
