package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The trial stage's other actors: monsters, their shots, a breakable object, drops, the pet and the key prompt. */
public class EnemyTest {

    static Actor first(Class<?> type) {
        for (int i = 1; i < Game.actors.length; i++) {
            if (type.isInstance(Game.actors[i]) && !Game.actors[i].isDead()) {
                return Game.actors[i];
            }
        }
        return null;
    }

    /** Stands an actor just in front of the hero, on his line. */
    static void inFront(Player hero, Actor a, int dx) {
        a.setPosition((short) (hero.values[8] + dx), hero.values[9]);
    }

    /** Strikes a monster in front of the hero, his life and energy kept full, until it dies and drops its loot. */
    static void kill(Player hero, Actor mob) {
        int hp = mob.stats[2];
        for (int i = 0; i < 40 && !mob.isDead(); i++) {
            inFront(hero, mob, 24);
            hero.stats[4] = hero.stats[5];
            hero.stats[2] = hero.stats[3];
            Emulator.press(Emulator.FIRE);
            Emulator.ticks(2);
            assertTrue("the strike lands", mob.stats[2] < hp || mob.isDead());
        }
        Emulator.waitFor("the monster gone", () -> mob.isDead());
    }

    /** The item lying on the map: kind 1 an item, 2 equipment. */
    static Bullet dropOf(int kind, int index) {
        for (int i = 0; i < Companion.pickups.size(); i++) {
            Object o = Companion.pickups.elementAt(i);
            if (o instanceof Bullet && ((Bullet) o).stats[14] == kind && ((Bullet) o).stats[15] == index) {
                return (Bullet) o;
            }
        }
        return null;
    }

    /** Fire at the drop's place, again while what lies beside it comes first. */
    static void pickUp(Player hero, Bullet drop) {
        for (int i = 0; i < 4 && Companion.pickups.contains(drop); i++) {
            FightTest.idle(hero);
            hero.setPosition(drop.values[8], drop.values[9]);
            Emulator.press(Emulator.FIRE);
        }
        assertFalse(Companion.pickups.contains(drop));
    }

    @Test
    public void strikesHurtAMonsterUntilItDiesAndCounts() {
        Player hero = FightTest.battle();
        int kills = Game.killCount;
        kill(hero, first(Monster.class));
        assertEquals(kills + 1, Game.killCount);
        assertTrue("its gold", Game.gold > 0);
    }

    @Test
    public void theTrialsMonstersCarryTheStoneOfArmourAndThePetEggThatHatchesOnPickUp() {
        Player hero = FightTest.battle();
        Actor stoneCarrier = null, eggCarrier = null;
        for (int i = 1; i < Game.actors.length; i++) {
            if (Game.actors[i] instanceof Monster) {
                stoneCarrier = Game.actors[i].stats[41] == 32 ? Game.actors[i] : stoneCarrier;
                eggCarrier = Game.actors[i].stats[41] == 46 ? Game.actors[i] : eggCarrier;
            }
        }
        assertNotNull("the stone of armour and helmet", stoneCarrier);
        assertNotNull("the pet egg", eggCarrier);
        eggCarrier.stats[42] = 100;
        kill(hero, eggCarrier);
        pickUp(hero, dropOf(1, 46));
        assertEquals("hatched", 1, hero.companions.size());
        assertTrue(hero.inventory.isEmpty());
    }

    @Test
    public void aShotFliesAheadAndHurtsTheHero() {
        Player hero = FightTest.battle();
        Actor mob = first(Monster.class);
        inFront(hero, mob, 120);
        int hp = hero.stats[2];
        Projectile.fire("test", 1, true, mob.values[8], mob.values[9], 20, mob);
        Actor shot = first(Projectile.class);
        int x = shot.values[8];
        Emulator.ticks(2);
        assertTrue("it flies toward the hero", shot.values[8] < x);
        Emulator.waitFor("the hit", () -> hero.stats[2] < hp);
        assertNull("spent", first(Projectile.class));
    }

