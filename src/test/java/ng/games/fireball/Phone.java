package ng.games.fireball;

import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.util.ArrayList;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Test helper: starts a MIDlet in MicroEmulator's headless device, plays it with keys and
 * commands as a player would, and reads back the states that GameController goes through.
 */
final class Phone {

	private static final String GAME = "ng.games.fireball.FireballMIDlet";
	private static final long TIMEOUT_MS = 30000;
	private static final java.util.List<Integer> states = new ArrayList<Integer>();
	private static int matched = 0;

	private Phone() {
	}

	/** Starts the game in the system class loader, with the record store in memory. */
	static void startGame() {
		start("--rms", "memory", "--appclassloader", "system", GAME);
	}

	/** Starts the game and takes it from the Start/Back prompt to the main menu with Fire. */
	static void startAtMenu() {
		startGame();
		await(7);
		tap(Canvas.FIRE);
		await(3);
	}

	/** Starts a suite from a JAD; its MIDlet runs in the suite's own class loader. */
	static void startJad(String jadUrl) {
		start("--rms", "memory", jadUrl);
		long end = System.currentTimeMillis() + TIMEOUT_MS;
		while (!isGameRunning() && System.currentTimeMillis() < end) {
			if (display().getCurrent() instanceof List)
				display().commandAction(List.SELECT_COMMAND, display().getCurrent());
			sleep(200);
		}
	}

	/** Starts an empty MIDlet, so that the device and the record store serve the rule tests. */
	static void startHost() {
		start("--rms", "memory", "--appclassloader", "system", HostMIDlet.class.getName());
		MenuCommands.getInstance().setPlatform(null);
		MenuCommands.getInstance().setScreenSize(176, 176);
		BitmapFont.getInstance().loadMetrics();
	}

	private static void start(String... args) {
		Headless.main(args);
		Thread watcher = new Thread() {
			public void run() {
				int last = Integer.MIN_VALUE;
				while (true) {
					int now = isGameRunning() ? ((Integer) call(controller(), "getState")).intValue()
							: Integer.MIN_VALUE;
					if (now != last) {
						synchronized (states) {
							states.add(Integer.valueOf(now));
						}
						last = now;
					}
					Phone.sleep(1);
				}
			}
		};
		watcher.setDaemon(true);
		watcher.start();
	}

	static boolean isGameRunning() {
		MIDlet midlet = MIDletBridge.getCurrentMIDlet();
		return midlet != null && midlet.getClass().getName().equals(GAME);
	}

	/** The running game's GameController. */
	static Object controller() {
		return field(MIDletBridge.getCurrentMIDlet(), "canvas");
	}

	/** The running game's MenuCommands, from the game's own class loader. */
	static Object commands() {
		try {
			Class<?> type = MIDletBridge.getCurrentMIDlet().getClass().getClassLoader()
					.loadClass(MenuCommands.class.getName());
			return type.getMethod("getInstance").invoke(null);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Waits until GameController has gone through these states in this order, after the states
	 * that earlier calls matched.
	 */
	static void await(int... expected) {
		long end = System.currentTimeMillis() + TIMEOUT_MS;
		while (System.currentTimeMillis() < end) {
			synchronized (states) {
				int next = 0;
				for (int i = matched; i < states.size() && next < expected.length; i++) {
					if (states.get(i).intValue() == expected[next]) {
						next++;
						if (next == expected.length) {
							matched = i + 1;
							return;
						}
					}
				}
			}
			sleep(5);
		}
		synchronized (states) {
			fail("expected states " + java.util.Arrays.toString(expected) + " after the first "
					+ matched + " of " + states);
		}
	}

	/**
	 * From the main menu with New Game highlighted: Fire, a key to start play, and the ball left to
	 * fall until the result screen.
	 */
	static void playToResult() {
		tap(Canvas.FIRE);
		await(12, 13, 14);
		press(Canvas.FIRE);
		await(15);
		sleep(300);
		release(Canvas.FIRE);
		await(18, 17, 20);
	}

	/** Waits until the MIDlet has ended and the launcher has taken its place. */
	static void awaitEnd() {
		long end = System.currentTimeMillis() + TIMEOUT_MS;
		while (isGameRunning() && System.currentTimeMillis() < end)
			sleep(20);
		if (isGameRunning())
			fail("the game is still running");
	}

	static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess().getDisplayAccess();
	}

	static int keyCode(int gameAction) {
		return ((Canvas) display().getCurrent()).getKeyCode(gameAction);
	}

	static void press(int gameAction) {
		display().keyPressed(keyCode(gameAction));
		sleep(50);
	}

	/** Releases the key and lets the release settle before the next key or command. */
	static void release(int gameAction) {
		display().keyReleased(keyCode(gameAction));
		sleep(200);
	}

	static void tap(int gameAction) {
		press(gameAction);
		release(gameAction);
	}

	/** Sends one of MenuCommands' commands, by its field name, to the current screen. */
	static void command(String name) {
		display().commandAction((Command) field(commands(), name), display().getCurrent());
		sleep(200);
	}

	/** The labels of the commands on the game's canvas, in the order they were added. */
	static String labels() {
		Command[] shown = (Command[]) field(display().getCurrent(), "commands");
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < shown.length; i++)
			text.append(i == 0 ? "" : " ").append(shown[i].getLabel());
		return text.toString();
	}

	static String readRecord(int id) throws Exception {
		RecordStore store = RecordStore.openRecordStore("gamestore", false);
		try {
			return new String(store.getRecord(id));
		} finally {
			store.closeRecordStore();
		}
	}

	static void writeRecord(int id, String text) throws Exception {
		RecordStore store = RecordStore.openRecordStore("gamestore", true);
		byte[] bytes = text.getBytes();
		if (store.getNumRecords() < id)
			store.addRecord(bytes, 0, bytes.length);
		else
			store.setRecord(id, bytes, 0, bytes.length);
		store.closeRecordStore();
	}

	/** The vertical offset of a scrolling menu's text; it falls as the text moves up. */
	static int scrollOffset(Menu menu) {
		return ((Integer) field(menu, "scrollOffset")).intValue();
	}

	/** Reads a field of any visibility, declared in the object's class or a superclass. */
	static Object field(Object target, String name) {
		for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass()) {
			try {
				Field field = type.getDeclaredField(name);
				field.setAccessible(true);
				return field.get(target);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("no field " + name + " in " + target.getClass());
	}

	/** Calls a public method without arguments. */
	static Object call(Object target, String method) {
		try {
			return target.getClass().getMethod(method).invoke(target);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
