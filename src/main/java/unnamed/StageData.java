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
    public static short[] heroRecord = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 2, 0};

    /** Settings of the stage being played: [34] == 1 makes it a turn-limited stage. */
    public short[] params = new short[35];
    public int turnLimit;
}