    @Test
    public void aBrokenObjectDropsWhatTheHeroPicksUp() {
        Player hero = FightTest.battle();
        Actor crate = first(Tower.class);
        crate.values[18] = 100;
        crate.values[20] = 100;
        int owned = hero.equippedItems.size();
        for (int i = 0; i < 10 && crate.values[3] != 6; i++) {
            inFront(hero, crate, 24);
            Emulator.press(Emulator.FIRE);
            Emulator.ticks(6);
        }
        Emulator.waitFor("the drops", () -> crate.isDead());
        pickUp(hero, dropOf(2, 2));
        assertEquals("the object's armour", owned + 1, hero.equippedItems.size());
        pickUp(hero, dropOf(1, 36));
        assertEquals("a level-1 chest", "Bảo rương cấp 1", ((Equipment) hero.inventory.elements().nextElement()).getName());
    }

    @Test
    public void aPetEggHatchesAPetThatFollowsAndStrikesOnGuard() {
        Player hero = FightTest.battle();
        hero.addItems(Equipment.create((short) 1, (short) 46), 1, true);
        Emulator.waitFor("the pet", () -> hero.companion != null && hero.companion.attached);
        Companion pet = hero.companion;
        pet.setPosition((short) (hero.values[8] + 100), hero.values[9]);
        Emulator.waitFor("the pet at the hero's side", () -> Math.abs(pet.values[8] - hero.values[8]) <= 34);

        Actor mob = first(Monster.class);
        int hp = mob.stats[2];
        Companion.guardEnabled = false;
        for (int i = 0; i < 20; i++) {
            inFront(hero, mob, 40);
            Emulator.ticks(1);
        }
        assertEquals("no guard: it only follows", hp, mob.stats[2]);
        Companion.guardEnabled = true;
        Emulator.waitFor("the pet's strike", () -> {
            inFront(hero, mob, 40);
            return mob.stats[2] < hp;
        });
    }

    static boolean dashing(Actor boss) {
        return (Boolean) Emulator.field(Monster2.class, boss, "dashing");
    }

    /** Makes the boss dash at the hero, standing on the boss's own point when onIt, his life kept full. */
    static void dash(Player hero, Actor boss, boolean onIt) {
        Emulator.waitFor("the boss's dash", () -> {
            hero.stats[2] = hero.stats[3];
            if (onIt) {
                hero.setPosition(boss.values[8], boss.values[9]);
            }
            boss.values[3] = 2;
            boss.clearAnimation();
            return dashing(boss);
        });
    }

    @Test
    public void theBossDashesFromUnderTheHeroAndANewBossDoesNotCarryTheDashOfOneKilledInIt() {
        Player hero = FightTest.battle();
        Actor boss = first(Monster2.class);
        dash(hero, boss, true);
        Emulator.waitFor("the dash painted to its end", () -> {
            hero.stats[2] = hero.stats[3];
            return !dashing(boss);
        });
        dash(hero, boss, false);
        boss.takeDamage(hero, boss.stats[2]);
        Emulator.waitFor("the boss gone", () -> boss.isDead());
        assertTrue(dashing(boss));

        FightTest.battle();
        Emulator.ticks(4);
        assertFalse("the new boss paints without the old dash", dashing(first(Monster2.class)));
    }

    @Test
    public void theKeyPromptTakesItsKeysThenGoes() {
        Player hero = FightTest.battle();
        CodeEntryScreen prompt = (CodeEntryScreen) first(CodeEntryScreen.class);
        assertNotNull(prompt);
        assertTrue(CodeEntryScreen.loaded);
        assertEquals(prompt, CodeEntryScreen.instance);
        Emulator.press('5');
        Emulator.press(Emulator.RIGHT);
        Emulator.press(Emulator.RIGHT);
        Emulator.waitFor("the prompt gone", () -> prompt.isDead());
        assertFalse(CodeEntryScreen.loaded);
    }
}
