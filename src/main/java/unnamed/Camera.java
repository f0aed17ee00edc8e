package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Screen layouts of the menus: each screen is a list of elements, each element a rect
 * {x, y, w, h} in 242x320 layout space plus how it is drawn. A rect is drawn at
 * x - offsetX, y - offsetY, which centres the layout on the 320x240 screen.
 */
public final class Camera {

    public static int offsetX = -39;
    public static int offsetY = 40;

    /** Element kinds: nothing, a filled panel, a framed box, a label (labels[screen][element]). */
    private static final short NONE = 0, PANEL = 1, FRAME = 2, LABEL = 3;
    /** Element count of each screen 0..34. */
    private static final short[] counts = {
        8, 33, 76, 8, 26, 72, 22, 20, 6, 6, 5, 1, 1, 5, 44, 8, 50, 6, 4, 6,
        5, 6, 4, 4, 1, 5, 9, 9, 6, 5, 15, 9, 8, 6, 4
    };
    /** elements[screen][element] = {x, y, w, h, kind} */
    public static short[][][] elements = new short[counts.length][][];
    /** The fixed text of LABEL elements. */
    private static String[][] labels = new String[counts.length][];

    public static int textScroll;
    public static int scrollOffset;
    public static int animFrame;
    /** The animation of the element being drawn, and the parts it draws from. */
    public static Sprite sprite = new Sprite(Game.effectSheet, (short) 0, 0, 0, 0, 0, false, -1, 100);
    public static BodyPart[] frames = Game.bodyParts;

    private static int blink;

