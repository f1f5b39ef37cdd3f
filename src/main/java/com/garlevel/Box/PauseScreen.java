/*
 * Runs one level of the game as a single shared controller that owns the tile map, the falling
 * pickups, the effects list and the shared hero. A static engineState steers every entry point: 0
 * is loading, 2 shows a "Collect N Scrolls" banner until a press, 1 is normal play, 4 is
 * tutorial-hint play, 3 shows the menu, and 5 accepts only a return to 0. Loading runs one step
 * per call, either through loadAssets (which ends by setting GameContext state 10) or through
 * update's state-0 steps, and both finish in state 2. During play, update advances waves, hero,
 * camera, effects and pickups, and paint draws background, map, hero, effects, pause button, touch
 * controls, hints, an off-screen pickup arrow and the HUD. Input handlers dispatch on the same
 * engineState, and the static unlock flags and hintIndex are set during level setup.
 */
package com.garlevel.Box;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import app.action.CompositeAction;
import app.action.MenuDisplay;
import app.action.MenuResources;
import app.ui.MusicPlayer;
import callback.TickListener;
import com.garlevel.Box.Utility.CollisionUtil;
import engine.FrameAnimation;
import engine.GameFont;
import engine.Sprite;
import engine.TileMap;
import timer.GameClock;
import wave.EnemyWaveManager;

/**
 * Implements TickListener so that onTick can receive id 1 (pause request) and id 0 (switch
 * GameContext to state 4).
 */
public final class PauseScreen implements TickListener{
	

	/**
	 * When false, spawnPickup adds nothing; level setup sets it false on level 0 and true on every
	 * other level, and it becomes true on level 0 after the first play.
	 */
	public boolean advancedLevel=false;
	/**
	 * Set true near the end of level setup, both in update's step 6 and in loadAssets' step 7.
	 */
	public boolean levelReady = false;
	public TileMap tileMap = new TileMap();
	/**
	 * PathWalker pickups that fall each tick and are removed once move() returns true; update only
	 * spawns a new one when this is empty, and paint tracks only the first element.
	 */
	public Vector pickups = new Vector();
	public static Hero hero = Hero.getInstance();
	/**
	 * MovingItem effects, drawn in list order and removed on the tick their update() returns true.
	 */
	public Vector effects = new Vector();
	/**
	 * Pixel positions of layer-1 tiles equal to GameAssets.spawnTile: x is the tile's centre, y
	 * its top edge. With 16 px tiles, column 3 and row 5 give (56, 80).
	 */
	public int[] spawnX;
    public int[] spawnY;
    /**
     * Gates the one-time lightning intro in update's state 1; it is cleared only by level-0 setup.
     */
    public static boolean bossIntroDone = false;
    public static boolean scrollUnlocked = false;
    public static boolean towerUnlocked = false;
    public static boolean gateUnlocked = false;
    public static boolean trapUnlocked = false;
    public static boolean shieldUnlocked = false;
    /**
     * Smallest bottom run of solid tiles over all columns, computed by loadLevel; MAX_VALUE only
     * before the first load.
     */
    private int leftClearance = Integer.MAX_VALUE;
    /**
     * Smallest top run of empty tiles over all columns, computed by loadLevel.
     */
    private int rightClearance = Integer.MAX_VALUE;
    /**
     * Held flags for the touch buttons; paint highlights the matching button, and in states 1 and
     * 4 update replays the last touch while left or right is held.
     */
    private boolean leftHeld = false;
    private boolean rightHeld = false;
    private boolean fireHeld = false;
    private boolean jumpHeld;
    /**
     * Last pointer position given to the hero, replayed each tick while a direction is held;
     * onKeyPressed sets both to -1.
     */
    private int lastTouchX;
    private int lastTouchY;
    Scene scene;
    /**
     * Step counter for loadAssets; update's state-0 loader also advances it and resets it to 0 in
     * its last step.
     */
    private int stepIndex;
	public final int getStepIndex() {
		return this.stepIndex;
	}


	public final Scene getScene() {
		return this.scene;
	}


	public final int getLeftClearance() {
		return this.leftClearance;
	}


	public final int getRightClearance() {
		return this.rightClearance;
	}


	public final void setLeftHeld(boolean b) {
		this.leftHeld = b;
		
	}


	public final void setRightHeld(boolean b) {
		this.rightHeld = b;
	}


	public final void setFireHeld(boolean b) {
		this.fireHeld=b;
	}
	/**
	 * Compared against EnemyWaveManager.levelPoints for the current level, both to allow spawns
	 * and to show the edge arrow; resetLevel zeroes it.
	 */
	public static int spawnCount;
	public static int killCount;
	public static boolean musicOn;
	public static boolean sfxOn;


	Sprite scrollPickupSprite;
    /**
     * Current hint: -1 for none, 0 to 7 for tutorial steps, and 10 for the lightning intro. paint
     * draws hint text only while the value is below the hint table's length.
     */
    private static  int hintIndex;
    public static int getHintIndex() {
		return hintIndex;
	}


	public static void setHintIndex(int hintIndex) {
		PauseScreen.hintIndex = hintIndex;
	}

	protected Sprite groundSprite;
    protected Sprite fireSprite;
    protected Sprite dustSprite;
    protected Sprite windLeftSprite;
    protected Sprite windRightSprite;
    protected Sprite earthSlideSprite;
    protected Sprite arrowSprite;
    protected Sprite starLeftSprite;
    protected FrameAnimation ninjaSheet;
    protected FrameAnimation fxSheet;
    protected Sprite lightningSprite;
    protected Sprite laserRightSprite;
    protected Sprite laserLeftSprite;
    protected Sprite dragonFireLeftSprite;
    protected Sprite bladeSprite;
    protected Sprite starRightSprite;
    protected Sprite dragonFireRightSprite;
   
private static PauseScreen instance;

    public FrameAnimation enemySheet;
    public FrameAnimation uiSheet;
    public Sprite fireAttackRightSprite;
	public Sprite lightningAttackLeftSprite;
	public Sprite fireAttackLeftSprite;
	public Sprite windAttackRightSprite;
	public Sprite windAttackLeftSprite;
	public Sprite lightningAttackRightSprite;
	public Sprite slideSprite;
	public Sprite powerUpReverseSprite;
	
	public Sprite powerUpNormalSprite;
public Sprite powerUpHiddenLeftSprite;
	public Sprite powerUpHiddenRightSprite;
public Sprite powerUpBackwardSprite;
	public Sprite powerUpReversedBackwardSprite;
public Sprite powerUpNormalForwardSprite;
	public Sprite powerUpReverseForwardSprite;
	public FrameAnimation hudSheet;
	public Sprite spikeReverseSprite;
	public Sprite spikeNormalSprite;
	public Sprite spikeHiddenLeftSprite;
	public Sprite spikeHiddenRightSprite;
	public Sprite spikeBackwardSprite;
	public Sprite spikeReversedBackwardSprite;
public Sprite spikeNormalForwardSprite;
public Sprite bonusReverseForwardSprite;
public Sprite hitEffectReverseSprite;
	public Sprite hitEffectNormalSprite;
public Sprite hitEffectHiddenLeftSprite;
public Sprite hitEffectHiddenRightSprite;
public Sprite hitEffectBackwardSprite;
public Sprite hitEffectReversedBackwardSprite;
	public Sprite hitEffectNormalForwardSprite;

public Sprite hitEffectReverseForwardSprite;
public Sprite arrowReverseSprite;
	public Sprite arrowNormalSprite;
public Sprite arrowHiddenLeftSprite;
	public Sprite arrowHiddenRightSprite;
	public Sprite arrowBackwardSprite;
	public Sprite arrowReversedBackwardSprite;
	public Sprite arrowNormalForwardSprite;
	public Sprite arrowReverseForwardSprite;
	public Sprite bonusReverseSprite;
	public Sprite bonusNormalSprite;
	public Sprite bonusHiddenLeftSprite;
	public Sprite bonusHiddenRightSprite;
	public Sprite bonusBackwardSprite;
	public Sprite bonusReversedBackwardSprite;
	public Sprite bonusNormalForwardSprite;
	public Sprite spikeReverseForwardSprite;
	public Sprite spikeSprite;
	public Sprite ggIcon;
	/**
	 * Zeroed by resetLevel and lowered by one for each pickup that update spawns.
	 */
	private static  int pendingSpawns;
    private EnemyWaveManager levelLoader;
    /**
     * Static so that the static setEngineState and onKeyReleased can read it; all changes after
     * loading go through setEngineState, which also handles music and the menu.
     */
    private static  int engineState=0;
    Sprite throwSprite;
    public Sprite pickupAnim;
    private GameFont textFont;

