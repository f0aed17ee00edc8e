package unnamed;

/** An item dropped on the map: stats[14] kind (1 consumable, 2 equipment), stats[15] item index. */
public class Bullet extends Actor implements Interactable {

    /** Actor ids of the pickup templates that drops are cloned from. */
    public static short templateId = 1;
    public static short shotTemplateId = 2;

    public final void init() {
        stats = new short[16];
        addFlag(16);
        addFlag(8);
    }

    public final byte[][] getFrames() {
        return null;
    }

    public final boolean isTouching(Actor a) {
        return MathUtil.overlaps(new short[] {(short) (values[8] - 16), (short) (values[9] - 16),
                (short) (values[8] + 16), (short) (values[9] + 16)}, a.getHitBox());
    }

    /** Gives the item to the hero; the pickup leaves the map. */
    public void activate(Player p) {
        Equipment e = Equipment.create((short) (stats[14] == 2 ? 0 : 1), stats[15]);
        if (stats[14] == 2) {
            p.addEquipment(e, true);
        } else {
            p.addItems(e, 1, true);
        }
        Game.actors[values[1]] = null;
    }
}