    static {
        for (int s = 0; s < counts.length; s++) {
            int n = counts[s];
            short[][] e = elements[s] = new short[n][];
            e[0] = new short[] {0, 40, 242, 240, PANEL};
            if (n > 1) {
                e[1] = new short[] {4, 44, 234, 232, FRAME};
            }
            int cols = n <= 12 ? 1 : n <= 40 ? 4 : 8;
            int rows = (n - 2 + cols - 1) / cols;
            int h = rows == 0 ? 0 : Math.min(28, 220 / rows);
            int w = 222 / cols;
            for (int i = 2; i < n; i++) {
                e[i] = new short[] {(short) (10 + (i - 2) % cols * w), (short) (50 + (i - 2) / cols * h),
                        (short) (w - 2), (short) (h - 2), FRAME};
            }
        }
        // the save slots: three tall rows for two-line summaries, the hint below
        for (int i = 0; i < 6; i++) {
            elements[27][2 + i] = i < 3 ? new short[] {21, (short) (56 + i * 68), 200, 62, FRAME} : new short[] {0, 0, 0, 0, NONE};
        }
        elements[27][8] = new short[] {21, 260, 200, 16, NONE};
        // dialogs in the middle of the screen: 28 title, message, two buttons; 29 a question
        // the helper menu lists its seven offers 22 pixels apart in element 3
        layout(28, new int[] {40, 6, 240, 228, PANEL, 40, 6, 240, 228, FRAME, 48, 10, 224, 18, NONE, 60, 34, 200, 156, NONE,
            48, 206, 100, 20, FRAME, 172, 206, 100, 20, FRAME}, null);
        elements[29] = new short[][] {{16, 110, 210, 100, PANEL}, {16, 110, 210, 100, FRAME}, {0, 0, 0, 0, NONE},
            {0, 0, 0, 0, NONE}, {24, 130, 194, 70, NONE}};
        // a trophy or an honour over the battle: its title and its reward
        layout(25, new int[] {40, 60, 240, 112, PANEL, 40, 60, 240, 112, FRAME, 0, 0, 0, 0, NONE, 48, 66, 224, 20, NONE,
            48, 88, 224, 80, NONE}, null);
        menuLayouts();
        shopLayouts();
        // the battle result: combo, time, damage taken, rank; then gold or an item
        layout(17, new int[] {40, 30, 240, 176, PANEL, 40, 30, 240, 176, FRAME, 60, 62, 200, 20, NONE, 60, 88, 200, 20, NONE,
            150, 114, 110, 20, NONE, 60, 140, 200, 20, NONE, 48, 36, 224, 20, LABEL, 60, 114, 90, 20, LABEL},
            new String[] {null, null, null, null, null, null, "Kết quả trận chiến", "Bị thương:"});
        // (the reward slides in sideways: HudOverlay.playTransition settles for a width like 202)
        layout(18, new int[] {59, 70, 202, 96, PANEL, 59, 70, 202, 96, FRAME, 76, 110, 80, 24, LABEL, 164, 110, 80, 24, LABEL,
            64, 76, 192, 20, LABEL}, new String[] {null, null, "Kim tiền", "Vật phẩm", "Chọn phần thưởng"});
        // the lottery and an opening chest: its text, the item, the progress bar, the item's name
        layout(19, new int[] {60, 60, 200, 120, PANEL, 60, 60, 200, 120, FRAME, 70, 70, 180, 40, NONE, 145, 112, 30, 30, FRAME,
            130, 150, 60, 6, NONE, 70, 158, 180, 20, NONE}, null);
        // the stage cleared over the battle: next battle or return
        layout(33, new int[] {50, 70, 220, 110, PANEL, 50, 70, 220, 110, FRAME, 0, 0, 0, 0, NONE, 70, 124, 180, 20, LABEL,
            70, 150, 180, 20, LABEL, 58, 78, 204, 40, NONE}, new String[] {null, null, null, "Trận chiến tiếp theo", "Trở về"});
        // the revive prompt: revive in place or the death penalty
        layout(34, new int[] {60, 84, 200, 80, PANEL, 60, 84, 200, 80, FRAME, 70, 100, 180, 22, LABEL, 70, 130, 180, 22, LABEL},
            new String[] {null, null, "Nguyên địa phục hoạt", "Tử vong trừng phạt"});
        // hero selection: the open middle of the cover, the card text, the name, the activation
        layout(26, new int[] {0, 0, 0, 0, NONE, 60, 0, 200, 240, NONE, 0, 0, 0, 0, NONE, 0, 0, 0, 0, NONE, 0, 0, 0, 0, NONE,
            0, 0, 0, 0, NONE, 50, 160, 220, 78, NONE, 60, 14, 200, 18, NONE, 60, 32, 200, 18, NONE}, null);
        // stage selection: the chapter picture, five rows of name (4..8) and state (10..14)
        int[] rows = new int[75];
        put(rows, 0, 0, 0, 320, 240, PANEL);
        put(rows, 1, 4, 4, 312, 232, FRAME);
        put(rows, 9, 110, 6, 100, 80, NONE);
        for (int i = 0; i < 5; i++) {
            put(rows, 4 + i, 12, 94 + i * 28, 296, 26, NONE);
            put(rows, 10 + i, 158, 94 + i * 28, 152, 26, NONE);
        }
        layout(30, rows, null);
        // difficulty over the stage page: the title, three rows (2..4) and their stars (6..8)
        rows = new int[45];
        put(rows, 0, 60, 60, 200, 124, PANEL);
        put(rows, 1, 60, 60, 200, 124, FRAME);
        put(rows, 5, 64, 64, 192, 20, LABEL);
        for (int i = 0; i < 3; i++) {
            put(rows, 2 + i, 70, 92 + i * 28, 110, 24, LABEL);
            put(rows, 6 + i, 188, 95 + i * 28, 64, 18, NONE);
        }
        layout(31, rows, new String[] {null, null, "Dễ", "Bình thường", "Khó", "Chọn độ khó"});
    }

