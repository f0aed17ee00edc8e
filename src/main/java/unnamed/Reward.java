/*
 * Holds rewards that loadRewards reads into a static table indexed by reward id, and builds their
 * display text. Each reward has up to two optional stat bonuses and two optional item bonuses,
 * with Short.MIN_VALUE in a type marking an absent one. toDisplayText joins the labels, the
 * description and one entry per present bonus with '|' separators.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class Reward {
    public short rewardType;
    // Tên phần thưởng
    public String title;
    // Mô tả phần thưởng
    public String description;

    // Thuộc tính 1
    public short bonus1Type = Short.MIN_VALUE;
    // Giá trị thuộc tính 1
    public short bonus1Value;

    // Thuộc tính 2
    public short bonus2Type = Short.MIN_VALUE;
    // Giá trị thuộc tính 2
    public short bonus2Value;

    // Vật phẩm thưởng 1
    public short bonus3Type = Short.MIN_VALUE;
    // Số lượng vật phẩm thưởng 1
    public short bonus3Value;

    // Vật phẩm thưởng 2
    public short bonus4Type = Short.MIN_VALUE;
    // Số lượng vật phẩm thưởng 2
    public short bonus4Value;

    // Mảng chứa tất cả phần thưởng
    public static Reward[] rewards = new Reward[127];

    public static int selectedIndex = -1;

    public static String descLabel = "M\u00f4 t\u1ea3:";

    public static String rewardLabel = "Ph\u1ea7n th\u01b0\u1edfng:";

    /**
     * Appends descLabel, description and rewardLabel, each followed by '|', then one '|'-ended
     * entry per present bonus. Stat types other than 0, 2, 3, 4, 5, 9 and 10 get no label, only
     * their value. With no bonuses the fallback text is used instead, and trim strips outer
     * whitespace while keeping the final '|'.
     */
    public final String toDisplayText() {
        StringBuffer sb = new StringBuffer();

        sb.append(descLabel + "|");
        sb.append(description + "|");

        sb.append(rewardLabel + "|");
        StringBuffer rewardStr = new StringBuffer();

        // Thuộc tính 1
        if (bonus1Type != Short.MIN_VALUE) {
            switch (bonus1Type) {
                case 0:
                    rewardStr.append("C\u1ea5p b\u1eadc +");
                    break;
                case 2:
                    rewardStr.append("Sinh m\u1ea1ng +");
                    break;
                case 3:
                    rewardStr.append("Sinh m\u1ea1ng l\u1edbn nh\u1ea5t +");
                    break;
                case 4:
                    rewardStr.append("Th\u1ec3 l\u1ef1c +");
                    break;
                case 5:
                    rewardStr.append("Th\u1ec3 l\u1ef1c l\u1edbn nh\u1ea5t +");
                    break;
                case 9:
                    rewardStr.append("Kinh nghi\u1ec7m +");
                    break;
                case 10:
                    rewardStr.append("Kim ti\u1ec1n +");
                    break;
            }
            // Type 9 with value 50 appends its label followed by "50|".
            rewardStr.append(bonus1Value + "|");
        }
        // Thuộc tính 2
        if (bonus2Type != Short.MIN_VALUE) {
            switch (bonus2Type) {
                case 0:
                    rewardStr.append("C\u1ea5p b\u1eadc +");
                    break;
                case 2:
                    rewardStr.append("Sinh m\u1ea1ng +");
                    break;
                case 3:
                    rewardStr.append("Sinh m\u1ea1ng l\u1edbn nh\u1ea5t +");
                    break;
                case 4:
                    rewardStr.append("Th\u1ec3 l\u1ef1c +");
                    break;
                case 5:
                    rewardStr.append("Th\u1ec3 l\u1ef1c l\u1edbn nh\u1ea5t +");
                    break;
                case 9:
                    rewardStr.append("Kinh nghi\u1ec7m +");
                    break;
                case 10:
                    rewardStr.append("Kim ti\u1ec1n +");
                    break;
            }
            rewardStr.append(bonus2Value + "|");
        }
        // Vật phẩm thưởng 1
        if (bonus3Type != Short.MIN_VALUE) {
            // Item bonus 3 uses Equipment category 1 and item bonus 4 uses category 0, each shown
            // as its name, " * " and its count.
            Equipment item = Equipment.create((short) 1, bonus3Type);
            rewardStr.append(item.getName());
            rewardStr.append(" * ");
            rewardStr.append(bonus3Value);
            rewardStr.append("|");
        }
        // Vật phẩm thưởng 2
        if (bonus4Type != Short.MIN_VALUE) {
            Equipment item = Equipment.create((short) 0, bonus4Type);
            rewardStr.append(item.getName());
            rewardStr.append(" * ");
            rewardStr.append(bonus4Value);
            rewardStr.append("|");
        }
        if (rewardStr.length() == 0) {
            rewardStr.append("Kh\u00f4ng c\u00f3 ph\u1ea7n th\u01b0\u1edfng!");
        }

        sb.append(rewardStr.toString().trim());

        return sb.toString();
    }

    /**
     * Each record holds an id byte, one skipped byte, the title, the description and two skipped
     * UTF strings, then four optional blocks, each read only when its leading byte equals 1. Stat
     * blocks are a type short, a skipped byte and a value short; item blocks are type and count
     * shorts. The id indexes rewards directly, so it must be 0 to 126, and a repeated id replaces
     * the earlier entry.
     */
    public static void loadRewards(DataInputStream dis) throws IOException {
        short count = dis.readShort(); // Số lượng phần thưởng
        for (int i = 0; i < count; i++) {
            byte rewardType = dis.readByte();
            dis.readByte();
            Reward r = rewards[rewardType] = new Reward();
            r.title = dis.readUTF();

            r.description = dis.readUTF();

            dis.readUTF();
            dis.readUTF();
            if (dis.readByte() == 1) {
                r.bonus1Type = dis.readShort();
                dis.readByte();
                r.bonus1Value = dis.readShort();
            }
            if (dis.readByte() == 1) {
                r.bonus2Type = dis.readShort();
                dis.readByte();
                r.bonus2Value = dis.readShort();
            }
            if (dis.readByte() == 1) {
                r.bonus3Type = dis.readShort();
                r.bonus3Value = dis.readShort();
            }
            if (dis.readByte() == 1) {
                r.bonus4Type = dis.readShort();
                r.bonus4Value = dis.readShort();
            }
        }
    }

}
