package ng.games.fireball;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** Job 8: with five better scores stored, Save score says the score does not fit. */
public class ScoreNotFitTest {

	@Test
	public void aScoreBelowFiveBetterOnesIsNotSaved() throws Exception {
		Phone.startGame();
		Phone.await(7);
		Phone.writeRecord(2, "ann: 900~bob: 800~cat: 700~dan: 600~eve: 500");
		Phone.tap(Canvas.FIRE);
		Phone.await(3);
		// Top Scores reads the stored table back.
		Phone.tap(Canvas.DOWN);
		Phone.tap(Canvas.FIRE);
		Phone.await(50);
		Phone.command("backToMenuCommand");
		Phone.await(3);
		Phone.tap(Canvas.UP);
		Phone.playToResult();
		Phone.tap(Canvas.DOWN);
		Phone.tap(Canvas.FIRE);
		Phone.await(22);
		Phone.command("backToMenuCommand");
		Phone.await(3);
	}
}
