/*
 * Runs as a MIDlet whose start screen is a form with a centered logo and a text line, and whose
 * two commands come back to this class. The camera command builds a new ClassPantalla canvas,
 * which shows the camera and names colors aloud, and makes it current. The close command drops the
 * screen references and ends the MIDlet.
 */
import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.midlet.MIDlet;

public class AudioColor extends MIDlet implements CommandListener {

    private Command cmd_salir;
    private Command cmd_modo_g = new Command("Cámara", Command.ITEM, 2);
    private Form formulario;
    private ClassPantalla pantalla;
    private Image logoImage;
    private ImageItem logo;

    public AudioColor() {
        super();
        cmd_salir = new Command("Cerrar", Command.EXIT, 7);

        try {
            // If the resource cannot be read, the error is only logged and logoImage stays null,
            // so the form is still built.
            logoImage = Image.createImage(
                    "/AudioColorG.png");
        } catch(IOException e) {
            System.err.println("No se puede leer imagen");
        }
        logo = new ImageItem("Colorímetro", logoImage,
                             ImageItem.LAYOUT_CENTER, null);
        formulario = new Form("Audio-Color");
        formulario.append(logo);
        formulario.append("\ndev@2006\n");

        formulario.addCommand(cmd_salir);
        formulario.addCommand(cmd_modo_g);
        formulario.setCommandListener(this);
    }

    public void startApp() {
        Display.getDisplay(this).setCurrent(formulario);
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
            // notifyDestroyed does not call destroyApp by itself, so the cleanup is run first.
            destroyApp(true);
            notifyDestroyed();
        }
    }

    public void Modo_Grafico() {
        // Every choice of the command builds a new canvas, and with it a new camera player.
        pantalla = new ClassPantalla();
        Display.getDisplay(this).setCurrent(pantalla);
    }
}
