package ng.games.fireball;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import ng.games.fireball.callbacks.EventCodes;

/**
 * Represents basket filled with fire obstacles
 */
public class ObstacleField extends BaseScreen {

    private static final int SPAWN_INTERVAL = 12;
    private static final int NO_OBSTACLE = -1;
    
    private Image background;
    private EventCodes listener;
    private Random random = new Random();
    /**
     * columnTops and obstacleOffsets are ring buffers: head is the leftmost column on screen and
     * head - 1 the rightmost.
     */
    private final int[] columnTops;
    private int columnWidth;
    private int columnCount;
    private int head = 0;
    private int gapStep = 1;
    private int gapY;
    private final int[] obstacleOffsets;
    private int spawnCountdown = SPAWN_INTERVAL;
    private int minOffset;
    private int span;
    private int maxOffset;
    private Image obstacleImage;
    private Box obstacleBox;
    private int offsetRange;

    /**
     * Creates field matrix
     * @param graphics - drawing target
     */
    public ObstacleField(Graphics graphics) {
        super(graphics);
        random.setSeed(System.currentTimeMillis());
        padding.posY = metrics.getFontHeight();
        // The field sits one font height down and is that much shorter.
        innerArea.posY -= metrics.getFontHeight();
        columnWidth = metrics.getMargin();
        // One extra column covers the remainder: a width of 128 with 10 px columns gives 13.
        columnCount = innerArea.posX / columnWidth + 1;
        columnTops = new int[columnCount];
        // columnTops is the top wall height, and the bottom wall gets wallHeight minus it, so
        // the opening has the same height in every column.
        gapY = metrics.wallHeight / 2;
        obstacleOffsets = new int[columnCount];
        for (int i = 0; i < columnCount; i++) {
            columnTops[i] = gapY;
            obstacleOffsets[i] = NO_OBSTACLE;
        }
    }

    /** Sets the collision listener */
    public void setListener(EventCodes value) {
        this.listener = value;
    }

    /**
     * Draws the field
     * @param eventType - event type
     */
    public void onSelect(int eventType) {
        if (eventType == 64) {
            // On S40 the background is a quarter-width gradient tiled across, which matches how
            // onLayout builds it.
            if (metrics.getPlatform().equals(GameConstants.PLATFORM_S40)) {
                for (int x = 0; x < innerArea.posX; x += innerArea.posX / 4) {
                    graphics.drawImage(background, x, padding.posY, 0);
                }
            }
            else {
                graphics.drawImage(background, padding.posX, padding.posY, 0);
            }
            graphics.setColor(GameConstants.COLOR_OBSTACLE);
            int drawX = 0;
            int heightRemaining;
            for (int column = head; column < columnCount; column++) {
                if (obstacleOffsets[column] != NO_OBSTACLE) {
                    graphics.drawImage(obstacleImage, drawX, padding.posY
                        + obstacleOffsets[column], 0);
                }
                // Clamped so that a top wall taller than wallHeight leaves no bottom wall.
                heightRemaining = metrics.wallHeight - columnTops[column];
                if (heightRemaining < 0) {
                    heightRemaining = 0;
                }
                graphics.fillRect(drawX, padding.posY, columnWidth, columnTops[column]);
                graphics.fillRect(drawX, padding.posY + innerArea.posY
                    - heightRemaining, columnWidth, heightRemaining);
                drawX += columnWidth;
            }
            for (int column = 0; column < head; column++) {
                if (obstacleOffsets[column] != NO_OBSTACLE) {
                    graphics.drawImage(obstacleImage, drawX, padding.posY
                        + obstacleOffsets[column], 0);
                }
                heightRemaining = metrics.wallHeight - columnTops[column];
                if (heightRemaining < 0) {
                    heightRemaining = 0;
                }
                graphics.fillRect(drawX, padding.posY, columnWidth, columnTops[column]);
                graphics.fillRect(drawX, padding.posY + innerArea.posY
                    - heightRemaining, columnWidth, heightRemaining);
                drawX += columnWidth;
            }
            graphics.setColor(GameConstants.COLOR_BLACK);
            graphics.drawLine(0, padding.posY + innerArea.posY - 1,
                innerArea.posX, padding.posY + innerArea.posY - 1);
        }
    }

