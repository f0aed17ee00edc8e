package unnamed;

/** An orb of experience that kills and broken objects leave: values[23] exp, from the stage's template. */
public final class Shot extends Bullet {

    public final void activate(Player p) {
        p.addExperience(values[23]);
        Game.actors[values[1]] = null;
    }
}
