/*
 * Static HUD drawing helpers: dialog banner, equipment slots, stat comparisons, bars, digit
 * strings, a mouse-pointer trail, a bouncing screen wipe and scrolling text. Most methods take a
 * layout cell from Camera.getRect(mode, cell), read as x, y, width and height, and subtract
 * Camera's offsets to get screen positions. Static fields carry animations from one call to the
 * next: banner timer, trail positions, wipe motion and scroll offsets. These methods therefore
 * expect to be called once per frame. The static initializer loads the digit strips, slices the
 * mouse sheet and reads Game.rigs[Game.rigIndex], so that rig must exist when the class is first
 * used.
 */
package unnamed;

import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** View / HUD overlay. */
public final class HudOverlay {

    /**
     * Rig picked once at class load, used by drawIcon.
     */
    static CharacterRig currentSprite;
    /**
     * Overwritten by each getRect call that stores into it; holds x, y, width, height.
     */
    private static short[] scratchRect;
    private static Image plusDigits;
    private static Image minusDigits;
    private static Image mouseSheet;
    static Image[] mouseFrames;
    /**
     * Counts down from 20 by 5 per drawDialog call; a height of 20 means the text has not been
     * wrapped yet.
     */
    private static short bannerTimer;
    private static short bannerHeight;
    public static boolean dialogVisible;

    private static short statDelta;

    /**
     * Screen position of each of the four trail frames.
     */
    public static int[] slotX;
    public static int[] slotY;
    public static int pointerOffsetX;
    public static int pointerOffsetY;

    /**
     * Wipe offset, velocity and per-frame velocity step, reset on the first playTransition call
     * after wipeInit is set.
     */
    private static int wipeX;
    private static int wipeY;
    private static int wipeAccelX;
    private static int wipeAccelY;
    private static int wipeVelX;
    private static int wipeVelY;
    private static int wipeStepX;
    private static int wipeStepY;
    private static boolean wipeInit;
    /**
     * Horizontal pixel offsets for the two scrolling-text methods.
     */
    private static int scrollOffset;
    private static short textScroll;
    private static String lastText;
    private static String scrollText;
    private static long scrollStart;

    // clip saved around the scrolling text
    private static int clipX;
    private static int clipY;
    private static int clipW;
    private static int clipH;

    static {
        currentSprite = Game.rigs[Game.rigIndex];
        scratchRect   = new short[4];
        mouseFrames   = new Image[4];

        minusDigits = MathUtil.loadImage("UI_shuzired");
        plusDigits  = MathUtil.loadImage("UI_shuzigreen");

        mouseSheet  = MathUtil.loadImage("mouse");
        // Frames are equal-width columns: a 64-pixel-wide sheet gives 16-pixel frames, frame i
        // starting at x = i * 16.
        final int frameW = mouseSheet.getWidth() / mouseFrames.length;
        final int frameH = mouseSheet.getHeight();
        for (int i = 0; i < mouseFrames.length; ++i) {
            mouseFrames[i] = Image.createImage(mouseSheet, i * frameW, 0, frameW, frameH, 0);
        }
        // Only the sliced frames are kept.
        mouseSheet = null;

        // Same values closeDialog restores: closed and not yet wrapped.
        bannerTimer  = 20;
        bannerHeight = 20;

        slotX = new int[4];
        slotY = new int[4];
        pointerOffsetX = 0;
        pointerOffsetY = 0;

        wipeX      = 0;
        wipeY      = 0;
        wipeAccelX = 0;
        wipeAccelY = 0;
        wipeVelX   = 0;
        wipeVelY   = 0;
        wipeStepX  = 10;
        wipeStepY  = 10;
        wipeInit   = true;

        textScroll = 0;
        // Starting at "" lets the first non-empty text reset textScroll.
        lastText   = "";
    }

    // highlights the cell of a flagged item, then draws its icon
    public static void drawEquipSlot(Graphics g, int mode, int cursor, int selected) {
        // -1 means nothing is selected; otherwise the item is looked up by the number as a string
        // key and assumed present.
        if (selected == -1) return;
        Equipment item = (Equipment) Game.player.equippedItems.get(String.valueOf(selected));
        // A nonzero state[7] fills the cell before the icon, so the icon sits on top; layout 2 is
        // used whatever mode is passed.
        if (item.state[7] != 0) {
            short[] rect = Camera.getRect(2, cursor);
            g.setColor(16764536);
            g.fillRect(rect[0] - Camera.offsetX, rect[1] - Camera.offsetY, rect[2], rect[3]);
        }
        drawIcon(g, 2, cursor, item.getIcon());
    }