   /**
    * Label fixed at "Pause" by getInstance; the pause button is drawn and hit-tested only while it
    * equals "Pause".
    */
   private String pauseLabel;
   /**
    * Set by a press on the pause button or the right soft key. paint then draws the pressed button
    * for one frame, clears it and moves GameContext to state 15, while onTick clears it if the
    * pause is refused.
    */
   private boolean pauseOpen = false;



/**
 * Step counter (0 to 7) for update's state-0 loader, which does one step per tick so the loading
 * bar can move between steps.
 */
private int loadStep=0;
    public CompositeAction menuScreen;

    /**
     * Private; callers reach the single instance through getInstance, which passes GameAssets.font
     * and the "Pause" label.
     */
    private PauseScreen(GameFont font, String title, String label) {
        this.pauseLabel = label;
        this.textFont = font;
        scene = new Scene();
    }

    /**
     * Creates the instance lazily on first call, so GameAssets.font must be set before then.
     */
    public static PauseScreen getInstance() {
        if (instance == null) {
            instance = new PauseScreen(GameAssets.font, null, "Pause");
        }
        return instance;
    }

    public final Vector getEffects() {
        return this.effects;
    }
    
    
/**
 * Draws one frame in a fixed back-to-front order: fill and red lines, loading bar or level
 * background, then (after loading) map, hero, effects, pause button, touch controls, hints, pickup
 * arrow, and finally the banner or the HUD.
 */
public final void paint(Graphics graphics) {
        GameClock.getInstance().getFormattedTime();

        // Counts painted frames; the hint pointer uses its own counter, animTick.
        this.paintTicks++;

        // ===== Background Layers =====
       

        graphics.setColor(0x2200);
        graphics.fillRect(0, 0, GameAssets.screenWidth, GameAssets.screenHeight);
        graphics.setColor(0xff0000);
        // Two red lines, 2 px apart, at two thirds of screen height plus one font height; with a
        // 320 px screen and a 16 px font they sit at y 229 and 231.
        graphics.drawLine(0,(GameAssets.screenHeight<<1)/3+GameAssets.font.getHeight(),GameAssets.screenWidth,(GameAssets.screenHeight<<1)/3+GameAssets.font.getHeight());
        graphics.drawLine(0,(GameAssets.screenHeight<<1)/3+2+GameAssets.font.getHeight(),GameAssets.screenWidth,(GameAssets.screenHeight<<1)/3+2+GameAssets.font.getHeight());
        if(PauseScreen.engineState==0) {
        	// The bar is centred: x is half the screen minus half the bar width and half the bar
        	// height, and y is half the screen height minus half the bar height.
        	GameContext.getInstance().drawLoadingBar(graphics,GameContext.barWidth+5,GameContext.barHeight,(GameAssets.screenWidth>>1)-(GameContext.barWidth>>1)-(GameContext.barHeight>>1),GameAssets.screenHeight-(GameAssets.screenHeight>>1)-(GameContext.barHeight>>1),GameContext.barProgress);
        	
        }else {
        
    		// Background by level: levels 0 to 5 use the village, 6 to 10 the forest, and above
    		// that the temple. loadLevel loads images with the same ranges, so the two must stay
    		// in step.
    		if (GameAssets.levelIndex <= 5) {
    			graphics.drawImage(GameAssets.villageBg.getImage(), 0, 0, 0);
                
            } else if (GameAssets.levelIndex <= 10) {
                graphics.drawImage(GameAssets.forestBg.getImage(), 0, 0, 0);
            } else {
                graphics.drawImage(GameAssets.templeBg.getImage(), 0, 0, 0);
            }
        }

        if(PauseScreen.engineState!=0) {
        	 // The map is drawn at full-screen size with the camera position as its scroll offset.
        	 this.tileMap.paint(graphics, 0, 0, GameAssets.screenWidth, GameAssets.screenHeight, GameAssets.camera.getX(), GameAssets.camera.getY());
        	
        hero.render(graphics);
        for (int j = 0; j < this.effects.size(); j++) {
            ((MovingItem) this.effects.elementAt(j)).draw(graphics);
        }
        if(engineState!=0) {
			String levelLabel = pauseLabel;
			// The pause button appears only while GameContext is not in state 15, the label is
			// "Pause" and lives remain.
			if (GameContext.getInstance().getState() != 15 && levelLabel != null
					&& CollisionUtil.textEquals(levelLabel, "Pause") && (Hero.heroLives != 0)) {
				// The pause button is hidden on the last life while the hero is in its hurt
				// state. onTick and the edge arrows use the same condition.
				if(Hero.heroLives>1||!(Hero.getInstance().getState() == Hero.getInstance().stateHurt)) {
					// Unpressed button: at the top right (y 2) for touch and at the bottom right
					// for keys, with the icon centred inside the button image.
					if (pauseOpen == false) {
						if (GameContext.isTouch) {
							graphics.drawImage(GameAssets.pauseButton.getImage(),
									GameAssets.screenWidth - GameAssets.pauseButton.getImage().getWidth(), 2, 0);

							graphics.drawImage(GameAssets.pauseIcon.getImage(),
									GameAssets.screenWidth - GameAssets.pauseButton.getImage().getWidth() + ((GameAssets.pauseButton.getImage().getWidth()
											- GameAssets.pauseIcon.getImage().getWidth()) >> 1),
									2 + ((GameAssets.pauseButton.getImage().getHeight() - GameAssets.pauseIcon.getImage().getHeight()) >> 1), 0);
						} else {
							graphics.drawImage(GameAssets.pauseButton.getImage(),
									GameAssets.screenWidth - GameAssets.pauseButton.getImage().getWidth(),
									GameAssets.screenHeight - GameAssets.pauseButton.getImage().getHeight(), 0);

							graphics.drawImage(GameAssets.pauseIcon.getImage(),
									GameAssets.screenWidth - GameAssets.pauseButton.getImage().getWidth() + ((GameAssets.pauseButton.getImage().getWidth()
											- GameAssets.pauseIcon.getImage().getWidth()) >> 1),
									GameAssets.screenHeight - GameAssets.pauseButton.getImage().getHeight() + ((GameAssets.pauseButton.getImage().getHeight()
											- GameAssets.pauseIcon.getImage().getHeight()) >> 1),
									0);
						}
					} else {
						if (pauseOpen) {
							if (GameContext.isTouch) {
								// Pressed look for a single frame: pauseOpen is cleared right
								// after drawing, and the state-15 switch below follows in the same
								// frame.
								graphics.drawImage(GameAssets.pauseButtonPressed.getImage(),
										GameAssets.screenWidth - GameAssets.pauseButton.getImage().getWidth(), 2, 0);

								graphics.drawImage(GameAssets.pauseIcon.getImage(),
										GameAssets.screenWidth - GameAssets.pauseButton.getImage().getWidth()
												 + ((GameAssets.pauseButton.getImage().getWidth()
														- GameAssets.pauseIcon.getImage().getWidth()) >> 1),
										2 + ((GameAssets.pauseButton.getImage().getHeight() - GameAssets.pauseIcon.getImage().getHeight()) >> 1), 0);
								this.pauseOpen = false;

							} else {
								graphics.drawImage(GameAssets.pauseButtonPressed.getImage(),
										GameAssets.screenWidth - GameAssets.pauseButton.getImage().getWidth(),
										GameAssets.screenHeight - GameAssets.pauseButton.getImage().getHeight(), 0);

								graphics.drawImage(GameAssets.pauseIcon.getImage(),
										GameAssets.screenWidth - GameAssets.pauseButton.getImage().getWidth() + ((GameAssets.pauseButton.getImage().getWidth()
												- GameAssets.pauseIcon.getImage().getWidth()) >> 1),
										GameAssets.screenHeight - GameAssets.pauseButton.getImage().getHeight() + ((GameAssets.pauseButton.getImage().getHeight()
												- GameAssets.pauseIcon.getImage().getHeight()) >> 1),
										0);
								this.pauseOpen = false;
							}
						}

						GameContext.getInstance().setState(15);
					}
				}
			}
        }
		
        	// Touch controls are shown only in play (1) and tutorial (4) states.
        	if (GameContext.isTouch && (engineState == 1 || engineState == 4)) {
				// The three control buttons share the screen width with equal gaps. For a 240 px
				// screen and 60 px buttons, gapX is 30 and the buttons start at 0, 90 and 180, so
				// the last one ends flush at 240.
				int gapX = (GameAssets.screenWidth - (GameAssets.buttonImage.getImage().getWidth() * 3)) >> 1; // for 3 columns
				for (int i = 0; i < 3; i++) {
					graphics.drawImage(GameAssets.buttonImage.getImage(),
							(gapX * i) + (GameAssets.buttonImage.getImage().getWidth() * i),
							(GameAssets.screenHeight - GameAssets.buttonImage.getImage().getHeight()), 0);
				}
				// Highlights sit on the same three slots as the buttons: 0, gapX plus one width,
				// and twice that.
				if (leftHeld) {
					graphics.drawImage(GameAssets.buttonHighlight.getImage(), 0,
							GameAssets.screenHeight - GameAssets.buttonHighlight.getImage().getHeight(), 0);
				}
				if (rightHeld) {
					graphics.drawImage(GameAssets.buttonHighlight.getImage(), gapX + GameAssets.buttonHighlight.getImage().getWidth(),
							GameAssets.screenHeight - GameAssets.buttonHighlight.getImage().getHeight(), 0);
				}
				if (jumpHeld) {
					graphics.drawImage(GameAssets.buttonHighlight.getImage(), (gapX << 1) + (GameAssets.buttonImage.getImage().getWidth() << 1),
							GameAssets.screenHeight - GameAssets.buttonHighlight.getImage().getHeight(), 0);
				}
				// Each icon is centred in its button by adding half the size difference, on both
				// axes.
				graphics.drawImage(GameAssets.leftImage.getImage(),
						(0 + ((GameAssets.buttonImage.getImage().getWidth()
								- GameAssets.leftImage.getImage().getWidth()) >> 1)), (GameAssets.screenHeight
								- GameAssets.buttonImage.getImage().getHeight()
								+ ((GameAssets.buttonImage.getImage().getHeight() - GameAssets.leftImage.getImage().getHeight()) >> 1)), 0);
	
				graphics.drawImage(GameAssets.rightImage.getImage(),
						(gapX + GameAssets.buttonImage.getImage().getWidth()) + ((GameAssets.buttonImage.getImage().getWidth()
								- GameAssets.rightImage.getImage().getWidth()) >> 1), (GameAssets.screenHeight
								- GameAssets.buttonImage.getImage().getHeight()
								+ ((GameAssets.buttonImage.getImage().getHeight() - GameAssets.rightImage.getImage().getHeight()) >> 1)), 0);
	
				graphics.drawImage(GameAssets.fireIcon.getImage(),
						(gapX << 1) + (GameAssets.buttonImage.getImage().getWidth() << 1) + ((GameAssets.buttonImage.getImage().getWidth()
								- GameAssets.fireIcon.getImage().getWidth()) >> 1),
						(GameAssets.screenHeight - GameAssets.buttonImage.getImage().getHeight()
								+ ((GameAssets.buttonImage.getImage().getHeight() - GameAssets.fireIcon.getImage().getHeight()) >> 1)), 0);
			}

			// Hint panel: a black strip above the buttons, two font lines plus one pointer high;
			// it is not drawn for the lightning-intro hint 10.
			if (engineState == 4) {
if(PauseScreen.hintIndex!=10) {
	graphics.setColor(0);
	graphics.fillRect(0, GameAssets.screenHeight - GameAssets.buttonImage.getImage().getHeight()
			- ((GameAssets.font.getHeight() << 1) + GameAssets.pointerImage.getImage().getHeight()), GameAssets.screenWidth,
			(GameAssets.font.getHeight() << 1) + GameAssets.pointerImage.getImage().getHeight());
	
}
				// Colour index 1 of the game font is used for hint text, as for the banner text.
				GameAssets.font.setColorIndex(1);
// Hint text is drawn only when hintIndex is within the hint tables.
if(PauseScreen.hintIndex<GameAssets.tutorialTouch.length) {
				// Touch players get the tutorialTouch text and key players the tutorialKeys text,
				// both indexed by hintIndex.
				if (GameContext.isTouch) {
					GameAssets.font.drawString(graphics, GameAssets.tutorialTouch[hintIndex],
							0, GameAssets.screenHeight - GameAssets.buttonImage.getImage().getHeight()
									- ((GameAssets.font.getHeight() << 1) + GameAssets.pointerImage.getImage().getHeight()),
							GameAssets.screenWidth, (GameAssets.font.getHeight() << 1), Graphics.HCENTER | Graphics.BASELINE);
				} else {
					GameAssets.font.drawString(graphics, GameAssets.tutorialKeys[hintIndex],
							0, GameAssets.screenHeight - GameAssets.buttonImage.getImage().getHeight()
									- ((GameAssets.font.getHeight() << 1) + GameAssets.pointerImage.getImage().getHeight()),
							GameAssets.screenWidth, (GameAssets.font.getHeight() << 1) + GameAssets.pointerImage.getImage().getHeight(), Graphics.HCENTER | Graphics.BASELINE);
				}
			}
				// The same three-column gap as the control row, used to place the pointer over a
				// given button.
				int gapX = (GameAssets.screenWidth - (GameAssets.buttonImage.getImage().getWidth() * 3)) >> 1;
				// Bob effect: offsetY is 2 on every third frame (animTick 3, 6, 9…) and 0
				// otherwise, so the pointer hops up briefly.
				animTick++;
				 int offsetY = 0;
				    if (animTick % 3 == 0) {
				        offsetY = 2; // move up slightly
				    } else {
				        offsetY = 0;
				    }
				if (GameContext.isTouch) {

					// Pointer x is half a button width plus a quarter of the icon width; with 60
					// px buttons and 32 px icons, it sits at 38 over the left button.
					if (PauseScreen.hintIndex == 0) {
						// The pointer's bottom centre rests on top of the target button.
						graphics.drawImage(GameAssets.pointerImage.getImage(),
								((GameAssets.buttonImage.getImage().getWidth() >> 1) + (GameAssets.leftImage.getImage().getWidth() >> 2)),
								(GameAssets.screenHeight - GameAssets.buttonImage.getImage().getHeight() - offsetY), Graphics.HCENTER | Graphics.BOTTOM);
					} 
					// Hints 0 and 1 point at the left button, hints 2, 3 and 7 at the middle one,
					// and hint 6 at the third.
					if (PauseScreen.hintIndex == 1) {
						graphics.drawImage(GameAssets.pointerImage.getImage(),
								((GameAssets.buttonImage.getImage().getWidth() >> 1) + (GameAssets.leftImage.getImage().getWidth() >> 2)),
								(GameAssets.screenHeight - GameAssets.buttonImage.getImage().getHeight() - offsetY), Graphics.HCENTER | Graphics.BOTTOM);
					}  
					if (PauseScreen.hintIndex == 2) {
						graphics.drawImage(GameAssets.pointerImage.getImage(),
								gapX + GameAssets.buttonImage.getImage().getWidth() + (GameAssets.buttonImage.getImage().getWidth() >> 1)
										+ (GameAssets.rightImage.getImage().getWidth() >> 2),
								(GameAssets.screenHeight - GameAssets.buttonImage.getImage().getHeight() - offsetY), Graphics.HCENTER | Graphics.BOTTOM);
					}
					if (PauseScreen.hintIndex == 3) {
						graphics.drawImage(GameAssets.pointerImage.getImage(),
								gapX + GameAssets.buttonImage.getImage().getWidth() + (GameAssets.buttonImage.getImage().getWidth() >> 1)
										+ (GameAssets.rightImage.getImage().getWidth() >> 2),
								(GameAssets.screenHeight - GameAssets.buttonImage.getImage().getHeight() - offsetY), Graphics.HCENTER | Graphics.BOTTOM);

					} 
					// Hint 4 shows a hand at screen centre instead of the pointer.
					if (PauseScreen.hintIndex == 4) {

						graphics.drawImage(GameAssets.handUp.getImage(), (GameAssets.screenWidth >> 1),(GameAssets.screenHeight >> 1)-offsetY, Graphics.HCENTER | Graphics.BOTTOM);
					}
					if (PauseScreen.hintIndex == 5) {
						// Hint 5 points at the left button when the hero's direction is 0 and at
						// the middle button otherwise.
						if (hero.getDirection() == 0) {

							graphics.drawImage(GameAssets.pointerImage.getImage(),
									((GameAssets.buttonImage.getImage().getWidth() >> 1) + (GameAssets.leftImage.getImage().getWidth() >> 2)),
									(GameAssets.screenHeight - GameAssets.buttonImage.getImage().getHeight() - offsetY), Graphics.HCENTER | Graphics.BOTTOM);
						} else {

							graphics.drawImage(GameAssets.pointerImage.getImage(),
									gapX + GameAssets.buttonImage.getImage().getWidth() + (GameAssets.buttonImage.getImage().getWidth() >> 1)
											+ (GameAssets.rightImage.getImage().getWidth() >> 2),
									(GameAssets.screenHeight - GameAssets.buttonImage.getImage().getHeight()  - offsetY), Graphics.HCENTER | Graphics.BOTTOM);
						}

					}
					if (PauseScreen.hintIndex == 6) {

						graphics.drawImage(GameAssets.pointerImage.getImage(),
								gapX + (GameAssets.buttonImage.getImage().getWidth() << 1)
										+ (GameAssets.buttonImage.getImage().getWidth() >> 1)
										+ (GameAssets.leftImage.getImage().getWidth() >> 2),
								(GameAssets.screenHeight - GameAssets.buttonImage.getImage().getHeight() - offsetY), Graphics.HCENTER | Graphics.BOTTOM);
					} 
					if (PauseScreen.hintIndex == 7) {
						graphics.drawImage(GameAssets.pointerImage.getImage(),
								gapX + GameAssets.buttonImage.getImage().getWidth() + (GameAssets.buttonImage.getImage().getWidth() >> 1)
										+ (GameAssets.rightImage.getImage().getWidth() >> 2),
								(GameAssets.screenHeight - GameAssets.buttonImage.getImage().getHeight() - offsetY), Graphics.HCENTER | Graphics.BOTTOM);

					}

				} 
			}
			// Outside tutorial mode, the first pickup gets an edge arrow while off screen, and
			// state 2 draws the banner.
			if (engineState != 4) {

				if (this.pickups.isEmpty() == false) {
					PathWalker pickup = (PathWalker) this.pickups.firstElement();
					int screenX = pickup.getX() - GameAssets.camera.getX();
					int screenY = pickup.getY() - GameAssets.camera.getY();
					// y is a copy of screenY that gets clamped for drawing, while screenX and
					// screenY keep the raw values used to choose which arrow to draw.
					int y = pickup.getY() - GameAssets.camera.getY();
					// show an edge arrow only while the pickup is off screen
					if (screenX > 0 && screenX < GameAssets.screenWidth && y > 0 && y < GameAssets.screenHeight) {

					} else {
						// Clamp: too high puts the arrow just below the HUD frames 3 and 30; at or
						// below the bottom it sits above the button row, leaving a 5 px margin.
						if (y <= PauseScreen.getInstance().hudSheet.getFrameHeight(0x3) + (PauseScreen.getInstance().hudSheet.getFrameHeight(0x1e))) {
							y = (PauseScreen.getInstance().hudSheet.getFrameHeight(0x3) + PauseScreen.getInstance().hudSheet.getFrameHeight(30));
						} else if (y >= GameAssets.screenHeight) {
							y = GameAssets.screenHeight - (GameAssets.arrowRight.getImage().getHeight() + GameAssets.buttonHighlight.getImage().getHeight() + 5);

						}
						// Arrows use the same lives-and-hurt rule as the pause button.
						if (Hero.heroLives != 0 && ((Hero.heroLives > 1)||!(Hero.getInstance().getState() == Hero.getInstance().stateHurt))) {
							if (spawnCount < EnemyWaveManager.levelPoints[GameAssets.levelIndex]) {
								// Arrow choice goes in this order: left edge, right edge, above,
								// else below, so a pickup beyond a side edge always shows a side
								// arrow.
								if (screenX <= 0) {

									graphics.drawImage(GameAssets.arrowLeft.getImage(), 0, y, 0);
								} else if (screenX >= GameAssets.screenWidth) {

									graphics.drawImage(GameAssets.arrowRight.getImage(), GameAssets.screenWidth - GameAssets.arrowRight.getImage().getWidth(), y,
											0);
								} else if (screenY <= 0) {

									graphics.drawImage(GameAssets.arrowUp.getImage(), screenX - GameAssets.arrowRight.getImage().getWidth(), y, 0);
								} else {

									graphics.drawImage(GameAssets.arrowDown.getImage(), screenX, y, 0);
								}

							}
						}
					}

				}

				// Banner state: a strip two text lines high at mid screen, with yellow edges, HUD
				// frame 23 as an icon and the scroll target; the return skips the HUD for this
				// frame.
				if (engineState == 2) {
					graphics.setColor(0x2200);
					graphics.fillRect(0, GameAssets.screenHeight >> 1, GameAssets.screenWidth, textFont.getHeight() << 1);
					graphics.setColor(0xebe954);
					graphics.drawLine(0, (GameAssets.screenHeight >> 1), GameAssets.screenWidth, GameAssets.screenHeight >> 1);
					graphics.drawLine(0, (GameAssets.screenHeight >> 1) + (textFont.getHeight() << 1), GameAssets.screenWidth,
							(GameAssets.screenHeight >> 1) + (textFont.getHeight() << 1));

					// Icon x is 1.5 frame widths (a 20 px frame gives 30), and the text starts at
					// the same x.
					hudSheet.drawFrame(graphics, 23, hudSheet.getFrameWidth(23) * 3 / 2, (GameAssets.screenHeight >> 1)
							+ (hudSheet.getFrameHeight(23) >> 1) + Math.abs((textFont.getHeight() << 1) - hudSheet.getFrameHeight(23) >> 1), 0);

					textFont.setColorIndex(1);
					textFont.drawString(graphics,
							"Collect " + EnemyWaveManager.levelPoints[GameAssets.levelIndex] + " Scrolls",
							hudSheet.getFrameWidth(23) * 3 / 2, (GameAssets.screenHeight >> 1) - textFont.getHeight(),
							GameAssets.screenWidth - hudSheet.getFrameWidth(23) * 3 / 2, (textFont.getHeight() << 2),
							0x41);
					return;
				}
			}
			
			
			// The HUD is drawn last so that it covers the map and effects.
			if(engineState!=0)
			hero.drawHud(graphics);
    	}
      
        
    }


