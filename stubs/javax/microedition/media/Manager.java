// Stand-in for MicroEmulator's Manager, ahead of it on the class path: capture://video answers
// with the camera stand-in, and sounds go on to the emulator's own player.
package javax.microedition.media;

import java.io.IOException;
import java.io.InputStream;

import org.microemu.MIDletBridge;

public final class Manager {

    public static Player createPlayer(String locator) throws IOException, MediaException {
        if (!"capture://video".equals(locator)) {
            throw new MediaException("No player for " + locator);
        }
        return new Camera();
    }

    public static Player createPlayer(InputStream stream, String type) throws IOException, MediaException {
        SampledAudioPlayer player = new SampledAudioPlayer();
        player.open(stream, type);
        MIDletBridge.addMediaPlayer(player);
        return player;
    }
}
