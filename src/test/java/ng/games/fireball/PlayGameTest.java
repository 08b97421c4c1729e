package ng.games.fireball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/**
 * Job 4: New Game loads, waits for a key, then the ball flies through the scrolling cave until it
 * hits something, and the result screen shows the score.
 */
public class PlayGameTest {

	@Test
	public void aGameRunsFromReadyToResult() {
		Phone.startAtMenu();
		Phone.tap(Canvas.FIRE);
		Phone.await(12, 13, 14);
		Object controller = Phone.controller();
		BallScene ball = (BallScene) Phone.field(controller, "player");
		Phone.press(Canvas.FIRE);
		Phone.await(15);
		int startY = ball.getPosition().posY;
		Phone.sleep(450);
		// The ball rises while the key is held.
		assertTrue(ball.getPosition().posY < startY);
		Phone.release(Canvas.FIRE);
		Phone.await(18, 17, 20);
		ScoreBar hud = (ScoreBar) Phone.field(controller, "hud");
		assertTrue(hud.getScore() > 0);
		// "Your score: N" is rendered from the score that the table ranked.
		HighScoreTable table = (HighScoreTable) Phone.field(controller, "scoreTable");
		assertEquals(hud.getScore(), table.getScore());
		assertEquals("Select", Phone.labels());
	}
}
