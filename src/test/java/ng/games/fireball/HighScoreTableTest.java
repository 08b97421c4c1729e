/*
 * Tests HighScoreTable's ranking, insertion and row numbering against the "gamestore" record store
 * of an empty host MIDlet. Each test starts from a deleted store. stored() writes a name as record
 * 1 and a five-row, tilde-separated table as record 2, then runs load(0) and load(1) so the table
 * reads them. Results are checked by reading record 2 back as a string.
 */
package ng.games.fireball;

import static org.junit.Assert.assertEquals;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class HighScoreTableTest {

	private static final String FIVE_ROWS = "ann: 50~bob: 40~cat: 30~dan: 20~eve: 10";

	@BeforeClass
	public static void device() {
		Phone.startHost();
	}

	@Before
	public void emptyStore() throws Exception {
		try {
			// Deleting before each test keeps one test's committed rows out of the next; on the
			// first run there is no store, and that exception is ignored.
			RecordStore.deleteRecordStore("gamestore");
		} catch (RecordStoreNotFoundException e) {
			// nothing stored yet
		}
	}

	private static HighScoreTable stored(String rows) throws Exception {
		// writeRecord adds a record when the store holds fewer than id records, so record 1 has to
		// be written before record 2 for the ids to line up.
		Phone.writeRecord(1, "eve");
		Phone.writeRecord(2, rows);
		HighScoreTable table = new HighScoreTable();
		table.load(0);
		table.load(1);
		return table;
	}

	@Test
	public void rankScorePlacesAboveBetweenEqualToAndBelowTheStoredScores() throws Exception {
		HighScoreTable table = stored(FIVE_ROWS);
		table.rankScore(60);
		assertEquals(0, table.getRank());
		table.rankScore(35);
		// 35 falls between bob's 40 at index 1 and cat's 30 at index 2, so it takes index 2 and
		// pushes cat down.
		assertEquals(2, table.getRank());
		// An equal score goes above the stored one.
		table.rankScore(40);
		assertEquals(1, table.getRank());
		table.rankScore(5);
		assertEquals(5, table.getRank());
	}

	@Test
	public void aFreshStoreGetsFiveEmptyRowsAndAnyScoreRanksFirst() throws Exception {
		HighScoreTable table = new HighScoreTable();
		table.load(0);
		table.load(1);
		assertEquals("~~~~", Phone.readRecord(2));
		table.rankScore(0);
		assertEquals(0, table.getRank());
	}

	@Test
	public void commitEntryShiftsTheRowsBelowAndDropsTheLast() throws Exception {
		HighScoreTable table = stored(FIVE_ROWS);
		table.setName("zed");
		table.rankScore(35);
		table.commitEntry();
		assertEquals("ann: 50~bob: 40~zed: 35~cat: 30~dan: 20", Phone.readRecord(2));
	}

	@Test
	public void commitEntryOnTheLastRowReplacesIt() throws Exception {
		HighScoreTable table = stored(FIVE_ROWS);
		table.setName("zed");
		table.rankScore(15);
		table.commitEntry();
		assertEquals("ann: 50~bob: 40~cat: 30~dan: 20~zed: 15", Phone.readRecord(2));
	}

	@Test
	public void getEntryNumbersRowsAndLeavesBlankRowsEmpty() throws Exception {
		HighScoreTable table = stored("ann: 50~~~~bob: 9");
		assertEquals("1. ann: 50", table.getEntry(0));
		assertEquals("", table.getEntry(1));
		assertEquals("5. bob: 9", table.getEntry(4));
	}
}
