package ng.games.fireball;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Score bar at the top of the game screen showing
 * the current score and the best score
 */
public class ScoreBar extends BaseScreen {

    private final BitmapFont renderer = BitmapFont.getInstance();
    private Image scoreLabel;
    private int scoreLabelWidth;
    private Image bestLabel;
    private int bestValueWidth;
    private int bestLabelWidth;
    private int best;
    private int score;

    /**
     * Creates new ScoreBar
     * @param graphics - drawing target
     */
    public ScoreBar(Graphics graphics) {
        super(graphics);
        // One font height tall, with labels drawn 2 px below the top.
        innerArea.posY = metrics.getFontHeight();
        this.padding.posY = 2;
    }

    /**
     * Increments current score
     */
    public void addScore() {
        score++;
        // 96 includes 64, the code on which onSelect() repaints only the score.
        flagSet.set(96);
    }

    /**
     * Resets score
     * @param value - new score value
     */
    public void setScore(int value) {
        score = value;
        flagSet.set(96);
    }

    /**
     * Resets best score value
     * @param overall - new best score value
     */
    public void setBest(int overall) {
        best = overall;
        // 24 includes 8, the code on which onSelect() redraws the whole bar with the best value.
        flagSet.set(24);
    }

    /**
     * Accesses current score value
     * @return current score
     */
    public int getScore() {
        return score;
    }

    /**
     * Accesses current best score value
     * @return overall time best score
     */
    public int getBest() {
        return best;
    }

    /**
     * Draws this screen
     * @param eventType - event type
     */
    public void onSelect(int eventType) {
        // The font is a shared singleton, so its color is set on every draw.
        renderer.setColor(GameConstants.COLOR_BLACK);
        int hSpacing = 2;
        int childTop = padding.posY;
        if (eventType == 8) {
            graphics.setColor(GameConstants.COLOR_LABEL);
            // Stops one row short, so the last row takes the black line drawn below.
            graphics.fillRect(0, 0, innerArea.posX,
                    innerArea.posY - 1);
            graphics.drawImage(scoreLabel, hSpacing, 
                    childTop, 0);
            // Right-aligned: a width of 128, a value slot of 18 and a label of 26 put the label at
            // 81 and the value at 107.
            graphics.drawImage(bestLabel, 
                    innerArea.posX - bestValueWidth 
                    - bestLabelWidth - hSpacing - 1, 
                    childTop, 0);
            // Padded to 3 digits. Above 999 the text is wider than the "000" slot.
            renderer.drawStringClipped(graphics, 
                    TextUtil.getInstance().padLeft(String.valueOf(best), 3), 
                    innerArea.posX - bestValueWidth 
                    - hSpacing - 1, 
                    childTop, true);
            graphics.setColor(GameConstants.COLOR_BLACK);
            graphics.drawLine(0, innerArea.posY - 1, 
                    innerArea.posX - 1, innerArea.posY - 1);
        }
        if (eventType == 64) {
            graphics.setColor(GameConstants.COLOR_LABEL);
            // Clears the old score first, using the "000" slot width for the score as well.
            graphics.fillRect(scoreLabelWidth + hSpacing, 
                    childTop - 1, bestValueWidth + 1, 
                    innerArea.posY - 3);
            renderer.drawStringClipped(graphics, 
                    TextUtil.getInstance().padLeft(String.valueOf(score), 3), 
                    scoreLabelWidth + hSpacing, childTop, true);
            graphics.setColor(GameConstants.COLOR_BLACK);
        }
    }

    /**
     * Indicates layout state
     * @return number of layout steps, depending of state
     */
    public int getSize() {
        // Two layout steps until flag 128 is requested.
        return !flagSet.isSet(128) 
                ? GameConstants.LEVEL_TWO : 0;
    }

    /**
     * Caches the label images
     * @param indexed - layout step index
     */
    public void onLayout(int indexed) {
        switch (indexed) {
            case 0:
                if (!pen.hasImage(GameConstants.SCORE_LABEL_RES)) {
                    renderer.setColor(GameConstants.COLOR_BLACK);
                    scoreLabel = renderer.renderToImage("Score:", 
                        GameConstants.COLOR_LABEL);
                    pen.cacheImage(GameConstants.SCORE_LABEL_RES, 
                        scoreLabel);
                }
                else {
                    scoreLabel = pen.loadImage(
                        GameConstants.SCORE_LABEL_RES);
                }
                scoreLabelWidth = scoreLabel.getWidth();
                break;
            case 1:
                if (!pen.hasImage(GameConstants.BEST_LABEL_RES)) {
                    bestLabel = renderer.renderToImage("Best:", 
                        GameConstants.COLOR_LABEL);
                    pen.cacheImage(GameConstants.BEST_LABEL_RES, 
                        bestLabel);
                }
                else {
                    bestLabel = pen.loadImage(
                        GameConstants.BEST_LABEL_RES);
                }
                bestLabelWidth = bestLabel.getWidth();
                // Both values use the width of "000" as their slot.
                bestValueWidth = renderer.measureString("000");
                // Each layout resets the score to 0 and requests its redraw.
                setScore(0);
        }
    }

    /** Removes local images */
    public void releaseImages() {
        pen.removeImage(GameConstants.SCORE_LABEL_RES);
        pen.removeImage(GameConstants.BEST_LABEL_RES);
    }

    /**
     * Accesses element count
     * @return element count
     */
    public int getCount() {
        return GameConstants.LEVEL_THREE;
    }
}
