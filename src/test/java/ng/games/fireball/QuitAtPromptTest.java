package ng.games.fireball;

import org.junit.Test;

/** Job 2: Back on the Start/Back prompt ends the MIDlet. */
public class QuitAtPromptTest {

	@Test
	public void backOnThePromptEndsTheMidlet() {
		Phone.startGame();
		Phone.await(7);
		Phone.command("backToMenuCommand");
		Phone.awaitEnd();
	}
}
