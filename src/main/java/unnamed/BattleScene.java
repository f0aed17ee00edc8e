package unnamed;

/** True while the result of the last battle waits to be shown. */
public final class BattleScene {

    public static boolean resultPending;
}
