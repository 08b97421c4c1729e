/*
 * A single lazily created object holds the screen size, the platform name, the softkey commands
 * and the wall heights that depend on the platform. setPlatform must run before any command or
 * wall height is read, since until then the commands are null and both heights are 0. Calling it
 * again replaces every command object and resets the heights.
 */
package ng.games.fireball;

import javax.microedition.lcdui.Command;

// Stores and retrieves the global settings for the app. The settings
// includes options, platform-specific settings and platform-specific
// commands.
public class MenuCommands {

	public static final boolean DEBUG = false;
	public static final int SOFTKEY_MAX = 8;
	public static final int SOFTKEY_ID = 7;
	public static final boolean SHOW_FPS = false;
	public static final int MIN_WALL_HEIGHT = 5;
	private static MenuCommands instance = null;
	private final Box screenSize = new Box();
	private String platform = "";
	public Command backCommand;
	public Command exitCommand;
	public Command backToMenuCommand;
	public Command playCommand;
	public Command saveCommand;
	public Command nextCommand;
	public Command selectCommand;
	public Command startCommand;
	public Command pauseCommand;
	public Command resumeCommand;
	public Command skipCommand;
	public int minWallHeight;
	public int wallHeight;

	private MenuCommands() {
	}

	public static MenuCommands getInstance() {
		if (instance == null)
			instance = new MenuCommands();
		return instance;
	}

	public void setScreenSize(int width, int height) {
		screenSize.setPosition(width, height);
	}

	/**
	 * Returns the same Box object on every call rather than a copy.
	 */
	public Box getScreenSize() {
		return screenSize;
	}

	public int getFrameDelay() {
		return 150;
	}

	public String getPlatform() {
		return platform;
	}

	// Set the platform name and rebuild all commands. On Motorola
	// devices the command labels are upper case.
	public void setPlatform(String name) {
		// A null name becomes the empty string, so the equals checks below cannot throw and then
		// match no platform.
		platform = name == null ? "" : name;
		backCommand = new Command((platform.equals("motorola") ? "BACK" : "Back"), Command.BACK, 12);
		exitCommand = new Command((platform.equals("motorola") ? "EXIT" : "Exit"), Command.EXIT, 12);
		// Same label as backCommand, but of type EXIT instead of BACK.
		backToMenuCommand = new Command(
				(platform.equals("motorola") ? "BACK" : "Back"), Command.EXIT, 12);
		playCommand = new Command((platform.equals("motorola") ? "PLAY" : "Play"), Command.OK, 2);
		saveCommand = new Command((platform.equals("motorola") ? "SAVE" : "Save"), Command.OK, 2);
		nextCommand = new Command((platform.equals("motorola") ? "NEXT" : "Next"), Command.OK, 3);
		selectCommand = new Command((platform.equals("motorola") ? "SELECT" : "Select"), Command.OK,
				4);
		startCommand = new Command((platform.equals("motorola") ? "START" : "Start"), Command.OK, 5);
		pauseCommand = new Command((platform.equals("motorola") ? "PAUSE" : "Pause"), Command.OK, 6);
		resumeCommand = new Command((platform.equals("motorola") ? "RESUME" : "Resume"), Command.OK, 7);
		skipCommand = new Command((platform.equals("motorola") ? "SKIP" : "Skip"), Command.OK, 8);
		// The defaults are 5 and 30. The name s40 gives 4 and 20, s60 gives 10 and 40, and any
		// other name keeps the defaults.
		minWallHeight = MIN_WALL_HEIGHT;
		wallHeight = 30;
		if (platform.equals("s40")) {
			minWallHeight = 4;
			wallHeight = 20;
		}
		if (platform.equals("s60")) {
			minWallHeight = 10;
			wallHeight = 40;
		}
	}

	public int getFontHeight() {
		// Glyph height plus 4 pixels of spacing, so a 10-pixel glyph gives 14.
		return BitmapFont.getInstance().getGlyphHeight() + 4;
	}

	public int getBarHeight() {
		return 27;
	}

	public int adjustForPlatform(int y) {
		// On motorola this subtracts 13, so a height of 240 becomes 227; other platforms return y
		// unchanged.
		return platform.equals("motorola") ? y - 13 : y;
	}

	public int getMargin() {
		return 8;
	}
}
