package ng.games.fireball;

// Stores the top five players and their scores. Stored names and
// scores are read from the record store.
public class HighScoreTable implements Stateful {

	public static final int TYPE_NAME = 1;
	public static final int TYPE_SCORE = 2;
	public static final int ROW_COUNT = 5;
	private final ResourceStore store = ResourceStore.getInstance();
	private String playerName;
	private int score;
	private int rank;
	private boolean fresh;
	private final int scores[] = new int[ROW_COUNT];
	private String table;

	/**
	 * Rows are separated by '~', and row 4 runs to the end. An empty row gives "". Otherwise a
	 * 1-based number is added, so row 1 "Ann: 40" becomes "2. Ann: 40".
	 */
	public String getEntry(int row) {
		int pos = 0;
		for (int i = 0; i < row; i++)
			pos = table.indexOf('~', pos) + 1;
		String s = row == 4 ? table.substring(pos) : table.substring(pos,
				table.indexOf('~', pos));
		return s.length() == 0 ? "" : (row + 1) + ". " + s;
	}

	// Extract a row's score. The scores are at the end of each row
	// and preceded by a colon.
	private int getRowScore(int row) {
		String entry = getEntry(row);
		int value = 0;
		// lastIndexOf lets a name that contains ':' still parse. An empty row scores 0.
		int i = entry.lastIndexOf(':');
		if (i != -1)
			value = Integer.valueOf(entry.substring(i + 1).trim());
		return value;
	}

	public int getType() {
		return 2;
	}

	// The player name is stored in record #1. The table is stored
	// in record #2. For the first game, the record store will be
	// empty. In this case an empty table of '~' separated rows is
	// created and stored on the record store.
	public void load(int position) {
		if (position == 0) {
			store.openStore();
			fresh = store.isStoreEmpty();
			if (fresh) {
				playerName = "";
				store.writeRecord(1, this.playerName);
			} else
				playerName = store.readRecord(1);
		}
		if (position == 1) {
			if (fresh) {
				StringBuffer sb = new StringBuffer(5);
				// Four separators make five empty rows.
				for (int i = 0; i < ROW_COUNT - 1; i++) {
					scores[i] = -1; // sentinel value
					sb.append('~');
				}
				table = sb.toString();
				store.writeRecord(2, table);
			} else {
				table = store.readRecord(2);
				for (int i = 0; i < ROW_COUNT; i++)
					scores[i] = getRowScore(i);
			}
			// The store opened in load(0) is closed only here, so load(0) must be followed by
			// load(1).
			store.closeStore();
		}
	}

	public void save() {
		store.openStore();
		store.writeRecord(1, playerName);
		store.closeStore();
	}

	// Commit the table entry to the record store. The current name and score are
	// placed in the row at the current rank; the rows below it move down by one
	// and the last row is dropped.
	public void commitEntry() {
		int i = 0, pos = 0;
		for (i = 0; i < rank; i++)
			pos = table.indexOf('~', pos) + 1;
		String s = table.substring(0, pos) + playerName + ": " + score;
		if (rank < ROW_COUNT - 1)
			s += ("~" + table.substring(pos, table.lastIndexOf('~')));
		table = s;
		store.openStore();
		store.writeRecord(2, table);
		store.closeStore();
	}

	// Find the rank of the given score in the list. The traversal
	// goes up from the last row and stops at the first row whose score
	// is higher than the given score, provided the given score is not
	// below the row after it; the score then ranks just below that row.
	// Otherwise the score ranks first if it is not below the top score,
	// else the rank stays ROW_COUNT which keeps it out of the table.
	public void rankScore(int score) {
		this.score = score;
		rank = scores.length;
		int min = Integer.MAX_VALUE, i = 0;
		boolean found = false;
		// Example: scores 50,40,30,20,10 and score 35. The loop stops at i = 1 because 35 < 40 and
		// 35 >= 30, which gives rank 2.
		for (i = scores.length - 1; i >= 0; i--) {
			if ((score < scores[i]) && (score >= min)) {
				rank = i + 1;
				found = true;
				break;
			}
			min = scores[i];
		}
		if (!found) {
			if (score >= scores[0])
				rank = 0;
		}
	}

	public int getRank() {
		return rank;
	}

	public int getScrollPosition() {
		return rank;
	}

	public void setScrollPosition(int value) {
		rank = value;
	}

	public int getScore() {
		return score;
	}

	public void setName(String name) {
		playerName = name;
	}

	public String getName() {
		return playerName;
	}
}
