package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The battle map: layers of tiles (0 ground picture, 1 walls, 2 marks), a 320x240 view.
 * File: short cols, short rows, short tile width, short tile height, UTF tile image, 3 layers of cols*rows bytes.
 */
public final class TileMap {

    private int cols;
    private int rows;
    private int tileW;
    private int tileH;
    private Image tiles;
    private byte[][] layers;

    public static TileMap load(DataInputStream in) throws IOException {
        TileMap m = new TileMap();
        m.cols = in.readShort();
        m.rows = in.readShort();
        m.tileW = in.readShort();
        m.tileH = in.readShort();
        m.tiles = MathUtil.loadImage(in.readUTF());
        m.layers = new byte[3][m.cols * m.rows];
        for (int i = 0; i < 3; i++) {
            in.readFully(m.layers[i]);
        }
        return m;
    }

    public final int getViewWidth() {
        return 320;
    }

    public final int getViewHeight() {
        return 240;
    }

    public final int getWidth() {
        return cols * tileW;
    }

    public final int getHeight() {
        return rows * tileH;
    }

    public final int tileWidth() {
        return tileW;
    }

    public final int tileHeight() {
        return tileH;
    }

    /** The tile of a layer under a point, -1 outside the map. */
    public final int tileAt(byte layer, int x, int y) {
        if (x < 0 || y < 0 || x >= getWidth() || y >= getHeight()) {
            return -1;
        }
        return layers[layer][y / tileH * cols + x / tileW];
    }

    /** Outside the map or on a wall. */
    public final boolean isBlocked(int x, int y) {
        int t = tileAt((byte) 1, x, y);
        return t != 0;
    }

    /** Draws the ground layer under the camera. */
    public final void draw(Graphics g, int camX, int camY) {
        int perRow = tiles == null ? 1 : Math.max(1, tiles.getWidth() / tileW);
        for (int r = camY / tileH; r <= (camY + 240) / tileH && r < rows; r++) {
            for (int c = camX / tileW; c <= (camX + 320) / tileW && c < cols; c++) {
                int t = layers[0][r * cols + c] & 0xFF;
                int x = c * tileW - camX, y = r * tileH - camY;
                if (tiles != null && (t / perRow + 1) * tileH <= tiles.getHeight()) {
                    g.drawRegion(tiles, t % perRow * tileW, t / perRow * tileH, tileW, tileH, 0, x, y, 20);
                } else {
                    g.setColor(layers[1][r * cols + c] != 0 ? 0x604020 : 0x306030);
                    g.fillRect(x, y, tileW, tileH);
                }
            }
        }
    }
}
