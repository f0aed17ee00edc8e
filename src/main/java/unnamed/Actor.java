package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Base of every placed object: hero, monsters, bosses, towers, pets, pickups and triggers.
 * values[] is the spawn record (3 state, 6 rig, 7 animation, 8/9 x/y, 15 direction, 16 side),
 * stats[] the runtime stats (2/3 HP, 4/5 energy, 6 attack, 7 defence).
 */
public abstract class Actor {

    public short[] values = new short[64];
    public short[] stats;
    public int flags;
    /** Pending direction (0 left, 1 right, 2 up, 3 down), committed to values[15]. */
    public short facing;
    /** Pending side (0 = flipped), committed to values[16]. */
    public short side;
    /** Animation cursor {frame, tick in frame}. */
    public short[] animState = new short[2];
    /** Per-part pose overrides, (partId << 8) | alt. */
    public short[] pose;
    public short prevState;
    public short lastState;
    public short nextState;
    public int idleTicks;
    public short targetX;
    public short targetY;
    public short targetFacing;
    public int blockedSteps;
    public int movedX;
    public int movedY;
    public static int pendingMoves;
    public static boolean paused;
    public static boolean frozen;
    public static boolean forceIdle;
    public static boolean cameraLock;

    public abstract void init();

    public abstract byte[][] getFrames();

    public boolean update() {
        return false;
    }

    public void updateAnimation() {
    }

    public final void addFlag(int bit) {
        flags |= bit;
    }

    public final void clearFlag(int bit) {
        flags &= ~bit;
    }

    public final boolean hasFlag(int bit) {
        return (flags & bit) != 0;
    }

    public void setState(short s) {
        prevState = values[3];
        values[3] = s;
        idleTicks = 0;
        animState[0] = animState[1] = 0;
        refreshFrame();
        applyTransition();
        updateAnimation();
    }

    public final void playAction(short anim) {
        if (anim < 0) {
            return;
        }
        values[7] = anim;
        animState[0] = animState[1] = 0;
    }

    public final CharacterRig getRig() {
        if (values[6] < 0 || values[6] >= Game.rigs.length) {
            return null;
        }
        return Game.rigs[values[6]];
    }

    public final boolean isAnimDone() {
        return animState[0] == 0 && animState[1] == 0;
    }

    public final boolean isActive() {
        CharacterRig rig = getRig();
        return rig != null && rig.hasFlag(values[7], animState[0]) && animState[1] == 0;
    }

    public final boolean canAttack() {
        CharacterRig rig = getRig();
        if (rig == null) {
            return false;
        }
        int code = rig.getSlotD(values[7], animState[0]);
        return code > 0 && code < 8;
    }

    public final void emitEvents() {
        CharacterRig rig = getRig();
        if (rig != null) {
            onFrameEvent(rig.getSlotD(values[7], animState[0]));
        }
    }

    /** Sound cue of a frame event code. */
    public final void onFrameEvent(int code) {
        if (code > 0 && code < 8) {
            Sound.play(code + 3 > 6 ? 9 : code + 3, 1);
        }
    }

    public final int currentFrameIndex() {
        CharacterRig rig = getRig();
        return rig == null ? 0 : rig.getSlotB(values[7], animState[0]);
    }

    public final int getStep() {
        CharacterRig rig = getRig();
        return rig == null ? 0 : rig.getSlotA(values[7], animState[0]);
    }

    public final int getOverride() {
        CharacterRig rig = getRig();
        return rig == null ? 0 : rig.getSlotC(values[7], animState[0]);
    }

    public final int getFrameIndex() {
        CharacterRig rig = getRig();
        return rig == null || values[7] >= rig.boneCount ? 0 : rig.getAnchorX(values[7]);
    }

    public final int getLaunchSpeed() {
        CharacterRig rig = getRig();
        return rig == null || values[7] >= rig.boneCount ? 0 : rig.getAnchorY(values[7]);
    }

    public final int getLaunchAccel() {
        CharacterRig rig = getRig();
        return rig == null || values[7] >= rig.boneCount ? 0 : rig.getAnchorW(values[7]);
    }

    public final int getAnimLength() {
        CharacterRig rig = getRig();
        return rig == null ? 0 : rig.getTotalDuration(values[7]);
    }

    public final int getAnimPosition() {
        CharacterRig rig = getRig();
        return rig == null ? 0 : rig.getFrameOffset(values[7], animState);
    }

    /** Counts a tick in the current state. */
    public final void tick() {
        idleTicks++;
    }

    /** Moves the animation cursor on by one tick; Game does it for every actor after its update. */
    public final void advance() {
        CharacterRig rig = getRig();
        if (rig != null && values[7] >= 0 && values[7] < rig.boneCount) {
            rig.advanceFrame(values[7], animState);
        }
    }

    public final void clearAnimation() {
        animState[0] = animState[1] = 0;
    }

    public final void resetStateTimer() {
        idleTicks = 0;
    }

    public final boolean hasPendingAction() {
        return isActive() && canAttack();
    }

    public final void runPendingAction() {
        emitEvents();
    }

    public final void setPart(int slot, int partId, int alt) {
        if (pose == null) {
            CharacterRig rig = getRig();
            pose = rig != null ? rig.copyDefaultPose() : new short[16];
        }
        if (slot < pose.length) {
            pose[slot] = (short) ((partId << 8) | (alt & 0xFF));
        }
    }

    public void refreshFrame() {
        values[16] = side;
    }

