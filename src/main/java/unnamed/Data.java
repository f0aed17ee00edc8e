package unnamed;

/**
 * Item, skill, shop and loot tables.
 * Stats (12): 0 HP, 1 max HP, 2 energy, 3 max energy, 4 attack, 5 defence, 6 crit, 7 luck,
 * 8 skill, 9 attack %, 10 defence %, 11 exp.
 * Attrs: equipment and items {icon, price, min level, kind}, misc {icon, kind, min level, 0, 0, 0, price}.
 * Item kinds: 0 consumable, 1 material, 2 chest, 3 pet egg, 4 stone; equipment kinds 0..4 = slots.
 */
public final class Data {

    public static String[][] equipmentTexts = {
        {"Thiết kiếm", "Kiếm sắt thường dùng.", "0"},
        {"Thanh đồng đao", "Đao đồng sắc bén.", "0"},
        {"Bì giáp", "Áo giáp da.", "0"},
        {"Thiết giáp", "Áo giáp sắt.", "0"},
        {"Bì khôi", "Mũ da.", "0"},
        {"Thiết khôi", "Mũ sắt.", "0"},
        {"Bì ngoa", "Giày da.", "0"},
        {"Chiến ngoa", "Giày chiến.", "0"},
        {"Ngọc bội", "Ngọc đeo may mắn.", "0"},
        {"Hổ phù", "Binh phù hình hổ.", "0"}
    };
    public static short[][] equipmentStats = {
        {0, 0, 0, 0, 12, 0, 1, 0, 0, 0, 0, 0},
        {0, 0, 0, 0, 30, 0, 2, 0, 0, 0, 0, 0},
        {0, 40, 0, 0, 0, 8, 0, 0, 0, 0, 0, 0},
        {0, 90, 0, 0, 0, 20, 0, 0, 0, 0, 0, 0},
        {0, 20, 0, 10, 0, 4, 0, 0, 0, 0, 0, 0},
        {0, 50, 0, 25, 0, 10, 0, 0, 0, 0, 0, 0},
        {0, 0, 0, 10, 0, 3, 0, 1, 0, 0, 0, 0},
        {0, 0, 0, 30, 0, 8, 0, 2, 0, 0, 0, 0},
        {0, 0, 0, 0, 0, 0, 1, 3, 0, 0, 0, 0},
        {0, 0, 0, 0, 5, 5, 2, 5, 0, 0, 0, 0}
    };
    public static short[][] equipmentAttrs = {
        {10, 200, 1, 0}, {11, 800, 10, 0}, {12, 200, 1, 1}, {13, 800, 10, 1}, {14, 150, 1, 2},
        {15, 600, 10, 2}, {16, 150, 1, 3}, {17, 600, 10, 3}, {18, 300, 1, 4}, {19, 1200, 10, 4}
    };

    public static String[][] itemTexts = new String[48][];
    public static short[][] itemStats = new short[48][12];
    public static short[][] itemAttrs = new short[48][];

    public static String[][] miscTexts = {{"Lệnh bài", "Lệnh bài của quân đội.", "0"}};
    public static short[][] miscStats = {new short[12]};
    public static short[][] miscAttrs = {{40, 0, 1, 0, 0, 0, 100}};

    /** Per loot group (chest level 0..5, 6, 7 = exchange materials): ids of what it holds. */
    public static short[][] lootEquipment = {{0, 2, 4, 6}, {1, 3, 5, 7}, {1, 3, 5, 7, 8}, {8, 9}, {9}, {9}, {0}, {}};
    public static short[][] lootItems = {{0, 4}, {1, 5}, {2, 6}, {3, 7}, {8}, {9}, {0}, {10, 11, 12, 13, 14, 15, 16, 17, 18}};
    public static short[][] lootMisc = {{}, {}, {}, {}, {}, {}, {}, {}};

    /** Skills 0..39 of the heroes, 40..61 of the pet: {icon, type (2 special), 0, 0, 0, 0, cost, 0, 0, base}. */
    public static short[][] skillAttrs = new short[62][];
    /** Per skill: per-level values, 12 stats as above. */
    public static short[][] shortData = new short[62][12];
    /** Per skill: name, description. */
    public static String[][] skillTexts = new String[62][];

    /** Per shop: item ids and equipment ids on sale, price rate in tenths. */
    public static short[][] shopItems = new short[9][];
    public static short[][] shopEquipment = new short[9][];
    public static short[][] shopRates = new short[9][];

    /** Growth of the 12 stats by level for each class: (c0 L^3 + c1 L^2 + c2 L + c3) / 100, row 11 = exp to the next level. */
    public static short[][][] statTable = new short[17][][];

    private static final String[] skillNames = {"Trảm", "Phá", "Đột", "Phong", "Lôi", "Hỏa", "Băng", "Vô song"};

