package unnamed;

/** True while a scripted tutorial runs: no helper hint, no honour pop-ups. */
public final class Tutorial {

    public static boolean active;
}
