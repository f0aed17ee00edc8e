package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** A sheet of frames cut from one image, drawn by CharacterRig. */
public final class BodyPart {

    /** The rig's transform codes 0..7 as MIDP Sprite transforms. */
    private static final int[] transforms = {0, 5, 3, 6, 2, 1, 4, 7};

    private Image image;
    /** frames[i] = {x, y, w, h} in the image */
    private short[][] frames;
    /** Variant picked by the pose: a row of the sheet below the first. */
    private int variant;
    private int variantHeight;

    /** UTF image name, short variant height, short count, count x {x, y, w, h}. */
    public static BodyPart load(DataInputStream in) throws IOException {
        BodyPart p = new BodyPart();
        p.image = MathUtil.loadImage(in.readUTF());
        p.variantHeight = in.readShort();
        p.frames = new short[in.readShort()][4];
        for (int i = 0; i < p.frames.length; i++) {
            for (int j = 0; j < 4; j++) {
                p.frames[i][j] = in.readShort();
            }
        }
        return p;
    }

    /** Draws in place of base with variant alt. */
    public final void bindTo(BodyPart base, int alt) {
        variant = alt;
    }

    public final int getWidth(int frame) {
        return frames[frame][2];
    }

    public final int getHeight(int frame) {
        return frames[frame][3];
    }

    public final void draw(Graphics g, int frame, int x, int y, int anchor, int transform) {
        short[] f = frames[frame];
        int sy = f[1] + variant * variantHeight;
        if (image == null || f[2] <= 0 || f[3] <= 0 || f[0] + f[2] > image.getWidth() || sy + f[3] > image.getHeight()) {
            return;
        }
        g.drawRegion(image, f[0], sy, f[2], f[3], transforms[transform & 7], x, y, anchor);
    }
}
