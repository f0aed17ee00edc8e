package unnamed;

/**
 * The battles: 8 chapters of up to 5 stages, each named by a 2-character code and a title.
 * Codes: "00" trial, "0A" Lữ Bố's stage, "QQ", "ST", "01" extra stages, the rest story stages.
 * An instance is the stage being played (Game.stage).
 */
public final class StageData {

    public static String[][] stageNames = {
        {"11 Tiêu Dao Tân", "12 Cầu Tiêu Dao", "13 Thành Hợp Phì", "14 Sông Nhu Tu", "15 Trận Hợp Phì"},
        {"21 Thuyền Đông Ngô", "22 Bến Thược Pha", "23 Núi Tiêu", "24 Đồn Hoàn Thành", "25 Đại chiến Hoàn Thành"},
        {"31 Đông Quan", "32 Núi Thất Bảo", "33 Động Đình", "34 Bờ Trường Giang", "35 Trận Nhu Tu"},
        {"41 Quảng Lăng", "42 Giang Lăng", "43 Đình Hoành Giang", "44 Thạch Đình", "45 Kiến Nghiệp"},
        {"01 Ngoại truyện 1", "01 Ngoại truyện 2", "01 Ngoại truyện 3", "01 Ngoại truyện 4", "01 Ngoại truyện 5"},
        {"01 Ngoại truyện 6", "01 Ngoại truyện 7", "01 Ngoại truyện 8", "01 Ngoại truyện 9", "01 Ngoại truyện 10"},
        {"0A Tâm ma Lữ Bố", "ST Thí luyện"},
        {"00 Chơi thử", "QQ Đấu trường"}
    };
    /** Monster rig per level when Game.customSheets is set. */
    public static short[] sheetIds = {16, 17, 18, 19, 20, 21, 22, 23, 24, 25};
    /** Monster rigs that shoot. */
    public static short[] rangedSheets = {18, 22};
    /** Heroes with their own skill animations in the skill page. */
    public static short[] roleSkillFrames = {};

    /** The hero's spawn record: 15/16 facing right, 23..27 his stats 15, 16, 12, 17 (energy a combo hit costs), 18. */
    public static short[] heroRecord = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0};

    /** Actor types of spawn records (record[0]): Game.createActor makes each. */
    public static final short MONSTER = 1, BOSS = 2, OBJECT = 3, KEY_PROMPT = 4, ITEM_DROP = 5, EXP_ORB = 6, MERCHANT = 7;

    /**
     * The spawn records of a stage, first the two pickup templates (actor ids 1 and 2, Bullet.templateId and
     * shotTemplateId), then what the stage places: monsters along the road, a breakable object, the boss at the end;
     * the trial "00" opens with a key prompt; at the start stand the merchant and the warehouse keeper.
     */
    public static short[][] spawnsOf(int index) {
        int level = 1 + index / 2;
        short[][] list = new short[index == 0 ? 12 : 11][];
        list[0] = record(ITEM_DROP, 32, 0, 0, new int[0]);
        list[1] = record(EXP_ORB, 32, 0, 0, new int[] {7, 63, 23, 10 * level});
        for (int i = 0; i < 5; i++) {
            // patrols on route i, then fights: melee chance 60, then state 1, class 16, drops: equipment i*2 (20 %),
            // an item (40 %: a potion, the stone of armour and helmet, the pet egg), 2 orbs (60 %)
            list[2 + i] = record(MONSTER, i == 3 ? 18 : 16 + i, 380 + i * 110, 130 + i % 3 * 36, new int[] {21, i, 22, i == 3 ? 1 : -1,
                37, 60, 44, 1, 45, 16, 46, level, 47, i * 2, 48, 20, 49, new int[] {0, 32, 4, 46, 0}[i], 50, 40, 51, -1, 55, 2, 56, 60,
                35, i == 3 ? 400 : 0, 36, i == 3 ? 40 : 0, 42, i == 3 ? 30 : 0});
        }
        // 60 HP, debris group 0, drops: equipment 2 (50 %), a level-1 chest (50 %), 2 orbs
        list[7] = record(OBJECT, 29, 260, 120, new int[] {7, 0, 15, 60, 16, 0, 17, 2, 18, 50, 19, 36, 20, 50, 21, -1, 25, 2, 26, 100});
        // near box 160 x 60 (chance 50 of a strike there), range box 80 x 40, class 16, a level above the monsters
        list[8] = record(BOSS, 28, 880, 160, new int[] {24, 160, 25, 60, 26, 80, 27, 40, 28, 50, 30, 16, 31, level + 1});
        list[9] = record(MERCHANT, 35, 70, 112, new int[] {15, -1});
        list[10] = record(MERCHANT, 35, 110, 112, new int[] {15, 1});
        if (index == 0) {
            // title mode, two steps: prompts 0 and 2, keys 1 and 3, then message 4
            list[11] = record(KEY_PROMPT, -1, 0, 0, new int[] {15, 1, 16, 0, 17, 2, 18, 4, 19, 0, 20, 1, 21, 0, 22, 2, 23, 3, 24, 0});
        }
        return list;
    }

    /** A record of a type on team 1 facing left: rig, x, y, then (index, value) pairs. */
    private static short[] record(int type, int rig, int x, int y, int[] fields) {
        short[] r = new short[64];
        r[0] = (short) type;
        r[2] = 1;
        r[6] = (short) rig;
        r[8] = (short) x;
        r[9] = (short) y;
        for (int i = 0; i < fields.length; i += 2) {
            r[fields[i]] = (short) fields[i + 1];
        }
        return r;
    }

    /** Settings of the stage being played: [34] == 1 makes it a turn-limited stage. */
    public short[] params = new short[35];
    public int turnLimit;
}