    public final void applyTransition() {
        values[15] = facing;
    }

    public final void setFacing(short dir) {
        facing = dir;
        values[15] = dir;
    }

    public final void recordPrevious() {
        lastState = values[3];
    }

    public final void setPosition(short x, short y) {
        values[8] = x;
        values[9] = y;
    }

    /** Walks one step in a direction (0 left, 1 right, 2 up, 3 down, 4..7 up-left, up-right, down-left, down-right); false when the map blocks it. */
    public final boolean move(short dir, int dx, int dy) {
        int x = values[8] + (dir == 0 || dir == 4 || dir == 6 ? -dx : dir == 1 || dir == 5 || dir == 7 ? dx : 0);
        int y = values[9] + (dir == 2 || dir == 4 || dir == 5 ? -dy : dir == 3 || dir == 6 || dir == 7 ? dy : 0);
        if (Game.map != null && Game.map.isBlocked(x, y)) {
            blockedSteps++;
            return false;
        }
        values[8] = (short) x;
        values[9] = (short) y;
        movedX = x;
        movedY = y;
        return true;
    }

    /** 1 when the other x lies to the right, else 0. */
    public final short directionTo(int selfX, int otherX) {
        return (short) (selfX < otherX ? 1 : 0);
    }

    /** The side (0 left, 1 right) a direction looks to; up and down keep the side. */
    public final short sideOf(short dir) {
        return dir == 0 || dir == 4 || dir == 6 ? 0 : dir == 1 || dir == 5 || dir == 7 ? 1 : side;
    }

    /** The direction a side looks to. */
    public final short directionOf(short side) {
        return (short) (side == 0 ? 0 : 1);
    }

    /** The side that faces an attacker on the given side. */
    public final short oppositeSide(short side) {
        return (short) (side == 0 ? 1 : 0);
    }

    /** One of the 8 sectors. */
    public final short toSector(short sector) {
        return (short) (sector & 7);
    }

    private short[] box(byte type) {
        CharacterRig rig = getRig();
        short[] r = rig == null ? new short[4] : rig.getPoseBuffer(type, values[7], animState[0]);
        short[] b = values[16] == 0 ? new short[] {(short) -r[2], r[1], (short) -r[0], r[3]}
                : new short[] {r[0], r[1], r[2], r[3]};
        MathUtil.translate(b, values[8], values[9]);
        return b;
    }

    /** Body box {x1, y1, x2, y2} in world coordinates. */
    public final short[] getHitBox() {
        return box((byte) 1);
    }

    /** Attack box {x1, y1, x2, y2} in world coordinates. */
    public final short[] getAttackBox() {
        return box((byte) 2);
    }

    public final boolean canHit(Actor other) {
        return other != null && other != this && other.values[2] != values[2];
    }

    public boolean canAct() {
        return hasFlag(16) && hasFlag(8) && !hasFlag(8192);
    }

    public boolean isAlive() {
        return !hasFlag(16384);
    }

    public boolean isDead() {
        return hasFlag(8192);
    }

    public boolean takeDamage(Actor attacker, int amount) {
        return false;
    }

    /**
     * A blow from this actor on a victim: it turns to this actor and takes its hurt state (23 the hero, 13 a monster),
     * then the damage of by (the hero's own rule adds by's attack, so he takes no extra amount).
     */
    public final void hurt(Actor victim, Actor by, int amount) {
        victim.facing = directionTo(victim.values[8], values[8]);
        if (victim instanceof Player) {
            victim.setState((short) 23);
            victim.takeDamage(by, 0);
            return;
        }
        if (victim instanceof Monster) {
            victim.setState((short) 13);
        }
        victim.takeDamage(by, amount);
    }

    public final int getAttackPower() {
        return stats[6];
    }

    public void heal(int delta) {
        stats[2] = (short) Math.max(0, Math.min(stats[3], stats[2] + delta));
    }

    public final void changeEnergy(int delta) {
        stats[4] = (short) Math.max(0, Math.min(stats[5], stats[4] + delta));
    }

    public final void notifyChanged() {
        if (stats[2] > stats[3]) stats[2] = stats[3];
        if (stats[4] > stats[5]) stats[4] = stats[5];
    }

    public void onKilled() {
    }

    public void render(Graphics g, int x, int y) {
        CharacterRig rig = getRig();
        if (rig != null) {
            rig.drawFrame(g, values[7], animState[0], x, y, values[16] == 0, pose);
        }
        if (!hasFlag(8192)) {
            drawStatus(g, x, y - 50);
        }
    }

    public void paint(Graphics g) {
        render(g, values[8] - Game.cameraX, values[9] - Game.cameraY);
    }

    /** Status marks above the head: a short HP bar. */
    public final void drawStatus(Graphics g, int x, int y) {
        if (stats != null && stats[3] > 0 && stats[2] < stats[3]) {
            drawHealthBar(g, stats[2], stats[3]);
        }
    }

    public final void drawHealthBar(Graphics g, int cur, int max) {
        int x = values[8] - Game.cameraX - 15;
        int y = values[9] - Game.cameraY - 60;
        g.setColor(0);
        g.fillRect(x, y, 30, 4);
        g.setColor(0xFF0000);
        g.fillRect(x, y, max <= 0 ? 0 : 30 * Math.max(0, cur) / max, 4);
    }

    public boolean isSkippable() {
        return true;
    }

    public void onEnter(Actor a) {
    }

    public void onExit() {
    }
}
