/*
 * Lets an object expose and restore an integer scroll position.
 */
package ng.games.fireball;

public interface Stateful{
	
	int getScrollPosition();
	
	void setScrollPosition(int value);
}
