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

    /** Follows the hero a little behind him. */
    public final boolean update() {
        Player hero = Game.player;
        if (!attached || hero == null) {
            return false;
        }
        tick();
        int tx = hero.values[8] + (hero.values[16] == 0 ? 30 : -30);
        int dx = tx - values[8];
        int dy = hero.values[9] - 10 - values[9];
        if (Math.abs(dx) > 4) {
            values[8] += dx > 0 ? 4 : -4;
            values[16] = (short) (dx > 0 ? 1 : 0);
        }
        if (Math.abs(dy) > 4) {
            values[9] += dy > 0 ? 4 : -4;
        }
        return false;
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
