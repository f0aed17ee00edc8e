package unnamed;

import org.microemu.app.Headless;

/** The game running in one headless MicroEmulator for the whole test JVM, and a player's keys. */
final class Emulator {

    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;
    private static boolean started;

    static synchronized Game start() {
        if (!started) {
            started = true;
            Thread t = new Thread(() -> Headless.main(new String[] {"--usesystemclassloader", "--rms", "memory",
                "--resizableDevice", "320", "240", "unnamed.CMIDlet"}));
            t.setDaemon(true);
            t.start();
        }
        waitFor("the game canvas", () -> CMIDlet.game != null && Game.state != 0);
        return CMIDlet.game;
    }

    /** Presses and releases a key as MicroEmulator sends it, letting the loop run a whole tick on each. */
    static void press(int rawCode) {
        Game game = CMIDlet.game;
        for (int i = 0; i < 10 && GameFrameManager.messageShown && !HudOverlay.dialogVisible; i++) {
            ticks(1); // a message takes keys only once its banner has slid open
        }
        game.keyPressed(rawCode);
        tick();
        game.keyReleased(rawCode);
        tick();
    }

    /** Waits until the loop has updated and painted twice. */
    private static void tick() {
        long start = Game.baseTick;
        waitFor("the game loop", () -> Game.baseTick >= start + 2 || CMIDlet.game == null);
    }

    static void ticks(int n) {
        try {
            Thread.sleep(n * (long) Game.frameTime + 10);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    interface Condition {
        boolean holds();
    }

    static void waitFor(String what, Condition c) {
        long end = System.currentTimeMillis() + 20000;
        while (!c.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            ticks(1);
        }
    }

    static int titleState() {
        return ((Byte) field(StartScene.class, "state")).intValue();
    }

    static int cursor() {
        return (Integer) field(StartScene.class, "cursor");
    }

    /** The save-slot page, once it has slid in. */
    static void saveSlots() {
        waitFor("the save slots", () -> Game.state == 2 && titleState() % 2 == 1
            && ((Byte) field(GameFrameManager.class, "subState")) == 1);
    }

    /** The title's main menu, ready for keys. */
    static void title() {
        start();
        waitFor("the title", () -> Game.state == 2 && Game.rigs[34] != null);
        for (int i = 0; i < 5 && titleState() != 0; i++) {
            if (titleState() % 2 == 1) {
                saveSlots();
            }
            press(RIGHT_SOFT);
        }
        if (!StartScene.ready) {
            press(FIRE);
        }
        waitFor("the menu", () -> titleState() == 0 && StartScene.ready && !StartScene.introDone);
    }

    /** Moves to a title menu item and runs it. */
    static void choose(int item) {
        title();
        while (cursor() != item) {
            press(DOWN);
        }
        press(FIRE);
        waitFor("the menu action", () -> !(Boolean) field(StartScene.class, "scrolling")
            && (!(Boolean) field(StartScene.class, "actionPending") || StartScene.smsPending));
    }

    static Object field(Class<?> c, String name) {
        return field(c, null, name);
    }

    static Object field(Class<?> c, Object of, String name) {
        try {
            java.lang.reflect.Field f = c.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(of);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
