package ng.games.fireball;

import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Glyphs sit side by side in one image strip. Each is drawn by clipping to its width and shifting
 * the strip left by its offset. Only characters 32 to 126 are covered.
 */
public class BitmapFont {

	/** Font colour codes, and the number of glyphs in the font. */
	public static final int NO_COLOR   = -1;
	public static final int COLOR_BLACK = 0;
	public static final int COLOR_WHITE = 1;
	/**
	 * The tables are indexed by character code minus 32, so 95 entries cover codes 32 through 126.
	 */
	public static final int GLYPH_COUNT = 95;

	/** Image names passed to the ResourceStore. */
	private static final String FONT_BLACK_NAME = "font_black";
	private static final String FONT_WHITE_NAME = "font_white";

	/** Supplies the platform folder used in resource paths. */
	private MenuCommands settings = MenuCommands.getInstance();

	/** Storage for the font bitmap. */
	private Image glyphImage;

	/** The height of the glyphs in the font. */
	private int glyphHeight;
	/** The inter-character spacing used for rendering strings. */
	private int spacing;
	/** The selected colour, or NO_COLOR if none has been selected. */
	private int currentColor;
	/** Arrays for glyph width and image position. */
	private final byte[] glyphWidths  = new byte[GLYPH_COUNT];
	private final int[]  glyphOffsets = new int[GLYPH_COUNT];

	/**
	 * A manually managed singleton. This static object is returned by
	 * getInstance(). The lazy initialisation occurs on first use.
	 */
	private static BitmapFont instance = null;

	/**
	 * Private, so the shared instance comes only from getInstance().
	 */
	private BitmapFont() {
		// Set the initial state.
		setSpacing(0);
		currentColor = NO_COLOR;
	}

	/**
	 * Returns the sole instance of this class, initialising it if necessary.
	 *
	 * @return the shared instance of the class
	 */
	public static BitmapFont getInstance() {
		if (instance == null) {
			instance = new BitmapFont();
		}
		return instance;
	}

	/**
	 * Selects the font colour used for drawing. When the colour changes,
	 * the font image of that colour is loaded.
	 *
	 * @param color either COLOR_WHITE or COLOR_BLACK, to select the font colour
	 */
	public void setColor(int color) {
		// The image is reloaded only when the colour changes. A value other than the two colour
		// codes leaves glyphImage null while currentColor still records it.
		if (currentColor != color) {
			glyphImage = null;
			if (color == COLOR_BLACK) {
				glyphImage = ResourceStore.getInstance().loadImage(FONT_BLACK_NAME);
			}
			if (color == COLOR_WHITE) {
				glyphImage = ResourceStore.getInstance().loadImage(FONT_WHITE_NAME);
			}
			currentColor = color;
		}
	}

	/**
	 * Renders a string into a new image, filled with the given background colour.
	 *
	 * @param text the string to render
	 * @param color the background colour of the image
	 * @return the rendered image
	 */
	public Image renderToImage(String text, int color) {
		char[] chars = text.toCharArray();
		int width = measureChars(chars);
		// For empty text, measureChars gives 0, or minus the spacing when that is positive, and
		// createImage needs a positive width.
		if (width <= 0) {
			// An image needs a width of at least one pixel.
			width = 1;
		}

		Image image = Image.createImage(width, glyphHeight);
		Graphics g = image.getGraphics();
		g.setColor(color);
		g.fillRect(0, 0, width, glyphHeight);

		int cursor_x = 0;
		for (char ch: chars) {
			// A character below 32 wraps to a large char and one above 126 passes the table end,
			// so both throw.
			char i = (char) (ch - 32);
			int offset = glyphOffsets[i];
			byte glyph_width = glyphWidths [i];

			// Clip to this glyph only. Example: offset 40, cursor 10 draws the strip at -30, so
			// pixels 40 onward show at 10.
			g.setClip(cursor_x, 0, glyph_width, glyphHeight);
			g.drawImage(glyphImage, cursor_x - offset, 0, 0);

			cursor_x += glyph_width + spacing;
		}
		return image;
	}

	/**
	 * Draws the specified String using the font. The method simply
	 * calls drawStringClipped, using a clipping of false.
	 *
	 * @param graphics a reference to the graphics context to draw into
	 * @param text the string to be drawn
	 * @param x the destination x coordinate for the left edge
	 * @param y the destination y coordinate for the top edge
	 * @see drawStringClipped
	 */
	public void drawString(Graphics graphics, String text, int x, int y) {
		drawStringClipped(graphics, text, x, y, false);
	}

