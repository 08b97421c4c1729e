/*
 * Point subclass with no added behaviour, used here mostly for sizes.
 */
package ng.games.fireball;

public class Box extends Point {
	
	public Box(){ super();}
	public Box(int x,int y){
		super(x,y);
	}
}
