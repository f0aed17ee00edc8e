package unnamed;

import javax.microedition.lcdui.Graphics;

/** One animation of a rig played at a point, a number of cycles (-1 loops, 0 idle). */
public final class Sprite {

    private short rig;
    private short anim;
    int x;
    int y;
    private boolean flip;
    private int repeat;
    private short[] frameState = new short[2];

    public Sprite(short rig, short anim, int x, int y, int unusedA, int unusedB, boolean flip, int repeat, int scale) {
        play(rig, anim, x, y, flip, repeat);
    }

    public final void play(short rig, short anim, int x, int y, boolean flip, int repeat) {
        this.rig = rig;
        this.anim = anim;
        this.x = x;
        this.y = y;
        this.flip = flip;
        this.repeat = repeat;
        frameState[0] = frameState[1] = 0;
    }

    public final void setX(int x) {
        this.x = x;
    }

    public final void setY(int y) {
        this.y = y;
    }

    public final void playAction(int anim) {
        if (this.anim != anim) {
            play(rig, (short) anim, x, y, flip, -1);
        }
    }

    /** Draws the current frame at x, y and advances it. */
    public final void draw(Graphics g, int x, int y, int scale) {
        CharacterRig r = rig >= 0 && rig < Game.rigs.length ? Game.rigs[rig] : null;
        if (repeat == 0 || r == null) {
            return;
        }
        r.drawParts(g, anim, frameState[0], x, y, flip);
        r.advanceFrame(anim, frameState);
        if (frameState[0] == 0 && frameState[1] == 0 && repeat > 0) {
            repeat--;
        }
    }

    public final boolean isFinished() {
        return repeat == 0;
    }
}
