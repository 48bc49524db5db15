/*
 * Stands in for the sound device in tests: the one mixer and every line it hands out are dynamic
 * proxies, and all their calls go through invoke. Opening a clip on an AudioInputStream stores
 * that stream's frame length, and starting the clip appends the stored length to played. A clip
 * must therefore be opened before it is started, or start records the previous sound.
 */
import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Vector;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.spi.MixerProvider;

/** The tests' sound device: its clips note the length, in frames, of each sound they play. */
public class RecordingMixer extends MixerProvider implements InvocationHandler {

    /**
     * Static and never cleared, so it is shared by all tests; a Vector keeps adds from playback
     * threads and reads from tests synchronized.
     */
    static final List<Long> played = new Vector<Long>();
    private static final Mixer.Info INFO = new Mixer.Info("test", "tests", "records", "1") {};
    /**
     * Shared by every proxy this provider made.
     */
    private long opened;

    public Mixer.Info[] getMixerInfo() {
        return new Mixer.Info[] {INFO};
    }

    public Mixer getMixer(Mixer.Info info) {
        return (Mixer) proxy(Mixer.class);
    }

    private Object proxy(Class<?> type) {
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, this);
    }

    public Object invoke(Object self, Method m, Object[] args) {
        String name = m.getName();
        if (name.equals("getLine")) return proxy(Clip.class);
        if (name.equals("isLineSupported")) return true;
        if (name.equals("getMaxLines")) return AudioSystem.NOT_SPECIFIED;
        // args is null for methods without parameters; other open overloads are ignored.
        if (name.equals("open") && args != null && args[0] instanceof AudioInputStream) {
            opened = ((AudioInputStream) args[0]).getFrameLength();
        }
        if (name.equals("start")) played.add(opened);
        Class<?> r = m.getReturnType();
        // Non-void primitives get their zero value, read from a fresh one-element array (false,
        // 0); objects and void get null.
        return r.isPrimitive() && r != void.class ? Array.get(Array.newInstance(r, 1), 0) : null;
    }
}
