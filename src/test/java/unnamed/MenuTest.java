package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The in-game menu: its tab ring, items, skills, the pet's skills, trophies, honours and the system page. */
public class MenuTest {

    static int frame() {
        return ChooseTest.frame();
    }

    /** A battle, then the menu's status page. */
    static Player menu() {
        Player hero = FightTest.battle();
        ChooseTest.closePopups();
        Emulator.press(Emulator.LEFT_SOFT);
        assertEquals(17, Game.state);
        assertEquals(1, frame());
        return hero;
    }

    @Test
    public void theTabsGoRoundBothWaysAndBackKeyReturnsToPlay() {
        menu();
        Emulator.press('0');
        assertEquals("no helper menu in the trial without the full version", 1, frame());
        int[] ring = {2, 4, 24, 7, 1};
        for (int i = 0; i < ring.length; i++) {
            Emulator.press(i % 2 == 0 ? Emulator.RIGHT : '3');
            assertEquals(ring[i], frame());
        }
        for (int i = ring.length - 2; i >= 0; i--) {
            Emulator.press(i % 2 == 0 ? Emulator.LEFT : '1');
            assertEquals(ring[i], frame());
        }
        Emulator.press('1');
        Emulator.press(Emulator.RIGHT_SOFT);
        assertEquals(4, Game.state);
    }

    @Test
    public void aPotionHealsAndAWeaponIsWorn() {
        Player hero = menu();
        Equipment potion = Equipment.create((short) 1, (short) 0);
        assertTrue("its details name what it restores", potion.getDescription(true).indexOf("Điểm sinh mạng+100") > 0);
        hero.addItems(potion, 1, false);
        hero.addEquipment(Equipment.create((short) 0, (short) 0), false);
        hero.stats[2] = 10;
        Emulator.press(Emulator.RIGHT);
        Emulator.press(Emulator.FIRE);
        Emulator.press(Emulator.FIRE);
        Emulator.press(Emulator.FIRE);
        Emulator.press(Emulator.DOWN);
        Emulator.press(Emulator.FIRE);
        assertEquals("Sử dụng thành công!", GameFrameManager.messageText);
        assertTrue(hero.stats[2] > 10);
        Emulator.press(Emulator.FIRE);

        int attack = hero.stats[6];
        Emulator.press(Emulator.UP);
        Emulator.press(Emulator.RIGHT);
        Emulator.press(Emulator.FIRE);
        Emulator.press(Emulator.FIRE);
        Emulator.press(Emulator.DOWN);
        Emulator.press(Emulator.FIRE);
        assertEquals("Trang bị thành công", GameFrameManager.messageText);
        assertNotEquals(-1, hero.stats[22]);
        assertEquals(attack + 12, hero.stats[6]);
    }

    /** From the status page to the first entry of the equipment tab (worn equipment, the rest, then chests), and its menu. */
    private static void firstEquipmentMenu() {
        Emulator.press(Emulator.RIGHT);
        Emulator.press(Emulator.FIRE);
        Emulator.press(Emulator.RIGHT);
        Emulator.press(Emulator.FIRE);
        Emulator.press(Emulator.FIRE);
    }

    /** The third entry of an equipment's or a chest's menu: Cường hóa, Mở ra. */
    private static void thirdOption() {
        Emulator.press(Emulator.DOWN);
        Emulator.press(Emulator.DOWN);
        Emulator.press(Emulator.FIRE);
    }

    @Test
    public void aChestOpensIntoAnItemOfItsGroupAndIsUsedUp() {
        Player hero = menu();
        hero.addItems(Equipment.create((short) 1, (short) 36), 1, false);
        firstEquipmentMenu();
        thirdOption();
        Emulator.waitFor("the chest open", () -> (Integer) Emulator.field(GameFrameManager.class, "openProgress")
            == Game.progressBar.getWidth());
        Emulator.press(Emulator.FIRE);
        java.util.Vector<Object> owned = new java.util.Vector<>(hero.inventory.values());
        owned.addAll(hero.equippedItems.values());
        assertEquals("the chest gone, one item in its place", 1, owned.size());
        java.util.Vector<String> group = new java.util.Vector<>();
        for (Equipment e : Equipment.createLoot((byte) 0)) {
            group.add(e.getName());
        }
        assertTrue(group.contains(((Equipment) owned.get(0)).getName()));
    }

    @Test
    public void aMatchingStoneEnhancesTheArmourAndAnotherIsRefused() {
        Player hero = menu();
        Equipment armour = Equipment.create((short) 0, (short) 2);
        hero.addEquipment(armour, false);
        hero.addItems(Equipment.create((short) 1, (short) 34), 1, false);
        firstEquipmentMenu();
        thirdOption();
        Emulator.press(Emulator.FIRE);
        assertEquals("Bảo thạch chưa đủ, không thể thăng cấp.", GameFrameManager.messageText);
        assertEquals(1, armour.state[4]);
        Emulator.press(Emulator.FIRE);

        hero.addItems(Equipment.create((short) 1, (short) 32), 1, false);
        Emulator.press(Emulator.FIRE);
        thirdOption();
        Emulator.press(Emulator.FIRE);
        assertEquals("Chúc mừng bạn, thăng cấp thành công!", GameFrameManager.messageText);
        assertEquals(2, armour.state[4]);
        assertEquals(8 + 5, armour.baseStats[5]);
        assertEquals("the stone used, the other kept", 1, hero.inventory.size());
        assertEquals(34, ((Equipment) hero.inventory.elements().nextElement()).getIndex());
    }

