package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/** The hero's pet: follows and fights beside him, learns up to 22 pet skills. */
public final class Companion extends Actor {

    /** Dropped pickups (Bullet, Shot) lying on the map. */
    public static Vector pickups = new Vector();
    /** System option "hộ vệ": the pet guards the hero. */
    public static boolean guardEnabled = true;
    /** Rig of the pet. */
    public static short petRig = 33;
    private static short[] previewCursor = new short[2];

    public int id;
    public boolean attached;
    public boolean[] learned = new boolean[22];

    public Companion() {
        values[6] = petRig;
        values[2] = 0;
        stats = new short[41];
    }

    /** A new level-1 pet. */
    public static Companion create(int template) {
        Companion pet = new Companion();
        pet.init();
        return pet;
    }

    public final void init() {
        stats[0] = 1;
        stats[2] = stats[3] = 100;
        stats[4] = stats[5] = 50;
        stats[6] = 10;
        stats[7] = 5;
        stats[16] = 100;
        values[3] = 1;
    }

    public final byte[][] getFrames() {
        return null;
    }

    public final void learnSkill(int i) {
        learned[i] = true;
    }

    public final void forgetSkill(int i) {
        learned[i] = false;
    }

    /** Follows the hero a little behind him; with the guard on it also goes for the nearest foe near him and strikes it. */
    public final boolean update() {
        Player hero = Game.player;
        if (!attached || hero == null) {
            return false;
        }
        tick();
        if (values[3] != 1) {
            if (values[3] == 5 && isActive() && canAttack()) {
                strike();
            }
            if (isAnimDone()) {
                setState((short) 1);
            }
            return false;
        }
        Actor foe = guardEnabled && stats[2] > 0 ? nearestFoe(hero) : null;
        int tx = foe != null ? foe.values[8] + (foe.values[8] < values[8] ? 24 : -24) : hero.values[8] + (hero.values[16] == 0 ? 30 : -30);
        int ty = foe != null ? foe.values[9] : hero.values[9] - 10;
        int dx = tx - values[8];
        int dy = ty - values[9];
        if (Math.abs(dx) > 4) {
            values[8] += dx > 0 ? 4 : -4;
            values[16] = side = (short) (dx > 0 ? 1 : 0);
        }
        if (Math.abs(dy) > 4) {
            values[9] += dy > 0 ? 4 : -4;
        }
        if (foe != null && Math.abs(dx) <= 8 && Math.abs(dy) <= 6) {
            side = directionTo(values[8], foe.values[8]);
            setState((short) 5);
        }
        return false;
    }

    /** The living foe nearest the pet within 120 pixels of the hero. */
    private Actor nearestFoe(Player hero) {
        Actor best = null;
        int bestDistance = 0;
        for (int i = 0; i < Game.enemyCount; i++) {
            Actor a = Game.actors[Game.enemyIds[i]];
            if (a != null && canHit(a) && a.isAlive() && a.canAct() && Math.abs(a.values[8] - hero.values[8]) < 120) {
                int d = Math.abs(a.values[8] - values[8]) + Math.abs(a.values[9] - values[9]);
                if (best == null || d < bestDistance) {
                    best = a;
                    bestDistance = d;
                }
            }
        }
        return best;
    }

    /** Hurts the foes in the strike box. */
    private void strike() {
        for (int i = 0; i < Game.enemyCount; i++) {
            Actor a = Game.actors[Game.enemyIds[i]];
            if (a != null && canHit(a) && a.isAlive() && a.canAct() && MathUtil.overlaps(getAttackBox(), a.getHitBox())) {
                hurt(a, this, stats[6]);
            }
        }
    }

    /** State 0 rest, 1 follow, 5 strike, 13 and up hurt. */
    public final void updateAnimation() {
        playAction((short) (values[3] >= 13 ? 24 : values[3]));
    }

    /** Loses the blow less its defence, at least 1; at no life it only follows until healed. */
    public final boolean takeDamage(Actor attacker, int amount) {
        stats[2] = (short) Math.max(0, stats[2] - Math.max(1, attacker.stats[6] + amount - stats[7]));
        return true;
    }

    public final boolean canAct() {
        return stats[2] > 0 && super.canAct();
    }

    /** Draws pet animation anim in a layout cell. */
    public static void drawPreview(Graphics g, int anim, short[] cursor, int screen, int cell) {
        short[] r = Camera.getRect(screen, cell);
        CharacterRig rig = petRig < Game.rigs.length ? Game.rigs[petRig] : null;
        if (rig != null && anim < rig.boneCount) {
            rig.drawPose(g, anim, cursor == null ? previewCursor : cursor,
                    r[0] + r[2] / 2 - Camera.offsetX, r[1] + r[3] - Camera.offsetY, false);
        }
    }
}
