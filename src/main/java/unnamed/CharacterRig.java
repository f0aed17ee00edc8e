/*
 * Holds one character's animation rig read by load, and draws it by first mapping each part slot
 * to a BodyPart and then emitting the packed draw commands of one animation frame. Each action has
 * a run of two-short step entries in animData, located through boneStart. The first short of a
 * step packs the frame index in its low 10 bits and a duration in ticks in bits 10 to 14, and the
 * second packs four 4-bit slots. Playback state is a two-short array of step and tick that
 * advanceFrame moves forward. The BodyPart array is static and shared by every rig, so setParts
 * must run before any drawing.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public final class CharacterRig {

    /**
     * Shared by all rigs and indexed by the part keys and alternate ids read in load.
     */
    private static BodyPart[] part;

    public static void setParts(BodyPart[] value) {
        part = value;
    }

    public static BodyPart[] getParts() {
        return part;
    }

    private short partCount;
    private short[] partKeys; // chỉ số part gốc
    private short[] partIndices; // chỉ số part đang dùng
    private short[][] altA;
    /**
     * Per slot, the alternate part ids a pose entry can select: a high byte of n picks
     * altB[slot][n - 1], and markUsed flags every one of them.
     */
    private short[][] altB;

    private static final short POSE_PROPS = 4;

    /**
     * A zero-filled array of partCount entries created by copyDefaultPose, so every slot keeps its
     * own key and binds with 0.
     */
    private short defaultPose[];

    /**
     * Draws the step held in pose[0] with the default pose; keys is not read.
     */
    public final void drawSprite(Graphics g, int action, short[] pose, int x, int y, boolean flip, short[] keys) {
        drawFrame(g, action, pose[0], x, y, flip, null);
    }

    /**
     * Draws the current step with the default pose and then advances curPose by one tick, so it is
     * meant to be called once per game tick.
     */
    public final void drawPose(Graphics g, int action, short[] curPose, int x, int y, boolean flip) {
        drawFrame(g, action, curPose[0], x, y, flip, this.defaultPose);
        advanceFrame((short) action, curPose);
    }

    /**
     * Each pose entry packs an alternate index in its high byte and the value passed to bindTo in
     * its low byte. For example, 0x0203 makes slot i use altB[i][1] bound with 3, while 0x0000
     * keeps the slot's own key. partIndices stores the choice for drawParts, so this must run
     * before drawParts whenever the pose changes. A null pose means the default.
     */
    public final void drawFrame(Graphics g, int action, int step, int x, int y, boolean flip, short[] pose) {
        int i = 0;
        if (pose == null) {
            pose = this.defaultPose;
        }
        for (i = 0; i < partCount; i++) { // duyệt từng part
            int partID = (pose[i] >> 8) & 0xFF;
            int altPart = (pose[i]) & 0xFF;
            partIndices[i] = (partID == 0 ? partKeys[i] : altB[i][partID - 1]);
            part[partIndices[i]].bindTo(part[partKeys[i]], altPart);
        }
        drawParts(g, action, step, x, y, flip);
    }

    public final void drawDefault(Graphics g, int action, int step, int x, int y, boolean flip) {
        drawFrame(g, action, step, x, y, flip, this.defaultPose);
    }

    /**
     * Draws every command of the step's frame, which are frameLen[f] entries of drawCmds starting
     * at frameStart[f]. Each sprite is placed at x and y plus its offset with anchor 20, which is
     * Graphics.TOP | Graphics.LEFT.
     */
    public final void drawParts(Graphics g, int action, int step, int x, int y, boolean a) {
        int boneBase = boneStart[action];
        // Step entries are two shorts wide, hence step << 1; step 3 reads animData[boneBase + 6].
        int frameIndex = animData[boneBase + (step << 1)] & 0x3FF;
        int spriteCount = frameLen[frameIndex];
        int i = 0, j = 0;
        // duyệt từng quad trong frame
        for (i = 0; i < spriteCount; i++) {
            int baseIdx = frameStart[frameIndex] + i;
            // giải nén dữ liệu 32-bit
            int packed = drawCmds[baseIdx];
            // Command layout: bits 18 to 27 hold the sprite ref index, bits 9 to 17 and 0 to 8
            // hold signed 9-bit x and y offsets, and bits 28 to 30 hold the transform code.
            int spriteIndex = (packed >> 18) & 0x3FF;
            int offsetX = (packed >> 9) & 0x1FF;
            int offsetY = packed & 0x1FF;
            int flip = (packed >> 28) & 0x7;
            // Sign-extends the 9-bit offset: 0x1F0 (496) has bit 8 set and becomes -16.
            if ((offsetX & 0x100) != 0) {
                offsetX |= 0xFFFFFE00;
            }
            if ((offsetY & 0x100) != 0) {
                offsetY |= 0xFFFFFE00;
            }
            // A sprite ref packs the part key in its high 16 bits and the frame inside that part
            // in its low 16 bits.
            int partKey = (spriteRefs[spriteIndex] >> 16) & 0xFFFF;
            int frameID = spriteRefs[spriteIndex] & 0xFFFF;
            // tìm part tương ứng
            for (j = 0; j < partCount; j++) {
                // Finds the slot whose key matches, so the command draws with the part that
                // drawFrame chose for that slot.
                if (partKeys[j] == partKey) {
                    break;
                }
            }
            BodyPart part = this.part[partIndices[j]];
            // When mirroring, codes 0 and 4 swap, codes 2 and 5 swap, 1 becomes 6, 3 becomes 7,
            // and any other code is unchanged.
            if (a) {
                // đảo flip
                flip = (flip == 0) ? 4 : (flip == 4) ? 0
                        : (flip == 2) ? 5 : (flip == 5) ? 2
                        : (flip == 1) ? 6 : (flip == 3) ? 7 : flip;
                // Mirrors the offset around x, then shifts it left by the part's extent so the
                // right edge lands where the left edge was. For codes 6 and 7 the part's height is
                // used as that extent. An offset of 10 with width 24 gives -34.
                offsetX = -offsetX;

                if (flip == 6 || flip == 7) {
                    offsetX -= part.getHeight(frameID);
                } else {
                    offsetX -= part.getWidth(frameID);
                }
            }
            // gọi part vẽ
            part.draw(g, frameID, x + offsetX, y + offsetY, 20, flip);
        }
    }

    /**
     * Lazily creates the zero default pose, then returns a fresh copy so a caller can edit its
     * pose without touching the default. load calls this, so every loaded rig has a default pose.
     */
    public final short[] copyDefaultPose() {
        if (defaultPose == null) {
            defaultPose = new short[partCount];
        }
        short[] curPose = new short[partCount];
        System.arraycopy(this.defaultPose, 0, curPose, 0, partCount);
        return curPose;
    }

    private static short[] tmpPoseA = new short[4];
    private static short[] tmpPoseB = new short[4];

    /**
     * frameSeq holds two bytes per frame: an index into keyPoses for type 1 and an index into
     * keyPosesB for type 2, each record being four shorts, so byte 3 gives offset 12. The result
     * is a static buffer shared by all rigs and overwritten by the next call of the same type. Any
     * other type returns null.
     */
    public final short[] getPoseBuffer(byte type, int action, int step) {
        int boneBase = boneStart[action];
        int frameId = animData[boneBase + (step << 1)] & 0x3FF;

        switch (type) {
            case 1:
                int offsetA = (frameSeq[frameId << 1] & 0xFF) << 2;
                System.arraycopy(keyPoses, offsetA, tmpPoseA, 0, POSE_PROPS);
                return tmpPoseA;
            case 2:
                int offsetB = (frameSeq[(frameId << 1) + 1] & 0xFF) << 2;
                System.arraycopy(keyPosesB, offsetB, tmpPoseB, 0, POSE_PROPS);
                return tmpPoseB;
        }
        return null;
    }

    /**
     * True when the step's second short, its slot word, is nonzero.
     */
    public final boolean hasFlag(int action, int step) {
        int boneBase = boneStart[action];
        short frameFlag = animData[boneBase + ((step << 1) + 1)];
        if (frameFlag == 0) {
            return false;
        }
        return true;
    }

    /**
     * The slot word holds four nibbles: for 0x4321, slots A, B, C and D return 1, 2, 3 and 4.
     */
    public final int getSlotA(int action, int step) {
        int boneBase = boneStart[action];
        short frameFlag = animData[boneBase + ((step << 1) + 1)];
        return frameFlag & 0xF;
    }

    public final int getSlotB(int action, int step) {
        int boneBase = boneStart[action];
        short frameFlag = animData[boneBase + ((step << 1) + 1)];
        return (frameFlag & 0xF0) >> 4;
    }

    public final int getSlotC(int action, int step) {
        int boneBase = boneStart[action];
        short frameFlag = animData[boneBase + ((step << 1) + 1)];
        return (frameFlag & 0xF00) >> 8;
    }

    public final int getSlotD(int action, int step) {
        int boneBase = boneStart[action];
        short frameFlag = animData[boneBase + ((step << 1) + 1)];
        return (frameFlag & 0xF000) >> 12;
    }

    public final int getFrameCount(int action) {
        return frameCount[action];
    }

    /**
     * The duration in ticks, 0 to 31, taken from bits 10 to 14 of the frame word.
     */
    public final int getFrameDuration(int action, int step) {
        int boneBase = this.boneStart[action];
        return (this.animData[boneBase + (step << 1)] >> 10) & 0x1F;
    }

    /**
     * state[1] counts ticks within step state[0]. Once it reaches the step's duration it resets
     * and the step advances, wrapping to 0 after the last step. With duration 3 a step lasts three
     * calls, and a duration of 0 or 1 advances the step on every call.
     */
    public final void advanceFrame(short action, short[] state) {
        state[1]++;
        int boneBase = this.boneStart[action];
        int frameId = this.animData[boneBase + (state[0] << 1)];
        if (state[1] < ((frameId >> 10) & 0x1F)) {
            return;
        }
        state[1] = 0;

        state[0]++;
        int frameCount = this.frameCount[action];
        if (state[0] < frameCount) {
            return;
        }
        state[0] = 0;
    }

    public short boneCount;
    private short spriteCount;
    private short frameTotal;
    private short drawCmdCount;
    private short animCount;
    private short keyCount;
    private short keyCountB;
    private short eventCount;
    private byte frameSeq[];
    private byte frameLen[];
    private short frameStart[];
    private int spriteRefs[];
    private int drawCmds[];
    private byte boneFlags[];
    private byte frameCount[];
    private short boneStart[];
    private short[] animData;
    private short[] keyPoses;
    private short[] keyPosesB;
    private byte eventData[];

    /**
     * Reads the tables in a fixed order, each after its count: part keys, altA lists with short
     * lengths, and altB lists with byte lengths. Then come sprite refs, two frameSeq bytes and one
     * frameLen byte per frame, frameStart, draw commands, per-action flags and step counts,
     * boneStart, two shorts per step, two key pose tables of four shorts per record, and five-byte
     * events. A short stream makes DataInputStream throw EOFException.
     */
    public static CharacterRig load(DataInputStream dis) throws IOException {
        CharacterRig rig = new CharacterRig();

        rig.partCount = dis.readShort();
        rig.partKeys = new short[rig.partCount];
        rig.partIndices = new short[rig.partCount];
        rig.altA = new short[rig.partCount][];
        rig.altB = new short[rig.partCount][];
        for (int i = 0; i < rig.partCount; i++) {
            rig.partKeys[i] = dis.readShort();
            // Starts each slot on its own part until drawFrame picks alternates.
            rig.partIndices[i] = rig.partKeys[i];
        }
        for (int i = 0; i < rig.partCount; i++) {
            int key = dis.readShort();
            rig.altA[i] = new short[key];
            for (int j = 0; j < rig.altA[i].length; j++) {
                rig.altA[i][j] = dis.readShort();
            }
        }
        for (int i = 0; i < rig.partCount; i++) {
            int key = dis.readByte();
            rig.altB[i] = new short[key];
            for (int j = 0; j < rig.altB[i].length; j++) {
                rig.altB[i][j] = dis.readShort();
            }
        }
        rig.spriteCount = dis.readShort();
        rig.spriteRefs = new int[rig.spriteCount];
        for (int i = 0; i < rig.spriteCount; i++) {
            rig.spriteRefs[i] = dis.readInt();
        }

        rig.frameTotal = dis.readShort();
        rig.frameSeq = new byte[rig.frameTotal << 1];
        dis.readFully(rig.frameSeq);
        rig.frameLen = new byte[rig.frameTotal];
        dis.readFully(rig.frameLen);

        // Holds one entry more than the frame count, as boneStart does for actions.
        rig.frameStart = new short[rig.frameTotal + 1];
        for (int i = 0; i < rig.frameStart.length; i++) {
            rig.frameStart[i] = dis.readShort();
        }

        rig.drawCmdCount = dis.readShort();
        rig.drawCmds = new int[rig.drawCmdCount];
        for (int i = 0; i < rig.drawCmdCount; i++) {
            rig.drawCmds[i] = dis.readInt();
        }

        rig.boneCount = dis.readShort();
        rig.boneFlags = new byte[rig.boneCount];
        dis.readFully(rig.boneFlags);
        rig.frameCount = new byte[rig.boneCount];
        dis.readFully(rig.frameCount);

        rig.boneStart = new short[rig.boneCount + 1];
        for (int i = 0; i < rig.boneStart.length; i++) {
            rig.boneStart[i] = dis.readShort();
        }

        rig.animCount = dis.readShort();
        rig.animData = new short[rig.animCount << 1];
        for (int i = 0; i < rig.animData.length; i++) {
            rig.animData[i] = dis.readShort();
        }

        rig.keyCount = dis.readShort();
        rig.keyCountB = dis.readShort();
        rig.keyPoses = new short[rig.keyCount << 2];
        rig.keyPosesB = new short[rig.keyCountB << 2];
        for (int i = 0; i < rig.keyPoses.length; i++) {
            rig.keyPoses[i] = dis.readShort();
        }
        for (int i = 0; i < rig.keyPosesB.length; i++) {
            rig.keyPosesB[i] = dis.readShort();
        }

        rig.eventCount = dis.readShort();
        rig.eventData = new byte[rig.eventCount * 5];
        dis.readFully(rig.eventData);

        rig.copyDefaultPose();

        return rig;
    }

    /**
     * Sets one bit per part key and alternate id in a bitset of longs; key 70 sets bit 6 of
     * out[1]. out must be long enough for the largest id.
     */
    public final void markUsed(long[] out) {
        for (int i = 0; i < partKeys.length; i++) {
            out[(partKeys[i] / 64)] |= (1L << (partKeys[i] % 64));
            for (int j = 0; j < altB[i].length; j++) {
                out[(altB[i][j] / 64)] |= (1L << (altB[i][j] % 64));
            }
        }
    }

    /**
     * Drops most loaded tables but keeps the part tables, frameStart and boneStart. drawParts and
     * the step queries read released arrays, so call this only once the rig will no longer be
     * drawn or queried.
     */
    public final void release() {
        spriteRefs = null;
        frameSeq = null;
        frameLen = null;
        drawCmds = null;
        boneFlags = null;
        frameCount = null;
        animData = null;

        keyPoses = null;
        keyPosesB = null;
        eventData = null;
    }

    /**
     * boneFlags[index] selects a five-byte event record. X, Y and W are its bytes 0, 1 and 3,
     * returned as signed values from -128 to 127.
     */
    public final int getAnchorX(int index) {
        return eventData[boneFlags[index] * 5];
    }

    public final int getAnchorY(int index) {
        return eventData[boneFlags[index] * 5 + 1];
    }

    public final int getAnchorW(int index) {
        return eventData[boneFlags[index] * 5 + 3];
    }

    /**
     * Sums the step durations of one action, which is its length in ticks for one loop.
     */
    public final int getTotalDuration(int index) {
        int total = 0;
        int boneBase = this.boneStart[index];
        for (int d = 0; d < frameCount[index]; d++) {
            total += (this.animData[boneBase + (d << 1)] >> 10) & 0x1F;
        }
        return total;
    }

    /**
     * Ticks elapsed in the action for a [step, tick] state: durations 3, 2 and 4 with state {2, 1}
     * give 3 + 2 + 1 = 6.
     */
    public final int getFrameOffset(int action, short[] frameIndex) {
        int offset = 0;
        int boneBase = this.boneStart[action];
        for (int d = 0; d < frameIndex[0]; d++) {
            int dur = (animData[boneBase + (d << 1)] >> 10) & 0x1F;
            offset += dur;
        }
        offset += frameIndex[1];
        return offset;
    }

}