    @Test
    public void aSkillIsTrainedRaisedAndItsResetNeedsThePurchaseOutsideTheTrial() {
        Player hero = menu();
        hero.stats[11] = 5;
        Emulator.press('3');
        Emulator.press('3');
        assertEquals(4, frame());
        Emulator.press(Emulator.FIRE);
        Emulator.press(Emulator.FIRE);
        Emulator.press(Emulator.FIRE);
        assertTrue("trained", hero.skills[0].isActive());
        assertEquals(5 - Data.skillAttrs[hero.skillIds[0]][6], hero.stats[11]);
        Emulator.press(Emulator.FIRE);

        Emulator.press(Emulator.FIRE);
        Emulator.press(Emulator.DOWN);
        Emulator.press(Emulator.FIRE);
        assertEquals("Thêm điểm thành công!", GameFrameManager.messageText);
        assertEquals(2, hero.skills[0].getLevel());
        Emulator.press(Emulator.FIRE);

        Game.currentStage = 1;
        Emulator.press(Emulator.FIRE);
        Emulator.press(Emulator.DOWN);
        Emulator.press(Emulator.DOWN);
        Emulator.press(Emulator.FIRE);
        Emulator.press(Emulator.FIRE);
        assertEquals("the reset is offered for sale", 19, Game.state);
        assertEquals(8, GameConfig.state);
        Emulator.press(Emulator.RIGHT_SOFT);
        assertEquals(17, Game.state);
        assertEquals(4, frame());
        Game.currentStage = 0;
        Emulator.press('3');
        Emulator.press(Emulator.RIGHT_SOFT);
        assertEquals("the trophies go back to play", 4, Game.state);
    }

    @Test
    public void thePetPageSitsBetweenSkillsAndTrophiesOnceThereIsAPet() {
        Player hero = menu();
        Emulator.press('3');
        Emulator.press('3');
        Emulator.press('3');
        assertEquals("no pet: the trophies", 24, frame());
        Emulator.press('1');
        GameConfig.pairFlags[0][0] = true;
        Emulator.press('3');
        assertEquals(5, frame());
        Emulator.press(Emulator.FIRE);
        Emulator.press(Emulator.FIRE);
        Emulator.press(Emulator.DOWN);
        Emulator.press(Emulator.FIRE);
        assertEquals("Bạn vẫn không có ai giúp đỡ!", GameFrameManager.messageText);
        Emulator.press(Emulator.FIRE);
        GameConfig.pairFlags[0][0] = false;

        hero.addItems(Equipment.create((short) 1, (short) 46), 1, false);
        hero.setCompanion((Companion) hero.companions.elements().nextElement());
        hero.stats[33] = 5;
        Emulator.press(Emulator.FIRE);
        Emulator.press(Emulator.DOWN);
        Emulator.press(Emulator.FIRE);
        assertEquals("Kích hoạt kỹ năng thành công!", GameFrameManager.messageText);
        assertTrue(hero.companion.learned[0]);
        assertEquals(5 - Data.skillAttrs[40][6], hero.stats[33]);
        Emulator.press(Emulator.FIRE);
        Emulator.press(Emulator.FIRE);
        Emulator.press(Emulator.DOWN);
        Emulator.press(Emulator.DOWN);
        Emulator.press(Emulator.FIRE);
        assertFalse("deactivated", hero.companion.learned[0]);
        assertEquals(5, hero.stats[33]);
    }

    @Test
    public void anEarnedTrophyPopsUpAndShowsInTheList() {
        Player hero = menu();
        Emulator.press(Emulator.RIGHT_SOFT);
        Game.killCount = 1000;
        Achievements2.achieved[1] = false;
        Achievements2.checkCategory((byte) 0);
        assertTrue(Achievements2.achieved[1]);
        assertTrue("the pop-up holds the battle", GameFrameManager.isTrophyShowing());
        Emulator.press(Emulator.FIRE);
        assertFalse(GameFrameManager.isTrophyShowing());
        Emulator.press(Emulator.LEFT_SOFT);
        Emulator.press('1');
        Emulator.press('1');
        assertEquals(24, frame());
        assertTrue(Achievements2.describe((byte) 1, false).indexOf("Đã") > 0);
    }

    @Test
    public void theSystemPageListsHonoursTogglesComboAndMusicAndReturnsToTheTitle() {
        menu();
        Emulator.press(Emulator.LEFT);
        assertEquals(7, frame());
        Emulator.press(Emulator.FIRE);
        Emulator.press(Emulator.DOWN);
        Emulator.press(Emulator.FIRE);
        assertEquals("the honours", 5, (byte) (Byte) Emulator.field(GameFrameManager.class, "systemDialog"));
        Emulator.press(Emulator.RIGHT_SOFT);
        Emulator.press(Emulator.DOWN);
        confirm(Emulator.RIGHT);
        assertFalse("combo off", Game.comboOn);
        confirm(Emulator.LEFT);
        assertTrue(Game.comboOn);
        Emulator.press(Emulator.DOWN);
        Emulator.press(Emulator.DOWN);
        confirm(Emulator.RIGHT);
        assertFalse("music off", Game.soundOn);
        confirm(Emulator.LEFT);
        assertTrue(Game.soundOn);
        Emulator.press(Emulator.DOWN);
        confirm(Emulator.DOWN);
        assertEquals("back at the title", 2, Game.state);
    }

    /** Moves to an on/off entry and confirms its question. */
    private static void confirm(int key) {
        Emulator.press(key);
        Emulator.press(Emulator.FIRE);
        Emulator.press(Emulator.FIRE);
    }
}
