/*
 * Runs the title screen and its sub-screens, the hero-selection screen and the opening story
 * crawl, all through static state. update() reads keys and changes `state`, and paint() draws
 * whichever screen `state` names. On the main menu the two depend on each other: update starts the
 * closing animation, paint runs it and sets `actionPending` when it ends, and the next update
 * performs the chosen entry. The selection screen expects initSelection before handleInput and
 * drawSelection, and resetSelection afterwards. The rest of the file holds panel and button
 * drawing helpers, the story fade, and two item tables keyed by item code.
 */
package unnamed;

import com.garsario.channel.LTSMS;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 开始场景: loadResources(加载资源) update(更新状态与输入处理) paint(绘制) initSelection(初始化选关) handleInput(处理选关输入)
 * getButtonRects(返回按钮区域) drawPanel(绘制面板)
 */

public final class StartScene {
    /**
     * Each index matches a case in update's action switch. Null or empty entries are hidden:
     * navigation skips them, layout does not count them, and no image is cut for them. The array
     * length also sets how many strips are cut from the "MMchar" sheet.
     */
    public static String[] menuItems = {"Bắt đầu chơi", "Tiếp tục chơi", "QQ trung tâm trò chơi", "Tùy chọn", "Trợ giúp", "Quay lại", "Quay lại", "Đề cử đặc sắc"};
    /**
     * Holds one of the state_ constants below, and there is no value 2. update and paint both
     * switch on it.
     */
    private static byte state;
    /**
     * Shared by several screens. On the main menu it indexes menuItems, hidden entries included.
     * In options it indexes soundOptions, and in the help screens it is the page number.
     */
    private static int cursor;
    /**
     * Main-menu entry that cancelDialog, restoreCursor and the help and quit screens put back into
     * cursor when they return to the menu.
     */
    private static int savedCursor;
    private static Image[] menuImages;
    private static Image coverImage;
    /**
     * Set by the confirm key on the main menu. While true, paint shrinks the clip each frame
     * instead of reacting at once.
     */
    private static boolean scrolling;
    /**
     * Set by paint when the closing animation ends. update then runs the entry under cursor and
     * clears the flag.
     */
    private static boolean actionPending;
    private static int wonderIndex;
    /**
     * Vertical offset of the recommendation text. It drops by one each frame and resets once it
     * passes scrollLimit, the text height returned by the previous drawScrollBox call.
     */
    private static int scrollOffset;
    private static int scrollLimit;
    private static int frameCount;
    private static Image[] wonderImages = new Image[2];
    public static boolean musicOn = false;
    private static boolean confirmMode;
    private static String confirmText;
    /**
     * Main-menu input is ignored while this is true. drawMainMenu clears it once the last menu
     * item has finished sliding in.
     */
    static boolean introDone = true;
    public static boolean smsPending = false;
    /**
     * 0 means waiting for confirm or cancel, and 1 means the channel was requested. 2 means the
     * prompt was cancelled; update checks for 2 so the prompt is not shown again on later starts.
     */
    public static byte smsState = 0;
    private static Image tempImage;
    private static Image selectedImage;
    private static Image itemImage;
    private static Image renyiImage;
    /**
     * bounceCount, bounceVelocity and the clip fields describe the closing animation. drawMainMenu
     * sets the clip on its first frame, and paint shrinks it.
     */
    private static int bounceCount = 0;
    private static int bounceVelocity = 0;
    private static int listHeight = 0;
    private static int clipWidth = 0;
    private static int clipX = 0;
    private static int clipY = 0;
    private static boolean firstFrame = true;
    private static int clipHeight = 0;
    /**
     * Each row of the "MMchar" sheet is this many pixels tall. Item i is the strip starting at y =
     * 15 * i.
     */
    private static int itemHeight = 15;
    private static int listTop = 45;
    /**
     * Row pitch used for list scrolling. The list clip is 8 rows, 8 * 35 = 280 pixels tall.
     */
    private static int lineSpacing = 35;
    public static boolean ready = false;
    /**
     * Byte counter for the blinking prompt. The prompt is hidden on each frame where the counter
     * is a multiple of 8.
     */
    private static byte frameTick = 0;
    /**
     * Number of null or empty menu entries. It is counted only while it is 0, so a nonzero count
     * is computed once.
     */
    private static int hiddenCount = 0;
    /**
     * One row per menu item: [0] is the current x, [1] the slide speed, and [2] is 1 once the item
     * has reached the centre.
     */
    private static short[][] itemOffsets;
    private static boolean needsLayout = true;
    /**
     * Highlight row among the visible items only. cursor, by contrast, also counts hidden entries.
     */
    private static short selectedIndex = 0;
    private static int delayCounter = 0;
    private static final String[] soundOptions = {"Bật âm thanh", "Tắt âm thanh"};
    private static int storyPages = 0;
    /**
     * startLoading stores 34 here, the same Game.rigs slot that loadResources checks.
     */
    public static int[] loadingProgress;
    /**
     * Animation index passed to rig 34. It is 0 on the title screen and 2 when selection starts.
     * It becomes 3 once the selection animation settles, and 4 or 5 after moving left or right.
     */
    private static int phase = 0;
    /**
     * Frame position arrays advanced by advanceFrame. handleInput zeroes them on a hero change so
     * the new animation starts from its first frame.
     */
    private static short[] bgPos = new short[2];
    private static short[] itemPos = new short[2];
    public static boolean initDone = false;
    static int frameIndex = 0;
    private static short selectedItem = 0;
    public static byte subState = 0;
    private static boolean firstVisit = true;
    private static CharacterRig battleSprite = null;
    private static Image[] battleImages = new Image[2];
    /**
     * Indexed [layer][copy]: the x positions of the two copies of each battle strip, which are
     * drawn side by side so the scroll tiles.
     */
    private static short[][] bgScroll = new short[2][2];
    /**
     * Frame counter for the selection screen. It wraps at 200 and sets the scroll rate of each
     * layer.
     */
    private static short tickCounter;
    private static boolean refreshInfo = true;
    private static String infoText;
    private static boolean showPurchase = false;
    private static boolean unlocked;
    public static boolean flagReady;
    public static int panelHeight = 8;
    private static int panelBorderColor = -485687252;
    private static int panelLightColor = 16777215;
    private static int panelShadowColor = 2434103;

    public static byte selectedButton = 0;
    public static byte maxButton = 100;
    /**
     * Each rectangle is {-1, x, y, width, height}. getButtonRects maps keys 327680 to 327683 onto
     * groups 0 to 3. Within a group, entry 0 is the panel and entry 1 is the highlight area. Group
     * 3 has only a panel.
     */
    private static int[][][] buttonRects = new int[][][]{{{-1, 8, 178, 304, 60}, {-1, 2, 160, 103, 16}}, {{-1, 8, 178, 304, 60}, {-1, 215, 160, 103, 16}}, {{-1, 0, 182, 320, 58}, {-1, 0, 166, 16, 16}}, {{-1, 14, 80, 292, 80}}};

