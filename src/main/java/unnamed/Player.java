/*
 * Player is the actor the user controls: it turns key input into combo actions, runs a per-tick
 * state machine, resolves hits both ways, draws itself and the HUD, and keeps equipment, inventory
 * and companions. Each tick, update feeds input through advanceSkillKeys and updateComboState into
 * attackState, then switches on the state in values[3] and moves to new states through setState.
 * applyAttackHits deals damage and sets static effect flags that render consumes on later frames.
 * The stats array has fixed meanings used throughout (2/3 current and max HP, 4/5 current and max
 * energy, 6 attack, 7 defence, 8 crit chance, 22 to 26 equipped item codes). init must run before
 * update or recalcStats, since it builds stats and skills.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class Player extends Actor {

    // -- STATE MAPPING --
    public static final short[][] stateFrames = {
        {      0}, {      1}, {      2}, {      3}, {      4},
        {      5}, {      6}, {      7}, {      8}, {      9},
        {     10}, {     12}, {     13}, {     14}, {     15},
        {      5}, {      6}, {      7}, {     16}, {     17},
        {     18}, {     19}, {     20}, {     24}, {     25},
        {     27}, {     27}, {    -24}, {    -25}, {    -26},
        {    -27}, {    -28}, {    -29}, {    -30}, {     28},
        {     29}, {     30}, {     34}, {     35}, {    -36},
        {    -37}, {    -38}, {    -20}, {    -20}, {     32},
        {     11}
    };
    public int[] buffTimers = new int[5];
    public boolean[] keyStates = new boolean[24];
    /**
     * Input code rebuilt every tick by updateComboState: 0 means no input, 1 to 4 come from the
     * four held direction masks, and higher values come from the action column of a finished
     * slotTable row.
     */
    private int attackState;
    private boolean turning;
    /**
     * Position in the three-step chain of states 5, 6 and 7. setState puts it at 0, 1 or 2 for
     * those states, and update uses it to choose the next step of the chain.
     */
    private int shotCounter;
    /**
     * Combo clock. update adds one per tick and a landed hit in applyAttackHits jumps it to the
     * next multiple of 50, so elapsedTicks / 50 is the combo count. With no hit it runs to 49
     * within its block of 50 and then falls to 0. Example: 137 plus a hit gives 187, rounded down
     * to 150 (combo 3); with no further hit it counts to 199 and then drops to 0.
     */
    private int elapsedTicks;
    /**
     * Shared countdown set to 40 by setState for several states. update lowers it by one each tick
     * down to -1, and canAct refuses while it is above 0.
     */
    public static int pauseTimer = -1;
    /**
     * Values already recorded by markShown, stored as decimal strings.
     */
    private Vector shownValues = new Vector();
    /** Active skill list (8 slots). */
    Skill[] skills = null;
    /**
     * Skill ids taken from the even entries of this class's row in SkillData.skillTable, in step
     * with skills.
     */
    short[] skillIds = null;
    /**
     * The 12 summed stats from recalcStats: level curve, equipment, special skills and extraStats.
     * Entry 11 of the curve goes to xpNeeded, so slot 11 holds only the equipment, skill and extra
     * additions.
     */
    public short[] totalStats = new short[12];
    /**
     * Shared additions that recalcStats applies to max HP (3), max energy (5), crit chance (6) and
     * the defence percentage (7). clearBonusStats sets them back to zero.
     */
    public static short[] bonusStats = new short[12];
    /**
     * Lasting stat gains from consumed items. useItem adds here for every stat index except 0 and
     * 2, and recalcStats adds them into totalStats.
     */
    public short[] extraStats = new short[12];
    public int xp;
    public int xpNeeded;
    /**
     * Tick counter for regeneration. It restarts at 0 in attack states, and outside them one
     * energy point is added whenever it reaches a multiple of 30.
     */
    private int attackTick = (int) (Game.baseTick - 1L);
    int lastDamage;
    int damageTaken;
    int maxTime;
    static int bestTime;
    int lastAttack;
    public static int score = 0;
    public static short maxLevel = 99;
    public static boolean healFull = false;
    public static boolean stunned = false;
    private int frameCount;
    private boolean toggleFlag;
    private boolean hitThisTurn = false;
    private int chargeCounter = 0;
    /**
     * Frame of the combo bar animation. render draws the bar and steps it while barProgress % 50
     * is below 49, so the start value of 49 keeps the bar hidden. A landed hit sets it to 0, which
     * shows the bar for 49 frames.
     */
    public int barProgress = 49;
    static boolean showTimerText;
    /**
     * Set by a critical hit in applyAttackHits. render spawns the crit effect at effectX, effectY
     * once effect slot 5 is free, then clears it.
     */
    private static boolean hitEffect;
    private boolean effect2Busy;
    private boolean effect5Busy;
    private boolean effect0Busy;
    private static int effectTicks;
    /**
     * Set by setState when a skill state 11 to 14 begins. render places effect 67 in slot 2 on the
     * player once that slot is free, then clears it.
     */
    private static boolean pendingEffect;
    private static int effectX;
    private static int effectY;
    /** Key-mask sequences of the combo input slots. */
    public int[][] skillKeys = {
        {    0},
        {   32},
        {  128},
        { 2048},
        { 8192},
        {262656},
        {262656},
        {  260,  260},
        { 1032, 1032}
    };
    /**
     * Column indexes into slotTable rows. The status column is 0: -2 keeps a row out of input
     * entirely, -1 marks a completed sequence, and 0 or more is the position reached in the
     * matching skillKeys row.
     */
    private static int slotStatus   = 0;
    private static int slotPriority = 1;
    private static int slotTimer    = 2;
    private static int slotType     = 3;
    private static int slotAction   = 4;
    private static int slotPeriod   = 5;
    /**
     * Input state per combo row, in step with skillKeys. The priority column settles which
     * completed row wins, the timer and period columns drop a partly typed sequence when timer %
     * period reaches 0, type 1 rows keep their action while the last key stays pressed, and the
     * action column is the attackState produced. Row 0 is fixed at status -2.
     */
    private int[][] slotTable = {
        { -2, -1,  0, 1, 0, 1},
        {  0,  1,  0, 0, 19, 6},
        {  0,  1,  0, 0, 29, 6},
        {  0,  1,  0, 0, 21, 6},
        {  0,  1,  0, 0, 22, 6},
        {  0,  2,  0, 0, 18, 1},
        {  0,  2,  0, 1, 18, 1},
        {  0,  1,  0, 1, 11, 6},
        {  0,  1,  0, 1, 12, 6}
    };
    /**
     * While set, setState ignores its argument: it only runs hit detection, and once the animation
     * ends it clears the lock and forces state 0.
     */
    public static boolean lockControls = false;
    /**
     * When set, the next skill use in setState costs no energy and starts no cooldown, and the
     * flag is then cleared.
     */
    public static boolean skillDisabled = false;
    /**
     * Actor index of the enemy held by acquireTarget, or -1 when none is held. takeDamage releases
     * it by putting that actor in state 1.
     */
    int targetIndex = -1;
    /**
     * Ground y while a launch from takeDamage runs. It follows values[9] on every tick without
     * shaking and is restored when the launch or knock states end.
     */
    private short savedPos;
    private boolean shaking;
    /**
     * Vertical step and its change per step for the launch arc, copied from getLaunchSpeed and
     * getLaunchAccel in takeDamage.
     */
    private short shakeStep;
    private short shakeDelta;
    boolean levelUpShown;
    public boolean hasNotice = false;
    public String noticeText;
    /**
     * Owned equipment keyed by the decimal string of its item code. stats[22] to stats[26] hold
     * the codes of the equipped item per kind, or -1 for an empty slot.
     */
    public Hashtable equippedItems = new Hashtable();
    public Hashtable inventory = new Hashtable();
    /**
     * Companions keyed by the string of their id. addToInventory refuses to add a seventh.
     */
    public Hashtable companions = new Hashtable(7);
    public Companion companion = null;
    public int nextCompanionId = 1;
    private boolean firstLevelCue = true;
    public int maxGold;
    public static final String[] equipMessages = {
        "Trang bị thành công",
        "Cấp bậc không đủ",
        "Trang bị này của võ tướng khác",
        "Trang bị này đã sử dụng"
    };
    public static boolean weaponChanged = false;
    public static final String[] itemMessages = {
        "Sử dụng thành công!",
        "Không có vật phẩm này!",
        "Thể lực đầy!",
        "Điểm sinh mạng đầy!"
    };
    public int playTime;
    public int battleFrames;
    public short[] equipSlots = new short[5];
    public short[] quickSlots = new short[4];
    public int killCount;
    public static boolean hitFlag;
    public boolean inDialog;
    public short costume;
    /**
     * Frame values used in dialog mode: attackState 1 and 2 use entries 0 and 1, and attackState 3
     * and 4 both use entry 2.
     */
    private static short[] frameIndexes = {2, 1, 0, 0, 2, 1, 0, 0};

    /**
     * Values are stored as strings so that Vector.contains compares them with String.equals, which
     * makes a repeated call with the same number add nothing.
     */
    public final void markShown(int i) {
        if (!shownValues.contains(String.valueOf(i))) {
            shownValues.addElement(String.valueOf(i));
        }
    }

    /**
     * Resets the shared hit and stun flags, builds the 34-entry stats array from the actor's
     * config values, and marks the five equipment slots 22 to 26 empty with -1.
     */
    public final void init() {
        healFull = false;
        stunned = false;
        stats = new short[34];
        stats[15] = values[23];
        stats[16] = values[24];
        stats[12] = values[25];
        stats[17] = values[26];
        stats[18] = values[27];
        stats[20] = 0;
        stats[22] = -1;
        stats[23] = -1;
        stats[24] = -1;
        stats[25] = -1;
        stats[26] = -1;
        maxGold = Game.gold;
        // A heroIndex of 0 keeps the current sprite and class 0. Otherwise the sprite comes from
        // the hero table and the class index is heroIndex - 1, limited to heroClasses.length.
        if (Game.heroIndex > 0) {
            values[6] = GameAssets.heroSprites[Game.heroIndex - 1];
            stats[20] = (short) (Game.heroIndex - 1 < GameAssets.heroClasses.length ? Game.heroIndex - 1 : GameAssets.heroClasses.length);
        }
        skills = new Skill[8];
        skillIds = new short[8];
        // The eight skill ids are read from the even positions 0, 2, ..., 14 of the class row, so
        // each row needs at least 15 entries.
        short[] ids = SkillData.skillTable[stats[20]];
        for (int i = 0; i < 8; i++) {
            skills[i] = new Skill(ids[i << 1], i);
            skillIds[i] = ids[i << 1];
        }
        stats[0] = 1;
        if (stats[20] > GameAssets.heroClasses.length) {
            stats[20] = (short) (stats[20] - 1);
        }
        // Mode 0 makes recalcStats refill current HP and energy to their new maxima, so the player
        // starts full.
        recalcStats((byte) 0);
        values[3] = 0;
        facing = values[15];
        side = values[16];
        pauseTimer = -1;
    }

    /**
     * Copies state[4] of each equipped item into the matching entry five places up (stats[27] to
     * stats[31]). Every code in stats[22..26] must be a key of equippedItems, or the cast result
     * is null and the read fails.
     */
    public final void refreshEquipStats() {
        for (int i = 0; i < 5; i++) {
            if (stats[i + 22] != -1) {
                Equipment e = (Equipment) equippedItems.get(String.valueOf(stats[i + 22]));
                stats[i + 27] = e.state[4];
            }
        }
    }

    /**
     * Unequips and re-equips every slot so that each item goes through equipItem's checks and the
     * stat rebuild again. unequipSlot clears the item's equipped mark first, so equipItem does not
     * stop with code 3.
     */
    public final void reequipAll() {
        for (int i = 0; i < 5; i++) {
            if (stats[i + 22] != -1) {
                Equipment e = (Equipment) equippedItems.get(String.valueOf(stats[i + 22]));
                unequipSlot(e.getItemCode());
                equipItem(e);
            }
        }
    }

    /**
     * Rebuilds totalStats and the stats derived from it. The mode byte chooses whether current HP
     * and energy are refilled: modes 0 and 7 refill, other modes keep current values, and the
     * override branch below has its own mode test.
     */
    public final void recalcStats(byte b) {
        totalStats = new short[12];
        short s = stats[0];
        for (int i = 0; i < 12; i++) {
            short m = Data.statTable[stats[20]][i][0];
            short m2 = Data.statTable[stats[20]][i][1];
            short m3 = Data.statTable[stats[20]][i][2];
            short m4 = Data.statTable[stats[20]][i][3];
            // Cubic level curve with four table coefficients, each term divided by 100 on its own
            // with integer division. Example: level 10 with coefficients 1, 10, 100, 500 gives
            // 1000/100 + 1000/100 + 1000/100 + 500/100 = 10 + 10 + 10 + 5 = 35.
            int val = s * s * s * m / 100 + s * s * m2 / 100 + s * m3 / 100 + m4 / 100;
            if (i == 11) {
                xpNeeded = val;
            } else {
                totalStats[i] = (short) val;
            }
        }
        // Each equipped slot adds all 12 stats of its item. The stored code must be a key of
        // equippedItems.
        for (int i = 0; i < 5; i++) {
            short equipIdx = stats[i + 22];
            if (equipIdx != -1) {
                Equipment e = (Equipment) equippedItems.get(String.valueOf(stats[i + 22]));
                short[] eStats = e.getStats();
                for (int j = 0; j < 12; j++) {
                    totalStats[j] += eStats[j];
                }
            }
        }
        // Skills with a nonzero max level that report isSpecial add their stats. Before each value
        // is summed, slot 0 adds 2 per max level, slot 3 adds 20 per max level, slots 1 and 2 add
        // 1 per max level, and other slots add nothing extra.
        for (int i = 0; i < skills.length; i++) {
            if (skills[i].getMaxLevel() != 0 && skills[i].isSpecial()) {
                short[] sStats = skills[i].getShortStats();
                for (int j = 0; j < 12; j++) {
                    if (i == 0) {
                        sStats[j] += 2 * skills[i].getMaxLevel();
                    } else if (i == 3) {
                        sStats[j] += 20 * skills[i].getMaxLevel();
                    } else if (i == 2 || i == 1) {
                        sStats[j] += skills[i].getMaxLevel();
                    }
                    totalStats[j] += sStats[j];
                }
            }
        }
        for (int i = 0; i < 12; i++) {
            totalStats[i] += extraStats[i];
        }
        // Total 1 plus the bonus is max HP and total 3 plus the bonus is max energy. Current HP
        // and energy are set to these only in the refill modes.
        stats[32] = totalStats[7];
        stats[3] = (short) (totalStats[1] + bonusStats[3]);
        stats[5] = (short) (totalStats[3] + bonusStats[5]);
        if (b == 0 || b == 7) {
            stats[2] = stats[3];
            stats[4] = stats[5];
        }
        stats[6] = totalStats[4];
        stats[7] = totalStats[5];
        // Attack and defence grow by percentages. Example: attack total 200 with total[9] = 15
        // gives 200 + 200*15/100 = 230. The compound assignment narrows the int result back to
        // short.
        stats[6] += stats[6] * totalStats[9] / 100;
        stats[7] += stats[7] * (totalStats[10] + bonusStats[7]) / 100;
        stats[8] = (short) (totalStats[6] + bonusStats[6]);
        stats[21] = (short) (totalStats[7] - stats[1]);
        // A positive cheat flag 44 forces both maxima to 999, and modes 0 and 4 also fill current
        // values to 999.
        if (Game.cheatFlags[44] > 0) {
            stats[3] = 999;
            stats[5] = 999;
            if (b == 0 || b == 4) {
                stats[2] = stats[3];
                stats[4] = stats[5];
            }
        }
        notifyChanged();
    }

    /**
     * Chooses the action for the current state. Game-over state 33 and chase state 100 use fixed
     * actions instead of the table.
     */
    public final void updateAnimation() {
        if (values[3] == 100) {
            super.playAction((short) 1);
            return;
        }
        if (values[3] == 33) {
            super.playAction((short) 28);
            return;
        }
        // For the sprite that isHeroClass matches, when not stunned, the melee states 5, 6, 7 and
        // 9 are replaced by the projectile state 45. Once setState has switched, values[3] is 45,
        // so table row 45 is played.
        if (isHeroClass() && !stunned && (values[3] == 5 || values[3] == 6 || values[3] == 7 || values[3] == 9)) {
            setState((short) 45);
            super.playAction(stateFrames[values[3]][0]);
            return;
        }
        if (stateFrames[values[3]][0] >= 0) {
            super.playAction(stateFrames[values[3]][0]);
        }
    }

    /**
     * Runs one game tick and returns false on every path. In order it updates the combo clock,
     * regeneration, cooldowns and input, and only then runs the switch on the state in values[3].
     */
    public final boolean update() {
        Game.remainingTicks--;
        battleFrames++;
        // Achievement checks depend on the save slot, so SaveSlotManager.currentSlot must be 1 or
        // more here.
        if (!Game.stageCodes[Game.currentStage].equals("00")) {
            if (GameConfig.purchased[6]) {
                if (!Game.unlocked[SaveSlotManager.currentSlot - 1][17]) {
                    Achievements.checkProgress((byte) 9, 0);
                }
            }
        }
        if (!Game.unlocked[SaveSlotManager.currentSlot - 1][12]) {
            if (SaveSlotManager.activeFlags[1]) {
                Achievements.unlock(this, (byte) 12);
            }
        }
        if (!Game.unlocked[SaveSlotManager.currentSlot - 1][13]) {
            if (SaveSlotManager.activeFlags[8]) {
                Achievements.unlock(this, (byte) 13);
            }
        }
        if (!Game.unlocked[SaveSlotManager.currentSlot - 1][14]) {
            if (SaveSlotManager.activeFlags[9]) {
                Achievements.unlock(this, (byte) 14);
            }
        }

        // Dialog mode walks at a fixed speed of 4 and reacts only to the four direction codes. It
        // returns before the combat logic, so cooldowns, the combo clock and regeneration stop
        // while inDialog is set.
        if (inDialog) {
            stats[1] = 4;
            if (KeyInput.isAnyPressed()) {
                advanceSkillKeys();
            }
            updateComboState();

            switch (attackState) {
                case 0:
                    return false;
                case 1: // '\001'
                    values[7] = frameIndexes[0];
                    facing = 2;
                    break;
                case 2: // '\002'
                    values[7] = frameIndexes[1];
                    facing = 3;
                    break;
                case 3: // '\003'
                    values[7] = frameIndexes[2];
                    facing = 0;
                    side = sideOf(facing);
                    refreshFrame();
                    break;
                case 4: // '\004'
                    values[7] = frameIndexes[2];
                    facing = 1;
                    side = sideOf(facing);
                    refreshFrame();
                    break;
            }
            if (values[15] != facing) {
                applyTransition();
            }
            move(values[15], stats[1], stats[1]);
            return false;

        }
        // While healFull is set, HP and energy are refilled to their maxima on every tick.
        if (healFull) {
            stats[2] = stats[3];
            stats[4] = stats[5];
        }
        // Automatic potion use below half HP: a type 0 item is tried first, then type 3. Example:
        // max HP 300 triggers below 150. The shift halves max HP, rounding down.
        if (stats[2] < stats[3] >> 1) {
            if (!Game.player.useItemByType((byte) 0)) {
                Game.player.useItemByType((byte) 3);
            }
        }
        Achievements.checkProgress((byte) 1, elapsedTicks / 50);
        // Launch arc started by takeDamage. Every second frame the y position moves by shakeStep
        // and shakeStep changes by shakeDelta. The arc ends, and y is snapped back to savedPos,
        // once y reaches savedPos again or when shakeDelta is 0. Knock state 24 then moves on to
        // state 44.
        if (shaking) {
            if (frameCount % 2 == 0) {
                values[9] = (short) (values[9] + shakeStep);
                shakeStep = (short) (shakeStep + shakeDelta);
            }
            if (values[9] >= savedPos || shakeDelta == 0) {
                values[9] = savedPos;
                if (values[3] == 24) {
                    setState((short) 44);
                }
                values[4] = 0;
                shaking = false;
            }
            frameCount++;
        } else {
            savedPos = values[9];
        }
        attackTick++;
        // Attack, skill and death states restart the regeneration counter. Every other state gains
        // one energy point each time the counter reaches a multiple of 30, so about one point per
        // 30 ticks.
        switch (values[3]) {
            case 5: // '\005'
            case 6: // '\006'
            case 7: // '\007'
            case 8: // '\b'
            case 9: // '\t'
            case 11: // '\013'
            case 12: // '\f'
            case 13: // '\r'
            case 14: // '\016'
            case 18: // '\022'
            case 33: // '!'
            case 34: // '"'
                attackTick = 0;
                break;

            default:
                if (attackTick % 30 == 0) {
                    stats[4]++;
                    notifyChanged();
                    attackTick = 0;
                }
                break;
        }
        // Each active skill's cooldown drops by one per tick, with no lower limit in this loop.
        for (int i = 0; i < skills.length; i++) {
            if (skills[i].isActive()) {
                skills[i].setRemaining(skills[i].getRemaining() - 1);
            }
        }
        // Input is handled before updateComboState, so a key sequence finished this tick already
        // sets attackState on the same tick.
        if (KeyInput.isAnyPressed()) {
            advanceSkillKeys();
        }
        updateComboState();
        turning = false;
        // The direction codes from 3 to 16 set the sprite side: odd codes face side 0 and even
        // codes side 1. Codes 1, 2, 9 and 10 leave the side unchanged.
        switch (attackState) {
            case 3: // '\003'
            case 5: // '\005'
            case 7: // '\007'
            case 11: // '\013'
            case 13: // '\r'
            case 15: // '\017'
                side = 0;
                break;

            case 4: // '\004'
            case 6: // '\006'
            case 8: // '\b'
            case 12: // '\f'
            case 14: // '\016'
            case 16: // '\020'
                side = 1;
                break;
        }
        // Codes n and n+8 share a facing: 1/9 face 2, 2/10 face 3, 3/11 face 0, 4/12 face 1, and 5
        // to 8 with 13 to 16 face 4 to 7.
        switch (attackState) {
            case 1: // '\001'
            case 9: // '\t'
                facing = 2;
                break;

            case 2: // '\002'
            case 10: // '\n'
                facing = 3;
                break;

            case 3: // '\003'
            case 11: // '\013'
                facing = 0;
                break;

            case 4: // '\004'
            case 12: // '\f'
                facing = 1;
                break;

            case 5: // '\005'
            case 13: // '\r'
                facing = 4;
                break;

            case 6: // '\006'
            case 14: // '\016'
                facing = 5;
                break;

            case 7: // '\007'
            case 15: // '\017'
                facing = 6;
                break;

            case 8: // '\b'
            case 16: // '\020'
                facing = 7;
                break;
        }
        // turning is set when the requested facing is the opposite of the current one (pairs 2/3,
        // 0/1, 4/7, 5/6). States 1 and 2 react to it by returning to idle instead of moving.
        if (facing == 2 && values[15] == 3) {
            turning = true;
        } else if (facing == 3 && values[15] == 2) {
            turning = true;
        } else if (facing == 0 && values[15] == 1) {
            turning = true;
        } else if (facing == 1 && values[15] == 0) {
            turning = true;
        } else if (facing == 4 && values[15] == 7) {
            turning = true;
        } else if (facing == 7 && values[15] == 4) {
            turning = true;
        } else if (facing == 5 && values[15] == 6) {
            turning = true;
        } else if (facing == 6 && values[15] == 5) {
            turning = true;
        }
        // The combo clock stops in state 20 and while the actor is paused or frozen.
        if (values[3] != 20 && !paused && !frozen) {
            elapsedTicks++;
        }
        // maxTime holds this player's highest combo count and the static bestTime the highest over
        // all players.
        if (elapsedTicks / 50 > maxTime) {
            maxTime = elapsedTicks / 50;
        }
        if (maxTime > bestTime) {
            bestTime = maxTime;
        }
        // Without a hit the clock is reset after the 49th tick of its block of 50, so a combo only
        // lasts while hits keep coming less than 50 ticks apart.
        if (elapsedTicks % 50 == 49) {
            elapsedTicks = 0;
        }
        if (isActive()) {
            emitEvents();
        }
        if (pauseTimer >= 0) {
            pauseTimer--;
        }

        switch (values[3]) {
            // Idle state. With no input for more than 40 ticks it moves to rest state 21, which
            // slowly restores HP.
            case 0: // '\0'
                switch (attackState) {
                    case 0: // '\0'
                        idleTicks++;
                        if (idleTicks > 40) {
                            setState((short) 21);
                        }
                        break;

                    case 1: // '\001'
                    case 2: // '\002'
                    case 3: // '\003'
                    case 4: // '\004'
                        if (values[15] != facing) {
                            refreshFrame();
                            applyTransition();
                            setState((short) 1);
                        } else {
                            setState((short) 1);
                        }
                        break;

                    case 5: // '\005'
                    case 6: // '\006'
                    case 7: // '\007'
                    case 8: // '\b'
                        break;

                    case 9: // '\t'
                    case 10: // '\n'
                    case 11: // '\013'
                    case 12: // '\f'
                        setState((short) 2);
                        break;

                    case 13: // '\r'
                    case 14: // '\016'
                    case 15: // '\017'
                    case 16: // '\020'
                        break;

                    case 17: // '\021'
                        setState((short) 3);
                        break;

                    // Action 18 first tries to use the first pickup the player touches and enters
                    // state 19 if one was found. With nothing touching it starts the attack chain
                    // in state 5.
                    case 18: // '\022'
                        int found = 0;
                        for (int j = 0; j < Companion.pickups.size(); j++) {
                            Interactable pickup = (Interactable) Companion.pickups.elementAt(j);
                            if (pickup != null && pickup.isTouching(this)) {
                                pickup.activate(Game.player);
                                Companion.pickups.removeElementAt(j);
                                found = 1;
                                break;
                            }
                        }

                        if (found == 0) {
                            setState((short) 5);
                        } else {
                            setState((short) 19);
                        }
                        break;

                    // Actions 19 to 22 start the skill states 11 to 14, and action 29 starts state
                    // 18. setState checks the skill cost and cooldown for these.
                    case 19: // '\023'
                        setState((short) 11);
                        break;

                    case 20: // '\024'
                        setState((short) 12);
                        break;

                    case 21: // '\025'
                        setState((short) 13);
                        break;

                    case 22: // '\026'
                        setState((short) 14);
                        break;

                    case 29: // '\035'
                        setState((short) 18);
                        break;
                }
                break;

            // Walking state: acquireTarget first looks for an enemy to grab, then runs the same
            // movement logic as here.
            case 1: // '\001'
                acquireTarget();
                break;

            // Running state. An opposite direction drops to idle. With no input, idleTicks is used
            // as a negative count: it goes 0, -1, ..., -6 and the player stops after six ticks
            // without input, still moving on each of them.
            case 2: // '\002'
                if (turning) {
                    setState((short) 0);
                    break;
                }
                switch (attackState) {
                    case 0: // '\0'
                        if (idleTicks > 0) {
                            idleTicks = -1;
                        } else {
                            idleTicks--;
                        }
                        if (idleTicks < -5) {
                            setState((short) 0);
                        }
                        move(values[15], stats[1], stats[1]);
                        break;

                    case 1: // '\001'
                    case 2: // '\002'
                    case 3: // '\003'
                    case 4: // '\004'
                        if (values[15] != facing) {
                            refreshFrame();
                            applyTransition();
                        }
                        move(values[15], stats[1], stats[1]);
                        break;

                    case 5: // '\005'
                    case 6: // '\006'
                    case 7: // '\007'
                    case 8: // '\b'
                        break;

                    case 9: // '\t'
                    case 10: // '\n'
                    case 11: // '\013'
                    case 12: // '\f'
                        if (values[15] != facing) {
                            refreshFrame();
                            applyTransition();
                        }
                        move(values[15], stats[1], stats[1]);
                        break;

                    case 13: // '\r'
                    case 14: // '\016'
                    case 15: // '\017'
                    case 16: // '\020'
                        break;

                    case 17: // '\021'
                        setState((short) 4);
                        break;

                    // Action 18 while running turns to the sprite's side and starts the dash
                    // attack in state 9.
                    case 18: // '\022'
                        facing = directionOf(values[16]);
                        applyTransition();
                        setState((short) 9);
                        break;

                    case 19: // '\023'
                        setState((short) 11);
                        break;

                    case 20: // '\024'
                        setState((short) 12);
                        break;

                    case 21: // '\025'
                        setState((short) 13);
                        break;

                    case 22: // '\026'
                        setState((short) 14);
                        break;
                }
                break;

            case 3: // '\003'
            case 4: // '\004'
                break;

            // The melee chain in states 5 to 7. Hit detection runs only on active frames, and the
            // player is turned to its sprite side afterwards.
            case 5: // '\005'
            case 6: // '\006'
            case 7: // '\007'
                if (isActive()) {
                    notifyChanged();
                    applyAttackHits();
                    facing = directionOf(values[16]);
                    applyTransition();
                }
                switch (attackState) {
                    case 0: // '\0'
                        // At the end of the animation with no input, a press queued during the
                        // animation (chargeCounter above 0) still moves the chain on. Without one
                        // the player returns to idle.
                        if (isAnimDone()) {
                            if (chargeCounter > 0) {
                                chargeCounter--;
                                shotCounter++;
                                if (shotCounter > 2) {
                                    shotCounter = 0;
                                    setState((short) 0);
                                } else {
                                    setState((short) (5 + shotCounter));
                                }
                            } else {
                                setState((short) 0);
                            }
                        }
                        break;

                    case 1: // '\001'
                    case 2: // '\002'
                    case 3: // '\003'
                    case 4: // '\004'
                        if (isAnimDone()) {
                            setState((short) 1);
                        }
                        if (values[15] != facing) {
                            refreshFrame();
                            applyTransition();
                        }
                        break;

                    case 5: // '\005'
                    case 6: // '\006'
                    case 7: // '\007'
                    case 8: // '\b'
                        break;

                    case 9: // '\t'
                    case 10: // '\n'
                    case 11: // '\013'
                    case 12: // '\f'
                        if (isAnimDone()) {
                            setState((short) 2);
                        }
                        if (values[15] != facing) {
                            refreshFrame();
                            applyTransition();
                        }
                        break;

                    case 13: // '\r'
                    case 14: // '\016'
                    case 15: // '\017'
                    case 16: // '\020'
                        break;

                    case 17: // '\021'
                        setState((short) 3);
                        break;

                    case 19: // '\023'
                        setState((short) 11);
                        break;

                    case 20: // '\024'
                        setState((short) 12);
                        break;

                    case 21: // '\025'
                        setState((short) 13);
                        break;

                    case 22: // '\026'
                        setState((short) 14);
                        break;

                    // While action 18 is held each tick adds to chargeCounter, so when the
                    // animation ends the chain steps on 5→6→7→5: in state 7 shotCounter is 2, and
                    // the increment to 3 wraps it to 0. setState then clears chargeCounter.
                    case 18: // '\022'
                        chargeCounter++;
                        if (isAnimDone()) {
                            if (chargeCounter > 0) {
                                chargeCounter--;
                                shotCounter++;
                            } else {
                                shotCounter = 0;
                            }
                            if (shotCounter > 2) {
                                shotCounter = 0;
                                setState((short) (5 + shotCounter));
                            } else {
                                setState((short) (5 + shotCounter));
                            }
                        }
                        break;

                    default:
                        break;
                }
                break;

            // Finisher state 8: the canAttack result is not used here, hit detection runs, and the
            // player returns to idle when the animation ends.
            case 8: // '\b'
                canAttack();
                applyAttackHits();
                if (isAnimDone()) {
                    setState((short) 0);
                }
                break;

            case 9: // '\t'
                applyAttackHits();
                switch (attackState) {
                    case 0: // '\0'
                        if (isAnimDone()) {
                            setState((short) 0);
                        }
                        move(values[15], stats[1], stats[1]);
                        break;

                    case 1: // '\001'
                    case 2: // '\002'
                    case 3: // '\003'
                    case 4: // '\004'
                    case 5: // '\005'
                    case 6: // '\006'
                    case 7: // '\007'
                    case 8: // '\b'
                        if (isAnimDone()) {
                            setState((short) 2);
                        }
                        if (values[15] != facing) {
                            refreshFrame();
                            applyTransition();
                        }
                        move(values[15], stats[1], stats[1]);
                        break;

                    case 9: // '\t'
                    case 10: // '\n'
                    case 11: // '\013'
                    case 12: // '\f'
                    case 13: // '\r'
                    case 14: // '\016'
                    case 15: // '\017'
                    case 16: // '\020'
                        if (isAnimDone()) {
                            setState((short) 2);
                        }
                        if (values[15] != facing) {
                            refreshFrame();
                            applyTransition();
                        }
                        move(values[15], stats[1], stats[1]);
                        break;

                    case 17: // '\021'
                        if (isAnimDone()) {
                            setState((short) 0);
                        }
                        break;

                    case 18: // '\022'
                        if (isAnimDone()) {
                            setState((short) 0);
                        }
                        break;

                    case 19: // '\023'
                        if (isAnimDone()) {
                            setState((short) 0);
                        }
                        break;

                    case 20: // '\024'
                        if (isAnimDone()) {
                            setState((short) 0);
                        }
                        break;

                    case 21: // '\025'
                        if (isAnimDone()) {
                            setState((short) 0);
                        }
                        break;
                }
                break;

            case 10: // '\n'
                break;

            case 11: // '\013'
                idleTicks++;
                applyAttackHits();
                if (isAnimDone()) {
                    setState((short) 0);
                }
                break;

            // Held skill state 12 lasts while the hold key chosen by skill 1's max level stays
            // down. After the animation it moves to state 8. Energy for it is taken on each active
            // frame in applyAttackHits.
            case 12: // '\f'
                idleTicks++;
                switch (attackState) {
                    case 1: // '\001'
                    case 2: // '\002'
                    case 3: // '\003'
                    case 4: // '\004'
                        if (values[15] != facing) {
                            refreshFrame();
                            applyTransition();
                        }
                        break;
                }
                applyAttackHits();
                if (isAnimDone() && !KeyInput.isHeld(Skill.holdKeys[skills[1].getMaxLevel()])) {
                    setState((short) 8);
                }
                break;

            case 13: // '\r'
                idleTicks++;
                switch (attackState) {
                    case 1: // '\001'
                    case 2: // '\002'
                    case 3: // '\003'
                    case 4: // '\004'
                        if (values[15] != facing) {
                            refreshFrame();
                            applyTransition();
                        }
                        break;
                }
                applyAttackHits();
                if (isAnimDone()) {
                    setState((short) 0);
                }
                break;

            case 14: // '\016'
                idleTicks++;
                switch (attackState) {
                    case 1: // '\001'
                    case 2: // '\002'
                    case 3: // '\003'
                    case 4: // '\004'
                        if (values[15] != facing) {
                            refreshFrame();
                            applyTransition();
                        }
                        break;
                }
                applyAttackHits();
                if (isAnimDone()) {
                    setState((short) 0);
                }
                break;

            case 15: // '\017'
            case 16: // '\020'
            case 17: // '\021'
                break;

            // State 18 leads into the held skill state 12 once its animation ends.
            case 18: // '\022'
                canAttack();
                if (isAnimDone()) {
                    setState((short) 12);
                }
                break;

            case 19: // '\023'
                if (isAnimDone()) {
                    setState((short) 0);
                }
                break;

            case 20: // '\024'
                applyAttackHits();
                if (isAnimDone()) {
                    setState((short) 0);
                }
                break;

            // Rest state: one HP point per 30 ticks, and any input returns to idle.
            case 21: // '\025'
                if (attackTick % 30 == 0) {
                    stats[2]++;
                    notifyChanged();
                    attackTick = 0;
                }
                if (attackState > 0) {
                    setState((short) 0);
                }
                break;

            case 22: // '\026'
                applyAttackHits();
                if (isAnimDone()) {
                    setState((short) 0);
                }
                move(values[15], stats[1], stats[1]);
                break;

            // Knock states 23 and 24 wait for both the animation and any launch arc to end, then
            // restore the ground y.
            case 23: // '\027'
            case 24: // '\030'
                if (isAnimDone() && !shaking) {
                    values[9] = savedPos;
                    setState((short) 0);
                }
                move(values[15], stats[1], stats[1]);
                break;

            case 25: // '\031'
                if (isAnimDone()) {
                    setState((short) 22);
                }
                move(values[15], stats[1], stats[1]);
                break;

            case 26: // '\032'
            case 27: // '\033'
                if (isAnimDone()) {
                    setState((short) 22);
                }
                move(values[15], stats[1], stats[1]);
                break;

            case 28: // '\034'
            case 29: // '\035'
            case 30: // '\036'
                break;

            case 31: // '\037'
                if (isAnimDone()) {
                    setState((short) 22);
                }
                move(values[15], stats[1], stats[1]);
                break;

            // Death states run gameOver on every tick, and it switches the game phase once the
            // death animation has finished.
            case 33: // '!'
            case 34: // '"'
                gameOver();
                break;

            case 35: // '#'
                break;

            // State 36 forces attack to 5000 before hit detection. The value stays until the next
            // recalcStats call.
            case 36: // '$'
                stats[6] = 5000;
                applyAttackHits();
                if (isAnimDone()) {
                    setState((short) 0);
                }
                break;

            // Forced dash: speed is fixed at 12 and input only chooses among facings 1, 5 and 7.
            // Action codes 17 and 18 keep the current facing.
            case 37: // '%'
                switch (attackState) {
                    case 0: // '\0'
                        stats[1] = 12;
                        facing = 1;
                        applyTransition();
                        break;

                    case 1: // '\001'
                    case 6: // '\006'
                    case 9: // '\t'
                    case 14: // '\016'
                        stats[1] = 12;
                        facing = 5;
                        applyTransition();
                        break;

                    case 2: // '\002'
                    case 8: // '\b'
                    case 10: // '\n'
                    case 16: // '\020'
                        stats[1] = 12;
                        facing = 7;
                        applyTransition();
                        break;

                    case 3: // '\003'
                    case 11: // '\013'
                        stats[1] = 12;
                        facing = 1;
                        applyTransition();
                        break;

                    case 4: // '\004'
                    case 12: // '\f'
                        stats[1] = 12;
                        facing = 1;
                        applyTransition();
                        break;

                    case 5: // '\005'
                    case 13: // '\r'
                        stats[1] = 12;
                        facing = 5;
                        applyTransition();
                        break;

                    case 7: // '\007'
                    case 15: // '\017'
                        stats[1] = 12;
                        facing = 7;
                        applyTransition();
                        break;

                    case 17: // '\021'
                    case 18: // '\022'
                        break;
                }
                applyAttackHits();
                move(values[15], stats[1], stats[1]);
                break;

            // State 38 keeps energy full and pins x to camera x + 160 unless that tile is type 1.
            // On an active frame it shakes the screen and hits every enemy that is alive and can
            // act, whatever its range, for (slotD - 1) * 20 damage. Example: slotD 3 gives 40.
            case 38: // '&'
                stats[4] = stats[5];
                if (Game.map.tileAt((byte) 2, Game.cameraX + 160, values[9]) != 1) {
                    values[8] = (short) (Game.cameraX + 160);
                }
                if (isAnimDone()) {
                    setState((short) 0);
                }
                if (isActive() && canAttack()) {
                    Game.shake(1, 400);
                    hitThisTurn = false;
                    for (int i = 0; i < Game.enemyCount; i++) {
                        Actor target = Game.actors[Game.enemyIds[i]];
                        if (target != null && target.isAlive() && target.canAct()) {
                            target.facing = directionTo(target.values[8], values[8]);
                            target.setState((short) (13 + currentFrameIndex()));
                            target.takeDamage(this, (Game.rigs[values[6]].getSlotD(values[7], animState[0]) - 1) * 20);
                        }
                    }

                }
                break;

            case 39: // '\''
                if (isAnimDone()) {
                    setState((short) 0);
                }
                break;

            case 40: // '('
                if (isAnimDone()) {
                    setState((short) 0);
                }
                break;

            case 41: // ')'
                if (isAnimDone()) {
                    setState((short) 0);
                }
                break;

            // State 44 plays its animation twice, toggling toggleFlag at each end, and leaves for
            // state 22 after the second end.
            case 44: // ','
                if (isAnimDone()) {
                    if (toggleFlag) {
                        setState((short) 22);
                        toggleFlag = false;
                        break;
                    } else {
                        toggleFlag = true;
                    }
                }
                if (isActive()) {
                    applyAttackHits();
                }
                break;

            // Projectile state: fires from the attack box x at the player's y, with the distance
            // |hitY - y|, aimed by the sprite side.
            case 45: // '-'
                if (isActive() && isHeroClass()) {
                    short hitX = getAttackBox()[0];
                    short hitY = getAttackBox()[1];
                    Projectile.fire("Enemy " + values[1] + ": bulletID=" + 1, 1, values[16] == 0, hitX, values[9], Math.abs(hitY - values[9]), this);
                    applyAttackHits();
                }
                if (isAnimDone()) {
                    setState((short) 0);
                }
                break;
            case 100:
                chaseTarget();
                break;
        }
        // The animation step is skipped on an active frame that landed a hit, so the frame is held
        // for one more tick.
        if (isActive() && !hitThisTurn) {
            animState[1] += getStep();
        }
        return false;

    }

    /**
     * Checks whether the current sprite is the one at entry 11 of the hero sprite table.
     */
    private boolean isHeroClass() {
        return values[6] == GameAssets.heroSprites[11];
    }

    /**
     * Only monsters count, and only by vertical distance from savedPos. Example: savedPos 100 and
     * a monster at y 112 gives 12, which is within 14, so the result is true.
     */
    public final boolean isInRangeOf(Actor a2) {
        if (a2 instanceof Monster) {
            Monster mob = (Monster) a2;
            if (Math.abs(savedPos - mob.values[9]) <= 14) {
                return true;
            }
        }
        return false;
    }

    /**
     * Grab check, run only while no target is held: the first acting enemy whose hit box overlaps
     * the attack box is put in state 10. It is turned to the side opposite the player's sprite and
     * placed 1 pixel in front and 1 pixel above. Without a grab it falls through to the walking
     * logic.
     */
    public final void acquireTarget() {
        boolean flag = false;

        if (isActive() && targetIndex == -1) {
            targetIndex = -1;
            for (int i = 0; i < Game.enemyCount; i++) {
                if (Game.actors[Game.enemyIds[i]] != null && canHit(Game.actors[Game.enemyIds[i]]) && Game.actors[Game.enemyIds[i]].isAlive() && Game.actors[Game.enemyIds[i]].canAct()) {
                    flag = MathUtil.overlaps(getAttackBox(), Game.actors[Game.enemyIds[i]].getHitBox());
                    if (flag) {
                        targetIndex = Game.enemyIds[i];
                        break;
                    }
                }
            }

            if (flag) {
                Game.actors[targetIndex].side = oppositeSide(values[16]);
                Game.actors[targetIndex].setState((short) 10);
                if (values[16] == 0) {
                    Game.actors[targetIndex].values[8] = (short) (values[8] - 1);
                } else {
                    Game.actors[targetIndex].values[8] = (short) (values[8] + 1);
                }
                Game.actors[targetIndex].values[9] = (short) (values[9] - 1);
                return;
            }
        }

        if (turning) {
            setState((short) 0);
            return;
        }

        switch (attackState) {
            case 0: // '\0'
                setState((short) 0);
                break;

            case 1: // '\001'
            case 2: // '\002'
            case 3: // '\003'
            case 4: // '\004'
                if (values[15] != facing) {
                    refreshFrame();
                    applyTransition();
                }
                move(values[15], stats[1], stats[1]);
                break;

            case 5: // '\005'
            case 6: // '\006'
            case 7: // '\007'
            case 8: // '\b'
                break;

            case 9: // '\t'
            case 10: // '\n'
            case 11: // '\013'
            case 12: // '\f'
                break;

            case 13: // '\r'
            case 14: // '\016'
            case 15: // '\017'
            case 16: // '\020'
                break;

            case 17: // '\021'
                setState((short) 3);
                break;

            case 18: // '\022'
                for (int j = 0; j < Companion.pickups.size(); j++) {
                    Interactable pickup = (Interactable) Companion.pickups.elementAt(j);
                    if (pickup != null && pickup.isTouching(this)) {
                        pickup.activate(Game.player);
                        Companion.pickups.removeElementAt(j);
                        flag = true;
                        break;
                    }
                }

                if (!flag) {
                    setState((short) 5);
                } else {
                    setState((short) 19);
                }
                break;

            case 19: // '\023'
                setState((short) 11);
                break;

            case 20: // '\024'
                setState((short) 12);
                break;

            case 21: // '\025'
                setState((short) 13);
                break;

            case 22: // '\026'
                setState((short) 14);
                break;

            default:
                break;
        }
    }

    /**
     * Clears the stun flag on each call but changes phase, frame and game state only after the
     * death animation ends, so the switch happens once.
     */
    public final void gameOver() {
        stunned = false;
        if (isAnimDone()) {
            Game.setPhase(2);
            GameFrameManager.setFrame(34);
            Game.setState((byte) 17);
        }
    }

    /**
     * Moves toward targetX/targetY one axis at a time, with x first. Direction 1 raises x, 0
     * lowers x, 3 raises y and 2 lowers y. At the target the default is direction 1.
     */
    public final void chaseTarget() {
        int dir = 1;
        if (values[8] < targetX) {
            dir = 1;
        } else if (values[8] > targetX) {
            dir = 0;
        } else if (values[9] < targetY) {
            dir = 3;
        } else if (values[9] > targetY) {
            dir = 2;
        }
        if (dir != values[15]) {
            setFacing((short) dir);
        }
        side = sideOf((short) dir);
        refreshFrame();
        if (!move(values[15], 0, 0)) {
            blockedSteps++;
        }
        // Snaps to the target when the step taken by move would have passed it, so a speed larger
        // than the remaining distance still ends exactly on it.
        switch (values[15]) {
            case 0:
                if (movedX < targetX) {
                    values[8] = targetX;
                }
                break;
            case 1:
                if (movedX > targetX) {
                    values[8] = targetX;
                }
                break;
            case 2:
                if (movedY < targetY) {
                    values[9] = targetY;
                }
                break;
            case 3:
                if (movedY > targetY) {
                    values[9] = targetY;
                }
                break;
        }
        // The chase ends on arrival or after 4 blocked moves. It restores targetFacing, and if
        // flag 2048 was set it clears it and lowers pendingMoves by one.
        if (blockedSteps >= 4 || (values[8] == targetX && values[9] == targetY)) {
            setState((short) 0);
            setFacing(targetFacing);
            side = sideOf(targetFacing);
            refreshFrame();
            if (hasFlag(2048)) {
                clearFlag(2048);
                pendingMoves--;
            }
        }

    }

    /**
     * Draws the player and the HUD and advances frame-based timers. Play time is added per drawn
     * frame, so it accumulates only while render is called, and the current save slot must be 1 or
     * more.
     */
    public final void render(Graphics g, int xOff, int yOff) {
        if (stats[11] > 0) {
            if (Effect.slots[1] == null) {
                Effect.setSlot((byte) 1, Game.effectSheet, (short) 74, 165, 30, null, (byte) -1);
            }
        } else {
            Effect.slots[1] = null;
        }
        int delta = Game.frameTime;
        playTime += delta;
        int slot = SaveSlotManager.currentSlot;
        SaveSlotManager.slotPlayTime[slot - 1] += delta;
        Achievements.checkProgress((byte) 0, Game.frameTime);
        if (inDialog) {
            super.render(g, xOff, yOff);
            return;
        }
        CharacterRig rig = getRig();
        if (rig == null) {
            return;
        }
        // A sprite side of 0 draws the frame mirrored, using the rig selected by values[6].
        rig.drawFrame(g, values[7], animState[0], xOff, yOff, values[16] == 0, pose);
        if (!hasFlag(8192)) {
            drawStatus(g, xOff, yOff - 50);
        }
        // Level-ups happen here at draw time, one level per frame while xp stays at or above
        // xpNeeded. gainExp sets xp to 0 only when the level can rise.
        if (xp >= xpNeeded) {
            gainExp(1);
            Effect.setSlot((byte) 0, Game.effectSheet, (short) 62, 260, 120, null, (byte) 1);
            effectTicks = 0;
        }
        effect0Busy = Effect.slots[0] != null && !Effect.slots[0].isFinished();
        // The camera lock set by gainExp is released once the level-up effect in slot 0 has
        // finished and at least one frame has passed since it started.
        if (levelUpShown && !effect0Busy && effectTicks != 0) {
            Actor.cameraLock = false;
            levelUpShown = false;
        }
        effectTicks++;
        if (showTimerText) {
            showTimerText = false;
            String s = String.valueOf(elapsedTicks / 50);
            if (elapsedTicks / 50 != 0) {
                // one digit sprite per character, then the trailing marker
                int len = s.length();
                // Subtracting 48 from the character gives the digit value, so the sprite is 10
                // plus the digit. Digits end 20 pixels left of x 200. Example: "12" puts sprites
                // 11 and 12 at x 130 and 155, and the marker at 280.
                for (int pos = 0; pos < s.length(); pos++) {
                    Effect.spawnFixed(Game.effectSheet, (short) (10 + s.charAt(pos) - 48), 180 + 25 * (pos - len), 70, 0, 0, 0, 0, 0, 0, null, (byte) 1);
                    if (pos == s.length() - 1) {
                        Effect.spawnFixed(Game.effectSheet, (short) 32, 280, 70, 0, 0, 0, 0, 0, 0, null, (byte) 1);
                    }
                }

            }
        }
        effect5Busy = Effect.slots[5] != null && !Effect.slots[5].isFinished();
        // A crit queued by applyAttackHits waits here until effect slot 5 is free. It then shows
        // 39 + randomInt(2) at the hit point plus effect 61 in the screen centre, and shakes the
        // screen.
        if (hitEffect && !effect5Busy) {
            int effectId = 39 + MathUtil.randomInt(2);
            Effect.setFixedSlot((byte) 5, Game.effectSheet, (short) effectId, effectX, effectY, (byte) 1);
            Effect.setSlot((byte) 6, Game.effectSheet, (short) 61, 160, 120, null, (byte) 1);
            Game.shake(4, 400);
            hitEffect = false;
        }
        effect2Busy = Effect.slots[2] != null && !Effect.slots[2].isFinished();
        if (pendingEffect && !effect2Busy) {
            Effect.setSlot((byte) 2, Game.effectSheet, (short) 67, values[8] - Game.cameraX, values[9] - Game.cameraY, this, (byte) 1);
            pendingEffect = false;
        }
        // The bar's fill shrinks as barProgress rises: x = 233 + barProgress*71/50 and width = 71
        // - barProgress*71/50. Example: at 25 it is x 268 with width 36. Two one-pixel rows in
        // different colours are drawn.
        if (barProgress % 50 < 49) {
            barProgress++;
            g.drawImage(Game.barImage, 308, 110, 10);
            g.setColor(16769536);
            g.fillRect(233 + barProgress * 71 / 50, 109, 71 - barProgress * 71 / 50, 1);
            g.setColor(16719360);
            g.fillRect(233 + barProgress * 71 / 50, 110, 71 - barProgress * 71 / 50, 1);
        }
        // Crit bonus label from the combo count: 5 or more gives 5, 20 gives 20, 30 gives 50, 50
        // gives 100, 75 gives 200 and 100 gives 400. Skill states 11 to 14 add stat 9 of their
        // skill. The label is drawn right-aligned at x 315 only when the bonus is nonzero.
        int sec     = elapsedTicks / 50;
        StringBuffer label    = new StringBuffer();
        label.append("C.kích+");
        int      critBonus = 0;
        if (sec     >= 100) {
            critBonus = 400;
        } else if (sec     >= 75) {
            critBonus = 200;
        } else if (sec     >= 50) {
            critBonus = 100;
        } else if (sec     >= 30) {
            critBonus = 50;
        } else if (sec     >= 20) {
            critBonus = 20;
        } else if (sec     >= 5) {
            critBonus = 5;
        }
        if (values[3] >= 11 && values[3] <= 14) {
            critBonus += skills[values[3] - 11].getShortStats()[9];
        }
        if (critBonus != 0) {
            label.append(critBonus);
        }
        label.append("%");
        String s1 = label.toString();
        if (critBonus != 0) {
            int w   = g.getFont().stringWidth(s1);
            int x   = 315 - w;
            HudOverlay.fillTranslucentRect(g, 0, x, 115, w, 22, 60);
            TextRenderer2.drawText(g, s1.toString(), x + (w   / 2), 126, 3, 7729884);
        }
        // The turn text appears only when the stage has more than 34 params, param 34 is 1, and
        // the turn limit has not been reached. The shown number is counted from 1.
        if (Game.stage.params.length > 34 && Game.stage.params[34] == 1 && Timing.turn < Game.stage.turnLimit) {
            g.setColor(0);
            g.fillRect(110, 35, 42, 22);
            StringBuffer turnText = new StringBuffer();
            turnText.append(" th\u1ee9 ");
            turnText.append(Timing.turn + 1);
            turnText.append("\u0110\u1ed5i phiên");
            TextRenderer2.drawText(g, turnText.toString(), 131, 46, 3, 7729884);
        }
        if (hasNotice) {
            HudOverlay.drawDialog(g, noticeText);
        }

    }

    public final byte[][] getFrames() {
        return null;
    }

    /**
     * The player cannot act while HP is exactly -1, while a companion is attached and dead,
     * without flags 16 and 8, with flag 8192, in any of the listed hurt, dead or forced states, or
     * while pauseTimer is above 0.
     */
    public final boolean canAct() {
        if (stats != null && stats[2] == -1) {
            return false;
        }
        if (companion != null && companion.isDead()) {
            return false;
        }
        if (hasFlag(16) && hasFlag(8) && !hasFlag(8192)) {
            if (values[3] != 33 && values[3] != 20 && values[3] != 34 && values[3] != 23 && values[3] != 27 && values[3] != 11 && values[3] != 22 && values[3] != 37 && values[3] != 39 && values[3] != 40 && values[3] != 41 && values[3] != 38 && pauseTimer <= 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Recomputes attackState from held keys and finished key sequences. Outside game state 4 all
     * input reads as none.
     */
    private void updateComboState() {
        if (Game.state != 4) {
            attackState = 0;
            return;
        }
        int chosen = 0;
        attackState = 0;
        // Held direction masks give codes 1 to 4, checked in this order, so the first matching
        // mask wins.
        if (KeyInput.isHeld(65)) {
            attackState = 1;
        } else if (KeyInput.isHeld(4098)) {
            attackState = 2;
        } else if (KeyInput.isHeld(260)) {
            attackState = 3;
        } else if (KeyInput.isHeld(1032)) {
            attackState = 4;
        }
        // Finished rows (status -1) override the direction code, because row 0's priority of -1 is
        // below every other row. Between finished rows a higher priority replaces the earlier one,
        // and an equal one does not.
        for (int slot = 0; slot < slotTable.length; slot++) {
            if (slotTable[slot][0] == -1) {
                if (attackState == 0) {
                    attackState = slotTable[slot][slotAction];
                    chosen = slot;
                    // A type 1 row keeps its action while its last key is still pressed. Action 18
                    // is cancelled here when combos are not locked. A type 0 row, or a released
                    // key, resets the row, so its action lasts only this tick.
                    if (slotTable[slot][slotType] == 1 && KeyInput.isPressed(skillKeys[slot][skillKeys[slot].length - 1])) {
                        if (!Game.comboLocked) {
                            if (slotTable[slot][slotAction] == 18) {
                                attackState = 0;
                                resetSlot(slot);
                            }
                        }
                    } else {
                        if (!Game.comboLocked) {
                            if (slotTable[slot][slotType] == 1) {
                                if (slotTable[slot][slotAction] == 18) {
                                    attackState = 0;
                                }
                            }
                        }
                        resetSlot(slot);
                    }
                } else if (slotTable[slot][slotPriority] > slotTable[chosen][slotPriority]) {
                    resetSlot(chosen);
                    attackState = slotTable[slot][slotAction];
                    chosen = slot;
                    if (slotTable[slot][slotType] == 1 && KeyInput.isPressed(skillKeys[slot][skillKeys[slot].length - 1])) {
                        if (!Game.comboLocked) {
                            if (slotTable[slot][slotAction] == 18) {
                                attackState = 0;
                                resetSlot(slot);
                            }
                        }
                    } else {
                        if (!Game.comboLocked) {
                            if (slotTable[slot][slotType] == 1) {
                                if (slotTable[slot][slotAction] == 18) {
                                    attackState = 0;
                                }
                            }

                        }
                        resetSlot(slot);
                    }
                }
            } else if (slotTable[slot][0] >= 0) {
                slotTable[slot][slotTimer]++;
                if (slotTable[slot][slotTimer] % slotTable[slot][slotPeriod] == 0) {
                    resetSlot(slot);
                }
            }
        }

    }

    /** Resets combo input slots; idx = -1 resets all. */
    private void resetSlot(int idx) {
        // Rows with status -2 are never changed, so row 0 stays out of input after a full reset.
        if (idx == -1) {
            for (int i = 0; i < slotTable.length; i++) {
                if (slotTable[i][0] != -2) {
                    slotTable[i][0] = 0;
                    slotTable[i][slotTimer] = 0;
                }
            }
            return;
        }
        int j = 0;
        if (slotTable[idx][0] != -2) {
            slotTable[idx][0] = 0;
            slotTable[idx][slotTimer] = 0;
        }

    }

    /**
     * Runs only on ticks where some key is pressed. Each row in progress either advances on its
     * expected mask, which restarts its timer, or starts over on any other key. Example: a {m, m}
     * row goes 0 → 1 → 2, and 2 reaches the length, so it becomes -1.
     */
    private void advanceSkillKeys() {
        for (int i = 0; i < slotTable.length; i++) {
            int k = slotTable[i][0];
            if (k >= 0) {
                if (KeyInput.isPressed(skillKeys[i][k])) {
                    slotTable[i][0]++;
                    slotTable[i][slotTimer] = 0;
                    if (slotTable[i][0] >= skillKeys[i].length) {
                        slotTable[i][0] = -1;
                    }
                } else {
                    resetSlot(i);
                }
            }
        }

    }

    /** Sets the player state; while {@code lockControls} is set only the current attack runs.
     *  States 11, 18, 13 and 14 use skills 0 to 3 and cost energy. */
    public final void setState(short d) {

        if (lockControls) {
            applyAttackHits();
            if (isAnimDone()) {
                lockControls = false;
                values[3] = 0;
            }
            return;
        }
        if (d == 2) {
            Sound.play(7, 1);
        }
        // The previous state is recorded before values[3] changes. Every entry restarts idleTicks
        // and refreshes frame and transition, and leaving idle restarts the chain index.
        nextState = d;
        lastState = values[3];
        int skillSlot = 4;
        recordPrevious();
        prevState = values[3];
        values[3] = d;
        idleTicks = 0;
        refreshFrame();
        applyTransition();
        switch (prevState) {
            case 0: // '\0'
                shotCounter = 0;
                break;
        }
        switch (values[3]) {
            case 1: // '\001'
                targetIndex = -1;
                break;

            case 5: // '\005'
                chargeCounter = 0;
                shotCounter = 0;
                targetIndex = -1;
                break;

            case 6: // '\006'
                chargeCounter = 0;
                shotCounter = 1;
                targetIndex = -1;
                break;

            case 7: // '\007'
                chargeCounter = 0;
                shotCounter = 2;
                targetIndex = -1;
                break;

            // The fall-through chooses the skill slot: 11 uses 0, 18 uses 1, 13 uses 2 and 14 uses
            // 3. Entry fails back to idle if the skill is inactive, cooling down, or costs more
            // energy than the player has, with a float text for the last two.
            case 11: // '\013'
                skillSlot--;
            case 18: // '\022'
                skillSlot--;
            case 13: // '\r'
                skillSlot--;
            case 14: // '\016'
                skillSlot--;
                facing = directionOf(values[16]);
                applyTransition();
                short mana = skills[skillSlot].getPrimaryValue();
                if (skillDisabled) {
                    mana = 0;
                }
                if (!skills[skillSlot].isActive()) {
                    setState((short) 0);
                    return;
                } else if (skills[skillSlot].getRemaining() != 0) {
                    Game.floatTexts.addElement(new FloatText(13, "Kỹ năng đóng băng!", values[8], values[9]));
                    setState((short) 0);
                    return;
                } else if (stats[4] - mana < 0) {
                    Game.floatTexts.addElement(new FloatText(9, -1, values[8], values[9]));
                    setState((short) 0);
                    return;
                } else {
                    // On success the energy cost is paid and the cooldown set to the skill's
                    // limit. Control then falls into the 34/44 case, so skills also set pauseTimer
                    // to 40.
                    changeEnergy(-mana);
                    skills[skillSlot].setRemaining(skills[skillSlot].getLimit() * 100 / 100);
                    if (skillDisabled) {
                        skills[skillSlot].setRemaining(0);
                        skillDisabled = false;
                    }

                    Sound.play(9, 1);
                }
            case 34: // '"'
            case 44: // ','
                pauseTimer = 40;
                break;

            case 20: // '\024'
                pauseTimer = 40;
                break;

            case 23: // '\027'
            case 27: // '\033'
                pauseTimer = 0;
                break;

            case 33: // '!'
                pauseTimer = 40;

        }
        // Chain states need at least stats[17] energy to start. Skill states queue their effect
        // only when entered from a different state, and all other states cancel a queued effect.
        switch (values[3]) {
            case 5: // '\005'
            case 6: // '\006'
            case 7: // '\007'
                pendingEffect = false;
                if (stats[4] < stats[17]) {
                    setState((short) 0);
                    Game.floatTexts.addElement(new FloatText(9, -1, values[8], values[9]));
                    return;
                }
                break;
            case 11: // '\013'
            case 12: // '\f'
            case 13: // '\r'
            case 14: // '\016'
                if (prevState != d) {
                    pendingEffect = true;
                }
                break;
            default:
                pendingEffect = false;
                break;
        }
        updateAnimation();
        // Movement speed follows the animation: twice the frame index from getFrameIndex.
        stats[1] = (short) (getFrameIndex() << 1);
        return;

    }

    /** Hit detection against enemies and objects in range of the current attack. */
    private void applyAttackHits() {
        // Runs only on an active frame when canAttack allows. Chain and dash states pay stats[17]
        // energy per active frame and state 12 pays skill 1's cost. Without enough energy the
        // player drops to state 8, but this frame's hits are still checked.
        if (isActive() && canAttack()) {
            if (values[3] == 5 || values[3] == 6 || values[3] == 7 || values[3] == 9) {
                if (stats[4] < stats[17]) {
                    setState((short) 8);
                    Game.floatTexts.addElement(new FloatText(9, -1, values[8], values[9]));
                } else {
                    changeEnergy(-stats[17]);
                }
            } else if (values[3] == 12) {
                if (stats[4] < skills[1].getPrimaryValue()) {
                    setState((short) 8);
                    Game.floatTexts.addElement(new FloatText(9, -1, values[8], values[9]));
                } else {
                    changeEnergy(-skills[1].getPrimaryValue());
                }
            }
            hitThisTurn = false;
            for (int i = 0; i < Game.enemyCount; i++) {
                Actor actor = Game.actors[Game.enemyIds[i]];
                if (actor != null && canHit(actor) && actor.isAlive() && actor.canAct()) {
                    if (MathUtil.overlaps(getAttackBox(), actor.getHitBox())) {
                        // The target's stats[13] is its evade percent, cut to a third while the
                        // target is in states 4 to 8. Example: 30 gives 30% normally and 10% in
                        // those states. A target that evades takes no damage unless it is an
                        // electrified or airborne Monster, and otherwise goes to state 9.
                        if ((actor.values[3] != 4 && actor.values[3] != 5 && actor.values[3] != 6 && actor.values[3] != 7 && actor.values[3] != 8
                                || !MathUtil.chance(actor.stats[13] / 3, 100)) && (actor.values[3] == 4 || actor.values[3] == 5 || actor.values[3] == 6 || actor.values[3] == 7
                                || actor.values[3] == 8 || !MathUtil.chance(actor.stats[13], 100))) {
                            actor.facing = directionTo(actor.values[8], values[8]);
                            int damage = 0;
                            // Targets other than Monster2 and Tower enter a hurt state chosen by
                            // the frame. Those caught in states 4 to 8 also take 20% more damage
                            // below.
                            if (!(actor instanceof Monster2) && !(actor instanceof Tower)) {
                                if ((actor.values[3] == 4 || actor.values[3] == 5 || actor.values[3] == 6 || actor.values[3] == 7 || actor.values[3] == 8)) {
                                    damage = 1;
                                    Effect.spawn(Game.effectSheet, (short) 79, 160, 120, 0, 0, 0, 0, null, (byte) 1);
                                }
                                actor.setState((short) (13 + currentFrameIndex()));
                            }
                            int power = Game.rigs[values[6]].getSlotD(values[7], animState[0]);
                            // Base damage is attack plus up to 9% extra from randomInt(10).
                            // Example: attack 200 gives 200 to 218. A crit, rolled with stats[8],
                            // doubles it.
                            int dmg = (MathUtil.randomInt(10) * stats[6]) / 100;
                            dmg += stats[6];
                            short critChance = this.stats[8];
                            effectX = actor.values[8];
                            effectY = actor.values[9];
                            if (MathUtil.chance(critChance)) {
                                dmg <<= 1;
                                hitEffect = true;
                                if (actor instanceof Monster) {
                                    Monster monster = (Monster) actor;
                                    monster.alternateSkin = true;
                                }
                            } else {
                                hitEffect = false;
                                int effectId = MathUtil.randomInt(5) + 33;
                                if (values[3] == 9 || values[3] == 13) {
                                    effectId = 38;
                                }
                                Effect.spawnAt(Game.effectSheet, (short) effectId, effectX, effectY, (byte) 1);
                                if (actor instanceof Monster) {
                                    Monster m = (Monster) actor;
                                    m.alternateSkin = false;
                                }
                            }
                            // Combo multipliers: 200+ ×5, 100+ ×2.5, 75+ ×2, 50+ ×1.5, 30+ +1/3,
                            // 20+ +1/10, 10+ +1/20. Example: 230 at combo 30 becomes 230 + 76 =
                            // 306.
                            int sec = elapsedTicks / 50;
                            // Damage bonus grows with the combo time
                            if (sec     >= 200) {
                                dmg *= 5;
                            } else if (sec     >= 100) {
                                dmg = (dmg   * 5) / 2;
                            } else if (sec     >= 75) {
                                dmg <<= 1;
                            } else if (sec     >= 50) {
                                dmg = (dmg   * 3) / 2;
                            } else if (sec     >= 30) {
                                dmg += dmg   / 3;
                            } else if (sec     >= 20) {
                                dmg += dmg   / 10;
                            } else if (sec     >= 10) {
                                dmg += dmg   / 20;
                            }
                            // Skill states add the skill's flat stat 1 plus stat 2 as a percentage
                            // of attack.
                            if (values[3] >= 11 && values[3] <= 14) {
                                short[] stats2 = skills[values[3] - 11].computeStats(skills[values[3] - 11].level, true, false);
                                dmg += stats2[1];
                                dmg += (stats[6] * stats2[2]) / 100;
                            }
                            if (damage != 0) {
                                dmg += dmg   / 5;
                            }
                            actor.takeDamage(this, dmg);
                            if (power > 4) {
                                Game.shake(5, 400);
                            }
                            hitThisTurn = true;
                            // Each landed hit raises the combo count by one, keeps the clock at
                            // the start of its new block of 50, and restarts the bar.
                            elapsedTicks += 50;
                            elapsedTicks = (elapsedTicks / 50) * 50;
                            barProgress = 0;
                        } else {
                            boolean shouldSetKnockback = true;
                            if (actor instanceof Monster) {
                                Monster m = (Monster) actor;
                                if (m.electrified || m.values[9] != m.baseY) {
                                    shouldSetKnockback = false;
                                    int power = Game.rigs[values[6]].getSlotD(values[7], animState[0]);
                                    int knockback = MathUtil.randomInt(10) * stats[6] / 100;
                                    knockback += stats[6];
                                    actor.takeDamage(this, knockback);
                                    if (power > 4) {
                                        Game.shake(5, 400);
                                    }
                                    hitThisTurn = true;
                                }
                            }
                            if (shouldSetKnockback) {
                                actor.setState((short) 9);
                            }
                        }
                    }
                }
            }
            // Objects other than companions take (slotD - 1) * 20 from the frame, with no attack
            // stat or crit. The effect is 38 for states 9 and 13 and a random 33 to 37 otherwise.
            for (int i = 0; i < Game.objectCount; i++) {
                Actor actor = Game.actors[Game.objectIds[i]];
                if (actor != null && !(actor instanceof Companion)) {
                    if (canHit(actor) && actor.canAct()) {
                        if (MathUtil.overlaps(getAttackBox(), actor.getHitBox())) {
                            int objectDamage = (Game.rigs[values[6]].getSlotD(values[7], animState[0]) - 1) * 20;
                            actor.takeDamage(this, objectDamage);
                            int effectId = MathUtil.randomInt(5) + 33;
                            if (values[3] == 9 || values[3] == 13) {
                                effectId = 38;
                            }
                            Effect.spawnAt(Game.effectSheet, (short) effectId, actor.values[8], actor.values[9], (byte) 1);
                            hitThisTurn = true;
                        }
                    }
                }
            }
            // Any hit this frame, on an enemy or an object, plays an impact sound from 4 +
            // randomRange(0, 2); otherwise a swing sound from randomInt(3) plays.
            if (hitThisTurn) {
                Sound.play(4 + MathUtil.randomRange(0, 2), 1);
            } else {
                Sound.play(0 + MathUtil.randomInt(3), 1);
            }

        }
    }

    /**
     * Flag 8192 makes the player immune, with false returned. Otherwise it returns true, starts a
     * launch arc when none runs and the launch speed is nonzero, and subtracts the damage from HP.
     */
    public final boolean takeDamage(Actor attacker, int i) {
        if (hasFlag(8192)) {
            return false;
        }
        shakeStep = (short) getLaunchSpeed();
        shakeDelta = (short) getLaunchAccel();
        if (!shaking && shakeStep != 0) {
            shaking = true;
            frameCount = 0;
            values[4] = 100;
            savedPos = values[9];
        }
        // Attackers whose sprite is not in the magic sprite list deal their attack plus i minus
        // the player's defence. Example: 50 + 20 - 40 = 30. Magic sprites deal i as it is, and a
        // result of 0 or less becomes MathUtil.randomInt(6).
        int l = 0;
        if (!Game.contains(GameAssets.magicSprites, attacker.values[6])) {
            l = attacker.stats[6] + i - stats[7];
        } else {
            l = i;
        }
        if (l <= 0) {
            l = MathUtil.randomInt(6);
        }
        // With cheat flag 44 set, a hit larger than current HP leaves 1 HP instead.
        if (!(Game.cheatFlags[44] > 0 && stats[2] < l)) {
            stats[2] -= l;
        } else {
            stats[2] = 1;
        }
        damageTaken += l;
        Game.floatTexts.addElement(new FloatText(13, l, values[8] - 20, values[9]));
        if (stats[2] <= 0) {
            setState((short) 33);
            addFlag(16384);
        }
        // Being hit releases a grabbed enemy by setting it to state 1.
        if (targetIndex != -1) {
            Game.actors[targetIndex].setState((short) 1);
            targetIndex = -1;
        }
        Game.playerHit = true;
        return true;

    }

    /**
     * Sets HP to 0 whatever the argument and enters death state 33 with flag 16384, unless the
     * player is immune through flag 8192.
     */
    public final void killOutright(int i) {
        if (hasFlag(8192)) {
            return;
        }
        stats[2] = 0;
        if (stats[2] <= 0) {
            setState((short) 33);
            addFlag(16384);
        }

    }

    /**
     * True for the states 5 to 17, and false for all other states.
     */
    public final boolean isAttackState() {
        if (values[3] != 5) {
            if (values[3] != 5) {
                if (values[3] == 6 || values[3] == 7 || values[3] == 8 || values[3] == 9 || values[3] == 10 || values[3] == 11 || values[3] == 12 || values[3] == 13 || values[3] == 14 || values[3] == 15 || values[3] == 16 || values[3] == 17) {
                    return true;
                } else {
                    return false;
                }

            }
        }
        return true;

    }

    /**
     * Raises the level unless the new level would pass maxLevel, though the hero's pair flag lifts
     * that cap. Each level gives 2 points in stats[11], sets xp to 0 with any excess lost, refills
     * through recalcStats mode 0, and locks the camera for the level-up effect.
     */
    public final void gainExp(int i) {
        if (GameConfig.pairFlags[Game.heroIndex - 1][1] || stats[0] + i <= maxLevel) {
            xp = 0;
            stats[0] += i;
            stats[11] += i * 2;
            recalcStats((byte) 0);
            Actor.cameraLock = true;
            levelUpShown = true;
        }
        // From level 60 up each call runs the hero-specific unlock checks, which show a notice
        // once per flag, and saves the current slot, including when the level did not rise.
        if (stats[0] >= 60) {
            if (values[6] != GameAssets.heroSprites[6] || Game.unlocked[SaveSlotManager.currentSlot - 1][23]) {
            } else {
                Achievements.checkProgress((byte) 8, stats[0]);
            }
            if (values[6] == GameAssets.heroSprites[7] && !Game.extraUnlocked[SaveSlotManager.currentSlot - 1]) {
                Game.extraUnlocked[SaveSlotManager.currentSlot - 1] = true;
                noticeText = "Cửa ải tâm ma được kích hoạt";
                hasNotice = true;
            }
            if (values[6] == GameAssets.heroSprites[1] && !SaveSlotManager.activeFlags[2] && !GameConfig.unlocked[2]) {
                SaveSlotManager.activeFlags[2] = true;
                noticeText = "Bạn đã kích hoạt võ tướng" + GameAssets.heroNames[2][0];
                hasNotice = true;
            }
            if (values[6] == GameAssets.heroSprites[2] && !SaveSlotManager.activeFlags[3] && !GameConfig.unlocked[3]) {
                SaveSlotManager.activeFlags[3] = true;
                noticeText = "Bạn đã kích hoạt võ tướng" + GameAssets.heroNames[3][0];
                hasNotice = true;
            }
            if (values[6] == GameAssets.heroSprites[3] && !SaveSlotManager.activeFlags[4] && !GameConfig.unlocked[4]) {
                SaveSlotManager.activeFlags[4] = true;
                noticeText = "Bạn đã kích hoạt võ tướng" + GameAssets.heroNames[4][0];
                hasNotice = true;
            }
            if (values[6] == GameAssets.heroSprites[4] && !SaveSlotManager.activeFlags[5] && !GameConfig.unlocked[5]) {
                SaveSlotManager.activeFlags[5] = true;
                noticeText = "Bạn đã kích hoạt võ tướng" + GameAssets.heroNames[5][0];
                hasNotice = true;
            }
            SaveSlotManager.saveSlot(SaveSlotManager.activeStoreName, SaveSlotManager.currentSlot);
        }

    }

    /**
     * Returns false for null or already attached companions. The old companion is detached and
     * made immune with flag 8192.
     */
    public final boolean setCompanion(Companion m) {
        if (m == null) {
            return false;
        }
        if (m.attached) {
            return false;
        }
        if (companion != null) {
            if (companion != null) {
                companion.attached = false;
                companion.clearFlag(16);
                companion.clearFlag(8);
                companion.addFlag(8192);
                companion = null;
            }
        }
        companion = m;
        if (companion != null) {
            // The companion gets a slot in Game.actors when its id is out of range or the slot
            // holds something else. If no slot is free the method returns true with companion set
            // but before the attach steps.
            if (companion.values[1] >= Game.actors.length || !(Game.actors[companion.values[1]] instanceof Companion)) {
                int c = Game.freeActorSlot();
                if (c == -1) {
                    return true;
                }
                Game.actors[c] = companion;
                companion.values[1] = (short) c;
            }
            companion.clearFlag(8192);
            companion.attached = true;
            if (!companion.hasFlag(16)) {
                companion.addFlag(16);
            }
            if (!companion.hasFlag(8)) {
                companion.addFlag(8);
            }
            companion.setState((short) 1);
            companion.setPosition(values[8], (short) (values[9] - 10));
        }
        return true;

    }

    /**
     * Adds i to HP without any cap at max HP, shows a float text and notifies listeners. Zero does
     * nothing.
     */
    public final void heal(int i) {
        if (i == 0) {
            return;
        }
        stats[2] += i;
        Game.floatTexts.addElement(new FloatText(0, i, values[8], values[9]));
        notifyChanged();

    }

    /**
     * Adds i to energy without a cap. The boolean is not read.
     */
    public final void gainEnergy(int i, boolean flag) {
        stats[4] += i;
        Game.floatTexts.addElement(new FloatText(1, i, values[8], values[9]));
        notifyChanged();

    }

    /**
     * Experience accumulates freely below maxLevel or with purchase 5. At the cap, without the
     * purchase, a gain that would reach xpNeeded is dropped, and the first time it also opens
     * frame 28.
     */
    public final void addExperience(int i) {
        if (GameConfig.purchased[5] || stats[0] < maxLevel || xp + i < xpNeeded) {
            xp += i;
            return;
        }
        if (!GameConfig.purchased[5]) {
            if (firstLevelCue) {
                GameFrameManager.breakthroughPrompt = true;
                Game.setState((byte) 17);
                GameFrameManager.pendingFrame = -1;
                GameFrameManager.setFrame(28);
                firstLevelCue = false;
            }
        }
    }

    /**
     * stats[10] mirrors Game.gold, limited to 32767. Example: 40000 gold shows as 32767. maxGold
     * stays at the int maximum once gold reaches it.
     */
    public final void addGold(int i) {
        if (maxGold < stats[10]) {
            maxGold = stats[10];
        }
        Game.gold += i;
        if (Game.gold < 0x7fffffff) {
            stats[10] = (Game.gold   <= 32767) ? (short) Game.gold   : (short) 32767;
            maxGold = Game.gold;
        } else {
            maxGold = 0x7fffffff;
        }
        if (i > 0) {
            Game.floatTexts.addElement(new FloatText(3, i, values[8], values[9]));
        }
        Achievements.checkProgress((byte) 2, Game.gold);

    }

    /**
     * The new equipment's state[3] grows by the highest item code among owned equipment of the
     * same index plus 100, and it is stored under its resulting item code with count 1.
     */
    public final boolean addEquipment(Equipment e, boolean showText) {
        short st = 0;
        for (Enumeration e2 = equippedItems.elements(); e2.hasMoreElements();) {
            Equipment eq = (Equipment) e2.nextElement();
            if (eq.getIndex() == e.getIndex()) {
                st = eq.getItemCode() > st ? eq.getItemCode() : st;
            }
        }
        e.state[3] += st + 100;
        e.state[2] = 1;
        equippedItems.put(String.valueOf(e.getItemCode()), e);
        if (showText) {
            Game.floatTexts.addElement(new FloatText(5, e.getName(), values[8], values[9]));
        }
        return true;

    }

    /**
     * For type 0 it counts owned equipment with the same index. For other types it returns the
     * stack count of the first inventory entry with that index, or 0 when there is none.
     */
    public final short countItemType(Equipment e) {
        short st = 0;
        Equipment eq;
        if (e.getType() != 0) {
            for (Enumeration e2 = inventory.elements(); e2.hasMoreElements();) {
                eq = (Equipment) e2.nextElement();
                if (eq.getIndex() == e.getIndex()) {
                    return eq.state[2];
                }
            }
        } else {
            for (Enumeration e2 = equippedItems.elements(); e2.hasMoreElements();) {
                eq = (Equipment) e2.nextElement();
                if (eq.getIndex() == e.getIndex()) {
                    st++;
                }
            }
        }
        return st;
    }

    /**
     * Refuses negative codes, unknown codes and items currently equipped (state[6] is 1).
     * Otherwise it takes count from the stack and removes the entry once the rest is 0 or less.
     */
    public final boolean removeEquipment(Equipment e, int count) {
        if (e == null) {
            return false;
        }
        short itemCode = e.getItemCode();
        int s1 = count;
        short st = itemCode;
        Equipment eq;
        if (st < 0) {
            return false;
        } else {
            eq = (Equipment) equippedItems.get(String.valueOf(st));
            if (eq == null || eq.state[6] == 1) {
                return false;
            }
            int rem  = eq.state[2] - s1;
            if (rem   > 0) {
                eq.state[2] = (short) rem  ;
            } else {
                equippedItems.remove(String.valueOf(st));
            }
        }
        return true;

    }

    /**
     * Returns the stats of the item equipped in the slot for this kind, or 12 zeros for an empty
     * slot or a kind outside 0 to 4.
     */
    public final short[] equipItemDirect(Equipment equipment) {
        short slot = -1;
        switch (equipment.getKind()) {
            case 0: // '\0'
                slot = 22;
                break;

            case 1: // '\001'
                slot = 23;
                break;

            case 2: // '\002'
                slot = 24;
                break;

            case 3: // '\003'
                slot = 25;
                break;

            case 4: // '\004'
                slot = 26;
                break;
        }
        short[] bonusStats = new short[12];
        if (slot != -1) {
            Equipment next = (Equipment) equippedItems.get(String.valueOf(stats[slot]));
            if (next != null) {
                bonusStats = next.getStats();
            }
        }
        return bonusStats;
    }

    /**
     * Result codes: 3 when the item is already equipped, 2 when its line is not allowed for the
     * class, 1 when the level is below the item's stat 2, and 0 when it was equipped. The code
     * must be a key of equippedItems.
     */
    public final int equipItem(Equipment e) {
        short itemCode = e.getItemCode();
        Equipment eq = (Equipment) equippedItems.get(String.valueOf(itemCode));
        if (eq.state[6] == 1) {
            return 3;
        }
        short[] classLines = SkillData.equipLines[stats[20]];
        boolean matchesAnyLine = false;
        for (int l = 0; l < classLines.length; l++) {
            short lineIdx = SkillData.equipLines[stats[20]][l];
            matchesAnyLine |= eq.state[1] == lineIdx;
            if (matchesAnyLine) {
                break;
            }
        }
        if (!matchesAnyLine) {
            return 2;
        } else if (stats[0] < eq.getStatValue(2)) {
            return 1;
        } else {
            // Kinds 0 to 4 map to slots 22 to 26, with the parallel value five entries up. An item
            // already in the slot is unequipped first, so at most one item is equipped per kind.
            int destSlot = -1;
            switch (eq.getKind()) {
                case 0: // '\0'
                    destSlot = 22;
                    break;

                case 1: // '\001'
                    destSlot = 23;
                    break;

                case 2: // '\002'
                    destSlot = 24;
                    break;

                case 3: // '\003'
                    destSlot = 25;
                    break;

                case 4: // '\004'
                    destSlot = 26;
                    break;
            }
            if (stats[destSlot] != -1) {
                unequipSlot(stats[destSlot]);
            }
            stats[destSlot] = itemCode;
            stats[destSlot + 5] = eq.state[4];
            recalcStats((byte) 1);
            eq.state[6] = 1;
            if (eq.getKind() == 0) {
                // A weapon's subtype is split by thousands into two rig parts per class. Example:
                // "12034" gives 12 and 34. A non-numeric subtype makes Integer.parseInt throw.
                int code = Integer.parseInt(eq.getSubtype());
                int firstPart = code / 1000;
                int secondPart = code % 1000;
                switch (stats[20]) {
                    case 0: // '\0'
                        setPart(1, firstPart, 0);
                        setPart(0, secondPart, 0);
                        break;

                    case 1: // '\001'
                        setPart(3, firstPart, 0);
                        setPart(0, secondPart, 0);
                        break;

                    case 2: // '\002'
                        setPart(2, firstPart, 0);
                        setPart(0, secondPart, 0);
                        break;

                    case 3: // '\003'
                        setPart(3, firstPart, 0);
                        setPart(0, secondPart, 0);
                        break;

                    case 4: // '\004'
                        setPart(2, firstPart, 0);
                        setPart(3, secondPart, 0);
                        break;

                    case 5: // '\005'
                        setPart(2, firstPart, 0);
                        setPart(0, secondPart, 0);
                        break;

                    case 7: // '\007'
                        setPart(3, firstPart, 0);
                        setPart(0, secondPart, 0);
                        break;

                    case 6: // '\006'
                    default:
                        break;
                }
                weaponChanged = false;
                if (eq.state[7] != 0) {
                    weaponChanged = true;
                }
            }
            return 0;
        }

    }

    /**
     * Empties the kind's slot, rebuilds stats without refilling, and clears the equipped mark. The
     * code must be a key of equippedItems.
     */
    private boolean unequipSlot(int i) {
        Equipment eq = (Equipment) equippedItems.get(String.valueOf(i));
        int itemType = -1;
        switch (eq.getKind()) {
            case 0: // '\0'
                itemType = 22;
                break;

            case 1: // '\001'
                itemType = 23;
                break;

            case 2: // '\002'
                itemType = 24;
                break;

            case 3: // '\003'
                itemType = 25;
                break;

            case 4: // '\004'
                itemType = 26;
                break;

        }
        stats[itemType] = -1;
        stats[itemType + 5] = 0;
        recalcStats((byte) 1);
        eq.state[6] = 0;
        return true;
    }

    /**
     * A kind 3 item with state[0] of 1 becomes a new companion with id nextCompanionId + 7 instead
     * of an inventory entry, refused at 6 companions. Kind 2 items are kept one per entry.
     */
    public final boolean addToInventory(Equipment e, boolean flag) {
        if (e.state[0] == 1 && e.getKind() == 3) {
            Companion pet = Companion.create(-1);
            Player owner = Game.player;
            if (pet == null) {
                return false;
            }
            if (owner.companions.size() >= 6) {
                return false;
            }
            pet.id = owner.nextCompanionId + 7;
            owner.companions.put(String.valueOf(pet.id) + "", pet);
            owner.nextCompanionId++;
            return true;
        }
        if (e.getKind() == 2) {
            // Finds the first free key above state[3] + 100 by pre-increment. Example: state[3] of
            // 5 tries 106, then 107 and so on.
            short id = (short) (e.state[3] + 100);
            while (inventory.get(String.valueOf(++id)) != null) {
            }
            e.state[3] = id;
            e.state[2] = 1;
            inventory.put(String.valueOf(e.getItemCode()), e);
            if (flag) {
                Game.floatTexts.addElement(new FloatText(4, e.getName(), values[8], values[9]));
            }
            return true;
        }

        // Other kinds stack: a matching stored item gains one count. Without a match the item
        // itself is stored with its count raised by one.
        for (Enumeration e2 = inventory.keys(); e2.hasMoreElements();) {
            String key = (String) e2.nextElement();
            Equipment stored = (Equipment) inventory.get(key);
            if (Equipment.isSameItem(stored, e)) {
                stored.state[2]++;
                if (flag) {
                    Game.floatTexts.addElement(new FloatText(4, e.getName(), values[8], values[9]));
                }
                return true;
            }
        }

        e.state[2]++;
        inventory.put(String.valueOf(e.getItemCode()), e);
        if (flag) {
            Game.floatTexts.addElement(new FloatText(4, e.getName(), values[8], values[9]));
        }
        return true;

    }

    /**
     * Kinds 2 and 3 are added as count separate fresh items. A pet of index 46 offered when the
     * pen holds 6 becomes 10 of index 47 with a message. Other kinds add count to a matching stack
     * or store the item itself.
     */
    public final boolean addItems(Equipment equipment, int count, boolean flag) {
        if (equipment.getKind() == 3 || equipment.getKind() == 2) {
            for (int j = 0; j < count; j++) {
                Equipment equipment2 = Equipment.create((short) 1, equipment.state[1]);
                if (flag && equipment2.getIndex() == 46) {
                    if (companions.size() >= 6) {
                        Game.showMessage = true;
                        Game.message = "Bởi vì chuồng nuôi thú cưng của ngươi đã đầy, đưa ngươi 10 khẩu lương thực cho thú cưng!";
                        addItems(Equipment.create((short) 1, (short) 47), 10, false);
                    } else {
                        addToInventory(equipment2, false);
                    }
                } else {
                    addToInventory(equipment2, false);
                }
            }

        } else {
            String s;
            for (Enumeration e = inventory.keys(); e.hasMoreElements();) {
                s = (String) e.nextElement();
                Equipment eq = (Equipment) inventory.get(s);
                if (Equipment.isSameItem(eq, equipment)) {
                    eq.state[2] += count;
                    return true;
                }
            }

            equipment.state[2] += count;
            inventory.put(String.valueOf(equipment.getItemCode()), equipment);
        }
        return true;
    }

    /** Uses one of an inventory item and applies its effects. */
    public final byte useItem(Equipment e) {
        // Result codes: 1 when the item is missing or empty, 3 when neither player nor companion
        // needs HP, 2 when energy is full, and 0 after use. Stat 0 heals both, stat 2 restores
        // energy, and any other stat is added lasting to extraStats.
        short itemCode = e.getItemCode();
        Equipment stored = (Equipment) inventory.get(String.valueOf(itemCode));
        if (stored != null && stored.state[2] > 0) {
            short[] usedItemData = stored.getStats();
            for (int k = 0; k < usedItemData.length; k++) {
                if (usedItemData[k] != 0) {
                    switch (k) {
                        case 0: // '\0'
                            boolean need = stats[2] < stats[3];
                            if (companion != null) {
                                need |= companion.stats[2] < companion.stats[3];
                            }
                            if (!need) {
                                return 3;
                            }
                            heal((int) usedItemData[k]);
                            if (companion != null) {
                                companion.heal((int) usedItemData[k]);
                            }
                            break;

                        case 2: // '\002'
                            if (stats[4] == stats[5]) {
                                return 2;
                            }
                            gainEnergy(usedItemData[k], true);
                            break;

                        default:
                            extraStats[k] += usedItemData[k];
                            recalcStats((byte) 6);
                            break;
                    }
                }
            }

            notifyChanged();
            if (companion != null) {
                companion.notifyChanged();
            }
            // One item is used per call, and the entry is removed when its count reaches 0.
            stored.state[2]--;
            if (stored.state[2] <= 0) {
                inventory.remove(String.valueOf(itemCode));
            }
            return 0;
        } else {
            return 1;
        }

    }

    /**
     * Uses the first owned item of the index range for the type: type 0 checks 0 to 3, type 1
     * checks 4 to 7, type 3 checks 8 to 9. It returns true once a match is found, whatever useItem
     * reports, and false for type 2 or no match.
     */
    public final boolean useItemByType(byte b) {
        switch (b) {
            case 0: // '\0'
                for (int i = 0; i < 4; i++) {
                    Equipment equipment = Equipment.create((short) 1, (short) i);
                    for (Enumeration e = inventory.elements(); e.hasMoreElements();) {
                        Equipment equipment2 = (Equipment) e.nextElement();
                        if (equipment2.getIndex() == equipment.getIndex()) {
                            useItem(equipment2);
                            return true;
                        }
                    }

                }


                break;

            case 1: // '\001'
                for (int i = 4; i <= 7; i++) {
                    Equipment equipment = Equipment.create((short) 1, (short) i);
                    for (Enumeration e = inventory.elements(); e.hasMoreElements();) {
                        Equipment equipment2 = (Equipment) e.nextElement();
                        if (equipment2.getIndex() == equipment.getIndex()) {
                            useItem(equipment2);
                            return true;
                        }
                    }

                }

                break;

            case 2: // '\002'
            default:
                break;

            case 3: // '\003'
                for (int i = 8; i <= 9; i++) {
                    Equipment equipment = Equipment.create((short) 1, (short) i);
                    for (Enumeration e = inventory.elements(); e.hasMoreElements();) {
                        Equipment equipment2 = (Equipment) e.nextElement();
                        if (equipment2.getIndex() == equipment.getIndex()) {
                            useItem(equipment2);
                            return true;
                        }
                    }

                }


                break;
        }
        return false;
    }

    /**
     * Takes count from the stack and removes the entry when the rest is 0 or less. An unknown id
     * prints its low 12 bits and returns false.
     */
    public final boolean consumeItemById(int i, int count) {
        Equipment item = (Equipment) inventory.get(String.valueOf(i));
        if (item == null) {
            System.out.println("Vật phẩm không tồn tại, id =" + (i & 0xfff));
            return false;
        }
        int rem = item.state[2] - count;
        if (rem > 0) {
            item.state[2] = (short) rem;
        } else {
            item.state[2] = (short) rem;
            inventory.remove(String.valueOf(i));
        }
        return true;
    }

    public final boolean consumeItem(Equipment e, int i) {
        return consumeItemById(e.getItemCode(), i);
    }

    /**
     * Returns the argument; null gives null.
     */
    public static Player asPlayer(Player player) {
        if (player == null) {
            return null;
        }
        return player;
    }

    /**
     * Dialog mode shows the player with sprite 68 for costume 2 and 75 otherwise, enables flags 16
     * and 8, and centres the camera 160 by 120 pixels from the player. Leaving restores the hero
     * sprite, or sprite 0 when heroIndex is 0.
     */
    public final void setDialogMode(boolean flag) {
        if (flag) {
            inDialog = true;
            addFlag(16);
            addFlag(8);
            values[6] = costume == 2 ? (short) 68 : (short) 75;
            setState((short) 0);
            updateAnimation();
            values[7] = 0;
            Game.setCameraTarget(this, 15);
            Game.setCamera(values[8] - 160, values[9] - 120);
        } else {
            inDialog = false;
            if (Game.heroIndex > 0) {
                Game.player.values[6] = GameAssets.heroSprites[Game.heroIndex - 1];
            } else {
                values[6] = 0;
            }
            setState((short) 0);
        }

    }

    /**
     * Recomputes every skill above level 0, then rebuilds stats with mode 2, so current HP and
     * energy are kept.
     */
    public final void refreshSkills() {
        if (skills == null) {
            return;
        }
        for (int i = 0; i < skills.length; i++) {
            if (skills[i].level > 0) {
                skills[i].computeStats(skills[i].level, false, true);
            }
        }

        recalcStats((byte) 2);
    }

    /**
     * Sets every shared bonus stat to 0. recalcStats applies this on its next call.
     */
    public static void clearBonusStats() {
        for (int i = 0; i < bonusStats.length; i++) {
            bonusStats[i] = 0;
        }

    }

}
