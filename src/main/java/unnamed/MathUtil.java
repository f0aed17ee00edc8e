package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** Random numbers, boxes, angles, image loading, ARGB fills, text wrapping and array streams. */
public final class MathUtil {

    private static final Random rand = new Random();
    /** Loaded images by name. */
    public static Hashtable cache = new Hashtable();

    /** [0, n) */
    public static int randomInt(int n) {
        return n <= 0 ? 0 : (rand.nextInt() & 0x7FFFFFFF) % n;
    }

    /** [lo, hi] */
    public static int randomRange(int lo, int hi) {
        return lo + randomInt(hi - lo + 1);
    }

    /** true in percent out of 100 cases */
    public static boolean chance(int percent) {
        return randomInt(100) < percent;
    }

    /** true in num out of den cases */
    public static boolean chance(int num, int den) {
        return randomInt(den) < num;
    }

    public static int isqrt(int v) {
        if (v <= 0) {
            return 0;
        }
        int r = (int) Math.sqrt(v);
        while (r * r > v) r--;
        while ((r + 1) * (r + 1) <= v) r++;
        return r;
    }

    /** Point in box {x1, y1, x2, y2}. */
    public static boolean contains(int x, int y, short[] box) {
        return x >= box[0] && x <= box[2] && y >= box[1] && y <= box[3];
    }

    /** Overlap of two boxes {x1, y1, x2, y2}. */
    public static boolean overlaps(short[] a, short[] b) {
        return a[0] <= b[2] && b[0] <= a[2] && a[1] <= b[3] && b[1] <= a[3];
    }

    public static void translate(short[] box, int dx, int dy) {
        box[0] += dx;
        box[2] += dx;
        box[1] += dy;
        box[3] += dy;
    }

    /** Angle of a vector in 256 steps a turn, 0 along +x, 64 along +y (down the screen). */
    public static int angleOf(int dx, int dy) {
        double a = Math.toDegrees(atan2(dy, dx));
        return ((int) (a * 256 / 360) + 256) & 0xFF;
    }

    private static double atan2(double y, double x) {
        if (x == 0) {
            return y > 0 ? Math.PI / 2 : y < 0 ? -Math.PI / 2 : 0;
        }
        // CLDC 1.1 has no atan: series of the reduced argument
        double t = y / x;
        boolean inv = Math.abs(t) > 1;
        if (inv) t = 1 / t;
        double t2 = t * t, a = t, term = t;
        for (int i = 3; i < 40; i += 2) {
            term *= -t2;
            a += term / i;
        }
        if (inv) a = (t > 0 ? Math.PI / 2 : -Math.PI / 2) - a;
        if (x < 0) a += y >= 0 ? Math.PI : -Math.PI;
        return a;
    }

    /** radius * cos of an angle in 256 steps a turn */
    public static int cos(int radius, int angle256) {
        return (int) (radius * Math.cos(angle256 * Math.PI / 128));
    }

    public static int sin(int radius, int angle256) {
        return (int) (radius * Math.sin(angle256 * Math.PI / 128));
    }

    /** The image "/name.png", or null when there is none. */
    public static Image loadImage(String name) {
        if (cache == null) {
            cache = new Hashtable();
        }
        Image img = (Image) cache.get(name);
        if (img == null) {
            try {
                img = Image.createImage("/" + name + ".png");
                cache.put(name, img);
            } catch (IOException e) {
                System.out.println("Không tải được ảnh " + name);
            }
        }
        return img;
    }

    /** The old image when it is still loaded, else the image "/name.png". */
    public static Image loadImage(String name, Image old) {
        return old != null ? old : loadImage(name);
    }

    /** Fills a rectangle in an ARGB colour. */
    public static void fillRect(Graphics g, int x, int y, int w, int h, int argb) {
        if (w <= 0 || h <= 0) {
            return;
        }
        int[] row = new int[w];
        for (int i = 0; i < w; i++) row[i] = argb;
        for (int j = 0; j < h; j++) {
            g.drawRGB(row, 0, w, x, y + j, w, 1, true);
        }
    }

    public static void fillScreen(Graphics g, int argb) {
        fillRect(g, 0, 0, 320, 240, argb);
    }

    /** Splits a text into lines no wider than width; '&' and '\n' break lines. */
    public static String[] wrapText(String text, Font font, int width) {
        Vector lines = new Vector();
        if (text != null) {
            StringBuffer line = new StringBuffer();
            for (int i = 0; i < text.length(); i++) {
                char c = text.charAt(i);
                if (c == '&' || c == '\n') {
                    lines.addElement(line.toString());
                    line.setLength(0);
                    continue;
                }
                if (font.stringWidth(line.toString() + c) > width && line.length() > 0) {
                    String s = line.toString();
                    int cut = s.lastIndexOf(' ');
                    if (cut > 0) {
                        lines.addElement(s.substring(0, cut));
                        line.setLength(0);
                        line.append(s.substring(cut + 1));
                    } else {
                        lines.addElement(s);
                        line.setLength(0);
                    }
                }
                line.append(c);
            }
            if (line.length() > 0) {
                lines.addElement(line.toString());
            }
        }
        String[] out = new String[lines.size()];
        lines.copyInto(out);
        return out;
    }

    /** "h", "m" or "s" part (unit 2, 1, 0) of a time in milliseconds. */
    public static String timePart(byte unit, long millis) {
        long s = millis / 1000;
        switch (unit) {
        case 2:
            return String.valueOf(s / 3600);
        case 1:
            return String.valueOf(s / 60 % 60);
        default:
            return String.valueOf(s % 60);
        }
    }

    public static void writeArray(short[] a, DataOutputStream out) throws IOException {
        out.writeInt(a == null ? -1 : a.length);
        for (int i = 0; a != null && i < a.length; i++) out.writeShort(a[i]);
    }

    public static short[] readArray(DataInputStream in) throws IOException {
        int n = in.readInt();
        if (n < 0) {
            return null;
        }
        short[] a = new short[n];
        for (int i = 0; i < n; i++) a[i] = in.readShort();
        return a;
    }

    public static void writeKeyArray(int[] a, DataOutputStream out) throws IOException {
        out.writeInt(a == null ? -1 : a.length);
        for (int i = 0; a != null && i < a.length; i++) out.writeInt(a[i]);
    }

    public static int[] readKeyArray(DataInputStream in) throws IOException {
        int n = in.readInt();
        if (n < 0) {
            return null;
        }
        int[] a = new int[n];
        for (int i = 0; i < n; i++) a[i] = in.readInt();
        return a;
    }
}
