package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A text that rises over an actor and fades: 0 heal, 1 energy, 3 gold, 4/5 item names,
 * 9 "not enough energy", 13 damage or a notice.
 */
public final class FloatText {

    private static final int[] colors = {0x00FF00, 0x00C0FF, 0, 0xFFFF00, 0xFFFFFF, 0xFFC000, 0, 0, 0, 0xFF8080, 0, 0, 0, 0xFF0000};
    private final int kind;
    private final String text;
    private final int x;
    private int y;
    private int life = 20;

    public FloatText(int kind, String text, int x, int y) {
        this.kind = kind;
        this.text = text;
        this.x = x;
        this.y = y - 50;
    }

    public FloatText(int kind, int value, int x, int y) {
        this(kind, kind == 9 ? "Thể lực không đủ!" : (kind == 13 ? "-" : "+") + value, x, y);
    }

    /** Draws one frame over the map; false once it has faded. */
    public final boolean draw(Graphics g) {
        TextRenderer2.drawText(g, text, x - Game.cameraX, y - Game.cameraY, Graphics.HCENTER | Graphics.BOTTOM,
                colors[kind % colors.length], 0);
        y -= 2;
        return --life > 0;
    }
}
