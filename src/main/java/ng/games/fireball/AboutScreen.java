/*
 * Draws a loading scene: a centred title, an animated splash strip between two baskets with
 * flickering flames, and a pair of dash fans that grow with load progress. The onLayout steps 0 to
 * 4 depend on values from earlier steps, so they must run in that order. Load progress arrives
 * through onEvent. Tick messages advance the frame counters and set flag 64, which makes Navigator
 * call onSelect(64) to redraw the animated parts; onSelect(8) draws the baskets.
 */
package ng.games.fireball;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class AboutScreen extends BaseScreen {
	
	private Image titleImage;
	private Point titlePos;
	
	private Image basketImage;
	private Point basketPos;
	private Point basketRightPos;
	private Image flameImage;
	private Point flameLeftPos;
	private Point flameRightPos;
	
	/**
	 * Left and right flames start four frames apart so they flicker out of step; every counter
	 * wraps at 8 frames.
	 */
	private int flameFrame=0;
	private int basketFrame=4;
	
	private Box flameSize;
	
	private Image splashImage;
	private Point progressPos;
	private Box splashCellSize;
	
	private int splashFrame=0;
	
	private int progressValue=0;
	private int progressMax=0;
	
	/**
	 * Dash fan geometry, set in onLayout step 4.
	 */
	private int barCount;
	private int barScale;
	private int barX;
	
	private final TextUtil animator=TextUtil.getInstance();

	public AboutScreen(Graphics target){  
		
		super(target);
	}
	
	public void onSelect(int step){
		
		if(step==8){
			graphics.setColor(0);
			// Clears the strip from the basket tops to the bottom before both baskets are redrawn.
			graphics.fillRect(0,basketPos.posY,innerArea.posX,innerArea.posY-basketPos.posY);
			
			graphics.drawImage(basketImage,basketPos.posX,basketPos.posY,0);
			graphics.drawImage(basketImage,basketRightPos.posX,basketRightPos.posY,0);
		}
		
		if(step==64){
		graphics.fillRect(0,0,innerArea.posX,basketPos.posY);                //clear background
		
		graphics.setClip(flameLeftPos.posX,flameLeftPos.posY,flameSize.posX,flameSize.posY);
		// Each strip image holds eight frames side by side; drawing it shifted left by frame times
		// cell width under a one-cell clip shows only that frame. The right flame uses basketFrame
		// as its frame index.
		graphics.drawImage(flameImage,flameLeftPos.posX-flameSize.posX*flameFrame,flameLeftPos.posY,0);
		graphics.setClip(flameRightPos.posX,flameRightPos.posY,flameSize.posX,flameSize.posY);
		graphics.drawImage(flameImage,flameRightPos.posX-flameSize.posX*basketFrame,flameRightPos.posY,0);
		
		int x=progressPos.posX;
		int y=progressPos.posY+5;
		
		// Once flag 4096 is set by onEvent, the splash bobs vertically by animator.nextValue(),
		// whose range was set in onLayout step 4.
		if(flagSet.isSet(4096)) y+=animator.nextValue();
		
		graphics.setClip(x,y,splashCellSize.posX,splashCellSize.posY);

		graphics.drawImage(splashImage,x-splashCellSize.posX*splashFrame,y,0);
		
		// Widens the clip back to the inner area so the title and dashes are not cut by the last
		// cell clip.
		graphics.setClip(0,0,innerArea.posX,innerArea.posY);
		graphics.drawImage(titleImage,titlePos.posX,titlePos.posY,0);
		
		if(progressMax>1 && progressValue<progressMax){
			graphics.setColor(GameConstants.COLOR_WHITE);
			
			// Maps progress onto bars 0 to 15: with max 21 and value 10, 15*10/20 gives 7, so bars
			// 0 to 7 are drawn; requiring max above 1 keeps the divisor non-zero.
			int pairsNumber=(barCount-1)*progressValue/(progressMax-1);
			
			for(int bar=0;bar<=pairsNumber;bar++){
				
			// Dashes spread cubically outward and widen quadratically, 3 pixels apart vertically,
			// mirrored at both edges; the last bar's offset comes out at about barX.
			int xOffset=barX*bar*bar*bar/barScale/100;
			int yOffset=bar*3;
				
			int dashWidth=bar*bar/10;
			
			graphics.drawLine(4+xOffset,yOffset,4+xOffset+dashWidth,yOffset);
			graphics.drawLine(innerArea.posX-4-xOffset-dashWidth,yOffset,innerArea.posX-4-xOffset,yOffset);
				}
			
			graphics.setColor(0);
		}
	}
	}

	public void onMessage(int code){
		super.onMessage(code);
		
		switch(code){
		case 5:
			if(flagSet.isSet(128)){
				// Frames advance only once flag 128 is set, the same flag that makes getSize
				// report no layout steps.
				if(++flameFrame==8) flameFrame=0;
				if(++basketFrame==8) basketFrame=0;
				
				if(flagSet.isSet(4096)) if(++splashFrame==8) splashFrame=0;
				
				flagSet.set(64);
			}
		break;
		default:
		}
	}                                                              
	
	public int getSize(){
		return flagSet.isSet(128)? 0 : 5;
	}
	
	public void onLayout(int pos){
		
		switch(pos){	
		case 0:                                                                                              //splash screen is on the first place
				splashImage=pen.loadImage("splash");
				// One frame cell is an eighth of the strip width.
				splashCellSize=new Box(splashImage.getWidth()/8,splashImage.getHeight());
			break;
		case 1:
			titleImage=pen.loadImage("title");
			titlePos=new Box((innerArea.posX-titleImage.getWidth())/2,6);
		    break;
		case 2:
			basketImage=pen.loadImageCached("basket",true);
			
			// blockWidth is the column beside the splash cell and the basket is centred in it:
			// width 176, cell 64 and basket 30 give blockWidth 56, basketX 13 and a right basket
			// at 120+13=133.
			int blockWidth=(innerArea.posX-splashCellSize.posX)/2;
			int basketX=(blockWidth-basketImage.getWidth())/2;
			
			basketPos=new Point(basketX,innerArea.posY-basketImage.getHeight()-4);
			basketRightPos=new Point((innerArea.posX+splashCellSize.posX)/2+basketX,basketPos.posY);    
		    break;
		case 3:
			flameImage=pen.loadImage("flame");
			flameSize=new Box(flameImage.getWidth()/8,flameImage.getHeight());
			
			blockWidth=(innerArea.posX-splashCellSize.posX)/2;
			basketX=(blockWidth-flameSize.posX)/2;
			
			// Flames sit directly above the baskets, so this step needs basketImage from step 2.
			flameLeftPos=new Point(basketX,innerArea.posY-basketImage.getHeight()-flameSize.posY-4);
			flameRightPos=new Point((innerArea.posX+splashCellSize.posX)/2+basketX,flameLeftPos.posY);    
		    break;
		case 4:
			progressPos=new Point((innerArea.posX-splashCellSize.posX)/2,titlePos.posY+titleImage.getHeight()+4);
			
			// Bob range is half the gap between the progress row and mid-screen, capped at 10.
			int range=(innerArea.posY/2-progressPos.posY)/2;
			
			if(range>10) range=10;
			
			animator.setRange(range);
			
			barCount=16;
			// barScale is 15*15*15/100 = 33, and blockWidth here is the last dash width, 22, so
			// barX leaves room for that dash plus 3 pixels.
			barScale=(barCount-1)*(barCount-1)*(barCount-1)/100;
			
			blockWidth=(barCount-1)*(barCount-1)/10;
			barX=(innerArea.posX-splashCellSize.posX)/2 - blockWidth-3;
			
			break;
		}
	}
	
	/**
	 * Slot in Navigator's layer array; adding this screen replaces any other screen in slot 1.
	 */
	public int getCount(){ return Navigator.LAYER_FRONT;}
	
	public void onEvent(int value,int max){
	
		progressValue=value;
		progressMax=max;
		
		// At the final value, flag 4096 starts the splash animation and bobbing, and the dash fans
		// stop because they draw only while value is below max.
		flagSet.set(96);
		
		if(progressValue==progressMax) flagSet.set(4096);
	}
}
