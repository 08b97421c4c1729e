/*
 * Callback that receives a single integer code through setIndex.
 */
package ng.games.fireball.callbacks;

public interface IndexListener {
	public void setIndex(int code);
}
