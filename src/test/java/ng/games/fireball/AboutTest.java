/*
 * Opens About from the main menu, checks that the welcome text has several line images whose
 * scroll offset falls within 400 ms, then sends Back and waits for the menu state 3.
 */
package ng.games.fireball;

import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** Job 12: About scrolls the welcome text up, and Back returns to the menu. */
public class AboutTest {

	@Test
	public void theWelcomeTextScrollsAndBackReturns() {
		Phone.startAtMenu();
		// Three Down taps from New Game highlight About, the fourth item.
		for (int i = 0; i < 3; i++)
			Phone.tap(Canvas.DOWN);
		Phone.tap(Canvas.FIRE);
		Phone.await(11, 6);
		Menu welcome = (Menu) Phone.field(Phone.controller(), "aboutMenu");
		assertTrue(welcome.getItemImages().length > 1);
		int start = Phone.scrollOffset(welcome);
		Phone.sleep(400);
		assertTrue(Phone.scrollOffset(welcome) < start);
		Phone.command("backToMenuCommand");
		Phone.await(3);
	}
}
