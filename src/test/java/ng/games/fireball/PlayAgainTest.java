package ng.games.fireball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** Job 6: Play again on the result screen starts a new game with the same score bar. */
public class PlayAgainTest {

	@Test
	public void playAgainKeepsTheScoreBarWithTheBestScore() {
		Phone.startAtMenu();
		Phone.playToResult();
		Object controller = Phone.controller();
		ScoreBar hud = (ScoreBar) Phone.field(controller, "hud");
		int first = hud.getScore();
		// Play again is highlighted when the result screen opens.
		Phone.tap(Canvas.FIRE);
		Phone.await(13, 14);
		assertSame(hud, Phone.field(controller, "hud"));
		assertEquals(0, hud.getScore());
		assertEquals(first, hud.getBest());
	}
}