    /** Moves fireball basket one step */
    public void scrollStep() {
        // About 5 in 16 steps pick a new slope from -2 to 2, and the rest keep the previous one.
        int reminder = Math.abs(random.nextInt()) % 16;
        if (reminder <= 4) {
            gapStep = reminder - 2;
        }
        gapY += gapStep;
        // The gap stays within minWallHeight of either end of wallHeight and bounces off those
        // limits.
        if (gapY < metrics.minWallHeight) {
            gapY = metrics.minWallHeight;
            gapStep = -gapStep;
        }
        if (gapY > metrics.wallHeight - metrics.minWallHeight) {
            gapY = metrics.wallHeight - metrics.minWallHeight;
            gapStep = -gapStep;
        }
        // The column at head gets the new gap, then head moves on, so this column becomes the
        // rightmost.
        columnTops[head] = gapY;
        obstacleOffsets[head] = NO_OBSTACLE;
        if (--spawnCountdown <= 0) {
            spawnCountdown = SPAWN_INTERVAL;
            // Needs onLayout step 1 to have run so that offsetRange is positive. The offset falls
            // in minOffset to minOffset + offsetRange - 1 and is capped at maxOffset.
            int offset = Math.abs(random.nextInt()) % offsetRange + minOffset;
            if (offset > maxOffset) {
                offset = maxOffset;
            }
            // Equals head, so the obstacle goes into the column just written.
            obstacleOffsets[(head + columnCount) % columnCount] = offset;
        }
        if (++head >= columnCount) {
            head = 0;
        }
        flagSet.set(96);
    }

    /**
     * Checks if ball collides with field
     * @param offset - ball centre position
     * @param ballHalfWidth - ball width divided by 2
     */
    public void checkCollision(int offset, int ballHalfWidth) {
        int ballLeft = offset - ballHalfWidth;

        // Tests the sixth column from the left, wrapping past the end, so columnCount must exceed
        // 5.
        int column = head + 5 >= columnCount ? head + 5 - columnCount : head + 5;
        int topColumn = columnTops[column] + padding.posY;
        // Largest allowed value: a height of 140, wallHeight 40, a top wall of 20 and a ball
        // half width of 4 give 140 - 20 - 8 = 112, plus padding.y.
        int bottomColumn = innerArea.posY - (metrics.wallHeight -
            columnTops[column]) - 2 * ballHalfWidth + padding.posY;

        // ballLeft is compared with vertical bounds. setListener() must be called first, and a
        // wall hit and an obstacle hit can each report event 7 in one call.
        if (ballLeft <= topColumn || ballLeft >= bottomColumn) {
            listener.apply(7);
        }
        int obstacle = obstacleOffsets[column];
        // NO_OBSTACLE is -1, so only placed obstacles are tested.
        if (obstacle > 0) {
            // Widened upward by the ball diameter so that one comparison of ballLeft covers the
            // whole ball.
            int obstacleTop = padding.posY + obstacle - ballHalfWidth * 2;
            int obstacleBottom = padding.posY + obstacle + obstacleBox.posY;
            if (ballLeft >= obstacleTop && ballLeft <= obstacleBottom) {
                listener.apply(7);
            }
        }
    }

    /**
     * Gets number of layout steps
     * @return number of layout steps
     */
    public int getSize() {
        return GameConstants.LEVEL_TWO;
    }

    /**
     * Prepares background and obstacle images
     * @param indexed - layout step index
     */
    public void onLayout(int indexed) {
        switch (indexed) {
            case 0:
                int backWidth = innerArea.posX;
                if (metrics.getPlatform().equals(GameConstants.PLATFORM_S40)) {
                    backWidth = innerArea.posX / 4;
                }
                background = TextUtil.getInstance().createGradient(backWidth,
                        innerArea.posY, GameConstants.GRADIENT_STOPS
                );
                break;
            case 1:
                obstacleImage = pen.loadImage(GameConstants.OBSTACLE_RES);
                obstacleBox = new Box(obstacleImage.getWidth(), obstacleImage.getHeight());
                minOffset = metrics.wallHeight;
                span = innerArea.posY - metrics.wallHeight
                    - metrics.minWallHeight;
                maxOffset = minOffset + span - obstacleBox.posY;
                offsetRange = innerArea.posY - 2 * metrics.wallHeight
                    - obstacleBox.posY;
        }
    }

    /**
     * Accesses element count
     * @return element count
     */
    public int getCount() {
        return GameConstants.LEVEL_FOUR;
    }

    /**
     * Handles global tick
     * @param relTime - message code
     */
    public void onMessage(int relTime) {
        super.onMessage(relTime);
        if (relTime == GameConstants.MSG_TICK) {
            // Every tick requests 96.
            flagSet.set(96);
        }
    }

    /** Removes the cached background image */
    public void releaseBackground() {
        // Only the BG_RES cache entry is dropped. The gradient held in background stays.
        pen.removeImage(GameConstants.BG_RES);
    }
}
