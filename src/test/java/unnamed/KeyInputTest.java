package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class KeyInputTest {

    @Before
    public void clear() {
        KeyInput.clear();
    }

    private static void press(int rawCode) {
        KeyInput.queueKey(KeyInput.idleKeys |= KeyInput.keyToMask(Math.abs(rawCode)));
    }

    private static void release(int rawCode) {
        KeyInput.queueKey(KeyInput.idleKeys &= ~KeyInput.keyToMask(Math.abs(rawCode)));
    }

    @Test
    public void rawCodesMapToTheGameMasks() {
        int[][] pairs = {{-1, 1}, {-2, 2}, {-3, 4}, {-4, 8}, {-5, 0x40000}, {-6, 0x10000}, {-7, 0x20000},
            {'0', 16}, {'1', 32}, {'2', 1}, {'3', 128}, {'5', 0x40000}, {'7', 2048}, {'9', 8192}, {'*', 16384}, {'#', 32768}};
        for (int i = 0; i < pairs.length; i++) {
            assertEquals("key " + pairs[i][0], pairs[i][1], KeyInput.keyToMask(Math.abs(pairs[i][0])));
        }
        assertEquals(0, KeyInput.keyToMask('x'));
    }

    @Test
    public void aPressCountsOnceWhileTheKeyIsHeld() {
        press(-2);
        KeyInput.update();
        assertTrue(KeyInput.isPressed(2));
        assertTrue(KeyInput.isPressed(10));
        assertFalse(KeyInput.isPressed(0x50000));
        KeyInput.update();
        assertFalse(KeyInput.isAnyPressed());
        assertTrue(KeyInput.isHeld(2));
        assertTrue(KeyInput.isPressed(0));
        release(-2);
        KeyInput.update();
        assertFalse(KeyInput.isHeld(2));
    }

    @Test
    public void queuedChangesArePlayedOneATickAndSixFillTheQueue() {
        press(-5);
        release(-5);
        KeyInput.update();
        assertTrue(KeyInput.isPressed(0x50000));
        KeyInput.update();
        assertFalse(KeyInput.isHeld(0x40000));
        for (int i = 0; i < 5; i++) {
            assertTrue(KeyInput.queueKey(i));
        }
        assertFalse(KeyInput.queueKey(9));
    }

    @Test
    public void replayedCommandsComeOutAsTheMasksOfTheirKeysThenTheReplayStateStartsAgain() {
        Game.state = 8;
        KeyInput.loadCommands(new int[] {6, 1, 2, 0, 5, 2, 2, 0});
        KeyInput.update();
        assertTrue(KeyInput.isPressed(8));
        assertTrue(KeyInput.isHeld(8));
        KeyInput.update();
        assertFalse("mode 1 holds the key", KeyInput.isPressed(8));
        assertTrue(KeyInput.isHeld(8));
        KeyInput.update();
        assertFalse(KeyInput.isHeld(8));
        KeyInput.update();
        assertTrue(KeyInput.isPressed(0x40000));
        KeyInput.update();
        assertTrue("mode 2 presses it again each tick", KeyInput.isPressed(0x40000));
        KeyInput.update();
        assertFalse(KeyInput.isHeld(0x40000));
        assertTrue(KeyInput.replaying);
        KeyInput.update();
        assertFalse(KeyInput.replaying);
        assertEquals("state 8 entered again", 8, Game.previousState);
        assertEquals(8, Game.state);
    }
}
