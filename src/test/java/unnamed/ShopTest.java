package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The merchants of a stage: buying, selling, the warehouse, the material exchange and the helper menu. */
public class ShopTest {

    static final Equipment POTION = Equipment.create((short) 1, (short) 0);
    static final Equipment MATERIAL = Equipment.create((short) 1, (short) 10);

    /** A battle, then fire beside a merchant (menu -1: the merchant's, 1: the warehouse keeper's). */
    static Player visit(int menu) {
        Player hero = FightTest.battle();
        ChooseTest.closePopups();
        meet(hero, menu);
        return hero;
    }

    static void meet(Player hero, int menu) {
        for (int i = 1; i < Game.actors.length; i++) {
            if (Game.actors[i] instanceof Merchant && Game.actors[i].values[15] == menu) {
                hero.setPosition(Game.actors[i].values[8], Game.actors[i].values[9]);
            }
        }
        FightTest.idle(hero);
        Emulator.press(Emulator.FIRE);
        assertEquals(17, Game.state);
    }

    /** From the merchant's menu, down to an entry and into it. */
    static void entry(int index) {
        assertEquals("the merchant's menu", 32, ChooseTest.frame());
        for (int i = 0; i < 6 && (Integer) Emulator.field(GameFrameManager.class, "mainMenuIndex") != index; i++) {
            Emulator.press(Emulator.DOWN);
        }
        Emulator.press(Emulator.FIRE);
    }

    /** In the shop: the first thing of the grid, then its count or question. */
    static void pickFirst() {
        Emulator.press(Emulator.FIRE);
        Emulator.press(Emulator.FIRE);
    }

    @Test
    public void buyingCostsThePriceAndNeedsTheGoldSellingGivesAQuarter() {
        Player hero = visit(-1);
        assertEquals(32, ChooseTest.frame());
        Game.gold = 1000;
        entry(0);
        assertEquals(14, ChooseTest.frame());
        pickFirst();
        Emulator.press(Emulator.RIGHT);
        Emulator.press(Emulator.FIRE);
        assertEquals("Mua vàoThành công!", GameFrameManager.messageText);
        assertEquals(1000 - 2 * Data.itemAttrs[0][1], Game.gold);
        assertEquals(2, hero.countItemType(POTION));
        Emulator.press(Emulator.FIRE);
        Game.gold = 0;
        Emulator.press(Emulator.FIRE);
        Emulator.press(Emulator.FIRE);
        assertEquals("Kim tiền không đủ!", GameFrameManager.messageText);
        assertEquals(2, hero.countItemType(POTION));
        Emulator.press(Emulator.FIRE);

        Emulator.press(Emulator.RIGHT_SOFT);
        Emulator.press(Emulator.RIGHT_SOFT);
        Emulator.press(Emulator.RIGHT_SOFT);
        assertEquals(32, ChooseTest.frame());
        entry(1);
        pickFirst();
        Emulator.press(Emulator.FIRE);
        assertEquals("Bán raThành công!", GameFrameManager.messageText);
        assertEquals(Data.itemAttrs[0][1] / 4, Game.gold);
        assertEquals(1, hero.countItemType(POTION));
    }

    @Test
    public void theWarehouseNeedsItsPurchaseThenKeepsItemsInTheSlot() {
        Player hero = visit(-1);
        hero.addItems(Equipment.create((short) 1, (short) 0), 3, false);
        entry(3);
        assertEquals("refused unpaid", 32, ChooseTest.frame());
        Emulator.press(Emulator.FIRE);
        assertEquals(19, Game.state);
        assertEquals(1, GameConfig.state);
        Emulator.press(Emulator.RIGHT_SOFT);
        assertEquals(32, ChooseTest.frame());
        Emulator.press(Emulator.RIGHT_SOFT);

        GameConfig.purchased[1] = true;
        StartScene.itemsByKey.clear();
        entry(3);
        assertEquals(14, ChooseTest.frame());
        pickFirst();
        Emulator.press(Emulator.RIGHT);
        Emulator.press(Emulator.FIRE);
        assertEquals("Gửi vàoThành công!", GameFrameManager.messageText);
        assertEquals(1, hero.countItemType(POTION));
        Game.save();
        StartScene.itemsByKey.clear();
        assertTrue(SaveSlotManager.loadSlot("RMS_SJL_PUB_SG", SaveSlotManager.currentSlot));
        Equipment stored = (Equipment) StartScene.itemsByKey.get(String.valueOf(POTION.getItemCode()));
        assertNotNull("kept with the slot", stored);
        assertEquals(2, stored.state[2]);

        Emulator.press(Emulator.FIRE);
        Emulator.press(Emulator.RIGHT_SOFT);
        Emulator.press(Emulator.RIGHT_SOFT);
        entry(4);
        pickFirst();
        Emulator.press(Emulator.FIRE);
        assertEquals("Lấy raThành công!", GameFrameManager.messageText);
        assertEquals(2, hero.countItemType(POTION));
        GameConfig.purchased[1] = false;
    }

