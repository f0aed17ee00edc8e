package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SaveSlotTest {

    private static final String ROL = "RMS_SJL_ROL_SG", SEN = "RMS_SJL_SEN_SG", PUB = "RMS_SJL_PUB_SG";

    /** A hero in play in slot, saved as the death penalty saves him. */
    private static Player play(int slot, int stage) {
        SaveSlotManager.currentSlot = (byte) slot;
        SaveSlotManager.eachStoreName = "RMS_SJL_EACH_SG" + slot;
        SaveSlotManager.battleStoreName = "RMS_SJL_BATTLE_SG" + slot;
        Game.heroIndex = 1;
        Game.currentStage = stage;
        Player p = new Player();
        p.init();
        Game.player = p;
        p.stats[0] = 12;
        p.xp = 345;
        Game.gold = 9876;
        p.addItems(Equipment.create((short) 1, (short) 2), 3, false);
        p.addEquipment(Equipment.create((short) 0, (short) 1), false);
        p.addToInventory(Equipment.create((short) 1, (short) 46), false);
        Game.unlocked[slot - 1][5] = true;
        Achievements2.achieved[4] = true;
        SaveSlotManager.slotPlayTime[slot - 1] = 3723000;
        Game.trialCleared[slot - 1] = true;
        SaveSlotManager.saveSlot(SaveSlotManager.eachStoreName, Game.heroIndex);
        SaveSlotManager.saveSlot(ROL, slot);
        SaveSlotManager.saveSlot(SEN, slot);
        SaveSlotManager.saveSlot(PUB, slot);
        return p;
    }

    private static void forget(int slot) {
        Game.player = null;
        Game.gold = 0;
        Game.unlocked[slot - 1] = new boolean[24];
        Achievements2.achieved[4] = false;
        SaveSlotManager.slotPlayTime[slot - 1] = 0;
        Game.trialCleared[slot - 1] = false;
    }

    @Test
    public void whatASlotSavesReadsBackTheSame() {
        Emulator.start();
        Player saved = play(2, 0);
        forget(2);
        assertTrue(SaveSlotManager.loadSlot(PUB, 2));
        assertTrue(SaveSlotManager.loadSlot(ROL, 2));
        assertTrue(SaveSlotManager.loadSlot(SaveSlotManager.eachStoreName, 1));
        Player loaded = SaveSlotManager.slotData[1];
        assertEquals(12, loaded.stats[0]);
        assertEquals(345, loaded.xp);
        assertEquals(9876, Game.gold);
        assertEquals(saved.inventory.size(), loaded.inventory.size());
        Equipment potion = (Equipment) loaded.inventory.get(String.valueOf(Equipment.create((short) 1, (short) 2).getItemCode()));
        assertEquals(3, potion.state[2]);
        assertEquals(1, loaded.equippedItems.size());
        assertEquals("the pet", 1, loaded.companions.size());
        assertTrue("honours", Game.unlocked[1][5]);
        assertTrue("trophies", Achievements2.achieved[4]);
        assertTrue("cleared trial", Game.trialCleared[1]);
        assertEquals(3723000, SaveSlotManager.slotPlayTime[1]);
        SaveSlotManager.refreshSlotInfo();
        assertEquals("Võ tướng được kích hoạt:1&Thời gian:1 giờ2 phút3 giây", SaveSlotManager.slotLabels[1]);
    }

    @Test
    public void anUnlicensedSavePastTheThresholdDoesNotReadBack() {
        Emulator.start();
        Game.activated = false;
        Game.unlockThreshold = 3;
        play(3, 0);
        assertTrue("the trial stage is exempt", SaveSlotManager.loadSlot(ROL, 3));
        play(3, 5);
        assertFalse(SaveSlotManager.loadSlot(ROL, 3));
    }

    @Test
    public void withTheFullVersionPaidASavePastTheThresholdReadsBack() {
        PurchaseTest.fullVersionOffer();
        PurchaseTest.delivered(6);
        Emulator.press(Emulator.RIGHT_SOFT);
        Emulator.press(Emulator.FIRE);
        Emulator.press(Emulator.FIRE);
        Emulator.press(Emulator.FIRE);
        Emulator.waitFor("a story battle", () -> Game.state == 4);
        Game.unlockThreshold = 3;
        Game.currentStage = 5;
        Game.save();
        Game.currentStage = 1;
        GameConfig.purchased[6] = false;
        Game.slotValues[7] = 0;
        GameConfig.saveRecord();
        assertTrue(SaveSlotManager.loadSlot(ROL, 1));
    }

    @Test
    public void theSlotPageStartsContinuesRefusesAndDeletes() {
        Emulator.title();
        play(1, 0);
        SaveSlotManager.clearSlot(ROL, 3);
        Emulator.choose(1);
        Emulator.saveSlots();
        Emulator.press(Emulator.FIRE);
        assertEquals("a used slot continues", 17, Game.state);
        assertEquals(30, (int) (Integer) Emulator.field(GameFrameManager.class, "currentFrame"));
        assertEquals(1, StartScene.subState);
        Emulator.press(Emulator.RIGHT_SOFT);
        assertEquals(27, (int) (Integer) Emulator.field(GameFrameManager.class, "currentFrame"));
        Emulator.waitFor("the slot page", () -> ((Byte) Emulator.field(GameFrameManager.class, "subState")) == 1);
        Emulator.press(Emulator.RIGHT_SOFT);
        assertEquals("back to the title", 2, Game.state);

        Emulator.choose(1);
        Emulator.saveSlots();
        Emulator.press(Emulator.UP);
        Emulator.press(Emulator.FIRE);
        assertEquals("Lưu trữ hiện tại không sử dụng được!", GameFrameManager.messageText);
        Emulator.press(Emulator.FIRE);

        StartScene.smsState = 2;
        Emulator.choose(0);
        Emulator.saveSlots();
        Emulator.press(Emulator.FIRE);
        assertEquals("Lưu trữ này đã sử dụng!", GameFrameManager.messageText);
        Emulator.press(Emulator.FIRE);
        Emulator.press('0');
        assertEquals("Xác nhận xóa bỏ Lưu trữ này?", Emulator.field(GameFrameManager.class, "confirmText"));
        Emulator.press(Emulator.FIRE);
        assertNull(SaveSlotManager.slotData[0]);
        assertFalse(SaveSlotManager.loadSlot(ROL, 1));
        assertFalse(Game.trialCleared[0]);
        Emulator.press(Emulator.FIRE);
        assertEquals("an empty slot starts a new game", 30, (int) (Integer) Emulator.field(GameFrameManager.class, "currentFrame"));
        assertEquals(0, StartScene.subState);
        assertNotNull(SaveSlotManager.slotLabels[0]);
    }
}
