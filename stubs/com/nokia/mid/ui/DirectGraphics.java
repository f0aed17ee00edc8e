/* Stand-in for the Nokia UI API DirectGraphics: only fillPolygon, which the HUD calls. */
package com.nokia.mid.ui;

public interface DirectGraphics {
    void fillPolygon(int[] xPoints, int xOffset, int[] yPoints, int yOffset, int nPoints, int argbColor);
}
