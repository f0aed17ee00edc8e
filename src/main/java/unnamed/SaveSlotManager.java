/*
 * Saves game progress in MIDP record stores, one record per save slot, and each store name selects
 * its own binary layout. saveSlot runs serialize over shared static game state and hands the bytes
 * to writeRecord, which creates missing records as one-byte placeholders. loadSlot fetches a
 * record through readRecord and lets deserialize push the fields back into static state or into
 * slotData. A record of one byte or less counts as unused, which is how clearSlot erases slots.
 * refreshSlotInfo builds the menu text for the three slots from these loads and allocates
 * slotLabels, which clearSlot and the SEN save write into.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;

import javax.microedition.rms.RecordStore;

/**
 * All members are static, so the class acts as one shared save service. Slot numbers passed in are
 * 1-based record ids, while the arrays are indexed by slot minus one.
 */
public final class SaveSlotManager {

    /**
     * Every method compares store names with equals to pick the record layout, so changing one of
     * these strings changes which branch handles it and which store on the device is used.
     */
    public static String eachStoreName = "RMS_SJL_EACH_SG";
    public static String battleStoreName = "RMS_SJL_BATTLE_SG"; // lưu theo
    // trận chiến
    public static String activeStoreName = "RMS_SJL_ACTIVE_SG"; // võ tướng
    // được kích hoạt
    public static byte currentSlot = 1;
    /**
     * Holds the player loaded from, or just saved to, each of the three slots. Entry slot-1
     * belongs to record id slot, and null means no data.
     */
    public static Player[] slotData = new Player[3]; // dữ liệu
    // trong các record

    public static String[] slotLabels = null; // chuỗi mô tả nội
    // dung slot
    public static int[] slotPlayTime = new int[3]; // thời gian chơi

    /**
     * Sixteen flags that saveSlot writes as-is for the active store. Loads go into
     * loadedActiveFlags instead, so reading a slot never changes these live flags.
     */
    public static boolean[] activeFlags = new boolean[16]; // các cờ trạng
    // thái
    public static boolean[] loadedActiveFlags = new boolean[16];

    /**
     * When true, ROL loads fill slotData at the passed slot. When false, they fill the entry for
     * currentSlot whatever slot was read.
     */
    public static boolean useExplicitSlot = false;
    /**
     * Cleared on the first refreshSlotInfo call, so restoredFromSave can only be set during that
     * call.
     */
    private static boolean firstRun = true;
    /**
     * Set when the first refreshSlotInfo call finds Game.activated already true. serialize then
     * writes the unlock grid even in an activated game whose mode is not 1, provided the stage
     * checks also pass.
     */
    public static boolean restoredFromSave = false;

    // ghi đè các record bằng một byte 0 để đánh dấu là chưa sử dụng
    public static void clearSlot(String storeName, int slot) {
        // Each branch opens the store without creating it, so a store that does not exist yet
        // throws. The swallowed exception then also skips the label and slotData reset at the end.
        try {
            RecordStore store;
            int record;
            RecordStore senStore;
            if (storeName.equals(eachStoreName)) {
                if ((store = RecordStore.openRecordStore(storeName, false)) != null) {
                    // The each store is cleared as a whole rather than by slot. Records 1 up to
                    // the smaller of heroNames.length and the record count get the marker, e.g.
                    // five hero names and three records clear records 1 to 3.
                    for (record = 1; record < GameAssets.heroNames.length + 1 && record <= store.getNumRecords(); ++record) {
                        store.setRecord(record, new byte[]{0}, 0, 1);
                    }
                }

                store.closeRecordStore();
            } else if (storeName.equals(battleStoreName)) {
                if ((store = RecordStore.openRecordStore(storeName, false)) != null) {
                    // Same whole-store clear, bounded by stageNames.length times the length of
                    // stageNames[1]. The slot argument only affects the label and slotData below.
                    for (record = 1; record < StageData.stageNames.length * StageData.stageNames[1].length + 1 && record <= store.getNumRecords(); ++record) {
                        store.setRecord(record, new byte[]{0}, 0, 1);
                    }
                }

                store.closeRecordStore();
            } else if (storeName.equals("RMS_SJL_ROL_SG") || storeName.equals("RMS_SJL_SEN_SG")) {
                if ((store = RecordStore.openRecordStore("RMS_SJL_ROL_SG", false)) != null && store.getNumRecords() >= slot) {
                    store.setRecord(slot, new byte[]{0}, 0, 1);
                }

                store.closeRecordStore();
                if ((senStore = RecordStore.openRecordStore("RMS_SJL_SEN_SG", false)) != null && senStore.getNumRecords() >= slot) {
                    senStore.setRecord(slot, new byte[]{0}, 0, 1);
                }

                senStore.closeRecordStore();
            } else {
                if ((store = RecordStore.openRecordStore(storeName, false)) != null && store.getNumRecords() >= slot) {
                    store.setRecord(slot, new byte[]{0}, 0, 1);
                }

                store.closeRecordStore();
            }
            // slotLabels must already be allocated by refreshSlotInfo. Otherwise the
            // NullPointerException is swallowed and slotData keeps the old player.
            slotLabels[slot - 1] = "Lưu trữ này chưa sử dụng!";
            slotData[slot - 1] = null;
        } catch (Exception e) {
        }
    }

