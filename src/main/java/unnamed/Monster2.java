/*
 * An enemy driven by a state number kept in values[3], whose init derives its combat stats from a
 * cubic in its level. When the idle, wait or follow-up states end, chooseState compares the
 * player's hit box with two boxes around the monster and moves to state 2, 3 or 4. Each of those
 * waits for its animation, then launches one of three extra animations (a dash trail, a strike at
 * the player's position or a chase strike) and switches to 5, 6 or 7. render draws those
 * animations with their own [step, tick] arrays and tests them for hits through tryAttack.
 * takeDamage moves to state 8 at zero health, where onKilled finishes the death.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Monster2 extends Actor {
    public final void init() {
        // Indices 14 to 33 come from values[22..41]; stats[22] selects the Data.statTable rows and
        // stats[23] is the level.
        stats = new short[34];

        // stats[14..33] lấy từ values[22..41]
        for (int i = 0; i < 20; i++) {
            stats[14 + i] = values[22 + i];
        }
        Monster2 m = this;
        short level = stats[23];
        for (int i = 0; i < 12; i++) {
            short a = Data.statTable[m.stats[22]][i][0];
            short b = Data.statTable[m.stats[22]][i][1];
            short c = Data.statTable[m.stats[22]][i][2];
            short d = Data.statTable[m.stats[22]][i][3];

            // Each term is divided by 100 separately, so each term drops its own fraction. Level
            // 10 with a, b, c and d of 1, 20, 300 and 500 gives 10 + 20 + 30 + 5 = 65.
            int value = (level * level * level * a) / 100
                    + (level * level * b) / 100
                    + (c * level) / 100
                    + d / 100;
            m.statValues[i] = (short) value;
        }
        // The pairs 2/3 and 4/5 start equal; takeDamage lowers stats[2] while stats[3] keeps the
        // starting value.
        m.stats[2] = m.stats[3] = m.statValues[1];
        m.stats[4] = m.stats[5] = m.statValues[3];
        m.stats[6] = m.statValues[4];
        m.stats[7] = m.statValues[5];
        m.stats[8] = m.statValues[6];
        m.stats[1] = m.statValues[7];
        // Starts in state 1, so update calls idle until the first animation ends.
        values[3] = 1;
    }

    /**
     * Only state 8 counts as not alive.
     */
    @Override
    public final boolean isAlive() {
        if (values[3] == 8) {
            return false;
        }
        return true;
    }

    /**
     * Runs on every update in state 8 and acts once the death animation has finished. Flag 8192
     * also stops render from drawing the status bar.
     */
    @Override
    public final void onKilled() {
        if (isAnimDone()) {
            Game.player.killCount++;
            addFlag(8192);
            clearFlag(16);
            clearFlag(8);
        }
    }

    @Override
    public final boolean takeDamage(Actor by, int value) {
        stats[2] -= value;
        // Spawns one effect per decimal digit of the absolute damage, using effect id 41 plus the
        // digit, spaced 15 px apart and 52 px above the monster in screen space; damage 27 spawns
        // ids 43 and 48.
        String s = String.valueOf(Math.abs(value));
        for (int i = 0; i < s.length(); i++) {
            short a = (short) (41 + (short) s.charAt(i) - '0');
            int x = values[8] + i * 15 - Game.cameraX;
            int y = values[9] - 52 - Game.cameraY;
            Effect.spawn(Game.effectSheet, a, x, y, 0, 0, 0, 0, null, (byte) 1);
        }
        // Returns false, after switching to state 8, once the damage leaves no health.
        if (stats[2] <= 0) {
            setState((byte) 8);
            return false;
        }
        return true;
    }

    @Override
    public final byte[][] getFrames() {
        return null;
    }

    /**
     * Row n holds action n, so states 0 to 8 play the action of the same number.
     */
    private static short stateFrames[][] = {{0}, {1}, {2}, {3}, {4}, {5}, {6}, {7}, {8}}; // số thứ tự hành động
    private short statValues[] = new short[12];

    /**
     * updateAnimation runs last so it picks the action for the new state.
     */
    private void setState(byte phase) {
        prevState = values[3];
        values[3] = phase;
        clearAnimation();
        resetStateTimer();
        updateAnimation();
    }

    public final void updateAnimation() {
        // The three follow-up states share action 1, and states past the table start no new
        // action.
        if (values[3] == 5 || values[3] == 6 || values[3] == 7) {
            super.playAction((short) 1);
            return;
        }
        if (values[3] < stateFrames.length) {
            super.playAction(stateFrames[values[3]][0]);
        }
    }

    /**
     * Always returns false. tick runs first, then the current state's step, then any pending
     * action.
     */
    public final boolean update() {
        if (isDead()) {
            return false;
        }
        // Xử lý hành động
        tick();

        switch (values[3]) {
            case 0: {
                Monster2 self = this;
                if (isAnimDone()) {
                    self.chooseState();
                }
                break;
            }
            case 1: {
                idle();
                break;
            }
            case 2: {
                Monster2 self = this;
                // Starts the dash toward where the player stands at this moment; render draws it
                // while dashing is true.
                if (isAnimDone()) {
                    dashing = true;
                    // đích đến là vị trí của player 
                    self.targetX = Game.player.values[8];
                    self.targetY = Game.player.values[9];
                    int dx = Math.abs(self.values[8] - Game.player.values[8]);
                    int dy = Math.abs(self.values[9] - Game.player.values[9]);
                    // Straight-line distance through isqrt, so dx 30 and dy 40 give 50. The floor
                    // of 1 keeps render's division by moveDuration off zero.
                    self.moveDuration = MathUtil.isqrt(dx * dx + dy * dy);
                    self.moveDuration = Math.max(self.moveDuration, 1);
                    // Restarts the trail so render begins at segment 0 and grows it from one.
                    self.trailIndex = 0;
                    self.trailLength = 1;
                    self.setState((byte) 5);
                }
                break;
            }
            case 3: {
                Monster2 self = this;
                // The strike lands where the player stands at this moment and is drawn by render
                // while moving is true.
                if (isAnimDone()) {
                    self.moving = true;
                    self.moveTargetX = Game.player.values[8];
                    self.moveTargetY = Game.player.values[9];
                    self.setState((byte) 6);
                }
                break;
            }
            case 4: {
                Monster2 self = this;
                // The chase strike is fixed at the player's current position and drawn by render
                // while chasing is true.
                if (isAnimDone()) {
                    chasing = true;
                    // đích đến là vị trí của player 
                    self.chaseX = Game.player.values[8];
                    self.chaseY = Game.player.values[9];
                    self.setState((byte) 7);
                }
                break;
            }
            case 5: {
                Monster2 self = this;
                if (isAnimDone()) {
                    self.chooseState();
                }
                break;
            }
            case 6: {
                Monster2 self = this;
                // Leaves when the monster's own animation wraps back to step 0, tick 0.
                if (isAtPoint(animState)) {
                    self.chooseState();
                }
                break;
            }
            case 7: {
                Monster2 self = this;
                if (isAtPoint(animState)) {
                    self.chooseState();
                }
                break;
            }
            case 8: {
                onKilled();
                break;
            }
        }
        if (hasPendingAction()) {
            runPendingAction();
        }
        return false;
    }

    public final void idle() {
        if (isAnimDone()) {
            chooseState();
        }
    }

    private short targetX = 0;
    private short targetY = 0;
    // đích đến
    private short moveTargetX = 0;
    private short moveTargetY = 0;
    private short chaseX = 0;
    private short chaseY = 0;
    private int moveDuration = 0; // khoảng cách tới đích
    /**
     * Reset to 0 by chooseState, then set to 2, 3 or 4 when a box overlaps.
     */
    private int attackPhase;
    private boolean moving;
    private short[] pathPointA = {0, 0};
    private boolean chasing = false;
    private short[] pathPointB = {0, 0};
    private boolean dashing = false;
    /**
     * Per-segment [step, tick] states for the dash; render reads at most trailLength / 4 = 12 of
     * them.
     */
    private short[][] trail = new short[12][2]; // quỹ đạo
    private int trailIndex = 0;
    private int trailLength = 1;

    /**
     * The range box, stats[18] by stats[19], is tested first and leads to state 4. Otherwise the
     * hit box, stats[16] by stats[17], leads to state 2 with chance stats[20] or to state 3, but
     * not while a dash is running. No overlap gives state 0.
     */
    private void chooseState() {
        attackPhase = 0;
        // Boxes are {left, top, right, bottom} centered on the position: at (100, 80) with
        // stats[16] 40 and stats[17] 20, the hit box is {80, 70, 120, 90}.
        short[] hitBox = {(short) (values[8] - stats[16] / 2), (short) (values[9] - stats[17] / 2), (short) (values[8] + stats[16] / 2), (short) (values[9] + stats[17] / 2)};
        short[] rangeBox = {(short) (values[8] - stats[18] / 2), (short) (values[9] - stats[19] / 2), (short) (values[8] + stats[18] / 2), (short) (values[9] + stats[19] / 2)};

        if (MathUtil.overlaps(Game.player.getHitBox(), rangeBox)) {
            attackPhase = 4;
        } else if (MathUtil.overlaps(Game.player.getHitBox(), hitBox) && !dashing) {
            if (MathUtil.chance(stats[20])) {
                attackPhase = 2;
            } else {
                attackPhase = 3;
            }
        }

        switch (attackPhase) {
            case 2:
                setState((byte) 2);
                return;
            case 3:
                setState((byte) 3);
                return;
            case 4:
                setState((byte) 4);
                return;
            default:
                setState((byte) 0);
        }
    }

    /**
     * Tests a hit only on the first tick of a step whose slot word is nonzero, after passing slot
     * D to onFrameEvent. Slot D must be 1 to 7, the player alive, and the player within 14 px of
     * py vertically.
     */
    private void tryAttack(short anim, short[] state, short px, short py) {
        boolean hitX = Game.rigs[values[6]].hasFlag(anim, state[0]);
        boolean notReady = (state[1] != 0);
        if (notReady || !hitX) {
            return;
        }

        int start = Game.rigs[values[6]].getSlotD(anim, state[0]);
        onFrameEvent(start);
        if (state[1] != 0 || start <= 0 || start >= 8) {
            return;
        }

        if (Game.player == null || !Game.player.isAlive()) {
            return;
        }
        // đối tượng bị đánh phải là Player
        Player hero = (Player) Game.player;
        // lệch trục y quá 14 thì không xét trúng
        if (Math.abs(Game.player.values[9] - py) > 14) {
            return;
        }
        // The type-2 key box is getPoseBuffer's shared static buffer, so mirroring it in place
        // lasts only until the next call.
        short[] rect = Game.rigs[values[6]].getPoseBuffer((byte) 2, anim, state[0]);
        // Unless both x edges are zero, a values[16] of 0 negates and swaps the x range: {-5, y,
        // 20, y2} becomes {-20, y, 5, y2}.
        if ((rect[0] != 0 || rect[0] != rect[2]) && values[16] == 0) {
            // Swap
            short tmp = rect[0];
            rect[0] = (short) -rect[2];
            rect[2] = (short) -tmp;
        }

        MathUtil.translate(rect, px, py);
        if (MathUtil.overlaps(rect, Game.player.getHitBox())) { // check tầm trúng
            Game.player.facing = directionTo(Game.player.values[8], values[8]); // hướng ngã nếu player vừa bị đánh xong
            Game.player.side = oppositeSide(values[16]);
            // Slot B picks the player's reaction state, 23 plus its value, and stats[6] is the
            // damage dealt.
            int fxID = Game.rigs[values[6]].getSlotB(anim, state[0]);
            Game.player.setState((short) (23 + fxID));
            Game.player.takeDamage(this, stats[6]); // cú hit 
        }
    }

    /**
     * Draws the body, then each active extra animation at world coordinates minus the camera,
     * testing it for a hit before it is drawn and advanced.
     */
    public final void render(Graphics g, int x, int y) {
        CharacterRig mainRig = getRig();
        mainRig.drawParts(g, values[7], animState[0], x, y, values[16] == 0);

        if (dashing) {
            Monster2 self = this;
            CharacterRig rig = self.getRig();
            // The trail grows by one per render up to 48, so at most trailLength / 4 = 12 segments
            // show. Each segment that loops moves trailIndex on, and reaching 11 ends the dash.
            if (self.trailLength < 48) {
                self.trailLength++;
            }

            if (self.trailIndex == 11) {
                dashing = false;
            }

            for (int i = self.trailIndex; i < self.trailLength / 4; i++) {
                // Segment i sits 20 * i / moveDuration of the way toward the target, shifted by
                // -60 and +20. With the target 100 px to the right and moveDuration 100, segment 3
                // is at +60 - 60 = 0.
                int dx = self.values[8] + 20 * (self.targetX - self.values[8]) * i / (self.moveDuration) - 60;
                int dy = self.values[9] + 20 * (self.targetY - self.values[9]) * i / (self.moveDuration) + 20;
                self.tryAttack((short) 5, self.trail[i], (short) dx, (short) dy);
                rig.drawParts(g, 5, self.trail[i][0], dx - Game.cameraX, dy - Game.cameraY, self.values[16] == 0);
                rig.advanceFrame((short) 5, self.trail[i]);
                if (isAtPoint(self.trail[i])) {
                    self.trailIndex++;
                }
            }

        }

        if (moving) {
            Monster2 self = this;
            self.tryAttack((short) 6, self.pathPointA, self.moveTargetX, self.moveTargetY);
            CharacterRig rig = self.getRig();
            rig.drawParts(g, 6, self.pathPointA[0], self.moveTargetX - Game.cameraX, self.moveTargetY - Game.cameraY, self.values[16] == 0);

            rig.advanceFrame((short) 6, self.pathPointA);
            // The strike plays one loop of action 6 and stops when its state wraps to step 0, tick
            // 0.
            if (isAtPoint(self.pathPointA)) {
                self.moving = false;
            }

        }

        if (chasing) {
            Monster2 self = this;
            self.tryAttack((short) 7, self.pathPointB, self.chaseX, self.chaseY);
            CharacterRig rig = self.getRig();
            rig.drawParts(g, 7, self.pathPointB[0], self.chaseX - Game.cameraX, self.chaseY - Game.cameraY, self.values[16] == 0);

            rig.advanceFrame((short) 7, self.pathPointB);
            if (isAtPoint(self.pathPointB)) {
                chasing = false;
            }

        }
        // The status is drawn 50 px above the monster until flag 8192 is set.
        if (!hasFlag(8192)) {
            drawStatus(g, x, y - 50);
        }
    }

    // animation đã quay về frame đầu
    private static boolean isAtPoint(short[] state) {
        // True before the first advance and right after a loop wraps.
        if (state[0] == 0 && state[1] == 0) {
            return true;
        }
        return false;
    }

}
