package ng.games.fireball;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Renders the loading screen. In one mode it shows the animated flame
// sprite sheet above a basket, in the other a bouncing ball. The class
// also draws two progress bars that fill up according to onEvent().
public class GameScene extends BaseScreen {

	public static final int MODE_SINGLE = 0;
	public static final int MODE_MULTI = 1;
	private int progress = 0;
	private int progressMax = 0;
	private int mode;
	private Image titleImage;
	private Image flameImage;
	private Image basketImage;
	private Image ballImage;
	private Point basketPos;
	private Point ballPos;
	private Box flameFrame;
	private Point flamePos;
	private int frame = 0;
	private TextUtil animator = TextUtil.getInstance();

	public GameScene(Graphics g, int mode) {
		super(g);
		this.mode = mode;
	}

	// Paint the screen when the repaint flag (64) is raised: the flame
	// and basket or the ball, the title, and the progress bars when a
	// maximum has been given.
	public void onSelect(int pointerID) {
		if (pointerID == 64) {
			graphics.setColor(0);
			graphics.fillRect(0, 0, metrics.getScreenSize().posX, metrics.getScreenSize().posY);
			if (mode == MODE_MULTI) {
				graphics.setClip(flamePos.posX, flamePos.posY, flameFrame.posX,
						flameFrame.posY);
				// The flame image is a strip of 8 frames side by side. The clip shows one frame,
				// and the strip is shifted left by that many frame widths: a 20-pixel frame 3 is
				// drawn at posX - 60.
				graphics.drawImage(flameImage, flamePos.posX - flameFrame.posX
						* frame, flamePos.posY, 0);
				// Reset the clip to the whole screen so the basket, title and bars are not cut to
				// the flame frame.
				graphics.setClip(0, 0, metrics.getScreenSize().posX, metrics.getScreenSize().posY);
				graphics.drawImage(basketImage, basketPos.posX, basketPos.posY, 0);
			} else {
				// move the ball up and down
				int py = ballPos.posY + 5 + animator.nextValue();
				graphics.drawImage(ballImage, ballPos.posX, py, 0);
			}

			// draw the title at the top and the progress bars below it
			int pad = 4;
			int px = (metrics.getScreenSize().posX - titleImage.getWidth()) / 2;
			graphics.drawImage(titleImage, px, pad, 0);
			// A zero maximum means no progress is known yet, and it would also divide by zero
			// below.
			if (this.progressMax > 0) {
				int iw = this.mode == MODE_MULTI ? this.flameFrame.posX
						: this.ballImage.getWidth();
				int bh = metrics.adjustForPlatform(metrics.getScreenSize().posY);
				int py = titleImage.getHeight() + (2 * pad);
				// Both bars sit in the space beside the sprite. With width 176 and iw 40 the free
				// width is 122, px1 is 30 and px2 is 40 + 7 + 91 = 138.
				int px1 = (metrics.getScreenSize().posX - iw - 14) / 4;
				int px2 = iw + 7 + (3 * (metrics.getScreenSize().posX - iw - 14) / 4);
				// The fill is scaled to the inner bar height, which is the outline height minus 3.
				// Integer division rounds down: inner 97 with progress 1 of 2 gives 48.
				int l1 = (bh - py - 2 * pad - 3) * this.progress
						/ this.progressMax;

				graphics.setColor(GameConstants.COLOR_ACCENT);
				graphics.drawRect(px1, py, 7, bh - py - 2 * pad);
				graphics.fillRect(px1 + 2, py + 2, 4, l1);
				graphics.drawRect(px2, py, 7, bh - py - 2 * pad);
				// The left bar fills from the top down and the right bar from the bottom up.
				graphics.fillRect(px2 + 2, bh - 2 * pad - 1 - l1, 4, l1);
			}
		}
	}

	// While flag 128 is set, advance the flame animation and request
	// a repaint.
	public void onMessage(int command) {
		super.onMessage(command);
		switch (command) {
		case 5:
			if (flagSet.isSet(StateFlags.FLAG_128)) {
				if (this.mode == MODE_MULTI) {
					frame++;
					// Wrap after 8 frames, matching the width / 8 split in onLayout.
					if (frame == 8)
						frame = 0;
				}
				flagSet.set(StateFlags.FLAG_64);
			}
			break;
		}
	}

	public int getSize() {
		return flagSet.isSet(StateFlags.FLAG_128) ? 0 : 3;
	}

	public int getCount() {
		return 2;
	}

	/**
	 * Steps must run in order 0, 1, 2. Step 1 needs titleImage, and step 2 needs flameFrame and
	 * flamePos or ballImage.
	 */
	public void onLayout(int pos) {
		switch (pos) {
		case 0:
			// create the title image
			BitmapFont.getInstance().setColor(1);
			String more = mode == MODE_MULTI ? "Loading..." : "Loading game...";
			titleImage = BitmapFont.getInstance().renderToImage(more, 0);
			break;

		case 1:
			// load the flame image and compute its size and position,
			// or load the ball image
			if (mode == MODE_MULTI) {
				flameImage = pen.loadImage("flame");
				flameFrame = new Box(flameImage.getWidth() / 8,
						flameImage.getHeight());
				flamePos = new Point((metrics.getScreenSize().posX - flameFrame.posX) / 2,
						(metrics.getScreenSize().posY - flameFrame.posY) / 2
								+ titleImage.getHeight());
			} else {
				this.ballImage = pen.loadImageCached("ball", true);
			}
			break;

		case 2:
			// load the basket image and compute its pos.
			if (mode == MODE_MULTI) {
				basketImage = pen.loadImage("basket");
				basketPos = new Point((metrics.getScreenSize().posX - basketImage.getWidth()) / 2,
						flamePos.posY + flameFrame.posY + 1);
			} else {
				// set the position of the ball and its range of movement
				// based on the height of the display.
				this.ballPos = new Point((metrics.getScreenSize().posX - this.ballImage
						.getWidth()) / 2, 8 + titleImage.getHeight());
				// The range is half the distance from the ball to mid-screen, capped at 10. Height
				// 208 and posY 28 give (104 - 28) / 2 = 38, which becomes 10.
				int range = (((metrics.getScreenSize().posY / 2) - this.ballPos.posY) / 2);
				if (range > 10)
					range = 10;
				this.animator.setRange(range);
			}
			break;
		}
	}

	// store the new progress values and request a repaint.
	public void onEvent(int progress, int progressMax) {
		this.progress = progress;
		this.progressMax = progressMax;
		flagSet.set(StateFlags.FLAG_64);
	}
}
