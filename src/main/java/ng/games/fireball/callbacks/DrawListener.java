/*
 * Callback that is handed a graphics context to draw into.
 */
package ng.games.fireball.callbacks;

import javax.microedition.lcdui.Graphics;

public interface DrawListener {
	void draw(Graphics graphics);
}
