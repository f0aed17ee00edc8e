package unnamed;

import javax.microedition.lcdui.Graphics;

/** Text wrapped inside a box ('&' breaks lines), scrolled by an offset and clipped to the box. */
public final class TextRenderer {

    /** Returns the height of the whole wrapped text. */
    public static int drawScrollBox(Graphics g, String text, int scroll, int x, int y, int w, int h,
                                    int lineGap, int anchor, int color, int outline) {
        if (text == null) {
            return 0;
        }
        String[] lines = MathUtil.wrapText(text, g.getFont(), w);
        int step = g.getFont().getHeight() + lineGap;
        int cx = g.getClipX(), cy = g.getClipY(), cw = g.getClipWidth(), ch = g.getClipHeight();
        g.clipRect(x, y, w, h);
        int lx = (anchor & Graphics.HCENTER) != 0 ? x + w / 2 : (anchor & Graphics.RIGHT) != 0 ? x + w : x;
        for (int i = 0; i < lines.length; i++) {
            int ly = y + scroll + i * step;
            if (ly + step >= y && ly <= y + h) {
                TextRenderer2.drawText(g, lines[i], lx, ly, (anchor & (Graphics.HCENTER | Graphics.RIGHT)) | Graphics.TOP, color, outline);
            }
        }
        g.setClip(cx, cy, cw, ch);
        return lines.length * step;
    }
}