    /**
     * Writes the fields of the layout chosen by storeName into out, which must wrap buffer, and
     * returns the buffer bytes. An unknown name returns null, which makes writeRecord fail and
     * saveSlot return false.
     */
    private static byte[] serialize(String storeName, int slot, ByteArrayOutputStream buffer, DataOutputStream out) throws IOException {
        byte[] data;
        // ROL and each share one player layout, and ROL only adds a trailer at the end. The player
        // fields come from Game.player, while deserialize rebuilds them into a fresh Player in
        // slotData.
        if (storeName.equals("RMS_SJL_ROL_SG") || storeName.equals(eachStoreName)) {
            out.writeInt(Player.bestTime);
            out.writeInt(Player.score);

            int i;
            int j;
            for (i = 0; i < GameFrameManager.rewardClaimed.length; ++i) {
                out.writeBoolean(GameFrameManager.rewardClaimed[i]);
            }

            for (i = 0; i < Achievements2.achieved.length; ++i) {
                out.writeBoolean(Achievements2.achieved[i]);
            }

            out.writeShort(Game.currentMap);
            out.writeInt(Game.player.xp);
            out.writeInt(Game.player.xpNeeded);
            out.writeInt(Game.player.playTime);
            out.writeShort(Game.resumeX);
            out.writeShort(Game.resumeY);
            // Array lengths and map sizes are written before their elements so the reader knows
            // how many entries follow, e.g. twelve stats take 4 bytes of count plus 24 bytes of
            // shorts.
            out.writeInt(Game.player.stats.length);

            int count;
            for (i = 0; i < Game.player.stats.length; ++i) {
                out.writeShort(Game.player.stats[i]);
            }

            // Equipped items are saved with both their state and baseStats arrays, while bag items
            // below keep only state. The reader follows the same split.
            Enumeration keys = Game.player.equippedItems.keys();
            out.writeInt(Game.player.equippedItems.size());

            Equipment item;
            while (keys.hasMoreElements()) {
                item = (Equipment) Game.player.equippedItems.get(keys.nextElement());
                MathUtil.writeArray(item.state, out);
                MathUtil.writeArray(item.baseStats, out);
            }

            keys = Game.player.inventory.keys();
            out.writeInt(Game.player.inventory.size()); // bag

            while (keys.hasMoreElements()) {
                item = (Equipment) Game.player.inventory.get(keys.nextElement());
                MathUtil.writeArray(item.state, out);
            }

            // Each skill takes one short from skillIds plus six fields of its Skill object, 13
            // bytes per skill.
            out.writeInt(count = Game.player.skills.length);

            Skill skill;
            for (i = 0; i < count; ++i) {
                out.writeShort(Game.player.skillIds[i]);
                skill = Game.player.skills[i];
                out.writeShort(skill.getSkillId());
                out.writeShort(skill.getLevel());
                out.writeBoolean(skill.isActive());
                out.writeShort(skill.getPendingPoints());
                out.writeShort(skill.getMaxLevel());
                out.writeShort(skill.getLimit());
            }

            out.writeInt(count = Game.player.extraStats.length);

            for (i = 0; i < count; ++i) {
                out.writeShort(Game.player.extraStats[i]);
            }

            out.writeBoolean(Game.activated);
            out.writeInt(Game.unlockThreshold);
            // The unlock grid is written here only when three checks pass: the mode or activation
            // check, a current stage code other than "00", and a current stage past
            // unlockThreshold. Otherwise equipSlots follow right after the threshold.
            if ((Game.gameMode == 1 || !Game.activated || restoredFromSave) && !Game.stageCodes[Game.currentStage]
                    .equals("00") && Game.currentStage > Game.unlockThreshold) {
                for (i = 0; i < Game.unlocked.length; ++i) {
                    for (j = 0; j < Game.unlocked[i].length; ++j) {
                        out.writeBoolean(Game.unlocked[i][j]);
                    }
                }
            }

            out.writeInt(count = Game.player.equipSlots.length);

            for (i = 0; i < count; ++i) {
                out.writeShort(Game.player.equipSlots[i]);
            }

            out.writeInt(count = Game.player.quickSlots.length);

            for (i = 0; i < count; ++i) {
                out.writeShort(Game.player.quickSlots[i]);
            }

            // Companion keys are turned into ints with Integer.parseInt, so every key in
            // companions must be a decimal number string. The reader stores them again as the
            // number followed by an empty string.
            Enumeration companionKeys = Game.player.companions.keys();
            out.writeInt(Game.player.nextCompanionId);
            out.writeInt(Game.player.companions.size());

            Companion companion;
            while (companionKeys.hasMoreElements()) {
                String key;
                companion = (Companion) Game.player.companions.get(key = (String) companionKeys.nextElement());
                out.writeInt(Integer.parseInt(key));
                MathUtil.writeArray(companion.values, out);
                MathUtil.writeArray(companion.stats, out);
                out.writeInt(companion.learned.length);

                for (i = 0; i < companion.learned.length; ++i) {
                    out.writeBoolean(companion.learned[i]);
                }
            }

            // The active companion is saved by id, or 0 when there is none. The reader looks that
            // id up among the companions it has just read.
            if (Game.player.companion != null) {
                out.writeInt(Game.player.companion.id);
            } else {
                out.writeInt(0);
            }

            for (i = 0; i < Game.player.skillKeys.length; ++i) {
                MathUtil.writeKeyArray(Game.player.skillKeys[i], out);
            }

            out.writeBoolean(Companion.guardEnabled);
            out.writeBoolean(Game.optionFlag);
            out.writeByte(Achievements.selected);
            // Only the ROL layout carries extraUnlocked, gold, maxGold and a second full copy of
            // the unlock grid, so loading the each store never restores them.
            if (storeName.equals("RMS_SJL_ROL_SG")) {
                for (i = 0; i < Game.extraUnlocked.length; ++i) {
                    out.writeBoolean(Game.extraUnlocked[i]);
                }
                out.writeInt(Game.gold);
                out.writeInt(Game.maxGold);

                for (i = 0; i < Game.unlocked.length; ++i) {
                    for (j = 0; j < Game.unlocked[i].length; ++j) {
                        out.writeBoolean(Game.unlocked[i][j]);
                    }
                }
            }

            data = buffer.toByteArray();
        } else if (storeName.equals("RMS_SJL_SEN_SG")) {
            out.writeByte(Game.currentStage);
            out.writeInt(Game.selectedReward);
            // The count is fixed at 100 and the loop reads progressValues[0] to [99], so that
            // array needs at least 100 entries.
            out.writeInt(100);

            int i;
            for (i = 0; i < 100; ++i) {
                out.writeShort(Game.progressValues[i]);
            }

            out.writeInt(Reward.rewards.length);

            // Null rewards write nothing. The reader also skips null entries, so the data only
            // lines up when the same Reward.rewards entries are null at load time as at save time.
            for (i = 0; i < Reward.rewards.length; ++i) {
                if (Reward.rewards[i] != null) {
                    out.writeShort(Reward.rewards[i].rewardType);
                }
            }

            // Saving a SEN record also stores the current Game.player as the slot's data. The
            // label is reset only when Game.player is null, which needs slotLabels allocated.
            slotData[slot - 1] = Game.player;
            if (slotData[(byte) slot - 1] == null) {
                slotLabels[(byte) slot - 1] = "Lưu trữ chưa sử dụng!";
            }

            data = buffer.toByteArray();
        } else {
            int i;
            if (storeName.equals("RMS_SJL_PUB_SG")) {
                // The threshold is drawn once, the first time the PUB record is saved while it is
                // zero, and later saves reuse that value.
                if (Game.unlockThreshold == 0) {
                    Game.unlockThreshold = MathUtil.randomInt(7) + 3;
                }

                out.writeBoolean(Game.activated);
                out.writeInt(Game.unlockThreshold);
                out.writeByte(Game.gameMode);
                out.writeShort(Game.progressValues[52]);

                for (i = 0; i < GameFrameManager.rewardClaimed.length; ++i) {
                    out.writeBoolean(GameFrameManager.rewardClaimed[i]);
                }

                for (i = 0; i < Game.trialCleared.length; ++i) {
                    out.writeBoolean(Game.trialCleared[i]);
                }

                // The PUB record carries the play time of all three slots, not just the one being
                // saved. Whichever PUB record was loaded last sets every entry of slotPlayTime.
                for (i = 0; i < slotPlayTime.length; ++i) {
                    out.writeInt(slotPlayTime[i]);
                }

                Enumeration keys = StartScene.itemsByKey.keys();
                out.writeInt(StartScene.itemsByKey.size());

                Equipment item;
                while (keys.hasMoreElements()) {
                    item = (Equipment) StartScene.itemsByKey.get(keys.nextElement());
                    MathUtil.writeArray(item.state, out);
                }

                keys = StartScene.registry.keys();
                out.writeInt(StartScene.registry.size());

                while (keys.hasMoreElements()) {
                    item = (Equipment) StartScene.registry.get(keys.nextElement());
                    MathUtil.writeArray(item.state, out);
                    MathUtil.writeArray(item.baseStats, out);
                }

                data = buffer.toByteArray();
            } else if (storeName.equals("RMS_SJL_CFG_SG")) {
                // The CFG layout writes nothing, giving an empty record that loadSlot later treats
                // as unused.
                data = buffer.toByteArray();
            } else if (storeName.equals(battleStoreName)) {
                // Battle data is three fixed entries of score, stage and cleared flag, five bytes
                // each and fifteen bytes per record.
                for (i = 0; i < 3; ++i) {
                    out.writeShort(Game.scores[i]);
                    out.writeShort(Game.stages[i]);
                    out.writeBoolean(Game.cleared[i]);
                }

                data = buffer.toByteArray();
            } else if (storeName.equals(activeStoreName)) {
                for (i = 0; i < activeFlags.length; ++i) {
                    out.writeBoolean(activeFlags[i]);
                }

                data = buffer.toByteArray();
            } else {
                data = null;
            }
        }

        return data;
    }

