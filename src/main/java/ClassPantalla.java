/*
 * Shows the live camera on a canvas and, on each FIRE press, captures a still, averages the color
 * of a central square and plays a clip naming the dominant hue. keyPressed starts a thread whose
 * run calls takeSnapshot, which decodes the still into snapshot. Procesar then copies its pixels
 * into RGB, and PromMascara averages them into color, which paint draws as a bar. A red, green or
 * blue clip plays until playerUpdate closes it.
 */
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VideoControl;

public class ClassPantalla extends Canvas implements Runnable, PlayerListener {

    private Image snapshot, image;
    private Graphics snapshotGraphics;
    private int[] RGB;
    private int width, height;
    /**
     * Average color as 0xRRGGBB with no alpha; it is written on the capture thread and read by
     * paint.
     */
    private int color;
    private Player player = null;
    private VideoControl videoControl = null;

    public ClassPantalla() {
        // Any failure here is swallowed; if no player is made, player stays null and later
        // captures are skipped.
        try {
            player = Manager.createPlayer("capture://video");
            player.realize();
            videoControl = (VideoControl)player.getControl(
                    "VideoControl");
            if (videoControl != null) {
                // The camera image is overlaid on this canvas at (5, 15), just below the 14-pixel
                // color bar that paint draws.
                videoControl.initDisplayMode(VideoControl.USE_DIRECT_VIDEO,this);
                videoControl.setDisplayLocation(5, 15); // Localización (5, 15)
            }
        } catch (IOException ioe) {}
        catch (MediaException me) {}
        catch (SecurityException se) {}
        // Crearamos Imagen temporal la cual sería capturada luego...
        //La Imagen posee un tamaño de 128x128 Pixeles
        snapshot = Image.createImage(128, 128);

        if (player != null) {
            try {
                // starting new player
                player.start(); // Iniciar el player...
                videoControl.setVisible(true); // Ponemos visible la camara
            } catch (MediaException me) {
            } catch (SecurityException se) {
            }
        }

    }

    public void run() {
        // Método entregado a New Thread() 'takeSnapshot'...
        this.takeSnapshot();
    }

    public void keyPressed(int keyCode) {
        // cada vez que se produce un evento fire se realiza snapshot....
        if (this.getGameAction(keyCode) ==Canvas.FIRE) {
            // Capture runs on its own thread so the blocking getSnapshot call stays out of the
            // key-event callback.
            Thread t = new Thread(this);
            t.start();
        }
    }

    public void takeSnapshot() {
        // Toma una imagen con la camara de video...
        if (player != null) {
            try {
                byte[] pngImage = videoControl.getSnapshot(null);
                System.err.println("png length:"+ pngImage.length);
                snapshot = Image.createImage(pngImage, 0, pngImage.length);
                color = Procesar();
                repaint();
                int r = (0xff0000 & color) >> 16;
                int g = (0xff00 & color) >> 8;
                int b = (0xff & color);

                // Each test weighs one channel twice against the sum of the other two. Later tests
                // overwrite earlier ones, so blue beats green and green beats red, and green needs
                // only 30. For r=200, g=50, b=50, the red test gives 300 > 60 and the other two
                // give -150, so rojo.wav plays. A grey, with all three at 0, leaves col at -1 and
                // plays nothing.
                int col = -1;
                int umb = 60;
                if (2*r-g-b > umb) col = 0;
                if (2*g-r-b > umb/2) col = 1;
                if (2*b-r-g > umb) col = 2;

                String colores[] = {"rojo.wav", "verde.wav", "azul.wav"};
                if (col>=0) try {
                    InputStream in = getClass().getResourceAsStream(colores[col]);
                    Player p = Manager.createPlayer(in, "audio/x-wav");
                    // Closing each clip when it ends keeps players from piling up over repeated
                    // captures.
                    p.addPlayerListener(this);
                    p.start();
                } catch (Exception e) {}

            } catch (MediaException me) {
                System.err.println("err take");
            }
        }
    }

    public void playerUpdate(Player p, String event, Object data) {
        // Terminado el sonido, se liberan el player y su stream
        if (END_OF_MEDIA.equals(event)) p.close();
    }

    /**
     * Only pixels whose column and row both lie within 29 of the center are summed and averaged.
     * All others become pure blue, and the masked grid is written back into pixels. For a 128x128
     * snapshot, columns and rows 35 to 93 pass, so n is 59*59 = 3481.
     */
    public int PromMascara (int[] pixels) {
        int row = 0;
        int col = 0;
        int r = 0, g = 0, n = 0, b = 0;
        int[][] grid = new int[width][height];

        for (int i=0; i<width*height; i++) {
            if ((col-width/2<30) && (width/2-col<30) &&
                (height/2-row<30) && (row-height/2<30)) {
                int aux = 0xffffff & pixels[i];
                grid[col][row] = aux;
                r += (0xff0000 & aux) >> 16;
                g += (0xff00 & aux) >> 8;
                b += (0xff & aux);
                n++;
            } else grid[col][row]=0x0000ff;
            col++;
            if (col==width) {
                col = 0;
                row++;
            }
        }

        for (row=0; row<height; row++)
            for (col=0; col<width; col++)
                pixels[col+width*row] = grid[col][row];

        r /= n; g /= n; b /= n;

        return 0xffffff & ((r<<16) | (g<<8) | b);
    }

    public int Procesar() {
        // Se obtiene la imagen procesada
        width = snapshot.getWidth();
        height = snapshot.getHeight();
        RGB = new int[width*height];
        // Obtenemos la imagen desde la captura con los siguientes criterios
        snapshot.getRGB(RGB, 0, width, 0, 0, width, height);
        return PromMascara(RGB);
    }

    /**
     * Clears the screen to black, writes the label in cyan and draws a 130 by 14 bar in the last
     * measured color; before any capture that color is 0, black.
     */
    protected void paint(Graphics g) {
        g.setColor(0x000000);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(0x00ffff);
        g.drawString("Color:", 5, 0, Graphics.TOP | Graphics.LEFT);
        g.setColor(color);
        g.fillRect(35, 0, 130, 14);
    }
}
