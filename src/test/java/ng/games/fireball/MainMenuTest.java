package ng.games.fireball;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** Job 3: Start on the prompt shows the menu; Up and Down move the highlight; Select picks. */
public class MainMenuTest {

	@Test
	public void startShowsTheMenuWhereUpDownMoveAndSelectPicks() {
		Phone.startGame();
		Phone.await(7);
		Phone.command("startCommand");
		Phone.await(3);
		assertEquals("Select", Phone.labels());
		Menu menu = (Menu) Phone.field(Phone.controller(), "mainMenu");
		assertEquals(0, menu.getSelectedIndex());
		Phone.tap(Canvas.DOWN);
		Phone.tap(Canvas.DOWN);
		Phone.tap(Canvas.UP);
		assertEquals(1, menu.getSelectedIndex());
		Phone.command("selectCommand");
		// Top Scores: its loading screen, then the table.
		Phone.await(52, 51, 50);
	}
}
