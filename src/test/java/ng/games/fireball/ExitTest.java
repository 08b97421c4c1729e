package ng.games.fireball;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** Job 13: Exit in the main menu ends the MIDlet. */
public class ExitTest {

	@Test
	public void exitEndsTheMidlet() {
		Phone.startAtMenu();
		for (int i = 0; i < 4; i++)
			Phone.tap(Canvas.DOWN);
		// The launcher takes the screen before the key comes up.
		Phone.press(Canvas.FIRE);
		Phone.awaitEnd();
	}
}
