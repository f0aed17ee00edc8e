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

    /** Presses and releases a key as MicroEmulator sends it, letting the loop see each. */
    static void press(int rawCode) {
        CMIDlet.game.keyPressed(rawCode);
        ticks(3);
        CMIDlet.game.keyReleased(rawCode);
        ticks(3);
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

    static Object field(Class<?> c, String name) {
        try {
            java.lang.reflect.Field f = c.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(null);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