	public final void setJumpHeld(boolean b) {
		this.jumpHeld=b;
		
	}

    /**
     * Advances one tick of whichever engineState is active; states 2, 3 and 5 do nothing here.
     */
    public final void update() {
    	switch (engineState) {
        case 0: {
            // Integer progress: loadStep 3, a 100 px bar and 8 steps give 300 / 8 = 37 px.
            GameContext.barProgress = (loadStep * GameContext.barWidth )/ GameAssets.loadingSteps ;
            
            this.stepIndex+=1;

            switch (this.loadStep) {
                // Step 0 loads the map before hero.enterLevel and camera.setMap, since both take
                // the freshly loaded tileMap; snapTo then centres the camera on the hero without
                // easing.
                case 0:
                	PauseScreen.setHintIndex(-1);
                	levelLoader.loadResources();
                	 loadLevel(EnemyWaveManager.levelTiers[GameAssets.levelIndex]);
                	resetLevel();
                	
                	hero.enterLevel(this.tileMap, this.ninjaSheet);
                	GameAssets.camera.setMap(this.tileMap);
                    GameAssets.camera.setTarget(this.hero);
                    GameAssets.camera.snapTo(this.hero);
                    this.loadStep+=1;
                	
                	
                    break;
                case 1:
                	// Step 1 restarts at stage 0 and resets the clock, which update's state 1
                	// compares against the wave's incoming time.
                	GameAssets.stageIndex=0;
                    GameClock.getInstance().reset();
                    this.loadStep+=1;
                    break;

                case 2:
                  
                    levelLoader.loadWave(GameAssets.stageIndex, GameAssets.levelIndex);
                    
                    this.loadStep+=1;
                    break;
               
               
                case 3:
                	// Level 0 starts with every unlock off and the lightning intro re-armed, while
                	// other levels unlock everything.
                	if (GameAssets.levelIndex == 0) {
                		advancedLevel=false;
                        scrollUnlocked = false;
                        towerUnlocked = false;
                        gateUnlocked = false;
                        trapUnlocked = false;
                        shieldUnlocked = false;
                        bossIntroDone = false;
                        Hero.lightningChargeCount = 0;
                    } else {
                    	advancedLevel=true;
                        scrollUnlocked = true;
                        towerUnlocked = true;
                        gateUnlocked = true;
                        trapUnlocked = true;
                        shieldUnlocked = true;
                       
                    }
					
					this.loadStep+=1;
                    break;

                // Steps 4 and 5 only advance the counter, giving the bar two more visible ticks.
                case 4:
                	
                	this.loadStep+=1;
                    break;
                case 5:
                	
                	this.loadStep+=1;
                    break;
               case 6:
            	    levelReady = true;
                	this.loadStep+=1;
                    break;
                case 7:
                	// Both counters are reset so that the next load starts again at step 0.
                	this.loadStep=0;
                	this.stepIndex=0;
                	
					// Only the very first play of level 0 starts at hint 0. Everyone else keeps
					// hintIndex -1, which was set in step 0, and a later play of level 0 unlocks
					// what the tutorial would have.
					if (GameContext.getInstance().playStats.getPlayCount() == 0 && GameAssets.levelIndex  == 0) {
						
						// First play of level 0: the tutorial starts at hint 0 with only scrolls
						// unlocked.
						PauseScreen.setHintIndex(0);
						scrollUnlocked = true;
						
					} else if (GameAssets.levelIndex == 0) {
						advancedLevel = scrollUnlocked = towerUnlocked = gateUnlocked = trapUnlocked = shieldUnlocked = true;
					}
					// Any overlay is dismissed before the banner appears.
					if(GameContext.getInstance().overlay!=null)
							GameContext.getInstance().overlay.dismiss();

					engineState = 2;
					setEngineState(2);
                    break;

                default:
                    break;
            }
            break;
           

        }

        // Normal play: optional lightning intro, wave timing, hero, held-direction replay, camera,
        // effects, then pickup falling and spawning.
        case 1: {

            // The lightning intro interrupts play once per level, once the tutorial's hints are
            // over. bossIntroDone blocks a repeat until it is cleared again on level 0.
            if (Hero.lightningChargeCount == 1 && !bossIntroDone && hero.isLightningReady
                    && !(hero.getState() == hero.stateHurt) && hintIndex == -1) {
                // Switching to state 4 stops wave, effect and pickup updates until play resumes.
                PauseScreen.setHintIndex(10);

                bossIntroDone = true;
               
                setEngineState(4);
               
            }
            // The wave loader runs only once the clock passes its next incoming time.
            if (GameClock.getInstance().getSeconds() > this.levelLoader.getIncomingTime()) {
                this.levelLoader.update();
            }

            hero.update();
            // While a direction button is held, the last touch is sent again each tick so the hero
            // keeps moving without new pointer events.
            if (leftHeld != false || rightHeld != false) {
                onPointerPressed(lastTouchX, lastTouchY);
            }
            GameAssets.camera.update();

            for (int i = 0; i < this.effects.size(); i++) {
                if (((MovingItem) this.effects.elementAt(i)).update()) {
                    // Decrementing i after removal keeps the next element from being skipped:
                    // removing index 2 of 5 shifts the old index 3 to 2, which i-- then revisits.
                    this.effects.removeElementAt(i--);
                }
            }
            // Pickups fall until they land; one that falls past the bottom of the map is dropped.
            for (int p = 0; p < this.pickups.size(); p++) {
                if (((PathWalker) this.pickups.elementAt(p)).move()) {
                    this.pickups.removeElementAt(p--);
                }
            }
            // Pickups come one at a time. A new one is spawned only when none remain and the
            // hero's pickupCount is still below the level's batch size.
            if (this.pickups.isEmpty() && hero.pickupCount < EnemyWaveManager.levelPoints[GameAssets.levelIndex]) {
                // The loop runs exactly once, spawning one scroll (type 0, id -1) per empty tick.
                int batchSize = 1;
               
                while (batchSize != 0) {
                	spawnPickup(0, -1);

                	batchSize -= 1;
                    pendingSpawns -= 1;
                }

            }
            break;

        }

        // Tutorial play: only the hero, the held-direction replay and the camera update, so waves,
        // effects and pickups stay frozen.
        case 4: {

            hero.update();
            if (leftHeld != false || rightHeld != false) {
                onPointerPressed(lastTouchX, lastTouchY);
            }
            GameAssets.camera.update();
            break;

        }

        default:
            break;
    }
    }

