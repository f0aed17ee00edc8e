package unnamed;

/** Projectiles of heroes and monsters: each flies as an effect from the shooter's attack point. */
public final class BulletManager {

    /** label is a debug text; facingLeft follows the shooter's side. */
    public static void fire(String label, int bulletId, boolean facingLeft, int x, int y, int dy, Actor owner) {
        Effect.spawnAt(Game.effectSheet, (short) (50 + bulletId % 10), x, y - dy, (byte) 0);
    }
}