    private static final byte state_Main = 0;  // 主菜单
    private static final byte state_LoadA = 1;  // 读档A
    private static final byte state_LoadB = 3;  // 读档B
    private static final byte state_Options = 4;  // 设置
    private static final byte state_Help1 = 5;  // 帮助1
    private static final byte state_Help2 = 6;  // 帮助2
    private static final byte state_QuitConfirm = 7;  // 退出确认
    private static final byte state_WonderGames = 8;  // 特色游戏

    private static byte fadeStage;  // story stage (0=story text, 1=done)
    private static int fadeTimer;  // story text scroll timer
    private static short alpha = 255;  // fade alpha (0-255)
    private static byte fadeDirection;  // fade state (1=fading out, -1=done)
    private static int textHeight;  // text height


    /**
     * Maps an item code, as a string, to an Equipment. addItem merges repeats into one stack, and
     * its count is kept in state[2].
     */
    public static Hashtable itemsByKey = new Hashtable();
    public static Hashtable registry = new Hashtable();

    /**
     * Prepares the main menu. It cuts one image per visible entry from the "MMchar" sheet, loads
     * the cover and both bar images, and copies cursor into the highlight row. drawMainMenu calls
     * it again whenever unloadResources has dropped the images.
     */
    public static void loadResources() {
        // Rig 34 is not loaded yet, so loading starts. Setting initDone makes drawBackground skip
        // the rig and cover for as long as the flag stays true.
        if (Game.rigs[34] == null) {
            initDone = true;
            startLoading();
        }
        selectedIndex = (short) cursor;
        SaveSlotManager.useExplicitSlot = true;
        Game.sceneReady = false;
        Game.difficulty = 0;
        frameIndex = 0;
        coverImage = MathUtil.loadImage("fengmian", coverImage);
        Game.cheatFlags[44] = 0;
        tempImage = MathUtil.loadImage("MMchar", tempImage);
        menuImages = new Image[menuItems.length];
        for (int i = 0; i < menuItems.length; i++) {
            if (menuItems[i] != null && !menuItems[i].equals("")) {
                // Example: item 3 gets the full-width strip from y 45 to 60 of the sheet. Hidden
                // entries keep a null image.
                menuImages[i] = Image.createImage(tempImage, 0, itemHeight * i, tempImage.getWidth(), itemHeight, 0);
            }
        }
        // Only the cut strips are kept, and the whole sheet is released.
        tempImage = null;
        selectedImage = MathUtil.loadImage("zibeijing_c", selectedImage);
        itemImage = MathUtil.loadImage("zibeijing_b", itemImage);
        scrolling = false;
    }

    /**
     * Drops the menu images after an entry is chosen. The menu rebuilds them lazily when it is
     * drawn again.
     */
    public static void unloadResources() {
        tempImage = null;
        renyiImage = null;
        selectedImage = null;
        itemImage = null;
        scrolling = false;
        SaveSlotManager.useExplicitSlot = false;
        for (int i = 0; i < menuItems.length; i++) {
            menuImages = null;
        }
    }

