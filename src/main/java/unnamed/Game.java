package unnamed;

import com.garsario.channel.LTSMS;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The game canvas (320x240, full screen): its loop updates the current state, then paints it once a tick.
 * States: 2 title, 3 opening story, 4 battle, 5 battle resumed, 8 key replay, 17 menus, 19 purchase dialog, 20 hero select.
 */
public class Game extends Canvas implements Runnable {

    // -- loop and keys --
    public static int pendingKey = -1;
    public static int frameTime = 50;
    public static long baseTick;
    public static int remainingTicks;
    private static boolean running;

    // -- states --
    public static byte state;
    public static byte previousState;
    /** The state left for the page that opened the purchase dialog: previousState again once the dialog closes. */
    private static byte stateBeforeDialog;
    /** True while the page under the purchase dialog is painted. */
    private static boolean paintingUnderDialog;
    public static boolean hasSave;
    public static boolean launchingExternal;
    public static boolean pendingStart;
    public static boolean sceneReady;
    public static int pendingMode;
    /** 2 while the pending quest reward's pop-up shows, for menuTimer ticks. */
    public static int menuState;
    public static int menuTimer;

    // -- the hero and the game --
    public static Player player;
    public static int heroIndex = 1;
    public static int gold;
    public static int maxGold;
    public static int exp;
    public static int score;
    public static int killCount;
    public static boolean comboLocked;
    public static boolean comboOn = true;
    public static boolean playerHit;
    public static short[] cheatFlags = new short[64];
    public static boolean soundOn = true;
    public static boolean[][] unlocked = new boolean[3][24];

    // -- stages --
    /** Code of each stage, in the order of the stage indexes. */
    public static String[] stageCodes = {"00", "11", "12", "13", "14", "15", "21", "22", "23", "24", "25",
        "31", "32", "33", "34", "35", "41", "42", "43", "44", "45",
        "01", "01", "01", "01", "01", "01", "01", "01", "01", "01", "0A", "QQ", "ST"};
    /** Battle record (chapter * 5 + stage + 1) of each stage index. */
    private static final short[] stageNumbers = {36, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17,
        18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 37, 32};
    public static int currentStage;
    /** 0 fighting, 1 won (the result shows), 3 won (the lottery shows), 2 the hero is down. */
    public static int phase;
    public static int nextStage;
    public static int nextScene;
    public static StageData stage = new StageData();
    public static TileMap map;
    public static short currentMap;
    public static short resumeX;
    public static short resumeY;
    public static byte difficulty;
    public static int selectedSlot;
    public static boolean hardMode;
    public static boolean customSheets;
    public static int level = 1;
    public static boolean normalBattle = true;
    public static boolean specialBattle;
    public static boolean pendingFlagA;
    public static boolean pendingFlagB;
    public static short[] scores = new short[3];
    public static boolean[] cleared = new boolean[3];
    public static short[] stages = new short[3];
    public static short[] recordScores = new short[3];
    public static boolean[] recordCleared = new boolean[3];
    public static short[] recordStages = new short[3];
    public static boolean[] trialCleared = new boolean[3];
    public static boolean[] extraUnlocked = new boolean[3];

    // -- saved state and licence --
    public static boolean activated;
    public static byte gameMode;
    public static int unlockThreshold;
    public static boolean optionFlag;
    public static short[] progressValues = new short[100];
    public static int selectedReward;
    public static short[] slotValues = new short[10];
    public static byte[] slotTypes = new byte[10];
    public static int stateFlags;
    public static byte saveState;
    public static String[] storeNames = {"RMS_SJL_ROL_SG"};

    // -- actors and the view --
    public static Actor[] actors = new Actor[64];
    public static short[] actorIds = new short[64];
    public static int actorCount;
    public static short[] enemyIds = new short[64];
    public static int enemyCount;
    public static short[] objectIds = new short[64];
    public static int objectCount;
    public static Vector floatTexts = new Vector();
    public static int cameraX;
    public static int cameraY;
    private static Actor cameraTarget;
    private static int cameraSpeed = 1;
    /** The world that the view shows {x1, y1, x2, y2}. */
    public static short[] viewRect = {0, 0, 320, 240};
    /** The actors of a frame, sorted back to front. */
    private static Actor[] drawOrder = new Actor[actors.length];
    private static int shakeTime;
    private static int shakePower;

