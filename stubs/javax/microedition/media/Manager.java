package javax.microedition.media;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;

import org.microemu.MIDletBridge;

/**
 * Stand-in for MicroEmulator's Manager, whose createPlayer(String) returns null: found first on
 * the class path, it plays a locator's stream with MicroEmulator's sampled audio player.
 */
public final class Manager {

    public static Player createPlayer(InputStream stream, String type) throws IOException, MediaException {
        SampledAudioPlayer player = new SampledAudioPlayer();
        player.open(stream, type);
        MIDletBridge.addMediaPlayer(player);
        return player;
    }

    public static Player createPlayer(String locator) throws IOException, MediaException {
        return createPlayer(Connector.openInputStream(locator), "audio/mpeg");
    }
}
