package ng.games.fireball;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Job 1: the MIDlet opens the logo, the title while it loads, then the Start/Back prompt. */
public class StartTest {

	@Test
	public void opensLogoThenTitleThenPrompt() {
		Phone.startGame();
		Phone.await(0, 100, 7);
		assertEquals("Back Start", Phone.labels());
		// Every glyph is 6 pixels wide in /rsc/font_sizes.dat.
		assertEquals(6, BitmapFont.getInstance().getCharWidth('W'));
	}
}