    // -- art --
    /** Rigs by id: 0..15 heroes, 16..29 monsters, 30 item icons, 31 effects, 32 pickups, 33 pet, 34 title, 35 merchants. */
    public static CharacterRig[] rigs = new CharacterRig[36];
    public static BodyPart[] bodyParts = new BodyPart[256];
    public static int rigIndex = 30;
    public static short effectSheet = 31;
    public static Image digitImage;
    public static Image starImage;
    public static Image progressBar;
    public static Image lockImage;
    public static Image equippedMark;
    public static Image barImage;
    public static Image arrowImage;
    public static Image dialogCover;
    public static String actionLabel = "";
    public static int actionColor = 0xFFFFFF;

    // -- texts --
    public static String[] pageTexts;
    public static String[] bannerLines;
    /** Texts of the key prompts (CodeEntryScreen): prompts and the keys they wait for. */
    public static String[] messages = {"Nhấn phím 5 để công kích", "5", "Nhấn phím 6 hai lần để chạy", "66", "Hướng dẫn hoàn thành!"};
    public static String message;
    public static boolean showMessage;
    public static String[] storyTitles = {
        "Hướng dẫn: phím 2, 4, 6, 8 hoặc phím hướng để di chuyển, nhấn nhanh hai lần trái hoặc phải để chạy. "
        + "Phím 5 để công kích và nhặt vật phẩm. Phím 1, 3, 7, 9 dùng kỹ năng. "
        + "Phím mềm trái mở Menu, phím 0 mở Menu phụ trợ. Đánh bại quân địch để nhận kinh nghiệm, kim tiền và trang bị."};
    public static String[] storyTexts = {
        "Giới thiệu: Tam quốc, đại chiến Hợp Phì. Hãy chọn võ tướng, vượt qua các cửa ải, thu thập trang bị, "
        + "nuôi thú cưng và đạt danh hiệu. Chúc bạn chơi vui vẻ!"};