    // draws a sprite centred in a layout cell
    public static void drawIcon(Graphics g, int mode, int cell, int sprite) {
        if (sprite == -1) return;
        // Centre is x + w/2, y + h/2: a 20x30 cell at 40,60 gives 50,75 before the camera offsets.
        scratchRect = Camera.getRect(mode, cell);
        currentSprite.drawDefault(g, sprite, 0,
                scratchRect[0] + scratchRect[2] / 2 - Camera.offsetX,
                scratchRect[1] + scratchRect[3] / 2 - Camera.offsetY, false);
    }

    /**
     * Resetting to 20 makes the next drawDialog re-wrap the text and replay the opening.
     */
    public static void closeDialog() {
        dialogVisible   = false;
        bannerTimer  = 20;
        bannerHeight = 20;
        Game.bannerLines = null;
    }

    // wrapped message banner that slides open, text shown once fully open
    public static void drawDialog(Graphics g, String text) {
        // Values run 15, 10, 5, 0, so the banner is fully open on the fourth call and
        // dialogVisible turns true.
        bannerTimer -= 5;
        if (bannerTimer <= 0) { bannerTimer = 0; dialogVisible = true; }
        // Wraps to 300 pixels; 3 lines give height 20 + 14 * 2 = 48, while a single line keeps 20
        // and is wrapped again each call.
        if (bannerHeight == 20) {
            Game.bannerLines = MathUtil.wrapText(text, GameAssets.font, 300);
            bannerHeight = (short)(20 + 14 * (Game.bannerLines.length - 1));
        }
        // Band is centred on y = 120 and grows as the timer falls: height 48 with timer 10 gives
        // top 82, height 76, bottom lines at 157 and 158.
        int yTop = 120 - bannerHeight + bannerTimer;
        MathUtil.fillRect(g, 0, yTop, 320, (bannerHeight << 1) - (bannerTimer << 1), -802610135);
        g.setColor(11265340);
        g.drawLine(0, yTop,     320, yTop);
        g.drawLine(0, yTop - 1, 320, yTop - 1);
        g.drawLine(0, 120 + bannerHeight - 1 - bannerTimer, 320, 120 + bannerHeight - 1 - bannerTimer);
        g.drawLine(0, 120 + bannerHeight     - bannerTimer, 320, 120 + bannerHeight     - bannerTimer);
        // Text waits until fully open; lines are 22 apart and centred, so 3 lines sit at 98, 120
        // and 142.
        if (bannerTimer == 0) {
            for (int i = 0; i < Game.bannerLines.length; ++i) {
                TextRenderer2.drawText(g, Game.bannerLines[i], 160,
                        120 - 11 * (Game.bannerLines.length - 1) + i * 22, 3, 16764023);
            }
        }
    }

    // player stats, plus signed deltas against the given item
    public static void drawStatCompare(Graphics g, Equipment item, int mode, int cursor, boolean hideCompare) {
        // Current stats fill cells 39 to 44 of layout 2; the first two are drawn without the 3,4
        // inset.
        drawSlot(g, Game.player.stats[3], 2, 39);
        drawSlot(g, Game.player.stats[5], 2, 40);
        drawNumber(g, Game.player.stats[6],  2, 41, true);
        drawNumber(g, Game.player.stats[7],  2, 42, true);
        drawNumber(g, Game.player.stats[32], 2, 43, true);
        drawNumber(g, Game.player.stats[8],  2, 44, true);
        if (item != null && !hideCompare) {
            Game.player.equipItemDirect(item);
            short[] itemStats = item.getStats();
            // The stats compared against are whatever this equipItemDirect call returns.
            short[] equippedStats = Game.player.equipItemDirect(item);
            // Integer percent: item 10, total 40, bonus 25 gives 10 + 50 * 25 / 100 = 22.
            short scaledStat = (short)(itemStats[5] + (Game.player.totalStats[7] + itemStats[5]) * Player.bonusStats[7] / 100);
            statDelta = (short)(itemStats[7] - equippedStats[7]);
            // Indices 1, 3, 4, 5, 6 and 7 pass the filter, but 7 has no case and is handled after
            // the loop.
            for (int i = 0; i < equippedStats.length; ++i) {
                if ((i != 1) && (i != 3) && (i != 4) &&
                        (i != 5) && (i != 6) && (i != 7)) continue;
                // The skip test uses the raw itemStats[i], even for index 5, which is drawn from
                // scaledStat.
                if (itemStats[i] == equippedStats[i]) continue;
                switch (i) {
                    // The sign picks the colour, and the digits show the new total: stat 50 with
                    // item 12 against equipped 8 shows "+54".
                    case 1: drawSignedNumber(g, (itemStats[i] < equippedStats[i] ? "-" : "+")
                            + String.valueOf(Game.player.stats[3] + (itemStats[i]  - equippedStats[i])),    2, 45); break;
                    case 4: drawSignedNumber(g, (itemStats[i] < equippedStats[i] ? "-" : "+")
                            + String.valueOf(Game.player.stats[6] + (itemStats[i]  - equippedStats[i])),    2, 47); break;
                    case 5: drawSignedNumber(g, (scaledStat             < equippedStats[i] ? "-" : "+")
                            + String.valueOf(Game.player.stats[7] + (scaledStat - equippedStats[i])), 2, 48); break;
                    case 3: drawSignedNumber(g, (itemStats[i] < equippedStats[i] ? "-" : "+")
                            + String.valueOf(Game.player.stats[5] + (itemStats[i]  - equippedStats[i])),    2, 46); break;
                    case 6: drawSignedNumber(g, (itemStats[i] < equippedStats[i] ? "-" : "+")
                            + String.valueOf(Game.player.stats[8] + (itemStats[i]  - equippedStats[i])),    2, 50); break;
                }
            }
            // Stat 7 appears in cell 49 only when the item has a nonzero stat 7 and the delta
            // differs from zero.
            if (item.getStats()[7] != 0 && statDelta != 0) {
                drawSignedNumber(g, (statDelta < 0 ? "-" : "+")
                        + String.valueOf(Game.player.totalStats[7] + statDelta), 2, 49);
            }
        }
    }

