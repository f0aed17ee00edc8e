package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class TitleTest {

    private static int cursor() {
        return (Integer) Emulator.field(StartScene.class, "cursor");
    }

    @Test
    public void aKeyOpensTheMenuAndTheArrowsMoveOverItsItems() {
        Emulator.start();
        Emulator.waitFor("the title rig", () -> Game.rigs[34] != null && !StartScene.initDone);
        assertEquals(2, Game.state);
        assertEquals("the QQ label comes from l1.bin", GameConfig.recommendTexts[0], StartScene.menuItems[2]);
        if (!StartScene.ready) {
            Emulator.press(Emulator.FIRE);
        }
        Emulator.waitFor("the menu", () -> StartScene.ready && !StartScene.introDone);
        assertEquals(0, cursor());
        Emulator.press(Emulator.DOWN);
        assertEquals(1, cursor());
        Emulator.press(Emulator.RIGHT);
        assertEquals(2, cursor());
        Emulator.press(Emulator.UP);
        Emulator.press(Emulator.LEFT);
        assertEquals(0, cursor());
        Emulator.press(Emulator.UP);
        assertEquals("up from the first item wraps to the last", 7, cursor());
        Emulator.press(Emulator.DOWN);
        assertFalse(StartScene.smsPending);
        assertEquals(2, Game.state);
    }
}