    /** The in-game menu: the tab bar (0) over the pages status 1, items 2, skills 4, pet 5, lists 6, system 7 and their pop-ups. */
    private static void menuLayouts() {
        String[] text = {null, null, "Nhân vật", "Túi đồ", "Kỹ năng", "Thú cưng", "Thành tựu", "Hệ thống"};
        int[] list = new int[40];
        put(list, 0, 0, 0, 320, 22, PANEL);
        put(list, 1, 0, 0, 320, 22, FRAME);
        for (int i = 2, x = 2; i < 8; i++) {
            int w = TextRenderer2.measureWidth(text[i]) + 4;
            put(list, i, x, 3, w, 16, LABEL);
            x += w + 1;
        }
        layout(0, list, text);

        // status: the hero (32), exp (22), life (23) and energy (24) bars, attack .. gold (25..30)
        list = page(33);
        text = new String[33];
        put(list, 32, 16, 40, 96, 124, FRAME);
        label(list, text, 2, "Kinh nghiệm", 124, 28, 140);
        put(list, 22, 124, 44, 140, 14, NONE);
        String[] rows = {"Sinh mạng", "Thể lực", "Công kích", "Phòng ngự", "May mắn", "Bạo kích", "Cấp bậc", "Kim tiền"};
        for (int i = 0; i < rows.length; i++) {
            label(list, text, 3 + i, rows[i], 124, 64 + 18 * i, 72);
            put(list, 23 + i, 200, 64 + 18 * i, 80, 14, NONE);
        }
        layout(1, list, text);

        // items: categories 16..19, the grid 8 x 2 (cursor 20..35, icons 56..71, area 8, pages 75), the hero's
        // stats 39..44 and their changes 45..50, the worn equipment 51..55, the text 72, gold 73
        list = page(76);
        text = new String[76];
        String[] tabs = {"Dược phẩm", "Trang bị", "Bảo rương", "Tố tài"};
        for (int i = 0; i < 4; i++) {
            label(list, text, 16 + i, tabs[i], 8 + 76 * i, 26, 72);
        }
        put(list, 8, 8, 41, 176, 50, NONE);
        for (int i = 0; i < 16; i++) {
            put(list, 20 + i, 8 + 22 * (i % 8), 46 + 24 * (i / 8), 22, 22, NONE);
            put(list, 56 + i, 8 + 22 * (i % 8), 46 + 24 * (i / 8), 22, 22, FRAME);
        }
        put(list, 75, 186, 46, 4, 46, NONE);
        String[] stats = {"Sinh", "Thể", "Công", "Thủ", "Vận", "Bạo"};
        for (int i = 0; i < 6; i++) {
            label(list, text, 2 + i, stats[i], 196, 44 + 16 * i, 40);
            put(list, 39 + i, 236, 44 + 16 * i, 40, 14, NONE);
            put(list, 45 + i, 276, 44 + 16 * i, 40, 14, NONE);
        }
        label(list, text, 9, "Đang mặc", 196, 144, 116);
        for (int i = 0; i < 5; i++) {
            put(list, 51 + i, 196 + 24 * i, 160, 22, 22, FRAME);
        }
        put(list, 72, 8, 98, 180, 136, NONE);
        label(list, text, 10, "Kim tiền", 196, 220, 54);
        put(list, 73, 250, 220, 64, 14, NONE);
        layout(2, list, text);
        popup(8, new String[] {null, null, "Chi tiết", "Trang bị", "Cường hóa", "Vứt bỏ"});
        popup(9, new String[] {null, null, "Chi tiết", "Sử dụng", "Vứt bỏ"});
        popup(20, new String[] {null, null, "Chi tiết", "Cường hóa", "Mở ra"});
        // enhancing with gems, details of an item or a skill
        layout(3, new int[] {60, 50, 200, 140, PANEL, 60, 50, 200, 140, FRAME, 0, 0, 0, 0, NONE, 0, 0, 0, 0, NONE,
            144, 58, 32, 32, FRAME, 68, 94, 184, 16, NONE, 68, 112, 184, 30, NONE, 68, 146, 184, 40, NONE}, null);
        layout(21, new int[] {40, 40, 240, 160, PANEL, 40, 40, 240, 160, FRAME, 0, 0, 0, 0, NONE, 48, 48, 30, 30, FRAME,
            84, 54, 188, 16, NONE, 48, 84, 224, 110, NONE}, null);

        // skills: the 4 x 2 grid (cursor 7..14, icons 17..24), the text 15, points 16, the hero's move 25
        list = page(26);
        text = new String[26];
        for (int i = 0; i < 8; i++) {
            put(list, 7 + i, 16 + 40 * (i % 4), 34 + 36 * (i / 4), 32, 32, NONE);
            put(list, 17 + i, 16 + 40 * (i % 4), 34 + 36 * (i / 4), 32, 32, FRAME);
        }
        label(list, text, 2, "Điểm kỹ năng", 16, 110, 80);
        put(list, 16, 100, 110, 50, 14, NONE);
        put(list, 15, 16, 128, 160, 108, NONE);
        put(list, 25, 190, 34, 120, 120, FRAME);
        layout(4, list, text);
        popup(10, new String[] {null, null, "Chi tiết", "Thăng cấp", "Tắm điểm"});

        // pet skills: 22 cells in rows of 6, 8, 8 (icons 17..38, cursor 40..61), its move 62, the text 63,
        // level 64, points 65, attack 66, defence 68, exp 69 and its bar 70, gold 71
        list = page(72);
        text = new String[72];
        for (int i = 0; i < 22; i++) {
            int row = i < 6 ? 0 : 1 + (i - 6) / 8, col = i < 6 ? i : (i - 6) % 8;
            put(list, 17 + i, 8 + 24 * col, 30 + 26 * row, 22, 22, FRAME);
            put(list, 40 + i, 8 + 24 * col, 30 + 26 * row, 22, 22, NONE);
        }
        put(list, 62, 204, 30, 108, 76, FRAME);
        put(list, 63, 204, 112, 108, 104, NONE);
        String[] pet = {"Cấp bậc", "Điểm", "Công kích", "Phòng ngự"};
        int[] petIds = {64, 65, 66, 68};
        for (int i = 0; i < 4; i++) {
            label(list, text, 2 + i, pet[i], 8 + 96 * (i / 2), 112 + 18 * (i % 2), 52);
            put(list, petIds[i], 62 + 96 * (i / 2), 112 + 18 * (i % 2), 40, 14, NONE);
        }
        label(list, text, 6, "Kinh nghiệm", 8, 152, 60);
        put(list, 69, 72, 152, 120, 14, NONE);
        put(list, 70, 8, 168, 131, 14, NONE);
        label(list, text, 7, "Kim tiền", 196, 220, 54);
        put(list, 71, 250, 220, 64, 14, NONE);
        layout(5, list, text);
        popup(13, new String[] {null, null, "Chi tiết", "Kích hoạt", "Đóng lại"});

        // trophies and honours: three rows (cursor 12..14, text 15..17), the pages 21, the chosen one's texts 18, 19
        list = page(22);
        for (int i = 0; i < 3; i++) {
            put(list, 12 + i, 8, 28 + 26 * i, 292, 24, FRAME);
            put(list, 15 + i, 8, 28 + 26 * i, 292, 24, NONE);
        }
        put(list, 21, 304, 28, 6, 76, NONE);
        put(list, 18, 8, 110, 300, 50, NONE);
        put(list, 19, 8, 162, 300, 54, NONE);
        layout(6, list, null);

        // system: statistics 11, upload 20, honours 12, combo 18/19, guard 15/16, music 7/8, back to the title 9, gold 10
        list = page(21);
        text = new String[21];
        label(list, text, 11, "Thống kê", 20, 30, 180);
        label(list, text, 20, "Tải lên điểm số", 20, 50, 180);
        label(list, text, 12, "Danh hiệu", 20, 70, 180);
        String[] options = {"Liên kích", "Hộ vệ", "Âm nhạc"};
        int[] on = {18, 15, 7};
        for (int i = 0; i < 3; i++) {
            label(list, text, 2 + i, options[i], 20, 90 + 20 * i, 90);
            label(list, text, on[i], "Bật", 120, 90 + 20 * i, 60);
            label(list, text, on[i] + 1, "Tắt", 190, 90 + 20 * i, 60);
        }
        label(list, text, 9, "Trở về Menu chính", 20, 150, 180);
        label(list, text, 5, "Kim tiền", 196, 220, 54);
        put(list, 10, 250, 220, 64, 14, NONE);
        layout(7, list, text);
    }

