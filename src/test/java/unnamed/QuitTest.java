package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class QuitTest {

    @Test
    public void confirmingQuitEndsTheMidlet() {
        Emulator.choose(6);
        assertEquals(7, Emulator.titleState());
        Emulator.press(Emulator.FIRE);
        assertNull(CMIDlet.midlet);
        assertNull(CMIDlet.game);
    }
}
