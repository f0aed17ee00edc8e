/*
 * MIDlet entry point that keeps static references to itself and one Game canvas, creating the
 * canvas on the first start and making it the current display on every start.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class CMIDlet extends MIDlet {

    public static CMIDlet midlet;

    public static Game game;

    public CMIDlet() {
        midlet = this;
    }

    public void startApp()
    {
        new AppContext(this);
        if (game == null)
        {
            game = new Game();
        }

        Display.getDisplay(midlet).setCurrent(game);
    }

    public void pauseApp()
    {
        // Relies on startApp having run, since game is only created there or in startAppBackup.
        game.hideNotify();
    }

    public void destroyApp(boolean unconditional)
    {
        midlet.notifyDestroyed();
        midlet = null;
        game = null;
    }

    public void startAppBackup(CMIDlet cmidlet)
    {
        if(game == null)
            game = new Game();
        Display.getDisplay(midlet).setCurrent(game);
    }
}
