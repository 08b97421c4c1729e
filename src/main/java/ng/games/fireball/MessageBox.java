package ng.games.fireball;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import ng.games.fireball.callbacks.EventCodes;

/**
 * Displays in game messages
 */
public class MessageBox extends BaseScreen {

    public static final int MSG_START = 0;
    public static final int MSG_PAUSED = 1;
    public static final int MSG_GAME_OVER = 2;
    public static final int NO_MESSAGE = -1;
    public static final int NO_SELECTION = -1;
    private static final int IMAGE_COUNT = 3;
    
    /**
     * Indexed by message code, not by position in messageIds, so every code must be 0 to 2.
     */
    private final Image[] images = new Image[IMAGE_COUNT];
    private final int[] messageIds;
    /**
     * onSelect(64) reads images[current], so setCurrent() must run first. NO_SELECTION used as an
     * index throws.
     */
    private int current = NO_SELECTION;
    private BitmapFont renderer = BitmapFont.getInstance();

    /**
     * Creates new message box
     * @param graphics - drawing target
     * @param ids - messages to show
     */
    public MessageBox(Graphics graphics, int[] ids) {
        super(graphics);
        this.messageIds = ids;
        // Glyph height plus 4 leaves one border row at the top and bottom, with the image drawn 2
        // px down. A 10 px font gives 14.
        innerArea.posY = renderer.getGlyphHeight() + 4;
    }

    /**
     * Draws the current message
     * @param eventType - type of event
     */
    public void onSelect(int eventType) {
        if (eventType == 64) {
            int left = padding.posX;
            int top = padding.posY;
            graphics.setColor(GameConstants.COLOR_WHITE);
            // The white border rows are inset 3 px on the left and 4 px on the right. The fill
            // covers only the rows between them.
            graphics.drawLine(left + 3, top, left + innerArea.posX - 4, top);
            graphics.drawLine(left + 3, top + innerArea.posY - 1,
                left + innerArea.posX - 4, top + innerArea.posY - 1);
            graphics.setColor(GameConstants.COLOR_LABEL);
            graphics.fillRect(left, top + 1, innerArea.posX, innerArea.posY - 2);
            graphics.drawImage(images[current], left + 5, top + 2, 0);
            graphics.setColor(GameConstants.COLOR_BLACK);
        }
    }

    /**
     * Indicates layout state
     * @return number of layout steps, depending of state
     */
    public int getSize() {
        // Returns messageIds.length layout steps until flag 128 is requested, then 0.
        return !flagSet.isSet(128) ? messageIds.length : 0;
    }

    /**
     * Caches the image of one message
     * @param indexed - layout step index
     */
    public void onLayout(int indexed) {
        // The color is set only on the first step, and later steps render with it.
        if (indexed == 0) {
            renderer.setColor(GameConstants.COLOR_BLACK);
        }
        int code = messageIds[indexed];
        // The key is "m" plus the code, e.g. "m2". releaseImages() builds the same keys.
        String id = "m" + String.valueOf(code);
        if (!pen.hasImage(id)) {
            images[code] = renderer.renderToImage(
                getMessage(code), GameConstants.COLOR_LABEL);
            pen.cacheImage(id, images[code]);
        }
        else {
            images[code] = pen.loadImage(id);
        }
    }

    /** Removes local images */
    public void releaseImages() {
        for (int i = 0; i < messageIds.length; i++) {
            pen.removeImage("m" + String.valueOf(messageIds[i]));
        }
    }

    /**
     * Accesses element count
     * @return element count
     */
    public int getCount() {
        return GameConstants.LEVEL_SIX + 1;
    }

    /**
     * Configures current active message
     * @param number - index of a message
     */
    public void setCurrent(int number) {
        current = number;
        // This leaves 5 px on either side of the image, which is drawn at left + 5. The box is
        // centred in outerArea: an outer width of 128 and an inner width of 60 put it at margin.x
        // + 34.
        innerArea.posX = images[current].getWidth() + 10;
        padding.setPosition(margin.posX + (outerArea.posX 
            - innerArea.posX) / 2, margin.posY + (outerArea.posY 
            - innerArea.posY) / 2);
    }

    /**
     * Gets message text
     * @param code - messages selector
     * @return message to display
     */
    private String getMessage(int code) {
        // Unknown codes give an empty string.
        String answer = "";
        switch (code) {
            case MSG_START:
                answer = "Any key to start";
                break;
            case MSG_PAUSED:
                answer = "Paused";
                break;
            case MSG_GAME_OVER:
                answer = "Game Over";
        }
        return answer;
    }

    private int timer = NO_MESSAGE;
    private EventCodes listener = null;

    /**
     * Handles global tick
     * @param relTime - message code
     */
    public void onMessage(int relTime) {
        super.onMessage(relTime);
        if (relTime == GameConstants.MSG_TICK) {
            // Counts down only while flag 8192 is requested and a timer is running.
            if (flagSet.isSet(8192) && timer != NO_MESSAGE) {
                --timer;
                if (timer <= 0) {
                    if (listener != null) {
                        // Event 21 fires once, then the timer returns to NO_MESSAGE.
                        listener.apply(21);
                    }
                    timer = NO_MESSAGE;
                }
            }
            flagSet.set(64);
        }
    }

    /**
     * Resets timer
     * @param milliseconds - duration to wait
     * @param feedback - event reporter
     */
    public void start(int milliseconds, EventCodes feedback) {
        // Converted to countdown steps with truncation: 2000 ms over a buffer size of 100 gives
        // 20.
        timer = milliseconds / metrics.getFrameDelay();
        listener = feedback;
    }
}
