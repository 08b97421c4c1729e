package ng.games.fireball;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** Job 9: Back on the result screen returns to the main menu. */
public class BackFromResultTest {

	@Test
	public void backOnTheResultShowsTheMenu() {
		Phone.startAtMenu();
		Phone.playToResult();
		Phone.tap(Canvas.DOWN);
		Phone.tap(Canvas.DOWN);
		Phone.tap(Canvas.FIRE);
		Phone.await(3);
	}
}
