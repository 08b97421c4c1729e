package ng.games.fireball;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** Job 7: a score that fits the top five is saved under the entered name and shown in the table. */
public class SaveScoreTest {

	@Test
	public void theEnteredNameAndScoreAreStored() throws Exception {
		Phone.startAtMenu();
		Phone.playToResult();
		int score = ((ScoreBar) Phone.field(Phone.controller(), "hud")).getScore();
		Phone.tap(Canvas.DOWN);
		Phone.tap(Canvas.FIRE);
		Phone.await(21);
		// Down turns a cell forward from the blank, Up backward; Right moves to the next cell.
		Phone.tap(Canvas.DOWN);
		Phone.tap(Canvas.RIGHT);
		Phone.tap(Canvas.DOWN);
		Phone.tap(Canvas.DOWN);
		Phone.tap(Canvas.RIGHT);
		Phone.tap(Canvas.UP);
		Phone.command("saveCommand");
		Phone.await(52, 51, 50);
		assertEquals("abz", Phone.readRecord(1));
		assertEquals("abz: " + score + "~~~~", Phone.readRecord(2));
		assertEquals("Play Back", Phone.labels());
	}
}
