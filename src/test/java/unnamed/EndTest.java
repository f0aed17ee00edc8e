package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The end of a fight: death, revive or penalty, the result, the lottery, the stage cleared, levels and rewards. */
public class EndTest {

    static void die(Player hero) {
        Player foe = new Player();
        foe.stats = new short[34];
        foe.stats[6] = 5000;
        ChooseTest.closePopups();
        hero.takeDamage(foe, 0);
        Emulator.waitFor("the revive prompt", () -> Game.state == 17 && ChooseTest.frame() == 34);
    }

    /** Beats every enemy of the stage; the result opens. */
    static void win(Player hero) {
        for (int i = 0; i < Game.enemyCount; i++) {
            Game.actors[Game.enemyIds[i]].takeDamage(hero, 10000);
        }
        Emulator.waitFor("the result", () -> Game.state == 17 && ChooseTest.frame() == 17);
    }

    /** Closes pop-ups over the battle until the page wanted opens. */
    static void until(int frame) {
        for (int i = 0; i < 20 && !(Game.state == 17 && ChooseTest.frame() == frame); i++) {
            Emulator.ticks(5);
            if (Game.state == 4) {
                Emulator.press(Emulator.FIRE);
            }
        }
        assertEquals(frame, ChooseTest.frame());
    }

    @Test
    public void deathDeclinedToReviveTakesThePenaltyAndSavesThenContinueBringsTheHeroBack() {
        Player hero = FightTest.battle();
        Game.gold = 1000;
        hero.xp = 100;
        die(hero);
        Emulator.press(Emulator.FIRE);
        assertEquals("revive in place is offered", 19, Game.state);
        assertEquals(7, GameConfig.state);
        Emulator.press(Emulator.RIGHT_SOFT);
        assertEquals("declined: the penalty", 29, ChooseTest.frame());
        Emulator.press(Emulator.FIRE);
        assertEquals("back to the title", 2, Game.state);
        assertTrue(SaveSlotManager.loadSlot("RMS_SJL_ROL_SG", 1));
        assertEquals(900, Game.gold);
        assertTrue(SaveSlotManager.loadSlot(SaveSlotManager.eachStoreName, 1));
        assertEquals(90, SaveSlotManager.slotData[0].xp);

        Emulator.choose(1);
        Emulator.saveSlots();
        Emulator.press(Emulator.FIRE);
        Emulator.press(Emulator.FIRE);
        Emulator.press(Emulator.FIRE);
        Emulator.waitFor("the battle", () -> Game.state == 4);
        Player continued = Game.player;
        assertFalse("shown", continued.hasFlag(8192));
        int x = continued.values[8];
        FightTest.hold(Emulator.RIGHT, 12);
        assertTrue("walks", continued.values[8] >= x + 30);
        FightTest.idle(continued);
        Emulator.press(Emulator.FIRE);
        assertEquals("strikes", 5, continued.values[3]);
    }

    @Test
    public void aPaidReviveRestoresTheHeroInPlace() {
        Player hero = FightTest.battle();
        int gold = Game.gold;
        die(hero);
        Emulator.press(Emulator.DOWN);
        Emulator.press(Emulator.UP);
        Emulator.press(Emulator.FIRE);
        GameConfig.setMessage(2, "Mua thành công!", true);
        Emulator.press(Emulator.RIGHT_SOFT);
        assertEquals(4, Game.state);
        assertEquals(hero.stats[3], hero.stats[2]);
        assertEquals(hero.stats[5], hero.stats[4]);
        assertEquals(gold + 5000, Game.gold);
        assertTrue("untouchable a while", Player.pauseTimer > 0 && !hero.canAct());
    }

