/*
 * Simulates and draws the ball, keeping its center in the inherited padding point. Each update
 * moves it by a velocity that is clamped and kept inside the play area, and accept events change
 * the gravity term or jolt the ball. onLayout must load the ball, explosion and tail images before
 * drawing, because the radius and frame sizes come from them. On trigger 64, onSelect draws
 * whichever of the shaken ball, the tailed ball or the explosion frame its flags select.
 */
package ng.games.fireball;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import ng.games.fireball.callbacks.EventCodes;

/**
 * The ball: it falls with a capped speed, is pushed up while the flap key
 * is held, and is drawn with its tail or as an explosion.
 */
public class BallScene extends BaseScreen {
	/**
	 * Velocity stays within plus or minus MAX_SPEED; while gravity holds FLAP_IMPULSE, each update
	 * adds -4 + 2 = -2.
	 */
	private static int MAX_SPEED = 6;
	private static int ACCELERATION = 2;
	private static int FLAP_IMPULSE = -4;

	private Image ballImage;
	private int previousY = 0;
	/**
	 * Takes the previousY of the update before, so the tail is drawn one step behind the ball.
	 */
	private int previousTailY = 0;
	private Image tailImage;
	private Box tailFrame;
	/**
	 * Cycles 0 to 13, one value per frame of the 14-frame tail strip.
	 */
	private int tailIndex = 0;

	private Image explosionImage;
	private int explosionFrame = 0;
	private int explosionOffset;
	private int explosionHeight;

	private final EventCodes listener;

	private int velocity = 0;
	private int gravity = 0;
	private int ballRadius;
	
	/**
	 * update skips motion when this is 1, so the update after accept's immediate update does not
	 * move the ball again.
	 */
	private int phase;
	private TextUtil animator = TextUtil.getInstance();

	public int getSize() {
		return 3;
	}
	public int getCount() {
		return 5;
	}

	public BallScene(Graphics g, EventCodes ec) {
		super(g);
		listener = ec;
		int x = 5 * metrics.getMargin();
		// Font height plus a third of the space below it, e.g. font 12 and innerArea.posY 120 give
		// 12 + 36 = 48.
		int y = metrics.getFontHeight() + (innerArea.posY - metrics.getFontHeight()) / 3;
		padding.setPosition(x, y);
	}


	/**
	 * For trigger code 64, draws the shaken ball, the ball with its tail,
	 * or the current explosion frame, depending on which flags are set.
	 * 
	 * @param triggerCode the trigger code
	 */
	public void onSelect(int triggerCode) {
		int x, y;
		if (triggerCode == 64) {
			if (flagSet.isSet(1048576)) {
				y = padding.posY - ballRadius + animator.nextValue();
				graphics.drawImage(ballImage, padding.posX - ballRadius, y, 0);
			}
			if (flagSet.isSet(4194304)) {
				y = padding.posY - ballRadius;
				graphics.drawImage(ballImage, padding.posX - ballRadius, y, 0);
				// Clips to one tail frame 22 pixels left of the ball; the strip shifts left by
				// tailIndex frame widths, e.g. width 10 and index 3 give 30.
				graphics.setClip(padding.posX - ballRadius - 22, previousTailY, tailFrame.posX, tailFrame.posY);
				graphics.drawImage(tailImage, padding.posX - ballRadius - 22 - (tailIndex * tailFrame.posX), previousTailY, 0);
				graphics.setClip(0, 0, metrics.getScreenSize().posX, metrics.getScreenSize().posY);
			}
			if (flagSet.isSet(8388608)) {
				y = padding.posY - explosionOffset;
				x = padding.posX - explosionOffset;
				int h = explosionHeight;
				// Keeps the explosion out of the top band, e.g. font 12, y 4, height 30 give h =
				// 22 and y = 12.
				if (y < metrics.getFontHeight()) {
					h = explosionHeight - (metrics.getFontHeight() - y);
					if (h < 0) {
						h = 0;
					}
					y = metrics.getFontHeight();
				}
				graphics.setClip(x, y, explosionHeight, h);
				// Frames are explosionHeight wide, laid side by side.
				graphics.drawImage(explosionImage, x - (explosionFrame * explosionHeight), y, 0);
				graphics.setClip(0, 0, metrics.getScreenSize().posX, metrics.getScreenSize().posY);
			}
		}
	}


	public synchronized void update() {
		if (phase != 1) {
			if (++tailIndex == 14) {
				tailIndex = 0;
			}
			previousTailY = previousY;
			previousY = padding.posY - ballRadius;
			// Speed is up to a global maximum.
			velocity += gravity + ACCELERATION;
			if (Math.abs(velocity) > MAX_SPEED) {
				velocity = (velocity > 0) ? MAX_SPEED : -MAX_SPEED;
			}
			// Update ball position.
			padding.posY += velocity;
			// Ensure ball does not move off screen
			if (padding.posY >= innerArea.posY-ballRadius) {
				padding.posY = innerArea.posY-ballRadius - 1;
			}
			if (padding.posY < 0) {
				padding.posY = 0;
			}
		}

		flagSet.set(96);
		++phase;
	}
	public void accept(int arg1, int arg2) {
		super.accept(arg1, arg2);
		switch (arg2) {
		case 1<<22:
			if (arg1 == 0) {
				padding.posY += animator.nextValue();
				// Both trail positions match the jolted ball, so the tail starts under it.
				previousTailY = padding.posY;
				previousY = padding.posY;
			}
			break;
		case 1<<20:
			if (arg1 == 0) {
				animator.setRange(10);
			}
			break;
		case 1<<15:
			if (arg1 == 0) {
				gravity = FLAP_IMPULSE;
				// Allows ball to move in opposite direction
				if (velocity > 0) {
					velocity = 0;
				}
				// Draws first image right away to avoid a blink.
				phase = 0;					
				update();
			}
			if (arg1 == 1) {
				gravity = 0;
			}
			break;
		}
	}
	public Point getPosition() {
		return padding;
	}
	public int getBallRadius() {
		return ballRadius;
	}
	public void onMessage(int what) {
		super.onMessage(what);
		switch (what) {
		case 5:
			flagSet.set(96);
			break;
		}
	}

	public void onLayout(int label) {
		switch (label) {
		case 0:
			ballImage = pen.loadImageCached("ball", true);
			// Half the image width; subtracting it from padding centers the drawing.
			ballRadius = ballImage.getWidth() / 2;
			break;
		case 1:
			explosionImage = pen.loadImageCached("explosion", true);
			explosionFrame = 0;
			explosionHeight = explosionImage.getHeight();
			explosionOffset = explosionHeight / 2;
			break;
		case 2:
			tailImage = pen.loadImageCached("tail", true);
			tailFrame = new Box(tailImage.getWidth() / 14, tailImage.getHeight());
			break;
		}

		
	}
	public void releaseImages() {
		pen.removeImage("ball");
		pen.removeImage("explosion");
		pen.removeImage("tail");
	}

	public void tick() {
		// Counts from 0 after onLayout(1), so STATE_OVER is sent once, on the fifth tick.
		if (++explosionFrame == 5)
			listener.apply(EventCodes.STATE_OVER);
		flagSet.set(64);
	}
}
