package ng.games.fireball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Test;

/** Job 11: the cave story, wrapped to the screen, scrolls up; Up speeds it, Down stops it. */
public class InformationTest {

	@Test
	public void theStoryScrollsAndTheKeysSetItsSpeed() {
		Phone.startAtMenu();
		Phone.tap(Canvas.DOWN);
		Phone.tap(Canvas.DOWN);
		Phone.tap(Canvas.FIRE);
		Phone.await(8, 5);
		Menu story = (Menu) Phone.field(Phone.controller(), "informationMenu");
		Image[] lines = story.getItemImages();
		assertTrue(lines.length > 1);
		for (int i = 0; i < lines.length; i++)
			assertTrue(lines[i].getWidth() <= 176 - 2 * story.getFrameEdgeWidth());
		int start = Phone.scrollOffset(story);
		Phone.sleep(400);
		assertTrue(Phone.scrollOffset(story) < start);
		Phone.press(Canvas.DOWN);
		Phone.sleep(200);
		int stopped = Phone.scrollOffset(story);
		Phone.sleep(400);
		assertEquals(stopped, Phone.scrollOffset(story));
		Phone.release(Canvas.DOWN);
		Phone.press(Canvas.UP);
		int fast = Phone.scrollOffset(story);
		Phone.sleep(900);
		// Up moves two pixels a frame: the six frames of 900 ms move it more than one pixel a frame.
		assertTrue(Phone.scrollOffset(story) <= fast - 8);
		Phone.release(Canvas.UP);
		Phone.command("backToMenuCommand");
		Phone.await(3);
	}
}
