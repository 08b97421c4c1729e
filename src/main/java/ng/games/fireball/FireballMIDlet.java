/*
 * Wires the game's singletons to a single GameController at construction: it sets the platform
 * from the HANDSET_MODEL application property, loads font metrics, binds the controller to this
 * MIDlet's Display and gives it to the navigator as both listeners. Lifecycle calls then start the
 * controller or pause a running game, and quit ends the MIDlet through the static instance.
 */
package ng.games.fireball;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import ng.games.fireball.callbacks.EventCodes;

/**
 * Fireball MIDlet.
 */
public class FireballMIDlet extends MIDlet implements EventCodes {

    private static FireballMIDlet instance;

    private GameController canvas;
    private boolean started = false;

    private MenuCommands device = MenuCommands.getInstance();
    private ResourceStore input = ResourceStore.getInstance();
    private BitmapFont renderer = BitmapFont.getInstance();
    private Navigator navigator = Navigator.getInstance();

    /** Initializes application */
    public FireballMIDlet() {
        instance = this;

        // Detect platform and load font metrics
        device.setPlatform(getAppProperty("HANDSET_MODEL"));
        renderer.loadMetrics();

        canvas = new GameController(Display.getDisplay(this));
        canvas.setListener(this);

        navigator.setListeners(canvas, canvas);
    }

    /** Starts canvas on first call */
    public void startApp() {
        if (!started) {
            // The flag is set first so that a later startApp, which MIDP sends when the
            // application resumes, does not start the controller a second time.
            started = true;
            canvas.start();
        }
    }

    /** Pauses game */
    public void pauseApp() {
        // Only a game in progress is paused; any other state is left unchanged.
        if (canvas.getState() == GameController.STATE_PLAYING) {
            canvas.changeState(GameController.STATE_PAUSED);
        }
    }

    /** Cleanup on exit */
    public void destroyApp(boolean forcedByCaller) {
    }

    /** Requests MIDlet termination */
    public static void quit() {
        instance.destroyApp(true);
        instance.notifyDestroyed();
        // Cleared after notifying, so quit expects a live instance and cannot run twice.
        instance = null;
    }

    /** Handles external events */
    public void apply(int eventType) {
        if (eventType == 3) {
            quit();
        }
    }
}