    @Test
    public void aWonBattleRanksGrantsTheChosenRewardAndTheLotteryThenTheNextStage() {
        Player hero = FightTest.battle();
        hero.damageTaken = hero.stats[3] / 2;
        SaveSlotManager.clearSlot(SaveSlotManager.battleStoreName, 1);
        Game.cleared[1] = true; // as another stage's record left it
        win(hero);
        assertEquals("half the life lost", 2, GameFrameManager.resultRank);
        assertTrue("the trial is cleared", Game.trialCleared[0]);
        Emulator.waitFor("the tally", () -> (Boolean) Emulator.field(GameFrameManager.class, "resultReady"));
        Emulator.press(Emulator.FIRE);
        Emulator.waitFor("the choice", () -> ((Byte) Emulator.field(GameFrameManager.class, "resultState")) == 4);
        Emulator.press(Emulator.RIGHT);
        int potions = hero.countItemType(Equipment.create((short) 1, (short) 2));
        Emulator.press(Emulator.FIRE);
        assertEquals("the item, not the gold", potions + 1, hero.countItemType(Equipment.create((short) 1, (short) 2)));
        Emulator.press(Emulator.FIRE);

        until(60);
        int items = hero.inventory.size() + hero.equippedItems.size();
        Emulator.waitFor("the pick", () -> (Integer) Emulator.field(GameFrameManager.class, "revealProgress") == Game.progressBar.getWidth());
        Emulator.press(Emulator.FIRE);
        assertTrue("the pick is the hero's", hero.inventory.size() + hero.equippedItems.size() > items
            || hero.countItemType((Equipment) Emulator.field(GameFrameManager.class, "rewardPicked")) > 1);

        until(33);
        assertTrue(SaveSlotManager.loadSlot(SaveSlotManager.eachStoreName, Game.heroIndex));
        Player saved = SaveSlotManager.slotData[0];
        Equipment pick = (Equipment) Emulator.field(GameFrameManager.class, "rewardPicked");
        for (Equipment e : new Equipment[] {Equipment.create((short) 1, (short) 2), pick}) {
            assertEquals("the reward and the pick are saved", hero.countItemType(e), saved.countItemType(e));
        }
        Emulator.press(Emulator.FIRE);
        assertEquals("the next stage needs the full version", 19, Game.state);
        Emulator.press(Emulator.RIGHT_SOFT);
        assertEquals(33, ChooseTest.frame());
        GameConfig.purchased[6] = true;
        Emulator.press(Emulator.FIRE);
        assertEquals(4, Game.state);
        assertEquals(1, Game.currentStage);
        assertEquals(0, Game.phase);
        GameConfig.purchased[6] = false;

        assertTrue(SaveSlotManager.loadSlot(SaveSlotManager.battleStoreName, Game.stageNumber(0)));
        assertTrue(Game.recordCleared[0]);
        assertEquals(2, Game.recordScores[0]);
        assertFalse("a first record holds nothing of another stage's", Game.recordCleared[1]);
    }

    @Test
    public void theNextBattleAfterTheLastStageReturnsToTheStagePage() {
        FightTest.battle();
        Game.currentStage = Game.stageCodes.length - 1;
        GameConfig.purchased[6] = true;
        Game.phase = 3;
        until(33);
        Emulator.press(Emulator.FIRE);
        GameConfig.purchased[6] = false;
        assertEquals(17, Game.state);
        assertEquals(30, ChooseTest.frame());
    }

    @Test
    public void expLevelsTheHeroUpAndTheCapOffersTheBreakthroughOnce() {
        Player hero = FightTest.battle();
        int life = hero.stats[3];
        hero.addExperience(hero.xpNeeded);
        Emulator.waitFor("the level up", () -> hero.stats[0] == 2);
        assertTrue(hero.stats[3] > life);
        assertEquals(2, hero.stats[11]);

        hero.stats[0] = Player.maxLevel;
        hero.addExperience(hero.xpNeeded);
        assertEquals(28, ChooseTest.frame());
        assertTrue(GameFrameManager.breakthroughPrompt);
        Emulator.press(Emulator.RIGHT_SOFT);
        Emulator.press(Emulator.RIGHT_SOFT);
        assertEquals(4, Game.state);
        hero.addExperience(hero.xpNeeded);
        assertEquals("once", 4, Game.state);
    }

    @Test
    public void questRewardsLoadAndAPendingOneShowsOnAContinuedSlot() {
        Emulator.start();
        for (int i = 0; i < Reward.rewards.length; i++) {
            assertNotNull(Reward.rewards[i]);
        }
        assertTrue(Reward.rewards[4].toDisplayText().indexOf("Kim tiền +500") > 0);
        Player hero = FightTest.battle();
        Game.selectedReward = 4;
        Reward.rewards[4].rewardType = 1;
        SaveSlotManager.saveSlot("RMS_SJL_SEN_SG", 1);
        Game.selectedReward = 0;
        Reward.rewards[4].rewardType = 0;
        Game.menuState = 0;
        assertTrue(SaveSlotManager.loadSlot("RMS_SJL_SEN_SG", 1));
        assertEquals(1, Reward.rewards[4].rewardType);
        assertEquals(4, Reward.selectedIndex);
        assertEquals(2, Game.menuState);
        Emulator.waitFor("the pop-up's time", () -> Game.menuTimer < 300);
        assertFalse(hero.isDead());
    }
}
