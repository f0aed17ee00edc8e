package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import org.junit.Test;

/** The purchase dialog and the SMS screen: declined offers, the stand-in that never sends, the paid paths. */
public class PurchaseTest {

    static Object field(Object o, String name) {
        try {
            java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    static Displayable screen() {
        return Display.getDisplay(CMIDlet.midlet).getCurrent();
    }

    /** A key on the SMS screen, as MicroEmulator sends it there. */
    static void smsKey(int code) throws Exception {
        Displayable canvas = screen();
        for (String name : new String[] {"keyPressed", "keyReleased"}) {
            Method m = canvas.getClass().getDeclaredMethod(name, int.class);
            m.setAccessible(true);
            m.invoke(canvas, code);
            Emulator.ticks(3);
        }
    }

    static int smsState() {
        return (Integer) field(screen(), "state");
    }

    /** The full version offered from the stage page. */
    static void fullVersionOffer() {
        ChooseTest.stagePage();
        Game.trialCleared[0] = true;
        Emulator.press(Emulator.RIGHT);
        Emulator.press(Emulator.FIRE);
        assertEquals(19, Game.state);
        assertEquals(6, GameConfig.state);
    }

    /** What a delivered SMS leaves: the flags of the offer, the spending, the record, the paid message. */
    static void delivered(int id) {
        if (id == 0 || id == 5) {
            GameConfig.pairFlags[Game.heroIndex - 1][id == 0 ? 0 : 1] = true;
        } else if (GameConfig.flags[id]) {
            GameConfig.purchased[id] = true;
        }
        GameConfig.totalSpent += GameConfig.prices[id];
        GameConfig.saveRecord();
        GameConfig.setMessage(2, "Mua thành công! Nhấn phím phải để tiếp tục.", true);
    }

    static void loadRecord() throws Exception {
        Method m = GameConfig.class.getDeclaredMethod("loadRecord");
        m.setAccessible(true);
        m.invoke(null);
    }

    /** The revive-in-place offer over the revive prompt, a page over the battle. */
    static void reviveOffer(int key) {
        EndTest.die(FightTest.battle());
        Emulator.press(key);
        assertEquals(19, Game.state);
        assertEquals(7, GameConfig.state);
    }

    /** Pixels of the dialog's text colour in its text box, painted as the game paints its canvas. */
    static int textPixels() {
        Image image = Image.createImage(320, 240);
        CMIDlet.game.paint(image.getGraphics());
        short[] box = Camera.getRect(28, 3);
        int[] rgb = new int[box[2] * box[3]];
        image.getRGB(rgb, 0, box[2], box[0] - Camera.offsetX, box[1] - Camera.offsetY, box[2], box[3]);
        int n = 0;
        for (int i = 0; i < rgb.length; i++) {
            if ((rgb[i] & 0xFFFFFF) == 62203) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void theDialogIsPaintedOverAPageOverTheBattle() {
        reviveOffer(Emulator.FIRE);
        assertTrue("its text", textPixels() > 0);
        Emulator.press(Emulator.RIGHT_SOFT);
        assertEquals("declined: the penalty", 29, ChooseTest.frame());
    }

    @Test
    public void anOfferChosenWithTheLeftSoftKeyWaitsForANewKey() {
        reviveOffer(Emulator.LEFT_SOFT);
        Emulator.ticks(3);
        assertEquals("the dialog waits", 0, (int) (Integer) Emulator.field(GameConfig.class, "menuState"));
        assertEquals(CMIDlet.game, screen());
        Emulator.press(Emulator.RIGHT_SOFT);
        assertEquals(29, ChooseTest.frame());
    }

    @Test
    public void confirmingOnTheSmsScreenCannotSendSoTheOfferEndsDeclined() throws Exception {
        fullVersionOffer();
        Emulator.press(Emulator.LEFT_SOFT);
        Emulator.waitFor("the SMS screen", () -> screen() != CMIDlet.game && smsState() == 2);
        smsKey(Emulator.LEFT_SOFT);
        Emulator.waitFor("the send tried", () -> smsState() == 4);
        smsKey(Emulator.RIGHT_SOFT);
        assertEquals(2, smsState());
        smsKey(Emulator.RIGHT_SOFT);
        Emulator.waitFor("back in the game", () -> screen() == CMIDlet.game
            && ((Integer) Emulator.field(GameConfig.class, "menuState")) == 3);
        assertFalse(GameConfig.purchased[6]);
        Emulator.press(Emulator.RIGHT_SOFT);
        assertEquals("declined: the stage page", 17, Game.state);
        assertEquals(30, ChooseTest.frame());
        assertFalse(GameConfig.purchased[6]);
    }

    @Test
    public void theFullVersionPaidIsKeptAndTheStagePageGoesOn() throws Exception {
        fullVersionOffer();
        delivered(6);
        Emulator.press(Emulator.RIGHT_SOFT);
        assertEquals(30, ChooseTest.frame());
        GameConfig.purchased[6] = false;
        loadRecord();
        assertTrue("saved", GameConfig.purchased[6]);
        Emulator.press(Emulator.FIRE);
        assertEquals("on to the difficulty", 31, ChooseTest.frame());
        GameConfig.purchased[6] = false;
        GameConfig.saveRecord();
    }

    @Test
    public void aHeroActivationDeclinedReturnsToTheHeroesAndPaidUnlocksHim() throws Exception {
        ChooseTest.stagePage();
        Emulator.press(Emulator.FIRE);
        assertEquals(20, Game.state);
        Game.trialCleared[0] = true;
        Emulator.press(Emulator.RIGHT);
        Emulator.press(Emulator.FIRE);
        Emulator.press(Emulator.FIRE);
        assertEquals(19, Game.state);
        assertEquals(9, GameConfig.state);
        Emulator.press(Emulator.RIGHT_SOFT);
        assertEquals("declined", 20, Game.state);
        assertFalse(GameConfig.unlocked[1]);

        Emulator.press(Emulator.FIRE);
        Emulator.press(Emulator.FIRE);
        delivered(9);
        Emulator.press(Emulator.RIGHT_SOFT);
        assertEquals(20, Game.state);
        assertTrue(GameConfig.unlocked[1]);
        GameConfig.unlocked[1] = false;
        loadRecord();
        assertTrue("saved", GameConfig.unlocked[1]);
        GameConfig.unlocked[1] = false;
        GameConfig.saveRecord();
    }
}
