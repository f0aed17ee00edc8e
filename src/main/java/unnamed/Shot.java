package unnamed;

/** A health orb dropped on the map: heals the hero a tenth of his life. */
public final class Shot extends Actor implements Interactable {

    public final void init() {
        stats = new short[16];
        addFlag(16);
        addFlag(8);
    }

    public final byte[][] getFrames() {
        return null;
    }

    public final boolean isTouching(Actor a) {
        return MathUtil.overlaps(new short[] {(short) (values[8] - 16), (short) (values[9] - 16),
                (short) (values[8] + 16), (short) (values[9] + 16)}, a.getHitBox());
    }

    public final void activate(Player p) {
        p.heal(p.stats[3] / 10);
        addFlag(8192);
    }
}