    static {
        String[] potion = {"Tiểu", "Trung", "Đại", "Cực"};
        for (int i = 0; i < 48; i++) {
            item(i, "Tạp vật " + i, "Vật phẩm thường.", "0", 30, 1, 0);
        }
        for (int i = 0; i < 4; i++) {
            item(i, potion[i] + " hoàn huyết đan", "Hồi phục điểm sinh mạng.", "0", 50 << i, 1, 0);
            itemStats[i][0] = (short) (100 << (i << 1));
            item(i + 4, potion[i] + " hoàn khí đan", "Hồi phục điểm thể lực.", "0", 40 << i, 1, 0);
            itemStats[i + 4][2] = (short) (50 << (i << 1));
        }
        for (int i = 8; i < 10; i++) {
            item(i, i == 8 ? "Tiên đan" : "Cửu chuyển tiên đan", "Hồi phục sinh mạng và thể lực.", "0", 500 * (i - 7), 1, 0);
            itemStats[i][0] = itemStats[i][2] = (short) (500 * (i - 7));
        }
        for (int i = 10; i < 19; i++) {
            item(i, "Tố tài " + (i - 9), "Nguyên liệu để trao đổi kim tiền.", "0", 20, 1, 1);
        }
        item(21, "Kinh nghiệm đan", "Tăng kinh nghiệm.", "0", 300, 1, 0);
        itemStats[21][11] = 100;
        item(22, "Lực lượng đan", "Tăng vĩnh viễn công kích.", "0", 300, 1, 0);
        itemStats[22][4] = 1;
        item(23, "Kiên cố đan", "Tăng vĩnh viễn phòng ngự.", "0", 300, 1, 0);
        itemStats[23][5] = 1;
        item(24, "Sinh mệnh đan", "Tăng vĩnh viễn sinh mạng.", "0", 300, 1, 0);
        itemStats[24][1] = 10;
        String[] stones = {"Công Kích Thạch", "Phòng Ngự Thạch", "Bạo Kích Thạch", "Hạnh Vận Chi Thạch"};
        short[] stoneTypes = {0, 1, 2, 4};
        item(30, "Chi Thạch Bảo rương", "Đá dùng để thăng cấp bảo rương.", "3", 500, 1, 4);
        for (int i = 0; i < 4; i++) {
            item(31 + i, stones[i], "Đá dùng để thăng cấp trang bị.", String.valueOf(stoneTypes[i]), 500, 1, 4);
        }
        for (int i = 0; i < 6; i++) {
            item(36 + i, "Bảo rương cấp " + (i + 1), "Mở ra nhận được vật phẩm ngẫu nhiên.", String.valueOf(i), 200 * (i + 1), 1, 2);
        }
        item(46, "Trứng thú cưng", "Nở ra một thú cưng.", "0", 1000, 1, 3);
        item(47, "Lương thực thú cưng", "Hồi phục sinh mạng thú cưng.", "0", 20, 1, 0);
        itemStats[47][0] = 100;
        for (int i = 0; i < 62; i++) {
            boolean pet = i >= 40;
            skillAttrs[i] = new short[] {(short) (20 + i % 8), (short) (i % 8 == 7 ? 2 : 0), 0, 0, 0, 0,
                    (short) (pet ? 2 : 1 + i % 8 / 2), 0, 0, (short) (10 + i % 8 * 5)};
            shortData[i][4] = (short) (5 + i % 8);
            shortData[i][9] = (short) (1 + i % 4);
            skillTexts[i] = new String[] {(pet ? "Thú kỹ " : "") + skillNames[i % 8] + (pet ? " " + (i - 39) : ""),
                    "Kỹ năng " + skillNames[i % 8] + ": công kích " + (10 + i % 8 * 5) + "."};
        }
        for (int i = 0; i < 9; i++) {
            shopItems[i] = new short[] {0, 1, 2, 4, 5, 6, 8, 47};
            shopEquipment[i] = new short[] {0, 1, 2, 3, 4, 5, 6, 7, 8, 9};
            shopRates[i] = new short[] {10};
        }
        short[][] growth = {
            {0, 0, 100, 0}, {0, 50, 2000, 10000}, {0, 0, 0, 0}, {0, 20, 800, 5000},
            {0, 10, 500, 1500}, {0, 5, 300, 500}, {0, 0, 10, 500}, {0, 0, 10, 200},
            {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {100, 500, 5000, 10000}
        };
        for (int c = 0; c < statTable.length; c++) {
            statTable[c] = growth;
        }
        // class 16: the common soldier of the stages
        statTable[16] = new short[][] {
            {0, 0, 100, 0}, {0, 20, 1000, 4000}, {0, 0, 0, 0}, {0, 10, 400, 2000},
            {0, 5, 300, 500}, {0, 2, 100, 200}, {0, 0, 10, 100}, {0, 0, 10, 100},
            {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 50, 1000, 2000}
        };
    }

    private static void item(int id, String name, String detail, String subtype, int price, int level, int kind) {
        itemTexts[id] = new String[] {name, detail, subtype};
        itemAttrs[id] = new short[] {(short) (id < 20 ? id % 10 : id - 20), (short) price, (short) level, (short) kind};
    }
}
