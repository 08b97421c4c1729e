/*
 * Checks when StateFlags calls its PairListener. set reports 0 and then 2 with the mask only if no
 * bit of the mask was on. clear reports 1 and then 3 only if some bit was on.
 */
package ng.games.fireball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import ng.games.fireball.callbacks.PairListener;

public class StateFlagsTest {

	private final StateFlags flags = new StateFlags();
	private final StringBuilder told = new StringBuilder();

	@Before
	public void listen() {
		flags.setListener(new PairListener() {
			public void accept(int when, int mask) {
				told.append(when).append(':').append(mask).append(' ');
			}
		});
	}

	@Test
	public void setTellsBeforeAndAfterOnlyWhenNoBitOfTheMaskWasSet() {
		flags.set(8);
		flags.set(8);
		flags.set(8 | 16);
		assertEquals("0:8 2:8 ", told.toString());
		assertTrue(flags.isSet(16));
	}

	@Test
	public void clearTellsBeforeAndAfterOnlyWhenSomeBitOfTheMaskWasSet() {
		flags.clear(8);
		flags.set(8);
		told.setLength(0);
		flags.clear(8 | 16);
		flags.clear(8);
		// Clearing 8 | 16 reports the whole mask 24 even though only 8 was set; the second
		// clear(8) finds nothing set and stays silent.
		assertEquals("1:24 3:24 ", told.toString());
		assertFalse(flags.isSet(8));
	}
}
