package ng.games.fireball;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Performs text related tasks, which are general for the whole game
 * scope.
 */
public class TextUtil {

    /**
     * Fixed-point factor that keeps color steps in integer math.
     */
    private static final int SCALE = 1000;
    private BitmapFont renderer = BitmapFont.getInstance();
    private static TextUtil instance = null;
    private int midpoint;
    private int phase;
    private int range;
    private int position;
    private int index;

    /** Private constructor a la singleton pattern */
    private TextUtil() {
    }

    /**
     * Returns singleton instance
     * @return one and only text utils instance
     */
    public static TextUtil getInstance() {
        if (instance == null) {
            instance = new TextUtil();
        }
        return instance;
    }

    /**
     * Generates padding for a string
     * @param text - manipulated input
     * @param desired - count of characters
     * @return right aligned output
     */
    public String padLeft(String text, int desired) {
        // Zero-pads to the desired length. A longer text is returned whole, not cut. padLeft("7",
        // 3) gives "007".
        int delta = desired - text.length();
        StringBuffer result = new StringBuffer(desired);
        for (int i = 0; i < delta; i++) {
            result.append("0");
        }
        result.append(text);
        return result.toString();
    }

    /**
     * Wraps long text into an array of smaller strings 
     * @param input - string to decompose
     * @param maxWidth - visibility constraint of a substring
     * @return array with decomposed elements
     */
    public String[] wrapText(String input, int maxWidth) {
        Vector pool = new Vector();
        int offset = 0;
        int start = 0;
        // Empty input throws, because the first pass reads charAt(1).
        int length = input.length();
        boolean completed = false;
        do {
            int forward = 0;
            int currentWidth = 0;
            while (true) {
                // Width of the next character, or 0 at the last one.
                forward = offset == (length - 1)
                    ? 0 : renderer.getCharWidth(
                        input.charAt(offset + 1));
                currentWidth += renderer.getCharWidth(input.charAt(offset));
                // Grows the line while the next character keeps the width strictly under maxWidth.
                // A '~' stops it on the '~' itself.
                if (offset != (length - 1)
                        && currentWidth + forward < maxWidth
                        && input.charAt(offset) != '~') {
                    offset++;
                }
                else {
                    break;
                }
            }
            if (offset == (length - 1)) {
                pool.addElement(input.substring(start));
                completed = true;
            }
            if (currentWidth + forward >= maxWidth) {
                // Break at the last space inside the current line, if any
                int space;
                for (space = offset; space >= 0 && input.charAt(space) != ' ';
                        space--);
                if (space > start) {
                    offset = space;
                }
                pool.addElement(input.substring(start, offset));
                // A wrap at a space drops the space. Without one, the character at offset opens
                // the next line.
                start = space > start ? space + 1 : offset;
            }
            // '~' forces a break and is not output: "Game~Over" yields "Game" and "Over".
            if (input.charAt(offset) == '~') {
                pool.addElement(input.substring(start, offset));
                start = ++offset;
            }
        }
        while (!completed);
        int count = pool.size();
        String[] answer = new String[count];
        for (int j = 0; j < count; j++) {
            answer[j] = (String) pool.elementAt(j);
        }
        return answer;
    }

    /**
     * Constructs a record from a flag, a number and a text
     * @param fields - trailing text
     * @param mask - number placed after the flag
     * @param terminate - flag written as "1" or "0"
     * @return composed record
     */
    public String encodeState(String fields, int mask, boolean terminate) {
        // Flag, number and text are joined without separators: ("ab", 12, true) gives "112ab".
        return (terminate ? "1" : "0") + String.valueOf(mask) + fields;
    }

