package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The hero page and the opening story of a new game. */
public class HeroSelectTest {

    @Test
    public void theFreeHeroPlaysTheTrialAfterTheStorySkippedByKey0() {
        ChooseTest.stagePage();
        Emulator.press(Emulator.FIRE);
        assertEquals("the trial goes straight to the heroes", 20, Game.state);
        Emulator.press(Emulator.RIGHT);
        Emulator.press(Emulator.FIRE);
        assertEquals("Cửa ải chơi thử chưa hoàn thành!", GameFrameManager.messageText);
        ChooseTest.dismiss();
        assertEquals(20, Game.state);
        Emulator.press(Emulator.LEFT);
        Emulator.press(Emulator.FIRE);
        assertEquals("a new game opens with the story", 3, Game.state);
        assertEquals(1, Game.heroIndex);
        Emulator.press('0');
        Emulator.waitFor("the battle", () -> Game.state == 4);
        assertEquals(0, Game.currentStage);
        assertEquals(Game.player, Game.actors[0]);
    }
}
