package unnamed;

/** Patrol paths of monsters: steps (dx, dy) a tick from index 1, and routes of {path, repeats, action} legs. */
public final class Tables {

    public static short[][] patrolSteps = new short[2][82];
    /** Route r walks path 0 back and forth 3 + 4r times, then the monster fights. */
    public static short[][][] patrolTable = new short[5][][];

    static {
        for (int i = 1; i < 41; i++) {
            patrolSteps[0][i << 1] = (short) (i <= 20 ? 2 : -2);
            patrolSteps[1][(i << 1) + 1] = (short) (i <= 20 ? 2 : -2);
        }
        for (int r = 0; r < patrolTable.length; r++) {
            patrolTable[r] = new short[][] {{0, (short) (3 + 4 * r), 1}};
        }
    }
}