    /**
     * Reads one record back in the layout serialize wrote for the same store name and assigns
     * fields as it goes. An exception from a short record therefore leaves the earlier fields
     * already applied. It always returns true, and failure only surfaces as an exception that
     * loadSlot catches.
     */
    private static boolean deserialize(String storeName, int slot, DataInputStream in) throws IOException {
        int i;
        int j;
        int count;
        if (!storeName.equals("RMS_SJL_ROL_SG") && !storeName.equals(eachStoreName)) {
            if (storeName.equals("RMS_SJL_SEN_SG")) {
                Game.currentStage = in.readByte();
                // A positive saved reward index also sets Game.menuState to 2 and Game.menuTimer
                // to 310. Zero or a negative index leaves the menu as it is.
                if ((Game.selectedReward = in.readInt()) > 0) {
                    Reward.selectedIndex = Game.selectedReward;
                    Game.menuState = 2;
                    Game.menuTimer = 310;
                }

                count = in.readInt();

                // The loop bound comes from the record, so the saved count must not exceed the
                // length of progressValues.
                for (i = 0; i < count; ++i) {
                    Game.progressValues[i] = in.readShort();
                }

                count = in.readInt();

                // As in the writer, a short is consumed only for non-null entries, and count must
                // not exceed Reward.rewards.length.
                for (i = 0; i < count; ++i) {
                    if (Reward.rewards[i] != null) {
                        Reward.rewards[i].rewardType = in.readShort();
                    }
                }
            } else {
                Equipment item;
                if (storeName.equals("RMS_SJL_PUB_SG")) {
                    Game.activated = in.readBoolean();
                    Game.unlockThreshold = in.readInt();
                    Game.gameMode = in.readByte();
                    Game.progressValues[52] = in.readShort();

                    for (i = 0; i < GameFrameManager.rewardClaimed.length; ++i) {
                        GameFrameManager.rewardClaimed[i] = in.readBoolean();
                    }

                    for (i = 0; i < Game.trialCleared.length; ++i) {
                        Game.trialCleared[i] = in.readBoolean();
                    }

                    for (i = 0; i < slotPlayTime.length; ++i) {
                        slotPlayTime[i] = in.readInt();
                    }

                    // Loaded items are added to the existing itemsByKey map, keyed by their item
                    // code as a string. An item with the same code replaces the earlier entry, and
                    // entries absent from the record stay in the map.
                    if ((count = in.readInt()) > 0) {
                        for (i = 0; i < count; ++i) {
                            item = new Equipment();
                            item.state = MathUtil.readArray(in);
                            StartScene.itemsByKey.put(item.getItemCode() + "", item);
                        }
                    }

                    if ((count = in.readInt()) > 0) {
                        for (i = 0; i < count; ++i) {
                            item = new Equipment();
                            item.state = MathUtil.readArray(in);
                            item.baseStats = MathUtil.readArray(in);
                            StartScene.registry.put(item.getItemCode() + "", item);
                        }
                    }
                } else if (storeName.equals(battleStoreName)) {
                    // Battle records load into fresh recordScores, recordStages and recordCleared
                    // arrays, leaving the live scores, stages and cleared arrays untouched.
                    Game.recordScores = new short[3];
                    Game.recordStages = new short[3];
                    Game.recordCleared = new boolean[3];

                    for (i = 0; i < 3; ++i) {
                        Game.recordScores[i] = in.readShort();
                        Game.recordStages[i] = in.readShort();
                        Game.recordCleared[i] = in.readBoolean();
                    }
                } else if (storeName.equals(activeStoreName)) {
                    // A new array is created on every load, so code still holding the previous
                    // loadedActiveFlags array does not see the new values.
                    loadedActiveFlags = new boolean[16];

                    for (i = 0; i < activeFlags.length; ++i) {
                        loadedActiveFlags[i] = false;
                        loadedActiveFlags[i] = in.readBoolean();
                    }
                } else if (storeName.equals("RMS_SJL_CFG_SG")) {
                }
            }
        } else {
            // chọn slot theo tham số hoặc theo slot hiện tại
            int slotIndex;
            // This branch handles only ROL and each, so an explicit slot applies to ROL alone.
            // Each loads always land in the currentSlot entry.
            if (useExplicitSlot && !storeName.equals(eachStoreName)) {
                slotIndex = slot - 1;
            } else {
                slotIndex = currentSlot - 1;
            }

            Player.bestTime = in.readInt();
            Player.score = in.readInt();

            for (i = 0; i < GameFrameManager.rewardClaimed.length; ++i) {
                GameFrameManager.rewardClaimed[i] = in.readBoolean();
            }

            for (i = 0; i < Achievements2.achieved.length; ++i) {
                Achievements2.achieved[i] = in.readBoolean();
            }

            Game.currentMap = in.readShort();
            // Each load replaces the slot entry with a fresh Player. Maps such as equippedItems
            // and companions start from what the Player constructor creates, not from the previous
            // slot contents.
            slotData[slotIndex] = null;
            slotData[slotIndex] = new Player();
            slotData[slotIndex].xp = in.readInt();
            slotData[slotIndex].xpNeeded = in.readInt();
            slotData[slotIndex].playTime = in.readInt();
            Game.resumeX = in.readShort();
            Game.resumeY = in.readShort();
            // If stats already exists after construction, that array is reused and the saved count
            // only bounds the loop. The count then must not exceed the array's length.
            if (slotData[slotIndex].stats == null) {
                slotData[slotIndex].stats = new short[count = in.readInt()];
            } else {
                count = in.readInt();
            }

            for (i = 0; i < count; ++i) {
                slotData[slotIndex].stats[i] = in.readShort();
            }

            count = in.readInt();

            for (i = 0; i < count; ++i) {
                Equipment equipped;
                (equipped = new Equipment()).state = MathUtil.readArray(in);
                equipped.baseStats = MathUtil.readArray(in);
                slotData[slotIndex].equippedItems.put(equipped.getItemCode() + "", equipped);
            }

            count = in.readInt();

            for (i = 0; i < count; ++i) {
                Equipment bagItem;
                (bagItem = new Equipment()).state = MathUtil.readArray(in);
                slotData[slotIndex].inventory.put(bagItem.getItemCode() + "", bagItem);
            }

            // skillIds and skills are built as local arrays and assigned to the player only after
            // every skill has been read.
            short[] skillIds = new short[count = in.readInt()];
            Skill[] skills = new Skill[count];

            Skill skill;
            for (i = 0; i < count; ++i) {
                skillIds[i] = in.readShort();
                skill = new Skill(i);
                skill.setSkillId(in.readShort());
                skill.setLevel(in.readShort());
                skill.setActive(in.readBoolean());
                skill.setPendingPoints(in.readShort());
                skill.setMaxLevel(in.readShort());
                skill.setLimit(in.readShort());
                skills[i] = skill;
            }

            slotData[slotIndex].skills = skills;
            slotData[slotIndex].skillIds = skillIds;
            slotData[slotIndex].extraStats = new short[count = in.readInt()];

            for (i = 0; i < count; ++i) {
                slotData[slotIndex].extraStats[i] = in.readShort();
            }

            // activated and unlockThreshold go straight into Game, so loading a slot also changes
            // these global values, not only the slot's player.
            Game.activated = in.readBoolean();
            Game.unlockThreshold = in.readInt();

            slotData[slotIndex].equipSlots = new short[count = in.readInt()];

            for (i = 0; i < count; ++i) {
                slotData[slotIndex].equipSlots[i] = in.readShort();
            }

            slotData[slotIndex].quickSlots = new short[count = in.readInt()];

            for (i = 0; i < count; ++i) {
                slotData[slotIndex].quickSlots[i] = in.readShort();
            }

            slotData[slotIndex].nextCompanionId = in.readInt();
            count = in.readInt();

            Companion companion;
            for (i = 0; i < count; ++i) {
                int companionId = in.readInt();
                (companion = new Companion()).id = companionId;
                companion.values = MathUtil.readArray(in);
                companion.stats = MathUtil.readArray(in);
                int flagCount = in.readInt();

                // Learned flags are written into the array the new Companion already holds, so
                // flagCount must not exceed its length.
                for (j = 0; j < flagCount; ++j) {
                    companion.learned[j] = in.readBoolean();
                }

                slotData[slotIndex].companions.put(companionId + "", companion);
            }

            // The id is looked up as a decimal string key among the companions read above, the
            // same form used when they were stored.
            int companionId = in.readInt();
            slotData[slotIndex].companion = (Companion) slotData[slotIndex].companions
                    .get(String.valueOf(companionId));

            for (i = 0; i < slotData[slotIndex].skillKeys.length; ++i) {
                slotData[slotIndex].skillKeys[i] = MathUtil.readKeyArray(in);
            }

            Companion.guardEnabled = in.readBoolean();
            Game.optionFlag = in.readBoolean();
            Achievements.selected = in.readByte();
            if (storeName.equals("RMS_SJL_ROL_SG")) {
                for (i = 0; i < Game.extraUnlocked.length; ++i) {
                    Game.extraUnlocked[i] = in.readBoolean();
                }
                // maxGold is kept both in Game and in the slot's player.
                Game.gold = in.readInt();
                Game.maxGold = in.readInt();
                slotData[slotIndex].maxGold = Game.maxGold;

                for (i = 0; i < Game.unlocked.length; ++i) {
                    for (j = 0; j < Game.unlocked[i].length; ++j) {
                        Game.unlocked[i][j] = in.readBoolean();
                    }
                }
            }
        }

        return true;
    }

