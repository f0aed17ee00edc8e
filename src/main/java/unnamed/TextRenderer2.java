package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/** One line of text at a point, with an optional one-pixel outline. */
public final class TextRenderer2 {

    public static void drawText(Graphics g, String text, int x, int y, int anchor, int color) {
        drawText(g, text, x, y, anchor, color, -1);
    }

    /** anchor may hold VCENTER (2), which MIDP's drawString refuses: the text is then centred on y. outline -1 draws none. */
    public static void drawText(Graphics g, String text, int x, int y, int anchor, int color, int outline) {
        if (text == null) {
            return;
        }
        if ((anchor & Graphics.VCENTER) != 0) {
            y -= g.getFont().getHeight() / 2;
            anchor = (anchor & ~Graphics.VCENTER) | Graphics.TOP;
        }
        if ((anchor & (Graphics.LEFT | Graphics.HCENTER | Graphics.RIGHT)) == 0) {
            anchor |= Graphics.LEFT;
        }
        if ((anchor & (Graphics.TOP | Graphics.BOTTOM | Graphics.BASELINE)) == 0) {
            anchor |= Graphics.TOP;
        }
        if (outline != -1) {
            g.setColor(outline);
            g.drawString(text, x - 1, y, anchor);
            g.drawString(text, x + 1, y, anchor);
            g.drawString(text, x, y - 1, anchor);
            g.drawString(text, x, y + 1, anchor);
        }
        g.setColor(color);
        g.drawString(text, x, y, anchor);
    }

    /** Width of a text in the game font. */
    public static int measureWidth(String text) {
        return (GameAssets.font != null ? GameAssets.font : Font.getDefaultFont()).stringWidth(text);
    }
}
