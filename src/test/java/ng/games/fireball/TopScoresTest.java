package ng.games.fireball;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** Job 10: Top Scores shows the table that the record store holds, with Back only. */
public class TopScoresTest {

	@Test
	public void topScoresShowsTheStoredTable() throws Exception {
		Phone.startGame();
		Phone.await(7);
		// As an earlier run left them.
		Phone.writeRecord(1, "bob");
		Phone.writeRecord(2, "ann: 900~bob: 80~~~");
		Phone.tap(Canvas.FIRE);
		Phone.await(3);
		Phone.tap(Canvas.DOWN);
		Phone.tap(Canvas.FIRE);
		Phone.await(52, 51, 50);
		HighScoreTable table = (HighScoreTable) Phone.field(Phone.controller(), "scoreTable");
		assertEquals("1. ann: 900", table.getEntry(0));
		assertEquals("2. bob: 80", table.getEntry(1));
		assertEquals("bob", table.getName());
		assertEquals("Back", Phone.labels());
		Phone.command("backToMenuCommand");
		Phone.await(3);
	}
}