    // scroll-bar thumb inside a layout cell
    public static void drawPageIndicator(Graphics g, int mode, int cursor, int pos, int count) {
        // Thumb top is y + (h - 2) * pos / count, and its height is h / count; h = 100, count 5,
        // pos 2 gives offset 39 and height 20. count must be nonzero.
        short[] rect = Camera.getRect(mode, cursor);
        int y = rect[1] - Camera.offsetY + (rect[3] - 2) * pos / count;
        g.setColor(16777215);
        g.fillRect(rect[0] - Camera.offsetX, y, rect[2], rect[3] / count);
    }

    // scroll bar with frame from a raw rect
    public static void drawBarRect(Graphics g, int[] rect, int pos, int count) {
        g.setColor(16777215);
        g.drawRect(rect[0], rect[1], rect[2], rect[3]);
        // Thumb is inset 2 pixels inside the frame, and is 3 pixels narrower and shorter than its
        // share.
        g.fillRect(rect[0] + 2, rect[1] + (rect[3] - 2) * pos / count + 2, rect[2] - 3, rect[3] / count - 3);
    }

    // two-colour meter bar in a layout cell
    public static void drawBar(Graphics g, int mode, int cursor, int w, int front, int cFront, int cBack, int back, boolean partial) {
        scratchRect = Camera.getRect(mode, cursor);
        int x = scratchRect[0] + 3 - Camera.offsetX;
        int y = scratchRect[1] + 6 - Camera.offsetY;
        // With w = 50 and front = 30, fill is 28 and the back part is 20 wide from x + 29; a front
        // of 2 or less is used unchanged.
        int fill = (front > 2) ? front - 2 : front;
        g.setColor(16777215);
        g.fillRect(x, y, w, 5);
        g.setColor(cFront); g.fillRect(x + 1, y + 1, fill, 3);
        g.setColor(cBack);  g.fillRect(x + 1 + fill, y + 1, w - fill - 2, 3);
    }

    private static void drawSlot(Graphics g, int val, int mode, int cursor) {
        drawNumber(g, val, mode, cursor, false);
    }

    // signed stat delta, red when negative, green otherwise
    private static void drawSignedNumber(Graphics g, String text, int mode, int cursor) {
        scratchRect = Camera.getRect(mode, cursor);
        int x = scratchRect[0] + 3 - Camera.offsetX;
        int y = scratchRect[1] + 4 - Camera.offsetY;
        // The first character is always drawn as the sign glyph; only '-' selects the red strip.
        final boolean neg = text.charAt(0) == '-';
        final Image digits = neg ? minusDigits : plusDigits;
        // the sign glyph sits at x 70 in both digit strips
        g.drawRegion(digits, 70, 0, 7, 7, 0, x, y, 20);
        // Digits start at index 1, one 7-pixel column per character, the sign glyph occupying
        // column 0.
        for (int i = 1; i < text.length(); ++i) {
            final int ch = text.charAt(i) - '0';
            g.drawRegion(digits, ch * 7, 0, 7, 7, 0, x + i * 7, y, 20);
        }
    }

