/*
 * Tests TextUtil's wrapping, zero padding and value sequence, and BitmapFont's rendering of empty
 * text, with the font metrics loaded by the host MIDlet setup.
 */
package ng.games.fireball;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

/** Every glyph of the font is 6 pixels wide. */
public class TextUtilTest {

	private final TextUtil util = TextUtil.getInstance();

	@BeforeClass
	public static void device() {
		Phone.startHost();
	}

	@Test
	public void wrapTextBreaksAtTheLastSpaceAndDropsIt() {
		// The break falls at the space, and the space itself appears in neither line.
		assertArrayEquals(new String[] {"ab", "cd"}, util.wrapText("ab cd", 20));
	}

	@Test
	public void wrapTextBreaksAtEveryTilde() {
		assertArrayEquals(new String[] {"ab", "", "cd"}, util.wrapText("ab~~cd", 100));
	}

	@Test
	public void wrapTextWithoutASpaceCutsBeforeTheCharacterThatOverflows() {
		// At width 20 each line of "abcdef" takes two glyphs, and the third moves to the next
		// line.
		assertArrayEquals(new String[] {"ab", "cd", "ef"}, util.wrapText("abcdef", 20));
	}

	@Test
	public void padLeftFillsWithZerosAndKeepsLongerText() {
		assertEquals("007", util.padLeft("7", 3));
		assertEquals("1234", util.padLeft("1234", 3));
	}

	@Test
	public void nextValueSwingsAroundTheMidpointThatSetRangeChooses() {
		// After setRange(10) the values rise from 2 to a peak of 28, fall back to 0 and restart at
		// 2, so the sequence repeats every 16 calls.
		util.setRange(10);
		int[] expected = {2, 5, 10, 18, 23, 26, 28, 28, 26, 23, 18, 10, 5, 2, 0, 0, 2};
		int[] values = new int[expected.length];
		for (int i = 0; i < values.length; i++)
			values[i] = util.nextValue();
		assertArrayEquals(expected, values);
	}

	@Test
	public void renderToImageGivesEmptyTextOnePixelWhateverTheSpacing() {
		BitmapFont font = BitmapFont.getInstance();
		font.setSpacing(2);
		try {
			assertEquals(1, font.renderToImage("", 0).getWidth());
		} finally {
			// The spacing goes back to 0 in finally, so later tests that use the instance from
			// getInstance see the default spacing even if the assertion fails.
			font.setSpacing(0);
		}
	}
}
