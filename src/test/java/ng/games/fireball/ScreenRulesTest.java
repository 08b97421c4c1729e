/*
 * Tests the geometry of ObstacleField, BallScene and Menu on an offscreen 176x176 image, inside a
 * host MIDlet started once for the class. The field and the ball report through an EventCodes
 * listener that appends each code to a list, so hits() counts collisions as list entries. The
 * platform chosen through MenuCommands is reset to null after each test, so an s40 or s60 choice
 * does not carry into the next one.
 */
package ng.games.fireball;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import ng.games.fireball.callbacks.EventCodes;

/**
 * The cave, the ball and the menus on MicroEmulator's 176x176 screen, with a 10-pixel font (a
 * 14-pixel score bar), a 10-pixel ball and 16-pixel obstacles.
 */
public class ScreenRulesTest {

	private static Graphics graphics;
	private final List<Integer> events = new ArrayList<Integer>();
	private final EventCodes listener = new EventCodes() {
		public void apply(int code) {
			events.add(Integer.valueOf(code));
		}
	};

	@BeforeClass
	public static void device() {
		Phone.startHost();
		graphics = Image.createImage(176, 176).getGraphics();
	}

	@After
	public void defaultPlatform() {
		MenuCommands.getInstance().setPlatform(null);
	}

	private ObstacleField field() {
		ObstacleField field = new ObstacleField(graphics);
		field.setListener(listener);
		field.onLayout(0);
		field.onLayout(1);
		return field;
	}

	/** Collisions reported for a ball of radius 5 centred at y. */
	private int hits(ObstacleField field, int y) {
		// The list is shared by every field and ball the test builds, so it is emptied before each
		// probe.
		events.clear();
		field.checkCollision(y, 5);
		return events.size();
	}

	@Test
	public void checkCollisionFindsTheWallsAndLetsTheGapPass() {
		// A new cave has 15-pixel walls under the 14-pixel bar, in a field 162 pixels high.
		ObstacleField field = field();
		// A centre at 34 puts the ball's top edge at 29 = 14 + 15, which counts as a hit; at 35
		// the top edge is 30 and clears the wall. At the bottom the wall starts at 176 - 15 = 161,
		// which 156 + 5 reaches and 155 + 5 does not.
		assertEquals(1, hits(field, 34));
		assertEquals(0, hits(field, 35));
		assertEquals(0, hits(field, 155));
		assertEquals(1, hits(field, 156));
	}

	@Test
	public void checkCollisionFindsAnObstacleInTheBallsColumn() {
		ObstacleField field = field();
		// The ball's column is the sixth from the left; an obstacle there spans 74 to 90.
		((int[]) Phone.field(field, "obstacleOffsets"))[5] = 60;
		assertEquals(0, hits(field, 68));
		assertEquals(1, hits(field, 69));
		assertEquals(1, hits(field, 95));
		assertEquals(0, hits(field, 96));
	}

	@Test
	public void s40HasThinWallsAndATiledBackgroundAndS60ThickWalls() {
		MenuCommands.getInstance().setPlatform("s40");
		ObstacleField thin = field();
		// On s40 a centre of 30 (top edge 25) misses, so the wall is thinner than 11 pixels. On
		// s60 a centre of 39 (top edge 34) hits, so that wall is at least 20 pixels. The s40
		// background is a 44-pixel tile; the s60 one is full width.
		assertEquals(0, hits(thin, 30));
		assertEquals(176 / 4, ((Image) Phone.field(thin, "background")).getWidth());
		MenuCommands.getInstance().setPlatform("s60");
		ObstacleField thick = field();
		assertEquals(1, hits(thick, 39));
		assertEquals(176, ((Image) Phone.field(thick, "background")).getWidth());
	}

	@Test
	public void updateCapsTheFallingSpeedAndStopsAtTheBottom() {
		BallScene ball = new BallScene(graphics, listener);
		ball.onLayout(0);
		int[] steps = new int[6];
		for (int i = 0; i < steps.length; i++) {
			int before = ball.getPosition().posY;
			ball.update();
			steps[i] = ball.getPosition().posY - before;
		}
		// Every other update after a flap stands still.
		assertArrayEquals(new int[] {2, 0, 4, 6, 6, 6}, steps);
		for (int i = 0; i < 100; i++)
			ball.update();
		// Falling stops with the centre at 170, so the ball's lowest row is 175, the last row of
		// the 176-pixel screen.
		assertEquals(176 - 5 - 1, ball.getPosition().posY);
	}

	@Test
	public void aHeldKeyLiftsTheBallUpToTheTop() {
		BallScene ball = new BallScene(graphics, listener);
		ball.onLayout(0);
		ball.getFlagSet().set(0x8000);
		for (int i = 0; i < 100; i++)
			ball.update();
		// With the flag held through 100 updates, the centre climbs to 0 and goes no higher.
		assertEquals(0, ball.getPosition().posY);
	}

	private static Menu laidOut(int type, final String[] rows) {
		Menu menu = new Menu(graphics, type, rows.length, new TextProvider() {
			public String getText(int index) {
				return rows[index];
			}
		});
		for (int step = 0; step < menu.getSize(); step++)
			menu.onLayout(step);
		return menu;
	}

	@Test
	public void moveUpAndMoveDownStayWithinTheChoices() {
		// Each choice is a pair of rows, plain and highlighted.
		Menu menu = laidOut(Menu.STYLE_PLAIN, new String[] {"11a", "01a", "11b", "01b", "11c", "01c"});
		menu.setSelectedIndex(0);
		menu.moveUp();
		assertEquals(0, menu.getSelectedIndex());
		for (int i = 0; i < 5; i++)
			menu.moveDown();
		// Six rows make three choices, so five moves down stop at index 2. After setTopOffset(1),
		// moves up stop at 1 instead of 0.
		assertEquals(2, menu.getSelectedIndex());
		menu.setTopOffset(1);
		for (int i = 0; i < 5; i++)
			menu.moveUp();
		assertEquals(1, menu.getSelectedIndex());
	}

	/**
	 * Flag 0x4000 is set only around onMessage(5) and cleared again, so it is not left set between
	 * turns.
	 */
	private static void turn(Menu menu, int direction) {
		menu.setDirection(direction);
		menu.getFlagSet().set(0x4000);
		menu.onMessage(5);
		menu.getFlagSet().clear(0x4000);
	}

	@Test
	public void lettersWrapBothWaysAndGetLettersTrimsBlanks() {
		Menu menu = laidOut(Menu.STYLE_TRIPLE, new String[] {"11Name"});
		menu.getFlagSet().set(0x2000);
		// Turning with direction 0 from the blank cell wraps to z. Direction 1 from z wraps back
		// to the blank, which getLetters reports as an empty string.
		turn(menu, 0);
		assertEquals("z", menu.getLetters());
		turn(menu, 1);
		assertEquals("", menu.getLetters());
		menu.setLetters(" ab c ");
		assertEquals("ab c", menu.getLetters());
	}
}
