/*
 * Keeps short-lived animations in two static arrays: a 90-entry pool that the spawn methods fill
 * at the highest free index, and 8 slots that setSlot and setFixedSlot overwrite by index. Once
 * per frame, drawAll calls updateAndDraw on every entry. That call moves the effect by its mode,
 * draws it with the rig at Game.rigs[rigIndex] and then advances its frame state. An entry is
 * cleared when its repeat count runs out. A cycle ends when advanceFrame leaves both frameState
 * values at 0.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Animated effect instance, held in a free pool or in fixed slots.
 */
public final class Effect {

    /** Size of the free effect pool. */
    private static final int MAX_EFFECTS = 90;
    /** Number of fixed effect slots. */
    private static final int MAX_DAMAGE_SLOTS = 8;

    // movement mode
    public static final byte KIND_LINKED = 1;
    /**
     * Drift moves by the velocity, then grows the velocity by the acceleration, each frame.
     */
    public static final byte KIND_DRIFT  = 2;
    /**
     * Like drift, but vertical velocity stops changing once it equals maxVelY exactly.
     */
    public static final byte KIND_FALL   = 3;
    /**
     * Screen mode keeps x and y in world coordinates and subtracts the camera only when drawing.
     */
    public static final byte KIND_SCREEN = 4;

    /**
     * Updated in place by advanceFrame; index 0 is the frame passed to drawParts.
     */
    private short[] frameState = new short[2]; // animation state, both 0 when a cycle ends
    private short rigIndex = 0;
    private short animId = 0;
    private int   x = 0;
    private int   y = 0;
    private int   velX = 0;
    private int   velY = 0;
    private int   accelX = 0;
    private int   accelY = 0;
    private int   maxVelY = 0;
    private byte  mode = 0;
    private Actor target = null;  // actor followed in linked mode
    /**
     * Decremented at each cycle end; -1 never reaches 0, so such an effect is never freed by
     * drawAll.
     */
    byte          repeatCount = 0; // cycles left, -1 loops forever

    private static Effect[] pool = new Effect[MAX_EFFECTS];
    public static Effect[] slots = new Effect[MAX_DAMAGE_SLOTS];

    private Effect(short rigIndex, short animId, int x, int y,
                   Actor target, byte mode, byte repeatCount) {
        this.rigIndex = rigIndex; this.animId = animId;
        this.x = x; this.y = y;
        this.target = target;
        this.mode = mode;
        this.repeatCount = repeatCount;
    }

    // returns true when the effect has finished and can be freed
    private boolean updateAndDraw(Graphics g) {
        // A count of 0 returns true before drawing, so drawAll frees the effect without showing a
        // frame.
        if (repeatCount == 0) return true;
        switch (mode) {
        case KIND_LINKED:
            if (target != null) {
                // Recomputed each frame from the target's values 8 and 9 minus the camera; with a
                // null target the last position is kept.
                x = target.values[8] - Game.cameraX;
                y = target.values[9] - Game.cameraY;
            }
            break;
        case KIND_DRIFT:
            x += velX;
            y += velY;
            velX += accelX;
            velY += accelY;
            break;
        case KIND_FALL:
            x += velX;
            y += velY;
            velX += accelX;
            if (velY != maxVelY) velY += accelY;
            break;
        }
        boolean z = false;
        CharacterRig rig = Game.rigs[rigIndex];
        // Only screen mode subtracts the camera; the other modes already hold screen coordinates.
        if (mode == KIND_SCREEN) {
            rig.drawParts(g, animId, frameState[0], x - Game.cameraX, y - Game.cameraY, false);
        } else {
            rig.drawParts(g, animId, frameState[0], x, y, false);
        }
        // Advancing after drawing shows the current frame before it moves on.
        Game.rigs[rigIndex].advanceFrame(animId, frameState);
        if (isFinished()) {
            // Example: a count of 2 becomes 1 after the first cycle and 0 after the second, and
            // the method then returns true.
            if (repeatCount != -1) repeatCount--;
            if (repeatCount == 0) z = true;
        }
        return z;
    }

    public final boolean isFinished() {
        return frameState[0] == 0 && frameState[1] == 0;
    }

    public static void spawn(short rigIndex, short animId, int x, int y,
                             int unused1, int unused2, int unused3, int unused4, Actor unused5, byte unused6) {
        Effect effect = null;
        // Mode 0 matches no movement case, so the effect stays where it was spawned and is drawn
        // without the camera offset.
        effect = new Effect(rigIndex, animId, x, y, null, (byte) 0, (byte) 1);
        // Takes the highest free index; when all 90 are taken the new effect is dropped.
        for (int i = 89; i >= 0; i--) {
            if (pool[i] == null) { pool[i] = effect; return; }
        }
    }

    public static void spawnAt(short rigIndex, short animId, int x, int y, byte unused) {
        Effect effect = new Effect(rigIndex, animId, x, y, null, KIND_SCREEN, (byte) 1);
        for (int i = 89; i >= 0; i--) {
            if (pool[i] == null) { pool[i] = effect; return; }
        }
    }

    public static void spawnFixed(short rigIndex, short animId, int x, int unused1,
                                  int unused2, int unused3, int unused4, int unused5,
                                  int unused6, int unused7, Actor unused8, byte unused9) {
        Effect effect = null;
        // The vertical position is always 70 here.
        effect = new Effect(rigIndex, animId, x, 70, null, (byte) 0, (byte) 1);
        for (int i = 89; i >= 0; i--) {
            if (pool[i] == null) { pool[i] = effect; return; }
        }
    }

    /**
     * Pool first, then slots, each from the top index down, so lower indices are painted later and
     * appear on top.
     */
    public static void drawAll(Graphics g) {
        for (int i = 89; i >= 0; i--) {
            if (pool[i] != null && pool[i].updateAndDraw(g)) {
                pool[i] = null;
            }
        }
        for (int i = 7; i >= 0; i--) {
            if (slots[i] != null && slots[i].updateAndDraw(g)) {
                slots[i] = null;
            }
        }
    }

    /**
     * Replaces whatever the slot held; a target gives linked mode, no target gives drift mode with
     * velocity and acceleration still 0.
     */
    public static void setSlot(byte slot, short rigIndex, short animId, int x, int y,
                               Actor target, byte repeatCount) {
        Effect effect = null;
        if (target != null) {
            effect = new Effect(rigIndex, animId, x, y, target,
                    KIND_LINKED,        repeatCount);
        } else {
            effect = new Effect(rigIndex, animId, x, y, target,
                    KIND_DRIFT,      repeatCount);
        }
        slots[slot] = effect;
    }

    public static void setFixedSlot(byte unused, short rigIndex, short animId, int x, int y, byte repeatCount) {
        // Always writes slot 5; the first argument does not pick the slot.
        slots[5] = new Effect(rigIndex, animId, x, y, null, KIND_SCREEN, repeatCount);
    }
}
