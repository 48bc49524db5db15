/*
 * Starts each MIDlet by class name in MicroEmulator's headless host, then drives it through its
 * commands and key presses as a user would. The checks cover the start form, the camera screen
 * ClassPantalla, the colour painted at one swatch pixel, and which sound RecordingMixer recorded.
 * A sound is identified by its frame count, compared with the count of the matching wav resource.
 * Pictures are PNG files written to a temporary folder and named in the camera.image property,
 * which the camera reads at each snapshot. Because played is never cleared, each test notes its
 * size before acting and reads the entry at that index.
 */
import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.StringItem;
import javax.microedition.midlet.MIDlet;
import javax.sound.sampled.AudioSystem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.launcher.Launcher;

/** The suite's jobs, run in MicroEmulator's headless host as a phone runs them. */
public class SuiteTest {

    /**
     * Colours are 0xRRGGBB with no alpha, matching what swatch returns.
     */
    private static final int RED = 0xd02020, GREEN = 0x20b020, BLUE = 0x2020d0, GREY = 0x808080;

    /**
     * A fresh folder for each test holds its pictures and is deleted afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void audioColorStartsWithItsForm() throws Exception {
        assertForm(start("AudioColor"), "Audio-Color", "\ndev@2006\n");
    }

    @Test
    public void colorimetroStartsWithItsFormAndSaysRojo() throws Exception {
        int before = RecordingMixer.played.size();
        assertForm(start("Colorimetro"), "COLORIMETRO", "\ndev@2005\n");
        // The startup sound is the first entry recorded after before.
        assertEquals(frames("rojo.wav"), RecordingMixer.played.get(before));
    }

    @Test
    public void cerrarEndsTheMidletAndShowsTheLauncher() throws Exception {
        MIDlet midlet = start("Colorimetro");
        choose(midlet, "Cerrar");
        // Ending the MIDlet hands over to the launcher asynchronously, so the check polls.
        await(() -> MIDletBridge.getCurrentMIDlet() instanceof Launcher);
    }

    @Test
    public void camaraOpensTheCameraScreenInBothMidlets() throws Exception {
        camera(start("AudioColor"));
        camera(start("Colorimetro"));
    }

    @Test
    public void fireShowsTheCentresColourAndSaysItsName() throws Exception {
        MIDlet midlet = start("AudioColor");
        ClassPantalla pantalla = camera(midlet);
        // A red 59-pixel square in a blue border; a blue result would mean the border was read.
        System.setProperty("camera.image", picture(RED, BLUE));  // only the centre counts
        int before = RecordingMixer.played.size();
        // FIRE is a game action, so its key code is asked of the canvas before the press is sent
        // through the display.
        MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().keyPressed(pantalla.getKeyCode(Canvas.FIRE));
        await(() -> RecordingMixer.played.size() > before);
        assertEquals(RED, swatch(pantalla));
        assertEquals(frames("rojo.wav"), RecordingMixer.played.get(before));
    }

    @Test
    public void eachDominantColourSaysItsNameAndGreyNone() throws Exception {
        ClassPantalla pantalla = camera(start("AudioColor"));
        assertEquals(frames("verde.wav"), snapshotSays(pantalla, GREEN));
        assertEquals(frames("azul.wav"), snapshotSays(pantalla, BLUE));
        // Grey plays nothing, yet the swatch still shows it.
        assertNull(snapshotSays(pantalla, GREY));
        assertEquals(GREY, swatch(pantalla));
    }

    @Test
    public void noPictureLeavesTheSwatchAndSaysErrTake() throws Exception {
        ClassPantalla pantalla = camera(start("AudioColor"));
        // The fresh folder has no such file, so the snapshot fails.
        System.setProperty("camera.image", new File(folder.getRoot(), "none.png").getPath());
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        PrintStream stderr = System.err;
        // Stderr is captured and restored in finally, so a failing snapshot never leaves it
        // redirected.
        System.setErr(new PrintStream(err, true));
        try {
            pantalla.takeSnapshot();
        } finally {
            System.setErr(stderr);
        }
        assertTrue(err.toString().contains("err take"));
        // No colour was taken, so the pixel is still 0.
        assertEquals(0, swatch(pantalla));
    }

    private MIDlet start(String name) throws Exception {
        // The system class loader lets the host find the MIDlet classes on the test class path.
        Headless.main(new String[] {"--appclassloader", "system", name});
        MIDlet midlet = MIDletBridge.getCurrentMIDlet();
        assertEquals(name, midlet.getClass().getName());
        // startApp sets the first screen, possibly after main returns.
        await(() -> Display.getDisplay(midlet).getCurrent() != null);
        return midlet;
    }

    private void assertForm(MIDlet midlet, String title, String text) throws Exception {
        Form form = (Form) Display.getDisplay(midlet).getCurrent();
        assertEquals(title, form.getTitle());
        ImageItem logo = (ImageItem) form.get(0);
        assertEquals("Colorímetro", logo.getLabel());
        assertNotNull(logo.getImage());
        assertEquals(text, ((StringItem) form.get(1)).getText());
        assertEquals(Command.EXIT, command(form, "Cerrar").getCommandType());
        assertNotNull(command(form, "Cámara"));
    }

    private Command command(Displayable d, String label) throws Exception {
        // getCommands is not public, so reflection reads the list; a label with no match yields
        // null.
        Method commands = Displayable.class.getDeclaredMethod("getCommands");
        commands.setAccessible(true);
        for (Object c : (List<?>) commands.invoke(d)) {
            if (((Command) c).getLabel().equals(label)) return (Command) c;
        }
        return null;
    }

    private void choose(MIDlet midlet, String label) throws Exception {
        Displayable d = Display.getDisplay(midlet).getCurrent();
        // Sent through the display, the command reaches the MIDlet's listener as a user's choice
        // would.
        MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().commandAction(command(d, label), d);
    }

    private ClassPantalla camera(MIDlet midlet) throws Exception {
        choose(midlet, "Cámara");
        await(() -> Display.getDisplay(midlet).getCurrent() instanceof ClassPantalla);
        return (ClassPantalla) Display.getDisplay(midlet).getCurrent();
    }

    /** What a snapshot of a picture in one colour says, if anything. */
    private Long snapshotSays(ClassPantalla pantalla, int centre) throws Exception {
        System.setProperty("camera.image", picture(centre, centre));
        int before = RecordingMixer.played.size();
        pantalla.takeSnapshot();
        // Read at once after the snapshot, without waiting; null when nothing was played.
        return RecordingMixer.played.size() > before ? RecordingMixer.played.get(before) : null;
    }