    /** The merchant (32), the kind of shop (22 buy or sell, 23 deposit or withdraw), the shop (14) and its count (15),
     * the exchange of materials (16) and the helper menu that shares the purchase dialog (28). */
    private static void shopLayouts() {
        String[] text = {null, null, "Mua vào", "Bán ra", "Trao đổi Tố tài", "Gửi vào", "Lấy ra", "Menu phụ trợ"};
        int[] list = new int[40];
        put(list, 0, 80, 40, 160, 156, PANEL);
        put(list, 1, 80, 40, 160, 156, FRAME);
        for (int i = 2; i < 8; i++) {
            put(list, i, 90, 50 + 24 * (i - 2), 140, 20, LABEL);
        }
        layout(32, list, text);
        list = new int[] {90, 80, 140, 80, PANEL, 90, 80, 140, 80, FRAME, 100, 92, 120, 22, LABEL, 100, 124, 120, 22, LABEL};
        layout(22, list, new String[] {null, null, "Mua vào", "Bán ra"});
        layout(23, list, new String[] {null, null, "Gửi vào", "Lấy ra"});

        // the shop: six kinds 9..14, the 8 x 3 grid 15..38, price 39, text 40, gold 41, the shop's sign 42, pages 43
        list = new int[44 * 5];
        text = new String[44];
        put(list, 0, 0, 0, 320, 240, PANEL);
        put(list, 1, 0, 0, 320, 240, FRAME);
        String[] kinds = {"Dược phẩm", "Vũ khí", "Áo giáp", "Mũ", "Giày", "Trang sức"};
        for (int i = 0; i < 6; i++) {
            label(list, text, 9 + i, kinds[i], 6 + 52 * i, 6, 50);
        }
        for (int i = 0; i < 24; i++) {
            put(list, 15 + i, 8 + 26 * (i % 8), 28 + 26 * (i / 8), 24, 24, FRAME);
        }
        put(list, 43, 218, 28, 4, 76, NONE);
        put(list, 42, 240, 30, 40, 30, NONE);
        label(list, text, 2, "Giá", 232, 80, 30);
        put(list, 39, 264, 80, 50, 14, NONE);
        put(list, 40, 8, 110, 304, 104, NONE);
        label(list, text, 3, "Kim tiền", 196, 220, 54);
        put(list, 41, 250, 220, 64, 14, NONE);
        layout(14, list, text);
        layout(15, new int[] {70, 70, 180, 110, PANEL, 70, 70, 180, 110, FRAME, 78, 122, 70, 16, LABEL, 78, 146, 70, 16, LABEL,
            78, 76, 164, 18, NONE, 78, 98, 164, 18, NONE, 150, 124, 90, 18, NONE, 150, 148, 90, 18, NONE},
            new String[] {null, null, "Số lượng", "Giá", null, null, null, null});

        // the exchange: eight rows (cursor 7..14, icon 15..22, name 23..30, gold 31..38, mark 41..48), pages 49,
        // the chosen material owned 39, gold 40
        list = new int[50 * 5];
        text = new String[50];
        put(list, 0, 0, 0, 320, 240, PANEL);
        put(list, 1, 0, 0, 320, 240, FRAME);
        for (int i = 0; i < 8; i++) {
            int y = 8 + 25 * i;
            put(list, 7 + i, 6, y, 258, 23, NONE);
            put(list, 15 + i, 8, y, 22, 22, FRAME);
            put(list, 23 + i, 34, y, 150, 20, NONE);
            put(list, 31 + i, 190, y, 70, 20, NONE);
            put(list, 41 + i, 6, y, 258, 23, NONE);
        }
        put(list, 49, 270, 8, 4, 198, NONE);
        label(list, text, 2, "Đang có", 8, 214, 60);
        put(list, 39, 70, 214, 50, 18, NONE);
        label(list, text, 3, "Kim tiền", 150, 214, 60);
        put(list, 40, 212, 214, 80, 18, NONE);
        layout(16, list, text);
    }

