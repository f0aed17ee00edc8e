package unnamed;

/** Records of the current game shown in the system menu. */
public final class BattleStats {

    public static int bestDamage;

    public static void reset() {
        Player.bestTime = 0;
        bestDamage = 0;
    }
}