    public Game() {
        setFullScreenMode(true);
        new GameConfig();
        SaveSlotManager.refreshSlotInfo();
        digitImage = MathUtil.loadImage("UI_shuzigreen");
        progressBar = MathUtil.loadImage("progressBar");
        lockImage = MathUtil.loadImage("lock");
        equippedMark = MathUtil.loadImage("equipped");
        barImage = MathUtil.loadImage("bar");
        arrowImage = MathUtil.loadImage("arrow");
        loadAssets(new int[] {rigIndex, effectSheet}, rigs, bodyParts);
        try {
            DataInputStream in = new DataInputStream(Game.class.getResourceAsStream("/bin/reward.bin"));
            try {
                Reward.loadRewards(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        setState((byte) 2);
        running = true;
        new Thread(this).start();
    }

    public void run() {
        while (running) {
            long start = System.currentTimeMillis();
            KeyInput.update();
            update();
            repaint();
            serviceRepaints();
            baseTick++;
            long rest = start + frameTime - System.currentTimeMillis();
            try {
                Thread.sleep(rest > 0 ? rest : 1);
            } catch (InterruptedException e) {
            }
        }
    }

    private static void update() {
        switch (state) {
        case 2:
            StartScene.update();
            break;
        case 3:
            StartScene.updateFade();
            break;
        case 4:
        case 5:
            updateBattle();
            break;
        case 17:
            GameFrameManager.update();
            break;
        case 19:
            GameConfig.update();
            break;
        case 20:
            StartScene.handleInput();
            break;
        default:
            break;
        }
    }

    protected void paint(Graphics g) {
        g.setFont(GameAssets.font);
        g.setClip(0, 0, 320, 240);
        paintState(g, state);
    }

    /** Paints the screen of a state. */
    private static void paintState(Graphics g, int s) {
        switch (s) {
        case 2:
            StartScene.paint(g);
            if (StartScene.smsPending) {
                g.setClip(0, 0, 320, 240);
                LTSMS.drawGetSMSChannel(g, 320, 240);
            }
            break;
        case 3:
            StartScene.drawStory(g);
            break;
        case 4:
        case 5:
            drawScene(g, 0);
            drawHud(g);
            break;
        case 17:
            if (player != null && GameFrameManager.overBattle()) {
                drawScene(g, 0);
                drawHud(g);
            }
            GameFrameManager.draw(g);
            break;
        case 19:
            GameConfig.paint(g, (short) 0, (short) 0);
            break;
        case 20:
            StartScene.drawSelection(g);
            break;
        default:
            break;
        }
    }

    protected void keyPressed(int keyCode) {
        pendingKey = keyCode;
        KeyInput.queueKey(KeyInput.idleKeys |= KeyInput.keyToMask(Math.abs(keyCode)));
        if (CodeEntryScreen.loaded) {
            CodeEntryScreen.instance.handleKey(Math.abs(keyCode));
        }
    }

    protected void keyReleased(int keyCode) {
        KeyInput.queueKey(KeyInput.idleKeys &= ~KeyInput.keyToMask(Math.abs(keyCode)));
    }

    protected void hideNotify() {
        KeyInput.clear();
    }

    /** Switches state, remembering the one left (the one before the purchase dialog's page when the dialog closes); a new state waits for a new key. */
    public static void setState(byte s) {
        byte left = state;
        if (left == 20 && s != 20 && s != 19) {
            StartScene.resetSelection();
        }
        if (s == 19) {
            stateBeforeDialog = previousState;
        }
        previousState = left == 19 ? stateBeforeDialog : left;
        state = s;
        switch (s) {
        case 2:
            StartScene.restoreCursor();
            StartScene.loadResources();
            break;
        case 3:
            StartScene.resetFade();
            StartScene.loadDialogCover();
            break;
        case 20:
            if (left != 19) {
                StartScene.initSelection();
            }
            break;
        default:
            break;
        }
        KeyInput.clear();
        pendingKey = -1;
    }

    /** Ends the game: the MIDlet is destroyed. */
    public static void exit() {
        running = false;
        if (CMIDlet.midlet != null) {
            CMIDlet.midlet.destroyApp(true);
        }
    }

    /** True when a game in memory must be kept from the title's new-game and continue items. */
    public static boolean sessionData() {
        return false;
    }

    /** New title session: no hero, gold or points yet. */
    public static void resetGame() {
        player = null;
        gold = 0;
        exp = 0;
        score = 0;
        killCount = 0;
        hasSave = false;
    }

    /** Back at the title after a game (setState(2) has put the title's menu back). */
    public static void restart() {
        resetGame();
    }

    // -- stages --

    public static int stageIndexOf(String code) {
        for (int i = 0; i < stageCodes.length; i++) {
            if (stageCodes[i].equals(code)) {
                return i;
            }
        }
        return -1;
    }

    /** Battle record number of a stage index. */
    public static int stageNumber(int index) {
        return index >= 0 && index < stageNumbers.length ? stageNumbers[index] : 1;
    }

    /** Starts a stage from its beginning with a new hero of the chosen general; stage 0 opens a new game with its story first. */
    public static void enterStage(int index) {
        if (index == 0 && state != 3) {
            nextScene = index;
            setState((byte) 3);
            return;
        }
        player = new Player();
        System.arraycopy(StageData.heroRecord, 0, player.values, 0, StageData.heroRecord.length);
        player.init();
        loadStage(index, (short) 160, (short) 160, 1, false);
    }

    /** Goes on with the hero loaded from the slot, where he entered the stage he was saved in; a pause left by the last hero's fall ends. */
    public static void loadStage(int index) {
        player = SaveSlotManager.slotData[SaveSlotManager.currentSlot - 1];
        player.values[6] = GameAssets.heroSprites[heroIndex - 1];
        Player.pauseTimer = -1;
        loadStage(index, resumeX, resumeY, 1, true);
    }

    /**
     * Loads a stage's map and places the hero at x, y, kept as the slot's resume point; a stage past the last one, or
     * one the stage page refuses (the extra stages, the level cap's), goes back to that page; any stage but the trial
     * needs the full version, which the slot's saves carry as activated.
     */
    public static void loadStage(int index, short x, short y, int side, boolean keep) {
        if (index >= stageCodes.length || stageCodes[index].equals("01") && !extraUnlocked[SaveSlotManager.currentSlot - 1]
                || stageCodes[index].equals("0A") && !GameFrameManager.levelCapReached) {
            StartScene.loadResources();
            GameFrameManager.setFrame(30);
            setState((byte) 17);
            return;
        }
        if (!GameConfig.purchased[6] && !stageCodes[index].equals("00")) {
            GameConfig.purchase((byte) 6, GameConfig.prices[6]);
            return;
        }
        activated = slotValues[7] == 1;
        currentStage = index;
        resumeX = x;
        resumeY = y;
        phase = 0;
        hasSave = true;
        try {
            InputStream in = Game.class.getResourceAsStream("/map/" + stageNumber(index) + ".bin");
            try {
                map = in == null ? null : TileMap.load(new DataInputStream(in));
            } finally {
                if (in != null) {
                    in.close();
                }
            }
        } catch (Exception e) {
            map = null;
        }
        clearStage();
        hardMode = stageCodes[index].charAt(0) > '0' && stageCodes[index].charAt(0) <= '9';
        player.setPosition(x, y);
        player.addFlag(16);
        player.addFlag(8);
        actors[0] = player;
        player.values[1] = 0;
        spawnActors(index);
        setCameraTarget(player, 1);
        setState((byte) 4);
        followCamera();
    }

    /** Removes every actor but the hero. */
    public static void clearStage() {
        for (int i = 1; i < actors.length; i++) {
            actors[i] = null;
        }
        actorCount = enemyCount = objectCount = 0;
        floatTexts.removeAllElements();
        Companion.pickups.removeAllElements();
        CodeEntryScreen.loaded = false;
        if (player != null && player.companion != null) {
            player.companion.attached = false;
        }
    }

    public static void releaseStage() {
        map = null;
    }

    public static void resetHeroes() {
        player = null;
        actors[0] = null;
    }

    /** The hero goes on to the death penalty: the battle stays stopped. */
    public static void prepareRevive(int p) {
        setPhase(p);
    }

    /** Phase of the battle (see phase). */
    public static void setPhase(int p) {
        phase = p;
    }

    /** Saves the slot being played: hero, stage and rewards, shared progress and the hero's own record. */
    public static void save() {
        SaveSlotManager.saveSlot("RMS_SJL_ROL_SG", SaveSlotManager.currentSlot);
        SaveSlotManager.saveSlot("RMS_SJL_SEN_SG", SaveSlotManager.currentSlot);
        SaveSlotManager.saveSlot("RMS_SJL_PUB_SG", SaveSlotManager.currentSlot);
        SaveSlotManager.saveSlot(SaveSlotManager.eachStoreName, heroIndex);
    }

    /**
     * All enemies beaten: the rank (3 unhurt, one less a third of the life lost), the rewards on offer, the stage's
     * record saved; then the result opens. The slot and the trial flag are saved once the rewards are granted.
     */
    private static void winBattle() {
        GameFrameManager.resultRank = (short) Math.max(0, 3 - player.damageTaken * 3 / Math.max(1, player.stats[3]));
        GameFrameManager.rewardGold = (short) (100 * (GameFrameManager.resultRank + 1) * (currentStage + 1));
        GameFrameManager.rewardItemId = GameFrameManager.resultRank;
        GameFrameManager.rewardEquipmentId = -1;
        int record = stageNumber(currentStage);
        if (SaveSlotManager.loadSlot(SaveSlotManager.battleStoreName, record)) {
            scores = recordScores;
            cleared = recordCleared;
            stages = recordStages;
        } else {
            scores = new short[3];
            cleared = new boolean[3];
            stages = new short[3];
        }
        scores[difficulty] = (short) Math.max(scores[difficulty], GameFrameManager.resultRank);
        cleared[difficulty] = true;
        stages[difficulty] = (short) currentStage;
        if (stageCodes[currentStage].equals("00")) {
            trialCleared[SaveSlotManager.currentSlot - 1] = true;
        }
        SaveSlotManager.saveSlot(SaveSlotManager.battleStoreName, record);
        BattleScene.resultPending = true;
        phase = 1;
        GameFrameManager.setFrame(17);
        setState((byte) 17);
    }

    /** True when the stage has enemies and all are beaten. */
    private static boolean enemiesBeaten() {
        for (int i = 0; i < enemyCount; i++) {
            if (actors[enemyIds[i]] != null && !actors[enemyIds[i]].isDead()) {
                return false;
            }
        }
        return enemyCount > 0;
    }

    /** Recomputes stateFlags, whose bits 2, 32, 64 and 128 mark a state that is not saved as clean: none while the game runs. */
    public static void updateFlags() {
        stateFlags = 0;
    }

    /** Marks the state of an object that is not clean (bit 2). */
    public static void checkState(Object o) {
        if (o != null) {
            stateFlags |= 2;
        }
    }

    /** Closes the message banner over the scene. */
    public static void closeDialog() {
        showMessage = false;
        HudOverlay.closeDialog();
    }

    public static void showPopup(int kind, int ms) {
        shake(kind, ms);
    }

    // -- actors --

    public static Actor getActor(int id) {
        return id >= 0 && id < actors.length ? actors[id] : null;
    }

    public static int freeActorSlot() {
        for (int i = 1; i < actors.length; i++) {
            if (actors[i] == null) {
                return i;
            }
        }
        return -1;
    }

    /** A copy of a template actor in a free slot, made from its values as createActor makes its type; null when full. */
    public static Actor cloneActor(Actor template, boolean keepFlags) {
        Actor a = createActor(template.values, true);
        if (a == null) {
            return null;
        }
        a.init();
        if (keepFlags) {
            a.flags = template.flags;
        }
        return a;
    }

    /** A new actor of type props[0] (StageData's types, 13 a flying piece) made from a spawn record, in a free slot when active; null when it cannot be made. */
    public static Actor createActor(short[] props, boolean active) {
        int slot = active ? freeActorSlot() : -1;
        if (active && slot < 0) {
            return null;
        }
        Actor a;
        switch (props[0]) {
        case StageData.MONSTER:
            a = new Monster();
            break;
        case StageData.BOSS:
            a = new Monster2();
            break;
        case StageData.OBJECT:
            a = new Tower();
            break;
        case StageData.KEY_PROMPT:
            a = new CodeEntryScreen();
            break;
        case StageData.ITEM_DROP:
            a = new Bullet();
            break;
        case StageData.EXP_ORB:
            a = new Shot();
            break;
        case StageData.MERCHANT:
            a = new Merchant();
            break;
        case 13:
            a = new Projectile();
            break;
        default:
            return null;
        }
        System.arraycopy(props, 0, a.values, 0, Math.min(props.length, a.values.length));
        a.values[1] = (short) slot;
        if (active) {
            actors[slot] = a;
        }
        return a;
    }

    /** Places the stage's spawn records: the pickup templates stay hidden, the others join the id lists. */
    private static void spawnActors(int index) {
        short[][] list = StageData.spawnsOf(index);
        int[] ids = new int[list.length + 2];
        for (int i = 0; i < list.length; i++) {
            ids[i] = list[i][6];
        }
        ids[list.length] = Companion.petRig;
        ids[list.length + 1] = player.values[6];
        loadAssets(ids, rigs, bodyParts);
        for (int i = 0; i < list.length; i++) {
            Actor a = createActor(list[i], true);
            if (a == null) {
                continue;
            }
            a.init();
            a.addFlag(16);
            a.addFlag(8);
            if (list[i][0] == StageData.ITEM_DROP || list[i][0] == StageData.EXP_ORB) {
                a.addFlag(8192);
                continue;
            }
            actorIds[actorCount++] = a.values[1];
            if (list[i][0] == StageData.MONSTER || list[i][0] == StageData.BOSS) {
                enemyIds[enemyCount++] = a.values[1];
            } else if (list[i][0] == StageData.OBJECT) {
                objectIds[objectCount++] = a.values[1];
            }
            a.onEnter(a);
        }
    }

    public static boolean contains(short[] list, int v) {
        for (int i = 0; list != null && i < list.length; i++) {
            if (list[i] == v) {
                return true;
            }
        }
        return false;
    }

    // -- the view --

    public static void setCamera(int x, int y) {
        cameraX = x;
        cameraY = y;
    }

    public static void setCameraTarget(Actor target, int speed) {
        cameraTarget = target;
        cameraSpeed = speed;
    }

    /** Shakes the view: power in pixels, for ms milliseconds. */
    public static void shake(int power, int ms) {
        shakePower = power;
        shakeTime = ms / frameTime;
    }

    /** One tick of the battle: each actor's own update, then its animation; the view follows. Pop-ups hold it. */
    private static void updateBattle() {
        if (GameFrameManager.isHonorShowing() || GameFrameManager.isTrophyShowing()) {
            return;
        }
        Companion pet = player.companion;
        if ((pet == null || !pet.attached) && (pet != null || !player.companions.isEmpty())) {
            player.setCompanion(pet != null ? pet : (Companion) player.companions.elements().nextElement());
        }
        for (int i = 0; i < actors.length; i++) {
            if (actors[i] != null && !actors[i].isDead()) {
                actors[i].update();
                if (actors[i] != null) {
                    actors[i].advance();
                }
            }
        }
        followCamera();
        if (phase == 2) {
            phase = 0;
        }
        if (phase == 0 && enemiesBeaten()) {
            winBattle();
            return;
        }
        if (phase == 1) {
            phase = 3;
            GameFrameManager.lotteryGroup = (byte) GameFrameManager.resultRank;
            GameFrameManager.setFrame(60);
            setState((byte) 17);
            return;
        }
        if (phase == 3) {
            save();
            GameFrameManager.setFrame(33);
            setState((byte) 17);
            return;
        }
        if (menuTimer > 0 && --menuTimer == 0) {
            menuState = 0;
        }
        if (KeyInput.isPressed(0x10000)) {
            GameFrameManager.setFrame(1);
            setState((byte) 17);
        }
    }

    /** Moves the view toward its target, kept inside the map. */
    private static void followCamera() {
        if (cameraTarget != null) {
            cameraX += (cameraTarget.values[8] - 160 - cameraX) / Math.max(1, cameraSpeed);
            cameraY += (cameraTarget.values[9] - 120 - cameraY) / Math.max(1, cameraSpeed);
        }
        if (map != null) {
            cameraX = Math.max(0, Math.min(cameraX, map.getWidth() - 320));
            cameraY = Math.max(0, Math.min(cameraY, map.getHeight() - 240));
        }
        viewRect[0] = (short) cameraX;
        viewRect[1] = (short) cameraY;
        viewRect[2] = (short) (cameraX + 320);
        viewRect[3] = (short) (cameraY + 240);
    }

    /** True while the purchase dialog stands over a screen other than the battle, until that screen is painted under it. */
    private static boolean dialogOverPage() {
        return state == 19 && previousState != 4 && previousState != 5 && !paintingUnderDialog;
    }

    /** The battle: map, actors from the back (small y) to the front, effects and floating texts; under the purchase dialog, the screen it came from. */
    public static void drawScene(Graphics g, int layer) {
        if (dialogOverPage()) {
            paintingUnderDialog = true;
            paintState(g, previousState);
            paintingUnderDialog = false;
            return;
        }
        int sx = shakeTime > 0 ? (shakeTime-- % 2 == 0 ? shakePower : -shakePower) : 0;
        g.translate(sx, 0);
        g.setColor(0x203020);
        g.fillRect(0, 0, 320, 240);
        if (map != null) {
            map.draw(g, cameraX, cameraY);
        }
        CharacterRig.setParts(bodyParts);
        Actor[] order = drawOrder;
        int n = 0;
        for (int i = 0; i < actors.length; i++) {
            Actor a = actors[i];
            if (a != null && !a.hasFlag(8192)) {
                int j = n++;
                for (; j > 0 && order[j - 1].values[9] > a.values[9]; j--) {
                    order[j] = order[j - 1];
                }
                order[j] = a;
            }
        }
        for (int i = 0; i < n; i++) {
            order[i].paint(g);
        }
        Effect.drawAll(g);
        for (int i = floatTexts.size() - 1; i >= 0; i--) {
            if (!((FloatText) floatTexts.elementAt(i)).draw(g)) {
                floatTexts.removeElementAt(i);
            }
        }
        g.translate(-sx, 0);
    }

    /** HP and energy bars, gold, and the pop-ups of the battle. */
    public static void drawHud(Graphics g) {
        if (player == null || dialogOverPage()) {
            return;
        }
        g.setColor(0);
        g.fillRect(4, 4, 102, 14);
        g.setColor(0xFF0000);
        g.fillRect(5, 5, player.stats[3] <= 0 ? 0 : 100 * player.stats[2] / player.stats[3], 5);
        g.setColor(0x00A0FF);
        g.fillRect(5, 12, player.stats[5] <= 0 ? 0 : 100 * player.stats[4] / player.stats[5], 5);
        TextRenderer2.drawText(g, String.valueOf(gold), 316, 4, Graphics.RIGHT | Graphics.TOP, 0xFFFF00, 0);
        if (showMessage) {
            HudOverlay.drawDialog(g, message);
        }
        if (menuState == 2 && Reward.selectedIndex >= 0 && Reward.rewards[Reward.selectedIndex] != null) {
            Reward r = Reward.rewards[Reward.selectedIndex];
            GameFrameManager.drawScreen(g, 25);
            Camera.drawText(g, r.title, 25, 3, Graphics.HCENTER | Graphics.TOP, 62203, -1, 0);
            Camera.drawText(g, r.toDisplayText().replace('|', '&'), 25, 4, Graphics.LEFT | Graphics.TOP, 62203, -1, 0);
        }
        GameFrameManager.drawHonor(g);
        GameFrameManager.drawTrophy(g);
    }

    /** Background of the full-screen title pages. */
    public static void drawBackdrop(Graphics g, int id) {
        g.setColor(0x101828);
        g.fillRect(0, 0, 320, 240);
    }

    /** Soft-key labels at the bottom corners. */
    public static void drawSoftKeys(Graphics g, String left, String right, int color, int outline) {
        TextRenderer2.drawText(g, left, 2, 238, Graphics.LEFT | Graphics.BOTTOM, color, outline);
        TextRenderer2.drawText(g, right, 318, 238, Graphics.RIGHT | Graphics.BOTTOM, color, outline);
    }

    /** Loads rigs ids into the rig table and the body parts they use, then lets the title draw them. */
    public static void loadAssets(int[] ids, CharacterRig[] rigTable, BodyPart[] parts) {
        long[] used = new long[(parts.length + 63) / 64];
        for (int i = 0; i < ids.length; i++) {
            if (ids[i] < 0 || ids[i] >= rigTable.length || rigTable[ids[i]] != null) {
                continue;
            }
            try {
                InputStream in = Game.class.getResourceAsStream("/rig/" + ids[i] + ".bin");
                if (in != null) {
                    try {
                        CharacterRig rig = CharacterRig.load(new DataInputStream(in));
                        rig.markUsed(used);
                        rigTable[ids[i]] = rig;
                    } finally {
                        in.close();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        for (int k = 0; k < parts.length; k++) {
            if ((used[k / 64] & (1L << (k % 64))) != 0 && parts[k] == null) {
                try {
                    DataInputStream in = new DataInputStream(Game.class.getResourceAsStream("/part/" + k + ".bin"));
                    try {
                        parts[k] = BodyPart.load(in);
                    } finally {
                        in.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        StartScene.initDone = false;
    }
}
