/*
 * Shows a framed menu whose entries are rendered to images and drawn inside a border tiled from
 * cached edge pieces. Entries are either stepped through with moveUp/moveDown or scrolled upward
 * on ticks, and in STYLE_TRIPLE a row of six letter cells is added whose selected letter spins.
 * Layout runs as numbered onLayout steps: eight steps that build the frame pieces when they are
 * not cached, one step per entry, then a final step that sizes and centres everything using the
 * enabled count. onSelect(8) paints everything, while onSelect(64) repaints only what the flags
 * mark as changed.
 */
package ng.games.fireball;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Menu extends BaseScreen {
	
	public static final int ALIGN_LEFT=0;
	public static final int ALIGN_RIGHT=1;
	
	/**
	 * Index 0 is a space and 1 to 26 are the letters; letterIndices holds one such index per name
	 * cell.
	 */
	private static final String[] LETTERS={" ","a","b","c","d","e","f","g","h","i","j","k","l","m","n","o","p","q","r","s","t","u","v","w","x","y","z"};  
	private final int[] letterIndices=new int[DIGIT_COUNT];
	
	
	public static final int DIGIT_COUNT=6;               //cells in name entry
	
	public static final int STYLE_PLAIN=0;
	public static final int STATE_ONE=1;
	public static final int STATE_TWO=1<<1;
	public static final int STATE_FOUR=1<<2;
	public static final int NO_SELECTION=-1;
	
	public static final int STYLE_NONE=0;
	public static final int STYLE_SINGLE=1;
	public static final int STYLE_TRIPLE=3;
	
	private static final int MAX_CELLS=8;
	
	private BitmapFont textRenderer;
	
	private TextProvider textProvider;
	
	private Image frameVertImage;
	private Image frameTopImage;
	private Image frameBottomImage;
	private Image frameHorizImage;
	private Image frameLeftImage;
	private Image frameRightImage;
	private Image frameEdgesImage;    //frame corners
	private Image inputFrameImage;    //input buffer image
	
	private int frameEdgeWidth;
	
	/**
	 * True when pen already holds an image named f3, cached by the building steps; onLayout then
	 * skips those eight steps.
	 */
	private boolean imagesLoaded;
	
	private int itemCount;
	private int enabledCount;
	
	private String[] itemTexts;
	private Image[] itemImages;
	/**
	 * setSelectedIndex treats entries as pairs, where index n toggles entries 2n and 2n+1, so only
	 * one of each pair is visible.
	 */
	private boolean[] itemEnabled;
	private int[] itemStyles;
	
	/**
	 * scrollLimit is the scrolled content height in list modes but the alphabet size, 27, in
	 * STYLE_TRIPLE.
	 */
	private int scrollOffset=0;            
	private int scrollLimit=0;
	/**
	 * Scroll pixels per tick in list modes; a tick counter in STYLE_TRIPLE.
	 */
	private int animStep=1;
	/**
	 * 1 spins a letter forward, 0 backward.
	 */
	private int direction;
	private int totalHeight=0;
	private int verticalPadding=0;
	private int horizontalPadding=0;
	
	private int pickerType=-1;
	private int selectedIndex=NO_SELECTION;
	private int previousIndex;
	private int minIndex;
	private int maxIndex;
	
	private int itemHeight;
	
	private int topMargin=0;
	private int leftMargin=0;
	private int rightMargin=0;
	private int bottomMargin=0;
	private int marginWidth=0;
	private int marginHeight=0;
	
	private int spacing=2;
	
	private Box contentSize;
	private Box cellSize;
	private Point cellOrigin;
	
	private boolean spinRequested=false;          //set on button pressed
	
	public void setMargins(int left,int top,int right,int bottom){
		leftMargin=left;
		topMargin=top;
		rightMargin=right;
		bottomMargin=bottom;
		
		marginWidth=leftMargin+rightMargin;
		marginHeight=topMargin+bottomMargin;
	}
	
	public void setSpacing(int value){ spacing=value;}
	
	/**
	 * The final layout step resets minIndex to 0, so an offset only holds if it is set after
	 * layout.
	 */
	public void setTopOffset(int offset){
		minIndex=offset;
	}
	
	public Menu(Graphics target,int type,int length,TextProvider provider){
		
		super(target);
		
		pickerType=type;
		textProvider=provider;
		
		textRenderer=BitmapFont.getInstance();
		
		imagesLoaded=pen.hasImage("f3");
		
		itemCount=length;
		itemTexts=new String[itemCount];
		itemImages=new Image[itemCount];
		
		// STYLE_TRIPLE falls through so it also gets the entry arrays.
		switch(pickerType){
		case STYLE_TRIPLE:
			scrollLimit=LETTERS.length;
		case STYLE_PLAIN:
		case STYLE_SINGLE:         
		itemEnabled=new boolean[itemCount];
		itemStyles=new int[itemCount];
		enabledCount=0;
		break;
		default:
		}
		
		// The letter picker starts on the first cell, while list modes start with no selection.
		if(pickerType==STYLE_TRIPLE) selectedIndex=0;
		
	}
	
	public int getSelectedIndex(){ return selectedIndex;}
	
	public void setSelectedIndex(int value){
		
		if(selectedIndex!=value){
			
			switch(pickerType){
			case STYLE_PLAIN:
			case STYLE_SINGLE:
			// Brings back the old selection's plain entry and hides its highlighted twin before
			// showing the new pair's highlighted entry.
			if(selectedIndex!=NO_SELECTION){
				itemEnabled[selectedIndex*2]=true;
				itemEnabled[selectedIndex*2+1]=false;
			}
				
		itemEnabled[value*2]=false;
		itemEnabled[value*2+1]=true;
		break;
		default:                   
			}
			
		previousIndex=selectedIndex;
		selectedIndex=value;
		
		// Flag 65536 marks the selection change for onSelect(64), and flag 64 makes Navigator make
		// that call.
		flagSet.set(65536);
		flagSet.set(64);
		}              
	}
	
	public void moveUp(){
		// minIndex and maxIndex come from the final layout step; moves past them are ignored.
		if(selectedIndex>minIndex) setSelectedIndex(selectedIndex-1);
	}
        
        public void moveDown(){
        	if(selectedIndex<maxIndex) setSelectedIndex(selectedIndex+1);
        }
	
	public void onSelect(int step){
		
		// Outer top-left corner of the frame: the content origin moved back by the margins.
		int x=padding.posX-leftMargin;
		int y=padding.posY-topMargin;
		
		if(step==8){
			
			graphics.setColor(0);
			graphics.fillRect(margin.posX,margin.posY,outerArea.posX,outerArea.posY);
			
			
			//frame
			
			int width=innerArea.posX+marginWidth;
			int height=innerArea.posY+marginHeight;
			int padWidth=contentSize.posX+marginWidth;
			int padHeight=contentSize.posY+marginHeight;
			
			int offset=0;
			
			// frameLeftImage tiles run along the top and frameRightImage along the bottom, between
			// the corners; the clip cuts off the last partial tile.
			graphics.setClip(x+frameEdgeWidth,y,padWidth,height);       //top/bottom frames
			
			while(offset<padWidth){
			
			graphics.drawImage(frameLeftImage,x+frameEdgeWidth+offset,y,0);
			graphics.drawImage(frameRightImage,x+frameEdgeWidth+offset,y+height-frameEdgeWidth,0);
			
			offset+=frameLeftImage.getWidth();                                             
			}
			
			offset=0;
			
			// frameTopImage tiles run down the left side and frameBottomImage down the right.
			graphics.setClip(x,y+frameEdgeWidth,width,padHeight);       //left/right frames
			
			while(offset<padHeight){
				
				graphics.drawImage(frameTopImage,x,y+frameEdgeWidth+offset,0);
				graphics.drawImage(frameBottomImage,x+width-frameEdgeWidth,y+frameEdgeWidth+offset,0);
				
				offset+=frameTopImage.getHeight();
			}
			
			x+=width-frameEdgeWidth;
			y+=height-frameEdgeWidth;
			
			// frame_edges holds the four corners as 2x2 quadrants of frameEdgeWidth each; each
			// corner draws the whole image offset so that its clip shows the matching quadrant.
			graphics.setClip(padding.posX-leftMargin,padding.posY-topMargin,frameEdgeWidth,frameEdgeWidth);        //frame corners
			graphics.drawImage(frameEdgesImage,padding.posX-leftMargin,padding.posY-topMargin,0);
			
			graphics.setClip(padding.posX-leftMargin,y,frameEdgeWidth,frameEdgeWidth);
			graphics.drawImage(frameEdgesImage,padding.posX-leftMargin,padding.posY-topMargin+padHeight,0);
			
			graphics.setClip(x,padding.posY-topMargin,frameEdgeWidth,frameEdgeWidth);
			graphics.drawImage(frameEdgesImage,padding.posX-leftMargin+padWidth,padding.posY-topMargin,0);
			
			graphics.setClip(x,y,frameEdgeWidth,frameEdgeWidth);
			graphics.drawImage(frameEdgesImage,padding.posX-leftMargin+padWidth,padding.posY-topMargin+padHeight,0);
			
			// Resets the clip to the whole screen so later drawing is not confined to the last
			// corner.
			graphics.setClip(0,0,metrics.getScreenSize().posX,metrics.getScreenSize().posY);
			
			paintItems();
			
			if(pickerType==STYLE_TRIPLE){
				
				textRenderer.setColor(1);
				
				y=padding.posY-topMargin+innerArea.posY+marginHeight-frameEdgeWidth-cellSize.posY-verticalPadding;
				
				for(int letter=0;letter<DIGIT_COUNT;letter++){
				
				// Spreads six cells evenly: content width 140 and cell width 16 give offsets 0,
				// 22, 44, 66, 89 and 111, and horizontalPadding 6 centres that 127-pixel row.
				x=padding.posX+frameEdgeWidth+(contentSize.posX+cellSize.posX)*letter/(DIGIT_COUNT+1);
				
				paintCell(x,letter==selectedIndex);
				paintCellLetter(x,letter);
				
			}
				graphics.setClip(0,0,metrics.getScreenSize().posX,metrics.getScreenSize().posY);
			}
			
		}
		
		if(step==64){
			
			switch(pickerType){
			case STYLE_PLAIN:
			// List mode redraws entries only after a selection change, then clears the mark.
			if(flagSet.isSet(65536)){
				paintItems();
				flagSet.clear(65536);
			}
			
			break;
			
			case STYLE_SINGLE:
		// Scrolling menus redraw every frame while flag 16384 is set.
		if(flagSet.isSet(16384)) paintItems();
		
		break;
		
		case STYLE_TRIPLE:
			y=padding.posY-topMargin+innerArea.posY+marginHeight-frameEdgeWidth-cellSize.posY-verticalPadding;
			
			if(flagSet.isSet(65536)){
				
				// Restores the previous cell's normal look and highlights the new one.
				paintCell(padding.posX+frameEdgeWidth+(contentSize.posX+cellSize.posX)*previousIndex/(DIGIT_COUNT+1),false);
				paintCell(padding.posX+frameEdgeWidth+(contentSize.posX+cellSize.posX)*(selectedIndex)/(DIGIT_COUNT+1),true);
				
				graphics.setClip(0,0,metrics.getScreenSize().posX,metrics.getScreenSize().posY);
	        
				flagSet.clear(65536);
			}
			// While spinning, blanks the selected cell's inside and draws its current letter.
			if(flagSet.isSet(16384)){                               
				x=padding.posX+frameEdgeWidth+(contentSize.posX+cellSize.posX)*selectedIndex/(DIGIT_COUNT+1);
				
				graphics.setColor(GameConstants.COLOR_FRAME);
				graphics.fillRect(horizontalPadding+x+1,y+4,cellSize.posX-2,cellSize.posY-8);
				
				paintCellLetter(x,selectedIndex);
			}
			
			default:
			}
		}
	}
	
	/**
	 * input_frame holds two cell looks side by side; the clip shows the left half when inverse and
	 * the right half otherwise.
	 */
	private void paintCell(int x,boolean inverse){
		
		graphics.setClip(horizontalPadding+x,cellOrigin.posY,cellSize.posX,cellSize.posY);
		
		graphics.drawImage(inputFrameImage,inverse? horizontalPadding+x : horizontalPadding+x-cellSize.posX,cellOrigin.posY,0);
		
	}
	
	private void paintCellLetter(int x,int index){
		
		// Centres the glyph: cell width 16 and glyph width 5 give (16-5-1)/2 = 5.
		int offset=(cellSize.posX-textRenderer.getCharWidth(LETTERS[letterIndices[index]].charAt(0))-1)/2;
		
	
		textRenderer.drawStringClipped(graphics,LETTERS[letterIndices[index]],horizontalPadding+x+offset,cellOrigin.posY+6,true);
	}
	
 /**
  * Refills the content area and draws each enabled entry image, placing rows by a count of enabled
  * entries only.
  */
 private void paintItems(){
	 
	int x=padding.posX-leftMargin;
	int	y=padding.posY-topMargin;
	
	int width=innerArea.posX+marginWidth;
	int	height=innerArea.posY+marginHeight;
	int padWidth=contentSize.posX+marginWidth;
	int	padHeight=contentSize.posY+marginHeight;
	 
	graphics.setColor(GameConstants.COLOR_FRAME);                      //drawing items of various types
	graphics.fillRect(x+frameEdgeWidth,y+frameEdgeWidth,padWidth,padHeight);
	
	// With flag 16384, clips to the content area so scrolled rows cannot paint over the frame; the
	// clip is reset at the end.
	if(flagSet.isSet(16384)) graphics.setClip(x+frameEdgeWidth,y+frameEdgeWidth,padWidth,padHeight);
	
	int effectiveIndex=0;
	
	for(int i=0;i<itemCount;i++){
		if(itemEnabled[i]){
			
		x=padding.posX+frameEdgeWidth;
		
		// Flag 262144 centres each entry horizontally.
		if(flagSet.isSet(262144)) x+=(contentSize.posX-itemImages[i].getWidth())/2;
		
		y=padding.posY+frameEdgeWidth+scrollOffset;
		
		// Flag 1024 spreads rows evenly: content height 100, row height 10 and three entries give
		// verticalPadding 17 and rows at 17, 44 and 72; otherwise rows stack with spacing above
		// each.
		if(flagSet.isSet(1024)){ y+=verticalPadding+(contentSize.posY+itemHeight)*effectiveIndex/(enabledCount+1);}
		else y+=effectiveIndex*(itemHeight+spacing)+spacing;
		
		// Skips rows lying wholly outside the frame's inner band, which happens once scrolling
		// moves them.
		if(y+itemHeight>padding.posY-topMargin+frameEdgeWidth && y<padding.posY-topMargin+height-frameEdgeWidth) {
		graphics.drawImage(itemImages[i],x,y,0);
		}
		
		effectiveIndex++;
		
	}
}
	
  if(flagSet.isSet(16384)) graphics.setClip(0,0,metrics.getScreenSize().posX,metrics.getScreenSize().posY);
	 
}
 
  public void onMessage(int code){
	  
	  super.onMessage(code);
	  
	  // Tick animation runs only while flags 8192 and 16384 are both set.
	  if(code==5 && flagSet.isSet(8192) && flagSet.isSet(16384)){
		  
		  switch(pickerType){
		  case STYLE_PLAIN:
		  case STYLE_SINGLE:
		  
		  // Rows rise animStep pixels per tick; once offset plus scrollLimit drops below zero the
		  // whole list has passed the top, and resetScroll restarts it near the bottom.
		  if(scrollOffset+scrollLimit<0) resetScroll();  
		
		  scrollOffset-=animStep;
		
		flagSet.set(64);
		break;
		  case STYLE_TRIPLE:
			  // A press steps the letter at once; otherwise the letter steps when the counter
			  // reaches 4, which after a step is every fourth tick.
			  if(spinRequested || ++animStep==4){
				  
				  // Wraps within the 27 symbols: forward from z gives a space, and backward from a
				  // space gives z.
				  if(direction==1 && ++letterIndices[selectedIndex]==scrollLimit) letterIndices[selectedIndex]=0;
				  if(direction==0 && --letterIndices[selectedIndex]==-1) letterIndices[selectedIndex]=scrollLimit-1;
				  
				  	animStep=0; 
				  	spinRequested=false;
				  	
				  	flagSet.set(64);
			  }
			  
			break;
		  }
	  }                                                                    
  }
	
    public int getSize(){
    	// One step per entry plus the final step, and eight more while frame pieces must be built;
    	// five entries give 6 or 14 steps.
    	int size=itemCount+1;
    	return imagesLoaded? size : size+8;
    }
    
    public void onLayout(int step){
    	
    // With cached pieces, step 0 reloads them and still reaches the else branch below, which
    // handles entry 0.
    if(imagesLoaded && step==0){
		frameTopImage=pen.loadImage("f3");
		frameBottomImage=pen.loadImage("f4");
		
		frameLeftImage=pen.loadImage("f1");
		frameRightImage=pen.loadImage("f2");
		frameEdgesImage=pen.loadImage("frame_edges");
		
		inputFrameImage=pen.loadImage("input_frame");     //input frame
		
		frameEdgeWidth=frameEdgesImage.getWidth()/2;
	}
    
    // Splits frame_vert into left and right halves (f3, f4) and frame_horiz into top and bottom
    // halves (f1, f2), caching them for later menus; each source image is dropped once both of its
    // halves exist.
    if(!imagesLoaded && step<8){
    	switch(step){
    	case 0:
    		frameVertImage=pen.loadImage("frame_vert"); 
    		break;
    	case 1:
    		frameTopImage=Image.createImage(frameVertImage.getWidth()/2,frameVertImage.getHeight());
    		frameTopImage.getGraphics().drawImage(frameVertImage,0,0,0);
    		
    		pen.cacheImage("f3",frameTopImage); 
			break;
    	case 2:
    		frameBottomImage=Image.createImage(frameVertImage.getWidth()/2,frameVertImage.getHeight());
    		frameBottomImage.getGraphics().drawImage(frameVertImage,-frameVertImage.getWidth()/2,0,0);
    		
    		pen.cacheImage("f4",frameBottomImage);
    		
    		frameVertImage=null;
    		break;
    	case 3:
    		frameHorizImage=pen.loadImage("frame_horiz"); 
    		break;
    	case 4:
    		frameLeftImage=Image.createImage(frameHorizImage.getWidth(),frameHorizImage.getHeight()/2);
			frameLeftImage.getGraphics().drawImage(frameHorizImage,0,0,0);
			
			pen.cacheImage("f1",frameLeftImage);
    		break;
    	case 5:
    		frameRightImage=Image.createImage(frameHorizImage.getWidth(),frameHorizImage.getHeight()/2);
    		frameRightImage.getGraphics().drawImage(frameHorizImage,0,-frameHorizImage.getHeight()/2,0);
    			
    		pen.cacheImage("f2",frameRightImage);
    		
    		frameHorizImage=null;
    		break;
    	case 6:
    		inputFrameImage=pen.loadImage("input_frame");     //input frame
    		break;
    	case 7:
    		frameEdgesImage=pen.loadImageCached("frame_edges",true);
    		frameEdgeWidth=frameEdgesImage.getWidth()/2;
    		
    		break;
    	default:
    	}
    }
    else{                                                   
    	
    	// Numbers entry steps from 0 after the building steps.
    	if(!imagesLoaded) step-=8; 
    	
    if(step<itemCount){                                                    //intermediate layout
    	
    String entry=textProvider.getText(step);

    // Entry format: a first character of '1' enables the entry, the second digit is its font
    // colour, and the rest is the text, so "12Play" is enabled with colour 2.
    boolean parity=entry.charAt(0)=='1';
    
    if(parity) enabledCount++;
    
    itemEnabled[step]=parity;
    itemStyles[step]=entry.charAt(1)-'0';
    itemTexts[step]=entry.substring(2);
    
    textRenderer.setColor(itemStyles[step]);
    itemImages[step]=textRenderer.renderToImage(itemTexts[step],GameConstants.COLOR_FRAME);
    	}
    else	{                                                                                 //final layout

	itemHeight=textRenderer.getGlyphHeight();                            //details dependent on enabledCount
	                                                                     //and therefore processed in the end
	contentSize=new Box(innerArea.posX-2*frameEdgeWidth,innerArea.posY-2*frameEdgeWidth);
	
	// Overrides any offset set earlier through setTopOffset.
	minIndex=0;
	
	switch(pickerType){
    case STYLE_PLAIN:
    case STYLE_SINGLE:
	maxIndex=enabledCount-1;
	break;
	
	case STYLE_TRIPLE:
		maxIndex=DIGIT_COUNT-1;
	break;
	}                                                         
	
    // Flag 2048 shrinks the width to the widest enabled entry plus the frame.
    if(flagSet.isSet(2048)){                                      
	
	contentSize.posX=0;
	
	for(int i=0;i<itemImages.length;i++){
		if(itemEnabled[i]){
		if(itemImages[i].getWidth()>contentSize.posX) contentSize.posX=itemImages[i].getWidth();
		}                 
	}
	
	innerArea.posX=contentSize.posX+2*frameEdgeWidth;
    }
	
	// Flag 524288 sizes the height to hold every enabled row with spacing between and around them.
	if(flagSet.isSet(524288)){
		contentSize.posY=enabledCount*itemHeight+(enabledCount+1)*spacing;
		innerArea.posY=contentSize.posY+2*frameEdgeWidth;
	}
	
	// Centres the inner area inside the outer area.
	padding.setPosition(margin.posX+(outerArea.posX-innerArea.posX)/2,margin.posY+(outerArea.posY-innerArea.posY)/2);
	
	// Even-spread figures used by paintItems under flag 1024; see the example there.
	int usedHeight=(contentSize.posY+itemHeight)*(enabledCount-1)/(enabledCount+1);       
	
	verticalPadding=(contentSize.posY-(usedHeight+itemHeight))/2;
	
	cellSize=new Box(inputFrameImage.getWidth()/2,inputFrameImage.getHeight());                           //input cell
	// Places the cell row at the bottom of the content area, verticalPadding above the frame edge.
	cellOrigin=new Point(padding.posX+frameEdgeWidth,padding.posY-topMargin+innerArea.posY+marginHeight-frameEdgeWidth-cellSize.posY-verticalPadding);
	
	// Centres the six cells, as in the example in onSelect.
	int usedWidth=(contentSize.posX+cellSize.posX)*(DIGIT_COUNT-1)/(DIGIT_COUNT+1);
	horizontalPadding=(contentSize.posX-(usedWidth+cellSize.posX))/2;
	
	// Height of stacked rows without trailing spacing, used by resetScroll as the limit.
	totalHeight=(itemHeight+spacing)*enabledCount-spacing;
    
	} 
      }                                                                                    
   }
   
   public int getFrameEdgeWidth(){ return frameEdgeWidth;}
   
  public void resetScroll(){
	  
	  // Puts the first row one glyph plus 2 pixels above the bottom edge, so the list scrolls up
	  // from there.
	  scrollOffset=innerArea.posY-frameEdgeWidth-textRenderer.getGlyphHeight()-2;
	  scrollLimit=totalHeight;
  }
  
  public void setAnimStep(int step){ animStep=step;}
   
  public int getCount(){ return 6;}
  
  public Image[] getItemImages(){ return itemImages;}
  
   public void setDirection(int value){ direction=value;}
   
   /**
    * Expects at most six characters, each a space or 'a' to 'z'; a space maps to 0 and 'a' to 1.
    */
   public void setLetters(String value){
	   for(int i=0;i<value.length();i++){
		   char letter=value.charAt(i);
		   letterIndices[i]=(letter==' ')? 0 : letter-'a'+1;
	   }          
   }
   
   public String getLetters(){
	   StringBuffer result=new StringBuffer(DIGIT_COUNT);
	   for(int i=0;i<DIGIT_COUNT;i++){
	   // '`' precedes 'a', so index 1 becomes 'a'; trim drops blank cells at both ends, so "ab
	   // " becomes "ab".
	   result.append((letterIndices[i]==0)? ' ' : (char)('`'+letterIndices[i]));
	   }
	   
	   return result.toString().trim();    
   }                                                          
	
	public void accept(int code, int value){        
		
		super.accept(code, value);
		
		// A press on the letter picker forces a letter step on the next tick.
		if(code==0 && value==16384 && pickerType==STYLE_TRIPLE){
			spinRequested=true;
		}  
	} 
}
