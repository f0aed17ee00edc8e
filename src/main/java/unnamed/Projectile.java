package unnamed;

/**
 * A piece flying over the map (actor type 13): a projectile that fire() shoots, or the debris of a broken object.
 * stats[21]/[22] speed x/y, [24] fall per tick, [27] life in ticks, [28] damage to what it touches.
 */
public final class Projectile extends Actor {

    private Actor owner;

    public final void init() {
        stats = new short[29];
    }

    public final byte[][] getFrames() {
        return null;
    }

    /** label is a debug text; a projectile of bulletId flies from x, dy above the ground line y, ahead of its owner. */
    public static void fire(String label, int bulletId, boolean facingLeft, int x, int y, int dy, Actor owner) {
        short[] props = new short[10];
        props[0] = 13;
        props[2] = owner.values[2];
        props[6] = Game.effectSheet;
        props[7] = (short) (50 + bulletId % 10);
        props[8] = (short) x;
        props[9] = (short) (y - dy);
        Projectile b = (Projectile) Game.createActor(props, true);
        if (b == null) {
            return;
        }
        b.init();
        b.addFlag(16);
        b.addFlag(8);
        b.owner = owner;
        b.stats[21] = (short) (facingLeft ? -8 : 8);
        b.stats[27] = 40;
        b.stats[28] = owner.stats[6];
    }

    /** Flies, hurts the first opponent it touches, and goes when it has hit or its life is over. */
    public final boolean update() {
        values[8] += stats[21];
        values[9] += stats[22];
        stats[22] += stats[24];
        if ((stats[28] > 0 && hit()) || ++idleTicks > (stats[27] > 0 ? stats[27] : 20)) {
            Game.actors[values[1]] = null;
        }
        return false;
    }

    private boolean hit() {
        short[] box = {(short) (values[8] - 8), (short) (values[9] - 8), (short) (values[8] + 8), (short) (values[9] + 8)};
        for (int i = -2; i < Game.enemyCount; i++) {
            Actor t = i == -2 ? Game.player : i == -1 ? (Game.player == null ? null : Game.player.companion) : Game.actors[Game.enemyIds[i]];
            if (t != null && canHit(t) && t.isAlive() && t.canAct() && MathUtil.overlaps(box, t.getHitBox())) {
                hurt(t, owner != null ? owner : this, stats[28]);
                return true;
            }
        }
        return false;
    }
}
