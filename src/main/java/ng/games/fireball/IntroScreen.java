/*
 * Shows a white screen with a centred logo above a rendered text line. Once enough ticks have
 * passed, it asks its EventCodes sink for scene 2. Layout takes three ordered steps: font setup,
 * the text image, then the logo placed in the space above the text.
 */
package ng.games.fireball;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import ng.games.fireball.callbacks.EventCodes;

public class IntroScreen extends BaseScreen{
	
	private int elapsedTicks=0;
	
	private final EventCodes sceneSink;
	
	private Image logoImage;
	private final Point logoPos=new Point();
	
	private Image siteImage;
	private final Point sitePos=new Point();

	public IntroScreen(Graphics target,EventCodes c){  
		super(target);
		sceneSink=c;
	}
	
	public void onSelect(int step){
		
		if(step==8){
			graphics.setColor(GameConstants.COLOR_WHITE);
			graphics.fillRect(0,0,innerArea.posX,innerArea.posY);
			
			graphics.drawImage(logoImage,logoPos.posX,logoPos.posY,0);
			graphics.drawImage(siteImage,sitePos.posX,sitePos.posY,0);
		}
	}

	public void onMessage(int code){
		
		super.onMessage(code);
		
		switch(code){
		case 5:
			// Elapsed time is ticks times frame delay, so with a delay of 100 this fires from the
			// 30th tick on.
			if(++elapsedTicks*metrics.getFrameDelay()>=3000) sceneSink.apply(2);
			break;
			default:
		}          
	}
	                                
	public int getSize(){
		return 3;
	}
	
	public void onLayout(int step){
		
		switch(step){
		case 0:
			BitmapFont.getInstance().loadMetrics();
			BitmapFont.getInstance().setColor(0);
			break;
		case 1:
			siteImage=BitmapFont.getInstance().renderToImage("www.gamestudio.example",GameConstants.COLOR_WHITE);
			sitePos.setPosition((innerArea.posX-siteImage.getWidth())/2,innerArea.posY-siteImage.getHeight()-4);
			break;
		case 2:
			logoImage=pen.loadImage("logo");
			// Centres the logo in the space above the text, so step 1 must run before this step.
			logoPos.setPosition((innerArea.posX-logoImage.getWidth())/2,(sitePos.posY+1-logoImage.getHeight())/2);
			break;
	    default:
		} 
	}
	
	public int getCount(){ return Navigator.LAYER_BACK;}
}
