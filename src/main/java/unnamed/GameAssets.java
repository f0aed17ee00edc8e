package unnamed;

import javax.microedition.lcdui.Font;

/** The heroes (generals): names, cards, rigs and classes, and the game font. */
public final class GameAssets {

    public static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

    /** Per hero: name, card text ('&' breaks lines). */
    public static String[][] heroNames = {
        {"Trương Liêu", "Danh tướng nước Ngụy, trấn thủ Hợp Phì.&Đao pháp nhanh, công thủ cân bằng."},
        {"Quan Vũ", "Võ Thánh nước Thục.&Thanh Long Yển Nguyệt Đao, lực công kích lớn."},
        {"Trương Phi", "Mãnh tướng nước Thục.&Xà mâu dài, sinh mạng cao."},
        {"Triệu Vân", "Thường Sơn Triệu Tử Long.&Thương pháp linh hoạt, bạo kích cao."},
        {"Mã Siêu", "Cẩm Mã Siêu vùng Tây Lương.&Kỵ thương, tốc độ nhanh."},
        {"Hoàng Trung", "Lão tướng nước Thục.&Cung đao song tuyệt."},
        {"Trương Giác", "Thủ lĩnh Khăn Vàng.&Pháp thuật, bỏ qua phòng ngự."},
        {"Lữ Bố", "Nhân trung Lữ Bố.&Phương Thiên Họa Kích, vô song."},
        {"Điển Vi", "Hộ vệ của Tào Tháo.&Song kích, phòng ngự cao."},
        {"Hứa Chử", "Hổ si nước Ngụy.&Sức mạnh lớn."},
        {"Hạ Hầu Đôn", "Đại tướng nước Ngụy.&Công thủ cân bằng."},
        {"Gia Cát Lượng", "Ngọa Long tiên sinh.&Pháp thuật, thể lực cao."},
        {"Chu Du", "Đô đốc Đông Ngô.&Hỏa công."},
        {"Tôn Sách", "Tiểu Bá Vương Giang Đông.&Công kích nhanh."},
        {"Cam Ninh", "Cẩm phàm tặc Đông Ngô.&Song đao."},
        {"Thái Sử Từ", "Dũng tướng Đông Ngô.&Song kích, bạo kích cao."}
    };
    /** Rig of each hero. */
    public static short[] heroSprites = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15};
    /** One class a hero. */
    public static short[] heroClasses = heroSprites;
    /** Rigs whose hits ignore defence. */
    public static short[] magicSprites = {6, 11};
    /** One flag a hero: the size of the activated-hero records. */
    public static boolean[] achievementFlags = new boolean[16];
}
