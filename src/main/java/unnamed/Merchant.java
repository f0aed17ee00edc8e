package unnamed;

/**
 * A merchant the hero meets at the start of a stage: fire beside him opens his menu, values[15] -1 the merchant's
 * (frame 32), 0 or 1 the shop's kinds (frame 22: buy or sell, deposit or withdraw). He stays for the next visit.
 */
public final class Merchant extends Actor implements Interactable {

    public final void init() {
        stats = new short[4];
        Companion.pickups.addElement(this);
    }

    public final byte[][] getFrames() {
        return null;
    }

    public final boolean isTouching(Actor a) {
        return MathUtil.overlaps(new short[] {(short) (values[8] - 20), (short) (values[9] - 20),
                (short) (values[8] + 20), (short) (values[9] + 20)}, a.getHitBox());
    }

    public final void activate(Player p) {
        Companion.pickups.addElement(this);
        GameFrameManager.shopId = 6;
        if (values[15] < 0) {
            GameFrameManager.setFrame(32);
        } else {
            GameFrameManager.shopSelectMode = (byte) values[15];
            GameFrameManager.setFrame(22);
        }
        Game.setState((byte) 17);
    }
}
