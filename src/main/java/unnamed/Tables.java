package unnamed;

/** Patrol paths of monsters: steps (dx, dy) from index 1, and routes of {path, repeats, action} legs. */
public final class Tables {

    public static short[][] angles = {
        {0, 0, 40, 0, 0, 0, -40, 0, 0, 0},
        {0, 0, 0, 30, 0, 0, 0, -30, 0, 0}
    };
    public static short[][][] patrolTable = {
        {{0, 2, 1}},
        {{1, 2, 1}}
    };
}