    /**
     * Restores 3 lives and zeroes the counters, then empties the pickups and effects.
     */
    public final void resetLevel() {
        Hero.resetLives(3);
        pendingSpawns = 0;
        spawnCount = 0;
        killCount = 0;
        if (!this.pickups.isEmpty()) {
            this.pickups.removeAllElements();
        }
        if (!this.effects.isEmpty()) {
            this.effects.removeAllElements();
        }
    }

    /**
     * Reverses the level loading: the menu image is loaded again, level images are unloaded, the
     * sheets are released before their references are cleared, and the hero is reset.
     */
    public final void unloadResources() {
        GameAssets.menuImage.loadScaled();
        GameAssets.pointerImage.unload();
        GameAssets.handUp.unload();
        GameAssets.forestBg.unload();
        GameAssets.villageBg.unload();
        GameAssets.templeBg.unload();
        GameAssets.woodPanel.unload();
        GameAssets.frameImage.unload();
        this.pickups.removeAllElements();
        hero.reset();
        GameAssets.arrowRight.unload();
        GameAssets.arrowLeft.unload();
        GameAssets.arrowUp.unload();
        GameAssets.arrowDown.unload();
        GameAssets.frameImage.unload();
        GameAssets.badgeImage.unload();
        GameAssets.scrollImage.unload();
        GameAssets.scrollOpen.unload();
        GameAssets.leftImage.unload();
        GameAssets.rightImage.unload();
        GameAssets.fireIcon.unload();
        GameAssets.buttonHighlight.unload();
        GameAssets.buttonImage.unload();
        scrollPickupSprite = null;
        levelLoader = null;
        ninjaSheet.release();
        fxSheet.release();
        enemySheet.release();
        uiSheet.release();
        ninjaSheet = null;
        fxSheet = null;
        fireSprite = null;
        dustSprite = null;
        windLeftSprite = null;
        windRightSprite = null;
        earthSlideSprite = null;
        starLeftSprite = null;
        lightningSprite = null;
        laserRightSprite = null;
        fireAttackRightSprite = null;
        windAttackRightSprite = null;
        slideSprite = null;
        fireAttackLeftSprite = null;
        lightningAttackLeftSprite = null;
        windAttackLeftSprite = null;
        lightningAttackRightSprite = null;
        laserLeftSprite = null;
        dragonFireLeftSprite = null;
        starRightSprite = null;
        dragonFireRightSprite = null;
        bladeSprite = null;
        arrowSprite = null;
        groundSprite = null;
        enemySheet = null;
        spikeSprite = null;
        uiSheet = null;
        ggIcon = null;
        hudSheet.release();
        hudSheet = null;
        throwSprite = null;
        this.effects.removeAllElements();
    }
    