    /**
     * The bytes for storeName are built in memory before anything is written, so an exception
     * during serialisation leaves the stored record unchanged. Any exception is printed and the
     * method returns false.
     */
    public static boolean saveSlot(String storeName, int slot) {
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] data = serialize(storeName, slot, buffer, new DataOutputStream(buffer));

            boolean written = writeRecord(storeName, slot, data);
            buffer.close();
            return written;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns false for a missing record, for a record of one byte or less such as the clear or
     * padding marker or an empty CFG record, and for any exception while reading. True means
     * deserialize consumed the record without throwing.
     */
    public static boolean loadSlot(String storeName, int slot) {
        try {
            byte[] data = readRecord(storeName, slot);
            if (data != null && data.length > 1) {
                DataInputStream in;
                deserialize(storeName, slot, in =
                        new DataInputStream(new ByteArrayInputStream(data)));
                in.close();
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }

        return true;
    }

    /**
     * Opens or creates the store, then pads it with one-byte unused records until record id slot
     * exists. For example, an empty store saved at slot 3 gets records 1, 2 and 3 before record 3
     * is overwritten. The finally block closes the store even when setRecord throws.
     */
    private static boolean writeRecord(String storeName, int slot, byte[] data) {
        try {
            RecordStore store;
            if ((store = RecordStore.openRecordStore(storeName, true)) == null) {
                return false;
            }

            try {
                while (store.getNumRecords() < slot) {
                    store.addRecord(new byte[]{0}, 0, 1);
                }

                store.setRecord(slot, data, 0, data.length);
            } finally {
                store.closeRecordStore();
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Opens the store with creation enabled and returns the raw bytes of record id slot. It
     * returns null when the store has fewer records or opening fails.
     */
    private static byte[] readRecord(String storeName, int slot) {
        try {
            RecordStore store;
            if ((store = RecordStore.openRecordStore(storeName, true)) != null && store.getNumRecords() >= slot) {
                byte[] record = store.getRecord(slot);
                store.closeRecordStore();
                return record;
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static final void refreshSlotInfo() {
        // restoredFromSave can only turn true here, on the very first call, and only when
        // Game.activated is already set by then.
        if (firstRun && Game.activated) {
            restoredFromSave = true;
        }

        firstRun = false;
        if (slotLabels == null) {
            slotLabels = new String[3];
        }

        for (byte slot = 0; slot < 3; ++slot) {
            // PUB is loaded between two ROL loads of the same slot. Both layouts set
            // Game.activated, Game.unlockThreshold and rewardClaimed, so the second ROL load makes
            // the ROL values win, while slotPlayTime keeps the PUB values.
            loadSlot("RMS_SJL_ROL_SG", slot + 1);
            loadSlot("RMS_SJL_PUB_SG", slot + 1);
            if (loadSlot("RMS_SJL_ROL_SG", slot + 1)) {
                StringBuffer label = new StringBuffer();
                // The count starts at 1 and adds one for each of the sixteen indices where the
                // slot's loaded flag or GameConfig.unlocked is set. For example, two loaded flags
                // plus one other configured entry give 4. GameConfig.unlocked needs at least
                // sixteen entries here.
                int activeCount = 1;
                if (loadSlot(activeStoreName, slot + 1)) {
                    for (int i = 0; i < loadedActiveFlags.length; ++i) {
                        if (loadedActiveFlags[i] || GameConfig.unlocked[i]) {
                            ++activeCount;
                        }
                    }
                } else {
                    // Without an active record, only GameConfig.unlocked is counted, over its own
                    // length.
                    for (int i = 0; i < GameConfig.unlocked.length; ++i) {
                        if (GameConfig.unlocked[i]) {
                            ++activeCount;
                        }
                    }
                }

                label.append(new StringBuffer().append("Võ tướng được kích hoạt:").append(String.valueOf(activeCount)).toString());
                // The ampersand splits the label into its hero count part and its time part.
                label.append("&");
                label.append("Thời gian:");
                // slotPlayTime[slot] was filled by this iteration's PUB load. The three timePart
                // calls supply the hour, minute and second numbers in that order.
                label.append(MathUtil.timePart((byte) 2, (long) slotPlayTime[slot]));
                label.append(" giờ");
                label.append(MathUtil.timePart((byte) 1, (long) slotPlayTime[slot]));
                label.append(" phút");
                label.append(MathUtil.timePart((byte) 0, (long) slotPlayTime[slot]));
                label.append(" giây");
                slotLabels[slot] = label.toString();
            } else {
                // A slot without a usable ROL record is shown as unused.
                slotLabels[slot] = "Lưu trữ chưa sử dụng!";
            }
        }

    }
}