    /**
     * Handles one frame of input for the current `state`. On the main menu a choice is not acted
     * on at once: the confirm key starts paint's closing animation, and the action runs on a later
     * call once `actionPending` is set.
     */
    public static void update() {
        switch (state) {
            case state_Main:
                // Keys are taken only after the blinking prompt has been dismissed and every item
                // has slid in.
                if (ready && !introDone) {
                    // While the prompt is pending it takes all keys. Any smsState other than 0
                    // ignores input here.
                    if (smsPending) {
                        switch (smsState) {
                            case 0:
                                if (KeyInput.isPressed(327680)) {
                                    smsState = 1;
                                    LTSMS.getSMSChannel(new SmsCallback());
                                }
                                // Cancelling sets smsState to 2, and the check before a new game
                                // then skips the prompt. actionPending is still set, so entry 0 is
                                // retried on the next frame and goes on to the save menu.
                                if (KeyInput.isPressed(131072)) {
                                    smsPending = false;
                                    smsState = 2;
                                }
                                break;
                            default:
                                break;
                        }
                    } else {
                        // Moves the cursor first. The confirm key then only starts the closing
                        // animation, and the action waits for paint to end it.
                        cursor = navigateMenu(menuItems, cursor);
                        if (KeyInput.isPressed(327680)) {
                            KeyInput.clear();
                            scrolling = true;
                        }
                        if (actionPending) {
                            switch (cursor) {
                                // Opens link 7, the same link as the first recommendation page (7
                                // + 2 * 0).
                                case -3:
                                    Game.launchingExternal = true;
                                    try {
                                        GameConfig.openUrl(7);
                                        Thread.sleep(100L);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    break;
                                case 0:
                                    // When sessionData() returns true, the method returns before
                                    // actionPending is cleared, so the same entry runs again on
                                    // the next update.
                                    if (Game.hasSave) {
                                        if (Game.sessionData()) {
                                            System.out.println("");
                                            return;
                                        }
                                    }
                                    // The first start may divert to the prompt. The early return
                                    // keeps actionPending set, so once the prompt ends the start
                                    // is tried again.
                                    if (smsState != 2 && LTSMS.isNeedInitChannel()) {
                                        smsState = 0;
                                        smsPending = true;
                                        return;
                                    } else {
                                        // saveMode 0 opens the save menu for a new game, and 1
                                        // (used below) opens it to continue. The game state is
                                        // reset before the menu is rebuilt.
                                        GameFrameManager.saveMode = 0;
                                        savedCursor = 0;
                                        state = state_LoadA;
                                        Game.resetGame();
                                        GameFrameManager.resetSaveMenu();
                                    }
                                    break;
                                case 1:
                                    if (Game.hasSave) {
                                        if (Game.sessionData()) {
                                            System.out.println("");
                                            return;
                                        } else {
                                            GameFrameManager.saveMode = 1;
                                            savedCursor = 1;
                                            state = state_LoadB;
                                            Game.resetGame();
                                            GameFrameManager.resetSaveMenu();
                                        }
                                    } else {
                                        GameFrameManager.saveMode = 1;
                                        savedCursor = 1;
                                        state = state_LoadB;
                                        Game.resetGame();
                                        GameFrameManager.resetSaveMenu();
                                    }
                                    break;
                                case 2:
                                    try {
                                        GameConfig.openUrl(1);
                                        Thread.sleep(100L);
                                        Game.pendingStart = false;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    break;
                                case 3:
                                    savedCursor = 3;
                                    state = state_Options;
                                    // Starts the options cursor on the current setting: 0 for on,
                                    // 1 for off.
                                    cursor = Game.soundOn ? 0 : 1;
                                    break;
                                case 4:
                                    savedCursor = 4;
                                    state = state_Help1;
                                    // Wraps the text into pages and resets cursor to page 0.
                                    loadTextLines(Game.storyTitles[0]);
                                    break;
                                case 5:
                                    savedCursor = 5;
                                    state = state_Help2;
                                    loadTextLines(Game.storyTexts[0]);
                                    break;
                                case 6:
                                    savedCursor = 6;
                                    state = state_QuitConfirm;
                                    break;
                                case 7:
                                    savedCursor = 7;
                                    state = state_WonderGames;
                                    // A new array is needed because clearWonderImages sets the
                                    // field to null on exit.
                                    wonderImages = new Image[2];
                                    wonderIndex = 0;
                                    wonderImages[wonderIndex] = MathUtil.loadImage(new StringBuffer().append("wonder").append(wonderIndex + 1).toString(), wonderImages[wonderIndex]);
                                    break;
                                default:
                                    break;
                            }
                            // Reached by every case that did not return early. The flag is cleared
                            // and the menu images are freed, and drawMainMenu reloads them when
                            // the menu shows again.
                            actionPending = false;
                            unloadResources();
                        }
                    }
                }
                break;
            case state_LoadA:
            case state_LoadB:
                GameFrameManager.updateSaveMenu();
                break;
            case state_Options:
                // Two steps: pick an option, then confirm it on a second screen. Back from the
                // first step returns to the menu, and back from the second returns to the pick.
                if (!confirmMode) {
                    cursor = navigateMenu(soundOptions, cursor);
                    if (KeyInput.isPressed(327680)) {
                        confirmMode = true;
                    } else if (KeyInput.isPressed(131072)) {
                        cancelDialog();
                    }
                } else {
                    if (KeyInput.isPressed(327680)) {
                        // The assignment inside the condition stores the choice: cursor 0 turns
                        // sound on and starts track 10, and anything else stops all sound.
                        if (Game.soundOn = cursor == 0) {
                            Sound.play(10, -1);
                        } else {
                            Sound.stopAll();
                        }
                        cancelDialog();
                        confirmMode = false;
                    } else if (KeyInput.isPressed(131072)) {
                        confirmMode = false;
                    }
                }
                break;
            case state_Help1:
            case state_Help2:
                if (KeyInput.isPressed(131072)) {
                    state = 0;
                    Game.pageTexts = null;
                    cursor = savedCursor;
                }
                // Keys 8 and 4 page forward and back, kept within 0 to storyPages - 1.
                if (KeyInput.isPressed(8)) {
                    if (cursor < storyPages - 1) {
                        cursor++;
                    }
                } else if (KeyInput.isPressed(4) && cursor > 0) {
                    cursor--;
                }
                break;
            case state_QuitConfirm:
                // Confirm opens link 5, pauses briefly, then exits the game.
                if (KeyInput.isPressed(327680)) {
                    try {
                        GameConfig.openUrl(5);
                        Thread.sleep(100L);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Game.exit();
                }
                if (KeyInput.isPressed(131072)) {
                    state = 0;
                    cursor = savedCursor;
                }
                break;
            case state_WonderGames:
                if (KeyInput.isPressed(65536)) {
                    try {
                        // Opens link 7 + 2 * page: link 7 for the first page and 9 for the second.
                        GameConfig.openUrl(7 + (wonderIndex << 1));
                        Thread.sleep(100L);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (KeyInput.isPressed(131072)) {
                    clearWonderImages();
                } else if (KeyInput.isPressed(4)) {
                    // With two pages, both keys toggle 0 to 1 to 0. Each switch loads that page's
                    // image, and an image already in the array is passed in for reuse.
                    wonderIndex = ++wonderIndex % 2;  // 2个特色游戏
                    wonderImages[wonderIndex] = MathUtil.loadImage(new StringBuffer().append("wonder").append(wonderIndex + 1).toString(), wonderImages[wonderIndex]);
                } else if (KeyInput.isPressed(8)) {
                    wonderIndex = ++wonderIndex % 2;  // 2个特色游戏
                    wonderImages[wonderIndex] = MathUtil.loadImage(new StringBuffer().append("wonder").append(wonderIndex + 1).toString(), wonderImages[wonderIndex]);
                }
        }
    }

    /**
     * Draws the screen named by `state`. On the main menu it also runs the closing animation and
     * hands the action to update through actionPending.
     */
    public static void paint(Graphics g) {
        switch (state) {
            case state_Main:
                drawBackground(g);
                // Only phase 0 draws the menu. Other phases belong to the selection screen, which
                // shares this field.
                if (phase == 0) {
                    if (scrolling) {  // 滚动中
                        MathUtil.fillScreen(g, Integer.MIN_VALUE);
                        // The speed rises by 2 and the frame count by 1, and the clip shrinks by
                        // their product. Successive frames take 2, 8, 18, then 32 pixels, so the
                        // list closes faster and faster.
                        bounceVelocity += 2;
                        bounceCount += 1;
                        clipHeight -= bounceVelocity * bounceCount;
                        g.setClip(clipX, clipY, clipWidth, clipHeight);
                        drawMainMenu(g);
                        // The plain bar and the last visible item's image are drawn centred at the
                        // clip's bottom edge (anchor 33), so they ride up as the clip shrinks.
                        g.drawImage(itemImage, 160, clipY + clipHeight, 33);
                        int idx = menuItems.length - 1;
                        while (menuItems[idx] == null || menuItems[idx].equals("")) {
                            idx--;
                        }
                        g.drawImage(menuImages[idx], 160, clipY + clipHeight, 33);
                        // The animation is over: the action is handed to update, and every clip
                        // field is reset. firstFrame makes drawMainMenu recompute the clip the
                        // next time the menu opens.
                        if (clipHeight <= clipY) {  // 动画结束，执行选中项
                            actionPending = true;
                            scrolling = false;
                            firstFrame = true;
                            bounceCount = 0;
                            clipHeight = 0;
                            bounceVelocity = 0;
                            listHeight = 0;
                            clipWidth = 0;
                            clipX = 0;
                            clipY = 0;
                        }
                    } else {
                        drawMainMenu(g);
                    }
                }
                break;
            case state_LoadA:
            case state_LoadB:
                Game.drawBackdrop(g, 0);
                drawBackground(g);
                // Dims the whole 320 by 240 screen over the backdrop before the save menu is drawn
                // on top.
                MathUtil.fillRect(g, 0, 0, 320, 240, Integer.MIN_VALUE);
                GameFrameManager.drawSaveMenu(g);
                break;
            case state_Options:
                Game.drawBackdrop(g, 0);
                if (!confirmMode) {
                    TextRenderer2.drawText(g, "Tùy chọn", 160, 60, 17, 16777215);
                    for (int i = 0; i < soundOptions.length; i++) {
                        if (i == cursor) {  // 当前选中
                            // The selected option gets a different colour. Rows sit at y = 120 +
                            // (i - 1) * 30, which gives 90 and 120.
                            TextRenderer2.drawText(g, soundOptions[i], 160, 120 + (i - 1) * 30, 17, 16711680);
                        } else {
                            TextRenderer2.drawText(g, soundOptions[i], 160, 120 + (i - 1) * 30, 17, 16777215);
                        }
                    }
                } else {
                    if (cursor == 0) {
                        confirmText = "Xác nhận mở âm nhạc?";
                    } else {
                        confirmText = "Xác nhận tắt âm nhạc?";
                    }
                    TextRenderer2.drawText(g, confirmText, 160, 60, 17, 16777215);
                }
                Game.drawSoftKeys(g, "Xác nhận", "Trở về", 240895, -1);
                break;
            case state_Help1:
            case state_Help2:
                Game.drawBackdrop(g, 0);
                // Wraps an out-of-range page back into range. Example: with 3 pages, page -1
                // becomes 2 and page 3 becomes 0.
                if (cursor >= storyPages || cursor < 0) {
                    cursor = (cursor + storyPages) % storyPages;
                }
                int startLine = cursor * 6;
                for (int i = 0; i < 6 && startLine + i < Game.pageTexts.length; i++) {
                    TextRenderer2.drawText(g, Game.pageTexts[startLine + i], 160, 50 + i * 25, 33, 16777215, -1);
                }
                // The arrows appear only when there is a previous or next page.
                if (cursor != 0) {
                    TextRenderer2.drawText(g, "<<", 146, 200, 40, 8421504, 16777215);
                }
                if (cursor != storyPages - 1) {
                    TextRenderer2.drawText(g, ">>", 174, 200, 36, 8421504, 16777215);
                }
                TextRenderer2.drawText(g, "Trở về", 318, 235, 40, 16777215);
                break;
            case state_QuitConfirm:
                Game.drawBackdrop(g, 0);
                TextRenderer2.drawText(g, "Quay lại trò chơi?", 160, 120, 33, 240895, -1);
                Game.drawSoftKeys(g, "Xác nhận", "Trở về", 240895, -1);
                break;
            case state_WonderGames:
                Game.drawBackdrop(g, 0);
                g.drawImage(wonderImages[wonderIndex], 160, 1, 17);
                Game.drawSoftKeys(g, "Tiếp", "Trở về", 240895, -1);
                frameCount++;
                // When the text has scrolled past its height, the offset returns to the box height
                // so the text enters again from the bottom. Example: a 100-pixel image gives a
                // 70-pixel box, so the offset resets to 70.
                scrollOffset--;
                if (-scrollOffset > scrollLimit) {
                    scrollOffset = 200 - wonderImages[wonderIndex].getHeight() - 30;
                }
                // The text box sits 16 pixels below the image and is 280 pixels wide. Its return
                // value is the text height used by the check above on the next frame.
                scrollLimit = TextRenderer.drawScrollBox(g, GameConfig.recommendTexts[8 + (wonderIndex << 1)], scrollOffset, 20, wonderImages[wonderIndex].getHeight() + 1 + 15, 280, 200 - wonderImages[wonderIndex].getHeight() - 30, 6, 17, 16777215, -1);
                TextRenderer2.drawText(g, "<<", 146, 200, 40, 8421504, 16777215);
                TextRenderer2.drawText(g, String.valueOf(wonderIndex + 1), 160, 200, 33, 8421504, 16777215);
                TextRenderer2.drawText(g, ">>", 174, 200, 36, 8421504, 16777215);
        }
    }

    /**
     * Leaves the recommendation pages: it frees both images, returns to the main menu and resets
     * the text scroll limit.
     */
    private static void clearWonderImages() {
        for (int i = 0; i < 2; i++) {  // 特色游戏只有2张
            wonderImages[i] = null;
        }
        wonderImages = null;
        state = 0;
        scrollLimit = 0;
    }

    public static void restoreCursor() {
        cursor = savedCursor;
        state = 0;
    }

    /**
     * Starts background loading in a new thread, with slot 34 recorded as the single entry of
     * loadingProgress.
     */
    public static void startLoading() {
        loadingProgress = new int[1];
        loadingProgress[0] = 34;
        new LoadThread().start();
    }

    /**
     * Has two stages. First a blinking prompt is shown until any key is pressed. Then the menu
     * bars appear and each item slides in from the left, and input is unlocked when the last item
     * arrives.
     */
    private static void drawMainMenu(Graphics g) {
        // Rebuilds the images that unloadResources dropped after an earlier choice.
        if (menuImages == null || menuImages[0] == null) {
            loadResources();
        }
        if (!ready) {
            frameTick++;
            if (frameTick % 8 != 0) {  // 提示图闪烁
                if (renyiImage == null) {
                    renyiImage = MathUtil.loadImage("renyi");
                }
                g.drawImage(renyiImage, 160, 235, 33);
            }
            if (KeyInput.isAnyPressed()) {
                ready = true;
                renyiImage = null;
            }
        } else if (ready) {
            if (hiddenCount == 0) {
                for (int i = 0; i < menuItems.length; i++) {
                    if (menuItems[i] == null || menuItems[i].equals("")) {
                        hiddenCount++;
                    }
                }
            }
            // The dark overlay is left out until this counter passes 15, so the first 16 frames
            // after the prompt show the background undimmed.
            if (delayCounter > 15) {
                MathUtil.fillScreen(g, Integer.MIN_VALUE);
            } else {
                delayCounter++;
            }
            int startY = listTop;
            // The list moves down 16 pixels per hidden entry. With no hidden entries the first row
            // is centred at y 45.
            int yy = startY + (hiddenCount << 4);
            if (firstFrame) {
                // The list height is the visible item count times the bar height. The closing clip
                // starts at that height unless more than 8 items are visible, in which case it
                // starts at 0.
                listHeight = (menuItems.length - hiddenCount) * selectedImage.getHeight();  // 菜单高度
                clipHeight = menuItems.length - hiddenCount > 8 ? 0 : listHeight;  // 最多显示8项
                clipWidth = selectedImage.getWidth();
                // Centres the clip on x = 160. clipY sits half a bar above the first row because
                // bars are drawn with centre anchoring (anchor 3).
                clipX = 160 - selectedImage.getWidth() / 2;
                clipY = yy - selectedImage.getHeight() / 2;
                firstFrame = false;
            }
            if (needsLayout) {
                itemOffsets = new short[menuItems.length][3];
                for (int i = 0; i < itemOffsets.length; i++) {
                    // Start positions run off to the left in half-bar-width steps. With a
                    // 200-pixel bar, item 0 starts at 0 and item 2 at -200, so later items arrive
                    // later.
                    itemOffsets[i][0] = (short) (-(i - hiddenCount > 0 ? i - hiddenCount : i) * selectedImage.getWidth() / 2);
                    itemOffsets[i][1] = 0;
                    itemOffsets[i][2] = 0;
                }
                needsLayout = false;
            }
            // Scrolling begins only once cursor reaches 8, moving one 35-pixel row per step.
            // Cursor 9 gives 35, and cursor 7 or less gives 0.
            int scrollTop = cursor - 8 + 1 > 0 ? (cursor - 8) * lineSpacing : 0;  // 计算滚动偏移
            if (!scrolling) {
                // Clips the list to eight rows, starting 18 pixels above the first row. While
                // closing, the clip set by paint is kept instead.
                g.setClip(0, yy - 18, 320, 8 * lineSpacing);
            }
            for (int i = 0; i < menuItems.length - hiddenCount; i++) {
                g.drawImage(itemImage, 160, yy + i * selectedImage.getHeight() - scrollTop, 3);
            }
            // The highlight bar is placed by selectedIndex, the visible row, not by cursor.
            g.drawImage(selectedImage, 160, yy + selectedIndex * selectedImage.getHeight() - scrollTop, 3);
            int skipped = 0;
            for (int i = 0; i < menuItems.length; i++) {
                int idx = i;
                // Each frame the speed grows by 4 and x by the speed. From 0 the positions are 4,
                // 12, 24, 40, 60, 84, 112, 144, 180, 220, so item 0 passes 182 and is marked
                // arrived on its tenth frame.
                if (itemOffsets[idx][2] == 0) {
                    itemOffsets[idx][1] += 4;
                    itemOffsets[idx][0] += itemOffsets[idx][1];
                }
                // Input is unlocked once the last item has arrived.
                if (itemOffsets[itemOffsets.length - 1][2] == 1) {
                    introDone = false;
                }
                // Counts hidden entries passed so far so the visible rows close up without gaps.
                if (menuItems[i] == null || menuItems[i].equals("")) {
                    skipped++;
                }
                if (itemOffsets[idx][0] > 182) {
                    itemOffsets[idx][2] = 1;
                }
                // A visible item with no image is drawn as text instead. Its x is held at 160 once
                // it passes 179.
                if (menuItems[i] != null && !menuItems[i].equals("") && menuImages[i] == null) {
                    TextRenderer2.drawText(g, menuItems[i], itemOffsets[idx][0] > 179 ? 160 : (int) itemOffsets[idx][0], yy + (i - skipped - 1) * itemImage.getHeight() + selectedImage.getHeight() - 5 - scrollTop, 17, 16711680);
                } else if (menuImages[i] != null) {
                    // While an item is still moving, a second copy 8 pixels to the left trails
                    // behind it.
                    if (itemOffsets[idx][2] == 0) {
                        g.drawImage(menuImages[i], (int) itemOffsets[idx][0] - 8, yy + (i - skipped) * selectedImage.getHeight() - scrollTop, 3);
                    }
                    // An arrived item is drawn at the centre, x 160, rather than at its stored
                    // position.
                    g.drawImage(menuImages[i], itemOffsets[idx][0] > 182 ? 160 : (int) itemOffsets[idx][0], yy + (i - skipped) * selectedImage.getHeight() - scrollTop, 3);
                }
            }
        }
    }

    private static void cancelDialog() {
        cursor = savedCursor;
        state = 0;
    }

    /**
     * Wraps the text to 300 pixels and counts pages as ceil(lines / 6): 13 lines give 12 / 6 + 1 =
     * 3 pages. With no lines, -1 / 6 truncates to 0, which still gives 1 page.
     */
    private static void loadTextLines(String str) {
        Game.pageTexts = null;
        Game.pageTexts = MathUtil.wrapText(str, GameAssets.font, 300);
        storyPages = (Game.pageTexts.length - 1) / 6 + 1;
        cursor = 0;
    }

    /**
     * Key 10 moves down and key 5 moves up, wrapping at both ends and skipping null or empty
     * entries. For menuItems (an identity check) it also moves selectedIndex among the visible
     * rows. The array must hold at least one non-empty entry, or the skip loop never ends.
     */
    private static int navigateMenu(String[] items, int index) {
        if (KeyInput.isPressed(10)) {
            if (items == menuItems) {
                ++selectedIndex;
                if (selectedIndex > menuItems.length - hiddenCount - 1) {
                    selectedIndex = 0;
                }
            }
            index++;
            // Example: moving down from 7 in an 8-entry list gives 0.
            index %= items.length;
            while (items[index] == null || items[index].equals("")) {
                index++;
                index %= items.length;
            }
        } else if (KeyInput.isPressed(5)) {
            if (items == menuItems) {
                selectedIndex = (short) (selectedIndex - 1);
                if (selectedIndex < 0) {
                    selectedIndex = (short) (menuItems.length - hiddenCount - 1);
                }
            }
            index--;
            if (index < 0) {
                index = items.length - 1;
            }
            while (items[index] == null || items[index].equals("")) {
                index--;
                if (index > items.length - 1) {
                    index = 0;
                }
            }
        }
        return index;
    }

    /**
     * Frees the shared cache and the cover image and requests garbage collection, just before a
     * stage is entered or loaded.
     */
    private static void releaseMemory() {
        frameIndex = 0;
        MathUtil.cache = null;
        coverImage = null;
        System.gc();
    }

    /**
     * Draws rig 34's current animation centred on the screen, advances it one frame, then draws
     * the cover image over it from the top-left corner (anchor 20).
     */
    public static void drawBackground(Graphics g) {
        if (initDone) {
            return;
        }
        CharacterRig.setParts(Game.bodyParts);
        Game.rigs[34].drawSprite(g, phase, bgPos, 160, 120, false, null);
        Game.rigs[34].advanceFrame((short) phase, bgPos);
        g.drawImage(coverImage, 0, 0, 20);
    }

    /**
     * Prepares the hero-selection screen. It loads the two strips "battle/b0" and "battle/b1" and
     * places each strip's second copy one image width after the first, at 32. It also starts phase
     * 2, loads the active slot's flags (clearing them if the load fails) and the store for slot 6,
     * sets the first achievement, and builds the text for the hero shown first.
     */
    public static void initSelection() {
        firstVisit = true;
        for (int i = 0; i < battleImages.length; i++) {
            battleImages[i] = MathUtil.loadImage(new StringBuffer().append("battle/b").append(String.valueOf(i)).toString());
            bgScroll[i][0] = 32;
        }
        bgScroll[0][1] = (short) (32 + battleImages[0].getWidth());
        bgScroll[1][1] = (short) (32 + battleImages[1].getWidth());
        tickCounter = 0;
        phase = 2;
        battleSprite = Game.rigs[34];
        if (!SaveSlotManager.loadSlot(SaveSlotManager.activeStoreName, SaveSlotManager.currentSlot)) {
            for (int i = 0; i < SaveSlotManager.activeFlags.length; i++) {
                SaveSlotManager.activeFlags[i] = false;
                SaveSlotManager.loadedActiveFlags[i] = false;
            }
        }
        SaveSlotManager.loadSlot(SaveSlotManager.eachStoreName, 6);
        Achievements2.achieved[0] = true;
        infoText = buildInfoText();
    }

    /**
     * Undoes initSelection: it frees the strips, returns to phase 0 and the first hero, and
     * restarts the menu overlay delay.
     */
    public static void resetSelection() {
        for (int i = 0; i < battleImages.length; i++) {
            battleImages[i] = null;
        }
        tickCounter = 0;
        selectedItem = 0;
        phase = 0;
        delayCounter = 0;
        battleSprite = null;
    }

    /**
     * Has three modes. The buy prompt takes back or confirm. An open message dialog closes on any
     * key. Otherwise the keys handle back, confirm, and moving left or right through the heroes.
     */
    public static void handleInput() {
        if (showPurchase) {
            if (KeyInput.isPressed(131072)) {
                showPurchase = false;
            }
            if (KeyInput.isPressed(327680)) {
                // Confirming the buy prompt enters scene 9 with flags[9].
                GameConfig.enterScene((byte) 9, GameConfig.flags[9]);
                showPurchase = false;
            }
        } else if (GameFrameManager.messageShown && HudOverlay.dialogVisible && KeyInput.isAnyPressed()) {
            GameFrameManager.messageShown = false;
            HudOverlay.closeDialog();
        } else {
            if (KeyInput.isPressed(131072)) {
                KeyInput.clear();
                // Both branches switch to game state 17. The frame is 31 unless the next stage's
                // code starts with "0" or equals the other literal checked, in which case it is
                // 30.
                if (!Game.stageCodes[Game.nextStage].startsWith("0") && !Game.stageCodes[Game.nextStage].equals("QQ")) {
                    Game.setState((byte) 17);
                    GameFrameManager.setFrame(31);
                } else {
                    Game.setState((byte) 17);
                    GameFrameManager.setFrame(30);
                }
            }
            if (KeyInput.isPressed(327680)) {
                // Heroes are numbered from 1 here, while selectedItem counts from 0.
                Game.heroIndex = (short) (selectedItem + 1);
                boolean unlocked = (GameConfig.unlocked[selectedItem] | SaveSlotManager.loadedActiveFlags[selectedItem]);
                // A locked hero opens the buy prompt, but only after the trial of the current slot
                // is cleared.
                if (!unlocked && Game.trialCleared[SaveSlotManager.currentSlot - 1]) {
                    showPurchase = true;
                    return;
                }
                // An uncleared trial allows only the first hero, and only if it is unlocked. Every
                // other case shows the "trial not finished" message.
                if (!unlocked && !Game.trialCleared[SaveSlotManager.currentSlot - 1] || !Game.trialCleared[SaveSlotManager.currentSlot - 1] && selectedItem != 0) {
                    GameFrameManager.messageText = "Cửa ải chơi thử chưa hoàn thành!";
                    GameFrameManager.messageShown = true;
                    return;
                }
                if (unlocked) {
                    // subState 0 starts the stage fresh. Any other value restores saved progress
                    // before entering.
                    if (subState == 0) {
                        Game.scores[Game.difficulty] = 0;
                        Game.enterStage(Game.nextStage);
                        subState = 1;
                        releaseMemory();
                    } else {
                        if (SaveSlotManager.loadSlot(SaveSlotManager.battleStoreName, GameFrameManager.stageId)) {
                            // These assignments make the game arrays refer to the loaded record
                            // arrays, then zero the score for the current difficulty. If there is
                            // no record, all three entries are zeroed.
                            Game.scores = Game.recordScores;
                            Game.cleared = Game.recordCleared;
                            Game.stages = Game.recordStages;
                            Game.scores[Game.difficulty] = 0;
                        } else {
                            for (int i = 0; i < 3; i++) {
                                Game.scores[i] = 0;
                                Game.cleared[i] = false;
                                Game.stages[i] = 0;
                            }
                        }
                        if (SaveSlotManager.loadSlot(SaveSlotManager.activeStoreName, SaveSlotManager.currentSlot)) {
                            SaveSlotManager.activeFlags = SaveSlotManager.loadedActiveFlags;
                        } else {
                            // Without saved flags, a new array is sized to the achievement flag
                            // list, with every flag false.
                            SaveSlotManager.activeFlags = new boolean[GameAssets.achievementFlags.length];
                        }
                        SaveSlotManager.loadSlot("RMS_SJL_ROL_SG", SaveSlotManager.currentSlot);
                        // If the hero's own store loads, the stage is loaded from it. Otherwise
                        // the stage is entered fresh. Both paths free memory afterwards.
                        if (SaveSlotManager.loadSlot(SaveSlotManager.eachStoreName, Game.heroIndex)) {
                            Game.loadStage(Game.nextStage);
                            releaseMemory();
                        } else {
                            Game.enterStage(Game.nextStage);
                            releaseMemory();
                        }
                    }
                } else {
                    GameFrameManager.messageText = "Nhân vật chưa kích hoạt!";
                    GameFrameManager.messageShown = true;
                }
            }
            // Left wraps from the first hero to the last and plays phase 4. The frame positions
            // are zeroed so the turn starts cleanly, and refreshInfo makes drawSelection switch to
            // phase 3 once the animation returns to frame 0.
            if (KeyInput.isPressed(4) || KeyInput.isPressed(1)) {
                selectedItem--;
                if (selectedItem < 0) {
                    selectedItem = (short) (GameAssets.heroNames.length - 1);
                }
                phase = 4;
                refreshInfo = true;
                bgPos[0] = 0;
                bgPos[1] = 0;
                itemPos[0] = 0;
                itemPos[1] = 0;
                infoText = buildInfoText();
            }
            if (KeyInput.isPressed(8) || KeyInput.isPressed(2)) {
                selectedItem++;
                if (selectedItem > GameAssets.heroNames.length - 1) {
                    selectedItem = 0;
                }
                phase = 5;
                refreshInfo = true;
                bgPos[0] = 0;
                bgPos[1] = 0;
                itemPos[0] = 0;
                itemPos[1] = 0;
                infoText = buildInfoText();
            }
        }
    }

    /**
     * Draws the selection screen: the two scrolling strips, the cover split around a middle gap,
     * the rig animation and the chosen hero, then the hero text and any open prompt.
     */
    public static void drawSelection(Graphics g) {
        tickCounter = (short) (++tickCounter % 200);
        for (int i = 0; i < 2; i++) {
            // Layer 0 moves one pixel every 4 ticks and layer 1 every 2 ticks, which gives the two
            // strips different scroll speeds.
            if (tickCounter % 4 == 0) {
                bgScroll[0][i]--;
            }
            if (tickCounter % 2 == 0) {
                bgScroll[1][i]--;
            }
            // A copy that has moved a full width left of 32 jumps to the other side. With a
            // 100-pixel strip, a copy at -68 returns to 132.
            if (bgScroll[0][i] <= 32 - battleImages[0].getWidth()) {
                bgScroll[0][i] = (short) (32 + battleImages[0].getWidth());
            }
            if (bgScroll[1][i] <= 32 - battleImages[1].getWidth()) {
                bgScroll[1][i] = (short) (32 + battleImages[1].getWidth());
            }
        }
        g.drawImage(battleImages[0], bgScroll[0][0], 39, 20);
        g.drawImage(battleImages[0], bgScroll[0][1], 39, 20);
        g.drawImage(battleImages[1], bgScroll[1][0], 59, 20);
        g.drawImage(battleImages[1], bgScroll[1][1], 59, 20);
        short[] rect = Camera.getRect(26, 1);
        // The cover is drawn as two side pieces with a gap of width rect[2] between them. Example:
        // with a 320-pixel cover and a 200-pixel gap, the left 60 pixels go to x 0, and the source
        // from x 260 onward goes to x 260.
        g.drawRegion(coverImage, 0, 0, coverImage.getWidth() - rect[2] >> 1, coverImage.getHeight(), 0, 0, 0, 20);
        g.drawRegion(coverImage, coverImage.getWidth() + rect[2] >> 1, 0, coverImage.getWidth() - rect[2] >> 1, coverImage.getHeight(), 0, 160 + (rect[2] >> 1), 0, 20);
        MathUtil.fillScreen(g, Integer.MIN_VALUE);
        Game.rigs[34].drawSprite(g, phase, bgPos, 160, 120, false, null);
        Game.rigs[34].advanceFrame((short) phase, bgPos);
        // The hero animation is indexed from 6, so hero 0 uses animation 6. It is drawn 25 pixels
        // below the rig.
        battleSprite.drawSprite(g, selectedItem + 6, itemPos, 160, 145, false, null);
        battleSprite.advanceFrame((short) (selectedItem + 6), itemPos);
        // When the rig animation returns to frame 0 after the first visit or a hero change, the
        // phase becomes 3 and the text starts to show.
        if (bgPos[0] == 0 && bgPos[1] == 0 && (firstVisit || refreshInfo)) {
            firstVisit = false;
            phase = 3;
            refreshInfo = false;
        }
        if (!firstVisit) {
            Camera.drawText(g, GameAssets.heroNames[selectedItem][0], 26, 7, 20, 62203, -1, 0);
            // Shows the unlocked label when `unlocked` is set. Otherwise it shows nothing if the
            // slot's trial is cleared, and the locked label if not.
            Camera.drawText(g, unlocked ? "Đã kích hoạt" : (Game.trialCleared[SaveSlotManager.currentSlot - 1] ? "" : "Chưa kích hoạt"), 26, 8, 20, unlocked ? 62203 : 16711680, -1, 0);
            Camera.drawText(g, infoText, 26, 6, 20, 62203, -1, 0);
        }
        if (showPurchase) {
            GameFrameManager.drawScreen(g, 29);
            Camera.drawText(g, "Võ tướng chưa kích hoạt, kích hoạt ngay?", 29, 4, 17, 62203, -1, 0);
        }
        if (GameFrameManager.messageShown) {
            HudOverlay.drawDialog(g, GameFrameManager.messageText);
        }
    }

    /**
     * Builds the hero text joined with '&' and, as a side effect, sets `unlocked`. It also sets
     * loadedActiveFlags[0], so the first hero always counts as unlocked.
     */
    private static String buildInfoText() {
        unlocked = false;
        StringBuffer sb = new StringBuffer();
        if (SaveSlotManager.loadSlot(SaveSlotManager.eachStoreName, selectedItem + 1)) {
            SaveSlotManager.loadedActiveFlags[0] = true;
            // With a saved store, being unlocked also requires purchased[6]. Without a store, the
            // flags alone decide.
            if ((SaveSlotManager.loadedActiveFlags[selectedItem] || GameConfig.unlocked[selectedItem]) && GameConfig.purchased[6]) {
                unlocked = true;
            }
            sb.append(GameAssets.heroNames[selectedItem][1]);
            // The level is stats[0] of the current slot's data, and slots are numbered from 1.
            sb.append(new StringBuffer().append("&Cấp bậc:").append(SaveSlotManager.slotData[SaveSlotManager.currentSlot - 1].stats[0]).toString());
            sb.append(new StringBuffer().append("&Địch nhân giết được:").append(Game.killCount).toString());
            int count = 0;
            for (int i = 0; i < Achievements2.achieved.length; i++) {
                if (Achievements2.achieved[i]) {
                    count++;
                }
            }
            sb.append(new StringBuffer().append("&Danh hiệu đạt được:").append(count).toString());
        } else {
            SaveSlotManager.loadedActiveFlags[0] = true;
            sb.append(GameAssets.heroNames[selectedItem][1]);
            if (SaveSlotManager.loadedActiveFlags[selectedItem] || GameConfig.unlocked[selectedItem]) {
                unlocked = true;
            }
            // A hero with no store gets fixed starting stats only if unlocked. Otherwise only the
            // description is shown.
            if (unlocked) {
                sb.append("&Cấp bậc: 1");
                sb.append("&Địch nhân giết được: 0");
                sb.append("&Danh hiệu đạt được: 0");
            }
        }
        return sb.toString();
    }

    /**
     * Draws the growing panel from the first rectangle of the group selected by `row`.
     */
    public static final void drawButton(Graphics g, int row) {
        drawPanel(g, getButtonRects(row)[0]);
    }

    /**
     * Draws the arrow and the action label over the group's second rectangle. Keys 327680 and
     * 327681 first adjust selectedButton. From 0, either key gives 0: the increment gives 1, which
     * fails the less-than-zero test, and the decrement gives -1, which fails the greater-than-zero
     * test. When selectedButton equals maxButton, it becomes -2 or 2.
     */
    public static void drawHighlight(Graphics g, int key) {
        int[] rect = getButtonRects(key)[1];

        byte next;
        switch (key) {
            case 327680:
                if (selectedButton == maxButton) {
                    next = -2;
                } else {
                    next = ++selectedButton < 0 ? selectedButton : 0;
                }
                selectedButton = next;
                break;
            case 327681:
                if (selectedButton == maxButton) {
                    next = 2;
                } else {
                    next = --selectedButton > 0 ? selectedButton : 0;
                }
                selectedButton = next;
                break;
            default:
                break;
        }


        // Each step of selectedButton moves the marks by half the width. For group 0 the half is
        // 51: the arrow is at x 2 with its bottom at y 176 (anchor 36), and the label is at x 53.
        int half = rect[3] >> 1;
        int arrowY = rect[2] + rect[4];
        g.drawImage(Game.arrowImage, rect[1] + selectedButton * half, arrowY, 36);
        TextRenderer2.drawText(g, Game.actionLabel, rect[1] + half + selectedButton * half, rect[2], 17, Game.actionColor);
    }

    /**
     * Returns null for any other key, so both drawing methods need one of these four keys.
     */
    public static final int[][] getButtonRects(int row) {
        switch (row) {
            case 327680:
                return buttonRects[0];
            case 327681:
                return buttonRects[1];
            case 327682:
                return buttonRects[2];
            case 327683:
                return buttonRects[3];
            default:
                return null;
        }
    }

    /**
     * Fills a bar centred on the rectangle's middle row, 4 pixels wider on each side, with a light
     * frame just outside it and a dark frame just inside. Each call grows the half-height by 16
     * until it reaches half the rectangle's height, then sets flagReady. For a 60-pixel rectangle
     * the half-height goes 8, 24, 30. panelHeight is not reset here, so the next panel starts at
     * the size this one reached.
     */
    public static final void drawPanel(Graphics g, int[] v) {
        MathUtil.fillRect(g, v[1] - 4, v[2] + v[4] / 2 - panelHeight - 2, v[3] + 8, panelHeight << 1, panelBorderColor);
        g.setColor(panelLightColor);
        g.drawRect(v[1] - 4 - 1, v[2] + v[4] / 2 - panelHeight - 2 - 1, v[3] + 8 + 1, (panelHeight << 1) + 1);
        g.setColor(panelShadowColor);
        g.drawRect(v[1] - 4, v[2] + v[4] / 2 - panelHeight - 2, v[3] + 8 - 1, (panelHeight << 1) - 1);
        if (panelHeight < v[4] >> 1) {
            panelHeight += 16;
            panelHeight = panelHeight < v[4] >> 1 ? panelHeight : v[4] >> 1;
        } else {
            flagReady = true;
        }
    }

    public static void resetFade() {
        fadeStage = 0;
    }

    public static void loadDialogCover() {
        Game.dialogCover = MathUtil.loadImage("dialogCover", Game.dialogCover);
    }

    /**
     * Key 16 skips the story. From then on, every call enters Game.nextScene.
     */
    public static void updateFade() {
        // 按键跳过剧情
        if (KeyInput.isPressed(16)) {
            alpha = 255;
            fadeDirection = 1;
            fadeTimer = 0;
            fadeStage++;
        }
        if (fadeStage > 0) {  // 进入下一场景
            Game.enterStage(Game.nextScene);
        }
    }

    /**
     * Scrolls the story text up one pixel per frame from offset 200, between the cover at the top
     * and a 180-degree rotated copy at the bottom (transform 3, anchor 33). The text ends 40
     * frames after fadeTimer reaches the text height returned by the box.
     */
    public static void drawStory(Graphics g) {
        Game.drawBackdrop(g, 0);
        switch (fadeStage) {
            case 0:  // 开场剧情文字
                textHeight = TextRenderer.drawScrollBox(g, "Loạn Tam quốc, quần hùng tranh bá, các phe chư hầu đuổi hươu ở Trung Nguyên. Để tranh giành mục tiêu quân sự trọng yếu là đất Hợp Phì, Đông Ngô Tôn Quyền tự mình dẫn mấy chục mãnh tướng, khởi mười vạn tinh binh, quyết chiếm đất Hợp Phì. Danh tướng nước Ngụy Trương Liêu, chỉ có chưa đầy tám ngàn binh sĩ, cùng đại quân Tôn Quyền triển khai một cuộc chém giết sinh tử. Nhất tướng công thành vạn cốt khô, nghìn năm sau, sông kia cuồn cuộn nước vẫn loáng thoáng lời kể về cuộc chiến Hợp Phì với một tràng kinh tâm động phách......",
                        200 - ++fadeTimer, 20, 20, 280, 210, 0, 17, 16764536, -1);

                g.drawImage(Game.dialogCover, 160, 20, 17);
                g.drawRegion(Game.dialogCover, 0, 0, Game.dialogCover.getWidth(), Game.dialogCover.getHeight(), 3, 160, 230, 33);

                if (fadeTimer - 40 >= textHeight) {
                    fadeTimer = 0;
                    fadeStage = 1;
                    fadeDirection = 1;
                }
                break;
            // Stage 1 enters stage 0 and falls through to default.
            case 1:
                Game.enterStage(0);
            default:
                break;
        }

        switch (fadeDirection) {
            case 1:  // fade out
                // Alpha drops by 5 per frame. The fill colour puts alpha in the top byte with zero
                // colour bits. From 255 it reaches 0 after 51 frames, and the next frame ends the
                // fade.
                alpha = (short) (alpha - 5);
                if (alpha >= 0) {
                    MathUtil.fillRect(g, 0, 0, 320, 240, alpha << 24);
                } else {
                    fadeDirection = -1;  // 淡出完成
                }
                break;
            default:
                break;
        }
    }


    /**
     * Scans every entry for a match by Equipment.isSameItem and adds to its count. The count is a
     * short, so a total above 32767 wraps negative. With no match, the item starts at `amount`
     * under its code, replacing any entry with the same code. It always returns true.
     */
    public static boolean addItem(Equipment item, int amount) {
        Enumeration keys = itemsByKey.keys();
        //包裹中是否有这个物品，有就加，没有就放到哈希表中
        while (keys.hasMoreElements()) {
            String key = (String) keys.nextElement();
            Equipment existing = (Equipment) itemsByKey.get(key);
            if (Equipment.isSameItem(existing, item)) {
                existing.state[2] = (short) (existing.state[2] + amount);
                return true;
            }
        }
        item.state[2] = (short) amount;
        itemsByKey.put(String.valueOf(item.getItemCode()), item);
        return true;
    }

    /**
     * Stores the item under its code, replacing any earlier item with that code. It always returns
     * true.
     */
    public static boolean registerItem(Equipment item) {
        registry.put(String.valueOf(item.getItemCode()), item);
        return true;
    }

    /**
     * Draws the cover from the top-left corner, then dims the whole screen over it.
     */
    public static void drawCover(Graphics g) {
        g.drawImage(coverImage, 0, 0, 20);
        MathUtil.fillScreen(g, Integer.MIN_VALUE);
    }
}