    /**
     * Type 0 spawns a scroll (ShurikenProjectile) with a random id, and type 1 spawns a
     * CountdownArc with the given id; both pass 5 as the fourth setup argument and the type as the
     * last.
     */
    protected final void spawnPickup(int type,int id) {
    	
        
       
		if (type == 0) {
			// A scroll's id is random and is handed to setup unchanged.
			int scrollId = CollisionUtil.randomInRange(0, 5);
            PathWalker spawnPath = new ShurikenProjectile();
            boolean needAnotherSpawn = true;
            // spawnCount <= levelPoints - 1 is the same test as spawnCount < levelPoints used for
            // type 1.
            if (advancedLevel && spawnCount <= EnemyWaveManager.levelPoints[GameAssets.levelIndex] - 1) {
               
				// At tutorial hint 7 on level 0, the scroll is placed five tiles right of the hero
				// (80 px with 16 px tiles) and play switches to tutorial mode.
				if (GameAssets.levelIndex == 0 && shieldUnlocked && hintIndex == 7) {

					spawnPath.setup(hero.posX + tileMap.getTileWidth() * 5,hero.posY, tileMap, 5, scrollId,type);
					this.lastSpawnY = (hero.posX + tileMap.getTileWidth() * 5);
					this.pickups.addElement(spawnPath);

					setEngineState(4);
					return;
				}
				// pick a spawn point that differs from the last one and from the hero's row
				while (needAnotherSpawn) {
                    // Retries with no limit until a point is found on a row other than the last
                    // spawn's and the hero's, so the map must offer at least one such end point.
                    this.spawnPoint = TileCollisionHelper.findEndPoint(this.tileMap);
					if (this.lastSpawnY != this.spawnPoint.y && hero.getY() != this.spawnPoint.y) {
						needAnotherSpawn = false;
					}
				}
				spawnPath.setup(this.spawnPoint.x,this.spawnPoint.y, this.tileMap, 5, scrollId,type);
				// Records the row so that the next spawn avoids it.
				this.lastSpawnY = (this.spawnPoint.y);
				this.pickups.addElement(spawnPath);
			}

			return;
		} else if (type == 1) {
            PathWalker spawnPath = new CountdownArc();
            boolean needAnotherSpawn = true;
            if (advancedLevel && spawnCount < EnemyWaveManager.levelPoints[GameAssets.levelIndex]) {
				while (needAnotherSpawn) {
                    this.spawnPoint = TileCollisionHelper.findEndPoint(this.tileMap);
					if (this.lastSpawnY != this.spawnPoint.y && hero.getY() != this.spawnPoint.y) {
						needAnotherSpawn = false;
					}
				}
				spawnPath.setup(this.spawnPoint.x,this.spawnPoint.y, this.tileMap, 5, id,type);
				this.lastSpawnY = (this.spawnPoint.y);
				this.pickups.addElement(spawnPath);
			}

		}
    }