    public static void drawLabel(Graphics g, String s, int mode, int cursor) {
        scratchRect = Camera.getRect(mode, cursor);
        drawNumberString(g, s, scratchRect[0] - Camera.offsetX, scratchRect[1] - Camera.offsetY);
    }

    // digit glyphs include '/' (x offset 70)
    public static void drawNumberString(Graphics g, String s, int x, int y) {
        for (int i = 0; i < s.length(); ++i) {
            // Spaces are skipped but still use a 7-pixel column, since x comes from the index; '/'
            // is 5 wide from x 70.
            if (s.charAt(i) != ' ') {
                char c = s.charAt(i);
                int srcX = c == '/' ? 70 : (s.charAt(i) - '0') * 7;
                int w    = c == '/' ? 5  : 7;
                g.drawRegion(Game.digitImage, srcX, 0, w, 7, 0, x + i * 7, y, 20);
            }
        }
    }

    public static void drawNumber(Graphics g, int n, int mode, int cursor, boolean inset) {
        scratchRect = Camera.getRect(mode, cursor);
        drawInt(g, n,
                (inset ? scratchRect[0] + 3 : scratchRect[0]) - Camera.offsetX,
                (inset ? scratchRect[1] + 4 : scratchRect[1]) - Camera.offsetY);
    }

    public static void drawInt(Graphics g, int n, int x, int y) {
        // Negative values are drawn as 0.
        if (n < 0) n = 0;
        String s = String.valueOf(n);
        for (int i = 0; i < s.length(); ++i) {
            g.drawRegion(Game.digitImage, (s.charAt(i) - '0') * 7, 0, 7, 7, 0, x + i * 7, y, 20);
        }
    }

    // number drawn from an image strip of ten digit glyphs
    public static void drawImageNumber(Graphics g, Image img, int charWidth,
                                       int n, int x, int y, int unused) {
        String s = String.valueOf(n);
        // Glyph width is a tenth of the strip: a 120-pixel strip gives 12-pixel digits spaced 12
        // apart, whatever charWidth is.
        final int cellW = img.getWidth() / 10;
        for (int i = 0; i < s.length(); ++i) {
            g.drawRegion(img, (s.charAt(i) - '0') * cellW, 0, cellW, img.getHeight(), 0, x + i * cellW, y, 20);
        }
    }

    // mouse-cursor trail follow
    public static void drawPointer(Graphics g, int mode, int cursor) {
        short[] rect = Camera.getRect(mode, cursor);
        // Drawn from frame 3 down, so frame 0 ends on top. Going downward, slot i chases slot i -
        // 1 as it stood last frame, before slot i - 1 moves this frame.
        for (int i = mouseFrames.length - 1; i >= 0; --i) {
            g.drawImage(mouseFrames[i], slotX[i] - pointerOffsetX, slotY[i] - pointerOffsetY, 0);
            // target: first slot tracks cursor, subsequent slots chase previous
            int tx = rect[0] + rect[2] - Camera.offsetX;
            int ty = rect[1] + rect[3] - Camera.offsetY;
            if (i != 0) { tx = slotX[i - 1]; ty = slotY[i - 1]; }
            // Moves half the gap and snaps when the next half would be 0: from 0 toward 9 it goes
            // 4, 6, 7, 8, then 9.
            if (slotX[i] != tx) { slotX[i] += (tx - slotX[i]) / 2; if ((tx - slotX[i]) / 2 == 0) slotX[i] = tx; }
            if (slotY[i] != ty) { slotY[i] += (ty - slotY[i]) / 2; if ((ty - slotY[i]) / 2 == 0) slotY[i] = ty; }
        }
    }

