/*
 * Base for screens drawn through a shared Graphics. Each keeps a StateFlags with itself registered
 * as listener, an inner area sized from the screen metrics and an outer area of the same size,
 * plus margin and padding points. Subclasses supply the item count and the selection handling.
 * draw copies backBuffer only while flag 0x200 is set, and incoming messages do nothing but set
 * flags.
 */
package ng.games.fireball;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import ng.games.fireball.callbacks.PairListener;

public abstract class BaseScreen implements PairListener, Stateful {
	protected MenuCommands metrics = MenuCommands.getInstance();
	protected ResourceStore pen;
	protected Graphics graphics = null;
	protected Image backBuffer = null;
	protected final StateFlags flagSet = new StateFlags();
	protected final Point padding = new Point();
	protected final Box innerArea;
	protected final Point margin = new Point();
	protected final Box outerArea;
	
	public abstract int getCount();
	public abstract void onSelect(int index);
	public StateFlags getFlagSet() {
		return flagSet;
	}
	
	protected BaseScreen (Graphics buffer) {		
		flagSet.setListener(this);
		// Width is the screen width as is, while height first goes through adjustForPlatform.
		innerArea = new Box(metrics.getScreenSize().posX, 
		metrics.adjustForPlatform(metrics.getScreenSize().posY));
		outerArea = new Box(innerArea.posX, innerArea.posY);
		pen = ResourceStore.getInstance();
		this.graphics = buffer;	
	}
	
	public void draw(Graphics graphics, int state) {
		if(flagSet.isSet(0x200))
		graphics.drawImage(backBuffer, 0, 0, 0);
	}

	public void onLayout(int index) {		
	}

	public void onMessage(int message) {
		if(message==6)
		flagSet.set(0x80);
	}

	public void onEvent(int message, int context) {
	}

	public void accept(int message, int code) {
		if(message==0 &&
			code == 0x2000)
			flagSet.set(0x78);
	}

	public Graphics getGraphics() {
		return graphics;
	}

	public void setGraphics(Graphics newBuffer) {
		if(newBuffer != graphics) {
			// The old back buffer is dropped whenever a different Graphics is given. Passing the
			// same one keeps it.
			backBuffer = null;
			this.graphics = newBuffer;
		}
	}
	 
	public Box getInnerArea() {	
		return innerArea;
	}
  
	/**
	 * w and h go to margin, and sw and sh go to outerArea. The padding point is left untouched.
	 */
	public void setPadding(int w, int h, int sw, int sh) {
		margin.setPosition(w, h);
		outerArea.setPosition(sw, sh);
	}

	public int getSize() {
		return 0;
	}

	public int getScrollPosition() {
		// padding.posY serves as the scroll offset.
		return padding.posY;
	}

	public void setScrollPosition(int value) {
		padding.posY = value;
	}
}
