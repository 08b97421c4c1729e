/*
 * Callback taking a mode, with MODE_NONE and MODE_ACTIVE defined, plus a code.
 */
package ng.games.fireball.callbacks;

public interface ModeListener {
	public final static int MODE_NONE = 0;
	public final static int MODE_ACTIVE = 1;
	
	public void handle(int mode, int code);
}
