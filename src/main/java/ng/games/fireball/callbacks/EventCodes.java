/*
 * Callback that receives a state code from these constants; BallScene passes STATE_OVER once its
 * explosion reaches frame 5.
 */
package ng.games.fireball.callbacks;

public interface EventCodes {
	public final static int STATE_READY  = 2;
	public final static int STATE_OVER   = 22;
	public final static int STATE_PAUSED = 16;
	public final static int STATE_WON    = 19;
	public final static int STATE_MENU   = 3;
	public final static int STATE_LEVEL  = 7;
	public final static int STATE_INTRO = 21;
	
	public final static int DELAY_MS = 1000;
	
	public void apply(int stateName);
}
