package app.ui;

import engine.Sprite;
import com.garlevel.Box.GameAssets;
import com.garlevel.Box.GameContext;
import com.garlevel.Box.Hero;
import com.garlevel.Box.PauseScreen;
import callback.TickListener;

import javax.microedition.lcdui.Graphics;

/**
 * Intro screen that plays the center animation, then reveals the three life sprites one after
 * another at offsets read from the center sprite's current frame.
 */
public final class StageScreen extends SoftKeyScreen implements TickListener {
	private Sprite[] stageSprites;
	
	// Frame offsets at which the three life sprites are placed around the center sprite
	private int[] offsetsA;
	private int[] offsetsB;
	private int[] offsetsC;

	private Sprite centerSprite;
	
	private static int stageIndex = 0;

	/**
	 * Builds the stage intro screen.
	 * 
	 * @param scene  the screen host
	 * @param leftLabel  left softkey label
	 * @param rightLabel  right softkey label
	 * @param extraLabel  unused label
	 */
	public StageScreen(GameContext scene, String leftLabel, String rightLabel, String extraLabel) {
		// The extra label is not passed up, and null goes in its place.
		super(scene, leftLabel, rightLabel, null);
		this.offsetsA = new int[4];
		this.offsetsB = new int[4];
		this.offsetsC = new int[4];
		this.centerSprite = new Sprite(GameContext.getInstance().spriteSheet, 2);
		// The screen listens to its own soft keys, so presses arrive in onTick.
		this.listener = this;
	}

	public final void layout() {
		this.stageSprites = new Sprite[3];
		// stageIndex is static, so all instances share it, and it is left at 3 after this loop.
		for (stageIndex = 0; stageIndex < 3; ++stageIndex) {
			// The first heroLives slots get animation 0 and the rest get animation 1. With two
			// lives that is 0, 0, 1.
			if (stageIndex < Hero.heroLives) {
				this.stageSprites[stageIndex] = new Sprite(GameContext.getInstance().spriteSheet, 0);
			} else {
				this.stageSprites[stageIndex] = new Sprite(GameContext.getInstance().spriteSheet, 1);
			}
		}
	}

	public final void onTick(int index) {
		switch (index) {
		// Left soft key resets hero and scheduler, then switches to state 4.
		case 0:
			Hero.getInstance().reset();
			GameContext.getInstance().scheduler.reset();
			GameContext.getInstance().setState(4);
			break;
		// Right soft key also clears level progress and advances the level before switching to
		// state 10. Progress holds the finished level and stops at the last one, index 29.
		case 1:
			Hero.getInstance().reset();
			GameContext.getInstance().scheduler.reset();
			GameAssets.levelProgress = 0;
			GameContext.getInstance().progress.increment();
			GameAssets.levelIndex = GameContext.getInstance().progress.getValue();
			Hero.getInstance().loadPowers(GameAssets.levelIndex);
			PauseScreen.getInstance();
			PauseScreen.setEngineState(0);
			GameContext.getInstance().setState(10);
			break;
		default:
			break;
		}
	}

	protected final void update(int gameAction) {
	}

	protected final void paint(Graphics scene) {
		scene.setColor(0);
		// Black quarter-width bars on both sides frame a half-width center strip. At width 240 the
		// bars cover 0 to 60 and 180 to 240.
		scene.fillRect(0, 0, GameAssets.screenWidth >> 2, GameAssets.screenHeight);
		scene.fillRect((GameAssets.screenWidth >> 2) + (GameAssets.screenWidth >> 1), 0, GameAssets.screenWidth >> 2, GameAssets.screenHeight);
		scene.setColor(23935);
		scene.fillRect(GameAssets.screenWidth >> 2, 0, GameAssets.screenWidth >> 1, GameAssets.screenHeight);
		this.centerSprite.paint(scene, GameAssets.screenWidth >> 1, GameAssets.screenHeight >> 1, 0, false);
		
		if (this.centerSprite.isFinished()) {
			// Indexes 0 to 2 fill one offset array per life sprite. Elements 0 and 1 are added to
			// the screen center as x and y.
			GameContext.getInstance().spriteSheet.getFrameRect(this.centerSprite.getFrame(), this.offsetsA, 0);
			GameContext.getInstance().spriteSheet.getFrameRect(this.centerSprite.getFrame(), this.offsetsB, 1);
			GameContext.getInstance().spriteSheet.getFrameRect(this.centerSprite.getFrame(), this.offsetsC, 2);
			this.stageSprites[0].paint(scene, (GameAssets.screenWidth >> 1) + this.offsetsA[0], (GameAssets.screenHeight >> 1) + this.offsetsA[1], 0, false);
			
			// Each life sprite starts only after the previous one's animation has ended.
			if (this.stageSprites[0].isFinished()) {
				this.stageSprites[1].paint(scene, (GameAssets.screenWidth >> 1) + this.offsetsB[0], (GameAssets.screenHeight >> 1) + this.offsetsB[1],
						0, false);
			}

			if (this.stageSprites[0].isFinished() && this.stageSprites[1].isFinished()) {
				this.stageSprites[2].paint(scene, (GameAssets.screenWidth >> 1) + this.offsetsC[0], (GameAssets.screenHeight >> 1) + this.offsetsC[1],
						0, false);
			}
		}
	}
}
