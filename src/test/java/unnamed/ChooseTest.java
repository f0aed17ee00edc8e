package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Choosing what to play: the stage page, the difficulty, the hero and the opening story. */
public class ChooseTest {

    static int frame() {
        return (Integer) Emulator.field(GameFrameManager.class, "currentFrame");
    }

    /** A new game on slot 1, on the stage page at its last chapter. */
    static void stagePage() {
        Emulator.start();
        for (int i = 0; i < 8 && Game.state != 2; i++) {
            closePopups();
            if (Game.state == 4) {
                Emulator.press(Emulator.LEFT_SOFT);
                Emulator.press(Emulator.LEFT);
                Emulator.press(Emulator.FIRE);
                for (int k = 0; k < 9; k++) {
                    Emulator.press(Emulator.DOWN);
                }
                Emulator.press(Emulator.FIRE);
                Emulator.press(Emulator.FIRE);
            } else if (Game.state == 17 && frame() == 34) {
                Emulator.press(Emulator.DOWN);
                Emulator.press(Emulator.FIRE);
            } else if (Game.state == 17 && frame() == 29) {
                Emulator.press(Emulator.FIRE);
            } else {
                Emulator.waitFor("a page that takes keys", () -> frame() != 27 || ((Byte) Emulator.field(GameFrameManager.class, "subState")) == 1);
                Emulator.press(Emulator.RIGHT_SOFT);
            }
        }
        StartScene.smsState = 2;
        SaveSlotManager.clearSlot("RMS_SJL_ROL_SG", 1);
        SaveSlotManager.clearSlot("RMS_SJL_PUB_SG", 1);
        Game.trialCleared[0] = false;
        Emulator.choose(0);
        Emulator.saveSlots();
        Emulator.press(Emulator.FIRE);
        assertEquals(30, frame());
    }

    /** Closes the honour and trophy pop-ups that hold the battle. */
    static void closePopups() {
        for (int i = 0; i < 10 && Game.state == 4 && ((Byte) Emulator.field(GameFrameManager.class, "shownHonor") >= 0
                || (Byte) Emulator.field(GameFrameManager.class, "shownTrophy") != -1); i++) {
            Emulator.press(Emulator.FIRE);
        }
    }

    static void dismiss() {
        assertTrue(GameFrameManager.messageShown);
        Emulator.press(Emulator.FIRE);
        assertFalse(GameFrameManager.messageShown);
    }

    @Test
    public void theStagePageKeepsLockedStagesAndGatesAllButTheTrial() {
        stagePage();
        Emulator.press(Emulator.RIGHT);
        Emulator.press(Emulator.FIRE);
        assertEquals("the first story stage waits for the trial", "Trận chiến này chưa được kích hoạt!", GameFrameManager.messageText);
        dismiss();
        Emulator.press(Emulator.LEFT);
        Emulator.press(Emulator.LEFT);
        Emulator.press(Emulator.FIRE);
        assertEquals("Cần Lữ Bố cấp bậc đạt tới 60 cấp!", GameFrameManager.messageText);
        dismiss();

        Game.trialCleared[0] = true;
        Emulator.press(Emulator.RIGHT);
        Emulator.press(Emulator.FIRE);
        assertEquals("Cửa ải chơi thử đã hoàn thành! Nhấn nút trái, phải để chọn cửa ải khác!", GameFrameManager.messageText);
        dismiss();
        Emulator.press(Emulator.RIGHT);
        Emulator.press(Emulator.FIRE);
        assertEquals("the full version is offered", 19, Game.state);
        assertEquals(6, GameConfig.state);
        Emulator.press(Emulator.RIGHT_SOFT);
        assertEquals("declined: back on the stage page", 17, Game.state);
        assertEquals(30, frame());
        assertFalse(GameConfig.purchased[6]);

        GameConfig.purchased[6] = true;
        Emulator.press(Emulator.FIRE);
        assertEquals("a story chapter asks the difficulty", 31, frame());
        GameConfig.purchased[6] = false;
        Game.trialCleared[0] = false;
    }

    @Test
    public void theDifficultyPagePicksARowAndGoesBack() {
        stagePage();
        GameConfig.purchased[6] = true;
        Game.trialCleared[0] = true;
        Emulator.press(Emulator.RIGHT);
        Emulator.press(Emulator.FIRE);
        assertEquals(31, frame());
        Emulator.press(Emulator.RIGHT_SOFT);
        assertEquals(30, frame());
        Emulator.press(Emulator.FIRE);
        Emulator.press(Emulator.DOWN);
        Emulator.press(Emulator.DOWN);
        Emulator.press(Emulator.FIRE);
        assertEquals(2, Game.difficulty);
        assertEquals("then the hero", 20, Game.state);
        Emulator.press(Emulator.RIGHT_SOFT);
        assertEquals("back to the difficulty", 31, frame());
        GameConfig.purchased[6] = false;
        Game.trialCleared[0] = false;
    }
}
