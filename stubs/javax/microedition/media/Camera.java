// Stand-in for the phone's camera, a device MicroEmulator lacks: its snapshot is the picture
// file that the system property camera.image names, encoded as PNG. The emulator's BasicPlayer
// keeps the player's state and listeners.
package javax.microedition.media;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.microedition.media.control.VideoControl;

import org.microemu.midp.media.BasicPlayer;

class Camera extends BasicPlayer implements VideoControl {

    public byte[] getSnapshot(String imageType) throws MediaException {
        String file = System.getProperty("camera.image");
        try {
            BufferedImage picture = file == null ? null : ImageIO.read(new File(file));
            if (picture == null) {
                throw new MediaException("No picture in " + file);
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(picture, "png", png);
            return png.toByteArray();
        } catch (IOException e) {
            throw new MediaException(e.getMessage());
        }
    }

    public Control getControl(String type) {
        return "VideoControl".equals(type) ? this : null;
    }

    public Control[] getControls() {
        return new Control[] {this};
    }

    // The picture is not drawn on the canvas: nothing to do for the display calls.
    public Object initDisplayMode(int mode, Object arg) {
        return null;
    }

    public void setDisplayLocation(int x, int y) {
    }

    public void setVisible(boolean visible) {
    }

    public void close() {
        setState(CLOSED);
    }

    public String getContentType() {
        return null;
    }
}