    /**
     * Defines the range of the oscillating sequence
     * @param delta - lower bound for the midpoint
     */
    public void setRange(int delta) {
        this.range = delta;
        phase = 0;
        position = 0;
        index = 0;
        // With delta above 0, index stops at the first n where cubic(n) >= delta, and the midpoint
        // lies halfway to cubic(n + 1). For delta 10, cubic runs 0, 2, 5, 10 and stops at n 3.
        // cubic(4) is 18, so the midpoint is 14.
        int L = 0;
        while (L < range) {
            L = cubic(index++);
        }
        L += (cubic(index--) - L) / 2;
        midpoint = L;
        // range now holds the midpoint, which nextValue() mirrors values around.
        range = midpoint;
    }

    /**
     * Accesses n'th value of a cubic function
     * @param n - index in a sequence
     * @return nth cubic power trimmed by a proportionality 
     * constant.
     */
    private int cubic(int n) {
        // Shifted by 2 and divided by 12 in integer math: n = 0, 1, 2, 3 give 0, 2, 5, 10.
        n += 2;
        return n * n * n / 12;
    }

    /**
     * Accesses next value of the sequence
     * @return next value, oscillating around the midpoint
     */
    public int nextValue() {
        // Phases 0 and 3 climb and fall below the midpoint, and phases 1 and 2 mirror above it.
        // Each turn reuses the turning position, so after setRange(10) the values run 2, 5, 10,
        // 18, 23, 26, 28, 28, 26, 23, 18, 10, 5, 2, 0, 0, 2 and so on.
        switch (phase) {
            case 0:
                if (position == index) {
                    phase = 1;
                    break;
                }
                position++;
                break;
            case 1:
                if (position == 0) {
                    phase = 2;
                    break;
                }
                position--;
                break;
            case 2:
                if (position == index) {
                    phase = 3;
                    break;
                }
                position++;
                break;
            case 3:
                if (position == 0) {
                    phase = 0;
                    break;
                }
                position--;
                break;
        }
        int number = cubic(position);
        switch (phase) {
            case 1:
            case 2:
                number = 2 * range - number;
                break;
        }
        return number;
    }

    /**
     * Creates vertical image gradient
     * @param width - width of gradient image
     * @param height - height of gradient image
     * @param stops - reflects color shades
     * @return new gradient image
     */
    public Image createGradient(int width, int height, int[][] stops) {
        Image answer = Image.createImage(width, height);
        Graphics gradientGraphics = answer.getGraphics();
        int y = 0;
        // Stops are rows of {r, g, b, percent of height}, with percent ascending. Fewer than two
        // stops draw nothing.
        for (int section = 1; section < stops.length; section++) {
            // Truncated: a height of 101 split at 0, 50 and 100 gives two 50-row bands and leaves
            // the last row undrawn.
            int bandHeight = (stops[section][3] - stops[section - 1][3])
                * height / 100;
            // Rows per unit of color change, times SCALE. An unchanged channel gets a divisor
            // large enough that its step stays 0. Going to black from 221 over 50 rows gives 50000
            // / -221 = -226, so row 49 has red 221 - 216 = 5.
            int rChange = stops[section][0] - stops[section - 1][0] == 0
                ? bandHeight * SCALE
                : bandHeight * SCALE / (stops[section][0] - stops[section - 1][0]);
            int gChange = stops[section][1] - stops[section - 1][1] == 0
                ? bandHeight * SCALE
                : bandHeight * SCALE / (stops[section][1] - stops[section - 1][1]);
            int bChange = stops[section][2] - stops[section - 1][2] == 0
                ? bandHeight * SCALE
                : bandHeight * SCALE / (stops[section][2] - stops[section - 1][2]);
            // A zero-height band skips this loop, so a zero divisor is never used.
            for (int yStep = 0; yStep < bandHeight; yStep++) {
                gradientGraphics.setColor(stops[section - 1][0] 
                    + yStep * SCALE / rChange, stops[section - 1][1] 
                    + yStep * SCALE / gChange, stops[section - 1][2] 
                    + yStep * SCALE / bChange);
                gradientGraphics.drawLine(0, y + yStep, width, y + yStep);
            }
            y += bandHeight;
        }
        return answer;
    }
}
