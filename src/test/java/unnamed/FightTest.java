package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The hero in the trial stage: walking and running, the combo, skills, damage, the potion and death. */
public class FightTest {

    /** The trial stage with the free hero, a new game each time. */
    static Player battle() {
        ChooseTest.stagePage();
        Emulator.press(Emulator.FIRE);
        Emulator.press(Emulator.FIRE);
        Emulator.press('0');
        Emulator.waitFor("the battle", () -> Game.state == 4);
        return Game.player;
    }

    static void hold(int key, int ticks) {
        CMIDlet.game.keyPressed(key);
        for (long end = Game.baseTick + ticks; Game.baseTick < end;) {
            Emulator.ticks(1);
        }
        CMIDlet.game.keyReleased(key);
    }

    static String lastFloatText() {
        Object t = Game.floatTexts.lastElement();
        try {
            java.lang.reflect.Field f = FloatText.class.getDeclaredField("text");
            f.setAccessible(true);
            return (String) f.get(t);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    static void idle(Player hero) {
        Emulator.waitFor("the hero at rest", () -> hero.values[3] == 0);
    }

    @Test
    public void theArrowsWalkTheHeroAndTheViewAndADoubleTapRuns() {
        Player hero = battle();
        int x = hero.values[8], y = hero.values[9];
        hold(Emulator.RIGHT, 12);
        assertTrue("walked right", hero.values[8] >= x + 30);
        assertEquals("the view follows", hero.values[8] - 160, Game.cameraX);
        idle(hero);
        hold(Emulator.DOWN, 6);
        assertTrue("walked down", hero.values[9] > y);
        idle(hero);
        Emulator.press(Emulator.LEFT);
        Emulator.press(Emulator.LEFT);
        assertEquals("the second tap runs", 2, hero.values[3]);
        assertEquals(8, hero.stats[1]);
    }

    @Test
    public void theComboChainsThreeStrikesWhileEnergyLasts() {
        Player hero = battle();
        int energy = hero.stats[4], strikes = 0, last = 0;
        for (int i = 0; i < 60 && last != 7; i++) {
            if (i % 3 == 0) {
                Emulator.press(Emulator.FIRE);
            }
            if (hero.values[3] != last && hero.values[3] >= 5 && hero.values[3] <= 7) {
                assertEquals("strikes 1, 2 and 3 in turn", last == 0 ? 5 : last + 1, hero.values[3]);
                strikes++;
            }
            last = hero.values[3];
        }
        idle(hero);
        assertEquals(3, strikes);
        assertEquals("each strike costs its energy", energy - 3 * hero.stats[17], hero.stats[4], 1);

        hero.stats[4] = 0;
        Emulator.press(Emulator.FIRE);
        assertEquals("Thể lực không đủ!", lastFloatText());
        assertEquals(0, hero.values[3]);
    }

    @Test
    public void aLearnedSkillCastsOnItsKeyThenWaitsForItsCooldown() {
        Player hero = battle();
        Emulator.press('1');
        assertEquals("not learned: nothing", 0, hero.values[3]);
        hero.stats[11] = 10;
        assertTrue("learned with skill points", hero.skills[0].activate());
        int energy = hero.stats[4], cost = hero.skills[0].getPrimaryValue();
        Emulator.press('1');
        assertEquals(11, hero.values[3]);
        assertEquals(energy - cost, hero.stats[4]);
        assertTrue(hero.skills[0].getRemaining() > 0);
        idle(hero);
        Emulator.press('1');
        assertEquals("Kỹ năng đóng băng!", lastFloatText());
        assertEquals(0, hero.values[3]);
    }

    @Test
    public void damageTakesDefenceOffThenAPotionHealsAndDeathEndsTheFight() {
        Player hero = battle();
        Player foe = new Player();
        foe.stats = new short[34];
        foe.stats[6] = 30;
        int hp = hero.stats[2];
        hero.takeDamage(foe, 0);
        assertEquals(hp - (30 - hero.stats[7]), hero.stats[2]);
        assertEquals("-" + (30 - hero.stats[7]), lastFloatText());

        hero.addItems(Equipment.create((short) 1, (short) 0), 2, false);
        hero.stats[2] = (short) (hero.stats[3] / 2 - 1);
        Emulator.waitFor("the potion", () -> hero.stats[2] == hero.stats[3]);
        Equipment potion = (Equipment) hero.inventory.elements().nextElement();
        assertEquals("one potion used", 1, potion.state[2]);

        foe.stats[6] = 5000;
        hero.takeDamage(foe, 0);
        assertEquals("dying", 33, hero.values[3]);
        Emulator.waitFor("the revive prompt", () -> Game.state == 17);
        assertEquals(34, ChooseTest.frame());
    }
}
