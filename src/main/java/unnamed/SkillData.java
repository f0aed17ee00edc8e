package unnamed;

/** Per hero class: the skills, the equipment it may wear; status damage of weapon effects. */
public final class SkillData {

    /** Per class: 8 skill ids at the even places. */
    public static short[][] skillTable = new short[17][16];
    /** Per class: equipment ids it may wear. */
    public static short[][] equipLines = new short[17][];
    /** Per weapon effect (0 burn, 1 shock, 2 drain, 3 freeze): {0, damage %}. */
    public static short[][] attackTable = {{0, 100}, {0, 100}, {0, 50}, {0, 100}};

    static {
        for (int c = 0; c < 17; c++) {
            for (int i = 0; i < 8; i++) {
                skillTable[c][i << 1] = (short) (c % 5 * 8 + i);
            }
            equipLines[c] = new short[] {0, 1, 2, 3, 4, 5, 6, 7, 8, 9};
        }
    }
}
