// Stand-in for the phone's camera, a device MicroEmulator lacks: its snapshot is the picture
// file that the system property camera.image names, encoded as PNG.
package javax.microedition.media;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.microedition.media.control.VideoControl;

class Camera implements Player, VideoControl {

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

    // Nothing to start: a snapshot reads the picture.
    public void realize() {
    }

    public void prefetch() {
    }

    public void start() {
    }

    public void stop() {
    }

    public void deallocate() {
    }

    public void close() {
    }

    public int getState() {
        return STARTED;
    }

    public long setMediaTime(long now) {
        return TIME_UNKNOWN;
    }

    public long getMediaTime() {
        return TIME_UNKNOWN;
    }

    public long getDuration() {
        return TIME_UNKNOWN;
    }

    public String getContentType() {
        return null;
    }

    public void setLoopCount(int count) {
    }

    public void addPlayerListener(PlayerListener listener) {
    }

    public void removePlayerListener(PlayerListener listener) {
    }
}