    /** Element i of a flat list: x, y, w, h in screen pixels, then the kind. */
    private static void put(int[] list, int i, int x, int y, int w, int h, int kind) {
        list[i * 5] = x;
        list[i * 5 + 1] = y;
        list[i * 5 + 2] = w;
        list[i * 5 + 3] = h;
        list[i * 5 + 4] = kind;
    }

    /** Sets a screen from a flat list in screen pixels (5 numbers an element) and the texts of its labels. */
    private static void layout(int screen, int[] list, String[] text) {
        place(screen, list, text, offsetX, offsetY);
    }

    /** A pop-up screen, drawn at another screen's element: its list is relative to that element. */
    private static void popup(int screen, String[] text) {
        int[] list = new int[text.length * 5];
        put(list, 0, 0, 0, 70, 4 + 18 * (text.length - 2), PANEL);
        put(list, 1, 0, 0, 70, 4 + 18 * (text.length - 2), FRAME);
        for (int i = 2; i < text.length; i++) {
            put(list, i, 2, 2 + 18 * (i - 2), 66, 16, LABEL);
        }
        place(screen, list, text, 0, 0);
    }

    private static void place(int screen, int[] list, String[] text, int dx, int dy) {
        short[][] e = elements[screen] = new short[list.length / 5][];
        for (int i = 0; i < e.length; i++) {
            e[i] = new short[] {(short) (list[i * 5] + dx), (short) (list[i * 5 + 1] + dy), (short) list[i * 5 + 2],
                (short) list[i * 5 + 3], (short) list[i * 5 + 4]};
        }
        labels[screen] = text;
    }

