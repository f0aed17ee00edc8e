package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TitleMenuTest {

    @Test
    public void thePricingCheckIsSkippedOnBackAndRunsOnConfirm() {
        StartScene.smsState = 0;
        Emulator.choose(0);
        assertTrue("the network pricing prompt shows", StartScene.smsPending);
        Emulator.press(Emulator.RIGHT_SOFT);
        assertFalse(StartScene.smsPending);
        assertEquals(2, StartScene.smsState);
        Emulator.waitFor("the skipped check to go on to the save slots", () -> Emulator.titleState() == 1);

        StartScene.smsState = 0;
        Emulator.choose(0);
        assertTrue("no fresh check yet: the prompt shows again", StartScene.smsPending);
        Emulator.press(Emulator.FIRE);
        Emulator.waitFor("the check to end", () -> !StartScene.smsPending);
        assertEquals(2, StartScene.smsState);
        Emulator.waitFor("the start to go on to the save slots", () -> Emulator.titleState() == 1);
        assertFalse("the check is fresh for a day", com.garsario.channel.LTSMS.isNeedInitChannel());
    }

    @Test
    public void optionsTurnTheSoundOffAndOnAfterTheQuestion() {
        Emulator.choose(3);
        assertEquals(4, Emulator.titleState());
        Emulator.press(Emulator.DOWN);
        Emulator.press(Emulator.FIRE);
        Emulator.press(Emulator.FIRE);
        assertFalse(Game.soundOn);
        assertEquals("confirmed: back at the menu", 0, Emulator.titleState());
        Emulator.choose(3);
        Emulator.press(Emulator.UP);
        Emulator.press(Emulator.FIRE);
        Emulator.press(Emulator.FIRE);
        assertTrue(Game.soundOn);
        Emulator.choose(3);
        Emulator.press(Emulator.FIRE);
        Emulator.press(Emulator.RIGHT_SOFT);
        assertEquals("back out of the question only", 4, Emulator.titleState());
        Emulator.press(Emulator.RIGHT_SOFT);
        assertEquals(0, Emulator.titleState());
    }

    @Test
    public void helpAndIntroductionPagesTurnAndGoBack() {
        for (int item = 4; item <= 5; item++) {
            Emulator.choose(item);
            assertEquals(item + 1, Emulator.titleState());
            assertNotNull(Game.pageTexts);
            int pages = (Integer) Emulator.field(StartScene.class, "storyPages");
            Emulator.press(Emulator.RIGHT);
            assertEquals(pages > 1 ? 1 : 0, Emulator.cursor());
            Emulator.press(Emulator.LEFT);
            assertEquals(0, Emulator.cursor());
            Emulator.press(Emulator.RIGHT_SOFT);
            assertEquals(0, Emulator.titleState());
        }
    }

    @Test
    public void featuredGamesSwitchAndGoBack() {
        Emulator.choose(7);
        assertEquals(8, Emulator.titleState());
        Emulator.press(Emulator.RIGHT);
        assertEquals(1, Emulator.field(StartScene.class, "wonderIndex"));
        Emulator.press(Emulator.LEFT_SOFT);
        assertEquals(8, Emulator.titleState());
        Emulator.press(Emulator.RIGHT_SOFT);
        assertEquals(0, Emulator.titleState());
    }

    @Test
    public void theQqItemAndQuitBackOutToTheMenu() {
        Emulator.choose(2);
        assertEquals(0, Emulator.titleState());
        assertFalse(Game.pendingStart);
        Emulator.choose(6);
        assertEquals(7, Emulator.titleState());
        Emulator.press(Emulator.RIGHT_SOFT);
        assertEquals(0, Emulator.titleState());
        assertNotNull(CMIDlet.midlet);
    }
}
