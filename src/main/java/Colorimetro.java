/*
 * Runs as a MIDlet that opens with a form holding a centered logo and two commands, and plays the
 * red clip as soon as it starts. The camera command makes a new ClassPantalla canvas current,
 * where colors are measured and named. The close command drops the screen references and ends the
 * MIDlet. playerUpdate closes the start-up clip when it finishes.
 */
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.midlet.MIDlet;

public class Colorimetro extends MIDlet implements CommandListener, PlayerListener {

    private Command cmd_salir;
    private Command cmd_modo_g = new Command("Cámara", Command.ITEM, 2);
    private Form formulario;
    private ClassPantalla pantalla;
    private Image logoImage;
    private ImageItem logo;

    public Colorimetro() {
        super();
        cmd_salir = new Command("Cerrar", Command.EXIT, 7);

        try {
            // If the logo cannot be read, the error is only logged and the item is built with a
            // null image.
            logoImage = Image.createImage(
                    "/colorimetro.png");
        } catch(IOException e) {
            System.err.println("No se puede leer imagen");
        }
        logo = new ImageItem("Colorímetro", logoImage,
                             ImageItem.LAYOUT_CENTER, null);
        formulario = new Form("COLORIMETRO");
        formulario.append(logo);
        formulario.append("\ndev@2005\n");

        formulario.addCommand(cmd_salir);
        formulario.addCommand(cmd_modo_g);
        formulario.setCommandListener(this);
    }

    public void startApp() {
        Display.getDisplay(this).setCurrent(formulario);

        // startApp runs again after every resume from a pause, so the clip plays anew each time;
        // any failure to load or play it is ignored.
        try {
            InputStream in = getClass().getResourceAsStream("rojo.wav");
            Player p = Manager.createPlayer(in, "audio/x-wav");
            p.addPlayerListener(this);
            p.start();
        } catch (Exception e) {}
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
        formulario = null;
        pantalla = null;
    }

    public void commandAction(Command c, Displayable d) {
        if (c == cmd_modo_g) {
            Modo_Grafico();
        } else if (c == cmd_salir) {
            // notifyDestroyed does not call destroyApp, so the cleanup runs first.
            destroyApp(true);
            notifyDestroyed();
        }
    }

    public void playerUpdate(Player p, String event, Object data) {
        // Terminado el sonido, se liberan el player y su stream
        if (END_OF_MEDIA.equals(event)) p.close();
    }

    public void Modo_Grafico() {
        pantalla = new ClassPantalla();
        Display.getDisplay(this).setCurrent(pantalla);
    }
}