    public final FrameAnimation getHudSheet() {
        return this.hudSheet;
    }

    /**
     * Performs one loading step per call, keyed by stepIndex, and updates the bar first: step 2
     * with a 100 px bar and 8 steps gives 25 px.
     */
    public final void loadAssets() {
        GameContext.barProgress = (GameContext.loadingStep = this.stepIndex) * GameContext.barWidth / GameAssets.loadingSteps;
        switch (this.stepIndex) {
            case 0:
                // Step 0 swaps the menu image for the level's UI images and creates the wave
                // loader, linked back to this controller.
                GameAssets.menuImage.unload();
                GameAssets.pointerImage.loadScaled();
                GameAssets.handUp.loadScaled();
                GameAssets.arrowUp.loadScaled();
                GameAssets.arrowDown.loadScaled();
                GameAssets.arrowRight.loadScaled();
                GameAssets.arrowLeft.loadScaled();
                GameAssets.frameImage.loadScaled();
                GameAssets.menuWindow.loadScaled();
                GameAssets.woodPanel.loadScaled();
                GameAssets.badgeImage.loadScaled();
                GameAssets.scrollImage.loadScaled();
                GameAssets.scrollOpen.loadScaled();
                GameAssets.leftImage.loadScaled();
                GameAssets.rightImage.loadScaled();
                GameAssets.buttonHighlight.loadScaled();
                GameAssets.buttonImage.loadScaled();
                GameAssets.fireIcon.loadScaled();
                GameAssets.iconImage.loadScaled();
                GameAssets.scrollGlow.loadScaled();
                GameAssets.appLogo.loadScaled();
                levelLoader = new EnemyWaveManager();
                levelLoader.setController(this);
                this.stepIndex++;
                return;
            case 1:
                hudSheet = new FrameAnimation();
                // Step 1 loads the HUD and ninja sheets, creates the FX sheet object (loaded in
                // step 2) and builds the scroll menu. If building the menu throws, the trace is
                // printed and loading goes on.
                hudSheet.load(FrameAnimation.openResource("/hud.GT"), true);
                ninjaSheet = new FrameAnimation();
                ninjaSheet.load(FrameAnimation.openResource("/ninja.GT"), true);
                pickupAnim = new Sprite(ninjaSheet, 4);
                fxSheet = new FrameAnimation();
                MenuResources.getInstance().setFont(0, GameAssets.font);
                MenuResources.getInstance().setImage(0, GameAssets.woodPanel.getImage());
                try {
                    this.menuScreen = MenuDisplay.load(FrameAnimation.openResource("/ScrollCollectMenu.menuex"), GameAssets.menuSkin,
                            GameAssets.menuIcons, GameAssets.screenWidth, GameAssets.screenHeight, GameContext.isTouch);
                    this.menuScreen.setListener(new ScrollMenuListener(this));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                this.stepIndex++;
                return;
            case 2:
                // The FX sheet must be loaded before any Sprite is built on it, which is why these
                // sprites follow the load in this step and in step 3.
                fxSheet.load(FrameAnimation.openResource("/FX.GT"), true);
                fireSprite = new Sprite(fxSheet, 6);
                dustSprite = new Sprite(fxSheet, 4);
                this.stepIndex++;
                return;
            case 3:
                windLeftSprite = new Sprite(fxSheet, 0);
                windRightSprite = new Sprite(fxSheet, 7);
                earthSlideSprite = new Sprite(fxSheet, 2);
                starLeftSprite = new Sprite(fxSheet, 8);
                lightningSprite = new Sprite(fxSheet, 10);
                laserRightSprite = new Sprite(fxSheet, 12);
                laserLeftSprite = new Sprite(fxSheet, 11);
                bladeSprite = new Sprite(fxSheet, 13);
                dragonFireLeftSprite = new Sprite(fxSheet, 15);
                starRightSprite = new Sprite(fxSheet, 17);
                dragonFireRightSprite = new Sprite(fxSheet, 16);
                arrowSprite = new Sprite(fxSheet, 5);
                groundSprite = new Sprite(fxSheet, 3);
                // The scroll pickup sprite comes from the HUD sheet loaded in step 1.
                scrollPickupSprite = new Sprite(hudSheet, 2);
                this.stepIndex++;
                return;
            case 4:
                try {
                    enemySheet = new FrameAnimation();
                    // Exceptions from loading the enemy sheet are ignored, and the step still
                    // advances.
                    enemySheet.load(FrameAnimation.openResource("/enemies.GT"), true);
                } catch (Exception e) {}
                this.stepIndex++;
                return;
            case 5:
                fireAttackRightSprite = new Sprite(ninjaSheet, 15);
                windAttackRightSprite = new Sprite(ninjaSheet, 17);
                slideSprite = new Sprite(ninjaSheet, 20);
                fireAttackLeftSprite = new Sprite(ninjaSheet, 14);
                windAttackLeftSprite = new Sprite(ninjaSheet, 16);
                lightningAttackRightSprite = new Sprite(ninjaSheet, 19);
                // The spike sprite depends on the enemy sheet from step 4, and the ggIcon on the
                // GG sheet loaded just below.
                spikeSprite = new Sprite(enemySheet, 24);
                throwSprite = new Sprite(ninjaSheet, 21);
                lightningAttackLeftSprite = new Sprite(ninjaSheet, 18);
                uiSheet = new FrameAnimation();
                uiSheet.load(FrameAnimation.openResource("/GG.GT"), true);
                ggIcon = new Sprite(uiSheet, 10);
                tileMap.setTileImages(GameContext.getInstance().tileImages);
                this.stepIndex++;
                return;
            case 6:
                try {
                    // Loads map GameAssets.mapIndex from the bundled map file, hides layer 1
                    // (which holds the spawn and solid markers) and sets tile 0 as empty.
                    tileMap.load("".getClass().getResourceAsStream("/m3.tl"), GameAssets.mapIndex);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                tileMap.setTileImages(GameContext.getInstance().tileImages);
                tileMap.getLayer(1).setHidden(true);
                tileMap.setEmptyTile(0);
                this.stepIndex++;
                return;
            case 7: {
                // Two passes over layer 1: the first counts spawn tiles to size the arrays, and
                // the second fills them column by column.
                int count = 0;
                for (int xx = 0; xx < tileMap.getColumns(); xx++) {
                    for (int yy = 0; yy < tileMap.getRows(); yy++) {
                        if (tileMap.getTile(xx, yy, 1) == GameAssets.spawnTile) {
                            count++;
                        }
                    }
                }
                this.spawnX = new int[count];
                this.spawnY = new int[count];
                int idx = 0;
                for (int xx = 0; xx < tileMap.getColumns(); xx++) {
                    for (int yy = 0; yy < tileMap.getRows(); yy++) {
                        if (tileMap.getTile(xx, yy, 1) == GameAssets.spawnTile) {
                            this.spawnX[idx] = xx * tileMap.getTileWidth() + (tileMap.getTileWidth() >> 1);
                            this.spawnY[idx++] = yy * tileMap.getTileHeight();
                        }
                    }
                }
                // This step then performs the whole level setup that update's state-0 steps 0 to 7
                // spread over several ticks, followed by GameContext state 10 and the banner
                // state.
                this.stepIndex = 0;
                try {
                    PauseScreen.setHintIndex(-1);
                    levelLoader.loadResources();
                    loadLevel(EnemyWaveManager.levelTiers[GameAssets.levelIndex]);
                    resetLevel();
                    hero.enterLevel(this.tileMap, this.ninjaSheet);
                    GameAssets.camera.setMap(this.tileMap);
                    GameAssets.camera.setTarget(hero);
                    GameAssets.camera.snapTo(hero);
                    GameAssets.stageIndex = 0;
                    GameClock.getInstance().reset();
                    levelLoader.loadWave(GameAssets.stageIndex, GameAssets.levelIndex);
                    if (GameAssets.levelIndex == 0) {
                        advancedLevel = false;
                        scrollUnlocked = false;
                        towerUnlocked = false;
                        gateUnlocked = false;
                        trapUnlocked = false;
                        shieldUnlocked = false;
                        bossIntroDone = false;
                        Hero.lightningChargeCount = 0;
                    } else {
                        advancedLevel = true;
                        scrollUnlocked = true;
                        towerUnlocked = true;
                        gateUnlocked = true;
                        trapUnlocked = true;
                        shieldUnlocked = true;
                    }
                    levelReady = true;
                    if (GameContext.getInstance().playStats.getPlayCount() == 0 && GameAssets.levelIndex == 0) {
                        PauseScreen.setHintIndex(0);
                        scrollUnlocked = true;
                    } else if (GameAssets.levelIndex == 0) {
                        advancedLevel = scrollUnlocked = towerUnlocked = gateUnlocked = trapUnlocked = shieldUnlocked = true;
                    }
                    if (GameContext.getInstance().overlay != null) {
                        GameContext.getInstance().overlay.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                GameContext.loadingStep = 0;
                // GameContext state 10 is the state in which the pause button and right soft key
                // are accepted.
                GameContext.getInstance().setState(10);
                engineState = 2;
                setEngineState(2);
                break;
            }
            default:
                break;
        }
    }

   private int paintTicks;
private int animTick;
private int lastSpawnY = Integer.MAX_VALUE;

private Point spawnPoint; 
    /**
     * Sets the map index, swaps the background to match the level range, reloads the map, and
     * rebuilds the spawn tables and the two clearance values.
     */
    private void loadLevel(int level) {
    	 GameAssets.mapIndex = level;
   	 GameAssets.forestBg.unload();
		GameAssets.villageBg.unload();
		GameAssets.templeBg.unload();
		if (GameAssets.levelIndex <= 5) {
			
			GameAssets.villageBg.loadScaled();
		} else if (GameAssets.levelIndex <= 10) {
			
			GameAssets.forestBg.loadScaled();
		} else {
			
			GameAssets.templeBg.loadScaled();
		}
		tileMap.load("".getClass().getResourceAsStream("/m3.tl"), GameAssets.mapIndex);
		tileMap.getLayer(1).setHidden(true);
        tileMap.setEmptyTile(0);
                // This local spawnCount hides the static field within this method; it is reused as
                // a counter for spawn tiles and then for the clearance runs.
                int spawnCount = 0;
        int xx = 0;
        while (xx < tileMap.getColumns()) {
            int yy = 0;
            while (yy < tileMap.getRows()) {
                if (tileMap.getTile(xx, yy, 1) == GameAssets.spawnTile) {
                    spawnCount++;
                }
                yy++;
            }
            xx++;
        }
        this.spawnX = new int[spawnCount];
        this.spawnY = new int[spawnCount];
        int idx = 0;
        xx = 0;
        while (xx < tileMap.getColumns()) {
            int yy = 0;
            while (yy < tileMap.getRows()) {
                if (tileMap.getTile(xx, yy, 1) == GameAssets.spawnTile) {
                    this.spawnX[idx] = (xx * tileMap.getTileWidth()) + (tileMap.getTileWidth() >> 1);
                    this.spawnY[idx] = yy * tileMap.getTileHeight();
                    idx++;
                }
                yy++;
            }
            xx++;
        }
        xx = 0;
        this.leftClearance = Integer.MAX_VALUE;
        this.rightClearance = Integer.MAX_VALUE;
        // For each column, solid tiles are counted upward from the bottom row and the count stops
        // at the first tile 0; row 0 is never checked. A column with three solid tiles above an
        // empty one gives 3.
        while (xx < tileMap.getColumns()) {
            spawnCount = 0;
            int yy = tileMap.getRows() - 1;
            while (yy > 0) {
                if (tileMap.getTile(xx, yy, 1) == GameAssets.TILE_SOLID) {
                    spawnCount++;
                } else if (tileMap.getTile(xx, yy, 1) == 0) {
                    break;
                }
                yy--;
            }
            // leftClearance ends up as the smallest such bottom run over all columns of this
            // level's map. It starts each load at Integer.MAX_VALUE and is only lowered here.
            if (this.leftClearance > spawnCount) {
                this.leftClearance = spawnCount;
            }
            xx++;
        }
        // For each column, empty tiles are counted downward from the top until the first solid
        // tile, and rightClearance keeps the smallest count; a column with 4 empty tiles above
        // ground gives 4.
        int column = 0;
        while (column < tileMap.getColumns()) {
            spawnCount = 0;
            int yy = 0;
            while (yy < tileMap.getRows()) {
                if (tileMap.getTile(column, yy, 1) == 0) {
                    spawnCount++;
                } else if (tileMap.getTile(column, yy, 1) == GameAssets.TILE_SOLID) {
                    break;
                }
                yy++;
            }
            if (spawnCount < this.rightClearance) {
                this.rightClearance = spawnCount;
            }
            column++;
        }
    }
	public final void onTick(int id) {
		
		// Tick 1 pauses the game unless no lives are left or the hero is hurt on its last
		// life; a refused pause clears pauseOpen, so play goes on. Tick 0 moves GameContext to
		// state 4.
		if (id == 1) {
// The lives rule here matches the one paint uses for the pause button and the edge arrow.
if(Hero.heroLives!=0) {
	if(Hero.heroLives>1||!(Hero.getInstance().getState() == Hero.getInstance().stateHurt)) {
			
			GameContext.getInstance().pause();
	} else {
		pauseOpen = false;
	}
} else {
	pauseOpen = false;
}
		}
		if (id == 0) { 
			GameContext.getInstance().setState(4);

		}
		
	}


	/**
	 * Hit-tests the pause area first and then passes the press to the handler for the current
	 * engineState; both parts run in the same call.
	 */
	public final void onPointerPressed(int x, int y) {
	
		
		if (GameContext.getInstance().getState() == 10 && engineState!= 4) {
			if (GameContext.isTouch) {
				// The touch pause area is at the top right, twice the label width wide and 1.5
				// button heights tall; a 30 px label and a 20 px button give a 60 by 30 area at x
				// screenWidth - 60.
				if (CollisionUtil.textEquals(pauseLabel,"Pause")&&pauseLabel != null && CollisionUtil.pointInRect((GameAssets.screenWidth - (GameAssets.font.stringWidth(pauseLabel) << 1)),0, (GameAssets.font.stringWidth(pauseLabel) << 1),
						GameAssets.pauseButton.getImage().getHeight() + (GameAssets.pauseButton.getImage().getHeight() >> 1), x, y)) {
					pauseOpen = true;
					onTick(1);

				}
			

			} else {
				// The key-mode pause area sits at the bottom right, one label width wide and with
				// the same height.
				if (CollisionUtil.textEquals(pauseLabel,"Pause")&&pauseLabel != null && CollisionUtil.pointInRect(GameAssets.screenWidth - (GameAssets.font.stringWidth(pauseLabel)), GameAssets.screenHeight - (GameAssets.pauseButton.getImage().getHeight() + (GameAssets.pauseButton.getImage().getHeight() >> 1)),
						GameAssets.font.stringWidth(pauseLabel), GameAssets.pauseButton.getImage().getHeight() + (GameAssets.pauseButton.getImage().getHeight() >> 1), x, y)) {
					pauseOpen = true;
					onTick(1);

				}

			}
		}
		// If pauseOpen is still set (the pause was accepted), the press goes no further.
		if (pauseOpen==false) {
        if (PauseScreen.engineState == 2) {
        	// On the first play of level 0, leaving the banner enters tutorial mode instead of
        	// normal play.
        	if(GameContext.getInstance().playStats.getPlayCount()==0&&GameAssets.levelIndex==0) {
        		PauseScreen.setEngineState(4);
        		return;
        	}
            PauseScreen.setEngineState(1);
            return;
        } else if (PauseScreen.engineState == 4) {
        	hero.onPointerPressed(x, y);
			// The touch is stored so that update can replay it while a direction is held.
			this.lastTouchX=x;
			this.lastTouchY=y;
            return;
        } else if (PauseScreen.engineState == 3) {
            return;
        } else if (PauseScreen.engineState == 1){
        	hero.onPointerPressed(x, y);
        	this.lastTouchX=x;
			this.lastTouchY=y;
        }
		}
        

    }

	
   

    /**
     * While playing and not paused, a drag is passed to the hero as a release, except when both
     * direction buttons are held.
     */
    public final void onPointerDragged(int x, int y) {
       
        if (PauseScreen.engineState != 2 && PauseScreen.engineState != 0 && pauseOpen == false) {
        	if (leftHeld && rightHeld) {
        		return;
        	}
        	hero.onPointerReleased(x, y);
        }
    }

    
protected final void onKeyPressed(int keyCode, int gameAction) {
	// -1 marks the stored touch as unset, so any replay during key play sends (-1, -1).
	this.lastTouchX=-1;
	this.lastTouchY=-1;
	// The right soft key requests a pause under the same state-10 and non-tutorial rule as the
	// touch button.
	if (GameContext.getInstance().getState() == 10&& engineState!= 4 && CollisionUtil.isRightSoftKey(keyCode)) {
		if (CollisionUtil.textEquals(pauseLabel,"Pause") && pauseLabel != null) {
			pauseOpen = true;
			onTick(1);
		}
	}
	if (pauseOpen == false) {
		if (PauseScreen.engineState == 2
				&& (gameAction == Canvas.FIRE || keyCode == Canvas.KEY_NUM5)) {
			if (GameContext.getInstance().playStats.getPlayCount() == 0&&GameAssets.levelIndex==0) {
        		PauseScreen.setEngineState(4);
        		return;
        	}
            
            PauseScreen.setEngineState(1);
			return;
		} else if (PauseScreen.engineState == 4) {
			hero.onKeyPressed(keyCode, gameAction);

		} else if (PauseScreen.engineState == 3) {

		} else if (PauseScreen.engineState == 1) {
			 hero.onKeyPressed(keyCode, gameAction);
		}
	} 
}
    /**
     * Passes releases to the hero in every state except loading and the banner.
     */
    protected static void onKeyReleased(int keyCode, int gameAction) {
    	
       
        if (PauseScreen.engineState != 2 && PauseScreen.engineState != 0) {
        	 hero.onKeyUp(gameAction);
        	
        }
       
    }
    
    public final void checkLevelReload() {
    	// Loads the next wave for the current stage and level only when the loader reports it can
    	// continue.
    	if (levelLoader.canContinue()) {
    		levelLoader.loadWave(GameAssets.stageIndex, GameAssets.levelIndex);
        }
    }
   
    public final void randomizeLevel() {
        // Picks a random stage from the loader's wave count and reloads that wave for the current
        // level.
        GameAssets.stageIndex =CollisionUtil.nextInt(0, this.levelLoader.getWaveCount()) ;
        this.levelLoader.loadWave(GameAssets.stageIndex, GameAssets.levelIndex);
    }

	
	public static int getEngineState() {
		return engineState;
	}
	public static void setEngineState(int engineState) {
		// Each change is printed to standard output.
		System.out.println(" engine state "+ engineState);
		// once in state 5 only a return to state 0 is accepted
		if(PauseScreen.engineState==5&&engineState!=0)
			return;
		PauseScreen.engineState = engineState;
		// Entering play starts track 0 unless the player is muted, and entering state 3 shows the
		// scroll menu built in loadAssets.
		if(engineState==1) {
			if(!MusicPlayer.getInstance().isMuted()) {
				MusicPlayer.getInstance().play(0);
			}
		}else if(PauseScreen.engineState==3) {
			MenuDisplay.show(PauseScreen.getInstance().menuScreen);
		}
	}

    
}