    // screen wipe with bounce; returns true once settled
    public static boolean playTransition(Graphics g, int mode, int gapX, int gapY, int velX, int velY) {
        // Cell 1 gives the size; the start offset is w/2 - 240 and h/2 - 320, so a 240-wide cell
        // starts 120 pixels left.
        short[] rect = Camera.getRect(mode, 1);
        final int w = rect[2];
        final int h = rect[3];
        if (wipeInit) {
            wipeX = (w / 2) - 240; wipeY = (h / 2) - 320;
            wipeAccelX = 0; wipeAccelY = 0;
            wipeInit = false;
            wipeVelX = 0; wipeStepX = velX;
            wipeVelY = 0; wipeStepY = velY;
        }
        boolean done = false;
        // Vertical motion wins when velY is nonzero; if both are 0 nothing is drawn and false is
        // returned.
        if (velY != 0) {
            GameFrameManager.drawScreenOffset(g, mode, 0, wipeY);
            if (wipeY == 0) { wipeInit = true; done = true; }
            else {
                // Offset grows by the velocity, then the velocity by the step; a shake starts when
                // the next step would reach 0.
                wipeY += wipeVelY;
                wipeVelY += wipeStepY;
                if (wipeY + wipeVelY >= 0) Game.shake(3, 400);
                // Past 0, it snaps to 0 if under 4, otherwise bounces back with velocity -12. It
                // finishes on a later call that finds it exactly at 0, and that call sets wipeInit
                // so the next transition restarts.
                if (wipeY > 0) { if (wipeY < 4) wipeY = 0; wipeVelY = -12; }
            }
        } else if (velX != 0) {
            GameFrameManager.drawScreenOffset(g, mode, wipeX, 0);
            if (wipeX == 0) { wipeInit = true; done = true; }
            else {
                wipeX += wipeVelX;
                wipeVelX += wipeStepX;
                if (wipeX + wipeVelX >= 0) Game.shake(3, 400);
                if (wipeX > 0) { if (wipeX < 4) wipeX = 0; wipeVelX = -12; }
            }
        }
        return done;
    }

    // alpha-blended filled quad
    public static void fillTranslucentRect(Graphics g, int color, int x, int y, int w, int h, int alphaPct) {
        // 50 percent gives 127 in the top byte; it is ORed in, so any alpha bits already in color
        // remain.
        final int alpha = alphaPct * 0xFF / 100;
        color |= (alpha << 24);
        DirectUtils.getDirectGraphics(g).fillPolygon(
                new int[] { x, x + w, x + w, x }, 0,
                new int[] { y, y,     y + h, y + h }, 0, 4, color);
    }

    // text that scrolls horizontally when wider than its cell
    public static void drawScrollText(Graphics g, String text,
                                      int unused1, int unused2, int color, int anchor) {
        // The region always comes from cell 4 of layout 21.
        short[] r = Camera.getRect(21, 4);
        Rect region = new Rect(r[0] - Camera.offsetX, r[1] - Camera.offsetY, r[2], r[3]);
        // Null text draws nothing.
        if (text == null || text == "") return;
        // New text restarts the delay and offset.
        if (!text.equals(scrollText)) {
            scrollText = text;
            scrollStart = System.currentTimeMillis();
            scrollOffset = 0;
        }
        // Scrolls only after 1.5 s and when 12 pixels per character exceeds the width: 20
        // characters give 240, above 200.
        boolean scroll = System.currentTimeMillis() - scrollStart >= 1500L
                && text.length() * 12 > region.width;
        int offset = scroll ? scrollOffset : 0;
        // Saved clip is restored after drawing, so later drawing is not limited to the text
        // region, which loses 3 pixels on the right.
        clipX = g.getClipX();
        clipY = g.getClipY();
        clipW = g.getClipWidth();
        clipH = g.getClipHeight();
        g.setClip(region.left, region.top, region.width - 3, region.height);
        TextRenderer2.drawText(g, text, region.left - offset, region.top,
                20, color, -1);
        g.setClip(clipX, clipY, clipW, clipH);
        if (scroll) {
            // 3 pixels per call; after the full text width has passed, it restarts at minus the
            // region width so the text re-enters from the right.
            scrollOffset += 3;
            if (scrollOffset > TextRenderer2.measureWidth(text)) scrollOffset = (short)-region.width;
        }
    }

    // overflow-scrolling text, restoring the previous clip
    public static final void drawClippedScroll(Graphics g, String text, Rect clip,
                                               int size, int border) {
        if (text == null || text == "") return;
        if (!lastText.equals(text)) {
            // New text starts half a cell to the right and scrolls at once, with no delay.
            textScroll = (short)-(clip.width / 2);
            lastText = text;
        }
        Graphics old = g;
        clipX = g.getClipX();
        clipY = old.getClipY();
        clipW = old.getClipWidth();
        clipH = old.getClipHeight();
        g.setClip(clip.left, clip.top, clip.width - 3, clip.height);
        TextRenderer2.drawText(g, text, clip.left - textScroll + 1, clip.top,
                20, 60159, -1);
        textScroll += 3;
        // Same wrap as drawScrollText, but the colour here is fixed.
        if (textScroll > TextRenderer2.measureWidth(text)) textScroll = (short)-clip.width;
        old = g;
        g.setClip(clipX, clipY, clipW, clipH);
    }
}
