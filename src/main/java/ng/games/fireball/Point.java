package ng.games.fireball;

/**
 * A mutable pair of coordinates that callers may share and change directly.
 */
public class Point {
	public int posX = 0;
	public int posY = 0;
	
	public Point() {
		// NOP
	}
	public Point(int x, int y) {
		setPosition(x, y);
	}
	
	/**
	 * Sets state with two coordinates at once
	 *  
	 * @param x horizontal coordinate
	 * @param y vertical coordinate
	 */
	public void setPosition(int x, int y) {
		this.posX = x;
		this.posY = y;
	}
}
