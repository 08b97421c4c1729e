/*
 * Holds up to eight screens in slots chosen by each screen's getCount, and drives them.
 * updateLayers and paintLayers run the pending onSelect and draw passes for screens with flag
 * 8192, and dispatchEvent forwards each message to every screen. layoutLayers counts the layout
 * steps of screens without flag 128 and passes itself to ResourceStore.runProgress as the
 * IndexListener. setIndex routes each step to the screen that owns it, reports progress, and on
 * the final step sends message 6 and calls apply(1000).
 */
package ng.games.fireball;

import javax.microedition.lcdui.Graphics;

import ng.games.fireball.callbacks.EventCodes;
import ng.games.fireball.callbacks.IndexListener;

public class Navigator implements IndexListener {
	
	public static final int LAYER_BACK=0;
	public static final int LAYER_FRONT=1;
	
	private static final int MAX_LAYERS=8;    
	
	private final BaseScreen[] layers=new BaseScreen[MAX_LAYERS];
	
	private int totalHeight=0;
	private int scrollBase=0;
	
	private EventCodes listener=null;
	private IndexListener parentSink=null;
	
	private static Navigator instance=null;  
	
	/**
	 * scrollMode and scrollBase decide which step indices this navigator handles and which go to
	 * parentSink.
	 */
	private int scrollMode=1;
	
	private Navigator(){}
	
	public static Navigator getInstance(){
		
		if(instance==null) instance=new Navigator();
		
		return instance;
	}                            
	
	
	/**
	 * A screen replaces whatever occupied its slot.
	 */
	public void addLayer(BaseScreen screen){ layers[screen.getCount()]=screen;}
	public void removeLayer(BaseScreen screen){ layers[screen.getCount()]=null;}
	
	public void clearLayers(){ for(int i=0;i<MAX_LAYERS;i++) layers[i]=null;}
	
	public void updateLayers(){
		
		BaseScreen screen;
		StateFlags state;   
		
		for(int i=0;i<MAX_LAYERS;i++){
			screen=layers[i];
			
			if(screen!=null){
				
				state=screen.getFlagSet();
				
				if(state.isSet(8192)){
					
					if(state.isSet(8)){
					// Each pending flag is cleared after its call, so a request is served once; 8
					// runs before 64.
					screen.onSelect(8);    
					state.clear(8);
					}
					
					if(state.isSet(64)){
					screen.onSelect(64);
					state.clear(64);
					}
				  }
			}
		}
	}
	
	public void paintLayers(Graphics target){
		
    BaseScreen screen;
	StateFlags state;
		
		for(int i=0;i<MAX_LAYERS;i++){
			screen=layers[i];
			
			if(screen==null) continue;
				
				state=screen.getFlagSet();
				
				if(state.isSet(8192)){
				
				if(state.isSet(16)){
					screen.draw(target,16);
					state.clear(16);
				}
				
				if(state.isSet(32)){
					screen.draw(target,32);
					state.clear(32);
				}
			}
		}
	} 
	
	public void dispatchEvent(int code){
		
		for(int i=0;i<MAX_LAYERS;i++) if(layers[i]!=null) layers[i].onMessage(code);  
	}
	                                       
	public void layoutLayers(){
		
		totalHeight=scrollBase;
		
		// Includes scrollBase: a base of 3 plus steps of 3 and 5 gives 11.
		for(int i=0;i<MAX_LAYERS;i++) if(layers[i]!=null && !layers[i].getFlagSet().isSet(128)) totalHeight+=layers[i].getSize();
		
		ResourceStore.getInstance().runProgress(this,totalHeight);
		
		}
	
	private void paintAt(int pos){
		
		int base=0;
		int size;
		
		for(int i=0;i<MAX_LAYERS;i++){
			if(layers[i]!=null && !layers[i].getFlagSet().isSet(128)){
				
				size=layers[i].getSize();
				
				// Finds the screen whose step range holds pos: with sizes 3 and 5, pos 4 is step 1
				// of the second screen.
				if(pos>=base && pos<base+size){
					layers[i].onLayout(pos-base);
					return;
				}
				
				base+=size;
			}
		}
	}
	
	public void setIndex(int index){
		
		// Mode 0 hands steps below scrollBase to parentSink; mode 1 hands steps past this
		// navigator's total to parentSink, renumbered from 0.
		if(scrollMode==0) if(index>=scrollBase) paintAt(index-scrollBase); else parentSink.setIndex(index);
		if(scrollMode==1) if(index+scrollBase<totalHeight) paintAt(index); else parentSink.setIndex(index+scrollBase-totalHeight);          
		                               
		// Screens with flag 256 receive progress as (step, last step).
		for(int i=0;i<MAX_LAYERS;i++) if(layers[i]!=null && layers[i].getFlagSet().isSet(256)) layers[i].onEvent(index,totalHeight-1);
		
		if(index==totalHeight-1){
			
			for(int i=0;i<MAX_LAYERS;i++){
				if(layers[i]!=null && !layers[i].getFlagSet().isSet(128)){
					layers[i].onMessage(6);
				}
			}
			
			scrollBase=0;
			
			// setListeners must have run before the last step arrives.
			listener.apply(1000);
		}
	}
	
	public void setListeners(EventCodes c,IndexListener l){
		
		listener=c;
		parentSink=l;
	}                              
	
	public void setScroll(int pos,int direction){
		scrollBase=pos;
		scrollMode=direction;
	}
	
}