	/**
	 * Draws the specified String using the font. Each glyph is drawn
	 * through a clip region; when clip is true, the previous clip
	 * region of the context is restored after drawing.
	 *
	 * @param graphics a reference to the graphics context to draw into
	 * @param text the string to be drawn
	 * @param x the destination x coordinate for the left edge
	 * @param y the destination y coordinate for the top edge
	 * @param clip true if the previous clip region is to be restored
	 */
	public void drawStringClipped(Graphics graphics, String text, int x, int y, boolean clip) {
		int cx = 0;
		int cy = 0;
		int cw = 0;
		int ch = 0;
		// The clip is saved only when asked for. Otherwise the last glyph's clip stays on the
		// context.
		if (clip) {
			cx = graphics.getClipX ();
			cy = graphics.getClipY ();
			cw = graphics.getClipWidth ();
			ch = graphics.getClipHeight ();
		}

		// Draw each character, starting at the right place on the bitmap.
		char[] str = text.toCharArray();
		int n_chars = str.length;

		int cursor_x = x;
		for (int i = 0; i < n_chars; ++i) {
			char glyph = (char) (str[i] - 32);
			int offset = glyphOffsets[glyph];
			byte glyph_width = glyphWidths[glyph];

			graphics.setClip(cursor_x, y, glyph_width, glyphHeight);
			graphics.drawImage(glyphImage, cursor_x - offset, y, 0);

			cursor_x += glyph_width + spacing;
		}
		if (clip) {
			graphics.setClip(cx, cy, cw, ch);
		}
	}

	/**
	 * Returns the width in pixels of a character array, with inter-character
	 * spacing, in the currently selected font.
	 *
	 * @param source the characters to measure
	 * @return the width of the characters in pixels
	 */
	public int measureChars(char[] source) {
		int total_width = 0;
		int n_chars = source.length;
		for (int i = 0; i < n_chars; ++i) {
			// Add the width of the character.
			char ch = (char) (source[i] - 32);
			total_width += glyphWidths[ch];
		}
		// Correct the total to account for the intercharacter spacing.
		return total_width + spacing * (n_chars - 1);
	}

	/**
	 * Returns the width in pixels of a String, with inter-character
	 * spacing, in the currently selected font.
	 *
	 * @param text the string to measure
	 * @return the width of the string in pixels
	 */
	public int measureString(String text) {
		return measureChars(text.toCharArray());
	}

	/**
	 * Sets the intercharacter spacing, zero is normal spacing.
	 *
	 * @param spacing amount in pixels to change inter-character spacing
	 */
	public void setSpacing(int spacing) {
		this.spacing = spacing;
	}

	/**
	 * Returns the height of the glyphs in the font.
	 *
	 * @return the font's glyph height
	 */
	public int getGlyphHeight() {
		return glyphHeight;
	}

	/**
	 * Returns the width of a character.
	 *
	 * @param ch the character to measure
	 * @return the width of the character in pixels
	 */
	public int getCharWidth(char ch) {
		return glyphWidths[ch - 32];
	}

	/**
	 * Loads the glyph widths from the file font_sizes.dat, unless they are
	 * already loaded, and calculates the start offset of each glyph in the
	 * font image. The white font is selected to obtain the glyph height.
	 */
	public void loadMetrics() {
		// A zero first width counts as not loaded, so metrics are normally read once.
		if (glyphWidths [0] == 0) {
			// Selects the font, whose image gives the glyph height.
			setColor(COLOR_WHITE);
			glyphHeight = glyphImage.getHeight();

			// Read the glyph widths from file "font_sizes.dat", which is a
			// simple stream of bytes in ASCII order.
			String platform = settings.getPlatform();
			String slash = "";
			if (platform != "") {
				slash = "/";
			}
			String path = "/rsc/" + platform + slash + "font_sizes.dat";
			InputStream in = getClass().getResourceAsStream(path);
			DataInputStream din = new DataInputStream(in);
			int total_offset = 0;
			for (int i = 0; i < GLYPH_COUNT; ++i) {
				// Read the width into the table.
				try {
					// Read errors are ignored and the loop carries on with the next glyph.
					glyphWidths[i] = (byte) din.read();
				} catch (Exception ioe) {
				}

				// Work out the true offset into the image, for the character.
				glyphOffsets[i] = total_offset;

				// Add the glyph width to the global offset.
				total_offset += glyphWidths[i];
			}
			try {
				din.close();
			} catch (Exception ioe) {
			}
		}
	}
}
