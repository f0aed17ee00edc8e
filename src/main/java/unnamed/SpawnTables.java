package unnamed;

/** Debris of destroyed towers: groups of piece sets, pieces {0, rig, action, 0, angle, speed, misc, misc, misc, dx, dy, misc}. */
public final class SpawnTables {

    public static short[][][] groups = {{{0}}};
    public static short[][][] pieces = {
        {{0, 31, 60, 0, 60, 6, 0, 0, 2, 0, -20, 0}, {0, 31, 60, 0, 120, 6, 0, 0, 2, 0, -20, 0}}
    };
}
