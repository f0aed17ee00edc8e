/*
 * Runs Game.loadAssets on its own thread with the loading progress, rigs and body parts.
 */
package unnamed;

/** Background asset-load thread. */
final class LoadThread extends Thread {
    public final void run() {
        Game.loadAssets(StartScene.loadingProgress, Game.rigs, Game.bodyParts);
    }
}