    private String picture(int centre, int border) throws Exception {
        BufferedImage picture = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 200 * 200; i++) {
            // i walks the picture row by row with x = i % 200 and y = i / 200; inside holds for x
            // and y from 71 to 129, so i = 20100 (100, 100) is inside and i = 0 is not.
            boolean inside = Math.abs(i % 200 - 100) < 30 && Math.abs(i / 200 - 100) < 30;
            picture.setRGB(i % 200, i / 200, inside ? centre : border);
        }
        File file = folder.newFile();
        ImageIO.write(picture, "png", file);
        return file.getPath();
    }

    private int swatch(ClassPantalla pantalla) {
        Image screen = Image.createImage(pantalla.getWidth(), pantalla.getHeight());
        pantalla.paint(screen.getGraphics());
        int[] pixel = new int[1];
        // Reads the point (100, 7); the mask drops alpha, so 0xffd02020 becomes 0xd02020.
        screen.getRGB(pixel, 0, 1, 100, 7, 1, 1);
        return pixel[0] & 0xffffff;
    }

    private static Long frames(String sound) throws Exception {
        // A Long, so assertEquals compares it by value with the entries of played.
        return AudioSystem.getAudioInputStream(SuiteTest.class.getResource("/" + sound)).getFrameLength();
    }

    private static void await(Callable<Boolean> done) throws Exception {
        // Polls up to 100 times at 50 ms, about 5 seconds, then asserts once more so a timeout
        // fails.
        for (int i = 0; i < 100 && !done.call(); i++) {
            Thread.sleep(50);
        }
        assertTrue(done.call());
    }
}
