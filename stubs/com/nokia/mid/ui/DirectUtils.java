/* Stand-in for the Nokia UI API DirectUtils: a DirectGraphics over a MIDP Graphics that really fills
   polygons in their ARGB colour, blending the translucency with drawRGB. */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;

public class DirectUtils {

    public static DirectGraphics getDirectGraphics(final Graphics g) {
        return new DirectGraphics() {
            public void fillPolygon(int[] xs, int xOff, int[] ys, int yOff, int n, int argb) {
                int top = Integer.MAX_VALUE, bottom = Integer.MIN_VALUE;
                for (int i = 0; i < n; i++) {
                    top = Math.min(top, ys[yOff + i]);
                    bottom = Math.max(bottom, ys[yOff + i]);
                }
                for (int y = top; y < bottom; y++) {
                    // crossings of the scan line through the middle of row y
                    int[] cross = new int[n];
                    int c = 0;
                    for (int i = 0; i < n; i++) {
                        int x1 = xs[xOff + i], y1 = ys[yOff + i];
                        int x2 = xs[xOff + (i + 1) % n], y2 = ys[yOff + (i + 1) % n];
                        if ((y1 <= y && y2 > y) || (y2 <= y && y1 > y)) {
                            cross[c++] = x1 + (int) ((long) (y - y1) * (x2 - x1) / (y2 - y1));
                        }
                    }
                    for (int i = 1; i < c; i++) {
                        for (int j = i; j > 0 && cross[j - 1] > cross[j]; j--) {
                            int t = cross[j]; cross[j] = cross[j - 1]; cross[j - 1] = t;
                        }
                    }
                    for (int i = 0; i + 1 < c; i += 2) {
                        int w = cross[i + 1] - cross[i];
                        if (w > 0) {
                            int[] row = new int[w];
                            for (int k = 0; k < w; k++) row[k] = argb;
                            g.drawRGB(row, 0, w, cross[i], y, w, 1, true);
                        }
                    }
                }
            }
        };
    }
}
