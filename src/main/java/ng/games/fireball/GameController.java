/*
 * State machine for the game, acting as the canvas's command, key, paint and visibility listener
 * and running its own frame thread from the constructor on. changeState holds the object lock,
 * calls exitState while state still holds the old value to remove and release that state's layers,
 * then builds and shows the layers of the new state. The frame loop takes the same lock, so a
 * frame never overlaps a transition. apply(1000) advances each splash, loading and opening state
 * to the next, while getText and setIndex supply text and per-index work to screens under
 * construction, chosen by the current state. start must be called to show the canvas and leave the
 * initial state.
 */
package ng.games.fireball;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

import ng.games.fireball.callbacks.DrawListener;
import ng.games.fireball.callbacks.EventCodes;
import ng.games.fireball.callbacks.IndexListener;
import ng.games.fireball.callbacks.ModeListener;

public class GameController implements CommandListener, EventCodes, 
                                       ModeListener, DrawListener,
                                       Runnable, TextProvider, IndexListener {
	
	/**
	 * Passing NO_STATE to changeState skips exitState. state also starts at this value.
	 */
	private static final int NO_STATE = -1;	
	private static final int STATE_SPLASH = 0;
	private static final int STATE_TITLE = 100;
	private static final int STATE_QUIT = 101;	
	private static final int STATE_MENU_LOADING = 2;
	private static final int STATE_MAIN_MENU = 3;
	private static final int STATE_LOADING = 4;
	private static final int STATE_PROMPT = 7;
	private static final int STATE_NEW_GAME = 12;
	private static final int STATE_INFORMATION = 5;
	private static final int STATE_INFORMATION_LOADING = 8;
	private static final int STATE_INFORMATION_OPENING = 9;
	private static final int STATE_ABOUT = 6;
	private static final int STATE_ABOUT_LOADING = 11;
	private static final int STATE_ABOUT_OPENING = 10;
	private static final int STATE_TOP_SCORES = 50;	
	private static final int STATE_SCORE_LIST = 51;
	private static final int STATE_TOP_SCORES_OPENING = 52;	
	private static final int STATE_GAME_LOADING =13;
	private static final int STATE_GAME = 14;
	public static final int STATE_PLAYING = 15;
	public static final int STATE_PAUSED = 16;
	private static final int STATE_SAVE = 17;
	private static final int STATE_GAME_OVER = 18;
	private static final int STATE_RESULT = 20;
	private static final int STATE_NAME_ENTRY = 21;
	private static final int STATE_END = 22;
	
	/**
	 * Only rows 2 to 4 are choices, and commandAction subtracts 2 from the selected index.
	 * STATE_RESULT replaces item image 0 with the rendered score.
	 */
	private final String resultOptions[] = { "", "", "|  Play again", "|  Save score", "|  Back" };
	private final String notFitMessages[] = { " Your score is ", "not fit in", "high scores" };
	private final String nameEntryTexts[] = { " Your score is: ", "", "  Enter your name:  ", "", "" }; 
		
	private final String mainMenuItems[] = {
		"|  New Game",
		"|  Top Scores",
		"|  Information",
		"|  About",
		"|  Exit"
	};
	
	/**
	 * welcomeText and caveText are filled only by setIndex during STATE_MENU_LOADING.
	 */
	private String welcomeText[], caveText[], helpText[];
	private StateFlags flags;	
	private EventCodes listener = null;
	private boolean active;
	private Display display;
	private Thread thread=null;
	/**
	 * Minimum length of one frame in milliseconds, taken from the metrics.
	 */
	private int frameDelay;
	/**
	 * Counts frames run outside a transition, and is reset on entering STATE_PLAYING.
	 */
	private long frameCount = 0;
	private GameCanvas canvas;
	private IntroScreen intro;
	private AboutScreen about;
	private GameScene loadingScreen;	
	private ObstacleField world;
	private ScoreBar hud;
	private BallScene player;	
	private Menu informationMenu;
	private Menu mainMenu;
	private Menu aboutMenu;	
	private Menu topScoresMenu; 
	private Menu scoreMenu;	
	private Menu nameMenu;
	private Menu resultMenu;
	private Menu focused;
	private MessageBox messageBox;
	/**
	 * Set once apply(1000) arrives in STATE_TITLE. Until then, keys on the title do nothing.
	 */
	private boolean exitArmed = false;
	private int state = -1;
	/**
	 * True while changeState runs. The frame loop then skips its work and the flush.
	 */
	private boolean switching = false;	
	/**
	 * Best score of the session, given to the hud as its best at each STATE_GAME.
	 */
	private int highScore = 0;		
	/**
	 * Read in STATE_SCORE_LIST. It decides whether STATE_TOP_SCORES offers the play command.
	 */
	private boolean unlocked = false;
	
	private final MenuCommands metrics = MenuCommands.getInstance();	
	private final Navigator scene = Navigator.getInstance();
	private final BitmapFont text = BitmapFont.getInstance();
	private final TextUtil textFormatter = TextUtil.getInstance();
	private final HighScoreTable scoreTable = new HighScoreTable();
		
	public GameController(Display display) {
		this.display = display;
		flags = new StateFlags();
		frameDelay = metrics.getFrameDelay();
		canvas = new GameCanvas(this, true);
		canvas.setKeyListener(this);
		canvas.setRenderer(this);
		canvas.setScreenListener(this);
		// The thread runs from here on. While state is still NO_STATE, each frame passes event 5
		// to the navigator.
		thread = new Thread(this);
		thread.start();
	}

	public StateFlags getFlags() {
		return flags;
	}	
	
	public void setListener(EventCodes screenListener) {
		listener = screenListener;
	}

	public void commandAction(Command command, Displayable source) {
		// Only commands whose source is the canvas are handled. The key handlers also call this
		// directly with the canvas.
		if(source==canvas) switch(state) {
			case STATE_MAIN_MENU:
				// STATE_MAIN_MENU shows mainMenu, so selection i is mainMenuItems[i].
				if(command == metrics.selectCommand)
				switch(mainMenu.getSelectedIndex()) {
					case 0: changeState(STATE_NEW_GAME); break; /* new game */
					case 1: changeState(STATE_TOP_SCORES_OPENING); break; /* top scores page */
					case 2: changeState(STATE_INFORMATION_OPENING); break; /* information page */
					case 3: changeState(STATE_ABOUT_OPENING); break; /* about page */
					// Message 3 goes to the outer listener, so setListener must have been called
					// before this choice.
					case 4: listener.apply(3); break; /* quit game */
				}
				break;
			case STATE_TOP_SCORES:
				// No break: the case falls through, so the back command is checked here as well.
				if(command==metrics.playCommand) changeState(STATE_NEW_GAME);
			case STATE_ABOUT:
			case STATE_INFORMATION:
				if(command==metrics.backToMenuCommand) changeState(STATE_MAIN_MENU);
				break;
			case STATE_PROMPT:
				if(command==metrics.startCommand) changeState(STATE_MAIN_MENU);							
				if(command==metrics.backToMenuCommand) listener.apply(3);
				break;
			case STATE_TITLE:
				// Any command at all leaves the title.
				changeState(STATE_MENU_LOADING);
				break;
			case STATE_GAME:
				if(command==metrics.backToMenuCommand) changeState(STATE_MAIN_MENU);
				break;
			case STATE_RESULT:
				if(command==metrics.selectCommand) {
					resultMenu.getFlagSet().clear(0x2000);
					// Example: selected row 3 gives case 1, Save score, and row 4 gives case 2,
					// Back.
					switch(resultMenu.getSelectedIndex()-2) {
						case 0:
						canvas.setCommands(new Command[0]);
						changeState(STATE_GAME_LOADING);
						break;
						case 1: 
							// A rank below 5 leads to name entry. Otherwise STATE_END shows the
							// not-fit messages.
							if(scoreTable.getRank()<5) changeState(STATE_NAME_ENTRY);
							else changeState(STATE_END);
							break;
						case 2: changeState(STATE_MAIN_MENU); break;
					}
				}
				break;
			case STATE_NAME_ENTRY:
				// Cleared on every command in this state, even one that is neither save nor back.
				nameMenu.getFlagSet().clear(0x2000);
				if(command == metrics.saveCommand) {
					scoreTable.setName(nameMenu.getLetters());
					// 0x20000 makes the score list that follows offer edit actions in setIndex and
					// the play command. STATE_TOP_SCORES clears it.
					flags.set(0x20000);
					changeState(STATE_TOP_SCORES_OPENING);
				}
				if(command==metrics.backToMenuCommand) changeState(STATE_MAIN_MENU);				
				break;		
			case STATE_END:				
				scoreMenu.getFlagSet().clear(0x2000);
				changeState(STATE_MAIN_MENU);
				break;
			case STATE_PLAYING:
				if(command==metrics.pauseCommand) changeState(STATE_PAUSED);				
				break;
			case STATE_PAUSED:
				if(command==metrics.resumeCommand) changeState(STATE_PLAYING);								
				break;
		}
	}
			
	/**
	 * Puts the canvas on the display first, so the splash layout is drawn onto the canvas buffer.
	 */
	public void start() {
		display.setCurrent(canvas);		
		changeState(STATE_SPLASH);
	}
		
	public void apply(int message) {
		switch(message) {			
			case 2: changeState(STATE_MENU_LOADING); break;
			case 7: changeState(STATE_GAME_OVER); break;
			// Message 16 comes from hideNotify and pauses the game only during play.
			case 16: if(state==STATE_PLAYING) changeState(STATE_PAUSED); break;
			case 21: if(state==STATE_SAVE) changeState(STATE_RESULT); break;
			case 22: changeState(STATE_SAVE); break;
			case 1000:				
				switch(state) {
					case STATE_SPLASH: changeState(STATE_TITLE); break;
					case STATE_MENU_LOADING: changeState(STATE_PROMPT); break;
					case STATE_INFORMATION_LOADING: changeState(STATE_INFORMATION); break;
					case STATE_INFORMATION_OPENING: changeState(STATE_INFORMATION_LOADING); break;
					case STATE_ABOUT_OPENING: changeState(STATE_ABOUT_LOADING); break;
					case STATE_ABOUT_LOADING: changeState(STATE_ABOUT); break;
					case STATE_NEW_GAME: changeState(STATE_GAME_LOADING); break;
					case STATE_GAME_LOADING:
						changeState(STATE_GAME);
						break;
					case STATE_SCORE_LIST: changeState(STATE_TOP_SCORES); break;
					case STATE_TOP_SCORES_OPENING: changeState(STATE_SCORE_LIST); break;
					// The title does not advance here. It gains the skip command and arms keys,
					// and the next key or command leaves it.
					case STATE_TITLE:
						canvas.setCommands(new Command[] {metrics.skipCommand});
						exitArmed = true; 
						break;
				}
				break;
			// This includes 19 from showNotify, which goes to the outer listener.
			default: listener.apply(message);
		}						
	}

	// eventMode 0 is a key press, 1 a key release
	public void handle(int eventMode, int keyCode) {
		// Both configured key codes are dropped before any state sees them.
		if(keyCode==GameConstants.IGNORED_KEY_CODE||keyCode==GameConstants.IGNORED_KEY_CODE_ALT) return;
							
		switch(state) {					
			case STATE_MAIN_MENU:
				if(eventMode==0) {
					// One key maps to one game action, so at most one of these branches runs per
					// press.
					if(canvas.getGameAction(keyCode)==Canvas.UP) mainMenu.moveUp();	
					if(canvas.getGameAction(keyCode)==Canvas.DOWN) mainMenu.moveDown();
					if(canvas.getGameAction(keyCode)==Canvas.FIRE) 
							commandAction(metrics.selectCommand, canvas);				
				}
				break;
			case STATE_TITLE:
				// Press and release both arrive here. The first switches to STATE_MENU_LOADING, and
				// the second then finds no matching case.
				if(exitArmed) commandAction(metrics.skipCommand, canvas);
				break;
			case STATE_PROMPT:
				if(canvas.getGameAction(keyCode)==Canvas.FIRE) 
					commandAction(metrics.startCommand, canvas);
				break;			
			case STATE_INFORMATION:
			case STATE_ABOUT:
				Menu handler=state==STATE_ABOUT?aboutMenu:informationMenu;
				if(eventMode==0) {
					if(canvas.getGameAction(keyCode)==Canvas.UP) handler.setAnimStep(2);
					if(canvas.getGameAction(keyCode)==Canvas.DOWN) handler.setAnimStep(0);										
				}
				// Any release sets step 1, whichever key it was.
				if(eventMode==1) {
					handler.setAnimStep(1);
				}			
				break;	
			case STATE_GAME:		
				if(eventMode==0) {
					// Any key press starts play from the ready screen.
					changeState(STATE_PLAYING);
				}
				break;
			case STATE_PLAYING:				
				// Example: the press that left STATE_GAME enters STATE_PLAYING with 0x8000 already
				// set, so its release only clears the flag. A later press sets it again, and its
				// release clears it too. accept(1, 0x8000) runs only on a release that finds the
				// flag clear.
				if(eventMode==0) player.getFlagSet().set(0x8000);
				if(eventMode==1) {
					if (!player.getFlagSet().isSet(0x8000)) player.accept(1,0x8000); 
					else player.getFlagSet().clear(0x8000);
				}
				break;
			case STATE_RESULT:			
				if(eventMode==0) {
					if(canvas.getGameAction(keyCode)==Canvas.UP) resultMenu.moveUp();
					if(canvas.getGameAction(keyCode)==Canvas.DOWN) resultMenu.moveDown();
					if(canvas.getGameAction(keyCode)==Canvas.FIRE) 
							commandAction(metrics.selectCommand, canvas);
				}
				break;
			case STATE_NAME_ENTRY:							
				if(eventMode==0) {
					// Left and right move between letters. Up and down set a direction, send
					// message 5, and hold 0x4000 until the key is released.
					if(canvas.getGameAction(keyCode)==Canvas.LEFT) nameMenu.moveUp();
					if(canvas.getGameAction(keyCode)==Canvas.RIGHT) nameMenu.moveDown();
					if(canvas.getGameAction(keyCode)==Canvas.UP) {
						nameMenu.setDirection(0);
						nameMenu.getFlagSet().set(0x4000);
						nameMenu.onMessage(5);
					}
					if(canvas.getGameAction(keyCode)==Canvas.DOWN) {
						nameMenu.setDirection(1);
						nameMenu.getFlagSet().set(0x4000);
						nameMenu.onMessage(5);
					}									
					if(canvas.getGameAction(keyCode)==Canvas.FIRE) 
							commandAction(metrics.saveCommand, canvas);				
				}
				if(eventMode==1) nameMenu.getFlagSet().clear(0x4000);
				break;
		}
	}
	
	public void run() {
		while(true) {
			// Example: if frameDelay is 50 and the frame took 12 ms, the thread sleeps 38 ms. A
			// frame longer than frameDelay is followed at once by the next one.
			long lastTime = System.currentTimeMillis();
			// During a transition nothing is done or flushed, and the thread still sleeps the
			// delay.
			if(!switching) {
				frameCount++;			
			// Held while the frame works on the screens, so changeState cannot release them midway.
			synchronized(this) {
			switch(state) {
				case STATE_GAME:					
						// While waiting for the first key, the three game layers get 0x40 set on
						// every frame.
						player.getFlagSet().set(0x40);
						world.getFlagSet().set(0x40);
						messageBox.getFlagSet().set(0x40);
					break;
				case STATE_PLAYING:					
					world.scrollStep();
					// frameCount is reset on entering STATE_PLAYING, so a point is added every 10
					// frames of play. At 50 ms per frame, that is two points per second.
					if(frameCount%10==0) hud.addScore();
					player.update();
					// Checked after update, so the test uses the ball's new vertical position.
					world.checkCollision(player.getPosition().posY, player.getBallRadius());											
					break;
				case STATE_GAME_OVER:
					world.getFlagSet().set(0x40);
					player.tick();				
					break;			
				// Every other state, including NO_STATE, passes event 5 to the navigator.
				default: scene.dispatchEvent(5);
			}
			}
			canvas.flush();
			
			}
			int time = (int)(System.currentTimeMillis() - lastTime);
			if(time<frameDelay) {
				try {
					// Any exception from sleep is ignored, and the loop goes on.
					Thread.currentThread().sleep(frameDelay - time);
				}
				catch(Exception exception) {
				}
			}
           }
	}
	
	/**
	 * Called from the canvas's paint. This controller always builds its canvas buffered, so the
	 * whole buffer image is copied after the layers update.
	 */
	public void draw(Graphics buffer) {			
		scene.updateLayers();
		if(canvas.isBuffered()) {
			canvas.drawBuffer(buffer);
		}
		else scene.paintLayers(buffer);
	}

	public synchronized void changeState(int transition) {
		switching = true;
		int old_state = state;
		// exitState runs before state changes, so it switches on the state being left.
		if(transition != NO_STATE) exitState(transition);
		state = transition;
		switch(state) {
			case STATE_SPLASH:
				intro = new IntroScreen(canvas.getBufferGraphics(), this);
				scene.addLayer(intro);
				scene.layoutLayers();
				break;
			case STATE_MENU_LOADING:
				canvas.setCommands(new Command[] {});
				// The about screen stays pushed through STATE_MENU_LOADING and STATE_PROMPT and is
				// removed when STATE_PROMPT is left.
				about.getFlagSet().set(0x100);
				about.getFlagSet().set(0x2000);
				canvas.flush();
				// Twice as many rows as items. getText gives each item an even row with encoding 1
				// and an odd row with encoding 0.
				mainMenu=new Menu(canvas.getBufferGraphics(), 0, mainMenuItems.length*2, this);
				mainMenu.getFlagSet().set(3072);
				// Multiplying and then dividing by the item count gives the glyph height itself:
				// with a glyph height of 9, 9*5/5 = 9.
				int padding = 
					text.getGlyphHeight()*mainMenuItems.length/(mainMenuItems.length);
				mainMenu.setMargins(padding, 0, padding, 0);
				scene.addLayer(mainMenu);
				scene.setScroll(4+scoreTable.getType(), 1);
				scene.layoutLayers();
				break;
			case STATE_MAIN_MENU:				
				// From STATE_PROMPT, the menu pushed in STATE_MENU_LOADING is still on the scene, so
				// only the selection is reset. Leaving STATE_MAIN_MENU removes it, so other entries
				// push it again.
				if(old_state != STATE_PROMPT) scene.addLayer(mainMenu);
				else mainMenu.setSelectedIndex(0);
				mainMenu.getFlagSet().set(0x2000);
				canvas.setCommands(new Command[] {metrics.selectCommand});
				canvas.flush();
				break;
			case STATE_PAUSED:				
				canvas.setCommands(new Command[] {metrics.resumeCommand});
				// messageBox was built with {1,0,2}. This game uses index 0 while waiting for a
				// key, 1 when paused and 2 while saving.
				messageBox.setCurrent(1);
				messageBox.getFlagSet().set(0x2000);
				break;
			case STATE_PLAYING:			
				canvas.setCommands(new Command[] {metrics.pauseCommand});
				// Restarts the count that paces hud.addScore.
				frameCount = 0;
				// From STATE_PAUSED only the pause box is hidden. From STATE_GAME the ready box is
				// hidden too, the ball flags change, and 0x8000 is preset for the key that started
				// play.
				if(old_state==STATE_PAUSED) messageBox.getFlagSet().clear(0x2000);
				if(old_state==STATE_GAME) {
					messageBox.getFlagSet().clear(0x2000);
					player.getFlagSet().clear(0x100000);
					player.getFlagSet().set(0x400000);				
					player.getFlagSet().set(0x8000);		
				}
				break;			
			case STATE_PROMPT: 
				canvas.setCommands(new Command[] {metrics.backToMenuCommand, metrics.startCommand});
				break;
			case STATE_INFORMATION:				
				canvas.setCommands(new Command[] {metrics.backToMenuCommand});
				informationMenu.resetScroll();
				informationMenu.getFlagSet().set(0x2000);
				canvas.flush();
				break;			
			case STATE_ABOUT:				
				canvas.setCommands(new Command[] {metrics.backToMenuCommand});
				aboutMenu.resetScroll();
				aboutMenu.getFlagSet().set(0x2000);
				canvas.flush();
				break;			
			case STATE_ABOUT_LOADING:
				loadingScreen.getFlagSet().set(0x100);
				loadingScreen.getFlagSet().set(0x2000);
				canvas.flush();
				// Sized from welcomeText, which only setIndex assigns, and only in
				// STATE_MENU_LOADING.
				aboutMenu=new Menu(canvas.getBufferGraphics(), 1, welcomeText.length, this);
				aboutMenu.getFlagSet().set(278528);
				scene.addLayer(aboutMenu);				
				scene.layoutLayers();
				break;
			case STATE_TOP_SCORES:
				flags.clear(0x20000);	
				// The play command is offered only when the list follows a name that was just
				// saved.
				if(unlocked) canvas.setCommands(new Command[] {metrics.playCommand, metrics.backToMenuCommand});
				else canvas.setCommands(new Command[] {metrics.backToMenuCommand});
				topScoresMenu.getFlagSet().set(0x2000);
				canvas.flush();
				break;
			case STATE_TOP_SCORES_OPENING:				
			case STATE_INFORMATION_OPENING:
			case STATE_ABOUT_OPENING:
			case STATE_NEW_GAME:
				canvas.setCommands(new Command[] {});
				// Style 0 for a new game and 1 for the information, about and top-score pages.
				int style = (state==STATE_NEW_GAME)?0:1;
				loadingScreen = new GameScene(canvas.getBufferGraphics(), style);
				scene.addLayer(loadingScreen);
				scene.layoutLayers();
				break;
			case STATE_SCORE_LIST:
				loadingScreen.getFlagSet().set(0x100);
				loadingScreen.getFlagSet().set(0x2000);
				canvas.flush();
				// Six rows: getText gives row 0 the heading and rows 1 to 5 score entries 0 to 4.
				// padding works out to the glyph height again.
				topScoresMenu = new Menu(canvas.getBufferGraphics(), 1, 6, this);
				topScoresMenu.getFlagSet().set(3072);
				padding = 
					text.getGlyphHeight()*6/(6);
				topScoresMenu.setMargins(padding, 0, padding, 0);
				scene.addLayer(topScoresMenu);
				// Read here because STATE_TOP_SCORES clears 0x20000.
				unlocked = flags.isSet(0x20000);				
				// With 0x20000, setIndex handles indices 0 to 3 as edit steps. Without it,
				// setIndex passes the index to load.
				scene.setScroll(flags.isSet(0x20000)?4:2, 0);
				scene.layoutLayers();
				break;
			case STATE_TITLE:
				intro.getFlagSet().set(0x2000);
				about=new AboutScreen(canvas.getBufferGraphics());
				scene.addLayer(about);
				scene.layoutLayers();
				break;
			case STATE_GAME_LOADING: 
				// 0x2000000 is set on entering STATE_GAME and cleared only by resetScreens(true).
				// When it is set, this is a replay: no loading screen exists, and hud, messageBox and
				// the three menus are reused, so only world and player are rebuilt.
				if(!flags.isSet(0x2000000)) {
				loadingScreen.getFlagSet().set(0x100);
				loadingScreen.getFlagSet().set(0x2000);
				canvas.flush();
				}
				world = new ObstacleField(canvas.getBufferGraphics());			
				world.setListener(this);
				scene.addLayer(world);
				player = new BallScene(canvas.getBufferGraphics(), this);
				player.getFlagSet().set(0x100000);
				scene.addLayer(player);
				if(!flags.isSet(0x2000000)) {
					hud = new ScoreBar(canvas.getBufferGraphics());
					// Message indices in the order used by setCurrent: 0 ready, 1 paused, 2
					// saving.
					messageBox = new MessageBox(canvas.getBufferGraphics(), new int[] {1,0,2});
					nameMenu = new Menu(canvas.getBufferGraphics(), 3, nameEntryTexts.length, this);
					nameMenu.getFlagSet().set(265216);			
					nameMenu.setLetters(scoreTable.getName());
					scoreMenu = new Menu(canvas.getBufferGraphics(), 1, notFitMessages.length, this);
					scoreMenu.setSpacing(10);
					scoreMenu.getFlagSet().set(788480);
					resultMenu = new Menu(canvas.getBufferGraphics(), 0, resultOptions.length*2, this);
					resultMenu.getFlagSet().set(3072);
					resultMenu.setSpacing(5);
					resultMenu.setMargins(10, 0, 10, 0);
					// With focus null, getText serves nameEntryTexts to nameMenu. setIndex later
					// moves focus to scoreMenu or resultMenu.
					focused = null;
					// One run of indices covers both menus, and setIndex splits it at
					// scoreMenu.getSize().
					scene.setScroll(scoreMenu.getSize()+resultMenu.getSize(), 1);
				}
				// These are added again on every pass, replays included, because resetScreens
				// clears the scene in both modes.
				scene.addLayer(hud);
				scene.addLayer(nameMenu);
				scene.addLayer(messageBox);
				scene.layoutLayers();
				
				break;
			case STATE_GAME: 
				flags.set(0x2000000);
				// The score shown starts at 0 for every game, while the best is carried over from
				// highScore.
				hud.setScore(0);
				hud.setBest(highScore);
				canvas.setCommands(new Command[] {metrics.backToMenuCommand});				
				messageBox.setCurrent(0);
				messageBox.getFlagSet().set(0x2000);
				player.getFlagSet().set(0x2000);
				world.getFlagSet().set(0x2000);
				hud.getFlagSet().set(0x2000);
				break;
			case STATE_SAVE:
				// highScore is only raised, never lowered, after the score is ranked.
				scoreTable.rankScore(hud.getScore());
				if(scoreTable.getScore()>highScore) highScore = scoreTable.getScore();
				canvas.setCommands(new Command[] {});
				messageBox.setCurrent(2);
				messageBox.getFlagSet().set(0x2000);
				// apply(21) moves to STATE_RESULT only while state is still STATE_SAVE.
				messageBox.start(1000, this);
				break;
			case STATE_GAME_OVER:
				player.getFlagSet().clear(0x400000);
				player.getFlagSet().set(0x800000);
				break;
			case STATE_RESULT:
				player.getFlagSet().clear(0x2000);
				world.getFlagSet().clear(0x2000);
				hud.getFlagSet().clear(0x2000);
				messageBox.getFlagSet().clear(0x2000);
				// Row 0 shows the final score, and selection starts on row 2, Play again.
				resultMenu.getItemImages()[0] = text.renderToImage(
					"Your score: "+scoreTable.getScore(), GameConstants.COLOR_FRAME);
				resultMenu.setTopOffset(2);
				resultMenu.setSelectedIndex(2);
				scene.addLayer(resultMenu);
				resultMenu.getFlagSet().set(0x2000);
				canvas.setCommands(new Command[] {metrics.selectCommand});
				break;
			case STATE_NAME_ENTRY:
				nameMenu.setSelectedIndex(0);
				canvas.setCommands(new Command[] {metrics.saveCommand, metrics.backToMenuCommand});
				// Row 1 of the name entry shows the score between carets.
				nameMenu.getItemImages()[1] = text.renderToImage(
					"^ "+scoreTable.getScore()+" ^", GameConstants.COLOR_FRAME);
				scene.addLayer(nameMenu);
				nameMenu.getFlagSet().set(0x2000);
				break;
			case STATE_END:
				player.getFlagSet().clear(0x2000);
				world.getFlagSet().clear(0x2000);
				hud.getFlagSet().clear(0x2000);
				messageBox.getFlagSet().clear(0x2000);
				canvas.setCommands(new Command[] {metrics.backToMenuCommand});
				scene.addLayer(scoreMenu);
				scoreMenu.getFlagSet().set(0x2000);
				break;
			case STATE_INFORMATION_LOADING:		
				loadingScreen.getFlagSet().set(0x100);
				loadingScreen.getFlagSet().set(0x2000);
				canvas.flush();
				informationMenu=new Menu(canvas.getBufferGraphics(), 1, caveText.length, this);
				informationMenu.getFlagSet().set(278528);
				scene.addLayer(informationMenu);
				scene.layoutLayers();
				break;
		}
		switching = false;
	}

	/**
	 * transition is the target state. state still holds the state being left.
	 */
	public void exitState(int transition) {
		switch(state) {
			case STATE_MAIN_MENU:				
				scene.removeLayer(mainMenu);
				mainMenu.getFlagSet().clear(0x2000);
				break;
			case STATE_INFORMATION:	
				scene.removeLayer(informationMenu);
				informationMenu = null;
				// Each page menu is dropped and collected as soon as it leaves the scene.
				System.gc();
				break;
			case STATE_ABOUT:
				scene.removeLayer(aboutMenu);
				aboutMenu = null;
				System.gc();
				break;
			case STATE_PROMPT:				
				scene.removeLayer(about);
				about = null;
				System.gc();
				break;
			// Falls through to remove loadingScreen unless 0x2000000 is set. On the first pass it is not
			// yet set, because STATE_GAME sets it after this exit runs. A replay has no loading
			// screen to remove.
			case STATE_GAME_LOADING: 
				if(flags.isSet(0x2000000)) break;
			case STATE_INFORMATION_LOADING:
			case STATE_ABOUT_LOADING:
			case STATE_SCORE_LIST:
				scene.removeLayer(loadingScreen);
				loadingScreen = null;
				System.gc();
				break;
			// Falls through. STATE_GAME or STATE_NAME_ENTRY tears everything down when heading to
			// STATE_TOP_SCORES_OPENING or STATE_MAIN_MENU; STATE_GAME to STATE_PLAYING keeps everything.
			case STATE_GAME: 				
			case STATE_NAME_ENTRY:
				if(transition==STATE_TOP_SCORES_OPENING) resetScreens(true);
			case STATE_END:
				// Example: NO_STATE is never a target here. From STATE_GAME to STATE_MAIN_MENU,
				// the check above fails and this one resets. From STATE_NAME_ENTRY to
				// STATE_TOP_SCORES_OPENING, the reset above runs and this check fails.
				if(transition==STATE_MAIN_MENU) resetScreens(true);
				break;
			case STATE_RESULT:
				if(transition==STATE_MAIN_MENU) resetScreens(true);
				// Play again keeps hud, messageBox, the menus and 0x2000000, and drops only world and
				// player.
				if(transition==STATE_GAME_LOADING) resetScreens(false);
				break;
			case STATE_TOP_SCORES:
				scene.removeLayer(topScoresMenu);
				topScoresMenu = null;
				System.gc();
				break;
			case STATE_TITLE:
				scene.removeLayer(intro);
				intro = null;
				System.gc();
				break;
		}
	}

	/**
	 * With true, everything built for play is released and 0x2000000 is cleared, so the next
	 * STATE_GAME_LOADING rebuilds it all. With false, only world, player and focus are dropped.
	 * The scene is emptied in both cases.
	 */
	private void resetScreens(boolean soft_reset) {		
		// Every layer leaves the scene, including the kept hud, nameMenu and messageBox, which
		// STATE_GAME_LOADING adds again.
		scene.clearLayers();
		if(soft_reset) {
			world.releaseBackground();
			player.releaseImages();
			messageBox.releaseImages();
			hud.releaseImages();
			hud = null;	
			nameMenu = null;
			scoreMenu = null;
			resultMenu = null;
			messageBox = null;
			flags.clear(0x2000000);
		}
		world = null;
		player = null;
		focused = null;
		System.gc();	
	}
	
	public String getText(int index) {		
		// States and focus cases not listed return the empty string.
		String text2 = "";
		switch(state) {
			case STATE_MENU_LOADING:
				// Example: index 3 gives mainMenuItems[1], Top Scores, with encoding 0.
				text2 = index%2==0
				?textFormatter.encodeState(mainMenuItems[index/2], 1, true)
				:textFormatter.encodeState(mainMenuItems[index/2], 0, false);
				break;			
			case STATE_INFORMATION_LOADING: text2 = caveText[index]; break;
			case STATE_ABOUT_LOADING: text2 = welcomeText[index]; break;			
			case STATE_GAME_LOADING:
				// Only nameMenu is built while focus is null, so nameEntryTexts covers its five
				// rows.
				if(focused==null) text2 = textFormatter.encodeState(nameEntryTexts[index], 1, true);
				if(focused==resultMenu) text2 = index%2==0
					?textFormatter.encodeState(resultOptions[index/2], 1, true)
					:textFormatter.encodeState(resultOptions[index/2], 0, false);
				else if(focused==scoreMenu) text2 = textFormatter.encodeState(notFitMessages[index], 1, true);
				break;
			case STATE_SCORE_LIST:
				text2 = index==0 
					? textFormatter.encodeState(" ^ Top Scores ^ ", 0, true)
					: textFormatter.encodeState(scoreTable.getEntry(index-1), 1, true);
				break;
		}
		return text2;
	}	
	
	public void setIndex(int index) {
		switch(state) {
			case STATE_SCORE_LIST:
				// With 0x20000 set after a name is saved, indices 0 to 3 commit the entry, save,
				// and then load both tables in order.
				if(flags.isSet(0x20000)) switch(index) {
					case 0: scoreTable.commitEntry(); break;
					case 1: scoreTable.save(); break;
					case 2: scoreTable.load(0); break;
					case 3: scoreTable.load(1); break;
				}
				else scoreTable.load(index);
				break;
			case STATE_MENU_LOADING:
				switch(index) {
					// Cases 1 and 3 encode the lines that cases 0 and 2 build, so they must come
					// later. The wrap width is the screen width minus two frame edges minus 6, as
					// wide as Menu's content: 128 - 2*12 - 6 = 98.
					case 0:
						// Cases 1 and 3 encode the lines that cases 0 and 2 build, so they must
						// come later. Wrap width is the screen width minus two frame edges minus
						// 6, as wide as Menu's content: 128 - 2*12 - 6 = 98.
						welcomeText = textFormatter.wrapText("Welcome to Brightfield game world.~" +
								"We thank you very much for choosing game and hope you would enjoy this.~" +
								"Look out for more games developed by Brightfield and you will get best ones.~" + 
								"~& 2003 Brightfield~www.brightfield.example",
								metrics.getScreenSize().posX - 2*mainMenu.getFrameEdgeWidth() - 6);
						break;
					case 2:
						caveText = textFormatter.wrapText("Dark cave is waiting for one player.~" +
								"Fire ball will make your way light.~" +
								"You have to go through dangerous corners of this long cave.~" +
								"Take care of fireball since it is only light you have.~" + 
								"Look out of corners that can destroy your life light.",
								metrics.getScreenSize().posX - 2*mainMenu.getFrameEdgeWidth() - 6);
						break;
					case 1:
						for(int i = 0; i < welcomeText.length; i++) 
						welcomeText[i] = textFormatter.encodeState(welcomeText[i], 1, true);
						break;
					case 3:
						for(int i = 0; i < caveText.length; i++) 
						caveText[i] = textFormatter.encodeState(caveText[i], 1, true);
						break;
					// Indices 4 and 5 load the two score tables. The scroll set in
					// STATE_MENU_LOADING reaches 4 or 5 depending on getType.
					case 4: scoreTable.load(0); break;
					case 5: scoreTable.load(1); break;
				}
				break;
			case STATE_GAME_LOADING:
				// Example: if scoreMenu.getSize() were 3, index 4 would lay out resultMenu row 1.
				if(index<scoreMenu.getSize()) {
					focused = scoreMenu;
					scoreMenu.onLayout(index);
				}
				else {
					focused = resultMenu;
					resultMenu.onLayout(index-scoreMenu.getSize());
				}
				break;
		}
	}

	public int getState() {
		return state;
	}
	
}
