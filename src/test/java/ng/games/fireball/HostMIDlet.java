package ng.games.fireball;

import javax.microedition.midlet.MIDlet;

/**
 * Test helper: an empty MIDlet, so that MicroEmulator's device and record store are there for the
 * rule tests without the game's threads running beside them.
 */
public class HostMIDlet extends MIDlet {

	protected void startApp() {
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
	}
}
