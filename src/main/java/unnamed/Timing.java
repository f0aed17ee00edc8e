package unnamed;

/** Turn counter of turn-limited stages. */
public final class Timing {

    public static int turn;
}
