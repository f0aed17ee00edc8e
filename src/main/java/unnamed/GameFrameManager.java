/*
 * Runs the game's menu and overlay pages as one static state machine keyed by currentFrame:
 * update() reads the keys and changes state for the page on show, and draw(Graphics) renders that
 * same page from the shared fields. Pages change only through setFrame, which calls leaveFrame for
 * the page being left and then initFrame for the page entered, so each page's fields are reset on
 * exit and prepared on entry. Update and draw share every field, and several draw methods write
 * state that update then reads (selectedItem, inventoryItem, exchangeItemId, resultState,
 * revealProgress, openedItem), so a draw has to run between updates for those pages to respond.
 * Trophy and honor pop-ups have their own public queue, draw and check methods, which the caller
 * runs on top of whatever page is shown.
 */
package unnamed;

import java.util.Enumeration;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameFrameManager {

	/**
	 * Page that was current before the last setFrame; setFrame compares it with currentFrame to
	 * decide whether leaveFrame has to run for the page being left.
	 */
	private static int previousFrame;

	/**
	 * Phase of the save menu: 0 while drawSaveMenu plays its opening transition, 1 once that
	 * transition reports done and updateSaveMenu starts reading keys.
	 */
	private static byte subState;

	/**
	 * Zero-based highlighted save slot, kept in 0..2 by the modulo-3 stepping in updateSaveMenu;
	 * SaveSlotManager.currentSlot is set to saveSlot + 1 at the start of each updateSaveMenu call.
	 */
	private static byte saveSlot;

	/**
	 * When 0 the save menu offers deleting a slot and starting a new game in an empty one; any
	 * other value only loads a slot that already holds data.
	 */
	public static byte saveMode;

	/**
	 * Chapter shown on the battle select page, an index into StageData.stageNames; the left and
	 * right keys wrap it through 0..7 and every change reloads the chapter's cleared flags.
	 */
	private static byte chapterIndex;

	/**
	 * Row within the chosen chapter; the up and down keys wrap it to the number of stage names
	 * that chapter has.
	 */
	private static byte stageIndex;

	/**
	 * Five flags for the current chapter, one per stage, filled by loadChapterCleared; in most
	 * chapters row i counts as open once row i - 1 is set.
	 */
	private static boolean[] clearedStages;

	/**
	 * Stage number of the battle last picked, from Game.stageNumber; for chapters below 4 it is
	 * also the battle record loaded before the difficulty page opens.
	 */
	static int stageId = 0;

	/**
	 * Outcome of the last unlock check in updateBattleSelect; confirming enters the battle only
	 * when it is true, and leaving the page clears it.
	 */
	private static boolean stageUnlocked;

	/**
	 * Set on entering battle select when Game.extraUnlocked holds for the current slot; among the
	 * later chapters it opens the first row of chapter 4 and gates every "01"-style stage.
	 */
	private static boolean hasSpecialStage = false;

	/**
	 * Set on entering battle select when the slot's stored stats[0] is at least 60; stages whose
	 * name starts with "0A" are open only while it holds.
	 */
	public static boolean levelCapReached = false;

	/**
	 * Chapter picture, loaded lazily by drawBattleSelect while needRedraw is set and dropped again
	 * by leaveFrame.
	 */
	private static Image battleImage = null;

	/**
	 * Makes the next battle select draw reload the chapter picture; it is set whenever the chapter
	 * changes and whenever the page is left.
	 */
	private static boolean needRedraw = true;

	/**
	 * Right and left arrow images; index 1 is a mirrored copy of index 0, made on the first draw
	 * of each visit.
	 */
	private static Image[] arrowImages = new Image[2];

	/**
	 * Horizontal bob of the arrows, moving one pixel per draw between -2 and 1; the arrows move
	 * apart and together by this amount.
	 */
	private static short arrowOffset = 0;

	private static boolean arrowMoveRight = false;

	/**
	 * Per chapter, whether its last stage is cleared, sized to the chapter count; entry c - 1
	 * decides whether the first row of chapter c is open in the earlier chapters.
	 */
	private static boolean[] chapterCleared = new boolean[StageData.stageNames.length];

	private static short slideX = 0;

	/**
	 * Highlighted difficulty row 0..2 on the page after battle select; confirming copies it to
	 * Game.difficulty before the battle starts.
	 */
	private static byte battleMenuRow = 0;

	/**
	 * Number of stage codes equal to the record's code, the divisor that turns a record score into
	 * stars; it is recounted only while countDirty is set.
	 */
	private static int sameCodeCount = 0;

	/**
	 * Set by initFrame on entering the difficulty page so drawBattleResult recounts sameCodeCount
	 * once, then cleared by that count.
	 */
	private static boolean countDirty = false;

	/**
	 * Row 0 or 1 on the stage-complete page: 0 goes on to the next stage, 1 releases the stage and
	 * returns to game state 2.
	 */
	private static short selectedBattle = 0;

	/**
	 * Chapter row and column of the finished stage, worked out in initFrame from its stage number
	 * so the draw can read its name from StageData.stageNames.
	 */
	private static short chapterRow;

	private static short chapterCol;

	/**
	 * Left and right positions of the main menu's two sliding halves; each draw during the slide
	 * moves them 10 pixels toward each other.
	 */
	private static short slideLeft = 0;

	private static short slideRight = 0;

	/**
	 * Clip sizes for the slide, half the width and twice the height of the main menu's element 1,
	 * worked out in initFrame.
	 */
	private static short panelWidth = 0;

	private static short panelHeight = 0;

	/**
	 * Highlighted main menu entry 0..5, wrapping at both ends.
	 */
	private static int mainMenuIndex = 0;

	/**
	 * 0 while the main menu takes input, 1 or 2 while the purchase prompt for a locked entry is
	 * open; the shop choice page also sets 2 to open that prompt directly.
	 */
	private static byte mainMenuState = 0;

	private static byte helperIndex = 0;

	/**
	 * Page the helper menu returns to on back; -1 sends the game to state 4 instead of another
	 * page.
	 */
	static int pendingFrame;

	private static Image qqSelectImage;

	/**
	 * Helper menu entries; the index picked selects a purchase or a check in updateHelperMenu, and
	 * the last entry, index 6, opens the free reward page.
	 */
	private static String[] helperItems = new String[] {
			"Thú cưng phụ trợ", "Kích hoạt thương khố", "Kích hoạt trao đổi Tố tài",
			"Mua Chi Thạch Bảo rương", "Mua Cấp bậc",
			"Đột phá Cấp bậc tối cao",
			"Điểm thưởng miễn phí" };

	/**
	 * Descriptions of the three free reward tiers, indexed by rewardLevel and appended to the
	 * reward page's heading text.
	 */
	private static String[] rewardDescriptions = new String[] {
			"Điểm thưởng cấp một miễn phí & Thái Cực Bảo rương *5, Tiểu Chỉ Huyết Tán *10, Tiểu Hoạt Lạc Tán *10, Kim tiền 3000",
			"Điểm thưởng cấp hai miễn phí nhiều Bảo thạch & Công Kích Thạch *10, Phòng Ngự Thạch *10, Bạo Kích Thạch *5, Hạnh Vận Thạch *5",
			"Điểm thưởng cấp ba miễn phí dược phẩm tối đa & Cố Thần Đan *5, Cố Tiên Dan *5, Bạch Hổ Dực *5, Bí Giáp Hoàn *5, Chi Thạch Bảo rương *5" };

	/**
	 * Which of the three reward tiers have been claimed; each claim grants its items, sets its
	 * flag and saves the game.
	 */
	public static boolean[] rewardClaimed = new boolean[3];

	/**
	 * Set when buying levels would pass Player.maxLevel without the breakthrough bought; while
	 * set, the helper menu answers only that purchase prompt.
	 */
	public static boolean breakthroughPrompt = false;

	/**
	 * 0 shows the helper list, 1 shows the reward page for the tier chosen in rewardLevel.
	 */
	private static byte helperState = 0;

	/**
	 * Reward tier shown on the reward page, 0..2, or -1 when no tier can be offered.
	 */
	private static byte rewardLevel;

	/**
	 * Counts draws of the helper list modulo 100; its parity makes the reward entry switch colour
	 * on every draw while a tier can be claimed.
	 */
	private static int blinkCounter = 0;

	/**
	 * Button captions for the helper pages; index 2 is drawn only when a reward can be claimed.
	 */
	private static String[] actionNames = new String[] {
			"Xác nhận", "Trở về", "Nhận lấy" };

	/**
	 * Revive page choice: 0 buys the revive, 1 takes the death penalty page.
	 */
	private static short reviveChoice = 0;

	/**
	 * Text of the delete confirmation drawn by drawSaveMenu; null when no confirmation is open.
	 */
	private static String confirmText = null;

	/**
	 * True while the delete confirmation of the save menu is open; the next confirm key then wipes
	 * the slot and back cancels it.
	 */
	private static boolean confirmPending;

	/**
	 * Pet skill page states: petSkillState 0 focuses the page tab and 1 the skill grid;
	 * petSkillSubState 1 opens the menu of the highlighted skill, and petSkillAction says which
	 * menu step runs.
	 */
	private static byte petSkillState;

	private static byte petSkillSubState;

	private static byte petSkillAction;

	/**
	 * Highlighted pet skill 0..21, or -1 when the grid has no focus.
	 */
	private static byte petSkillCursor = -1;

	/**
	 * Highlighted entry 0..2 of the pet skill menu, wrapping at both ends.
	 */
	private static byte petMenuIndex = -1;

	/**
	 * Animation state of the pet preview; it is replaced with a fresh array whenever the cursor
	 * moves sideways so the new preview starts from its first frame.
	 */
	private static short[] previewState = new short[2];

	/**
	 * Shop states: 0 tab focus, 1 item grid, 2 the quantity or yes/no prompt, 3 a plain prompt
	 * that back closes.
	 */
	private static byte shopState;

	private static boolean shopDirty;

	/**
	 * What the shop page does and the index into ACTION_LABELS: 0 buys from shop stock, 1 sells
	 * from the bag, 2 moves items into the StartScene store, 3 takes them back out.
	 */
	private static byte shopCategory;

	private static final String[] ACTION_LABELS = new String[] {
			"Mua vào", "Bán ra", "Gửi vào", "Lấy ra" };

	/**
	 * Shop tab 0..5: tab 0 lists consumable items, tabs 1..5 list equipment grouped by column 3 of
	 * Data.equipmentAttrs.
	 */
	private static int tabIndex;

	/**
	 * Shop grid position counted across pages of 24 cells, 8 per row; -1 while the tabs have
	 * focus.
	 */
	private static int itemCursor = -1;

	/**
	 * Item under the shop cursor, set by drawShop on every draw; updateShop trades this object, so
	 * it is the one drawn last.
	 */
	private static Equipment selectedItem = null;

	/**
	 * Units to trade; reset to 1 each time the trade prompt opens.
	 */
	private static short quantity;

	/**
	 * Codes listed per shop tab, rebuilt by rebuildItemLists from the source that shopCategory
	 * names.
	 */
	private static short[][] listItems = new short[6][];

	/**
	 * Public shop stock index into the Data shop tables; the main menu sets 6, and shop 8 shows
	 * names without descriptions.
	 */
	public static byte shopId;

	/**
	 * Buying price in percent of the base price, ten times the shop's rate from Data.shopRates.
	 */
	private static short priceRate;

	/**
	 * Highlighted entry 0 or 1 on the shop choice page.
	 */
	private static byte shopSelectIndex;

	/**
	 * 0 offers buy and sell on the shop choice page, 1 offers store and take out by adding 2 to
	 * the chosen category.
	 */
	public static byte shopSelectMode;

	/**
	 * Counter behind the blinking helper hint strip; the hint switches colour on every third draw.
	 */
	private static int hintBlink;

	/**
	 * Battle result phases: 0 opening transition, 1 timed summary, 3 second transition, 4 reward
	 * choice, 5 reward shown; draw advances 0 and 3, update advances 1 and 4 and closes 5.
	 */
	private static byte resultState;

	/**
	 * Set once the summary has shown its last line, so the confirm key cannot skip the count-up.
	 */
	private static boolean resultReady = false;

	/**
	 * Draws since the summary started; its four lines appear after 10, 20, 30 and 40 draws.
	 */
	private static short resultTimer;

	/**
	 * Reward picked on the result page: 0 gold, 1 the item or equipment; toggled by left and
	 * right.
	 */
	private static byte rewardChoice;

	/**
	 * Item or equipment granted on the result page; when set, state 5 draws its panel instead of
	 * the gold dialog.
	 */
	private static Equipment rewardItem = null;

	/**
	 * Result values filled in elsewhere before the page opens; rewardItemId and rewardEquipmentId
	 * use -1 for none, and all four are zeroed when the page is left.
	 */
	public static short resultRank;

	public static short rewardItemId;

	public static short rewardEquipmentId;

	public static short rewardGold;

	/**
	 * Animation state of the hero figure drawn on the status page.
	 */
	private static short[] heroAnimState = new short[2];

	/**
	 * Inventory states: inventoryState 0 focuses the page tab and 1 the bag; inventorySubState 0
	 * is the bag's tabs, 1 the grid, 2 an item menu whose chosen step is inventoryAction.
	 */
	private static byte inventoryState;

	private static byte inventorySubState;

	private static byte inventoryAction;

	/**
	 * Bag tab 0..3, or -1 without focus; each tab shows one list of inventoryLists, and tab 1 also
	 * shows list 4 after its equipment.
	 */
	private static int inventoryTab = -1;

	/**
	 * Bag cursor counted across pages of 16 cells, 8 per row; -1 without focus.
	 */
	private static int inventoryCursor = -1;

	/**
	 * Highlighted entry of the item menu; the menu has three or four entries depending on the item
	 * type.
	 */
	private static int inventoryMenuIndex = -1;

	/**
	 * Item under the bag cursor, set by drawInventory while it draws the grid and used by the menu
	 * actions in update.
	 */
	private static Equipment inventoryItem;

	/**
	 * Current candidate while a box is opened; each draw replaces it with a random pick until
	 * openProgress fills the bar, and the last pick is the one granted.
	 */
	private static Equipment openedItem;

	/**
	 * Pixels of the opening progress bar drawn so far, counted up to the width of
	 * Game.progressBar.
	 */
	private static int openProgress;

	/**
	 * Bag lists built by buildInventoryLists: 0 bag items of kind 0, 1 all equipment, 2 kind 4, 3
	 * kind 1, 4 kind 2.
	 */
	private static int[][] inventoryLists = new int[5][];

	/**
	 * Page count of the visible grid, recomputed by the draw methods and read by the shop's down
	 * key.
	 */
	private static int pageCount;

	/**
	 * Page shown in the bag or shop grid; the cursor keys turn it when the cursor leaves the page.
	 */
	private static int page;

	/**
	 * Purchase prompts raised from the bag; while either is set the inventory page answers only
	 * that prompt.
	 */
	private static boolean levelPrompt = false;

	private static boolean chestPrompt = false;

	/**
	 * Public page number set just before some purchases start: 28 from the helper menu's level
	 * purchase and 2 from the bag prompts.
	 */
	public static short purchaseReturnFrame = 0;

	/**
	 * Skill page states: skillState 0 tab focus, 1 the grid, 2 a learn prompt; skillSubState 1
	 * opens the skill menu, whose chosen step is skillAction.
	 */
	private static byte skillState;

	private static byte skillSubState;

	private static byte skillAction;

	/**
	 * Highlighted skill 0..7 in two rows of four, or -1 without focus.
	 */
	private static byte skillCursor = -1;

	/**
	 * Highlighted skill menu entry 0..2, clamped at both ends rather than wrapped.
	 */
	private static byte skillMenuIndex = -1;

	/**
	 * Shared dialog flag and text for every page; most update methods spend the next confirm or
	 * back key on closing it before anything else runs.
	 */
	public static boolean messageShown;

	public static String messageText = "";

	/**
	 * Animation state of the skill preview, replaced whenever the menu cursor moves and when the
	 * page is left.
	 */
	private static short[] skillAnimState = new short[2];

	/**
	 * System page states: systemState 0 tab focus, 1 the list; systemDialog 0 is the list, 1..4
	 * yes/no prompts, 5 the honours list, 6 the detail text.
	 */
	private static byte systemState;

	private static byte systemDialog;

	/**
	 * Index into systemElements of the highlighted entry, -1 without focus.
	 */
	private static byte systemCursor = -1;

	/**
	 * Screen 7 element for each of the ten cursor positions; the up and down keys skip entries
	 * below zero.
	 */
	private static byte[] systemElements = new byte[] { 11, -20, 12, 18, 19, -15, -16, 7, 8, 9 };

	/**
	 * Exchangeable materials, one per row, created by Equipment.createLoot on entering the page
	 * and dropped on leaving it.
	 */
	private static Equipment[] exchangeItems;

	private static String exchangeSuccessText = "Trao đổi thành công";

	private static String exchangeFailText = "Trao đổi thất bại, tố tài không đủ";

	/**
	 * Gold paid for ten of the material in each row; nine rows with eight visible leaves scroll
	 * offsets 0 and 1.
	 */
	private static final short[] exchangePrices = new short[] { 300, 300, 600, 400, 400, 800, 800, 500, 500 };

	/**
	 * Cursor within the visible rows and offset of the first visible row, shared by the exchange,
	 * trophy and honours lists and reset whenever one of them opens.
	 */
	private static int listCursor = 0;

	private static int listOffset = 0;

	/**
	 * Rows visible on the exchange page; it bounds both the cursor and the offset.
	 */
	private static int exchangeVisible = 8;

	/**
	 * Item code of the highlighted material, written by drawExchange and read by the confirm
	 * handler of the exchange page.
	 */
	private static int exchangeItemId;

	/**
	 * Trophy row under the pointer 0..2, or -1 while the page tab has focus.
	 */
	private static int trophyCursor = 0;

	/**
	 * Rows visible in the trophy and honours lists, which bounds their scroll offset.
	 */
	private static int visibleRows = 3;

	/**
	 * Trophy being announced by drawTrophy, -1 for none.
	 */
	private static byte shownTrophy = -1;

	/**
	 * Five waiting honors in arrival order, -1 marking a free slot.
	 */
	private static byte[] honorQueue = new byte[] { -1, -1, -1, -1, -1 };

	private static byte shownHonor = -1;

	/**
	 * Shared entry flag: it starts the slide-in of battle select and the main menu and the first,
	 * offset draw of the trophy and honor pop-ups, and whichever draw uses it clears it.
	 */
	public static boolean transitionPending = false;

	/**
	 * Text of the system page's detail dialog; the trophy and honours draws also use it as scratch
	 * space for each line they draw.
	 */
	private static String detailText;

	/**
	 * Loot group passed to Equipment.createLoot when the lottery page opens.
	 */
	public static byte lotteryGroup;

	/**
	 * Lottery bar pixels drawn so far; rewardPicked is rerolled on each draw until it reaches the
	 * bar width.
	 */
	private static int revealProgress;

	private static Equipment[] rewardPool;

	private static Equipment rewardPicked;

	/**
	 * Pages setFrame enters without printing its warning; 14 appears twice.
	 */
	private static int[] knownFrames = new int[] { 0, 1, 2, 4, 5, 24, 7, 22, 14, 17, 27, 16, 14, 25, 29, 28, 50, 60,
			26, 30, 31, 32 };

	/**
	 * Page now shown; it starts at 1, the status page.
	 */
	private static int currentFrame = 1;

	/**
	 * Prepares the status page directly through initFrame, so no leaveFrame runs for any earlier
	 * page.
	 */
	public GameFrameManager() {
		initFrame(1);
	}

	/**
	 * Prepares a page on entry. setFrame calls it after any leaveFrame, and also when the
	 * requested page is the one already shown, so re-entering a page repeats its setup. Pages with
	 * nothing to prepare return at once.
	 */
	private static void initFrame(int frame) {
		switch (frame) {
		case 0:
			// Every pointer slot gets the same fixed position.
			for (int i = 0; i < HudOverlay.mouseFrames.length; i++) {
				HudOverlay.slotX[i] = 69;
				HudOverlay.slotY[i] = 78;
			}
			return;
		case 1:
			// Only the first pointer slot is placed, at the fixed position minus the current
			// camera offset.
			HudOverlay.slotX[0] = 69 - Camera.offsetX;
			HudOverlay.slotY[0] = 78 - Camera.offsetY;
			return;
		case 2:
			buildInventoryLists();
			return;
		case 4:
			skillState = 0;
			skillSubState = 0;
			skillAction = 0;
			skillCursor = -1;
			skillMenuIndex = -1;
			return;
		case 5:
			return;
		case 7:
			systemState = 0;
			systemDialog = 0;
			systemCursor = -1;
			return;
		case 14:
			rebuildItemLists();
			return;
		case 16:
			exchangeItems = null;
			// Fresh materials on each visit; the cursor and offset restart at the top row.
			exchangeItems = Equipment.createLoot((byte) 7);
			listCursor = 0;
			listOffset = 0;
			return;
		case 17:
			resultState = 0;
			resultTimer = 0;
			return;
		case 22:
			shopSelectIndex = 0;
			return;
		case 24:
			trophyCursor = -1;
			detailText = null;
			listCursor = 0;
			listOffset = 0;
			// Shifts the pointer while it points into the trophy list; leaveFrame sets both
			// offsets back to 0.
			HudOverlay.pointerOffsetX = 20;
			HudOverlay.pointerOffsetY = 15;
			return;
		case 26:
			return;
		case 27:
			resetSaveMenu();
			return;
		case 28:
			qqSelectImage = MathUtil.loadImage("qqSelect", qqSelectImage);
			return;
		case 29:
			return;
		case 30:
			// Starts resource loading when rig 34 is missing, before any slot data is read below.
			if (Game.rigs[34] == null) {
				StartScene.startLoading();
			}
			// The slide-in starts 320 pixels to the right; drawBattleSelect moves it 30 pixels
			// left per draw while transitionPending is set.
			slideX = 320;
			stageId = 0;
			stageIndex = 0;
			needRedraw = true;
			stageUnlocked = false;
			levelCapReached = false;
			hasSpecialStage = false;
			// The per-slot store is loaded first and the slot's stats[0] decides levelCapReached;
			// the two stores loaded after it are read in this order, and Game.extraUnlocked is
			// read right after the role store.
			if (SaveSlotManager.loadSlot(SaveSlotManager.eachStoreName, 8)
					&& SaveSlotManager.slotData[SaveSlotManager.currentSlot - 1].stats[0] >= 60) {
				levelCapReached = true;
			}
			SaveSlotManager.loadSlot("RMS_SJL_ROL_SG", SaveSlotManager.currentSlot);
			if (Game.extraUnlocked[SaveSlotManager.currentSlot - 1]) {
				hasSpecialStage = true;
			}
			SaveSlotManager.loadSlot("RMS_SJL_PUB_SG", SaveSlotManager.currentSlot);
			// Cleared flags for the chapter kept from the last visit, as chapterIndex itself is
			// not reset here.
			clearedStages = loadChapterCleared(chapterIndex);
			return;
		case 31:
			Game.starImage = MathUtil.loadImage("star");
			countDirty = true;
			return;
		case 32: {
			short[] rect = Camera.getRect(32, 1);
			mainMenuIndex = 0;
			// Example: an element 200 wide and 80 high gives panelWidth 100 and panelHeight 160,
			// and the left half starts at -100 while the right half starts at 125.
			panelWidth = (short) (rect[2] >> 1);
			panelHeight = (short) (rect[3] << 1);
			slideLeft = (short) -panelWidth;
			slideRight = 125;
			return;
		}
		case 33: {
			int number = Game.stageNumber(Game.currentStage);
			// Five stages per row: stage number 10 gives row 1, column 4, and number 7 gives row
			// 1, column 1.
			chapterRow = (short) (number % 5 == 0 ? number / 5 - 1 : number / 5);
			chapterCol = (short) (number % 5 == 0 ? 4 : number % 5 - 1);
			selectedBattle = 0;
			return;
		}
		case 34:
			reviveChoice = 0;
			return;
		case 60:
			// Pool the lottery draw picks from at random until its bar is full.
			rewardPool = Equipment.createLoot(lotteryGroup);
			break;
		default:
			break;
		}
	}

	/**
	 * Battle select input: a dialog is closed first, back goes to the save menu, confirm works out
	 * the target stage from the two-character code at the start of the stage name, checks whether
	 * it is unlocked and either starts it or explains why not, and the arrow keys move through
	 * chapters and rows.
	 */
	private static void updateBattleSelect() {
		// Any key closes an open message and is spent on that.
		if (messageShown && HudOverlay.dialogVisible && KeyInput.isAnyPressed()) {
			messageShown = false;
			HudOverlay.closeDialog();
			return;
		}
		if (KeyInput.isPressed(0x20000)) {
			KeyInput.clear();
			setFrame(27);
		}
		if (KeyInput.isPressed(0x50000)) {
			KeyInput.clear();
			Game.specialBattle = false;
			Game.normalBattle = true;
			// Stage names begin with a two-character code; the rest of the name is the displayed
			// text.
			String battleTypeStr = StageData.stageNames[chapterIndex][stageIndex].substring(0, 2);
			if (battleTypeStr.equals("0A")) {
				Game.specialBattle = true;
				Game.normalBattle = false;
				Game.nextStage = Game.stageIndexOf(battleTypeStr);
			} else if (battleTypeStr.equals("QQ")) {
				Game.nextStage = Game.stageIndexOf("QQ");
			} else if (battleTypeStr.equals("01")) {
				// Stages coded "01" in the later chapters are laid out one after another: chapter
				// 5, row 2 gives stageIndexOf("01") + 5 + 2.
				Game.nextStage = Game.stageIndexOf(battleTypeStr) + (chapterIndex - 4) * 5 + stageIndex;
			} else {
				Game.nextStage = Game.stageIndexOf(battleTypeStr);
			}
			stageId = Game.stageNumber(Game.nextStage);
			// Chapters 4 and up: the trial code "00" can be played once, "0A" needs
			// levelCapReached, "QQ" and "ST" need the slot's trial cleared, and other codes need
			// hasSpecialStage plus the first row of chapter 4, the previous chapter's last stage,
			// or the previous row.
			if (chapterIndex >= 4) {
				if (battleTypeStr.equals("00")) {
					if (Game.trialCleared[SaveSlotManager.currentSlot - 1]) {
						messageText = "Cửa ải chơi thử đã hoàn thành! Nhấn nút trái, phải để chọn cửa ải khác!";
						messageShown = true;
						stageUnlocked = false;
						return;
					}
					stageUnlocked = true;
				} else if (battleTypeStr.equals("0A")) {
					stageUnlocked = levelCapReached;
				} else if (!battleTypeStr.equals("QQ") && !battleTypeStr.equals("ST")) {
					if (hasSpecialStage) {
						if (stageIndex == 0 && chapterIndex == 4) {
							stageUnlocked = true;
						} else if (stageIndex == 0) {
							stageUnlocked = chapterCleared[chapterIndex - 1];
						} else if (clearedStages[stageIndex - 1]) {
							stageUnlocked = true;
						}
					}
				} else if (!(stageUnlocked = Game.trialCleared[SaveSlotManager.currentSlot - 1])) {
					messageText = "Cửa ải chơi thử không hoàn thành";
					messageShown = true;
				}
			} else if (stageIndex == 0) {
				if (chapterIndex == 0 && stageIndex == 0) {
					stageUnlocked = Game.trialCleared[SaveSlotManager.currentSlot - 1];
				} else if (chapterIndex != 0) {
					stageUnlocked = chapterCleared[chapterIndex - 1];
				} else {
					stageUnlocked = true;
				}
			} else if (clearedStages[stageIndex - 1]) {
				stageUnlocked = true;
			}
			if (stageUnlocked) {
				// Any stage other than the trial code "00" asks for purchase 6 first, and the
				// confirm stops there until it is bought.
				if (!GameConfig.purchased[6] && !Game.stageCodes[Game.nextStage].equals("00")) {
					GameConfig.purchase((byte) 6, GameConfig.prices[6]);
					return;
				}
				// Later chapters go straight into state 20; earlier ones load the stage's battle
				// record and open the difficulty page.
				if (chapterIndex >= 4) {
					Game.setState((byte) 20);
				} else {
					SaveSlotManager.loadSlot(SaveSlotManager.battleStoreName, stageId);
					setFrame(31);
				}
			} else {
				if (battleTypeStr.equals("0A")) {
					messageText = "Cần Lữ Bố cấp bậc đạt tới 60 cấp!";
				} else if (!battleTypeStr.equals("QQ") && !battleTypeStr.equals("ST")) {
					messageText = "Trận chiến này chưa được kích hoạt!";
				} else {
					messageText = "Cửa ải chơi thử không hoàn thành";
					messageShown = true;
				}
				messageShown = true;
			}
		}
		// Changing chapter returns to row 0, wraps over 0..7, and reloads both the picture and the
		// cleared flags.
		if (KeyInput.isPressed(4)) {
			stageIndex = 0;
			if (--chapterIndex < 0) {
				chapterIndex = 7;
			}
			needRedraw = true;
			clearedStages = loadChapterCleared(chapterIndex);
		}
		if (KeyInput.isPressed(8)) {
			stageIndex = 0;
			if (++chapterIndex > 7) {
				chapterIndex = 0;
			}
			needRedraw = true;
			clearedStages = loadChapterCleared(chapterIndex);
		}
		// Up and down wrap within the chapter's stage count.
		if (KeyInput.isPressed(1) && --stageIndex < 0) {
			stageIndex = (byte) (StageData.stageNames[chapterIndex].length - 1);
		}
		if (KeyInput.isPressed(2) && ++stageIndex > StageData.stageNames[chapterIndex].length - 1) {
			stageIndex = 0;
		}
	}

	/**
	 * Draws battle select: while the slide-in runs only the sliding screen, otherwise the chapter
	 * picture, the bobbing arrows, the highlighted row and a status line for each of up to five
	 * stages, then any message.
	 */
	private static void drawBattleSelect(Graphics graphics) {
		StartScene.drawBackground(graphics);
		// slideX starts at 320 and loses 30 per draw, so it reaches -10 after 11 sliding draws and
		// the twelfth draw ends the slide.
		if (slideX < 0) {
			transitionPending = false;
		}
		if (transitionPending) {
			slideX -= 30;
			drawScreenOffset(graphics, 30, slideX, 0);
			return;
		}
		// Loaded once per visit and dropped by leaveFrame; transform 2 of Image.createImage
		// mirrors the loaded arrow to make the opposite one.
		if (arrowImages[0] == null) {
			arrowImages[0] = MathUtil.loadImage("battle/jiantou");
			arrowImages[1] = Image.createImage(arrowImages[0], 0, 0, arrowImages[0].getWidth(),
					arrowImages[0].getHeight(), 2);
		}
		drawScreen(graphics, 30);
		short[] size = Camera.getRect(30, 9);
		// Chapters above 4 share the fifth picture, so the images battle1 to battle5 cover all
		// eight chapters.
		byte picture = chapterIndex > 4 ? (byte) 4 : chapterIndex;
		if (needRedraw) {
			battleImage = MathUtil.loadImage("battle/battle" + (picture + 1));
			needRedraw = false;
		}
		graphics.drawImage(battleImage, size[0] + 39, size[1] - 40, 20);
		// Counting down to -2 and back up to 1 gives the arrows a three-pixel back and forth.
		if (arrowMoveRight) {
			arrowOffset++;
		}
		if (!arrowMoveRight) {
			arrowOffset--;
		}
		if (arrowOffset == 1) {
			arrowMoveRight = false;
		}
		if (arrowOffset == -2) {
			arrowMoveRight = true;
		}
		graphics.drawImage(arrowImages[0], size[0] + size[2] + arrowOffset + 39, size[1] + (size[3] >> 1) - 4 - 40,
				20);
		graphics.drawImage(arrowImages[1], size[0] - arrowOffset + 39, size[1] + (size[3] >> 1) - 4 - 40, 24);
		Camera.highlight(graphics, 30, 4 + stageIndex);
		for (int i = 0; i < 5; i++) {
			if (i < StageData.stageNames[chapterIndex].length) {
				String stageName = StageData.stageNames[chapterIndex][i];
				String battleTypeStr = stageName.substring(0, 2);
				Camera.drawText(graphics, stageName.substring(2, stageName.length()), 30, i + 4, 20, 62203, -1, 0);
				// The status text follows the stage code: the trial code, "0A", "QQ" and "ST",
				// "01", and all other codes each read a different flag, with one colour for open
				// stages and another for locked ones.
				if (battleTypeStr.equals("00")) {
					Camera.drawText(graphics,
							Game.trialCleared[SaveSlotManager.currentSlot - 1] ? "Đã hoàn thành" : "Đã kích hoạt", 30,
							i + 10, 20, 62203, -1, 0);
				} else if (battleTypeStr.equals("0A")) {
					Camera.drawText(graphics, levelCapReached ? "Đã kích hoạt" : "Chưa kích hoạt", 30, i + 10, 20,
							levelCapReached ? 16776960 : 16711680, -1, 0);
				} else if (battleTypeStr.equals("QQ") || battleTypeStr.equals("ST")) {
					Camera.drawText(graphics,
							Game.trialCleared[SaveSlotManager.currentSlot - 1] ? "Đã kích hoạt" : "Chưa kích hoạt", 30,
							i + 10, 20, Game.trialCleared[SaveSlotManager.currentSlot - 1] ? 16776960 : 16711680, -1, 0);
				} else if (battleTypeStr.equals("01")) {
					if (chapterIndex == 4 && i == 0) {
						Camera.drawText(graphics, hasSpecialStage ? "Đã kích hoạt" : "Chưa kích hoạt", 30, i + 10,
								20, hasSpecialStage ? 16776960 : 16711680, -1, 0);
					} else if (i == 0) {
						// While the previous chapter's flag is false it takes this chapter's row 1
						// flag.
						if (!chapterCleared[chapterIndex - 1]) {
							chapterCleared[chapterIndex - 1] = clearedStages[1];
						}
						Camera.drawText(graphics,
								chapterCleared[chapterIndex - 1] ? "Đã kích hoạt" : "Chưa kích hoạt", 30, i + 10, 20,
								chapterCleared[chapterIndex - 1] ? 16776960 : 16711680, -1, 0);
					} else {
						Camera.drawText(graphics, clearedStages[i - 1] ? "Đã kích hoạt" : "Chưa kích hoạt", 30,
								i + 10, 20, clearedStages[i - 1] ? 16776960 : 16711680, -1, 0);
					}
				} else if (chapterIndex == 0 && i == 0) {
					Camera.drawText(graphics,
							clearedStages[i] ? "Đã qua cửa"
									: Game.trialCleared[SaveSlotManager.currentSlot - 1] ? "Đã kích hoạt"
											: "Huấn luyện không hoàn thành",
							30, i + 10, 20, clearedStages[i] ? 62203 : 16776960, -1, 0);
				} else if (chapterIndex != 0 && i == 0) {
					Camera.drawText(graphics,
							clearedStages[i] ? "Đã qua cửa"
									: chapterCleared[chapterIndex - 1] ? "Đã kích hoạt" : "Chưa kích hoạt",
							30, i + 10, 20,
							clearedStages[i] ? 62203 : chapterCleared[chapterIndex - 1] ? 16776960 : 16711680, -1,
							0);
				} else {
					Camera.drawText(graphics,
							clearedStages[i] ? "Đã qua cửa"
									: clearedStages[i - 1] ? "Đã kích hoạt" : "Chưa kích hoạt",
							30, i + 10, 20,
							clearedStages[i] ? 62203 : clearedStages[i - 1] ? 16776960 : 16711680, -1, 0);
				}
			}
		}
		if (messageShown) {
			HudOverlay.drawDialog(graphics, messageText);
		}
	}

	/**
	 * Builds the cleared flags for one chapter by loading the battle records of its five stages,
	 * numbered chapter * 5 + 1 to chapter * 5 + 5; chapter 2 reads records 11 to 15 into flags 0
	 * to 4. It also stores the chapter's last-stage flag in chapterCleared.
	 */
	private static boolean[] loadChapterCleared(int chapter) {
		boolean[] cleared = new boolean[5];
		for (int i = chapter * 5; i < (chapter + 1) * 5; i++) {
			// A fresh array before each load, so a stage whose record does not load reads as
			// uncleared instead of keeping the previous stage's flags.
			Game.recordCleared = new boolean[3];
			SaveSlotManager.loadSlot(SaveSlotManager.battleStoreName, i + 1);
			// A stage counts as cleared when any of its three difficulty flags is set.
			for (int j = 0; j < Game.recordCleared.length; j++) {
				if (Game.recordCleared[j]) {
					cleared[i % 5] = true;
				}
			}
		}
		// Indexed by the field chapterIndex rather than the parameter; every call here passes
		// chapterIndex, so both name the same chapter.
		chapterCleared[chapterIndex] = cleared[4];
		return cleared;
	}

	/**
	 * Difficulty page input: back returns to battle select, confirm copies the row to
	 * Game.difficulty and starts the battle through state 20, and both key pairs wrap the row
	 * within 0..2.
	 */
	private static void updateBattleResult() {
		if (KeyInput.isPressed(0x20000)) {
			KeyInput.clear();
			setFrame(30);
			battleMenuRow = 0;
		}
		if (KeyInput.isPressed(0x50000)) {
			KeyInput.clear();
			Game.difficulty = battleMenuRow;
			battleMenuRow = 0;
			Game.setState((byte) 20);
		}
		if ((KeyInput.isPressed(4) || KeyInput.isPressed(1)) && --battleMenuRow < 0) {
			battleMenuRow = 2;
		}
		if ((KeyInput.isPressed(8) || KeyInput.isPressed(2)) && ++battleMenuRow > 2) {
			battleMenuRow = 0;
		}
	}

	/**
	 * Draws battle select underneath, then the difficulty panel, and for each difficulty the
	 * stage's record marks cleared a row of stars from its score.
	 */
	private static void drawBattleResult(Graphics graphics) {
		drawBattleSelect(graphics);
		drawScreen(graphics, 31);
		Camera.highlight(graphics, 31, 2 + battleMenuRow);
		Camera.drawElement(graphics, 31, 5);
		for (int i = 0; i < Game.recordCleared.length; i++) {
			if (Game.recordCleared[i]) {
				String battleTypeStr = Game.stageCodes[Game.recordStages[i]];
				// The first cleared entry counts the stages sharing its code and clears
				// countDirty, so later entries reuse that count.
				if (countDirty) {
					sameCodeCount = 0;
					for (int j = 0; j < Game.stageCodes.length; j++) {
						// The last stage code is left out of the count.
						if (j >= 0 && j < Game.stageCodes.length - 1 && Game.stageCodes[j].equals(battleTypeStr)) {
							sameCodeCount++;
						}
					}
					countDirty = false;
				}
				// Average score per stage of this code, mapped 0 to 1 star, 1 to 2, 2 to 4, 3 to 5
				// and capped at 5; a count of 5 and score 12 averages 2 and shows four stars.
				int stars = Game.recordScores[i] / sameCodeCount;
				if (stars == 0) {
					stars = 1;
				} else if (stars == 1) {
					stars = 2;
				} else if (stars == 2) {
					stars = 4;
				} else if (stars == 3) {
					stars = 5;
				}
				if (stars > 5) {
					stars = 5;
				}
				for (int j = 0; j < stars; j++) {
					short[] size = Camera.getRect(31, i + 6);
					graphics.drawImage(Game.starImage, size[0] + (Game.starImage.getWidth() + 1) * j + 7 + 39,
							size[1] + 3 - 40, 17);
				}
			}
		}
	}

	/**
	 * Main menu input: entries 0..5 open the shop in four categories, the material exchange, or
	 * the helper menu; an entry that needs an unbought feature opens a purchase prompt held in
	 * mainMenuState instead.
	 */
	private static void updateMainMenu() {
		switch (mainMenuState) {
		case 0:
			if (KeyInput.isPressed(0x20000)) {
				KeyInput.clear();
				Game.setState((byte) 4);
				mainMenuIndex = 0;
			}
			if (KeyInput.isPressed(0x50000)) {
				switch (mainMenuIndex) {
				case 0:
					// All four shop entries use shop stock 6 and differ only in shopCategory.
					shopCategory = 0;
					shopId = 6;
					setFrame(14);
					break;
				case 1:
					shopCategory = 1;
					shopId = 6;
					setFrame(14);
					break;
				case 2:
					// The exchange needs purchase 2; without it the purchase prompt opens instead.
					if (!GameConfig.purchased[2]) {
						mainMenuState = 1;
						break;
					}
					setFrame(16);
					break;
				case 3:
					// Both store entries need purchase 1.
					if (!GameConfig.purchased[1]) {
						mainMenuState = 2;
						break;
					}
					shopCategory = 2;
					shopId = 6;
					setFrame(14);
					break;
				case 4:
					if (!GameConfig.purchased[1]) {
						mainMenuState = 2;
						break;
					}
					shopCategory = 3;
					shopId = 6;
					setFrame(14);
					break;
				case 5:
					// Back from the helper menu comes back to this menu.
					pendingFrame = 32;
					setFrame(28);
					break;
				default:
					break;
				}
			}
			if ((KeyInput.isPressed(4) || KeyInput.isPressed(1)) && --mainMenuIndex < 0) {
				mainMenuIndex = 5;
			}
			if ((KeyInput.isPressed(8) || KeyInput.isPressed(2)) && ++mainMenuIndex > 5) {
				mainMenuIndex = 0;
			}
			break;
		case 1:
		case 2:
			if (KeyInput.isPressed(0x20000)) {
				mainMenuState = 0;
			}
			if (KeyInput.isPressed(0x50000)) {
				// Confirm starts the purchase matching the prompt; back only closes the prompt.
				if (mainMenuState == 1) {
					GameConfig.purchase((byte) 2, GameConfig.prices[2]);
					return;
				}
				if (mainMenuState == 2) {
					GameConfig.purchase((byte) 1, GameConfig.prices[1]);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Draws the main menu, first as two halves that slide toward each other, then the menu itself
	 * or its purchase prompt.
	 */
	private static void drawMainMenu(Graphics graphics) {
		if (transitionPending) {
			// slideRight reads 125, 115 and so on, and the check sees 15 on the twelfth draw, so
			// eleven sliding draws run before the shake and sound end the slide.
			boolean sliding = slideRight > 15;
			slideLeft += 10;
			slideRight -= 10;
			if (!sliding) {
				transitionPending = false;
				Game.shake(5, 400);
				Sound.play(9, 1);
				return;
			}
			// Each half is clipped to its own strip, so the two copies of screen 32 show different
			// sides of the menu.
			graphics.setClip(slideLeft, 0, panelWidth + 60, panelHeight);
			drawScreenOffset(graphics, 32, slideLeft, 0);
			graphics.setClip(slideRight + panelWidth + 60, 0, panelWidth, panelHeight);
			drawScreenOffset(graphics, 32, slideRight, 0);
		} else {
			switch (mainMenuState) {
			case 0:
				drawScreen(graphics, 32);
				Camera.highlight(graphics, 32, 2 + mainMenuIndex);
				return;
			case 1:
			case 2:
				drawScreen(graphics, 32);
				drawScreen(graphics, 29);
				Camera.drawText(graphics,
						"Bạn chưa kích hoạt chức năng này, có chuyển tới Menu tính phí hay không.", 29, 4, 17,
						62203, -1, 0);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Helper menu input. A dialog or the breakthrough prompt takes the keys first; otherwise the
	 * list's entries start purchases or report that they are already owned, and the last entry
	 * opens the reward page for the first tier that can be claimed.
	 */
	private static void updateHelperMenu() {
		if (messageShown && HudOverlay.dialogVisible) {
			if (KeyInput.isPressed(0x20000) || KeyInput.isPressed(0x50000)) {
				messageShown = false;
				HudOverlay.closeDialog();
				messageText = "";
			}
			return;
		}
		switch (helperState) {
		case 0:
			// The breakthrough prompt takes every key until answered.
			if (breakthroughPrompt) {
				if (KeyInput.isPressed(0x20000)) {
					KeyInput.clear();
					breakthroughPrompt = false;
				}
				if (KeyInput.isPressed(0x50000)) {
					KeyInput.clear();
					breakthroughPrompt = false;
					GameConfig.purchase((byte) 5, GameConfig.prices[5]);
				}
				return;
			}
			if (KeyInput.isPressed(1) && --helperIndex < 0) {
				helperIndex = (byte) (helperItems.length - 1);
			}
			if (KeyInput.isPressed(2) && ++helperIndex > helperItems.length - 1) {
				helperIndex = 0;
			}
			if (KeyInput.isPressed(0x20000)) {
				KeyInput.clear();
				// Back goes to pendingFrame, or to state 4 when pendingFrame is -1.
				if (pendingFrame != -1) {
					setFrame(pendingFrame);
				} else {
					Game.setState((byte) 4);
				}
			}
			if (KeyInput.isPressed(0x50000)) {
				KeyInput.clear();
				switch (helperIndex) {
				case -6:
					GameConfig.purchase((byte) -6, GameConfig.prices[-6]);
					return;
				case 0:
					if (GameConfig.pairFlags[Game.heroIndex - 1][0]) {
						messageText = "Bạn đã mua được Thú cưng";
						messageShown = true;
						return;
					}
					GameConfig.purchase((byte) 0, GameConfig.prices[0]);
					return;
				case 1:
					if (GameConfig.purchased[1]) {
						messageText = "Bạn đã mua xong";
						messageShown = true;
						return;
					}
					GameConfig.purchase((byte) 1, GameConfig.prices[1]);
					return;
				case 2:
					if (!GameConfig.purchased[2]) {
						GameConfig.purchase((byte) 2, GameConfig.prices[2]);
						return;
					}
					messageText = "Bạn đã mua xong";
					messageShown = true;
					return;
				case 3:
					GameConfig.purchase((byte) 3, GameConfig.prices[3]);
					return;
				case 4:
					// Buying levels adds 10; when that would pass Player.maxLevel and the
					// breakthrough is not owned, the breakthrough is offered first.
					if (Game.player.stats[0] + 10 > Player.maxLevel
							&& !GameConfig.pairFlags[Game.heroIndex - 1][1]) {
						breakthroughPrompt = true;
						return;
					}
					// Unlike the other purchases here, the level purchase records the helper page
					// number first.
					purchaseReturnFrame = 28;
					GameConfig.purchase((byte) 4, GameConfig.prices[4]);
					return;
				case 5:
					if (GameConfig.pairFlags[Game.heroIndex - 1][1]) {
						messageText = "Bạn đã mua xong";
						messageShown = true;
						return;
					}
					GameConfig.purchase((byte) 5, GameConfig.prices[5]);
					return;
				case 6:
					// Picks the tier to show: 0 when purchase 6 is owned and tier 0 is unclaimed;
					// 1 when tier 0 is claimed or spending reached values[6] + 6 and tier 1 is
					// unclaimed; 2 when tier 1 is claimed or spending reached values[6] + 16 and
					// tier 2 is unclaimed; otherwise -1. Example: purchase 6 owned, tier 0
					// claimed, spending values[6] + 10 and tier 1 unclaimed gives tier 1.
					rewardLevel = -1;
					if (GameConfig.purchased[6] && !rewardClaimed[0]) {
						rewardLevel = 0;
					} else if (!rewardClaimed[0] && GameConfig.totalSpent < GameConfig.values[6] + 6
							|| rewardClaimed[1]) {
						if (!rewardClaimed[1] && GameConfig.totalSpent < GameConfig.values[6] + 16
								|| rewardClaimed[2]) {
							if (rewardClaimed[0] && rewardClaimed[1] && rewardClaimed[2]) {
								rewardLevel = -1;
							}
						} else {
							rewardLevel = 2;
						}
					} else {
						rewardLevel = 1;
					}
					helperState = 1;
					return;
				default:
					return;
				}
			}
			break;
		case 1:
			// Reward page: a tier not yet earned only accepts back; an earned one grants its items
			// on confirm, sets its claimed flag, saves and returns to the list.
			switch (rewardLevel) {
			case -1:
				if (KeyInput.isPressed(0x20000)) {
					helperState = 0;
				}
				return;
			case 0:
				if (!rewardClaimed[0] && !GameConfig.purchased[6]) {
					if (KeyInput.isPressed(0x20000)) {
						helperState = 0;
					}
					return;
				}
				if (KeyInput.isPressed(0x20000)) {
					KeyInput.clear();
					helperState = 0;
				}
				if (KeyInput.isPressed(0x50000)) {
					KeyInput.clear();
					// Tier 0 grants item types 24, 0 and 4 in counts 5, 10 and 10, plus 3000 gold.
					Equipment firstReward = Equipment.create((short) 1, (short) 24);
					Game.player.addItems(firstReward, 5, false);
					Equipment secondReward = Equipment.create((short) 1, (short) 0);
					Game.player.addItems(secondReward, 10, false);
					Equipment thirdReward = Equipment.create((short) 1, (short) 4);
					Game.player.addItems(thirdReward, 10, false);
					Game.player.addGold(3000);
					rewardClaimed[0] = true;
					Game.save();
					messageText = "Nhận điểm thưởng thành công!";
					messageShown = true;
					helperState = 0;
				}
				return;
			case 1:
				if (!rewardClaimed[1] && GameConfig.totalSpent < GameConfig.values[6] + 6) {
					if (KeyInput.isPressed(0x20000)) {
						KeyInput.clear();
						helperState = 0;
					}
					return;
				}
				if (KeyInput.isPressed(0x20000)) {
					KeyInput.clear();
					helperState = 0;
				}
				if (KeyInput.isPressed(0x50000)) {
					KeyInput.clear();
					Equipment firstReward = Equipment.create((short) 1, (short) 21);
					Game.player.addItems(firstReward, 10, false);
					Equipment secondReward = Equipment.create((short) 1, (short) 22);
					Game.player.addItems(secondReward, 10, false);
					Equipment thirdReward = Equipment.create((short) 1, (short) 23);
					Game.player.addItems(thirdReward, 5, false);
					Equipment fourthReward = Equipment.create((short) 1, (short) 36);
					Game.player.addItems(fourthReward, 5, false);
					rewardClaimed[1] = true;
					Game.save();
					messageText = "Nhận điểm thưởng thành công!";
					messageShown = true;
					helperState = 0;
				}
				return;
			case 2:
				if (!rewardClaimed[2] && GameConfig.totalSpent < GameConfig.values[6] + 16) {
					if (KeyInput.isPressed(0x20000)) {
						KeyInput.clear();
						helperState = 0;
					}
					return;
				}
				// Tier 2 grants only while it is still unclaimed.
				if (!rewardClaimed[2]) {
					if (KeyInput.isPressed(0x20000)) {
						KeyInput.clear();
						helperState = 0;
					}
					if (KeyInput.isPressed(0x50000)) {
						KeyInput.clear();
						Equipment firstReward = Equipment.create((short) 1, (short) 30);
						Game.player.addItems(firstReward, 5, false);
						Equipment secondReward = Equipment.create((short) 1, (short) 31);
						Game.player.addItems(secondReward, 5, false);
						Equipment thirdReward = Equipment.create((short) 1, (short) 32);
						Game.player.addItems(thirdReward, 5, false);
						Equipment fourthReward = Equipment.create((short) 1, (short) 33);
						Game.player.addItems(fourthReward, 5, false);
						Equipment fifthReward = Equipment.create((short) 1, (short) 34);
						Game.player.addItems(fifthReward, 5, false);
						rewardClaimed[2] = true;
						Game.save();
						messageText = "Nhận điểm thưởng thành công!";
						messageShown = true;
						helperState = 0;
					}
				}
				return;
			default:
				return;
			}
		case 2:
			if (KeyInput.isPressed(0x20000)) {
				KeyInput.clear();
				setFrame(32);
			}
			if (KeyInput.isPressed(0x50000)) {
				KeyInput.clear();
				GameConfig.purchase((byte) 2, GameConfig.prices[2]);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Draws the helper list, with the current entry redrawn in the highlight colour between two
	 * markers, or the reward page text for rewardLevel; the last entry blinks while any tier can
	 * be claimed.
	 */
	private static void drawHelperMenu(Graphics graphics) {
		if (qqSelectImage == null) {
			qqSelectImage = MathUtil.loadImage("qqSelect", qqSelectImage);
		}
		drawScreen(graphics, 28);
		switch (helperState) {
		case 0: {
			blinkCounter = (blinkCounter + 1) % 100;
			short[] rect = Camera.getRect(28, 3);
			for (int i = 0; i < helperItems.length; i++) {
				if (i == helperItems.length - 1) {
					int color;
					// Same thresholds as the tier choice in updateHelperMenu.
					if (GameConfig.purchased[6] && !rewardClaimed[0]
							|| !rewardClaimed[1] && GameConfig.totalSpent >= GameConfig.values[6] + 6
							|| !rewardClaimed[2] && GameConfig.totalSpent >= GameConfig.values[6] + 16) {
						color = blinkCounter % 2 == 0 ? 16711680 : 16777215;
					} else {
						color = 8421504;
					}
					// Entries sit 22 pixels apart below element 3 of screen 28.
					TextRenderer2.drawText(graphics, helperItems[i], rect[0] + (rect[2] >> 1) + 39, rect[1] + i * 22 - 40,
							17, color);
				} else {
					TextRenderer2.drawText(graphics, helperItems[i], rect[0] + (rect[2] >> 1) + 39, rect[1] + i * 22 - 40,
							17, 62203);
				}
			}
			TextRenderer2.drawText(graphics, helperItems[helperIndex], rect[0] + (rect[2] >> 1) + 39,
					rect[1] + helperIndex * 22 - 40, 17, 16711680);
			graphics.drawImage(qqSelectImage, rect[0] + rect[2] + 39, rect[1] + helperIndex * 22 - 40, 24);
			graphics.drawImage(qqSelectImage, rect[0] + 39, rect[1] + helperIndex * 22 - 40, 20);
			Camera.drawText(graphics, "Menu phụ trợ", 28, 2, 17, 62203, -1, 0);
			Camera.drawText(graphics, actionNames[0], 28, 4, 17, 62203, -1, 0);
			Camera.drawText(graphics, actionNames[1], 28, 5, 17, 62203, -1, 0);
			if (breakthroughPrompt) {
				drawScreen(graphics, 29);
				Camera.drawText(graphics,
						"Bạn cũng có thể mua đồ dùng đặc biệt để đột phá Cấp bậc tối cao, mua hay không?", 29, 4,
						17, 62203, -1, 0);
			}
			break;
		}
		case 1:
			Camera.drawText(graphics, "Nhận lấy điểm thưởng", 28, 2, 17, 62203, -1, 0);
			switch (rewardLevel) {
			case -1:
				Camera.drawText(graphics, "Bạn đã nhận lấy tất cả điểm thưởng!", 28, 3, 17, 62203, -1, 0);
				Camera.drawText(graphics, actionNames[1], 28, 5, 17, 62203, -1, 0);
				break;
			case 0:
				if (!rewardClaimed[0] && !GameConfig.purchased[6]) {
					Camera.drawText(graphics, "Kích hoạt bản chính trò chơi &" + rewardDescriptions[0], 28, 3, 17,
							62203, -1, 0);
					Camera.drawText(graphics, actionNames[1], 28, 5, 17, 62203, -1, 0);
					break;
				}
				Camera.drawText(graphics, "Kích vào đây để nhận lấy &" + rewardDescriptions[0], 28, 3, 17, 62203,
						-1, 0);
				Camera.drawText(graphics, actionNames[2], 28, 4, 17, 62203, -1, 0);
				Camera.drawText(graphics, actionNames[1], 28, 5, 17, 62203, -1, 0);
				break;
			case 1:
				if (!rewardClaimed[1] && GameConfig.totalSpent < GameConfig.values[6] + 6) {
					// Shows the spending still needed, values[6] + 6 minus totalSpent.
					Camera.drawText(graphics, "Hoàn nhu tiêu phí" + (GameConfig.values[6] + 6 - GameConfig.totalSpent)
							+ "Có thể nhận được miễn phí" + rewardDescriptions[1], 28, 3, 17, 62203, -1, 0);
					Camera.drawText(graphics, actionNames[1], 28, 5, 17, 62203, -1, 0);
					break;
				}
				Camera.drawText(graphics, "Kích vào đây để nhận lấy &" + rewardDescriptions[1], 28, 3, 17, 62203,
						-1, 0);
				Camera.drawText(graphics, actionNames[2], 28, 4, 17, 62203, -1, 0);
				Camera.drawText(graphics, actionNames[1], 28, 5, 17, 62203, -1, 0);
				break;
			case 2:
				if (!rewardClaimed[2] && GameConfig.totalSpent < GameConfig.values[6] + 16) {
					Camera.drawText(graphics, "Hoàn nhu tiêu phí" + (GameConfig.values[6] + 16 - GameConfig.totalSpent)
							+ "Có thể nhận được miễn phí" + rewardDescriptions[2], 28, 3, 17, 62203, -1, 0);
					Camera.drawText(graphics, actionNames[1], 28, 5, 17, 62203, -1, 0);
					break;
				}
				if (!rewardClaimed[2]) {
					Camera.drawText(graphics, "Kích vào đây để nhận lấy &" + rewardDescriptions[2], 28, 3, 17,
							62203, -1, 0);
					Camera.drawText(graphics, actionNames[2], 28, 4, 17, 62203, -1, 0);
					Camera.drawText(graphics, actionNames[1], 28, 5, 17, 62203, -1, 0);
				}
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
		if (messageShown) {
			HudOverlay.drawDialog(graphics, messageText);
		}
	}

	/**
	 * Revive page: up or down toggles the choice; confirm either buys the revive or prepares the
	 * penalty page 29 in state 17.
	 */
	private static void updateRevivePrompt() {
		if (KeyInput.isPressed(1) || KeyInput.isPressed(2)) {
			reviveChoice = (short) ((reviveChoice + 1) % 2);
		}
		if (KeyInput.isPressed(0x50000)) {
			if (reviveChoice == 0) {
				GameConfig.purchase((byte) 7, GameConfig.prices[7]);
				return;
			}
			if (reviveChoice == 1) {
				Game.prepareRevive(2);
				setFrame(29);
				Game.setState((byte) 17);
			}
		}
	}

	private static void drawRevivePrompt(Graphics graphics) {
		drawScreen(graphics, 34);
		Camera.highlight(graphics, 34, 2 + reviveChoice);
	}

	/**
	 * Starts the save menu over at slot 0 with its opening transition and refreshed slot labels.
	 */
	public static void resetSaveMenu() {
		saveSlot = 0;
		subState = 0;
		SaveSlotManager.refreshSlotInfo();
	}

	/**
	 * Save menu input. Before any key is read it points SaveSlotManager and its store names at the
	 * highlighted slot, so every load and clear below acts on that slot.
	 */
	public static void updateSaveMenu() {
		if (messageShown && HudOverlay.dialogVisible) {
			if (KeyInput.isPressed(0x20000) || KeyInput.isPressed(0x50000)) {
				messageShown = false;
				HudOverlay.closeDialog();
				messageText = "";
			}
			return;
		}
		SaveSlotManager.currentSlot = (byte) (saveSlot + 1);
		SaveSlotManager.eachStoreName = "RMS_SJL_EACH_SG" + SaveSlotManager.currentSlot;
		SaveSlotManager.battleStoreName = "RMS_SJL_BATTLE_SG" + SaveSlotManager.currentSlot;
		switch (subState) {
		case 1:
			if (KeyInput.isPressed(1)) {
				// Adding 2 modulo 3 steps back: slot 0 goes to 2.
				saveSlot = (byte) ((saveSlot + 2) % 3);
				return;
			}
			if (KeyInput.isPressed(2)) {
				saveSlot = (byte) ((saveSlot + 1) % 3);
				return;
			}
			// Key 16 asks to delete only in mode 0 and only when the slot holds data.
			if (KeyInput.isPressed(16)) {
				if (saveMode == 0 && SaveSlotManager.slotData[SaveSlotManager.currentSlot - 1] != null) {
					confirmText = "Xác nhận xóa bỏ Lưu trữ này?";
					confirmPending = true;
					return;
				}
				break;
			}
			if (KeyInput.isPressed(0x50000)) {
				if (saveMode == 0) {
					if (confirmPending) {
						// Clears every store of the slot and the in-memory values tied to it, then
						// writes the public store back with those cleared values.
						SaveSlotManager.clearSlot("RMS_SJL_ROL_SG", SaveSlotManager.currentSlot);
						SaveSlotManager.clearSlot(SaveSlotManager.eachStoreName, SaveSlotManager.currentSlot);
						SaveSlotManager.clearSlot(SaveSlotManager.battleStoreName, SaveSlotManager.currentSlot);
						SaveSlotManager.clearSlot(SaveSlotManager.activeStoreName, SaveSlotManager.currentSlot);
						SaveSlotManager.clearSlot("RMS_SJL_PUB_SG", SaveSlotManager.currentSlot);
						SaveSlotManager.clearSlot("RMS_SJL_SEN_SG", SaveSlotManager.currentSlot);
						Game.unlocked[SaveSlotManager.currentSlot - 1] = new boolean[24];
						Game.extraUnlocked[SaveSlotManager.currentSlot - 1] = false;
						for (int i = 0; i < 3; i++) {
							Game.scores[i] = 0;
							Game.cleared[i] = false;
							Game.stages[i] = 0;
						}
						SaveSlotManager.activeFlags = new boolean[16];
						Game.gold = 0;
						Game.score = 0;
						SaveSlotManager.slotPlayTime[SaveSlotManager.currentSlot - 1] = 0;
						Game.trialCleared[SaveSlotManager.currentSlot - 1] = false;
						confirmText = null;
						confirmPending = false;
						SaveSlotManager.saveSlot("RMS_SJL_PUB_SG", SaveSlotManager.currentSlot);
						return;
					}
					// When the slot's role store fails to load, a new game starts: gold and score
					// cleared, stage 0, and battle select opened on the last chapter.
					if (!SaveSlotManager.loadSlot("RMS_SJL_ROL_SG", SaveSlotManager.currentSlot)) {
						StartScene.unloadResources();
						Game.currentStage = 0;
						StartScene.subState = 0;
						Game.gold = 0;
						Game.score = 0;
						Game.unlocked[SaveSlotManager.currentSlot - 1] = new boolean[24];
						SaveSlotManager.loadSlot("RMS_SJL_PUB_SG", SaveSlotManager.currentSlot);
						Game.frameTime = 50;
						Game.setState((byte) 17);
						setFrame(30);
						chapterIndex = (byte) (StageData.stageNames.length - 1);
						return;
					}
					messageText = "Lưu trữ này đã sử dụng!";
					messageShown = true;
					return;
				}
				// Loading needs data in the slot; it then opens battle select on the last chapter.
				if (SaveSlotManager.slotData[SaveSlotManager.currentSlot - 1] == null) {
					messageText = "Lưu trữ hiện tại không sử dụng được!";
					messageShown = true;
					return;
				}
				StartScene.unloadResources();
				StartScene.subState = 1;
				Game.setState((byte) 17);
				setFrame(30);
				chapterIndex = (byte) (StageData.stageNames.length - 1);
				return;
			}
			// Back first cancels a pending delete, otherwise leaves for state 2.
			if (KeyInput.isPressed(0x20000)) {
				if (saveMode == 0) {
					if (confirmPending) {
						confirmText = null;
						confirmPending = false;
						return;
					}
					StartScene.introDone = false;
					StartScene.unloadResources();
					Game.setState((byte) 2);
					return;
				}
				StartScene.unloadResources();
				StartScene.introDone = false;
				Game.setState((byte) 2);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Draws the save menu: the opening transition until it reports done, then the three slot
	 * labels with the highlighted one in its own colour and, in mode 0, the delete hint and any
	 * confirmation.
	 */
	public static void drawSaveMenu(Graphics graphics) {
		StartScene.drawBackground(graphics);
		switch (subState) {
		case 0:
			if (HudOverlay.playTransition(graphics, 27, 0, 0, 0, 14)) {
				subState = 1;
				return;
			}
			break;
		case 1:
			drawScreen(graphics, 27);
			Camera.highlight(graphics, 27, 2 + saveSlot);
			for (int i = 0; i < 3; i++) {
				short[] positionW = Camera.getRect(27, i + 2);
				TextRenderer.drawScrollBox(graphics, SaveSlotManager.slotLabels[i], 0, positionW[0] - Camera.offsetX,
						positionW[1] - Camera.offsetY, positionW[2], positionW[3], 10, 17,
						saveSlot == i ? 60159 : 32896, -1);
			}
			if (saveMode == 0) {
				Camera.drawText(graphics, "Ấn phím 0 để bỏ lưu trữ", 27, 8, 17, 16711680, -1, 0);
				if (confirmPending) {
					drawScreen(graphics, 29);
					Camera.drawText(graphics, confirmText, 29, 4, 17, 62203, -1, 0);
				}
			}
			if (messageShown) {
				HudOverlay.drawDialog(graphics, messageText);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Pet skill page input; the grid has 22 skills in rows of 8, and the skill menu offers
	 * details, learning and forgetting.
	 */
	private static void updatePetSkills() {
		if (messageShown && HudOverlay.dialogVisible) {
			if (KeyInput.isPressed(0x20000) || KeyInput.isPressed(0x50000)) {
				messageShown = false;
				HudOverlay.closeDialog();
				messageText = "";
			}
			return;
		}
		switch (petSkillState) {
		case 0:
			// Down or confirm moves focus into the grid at skill 0 with a fresh hero animation.
			if (KeyInput.isPressed(2) || KeyInput.isPressed(0x50000)) {
				petSkillState = 1;
				petSkillSubState = 0;
				heroAnimState = new short[2];
				petSkillCursor = 0;
				return;
			}
			if (KeyInput.isPressed(0x20000)) {
				Game.setState(Game.previousState);
				return;
			}
			// Left and right go to the neighbouring skill and trophy pages.
			if (KeyInput.isPressed(4) || KeyInput.isPressed(32)) {
				setFrame(4);
				return;
			}
			if (KeyInput.isPressed(8) || KeyInput.isPressed(128)) {
				setFrame(24);
				return;
			}
			break;
		case 1:
			switch (petSkillSubState) {
			case 0:
				if (KeyInput.isPressed(32)) {
					setFrame(4);
					return;
				}
				if (KeyInput.isPressed(128)) {
					setFrame(24);
					return;
				}
				if (KeyInput.isPressed(4)) {
					if (petSkillCursor > 0) {
						petSkillCursor--;
					}
					previewState = new short[2];
					return;
				}
				if (KeyInput.isPressed(8)) {
					if (petSkillCursor < 21) {
						petSkillCursor++;
					}
					previewState = new short[2];
					return;
				}
				// Down moves a row only when the target exists: 13 goes to 21, 14 stays.
				if (KeyInput.isPressed(2)) {
					if (petSkillCursor + 8 < 22) {
						petSkillCursor += 8;
					}
					return;
				}
				if (KeyInput.isPressed(0x50000)) {
					petSkillSubState = 1;
					petSkillAction = 0;
					petMenuIndex = 0;
					return;
				}
				if (KeyInput.isPressed(0x20000)) {
					petSkillState = 0;
					petSkillCursor = -1;
					return;
				}
				// Up from the first row returns focus to the tab; elsewhere it moves up a row and
				// stops at 0.
				if (KeyInput.isPressed(1)) {
					if (petSkillCursor < 6) {
						petSkillState = 0;
						petSkillCursor = -1;
						return;
					}
					if ((petSkillCursor -= 8) < 0) {
						petSkillCursor = 0;
					}
				}
				return;
			case 1:
				switch (petSkillAction) {
				case 0:
					if (KeyInput.isPressed(1)) {
						if (--petMenuIndex == -1) {
							petMenuIndex = 2;
						}
						return;
					}
					if (KeyInput.isPressed(2)) {
						if (++petMenuIndex == 3) {
							petMenuIndex = 0;
						}
						return;
					}
					if (!KeyInput.isPressed(0x20000)) {
						if (KeyInput.isPressed(0x50000)) {
							// Menu entries 0..2 become actions 1..3: details, learn, forget.
							petSkillAction = (byte) (1 + petMenuIndex);
						}
						return;
					}
					// Back from the menu or the details leaves the inner switch and closes the
					// menu below.
					break;
				case 1:
					if (KeyInput.isPressed(4)) {
						if (--petSkillCursor == -1) {
							petSkillCursor = 21;
						}
						return;
					}
					if (KeyInput.isPressed(8)) {
						if (++petSkillCursor == 22) {
							petSkillCursor = 0;
						}
						return;
					}
					if (!KeyInput.isPressed(0x20000)) {
						return;
					}
					break;
				case 2:
					if (Game.player.companion == null) {
						messageText = "Bạn vẫn không có ai giúp đỡ!";
					} else if (Game.player.companion.learned[petSkillCursor]) {
						messageText = "Kỹ năng này đã kích hoạt, không cần kích hoạt lại!";
					} else if (Game.player.stats[33] >= Data.skillAttrs[40 + petSkillCursor][6]) {
						Game.player.companion.learnSkill(petSkillCursor);
						Game.player.stats[33] -= Data.skillAttrs[40 + petSkillCursor][6];
						messageText = "Kích hoạt kỹ năng thành công!";
					} else {
						messageText = "Chưa đủ điểm kỹ năng, không thể kích hoạt kỹ năng này!";
					}
					messageShown = true;
					break;
				case 3:
					if (Game.player.companion == null) {
						messageText = "Chỗ hiện tại không cách nào sử dụng!";
						messageShown = true;
						break;
					}
					if (!Game.player.companion.learned[petSkillCursor]) {
						messageText = "Kỹ năng này chưa kích hoạt, đóng lại không sử dụng được!";
						messageShown = true;
						break;
					}
					Game.player.companion.forgetSkill(petSkillCursor);
					Game.player.stats[33] += Data.skillAttrs[40 + petSkillCursor][6];
					break;
				default:
					return;
				}
				// Reached after back, after a learn attempt or after a forget, closing the menu.
				petSkillSubState = 0;
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Draws the pet page: skill icons with a lock on those not learned, the pet's stats and bar, a
	 * preview and text for the highlighted skill, and the menu or details when open.
	 */
	private static void drawPetSkills(Graphics graphics) {
		drawScreen(graphics, 5);
		drawScreen(graphics, 0);
		Camera.highlight(graphics, 0, 5);
		HudOverlay.drawNumber(graphics, Game.gold, 5, 71, true);
		if (petSkillState == 0) {
			HudOverlay.drawPointer(graphics, 0, 5);
		}
		Camera.highlight(graphics, 5, 17 + petSkillCursor);
		for (int i = 0; i < 22; i++) {
			HudOverlay.drawIcon(graphics, 5, i + 17, Data.skillAttrs[i + 40][0]);
			if (Game.player.companion == null || !Game.player.companion.learned[i]) {
				short[] rect = Camera.getRect(5, i + 17);
				graphics.drawImage(Game.lockImage, rect[0] + rect[2] / 2 - Camera.offsetX,
						rect[1] + rect[3] / 2 - Camera.offsetY, 3);
			}
		}
		if (Game.player.companion != null) {
			HudOverlay.drawNumber(graphics, Game.player.companion.stats[0], 5, 64, true);
			HudOverlay.drawNumber(graphics, Game.player.stats[33], 5, 65, true);
			HudOverlay.drawNumber(graphics, Game.player.companion.stats[6], 5, 66, true);
			HudOverlay.drawNumber(graphics, Game.player.companion.stats[7], 5, 68, true);
			// Bar 125 pixels long: stats[15] of stats[16], so 40 of 80 fills 62.
			HudOverlay.drawBar(graphics, 5, 70, 125, Game.player.companion.stats[15] * 125 / Game.player.companion.stats[16],
					1572608, 937480, 5, true);
			HudOverlay.drawLabel(graphics, Game.player.companion.stats[15] + "/" + Game.player.companion.stats[16], 5, 69);
		}
		if (petSkillCursor != -1) {
			// Skills 0 and 1 preview animations 6 and 7; skills 6, 7, 14 and 15 preview 11 +
			// cursor % 6, giving 11, 12, 13 and 14; the rest preview 0.
			if (petSkillCursor != 6 && petSkillCursor != 7 && petSkillCursor != 14 && petSkillCursor != 15) {
				if (petSkillCursor != 0 && petSkillCursor != 1) {
					Companion.drawPreview(graphics, 0, previewState, 5, 62);
				} else {
					Companion.drawPreview(graphics, 6 + petSkillCursor, previewState, 5, 62);
				}
			} else {
				Companion.drawPreview(graphics, 11 + petSkillCursor % 6, previewState, 5, 62);
			}
			StringBuffer buffer = new StringBuffer();
			buffer.append(Data.skillTexts[40 + petSkillCursor][0]);
			buffer.append("&");
			// The cost line appears only while the skill is not learned.
			if (Game.player.companion == null || !Game.player.companion.learned[petSkillCursor]) {
				buffer.append("Kích hoạt tiêu dùng");
				buffer.append(Data.skillAttrs[40 + petSkillCursor][6]);
				buffer.append("Điểm kỹ năng &");
			}
			buffer.append(Data.skillTexts[40 + petSkillCursor][1]);
			Camera.drawText(graphics, buffer.toString(), 5, 63, 20, 62203, -1, 0);
		}
		if (petSkillState == 1) {
			switch (petSkillSubState) {
			case 0:
				HudOverlay.drawPointer(graphics, 5, 40 + petSkillCursor);
				break;
			case 1:
				switch (petSkillAction) {
				case 0: {
					// the last skill of each row opens its menu on the left
					int anchor = petSkillCursor != 5 && petSkillCursor != 13 && petSkillCursor != 21
							? 18 + petSkillCursor : 41 + petSkillCursor - 2;
					drawScreenAtElement(graphics, 13, 5, anchor);
					Camera.highlightRelative(graphics, 13, 2 + petMenuIndex, 5, anchor);
					break;
				}
				case 1:
					drawScreen(graphics, 21);
					HudOverlay.drawIcon(graphics, 21, 3, Data.skillAttrs[40 + petSkillCursor][0]);
					Camera.drawText(graphics, Data.skillTexts[40 + petSkillCursor][0], 21, 4, 17, 62203, -1, 0);
					Camera.drawText(graphics, Data.skillTexts[40 + petSkillCursor][1], 21, 5, 20, 62203, -1, 0);
					break;
				default:
					break;
				}
				break;
			default:
				break;
			}
		}
		if (messageShown) {
			HudOverlay.drawDialog(graphics, messageText);
		}
	}

	/**
	 * Rebuilds the six tab lists for shopCategory. Tab 0 holds consumable codes and tabs 1..5 hold
	 * equipment split by column 3 of Data.equipmentAttrs; each bucket is sized for the worst case,
	 * then trimmed to its count with System.arraycopy.
	 */
	private static void rebuildItemLists() {
		listItems = new short[6][];
		switch (shopCategory) {
		case 0: {
			listItems[0] = Data.shopItems[shopId];
			// Example: a shop rate of 12 gives priceRate 120, so a 50 gold item costs 60.
			priceRate = (short) (Data.shopRates[shopId][0] * 10);
			short[][] buckets = new short[5][Data.shopEquipment[shopId].length];
			short[] counts = new short[5];
			for (int i = 0; i < buckets[0].length; i++) {
				short id = Data.shopEquipment[shopId][i];
				short kind = Data.equipmentAttrs[id][3];
				// Kinds have to lie in 0..4, as there are five buckets.
				buckets[kind][counts[kind]++] = id;
			}
			for (int i = 0; i < 5; i++) {
				listItems[i + 1] = new short[counts[i]];
				System.arraycopy(buckets[i], 0, listItems[i + 1], 0, counts[i]);
			}
			return;
		}
		case 1:
		// Sell and store list the player's own bag and equipment.
		case 2: {
			int count = 0;
			listItems[0] = new short[Game.player.inventory.size()];
			Enumeration enumeration = Game.player.inventory.elements();
			while (enumeration.hasMoreElements()) {
				Equipment equip;
				// Only kind 0 bag entries appear in tab 0.
				if ((equip = (Equipment) enumeration.nextElement()).getKind() == 0) {
					listItems[0][count++] = equip.getItemCode();
				}
			}
			short[] items = listItems[0];
			listItems[0] = new short[count];
			System.arraycopy(items, 0, listItems[0], 0, count);
			short[][] buckets = new short[5][Game.player.equippedItems.size()];
			short[] counts = new short[5];
			Enumeration equipEnumeration = Game.player.equippedItems.elements();
			while (equipEnumeration.hasMoreElements()) {
				Equipment equip = (Equipment) equipEnumeration.nextElement();
				short kind = Data.equipmentAttrs[equip.getIndex()][3];
				buckets[kind][counts[kind]++] = equip.getItemCode();
			}
			for (int i = 0; i < 5; i++) {
				listItems[i + 1] = new short[counts[i]];
				System.arraycopy(buckets[i], 0, listItems[i + 1], 0, counts[i]);
			}
			return;
		}
		// Take out lists what StartScene holds.
		case 3: {
			int count = 0;
			listItems[0] = new short[StartScene.itemsByKey.size()];
			Enumeration enumeration = StartScene.itemsByKey.elements();
			while (enumeration.hasMoreElements()) {
				Equipment equip;
				if ((equip = (Equipment) enumeration.nextElement()).getKind() == 0) {
					listItems[0][count++] = equip.getItemCode();
				}
			}
			short[] items = listItems[0];
			listItems[0] = new short[count];
			System.arraycopy(items, 0, listItems[0], 0, count);
			short[][] buckets = new short[5][StartScene.registry.size()];
			short[] counts = new short[5];
			Enumeration equipEnumeration = StartScene.registry.elements();
			while (equipEnumeration.hasMoreElements()) {
				Equipment equip = (Equipment) equipEnumeration.nextElement();
				short kind = Data.equipmentAttrs[equip.getIndex()][3];
				buckets[kind][counts[kind]++] = equip.getItemCode();
			}
			for (int i = 0; i < 5; i++) {
				listItems[i + 1] = new short[counts[i]];
				System.arraycopy(buckets[i], 0, listItems[i + 1], 0, counts[i]);
			}
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Shop input. The grid shows 8 columns by 3 rows per page, and confirming trades the item
	 * drawShop selected in the chosen amount; every confirm ends by rebuilding the lists.
	 */
	private static void updateShop() {
		shopDirty = false;
		if (messageShown && HudOverlay.dialogVisible) {
			if (KeyInput.isPressed(0x20000) || KeyInput.isPressed(0x50000)) {
				messageShown = false;
				HudOverlay.closeDialog();
				messageText = "";
			}
			return;
		}
		switch (shopState) {
		case 0:
			if (KeyInput.isPressed(2) || KeyInput.isPressed(0x50000)) {
				page = 0;
				shopState = 1;
				itemCursor = 0;
				return;
			}
			if (KeyInput.isPressed(0x20000)) {
				setFrame(32);
				return;
			}
			// Tabs wrap over 0..5; adding 5 modulo 6 steps back.
			if (KeyInput.isPressed(4) || KeyInput.isPressed(32)) {
				tabIndex = (tabIndex + 5) % 6;
				return;
			}
			if (KeyInput.isPressed(8) || KeyInput.isPressed(128)) {
				tabIndex = (tabIndex + 1) % 6;
				return;
			}
			break;
		case 1:
			// Keys 32 and 128 switch tab from inside the grid and hand focus back to the tabs.
			if (KeyInput.isPressed(32)) {
				tabIndex = (tabIndex + 5) % 6;
				shopState = 0;
				itemCursor = -1;
				return;
			}
			if (KeyInput.isPressed(128)) {
				tabIndex = (tabIndex + 1) % 6;
				shopState = 0;
				itemCursor = -1;
				return;
			}
			if (KeyInput.isPressed(4)) {
				if (itemCursor > 0) {
					itemCursor--;
				}
				// Stepping before the page's first cell turns back a page.
				if (itemCursor < page * 24 && page > 0) {
					page--;
				}
				return;
			}
			if (KeyInput.isPressed(8)) {
				// The cursor stops only on the last column past the list's end, so it can still
				// enter empty cells of the page.
				if (!(itemCursor >= listItems[tabIndex].length && itemCursor % 24 == 23)) {
					itemCursor++;
				}
				if (itemCursor >= (page + 1) * 24) {
					page++;
				}
				return;
			}
			if (KeyInput.isPressed(1)) {
				if (itemCursor < 8) {
					shopState = 0;
					itemCursor = -1;
					return;
				}
				if ((itemCursor -= 8) < page * 24 && page > 0) {
					page--;
				}
				return;
			}
			if (KeyInput.isPressed(2)) {
				// Down is allowed when a later page starts within the list or the cursor is not on
				// the bottom row; from cell 17 of a 20-item list it stays.
				if ((itemCursor / 24 + 1) * 24 + 1 <= listItems[tabIndex].length || itemCursor % 24 < 16) {
					itemCursor += 8;
				}
				if (itemCursor >= (page + 1) * 24 && page < pageCount) {
					page++;
				}
				return;
			}
			if (KeyInput.isPressed(0x50000)) {
				// Confirm needs a real item under the cursor, not an empty cell.
				if (itemCursor < listItems[tabIndex].length && selectedItem != null) {
					shopState = 2;
					quantity = 1;
				}
				return;
			}
			if (KeyInput.isPressed(0x20000)) {
				shopState = 0;
				itemCursor = -1;
				page = 0;
				return;
			}
			break;
		case 2:
			if (KeyInput.isPressed(0x50000)) {
				switch (shopCategory) {
				case 0: {
					// Buying costs the base price times priceRate percent per unit; tab 0 creates
					// a fresh item per unit, other tabs add the selected equipment object once per
					// unit.
					int total = selectedItem.getPrice() * priceRate / 100;
					if (Game.gold >= total * quantity) {
						for (int i = 0; i < quantity; i++) {
							if (tabIndex == 0) {
								Equipment equipment = Equipment.create((short) 1, selectedItem.state[1]);
								Game.player.addToInventory(equipment, false);
							} else {
								Game.player.addEquipment(selectedItem, false);
							}
						}
						Game.player.addGold(-total * quantity);
						messageText = ACTION_LABELS[shopCategory] + "Thành công!";
						messageShown = true;
						shopState = 1;
						break;
					}
					messageText = "Kim tiền không đủ!";
					messageShown = true;
					break;
				}
				case 1:
					// Selling needs enough units in state[2]; equipment in use cannot be sold,
					// which removeEquipment reports.
					if (selectedItem.state[2] >= quantity) {
						if (tabIndex == 0) {
							Game.player.consumeItem(selectedItem, quantity);
						} else if (!Game.player.removeEquipment(selectedItem, quantity)) {
							messageShown = true;
							messageText = "Trang bị đang sử dụng, không thể bán!";
							return;
						}
						// Selling pays a quarter: price 100 times 3 units gives 75.
						Game.player.addGold(selectedItem.getPrice() * quantity >> 2);
						messageText = ACTION_LABELS[shopCategory] + "Thành công!";
						messageShown = true;
						shopState = 1;
						break;
					}
					messageText = "Thật xin lỗi, số lượng chưa đủ!";
					messageShown = true;
					break;
				case 2:
					if (selectedItem.state[2] >= quantity) {
						if (tabIndex == 0) {
							Game.player.consumeItem(selectedItem, quantity);
							StartScene.addItem(Equipment.create((short) 1, selectedItem.state[1]), quantity);
						} else {
							if (!Game.player.removeEquipment(selectedItem, quantity)) {
								messageShown = true;
								messageText = "Trang bị đang sử dụng, không thể gửi vào!";
								return;
							}
							StartScene.registerItem(selectedItem);
						}
						messageText = ACTION_LABELS[shopCategory] + "Thành công!";
						messageShown = true;
						shopState = 1;
						break;
					}
					messageText = "Thật xin lỗi, số lượng trang bị của bạn chưa đủ!";
					messageShown = true;
					break;
				case 3:
					// Taking out items lowers the stored count and drops the entry at zero;
					// equipment moves whole from the StartScene registry to the player.
					if (selectedItem.state[2] >= quantity) {
						if (tabIndex == 0) {
							selectedItem.state[2] -= quantity;
							if (selectedItem.state[2] <= 0) {
								StartScene.itemsByKey.remove(String.valueOf(selectedItem.getItemCode()));
							}
							Equipment equipment = Equipment.create((short) 1, selectedItem.state[1]);
							for (int i = 0; i < quantity; i++) {
								Game.player.addToInventory(equipment, false);
							}
						} else {
							StartScene.registry.remove(String.valueOf(selectedItem.getItemCode()));
							Game.player.addEquipment(selectedItem, false);
						}
						messageText = ACTION_LABELS[shopCategory] + "Thành công!";
						messageShown = true;
						shopState = 1;
					}
					break;
				default:
					break;
				}
				rebuildItemLists();
				return;
			}
			if (KeyInput.isPressed(0x20000)) {
				shopState = 1;
				return;
			}
			if (tabIndex == 0 && KeyInput.isPressed(4)) {
				if (quantity > 1) {
					quantity--;
				}
				return;
			}
			// Quantity changes only on tab 0; buying has no upper bound, the other actions stop at
			// the owned count.
			if (tabIndex == 0 && KeyInput.isPressed(8)) {
				if (shopCategory != 0) {
					short max = selectedItem.state[2];
					if (quantity < max) {
						quantity++;
					}
					return;
				}
				quantity++;
				return;
			}
			break;
		case 3:
			if (KeyInput.isPressed(0x20000)) {
				shopState = 0;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Draws the shop. It also sets selectedItem for the cell under the cursor and recomputes
	 * pageCount, both of which updateShop reads.
	 */
	private static void drawShop(Graphics graphics) {
		drawScreen(graphics, 14);
		HudOverlay.drawNumber(graphics, Game.gold, 14, 41, true);
		if (tabIndex != -1) {
			Camera.highlight(graphics, 14, 9 + tabIndex);
			if (itemCursor != -1) {
				Camera.highlight(graphics, 14, 15 + itemCursor % 24);
				if (itemCursor < listItems[tabIndex].length) {
					if (shopCategory == 0) {
						selectedItem = Equipment.create(tabIndex == 0 ? (short) 1 : (short) 0,
								listItems[tabIndex][itemCursor]);
					} else if (shopCategory != 1 && shopCategory != 2) {
						if (shopCategory == 3) {
							selectedItem = (Equipment) (tabIndex == 0
									? StartScene.itemsByKey.get("" + listItems[tabIndex][itemCursor])
									: StartScene.registry.get("" + listItems[tabIndex][itemCursor]));
						}
					} else {
						selectedItem = (Equipment) (tabIndex == 0
								? Game.player.inventory.get("" + listItems[tabIndex][itemCursor])
								: Game.player.equippedItems.get("" + listItems[tabIndex][itemCursor]));
					}
					// Shown price: buying applies priceRate, selling a quarter, storing and taking
					// out the base price.
					if (selectedItem != null) {
						int price;
						switch (shopCategory) {
						case 0:
							price = selectedItem.getPrice() * priceRate / 100;
							break;
						case 1:
							price = selectedItem.getPrice() >> 2;
							break;
						default:
							price = selectedItem.getPrice();
							break;
						}
						HudOverlay.drawNumber(graphics, price, 14, 39, true);
						if (shopCategory == 0 && shopId == 8) {
							Camera.drawText(graphics, selectedItem.getName(), 14, 40, 20, 62203, -1, 0);
						} else {
							Camera.drawText(graphics,
									(tabIndex != 0 ? " " + selectedItem.getName() + "&" : "")
											+ selectedItem.getDescription(true),
									14, 40, 20, 62203, -1, 0);
						}
					}
				}
			}
			// Pages of 24 rounded up: 50 items give 3 pages, and the indicator appears only with
			// more than one.
			if ((pageCount = listItems[tabIndex].length % 24 == 0 ? listItems[tabIndex].length / 24
					: listItems[tabIndex].length / 24 + 1) > 1) {
				HudOverlay.drawPageIndicator(graphics, 14, 43, page, pageCount);
			}
			for (int i = page * 24; i < listItems[tabIndex].length && i < (page + 1) * 24; i++) {
				short id = -1;
				Equipment equipment = null;
				if (shopCategory == 0) {
					id = tabIndex == 0 ? Data.itemAttrs[listItems[tabIndex][i]][0]
							: Data.equipmentAttrs[listItems[tabIndex][i]][0];
				} else if (shopCategory == 3) {
					equipment = (Equipment) (tabIndex == 0 ? StartScene.itemsByKey.get("" + listItems[tabIndex][i])
							: StartScene.registry.get("" + listItems[tabIndex][i]));
				} else if (shopCategory == 1 || shopCategory == 2) {
					equipment = (Equipment) (tabIndex == 0 ? Game.player.inventory.get("" + listItems[tabIndex][i])
							: Game.player.equippedItems.get("" + listItems[tabIndex][i]));
				}
				if (equipment != null) {
					short icon = equipment.getIcon();
					int slot = 15 + i % 24;
					// Entries with state[7] non-zero get a filled background, those with state[6]
					// == 1 a corner mark.
					if (equipment.state[7] != 0) {
						short[] size = Camera.getRect(14, slot);
						graphics.setColor(16764536);
						graphics.fillRect(size[0] + 1 - Camera.offsetX, size[1] + 1 - Camera.offsetY, size[2] - 2,
								size[3] - 2);
					}
					HudOverlay.drawIcon(graphics, 14, slot, icon);
					if (tabIndex == 0) {
						HudOverlay.drawLabel(graphics, equipment.state[2] + "", 14, slot);
					}
					if (equipment.state[6] == 1) {
						short[] size = Camera.getRect(14, slot);
						graphics.drawImage(Game.equippedMark, size[0] + size[2] - Camera.offsetX,
								size[1] + size[3] - Camera.offsetY, 40);
					}
				} else {
					HudOverlay.drawIcon(graphics, 14, 15 + i % 24, id);
				}
			}
			if (shopState == 0) {
				HudOverlay.drawPointer(graphics, 14, 9 + tabIndex);
			} else if (shopState == 1) {
				HudOverlay.drawPointer(graphics, 14, 15 + itemCursor % 24);
			}
		}
		switch (shopState) {
		case 2:
			// Items ask for a quantity and show the running total; equipment asks a yes or no.
			if (tabIndex == 0) {
				int price;
				switch (shopCategory) {
				case 0:
					price = selectedItem.getPrice() * priceRate / 100;
					break;
				case 1:
					price = selectedItem.getPrice() >> 2;
					break;
				default:
					price = selectedItem.getPrice();
					break;
				}
				drawScreen(graphics, 15);
				Camera.drawText(graphics, ACTION_LABELS[shopCategory], 15, 4, 17, 62203, -1, 0);
				Camera.drawText(graphics, selectedItem.getName(), 15, 5, 17, 62203, -1, 0);
				Camera.drawText(graphics, "" + quantity, 15, 6, 17, 62203, -1, 0);
				Camera.drawText(graphics, "" + (price * quantity), 15, 7, 17, 62203, -1, 0);
				break;
			}
			drawScreen(graphics, 29);
			Camera.drawText(graphics, "Xác nhận có hay không" + ACTION_LABELS[shopCategory] + "Vật phẩm này?", 29,
					4, 17, 62203, -1, 0);
			break;
		case 3:
			drawScreen(graphics, 29);
			Camera.drawText(graphics, null, 29, 4, 17, 62203, -1, 0);
			break;
		default:
			break;
		}
		if (messageShown) {
			HudOverlay.drawDialog(graphics, messageText);
		}
		// Buy and sell show the animation from screen 22, storing and taking out that of screen
		// 23, element 2 or 3 by action.
		if (shopCategory != 3 && shopCategory != 2) {
			drawShopIcon(graphics, 22, shopCategory == 0 ? 2 : 3, 14, 42);
			return;
		}
		drawShopIcon(graphics, 23, shopCategory == 2 ? 2 : 3, 14, 42);
	}

	/**
	 * Shop choice page: two entries, which mode 1 maps to storing and taking out; back returns to
	 * the previous game state, or to state 4 when that was 19.
	 */
	private static void updateShopSelect() {
		if (messageShown && HudOverlay.dialogVisible) {
			if (KeyInput.isPressed(0x20000) || KeyInput.isPressed(0x50000)) {
				messageShown = false;
				HudOverlay.closeDialog();
				messageText = "";
			}
			return;
		}
		if (KeyInput.isPressed(1)) {
			if (--shopSelectIndex == -1) {
				shopSelectIndex = 1;
			}
			return;
		}
		if (KeyInput.isPressed(2)) {
			if (++shopSelectIndex == 2) {
				shopSelectIndex = 0;
			}
			return;
		}
		if (KeyInput.isPressed(0x50000)) {
			// Example: mode 1 and entry 1 give category 3.
			shopCategory = shopSelectIndex;
			if (shopSelectMode == 1) {
				shopCategory += 2;
			}
			// the warehouse keeper asks for the warehouse as the merchant's menu does
			if (shopCategory >= 2 && !GameConfig.purchased[1]) {
				mainMenuState = 2;
				setFrame(32);
				return;
			}
			setFrame(14);
			return;
		}
		if (KeyInput.isPressed(0x20000)) {
			if (Game.previousState == 19) {
				Game.setState((byte) 4);
				return;
			}
			Game.setState(Game.previousState);
		}
	}

	private static void drawShopSelect(Graphics graphics) {
		drawScreen(graphics, shopSelectMode == 1 ? 23 : 22);
		Camera.highlight(graphics, shopSelectMode == 1 ? 23 : 22, 2 + shopSelectIndex);
		if (messageShown) {
			HudOverlay.drawDialog(graphics, messageText);
		}
	}

	/**
	 * Runs one input step for the current page. Simple pages are handled inline, larger ones by
	 * their own methods; after the page has run, key 16 on a top-level page opens the helper menu.
	 */
	public static void update() {
		switch (currentFrame) {
		case 0:
			setFrame(1);
			break;
		case 1:
			// The top-level pages form a ring: status 1, bag 2, skills 4, pet 5 when the hero has
			// a pet, trophies 24, system 7, back to 1.
			if (KeyInput.isPressed(4) || KeyInput.isPressed(32)) {
				setFrame(7);
			} else if (KeyInput.isPressed(8) || KeyInput.isPressed(128)) {
				setFrame(2);
			} else if (KeyInput.isPressed(0x20000)) {
				Game.setState((byte) 4);
			}
			break;
		case 2:
			// A raised purchase prompt takes the keys before anything else on the bag page.
			if (!levelPrompt && !chestPrompt) {
				if (messageShown && HudOverlay.dialogVisible) {
					if (KeyInput.isPressed(0x20000) || KeyInput.isPressed(0x50000)) {
						messageShown = false;
						HudOverlay.closeDialog();
						messageText = "";
					}
					break;
				}
				// Keys 32 and 128 leave the bag for the neighbouring pages unless an item menu is
				// open.
				if (inventorySubState != 2 && KeyInput.isPressed(32)) {
					resetInventory();
					setFrame(1);
					break;
				}
				if (inventorySubState != 2 && KeyInput.isPressed(128)) {
					resetInventory();
					setFrame(4);
					break;
				}
				switch (inventoryState) {
				case 0:
					if (KeyInput.isPressed(2) || KeyInput.isPressed(0x50000)) {
						inventoryState = 1;
						inventoryTab = 0;
						break;
					}
					if (KeyInput.isPressed(0x20000)) {
						Game.setState((byte) 4);
						break;
					}
					if (KeyInput.isPressed(4) || KeyInput.isPressed(32)) {
						setFrame(1);
						break;
					}
					if (KeyInput.isPressed(8) || KeyInput.isPressed(128)) {
						setFrame(4);
					}
					break;
				case 1:
					// Keys 2048 and 8192 change bag tab from inside the grid, dropping the cursor.
					if (inventorySubState != 2 && KeyInput.isPressed(2048)) {
						inventorySubState = 0;
						inventoryCursor = -1;
						if (inventoryTab > 0) {
							inventoryTab--;
						}
						break;
					}
					if (inventorySubState != 2 && KeyInput.isPressed(8192)) {
						inventorySubState = 0;
						inventoryCursor = -1;
						if (inventoryTab < 3) {
							inventoryTab++;
						}
						break;
					}
					switch (inventorySubState) {
					case 0:
						if (KeyInput.isPressed(4) || KeyInput.isPressed(2048)) {
							if (inventoryTab > 0) {
								inventoryTab--;
							}
							break;
						}
						if (KeyInput.isPressed(8) || KeyInput.isPressed(8192)) {
							if (inventoryTab < 3) {
								inventoryTab++;
							}
							break;
						}
						if (KeyInput.isPressed(0x50000) || KeyInput.isPressed(2)) {
							inventorySubState = 1;
							page = 0;
							inventoryCursor = 0;
							break;
						}
						if (KeyInput.isPressed(1) || KeyInput.isPressed(0x20000)) {
							inventoryState = 0;
							inventoryTab = -1;
						}
						break;
					case 1:
						inventoryAction = 0;
						if (KeyInput.isPressed(4)) {
							if (inventoryCursor > 0) {
								inventoryCursor--;
							}
							// 16 cells per page, so page << 4 is the page's first cell; stepping
							// before it turns back a page.
							if (inventoryCursor < page << 4 && page > 0) {
								page--;
							}
							break;
						}
						if (KeyInput.isPressed(8)) {
							// Tab 1 shows equipment followed by kind 2 items, so both lists count.
							int count = inventoryTab == 1
									? inventoryLists[1].length + inventoryLists[4].length
									: inventoryLists[inventoryTab].length;
							if (!(inventoryCursor >= count && inventoryCursor % 16 == 15)) {
								inventoryCursor++;
							}
							if (inventoryCursor >= page + 1 << 4) {
								page++;
							}
							break;
						}
						if (KeyInput.isPressed(1)) {
							if (inventoryCursor < 8) {
								inventorySubState = 0;
								inventoryCursor = -1;
								break;
							}
							if ((inventoryCursor -= 8) < page << 4 && page > 0) {
								page--;
							}
							break;
						}
						if (KeyInput.isPressed(2)) {
							int count = inventoryTab == 1
									? inventoryLists[1].length + inventoryLists[4].length
									: inventoryLists[inventoryTab].length;
							// Down moves 8 cells from the top row, or from the bottom row when a
							// next page exists.
							if (inventoryCursor % 16 < 8 || page + 1 << 4 < count) {
								inventoryCursor += 8;
							}
							if (inventoryCursor >= page + 1 << 4) {
								page++;
							}
							break;
						}
						if (KeyInput.isPressed(0x50000)) {
							int count = inventoryTab == 1
									? inventoryLists[1].length + inventoryLists[4].length
									: inventoryLists[inventoryTab].length;
							// Tabs 2 and 3 only show items; the cursor has to be on a real entry.
							if (inventoryTab != 2 && inventoryTab != 3 && inventoryCursor < count) {
								inventorySubState = 2;
								inventoryAction = 0;
								inventoryMenuIndex = 0;
							}
							break;
						}
						if (KeyInput.isPressed(0x20000)) {
							inventorySubState = 0;
							inventoryCursor = -1;
							page = 0;
						}
						break;
					case 2: {
						// Items of type 1 get three menu entries, others four.
						int options = inventoryItem.getType() == 1 ? 3 : 4;
						switch (inventoryAction) {
						case 0:
							if (KeyInput.isPressed(1)) {
								if (--inventoryMenuIndex == -1) {
									inventoryMenuIndex = options - 1;
								}
								break;
							}
							if (KeyInput.isPressed(2)) {
								if (++inventoryMenuIndex == options) {
									inventoryMenuIndex = 0;
								}
								break;
							}
							if (KeyInput.isPressed(0x20000)) {
								inventorySubState = 1;
								inventoryMenuIndex = -1;
								break;
							}
							if (KeyInput.isPressed(0x50000)) {
								// Tab 0 menu: details, use, discard; using reports through
								// Player.itemMessages and rebuilds the lists.
								if (inventoryTab == 0) {
									switch (inventoryMenuIndex) {
									case 0:
										inventoryAction = 2;
										break;
									case 1:
										messageText = Player.itemMessages[Game.player.useItem(inventoryItem)];
										messageShown = true;
										buildInventoryLists();
										inventoryState = 1;
										inventorySubState = 1;
										break;
									case 2:
										inventoryAction = 4;
										break;
									default:
										break;
									}
									break;
								}
								if (inventoryTab == 1) {
									// Type 1 kind 2 entries on tab 1 get details, action 1 and
									// opening.
									if (inventoryItem.getType() == 1 && inventoryItem.getKind() == 2) {
										switch (inventoryMenuIndex) {
										case 0:
											inventoryAction = 2;
											break;
										case 1:
											inventoryAction = 1;
											break;
										case 2:
											inventoryAction = 3;
											break;
										default:
											break;
										}
										break;
									}
									switch (inventoryMenuIndex) {
									case 0:
										inventoryAction = 2;
										break;
									case 1:
										// Result 1 outside the trial stage "00" raises the level
										// purchase prompt instead of a message.
										int equipped = Game.player.equipItem(inventoryItem);
										if (equipped == 1
												&& !Game.stageCodes[Game.currentStage].equals("00")) {
											levelPrompt = true;
											break;
										}
										messageText = Player.equipMessages[equipped];
										messageShown = true;
										inventorySubState = 1;
										break;
									case 2:
										inventoryAction = 1;
										break;
									case 3:
										inventoryAction = 4;
										break;
									default:
										break;
									}
								}
							}
							break;
						case 1:
							if (KeyInput.isPressed(0x50000)) {
								// For category 3, a tryEnhance message equal to descriptions[1]
								// outside the trial stage raises the chest purchase prompt
								// instead.
								if (inventoryItem.getCategory() == 3) {
									if ((messageText = Equipment.descriptions[inventoryItem.tryEnhance()])
											.equals(Equipment.descriptions[1])
											&& !Game.stageCodes[Game.currentStage].equals("00")) {
										chestPrompt = true;
										break;
									}
									messageShown = true;
									buildInventoryLists();
									inventoryState = 1;
									inventorySubState = 1;
									break;
								}
								messageText = Equipment.descriptions[inventoryItem.tryEnhance()];
								messageShown = true;
								buildInventoryLists();
								inventoryState = 1;
								inventorySubState = 1;
								break;
							}
							if (KeyInput.isPressed(0x20000)) {
								inventorySubState = 1;
							}
							break;
						case 2: {
							// Details view: left and right walk the entries of the tab, wrapping
							// at both ends.
							int count = inventoryTab == 0
									? inventoryLists[0].length
									: Game.player.equippedItems.size() + inventoryLists[4].length;
							if (KeyInput.isPressed(4)) {
								if (--inventoryCursor == -1) {
									inventoryCursor = count - 1;
								}
								break;
							}
							if (KeyInput.isPressed(8)) {
								if (++inventoryCursor == count) {
									inventoryCursor = 0;
								}
								break;
							}
							if (KeyInput.isPressed(0x20000)) {
								inventorySubState = 1;
							}
							break;
						}
						case 3:
							// Opening finishes only after drawInventory has filled the bar; the
							// last random candidate is kept, non-type-1 equipment is upgraded by
							// the box's subtype, the box is used up and the game saved.
							if (openProgress == Game.progressBar.getWidth() && KeyInput.isPressed(0x50000)) {
								openProgress = 0;
								if (openedItem.getType() != 1) {
									openedItem.upgrade(Integer.parseInt(inventoryItem.getSubtype()));
								}
								if (openedItem.getType() == 1) {
									Game.player.addItems(openedItem, 1, false);
								} else {
									Game.player.addEquipment(openedItem, false);
								}
								Game.player.consumeItem(inventoryItem, 1);
								buildInventoryLists();
								inventoryState = 1;
								inventorySubState = 1;
								Game.save();
							}
							break;
						case 4:
							// Discarding fails for items in use; either way the lists are rebuilt.
							if (KeyInput.isPressed(0x50000)) {
								if (inventoryItem.getType() == 1) {
									if (Game.player.consumeItem(inventoryItem, 1)) {
										inventorySubState = 1;
										inventoryItem = null;
									} else {
										messageText = "Vật phẩm đã được sử dụng, không thể loại bỏ!";
										messageShown = true;
										inventorySubState = 1;
									}
								} else if (Game.player.removeEquipment(inventoryItem, 1)) {
									inventorySubState = 1;
									inventoryItem = null;
								} else {
									messageText = "Vật phẩm đã được sử dụng, không thể loại bỏ!";
									messageShown = true;
									inventorySubState = 1;
								}
								buildInventoryLists();
								inventoryState = 1;
								break;
							}
							if (KeyInput.isPressed(0x20000)) {
								inventorySubState = 1;
							}
							break;
						default:
							break;
						}
						break;
					}
					default:
						break;
					}
					break;
				default:
					break;
				}
				break;
			}
			// Answering a bag purchase prompt: confirm buys levels or the chest and records page
			// 2; both keys close the prompt.
			if (KeyInput.isPressed(0x50000)) {
				purchaseReturnFrame = 2;
				inventoryState = 0;
				inventorySubState = 0;
				if (levelPrompt) {
					GameConfig.purchase((byte) 4, GameConfig.prices[4]);
				} else if (chestPrompt) {
					GameConfig.purchase((byte) 3, GameConfig.prices[3]);
				}
				levelPrompt = false;
				chestPrompt = false;
			}
			if (KeyInput.isPressed(0x20000)) {
				levelPrompt = false;
				chestPrompt = false;
			}
			break;
		case 4:
			if (messageShown && HudOverlay.dialogVisible) {
				if (KeyInput.isPressed(0x20000) || KeyInput.isPressed(0x50000)) {
					messageShown = false;
					HudOverlay.closeDialog();
				}
				break;
			}
			// Skill page: eight skills in two rows of four; down and up step the index, left and
			// right jump between rows.
			switch (skillState) {
			case 0:
				if (KeyInput.isPressed(0x50000) || KeyInput.isPressed(2)) {
					skillState = 1;
					skillCursor = 0;
					break;
				}
				if (KeyInput.isPressed(0x20000)) {
					if (Game.previousState == 19) {
						Game.setState((byte) 4);
						break;
					}
					Game.setState(Game.previousState);
					break;
				}
				if (KeyInput.isPressed(4) || KeyInput.isPressed(32)) {
					setFrame(2);
					break;
				}
				if (KeyInput.isPressed(8) || KeyInput.isPressed(128)) {
					setFrame(24);
				}
				break;
			case 1:
				switch (skillSubState) {
				case 0:
					if (KeyInput.isPressed(32)) {
						setFrame(2);
						break;
					}
					if (KeyInput.isPressed(128)) {
						setFrame(24);
						break;
					}
					if (KeyInput.isPressed(0x50000)) {
						KeyInput.clear();
						// A skill at level 0, inactive and with a cost, opens the learn prompt,
						// state 2.
						if (Game.player.skills[skillCursor].getLevel() == 0
								&& !Game.player.skills[skillCursor].isActive()
								&& Game.player.skills[skillCursor].getCost() > 0) {
							skillState = 2;
							break;
						}
						skillSubState = 1;
						skillAction = 0;
						skillMenuIndex = 0;
						break;
					}
					if (KeyInput.isPressed(1)) {
						// Stepping up from skill 0 gives -1 and returns focus to the tab.
						if (--skillCursor == -1) {
							skillState = 0;
						}
						break;
					}
					if (KeyInput.isPressed(2)) {
						if (skillCursor < 7) {
							skillCursor++;
						}
						break;
					}
					if (KeyInput.isPressed(4)) {
						if (skillCursor >= 4) {
							skillCursor = (byte) (skillCursor - 4);
						}
						break;
					}
					if (KeyInput.isPressed(8)) {
						if (skillCursor < 4) {
							skillCursor = (byte) (skillCursor + 4);
						}
						break;
					}
					if (KeyInput.isPressed(0x20000)) {
						skillState = 0;
						skillCursor = -1;
					}
					break;
				case 1:
					switch (skillAction) {
					case 0:
						if (KeyInput.isPressed(1)) {
							if (skillMenuIndex > 0) {
								skillMenuIndex--;
							}
							skillAnimState = new short[2];
							break;
						}
						if (KeyInput.isPressed(2)) {
							if (skillMenuIndex < 2) {
								skillMenuIndex++;
							}
							skillAnimState = new short[2];
							break;
						}
						if (KeyInput.isPressed(0x50000)) {
							switch (skillMenuIndex) {
							case 0:
								Camera.textScroll = 0;
								skillAction = 1;
								break;
							case 1:
								messageText = Skill.messages[Game.player.skills[skillCursor].upgrade()];
								messageShown = true;
								skillSubState = 0;
								break;
							case 2:
								// Resetting needs a level above 1, and outside the trial stage
								// purchase 8.
								if (Game.player.skills[skillCursor].getLevel() == 1) {
									messageText = "Hiện tại cấp bậc là 1, không thể tắm điểm!";
									messageShown = true;
									skillSubState = 0;
									break;
								}
								if (!GameConfig.purchased[8] && !Game.stageCodes[Game.currentStage].equals("00")) {
									skillAction = 4;
									break;
								}
								skillAction = 3;
								break;
							default:
								break;
							}
							break;
						}
						if (KeyInput.isPressed(0x20000)) {
							KeyInput.clear();
							skillSubState = 0;
						}
						break;
					case 1:
						if (KeyInput.isPressed(4)) {
							// In details, left and right move only onto active skills.
							if (skillCursor > 0 && Game.player.skills[skillCursor - 1].isActive()) {
								skillCursor--;
							}
							break;
						}
						if (KeyInput.isPressed(8)) {
							if (skillCursor < 7 && Game.player.skills[skillCursor + 1].isActive()) {
								skillCursor++;
							}
							break;
						}
						if (KeyInput.isPressed(0x20000)) {
							KeyInput.clear();
							skillAction = 0;
						}
						break;
					case 3:
						if (KeyInput.isPressed(0x50000)) {
							KeyInput.clear();
							Game.player.skills[skillCursor].reset();
							skillSubState = 0;
							break;
						}
						if (KeyInput.isPressed(0x20000)) {
							KeyInput.clear();
							skillSubState = 0;
						}
						break;
					case 4:
						if (KeyInput.isPressed(0x50000)) {
							KeyInput.clear();
							GameConfig.purchase((byte) 8, GameConfig.prices[8]);
							break;
						}
						if (KeyInput.isPressed(0x20000)) {
							skillSubState = 0;
						}
						break;
					default:
						break;
					}
					break;
				default:
					break;
				}
				break;
			case 2:
				if (KeyInput.isPressed(0x50000)) {
					KeyInput.clear();
					// Learning either activates the skill or reports too few points; either way
					// the grid regains focus.
					if (Game.player.skills[skillCursor].activate()) {
						messageText = "Huấn luyện thành công, kỹ năng này được kích hoạt";
					} else {
						messageText = "Bạn không đủ điểm kỹ năng!";
					}
					skillState = 1;
					messageShown = true;
					break;
				}
				if (KeyInput.isPressed(0x20000)) {
					KeyInput.clear();
					skillState = 1;
				}
				break;
			default:
				break;
			}
			break;
		case 5:
			updatePetSkills();
			break;
		case 7:
			updateSystemMenu();
			break;
		case 14:
			updateShop();
			break;
		case 16:
			if (messageShown && HudOverlay.dialogVisible) {
				if (KeyInput.isPressed(0x20000) || KeyInput.isPressed(0x50000)) {
					messageShown = false;
					HudOverlay.closeDialog();
					messageText = "";
				}
				break;
			}
			// Exchange: back leaves for the main menu. Up and down move the cursor in the eight
			// visible rows and scroll once it is at an edge.
			if (KeyInput.isPressed(0x20000)) {
				clearExchange();
				setFrame(32);
			}
			if (KeyInput.isPressed(1)) {
				if (listCursor <= 0) {
					if (--listOffset < 0) {
						listOffset = 0;
					}
					break;
				}
				listCursor--;
				break;
			}
			if (KeyInput.isPressed(2)) {
				if (listCursor >= exchangeVisible - 1) {
					// The offset stops at 9 - 8 = 1.
					if (++listOffset + exchangeVisible > exchangePrices.length) {
						listOffset = exchangePrices.length - exchangeVisible;
					}
					break;
				}
				listCursor++;
				break;
			}
			if (KeyInput.isPressed(0x50000)) {
				// Confirm trades ten of the highlighted material for that row's price: cursor 3 at
				// offset 1 pays exchangePrices[4], 400.
				Equipment material;
				if ((material = (Equipment) Game.player.inventory.get(exchangeItemId + "")) != null
						&& material.state[2] >= 10) {
					material.state[2] -= 10;
					Game.player.addGold(exchangePrices[listOffset + listCursor]);
					if (material.state[2] <= 0) {
						Game.player.inventory.remove(exchangeItemId + "");
					}
					messageShown = true;
					messageText = exchangeSuccessText;
					break;
				}
				messageShown = true;
				messageText = exchangeFailText;
			}
			break;
		case 17:
			// Result page input: summary, reward choice, close. States 0 and 3 are advanced by
			// draw.
			switch (resultState) {
			case 1:
				if (resultReady && KeyInput.isPressed(0x50000)) {
					resultState = 3;
				}
				break;
			case 4:
				if (KeyInput.isPressed(4) || KeyInput.isPressed(8)) {
					rewardChoice = (byte) ((rewardChoice + 1) % 2);
					break;
				}
				if (KeyInput.isPressed(0x50000)) {
					if (rewardChoice == 0) {
						messageText = "Bạn đã đạt được" + rewardGold + "Kim tiền";
						Game.player.addGold(rewardGold);
						messageShown = true;
					} else if (rewardItemId != -1) {
						rewardItem = Equipment.create((short) 1, rewardItemId);
						Game.player.addToInventory(rewardItem, true);
					} else if (rewardEquipmentId != -1) {
						rewardItem = Equipment.create((short) 0, rewardEquipmentId);
						Game.player.addEquipment(rewardItem, true);
					}
					resultState = 5;
				}
				break;
			case 5:
				if (messageShown && HudOverlay.dialogVisible) {
					if (KeyInput.isAnyPressed()) {
						messageShown = false;
						HudOverlay.closeDialog();
						messageText = "";
						// Closing resets the battle frame counter and returns to the previous game
						// state.
						Game.player.battleFrames = 0;
						Game.setState(Game.previousState);
					}
					break;
				}
				if (KeyInput.isPressed(0x50000)) {
					Game.player.battleFrames = 0;
					Game.setState(Game.previousState);
				}
				break;
			default:
				break;
			}
			break;
		case 22:
			updateShopSelect();
			break;
		case 24:
			// Back first returns the pointer to the tab, then leaves.
			if (KeyInput.isPressed(0x20000)) {
				if (trophyCursor != -1) {
					trophyCursor = -1;
				} else {
					Game.setState(Game.previousState);
				}
			}
			if (KeyInput.isPressed(32)) {
				setFrame(4);
			}
			if (KeyInput.isPressed(128)) {
				setFrame(7);
			}
			if (trophyCursor == -1 && KeyInput.isPressed(4)) {
				setFrame(4);
			} else if (trophyCursor == -1 && KeyInput.isPressed(8)) {
				setFrame(7);
			}
			if (KeyInput.isPressed(1)) {
				if (listCursor <= 0) {
					if (--listOffset < 0) {
						listOffset = 0;
					}
				} else {
					listCursor--;
				}
				// Scrolled down, the pointer stays on a row; at offset 0 it may rise to the tab at
				// -1.
				if (listOffset > 0) {
					trophyCursor = trophyCursor - 1 < 0 ? 0 : trophyCursor - 1;
					break;
				}
				trophyCursor = trophyCursor - 1 < -1 ? -1 : trophyCursor - 1;
				break;
			}
			if (KeyInput.isPressed(2)) {
				if (listCursor >= visibleRows - 1) {
					// The offset stops at the achievement count minus the three visible rows.
					if (++listOffset + visibleRows > Achievements2.achievementTexts.length) {
						listOffset = Achievements2.achievementTexts.length - visibleRows;
					}
				} else if (trophyCursor >= 0) {
					listCursor++;
				}
				// The pointer moves down but not past row 2.
				trophyCursor = trophyCursor + 1 > 2 ? trophyCursor : trophyCursor + 1;
			}
			break;
		case 27:
			updateSaveMenu();
			break;
		case 28:
			updateHelperMenu();
			break;
		case 29:
			if (KeyInput.isPressed(0x50000)) {
				KeyInput.clear();
				// Death penalty: 10 percent of gold and experience is taken, so 1234 gold loses
				// 123; stats[2] and stats[4] refill to stats[3] and stats[5], four stores are
				// saved and the game restarts in state 2.
				if (Game.gold > 0) {
					Game.player.addGold(-Game.gold * 10 / 100);
				}
				if (Game.player.xp > 0) {
					Game.player.addExperience(-Game.player.xp * 10 / 100);
				}
				Game.player.stats[2] = Game.player.stats[3];
				Game.player.stats[4] = Game.player.stats[5];
				Game.player.addFlag(8192);
				Game.player.playAction((short) 0);
				SaveSlotManager.saveSlot(SaveSlotManager.eachStoreName, Game.heroIndex);
				SaveSlotManager.saveSlot("RMS_SJL_ROL_SG", SaveSlotManager.currentSlot);
				SaveSlotManager.saveSlot("RMS_SJL_SEN_SG", SaveSlotManager.currentSlot);
				SaveSlotManager.saveSlot("RMS_SJL_PUB_SG", SaveSlotManager.currentSlot);
				BattleStats.reset();
				Game.releaseStage();
				Game.clearStage();
				Game.setState((byte) 2);
				Game.restart();
				StartScene.introDone = true;
			}
			break;
		case 30:
			updateBattleSelect();
			break;
		case 31:
			updateBattleResult();
			break;
		case 32:
			updateMainMenu();
			break;
		case 33:
			// Two choices wrapping in 0..1.
			if ((KeyInput.isPressed(4) || KeyInput.isPressed(1)) && --selectedBattle < 0) {
				selectedBattle = 1;
			}
			if ((KeyInput.isPressed(8) || KeyInput.isPressed(2)) && ++selectedBattle > 1) {
				selectedBattle = 0;
			}
			if (KeyInput.isPressed(0x50000)) {
				KeyInput.clear();
				if (selectedBattle == 0) {
					// Continuing: the next stage's record arrays replace the current result arrays
					// by reference, with this difficulty's score zeroed; without a record all
					// three difficulties start empty.
					if (SaveSlotManager.loadSlot(SaveSlotManager.battleStoreName, Game.stageNumber(Game.currentStage + 1))) {
						Game.scores = Game.recordScores;
						Game.cleared = Game.recordCleared;
						Game.stages = Game.recordStages;
						Game.scores[Game.difficulty] = 0;
					} else {
						for (int i = 0; i < 3; i++) {
							Game.stages[i] = 0;
							Game.scores[i] = 0;
							Game.cleared[i] = false;
						}
					}
					// Stores are written only under these mode and progress conditions.
					if ((Game.gameMode == 1 || !Game.activated || SaveSlotManager.restoredFromSave)
							&& !Game.stageCodes[Game.currentStage].equals("00") && Game.currentStage > Game.unlockThreshold) {
						SaveSlotManager.saveSlot("RMS_SJL_ROL_SG", SaveSlotManager.currentSlot);
						SaveSlotManager.saveSlot(new String(Game.storeNames[0]), 4);
					}
					// Start at the centre of tile column 1, row 15: with 16-pixel tiles that is
					// 24, 248.
					short startX = (short) (1 * Game.map.tileWidth() + (Game.map.tileWidth() >> 1));
					short startY = (short) (15 * Game.map.tileHeight() + (Game.map.tileHeight() >> 1));
					Game.loadStage(Game.currentStage + 1, startX, startY, 1, true);
					break;
				}
				// Leaving: the stage, heroes and camera are released, StartScene.introDone is set
				// and state 2 runs.
				BattleStats.reset();
				Game.releaseStage();
				Game.resetHeroes();
				Camera.release();
				Game.clearStage();
				StartScene.introDone = true;
				Game.setState((byte) 2);
			}
			break;
		case 34:
			updateRevivePrompt();
			break;
		case 50:
			// Confirm buys the revive; back clears one flag, sets two others and moves to state 5.
			if (KeyInput.isPressed(0x50000)) {
				KeyInput.clear();
				GameConfig.purchase((byte) 7, GameConfig.prices[7]);
				break;
			}
			if (KeyInput.isPressed(0x20000)) {
				KeyInput.clear();
				Game.player.clearFlag(8192);
				Game.player.addFlag(16);
				Game.player.addFlag(8);
				Game.setState((byte) 5);
			}
			break;
		case 60:
			// The lottery reward is taken only once draw has filled the bar; its type decides
			// equipment or bag.
			if (revealProgress == Game.progressBar.getWidth() && KeyInput.isPressed(0x50000)) {
				KeyInput.clear();
				revealProgress = 0;
				if (rewardPicked.getType() == 0) {
					Game.player.addEquipment(rewardPicked, false);
				} else {
					Game.player.addToInventory(rewardPicked, false);
				}
				Game.setState(Game.previousState);
			}
			break;
		default:
			break;
		}
		// Helper shortcut: only off the trial stage, after purchase 6, and on a top-level page
		// whose own focus is on its tab.
		if (KeyInput.isPressed(16) && !Game.stageCodes[Game.currentStage].equals("00") && GameConfig.purchased[6]
				&& (currentFrame == 1 || currentFrame == 2 && inventoryState == 0
						|| currentFrame == 4 && skillState == 0 || currentFrame == 5 && petSkillState == 0
						|| currentFrame == 24 || currentFrame == 7 && systemState == 0)) {
			pendingFrame = 1;
			setFrame(28);
		}
	}

	/**
	 * Draws the current page; for some pages drawing also advances their state.
	 */
	public static void draw(Graphics graphics) {
		switch (currentFrame) {
		case 0:
			drawScreen(graphics, 0);
			return;
		case 1: {
			drawScreen(graphics, 1);
			Game.player.notifyChanged();
			short[] rect = Camera.getRect(1, 32);
			Game.player.getRig().drawFrame(graphics, 0, heroAnimState[0],
					rect[0] + rect[2] - 20 - Camera.offsetX, rect[1] + rect[3] - Camera.offsetY, true,
					Game.player.pose);
			Game.player.getRig().advanceFrame((short) 0, heroAnimState);
			// Bars scale to their pixel length: (xp << 7) / xpNeeded with xp 50 of 200 fills 32 of
			// 128.
			HudOverlay.drawBar(graphics, 1, 22, 128, (Game.player.xp << 7) / Game.player.xpNeeded, 1572608, 937480, 5,
					true);
			HudOverlay.drawLabel(graphics, "      " + Game.player.xp + "/" + Game.player.xpNeeded, 1, 22);
			HudOverlay.drawBar(graphics, 1, 23, 62, Game.player.stats[2] * 62 / Game.player.stats[3],
					16718135, 7341844, 5, true);
			HudOverlay.drawLabel(graphics, Game.player.stats[2] + "/" + Game.player.stats[3], 1, 23);
			HudOverlay.drawBar(graphics, 1, 24, 62, Game.player.stats[4] * 62 / Game.player.stats[5],
					16695627, 8213508, 5, true);
			HudOverlay.drawLabel(graphics, Game.player.stats[4] + "/" + Game.player.stats[5], 1, 24);
			HudOverlay.drawNumber(graphics, Game.player.stats[6], 1, 25, true);
			HudOverlay.drawNumber(graphics, Game.player.stats[7], 1, 26, true);
			HudOverlay.drawNumber(graphics, Game.player.stats[32], 1, 27, true);
			short critical = Game.player.stats[8];
			// the pet adds its bonus while the player is at half health or less
			if (Game.player.stats[2] * 100 / Game.player.stats[3] <= 50 && Game.player.companion != null) {
				critical += Game.player.companion.stats[27];
			}
			HudOverlay.drawNumber(graphics, critical, 1, 28, true);
			HudOverlay.drawNumber(graphics, Game.player.stats[0], 1, 29, true);
			HudOverlay.drawNumber(graphics, Game.gold, 1, 30, true);
			drawScreen(graphics, 0);
			Camera.highlight(graphics, 0, 2);
			HudOverlay.drawPointer(graphics, 0, 2);
			return;
		}
		case 2:
			drawInventory(graphics);
			return;
		case 4:
			drawSkills(graphics);
			return;
		case 5:
			drawPetSkills(graphics);
			return;
		case 7:
			// The honours list draws its own screen in place of the system page.
			if (systemDialog != 5) {
				drawScreen(graphics, 7);
				drawScreen(graphics, 0);
				Camera.highlight(graphics, 0, 7);
				HudOverlay.drawNumber(graphics, Game.gold, 7, 10, true);
			}
			switch (systemState) {
			case 0:
				HudOverlay.drawPointer(graphics, 0, 7);
				break;
			case 1:
				Camera.highlight(graphics, 7, systemElements[systemCursor]);
				switch (systemDialog) {
				case 0:
					HudOverlay.drawPointer(graphics, 7, systemElements[systemCursor]);
					break;
				case 1:
					drawScreen(graphics, 29);
					Camera.drawText(graphics, systemCursor == 7 ? "Xác nhận bật âm nhạc?" : "Xác nhận tắt âm nhạc?",
							29, 4, 17, 62203, -1, 0);
					break;
				case 2:
					drawScreen(graphics, 29);
					Camera.drawText(graphics,
							systemCursor == 5 ? "Xác nhận kích hoạt hộ vệ?" : "Xác nhận tắt hộ vệ?", 29, 4, 17,
							62203, -1, 0);
					break;
				case 3:
					drawScreen(graphics, 29);
					Camera.drawText(graphics,
							systemCursor == 3 ? "Xác nhận kích hoạt liên kích?" : "Xác nhận tắt liên kích?", 29, 4,
							17, 62203, -1, 0);
					break;
				case 4:
					drawScreen(graphics, 29);
					Camera.drawText(graphics, "Trở về Menu chính?", 29, 4, 17, 62203, -1, 0);
					break;
				case 5:
					drawHonors(graphics);
					break;
				case 6:
					drawScreen(graphics, 29);
					Camera.drawText(graphics, detailText, 29, 4, 20, 62203, -1, 0);
					break;
				default:
					break;
				}
				break;
			default:
				break;
			}
			if (messageShown) {
				HudOverlay.drawDialog(graphics, messageText);
			}
			return;
		case 14:
			drawShop(graphics);
			return;
		case 16:
			drawExchange(graphics);
			return;
		case 17:
			switch (resultState) {
			case 0:
				if (HudOverlay.playTransition(graphics, 17, 0, 0, 0, 17)) {
					resultState = 1;
				}
				return;
			case 1:
				drawScreen(graphics, 17);
				// Each draw raises resultTimer, revealing a line every 10 draws; the achievement
				// checks run on every draw past their threshold.
				if (++resultTimer > 10) {
					Camera.drawText(graphics, Game.player.maxTime + "Liên kích", 17, 2, 20, 62203, -1, 0);
					Achievements.checkProgress((byte) 1, Game.player.maxTime);
				}
				if (resultTimer > 20) {
					// battleFrames times the frame time in milliseconds: 600 frames at 50 ms is 30
					// seconds, which meets the check for 30 seconds or less.
					int seconds = (int) (Game.player.battleFrames * Game.frameTime / 1000L);
					if (seconds / 60 == 0 && seconds % 60 <= 30) {
						Achievements2.checkCategory((byte) 2);
					}
					Camera.drawText(graphics, seconds / 60 + " phút" + seconds % 60 + " giây", 17, 3, 20, 62203, -1,
							0);
				}
				if (resultTimer > 30) {
					if (Game.player.damageTaken == 0) {
						Camera.drawText(graphics, "Không bị thương", 17, 4, 20, 62203, -1, 0);
						Achievements2.checkCategory((byte) 1);
					} else {
						Camera.drawText(graphics, Game.player.damageTaken + "", 17, 4, 20, 62203, -1, 0);
					}
				}
				if (resultTimer > 40) {
					Camera.drawText(graphics, "Cấp bậc" + resultRank, 17, 5, 20, 62203, -1, 0);
					resultReady = true;
				}
				return;
			case 3:
				if (HudOverlay.playTransition(graphics, 18, 0, 0, 13, 0)) {
					resultState = 4;
				}
				return;
			case 4:
				drawScreen(graphics, 18);
				Camera.highlight(graphics, 18, 2 + rewardChoice);
				return;
			case 5:
				// A granted item shows its panel; a gold reward shows the dialog.
				if (rewardItem != null) {
					drawScreen(graphics, 25);
					Camera.drawText(graphics, "Đạt được phần thưởng", 25, 3, 17, 62203, -1, 0);
					Camera.drawText(graphics, rewardItem.getDescription(true), 25, 4, 20, 62203, -1, 0);
					return;
				}
				if (messageShown) {
					HudOverlay.drawDialog(graphics, messageText);
				}
				return;
			default:
				return;
			}
		case 22:
			drawShopSelect(graphics);
			return;
		case 24:
			drawTrophies(graphics);
			return;
		case 26:
			return;
		case 27:
			drawSaveMenu(graphics);
			return;
		case 28:
			drawHelperMenu(graphics);
			return;
		case 29:
			drawScreen(graphics, 25);
			Camera.drawText(graphics, "Tử vong trừng phạt", 25, 3, 17, 62203, -1, 0);
			Camera.drawText(graphics,
					"Bạn đã bị thương, xác nhận quay lại trận chiến hiện tại. & Kinh nghiệm -10% & Kim tiền -10%",
					25, 4, 20, 62203, -1, 0);
			return;
		case 30:
			drawBattleSelect(graphics);
			return;
		case 31:
			drawBattleResult(graphics);
			return;
		case 32:
			drawMainMenu(graphics);
			return;
		case 33: {
			Game.drawScene(graphics, 0);
			drawScreen(graphics, 33);
			Camera.highlight(graphics, 33, 3 + selectedBattle);
			String stageName = StageData.stageNames[chapterRow][chapterCol];
			Camera.drawText(graphics, "Trận chiến" + stageName.substring(2, stageName.length()) + "Đã hoàn thành", 33,
					5, 20, 62203, -1, 0);
			return;
		}
		case 34:
			drawRevivePrompt(graphics);
			return;
		case 50:
			drawScreen(graphics, 29);
			Camera.drawText(graphics, "Vào menu \"Hệ thống phụ trợ\"&mua \"Nguyên địa phục hoạt\"!", 29, 4, 17,
					62203, -1, 0);
			return;
		case 60: {
			// Each draw adds a pixel and rerolls the reward until the bar is full; the last roll
			// is what update grants.
			if (revealProgress < Game.progressBar.getWidth()) {
				revealProgress++;
				rewardPicked = rewardPool[MathUtil.randomInt(rewardPool.length)];
			}
			drawScreen(graphics, 19);
			Camera.drawText(graphics, revealProgress < Game.progressBar.getWidth() ? "Vui lòng chờ"
					: "Bạn đã đạt được" + rewardPicked.getName(), 19, 2, 0, 62203, -1, 0);
			HudOverlay.drawIcon(graphics, 19, 3, rewardPicked.getIcon());
			short[] rect = Camera.getRect(19, 4);
			graphics.drawRegion(Game.progressBar, 0, 0, revealProgress, Game.progressBar.getHeight(), 0,
					rect[0] - Camera.offsetX, rect[1] - Camera.offsetY, 0);
			Camera.drawText(graphics, rewardPicked.getName(), 19, 5, 17, 62203, -1, 0);
			break;
		}
		default:
			break;
		}
	}

	/** True on the pages shown over the battle: its result, the lottery, the revive prompt, its hint, the penalty, the merchant's. */
	static boolean overBattle() {
		return currentFrame == 17 || currentFrame == 60 || currentFrame == 34 || currentFrame == 50 || currentFrame == 29
				|| currentFrame == 32 || currentFrame == 22 || currentFrame == 28;
	}

	/**
	 * Draws every element of a screen. On screen 0 of the status and trophy pages, and of the bag,
	 * skill and system pages while their tab has focus, it also adds the helper hint strip.
	 */
	public static void drawScreen(Graphics graphics, int screen) {
		if (GameConfig.disabled) {
			return;
		}
		Camera.advanceBlink();
		if (screen == 0 && GameConfig.purchased[6] && !Tutorial.active
				&& !Game.stageCodes[Game.currentStage].equals("00")) {
			boolean showHint = false;
			switch (currentFrame) {
			case 0:
			case 24:
				showHint = true;
				break;
			case 1:
				showHint = true;
				break;
			case 2:
				if (inventoryState == 0) {
					showHint = true;
				}
				break;
			case 4:
				if (skillState == 0) {
					showHint = true;
				}
				break;
			case 7:
				if (systemState == 0) {
					showHint = true;
				}
				break;
			default:
				break;
			}
			if (showHint) {
				graphics.setColor(0);
				// A strip 14 pixels wide at x 296 is filled before the hint text.
				graphics.fillRect(296, 0, 14, 240);
				TextRenderer.drawScrollBox(graphics, "Ấn phím 0 để tới Menu phụ trợ", 0, 296, 60, 14, 240, 0, 17,
						++hintBlink % 3 == 0 ? 16777215 : 16711680, -1);
			}
		}
		int length = Camera.elements[screen].length;
		try {
			for (int i = 0; i < length; i++) {
				Camera.drawElement(graphics, screen, i);
			}
		} catch (Exception e) {
			// drawing stops quietly at the first broken element
		}
	}

	/**
	 * Draws a screen shifted to the top-left corner of another screen's element, for menus opened
	 * beside a cell.
	 */
	private static void drawScreenAtElement(Graphics graphics, int screen, int anchorScreen, int anchorElement) {
		Camera.advanceBlink();
		short[] rect = Camera.getRect(anchorScreen, anchorElement);
		drawScreenOffset(graphics, screen, rect[0], rect[1]);
	}

	/**
	 * Draws all elements of a screen shifted by x and y, for slides and pop-ups.
	 */
	public static void drawScreenOffset(Graphics graphics, int screen, int x, int y) {
		Camera.advanceBlink();
		for (int i = 0; i < Camera.elements[screen].length; i++) {
			Camera.drawElementAt(graphics, screen, i, x, y);
		}
	}

	/**
	 * Plays the animation of the given element at a spot taken from screen 14 element 42, the
	 * anchor every caller passes.
	 */
	private static void drawShopIcon(Graphics graphics, int screen, int element, int anchorScreen,
			int anchorElement) {
		short[] rect = Camera.getRect(14, 42);
		Camera.animFrame = Camera.animationOf(screen, element);
		if (Camera.rigOf(screen, element) >= 0) {
			Camera.sprite.setX(rect[0] + 13 + 39);
			Camera.sprite.setY(rect[1] + 9 - 40);
			Camera.sprite.playAction(Camera.animFrame);
			CharacterRig.setParts(Camera.frames);
		}
		Camera.drawSprite(graphics);
	}

	/**
	 * Switches pages. Requesting the current page reruns initFrame without leaveFrame; an unlisted
	 * page prints a warning but is still entered.
	 */
	public static void setFrame(int frame) {
		// the pet's page sits between the skills and the trophies once the hero has a pet
		if ((frame == 24 && currentFrame == 4 || frame == 4 && currentFrame == 24) && Game.player != null
				&& (Game.player.companion != null || GameConfig.pairFlags[Game.heroIndex - 1][0])) {
			frame = 5;
		}
		boolean known = false;
		for (int i = 0; i < knownFrames.length; i++) {
			if (knownFrames[i] == frame) {
				known = true;
				previousFrame = currentFrame;
				currentFrame = frame;
				break;
			}
		}
		if (!known) {
			System.out.println("frameManager không nhận giá trị là" + frame + "Frame này, mời kiểm tra!");
			previousFrame = currentFrame;
			currentFrame = frame;
		}
		if (previousFrame != currentFrame) {
			leaveFrame(previousFrame);
		}
		initFrame(currentFrame);
	}

	/**
	 * Resets a page's state on exit, so the next visit starts fresh.
	 */
	private static void leaveFrame(int frame) {
		switch (frame) {
		case 0:
			return;
		case 1:
			return;
		case 2:
			inventoryTab = -1;
			inventoryCursor = -1;
			inventoryMenuIndex = -1;
			inventoryItem = null;
			openedItem = null;
			openProgress = 0;
			pageCount = 0;
			page = 0;
			return;
		case 4:
			skillAnimState = new short[2];
			return;
		case 5:
			petSkillCursor = 0;
			petSkillState = 0;
			previewState = new short[2];
			return;
		case 7:
			return;
		case 14:
			pageCount = 0;
			page = 0;
			shopCategory = 0;
			selectedItem = null;
			tabIndex = 0;
			return;
		case 16:
			clearExchange();
			return;
		case 17:
			BattleScene.resultPending = false;
			resultRank = 0;
			rewardItemId = 0;
			rewardEquipmentId = 0;
			rewardGold = 0;
			rewardChoice = 0;
			resultReady = false;
			rewardItem = null;
			return;
		case 22:
			shopSelectIndex = 0;
			shopSelectMode = 0;
			return;
		case 24:
			detailText = null;
			trophyCursor = -1;
			listCursor = 0;
			listOffset = 0;
			HudOverlay.pointerOffsetX = 0;
			HudOverlay.pointerOffsetY = 0;
			return;
		case 26:
			return;
		case 27:
			// Leaving the save menu arms transitionPending, which makes battle select slide in.
			transitionPending = true;
			heroAnimState = new short[2];
			return;
		case 28:
			qqSelectImage = null;
			helperIndex = 0;
			helperState = 0;
			break;
		case 29:
			return;
		case 30:
			arrowImages[0] = null;
			arrowImages[1] = null;
			arrowOffset = 0;
			battleImage = null;
			needRedraw = true;
			arrowMoveRight = false;
			Camera.scrollOffset = 0;
			stageUnlocked = false;
			return;
		case 31:
			needRedraw = true;
			battleImage = null;
			Game.starImage = null;
			countDirty = false;
			return;
		case 32:
			mainMenuIndex = 0;
			mainMenuState = 0;
			return;
		case 33:
			selectedBattle = 0;
			return;
		case 34:
			reviveChoice = 0;
			return;
		default:
			break;
		}
	}

	/**
	 * Rebuilds the five bag lists from the player's maps. Keys are parsed as int codes; equipment
	 * is sorted by template and then the worn pieces are moved to the front. It also returns the
	 * bag to tab focus.
	 */
	private static void buildInventoryLists() {
		int count = 0;
		inventoryState = 0;
		inventoryLists = new int[5][];
		Enumeration enumeration = Game.player.inventory.keys();
		int[] itemIds = new int[Game.player.inventory.size()];
		while (enumeration.hasMoreElements()) {
			String key = (String) enumeration.nextElement();
			if (((Equipment) Game.player.inventory.get(key)).getKind() == 0) {
				itemIds[count++] = Integer.parseInt(key);
			}
		}
		inventoryLists[0] = new int[count];
		System.arraycopy(itemIds, 0, inventoryLists[0], 0, count);
		int equipCount = 0;
		Enumeration equipEnumeration = Game.player.equippedItems.keys();
		int[] equipIds = new int[Game.player.equippedItems.size()];
		while (equipEnumeration.hasMoreElements()) {
			String key = (String) equipEnumeration.nextElement();
			equipIds[equipCount++] = Integer.parseInt(key);
		}
		inventoryLists[1] = new int[equipCount];
		System.arraycopy(equipIds, 0, inventoryLists[1], 0, equipCount);
		int[] sorted = inventoryLists[1];
		int[] templates = new int[sorted.length];
		for (int i = 0; i < templates.length; i++) {
			templates[i] = ((Equipment) Game.player.equippedItems.get("" + sorted[i])).getIndex();
		}
		// bubble sort the equipment by template
		for (int i = 1; i < sorted.length; i++) {
			// Each pass bubbles the smallest remaining template down to index i - 1; ids move with
			// their templates.
			for (int j = sorted.length - 1; j >= i; j--) {
				if (templates[j] < templates[j - 1]) {
					int template = templates[j - 1];
					templates[j - 1] = templates[j];
					templates[j] = template;
					int id = sorted[j - 1];
					sorted[j - 1] = sorted[j];
					sorted[j] = id;
				}
			}
		}
		// move the worn equipment to the front
		int front = 0;
		// stats[22..26] hold the worn ids, -1 for an empty slot; each one found is swapped to the
		// next front position, so worn pieces keep slot order.
		for (int slot = 0; slot < 5; slot++) {
			if (Game.player.stats[slot + 22] != -1) {
				for (int j = sorted.length - 1; j >= slot; j--) {
					if (sorted[j] == Game.player.stats[slot + 22]) {
						int id = sorted[front];
						sorted[front++] = sorted[j];
						sorted[j] = id;
						break;
					}
				}
			}
		}
		int chestCount = 0;
		Enumeration chestEnumeration = Game.player.inventory.keys();
		int[] chestIds = new int[Game.player.inventory.size()];
		while (chestEnumeration.hasMoreElements()) {
			String key = (String) chestEnumeration.nextElement();
			if (((Equipment) Game.player.inventory.get(key)).getKind() == 4) {
				chestIds[chestCount++] = Integer.parseInt(key);
			}
		}
		inventoryLists[2] = new int[chestCount];
		System.arraycopy(chestIds, 0, inventoryLists[2], 0, chestCount);
		int materialCount = 0;
		Enumeration materialEnumeration = Game.player.inventory.keys();
		int[] otherIds = new int[Game.player.inventory.size()];
		while (materialEnumeration.hasMoreElements()) {
			String key = (String) materialEnumeration.nextElement();
			if (((Equipment) Game.player.inventory.get(key)).getKind() == 1) {
				otherIds[materialCount++] = Integer.parseInt(key);
			}
		}
		inventoryLists[3] = new int[materialCount];
		System.arraycopy(otherIds, 0, inventoryLists[3], 0, materialCount);
		int boxCount = 0;
		Enumeration boxEnumeration = Game.player.inventory.keys();
		while (boxEnumeration.hasMoreElements()) {
			String key = (String) boxEnumeration.nextElement();
			if (((Equipment) Game.player.inventory.get(key)).getKind() == 2) {
				// Reuses otherIds, already copied into list 3.
				otherIds[boxCount++] = Integer.parseInt(key);
			}
		}
		inventoryLists[4] = new int[boxCount];
		System.arraycopy(otherIds, 0, inventoryLists[4], 0, boxCount);
	}

	private static void resetInventory() {
		inventoryState = 0;
		inventorySubState = 0;
		inventoryAction = 0;
	}

	/**
	 * Draws the bag page. While drawing the grid it sets inventoryItem to the entry under the
	 * cursor, which update's menu actions use.
	 */
	private static void drawInventory(Graphics graphics) {
		drawScreen(graphics, 2);
		drawScreen(graphics, 0);
		Camera.highlight(graphics, 0, 3);
		// The stat comparison is plain unless an unworn piece with state[0] == 0 is selected on
		// tab 1.
		boolean plain = inventoryTab != 1 || inventoryCursor == -1
				|| inventoryCursor >= Game.player.equippedItems.size() || inventoryItem == null
				|| inventoryItem.state[0] != 0;
		boolean worn = inventoryItem != null && inventoryItem.state[6] == 1;
		HudOverlay.drawStatCompare(graphics, inventoryItem, 2, 39, plain | worn);
		HudOverlay.drawNumber(graphics, Game.gold, 2, 73, true);
		HudOverlay.drawEquipSlot(graphics, 2, 51, Game.player.stats[22]);
		HudOverlay.drawEquipSlot(graphics, 2, 52, Game.player.stats[23]);
		HudOverlay.drawEquipSlot(graphics, 2, 53, Game.player.stats[24]);
		HudOverlay.drawEquipSlot(graphics, 2, 54, Game.player.stats[25]);
		HudOverlay.drawEquipSlot(graphics, 2, 55, Game.player.stats[26]);
		if (inventoryState == 0) {
			short[] rect = Camera.getRect(2, 8);
			// Darkens the grid area while the page tab has focus and clears the selection.
			MathUtil.fillRect(graphics, rect[0] - Camera.offsetX, rect[1] - Camera.offsetY + 5, 172, 85,
					-1728053248);
			inventoryItem = null;
		} else {
			Camera.highlight(graphics, 2, 16 + inventoryTab);
			if (inventoryCursor != -1) {
				Camera.highlight(graphics, 2, 20 + inventoryCursor % 16);
			}
			if (inventoryTab != 1) {
				if ((pageCount = inventoryLists[inventoryTab].length % 16 == 0
						? inventoryLists[inventoryTab].length / 16
						: inventoryLists[inventoryTab].length / 16 + 1) > 1) {
					HudOverlay.drawPageIndicator(graphics, 2, 75, page, pageCount);
				}
				// Cells of the current page only: page 1 shows indices 16..31 in cells 56..71.
				for (int i = page << 4; i < inventoryLists[inventoryTab].length && i < page + 1 << 4; i++) {
					Equipment item = (Equipment) Game.player.inventory.get("" + inventoryLists[inventoryTab][i]);
					int slot = 56 + i % 16;
					HudOverlay.drawIcon(graphics, 2, slot, item.getIcon());
					HudOverlay.drawLabel(graphics, item.state[2] + "", 2, slot);
					if (inventoryCursor == i) {
						inventoryItem = item;
						if (inventoryAction != 2 && inventoryAction != 1) {
							Camera.drawText(graphics, item.getDescription(false), 2, 72, 20, 62203, -1, 0);
						}
					}
				}
			} else {
				if ((pageCount = (inventoryLists[1].length + inventoryLists[4].length) % 16 == 0
						? (inventoryLists[1].length + inventoryLists[4].length) / 16
						: (inventoryLists[1].length + inventoryLists[4].length) / 16 + 1) > 1) {
					HudOverlay.drawPageIndicator(graphics, 2, 75, page, pageCount);
				}
				for (int i = page << 4; i < inventoryLists[1].length && i < page + 1 << 4; i++) {
					Equipment item;
					if ((item = (Equipment) Game.player.equippedItems.get("" + inventoryLists[1][i])).state[7] != 0) {
						short[] rect = Camera.getRect(2, 56 + i % 16);
						graphics.setColor(16764536);
						graphics.fillRect(rect[0] - Camera.offsetX, rect[1] - Camera.offsetY, rect[2], rect[3]);
					}
					HudOverlay.drawIcon(graphics, 2, 56 + i % 16, item.getIcon());
					if (item.state[6] == 1) {
						short[] rect = Camera.getRect(2, 56 + i % 16);
						graphics.drawImage(Game.equippedMark, rect[0] + rect[2] - Camera.offsetX,
								rect[1] + rect[3] - Camera.offsetY, 40);
					}
					if (inventoryCursor == i) {
						inventoryItem = item;
						int color = 62203;
						if (inventoryItem.getType() == 0 && inventoryItem.state[7] != 0) {
							color = 16764536;
						}
						if (inventorySubState != 2 || inventoryAction != 2) {
							Camera.drawText(graphics, item.getDescription(false), 2, 72, 20, color, -1, 0);
						}
					}
				}
				// Kind 2 items continue after the equipment: with 10 pieces, item 0 fills cell 66.
				for (int i = 0; i < inventoryLists[4].length; i++) {
					if (inventoryLists[1].length + i >= page << 4 && inventoryLists[1].length + i < page + 1 << 4) {
						Equipment item = (Equipment) Game.player.inventory.get("" + inventoryLists[4][i]);
						HudOverlay.drawIcon(graphics, 2, 56 + (inventoryLists[1].length + i) % 16, item.getIcon());
						if (inventoryCursor == inventoryLists[1].length + i) {
							inventoryItem = item;
							Camera.drawText(graphics, item.getDescription(false), 2, 72, 20, 62203, -1, 0);
						}
					}
				}
			}
			if (inventorySubState == 2) {
				switch (inventoryAction) {
				case 0:
					if (inventoryItem.getType() == 1 && inventoryItem.getKind() == 2) {
						// Menus are anchored at the element after the cursor's cell.
						drawScreenAtElement(graphics, 20, 2, 56 + inventoryCursor % 16 + 1);
						Camera.highlightRelative(graphics, 20, 2 + inventoryMenuIndex, 2, 56 + inventoryCursor % 16 + 1);
						break;
					}
					drawScreenAtElement(graphics, inventoryTab == 0 ? 9 : 8, 2, 56 + inventoryCursor % 16 + 1);
					Camera.highlightRelative(graphics, inventoryTab == 0 ? 9 : 8, 2 + inventoryMenuIndex, 2,
							56 + inventoryCursor % 16 + 1);
					break;
				case 1:
					drawScreen(graphics, 3);
					HudOverlay.drawIcon(graphics, 3, 4, inventoryItem.getIcon());
					Camera.drawText(graphics, inventoryItem.getName(), 3, 5, 17, 62203, -1, 0);
					Camera.drawText(graphics, inventoryItem.getEffectText(), 3, 6, 17, 62203, -1, 0);
					Camera.drawText(graphics, inventoryItem.getStatus(), 3, 7, 17, 62203, -1, 0);
					break;
				case 2: {
					drawScreen(graphics, 21);
					HudOverlay.drawIcon(graphics, 21, 3, inventoryItem.getIcon());
					int color = 62203;
					if (inventoryItem.getType() == 0 && inventoryItem.state[7] != 0) {
						color = 16764536;
					}
					StringBuffer buffer = new StringBuffer();
					buffer.append(inventoryItem.getName());
					buffer.append("(");
					buffer.append(inventoryItem.state[4]);
					buffer.append("Cấp)");
					HudOverlay.drawScrollText(graphics, buffer.toString(), 21, 4, color, -1);
					if (inventoryItem.getType() == 1) {
						Camera.drawText(graphics, inventoryItem.getDescription(true), 21, 5, 20, color, -1, 0);
						break;
					}
					Camera.drawText(graphics, inventoryItem.getDescription(true), 21, 5, 20, color, -1, 0);
					break;
				}
				case 3: {
					int group = Integer.parseInt(inventoryItem.getSubtype());
					// Each draw adds a pixel to the bar and rerolls the candidate from the box's
					// loot group until the bar is full.
					if (openProgress < Game.progressBar.getWidth()) {
						openProgress++;
						Equipment[] candidates = Equipment.createLoot((byte) group);
						openedItem = candidates[MathUtil.randomInt(candidates.length)];
					}
					drawScreen(graphics, 19);
					Camera.drawText(graphics,
							openProgress < Game.progressBar.getWidth() ? "Đang kích hoạt" + inventoryItem.getName()
									: "Bạn đã đạt được",
							19, 2, 0, 62203, -1, 0);
					HudOverlay.drawIcon(graphics, 19, 3, openedItem.getIcon());
					short[] rect = Camera.getRect(19, 4);
					graphics.drawRegion(Game.progressBar, 0, 0, openProgress, Game.progressBar.getHeight(), 0,
							rect[0] - Camera.offsetX, rect[1] - Camera.offsetY, 0);
					Camera.drawText(graphics, openedItem.getName(), 19, 5, 17, 62203, -1, 0);
					break;
				}
				case 4:
					drawScreen(graphics, 29);
					Camera.drawText(graphics, "Xác nhận có bỏ vật phẩm này đi hay không?", 29, 4, 17, 62203, -1, 0);
					break;
				default:
					break;
				}
			}
		}
		if (inventoryState == 0) {
			HudOverlay.drawPointer(graphics, 0, 3);
		} else if (inventorySubState == 0 && inventoryTab != -1) {
			HudOverlay.drawPointer(graphics, 2, 16 + inventoryTab);
		} else if (inventorySubState == 1) {
			HudOverlay.drawPointer(graphics, 2, 20 + inventoryCursor % 16);
		}
		if (levelPrompt || chestPrompt) {
			drawScreen(graphics, 29);
			if (levelPrompt) {
				Camera.drawText(graphics,
						"Hiện tại bạn chưa đủ cấp bậc, có chuyển tới Menu tính phí hay không.", 29, 4, 20, 62203,
						-1, 0);
			} else if (chestPrompt) {
				Camera.drawText(graphics,
						"Bạn chưa đủ Chi Thạch Bảo rương, có chuyển tới Menu tính phí hay không.", 29, 4, 20,
						62203, -1, 0);
			}
		}
		if (messageShown) {
			HudOverlay.drawDialog(graphics, messageText);
		}
	}

	/**
	 * Draws the skill page: the highlighted skill's text and pose, the eight icons with lock or
	 * level, skill points, and the open menu or prompt.
	 */
	private static void drawSkills(Graphics graphics) {
		drawScreen(graphics, 4);
		drawScreen(graphics, 0);
		Camera.highlight(graphics, 0, 4);
		if (skillCursor != -1 && skillAction != 1) {
			Camera.highlight(graphics, 4, 7 + skillCursor);
			Camera.drawText(graphics, Game.player.skills[skillCursor].getDescription(), 4, 15, 20, 62203, -1, 0);
			short[] rect = Camera.getRect(4, 25);
			CharacterRig animation;
			int action;
			// Heroes covered by StageData.roleSkillFrames pose actions 12..15 for the first four
			// skills.
			if (Game.heroIndex - 1 >= StageData.roleSkillFrames.length) {
				animation = Game.player.getRig();
				action = 0;
			} else {
				animation = Game.player.getRig();
				if (skillCursor < 4) {
					action = 12 + skillCursor;
				} else {
					action = 0;
				}
			}
			animation.drawPose(graphics, action, skillAnimState, rect[0] + rect[2] / 2 - Camera.offsetX,
					rect[1] + rect[3] - Camera.offsetY, false);
		}
		for (int i = 0; i < 8; i++) {
			HudOverlay.drawIcon(graphics, 4, i + 17, Game.player.skills[i].getCategory());
			if (!Game.player.skills[i].isActive()) {
				short[] rect = Camera.getRect(4, i + 17);
				graphics.drawImage(Game.lockImage, rect[0] - Camera.offsetX, rect[1] - Camera.offsetY, 0);
			} else {
				short[] rect = Camera.getRect(4, i + 17);
				// Two-digit levels shift 7 pixels left: level 12 moves by 7.
				HudOverlay.drawInt(graphics, Game.player.skills[i].getLevel(),
						rect[0] + rect[2] / 2 + 2 - Game.player.skills[i].getLevel() / 10 * 7 - Camera.offsetX,
						rect[1] + rect[3] / 2 - Camera.offsetY);
			}
		}
		HudOverlay.drawNumber(graphics, Game.player.stats[11], 4, 16, true);
		switch (skillState) {
		case 0:
			HudOverlay.drawPointer(graphics, 0, 4);
			break;
		case 1:
			switch (skillSubState) {
			case 0:
				if (skillCursor != -1) {
					HudOverlay.drawPointer(graphics, 4, 17 + skillCursor);
				}
				break;
			case 1:
				switch (skillAction) {
				case 0: {
					short[] rect = Camera.getRect(4, 17 + skillCursor);
					drawScreenOffset(graphics, 10, rect[0] + 16, rect[1]);
					Camera.highlightAt(graphics, 10, 2 + skillMenuIndex, rect[0] + 16, rect[1]);
					break;
				}
				case 1:
					drawScreen(graphics, 21);
					HudOverlay.drawIcon(graphics, 21, 3, Game.player.skills[skillCursor].getCategory());
					Camera.drawText(graphics, Game.player.skills[skillCursor].getName(), 21, 4, 17, 62203, -1, 0);
					Camera.drawText(graphics, Game.player.skills[skillCursor].getDescription(), 21, 5, 20, 62203, -1, 0);
					break;
				case 3:
					drawScreen(graphics, 29);
					Camera.drawText(graphics,
							"Có hay không thay thế cấp bậc kỹ năng này&thay thế sau khi đem khôi phục lại cấp một.",
							29, 4, 17, 62203, -1, 0);
					break;
				case 4:
					drawScreen(graphics, 29);
					Camera.drawText(graphics, "Bạn có thể mua kỹ năng tắm điểm, mua hay không?", 29, 4, 17, 62203,
							-1, 0);
					break;
				default:
					break;
				}
				break;
			default:
				break;
			}
			break;
		case 2:
			drawScreen(graphics, 29);
			Camera.drawText(graphics, "Có huấn luyện kỹ năng này hay không?& huấn luyện có thể tiêu hao"
					+ Game.player.skills[skillCursor].getCost() + "Điểm kỹ năng", 29, 4, 17, 62203, -1, 0);
			break;
		default:
			break;
		}
		if (messageShown) {
			HudOverlay.drawDialog(graphics, messageText);
		}
	}

	/**
	 * System page input. The list skips negative entries of systemElements, left and right pair
	 * entries 3 with 4, 5 with 6 and 7 with 8, and confirm opens the prompt for each switch.
	 */
	private static void updateSystemMenu() {
		if (messageShown && HudOverlay.dialogVisible) {
			if (KeyInput.isPressed(0x20000) || KeyInput.isPressed(0x50000)) {
				messageShown = false;
				HudOverlay.closeDialog();
			}
			return;
		}
		switch (systemState) {
		case 0:
			if (KeyInput.isPressed(0x50000) || KeyInput.isPressed(2)) {
				systemState = 1;
				systemDialog = 0;
				systemCursor = 0;
				return;
			}
			if (KeyInput.isPressed(0x20000)) {
				Game.setState(Game.previousState);
				return;
			}
			if (KeyInput.isPressed(4) || KeyInput.isPressed(32)) {
				setFrame(24);
				return;
			}
			if (KeyInput.isPressed(8) || KeyInput.isPressed(128)) {
				setFrame(1);
			}
			return;
		case 1:
			switch (systemDialog) {
			case 0:
				if (KeyInput.isPressed(32)) {
					setFrame(24);
					return;
				}
				if (KeyInput.isPressed(128)) {
					setFrame(1);
					return;
				}
				if (KeyInput.isPressed(1)) {
					if (--systemCursor == -1) {
						systemState = 0;
					}
					// negative entries are not selectable
					while (systemCursor != -1 && systemElements[systemCursor] < 0) {
						if (--systemCursor == -1) {
							systemState = 0;
						}
					}
					return;
				}
				if (KeyInput.isPressed(2)) {
					if (systemCursor < systemElements.length - 1) {
						systemCursor++;
					}
					while (systemElements[systemCursor] < 0) {
						if (systemCursor < systemElements.length - 1) {
							systemCursor++;
						}
					}
					return;
				}
				if (KeyInput.isPressed(8)) {
					if (systemCursor != 3 && systemCursor != 5 && systemCursor != 7) {
						return;
					}
					systemCursor++;
					return;
				}
				if (KeyInput.isPressed(4)) {
					if (systemCursor != 4 && systemCursor != 6 && systemCursor != 8) {
						return;
					}
					systemCursor--;
					return;
				}
				if (KeyInput.isPressed(0x50000)) {
					KeyInput.clear();
					switch (systemCursor) {
					case 0: {
						systemDialog = 6;
						// Detail text with best combo, top damage, score, and play times split by
						// MathUtil.timePart into hours, minutes and seconds.
						StringBuffer buffer = new StringBuffer();
						buffer.append("Liên kích tối cao:").append(Player.bestTime)
								.append("& Tổn thương cao nhất:").append(BattleStats.bestDamage)
								.append("& Điểm hiện tại:").append(Game.score).append("& Thời gian chơi:")
								.append(MathUtil.timePart((byte) 2, Game.player.playTime))
								.append(" giờ")
								.append(MathUtil.timePart((byte) 1, Game.player.playTime))
								.append(" phút")
								.append(MathUtil.timePart((byte) 0, Game.player.playTime))
								.append(" giây").append("& Tổng thời gian chơi:")
								.append(MathUtil.timePart((byte) 2, SaveSlotManager.slotPlayTime[SaveSlotManager.currentSlot - 1]))
								.append(" giờ")
								.append(MathUtil.timePart((byte) 1, SaveSlotManager.slotPlayTime[SaveSlotManager.currentSlot - 1]))
								.append(" phút")
								.append(MathUtil.timePart((byte) 0, SaveSlotManager.slotPlayTime[SaveSlotManager.currentSlot - 1]))
								.append(" giây");
						detailText = buffer.toString();
						return;
					}
					case 1:
						if (Game.stageCodes[Game.currentStage].equals("00")) {
							messageText = "Cửa ải chơi thử không cách nào upload được";
							messageShown = true;
							return;
						}
						if (Game.score == 0) {
							messageText = "0 điểm không thể tải lên";
							messageShown = true;
							return;
						}
						// the upload is only simulated by a pause
						try {
							Thread.sleep(2000L);
						} catch (InterruptedException e) {
						}
						return;
					case 2:
						systemDialog = 5;
						detailText = null;
						listCursor = 0;
						listOffset = 0;
						return;
					case 3:
					case 4:
						systemDialog = 3;
						return;
					case 5:
					case 6:
						systemDialog = 2;
						return;
					case 7:
					case 8:
						systemDialog = 1;
						return;
					case 9:
						systemDialog = 4;
						return;
					default:
						return;
					}
				}
				if (KeyInput.isPressed(0x20000)) {
					systemState = 0;
					systemCursor = -1;
				}
				return;
			case 1:
				if (KeyInput.isPressed(0x50000)) {
					KeyInput.clear();
					if (systemCursor == 7) {
						Game.soundOn = true;
						systemDialog = 0;
						return;
					}
					if (systemCursor == 8) {
						Game.soundOn = false;
						Sound.stopAll();
						systemDialog = 0;
					}
					return;
				}
				if (KeyInput.isPressed(0x20000)) {
					KeyInput.clear();
					systemDialog = 0;
				}
				return;
			case 2:
				if (KeyInput.isPressed(0x50000)) {
					KeyInput.clear();
					if (systemCursor == 5) {
						Companion.guardEnabled = true;
						systemDialog = 0;
						return;
					}
					if (systemCursor == 6) {
						Companion.guardEnabled = false;
						if (Game.player.companion != null) {
							Game.player.companion.playAction((short) 1);
						}
						systemDialog = 0;
					}
					return;
				}
				if (KeyInput.isPressed(0x20000)) {
					KeyInput.clear();
					systemDialog = 0;
				}
				return;
			case 3:
				if (KeyInput.isPressed(0x50000)) {
					KeyInput.clear();
					if (systemCursor == 3) {
						Game.comboOn = true;
						systemDialog = 0;
						return;
					}
					if (systemCursor == 4) {
						Game.comboOn = false;
						systemDialog = 0;
					}
					return;
				}
				if (KeyInput.isPressed(0x20000)) {
					KeyInput.clear();
					systemDialog = 0;
				}
				return;
			case 4:
				if (KeyInput.isPressed(0x50000)) {
					KeyInput.clear();
					Tutorial.active = false;
					BattleStats.reset();
					Game.releaseStage();
					Game.clearStage();
					Game.setState((byte) 2);
					Game.restart();
					return;
				}
				if (KeyInput.isPressed(0x20000)) {
					systemDialog = 0;
				}
				return;
			case 5:
				if (KeyInput.isPressed(0x20000)) {
					systemDialog = 0;
					detailText = null;
					listCursor = 0;
					listOffset = 0;
				}
				if (KeyInput.isPressed(1)) {
					if (listCursor > 0) {
						listCursor--;
						return;
					}
					if (--listOffset < 0) {
						listOffset = 0;
					}
				} else if (KeyInput.isPressed(2)) {
					// The honours list scrolls up to offset 24 - 3 = 21.
					if (listCursor >= visibleRows - 1) {
						if (++listOffset + visibleRows > 24) {
							listOffset = 24 - visibleRows;
						}
					} else {
						listCursor++;
					}
				}
				return;
			case 6:
				if (KeyInput.isPressed(0x20000) || KeyInput.isPressed(0x50000)) {
					systemDialog = 0;
					detailText = null;
				}
				return;
			default:
				return;
			}
		default:
			break;
		}
	}

	/**
	 * Leaves the current page and drops shared images and caches.
	 */
	public static void release() {
		leaveFrame(currentFrame);
		listCursor = 0;
		listOffset = 0;
		arrowImages[0] = null;
		arrowImages[1] = null;
		MathUtil.cache = null;
		Camera.release();
	}

	private static void clearExchange() {
		exchangeItems = null;
		listCursor = 0;
		listOffset = 0;
	}

	/**
	 * Draws the exchange rows from listOffset, plus the owned count and gold.
	 */
	private static void drawExchange(Graphics graphics) {
		drawScreen(graphics, 16);
		HudOverlay.drawPageIndicator(graphics, 16, 49, listOffset, exchangePrices.length - exchangeVisible + 1);
		Camera.highlight(graphics, 16, 7 + listCursor);
		Camera.drawElement(graphics, 16, 41 + listCursor);
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i <= 7; i++) {
			buffer.delete(0, buffer.length());
			buffer.append(exchangeItems[i + listOffset].getName());
			buffer.append("x10");
			HudOverlay.drawIcon(graphics, 16, i + 15, exchangeItems[i + listOffset].getIcon());
			short[] nameRect = Camera.getRect(16, i + 23);
			TextRenderer2.drawText(graphics, buffer.toString(), nameRect[0] + (nameRect[2] >> 1) - Camera.offsetX,
					nameRect[1] + nameRect[3] - Camera.offsetY, 33, 16777215);
			buffer.delete(0, buffer.length());
			buffer.append(exchangePrices[i + listOffset]);
			short[] priceRect = Camera.getRect(16, i + 31);
			TextRenderer2.drawText(graphics, buffer.toString(), priceRect[0] + (priceRect[2] >> 1) - Camera.offsetX,
					priceRect[1] + priceRect[3] - Camera.offsetY, 33, 16777215);
		}
		// The owned count is looked up under the code stored by the previous call; the highlighted
		// row's code is then stored for the next call and for update.
		buffer.delete(0, buffer.length());
		buffer.append(exchangeItemId);
		exchangeItemId = exchangeItems[listCursor + listOffset].getItemCode();
		Equipment material = (Equipment) Game.player.inventory.get(buffer.toString());
		short owned = 0;
		if (material != null) {
			owned = material.state[2];
		}
		short[] ownedRect = Camera.getRect(16, 39);
		buffer.delete(0, buffer.length());
		buffer.append(owned);
		TextRenderer2.drawText(graphics, buffer.toString(), ownedRect[0] + (ownedRect[2] >> 1) - Camera.offsetX,
				ownedRect[1] + ownedRect[3] - Camera.offsetY, 33, 16777215);
		short[] pointsRect = Camera.getRect(16, 40);
		buffer.delete(0, buffer.length());
		buffer.append(Game.gold);
		TextRenderer2.drawText(graphics, buffer.toString(), pointsRect[0] + (pointsRect[2] >> 1) - Camera.offsetX,
				pointsRect[1] + pointsRect[3] - Camera.offsetY, 33, 16777215);
		if (messageShown) {
			HudOverlay.drawDialog(graphics, messageText);
		}
	}

	/**
	 * Draws three trophy rows from listOffset with the highlighted one's description and title;
	 * the pointer offset set here moves the pointer into the list when a row has focus.
	 */
	private static void drawTrophies(Graphics graphics) {
		drawScreen(graphics, 6);
		HudOverlay.drawPageIndicator(graphics, 6, 21, listOffset, 21);
		HudOverlay.drawNumber(graphics, Game.gold, 2, 73, true);
		Camera.highlight(graphics, 6, 12 + listCursor);
		drawScreen(graphics, 0);
		for (int i = 0; i < 3; i++) {
			detailText = Achievements2.describe((byte) (i + listOffset), false);
			short[] rect = Camera.getRect(6, i + 15);
			TextRenderer.drawScrollBox(graphics, detailText, 0, rect[0] - Camera.offsetX, rect[1] - Camera.offsetY,
					rect[2], rect[3], 2, 20, 62203, -1);
		}
		detailText = null;
		detailText = Achievements2.getDescription((byte) (listCursor + listOffset));
		Camera.drawText(graphics, detailText, 6, 18, 20, 62203, -1, 0);
		detailText = null;
		detailText = Achievements2.getTitle((byte) (listCursor + listOffset));
		Camera.drawText(graphics, detailText, 6, 19, 20, 62203, -1, 0);
		if (trophyCursor == -1) {
			HudOverlay.pointerOffsetX = 0;
			HudOverlay.pointerOffsetY = 0;
			Camera.highlight(graphics, 0, 6);
			HudOverlay.drawPointer(graphics, 0, 6);
			return;
		}
		HudOverlay.pointerOffsetX = 20;
		HudOverlay.pointerOffsetY = 15;
		Camera.highlight(graphics, 0, 6);
		HudOverlay.drawPointer(graphics, 6, 15 + trophyCursor);
	}

	/**
	 * Draws three honor rows with the highlighted one's description and reward, for the system
	 * page's honours dialog.
	 */
	private static void drawHonors(Graphics graphics) {
		drawScreen(graphics, 6);
		HudOverlay.drawPageIndicator(graphics, 6, 21, listOffset, 21);
		HudOverlay.drawNumber(graphics, Game.gold, 2, 73, true);
		Camera.highlight(graphics, 6, 12 + listCursor);
		for (int i = 0; i < 3; i++) {
			detailText = Achievements.getTitle((byte) (i + listOffset));
			short[] rect = Camera.getRect(6, i + 15);
			TextRenderer.drawScrollBox(graphics, detailText, 0, rect[0] - Camera.offsetX, rect[1] - Camera.offsetY,
					rect[2], rect[3], 2, 20, 62203, -1);
		}
		detailText = null;
		detailText = Achievements.getDescription((byte) (listCursor + listOffset));
		Camera.drawText(graphics, detailText, 6, 18, 20, 62203, -1, 0);
		detailText = null;
		detailText = Achievements.getReward((byte) (listCursor + listOffset));
		Camera.drawText(graphics, detailText, 6, 19, 20, 62203, -1, 0);
	}

	/**
	 * Starts the trophy pop-up: drawTrophy shows it offset once, then in place until dismissed.
	 */
	public static void showTrophy(byte trophy) {
		shownTrophy = trophy;
		transitionPending = true;
		Game.shake(3, 200);
	}

	/**
	 * True while a trophy is shown; key 0x40000 dismisses it and returns false.
	 */
	public static boolean isTrophyShowing() {
		if (shownTrophy != -1) {
			if (KeyInput.isPressed(0x40000)) {
				KeyInput.clear();
				shownTrophy = -1;
				return false;
			}
			return true;
		}
		return false;
	}

	public static void drawTrophy(Graphics graphics) {
		if (shownTrophy != -1) {
			if (transitionPending) {
				drawScreenOffset(graphics, 25, 0, -100);
				transitionPending = false;
				Game.shake(5, 400);
			} else {
				drawScreen(graphics, 25);
				Camera.drawText(graphics, Achievements2.describe(shownTrophy, true), 25, 3, 17, 62203, -1, 0);
				Camera.drawText(graphics, "Đạt được phần thưởng:&" + Achievements2.getDescription(shownTrophy), 25, 4, 20,
						62203, -1, 0);
			}
			isTrophyShowing();
		}
	}

	/**
	 * Queues an honor in the first free slot; with five waiting it is dropped.
	 */
	public static void queueHonor(byte honor) {
		for (int i = 0; i < honorQueue.length; i++) {
			if (honorQueue[i] == -1) {
				honorQueue[i] = honor;
				return;
			}
		}
	}

	/**
	 * Shows queued honors one at a time in queue order, only in state 4 outside the tutorial; each
	 * plays the effect in slot 4, and its panel waits until that effect has no repeats left.
	 */
	public static void drawHonor(Graphics graphics) {
		if (shownHonor < 0 && Game.state == 4 && !Tutorial.active) {
			for (int i = 0; i < honorQueue.length; i++) {
				if (honorQueue[i] >= 0) {
					shownHonor = honorQueue[i];
					transitionPending = true;
					Effect.setSlot((byte) 4, Game.effectSheet, (short) 76, 160, 120, null, (byte) 1);
					Game.shake(3, 200);
					honorQueue[i] = -1;
					break;
				}
			}
		}
		if (shownHonor < 0) {
			return;
		}
		if (Effect.slots[4] == null || Effect.slots[4].repeatCount == 0) {
			if (transitionPending) {
				drawScreenOffset(graphics, 25, 0, -100);
				transitionPending = false;
				Game.shake(5, 400);
				return;
			}
			drawScreen(graphics, 25);
			Camera.drawText(graphics, Achievements.getTitle(shownHonor), 25, 3, 17, 62203, -1, 0);
			Camera.drawText(graphics, "Đạt được phần thưởng:&" + Achievements.getReward(shownHonor), 25, 4, 20, 62203,
					-1, 0);
		}
	}

	/**
	 * True while an honor is up; during its effect it reports false, and confirm after the entry
	 * frame dismisses it.
	 */
	public static boolean isHonorShowing() {
		if (shownHonor < 0) {
			return false;
		}
		if (Effect.slots[4] != null && !Effect.slots[4].isFinished()) {
			return false;
		}
		if (KeyInput.isPressed(0x50000) && !transitionPending) {
			KeyInput.clear();
			shownHonor = -1;
			transitionPending = false;
		}
		return true;
	}
}
