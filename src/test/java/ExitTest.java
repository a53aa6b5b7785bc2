/*
 * Choosing ВЫХОД must end the MIDlet, so the emulator no longer reports it as current.
 */
import static org.junit.Assert.assertNotSame;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {

    @Test
    public void exitEndsTheMidlet() {
        Phone.start();
        Phone.choose("ВЫХОД");
        assertNotSame(Umanetto.Instance, MIDletBridge.getCurrentMIDlet());
    }
}