    @Test
    public void theExchangeNeedsItsPurchaseThenTradesTenMaterialsForGold() {
        Player hero = visit(-1);
        entry(2);
        Emulator.press(Emulator.FIRE);
        assertEquals(19, Game.state);
        assertEquals(2, GameConfig.state);
        Emulator.press(Emulator.RIGHT_SOFT);
        Emulator.press(Emulator.RIGHT_SOFT);
        assertEquals(32, ChooseTest.frame());

        GameConfig.purchased[2] = true;
        hero.addItems(MATERIAL, 12, false);
        Game.gold = 0;
        entry(2);
        assertEquals(16, ChooseTest.frame());
        Emulator.press(Emulator.FIRE);
        assertEquals("Trao đổi thành công", GameFrameManager.messageText);
        assertEquals(300, Game.gold);
        assertEquals(2, hero.countItemType(MATERIAL));
        Emulator.press(Emulator.FIRE);
        Emulator.press(Emulator.FIRE);
        assertEquals("Trao đổi thất bại, tố tài không đủ", GameFrameManager.messageText);
        assertEquals(300, Game.gold);
        GameConfig.purchased[2] = false;
    }

    @Test
    public void theHelperMenuOffersItsPurchasesAndGivesTheFreeRewardItsTierAllows() {
        Player hero = visit(-1);
        entry(5);
        assertEquals(28, ChooseTest.frame());
        Emulator.press(Emulator.FIRE);
        assertEquals("the pet is offered", 19, Game.state);
        assertEquals(0, GameConfig.state);
        Emulator.press(Emulator.RIGHT_SOFT);
        assertEquals(28, ChooseTest.frame());

        GameFrameManager.rewardClaimed[0] = false;
        Emulator.press(Emulator.UP);
        Emulator.press(Emulator.FIRE);
        int gold = Game.gold;
        Emulator.press(Emulator.FIRE);
        assertFalse("the first tier needs the full version", GameFrameManager.rewardClaimed[0]);
        assertEquals(gold, Game.gold);
        Emulator.press(Emulator.RIGHT_SOFT);

        GameConfig.purchased[6] = true;
        Emulator.press(Emulator.FIRE);
        Emulator.press(Emulator.FIRE);
        assertEquals("Nhận điểm thưởng thành công!", GameFrameManager.messageText);
        assertTrue(GameFrameManager.rewardClaimed[0]);
        assertEquals(gold + 3000, Game.gold);
        assertEquals(10, hero.countItemType(POTION));
        GameConfig.purchased[6] = false;
        Emulator.press(Emulator.FIRE);
        Emulator.press(Emulator.RIGHT_SOFT);
        assertEquals("back where it came from", 32, ChooseTest.frame());
    }

    @Test
    public void theWarehouseKeeperAsksDepositOrWithdrawAndOpensThemOnlyWithTheWarehouse() {
        Player hero = visit(1);
        assertEquals(22, ChooseTest.frame());
        assertEquals(1, GameFrameManager.shopSelectMode);
        Emulator.press(Emulator.FIRE);
        assertEquals("refused unpaid", 32, ChooseTest.frame());
        Emulator.press(Emulator.FIRE);
        assertEquals("the warehouse is offered", 19, Game.state);
        assertEquals(1, GameConfig.state);
        Emulator.press(Emulator.RIGHT_SOFT);
        Emulator.press(Emulator.RIGHT_SOFT);
        Emulator.press(Emulator.RIGHT_SOFT);
        assertEquals(4, Game.state);

        GameConfig.purchased[1] = true;
        meet(hero, 1);
        Emulator.press(Emulator.FIRE);
        assertEquals("the deposit", 14, ChooseTest.frame());
        GameConfig.purchased[1] = false;
    }
}
