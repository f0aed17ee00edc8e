package com.garsario.channel;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.MathUtil;

/** Text, image and point helpers of the SMS screen. */
final class TextUtils {

    static Image loadImage(String name) {
        return MathUtil.loadImage(name);
    }

    static boolean containsPoint(int x, int y, short[] rect) {
        return MathUtil.contains(x, y, rect);
    }

    /** Splits "text<a href=url>label</a>" into {text + label, url}; null without a link. */
    static String[] splitAnchor(String s) {
        int open = s.indexOf("<a href=");
        int close = open < 0 ? -1 : s.indexOf('>', open);
        if (close < 0) {
            return null;
        }
        int end = s.indexOf("</a>", close);
        String label = end < 0 ? s.substring(close + 1) : s.substring(close + 1, end);
        String rest = end < 0 ? "" : s.substring(end + 4);
        return new String[] {s.substring(0, open) + label + rest, s.substring(open + 8, close)};
    }

    /** Draws the text wrapped to w; returns {x, bottom y}. */
    static int[] drawWrapped(Graphics g, String text, int x, int y, int w, int h, int anchor, int color, boolean highlight) {
        String[] lines = MathUtil.wrapText(text, g.getFont(), w);
        int lh = g.getFont().getHeight();
        g.setColor(highlight ? 0xFFFF00 : color);
        for (int i = 0; i < lines.length && i * lh < h; i++) {
            g.drawString(lines[i], x, y + i * lh, anchor);
        }
        return new int[] {x, y + lines.length * lh};
    }

    /** The bottom y the wrapped text would reach, without drawing it. */
    static int[] measureText(Graphics g, String text, int x, int y, int w, int h, int color) {
        return new int[] {x, y + MathUtil.wrapText(text, g.getFont(), w).length * g.getFont().getHeight()};
    }
}
