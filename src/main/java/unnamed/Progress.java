package unnamed;

/** Drop-chance bonus added to every monster of the stage. */
public final class Progress {

    public static short bonus;
}
