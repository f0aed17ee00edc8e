package unnamed;

/** A health orb dropped on the map: heals the hero a tenth of his life. */
public final class Shot extends Bullet {

    public final void activate(Player p) {
        p.heal(p.stats[3] / 10);
        addFlag(8192);
    }
}