    /** A page under the tab bar: its panel and frame, then its elements. */
    private static int[] page(int count) {
        int[] list = new int[count * 5];
        put(list, 0, 0, 22, 320, 218, PANEL);
        put(list, 1, 0, 22, 320, 218, FRAME);
        return list;
    }

    /** Label element i: text at x, y, w wide, one line high. */
    private static void label(int[] list, String[] text, int i, String s, int x, int y, int w) {
        put(list, i, x, y, w, 14, LABEL);
        text[i] = s;
    }

    /** {x, y, w, h} of an element in layout space. */
    public static short[] getRect(int screen, int element) {
        return elements[screen][element];
    }

    public static void advanceBlink() {
        blink++;
    }

    public static void release() {
        sprite = new Sprite(Game.effectSheet, (short) 0, 0, 0, 0, 0, false, -1, 100);
    }

    public static void drawElement(Graphics g, int screen, int element) {
        drawElementAt(g, screen, element, 0, 0);
    }

    /** Draws an element shifted by x, y. */
    public static void drawElementAt(Graphics g, int screen, int element, int x, int y) {
        short[] r = elements[screen][element];
        int ex = r[0] - offsetX + x, ey = r[1] - offsetY + y;
        switch (r[4]) {
        case PANEL:
            g.setColor(0x102040);
            g.fillRect(ex, ey, r[2], r[3]);
            break;
        case FRAME:
            g.setColor(0x5080C0);
            g.drawRect(ex, ey, r[2] - 1, r[3] - 1);
            break;
        case LABEL:
            TextRenderer2.drawText(g, labels[screen][element], ex + r[2] / 2, ey + r[3] / 2, Graphics.HCENTER | Graphics.VCENTER, 0xFFFFFF);
            break;
        default:
            break;
        }
    }

    /** Selection marker on an element. */
    public static void highlight(Graphics g, int screen, int element) {
        highlightAt(g, screen, element, 0, 0);
    }

    /** Marker on an element of a popup screen drawn at another screen's element. */
    public static void highlightRelative(Graphics g, int screen, int element, int anchorScreen, int anchorElement) {
        short[] a = elements[anchorScreen][anchorElement];
        highlightAt(g, screen, element, a[0], a[1]);
    }

    public static void highlightAt(Graphics g, int screen, int element, int x, int y) {
        short[] r = elements[screen][element];
        g.setColor((blink & 4) == 0 ? 0xFFFF00 : 0xFFC000);
        g.drawRect(r[0] - offsetX + x - 1, r[1] - offsetY + y - 1, r[2] + 1, r[3] + 1);
    }

    /** Wrapped text inside an element. */
    public static void drawText(Graphics g, String text, int screen, int element, int anchor, int color, int outline, int extra) {
        short[] r = elements[screen][element];
        TextRenderer.drawScrollBox(g, text, extra, r[0] - offsetX + 2, r[1] - offsetY + 2, r[2] - 4, r[3] - 4, 0, anchor, color, outline);
    }

    /** Animation number of an animated element. */
    public static int animationOf(int screen, int element) {
        return element;
    }

    /** Rig of an animated element, -1 when it has none: the shop's kinds (22, 23) spin in the effect rig. */
    public static int rigOf(int screen, int element) {
        return screen == 22 || screen == 23 ? Game.effectSheet : -1;
    }

    public static void drawSprite(Graphics g) {
        sprite.draw(g, sprite.x, sprite.y, 100);
    }
}
