/*
 * Canvas that hands paint, key and visibility events to listeners attached after construction.
 * When buffered, it owns an off-screen image the size of the canvas for screens to draw into. Key
 * presses reach the mode listener as mode 0 and releases as mode 1. Hiding sends 16 to the screen
 * listener and showing sends 19.
 */
package ng.games.fireball;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import ng.games.fireball.callbacks.DrawListener;
import ng.games.fireball.callbacks.EventCodes;
import ng.games.fireball.callbacks.ModeListener;

public class GameCanvas extends Canvas {

	private EventCodes screenListener;
	private ModeListener keyListener = null;
	private DrawListener renderer;
	private Command[] commands;
	private Image buffer = null;
	private Graphics bufferGraphics = null;
	private boolean buffered;
  
	public GameCanvas(CommandListener handler, boolean isBuffered) {    
		// Published before any screen exists, since screens size themselves from getScreenSize.
		MenuCommands.getInstance().setScreenSize(getWidth(), getHeight());
		setCommandListener(handler);
		this.buffered = isBuffered;
		if(isBuffered) {
		buffer = Image.createImage(getWidth(), getHeight());
		bufferGraphics = buffer.getGraphics();
		}
	}
  
	public void setScreenListener(EventCodes listener) {
		screenListener = listener;
	}
  
	public void setKeyListener(ModeListener handler) {
		keyListener = handler;
	}
    
	public void setRenderer(DrawListener ren) {
		renderer = ren;
	}

	protected void paint(Graphics graphics) {   
		if (isShown()) {
			// Skipped while the canvas is hidden, so the renderer is not asked to draw then.
			renderer.draw(graphics);
		}
	}

	protected void keyPressed(int code) {
		keyListener.handle(0, code);
	}

	protected void keyReleased(int code) {
		keyListener.handle(1, code);
	}
  
	protected void hideNotify() {
		screenListener.apply(16);
	}

	protected void showNotify() {
		screenListener.apply(19);   
	}
  
	public void setCommands(Command[] set) {
		// Removes the previous set before adding the new one. Null or an empty array leaves no
		// commands.
		if(commands!=null) for(int i = 0; i < commands.length; i++) removeCommand(commands[i]); 
		commands = set;
		if(commands!=null) for(int i = 0; i < commands.length; i++) addCommand(commands[i]); 
	}
  
	public Graphics getBufferGraphics() {
		return bufferGraphics;
	}
  
	public boolean isBuffered() {
		return buffered;
	}
  
	public void drawBuffer(Graphics graphics) {   
		graphics.drawImage(buffer, 0, 0, 0);    
	}
  
	public void flush() {      
		repaint();   
		// serviceRepaints blocks until the pending paint has run, so the buffer is on screen when
		// flush returns.
		serviceRepaints();
	} 
}
