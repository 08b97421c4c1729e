/*
 * Callback that receives a pair of integers through accept.
 */
package ng.games.fireball.callbacks;

public interface PairListener {
	public void accept(int aa, int bb);
}
